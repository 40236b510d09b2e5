package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.Context;

import java.io.File;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.EPubReader.Loader.FixedLayoutNoteXmlParser;
import jalsanor.hamastars.ebook.EPubReader.Loader.ReFlowableNoteXmlParser;
import jalsanor.hamastars.ebook.utility.DebugMessage;

/**
 * Loads the saved notes of the book.
 */
public class ContentController
{
	private static final String TAG = "ContentController";
	/** The book's notes saved on this device, in the book folder. */
	public static final String LOCAL_NOTE_FILE_NAME = "EPubNote.xml";
	private Context context;
	
	public ContentController(Context context)
	{
		this.context = context;
	}
	
	/** Reads the notes saved in the book folder, if any, into the note controller of the book's layout. */
	public void loadLocalNote()
	{
		// The book folder path must end with a separator for this name to land inside it.
		File file = new File(EPubReader.ePubBookProperty.getBookFolderPath() + LOCAL_NOTE_FILE_NAME);
		if (!file.exists())
		{
			return;
		}
		try
		{
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			// Layout type 0 is reflowable, any other value fixed layout; EPubController.writeNote
			// makes the same test, so the parser matches the form the file was written in.
			if (EPubGlobalValue.fullScreenType == 0)
			{
				ReFlowableNoteXmlParser handler = new ReFlowableNoteXmlParser(context);
				parser.parse(file, handler);
				EPubReader.reFlowableNoteController.noteDictionary = handler.getNoteDictionary();
			}
			else
			{
				FixedLayoutNoteXmlParser handler = new FixedLayoutNoteXmlParser(context);
				parser.parse(file, handler);
				EPubReader.fixedLayoutNoteController.changeNoteSource(handler.getNoteDictionary());
			}
		}
		catch (Exception e)
		{
			DebugMessage.errorLog(TAG, "loadLocalNote", "Exception: " + e.toString());
		}
	}
}
