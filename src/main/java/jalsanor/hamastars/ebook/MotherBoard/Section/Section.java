package jalsanor.hamastars.ebook.MotherBoard.Section;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.Interface.ScaleAbleObject;

/**
 * The content of a MotherBoard (page): an ImageSection or a VideoSection. This base has no page
 * image, no objects and no media: its calls below leave the page as it is, and each subclass
 * overrides those that apply to it.
 */
public class Section extends RelativeLayout implements ScaleAbleObject {

	public HashMap<String, Object> sectionDictionary;

	public Section(Context context) {
		super(context);
	}

	public String getIdentifier() {
		return null;
	}

	/** The places of the section's videos on the page. */
	public List<RelativeLayout.LayoutParams> getVideoPosition() {
		// A new empty list each call rather than null, so callers can loop over it without a null
		// check.
		return new ArrayList<RelativeLayout.LayoutParams>();
	}

	/** Fills the page at its new size. */
	@Override
	public void reScaling(int width, int height) {
		// A new LayoutParams has no margins or rules, so any position set earlier is dropped.
		setLayoutParams(new RelativeLayout.LayoutParams(width, height));
	}

	public Bitmap getImage() {
		return null;
	}

	public String getImagePath() {
		return null;
	}

	public void enableDraw() {
	}

	/** The user-created objects on the section, as dictionaries: none here. */
	public List<HashMap<String, Object>> save() {
		// Null rather than an empty list, so callers must check for null before iterating.
		return null;
	}

	public void release() {
		// This only takes the child views off the section. Media and objects have their own
		// release calls.
		removeAllViews();
	}

	public void releaseWhiteboardObject() {
	}

	public void autoPlayMedia() {
	}

	public void autoPlayMovie() {
	}

	public void stopMedia() {
	}

	public void releaseMedia() {
	}

	public void releaseVideo() {
	}

	public void releaseAdditionalObject() {
	}

	public void reStoreObject() {
	}

	public void releaseSearchObject() {
	}

	public void releaseIntroductionView() {
	}

	public void releaseAdditionalFileObject(String identifier) {
	}

	public void addExternalPicture(String filePath) {
	}

	public void addErasingPicture(String filePath) {
	}

	public void addStampPicture(String filePath) {
	}

	public void addExternalVideo(String filePath) {
	}

	public void addAudioMemoObject(String filePath) {
	}

	public void syncWhiteBoradObject(String targetIdentifier, String syncMessage) {
	}

}
