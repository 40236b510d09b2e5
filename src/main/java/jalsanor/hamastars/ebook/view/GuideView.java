/*
 * Full-screen dimmed overlay that steps through a list of guide images. Each tap on the image
 * shows the next one, and a tap on the last image hides the overlay. setImageList must run before
 * show().
 */
package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class GuideView extends RelativeLayout {

    private ImageView guideImage = null;
    private List<Bitmap> imageList = null;
    private int imageIndex = 0;

    public GuideView(Context context) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setBackgroundColor(0xA0000000);
        // Consuming every touch keeps taps from reaching the views under the overlay.
        setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        setVisibility(View.GONE);

        guideImage = new ImageView(context);
        guideImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        guideImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addView(guideImage);

        guideImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With 3 images the index goes 0, 1, 2; a tap at index 2 gives 3 >= 3, so the
                // guide hides instead of advancing.
                if (imageIndex + 1 >= imageList.size()) {
                    GuideView.this.hide();
                } else {
                    imageIndex++;

                    guideImage.setImageBitmap(imageList.get(imageIndex));
                }
            }
        });
    }

    /**
     * Replaces any earlier list and loads every path as an ARGB_8888 bitmap, keeping their order.
     */
    public void setImageList(List<String> resourceList) {
        imageList = new ArrayList<Bitmap>();

        for (int i = 0; i < resourceList.size(); i++) {
            Bitmap img = LoadAssetsImage.loadBitmap(resourceList.get(i), Bitmap.Config.ARGB_8888);
            imageList.add(img);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);

        imageIndex = 0;

        // Each show restarts at the first image; an empty list makes get(0) throw.
        guideImage.setImageBitmap(imageList.get(0));
    }

    public void hide() {
       setVisibility(View.GONE);
    }
}
