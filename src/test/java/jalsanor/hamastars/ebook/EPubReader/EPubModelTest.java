/*
 * Robolectric tests of the EPUB reader's model on books placed in a temporary folder: open()
 * rebuilds the static EPubReader.ePubBookProperty as the reader does, and the tests check its page
 * lists, layout flag, cover, table of contents, the word index built on a background thread, and
 * note files written and read back through their SAX parsers.
 */
package jalsanor.hamastars.ebook.EPubReader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.helpers.DefaultHandler;

import jalsanor.hamastars.ebook.EPubReader.Controller.EPubController;
import jalsanor.hamastars.ebook.EPubReader.Database.EPubBookSearchData;
import jalsanor.hamastars.ebook.EPubReader.Database.EPubDatabaseOperation;
import jalsanor.hamastars.ebook.EPubReader.Loader.FixedLayoutNoteXmlParser;
import jalsanor.hamastars.ebook.EPubReader.Loader.ReFlowableNoteXmlParser;
import jalsanor.hamastars.ebook.EPubReader.Loader.TableOfContentParser;
import jalsanor.hamastars.ebook.Loader.Unzipper;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

@RunWith(RobolectricTestRunner.class)
public class EPubModelTest {
	/**
	 * JUnit makes a new folder before each test and deletes it after, so books placed by one test
	 * never reach another.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();

	/** Puts a test book in place and reads it as EPubReader.onCreate does with its "filePath" extra. */
	private EPubBookProperty open(String name) throws Exception {
		File folder = EPubBooks.place(name, new File(temp.getRoot(), name));
		EPubGlobalValue.initial(app);
		// Each call replaces the static property, so only the book opened last is the current one.
		EPubReader.ePubBookProperty = new EPubBookProperty();
		EPubReader.ePubBookProperty.setBookFolderPath(folder.getPath());
		EPubReader.ePubBookProperty.opfParse();
		EPubReader.ePubBookProperty.setPageUrlList();
		// Runs last: getToc is passed no book, so it depends on the static property being set and
		// parsed above.
		EPubReader.ePubBookProperty.tocResult = TableOfContentParser.getToc();
		return EPubReader.ePubBookProperty;
	}

	private String path(String file) {
		return new File(temp.getRoot(), file).getPath();
	}

	@Test
	public void anEpub2BookIsReadFromItsContainerAndOpfWithItsCover() throws Exception {
		EPubBookProperty book = open("epub2");

		// The spine writes chapter 2 as "chapter%202.xhtml"; the expected path has the space
		// decoded, and the linear="no" notes page still counts as a page.
		List<String> pages = Arrays.asList(path("epub2/OEBPS/ch1.xhtml"), path("epub2/OEBPS/chapter 2.xhtml"), path("epub2/OEBPS/notes.xhtml"));
		assertEquals(pages, book.getPageUrlList());
		assertEquals(pages, book.getAllPageUrlList());
		assertFalse(book.isFixedLayout);
		assertEquals(1, EPubUtility.urlToFilePageIndex("file://" + pages.get(1) + "#top"));
		assertEquals(path("epub2/OEBPS/images/cover.png"), EPubUtility.getCoverPath(path("epub2") + "/"));

		book = open("fixed");
		assertTrue(book.isFixedLayout);
		assertEquals(Arrays.asList(path("fixed/OPS/p1.xhtml"), path("fixed/OPS/p2.xhtml")), book.getPageUrlList());
	}

	/** As the EPUB download does: the archive copied to <folder>/<folder>.epub, then unzipped keeping the names. */
	@Test
	public void aDownloadedEpubKeepsItsFileNamesAndItsCoverGoesToTheShelf() throws Exception {
		File folder = new File(temp.getRoot(), "Sea");
		Unzipper unzipper = new Unzipper(app);
		unzipper.setPath(EPubBooks.zip("epub3", new File(folder, "Sea.epub")).getPath());
		unzipper.singleunZipFile(folder.getPath(), false);
		// The unzip runs on its own thread; joining each live thread whose class name ends in
		// UnzipThreadNonSyn makes the files exist before the checks.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().endsWith("UnzipThreadNonSyn")) {
				thread.join();
			}
		}

		assertTrue(new File(folder, "META-INF/container.xml").exists());
		assertTrue(new File(folder, "EPUB/text/c1.xhtml").exists());
		// The cover also lands in Resource/TitlePage.dat, byte for byte the book's cover.png.
		assertArrayEquals(Files.readAllBytes(new File(EPubBooks.source("epub3"), "EPUB/images/cover.png").toPath()),
				Files.readAllBytes(new File(folder, "Resource/TitlePage.dat").toPath()));
	}

	/**
	 * One line per entry, "Level Title -> Href"; a heading without a link, such as Part One, shows
	 * an empty Href after the arrow.
	 */
	private static String describe(List<HashMap<String, Object>> toc) {
		StringBuilder text = new StringBuilder();
		for (HashMap<String, Object> entry : toc) {
			text.append(entry.get("Level")).append(' ').append(entry.get("Title")).append(" -> ").append(entry.get("Href")).append('\n');
		}
		return text.toString();
	}

	@Test
	public void theTableOfContentsComesFromTheNcxOrTheNavDocument() throws Exception {
		String ncx = describe(open("epub2").tocResult);
		assertEquals("0 Chapter 1 -> " + path("epub2/OEBPS/ch1.xhtml") + "\n"
				+ "1 The second whale -> " + path("epub2/OEBPS/ch1.xhtml") + "#second\n"
				+ "0 Chapter 2 -> " + path("epub2/OEBPS/chapter 2.xhtml") + "\n", ncx);

		String nav = describe(open("epub3").tocResult);
		assertEquals("0 Part One -> \n"
				+ "1 The Shore -> " + path("epub3/EPUB/text/c1.xhtml") + "\n"
				+ "1 The Deep -> " + path("epub3/EPUB/text/c2.xhtml") + "#deep\n", nav);
	}

	/** The word is found in the text only: not in a page's head (notes.xhtml's title) nor in a tag (class="whale"). */
	@Test
	public void theSearchIndexGivesEachPlaceOfAWordWithItsPage() throws Exception {
		open("epub2");
		EPubGlobalValue.bookTableName = "Book7";
		EPubDatabaseOperation index = EPubDatabaseOperation.getSelf();
		index.startIndexThread();
		// Polls every 10 ms until the index thread clears its flag; there is no timeout, so a
		// thread that never ends hangs the test.
		while (index.isThreadEnabled) {
			Thread.sleep(10);
		}

		List<String> hits = new ArrayList<String>();
		// Searching for "WHALE" finds "whale" and "Whale", so matching ignores case.
		for (EPubBookSearchData hit : index.getWordMatches(GlobalSetting.ePubDatabaseOpenHelper, "WHALE")) {
			hits.add(hit.pageIndex + ":" + hit.matchNumber + " " + new File(hit.filePath).getName() + " [" + hit.text + "]");
		}
		// matchNumber counts hits within one page: ch1 has 0 and 1, and chapter 2 starts again at
		// 0.
		assertEquals(Arrays.asList("0:0 ch1.xhtml [ Call me Ishmael. A whale swam near the ship.]",
				"0:1 ch1.xhtml [hip.1 Then a second whale came.]",
				"1:0 chapter 2.xhtml [Chapter 2 The White Whale.]"), hits);
		assertEquals(3, index.lastestLoadingPageIndex);
	}

	private static HashMap<String, Object> record(Object... keysAndValues) {
		HashMap<String, Object> record = new HashMap<String, Object>();
		// Arguments alternate key then value; each key must be a String, and an odd count throws
		// on the missing value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			record.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return record;
	}

	private static <T extends DefaultHandler> T read(File file, T handler) throws Exception {
		// A new parser per call; the handler is returned so its dictionary can be read in the same
		// expression.
		SAXParserFactory.newInstance().newSAXParser().parse(file, handler);
		return handler;
	}

	/** The dictionary as text, point arrays included. */
	private static String show(HashMap<String, List<HashMap<String, Object>>> notes) {
		// TreeMaps sort pages and keys so the text does not depend on HashMap order.
		Map<String, List<Map<String, String>>> shown = new TreeMap<String, List<Map<String, String>>>();
		for (String page : notes.keySet()) {
			List<Map<String, String>> records = new ArrayList<Map<String, String>>();
			for (HashMap<String, Object> record : notes.get(page)) {
				Map<String, String> fields = new TreeMap<String, String>();
				for (String key : record.keySet()) {
					Object value = record.get(key);
					// Arrays lack content equality, so new int[] {5, 6} becomes "[5, 6]" and a
					// list of arrays goes through deepToString; other values use toString, so true
					// and "true" look alike.
					fields.put(key, value instanceof int[] ? Arrays.toString((int[]) value)
							: value instanceof List ? Arrays.deepToString(((List<?>) value).toArray()) : value.toString());
				}
				records.add(fields);
			}
			shown.put(page, records);
		}
		return shown.toString();
	}

	@Test
	public void noteFilesAreWrittenAndReadBackForBothLayouts() throws Exception {
		HashMap<String, List<HashMap<String, Object>>> reflowable = new HashMap<String, List<HashMap<String, Object>>>();
		// The text holds a newline, & and <b>, which must survive XML escaping; hl_2 has empty
		// text and no offsets.
		reflowable.put("OEBPS/ch1.xhtml", Arrays.asList(record("Identifier", "hl_1", "NoteText", "two\nlines & <b>", "Start", "12", "End", "30"),
				record("Identifier", "hl_2", "NoteText", "")));
		reflowable.put("OEBPS/chapter 2.xhtml", Arrays.asList(record("Identifier", "hl_3", "NoteText", "鯨")));
		File file = temp.newFile("downloadSaveFile.xml");
		EPubController.writeReFlowableNote(reflowable, file.getPath());
		// Every value here is a string, so the dictionaries compare directly.
		assertEquals(reflowable, read(file, new ReFlowableNoteXmlParser(app)).getNoteDictionary());

		HashMap<String, List<HashMap<String, Object>>> fixed = new HashMap<String, List<HashMap<String, Object>>>();
		fixed.put("0", Arrays.asList(record("Type", "StickyDraw", "Identifier", "d1", "Color", "#FF0000",
				"StickyDraw.IntegerPathList", Arrays.asList(new int[] { 10, 20, 30, 40 }, new int[] { 5, 6 }))));
		fixed.put("1", Arrays.asList(record("Type", "StickyText", "Identifier", "s1", "Text", "hello",
				"StickyViewVisibility", true, "Points", new int[] { 100, 50 })));
		// Overwrites the reflowable notes in the same file.
		EPubController.writeFixedLayoutNote(fixed, file.getPath());
		// Compared as text through show, since the point arrays would not be equal as objects.
		assertEquals(show(fixed), show(read(file, new FixedLayoutNoteXmlParser(app)).getNoteDictionary()));
	}
}
