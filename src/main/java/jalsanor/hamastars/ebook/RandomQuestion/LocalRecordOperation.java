/*
 * Loads a question bank with SAX, from the asset QuestionBase.xml or from QuestionBase.dat in
 * Config's target directory. It also keeps a per-question record (Favorite, WrongCount) in
 * LocalRQRecord.xml and a quiz history in History.xml. initial must run first: it fills the static
 * QuestionBaseDictionary, creates the record file with zeroed entries when it is absent, then
 * parses that file into the static questionList. Favorite changes are made in memory by ID and
 * reach disk only through saveXML. History is read on demand and rewritten as a whole. A
 * second-language bank goes into its own static dictionary, and its title is pushed to
 * RandomQuestionMain, which setMain must supply beforehand.
 */
package jalsanor.hamastars.ebook.RandomQuestion;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Loader.LocalRQHistoryPaser;
import jalsanor.hamastars.ebook.Loader.LocalRQRecordPaser;
import jalsanor.hamastars.ebook.Loader.QuestionBaseXmlPaser;

public class LocalRecordOperation {
	
	String DEV = "LocalRecordOperation";
	
	Context context;
	
	public List<HashMap<String, Object>> allQuestionList ;
	
	/**
	 * Static, so every instance shares it. It is replaced by each successful parseLocalRQXML and
	 * is null before the first one.
	 */
	public static ArrayList<Object> questionList ;//單選題

	List<Object> singleChoiceList ;
	private HashMap<String, Object> singleChoiceDictionary ;
	
	/**
	 * Scratch slot reused by every loop below, so after a call it holds the last entry that loop
	 * visited.
	 */
	HashMap<String, Object> singleCQ ;
	
	public static HashMap<String, Object> QuestionBaseDictionary ;//Local存檔標題、收藏次數 
	
	public static HashMap<String, Object>secondLanguageQuestionBaseDictionary;//第二語言
	
	
	public HashMap<String, Object> getQuestionDic ;//從localXML 取得收藏與錯題字典
	
	public List<Object> historyList ;
	
	/**
	 * Built when the object is constructed, so Config's target directory must already be set by
	 * then; both paths are fixed from that moment.
	 */
	public String filePath = Config.getTargetDirectoryPath() + "/LocalRQRecord.xml";
	
	String recordHistoryPath = Config.getTargetDirectoryPath() + "/History.xml";
	
	/**
	 * Once true, parseLocalRQXML never re-reads the record file for this instance;
	 * isHistoryFileLoaded is reset by initial so history is re-read afterwards.
	 */
	public boolean islocalFileLoaded = false;
	public boolean isHistoryFileLoaded = false;
	
	public String Title = "";
	
	public String Introduction = "";
	
	/**
	 * Kept as "80" unless the question bank or the dictionary given to createLocalRQRecordXML
	 * carries SimExamNumber.
	 */
	public String SimExamNumber = "80";
	
	/**
	 * Decimal string counter behind favorite ordering; null until createLocalRQRecordXML or a
	 * record parse sets it.
	 */
	public String FavoriteMax ;
	 
	LocalRQRecordPaser localqRecordParser ;
	LocalRQHistoryPaser localRQHistoryPaser ;
	QuestionBaseXmlPaser qParser ;
	
	File questionBaseXMLFIle ;
	File recordXMLFile ;
	File recordHistoryFile ;
	
	RandomQuestionMain randomQuestionMain ; 
	
	public LocalRecordOperation(Context context){
		
		this.context = context ;
		allQuestionList = new ArrayList<HashMap<String, Object>>();
	}
	
	/**
	 * Order matters: the question base must be parsed first, because both creating the record file
	 * and parseLocalRQXML read QuestionBaseDictionary. If that parse fails, the dictionary stays
	 * as it was; if it is still null (first run), the later steps are skipped.
	 */
	public void initial() {
		
		Log.d(DEV, "filePath=" + filePath);
		Log.d(DEV, "recordHistoryPath=" + recordHistoryPath);
		
        recordXMLFile = new File(filePath);
        
        recordHistoryFile = new File(recordHistoryPath);
        
        try {
        	
        	Log.d(DEV, "Config.TargetDirectoryPath=" + Config.getTargetDirectoryPath());
        	
        	File targetPath = new File(Config.getTargetDirectoryPath());
        	// The directory must exist before createNewFile below, which would otherwise throw
        	// IOException.
        	if(!targetPath.exists()){
        		targetPath.mkdirs();
        	}
			
        	Log.d(DEV, "SAXParserFactory start");
        	SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
			
			qParser = new QuestionBaseXmlPaser(context);
			
			// Assets are used only for a single-book build with expansion files off and not in
			// skill-test mode; every other case reads QuestionBase.dat from the target directory.
			if(Config.resourceIsSingleBook && !Config.apkExpansionFilesEnable && !Config.isSkillTest){
				if (Config.assetManager == null) {
					Config.assetManager = context.getAssets();
				}
				Log.d(DEV, "saxParser parse start");
				saxParser.parse(Config.assetManager.open("QuestionBase.xml"), qParser);
				Log.d(DEV, "read data from assets");
				
			}else{
				saxParser.parse(new File(Config.getTargetDirectoryPath() + File.separator + "QuestionBase.dat"), qParser);
			}
        	
        	
        	// If any parse step throws, this assignment is skipped and the dictionary keeps its
        	// earlier value, which is what the null check further down relies on.
        	QuestionBaseDictionary = qParser.getQuestionBaseDictionary();
        	
        	if(QuestionBaseDictionary.containsKey("Title")){
        		Title = QuestionBaseDictionary.get("Title").toString();
        	}
        	
        	if(QuestionBaseDictionary.containsKey("Introduction")){
        		Introduction  = QuestionBaseDictionary.get("Introduction").toString();
        	}
        	// getOrDefault keeps the current SimExamNumber when the key is absent
        	// (HashMap.getOrDefault needs Android API 24 or later).
        	SimExamNumber = QuestionBaseDictionary.getOrDefault("SimExamNumber", SimExamNumber).toString();
        	Log.d(DEV, "SAXParserFactory end");
        }catch (ParserConfigurationException e) {
            Log.e(DEV, "ParserConfigurationException " + e.toString());
        }catch (SAXException e) {
            Log.e(DEV, "SAXException " + e.toString());
        }catch (Exception e) {
            Log.e(DEV, "Exception " + e.toString());
        }
        
        if(QuestionBaseDictionary == null){
        	return;
        }
        
        
        if(!recordXMLFile.exists()){
        	try {
				recordXMLFile.createNewFile();
				createLocalRQRecordXML(QuestionBaseDictionary);
			} catch (IOException e) {
				Log.e(DEV, "IOException " + e.toString());
			}
        	Log.d(DEV, recordXMLFile + " file not exist");
        }
        
        // Does nothing if this instance has already loaded the record file.
        parseLocalRQXML();
        
        isHistoryFileLoaded = false;
	}
	
	/**
	 * An empty name restores the primary Title and Introduction and drops the second-language
	 * dictionary. Unlike initial, these two get calls assume both keys exist.
	 */
	public void initailSecondaryLanguage(String file){
		
		if(file.equals("")){
			
			if(secondLanguageQuestionBaseDictionary != null){
				secondLanguageQuestionBaseDictionary.clear();
				secondLanguageQuestionBaseDictionary = null ;
			}
			
			Title = QuestionBaseDictionary.get("Title").toString();
			Introduction = QuestionBaseDictionary.get("Introduction").toString();
			
			randomQuestionMain.updateTitleText(Title, Introduction);
			randomQuestionMain.updateLanguageText();
			
		}
		
		try {
			
			SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
			qParser = new QuestionBaseXmlPaser(context);
			
			// Same source rule as initial, but the caller names the file, and the asset manager is
			// refreshed on every call.
			if(Config.resourceIsSingleBook && !Config.apkExpansionFilesEnable && !Config.isSkillTest){
				
				Config.assetManager = context.getAssets();
				saxParser.parse(context.getAssets().open(file), qParser);
				Log.d(DEV, "read data from assets");
			}else{
				saxParser.parse(new File(Config.getTargetDirectoryPath() + File.separator + file), qParser);
			}
			
			// The old map is emptied in place before the reference is replaced, so any holder of
			// the old map also sees it empty.
			if(secondLanguageQuestionBaseDictionary != null){
				secondLanguageQuestionBaseDictionary.clear();
			}
			
			secondLanguageQuestionBaseDictionary = qParser.getQuestionBaseDictionary();
			
			if(secondLanguageQuestionBaseDictionary.containsKey("Title")){
        		Title = secondLanguageQuestionBaseDictionary.get("Title").toString();
        	}
        	
        	if(secondLanguageQuestionBaseDictionary.containsKey("Introduction")){
        		Introduction  = secondLanguageQuestionBaseDictionary.get("Introduction").toString();
        	}
			
			// The UI is updated only after a successful parse; on an exception Title and
			// Introduction keep their previous values.
			randomQuestionMain.updateTitleText(Title, Introduction);
			randomQuestionMain.updateLanguageText();
			
			Log.d(DEV, "initailSecondaryLanguage " + file + " success!");
			
		} catch (ParserConfigurationException e) {
			Log.e(DEV, "ParserConfigurationException " + e.toString());
		} catch (SAXException e) {
			Log.e(DEV, "SAXException " + e.toString());
		} catch (IOException e) {
			Log.e(DEV, "IOException " + e.toString());
		}
		
		
	}
	
	/**
	 * Writes a fresh record with one Question per singleChoiceList entry, each set to Favorite "0"
	 * and WrongCount "0". If the dictionary has no singleChoiceDictionary or list, nothing is
	 * written. In that case a singleChoiceDictionary left by an earlier call is reused.
	 */
	public void createLocalRQRecordXML(HashMap<String, Object> dic) {
		Log.d(DEV, "createLocalRQRecordXML");
		XmlSerializer xmlSerializer ;
		StringWriter stringWriter ;
		Writer writer ;
		
		if(dic.containsKey("Title")){
			Title = dic.get("Title").toString();
		}
		
		if(dic.containsKey("Introduction")){
			Introduction = dic.get("Introduction").toString();
		}
		
		if(dic.containsKey("SimExamNumber")){
			SimExamNumber  = dic.get("SimExamNumber").toString();
		}
		
		Log.i(DEV, Title + " " + Introduction);
		
		FavoriteMax = "0";
		// Also stored in the dictionary because saveFavorite and saveXML read FavoriteMax from
		// QuestionBaseDictionary, which initial passes in here.
		dic.put("FavoriteMax", "0");
		
		if(dic.containsKey("singleChoiceDictionary")){
			singleChoiceDictionary = (HashMap<String, Object>)dic.get("singleChoiceDictionary");
		}
		
		if(singleChoiceDictionary != null){
			singleChoiceList = (List<Object>)singleChoiceDictionary.get("singleChoiceList");
			if(singleChoiceList != null){
				 xmlSerializer = Xml.newSerializer();
		         stringWriter = new StringWriter();

		         try
		         {
		             xmlSerializer.setOutput(stringWriter);

		             xmlSerializer.startTag("", "Questions");
		             xmlSerializer.attribute("", "FavoriteMax", FavoriteMax);
		             
		             for(int i = 0; i < singleChoiceList.size(); i++){
		            	 singleCQ = (HashMap<String, Object>)singleChoiceList.get(i);
		            	 
		            	 xmlSerializer.startTag("", "Question");
		            	 // Every entry needs an Identifier; a missing one throws
		            	 // NullPointerException, which the IOException catch does not handle.
		            	 xmlSerializer.attribute("", "Identifier", singleCQ.get("Identifier").toString());
		            	 xmlSerializer.attribute("", "Favorite", "0");
		            	 xmlSerializer.attribute("", "WrongCount", "0");
		            	 xmlSerializer.endTag("", "Question");
		             }

		             xmlSerializer.endTag("", "Questions");
		             xmlSerializer.endDocument();

		             // The whole document is built in memory first, so the file is opened and
		             // overwritten only after serialization succeeds.
		             writer = new FileWriter(filePath);
		             writer.write(stringWriter.toString());
		             writer.close();
			         
		         } catch (IOException e) {
		             e.printStackTrace();
		             Log.e(DEV, "IOException " + e.toString());
		         }
			}
		}
		
	}
	
	/**
	 * Replaces History.xml entirely with the list. Each entry needs non-null Date, Type, Time and
	 * Score. historyList and the loaded flag are left untouched.
	 */
	public void saveToHistoryXMLbyList(List<Object> list){
		 XmlSerializer xmlSerializer = Xml.newSerializer();
         StringWriter stringWriter = new StringWriter();

         try
         {
             xmlSerializer.setOutput(stringWriter);
             xmlSerializer.startTag("", "QuizHistory");
             
             for(int i = 0; i < list.size(); i++){
            	 singleCQ = (HashMap<String, Object>)list.get(i);
            	 
            	 xmlSerializer.startTag("", "Quiz");
            	 xmlSerializer.attribute("", "Date", singleCQ.get("Date").toString());
            	 xmlSerializer.attribute("", "Type", singleCQ.get("Type").toString());
            	 xmlSerializer.attribute("", "Time", singleCQ.get("Time").toString());
            	 xmlSerializer.attribute("", "Score", singleCQ.get("Score").toString());
            	 xmlSerializer.endTag("", "Quiz");
             }

             xmlSerializer.endTag("", "QuizHistory");
             xmlSerializer.endDocument();

             Writer writer = new FileWriter(recordHistoryPath);
             writer.write(stringWriter.toString());
             writer.close();
         } catch (IOException e) {
             e.printStackTrace();
             Log.e(DEV, "IOException " + e.toString());
         }
	}
	
	/**
	 * Favorites carry their order: the shared counter is incremented and its new value becomes the
	 * question's Favorite. For example, FavoriteMax "3" becomes "4" and the question gets Favorite
	 * "4". Every entry with a matching ID takes a fresh number.
	 */
	public void saveMyFavoriteQuestionByID(String ID){
		for(int i = 0 ; i < questionList.size(); i++){
			singleCQ = (HashMap<String, Object>) questionList.get(i);
			if(singleCQ.get("Identifier").equals(ID)){
				String maxCount = QuestionBaseDictionary.get("FavoriteMax").toString();
				Log.d(DEV, "FavoMax = " + maxCount);
				// FavoriteMax must already be in QuestionBaseDictionary as a decimal string; null
				// or non-numeric text throws here.
				int Count = Integer.valueOf(maxCount).intValue();
				FavoriteMax = String.valueOf(Count + 1);
				QuestionBaseDictionary.put("FavoriteMax", FavoriteMax);
				singleCQ.put("Favorite", FavoriteMax);
			}
		}
	}
	
	/**
	 * "0" means not a favorite. The counter is not lowered, so later favorites keep rising numbers
	 * and gaps stay.
	 */
	public void removeMyFavoriteQuestionByID(String ID){
		for(int i = 0 ; i < questionList.size(); i++){
			singleCQ = (HashMap<String, Object>) questionList.get(i);
			if(singleCQ.get("Identifier").equals(ID)){
				Log.d(DEV, "removeMyFavoriteQuestionByID :" + ID);
				singleCQ.put("Favorite", "0");
			}
		}
		
	}
	
	/**
	 * Serializes the given list to path in the same layout createLocalRQRecordXML uses, but with
	 * each entry's current Favorite and WrongCount. A null list yields an empty Questions element.
	 */
	public void saveXML( List<Object> list, String path){
		 XmlSerializer xmlSerializer ;
	     StringWriter stringWriter ;
		Log.d(DEV, "saveXML");
		try{
			xmlSerializer = Xml.newSerializer();
            stringWriter = new StringWriter();

            xmlSerializer.setOutput(stringWriter);
            xmlSerializer.startTag("", "Questions");
            
            // The attribute is written only when the key is present, so the counter survives a
            // restart through parseLocalRQXML.
            if(QuestionBaseDictionary.containsKey("FavoriteMax")){
            	xmlSerializer.attribute("", "FavoriteMax", QuestionBaseDictionary.get("FavoriteMax").toString());
            }
            
            if(list != null){
	            for(int i = 0; i < list.size(); i++){
	           	 singleCQ = (HashMap<String, Object>)list.get(i);
	           	 
	           	 xmlSerializer.startTag("", "Question");
	           	 xmlSerializer.attribute("", "Identifier", singleCQ.get("Identifier").toString());
	           	 xmlSerializer.attribute("", "Favorite", singleCQ.get("Favorite").toString());
	           	 xmlSerializer.attribute("", "WrongCount", singleCQ.get("WrongCount").toString());
	           	 xmlSerializer.endTag("", "Question");
	            }
            }

            xmlSerializer.endTag("", "Questions");
            xmlSerializer.endDocument();

            Writer writer = new FileWriter(path);
            writer.write(stringWriter.toString());
            writer.close();
	         
		} catch (IOException e) {
	         e.printStackTrace();
	         Log.e(DEV, "IOException " + e.toString());
	    }
	}
	
	/**
	 * Title and Introduction are reset from the primary dictionary before parsing. Any loaded
	 * second-language titles are overwritten.
	 */
	public void parseLocalRQXML(){
		if(islocalFileLoaded){
			Log.d(DEV, "parseLocalRQXML islocalFileLoaded is true");
		}else{
			try {
				Log.d(DEV, "parseLocalRQXML islocalFileLoaded is false");
				
				if(QuestionBaseDictionary.containsKey("Title")){
	        		Title = QuestionBaseDictionary.get("Title").toString();
	        	}
	        	
	        	if(QuestionBaseDictionary.containsKey("Introduction")){
	        		Introduction  = QuestionBaseDictionary.get("Introduction").toString();
	        	}
				
				SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
				
				saxParser.parse(new File(filePath), localqRecordParser = new LocalRQRecordPaser(context));
				
				questionList = localqRecordParser.getQuestionList();
				getQuestionDic = localqRecordParser.getQuestionDic();
				
				// The flag is set only after a successful parse, so a failure leaves it false and
				// the next call retries.
				islocalFileLoaded = true;
				
				if(getQuestionDic != null){
					// The counter from the file overrides the dictionary, so new favorites
					// continue numbering from the last saved value. For example, a file saying "7"
					// makes the next favorite "8".
					if(getQuestionDic.containsKey("FavoriteMax")){
						FavoriteMax = getQuestionDic.get("FavoriteMax").toString();
						QuestionBaseDictionary.put("FavoriteMax", getQuestionDic.get("FavoriteMax").toString());
					}
				}
				
				Log.i(DEV, Title + " " + Introduction);
				
			} catch (ParserConfigurationException e) {
	            Log.e(DEV, "ParserConfigurationException " + e.toString());
	        }catch (SAXException e) {
	            Log.e(DEV, "SAXException " + e.toString());
	        }catch (IOException e) {
	            Log.e(DEV, "IOException " + e.toString());
	        }
		}

	}
	
	/**
	 * If History.xml is missing or malformed, the exception is logged and historyList keeps its
	 * prior value. The flag stays false so a later call tries again.
	 */
	public void parseHistoryXML(){
		if(isHistoryFileLoaded){
			Log.d(DEV, "parseHistoryXML isHistoryFileLoaded is true");
		}else{
			try {
				Log.d(DEV, "parseHistoryXML isHistoryFileLoaded is false");
				
				SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
				saxParser.parse(new File(recordHistoryPath), localRQHistoryPaser = new LocalRQHistoryPaser(context));
				historyList = localRQHistoryPaser.getHistoryList();
				
				isHistoryFileLoaded = true;
			} catch (ParserConfigurationException e) {
	            Log.e(DEV, "ParserConfigurationException " + e.toString());
	        }catch (SAXException e) {
	            Log.e(DEV, "SAXException " + e.toString());
	        }catch (IOException e) {
	            Log.e(DEV, "IOException " + e.toString());
	        }
		}
	}
	
	/**
	 * Returns the shared static list itself, not a copy; favorite edits through this class change
	 * the same objects.
	 */
	public List<Object> getQuestionList(){
		return questionList;
	}
	
	public List<Object> getHistoryList(){
		return historyList;
	}
	
	/**
	 * Copies questionBaseXMLFIle over recordXMLFile one byte at a time. Opening with append false
	 * truncates the target first.
	 */
	public void copyFile(){
		FileInputStream inputStream ;
		try {
			
			inputStream = new FileInputStream(questionBaseXMLFIle);

			FileOutputStream fileoutputStream = new FileOutputStream(recordXMLFile,false);
			int count;
			while( (count = inputStream.read()) != -1)
			{
				fileoutputStream.write(count);
			}
			inputStream.close();
			fileoutputStream.close();
		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must be called before initailSecondaryLanguage, which calls back into the given
	 * RandomQuestionMain.
	 */
	public void setMain(RandomQuestionMain randomQuestionMain) {
        this.randomQuestionMain = randomQuestionMain;
	}

}
