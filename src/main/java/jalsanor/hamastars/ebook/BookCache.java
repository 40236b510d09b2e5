/*
 * Loads, scales and caches book cover bitmaps, keyed by each book's file path. getImage first
 * looks for the book in the AssignRead category's book list. If it is there, the cover comes from
 * the imagecache directory. Otherwise it uses fastMap, and on a miss it loads the cover through
 * LoadTitlePage (the book folder's TitlePage.dat) or LoadGraph (ImageIconPath) and stores the
 * result. LoadTitlePage first calls checkCoverFile, which writes a placeholder TitlePage.dat
 * chosen by the folder's file types when no cover exists and the book is not downloading. Every
 * loader scales to the sizes set in the constructor, and landscape images use the swapped
 * bookWidth2/bookHeight2 pair.
 */
package jalsanor.hamastars.ebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.CipherInputStream;

import jalsanor.hamastars.ebook.EnAndDecryption.CipherInit;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Web.DownloadQueue;
import jalsanor.hamastars.ebook.Web.DownloadingBook;
import jalsanor.hamastars.ebook.database.SellingBookData;
import jalsanor.hamastars.ebook.database.SellingCategoryData;
import jalsanor.hamastars.ebook.database.SellingDataOperator;
import jalsanor.hamastars.ebook.utility.BitmapOperation;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

/**
 * 書籍快取的地方, 書籍只要載入過就會存在fastMap,若原始書籍檔毀壞不可開啟, 則顯示預設的圖示
 * 1. LoadTitlePage 依照path, 載入書籍的封面, 並依照要求縮放
 * 2. throwImage 依照書籍的資訊, 保留已load完成的圖片
 * 3. Clear 清除所有暫存的圖片
 */
public class BookCache
{
	/** The dev. */
	static String	DEV= "BookCache";
	
	/**
	 * The Class BookXmlData.
	 */
	public static class BookXmlData
	{
		
		/**
		 * Marks this book as a bookmark.
		 */
		void BookCache()
		{
			// Being a void method rather than a constructor, this runs only when called
			// explicitly, and that call is what sets IsBookMark to true.
			IsBookMark= true;
		}
		
		/** The Book id. */
		public String	BookID			= "";
		
		/** The File path. */
		public String	FilePath		= "";
		
		/** The book name. */
		public String	BookName		= "";
		
		/** The Author. */
		public String	Author			= "";
		
		/** The Outline. */
		public String	Outline			= "";
		
		/** The room name. */
		public String	RoomName		= "";									// Room name
		
		/** The category name. */
		public String	CategoryName	= "";
		
		/** The attach name. */
		public String	AttachName		= "";
		
		/** The introduction. */
		public String	Introduction	= "";
		
		/** The image icon path. */
		public String	ImageIconPath	= "";
		
		/** The Date. */
		public String	Date			= "0";
		
		/** The Cover. */
		public String	Cover			= "";
		
		/** The Is book mark. */
		public boolean	IsBookMark;
		//output log for book detail information.
		/**
		 * Show book details by log.
		 */
		public void showBookDetailsByLog()
		{
			// Logs every field except IsBookMark, Position, ParentBookCase and isDownloading, one
			// line each, under the tag DEV plus ".BookXmlData".
			DebugMessage.functionLog( DEV + ".BookXmlData", "showBookDetailsByLog" );
			DebugMessage.informationLog( DEV + ".BookXmlData", "showBookDetailsByLog", "BookID: " + BookID );
			DebugMessage.informationLog( DEV + ".BookXmlData", "showBookDetailsByLog", "FilePath: " + FilePath );
			DebugMessage.informationLog( DEV + ".BookXmlData", "showBookDetailsByLog", "BookName: " + BookName );
			DebugMessage.informationLog( DEV + ".BookXmlData", "showBookDetailsByLog", "Author: " + Author );
			DebugMessage.informationLog( DEV + ".BookXmlData", "showBookDetailsByLog", "Outline: " + Outline );
			DebugMessage.informationLog( DEV + ".BookXmlData", "showBookDetailsByLog", "RoomName: " + RoomName );
			DebugMessage.informationLog( DEV + ".BookXmlData", "showBookDetailsByLog", "CategoryName: " + CategoryName );
			DebugMessage.informationLog( DEV + ".BookXmlData", "showBookDetailsByLog", "AttachName: " + AttachName );
			DebugMessage.informationLog( DEV + ".BookXmlData", "showBookDetailsByLog", "Introduction: " + Introduction );
			DebugMessage.informationLog( DEV + ".BookXmlData", "showBookDetailsByLog", "ImageIconPath: " + ImageIconPath );
			DebugMessage.informationLog( DEV + ".BookXmlData", "showBookDetailsByLog", "Date: " + Date );
			DebugMessage.informationLog( DEV + ".BookXmlData", "showBookDetailsByLog", "Cover: " + Cover );
			DebugMessage.informationLog( DEV + ".BookXmlData", "showBookDetailsByLog", "expiredDate: " + expiredDate );
		}
		
		public int Position=0;
		public String ParentBookCase="";
		public String expiredDate="";
		public boolean isDownloading=false;
	}
	
	/** The fast map. */
	public Map<String, Bitmap> fastMap= new HashMap<String, Bitmap>();
	
	/** The book height. */
	public int bookWidth= 1, bookHeight= 1;
	
	/** The book height2. */
	public int bookWidth2, bookHeight2;
	
	/** The image gap. */
	public int imageGap= 15;
	
	/**
	 * 初始化, 依照螢幕的尺寸調整所需要的圖片大小顯示
	 */
	public BookCache()
	{
		// Base sizes are density-independent values multiplied by the device's DPI scale ratio.
		// The Newtonkids layout uses a smaller cover (74.4 x 99.6) and gap (10) than the default
		// layout (99.2 x 132.8, gap 15).
		float scale=CheckDeviceLayout.scaledRatioByDpi();
		if (Config.isNewtonkids)
		{
			imageGap= (int) (10* scale);
			bookWidth= (int) (74.4f * scale);
			bookHeight= (int) (99.600006f * scale);
		}
		else
		{
			imageGap= (int) (15* scale);
			bookWidth= (int) (99.200005f * scale);
			bookHeight= (int) (132.8f * scale);
		}
		
		// Caps the height so the cover plus a gap on each side fits the shorter screen side. For
		// example, with scale 2 in the default layout the gap is 30 and the height 265; a 720-wide
		// screen gives min(325, 720) - 60 = 265, while a 300-wide screen gives min(325, 300) - 60
		// = 240.
		int smaller=
				Math.min(bookHeight + imageGap * 2,
						Math.min(Config.ScreenWidth, Config.ScreenHeight)) - imageGap * 2;
		
		// Width follows the capped height at the original aspect ratio using integer math, e.g.
		// 240 * 198 / 265 = 179. Despite its name, larger holds the width, which is below the
		// height in both layouts.
		int larger= smaller * bookWidth / bookHeight;
		
		bookWidth= larger;
		bookHeight= smaller;
		
		// The swapped pair is the landscape slot: images wider than tall are scaled to bookWidth2
		// x bookHeight2, the portrait slot turned on its side.
		bookWidth2= smaller;
		bookHeight2= larger;
	}
	
	/**
	 * 給予書籍的資訊轉為已縮放的圖片, 若無此圖則讀取
	 * 
	 * @param book
	 *            - 書籍資訊
	 * @return bitmap
	 */
	public Bitmap getImage(BookXmlData book)
	{
		Bitmap bitmap= null;
		
		try
		{
			// The AssignRead list is consulted only outside edit mode and outside the Newtonkids
			// layout. If that category is absent, the list stays null and the fastMap path is
			// used.
			ArrayList<SellingBookData> localBookList= null;
			if (!GlobalSetting.isEditBook && !Config.isNewtonkids)
			{
				SellingCategoryData localCategory= SellingDataOperator.Category.getCategoryByCategoryType(
						GlobalSetting.dataOpenHelper, "AssignRead");//the see books from assigned bookcase
				
				if (localCategory != null)
				{
					localBookList= SellingDataOperator.Books.lookupData(
							GlobalSetting.dataOpenHelper,
							localCategory.getCategoryID());
				}
			}
			
			boolean isSelling= false;
			SellingBookData sellingBook= null;
			if (localBookList != null)
			{
				// Matching compares file names only: the book's last path segment must be
				// contained in the entry's last segment, so "a.book" also matches "xa.book". With
				// no match, sellingBook ends as the last entry but isSelling stays false.
				String localBookPath= book.FilePath.substring(
						book.FilePath.lastIndexOf(File.separator) + 1);
				for (int i= 0; i < localBookList.size(); i++)
				{
					sellingBook= localBookList.get(i);
					
					if (sellingBook.getFilePath().substring(
							sellingBook.getFilePath()
									.lastIndexOf(File.separator) + 1)
							.contains(localBookPath))
					{
						isSelling= true;
						break;
					}
				}
				
			}
			if (isSelling)
			{
				
				String covercacheName= sellingBook.getCover()
						.replace("http://", "");
				covercacheName= covercacheName.substring(
						covercacheName.indexOf('/') + 1).replace('/', '-');
				
				covercacheName= Config.SDCardRoot + File.separator
						+ Config.ModifyRootDirectoryPath + File.separator
						+ "imagecache" + File.separator + covercacheName;
				
				// A selling cover that loads is rescaled on every call and is not put in fastMap.
				// If the cached file is missing, the fallback below loads and caches a cover under
				// the book path.
				bitmap= BitmapOperation.getBitMap(covercacheName);
				
				if (bitmap != null)
				{
					if (bitmap.getWidth() > bitmap.getHeight())
						bitmap= BitmapOperation.createScaledBitmap(bitmap,
								bookWidth2, bookHeight2, true);
					else
						bitmap= BitmapOperation.createScaledBitmap(bitmap,
								bookWidth, bookHeight, true);
				}
			}
			
			else
			{
				bitmap= fastMap.get(book.FilePath);
			}
		}
		catch (Exception e)
		{
			// Any failure during the lookup is logged and treated as a miss, so the fallback below
			// still runs.
			DebugMessage.errorLog(DEV, "getImage",
					"Exception: " + e.toString());
		}
		
		// A blank or null ImageIconPath means the cover comes from the book folder; otherwise it
		// comes from the icon file. The result is stored even when null, so a later fastMap.get
		// returns null again and the load is retried.
		if (bitmap == null)
		{
			if (book.ImageIconPath == null ||
					book.ImageIconPath.length() == 0)
				bitmap=
						LoadTitlePage(book.FilePath, bookWidth, bookHeight);
			else
				bitmap= LoadGraph(book.ImageIconPath, bookWidth, bookHeight);
			
			fastMap.put(book.FilePath, bitmap);
		}
		
		return bitmap;
		
	}
	
	/**
	 * check if this book has been loaded, if not, load it.
	 * 
	 * @param book
	 */
	public void throwImage(BookXmlData book)
	{
		Log.d(DEV, DEV + ".throwImage path = " + book.FilePath);
		
		// Uses the same fallback as getImage but without the selling-cover lookup. It only fills
		// fastMap ahead of display and returns nothing.
		Bitmap bitmap= (Bitmap) fastMap.get(book.FilePath);
		
		if (bitmap == null)
		{
			if (book.ImageIconPath == null ||
					book.ImageIconPath.length() == 0)
				bitmap=
						LoadTitlePage(book.FilePath, bookWidth, bookHeight);
			else
				bitmap= LoadGraph(book.ImageIconPath, bookWidth, bookHeight);
			
			fastMap.put(book.FilePath, bitmap);
		}
		
	}
	
	/**
	 * 清空快取圖片
	 */
	public void Clear()
	{
		fastMap.clear();
	}
	
	/**
	 * Update title image.
	 * 
	 * @param book
	 *            the book
	 */
	public void updateTitleImage(BookXmlData book)
	{
		// Reloads only paths already cached, and always from the title page even when the book has
		// an ImageIconPath, so a rewritten TitlePage.dat replaces the cached image.
		if (fastMap != null && fastMap.containsKey(book.FilePath))
		{
			Log.e(DEV, "update Title Image :" + book.FilePath);
			Bitmap bitmap=
					LoadTitlePage(book.FilePath, bookWidth, bookHeight);
			
			fastMap.put(book.FilePath, bitmap);
		}
	}
	
	/**
	 * check if the cover file exists or not.
	 * 
	 * @param path
	 *            the path
	 */
	private void checkCoverFile(String path)
	{
		// TitlePage.dat is the file written here and read by LoadTitlePage. TitlePage.jpg only
		// counts as an existing cover that blocks placeholder creation.
		File bookPath= new File(path);
		File ResourcePath= new File(path + File.separator + Config.ResourceDirectoryPath);
		File bookCover= new File(path + File.separator + Config.ResourceDirectoryPath + File.separator + "TitlePage.dat");//for create file.
		File bookCoverJpeg= new File(path + File.separator + Config.ResourceDirectoryPath + File.separator + "TitlePage.jpg");
		FileOutputStream out= null;
		
		Log.d(DEV, DEV + ".checkCoverFile start, path = " + path);
		Log.d(DEV, DEV + ".checkCoverFile start, Resource path = " + ResourcePath.getAbsolutePath());
		
		//for check this book is downloading or not?
		boolean bookIsDownloading= false;
		String bookFileName= "";
		// A folder whose name matches a queued download's file name, ignoring case, is left
		// untouched, so a partly downloaded book gets no placeholder cover.
		if (DownloadQueue.downloadURLQueue != null)
		{
			bookFileName= path.substring(path.lastIndexOf('/') + 1);
			for (DownloadingBook book : DownloadQueue.downloadURLQueue)
			{
				if (book.getBookFileName().equalsIgnoreCase(bookFileName))
				{
					bookIsDownloading= true;
					break;
				}
			}
		}
		else
		{
			bookIsDownloading= false;
		}
		
		if (bookIsDownloading)
		{
			Log.d(DEV, DEV + ".checkCoverFile " + path + " downloading");
		}
		
		else
		{
			if (!bookCover.exists() && !bookCoverJpeg.exists())
			{
				// The resource directory is created first so the FileOutputStream below can create
				// TitlePage.dat inside it.
				if (!ResourcePath.exists())
				{
					ResourcePath.mkdirs();
				}
				// Files are scanned in listFiles order, skipping subdirectories, and the first one
				// with a known extension picks the placeholder. A folder holding both a .pdf and a
				// .doc therefore gets whichever is listed first.
				File[] filelist= bookPath.listFiles();
				Bitmap cover= null;
				
				for (File file : filelist)
				{
					if (!file.isDirectory())
					{
						Log.d(DEV, DEV + ".checkCoverFile AbsolutePath = " + file.getAbsolutePath());
						if (file.getAbsolutePath().endsWith(".pdf"))
						{
							cover= LoadAssetsImage.loadBitmap("titlepage_pdf.png");
							break;
						}
						
						else if (file.getAbsolutePath().endsWith(".doc") ||
								file.getAbsolutePath().endsWith(".docx"))
						{
							cover= LoadAssetsImage.loadBitmap("titlepage_word.png");
							break;
						}
						
						else if (file.getAbsolutePath().endsWith(".xls") ||
								file.getAbsolutePath().endsWith(".xlsx"))
						{
							cover= LoadAssetsImage.loadBitmap("titlepage_xls.png");
							break;
						}
						
						else if (file.getAbsolutePath().endsWith(".ppt") ||
								file.getAbsolutePath().endsWith(".pptx"))
						{
							cover= LoadAssetsImage.loadBitmap("titlepage_ppt.png");
							break;
						}
						
						else if (file.getAbsolutePath().endsWith(".mp4") ||
								file.getAbsolutePath().endsWith(".mpg") ||
								file.getAbsolutePath().endsWith(".wmv"))
						{
							cover= LoadAssetsImage.loadBitmap("titlepage_video.png");
							break;
						}
					}
					
				}
				
				// When no file type is recognised, the waiting placeholder is written instead.
				if (bookCover.exists() == false && cover == null)
				{
					cover= LoadAssetsImage.loadBitmap("titlepage_waiting.png");
				}
				
				if (cover != null)
				{
					try
					{
						// The asset is saved as JPEG at quality 100 under the .dat name, so
						// LoadTitlePage later reads it like any other cover.
						out= new FileOutputStream(bookCover);
						cover.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
					}
					
					catch (Exception e)
					{
						e.printStackTrace();
						Log.d(DEV, DEV + ".checkCoverFile save cover error " + e.getMessage());
					}
					finally
					{
						try
						{
							out.close();
						}
						
						catch (Exception e)
						{
							e.printStackTrace();
							
						}
					}
					
				}
				else
				{
					Log.d(DEV, DEV + ".checkCoverFile cover = null");
				}
				
			}
			
		}
		
	}
	
	/**
	 * 從書籍路徑讀取指定的大小的封面圖
	 * 
	 * @param path
	 *            - 書籍路徑
	 * @param width
	 *            - 指定圖片長
	 * @param height
	 *            - 指定圖片寬
	 * @return bitmap
	 */
	public Bitmap LoadTitlePage(String path, int width, int height)
	{
		// checkCoverFile must run first so that a placeholder TitlePage.dat exists before it is
		// opened below.
		checkCoverFile(path);
		File bookCover= new File(path + File.separator + Config.ResourceDirectoryPath + File.separator + "TitlePage.dat");//for create file.
		Bitmap result= null;
		InputStream myFile= null;
		try
		{
			String leadconnInnerPath= null;
			if (Config.isLeadconnCipher)
			{
				// In leadconn mode the cover is read through Config.lcde by an inner path: the
				// text after "mycp-data/" (10 characters) up to ".dat", with ".jpg" appended. For
				// example, /x/mycp-data/b1/dir/TitlePage.dat becomes b1/dir/TitlePage.jpg.
				leadconnInnerPath= bookCover.getAbsolutePath().substring(
						bookCover.getAbsolutePath().indexOf("mycp-data/") + 10,
						bookCover.getAbsolutePath().indexOf(".dat"))
						+ ".jpg";
				myFile= Config.lcde.get_path_content_inputstream(leadconnInnerPath);
			}
			else
			{
				myFile= new BufferedInputStream(new FileInputStream(bookCover));
			}
			
			final BitmapFactory.Options options= new BitmapFactory.Options();
			
			// This first pass only reads the image bounds into outWidth and outHeight without
			// decoding pixels. The stream is consumed by it, so it is closed and reopened before
			// the real decode.
			options.inJustDecodeBounds= true;
			options.inPreferredConfig= Bitmap.Config.RGB_565;
			BitmapFactory.decodeStream(myFile, null, options);
			
			myFile.close();
			
			if (Config.isLeadconnCipher)
			{
				myFile= Config.lcde.get_path_content_inputstream(leadconnInnerPath);
			}
			else
			{
				myFile= new BufferedInputStream(new FileInputStream(bookCover));
			}
			
			Log.d(DEV, "outHeight " +
					options.outWidth + ", " + options.outHeight +
					" send value:" + width + " , " + height +
					" dif book2:" + bookWidth2 + " , " + bookHeight2);
			
			// With scaledTitlePageEnable set, landscape images are sampled against the landscape
			// slot and portrait ones against the requested size. Otherwise the requested size is
			// used for both.
			if (Config.scaledTitlePageEnable)
			{
				Log.i(DEV, "圖片縮放橫式直式 ");
				if (options.outWidth > options.outHeight)
				{
					if (options.outHeight > bookHeight2 && options.outWidth > bookWidth2)
					{
						// inSampleSize is the smaller of the two shrink ratios, truncated, and
						// sampling happens only when both sides exceed the slot. For example, a
						// 1000x600 image against a 265x198 slot gives min(600/198, 1000/265) =
						// min(3.03, 3.77), so the sample size is 3.
						final int sampleSize=
								(int) Math.min((double) options.outHeight /
										bookHeight2,
										(double) options.outWidth /
												bookWidth2);
						
						options.inJustDecodeBounds= false;
						options.inSampleSize= sampleSize;
						
						// A decrypting decode is tried first. If it yields null, the cover is
						// reopened and decoded again as plain data.
						if (Config.cipherEnable)
						{
							result= BitmapFactory.decodeStream(new CipherInputStream(myFile, CipherInit.getDeCipher()), null, options);
							myFile.close();
							myFile= openCover(leadconnInnerPath, bookCover);
						}
						
						// not decrypted: decode the reopened stream as plain data
						if (result == null)
							result= BitmapFactory.decodeStream(myFile, null, options);
					}
					else
					{
						if (Config.cipherEnable)
						{
							// When the image is no larger than the slot on both sides, the decode
							// runs without options, so the bitmap is decoded at full size.
							result= BitmapFactory.decodeStream(new CipherInputStream(myFile, CipherInit.getDeCipher()));
							myFile.close();
							myFile= openCover(leadconnInnerPath, bookCover);
						}
						
						if (result == null)
							result= BitmapFactory.decodeStream(myFile);
					}
				}
				else
				{
					// For a portrait image, a 800x1200 cover against a 198x265 slot gives
					// min(1200/265, 800/198) = min(4.53, 4.04), so the sample size is 4.
					if (options.outHeight > height && options.outWidth > width)
					{
						final int sampleSize=
								(int) Math.min(
										(double) options.outHeight /
												height,
										(double) options.outWidth /
												width);
						
						options.inJustDecodeBounds= false;
						options.inSampleSize= sampleSize;
						if (Config.cipherEnable)
						{
							result= BitmapFactory.decodeStream(new CipherInputStream(myFile, CipherInit.getDeCipher()), null, options);
							myFile.close();
							myFile= openCover(leadconnInnerPath, bookCover);
						}
						
						if (result == null)
							result= BitmapFactory.decodeStream(myFile, null, options);
					}
					else
					{
						if (Config.cipherEnable)
						{
							result= BitmapFactory.decodeStream(new CipherInputStream(myFile, CipherInit.getDeCipher()));
							myFile.close();
							myFile= openCover(leadconnInnerPath, bookCover);
						}
						
						if (result == null)
							result= BitmapFactory.decodeStream(myFile);
					}
				}
			}
			else
			{
				if (options.outHeight > height && options.outWidth > width)
				{
					final int sampleSize=
							(int) Math.min(
									(double) options.outHeight /
											height,
									(double) options.outWidth /
											width);
					
					options.inJustDecodeBounds= false;
					options.inSampleSize= sampleSize;
					if (Config.cipherEnable)
					{
						// In this branch the decrypting decode is called without options, so
						// inSampleSize applies only to the plain-data decode below.
						result= BitmapFactory.decodeStream(new CipherInputStream(myFile, CipherInit.getDeCipher()));
						myFile.close();
					}
					
					// not decrypted: reopen and decode as plain data
					if (result == null)
					{
						if (Config.isLeadconnCipher)
						{
							myFile= Config.lcde.get_path_content_inputstream(leadconnInnerPath);
						}
						else
						{
							myFile= new BufferedInputStream(new FileInputStream(bookCover));
						}
						
						result= BitmapFactory.decodeStream(myFile, null, options);
					}
				}
				else
				{
					if (Config.cipherEnable)
					{
						result= BitmapFactory.decodeStream(new CipherInputStream(myFile, CipherInit.getDeCipher()));
						myFile.close();
					}
					
					if (result == null)
					{
						if (Config.isLeadconnCipher)
						{
							myFile= Config.lcde.get_path_content_inputstream(leadconnInnerPath);
						}
						else
						{
							myFile= new BufferedInputStream(new FileInputStream(bookCover));
						}
						
						result= BitmapFactory.decodeStream(myFile);
					}
				}
			}
			
			// Closes the stream left open by whichever decode path ran last.
			myFile.close();
		}
		
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// IOExceptions are printed and fall through to here. A failed decode returns null, and the
		// callers store that null in fastMap as it is.
		if (result == null)
		{
			Log.d(DEV, "bitmap is null");
			return null;
		}
		
		Log.d(DEV, "圖片原始size " + result.getWidth() + ", " + result.getHeight());
		Log.d(DEV, "翻轉目標size " + width + ", " + height);
		Bitmap dst= null;
		// The final size is forced exactly, without keeping the aspect ratio and without
		// filtering. Landscape results go to the landscape slot and all others to width x height.
		if (result.getWidth() > result.getHeight())
			dst= Bitmap.createScaledBitmap(result, bookWidth2, bookHeight2, false);
		else
			dst= Bitmap.createScaledBitmap(result, width, height, false);
		
		Log.d(DEV, "轉換後size " + dst.getWidth() + ", " + dst.getHeight());
		return dst;
	}
	
	/**
	 * Reopens the cover from the same source as the first read: the leadconn inner path when
	 * Config.isLeadconnCipher is set, otherwise the .dat file.
	 */
	private static InputStream openCover(String leadconnInnerPath, File bookCover) throws IOException
	{
		if (Config.isLeadconnCipher)
			return Config.lcde.get_path_content_inputstream(leadconnInnerPath);
		return new BufferedInputStream(new FileInputStream(bookCover));
	}
	
	/**
	 * Load graph.
	 * 
	 * @param path
	 *            the path
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 * @return the bitmap
	 */
	public static Bitmap LoadGraph(String path, int width, int height)
	{
		// Loads an arbitrary image file with the same two-pass decode, reading the bounds first
		// and then sampling. It has no cipher step, no placeholder creation and no landscape slot.
		File bookCover= new File(path);
		Bitmap result= null;
		BufferedInputStream myFile= null;
		try
		{
			String leadconnInnerPath= "";
			if (Config.isLeadconnCipher)
			{
				// The inner path is derived the same way as in LoadTitlePage.
				leadconnInnerPath= bookCover.getAbsolutePath().substring(
						bookCover.getAbsolutePath().indexOf("mycp-data/") + 10,
						bookCover.getAbsolutePath().indexOf(".dat"))
						+ ".jpg";
				myFile= (BufferedInputStream) Config.lcde.get_path_content_inputstream(leadconnInnerPath);
			}
			else
			{
				myFile= new BufferedInputStream(new FileInputStream(bookCover));
			}
			
			final BitmapFactory.Options options= new BitmapFactory.Options();
			
			options.inJustDecodeBounds= true;

			BitmapFactory.decodeStream(myFile, null, options);
			
			myFile.close();
			
			if (Config.isLeadconnCipher)
			{
				myFile= (BufferedInputStream) Config.lcde.get_path_content_inputstream(leadconnInnerPath);
			}
			else
			{
				myFile= new BufferedInputStream(new FileInputStream(bookCover));
			}
			
			// Uses the same truncated minimum-ratio sample size as LoadTitlePage, applied only
			// when both sides exceed the requested size.
			if (options.outHeight > height && options.outWidth > width)
			{
				final int sampleSize=
						(int) Math.min((double) options.outHeight /
								height,
								(double) options.outWidth /
										width);
				
				options.inJustDecodeBounds= false;
				options.inSampleSize= sampleSize;
				result= BitmapFactory.decodeStream(myFile, null, options);
			}
			else
			{
				result= BitmapFactory.decodeStream(myFile);
			}
			
			myFile.close();
		}
		
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		Bitmap dst= null;
		if (result != null)
		{
			Log.d(DEV, "LoadGraph 圖片原始size " + result.getWidth() + ", " + result.getHeight());
			
			// Scaled with filtering to exactly width x height whatever the orientation. A failed
			// load leaves dst null.
			dst= Bitmap.createScaledBitmap(result, width, height, true);
			Log.d(DEV, "LoadGraph 轉換後size " + dst.getWidth() + ", " + dst.getHeight());
		}
		return dst;
	}
	
}
