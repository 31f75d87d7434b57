/*
 * Drives GalleryActivity under Robolectric against photos added through TestMedia. It covers album
 * listing and order, the grid for each album, the selection counter and the strip of chosen
 * pictures. It also covers the toast the Done button shows for too few pictures and the hand-off
 * of the chosen paths to SlideMakerActivity. After setup, Robolectric's close-guard errors are
 * scanned for anything GalleryView code left open.
 */
package com.lorvibex.videoslideshow.customgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvibex.videoslideshow.SlideMakerActivity;
import com.lorvibex.videoslideshow.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import video.slideshow.maker.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * Fails if any close-guard error has a stack frame from GalleryView or a nested class, since
     * the name prefix also matches GalleryView$Album. Errors raised only elsewhere are ignored.
     */
    private static void assertNoCursorLeftOpen() {
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            for (StackTraceElement at : open.getStackTrace()) {
                assertFalse(open.toString(), at.getClassName().startsWith(GalleryView.class.getName()));
            }
        }
    }

    @Test
    public void picksPhotosAcrossAlbumsAndOpensTheSlideMaker() throws Exception {
        // Six photos go into three albums. The Empty album's one entry has 0 and 0 as its last two
        // values, and its grid is later expected to show the no-image text.
        TestMedia.addPhoto("Camera", "c1", 1000, 300, 200);
        String camera2 = TestMedia.addPhoto("Camera", "c2", 3000, 200, 300);
        String trips1 = TestMedia.addPhoto("Trips", "t1", 2000, 300, 200);
        TestMedia.addPhoto("Trips", "t2", 4000, 300, 200);
        String trips3 = TestMedia.addPhoto("Trips", "t3", 5000, 300, 200);
        TestMedia.addPhoto("Empty", "e1", 6000, 0, 0);

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        ListView albums = gallery.findViewById(R.id.listViewImage);
        GridView grid = gallery.findViewById(R.id.gridGallery);
        TextView counter = gallery.findViewById(R.id.text_img_counter);
        // Three albums are listed as Camera, Empty, Trips, which is name order rather than picture
        // count.
        assertEquals(3, albums.getAdapter().getCount());
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((GalleryView.Album) albums.getAdapter().getItem(i)).getAlbumName();
        }
        assertEquals(Arrays.asList("Camera", "Empty", "Trips"), Arrays.asList(names));
        // Camera opens first although Trips has more pictures.
        assertTrue(((GalleryView.Album) albums.getAdapter().getItem(0)).isSelected());
        assertEquals(2, grid.getAdapter().getCount());

        // With one picture selected, Done shows the selection alert and the activity stays open,
        // so one picture is below what Done accepts.
        grid.performItemClick(null, 0, 0);
        assertEquals("1", counter.getText().toString());
        gallery.findViewById(R.id.imageDone1).performClick();
        assertEquals(gallery.getString(R.string.alertMsg_for_image_selection), ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.isFinishing());

        // Position 1 is the Empty album, whose grid shows the no-image view.
        albums.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.textview_no_gallery_image).getVisibility());
        albums.performItemClick(null, 2, 2);
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(((GalleryView.Album) albums.getAdapter().getItem(2)).isSelected());
        // Picks in Trips add to the Camera pick, so the counter reaches 3 across albums.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        assertEquals("3", counter.getText().toString());

        // Tapping the first picture in the strip takes it out.
        ViewGroup strip = (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.hListView1)).getChildAt(0);
        // The strip holds one child for each selected picture, in selection order, so child 0 is
        // the Camera pick.
        assertEquals(3, strip.getChildCount());
        strip.getChildAt(0).performClick();
        assertEquals("2", counter.getText().toString());
        assertEquals(2, strip.getChildCount());

        gallery.findViewById(R.id.imageDone1).performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SlideMakerActivity.class.getName(), next.getComponent().getClassName());
        // Grids list photos in descending order of the third addPhoto value, so Trips position 0
        // is t3 and position 2 is t1. With the Camera pick removed, the list keeps selection
        // order.
        assertEquals(Arrays.asList(trips3, trips1), next.getStringArrayListExtra("arrayList"));
        assertTrue(gallery.isFinishing());
        assertNoCursorLeftOpen();
    }

    /**
     * With only a Trips album and no Camera album, this path must still leave no close-guard error
     * from GalleryView.
     */
    @Test
    public void countingAlbumsWithoutCameraLeavesNoCursorOpen() throws Exception {
        TestMedia.addPhoto("Trips", "t1", 1000, 300, 200);
        Robolectric.buildActivity(GalleryActivity.class).setup();
        assertNoCursorLeftOpen();
    }

    @Test
    public void backClosesThePicker() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // With no photos added the album list is empty, and back still finishes the activity.
        assertEquals(0, ((ListView) gallery.findViewById(R.id.listViewImage)).getAdapter().getCount());
        gallery.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(gallery.isFinishing());
    }
}
