/*
 * Draws one bookshelf row and fills it with book cover slots. The background is three drawables: a
 * left edge, a body and a right edge, scaled by ratio and painted in dispatchDraw beneath the
 * children. createLink builds one container per book holding the cover, optional download widgets
 * and format marks, and places it with getLayoutParam. That method splits the inner width evenly
 * into max slots. initial must run before createLink, because getLayoutParam reads layoutParams,
 * max, ratio and layerSideWidth. Cover bitmaps are not set here: each cover is packed into an
 * ImgObjPackage and posted to CommonThread.ChildHandler.
 */
package jalsanor.hamastars.ebook.bookcaseView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jalsanor.hamastars.ebook.BookCache;
import jalsanor.hamastars.ebook.EventFunction.BookImageDragEventFuntion;
import jalsanor.hamastars.ebook.Loader.CommonThread;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Web.DownLoader;
import jalsanor.hamastars.ebook.Web.DownloadQueue;
import jalsanor.hamastars.ebook.database.SellingBookData;
import jalsanor.hamastars.ebook.database.SellingDataOperator;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.ImportingBookOperation;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Each child is a RelativeLayout per book whose tag is the book's BookXmlData; the row itself only
 * positions and paints them.
 */
public class BookCaseLayer extends RelativeLayout {

	private Context context;
	private RelativeLayout.LayoutParams layoutParams;
	private Drawable LayerLeft, LayerCenter, LayerRight;
	/**
	 * Source-pixel width of one shelf edge; initial or changeBackgroundType replaces the default
	 * with the width of the loaded edge image, and every bound multiplies it by ratio.
	 */
	private int layerSideWidth = 35;
	/**
	 * Slots per row; getLayoutParam divides by it, so it must be positive before any book is
	 * placed.
	 */
	private int max;
	/**
	 * Scale from asset pixels to screen pixels, applied to edge widths and to the download button
	 * size and offsets.
	 */
	private double ratio;
	/**
	 * Read once when the layer is constructed, so FliperBookCase.bookCache must already exist;
	 * every slot uses this size, swapped for landscape covers.
	 */
	private int linkWidth = FliperBookCase.bookCache.bookWidth;
	private int linkHeight = FliperBookCase.bookCache.bookHeight;
	private int width;
	private int height;
	String DEV = "BookCaseLayer";
	public BookCaseLayer(Context Context) {
		super(Context);
		context = Context;
	}

	/**
	 * Chosen per cover in createLink: width >= height gives HORIZONTAL, so a square cover counts
	 * as horizontal.
	 */
	private enum BookCoverOrientation { HORIZONTAL, VERTICAL };

	/**
	 * Used by the cancel dialog to redraw every book after a queued download is removed; if it is
	 * null the removal is skipped.
	 */
	private FliperBookCase parentFliperBookCase;

	public void setParentFliperBookCase(FliperBookCase parentFliperBookCase) {
		this.parentFliperBookCase = parentFliperBookCase;
	}


	/**
	 * ratio, width and height are stored before changeBackgroundType runs, because that method
	 * sizes its drawables from these fields.
	 */
	public void initial(int Width, int Height, int Max, double ratio) {
		this.ratio = ratio;
		this.max = Max;
		this.width = Width;
		this.height = Height;
		layoutParams = new RelativeLayout.LayoutParams(Width, Height);
		setLayoutParams(layoutParams);
		
		// When the styled background assets are absent, only the edge width comes from
		// myebag_04.png; the bitmap is recycled at once since only its width is needed. The
		// template drawables at indices 3, 4 and 5 are used only in the combined e-bag build.
		if(changeBackgroundType()==false){
		Bitmap tmp = LoadAssetsImage.loadBitmap("myebag_04.png", Bitmap.Config.RGB_565);
		layerSideWidth = tmp.getWidth();
		tmp.recycle();
			if (Config.isEBagCombineEBook) {
				LayerLeft  = getResources().getDrawable(Config.BookCaseTemplateList[3]);   
				LayerLeft  .setBounds(0, 0, (int)(layerSideWidth * ratio), Height);
				LayerCenter= getResources().getDrawable(Config.BookCaseTemplateList[4]);   
				LayerCenter.setBounds((int)(layerSideWidth * ratio), 0, Width -(int)(layerSideWidth * ratio), Height);
				LayerRight = getResources().getDrawable(Config.BookCaseTemplateList[5]);   
				LayerRight .setBounds(Width -(int)(layerSideWidth * ratio), 0, Width, Height);
			}

		}

	}
	/**
	 * Returns false without touching the drawables when the type1 left edge is not among the
	 * assets, so initial can fall back. Otherwise it reads the style number from shared
	 * preferences, defaulting to 1, and loads leftEdge, body and rightEdge from that type's
	 * folder. With style 2 the folder is bookcaseBg/type2/. The left image's width becomes
	 * layerSideWidth, and the center spans what the two scaled edges leave.
	 */
	public boolean changeBackgroundType(){
		try {
			Config.assetManager.open("drawable"+File.separator+"bookcaseBg"+File.separator+"type1"+File.separator+"leftEdge.jpg");
		} catch (IOException e) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences(Config.sharedPreferenceName, context.MODE_PRIVATE);
		int backgroundType=sp.getInt("bookCaseBackgroundStyle", 1);
		String localpath= "bookcaseBg"+File.separator+"type"+Integer.toString(backgroundType)+File.separator;
		
		Bitmap tempLeft=LoadAssetsImage.loadBitmap(localpath+"leftEdge.jpg");
		LayerLeft = new BitmapDrawable(null,tempLeft);
		layerSideWidth = tempLeft.getWidth();
		LayerLeft.setBounds(0, 0, (int)(layerSideWidth * ratio), height);
		
		LayerCenter= new BitmapDrawable(null,LoadAssetsImage.loadBitmap(localpath+"body.jpg"));                                                                 
		LayerCenter.setBounds((int)(layerSideWidth * ratio), 0, width -(int)(layerSideWidth * ratio), height);
		LayerRight = new BitmapDrawable(null,LoadAssetsImage.loadBitmap(localpath+"rightEdge.jpg"));
		LayerRight .setBounds(width -(int)(layerSideWidth * ratio), 0, width, height);
		
		
		// Redraws so dispatchDraw paints the new drawables.
		this.invalidate();
		return true;
	}

	public void setMax(int Max) {
		max = Max;
	}

	/**
	 * Resets the three background bounds for a new size. It relies on initial having created the
	 * drawables. The new layoutParams holds the width that later getLayoutParam calls divide into
	 * slots.
	 */
	public void reSize(int Width, int Height) {    
		layoutParams = new RelativeLayout.LayoutParams(Width, Height);
		LayerLeft.setBounds(0, 0, (int)(layerSideWidth * ratio), Height);
		LayerCenter.setBounds((int)(layerSideWidth * ratio), 0, Width -(int)(layerSideWidth * ratio), Height);
		LayerRight.setBounds(Width -(int)(layerSideWidth * ratio), 0, Width, Height);
	}

	/**
	 * factor is the slot width: the row width minus both scaled edges, divided by max. With width
	 * 800, edge 35, ratio 1 and max 5, factor is (800 - 70) / 5 = 146. A vertical cover 100 wide
	 * then gets leftMargin 73 - 50 + 35 + 146 * Position, so 58 for slot 0 and 204 for slot 1,
	 * centering it in its slot.
	 */
	public RelativeLayout.LayoutParams getLayoutParam(int Position, BookCoverOrientation orientation){

		int factor = (layoutParams.width - (int)(layerSideWidth * 2 * ratio)) / max;
		RelativeLayout.LayoutParams newlinkLayout;
		if (orientation == BookCoverOrientation.VERTICAL) {
			newlinkLayout = new RelativeLayout.LayoutParams(linkWidth, linkHeight);
			newlinkLayout.leftMargin = factor / 2 - linkWidth / 2 + 
					(int)(layerSideWidth * ratio) + factor * Position;
			// Covers sit on the row's bottom, raised by one eighth of the row height, for example
			// 30 for a row 240 high.
			newlinkLayout.bottomMargin = (int)(layoutParams.height * 0.125);
			newlinkLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else {
			newlinkLayout = new RelativeLayout.LayoutParams(linkHeight, linkWidth);
			newlinkLayout.leftMargin = factor / 2 - linkHeight / 2 + 
					(int)(layerSideWidth * ratio) + factor * Position;
			newlinkLayout.bottomMargin = (int)(layoutParams.height * 0.125);
			newlinkLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		return newlinkLayout;
	}

	/**
	 * Changes the same params object that initial applied to this view, then asks for a new layout
	 * so the row moves.
	 */
	public void setPosition(int leftMargin, int topMargin) {
		layoutParams.topMargin = topMargin;
		layoutParams.leftMargin = leftMargin;
		requestLayout();
	}

	public int getTopMargin() { return layoutParams.topMargin; }

	/**
	 * Switches the button to the resume look and listener, so one view toggles between the two
	 * handlers. The download thread is read from the view's tag, which createLink sets. The pause
	 * only happens if that tag is a MyDownloadThread.
	 */
	private OnClickListener pauseDownload = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Bitmap bit = LoadAssetsImage.loadBitmap("book_download.png", Bitmap.Config.ARGB_8888);
			v.setBackgroundDrawable(new BitmapDrawable(bit));
			v.setOnClickListener(resumeDownload);

			Log.d(DEV,"pauseDownload occur.");
			Thread downloadThread = null;
			if((v.getTag()!=null)&&(v.getTag() instanceof Thread)){
				downloadThread = (Thread) v.getTag();	
			}else{
				Log.d(DEV,"get thread failed.");
			}

			if((downloadThread!=null)&&(downloadThread instanceof DownLoader.MyDownloadThread)){
				DownLoader.MyDownloadThread downloader = (DownLoader.MyDownloadThread)downloadThread;
				downloader.pause();
			}else{
				Log.d(DEV,"convert thread to MyDownloadThread failed.");
			}
		}
	};

	/**
	 * Switches to the pause look first, then resumes the thread from the view's tag. If another
	 * book is already downloading it puts back the resume look and listener and shows a toast, so
	 * the book stays paused.
	 */
	private OnClickListener resumeDownload = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Bitmap bit = LoadAssetsImage.loadBitmap("book_canceldownload.png", Bitmap.Config.ARGB_8888);
			v.setBackgroundDrawable(new BitmapDrawable(bit));
			v.setOnClickListener(pauseDownload);
			Log.d(DEV,"resumeDownload occur.");
			Thread downloadThread = null;
			if((v.getTag()!=null)&&(v.getTag() instanceof Thread)){
				downloadThread = (Thread) v.getTag();	
			}else{
				Log.d(DEV,"get thread failed.");
			}

			if((downloadThread!=null)&&(downloadThread instanceof DownLoader.MyDownloadThread)){
				DownLoader.MyDownloadThread downloader = (DownLoader.MyDownloadThread)downloadThread;
				if(DownloadQueue.isHaveBookDownloading()){
					// only one book may download at a time, so stay paused
					Bitmap download = LoadAssetsImage.loadBitmap("book_download.png", Bitmap.Config.ARGB_8888);
					v.setBackgroundDrawable(new BitmapDrawable(download));
					v.setOnClickListener(resumeDownload);
					
					Toast.makeText(context, Utility.getString("otherBookDownloading", "尚有其他電子書下載中"),
							Toast.LENGTH_SHORT).show();
					
				}else{
					downloader.restart();		
				}
			}else{
				Log.d(DEV,"convert thread to MyDownloadThread failed.");
			}
		}
	};


	/**
	 * Builds one book's container and adds it to the row. The cover ImageView opens the book on
	 * click and, when dragging is on, takes a drag touch handler. When isEBag or
	 * eBookHubSynDownload is set, a book still downloading gets a progress bar, a spinner and a
	 * pause or resume button. A downloaded book takes a second branch that builds the same
	 * widgets. The cover is then handed to the loader thread. Finally a format or edit mark, a
	 * bookmark and a text title are added when they apply.
	 */
	public void createLink(final BookCache.BookXmlData bookdata, final int index, boolean isDraging, final boolean longClickable, 
			final Thread downloadThread, boolean isDownloaded, SellingBookData sellingBookData)
	{

		final ImageView R = new ImageView(context);
		RelativeLayout proLayout = new RelativeLayout(context);
		ProgressBar people_progressBar = null, spinner = null;


		// A book counts as assigned reading when any AssignRead record's file name contains this
		// book's last path segment. This is a substring match, so "abc" also matches "xabc". The
		// check is skipped in the Newtonkids build.
		boolean isTeachingCloudBook = false;
		if(!Config.isNewtonkids){
			ArrayList<SellingBookData> dataSet = SellingDataOperator.Books.lookupDataByCategoryType(GlobalSetting.dataOpenHelper, "AssignRead");
			if(dataSet != null){
				String filName = bookdata.FilePath.substring(bookdata.FilePath.lastIndexOf(File.separator) + 1);
				for(int i = 0; i < dataSet.size(); i++){
					SellingBookData data = dataSet.get(i);
					String localFileName = data.getFilePath().substring(data.getFilePath().lastIndexOf(File.separator) + 1);
					if(localFileName.contains(filName)){
						isTeachingCloudBook = true;
						break;
					}
				}
			}else{
				isTeachingCloudBook = false;
			}
		}

		// Orientation comes from the cached cover bitmap when one exists; with no bitmap the slot
		// stays portrait.
		Bitmap bmp = FliperBookCase.bookCache.getImage(bookdata);
		BookCoverOrientation orientation = BookCoverOrientation.VERTICAL;
		if(bmp != null) orientation = bmp.getWidth() >= bmp.getHeight() ?
				BookCoverOrientation.HORIZONTAL : BookCoverOrientation.VERTICAL;
				RelativeLayout.LayoutParams newlinkLayout = getLayoutParam(index, orientation);
				proLayout.setLayoutParams(newlinkLayout);

				R.setTag(bookdata);
				// The book's Position is the view id, and the tag carries the book data that
				// StarBook reads on click.
				R.setId(bookdata.Position);
				R.setOnClickListener(StarBook);
				R.setScaleType(ImageView.ScaleType.FIT_XY);
				R.setBackgroundColor(Color.WHITE);
				proLayout.setTag(bookdata);
				if(isDraging == true) R.setOnTouchListener(
						new BookImageDragEventFuntion(proLayout,context));
				
				
				proLayout.addView(R);
				// Default status icon, 60 by 60 scaled, centered at linkWidth / 2 - 20 * ratio.
				// The download branches below replace it with a new button view. bookState keeps
				// the icon assigned here, keyed by the selling record's network id.
				ImageView progressIcon   = new ImageView(context);
				RelativeLayout.LayoutParams progressIconLayout = new RelativeLayout.LayoutParams(
						(int)(60 * ratio), (int)(60*ratio));
				progressIconLayout.topMargin = (int)(40 * ratio);
				progressIconLayout.leftMargin = linkWidth / 2 -  (int)(20 * ratio);
				progressIcon.setLayoutParams(progressIconLayout);
				if(sellingBookData!=null){
					FliperBookCase.bookState.put( sellingBookData.getBookNetID(), progressIcon);
				}
				if(Config.isEBag||Config.eBookHubSynDownload){
					Log.d(DEV,"download thread null is "+(downloadThread==null));
					// Downloading state: temp-directory mode is on, the book folder has
					// Resource/TEMP, and the caller did not report it as downloaded.
					if(Config.isCreateTempDirectoryOnDownloading && new File(bookdata.FilePath+"/Resource/TEMP").exists() && !isDownloaded){
							// book still downloading: progress bar, spinner and pause/resume button
							bookdata.isDownloading = true;
							RelativeLayout.LayoutParams mLps;

							{
								// The bar is one tenth of the cover height, inset by half that on
								// the left. With linkHeight 150 it is 15 high, ends 15 short of
								// the slot width, and sits at top 150 - 22 = 128 in a portrait
								// slot.
								int progressBarSize = linkHeight/10;
								int margin = progressBarSize/2;
								mLps = new RelativeLayout.LayoutParams(newlinkLayout.width-progressBarSize , progressBarSize);
								mLps.topMargin= newlinkLayout.height-(int)(1.5*progressBarSize);
								mLps.leftMargin=margin;
								Log.i(DEV,"554 linkHeight:"+linkHeight+" proLayout.topMargin:"+mLps.topMargin);
								// All eight corner radii equal the inset, so both the dark gray
								// track and the yellow fill have rounded ends.
								float[] rad = {margin,margin,margin,margin,margin,margin,margin,margin};
								ShapeDrawable proColorDrawable = new ShapeDrawable(new RoundRectShape(rad, null, null));
								proColorDrawable.getPaint().setColor(Color.DKGRAY);
								ShapeDrawable proResourceDrawable = new ShapeDrawable(new RoundRectShape(rad, null, null));
								proResourceDrawable.getPaint().setColor(Color.YELLOW);

								people_progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal); 
								people_progressBar.setLayoutParams(mLps);   
								people_progressBar.setMax(100);   
								people_progressBar.setBackgroundDrawable(proColorDrawable);
								people_progressBar.setProgress(0);   

								// The ClipDrawable shows only the left share of the fill that
								// matches the progress out of 100.
								people_progressBar.setProgressDrawable(new ClipDrawable(proResourceDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL));
								people_progressBar.bringToFront();
								people_progressBar.setVisibility(View.VISIBLE);
								proLayout.addView(people_progressBar);

							RelativeLayout.LayoutParams spinnerLps;
							// Both orientations get the same spinner size, linkWidth / 1.7, which
							// is 58 for a width of 100. The portrait case centers it at top 75 -
							// 29 = 46 and left 50 - 29 = 21 with linkHeight 150. The landscape
							// case swaps the axes because that slot is linkHeight wide.
							int size = orientation == BookCoverOrientation.VERTICAL ?
									(int)(linkWidth / 1.7) : (int)(linkWidth / 1.7);

									if(orientation == BookCoverOrientation.VERTICAL) {
										spinnerLps = new RelativeLayout.LayoutParams(size, size);
										spinnerLps.topMargin  = linkHeight / 2 - size / 2;
										spinnerLps.leftMargin = linkWidth  / 2 - size / 2;
									} else {
										spinnerLps = new RelativeLayout.LayoutParams(size, size);
										spinnerLps.topMargin  = linkWidth  / 2 - size / 2;
										spinnerLps.leftMargin = linkHeight / 2 - size / 2;
									}
									spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleLargeInverse);
								spinner.setLayoutParams(spinnerLps);
								// By default the spinner is hidden only when offset download is on
								// and temp-directory mode is off; the thread checks below can show
								// it again.
								spinner.setVisibility((Config.isEnableOffsetDownload && 
										!Config.isCreateTempDirectoryOnDownloading) ? View.GONE : View.VISIBLE);

								// The button is 60 * ratio square; with ratio 1 and linkWidth 100
								// its left margin is 20, so it spans 20 to 80 around the center at
								// 50.
								RelativeLayout.LayoutParams buttonLps = new RelativeLayout.LayoutParams((int)(60 * ratio), (int)(60*ratio));
								buttonLps.topMargin = (int)(40 * ratio);
								buttonLps.leftMargin = linkWidth / 2 -  (int)(30 * ratio);
								boolean isEanbled = false;
								OnClickListener listener = pauseDownload;
								Bitmap pauseBit = LoadAssetsImage.loadBitmap("book_canceldownload.png", Bitmap.Config.ARGB_8888);	

								if((downloadThread!=null)&&(downloadThread instanceof DownLoader.MyDownloadThread)){
									DownLoader.MyDownloadThread downloader = (DownLoader.MyDownloadThread)downloadThread;
									// The paused look is used when the thread is paused, or when
									// it has not started (offset 0) while another book holds the
									// download. The bar turns green and shows the saved share.
									if(downloader.isPause()==true||(downloader.getDownloadOffset()==0&&DownloadQueue.isHaveBookDownloading()))
									{
										Bitmap bit = LoadAssetsImage.loadBitmap("book_download.png", Bitmap.Config.ARGB_8888);
										listener = resumeDownload;
										pauseBit = bit;
										proResourceDrawable.getPaint().setColor(Color.GREEN);
										people_progressBar.setProgressDrawable(new ClipDrawable(proResourceDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL));
										if (downloader.getTotalSize() == 0) {
											people_progressBar.setProgress(0);
										} else {
											// Multiplying by 100 before dividing keeps
											// whole-percent precision in long arithmetic:
											// 2,500,000 of 10,000,000 gives 25. A total of 0
											// leaves the bar at 0 instead of dividing by zero.
											people_progressBar.setProgress((int)((100L * downloader.getDownloadOffset())/downloader.getTotalSize()));
										}

									}
									if(downloader.isDownloaded()==true){
										spinner.setVisibility(View.VISIBLE);
									}else{
										// The button is shown only when offset download is on in
										// the config, temp-directory mode is off, and this thread
										// supports offset download; without offset support the
										// spinner shows instead.
										if(Config.isEnableOffsetDownload && 
												!Config.isCreateTempDirectoryOnDownloading 
												&& downloader.isEnableOffsetDownload()){
											isEanbled = true;
										}else{
											isEanbled = false;
										}
										if(!downloader.isEnableOffsetDownload()){
											spinner.setVisibility(View.VISIBLE);
										}
									}
								}else{
									isEanbled = false;	
								}

								progressIcon = new ImageView(context);
								progressIcon.setLayoutParams(buttonLps);

								Drawable drawable=new BitmapDrawable(pauseBit);
								progressIcon.setBackgroundDrawable(drawable);
								progressIcon.setOnClickListener(listener);
								// The thread in the tag is what pauseDownload and resumeDownload
								// act on when the button is tapped.
								progressIcon.setTag(downloadThread);
								progressIcon.setVisibility(isEanbled?View.VISIBLE:View.GONE);
								// A long press pauses the download and asks whether to cancel it.
								// The dialog cannot be dismissed without an answer, so the thread
								// is not left paused without a choice. Returning true consumes the
								// press, so the tap listener does not also fire.
								progressIcon.setOnLongClickListener(new OnLongClickListener(){

									@Override
									public boolean onLongClick(View v) {
										if((downloadThread!=null)&&(downloadThread instanceof DownLoader.MyDownloadThread)){
											DownLoader.MyDownloadThread downloader = (DownLoader.MyDownloadThread)downloadThread;
											downloader.pause();
										}
										AlertDialog.Builder builder = new AlertDialog.Builder(context);
										builder.setMessage("取消下載此電子書?").setCancelable(
												false).setPositiveButton("是",
														new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int id) {
														if((downloadThread!=null)&&(downloadThread instanceof DownLoader.MyDownloadThread)){
															DownLoader.MyDownloadThread tmpDownload = (DownLoader.MyDownloadThread)downloadThread;
															// A finished download is not deleted; the user is
															// only told to delete it later.
															boolean isDownloadFinish = tmpDownload.isFinish();
															if(isDownloadFinish){
																Toast.makeText(context,Utility.getString("eBookDownloadedDeleteLater", "電子書下載完成, 請稍後再刪除"),Toast.LENGTH_SHORT).show();
															}else{
																tmpDownload.pause();
																int delIdx = -1, delIdx2 = -1;
																// Finds the queue entry whose URL matches this
																// thread's URL, ignoring case; without a match, or
																// without a parent shelf, nothing is removed.
																for(delIdx = 0; delIdx < DownloadQueue.downloadURLQueue.size(); delIdx++){
																	if(DownloadQueue.downloadURLQueue.get(delIdx).getUrlPath().equalsIgnoreCase(tmpDownload.getDownloadUrl())==true){
																		delIdx2 = delIdx;
																		break;		
																	}
																}
																if(delIdx2 < 0 || DownloadQueue.downloadURLQueue.size() <= delIdx2 || parentFliperBookCase==null){
																	return;	
																}
																File zipRoot = new File(Config.ZipRootDirectoryPath);

																// remove the partly downloaded archive of this book
																File tmpFile[] = zipRoot.listFiles();
																// Deletes only the first file in the archive folder
																// whose name starts with the queued book's file
																// name.
																for(File f: tmpFile){
																	if(f.getName().startsWith(DownloadQueue.downloadURLQueue.get(delIdx2).getBookFileName())){
																		f.delete();
																		break;
																	}	
																}
																// The entry is removed from the queue after its
																// file, then every book is redrawn so this slot
																// reflects the cancellation.
																DownloadQueue.downloadURLQueue.remove(delIdx2);
																parentFliperBookCase.reFreshAllBook();
															}

														}
													}
												});
										// Declining the cancel restarts the thread paused by the
										// long press.
										builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												if((downloadThread!=null)&&(downloadThread instanceof DownLoader.MyDownloadThread)){
													DownLoader.MyDownloadThread downloader = (DownLoader.MyDownloadThread)downloadThread;
													downloader.restart();
												}
											}
										});

										builder.show();
										return true;
									}


								});
								proLayout.addView(spinner);


								proLayout.setBackgroundColor(Color.WHITE);
							}
						} else if (isDownloaded) {
								int progressBarSize = linkHeight/10;
								int margin = progressBarSize/2;
								RelativeLayout.LayoutParams mLps = new RelativeLayout.LayoutParams(newlinkLayout.width-progressBarSize , progressBarSize);
								mLps.topMargin= newlinkLayout.height-(int)(1.5*progressBarSize);
								mLps.leftMargin=margin;
								Log.i(DEV,"680 linkHeight:"+linkHeight+" proLayout.topMargin:"+mLps.topMargin);
								float[] rad = {margin,margin,margin,margin,margin,margin,margin,margin};
								ShapeDrawable proColorDrawable = new ShapeDrawable(new RoundRectShape(rad, null, null));
								proColorDrawable.getPaint().setColor(Color.DKGRAY);
								ShapeDrawable proResourceDrawable = new ShapeDrawable(new RoundRectShape(rad, null, null));
								proResourceDrawable.getPaint().setColor(Color.YELLOW);

								people_progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal); 
								people_progressBar.setLayoutParams(mLps);   
								people_progressBar.setMax(100);   
								people_progressBar.setBackgroundDrawable(proColorDrawable);
								people_progressBar.setProgress(0);   
								people_progressBar.setProgressDrawable(new ClipDrawable(proResourceDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL));
								people_progressBar.bringToFront();
								people_progressBar.setVisibility(View.VISIBLE);
								proLayout.addView(people_progressBar);

								RelativeLayout.LayoutParams mlps;
								int width = orientation == BookCoverOrientation.VERTICAL ? 
										(int)(linkWidth / 1.7) : (int)(linkWidth / 1.7);
										
										if (orientation == BookCoverOrientation.VERTICAL) {
											mlps = new RelativeLayout.LayoutParams(width, width);
											mlps.topMargin  = linkHeight / 2 - width / 2;
											mlps.leftMargin = linkWidth  / 2 - width / 2;
										} else {
											mlps = new RelativeLayout.LayoutParams(width, width);
											mlps.topMargin  = linkWidth  / 2 - width / 2;
											mlps.leftMargin = linkHeight / 2 - width / 2;
										}
										spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleLargeInverse);
								spinner.setLayoutParams(mlps);
								spinner.setVisibility((Config.isEnableOffsetDownload && 
										!Config.isCreateTempDirectoryOnDownloading) ? View.GONE : View.VISIBLE);

										RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams((int)(60 * ratio), (int)(60*ratio));
										lps.topMargin = (int)(40 * ratio);
										lps.leftMargin = linkWidth / 2 -  (int)(30 * ratio);
										boolean enableOffsetDownload = false;
										OnClickListener listener = pauseDownload;
										Bitmap pauseBit = LoadAssetsImage.loadBitmap("book_canceldownload.png", Bitmap.Config.ARGB_8888);
										if((downloadThread!=null)&&(downloadThread instanceof DownLoader.MyDownloadThread)){
											DownLoader.MyDownloadThread downloader = (DownLoader.MyDownloadThread)downloadThread;
											if(downloader.isPause()==true||(downloader.getDownloadOffset()==0&&DownloadQueue.isHaveBookDownloading()))
											{
												Bitmap bit = LoadAssetsImage.loadBitmap("book_download.png", Bitmap.Config.ARGB_8888);

												listener = resumeDownload;
												pauseBit = bit;
												proResourceDrawable.getPaint().setColor(Color.GREEN);
												people_progressBar.setProgressDrawable(new ClipDrawable(proResourceDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL));
												if (downloader.getTotalSize() == 0) {
													people_progressBar.setProgress(0);
												} else {
													people_progressBar.setProgress((int)((100L * downloader.getDownloadOffset())/downloader.getTotalSize()));
												}

											}
											if(downloader.isDownloaded()==true){
												spinner.setVisibility(View.VISIBLE);
											}else{
												if(Config.isEnableOffsetDownload && 
														!Config.isCreateTempDirectoryOnDownloading 
														&& downloader.isEnableOffsetDownload()){
													enableOffsetDownload = true;
												}else{
													enableOffsetDownload = false;
												}
												if(!downloader.isEnableOffsetDownload()){
													spinner.setVisibility(View.VISIBLE);
												}
											}
										}else{
											enableOffsetDownload = false;
										}

										progressIcon = new ImageView(context);
										progressIcon.setLayoutParams(lps);

										Drawable drawable=new BitmapDrawable(pauseBit);
										progressIcon.setBackgroundDrawable(drawable);
										progressIcon.setOnClickListener(listener);
										progressIcon.setTag(downloadThread);
										progressIcon.setVisibility(enableOffsetDownload?View.VISIBLE:View.GONE);
										progressIcon.setOnLongClickListener(new OnLongClickListener(){

											@Override
											public boolean onLongClick(View v) {
												if((downloadThread!=null)&&(downloadThread instanceof DownLoader.MyDownloadThread)){
													DownLoader.MyDownloadThread downloader = (DownLoader.MyDownloadThread)downloadThread;
													downloader.pause();
												}
												AlertDialog.Builder builder = new AlertDialog.Builder(context);
												builder.setMessage("取消下載此電子書?").setCancelable(
														false).setPositiveButton("是",
																new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int id) {
																if((downloadThread!=null)&&(downloadThread instanceof DownLoader.MyDownloadThread)){
																	DownLoader.MyDownloadThread tmpDownload = (DownLoader.MyDownloadThread)downloadThread;
																	boolean isDownloadFinish = tmpDownload.isFinish();
																	if(isDownloadFinish){
																		Toast.makeText(context,Utility.getString("eBookDownloadedDeleteLater", "電子書下載完成, 請稍後再刪除"),Toast.LENGTH_SHORT).show();
																	}else{
																		tmpDownload.pause();
																		int delIdx = -1, delIdx2 = -1;
																		for(delIdx = 0; delIdx < DownloadQueue.downloadURLQueue.size(); delIdx++){
																			if(DownloadQueue.downloadURLQueue.get(delIdx).getUrlPath().equalsIgnoreCase(tmpDownload.getDownloadUrl())==true){
																				delIdx2 = delIdx;
																				break;		
																			}
																		}
																		if(delIdx2 < 0 || DownloadQueue.downloadURLQueue.size() <= delIdx2 || parentFliperBookCase==null){
																			return;	
																		}
																		File zipRoot = new File(Config.ZipRootDirectoryPath);

																		// remove the partly downloaded archive of this book
																		File tmpFile[] = zipRoot.listFiles();
																		for(File f: tmpFile){
																			if(f.getName().startsWith(DownloadQueue.downloadURLQueue.get(delIdx2).getBookFileName())){
																				f.delete();
																				break;
																			}	
																		}
																		DownloadQueue.downloadURLQueue.remove(delIdx2);
																		parentFliperBookCase.reFreshAllBook();
																	}

																}
															}
														});
												builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int id) {
														if((downloadThread!=null)&&(downloadThread instanceof DownLoader.MyDownloadThread)){
															DownLoader.MyDownloadThread downloader = (DownLoader.MyDownloadThread)downloadThread;
															downloader.restart();
														}
													}
												});

												builder.show();

												return true;
											}


										});
										proLayout.addView(spinner);
										proLayout.setBackgroundColor(Color.WHITE);
						}
				}
				
				// Whichever icon view is current goes into the container: the default icon, or the
				// download button built above.
				proLayout.addView(progressIcon);
				FliperBookCase.ImgObjPackage ImgObj;
				// In download-enabled builds the package also carries the bar, spinner, button and
				// both listeners, so the loader side can update download state on this slot.
				if (Config.isEBag || Config.eBookHubSynDownload) {
					ImgObj = new FliperBookCase.ImgObjPackage(R, bookdata, people_progressBar, spinner, "normal", progressIcon, pauseDownload, resumeDownload);
				} else {
					ImgObj = new FliperBookCase.ImgObjPackage(R, bookdata);
				}
				// The container goes into the package, and the message with code 2 passes it to
				// the loader thread; the cover bitmap is not set here.
				ImgObj.longClickable = longClickable;
				ImgObj.imageLayout = proLayout;
				// hand the cover over to the loader thread
				CommonThread.ChildHandler.sendMessage(CommonThread.ChildHandler.obtainMessage(2,ImgObj));

				if(Config.isEBagCombineEBook){
					if(bookdata.IsBookMark)
					{
						Log.d("eBagBookMark","BookCaseLayer: "+bookdata.FilePath+" is mark");
						
						ImageView image_mark= new ImageView(context);
						image_mark.setImageResource(Config.drawableinbookmark);
						// The 43 by 26 mark starts at left linkWidth - 33 and so ends at linkWidth
						// + 10. The negative right margin lets it reach 10 px past the cover's
						// right edge, 5 px above its bottom.
						RelativeLayout.LayoutParams mark_Param = new RelativeLayout.LayoutParams(43,26);
						int height=linkHeight;
						int width=linkWidth;
						mark_Param.setMargins(width-43+10,height-26-5,-10,5);
						proLayout.addView(image_mark,mark_Param);
					}
					else
					{
						Log.d("eBagBookMark","BookCaseLayer: "+bookdata.FilePath+" is not mark");
					}
				}

				// The e-pub file is named after the book folder: a FilePath ending in /abc is
				// checked for /abc/abc.epub.
				File ePub = new File(bookdata.FilePath+File.separator+
						bookdata.FilePath.substring(bookdata.FilePath.lastIndexOf('/')+1)+".epub");
				File webBook = new File(bookdata.FilePath+File.separator+"index.html");
				File isPDFBook = new File(bookdata.FilePath+File.separator+"index.dat");
				Bitmap flag = null;
				ImgObj.markLayout = new RelativeLayout(context);
				// In the ezbook package or the GoEzB shelf only the in-edit marker gets a mark,
				// and its tag records that state. Elsewhere ePub wins over HTML5, which needs
				// index.html without index.dat, and both win over the assigned-reading mark.
				if (Config.PackageName.equals("hamastars.ezbook") || FliperBookCase.IsGoEzB_BookCase == true) {
					File editFile = new File(bookdata.FilePath+"/" + Config.isEditBook);
					File doneEditFile = new File(bookdata.FilePath+"/" + Config.doneEditBook);
					if (editFile.exists()) {
						flag = LoadAssetsImage.loadBitmap("toolbarbtn"+File.separator+"type"+Integer.toString(GlobalSetting.toolBarButtonVersion)+
								File.separator+"btnreedit.png");

						ImgObj.markLayout.setTag(Config.isEditBook);
					}
				} else {
					if(ePub.exists()) {
						flag = LoadAssetsImage.loadBitmap("ePub_flag.png");
					}
					else if (webBook.exists() && !isPDFBook.exists()) {
						flag = LoadAssetsImage.loadBitmap("html5_flag.png");
					}					
					else if(isTeachingCloudBook)
					{
						flag = LoadAssetsImage.loadBitmap("teachingCloud"+File.separator+"assignReadMark.png");
					}
				}

				if(flag != null) {
					// mark image in the bottom right corner of the cover
					proLayout.addView(ImgObj.markLayout);
						
					ImgObj.markLayout.setBackgroundDrawable(new BitmapDrawable(flag));

					// The mark is a square one third of the cover's shorter side, for example 33
					// on a 100 by 150 cover, pinned to the bottom right corner.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							Math.min(proLayout.getLayoutParams().width, proLayout.getLayoutParams().height) / 3,
							Math.min(proLayout.getLayoutParams().width, proLayout.getLayoutParams().height) / 3);
					ImgObj.markLayout.setLayoutParams(params);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				// Scans the book folder's plain files. Any file with an other-file extension is
				// noted, and the scan stops at the first file with an e-book extension. listFiles
				// gives null when the path is not a readable folder, and then the scan is skipped.
				if(!Config.IsGoEzB_BookCase&&!Config.isNewtonkids){
					boolean isHave = false, isOtherFileFormat = false;
					File filelist[] = new File(bookdata.FilePath).listFiles();
				
					if((filelist!=null))	for(int i =0;i<filelist.length;i++){
						String EBookformat=ImportingBookOperation.getExtension(filelist[i].getAbsolutePath());
						
							if(!filelist[i].isDirectory()){
								if(Config.otherFileExtension.contains(EBookformat)){
									isOtherFileFormat = true;
								}
								if(Config.otherEBookExtension.contains(EBookformat)){
									isHave = true;
									break;
								}
							}
						}
					// folder holds only other files: show the book name as text
					if((!isHave)&&isOtherFileFormat){
		
						ImgObj.bookName = new TextView(context);
						ImgObj.bookName.setMaxLines(2);
						ImgObj.bookName.setText(bookdata.BookName);
						ImgObj.bookName.setTextColor(Color.WHITE);
						RelativeLayout.LayoutParams mLps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						mLps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						mLps.addRule(RelativeLayout.CENTER_VERTICAL);
						ImgObj.bookName.setLayoutParams(mLps);

						
							proLayout.addView(ImgObj.bookName);
					}
				}
				// The container is added last, after all its children, so it appears on the shelf
				// fully built.
				addView(proLayout);
	}	

	/**
	 * Clears each child's image before removing all views; a child that cannot be cast to
	 * ImageView throws, and that exception is ignored.
	 */
	public void CleanBook() {
		for(int i = 0; i < this.getChildCount(); i++){
			try{
				ImageView im = ((ImageView)this.getChildAt(i));
				im.setImageBitmap(null);
			}catch(Exception e){

			}

		}
		this.removeAllViews();
	}
	/**
	 * Clears and removes children from start through end, both inclusive; errors for single
	 * children are ignored.
	 */
	public void CleanBook(int start,int end) {
		Log.d("bookPositionChange", "remove "+start+" to "+end);
		for(int i = start; i <= end; i++){
			try{
				ImageView im = ((ImageView)this.getChildAt(i));
				im.setImageBitmap(null);
				this.removeViewAt(i);
			}catch(Exception e){

			}
		}

	}
	/**
	 * The background drawables are painted before the children, so covers appear on top of the
	 * shelf; any drawable not yet loaded is skipped.
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		if (LayerLeft != null) LayerLeft.draw(canvas);
		if (LayerCenter != null) LayerCenter.draw(canvas);
		if (LayerRight != null) LayerRight.draw(canvas);
		super.dispatchDraw(canvas);
	}

	/**
	 * Opens the tapped book through OpenBookOperation, using the BookXmlData in the view's tag; a
	 * missing tag or an empty FilePath does nothing.
	 */
	public OnClickListener StarBook=new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getTag()==null){
				Log.e("StarBook", "v.getTag()==null");
			}
			if(v.getTag()!=null&&!((BookCache.BookXmlData)(v.getTag())).FilePath.equals("")) {

				OpenBookOperation.getSelf().startBook(context,(BookCache.BookXmlData)v.getTag());

			}
		}
	};

	/**
	 * The pressed matrix adds 50 to each of red, green and blue and leaves alpha alone; the
	 * released matrix is the identity.
	 */
	public OnTouchListener TouchLight=new OnTouchListener() {
		public final float BT_SELECTED[] = new float[] {
			1, 0, 0, 0, 50,
			0, 1, 0, 0, 50,
			0, 0, 1, 0, 50,
			0, 0, 0, 1, 0 };
		public final float BT_NOT_SELECTED[] = new float[] {
			1, 0, 0, 0, 0,
			0, 1, 0, 0, 0,
			0, 0, 1, 0, 0,
			0, 0, 0, 1, 0 };

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// brighten the background while pressed
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
				v.setBackgroundDrawable(v.getBackground());
			} else if(event.getAction() == MotionEvent.ACTION_UP) {
				v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
				v.setBackgroundDrawable(v.getBackground());
			}
			// Returning false lets click and long-click listeners still receive the touch.
			return false;
		}
	};
}
