/*
 * Tests VideoPlayerActivity's three actions on the file named in the "videoPath" extra: moving it
 * into a DCIM folder, deleting it after confirmation, and sharing it through a chooser. The videos
 * are one-second mp4s made by TestMedia in the slideshow output folder.
 */
package com.lorvibex.videoslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * The public DCIM folder on Robolectric's external storage; the move test creates subfolders
     * in it to steer where a video goes.
     */
    private final File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

    /**
     * Names the video after millis and uses the same value as its modified time.
     */
    private File video(long millis) throws Exception {
        return TestMedia.video(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "liveOakVideos/VideoSlideShow"), millis, millis);
    }

    private VideoPlayerActivity play(File video) {
        return Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra("videoPath", video.getPath())).setup().get();
    }

    @Test
    public void movesToCameraElseTheFullestDcimFolder() throws Exception {
        // gone.mp4 is never created, so the move fails, shows the failure toast and leaves the
        // activity open.
        File gone = new File(dcim, "gone.mp4");
        VideoPlayerActivity player = play(gone);
        player.moveToGallery(null);
        assertEquals("Video Cannot be moved to Gallery at this time.", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());

        // Few holds one file and Most holds two. With no Camera folder present, the video goes to
        // Most, the folder with more files.
        new File(dcim, "Few").mkdirs();
        new File(dcim, "Few/a.jpg").createNewFile();
        new File(dcim, "Most").mkdirs();
        new File(dcim, "Most/a.jpg").createNewFile();
        new File(dcim, "Most/b.jpg").createNewFile();
        File first = video(1700000000000L);
        player = play(first);
        player.moveToGallery(null);
        File moved = new File(dcim, "Most/" + first.getName());
        assertTrue(moved.exists() && !first.exists());
        // The new path must be handed to the media scanner so the gallery picks it up.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(moved.getPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your Video is moved to Photo Gallery."));
        assertTrue(player.isFinishing());

        // Once a Camera folder exists it is chosen, even though it is empty and Most now holds
        // three files.
        new File(dcim, "Camera").mkdirs();
        File second = video(1710000000000L);
        play(second).moveToGallery(null);
        assertTrue(new File(dcim, "Camera/" + second.getName()).exists());
    }

    @Test
    public void deletesOnlyOnYes() throws Exception {
        File video = video(1700000000000L);
        VideoPlayerActivity player = play(video);
        player.onDelete(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete File ?", shadowOf(dialog).getTitle().toString());
        // No leaves both the file and the activity as they were.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs whatever the click posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.exists());
        assertFalse(player.isFinishing());

        player.onDelete(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        assertEquals("Your Video is Deleted.", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void sharesTheFileThroughAChooser() throws Exception {
        File video = video(1700000000000L);
        VideoPlayerActivity player = play(video);
        player.onShare(null);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The title and the inner send intent are read from the chooser's extras.
        assertEquals("My Video Book", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // The stream extra must be the file: Uri of the video path.
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
