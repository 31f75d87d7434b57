/*
 * Shows every background from AppConstant.BACKGROUND as a swipeable page with an indicator and
 * hands the chosen one to SlideMakerActivity. loadBackground builds one FrameInfo per resource id
 * in array order, so the pager position equals the array index. The done handler sends that
 * position as the Frame_Index extra and finishes this screen.
 */
package com.lorvibex.videoslideshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.lorvibex.videoslideshow.bean.AdapterPager;
import com.lorvibex.videoslideshow.bean.AppConstant;
import com.lorvibex.videoslideshow.bean.FrameInfo;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

import video.slideshow.maker.R;

public class FrameSelectionScreen extends Activity {
    private ViewPager mPager;
    private PageIndicator mIndicator;
    List list;

    private void init() {
        mPager = (ViewPager) findViewById(R.id.pager);

        // Must run before the adapter is made, since it creates the list the adapter receives.
        loadBackground();
        AdapterPager adapter = new AdapterPager(this, list);
        mPager.setAdapter(adapter);

        mIndicator = (PageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);

    }

    private void loadBackground() {

        list = new ArrayList<>();

        for (int i = 0; i < AppConstant.BACKGROUND.length; i++) {
            FrameInfo frameInfo = new FrameInfo();
            frameInfo.setFrameResourceId(AppConstant.BACKGROUND[i]);
            list.add(frameInfo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_frame_selection);
        init();
    }

    public void onDoneFrameClick(View view) {
        Intent intentMain = new Intent(FrameSelectionScreen.this, SlideMakerActivity.class);
        intentMain.putExtra("Frame_Index", (mPager.getCurrentItem()));
        startActivity(intentMain);
        finish();
    }

    public void onNext(View view) {
        // ViewPager clamps the target to the page range, so Next on the last page and Previous on
        // the first leave it unchanged.
        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
    }

    public void onPrevious(View view) {
        mPager.setCurrentItem(mPager.getCurrentItem() - 1);
    }
}
