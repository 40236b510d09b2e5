package jalsanor.hamastars.ebook.TinCan;

import static jalsanor.hamastars.ebook.TinCan.TinCanUpLoader.map;

import java.util.HashMap;

/**
 * A TinCan record about an answered quiz question: the question (by its title), its type and kind,
 * description and the time answering started.
 */
public class QuizzeJsonObject {

	final HashMap<String, Object> activity;

	/**
	 * @param startTime GMT time in the form yyyy-MM-dd'T'HH:mm:ss'Z'
	 */
	public QuizzeJsonObject(String type, int kind, String title, String description, String startTime) {
		// The title is part of the activity id, so two questions with the same title share one id.
		activity = TinCanUpLoader.activity("quizzes/" + title, map("Type", type, "Kind", kind, "Description", description, "StartTime", startTime));
	}
}
