package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Full-screen layer of the reader; holds the object that is shown full screen.
 */
public class FullScreenView extends RelativeLayout {

	/**
	 * Any type; readers cast it back to whatever was stored.
	 */
	public Object childObject;

	public FullScreenView(Context context) {
		super(context);
	}
}
