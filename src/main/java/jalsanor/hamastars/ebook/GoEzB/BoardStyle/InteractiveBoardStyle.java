package jalsanor.hamastars.ebook.GoEzB.BoardStyle;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The table of interactive and collage board styles, by style id, in the order they are offered.
 * Ids at or above collageStyleInitialNumber are collage styles. Each rectangle of a style is a
 * place for a picture (or a picture scroll, slideshow or 360° picture) on a page of that style.
 */
public class InteractiveBoardStyle {
	/**
	 * Made by the first getSelf call and kept from then on, so every caller reads the same
	 * styleInfo.
	 */
	private static InteractiveBoardStyle self;

	public Map<Integer, BoardStyle> styleInfo = new LinkedHashMap<Integer, BoardStyle>();
	/**
	 * Here the collage styles are 100 and 101; 1 and 2 are interactive styles.
	 */
	public int collageStyleInitialNumber = 100;

	public static InteractiveBoardStyle getSelf() {
		if (self == null) {
			self = new InteractiveBoardStyle();
		}
		return self;
	}

	private InteractiveBoardStyle() {
		// interactive styles: a background picture with places on it
		styleInfo.put(1, new BoardStyle("GoEzB/interactiveBoard/twoPlaces.png", new int[] { 112, 184, 360, 400 }, new int[] { 552, 184, 360, 400 }));
		// One place of 600 x 500 centred: 212 + 600 + 212 = 1024 and 134 + 500 + 134 = 768.
		styleInfo.put(2, new BoardStyle("GoEzB/interactiveBoard/onePlace.png", new int[] { 212, 134, 600, 500 }));
		// collage styles: pictures only
		styleInfo.put(100, new BoardStyle("", new int[] { 32, 184, 464, 400 }, new int[] { 528, 184, 464, 400 }));
		// A 2 x 2 grid with 32 at the edges and between: 32 + 464 + 32 + 464 + 32 = 1024 and 32 +
		// 336 + 32 + 336 + 32 = 768.
		styleInfo.put(101, new BoardStyle("", new int[] { 32, 32, 464, 336 }, new int[] { 528, 32, 464, 336 }, new int[] { 32, 400, 464, 336 },
				new int[] { 528, 400, 464, 336 }));
	}

	/**
	 * One style: its background picture (asset path under drawable/, "" for none), its size
	 * {width, height} and its picture rectangles {x, y, width, height} in style units.
	 */
	public static class BoardStyle {
		public String backgroundFile;
		public List<int[]> rectList;
		/**
		 * Every style has this size; its rectangles are in these units.
		 */
		public int[] size = { 1024, 768 };

		BoardStyle(String backgroundFile, int[]... rects) {
			this.backgroundFile = backgroundFile;
			// A fixed-size list backed by the array: places cannot be added or removed.
			rectList = Arrays.asList(rects);
		}
	}
}
