package jalsanor.hamastars.ebook.Loader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;

/**
 * Thumbnails of the bookmarked pages only (the bookmark tab of the page-jump panel).
 */
public class BookmarkMenuAdapter extends BaseAdapter {

	public int width;
	public int gap;

	public BookmarkMenuAdapter(Context context, HashMap<String, String> thumbnail, HashMap<String, View> thumbnailView) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public int getCount() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public Object getItem(int position) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public long getItemId(int position) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		throw new UnsupportedOperationException("not written yet");
	}
}
