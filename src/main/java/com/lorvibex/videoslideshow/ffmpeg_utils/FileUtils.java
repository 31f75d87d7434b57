/*
 * Static file helpers: marking a folder with a .nomedia file, deleting files and folder trees, and
 * finding or creating named subfolders under Android's shared public storage directories.
 * Recursive deletion alternates between deleteFileInDirectory and deleteDirectory, so each level
 * is emptied before its directory is removed. The per-type getters pass an Environment directory
 * constant to getExtStoragePublicFolder or getExtStoragePublicFile, which create any missing
 * folders they return.
 */
package com.lorvibex.videoslideshow.ffmpeg_utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {
	
	/**
	 * Does nothing when path does not exist or already holds .nomedia. A failure to create the
	 * file is only printed, not thrown.
	 */
	public static final void createNoMediaFile(String path) {
		File f = new File(path);
		if(f.exists()) {
			f = new File(f, ".nomedia");
			
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Empties the directory first and, because && short-circuits, removes the directory itself
	 * only if that succeeded. A missing path or a plain file returns false and nothing is deleted.
	 */
	public static boolean deleteDirectory(final String path) {
		return deleteFileInDirectory(path) && new File(path).delete();
	}
	
	/**
	 * Returns true whenever path names an existing regular file, without checking what delete()
	 * returns. Directories and missing paths return false.
	 */
	public static boolean deleteFile(final String path) {
		File f = new File(path);
		if (f.isFile()) {
			if (f.exists()) {
				f.delete();
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean deleteFileInDirectory(String path) {
		if (!path.endsWith(File.separator)) {
		    path = path + File.separator;
		}
		
		File dirFile = new File(path);
		
		if (!dirFile.exists() || !dirFile.isDirectory()) {
		    return false;
		}

		// An empty directory gives true. The first failed deletion stops the loop, leaves the
		// later entries in place, and its false is returned.
		boolean flag = true;
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
		    // Subdirectories recurse through deleteDirectory, which empties each one and then
		    // removes it.
		    if (files[i].isFile()) {
		        // Delete file
		        flag = deleteFile(files[i].getAbsolutePath());
		        if (!flag)
		            break;
		    } else {
		        // Recursive delete
		        flag = deleteDirectory(files[i].getAbsolutePath());
		        if (!flag)
		            break;
		    }
		}
		return flag;
		}

	
	/**
	 * Dispatches on what path is: a file goes to deleteFile, a directory is removed together with
	 * its contents, and a missing path returns false.
	 */
	public static boolean deleteFolder(final String path) {
		File f = new File(path);
		if (!f.exists())
			return false;

		else if (f.isFile())
			return deleteFile(path);
		
		else
			return deleteDirectory(path);
	}
	
	/**
	 * Delte file for give path
	 * @param filePath
	 */
	public static void delteFile(final String filePath) {
		// Unlike deleteFile, this also removes an empty directory and reports no result.
		File f = new File(filePath);
		if (f.exists()) {
			f.delete();
		}
	}
	
	public static final File getExtStorageAlarmsFile(final String folderName, final String fileName) {
		return getExtStoragePublicFile(Environment.DIRECTORY_ALARMS, folderName, fileName);
	}

	public static final File getExtStorageAlarmsFolder(final String folderName) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_ALARMS, folderName);
	}

	public static final File getExtStorageDCIMFile(final String folderName, final String fileName) {
		return getExtStoragePublicFile(Environment.DIRECTORY_DCIM, folderName, fileName);
	}

	public static final File getExtStorageDCIMFolder(final String folderName) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_DCIM, folderName);
	}

	public static final File getExtStorageDownloadsFile(final String folderName, final String fileName) {
		return getExtStoragePublicFile(Environment.DIRECTORY_DOWNLOADS, folderName, fileName);
	}

	public static final File getExtStorageDownloadsFolder(final String folderName) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_DOWNLOADS, folderName);
	}

	public static final File getExtStorageMovieFile(final String folderName, final String fileName) {
		return getExtStoragePublicFile(Environment.DIRECTORY_MOVIES, folderName, fileName);
	}

	public static final File getExtStorageMovieFolder(final String folderName) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_MOVIES, folderName);
	}

	public static final File getExtStorageMusicFile(final String folderName, final String fileName) {
		return getExtStoragePublicFile(Environment.DIRECTORY_MUSIC, folderName, fileName);
	}

	public static final File getExtStorageMusicFolder(final String folderName) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_MUSIC, folderName);
	}

	public static final File getExtStorageNotificationsFile(final String folderName, final String fileName) {
		return getExtStoragePublicFile(Environment.DIRECTORY_NOTIFICATIONS, folderName, fileName);
	}

	public static final File getExtStorageNotificationsFolder(final String folderName) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_NOTIFICATIONS, folderName);
	}

	public static final File getExtStoragePicturesFile(final String folderName, final String fileName) {
		return getExtStoragePublicFile(Environment.DIRECTORY_PICTURES, folderName, fileName);
	}

	public static final File getExtStoragePicturesFolder(final String folderName) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_PICTURES, folderName);
	}

	public static final File getExtStoragePodcastsFile(final String folderName, final String fileName) {
		return getExtStoragePublicFile(Environment.DIRECTORY_PODCASTS, folderName, fileName);
	}

	public static final File getExtStoragePodcastsFolder(final String folderName) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_PODCASTS, folderName);
	}

	/**
	 * Only the folders are created; the returned file itself may not exist yet.
	 */
	public static final File getExtStoragePublicFile(final String dirType, final String folderName, final String fileName) {
		return new File(getExtStoragePublicFolder(dirType, folderName), fileName);
	}

	public static final File getExtStoragePublicFolder(final String dirType) {
		// mkdir creates a single level, and the folder is returned whether or not it exists
		// afterwards.
		File publicFolder = Environment.getExternalStoragePublicDirectory(dirType);

		if (!publicFolder.exists()) {
			publicFolder.mkdir();
		}
		
		return publicFolder;
	}

	public static final File getExtStoragePublicFolder(final String dirType, final String folderName) {
		File root = getExtStoragePublicFolder(dirType);

		// folderName is resolved under the public directory. mkdir makes only the last path
		// element, so a nested name such as a/b needs a to exist already.
		File rtrnFolder = new File(root, folderName);

		if (!rtrnFolder.exists()) {
			rtrnFolder.mkdir();
		}

		return rtrnFolder;
	}

	public static final File getExtStorageRingtonesFile(final String folderName, final String fileName) {
		return getExtStoragePublicFile(Environment.DIRECTORY_RINGTONES, folderName, fileName);
	}

	public static final File getExtStorageRingtonesFolder(final String folderName) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_RINGTONES, folderName);
	}
}
