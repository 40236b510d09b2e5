/*
 * Round-trips FileOperation's helpers in a JUnit temporary folder that is removed after each test.
 * It covers writing and reading text, moving, copying and deleting a folder tree, stripping file
 * names, and combining bitmaps side by side or stacked. Robolectric supplies the Android Bitmap
 * class for the last one.
 */
package jalsanor.hamastars.ebook.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileOperationTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void textWrittenIsReadBackWhole() throws Exception {
        String path = new File(temp.getRoot(), "curday.dat").getPath();
        // The Chinese second line checks that multi-byte text and the newline both survive the
        // write and the read.
        FileOperation.writeStringToFile(path, "2024:01:31\n第二行");
        assertEquals("2024:01:31\n第二行", FileOperation.readDataFromFile(path));
    }

    @Test
    public void aFolderTreeMovesAndIsDeletedWithItsContents() throws Exception {
        File from = temp.newFolder("book", "Resource");
        FileOperation.writeByteArrayToFile(new File(from, "a.dat").getPath(), new byte[] { 1, 2, 3 });
        File to = new File(temp.getRoot(), "moved");

        // The whole book folder moves, nested Resource folder included, so the copy below reads
        // from the new place.
        FileOperation.moveFile(new File(temp.getRoot(), "book").getPath(), to.getPath());
        assertFalse(new File(temp.getRoot(), "book").exists());
        FileOperation.copyFile(new File(to, "Resource/a.dat").getPath(), new File(to, "b.dat").getPath());
        // Three bytes were written, so a length of 3 shows the copy is whole.
        assertEquals(3, new File(to, "b.dat").length());

        FileOperation.delFolder(to.getPath());
        assertFalse(to.exists());
    }

    @Test
    public void theFileNameLosesItsFoldersAndExtension() {
        // Both the folder prefix and the extension are dropped. A bare name with neither comes
        // back unchanged.
        assertEquals("a", FileOperation.getFileName("img/a.png"));
        assertEquals("index", FileOperation.getFileName("index"));
    }

    @Test
    public void bitmapsCombineSideBySideOrStacked() {
        Bitmap left = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        Bitmap right = Bitmap.createBitmap(5, 2, Bitmap.Config.ARGB_8888);
        // Side by side the widths add, 4 + 5 = 9, and the height is the taller one, 3.
        Bitmap row = FileOperation.combineBitmaps(left, right, "HORIZENTAL", 5, 2);
        assertEquals(9, row.getWidth());
        assertEquals(3, row.getHeight());
        // The null first bitmap adds nothing, as the sizes show. Stacking right under left gives
        // width max(4, 5) = 5 and height 3 + 2 = 5.
        Bitmap column = FileOperation.combineBitmaps(FileOperation.combineBitmaps(null, left, "VERTICAL", 4, 3), right, "VERTICAL", 5, 2);
        assertEquals(5, column.getWidth());
        assertEquals(5, column.getHeight());
        assertTrue(FileOperation.Bitmap2Bytes(column, null).length > 0);
    }
}
