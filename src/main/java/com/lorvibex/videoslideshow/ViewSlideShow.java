/*
 * Shows the videos stored in Pictures/liveOakVideos/VideoSlideShow as a grid, newest first, or a
 * message when there are none. Tapping an entry opens VideoPlayerActivity with that file's full
 * path.
 */
package com.lorvibex.videoslideshow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvibex.videoslideshow.adapter.ViewSlideShowAdapter;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import video.slideshow.maker.R;

public class ViewSlideShow extends Activity implements AdapterView.OnItemClickListener {

	GridView mBooksList;
	TextView mTextViewNoVideoMSG;
	ArrayList bookslist;
	ViewSlideShowAdapter adapter;
	File[] listFile;
	/**
	 * Holds the names collected by getFromSdcard. onCreate calls that method once, so each file
	 * appears once in the grid.
	 */
	ArrayList fileNames=new ArrayList<>();
	private StartAppAd startAppAd = new StartAppAd(this);

	/**
	 * fileNames is a field that is appended to, so each call adds the names again. If the folder
	 * is missing or cannot be listed, the list comes back empty.
	 */
	public ArrayList getFromSdcard() {

		File videoFolder = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES) +"/liveOakVideos/VideoSlideShow");

		if (videoFolder.isDirectory()) {
			listFile = videoFolder.listFiles();
			if (listFile == null) {
				return fileNames;
			}

			// Newest files first
			Arrays.sort(listFile, new Comparator() {
				public int compare(Object o1, Object o2) {

					if (((File) o1).lastModified() > ((File) o2).lastModified()) {
						return -1;
					} else if (((File) o1).lastModified() < ((File) o2)
							.lastModified()) {
						return +1;
					} else {
						return 0;
					}
				}

			});

			for (int j = 0; j < listFile.length; j++) {

				fileNames.add(listFile[j].getName());

			}

		}

		return fileNames;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_slide_show);

		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		startAppAd.loadAd();

		Handler h=new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {

				startAppAd.showAd();

			}
		}, 1000L);

		mBooksList = (GridView) findViewById(R.id.gridview_books);
		mTextViewNoVideoMSG = (TextView) findViewById(R.id.textViewNoVideoMSG);

		// The folder is read once here, and nothing refreshes it in onResume.
		bookslist = getFromSdcard();

		if (bookslist != null && bookslist.size() > 0) {
			mTextViewNoVideoMSG.setVisibility(View.GONE);
			adapter = new ViewSlideShowAdapter(this, bookslist);
			mBooksList.setAdapter(adapter);
			mBooksList.setOnItemClickListener(this);
		} else {

			mTextViewNoVideoMSG.setVisibility(View.VISIBLE);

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
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		// bookslist is the list given to the adapter, so the grid position indexes it directly.
		String fileName = (String) bookslist.get(position);

		// Parsing and then calling toString gives back the same path string, which the player uses
		// as a file path.
		Uri uri = Uri.parse(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES) +"/liveOakVideos/VideoSlideShow/"+fileName);

		Intent i = new Intent(ViewSlideShow.this, VideoPlayerActivity.class);
		i.putExtra("videoPath", uri.toString());
		startActivity(i);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
