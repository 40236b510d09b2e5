package norlemex.clibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;
import norlemex.clibrary.UserSteps;

/**
 * The start's steps, as the README gives them: an EPUB downloaded from New books (its newest note on
 * the net loaded with it), left, and opened again from the shelf by its title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchStepsTest {

    @Test
    public void aBookDownloadedFromNewBooksOpensFromTheShelf() throws Exception {
        UserSteps user = new UserSteps();
        for (String step : new String[] {"Login reader reader-pass", "New books", "Link Garden Birds"}) {
            user.take(step);
        }
        assertTrue(user.shown() instanceof EPubReader);
        user.take("Back");
        user.take("Exit");
        assertTrue(user.shown() instanceof FliperBookCase);

        user.take("Garden Birds");
        assertTrue(user.shown() instanceof EPubReader);
        assertEquals("GardenBirds", new File(jalsanor.hamastars.ebook.Loader.Config.getTargetDirectoryPath()).getName());
    }
}
