package jalsanor.hamastars.magicvr.Utility.Speech;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import jalsanor.hamastars.magicvr.Utility.ConstantValue;

/**
 * Voice recording on Robolectric's recorder, which hears nothing: the recording runs until its
 * time limit, when the speech detector stops it (before the wait's own limit, a second later).
 */
@RunWith(RobolectricTestRunner.class)
public class MicroPhoneUtilityTest {

    @Test(timeout = 5000)
    public void recordingStopsAtItsTimeLimit() {
        long start = System.currentTimeMillis();
        // A 500 ms limit. With silence, only the limit ends the recording.
        MicroPhoneUtility.startRecord(ConstantValue.TEMP_AUDIO_FOLDER_PATH + "voice.amr", 500);
        long elapsed = System.currentTimeMillis() - start;
        // The bound is at least the 500 ms limit and stays under the wait's own 1500 ms limit;
        // 1400 leaves 100 ms of slack.
        assertTrue(elapsed + " ms", elapsed >= 500 && elapsed < 1400);
        // startRecord creates the temporary audio folder.
        assertTrue(new File(ConstantValue.TEMP_AUDIO_FOLDER_PATH).isDirectory());
    }
}
