/*
 * Keeps a book's per-page settings (bookmarks, hidden pages and last reading page) in a
 * string-keyed dictionary that is read from and written back to an XML file. loadXML must run
 * first. It sizes the two boolean page arrays to the slice count and parses the saved .dat file,
 * or the bundled asset XML for a single book without expansion files. It then rebuilds the arrays
 * and counts from the semicolon-separated page lists. The add and remove methods rescan a whole
 * array after each change, so the count, the joined string and the dictionary entry stay in step,
 * and saveXML writes every dictionary entry as a child tag of a BookSetting root, overwriting the
 * .dat file.
 */
package jalsanor.hamastars.ebook.Loader.booksetting;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xmlpull.v1.XmlSerializer;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;

/**
 * BookSettingController -> XmlParser
 * 
 * 書籍設定資料紀錄（書籤、隱藏頁面、最後閱讀頁）
 * */
public class BookSettingController {
	
	final String DEV = "BookSettingController";
	
	

	/**
	 * Number of pages the bookmark and hidden arrays hold; set by loadXML.
	 */
	int sliceCount;
	

	/**
	 * 書籤頁面清單
	 * */
	boolean [] bookmarkList ;
	
	/**
	 * 隱藏頁面清單
	 * */
	private boolean [] hiddenPageList;
	/**
	 * Count and semicolon-joined form of the bookmarked page indices, e.g. pages 2 and 7 give
	 * "2;7"; getBookMarkIndexPage reads the string form.
	 */
	int  bookmarkpageCount =0;
	String bookMarkString ="";
	private int hiddenPageCount = 0;
	private String hiddenPageString = "";

	private SAXParserFactory saxFactory;
	private SAXParser saxParser;
	
	Context context = null;
	
	
	/**
	 * Tag name to value pairs from the settings XML; saveXML writes every entry back using each
	 * value's toString.
	 */
	private HashMap<String,Object> dictionary;
	
	

	public BookSettingController(Context fileContext) {
		context = fileContext;
		dictionary = new HashMap<String, Object>();
	}
	
	
	/**
	 * Page indices in the stored lists must be below aSliceCount, since each one indexes the new
	 * arrays directly.
	 */
	public void loadXML( int aSliceCount){
		Log.d (DEV, "loadXML");
		try {	
			
			sliceCount = aSliceCount;

			// Both arrays are replaced on every call, so earlier in-memory marks are dropped.
			bookmarkList = new boolean[aSliceCount];

			hiddenPageList= new boolean[aSliceCount];
			
			saxFactory = SAXParserFactory.newInstance();
			saxParser = saxFactory.newSAXParser();
			BookSettingXmlParser myXMLHandler = new BookSettingXmlParser(
					this.context);
			
			
			// A single book without expansion files falls back to the bundled asset XML when no
			// saved .dat exists; in the other case a missing .dat returns early with all-false
			// arrays and the dictionary unchanged.
			if (Config.resourceIsSingleBook && (Config.apkExpansionFilesEnable==false)){
				File test = new File (Config.getTargetDirectoryPath() + File.separator +  Config.bookSettingXML +".dat");
				if (test.exists()){
					FileInputStream stream = new FileInputStream(test);
					saxParser.parse(stream, myXMLHandler);
				}else{
					saxParser.parse (Config.assetManager.open(Config.bookSettingXML+".xml"), myXMLHandler );
				}
			}else{
				File test = new File (Config.getTargetDirectoryPath() + File.separator +  Config.bookSettingXML +".dat");
				if (!test.exists()){
					return;
				}else{
					FileInputStream stream = new FileInputStream(test);
					saxParser.parse(stream, myXMLHandler);
				}
			}
			
			
			// The handler's dictionary replaces this one wholesale, so entries set before loading
			// are dropped.
			if (myXMLHandler.dictionary!=null){
				this.dictionary = myXMLHandler.dictionary;

				this.bookMarkString =""; 
				if (this.dictionary.containsKey("BookMarkPages")){
					 String BookMarkPages = this.dictionary.get("BookMarkPages").toString();
					// Example: "3;10" marks indices 3 and 10, adds 2 to the count and rebuilds
					// bookMarkString as "3;10". A non-numeric or out-of-range entry throws, and
					// the catch below ends the load at that point.
					for (String page : BookMarkPages.split(";")){
						this.bookmarkList[Integer.parseInt(page)]=true;
						this.bookmarkpageCount++;
						bookMarkString += page + ";" ;
					}

					if (this.bookMarkString.endsWith(";")){
						//刪除最後分號
						this.bookMarkString = this.bookMarkString.substring(0 , this.bookMarkString.length() -1 );
					}
					Log.d (DEV, "bookMarkString = " + this.bookMarkString );
				}
					

				if (this.dictionary.containsKey("HiddenPages")){
					String HiddenPages = this.dictionary.get("HiddenPages").toString();
					for (String page : HiddenPages.split(";")){
						this.hiddenPageList[Integer.parseInt(page)]=true;
						this.hiddenPageCount++;
						this.hiddenPageString += page + ";";
					}

					if (this.hiddenPageString.endsWith(";")){
						this.hiddenPageString = this.hiddenPageString.substring(0 , this.hiddenPageString.length()-1);
					}
				}
			}
		} catch (Exception e) {
			Log.e( DEV, "parseBookSettingXML error");
		}
	}
	
	
	/**
	 * 將設定資料儲存為 .dat 檔
	 * */
	public void saveXML(){
		Log.d (DEV, "saveXML");
			// Same path that loadXML reads, so a save is picked up by the next load.
			String targetPath = Config.getTargetDirectoryPath() + File.separator + Config.bookSettingXML +".dat";

			XmlSerializer serialier = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			try {
				serialier.setOutput(writer);
				serialier.startDocument("UTF-8", true);		
				serialier.startTag("", "BookSetting");
				
				
				Log.e("dictionary",""+dictionary);
				
				// Tag order in the file follows HashMap iteration order, not the order entries
				// were put.
				Iterator it = dictionary.keySet().iterator();  
				while (it.hasNext()) {  
					String tag = (String) it.next();  
				  
					serialier.startTag("", tag);
					serialier.text(dictionary.get(tag).toString());	
					serialier.endTag("", tag);
				} 
				
				
				serialier.endTag("", "BookSetting");
				serialier.endDocument();        

				// The whole document is built in memory first, so the file is only opened once the
				// XML is complete.
				FileWriter saveWriter = new FileWriter(targetPath);
				saveWriter.write(writer.toString());
				saveWriter.close();
				   

			} catch (IllegalArgumentException e) {
				Log.e (DEV, "IllegalArgumentException " + e.toString());
			} catch (IllegalStateException e) {
				Log.e (DEV, "IllegalStateException " + e.toString());
			} catch (IOException e) {
				Log.e (DEV,"IOException " + e.toString());
			}
		

		
	}
	

	/**
	 * Returns 0 when no page is stored; the value may be an Integer from setLastReadingPage or
	 * text from the parsed file, hence toString before parsing.
	 */
	public int getLastReadingPage (){
		if (dictionary.containsKey("LastReadingPage")){
			return Integer.parseInt(dictionary.get("LastReadingPage").toString());	
		}else{
			return 0;
		}
	}
	
	/**
	 * Only changes the dictionary; saveXML must be called to persist it.
	 */
	public void setLastReadingPage (int page){	
		dictionary.put("LastReadingPage", page);
	}
	
	/**
	 * Scans the array rather than trusting bookmarkpageCount; false before loadXML has run.
	 */
	public boolean hasBookMark (){
		if (bookmarkList != null){
			for ( int i = 0 ; i < bookmarkList.length ; i++){
				if (bookmarkList[i]) return true;
			}
		}
		return false;
	}
	
	public boolean isBookMarkPageExist(int page){
		if (bookmarkList==null) return false;
		// Pages at or past the array end count as not bookmarked.
		if (bookmarkList.length> page){
			return bookmarkList[page];
		}else{
			return false;
		}
			
	}
	
	/**
	 * Rebuilding from a full scan keeps the count and string in ascending page order, e.g.
	 * bookmarking 5 then 2 yields "2;5" and count 2; bookmarking an already marked page leaves
	 * both unchanged.
	 */
	public void addBookMarkPage (int page){
		this.bookmarkList[page]= true;
		this.bookmarkpageCount = 0;
		StringBuffer strbuff = new StringBuffer();
		for (int i = 0; i< bookmarkList.length;i++){
			if (bookmarkList[i]){
				bookmarkpageCount++;
				strbuff.append( String.valueOf(i));
				strbuff.append(";");
			}
		}
		
		// Strips the trailing separator; with no bookmarks the string stays empty.
		if (strbuff.toString().endsWith(";"))
			this.bookMarkString = strbuff.toString().substring (0 ,  strbuff.toString().length()-1);
		else
			this.bookMarkString = strbuff.toString(); 
		
		this.dictionary.put("BookMarkPages", this.bookMarkString);
	}
	
	
	public void removeBookMarkPage (int page){
		// Pages past the end of the array are ignored.
		if (this.bookmarkList.length <= page) return ; 
		
		this.bookmarkList[page]= false;
		this.bookmarkpageCount = 0;
		StringBuffer strbuff = new StringBuffer();
		for (int i = 0; i< bookmarkList.length;i++){
			if (bookmarkList[i]){
				bookmarkpageCount++;
				strbuff.append( String.valueOf(i));
				strbuff.append(";");
			}
		}
		
		if (strbuff.toString().endsWith(";"))
			this.bookMarkString = strbuff.toString().substring (0 , strbuff.toString().length()-1);
		else
			this.bookMarkString = strbuff.toString(); 
		
		this.dictionary.put("BookMarkPages", this.bookMarkString);
	}
	
	public int getBookMarkPageCount (){
		return bookmarkpageCount;
	}
	
	/**
	 * Maps the index-th bookmark to its page: with "2;5", index 1 gives 5; an empty list or an
	 * index past the end gives 0.
	 */
	public int getBookMarkIndexPage (int index){
		String[] numberStrings = bookMarkString.split(";");
		if (bookMarkString.length() == 0 || index >= numberStrings.length) {
			return 0;
		}else{
			return Integer.parseInt(numberStrings[index]);
		}
	}
	


	
	/**
	 * Mirrors removeBookMarkPage for the hidden list, keeping hiddenPageCount, hiddenPageString
	 * and the HiddenPages entry in step.
	 */
	public void removeHiddenPage (int page){
		if ( this.hiddenPageList.length <= page) return ;
		
		this.hiddenPageList[page]= false;
		this.hiddenPageCount = 0;
		StringBuffer strbuff = new StringBuffer();
		for (int i = 0; i< hiddenPageList.length;i++){
			if (hiddenPageList[i]){
				hiddenPageCount++;
				strbuff.append( String.valueOf(i));
				strbuff.append(";");
			}
		}
		
		if (strbuff.toString().endsWith(";"))
			this.hiddenPageString = strbuff.toString().substring (0 , strbuff.toString().length()-1);
		else
			this.hiddenPageString = strbuff.toString(); 
		
		this.dictionary.put("HiddenPages", this.hiddenPageString);
	}
	
	/**
	 * Same rescan as addBookMarkPage, applied to hidden pages.
	 */
	public void addHiddenPage (int page){
		this.hiddenPageList[page]= true;
		this.hiddenPageCount = 0;
		StringBuffer strbuff = new StringBuffer();
		for (int i = 0; i< hiddenPageList.length;i++){
			if (hiddenPageList[i]){
				hiddenPageCount++;
				strbuff.append( String.valueOf(i));
				strbuff.append(";");
			}
		}
		
		if (strbuff.toString().endsWith(";"))
			this.hiddenPageString = strbuff.toString().substring (0 , strbuff.toString().length()-1);
		else
			this.hiddenPageString = strbuff.toString(); 
		
		this.dictionary.put("HiddenPages", this.hiddenPageString);
	}
	
	
	
	public boolean isHiddenPage (int page){
		// No page counts as hidden while Main.controller.buttonController.hidePageButton is null.
		if (Main.controller.buttonController.hidePageButton==null )return false;
		if (this.hiddenPageList == null) return false;
		if (this.hiddenPageList.length > page){
			return hiddenPageList[page];
		}else{
			return false;
		}
			
	}
	
	
}
