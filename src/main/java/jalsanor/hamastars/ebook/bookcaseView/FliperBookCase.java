/*
 * An activity that shows the books of one category, as rows of shelves or as a detail list, under
 * a top bar, a news ticker and a search bar. onCreate reads the settings and picks the category,
 * making its folder, then builds the layout from top to bottom. setCategoryView rebuilds the
 * search bar and calls initialBook, which matches booklist.dat against the folders on disk before
 * showBooks draws the books. Several fields are static and read by other bookcase classes
 * (bookList, bookCache, ImgObjDic, loader), and each onCreate replaces them. One file chooser
 * serves three uses, which onActivityResult tells apart by Config.SelectPicture, Config.BookEdit
 * and whether NewBook's window is visible.
 */
package jalsanor.hamastars.ebook.bookcaseView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.BookCache;
import jalsanor.hamastars.ebook.EventFunction.BookEventFunction;
import jalsanor.hamastars.ebook.GroupQuestion.LoginHandle;
import jalsanor.hamastars.ebook.Loader.BookListXml;
import jalsanor.hamastars.ebook.Loader.CommonThread;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Loader.Loader;
import jalsanor.hamastars.ebook.Loader.Unzipper;
import jalsanor.hamastars.ebook.Web.DownloadQueue;
import jalsanor.hamastars.ebook.Web.DownloadingBook;
import jalsanor.hamastars.ebook.Window.CustomWindow;
import jalsanor.hamastars.ebook.database.SellingCategoryData;
import jalsanor.hamastars.ebook.database.SellingDataOperator;
import jalsanor.hamastars.ebook.socket.EBookBroadcastReceiver;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.ImportingBookOperation;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.ToastMsg;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.LoginView;

/**
 * "My bookcase": the shelves (or the detail list) of the books of the selected category, with
 * the top bar, search, news ticker, settings, login and downloads.
 * The books are the folders of the category's folder under the library root; booklist.dat
 * (bookList) keeps their order and details, and gains a folder put in place by hand.
 */
public class FliperBookCase extends Activity {

	/**
	 * Height given to the top bar in buildTopBar.
	 */
	public static int logoBarHeight;
	public static int logoWidth;
	public static int buttonWidth;
	public static float buttonTextSize;
	public static BookCache bookCache;
	public static BookListXml bookList;
	public static HashMap<String, ImageView> bookState;
	/**
	 * Emptied on every showBooks, so it only ever holds the entries of the books drawn last.
	 */
	public static HashMap<String, ImgObjPackage> ImgObjDic;
	public static Loader loader;
	public static boolean IsGoEzB_BookCase;
	public static Bundle offsetDownloadingBundle;

	/**
	 * 1 shows shelves and any other value shows the detail list; the starting value comes from the
	 * saved setting in onCreate.
	 */
	public int categoryState;
	/**
	 * The empty string matches every book, since every string contains it.
	 */
	public String currentSearchKeyword = "";

	private static final int CHOOSE_FILE = 1;

	private int screenWidth, screenHeight;
	/**
	 * DPI scale from CheckDeviceLayout, multiplied into pixel sizes such as the logo width, the
	 * ticker height and NewBook's window frame.
	 */
	private float ratio;
	private SellingCategoryData category;
	private RelativeLayout baseLayout;
	private LinearLayout contentLayout;
	private RelativeLayout topBarLayout;
	private MarqueeLayer marqueeLayer;
	private SearchBar searchBar;
	private ScrollView scrollView;
	private RelativeLayout shelfLayout;
	/**
	 * One entry per shelf row, rebuilt by showShelves; changeBackgroundType restyles the rows it
	 * holds.
	 */
	private ArrayList<BookCaseLayer> layers = new ArrayList<BookCaseLayer>();
	private SettingView settingView;
	private LoginView loginView;
	private CustomWindow newBookWindow;
	private NewBook newBook;
	private NewBookV2 newBookV2;
	/**
	 * Non-null only between an onResume with screen sync on and the next onPause.
	 */
	private EBookBroadcastReceiver syncReceiver;

	public static Bitmap LoadGraph(String path, int width, int height) {
		return BookCache.LoadGraph(path, width, height);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With reset global values the app is restarted instead of built, and the return skips the
		// rest of onCreate.
		if (GlobalSetting.valueHasBeenReseted) {
			Utility.restartApp(this);
			return;
		}
		// requestWindowFeature has to come before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		int[] size = Utility.getScreenSize(this);
		screenWidth = size[0];
		screenHeight = size[1];
		ratio = CheckDeviceLayout.scaledRatioByDpi();
		logoWidth = (int) (LoadAssetsImage.loadBitmap("library_logo.png").getWidth() * ratio);

		new CommonThread(this);
		loader = new Loader(this);
		bookCache = new BookCache();
		bookState = new HashMap<String, ImageView>();
		ImgObjDic = new HashMap<String, ImgObjPackage>();
		// The setup file is read before any view is built, because categoryState and the page-turn
		// flags taken from it decide what gets built.
		SettingView.setup = new SetupFile();
		SettingView.setupData = SettingView.setup.readFile();
		categoryState = Config.BookCaseCategoryState = SettingView.setupData.BookCaseCategoryState;
		Config.showPageTurnEffect = SettingView.setupData.bookFlipperEffectDefaultEnable;
		// Smooth page turning is on exactly when the flip effect is off.
		Config.PageTurnEffectSmooth = !Config.showPageTurnEffect;
		// The category has to be set before setCategoryView, because initialBook builds its paths
		// from category.
		selectCategory();

		baseLayout = new RelativeLayout(this);
		setContentView(baseLayout);
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		baseLayout.addView(contentLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// settingView is made before buildTopBar, which hands settingView.Setup to the settings
		// button.
		settingView = new SettingView(this);
		settingView.setParentLayout(baseLayout);
		settingView.setScreenSize(screenWidth, screenHeight);
		settingView.paseFliperBookCase(this);
		buildTopBar();
		marqueeLayer = new MarqueeLayer(this);
		marqueeLayer.initial(screenWidth, (int) (60 * ratio), ratio);
		contentLayout.addView(marqueeLayer);
		shelfLayout = new RelativeLayout(this);
		// The shelves sit in a ScrollView so rows past the screen can be scrolled; setCategoryView
		// adds the scroll view to contentLayout.
		scrollView = new ScrollView(this);
		scrollView.addView(shelfLayout);
		setCategoryView();
		// Runs after setCategoryView so that the shelf rows already exist when the style is
		// applied to them.
		changeBackgroundType();

		// A missing extra counts as true, so the alert shows on an offline start unless the caller
		// passes false.
		if (getIntent().getBooleanExtra("isShowNetworkAlertEnabled", true) && !Utility.isConnectingToNetwork(this)) {
			new AlertDialog.Builder(this).setMessage(Config.StringsDic.get("networkFail"))
			.setPositiveButton(Config.StringsDic.get("okMsg"), null).show();
		}
	}

	/** While the bookcase is shown under a screen sync, the book that the leader opens is opened. */
	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume, so code that reads GlobalSetting.currentActivity reaches the
		// activity on screen.
		GlobalSetting.currentActivity = this;
		if (Config.screenSynchronousEnable) {
			// A new receiver is registered on each resume and unregistered and dropped in onPause,
			// so registrations always come in pairs.
			syncReceiver = new EBookBroadcastReceiver(this);
			registerReceiver(syncReceiver, new IntentFilter(Config.PackageName + "MAIN_RECEIVER"));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (syncReceiver != null) {
			unregisterReceiver(syncReceiver);
			syncReceiver = null;
		}
	}

	/**
	 * The category whose books are shown (and where downloads go): the one last chosen, else the
	 * default category (made on the first start).
	 */
	public static SellingCategoryData currentCategory() {
		// Tries the last chosen ID first, then the default folder name, and only then inserts a
		// new default category.
		SellingCategoryData category = SellingDataOperator.Category.getCategoryByCategoryID(GlobalSetting.dataOpenHelper,
				GlobalSetting.latestSelectedBookCaseCategoryID);
		if (category == null) {
			category = SellingDataOperator.Category.getCategoryByCategoryFolderName(GlobalSetting.dataOpenHelper,
					Config.defaultBookFolderName);
			if (category == null) {
				category = new SellingCategoryData(1, Config.defaultBookCategoryName, "", "", Config.defaultBookCaseCategoryType, 0,
						"N", "", Config.depCode, "", -1, -1, Config.defaultBookFolderName, "Y", "Y", GlobalSetting.Account);
				SellingDataOperator.Category.insertEBookCate(GlobalSetting.dataOpenHelper, category);
			}
			// The stored ID is updated, so the next call finds the category by ID.
			GlobalSetting.latestSelectedBookCaseCategoryID = category.getCategoryID();
		}
		return category;
	}

	/** The current category (made, with its folder, on the first start). */
	private void selectCategory() {
		category = currentCategory();
		GlobalSetting.latestSelectedBookCaseCategoryType = category.getCateType();
		Config.TargetBookcase = category.getFoldName();
		// mkdirs leaves an existing folder alone, and makes sure listFiles in initialBook gets a
		// directory to read.
		categoryFolder().mkdirs();
	}

	private File categoryFolder() {
		// The path is SDCardRoot/ModifyRootDirectoryPath/<category folder name>.
		return new File(Config.SDCardRoot + File.separator + Config.ModifyRootDirectoryPath, category.getFoldName());
	}

	/**
	 * The title of the bookcase on the bar, between back and categories at its left and add, import
	 * and settings at its right (shortened where it doesn't fit).
	 */
	private void buildTopBar() {
		topBarLayout = new RelativeLayout(this);
		contentLayout.addView(topBarLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, logoBarHeight));
		// The side groups are made first because the title's RIGHT_OF and LEFT_OF rules need their
		// ids.
		LinearLayout left = barSide(RelativeLayout.ALIGN_PARENT_LEFT);
		LinearLayout right = barSide(RelativeLayout.ALIGN_PARENT_RIGHT);
		TextView title = new TextView(this);
		title.setText(GlobalSetting.bookCaseTitleName);
		title.setTextSize(23);
		title.setTextColor(Config.bookcaseTitleTextColor);
		title.setGravity(Gravity.CENTER);
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		titleParams.addRule(RelativeLayout.RIGHT_OF, left.getId());
		titleParams.addRule(RelativeLayout.LEFT_OF, right.getId());
		// Index 0 draws the title first, underneath the button groups at either side.
		topBarLayout.addView(title, 0, titleParams);
		Utility.createBarButton(this, topBarLayout, Utility.getString("back", "返回"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, left);
		Utility.createBarButton(this, topBarLayout, Utility.getString("categoryMsg", "分類"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bookcase closes once the category screen starts.
				startActivity(new Intent(FliperBookCase.this, BookCategoryMain.class));
				finish();
			}
		}, left);
		Utility.createBarButton(this, topBarLayout, Utility.getString("add", "新增"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SelectPicture false makes the chosen file count as the book's file. A fresh
				// BookXmlData is not in the list, so editBook sets BookEdit to 0, which
				// onActivityResult reads.
				Config.SelectPicture = false;
				editBook(new BookCache.BookXmlData());
				chooseFile.onClick(v);
			}
		}, right);
		Utility.createBarButton(this, topBarLayout, Utility.getString("importMsg", "匯入"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If NewBook's window is still open for adding, the chosen file becomes the new
				// book's folder instead of an import.
				Config.SelectPicture = false;
				chooseFile.onClick(v);
			}
		}, right);
		Utility.createBarButton(this, topBarLayout, Utility.getString("settingMsg", "設定"), settingView.Setup, right);
	}

	private LinearLayout barSide(int rule) {
		LinearLayout side = new LinearLayout(this);
		// generateViewId gives an id unique in the app, which the title's relative rules refer to.
		side.setId(View.generateViewId());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(rule);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		topBarLayout.addView(side, params);
		return side;
	}

	/** Rebuilds the search bar and the books for categoryState: 1 shelves, 0 the detail list. */
	public void setCategoryView() {
		// scrollView is reused; it is only detached here so it can be added again below the new
		// search bar.
		contentLayout.removeView(searchBar);
		contentLayout.removeView(scrollView);
		searchBar = new SearchBar(this, this, 0,
				categoryState == 1 ? SearchBar.BackgroundType.BOOK_CASE : SearchBar.BackgroundType.DETAIL_VIEW, false);
		searchBar.setParentBookCase(this);
		searchBar.setKeyword(currentSearchKeyword);
		searchBar.detectingClearButtonVisibility();
		contentLayout.addView(searchBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				searchBar.getContainerLayoutHeight()));
		// Height 0 with weight 1 lets the scroll view take all the height left under the bar, the
		// ticker and the search bar.
		contentLayout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		initialBook();
	}

	/**
	 * Reads the category's book list again: books whose folder is gone leave it, folders put in
	 * place (by hand, an import or a download) join it, named after their folder. Then shows them.
	 */
	public void initialBook() {
		File folder = categoryFolder();
		bookList = new BookListXml(folder + File.separator + "booklist.dat");
		bookList.DecodeAllBook();
		// Walking from the last position down means a removal can only shift positions that were
		// already checked.
		for (int i = bookList.size() - 1; i >= 0; i--) {
			String path = bookList.getBookByPos(i).FilePath;
			if (!new File(path).exists()) {
				bookList.RemoveBookByFilePath(path);
			}
		}
		// Only subfolders count as books, so plain files such as booklist.dat are left out.
		File[] books = folder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isDirectory();
			}
		});
		// Sorting by path appends new folders in name order.
		Arrays.sort(books);
		for (File book : books) {
			// Membership is keyed by folder path, so a folder already listed keeps its stored
			// details.
			if (!bookList.isInBookCase(book.getPath())) {
				BookCache.BookXmlData data = new BookCache.BookXmlData();
				data.FilePath = book.getPath();
				data.BookName = book.getName();
				data.ParentBookCase = category.getName();
				bookList.AppendBook(data);
			}
		}
		showBooks();
	}

	public void reFreshAllBook() {
		bookCache.Clear();
		initialBook();
	}

	/** Shows only the books whose name or author holds the keyword (case ignored). */
	public void buildSearchedBook(String keyword) {
		// The keyword is kept so that setCategoryView puts it back into the rebuilt search bar.
		currentSearchKeyword = keyword;
		showBooks();
	}

	public void removeSearchedBook() {
		currentSearchKeyword = "";
		showBooks();
	}

	/** The list's books and then the category's books still in the download queue, that match the search. */
	private void showBooks() {
		// Both sides are lowercased, so "moon" matches a book named "The MOON Book".
		String keyword = currentSearchKeyword.toLowerCase();
		List<BookCache.BookXmlData> books = new ArrayList<BookCache.BookXmlData>();
		for (int i = 0; i < bookList.size(); i++) {
			BookCache.BookXmlData book = bookList.getBookByPos(i);
			if (book.BookName.toLowerCase().contains(keyword) || book.Author.toLowerCase().contains(keyword)) {
				books.add(book);
			}
		}
		// Queued books take positions after the list's size. With 5 listed books the first queued
		// one gets 5, then 6, so showShelves can tell covers apart by Position.
		int position = bookList.size();
		// The loop runs over a copy of the download queue.
		for (DownloadingBook queued : new ArrayList<DownloadingBook>(DownloadQueue.downloadURLQueue)) {
			File folder = new File(categoryFolder(), queued.getBookFileName());
			// queued(...) == queued keeps only the first queue entry for a folder of this
			// category, so a repeated entry or one for another category adds no extra book.
			if (queued(folder.getPath()) == queued && !bookList.isInBookCase(folder.getPath())
					&& queued.getBookFileName().toLowerCase().contains(keyword)) {
				BookCache.BookXmlData book = new BookCache.BookXmlData();
				book.FilePath = folder.getPath();
				book.BookName = queued.getBookFileName();
				book.Position = position++;
				book.isDownloading = true;
				books.add(book);
			}
		}
		// All views and the cover map are cleared first, so each call replaces the previous
		// drawing.
		shelfLayout.removeAllViews();
		layers.clear();
		ImgObjDic.clear();
		if (categoryState == 1) {
			showShelves(books);
		} else {
			showDetails(books);
		}
	}

	/** Rows of shelves (as many as the books need, at least a screenful), each book's cover in its slot. */
	private void showShelves(List<BookCache.BookXmlData> books) {
		// Slots per row are screen width over book width plus gap, at least 1. For example 1080 /
		// (200 + 40) gives 4 slots.
		int max = Math.max(1, screenWidth / (bookCache.bookWidth + bookCache.imageGap));
		// A row is 4/3 of a book's height; a 300-pixel book gives 400-pixel rows.
		int rowHeight = bookCache.bookHeight * 4 / 3;
		// The row count is the rounded-up books per row, but at least a screenful. With 9 books
		// and 4 slots that is 3 rows, but 1920 / 400 = 4 rows on a 1920-pixel screen, so one row
		// stays empty.
		int rows = Math.max((books.size() + max - 1) / max, screenHeight / rowHeight);
		for (int i = 0; i < rows; i++) {
			BookCaseLayer layer = new BookCaseLayer(this);
			layer.setParentFliperBookCase(this);
			layer.initial(screenWidth, rowHeight, max, ratio);
			layer.setPosition(0, i * rowHeight);
			shelfLayout.addView(layer);
			layers.add(layer);
		}
		for (int i = 0; i < books.size(); i++) {
			// Book i goes to row i / max, slot i % max; with 4 slots book 5 lands in row 1, slot
			// 1.
			BookCaseLayer layer = layers.get(i / max);
			BookCache.BookXmlData book = books.get(i);
			DownloadingBook queued = queued(book.FilePath);
			// a book in the download queue gets its progress bar and, for an offset download, its pause button
			layer.createLink(book, i % max, IsGoEzB_BookCase, true, queued == null ? null : queued.getDownloadThread(),
					queued != null, null);
			// findViewById relies on the cover carrying book.Position as its id.
			View cover = layer.findViewById(book.Position);
			// Books still downloading get no long-press menu, so they can't be edited or deleted
			// mid-download.
			if (queued == null) {
				cover.setOnLongClickListener(bookMenu);
			}
			if (Config.clickHighlight && !IsGoEzB_BookCase) {
				cover.setOnTouchListener(layer.TouchLight);
			}
		}
	}

	/** The download queue's entry for the book in this folder of the category, or null. */
	private DownloadingBook queued(String bookFolder) {
		for (DownloadingBook queued : new ArrayList<DownloadingBook>(DownloadQueue.downloadURLQueue)) {
			// Both the category folder name and the full path have to match, so a book of the same
			// name in another category is not taken.
			if (queued.getCategoryFolderName().equals(category.getFoldName())
					&& new File(categoryFolder(), queued.getBookFileName()).getPath().equals(bookFolder)) {
				return queued;
			}
		}
		return null;
	}

	/** One row per book: its cover, name, author and outline on the detail background. */
	private void showDetails(List<BookCache.BookXmlData> books) {
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		shelfLayout.addView(list, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		int gap = bookCache.imageGap / 2;
		for (BookCache.BookXmlData book : books) {
			LinearLayout row = new LinearLayout(this);
			row.setPadding(gap, gap, gap, gap);
			row.setBackground(new BitmapDrawable(getResources(), LoadAssetsImage.loadBitmap("bookcasedetailbg.png")));
			// The tag carries the book to openBook and bookMenu.
			row.setTag(book);
			row.setOnClickListener(openBook);
			// Rows of books still downloading get no long-press menu.
			if (!book.isDownloading) {
				row.setOnLongClickListener(bookMenu);
			}
			ImageView cover = new ImageView(this);
			cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The cover is drawn at half the shelf cover size.
			row.addView(cover, new LinearLayout.LayoutParams(bookCache.bookWidth / 2, bookCache.bookHeight / 2));
			LinearLayout texts = new LinearLayout(this);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(gap * 2, 0, 0, 0);
			row.addView(texts);
			// Empty texts are hidden; the name is always the first child, which is made bold
			// below.
			for (String text : new String[] { book.BookName, book.Author, book.Outline }) {
				TextView view = new TextView(this);
				view.setText(text);
				view.setTextColor(Color.BLACK);
				view.setMaxLines(2);
				view.setEllipsize(TextUtils.TruncateAt.END);
				view.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
				texts.addView(view);
			}
			((TextView) texts.getChildAt(0)).setTypeface(null, Typeface.BOLD);
			((TextView) texts.getChildAt(0)).setTextSize(18);
			list.addView(row);
			// The cover image is not set here: message 2, carrying the cover view and its book,
			// goes to CommonThread.ChildHandler to be handled there.
			CommonThread.ChildHandler.sendMessage(CommonThread.ChildHandler.obtainMessage(2, new ImgObjPackage(cover, book)));
		}
	}

	/**
	 * Stores the chosen background style also in the preference that the shelves and the category
	 * screen read (bookCaseBackgroundStyle), then puts it on the bar, the shelves and the ticker.
	 */
	public void changeBackgroundType() {
		int style = SettingView.setupData.bookCaseBackgroundStyle;
		// commit writes the preference at once, so a screen that reads it next already sees the
		// new style.
		getSharedPreferences(Config.sharedPreferenceName, MODE_PRIVATE).edit().putInt("bookCaseBackgroundStyle", style).commit();
		// Style 2, for example, loads bookcaseBg/type2/bar.jpg.
		topBarLayout.setBackground(new BitmapDrawable(getResources(),
				LoadAssetsImage.loadBitmap("bookcaseBg" + File.separator + "type" + style + File.separator + "bar.jpg")));
		for (BookCaseLayer layer : layers) {
			layer.changeBackgroundType();
		}
		marqueeLayer.changeBackgroundType();
	}

	private View.OnClickListener openBook = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			OpenBookOperation.getSelf().startBook(FliperBookCase.this, (BookCache.BookXmlData) v.getTag());
		}
	};

	/** A book's menu (long press): edit its details (NewBook), its information (NewBookV2), delete it. */
	private View.OnLongClickListener bookMenu = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// The long-pressed view's tag has to hold the book.
			final BookCache.BookXmlData book = (BookCache.BookXmlData) v.getTag();
			String[] items = { Utility.getString("edit", "編輯"), Utility.getString("bookInformation", "書籍資料"),
					Utility.getString("deleteMsg", "刪除") };
			new AlertDialog.Builder(FliperBookCase.this).setTitle(book.BookName).setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the index in items: 0 edit, 1 information, 2 delete.
					if (which == 0) {
						editBook(book);
					} else if (which == 1) {
						showBookInformation(book);
					} else {
						// The book's files are deleted and its entry removed, then the list is
						// read again from disk.
						BookEventFunction.deleteBook(book.FilePath);
						bookList.RemoveBookByFilePath(book.FilePath);
						reFreshAllBook();
					}
				}
			}).show();
			return true;
		}
	};

	/**
	 * NewBook, in a window over the bookcase that its close button hides, edits a book of the list or
	 * adds another; its Save writes the book list and rebuilds the shelf.
	 */
	private void editBook(BookCache.BookXmlData book) {
		// The window is built once and reused. On a 1080x1920 screen with ratio 1 it is 972x1536
		// with a 16-pixel frame, and NewBook gets 940x1472 at (16, 48); the top frame is three
		// times deeper, leaving room for the title.
		if (newBookWindow == null) {
			int width = screenWidth * 9 / 10, height = screenHeight * 8 / 10, frame = (int) (16 * ratio);
			newBookWindow = new CustomWindow(this);
			newBookWindow.setWindowSize(width, height);
			newBookWindow.setPand(frame, frame * 3, frame, frame);
			newBookWindow.setLeftTopBackGround(LoadAssetsImage.loadBitmap("popWindow/pop01.png"));
			newBookWindow.setTopBackGround(LoadAssetsImage.loadBitmap("popWindow/pop02.png"));
			newBookWindow.setRightTopBackGround(LoadAssetsImage.loadBitmap("popWindow/pop03.png"));
			newBookWindow.setLeftBackGround(LoadAssetsImage.loadBitmap("popWindow/pop04.png"));
			newBookWindow.setCenterBackGround(LoadAssetsImage.loadBitmap("popWindow/pop05.png"));
			newBookWindow.setRightBackGround(LoadAssetsImage.loadBitmap("popWindow/pop06.png"));
			newBookWindow.setLeftBottomBackGround(LoadAssetsImage.loadBitmap("popWindow/pop07.png"));
			newBookWindow.setBottomBackGround(LoadAssetsImage.loadBitmap("popWindow/pop08.png"));
			newBookWindow.setRightBottomBackGround(LoadAssetsImage.loadBitmap("popWindow/pop09.png"));
			newBookWindow.setCloseButton();
			newBook = new NewBook(this, chooseFile);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width - frame * 2, height - frame * 4);
			params.leftMargin = frame;
			params.topMargin = frame * 3;
			newBookWindow.addView(newBook, params);
			newBook.reSize(params.width, params.height);
			newBookWindow.param.addRule(RelativeLayout.CENTER_IN_PARENT);
			baseLayout.addView(newBookWindow);
		}
		// 1 means editing a listed book and 0 means adding; NewBook and onActivityResult read this
		// flag.
		Config.BookEdit = bookList.isInBookCase(book.FilePath) ? 1 : 0;
		newBookWindow.setTitle(Config.BookEdit == 1 ? Utility.getString("edit", "編輯") : Utility.getString("add", "新增"), 20f);
		// CurrentBookPosition is one more than the book's Position; when adding, it comes from the
		// fresh BookXmlData's Position.
		Config.CurrentBookPosition = book.Position + 1;
		// Clearing first keeps the previous book's fields from showing through.
		newBook.clearData();
		newBook.setNewBook(book);
		// A picture is set only when an icon path exists and differs from the book folder.
		if (book.ImageIconPath.length() > 0 && !book.ImageIconPath.equals(book.FilePath)) {
			newBook.setPicture(book.ImageIconPath);
		}
		newBookWindow.setVisibility(View.VISIBLE);
		newBookWindow.bringToFront();
	}

	/** NewBookV2 edits the book's name, author, outline and introduction (through GlobalSetting.newBook*). */
	private void showBookInformation(final BookCache.BookXmlData book) {
		// NewBookV2 is created and attached once, then reused.
		if (newBookV2 == null) {
			newBookV2 = new NewBookV2(this);
			baseLayout.addView(newBookV2);
		}
		GlobalSetting.newBookName = book.BookName;
		GlobalSetting.newBookAuthor = book.Author;
		GlobalSetting.newBookPurpose = book.Outline;
		GlobalSetting.newBookIntroduction = book.Introduction;
		// The listener is replaced on each call, so OK writes back to the book opened last.
		newBookV2.setOKListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// callEditDone runs before the texts are read back from GlobalSetting into the
				// book.
				newBookV2.callEditDone();
				book.BookName = GlobalSetting.newBookName;
				book.Author = GlobalSetting.newBookAuthor;
				book.Outline = GlobalSetting.newBookPurpose;
				book.Introduction = GlobalSetting.newBookIntroduction;
				bookList.RefreshBookData(book);
				newBookV2.hide();
				initialBook();
			}
		});
		newBookV2.show();
		newBookV2.bringToFront();
	}

	/** Lets the user pick a file: a picture for NewBook (Config.SelectPicture), a book to add, or an archive to import. */
	private View.OnClickListener chooseFile = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), CHOOSE_FILE);
		}
	};

	/**
	 * The chosen file: NewBook's picture; while NewBook adds a book, the book folder that holds the
	 * file; or an archive imported through the Unzipper into the folder of the category on screen
	 * (Config.RootDirectoryPath), after which the bookcase opens again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and other requests are ignored.
		if (requestCode != CHOOSE_FILE || resultCode != RESULT_OK) {
			return;
		}
		String path = FileOperation.getRealPathFromURI(this, data.getData());
		if (Config.SelectPicture) {
			// The flag is reset so the next pick is not taken as a picture.
			Config.SelectPicture = false;
			newBook.setPicture(path);
		} else if (path != null && Config.BookEdit == 0 && newBookWindow != null && newBookWindow.getVisibility() == View.VISIBLE) {
			// When adding, the folder that holds the chosen file becomes the new book's path.
			newBook.setPath(new File(path).getParent());
		} else if (path != null && ImportingBookOperation.checkPermission(ImportingBookOperation.getExtension(path))
				.equals(GlobalSetting.EBookFileExtensionType.supportedEBook)) {
			// Points RootDirectoryPath at this category's folder so the Unzipper imports into it.
			Config.RootDirectoryPath = Config.ModifyRootDirectoryPath + File.separator + category.getFoldName();
			Unzipper unzipper = new Unzipper(this);
			unzipper.setImport();
			unzipper.setPath(path);
			unzipper.unZipFile();
		} else {
			new ToastMsg(this, Utility.getString("fileNotSupported", "不支援此檔案"));
		}
	}

	/** Shows the login dialog; OK signs in at the library's service (MobileLoginByString). */
	public void loginAtBegin(View view) {
		// The login view is built on first use and kept for later calls.
		if (loginView == null) {
			loginView = new LoginView(this);
			loginView.setParent(baseLayout);
			loginView.setScreenWidthAndHeight(screenWidth, screenHeight);
			loginView.setHandler(loginHandler);
			loginView.build();
		}
		loginView.setVisibility(View.VISIBLE);
		loginView.bringToFront();
	}

	// what 1 is LoginView's OK (its account and password are then in GlobalSetting), 2 its cancel
	private Handler loginHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 (OK) signs in; cancel and any other message are ignored.
			if (msg.what != 1) {
				return;
			}
			// The sign-in check runs on a new thread, and its result is applied back on the UI
			// thread.
			new Thread() {
				@Override
				public void run() {
					final boolean success = LoginHandle.accepts(GlobalSetting.Account, GlobalSetting.PassWord);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GlobalSetting.isLogIn = success;
							new ToastMsg(FliperBookCase.this, success ? Utility.getString("loginsuccess", "登入成功")
									: Utility.getString("loginfail", "登入失敗"));
						}
					});
				}
			}.start();
		}
	};

	public void logout() {
		// Clears the login flag and the stored account and password, so later sign-ins start
		// empty.
		GlobalSetting.isLogIn = false;
		GlobalSetting.Account = "";
		GlobalSetting.PassWord = "";
		new ToastMsg(this, Utility.getString("alreadylogout", "已登出"));
	}

	/**
	 * The views of one book on the shelf (cover, marks, download progress and controls), found by
	 * the book folder path in ImgObjDic.
	 */
	public static class ImgObjPackage {
		public ImageView image;
		public BookCache.BookXmlData book;
		public boolean longClickable;
		public RelativeLayout imageLayout;
		public RelativeLayout markLayout;
		public TextView bookName;
		public ProgressBar progressBar;
		public ProgressBar progressBarInverse;
		public ProgressBar progressBar_detail;
		public ProgressBar progressBarInverse_detail;
		public ImageView stateImg;
		public ImageView stateImg_detail;
		public View.OnClickListener pauseDownloadListener;
		public View.OnClickListener resumeDownloadListener;
		public View.OnClickListener pauseDownloadListener_detail;
		public View.OnClickListener resumeDownloadListener_detail;
		public TextView downloadBtn_detail;
		public String downloadingPath;

		/** The download widgets go to the shelf's fields for viewType "normal", else to the _detail ones. */
		public ImgObjPackage(ImageView image, BookCache.BookXmlData book, ProgressBar progressBar,
				ProgressBar progressBarInverse, String viewType, ImageView stateImg,
				View.OnClickListener pauseDownloadListener, View.OnClickListener resumeDownloadListener) {
			this(image, book);
			// Only the exact, case-sensitive "normal" fills the shelf fields; any other viewType
			// fills the _detail ones.
			if (viewType.equals("normal")) {
				this.progressBar = progressBar;
				this.progressBarInverse = progressBarInverse;
				this.stateImg = stateImg;
				this.pauseDownloadListener = pauseDownloadListener;
				this.resumeDownloadListener = resumeDownloadListener;
			} else {
				this.progressBar_detail = progressBar;
				this.progressBarInverse_detail = progressBarInverse;
				this.stateImg_detail = stateImg;
				this.pauseDownloadListener_detail = pauseDownloadListener;
				this.resumeDownloadListener_detail = resumeDownloadListener;
			}
		}

		/**
		 * Used for the detail list's cover jobs; every download field stays null.
		 */
		public ImgObjPackage(ImageView image, BookCache.BookXmlData book) {
			this.image = image;
			this.book = book;
		}
	}
}
