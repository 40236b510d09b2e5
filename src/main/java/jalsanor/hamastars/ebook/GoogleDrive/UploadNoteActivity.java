package jalsanor.hamastars.ebook.GoogleDrive;

import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.SAXParserFactory;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Loader.UserCreateObjectXmlParser;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.FileOperation;

/**
 * Uploads the zip of the current notes to a Google Drive folder chosen in DriveFileListView.
 */
public class UploadNoteActivity extends GoogleAccountBasedActivity {

    public String zipFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        zipFilePath = zipNote().getPath();
        super.onCreate(savedInstanceState);
    }

    /**
     * The open book's current note in a zip named after the book and the note, in the app's cache:
     * the note's files by their names in its folder, and the files its objects show (XFileName, from
     * the book's resource folder) by those names, so that a download puts each back in its place.
     * Names are in Big5, as the download reads them. When a file can't be put in there is no zip,
     * so its upload fails.
     */
    private File zipNote() {
        File note = new File(Config.getTargetDirectoryPath() + File.separator + Config.userCreateObjectDirectoryName, Main.currentNoteID);
        File zip = new File(getCacheDir(), Config.getCurrentBookName() + "_" + Main.currentNoteID + ".zip");
        Set<String> resources = new HashSet<String>();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip), Charset.forName("Big5"))) {
            for (File file : note.listFiles()) {
                put(out, file.getName(), file);
                if (!file.getName().endsWith(".xml")) {
                    continue;
                }
                UserCreateObjectXmlParser parser = new UserCreateObjectXmlParser(this);
                SAXParserFactory.newInstance().newSAXParser().parse(file, parser);
                for (List<HashMap<String, Object>> page : parser.getHashTable().values()) {
                    for (HashMap<String, Object> object : page) {
                        Object name = object.get("XFileName");
                        if (name != null && resources.add(name.toString())) {
                            put(out, name.toString(), new File(Main.loader.getFilePath(name.toString())));
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugMessage.errorLog("UploadNoteActivity", "zipNote", e.toString());
            zip.delete();
        }
        return zip;
    }

    private static void put(ZipOutputStream out, String name, File file) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            out.write(FileOperation.getBytesFromInputStream(in));
        }
        out.closeEntry();
    }
}
