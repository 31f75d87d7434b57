/*
 * Lists saved slideshow videos by file name. Each row shows a date taken from the name and a
 * thumbnail frame decoded from the video on a background task. The names come from the list passed
 * to the constructor, which the adapter keeps and reads by position. getVideoFrame is static and
 * does the decoding. getView calls it once per bind from an AsyncTask and sets the result only if
 * the row still shows that file.
 */
package com.lorvibex.videoslideshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import video.slideshow.maker.R;

public class ViewSlideShowAdapter extends BaseAdapter {
	Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> mBooklist;
	ImageLoader imgLoader;
	DisplayImageOptions options;

	public ViewSlideShowAdapter(Context mContext, ArrayList<String> booklist) {
		this.mContext = mContext;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller's list is kept as is, so getCount and getView see later changes to it.
		this.mBooklist = booklist;

		imgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(android.R.drawable.ic_menu_gallery)
				.showImageForEmptyUri(android.R.drawable.ic_menu_gallery)
				.cacheOnDisk(true)
				.postProcessor(new BitmapProcessor() {
					public Bitmap process(Bitmap bmp) {
						return Bitmap.createScaledBitmap(bmp, 200, 200, false);
					}
				}).build();
	}

	/**
	 * Returns null when the file does not exist. On API levels above Froyo it asks for the first
	 * sync frame at or after 20,000,000 microseconds, which is 20 seconds. If that gives no
	 * bitmap, it falls back to a micro-kind thumbnail, which older levels use directly.
	 */
	public static Bitmap getVideoFrame(File uri) {
		MediaMetadataRetriever mediaMetadataRetriever = null;
		Bitmap bitmap = null;
		if (uri.exists()) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				mediaMetadataRetriever = new MediaMetadataRetriever();
				mediaMetadataRetriever.setDataSource(uri.getAbsolutePath());
				mediaMetadataRetriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				mediaMetadataRetriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				bitmap = mediaMetadataRetriever.getFrameAtTime(
						20000000L,
						MediaMetadataRetriever.OPTION_NEXT_SYNC);
				try {
					mediaMetadataRetriever.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (bitmap == null)
					bitmap = ThumbnailUtils.createVideoThumbnail(
							uri.getAbsolutePath(),
							Thumbnails.MICRO_KIND);
			} else {
				bitmap = ThumbnailUtils.createVideoThumbnail(
						uri.getAbsolutePath(),
						Thumbnails.MICRO_KIND);
			}
		}
		return bitmap;
	}

	@Override
	public int getCount() {
		return mBooklist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View mView, ViewGroup parent) {
		// A row is inflated only when no recycled view is given.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.adapter_viewslide, null);
		}

		TextView txVideoName = (TextView) mView
				.findViewById(R.id.textView_filename);

		String fname = mBooklist.get(position);

		String lastPart;
		// Stays 0 if parsing fails, so such a row shows the epoch in the device's time zone.
		Long unixTimestamp = 0L;
		try {
			// The name minus its extension is read as epoch milliseconds, so "1500000000000.mp4"
			// gives 1500000000000.
			lastPart = fname.substring(0, fname.lastIndexOf('.'));
			unixTimestamp = Long.parseLong(lastPart);

		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(unixTimestamp);
		Date toDate = cal.getTime();
		// Month abbreviation, two-digit day, 12-hour clock and AM/PM marker, in the default
		// locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd hh:mm aaa");
		txVideoName.setText(dateFormat.format(toDate));

		final ImageView imgThumbnail = (ImageView) mView
				.findViewById(R.id.imageView1);

		// Each bind starts its own background decode. The file is looked up in the public Pictures
		// directory under liveOakVideos/VideoSlideShow. The tag names the row's current file, so a
		// decode that ends after the view was bound again is dropped.
		imgThumbnail.setTag(fname);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				final File file = new File(
						Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
								+ "/liveOakVideos/VideoSlideShow/"
								+ mBooklist.get(position));
				// Runs off the main thread. A missing file yields null, which still clears the
				// image when the tag matches.
				return getVideoFrame(file);
			}

			protected void onPostExecute(Bitmap result) {
				if (fname.equals(imgThumbnail.getTag()))
					imgThumbnail.setImageBitmap(result);
				super.onPostExecute(result);
			}

		}.execute();

		return mView;
	}
}
