package com.lorvibex.videoslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import video.slideshow.maker.R;

@RunWith(RobolectricTestRunner.class)
public class ViewSlideShowTest {

    @Test
    public void listsVideosNewestFirstAndPlaysTheOneTapped() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "liveOakVideos/VideoSlideShow");
        TestMedia.video(folder, 1700000000000L, 1_000_000_000_000L);
        File newer = TestMedia.video(folder, 1710000000000L, 1_100_000_000_000L);

        ViewSlideShow list = Robolectric.buildActivity(ViewSlideShow.class).setup().get();
        assertEquals(View.GONE, list.findViewById(R.id.textViewNoVideoMSG).getVisibility());
        GridView grid = list.findViewById(R.id.gridview_books);
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, new FrameLayout(list));
        assertEquals(new SimpleDateFormat("MMM dd hh:mm aaa").format(new Date(1710000000000L)),
                ((TextView) first.findViewById(R.id.textView_filename)).getText().toString());

        grid.performItemClick(first, 0, 0);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(newer.getPath(), play.getStringExtra("videoPath"));

        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
        VideoView video = player.get().findViewById(R.id.video_player_view);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(newer.getPath(), shadow.getVideoPath());
        assertTrue(video.isPlaying());
        video.seekTo(2500);
        player.pause();
        video.seekTo(0);
        player.resume();
        assertEquals(2500, video.getCurrentPosition());
        assertTrue(video.isPlaying());
        shadow.getOnCompletionListener().onCompletion(null);
        assertTrue(player.get().isFinishing());
    }

    @Test
    public void noFolderShowsTheMessage() {
        ViewSlideShow list = Robolectric.buildActivity(ViewSlideShow.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.textViewNoVideoMSG).getVisibility());
        assertNull(((GridView) list.findViewById(R.id.gridview_books)).getAdapter());
    }
}
