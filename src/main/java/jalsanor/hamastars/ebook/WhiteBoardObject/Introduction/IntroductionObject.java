package jalsanor.hamastars.ebook.WhiteBoardObject.Introduction;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;

import jalsanor.hamastars.ebook.Interface.SyncAbleObject;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;

/**
 * The icon that owns an introduction window (IntroductionViewVer3, or IntroductionView for
 * Version 1.0/2.0 data) and opens and closes it.
 */
public class IntroductionObject extends RelativeLayout implements SyncAbleObject {
	public boolean visible;
	public String Identifier;
	public int page;
	public ImageSection imageSection;
	public String parentIdentifier;

	public IntroductionObject(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void setOutXY(double x, double y) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setOutParent(int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setAttributeDictionary(HashMap<String, Object> attributeDictionary) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setLevel(int level) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void initial(int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setParentView(ViewGroup parentView) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void openIntroductionViewVer3(boolean withAnimation) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void closeIntroductionViewVer3(boolean withAnimation) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void startSync(String params) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void sendBookSyncMessage(String message) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public String getIdentifier() {
		throw new UnsupportedOperationException("not written yet");
	}
}
