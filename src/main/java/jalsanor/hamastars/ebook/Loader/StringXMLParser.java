/*
 * SAX handler that takes the attributes of each Note element into a map keyed by qualified name
 * and appends it to the list started by the NoteList element. After parsing, getNoteList returns
 * that list, or null when no NoteList appeared; the other callbacks do nothing.
 */
package jalsanor.hamastars.ebook.Loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StringXMLParser extends DefaultHandler {
	String DEV = "StringXMLParser"; 
	private List<Object> noteList = null;
	private HashMap<String,Object>notes;
	private Context activity;
	private boolean inTextPosition = false;
	private String Name;

    public StringXMLParser(Context activity) {
        this.activity = activity;
    }


	    public void startDocument() throws SAXException {
	    }


	    public void endDocument() throws SAXException {
	    }


	    public void startElement(String uri, String localName, String name,
	    	Attributes attributes) throws SAXException {
	    	// A second NoteList element starts a fresh list, dropping the notes gathered before
	    	// it.
	    	if (name.equals("NoteList")){
	    		noteList = new ArrayList<Object>();
	    	} else if(name.equals("Note")){
	    		notes = attributeToHashMap(attributes);
	    		noteList.add(notes);
	    	}
	    }


	    public void endElement(String uri, String localName, String name)
	    throws SAXException {

	    }


	    public void characters(char[] ch, int start, int byteCount){
	    }
	    /**
	     * Values stay as strings, with no type conversion.
	     */
	    private HashMap<String,Object> attributeToHashMap(Attributes atts){    	
	    	HashMap<String,Object> obj = new HashMap<String,Object>();   	
	    	for(short i = 0; i<atts.getLength();i++){
	    		obj.put(atts.getQName(i), atts.getValue(i));
	    	}
	    	return obj;
	    }	    
	    public List<Object> getNoteList() {    	
	    	return noteList;
	    }
	
	
}
