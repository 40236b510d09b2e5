/*
 * Writes subtitle files in two languages into a freshly installed sample book. It then opens the
 * book through OpenBookOperation, as the bookcase does, and checks that the shown subtitle follows
 * page jumps and switches language on a tap. The database must be initialised before startBook.
 * The intent startBook sends is handed to SampleBook.show, which waits until Main.controller
 * exists.
 */
package jalsanor.hamastars.ebook.SubTitle;

import static norlemex.clibrary.LaunchFixture.tap;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.bookcaseView.OpenBookOperation;
import jalsanor.hamastars.ebook.utility.Utility;
import norlemex.clibrary.Screens;

/** The subtitles of the sample book's pages (Subtitle.tw.xml, Subtitle.en.xml in its folder), opened from the bookcase. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class SubtitleTest {

	@After
	public void reset() {
		// The flag is static and outlives the activity, so it is cleared for the next test.
		Main.hasSubtitle = false;
	}

	private static void write(File book, String language, String first, String second) throws Exception {
		// Each file holds pages 0 and 1, the two pages the test moves between, and the language
		// code goes into both the file name and the Language attribute.
		Files.write(new File(book, "Subtitle." + language + ".xml").toPath(), ("<Subtitle Language=\"" + language + "\"><Page Index=\"0\">" + first
				+ "</Page>\n<Page Index=\"1\">" + second + "</Page></Subtitle>").getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void theSubtitleFollowsThePageAndATapSwitchesItsLanguage() throws Exception {
		File book = SampleBook.install();
		write(book, "tw", "第一頁的字幕", "第二頁的字幕");
		write(book, "en", "First page", "Second page");
		// opened as the bookcase opens it
		Context context = RuntimeEnvironment.getApplication();
		Utility.initSQLite(context, false, jalsanor.hamastars.ebook.Loader.Config.dbName);
		// Robolectric does not launch activities itself, so the intent startBook sends is taken
		// from the application's shadow on the next line and built into Main there.
		OpenBookOperation.getSelf().startBook(context, book.getPath(), null);
		Main main = SampleBook.show(shadowOf((ContextWrapper) context).getNextStartedActivity()).get();
		assertTrue(Screens.texts(main).contains("第一頁的字幕"));
		Main.controller.jumpPage(1);
		assertTrue(Screens.texts(main).contains("第二頁的字幕"));
		// A tap on the subtitle switches its language: tw to en here, and the second tap below
		// goes back to tw.
		tap(main.getWindow().getDecorView(), "第二頁的字幕");
		assertTrue(Screens.texts(main).contains("Second page"));
		tap(main.getWindow().getDecorView(), "Second page");
		assertTrue(Screens.texts(main).contains("第二頁的字幕"));
	}
}
