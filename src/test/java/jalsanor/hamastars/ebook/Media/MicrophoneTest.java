package jalsanor.hamastars.ebook.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.view.View;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.WhiteBoardObject.ErasingPictureObject;
import jalsanor.hamastars.ebook.bookcaseView.BookcaseTest;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import norlemex.clibrary.LaunchFixture;

/**
 * The microphone in the open sample book: a blow plays a page's Blow animation set (Robolectric's
 * AudioRecord hears what the test makes it hear, at the pace of 8 kHz), and the recording panel
 * records the voice (Robolectric's MediaRecorder keeps the recorder's state).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class MicrophoneTest {
	private ActivityController<Main> main;
	/**
	 * volatile because the recording thread reads it while the test thread changes it.
	 */
	private volatile boolean blowing;

	@Before
	public void installBook() throws Exception {
		GlobalSetting.Lang = "ENG";
		SampleBook.install();
	}

	@After
	public void closeBook() {
		main.destroy();
		// Lang is static, so it is reset to CHT, the value other tests expect.
		GlobalSetting.Lang = "CHT";
	}

	@Test
	public void aBlowIntoTheMicrophonePlaysThePagesBlowAnimation() throws Exception {
		// Sleeping size / 8 ms paces the reads at 8 samples per ms, the 8 kHz rate: 800 samples
		// take 100 ms.
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(size / 8);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				// Only the first sample is set. 30000, near the short maximum of 32767, counts as
				// a blow, and 300 does not.
				buffer[offset] = (short) (blowing ? 30000 : 300);
				return size;
			}
		});
		// slice-6 moves scratch-1 when blown at
		SampleBook.edit("<AnimationSet Name=\"move-scratch\">", "<AnimationSet Name=\"move-scratch\" Trigger=\"Blow\">");
		main = SampleBook.start(SampleBook.at(5));
		View scratch = BookcaseTest.first(Main.controller.ProcedureSliceList.get(5).motherboard, ErasingPictureObject.class);
		MicroPhoneController microphone = Main.controller.audioObject;
		assertNotNull(microphone);
		// what it hears is not loud enough
		Thread.sleep(600);
		// Runs what the recording thread posted to the main thread before the position is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(0, scratch.getTranslationX(), 0);

		blowing = true;
		// from (100, 100) to (700, 100)
		BookcaseTest.await(() -> scratch.getTranslationX() == 600);
		blowing = false;
		// leaving the page stops the listening
		Main.controller.jumpPage(0);
		assertNull(Main.controller.audioObject);
		// The timeout makes a thread that does not stop fail the test rather than hang it.
		microphone.recordThread.join(2000);
		assertFalse(microphone.recordThread.isAlive());
	}

	@Test
	public void theRecordingPanelRecordsTheVoiceIntoTheBook() throws Exception {
		main = SampleBook.start(null);
		// the toolbar's recording button shows the panel
		SampleBook.tap(17);
		LaunchFixture.tap(main.get().getWindow().getDecorView(), "Start");
		MediaRecorderClass recording = Main.controller.mediaRecorder;
		ShadowMediaRecorder recorder = shadowOf(recording.mediaRecorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		// Recordings are written to the Recording folder under the target directory.
		assertEquals(new File(jalsanor.hamastars.ebook.Loader.Config.getTargetDirectoryPath(), "Recording").getPath(), new File(recorder.getOutputPath()).getParent());

		LaunchFixture.tap(main.get().getWindow().getDecorView(), "Stop");
		// Stop releases the recorder and clears the controller's reference to it.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertNull(Main.controller.mediaRecorder);

		// the toolbar's button released while recording: the recording ends with the panel
		LaunchFixture.tap(main.get().getWindow().getDecorView(), "Start");
		recorder = shadowOf(Main.controller.mediaRecorder.mediaRecorder);
		SampleBook.tap(17);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertNull(Main.controller.mediaRecorder);
		// The panel has closed, so its Start button is gone.
		assertTrue(LaunchFixture.find(main.get().getWindow().getDecorView(), "Start", 0) == null);
	}
}
