package jalsanor.hamastars.ebook.WhiteBoardObject.Introduction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.ebook.Interface.SyncAbleObject;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.WhiteBoardObject.PlacedObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject.VideoObjectInterface;

/**
 * The icon that owns an introduction window (IntroductionViewVer3, or IntroductionView for
 * Version 1.0/2.0 data) and opens and closes it. The icon is its picture XFileName at its bounds
 * (none without bounds: another object opens the window); a tap opens the window, over the
 * parent view, and sends "OPEN" to the synchronised screens. A window is as large as the page
 * (setOutParent gives it inside another window; a window on the page takes the icon's parent
 * size), its background placed from the window's origin (setOutXY).
 */
public class IntroductionObject extends PlacedObject implements SyncAbleObject {
	public boolean visible;
	public ImageSection imageSection;
	public String parentIdentifier;
	private ViewGroup parentView;
	private int level;
	private int outParentWidth, outParentHeight;
	private IntroductionViewVer3 window;
	private IntroductionView olderWindow;
	private final List<VideoObjectInterface> videoObjects = new ArrayList<VideoObjectInterface>();

	public IntroductionObject(Context context) {
		super(context);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				openIntroductionViewVer3(true);
				sendBookSyncMessage("OPEN");
			}
		});
	}

	public void setOutParent(int width, int height) {
		outParentWidth = width;
		outParentHeight = height;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void initial(int width, int height) {
		parentWidth = width;
		parentHeight = height;
		// Without bounds there is no icon, but the parent size is still kept so the window can
		// open.
		if (attributeDictionary.containsKey("BoundaryPoint.Bounds.Size.Width")) {
			place(width, height);
			addPicture();
		}
	}

	/** Inside another window the icon's messages go through that window. */
	public void setParentView(ViewGroup parentView) {
		this.parentView = parentView;
		if (parentView instanceof IntroductionViewVer3) {
			// This field is set only when the parent is a newer-style window.
			introductionViewVer3 = (IntroductionViewVer3) parentView;
		}
	}

	/** Opens the window unless it is open. */
	public void openIntroductionViewVer3(boolean withAnimation) {
		// The guard keeps a repeated tap or sync message from adding a second window.
		if (visible) {
			return;
		}
		visible = true;
		View shown;
		// Only "1.0" and "2.0" get the older window; any other Version, or none, gets the newer
		// one.
		if ("1.0".equals(text("Version")) || "2.0".equals(text("Version"))) {
			olderWindow = new IntroductionView(getContext());
			olderWindow.setIntro(this);
			olderWindow.setAttributeDictionary(attributeDictionary);
			olderWindow.setParentView(parentView);
			olderWindow.initial(parentWidth, parentHeight);
			shown = olderWindow;
		} else {
			window = new IntroductionViewVer3(getContext());
			window.setAttributeDictionary(attributeDictionary);
			window.setIntro(this);
			window.IntroductionObject = this;
			window.setParentView(parentView);
			window.setLevel(level);
			window.setOutXY(outX, outY);
			// Level 0 is the page, where the window takes the icon's parent size; nested windows
			// use setOutParent's size.
			window.setOutParent(level == 0 ? parentWidth : outParentWidth, level == 0 ? parentHeight : outParentHeight);
			window.parentIdentifier = parentIdentifier;
			window.page = page;
			window.imageSection = imageSection;
			// Videos inside the window are gathered in this object's list.
			window.setVideoObjectListV2(videoObjects);
			window.initial(parentWidth, parentHeight);
			shown = window;
		}
		// parentView must be set before the window is opened.
		parentView.addView(shown);
		if (withAnimation) {
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(300);
			shown.startAnimation(fadeIn);
		}
	}

	/** Closes the window if it is open. */
	public void closeIntroductionViewVer3(boolean withAnimation) {
		if (!visible) {
			return;
		}
		// The older window closes through its own remove handler, the newer one through release.
		if (olderWindow != null) {
			olderWindow.removeIntroductionView.onClick(olderWindow);
		} else {
			window.release();
		}
		// Both references are dropped, so startSync forwards nothing to a closed window.
		window = null;
		olderWindow = null;
	}

	/** "OPEN" and "CLOSE" open and close the window; anything else is the open window's. */
	@Override
	public void startSync(String params) {
		if (params.equals("OPEN")) {
			openIntroductionViewVer3(false);
		} else if (params.equals("CLOSE")) {
			closeIntroductionViewVer3(false);
		} else if (window != null) {
			// Other messages reach only an open newer-style window; the older window gets none.
			window.startSync(params);
		}
	}
}
