package jalsanor.hamastars.ebook;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.RuntimeEnvironment;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Loader.ImageCache;
import jalsanor.hamastars.ebook.Loader.IndexXmlPaser;
import jalsanor.hamastars.ebook.Loader.Loader;
import jalsanor.hamastars.ebook.Loader.booksetting.BookSettingController;
import jalsanor.hamastars.ebook.Media.MusicController;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoardContainer.PageFlipperMotherBoardContainer;
import jalsanor.hamastars.ebook.ToolBar.ButtonController;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * Shared by the reader tests (Robolectric): puts the sample book of src/test/resources/book/SampleBook
 * (its index.xml says what it holds) where the app finds a book, and makes it the open book.
 */
public final class SampleBook {

	public static final String NAME = "SampleBook";

	private SampleBook() {
	}

	/**
	 * Sets Config up as LaunchActivity does (defaults, library root under /data/data/<package>),
	 * copies the book afresh into <SDCardRoot>/<package>/Default/SampleBook, index.xml becoming
	 * index.dat as the unzipper names it, makes that folder Config's target directory and returns it.
	 * Change Config switches after this call.
	 */
	public static File install() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String packageName = context.getPackageName();
		Config.setVersion(packageName, context);
		Config.setDirectoryPath(packageName, context);
		Config.SDCardRoot = new File("/data/data/" + packageName);
		File book = new File(Config.SDCardRoot, Config.ModifyRootDirectoryPath + "/" + Config.defaultBookFolderName + "/" + NAME);
		FileOperation.delFolder(book.getPath());
		copy(new File(SampleBook.class.getResource("/book/" + NAME).toURI()), book);
		Config.setTargetDirectoryPath(book.getPath());
		return book;
	}

	/**
	 * Installs the book and reads its pages as Main does (IndexXmlPaser over index.dat, Main.loader,
	 * Main.bookSettingController), and sets Main.controller up for showing them: until «Controller»
	 * is written, a Controller whose constructor (not written yet) is skipped, given what Main.start
	 * hands the pages: the page list, single-page play, recording off, no tool on (a red pen when one
	 * is), the image cache, the button controller, a slide-mode page container
	 * (Config.showPageTurnEffect off, so no page-curl view is needed), the book's affect table,
	 * Main's scroll view and the assets (Config.assetManager). The Controller is a PageLookups,
	 * whose page lookups work meanwhile, and whose music (none) is not played.
	 */
	public static List<GeneralProcedureSlice> open(Context context) throws Exception {
		File book = install();
		Config.showPageTurnEffect = false;
		IndexXmlPaser index = new IndexXmlPaser(context);
		SAXParserFactory.newInstance().newSAXParser().parse(new File(book, "index.dat"), index);
		Main.motherBoardWidth = index.getMotherBoardWidth();
		Main.motherBoardHeight = index.getMotherBoardHeight();
		List<GeneralProcedureSlice> pages = index.getProcedureSliceList();
		Main.loader = new Loader(context);
		Main.bookSettingController = new BookSettingController(context);
		Main.bookSettingController.loadXML(pages.size());
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Object allocator = unsafe.get(null);
		Controller controller = (Controller) allocator.getClass().getMethod("allocateInstance", Class.class).invoke(allocator, PageLookups.class);
		controller.ProcedureSliceList = pages;
		controller.SliceCount = pages.size();
		controller.playMode = GlobalSetting.PlayMode.singlePage;
		controller.recordState = GlobalSetting.RecordState.off;
		controller.currentTouchState = GlobalSetting.CurrentTouchState.none;
		controller.drawColor = GlobalSetting.DrawColor.red;
		controller.imageCache = new ImageCache();
		controller.buttonController = new ButtonController(context);
		controller.motherBoardContainer = new PageFlipperMotherBoardContainer(context);
		controller.affectTable = new AffectTable(index.AffectGroupDictionary);
		controller.additionMusicController = new MusicController() {
			@Override
			public void stopAdditionalMusic() {
			}
		};
		Config.assetManager = context.getAssets();
		Main.controller = controller;
		Main.ScrollView = new TwoDScrollView(context);
		return pages;
	}

	/** Stands in for «Controller»'s page lookups until it is written (then SampleBook builds a real Controller). */
	static final class PageLookups extends Controller {
		private PageLookups() {
			super(null, null);
		}

		@Override
		public GeneralProcedureSlice getIndexProcedureSlice(int index) {
			return ProcedureSliceList.get(index);
		}

		@Override
		public GeneralProcedureSlice currentProcedureSlice() {
			return ProcedureSliceList.get(CurrentSlice);
		}

		/** The sample book plays no music: a playing video or a closing window finds none to pause or stop. */
		@Override
		public void keepAllMusicAndStop() {
		}

		@Override
		public void resumeAllMusic() {
		}
	}

	private static void copy(File from, File to) {
		if (from.isDirectory()) {
			to.mkdirs();
			for (String name : from.list()) {
				copy(new File(from, name), new File(to, name.equals("index.xml") ? "index.dat" : name));
			}
		} else {
			FileOperation.copyFile(from.getPath(), to.getPath());
		}
	}
}
