package jalsanor.hamastars.ebook.GoEzB.Controller;

import jalsanor.hamastars.ebook.GoEzB.BoardStyle.EmbeddedObject.EmbeddedObject;
import jalsanor.hamastars.ebook.GoEzB.BoardStyle.View.BoardStyleManagementView;
import jalsanor.hamastars.ebook.GoEzB.View.DialogFrameSelectionView;
import jalsanor.hamastars.ebook.GoEzB.View.DialogFrameSettingView;
import jalsanor.hamastars.ebook.GoEzB.View.EmbeddedObjectSettingView;
import jalsanor.hamastars.ebook.GoEzB.View.InteractiveObjectTypeSelectionView;
import jalsanor.hamastars.ebook.GoEzB.View.MaterialLibrarySelectionView;
import jalsanor.hamastars.ebook.GoEzB.View.StampSelectionView;

/**
 * The book editor's state held by Main.controller.goezbController: the editor views that are
 * open, the embedded object in focus and the picture chosen in a picker.
 */
public class GoEzBController {
	public BoardStyleManagementView boardStyleManagementView;
	public DialogFrameSelectionView dialogFrameSelectionView;
	public DialogFrameSettingView dialogFrameSettingView;
	public EmbeddedObjectSettingView embeddedObjectSettingView;
	public InteractiveObjectTypeSelectionView interactiveObjectTypeSelectionView;
	public MaterialLibrarySelectionView materialLibrarySelectionView;
	public StampSelectionView stampSelectionView;
	public EmbeddedObject currentEmbeddedObject;
	public String pictureFilePath;
	public EmbeddedObjectController embeddedObjectController;

	public void savePicture() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void clearObjectFoucse() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void showPictureScrollSettingView(String[] filePathList, boolean isEdit) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void showRotationSettingView(String[] filePathList, boolean isEdit) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void showSlideShowSettingView(String[] filePathList, boolean isEdit) {
		throw new UnsupportedOperationException("not written yet");
	}
}
