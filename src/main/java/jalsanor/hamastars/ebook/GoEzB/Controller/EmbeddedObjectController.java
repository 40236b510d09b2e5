package jalsanor.hamastars.ebook.GoEzB.Controller;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import jalsanor.hamastars.ebook.GoEzB.BoardStyle.EmbeddedObject.AddToAttriduteDictionary;
import jalsanor.hamastars.ebook.GoEzB.BoardStyle.EmbeddedObject.EmbeddedObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;

/**
 * Fills an embedded object of an interactive-style page with a picture, picture scroll,
 * slideshow or 360° picture (GoEzBController.embeddedObjectController). The kinds ask the picture
 * picker for one picture (request 250) or several (251 picture scroll, 252 slideshow, 253 360°);
 * Main hands the result back for the embedded object in focus.
 */
public class EmbeddedObjectController {

	public void selectePictureToAddInteractiveBoard(EmbeddedObject embeddedObject) {
		// The action is Config.PackageName plus the suffix. Main tells the kinds apart by the
		// request code.
		pick(embeddedObject, ".ACTION_PICK", 250);
	}

	public void selectePictureScrollToAddInteractiveBoard(EmbeddedObject embeddedObject) {
		pick(embeddedObject, ".ACTION_MULTIPLE_PICK", 251);
	}

	public void selecteSlideShowToAddInteractiveBoard(EmbeddedObject embeddedObject) {
		pick(embeddedObject, ".ACTION_MULTIPLE_PICK", 252);
	}

	public void selecteRotationToAddInteractiveBoard(EmbeddedObject embeddedObject) {
		pick(embeddedObject, ".ACTION_MULTIPLE_PICK", 253);
	}

	private void pick(EmbeddedObject embeddedObject, String action, int requestCode) {
		// Kept here because the picker's result comes back later, through Main, to the object in
		// focus.
		Main.controller.goezbController.currentEmbeddedObject = embeddedObject;
		((Activity) embeddedObject.getContext()).startActivityForResult(new Intent(Config.PackageName + action), requestCode);
	}

	/** The picture (the first of the list) in the place, as a picture object. */
	public void addPictureToInteractiveBoard(String[] filePathList, EmbeddedObject embeddedObject) {
		// Only the first picture is used; filePathList must hold at least one path.
		fill(Main.controller.goezbController.copyIntoBook(filePathList)[0], null, embeddedObject);
	}

	/** The place's object of its kind again, with the pictures picked for it. */
	public void editEmbeddedObject(String[] filePathList, EmbeddedObject embeddedObject) {
		// The scroll, slideshow and 360° kinds go through the setting views with isEdit true.
		// These fill currentEmbeddedObject (set by pick), not the object passed here.
		switch (embeddedObject.currentInteractiveType) {
		case picture:
			addPictureToInteractiveBoard(filePathList, embeddedObject);
			break;
		case scroll:
			Main.controller.goezbController.showPictureScrollSettingView(filePathList, true);
			break;
		case slideShow:
			Main.controller.goezbController.showSlideShowSettingView(filePathList, true);
			break;
		case rotation:
			Main.controller.goezbController.showRotationSettingView(filePathList, true);
			break;
		}
	}

	/** The object of the picture fileName (and the attributes, when given) in the place, shown at once. */
	void fill(String fileName, HashMap<String, Object> attributes, EmbeddedObject embeddedObject) {
		// attributes is null for a single picture and holds the kind's settings for the list
		// kinds.
		AddToAttriduteDictionary.getSelf().addPicture(fileName, attributes, embeddedObject.rectIndex, embeddedObject.imageSection.page,
				Main.controller.ProcedureSliceList.get(embeddedObject.imageSection.page).sectionDictionary);
		// The page is redrawn so the new object shows at once.
		embeddedObject.imageSection.reloadWhiteBoardObjectImage();
	}
}
