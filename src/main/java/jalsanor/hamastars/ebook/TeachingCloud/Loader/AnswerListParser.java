/*
 * SAX handler that turns an AnswerList document into a list with one map per Answer element, each
 * mapping attribute qualified names to string values. The AnswerList element creates the list, so
 * it must open before any Answer, and getAnswerList returns null if none was seen. Only start tags
 * are handled; text and end tags are ignored.
 */
package jalsanor.hamastars.ebook.TeachingCloud.Loader;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AnswerListParser extends DefaultHandler {

	private ArrayList<HashMap<String, Object>> answerList ;
	private HashMap<String, Object> answer;
	
	@Override
	public void startDocument() throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// A second AnswerList element starts a fresh list and drops the answers collected so far.
		if (qName.equals("AnswerList")) {
			answerList = new ArrayList<HashMap<String,Object>>();
		}else if (qName.equals("Answer")) {			
			answer=this.attributeToHashMap(attributes);	
			answerList.add(answer);
		}
	}
	
	private HashMap<String,Object> attributeToHashMap(Attributes attributes)
	{
		HashMap<String,Object> datahash=new HashMap<String, Object>();	     
        for(short i=0;i<attributes.getLength();i++){      
            datahash.put(attributes.getQName(i), attributes.getValue(i));
        }
        return datahash;
	}
	
	
	public ArrayList<HashMap<String, Object>> getAnswerList() {
		return answerList;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

	}

	@Override
	public void endDocument() throws SAXException {
		
	}
}
