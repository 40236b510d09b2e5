package norlemex.clibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.WhiteBoardObject.Notes;
import jalsanor.hamastars.ebook.WhiteBoardObject.photo.PhotoObject;
import jalsanor.hamastars.ebook.Youtube.GoogleAccount;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;
import norlemex.clibrary.UserSteps;
import stubs.google.GoogleApis;
import stubs.sync.SyncServer;

/**
 * The start's steps, as the README gives them: an EPUB downloaded from New books (its newest note on
 * the net loaded with it), left, and opened again from the shelf by its title; pictures put on a page
 * from the app's picker and from the camera outside the app; the file and account choosers answered;
 * a button tapped in a synced book while video sync streams.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchStepsTest {

    @Test
    public void aBookDownloadedFromNewBooksOpensFromTheShelf() throws Exception {
        UserSteps user = new UserSteps();
        // Login's account and password are single words, since take splits the line on spaces.
        for (String step : new String[] {"Login reader reader-pass", "New books", "Link Garden Birds"}) {
            user.take(step);
        }
        assertTrue(user.shown() instanceof EPubReader);
        user.take("Back");
        // "Exit" is a text tapped, which leads back to the bookcase.
        user.take("Exit");
        assertTrue(user.shown() instanceof FliperBookCase);

        // A book's title on the shelf opens it.
        user.take("Garden Birds");
        assertTrue(user.shown() instanceof EPubReader);
        // The book's target directory is named after it, without the space.
        assertEquals("GardenBirds", new File(jalsanor.hamastars.ebook.Loader.Config.getTargetDirectoryPath()).getName());
    }

    @Test
    public void aPicturePickedOrTakenIsHandedBackToTheReader() throws Exception {
        UserSteps user = new UserSteps();
        // the picker's grid takes a tap through a posted click, which finishes it with its pick
        for (String step : new String[] {"Book", "Note", "Picture", "Tap 120 150"}) {
            user.take(step);
        }
        assertTrue(user.shown() instanceof Main);
        user.take("Camera");
        // The relative path is on the device's storage, where UserSteps wrote the photo.
        user.take("Answer Pictures/Sample.png");
        // One photo comes from the picker and one from the camera.
        assertEquals(2, Notes.find(Main.controller.ProcedureSliceList.get(Main.controller.CurrentSlice).motherboard, PhotoObject.class).size());
    }

    @Test
    public void anArchiveChosenIsImportedAndAnAccountChosenOpensItsDrive() throws Exception {
        // The property is set before UserSteps is built and cleared in finally, so other tests do
        // not see it.
        GoogleApis google = new GoogleApis();
        System.setProperty("google.apis", google.url());
        try {
            UserSteps user = new UserSteps();
            for (String step : new String[] {"My bookcase", "Import", "Answer Download/SampleBook.apa", "SampleBook", "Note", "Upload",
                    "Answer reader@example.com"}) {
                user.take(step);
            }
            assertEquals("reader@example.com", GoogleAccount.googleCredential.getSelectedAccountName());
        } finally {
            google.close();
            System.clearProperty("google.apis");
        }
    }

    @Test
    public void aButtonTappedWhileVideoSyncStreamsTakesItsTurn() throws Exception {
        SyncServer sync = new SyncServer(30, "1;Math;2025/03/01 08:00;2025/03/01 09:00");
        // Cleared in finally, like google.apis above.
        System.setProperty("clibrary.sync", "127.0.0.1:" + sync.port);
        try {
            UserSteps user = new UserSteps();
            for (String step : new String[] {"Book", "Start sync", "Back", "視訊同步", "Next"}) {
                user.take(step);
            }
            // "Next" after the sync button's tap moves to slice 2.
            assertEquals(2, Main.controller.CurrentSlice);
        } finally {
            sync.close();
            System.clearProperty("clibrary.sync");
        }
    }
}
