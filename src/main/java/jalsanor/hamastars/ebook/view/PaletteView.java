/*
 * Builds and runs a pop-up brush palette that edits the shared drawing pen in
 * Main.controller.drawPaint: its stroke size, its colour with alpha, and its shape type. The
 * constructor copies the pen's colour and size into the fields currentColor and currentFontSize.
 * build() then creates every child view and calls setSize(), which rescales them all against the
 * measured dialog size. The common colour buttons, the colour picker, the alpha bar and the hex
 * EditText all feed currentColor and currentAlpha, and the preview strip mirrors each change.
 * Colour and size reach drawPaint only when OK is pressed, but a shape button writes
 * drawPaint.type on the click itself.
 */
package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Owns its child views and the pending pen state; OK commits that state and OK or Cancel hides the
 * view through Main.controller.paletteView rather than through this reference.
 */
public class PaletteView extends FrameLayout
{

	final String DEV = "PaletteView";
	private Context context;

	private BasicDialogView dialogView = null;

	private LinearLayout contentLayout;
	// 常用顏色按鈕
	private Button commonButton1 = null;
	private Button commonButton2 = null;
	private Button commonButton3 = null;
	private Button commonButton4 = null;
	private Button commonButton5 = null;
	private Button commonButton6 = null;
	private Button commonButton7 = null;
	private Button commonButton8 = null;

	// 確定與取消按鈕
	private BlackTextButton okBtn = null;
	private BlackTextButton cancelBtn = null;

	// 調色盤layout
	private RelativeLayout editObjectLayout;
	// 基礎顏色picker
	private ColorPickerView colorPickerView = null;

	// 文字尺寸標籤
	private TextView fontSizeText = null;
	// 透明度標籤
	private TextView fontAlphaText = null;
	// 調整文字尺寸bar
	private SeekBar fontSizeBar = null;
	// 調整文字顏色alpha bar
	private SeekBar fontAlphaBar = null;
	// 常用顏色標籤
	private TextView commonColorText = null;
	// 編輯顏色標籤
	private TextView editColorText = null;
	// 顏色編號文字
	private TextView colorWordText = null;
	// 顏色編號EditText
	private CustomEditText colorEditText = null;
	// 顏色編號與edittext layout
	private LinearLayout colorWordAndcolorEditLayout = null;
	// 及時顯示畫筆效果view
	private ImmediatePaintView immediatePaintView;
	// 確定取消layout
	private LinearLayout buttonLayout = null;

	private TextView brushTypeTextView = null;

	private TypeSelectionView arbitrarilyButton = null;

	private TypeSelectionView lineButton = null;

	private TypeSelectionView rectButton = null;

	private TypeSelectionView circleButton = null;

	// 字型大小
	private float textViewSize = 20;
	// 權重
	private int weight = 1;

	// 編輯顏色鍵寬與高
	private int colorEditTextWidth = 130;
	/**
	 * Width and height before scaling; build() and setSize() multiply both by ratio[1] of
	 * CheckDeviceLayout.scaledRatioOfView.
	 */
	private int colorEditTextHeight = 40;

	// 常用顏色鈕寬與高
	private int commonButtonWidth = 60;
	private int commonButtonHeight = 26;

	// 按鈕寬
	private int buttonWidth = 100;

	// 畫筆view 寬
	private int immediateViewParamsWidth = 350;

	// 顏色選擇器寬與高
	private int colorPickerViewWidth = 280;
	private int colorPickerViewHeight = 200;

	/**
	 * Pending colour as ARGB; every input path writes here, and only okBtnListener copies it into
	 * drawPaint.color.
	 */
	private int currentColor = Color.BLACK;
	/**
	 * Alpha applied to colours picked from the buttons or the picker; build() overwrites this
	 * default with the pen's own alpha.
	 */
	private int currentAlpha = 255;
	/**
	 * Pending stroke width, 0 to 80 from fontSizeBar, committed on OK.
	 */
	private int currentFontSize = 0;

	/**
	 * Seek bar height and width before scaling.
	 */
	private int seekBarHeight = 33;
	private int seekBarWidth = 180;

	/**
	 * A pen whose fontSize is still -1 is first reset to the palette defaults, so the bars and
	 * preview never start from -1.
	 */
	public PaletteView(Context context)
	{
		super(context);
		this.context = context;

		if (Main.controller.drawPaint.fontSize == -1)
			Main.controller.drawPaint.setDefaultPalettePen();
		// Takes snapshots rather than live links, so Cancel leaves the pen itself untouched.
		currentColor = Main.controller.drawPaint.color;
		currentFontSize = Main.controller.drawPaint.fontSize;
		build();
	}

	/**
	 * Clears this FrameLayout and rebuilds the whole view tree, so calling it again replaces every
	 * child view and listener target. The sizes set here are provisional, because setSize() at the
	 * end redoes them with the dialog's real size.
	 */
	public void build()
	{
		// Uses only index 1 of this unit-sized ratio for the first-pass sizes below.
		float[] ratio = CheckDeviceLayout.scaledRatioOfView(1f, 1f, -1, -1);
		this.removeAllViews();

		/* for title */
		dialogView = new BasicDialogView(context);
		dialogView.setTitle(Utility.getString("chooceBrushColor", "選擇畫筆顏色"));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(dialogView, params);

		/************************* content ****************************/

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		android.widget.LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		dialogView.getContent().addView(contentLayout, dialogParams);

		/******** 顯示及時顏色與大小 ***********************/

		immediatePaintView = new ImmediatePaintView(context);
		LinearLayout.LayoutParams immediatePaintViewParams = new LinearLayout.LayoutParams((int) (immediateViewParamsWidth * ratio[1]), 40);
		// Centres the stroke vertically in the 40-pixel strip; the height is not scaled, here or
		// in setSize().
		immediatePaintView.centerY = immediatePaintViewParams.height / 2;
		immediatePaintView.setBackgroundColor(Color.WHITE);
		contentLayout.addView(immediatePaintView, immediatePaintViewParams);

		// 取得ARGB顏色字串, 前兩碼為alpha
		String alphaColor = String.format("%08X", Main.controller.drawPaint.color & 0xffffffff);
		// Shows the pen as it is now, so the preview matches the bars before any input.
		immediatePaintView.setStrokeWidth(Main.controller.drawPaint.fontSize);
		immediatePaintView.setPaintColor(Main.controller.drawPaint.color);

		/******* 顯示文字尺寸與透明度 ***************************/

		LinearLayout linear_size_alpha = new LinearLayout(context);
		LinearLayout.LayoutParams linear_size_alphaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(linear_size_alpha, linear_size_alphaParams);

		// 筆刷大小字樣
		fontSizeText = new TextView(context);
		fontSizeText.setText(Utility.getString("brushSize", "畫筆尺寸"));
		fontSizeText.setTextColor(Color.BLACK);
		fontSizeText.setTextSize(textViewSize);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linear_size_alpha.addView(fontSizeText, textParams);

		// 透明度字樣
		fontAlphaText = new TextView(context);
		fontAlphaText.setText(Utility.getString("transparency", "透明度"));
		fontAlphaText.setTextColor(Color.BLACK);
		fontAlphaText.setTextSize(textViewSize);
		LinearLayout.LayoutParams fontAlphaTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linear_size_alpha.addView(fontAlphaText, fontAlphaTextParams);

		/******** seek bar of font size and alpha **************/

		LinearLayout linear_seekbar_alpha = new LinearLayout(context);
		LinearLayout.LayoutParams linear_seekbar_alphaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.addView(linear_seekbar_alpha, linear_seekbar_alphaParams);

		// 筆刷大小bar
		fontSizeBar = new SeekBar(context);
		// Brush size is limited to 0 to 80; a larger stored size is shown clamped at 80, but
		// currentFontSize keeps the stored value until the bar moves.
		fontSizeBar.setMax(80);
		fontSizeBar.setProgress(Main.controller.drawPaint.fontSize);
		fontSizeBar.setOnSeekBarChangeListener(fontSizeBarListener);
		LinearLayout.LayoutParams fontSizeBarParams = new LinearLayout.LayoutParams((int) (seekBarWidth * ratio[1]), (int) (seekBarHeight * ratio[1]));
		linear_seekbar_alpha.addView(fontSizeBar, fontSizeBarParams);

		// 透明度bar
		fontAlphaBar = new SeekBar(context);
		fontAlphaBar.setMax(255);
		// The formatted string is always eight hex digits, AARRGGBB, so cutting six characters off
		// the end leaves the alpha pair. Example: BLACK gives "FF000000", then "FF", then 255.
		// setProgress runs before the listener is attached, so no change callback fires here.
		fontAlphaBar.setProgress(Integer.parseInt(alphaColor.substring(0, alphaColor.length() - 6), 16));
		fontAlphaBar.setOnSeekBarChangeListener(fontAlphaBarListener);
		// Reads the alpha back from the bar so that later colour choices keep the pen's existing
		// transparency.
		currentAlpha = fontAlphaBar.getProgress();
		LinearLayout.LayoutParams fontAlphaBarParams = new LinearLayout.LayoutParams((int) (seekBarWidth * ratio[1]), (int) (seekBarHeight * ratio[1]));

		linear_seekbar_alpha.addView(fontAlphaBar, fontAlphaBarParams);

		LinearLayout linear_color = new LinearLayout(context);
		LinearLayout.LayoutParams linear_colorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(linear_color, linear_colorParams);

		// 常用顏色字樣
		commonColorText = new TextView(context);
		commonColorText.setText(Utility.getString("commonColor", "常用色彩"));
		commonColorText.setTextColor(Color.BLACK);
		commonColorText.setTextSize(textViewSize);
		LinearLayout.LayoutParams commonColorTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linear_color.addView(commonColorText, commonColorTextParams);

		// 編輯色彩字樣
		editColorText = new TextView(context);
		editColorText.setText(Utility.getString("editColor", "編輯色彩"));
		editColorText.setTextColor(Color.BLACK);
		editColorText.setTextSize(textViewSize);
		LinearLayout.LayoutParams editColorTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linear_color.addView(editColorText, editColorTextParams);

		LinearLayout linearAll = new LinearLayout(context);
		LinearLayout.LayoutParams linearAllParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(linearAll, linearAllParams);

		/************ layout for common color buttons ***********************/

		// 常用顏色按鈕與顏色編號 common_color_outer_layout
		LinearLayout common_color_outer_layout = new LinearLayout(context);
		common_color_outer_layout.setOrientation(LinearLayout.VERTICAL);
		linearAll.addView(common_color_outer_layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		GridLayout common_color_grid_layout = new GridLayout(context);
		// Two columns by four rows holds the eight common colours; the row index comes first in
		// each spec pair below.
		common_color_grid_layout.setColumnCount(2);
		common_color_grid_layout.setRowCount(4);

		common_color_outer_layout.addView(common_color_grid_layout);

		commonButton1 = createButton(Color.BLACK);
		commonButton2 = createButton(Color.BLUE);

		GridLayout.LayoutParams commonColor1Params = new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(0));
		commonColor1Params.width = (int) (commonButtonWidth * ratio[1]);
		commonColor1Params.height = (int) (commonButtonHeight * ratio[1]);
		common_color_grid_layout.addView(commonButton1, commonColor1Params);

		GridLayout.LayoutParams commonColor2Params = new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(1));
		commonColor2Params.leftMargin = (int) (10 * ratio[1]);
		commonColor2Params.bottomMargin = (int) (10 * ratio[1]);
		commonColor2Params.width = (int) (commonButtonWidth * ratio[1]);
		commonColor2Params.height = (int) (commonButtonHeight * ratio[1]);
		common_color_grid_layout.addView(commonButton2, commonColor2Params);

		commonButton3 = createButton(Color.CYAN);
		commonButton4 = createButton(Color.GRAY);

		GridLayout.LayoutParams commonColor3Params = new GridLayout.LayoutParams(GridLayout.spec(1), GridLayout.spec(0));
		commonColor3Params.width = (int) (commonButtonWidth * ratio[1]);
		commonColor3Params.height = (int) (commonButtonHeight * ratio[1]);
		common_color_grid_layout.addView(commonButton3, commonColor3Params);

		GridLayout.LayoutParams commonColor4Params = new GridLayout.LayoutParams(GridLayout.spec(1), GridLayout.spec(1));
		commonColor4Params.leftMargin = (int) (10 * ratio[1]);
		commonColor4Params.bottomMargin = (int) (10 * ratio[1]);
		commonColor4Params.width = (int) (commonButtonWidth * ratio[1]);
		commonColor4Params.height = (int) (commonButtonHeight * ratio[1]);
		common_color_grid_layout.addView(commonButton4, commonColor4Params);

		commonButton5 = createButton(Color.RED);
		commonButton6 = createButton(Color.MAGENTA);

		GridLayout.LayoutParams commonColor5Params = new GridLayout.LayoutParams(GridLayout.spec(2), GridLayout.spec(0));
		commonColor5Params.width = (int) (commonButtonWidth * ratio[1]);
		commonColor5Params.height = (int) (commonButtonHeight * ratio[1]);
		common_color_grid_layout.addView(commonButton5, commonColor5Params);

		GridLayout.LayoutParams commonColor6Params = new GridLayout.LayoutParams(GridLayout.spec(2), GridLayout.spec(1));
		commonColor6Params.leftMargin = (int) (10 * ratio[1]);
		commonColor6Params.bottomMargin = (int) (10 * ratio[1]);
		commonColor6Params.width = (int) (commonButtonWidth * ratio[1]);
		commonColor6Params.height = (int) (commonButtonHeight * ratio[1]);
		common_color_grid_layout.addView(commonButton6, commonColor6Params);

		commonButton7 = createButton(Color.GREEN);
		commonButton8 = createButton(Color.YELLOW);

		GridLayout.LayoutParams commonColor7Params = new GridLayout.LayoutParams(GridLayout.spec(3), GridLayout.spec(0));
		// The params object stays attached to the button, so setting width and height after
		// addView still takes effect at the next layout; setSize() replaces these params anyway.
		common_color_grid_layout.addView(commonButton7, commonColor7Params);
		commonColor7Params.width = (int) (commonButtonWidth * ratio[1]);
		commonColor7Params.height = (int) (commonButtonHeight * ratio[1]);

		GridLayout.LayoutParams commonColor8Params = new GridLayout.LayoutParams(GridLayout.spec(3), GridLayout.spec(1));
		commonColor8Params.leftMargin = (int) (10 * ratio[1]);
		commonColor8Params.bottomMargin = (int) (10 * ratio[1]);
		commonColor8Params.width = (int) (commonButtonWidth * ratio[1]);
		commonColor8Params.height = (int) (commonButtonHeight * ratio[1]);
		common_color_grid_layout.addView(commonButton8, commonColor8Params);

		/************ 調色盤 *********************************/

		// 調色盤layout
		editObjectLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams editObjectLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		linearAll.addView(editObjectLayout, editObjectLayoutParams);

		// 真正顯示色圈
		RelativeLayout.LayoutParams color_picker_layoutParams = new RelativeLayout.LayoutParams(350, 350);

		// The picker is built here with one size, then discarded and rebuilt in setSize() at the
		// final ratio, because its dimensions are fixed by its constructor.
		colorPickerView = new ColorPickerView(context, (int) (colorPickerViewWidth * ratio[1]), (int) (colorPickerViewHeight * ratio[1]), true);
		// Routes picker changes into mListener, which applies currentAlpha before storing the
		// colour.
		colorPickerView.mListener = mListener;

		editObjectLayout.addView(colorPickerView, color_picker_layoutParams);

		colorWordAndcolorEditLayout = new LinearLayout(context);
		LinearLayout.LayoutParams colorWordAndcolorEditLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		colorWordAndcolorEditLayout.setGravity(Gravity.CENTER_VERTICAL);

		common_color_outer_layout.addView(colorWordAndcolorEditLayout, colorWordAndcolorEditLayoutParams);

		// 字 RGB顏色編碼
		colorWordText = new TextView(context);

		colorWordText.setTextColor(Color.BLACK);
		colorWordText.setTextSize(textViewSize);
		colorWordText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		colorWordText.setText(Utility.getString("rgbColorCode", "RGB"));
		LinearLayout.LayoutParams colorWordTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		colorWordAndcolorEditLayout.addView(colorWordText, colorWordTextParams);

		// 顏色編號
		colorEditText = new CustomEditText(context);
		colorEditText.setTextColor(Color.BLACK);
		colorEditText.setTextSize(textViewSize);
		colorEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// The initial text is set before the watcher is added, so the starting value does not run
		// through colorEditWatcher.
		colorEditText.setText(alphaColor);
		colorEditText.addTextChangedListener(colorEditWatcher);
		colorEditText.setOnEditorActionListener(onEditorActionListener);

		LinearLayout.LayoutParams colorEditTextParams = new LinearLayout.LayoutParams((int) (colorEditTextWidth * ratio[1]), (int) (colorEditTextHeight * ratio[1]));
		colorEditTextParams.weight = weight;
		colorWordAndcolorEditLayout.addView(colorEditText, colorEditTextParams);

		brushTypeTextView = new TextView(context);
		brushTypeTextView.setText(Utility.getString("brushType", "形狀"));
		brushTypeTextView.setTextSize(textViewSize);
		brushTypeTextView.setTextColor(Color.BLACK);

		// Each shape button loads its icon from assets under App/paletteType; the four click
		// handlers keep exactly one selected and write drawPaint.type at once.
		arbitrarilyButton = new TypeSelectionView(context, "App" + File.separator + "paletteType" + File.separator + "arbitrarily.png");
		arbitrarilyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Selection is exclusive because each handler sets all four flags explicitly, not
				// only the clicked one.
				arbitrarilyButton.setIsSelected(true);
				lineButton.setIsSelected(false);
				circleButton.setIsSelected(false);
				rectButton.setIsSelected(false);
				Main.controller.drawPaint.type = "arbitrarily";
			}
		});
		lineButton = new TypeSelectionView(context, "App" + File.separator + "paletteType" + File.separator + "line.png");
		lineButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				arbitrarilyButton.setIsSelected(false);
				lineButton.setIsSelected(true);
				circleButton.setIsSelected(false);
				rectButton.setIsSelected(false);
				Main.controller.drawPaint.type = "line";
			}
		});
		circleButton = new TypeSelectionView(context, "App" + File.separator + "paletteType" + File.separator + "circle.png");
		circleButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				arbitrarilyButton.setIsSelected(false);
				lineButton.setIsSelected(false);
				circleButton.setIsSelected(true);
				rectButton.setIsSelected(false);
				Main.controller.drawPaint.type = "circle";
			}
		});
		rectButton = new TypeSelectionView(context, "App" + File.separator + "paletteType" + File.separator + "rect.png");
		rectButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				arbitrarilyButton.setIsSelected(false);
				lineButton.setIsSelected(false);
				circleButton.setIsSelected(false);
				rectButton.setIsSelected(true);
				Main.controller.drawPaint.type = "rect";
			}
		});

		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.HORIZONTAL);

		linear.addView(brushTypeTextView);
		linear.addView(arbitrarilyButton);
		linear.addView(lineButton);
		linear.addView(circleButton);
		linear.addView(rectButton);

		// Highlights the button matching the pen's current type; an unrecognised type leaves none
		// highlighted.
		if (Main.controller.drawPaint.type.equals("arbitrarily"))
			arbitrarilyButton.setIsSelected(true);
		else if (Main.controller.drawPaint.type.equals("line"))
			lineButton.setIsSelected(true);
		else if (Main.controller.drawPaint.type.equals("circle"))
			circleButton.setIsSelected(true);
		else if (Main.controller.drawPaint.type.equals("rect"))
			rectButton.setIsSelected(true);

		// In MeetingHub mode the shape row is built but not shown; setSize() still sizes its
		// buttons.
		if (!Config.isMeetingHub)
			contentLayout.addView(linear);

		/******* after **************************/

		// 確定與取消按鈕
		buttonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(buttonLayout, buttonLayoutParams);

		okBtn = new BlackTextButton(context, Utility.getString("okMsg", "確定"));
		// A placeholder parent size of 1 by 1; the real dialog size is supplied once the content
		// is complete.
		okBtn.setParentSize(1,1);
		okBtn.setParentBoundedSize(-1, -1);
		okBtn.setButtonWidth(buttonWidth);
		okBtn.setOnClickListener(okBtnListener);
		buttonLayout.addView(okBtn);

		cancelBtn = new BlackTextButton(context, Utility.getString("cancelMsg", "取消"));
		cancelBtn.setParentSize(1,1);
		cancelBtn.setParentBoundedSize(-1, -1);
		cancelBtn.setButtonWidth(buttonWidth);
		cancelBtn.setOnClickListener(cancelBtnListener);
		buttonLayout.addView(cancelBtn);

		// The dialog can only be measured after all content is added, and the buttons and
		// setSize() depend on getDialogWidth and getDialogHeight from this step.
		dialogView.calculateNonScaledSize();
		okBtn.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
		cancelBtn.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());

		setSize();
	}

	/**
	 * Reapplies sizes to every child using ratios for the measured dialog. Text sizes use ratioX,
	 * while widths, heights and margins use ratioY. It must run after build(), because it only
	 * replaces layout params on views build() created, except for the colour picker, which it
	 * recreates.
	 */
	public void setSize()
	{
		// Index 0 is the horizontal ratio and index 1 the vertical one; both are computed from the
		// same dialog size.
		float ratioX = CheckDeviceLayout.scaledRatioOfView(dialogView.getDialogWidth(), dialogView.getDialogHeight(), -1, -1)[0];
		float ratioY = CheckDeviceLayout.scaledRatioOfView(dialogView.getDialogWidth(), dialogView.getDialogHeight(), -1, -1)[1];

		// Only the width scales; the preview height stays at 40 pixels to match the centerY set in
		// build().
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (immediateViewParamsWidth * ratioY), 40);
		immediatePaintView.setLayoutParams(params);

		LinearLayout.LayoutParams fontSizeTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		fontSizeText.setTextSize(textViewSize * ratioX);
		fontSizeTextParams.weight = weight;
		fontSizeTextParams.rightMargin = (int) (10 * ratioY);
		fontSizeText.setLayoutParams(fontSizeTextParams);

		LinearLayout.LayoutParams fontAlphaTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		fontAlphaText.setTextSize(textViewSize * ratioX);
		fontAlphaTextParams.weight = weight;
		fontAlphaTextParams.leftMargin = (int) (10 * ratioY);
		fontAlphaText.setLayoutParams(fontAlphaTextParams);

		LinearLayout.LayoutParams fontSizeBarParams = new LinearLayout.LayoutParams((int) (seekBarWidth * ratioY), (int) (seekBarHeight * ratioY));
		fontSizeBarParams.weight = weight;
		fontSizeBarParams.rightMargin = (int) (10 * ratioY);
		fontSizeBar.setLayoutParams(fontSizeBarParams);

		LinearLayout.LayoutParams fontAlphaBarParams = new LinearLayout.LayoutParams((int) (seekBarWidth * ratioY), (int) (seekBarHeight * ratioY));
		fontAlphaBarParams.weight = weight;
		fontAlphaBarParams.leftMargin = (int) (10 * ratioY);
		fontAlphaBar.setLayoutParams(fontAlphaBarParams);

		brushTypeTextView.setTextSize(textViewSize * ratioX);

		// One params object is shared by all four shape buttons, so they always keep the same
		// size; each setSize() call reads it back to size that button's inner views.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int) (40 * ratioY), (int) (40 * ratioY));
		buttonParams.leftMargin = (int) (10 * ratioY);

		// setLayoutParams must come before TypeSelectionView.setSize(), because that method casts
		// and reads these params.
		arbitrarilyButton.setLayoutParams(buttonParams);
		arbitrarilyButton.setSize();
		lineButton.setLayoutParams(buttonParams);
		lineButton.setSize();
		rectButton.setLayoutParams(buttonParams);
		rectButton.setSize();
		circleButton.setLayoutParams(buttonParams);
		circleButton.setSize();

		LinearLayout.LayoutParams commonColorTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		commonColorText.setTextSize(textViewSize * ratioX);
		commonColorTextParams.weight = weight;
		commonColorTextParams.rightMargin = (int) (10 * ratioY);
		commonColorText.setLayoutParams(commonColorTextParams);

		LinearLayout.LayoutParams editColorTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		editColorText.setTextSize(textViewSize * ratioX);
		editColorTextParams.weight = weight;
		editColorTextParams.leftMargin = (int) (10 * ratioY);
		editColorText.setLayoutParams(editColorTextParams);

		GridLayout.LayoutParams commonColor1Params = new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(0));
		commonColor1Params.width = (int) (commonButtonWidth * ratioY);
		commonColor1Params.height = (int) (commonButtonHeight * ratioY);
		commonButton1.setLayoutParams(commonColor1Params);

		GridLayout.LayoutParams commonColor2Params = new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(1));
		commonColor2Params.width = (int) (commonButtonWidth * ratioY);
		commonColor2Params.height = (int) (commonButtonHeight * ratioY);
		commonColor2Params.leftMargin = (int) (10 * ratioY);
		commonColor2Params.bottomMargin = (int) (10 * ratioY);
		commonButton2.setLayoutParams(commonColor2Params);

		GridLayout.LayoutParams commonColor3Params = new GridLayout.LayoutParams(GridLayout.spec(1), GridLayout.spec(0));
		commonColor3Params.width = (int) (commonButtonWidth * ratioY);
		commonColor3Params.height = (int) (commonButtonHeight * ratioY);
		commonButton3.setLayoutParams(commonColor3Params);

		GridLayout.LayoutParams commonColor4Params = new GridLayout.LayoutParams(GridLayout.spec(1), GridLayout.spec(1));
		commonColor4Params.width = (int) (commonButtonWidth * ratioY);
		commonColor4Params.height = (int) (commonButtonHeight * ratioY);
		commonColor4Params.leftMargin = (int) (10 * ratioY);
		commonColor4Params.bottomMargin = (int) (10 * ratioY);
		commonButton4.setLayoutParams(commonColor4Params);

		GridLayout.LayoutParams commonColor5Params = new GridLayout.LayoutParams(GridLayout.spec(2), GridLayout.spec(0));
		commonColor5Params.width = (int) (commonButtonWidth * ratioY);
		commonColor5Params.height = (int) (commonButtonHeight * ratioY);
		commonButton5.setLayoutParams(commonColor5Params);

		GridLayout.LayoutParams commonColor6Params = new GridLayout.LayoutParams(GridLayout.spec(2), GridLayout.spec(1));
		commonColor6Params.width = (int) (commonButtonWidth * ratioY);
		commonColor6Params.height = (int) (commonButtonHeight * ratioY);
		commonColor6Params.leftMargin = (int) (10 * ratioY);
		commonColor6Params.bottomMargin = (int) (10 * ratioY);
		commonButton6.setLayoutParams(commonColor6Params);

		GridLayout.LayoutParams commonColor7Params = new GridLayout.LayoutParams(GridLayout.spec(3), GridLayout.spec(0));
		commonColor7Params.width = (int) (commonButtonWidth * ratioY);
		commonColor7Params.height = (int) (commonButtonHeight * ratioY);
		commonButton7.setLayoutParams(commonColor7Params);

		GridLayout.LayoutParams commonColor8Params = new GridLayout.LayoutParams(GridLayout.spec(3), GridLayout.spec(1));
		commonColor8Params.width = (int) (commonButtonWidth * ratioY);
		commonColor8Params.height = (int) (commonButtonHeight * ratioY);
		commonColor8Params.leftMargin = (int) (10 * ratioY);
		commonColor8Params.bottomMargin = (int) (10 * ratioY);
		commonButton8.setLayoutParams(commonColor8Params);

		// 依新比例重建色圈
		editObjectLayout.removeAllViews();
		// A new picker object replaces the old one, so any state held inside the previous picker
		// is lost on each resize.
		RelativeLayout.LayoutParams color_picker_layoutParams = new RelativeLayout.LayoutParams((int) (550 * ratioY), (int) (350 * ratioY));
		color_picker_layoutParams.topMargin = (int) (5 * ratioY);
		colorPickerView = new ColorPickerView(context, (int) (colorPickerViewWidth * ratioY), (int) (colorPickerViewHeight * ratioY), true);
		// The new instance needs the listener again, or picker changes would no longer reach
		// currentColor.
		colorPickerView.mListener = mListener;

		editObjectLayout.addView(colorPickerView, color_picker_layoutParams);

		LinearLayout.LayoutParams colorWordAndcolorEditLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		colorWordAndcolorEditLayoutParams.topMargin = (int) (20 * ratioY);
		colorWordAndcolorEditLayout.setLayoutParams(colorWordAndcolorEditLayoutParams);

		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		colorWordText.setTextSize(textViewSize * ratioX);
		colorWordText.setLayoutParams(textViewParams);

		LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams((int) (colorEditTextWidth * ratioY), (int) (colorEditTextHeight * ratioY));
		colorEditText.setTextSize(textViewSize * ratioX);
		colorEditText.setLayoutParams(editTextParams);

		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.topMargin = (int) (10 * ratioY);

		buttonLayout.setLayoutParams(buttonLayoutParams);

		okBtn.setSize();
		cancelBtn.setSize();
		dialogView.setSize();
	}

	/**
	 * Stroke size changes only update the preview and currentFontSize; drawPaint is left alone
	 * until OK.
	 */
	SeekBar.OnSeekBarChangeListener fontSizeBarListener = new SeekBar.OnSeekBarChangeListener()
	{

		// 改變筆刷大小
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// A progress of 0 is passed straight through as a zero-width stroke.
			immediatePaintView.setStrokeWidth(progress);
			currentFontSize = progress;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
		}
	};

	/**
	 * Recombines the pending colour with the new alpha, then writes the result to the hex field,
	 * which in turn triggers colorEditWatcher.
	 */
	SeekBar.OnSeekBarChangeListener fontAlphaBarListener = new SeekBar.OnSeekBarChangeListener()
	{

		// 改變筆刷透明度
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			currentAlpha = progress;
			// Alpha is clamped to at least 1, so moving the bar to 0 yields alpha 1 and the colour
			// never becomes fully transparent.
			if (currentAlpha <= 0)
			{
				currentAlpha = 1;
			}
			// Keeps RGB and replaces only alpha. Example: 0xFF0000FF at progress 128 becomes
			// 0x800000FF.
			currentColor = getColorInteger(currentAlpha, currentColor);
			updatePaintView();

			// Integer.toHexString drops leading zeros, so an alpha below 16 produces seven digits,
			// for example "1000000". The watcher then fails to parse that text and keeps the
			// currentColor already set on the line above.
			colorEditText.setText(Integer.toHexString(currentColor).toUpperCase());

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
		}
	};

	/**
	 * Runs on every edit of the hex field, including the setText calls made by the other colour
	 * inputs.
	 */
	TextWatcher colorEditWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		// 依輸入的顏色編號更新顏色
		@Override
		public void afterTextChanged(Editable s)
		{

			try
			{
				// 由EditText抓取字串
				String colorString = colorEditText.getText().toString();
				// Adds '#' when it is missing, since Color.parseColor needs it for hex input; both
				// "#RRGGBB" and "#AARRGGBB" are accepted.
				if (!(colorString.indexOf("#") == 0))
				{
					colorString = "#" + colorString;
				}

				// Six digits give alpha FF. A typed alpha is kept in currentColor but does not
				// move fontAlphaBar or change currentAlpha, so the next button, picker or bar
				// change applies the old currentAlpha again.
				int colorValue = Color.parseColor(colorString);
				DebugMessage.informationLog("PaletteView", "afterTextChanged", "RGB color=" + colorValue);
				currentColor = colorValue;

				// 更新
				updatePaintView();
			}

			catch (Exception exc)
			{
				// Partial or invalid text, which is common while the user types, throws here;
				// currentColor then keeps its last valid value.
				DebugMessage.errorLog("PaletteView", "afterTextChanged", "Exception = " + exc.toString());
			}

		}
	};

	// 按軟鍵盤done
	TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener()
	{

		// Treats every editor action, not only Done, as the end of editing: it drops focus and
		// hides the soft keyboard.
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			colorEditText.clearFocus();
			// 隱藏軟鍵盤
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(colorEditText.getWindowToken(), 0);
			// Returning true consumes the action, so the default handling of the IME action does
			// not run.
			return true;
		}
	};

	// 創造commonButton
	private Button createButton(int color)
	{
		// Builds one swatch button whose colour lives in both its background and its tag, and
		// whose click applies the current alpha to that colour.
		Button button = new Button(context);
		// Eight values, one x and y radius pair for each of the four corners, giving 10-pixel
		// rounded corners with no inner cut-out.
		float[] outerR = new float[] { 10, 10, 10, 10, 10, 10, 10, 10 };
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable bg = new ShapeDrawable(rr);
		bg.getPaint().setColor(color);
		button.setBackgroundDrawable(bg);
		// The tag is read back on click as an Integer, so it must stay the raw ARGB value.
		button.setTag(color);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 取得顏色
				int colorValue = (Integer) v.getTag();
				// 根據透明度設定調整alpha
				colorValue = getColorInteger(currentAlpha, colorValue);
				// Example: RED 0xFFFF0000 with currentAlpha 128 becomes 0x80FF0000, which shows as
				// "80FF0000" in the hex field.
				currentColor = colorValue;
				// 更新顏色
				updatePaintView();

				// 更新編輯顏色編號edittext
				colorEditText.setText(Integer.toHexString(currentColor).toUpperCase());
			}
		});
		button.setPadding(1, 1, 1, 1);
		return button;
	}

	/* ok button onclick listener */
	View.OnClickListener okBtnListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Commits the pending colour and size to the shared pen; the shape type was already
			// written when its button was clicked.
			Main.controller.drawPaint.color = currentColor;
			Main.controller.drawPaint.fontSize = currentFontSize;
			// Hides the palette through the controller's reference rather than this view's own
			// reference.
			Main.controller.paletteView.setVisibility(View.GONE);
			Main.controller.drawColor = GlobalSetting.DrawColor.userDefined;

			// Outside the draw state, fires the toolbar Draw handler with the red draw button as
			// its source view, so the user lands in drawing mode after choosing a pen.
			if (Main.controller.currentTouchState != GlobalSetting.CurrentTouchState.draw)
				Main.controller.toolBarButtonClickFunction.Draw.onClick(Main.controller.buttonController.drawButton_red);
		}
	};

	/* cancel button onclick listener */
	View.OnClickListener cancelBtnListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Only hides the palette. Pending values stay in this instance's fields, and a shape
			// type chosen before Cancel remains on the pen.
			Main.controller.paletteView.setVisibility(View.GONE);
		}
	};

	/**
	 * Receives the picker's colour, replaces its alpha with currentAlpha, then updates the preview
	 * and the hex field.
	 */
	ColorPickerDialog.OnColorChangedListener mListener = new ColorPickerDialog.OnColorChangedListener()
	{
		// 更新畫面與顏色
		@Override
		public void colorChanged(int color)
		{
			color = getColorInteger(currentAlpha, color);
			currentColor = color;
			updatePaintView();

			colorEditText.setText(Integer.toHexString(currentColor).toUpperCase());
		}
	};

	/**
	 * Keeps the RGB channels of color and discards its alpha in favour of the argument. alpha is
	 * expected in 0 to 255; the callers supply bar progress, which is also in that range.
	 */
	private int getColorInteger(int alpha, int color)
	{
		int colorR = Color.red(color);
		int colorG = Color.green(color);
		int colorB = Color.blue(color);

		return Color.argb(alpha, colorR, colorG, colorB);
	}

	/**
	 * Refreshes only the preview colour; the stroke width is updated directly by
	 * fontSizeBarListener.
	 */
	private void updatePaintView()
	{
		immediatePaintView.setPaintColor(currentColor);
	}

	/**
	 * A square shape button made of three layers: this view's black background, an inset colour
	 * view that shows the selection state, and an icon view on top.
	 */
	private class TypeSelectionView extends RelativeLayout
	{
		private View colorBg = null;
		private View iconView = null;

		public TypeSelectionView(Context context, String path)
		{
			super(context);

			// The black background shows only as a thin border, because setSize() insets the child
			// views by the margin.
			this.setBackgroundColor(Color.BLACK);

			colorBg = new View(context);
			colorBg.setBackgroundColor(Color.WHITE);
			this.addView(colorBg);

			iconView = new View(context);
			// Passing null Resources to BitmapDrawable means no density scaling from resources;
			// the icon is simply stretched to the size the view gets.
			iconView.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap(path)));
			this.addView(iconView);
		}

		/**
		 * Must run after a LinearLayout.LayoutParams with fixed width and height has been set,
		 * because it casts those params and subtracts the margin from them.
		 */
		private void setSize()
		{
			// Despite its name, this reads index 1 of the ratio, the same vertical ratio the outer
			// setSize() uses for this button's size.
			float ratioX = CheckDeviceLayout.scaledRatioOfView(dialogView.getDialogWidth(), dialogView.getDialogHeight(), -1, -1)[1];
			LinearLayout.LayoutParams myParams = (LinearLayout.LayoutParams) this.getLayoutParams();
			int margin = (int) (2 * ratioX);
			// Example: a 40 by 40 button with margin 2 gives 38 by 38 inner views, centred, which
			// leaves a one-pixel black border on each side.
			RelativeLayout.LayoutParams colorLayoutParams = new RelativeLayout.LayoutParams((int) myParams.width - margin, (int) myParams.height - margin);
			colorLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			colorBg.setLayoutParams(colorLayoutParams);
			iconView.setLayoutParams(colorLayoutParams);
		}

		/**
		 * Selection is shown only by the inner view's colour, yellow when selected and white
		 * otherwise; the icon is left as it is.
		 */
		private void setIsSelected(boolean isSelected)
		{
			if (isSelected)
			{
				colorBg.setBackgroundColor(Color.YELLOW);
			} else
				colorBg.setBackgroundColor(Color.WHITE);
		}
	}
}
