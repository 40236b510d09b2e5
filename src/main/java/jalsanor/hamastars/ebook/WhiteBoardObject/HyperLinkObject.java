package jalsanor.hamastars.ebook.WhiteBoardObject;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.HashMap;

import jalsanor.hamastars.ebook.Interface.SyncAbleObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.Introduction.IntroductionViewVer3;

/**
 * A link button that opens a web address, a page or an embedded YouTube player.
 */
public class HyperLinkObject extends RelativeLayout implements SyncAbleObject {
	public int page;
	public IntroductionViewVer3 introductionViewVer3;

	public HyperLinkObject(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void setOutXY(double x, double y) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setAttributeDictionary(HashMap<String, Object> attributeDictionary) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void initial(int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void parseXml() {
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
