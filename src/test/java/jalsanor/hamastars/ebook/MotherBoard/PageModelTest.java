/*
 * Opens the sample book into page objects in a plain Robolectric activity before each test, then
 * builds, answers and releases single pages directly instead of through the reader's UI.
 * Main.controller is static and shared, so the tests read its touch flag, record state and error
 * dialog, and set some of them to choose a case. Answers are checked through the counts on the
 * page and the dialogs Robolectric records. The last test puts a cross-page board over two page
 * views and shows how one stroke is split where it crosses the fold.
 */
package jalsanor.hamastars.ebook.MotherBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import jalsanor.hamastars.ebook.Loader.CommonThread;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.ExamProcedureSlice.ExamProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.Section.VideoSection;
import jalsanor.hamastars.ebook.MotherBoardContainer.CrossPageMotherBoard;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/** The pages of the sample book: built, answered and released as the reader does. */
@RunWith(RobolectricTestRunner.class)
public class PageModelTest {
    private Context context;
    private List<GeneralProcedureSlice> pages;

    @Before
    public void openBook() throws Exception {
        // A started activity serves as the context, since answers show their messages as alert
        // dialogs.
        context = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        pages = SampleBook.open(context);
    }

    @Test
    public void aPageBuildsItsMotherBoardAndReleasesItKeepingNoObject() {
        GeneralProcedureSlice page = pages.get(3);
        page.initial(3);

        assertTrue(page.isLoaded);
        MotherBoard board = page.motherboard;
        // procdureSliceType holds the formatter type name read from the book.
        assertEquals("Hamastar.Project.GeneralProcedureSliceFormatter", board.procdureSliceType);
        assertTrue(board.section instanceof VideoSection);
        // The section is added to the board as its child.
        assertSame(board, board.section.getParent());
        // the Motherboard bounds, moved by -2 as MotherBoard places them
        assertEquals(0, board.layoutParams.leftMargin);
        assertEquals(1024, board.layoutParams.width);
        // This page has no interaction objects, so the list stays null.
        assertNull(page.interactionObjectList);
        assertTrue(Main.controller.motherBoardTouchRectEventEnable);

        // Releasing empties the board and drops the section. With no notes made on the page, there
        // is nothing to save either.
        page.release();
        assertFalse(page.isLoaded);
        assertNull(page.motherboard);
        assertNull(board.section);
        assertEquals(0, board.getChildCount());
        assertNull(page.getUserCreateObjectDictionaryArray());
    }

    @Test
    public void rightAndWrongAnswersCountAndShowTheBooksMessagesOneErrorAtATime() {
        GeneralProcedureSlice page = pages.get(0);
        page.correct("a", 2);
        assertEquals(1, page.correctCount);
        // A right answer shows the book's message for it.
        assertEquals("Well done", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Two errors in a row both count, but only one new dialog appears: the shown total of 2 is
        // the earlier Well done plus one Try again.
        page.error("a");
        page.error("a");
        assertEquals(2, page.errorCount);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Try again", shadowOf(error).getTitle());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        error.dismiss();
        // Idling lets the dismissal clear errorMessageDialog, and only after that does the next
        // error open a third dialog.
        ShadowLooper.idleMainLooper();
        assertNull(Main.controller.errorMessageDialog);
        page.error("a");
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aPageAnsweredInFullWithoutMessageIsLockedAndTurnedUnlessAnswersAreRecorded() {
        // Created first, because the assertions below query its static ChildHandler.
        new CommonThread();
        GeneralProcedureSlice page = pages.get(3);
        page.initial(3);
        Config.isOperationRecordBtnEnabled = true;
        // With recording on, the answer is stored in recordDictionary under its name as
        // "Selected". The page stays touchable and no message is queued.
        Main.controller.recordState = GlobalSetting.RecordState.on;
        page.correct("clip", 1);
        assertEquals("Selected", page.recordDictionary.get("clip").InputAns);
        assertTrue(Main.controller.motherBoardTouchRectEventEnable);
        assertFalse(CommonThread.ChildHandler.hasMessages(1));

        // With recording off, the same answer locks the board's touch and queues message 1. That
        // message is removed at once so that it cannot run after the test.
        Main.controller.recordState = GlobalSetting.RecordState.off;
        page.correct("clip", 1);
        assertEquals(2, page.correctCount);
        assertFalse(Main.controller.motherBoardTouchRectEventEnable);
        assertTrue(CommonThread.ChildHandler.hasMessages(1));
        CommonThread.ChildHandler.removeMessages(1);
        // No dialog is shown, because this answer has no message in the book.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // The static flag is set back so that other tests see recording disabled.
        Config.isOperationRecordBtnEnabled = false;
    }

    @Test
    public void theExamConnectorScoresAJoinWithNoConnectorAsWrong() {
        ExamProcedureSlice exam = (ExamProcedureSlice) pages.get(4);
        // An exam connector with no connection made counts as one error and no correct answer, and
        // shows the error message.
        assertFalse(exam.interactiveConnector.verifyOperation());
        assertEquals(1, exam.interactiveConnector.errorCount);
        assertEquals(0, exam.interactiveConnector.correctCount);
        assertEquals("Try again", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void aStrokeAcrossTheFoldEndsOnOnePageAndGoesOnOnTheOther() {
        // Two 500-wide pages sit side by side at x 0 and 500, and the 1000-wide board lies over
        // both.
        RelativeLayout layer = new RelativeLayout(context);
        List<String> left = new ArrayList<>();
        List<String> right = new ArrayList<>();
        RelativeLayout.LayoutParams leftParams = page(layer, 0, left);
        RelativeLayout.LayoutParams rightParams = page(layer, 500, right);
        CrossPageMotherBoard board = new CrossPageMotherBoard(context);
        board.params = new RelativeLayout.LayoutParams(1000, 400);
        board.leftparams = leftParams;
        board.rightparams = rightParams;
        layer.addView(board, board.params);

        touch(board, MotionEvent.ACTION_DOWN, 100);
        touch(board, MotionEvent.ACTION_MOVE, 400);
        touch(board, MotionEvent.ACTION_MOVE, 600);
        touch(board, MotionEvent.ACTION_UP, 700);
        // Events are logged as action@x (0 down, 2 move, 1 up) in each page's own coordinates. The
        // move to 600 crosses the fold: the left page gets an up at 600, while the right gets a
        // down and a move at 600 − 500 = 100. The final up at 700 reaches the right page at 200.
        assertEquals(List.of("0@100", "2@400", "1@600"), left);
        assertEquals(List.of("0@100", "2@100", "1@200"), right);
    }

    /**
     * Adds a 500 by 400 page at the given left margin that logs every touch as action@x, with x
     * truncated to an int.
     */
    private RelativeLayout.LayoutParams page(RelativeLayout layer, int left, List<String> events) {
        View page = new View(context);
        page.setOnTouchListener((v, event) -> events.add(event.getAction() + "@" + (int) event.getX()));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(500, 400);
        params.leftMargin = left;
        layer.addView(page, params);
        return params;
    }

    /**
     * Sends one event at y 50 straight to onTouchEvent, skipping dispatch, and recycles it
     * afterwards.
     */
    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 50, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}
