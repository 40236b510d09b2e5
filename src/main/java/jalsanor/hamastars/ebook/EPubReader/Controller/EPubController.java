package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Exits the book and saves its notes.
 */
public class EPubController
{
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
		if (!hasNote())
		{
			builder.setMessage(Utility.getString("suretoleave", "是否離開"));
			builder.setPositiveButton(Utility.getString("okMsg", "確定"), exit);
		}
		else
		{
			builder.setMessage(Utility.getString("saveCheckWithExit", "是否儲存註記"));
			builder.setNeutralButton(Utility.getString("exit", "離開"), exit);
			builder.setPositiveButton(Utility.getString("saveAndExit", "儲存並離開"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					saveNoteAtLocal(false);
					exit();
				}
			});
		}
		builder.show();
	}
	
	private static boolean hasNote()
	{
		for (List<HashMap<String, Object>> notes : EPubReader.reFlowableNoteController.noteDictionary.values())
		{
			if (!notes.isEmpty())
			{
				return true;
			}
		}
		return !EPubReader.fixedLayoutNoteController.noteDictionary.isEmpty();
	}
	
	/** Back to the bookcase. */
	private void exit()
	{
		Activity activity = (Activity) context;
		Intent intent = new Intent();
		intent.setClass(activity, FliperBookCase.class);
		activity.startActivity(intent);
		activity.setResult(Activity.RESULT_CANCELED, new Intent());
		activity.finish();
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	public void saveNoteAtLocal(boolean showMessage)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void saveNoteAtCloud(boolean showMessage)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	/** Writes the notes of a reflowable book (page href to records) in the form ReFlowableNoteXmlParser reads. */
	public static void writeReFlowableNote(HashMap<String, List<HashMap<String, Object>>> noteDictionary, String filePath) throws IOException
	{
		try (OutputStream out = new FileOutputStream(filePath))
		{
			XmlSerializer serializer = startXml(out, "EPubNote");
			for (String href : noteDictionary.keySet())
			{
				serializer.startTag("", "Page");
				serializer.attribute("", "Href", href);
				for (HashMap<String, Object> note : noteDictionary.get(href))
				{
					serializer.startTag("", "Note");
					for (String key : note.keySet())
					{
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
				serializer.attribute("", "page", page);
				serializer.startTag("", "UserCreateObjectList");
				for (HashMap<String, Object> object : noteDictionary.get(page))
				{
					serializer.startTag("", "UserCreateObject");
					for (String key : object.keySet())
					{
						if (!key.equals("Points") && !key.equals("StickyDraw.IntegerPathList"))
						{
							serializer.attribute("", key, object.get(key).toString());
						}
					}
					if (object.containsKey("Points"))
					{
						serializer.startTag("", "Points");
						writePoints(serializer, (int[]) object.get("Points"));
						serializer.endTag("", "Points");
					}
					if (object.containsKey("StickyDraw.IntegerPathList"))
					{
						serializer.startTag("", "StickyDraw.IntegerPathList");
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
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out, "UTF-8");
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", rootTag);
		return serializer;
	}
	
	private static void writePoints(XmlSerializer serializer, int[] points) throws IOException
	{
		for (int i = 0; i + 1 < points.length; i += 2)
		{
			serializer.startTag("", "Point");
			serializer.attribute("", "X", String.valueOf(points[i]));
			serializer.attribute("", "Y", String.valueOf(points[i + 1]));
			serializer.endTag("", "Point");
		}
	}
}
