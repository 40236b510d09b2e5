package jalsanor.hamastars.ebook.TinCan;

import static jalsanor.hamastars.ebook.TinCan.TinCanUpLoader.map;

import java.util.HashMap;

import jalsanor.hamastars.ebook.Main;

/**
 * A TinCan record about a note of the open book: its type and page (from 1), and the note's name or
 * kind (1 a text sticky, 2 a drawn one). The verb names what was done.
 */
public class NoteJsonObject {

	final HashMap<String, Object> activity;

	public NoteJsonObject(String verb, String type, int slice, String note) {
		// Only the activity is kept, and the verb goes with the record to
		// TinCanUpLoader.upLoadRecode. Slice 4 is sent as Page 5.
		activity = TinCanUpLoader.activity("books/" + Main.controller.Identifier + "/notes", map("Type", type, "Page", slice + 1, "Note", note));
	}

	public NoteJsonObject(String action, String type, int slice, int kind) {
		// An int kind sets the key Kind, where the String overload sets Note.
		activity = TinCanUpLoader.activity("books/" + Main.controller.Identifier + "/notes", map("Type", type, "Page", slice + 1, "Kind", kind));
	}
}
