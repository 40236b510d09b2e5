package jalsanor.hamastars.ebook.MotherBoard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.InteractionObject.InteractiveTouchRectangleObject;
import jalsanor.hamastars.ebook.InteractionObject.LimitedRangeObject;
import jalsanor.hamastars.ebook.Interface.InteractionObject;
import jalsanor.hamastars.ebook.Interface.SyncAbleObject;
import jalsanor.hamastars.ebook.Loader.CommonThread;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MessageDialog.AlertMessage;
import jalsanor.hamastars.ebook.Record.RecordData;
import jalsanor.hamastars.ebook.WhiteBoardObject.Animation.AnimationGroup;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * One page of the book: keeps the dictionaries read from the index, builds its MotherBoard when
 * shown and checks the answers of interactive pages.
 *
 * On a general page the touch rectangles (InteractiveTouchRectangleObject) are the answers to find,
 * in their RectangleOrderIndex order when it is above 0, and the limited ranges (LimitedRangeObject)
 * are the wrong choices.
 */
public class GeneralProcedureSlice {

	public MotherBoard motherboard;
	/**
	 * True only between initial and release.
	 */
	public boolean isLoaded;

	public int sliceIndex;
	public String sliceIdentifier;

	public HashMap<String, Object> procedureSliceDictionary;
	public HashMap<String, Object> motherboardDictionary;
	public HashMap<String, Object> sectionDictionary;
	/** The answers recorded on this page, by object Identifier; the page shows them again when built. */
	public HashMap<String, RecordData> recordDictionary = new HashMap<String, RecordData>();
	public List<HashMap<String, Object>> whiteboardObjectDictionaryArray;
	public List<HashMap<String, Object>> interactionObjectDictionaryArray;
	public AnimationGroup animationGroup;

	public List<InteractionObject> interactionObjectList;
	public ArrayList<Object> interactionObjectGroupList;
	public List<HashMap<String, Object>> textPositionDictionaryArray;
	public HashMap<String, Object> textPositionDictionaryArrayAttribute;
	public ArrayList<HashMap<String, Object>> fileLinksList;
	public ArrayList<HashMap<String, Object>> correctFileLinksList;

	/** The user-created objects (notes) of the page: set by the reader from the note file, kept by save(). */
	public List<HashMap<String, Object>> userCreateObjectDictionaryArray;

	/** Handed to the MotherBoard (and its ImageSection) when the page is built. */
	public Handler loadBackgroundFinishHandler;

	public HashMap<String, String> draggedObjectInformation;
	public HashMap<String, String> draggedObjectLocation;
	public HashMap<String, String> drawLineRelativeHashMap;
	public ArrayList<String> objectIDListWithWrongAnswer;

	/**
	 * Raised by one for each call to correct.
	 */
	public int correctCount;
	/**
	 * The number of rectangles with an order index above 0 found so far. It is also the 0-based
	 * place of the next one to tap.
	 */
	public int orderCorrectCount;
	/**
	 * Drives the hint; see error.
	 */
	public int errorCount;
	public String correctMode;
	public String errorMode;
	public String errorNextProcedureSliceIndex;
	/**
	 * Name of the object answered last, set by setKeyName and recorded with the answer.
	 */
	public String answer;

	public String CanDrawTenLine;
	public String CanDrawCrossLine;

	private final Context context;

	/**
	 * Nothing is built until initial. The context is kept for the MotherBoard and the dialogs.
	 */
	public GeneralProcedureSlice(Context context, int sliceIndex) {
		this.context = context;
		this.sliceIndex = sliceIndex;
	}

	/** The ProcedureSlice attributes, and the page settings read from them. */
	public void setProcedureSliceDictionary(HashMap<String, Object> procedureSliceDictionary) {
		this.procedureSliceDictionary = procedureSliceDictionary;
		sliceIdentifier = (String) procedureSliceDictionary.get("SliceIdentifier");
		// Only "NoMsg" changes what correct and error do; a missing mode reads as "Default".
		correctMode = String.valueOf(procedureSliceDictionary.getOrDefault("CorrectMode", "Default"));
		errorMode = String.valueOf(procedureSliceDictionary.getOrDefault("ErrorMode", "Default"));
		// The key is spelled as the index writes it, with lowercase "index". The value is null
		// when the page names no jump target.
		errorNextProcedureSliceIndex = (String) procedureSliceDictionary.get("OnErrorNextProcedureSliceindex");
		CanDrawTenLine = (String) procedureSliceDictionary.get("CanDrawTenLine");
		CanDrawCrossLine = (String) procedureSliceDictionary.get("CanDrawCrossLine");
	}

	public void setMotherboardDictionary(HashMap<String, Object> motherboardDictionary) {
		this.motherboardDictionary = motherboardDictionary;
	}

	public void setSectionDictionary(HashMap<String, Object> sectionDictionary) {
		this.sectionDictionary = sectionDictionary;
	}

	public void setWhiteboardObjectDictionaryArray(List<HashMap<String, Object>> whiteboardObjectDictionaryArray) {
		this.whiteboardObjectDictionaryArray = whiteboardObjectDictionaryArray;
	}

	public void setInteractionObjectDictionaryArray(List<HashMap<String, Object>> interactionObjectDictionaryArray) {
		this.interactionObjectDictionaryArray = interactionObjectDictionaryArray;
	}

	public void setInteractionObjectGroupList(ArrayList<Object> interactionObjectGroupList) {
		this.interactionObjectGroupList = interactionObjectGroupList;
	}

	public void setTextPositionDictionaryArray(List<HashMap<String, Object>> textPositionDictionaryArray) {
		this.textPositionDictionaryArray = textPositionDictionaryArray;
	}

	public void setTextPositionDictionaryArrayAttribute(HashMap<String, Object> textPositionDictionaryArrayAttribute) {
		this.textPositionDictionaryArrayAttribute = textPositionDictionaryArrayAttribute;
	}

	public void setFileLinksList(ArrayList<HashMap<String, Object>> fileLinksList) {
		this.fileLinksList = fileLinksList;
	}

	public void setCorrectFileLinksList(ArrayList<HashMap<String, Object>> correctFileLinksList) {
		this.correctFileLinksList = correctFileLinksList;
	}

	/**
	 * Builds the page: a MotherBoard sized for the page container, told the slice type and the
	 * background handler before its initial (which builds the section: the interaction and
	 * whiteboard dictionaries go in as its interaction and animation arrays, the text positions as
	 * its text attributes), then the whiteboard objects (those of the page and those of its text
	 * layout), the user-created objects, the interaction objects with their interaction, the layer
	 * order, and the centre watermark when the book has one.
	 */
	public void initial(int sliceIndex) {
		this.sliceIndex = sliceIndex;
		motherboard = new MotherBoard(context);
		// FormatterType must be present, else toString throws.
		motherboard.procdureSliceType = procedureSliceDictionary.get("FormatterType").toString();
		motherboard.loadBackgroundFinishHandler = loadBackgroundFinishHandler;
		motherboard.initial(Main.controller.motherBoardContainer.getContainWidth(), Main.controller.motherBoardContainer.getContainHeight(), motherboardDictionary, sectionDictionary,
				interactionObjectDictionaryArray, whiteboardObjectDictionaryArray, null, textPositionDictionaryArrayAttribute, recordDictionary, sliceIndex);
		motherboard.initialWhiteBoardObject();
		motherboard.initialWhiteBoardObjectTextView();
		motherboard.initailUserCreateObject();
		motherboard.initialUserCreateObjectDicArr(userCreateObjectDictionaryArray);
		// The object list comes from the MotherBoard, so setInteractionObjectInteraction must
		// follow this line.
		interactionObjectList = motherboard.initialInteractionObject();
		motherboard.adjustLayer();
		motherboard.setLinearBringToFront();
		setInteractionObjectInteraction();
		motherboard.enableInteraction();
		motherboard.loadAllFinish();
		if (Main.controller.WatermarkStr != null) {
			motherboard.setCenterWaterMark();
		}
		// Set last, so the page counts as loaded only once every step has run.
		isLoaded = true;
	}

	/** Leaves the page: its user-created objects are kept, its MotherBoard is released. */
	public void release() {
		// save reads the MotherBoard, so it must run before the release. Calling release on a page
		// that was never built throws.
		save();
		motherboard.release();
		motherboard = null;
		interactionObjectList = null;
		isLoaded = false;
	}

	/** Keeps the user-created objects now on the built page. */
	public void save() {
		// Replaces the list given by the reader with what the MotherBoard holds now.
		userCreateObjectDictionaryArray = motherboard.save();
	}

	public List<HashMap<String, Object>> getUserCreateObjectDictionaryArray() {
		return userCreateObjectDictionaryArray;
	}

	/** The Identifier of the page's thumbnail image: SliceThumbnail without its "#Ref-"; null when none. */
	public String getSliceThumbnail() {
		Object thumbnail = procedureSliceDictionary.get("SliceThumbnail");
		// Every "#Ref-" is removed: "#Ref-img12" gives "img12".
		return thumbnail == null ? null : thumbnail.toString().replace("#Ref-", "");
	}

	public boolean isImageSection() {
		// sectionDictionary must be set; a missing FormatterType simply gives false.
		return "Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter".equals(sectionDictionary.get("FormatterType"));
	}

	public void addErasingPicture(String filePath) {
		motherboard.addErasingPicture(filePath);
	}

	public void playAnimation(String animationName) {
		motherboard.playAnimation(animationName);
	}

	/**
	 * Applies a sync message received for this page to the interaction object it names; the
	 * whiteboard objects get it through the MotherBoard (syncWhiteBoradObject).
	 */
	public void startSync(String targetIdentifier, String syncMessage) {
		// Every object with this Identifier gets the message, not only the first. Objects that
		// cannot sync are skipped.
		for (InteractionObject object : objects()) {
			if (object instanceof SyncAbleObject && object.getIdentifier().equals(targetIdentifier)) {
				((SyncAbleObject) object).startSync(syncMessage);
			}
		}
	}

	public void syncWhiteBoradObject(String targetIdentifier, String syncMessage) {
		// The interaction objects get the message first, then the MotherBoard's whiteboard
		// objects.
		startSync(targetIdentifier, syncMessage);
		motherboard.syncWhiteBoradObject(targetIdentifier, syncMessage);
	}

	/**
	 * Sends "page,sliceIdentifier,message" while this device leads a screen sync, as the page's
	 * objects do; the receiver hands the message back to syncWhiteBoradObject of the same page.
	 */
	public void sendBookSyncMessage(String syncMessage) {
		// Sent only with screen sync on in Config, while this device is the sender or is
		// observable. Page 3 with SliceIdentifier "S12" sends "3,S12," followed by the message.
		if (Config.screenSynchronousEnable && (GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender
				|| GlobalSetting.screenSynObserveState == GlobalSetting.ScreenSynObserveState.screenSyncStateObservable)) {
			Main.controller.sendBookSyncMessage(sliceIndex + "," + sliceIdentifier + "," + syncMessage);
		}
	}

	/** The page's interaction objects; none while it is not built. */
	protected List<InteractionObject> objects() {
		// An empty list, never null, so every loop here does nothing before initial and after
		// release.
		return interactionObjectList == null ? Collections.<InteractionObject>emptyList() : interactionObjectList;
	}

	/** Sets up each interaction object and turns on its own touch handling. */
	public void setInteractionObjectInteraction() {
		// Each object is set up before its touch handling is turned on.
		for (InteractionObject object : objects()) {
			object.initialInteraction();
			object.enableInteraction();
		}
	}

	public void normalLayout() {
		// Colours show only in the normal layout; every layout hides the hand.
		showColor();
		hideHand();
	}

	public void examLayout() {
		hideColor();
		hideHand();
	}

	public void examAndPlayLayout() {
		hideColor();
		hideHand();
	}

	/** The interaction object with this Identifier; null when the page has none (or is not built). */
	public InteractionObject getInteractionObject(String identifier) {
		for (InteractionObject object : objects()) {
			// The first match wins, and a null identifier matches nothing.
			if (object.getIdentifier().equals(identifier)) {
				return object;
			}
		}
		return null;
	}

	/** The object to answer at 0-based place order: the one whose order index is order + 1. */
	public InteractionObject getObjectAtOrder(int order) {
		for (InteractionObject object : objects()) {
			// Order indices are 1-based: place 0 is RectangleOrderIndex 1. When two objects share
			// an index, the first in the list is used.
			if (object.getOrderIndex() == order + 1) {
				return object;
			}
		}
		return null;
	}

	/**
	 * A tap on an object of the page: a touch rectangle not found yet, tapped in its turn, is right;
	 * a limited range, or a rectangle out of its turn, is wrong.
	 */
	public void verifyOperation(String identifier) {
		// identifier must name an object of the built page; otherwise object is null and the next
		// line throws.
		InteractionObject object = getInteractionObject(identifier);
		setKeyName(object.getName());
		object.setAnswered(true);
		hideHint();
		// There are three ways to be right: already found (nothing more happens, not even an
		// error), unordered (right at any time), or next in order. With indices 1, 2 and 3 and two
		// of them found, only index 3 is right, and tapping index 1 again is ignored.
		if (object instanceof InteractiveTouchRectangleObject && (object.getCorrect() || object.getOrderIndex() <= 0 || object.equals(getObjectAtOrder(orderCorrectCount)))) {
			if (!object.getCorrect()) {
				object.setCorrect(true);
				object.showCorrectIcon();
				// Only ordered rectangles move the turn on, so unordered ones can be found in
				// between.
				if (object.getOrderIndex() > 0) {
					orderCorrectCount++;
				}
				correct(identifier, 1);
			}
		} else {
			// A rectangle tapped out of its turn counts as an error but shows no wrong icon.
			if (object instanceof LimitedRangeObject) {
				object.showWrongIcon();
			}
			error(identifier);
		}
	}

	/**
	 * A tap while answers are recorded: the object is marked chosen and its answer recorded, with no
	 * right or wrong shown.
	 */
	public void verifyOperation2(String identifier) {
		InteractionObject object = getInteractionObject(identifier);
		setKeyName(object.getName());
		object.setAnswered(true);
		object.showCorrectIcon();
		// No right or wrong message and no counters. The record holds "Y" for a rectangle and "N"
		// for any other object, with direction "*".
		recordOperation(answer, object instanceof InteractiveTouchRectangleObject ? "Y" : "N", identifier, null, null, null, "*");
	}

	/** True when every touch rectangle of the page has been found. */
	public boolean isAllCorrect() {
		for (InteractionObject object : objects()) {
			if (object instanceof InteractiveTouchRectangleObject && !object.getCorrect()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A right answer. direction 1 (a single object) is recorded when the operation record is on.
	 * Without a message (CorrectMode NoMsg) a page answered in full is locked and turned after its
	 * IntervalSeconds, unless answers are being recorded; otherwise the correct message shows.
	 */
	public void correct(String identifier, int direction) {
		GlobalSetting.RecordState recordState = getRecordState();
		// Direction 1 is recorded only when the record button is enabled and recording is on for
		// this page.
		if (direction == 1 && Config.isOperationRecordBtnEnabled && recordState == GlobalSetting.RecordState.on) {
			recordOperation(answer, "Y", identifier, null, null, null, "Unidirectional");
		}
		correctCount++;
		if (!correctMode.equals("NoMsg")) {
			correctMessage();
		} else if (isAllCorrect() && recordState == GlobalSetting.RecordState.off) {
			disableInteraction();
			CommonThread.SetNextPageTimer(sliceIndex);
		}
	}

	/**
	 * The record state of this page: with Config.doubleCanExam in double-page modes each side has its
	 * own (an odd page is the left one), otherwise the book's.
	 */
	private GlobalSetting.RecordState getRecordState() {
		if (Config.doubleCanExam && (Main.controller.playMode == GlobalSetting.PlayMode.doublePage || Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam)) {
			// In a double spread, pages 3 and 4 use the left and the right state.
			return sliceIndex % 2 == 1 ? Main.controller.recordStateLeft : Main.controller.recordStateRight;
		}
		return Main.controller.recordState;
	}

	/**
	 * A wrong answer. Unless ErrorMode is NoMsg the error message shows (one at a time; a limited
	 * range may bring its own, ErrorMessageBySelf); with NoMsg the page may jump to the
	 * OnErrorNextProcedureSliceindex page. The hint shows on the 1st, 4th, 7th... error.
	 */
	public void error(String identifier) {
		// Counted before the hint test, so the first error already makes it 1.
		errorCount++;
		if (!errorMode.equals("NoMsg")) {
			// While an error dialog is open, further errors still count but show no second dialog.
			if (Main.controller.errorMessageDialog == null) {
				InteractionObject object = getInteractionObject(identifier);
				if (object instanceof LimitedRangeObject && ((LimitedRangeObject) object).errorMessage != null) {
					showErrorMessage(((LimitedRangeObject) object).errorMessage);
				} else {
					errorMessage();
				}
			}
		} else if (Config.isOnErrorNextProcedureSliceindex) {
			// Only with NoMsg and the Config switch. The target is null when the page names none.
			Main.controller.jumpPageBySliceIdentifier(errorNextProcedureSliceIndex);
		}
		// Every other error hides the hint again.
		if (errorCount % 3 == 1) {
			showHint(null);
		} else {
			hideHint();
		}
	}

	public void correctMessage() {
		// Correct dialogs are not tracked, so several may be on screen at once.
		message(new AlertMessage(context), GlobalSetting.DefaultCorrectMessageStr).show();
	}

	public void errorMessage() {
		showErrorMessage(GlobalSetting.DefaultErrorMessageStr);
	}

	/** The error dialog is kept in Main.controller.errorMessageDialog until it is dismissed. */
	private void showErrorMessage(String text) {
		AlertMessage dialog = new AlertMessage(context);
		// Set before show, so an error arriving while the dialog is up finds it. The dismiss
		// listener clears it.
		Main.controller.errorMessageDialog = dialog;
		message(dialog, text).setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				Main.controller.errorMessageDialog = null;
			}
		}).show();
	}

	/** The dialog with the message as its title and an OK button. */
	private AlertDialog.Builder message(AlertMessage dialog, String text) {
		dialog.setTitle(text);
		dialog.createAlertDialog();
		// The OK button has no listener. Pressing it only dismisses the dialog, which for an error
		// dialog also clears errorMessageDialog.
		return dialog.getAlertDialog().setPositiveButton(Utility.getString("okMsg", "確定"), null);
	}

	/** The name of the item answered, recorded with the answer. */
	public void setKeyName(String keyName) {
		answer = keyName;
	}

	/**
	 * Records an answer in recordDictionary: the object answered (the one dragged, from, or the one
	 * named) becomes "Selected", which it shows again when the page is built.
	 */
	public void recordOperation(String answer, String isCorrect, String name, String from, String to, String connectorIdentifier, String direction) {
		// from, when given, is used in place of name.
		getRecordData(from == null ? name : from).InputAns = "Selected";
	}

	/** Records where a dragged object was left, as fractions of the page. */
	public void setRecordScale(String identifier, double scaleX, double scaleY, double areaScaleX, double areaScaleY) {
		RecordData recordData = getRecordData(identifier);
		recordData.scaleX = scaleX;
		recordData.scaleY = scaleY;
		recordData.scaleW = areaScaleX;
		recordData.scaleH = areaScaleY;
	}

	/**
	 * Creates the entry on first use with an empty InputAns, so later reads always find one.
	 */
	private RecordData getRecordData(String identifier) {
		RecordData recordData = recordDictionary.get(identifier);
		if (recordData == null) {
			recordData = new RecordData();
			recordData.InputAns = "";
			recordDictionary.put(identifier, recordData);
		}
		return recordData;
	}

	/**
	 * Shows the hint on the objects still to be answered (those with this Identifier, or all when it
	 * is null); the limited ranges, being wrong choices, get none.
	 */
	public void showHint(String identifier) {
		for (InteractionObject object : objects()) {
			// Objects already found get no hint.
			if ((identifier == null || identifier.equals(object.getIdentifier())) && !object.getCorrect() && !(object instanceof LimitedRangeObject)) {
				object.showHint();
			}
		}
	}

	public void hideHint() {
		for (InteractionObject object : objects()) {
			object.hideHint();
		}
	}

	public void showColor() {
		for (InteractionObject object : objects()) {
			object.showColor();
		}
	}

	public void hideColor() {
		for (InteractionObject object : objects()) {
			object.hideColor();
		}
	}

	public void hideHand() {
		for (InteractionObject object : objects()) {
			object.hideHand();
		}
	}

	/** Locks the page: its objects and its MotherBoard take no more answers. */
	public void disableInteraction() {
		for (InteractionObject object : objects()) {
			object.disableInteraction();
		}
		// The MotherBoard must exist, so call this only on a built page.
		motherboard.disableInteraction();
	}

}
