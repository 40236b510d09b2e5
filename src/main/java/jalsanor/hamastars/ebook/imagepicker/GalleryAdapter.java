package jalsanor.hamastars.ebook.imagepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;

/**
 * The picker's grid of pictures. In multiple pick it keeps the selection in the order the user
 * chose, up to a maximum, and marks the selected cells.
 */
public class GalleryAdapter extends BaseAdapter {

	/** Height of a cell before the dpi scaling; the grid's columns give the width. */
	private static final int CELL_HEIGHT = 150;
	/** The mark over a selected cell: translucent blue. */
	private static final int SELECTED_MARK = 0x6633B5E5;

	private final Context context;
	private final ImageLoader imageLoader;
	private ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
	private final ArrayList<CustomGallery> sortSelected = new ArrayList<CustomGallery>();
	private boolean isMultiplePick;
	/**
	 * Selection is unlimited until setMaxSelectionNumber is called.
	 */
	private int maxSelectionNumber = Integer.MAX_VALUE;

	public GalleryAdapter(Context context, ImageLoader imageLoader) {
		super();
		this.context = context;
		this.imageLoader = imageLoader;
	}

	public void setMultiplePick(boolean isMultiplePick) {
		this.isMultiplePick = isMultiplePick;
	}

	public void setMaxSelectionNumber(int maxSelectionNumber) {
		this.maxSelectionNumber = maxSelectionNumber;
	}

	/** The selection in the order the user arranged it. */
	public ArrayList<CustomGallery> getSortSelected() {
		// This is the adapter's own list, so changes made by the caller change the selection.
		return sortSelected;
	}

	public void addAll(ArrayList<CustomGallery> files) {
		// The list is replaced, not added to. sortSelected is not cleared, so pictures picked from
		// the old list stay in the selection.
		data = files;
		notifyDataSetChanged();
	}

	/**
	 * Selects the picture at the end of the selection, or takes it out of the selection. Returns
	 * false, and changes nothing, when selecting would pass the maximum.
	 */
	public boolean changeSelection(int position) {
		CustomGallery picture = data.get(position);
		if (picture.isSeleted) {
			// CustomGallery has no equals, so this removes the same object, not another picture
			// with the same path.
			sortSelected.remove(picture);
		} else if (sortSelected.size() < maxSelectionNumber) {
			sortSelected.add(picture);
		} else {
			return false;
		}
		// Flipped only after the list has changed, so the flag and the list always agree here.
		picture.isSeleted = !picture.isSeleted;
		notifyDataSetChanged();
		return true;
	}

	public void changeSort(int from, int to) {
		// This swaps and does not move: from 0 to 2 on [A, B, C] gives [C, B, A]. An index out of
		// range throws IndexOutOfBoundsException.
		Collections.swap(sortSelected, from, to);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CustomGallery getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** A cell: the picture's thumbnail, under the selected mark in multiple pick. */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView comes from this adapter, so it is a FrameLayout with the thumbnail at child
		// 0 and the mark at child 1.
		FrameLayout cell = (FrameLayout) convertView;
		if (cell == null) {
			cell = new FrameLayout(context);
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) (CELL_HEIGHT * CheckDeviceLayout.scaledRatioByDpi())));
			ImageView thumbnail = new ImageView(context);
			thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(thumbnail, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			View mark = new View(context);
			mark.setBackgroundColor(SELECTED_MARK);
			cell.addView(mark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		CustomGallery picture = data.get(position);
		imageLoader.displayImage("file://" + picture.sdcardPath, (ImageView) cell.getChildAt(0));
		// Outside multiple pick the mark stays hidden, even for a picture flagged as selected.
		cell.getChildAt(1).setVisibility(isMultiplePick && picture.isSeleted ? View.VISIBLE : View.GONE);
		return cell;
	}
}
