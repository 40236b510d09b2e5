package jalsanor.hamastars.ebook.TinCan;

import static jalsanor.hamastars.ebook.TinCan.TinCanUpLoader.map;

import java.util.HashMap;

import jalsanor.hamastars.ebook.Main;

/**
 * A TinCan record about a video of a page of the open book (the page from 1); the verb names the
 * mode (play, pause, ...).
 */
public class VideoJsonObject {

	final HashMap<String, Object> activity;

	/**
	 * @param duration length of the video in milliseconds
	 * @param position playing position in milliseconds
	 */
	public VideoJsonObject(String mode, int duration, int position, int slice) {
		// Duration and Position go as given, in milliseconds, and slice 0 is sent as Page 1.
		activity = TinCanUpLoader.activity("books/" + Main.controller.Identifier + "/videos", map("Page", slice + 1, "Duration", duration, "Position", position));
	}
}
