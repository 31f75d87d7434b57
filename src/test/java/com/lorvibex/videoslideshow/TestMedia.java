package com.lorvibex.videoslideshow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Pictures and videos for the tests: real files, made as a device or Debian's ffmpeg would. */
public class TestMedia {

    /** Adds a picture to the album (its top folder) in Robolectric's MediaStore; width 0 leaves its file empty. */
    public static String addPhoto(String album, String name, long taken, int width, int height) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, album);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.BUCKET_ID, album);
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor cursor = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        if (width > 0) {
            writePng(new File(path), width, height, Color.rgb((int) (taken % 256), 90, 200));
        }
        return path;
    }

    public static String writePng(File file, int width, int height, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Runs the main looper's due work until done holds, for up to two minutes. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 120_000; !done.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs a command to its end and gives its exit code and output. */
    public static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        return process.waitFor() + "\n" + output;
    }

    /** Makes a one-second mp4 with Debian's ffmpeg, dated as the slideshow folder lists it. */
    public static File video(File folder, long millis, long modified) throws Exception {
        folder.mkdirs();
        File video = new File(folder, millis + ".mp4");
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=red:s=64x48:d=1", "-pix_fmt", "yuv420p", video.getPath());
        video.setLastModified(modified);
        return video;
    }

    /** The video stream's "<width>x<height> <seconds>", as ffprobe reads it. */
    public static String probe(String video) throws Exception {
        String[] out = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:format=duration", "-of", "csv=p=0", video).split("\n");
        String[] size = out[1].split(",");
        return size[0] + "x" + size[1] + " " + Math.round(Double.parseDouble(out[2].trim()));
    }
}
