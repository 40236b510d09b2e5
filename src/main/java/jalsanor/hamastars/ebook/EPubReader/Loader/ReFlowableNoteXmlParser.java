package jalsanor.hamastars.ebook.EPubReader.Loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the note file of a reflowable book: highlights and notes by page. The file, written by
 * EPubController.writeReFlowableNote, is
 * {@code <EPubNote><Page Href="..."><Note Identifier="..." NoteText="..." .../></Page></EPubNote>}:
 * each Note holds the entries of one record as attributes.
 */
public class ReFlowableNoteXmlParser extends DefaultHandler
{
	private HashMap<String, List<HashMap<String, Object>>> noteDictionary = new HashMap<String, List<HashMap<String, Object>>>();
	private List<HashMap<String, Object>> pageNotes;
	
	public ReFlowableNoteXmlParser(Context context)
	{
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes)
	{
		// Compares the qualified name, so elements written without a prefix are matched even when
		// the parser fills no local name.
		if (name.equals("Page"))
		{
			pageNotes = new ArrayList<HashMap<String, Object>>();
			// A second Page with the same Href replaces the first one's list.
			noteDictionary.put(attributes.getValue("Href"), pageNotes);
		}
		else if (name.equals("Note"))
		{
			HashMap<String, Object> note = new HashMap<String, Object>();
			for (int i = 0; i < attributes.getLength(); i++)
			{
				// Every value arrives as a String, including Start, End and SegmentCount.
				note.put(attributes.getQName(i), attributes.getValue(i));
			}
			pageNotes.add(note);
		}
	}
	
	/** Page href to its records, each with at least "Identifier" and "NoteText". */
	public HashMap<String, List<HashMap<String, Object>>> getNoteDictionary()
	{
		return noteDictionary;
	}
}
