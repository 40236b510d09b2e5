package jalsanor.hamastars.ebook.GoEzB.BoardStyle.EmbeddedObject;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.GoEzB.Controller.GoEzBController;
import jalsanor.hamastars.ebook.GoEzB.View.EmbeddedObjectSettingView;
import jalsanor.hamastars.ebook.GoEzB.View.InteractiveObjectTypeSelectionView;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;

/**
 * A place on an interactive-style page that holds a picture, a picture scroll, a slideshow or a
 * 360° picture. In the editor it lies over the place (gray while empty): a tap on an empty place
 * offers the kinds of object, a tap on a filled one the edit, change-mode and delete menu. What the
 * place holds is a whiteboard object of the page whose EmbeddedRectIndex names the place.
 */
public class EmbeddedObject extends FrameLayout {
	/**
	 * The value is the place index as a string, which is how contentOf matches it.
	 */
	public static final String RECT_INDEX = "EmbeddedRectIndex";

	public InteractiveType currentInteractiveType;
	public final ImageSection imageSection;
	public final int rectIndex;
	private final HashMap<String, Object> content;

	public enum InteractiveType {
		picture, scroll, slideShow, rotation
	}

	public EmbeddedObject(final Context context, ImageSection imageSection, int rectIndex) {
		super(context);
		this.imageSection = imageSection;
		this.rectIndex = rectIndex;
		// Looked up once, so content and the click behaviour stay as they were when this view was
		// built.
		content = contentOf(objects(), rectIndex);
		if (content == null) {
			// An empty place keeps currentInteractiveType null.
			setBackgroundColor(0x80808080);
		} else {
			String formatterType = content.get("FormatterType").toString();
			// The rotation suffix is checked first; anything other than a picture scroll is a
			// picture, and a picture scroll with Paging "1" is a slideshow.
			currentInteractiveType = formatterType.endsWith("RotationImageObjectFormatter") ? InteractiveType.rotation
					: !formatterType.endsWith("PictureScrollObjectFormatter") ? InteractiveType.picture
							: "1".equals(content.get("Paging")) ? InteractiveType.slideShow : InteractiveType.scroll;
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoEzBController goezb = Main.controller.goezbController;
				goezb.currentEmbeddedObject = EmbeddedObject.this;
				// Each tap adds a new full-screen view to the main layout.
				RelativeLayout.LayoutParams fullScreen = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				if (content == null) {
					goezb.interactiveObjectTypeSelectionView = new InteractiveObjectTypeSelectionView(context, EmbeddedObject.this);
					Main.mainLayout.addView(goezb.interactiveObjectTypeSelectionView, fullScreen);
					goezb.interactiveObjectTypeSelectionView.show();
				} else {
					goezb.embeddedObjectSettingView = new EmbeddedObjectSettingView(context);
					Main.mainLayout.addView(goezb.embeddedObjectSettingView, fullScreen);
					// Only the setting view is added to dialogView.
					Main.controller.dialogView.add(goezb.embeddedObjectSettingView);
					goezb.embeddedObjectSettingView.show();
				}
			}
		});
	}

	/** The whiteboard objects of the page. */
	private List<HashMap<String, Object>> objects() {
		return Main.controller.ProcedureSliceList.get(imageSection.page).whiteboardObjectDictionaryArray;
	}

	/** The object in place rectIndex among these, null when the place is empty. */
	public static HashMap<String, Object> contentOf(List<HashMap<String, Object>> objects, int rectIndex) {
		for (HashMap<String, Object> object : objects) {
			// Compared as strings, so an index stored as a number never matches.
			if (String.valueOf(rectIndex).equals(object.get(RECT_INDEX))) {
				return object;
			}
		}
		return null;
	}

	/** The pictures of the place, files of the book's resource folder. */
	@SuppressWarnings("unchecked")
	public String[] getFileNameList() {
		// A list of file names when present, otherwise the single XFileName; valid only for a
		// filled place.
		if (content.get("XFileNameList") instanceof List) {
			return ((List<String>) content.get("XFileNameList")).toArray(new String[0]);
		}
		return new String[] { content.get("XFileName").toString() };
	}

	/** The place is emptied. */
	public void delete() {
		// Removes the first map equal to content; the page is then redrawn from its objects.
		objects().remove(content);
		imageSection.reloadWhiteBoardObjectImage();
	}
}
