/*
 * Dimmed overlay that shows one help image centred and scaled to the screen; any touch on the
 * overlay hides it.
 */
package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class HelpView extends RelativeLayout {
    
    private HelpView helpView = null;
    private RelativeLayout helpImageLayout = null;
    private Bitmap helpImage = null;
    private int screenWidth = 0;
    private int screenHeight = 0;
    
    public HelpView(Context context, int screenWidth, final int screenHeight) {
        super(context);
        helpView = this;
        
        this.setBackgroundColor(0xA0000000);
        // Hides the overlay on any touch and consumes it, so nothing underneath gets the event.
        this.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent e) {
            	helpView.setVisibility(View.GONE);
                return true;
            }
        });
        helpImage = LoadAssetsImage.loadBitmap("helpImage.png", Bitmap.Config.ARGB_8888);
        helpImageLayout = new RelativeLayout(context);
        helpImageLayout.setBackgroundDrawable(new BitmapDrawable(helpImage));
        addView(helpImageLayout);
        
        setScreenSize(screenWidth, screenHeight);
        setSize();
    }
    
    /**
     * Stores the size only; setSize() must be called afterwards to apply it.
     */
    public void setScreenSize(int screenWidth, int screenHeight) {
        this. screenWidth = screenWidth;
        this. screenHeight = screenHeight;
    }
    
    /**
     * Scales the help image's layout box to the stored screen size.
     */
    public void setSize() {
        float dpiRatio = CheckDeviceLayout.scaledRatioByDpi();
        float[] resizeRatio = CheckDeviceLayout.scaledRatioOfView(helpImage.getWidth(), helpImage.getHeight(), screenWidth, screenHeight);
        // Both sides use resizeRatio[1], keeping the image's proportions; an 800 by 600 image with
        // a ratio of 0.5 becomes 400 by 300.
        RelativeLayout.LayoutParams pmms = new RelativeLayout.LayoutParams((int) (helpImage.getWidth() * resizeRatio[1]), (int) (helpImage.getHeight() * resizeRatio[1]));
        pmms.addRule(RelativeLayout.CENTER_IN_PARENT);
        helpImageLayout.setLayoutParams(pmms);
    }
}
