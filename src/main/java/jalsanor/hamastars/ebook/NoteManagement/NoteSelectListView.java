package jalsanor.hamastars.ebook.NoteManagement;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import jalsanor.hamastars.ebook.EnAndDecryption.CipherUtility;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Loader.StringXMLParser;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.Web.DownLoader;
import jalsanor.hamastars.ebook.Web.HttpClient;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * The notes of this book that the signed-in account keeps on the library's service (its note list,
 * a NoteList of Note title, path, date, author and device, newest first, as the EPUB reader reads
 * it): with isAutoLoadNoteFromNet the newest one is loaded by itself (DownLoader), otherwise the
 * reader chooses between them and the notes on the device (Main.netNoteListView).
 */
public class NoteSelectListView extends FrameLayout {

	public boolean isAutoLoadNoteFromNet;

	public NoteSelectListView(Context context) {
		super(context);
	}

	/** Asks the service for the list on a thread of its own, then loads or offers the notes. */
	public void startToGetNoteXmlList() {
		final Activity activity = (Activity) getContext();
		// The flag is read once before the request starts, so a later change does not alter what
		// is done with this result.
		final boolean autoLoad = isAutoLoadNoteFromNet;
		new Thread(() -> {
			final List<Object> noteList = getNoteList();
			// The network request runs on the background thread. The result is used only after
			// returning to the UI thread.
			activity.runOnUiThread(() -> {
				if (!autoLoad) {
					// Without auto-load, the list is passed on even when it is null after a failed
					// request, or empty.
					Main.main.netNoteListView(noteList);
				} else if (noteList != null && !noteList.isEmpty()) {
					// Entry 0 is the newest note. With auto-load, a null or empty list downloads
					// nothing.
					new DownLoader(activity, ((HashMap<?, ?>) noteList.get(0)).get("path").toString()).downloadSaveFileToSDCardByBook();
				}
			});
		}).start();
	}

	/** Null when the service cannot be asked. */
	private List<Object> getNoteList() {
		try {
			// The account and book ID are URL-encoded. The password is passed through
			// getEncodePassword instead.
			String result = new HttpClient(Config.HOST_URL + "EPubNoteList.aspx?UserID=" + Uri.encode(GlobalSetting.Account) + "&sPWD="
					+ CipherUtility.getEncodePassword(GlobalSetting.PassWord) + "&BookID=" + Uri.encode(Main.bookData.getBookNetID())).getResult();
			StringXMLParser parser = new StringXMLParser(getContext());
			SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(result.getBytes("UTF-8")), parser);
			return parser.getNoteList();
		} catch (Exception e) {
			DebugMessage.errorLog("NoteSelectListView", "getNoteList", e.toString());
			return null;
		}
	}
}
