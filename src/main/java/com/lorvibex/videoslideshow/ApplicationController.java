/*
 * Prepares process-wide state at startup: it stores itself in a static field for getInstance,
 * configures the shared ImageLoader and ensures an executable ffmpeg file in the cache directory.
 * All three happen in onCreate on the main thread, before any activity is created.
 */
package com.lorvibex.videoslideshow;

import android.app.Application;

import com.lorvibex.videoslideshow.ffmpeg_utils.VideoUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;

import video.slideshow.maker.R;

public class ApplicationController extends Application {

    private static final String TAG = "KM";
    private static ApplicationController applicationController = null;


    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    private static void checkInstance() {
        if (applicationController == null) {
            throw new IllegalStateException("Application not yet created !");
        }
    }

    /**
     * Throws IllegalStateException when called before onCreate has stored the instance.
     */
    public static ApplicationController getInstance() {
        checkInstance();
        return applicationController;
    }

    /**
     * Copies the binary only when no file of that name exists, keeping any file already there;
     * setExecutable runs on every call.
     */
    public void installFfmpeg() {
        File ffmpegFile = new File(this.getCacheDir(), "ffmpeg");

        if (!ffmpegFile.exists()) {
            try {
                ffmpegFile.createNewFile();
            } catch (IOException e) {
            }

            // Copy the bundled ffmpeg binary out of the raw resources
            VideoUtil.installBinaryFromRaw(this, R.raw.ffmpeg, ffmpegFile);
        }

        ffmpegFile.setExecutable(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationController = this;
        // Three loader threads at priority NORM_PRIORITY - 2 (5 - 2 = 3), a 1,500,000-byte memory
        // cache holding one size per image, and MD5 names for disk cache files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).
                threadPoolSize(3).
                threadPriority(Thread.NORM_PRIORITY - 2).
                memoryCacheSize(1500000). // 1.5 Mb
                denyCacheImageMultipleSizesInMemory().
                discCacheFileNameGenerator(new Md5FileNameGenerator()).
                build();
        ImageLoader.getInstance().init(config);

        installFfmpeg();

    }

}
