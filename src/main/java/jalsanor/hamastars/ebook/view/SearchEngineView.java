/*
 * Builds a draggable floating search panel: a framed title bar with a close icon, a query field
 * with a search button and, after a search, a result list whose rows jump to a page. initial
 * stores the screen size, sets this view's layout params and runs buildWindow, which scales the
 * base sizes in place, builds the frame and search row, then sizes the lower frame through
 * buildLowerWindow. Searches go through Main.controller.startSearch, and updateResultSection grows
 * layerHeight and rebuilds the lower frame to fit the results. rebuild restores the base sizes,
 * keeps the query when the last search had results, and builds everything again.
 */
package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.EventFunction.ClickFunction;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.Text.PDFTextDecoder;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;

public class SearchEngineView extends RelativeLayout implements GestureDetector.OnGestureListener {

	// accept touch event
	GestureDetector GestureDetector;

	// user window width and height
	int screenWidth;
	int screenHeight;

	/**
	 * Context that every child view is created with, also used to reach the input method service
	 * when hiding the keyboard.
	 */
	Context activity;

	// Click function
	ClickFunction clickFunction;
	// search engine container
	RelativeLayout searchEngineView;

	// record last drag offset amount
	private int deltaXForDrag;
	/**
	 * Offset between the finger's raw screen position and the view's margins, taken on ACTION_DOWN
	 * so the view keeps the same grip point while it moves.
	 */
	private int deltaYForDrag;

	// search engine layout human interface
	RelativeLayout.LayoutParams params;
	// logo object, to display logo the application
	ImageView Logobar, rightLogobar, leftLogobar, Logobottom, rightLogobottom,
			leftLogobottom;
	// logo function icons
	ImageView leftIconLogobar, rightIconLogobar;
	// case title
	TextView CaseTitle;

	// search engine middle layer
	private Drawable LayerCenter;
	/**
	 * Frame pieces for the middle band; they are not child views, so they are positioned with
	 * setBounds in buildLowerWindow and painted in dispatchDraw.
	 */
	private Drawable LayerRight;
	private Drawable LayerLeft;

	// search section object
	RelativeLayout searchSection;
	/**
	 * Query field; its text is what startSearch sends to the controller and what rebuild keeps in
	 * saveEditText.
	 */
	CustomEditText editText;
	ImageView searchButton;
	ImageView cleanButton;
	// search section height
	int SearchSectionHeight = 40;

	// result section layer
	ResultSectionLayer resultSectionLayer;
	// result section
	RelativeLayout resultSection;
	/**
	 * Replaced on each updateResultSection call; its height comes from SectionNullHeight in both
	 * the empty and non-empty case.
	 */
	RelativeLayout.LayoutParams resultSectionParams;

	// result group
	List<PDFTextDecoder.Result> resultGroup;

	// middle layer height
	int layerHeight = 40;
	/**
	 * Width of the left piece of the middle band; the search row and result section are indented
	 * by this amount so they sit inside the frame.
	 */
	int layerSideWidth = 6;

	// text size
	int textSize = 18;

	// gap before the search and clean buttons
	int ButtonLeftGap = 5;

	// basic dimension parameters
	private int originalWidth = 514;
	/**
	 * Base sizes at scale 1; buildWindow multiplies most of them in place, so rebuild must put
	 * them back before building again or the scaling would compound.
	 */
	private int originalHeight = 1;
	private int leftWidth = 6;
	private int rightWidth = 8;
	private int logoWidth = 400;
	private int logoHeight = 30;
	private int leftIconWidthAndHeight = 25;
	private int rightIconWidthAndHeight = 20;
	private int bottomLogoHeight = 8;
	private int editTextWidth = 320;
	private int editTextHeight = 50;
	private int searchButtonWidth = 50;
	private int searchButtonHeight = 5;
	private int SectionNullHeight = 40;
	private int SectionNotNullHeight = 200;
	private int caseTitleWidth = 230;
	/**
	 * Query carried over by rebuild; a non-empty value makes buildSearchSection run that search
	 * again.
	 */
	private String saveEditText = "";

	// search engine total width
	int totalWidth;
	/**
	 * Recomputed in buildWindow from the scaled sizes; buildLowerWindow later switches the layout
	 * to WRAP_CONTENT.
	 */
	int totalHeight;

	// screen changing ratio
	private double ratio = 1;

	/**
	 * Tag passed to DebugMessage for this view's log lines.
	 */
	String DEV = "search";

	// construct with activity
	public SearchEngineView(final Context activity) {
		// The controller's clickFunction is read here, so Main.controller must already exist when
		// the view is constructed.
		super(activity);
		this.activity = activity;
		// Kept so the anonymous listeners below can reach this view by name.
		this.searchEngineView = this;

		this.clickFunction = Main.controller.clickFunction;
		// initial gesture function
		this.GestureDetector = new GestureDetector(this);

		// caculator the totalwidth and height
		totalWidth = leftWidth + logoWidth + rightWidth;

		// At ratio 1 this is 30 + 40 + 8 = 78; buildWindow recomputes it once the scale is known.
		totalHeight = (int) (logoHeight * ratio) + layerHeight + bottomLogoHeight;
	}

	// initial search engine object
	public void initial(int screenWidth, int screenHeight) {

		// initial screen size
		setScreenSize(screenWidth, screenHeight);

		// initial human interface
		params = new RelativeLayout.LayoutParams(totalWidth, totalHeight);
		// The same params object is later mutated by buildLowerWindow and by dragging, so initial
		// must run before buildWindow and before any touch.
		params.topMargin = (int)(60 * CheckDeviceLayout.scaledRatioByDpi());
		this.setLayoutParams(params);

		// build the search engine view
		buildWindow();
	}

	// set screen size
	public void setScreenSize(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	/**
	 * Scales the sizes, then adds the title bar pieces, title text and two icons, then the search
	 * row and the lower frame; child views are added, never cleared, so a second call needs
	 * removeAllViews and reset sizes first, as rebuild does.
	 */
	public void buildWindow() {

		// initial the dynamic layout arguments
		textSize *= CheckDeviceLayout.scaledRatioOfView(originalWidth, originalHeight,
				screenWidth, screenHeight)[0];

		float[] changeScale = CheckDeviceLayout.scaledRatioOfView(originalWidth, originalHeight,
				screenWidth, screenHeight);
		// With changeScale[1] = 1.5: logoWidth 600, logoHeight 45, totalWidth 6 + 600 + 8 = 614,
		// layerHeight 60 and totalHeight 45 + 60 + 8 = 113; leftWidth, rightWidth and
		// bottomLogoHeight stay unscaled.
		logoWidth *= changeScale[1];
		logoHeight = (int) (logoHeight * changeScale[1]);
		totalWidth = leftWidth + logoWidth + rightWidth;
		SectionNullHeight = (int) (SectionNullHeight * changeScale[1]);
		SectionNotNullHeight = (int) (SectionNotNullHeight * changeScale[1]);
		caseTitleWidth = (int) (caseTitleWidth * changeScale[1]);
		SearchSectionHeight = (int) (SearchSectionHeight * changeScale[1]);

		editTextWidth = (int) (editTextWidth * changeScale[1]);
		editTextHeight = (int) (editTextHeight * changeScale[1]);
		searchButtonWidth = (int) (editTextWidth * changeScale[1]);
		searchButtonHeight = (int) (editTextHeight * changeScale[1]);

		layerHeight = (int) (layerHeight * changeScale[1]);
		totalHeight = logoHeight + layerHeight + bottomLogoHeight;

		// initial logo image view
		leftLogobar = new ImageView(activity);
		// Left, centre and right pieces of the top bar are laid side by side, each left margin
		// being the sum of the widths before it.
		leftLogobar.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage
				.loadBitmap("drawbox_01.png")));
		RelativeLayout.LayoutParams leftLogobarParams = new RelativeLayout.LayoutParams(leftWidth,
				logoHeight);
		leftLogobar.setLayoutParams(leftLogobarParams);
		this.addView(leftLogobar);

		Logobar = new ImageView(activity);
		Logobar.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage
				.loadBitmap("drawbox_02.png")));
		RelativeLayout.LayoutParams LogoParams = new RelativeLayout.LayoutParams(logoWidth,
				logoHeight);
		LogoParams.leftMargin = leftWidth;
		Logobar.setLayoutParams(LogoParams);
		this.addView(Logobar);

		rightLogobar = new ImageView(activity);
		rightLogobar.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage
				.loadBitmap("drawbox_03.png")));
		RelativeLayout.LayoutParams rightbarParams = new RelativeLayout.LayoutParams(rightWidth,
				logoHeight);
		rightbarParams.leftMargin = leftWidth + logoWidth;
		rightLogobar.setLayoutParams(rightbarParams);
		this.addView(rightLogobar);

		// build search engine title
		CaseTitle = new TextView(activity);
		CaseTitle.setText(Config.StringsDic.get("textSearch"));
		CaseTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		// The scaled textSize is multiplied again by Config.WindowSizeRatio at every place text is
		// sized.
		CaseTitle.setTextSize((int) (textSize * Config.WindowSizeRatio));
		CaseTitle.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams TextParams = new RelativeLayout.LayoutParams(logoWidth,
				logoHeight);
		TextParams.topMargin = 2;
		// Centres the title across the full width, minus 5: at scale 1, 414 / 2 − 400 / 2 − 5 = 2.
		TextParams.leftMargin = (leftWidth + logoWidth + rightWidth) / 2 - logoWidth / 2 - 5;
		CaseTitle.setLayoutParams(TextParams);
		this.addView(CaseTitle);

		// build the function icon as search
		leftIconLogobar = new ImageView(activity);
		leftIconLogobar.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage
				.loadBitmap("searchicon.png")));
		RelativeLayout.LayoutParams leftIconParams = new RelativeLayout.LayoutParams(
				(int) (leftIconWidthAndHeight * changeScale[1]), (int) (leftIconWidthAndHeight
						* changeScale[1]));
		leftIconParams.leftMargin = 5;
		leftIconParams.topMargin = 5;
		leftIconLogobar.setLayoutParams(leftIconParams);
		this.addView(leftIconLogobar);

		// build the function icon as close
		rightIconLogobar = new ImageView(activity);
		rightIconLogobar.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage
				.loadBitmap("drawclose.png")));
		RelativeLayout.LayoutParams rightIconParams = new RelativeLayout.LayoutParams(
				(int) (rightIconWidthAndHeight * changeScale[1]),
				(int) (rightIconWidthAndHeight * changeScale[1]));
		// Keeps the close icon 7 pixels in from the right edge: at scale 1, 414 − 20 − 7 = 387.
		rightIconParams.leftMargin = totalWidth - (int) (rightIconWidthAndHeight * changeScale[1])
				- 7;
		rightIconParams.topMargin = 5;
		rightIconLogobar.setLayoutParams(rightIconParams);
		rightIconLogobar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Closing removes the controller's searchEngine view from the controller's
				// container rather than acting on this view directly.
				Main.controller.searchEngineContainer.removeView(Main.controller.searchEngine);
			}
		});
		this.addView(rightIconLogobar);

		// build search search section
		buildSearchSection();

		// Builds the search row before the lower frame so the frame is first sized for the search
		// row alone.
		buildLowerWindow(SearchSectionHeight);
	}

	// build the lower frame of the window
	public void buildLowerWindow(int height) {

		// Bounds span from the bottom of the title bar down by layerHeight, so changing
		// layerHeight and calling this again grows or shrinks the painted middle band.
		LayerLeft = new BitmapDrawable(LoadAssetsImage.loadBitmap("drawbox_04.png"));
		LayerLeft.setBounds(0, logoHeight, layerSideWidth, layerHeight + logoHeight);
		LayerCenter = new BitmapDrawable(LoadAssetsImage.loadBitmap("drawbox_05.png"));
		LayerCenter.setBounds(layerSideWidth, logoHeight, leftWidth + logoWidth, layerHeight
				+ logoHeight);
		LayerRight = new BitmapDrawable(LoadAssetsImage.loadBitmap("drawbox_06.png"));
		LayerRight.setBounds(leftWidth + logoWidth, logoHeight, totalWidth, layerHeight
				+ logoHeight);

		// Each bottom piece is removed before being recreated, so repeated calls replace the lower
		// frame rather than stacking copies of it.
		this.removeView(leftLogobottom);
		leftLogobottom = new ImageView(activity);
		leftLogobottom.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage
				.loadBitmap("drawbox_07.png")));
		RelativeLayout.LayoutParams leftLogobottomParams = new RelativeLayout.LayoutParams(
				leftWidth, logoHeight);
		leftLogobottom.setLayoutParams(leftLogobottomParams);
		// This second params object replaces the one set just above, giving the left bottom piece
		// the bottom-strip height and placing it under the middle band.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				new RelativeLayout.LayoutParams(leftWidth, bottomLogoHeight));
		// The bottom strip sits at logoHeight + layerHeight: at scale 1 that is 30 + 80 = 110 for
		// an empty result and 30 + 280 = 310 when results are shown.
		params.topMargin = logoHeight + layerHeight;
		leftLogobottom.setLayoutParams(params);
		this.addView(leftLogobottom);

		this.removeView(Logobottom);
		Logobottom = new ImageView(activity);
		Logobottom.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage
				.loadBitmap("drawbox_08.png")));
		RelativeLayout.LayoutParams bottomLogobarParams = new RelativeLayout.LayoutParams(
				logoWidth, bottomLogoHeight);
		bottomLogobarParams.leftMargin = leftWidth;
		bottomLogobarParams.topMargin = logoHeight + layerHeight;
		Logobottom.setLayoutParams(bottomLogobarParams);
		this.addView(Logobottom);

		this.removeView(rightLogobottom);
		rightLogobottom = new ImageView(activity);
		rightLogobottom.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage
				.loadBitmap("drawbox_09.png")));
		RelativeLayout.LayoutParams rightbottomLogobarParams = new RelativeLayout.LayoutParams(
				rightWidth, bottomLogoHeight);
		rightbottomLogobarParams.leftMargin = leftWidth + logoWidth;
		rightbottomLogobarParams.topMargin = logoHeight + layerHeight;
		rightLogobottom.setLayoutParams(rightbottomLogobarParams);
		this.addView(rightLogobottom);

		// Switches the panel to WRAP_CONTENT so its size follows the children after each resize;
		// the margins set by initial and by dragging stay on the same object.
		this.params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		this.params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		this.setLayoutParams(this.params);
	}

	// build search section of search engine
	public void buildSearchSection() {

		searchSection = new RelativeLayout(activity);
		RelativeLayout.LayoutParams searchSectionParams = new RelativeLayout.LayoutParams(
				logoWidth, SearchSectionHeight);
		searchSectionParams.topMargin = logoHeight;
		searchSectionParams.leftMargin = layerSideWidth;
		searchSection.setLayoutParams(searchSectionParams);
		searchSection.setBackgroundColor(Color.parseColor("#CDE5FF"));

		editText = new CustomEditText(activity);
		RelativeLayout.LayoutParams EditTextParams = new RelativeLayout.LayoutParams(editTextWidth,
				editTextHeight);
		EditTextParams.topMargin = 8;
		EditTextParams.leftMargin = 8;
		editText.setLayoutParams(EditTextParams);
		editText.setTextSize((int) (textSize * Config.WindowSizeRatio));
		editText.setOnEditorActionListener(onEditorActionListener);

		// Only set by rebuild when the previous search had results; the search is run again so the
		// result area reappears after the window is rebuilt.
		if (!saveEditText.equals("")) {
			editText.setText(saveEditText);

			// retrieve the result set from controller
			List<PDFTextDecoder.Result> resultGroup = Main.controller.startSearch(editText.getText().toString());

			// modify the result section to display out
			// remove the old result Section
			if (resultSection != null) {
				resultSection.removeAllViews();
				searchEngineView.removeView(resultSection);
			}

			updateResultSection(resultGroup);
		}

		// The search row is added after any result views created above, so it is drawn on top of
		// them.
		searchSection.addView(editText);

		// search button
		searchButton = new ImageView(activity);
		searchButton.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage
				.loadBitmap("searchbutton.png")));
		RelativeLayout.LayoutParams searchButtonParams = new RelativeLayout.LayoutParams(
				searchButtonWidth, searchButtonHeight);
		searchButtonParams.topMargin = 13;
		// Places the button just right of the query field, 10 + ButtonLeftGap pixels past its
		// width.
		searchButtonParams.leftMargin = editTextWidth + 10 + ButtonLeftGap;
		searchButton.setLayoutParams(searchButtonParams);
		searchButton.setOnClickListener(startSearch);
		searchSection.addView(searchButton);

		this.addView(searchSection);
	}

	/**
	 * Update the result section of search engine to display the search result
	 */
	private void updateResultSection(List<PDFTextDecoder.Result> resultGroup) {
		DebugMessage.functionLog(DEV, "updateResultSection");

		// Stored so ItemClick can map a row's tag back to its Result and so rebuild can tell
		// whether there were results.
		this.resultGroup = resultGroup;

		// remove the old result Section
		if (resultSection != null) {
			resultSection.removeAllViews();
			removeView(resultSection);
		}

		resultSection = new RelativeLayout(activity);
		// The band height covers the search row plus a result title row, plus the list height when
		// results exist: at scale 1, 40 + 40 = 80 or 40 + 40 + 200 = 280.
		if (resultGroup == null || resultGroup.size() == 0) {
			resultSectionParams = new RelativeLayout.LayoutParams(logoWidth, SectionNullHeight);
			layerHeight = SearchSectionHeight + SectionNullHeight;
		} else {
			resultSectionParams = new RelativeLayout.LayoutParams(logoWidth, SectionNullHeight);
			layerHeight = SearchSectionHeight + SectionNullHeight + SectionNotNullHeight;

		}

		// Rebuilds the lower frame with the new layerHeight before the result views are added, so
		// the frame pieces end up beneath them.
		buildLowerWindow(layerHeight);
		// Result section starts directly under the search row: at scale 1, 30 + 40 = 70.
		resultSectionParams.topMargin = logoHeight + SearchSectionHeight;
		resultSectionParams.leftMargin = layerSideWidth;
		resultSection.setLayoutParams(resultSectionParams);
		resultSection.setBackgroundColor(Color.parseColor("#F2F5F8"));

		// create result TextView
		TextView ResultTitle = new TextView(activity);
		if (resultGroup == null || resultGroup.size() == 0) {
			ResultTitle.setText(Config.StringsDic.get("searchNotFound"));
		} else {
			// Shows the localised label followed by the number of results, e.g. ": 3" after the
			// label for three hits.
			ResultTitle.setText("" + Config.StringsDic.get("searchResult") + ": " + resultGroup.size());
		}
		ResultTitle.setGravity(Gravity.LEFT);
		ResultTitle.setTextSize((int) (textSize * Config.WindowSizeRatio));
		ResultTitle.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams ResultTitleParams = new RelativeLayout.LayoutParams(
				caseTitleWidth, SearchSectionHeight);
		ResultTitleParams.topMargin = 13;
		ResultTitleParams.leftMargin = 6;
		ResultTitle.setLayoutParams(ResultTitleParams);
		resultSection.addView(ResultTitle);

		// clean button
		cleanButton = new ImageView(activity);
		cleanButton.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage
				.loadBitmap("cleanbutton.png")));
		RelativeLayout.LayoutParams cleanButtonParams = new RelativeLayout.LayoutParams(
				searchButtonWidth, searchButtonHeight);
		cleanButtonParams.topMargin = 11;
		// Uses the same horizontal slot as the search button, so the clean button lines up under
		// it in the result title row.
		cleanButtonParams.leftMargin = editTextWidth + 10 + ButtonLeftGap;
		cleanButton.setLayoutParams(cleanButtonParams);
		cleanButton.setOnClickListener(cleanSearch);
		resultSection.addView(cleanButton);

		// only a non-empty result gets the result list
		if (resultGroup != null && resultGroup.size() != 0) {
			// add result scroll bar to section
			resultSectionLayer = new ResultSectionLayer(activity);
			// initial human interface
			RelativeLayout.LayoutParams resultSectionLayerParams = new RelativeLayout.LayoutParams(
					logoWidth, SectionNotNullHeight);
			// The list sits below the title bar, the search row and the result title row. It uses
			// the search row's layout height.
			resultSectionLayerParams.topMargin = SectionNullHeight + SearchSectionHeight
					+ logoHeight;
			// At scale 1 the list runs from 110 to 310, ending exactly where buildLowerWindow
			// places the bottom strip.
			resultSectionLayerParams.leftMargin = 6;
			resultSectionLayer.setLayoutParams(resultSectionLayerParams);
			resultSectionLayer.setBackgroundColor(Color.YELLOW);
			// initial must run before updateLinearLayout, which uses the linear layout and the
			// column params created there.
			resultSectionLayer.initial();

			resultSectionLayer.updateLinearLayout(resultGroup);

			this.addView(resultSectionLayer);
		}

		this.addView(resultSection);
	}

	/**
	 * Result list panel: a header row with page and sentence columns, and a scroll view below it
	 * holding one row per result.
	 */
	class ResultSectionLayer extends RelativeLayout {

		LinearLayout linearLayout;
		int menuHeight = 25;
		RelativeLayout.LayoutParams pageTitleParams;
		RelativeLayout.LayoutParams contentTitleParams;

		public ResultSectionLayer(Context activity) {
			super(activity);
		}

		// initial layout size and layout arguments
		public void initial() {
			float[] changeScale = CheckDeviceLayout.scaledRatioOfView(originalWidth, originalHeight,
					screenWidth, screenHeight);
			// Compound assignment truncates to int; each panel is new per search, so the scaling
			// is applied once per instance.
			menuHeight *= changeScale[1];
			int pageTitleWidth = (int) (80 * changeScale[1]);

			// build display Table
			TextView pageTitle = new TextView(activity);
			// Column headings come from Utility.getString with the keys "page" and "sentence" and
			// the text given as the second argument.
			pageTitle.setText(Utility.getString("page", "頁碼"));
			pageTitle.setGravity(Gravity.LEFT);
			pageTitle.setTextSize((int) (textSize * Config.WindowSizeRatio));
			pageTitle.setTextColor(Color.BLACK);
			pageTitle.setBackgroundColor(Color.parseColor("#CDE5FF"));
			pageTitleParams = new RelativeLayout.LayoutParams(pageTitleWidth, menuHeight);
			pageTitleParams.topMargin = 0;
			pageTitleParams.leftMargin = 0;
			pageTitle.setLayoutParams(pageTitleParams);
			addView(pageTitle);

			// sentence column title
			TextView contentTitle = new TextView(activity);
			contentTitle.setText(Utility.getString("sentence", "句子"));
			contentTitle.setGravity(Gravity.LEFT);
			contentTitle.setTextSize((int) (textSize * Config.WindowSizeRatio));
			contentTitle.setTextColor(Color.BLACK);
			contentTitle.setBackgroundColor(Color.parseColor("#CDE5FF"));
			// The sentence column takes the remaining width: at scale 1, 400 − 80 = 320.
			contentTitleParams = new RelativeLayout.LayoutParams(logoWidth - pageTitleWidth,
					menuHeight);
			contentTitleParams.topMargin = 0;
			contentTitleParams.leftMargin = pageTitleWidth;
			contentTitle.setLayoutParams(contentTitleParams);
			addView(contentTitle);

			// create the linear layout to update view
			linearLayout = new LinearLayout(activity);
			RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			linearLayoutParams.topMargin = 0;
			linearLayoutParams.leftMargin = 0;
			linearLayout.setBackgroundColor(Color.WHITE);
			linearLayout.setLayoutParams(linearLayoutParams);
			linearLayout.setOrientation(LinearLayout.VERTICAL);

			ScrollView scrollView = new ScrollView(activity);
			RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			scrollViewParams.leftMargin = 0;
			// The scroll area starts below the header row, so the column titles stay fixed while
			// results scroll.
			scrollViewParams.topMargin = menuHeight;
			scrollView.setLayoutParams(scrollViewParams);
			scrollView.setBackgroundColor(Color.WHITE);
			scrollView.addView(linearLayout);
			addView(scrollView);
		}

		// update result
		public void updateLinearLayout(List<PDFTextDecoder.Result> results) {

			// Returns without adding rows on null or empty input, leaving only the header.
			if (results == null || results.size() == 0) {
				return;
			}

			StringBuffer contentBuffer = new StringBuffer();
			for (int i = 0; i < results.size(); ++i) {
				PDFTextDecoder.Result result = results.get(i);

				// Joins the "content" value of every scope entry of one result into a single
				// sentence string for that row.
				for (int j = 0; j < result.scopeDataList.size(); ++j) {
					HashMap scopeData = result.scopeDataList.get(j);
					contentBuffer.append(scopeData.get("content").toString());
				}

				TextView title1 = new TextView(activity);
				// slice is shown plus one, so slice 0 appears as page 1.
				title1.setText("" + (result.slice + 1));
				title1.setTextColor(Color.BLACK);
				// These are the same params objects the header cells use, so the new height of
				// menuHeight + 10 applies to those objects too; every row shares them.
				pageTitleParams.height = menuHeight + 10;
				title1.setLayoutParams(pageTitleParams);
				// The tag is the index into the results list, which ItemClick uses to fetch the
				// chosen Result from resultGroup.
				title1.setTag(i);
				title1.setOnClickListener(ItemClick);

				TextView title2 = new TextView(activity);
				title2.setText(contentBuffer.toString());
				title2.setTextColor(Color.BLACK);
				contentTitleParams.height = menuHeight + 10;
				title2.setLayoutParams(contentTitleParams);
				title2.setTag(i);
				title2.setOnClickListener(ItemClick);

				RelativeLayout itemLayout = new RelativeLayout(activity);
				RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				itemLayout.setLayoutParams(itemLayoutParams);

				itemLayout.addView(title1);
				itemLayout.addView(title2);

				// A 2-pixel grey view added after each row serves as a separator line.
				TextView block = new TextView(activity);
				block.setBackgroundColor(Color.parseColor("#c9c9c9"));
				RelativeLayout.LayoutParams blockParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, 2);
				block.setLayoutParams(blockParams);
				linearLayout.addView(itemLayout);
				linearLayout.addView(block);

				// Empties the buffer so the next result's sentence does not include this one's
				// text.
				contentBuffer.replace(0, contentBuffer.length(), "");
			}
		}
	}

	// paint the search engine layer
	@Override
	public void dispatchDraw(Canvas canvas) {
		// The frame drawables are painted before the children, so the child views appear on top;
		// buildLowerWindow must have run before the first draw to create them.
		LayerLeft.draw(canvas);
		LayerCenter.draw(canvas);
		LayerRight.draw(canvas);
		super.dispatchDraw(canvas);
	}

	// ////////////////////////////////////////////////
	// implement function
	// ////////////////////////////////////////////////

	public boolean onDown(MotionEvent event) {
		return false;
	}

	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent event) {
	}

	public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {

		return false;
	}

	public void onShowPress(MotionEvent event) {
	}

	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	// accept user event of drag view behavior
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Raw coordinates are screen-based, so the drag follows the finger regardless of this
		// view's own position.
		int action = event.getAction();
		int rawX = (int) event.getRawX(); // get x axi information
		int rawY = (int) event.getRawY(); // get y axi information

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: // track user behavior
			// Example: touch at rawX 500 with leftMargin 100 gives an offset of 400; a move to
			// rawX 520 then sets leftMargin to 120.
			deltaXForDrag = rawX - params.leftMargin;
			deltaYForDrag = rawY - params.topMargin;
			break;
		case MotionEvent.ACTION_MOVE:
			params.topMargin = rawY - deltaYForDrag;
			params.leftMargin = rawX - deltaXForDrag;
			// Large negative right and bottom margins stop RelativeLayout from shrinking the panel
			// when it is dragged toward the parent's far edges.
			params.rightMargin = -2147483647;
			params.bottomMargin = -2147483647;
			this.requestLayout();
			break;
		}
		// Returning true for every event keeps the move events coming after ACTION_DOWN.
		return true;
	}

	// ////////////////////////////////////////////////
	// function to build search engine
	// ////////////////////////////////////////////////

	// touch on the edit text: a press hides the soft keyboard, other actions go to the edit text
	public OnTouchListener editTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				editText.clearFocus();
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				return true;
			}
			// Non-press events switch the field to plain text input before handing the event to
			// the field itself.
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			editText.onTouchEvent(event);
			return true;
		}
	};

	public TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			// clear the edit text focus and hidden the soft keyboard
			editText.clearFocus();
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

			return true;
		}
	};

	// search section trigger function to start search
	public OnClickListener startSearch = new OnClickListener() {

		public void onClick(View v) {

			// retrieve the result set from controller
			List<PDFTextDecoder.Result> resultGroup = Main.controller.startSearch(editText.getText().toString());

			// modify the result section to display out
			// remove the old result Section
			if (resultSection != null) {
				resultSection.removeAllViews();
				searchEngineView.removeView(resultSection);
				// The list panel is removed here because updateResultSection removes only the
				// result section.
				searchEngineView.removeView(resultSectionLayer);
			}
			updateResultSection(resultGroup);

		}

	};

	// clean button trigger function to clean search
	public OnClickListener cleanSearch = new OnClickListener() {

		public void onClick(View v) {

			// Resets the search row and middle band to the base 40 scaled by the current ratio,
			// e.g. 60 at a ratio of 1.5, so the frame shrinks back around the search row.
			SearchSectionHeight = (int) (CheckDeviceLayout
					.scaledRatioOfView(originalWidth, originalHeight, screenWidth,
							screenHeight)[1] * 40);

			layerHeight = (int) (CheckDeviceLayout.scaledRatioOfView(originalWidth, originalHeight,
					screenWidth, screenHeight)[1] * 40);

			// Redraws the lower frame at the reset height before the result views are removed.
			buildLowerWindow(SearchSectionHeight);
			// remove the old result Section
			if (resultSection != null) {
				resultSection.removeAllViews();
				searchEngineView.removeView(resultSectionLayer);
				searchEngineView.removeView(resultSection);
			}
		}
	};

	// result item click function to present the search result in the text
	public OnClickListener ItemClick = new OnClickListener() {
		// Uses the row's tag as an index into resultGroup, then places a marker at the first scope
		// entry's left and top on that result's page.
		public void onClick(View v) {

			// retrieve the selected result
			int itemNumber = (Integer) v.getTag();
			PDFTextDecoder.Result choice = resultGroup.get(itemNumber);

			DebugMessage.informationLog(DEV, "ItemClick", "== your choice ==");
			DebugMessage.informationLog(DEV, "ItemClick", "page: " + choice.slice); 
			HashMap scopeData = choice.scopeDataList.get(0);

			// Coordinates are parsed as doubles and truncated to int when passed to addSearchHand.
			double left =  Double.parseDouble(scopeData.get("left").toString());
			double top =  Double.parseDouble(scopeData.get("top").toString());
			DebugMessage.informationLog(DEV, "ItemClick",
					"=================");


			// release the search and jump to the selected page
			Main.controller.releaseSearchObject();

			Main.controller.jumpPage(choice.slice);
			
			// The cast throws ClassCastException if the page's section is not an ImageSection.
			ImageSection targetPage = (ImageSection) Main.controller
					.getIndexProcedureSlice(choice.slice).motherboard.section;

			
			//highlight the search of result
			targetPage.addSearchHand((int)left, (int)top);
		}
	};

	// reset the dimensions and rebuild the window
	public void rebuild() {
		// Restores the base sizes that buildWindow scales in place, so the new build scales from
		// scale 1 again.
		SectionNullHeight = 40;
		SectionNotNullHeight = 200;
		logoWidth = 400;
		logoHeight = 30;
		SectionNullHeight = 40;
		caseTitleWidth = 230;
		SearchSectionHeight = 40;
		editTextWidth = 320;
		editTextHeight = 50;
		searchButtonWidth = 50;
		searchButtonHeight = 5;
		layerHeight = 40;
		textSize = 18;

		saveEditText = "";
		// The query is kept only when the last search had results; buildSearchSection then repeats
		// it.
		if (resultGroup != null && resultGroup.size() != 0) {
			saveEditText = editText.getText().toString();
		}

		// remove all child views
		this.removeAllViews();
		buildWindow();
	}

	// center the view on the screen
	public void resetLocation() {
		// Integer division; e.g. a screen 1080 wide and a panel 414 wide give x = 540 − 207 = 333.
		setX(screenWidth / 2 - getWidth() / 2);
		setY(screenHeight / 2 - getHeight() / 2);
	}
}
