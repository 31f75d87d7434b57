/*
 * Drives MainActivity under Robolectric through four cases: the back-press exit dialog filled from
 * an app list served by a local HTTP server, and the back press when no list can be fetched. It
 * also checks the About Ads link and the AppRater prompt across repeated launches. Launches within
 * one test share the application's preferences, which is how the rate test counts launches.
 * Waiting goes through TestMedia.await, which idles the main looper until a condition holds or two
 * minutes pass.
 */
package com.lorvibex.videoslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import exitapps.ExitAppsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import video.slideshow.maker.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Clears Robolectric's dialog record first, so the wait sees only a dialog shown by this back
     * press and not one left over from an earlier call.
     */
    private static AlertDialog exitDialog(MainActivity main) throws InterruptedException {
        ShadowAlertDialog.reset();
        main.onBackPressed();
        // Waits instead of reading at once, because the dialog need not be showing when
        // onBackPressed returns.
        TestMedia.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void exitDialogShowsThePromotedApps() throws Exception {
        // The server is stopped in finally, so a failed assertion does not leave it running for
        // later tests.
        HttpServer server = ExitAppsServer.start(new File("stubs/exit-apps"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AlertDialog dialog = exitDialog(main);
            assertEquals("Photo Editor", ((TextView) dialog.findViewById(R.id.app1name)).getText().toString());
            assertEquals("Music Player", ((TextView) dialog.findViewById(R.id.app4name)).getText().toString());
            LoaderImageView app2 = dialog.findViewById(R.id.app2);
            // The icon loads asynchronously; await idles the main looper until the view holds a
            // BitmapDrawable.
            TestMedia.await(() -> app2.getDrawable() instanceof BitmapDrawable);
            Bitmap image = ((BitmapDrawable) app2.getDrawable()).getBitmap();
            // Checks an actual loaded pixel, not just that some drawable is set, and then that an
            // animation is attached to the icon.
            assertEquals(0xFF4CAF50, image.getPixel(0, 0));
            assertNotNull(app2.getAnimation());

            // Clicking a promoted icon opens that app's store page through a market: URI built
            // from its package name.
            app2.performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("market://details?id=com.example.moviemaker", open.getDataString());

            // Cancel only closes the dialog; the activity keeps running until Exit is chosen in a
            // fresh dialog.
            dialog.findViewById(R.id.cancel).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(main.isFinishing());
            exitDialog(main).findViewById(R.id.exit).performClick();
            assertTrue(main.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void backLeavesWhenTheAppListCannotBeHad() throws Exception {
        // No server is started here, so the app list cannot be fetched, and back must still end
        // with the activity finishing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        TestMedia.await(main::isFinishing);
    }

    @Test
    public void aboutAdsOpensTheAdInfoPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bottom_label).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.adinfo.example/adcross.html", open.getDataString());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static MainActivity launch() {
        // Resets the dialog record before each launch, so a null latest dialog afterwards means
        // this launch showed no rate prompt.
        ShadowAlertDialog.reset();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper lets the click's listener and the dismissal run before the next
        // launch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratePromptFromTheFifthLaunchUntilRatedOrDeclined() {
        // Launches one to four show no prompt; the fifth stores count 5 and prompts.
        for (int i = 1; i < 5; i++) {
            launch();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        launch();
        // Later leaves the flag clear, so the sixth launch prompts again; No thanks sets the flag,
        // and the seventh launch shows nothing.
        answer(DialogInterface.BUTTON_NEUTRAL);
        launch();
        answer(DialogInterface.BUTTON_NEGATIVE);
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // This launch runs while the flag is still set, so it neither counts nor prompts. Clearing
        // afterwards leaves count 0, the loop raises it to 4, and the next launch reaches 5.
        launch().getSharedPreferences("apprater", 0).edit().clear().commit();
        for (int i = 1; i < 5; i++) {
            launch();
        }
        MainActivity main = launch();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=video.slideshow.maker", shadowOf(main).getNextStartedActivity().getDataString());
        // Rate set the flag as well, so no prompt follows.
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
