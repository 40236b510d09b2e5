/*
 * A three-part stretchable button built in a one-row GridLayout: left cap, middle and right cap.
 * Each column cell also holds a hidden selected-frame piece stacked in the same cell. setOn swaps
 * the three visible pieces between on and off bitmaps. setSelected shows or hides the frame
 * pieces. setButtonMiddleWidth sets how wide the middle stretches, and getButtonText exposes the
 * centred label for callers to fill. Each instance loads its own nine bitmaps from assets in the
 * constructor.
 */
package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class WhiteButton extends GridLayout {
    private Context context = null;

    public WhiteButton(Context context) {
        super(context);
        this.context = context;

        // Each piece's on, off and frame images are loaded as ARGB_8888 from fixed asset paths
        // when the button is built.
        buttonLeftSideOnImage = LoadAssetsImage.loadBitmap("basicButton" + File.separator + "whiteButtonOn" + File.separator + "whiteButtonLeftOn.png", Bitmap.Config.ARGB_8888);
        buttonMiddleOnImage = LoadAssetsImage.loadBitmap("basicButton" + File.separator + "whiteButtonOn" + File.separator + "whiteButtonMiddleOn.png", Bitmap.Config.ARGB_8888);
        buttonRightSideOnImage = LoadAssetsImage.loadBitmap("basicButton" + File.separator + "whiteButtonOn" + File.separator + "whiteButtonRightOn.png", Bitmap.Config.ARGB_8888);
        buttonLeftSideOffImage = LoadAssetsImage.loadBitmap("basicButton" + File.separator + "whiteButtonOff" + File.separator + "whiteButtonLeftOff.png", Bitmap.Config.ARGB_8888);
        buttonMiddleOffImage = LoadAssetsImage.loadBitmap("basicButton" + File.separator + "whiteButtonOff" + File.separator + "whiteButtonMiddleOff.png", Bitmap.Config.ARGB_8888);
        buttonRightSideOffImage = LoadAssetsImage.loadBitmap("basicButton" + File.separator + "whiteButtonOff" + File.separator + "whiteButtonRightOff.png", Bitmap.Config.ARGB_8888);
        buttonSelectedLeftSideImage = LoadAssetsImage.loadBitmap("basicButton" + File.separator + "selectedFrame" + File.separator + "selectedFrameLeft.png", Bitmap.Config.ARGB_8888);
        buttonSelectedMiddleImage = LoadAssetsImage.loadBitmap("basicButton" + File.separator + "selectedFrame" + File.separator + "selectedFrameMiddle.png", Bitmap.Config.ARGB_8888);
        buttonSelectedRightSideImage = LoadAssetsImage.loadBitmap("basicButton" + File.separator + "selectedFrame" + File.separator + "selectedFrameRight.png", Bitmap.Config.ARGB_8888);

        // Every size below is the bitmap's pixel size multiplied by this ratio and truncated to an
        // int.
        scaledRatio = CheckDeviceLayout.scaledRatioByDpi();

        setOrientation(HORIZONTAL);

        buttonLeftSide = new RelativeLayout(context);
        buttonLeftSide.setBackgroundDrawable(new BitmapDrawable(buttonLeftSideOffImage));
        // GridLayout.LayoutParams takes the row spec first, then the column spec. All six pieces
        // sit in row 0, and pairs share columns 0, 1 and 2.
        GridLayout.LayoutParams buttonLeftSideLayoutParams = new GridLayout.LayoutParams(spec(0), spec(0));
        // The caps are sized from the on images even though they start showing the off images.
        // setOn never changes these sizes.
        buttonLeftSideLayoutParams.width = (int)(buttonLeftSideOnImage.getWidth() * scaledRatio);
        buttonLeftSideLayoutParams.height = (int)(buttonLeftSideOnImage.getHeight() * scaledRatio);
        addView(buttonLeftSide, buttonLeftSideLayoutParams);

        buttonSelectedLeftSide = new RelativeLayout(context);
        buttonSelectedLeftSide.setBackgroundDrawable(new BitmapDrawable(buttonSelectedLeftSideImage));
        GridLayout.LayoutParams buttonSelectedLeftSideLayoutParams = new GridLayout.LayoutParams(spec(0), spec(0));
        buttonSelectedLeftSideLayoutParams.width = (int)(buttonSelectedLeftSideImage.getWidth() * scaledRatio);
        buttonSelectedLeftSideLayoutParams.height = (int)(buttonSelectedLeftSideImage.getHeight() * scaledRatio);
        addView(buttonSelectedLeftSide, buttonSelectedLeftSideLayoutParams);
        // The frame piece shares the cap's cell and is added after it, so it draws on top once
        // setSelected makes it visible.
        buttonSelectedLeftSide.setVisibility(View.GONE);

        buttonMiddle = new FrameLayout(context);
        buttonMiddle.setBackgroundDrawable(new BitmapDrawable(buttonMiddleOffImage));
        GridLayout.LayoutParams buttonMiddleLayoutParams = new GridLayout.LayoutParams(spec(0), spec(1));
        // The middle starts one pixel wide and only reaches its real width through
        // setButtonMiddleWidth.
        buttonMiddleLayoutParams.width = 1;
        buttonMiddleLayoutParams.height = (int)(buttonMiddleOffImage.getHeight() * scaledRatio);
        addView(buttonMiddle, buttonMiddleLayoutParams);
        buttonText = new TextView(context);
        FrameLayout.LayoutParams buttonTextLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonTextLayoutParams.gravity = Gravity.CENTER;
        buttonMiddle.addView(buttonText, buttonTextLayoutParams);

        buttonSelectedMiddle = new RelativeLayout(context);
        buttonSelectedMiddle.setBackgroundDrawable(new BitmapDrawable(buttonSelectedMiddleImage));
        GridLayout.LayoutParams buttonSelectedMiddleLayoutParams = new GridLayout.LayoutParams(spec(0), spec(1));
        buttonSelectedMiddleLayoutParams.width = 1;
        buttonSelectedMiddleLayoutParams.height = (int)(buttonSelectedMiddleImage.getHeight() * scaledRatio);
        addView(buttonSelectedMiddle, buttonSelectedMiddleLayoutParams);
        buttonSelectedMiddle.setVisibility(View.GONE);

        buttonRightSide = new RelativeLayout(context);
        buttonRightSide.setBackgroundDrawable(new BitmapDrawable(buttonRightSideOffImage));
        GridLayout.LayoutParams buttonRightSideLayoutParams = new GridLayout.LayoutParams(spec(0), spec(2));
        buttonRightSideLayoutParams.width = (int)(buttonRightSideOnImage.getWidth() * scaledRatio);
        buttonRightSideLayoutParams.height = (int)(buttonRightSideOnImage.getHeight() * scaledRatio);
        addView(buttonRightSide, buttonRightSideLayoutParams);

        buttonSelectedRightSide = new RelativeLayout(context);
        buttonSelectedRightSide.setBackgroundDrawable(new BitmapDrawable(buttonSelectedRightSideImage));
        GridLayout.LayoutParams buttonSelectedRightSideLayoutParams = new GridLayout.LayoutParams(spec(0), spec(2));
        buttonSelectedRightSideLayoutParams.width = (int)(buttonSelectedRightSideImage.getWidth() * scaledRatio);
        buttonSelectedRightSideLayoutParams.height = (int)(buttonSelectedRightSideImage.getHeight() * scaledRatio);
        addView(buttonSelectedRightSide, buttonSelectedRightSideLayoutParams);
        buttonSelectedRightSide.setVisibility(View.GONE);
    }

    /**
     * These fields are declared after the constructor, but Java runs their initializers right
     * after super(context) and before the constructor body. The values assigned there are
     * therefore not overwritten.
     */
    private float scaledRatio = 1;
    private RelativeLayout buttonLeftSide = null;
    private FrameLayout buttonMiddle = null;
    private RelativeLayout buttonRightSide = null;
    private RelativeLayout buttonSelectedLeftSide = null;
    private RelativeLayout buttonSelectedMiddle = null;
    private RelativeLayout buttonSelectedRightSide = null;
    private Bitmap buttonLeftSideOnImage = null;
    private Bitmap buttonMiddleOnImage = null;
    private Bitmap buttonRightSideOnImage = null;
    private Bitmap buttonLeftSideOffImage = null;
    private Bitmap buttonMiddleOffImage = null;
    private Bitmap buttonRightSideOffImage = null;
    private Bitmap buttonSelectedLeftSideImage = null;
    private Bitmap buttonSelectedMiddleImage = null;
    private Bitmap buttonSelectedRightSideImage = null;
    private TextView buttonText = null;

    /**
     * Both middle pieces get the same scaled width so the frame stays aligned with the button. For
     * example, 80 at ratio 1.5 becomes 120. The layout params are changed in place, so the new
     * width takes effect on the next layout pass.
     */
    public void setButtonMiddleWidth(int width) {
        buttonMiddle.getLayoutParams().width = (int)(width * scaledRatio);
        buttonSelectedMiddle.getLayoutParams().width = (int)(width * scaledRatio);
    }

    public TextView getButtonText() {
        return buttonText;
    }

    private boolean isOn = false;

    /**
     * Only the three normal pieces change; the frame pieces keep their own images in either state.
     */
    public void setOn(boolean isOn) {
        this.isOn = isOn;
        if(this.isOn == true) {
            buttonLeftSide.setBackgroundDrawable(new BitmapDrawable(buttonLeftSideOnImage));
            buttonMiddle.setBackgroundDrawable(new BitmapDrawable(buttonMiddleOnImage));
            buttonRightSide.setBackgroundDrawable(new BitmapDrawable(buttonRightSideOnImage));
        } else {
            buttonLeftSide.setBackgroundDrawable(new BitmapDrawable(buttonLeftSideOffImage));
            buttonMiddle.setBackgroundDrawable(new BitmapDrawable(buttonMiddleOffImage));
            buttonRightSide.setBackgroundDrawable(new BitmapDrawable(buttonRightSideOffImage));
        }
    }

    public boolean getIsOn() {
        return isOn;
    }

    private boolean isSelected = false;

    /**
     * This override does not call super, so the View's built-in selected state and drawable states
     * are left unchanged. Selection shows only through the frame pieces' visibility.
     */
    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        if(this.isSelected == true) {
            buttonSelectedLeftSide.setVisibility(View.VISIBLE);
            buttonSelectedMiddle.setVisibility(View.VISIBLE);
            buttonSelectedRightSide.setVisibility(View.VISIBLE);
        } else {
            buttonSelectedLeftSide.setVisibility(View.GONE);
            buttonSelectedMiddle.setVisibility(View.GONE);
            buttonSelectedRightSide.setVisibility(View.GONE);
        }
    }

    /**
     * This returns the flag stored by the overriding setSelected, not the View's own isSelected
     * value.
     */
    public boolean getIsSelected() {
        return isSelected;
    }
}
