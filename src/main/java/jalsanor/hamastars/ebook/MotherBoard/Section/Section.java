package jalsanor.hamastars.ebook.MotherBoard.Section;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.Interface.ScaleAbleObject;

/**
 * The content of a MotherBoard (page): an ImageSection or a VideoSection.
 */
public class Section extends RelativeLayout implements ScaleAbleObject {

	public HashMap<String, Object> sectionDictionary;

	public Section(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public String getIdentifier() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<RelativeLayout.LayoutParams> getVideoPosition() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void reScaling(int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Bitmap getImage() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getImagePath() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void enableDraw() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<HashMap<String, Object>> save() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void release() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void releaseWhiteboardObject() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void autoPlayMedia() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void autoPlayMovie() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void stopMedia() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void releaseMedia() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void releaseVideo() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void releaseAdditionalObject() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void reStoreObject() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void releaseSearchObject() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void releaseIntroductionView() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void releaseAdditionalFileObject(String identifier) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addExternalPicture(String filePath) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addErasingPicture(String filePath) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addStampPicture(String filePath) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addExternalVideo(String filePath) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addAudioMemoObject(String filePath) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void syncWhiteBoradObject(String targetIdentifier, String syncMessage) {
		throw new UnsupportedOperationException("not written yet");
	}

}
