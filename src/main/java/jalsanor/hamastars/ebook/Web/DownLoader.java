/*
 * Downloads book packages, note XML files and other documents from a URL or a local URI into the
 * zip root directory, then hands them on to unpacking, cover creation and opening through a
 * Handler. Public entry points pick a target file, ask the user about duplicates or a category
 * through dialogs, and then start either the single-use downloadThread, which drives a progress
 * dialog, or a MyDownloadThread that works on the shared DownloadQueue. Both threads report only
 * through sendMessage, which wraps a type and a data string in a Bundle for the handler, so
 * dialog, bookcase and unzip work runs on the thread that created the DownLoader. Much state lives
 * in Config, GlobalSetting and DownloadQueue statics. The handler also reads instance fields such
 * as TargetDirectoryPath, localZippedBookWithEncodedPath and categoryName, which the download step
 * has to set before it posts its message.
 */
package jalsanor.hamastars.ebook.Web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.EPubReader.Loader.FixedLayoutNoteXmlParser;
import jalsanor.hamastars.ebook.EPubReader.Loader.ReFlowableNoteXmlParser;
import jalsanor.hamastars.ebook.EventFunction.BookEventFunction;
import jalsanor.hamastars.ebook.Loader.CommonThread;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Loader.Unzipper;
import jalsanor.hamastars.ebook.Loader.UserCreateObjectXmlParser;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;
import jalsanor.hamastars.ebook.bookcaseView.OpenBookOperation;
import jalsanor.hamastars.ebook.database.SellingBookData;
import jalsanor.hamastars.ebook.database.SellingCategoryData;
import jalsanor.hamastars.ebook.database.SellingDataOperator;
import jalsanor.hamastars.ebook.utility.BitmapOperation;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.ExternalStorage;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.ImportingBookOperation;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.ToastMsg;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.utility.WebService;

public class DownLoader {

	private static final String DEV 			= "DownLoader";
	/**
	 * URL as passed to setPath; downloadThread re-encodes its last segment in place and
	 * doingDownload replaces it with the queue entry's URL, so its value depends on which step ran
	 * last.
	 */
	private String encodedUrl 					= "";
	/**
	 * Decoded last path segment without its extension, set by setPath; it names the local package
	 * and the book folder used by the "Directly start" path.
	 */
	String FileName;
	/**
	 * Cover image URL taken from the queue entry in doingDownload and passed on to the Unzipper.
	 */
	private String coverURL						= "";
	private String returnURL					= "";
	/**
	 * Local package file in the zip root for the MyDownloadThread flow; the handler's typed
	 * branches copy, unzip or delete this file, so doingDownload must assign it before it posts
	 * its completion message.
	 */
	private File localZippedBookWithEncodedPath = null;

	/**
	 * Created only by createUI for the downloadThread flow; MyDownloadThread paths can run while
	 * it is still null, which is why the error paths test it before dismissing.
	 */
	public ProgressDialog progressDialog;
	private Context context 					= null;
	
	/**
	 * Book list XML state shared by modifyBookListFile and WriteBackXmlFile: the first fills
	 * XmlFile and BookListDocument, and the second serializes that document back into that file.
	 */
	private Element XmlRootElement;
	private Document BookListDocument;
	private File XmlFile;
	private NodeList BookNodeList;
	private int BookNum;
	private int bid;
	/**
	 * Scratch value of checkExistInOtherCategory holding each record's file name without folder or
	 * extension.
	 */
	private String fileName;
	/**
	 * Category folder name; set by the save-file downloads, checkExistInOtherCategory and
	 * onSelectedCategory, and read by the handler to build the book path for "Directly start".
	 */
	private String categoryName 				= "";
	private String categoryPath 				= "";
	
	private String bookName						= "";
	/**
	 * Folder of an existing copy found by checkExistInOtherCategory, or "" after a record that did
	 * not match; onSelectedCategory deletes it when it is not empty.
	 */
	private String bookPath						= "";

	/**
	 * Together with downloadXMLFileByBook this picks the handler's "Downloading complete" branch:
	 * both true parses notes, only this one true restarts Main, neither true unzips a book.
	 */
	private boolean downloadXMLFile				= false;
	private boolean downloadXMLFileByBook		= false;
	DownloadAsyncTask downloadAsyncTask;
	/**
	 * Folder the book is unpacked into; doingDownload sets it and the handler's typed branches use
	 * it for copying, unzipping and finding the bookcase entry.
	 */
	String TargetDirectoryPath;
	
	String cookie 								= "";
	/**
	 * Copied onto the Unzipper in the handler's plain unzip branch.
	 */
	public boolean isNotOpenBook				= false;
	
	/**
	 * Minimal instance with empty paths; the handler uses it only to call startMyDownloadThread,
	 * which takes every value from the queue.
	 */
	public DownLoader(Context ctx) {
		context = ctx;
	}
	
	/**
	 * Derives FileName and bookName from the URL and makes sure the zip root directory exists
	 * before any download method writes into it.
	 */
	public DownLoader(Context ctx, String encodedUrl ) {
		context 		= ctx;
		setPath(encodedUrl);
		// Runs before Config.ZipRootDirectoryPath is read on the next line, so the directory
		// object is built from the path as it stands after the reset.
		Config.resetDirectoryPath();
		
		Config.ZipRootDriectory		= new File(Config.ZipRootDirectoryPath);
		
		if( !Config.ZipRootDriectory.exists() ) 
			Config.ZipRootDriectory.mkdirs(); 
	} // init 

	/**
	 * Same set-up as the two-argument constructor plus a return URL for backToBookCase, but
	 * without resetting the Config directory path.
	 */
	public DownLoader(Context ctx, String encodedUrl, String returnURL ) {
		context 		= ctx;
		this.returnURL	= returnURL;
		
		setPath(encodedUrl);
		Config.ZipRootDriectory		= new File(Config.ZipRootDirectoryPath);
		if( !Config.ZipRootDriectory.exists() ) 
			Config.ZipRootDriectory.mkdirs(); 	
	} // init
	
	/**
	 * Keeps the encoded URL and derives both name fields from its decoded form; if decoding
	 * throws, the encoded text is used instead.
	 */
	public void setPath(String encodedUrl) {
		this.encodedUrl			= encodedUrl;
		String decodedUrl 		= encodedUrl;
		
		try {
			decodedUrl = URLDecoder.decode(encodedUrl, "UTF-8");	
			
			DebugMessage.informationLog(DEV, "setPath", "decodedUrl = " + decodedUrl);
		} catch ( UnsupportedEncodingException e ) {
			DebugMessage.errorLog(DEV, "setPath", e.toString());
		} // try - catch
		
		// The URL needs a '.' after its last '/', or substring throws; for
		// ".../books/My%20Book.apa" both FileName and bookName become "My Book".
		FileName = decodedUrl.substring( decodedUrl.lastIndexOf('/') + 1, decodedUrl.lastIndexOf('.') );
		bookName = decodedUrl.substring( decodedUrl.lastIndexOf('/') + 1, decodedUrl.lastIndexOf('.') );
	} // setPath

	public void setCookie(String cookie) {
		this.cookie = cookie;	 
	} // setCookie
	
	/**
	 * Must run on the UI thread before downloadThread starts, because the handler later calls
	 * setMax and setProgress on this dialog.
	 */
	public void createUI() {
		progressDialog 	= new ProgressDialog(context);  
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(Config.StringsDic.get("downloadingMsg"));
		progressDialog.setCancelable(false);
		// The dialog ignores back presses; this button interrupts downloadThread, whose loop sees
		// the interrupt after its next read and reports "Downloading failed", which deletes the
		// partial file.
		progressDialog.setButton(Config.StringsDic.get("cancelMsg"), new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int id) {
				if ( downloadThread.isAlive() )
					downloadThread.interrupt();
			} // onClick
		});
		progressDialog.show();	
	} // createUI
	
	/**
	 * Targets FileName with the option extension in the zip root; in synchronous hub mode the path
	 * goes to localZippedBookWithEncodedPath for MyDownloadThread, otherwise to Config.TargetFile
	 * for downloadThread.
	 */
	public void downloadOptionToSDCard() {
		if ( Config.eBookHubSynDownload ) {
			localZippedBookWithEncodedPath	= new File(Config.ZipRootDirectoryPath, FileName + "." + Config.OptionFileExtension);
		} else {
			Config.TargetFile				= new File(Config.ZipRootDirectoryPath, FileName + "." + Config.OptionFileExtension);
		}; // if - else
		
		// A missing file asks for confirmation before downloading; an existing file asks whether
		// to download it again, and Cancel opens the existing copy instead.
		if ( Config.eBookHubSynDownload ) {
			if ( !localZippedBookWithEncodedPath.exists() ) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(Config.StringsDic.get("warningMsg"));
				builder.setMessage(Config.StringsDic.get("warningTextMsg"));
				builder.setPositiveButton(Config.StringsDic.get("okMsg"), new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int id) {
						// For an eBag that does not use the default folder, the download waits
						// until the user picks a category in chooseCategory.
						if (Config.isEBag ) {
							DebugMessage.informationLog(DEV,"downloadOptionToSDCard.builder.setPositiveButton.onClick", "eBagDownload = " + Config.isEBagDownloadFromDefaultFolder);

							if(!Config.isEBagDownloadFromDefaultFolder) {
								chooseCategory();
							} else {
								uploadSuccessMsg();
								
								new MyDownloadThread().start();

								ImportingBookOperation.backToBookCase(context, returnURL, false);
							} // if - else
							
						} else {
							uploadSuccessMsg();
							
							new MyDownloadThread().start();

							ImportingBookOperation.backToBookCase(context, returnURL, false);
						} // if - else 
					} // onClick
				});
				
				builder.setNegativeButton(Config.StringsDic.get("cancelMsg"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					} // onClick
				});
				
				AlertDialog dialog = builder.create();
				dialog.show();
			} else { 
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(Config.StringsDic.get("fileAlreadyExistsMsg"));
				builder.setMessage(Config.StringsDic.get("fileAlreadyExistsTextMsg"));
				builder.setPositiveButton(Config.StringsDic.get("okMsg"), new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int id) {
						uploadSuccessMsg();
							
						new MyDownloadThread().start();
						
						ImportingBookOperation.backToBookCase(context, returnURL, false);
					} // onClick
				});
				
				builder.setNegativeButton(Config.StringsDic.get("cancelMsg"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// "Directly start" makes the handler open the already downloaded book
						// instead of fetching it again.
						sendMessage("Directly start");
						
						dialog.cancel();
					} // onClick
				});
				
				AlertDialog dialog = builder.create();
				dialog.show();
			} // if - else
		} else {
			// Same two dialogs for the non-synchronous mode, but a confirmed download runs
			// downloadThread with a progress dialog.
			if( !Config.TargetFile.exists() ) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(Config.StringsDic.get("warningMsg"));
				builder.setMessage(Config.StringsDic.get("warningTextMsg"));
				builder.setPositiveButton(Config.StringsDic.get("okMsg"), new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int id) {
						if (Config.isEBag ) {
							DebugMessage.informationLog(DEV,"downloadOptionToSDCard.builder.setPositiveButton.onClick", "eBagDownload = " + Config.isEBagDownloadFromDefaultFolder);

							if(!Config.isEBagDownloadFromDefaultFolder) {
								chooseCategory();
							} else {
								createUI();
									
								downloadThread.start();	
							} // if - else
							
						} else {
							createUI();
							
							downloadThread.start();	
						} // if - else
					} // onClick
				});
				
				builder.setNegativeButton(Config.StringsDic.get("cancelMsg"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					} // onClick
				});
				
				AlertDialog dialog = builder.create();
				dialog.show();
			} else { 
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(Config.StringsDic.get("fileAlreadyExistsMsg"));
				builder.setMessage(Config.StringsDic.get("fileAlreadyExistsTextMsg"));
				builder.setPositiveButton(Config.StringsDic.get("okMsg"), new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int id) {
						createUI();
						
						downloadThread.start();	
					} // onClick
				});
				
				builder.setNegativeButton(Config.StringsDic.get("cancelMsg"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sendMessage("Directly start");
						
						dialog.cancel();
					} // onClick
				});
				
				AlertDialog dialog = builder.create();
				dialog.show();				
			} // if - else
		} // if - else
	} // downloadOptionToSDCard
	
	/**
	 * Downloads the note file for the open book into its current target folder; the handler then
	 * parses it because both XML flags are set.
	 */
	public void downloadSaveFileToSDCardByBook() {
		String localFileName	= FileName;
		// FileName needs two underscores, or substring throws: "Math_MyNotes_3" gives "MyNotes"
		// here and the category "Math" below.
		String UserEnterName	= localFileName.substring(localFileName.indexOf("_")+1, FileName.lastIndexOf("_"));
		
		DebugMessage.informationLog(DEV,"downloadSaveFileToSDCardByBook", "UserEnterName=" + UserEnterName);
		String cateName			= localFileName.substring(0, localFileName.indexOf("_"));
		categoryName 			= cateName;
		
		// The file sits in the current book folder, so Config.getTargetDirectoryPath must already
		// point at the open book.
		Config.TargetFile		= new File(Config.getTargetDirectoryPath() + "/downloadSaveFile." + Config.XMLFileExtension);
		
		DebugMessage.informationLog(DEV, "downloadSaveFileToSDCardByBook", "Config.TargetFile=" + Config.TargetFile);
		
		downloadXMLFile 		= true;
		downloadXMLFileByBook	= true;
		
		createUI();						
		
		downloadThread.start();	
	} // downloadSaveFileToSDCardByBook
	
	/**
	 * Downloads a note file for a course and then restarts Main; it runs only when some subfolder
	 * of the modify root already holds the category, otherwise it sends the user back to WebPage.
	 */
	public void downloadSaveFileToSDCard() {
		String localFileName	= encodedUrl.substring(encodedUrl.lastIndexOf("course/")+7,encodedUrl.lastIndexOf("/"));
		// The id is the text between "course/" and the last '/': ".../course/42/Math_Notes_1.xml"
		// gives 42 and a return URL ending in "note.aspx?bid=42"; text that is not a number throws
		// NumberFormatException.
		this.bid 				= Integer.parseInt(localFileName);
		this.returnURL			= Config.HOST_URL + "library/note.aspx?bid=" + this.bid;
		
		String cateName			= FileName.substring(0, FileName.indexOf("_"));
		categoryName 			= cateName;
		
		String UserEnterName	= FileName.substring(FileName.indexOf("_")+1, FileName.lastIndexOf("_"));
		
		DebugMessage.informationLog(DEV,"downloadSaveFileToSDCard", "UserEnterName = " + UserEnterName);
		
		String path				= Config.SDCardRoot + "/" + Config.ModifyRootDirectoryPath;
		
		DebugMessage.informationLog(DEV,"downloadSaveFileToSDCard", "ModifyRootDirectoryPath = " + Config.ModifyRootDirectoryPath);
		
		File rootDic			= new File(path);
		// listFiles returns null when the modify root is not a directory, so that folder has to
		// exist before this call.
		File[] folder 			= rootDic.listFiles();
		boolean folderExist		= false;
		
		// Stops at the first subfolder that contains a child named after the category.
		for( int i = 0; i < folder.length; i++ ) {
			if( folder[i].isDirectory() ) {	
				String finalFilePath= folder[i].getAbsolutePath() + "/" + cateName;
				
				DebugMessage.informationLog(DEV,"downloadSaveFileToSDCard", "rootDic AbsolutePath--> " + folder[i].getAbsolutePath());
				
				File finalFile		= new File(finalFilePath);
				
				if( finalFile.exists() ) {
					folderExist 	= true;
					
					break;
				} // if
			} // if
		} // for
		
		if( folderExist ) {
			DebugMessage.informationLog(DEV,"downloadSaveFileToSDCard", "本資料夾是存在的");
		} else { 
			DebugMessage.informationLog(DEV,"downloadSaveFileToSDCard", "本資料夾不存在");
		} // if - else
		
		if( folderExist ){
			Config.TargetFile	= new File(Config.SDCardRoot + "/" + Config.RootDirectoryPath + "/" + cateName + "/downloadSaveFile." + Config.XMLFileExtension);
			
			DebugMessage.informationLog(DEV,"downloadSaveFileToSDCard", "Config.TargetFile = " + Config.TargetFile);
			
			downloadXMLFile 	= true;
			
			createUI();						
			
			downloadThread.start();	
		} else {
			// Shows a custom centered toast, opens WebPage and finishes the current screen, so
			// context must be an Activity here.
			Toast toast 		= Toast.makeText(context, "", Toast.LENGTH_SHORT);
			TextView text 		= new TextView(context);
			text.setText(Config.StringsDic.get("pleaseDownTheBook"));
			text.setTextColor(Color.BLACK);
			text.setTextSize(40.0f);
			text.setGravity(Gravity.CENTER);
			text.setBackgroundColor(Color.TRANSPARENT);
			toast.setView(text);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			Intent intent		= new Intent(); 
			intent.setClass(context, WebPage.class);
			context.startActivity(intent);
			
			((Activity) context).finish();
		} // if - else
	} // downloadSaveFileToSDCard
	
	/**
	 * Apart from choosing the target file, this acts only in synchronous hub mode, where it queues
	 * work for MyDownloadThread and returns to the bookcase.
	 */
	public void downloadPDF(boolean alertExist, String optionFileExtension) {
		DebugMessage.functionLog(DEV, "downloadPDF");

		if ( Config.eBookHubSynDownload ) {
			localZippedBookWithEncodedPath = new File(Config.ZipRootDirectoryPath, FileName + "." + optionFileExtension);
			
			DebugMessage.informationLog(DEV,"downloadPDF", "localZippedBookWithEncodedPath = " + localZippedBookWithEncodedPath.getAbsolutePath());
		} else {
			Config.TargetFile = new File(Config.ZipRootDirectoryPath, FileName + "." + optionFileExtension);
			
			DebugMessage.informationLog(DEV,"downloadPDF", "Config.TargetFile = " + Config.TargetFile.getAbsolutePath());
		} // if - else
		
		// When a copy already exists, checkExistInOtherCategory has already removed the queue
		// entry and either opened the copy or shown a dialog, so nothing else happens here.
		if( alertExist ) {
			if( checkExistInOtherCategory(FileName, true, optionFileExtension) ) {
				DebugMessage.informationLog(DEV,"downloadPDF", "此書已存在");
				
				return;
			} else {
				DebugMessage.informationLog(DEV,"downloadPDF", "此書不存在");
			} // if - else
		} // if 

		// Any older local package is deleted before the new download starts.
		if ( Config.eBookHubSynDownload ) {
			if (localZippedBookWithEncodedPath.exists()) {
				localZippedBookWithEncodedPath.delete();
			}
			uploadSuccessMsg();
			DebugMessage.informationLog(DEV,"downloadPDF", "下載佇列數 = " + DownloadQueue.downloadURLQueue.size());

			// A queue of size one holds only the entry just added, so its thread starts now;
			// longer queues wait for the handler to start the next entry once the current one
			// finishes.
			if( DownloadQueue.downloadURLQueue.size() < 2 ){
				new MyDownloadThread().start();
			} else if(Config.isCreateTempDirectoryOnDownloading){
				// Creates an empty Resource/TEMP file under the book folder while the download
				// waits in the queue.
				createTempFile(Config.SDCardRoot + File.separator + Config.RootDirectoryPath+ File.separator + FileName + File.separator + "Resource/TEMP");
			}
			DebugMessage.informationLog(DEV,"downloadPDF", DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).getCategoryFolderName());
			// Reads the last queue entry, so the queue must not be empty; its category becomes the
			// latest selected bookcase category so the bookcase reopens on it.
			SellingCategoryData tempCate	= SellingDataOperator.Category.getCategoryByCategoryFolderName(GlobalSetting.dataOpenHelper, DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).getCategoryFolderName());
			GlobalSetting.latestSelectedBookCaseCategoryID 		= tempCate.getCategoryID();
			GlobalSetting.latestSelectedBookCaseCategoryType	= tempCate.getCateType();
			
			ImportingBookOperation.backToBookCase(context, returnURL, true);
		}
	} // downloadPDF
	
	// 下載書本 
	public void downloadToSDCard(boolean alertExist, boolean offsetDownload, String optionFileExtension) {
		// Main book download entry point: checks for duplicates, then in hub mode queues a
		// MyDownloadThread and returns to the bookcase, or otherwise runs downloadThread with a
		// progress dialog.
		DebugMessage.functionLog(DEV,"downloadToSDCard");
		
		// bookName was set by setPath from the same decoded segment as FileName, so the package is
		// the book name plus the given extension.
		if ( Config.eBookHubSynDownload ) {
			localZippedBookWithEncodedPath	= new File(Config.ZipRootDirectoryPath, bookName + "." + optionFileExtension);

			DebugMessage.informationLog(DEV,"downloadToSDCard", "電子書壓縮檔在本機端的路徑 = " + localZippedBookWithEncodedPath.getAbsolutePath());
		} else {
			Config.TargetFile		= new File(Config.ZipRootDirectoryPath, bookName + "." + optionFileExtension);
		
			DebugMessage.informationLog(DEV,"downloadToSDCard", "電子書壓縮檔在本機端的路徑 = " + Config.TargetFile.getAbsolutePath());
		} // if - else
		
		
		// A copy already in some category ends the call, because checkExistInOtherCategory has
		// already handled it.
		if( alertExist ) {
			if( !checkExistInOtherCategory(bookName, true, optionFileExtension) ) {
				DebugMessage.informationLog(DEV,"downloadToSDCard", "此書不存在");
				// When offline and the queue head is not a file under external storage, the head
				// entry is dropped and a network failure toast is shown instead of downloading.
				if(!Utility.isConnectingToNetwork(context)) {
					if( DownloadQueue.downloadURLQueue.size() > 0 ) {
						if(!DownloadQueue.downloadURLQueue.get(0).getUrlPath().contains(Environment.getExternalStorageDirectory().getAbsolutePath())){
							DownloadQueue.downloadURLQueue.remove(0);

							// 開一個 ToastMsg
							new ToastMsg(context, Config.StringsDic.get("networkFail"));

							return;
						} // if
					} // if
				} // if
			} else {
				DebugMessage.informationLog(DEV,"downloadToSDCard", "此書已存在");
				
				return;
			} // if - else
		} // if
		
		if ( Config.eBookHubSynDownload ) {
			DebugMessage.informationLog(DEV,"downloadToSDCard", "eBookHubSynDownload");
			
			// No local package yet: either let an eBag user pick a category or queue the download
			// straight away.
			if ( !localZippedBookWithEncodedPath.exists() ) {
				DebugMessage.informationLog(DEV,"downloadToSDCard", "檔案未下載完");
				
				if ( Config.isEBag ) {
					DebugMessage.informationLog(DEV,"downloadToSDCard", "eBagDownload = " + Config.isEBagDownloadFromDefaultFolder);
					
					if(!Config.isEBagDownloadFromDefaultFolder) {
						DebugMessage.informationLog(DEV,"downloadToSDCard", "!Config.isEBagDownloadFromDefaultFolder");
						
						chooseCategory();
					} else {
						uploadSuccessMsg();
						
						new MyDownloadThread(offsetDownload, "").start();
						
						ImportingBookOperation.backToBookCase(context, returnURL, false);
					} // if - else
				} else {
					uploadSuccessMsg();
					DebugMessage.informationLog(DEV,"downloadToSDCard", "下載佇列數 = " + DownloadQueue.downloadURLQueue.size());

					// Only one queued entry, so its thread can start at once.
					if( DownloadQueue.downloadURLQueue.size() < 2 ) {
						// With resumable downloads the thread is stored on the queue entry so a
						// pause keeps its offset and can later resume through restart; a thread
						// already stored is reused.
						if( Config.isEnableOffsetDownload && !Config.isCreateTempDirectoryOnDownloading ) {
							if( DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).getDownloadThread() == null ) {
								DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).setDownloadThread(
										new MyDownloadThread(offsetDownload, DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).getUrlPath()));
							} // if
							
							DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).getDownloadThread().start();
						} else 					
							new MyDownloadThread(offsetDownload, DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).getUrlPath()).start();
					} else if (Config.isCreateTempDirectoryOnDownloading) {
						createTempFile(Config.SDCardRoot + File.separator + Config.RootDirectoryPath+ File.separator + FileName + File.separator + "Resource/TEMP");
					} else if (Config.isEnableOffsetDownload) {
						if( DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).getDownloadThread() == null ) {
							DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).setDownloadThread(
									new MyDownloadThread(offsetDownload, DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).getUrlPath()));
						} // if
						if( !DownloadQueue.isHaveBookDownloading() )
							DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).getDownloadThread().start();
					} ; // if - else
					// Reports the download to the counting service, which acts only for apa, aph
					// and aio files.
					updateDownloadCount(DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).getUrlPath());
					// The last queue entry must exist and its category folder must be found, or
					// getCategoryID is called on the lookup result.
					SellingCategoryData tempCate	= SellingDataOperator.Category.getCategoryByCategoryFolderName(GlobalSetting.dataOpenHelper, DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).getCategoryFolderName());
					GlobalSetting.latestSelectedBookCaseCategoryID 		= tempCate.getCategoryID();
					GlobalSetting.latestSelectedBookCaseCategoryType	= tempCate.getCateType();
					
					ImportingBookOperation.backToBookCase(context, returnURL, false);
				} // if - else
			} else {
				DebugMessage.informationLog(DEV,"downloadToSDCard", "檔案存在");

				// With resumable downloads an existing package is written again through
				// forceStart, which skips the existence check in doingDownload.
				if ( Config.isEnableOffsetDownload && !Config.isCreateTempDirectoryOnDownloading) {
					DebugMessage.informationLog(DEV,"downloadToSDCard", "Offset download is enable, redownload file.");
					DebugMessage.informationLog(DEV,"downloadToSDCard", "有開啟續傳，重新下載檔案");
					
					uploadSuccessMsg();
					DebugMessage.informationLog(DEV,"downloadToSDCard", "下載佇列數 = " + DownloadQueue.downloadURLQueue.size());
					if( DownloadQueue.downloadURLQueue.size() < 2 ) {
						if( DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).getDownloadThread() == null ) {
							DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).setDownloadThread(
									new MyDownloadThread(offsetDownload, DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).getUrlPath()));
						} // if
						
						((MyDownloadThread) DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).getDownloadThread()).forceStart();
					} else if (Config.isCreateTempDirectoryOnDownloading) {
						createTempFile(Config.SDCardRoot + File.separator + Config.RootDirectoryPath+ File.separator + FileName + File.separator + "Resource/TEMP");
					}; // if
					
					updateDownloadCount(DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).getUrlPath());
					SellingCategoryData tempCate	= SellingDataOperator.Category.getCategoryByCategoryFolderName(GlobalSetting.dataOpenHelper, DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).getCategoryFolderName());
					GlobalSetting.latestSelectedBookCaseCategoryID 		= tempCate.getCategoryID();
					GlobalSetting.latestSelectedBookCaseCategoryType	= tempCate.getCateType();
					
					ImportingBookOperation.backToBookCase(context, returnURL, false);
				} // if
				
				// Without the duplicate alert, the existing package is deleted and downloaded
				// again without asking the user.
				if ( !Config.duplicateDownloadAlertMessageEnable ) {
					DebugMessage.informationLog(DEV,"downloadToSDCard", "TargetDirectoryPath = " + Config.getTargetDirectoryPath());
					
					localZippedBookWithEncodedPath.delete();
					
					uploadSuccessMsg();
					
					if( DownloadQueue.downloadURLQueue.size() < 2 )
						new MyDownloadThread(offsetDownload, DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).getUrlPath()).start();
					else if (Config.isCreateTempDirectoryOnDownloading) {
						createTempFile(Config.SDCardRoot + File.separator + Config.RootDirectoryPath+ File.separator + FileName + File.separator + "Resource/TEMP");
					} // if - else - if
					updateDownloadCount(DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).getUrlPath());
					SellingCategoryData tempCate	= SellingDataOperator.Category.getCategoryByCategoryFolderName(GlobalSetting.dataOpenHelper, DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).getCategoryFolderName());
					GlobalSetting.latestSelectedBookCaseCategoryID 		= tempCate.getCategoryID();
					GlobalSetting.latestSelectedBookCaseCategoryType	= tempCate.getCateType();
					
					ImportingBookOperation.backToBookCase(context, returnURL, false);
				} else {
					// With the alert enabled the user chooses between downloading again and
					// opening the existing copy.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(Config.StringsDic.get("fileAlreadyExistsMsg"));
					builder.setMessage(Config.StringsDic.get("fileAlreadyExistsTextMsg"));
					builder.setPositiveButton(Config.StringsDic.get("okMsg"), new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int id) {
							if ( Config.isEBag ) {
								DebugMessage.informationLog(DEV,"downloadToSDCard.builder.setPositiveButton.onClick", "eBagDownload = " + Config.isEBagDownloadFromDefaultFolder);
								
								if(!Config.isEBagDownloadFromDefaultFolder) {
									chooseCategory();
								} else {
									uploadSuccessMsg();
									
									new MyDownloadThread(offsetDownload, "").start();
									
									ImportingBookOperation.backToBookCase(context, returnURL, false);
								} // if - else
							} else {
								uploadSuccessMsg();

								if( DownloadQueue.downloadURLQueue.size() < 2 )
									new MyDownloadThread(offsetDownload, DownloadQueue.downloadURLQueue.get(DownloadQueue.downloadURLQueue.size() - 1).getUrlPath()).start();
								else if (Config.isCreateTempDirectoryOnDownloading) {
									createTempFile(Config.SDCardRoot + File.separator + Config.RootDirectoryPath
											   + File.separator + FileName + File.separator + "Resource/TEMP");
								}; // if - else - if
								
								ImportingBookOperation.backToBookCase(context, returnURL, false);
							} // if - else - if
						} // onClick
					});
					
					builder.setNegativeButton(Config.StringsDic.get("cancelMsg"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							sendMessage("Directly start");
							
							dialog.cancel();
						} // onClick
					});
					
					AlertDialog dialog = builder.create();
					dialog.show();
				} // if - else
			} // if - else
		} else {
			// Non-hub mode writes to Config.TargetFile through downloadThread, asking first only
			// when alertExist is set and the file is already there.
			DebugMessage.informationLog(DEV,"downloadToSDCard", "Non eBookHubSynDownload");
			
			if ( alertExist && Config.TargetFile.exists() ) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(Config.StringsDic.get("fileAlreadyExistsMsg"));
				builder.setMessage(Config.StringsDic.get("fileAlreadyExistsTextMsg"));
				builder.setPositiveButton(Config.StringsDic.get("okMsg"), new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int id) {
						if ( Config.isEBag ) {
							DebugMessage.informationLog(DEV,"downloadToSDCard.builder.setPositiveButton.onClick", "eBagDownload = " + Config.isEBagDownloadFromDefaultFolder);
							
							if(!Config.isEBagDownloadFromDefaultFolder) {
								chooseCategory();
							} else {
								createUI();
								
								downloadThread.start();	
							} // if - else
						} else {
							createUI();
							
							downloadThread.start();	
						} // if - else
					} // onClick
				});
				
				builder.setNegativeButton(Config.StringsDic.get("cancelMsg"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sendMessage("Directly start");
						
						dialog.cancel();
					} // onClick
				});
				
				AlertDialog dialog = builder.create();
				dialog.show();	
			} else {
				if ( Config.isEBag ) {
					DebugMessage.informationLog(DEV,"downloadToSDCard", "eBagDownload = " + Config.isEBagDownloadFromDefaultFolder);
					
					if (!Config.isEBagDownloadFromDefaultFolder) {
						chooseCategory();
					} else {
						createUI();
						
						downloadThread.start();	
					} // if - else
				} else {
					createUI();
					
					downloadThread.start();	
				} // if - else
			} // if - else
		} // if - else
	} // downloadToSDCard
	
	/**
	 * Scans every stored book record for one whose base file name equals curFileName
	 * case-insensitively and whose folder under the modify root exists and is not empty; returns
	 * true after handling the match, false when no record matches.
	 */
	private boolean checkExistInOtherCategory(String curFileName, boolean alertExist, String optionFileExtension) {
		DebugMessage.functionLog(DEV, "checkExistInOtherCategory");
		
		ArrayList<SellingBookData> bookList = SellingDataOperator.Books.lookupData(GlobalSetting.dataOpenHelper);
		
		for ( int idx = 0; idx < bookList.size(); idx++ ) {
			// "/x/Books/Math/Algebra.apa" becomes "Algebra"; categoryName and bookPath are fields,
			// so after the loop they hold the values of the last record checked.
			fileName = bookList.get(idx).getFilePath();
			if( fileName.contains(File.separator) )
				fileName	= fileName.substring(fileName.lastIndexOf(File.separator)+1);
			if( fileName.contains(".") )
				fileName	= fileName.substring(0, fileName.lastIndexOf("."));
			
			SellingCategoryData cateData	= SellingDataOperator.Category.getCategoryByCategoryID(GlobalSetting.dataOpenHelper, bookList.get(idx).getCategoryID());
			categoryName = cateData.getFoldName();
			bookPath = Config.SDCardRoot + File.separator + Config.ModifyRootDirectoryPath + File.separator + categoryName + File.separator + fileName;
			
			if( fileName.equalsIgnoreCase(curFileName) && new File(bookPath).exists() && new File(bookPath).listFiles().length > 0) {
				// On a match the last queue entry, the one just added for this book, is removed so
				// it is not downloaded.
				DebugMessage.informationLog(DEV,"checkExistInOtherCategory", "書本已存在");
				
				// 刪除佇列中的最後一本書
				DownloadQueue.downloadURLQueue.remove(DownloadQueue.downloadURLQueue.size() - 1);					

				// Without the alert the existing folder becomes the target and is opened directly,
				// except for files that ImportingBookOperation reports as supported non-e-books.
				if( !Config.duplicateDownloadAlertMessageEnable ) {
					Config.setTargetDirectoryPath(bookPath);
					DebugMessage.informationLog(DEV,"checkExistInOtherCategory", "書本路徑 = " + Config.getTargetDirectoryPath());
					GlobalSetting.latestSelectedBookCaseCategoryID = bookList.get(idx).getCategoryID();
					if ( !ImportingBookOperation.checkPermission(optionFileExtension).equals(GlobalSetting.EBookFileExtensionType.supportedNonEBook)) {
						sendMessage("Directly start");
					}
					ImportingBookOperation.backToBookCase(context, returnURL, false);
					
					return true;
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(Config.StringsDic.get("fileAlreadyExistsMsg"));
					builder.setMessage(Config.StringsDic.get("exist2Msg") + categoryName + " " + Config.StringsDic.get("fileAlreadyExistsTextMsg"));
					builder.setPositiveButton(Config.StringsDic.get("okMsg"), new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int id) {
							// eBag users pick a new category, and onSelectedCategory then deletes
							// the old copy; other users have the old copy deleted here and
							// downloaded again.
							if( Config.isEBag ) {
								chooseCategory();
							} else {
								deleteOriginalFile(bookPath);
								
								if ( Config.eBookHubSynDownload ) {
									uploadSuccessMsg();
										
									new MyDownloadThread().start();

									SellingCategoryData cateData	= SellingDataOperator.Category.getCategoryByCategoryFolderName(GlobalSetting.dataOpenHelper, categoryName);
									GlobalSetting.latestSelectedBookCaseCategoryID = cateData.getCategoryID();

									ImportingBookOperation.backToBookCase(context, returnURL, false);
								} else {
									createUI();
									
									downloadThread.start();	
								} // if - else
							} // if - else
						} // onClick
					});
					
					builder.setNegativeButton(Config.StringsDic.get("cancelMsg"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Cancel keeps the existing copy, points the target directory at it
							// and opens it through "Directly start".
							Config.setTargetDirectoryPath(bookPath);
							DebugMessage.informationLog(DEV,"checkExistInOtherCategory", "書本路徑 = " + Config.getTargetDirectoryPath());
							
							ImportingBookOperation.backToBookCase(context, returnURL, false);			
							
							SellingCategoryData cateData	= SellingDataOperator.Category.getCategoryByCategoryFolderName(GlobalSetting.dataOpenHelper, categoryName);
							GlobalSetting.latestSelectedBookCaseCategoryID = cateData.getCategoryID();
							
							sendMessage("Directly start");
							
							dialog.cancel();
						} // onClick
					});
					
					AlertDialog dialog = builder.create();
					dialog.show();
					
					return true;
				} // if - else
			} else {
				bookPath	= "";
			} // if - else
		} // for

		return false;
	} // checkExistInOtherCategory
	
	private String[] ListStr;
	/**
	 * Lists the category folders under the modify root in a dialog; picking one runs
	 * onSelectedCategory, which starts the download. If the root is not a directory, no dialog
	 * appears.
	 */
	private void chooseCategory() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(Config.StringsDic.get("chooseCategoryMsg"));
		builder.setNeutralButton(Config.StringsDic.get("cancelMsg"), null);
		
		File SystemDic  	= new File(Config.SDCardRoot.getAbsoluteFile() + File.separator + Config.ModifyRootDirectoryPath);
		File[] rootDic  	= SystemDic.listFiles();
		if ( rootDic == null ) {
			return;
		}
		int cateAction = 0;
		
		// The first pass counts matching folders so ListStr gets exactly that size; the second
		// pass fills it in the same order, leaving out "Download" and the bookmarks folder.
		for(int i = 0; i < rootDic.length; i++) {
			if( rootDic[i].isDirectory() ) {	
				String rootDicTemp = rootDic[i].toString();
				String cateName = rootDicTemp.substring(rootDicTemp.lastIndexOf("/") + 1,rootDicTemp.length());
				if( !cateName.equals("Download") && !cateName.equals("電子書籤") ) {
					cateAction++;
				} // if
			} // if
		} // for
		
		ListStr = new String[cateAction];
		int folderCnt				= 0;
		
		for(int i = 0; i < rootDic.length; i++) {
			if(rootDic[i].isDirectory()) {	
				String rootDicTemp	= rootDic[i].toString();
				String cateName		= rootDicTemp.substring(rootDicTemp.lastIndexOf("/") + 1,rootDicTemp.length());
				
				if( !cateName.equals("Download") && !cateName.equals("電子書籤") ) {
					DebugMessage.informationLog(DEV,"chooseCategory", "792 cateName=" + cateName);
					
					ListStr[folderCnt] 	= cateName;
					
					folderCnt++;
				} // if
			} // if
		} // for
			
		// The chosen index is looked up in ListStr, so ListStr has to stay unchanged until the
		// dialog closes.
		builder.setItems(ListStr, onSelectedCategory);
		
		builder.show();
	} // chooseCategory
	
	/**
	 * Removes a previously found copy (bookPath) along with its book list entry, moves
	 * Config.RootDirectoryPath to the chosen category and then starts the download for the current
	 * mode.
	 */
	DialogInterface.OnClickListener onSelectedCategory = new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int item) {
	    		DebugMessage.informationLog(DEV, "onSelectedCategory.onClick", "in onSelectedCategory");

		    	String fileAbsolutePath = bookPath;
			
				if( fileAbsolutePath != null && fileAbsolutePath != "" ) {
					deleteOriginalFile(fileAbsolutePath);
					
					DebugMessage.informationLog(DEV, "onSelectedCategory.onClick", "NewUnzip : booklist.dat in " + categoryPath + "  被移除的:" + fileAbsolutePath);
		
					modifyBookListFile(categoryPath + "/booklist.dat", fileAbsolutePath);
				} else {
					DebugMessage.informationLog(DEV, "onSelectedCategory.onClick", "downloadDirectoryChange : fileAbsolutePath=空 ");
				} // if 
				
				DebugMessage.informationLog(DEV, "onSelectedCategory.onClick", "cateName : ListStr[i]=" + ListStr[item]);
				
				categoryName 	= ListStr[item];
				
				if ( Config.isEBag && !Config.isEBagDownloadFromDefaultFolder ) {
					// Cuts RootDirectoryPath at the index of the last '/' in NewRootDirectoryPath
					// and adds the category: with NewRootDirectoryPath "Root/Books" (last '/' at
					// 4) and RootDirectoryPath "Root/Math", picking "Art" gives "Root/Art".
					Config.RootDirectoryPath 		= Config.RootDirectoryPath.substring(0, Config.NewRootDirectoryPath.lastIndexOf("/")) + "/" + categoryName;
					DebugMessage.informationLog(DEV, "onSelectedCategory.onClick", "downloadDirectoryChange : Config.RootDirectoryPath= " + Config.RootDirectoryPath);
				} else { 
					// The category is appended to the current path, so each pick adds one more
					// level.
					Config.RootDirectoryPath 		= Config.RootDirectoryPath + "/" + categoryName;									
				} // if - else
				
				if ( Config.eBookHubSynDownload && !Config.isEBag ) {
					uploadSuccessMsg();
					
					new MyDownloadThread().start();
					
					ImportingBookOperation.backToBookCase(context, returnURL, false);
				} else {
					createUI();
					
					downloadThread.start();
				} // if - else
	    	} // onClick
	}; // onSelectedCategory
	
	/**
	 * Deletes the first Book element whose FilePath equals detailPath, lowers BookNum by one and
	 * writes the file back; does nothing when the file is missing or cannot be loaded.
	 */
	protected void modifyBookListFile(String fileName, String detailPath) {
		XmlFile = new File( fileName );
		if( !XmlFile.exists() ) {
			return;
		} // if
			
		BookListDocument	= FliperBookCase.loader.LoadXML( XmlFile );
		
		if ( BookListDocument != null ) {
			XmlRootElement = BookListDocument.getDocumentElement();
			// The root stays detached during the edit and is appended again before
			// WriteBackXmlFile, which serializes the whole document.
			BookListDocument.removeChild( XmlRootElement );
			
			BookNodeList = XmlRootElement.getElementsByTagName( "Book" );
			
			for( int i = 0 ; i < BookNodeList.getLength() ; i++ ) {
				if( ((Element)BookNodeList.item(i) ).getAttribute("FilePath").equals( detailPath ) ) {
					((Element)BookNodeList.item(i)).getParentNode().removeChild(BookNodeList.item(i));
					
					break;
				} // if
			} // for
			
			// BookNum must be a number, or parseInt throws; "5" is stored back as "4".
			BookNum = Integer.parseInt( XmlRootElement.getAttribute("BookNum") );
			
			XmlRootElement.setAttribute( "BookNum" , String.valueOf(BookNum - 1));
			
			BookListDocument.appendChild( XmlRootElement );
			
			WriteBackXmlFile();
		} // if
	} // modifyBookListFile
	
	/**
	 * Serializes BookListDocument into a string and overwrites XmlFile with it; errors are only
	 * printed, so the caller gets no signal on failure.
	 */
	public void WriteBackXmlFile() {
        try {
        	DOMSource domSource 			= new DOMSource(BookListDocument);
            StringWriter strWriter 			= new StringWriter();
        	StreamResult result 			= new StreamResult(strWriter);
        	
        	Transformer transform 			= TransformerFactory.newInstance().newTransformer();
            transform.setOutputProperty(OutputKeys.METHOD	,"xml"	);
            transform.setOutputProperty(OutputKeys.ENCODING	,"utf-8");
            // This key is the Apache XSLT indent width, used together with INDENT=yes to give
            // four-space indentation.
            transform.setOutputProperty("{http://xml.apache.org/xslt}indent-amount"	, "4"	);
            transform.setOutputProperty(OutputKeys.INDENT	,"yes"	
            		);
	        transform.transform(domSource, result);
	        String xmlString 				= strWriter.toString();
	        
            if ( !XmlFile.exists()) 
            	XmlFile.createNewFile();
            
            FileWriter writer 				= new FileWriter(XmlFile);
            writer.write(xmlString);
            writer.close();
	       
	    } catch (TransformerConfigurationException e) {
	        e.printStackTrace();
	    } catch (TransformerException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
			e.printStackTrace();
		} // try - catch
	} // WriteBackXmlFile
	
	/**
	 * Delegates to BookEventFunction.deleteBook and passes its result back, logging only on
	 * success.
	 */
	private boolean deleteOriginalFile(String fileAbsolutePath) {
		DebugMessage.informationLog(DEV,"deleteOriginalFile", "fileAbsolutePath= " + fileAbsolutePath);
		
		if ( BookEventFunction.deleteBook(fileAbsolutePath) ) {
			DebugMessage.informationLog(DEV,"deleteOriginalFile", "刪除成功");
			
			return true;
		} // if
		
		return false;
	} // deleteOriginalFile 
	
	/**
	 * One Thread object per DownLoader, so it can be started only once; it streams encodedUrl into
	 * Config.TargetFile and reports max size, progress and the outcome to the handler.
	 */
	private Thread downloadThread = new Thread() {
        public void run() {
			int mCurrentSize=0;
			int lastProgress=0; 
			final int Buffer_Size=1024;

			try {
				// Turns off persistent HTTP connections for URL connections made in this process.
				System.setProperty("http.keepAlive", "false");
				DebugMessage.informationLog(DEV,"downloadThread", "start downloadThread old method");
				
				int BufferLength;
				byte[] buffer      	= new byte[Buffer_Size];
				// Only the last segment is form-encoded: ".../b/My Book.apa" becomes
				// ".../b/My+Book.apa", and the field keeps that new value.
				String encodedPath	= encodedUrl.substring(encodedUrl.lastIndexOf("/") + 1, encodedUrl.length());
				encodedPath 		= URLEncoder.encode(encodedPath, "UTF-8");
				encodedUrl 			= encodedUrl.substring(0, encodedUrl.lastIndexOf("/")) + "/" + encodedPath;

				if( GlobalSetting.urlParams != null ) {
					encodedUrl		= encodedUrl + GlobalSetting.urlParams;
				} // if

				DebugMessage.informationLog(DEV, "downloadThread", "encodedUrl" + encodedUrl);
				// The cookie field is not attached to this connection.
				URL url 			= new URL( encodedUrl );				
				URLConnection conn 	= url.openConnection();
				conn.setUseCaches(false);
				
				DebugMessage.informationLog(DEV, "downloadThread", "cookie=" + cookie);

				conn.connect();
				
				Config.TargetFile.createNewFile();
				FileOutputStream fos = new FileOutputStream( Config.TargetFile );
				
				DebugMessage.informationLog(DEV,"downloadThread", "Config.TargetFile= " + Config.TargetFile);
				
				InputStream is 		= conn.getInputStream(); 
				// getContentLength gives -1 when the server sends no length; "max-1" is then too
				// short for the handler's max branch and falls through to the progress parse,
				// which ignores it.
				int totalSize  		= conn.getContentLength();
				DebugMessage.informationLog(DEV,"downloadThread", "totalSize= " + totalSize);
				sendMessage("max"+totalSize);

				// The interrupt check follows each read, so a cancel leaves the data written so
				// far in the file and ends the loop.
				while (( BufferLength = is.read(buffer) ) > 0 ) {
					if( isInterrupted() )
						break;

					fos.write(buffer, 0, BufferLength);
					mCurrentSize += BufferLength;

					lastProgress++;

					// Progress is posted every tenth read, which with full 1024-byte reads is
					// about every 10 KB.
					if( lastProgress % 10 == 0 )
						sendMessage( String.valueOf(mCurrentSize) );
				} // while				
				
				fos.close();
				
				// An interrupted run is reported as failed, and the handler then deletes
				// Config.TargetFile.
				if( !isInterrupted() )
					sendMessage("Downloading complete");
				else
					sendMessage("Downloading failed");
	        } catch ( MalformedURLException e ) {	            
	            // Errors send "Downloading failed" and also dismiss the dialog from this
	            // background thread.
	            DebugMessage.errorLog(DEV, "downloadThread","MalformedURLException: " + e.toString());
	            
	            sendMessage("Downloading failed");
	            
	            if ( progressDialog != null )
	            	progressDialog.dismiss();	
	        } catch ( IOException e ) {
	            DebugMessage.errorLog(DEV,"downloadThread", "IOException: " + e.toString());
	            
	            sendMessage("Downloading failed");

	            if ( progressDialog != null )
	            	 progressDialog.dismiss();	            
	        } // try - catch
        } // run
    }; // Thread
    
	/**
	 * Dispatches first on the data string of untyped messages and then on the type of typed ones;
	 * a typed message reaches its branch only when its data matches none of the data keywords and
	 * is not a "max" value.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Both cases open a book from disk: a finished unzip, or a book that is already
            // present.
            if( msg.getData().getString("data").equals("Unzipping complete") || msg.getData().getString("data").equals("Directly start") ) {
            	// Local value that shadows the field; it holds the raw URL taken off the queue
            	// head and is used only to read a page number.
            	String TargetDirectoryPath = null;
            	if( msg.getData().getString("data").equals("Directly start") ) {
            		DebugMessage.informationLog(DEV, "handler", "直接開啟書本");
                	
                	// The head entry is removed because the book is opened instead of downloaded.
                	if (DownloadQueue.downloadURLQueue.size() > 0) {
	    				TargetDirectoryPath = DownloadQueue.downloadURLQueue.get(0).getRawUrlPath();
	    				DownloadQueue.downloadURLQueue.remove(0);
                	} // if
                	
                	// Rebuilt from the modify root, categoryName and FileName, so those fields
                	// must describe the book being opened.
                	Config.setTargetDirectoryPath(Config.SDCardRoot + File.separator + Config.ModifyRootDirectoryPath + File.separator + categoryName + File.separator + FileName);
                    DebugMessage.informationLog(DEV,"handler","In DownLoader TargetDirectoryPath===" + Config.getTargetDirectoryPath());
                    DebugMessage.informationLog(DEV,"handler","removingRawUrlPath null is " + (TargetDirectoryPath == null));
                } // if

                File targetPathFile = new File(Config.getTargetDirectoryPath());

                if( targetPathFile.exists() ) {
                    // After an unzip the book opens only when Config.openBookOnUnzipped is set;
                    // otherwise the user goes back to the bookcase.
                    if(msg.getData().getString("data").equals("Directly start") || ( msg.getData().getString("data").equals("Unzipping complete") && Config.openBookOnUnzipped ) ) {
                        if ( TargetDirectoryPath != null && TargetDirectoryPath.length() > 0 ) {
                            DebugMessage.informationLog(DEV,"handler", "removingRawUrlPath = " + TargetDirectoryPath);

                            String JumpPage;

                            // "…/a.apa?page=12&x=1" gives "12"; without "page=" indexOf is -1, so
                            // the text from index 4 is taken, and the parse below then falls back
                            // to 0 if it is not a number.
                            String qryStr = "page=";
                            try {
                                JumpPage = TargetDirectoryPath.substring(TargetDirectoryPath.indexOf(qryStr) + qryStr.length());
                                if (JumpPage.indexOf('&') != -1)
                                    JumpPage = JumpPage.substring(0, JumpPage.indexOf('&'));
                            } catch(Exception e) {
                                JumpPage = "1";
                            }

                            Bundle data = new Bundle();
                            try {
                            	DebugMessage.informationLog(DEV,"handler", "JumpPage is " + JumpPage + " - 1");
                                // Page numbers in the URL start at 1 and JumpPage starts at 0, so
                                // 12 is stored as 11.
                                data.putInt("JumpPage", Integer.parseInt(JumpPage) - 1);
                            } catch (NumberFormatException nfe) {
                                DebugMessage.informationLog(DEV,"handler", "JumpPage parseInt exception.");
                                data.putInt("JumpPage", 0);
                            }

                            OpenBookOperation.getSelf().startBook(context, Config.getTargetDirectoryPath(), data);
                        } else {
                            OpenBookOperation.getSelf().startBook(context, Config.getTargetDirectoryPath(), null);
                        } // if - else
                    } else {
                        ImportingBookOperation.backToBookCase(context, returnURL, false);
                    } // if - else
                } else {
                    DebugMessage.informationLog(DEV,"handler", "intoFile : 不存在A");
                } // if
                
                if(Config.downloadBookWithFinish){
                    ((Activity)context).finish();
                } // if
            } else if(msg.getData().getString("data").equals("Downloading failed")  ) {
				// A failed download deletes the partial target file; inside EPubReader the local
				// notes and book content are loaded instead.
				if ( progressDialog != null )
					progressDialog.dismiss();
				DebugMessage.informationLog(DEV,"handler", "Downloading failed");
				System.setProperty("http.keepAlive", "false");
				
				DebugMessage.errorLog(DEV,"handler", "Config.TargetFile.getAbsolutePath() = " + Config.TargetFile.getAbsolutePath());
				deleteOriginalFile(Config.TargetFile.getAbsolutePath());

				if( GlobalSetting.currentActivity.getClass().equals(EPubReader.class) ) {
					EPubReader.contentController.loadLocalNote();
					EPubReader.loadingPageController.startLoadBookContent();
				} // if			
			} else if ( msg.getData().getString("data").equals("Downloading complete") ) {
				// Exceptions from dismiss are ignored so the completion work below still runs.
				if( progressDialog != null ) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					} // try - catch
				} // if
				DebugMessage.informationLog(DEV,"handler", "Downloading complete");

				// Note file for the open book: it is parsed with the parser for the current
				// screen, and the flags are cleared so the next completion goes down the unzip
				// path.
				if( downloadXMLFile && downloadXMLFileByBook ) {
					downloadXMLFile		= false;
					downloadXMLFileByBook = false;
					
					File xmlFile		= new File(Config.getTargetDirectoryPath() + "/downloadSaveFile.xml");

					if (xmlFile.exists()) {
						SAXParserFactory spf = SAXParserFactory.newInstance();

						try {
							SAXParser sp;
							// Main keeps the user objects as a table and switches to local notes;
							// EPubReader uses the reflowable parser when fullScreenType is 0 and
							// the fixed-layout parser otherwise, and then loads the content.
							if(GlobalSetting.currentActivity.getClass().equals(Main.class)){
								UserCreateObjectXmlParser handler	= new UserCreateObjectXmlParser(context);
								
								sp 				= spf.newSAXParser();
								
								sp.parse(xmlFile, handler);
								
								Main.controller.downloadSaveHashtable		= handler.getHashTable();
								Main.controller.noteSource					= GlobalSetting.NoteSource.local;
								Main.controller.changeNoteSource();
							}else if(GlobalSetting.currentActivity.getClass().equals(EPubReader.class)){
								sp 						= spf.newSAXParser();
								
								if( EPubGlobalValue.fullScreenType == 0 ){
									ReFlowableNoteXmlParser handler	= new ReFlowableNoteXmlParser(context);
									sp.parse( xmlFile , handler );
									
									EPubReader.reFlowableNoteController.noteDictionary	= handler.getNoteDictionary();
								}else{
									FixedLayoutNoteXmlParser handler = new FixedLayoutNoteXmlParser(context);
									sp.parse( xmlFile, handler );

									EPubReader.fixedLayoutNoteController.changeNoteSource(handler.getNoteDictionary());
								} // if - else
								
								EPubReader.loadingPageController.startLoadBookContent();
							} // if - else - if
						} catch( ParserConfigurationException pce ) {
							DebugMessage.errorLog(DEV,"handler", "ParserConfigurationException " + pce.toString());
						} catch( SAXException se ) {
							DebugMessage.errorLog(DEV,"handler", "SAXException " + se.toString());
						} catch( IOException ioe ) {
							DebugMessage.errorLog(DEV,"handler", "IOException " + ioe.toString());
						} // try - catch - catch - catch
						
						if(Config.screenSynchronousEnable){
							// With screen sync on, a sender or observable device broadcasts the
							// raw note file to the other screens.
							if(GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender || GlobalSetting.screenSynObserveState == GlobalSetting.ScreenSynObserveState.screenSyncStateObservable){
								Main.controller.sendBroadcast(GlobalSetting.ScreenSyncMessage.screenSyncMessageSyncBookNote, FileOperation.readDataFromFile(xmlFile.getAbsolutePath()));
							} // if
						} // if	
					} // if				
				} else if ( downloadXMLFile && !downloadXMLFileByBook ) {
					// Course note file: Main is restarted with the return URL and the DownloadXml
					// flag when the category folder exists, and the current screen is finished in
					// both cases.
					Config.setTargetDirectoryPath(Config.SDCardRoot + File.separator + Config.RootDirectoryPath + File.separator + categoryName);
					DebugMessage.informationLog(DEV,"handler", "saveFileDownload : Config.TargetDirectoryPath = " + Config.getTargetDirectoryPath());

					File targetPathFile = new File(Config.getTargetDirectoryPath());

					if (targetPathFile.exists()) {
						Intent intent = new Intent();
						intent.setClass(context, Main.class);
						intent.putExtra("rurl", returnURL);
						intent.putExtra("DownloadXml", true);
						context.startActivity(intent);
						((Activity)context).finish();
					} else {
						DebugMessage.informationLog(DEV,"handler", "intoFile : 不存在B");
					} // if - else
					
					((Activity)context).finish();

					downloadXMLFile = false;
				} else {
					// Book package from downloadThread: the Unzipper takes the target file, return
					// URL, cover and open-book setting, then unpacks it.
					DebugMessage.informationLog(DEV,"handler", "eBagDownload : Config.TargetFile.getAbsolutePath() = " + Config.TargetFile.getAbsolutePath());

					Unzipper unzipper = new Unzipper(context);
					unzipper.isNotOpenBook = isNotOpenBook;
					unzipper.setReturnURL(returnURL);
					unzipper.setPath(Config.TargetFile.getAbsolutePath());
					unzipper.setCoverURL(coverURL);
					
					unzipper.unZipFile();
				} // if - else - if - else
			} else if ( msg.getData().getString("data").length()>4 && msg.getData().getString("data").substring(0,3).equals("max")){
				// "max2048" sets the dialog maximum to 2048.
				progressDialog.setMax(Integer.parseInt(msg.getData().getString("data").substring(3)));
			} else {
				// Typed messages come from MyDownloadThread; this one covers non-package files,
				// with the file extension in data.
				if ( msg.getData().getString("type").equals("NonSyn PDFDownloading complete") ) {
					DebugMessage.informationLog(DEV,"handler", "NonSyn PDF Downloading complete");

					long time = new Date().getTime() % 10000;
					File tempFileToDictionary = new File(TargetDirectoryPath);

					if (!tempFileToDictionary.exists())
						tempFileToDictionary.mkdirs();

					// The .nomedia marker keeps the Android media scanner out of the book folder.
					File center = new File(TargetDirectoryPath + File.separator + ".nomedia");

					if (!center.exists()) {
						try {
							center.createNewFile();
						} catch (IOException e) {
						} // try - catch
					} // if

					String fileName				= localZippedBookWithEncodedPath.getName();
					
					DebugMessage.informationLog(DEV,"handler", "PDF 下載完畢, 複製檔案中: from=" + localZippedBookWithEncodedPath.getAbsolutePath() + "  To=" + TargetDirectoryPath + File.separator + fileName);
					
					// The downloaded file is copied into the book folder, the TEMP placeholder is
					// removed, and the zip-root copy is deleted further down.
					FileOperation.copyFile(localZippedBookWithEncodedPath.getAbsolutePath(), TargetDirectoryPath + File.separator + fileName);
					
					File tempDir = new File(TargetDirectoryPath + "/Resource/TEMP");

					if( tempDir.exists() ) tempDir.delete();
					
					// The extension picks the cover written to Resource/TitlePage.dat: office
					// types use bundled images, videos use their first frame, images become their
					// own cover, and anything else uses a waiting image.
					String optionFileExtension = msg.getData().getString("data");
					AssetManager assetManager 	= Config.assetManager;
				    InputStream ims 			= null;
				    
					if( optionFileExtension != null ) {
						try {
							if ( optionFileExtension.equals("pdf") )
								ims = assetManager.open("drawable/" + "titlepage_pdf.png");
							else if( optionFileExtension.equals("xls") || optionFileExtension.equals("xlsx") )
								ims = assetManager.open("drawable/" + "titlepage_xls.png");
							else if( optionFileExtension.equals("ppt") || optionFileExtension.equals("pptx") )
								ims = assetManager.open("drawable/" + "titlepage_ppt.png");
							else if( optionFileExtension.equals("doc") || optionFileExtension.equals("docx") )
								ims = assetManager.open("drawable/" + "titlepage_word.png");
							else if( optionFileExtension.equals("mp4") || optionFileExtension.equals("wmv") || optionFileExtension.equals("mpeg") || optionFileExtension.equals("3gpp") ) {
								try {
									// A video whose frame cannot be read, or that throws, falls
									// back to the bundled video image.
									MediaMetadataRetriever retriever = new MediaMetadataRetriever();
									
									retriever.setDataSource( TargetDirectoryPath + File.separator + fileName );
									Bitmap bitmap = retriever.getFrameAtTime();
									retriever.release();
									
									if( bitmap != null ) {
										new File(TargetDirectoryPath + "/Resource/").mkdirs();
										BitmapOperation.saveBitmapToFile(bitmap, TargetDirectoryPath + "/Resource/", "TitlePage.dat");
									} else { 
										ims = assetManager.open("drawable/" + "titlepage_video.png");
									} // if - else
								} catch( Exception e ) {
									ims = assetManager.open("drawable/" + "titlepage_video.png");
								} // try - catch
							} else if( optionFileExtension.equals("png") || optionFileExtension.equals("jpg") || optionFileExtension.equals("jpeg") || optionFileExtension.equals("bmp") ) {
								// An image is renamed to the .pdiact extension, and that renamed
								// file is then streamed into TitlePage.dat.
								File from 			= new File(TargetDirectoryPath + File.separator + fileName);
								File to 			= new File(TargetDirectoryPath + File.separator + fileName.substring(0,fileName.lastIndexOf(".")) + ".pdiact");
								
								from.renameTo(to);

							    ims = new FileInputStream(to.getAbsolutePath());
							} else {
								ims = assetManager.open("drawable/" + "titlepage_waiting.png");
							} // if - else - if - else - if - else - if - else - if - else - if - else - if - else - if

						    // ims is still null when the video frame was saved directly, so no
						    // second copy is written.
						    if ( ims != null ) {
						    	File tempFile = new File(TargetDirectoryPath + "/Resource/");
								if (!tempFile.exists())
									tempFile.mkdir();

								FileOperation.copyFile(ims, new FileOutputStream(TargetDirectoryPath + "/Resource/TitlePage.dat"));
							} // if
						} catch (IOException ex) {
							DebugMessage.errorLog(DEV,"handler", "IOException=" + ex.getMessage());
						} // try - catch
					} // if
					
					// The bookcase entry is keyed by the book folder path; its progress bars are
					// hidden and it is passed to CommonThread's child handler with code 6.
					FliperBookCase.ImgObjPackage target = FliperBookCase.ImgObjDic.get(TargetDirectoryPath);

					if( target != null ) {
						if( Config.bookCaseNormalViewEnable ) {
							if( target.progressBar != null )
								target.progressBar.setVisibility(View.INVISIBLE);
							
							if (target.progressBarInverse != null)
								target.progressBarInverse.setVisibility(View.INVISIBLE);
						} // if 
						
						if( target.progressBar_detail != null )
							target.progressBar_detail.setVisibility(View.INVISIBLE);
						
						if (target.progressBarInverse_detail != null)
							target.progressBarInverse_detail.setVisibility(View.INVISIBLE);
						
						CommonThread.ChildHandler.sendMessage( CommonThread.ChildHandler.obtainMessage( 6, target ) );
					} // if
					
					// The finished head entry is removed under the queue lock, and a fresh
					// DownLoader starts a thread for the next head.
					synchronized ( DownloadQueue.downloadURLQueue ) {
						if(DownloadQueue.downloadURLQueue.size()>0){
							DownloadQueue.downloadURLQueue.remove(0);

							DebugMessage.informationLog(DEV,"handler","Queue : SynUnzipping complete: downloadURLQueue num="+DownloadQueue.downloadURLQueue.size());
							new DownLoader(context).startMyDownloadThread();
						}
					}
					
					// The zip-root copy is no longer needed once it has been copied, and returning
					// here skips super.handleMessage.
					if( localZippedBookWithEncodedPath.exists() )
						localZippedBookWithEncodedPath.delete();
					
					ImportingBookOperation.backToBookCase(context, returnURL, true);
					
					return;
				} else if ( msg.getData().getString("type").equals("NonSyn Downloading complete") ) {
					// Package download finished: the book folder gets .nomedia and the Unzipper
					// unpacks the package into it, with the download URL passed as data.
					DebugMessage.informationLog(DEV,"handler", "NonSyn Downloading complete");
					File center = new File(TargetDirectoryPath	+ File.separator + ".nomedia");

					if (!center.exists()) {
						try {
							center.createNewFile();
						} catch (IOException e) {
						} // try - catch
					} // if - else

					if (!downloadXMLFile ) {
						DebugMessage.informationLog(DEV,"handler", "===TargetFile.getAbsolutePath()==" + localZippedBookWithEncodedPath.getAbsolutePath() + "   " + TargetDirectoryPath);
						
						Unzipper unzipper = new Unzipper(context);
						unzipper.setReturnURL(returnURL);
						unzipper.setPath(localZippedBookWithEncodedPath.getAbsolutePath());
						unzipper.singleunZipFile(TargetDirectoryPath);
						unzipper.setCoverURL(coverURL);
						unzipper.setDownloadingPath(msg.getData().getString("data"));
					} // if
				} else if(msg.getData().getString("type").equals("downloadprogress")){
					// data is a percentage from 0 to 100, which matches the default ProgressBar
					// maximum; text that is not a number is ignored.
					try {
                        int index = Integer.parseInt(msg.getData().getString("data"));
                        FliperBookCase.ImgObjPackage target;
                        target = FliperBookCase.ImgObjDic.get(TargetDirectoryPath);
                        if(target!=null){
                            int height;
                            ShapeDrawable background;
                            if(target.progressBar!=null){
                                height = target.progressBar.getHeight();
                                height = height/2;
                                // The bar is rebuilt as a green clip over a rounded rectangle with
                                // a radius of half the bar height, e.g. 10 for a bar 20 pixels
                                // tall.
                                background = new ShapeDrawable(new RoundRectShape(new float[]{height, height, height, height, height, height, height, height}, null, null));
                                background.getPaint().setColor(Color.GREEN);
                                target.progressBar.setProgressDrawable(new ClipDrawable(background, Gravity.LEFT, ClipDrawable.HORIZONTAL));
                                target.progressBar.setVisibility(View.VISIBLE);

                                target.progressBar.setProgress(index);
                            }
                            if(target.progressBar_detail!=null){
                                height = target.progressBar_detail.getHeight();
                                height = height/2;
                                background = new ShapeDrawable(new RoundRectShape(new float[]{height, height, height, height, height, height, height, height}, null, null));
                                background.getPaint().setColor(Color.GREEN);
                                target.progressBar_detail.setProgressDrawable(
                                        new ClipDrawable(background, Gravity.LEFT, ClipDrawable.HORIZONTAL));
                                target.progressBar_detail.setVisibility(View.VISIBLE);
                                target.progressBar_detail.setProgress(index);
                            }
                        }
                    } catch (NumberFormatException e){}
				} else if ( msg.getData().getString("type").equals("NonSyn Downloading HTML5 complete") ) {
					// HTML5 package: the .nomedia marker is added and the package is unpacked with
					// the false flag, which the Unzipper receives; nothing happens while a note
					// file is downloading.
					DebugMessage.informationLog(DEV,"handler", "NonSyn Downloading HTML5 complete");
					if (!downloadXMLFile ) {
						DebugMessage.informationLog(DEV,"handler","===TargetFile.getAbsolutePath()==" + localZippedBookWithEncodedPath.getAbsolutePath() + "   " + TargetDirectoryPath);
						File center = new File(TargetDirectoryPath	+ File.separator + ".nomedia");

						if (!center.exists()) {
							try {
								center.createNewFile();
							} catch (IOException e) {
							} // try - catch
						} // if - else

						Unzipper unzipper = new Unzipper(context);
						unzipper.setReturnURL(returnURL);
						unzipper.setPath(localZippedBookWithEncodedPath.getAbsolutePath());
						unzipper.singleunZipFile(TargetDirectoryPath, false);
						unzipper.setDownloadingPath(msg.getData().getString("data"));
					} // if
				} else if ( msg.getData().getString("type").equals("NonSyn Downloading epub complete") ) {
					// EPUB: the package is first copied into the book folder under the .epub
					// extension ("Novel.aca" becomes "Novel.epub") and then unpacked with the
					// false flag.
					DebugMessage.informationLog(DEV,"handler", "NonSyn Downloading epub complete");

					if(!downloadXMLFile){
						DebugMessage.informationLog(DEV, "handler", "===TargetFile.getAbsolutePath()==" + localZippedBookWithEncodedPath.getAbsolutePath() + "   " + TargetDirectoryPath);

						try{
							File tempFileToDictionary = new File(TargetDirectoryPath);

							if (!tempFileToDictionary.exists()){
								tempFileToDictionary.mkdirs();
							} // if

							InputStream in = new FileInputStream(new File(localZippedBookWithEncodedPath.getAbsolutePath()));
							OutputStream out = new FileOutputStream(new File(TargetDirectoryPath	+ File.separator + localZippedBookWithEncodedPath.getName().substring(0, localZippedBookWithEncodedPath.getName().lastIndexOf('.')) + ".epub"));

							// Transfer bytes from in to out
							byte[] buf = new byte[1024];
							int len;
							while ((len = in.read(buf)) > 0) {
								out.write(buf, 0, len);
							} // while
							in.close();
							out.close();

							DebugMessage.informationLog(DEV, "handler", "Copy epub file finished.");
							File center = new File(TargetDirectoryPath + File.separator + ".nomedia");

							if (!center.exists()) {
								center.createNewFile();
							} // if

							Unzipper unzipper = new Unzipper(context);
							unzipper.setReturnURL(returnURL);
							unzipper.setPath(localZippedBookWithEncodedPath.getAbsolutePath());
							unzipper.singleunZipFile(TargetDirectoryPath, false);
							unzipper.setDownloadingPath(msg.getData().getString("data"));
						} catch(FileNotFoundException fileNotFoundException){
							DebugMessage.errorLog(DEV, "handler", "epub FileNotFoundException occur. -> " + fileNotFoundException.getMessage());
						} catch(IOException ioException){
							DebugMessage.errorLog(DEV, "handler", "epub IOException occur. -> " + ioException.getMessage());
						} catch(Exception ex){
							DebugMessage.errorLog(DEV, "handler", "epub Exception occur. -> " + ex.getMessage());
						} // try - catch - catch - catch
					} // if
				} else if ( msg.getData().getString("type").equals("changeButtonToDownload") ) {
					// Paused download: both state images get the download icon and resume
					// listeners, the detail button reads as download, and the downloading mark is
					// cleared so other threads may start.
					FliperBookCase.ImgObjPackage target = FliperBookCase.ImgObjDic.get(TargetDirectoryPath);
					if( target != null ) {
						if( target.stateImg != null ) {
							Drawable downloadIcon = new BitmapDrawable(LoadAssetsImage.loadBitmap("book_download.png", Bitmap.Config.ARGB_8888));
							
							target.stateImg.setBackgroundDrawable(downloadIcon);
							target.stateImg.setOnClickListener(target.resumeDownloadListener);
						} // if
						
						if( target.stateImg_detail != null ) {
							Drawable downloadIcon = new BitmapDrawable(LoadAssetsImage.loadBitmap("book_download.png", Bitmap.Config.ARGB_8888));
							
							target.stateImg_detail.setBackgroundDrawable(downloadIcon);
							target.stateImg_detail.setOnClickListener(target.resumeDownloadListener_detail);
						} // if 
						
						if( target.downloadBtn_detail != null ) {
							target.downloadBtn_detail.setText("下載");
							target.downloadBtn_detail.setOnClickListener(target.resumeDownloadListener_detail);
						} // if
					} // if
					
					DownloadQueue.stopDownload();
				} else if ( msg.getData().getString("type").equals("changeButtonToPause") ) {
					// Running resumable download: the state images and detail button switch to
					// pause icons and pause listeners.
					FliperBookCase.ImgObjPackage target = FliperBookCase.ImgObjDic.get(TargetDirectoryPath);
					if( target != null ) {
						if( target.stateImg != null ) {
							Drawable pauseIcon = new BitmapDrawable(LoadAssetsImage.loadBitmap("book_canceldownload.png", Bitmap.Config.ARGB_8888));
							
							target.stateImg.setBackgroundDrawable(pauseIcon);
							target.stateImg.setOnClickListener(target.pauseDownloadListener);
						} // if
						
						if( target.stateImg_detail != null ) {
							Drawable pauseIcon = new BitmapDrawable(LoadAssetsImage.loadBitmap("book_canceldownload.png", Bitmap.Config.ARGB_8888));
							
							target.stateImg_detail.setBackgroundDrawable(pauseIcon);
							target.stateImg_detail.setOnClickListener(target.pauseDownloadListener_detail);
						} // if

						if( target.downloadBtn_detail != null ) {
							target.downloadBtn_detail.setText("暫停");
							target.downloadBtn_detail.setOnClickListener(target.pauseDownloadListener_detail);
						} // if
					} // if
				} else if ( msg.getData().getString("type").equals("hideStateButton") ) {
					// Finished network download: the state buttons are hidden and the inverse
					// progress bars are shown.
					FliperBookCase.ImgObjPackage target = FliperBookCase.ImgObjDic.get(TargetDirectoryPath);
					if( target != null ) {
						if( target.stateImg != null )
							target.stateImg.setVisibility(View.GONE);
						
						if( target.stateImg_detail != null )
							target.stateImg_detail.setVisibility(View.GONE);

						if( target.progressBarInverse != null )
							target.progressBarInverse.setVisibility(View.VISIBLE);
						
						if( target.progressBarInverse_detail != null )
							target.progressBarInverse_detail.setVisibility(View.VISIBLE);
						
						if( target.downloadBtn_detail != null ) 
							target.downloadBtn_detail.setVisibility(View.GONE);
					} // if
				} else if ( msg.getData().getString("type").equals("downloadCancel") ){
					// Sent when the queue entry a normal download was writing for no longer names
					// its book; the downloading mark is cleared and the queue head is resumed or
					// started.
					DownloadQueue.stopDownload();
					
					if( Config.isEnableOffsetDownload && !Config.isCreateTempDirectoryOnDownloading ){
						DebugMessage.informationLog(DEV, "handler", "Offset download is enable.");

						if( DownloadQueue.downloadURLQueue.size() > 0 ){
							Thread downloadThread = DownloadQueue.downloadURLQueue.get(0).getDownloadThread();
							if (downloadThread != null && downloadThread instanceof MyDownloadThread) {
								DebugMessage.informationLog(DEV, "handler", "DownLoader.handler -> downloadThread is not null.");
								MyDownloadThread thread = (MyDownloadThread) downloadThread;

								// A paused thread resumes on a new worker through restart; any
								// other thread is started directly.
								if (thread.isPause()) {
									thread.restart();
								} else {
									thread.start();
								} // if - else
							} else {
								DebugMessage.informationLog(DEV, "handler", "DownLoader.handler -> downloadThread is null.");
							} // if - else
						} // if
					} else {
						DebugMessage.informationLog(DEV, "handler", "Offset download is disable.");

						// Without resumable downloads a fresh DownLoader starts a thread for the
						// queue head.
						if( DownloadQueue.downloadURLQueue.size() > 0 ){
							new DownLoader(context).startMyDownloadThread();
						} // if
					} // if - else
				} else {
					// Untyped number strings from downloadThread set the dialog progress; other
					// strings are ignored.
					try {
						int index = Integer.parseInt( msg.getData().getString("data") );
						progressDialog.setProgress(index);
					} catch (NumberFormatException e){			
					} // try - catch
		 		} // if - else - if - else - if - else			
		 	}
            super.handleMessage(msg);
        } // handleMessage
    }; // handler;
    
    /**
     * The thread has no URL, so getQueuePosition falls back to 0 and it downloads the queue head.
     */
    public void startMyDownloadThread() {
    	new MyDownloadThread().start();
    } // startMyDownloadThread
    
	/**
	 * The type is "", so the handler dispatches on data alone; Handler.sendMessage may be called
	 * from any thread, and the handler runs on its own.
	 */
	private void sendMessage( String data ) {
		Bundle bd = new Bundle();
        bd.putString("type"	, ""	);
        bd.putString("data"	, data	);

        Message msg = new Message();
        msg.setData(bd);

        handler.sendMessage(msg);				
	} // sendMessage
	
	/**
	 * Typed form used by MyDownloadThread; the handler dispatches on type, and data carries a
	 * percentage, an extension or a URL.
	 */
	private void sendMessage( String type, String data ) {
		Bundle bd = new Bundle();
        bd.putString("type"	, type	);
        bd.putString("data"	, data	);

        Message msg = new Message();
        msg.setData(bd);

        handler.sendMessage(msg);	
	} // sendMessage
	
	/**
	 * "Dic" matches a subdirectory by exact name and "File" matches a file by its name before the
	 * last '.', so "Algebra.apa" matches "Algebra"; any other type, or a path that is not a
	 * directory, gives false.
	 */
	public static boolean isExist(String fileOrFolderName,String path,String type) {
		File TargetRootDriectory = new File(path);
		File[] RootDriectoryList = TargetRootDriectory.listFiles();
		
		DebugMessage.informationLog(DEV,"isExist", "TargetRootDriectory= " + path);
		
		if( type.equals("Dic") && RootDriectoryList != null ) {
			for (int i = 0; i < RootDriectoryList.length; i++) {
				if (RootDriectoryList[i].isDirectory()) {
					String dirName = RootDriectoryList[i].getName();
					
					DebugMessage.informationLog(DEV,"isExist", "Local Dic Name="+ dirName);
					
					if( dirName.equals( fileOrFolderName )) {
						DebugMessage.informationLog(DEV,"isExist", "Local Dic Name=" + dirName + " 重複");
						
						return true;
					} // if
				} // if
			} // for
		} else if( type.equals("File") && RootDriectoryList != null ) {
			for ( int i = 0; i < RootDriectoryList.length; i++ ) {
				if ( RootDriectoryList[i].isFile() ) {
					String fileName = RootDriectoryList[i].getName();
					
					DebugMessage.informationLog(DEV,"isExist", "Local File Name=" + fileName);
					
					// A file name without a '.' makes substring throw here.
					String tempName = fileName.substring(0, fileName.lastIndexOf("."));
					
					if( tempName.equals( fileOrFolderName )) {
						DebugMessage.informationLog(DEV,"isExist", "Local File Name=" + tempName+" 重複");
						
						return true;
					} // if
				} // if
			} // for
		} // if - else
		
		return false;
	} // isExist

	/**
	 * Does nothing when the file exists; otherwise creates the parent folders up to the last '/'
	 * and an empty file, and only logs I/O errors.
	 */
	public static void createTempFile(String targetPath){
		File file = new File(targetPath);
		if(file.exists()){
			return;
		}

		try {
			File dir = new File(targetPath.substring(0,targetPath.lastIndexOf("/")));
			if(!dir.exists()){
				dir.mkdirs();
			}

			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			DebugMessage.errorLog(DEV, "createTempFile", "IOException = createTempFile: " + e.getMessage() + "\n");
		} // try - catch
	} // createTempFile

	/**
	 * Resolves name inside directoryPath and throws IOException unless its canonical path lies
	 * strictly under the directory, so "Math/../Algebra.apa" is accepted and "../Algebra.apa" is
	 * rejected.
	 */
	private static File fileInDirectory(String directoryPath, String name) throws IOException {
		File file	= new File(directoryPath, name);
		String base	= new File(directoryPath).getCanonicalPath();

		if ( !file.getCanonicalPath().startsWith(base + File.separator) ) {
			throw new IOException("Invalid file name: " + name);
		} // if

		return file;
	} // fileInDirectory

	private void uploadSuccessMsg() {
		TextView text = new TextView(context);
		text.setText(Config.StringsDic.get("synStartDownload"));
		text.setGravity(Gravity.CENTER);
	} // uploadSuccessMsg

	/**
	 * Reports a finished apa, aph or aio download to the count service on a background thread when
	 * the service is on and an account and password are stored.
	 */
	private void updateDownloadCount(String path) {
		String fileName = "";
		String FileExt = "";

		if(Config.enableBookDownloadCountService == false) {
			return;
		} // if

		if(path.isEmpty() == true) {
			return;
		} // if

		try {
			// ".../Algebra.apa?token=1&x=2" becomes "Algebra.apa?token=1" after the cut at the
			// last '&' and "Algebra.apa" after the cut at the last '?'; a mark at index 0 is kept.
			fileName = path.substring(path.lastIndexOf('/') + 1);
			if(fileName.lastIndexOf('&') > 0) {
				fileName = fileName.substring(0, fileName.lastIndexOf('&'));
			} // if
			if(fileName.lastIndexOf('?') > 0) {
				fileName = fileName.substring(0, fileName.lastIndexOf('?'));
			} // if
		} catch (Exception e) {
			fileName = "";
		} // try - catch

		if(fileName.isEmpty() == true) {
			return;
		} // if

		DebugMessage.informationLog(DEV, "updateDownloadCount", "DownLoader.updateDownloadCount fileName = " + fileName);

		try {
			FileExt = fileName.substring(fileName.lastIndexOf('.') + 1);
		} catch(Exception e) {
			FileExt = "";
		} // try - catch

		if(FileExt.isEmpty() == true) {
			return;
		} // if

		DebugMessage.informationLog(DEV, "updateDownloadCount", "DownLoader.updateDownloadCount extension = " + FileExt);

		if(FileExt.equalsIgnoreCase("apa") == false && FileExt.equalsIgnoreCase("aph") == false && FileExt.equalsIgnoreCase("aio") == false) {
			return;
		} // if

		if(GlobalSetting.Account.isEmpty() == false && GlobalSetting.PassWord.isEmpty() == false) {
			DebugMessage.informationLog(DEV, "updateDownloadCount", "DownLoader.updateDownloadCount start -> UID = " + GlobalSetting.Account + ", fileName = " + fileName);

			final String updatingFileName = fileName;

			// The request runs off the calling thread, and its response is only logged.
			new Thread(new Runnable() {
				public void run() {
					HashMap reqData = new HashMap<>();

					reqData.put("UID", GlobalSetting.Account);
					reqData.put("PWD", GlobalSetting.PassWord);
					reqData.put("Token", "");
					reqData.put("FileName", updatingFileName);

					String rspData = new WebService(Config.BookDownloadCountServiceURL, Config.BookDownloadCountServiceMethod).getWebServiceReportString(reqData);

					DebugMessage.informationLog(DEV, "updateDownloadCount.Thread", "DownLoader.updateDownloadCount response = " + rspData);
				} // run
			}).start();
		} // if
	} // updateDownloadCount

	/**
	 * Queue-driven download that can pause and resume: run starts it once, and restart and
	 * forceStart run doingDownload again on new worker threads, so this one object keeps its
	 * offset and flags between runs.
	 */
	public class MyDownloadThread extends Thread {
		private final boolean EnableSynchronousWritten 	= false;

		private boolean IsEnableOffsetDownload 			= false;
		private boolean IsDownloaded 					= false;
		private boolean IsFinish 						= false;
		private boolean IsPause							= false;

		private int TotalSize							= 0;
		private int DownloadOffset						= 0;

		private String DownloadUrlPath					= "";

		public MyDownloadThread() {
		} // init

		/**
		 * Builds a thread that is already paused at a known offset and size, so restart can
		 * continue it with an HTTP range request.
		 */
		public MyDownloadThread(int downloadOffset, int totalSize, String downloadUrl) {
			this.DownloadOffset			= downloadOffset;
			this.TotalSize				= totalSize;
			this.IsEnableOffsetDownload = true;
			this.IsPause				= true;
			this.IsDownloaded			= false;
			this.IsFinish				= false;
			this.DownloadUrlPath		= downloadUrl;
		} // init

		/**
		 * Fresh download for a queue URL; offsetDownload decides whether doingDownload uses range
		 * requests or a plain stream.
		 */
		public MyDownloadThread(boolean offsetDownload, String downloadUrl) {
			this.IsEnableOffsetDownload = offsetDownload;
			this.IsDownloaded 			= false;
			this.IsFinish 				= false;
			this.IsPause 				= false;
			this.DownloadUrlPath		= downloadUrl;
		} // init

		public boolean isFinish() {
			return IsFinish;
		} // isFinish

		public boolean isPause() {
			return this.IsPause;
		} // isPause

		public boolean isDownloaded() {
			return this.IsDownloaded;
		} // isDownloaded

		public int getTotalSize() {
			return this.TotalSize;
		} // getTotalSize

		public String getDownloadUrl() {
			return this.DownloadUrlPath;
		} // getDownloadUrl

		/**
		 * Only the range loop reads this flag, after each chunk is written; it then breaks and
		 * posts changeButtonToDownload.
		 */
		public void pause() {
			DebugMessage.informationLog(DEV, "MyDownloadThread.pause", "set pause is true.");

			this.IsPause = true;
		} // pause

		/**
		 * Resumes only an unfinished, paused download while no other book is marked as
		 * downloading; the work runs on a new thread because this Thread may already have been
		 * started.
		 */
		public void restart() {
			if (IsFinish || !IsPause) {
				return;
			} else {
				if (DownloadQueue.isHaveBookDownloading())
					return;

				DebugMessage.informationLog(DEV, "MyDownloadThread.restart", "thread restarting.");

				this.IsPause = false;

				new Thread(new Runnable() {
					public void run() {
						doingDownload(false);
					} // run
				}).start();
			} // if - else
		} // restart

		/**
		 * Unlike restart it ignores the pause and finish flags, but still yields when another book
		 * is downloading.
		 */
		public void forceStart() {
			DebugMessage.informationLog(DEV, "MyDownloadThread.forceStart", "forceStart.");

			if (DownloadQueue.isHaveBookDownloading())
				return;

			new Thread(new Runnable() {
				public void run() {
					doingDownload(false);
				} // run
			}).start();
		} // forceStart

		public boolean isEnableOffsetDownload() {
			return IsEnableOffsetDownload;
		} // isEnableOffsetDownload

		public int getDownloadOffset() {
			return this.DownloadOffset;
		} // getDownloadOffset

		/**
		 * When another book is downloading, the thread only marks itself paused so restart or
		 * downloadCancel can resume it later; otherwise it skips files already in the zip root
		 * when resumable downloads are on.
		 */
		@Override
		public void run() {
			if (DownloadQueue.isHaveBookDownloading()) {
				this.IsPause = true;

				return;
			} else {
				doingDownload(Config.isEnableOffsetDownload);
			} // if - else
		} // run

		/**
		 * Finds this thread's queue entry by URL, case-insensitively, but only in resumable mode
		 * without temp directories; in every other case, or when nothing matches, it uses the
		 * head.
		 */
		private int getQueuePosition() {
			int position = 0;

			if (!Config.isEnableOffsetDownload || Config.isCreateTempDirectoryOnDownloading)
				return position;

			for (int _position = 0; _position < DownloadQueue.downloadURLQueue.size(); _position++) {
				if (DownloadQueue.downloadURLQueue.get(_position).getUrlPath().equalsIgnoreCase(this.DownloadUrlPath)) {
					return _position;
				} // if
			} // for

			return position;
		} // getQueuePosition

		/**
		 * Fetches the queue entry at this thread's position, copies a local file or streams a
		 * remote one into the zip root, then posts a completion message whose type depends on the
		 * file kind.
		 */
		private void doingDownload(boolean checkExist) {
			DebugMessage.informationLog(DEV, "doingDownload", "***********************************************");

			int position = getQueuePosition();
			DebugMessage.informationLog(DEV, "doingDownload", "downloadURLQueue size : " + DownloadQueue.downloadURLQueue.size() + ", current position : " + position);

			if (DownloadQueue.downloadURLQueue.size() > position) {
				// The first thread to run for an entry registers itself so later resumes find it.
				if ( DownloadQueue.downloadURLQueue.get(position).getDownloadThread() == null ) {
					DownloadQueue.downloadURLQueue.get(position).setDownloadThread(this);
				} else {
					DebugMessage.informationLog(DEV, "doingDownload", "Download thread already exist.");
				} // if - else

				String fnLocal;

				coverURL 			= DownloadQueue.downloadURLQueue.get(position).getCoverImageUrlPath();
				encodedUrl 			= DownloadQueue.downloadURLQueue.get(position).getUrlPath();

				// Token URLs name the book by the segment before "/download?":
				// ".../My%20Book/download?token=abc" gives fnLocal "My%20Book" and bookName "My
				// Book".
				if ( encodedUrl.contains("?token=") ) {
					// 網址格式 XXXXXX/download?token=XXXXXXX... 
					fnLocal			= encodedUrl.substring(0, encodedUrl.indexOf("/download?"));
					fnLocal			= fnLocal.substring(fnLocal.lastIndexOf('/') + 1);

					try {
						String fn2Dec	= URLDecoder.decode(encodedUrl, "UTF-8");
						fn2Dec			= fn2Dec.substring(0, fn2Dec.indexOf("/download?"));
						bookName		= fn2Dec.substring(fn2Dec.lastIndexOf('/') + 1);

						DebugMessage.informationLog(DEV, "doingDownload", "encodedBookName = " + fnLocal + ", bookName = " + bookName);
					} catch (UnsupportedEncodingException e) {
						DebugMessage.errorLog(DEV, "doingDownload", "UnsupportedEncodingException: " + e.toString());
					} // try - catch
				} else {
					// Plain URLs use the last segment without extension: ".../My%20Book.apa" gives
					// "My%20Book" and "My Book".
					fnLocal 		= encodedUrl.substring(encodedUrl.lastIndexOf('/') + 1, encodedUrl.lastIndexOf('.'));

					try {
						String fileNameExt = URLDecoder.decode(encodedUrl, "UTF-8");
						bookName 	= fileNameExt.substring(fileNameExt.lastIndexOf('/') + 1, fileNameExt.lastIndexOf('.'));
					} catch ( UnsupportedEncodingException e ) {
						DebugMessage.errorLog(DEV, "doingDownload", "UnsupportedEncodingException: " + e.toString());
					} // try - catch
				} // if - else

				DebugMessage.informationLog(DEV, "doingDownload", "encodedUrl = " + encodedUrl);
				boolean isPDF = false;
				String fType;
				// Without the web API, a URL that does not end in a known extension gets its type
				// from a query-string form, an .html5 or .epub mark, or the text after the last
				// '.', in which case isPDF is set, e.g. "pptx".
				if( !Config.isWebAPIEnabled && !encodedUrl.endsWith(Config.FileExtension) && !encodedUrl.endsWith(Config.OptionFileExtension) && !encodedUrl.endsWith(Config.FinalFileExtension) && !encodedUrl.endsWith("aca")) {
					if( encodedUrl.contains(Config.FileExtension + "?") ) {
						fType = Config.FileExtension;
					} else if( encodedUrl.contains(Config.OptionFileExtension + "?") ) {
						fType = Config.OptionFileExtension;
					} else if( encodedUrl.contains(Config.FinalFileExtension + "?") ) {
						fType = Config.FinalFileExtension;
					} else if( encodedUrl.contains(".html5") ) {
						fType = "html5";
					} else if( encodedUrl.contains(".epub") ) {
						fType = "epub";
					} else {
						fType = encodedUrl.substring(encodedUrl.lastIndexOf('.') + 1, encodedUrl.length());
						isPDF = true;
					} 
				} else {
					fType = "";
				} // if - else

				// Local source: the URI is resolved to a real path, copied into the zip root under
				// bookName with its own extension, and marked finished without any network access.
				if( !Utility.isInternetPath(encodedUrl) ) {
					DebugMessage.informationLog(DEV, "doingDownload", "書是從本機端開啟的");

					encodedUrl		= URLDecoder.decode(encodedUrl);
					encodedUrl		= FileOperation.getRealPathFromURI(context, Uri.parse(encodedUrl));
					localZippedBookWithEncodedPath 	= new File(Config.ZipRootDirectoryPath, bookName + encodedUrl.substring(encodedUrl.lastIndexOf('.')));
					FileOperation.copyFile(encodedUrl, localZippedBookWithEncodedPath.getAbsolutePath());
					TargetDirectoryPath			= Config.SDCardRoot + File.separator + Config.NewRootDirectoryPath + File.separator + bookName;

					DebugMessage.informationLog(DEV, "doingDownload", "解壓後的書本要放置的資料夾路徑 = " + TargetDirectoryPath);

					IsFinish				= true;
				} else {
					DebugMessage.informationLog(DEV, "doingDownload", "書是從網路下載的");
					try {
						// In skip mode an existing package with the same base name means no
						// download; IsFinish stays false, so the method returns after the pause
						// below without posting anything.
						if ( checkExist && DownLoader.isExist(fnLocal, Config.ZipRootDirectoryPath, "File") ) {
							DebugMessage.informationLog(DEV,"doingDownload", FileName + " already exist");
							if( Config.isMeetingHub ) {
								TargetDirectoryPath = Config.BaseTargetDirectoryPath +
													  File.separator +
													  GlobalSetting.meetingRoomID +
													  "/Books/" +
													  bookName;
							} else {
								TargetDirectoryPath	= Config.SDCardRoot
													+ File.separator
													+ Config.RootDirectoryPath
													+ File.separator
													+ bookName;
							}; // if - else
							
							DebugMessage.informationLog(DEV, "doingDownload", "RootDirectoryPath = " + Config.RootDirectoryPath);
							
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							} // try - catch
						} else {
							// GlobalSetting.urlParams, when set, is appended to the request URL.
							URL url 							= new URL(GlobalSetting.urlParams != null ? encodedUrl + GlobalSetting.urlParams : encodedUrl);
							URLConnection conn 					= url.openConnection();

							if( Config.isWebAPIEnabled ) {
								// With the web API on, the login token is sent as the
								// Authorization header.
								conn.setRequestProperty("Authorization", GlobalSetting.loginToken);
							} // if

							conn.connect();

							InputStream is;
							try {
								is = conn.getInputStream();
							} catch (Exception e) {
								DebugMessage.errorLog(DEV, "doingDownload", "Exception: " + e.toString());

								// A FileNotFoundException, as HttpURLConnection raises for a
								// missing resource such as a 404, drops the entry, clears the
								// downloading mark and returns to the bookcase.
								if ( e.toString().contains("FileNotFoundException") ) {
									DownloadQueue.downloadURLQueue.remove(position);
									DownloadQueue.isHaveBookDownloading = false;

									ImportingBookOperation.backToBookCase(context, returnURL, true);

									return;
								} // if

								is = null;
							} // try - catch

							// -1 when the server sends no length, which affects the free-space
							// test and the percentages below.
							this.TotalSize = conn.getContentLength();

							// The device must have three times the file size free, e.g. 30 MB for
							// a 10 MB book, or the entry is dropped.
							if ( !ExternalStorage.isFreeStorageSpaceEnough(GlobalSetting.currentActivity, this.TotalSize * 3) ) {
								DownloadQueue.downloadURLQueue.remove(position);
								DownloadQueue.isHaveBookDownloading = false;

								is.close();

								return;
							} // if

							// Placeholder path: RootDirectoryPath up to its last separator plus
							// the entry's category and book, e.g. "eBook/Default" with category
							// "Math" gives "eBook/Math/Algebra/Resource/TEMP".
							if ( Config.isCreateTempDirectoryOnDownloading ) {
								createTempFile(Config.SDCardRoot + File.separator
										+ Config.RootDirectoryPath.substring(0, Config.RootDirectoryPath.lastIndexOf(File.separator) + 1)
										+ DownloadQueue.downloadURLQueue.get(position).getCategoryFolderName() + File.separator + bookName
										+ File.separator + "Resource/TEMP");
							} // if

							if( Config.isMeetingHub ) {
								TargetDirectoryPath = Config.BaseTargetDirectoryPath + File.separator + GlobalSetting.meetingRoomID + "/Books/" + bookName;
							} else {
								TargetDirectoryPath = Config.SDCardRoot + File.separator
										+ Config.RootDirectoryPath.substring(0, Config.RootDirectoryPath.lastIndexOf(File.separator) + 1)
										+ DownloadQueue.downloadURLQueue.get(position).getCategoryFolderName() + File.separator + bookName;
							} // if - else

							DebugMessage.informationLog(DEV, "doingDownload", "RootDirectoryPath = " + Config.RootDirectoryPath);

							DebugMessage.informationLog(DEV, "doingDownload", "Ready to download, offset download = " + this.IsEnableOffsetDownload);

							// Marks a book as downloading; the stopDownload calls on the
							// completion and failure paths below are its counterpart.
							DownloadQueue.beginDownload();

							if( Config.isWebAPIEnabled ) {
								// 由回應標頭 Content-Disposition 的檔名判斷副檔名
								String disposition		= conn.getHeaderFields().get("Content-Disposition").toString();
								// The header list prints as "[attachment; filename=Algebra.apa;
								// ...]"; a ';' has to follow the file name, or substring throws
								// and the generic catch ends the download.
								String headerFileName	= disposition.substring(disposition.indexOf("filename=") + 9, disposition.indexOf(";", disposition.indexOf("filename=")));

								if( headerFileName.contains(Config.FileExtension) ) {
									fType = Config.FileExtension;
								} else if( headerFileName.contains(Config.OptionFileExtension) ) {
									fType = Config.OptionFileExtension;
								} else if( headerFileName.contains(Config.FinalFileExtension) ) {
									fType = Config.FinalFileExtension;
								} else if( headerFileName.contains(".html5") ) {
									fType = "html5";
								} else if( headerFileName.contains(".epub") ) {
									fType = "epub";
								} else {
									fType = headerFileName.substring(headerFileName.lastIndexOf('.') + 1);
									isPDF = true;
								} // if - else
							} // if

							// The first connection is used here only for length and headers; the
							// bytes come from a second request that asks for the range from
							// DownloadOffset up to TotalSize.
							if (this.IsEnableOffsetDownload) { // 當 true 表示為 HTTP RANGE 方式的續傳
								DebugMessage.informationLog(DEV, "doingDownload", "Offset download starting.");
								HttpURLConnection httpConnection;
								InputStream rangeStream;
								RandomAccessFile output;
								byte[] buffer = new byte[20480];
								int size;
								int doPercent;
								int curPercent = -1;

								httpConnection = (HttpURLConnection) url.openConnection();
								httpConnection.setConnectTimeout(5000);
								httpConnection.setReadTimeout(8000);
								httpConnection.setRequestMethod("GET");
								if( Config.isWebAPIEnabled ) {
									httpConnection.setRequestProperty("Authorization", GlobalSetting.loginToken);
								} // if
								// Offset 40960 with a total of 102400 sends "bytes=40960-102400".
								httpConnection.setRequestProperty("Range", "bytes=" + this.DownloadOffset + "-" + this.TotalSize);
								rangeStream = httpConnection.getInputStream();
								
								DebugMessage.informationLog(DEV, "doingDownload", "httpConnection init complete, Range = " + this.DownloadOffset + " to " + this.TotalSize);

								// named by the link's extension, as a normal download names it (an epub or aca is no apa)
								localZippedBookWithEncodedPath 	= fileInDirectory(Config.ZipRootDirectoryPath, bookName + "." + (isPDF ? fType
										: Config.isWebAPIEnabled ? Config.FileExtension : ImportingBookOperation.getExtension(encodedUrl)));
								// Named from the type for documents, the API package extension, or
								// the URL's own extension, so a resumed file matches the name a
								// normal download would use.
								output = new RandomAccessFile(localZippedBookWithEncodedPath, "rw");
								// Writing starts at the saved offset, so the bytes kept from
								// earlier runs stay in place.
								output.seek(this.DownloadOffset);
								sendMessage("changeButtonToPause", "");
								while ((size = rangeStream.read(buffer, 0, buffer.length)) != -1) {
									output.write(buffer, 0, size);
									this.DownloadOffset += size;

									// 51200 of 102400 bytes gives 50; a message goes out only when
									// the percentage rises.
									doPercent = (int) (((float) this.DownloadOffset / (float) this.TotalSize) * 100);
									if (doPercent > curPercent) {
										sendMessage("downloadprogress", String.valueOf(doPercent));
										curPercent = doPercent;
									} // if

									// The chunk just read is written and counted before the pause
									// ends the loop, so DownloadOffset matches the file length.
									if ( this.IsPause ) {
										DebugMessage.informationLog(DEV, "doingDownload", "Pause download, offset = " + this.DownloadOffset);

										sendMessage("changeButtonToDownload", "");
										break;
									} // if
								} // while
								output.close();
								rangeStream.close();
								httpConnection.disconnect();

								// A paused run stays unfinished, so the completion handling below
								// is skipped until a later resume.
								if (!this.IsPause) {
									this.IsFinish = true;
								} // if
							} else {
								DebugMessage.informationLog(DEV, "doingDownload", "Normal download starting.");
								DownloadQueue.downloadURLQueue.get(position).getCoverImageUrlPath();

								// Without the API the extension comes from the URL; with it, from
								// the Content-Disposition file name found above.
								if( !Config.isWebAPIEnabled ) {
									localZippedBookWithEncodedPath 	= fileInDirectory(Config.ZipRootDirectoryPath, bookName + "." + ImportingBookOperation.getExtension(encodedUrl));
								} else {
									// 因為從API的response header取得檔名所以需指定bookName
									localZippedBookWithEncodedPath 	= fileInDirectory(Config.ZipRootDirectoryPath, bookName + "." + fType);
								} // if - else

								localZippedBookWithEncodedPath.createNewFile();

								FileOutputStream fos = new FileOutputStream(localZippedBookWithEncodedPath);
								// Base name of the local file, compared with the queue entry on
								// each chunk.
								fnLocal = localZippedBookWithEncodedPath.toString().substring(localZippedBookWithEncodedPath.toString().lastIndexOf("/") + 1, localZippedBookWithEncodedPath.toString().lastIndexOf("."));

								DebugMessage.informationLog(DEV, "doingDownload", "TargetFile= " + localZippedBookWithEncodedPath.getAbsolutePath());

								long DownloadSize = 0;
								int PercentCount = -1;
								byte[] bytes = new byte[1024];
								int c;

								while ((c = is.read(bytes)) > 0) {
									// If the entry at this position now names another book, the
									// download stops and the handler moves the queue along.
									if (!DownloadQueue.downloadURLQueue.get(position).getBookFileName().equalsIgnoreCase(fnLocal)) {
										sendMessage("downloadCancel", "");
										return;
									} // if
									fos.write(bytes, 0, c);
									DownloadSize+=c;
									// Long arithmetic: 512000 of 1024000 bytes gives 50; a length
									// of 0 throws ArithmeticException and ends in the generic
									// catch.
									int percentage = (int)(100*DownloadSize/this.TotalSize);
									if(percentage > PercentCount){
										sendMessage("downloadprogress", String.valueOf(percentage));
										PercentCount = percentage;
									} // if 
								} // while

								fos.close();
								is.close();

								this.IsFinish = true;
							} // if - else
						} // if - else
					} catch ( MalformedURLException e ) {
						// Each failure clears the downloading mark; with a dialog it is dismissed
						// and the method returns, otherwise the IsFinish test below ends the
						// method.
						DownloadQueue.stopDownload();
						e.printStackTrace();

						DebugMessage.errorLog(DEV,"doingDownload", "MalformedURLException: " + e.toString());

						if ( progressDialog != null ) {
							progressDialog.dismiss();
							return;
						} // if
					} catch ( SocketException e ) {
						DownloadQueue.stopDownload();
						e.printStackTrace();

						DebugMessage.errorLog(DEV,"doingDownload", "SocketException: " + e.toString());

						// A dropped connection during a range download pauses it; DownloadOffset
						// already counts every byte written, so a resume continues from there.
						if ( this.IsEnableOffsetDownload ) {
							this.IsPause = true;

							DebugMessage.informationLog(DEV, "doingDownload", "Pause download, offset = " + this.DownloadOffset);

							sendMessage("changeButtonToDownload", "");
						} // if

						if ( progressDialog != null ) {
							progressDialog.dismiss();
							return;
						} // if
					} catch ( IOException e ) {
						DownloadQueue.stopDownload();
						e.printStackTrace();

						DebugMessage.errorLog(DEV,"doingDownload", "IOException: " + e.toString());

						if ( progressDialog != null ) {
							progressDialog.dismiss();
							return;
						} // if
					} catch ( Exception e ) {
						DownloadQueue.stopDownload();
						e.printStackTrace();

						DebugMessage.errorLog(DEV,"doingDownload", "Exception: " + e.toString());

	                    if ( progressDialog != null ) {
	                        progressDialog.dismiss();
	                        return;
	                    } // if
				   } // try - catch
				} // if - else

				// Only finished downloads go on to the completion messages.
				if (!this.IsFinish)
					return;

				this.IsDownloaded = true;

				// Local copies have no state button to hide.
				if( Utility.isInternetPath(encodedUrl) ) {
					sendMessage("hideStateButton", "");
				} // if

				// The downloading mark is cleared here for every type except the three package
				// extensions and zip.
				if (!(fType.equalsIgnoreCase(Config.FileExtension) || fType.equalsIgnoreCase(Config.OptionFileExtension) || fType.equalsIgnoreCase(Config.FinalFileExtension) || fType.equalsIgnoreCase("zip"))) {
					DownloadQueue.stopDownload();
				} // if

				// The message type picks the handler branch: documents carry their type, while
				// HTML5, EPUB and packages carry the URL as the downloading path.
				if(isPDF) {
					sendMessage("NonSyn PDFDownloading complete", fType);
				} else if (fType.equalsIgnoreCase("html5")) {
					sendMessage("NonSyn Downloading HTML5 complete", encodedUrl);
				} else if (fType.equalsIgnoreCase("epub")) {
					sendMessage("NonSyn Downloading epub complete", encodedUrl);
				} else {
					sendMessage("NonSyn Downloading complete", encodedUrl);
				} // if - else if
			} // if
		} // doingDownload

	} // MyDownloadThread
    
}// DownLoader
