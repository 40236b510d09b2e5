/*
 * Hosts one book page as a RelativeLayout. initial reads the page bounds, builds an ImageSection
 * or VideoSection from the section dictionary's FormatterType, adds the bookmark and hidden-page
 * marks, and lays a full-size touch overlay on top. Most public methods forward to the section,
 * and nearly all act only when sectionSliceType names the image formatter or when a cast to
 * ImageSection succeeds, so a video section turns them into no-ops. procdureSliceType, read here
 * but never assigned, decides how touches are routed and whether dispatchDraw paints guide lines
 * and red links between paired objects over the children. Touch enablement flags, the current
 * slice and link data are shared through Main.controller, and release ends the lifecycle by
 * freeing the section and stopping drawing.
 */
package jalsanor.hamastars.ebook.MotherBoard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jalsanor.hamastars.ebook.EventFunction.GestureEventFunction;
import jalsanor.hamastars.ebook.GroupQuestion.GroupExamHandle;
import jalsanor.hamastars.ebook.GroupQuestion.InteractiveTouchRectangleAlphaObject;
import jalsanor.hamastars.ebook.InteractionObject.AnimationGroupPlayerObject;
import jalsanor.hamastars.ebook.InteractionObject.ConnectorObject;
import jalsanor.hamastars.ebook.InteractionObject.InteractiveTouchRectangleObject;
import jalsanor.hamastars.ebook.Interface.InteractionObject;
import jalsanor.hamastars.ebook.Interface.ScaleAbleObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.MotherBoard.Section.Section;
import jalsanor.hamastars.ebook.MotherBoard.Section.VideoSection;
import jalsanor.hamastars.ebook.Record.RecordData;
import jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject.VideoObjectV2;
import jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll.PictureScrollLoopingObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll.PictureScrollNormalObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll.PictureScrollPagingObject;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting.PlayMode;
import jalsanor.hamastars.ebook.utility.GlobalSetting.PlayState;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;

public class MotherBoard extends RelativeLayout {

	/**
	 * Handed to the ImageSection constructor inside initial, so it has to be assigned before
	 * initial runs; assigning it later never reaches the section.
	 */
	public Handler loadBackgroundFinishHandler;

	String DEV = "MotherBoard";

	/**
	 * Page bounds filled by loadBoundary; X and Y are stored already shifted by -2 and are the
	 * same values used as the left and top margins.
	 */
	public int originX;
	public int originY;
	public int originW;
	public int originH;

	/**
	 * Set to true by setHalfPage once the page has been sized to half the container width.
	 */
	public boolean isHalfPage = false;

	private Context context;

	/**
	 * Null until initial builds it under Config.isOnlyOneSection, and null again after release, so
	 * only the null-guarded forwarders below can be called then without a NullPointerException.
	 */
	public Section section;

	private HashMap<String, Object> motherboardDictionary;

	/**
	 * Never assigned in this class; the caller must set it before initial, enableInteraction or
	 * disableInteraction, which call equals on it without a null check.
	 */
	public String procdureSliceType;
	/**
	 * FormatterType of the section; stays null when isOnlyOneSection is false or the FormatterType
	 * lookup throws.
	 */
	public String sectionSliceType;

	/**
	 * Slice index of this page; it becomes the overlay's tag, and its parity picks the left or
	 * right double-page flags.
	 */
	int page;

	/**
	 * The three paths are created in initial only for the drag-drop and exam slice types;
	 * setLinePath uses them with no null check, so it needs one of those types.
	 */
	public Path verticalLine;
	public Path horizontalLine;
	public Path connectLine;
	/**
	 * Both paints are rebuilt on every dispatchDraw pass, so any value set from outside is
	 * replaced at the next draw.
	 */
	public Paint paint;
	public Paint paint2;
	/**
	 * Set once by release and never cleared; it makes dispatchDraw return before drawing anything,
	 * children included.
	 */
	private boolean isReleased = false;
	/**
	 * Created by loadBoundary and set on this view; reScaling and setHalfPage edit its fields in
	 * place, and enableInteraction and setLinePath read its width and height as the page size.
	 */
	public RelativeLayout.LayoutParams layoutParams;
	/**
	 * Full-page overlay added last in initial; its tag holds the page index for the touch
	 * listener.
	 */
	public RelativeLayout touchPlayMediaLayout = null;
	/**
	 * Maps a pair key to "first_second" identifiers; dispatchDraw draws one red line per entry,
	 * and drawLine swaps in the map it is given and then edits that same map.
	 */
	private HashMap<String, String> drawLineRelativeHashMap;

	/**
	 * Together with exam revise mode, lets dispatchDraw paint half-transparent copies of the alpha
	 * objects.
	 */
	private boolean picMoveEnable = false;
	ImageView watermarkImageView;
	private ImageView bookMarkImage;
	private ImageView hiddenPageMarkImage;
	private RelativeLayout.LayoutParams bookMarkImageParams;
	private RelativeLayout.LayoutParams hiddenPageMarkImageParams;
	/**
	 * Container size given to initial and used for the mark size ratio; enableInteraction
	 * overwrites them with the layout size on drag-drop pages.
	 */
	int containerWidth;
	int containerHeight;

	/**
	 * Turning off child and padding clipping lets children draw past this page's bounds and
	 * padding.
	 */
	public MotherBoard(Context c) {

		super(c);
		context = c;
		setClipChildren(false);
		setClipToPadding(false);

	}

	/**
	 * Call order matters: procdureSliceType and loadBackgroundFinishHandler must be set
	 * beforehand, and the section is added before the marks and the overlay so the overlay ends up
	 * on top.
	 */
	public void initial(int containerWidth, int containerHeight, HashMap<String, Object> motherboardDictionary, HashMap<String, Object> sectionDictionary,
			List<HashMap<String, Object>> interactionObjectDictionaryArray, List<HashMap<String, Object>> interactionAnimationDictionaryArray,
			List<HashMap<String, Object>> interactionMovieDictionaryArray, HashMap<String, Object> textAttributeDictionary, HashMap<String, RecordData> recordDatas, int page) {
		this.containerWidth = containerWidth;
		this.containerHeight = containerHeight;
		this.page = page;
		// The section is built only in the single-section setup; otherwise section and
		// sectionSliceType stay null and most forwarders below throw when called.
		if (Config.isOnlyOneSection) {

			try {
				sectionSliceType = sectionDictionary.get("FormatterType").toString();
				if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {

					section = new ImageSection(context, sectionDictionary, interactionObjectDictionaryArray, interactionAnimationDictionaryArray, interactionMovieDictionaryArray, textAttributeDictionary, recordDatas, this, page, loadBackgroundFinishHandler);

				} else if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.VideoSectionObjectFormatter")) {
					section = new VideoSection(context, sectionDictionary);

				}
				addView(section);

			} catch (NullPointerException e) {
				Log.e(DEV, "e=" + e.toString());

			}
		}
		// Must be stored before loadBoundary, which reads the Bounds keys from it when
		// Config.useSAXPaser is set.
		this.motherboardDictionary = motherboardDictionary;
		loadBoundary();
		// 注意:目前都是抓每一母板的前半部
		if (Main.controller.playMode == PlayMode.doublePage || Main.controller.playMode == PlayMode.doublePageExam) {

			containerWidth = containerWidth / 2;

		}

		// Only these two slice types get line paths; dispatchDraw checks the same two types before
		// drawing them.
		if (procdureSliceType.equals("Hamastar.Project.MouseDragDropProcedureSliceFormatter") || procdureSliceType.equals("Hamastar.Project.ExamProcedureSliceFormatter")) {
			verticalLine = new Path();
			horizontalLine = new Path();
			connectLine = new Path();

		}

		// The marks are added before the overlay below, so at first they sit under it in child
		// order.
		if (Main.bookSettingController.isBookMarkPageExist(page)) {
			addBookMarkPage();
		}

		if (Main.bookSettingController.isHiddenPage(page)) {
			addHiddenPageMark();
		}

		// Added after the section and marks and filling the page, so it draws above them and
		// receives touches first.
		touchPlayMediaLayout = new RelativeLayout(context);
		touchPlayMediaLayout.setTag(page);
		this.addView(touchPlayMediaLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		touchPlayMediaLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The tag is the page index, so touching a page makes it the current slice; on
				// page 5, CurrentSlice becomes 5 and narration for slice 5 plays if the controller
				// is in play state.
				int sliceIndex = (Integer) v.getTag();
				Main.controller.CurrentSlice = sliceIndex;

				Log.d(DEV, "播第 " + sliceIndex + " 頁旁白");
				if (Main.controller.playState == PlayState.play) {
					Main.controller.playSound(sliceIndex, false);
				}

				// Only image sections highlight; the overlay's own touch coordinates are passed
				// unchanged.
				if (section instanceof ImageSection) {
					((ImageSection) section).setHighlight(event.getX(), event.getY());
				}

				// Returning false leaves the touch unconsumed, so views beneath the overlay still
				// get the gesture.
				return false;
			}
		});
	}

	/**
	 * These forwarders act only for the image formatter and throw NullPointerException when
	 * sectionSliceType is null.
	 */
	public void initialWhiteBoardObjectTextView() {
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			((ImageSection) section).loadWhiteBoardObjectToLinearLayout();
		}
	}

	public void initialWhiteBoardObject() {
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			((ImageSection) section).loadWhiteBoardObject();
		}
	}

	public void initailUserCreateObject() {
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			((ImageSection) section).loadUserCreateObject();
		}
	}

	public void setLinearBringToFront() {

		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			((ImageSection) section).setLinearBringToFront();
		}
	}

	/**
	 * Needs both the single-section setup and an image section; otherwise the list is ignored.
	 */
	public void initialUserCreateObjectDicArr(List<HashMap<String, Object>> userCreateObjectDictionaryArray) {

		if (Config.isOnlyOneSection) {
			if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
				((ImageSection) section).initialUserCreateObjectDicArr(userCreateObjectDictionaryArray);
			}
		}

	}

	public void initialSection() {

		int sectionCount = Main.bookXmlDecoder.getSectionCount();
		for (int i = 0; i < sectionCount; i++) {
			loadSection(i);
		}
	}

	/**
	 * Non-image sections report no limited object.
	 */
	public boolean gethasLimitedObject() {

		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			return ((ImageSection) section).hasLimitedObject;
		}

		return false;
	}

	/**
	 * Returns null for non-image sections, so callers must handle a null list.
	 */
	public List<InteractionObject> initialInteractionObject() {

		List<InteractionObject> interactionObjectList = null;
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			interactionObjectList = ((ImageSection) section).loadInteractionObject(procdureSliceType, page);

		}
		return interactionObjectList;
	}

	public void adjustLayer() {
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			((ImageSection) section).adjustLayer();
		}
	}

	public void loadAllFinish() {
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			((ImageSection) section).loadAllFinish();
		}
	}

	public int getPlayBackgroundMusic() {
		return Main.controller.getPlayBackgroundMusic();
	}

	/**
	 * Touch-rect slice types raise the global flag plus the side flag; drag-drop pages instead
	 * install a gesture handler on this view.
	 */
	public void enableInteraction() {

		if (procdureSliceType.equals("Hamastar.Project.InteractiveProcedureSliceFormatter") || procdureSliceType.equals("Hamastar.Project.GeneralProcedureSliceFormatter")
				|| procdureSliceType.equals("Hamastar.Project.FrameProcedureSliceFormatter")) {

			Main.controller.motherBoardTouchRectEventEnable = true;

			if (Main.controller.playMode == PlayMode.doublePage || Main.controller.playMode == PlayMode.doublePageExam) {

				// Even pages are the right side and odd pages the left: page 4 sets the right
				// flag, page 3 the left.
				if (page % 2 == 0) {
					Main.controller.doublePageRightMotherBoardTouchRectEventEnable = true;
				} else {
					Main.controller.doublePageLeftMotherBoardTouchRectEventEnable = true;
				}
			}

		} else if (procdureSliceType.equals("Hamastar.Project.MouseDragDropProcedureSliceFormatter")) {

			Main.controller.motherBoardMouseDragDropEventEnable = false;

			if (Main.controller.playMode == PlayMode.doublePage || Main.controller.playMode == PlayMode.doublePageExam) {
				if (page % 2 == 0) {
					Main.controller.doublePageRightMotherBoardMouseDragDropEventEnable = true;
				} else {
					Main.controller.doublePageLeftMotherBoardMouseDragDropEventEnable = true;
				}
			}
			// The gesture handler gets the current layout size as its bounds, and the container
			// fields take the same values; layoutParams must already exist from loadBoundary.
			containerWidth = layoutParams.width;
			containerHeight = layoutParams.height;

			GestureEventFunction gesureEventFunction = new GestureEventFunction();
			gesureEventFunction.setMotherBoardBound(containerWidth, containerHeight);
			gesureEventFunction.setPage(page);
			// disableInteraction removes this listener again for drag-drop pages.
			this.setOnTouchListener(gesureEventFunction);
		}

	}

	/**
	 * Clears the global flags and this page's side flags whatever the slice type, but only
	 * drag-drop pages drop their touch listeners.
	 */
	public void disableInteraction() {
		Main.controller.motherBoardTouchRectEventEnable = false;
		Main.controller.motherBoardMouseDragDropEventEnable = false;

		if (Main.controller.playMode == PlayMode.doublePage || Main.controller.playMode == PlayMode.doublePageExam) {
			if (page % 2 == 0) {
				Main.controller.doublePageRightMotherBoardTouchRectEventEnable = false;
				Main.controller.doublePageRightMotherBoardMouseDragDropEventEnable = false;
			} else {
				Main.controller.doublePageLeftMotherBoardTouchRectEventEnable = false;
				Main.controller.doublePageLeftMotherBoardMouseDragDropEventEnable = false;
			}
		}

		if (procdureSliceType.equals("Hamastar.Project.MouseDragDropProcedureSliceFormatter")) {
			this.setOnTouchListener(null);
			// section must be non-null here, so this throws after release on a drag-drop page.
			section.setOnTouchListener(null);
		}
	}

	/**
	 * Both sides get half the container width; the right side is also shifted by that half, so a
	 * 1024-wide container gives width 512 and, on the right, leftMargin 512.
	 */
	public void setHalfPage(String side) {
		isHalfPage = true;
		if (side.equals("left")) {
			Log.d("DEV", "side=left");
			reScaling(Main.controller.motherBoardContainer.getContainWidth() / 2, Main.controller.motherBoardContainer.getContainHeight());
		} else {
			Log.d("DEV", "side=right");
			reScaling(Main.controller.motherBoardContainer.getContainWidth() / 2, Main.controller.motherBoardContainer.getContainHeight());
			layoutParams.leftMargin = Main.controller.motherBoardContainer.getContainWidth() / 2;
		}

	}

	/**
	 * Works for any section type but throws once section is null.
	 */
	public List<LayoutParams> getVideoPosition() {
		return section.getVideoPosition();
	}

	/**
	 * These background-image forwarders check sectionSliceType for null first, so they do nothing
	 * when no section type was read.
	 */
	public void loadOriginImage() {
		if (sectionSliceType != null)
			if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
				((ImageSection) section).loadOriginImage();
			}
	}

	public void clearBackgroundImage() {
		if (sectionSliceType != null)
			if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
				((ImageSection) section).clearBackgroundImage();
			}
	}

	public void releaseOriginImage() {
		if (sectionSliceType != null)
			if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
				((ImageSection) section).releaseOriginImage();
			}
	}

	public void loadBackgroundImage() {
		if (sectionSliceType != null)
			if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
				((ImageSection) section).loadBackgroundImage();
			}
	}

	public void reloadWhiteBoardObjectImage() {
		if (sectionSliceType != null)
			if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
				((ImageSection) section).reloadWhiteBoardObjectImage();
			}
	}

	/**
	 * Calls the base Section method without a cast; other section types get null.
	 */
	public Bitmap getImage() {
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			return section.getImage();
		} else {
			return null;
		}

	}

	/**
	 * Returns null both for non-image types and when the image section was never built or was
	 * released.
	 */
	public String getImagePath() {
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			if (section == null) {
				return null;
			}
			return ((ImageSection) section).imagePath;
		} else {
			return null;
		}

	}

	public void updateBackGround(Bitmap image) {
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			((ImageSection) section).updateBackGround(image);
		}
	}

	public void updateBackGround(GifView gif) {
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			((ImageSection) section).updateBackGround(gif);
		}
	}

	public void enableDraw() {
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			((ImageSection) section).enableDraw();
		}
	}

	public void disableDraw() {
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			((ImageSection) section).disableDraw();
		}
	}

	/**
	 * Always creates fresh layout params, so calling it again discards any size or margin set by
	 * reScaling or setHalfPage.
	 */
	public void loadBoundary() {
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (Config.useSAXPaser) {
			// parseInt throws NumberFormatException on non-integer text, and a missing key throws
			// NullPointerException at toString.
			originX = Integer.parseInt(motherboardDictionary.get("Bounds.Location.X").toString());
			originY = Integer.parseInt(motherboardDictionary.get("Bounds.Location.Y").toString());
			originW = Integer.parseInt(motherboardDictionary.get("Bounds.Size.Width").toString());
			originH = Integer.parseInt(motherboardDictionary.get("Bounds.Size.Height").toString());
		} else {
			originX = Main.bookXmlDecoder.getMothorBoardX();
			originY = Main.bookXmlDecoder.getMothorBoardY();
			originW = Main.bookXmlDecoder.getMothorBoardWidth();
			originH = Main.bookXmlDecoder.getMothorBoardHeight();

		}
		// Both offsets move the page 2 pixels up and left: Bounds.Location.X 100 becomes
		// leftMargin 98.
		originX -= 2;
		originY -= 2;
		layoutParams.leftMargin = originX;
		layoutParams.topMargin = originY;
		layoutParams.width = originW;
		layoutParams.height = originH;
		setLayoutParams(layoutParams);

	}

	/**
	 * Resizes the page, then pushes the size to every ScaleAbleObject child, to the full-screen
	 * child if one is showing, and to the mark layouts.
	 */
	public void reScaling(int containerWidth, int containerHeight) {

		layoutParams.width = containerWidth;
		layoutParams.height = containerHeight;
		if (Main.controller.TrialLayout != null) {
			// The trial layout sits at a fixed offset from the bottom-right corner: a 1024x768
			// page puts it at left 1024-107=917 and top 768-45=723.
			Main.controller.TrialLayout.leftMargin = containerWidth - (93 + 14);
			Main.controller.TrialLayout.topMargin = containerHeight - (30 + 15);
		}

		// Only direct children implementing ScaleAbleObject are rescaled; other children keep
		// their size.
		for (int i = 0; i < this.getChildCount(); i++) {

			if (this.getChildAt(i) instanceof ScaleAbleObject) {
				((ScaleAbleObject) this.getChildAt(i)).reScaling(containerWidth, containerHeight);
			}

		}

		// The full-screen view's first child is rescaled only while that view is visible and only
		// for these four types.
		if (Main.controller.fullScreenView != null && Main.controller.fullScreenView.getVisibility() == View.VISIBLE) {

			if (Main.controller.fullScreenView.getChildAt(0) != null) {
				View view = Main.controller.fullScreenView.getChildAt(0);
				if (view instanceof VideoObjectV2) {
					VideoObjectV2 videoObjectV2 = (VideoObjectV2) view;
					videoObjectV2.reScaling(containerWidth, containerHeight);
				} else if (view instanceof PictureScrollPagingObject) {
					PictureScrollPagingObject pictureScrollPagingObject = (PictureScrollPagingObject) view;
					pictureScrollPagingObject.reScaling(containerWidth, containerHeight);
					// The paging scroll also re-runs its scroll detection after taking the new
					// size.
					pictureScrollPagingObject.detectScroll();
				} else if (view instanceof PictureScrollLoopingObject) {
					PictureScrollLoopingObject pictureScroll = (PictureScrollLoopingObject) view;
					pictureScroll.reScaling(containerWidth, containerHeight);
				} else if (view instanceof PictureScrollNormalObject) {
					PictureScrollNormalObject pictureScroll = (PictureScrollNormalObject) view;
					pictureScroll.reScaling(containerWidth, containerHeight);
				}

			}

		}

		if (bookMarkImageParams != null) {
			// ratio is the DPI scale times the board size, divided by 10; with a product of 20,
			// ratio is 2 and the bookmark becomes 188x88 with top 60 and right 20.
			float ratio = (float) (CheckDeviceLayout.scaledRatioByDpi() * CheckDeviceLayout.getMotherBoardSize(context, containerWidth, containerHeight)) / 10;
			bookMarkImageParams.width = (int) (94 * ratio * 1.0);
			bookMarkImageParams.height = (int) (44 * ratio * 1.0);
			bookMarkImageParams.topMargin = (int) (30 * ratio);
			bookMarkImageParams.rightMargin = (int) (10 * ratio);

		}

		if (hiddenPageMarkImageParams != null) {
			float ratio = (float) (CheckDeviceLayout.scaledRatioByDpi() * CheckDeviceLayout.getMotherBoardSize(context, containerWidth, containerHeight)) / 10;
			// The hidden mark is 1.5 times its base size: with ratio 2 it is 57*2*1.5=171 by
			// 39*2*1.5=117.
			hiddenPageMarkImageParams.width = (int) (57 * ratio * 1.5);// 1.5倍
			hiddenPageMarkImageParams.height = (int) (39 * ratio * 1.5);// 1.5倍

			// A visible bookmark pushes the hidden mark below it, otherwise it sits near the top
			// edge.
			if (bookMarkImage != null && bookMarkImage.getVisibility() == View.VISIBLE) {
				hiddenPageMarkImageParams.topMargin = (int) (84 * ratio);
			} else {
				hiddenPageMarkImageParams.topMargin = (int) (10 * ratio);
			}

			hiddenPageMarkImageParams.rightMargin = (int) (10 * ratio);

		}

	}

	/**
	 * Throws once section is null; the list returned is whatever the section builds.
	 */
	public List<HashMap<String, Object>> save() {
		return section.save();
	}

	public void saveWB() {
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			((ImageSection) section).saveWB();
		}
	}

	/**
	 * section.release must run before section is nulled and the views removed; a second call
	 * throws, since section is then null.
	 */
	public void release() {
		isReleased = true;
		section.release();
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			// Book touch state is reset only for image sections.
			Utility.clearBookTouchState();
		}

		section = null;
		// Removes the overlay, marks and watermark too, but the mark views stay cached in their
		// fields.
		this.removeAllViews();

	}

	/**
	 * This and the following forwarders have no null check and throw after release or when no
	 * section was built.
	 */
	public void releaseWhiteboardObject() {
		section.releaseWhiteboardObject();
	}

	public void autoPlayMedia() {

		section.autoPlayMedia();
	}

	public void autoPlayMovie() {

		section.autoPlayMovie();
	}

	public void addExternalPicture(String filepath) {

		section.addExternalPicture(filepath);

	}

	public void addErasingPicture(String filepath) {

		section.addErasingPicture(filepath);

	}

	public void addStampPicture(String filepath) {

		section.addStampPicture(filepath);

	}

	public void addExternalVideo(String filepath) {

		section.addExternalVideo(filepath);

	}

	public void addAudioMemoObject(String filepath) {

		section.addAudioMemoObject(filepath);

	}

	/**
	 * The caught ClassCastException turns these animation calls into no-ops on a VideoSection, and
	 * the null check covers the time after release.
	 */
	public void playAnimation() {
		try {
			if (section != null)
				((ImageSection) section).playAnimation();
		} catch (ClassCastException e) {

		}

	}

	public void playAnimation(String setName) {
		try {
			if (section != null)
				((ImageSection) section).playAnimationSet(setName);
		} catch (ClassCastException e) {

		}

	}

	/**
	 * Works as a toggle: when additional files are already showing it clears the flag and closes
	 * them, ignoring the list; otherwise it opens the list with an empty second argument.
	 */
	public void playAdditionalFileObject(ArrayList<String> additionalFileList) {
		try {
			if (((ImageSection) section).isPlayingAdditionalFileObject) {

				((ImageSection) section).isPlayingAdditionalFileObject = false;
				((ImageSection) section).closeAdditionalFileObject();
			} else {
				if (section != null)
					((ImageSection) section).playAdditionalFileObject(additionalFileList, "");
			}
		} catch (ClassCastException e) {

		}

	}

	public void playSkipAnimation(String setName) {
		try {
			if (section != null)
				((ImageSection) section).skipAnimationSet(setName);
		} catch (ClassCastException e) {

		}

	}

	/**
	 * Has no cast guard, so it throws ClassCastException unless section is an ImageSection.
	 */
	public boolean isAnimationPlaying(String setName) {

		return ((ImageSection) section).isAnimationPlaying(setName);

	}

	public void startAction() {
		try {
			if (section != null)
				((ImageSection) section).startAction();
		}

		catch (ClassCastException e) {

		}

	}

	public void stopAction() {
		try {
			if (section != null)
				((ImageSection) section).stopAction();
		}

		catch (ClassCastException e) {

		}

	}

	public void autoPlayAnimation() {
		try {
			if (section != null)
				((ImageSection) section).autoPlayAnimation();
		}

		catch (ClassCastException e) {

		}

	}

	public void autoStartMicrophone() {
		try {
			if (section != null)
				((ImageSection) section).autoStartMicrophone();
		}

		catch (ClassCastException e) {

		}

	}

	public void autoStartSensor() {
		try {
			if (section != null)
				((ImageSection) section).autoStartSensor();
		}

		catch (ClassCastException e) {

		}

	}

	public void playShakeAnimation() {
		try {
			if (section != null)
				((ImageSection) section).deviceShakeBegan();
		}

		catch (ClassCastException e) {

		}

	}

	public void playBlowAnimation() {
		try {
			if (section != null)
				((ImageSection) section).playBlowAnimation();
		}

		catch (ClassCastException e) {

		}

	}

	public void stopAnimation() {
		try {
			if (section != null)
				((ImageSection) section).stopAnimation();
		}

		catch (ClassCastException e) {

		}

	}

	/**
	 * These media cleanups work on any section type and do nothing once section is null.
	 */
	public void stopMedia() {
		if (section != null)
			section.stopMedia();
	}

	public void releaseMedia() {
		if (section != null)
			section.releaseMedia();
	}

	public void releaseVideo() {
		if (section != null)
			section.releaseVideo();
	}

	public void releaseAdditionalObject() {
		if (section != null)
			section.releaseAdditionalObject();
	}

	public void restoreObject() {
		if (section != null)
			section.reStoreObject();
	}

	public void releaseSearchObject() {
		if (section != null)
			section.releaseSearchObject();
	}

	public void releaseIntroductionView() {
		if (section != null)
			section.releaseIntroductionView();
	}

	public void releaseAdditionalFileObject(String id) {
		if (section != null)
			section.releaseAdditionalFileObject(id);
	}

	public void releasePictureObject() {
	}

	public void loadSection(int index) {

	}

	public void openGroupDiscuss() {

	}

	/**
	 * Builds guide lines for the current slice; drawing happens in dispatchDraw through the
	 * invalidate at the end.
	 */
	public void setLinePath(float startX, float startY, float endX, float endY) {

		// With CanDrawTenLine "1" it crosses at the end point: end (200, 150) on a 1024x768 page
		// gives a vertical line x=200 from 0 to 768 and a horizontal one y=150 from 0 to 1024.
		if (Main.controller.ProcedureSliceList.get(Main.controller.CurrentSlice).CanDrawTenLine.equals("1")) {
			verticalLine.reset();
			verticalLine.moveTo(endX, 0);
			verticalLine.lineTo(endX, layoutParams.height);
			horizontalLine.reset();
			horizontalLine.moveTo(0, endY);
			horizontalLine.lineTo(layoutParams.width, endY);
		}
		// With CanDrawCrossLine "1" a straight line joins start and end; each flag works on its
		// own.
		if (Main.controller.ProcedureSliceList.get(Main.controller.CurrentSlice).CanDrawCrossLine.equals("1")) {
			connectLine.reset();
			connectLine.moveTo(startX, startY);
			connectLine.lineTo(endX, endY);
		}

		invalidate();

	}

	/**
	 * Shares the caller's map by reference; later edits to it show at the next draw.
	 */
	public void setDrawLineRelativeTable(HashMap<String, String> table) {
		drawLineRelativeHashMap = table;
	}

	/**
	 * Toggles a link between two objects and returns true when the link was added, false when it
	 * was removed.
	 */
	public boolean drawLine(HashMap<String, String> drawlineIdentifierHashMap, InteractiveTouchRectangleObject firstObject, InteractiveTouchRectangleObject secondObject) {

		this.drawLineRelativeHashMap = drawlineIdentifierHashMap;
		int startX = (int) firstObject.getCenter().x;
		int startY = (int) firstObject.getCenter().y;
		int endX = (int) secondObject.getCenter().x;
		int endY = (int) secondObject.getCenter().y;

		Path path = new Path();
		path.moveTo(startX, startY);
		path.lineTo(endX, endY);

		String index1 = firstObject.getIdentifier();
		String index2 = secondObject.getIdentifier();

		String findString;
		// compareToIgnoreCase gives opposite signs for the two orders, so this puts the greater
		// identifier first and the key is the same whichever object is passed first: "A3" and "b1"
		// give "b1A3" either way.
		if (index1.compareToIgnoreCase(index2) > index2.compareToIgnoreCase(index1)) {
			findString = index1 + index2;
		} else {
			findString = index2 + index1;
		}

		// An existing link between the pair is toggled off.
		if (drawlineIdentifierHashMap.containsKey(findString)) {
			drawlineIdentifierHashMap.remove(findString);
			invalidate();
			return false;
		} else {
			// The value keeps the order given, joined by "_", which dispatchDraw splits to find
			// both objects.
			drawlineIdentifierHashMap.put(findString, firstObject.getIdentifier() + "_" + secondObject.getIdentifier());
			invalidate();
			return true;
		}

	}

	/**
	 * Each path is null-checked because they exist only for drag-drop and exam slice types.
	 */
	public void clearLinePath() {
		if (verticalLine != null)
			verticalLine.reset();
		if (horizontalLine != null)
			horizontalLine.reset();
		if (connectLine != null)
			connectLine.reset();
		invalidate();

	}

	public void setPicMoveEnable(boolean enable) {
		picMoveEnable = enable;
	}

	/**
	 * Paints children, then the guide lines, pair links and alpha copies on top of them.
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		// Any RuntimeException from the child pass or the overlays is swallowed, ending drawing
		// for that frame without an error.
		try {
			if (isReleased) {
				return;
			}
			// Children are drawn first so the lines below appear over them.
			super.dispatchDraw(canvas);

			if (procdureSliceType != null) {
				if (procdureSliceType.equals("Hamastar.Project.MouseDragDropProcedureSliceFormatter") || procdureSliceType.equals("Hamastar.Project.ExamProcedureSliceFormatter")) {

					// Guide lines are blue with a 1-unit scaled stroke, and the connect line uses
					// a 3-unit stroke.
					paint = new Paint();
					paint.setStrokeWidth(CheckDeviceLayout.scaledRatioByDpi() * 1);
					paint.setStyle(Style.STROKE);
					paint.setColor(Color.BLUE);
					canvas.drawPath(verticalLine, paint);
					canvas.drawPath(horizontalLine, paint);
					paint2 = new Paint();
					paint2.setStrokeWidth(CheckDeviceLayout.scaledRatioByDpi() * 3);
					paint2.setStyle(Style.STROKE);
					paint2.setColor(Color.BLUE);
					canvas.drawPath(connectLine, paint2);

					if (drawLineRelativeHashMap != null) {
						// Draw a line between each linked pair of objects
						Paint paint = new Paint();
						paint.setStrokeWidth(CheckDeviceLayout.scaledRatioByDpi() * 3);
						paint.setStyle(Style.STROKE);
						paint.setColor(Color.RED);

						// Each entry is drawn from the objects' current centers, so links follow
						// objects as they move.
						Iterator<String> iter = drawLineRelativeHashMap.keySet().iterator();
						while (iter.hasNext()) {
							String key = iter.next();
							String identifier = drawLineRelativeHashMap.get(key);
							// Identifiers must not contain "_", since only the first two parts are
							// used to look up the objects.
							String[] ids = identifier.split("_");
							InteractionObject firstObject = Main.controller.currentProcedureSlice().getInteractionObject(ids[0]);
							InteractionObject secondObject = Main.controller.currentProcedureSlice().getInteractionObject(ids[1]);

							int startX = (int) firstObject.getCenter().x;
							int startY = (int) firstObject.getCenter().y;
							int endX = (int) secondObject.getCenter().x;
							int endY = (int) secondObject.getCenter().y;
							Path path = new Path();
							path.moveTo(startX, startY);
							path.lineTo(endX, endY);
							canvas.drawPath(path, paint);

						}
					}

					// In exam revise mode, each alpha object listed on the controller is captured
					// as a bitmap and drawn at its original location.
					if (GroupExamHandle.isExamReviseMode() && picMoveEnable) {

						for (int i = 0; i < Main.controller.interactiveTouchRectangleAlphaObjectList.size(); i++) {
							InteractiveTouchRectangleObject interactionObject = (InteractiveTouchRectangleObject) Main.controller.currentProcedureSlice().getInteractionObject(Main.controller.interactiveTouchRectangleAlphaObjectList.get(i));
							if (interactionObject != null) {
								InteractiveTouchRectangleAlphaObject realObject = new InteractiveTouchRectangleAlphaObject();

								Bitmap screenShot = Utility.getScreenshot(interactionObject, null, Bitmap.Config.ARGB_8888);
								realObject.pic = screenShot;
								interactionObject.setAlphaObjectToOriginalLocation(realObject);

								Paint paint = new Paint();
								// Alpha 125 of 255 draws the copy at about half opacity.
								paint.setAlpha(125);

								canvas.drawBitmap(realObject.pic, realObject.x, realObject.y, paint);
								// The screenshot is recycled right after drawing, so a fresh
								// capture is taken on every frame.
								realObject.pic.recycle();
								realObject.pic = null;
							}
						}

					}

				}
			}
		} catch (RuntimeException e) {

		}
	}

	/**
	 * Replaces the image section's text position data with the given map.
	 */
	public void updateTextLocationList(HashMap<String, Object> textPositionDictionaryArrayAttribute) {
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			((ImageSection) section).textPositionDictionaryArrayAttribute = textPositionDictionaryArrayAttribute;
		}
	}

	/**
	 * Needs both the single-section setup and an image section.
	 */
	public void switchLanguage() {
		if (Config.isOnlyOneSection) {
			if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
				((ImageSection) section).switchLanguage();
			}
		}
	}

	/**
	 * No null check; throws once section is null.
	 */
	public void syncWhiteBoradObject(String x, String y) {
		section.syncWhiteBoradObject(x, y);
	}

	/**
	 * Returns null for non-image sections.
	 */
	public ConnectorObject addConnectorObject(InteractionObject originObject, InteractionObject targetObject) {
		ConnectorObject connectorObject = null;
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			connectorObject = ((ImageSection) section).addConnectorObject(originObject, targetObject);
		}
		return connectorObject;
	}

	public void resetPlusInteraction() {
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			((ImageSection) section).resetPlusInteraction();
		}
	}

	/**
	 * Returns null for non-image sections.
	 */
	public List<ConnectorObject> getPlusInteractionObjectList() {
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			return ((ImageSection) section).getPlusInteractionObjectList();
		}
		return null;
	}

	/**
	 * Each call creates and adds a new full-page image view; an earlier one stays as a child but
	 * is no longer referenced by the field.
	 */
	public void setCenterWaterMark() {
		watermarkImageView = new ImageView(context);
		watermarkImageView.setScaleType(ScaleType.CENTER_INSIDE);
		// The first five characters of WatermarkStr are dropped to form the lookup key; a shorter
		// string throws StringIndexOutOfBoundsException.
		String WatermarkName = Main.controller.WatermarkStr.substring(5);

		// An unknown key leaves the image view empty, but it is still added.
		if (Main.controller.watermarkImageHashMap.containsKey(WatermarkName)) {
			String WatermarkImageString = Main.controller.watermarkImageHashMap.get(WatermarkName);
			// The stored entry is Base64 image data; decodeStream returns null for bytes it cannot
			// decode, leaving the view blank.
			byte[] decoderBytes = Base64.decode(WatermarkImageString, Base64.DEFAULT);
			InputStream is = new ByteArrayInputStream(decoderBytes);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			watermarkImageView.setImageBitmap(bitmap);
		}

		this.addView(watermarkImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * bringToFront moves the watermark above the overlay and any other children.
	 */
	public void showCenterWaterMark() {
		if (watermarkImageView != null) {
			watermarkImageView.setVisibility(View.VISIBLE);
			watermarkImageView.bringToFront();
		}
	}

	/**
	 * GONE also removes the watermark from layout, not just from view.
	 */
	public void hideCenterWaterMark() {
		if (watermarkImageView != null) {
			watermarkImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null for non-image sections.
	 */
	public AnimationGroupPlayerObject getAnimationGroupPlayerObject(float x, float y) {
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			return ((ImageSection) section).getAnimationGroupPlayerObject(x, y);
		}

		return null;
	}

	/**
	 * Non-image sections never ask for a screenshot.
	 */
	public boolean checkNeedScreenShot() {
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			return ((ImageSection) section).checkNeedScreenShot();
		}
		return false;
	}

	/**
	 * Only image sections highlight.
	 */
	public void setHighlight(float x, float y) {
		if (sectionSliceType.equals("Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter")) {
			((ImageSection) section).setHighlight(x, y);
		}
	}

	/**
	 * Does nothing unless the bookmark button exists; the view is created once and re-added if it
	 * was detached.
	 */
	public void addBookMarkPage() {
		if (Main.controller.buttonController.bookmarkImageButton != null) {
			if (bookMarkImage == null) {
				bookMarkImage = new ImageView(context);
				Bitmap pic = LoadAssetsImage.loadBitmap("bookmarkbig.png");
				bookMarkImage.setImageBitmap(pic);
				// Same ratio as in reScaling, from the container size stored by initial.
				float ratio = (float) (CheckDeviceLayout.scaledRatioByDpi() * CheckDeviceLayout.getMotherBoardSize(context, containerWidth, containerHeight)) / 10;
				bookMarkImageParams = new RelativeLayout.LayoutParams((int) (94 * ratio * 1.0), (int) (44 * ratio * 1.0));
				bookMarkImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				bookMarkImageParams.topMargin = (int) (30 * ratio);
				bookMarkImageParams.rightMargin = (int) (10 * ratio);

				bookMarkImage.setLayoutParams(bookMarkImageParams);
			}
			// Checking the parent avoids adding the same view twice.
			if (bookMarkImage.getParent() == null) {
				addView(bookMarkImage);
			}
			// Moves the hidden mark below the bookmark if both are shown.
			adjustMarkLocation();
		}

	}

	/**
	 * The view stays cached, so addBookMarkPage can add it back without rebuilding it.
	 */
	public void removeBookMarkPage() {
		if (bookMarkImage != null) {
			this.removeView(bookMarkImage);
		}
		adjustMarkLocation();
	}

	/**
	 * The view stays cached; adjustMarkLocation skips it once detached.
	 */
	public void removeHiddenPageMark() {
		if (hiddenPageMarkImage != null) {
			this.removeView(hiddenPageMarkImage);
		}
		adjustMarkLocation();
	}

	/**
	 * Does nothing unless the hide-page button exists; its top margin is left to
	 * adjustMarkLocation.
	 */
	public void addHiddenPageMark() {
		if (Main.controller.buttonController.hidePageButton != null) {
			if (hiddenPageMarkImage == null) {
				hiddenPageMarkImage = new ImageView(context);
				Bitmap pic = LoadAssetsImage.loadBitmap("hiddenPageMark.png");
				hiddenPageMarkImage.setImageBitmap(pic);
				float ratio = (float) (CheckDeviceLayout.scaledRatioByDpi() * CheckDeviceLayout.getMotherBoardSize(context, containerWidth, containerHeight)) / 10;
				hiddenPageMarkImageParams = new RelativeLayout.LayoutParams((int) (57 * ratio * 1.5), (int) (39 * ratio * 1.5));// 1.5倍
				hiddenPageMarkImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				hiddenPageMarkImageParams.rightMargin = (int) (10 * ratio);
				hiddenPageMarkImage.setLayoutParams(hiddenPageMarkImageParams);
			}
			if (hiddenPageMarkImage.getParent() == null) {
				addView(hiddenPageMarkImage);
			}
			adjustMarkLocation();
		}

	}

	/**
	 * Only the hidden mark moves; the bookmark keeps its fixed top margin of 30 times ratio.
	 */
	private void adjustMarkLocation() {

		float ratio = (float) (CheckDeviceLayout.scaledRatioByDpi() * CheckDeviceLayout.getMotherBoardSize(context, containerWidth, containerHeight)) / 10;

		if (hiddenPageMarkImage != null) {
			if (hiddenPageMarkImage.getParent() != null && hiddenPageMarkImage.getVisibility() == View.VISIBLE) {
				if (bookMarkImage != null && bookMarkImage.getParent() != null && bookMarkImage.getVisibility() == View.VISIBLE) {
					// The bookmark ends at 30+44=74 times ratio, so 84 leaves a gap of 10 times
					// ratio below it.
					hiddenPageMarkImageParams.topMargin = (int) (ratio * 84);
				} else {
					hiddenPageMarkImageParams.topMargin = (int) (ratio * 10);
				}
				// requestLayout is needed because changing the margin field alone does not trigger
				// a new layout pass.
				hiddenPageMarkImage.requestLayout();

			}
		}

	}

}
