package jalsanor.hamastars.ebook.EPubReader;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;
import jalsanor.hamastars.ebook.utility.DebugMessage;

/**
 * Reads a page of the book to find its layout (reflowable or fixed) and its content size.
 */
public class EPubHtmlParser
{
	private static final String TAG = "EPubHtmlParser";
	/**
	 * Either quote style; other attributes may come before or after name.
	 */
	private static final Pattern VIEWPORT = Pattern.compile("<meta\\s[^>]*name\\s*=\\s*[\"']viewport[\"'][^>]*>", Pattern.CASE_INSENSITIVE);
	
	/** Cleared when the reader closes, to stop a read still running. */
	public volatile boolean run;
	
	public EPubHtmlParser(Context context)
	{
		run = true;
	}
	
	/**
	 * In a fixed-layout book, sets fullScreenType to 1 and the loader's content size to the
	 * width and height of the page's viewport meta tag. A reflowable book is left at 0.
	 */
	public void parseHtml(String url, EPubContentLoader contentLoader)
	{
		if (!EPubReader.ePubBookProperty.isFixedLayout)
		{
			return;
		}
		
		StringBuilder head = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(url.replaceFirst("^file://", "")), "UTF-8")))
		{
			String line;
			// Reads only up to the line with </head>, and stops between lines once run is cleared.
			while (run && (line = reader.readLine()) != null)
			{
				head.append(line).append('\n');
				if (line.contains("</head>"))
				{
					break;
				}
			}
		}
		catch (Exception e)
		{
			DebugMessage.errorLog(TAG, "parseHtml", "Exception: " + e.toString());
			// On failure, the layout and sizes are left as they were.
			return;
		}
		
		Matcher viewport = VIEWPORT.matcher(head);
		// A fixed-layout page without a viewport tag leaves fullScreenType and the sizes
		// unchanged.
		if (viewport.find())
		{
			contentLoader.webViewContentWidth = viewportValue(viewport.group(), "width");
			contentLoader.webViewContentHeight = viewportValue(viewport.group(), "height");
			EPubGlobalValue.fullScreenType = 1;
		}
	}
	
	private static int viewportValue(String metaTag, String name)
	{
		// For example, "width=1024, height=768" gives 1024 and 768. A missing or non-numeric value
		// such as device-width gives 0.
		Matcher matcher = Pattern.compile(name + "\\s*=\\s*(\\d+)").matcher(metaTag);
		return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
	}
}
