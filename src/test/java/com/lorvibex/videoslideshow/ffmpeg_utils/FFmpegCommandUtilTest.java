/*
 * Runs the commands that FFmpegCommandUtil builds and checks the videos they produce.
 * TestMedia.run executes a command and returns text starting with "0\n" on success.
 * TestMedia.probe reports the output's width by height followed by its length.
 */
package com.lorvibex.videoslideshow.ffmpeg_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.lorvibex.videoslideshow.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/** The commands run through the app's cacheDir/ffmpeg, which hands them on to Debian's ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class FFmpegCommandUtilTest {

    private final File dir = RuntimeEnvironment.getApplication().getFilesDir();
    /**
     * JUnit makes a new test instance per method, so each test gets its own util.
     */
    private final FFmpegCommandUtil util = new FFmpegCommandUtil(RuntimeEnvironment.getApplication());

    @Test
    public void chainsThreePicturesFiveSecondsEach() throws Exception {
        String background = TestMedia.writePng(new File(dir, "bg.png"), 640, 360, Color.GREEN);
        ArrayList<String> pictures = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // The pictures are 200, 250 and 300 wide at height 150, all smaller than the 640x360
            // background.
            pictures.add(TestMedia.writePng(new File(dir, i + ".png"), 200 + 50 * i, 150, Color.RED));
        }
        String output = new File(dir, "three.mp4").getPath();
        String result = TestMedia.run(util.moveImageFrom2(background, pictures, output));
        assertTrue(result, result.startsWith("0\n"));
        // The video takes the background's 640x360 and lasts 15 seconds, three pictures at five
        // seconds each.
        assertEquals("640x360 15", TestMedia.probe(output));
    }

    @Test
    public void stillsTakeTheGivenSizeRoundedUpToEven() throws Exception {
        String still = TestMedia.writePng(new File(dir, "still.png"), 400, 300, Color.BLUE);
        String audio = new File(dir, "tone.wav").getPath();
        // Makes a three-second sine tone with ffmpeg's lavfi source to serve as the audio input.
        TestMedia.run("ffmpeg", "-f", "lavfi", "-i", "sine=duration=3", audio);
        String output = new File(dir, "still.mp4").getPath();
        String result = TestMedia.run(util.createIndividualVideoWithAudio(still, audio, 481, 321, output));
        assertTrue(result, result.startsWith("0\n"));
        // 481x321 rounds up to 482x322. With audio only the size is checked.
        assertTrue(TestMedia.probe(output).startsWith("482x322 "));
        result = TestMedia.run(util.createIndividualVideoWithOutAudio(still, 481, 321, output));
        assertTrue(result, result.startsWith("0\n"));
        // Without audio the still lasts five seconds at the same even size.
        assertEquals("482x322 5", TestMedia.probe(output));
    }
}
