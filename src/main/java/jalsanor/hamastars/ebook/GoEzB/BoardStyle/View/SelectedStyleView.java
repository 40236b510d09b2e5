/*
 * Shows one chosen style as a tile: its picture fills the frame and three small buttons sit over
 * its corners. The buttons reorder or remove tiles in the management view's selectedStyleViewList,
 * and then rebuild the strip's GridLayout from that list. The tile's picture depends on styleType.
 * A static style loads 02.jpg and an interactive style loads its background. A styleSelection tile
 * starts with no picture until changeCollageStyle draws one. release frees the collage board and
 * the bitmap and empties the tile.
 */
package jalsanor.hamastars.ebook.GoEzB.BoardStyle.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jalsanor.hamastars.ebook.GoEzB.BoardStyle.CollageStyle.CollageStyleBoard;
import jalsanor.hamastars.ebook.GoEzB.BoardStyle.InteractiveBoardStyle;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

/**
 * A tile of the chosen-styles strip of BoardStyleManagementView, with buttons to move it left or
 * right or remove it. styleThumbnailBitmap is the picture the new page's thumbnail is made from:
 * the static style's 02.jpg, the interactive style's background, or the drawn collage places.
 */
public class SelectedStyleView extends FrameLayout {
	public int styleType;
	public int styleID;
	public int indexOfStyleChoiceViewList;
	public String thumbnailAssestsPath;
	public Bitmap styleThumbnailBitmap;

	private final BoardStyleManagementView boardStyleManagementView;
	private ImageView thumbnail;
	private CollageStyleBoard collageStyleBoard;
	private TextView moveLeftButton;
	private TextView moveRightButton;
	private TextView removeButton;

	public SelectedStyleView(Context context, int styleID, int indexOfStyleChoiceViewList, String thumbnailAssestsPath, int styleType, BoardStyleManagementView boardStyleManagementView) {
		super(context);
		this.styleID = styleID;
		this.indexOfStyleChoiceViewList = indexOfStyleChoiceViewList;
		this.thumbnailAssestsPath = thumbnailAssestsPath;
		this.styleType = styleType;
		this.boardStyleManagementView = boardStyleManagementView;
		setBackgroundColor(Color.LTGRAY);

		// styleType holds a StyleChoiceType ordinal; a styleSelection tile leaves
		// styleThumbnailBitmap null here, so the ImageView starts empty.
		if (styleType == BoardStyleManagementView.StyleChoiceType.staticStyle.ordinal()) {
			styleThumbnailBitmap = LoadAssetsImage.loadBitmap(thumbnailAssestsPath, "02.jpg");
		} else if (styleType != BoardStyleManagementView.StyleChoiceType.styleSelection.ordinal()) {
			// For example, styleID 2 loads onePlace.png as RGB_565.
			styleThumbnailBitmap = LoadAssetsImage.loadBitmap(InteractiveBoardStyle.getSelf().styleInfo.get(styleID).backgroundFile, Bitmap.Config.RGB_565);
		}
		thumbnail = new ImageView(context);
		thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
		thumbnail.setImageBitmap(styleThumbnailBitmap);
		// The ImageView is added first, at child index 0, so the buttons added after it draw on
		// top.
		addView(thumbnail, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		moveLeftButton = orderButton("〈", Gravity.LEFT | Gravity.BOTTOM);
		moveRightButton = orderButton("〉", Gravity.RIGHT | Gravity.BOTTOM);
		removeButton = orderButton("X", Gravity.RIGHT | Gravity.TOP);
		moveLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				move(-1);
			}
		});
		moveRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				move(1);
			}
		});
		removeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				remove();
			}
		});
	}

	private TextView orderButton(String text, int gravity) {
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(Color.DKGRAY);
		button.setGravity(Gravity.CENTER);
		addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
		return button;
	}

	/** A collage style: its places drawn white and gray at width x height, also as the thumbnail. */
	public void changeCollageStyle(int styleID, int width, int height) {
		this.styleID = styleID;
		showStyleSample(width, height);
		collageStyleBoard.setBackgroundColor(Color.WHITE);
		// Measuring and laying out by hand gives the board its final size before it is drawn into
		// the bitmap, even if the strip has not laid it out yet.
		collageStyleBoard.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		collageStyleBoard.layout(0, 0, width, height);
		// RGB_565 keeps no alpha, so the white background set above fills whatever the places
		// leave uncovered.
		styleThumbnailBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		collageStyleBoard.draw(new Canvas(styleThumbnailBitmap));
	}

	/** An interactive style as a sample: its background with its places numbered over it. */
	public void showStyleSample(int width, int height) {
		collageStyleBoard = new CollageStyleBoard(getContext());
		collageStyleBoard.changeStyle(styleID);
		collageStyleBoard.setSize(width, height);
		// Index 1 puts the board above the ImageView at index 0 but below the three buttons.
		addView(collageStyleBoard, 1, new LayoutParams(width, height));
	}

	/** The buttons fit the tile; the first tile cannot move left nor the last one right. */
	public void setOrderButtonVisible() {
		List<SelectedStyleView> tiles = boardStyleManagementView.selectedStyleViewList;
		int index = tiles.indexOf(this);
		// The button text is a fifth of the tile height in pixels; a 150-pixel tile gives 30-pixel
		// text.
		float textSize = boardStyleManagementView.selectedStyleChoiceItemHeight / 5f;
		for (TextView button : new TextView[] { moveLeftButton, moveRightButton, removeButton }) {
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		// With three tiles, tile 0 shows only the right arrow and tile 2 only the left one; a lone
		// tile shows neither.
		moveLeftButton.setVisibility(index > 0 ? VISIBLE : GONE);
		moveRightButton.setVisibility(index < tiles.size() - 1 ? VISIBLE : GONE);
	}

	private void move(int step) {
		List<SelectedStyleView> tiles = boardStyleManagementView.selectedStyleViewList;
		int index = tiles.indexOf(this);
		// The neighbour swapped with always exists, because the arrow toward a missing neighbour
		// is hidden by setOrderButtonVisible.
		tiles.set(index, tiles.get(index + step));
		tiles.set(index + step, this);
		placeTiles();
	}

	/** The tile leaves the strip and its style's chosen count goes down. */
	private void remove() {
		// styleChoiceViewLists is indexed first by the type ordinal, then by the choice's position
		// in that type's list.
		StyleChoiceView choice = boardStyleManagementView.styleChoiceViewLists.get(styleType).get(indexOfStyleChoiceViewList);
		choice.selectedNumber--;
		choice.selectedNumberText.setText(Integer.toString(choice.selectedNumber));
		choice.selectedNumberText.setVisibility(choice.selectedNumber > 0 ? VISIBLE : GONE);
		boardStyleManagementView.selectedStyleViewList.remove(this);
		placeTiles();
		// The tile is already out of the list, so placeTiles has detached it from the strip and
		// not re-added it before release empties it.
		release();
	}

	/** The strip again in the list's order: one row, a gap before every tile but the first. */
	private void placeTiles() {
		GridLayout strip = boardStyleManagementView.selectedStyleChoiceLayout;
		List<SelectedStyleView> tiles = boardStyleManagementView.selectedStyleViewList;
		// Every tile is detached first, since a view cannot be added to the strip while it still
		// has a parent.
		strip.removeAllViews();
		for (int i = 0; i < tiles.size(); i++) {
			// Each tile's existing GridLayout params are reused, so only the column and left gap
			// change.
			GridLayout.LayoutParams params = (GridLayout.LayoutParams) tiles.get(i).getLayoutParams();
			params.columnSpec = GridLayout.spec(i);
			params.leftMargin = i > 0 ? boardStyleManagementView.selectedStyleChoiceItemGap : 0;
			strip.addView(tiles.get(i), params);
			// Every tile's arrows are recomputed, because moving or removing one tile changes
			// which tiles are at the ends.
			tiles.get(i).setOrderButtonVisible();
		}
	}

	public void release() {
		if (collageStyleBoard != null) {
			collageStyleBoard.release();
			collageStyleBoard = null;
		}
		if (styleThumbnailBitmap != null) {
			// The recycled bitmap is still set on the ImageView, which the next line detaches.
			styleThumbnailBitmap.recycle();
			styleThumbnailBitmap = null;
		}
		removeAllViews();
	}
}
