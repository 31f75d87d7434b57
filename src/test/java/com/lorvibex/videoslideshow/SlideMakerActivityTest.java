/*
 * Runs SlideMakerActivity end to end on real files. Two picked PNGs on external storage feed frame
 * paging in the pager, then rendering. The results are checked through the scratch images under
 * VideoSlideShow, the finished mp4 handed to VideoPlayerActivity, and a frame pulled from it with
 * ffmpeg. A second test feeds the activity the intent FrameSelectionScreen starts when nothing is
 * picked. It checks that a failing ffmpeg, and then a missing one, each end with no toast, no
 * finish and no player start.
 */
package com.lorvibex.videoslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.lorvibex.videoslideshow.customgallery.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import video.slideshow.maker.R;

@RunWith(RobolectricTestRunner.class)
public class SlideMakerActivityTest {

    @Test
    public void makesAVideoOfTwoPicturesOnTheChosenBackground() throws Exception {
        File external = Environment.getExternalStorageDirectory();
        // The "arrayList" extra carries file paths; writePng returns each path after writing its
        // file.
        ArrayList<String> picked = new ArrayList<>();
        picked.add(TestMedia.writePng(new File(external, "DCIM/a.png"), 1200, 900, Color.BLUE));
        picked.add(TestMedia.writePng(new File(external, "DCIM/b.png"), 300, 700, Color.WHITE));
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("video.slideshow.maker", SlideMakerActivity.class.getName());
        intent.putExtra("arrayList", picked);
        SlideMakerActivity maker = Robolectric.buildActivity(SlideMakerActivity.class, intent).setup().get();

        ViewPager pager = maker.findViewById(R.id.pager);
        // There are six background frames. onPrevious at page 0 stays at 0, and seven onNext calls
        // stop at the last page, 5, so paging clamps at both ends instead of wrapping.
        assertEquals(6, pager.getAdapter().getCount());
        maker.onPrevious(null);
        assertEquals(0, pager.getCurrentItem());
        for (int i = 0; i < 7; i++) {
            maker.onNext(null);
        }
        assertEquals(5, pager.getCurrentItem());
        maker.onPrevious(null);
        maker.onPrevious(null);
        // Page 3 is the background used for rendering, checked later through the corner colour of
        // a video frame.
        assertEquals(3, pager.getCurrentItem());

        maker.onDoneFrameClick(null);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Processing Images", shadowOf(progress).getMessage().toString());
        // Waits until the progress dialog has been replaced by another dialog, the processing one
        // with the running animation.
        TestMedia.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));

        Dialog processing = ShadowDialog.getLatestDialog();
        ImageView animation = processing.findViewById(R.id.progress_circular);
        assertTrue(((AnimationDrawable) animation.getDrawable()).isRunning());
        File scratch = new File(external, "VideoSlideShow");
        BitmapFactory.Options background = new BitmapFactory.Options();
        background.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(scratch, "BackgroundImages/BGImage.png").getPath(), background);
        // The background is written 640 pixels wide, matching the 640x360 video checked below.
        assertEquals(640, background.outWidth);
        BitmapFactory.Options image = new BitmapFactory.Options();
        image.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(scratch, "Selected Images/Image0.png").getPath(), image);
        // Both pictures keep their aspect ratio at a height of 251. The 1200x900 blue one becomes
        // 335x251 (1200 × 251 / 900 = 334.7). The 300x700 white one becomes 108x251 (300 × 251 /
        // 700 = 107.6).
        assertEquals("335x251", image.outWidth + "x" + image.outHeight);
        BitmapFactory.decodeFile(new File(scratch, "Selected Images/Image1.png").getPath(), image);
        assertEquals("108x251", image.outWidth + "x" + image.outHeight);

        // The remaining checks rely on rendering being complete: the success toast, the scratch
        // folder gone and the player started.
        TestMedia.await(maker::isFinishing);
        assertEquals("Successfully Created", ShadowToast.getTextOfLatestToast());
        assertFalse(scratch.exists());
        Intent player = shadowOf(maker).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        File video = new File(player.getStringExtra("videoPath"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "liveOakVideos/VideoSlideShow"), video.getParentFile());
        assertTrue(video.getName().matches("\\d{13}\\.mp4"));
        // probe gives width x height and the duration rounded to whole seconds, so the video is
        // 640x360 and about ten seconds long.
        assertEquals("640x360 10", TestMedia.probe(video.getPath()));
        // The corner shows the chosen background, bg_gift's orange.
        File frame = new File(external, "frame.png");
        // Takes one frame at the one-second mark into frame.png. The colour test below uses
        // margins because lossy video encoding shifts colours.
        TestMedia.run("ffmpeg", "-ss", "1", "-i", video.getPath(), "-frames:v", "1", frame.getPath());
        int corner = BitmapFactory.decodeFile(frame.getPath()).getPixel(0, 0);
        assertTrue(Color.red(corner) > 220 && Math.abs(Color.green(corner) - 165) < 20 && Color.blue(corner) < 40);
    }

    @Test
    public void aFailedRenderIsNotShownAsSuccess() throws Exception {
        FrameSelectionScreen frames = Robolectric.buildActivity(FrameSelectionScreen.class).setup().get();
        // The intent the frame screen starts on done, with nothing picked, is reused for both
        // runs.
        frames.onDoneFrameClick(null);
        Intent noPictures = shadowOf(frames).getNextStartedActivity();
        // ffmpeg first exits with an error (no pictures), then cannot start at all.
        for (int run = 0; run < 2; run++) {
            SlideMakerActivity maker = Robolectric.buildActivity(SlideMakerActivity.class, noPictures).setup().get();
            maker.onDoneFrameClick(null);
            // Waits until the latest dialog is neither the progress dialog nor showing, that is,
            // processing ended and its dialog was dismissed.
            TestMedia.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                    && !ShadowDialog.getLatestDialog().isShowing());
            // A null latest toast means no toast of any kind was shown so far in this test.
            assertNull(ShadowToast.getTextOfLatestToast());
            assertFalse(maker.isFinishing());
            assertNull(shadowOf(maker).getNextStartedActivity());
            new File(maker.getCacheDir(), "ffmpeg").delete();
        }
    }
}
