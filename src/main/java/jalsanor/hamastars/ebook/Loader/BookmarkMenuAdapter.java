package jalsanor.hamastars.ebook.Loader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import jalsanor.hamastars.ebook.Main;

/**
 * Thumbnails of the bookmarked pages only (the bookmark tab of the page-jump panel), in page order;
 * a tap on one shows its page. The cells are those of the thumbnail row (SingleRowMenuAdapter).
 */
public class BookmarkMenuAdapter extends SingleRowMenuAdapter {

	public BookmarkMenuAdapter(Context context, HashMap<String, String> thumbnail, HashMap<String, View> thumbnailView) {
		super(context, thumbnail, thumbnailView);
	}

	@Override
	public int getCount() {
		return Main.bookSettingController.getBookMarkPageCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position counts bookmarks, and page is the book page it maps to; the parent's cell is
		// built for that page.
		final int page = Main.bookSettingController.getBookMarkIndexPage(position);
		View cell = super.getView(page, convertView, parent);
		// Set on every call because a recycled cell may still hold another page's listener.
		cell.setOnClickListener(v -> Main.controller.jumpPage(page));
		return cell;
	}
}
