/*
 * Exits the book and saves its notes as XML, either to a file in the book folder or as an upload
 * to the library's service. Both ways of saving go through writeNote. writeNote picks the note
 * dictionary by EPubGlobalValue.fullScreenType: 0 uses the reflowable controller and any other
 * value uses the fixed-layout one. A cloud save first writes a cache file, then posts it on a new
 * thread and shows its result back on the UI thread. The context must be an Activity, since exit
 * and saveNoteAtCloud cast it to one.
 */
package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.EnAndDecryption.CipherUtility;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Web.HttpClient;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.ToastMsg;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Exits the book and saves its notes, on the device or on the net.
 */
public class EPubController
{
	private static final String TAG = "EPubController";
	public ProgressDialog progressDialog;
	private Context context;
	
	public EPubController(Context context)
	{
		this.context = context;
	}
	
	/** Asks whether to leave the book; with notes in it, whether to save them first. */
	public void exitBook()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setNegativeButton(Utility.getString("cancelMsg", "取消"), null);
		DialogInterface.OnClickListener exit = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				exit();
			}
		};
		// hasNote looks at both layouts' dictionaries, so notes of either kind lead to the save
		// question.
		if (!hasNote())
		{
			builder.setMessage(Utility.getString("suretoleave", "是否離開"));
			builder.setPositiveButton(Utility.getString("okMsg", "確定"), exit);
		}
		else
		{
			builder.setMessage(Utility.getString("saveCheckWithExit", "是否儲存註記"));
			// The neutral button leaves without saving. The positive button saves only to the
			// device, never to the cloud.
			builder.setNeutralButton(Utility.getString("exit", "離開"), exit);
			builder.setPositiveButton(Utility.getString("saveAndExit", "儲存並離開"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// With false no toast is shown, because the activity finishes right after, so
					// a failed save goes unreported here.
					saveNoteAtLocal(false);
					exit();
				}
			});
		}
		builder.show();
	}
	
	/** Whether a page has a note (a page seen gets an empty list). */
	private static boolean hasNote()
	{
		// The reflowable lists are copied into a new list before the fixed-layout ones are added,
		// so neither dictionary is changed. A dictionary like {"a.xhtml": []} gives false, because
		// an empty list counts as no note.
		List<List<HashMap<String, Object>>> pages = new ArrayList<List<HashMap<String, Object>>>(EPubReader.reFlowableNoteController.noteDictionary.values());
		pages.addAll(EPubReader.fixedLayoutNoteController.noteDictionary.values());
		for (List<HashMap<String, Object>> notes : pages)
		{
			if (!notes.isEmpty())
			{
				return true;
			}
		}
		return false;
	}
	
	/** Back to the bookcase. */
	private void exit()
	{
		Activity activity = (Activity) context;
		Intent intent = new Intent();
		intent.setClass(activity, FliperBookCase.class);
		// Starts the bookcase, gives the caller RESULT_CANCELED, then finishes. The slide
		// animation set after finish replaces the default transition.
		activity.startActivity(intent);
		activity.setResult(Activity.RESULT_CANCELED, new Intent());
		activity.finish();
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	/** Saves the notes of the book in its folder, where ContentController.loadLocalNote reads them. */
	public void saveNoteAtLocal(boolean showMessage)
	{
		// The file name is appended straight to the folder path, the same way loadLocalNote builds
		// it, so both reach the same file.
		boolean saved = writeNote(new File(EPubReader.ePubBookProperty.getBookFolderPath() + ContentController.LOCAL_NOTE_FILE_NAME));
		if (showMessage)
		{
			new ToastMsg(context, saved ? Utility.getString("saveSuccess", "儲存成功") : Utility.getString("saveFail", "儲存失敗"));
		}
	}
	
	/**
	 * Uploads the notes of the book, on a thread of its own, to the library's service
	 * (EPubNoteUpload.aspx) as the signed-in account's newest notes of the book; the service
	 * answers "1" when it keeps them.
	 */
	public void saveNoteAtCloud(final boolean showMessage)
	{
		// The same cache file is overwritten on each upload.
		final File file = new File(context.getCacheDir(), "EPubNoteUpload.xml");
		// If writing fails, the failure is reported on the calling thread and no thread is
		// started.
		if (!writeNote(file))
		{
			reportUpload(showMessage, false);
			return;
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("UserID", GlobalSetting.Account);
				params.put("sPWD", CipherUtility.getEncodePassword(GlobalSetting.PassWord));
				params.put("BookID", EPubGlobalValue.bookData.getBookNetID());
				params.put("Device", Build.MODEL);
				HttpClient httpClient = new HttpClient(Config.HOST_URL + "EPubNoteUpload.aspx");
				httpClient.setPost(params, "NoteFile", file, "text/xml");
				// Any answer other than exactly "1", null included, counts as a failed upload;
				// equals on the literal cannot throw on null.
				final boolean uploaded = "1".equals(httpClient.getResult());
				((Activity) context).runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						reportUpload(showMessage, uploaded);
					}
				});
			}
		}).start();
	}
	
	private void reportUpload(boolean showMessage, boolean uploaded)
	{
		if (showMessage)
		{
			new ToastMsg(context, uploaded ? Utility.getString("uploadSuccess", "上傳成功") : Utility.getString("uploadFail", "上傳失敗"));
		}
	}
	
	/** Writes the notes of the book's layout to file; false when that fails. */
	private static boolean writeNote(File file)
	{
		try
		{
			// Only the current layout's dictionary is written. The other dictionary's notes do not
			// reach the file.
			if (EPubGlobalValue.fullScreenType == 0)
			{
				writeReFlowableNote(EPubReader.reFlowableNoteController.noteDictionary, file.getPath());
			}
			else
			{
				writeFixedLayoutNote(EPubReader.fixedLayoutNoteController.noteDictionary, file.getPath());
			}
			// Only an IOException becomes false; any other exception from the writers reaches the
			// caller.
			return true;
		}
		catch (IOException e)
		{
			DebugMessage.errorLog(TAG, "writeNote", "IOException: " + e.toString());
			return false;
		}
	}
	
	/** Writes the notes of a reflowable book (page href to records) in the form ReFlowableNoteXmlParser reads. */
	public static void writeReFlowableNote(HashMap<String, List<HashMap<String, Object>>> noteDictionary, String filePath) throws IOException
	{
		// try-with-resources closes the stream even when writing fails. An existing file is
		// truncated on open.
		try (OutputStream out = new FileOutputStream(filePath))
		{
			XmlSerializer serializer = startXml(out, "EPubNote");
			// Pages come out in HashMap iteration order, which follows no set order.
			for (String href : noteDictionary.keySet())
			{
				serializer.startTag("", "Page");
				serializer.attribute("", "Href", href);
				for (HashMap<String, Object> note : noteDictionary.get(href))
				{
					serializer.startTag("", "Note");
					for (String key : note.keySet())
					{
						// Each entry becomes an attribute named by its key, with the value's
						// toString text.
						serializer.attribute("", key, note.get(key).toString());
					}
					serializer.endTag("", "Note");
				}
				serializer.endTag("", "Page");
			}
			serializer.endTag("", "EPubNote");
			serializer.endDocument();
		}
	}
	
	/**
	 * Writes the notes of a fixed-layout book (page index to drawn objects) in the paged reader's
	 * note format, which FixedLayoutNoteXmlParser reads: "Points" (int[] of x, y pairs) and
	 * "StickyDraw.IntegerPathList" (List of int[]) become point elements, every other entry an
	 * attribute.
	 */
	@SuppressWarnings("unchecked")
	public static void writeFixedLayoutNote(HashMap<String, List<HashMap<String, Object>>> noteDictionary, String filePath) throws IOException
	{
		try (OutputStream out = new FileOutputStream(filePath))
		{
			XmlSerializer serializer = startXml(out, "ProcedureSliceList");
			for (String page : noteDictionary.keySet())
			{
				serializer.startTag("", "ProcedureSlice");
				// The page key is written as the slice's page attribute.
				serializer.attribute("", "page", page);
				serializer.startTag("", "UserCreateObjectList");
				for (HashMap<String, Object> object : noteDictionary.get(page))
				{
					serializer.startTag("", "UserCreateObject");
					for (String key : object.keySet())
					{
						// These two keys hold arrays, so they are written below as child elements
						// rather than as attributes.
						if (!key.equals("Points") && !key.equals("StickyDraw.IntegerPathList"))
						{
							serializer.attribute("", key, object.get(key).toString());
						}
					}
					if (object.containsKey("Points"))
					{
						serializer.startTag("", "Points");
						// The Points value must be an int[], or this cast throws.
						writePoints(serializer, (int[]) object.get("Points"));
						serializer.endTag("", "Points");
					}
					if (object.containsKey("StickyDraw.IntegerPathList"))
					{
						serializer.startTag("", "StickyDraw.IntegerPathList");
						// Each int[] in the list becomes its own IntegerPath element of points.
						for (int[] path : (List<int[]>) object.get("StickyDraw.IntegerPathList"))
						{
							serializer.startTag("", "IntegerPath");
							writePoints(serializer, path);
							serializer.endTag("", "IntegerPath");
						}
						serializer.endTag("", "StickyDraw.IntegerPathList");
					}
					serializer.endTag("", "UserCreateObject");
				}
				serializer.endTag("", "UserCreateObjectList");
				serializer.endTag("", "ProcedureSlice");
			}
			serializer.endTag("", "ProcedureSliceList");
			serializer.endDocument();
		}
	}
	
	private static XmlSerializer startXml(OutputStream out, String rootTag) throws IOException
	{
		// The serializer returns with the root tag open, so each caller must end that tag and call
		// endDocument.
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out, "UTF-8");
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", rootTag);
		return serializer;
	}
	
	private static void writePoints(XmlSerializer serializer, int[] points) throws IOException
	{
		// Points are read as x, y pairs, and a trailing odd value is dropped. For example, {3, 4,
		// 5} gives one Point with X=3 and Y=4. An empty array writes nothing.
		for (int i = 0; i + 1 < points.length; i += 2)
		{
			serializer.startTag("", "Point");
			serializer.attribute("", "X", String.valueOf(points[i]));
			serializer.attribute("", "Y", String.valueOf(points[i + 1]));
			serializer.endTag("", "Point");
		}
	}
}
