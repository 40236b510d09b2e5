/*
 * SAX handler that builds a three-level tree from an ExamList document. Each Exam becomes an
 * attribute map with a "QuestionList" entry, each Question becomes a map with an "AnswerList"
 * entry, and each Answer becomes a plain attribute map. End tags are ignored. Nesting comes only
 * from the most recently created list, so a Question joins the last Exam started and an Answer
 * joins the last Question. For this to work, ExamList must open before any Exam, an Exam before
 * its Questions, and a Question before its Answers. getExamList returns the root, or null if no
 * ExamList appeared.
 */
package jalsanor.hamastars.ebook.TeachingCloud.Loader;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExamListParser extends DefaultHandler {

	final String DEV="ExamListParser";
	
	private ArrayList<HashMap<String, Object>> examList ;
	private ArrayList<HashMap<String, Object>> questionList ;
	private ArrayList<HashMap<String, Object>> answerList ;
	
	private HashMap<String, Object> exam;
	private HashMap<String, Object> question;
	private HashMap<String, Object> answer;
	
	
	
	public ExamListParser() {
		Log.d(DEV,"ExamListParser");
	}
	@Override
	public void startDocument() throws SAXException {
		Log.d(DEV,"startDocument");
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (qName.equals("ExamList")) {
			examList = new ArrayList<HashMap<String,Object>>();
		}else if (qName.equals("Exam")) {			
			exam=this.attributeToHashMap(attributes);
			
			questionList = new ArrayList<HashMap<String,Object>>();
			// The list goes into the map while still empty; later Questions are added to this same
			// object through questionList.
			exam.put("QuestionList", questionList);
			
			examList.add( exam);			
		}else if (qName.equals("Question")) {
			question=this.attributeToHashMap(attributes);	

			answerList = new ArrayList<HashMap<String,Object>>();
			question.put("AnswerList", answerList);
			
			questionList.add(question);
		}else if (qName.equals("Answer")) {			
			answer=this.attributeToHashMap(attributes);	
			answerList.add(answer);
		}
	}
	
	/**
	 * Values stay strings even though the map allows any Object. An attribute named QuestionList
	 * or AnswerList is overwritten by the put that follows.
	 */
	private HashMap<String,Object> attributeToHashMap(Attributes attributes)
	{
		HashMap<String,Object> datahash=new HashMap<String, Object>();	     
        for(short i=0;i<attributes.getLength();i++){      
            datahash.put(attributes.getQName(i), attributes.getValue(i));
        }
        return datahash;
	}
	
	
	public ArrayList<HashMap<String, Object>> getExamList() {
		return examList;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

	}

	@Override
	public void endDocument() throws SAXException {
		Log.d(DEV,"endDocument");
	}
}
