/*
 * Hosts a full-screen photo picker whose album list, image grid and selection strip are built and
 * run by GalleryView, and receives picks back through ImageListSelectedListener. A single pick is
 * returned to the caller as the "bg_img_path" result. A list of at least two paths is passed on to
 * SlideMakerActivity.
 */
package com.lorvibex.videoslideshow.customgallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvibex.videoslideshow.SlideMakerActivity;
import com.lorvibex.videoslideshow.bean.AppConstant;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

import video.slideshow.maker.R;

public class GalleryActivity extends Activity implements ImageListSelectedListener
{
	private GalleryView mGalleryPhoto;
	/**
	 * Shared static flag: onCreate resets it to 0, and onResume closes the activity when it equals
	 * -1.
	 */
	public static int finish = 0;
	private LinearLayout mLinearLayoutGalleryPhotos;
	private HListView mLinearBottomLayout;
	private LinearLayout scollBottom;
	private boolean isSinglePhotoEnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gallery_one);

		mLinearBottomLayout = (HListView) findViewById(R.id.hListView1);

		mLinearLayoutGalleryPhotos = (LinearLayout) findViewById(R.id.layoutGalleryPhoto);
		scollBottom = (LinearLayout) findViewById(R.id.scollBottom);
		// GalleryView casts this Context to ImageListSelectedListener. The false argument selects
		// multi-photo mode, so grid taps build a list.
		mGalleryPhoto = new GalleryView(GalleryActivity.this, mLinearLayoutGalleryPhotos, mLinearBottomLayout, scollBottom, false); 
		finish = 0;
	}

	public void onImageSelected(String filePath)
	{
		Intent intentPhoto = new Intent();
		intentPhoto.putExtra("bg_img_path", filePath);
		setResult(RESULT_OK, intentPhoto);

		finish();
	}

	/**
	 * Clears the shared AppConstant selection first. A list of three paths opens
	 * SlideMakerActivity and closes the picker, while a list of one only shows a toast.
	 */
	public void onImageSelected(ArrayList mList)
	{
		AppConstant.mSelectedImageList.clear();
		if(mList.size() >=2)
		{
			Intent j = new Intent(this,SlideMakerActivity.class);
			j.putExtra("arrayList", mList);
			startActivity(j);
			finish();
		}
		else
		{
			Toast.makeText(this, getString(R.string.alertMsg_for_image_selection), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the picker and consumes the event, with no result set.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() 
	{
		mGalleryPhoto.refresh();
		if(finish==-1)
		{
			finish();
		}
		super.onResume();
	}
}
