package jalsanor.hamastars.ebook.MotherBoard.Section;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.InteractionObject.AnimationGroupPlayerObject;
import jalsanor.hamastars.ebook.InteractionObject.ConnectorObject;
import jalsanor.hamastars.ebook.Interface.InteractionObject;
import jalsanor.hamastars.ebook.Interface.UserCreateObject;
import jalsanor.hamastars.ebook.MotherBoard.MotherBoard;
import jalsanor.hamastars.ebook.Record.RecordData;
import jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject.VideoObjectV2;
import jalsanor.hamastars.ebook.WhiteBoardObject.affect.AffectObject;

/**
 * Page surface of a MotherBoard: the page image with the whiteboard objects, interaction objects
 * and user-created objects of the page on it.
 */
public class ImageSection extends Section {

	public int page;
	public String imagePath;
	public boolean hasLimitedObject;
	public boolean isPlayingAdditionalFileObject;
	public HashMap<String, Object> textPositionDictionaryArrayAttribute;
	public ArrayList<UserCreateObject> userCreateObjectList;

	public ImageSectionDrawView imageSectionDrawView;
	public RelativeLayout layoutForRectAdjustmentPoint;
	public ImageView[] rectAdjustmentPoints;
	public HashMap<ImageView, Integer> indexOfRectAdjustmentPoints;
	public Rect screenshotRect;

	public ImageSection(Context context, HashMap<String, Object> sectionDictionary, List<HashMap<String, Object>> interactionObjectDictionaryArray,
			List<HashMap<String, Object>> interactionAnimationDictionaryArray, List<HashMap<String, Object>> interactionMovieDictionaryArray,
			HashMap<String, Object> textAttributeDictionary, HashMap<String, RecordData> recordDatas, MotherBoard parent, int page,
			Handler loadBackgroundFinishHandler) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	// background image

	public void loadBackgroundImage() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void clearBackgroundImage() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void loadOriginImage() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void releaseOriginImage() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void updateBackGround(Bitmap image) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void updateBackGround(GifView gif) {
		throw new UnsupportedOperationException("not written yet");
	}

	// whiteboard, interaction and user-created objects

	public void loadWhiteBoardObject() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void loadWhiteBoardObjectToLinearLayout() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void reloadWhiteBoardObjectImage() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setLinearBringToFront() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void saveWB() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<InteractionObject> loadInteractionObject(String procedureSliceFormatterType, int page) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void loadUserCreateObject() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void initialUserCreateObjectDicArr(List<HashMap<String, Object>> userCreateObjectDictionaryArray) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void loadAllFinish() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void adjustLayer() {
		throw new UnsupportedOperationException("not written yet");
	}

	public ConnectorObject addConnectorObject(InteractionObject originObject, InteractionObject targetObject) {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ConnectorObject> getPlusInteractionObjectList() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void resetPlusInteraction() {
		throw new UnsupportedOperationException("not written yet");
	}

	public HashMap<String, Object> addInteractiveBoardStyleObject(boolean isNewPage, int styleID, int slice, String filePath) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addDialogFrameObject() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addMaskObject() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addWebSearch(int x, int y, String url, String searchKey) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addSearchHand(int x, int y) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void sendSinglePageNote() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void updateGalleryImageByNotes() {
		throw new UnsupportedOperationException("not written yet");
	}

	// layer order

	public void bringToFront(View view) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void bringForward(View view) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void bringBackward(View view) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void bringToBack(View view) {
		throw new UnsupportedOperationException("not written yet");
	}

	// animations, sensors and actions

	public void playAnimation() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void playAnimationSet(String setName) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void skipAnimationSet(String setName) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isAnimationPlaying(String setName) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void autoPlayAnimation() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void stopAnimation() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void playBlowAnimation() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void deviceShakeBegan() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void autoStartMicrophone() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void autoStartSensor() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void startAction() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void stopAction() {
		throw new UnsupportedOperationException("not written yet");
	}

	public AnimationGroupPlayerObject getAnimationGroupPlayerObject(float x, float y) {
		throw new UnsupportedOperationException("not written yet");
	}

	// drawing, erasing and screenshots

	public void disableDraw() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void drawEraseSection(Rect rect) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void drawScreenshotSection(Rect rect) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean checkNeedScreenShot() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void stopScreenShotTimer() {
		throw new UnsupportedOperationException("not written yet");
	}

	// affect objects

	public void affectAction(AffectObject affectObject) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void clearAffectedObjectState() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getPageAffectCount() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getCurrentSelectedAffectObjectCount() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void callFileLinkPicture(String pathFileName, String identifier) {
		throw new UnsupportedOperationException("not written yet");
	}

	// additional files, introductions and videos

	public void playAdditionalFileObject(ArrayList<String> additionalFileList, String identifier) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void closeAdditionalFileObject() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void openAdditionalFileObject(String identifier) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void openIntroductionObject(String identifier, boolean isSync) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void keepOtherVideoObject(VideoObjectV2 videoObject) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void resumeOtherVideoObject(VideoObjectV2 videoObject) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void syncPowerCamVideo(String syncMessage) {
		throw new UnsupportedOperationException("not written yet");
	}

	// text layer and language

	public void setHighlight(float x, float y) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void switchLanguage() {
		throw new UnsupportedOperationException("not written yet");
	}

}
