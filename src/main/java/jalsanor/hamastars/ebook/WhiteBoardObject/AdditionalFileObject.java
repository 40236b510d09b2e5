package jalsanor.hamastars.ebook.WhiteBoardObject;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.Interface.SyncAbleObject;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.WhiteBoardObject.Introduction.IntroductionViewVer3;
import jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject.VideoObjectInterface;

/**
 * An icon or hot spot that opens an attached file (picture, video, page or another object).
 */
public class AdditionalFileObject extends RelativeLayout implements SyncAbleObject {
	public String parentParams;
	public int page;
	public IntroductionViewVer3 introductionViewVer3;
	public String Identifier;
	public boolean isOpening;

	public AdditionalFileObject(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void setImageSection(ImageSection imageSection) {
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

	public void AdditionalFileInitial() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setParentView(ViewGroup parentView) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setThisRelativeLayout(RelativeLayout relativeLayout) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setVideoObjectListV2(List<VideoObjectInterface> videoObjectListV2) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setViewLayerList(HashMap<Integer, View> viewLayerList) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void openAdditionalFile(boolean withAnimation) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void closeAdditionalFile(boolean withAnimation) {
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
