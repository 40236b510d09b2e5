package jalsanor.hamastars.ebook.Loader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Rows of the chapter list; each row's tag is the page it jumps to. The chapters are the book's
 * outline (bookmark.dat, Main.controller.pdfbookMarkList: a title, and its page as DestinationPage
 * counted from 1 or as Index from 0, else its first section's), each chapter followed by its
 * sections, indented; a book without an outline lists its pages.
 */
public class ChapterMenuAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> titles = new ArrayList<String>();
	private final List<Integer> pages = new ArrayList<Integer>();

	public ChapterMenuAdapter(Context context) {
		this.context = context;
		// A null list gives one row per page; an empty outline gives no rows.
		if (Main.controller.pdfbookMarkList != null) {
			for (Object chapter : Main.controller.pdfbookMarkList) {
				add((HashMap<?, ?>) chapter, "");
			}
		} else {
			for (int page = 0; page < Main.controller.SliceCount; page++) {
				// Titles count from 1 and pages from 0, so the row "page 3" jumps to index 2.
				titles.add(Utility.getString("page", "頁") + " " + (page + 1));
				pages.add(page);
			}
		}
	}

	private void add(HashMap<?, ?> chapter, String indent) {
		// Depth-first: each chapter precedes its sections, and each nesting level adds four
		// spaces.
		titles.add(indent + chapter.get("Title"));
		pages.add(page(chapter));
		for (Object section : (List<?>) chapter.get("SubChapterkList")) {
			add((HashMap<?, ?>) section, indent + "    ");
		}
	}

	/** A chapter that names no page begins on its first section's page. */
	private static int page(HashMap<?, ?> chapter) {
		if (chapter.containsKey("DestinationPage")) {
			// DestinationPage counts from 1: 5 becomes index 4.
			return Integer.parseInt(chapter.get("DestinationPage").toString()) - 1;
		}
		if (chapter.containsKey("Index")) {
			// Index already counts from 0 and is used as it is.
			return Integer.parseInt(chapter.get("Index").toString());
		}
		List<?> sections = (List<?>) chapter.get("SubChapterkList");
		// Follows first sections down to one that names a page; a chapter with neither falls to
		// page 0.
		return sections.isEmpty() ? 0 : page((HashMap<?, ?>) sections.get(0));
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on each call, so convertView is never reused.
		TextView row = new TextView(context);
		// Scales with the screen density: at a ratio of 2.0 the padding is 20 pixels.
		int padding = (int) (10 * CheckDeviceLayout.scaledRatioByDpi());
		row.setPadding(padding, padding, padding, padding);
		row.setTextSize(20);
		row.setTextColor(Color.WHITE);
		row.setText(titles.get(position));
		// The tag is the 0-based page as a String, which the reader parses back.
		row.setTag(String.valueOf(pages.get(position)));
		return row;
	}
}
