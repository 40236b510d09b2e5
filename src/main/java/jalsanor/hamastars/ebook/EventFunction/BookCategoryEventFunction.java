package jalsanor.hamastars.ebook.EventFunction;

import android.content.Context;
import android.view.View;

/**
 * Listeners of the category screen (BookCategoryMain): enter a category, the long-press options
 * of a category, and adding a new category.
 */
public class BookCategoryEventFunction {

	public View.OnClickListener EnterCategoryBook;
	public View.OnLongClickListener CategoryLongClickOption;
	public View.OnClickListener AddNewCategoryBook;
	public View.OnClickListener FinishAddCategory;

	public BookCategoryEventFunction(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}
}
