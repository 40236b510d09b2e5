package jalsanor.hamastars.ebook.WhiteBoardObject;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.HashMap;

import jalsanor.hamastars.ebook.Interface.LayerAbleChangedObject;
import jalsanor.hamastars.ebook.Interface.UserCreateObject;
import jalsanor.hamastars.ebook.Interface.WhiteboardObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.EditBoard;

/**
 * A user-created text box with its own font style, size and colour (edited by view.EditBoard).
 *
 * Its dictionary (EditTextObjectFormatter) gives its bounds, the text (Contents, line breaks kept
 * as Config.CHANGE_LINE_TXT) and the font: ContentsSize (tenths of the page's text scale, 24 when
 * missing), ContentsColor (ARGB, black when missing) and ContentsStyle (DEFAULT, arial, kaiu or
 * msjh). The icon at its top right corner opens its EditBoard over the reader.
 */
public class EditTextObject extends RectangleObject implements UserCreateObject, LayerAbleChangedObject, WhiteboardObject {
	public EditText editText;
	// 字型大小
	public float currentSize = 24;
	// 字型顏色
	public int currentColor = Color.BLACK;
	// 字型
	public String currentSytle = "DEFAULT";
	private final ImageView editIcon;
	private EditBoard editBoard;
	private boolean shouldDelete;

	public EditTextObject(Context context) {
		super(context);
		editText = new EditText(context);
		// The background is transparent so the page shows through the text box.
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setGravity(Gravity.TOP | Gravity.LEFT);
		// The text is added before the icon, so the icon sits above it at the top right.
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		editIcon = new ImageView(context);
		editIcon.setImageDrawable(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("edittextobjectlittleicon.png")));
		// The icon is 40 units scaled by the device's dpi ratio.
		int iconSize = (int) (40 * CheckDeviceLayout.scaledRatioByDpi());
		LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
		iconParams.addRule(ALIGN_PARENT_RIGHT);
		addView(editIcon, iconParams);
		editIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showEditBoard();
			}
		});
	}

	@Override
	public void initial(int parentWidth, int parentHeight) {
		super.initial(parentWidth, parentHeight);
		if (attributeDictionary.containsKey("Contents")) {
			// Line breaks are stored as Config.CHANGE_LINE_TXT; getAttribute turns them back the
			// same way.
			editText.setText(attributeDictionary.get("Contents").toString().replace(Config.CHANGE_LINE_TXT, "\n"));
		}
		if (attributeDictionary.containsKey("ContentsSize")) {
			// getAttribute stores a float, so the text may be, for example, "24.0".
			currentSize = Float.parseFloat(attributeDictionary.get("ContentsSize").toString());
		}
		if (attributeDictionary.containsKey("ContentsColor")) {
			// Opaque ARGB colours are negative ints, which parseInt reads as stored. For example,
			// black is -16777216.
			currentColor = Integer.parseInt(attributeDictionary.get("ContentsColor").toString());
		}
		if (attributeDictionary.containsKey("ContentsStyle")) {
			currentSytle = attributeDictionary.get("ContentsStyle").toString();
		}
		// These are applied after reading, so missing keys keep the defaults: 24, black and
		// DEFAULT.
		editText.setTextColor(currentColor);
		editText.setTypeface(typeface(currentSytle));
		setTextSize();
	}

	/** The size EditBoard gives the text: currentSize tenths of the page's text scale. */
	private void setTextSize() {
		// For example, a size of 24 with a page scale of 1.5 gives 24 / 10 * 1.5 = 3.6.
		editText.setTextSize(currentSize / 10 * CheckDeviceLayout.getMotherBoardSize(getContext(), parentWidth, parentHeight));
	}

	private Typeface typeface(String style) {
		// Any other style loads assets/fonts/<style>.ttf; for example, "kaiu" loads
		// fonts/kaiu.ttf.
		return style.equals("DEFAULT") ? Typeface.DEFAULT : Typeface.createFromAsset(getContext().getAssets(), "fonts/" + style + ".ttf");
	}

	@Override
	public void reScaling(int width, int height) {
		super.reScaling(width, height);
		// The text size follows the page whenever the box is rescaled.
		setTextSize();
	}

	/** Opens the board on this text box; its OK keeps the size, colour and style it shows, its cancel puts back the ones it was opened with. */
	private void showEditBoard() {
		// The board is built and added to Main.mainLayout once, then reused; erase takes it away
		// again.
		if (editBoard == null) {
			editBoard = new EditBoard(getContext());
			editBoard.setScreenSize(Config.ScreenWidth, Config.ScreenHeight);
			editBoard.build();
			Main.mainLayout.addView(editBoard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		editBoard.setEditText(this);
		editBoard.show();
	}

	/** While the board changes the text's look the text is not being typed: the keyboard goes away. */
	public void resetEditState() {
		editText.clearFocus();
		Utility.hideKeyboard(getContext());
	}

	private Rect rect() {
		// The box's bounds in its parent's coordinates, from its margins and size.
		return new Rect(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.leftMargin + layoutParams.width, layoutParams.topMargin + layoutParams.height);
	}

	@Override
	public HashMap<String, Object> getAttribute() {
		// The current bounds, parent size, text and font are written back into the object's own
		// map, which is returned as is.
		attributeDictionary.put("BoundaryPoint.Bounds.Location.X", layoutParams.leftMargin);
		attributeDictionary.put("BoundaryPoint.Bounds.Location.Y", layoutParams.topMargin);
		attributeDictionary.put("BoundaryPoint.Bounds.Size.Width", layoutParams.width);
		attributeDictionary.put("BoundaryPoint.Bounds.Size.Height", layoutParams.height);
		attributeDictionary.put("InitialTargetSize.Width", parentWidth);
		attributeDictionary.put("InitialTargetSize.Height", parentHeight);
		attributeDictionary.put("Contents", editText.getText().toString().replace("\n", Config.CHANGE_LINE_TXT));
		attributeDictionary.put("ContentsSize", currentSize);
		attributeDictionary.put("ContentsColor", currentColor);
		attributeDictionary.put("ContentsStyle", currentSytle);
		return attributeDictionary;
	}

	@Override
	public boolean shouldDelete() {
		return shouldDelete;
	}

	@Override
	public void setShouldDelete(boolean shouldDelete) {
		this.shouldDelete = shouldDelete;
	}

	@Override
	public void cancleDelete() {
		shouldDelete = false;
		clearAnimation();
	}

	/** A text box with text asks before it is erased. */
	@Override
	public boolean deleteAsk() {
		// An empty box is erased without asking.
		return editText.length() > 0;
	}

	@Override
	public void hitTest(Rect eraseRect) {
		// shouldDelete records whether the eraser touches the box. A touched box stays dimmed to
		// 0.7 until it is missed or cancelled.
		if (shouldDelete = Rect.intersects(eraseRect, rect())) {
			AlphaAnimation alpha = new AlphaAnimation(0.7f, 0.7f);
			alpha.setDuration(0);
			alpha.setFillAfter(true);
			startAnimation(alpha);
		} else {
			clearAnimation();
		}
	}

	@Override
	public void erase() {
		// Erasing the box also takes its board off the main layout.
		if (editBoard != null) {
			Main.mainLayout.removeView(editBoard);
		}
	}

	@Override
	public String getIdentifier() {
		return attributeDictionary.get("Identifier").toString();
	}

	@Override
	public String getXFileName() {
		// A text box has no picture file.
		return null;
	}

	@Override
	public void setXFileName(String xFileName) {
	}

	@Override
	public void setLayerIndex(int layerIndex) {
		attributeDictionary.put("LayerIndex", layerIndex);
	}

	@Override
	public int getLayerIndex() {
		// LayerIndex is 0 when missing. It may be an Integer from setLayerIndex or text from the
		// file, hence toString.
		return Integer.parseInt(attributeDictionary.getOrDefault("LayerIndex", 0).toString());
	}
}
