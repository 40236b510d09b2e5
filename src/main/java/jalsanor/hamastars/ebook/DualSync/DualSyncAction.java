package jalsanor.hamastars.ebook.DualSync;

import android.content.Context;

import java.util.HashMap;

/**
 * Repeats on this device a note action received from the other one: a drawing, an erase or a
 * sticky note stroke.
 */
public class DualSyncAction {

	public static void draw(Context context, HashMap<String, Object> map) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void erase(Context context, String identifier) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void stickyDraw(Context context, HashMap<String, Object> map) {
		throw new UnsupportedOperationException("not written yet");
	}
}
