/*
 * Installs the sample book afresh before each test and checks how the Loader turns a resource name
 * into a file in the book's Resource folder, decodes images at a requested size and decrypts
 * images of a cipher book. The cipher test sets static flags in Config and GlobalSetting, and
 * @After turns them off again so that later tests read plain files.
 */
package jalsanor.hamastars.ebook.Loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jalsanor.hamastars.ebook.EnAndDecryption.CryptoTest;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/** How the reader finds a book's resources in the unpacked book folder and decodes its images. */
@RunWith(RobolectricTestRunner.class)
public class LoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Loader loader = new Loader(context);
    private File resources;

    @Before
    public void installBook() throws Exception {
        // install returns the unpacked book folder, and every resource lookup below is expected
        // inside its Resource subfolder.
        resources = new File(SampleBook.install(), "Resource");
    }

    @After
    public void plainBook() {
        // Both flags are static, so leaving them on would make the next test try to decrypt plain
        // files.
        Config.cipherEnable = false;
        GlobalSetting.isCipherEnable = false;
    }

    @Test
    public void resourcesAreTheDatFilesOfTheResourceFolder() {
        // The extension of the asked name is replaced by .dat, so page1.png is read from
        // page1.dat.
        assertEquals(new File(resources, "page1.dat").getPath(), loader.getFilePath("page1.png"));
        // LoadMedia returns a path rather than data, built by the same name-to-.dat rule.
        assertEquals(new File(resources, "clip.dat").getPath(), loader.LoadMedia("clip.mp4"));
        // A subfolder in the name is kept under Resource.
        assertEquals(new File(resources, "sub/anim.dat").getPath(), loader.getFilePath("sub/anim.gif"));
        // the packager keeps these extensions, and names without one
        assertEquals(new File(resources, "show.swf").getPath(), loader.getFilePath("show.swf"));
        assertEquals(new File(resources, "a.fset2").getPath(), loader.getFilePath("a.fset2"));
        assertEquals(new File(resources, "README").getPath(), loader.getFilePath("README"));
    }

    @Test
    public void imagesAreDecodedAtTheAskedSize() {
        // Without a size the image decodes at its stored 64 by 48.
        Bitmap page = loader.LoadImage("page1.png");
        assertEquals(64, page.getWidth());
        assertEquals(48, page.getHeight());
        // A given width and height are both applied, even when the aspect ratio changes.
        Bitmap stretched = loader.LoadImage("page1.png", 30, 40);
        assertEquals(30, stretched.getWidth());
        assertEquals(40, stretched.getHeight());
        // Scaling by height keeps the 64:48 ratio, so a height of 24 gives a width of 24 × 64 / 48
        // = 32.
        Bitmap byHeight = loader.loadImageScaleByHeight("page1.png", 24);
        assertEquals(32, byHeight.getWidth());
        assertEquals(24, byHeight.getHeight());
        // Scaling by width keeps the ratio the same way: 128 × 48 / 64 = 96.
        Bitmap byWidth = loader.loadImageScaleByWidth("page1.png", 128);
        assertEquals(128, byWidth.getWidth());
        assertEquals(96, byWidth.getHeight());

        // A missing file gives null from every image loader rather than an exception.
        assertNull(loader.LoadImage("missing.png"));
        assertNull(loader.LoadImage("missing.png", 30, 40));
        assertNull(loader.loadImageScaleByHeight("missing.png", 24));
        // An image file read as XML gives null.
        assertNull(loader.LoadXML(new File(resources, "page1.dat")));
    }

    @Test
    public void aCipherBooksImagesAreDecrypted() throws Exception {
        File page = new File(resources, "page2.dat");
        // page2.dat is rewritten in place with the test's encryption under "book key". The same
        // key and both cipher flags are then set, so a width of 64 shows that the data was
        // decrypted before decoding.
        Files.write(page.toPath(), CryptoTest.encrypt(Files.readAllBytes(page.toPath()), "book key"));
        Config.AESKey = "book key";
        Config.cipherEnable = true;
        GlobalSetting.isCipherEnable = true;
        assertEquals(64, loader.LoadImage("page2.png").getWidth());
    }
}
