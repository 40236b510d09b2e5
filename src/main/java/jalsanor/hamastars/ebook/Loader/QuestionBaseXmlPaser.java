/*
 * A SAX handler that turns a question-bank XML file into nested maps of attribute values.
 * `QuestionBase` supplies the root map, and `TrueFalse` and `SingleChoice` each get a map holding
 * a list. Question elements are appended to the list opened most recently, and `Choice` elements
 * go to the latest single-choice question. The section maps are attached to the root only when
 * `QuestionBase` closes, so `getQuestionBaseDictionary` is complete only after parsing ends.
 * `release` drops every reference afterwards.
 */
package jalsanor.hamastars.ebook.Loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class QuestionBaseXmlPaser extends DefaultHandler{
	String DEV="QuestionBaseXmlPaser";
    private Context activity;
	/**
	 * Apart from the root, these fields hold the element opened most recently at each level; child
	 * elements are appended through them.
	 */
	private HashMap<String,Object> QuestionBaseDictionary;
	private HashMap<String,Object> trueFalseDictionary;
	private HashMap<String,Object>singleChoiceDictionary;
	private HashMap<String,Object>multipleChoiceDictionary;
	private HashMap<String,Object>Choice;
	private List<Object> multipleChoiceList;
	private List<HashMap<String,Object>> ChoiceList;
	private List<HashMap<String,Object>> trueFalseList;
	private List<Object> singleChoiceList;
    public QuestionBaseXmlPaser(Context activity){
    	this.activity=activity;
    }
    
    
    @Override
    public void startDocument() throws SAXException {
       // 接收文档的开始的通知。
    }   
    
    public void endDocument() throws SAXException {
        // 接收文档的结尾的通知      
     }
    
	  public void startElement(String namespaceURI, String localName,
      String qName, Attributes attr) throws SAXException {  
		  
		// Building depends on element order: a child element that comes before its parent meets a
		// null list.
		if (qName.equals("QuestionBase"))
		{
			QuestionBaseDictionary=attributeToHashMap(attr); 
		}
		else if(qName.equals("TrueFalse"))
		{
			// A second `TrueFalse` element replaces the first, so only the last one is attached to
			// the root.
			trueFalseDictionary=attributeToHashMap(attr); 
			
			 trueFalseList=new ArrayList<HashMap<String,Object>>();
			 trueFalseDictionary.put("trueFalseList", trueFalseList);
			 
		}
		else if(qName.equals("SingleChoice"))
		{
			singleChoiceDictionary=attributeToHashMap(attr); 
			singleChoiceList=new ArrayList<Object>();
			singleChoiceDictionary.put("singleChoiceList", singleChoiceList);
			
			
		}
		else if(qName.equals("MultipleChoice"))
		{
			// Only the attributes of `MultipleChoice` are kept; no list is created for it.
			multipleChoiceDictionary=attributeToHashMap(attr); 
		}
		else if(qName.equals("TrueFalseQuestion"))
		{
			HashMap<String,Object> TrueFalseQuestionDictionary=attributeToHashMap(attr); 
			trueFalseList.add(TrueFalseQuestionDictionary);
			
		}
		else if(qName.equals("SingleChoiceQuestion"))
		{
			
			HashMap<String,Object> singleChoiceQuestionDictionary;
			singleChoiceQuestionDictionary=attributeToHashMap(attr); 
			ChoiceList=new ArrayList<HashMap<String,Object>>();
			singleChoiceQuestionDictionary.put("ChoiceList", ChoiceList);
			
			
			singleChoiceList.add(singleChoiceQuestionDictionary);
		}
		else if(qName.equals("Choice"))
		{
			// Added to the `ChoiceList` of the most recent `SingleChoiceQuestion`.
			Choice=attributeToHashMap(attr); 
			
			ChoiceList.add(Choice);
		}
		  
		  
	  }
	    
	/**
	 * Only the closing `QuestionBase` does work: each section that appeared is attached under its
	 * key, and a missing section leaves its key absent.
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException { 
		if (qName.equals("TrueFalse"))
		{

		}
		else if(qName.equals("SingleChoice"))
		{

			
		}
		else if(qName.equals("QuestionBase"))
		{

			if(trueFalseDictionary!=null)
			{
				QuestionBaseDictionary.put("trueFalseDictionary", trueFalseDictionary);
			}
			
			if(singleChoiceDictionary!=null)
			{
				QuestionBaseDictionary.put("singleChoiceDictionary", singleChoiceDictionary);
			}
			
			if(multipleChoiceDictionary!=null)
			{
				QuestionBaseDictionary.put("multipleChoiceDictionary", multipleChoiceDictionary);   
			}

			
		}
		
	}
	  /**
	   * Maps each attribute's qualified name to its string value.
	   */
	  private HashMap<String,Object> attributeToHashMap(Attributes attributes){
			HashMap<String,Object> tmpHashMap=new HashMap<String,Object>();
			for(short i=0;i<attributes.getLength();i++){
				tmpHashMap.put(attributes.getQName(i),attributes.getValue(i));
			}
			return tmpHashMap;
		}
	  
	  
	public HashMap<String,Object> getQuestionBaseDictionary()
	{
		return QuestionBaseDictionary;
	}
	 /**
	  * Afterwards the getter returns null. Because `startDocument` resets nothing, calling
	  * `release` also keeps sections from one document from leaking into the next parse with this
	  * instance.
	  */
	 public void release(){
			QuestionBaseDictionary=null;  
			trueFalseDictionary=null; 
			singleChoiceDictionary=null;
			multipleChoiceDictionary=null;
			trueFalseList=null;
			singleChoiceList=null;
			multipleChoiceList = null;
			ChoiceList=null;
			Choice=null;

		 }  
	
}
