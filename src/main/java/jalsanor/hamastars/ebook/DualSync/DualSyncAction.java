package jalsanor.hamastars.ebook.DualSync;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

import jalsanor.hamastars.ebook.Interface.UserCreateObject;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;

/**
 * Repeats on this device a note action received from the other one: a drawing, an erase or a
 * sticky note stroke, on the page shown. Nothing is sent back: the other device has the action.
 */
public class DualSyncAction {

	/** The other device's note (its table, already at this page's size) goes on the page. */
	public static void draw(Context context, HashMap<String, Object> map) {
		// The shown page must hold an ImageSection; any other section makes the cast fail with
		// ClassCastException.
		ImageSection section = currentSection();
		section.addUserCreateObject(map);
		// Runs after every change to the note list, so the gallery image is built from the list as
		// it now stands.
		section.updateGalleryImageByNotes();
	}

	/** The note with this Identifier goes. */
	public static void erase(Context context, String identifier) {
		ImageSection section = currentSection();
		remove(section, identifier);
		section.updateGalleryImageByNotes();
	}

	/** The other device's sticky note as it is now: it takes the place of the one with its Identifier, or comes new. */
	public static void stickyDraw(Context context, HashMap<String, Object> map) {
		// Removing first keeps the sticky note from being doubled; with no note of that Identifier
		// nothing goes and the note comes new. The map must hold "Identifier", or this throws
		// NullPointerException.
		remove(currentSection(), map.get("Identifier").toString());
		draw(context, map);
	}

	private static ImageSection currentSection() {
		return (ImageSection) Main.controller.currentProcedureSlice().motherboard.section;
	}

	private static void remove(ImageSection section, String identifier) {
		for (UserCreateObject object : section.userCreateObjectList) {
			if (identifier.equals(object.getIdentifier())) {
				object.erase();
				section.removeView((View) object);
				section.userCreateObjectList.remove(object);
				// Only the first match goes. Returning here ends the loop before the list, changed
				// under it, is iterated again.
				return;
			}
		}
	}
}
