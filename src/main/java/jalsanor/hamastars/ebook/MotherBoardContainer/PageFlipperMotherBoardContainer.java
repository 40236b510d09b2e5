/*
 * Hosts the e-book's pages in a ViewFlipper with two layers, so the next page can be filled on one
 * layer while the other is on screen. initialParams sizes the drawing area from Config and the
 * screen, and can fit the motherboard's aspect ratio for one page or a two-page spread; ChangeMode
 * then builds either one panel or a left and right panel on each layer. The add methods put a
 * MotherBoard into the layer that currentPage does not name and then toggle currentPage, and
 * animationStart and animationEnd show both layers during a flip and then keep only the filled
 * one. reSizeBook scales the container, the panels and every loaded slice for zooming, and its
 * three-argument form also scrolls around the pinch midpoint. State is shared with Main.controller
 * and Config, and initial() and then ChangeMode must run before pages are added, since they create
 * the layers and panels the add methods fill.
 */
package jalsanor.hamastars.ebook.MotherBoardContainer;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.MotherBoard;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

public class PageFlipperMotherBoardContainer extends ViewFlipper  implements MotherBoardContainer {
	String DEV="PageFlipperMotherBoardContainer";
	/**
	 * Stays true until initial() has added both layers; initialComplete() reports its negation.
	 */
	private  boolean FilstInitial=true;
	public RelativeLayout PageLayer;//誠如信封的概念，隨時可以flip做變化
	public  RelativeLayout nextPageLayer;//這裡是備用的放置區，以便於flip
	/**
	 * Current zoom factor applied to the unscaled page size; 1 means unzoomed, and reStore() only
	 * acts when it differs from 1.
	 */
	public  double scaleRatio=1;
	/**
	 * These values match the order initial() adds the layers to the flipper: PageLayer first,
	 * nextPageLayer second.
	 */
	public  final int is_PageLayer=0;//應該是 0
	public  final int is_nextPageLayer=1;//應該是 1
	/**
	 * Starts at is_nextPageLayer, so the first add call fills the panels on PageLayer and toggles
	 * this to is_PageLayer; after each completed add it names the layer just filled.
	 */
	public  int currentPage=1;//預設是PageLayer
	/**
	 * Unscaled drawing area set by initialParams(); zooming never changes these, only
	 * layoutParams.
	 */
	int LayoutWidth;
	int LayoutHeight;
	int toolBarSize=50;
	/**
	 * The container's own size; reSizeBook overwrites its width and height with the zoomed size,
	 * and updateByConfigurationChanged resets them to the unscaled area.
	 */
	public FrameLayout.LayoutParams layoutParams;//Java面板
	//單工面板
	public RelativeLayout.LayoutParams singlePageParams;
	public RelativeLayout singlePage; 
	public RelativeLayout nextSinglePage;
	//雙工面板
	public RelativeLayout rightPage;//正反面的台喔
	public RelativeLayout leftPage;
	public RelativeLayout nextrightPage;
	public RelativeLayout nextleftPage;
	/**
	 * As with singlePageParams, each of these is shared by the panel on PageLayer and its
	 * counterpart on nextPageLayer.
	 */
	public RelativeLayout.LayoutParams rightPageLayoutParams;
	public RelativeLayout.LayoutParams leftPageLayoutParams;
	
	/**
	 * initialParams() must run before the layout params are built, because it supplies LayoutWidth
	 * and LayoutHeight; the layers themselves are only created later by initial().
	 */
	public PageFlipperMotherBoardContainer(Context activity) {
		super(activity);
		this.activity = activity;
		initialParams();
		layoutParams=new FrameLayout.LayoutParams(LayoutWidth,LayoutHeight);
		setLayoutParams(layoutParams);
	}
	
	
	/**
	 * Origin sizes equal the proportional sizes when the matching Config flag is on, otherwise the
	 * full layout area; the proportional fields are only assigned when their flag is on.
	 */
	private int doublePageOriginWidth;
	private int doublePageOriginHeight;
	private int singlePageOriginWidth;
	private int singlePageOriginHeight;
	
	private int doublePageProportionalWidth;
	private int doublePageProportionalHeight;
	private int singlePageProportionalWidth;
	private int singlePageProportionalHeight;
	
	
	
	/**
	 * Runs at construction and again on configuration change; on non-tablets with
	 * GlobalSetting.isRandomQuestion and Config.isLeaderExam both set it also writes 0 into the
	 * shared Config.systemBarHeight, which later readers then see.
	 */
	private void initialParams()
	{
		if(Config.platForm==GlobalSetting.PlatForm.Tablet)
		{
			if(GlobalSetting.isRandomQuestion&&Config.isLeaderExam)
			{
				toolBarSize=80;
			}
			// Both branches give the same size: full screen width and the screen height less the
			// system bar.
			if(Config.buttonSide==GlobalSetting.ButtonSide.top)
			{
				LayoutWidth = Config.ScreenWidth;
				LayoutHeight = Config.ScreenHeight-Config.systemBarHeight;
			}
			else
			{
				LayoutWidth = Config.ScreenWidth;
				LayoutHeight = Config.ScreenHeight-Config.systemBarHeight;	
			}
		}
		else
		{
			if(GlobalSetting.isRandomQuestion&&Config.isLeaderExam)
			{
				toolBarSize=80;
				Config.systemBarHeight=0;
			}
			// On other platforms the whole screen is used, with no system bar deducted.
			LayoutWidth = Config.ScreenWidth;
			LayoutHeight = Config.ScreenHeight;
		}
		
		if(Config.doublePageProportional)
		{
			double scaleRate=1;//要等比例放大縮小的比例
			double Proportion=0;//長寬比例
			// The scale is the smaller of the height fit and the fit for two motherboards side by
			// side, so the spread fits both ways. Example: a 1280x752 area and a 768x1024
			// motherboard give min(0.734375, 0.833) = 0.734375, a 1128x752 spread.
			Proportion=Math.min((double)LayoutHeight/Main.motherBoardHeight,(double)LayoutWidth/(Main.motherBoardWidth*2));//格式比例
			scaleRate=Proportion;
			doublePageProportionalWidth=(int)(scaleRate*Main.motherBoardWidth*2);//由於是雙工，所以要兩倍
			// An even width lets ChangeMode and reSizeBook split the spread into two equal pages
			// with width/2; heights are trimmed the same way. Example: a scale of 1.25 on a
			// 300-high motherboard gives 375, trimmed to 374.
			if(doublePageProportionalWidth%2==1) doublePageProportionalWidth--;//變成偶數
			doublePageProportionalHeight=(int)(scaleRate*Main.motherBoardHeight);//高度就單純用這個比例取得
			if(doublePageProportionalHeight%2==1) doublePageProportionalHeight--;
			this.doublePageOriginWidth=this.doublePageProportionalWidth;
			this.doublePageOriginHeight=this.doublePageProportionalHeight;
			
		}
		else//全部展開的話
		{
			this.doublePageOriginWidth=LayoutWidth;
			this.doublePageOriginHeight=LayoutHeight;
		}
		
		if(Config.singlePageProportional)
		{
			double scaleRate=1;//要等比例放大縮小的比例
			// Same fit for a single motherboard. Example: a 1000x600 area and a 400x300
			// motherboard give min(2.0, 2.5) = 2.0, an 800x600 page.
			scaleRate=Math.min((double)LayoutHeight/Main.motherBoardHeight,(double)LayoutWidth/Main.motherBoardWidth);//格式比例
			singlePageProportionalWidth=(int)(scaleRate*Main.motherBoardWidth);
			if(singlePageProportionalWidth%2==1) singlePageProportionalWidth--;//變成偶數
			singlePageProportionalHeight=(int)(scaleRate*Main.motherBoardHeight);//高度就單純用這個比例取得
			if(singlePageProportionalHeight%2==1) singlePageProportionalHeight--;
			
			this.singlePageOriginWidth=this.singlePageProportionalWidth;
			this.singlePageOriginHeight=this.singlePageProportionalHeight;
		}
		else//全部展開的話
		{
			this.singlePageOriginWidth=LayoutWidth;
			this.singlePageOriginHeight=LayoutHeight;
		}
		
	}
	
	/**
	 * Only its getter and setter use it in this class; reSizeBook and reStore do not update it.
	 */
	public  double lastScaleRatio=1;//最後的縮放比率
	

	
	public  double getLastScaleRatio() {
		return lastScaleRatio;
	}


	public  void setLastScaleRatio(double lastScaleRatio) {
		this.lastScaleRatio = lastScaleRatio;
	}


	/**
	 * Returns the left page's margin in either two-page mode, otherwise the single page's; zooming
	 * leaves these margins unchanged, so this is the unzoomed offset. Needs ChangeMode to have
	 * built the current mode's params.
	 */
	@Override
	public  int getParamsLeft() {
		if(Main.controller.playMode==GlobalSetting.PlayMode.doublePage||Main.controller.playMode==GlobalSetting.PlayMode.doublePageExam)
			return leftPageLayoutParams.leftMargin;
		else
			return singlePageParams.leftMargin;
	}

	/**
	 * Measured width of the flipper view, which can differ from getLayoutWidth() once zoom has
	 * changed layoutParams.
	 */
	@Override
	public int getLayerWidth() {
		return super.getWidth();
	}

	@Override
	public int getLayoutWidth() {
		return LayoutWidth;
	}

	@Override
	public int getLayoutHeight() {
		return LayoutHeight;
	}



	@Override
	public boolean initialComplete() {
		return !FilstInitial;
	}

	private  Context activity;
	
	/**
	 * Creates the two layers as flipper children 0 and 1, then asks the controller to enter the
	 * configured initial mode; the flag is cleared last, so initialComplete() stays false while
	 * that mode change runs.
	 */
	public  void initial()//初始化
	{
		//Add PageLayer
		PageLayer=new RelativeLayout(activity);//pagelayer是最底層的
		addView(PageLayer);//flipper裡面加入
		nextPageLayer=new RelativeLayout(activity);//nextPageLayer是下一頁的拷貝
		addView(nextPageLayer);//flipper裡面加入
		Main.controller.InitialChangeMode(Config.initialPlayMode);
		FilstInitial=false;
	}

	/**
	 * Recomputes the area for the new screen and writes it into layoutParams in place; the
	 * one-argument ChangeModeUpdate it then calls has an empty body here, so the page panels keep
	 * the params ChangeMode gave them.
	 */
	@Override
	public  void updateByConfigurationChanged(boolean isTablet) {
		initialParams();
		layoutParams.width=LayoutWidth;
		layoutParams.height=LayoutHeight;
		ChangeModeUpdate(Main.controller.playMode);
	}


	/**
	 * getOriginHeight/Width and getContainHeight/Width return the same unscaled page-area size for
	 * the current mode.
	 */
	public  int getOriginHeight() {
		if(Main.controller.playMode==GlobalSetting.PlayMode.doublePage||Main.controller.playMode==GlobalSetting.PlayMode.doublePageExam)
			return doublePageOriginHeight;
		else
			return singlePageOriginHeight;
	}

	public int getOriginWidth() {
		if(Main.controller.playMode==GlobalSetting.PlayMode.doublePage||Main.controller.playMode==GlobalSetting.PlayMode.doublePageExam)
			return doublePageOriginWidth;
		else
			return singlePageOriginWidth;
	}


	/**
	 * Reports layoutParams, so after reSizeBook this is the zoomed container size rather than the
	 * unscaled area.
	 */
	@Override
	public int getMotherboardWidth() {
		return layoutParams.width;
	}


	@Override
	public int getMotherboardHeight() {
		return layoutParams.height;
	}


	@Override
	public int getContainHeight() {
		if(Main.controller.playMode==GlobalSetting.PlayMode.doublePage||Main.controller.playMode==GlobalSetting.PlayMode.doublePageExam)
			return doublePageOriginHeight;
		else
			return singlePageOriginHeight;
	}


	@Override
	public int getContainWidth() {
		if(Main.controller.playMode==GlobalSetting.PlayMode.doublePage||Main.controller.playMode==GlobalSetting.PlayMode.doublePageExam)
			return doublePageOriginWidth;
		else
			return singlePageOriginWidth;
		
	}
	
	public  void ChangeModeUpdate(GlobalSetting.PlayMode mode) {
		
	}

	@Override
	public void ChangeModeUpdate(GlobalSetting.PlayMode mode,boolean reScling) {
		
	}


	/**
	 * Switches off the controller's touch and drag handling, resets zoom to 1, removes both modes'
	 * panels from both layers and builds fresh ones, so pages shown before the switch are dropped.
	 * reStore runs first and sizes by the controller's current playMode, not by mode.
	 */
	@Override
	public  void ChangeMode(GlobalSetting.PlayMode mode) {
		Main.controller.motherBoardTouchRectEventEnable=false;
		Main.controller.motherBoardMouseDragDropEventEnable=false;
		reStore(); //恢復比例成1 

		if (mode!=GlobalSetting.PlayMode.doublePage&&mode!=GlobalSetting.PlayMode.doublePageExam)//如果要進入單工模式
		{
			// Null checks let the first call run before any panel exists; removing both modes'
			// panels leaves no stale panel whichever way the mode changes.
			if((nextSinglePage!=null)) nextPageLayer.removeView(nextSinglePage);
			if((nextleftPage!=null)) nextPageLayer.removeView(nextleftPage);
			if((nextrightPage!=null)) nextPageLayer.removeView(nextrightPage);
			nextSinglePage=new RelativeLayout(activity);
			if((singlePage!=null)) PageLayer.removeView(singlePage);
			if((leftPage!=null)) PageLayer.removeView(leftPage);
			if((rightPage!=null)) PageLayer.removeView(rightPage);
			singlePage=new RelativeLayout(activity);
			if(Config.singlePageProportional)
			{
				singlePageParams=new RelativeLayout.LayoutParams((int)(singlePageProportionalWidth),(int)(singlePageProportionalHeight));
				// Centers the page. Example: an 800x600 page in a 1000x600 area gets leftMargin
				// 100 and topMargin 0.
				singlePageParams.leftMargin=(LayoutWidth-singlePageProportionalWidth)/2;
				singlePageParams.topMargin=(LayoutHeight-singlePageProportionalHeight)/2;
			}
			else//全部展開的話
			{
				// Full-area page; the margins stay at their default of 0.
				singlePageParams=new RelativeLayout.LayoutParams((int)LayoutWidth,(int)LayoutHeight);
			}
			PageLayer.addView(singlePage,singlePageParams);
			nextPageLayer.addView(nextSinglePage,singlePageParams);
		}
		else//如果要進入雙工模式
		{
			// The per-side touch and drag flags are also switched off for the two-page layout.
			Main.controller.doublePageLeftMotherBoardTouchRectEventEnable=false;
			Main.controller.doublePageRightMotherBoardTouchRectEventEnable=false;
			Main.controller.doublePageLeftMotherBoardMouseDragDropEventEnable=false;
			Main.controller.doublePageRightMotherBoardMouseDragDropEventEnable=false;
			if((nextSinglePage!=null)) nextPageLayer.removeView(nextSinglePage);
			if((nextleftPage!=null)) nextPageLayer.removeView(nextleftPage);
			if((nextrightPage!=null)) nextPageLayer.removeView(nextrightPage);
			nextleftPage=new RelativeLayout(activity);
			nextrightPage=new RelativeLayout(activity);
			if((singlePage!=null)) PageLayer.removeView(singlePage);
			if((leftPage!=null)) PageLayer.removeView(leftPage);
			if((rightPage!=null)) PageLayer.removeView(rightPage);
			leftPage=new RelativeLayout(activity);
			if(Config.doublePageProportional)
			{
				leftPageLayoutParams=new RelativeLayout.LayoutParams((int)(((double)doublePageProportionalWidth)/2),(int)(doublePageProportionalHeight));//設定位置
				// The left margin centers the whole spread. Example: a 1128x752 spread in a
				// 1280x752 area puts the left page at (1280 - 1128) / 2 = 76.
				leftPageLayoutParams.leftMargin=(LayoutWidth-doublePageProportionalWidth)/2;
				leftPageLayoutParams.topMargin=(LayoutHeight-doublePageProportionalHeight)/2;
			}
			else//全部展開的話
			{
				// Without proportional sizing each page takes half the area, left at 0 and right
				// at LayoutWidth/2, with no top margin.
				leftPageLayoutParams=new RelativeLayout.LayoutParams((int)LayoutWidth/2,(int)LayoutHeight);//設定位置
				leftPageLayoutParams.leftMargin=0;
			}
			rightPage=new RelativeLayout(activity);
			if(Config.doublePageProportional)
			{
				rightPageLayoutParams=new RelativeLayout.LayoutParams((int)(((double)doublePageProportionalWidth)/2),(int)(doublePageProportionalHeight));//設定位置
				// The right page starts half a spread after the left one: in the same example 76 +
				// 564 = 640.
				rightPageLayoutParams.leftMargin=(LayoutWidth-doublePageProportionalWidth)/2+doublePageProportionalWidth/2;
				rightPageLayoutParams.topMargin=(LayoutHeight-doublePageProportionalHeight)/2;
			}
			else//全部展開的話
			{
				rightPageLayoutParams=new RelativeLayout.LayoutParams((int)LayoutWidth/2,(int)LayoutHeight);//設定位置
				rightPageLayoutParams.leftMargin=LayoutWidth/2;
			}
			
			// The same params objects go to both layers, so pages sit in identical positions on
			// each and a flip does not shift them.
			nextPageLayer.addView(nextleftPage,leftPageLayoutParams);
			nextPageLayer.addView(nextrightPage,rightPageLayoutParams);
			PageLayer.addView(leftPage,leftPageLayoutParams);
			PageLayer.addView(rightPage,rightPageLayoutParams);
		}

		// Relayout so the new panels take their params.
		requestLayout();
		
	}

	/**
	 * Clears the target panel first so it holds exactly one MotherBoard, which getChildAt(0)
	 * elsewhere relies on. Needs single-mode panels from ChangeMode. Example: with currentPage 1
	 * the slice goes to singlePage on PageLayer and currentPage becomes 0.
	 */
	@Override
	public  void addPage(MotherBoard slice) {
		if(currentPage==1)
		{
			singlePage.removeAllViews();
			singlePage.addView(slice);
		}
		else if(currentPage==0)
		{
			nextSinglePage.removeAllViews();
			nextSinglePage.addView(slice);
		}
		ChangeCurrentPage();
		
	}
	
	/**
	 * Always targets singlePage on PageLayer, whatever currentPage is, and never toggles
	 * currentPage; the half-page marker is set on the slice before it is attached.
	 */
	public  void addPage(MotherBoard slice,String halfPage) {
		singlePage.removeAllViews();
		slice.setHalfPage(halfPage);
		singlePage.addView(slice);
	}

	/**
	 * Same placement rule as addPage, but the layer only toggles once both sides have been added;
	 * see ChangeCurrentPage.
	 */
	@Override
	public  void addLeftPage(MotherBoard slice) {
		if(currentPage==1)
		{
			leftPage.removeAllViews();
			leftPage.addView(slice);
		}
		else if(currentPage==0)
		{
			nextleftPage.removeAllViews();
			nextleftPage.addView(slice);
		}
		ChangeCurrentPage();
	}

	@Override
	public  void addRightPage(MotherBoard slice) {
		if(currentPage==1)
		{
			rightPage.removeAllViews();
			rightPage.addView(slice);
		}
		else if(currentPage==0)
		{
			nextrightPage.removeAllViews();
			nextrightPage.addView(slice);
		}
		ChangeCurrentPage();
	}
	
	/**
	 * Counts side-page adds in two-page mode; the layer toggles when it reaches 2 and it is then
	 * reset.
	 */
	private  int ChangeCurrentPage_DoublePageCount=0;
	/**
	 * In single mode every call toggles currentPage; in two-page mode only every second call does,
	 * so a left and a right add land on the same layer. Example: currentPage 1, addLeftPage fills
	 * leftPage (count 1), addRightPage fills rightPage (count 2, toggle to 0, count reset).
	 */
	private  void ChangeCurrentPage() 
	{
		if(Main.controller.playMode!=GlobalSetting.PlayMode.doublePage&&Main.controller.playMode!=GlobalSetting.PlayMode.doublePageExam)
		{
			if (currentPage==is_PageLayer)//本來是is_PageLayer下一頁就是is_nextPageLayer
			{
				currentPage=is_nextPageLayer;
			}
			else//本來是is_nextPageLayer下一頁就是is_PageLayer
			{
				currentPage=is_PageLayer;
			}
		}
		else
		{
			ChangeCurrentPage_DoublePageCount+=1;
			if(ChangeCurrentPage_DoublePageCount%2==0)//是/2才反轉
			{
				if (currentPage==is_PageLayer)//本來是is_PageLayer下一頁就是is_nextPageLayer
				{
					currentPage=is_nextPageLayer;
				}
				else//本來是is_nextPageLayer下一頁就是is_PageLayer
				{
					currentPage=is_PageLayer;
				}
				ChangeCurrentPage_DoublePageCount=0;
			}
		}
	}

	
	
	/**
	 * Goes back to the unzoomed size through reSizeBook(1), which also rescales every loaded
	 * slice; skipped when the ratio is already 1.
	 */
	@Override
	public void reStore()  //恢復正常比例大小
	{
		if(scaleRatio!=1)//如果現在比例不是1
		{
			reSizeBook(1);//恢復成正常大小
		}
		
	}
	
	
	/**
	 * Fingers' midpoint when the pinch began; the three-argument reSizeBook reads it, so
	 * setStarMidPoint must be called first.
	 */
	PointF starMid;
	public  void setStarMidPoint(PointF starMid) {
		this.starMid = starMid;
	}

	/**
	 * Releases media on the MotherBoard in each panel of the current mode on both layers; the
	 * child count checks skip empty panels. videoReSizeStart does the same.
	 */
	@Override
	public void reSizeStart() {
		if(Main.controller.playMode==GlobalSetting.PlayMode.doublePage||Main.controller.playMode==GlobalSetting.PlayMode.doublePageExam)
		{
			if((nextleftPage.getChildCount()>0))
				((MotherBoard)nextleftPage.getChildAt(0)).releaseMedia();
			if((nextrightPage.getChildCount()>0))
				((MotherBoard)nextrightPage.getChildAt(0)).releaseMedia();
			if(leftPage.getChildCount()>0)
				((MotherBoard)leftPage.getChildAt(0)).releaseMedia(); 
			if(rightPage.getChildCount()>0)
				((MotherBoard)rightPage.getChildAt(0)).releaseMedia();  
		}
		else
		{
			if((nextSinglePage.getChildCount()>0))
				((MotherBoard)nextSinglePage.getChildAt(0)).releaseMedia();
			if(singlePage.getChildCount()>0)
				((MotherBoard)singlePage.getChildAt(0)).releaseMedia(); 
		}
	}

	@Override
	public void videoReSizeStart() {
		if(Main.controller.playMode==GlobalSetting.PlayMode.doublePage||Main.controller.playMode==GlobalSetting.PlayMode.doublePageExam)
		{
			if((nextleftPage.getChildCount()>0))
				((MotherBoard)nextleftPage.getChildAt(0)).releaseMedia();
			if((nextrightPage.getChildCount()>0))
				((MotherBoard)nextrightPage.getChildAt(0)).releaseMedia();
			if(leftPage.getChildCount()>0)
				((MotherBoard)leftPage.getChildAt(0)).releaseMedia(); 
			if(rightPage.getChildCount()>0)
				((MotherBoard)rightPage.getChildAt(0)).releaseMedia();  
		}
		else
		{
			if((nextSinglePage.getChildCount()>0))
				((MotherBoard)nextSinglePage.getChildAt(0)).releaseMedia();
			if(singlePage.getChildCount()>0)
				((MotherBoard)singlePage.getChildAt(0)).releaseMedia(); 
		}

		
		
	}
	
	/**
	 * Scales the container and panels to scaleRatio times the unscaled size and rescales each
	 * loaded slice's motherboard to one page; only the right page's margin moves, so the zoomed
	 * page grows from the unzoomed left and top offsets.
	 */
	@Override
	public  void reSizeBook(double scaleRatio) //放大的比例，一開始的大小
	{ 
		{ 
			Log.d("resize",scaleRatio+"");
			this.scaleRatio=scaleRatio; //把新的比例更新
			if(Main.controller.playMode==GlobalSetting.PlayMode.doublePage||Main.controller.playMode==GlobalSetting.PlayMode.doublePageExam)
			{  
				int PageScaledWidth;
				int PageScaledHeight;
				if(Config.doublePageProportional)
				{
					PageScaledWidth = (int) (doublePageProportionalWidth*scaleRatio);
					PageScaledHeight = (int) (doublePageProportionalHeight*scaleRatio);
				}
				else//全部展開的話
				{
					PageScaledWidth = (int) (LayoutWidth*scaleRatio);
					PageScaledHeight = (int) (LayoutHeight*scaleRatio);
				}

				layoutParams.width=PageScaledWidth;//設定變動後的寬度
				layoutParams.height=PageScaledHeight; //設定變動後的高度

				// Each page gets half the scaled spread, and the right page moves to the spread's
				// left offset plus that half. Example: a 1128x752 spread at 1.5 becomes 1692x1128,
				// with 846-wide pages and the right page at 76 + 846 = 922.
				leftPageLayoutParams.width=(int) (PageScaledWidth/2);
				leftPageLayoutParams.height=(int) (PageScaledHeight);
				if(Config.doublePageProportional)
				{
					rightPageLayoutParams.leftMargin=(LayoutWidth-doublePageProportionalWidth)/2+PageScaledWidth/2;//位置也要變動，現在我們要調這個
				}
				else//全部展開的話
				{
					rightPageLayoutParams.leftMargin=PageScaledWidth/2;//位置也要變動，現在我們要調這個
				}
				
				rightPageLayoutParams.width=(int) (PageScaledWidth/2);
				rightPageLayoutParams.height=(int) (PageScaledHeight);
				// Slices not yet loaded are skipped; each loaded motherboard gets one page's
				// width, half the spread.
				for(int i=0;i<Main.controller.ProcedureSliceList.size();i++)//將每一個ProcedureSlice都調為新的大小給MotherBoard
				{
					if(Main.controller.ProcedureSliceList.get(i).isLoaded==true)//有載入才轉變大小
					{
						Main.controller.ProcedureSliceList.get(i).motherboard.reScaling(PageScaledWidth/2,PageScaledHeight);
					}
				}
				// The controller's transparent motherboard is resized to the same one-page size.
				Main.controller.reScalingTransparentMotherBoard(PageScaledWidth/2,PageScaledHeight);
			
				
			}
			else
			{
				int PageScaledWidth;
				int PageScaledHeight;
				if(Config.singlePageProportional)
				{
					PageScaledWidth = (int) (singlePageProportionalWidth*scaleRatio);
					PageScaledHeight = (int) (singlePageProportionalHeight*scaleRatio);
				}
				else//全部展開的話
				{
					// Without proportional sizing the size comes from the full layout size,
					// the same size ChangeMode gives singlePage.
					PageScaledWidth = (int) (LayoutWidth*scaleRatio);
					PageScaledHeight = (int) (LayoutHeight*scaleRatio);
				}

				// Both single panels share singlePageParams, so this resizes the page on either
				// layer; slices get the full scaled size here, not half.
				layoutParams.width=PageScaledWidth;//設定變動後的寬度
				layoutParams.height=PageScaledHeight; //設定變動後的高度
				singlePageParams.width=PageScaledWidth;//設定變動後的寬度
				singlePageParams.height=PageScaledHeight; //設定變動後的高度
				for(int i=0;i<Main.controller.ProcedureSliceList.size();i++)//將每一個ProcedureSlice都調為新的大小給MotherBoard
				{
					if(Main.controller.ProcedureSliceList.get(i).isLoaded==true)//有載入才轉變大小
					{
						Main.controller.ProcedureSliceList.get(i).motherboard.reScaling(PageScaledWidth,PageScaledHeight);
					}
				}
			}
		}  
	}

	/**
	 * In two-page mode only the pages on PageLayer are reached, whatever currentPage is; in single
	 * mode the panel on the layer currentPage names is used, and it must already hold a
	 * MotherBoard because there is no child check.
	 */
	@Override
	public void loadOriginImage() {
		if(Main.controller.playMode==GlobalSetting.PlayMode.doublePage||Main.controller.playMode==GlobalSetting.PlayMode.doublePageExam)
		{
			if(rightPage.getChildCount()>0)
				((MotherBoard)rightPage.getChildAt(0)).loadOriginImage();
			if(leftPage.getChildCount()>0)
				 ((MotherBoard)leftPage.getChildAt(0)).loadOriginImage(); 
		}
		else
		{
			if(currentPage==is_nextPageLayer)
			{
				((MotherBoard)nextSinglePage.getChildAt(0)).loadOriginImage();
			}
			else
			{
				((MotherBoard)singlePage.getChildAt(0)).loadOriginImage();
			}
		}
		
	}
	
	/**
	 * Same choice of panels as loadOriginImage, but calls loadBackgroundImage on each.
	 */
	@Override
	public void loadThumbImage() {
		if(Main.controller.playMode==GlobalSetting.PlayMode.doublePage||Main.controller.playMode==GlobalSetting.PlayMode.doublePageExam)
		{
			if(rightPage.getChildCount()>0)
				((MotherBoard)rightPage.getChildAt(0)).loadBackgroundImage();
			if(leftPage.getChildCount()>0)
				 ((MotherBoard)leftPage.getChildAt(0)).loadBackgroundImage();
		}
		else
		{
			if(currentPage==is_nextPageLayer)
			{
				((MotherBoard)nextSinglePage.getChildAt(0)).loadBackgroundImage();
			}
			else
			{
				((MotherBoard)singlePage.getChildAt(0)).loadBackgroundImage();
			}
		}
		
	}

	/*
	 * 
	 *  x1,y1是兩指中點
	 * 
	 */
	
	@Override
	public  void reSizeBook(double scaleRatio, int x1, int y1) //放大的比例，一開始的大小
	{ 
		
		{ 
			// Same resizing as the one-argument reSizeBook, followed by a scroll around the pinch;
			// requires starMid to have been set.
			Log.d("resize",scaleRatio+"");
			this.scaleRatio=scaleRatio; //把新的比例更新
			if(Main.controller.playMode==GlobalSetting.PlayMode.doublePage||Main.controller.playMode==GlobalSetting.PlayMode.doublePageExam)
			{  
				int PageScaledWidth;
				int PageScaledHeight;
				if(Config.doublePageProportional)
				{
					PageScaledWidth = (int) (doublePageProportionalWidth*scaleRatio);
					PageScaledHeight = (int) (doublePageProportionalHeight*scaleRatio);
				}
				else//全部展開的話
				{
					PageScaledWidth = (int) (LayoutWidth*scaleRatio);
					PageScaledHeight = (int) (LayoutHeight*scaleRatio);
				}

				layoutParams.width=PageScaledWidth;//設定變動後的寬度
				layoutParams.height=PageScaledHeight; //設定變動後的高度

				leftPageLayoutParams.width=(int) (PageScaledWidth/2);
				leftPageLayoutParams.height=(int) (PageScaledHeight);
				if(Config.doublePageProportional)
				{
					rightPageLayoutParams.leftMargin=(LayoutWidth-doublePageProportionalWidth)/2+PageScaledWidth/2;//位置也要變動，現在我們要調這個
				}
				else//全部展開的話
				{
					rightPageLayoutParams.leftMargin=PageScaledWidth/2;//位置也要變動，現在我們要調這個
				}
				
				rightPageLayoutParams.width=(int) (PageScaledWidth/2);
				rightPageLayoutParams.height=(int) (PageScaledHeight);
						//這裡是把它變大變小所以要呼叫到ProcedureSlice
				for(int i=0;i<Main.controller.ProcedureSliceList.size();i++)//將每一個ProcedureSlice都調為新的大小給MotherBoard
				{
					if(Main.controller.ProcedureSliceList.get(i).isLoaded==true)//有載入才轉變大小
					{
						Main.controller.ProcedureSliceList.get(i).motherboard.reScaling(PageScaledWidth/2,PageScaledHeight);
					}
				}
				Main.controller.reScalingTransparentMotherBoard(PageScaledWidth/2,PageScaledHeight);
				//capture x,y offset
				double zoomRatio = scaleRatio-1;
				
				// The offset works out to about starMid.x*(scaleRatio-1) minus how far the
				// midpoint has moved since the pinch began, each term truncated separately.
				// Example: scale 2, starMid.x 300, x1 320 give tmpX1 = 320 - 20 = 300 and x = 300
				// - 20 = 280.
				int tmpX1=(int)(x1*zoomRatio)-(int)((x1-starMid.x)*zoomRatio);
				int tmpY1=(int)(y1*zoomRatio)-(int)((y1-starMid.y)*zoomRatio);
				
					int x = tmpX1- (int)(x1-starMid.x);//畫面開始捲動的點
					int y = tmpY1- (int)(y1-starMid.y);
					Log.d("x,y",x+","+y);
					Main.ScrollView.scrollTo(x,y);
				
				
				
			}
			else
			{  
				int PageScaledWidth;
				int PageScaledHeight;
				if(Config.singlePageProportional)
				{
					PageScaledWidth = (int) (singlePageProportionalWidth*scaleRatio);
					PageScaledHeight = (int) (singlePageProportionalHeight*scaleRatio);
				}
				else//全部展開的話
				{
					PageScaledWidth = (int) (LayoutWidth*scaleRatio);
					PageScaledHeight = (int) (LayoutHeight*scaleRatio);
				}

				layoutParams.width=PageScaledWidth;//設定變動後的寬度
				layoutParams.height=PageScaledHeight; //設定變動後的高度
				singlePageParams.width=PageScaledWidth;//設定變動後的寬度
				singlePageParams.height=PageScaledHeight; //設定變動後的高度
				for(int i=0;i<Main.controller.ProcedureSliceList.size();i++)//將每一個ProcedureSlice都調為新的大小給MotherBoard
				{
					if(Main.controller.ProcedureSliceList.get(i).isLoaded==true)//有載入才轉變大小
					{
						Main.controller.ProcedureSliceList.get(i).motherboard.reScaling(PageScaledWidth,PageScaledHeight);
					}
				}
				//capture x,y offset

				double zoomRatio = scaleRatio-1;
				
				// Same offset arithmetic as in the two-page branch, after the single-page resize.
				int tmpX1=(int)(x1*zoomRatio)-(int)((x1-starMid.x)*zoomRatio);
				int tmpY1=(int)(y1*zoomRatio)-(int)((y1-starMid.y)*zoomRatio);
				
					int x = tmpX1- (int)(x1-starMid.x);//畫面開始捲動的點
					int y = tmpY1- (int)(y1-starMid.y);
					Log.d("x,y",x+","+y);
					Main.ScrollView.scrollTo(x,y);
				
				
				
			}
		}
	}

	 
	/**
	 * Passes the coordinates straight to the scroll view's superScrollTo without touching zoom
	 * state.
	 */
	@Override
	public  void synScrollTo(double x0, double y0) {
		Main.ScrollView.superScrollTo(x0, y0);
	}




	@Override
	public void removeAllViews() {
		super.removeAllViews();
		
	}

	

	public double getScaleRatio() {
		return scaleRatio;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	/**
	 * After a flip, shows the layer currentPage names, which holds the most recently added page,
	 * hides the other and empties its panels, so only the shown layer keeps MotherBoards.
	 */
	@Override
	public void animationEnd() {
		if(Main.controller.playMode==GlobalSetting.PlayMode.doublePage||Main.controller.playMode==GlobalSetting.PlayMode.doublePageExam)
		{
			if(currentPage==is_PageLayer)
			{
				nextPageLayer.setVisibility(View.INVISIBLE);
				PageLayer.setVisibility(View.VISIBLE);
				nextleftPage.removeAllViews();
				nextrightPage.removeAllViews();
			}
			else if(currentPage==is_nextPageLayer)
			{
				PageLayer.setVisibility(View.INVISIBLE);
				nextPageLayer.setVisibility(View.VISIBLE);
				leftPage.removeAllViews();
				rightPage.removeAllViews();
			}
		}
		else
		{
		if(currentPage==is_PageLayer)
		{
			nextPageLayer.setVisibility(View.INVISIBLE);
			PageLayer.setVisibility(View.VISIBLE);
			nextSinglePage.removeAllViews();
		}
		else if(currentPage==is_nextPageLayer)
		{
			PageLayer.setVisibility(View.INVISIBLE);
			nextPageLayer.setVisibility(View.VISIBLE);
			singlePage.removeAllViews();
		}
		}
	}
	
	/**
	 * Both layers are made visible so the outgoing and incoming pages can both appear while the
	 * flip runs.
	 */
	@Override
	public void animationStart() {
		PageLayer.setVisibility(View.VISIBLE);
		nextPageLayer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Empties every panel of the current mode on both layers and shows both; currentPage is left
	 * as is, so the next add still goes to the layer it does not name.
	 */
	@Override
	public void jumpPageReset() {
		nextPageLayer.setVisibility(View.VISIBLE);
		PageLayer.setVisibility(View.VISIBLE);
		if(Main.controller.playMode==GlobalSetting.PlayMode.doublePage||Main.controller.playMode==GlobalSetting.PlayMode.doublePageExam)
		{
			nextleftPage.removeAllViews();
			nextrightPage.removeAllViews();
			leftPage.removeAllViews();
			rightPage.removeAllViews();
		}
		else
		{
			nextSinglePage.removeAllViews();
			singlePage.removeAllViews();
		}
	}

	/**
	 * Always PageLayer, even when nextPageLayer is the one on screen.
	 */
	@Override
	public RelativeLayout getPageLayer() {
		return PageLayer;
	}
	

	/**
	 * Only single mode acts, and only on singlePage on PageLayer, which must hold a MotherBoard;
	 * in two-page mode the call does nothing.
	 */
	@Override
	public void clearBackgroundImage() {
		if(Main.controller.playMode==GlobalSetting.PlayMode.doublePage||Main.controller.playMode==GlobalSetting.PlayMode.doublePageExam)
		{
		}
		else
		{
			((MotherBoard)singlePage.getChildAt(0)).clearBackgroundImage();
			
		}
	}

	/**
	 * Returns null, so callers must handle the lack of a cross-page motherboard in this container.
	 */
	@Override
	public CrossPageMotherBoard getCrossPageMotherBoard() {
		return null;
	}

	/**
	 * This and the remaining overrides have empty bodies, so calls to them have no effect here.
	 */
	@Override
	public void loadExpireDayPicture() {
		
	}

	@Override
	public void removeLeftPage() {
		
	}

	@Override
	public void removeRightPage() {
		
	}

	@Override
	public void adjustTouchState() {
		
	}

	@Override
	public void setPageVisibility(int visibility) {
		
	}

	@Override
	public void releaseOriginImage() {
		
	}

	@Override
	public void reSizeBookAndOffset(int offsetX, int offsetY, float nowScale) {
		
	}

	@Override
	public void reSizeEnd() {
		
	}

}
