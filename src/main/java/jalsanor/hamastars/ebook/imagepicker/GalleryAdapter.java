package jalsanor.hamastars.ebook.imagepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The picker's grid of pictures. In multiple pick it keeps the selection in the order the user
 * chose, up to a maximum.
 */
public class GalleryAdapter extends BaseAdapter {

	public GalleryAdapter(Context context, ImageLoader imageLoader) {
		super();
		throw new UnsupportedOperationException("not written yet");
	}

	public void setMultiplePick(boolean isMultiplePick) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setMaxSelectionNumber(int maxSelectionNumber) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ArrayList<CustomGallery> getSortSelected() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addAll(ArrayList<CustomGallery> files) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Returns false, and changes nothing, when selecting would pass the maximum.
	 */
	public boolean changeSelection(int position) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void changeSort(int from, int to) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public int getCount() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public CustomGallery getItem(int position) {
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
