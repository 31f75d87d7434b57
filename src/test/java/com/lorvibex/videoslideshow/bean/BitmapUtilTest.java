/*
 * Checks two BitmapUtil scaling paths under Robolectric. The first decodes a large PNG from disk
 * against a target size; the second fits an in-memory bitmap into a box and keeps its aspect
 * ratio.
 */
package com.lorvibex.videoslideshow.bean;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lorvibex.videoslideshow.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {

    @Test
    public void largePhotosAreSampledDownWhileStillCoveringTheBounds() throws Exception {
        String photo = TestMedia.writePng(new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.png"),
                4000, 3000, Color.RED);
        Bitmap bitmap = BitmapUtil.getBitmapFromUri(RuntimeEnvironment.getApplication(), 320, 470, true, null, photo);
        // 1000x750 is 4000x3000 divided by 4. Dividing by 8 would give 500x375, whose height is
        // under 470.
        assertEquals("1000x750", bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void aWidePictureFitsToTheBoxWidth() {
        Bitmap wide = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        Bitmap fitted = BitmapUtil.fitToViewByRect(wide, 450, 300);
        // 450/1280 scales the height of 720 to 253.125, which is kept as 253. That height fits
        // within 300, so the width sets the scale.
        assertEquals("450x253", fitted.getWidth() + "x" + fitted.getHeight());
    }
}
