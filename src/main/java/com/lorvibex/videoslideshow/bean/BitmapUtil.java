package com.lorvibex.videoslideshow.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class BitmapUtil {

	/**
	 * Decodes the image file at path, sampled down by powers of two while it is larger than
	 * width x height, so a large photo does not fill memory. Callers pass fromPath true and a
	 * null uri; only the file path is read.
	 */
	public static Bitmap getBitmapFromUri(Context context, int width, int height, boolean fromPath, Uri uri, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Scales the bitmap to the largest size that fits inside width x height with its aspect ratio
	 * kept: 1280x720 into 450x300 gives 450x253.
	 */
	public static Bitmap fitToViewByRect(Bitmap bitmap, int width, int height) {
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		int scaledWidth = Math.round(bitmap.getWidth() * scale);
		int scaledHeight = Math.round(bitmap.getHeight() * scale);
		return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
	}
}
