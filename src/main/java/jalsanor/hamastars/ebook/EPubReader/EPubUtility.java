/*
 * Static helpers for the EPub reader. They pull a quoted attribute value out of a raw text line,
 * map a file name or URL to an index in the book's page URL lists, locate the OPF file through
 * META-INF/container.xml, and find the cover image by parsing the OPF manifest and metadata.
 * getCoverPath builds on getOpfFilePath, which builds on getPropertyFromAString. Failures in the
 * file helpers are logged and returned as null or an empty string instead of being thrown.
 */
package jalsanor.hamastars.ebook.EPubReader;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import jalsanor.hamastars.ebook.utility.BitmapOperation;
import jalsanor.hamastars.ebook.utility.DebugMessage;

public class EPubUtility {
	private static final String TAG = "EPubUtility";


	/**
	 * Skips the property name plus two characters (the '=' and the opening quote), then cuts at
	 * whichever quote comes first. For example, full-path="OEBPS/content.opf" media-type=... gives
	 * OEBPS/content.opf. Returns "" when the property is absent. If no quote follows, substring
	 * throws.
	 */
	public static String getPropertyFromAString(String text,String property)
	{
		String result = "";
		if(text.contains(property))
		{
			text = text.substring(text.indexOf(property)+property.length()+2);
			if (text.indexOf("\"")==-1) {
				result = text.substring(0, text.indexOf("'"));
			} else if (text.indexOf("'")==-1) {
				result = text.substring(0, text.indexOf("\""));
			} else {
				if (text.indexOf("\"")<text.indexOf("'")) {
					result = text.substring(0, text.indexOf("\""));
				} else {
					result = text.substring(0, text.indexOf("'"));
				}
			}
		}
		return result;
	}

	/**
	 * Returns the first index in the full page list whose entry occurs inside fileName, or -1 if
	 * none does; earlier entries win.
	 */
	public static int isFilePageUrl(String fileName){
		for (int i = 0; i < EPubReader.ePubBookProperty.getAllPageUrlList().size(); i++) {
			if (fileName.contains(EPubReader.ePubBookProperty.getAllPageUrlList().get(i))) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Searches the other page list and accepts containment in either direction, so a partial URL
	 * still matches.
	 */
	public static int urlToFilePageIndex(String url){
		for (int i = 0; i < EPubReader.ePubBookProperty.getPageUrlList().size(); i++) {
			if (url.contains(EPubReader.ePubBookProperty.getPageUrlList().get(i))) {
				return i;
			}
			else if(EPubReader.ePubBookProperty.getPageUrlList().get(i).contains(url)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * The root directory is joined directly to META-INF, so it must end with a separator. The
	 * first line containing full-path supplies the OPF path, relative to the root. Returns null on
	 * any read failure.
	 */
	public static String getOpfFilePath(String epubRootDir) {
		DebugMessage.functionLog(TAG, "getOpfFile");
		// opf檔路徑
		String opfFilePath = null;
		String path = epubRootDir;
		BufferedReader buffer = null;
		// container.xml字串
		String containerXmlString = "META-INF" + File.separator
				+ "container.xml";
		try {
			File file = new File(path + containerXmlString);
			buffer = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "UTF-8"));
			String str = "";
			while ((str = buffer.readLine()) != null) {
				if (str.contains("full-path")) {
					opfFilePath = getPropertyFromAString(str, "full-path");
					break;
				}
			}
		} catch (Exception e) {
			DebugMessage.informationLog(TAG, "getOpfFile", e.getMessage());
			return null;
		} finally {
			// The reader is closed even when reading fails, and errors from close are ignored.
			if (buffer != null)
				try {
					buffer.close();
				} catch (IOException e) {
				}
		}
		return path + opfFilePath;
	}
	
	public static String getCoverPath(String epubRootDir) {
		DebugMessage.functionLog(TAG, "getCoverPath");
		try {
			String coverPath = "";
			String containerStr = EPubUtility.getOpfFilePath(epubRootDir);
			// 開啟檔案
			File file = new File(containerStr);
			// 記錄解析出來的meta節點
			ArrayList<HashMap<String, String>> metaItemList = new ArrayList<HashMap<String, String>>();
			// 記錄解析出來的item節點
			ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
			// 開啟檔案讀取, 並透過DocumentBuilderFactory解析xml
			FileInputStream fileInputStream = new FileInputStream(file);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 不解析外部實體
			try {
				// Switches off external entity expansion; a parser that rejects these features is
				// used as it is.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(fileInputStream);
			Element element = doc.getDocumentElement();
			// 解析item節點
			NodeList itemNodeList = element.getElementsByTagName("manifest");
			// 透過迴圈解析, 並將結果存入itemList中
			for(int j=0;j<itemNodeList.getLength();j++){
				NodeList list = ((Element)itemNodeList.item(j)).getChildNodes();
				for (int i = 0; i < list.getLength(); i++) {
					if (list.item(i).getNodeName().equals("item")) {
						HashMap<String, String> hashMap = new HashMap<String, String>();
						for (int k = 0;
								k < list.item(i).getAttributes().getLength();
								k++) {
							hashMap.put(list.item(i).getAttributes().item(k)
									.getNodeName(),
									list.item(i).getAttributes().item(k)
											.getNodeValue());
						}
						itemList.add(hashMap);
					}
				}
			}
			// 解析meta節點
			NodeList metaNodeList = element.getElementsByTagName("metadata");
			// 透過迴圈解析, 並將結果存入metaItemList中
			for(int j=0;j<metaNodeList.getLength();j++){
				NodeList list = ((Element)metaNodeList.item(j)).getChildNodes();
				for (int k = 0; k < list.getLength(); k++) {
					if (list.item(k).getNodeName().equals("meta")) {
						HashMap<String, String> hashMap = new HashMap<String, String>();
						for (int i = 0; i < list.item(k).getAttributes()
								.getLength(); i++) {
							hashMap.put(list.item(k).getAttributes().item(i)
									.getNodeName(),
									list.item(k).getAttributes().item(i)
											.getNodeValue());
						}
						metaItemList.add(hashMap);
					}
				}
			}
			// 封面圖片的id
			String coverImageTag = "";
			// A meta named cover gives the id of the cover item. That id becomes a third candidate
			// besides "cover" and "cover-image".
			for (int i = 0; i < metaItemList.size(); i++) {
				if (metaItemList.get(i).containsKey("name")) {
					if (metaItemList.get(i).get("name").equals("cover")) {
						coverImageTag = metaItemList.get(i).get("content");
						break;
					}
				}
			}
			// The first manifest item, in document order, that matches by id or by properties
			// equal to cover-image, and whose media-type contains "image/", is the cover.
			for (int i = 0; i < itemList.size(); i++) {
				if ((itemList.get(i).containsKey("id") && (itemList.get(i).get("id")
						.equals("cover")
						|| itemList.get(i).get("id").equals("cover-image") || itemList
							.get(i).get("id").equals(coverImageTag)))
						|| (itemList.get(i).containsKey("properties") && itemList.get(i)
								.get("properties").equals("cover-image"))) {
					if (itemList.get(i).containsKey("media-type")
							&& itemList.get(i).get("media-type").toString()
									.contains("image/")) {
						// Resolves href against the OPF's directory. For example,
						// /b/OEBPS/content.opf and images/c.jpg give /b/OEBPS/images/c.jpg.
						coverPath = containerStr.substring(0, containerStr
								.lastIndexOf(File.separator) + 1)
								+ itemList.get(i).get("href").toString();
						break;
					}
				}
			}
			return coverPath;
		} catch (Exception e) {
			DebugMessage.informationLog(TAG, "getCoverPath", e.getMessage());
			return "";
		}
	}

	/**
	 * Every message goes through the error log level.
	 */
	public static void logMsg(String tag,String msg,String params){
		DebugMessage.errorLog(tag, msg, params);
	}
	
	/**
	 * Crops a full-width strip starting at btopImage and areaHeight tall; the strip must lie
	 * inside the bitmap. The crop is saved to the external storage root and then recycled, while
	 * the source bitmap is left untouched.
	 */
	public static void saveBitmap(Bitmap bmpCurrentScreen,int btopImage,int areaHeight,String name){
		Bitmap b2 = Bitmap.createBitmap(
				bmpCurrentScreen, 0, btopImage, bmpCurrentScreen.getWidth(), areaHeight
			);
		BitmapOperation.saveBitmapToFile(b2, Environment
					.getExternalStorageDirectory().toString(),
					name); // 將截取的圖轉成圖檔並存在SdCard裡
		b2.recycle();
	}
}
