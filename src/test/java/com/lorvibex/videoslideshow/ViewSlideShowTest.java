/*
 * Tests the slideshow list. Videos in the output folder are shown in a grid ordered by modified
 * time, newest first, each captioned with the date in its file name, and a tap opens the player.
 * The player must resume at its saved position after a pause and finish on completion. Thumbnails
 * are decoded by async tasks, and a late result must not land on a row that has since been
 * rebound. A missing folder shows the empty message with no adapter.
 */
package com.lorvibex.videoslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import video.slideshow.maker.R;

@RunWith(RobolectricTestRunner.class)
public class ViewSlideShowTest {

    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "liveOakVideos/VideoSlideShow");

    @Test
    public void listsVideosNewestFirstAndPlaysTheOneTapped() throws Exception {
        // The older video, with the smaller name and the earlier modified time.
        TestMedia.video(folder, 1700000000000L, 1_000_000_000_000L);
        File newer = TestMedia.video(folder, 1710000000000L, 1_100_000_000_000L);

        ViewSlideShow list = Robolectric.buildActivity(ViewSlideShow.class).setup().get();
        // The no-videos message is hidden once the folder holds videos.
        assertEquals(View.GONE, list.findViewById(R.id.textViewNoVideoMSG).getVisibility());
        GridView grid = list.findViewById(R.id.gridview_books);
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, new FrameLayout(list));
        // The caption is the file name's millisecond value formatted as a date, not the modified
        // time, which is a different instant here.
        assertEquals(new SimpleDateFormat("MMM dd hh:mm aaa").format(new Date(1710000000000L)),
                ((TextView) first.findViewById(R.id.textView_filename)).getText().toString());

        // Tapping row 0 opens the player on the newer file.
        grid.performItemClick(first, 0, 0);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(newer.getPath(), play.getStringExtra("videoPath"));

        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
        VideoView video = player.get().findViewById(R.id.video_player_view);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(newer.getPath(), shadow.getVideoPath());
        assertTrue(video.isPlaying());
        // Seeks to 2.5 s, pauses, then seeks to 0 while paused. Resume must return the video to
        // 2500 ms and playing, so the position is saved on pause rather than read again on resume.
        video.seekTo(2500);
        player.pause();
        video.seekTo(0);
        player.resume();
        assertEquals(2500, video.getCurrentPosition());
        assertTrue(video.isPlaying());
        // Calls the completion listener as the end of playback would; the player must then finish.
        shadow.getOnCompletionListener().onCompletion(null);
        assertTrue(player.get().isFinishing());
    }

    @Test
    public void aLateThumbnailSkipsARowBoundAgain() throws Exception {
        folder.mkdirs();
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            // Both files are empty and named by millis. The second has the larger name but a
            // modified time one second earlier, so ordering by modified time puts the first file
            // at position 0.
            File video = new File(folder, (1700000000000L + i) + ".mp4");
            video.createNewFile();
            video.setLastModified(1_000_000_000_000L - i * 1000L);
            Bitmap frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colors[i]);
            // Registers a one-pixel frame per path at time 20000000 for the shadow retriever to
            // return: red for the first file, blue for the second.
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), 20000000L, frame);
        }
        ArrayList<Runnable> decodes = new ArrayList<>();
        // Async tasks are queued in decodes instead of running, so the test decides the order in
        // which thumbnails finish.
        ShadowPausedAsyncTask.overrideExecutor(decodes::add);
        ViewSlideShow list = Robolectric.buildActivity(ViewSlideShow.class).setup().get();
        GridView grid = list.findViewById(R.id.gridview_books);
        // Drops tasks queued during setup, so indices 0 and 1 refer only to the two getView calls
        // below.
        decodes.clear();
        View row = grid.getAdapter().getView(0, null, new FrameLayout(list));
        // Rebinds the same row to position 1. Decode 1 then finishes first, followed by the late
        // decode for position 0.
        grid.getAdapter().getView(1, row, new FrameLayout(list));
        decodes.get(1).run();
        decodes.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView thumbnail = row.findViewById(R.id.imageView1);
        // Blue, the second file's frame, shows the late result for position 0 was skipped instead
        // of overwriting the rebound row.
        assertEquals(Color.BLUE, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void noFolderShowsTheMessage() {
        ViewSlideShow list = Robolectric.buildActivity(ViewSlideShow.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.textViewNoVideoMSG).getVisibility());
        // With no folder the grid gets no adapter at all.
        assertNull(((GridView) list.findViewById(R.id.gridview_books)).getAdapter());
    }
}
