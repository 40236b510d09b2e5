/*
 * Installs the sample book before each test and reads its files through the parsers the reader
 * uses, each fed through MarqueeXMLParserTest.parse: index.dat for pages, sizes, thumbnails,
 * objects and animations; bookmark.dat for the nested outline and the rows PDFMenuAdapter builds
 * from it; and bookSetting.dat for bookmarks and hidden pages, saved and reloaded through
 * BookSettingController. Two tests instead parse small inline projects, to check an object with an
 * empty event list and how AffectTable judges a tapped group complete.
 */
package jalsanor.hamastars.ebook.Loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jalsanor.hamastars.ebook.AffectTable;
import jalsanor.hamastars.ebook.ExpandAnimation;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.MouseDragDropProcedureSlice;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.WhiteBoardObject.Animation.Animation;
import jalsanor.hamastars.ebook.WhiteBoardObject.Animation.AnimationGroup;
import jalsanor.hamastars.ebook.WhiteBoardObject.Animation.AnimationSet;
import jalsanor.hamastars.ebook.Loader.booksetting.BookSettingController;
import jalsanor.hamastars.ebook.Loader.booksetting.BookSettingXmlParser;

/** The sample book's files read as Main reads them: the index, the PDF outline and the book settings. */
@RunWith(RobolectricTestRunner.class)
public class BookDataTest {
    /**
     * Robolectric's application context, shared by every parser, loader and controller below.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Folder the sample book was installed into, set anew by installBook before each test; the
     * settings test writes back into it.
     */
    private File book;

    @Before
    public void installBook() throws Exception {
        book = SampleBook.install();
    }

    @Test
    public void theIndexGivesThePagesTheirSizesImagesAndObjects() throws Exception {
        IndexXmlPaser index = new IndexXmlPaser(context);
        MarqueeXMLParserTest.parse(new FileInputStream(new File(book, "index.dat")), index);
        Loader loader = new Loader(context);

        // The version is read from the static Config after the parse, not from the parser object.
        assertEquals("1.6", Config.indexXmlVersion);
        assertEquals(1024, index.getMotherBoardWidth());
        assertEquals(768, index.getMotherBoardHeight());
        assertEquals(3, index.getThumbnailList().size());
        List<GeneralProcedureSlice> slices = index.getProcedureSliceList();
        // Eleven slices are parsed, but only the first three are checked one by one below.
        assertEquals(11, slices.size());
        for (int i = 0; i < 3; i++) {
            GeneralProcedureSlice slice = slices.get(i);
            assertEquals(i, slice.sliceIndex);
            assertEquals("slice-" + (i + 1), slice.sliceIdentifier);
            assertEquals("1024", slice.motherboardDictionary.get("Bounds.Size.Width"));
            // The first five characters of the SliceThumbnail value are dropped, and the rest must
            // be a key of the thumbnail map.
            assertTrue(index.getThumbnailList().containsKey(slice.procedureSliceDictionary.get("SliceThumbnail").toString().substring(5)));
            // the page image the section names is in the book folder
            assertEquals(64, loader.LoadImage(slice.sectionDictionary.get("ImageFileName").toString()).getWidth());
        }

        // On the first page the whiteboard list is empty, while the interaction list and animation
        // group are null rather than empty, so callers must test for null.
        assertTrue(slices.get(0).whiteboardObjectDictionaryArray.isEmpty());
        assertNull(slices.get(0).interactionObjectDictionaryArray);
        assertNull(slices.get(0).animationGroup);

        GeneralProcedureSlice animated = slices.get(1);
        assertEquals("rect-1", animated.whiteboardObjectDictionaryArray.get(0).get("Identifier"));
        AnimationGroup group = animated.animationGroup;
        assertEquals(1.6f, group.version, 0f);
        AnimationSet set = group.animationSetArray.get(0);
        assertEquals("move-rect", set.attributes.get("Name"));
        Animation animation = set.animationListArray.get(0).animationArray.get(0);
        assertEquals("rect-1", animation.attributes.get("TargetIdentifier"));
        assertEquals(1, animation.animationPaths.size());
        // Control point index 1 is the path's second point; its X is kept as the string "700", not
        // a number.
        assertEquals("700", animation.animationPaths.get(0).controlPoints.get(1).get("X"));

        GeneralProcedureSlice exercise = slices.get(2);
        // The exercise page is parsed as the drag-drop subclass, and its one touch object lands in
        // the interaction list, leaving the whiteboard list empty.
        assertTrue(exercise instanceof MouseDragDropProcedureSlice);
        assertEquals("NoMsg", exercise.correctMode);
        assertEquals(1, exercise.interactionObjectDictionaryArray.size());
        assertEquals("touch-1", exercise.interactionObjectDictionaryArray.get(0).get("Identifier"));
        assertTrue(exercise.whiteboardObjectDictionaryArray.isEmpty());

        // A second read of the same index.dat, through Loader.LoadXML and BookXmlDecoder; the
        // trail comes back as the string "0".
        BookXmlDecoder decoder = new BookXmlDecoder(loader.LoadXML(new File(book, "index.dat")));
        assertEquals("0", decoder.getEndTrail());
        assertEquals(1024, decoder.getMothorBoardWidth());
        assertEquals(1, decoder.getSectionCount());
    }

    @Test
    public void theOutlineNestsChaptersAndItsRowsOpenAndClose() throws Exception {
        BookMarkXmlParser outline = new BookMarkXmlParser(context);
        MarqueeXMLParserTest.parse(new FileInputStream(new File(book, "bookmark.dat")), outline);
        assertEquals(2, outline.BookmarkList.size());
        HashMap<?, ?> chapter = (HashMap<?, ?>) outline.BookmarkList.get(0);
        ArrayList<?> pages = (ArrayList<?>) chapter.get("SubChapterkList");
        assertEquals(2, pages.size());
        assertEquals("2", ((HashMap<?, ?>) pages.get(1)).get("DestinationPage"));
        HashMap<?, ?> exercise = (HashMap<?, ?>) outline.BookmarkList.get(1);
        assertEquals("2", exercise.get("Index"));
        // A chapter with no pages still carries an empty SubChapterkList rather than lacking the
        // key.
        assertTrue(((ArrayList<?>) exercise.get("SubChapterkList")).isEmpty());

        // Main shows the outline through PDFMenuAdapter; a tap on a row runs ExpandAnimation on its page block
        ViewGroup row = (ViewGroup) new PDFMenuAdapter(context, outline.BookmarkList).getView(0, null, null);
        // Child 1 of the outline row is the block of page rows, two here, hidden until the row is
        // tapped.
        View block = row.getChildAt(1);
        assertEquals(View.GONE, block.getVisibility());
        assertEquals(2, ((ViewGroup) block).getChildCount());
        // Each new ExpandAnimation on the block toggles it: the first run shows it with a bottom
        // margin of 0, the second hides it again.
        run(new ExpandAnimation(block, 500));
        assertEquals(View.VISIBLE, block.getVisibility());
        assertEquals(0, ((ViewGroup.MarginLayoutParams) block.getLayoutParams()).bottomMargin);
        run(new ExpandAnimation(block, 500));
        assertEquals(View.GONE, block.getVisibility());
    }

    /**
     * Drives an animation by hand without a looper: started at 0, then sampled at 0 and at 500 ms,
     * the duration the tests give ExpandAnimation, so the state asserted after it is the
     * animation's end state.
     */
    private static void run(android.view.animation.Animation animation) {
        animation.setStartTime(0);
        animation.getTransformation(0, new Transformation());
        animation.getTransformation(500, new Transformation());
    }

    @Test
    public void bookSettingsSurviveAListEmptiedAndSaved() throws Exception {
        BookSettingXmlParser parser = new BookSettingXmlParser(context);
        MarqueeXMLParserTest.parse(new FileInputStream(new File(book, "bookSetting.dat")), parser);
        // Page lists are semicolon-separated page indexes: "0;2" gives the two bookmarks counted
        // below.
        assertEquals("0;2", parser.dictionary.get("BookMarkPages"));
        assertEquals("1", parser.dictionary.get("HiddenPages"));
        assertEquals("0", parser.dictionary.get("LastReadingPage"));

        BookSettingController settings = new BookSettingController(context);
        settings.loadXML(3);
        assertEquals(2, settings.getBookMarkPageCount());
        assertTrue(settings.isBookMarkPageExist(2));
        // Removing both bookmarks leaves an empty list, which saveXML writes out; the reload below
        // checks that this empty entry does not stop the later settings from loading.
        settings.removeBookMarkPage(0);
        settings.removeBookMarkPage(2);
        settings.setLastReadingPage(2);
        settings.saveXML();

        // the empty bookmark list written above must not stop the hidden pages from loading
        BookSettingController reopened = new BookSettingController(context);
        reopened.loadXML(3);
        assertFalse(reopened.hasBookMark());
        assertEquals(2, reopened.getLastReadingPage());
        // Page 2 joins the hidden page 1 already on file, so the saved list reads "1;2".
        reopened.addHiddenPage(2);
        reopened.saveXML();
        parser = new BookSettingXmlParser(context);
        MarqueeXMLParserTest.parse(new FileInputStream(new File(book, "bookSetting.dat")), parser);
        assertEquals("1;2", parser.dictionary.get("HiddenPages"));
    }

    @Test
    public void anObjectWithAnEmptyEventListKeepsTheRestOfTheIndex() throws Exception {
        IndexXmlPaser index = new IndexXmlPaser(context);
        // Shared opening of two touch objects; only the Identifier value and the event list
        // differ.
        String touch = "<WhiteboardObject FormatterType=\"Hamastar.AddIns.Whiteboard.InteractiveTouchRectangleObjectFormatter\" Identifier=";
        MarqueeXMLParserTest.parse(new ByteArrayInputStream(("<Project Version=\"1.6\" BackgroundMusicVolume=\"1\">"
                + "<ProcedureSlice FormatterType=\"Hamastar.Project.GeneralProcedureSliceFormatter\"><WhiteboardObjectList>"
                + touch + "\"touch-1\"><EventList/></WhiteboardObject>"
                + touch + "\"touch-2\"><EventList><Event TriggerID=\"move-rect\"/></EventList></WhiteboardObject>"
                + "</WhiteboardObjectList></ProcedureSlice></Project>").getBytes("UTF-8")), index);

        List<HashMap<String, Object>> objects = index.getProcedureSliceList().get(0).interactionObjectDictionaryArray;
        assertEquals(2, objects.size());
        // The empty EventList leaves touch-1 without a TriggerID key, and parsing still goes on to
        // read touch-2's trigger.
        assertFalse(objects.get(0).containsKey("TriggerID"));
        assertEquals("move-rect", objects.get(1).get("TriggerID"));
    }

    @Test
    public void anAffectGroupIsCompleteWhenExactlyItsObjectsAreTappedOnThePage() throws Exception {
        IndexXmlPaser index = new IndexXmlPaser(context);
        // The first group lists its AffectData directly, the second wraps it in AffectedDataList;
        // both shapes are parsed into groups.
        MarqueeXMLParserTest.parse(new ByteArrayInputStream(("<Project Version=\"1.6\" BackgroundMusicVolume=\"1\"><AffectGroupList>"
                + "<AffectGroup><AffectData><Data>a</Data><Data>b</Data></AffectData></AffectGroup>"
                + "<AffectGroup><AffectedDataList><AffectData><Data>c</Data></AffectData></AffectedDataList></AffectGroup>"
                + "</AffectGroupList></Project>").getBytes("UTF-8")), index);
        AffectTable table = new AffectTable(index.AffectGroupDictionary);

        table.addToClickAffectList("4", "a");
        table.addToClickAffectList("5", "b");
        // Taps are kept per page key: page "4" holds only a, so the group {a, b} is not yet
        // matched, and b tapped on page "5" does not count.
        assertFalse(table.checkAllCorrect2("4"));
        table.addToClickAffectList("4", "b");
        // Page "4" now holds exactly a and b, which matches the first group.
        assertTrue(table.checkAllCorrect2("4"));
        table.addToClickAffectList("4", "c");
        // The extra c makes the taps no longer match any group exactly.
        assertFalse(table.checkAllCorrect2("4"));
        table.removeFromClickAffectList("4", "a");
        table.removeFromClickAffectList("4", "b");
        // Removing a and b leaves only c, which matches the second group.
        assertTrue(table.checkAllCorrect2("4"));
        // a book without an AffectGroupList
        AffectTable none = new AffectTable(null);
        none.addToClickAffectList("4", "a");
        assertFalse(none.checkAllCorrect2("4"));
    }
}
