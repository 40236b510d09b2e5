/*
 * A selectable rectangle for a page's answer choices. Each tap toggles its selected state and adds
 * or removes its identifier in the controller's affect table, keyed by its image section's page
 * number; while selected, a hook image is shown centred over it. parseXml builds that hidden hook
 * view and reads the Identifier attribute, which is required because get is called without a
 * check, plus an optional AffectValue. Only selecting, not deselecting, also passes the object to
 * the section's affectAction. If all of the page's affect objects are already selected when a tap
 * arrives, the section's selection state is cleared first, so a new round begins.
 */
package jalsanor.hamastars.ebook.WhiteBoardObject.affect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.WhiteBoardObject.RectangleObject;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class AffectObject extends RectangleObject {
	public String identifier;
	public String AffectValue = "";
	public boolean isSelected = false;
	//它的父亲
	public ImageSection imageSection;
	Context context;
	public RelativeLayout.LayoutParams handIconParams;
	public ImageView imgHand;
	Bitmap handBitmap;
	final String DEV = "AffectObject";
	

	@Override
	public void initial(int parentWidth, int parentHeight) {
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;
		parseXml();
	}

	

	@Override
	public void parseXml() {
		super.parseXml();
		identifier = attributeDictionary.get("Identifier").toString();
		if (attributeDictionary.containsKey("AffectValue")) {
			AffectValue = attributeDictionary.get("AffectValue").toString();
		}
		handBitmap = LoadAssetsImage.loadBitmap("answerhook.png");
		imgHand = new ImageView(context);
		imgHand.setBackgroundDrawable(new BitmapDrawable(handBitmap));
		imgHand.setVisibility(View.INVISIBLE);
		handIconParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		handIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(imgHand, handIconParams);

	}

	public AffectObject(Context context) {
		super(context);
		this.context = context;
		isSelected = false;
		setOnClickListener(listener);

	}

	

	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (imageSection != null) {
				int pageAffectCount = imageSection.getPageAffectCount();
				// The zero check matters because a page with no affect objects would otherwise
				// match zero selected and clear state on every tap.
				if (pageAffectCount != 0
						&& imageSection.getCurrentSelectedAffectObjectCount() == pageAffectCount) {
					imageSection.clearAffectedObjectState();
				}
			}
			if (isSelected) {
				isSelected = false;
				
				// imageSection is used here without the null guard above, so it must be set before
				// the object can be clicked.
				Main.controller.affectTable.removeFromClickAffectList(String
						.valueOf(imageSection.page), identifier);
			} else {
				isSelected = true;
				Main.controller.affectTable.addToClickAffectList(String
						.valueOf(imageSection.page), identifier);
				checkAction();
				
			}
			UpdateImageHand();
		}
	};

	public void reset() {
		isSelected = false;
		UpdateImageHand();
	}

	public void UpdateImageHand() {
		if (isSelected) {
			imgHand.setVisibility(VISIBLE);
		} else {
			imgHand.setVisibility(GONE);
		}
	}

	

	public void checkAction() {
		if (imageSection != null) {
			imageSection.affectAction(this);
		}
	}

	@Override
	public void reScaling(int parentWidth, int parentHeight) {
		super.reScaling(parentWidth, parentHeight);
	}
}
