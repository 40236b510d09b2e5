/*
 * Extracts downloaded or imported e-book archives with zip4j into book folders on storage, and
 * reports progress and results to the screen through a Handler. There are two routes. unZipFile
 * runs the single unzipThread over every archive in path behind a modal ProgressDialog, then opens
 * the reader or the bookcase. singleunZipFile runs UnzipThreadNonSyn on path.get(0) into
 * TargetDirectoryPath and drives the bookcase's per-book progress bars instead. Both threads post
 * text messages through sendMessage, and handleMessage branches on those exact strings, so sender
 * and handler must stay in step. The setters (setPath, setReturnURL, setCoverURL,
 * setDeleteTargetFilePath, setDownloadingPath) must run before a thread starts, because the
 * threads read those fields only while running.
 */
package jalsanor.hamastars.ebook.Loader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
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

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.unzip.UnzipUtil;

import org.apache.http.HttpException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import jalsanor.hamastars.ebook.BookCache;
import jalsanor.hamastars.ebook.EPubReader.EPubUtility;
import jalsanor.hamastars.ebook.EnAndDecryption.AESEncryptor;
import jalsanor.hamastars.ebook.EnAndDecryption.CipherUtility;
import jalsanor.hamastars.ebook.EnAndDecryption.XCoder;
import jalsanor.hamastars.ebook.EventFunction.BookEventFunction;
import jalsanor.hamastars.ebook.LoadedData;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.RandomQuestion.RandomQuestionMain;
import jalsanor.hamastars.ebook.TinCan.BooksJsonObject;
import jalsanor.hamastars.ebook.TinCan.TinCanUpLoader;
import jalsanor.hamastars.ebook.Web.DownLoader;
import jalsanor.hamastars.ebook.Web.DownloadQueue;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;
import jalsanor.hamastars.ebook.utility.BitmapOperation;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.ImportingBookOperation;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.utility.WebService;

//解壓縮檔案 
public class Unzipper {

	/**
	 * When true and the book folder already exists, unzipThread leaves that archive unextracted.
	 * On completion the handler goes back to FliperBookCase instead of opening the reader, and
	 * casts context to that activity to finish it.
	 */
	public boolean isImport = false;// 是否從書櫃外部輸入電子書
	/**
	 * unzipThread walks every entry. UnzipThreadNonSyn and the new-import cleanup read only the
	 * first entry, so it must hold at least one path before either runs.
	 */
	public ArrayList<String> path = new ArrayList<String>();// 要解壓縮的檔案位置, 可多本書
	public ArrayList<String> temppath = new ArrayList<String>();

	/**
	 * Book folder for the background route, set only by singleunZipFile. The handler also uses it
	 * as the key into FliperBookCase.ImgObjDic and matches download-queue entries against the text
	 * after its last '/'.
	 */
	String TargetDirectoryPath;
	/**
	 * Created only in createUI, so it stays null on the singleunZipFile route unless createUI was
	 * also called.
	 */
	public ProgressDialog progressDialog;
	Context context;
	private LoadedData loadedData;
	private int BookNum;
	/**
	 * When true, the end of unzipThread only dismisses the dialog and logs, leaving the current
	 * screen in place.
	 */
	public boolean isNotOpenBook = false;
	/**
	 * Passed to the reader activity as the "rurl" intent extra.
	 */
	String returnURL;
	/**
	 * BookListDocument, XmlRootElement, XmlFile and BookNodeList are shared state between
	 * modifyBookListFile and WriteBackXmlFile. The latter serialises whatever document and file
	 * the former last loaded.
	 */
	private Document BookListDocument;
	private Element XmlRootElement;
	private File XmlFile;
	private NodeList BookNodeList;
	/**
	 * Book paths that deleteBook removes, both from storage and from their folder's booklist.dat,
	 * before extraction in new-import mode. Null means nothing is removed.
	 */
	private ArrayList<String> deleteTargetFilePath;
	/**
	 * Copied into the bookcase entry's downloadingPath when the background extraction completes.
	 */
	private String downloadingPath = "";
	/**
	 * When non-empty, UnzipThreadNonSyn downloads this image and writes it over the book's
	 * Resource/TitlePage.dat, after any cover taken from the archive.
	 */
	private String coverUrl = "";
	private String bookID = "";
	/**
	 * Decides whether extracted files get a ".dat" extension. It keeps its default false unless a
	 * singleunZipFile overload sets it, so on a plain unZipFile call only the index and
	 * textlocation xml files are renamed.
	 */
	private boolean isChangeExtensionName;
	/**
	 * addAllInformation creates SaxParser, and addAllInformationConference reuses it. The
	 * conference reader must therefore run after the index reader on the same instance.
	 */
	SAXParserFactory SaxFactory;
	SAXParser SaxParser;
	SaxXmlParser saxHandler;
	SaxXmlParserConference saxConferenceHandler;

	/**
	 * Set by UnzipThreadNonSyn once the web service has filled bookXmlData. It stays true for the
	 * life of this Unzipper.
	 */
	private boolean downloadBookMetaDataByWebService = false;

	/**
	 * Context is used for dialogs, toasts, assets, preferences and starting activities. Import and
	 * reader launches cast it to an Activity.
	 */
	public Unzipper(Context context) {
		this.context = context;
	}

	/**
	 * Shows the dialog and then starts unzipThread. A Java Thread can be started only once, and
	 * the "Downloading complete" message starts the same thread, so each Unzipper supports one
	 * such run.
	 */
	public void unZipFile() {
		createUI();
		progressDialog.setMessage("Unzipping...");
		progressDialog.setProgress(0);
		unzipThread.start();
	}

	/**
	 * 
	 * @param input
	 *            輸入的path,絕對路徑
	 */
	public void singleunZipFile(String input) {
		// Starts a fresh UnzipThreadNonSyn on every call and turns renaming on, so most extracted
		// files end up named ".dat".
		Log.d(DEV, "singleunZipFile TargetDirectoryPath = " + input);
		this.TargetDirectoryPath = input;
		this.isChangeExtensionName = true;
		new UnzipThreadNonSyn().start();
	}

	/**
	 * Same as the one-argument form, but false keeps the archive's own file names. The epub and
	 * html5 downloads use this.
	 */
	public void singleunZipFile(String input, boolean isChangeExtensionName) {
		Log.d(DEV, "singleunZipFile TargetDirectoryPath = " + input);
		this.TargetDirectoryPath = input;
		this.isChangeExtensionName = isChangeExtensionName;
		new UnzipThreadNonSyn().start();
	}

	/**
	 * Import mode skips existing folders in unzipThread and returns to the bookcase on completion.
	 */
	public void setImport() {
		isImport = true;
	}

	public void setReturnURL(String input) {
		this.returnURL = input;
	}
	
	/**
	 * An empty string, the initial value, means no web cover is fetched.
	 */
	public void setCoverURL(String input) {
		coverUrl = input;
	}
	
	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	/**
	 * Appends rather than replaces, so repeated calls queue several archives for unzipThread. The
	 * background thread still uses only the first.
	 */
	public void setPath(String input) {
		// 設定path 要解壓縮的檔案路徑
		Log.d(DEV, "setPath=" + input);
		path.add(input);
	}
	
	/**
	 * Stored until completion, then written into the matching bookcase entry.
	 */
	public void setDownloadingPath(String path) {
		downloadingPath = path;
	}

	
	/**
	 * Builds and shows a horizontal progress dialog that Back cannot dismiss. Its only button is
	 * the cancel action labelled from Config.StringsDic "cancelMsg". Because it shows a dialog on
	 * context, it must be called on the main thread.
	 */
	public void createUI() {
		// 創建dialog
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("Downloading...");
		progressDialog.setCancelable(false);
			
		progressDialog.setButton(
			Config.StringsDic.get("cancelMsg"), 
			new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling interrupts the extraction thread. The loop checks the interrupt
					// flag between entries, and the final test reads isInterrupted.
					if( unzipThread.isAlive() ) {
						unzipThread.interrupt();
					}

				}
			}
		);
		
		progressDialog.show();
	}

	// 解壓縮程序thread
	String DEV =  "Unzipper";
	/**
	 * Shared extraction thread for unZipFile. For each archive it creates
	 * SDCardRoot/RootDirectoryPath/<archive name without extension>/ and publishes that folder
	 * through Config.setTargetDirectoryPath, so the handler and the reader read from it. For
	 * example, ".../dl/book1.zip" extracts into ".../book1/".
	 */
	private Thread unzipThread = new Thread() {
		@Override
		public void run() {
			
			// In new-import mode, the books listed by setDeleteTargetFilePath are removed before
			// anything new is written.
			if(Config.isNewImportMode){
				deleteBook();
			}
			// Counts archives handled without an exception. Success is reported only when it
			// equals path.size() and the thread was not interrupted.
			int unzippingOKNum = 0;
			for (int i = 0; i < path.size(); i++) {
				try {
					// The folder name is the text between the last '/' and the last '.'. If there
					// is no dot after the final slash, substring throws, and the archive is
					// handled by the catch below as an error.
					ZipFile zipFile = new ZipFile(path.get(i));// 解壓縮檔案路徑
					
					// 解壓縮路徑,根目錄加上檔名
					Config.TargetRootDriectory = new File(Config.SDCardRoot
							+ File.separator + Config.RootDirectoryPath
							+ File.separator
							+ path.get(i).substring(
									path.get(i).lastIndexOf('/') + 1,
									path.get(i).lastIndexOf('.'))
					
							+ File.separator);
					// An existing folder in import mode is left as it is, yet the archive still
					// counts as handled.
					if(isImport && Config.TargetRootDriectory.exists()){
						//若是匯入模式 不提供解壓縮的動作
					}else{
						
					Config.setTargetDirectoryPath(Config.TargetRootDriectory
							.getAbsolutePath());

					Config.TargetRootDriectory.mkdirs();
					Log.d("eBagDownload",
							"unzipThread::Config.TargetDirectoryPath="
									+ Config.getTargetDirectoryPath());
					// Reading the header list here is what first opens the archive, so a corrupt
					// file fails at this point and goes to the catch.
					List fileHeaderList = zipFile.getFileHeaders();// 取得解壓縮檔案所有檔案在檔案中的位置  
					//		解壓縮設定密碼
					if (zipFile.isEncrypted()) {
						// Encrypted archives are opened with the configured Config.cipKey. The
						// password must be set before any getInputStream call.
						zipFile.setPassword(Config.cipKey);
					}
					// Counts written entries, directories included. Each count is sent as the
					// dialog's progress value.
					int total = 0;
					
					// Sends "max" followed by the entry count, for example "max57", which the
					// handler turns into setMax(57). It goes first so the bar's maximum is set
					// before any progress arrives.
					sendMessage("max" + fileHeaderList.size());
					// An interrupt from the cancel button is seen only between entries, so the
					// entry in progress is always finished.
					for (int k = 0; k < fileHeaderList.size() && !isInterrupted(); k++) {
						FileHeader fileHeader = (FileHeader) fileHeaderList.get(k);// 依序取各個檔案
						File outFile;// 解壓縮目標檔
						if (fileHeader != null) {
							String outFilePath = Config
									.getTargetDirectoryPath();
							// The entry name is appended unchanged. Unlike the background thread,
							// backslashes are not turned into '/'.
							outFilePath = outFilePath + File.separator + fileHeader.getFileName();
							
							// The index.dat test looks under TargetDirectoryPath, the field set by
							// singleunZipFile, not under the folder being filled here.
							if(outFilePath.endsWith("index.htm") || outFilePath.endsWith("index.html")){
								if(new File(TargetDirectoryPath + File.separator + "index.dat").exists()){
									continue;
								}
							}
							
							
							// 將 xml 改為 dat
									
							if (outFilePath.endsWith(".xml")) {
								// Among xml files, only index.xml and textlocation.xml become
								// ".dat", for example "a/index.xml" becomes "a/index.dat". Other
								// xml files keep their names.
								if (outFilePath.endsWith("index.xml")
										|| outFilePath.endsWith("textlocation.xml")) {
									outFilePath = outFilePath.substring(0,
											outFilePath.lastIndexOf('.'))
											+ ".dat";
								}
							}
							else if (outFilePath.contains(".")
									&& (outFilePath.substring(outFilePath
											.lastIndexOf('.') + 1).compareTo("swf") != 0)
									&& (outFilePath.substring(outFilePath
											.lastIndexOf('.') + 1).compareTo("iset") != 0)
									&& (outFilePath.substring(outFilePath
											.lastIndexOf('.') + 1).compareTo("fset") != 0)
									&& (outFilePath.substring(outFilePath
											.lastIndexOf('.') + 1).compareTo("fset2") != 0)  )		{	
								// Any other file is renamed to ".dat" when renaming is on, unless
								// its extension is swf, iset, fset or fset2. "Resource/p1.png"
								// becomes "Resource/p1.dat". The dot test looks at the whole path,
								// so a dot in a folder name also counts.
								try {
				
									
									if( isChangeExtensionName ) {
                    				  outFilePath = outFilePath.substring(0,
												outFilePath.lastIndexOf('.'))
												+ ".dat";
									}
				
								} catch (Exception e) {
								}
							}
							

							outFile = new File(outFilePath);
							// Canonical paths are compared, so an entry such as "../x" that would
							// resolve outside the book folder is skipped and logged. The rest of
							// the archive still extracts.
							if (!isInsideDirectory(new File(Config.getTargetDirectoryPath()), outFile)) {
								Log.e(DEV, "Skip entry outside target directory: " + fileHeader.getFileName());
								continue;
							}

							// Parent folders are created first because an archive can list a file
							// before, or without, its folder entry.
							if (!fileHeader.isDirectory()) {
								// 檔案寫入
								outFile.getParentFile().mkdirs();
								ZipInputStream zipInputStream = zipFile.getInputStream(fileHeader);
								OutputStream outputStream = new FileOutputStream(outFile);
								
								// Copies in 2048-byte chunks until read returns -1, which marks
								// the end of the entry.
								byte[] buff = new byte[2048];// 寫入檔案
								int length;
								while ((length = zipInputStream.read(buff)) != -1) {
									outputStream.write(buff, 0, length);
								}
				
								if (outputStream != null) {
				
									outputStream.close();
								}
								
								if (zipInputStream != null) {
					
									zipInputStream.close();
								}
								// Applies the attributes stored in the zip header, such as the
								// modification time, to the written file.
								UnzipUtil.applyFileAttributes(fileHeader, outFile);// 解壓檔寫入後設定屬性
								total++;
								sendMessage(String.valueOf(total));

							} else {
								// 目錄
								outFile.mkdirs();
								total++;
								sendMessage(String.valueOf(total));
							}
						}
					}
					
					// A cancel stops the outer loop too. The remaining archives are not processed,
					// and the final check reports "Unzipping failed".
					if (isInterrupted()) {
						break;
					}
					// When configured, the source archive is deleted once its entries are
					// extracted.
					if (Config.isDownloadAndImportWithDeleteApa) {
						if(new File(path.get(i)).exists())
							BookEventFunction.deleteBook(path.get(i));
					}
				}
					// The archive is counted only after it has been fully handled.
					unzippingOKNum = unzippingOKNum + 1 ;
				} catch (Exception e) {
					// One archive's failure sends "Unzipping error", but the loop goes on to the
					// next archive. The handler dismisses the dialog on the first such message.
					sendMessage("Unzipping error");
					Log.e(DEV, "Exception " + e.toString());
				}

			}
			// Example: three archives with one failing gives 2 against 3, so "Unzipping failed" is
			// sent. The handler then deletes Config.getTargetDirectoryPath(), the folder set for
			// the last archive attempted.
			if( unzippingOKNum == path.size() && !this.isInterrupted() ) {
				sendMessage("Unzipping complete");
			} else {
				
				sendMessage("Unzipping failed");	
			}
			
		}
	};

	/**
	 * Receives every message from both threads on the looper of the thread that built this
	 * Unzipper, which must therefore own a Looper, normally the main thread, for the dialogs and
	 * toasts. The branches test in order: errors, then "data" values, then "type" values, then a
	 * numeric fallback. A progress value such as "100" has length 3, so it never reaches the "max"
	 * branch.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			// An extraction error closes the dialog. During synchronized hub downloads (whose
			// thread sends the error, or that the archive is no book, as its type) it also
			// removes the matching queue entry, deletes the partly written book and starts or
			// resumes the next download.
			if (msg.getData().getString("data").equals("Unzipping error") || msg.getData().getString("type").equals("Unzipping error") || msg.getData().getString("type").equals("Unzipping failed")) {
				// The null test matters on the background route, where no dialog was created.
				if (progressDialog != null) progressDialog.dismiss();
				Toast toast = Toast.makeText(context, "unzipping error!",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				if (Config.eBookHubSynDownload) {
					try {
						synchronized (DownloadQueue.downloadURLQueue) {
							if (DownloadQueue.downloadURLQueue.size() > 0) {
								// With offset download and no temp folder, the failed book is
								// found by matching getBookFileName, ignoring case, against the
								// folder's last path segment. For example, "/sdcard/Books/Math1"
								// matches "math1". If nothing matches, position stays 0 and the
								// head entry is removed.
								if (Config.isEnableOffsetDownload && !Config.isCreateTempDirectoryOnDownloading) {
									int position = 0;
									for (int i = 0; i < DownloadQueue.downloadURLQueue.size(); i++) {
										if (DownloadQueue.downloadURLQueue.get(i)
												.getBookFileName().equalsIgnoreCase(
														TargetDirectoryPath.substring(TargetDirectoryPath
																.lastIndexOf('/') + 1))) {
											position = i;
											break;
										}
									}
									Log.d(DEV, "Deleting position is " + position + ", file url path = "
											+ DownloadQueue.downloadURLQueue.get(position).getUrlPath());
									DownloadQueue.downloadURLQueue.remove(position);
									// Active downloading is stopped before the partial book folder
									// is deleted, and only then is the next queued item resumed or
									// started.
									DownloadQueue.stopDownload();
									deleteOriginalFile(TargetDirectoryPath);

									if (DownloadQueue.downloadURLQueue.size() > 0) {

										Thread thread = DownloadQueue.downloadURLQueue
												.get(0).getDownloadThread();

										// The new head's thread is restarted if it was paused,
										// otherwise started. Threads of any other type are only
										// logged.
										if (thread != null
												&& thread instanceof DownLoader.MyDownloadThread) {
											Log.d(DEV, DEV
													+ ".handler -> downloadThread is not null.");
											if( ( (DownLoader.MyDownloadThread) thread ).isPause() ) {
												( (DownLoader.MyDownloadThread) thread ).restart();
											} else {
												((DownLoader.MyDownloadThread) thread).start();
											}
										} else {
											Log.d(DEV, DEV
													+ ".handler -> downloadThread is null.");
										}

									}
								} else {
									// Without offset download the head entry is taken to be the
									// failed book, and a new DownLoader starts the following item.
									DownloadQueue.downloadURLQueue.remove(0);
									deleteOriginalFile(TargetDirectoryPath);
									Log.d("Queue",
											"downloadURLQueue num = "
													+ DownloadQueue.downloadURLQueue
															.size());
									new DownLoader(context)
											.startMyDownloadThread();
								}							
							}
						}
					} catch (Exception e) {
					}
				}

			}
			else if (msg.getData().getString("data").equals("Unzipping failed")) {
				// Reached by unzipThread's one-argument "Unzipping failed". The published target
				// folder, the last archive's, is removed through BookEventFunction.deleteBook.
				progressDialog.dismiss();
				deleteOriginalFile(Config.getTargetDirectoryPath());
				
			} else if (msg.getData().getString("data").equals("Unzipping complete") || 
					 msg.getData().getString("data").equals("Directly start")
					) {
				// Completion of unzipThread, or the "Directly start" message, records the
				// download, closes the dialog and chooses the next screen.
				Log.d(DEV, "Unzipping complete");
			//準備把資料丟到後台
				
				if (Config.TinCanRecode) {
					// Without a reader controller (an import from the bookcase) a throwaway uploader
					// sends the record, as on SynUnzipping complete.
					if (Main.controller != null && Main.controller.tinCanUpLoader == null)
						Main.controller.tinCanUpLoader = new TinCanUpLoader(
								context);
					// The record is sent only if the book's index parses. loadedData then supplies
					// the slice count and identifier.
					if (downLoadBookParser()) {
						BooksJsonObject BooksObj = new BooksJsonObject(
								loadedData.ProcedureSliceList.size(),
								loadedData.Identifier);
						(Main.controller != null ? Main.controller.tinCanUpLoader : new TinCanUpLoader(context)).upLoadRecode(
								"BooksDownload", BooksObj);
					}
				}
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}

				// The caller asked to stay on the current screen, so nothing is opened.
				if (isNotOpenBook) {
					Log.d(DEV, "isNotOpenBook");
				} else {
					// Import mode returns to the bookcase and casts context to FliperBookCase to
					// close it. It therefore needs that activity as its context.
					if (isImport) {
						// 若是書櫃輸入電子書,直接到書櫃
						Intent intent = new Intent();
						intent.setClass(context, FliperBookCase.class);
						context.startActivity(intent);
						((FliperBookCase) context).finish();
					} else {
						// 若是下載直接讀取電子書
						Intent intent = new Intent();
						intent.putExtra("rurl", returnURL);
						//隨堂測驗
						if (Config.randomQuestion) {
							// A QuestionBase.dat file in the new book folder chooses the quiz
							// screen. Otherwise the normal reader opens, with the same "rurl"
							// extra either way.
							if(new File(Config.getTargetDirectoryPath() + File.separator + "QuestionBase.dat").exists()) {
								intent.setClass(context, RandomQuestionMain.class);
								context.startActivity(intent);
								((Activity) context).finish();
							} else {
								intent.setClass(context, Main.class);
								context.startActivity(intent);
								((Activity) context).finish();
							}
						} else {
							Log.d(DEV, "start Main");
							intent.setClass(context, Main.class);
							context.startActivity(intent);
							((Activity) context).finish();
						}
					}
				}

			}
			else if (msg.getData().getString("data").equals("Downloading complete")) {
				// A finished download switches the same dialog to unzipping and starts the shared
				// unzipThread. That uses up its single start, just as unZipFile does.
				progressDialog.setMessage("Unzipping...");
				progressDialog.setProgress(0);
				unzipThread.start();
			}
			// "max" + 檔案數, 設定進度條最大值
			else if (msg.getData().getString("data").length() > 3
					&& msg.getData().getString("data").substring(0, 3).equals("max")) {
				// Parses the digits after "max". "max120" sets the maximum to 120.
				int max = Integer.parseInt(msg.getData().getString("data").substring(3));
				progressDialog.setMax(max);
			}
			/**
			 * SynUnzipping start 表示從CommonThread解壓縮時，開始顯示進度條
			 * */
			else if (msg.getData().getString("type").equals("SynUnzipping start")) {
				
				// Bookcase entries are keyed by the book folder. Without one, the start is only
				// logged and the extraction still runs.
				FliperBookCase.ImgObjPackage obj = FliperBookCase.ImgObjDic.get(TargetDirectoryPath);
				if (obj != null) {
					if (obj.progressBar != null) {
						// Using half the bar's height as every corner radius gives pill-shaped
						// ends. A 12-pixel bar gets radius 6 in all eight values, the x and y of
						// four corners. A bar not yet laid out has height 0 and gets square
						// corners.
						int roundRadius = obj.progressBar.getHeight() / 2; // 圓形半徑
						float[] rectAdii = new float[] { roundRadius, roundRadius, roundRadius,
								roundRadius, roundRadius, roundRadius, roundRadius, roundRadius };
						RoundRectShape rr = new RoundRectShape(rectAdii, null, null);
						ShapeDrawable pgDrawable = new ShapeDrawable(rr);
						pgDrawable.getPaint().setColor(Color.YELLOW);
						// The ClipDrawable shows a left-anchored part of the yellow shape whose
						// width follows the progress level the ProgressBar gives it, so the fill
						// grows from left to right.
						ClipDrawable clipDrawable = new ClipDrawable(pgDrawable,
								Gravity.LEFT, ClipDrawable.HORIZONTAL);
						// 將progressbar設成動態
						obj.progressBar.setProgressDrawable(clipDrawable);
						obj.progressBar.setVisibility(View.VISIBLE);
						obj.progressBar.setProgress(0);
					}
					if (obj.progressBar_detail != null) {

						int roundRadius = obj.progressBar_detail.getHeight() / 2; // 圓形半徑
						float[] rectAdii = new float[] { roundRadius, roundRadius, roundRadius,
								roundRadius, roundRadius, roundRadius, roundRadius, roundRadius };
						RoundRectShape rr = new RoundRectShape(rectAdii, null, null);
						ShapeDrawable pgDrawable = new ShapeDrawable(rr);
						pgDrawable.getPaint().setColor(Color.YELLOW);
						ClipDrawable clipDrawable = new ClipDrawable(pgDrawable,
								Gravity.LEFT, ClipDrawable.HORIZONTAL);
						// 將progressbar設成動態
						obj.progressBar_detail.setProgressDrawable(clipDrawable);
						obj.progressBar_detail.setVisibility(View.VISIBLE);
						obj.progressBar_detail.setProgress(0);
					}
						
				} else {
					Log.d(DEV, "obj == null");
				}

			}
			/**
			 * SynUnzipping complete 表示從CommonThread解壓縮時，非同步解壓縮完畢
			 * */
			else if (msg.getData().getString("type").equals("SynUnzipping complete")) {
				
				//準備把資料丟到後台
				
				if (Config.TinCanRecode) {
					// Without a reader controller a throwaway uploader sends the record. Otherwise
					// the controller's uploader is created on demand and reused.
					if (Main.controller == null) {
						TinCanUpLoader Upload = new TinCanUpLoader(context);
						if (downLoadBookParser()) {
							BooksJsonObject BooksObj = new BooksJsonObject(
									loadedData.ProcedureSliceList.size(),
									loadedData.Identifier);
							Upload.upLoadRecode("BooksDownload", BooksObj);
						}
					} else {
						if(Main.controller.tinCanUpLoader==null)
							Main.controller.tinCanUpLoader =  new TinCanUpLoader(context);
						if (downLoadBookParser()) {
							BooksJsonObject BooksObj = new BooksJsonObject(
									loadedData.ProcedureSliceList.size(),
									loadedData.Identifier);
							Main.controller.tinCanUpLoader.upLoadRecode("BooksDownload", BooksObj);
						}
					}
				}
				// Hides the bookcase entry's bars and state images. The main bars are touched only
				// in normal view, and the detail ones always. Message 6 then hands the updated
				// entry to CommonThread.ChildHandler.
				FliperBookCase.ImgObjPackage obj = FliperBookCase.ImgObjDic.get(TargetDirectoryPath);
				if (obj != null) {
					if (Config.bookCaseNormalViewEnable) {
						if (obj.progressBar != null) {
							obj.progressBar.setVisibility(View.INVISIBLE);
						}
						if (obj.progressBarInverse != null) {
							obj.progressBarInverse.setVisibility(View.INVISIBLE);
						}
					}
					if (obj.progressBar_detail != null) {
						obj.progressBar_detail.setVisibility(View.GONE);
						obj.progressBar_detail.invalidate();
					}
					if (obj.progressBarInverse_detail != null) {
						obj.progressBarInverse_detail.setVisibility(View.GONE);
						obj.progressBarInverse_detail.invalidate();
					}
					if (obj.stateImg != null) {
						obj.stateImg.setVisibility(View.GONE);
					}
					if (obj.stateImg_detail != null) {
						obj.stateImg_detail.setVisibility(View.GONE);						
					}
					obj.downloadingPath = downloadingPath;//重新設定 obj 的 downloadingPath
					Message msg1 = CommonThread.ChildHandler.obtainMessage(6, obj);
					CommonThread.ChildHandler.sendMessage(msg1);
				}
				// 刪除解壓縮標記檔
				String TEMP_path = TargetDirectoryPath + "/Resource/TEMP";
				// Removes the Resource/TEMP marker that UnzipThreadNonSyn creates through
				// DownLoader.createTempFile when Config.isCreateTempDirectoryOnDownloading is set.
				File TEMP_FILE = new File(TEMP_path);
				Log.d("CommonThread", "TMEP_path = " + TEMP_path);
				if (TEMP_FILE.exists()) {
					Log.d("CommonThread", "TEMP_FILE exists ");
					TEMP_FILE.delete();
				}
				
				// Any entry for this folder is removed before the rebuilt bookXmlData is appended
				// at the end of this branch.
				FliperBookCase.bookList.RemoveBookByFilePath(TargetDirectoryPath);

				// FilePath is set to the actual folder. This also replaces the path that
				// addAllInformationByWebService derives from the archive file name.
				if( bookXmlData != null ) {
					bookXmlData.FilePath = TargetDirectoryPath;
				}
				bookXmlData.isDownloading = false;

				Log.d(DEV, "Config.isCreateTempDirectoryOnDownloading="
						+ Config.isCreateTempDirectoryOnDownloading
						+ " bookXmlData.isDownloading="
						+ bookXmlData.isDownloading);
				// Metadata is read from index.dat and index2.dat unless it came from the web
				// service (UnzipThreadNonSyn sets downloadBookMetaDataByWebService then).
				if (!Config.getMetaDataByWebService || !downloadBookMetaDataByWebService) {
					addAllInformation(TargetDirectoryPath + File.separator + "index.dat", bookXmlData);
					// Runs after addAllInformation because it reuses the SaxParser that method
					// creates.
					addAllInformationConference(TargetDirectoryPath + File.separator + "index2.dat", bookXmlData);
				}		
				FliperBookCase.bookList.AppendBook(bookXmlData);

				// Tells CommonThread which follow-up to run: message 16 when downloads use a temp
				// folder, and 18 otherwise.
				if (Config.isCreateTempDirectoryOnDownloading) {
					CommonThread.ChildHandler.sendMessage(CommonThread.ChildHandler
							.obtainMessage(16, bookXmlData));
				} else {
					CommonThread.ChildHandler.sendMessage(CommonThread.ChildHandler
							.obtainMessage(18, bookXmlData));
				}
				
			    // Keeps the raw URL of the queue entry removed below, for the page jump at the
			    // end. It stays empty when the queue is null or empty.
			    String removingRawUrlPath = "";
				if (DownloadQueue.downloadURLQueue != null) {
					synchronized (DownloadQueue.downloadURLQueue) {
						if (DownloadQueue.downloadURLQueue.size() > 0) {
							// Uses the same name match as the error branch to pick the finished
							// entry. Without offset download the head entry is removed.
							if (Config.isEnableOffsetDownload && !Config.isCreateTempDirectoryOnDownloading) {
								int position = 0;
								for (int i = 0; i < DownloadQueue.downloadURLQueue.size(); i++) {
									if (DownloadQueue.downloadURLQueue.get(i).getBookFileName()
											.equalsIgnoreCase(
													TargetDirectoryPath.substring(TargetDirectoryPath
															.lastIndexOf('/') + 1))) {
										position = i;
										break;
									}
								}
								Log.d(DEV, "Deleting position is " + position + ", file url path = "
										+ DownloadQueue.downloadURLQueue.get(position).getUrlPath());
								
								removingRawUrlPath = DownloadQueue.downloadURLQueue.get(position).getRawUrlPath();
								DownloadQueue.downloadURLQueue.remove(position);
							} else {
								removingRawUrlPath = DownloadQueue.downloadURLQueue.get(0).getRawUrlPath();							
								DownloadQueue.downloadURLQueue.remove(0);
							}
							// Stops the current transfer after removing the entry. The next item
							// is then resumed, restarted or started by a new DownLoader.
							DownloadQueue.stopDownload();
							Log.d("Unzipper.DownloadQueue",
									"SynUnzipping complete -> downloadURLQueue size = "
											+ DownloadQueue.downloadURLQueue.size());
							if (Config.isEnableOffsetDownload && !Config.isCreateTempDirectoryOnDownloading) {
								Log.d(DEV, "Offset download is enable.");
                                if( DownloadQueue.downloadURLQueue.size() > 0 ) {
                                	Thread thread = DownloadQueue.downloadURLQueue.get(0).getDownloadThread();

                                    if( thread != null && thread instanceof DownLoader.MyDownloadThread) {
                                    	Log.d(DEV, DEV + ".handler -> downloadThread is not null.");
                                    	if( ( (DownLoader.MyDownloadThread) thread ).isPause() ) {
                                    		( (DownLoader.MyDownloadThread) thread ).restart();
                                    	} else {
                                    		((DownLoader.MyDownloadThread) thread).start();
                                    	}
                                    }else {
                                    	Log.d(DEV, DEV + ".handler -> downloadThread is null.");
                                    }
                                }							
							} else {
								Log.d(DEV, "Offset download is disable.");
								if( DownloadQueue.downloadURLQueue.size() > 0 ) {
									new DownLoader(context).startMyDownloadThread();
								}
							}
						}
					}
				}
				
				// New-import mode also deletes the first source archive once its book is in place.
				if (Config.isNewImportMode) {
					if (Config.isDownloadAndImportWithDeleteApa) {
						if(new File(path.get(0)).exists())
							BookEventFunction.deleteBook(path.get(0));
					}
				}
				
				// 依下載網址中的 page 參數開啟書本
				if( removingRawUrlPath != null && removingRawUrlPath.length() > 0 && Config.openBookOnUnzipped ) {
					Log.d(DEV, "removingRawUrlPath = " + removingRawUrlPath);
					String JumpPageStr = "";
					try {
						// Takes the value after "page=" up to the next '&'. For
						// "...?id=7&page=12&x=1" the steps give "12&x=1", then "12", then JumpPage
						// 11, which is zero-based. With no "page=", indexOf gives -1, so the text
						// from index 4 is used, fails parseInt, and JumpPage becomes 0.
						JumpPageStr = removingRawUrlPath.substring( removingRawUrlPath.indexOf( "page=" ) + 5 );
						if( JumpPageStr.indexOf('&') != -1 ) {
							JumpPageStr = JumpPageStr.substring(0, JumpPageStr.indexOf('&') );
						}
					}catch(Exception e) {
						JumpPageStr = "1";
					}
					
					Message msg2 = new Message();
					Bundle data = new Bundle();
					try {
						data.putInt("JumpPage", Integer.parseInt(JumpPageStr) - 1 );
						Log.d(DEV, "JumpPage is " + data.getInt("JumpPage"));
					}catch( NumberFormatException e ) {
						data.putInt("JumpPage", 0 );
						Log.e(DEV, "JumpPage parseInt exception.");
					}
					// Message 19 asks CommonThread to open the folder in msg.obj at the JumpPage
					// in its data. It is sent only when Config.openBookOnUnzipped is set and a
					// queue entry was removed.
					msg2.what = 19;
					msg2.obj = TargetDirectoryPath;
					msg2.setData(data);
					CommonThread.ChildHandler.sendMessage(msg2);
				}

			}
			/**
			 * zipprogress 表示目前解壓縮進度
			 * */
			else if (msg.getData().getString("type").equals("Zipprogress")) {
				// The value is a 0-100 percentage from UnzipThreadNonSyn. It is applied to both
				// the main and the detail bar of the book's entry.
				int data = Integer.parseInt(msg.getData().getString("data"));
				FliperBookCase.ImgObjPackage obj = FliperBookCase.ImgObjDic.get(TargetDirectoryPath);
				if (obj != null) {
					if (obj.progressBar != null) {
						// Brings each bar to the front of its siblings and makes it visible, in
						// case another view covered or hid it.
						obj.progressBar.bringToFront();
						obj.progressBar.setVisibility(View.VISIBLE);
						obj.progressBar.setProgress(data);

					}
					if (obj.progressBar_detail != null) {
						obj.progressBar_detail.bringToFront();
						obj.progressBar_detail.setVisibility(View.VISIBLE);
						obj.progressBar_detail.setProgress(data);
					}
				} else {
					Log.d(DEV, "obj == null");
				}

			}

			else {
				// The numeric fallback treats data as unzipThread's progress count. Unmatched
				// text, including empty data, throws NumberFormatException, which is ignored, so
				// such a message changes nothing.
				try {
					// 設定進度
					progressDialog.setProgress(Integer.parseInt(msg.getData()
							.getString("data")));
				} catch (NumberFormatException e) {
				}
			}

			super.handleMessage(msg);
		}// handleMessage
	};// handler

	/**
	 * Background extraction of path.get(0) into TargetDirectoryPath. In order it checks that the
	 * archive is a book, extracts index.xml for the OS check, extracts every entry, sets up the
	 * cover, merges any saved user edits, saves the download queue, optionally fetches metadata,
	 * and finally posts "SynUnzipping complete".
	 */
	private class UnzipThreadNonSyn extends Thread {
		@Override
		public void run() {
			
			try {
				
				String account = "";
				String password = "";
				// Uses the signed-in account and password when they are non-blank after trimming,
				// and the Config defaults otherwise. Only the web metadata request uses them.
				if(GlobalSetting.Account.trim().length()>0){
					account = GlobalSetting.Account;
				}else{
					account = Config.defaultAccount;
				}
				if(GlobalSetting.PassWord.trim().length()>0){
					password = GlobalSetting.PassWord;
				}else{
					password = Config.defaultPassWord;
				}
				File targetFile = new File( TargetDirectoryPath );
				String TEMP_path = TargetDirectoryPath + "/Resource/TEMP";
				DebugMessage.informationLog(DEV, "UnzipThreadNonSyn.run", "判斷要解壓的檔案是否是電子書");
				boolean isEbook = false;
				boolean isAca = false;
				List fileHeaderList = null;
				try {
					ZipFile zipFile = new ZipFile(path.get(0));
					// Entry names are decoded as Big5, so names stored in that encoding read
					// correctly when matched and written.
					zipFile.setFileNameCharset("Big5");
					fileHeaderList = zipFile.getFileHeaders();// 取得裡面所有檔案
					// The extension match is case-sensitive. For the three configured book
					// extensions, an index.dat or index.xml must sit at the archive root, matched
					// by exact name. html5 needs a root index.html, epub and epubc pass unchecked,
					// and aca accepts index.dat in any letter case.
					String fileType = ImportingBookOperation.getExtension(path.get(0).toString()); 
					if(fileType.equals(Config.FinalFileExtension) || fileType.equals(Config.FileExtension) || fileType.equals(Config.OptionFileExtension)){
						for (int i = 0; i < fileHeaderList.size(); i++) {
							FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);// 依序取各個檔案
							if(fileHeader.getFileName().equals("index.dat") || fileHeader.getFileName().equals("index.xml")){
								isEbook = true;
								break;
							}
						}
					}
					else if(fileType.equals("html5")){
						for (int i = 0; i < fileHeaderList.size(); i++) {
							FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);// 依序取各個檔案
							if(fileHeader.getFileName().equals("index.html")){
								isEbook = true;
								break;
							}
						}
					}
					else if (fileType.equals("epub") || fileType.equals("epubc")) {
						isEbook = true;
					}
					else if(fileType.equals("aca")){
						for (int i = 0; i < fileHeaderList.size(); i++) {
							FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);// 依序取各個檔案
							if(fileHeader.getFileName().toLowerCase().equals("index.dat")){
								isAca = true;
								break;
							}
						}
					}
				} catch (ZipException e) {
					Log.e(DEV, e.toString());
					sendMessage("Unzipping failed", "");
					return;
				}
				// Anything not recognised as a book or aca package is rejected before any folder
				// is created or any book deleted.
				if (!isEbook && !isAca) {
					sendMessage("Unzipping failed", "");
					return;
				}
				
				if(Config.isNewImportMode){
					deleteBook();
				}
				
				Log.d(DEV, "TargetDirectoryPath = " + TargetDirectoryPath);
					// The TEMP marker is created only together with a new folder, and only in
					// temp-folder mode.
					if (!targetFile.exists()) {
						
						Log.d(DEV, TargetDirectoryPath + " not exist");
						targetFile.mkdirs();
						if (Config.isCreateTempDirectoryOnDownloading) {
							DownLoader.createTempFile(TEMP_path);
						}
					}
					// Continues when the marker or the archive file exists. Otherwise the thread
					// ends without sending any message.
					if( (   new File(TEMP_path).exists() ) || 
						( path.size() > 0 && new File(path.get(0)).exists() )
					) {
						ZipFile zipFile = null;
						
						// The bookcase bars are shown before any file is written.
						sendMessage("SynUnzipping start", "");
						try {
							// The archive is opened a second time for reading entries. With offset
							// download, an open failure also deletes the archive file and reports
							// an error. Without it, the thread simply returns.
							zipFile = new ZipFile(path.get(0));
							zipFile.setFileNameCharset("Big5");
						} catch (ZipException e) {
							Log.e(DEV, e.toString());
							
							if (Config.isEnableOffsetDownload) {
								File file1 = new File(path.get(0));
								if (file1.exists()) {
									file1.delete();
								}
								
								sendMessage("Unzipping error", "");
							}
							return;
						}
						// The same configured password as unzipThread, required before any entry
						// stream is opened.
						if (zipFile.isEncrypted()) {
							zipFile.setPassword(Config.cipKey);
						}
						int total = 0;
						
						// 先解出 index.xml, 讀取支援的作業系統
						boolean isHtml5 = false;
						// Both flags start false. Unless the OS check below sets them, renaming in
						// the second pass follows only the other conditions, because !isHtml5 is
						// then true.
						boolean isOSVersionPass = false;
						// The first pass extracts only the first entry whose path ends in
						// index.xml, stores it as index.dat and parses it for the supported
						// systems, then stops.
						for (int i = 0; i < fileHeaderList.size(); i++) {
							FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);// 依序取各個檔案
							if (fileHeader != null) {
								String outFilePath = TargetDirectoryPath
										+ File.separator
										+ fileHeader.getFileName().replace(
												"\\", "/");
								if (outFilePath.endsWith("index.xml")) {
									outFilePath = outFilePath.substring(0,
											outFilePath.lastIndexOf('.'))
											+ ".dat";

									File outFile = new File(outFilePath);// 解壓縮路徑,根目錄加上檔名
									if (!isInsideDirectory(targetFile, outFile)) {
										Log.e(DEV, "Skip entry outside target directory: " + fileHeader.getFileName());
										continue;
									}

									// The parent folder is found by cutting at the last '/'. This
									// works because backslashes in entry names were already
									// replaced.
									File dir = new File(outFile.getAbsolutePath()
											.substring( 0,
											outFile.getAbsolutePath().lastIndexOf('/')));

									if( ! dir.exists() ) {
										dir.mkdirs();								
									}
									
									ZipInputStream zipInputStream = zipFile
											.getInputStream(fileHeader);
									OutputStream outputStream = new FileOutputStream(
											outFile);

									byte[] buff = new byte[1024];// 寫入檔案
									int length;
									while ((length = zipInputStream.read(buff)) != -1) {
										outputStream.write(buff, 0, length);
									}
					
									if (outputStream != null) {
					
										outputStream.close();
									}
									
									if (zipInputStream != null) {
						
										zipInputStream.close();
									}
									UnzipUtil.applyFileAttributes(fileHeader, outFile);// 解壓檔寫入後設定屬性
									SAXParserFactory spf = SAXParserFactory.newInstance();
									SAXParser sp = null;
									try {
										sp = spf.newSAXParser();
										IndexXmlPaser shandler = new IndexXmlPaser(context);
										// Single-book resource builds read the index from the
										// app's assets rather than the extracted file. Split
										// builds read index2.xml on phones and index.xml
										// otherwise.
										if (Config.resourceIsSingleBook && !Config.apkExpansionFilesEnable) {
											if (Config.resourceIsSingleBookTabletPhoneSeperate) {
												if (Config.platForm == GlobalSetting.PlatForm.Phone) {
													sp.parse(context.getAssets().open("index2.xml"), shandler);
												} else {
													sp.parse(context.getAssets().open("index.xml"), shandler);
												}
											} else {
												sp.parse(context.getAssets().open(Config.singleBookRootPath + "index.xml"), shandler);
											}
										} else {
											sp.parse(new FileInputStream(outFile), shandler);
										}
										// The OS list is semicolon-separated. "AndroidPhone;html5"
										// on a tablet leaves isOSVersionPass false and sets
										// isHtml5, so the second pass keeps all names. On a phone
										// both flags become true and renaming proceeds. The check
										// runs only when Config.checkOSVersionEnable is set.
										String supportingOS = shandler.getOSVersion();
										if (Config.checkOSVersionEnable && supportingOS != null) {
											String[] osList = supportingOS.split(";");
											if (osList != null && osList.length > 0) {
												for (int j = 0; j < osList.length; j++) {
													if (Config.platForm == GlobalSetting.PlatForm.Tablet) {
														if (osList[j].equals("AndroidTablet") || osList[j].equals("Android")) {
															isOSVersionPass = true;
														}
													} else {
														if (osList[j].equals("AndroidPhone") || osList[j].equals("Android")) {
															isOSVersionPass = true;
														}
													}
													if (osList[j].toLowerCase().equals("html5")) {
														isHtml5 = true;
													}
												}
											}	
										}
									}catch(ParserConfigurationException e){
										// A parse failure is only printed. The flags keep whatever
										// they had, and extraction continues.
										e.printStackTrace();
									}catch(SAXException e){
										e.printStackTrace();
									}
									break;
								}
							}
						}
						
						// Second pass over every entry. Most files are renamed to ".dat" on disk
						// unless one of these holds: the caller keeps the names
						// (isChangeExtensionName false, as the epub and html5 downloads ask); the extension
						// is swf, iset, fset or fset2;
						// the file is index.htm or index.html; the entry has no dot; the archive
						// is aca; or the book is html5 and did not pass the OS check. Later
						// readers open the ".dat" names, so changing this rule changes which files
						// they find.
						for (int i = 0; i < fileHeaderList.size(); i++) {
							FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);// 依序取各個檔案

							if (fileHeader != null) {

								String outFilePath = TargetDirectoryPath
										+ File.separator
										+ fileHeader.getFileName().replace(
												"\\", "/");

								if (isChangeExtensionName && (isOSVersionPass || !isHtml5)
										&& outFilePath.contains(".")
										&& (outFilePath.substring(outFilePath
												.lastIndexOf('.') + 1)
												.compareTo("swf") != 0)
										&& (outFilePath.substring(outFilePath
												.lastIndexOf('.') + 1)
												.compareTo("iset") != 0)
										&& (outFilePath.substring(outFilePath
												.lastIndexOf('.') + 1)
												.compareTo("fset") != 0)
										&& (outFilePath.substring(outFilePath
												.lastIndexOf('.') + 1)
												.compareTo("fset2") != 0) 
										&& !outFilePath.endsWith("index.htm")
										&& !outFilePath.endsWith("index.html")
										&& !isAca
										) {
									try {
										outFilePath = outFilePath.substring(0,
												outFilePath.lastIndexOf('.'))
												+ ".dat";

									} catch (Exception e) {
									}
								}

								File outFile = new File(outFilePath);// 解壓縮路徑,根目錄加上檔名
								if (!isInsideDirectory(targetFile, outFile)) {
									Log.e(DEV, "Skip entry outside target directory: " + fileHeader.getFileName());
									continue;
								}

								if (!fileHeader.isDirectory()) {

									File dir = new File(outFile.getAbsolutePath()
											.substring( 0,
											outFile.getAbsolutePath().lastIndexOf('/')));

									if( ! dir.exists() ) {
										dir.mkdirs();								
									}
									
									// 檔案寫入
									ZipInputStream zipInputStream = zipFile
											.getInputStream(fileHeader);
									OutputStream outputStream = new FileOutputStream(
											outFile);

									byte[] buff = new byte[1024];// 寫入檔案
									int length;
									while ((length = zipInputStream.read(buff)) != -1) {
										outputStream.write(buff, 0, length);
									}
					
									if (outputStream != null) {
					
										outputStream.close();
									}
									
									if (zipInputStream != null) {
						
										zipInputStream.close();
									}
									UnzipUtil.applyFileAttributes(fileHeader, outFile);// 解壓檔寫入後設定屬性
									total++;
									// Progress is sent as an integer percentage of all headers.
									// After 50 of 250 entries it is 50*100/250 = 20. Skipped
									// entries do not add to total, so the last value can stay
									// below 100.
									sendMessage(
											"Zipprogress",
											String.valueOf(total * 100
													/ fileHeaderList.size()));

								} else {
									// 目錄
									outFile.mkdirs();
									total++;
									sendMessage(
											"Zipprogress",
											String.valueOf(total * 100
													/ fileHeaderList.size()));
								}
							}
						}
						// An epub book is recognised by a file named after its own folder, for
						// example ".../Novel/Novel.epub". A folder-level index.html marks html5,
						// and isAca covers the remaining case.
						File epubBook = new File(TargetDirectoryPath
								+ File.separator
								+ TargetDirectoryPath.substring(TargetDirectoryPath.lastIndexOf('/') + 1) + ".epub");
						File indexForHtml5file = new File(TargetDirectoryPath
								+ File.separator + "index.html");
						
						if(epubBook.exists()) {
							File epubResources = new File(TargetDirectoryPath
									+ File.separator + Config.ResourceDirectoryPath);
							if (!epubResources.exists()) {
								epubResources.mkdirs();
							}
							DebugMessage.informationLog(DEV, "UnzipThreadNonSyn.run", "準備複製電子書的封面");
							// The cover is chosen in this order: an existing TitlePage.dat is
							// kept; otherwise TitlePage.png, then TitlePage.jpg, is renamed to it;
							// otherwise the cover EPubUtility finds is copied; and as a last
							// resort the bundled ePub_cover.png is written as a JPEG at quality
							// 100.
							File resourceTitle = new File(
									TargetDirectoryPath
											+ File.separator
											+ Config.ResourceDirectoryPath
											+ File.separator + "TitlePage"
											+ ".dat");
							if(!resourceTitle.exists()) {
								File resourceTitle_png = new File(
										TargetDirectoryPath
												+ File.separator
												+ Config.ResourceDirectoryPath
												+ File.separator + "TitlePage"
												+ ".png");
								
								File resourceTitle_jpg = new File(
										TargetDirectoryPath
												+ File.separator
												+ Config.ResourceDirectoryPath
												+ File.separator + "TitlePage"
												+ ".jpg");
								
								if(resourceTitle_png.exists()) {
									resourceTitle_png.renameTo(resourceTitle);
								} else if( resourceTitle_jpg.exists()) {
									resourceTitle_jpg.renameTo(resourceTitle);
								} else {
									String picPath = EPubUtility.getCoverPath(TargetDirectoryPath + File.separator);
									if(picPath == null || picPath.equals("")) {
										DebugMessage.informationLog(DEV, "UnzipThreadNonSyn.run", "電子書內無封面, 代入共用封面");
										Bitmap bitmap = LoadAssetsImage.loadBitmap("ePub_cover.png",Bitmap.Config.ARGB_8888);
										FileOutputStream out = new FileOutputStream( new File( TargetDirectoryPath + "/Resource/TitlePage.dat" ) );
										bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
										out.close();
										bitmap.recycle();
										
									}else {
										FileOperation.copyFile(picPath, TargetDirectoryPath
												+ File.separator + "Resource" + File.separator
												+ "TitlePage.dat");
									}
								}
									
							}
							
						}else if (indexForHtml5file.exists()) {
							// For html5 books, Resource/TitlePage.jpg is copied byte for byte to
							// TitlePage.dat.
							Log.d(DEV, "html file exist, ready to copy book cover.");
							File cover = new File(TargetDirectoryPath + "/Resource/TitlePage.jpg");
							if (cover.exists()) {
								FileInputStream inputStream = new FileInputStream(cover);
								FileOutputStream outputStream = new FileOutputStream(new File(TargetDirectoryPath + "/Resource/TitlePage.dat"));
								byte[] buff = new byte[1024];
								int length;
								while ((length = inputStream.read(buff)) > 0) {
									outputStream.write(buff, 0, length);							
								}
								inputStream.close();
								outputStream.close();
								Log.d(DEV, "HTML5 cover copy finish.");
							} else {
								// When TitlePage.jpg is absent, the bundled html5 cover is written
								// to TitlePage.jpg itself, not to TitlePage.dat.
								Bitmap bitmap = LoadAssetsImage.loadBitmap("html5_cover.png",Bitmap.Config.ARGB_8888);
								FileOutputStream out = new FileOutputStream( cover.getAbsolutePath() );
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
								out.close();
								bitmap.recycle();
							}							
							
							
						} else if(isAca) {
							// aca packages take their cover from Resources/Storyboard, note the
							// plural folder name, and write it into Resource/TitlePage.dat.
							Log.d(DEV, "VR file exist, ready to copy cover.");
							File cover = new File(TargetDirectoryPath + "/Resources/Storyboard");
							// File.listFiles gives no guaranteed order, so which storyboard file
							// becomes the cover depends on the file system.
							if (cover.isDirectory() && cover.listFiles().length > 0) {
								if (!new File(TargetDirectoryPath + "/Resource").exists()) {
									new File(TargetDirectoryPath + "/Resource").mkdirs();
								}
								FileInputStream inputStream = new FileInputStream(cover.listFiles()[0]);
								FileOutputStream outputStream = new FileOutputStream(new File(TargetDirectoryPath + "/Resource/TitlePage.dat"));
								byte[] buff = new byte[1024];
								int length;
								while ((length = inputStream.read(buff)) > 0) {
									outputStream.write(buff, 0, length);							
								}
								inputStream.close();
								outputStream.close();
								Log.d(DEV, "VR cover copy finish.");
							}
						}
						
						
						// download cover bitmap from net if need.
						Bitmap coverBitmap = null;
						// A web cover is fetched only when setCoverURL gave a URL. Any failure
						// leaves the cover chosen above in place.
						try {
							if (coverUrl.length() > 0) {
								coverBitmap = BitmapOperation.getUrlBitMap(coverUrl);
							} else {
								Log.d(DEV, "cover bitmap is null.");
							}
						} catch (Exception e) {
							Log.d(DEV, "fail to get book cover by web.");
						}
						if (coverBitmap != null) {
							Log.d(DEV, "cover bitmap load completed.");
							String resourcePath = TargetDirectoryPath + File.separator + "Resource" + File.separator + "TitlePage.dat";
							try {
								File coverFile = new File(resourcePath);
								coverFile.delete();
								FileOutputStream outputStream = new FileOutputStream(resourcePath);								
								// The downloaded image is scaled to 166 by 166 and replaces any
								// earlier TitlePage.dat as a JPEG at quality 100.
								BitmapOperation.zoomBitmap(coverBitmap, 166, 166).compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
								outputStream.close();
							} catch (FileNotFoundException e) {
								Log.d(DEV, "FileNotFoundException occur.");
							} catch (IOException e) {
								Log.d(DEV, "IOException occur.");
							} 
						}
						
						
						// For this bookcase mode an empty marker file named by Config.doneEditBook
						// is created in the book folder.
						if (Config.IsGoEzB_BookCase) {
							File doneFile = new File(TargetDirectoryPath
									+ File.separator + Config.doneEditBook);
							if (!doneFile.exists()) {
								doneFile.createNewFile();
							}
						}
						// Edits saved under ModifyRootDirectoryPath for a folder of the same name
						// are moved into the new book: UserCreateObject, then each resource file.
						// The saved folder is then deleted, so the edits carry over to the
						// re-extracted book.
						String currentviewpath = TargetDirectoryPath.substring(TargetDirectoryPath.lastIndexOf(File.separator)+1);
						String ModifyPath = Config.SDCardRoot + File.separator + Config.ModifyRootDirectoryPath + File.separator + currentviewpath;
						if(new File(ModifyPath).exists()){
							File UserCreatePath = new File(TargetDirectoryPath + File.separator + "UserCreateObject");
							if(!UserCreatePath.exists()){
								UserCreatePath.mkdirs();
							}
							FileOperation.moveFile(ModifyPath + File.separator + "UserCreateObject", TargetDirectoryPath + File.separator + "UserCreateObject");
							
							File CurrentResourcePath = new File(TargetDirectoryPath + File.separator + Config.ResourceDirectoryPath);
							if(!CurrentResourcePath.exists()){
								CurrentResourcePath.mkdirs();
							}
							
							File ModifyResourcePath = new File(ModifyPath + File.separator + Config.ResourceDirectoryPath);
							if(ModifyResourcePath.exists()){
								for(File oldfile :new File(ModifyPath + File.separator + Config.ResourceDirectoryPath).listFiles()){
									String FileName = oldfile.getAbsolutePath().substring(oldfile.getAbsolutePath().lastIndexOf(File.separator)+1);
									FileOperation.moveFile(oldfile.getAbsolutePath(), TargetDirectoryPath + File.separator + Config.ResourceDirectoryPath + File.separator + FileName);
								}
							}
							FileOperation.delFolder(ModifyPath);
						}
						
						
						// 記錄尚在佇列中的下載進度
						SharedPreferences spf = context
								.getSharedPreferences(
										Config.sharedPreferenceName,
										Context.MODE_PRIVATE);
						// The download queue is written to preferences here so paused downloads
						// can be resumed later.
						SharedPreferences.Editor downloadEditor = spf.edit();
						// Each remaining entry is stored as
						// "position;urlPath;categoryFolderName;offset;totalSize", for example
						// "1;<url>;Science;4096;10240". The leading position keeps the order,
						// because a string set has none.
						if (Config.isEnableOffsetDownload && !Config.isCreateTempDirectoryOnDownloading) {		
							if (DownloadQueue.downloadURLQueue != null) {
								if (DownloadQueue.downloadURLQueue.size() > 0) {
									Set<String> downloadQueueData = new HashSet<String>();
									// The queue position in FliperBookCase.offsetDownloadingBundle
									// is read once and the bundle is cleared. That entry is
									// neither paused nor saved.
									int SkipPosition = -1;
									if (FliperBookCase.offsetDownloadingBundle != null) {
										if (FliperBookCase.offsetDownloadingBundle.containsKey("DownloadingQueuePosition")) {
											SkipPosition = FliperBookCase.offsetDownloadingBundle.getInt("DownloadingQueuePosition");
											FliperBookCase.offsetDownloadingBundle = null;
										}
									}
									for (int i = 0; i < DownloadQueue.downloadURLQueue.size(); i++) {
										Thread thread = DownloadQueue.downloadURLQueue.get(i)
												.getDownloadThread();

										// Every other entry's download thread is paused before its
										// offset is read, so the saved offset matches where it
										// stopped.
										if (thread != null && thread instanceof DownLoader.MyDownloadThread && i != SkipPosition) {
											( (DownLoader.MyDownloadThread) thread ).pause();
										}
									}
									for (int i = 0; i < DownloadQueue.downloadURLQueue.size(); i++) {
										if (i != SkipPosition) {	
											String categoryFolderName = DownloadQueue.downloadURLQueue
											.get(i).getCategoryFolderName();
									String urlPath = DownloadQueue.downloadURLQueue
											.get(i).getUrlPath();
									
									// Offset and size stay 0 for an entry without a
									// MyDownloadThread.
									int offset = 0;
									int totalSize = 0;
									Thread thread = DownloadQueue.downloadURLQueue
											.get(i).getDownloadThread();
									if (thread != null && thread instanceof DownLoader.MyDownloadThread) {
										offset = ( (DownLoader.MyDownloadThread) thread ).getDownloadOffset(); 
										totalSize =  ( (DownLoader.MyDownloadThread) thread ).getTotalSize();
									} 
		
									String downloadingData = i + ";" + urlPath + ";" + categoryFolderName
											+ ";" + offset + ";" + totalSize;
									Log.d(DEV, "paused queue data = " + downloadingData);									
									downloadQueueData.add(downloadingData);
										}
		
								}	
									downloadEditor.putStringSet("DownloadQueue", downloadQueueData);
									downloadEditor.commit();	
								} else {
									Log.d(DEV, "DownloadQueue is empty.");
									// An empty queue is saved as an empty set. When offset
									// download is off, the key is removed instead.
									downloadEditor.putStringSet("DownloadQueue", new HashSet<String>());
									downloadEditor.commit();
								}
							}  else {
								Log.d(DEV, "DownloadQueue is null.");
							}
						}else {
							Log.d(DEV, "Offset download is disable.");
							if(spf.contains("DownloadQueue")) {
								downloadEditor.remove("DownloadQueue");
								downloadEditor.commit();
							}
						}
						
						// the book's details from the library's service, when the product takes them from there
						if (Config.getMetaDataByWebService) {
							// If the service fails, the flag stays false, and on completion the
							// metadata is read from index.dat and index2.dat instead.
							try {
								addAllInformationByWebService(Config.BookMetaDataServiceURL, Config.BookMetaDataServiceMethod,
										account, password, new File(path.get(0)).getName(), bookXmlData);
								downloadBookMetaDataByWebService = true;
							} catch (HttpException e) {
								Log.e(DEV, "no book metadata from the service: " + e);
							}
						}

						// Posted last, so the handler's bookcase, queue and page-jump work sees
						// all the files and metadata written above.
						sendMessage("SynUnzipping complete", "");

					}
			} catch (IOException e) {
				// Write or cover errors end the run with type "Unzipping error". The handler
				// closes the dialog and, for hub downloads, drops the queue entry and deletes the
				// partial book.
				DebugMessage.errorLog(DEV, "UnzipThreadNonSyn.run", "IOException: " + e.toString());
				sendMessage("Unzipping error", "");
			} catch (ZipException e) {
				DebugMessage.errorLog(DEV, "UnzipThreadNonSyn.run", "ZipException: " + e.toString());
				sendMessage("Unzipping error", "");
			} 

		}

	}

	/**
	 * Resolves both paths canonically, which removes ".." steps and symbolic links, then accepts
	 * the folder itself or anything under it. The trailing separator stops "/books/a" from
	 * accepting "/books/ab/x". A resolution failure throws IOException to the caller.
	 */
	private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(basePrefix);
	}

	// 發送訊息
	private void sendMessage(String message) {
		// One-argument form: type is empty, so the handler branches on the data text. It is used
		// by unzipThread.
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("type", "");
		data.putString("data", message);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	// 發送訊息
	private void sendMessage(String type, String message) {
		// Two-argument form: the handler branches on type, and data carries the value, such as a
		// percentage.
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("type", type);
		data.putString("data", message);
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	public void setDeleteTargetFilePath(ArrayList<String> deleteTargetFilePath){
		this.deleteTargetFilePath = deleteTargetFilePath;
	}
	
	/**
	 * Returns BookEventFunction.deleteBook's result. The shown callers ignore it.
	 */
	private boolean deleteOriginalFile(String path){
		Log.d(DEV, "fileAbsolutePath= " + path);
		if (BookEventFunction.deleteBook(path)) {
			Log.d(DEV, "刪除成功");
			return true;
		}
		return false;
	}
	
	/**
	 * For each listed path, the book is deleted and then removed from the booklist.dat in its
	 * parent folder. "/sdcard/Books/Math1" uses "/sdcard/Books/booklist.dat". A path without '/'
	 * makes substring(0, -1) throw.
	 */
	private void deleteBook(){
		if(deleteTargetFilePath != null){
			for (int i = 0; i < deleteTargetFilePath.size(); i++) {
				BookEventFunction.deleteBook(deleteTargetFilePath.get(i));
				modifyBookListFile(deleteTargetFilePath.get(i).substring(0, deleteTargetFilePath.get(i).lastIndexOf("/")) + File.separator +"booklist.dat", deleteTargetFilePath.get(i));
			}
		}
		
	}
	
	/**
	 * Parses the book index to fill loadedData. It returns false only when index.dat is missing,
	 * or on a configuration, SAX or I/O error. It also resets GlobalSetting.isCipherEnable, and it
	 * may load Config.AESKey from CIPHER.dat under Config.getTargetDirectoryPath(), a different
	 * folder from TargetDirectoryPath on the background route.
	 */
	private boolean downLoadBookParser() {
		boolean success = true;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = null;
			sp = spf.newSAXParser();
			IndexXmlPaser shandler = new IndexXmlPaser(context);
			File indexfile = null;
			// Single-book resource builds parse the bundled asset index and keep success true.
			if (Config.resourceIsSingleBook && !Config.apkExpansionFilesEnable) {
				if (Config.resourceIsSingleBookTabletPhoneSeperate) {
					
					if (Config.platForm == GlobalSetting.PlatForm.Phone) {
						sp.parse(context.getAssets().open("index2.xml"), shandler);
					} else {
						sp.parse(context.getAssets().open("index.xml"), shandler);
					}
				} else {
					sp.parse(context.getAssets().open(Config.singleBookRootPath + "index.xml"), shandler);
				}
				Log.d(DEV, "read data from assets");
			} else {
				String index = TargetDirectoryPath + File.separator + "index.dat";
				indexfile = new File(index);
				Log.d(DEV, "index: " + indexfile.getAbsolutePath());
				// With Config.isLeadconnCipher set, a missing index.dat still goes on to open it.
				// The FileNotFoundException then lands in the IOException catch and returns false.
				if (indexfile.exists() || Config.isLeadconnCipher) {
					Log.d( DEV, "indexFile exist" );
					FileInputStream bookset = new FileInputStream(indexfile);
					try 
					{               
							sp.parse(bookset, shandler);
					} catch (Exception e) {
						Log.e(DEV, "parse error " + e.toString());
					}
					// Parse errors inside are only logged. success stays true, and loadedData is
					// built from whatever the handler gathered.
					GlobalSetting.isCipherEnable = false;
					if (Config.cipherEnable) {
						File cipherFile = new File(Config.getTargetDirectoryPath() + "/" + "CIPHER.dat");
						Log.d(DEV, "cipherFile path=" + cipherFile.getAbsolutePath());
						if (cipherFile.exists()) {
							GlobalSetting.isCipherEnable = true;
							Log.d( DEV, "cipherFile exist isCipherEnable= true" );
							if (Config.dynamicBookAESKeyEnable) {
								if (Config.cipherVersion.equals("2")) {
									Config.AESKey = FileOperation.readDataFromFile(
											cipherFile.getAbsolutePath());
								}
							}
						} 
					}
					Log.d( DEV, "load index.dat" );
				} else {
					Log.d( DEV, "indexFile not exist" );
					success = false;
				}
			}
			// Versions are copied into Config even when the index was missing, giving whatever the
			// fresh handler returns.
			Config.indexXmlVersion = shandler.getVersion();
			Config.operationRecordVersion = shandler.getOperationRecordVersion(); 
			// Because && binds tighter than ||, this is (file exists) or success. When it fails,
			// loadedData keeps its earlier value, and callers use it only when this method
			// returned true.
			if( (indexfile != null) && indexfile.exists() || success ) {
				loadedData = new LoadedData();
				loadedData.ProcedureSliceList = shandler.getProcedureSliceList();
				loadedData.Identifier = shandler.getIdentifier();
			}
			
		} catch (ParserConfigurationException pce) {
			DebugMessage.errorLog(DEV, "downLoadBookParser", "ParserConfigurationException " + pce.toString());
			success = false;
		} catch (SAXException se) {
			DebugMessage.errorLog(DEV, "downLoadBookParser", "SAXException " + se.toString());
			success = false;
		} catch (IOException ioe) {
			DebugMessage.errorLog(DEV, "downLoadBookParser", "IOException " + ioe.toString());
			success = false;
		}
		
		return success;
	}

	/**
	 * A single record per Unzipper. Completion fills it, gives it the folder path and appends it
	 * to FliperBookCase.bookList.
	 */
	protected BookCache.BookXmlData bookXmlData = new BookCache.BookXmlData();

	/**
	 * Fills the name, author, outline, introduction and bookmark flag from index.dat with
	 * SaxXmlParser. After a parse error it still copies whatever the handler read. A missing file
	 * gives empty strings and false.
	 */
	public void addAllInformation(String filepath, BookCache.BookXmlData bookXmlData) // 負責讀取index.dat中的書本資訊
	{
		Log.d(DEV, "addAllInformation book " + bookXmlData.FilePath + " load info from index.dat");
		File parseFile;
		parseFile = new File(filepath);
		// 假如有檔案
		if (parseFile.exists()) {
			Log.d(DEV, "parseFile.exists");
			try {
				// 實際化saxXmlHandler
				SaxFactory = SAXParserFactory.newInstance();
				SaxParser = SaxFactory.newSAXParser();
				saxHandler = new SaxXmlParser();
				SaxParser.parse(parseFile, saxHandler);

			} catch (SAXException e) {
				Log.e(DEV, e.toString());
			} catch (IOException e) {
				Log.e(DEV, e.toString());
			} catch (ParserConfigurationException e) {
				Log.e(DEV, e.toString());
				e.printStackTrace();
			}
			bookXmlData.BookName = saxHandler.getBookName();
			bookXmlData.Author = saxHandler.getBookAuthor();
			bookXmlData.Outline = saxHandler.getBookPurpose();
			bookXmlData.Introduction = saxHandler.getBookIntroduction();
			bookXmlData.IsBookMark = saxHandler.getIsBookMark();

		} else {
			Log.d(DEV, "parseFile null");//不用check讀不到存預設
			
			// Defaults keep the record usable in the bookcase when the index file is absent.
			bookXmlData.BookName = "";
			bookXmlData.Author = "";
			bookXmlData.Outline = "";
			bookXmlData.Introduction = "";
			bookXmlData.IsBookMark = false;

		}

	}
	
	/**
	 * Sends UID, PWD, an empty Token, Device "android" and the archive file name, then fills the
	 * record from the reply. Any failure, including parsing, is rethrown as a bare HttpException,
	 * so the caller falls back to the index files.
	 */
	public void addAllInformationByWebService(String service_url, String service_name, String account, 
			String password, String fullFileName, BookCache.BookXmlData bookXmlData) throws HttpException {
		Log.d(DEV, "Unzipper.addAllInformationByWebService begins");
		try {
			WebService webService = new WebService(service_url, service_name);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("UID", account);
			params.put("PWD", password);
			params.put("Token", "");
			params.put("Device", "android");
			params.put("FileName", fullFileName);
			String result = webService.getWebServiceReportString(params);		
			WebServiceBookMetaDataParser bookMetaDataParser = new WebServiceBookMetaDataParser(result);
			bookXmlData.BookID = bookMetaDataParser.getBookID();
			bookXmlData.BookName = bookMetaDataParser.getBookName();
			bookXmlData.Author = bookMetaDataParser.getAuthor();
			bookXmlData.Outline = bookMetaDataParser.getOutline();
			bookXmlData.Introduction = bookMetaDataParser.getIntro();
			bookXmlData.IsBookMark = false;
			bookXmlData.Cover = bookMetaDataParser.getCover();
			// The folder is derived from the file name up to its first dot, so "Math1.v2.zip"
			// gives ".../Math1".
			bookXmlData.FilePath = Config.SDCardRoot + File.separator + Config.RootDirectoryPath 
					+ File.separator + fullFileName.substring(0, fullFileName.indexOf('.'));
			Log.d(DEV, "Unzipper.addAllInformationByWebService finished -> " +
					"BookName = " + bookXmlData.BookName 
					+ " Author = " + bookXmlData.Author 
					+ " Outline = " + bookXmlData.Outline
					+ " Introduction = " + bookXmlData.Introduction
					+ " FilePath = " + bookXmlData.FilePath
					+ " Cover = " + bookXmlData.Cover);
		} catch(Exception e) {
			Log.d(DEV, "Unzipper.addAllInformationByWebService exception occur -> " + e.getMessage());
			throw new HttpException();	
		}
	}

	//訂房系統
	public void addAllInformationConference(String filepath, BookCache.BookXmlData bookXmlData) {
		// Adds the room, category and attachment names from index2.dat. A missing file leaves
		// those fields unchanged.
		Log.d("BOOKLIST", "book " + bookXmlData.FilePath + " load info from index2.dat");
		Log.d("BOOKLIST", "path=" + filepath);
		File parseFile;
		parseFile = new File(filepath);
		// 假如有檔案
		if (parseFile.exists()) {
			try {
				
				// 實際化saxXmlHandler
				saxConferenceHandler = new SaxXmlParserConference();
				SaxParser.parse(parseFile, saxConferenceHandler);
					
			} catch (Exception e) {
				Log.d("BOOKLIST", "e=" + e.getMessage());
			}

			
			// Fields are copied even after a parse error, taking whatever the conference handler
			// gathered.
			bookXmlData.RoomName = saxConferenceHandler.getRoomName();
			bookXmlData.CategoryName = saxConferenceHandler.getCategoryName();
			bookXmlData.AttachName = saxConferenceHandler.getAttachName();
			Log.d("BOOKLIST", "bookXmlData.RoomName=" + bookXmlData.RoomName  + "  bookXmlData.AttachName=" + bookXmlData.AttachName);

		} else {
			Log.d("BOOKLIST", "path=" + filepath + "   not exist");

		}

	}
	
	/**
	 * Pulls attribute values out of the service's reply by plain text search rather than XML
	 * parsing.
	 */
	private class WebServiceBookMetaDataParser {
		private String Cover;
		private String Intro;
		private String Outline;
		private String Author;
		private String BookName;
		private String BookID;
		
		public WebServiceBookMetaDataParser(String xml_result) {
			Log.d(DEV, "WebServiceBookMetaDataParser.xmlString" + xml_result);
			Cover = "";
			Intro = "";
			Outline = "";
			Author = "";
			BookName = "";
			BookID = "";
			String data = xml_result;
			// Blank values are first collapsed, so Author=" " becomes Author="". Each value runs
			// from after Name=" to the next quote followed by a space. In BookName="Math"
			// Author=... the result is "Math".
			data = data.replace("=\" \"", "=\"\"");	
			if (data.contains("BookID=\"")) {
				data = data.substring(data.indexOf("BookID=\"") + 8);
				BookID = data.substring(0, data.indexOf("\" "));
			}
			data = xml_result;
			data = data.replace("=\" \"", "=\"\"");
			// Only BookID is checked for presence. A value with no quote-and-space after it makes
			// substring throw, and the web-service caller turns that into HttpException.
			String str_book_name = data.substring(data.indexOf("BookName=\"") + 10);
			String str_author = data.substring(data.indexOf("Author=\"") + 8);		
			String str_outline = data.substring(data.indexOf("Outline=\"") + 9);
			String str_intro = data.substring(data.indexOf("Intro=\"") + 7);
			String str_cover = data.substring(data.indexOf("Cover=\"") + 7);
			BookName = str_book_name.substring(0, str_book_name.indexOf("\" "));
			Author = str_author.substring(0, str_author.indexOf("\" "));
			Outline = str_outline.substring(0, str_outline.indexOf("\" "));
			Intro = str_intro.substring(0, str_intro.indexOf("\" "));
			Cover = str_cover.substring(0, str_cover.indexOf("\" "));
		}	
		public String getBookName() {
			return BookName;
		}
		
		public String getBookID() {
			return BookID;
		}	
		
		public String getAuthor() {
			return Author;
		}
		
		public String getOutline() {
			return Outline;
		}
		
		public String getIntro() {
			return Intro;
		}
		
		public String getCover() {
			return Cover;
		}
	}
	
	
	/**
	 * Returns the key cached in preferences under "KeyOfAESKey". It asks the web service only when
	 * the key is absent or empty, sending the password through CipherUtility.getEncodePassword and
	 * decoding the reply with XCoder.XDecode.
	 */
	private String getKeyOfAESKey(String service_url, String service_name, String account, 
			String password) {
		String aesKey = "";
		SharedPreferences pref = 
				context.getSharedPreferences(Config.sharedPreferenceName,Context.MODE_PRIVATE);
		if (!pref.contains("KeyOfAESKey")) {
			Log.d(DEV, "KeyOfAESKey not exist.");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("UID", account);
			params.put("PWD", CipherUtility.getEncodePassword(password));
			String xmlResult = "";
			try {
				WebService webService = new WebService(service_url, service_name);
				xmlResult = webService.getWebServiceReportString(params);			
			} catch (Exception e) {
			}
			// An empty or "Error" reply stores "". Because the key is then empty, the next call
			// asks the service again.
			if (xmlResult.length() == 0 || xmlResult.equalsIgnoreCase("Error")) {
				aesKey = "";
				Log.e(DEV, "WebService failed.");
			} else {
				aesKey = XCoder.XDecode(xmlResult);
			}
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("KeyOfAESKey", aesKey);
			editor.commit();
			return aesKey;
		} else {
			if (pref.getString("KeyOfAESKey", "").length() == 0) {
				Log.d(DEV, "KeyOfAESKey not exist.");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("UID", account);
				params.put("PWD", CipherUtility.getEncodePassword(password));
				String xmlResult = "";
				try {
					WebService webService = new WebService(service_url, service_name);
					xmlResult = webService.getWebServiceReportString(params);			
				} catch (Exception e) {
				}
				if (xmlResult.length() == 0 || xmlResult.equalsIgnoreCase("Error")) {
					aesKey = "";
					Log.e(DEV, "WebService failed.");
				} else {
					aesKey = XCoder.XDecode(xmlResult);
				}
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("KeyOfAESKey", aesKey);
				editor.commit();
				return aesKey;
			} else {		
				return pref.getString("KeyOfAESKey", "");
			}
		}		
	}
	
	/**
	 * Reads the text of root-level AESKEY elements from an XML reply. If several exist, the last
	 * one wins. Any parse error leaves the value empty.
	 */
	private class WebServiceBookAESKeyParser {
		private String AESKey;
		public WebServiceBookAESKeyParser(String xml_result) {
			AESKey = "";
			String data = xml_result;
			data = data.replace("=\" \"", "=\"\"");	
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			try{
				StringReader sr =
						new StringReader(data);
				InputSource is = new InputSource(sr);
				DocumentBuilder db = docBuilderFactory.newDocumentBuilder();	
				Document doc = db.parse(is);
				Element imgRoot = doc.getDocumentElement();
				if(imgRoot != null){
					NodeList listAll = imgRoot.getChildNodes();
					for (int i = 0; i < listAll.getLength(); i++) {
						if (listAll.item(i).getNodeType() == Node.ELEMENT_NODE) {
							// The value is taken from the element's first child, so an empty
							// AESKEY element with no text child throws and ends in the catch.
							if ("AESKEY".equals(listAll.item(i).getNodeName())) {
								AESKey = listAll.item(i).getFirstChild().getNodeValue();
							} 
						}
					}
				}	
			} catch (Exception ex) {
				Log.e(DEV, ex.toString());
			}
		}
		
		public String getAESKey() {
			return AESKey;
		}
	}
	
	/**
	 * Fetches the book's key for eBookFileName, base64-decodes it and decrypts it with aesKey
	 * through AESEncryptor. Any failure, or an empty AESKEY in the reply, returns "".
	 */
	private String getBookAESKey(String service_url, String service_name, String account, 
			String password, String aesKey, String bookFileName) {
		String bookAESKey = "";	
		try	{
				WebService webService = new WebService(service_url, service_name);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("UID", account);
				params.put("PWD", CipherUtility.getEncodePassword(password));
				params.put("eBookFileName", bookFileName);
				String xml_result = webService.getWebServiceReportString(params);
				WebServiceBookAESKeyParser bookAESKeyParser = 
						new WebServiceBookAESKeyParser(xml_result);			
				// The decrypted bytes become a String in the platform default charset, which is
				// UTF-8 on Android.
				if (bookAESKeyParser.getAESKey().length() > 0) {
					bookAESKey = new String(AESEncryptor.decrpytBytes(Base64.decode(
						bookAESKeyParser.getAESKey(), Base64.DEFAULT), aesKey));
				}
		} catch (Exception e) {
			bookAESKey = "";
		}
		return bookAESKey;
	}

	/**
	 * Removes the first Book element whose FilePath attribute equals the given path from
	 * booklist.dat, then writes the file back. If no document loads, the file is left untouched.
	 */
	private void modifyBookListFile(String booklistPath, String bookFilePath) {// 從書單檔移除指定書本
		XmlFile = new File(booklistPath);
		BookListDocument = FliperBookCase.loader.LoadXML(XmlFile);

		if (BookListDocument != null) {
			XmlRootElement = BookListDocument.getDocumentElement();
			// The root is taken out of the document before editing and put back before writing.
			// The Book elements are searched on the detached root.
			BookListDocument.removeChild(XmlRootElement);
			BookNodeList = XmlRootElement.getElementsByTagName("Book");
            boolean isFind = false;
            for (int i = 0; i < BookNodeList.getLength(); i++) {
				Element bookElement = (Element) BookNodeList.item(i);
				String id = bookElement.getAttribute("FilePath");
				if (id.equals(bookFilePath)) {
					isFind = true;
					bookElement.getParentNode().removeChild(BookNodeList.item(i));					
					break;
				}
			}
			// BookNum must parse as an integer, or NumberFormatException reaches the caller. It is
			// decremented only on a match, so "5" becomes "4".
			BookNum = Integer.parseInt(XmlRootElement.getAttribute("BookNum"));
			if(isFind) {
			    XmlRootElement.setAttribute("BookNum", String.valueOf(BookNum-1));
			}

			BookListDocument.appendChild(XmlRootElement);
			WriteBackXmlFile();
		}
	}
	
	/**
	 * Serialises BookListDocument to a string and writes it to XmlFile, creating the file if
	 * needed. It needs modifyBookListFile to have set both fields first.
	 */
	public void WriteBackXmlFile() { // 創建xml

		try {
			// Create a Transformer
			DOMSource DomSource = new DOMSource(BookListDocument);
			TransformerFactory Tf = TransformerFactory.newInstance();
			// The output is XML, declared UTF-8, indented four spaces; the indent-amount key is
			// the Apache Xalan output property.
			Transformer T = Tf.newTransformer();

			T.setOutputProperty(OutputKeys.METHOD, "xml");// 設置文件輸出類型
			T.setOutputProperty(OutputKeys.ENCODING, "utf-8");// 統一使用utf-8
																// 編碼

			T.setOutputProperty("{http://xml.apache.org/xslt}indent-amount",
					"4");
			T.setOutputProperty(OutputKeys.INDENT, "yes");

			// Transform to Stream
			StreamResult SR;
			StringWriter SW = new StringWriter();
			SR = new StreamResult(SW);

			// Transform to String
			T.transform(DomSource, SR);
			String XmlString = SW.toString();

			// Write to OutputStream;
			if (!XmlFile.exists()) {
				XmlFile.createNewFile();
			}
			// FileWriter uses the platform default charset, UTF-8 on Android, which matches the
			// declared encoding.
			FileWriter writer = new FileWriter(XmlFile);
			writer.write(XmlString);
			writer.close();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
		//解壓縮,提示驗證中
		public void unzipError() { 
			// Only shows a short centred toast with the "verifing" text, or its built-in fallback,
			// plus three dots. It touches no files or state.
			final Toast toast = Toast.makeText(context,Utility.getString("verifing", "驗證中")+"...", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		
		}
}
