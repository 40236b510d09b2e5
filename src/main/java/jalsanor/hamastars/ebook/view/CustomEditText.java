package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.widget.EditText;

/**
 * The EditText used by the app's text fields.
 */
public class CustomEditText extends EditText {

	public CustomEditText(Context context) {
		// Only the context constructor exists, so this view is built in code, not inflated.
		super(context);
	}
}
