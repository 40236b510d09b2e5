// Stand-in for the com.viewFlipper library, which no registry serves: a ViewFlipper that shows one page at a time.
package com.viewFlipper;

import android.content.Context;
import android.widget.ViewFlipper;

public class MyViewFlipper extends ViewFlipper {
    public MyViewFlipper(Context context) {
        super(context);
    }
}
