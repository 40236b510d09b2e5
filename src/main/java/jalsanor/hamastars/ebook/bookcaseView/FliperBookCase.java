package jalsanor.hamastars.ebook.bookcaseView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import jalsanor.hamastars.ebook.BookCache;
import jalsanor.hamastars.ebook.Loader.BookListXml;
import jalsanor.hamastars.ebook.Loader.Loader;

/**
 * "My bookcase": the shelves (or the detail list) of the books of the selected category, with
 * the top bar, search, news ticker, settings, login and downloads.
 */
public class FliperBookCase extends Activity {

	public static int logoBarHeight;
	public static int logoWidth;
	public static int buttonWidth;
	public static float buttonTextSize;
	public static BookCache bookCache;
	public static BookListXml bookList;
	public static HashMap<String, ImageView> bookState;
	public static HashMap<String, ImgObjPackage> ImgObjDic;
	public static Loader loader;
	public static boolean IsGoEzB_BookCase;
	public static Bundle offsetDownloadingBundle;

	public int categoryState;
	public String currentSearchKeyword;

	public static Bitmap LoadGraph(String path, int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void loginAtBegin(View view) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void logout() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setCategoryView() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void changeBackgroundType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void initialBook() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void reFreshAllBook() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void buildSearchedBook(String keyword) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void removeSearchedBook() {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * The views of one book on the shelf (cover, marks, download progress and controls), found by
	 * the book folder path in ImgObjDic.
	 */
	public static class ImgObjPackage {
		public boolean longClickable;
		public RelativeLayout imageLayout;
		public RelativeLayout markLayout;
		public TextView bookName;
		public ProgressBar progressBar;
		public ProgressBar progressBarInverse;
		public ProgressBar progressBar_detail;
		public ProgressBar progressBarInverse_detail;
		public ImageView stateImg;
		public ImageView stateImg_detail;
		public View.OnClickListener pauseDownloadListener;
		public View.OnClickListener resumeDownloadListener;
		public View.OnClickListener pauseDownloadListener_detail;
		public View.OnClickListener resumeDownloadListener_detail;
		public TextView downloadBtn_detail;
		public String downloadingPath;

		public ImgObjPackage(ImageView image, BookCache.BookXmlData book, ProgressBar progressBar,
				ProgressBar progressBarInverse, String viewType, ImageView stateImg,
				View.OnClickListener pauseDownloadListener, View.OnClickListener resumeDownloadListener) {
			throw new UnsupportedOperationException("not written yet");
		}

		public ImgObjPackage(ImageView image, BookCache.BookXmlData book) {
			throw new UnsupportedOperationException("not written yet");
		}
	}
}
