package jalsanor.hamastars.ebook.GoEzB.BoardStyle.EmbeddedObject;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import jalsanor.hamastars.ebook.GoEzB.BoardStyle.InteractiveBoardStyle;
import jalsanor.hamastars.ebook.Main;

/**
 * Adds object dictionaries (pictures of a style's rectangles) to a page's whiteboard objects.
 */
public class AddToAttriduteDictionary {
	private static AddToAttriduteDictionary self;

	public static AddToAttriduteDictionary getSelf() {
		if (self == null) {
			self = new AddToAttriduteDictionary();
		}
		return self;
	}

	/**
	 * Puts the picture fileName (a file of the book's resource folder) in place rectIndex of page
	 * slice, whose section dictionary is section: a picture object, or the object the attributes
	 * describe (their FormatterType and pictures) when given. It replaces what the place held.
	 */
	public void addPicture(String fileName, HashMap<String, Object> attributes, int rectIndex, int slice, HashMap<String, Object> section) {
		HashMap<String, Object> dictionary = place(rectIndex, section);
		// Set before the attributes, so a FormatterType in them wins.
		dictionary.put("FormatterType", "Hamastar.AddIns.Whiteboard.PictureObjectFormatter");
		if (attributes != null) {
			dictionary.putAll(attributes);
		}
		// Identifier and XFileName go last, so the attributes cannot override them; each call
		// makes a new Identifier.
		dictionary.put("Identifier", UUID.randomUUID().toString());
		dictionary.put("XFileName", fileName);
		List<HashMap<String, Object>> objects = Main.controller.ProcedureSliceList.get(slice).whiteboardObjectDictionaryArray;
		// The place's old object is removed first, so a place holds at most one object; an empty
		// place removes nothing.
		objects.remove(EmbeddedObject.contentOf(objects, rectIndex));
		objects.add(dictionary);
	}

	/**
	 * The bounds of place rectIndex of the section's style (its StyleID), the style fitted into the
	 * section's InitialTargetSize.
	 */
	public HashMap<String, Object> place(int rectIndex, HashMap<String, Object> section) {
		InteractiveBoardStyle.BoardStyle style = InteractiveBoardStyle.getSelf().styleInfo.get(Integer.valueOf(section.get("StyleID").toString()));
		String width = section.get("InitialTargetSize.Width").toString();
		String height = section.get("InitialTargetSize.Height").toString();
		// The smaller ratio fits the whole style inside the target and keeps its shape. For
		// example, a 1000x800 style in 500x500 gives min(0.5, 0.625) = 0.5.
		float ratio = Math.min(Float.parseFloat(width) / style.size[0], Float.parseFloat(height) / style.size[1]);
		int[] rect = style.rectList.get(rectIndex);
		HashMap<String, Object> dictionary = new HashMap<String, Object>();
		// Bounds are stored as integer strings, truncated toward zero.
		dictionary.put("BoundaryPoint.Bounds.Location.X", String.valueOf((int) (rect[0] * ratio)));
		dictionary.put("BoundaryPoint.Bounds.Location.Y", String.valueOf((int) (rect[1] * ratio)));
		dictionary.put("BoundaryPoint.Bounds.Size.Width", String.valueOf((int) (rect[2] * ratio)));
		dictionary.put("BoundaryPoint.Bounds.Size.Height", String.valueOf((int) (rect[3] * ratio)));
		dictionary.put("InitialTargetSize.Width", width);
		dictionary.put("InitialTargetSize.Height", height);
		// contentOf later finds the object in this place by this entry.
		dictionary.put(EmbeddedObject.RECT_INDEX, String.valueOf(rectIndex));
		return dictionary;
	}
}
