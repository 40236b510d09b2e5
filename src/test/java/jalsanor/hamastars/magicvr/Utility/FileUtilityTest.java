/*
 * Tests FileUtility on a project archive whose entry names are encoded in Big5. The archive is
 * written with ZipOutputStream in that charset and unpacked with unzipFile. The test then reads
 * the unpacked index.dat back as a string, checks the byte length of a picture with a non-ASCII
 * name, and takes that picture's file name from a backslash-separated path.
 */
package jalsanor.hamastars.magicvr.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aProjectArchiveUnzipsWithBig5Names() throws Exception {
        // A project archive as made on a Traditional Chinese system: names in Big5.
        File archive = folder.newFile("demo.aca");
        // The charset given to ZipOutputStream encodes the entry names, so the unzip must decode
        // Big5 to find the picture below.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive), Charset.forName("Big5"))) {
            zip.putNextEntry(new ZipEntry("index.dat"));
            zip.write("<Project/>".getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("Resources/Storyboard/場景一.png"));
            zip.write(new byte[] {1, 2, 3});
        }
        File project = new File(folder.getRoot(), "demo");

        // unzipFile reports success with true and creates the target folder from the archive's
        // entries.
        assertTrue(FileUtility.unzipFile(archive.getPath(), project.getPath()));
        assertEquals("<Project/>", FileUtility.readStringFromFile(new File(project, "index.dat").getPath()));
        File picture = new File(project, "Resources/Storyboard/場景一.png");
        assertEquals(3, FileUtility.fileToBytes(picture).length);
        // getFileName accepts backslash separators and returns the last segment.
        assertEquals("場景一.png", FileUtility.getFileName("Resources\\Storyboard\\場景一.png"));
    }
}
