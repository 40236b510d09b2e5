/*
 * Declares what a page container must offer the reader: its sizes and scale ratio, the page layer
 * and cross-page board, adding and removing single, half, left or right pages, play-mode changes,
 * resizing and scrolling the book, and loading or dropping page images. It holds no code, so each
 * implementation sets its own call order and state.
 */
package jalsanor.hamastars.ebook.MotherBoardContainer;

import android.graphics.PointF;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.MotherBoard.MotherBoard;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * The page container that holds the MotherBoards (pages) on screen; implemented by
 * PageCurlMotherBoardContainer and PageFlipperMotherBoardContainer.
 */
public interface MotherBoardContainer {

	void initial();

	boolean initialComplete();

	int getParamsLeft();

	int getLayerWidth();

	int getLayoutWidth();

	int getLayoutHeight();

	int getMotherboardWidth();

	int getMotherboardHeight();

	int getContainHeight();

	int getContainWidth();

	double getScaleRatio();

	/**
	 * The cross-page board hands touches only to children of its own parent, so the pages and that
	 * board must sit in this one layer.
	 */
	RelativeLayout getPageLayer();

	CrossPageMotherBoard getCrossPageMotherBoard();

	void animationStart();

	void animationEnd();

	void jumpPageReset();

	void ChangeMode(GlobalSetting.PlayMode mode);

	void ChangeModeUpdate(GlobalSetting.PlayMode mode, boolean removeAllViews);

	void setPageVisibility(int visibility);

	void setVisibility(int visibility);

	void removeAllViews();

	void addPage(MotherBoard motherboard);

	void addPage(MotherBoard motherboard, String halfPageSide);

	/**
	 * The cross-page board picks the left page by identity of its layout params with leftparams,
	 * so this page must carry that very object.
	 */
	void addLeftPage(MotherBoard motherboard);

	/**
	 * Likewise the right page must carry the same params object as rightparams.
	 */
	void addRightPage(MotherBoard motherboard);

	void removeLeftPage();

	void removeRightPage();

	void reStore();

	void setStarMidPoint(PointF point);

	void reSizeStart();

	void videoReSizeStart();

	void reSizeEnd();

	void reSizeBookAndOffset(int x, int y, float ratio);

	void reSizeBook(double ratio);

	void reSizeBook(double ratio, int x, int y);

	void synScrollTo(double x, double y);

	void loadOriginImage();

	void releaseOriginImage();

	void loadExpireDayPicture();

	void loadThumbImage();

	void clearBackgroundImage();

	void adjustTouchState();

	void updateByConfigurationChanged(boolean triggerByCloseButton);

}
