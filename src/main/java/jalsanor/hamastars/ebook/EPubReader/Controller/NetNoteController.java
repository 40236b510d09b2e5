package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.EnAndDecryption.CipherUtility;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Loader.StringXMLParser;
import jalsanor.hamastars.ebook.Web.DownLoader;
import jalsanor.hamastars.ebook.Web.HttpClient;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Loads the notes of the book from the net: the signed-in account's notes of the book on the
 * library's service (EPubNoteList.aspx, a NoteList of Note title, path, date, author, device,
 * newest first), one of which DownLoader fetches into the book folder and installs.
 */
public class NetNoteController
{
	private static final String TAG = "NetNoteController";
	private Activity activity;
	
	public NetNoteController(Context context)
	{
		activity = (Activity) context;
	}
	
	/** On opening the book (from its start-up thread): the newest notes on the net, else the notes on the device. */
	public void getNetNote()
	{
		// This asks the service on the calling thread, so getNetNote must not be called on the UI
		// thread. Only the choice that follows is posted to the UI thread.
		final List<Object> noteList = getNoteList();
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// A null list (service not reached or reply unreadable) and an empty one both fall
				// back to the notes on the device.
				if (noteList != null && !noteList.isEmpty())
				{
					// Entry 0 is the newest of the net notes.
					download(noteList.get(0));
				}
				else
				{
					EPubReader.contentController.loadLocalNote();
					EPubReader.loadingPageController.startLoadBookContent();
				}
			}
		});
	}
	
	/** The note-source button: the notes on the device or one of those on the net, as the user chooses. */
	public void changeNoteSource()
	{
		// The service is asked off the UI thread; the dialog is then built on it.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final List<Object> noteList = getNoteList();
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						chooseNoteSource(noteList);
					}
				});
			}
		}).start();
	}
	
	private void chooseNoteSource(final List<Object> noteList)
	{
		// With no list, the dialog offers only the device choice.
		int netNoteCount = noteList != null ? noteList.size() : 0;
		CharSequence[] items = new CharSequence[netNoteCount + 1];
		items[0] = Utility.getString("local", "本地端");
		for (int i = 0; i < netNoteCount; i++)
		{
			HashMap<?, ?> note = (HashMap<?, ?>) noteList.get(i);
			items[i + 1] = note.get("date") + " - " + note.get("author") + " (" + note.get("device") + ")";
		}
		new AlertDialog.Builder(activity).setTitle(Utility.getString("choiceNoteSource", "選擇註記來源"))
				.setItems(items, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Item 0 is the device. Net note i sits at item i + 1, hence which - 1
						// below.
						if (which == 0)
						{
							// Both dictionaries are emptied first, so the device notes are read
							// into empty dictionaries.
							EPubReader.reFlowableNoteController.noteDictionary.clear();
							EPubReader.fixedLayoutNoteController.noteDictionary.clear();
							EPubReader.contentController.loadLocalNote();
							EPubReader.loadingPageController.startLoadBookContent();
						}
						else
						{
							download(noteList.get(which - 1));
						}
					}
				}).show();
	}
	
	/** The account's notes of the book on the net, newest first; null when the service cannot be asked. */
	private List<Object> getNoteList()
	{
		// Account and book id are URL-encoded; the password is passed only in its encoded form.
		String result = new HttpClient(Config.HOST_URL + "EPubNoteList.aspx?UserID=" + Uri.encode(GlobalSetting.Account)
				+ "&sPWD=" + CipherUtility.getEncodePassword(GlobalSetting.PassWord)
				+ "&BookID=" + Uri.encode(EPubGlobalValue.bookData.getBookNetID())).getResult();
		try
		{
			StringXMLParser parser = new StringXMLParser(activity);
			// A null result throws here too, so every failure ends in the catch and returns null.
			SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(result.getBytes("UTF-8")), parser);
			return parser.getNoteList();
		}
		catch (Exception e)
		{
			DebugMessage.errorLog(TAG, "getNoteList", "Exception: " + e.toString());
			return null;
		}
	}
	
	/** DownLoader fetches the note file into the book folder, puts its notes in place and shows the book again. */
	private void download(Object note)
	{
		// Points Config's target directory at this book's folder before DownLoader saves the file.
		Config.setTargetDirectoryPath(EPubReader.ePubBookProperty.getBookFolderPath());
		new DownLoader(activity, ((HashMap<?, ?>) note).get("path").toString()).downloadSaveFileToSDCardByBook();
	}
}
