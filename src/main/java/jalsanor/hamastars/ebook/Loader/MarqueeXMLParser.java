/*
 * A SAX handler that collects each `MarqueeMessage` element's attributes into a name-to-value map
 * and appends it to a list. The list is created when a `HamaeBook` element opens, and
 * `getMarqueeList` returns the list after parsing.
 */
package jalsanor.hamastars.ebook.Loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MarqueeXMLParser extends DefaultHandler{
	String DEV="MarqueeXMLParser";
	
	private HashMap<String,Object> marquee;
	@SuppressWarnings("unused")
	private Context activity;
	private List<Object> marqueeList=null;
	
	public MarqueeXMLParser(Context activity){
		this.activity=activity;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// A `MarqueeMessage` that appears before any `HamaeBook` meets a null list, and a second
		// `HamaeBook` starts a fresh list that discards earlier messages.
		if(qName.equals("HamaeBook")){
			marqueeList=new ArrayList<Object>();
		}else if(qName.equals("MarqueeMessage")){
			marquee=attributeToHashMap(attributes);
			marqueeList.add(marquee);
		}
	}
	/**
	 * Each attribute's qualified name becomes a key and its string value the entry.
	 */
	private HashMap<String,Object> attributeToHashMap(Attributes attributes){
		HashMap<String,Object> tmpHashMap=new HashMap<String,Object>();
		for(short i=0;i<attributes.getLength();i++){
			tmpHashMap.put(attributes.getQName(i),attributes.getValue(i));
		}
		return tmpHashMap;
	}

	/**
	 * Null until a `HamaeBook` element has been parsed.
	 */
	public List<Object> getMarqueeList(){
		return marqueeList;
	}
}
