/*
 * Helpers for the bundled binary and for video thumbnails. installBinaryFromRaw copies a raw
 * resource to a file through getFileOutputStream and pipeStreams, closes both streams, and then
 * marks the file executable with doChmod; getVideoFrame grabs a preview bitmap from a video file.
 * Errors are logged under the KM tag instead of thrown, so callers detect failure by a null result
 * or a missing file.
 */
package com.lorvibex.videoslideshow.ffmpeg_utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoUtil {

	private static final String TAG = "KM";
	
	private static final int IO_BUFFER_SIZE = 1024;
	
	/**
	 * The permission is appended in decimal and chmod reads it as octal, so callers pass digits
	 * such as 755.
	 */
	public static void doChmod(File f, int permission) {

		StringBuffer sb = new StringBuffer();
		sb.append("chmod")
			.append(' ')
			.append(permission)
			.append(' ')
			.append(f.getAbsolutePath());
		
		try {
			
			// exec starts chmod and returns without waiting for it to finish; only a failure to
			// start the process is logged.
			Runtime.getRuntime().exec(sb.toString());

		} catch (IOException e) {
			Log.e(TAG, "Error performing chmod", e);
		}
	}
	
	/**
	 * Returns null when the file cannot be opened for writing, so callers must check the result
	 * before using it.
	 */
	public static OutputStream getFileOutputStream(File fileBin) {
		OutputStream os = null;
		
		try {
			os = new FileOutputStream(fileBin);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "File not found attempting to stream file.", e);
		}
		
		return os;
	}
	
	@SuppressLint("NewApi")
	public static Bitmap getVideoFrame(File f) {
		
		Bitmap bmpRtrn = null;
		
		if (f.exists()) {
			
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(f.getAbsolutePath());
				// 20000000 microseconds is 20 seconds; OPTION_NEXT_SYNC takes the sync frame at or
				// after that point.
				bmpRtrn = retriever.getFrameAtTime(20000000, MediaMetadataRetriever.OPTION_NEXT_SYNC);
				try {
					retriever.release();
				} catch (IOException e) {
					Log.e(TAG, "Failed to release retriever!", e);
				}
			} else {
				bmpRtrn = ThumbnailUtils.createVideoThumbnail(f.getAbsolutePath(), 2);
			}
		}
		// Null when the file does not exist or no frame could be taken.
		return bmpRtrn;
	}
	
	public static void installBinaryFromRaw(Context context, int resBinary, File fileBin) {
		
		InputStream is = context.getResources().openRawResource(resBinary);
		
		OutputStream os = getFileOutputStream(fileBin);
		
		if (is != null && os != null) {
			pipeStreams(is, os);			
			
			try {
				is.close();
				os.close();
			} catch (IOException e) {
				Log.e(TAG, "Failed to close streams!", e);
			}
			
			// chmod runs only after the output stream is closed, so the whole binary is on disk
			// first. Nothing is chmodded when either stream failed to open.
			VideoUtil.doChmod(fileBin, 755);
		}
	}
	
	
	public static void pipeStreams(InputStream is, OutputStream os) {
		
		byte[] buffer = new byte[IO_BUFFER_SIZE];

		try {
			
			int bytesRead = 0;
			
			// read returns -1 at end of stream, which ends the loop. An IOException is logged and
			// the copy stops at that point.
			while ((bytesRead = is.read(buffer)) > 0)            
				os.write(buffer, 0, bytesRead);     

		} catch (IOException e) {
			Log.e(TAG, "Error writing stream.", e);
		}
	
	}
	
}
