/*
 * SAX handler that turns saved user objects into a map from the page attribute to a list of
 * attribute maps, one per UserCreateObject. Points and IntegerPath children are gathered into the
 * most recent object: Points as an int array of alternating X and Y values, IntegerPath as a list
 * of such arrays. When Config.noteXMLExtendSource is set, SourceData elements also write embedded
 * Base64 files into the resource directory. Call getHashTable after parsing.
 */
package jalsanor.hamastars.ebook.Loader;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import jalsanor.hamastars.ebook.utility.FileOperation;

public class UserCreateObjectXmlParser extends DefaultHandler {
	/**
	 * Keyed by the page attribute string, which is null when a ProcedureSlice lacks that
	 * attribute.
	 */
	private HashMap<String,List<HashMap<String, Object>>> hashtable = new HashMap<String,List<HashMap<String, Object>>>();
	/**
	 * Holds the list for the current page; objects read before any ProcedureSlice are dropped.
	 */
	private List<HashMap<String, Object>> list;
	/**
	 * Shared by Points and IntegerPath; each of their start elements replaces it.
	 */
	private ArrayList<Integer> pointArray;
	private List<int[]> integerPathList;
	private HashMap<String, Object> objHash;

	public UserCreateObjectXmlParser(Context context) {
		
	}


    public void startDocument() throws SAXException {
    }


    public void endDocument() throws SAXException {
    	
    }
    public void startElement(String uri, String localName, String name,
    	Attributes attributes) throws SAXException {
    	if(name.equals("SourceData")){
    		if(Config.noteXMLExtendSource){
	    		HashMap<String, Object> hash = attributeToHashTable(attributes);
	    		String xFileName = hash.get("XFileName").toString();
	    		// Keeps the name up to and including the last dot and adds dat, so clip.png
	    		// becomes clip.dat; a name with no dot becomes just dat.
	    		xFileName = xFileName.substring(0, xFileName.lastIndexOf(".")+1)+"dat";
	    		byte[] data=Base64.decode(hash.get("XFileNameBase64").toString(), Base64.DEFAULT);
	    		String resourceDirectory = Config.getTargetDirectoryPath()+File.separator+Config.ResourceDirectoryPath;
	    		String targetPath = resourceDirectory+File.separator+xFileName;
	    		// Writes only when the canonical target lies inside the resource directory, so a
	    		// name with parent steps cannot place the file elsewhere.
	    		if(isInsideDirectory(resourceDirectory, targetPath)){
					FileOperation.saveByteToFile(targetPath,data);
	    		}
    		}
    	} else if(name.equals("ProcedureSliceList")){
    		
    	} else if(name.equals("ProcedureSlice")){
    		String  page = attributes.getValue("page");
	    		// A page seen again continues the list already stored for that page.
	    		if(hashtable.get(page)==null){
	    			list = new ArrayList<HashMap<String,Object>>();
	    			hashtable.put(page, (ArrayList<HashMap<String,Object>>)list);
	    		} else {
	    			list = hashtable.get(page);
	    		}
    	} else if(name.equals("UserCreateObjectList")) {
    		
    	} else if(name.equals("UserCreateObject")) {
	    	if(list!=null){
	    		objHash = attributeToHashTable(attributes);
	    		list.add(objHash);
	    	}
    	}else if(name.equals("Points")) {
    		pointArray = new ArrayList<Integer>();
    	}else if(name.equals("Point")) {
    		try {
    			// Coordinates are parsed as doubles and truncated toward zero, so 12.9 becomes 12.
    			// A point whose values fail to parse is skipped; when only Y fails, its X is still
    			// kept.
    			pointArray.add((int)Double.parseDouble(attributes.getValue("X")));
    			pointArray.add((int)Double.parseDouble(attributes.getValue("Y")));
    		} catch (Exception e) {
			}
    	}else if(name.equals("StickyDraw.IntegerPathList")) {
    		integerPathList = new ArrayList<int[]>();
    	}else if(name.equals("IntegerPath")) {
    		pointArray = new ArrayList<Integer>();
    	}else if(name.equals("")) {
    		
    	}
    }

    public void endElement(String uri, String localName, String name)
    throws SAXException {
    	// Copies the collected coordinates into an int array on the current object, replacing any
    	// earlier Points entry.
    	if(name.equals("Points")){
        	if(objHash!=null&&pointArray!=null){
        		int[] pointAry = new int[pointArray.size()];
            	for(int i = 0;i < pointArray.size();i++){
            		pointAry[i] = pointArray.get(i);
            	}
        		objHash.put("Points", pointAry);
        	}
    	}
    	if(name.equals("StickyDraw.IntegerPathList")){
        	if(objHash!=null&&integerPathList!=null){        		
        		objHash.put("StickyDraw.IntegerPathList", integerPathList);
        	}
    	}
    	// Each finished path is appended to the path list, and that list is attached to the object
    	// when its list element closes.
    	if(name.equals("IntegerPath")){
        	if(objHash!=null&&pointArray!=null){
        		int[] pointAry = new int[pointArray.size()];
            	for(int i = 0;i < pointArray.size();i++){
            		pointAry[i] = pointArray.get(i);
            	}
            	if(integerPathList!=null){
                	integerPathList.add(pointAry);
            	}
        	}
    	}
    }
    private HashMap<String, Object> attributeToHashTable(Attributes attributes) {
		HashMap<String,Object> hash = new HashMap<String,Object>();
		for(int i =0;i<attributes.getLength();i++){
			// Only the exact string true gives true; any other value gives false.
			if(attributes.getQName(i).equals("StickyViewVisibility")){
				if(attributes.getValue(i).equals("true")){
					hash.put(attributes.getQName(i), true);
				}else{
					hash.put(attributes.getQName(i), false);
				}
			}else{
				hash.put(attributes.getQName(i), attributes.getValue(i));
			}
		}
		return hash;
	}
    private static boolean isInsideDirectory(String directory, String path) {
    	try {
    		String basePath = new File(directory).getCanonicalPath();
    		String targetPath = new File(path).getCanonicalPath();
    		// The trailing separator stops a sibling such as res2 from matching the base res.
    		if(!basePath.endsWith(File.separator)){
    			basePath = basePath + File.separator;
    		}
    		return targetPath.startsWith(basePath);
    	} catch (IOException e) {
    		return false;
    	}
    }
    public HashMap<String, List<HashMap<String, Object>>>  getHashTable() {    	
    	return hashtable;
    }
}
