/*
 * Pages through FrameInfo items, one ImageView per page showing the item's frame drawable.
 * instantiateItem creates the view, adds it to the pager and returns it as the page key.
 * isViewFromObject matches that key by identity, and destroyItem removes the view again.
 */
package com.lorvibex.videoslideshow.bean;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class AdapterPager extends PagerAdapter {

	/**
	 * Raw list; each element is cast to FrameInfo when read.
	 */
	private List frameInfoList;
	private Context mContext;

	public AdapterPager(Context context, List frameInfos) {
		mContext = context;
		frameInfoList = frameInfos;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((ImageView) view);
	}

	@Override
	public int getCount() {
		return frameInfoList.size();
	}

	public FrameInfo getItem(int position) {
		return (FrameInfo) frameInfoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		ImageView iv = new ImageView(mContext);
		iv.setImageResource(((FrameInfo) frameInfoList.get(position))
				.getFrameResourceId());
		((ViewPager) collection).addView(iv);
		return iv;
	}

	@Override
	public boolean isViewFromObject(View p_view, Object p_object) {
		return (p_view == ((ImageView) p_object));
	}
}
