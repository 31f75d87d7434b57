/*
 * Holds shared sizes, the app folder name, background drawables and two mutable statics: a global
 * selected-image list and a global image loader reference, which stays unset here.
 */
package com.lorvibex.videoslideshow.bean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import video.slideshow.maker.R;

public class AppConstant {

	// ScaledHeight
	public static final int SELECTED_IMAGE_SCALED_HEIGHT = 300;
	/**
	 * With a height of 300, this gives a 3:2 width-to-height ratio.
	 */
	public static final int SELECTED_IMAGE_SCALED_WIDTH = 450;

	// Global selected image ArrayList
	public static ArrayList mSelectedImageList = new ArrayList();

	// Global image loader
	public static ImageLoader sImageLoader;

	// Application folder name
	public static final String APP_FOLDER = "VideoSlideShow";

	public static final int[] BACKGROUND = { R.drawable.bg_nature,
			R.drawable.bg_love, R.drawable.bg_galaxy, R.drawable.bg_gift,
			R.drawable.bg_kids, R.drawable.bg_roamnce };

	public static final String time_width_to_move_slide = "300,main_w/2-overlay_w/2";
}
