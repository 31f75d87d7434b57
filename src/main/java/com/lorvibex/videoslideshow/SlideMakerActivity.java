/*
 * Lets the user pick a background frame in a pager, then turns that frame and the images passed in
 * the launching intent into a slideshow video. Tapping done records the current page and starts
 * ProgressTask, which writes the background and each image as PNG files in a temporary
 * VideoSlideShow folder on external storage and fills savedImagePath. When that task ends,
 * generateSlideShowVideo builds an FFmpeg command from those paths and runs it. On completion the
 * temporary folder is removed and the video player opens with the output path. The background
 * bitmap in icon is shared by the two save steps.
 */
package com.lorvibex.videoslideshow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.lorvibex.videoslideshow.bean.AdapterPager;
import com.lorvibex.videoslideshow.bean.AppConstant;
import com.lorvibex.videoslideshow.bean.BitmapUtil;
import com.lorvibex.videoslideshow.bean.FrameInfo;
import com.lorvibex.videoslideshow.bean.GalleryBean;
import com.lorvibex.videoslideshow.ffmpeg_utils.FFmpegAsyncTask;
import com.lorvibex.videoslideshow.ffmpeg_utils.FFmpegCommandUtil;
import com.lorvibex.videoslideshow.ffmpeg_utils.FileUtils;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.viewpagerindicator.PageIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import video.slideshow.maker.R;

public class SlideMakerActivity extends Activity implements FFmpegAsyncTask.OnFFmpegCompleteListener {

	/**
	 * Index into AppConstant.BACKGROUND. It is set from the intent in onCreate and replaced by the
	 * pager's current page when the user taps done.
	 */
	private int bgImageIndex;
	private PageIndicator mIndicator;
	private ViewPager mPager;
	private StartAppAd startAppAd = new StartAppAd(this);
	private Bitmap mBmpImage;
	/**
	 * mArrayString holds the source image paths. savedImagePath receives the PNG paths written by
	 * SaveInSdCard, in the order the images were saved.
	 */
	private ArrayList mArrayString, savedImagePath = new ArrayList<>();
	/**
	 * Background bitmap decoded in saveBackgroundImage and reused by saveSelectedImageInFixedSize
	 * to size the images.
	 */
	Bitmap icon;
	private String bgImagePath, outputVideoPath;
	private FFmpegAsyncTask ffmpegAsyncTask;
	private int displayWidth, displayHeight;

	public void onCreateSlideShowClick(View v) {

	}

	public void onDoneFrameClick(View v) {

		bgImageIndex = mPager.getCurrentItem();
		// Clearing first keeps paths from an earlier run from reaching the FFmpeg command again.
		savedImagePath.clear();
		new ProgressTask(SlideMakerActivity.this).execute();


	}

	@Override
	public void onError() {

	}


	/**
	 * Writes the chosen background as BGImage.png, replacing any earlier contents, and records its
	 * path in bgImagePath for the FFmpeg command. If writing throws, the error is only logged and
	 * bgImagePath keeps its previous value.
	 */
	public void saveBackgroundImage() {
		icon = BitmapFactory.decodeResource(getResources(),
				AppConstant.BACKGROUND[bgImageIndex]);

		if (icon != null) {
			File file = new File(Environment .getExternalStorageDirectory() + "/VideoSlideShow/BackgroundImages/");
			if (!file.exists()) {
				file.mkdirs();
			}

			File file1 = new File(file + "/BGImage.png");
			if (!file1.exists()) {
				try {
					file1.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {

				if (file1.exists()) {
					FileOutputStream fOut = new FileOutputStream(file1);

					icon.compress(Bitmap.CompressFormat.PNG, 85, fOut);
					fOut.flush();
					fOut.close();
					bgImagePath = file1.getAbsolutePath();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}


	/**
	 * Must run after saveBackgroundImage, which decodes icon for the current bgImageIndex. Each
	 * image is loaded no larger than the display, then fitted into 70% of the background's size;
	 * for example, a 1000x800 background gives a 700x560 box.
	 */
	public void saveSelectedImageInFixedSize() {
		for (int j = 0; j < mArrayString.size(); j++) {
			String localpath = (String) mArrayString.get(j);
			try {
				mBmpImage = BitmapUtil.getBitmapFromUri(this, displayWidth, displayHeight, true, null, localpath);
				if (mBmpImage != null) {
					if (icon == null) {
						icon = BitmapFactory.decodeResource(getResources(), AppConstant.BACKGROUND[bgImageIndex]);
					}
					mBmpImage = BitmapUtil.fitToViewByRect(mBmpImage, (int) (icon.getWidth() * 0.7), (int) (icon.getHeight() * 0.7));
					SaveInSdCard(mBmpImage, j);
					mBmpImage.recycle();
					mBmpImage = null;
				}

			} catch (OutOfMemoryError e) {
				// An image that runs out of memory is skipped. savedImagePath can then be shorter
				// than mArrayString, and the saved file names can skip an index.
				if (mBmpImage != null) {
					mBmpImage.recycle();
					mBmpImage = null;
					System.gc();
				}
			}
		}
	}

	/**
	 * Saves one image as Image<index>.png in the Selected Images folder and appends its path only
	 * when the write finished without an exception.
	 */
	private void SaveInSdCard(Bitmap mImageBmp, int index) {

		File file = new File(Environment.getExternalStorageDirectory() + "/VideoSlideShow/Selected Images/");
		if (!file.exists()) {
			file.mkdirs();
		}

		File file1 = new File(file + "/Image" + index + ".png");
		if (!file1.exists()) {
			try {
				file1.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {

			if (file1.exists()) {
				FileOutputStream fOut = new FileOutputStream(file1);

				mImageBmp.compress(Bitmap.CompressFormat.PNG, 85, fOut);
				fOut.flush();
				fOut.close();
				savedImagePath.add(file1.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	/**
	 * Runs both save steps off the UI thread behind a non-cancelable progress dialog, then starts
	 * the video step back on the UI thread.
	 */
	private class ProgressTask extends AsyncTask {

		private ProgressDialog dialog;
		private Context _context;

		public ProgressTask(Context context) {
			_context = context;
			dialog = new ProgressDialog(_context);
		}

		@Override
		protected Object doInBackground(Object... params) {

			saveBackgroundImage();
			saveSelectedImageInFixedSize();
			return true;

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The video step is started together with the dismiss, only while the dialog is still
			// showing.
			if (dialog.isShowing()) {
				dialog.dismiss();
				generateSlideShowVideo();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Processing Images");
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Builds an output path named by the current time in milliseconds. mkdir creates only the last
	 * level, so the folder from FileUtils must already exist.
	 */
	private String createFinalOutputString(){
		File outputDir = FileUtils.getExtStoragePublicFolder(Environment.DIRECTORY_PICTURES, "liveOakVideos");
		File file = new File(outputDir.getAbsolutePath() , "VideoSlideShow");
		if(!file.exists()){
			file.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".mp4";
		File outputFile = new File(file,fileName);
		return outputFile.getAbsolutePath();
	}

	/**
	 * Deletes a tree depth first, because File.delete removes a directory only when it is empty.
	 * The result reports only whether f itself was deleted.
	 */
	public static boolean deleteDirectory(File f) {
		if (f.exists()) {
			File[] files = f.listFiles();
			if (files == null) {
				return true;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (f.delete());
	}

	@Override
	public void onFFmpegCompleted(String outputPath) {
		Toast.makeText(SlideMakerActivity.this, "Successfully Created", Toast.LENGTH_SHORT).show();

		// The PNG files written by the save steps are not needed once the video exists, so the
		// whole VideoSlideShow folder is removed before the player opens.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/VideoSlideShow");
		if (file.isDirectory()) {
			File[] contents = file.listFiles();

			for (int i = 0; i<contents.length; i++) {

				deleteDirectory(contents[i]);

			}

		}

		if(file.exists()){
			deleteDirectory(file);

		}



		Intent i = new Intent(SlideMakerActivity.this,
				VideoPlayerActivity.class);
		i.putExtra("videoPath", outputPath);
		startActivity(i);
		// Finishing removes this screen from the back stack before the player is shown.
		finish();

	}

	/**
	 * Exactly two saved images use the two-image command. Any other count, including zero or one,
	 * goes to the list-based command. Both commands take bgImagePath as set by
	 * saveBackgroundImage.
	 */
	private void generateSlideShowVideo(){


		FFmpegCommandUtil ffmpegCommandUtil = new FFmpegCommandUtil(SlideMakerActivity.this);
		outputVideoPath = createFinalOutputString();
		String[] cmd;
		try {

			if (savedImagePath.size() == 2) {
				String imgA = (String) savedImagePath.get(0);
				String imgB = (String) savedImagePath.get(1);
				cmd = ffmpegCommandUtil.moveImageFrom(bgImagePath,imgA,imgB,outputVideoPath);
			} else {
				cmd = ffmpegCommandUtil.moveImageFrom2(bgImagePath,savedImagePath,outputVideoPath);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// If the command cannot be built, nothing is started and onError does nothing, so the
			// user stays on this screen.
			onError();
			return;
		}

		// The command and output path are set before execute. This activity receives the
		// completion callback.
		ffmpegAsyncTask = new FFmpegAsyncTask(this, this);
		ffmpegAsyncTask.setCommandStrings(cmd);
		ffmpegAsyncTask.setFilePath(outputVideoPath);
		ffmpegAsyncTask.execute("sh");
	}

	/**
	 * Stores the display size for the current orientation. A 1080x1920 screen gives width 1080 and
	 * height 1920 in portrait, and width 1920 and height 1080 in landscape. These sizes bound the
	 * decoded images.
	 */
	private void getMetrics(Resources res){
		DisplayMetrics dm = res.getDisplayMetrics();
		if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			displayWidth = Math.max(dm.widthPixels, dm.heightPixels);
		}
		else {
			displayWidth = Math.min(dm.widthPixels, dm.heightPixels);
		}
		// Height is the smaller side in landscape, the larger side otherwise
		if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			displayHeight = Math.min(dm.widthPixels, dm.heightPixels);
		}
		else {
			displayHeight = Math.max(dm.widthPixels, dm.heightPixels);
		}

	}

	private void init() {

		mPager = (ViewPager) findViewById(R.id.pager);
		// loadBackground must run before the adapter is built, because it creates list.
		loadBackground();

		AdapterPager mAdapter = new AdapterPager(this, list);
		mPager.setAdapter(mAdapter);
		mIndicator = (PageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);


	}

	private void loadBackground() {

		list = new ArrayList();
		for (int i = 0; i < AppConstant.BACKGROUND.length; i++) {

			FrameInfo frameInfo = new FrameInfo();
			frameInfo.setFrameResourceId(AppConstant.BACKGROUND[i]);

			list.add(frameInfo);

		}

	}


	/**
	 * Holds one FrameInfo per entry of AppConstant.BACKGROUND, in the same order, so a pager page
	 * index is also a background index.
	 */
	List list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_selection);

		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		// The ad is loaded now and shown one second later through a handler on the main thread.
		startAppAd.loadAd();

		Handler h=new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {

				startAppAd.showAd();

			}
		}, 1000L);

		init();

		Resources res = getResources();
		// The display size is needed before the first selected image is decoded below.
		getMetrics(res);

		Intent intent = getIntent();
		// Falls back to the first background when the extra is absent.
		bgImageIndex = intent.getIntExtra("Frame_Index", 0);

		if (intent != null) {
			// Image paths later saved by saveSelectedImageInFixedSize. The frame selection screen
			// sends none.
			mArrayString = intent.hasExtra("arrayList") ? intent.getStringArrayListExtra("arrayList") : new ArrayList<String>();
			Log.e("Array Size", mArrayString.size() + "");

		}

		// Loads the first image from the shared selection list and scales it to the fixed preview
		// size. An out-of-memory error leaves mBmpImage null, so the scaling step is skipped.
		if (AppConstant.mSelectedImageList.size() > 0) {

			GalleryBean obj = (GalleryBean) AppConstant.mSelectedImageList.get(0);
			String path = obj.getSdcardPath();

			try {
				mBmpImage = BitmapUtil.getBitmapFromUri(this, displayWidth, displayHeight, true, null, path);
			} catch (OutOfMemoryError e) {
				if (mBmpImage != null) {
					mBmpImage.recycle();
					mBmpImage = null;
					/* giving System - Garbage Collector the Hint to clear
					 * the memory */
					System.gc();
				}
			}

			if (mBmpImage != null) {
				mBmpImage = BitmapUtil.fitToViewByRect(mBmpImage, AppConstant.SELECTED_IMAGE_SCALED_WIDTH, AppConstant.SELECTED_IMAGE_SCALED_HEIGHT);
				Log.e("Bitmap", mBmpImage.getWidth() + "::" + mBmpImage.getHeight());
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		startAppAd.onResume();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onNext(View view) {
		// ViewPager clamps the index, so Next on the last page and Previous on the first leave the
		// page unchanged.
		int next = mPager.getCurrentItem() + 1;
		mPager.setCurrentItem(next);
	}

	public void onPrevious(View view) {
		int pre = mPager.getCurrentItem() - 1;
		mPager.setCurrentItem(pre);
	}

}
