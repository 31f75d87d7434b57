/*
 * Tests GalleryAdapter's selection. Taps on a row's image toggle that bean's selected flag, and
 * getSelected and getImageList report the picks. selectAll sets or clears every flag. The adapter
 * works on the same GalleryBean objects the test holds, so their flags can be read directly.
 */
package com.lorvibex.videoslideshow.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.lorvibex.videoslideshow.bean.GalleryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import video.slideshow.maker.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryAdapterTest {

    @Test
    public void tapsAndSelectAllFollowTheSelectedFlags() {
        GalleryAdapter adapter = new GalleryAdapter(RuntimeEnvironment.getApplication());
        ArrayList<GalleryBean> beans = new ArrayList<>();
        for (String path : new String[] {"/sdcard/a.png", "/sdcard/b.png"}) {
            GalleryBean bean = new GalleryBean();
            bean.setSdcardPath(path);
            beans.add(bean);
        }
        adapter.addAll(beans);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Keeps the image views returned by getView so their click listeners can be fired later
        // without rebinding.
        View first = adapter.getView(0, null, parent).findViewById(R.id.imgQueue);
        View second = adapter.getView(1, null, parent).findViewById(R.id.imgQueue);
        assertFalse(adapter.isAnySelected());

        second.performClick();
        assertTrue(beans.get(1).isSelected());
        assertTrue(adapter.isAnySelected());
        assertFalse(adapter.isAllSelected());
        assertEquals(Collections.singletonList(beans.get(1)), adapter.getSelected());
        first.performClick();
        // Paths follow tap order, b then a, not adapter position.
        assertEquals(Arrays.asList("/sdcard/b.png", "/sdcard/a.png"), adapter.getImageList());
        assertTrue(adapter.isAllSelected());

        // A second tap clears the flag and drops that path from the list.
        second.performClick();
        assertFalse(beans.get(1).isSelected());
        assertEquals(Collections.singletonList("/sdcard/a.png"), adapter.getImageList());

        // selectAll(true) sets every flag, and a tap afterwards still toggles one bean off.
        adapter.selectAll(true);
        assertTrue(adapter.isAllSelected());
        assertEquals(2, adapter.getSelected().size());
        second.performClick();
        assertFalse(beans.get(1).isSelected());
        assertEquals(Collections.singletonList("/sdcard/a.png"), adapter.getImageList());
        adapter.selectAll(false);
        assertFalse(adapter.isAnySelected());
        assertTrue(adapter.getSelected().isEmpty());
        // After selectAll(false) a tap picks the first bean again, and the list holds its path
        // only once.
        first.performClick();
        assertEquals(Collections.singletonList("/sdcard/a.png"), adapter.getImageList());
    }
}
