/*
 * Builds a dialog panel, placed top-right, for restyling a whiteboard text box. It holds a font
 * spinner, a size seek bar, a color swatch that opens a color picker, and OK and Cancel buttons.
 * Calls go setScreenSize, then build, then setEditText: build sizes the buttons from the screen
 * size, and setEditText moves the seek bar that build creates. setEditText copies the object's
 * size, color and style into both snapshot fields and working fields, and each control change goes
 * straight to the linked EditText and the working fields. OK commits the working values to the
 * EditTextObject; Cancel restores the snapshot to the object and the EditText; both then hide the
 * panel.
 */
package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;

import jalsanor.hamastars.ebook.WhiteBoardObject.EditTextObject;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.Utility;

public class EditBoard extends RelativeLayout
{
	private final String     TAG           = "EditBoard";
	private Context          context;
	private BasicDialogView  dialogView    = null;
	private LinearLayout     contentLayout = null;
	
	private TextView         styleTextView = null;
	private TextView         sizeTextView  = null;
	private TextView         colorTextView = null;
	
	private Spinner          fontStyleSpinner   = null;
	private SeekBar          fontSizeBar        = null;
	private RelativeLayout   fontColorLayout    = null;
	private BlackTextButton  okButton           = null;
	private BlackTextButton  cancelButton       = null;
	
	private int              screenWidth;
	private int              screenHeight;
	private float[]          scaleRatio;
	private ColorPickerDialog dialog    = null;
	private EditText         editText   = null;
	/**
	 * Seek bar maximum; because the size listener adds one to the progress, sizes run from 1 to
	 * 201.
	 */
	private int              sizeMax    = 200;
	private int              buttonWidth = 70;
	/**
	 * Typefaces keyed by style name, stored as the spinner selects them; Cancel looks up the
	 * snapshot style here to restore the font.
	 */
	private HashMap<String, Typeface> editTypeface;
	
	private EditTextObject editTextObject;
	
	private int objectWidth = 200;
	private int objectHeight = 100;
    
	/**
	 * Working size in seek bar units (progress plus one), not pixels; OK commits it to the object.
	 */
	private float  setTextSize  = 12;
	/**
	 * preColor, preTextSize and preStyle hold the snapshot taken in setEditText that Cancel
	 * restores; preColor also sets the color picker's starting color.
	 */
	private int    preColor   = Color.BLACK;
	private int    setColor   = Color.BLACK;
	/**
	 * Base label text size, multiplied by scaleRatio[0] in setSize.
	 */
	private float  textSize     = 20;
	private float  preTextSize  = 24;
	private String preStyle;
	/**
	 * Working style key set by the spinner and committed by OK.
	 */
	private String styleStr     = "DEFAULT";
	
	private int    margin       = 10;
	
	public EditBoard(android.content.Context context) 
	{
		super(context);
		this.context = context;
		editTypeface = new HashMap<String, Typeface>();
	}
	
	public void setScreenSize(int width, int height)
	{
		this.screenWidth  = width;
		this.screenHeight = height;
		// Interim ratio only; setSize replaces it once build has a dialog size to measure against.
		scaleRatio        = CheckDeviceLayout.scaledRatioOfView(1, 1, 2000f, 2000f);
	}
	
	public void build()
	{
		dialogView            = new BasicDialogView(context);
		RelativeLayout.LayoutParams dialogLP = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		dialogView.setDialogGravity(Gravity.TOP|Gravity.RIGHT);
		addView(dialogView, dialogLP);
		
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams contentLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		dialogView.getContent().addView(contentLayout, contentLayoutLP);
		
		LinearLayout styleLayout = new LinearLayout(context);
		LinearLayout.LayoutParams styleLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(styleLayout, styleLayoutLP);
		
		styleTextView = new TextView(context);
		// The second argument is the fallback label passed to Utility.getString along with the
		// key.
		styleTextView.setText(Utility.getString("fontStyle", "\u5b57\u578b"));
		styleTextView.setTextColor(Color.BLACK);
		styleLayout.addView(styleTextView);
		
		fontStyleSpinner = new Spinner(context);
		ArrayAdapter<String> adapater = createArrayAdapter();
		adapater.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fontStyleSpinner.setAdapter(adapater);
		fontStyleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Maps the spinner position to a style key and a typeface; non-default fonts are
				// loaded from app assets each time they are picked, and the pair is cached in
				// editTypeface for Cancel.
				Typeface typeface = Typeface.DEFAULT;
				switch(pos)
				{
				case 0:
					typeface = Typeface.DEFAULT;
					styleStr = "DEFAULT";
					editTypeface.put(styleStr, typeface);
					break;
				case 1:
					typeface = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
					styleStr = "arial";
					editTypeface.put(styleStr, typeface);
					break;
				case 2:
					typeface = Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf");
					styleStr = "kaiu";
					editTypeface.put(styleStr, typeface);
					break;
				case 3:
					typeface = Typeface.createFromAsset(context.getAssets(), "fonts/msjh.ttf");
					styleStr = "msjh";
					editTypeface.put(styleStr, typeface);
					break;
				}
				// A Spinner can report its first selection before setEditText has linked a text
				// box, so the typeface is only applied when one exists.
				if(editText != null)
				{
					editText.setTypeface(typeface);
					editText.invalidate();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		styleLayout.addView(fontStyleSpinner);
		
		LinearLayout sizeLayout = new LinearLayout(context);
		LinearLayout.LayoutParams sizeLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(sizeLayout, sizeLayoutLP);
		
		sizeTextView = new TextView(context);
		sizeTextView.setText(Utility.getString("size", "\u5927\u5c0f"));
		sizeTextView.setTextColor(Color.BLACK);
		sizeLayout.addView(sizeTextView);
		
		fontSizeBar = new SeekBar(context);
		fontSizeBar.setMax(sizeMax);
		// Initial position only; setEditText moves it to match the linked object's size.
		fontSizeBar.setProgress(24);
		fontSizeBar.setOnSeekBarChangeListener(fontSizeBarListener);
		sizeLayout.addView(fontSizeBar);
		
		LinearLayout colorLayout = new LinearLayout(context);
		LinearLayout.LayoutParams colorLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(colorLayout, colorLayoutLP);
		
		colorTextView = new TextView(context);
		colorTextView.setText(Utility.getString("color", "\u984f\u8272"));
		colorTextView.setTextColor(Color.BLACK);
		colorLayout.addView(colorTextView);
		
		fontColorLayout = new RelativeLayout(context);
		fontColorLayout.setOnClickListener(colorClickListener);
		fontColorLayout.setBackgroundColor(Color.BLACK);
		colorLayout.addView(fontColorLayout);
		
		// The buttons sit in a wrap-content row centred inside a full-width frame.
		FrameLayout buttonLayout = new FrameLayout(context);
		LinearLayout.LayoutParams buttonLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(buttonLayout, buttonLayoutLP);
		
		LinearLayout buttonContentLayout = new LinearLayout(context);
		FrameLayout.LayoutParams buttonContentLayoutLP = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonContentLayoutLP.gravity = Gravity.CENTER;
		buttonLayout.addView(buttonContentLayout, buttonContentLayoutLP);
		
		okButton = new BlackTextButton(context, Utility.getString("okMsg", "\u78ba\u5b9a"));
		okButton.setButtonWidth(buttonWidth);
		okButton.setParentBoundedSize(screenWidth, screenHeight);
		okButton.setOnClickListener(okButtonListener);
		buttonContentLayout.addView(okButton);
		
		cancelButton = new BlackTextButton(context, Utility.getString("cancelMsg", "\u53d6\u6d88"));
		cancelButton.setButtonWidth(buttonWidth);
		cancelButton.setParentBoundedSize(screenWidth, screenHeight);
		cancelButton.setOnClickListener(cancelButtonListener);
		buttonContentLayout.addView(cancelButton);
		
		// The buttons are sized first from the screen bounds, then given the dialog's size after
		// calculateNonScaledSize, and setSize sizes them again.
		okButton.setSize();
		cancelButton.setSize();
		
		dialogView.calculateNonScaledSize();
		okButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
		cancelButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
		
		setSize();
	}
	
	public void setSize()
	{
		// Index 0 scales text sizes and index 1 scales widths and margins; for example, with index
		// 1 at 1.5 the 200-wide controls become 300 px and the 10 margin becomes 15.
		scaleRatio = CheckDeviceLayout.scaledRatioOfView(dialogView.getDialogWidth(), dialogView.getDialogHeight(), screenWidth, screenHeight);
		styleTextView.setTextSize(textSize*scaleRatio[0]);
		LinearLayout.LayoutParams styleSpinnerLP = new LinearLayout.LayoutParams((int)(objectWidth*scaleRatio[1]), LinearLayout.LayoutParams.WRAP_CONTENT);
		styleSpinnerLP.bottomMargin   = (int) (margin*scaleRatio[1]);
		fontStyleSpinner.setLayoutParams(styleSpinnerLP);
		
		
		sizeTextView.setTextSize(textSize*scaleRatio[0]);
		LinearLayout.LayoutParams sizeBarLP = new LinearLayout.LayoutParams((int)(objectWidth*scaleRatio[1]), LinearLayout.LayoutParams.WRAP_CONTENT);
		sizeBarLP.bottomMargin   = (int) (margin*scaleRatio[1]);
		fontSizeBar.setLayoutParams(sizeBarLP);
		
		LinearLayout.LayoutParams colorTextViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		colorTextViewLP.bottomMargin   = (int) (margin*scaleRatio[1]);
		colorTextView.setLayoutParams(colorTextViewLP);
		colorTextView.setTextSize(textSize*scaleRatio[0]);
		
		// The swatch takes the full height of its row, so it lines up with its label.
		LinearLayout.LayoutParams colorLayoutLP = new LinearLayout.LayoutParams((int)(objectWidth*scaleRatio[1]), LinearLayout.LayoutParams.MATCH_PARENT);
		colorLayoutLP.bottomMargin   = (int) (margin*scaleRatio[1]);
		fontColorLayout.setLayoutParams(colorLayoutLP);
		
		okButton.setSize();
		cancelButton.setSize();
		
		dialogView.setSize();
	}
	
	OnClickListener colorClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// Requires setEditText to have run, because the callback uses editText and
			// editTextObject without checks. The picker opens on the snapshot color, not the
			// latest pick, and a chosen color goes live on the swatch and the EditText and becomes
			// the working color.
			dialog = new ColorPickerDialog(context, 
					preColor,
	                "\u984f\u8272\u9078\u64c7\u5668", new ColorPickerDialog.OnColorChangedListener() 
	        {
				public void colorChanged(int color) 
				{
					fontColorLayout.setBackgroundColor(color);
					editText.setTextColor(color);
					setColor = color;
					editTextObject.resetEditState();
				}
			});
			dialog.show();
		}
	};
	
	OnClickListener okButtonListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// Only the working fields need copying, because each control already applied its
			// change to the EditText.
			editTextObject.currentSize     = setTextSize;
			editTextObject.currentColor    = setColor;
			editTextObject.currentSytle    = styleStr;
			hide();
		}
	};
	
	OnClickListener cancelButtonListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			editTextObject.currentSize     = preTextSize;
			editTextObject.currentColor    = preColor;
			editTextObject.currentSytle    = preStyle;
			// Uses the same display formula as the seek bar listener, here with the snapshot size.
			editText.setTextSize(preTextSize/10*(float)CheckDeviceLayout.getMotherBoardSize(context, editTextObject.parentWidth, editTextObject.parentHeight));
			editText.setTextColor(preColor);
			// Restores the snapshot font from the typeface cache filled by spinner selections.
			editText.setTypeface(editTypeface.get(preStyle));
			editText.invalidate();
			hide();
		}
	};
	
	SeekBar.OnSeekBarChangeListener fontSizeBarListener = new SeekBar.OnSeekBarChangeListener() 
	{
		public void onStopTrackingTouch(SeekBar seekBar) 
		{
		
		}

		public void onStartTrackingTouch(SeekBar seekBar) 
		{
		
		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
		{
			if(editText!=null) 
			{
				// Progress 0..sizeMax becomes size 1..sizeMax+1, so the size never reaches zero;
				// setEditText applies the inverse.
				int textProgress = progress+1;
				setTextSize  = (float) textProgress;
				// Display size is the stored size divided by 10, times the board size that
				// CheckDeviceLayout returns for the parent's dimensions; for example, size 24 with
				// a board size of 30 gives 72.
				editText.setTextSize(setTextSize/10*(float)CheckDeviceLayout.getMotherBoardSize(context, editTextObject.parentWidth, editTextObject.parentHeight));
				editText.invalidate();
				editTextObject.resetEditState();
			}
		}
	};
	
	/**
	 * The order of these labels fixes which spinner position selects which style in
	 * onItemSelected.
	 */
	private ArrayAdapter<String> createArrayAdapter()
	{
		String FONT_1   = "\u9810\u8A2D";
		String FONT_2   = "Arial";
		String FONT_3   = "\u6A19\u6977\u9AD4";
		String[] arraySpinner = {FONT_1, FONT_2, FONT_3};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, arraySpinner);
		return adapter;
	} 

	public void setEditText(EditTextObject editTextObject)
	{
		// Snapshot and working fields start from the same object values, so OK with no changes
		// commits exactly what Cancel would restore.
		this.editTextObject = editTextObject;
		editText        = editTextObject.editText;
		setTextSize     = editTextObject.currentSize;
		preTextSize     = editTextObject.currentSize;
		preColor        = editTextObject.currentColor;
		setColor        = editTextObject.currentColor;
		preStyle        = editTextObject.currentSytle;
		styleStr        = editTextObject.currentSytle;
		// Inverse of the listener's progress+1, so size 24 gives progress 23. editText is assigned
		// first because a change of position runs onProgressChanged, which applies the size to
		// this EditText.
		fontSizeBar.setProgress((int) preTextSize - 1);
		fontColorLayout.setBackgroundColor(preColor);
		 
	}
	
	public void show()
	{
		setVisibility(View.VISIBLE);
		// bringToFront raises the panel above its sibling views in the parent.
		bringToFront();
	}
	
	public void hide()
	{
		// GONE removes the panel from layout; the linked object and the snapshot stay until the
		// next setEditText call.
		setVisibility(View.GONE);
	}
	
}
