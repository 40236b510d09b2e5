/*
 * Lets the user pick one image, or an ordered set of images, from the device's external MediaStore
 * images, and returns their file paths to the caller. onCreate reads the intent action, sets up
 * the shared image loader and then calls init, which wires the grid to GalleryAdapter and fills it
 * with the photo list. In multiple-pick mode each selection adds a SelectedPictureView to a
 * one-row GridLayout strip. The click, delete and arrow handlers keep the strip's columns,
 * selectedPictureViewList and the adapter's sorted selection in the same order. OK returns the
 * sorted paths under "all_path", and a single pick returns one path under "single_path".
 */
package jalsanor.hamastars.ebook.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.R;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.BitmapOperation;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;

public class CustomGalleryActivity extends Activity {
	// image loader
	ImageLoader imageLoader;

	GalleryAdapter adapter;

	String action;

	GridView gridGallery;
	Handler handler;

	ImageView imgNoMedia;

	/**
	 * Self reference that SelectedPictureView uses as its Context and for runOnUiThread from its
	 * loader thread.
	 */
	private CustomGalleryActivity customGalleryActivity = null;
	private LinearLayout mainLayout = null;
	private FrameLayout imageListLayout = null;
	private GridLayout selectedPictureChoiceLayout = null;
	/**
	 * Mirrors the children of selectedPictureChoiceLayout: entry i sits in grid column i, and
	 * setOrderButtonVisible reads each view's position here to decide which arrows to show.
	 */
	private List<SelectedPictureView> selectedPictureViewList = null;
	private Button btnGalleryOk = null;
	private Button btnGalleryCancel = null;

	/**
	 * Density factor from CheckDeviceLayout; the pixel sizes below start as base values and are
	 * multiplied by it in onCreate.
	 */
	private float scaledRatio = 1;
	private int selectedPictureChoiceLayoutHeight = 120;
	private int selectedPictureChoiceItemHeight = 0;
	private int selectedPictureChoiceItemWidth = 0;
	private int selectedPictureChoiceItemGap = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When global settings have been reset the app is restarted and no layout is built, so
		// none of the fields below are set.
		if ( GlobalSetting.valueHasBeenReseted ) {
			Utility.restartApp( this );
			return;
		}
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.gallery);
		scaledRatio = CheckDeviceLayout.scaledRatioByDpi();
		// Example with a ratio of 1.5: the strip becomes 120*1.5 = 180 px tall. The item height is
		// 180 - 7*2 = 166, because the scaled 5 px margin 7.5 is truncated to 7. The width is
		// 180*1024/768 = 240, and the gap becomes 15.
		selectedPictureChoiceLayoutHeight *= scaledRatio;
		selectedPictureChoiceItemHeight = selectedPictureChoiceLayoutHeight - (int) (5 * scaledRatio) * 2;
		// thumbnails keep a 1024:768 aspect ratio
		selectedPictureChoiceItemWidth = selectedPictureChoiceLayoutHeight * 1024 / 768;
		selectedPictureChoiceItemGap *= scaledRatio;

		customGalleryActivity = this;

		// load background image
		Bitmap bitmap = LoadAssetsImage.loadBitmap("pickerbg.png");

		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		mainLayout.setBackgroundColor(Color.GRAY);

		imageListLayout = (FrameLayout) findViewById(R.id.frameLayout);
		imageListLayout.setBackground(new BitmapDrawable(null, bitmap));

		selectedPictureChoiceLayout = (GridLayout) findViewById(R.id.selectedPictureChoiceLayout);
		selectedPictureViewList = new ArrayList<CustomGalleryActivity.SelectedPictureView>();

		action = getIntent().getAction();
		// A launch intent without an action finishes immediately, before the image loader or grid
		// are set up.
		if (action == null) {
			finish();
			return;
		}

		// initImageLoader must run first because init hands imageLoader to the GalleryAdapter
		// constructor.
		initImageLoader();
		init();
	}

	private void initImageLoader() {
		// Images displayed through the loader by default use disc caching, are stretched exactly
		// to the target view, and decode with the bitmap config from Config.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Config.BitmapPreferredConfig).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache()).build();
		// getInstance returns the library's process-wide singleton, and the configuration given to
		// init applies to that shared instance.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

	}

	private void init() {

		handler = new Handler();
		gridGallery = (GridView) findViewById(R.id.gridGallery);
		gridGallery.setFastScrollEnabled(true);
		adapter = new GalleryAdapter(getApplicationContext(), imageLoader);
		// Either the fixed action prefix or the app package prefix selects multiple pick; this
		// branch shows the OK/cancel bar and the selected-picture strip.
		if (action.equalsIgnoreCase("hamastarimagepicker.ACTION_MULTIPLE_PICK") || action.equalsIgnoreCase(Config.PackageName + ".ACTION_MULTIPLE_PICK")) {
			findViewById(R.id.llBottomContainer).setVisibility(View.VISIBLE);
			findViewById(R.id.selectedPictureScrollView).setVisibility(View.VISIBLE);

			gridGallery.setOnItemClickListener(mItemMulClickListener);
			adapter.setMultiplePick(true);

			if (getIntent().getExtras() != null) {

				if (getIntent().getExtras().containsKey("maxSelectionNumber")) {
					adapter.setMaxSelectionNumber(getIntent().getExtras().getInt("maxSelectionNumber"));
				}

				String[] filePathList = null;

				// Paths already chosen by the caller are preloaded as selected: each goes into the
				// adapter's sorted selection and gets a strip view in column i. These views keep
				// indexInGallery at -1, so their delete button finds them by path rather than by
				// grid position.
				if (getIntent().getExtras().containsKey("filePathList")) {

					filePathList = getIntent().getExtras().getStringArray("filePathList");
					for (int i = 0; i < filePathList.length; i++) {
						CustomGallery g = new CustomGallery();
						g.sdcardPath = filePathList[i];
						g.isSeleted = true;
						adapter.getSortSelected().add(g);

						SelectedPictureView selectedPictureView = new SelectedPictureView(customGalleryActivity);
						selectedPictureView.filePath = filePathList[i];
						selectedPictureView.loadImage(filePathList[i]);
						GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
						lp.rowSpec = GridLayout.spec(0);
						lp.columnSpec = GridLayout.spec(i);
						lp.width = selectedPictureChoiceItemWidth;
						lp.height = selectedPictureChoiceItemHeight;
						lp.topMargin = (int) (5 * scaledRatio);

						// Only the first column has no left gap, so the strip starts flush.
						if (i > 0) {
							lp.leftMargin = selectedPictureChoiceItemGap;
						}

						selectedPictureView.setLayoutParams(lp);
						selectedPictureChoiceLayout.addView(selectedPictureView);
						selectedPictureViewList.add(selectedPictureView);
						// The new last view shows only its left arrow. The previous last view is
						// refreshed so it now also shows its right arrow.
						selectedPictureView.setOrderButtonVisible();
						if (selectedPictureViewList.size() > 1) {
							selectedPictureViewList.get(selectedPictureViewList.size() - 2).setOrderButtonVisible();

						}
					}
				}
			}
		} else if (action.equalsIgnoreCase("hamastarimagepicker.ACTION_PICK") || action.equalsIgnoreCase(Config.PackageName + ".ACTION_PICK")) {
			// Single pick hides the OK/cancel bar and the strip; a tap on a grid item ends the
			// activity.
			findViewById(R.id.llBottomContainer).setVisibility(View.GONE);
			findViewById(R.id.selectedPictureScrollView).setVisibility(View.GONE);
			gridGallery.setOnItemClickListener(mItemSingleClickListener);
			adapter.setMultiplePick(false);

		}
		gridGallery.setAdapter(adapter);

		imgNoMedia = (ImageView) findViewById(R.id.imgNoMedia);

		btnGalleryOk = (Button) findViewById(R.id.btnGalleryOk);
		btnGalleryOk.setOnClickListener(btnGalleryOkClickListener);

		btnGalleryCancel = (Button) findViewById(R.id.btnGalleryCancel);
		btnGalleryCancel.setOnClickListener(btnGalleryCancelClickListener);

		// handler was created on the UI thread, so the posted task runs there: the MediaStore
		// query and the adapter fill happen on the UI thread. The helper thread only keeps its own
		// looper alive until that task calls quit.
		final Thread thread = new Thread() {

			@Override
			public void run() {

				Looper.prepare();
				final Looper looper = Looper.myLooper();
				handler.post(new Runnable() {

					@Override
					public void run() {
						adapter.addAll(getGalleryPhotos());
						// Shows the no-media image when the query produced no items.
						checkImageStatus();
						looper.quit();
					}
				});

				// Looper.loop() blocks until the posted task quits this thread's looper.
				Looper.loop();
			};
		};

		thread.start();

	}

	private void checkImageStatus() {
		if (adapter.isEmpty()) {
			imgNoMedia.setVisibility(View.VISIBLE);
		} else {
			imgNoMedia.setVisibility(View.GONE);
		}
	}

	OnClickListener btnGalleryOkClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// The result array follows the adapter's sorted selection, which the arrow buttons
			// reorder, so the caller receives paths in the order shown in the strip.
			ArrayList<CustomGallery> selectedPictureList = adapter.getSortSelected();

			String[] allPath = new String[selectedPictureList.size()];

			for (int i = 0; i < allPath.length; i++) {
				allPath[i] = selectedPictureList.get(i).sdcardPath;
			}

			Intent data = new Intent().putExtra("all_path", allPath);
			setResult(RESULT_OK, data);
			finish();
		}
	};

	OnClickListener btnGalleryCancelClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Finishes without calling setResult, so the caller receives the default canceled
			// result.
			finish();
		}

	};

	AdapterView.OnItemClickListener mItemMulClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			// Nothing happens unless changeSelection returns true. The isSeleted flag read
			// afterwards tells whether this click selected or deselected the item.
			if (adapter.changeSelection(position)) {
				if (adapter.getItem(position).isSeleted) {
					BitmapOperation.zoomBitmap(BitmapOperation.getBitMap(adapter.getItem(position).sdcardPath), selectedPictureChoiceItemWidth, selectedPictureChoiceItemHeight);

					SelectedPictureView selectedPictureView = new SelectedPictureView(customGalleryActivity);
					selectedPictureView.loadImage(adapter.getItem(position).sdcardPath);

					// Recording the grid position lets a later click on the same grid item, or
					// this view's delete button, find the matching selection.
					selectedPictureView.indexInGallery = position;

					GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
					lp.rowSpec = GridLayout.spec(0);
					// Appended as the next column, so its column equals its index in
					// selectedPictureViewList.
					lp.columnSpec = GridLayout.spec(selectedPictureChoiceLayout.getChildCount());

					lp.width = selectedPictureChoiceItemWidth;
					lp.height = selectedPictureChoiceItemHeight;
					lp.topMargin = (int) (5 * scaledRatio);

					if (selectedPictureChoiceLayout.getChildCount() > 0) {
						lp.leftMargin = selectedPictureChoiceItemGap;
					}

					selectedPictureView.setLayoutParams(lp);

					selectedPictureChoiceLayout.addView(selectedPictureView);

					selectedPictureViewList.add(selectedPictureView);

					selectedPictureView.setOrderButtonVisible();
					if (selectedPictureViewList.size() > 1) {
						selectedPictureViewList.get(selectedPictureViewList.size() - 2).setOrderButtonVisible();

					}
				} else {
					// Finds the strip view that was created for this grid position.
					SelectedPictureView removeItem = null;
					int removeItemIndex = 0;
					for (int i = 0; i < selectedPictureViewList.size(); i++) {
						if (selectedPictureViewList.get(i).indexInGallery == position) {
							removeItem = selectedPictureViewList.get(i);
							removeItemIndex = i;
							break;
						}
					}

					selectedPictureChoiceLayout.removeView(removeItem);
					selectedPictureViewList.remove(removeItem);
					removeItem.release();

					// Each view after the removed one moves one column left, and column 0 loses
					// its left gap. Example: with views A, B, C, removing B moves C from column 2
					// to column 1 and C keeps its gap.
					for (int i = removeItemIndex; i < selectedPictureViewList.size(); i++) {
						GridLayout.LayoutParams lp = (GridLayout.LayoutParams) selectedPictureViewList.get(i).getLayoutParams();
						lp.columnSpec = GridLayout.spec(i);

						if (i == 0) {
							lp.leftMargin = 0;
						} else {
							lp.leftMargin = selectedPictureChoiceItemGap;
						}

						selectedPictureViewList.get(i).requestLayout();
					}

					// Only the view that slid into the removed slot and the one before it have new
					// neighbours, so only their arrows are refreshed.
					if ((selectedPictureViewList.size() > 0) && (removeItemIndex <= selectedPictureViewList.size() - 1)) {
						selectedPictureViewList.get(removeItemIndex).setOrderButtonVisible();
					}

					if (removeItemIndex > 0) {
						selectedPictureViewList.get(removeItemIndex - 1).setOrderButtonVisible();
					}
				}
			}
		}
	};
	AdapterView.OnItemClickListener mItemSingleClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			CustomGallery item = adapter.getItem(position);
			// Single pick returns at once with the tapped item's path.
			Intent data = new Intent().putExtra("single_path", item.sdcardPath);
			setResult(RESULT_OK, data);
			finish();

		}
	};

	/**
	 * Reads the file-path column of each external MediaStore image in ascending _ID order;
	 * managedQuery leaves the cursor to the activity's lifecycle. Any exception is printed and the
	 * items collected so far are returned, which may be an empty list.
	 */
	private ArrayList<CustomGallery> getGalleryPhotos() {
		ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();

		try {
			final String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
			final String orderBy = MediaStore.Images.Media._ID;
			Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);

			if (imagecursor != null && imagecursor.getCount() > 0) {

				while (imagecursor.moveToNext()) {
					CustomGallery item = new CustomGallery();

					int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
					item.sdcardPath = imagecursor.getString(dataColumnIndex);

					galleryList.add(item);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return galleryList;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Same reset check as onCreate, repeated each time the activity returns to the foreground.
		if ( GlobalSetting.valueHasBeenReseted ) {
			Utility.restartApp( this );
		} 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * One thumbnail in the selection strip, with a delete button at the top right and left/right
	 * arrows at the bottom that move it within the strip.
	 */
	private class SelectedPictureView extends FrameLayout {
		private SelectedPictureView selectedPictureView = null;
		private RelativeLayout thumbnail = null;
		private TextView deleteButton = null;
		private TextView sortIncreasedButton = null;
		private TextView sortDecreasedButton = null;
		/**
		 * Base size in pixels, scaled by scaledRatio in the constructor.
		 */
		private int buttonSize = 40;
		/**
		 * Grid position of the selected item, or -1 for a path preloaded from the intent, in which
		 * case filePath identifies the entry.
		 */
		private int indexInGallery = -1;
		private String filePath = null;
		private ProgressBar watingCircle = null;

		public SelectedPictureView(Context context) {
			super(context);
			buttonSize *= scaledRatio;

			selectedPictureView = this;
			thumbnail = new RelativeLayout(context);
			addView(thumbnail);

			deleteButton = new TextView(context);
			deleteButton.setTextSize(30);
			deleteButton.setText("─");
			deleteButton.setTextColor(0xffffffff);
			deleteButton.setBackgroundColor(0xff000000);
			deleteButton.setGravity(android.view.Gravity.CENTER);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(buttonSize, buttonSize);
			lp.gravity = Gravity.RIGHT;

			addView(deleteButton, lp);
			deleteButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The index is read before removal so the following views can be shifted from
					// that slot.
					int removeItemIndex = selectedPictureViewList.indexOf(selectedPictureView);

					// Preloaded entries are removed from the sorted selection by matching path;
					// grid-selected ones are deselected through the adapter by position.
					if (indexInGallery == -1) {

						for (int i = 0; i < adapter.getSortSelected().size(); i++) {
							if (adapter.getSortSelected().get(i).sdcardPath.equals(filePath)) {
								adapter.getSortSelected().remove(i);
								break;
							}
						}

					} else {
						adapter.changeSelection(indexInGallery);
					}

					selectedPictureChoiceLayout.removeView(selectedPictureView);
					selectedPictureViewList.remove(selectedPictureView);
					selectedPictureView.release();

					for (int i = removeItemIndex; i < selectedPictureViewList.size(); i++) {
						GridLayout.LayoutParams lp = (GridLayout.LayoutParams) selectedPictureViewList.get(i).getLayoutParams();
						lp.columnSpec = GridLayout.spec(i);

						if (i == 0) {
							lp.leftMargin = 0;
						} else {
							lp.leftMargin = selectedPictureChoiceItemGap;
						}

						selectedPictureViewList.get(i).requestLayout();
					}

					if ((selectedPictureViewList.size() > 0) && (removeItemIndex <= selectedPictureViewList.size() - 1)) {
						selectedPictureViewList.get(removeItemIndex).setOrderButtonVisible();
					}

					if (removeItemIndex > 0) {
						selectedPictureViewList.get(removeItemIndex - 1).setOrderButtonVisible();
					}
				}
			});

			sortDecreasedButton = new TextView(context);
			sortDecreasedButton.setTextSize(30);
			sortDecreasedButton.setText("←");
			sortDecreasedButton.setTextColor(0xffffffff);
			sortDecreasedButton.setBackgroundColor(0xff000000);
			sortDecreasedButton.setGravity(android.view.Gravity.CENTER);
			sortDecreasedButton.setVisibility(View.GONE);
			lp = new FrameLayout.LayoutParams(buttonSize, buttonSize);
			lp.gravity = Gravity.BOTTOM;
			// With width 240 and ratio 1.5, the 60 px left arrow starts at 120 - 15 - 60 = 45 and
			// the right arrow at 15 + 120 = 135. This leaves a 30 px gap centred on the thumbnail.
			lp.leftMargin = selectedPictureChoiceItemWidth / 2 - (int) (10 * scaledRatio) - buttonSize;
			addView(sortDecreasedButton, lp);

			sortDecreasedButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The arrow is shown only when the view is not first, so currentIndex - 1 is a
					// valid index. The left neighbour takes this view's column and this view takes
					// the neighbour's; left margins swap only when column 0 is involved.
					int currentIndex = selectedPictureViewList.indexOf(selectedPictureView);

					GridLayout.LayoutParams lp = (GridLayout.LayoutParams) selectedPictureViewList.get(currentIndex - 1).getLayoutParams();
					lp.columnSpec = GridLayout.spec(currentIndex);
					if (currentIndex == 1) {
						lp.leftMargin = selectedPictureChoiceItemGap;
					}

					lp = (GridLayout.LayoutParams) selectedPictureView.getLayoutParams();
					lp.columnSpec = GridLayout.spec(currentIndex - 1);
					if (currentIndex == 1) {
						lp.leftMargin = 0;
					}

					selectedPictureViewList.remove(selectedPictureView);
					selectedPictureViewList.add(currentIndex - 1, selectedPictureView);
					selectedPictureView.setOrderButtonVisible();
					selectedPictureViewList.get(currentIndex).setOrderButtonVisible();
					selectedPictureView.requestLayout();
					selectedPictureViewList.get(currentIndex).requestLayout();
					// Applies the same swap to the adapter's sorted selection, so the OK result
					// matches the strip.
					adapter.changeSort(currentIndex, currentIndex - 1);
				}
			});

			sortIncreasedButton = new TextView(context);
			sortIncreasedButton.setTextSize(30);
			sortIncreasedButton.setText("→");
			sortIncreasedButton.setTextColor(0xffffffff);
			sortIncreasedButton.setBackgroundColor(0xff000000);
			sortIncreasedButton.setGravity(android.view.Gravity.CENTER);
			sortIncreasedButton.setVisibility(View.GONE);
			lp = new FrameLayout.LayoutParams(buttonSize, buttonSize);
			lp.gravity = Gravity.BOTTOM;
			lp.leftMargin = (int) (10 * scaledRatio) + selectedPictureChoiceItemWidth / 2;
			addView(sortIncreasedButton, lp);

			sortIncreasedButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The arrow is shown only when the view is not last, so currentIndex + 1 is a
					// valid index. This view and its right neighbour swap columns, and the margins
					// swap when column 0 is involved.
					int currentIndex = selectedPictureViewList.indexOf(selectedPictureView);

					GridLayout.LayoutParams lp = (GridLayout.LayoutParams) selectedPictureViewList.get(currentIndex + 1).getLayoutParams();
					lp.columnSpec = GridLayout.spec(currentIndex);
					if (currentIndex == 0) {
						lp.leftMargin = 0;
					}

					lp = (GridLayout.LayoutParams) selectedPictureView.getLayoutParams();
					lp.columnSpec = GridLayout.spec(currentIndex + 1);
					if (currentIndex == 0) {
						lp.leftMargin = selectedPictureChoiceItemGap;
					}

					selectedPictureViewList.remove(selectedPictureView);
					selectedPictureViewList.add(currentIndex + 1, selectedPictureView);
					selectedPictureView.setOrderButtonVisible();
					selectedPictureViewList.get(currentIndex).setOrderButtonVisible();
					selectedPictureView.requestLayout();
					selectedPictureViewList.get(currentIndex).requestLayout();
					adapter.changeSort(currentIndex, currentIndex + 1);
				}
			});

			watingCircle = new ProgressBar(context);
			watingCircle = new ProgressBar(context, null,android.R.attr.progressBarStyleInverse);
			watingCircle.setVisibility(View.GONE);
			addView(watingCircle);
		}

		/**
		 * Decodes and scales the file on a new thread and shows the spinner until the UI-thread
		 * callback sets the bitmap as the thumbnail background, sized to the bitmap and centred.
		 */
		private void loadImage(final String filePath) {
			watingCircle.setVisibility(View.VISIBLE);
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					final Bitmap bitmap = BitmapOperation.zoomBitmap(BitmapOperation.getBitMap(filePath), selectedPictureChoiceItemWidth, selectedPictureChoiceItemHeight);
					customGalleryActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// release sets thumbnail to null, so a decode that finishes after the
							// view was released is dropped.
							if (thumbnail == null) {
								return;
							}
							thumbnail.setBackground(new BitmapDrawable(null, bitmap));
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
							lp.gravity = Gravity.CENTER;
							thumbnail.setLayoutParams(lp);
							watingCircle.setVisibility(View.GONE);
						}
					});
				}
			});
			thread.start();
		}

		/**
		 * Shows the right arrow unless this is the last view and the left arrow unless it is the
		 * first. Because it reads the current list, callers run it again after each change,
		 * including on the affected neighbours.
		 */
		public void setOrderButtonVisible() {
			int index = selectedPictureViewList.indexOf(this);

			if (index < selectedPictureViewList.size() - 1) {
				sortIncreasedButton.setVisibility(View.VISIBLE);
			} else {
				sortIncreasedButton.setVisibility(View.GONE);
			}

			if (index > 0) {
				sortDecreasedButton.setVisibility(View.VISIBLE);
			} else {
				sortDecreasedButton.setVisibility(View.GONE);
			}
		}

		/**
		 * Recycles the thumbnail bitmap and drops the child references. Callers remove the view
		 * from the layout and the list first, because the bitmap cannot be drawn after this.
		 */
		private void release() {
			deleteButton = null;
			sortIncreasedButton = null;
			sortDecreasedButton = null;
			selectedPictureView = null;
			if (thumbnail.getBackground() != null) {
				((BitmapDrawable) thumbnail.getBackground()).getBitmap().recycle();
			}
			thumbnail = null;
			removeAllViews();
		}
	}
}
