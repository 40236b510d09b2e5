package jalsanor.hamastars.ebook.EPubReader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The test EPUB books, kept unpacked under src/test/resources/epub:
 * "epub2" (EPUB 2: NCX, cover named by meta name="cover", a spine href written "chapter%202.xhtml",
 * a linear="no" notes page), "epub3" (EPUB 3: nav document in its own folder, cover-image) and
 * "fixed" (EPUB 3, rendition:layout pre-paginated, pages with a 600 x 800 viewport).
 */
public class EPubBooks {

	/** The unpacked files of a test book. */
	public static File source(String name) throws Exception {
		// File needs a file: URI, so the test resources must be a folder on disk; toURI keeps
		// escaped characters such as spaces intact.
		return new File(EPubBooks.class.getResource("/epub/" + name).toURI());
	}

	/** A test book zipped into an .epub file. */
	public static File zip(String name, File epubFile) throws Exception {
		Path source = source(name).toPath();
		// Creates the target folder when it is missing, e.g. "Sea" before "Sea/Sea.epub" is
		// written.
		epubFile.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epubFile))) {
			for (Path file : files(source)) {
				// Entry names always use '/', whatever the platform separator, so
				// "OEBPS\ch1.xhtml" on Windows is stored as "OEBPS/ch1.xhtml".
				zip.putNextEntry(new ZipEntry(source.relativize(file).toString().replace(File.separatorChar, '/')));
				Files.copy(file, zip);
				zip.closeEntry();
			}
		}
		return epubFile;
	}

	/**
	 * Puts a test book in bookFolder as a finished download leaves it: the unpacked files beside
	 * "<folder name>.epub", which marks the folder as an EPUB book. bookFolder is what the reader
	 * gets as its "filePath" extra.
	 */
	public static File place(String name, File bookFolder) throws Exception {
		Path source = source(name).toPath();
		for (Path file : files(source)) {
			Path target = bookFolder.toPath().resolve(source.relativize(file));
			Files.createDirectories(target.getParent());
			Files.copy(file, target);
		}
		// The archive takes the folder's name: "epub2" gives "epub2/epub2.epub".
		zip(name, new File(bookFolder, bookFolder.getName() + ".epub"));
		return bookFolder;
	}

	private static List<Path> files(Path folder) throws Exception {
		try (Stream<Path> walk = Files.walk(folder)) {
			// Sorted so the files come in the same order on every run; closing the walk releases
			// its directory handles.
			return walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		}
	}
}
