/*
 * Builds the listeners of the category screen from the BookCategoryMain it is given; each listener
 * reads a category from the row's tag and the category table, then acts on the screen through its
 * public fields and methods. Opening a category stores its name, ID and type in GlobalSetting
 * before the shelf screen replaces this one. Deleting removes the table record, then the folder
 * under the modifiable root, then rebuilds the list. Adding puts the screen in edit mode before
 * rebuilding, and the finish listener hands control back to editEnd.
 */
package jalsanor.hamastars.ebook.EventFunction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.io.File;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.bookcaseView.BookCategoryMain;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;
import jalsanor.hamastars.ebook.database.SellingCategoryData;
import jalsanor.hamastars.ebook.database.SellingDataOperator;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Listeners of the category screen (BookCategoryMain): enter a category, the long-press options
 * of a category, and adding a new category.
 */
public class BookCategoryEventFunction {

	public View.OnClickListener EnterCategoryBook;
	public View.OnLongClickListener CategoryLongClickOption;
	public View.OnClickListener AddNewCategoryBook;
	public View.OnClickListener FinishAddCategory;

	private BookCategoryMain categoryMain;

	public BookCategoryEventFunction(Context context) {
		// The context must be the BookCategoryMain activity itself; any other context fails this
		// cast before any listener exists.
		categoryMain = (BookCategoryMain) context;

		// the row's tag is "<name>-=??=-<categoryID>": that category's shelf opens
		EnterCategoryBook = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The question marks are escaped because split takes a regex; a tag such as
				// "Novels-=??=-7" gives tag[0] "Novels" and tag[1] "7".
				String[] tag = v.getTag().toString().split("-=\\?\\?=-");
				SellingCategoryData category = SellingDataOperator.Category.getCategoryByCategoryID(GlobalSetting.dataOpenHelper,
						Integer.parseInt(tag[1]));
				GlobalSetting.bookCaseTitleName = tag[0];
				GlobalSetting.latestSelectedBookCaseCategoryID = category.getCategoryID();
				GlobalSetting.latestSelectedBookCaseCategoryType = category.getCateType();
				Intent intent = new Intent(categoryMain, FliperBookCase.class);
				intent.putExtra("isShowNetworkAlertEnabled", false);
				categoryMain.startActivity(intent);
				// Finishing the category screen keeps it from staying under the shelf.
				categoryMain.finish();
			}
		};

		// a category made by the user can be deleted with its folder and books; the default one stays
		CategoryLongClickOption = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String[] tag = v.getTag().toString().split("-=\\?\\?=-");
				final SellingCategoryData category = SellingDataOperator.Category.getCategoryByCategoryID(GlobalSetting.dataOpenHelper,
						Integer.parseInt(tag[1]));
				if (category.getFoldName().equals(Config.defaultBookFolderName)) {
					// Returning false leaves the long press unconsumed, and no dialog appears for
					// the default folder.
					return false;
				}
				new AlertDialog.Builder(categoryMain)
				.setTitle(Utility.getString("deleteMsg", "刪除") + " " + tag[0] + "?")
				.setPositiveButton(Utility.getString("okMsg", "確定"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SellingDataOperator.Category.deleteCategory(GlobalSetting.dataOpenHelper, category.getFoldName(), true);
						// The folder path is the SD card root, the modifiable root and the
						// category's folder name, joined by the file separator; the list is
						// rebuilt only after both deletions.
						BookEventFunction.deleteBook(Config.SDCardRoot + File.separator + Config.ModifyRootDirectoryPath
								+ File.separator + category.getFoldName());
						categoryMain.initialBookCategorySectionV2();
					}
				})
				.setNegativeButton(Utility.getString("cancelMsg", "取消"), null).show();
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		};

		// an edit row for the new name opens at the top of the list
		AddNewCategoryBook = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edit state is set before modifyBooklistfile and the rebuild run.
				categoryMain.currentEditState = BookCategoryMain.editState.on;
				categoryMain.modifyBooklistfile();
				categoryMain.initialBookCategorySectionV2();
				// Either button of each pair may be null, so each is checked; until editEnd, only
				// the finish buttons are shown.
				for (View add : new View[] { categoryMain.addCategoryButton, categoryMain.addCategoryTextButton }) {
					if (add != null)
						add.setVisibility(View.GONE);
				}
				for (View finish : new View[] { categoryMain.finishCategoryButton, categoryMain.finishCategoryTextButton }) {
					if (finish != null)
						finish.setVisibility(View.VISIBLE);
				}
			}
		};

		FinishAddCategory = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				categoryMain.editEnd();
			}
		};
	}
}
