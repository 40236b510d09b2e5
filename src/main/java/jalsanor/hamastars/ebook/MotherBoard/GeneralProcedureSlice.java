package jalsanor.hamastars.ebook.MotherBoard;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.Interface.InteractionObject;
import jalsanor.hamastars.ebook.Record.RecordData;
import jalsanor.hamastars.ebook.WhiteBoardObject.Animation.AnimationGroup;

/**
 * One page of the book: keeps the dictionaries read from the index, builds its MotherBoard when
 * shown and checks the answers of interactive pages.
 */
public class GeneralProcedureSlice {

	public MotherBoard motherboard;
	public boolean isLoaded;

	public int sliceIndex;
	public String sliceIdentifier;

	public HashMap<String, Object> procedureSliceDictionary;
	public HashMap<String, Object> motherboardDictionary;
	public HashMap<String, Object> sectionDictionary;
	public HashMap<String, RecordData> recordDictionary;
	public List<HashMap<String, Object>> whiteboardObjectDictionaryArray;
	public List<HashMap<String, Object>> interactionObjectDictionaryArray;
	public AnimationGroup animationGroup;

	public List<InteractionObject> interactionObjectList;
	public ArrayList<Object> interactionObjectGroupList;

	public HashMap<String, String> draggedObjectInformation;
	public HashMap<String, String> draggedObjectLocation;
	public HashMap<String, String> drawLineRelativeHashMap;
	public ArrayList<String> objectIDListWithWrongAnswer;

	public int correctCount;
	public int orderCorrectCount;
	public int errorCount;
	public String correctMode;
	public String errorMode;
	public String errorNextProcedureSliceIndex;
	public String answer;

	public String CanDrawTenLine;
	public String CanDrawCrossLine;

	public GeneralProcedureSlice(Context context, int sliceIndex) {
		this.sliceIndex = sliceIndex;
	}

	/** The ProcedureSlice attributes, and the page settings read from them. */
	public void setProcedureSliceDictionary(HashMap<String, Object> procedureSliceDictionary) {
		this.procedureSliceDictionary = procedureSliceDictionary;
		sliceIdentifier = (String) procedureSliceDictionary.get("SliceIdentifier");
		correctMode = String.valueOf(procedureSliceDictionary.getOrDefault("CorrectMode", "Default"));
		errorMode = String.valueOf(procedureSliceDictionary.getOrDefault("ErrorMode", "Default"));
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
		throw new UnsupportedOperationException("not written yet");
	}

	public void setTextPositionDictionaryArray(List<HashMap<String, Object>> textPositionDictionaryArray) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setTextPositionDictionaryArrayAttribute(HashMap<String, Object> textPositionDictionaryArrayAttribute) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setFileLinksList(ArrayList<HashMap<String, Object>> fileLinksList) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setCorrectFileLinksList(ArrayList<HashMap<String, Object>> correctFileLinksList) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void initial(int sliceIndex) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void save() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<HashMap<String, Object>> getUserCreateObjectDictionaryArray() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getSliceThumbnail() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isImageSection() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addErasingPicture(String filePath) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void playAnimation(String animationName) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void startSync(String targetIdentifier, String syncMessage) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void syncWhiteBoradObject(String targetIdentifier, String syncMessage) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void sendBookSyncMessage(String syncMessage) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setInteractionObjectInteraction() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void normalLayout() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void examLayout() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void examAndPlayLayout() {
		throw new UnsupportedOperationException("not written yet");
	}

	public InteractionObject getInteractionObject(String identifier) {
		throw new UnsupportedOperationException("not written yet");
	}

	public InteractionObject getObjectAtOrder(int order) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void verifyOperation(String identifier) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void verifyOperation2(String identifier) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isAllCorrect() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void correct(String identifier, int direction) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void error(String identifier) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void correctMessage() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void errorMessage() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setKeyName(String keyName) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void recordOperation(String answer, String isCorrect, String name, String from, String to, String connectorIdentifier, String direction) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setRecordScale(String identifier, double scaleX, double scaleY, double areaScaleX, double areaScaleY) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void showHint(String identifier) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void hideHint() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void showColor() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void hideColor() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void hideHand() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void disableInteraction() {
		throw new UnsupportedOperationException("not written yet");
	}

}
