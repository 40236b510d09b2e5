package jalsanor.hamastars.ebook.WhiteBoardObject;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import java.util.HashMap;

import jalsanor.hamastars.ebook.Interface.LayerAbleChangedObject;
import jalsanor.hamastars.ebook.Interface.ScaleAbleObject;
import jalsanor.hamastars.ebook.Interface.UserCreateObject;
import jalsanor.hamastars.ebook.Interface.WhiteboardObject;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.view.MaskConfirmLayout;

/**
 * A filled rectangle that hides part of a page (edited through view.MaskConfirmLayout).
 *
 * The page places it (layoutParams) and colours it (fillColor) from its dictionary
 * (MaskingRectangleObjectFormatter: the bounds at InitialTargetSize, FillColor). It keeps its place
 * as fractions of the page, so it follows the page's size, and a mask the user made is saved with
 * the notes at the InitialTargetSize it was loaded with. A tap on such a mask (not on one of the
 * book's) opens it for editing: its
 * rectangle shows with the mask tool's adjustment points, in its colour, and the confirm bar moves
 * and recolours it (or the bar's cancel leaves it as it was).
 */
public class MaskObject extends RelativeLayout implements UserCreateObject, ScaleAbleObject, LayerAbleChangedObject, WhiteboardObject {
	public RelativeLayout.LayoutParams layoutParams;
	public int fillColor;
	private HashMap<String, Object> attributeDictionary;
	private double scaleX, scaleY, scaleW, scaleH;
	private boolean shouldDelete;

	public MaskObject(Context context) {
		super(context);
		// Any mask takes the tap, but edit() returns at once for a mask the user did not make, so
		// a book's mask never opens.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				edit();
			}
		});
	}

	/**
	 * The value may be any object whose text is a number, such as an Integer, Double or String. A
	 * missing key throws NullPointerException, and other text throws NumberFormatException.
	 */
	private static double number(HashMap<String, Object> dictionary, String key) {
		return Double.parseDouble(dictionary.get(key).toString());
	}

	@Override
	public void setAttributeDictionary(HashMap<String, Object> attributeDictionary) {
		this.attributeDictionary = attributeDictionary;
		// Bounds become fractions of InitialTargetSize: X 256 of Width 1024 gives scaleX 0.25.
		// These are double divisions, so a zero target size gives Infinity or NaN rather than an
		// exception.
		scaleX = number(attributeDictionary, "BoundaryPoint.Bounds.Location.X") / number(attributeDictionary, "InitialTargetSize.Width");
		scaleY = number(attributeDictionary, "BoundaryPoint.Bounds.Location.Y") / number(attributeDictionary, "InitialTargetSize.Height");
		scaleW = number(attributeDictionary, "BoundaryPoint.Bounds.Size.Width") / number(attributeDictionary, "InitialTargetSize.Width");
		scaleH = number(attributeDictionary, "BoundaryPoint.Bounds.Size.Height") / number(attributeDictionary, "InitialTargetSize.Height");
	}

	/** The place layoutParams now gives, on the page it is on, is the mask's place from now on. */
	public void updateThisRectParams() {
		// This must run while the mask is on its page, and the page's layout params must hold its
		// size in pixels.
		ViewGroup.LayoutParams page = ((View) getParent()).getLayoutParams();
		scaleX = (double) layoutParams.leftMargin / page.width;
		scaleY = (double) layoutParams.topMargin / page.height;
		scaleW = (double) layoutParams.width / page.width;
		scaleH = (double) layoutParams.height / page.height;
		setLayoutParams(layoutParams);
	}

	@Override
	public void reScaling(int width, int height) {
		// The cast truncates: scaleX 0.25 on a 510 wide page gives leftMargin 127.
		layoutParams.leftMargin = (int) (scaleX * width);
		layoutParams.topMargin = (int) (scaleY * height);
		layoutParams.width = (int) (scaleW * width);
		layoutParams.height = (int) (scaleH * height);
		setLayoutParams(layoutParams);
	}

	private Rect rect() {
		// The rectangle is in page coordinates, built from the margins, with right = left + width.
		return new Rect(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.leftMargin + layoutParams.width, layoutParams.topMargin + layoutParams.height);
	}

	/** The mask tool turns on for this mask, as the toolbar's mask button turns it on for a new one. */
	private void edit() {
		ImageSection section = (ImageSection) getParent();
		if (!section.userCreateObjectList.contains(this)) {
			return;
		}
		// The page and the mask state are set before adjustTouchState, so it acts on them.
		Main.controller.imageSection = section;
		Main.controller.currentTouchState = GlobalSetting.CurrentTouchState.mask;
		Main.controller.adjustTouchState();
		section.imageSectionDrawView.setFillColor(fillColor);
		// The tool's rectangle starts exactly where the mask is.
		section.screenshotRect = rect();
		section.drawScreenshotSection(section.screenshotRect);
		// The mask is hidden rather than removed, so the tool's rectangle shows in its place and
		// it can show again unchanged.
		setVisibility(View.INVISIBLE);
		MaskConfirmLayout confirmLayout = new MaskConfirmLayout(getContext());
		confirmLayout.setMaskObject(this);
		// The bar sits at the bottom centre of the main layout, over every page.
		RelativeLayout.LayoutParams place = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		place.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		place.addRule(RelativeLayout.CENTER_HORIZONTAL);
		Main.mainLayout.addView(confirmLayout, place);
		Main.controller.maskConfirmLayout = confirmLayout;
	}

	@Override
	public HashMap<String, Object> getAttribute() {
		// Bounds are written back at the InitialTargetSize they were loaded with, so the saved
		// notes keep the same reference size. For example, scaleX 0.25 with Width 1024 gives 256.
		double width = number(attributeDictionary, "InitialTargetSize.Width");
		double height = number(attributeDictionary, "InitialTargetSize.Height");
		// The values are rounded and stored as Integer, replacing whatever type was loaded.
		attributeDictionary.put("BoundaryPoint.Bounds.Location.X", (int) Math.round(scaleX * width));
		attributeDictionary.put("BoundaryPoint.Bounds.Location.Y", (int) Math.round(scaleY * height));
		attributeDictionary.put("BoundaryPoint.Bounds.Size.Width", (int) Math.round(scaleW * width));
		attributeDictionary.put("BoundaryPoint.Bounds.Size.Height", (int) Math.round(scaleH * height));
		attributeDictionary.put("FillColor", fillColor);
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

	@Override
	public boolean deleteAsk() {
		// A mask is removed without a question.
		return false;
	}

	/** A mask the eraser's rectangle reaches is dimmed to 70% until it goes or the eraser leaves it. */
	@Override
	public void hitTest(Rect eraseRect) {
		// shouldDelete is reset on every call, so a mask the eraser leaves is no longer marked.
		if (shouldDelete = Rect.intersects(eraseRect, rect())) {
			// A zero-length animation from 0.7 to 0.7, held by fillAfter, keeps the mask dimmed
			// until clearAnimation.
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
	}

	@Override
	public String getIdentifier() {
		// A dictionary without Identifier throws NullPointerException here.
		return attributeDictionary.get("Identifier").toString();
	}

	@Override
	public String getXFileName() {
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
		// A missing LayerIndex reads as 0. The value may be an Integer from setLayerIndex or
		// loaded text, so it goes through toString.
		return Integer.parseInt(attributeDictionary.getOrDefault("LayerIndex", 0).toString());
	}
}
