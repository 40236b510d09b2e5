/*
 * Shows a centered options dialog with Edit, Change mode, Delete and Cancel for the controller's
 * currentEmbeddedObject. Every child is built and sized in the constructor. Edit starts a picker
 * activity, with request code 254 for picture objects and 255 for scroll, slide-show and rotation
 * objects. Change mode shows a type-selection view that is created and attached to Main.mainLayout
 * the first time it is needed, and Delete deletes the object. Every button ends in hide(), which
 * detaches the view, releases its parts and clears the controller's reference, so each instance is
 * used once.
 */
package jalsanor.hamastars.ebook.GoEzB.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;

import jalsanor.hamastars.ebook.GoEzB.BoardStyle.EmbeddedObject.EmbeddedObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BasicDialogView;
import jalsanor.hamastars.ebook.view.BlackTextButton;

public class EmbeddedObjectSettingView extends RelativeLayout
{
	private Context context = null;
	/**
	 * DPI-based ratio, used here only for the spacing between buttons.
	 */
	private float scaledRatio = 1;
	private BasicDialogView dialogView = null;
	private BlackTextButton editButton = null;
	private BlackTextButton changeModeButton = null;
	private BlackTextButton deleteButton = null;
	private BlackTextButton cancelButton = null;

	public EmbeddedObjectSettingView(Context context)
	{
		super(context);
		this.context = context;
		scaledRatio = CheckDeviceLayout.scaledRatioByDpi();

		{
			// init
			removeAllViews();

			// dialog
			dialogView = new BasicDialogView(context);
			dialogView.setTitle(Utility.getString("options", "功能選項"));
			RelativeLayout.LayoutParams relativeLayoutParameter_dialogView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			dialogView.setDialogGravity(Gravity.CENTER);
			addView(dialogView, relativeLayoutParameter_dialogView);

			LinearLayout contentLayout = new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setGravity(Gravity.CENTER);

			// WRAP_CONTENT lets the content area center the button column instead of stretching
			// it.
			FrameLayout.LayoutParams frameLayoutParameter_table = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			dialogView.getContent().addView(contentLayout, frameLayoutParameter_table);

			// spacing between buttons
			LinearLayout.LayoutParams linearLayoutParameter_button = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayoutParameter_button.topMargin = (int) (8 * scaledRatio);
			{
				// edit button
				editButton = new BlackTextButton(context, Utility.getString("edit", "編輯"));
				// Temporary parent size, replaced once the dialog size is known.
				editButton.setParentSize(1, 1);
				editButton.setParentBoundedSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				editButton.setButtonWidth(130);
				contentLayout.addView(editButton);

				// change mode button
				changeModeButton = new BlackTextButton(context, Utility.getString("changeMode", "更換模式"));
				changeModeButton.setParentSize(1, 1);
				changeModeButton.setParentBoundedSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				changeModeButton.setButtonWidth(130);
				contentLayout.addView(changeModeButton, linearLayoutParameter_button);

				// delete button
				deleteButton = new BlackTextButton(context, Utility.getString("deleteMsg", "刪除"));
				deleteButton.setParentSize(1, 1);
				deleteButton.setParentBoundedSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				deleteButton.setButtonWidth(130);
				contentLayout.addView(deleteButton, linearLayoutParameter_button);

				// cancel button
				cancelButton = new BlackTextButton(context, Utility.getString("cancelMsg", "取消"));
				cancelButton.setParentSize(1, 1);
				cancelButton.setParentBoundedSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				cancelButton.setButtonWidth(130);
				contentLayout.addView(cancelButton, linearLayoutParameter_button);
			}

			// set all parts size
			dialogView.calculateNonScaledSize();
			editButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
			changeModeButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
			deleteButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
			cancelButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());

			setSize();

			// set listener
			editButton.setOnClickListener(editButtonListener);
			changeModeButton.setOnClickListener(changeModeButtonListener);
			deleteButton.setOnClickListener(deleteButtonListener);
			cancelButton.setOnClickListener(cancelButtonListener);
		}
	}

	public void setSize()
	{
		// set objects size

		editButton.setSize();
		changeModeButton.setSize();
		deleteButton.setSize();
		cancelButton.setSize();
		dialogView.setSize();
	}

	public OnClickListener editButtonListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Only a picture object gets the single-image picker; the result comes back to the
			// activity's onActivityResult under request code 254.
			if (Main.controller.goezbController.currentEmbeddedObject.currentInteractiveType.equals(EmbeddedObject.InteractiveType.picture))
			{
				// picture picker
				Intent pictureDirectoryIntent = new Intent(Config.PackageName + ".ACTION_PICK");
				// The view must be built with an Activity context, or this cast throws
				// ClassCastException.
				Activity goezbActivity = ((Activity) context);
				goezbActivity.startActivityForResult(pictureDirectoryIntent, 254);
			} else if (Main.controller.goezbController.currentEmbeddedObject.currentInteractiveType.equals(EmbeddedObject.InteractiveType.scroll) || Main.controller.goezbController.currentEmbeddedObject.currentInteractiveType.equals(EmbeddedObject.InteractiveType.slideShow) || Main.controller.goezbController.currentEmbeddedObject.currentInteractiveType.equals(EmbeddedObject.InteractiveType.rotation))
			{
				// multiple picture picker
				String myResourcePath = Config.getTargetDirectoryPath() + File.separator + Config.ResourceDirectoryPath + File.separator;
				String[] filePathArray = Main.controller.goezbController.currentEmbeddedObject.getFileNameList();

				for (int i = 0; i < filePathArray.length; i++)
				{
					filePathArray[i] = myResourcePath + filePathArray[i];
				}

				Bundle bundle = new Bundle();
				bundle.putStringArray("filePathList", filePathArray);
				Intent pictureDirectoryIntent = new Intent(Config.PackageName + ".ACTION_MULTIPLE_PICK");
				pictureDirectoryIntent.putExtras(bundle);

				Activity goezbActivity = ((Activity) context);
				goezbActivity.startActivityForResult(pictureDirectoryIntent, 255);
			}

			// Any other interactive type starts no activity but still closes the dialog.
			hide();
		}
	};

	public OnClickListener changeModeButtonListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Created and attached once, then kept on the controller and reused by later taps.
			if (Main.controller.goezbController.interactiveObjectTypeSelectionView == null)
			{
				Main.controller.goezbController.interactiveObjectTypeSelectionView = new InteractiveObjectTypeSelectionView(context, Main.controller.goezbController.currentEmbeddedObject);
				Main.mainLayout.addView(Main.controller.goezbController.interactiveObjectTypeSelectionView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			}

			Main.controller.goezbController.interactiveObjectTypeSelectionView.show();
			hide();
		}
	};

	public OnClickListener deleteButtonListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Deletes first, then closes the dialog.
			Main.controller.goezbController.currentEmbeddedObject.delete();
			hide();
		}
	};

	public OnClickListener cancelButtonListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			hide();
		}
	};

	/**
	 * bringToFront puts the dialog above the other children of its parent.
	 */
	public void show()
	{
		setVisibility(VISIBLE);
		this.bringToFront();
	}

	/**
	 * Hides, detaches from the main layout, drops it from the controller's dialog list, then
	 * releases, so this instance cannot be shown again.
	 */
	public void hide()
	{
		setVisibility(GONE);
		Main.mainLayout.removeView(this);
		Main.controller.dialogView.remove(this);
		release();
	}

	/**
	 * Clearing embeddedObjectSettingView on the controller means a new instance must be built for
	 * the next use.
	 */
	public void release()
	{
		dialogView.release();
		dialogView = null;
		editButton.release();
		changeModeButton.release();
		deleteButton.release();
		cancelButton.release();
		Main.controller.goezbController.embeddedObjectSettingView = null;
	}
}
