/*
 * Builds and runs a settings dialog that edits the font style, size and color of the text in one
 * DialogFrameObject. The caller constructs the view, calls build() once to create every child,
 * sets the target with setFocuseDialogFrameObject, then calls show(). show() loads the target's
 * committed style into fontTypeString, fontTextSize and fontColor. The spinner, seek bar and color
 * picker update those fields and apply a live preview to the target's contentEditText. OK copies
 * the three fields into the target's current values, Cancel calls resetFontStyle, and both only
 * hide the view, so it stays attached for the next show().
 */
package jalsanor.hamastars.ebook.GoEzB.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.LinkedHashMap;

import jalsanor.hamastars.ebook.WhiteBoardObject.DialogFrameObject;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BasicDialogView;
import jalsanor.hamastars.ebook.view.BlackTextButton;
import jalsanor.hamastars.ebook.view.ColorPickerDialog;

public class DialogFrameSettingView extends FrameLayout
{
	private Context context = null;
	private BasicDialogView dialogView = null;
	private TextView fontTextView = null;
	private Spinner fontTypeSpinner = null;
	private TextView sizeTextView = null;
	private SeekBar sizeSeekBar = null;
	private FrameLayout colorLayout = null;
	private TextView choiceColorTextView = null;
	private LinearLayout buttonLayout = null;
	private BlackTextButton okButton = null;
	private BlackTextButton cancelButton = null;
	/**
	 * Object being edited; while it is null every listener skips the preview, and OK and Cancel
	 * leave it alone.
	 */
	private DialogFrameObject dialogFrameObject = null;

	/**
	 * Base sizes in unscaled units; setSize multiplies them by the screen ratio before building
	 * layout params.
	 */
	private int textViewWidth = 240;
	private int textViewHeight = 40;
	private int buttonWidth = 70;
	private float textSize = 22;
	/**
	 * Seek bar range is 0..200, which the +1 mapping turns into sizes 1..201.
	 */
	private final int FONTSIZE_MAX = 200;
	/**
	 * Key into editTypeface, not the label shown in the spinner.
	 */
	private String fontTypeString = "DEFAULT";
	/**
	 * Pending size; previewed as fontTextSize / 10 times the board factor, so 24 becomes 2.4 times
	 * that factor.
	 */
	private int fontTextSize = 24;
	private int fontColor = Color.BLACK;
	/**
	 * Insertion order is kept, so the n-th key lines up with the n-th spinner label and position
	 * lookups can walk keySet().
	 */
	private LinkedHashMap<String, Typeface> editTypeface;
	private ColorPickerDialog colorPickerDialog = null;

	/**
	 * Only stores the context; no children exist until build() runs, so show() and setSize must
	 * not be called before it.
	 */
	public DialogFrameSettingView(Context context)
	{
		super(context);
		this.context = context;
	}

	/**
	 * Adds dialogView first and puts the vertical contentLayout inside its content area, because
	 * the rows and the later sizing read from that dialog.
	 */
	public void build()
	{
		dialogView = new BasicDialogView(context);
		dialogView.setTitle(Utility.getString("setting", "設定"));
		dialogView.setDialogGravity(Gravity.TOP | Gravity.RIGHT);

		FrameLayout.LayoutParams frameLayoutParameter_dialogView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(dialogView, frameLayoutParameter_dialogView);

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);

		FrameLayout.LayoutParams frameLayoutParameter_contentLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		dialogView.getContent().addView(contentLayout, frameLayoutParameter_contentLayout);

		{
			// font style
			fontTextView = new TextView(context);
			fontTextView.setText(Utility.getString("fontStyle", "字型"));
			contentLayout.addView(fontTextView);

			fontTypeSpinner = new Spinner(context);
			contentLayout.addView(fontTypeSpinner);
			// Must come after the spinner is created, since it installs the adapter and listener
			// on fontTypeSpinner.
			createFontTypeSpinnerAdapter();

			// size
			sizeTextView = new TextView(context);
			sizeTextView.setText(Utility.getString("size", "大小"));
			contentLayout.addView(sizeTextView);

			sizeSeekBar = new SeekBar(context);
			sizeSeekBar.setMax(FONTSIZE_MAX);
			contentLayout.addView(sizeSeekBar);

			sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					if (dialogFrameObject == null)
						return;

					// Adding 1 keeps the size above zero; progress 23 stores 24 and previews at
					// 2.4 times the board factor.
					fontTextSize = progress + 1;
					dialogFrameObject.contentEditText.setTextSize(fontTextSize / 10F * CheckDeviceLayout.getMotherBoardSize(context, dialogFrameObject.parentWidth, dialogFrameObject.parentHeight));
					dialogFrameObject.contentEditText.invalidate();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
				}
			});

			// color
			choiceColorTextView = new TextView(context);
			choiceColorTextView.setText(Utility.getString("color", "顏色"));
			contentLayout.addView(choiceColorTextView);

			colorLayout = new FrameLayout(context);
			colorLayout.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Each tap builds a new picker seeded with the pending color; the callback
					// repaints the swatch, previews on the edit text and records the pending
					// color.
					colorPickerDialog = new ColorPickerDialog(context, fontColor, "顏色選擇器", new ColorPickerDialog.OnColorChangedListener()
					{

						@Override
						public void colorChanged(int color)
						{
							colorLayout.setBackgroundColor(color);
							if (dialogFrameObject != null)
								dialogFrameObject.contentEditText.setTextColor(color);

							fontColor = color;
						}
					});

					colorPickerDialog.show();
				}
			});
			contentLayout.addView(colorLayout);

			// buttons
			{
				buttonLayout = new LinearLayout(context);
				LinearLayout.LayoutParams layoutParameter_okButtonLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				contentLayout.addView(buttonLayout, layoutParameter_okButtonLayout);

				// ok button
				okButton = new BlackTextButton(context, Utility.getString("okMsg", "確定"));
				// Temporary 1x1 parent size, replaced by the real dialog size once
				// calculateNonScaledSize has run.
				okButton.setParentSize(1, 1);
				okButton.setParentBoundedSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				okButton.setButtonWidth(buttonWidth);
				okButton.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Commits the pending values; the preview has already been applied by the
						// listeners, so only the stored fields change here.
						if (dialogFrameObject != null)
						{
							dialogFrameObject.currentSytle = fontTypeString;
							dialogFrameObject.currentSize = fontTextSize;
							dialogFrameObject.currentColor = fontColor;
						}

						hide();
					}
				});
				buttonLayout.addView(okButton);

				// cancel button
				cancelButton = new BlackTextButton(context, Utility.getString("cancelMsg", "取消"));
				cancelButton.setParentSize(1, 1);
				cancelButton.setParentBoundedSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				cancelButton.setButtonWidth(buttonWidth);
				cancelButton.setOnClickListener(null);
				cancelButton.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Lets the object undo the live preview; the local pending fields are left
						// stale, but show() reloads them from the object.
						if (dialogFrameObject != null)
							dialogFrameObject.resetFontStyle();

						hide();
					}
				});
				buttonLayout.addView(cancelButton);
			}
		}

		// set all parts size
		dialogView.calculateNonScaledSize();
		okButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
		cancelButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());

		setSize();
	}

	private void setSize()
	{
		// set objects size here
		float[] scaledRatio;

		// Index 0 scales text sizes and index 1 scales pixel dimensions; with index 1 equal to
		// 1.5, each 240x40 row becomes 360x60.
		scaledRatio = CheckDeviceLayout.scaledRatioOfView(dialogView.getDialogWidth(), dialogView.getDialogHeight(), -1, -1);
		float myScaledRatio = scaledRatio[0];
		float realSceenScaledRatio = scaledRatio[1];

		LinearLayout.LayoutParams layoutParam_fontTextView = new LinearLayout.LayoutParams((int) (textViewWidth * realSceenScaledRatio), (int) (textViewHeight * realSceenScaledRatio));
		fontTextView.setLayoutParams(layoutParam_fontTextView);
		fontTextView.setTextSize(textSize * myScaledRatio);

		LinearLayout.LayoutParams layoutParam_fontType = new LinearLayout.LayoutParams((int) (textViewWidth * realSceenScaledRatio), (int) (textViewHeight * realSceenScaledRatio));
		fontTypeSpinner.setLayoutParams(layoutParam_fontType);

		LinearLayout.LayoutParams layoutParam_sizeTextView = new LinearLayout.LayoutParams((int) (textViewWidth * realSceenScaledRatio), (int) (textViewHeight * realSceenScaledRatio));
		sizeTextView.setLayoutParams(layoutParam_sizeTextView);
		sizeTextView.setTextSize(textSize * myScaledRatio);

		LinearLayout.LayoutParams layoutParam_sizeSeekBar = new LinearLayout.LayoutParams((int) (textViewWidth * realSceenScaledRatio), (int) (textViewHeight * realSceenScaledRatio));
		sizeSeekBar.setLayoutParams(layoutParam_sizeSeekBar);

		LinearLayout.LayoutParams layoutParam_choiceColor = new LinearLayout.LayoutParams((int) (textViewWidth * realSceenScaledRatio), (int) (textViewHeight * realSceenScaledRatio));
		colorLayout.setLayoutParams(layoutParam_choiceColor);

		LinearLayout.LayoutParams layoutParameter_choiceColorTextView = new LinearLayout.LayoutParams((int) (textViewWidth * realSceenScaledRatio), (int) (textViewHeight * realSceenScaledRatio));
		choiceColorTextView.setLayoutParams(layoutParameter_choiceColorTextView);
		choiceColorTextView.setTextSize(textSize * myScaledRatio);

		// buttonLayout was added with LinearLayout params in build(), so this cast holds and the
		// margin edits those params in place.
		LinearLayout.LayoutParams layoutParam_button = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
		layoutParam_button.topMargin = (int) (5 * realSceenScaledRatio);

		okButton.setSize();
		cancelButton.setSize();
		// The dialog is sized after its buttons.
		dialogView.setSize();
	}

	private void createFontTypeSpinnerAdapter()
	{
		// Three labels that must stay in the same order and count as the three editTypeface keys.
		ArrayAdapter<String> fontTypeSpinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, new String[] { "預設", "Arial", "標楷體" });
		fontTypeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// type face, in the same order as the spinner items
		{
			editTypeface = new LinkedHashMap<String, Typeface>();
			editTypeface.put("DEFAULT", Typeface.DEFAULT);
			// Both fonts are loaded from the app assets once, when build() runs.
			editTypeface.put("arial", Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf"));
			editTypeface.put("kaiu", Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf"));
		}

		fontTypeSpinner.setAdapter(fontTypeSpinnerAdapter);
		fontTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Walks keys until the index equals the spinner position, so position 2 picks
				// "kaiu"; a position past the last key leaves fontTypeString unchanged.
				int i = 0;
				for (String key : editTypeface.keySet())
				{
					if (i == position)
					{
						fontTypeString = key;
						break;
					}
					i++;
				}

				if (dialogFrameObject != null)
				{
					// Previews the typeface right away; it is committed only when OK is pressed.
					dialogFrameObject.contentEditText.setTypeface(editTypeface.get(fontTypeString));
					dialogFrameObject.contentEditText.invalidate();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
	}

	public void show()
	{
		// Without a target the previous pending values are shown again.
		if (dialogFrameObject != null)
		{
			// The cast drops any fraction, so a stored 24.7 shows as 24.
			fontTextSize = (int) dialogFrameObject.currentSize;
			fontColor = dialogFrameObject.currentColor;
			colorLayout.setBackgroundColor(fontColor);

			int i = 0;
			for (String key : editTypeface.keySet())
			{
				// A style that matches no key keeps the old spinner selection and fontTypeString.
				if (key.equals(dialogFrameObject.currentSytle))
				{
					fontTypeString = key;
					// Changing the selection can fire onItemSelected, which reapplies the typeface
					// to the edit text.
					fontTypeSpinner.setSelection(i);
					break;
				}

				i++;
			}
		}

		// the seek bar maps progress to size as progress + 1
		sizeSeekBar.setProgress(fontTextSize - 1);

		// bringToFront keeps the dialog above sibling views in this parent.
		setVisibility(VISIBLE);
		bringToFront();
	}

	public void hide()
	{
		setVisibility(GONE);
	}

	/**
	 * Only stores the target; call show() afterwards so the controls pick up its values.
	 */
	public void setFocuseDialogFrameObject(DialogFrameObject dialogFrameObject)
	{
		this.dialogFrameObject = dialogFrameObject;
	}
}
