package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;
import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.EPubReader.View.HighlightNoteView;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.FileOperation;

/**
 * Runs the JavaScript of the pages: highlights, search marks and the selected text. The page
 * script and the reader's style sheet are the assets epub/reader.js and epub/reader.css; the
 * script's results come back through EPubContentLoader.JavascriptBridge to the methods below.
 */
public class JavascriptController
{
	private static final String TAG = "JavascriptController";
	private Context context;
	private String script, css;
	
	public JavascriptController(Context context)
	{
		this.context = context;
		script = readAsset("epub/reader.js");
		css = readAsset("epub/reader.css");
	}
	
	private String readAsset(String path)
	{
		try
		{
			// Assets are read as UTF-8.
			return new String(FileOperation.getBytesFromInputStream(context.getAssets().open(path)), "UTF-8");
		}
		catch (Exception e)
		{
			DebugMessage.errorLog(TAG, "readAsset", path + " " + e);
			// A missing or unreadable asset is logged only, and its text is left empty.
			return "";
		}
	}
	
	private void evaluate(WebView webView, String javascript)
	{
		// There is no callback here: results come back only through the JavascriptBridge.
		webView.evaluateJavascript(javascript, null);
	}
	
	/**
	 * Runs the page script in a page that has loaded: the reader's style, the columns of a
	 * reflowable page (their count comes back through onPageCount), the page's highlights, and
	 * taps on links and highlights.
	 */
	public void setupPage(WebView webView, int pageIndex, List<HashMap<String, Object>> highlights)
	{
		// The whole script is sent again with every page setup. The css is quoted as a JavaScript
		// string. Null highlights become an empty array. The last argument is true only for the
		// reflowable layout.
		evaluate(webView, script + "\nEPub.setup(" + pageIndex + ", " + JSONObject.quote(css) + ", " + EPubGlobalValue.webViewModifiedHeight + ", "
				+ new JSONArray(highlights != null ? highlights : new ArrayList<HashMap<String, Object>>()) + ", " + (EPubGlobalValue.fullScreenType == 0) + ");");
	}
	
	/** Asks for the column of the element with this id (onAnchorColumn). */
	public void goToAnchor(WebView webView, String id)
	{
		// JSONObject.quote escapes the id, so any id becomes a valid JavaScript string.
		evaluate(webView, "EPub.goToAnchor(" + JSONObject.quote(id) + ");");
	}
	
	/** Marks the keyword in the page and asks for the column of its place numbered matchNumber (onAnchorColumn). */
	public void markKeyword(WebView webView, String keyword, int matchNumber)
	{
		evaluate(webView, "EPub.markKeyword(" + JSONObject.quote(keyword) + ", " + matchNumber + ");");
	}
	
	public void highlightSelectionText()
	{
		// A new highlight's id is "hl_" plus the current milliseconds. It acts on the current
		// content of the loader touched last.
		evaluate(EPubGlobalValue.currentTouchedContentLoader.currentContent, "EPub.highlightSelection(" + JSONObject.quote("hl_" + System.currentTimeMillis()) + ");");
	}
	
	public void copyText()
	{
		evaluate(EPubGlobalValue.currentTouchedContentLoader.currentContent, "EPub.copySelection();");
	}
	
	public void removeSearchKeywordMark(WebView webView)
	{
		evaluate(webView, "EPub.removeKeywordMarks();");
	}
	
	/** Colours every segment of the highlight. */
	public void changeHighlightColor(WebView webView, String noteID, String segmentNumber, String color)
	{
		evaluate(webView, "EPub.setHighlightColor(" + JSONObject.quote(noteID) + ", " + JSONObject.quote(color) + ");");
	}
	
	/** Takes every segment of the highlight out of the page. */
	public void deleteHighlight(WebView webView, String noteID, String segmentNumber)
	{
		evaluate(webView, "EPub.removeHighlight(" + JSONObject.quote(noteID) + ");");
	}
	
	/** The page script has highlighted the selection: a new record for the page, without note text. */
	public void addHighlight(int pageIndex, String id, int segmentCount, String text, int start, int end)
	{
		HashMap<String, Object> record = new HashMap<String, Object>();
		record.put("Identifier", id);
		record.put("NoteText", "");
		record.put("Text", text);
		record.put("SegmentCount", segmentCount);
		record.put("Start", start);
		record.put("End", end);
		// Records are grouped by the page's href path. NoteText stays empty until a note is
		// written.
		EPubReader.reFlowableNoteController.getDictionaryListOfFilePage(EPubContentLoader.getHrefPath(pageIndex)).add(record);
	}
	
	/** A highlight was tapped: its note opens. */
	public void showHighlightNote(EPubContentLoader loader, String id, String segmentNumber)
	{
		// Later calls that use currentTouchedContentLoader act on the page of this highlight.
		EPubGlobalValue.currentTouchedContentLoader = loader;
		if (EPubReader.ePubBookContent.highlightNoteView == null)
		{
			// One HighlightNoteView is made, on the first tap, and kept in the base layout.
			EPubReader.ePubBookContent.highlightNoteView = new HighlightNoteView(context);
			EPubReader.baseLayout.addView(EPubReader.ePubBookContent.highlightNoteView);
		}
		EPubReader.ePubBookContent.highlightNoteView.show(id, segmentNumber);
	}
	
	public void copyToClipboard(String text)
	{
		((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("EPub", text));
	}
}
