/*
 * Plays a video full screen from the file path passed as the videoPath extra and closes when
 * playback ends. The user can move the file into the device camera folder, delete it after
 * confirming, or share it. A successful move and a confirmed delete also close the screen. The
 * playback position is saved in onPause and restored in onResume.
 */
package com.lorvibex.videoslideshow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;

import video.slideshow.maker.R;

public class VideoPlayerActivity extends Activity {

	DisplayMetrics dm;
	MediaController media_Controller;
	VideoView video_player_view;
	String path;
	SurfaceView sur_View;
	private static final String TAG = "KM";
	int stopPosition;
	private StartAppAd startAppAd = new StartAppAd(this);

	/**
	 * Prefers DCIM/Camera. Otherwise it picks the DCIM subfolder with the most entries, skipping
	 * two excluded names; on a tie the folder found first is kept. With no such folder it returns
	 * the public Pictures folder.
	 */
	public File getCameraDirectory() {
		File pictureFile = null;

		File defaultPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File storagePath = new File(defaultPath, "Camera");

		if (!storagePath.exists() || !storagePath.isDirectory()) {
			// Fall back to the DCIM folder holding the most files
			int imgNum = 0;
			File[] dcimFiles = defaultPath.listFiles();
			if (dcimFiles != null)
			for (File file : dcimFiles) {
				if (file.isDirectory() && file.listFiles().length > imgNum && !file.getName().equalsIgnoreCase(".thumbnails") && !file.getName().equalsIgnoreCase("Facebook")) {
					imgNum = file.listFiles().length;
					pictureFile = file;
				}
			}

			if (pictureFile == null)
				pictureFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		} else
			pictureFile = storagePath;
		return pictureFile;
	}

	/**
	 * Needs path to be set first. The view's minimum size is the full display size in pixels. The
	 * completion listener closes the screen when the video ends.
	 */
	public void getInit() {
		video_player_view = (VideoView) findViewById(R.id.video_player_view);

		media_Controller = new MediaController(VideoPlayerActivity.this);

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		video_player_view.setMinimumWidth(width);
		video_player_view.setMinimumHeight(height);
		video_player_view.setMediaController(media_Controller);
		video_player_view.setVideoPath(path);
		video_player_view.start();
		video_player_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				finish();
			}
		});
	}

	/**
	 * Moves the file by renaming it into the camera folder under the same name. renameTo returns
	 * false when the move cannot be done, for example across storage volumes. The file then stays
	 * in place and the screen stays open.
	 */
	public void moveToGallery(View v) {

		File cameraDirectory = getCameraDirectory();

		File dest = new File(cameraDirectory,(new File(this.path)).getName());
		boolean moved = (new File(this.path)).renameTo(dest);
		Log.v(TAG, "Saving Status:" + moved);
		if (moved) {
			// Tell the media scanner about the new file so that it is immediately available to the user.
			MediaScannerConnection.scanFile(this, new String[] { dest.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							Log.v(TAG, "Scanned path=" + path + " , uri=" + uri);
						}
					});
			Toast.makeText(VideoPlayerActivity.this,"Your Video is moved to Photo Gallery. Please check Gallery for Video next time.",Toast.LENGTH_LONG).show();
			finish();
		}
		else
		{
			Toast.makeText(VideoPlayerActivity.this,"Video Cannot be moved to Gallery at this time.",Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// make it full-screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_player);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		startAppAd.loadAd();

		Handler h=new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {

				startAppAd.showAd();

			}
		}, 1000L);
		// path must be read before getInit, which hands it to the video view.
		path = getIntent().getExtras().getString("videoPath");

		getInit();



	}

	public void onDelete(View v) {

		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Delete File ?")
				.setMessage("Are you sure you want to delete the Video?. You will lose it permanently.")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						File file=new File(path);
						// The screen closes whether or not the delete succeeded, and only a
						// success shows the message.
						if(file.delete())
						{
							Toast.makeText(VideoPlayerActivity.this,"Your Video is Deleted.",Toast.LENGTH_LONG).show();
						}
						finish();

					}

				})
				.setNegativeButton("No", null)
				.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(video_player_view.isPlaying())
		{
			stopPosition = video_player_view.getCurrentPosition();
			video_player_view.pause();
		}
		startAppAd.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first onResume stopPosition is still 0, so playback begins at the start.
		video_player_view.seekTo(stopPosition);
		video_player_view.start();
		startAppAd.onResume();

	}

	public void onShare(View v) {
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("video/mp4");
			// Shares a file Uri of the video. Any exception from building or starting the chooser
			// is only logged.
			i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			startActivity(Intent.createChooser(i, "My Video Book"));

		} catch (Exception e) {

			Log.v(TAG, "Error sharing photo");

		}

	}
}
