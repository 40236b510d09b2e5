package jalsanor.hamastars.ebook.WhiteBoardObject;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.HashMap;

import jalsanor.hamastars.ebook.Interface.SyncAbleObject;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.WhiteBoardObject.Introduction.IntroductionViewVer3;

/**
 * 360° picture: shows one frame of the attribute XFileNameList and turns through the frames on a
 * horizontal drag.
 */
public class RotationImageObject extends RelativeLayout implements SyncAbleObject {
	public ImageSection imageSection;
	public int page;
	public IntroductionViewVer3 introductionViewVer3;

	public RotationImageObject(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void setOutXY(double x, double y) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setAttributeDictionary(HashMap<String, Object> attributeDictionary) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void intital(int width, int height) {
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
