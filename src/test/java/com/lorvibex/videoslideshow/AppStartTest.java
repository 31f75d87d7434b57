/*
 * Checks that the application leaves an ffmpeg binary in its cache directory with mode 755 that
 * answers -version. It then resolves the launcher activity from the package manager as a device
 * would, starts it, and checks that it is MainActivity. The bottom label must read About Ads with
 * one underline span, and the two buttons must open the gallery and the slideshow list.
 * TestMedia.run puts the exit code and a newline before the output, which is why expected strings
 * begin with "0\n".
 */
package com.lorvibex.videoslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.lorvibex.videoslideshow.customgallery.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import video.slideshow.maker.R;

/** Starts the app as a device's launcher does; `mvn test -Dtest=AppStartTest` is the start command. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsTheMainScreen() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        File ffmpeg = new File(app.getCacheDir(), "ffmpeg");
        assertTrue(ffmpeg.canExecute());
        // Wait for the app's chmod, which runs on its own, to give others execute rights.
        String mode = "";
        // Polls up to 100 times, 50 ms apart (about five seconds), until stat exits with 0 and
        // reports a mode whose last digit is 5 or 7. The assertion after the loop then demands
        // exactly 755.
        for (int i = 0; i < 100 && !mode.matches("0\n..[57]\n"); i++, Thread.sleep(50)) {
            mode = TestMedia.run("stat", "-c", "%a", ffmpeg.getPath());
        }
        assertEquals("0\n755\n", mode);
        String version = TestMedia.run(ffmpeg.getPath(), "-version");
        // The version output is passed as the assertion message, so a failed start shows what
        // ffmpeg printed.
        assertTrue(version, version.startsWith("0\nffmpeg version"));

        // Uses the package manager's launch intent instead of naming MainActivity, so the
        // manifest's launcher entry is tested too.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(MainActivity.class, main.getClass());

        TextView label = main.findViewById(R.id.bottom_label);
        assertEquals("About Ads", label.getText().toString());
        Spanned text = (Spanned) label.getText();
        assertEquals(1, text.getSpans(0, text.length(), UnderlineSpan.class).length);

        main.findViewById(R.id.add_photos).performClick();
        // getNextStartedActivity removes the intent it returns, so the second check sees only what
        // the second click started.
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.view_slideshows).performClick();
        assertEquals(ViewSlideShow.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
