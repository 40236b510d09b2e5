package jalsanor.hamastars.ebook.EPubReader.View;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;
import jalsanor.hamastars.ebook.EPubReader.Database.EPubBookSearchData;
import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Panel over the book with the table of contents, the bookmarks, the notes and the search (the
 * search row TextSearchView and its results), one at a time under a row of tabs. A tap on an
 * entry shows its place in the book and puts the panel away.
 */
public class EPubTableOfContent extends FrameLayout
{
	public static final int CONTENTS = 0, BOOKMARKS = 1, NOTES = 2, SEARCH = 3;
	private Context context;
	private float ratio;
	/**
	 * Five tabs: one for each constant, then a last one that closes the panel.
	 */
	private TextView[] tabs = new TextView[5];
	private TextSearchView textSearchView;
	private LinearLayout list;
	
	public EPubTableOfContent(Context context)
	{
		super(context);
		this.context = context;
		ratio = CheckDeviceLayout.scaledRatioByDpi();
		setBackgroundColor(Color.WHITE);
		// The book under the panel gets none of its touches.
		setClickable(true);
		
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout tabBar = new LinearLayout(context);
		tabBar.setBackgroundColor(Color.DKGRAY);
		layout.addView(tabBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		String[] names = { Utility.getString("toc", "目錄"), Utility.getString("bookmark", "書籤"), Utility.getString("note", "筆記"),
				Utility.getString("searchMsg", "搜尋"), Utility.getString("closeMsg", "關閉") };
		for (int i = 0; i < tabs.length; i++)
		{
			final int tab = i;
			tabs[i] = row(names[i], 0, new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The last tab closes the panel. The other indexes equal CONTENTS to SEARCH.
					if (tab == tabs.length - 1)
					{
						hide();
					}
					else
					{
						show(tab);
					}
				}
			});
			// Width 0 with weight 1 shares the bar equally among the tabs.
			tabBar.addView(tabs[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		
		textSearchView = new TextSearchView(context);
		layout.addView(textSearchView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * ratio)));
		ScrollView scrollView = new ScrollView(context);
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(list);
		// Height 0 with weight 1: the list takes the height left under the tabs and the search
		// row.
		layout.addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		setSize();
	}
	
	/** An entry of a list: its text, indented by level. */
	private TextView row(String text, int level, OnClickListener listener)
	{
		TextView row = new TextView(context);
		row.setText(text);
		row.setTextSize(18);
		row.setTextColor(Color.BLACK);
		// Each level indents 20 more than the base 10. Level 2 pads 50, times the density ratio.
		row.setPadding((int) ((10 + 20 * level) * ratio), (int) (10 * ratio), (int) (10 * ratio), (int) (10 * ratio));
		row.setOnClickListener(listener);
		return row;
	}
	
	/** Shows the panel at a tab (CONTENTS, BOOKMARKS, NOTES or SEARCH) with its entries. */
	public void show(int tab)
	{
		setVisibility(VISIBLE);
		// The panel comes to the front on every show, so it sits above views added after it.
		bringToFront();
		for (int i = 0; i < tabs.length; i++)
		{
			tabs[i].setBackgroundColor(i == tab ? Color.WHITE : Color.DKGRAY);
			tabs[i].setTextColor(i == tab ? Color.BLACK : Color.WHITE);
		}
		textSearchView.setVisibility(tab == SEARCH ? VISIBLE : GONE);
		// The list is rebuilt on every show, so it shows the records as they are now.
		list.removeAllViews();
		if (tab == CONTENTS && EPubReader.ePubBookProperty.tocResult != null)
		{
			for (final HashMap<String, Object> entry : EPubReader.ePubBookProperty.tocResult)
			{
				list.addView(row(entry.get("Title").toString(), (Integer) entry.get("Level"), new OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						EPubGlobalValue.firstWebView.jumpPageType = EPubReader.JumpPageType.normal;
						jump(entry.get("Href").toString());
					}
				}));
			}
		}
		else if (tab == BOOKMARKS || tab == NOTES)
		{
			// Bookmarks and notes are listed page by page in book order, each page's in record
			// order.
			for (int page = 0; page < EPubReader.ePubBookProperty.getPageUrlList().size(); page++)
			{
				for (HashMap<String, Object> record : EPubNoteView.pageRecords(page))
				{
					if (tab == BOOKMARKS && "Bookmark".equals(record.get("Type")))
					{
						// A bookmark is reached by its stored position, with no anchor.
						addPlace(record.get("Title").toString(), page, null, EPubNoteView.position(record));
					}
					else if (tab == NOTES && record.containsKey("Text"))
					{
						String noteText = record.containsKey("NoteText") ? record.get("NoteText").toString() : "";
						// A non-empty NoteText goes on a second line.
						addPlace(record.get("Text") + (noteText.equals("") ? "" : "\n" + noteText), page,
								EPubGlobalValue.fullScreenType == 0 ? record.get("Identifier").toString() : null, -1);
					}
				}
			}
		}
	}
	
	/** An entry that shows page of the book at the element with id anchor, or at a part of its columns. */
	private void addPlace(String text, final int page, final String anchor, final float fraction)
	{
		list.addView(row(text, 0, new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				EPubContentLoader first = EPubGlobalValue.firstWebView;
				first.jumpPageType = EPubReader.JumpPageType.normal;
				first.anchor = anchor;
				// Every target field is set on each tap, so values from an earlier jump do not
				// carry over.
				first.targetColumn = 1;
				first.targetFraction = fraction;
				EPubReader.loadingPageController.showPage(first, page);
				hide();
			}
		}));
	}
	
	/** Shows the page of the book at path (with its #fragment, if any). */
	private void jump(String path)
	{
		// Table of contents and search result paths are absolute file paths, made into file URLs
		// here.
		EPubReader.loadingPageController.startJumpPage(EPubGlobalValue.firstWebView, "file://" + path, EPubGlobalValue.scrollXOffset);
		hide();
	}
	
	public void hide()
	{
		setVisibility(GONE);
	}
	
	public void setSize()
	{
		textSearchView.setSize();
	}
	
	public void release()
	{
		textSearchView.release();
		removeAllViews();
		EPubReader.baseLayout.removeView(this);
	}
	
	/** The places of the keyword in the book, found by TextSearchView; a tap shows the place with the keyword marked. */
	public void showSearchResult(List<EPubBookSearchData> searchResult, final String keyword)
	{
		// show(SEARCH) clears the list first, so the results replace any earlier ones.
		show(SEARCH);
		for (final EPubBookSearchData result : searchResult)
		{
			list.addView(row(result.text, 0, new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					EPubContentLoader first = EPubGlobalValue.firstWebView;
					// The keyword and its match number are passed on with the jump.
					first.jumpPageType = EPubReader.JumpPageType.search;
					first.searchKeyword = keyword;
					first.searchMatchNumber = result.matchNumber;
					jump(result.filePath);
				}
			}));
		}
		if (searchResult.isEmpty())
		{
			// This row has no listener; it only holds the message.
			list.addView(row(Utility.getString("searchNotFound", "查無資料"), 0, null));
		}
	}
}
