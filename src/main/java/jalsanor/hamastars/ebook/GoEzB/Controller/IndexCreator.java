package jalsanor.hamastars.ebook.GoEzB.Controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.v1.XmlSerializer;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * Creates the pages of a book made in the editor (kind 0 first page, 1 middle page, 2 last page)
 * and their thumbnails, and writes the book's index (index.dat) from its pages.
 */
public class IndexCreator {
	/** The page pictures of the three kinds, in assets/emptybook and in the book's resource folder. */
	private static final String[] PAGE_PICTURES = { "HomePage.jpg", "InnerPage.jpg", "EndPage.jpg" };

	/** The book being edited gets the page pictures of its kinds (named as the loader reads them) when it lacks them. */
	public IndexCreator(Context context) {
		// Pictures already in place are kept. Only the missing ones are copied from
		// assets/emptybook.
		for (String picture : PAGE_PICTURES) {
			String target = Main.loader.getFilePath(picture);
			if (!new File(target).exists()) {
				FileOperation.copyAssetsFile("emptybook" + File.separator + picture, target);
			}
		}
	}

	/** A blank page of the kind's picture, width x height. */
	public static GeneralProcedureSlice createProcedureSlice(Context context, int index, int width, int height, int kind) {
		// kind must be 0, 1 or 2, the index into PAGE_PICTURES.
		GeneralProcedureSlice slice = new GeneralProcedureSlice(context, index);
		HashMap<String, Object> procedureSlice = new HashMap<String, Object>();
		procedureSlice.put("FormatterType", "Hamastar.Project.GeneralProcedureSliceFormatter");
		// Each page gets a new identifier.
		procedureSlice.put("SliceIdentifier", UUID.randomUUID().toString());
		procedureSlice.put("CorrectMode", "Default");
		procedureSlice.put("ErrorMode", "Default");
		procedureSlice.put("IntervalSeconds", "0");
		procedureSlice.put("CustomNextProcedureSliceIndex", "-1");
		procedureSlice.put("PlayBackgroundMusic", "0");
		slice.setProcedureSliceDictionary(procedureSlice);
		HashMap<String, Object> motherboard = new HashMap<String, Object>();
		motherboard.put("FormatterType", "Hamastar.Project.ProjectMotherboardFormatter");
		motherboard.put("Bounds.Location.X", "0");
		motherboard.put("Bounds.Location.Y", "0");
		motherboard.put("Bounds.Size.Width", String.valueOf(width));
		motherboard.put("Bounds.Size.Height", String.valueOf(height));
		motherboard.put("InitialTargetSize.Width", String.valueOf(width));
		motherboard.put("InitialTargetSize.Height", String.valueOf(height));
		slice.setMotherboardDictionary(motherboard);
		HashMap<String, Object> section = new HashMap<String, Object>();
		section.put("FormatterType", "Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter");
		// Page names count from 1: index 0 is "page1".
		section.put("Name", "page" + (index + 1));
		section.put("ImageFileName", PAGE_PICTURES[kind]);
		section.put("Bounds.Size.Width", String.valueOf(width));
		section.put("Bounds.Size.Height", String.valueOf(height));
		slice.setSectionDictionary(section);
		// An empty object list, so objects can be added to the page and writeIndex can walk it.
		slice.setWhiteboardObjectDictionaryArray(new ArrayList<HashMap<String, Object>>());
		return slice;
	}

	/** The page's thumbnail for the page-jump gallery (and the index): the picture at 160 x 120. */
	public static void addToThumbnail(GeneralProcedureSlice procedureSlice, Bitmap thumbnail) {
		// With no gallery adapter, the page gets no thumbnail and no SliceThumbnail.
		if (thumbnail == null || Main.controller.singleRowMenuAdapter == null) {
			return;
		}
		String identifier = UUID.randomUUID().toString();
		// Scaled to 160 x 120 whatever its shape, without filtering, then stored as JPEG at
		// quality 50.
		byte[] jpeg = FileOperation.Bitmap2Bytes(Bitmap.createScaledBitmap(thumbnail, 160, 120, false), Bitmap.CompressFormat.JPEG, 50);
		// The adapter's map is keyed by the bare identifier; writeIndex reads it from there.
		Main.controller.singleRowMenuAdapter.thumbnail.put(identifier, Base64.encodeToString(jpeg, Base64.DEFAULT));
		procedureSlice.procedureSliceDictionary.put("SliceThumbnail", "#Ref-" + identifier);
	}

	/**
	 * Writes the book's index: its details (GlobalSetting.newBook*), the pages' thumbnails, and
	 * each page with its page picture and whiteboard objects (their pictures in an ImageList).
	 */
	public static void writeIndex(File file) throws IOException {
		// Made once and kept on the controller, so later saves write the same Identifier.
		if (Main.controller.Identifier == null) {
			Main.controller.Identifier = UUID.randomUUID().toString();
		}
		// The stream is closed even when writing fails.
		try (OutputStream out = new FileOutputStream(file)) {
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(out, "utf-8");
			xml.startDocument("utf-8", null);
			xml.startTag(null, "Project");
			attributes(xml, "Version", "1.3", "Identifier", Main.controller.Identifier, "BackgroundMusicVolume", "1", "OSVersion", "Android", "PageTurnMode", "left",
					"EndTrail", "0", "CanCheckExpire", "0");
			xml.startTag(null, "ProjectMetadata");
			attributes(xml, "Name", GlobalSetting.newBookName, "Author", GlobalSetting.newBookAuthor, "Purpose", GlobalSetting.newBookPurpose, "Introduction",
					GlobalSetting.newBookIntroduction);
			xml.endTag(null, "ProjectMetadata");
			// With no gallery adapter, no Image elements are written.
			HashMap<String, String> thumbnails = Main.controller.singleRowMenuAdapter == null ? new HashMap<String, String>() : Main.controller.singleRowMenuAdapter.thumbnail;
			for (GeneralProcedureSlice slice : Main.controller.ProcedureSliceList) {
				String thumbnail = slice.getSliceThumbnail();
				// Only pages whose thumbnail is in the map get an Image.
				if (thumbnails.containsKey(thumbnail)) {
					xml.startTag(null, "Image");
					attributes(xml, "Identifier", thumbnail, "Value", thumbnails.get(thumbnail));
					xml.endTag(null, "Image");
				}
			}
			xml.startTag(null, "DefaultMotherboard");
			attributes(xml, "InitialTargetSize.Width", String.valueOf(Main.motherBoardWidth), "InitialTargetSize.Height", String.valueOf(Main.motherBoardHeight));
			xml.endTag(null, "DefaultMotherboard");
			for (GeneralProcedureSlice slice : Main.controller.ProcedureSliceList) {
				// ProcedureSlice is left open, so its motherboard, section and object list nest in
				// it until its end tag below.
				element(xml, "ProcedureSlice", slice.procedureSliceDictionary, false);
				element(xml, "Motherboard", slice.motherboardDictionary, true);
				element(xml, "MotherboardSectionObject", slice.sectionDictionary, true);
				xml.startTag(null, "WhiteboardObjectList");
				for (HashMap<String, Object> object : slice.whiteboardObjectDictionaryArray) {
					// Left open, so the object's ImageList nests inside it.
					element(xml, "WhiteboardObject", object, false);
					// The picture list is written here, since element skips values that are not
					// strings or numbers.
					if (object.get("XFileNameList") instanceof List) {
						xml.startTag(null, "ImageList");
						for (Object picture : (List<?>) object.get("XFileNameList")) {
							xml.startTag(null, "Images");
							attributes(xml, "XFileName", picture.toString());
							xml.endTag(null, "Images");
						}
						xml.endTag(null, "ImageList");
					}
					xml.endTag(null, "WhiteboardObject");
				}
				xml.endTag(null, "WhiteboardObjectList");
				xml.endTag(null, "ProcedureSlice");
			}
			xml.endTag(null, "Project");
			xml.endDocument();
		}
	}

	/** The attributes given as name, value, ...; those without a value are left out. */
	private static void attributes(XmlSerializer xml, String... namesAndValues) throws IOException {
		// Names and values come in pairs, so the count must be even. A null value, e.g. no author,
		// leaves that attribute out.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			if (namesAndValues[i + 1] != null) {
				xml.attribute(null, namesAndValues[i], namesAndValues[i + 1]);
			}
		}
	}

	/** An element with the dictionary's plain values as its attributes, closed when close. */
	private static void element(XmlSerializer xml, String tag, HashMap<String, Object> dictionary, boolean close) throws IOException {
		xml.startTag(null, tag);
		for (Map.Entry<String, Object> entry : dictionary.entrySet()) {
			// Only strings and numbers are written; lists, maps and nulls are dropped. HashMap
			// order is not fixed, so attribute order can vary between saves.
			if (entry.getValue() instanceof String || entry.getValue() instanceof Number) {
				xml.attribute(null, entry.getKey(), entry.getValue().toString());
			}
		}
		if (close) {
			xml.endTag(null, tag);
		}
	}
}
