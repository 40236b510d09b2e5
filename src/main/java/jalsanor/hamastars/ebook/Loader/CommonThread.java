package jalsanor.hamastars.ebook.Loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import jalsanor.hamastars.ebook.Controller;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;
import jalsanor.hamastars.ebook.bookcaseView.OpenBookOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * A background thread with its own Looper. Other classes post work to it through ChildHandler
 * (cover loading, download and unzip results, opening a book at a page, the reader's page timer).
 * One thread serves the whole app: a new CommonThread starts it only when none is running.
 */
public class CommonThread extends HandlerThread implements Handler.Callback {

	/** Reader: turn to the next page; arg1 is the index of the page the timer was set on. */
	static final int NEXT_PAGE = 1;
	/** Bookcase: load the cover of a book (obj FliperBookCase.ImgObjPackage) and show it. */
	static final int LOAD_COVER = 2;
	/** Bookcase: a download or unzip ended; the cover (obj ImgObjPackage) is read again. */
	static final int RELOAD_COVER = 6;
	/** Bookcase: a book (obj BookXmlData) was added, into its TEMP folder (16) or a new one (18). */
	static final int BOOK_ADDED_IN_TEMP = 16;
	static final int BOOK_ADDED = 18;
	/** Opens the book at obj (its folder path) on the page the data's "JumpPage" gives. */
	static final int OPEN_BOOK = 19;

	public static Handler ChildHandler;

	public CommonThread() {
		super("CommonThread");
		if (ChildHandler == null || !ChildHandler.getLooper().getThread().isAlive()) {
			start();
			ChildHandler = new Handler(getLooper(), this);
		}
	}

	public CommonThread(Context context) {
		this();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case NEXT_PAGE:
			final int page = msg.arg1;
			// the page is turned on the UI thread, while the page the timer was set on is shown
			onUiThread(new Runnable() {
				@Override
				public void run() {
					Controller controller = Main.controller;
					if (controller.isDoublePage() ? (page + 1) / 2 == controller.CurrentSheet : page == controller.CurrentSlice) {
						controller.nextPage();
					}
				}
			});
			return true;
		case RELOAD_COVER:
			FliperBookCase.bookCache.updateTitleImage(((FliperBookCase.ImgObjPackage) msg.obj).book);
			// the cover is loaded and shown as a new one is
		case LOAD_COVER:
			final FliperBookCase.ImgObjPackage cover = (FliperBookCase.ImgObjPackage) msg.obj;
			final Bitmap bitmap = FliperBookCase.bookCache.getImage(cover.book);
			onUiThread(new Runnable() {
				@Override
				public void run() {
					cover.image.setImageBitmap(bitmap);
					FliperBookCase.ImgObjDic.put(cover.book.FilePath, cover);
				}
			});
			return true;
		case BOOK_ADDED_IN_TEMP:
		case BOOK_ADDED:
			onUiThread(new Runnable() {
				@Override
				public void run() {
					if (GlobalSetting.currentActivity instanceof FliperBookCase) {
						((FliperBookCase) GlobalSetting.currentActivity).reFreshAllBook();
					}
				}
			});
			return true;
		case OPEN_BOOK:
			final String bookPath = (String) msg.obj;
			final Bundle extras = msg.getData();
			onUiThread(new Runnable() {
				@Override
				public void run() {
					OpenBookOperation.getSelf().startBook(GlobalSetting.currentActivity, bookPath, extras);
				}
			});
			return true;
		default:
			return false;
		}
	}

	private static void onUiThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Turns to the next page once the page's IntervalSeconds (ProcedureSlice attribute, 0 when
	 * missing) have passed: used when a page answered in full without a message is locked.
	 */
	public static void SetNextPageTimer(int sliceIndex) {
		Object seconds = Main.controller.ProcedureSliceList.get(sliceIndex).procedureSliceDictionary.get("IntervalSeconds");
		long delay = seconds == null ? 0 : (long) (Float.parseFloat(seconds.toString()) * 1000);
		ChildHandler.sendMessageDelayed(ChildHandler.obtainMessage(NEXT_PAGE, sliceIndex, 0), delay);
	}
}
