/*
 * Builds a full-screen dialog for saving an e-book. It has four labelled text fields (book name,
 * author, outline and introduction), a radio group for choosing local save, local release or cloud
 * upload, and OK and Cancel buttons. The caller must supply the screen size through setScreenSize
 * before build(), because build() and setSize() read screenSize directly. show() fills the fields
 * from the new-book values in GlobalSetting, and callEditDone() writes the edited text back into
 * those same fields. Cancel only hides the view. The OK action comes from the caller through
 * setOKListener, which works only after build() has created okButton.
 */
package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;

public class SaveView2 extends RelativeLayout {
/**
 * Two factors from CheckDeviceLayout: index 0 multiplies text sizes and index 1 multiplies widths,
 * heights and margins in setSize().
 */
private float[] scaleRatio;
private BasicDialogView dialogView = null;

private LinearLayout contentLayout = null;

private TextView bookNameTextView = null;
private TextView authorTextView = null;
private TextView outlineDetailTextView = null;
private TextView introductionTextView = null;

private CustomEditText bookNameEditText = null;
private CustomEditText authorEditText = null;
private CustomEditText outlineDetailEditText = null;
private CustomEditText introductionEditText = null;

private RadioGroup radioButtonGroup = null;

public RadioButton saveLocalRadioButton = null;
public RadioButton localReleaseRadioButton = null;
public RadioButton uploadRadioButton = null;



private BlackTextButton okButton = null;
private BlackTextButton cancelButton = null;
/**
 * Holds width and height. setScreenSize(int[]) keeps the caller's array object, so the two-int
 * overload writes into that shared array.
 */
private int[] screenSize;

/**
 * Base sizes in unscaled units. With scaleRatio[1] of 1.5, an edit text becomes 200*1.5 = 300 wide
 * and 30*1.5 = 45 high, with a 7 bottom margin.
 */
private float textSize = 20.0f;
private int buttonWidth = 70;
private int editTextWidth = 200;
private int margin = 5;
private int objectHeight = 30;
/**
 * Read once per instance. It decides whether the upload radio button is added to the group and
 * whether the click listeners touch it.
 */
private boolean uploadEnable = Config.goEzBookPublishToServer;
private final String TAG = "SaveView2";
private Context context;

public SaveView2(Context c)
{
	super(c);
	context = c;
	this.setLayoutParams(new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT));
}
public void setScreenSize(int width, int height)
{
	// This overload only overwrites an existing array, so setScreenSize(int[]) must have been
	// called before it.
	if (screenSize != null)
	{
		screenSize[0] = width;
		screenSize[1] = height;
	}
	// This ratio is for a 1x1 view. setSize() later recomputes it from the dialog's real size.
	scaleRatio = CheckDeviceLayout.scaledRatioOfView(1, 1, screenSize[0],
			screenSize[1]);
}
public void setScreenSize(int[] screenSize)
{
	this.screenSize = screenSize;
	scaleRatio = CheckDeviceLayout.scaledRatioOfView(1, 1, screenSize[0],
			screenSize[1]);
}
public void build()
{
	// build() runs once per instance. It needs screenSize to be set, because the buttons read it
	// below, and it ends by calling setSize() to apply the scaled sizes.
	dialogView = new BasicDialogView(context);
	dialogView.setTitle(Utility.getString("saveEBook", "儲存電子書"));
	RelativeLayout.LayoutParams dialogViewParam = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT);
	dialogView.setDialogGravity(Gravity.CENTER);
	this.addView(dialogView, dialogViewParam);

	contentLayout = new LinearLayout(context);
	contentLayout.setOrientation(LinearLayout.VERTICAL);
	RelativeLayout.LayoutParams contentLayoutParam = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT);
	// All rows go into the dialog's content container, not directly into this view.
	dialogView.getContent().addView(contentLayout, contentLayoutParam);

	// book name
	{
		// Each field row is a LinearLayout in its default horizontal orientation, with the label
		// on the left and the edit text on the right. The edit text widths and heights are set
		// later in setSize().
		LinearLayout topLayout = new LinearLayout(context);
		LinearLayout.LayoutParams topLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(topLayout, topLayoutParam);

		bookNameTextView = new TextView(context);
		bookNameTextView.setText(Utility.getString("bookname", "書名") + "：");
		bookNameTextView.setTextColor(Color.BLACK);
		topLayout.addView(bookNameTextView);

		bookNameEditText = new CustomEditText(context);
		bookNameEditText.setTextColor(Color.BLACK);
		topLayout.addView(bookNameEditText);
	}

	// author
	{
		LinearLayout authorLayout = new LinearLayout(context);
		LinearLayout.LayoutParams authorLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(authorLayout, authorLayoutParam);

		authorTextView = new TextView(context);
		authorTextView.setText(Utility.getString("author", "作者") + "：");
		authorTextView.setTextColor(Color.BLACK);
		authorLayout.addView(authorTextView);

		authorEditText = new CustomEditText(context);
		authorEditText.setTextColor(Color.BLACK);
		authorLayout.addView(authorEditText);

	}
	// outline detail
	{
		LinearLayout topLayout = new LinearLayout(context);
		LinearLayout.LayoutParams topLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(topLayout, topLayoutParam);

		outlineDetailTextView = new TextView(context);
		outlineDetailTextView.setText(Utility.getString("outlineDetail", "大綱")
				+ "：");
		outlineDetailTextView.setTextColor(Color.BLACK);
		topLayout.addView(outlineDetailTextView);

		outlineDetailEditText = new CustomEditText(context);
		outlineDetailEditText.setTextColor(Color.BLACK);
		// Three lines with top gravity make the text start at the top edge. setSize() gives this
		// field twice the normal row height.
		outlineDetailEditText.setLines(3);
		outlineDetailEditText.setGravity(Gravity.TOP);
		topLayout.addView(outlineDetailEditText);

	}
	// introduction detail
	{
		LinearLayout topLayout = new LinearLayout(context);
		LinearLayout.LayoutParams topLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(topLayout, topLayoutParam);

		introductionTextView = new TextView(context);
		introductionTextView.setText(Utility.getString("introduction", "簡介")
				+ "：");
		introductionTextView.setTextColor(Color.BLACK);
		topLayout.addView(introductionTextView);

		introductionEditText = new CustomEditText(context);
		introductionEditText.setTextColor(Color.BLACK);
		introductionEditText.setGravity(Gravity.TOP);
		introductionEditText.setLines(3);
		topLayout.addView(introductionEditText);

	}

	// The RadioGroup keeps the buttons mutually exclusive for taps. Each button also has its own
	// listener that sets all check states explicitly.
	radioButtonGroup = new RadioGroup(context);
	radioButtonGroup.setOrientation(LinearLayout.VERTICAL);
	contentLayout.addView(radioButtonGroup);

	saveLocalRadioButton = new RadioButton(context);
	saveLocalRadioButton
			.setText(Utility.getString("localSave", "本機儲存編輯檔"));
	saveLocalRadioButton.setTextColor(Color.BLACK);
	saveLocalRadioButton.setOnClickListener(saveListener);

	radioButtonGroup.addView(saveLocalRadioButton);

	localReleaseRadioButton = new RadioButton(context);
	localReleaseRadioButton.setText(Utility.getString("localRelease", "本機發佈電子書"));
	localReleaseRadioButton.setTextColor(Color.BLACK);
	localReleaseRadioButton.setOnClickListener(LocalReleaseBtnListener);
	radioButtonGroup.addView(localReleaseRadioButton);

	// always created so setSize() can size it; only shown when upload is enabled
	uploadRadioButton = new RadioButton(context);
	uploadRadioButton.setText(Utility.getString("uploadToPlatform", "發佈至雲端平台"));
	uploadRadioButton.setTextColor(Color.BLACK);
	uploadRadioButton.setOnClickListener(uploadListener);
	if (uploadEnable)
	{
		radioButtonGroup.addView(uploadRadioButton);
	}

	// The FrameLayout spans the full width, and its child has centre gravity, so the OK/Cancel row
	// is centred horizontally.
	FrameLayout buttonParentLayout = new FrameLayout(context);
	LinearLayout.LayoutParams buttonParentLayoutParam = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	contentLayout.addView(buttonParentLayout, buttonParentLayoutParam);

	LinearLayout buttonLayout = new LinearLayout(context);
	FrameLayout.LayoutParams buttonLayoutParam = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT);
	buttonLayoutParam.gravity = Gravity.CENTER;
	buttonParentLayout.addView(buttonLayout, buttonLayoutParam);

	// No click listener is attached here; setOKListener supplies the OK action.
	okButton = new BlackTextButton(context, Utility.getString("okMsg","確定"));
	okButton.setButtonWidth(buttonWidth);
	okButton.setParentBoundedSize(screenSize[0], screenSize[1]);
	buttonLayout.addView(okButton);

	cancelButton = new BlackTextButton(context, Utility.getString("cancelMsg","取消"));
	cancelButton.setButtonWidth(buttonWidth);
	cancelButton.setParentBoundedSize(screenSize[0], screenSize[1]);
	cancelButton.setOnClickListener(cancelButtonListener);
	buttonLayout.addView(cancelButton);

	// The buttons are sized before the dialog computes its unscaled size. That dialog size is then
	// handed to both buttons as their parent size, and setSize() reads the same width and height
	// to compute scaleRatio.
	okButton.setSize();
	cancelButton.setSize();
	dialogView.calculateNonScaledSize();
	okButton.setParentSize(dialogView.getDialogWidth(),
			dialogView.getDialogHeight());
	cancelButton.setParentSize(dialogView.getDialogWidth(),
			dialogView.getDialogHeight());

	setSize();
}

/**
 * Listener that only hides the view.
 */
public OnClickListener okBtnListener = new OnClickListener()
{
	public void onClick(View v)
	{

		hide();
	}
};

/**
 * Recomputes scaleRatio from the dialog's width and height against the screen. It then applies
 * scaled text sizes and new layout params to every field and radio button, and finishes by
 * resizing the two buttons and the dialog.
 */
public void setSize()
{
	float width = dialogView.getDialogWidth();
	float height = dialogView.getDialogHeight();
	scaleRatio = CheckDeviceLayout.scaledRatioOfView(width, height,
			screenSize[0], screenSize[1]);

	bookNameTextView.setTextSize(textSize * scaleRatio[0]);
	LinearLayout.LayoutParams bookNameEditTextLayoutParam = new LinearLayout.LayoutParams(
			(int) (editTextWidth * scaleRatio[1]),
			(int) (objectHeight * scaleRatio[1]));
	bookNameEditTextLayoutParam.bottomMargin = (int) (margin * scaleRatio[1]);
	bookNameEditText.setTextSize(textSize * scaleRatio[0]);
	bookNameEditText.setLayoutParams(bookNameEditTextLayoutParam);

	authorTextView.setTextSize(textSize * scaleRatio[0]);
	LinearLayout.LayoutParams authorEditTextLayoutParam = new LinearLayout.LayoutParams(
			(int) (editTextWidth * scaleRatio[1]),
			(int) (objectHeight * scaleRatio[1]));
	authorEditTextLayoutParam.bottomMargin = (int) (margin * scaleRatio[1]);
	authorEditText.setTextSize(textSize * scaleRatio[0]);
	authorEditText.setLayoutParams(authorEditTextLayoutParam);

	// Centre layout gravity keeps the label vertically centred beside the taller multi-line field.
	LinearLayout.LayoutParams outlineDetailLayoutParam = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	outlineDetailLayoutParam.gravity = Gravity.CENTER;
	outlineDetailTextView.setLayoutParams(outlineDetailLayoutParam);

	outlineDetailTextView.setTextSize(textSize * scaleRatio[0]);
	// Double row height for the three-line field: with scaleRatio[1] of 1.5 this is 30*2*1.5 = 90.
	LinearLayout.LayoutParams outlineDetailEditTextLayoutParam = new LinearLayout.LayoutParams(
			(int) (editTextWidth * scaleRatio[1]),
			(int) (objectHeight * 2 * scaleRatio[1]));
	outlineDetailEditTextLayoutParam.bottomMargin = (int) (margin * scaleRatio[1]);
	outlineDetailEditText.setTextSize(textSize * scaleRatio[0]);
	outlineDetailEditText.setLayoutParams(outlineDetailEditTextLayoutParam);

	LinearLayout.LayoutParams introductionDetailLayoutParam = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	introductionDetailLayoutParam.gravity = Gravity.CENTER;
	introductionTextView.setLayoutParams(introductionDetailLayoutParam);

	introductionTextView.setTextSize(textSize * scaleRatio[0]);
	LinearLayout.LayoutParams introductionEditTextLayoutParam = new LinearLayout.LayoutParams(
			(int) (editTextWidth * scaleRatio[1]),
			(int) (objectHeight * 2 * scaleRatio[1]));
	introductionEditTextLayoutParam.bottomMargin = (int) (margin * scaleRatio[1]);
	introductionEditText.setTextSize(textSize * scaleRatio[0]);
	introductionEditText.setLayoutParams(introductionEditTextLayoutParam);

	saveLocalRadioButton.setTextSize(textSize * scaleRatio[0]);
	// RadioGroup.LayoutParams is used because these buttons are children of the RadioGroup.
	RadioGroup.LayoutParams saveBtnLayoutParam = new RadioGroup.LayoutParams(
			(int) (editTextWidth * scaleRatio[1]),
			(int) (objectHeight * scaleRatio[1]));
	saveBtnLayoutParam.bottomMargin = (int) (margin * scaleRatio[1]);
	saveLocalRadioButton.setLayoutParams(saveBtnLayoutParam);

	localReleaseRadioButton.setTextSize(textSize * scaleRatio[0]);
	RadioGroup.LayoutParams releaseLocalBtnLayoutParam = new RadioGroup.LayoutParams(
			(int) (editTextWidth * scaleRatio[1]),
			(int) (objectHeight * scaleRatio[1]));
	releaseLocalBtnLayoutParam.bottomMargin = (int) (margin * scaleRatio[1]);
	localReleaseRadioButton.setLayoutParams(releaseLocalBtnLayoutParam);

	uploadRadioButton.setTextSize(textSize * scaleRatio[0]);
	RadioGroup.LayoutParams uploadBtnLayoutParam = new RadioGroup.LayoutParams(
			(int) (editTextWidth * scaleRatio[1]),
			(int) (objectHeight * scaleRatio[1]));
	uploadBtnLayoutParam.bottomMargin = (int) (margin * scaleRatio[1]);
	uploadRadioButton.setLayoutParams(uploadBtnLayoutParam);

	// The buttons and the dialog are resized last, after all their contents have new sizes.
	okButton.setSize();
	cancelButton.setSize();
	dialogView.setSize();
}
/**
 * Must be called after build(), since okButton is null until then.
 */
public void setOKListener(OnClickListener onok)
{
	okButton.setOnClickListener(onok);
}
/**
 * Cancel only hides the view; nothing is written back to GlobalSetting.
 */
OnClickListener cancelButtonListener = new OnClickListener()
{
	public void onClick(View v)
	{
		hide();
	}
};
/**
 * Forces exactly one option to be checked. The upload button is changed only when it is part of
 * the group.
 */
private View.OnClickListener saveListener = new View.OnClickListener()
{

	@Override
	public void onClick(View v)
	{
		saveLocalRadioButton.setChecked(true);
		localReleaseRadioButton.setChecked(false);
		if (uploadEnable)
			uploadRadioButton.setChecked(false);
	}
};
private View.OnClickListener LocalReleaseBtnListener = new View.OnClickListener()
{

	@Override
	public void onClick(View v)
	{
		saveLocalRadioButton.setChecked(false);
		localReleaseRadioButton.setChecked(true);
		if (uploadEnable)
			uploadRadioButton.setChecked(false);
	}
};
private View.OnClickListener uploadListener = new View.OnClickListener()
{
	@Override
	public void onClick(View v)
	{
		saveLocalRadioButton.setChecked(false);
		localReleaseRadioButton.setChecked(false);
		if (uploadEnable)
			uploadRadioButton.setChecked(true);
	}
};
/**
 * Reloads the fields from GlobalSetting each time, replacing any edits not saved through
 * callEditDone(), then brings the view on top of its siblings.
 */
public void show()
{
	bookNameEditText.setText(GlobalSetting.newBookName);
	authorEditText.setText(GlobalSetting.newBookAuthor);
	outlineDetailEditText.setText(GlobalSetting.newBookPurpose);
	introductionEditText.setText(GlobalSetting.newBookIntroduction);
	this.setVisibility(View.VISIBLE);
	this.bringToFront();
}

public void hide()
{
	this.setVisibility(View.GONE);
}

/**
 * Builds a spacer 1 pixel high that fills the width and takes the given share of a LinearLayout's
 * leftover space.
 */
private RelativeLayout emptyLayout(float weight)
{
	RelativeLayout layout = new RelativeLayout(context);
	LinearLayout.LayoutParams paramMain = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 1);
	paramMain.weight = weight;
	layout.setLayoutParams(paramMain);
	return layout;
}
/**
 * Copies the four fields back into the GlobalSetting values that show() reads. It does not read
 * which radio option is chosen and does not hide the view.
 */
public void callEditDone()
{
	GlobalSetting.newBookName = bookNameEditText.getText().toString();
	GlobalSetting.newBookAuthor = authorEditText.getText().toString();
	GlobalSetting.newBookPurpose = outlineDetailEditText.getText().toString();
	GlobalSetting.newBookIntroduction = introductionEditText.getText()
			.toString();
}
}
