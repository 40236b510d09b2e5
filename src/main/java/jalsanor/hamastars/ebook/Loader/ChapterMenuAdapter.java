package jalsanor.hamastars.ebook.Loader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Rows of the chapter list; each row's tag is the page it jumps to.
 */
public class ChapterMenuAdapter extends BaseAdapter {

	public ChapterMenuAdapter(Context context) {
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
