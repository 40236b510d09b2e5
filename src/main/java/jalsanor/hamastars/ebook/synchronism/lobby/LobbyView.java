/*
 * Builds a full-screen lobby panel that shows a list of rooms as rows in a scrolling table, framed
 * by corner and edge images, with a header bar above, a bottom frame below and a strip holding
 * back and disconnect buttons. `initial` fixes the geometry for the current platform and builds
 * the header, bottom frame and button strip. `setRoomList` supplies the data, and
 * `updateContentView` rebuilds the rows, caps the scroll height and recenters the stack through
 * `putLayoutCenter`. `sendInfoRequest` asks the server for room info and records whether the next
 * list may trigger automatic entry into a room. All layout params live in fields and are changed
 * in place, so `initial` must run before `updateContentView`.
 */
package jalsanor.hamastars.ebook.synchronism.lobby;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.socket.MessagePackage;
import jalsanor.hamastars.ebook.socket.MessagePackageController;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BlackTextButton;

public class LobbyView extends RelativeLayout{
	final String DEV = "Lobby";
	Context context ;
	/**
	 * Rows to draw, each map read by the keys RoomID, RoomName, BeginTime, UserCount,
	 * SyncServer_IP and SyncServer_port; while it is null, updateContentView draws no rows and
	 * contentH stays 0.
	 */
	private ArrayList<HashMap<String, String>> list ;
	RelativeLayout titleBarLayout ;
	LinearLayout contentLayout ;
	RelativeLayout bottomBoxLayout ; 
	RelativeLayout closeButtonLayout ;
	TextView titleTextView ;
	ScrollView scrollView ;
	ImageButton closeButton ; 
	
	RelativeLayout.LayoutParams  titleTextParams ;  //TitleBar的TextView 
	/**
	 * Aligned to the parent's right edge here; initial later copies the title text's top margin
	 * into it and mirrors boundaryX as its right margin.
	 */
	RelativeLayout.LayoutParams  hintTextParams ;
	RelativeLayout.LayoutParams  titleBarParams ;   //TitleBar的長題部分
	RelativeLayout.LayoutParams  contentParams ;    //內容
	RelativeLayout.LayoutParams  closeButtonLayoutParams ;    //關閉按鈕
	RelativeLayout.LayoutParams  bottomBoxParams ;       //最下面
	RelativeLayout.LayoutParams  scrollViewParams ;      //scrollview
	private TextView hintTextView = null;
	
	int boxTopW ;  //上面的左上與右上的邊界寬
	int boxTopH ;  //上面的左上與右上的邊界長
	int boxBottomW ; //下面的左下與右下的邊界寬
	int boxBottomH ; //下面的左下與右下的邊界長
	int boxCenterW ; //中間的上左右寬
	int parentWidth ;
	int parentHeight ;
	int stateImageSize ;
	int deviceImageW ; 
	int deviceImageH ;
	int contentCenterW ; //內容寬
	/**
	 * Set in initial as parentHeight minus boundaryTop, the title bar, bottom frame and close
	 * strip heights; with scale 1 on the non-phone branch, 800 - 100 - 80 - 30 - 70 = 520.
	 */
	int scrollHeightMax ;//scrollView的最大長度
	int boundaryX ;       //左右邊界
	int boundaryTop ;	  //上邊界
	int rowH ;            // 一列的高
	int titleTextSize ;   // 標題文字大小     
	
	/**
	 * The five rates add up to 1.0 and are shared by the header labels and every row, so the
	 * columns line up; for a usable width of 1000 they give 100, 350, 200, 200 and 150 pixels.
	 */
	double column1Rate = 0.1 ;
	double column2Rate = 0.35 ;
	double column3Rate = 0.2 ;
	double column4Rate = 0.2 ;
	double column5Rate = 0.15 ;
	
	/**
	 * Header column labels, created again on every call to initial through initialTiTleBar, so
	 * references held from an earlier call point at detached views.
	 */
	public TextView itemNumberText = null ;
	public  TextView meetingNameText= null ;
	public  TextView meetingTimeText= null ;
	public  TextView peopleCountText= null ;
	public  TextView functionText   = null ;
	
	/**
	 * Ratio from screen density; the constructor derives the button sizes from it, e.g. a ratio of
	 * 2 gives height 76, enter width 130 and disconnect width 200.
	 */
	private float scaledRatio =1; 
	private int buttonHeight =0; 
	private int enterButtonWidth =0; 
	private int disconnectButtonWidth =0;
	
	 LobbyEventFunction lobbyEventFunction ;
	/**
	 * Read by updateContentView to decide whether a single matching room is entered automatically;
	 * sendInfoRequest overwrites it on the lobby view held by LobbyActivity.lobbyController.
	 */
	public boolean autoEnterRoom = true;
	
	/**
	 * Only prepares sizes and the listener source; no child views exist until initial is called
	 * with the parent's dimensions.
	 */
	public LobbyView(Context context) {
		super(context);
		this.context = context ;
		// Supplies every click and touch listener attached to the buttons built later.
		lobbyEventFunction = new LobbyEventFunction(context);
	    this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	    
		scaledRatio = CheckDeviceLayout.scaledRatioByDpi();
		buttonHeight = (int)(38*scaledRatio);
		enterButtonWidth = (int)(65*scaledRatio);
		disconnectButtonWidth = (int)(100*scaledRatio);
	}
	
	/**
	 * Stores the reference only and does not redraw; call updateContentView afterwards to show the
	 * new rooms.
	 */
	public void setRoomList(ArrayList<HashMap<String, String>> list)
	{
		this.list = list ;
	}
	
    /**
     * Starts with removeAllViews and recreates every widget and params object, so calling it
     * again, for example after a size change, does not stack duplicate children.
     */
    public void initial(int parentWidth,int parentHeight)
    {	
    	this.removeAllViews();
    	this.parentWidth = parentWidth ;
    	this.parentHeight= parentHeight;
    	
    	titleTextView     = new TextView(context);
    	hintTextView = new TextView(context);
    	titleBarLayout    = new RelativeLayout(context); 
    	contentLayout     = new LinearLayout(context);
    	closeButtonLayout = new RelativeLayout(context);
    	contentLayout.setOrientation(LinearLayout.VERTICAL);
    	bottomBoxLayout   = new RelativeLayout(context);  
    	scrollView        =  new ScrollView(context);
    	
    	
    	// The title and hint heights scale with the density ratio, while the other sizes below use
    	// GlobalSetting.scaleWidth and scaleHeight.
    	titleTextParams     =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(int)(35*CheckDeviceLayout.scaledRatioByDpi()));
    	hintTextParams =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(int)(35*CheckDeviceLayout.scaledRatioByDpi()));
    	hintTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	titleBarParams      =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    	contentParams       =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    	closeButtonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    	bottomBoxParams     = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    	scrollViewParams    = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    	
    	titleTextView.setLayoutParams(titleTextParams);
    	titleBarLayout.setLayoutParams(titleBarParams);
    	contentLayout.setLayoutParams(contentParams);
    	closeButtonLayout.setLayoutParams(closeButtonLayoutParams);
    	bottomBoxLayout.setLayoutParams(bottomBoxParams);
    	scrollView.setLayoutParams(scrollViewParams);
    	 
    	// The title bar and scroll view are added first; the title text, bottom frame and close
    	// strip are added by the helper calls at the end, and RelativeLayout draws later children
    	// on top.
    	this.addView(titleBarLayout);
    	this.addView(scrollView);
    	
    	// The two branches differ only in titleTextSize (16 or 20), boundaryTop (50 or 100,
    	// scaled) and stateImageSize (80 or 70); every other value is computed identically.
    	if(Config.platForm == GlobalSetting.PlatForm.Phone){
    		titleTextSize =  16 ;
    		boundaryX     =  (int)(50*GlobalSetting.scaleWidth);   //左右邊界
    		boundaryTop   =  (int)(50*GlobalSetting.scaleHeight);  //上面邊界
    		
    		titleTextParams.leftMargin = boundaryX;
    		// Places the title text directly above the title bar; at scale 1 the phone branch
    		// gives 50 - 35 = 15.
    		titleTextParams.topMargin  = boundaryTop -titleTextParams.height ;
       	
    		titleBarParams.width       =  parentWidth - boundaryX*2;
    		titleBarParams.height      =  (int)(80*GlobalSetting.scaleHeight) ;
    		titleBarParams.leftMargin  =  boundaryX;
    		titleBarParams.topMargin   =  boundaryTop;
    		
    		scrollViewParams.leftMargin = boundaryX ;
    		scrollViewParams.topMargin  = titleBarParams.topMargin + titleBarParams.height;
       		 
    		contentParams.width        = parentWidth - boundaryX*2;
    		
       		 
    		bottomBoxParams.width      = parentWidth - boundaryX*2;
    		bottomBoxParams.height     = (int)(30*GlobalSetting.scaleHeight) ;
    		bottomBoxParams.leftMargin = boundaryX ;
    		bottomBoxParams.topMargin  = boundaryTop + titleBarParams.height ;
    		
    		closeButtonLayoutParams.width   = parentWidth - boundaryX*2;
    		closeButtonLayoutParams.height  = (int)(70*GlobalSetting.scaleHeight) ;
    		closeButtonLayoutParams.leftMargin  = boundaryX;
    		// Pins the strip 5 pixels above the bottom of the screen using Config.ScreenHeight
    		// rather than parentHeight; updateContentView and putLayoutCenter repeat the same
    		// formula.
    		closeButtonLayoutParams.topMargin   = Config.ScreenHeight - closeButtonLayoutParams.height -5;
    		
       		   		
    		boxTopW = (int) (16*GlobalSetting.scaleWidth);  //上面的左上與右上的邊界寬
    		boxTopH = (int) (14*GlobalSetting.scaleHeight); //上面的左上與右上的邊界長
    		boxBottomW = (int) (16*GlobalSetting.scaleWidth); //下面的左下與右下的邊界寬
    		boxBottomH = (int) (13*GlobalSetting.scaleHeight); //下面的左下與右下的邊界長
    		boxCenterW = (int) (16*GlobalSetting.scaleWidth); //中間的上左右寬
    		// Usable inner width after removing both outer boundaries and both side borders; for
    		// parentWidth 1200 at scale 1 this is 1200 - 100 - 32 = 1068.
    		contentCenterW = parentWidth - boundaryX*2 - boxCenterW*2 ;
       		
    		rowH = (int)(80*GlobalSetting.scaleHeight);   //一列的高
    		
    		
    		stateImageSize  = (int) (80*GlobalSetting.scaleWidth);  //狀態圖片
    		deviceImageW = (int) (48*GlobalSetting.scaleWidth); //設備圖片寬
    		deviceImageH = (int) (45*GlobalSetting.scaleHeight); //設備圖片長
    		// With scale 1 on the phone branch and parentHeight 800: 800 - 50 - 80 - 30 - 70 = 570
    		// pixels available for rows before scrolling starts.
    		scrollHeightMax = parentHeight -boundaryTop - titleBarParams.height - bottomBoxParams.height -closeButtonLayoutParams.height;
    	}	
    	else
    	{
    		titleTextSize =  20 ;
    		boundaryX     =  (int)(50*GlobalSetting.scaleWidth);   //左右邊界
    		boundaryTop   =  (int)(100*GlobalSetting.scaleHeight);  //上面邊界
    		
    		titleTextParams.leftMargin = boundaryX;
    		titleTextParams.topMargin  = boundaryTop -titleTextParams.height ;
       	
    		titleBarParams.width       =  parentWidth - boundaryX*2;
    		titleBarParams.height      =  (int)(80*GlobalSetting.scaleHeight) ;
    		titleBarParams.leftMargin  =  boundaryX;
    		titleBarParams.topMargin   =  boundaryTop;
    		
    		scrollViewParams.leftMargin = boundaryX ;
    		scrollViewParams.topMargin  = titleBarParams.topMargin + titleBarParams.height;
       		 
    		contentParams.width        = parentWidth - boundaryX*2;
    		
       		 
    		bottomBoxParams.width      = parentWidth - boundaryX*2;
    		bottomBoxParams.height     = (int)(30*GlobalSetting.scaleHeight) ;
    		bottomBoxParams.leftMargin = boundaryX ;
    		bottomBoxParams.topMargin  = boundaryTop + titleBarParams.height ;
    		
    		closeButtonLayoutParams.width   = parentWidth - boundaryX*2;
    		closeButtonLayoutParams.height  = (int)(70*GlobalSetting.scaleHeight) ;
    		closeButtonLayoutParams.leftMargin  = boundaryX;
    		closeButtonLayoutParams.topMargin   = Config.ScreenHeight - closeButtonLayoutParams.height -5;
    		
       		   		
    		boxTopW = (int) (16*GlobalSetting.scaleWidth);  //上面的左上與右上的邊界寬
    		boxTopH = (int) (14*GlobalSetting.scaleHeight); //上面的左上與右上的邊界長
    		boxBottomW = (int) (16*GlobalSetting.scaleWidth); //下面的左下與右下的邊界寬
    		boxBottomH = (int) (13*GlobalSetting.scaleHeight); //下面的左下與右下的邊界長
    		boxCenterW = (int) (16*GlobalSetting.scaleWidth); //中間的上左右寬
    		contentCenterW = parentWidth - boundaryX*2 - boxCenterW*2 ;
       		
    		rowH = (int)(80*GlobalSetting.scaleHeight);   //一列的高
    		
    		
    		stateImageSize  = (int) (70*GlobalSetting.scaleWidth);  //狀態圖片
    		deviceImageW = (int) (48*GlobalSetting.scaleWidth); //設備圖片寬
    		deviceImageH = (int) (45*GlobalSetting.scaleHeight); //設備圖片長
    		scrollHeightMax = parentHeight -boundaryTop - titleBarParams.height - bottomBoxParams.height -closeButtonLayoutParams.height;

    	}
    	// Copied after the branch so the hint sits on the same baseline area as the title text
    	// whichever platform branch ran.
    	hintTextParams.topMargin  = titleTextParams.topMargin;
    	hintTextParams.rightMargin = boundaryX;

		this.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("bcsettingbg.png")));
    	// These helpers read titleBarParams, titleTextSize and the box sizes set above, so they
    	// must follow the platform branch. putLayoutCenter(0) centers the frame as if it were
    	// empty, with the bottom frame directly under the title bar until rows arrive.
    	initialTiTleBar();
    	initialBottomBoxLayout();
    	initialCloseButtonLayout();
    	putLayoutCenter(0);
    	
    }
  
	
	/**
	 * Sends a room-info request carrying GlobalSetting.Account; from sync version 1.6 it uses the
	 * connection-message type, and before that the screen-sync message type. The enter argument
	 * then becomes the autoEnterRoom flag checked when the next list is drawn.
	 */
	public void sendInfoRequest(boolean enter){
		Log.d(DEV, "sendInfoRequest");
		MessagePackage mpk = new MessagePackage();
		if (Config.screenSyncVersion >= 1.6) {
			mpk.addMessageDataTypeConnectionMessage(GlobalSetting.ScreenSyncMessage.connectionMessageGetRoomInfoWithAccount,GlobalSetting.Account);
		}else{
			mpk.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageGetRoomInfoWithAccount, GlobalSetting.Account);
		}
		
		MessagePackageController.sendMessageToServer(context, mpk);
		LobbyActivity.lobbyController.lobbyView.autoEnterRoom = enter;
	}
	
    /**
     * Clears both containers before rebuilding; contentLayout is detached from the scroll view
     * here and added back only after all rows are built.
     */
    public void updateContentView()
    {
		Log.d(DEV, "updateContentView");
		contentLayout.removeAllViews();
    	scrollView.removeAllViews();
    	scrollView.setVerticalFadingEdgeEnabled(false);
    	// Grows by rowH for each room and drives both the scroll height cap and the vertical
    	// centering at the end.
    	int contentH = 0 ;
    	if(list!=null)
    	{
    		Log.d(DEV, "房間數:" + list.size() + "\n" + list.toString());
    		/*如果 有room list 且 設為自動攜入房間*/
    		if (LobbyActivity.lobbyController.isGetRoomListFromSyncServerEnabled && autoEnterRoom) {
	   			if(list.size()==1){
			   		
	   				// With exactly one room, checkRoom compares only that room's RoomID against
	   				// the class ID.
	   				HashMap<String, String> room = checkRoom(GlobalSetting.teachingCloudClassID);
	   	   			if (room != null && Config.isTeachingCloud == false) {
				   		MessagePackage mpk = new MessagePackage();
				   		if (Config.screenSyncVersion >= 1.6) {
					   		mpk.addMessageDataTypeConnectionMessage(GlobalSetting.ScreenSyncMessage.connectionMessageRequestEnterRoom,room.get("RoomID").toString());
						}else{
						    mpk.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestEnterRoom, room.get("RoomID").toString());
						}
				   		MessagePackageController.sendMessageToServer(context, mpk);
						
						GlobalSetting.meetingRoomName = room.get("RoomName").toString();
						GlobalSetting.meetingRoomID=room.get("RoomID").toString();
						GlobalSetting.meetingRoomBeginTime = room.get("BeginTime").toString();
				   		LobbyActivity.lobbyController.showConsoleView();
				   		/*結束這次function*/
				   		return;
			   		}
	   			}
   		   	}  	
	        
    		
	   			
    		// One RelativeLayout row per room, appended to the vertical contentLayout in list
    		// order.
    		for(int i = 0 ; i  < list.size() ;i++)
    		{
    			RelativeLayout contentBox = new RelativeLayout(context);
        		contentBox.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("sscontentbg.png")));
        		
        		// Same base as eachBoxW in the header, the title bar width minus both top corner
        		// widths, so row cells fall under the header labels.
        		int contentW= titleBarParams.width - boxTopW*2; 
     			
     		    // Shows a 1-based position, so the first room reads 1.
     		    TextView numberTv = getTextView(String.valueOf(i+1));
     		    
     		    // A missing key becomes an empty string rather than a null; the local named
     		    // roomNameStr holds the RoomID value.
     		    String roomNameStr = list.get(i).containsKey("RoomID") ? list.get(i).get("RoomID").toString():"";
     		    String meetingName = list.get(i).containsKey("RoomName") ? list.get(i).get("RoomName").toString():"";
     			String meetingTime = list.get(i).containsKey("BeginTime") ? list.get(i).get("BeginTime").toString():"";
     			String peopleCount = list.get(i).containsKey("UserCount") ? list.get(i).get("UserCount").toString():"";
     			String syncServerIp = list.get(i).containsKey("SyncServer_IP") ? list.get(i).get("SyncServer_IP").toString():""; 
     			String syncServerPort = list.get(i).containsKey("SyncServer_port") ? list.get(i).get("SyncServer_port").toString():"";
     			
     			TextView meetingNameTv = getTextView(meetingName);
      		    TextView meetingTimeTv = getTextView(meetingTime);
      		    TextView peopleCountTv = getTextView(peopleCount);
      		    
      		    BlackTextButton enterBt = new BlackTextButton(context,Utility.getString("syncenter", "進入"),"blueButton"+File.separator);
      		    enterBt.setButtonTotalWidth(enterButtonWidth);
  		    	enterBt.setButtonTotalHeight(buttonHeight);
  		    	// Joins the room's ID, name, begin time, server IP and port with ';' in that
  		    	// order, e.g. "7;Review;14:00;;" when both server fields are absent; the click
  		    	// listener receives this button and its tag.
  		    	enterBt.setTag(roomNameStr+";"+meetingName+";"+meetingTime+";"+syncServerIp+";"+syncServerPort);
  		    	
  		        enterBt.setOnClickListener(lobbyEventFunction.enterRoomButtonListener);
  		        enterBt.setOnTouchListener(lobbyEventFunction.TouchLight);
  		        
  		      contentBox.addView(numberTv);
  		      contentBox.addView(meetingNameTv);
  		      contentBox.addView(meetingTimeTv);
  		      contentBox.addView(peopleCountTv);
  		      contentBox.addView(enterBt);
  		      
  		      // Cells run left to right, each starting where the previous one ends, beginning at
  		      // boxTopW. With boxTopW 16 and contentW 1000: number 16 to 116, name to 466, time to
  		      // 666, people to 866 and the enter cell to 1016.
  		      RelativeLayout.LayoutParams numberBoxParams  = new RelativeLayout.LayoutParams((int)(column1Rate*contentW),rowH);
  		      numberBoxParams.leftMargin      = boxTopW;
  		      
  		      RelativeLayout.LayoutParams nameBoxParams   = new RelativeLayout.LayoutParams((int)(column2Rate*contentW),rowH);
  		      nameBoxParams.leftMargin      = numberBoxParams.leftMargin+numberBoxParams.width;
  		      
  		      RelativeLayout.LayoutParams timeBoxParams   = new RelativeLayout.LayoutParams((int)(column3Rate*contentW),rowH);
  		      timeBoxParams.leftMargin      = nameBoxParams.leftMargin+nameBoxParams.width;
  		      
  		      RelativeLayout.LayoutParams peopleBoxParams = new RelativeLayout.LayoutParams((int)(column4Rate*contentW),rowH);
  		      peopleBoxParams.leftMargin    = timeBoxParams.leftMargin + timeBoxParams.width;
  		      
  		      RelativeLayout.LayoutParams enterBtParams = new RelativeLayout.LayoutParams((int)(column5Rate*contentW),rowH);
  		      enterBtParams.leftMargin      = peopleBoxParams.leftMargin + peopleBoxParams.width;
  		      
  		      // The enter cell's params only give the position; the button itself wraps its
  		      // content and is centered in the cell. A 150-wide cell with a 65-wide button gives
  		      // an offset of 42, and rowH 80 with height 38 gives a top of 21.
  		      RelativeLayout.LayoutParams enterBtProbs = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);;
  		      enterBtProbs.leftMargin      = enterBtParams.leftMargin +(enterBtParams.width -enterButtonWidth)/2;
  		      enterBtProbs.topMargin       = (rowH - buttonHeight)/2; //發現剛好
  		      enterBt.setLayoutParams(enterBtProbs);
  		         
  		      numberTv.setLayoutParams(numberBoxParams);
  		      meetingNameTv.setLayoutParams(nameBoxParams);
  		      meetingTimeTv.setLayoutParams(timeBoxParams);
  		      peopleCountTv.setLayoutParams(peopleBoxParams);
  		      
  		      
  		    contentLayout.addView(contentBox);
  		    contentH+=rowH;
    		}
    	}
    	
    	// When rows need more than scrollHeightMax, the scroll view is fixed at that height and
    	// contentH is clamped, so the bottom frame and centering use the capped height. Ten rows
    	// of 80 against a 520 limit give a 520-pixel scroll view; otherwise the scroll height is
    	// left as it was.
    	if(contentH > scrollHeightMax)
    	{
    		scrollViewParams.height = scrollHeightMax ;
    		bottomBoxParams.topMargin   =  titleBarParams.topMargin  + titleBarParams.height + scrollHeightMax ;
    		contentH =scrollHeightMax;
    	}
    	else
    	{
    		bottomBoxParams.topMargin   =  titleBarParams.topMargin  + titleBarParams.height + contentH;
    	}
    	
    	closeButtonLayoutParams.topMargin   = Config.ScreenHeight - closeButtonLayoutParams.height -5;
    	// Re-attaches the rebuilt rows as the scroll view's single child, which ScrollView
    	// requires.
    	scrollView.addView(contentLayout);
    
		// Recenters the title bar, scroll view and bottom frame around the final, possibly
		// clamped, content height.
		putLayoutCenter(contentH);
    }
    
    /**
     * Adds the title text and the optional hint to this view, then builds the header inside
     * titleBarLayout from five image pieces and five column labels. Each top corner is boxTopW by
     * boxTopH, with a side piece below it filling the rest of the bar's height. The top middle
     * piece spans the width minus both corners plus one pixel. For width 1100 and boxTopW 16, the
     * middle is 1069 wide and the right pieces start at 1085.
     */
    private void initialTiTleBar(){  //設定上面的標題部分
    	RelativeLayout boxLayout ;
    	RelativeLayout.LayoutParams boxParams ;
    	//標題內容 
		titleTextView.setText(Config.StringsDic.get("conferencelobby"));
		// setTextSize takes scaled-pixel units; the title is 5 larger than the labels, giving 21
		// on phones and 25 otherwise.
		titleTextView.setTextSize(titleTextSize+5);
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setGravity(Gravity.BOTTOM);
        this.addView(titleTextView);
        hintTextView.setText(Utility.getString("syncRoomValidHint", "可同步時間: 會議前4小時  ~  會議後2小時"));
        hintTextView.setTextSize(titleTextSize);
        hintTextView.setTextColor(Color.parseColor("#00A0E8"));
        hintTextView.setGravity(Gravity.BOTTOM);
        
       // The hint is attached only when the app's package name contains this string; otherwise it
       // stays detached, though putLayoutCenter still calls requestLayout on it.
       if(context.getPackageName().contains("jalsanor.conference.taipei"))
        	this.addView(hintTextView,hintTextParams);
        //左上角
        boxLayout     = new RelativeLayout(context);
	    boxParams = new RelativeLayout.LayoutParams(boxTopW, boxTopH); 
	    boxParams.topMargin = 0 ;
	    boxParams.leftMargin = 0 ;
	    boxLayout.setLayoutParams(boxParams);
	    boxLayout.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("box_01.png")));
	    titleBarLayout.addView(boxLayout);
	    
	    //左上下 
	    boxLayout     = new RelativeLayout(context);
	    boxParams = new RelativeLayout.LayoutParams(boxTopW,titleBarParams.height - boxTopH); 
	    boxParams.topMargin = boxTopH ;
	    boxParams.leftMargin = 0 ;
	    boxLayout.setLayoutParams(boxParams);
	    boxLayout.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("sstitlebg.png")));
	    titleBarLayout.addView(boxLayout);
	    
	    //上中
	    boxLayout   = new RelativeLayout(context);
	    boxParams = new RelativeLayout.LayoutParams(titleBarParams.width - boxTopW*2+1, boxTopH);
	    boxParams.leftMargin = boxTopW ;
	    boxLayout.setLayoutParams(boxParams);
	    boxLayout.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("box_02.png")));
	    titleBarLayout.addView(boxLayout);
	    // 右側的框接在上中之後
	    int rightBoxLeft = boxParams.leftMargin + boxParams.width ;
	    
	    
	    //上右上
	    boxLayout     = new RelativeLayout(context);
	    boxParams = new RelativeLayout.LayoutParams(boxTopW, boxTopH); 
	    boxParams.topMargin = 0 ;
	    boxParams.leftMargin = rightBoxLeft ;
	    boxLayout.setLayoutParams(boxParams);
	    boxLayout.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("box_03.png")));
	    titleBarLayout.addView(boxLayout);
   
	    //右上下 
	    boxLayout     = new RelativeLayout(context);
	    boxParams = new RelativeLayout.LayoutParams(boxTopW,titleBarParams.height - boxTopH); 
	    boxParams.topMargin = boxTopH ;
	    boxParams.leftMargin = rightBoxLeft ;
	    boxLayout.setLayoutParams(boxParams);
	    boxLayout.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("sstitlebg.png")));
	    titleBarLayout.addView(boxLayout);
	    
	    
	    
		//內容 -1  
	    int eachBoxW   = titleBarParams.width - boxTopW*2  ;
		itemNumberText = new TextView(context);
		meetingNameText= new TextView(context);
		meetingTimeText= new TextView(context);
		peopleCountText= new TextView(context);
		functionText   = new TextView(context);
		
		
		// Each label sits below the top border (topMargin boxTopH) and fills the remaining bar
		// height; the columns chain by leftMargin like the rows, and the last one is 5 pixels
		// wider than its rate gives.
		RelativeLayout.LayoutParams numberitem  = new RelativeLayout.LayoutParams((int)(column1Rate*eachBoxW), titleBarParams.height - boxTopH);
		numberitem.topMargin = boxTopH ;
		numberitem.leftMargin = boxTopW;
		RelativeLayout.LayoutParams meetingNameItem = new RelativeLayout.LayoutParams((int)(column2Rate*eachBoxW), titleBarParams.height - boxTopH);
		meetingNameItem.topMargin = boxTopH ;
		meetingNameItem.leftMargin = numberitem.leftMargin + numberitem.width;
		RelativeLayout.LayoutParams meetingTimeItem  = new RelativeLayout.LayoutParams((int)(column3Rate*eachBoxW), titleBarParams.height - boxTopH);
		meetingTimeItem.topMargin = boxTopH ;
		meetingTimeItem.leftMargin = meetingNameItem.leftMargin + meetingNameItem.width;
		RelativeLayout.LayoutParams peopleCountItem   = new RelativeLayout.LayoutParams((int)(column4Rate*eachBoxW), titleBarParams.height - boxTopH);
		peopleCountItem.topMargin =  boxTopH ;
		peopleCountItem.leftMargin = meetingTimeItem.leftMargin + meetingTimeItem.width;
		RelativeLayout.LayoutParams functionItem   = new RelativeLayout.LayoutParams((int)(column5Rate*eachBoxW)+5, titleBarParams.height - boxTopH);
		functionItem.topMargin =  boxTopH ;
		functionItem.leftMargin = peopleCountItem.leftMargin + peopleCountItem.width;
		
		itemNumberText.setLayoutParams(numberitem); 
		meetingNameText.setLayoutParams(meetingNameItem);
		meetingTimeText.setLayoutParams(meetingTimeItem);
		peopleCountText.setLayoutParams(peopleCountItem);
		functionText.setLayoutParams(functionItem);
		
		itemNumberText.setText(Config.StringsDic.get("item"));
		meetingNameText.setText(Config.StringsDic.get("meetingname"));
		meetingTimeText.setText(Config.StringsDic.get("meetingtime"));
		peopleCountText.setText(Config.StringsDic.get("onlinecount"));
		functionText.setText(Config.StringsDic.get("function"));
		
		setText(itemNumberText);
		setText(meetingNameText);
		setText(meetingTimeText);
		setText(peopleCountText);
		setText(functionText);
		
		titleBarLayout.addView(itemNumberText);
		titleBarLayout.addView(meetingNameText);
		titleBarLayout.addView(meetingTimeText);
		titleBarLayout.addView(peopleCountText);
		titleBarLayout.addView(functionText);

    }
    
 
    /**
     * Despite its name, it leaves the text alone and only styles a header label: black, centered,
     * titleTextSize and the title background image.
     */
    private void setText(TextView tv)
    {
    	tv.setTextColor(Color.BLACK);
    	tv.setTextSize(titleTextSize);
    	tv.setBackground(new BitmapDrawable(null,LoadAssetsImage.loadBitmap("sstitlebg.png")));
    	tv.setGravity(Gravity.CENTER);
    }
   
    /**
     * Builds the bottom frame from a left corner, a middle strip and a right corner inside
     * bottomBoxLayout. The strip is titleBarParams.width minus both bottom corner widths and
     * boxTopH tall. The right corner is moved one pixel left to overlap the strip; for width 1100
     * the strip is 1068 wide from 16, and the right corner starts at 1083.
     */
    private void initialBottomBoxLayout(){
    	RelativeLayout boxLayout ;
    	RelativeLayout.LayoutParams  boxParams;
    	
    	 //左下 
	     boxLayout     = new RelativeLayout(context);
	     boxParams = new RelativeLayout.LayoutParams(boxBottomW,boxBottomH); 
	     boxParams.topMargin = 0 ;
	     boxParams.leftMargin = 0 ;
	     boxLayout.setLayoutParams(boxParams);
	     boxLayout.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("box_04.png")));
	     bottomBoxLayout.addView(boxLayout);
	     
	    //底部BOX-2  
	     boxLayout   = new RelativeLayout(context);
	     boxParams = new RelativeLayout.LayoutParams(titleBarParams.width - boxBottomW*2,boxTopH);
	     boxParams.leftMargin = boxTopW ;
	     boxLayout.setLayoutParams(boxParams);
	     boxLayout.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("box_05.png")));
	     bottomBoxLayout.addView(boxLayout);
	     // 右下接在底部BOX-2之後
	     int rightBoxLeft = boxParams.leftMargin + boxParams.width ;
	     
	     
	     
	     //右下 
	     boxLayout     = new RelativeLayout(context);
	     boxParams = new RelativeLayout.LayoutParams(boxBottomW, boxBottomH); 
	     boxParams.topMargin = 0 ;
	     boxParams.leftMargin = rightBoxLeft - 1;
	     boxLayout.setLayoutParams(boxParams);
	     boxLayout.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("box_06.png")));
	     bottomBoxLayout.addView(boxLayout);
	     
	     // Added to this view only after its pieces exist; putLayoutCenter later sets its top
	     // margin.
	     this.addView(bottomBoxLayout);
    }
    
    /**
     * Fills the strip with a back button just left of center and a disconnect button against the
     * right edge, both vertically centered in the strip's height.
     */
    private void initialCloseButtonLayout() {
    	
    	closeButtonLayoutParams.width  = titleBarParams.width ;
 	 
    	BlackTextButton backButton = new BlackTextButton(context,Utility.getString("back","返回"),"blueButton"+File.separator);
	    backButton.setButtonTotalWidth(enterButtonWidth);
    	backButton.setButtonTotalHeight(buttonHeight);
  		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
  		backParams.topMargin = (closeButtonLayoutParams.height - buttonHeight )/2;
  		// The back button ends 30 pixels left of the strip's center; for width 1100 and button
  		// width 65: 550 - 30 - 65 = 455, so it spans 455 to 520.
  		backParams.leftMargin =  (closeButtonLayoutParams.width)/2 -30-enterButtonWidth;
  		backButton.setLayoutParams(backParams);
	    closeButtonLayout.addView(backButton);
	    backButton.setOnClickListener(lobbyEventFunction.lobbybackBtnListener);
	    backButton.setOnTouchListener(lobbyEventFunction.TouchLight);
  	
    	BlackTextButton disconnectButton = new BlackTextButton(context,Utility.getString("disconnect","中斷連線"),"blueButton"+File.separator);
 		disconnectButton.setButtonTotalWidth(disconnectButtonWidth);
    	disconnectButton.setButtonTotalHeight(buttonHeight);
  		RelativeLayout.LayoutParams disconnectParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
  		disconnectParams.topMargin = (closeButtonLayoutParams.height - buttonHeight )/2;
  		disconnectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
  		disconnectButton.setLayoutParams(disconnectParams);
  		closeButtonLayout.addView(disconnectButton);
	    disconnectButton.setOnClickListener(lobbyEventFunction.disconnectAlertMessage);
  		disconnectButton.setOnTouchListener(lobbyEventFunction.TouchLight);
  		this.addView(closeButtonLayout);
  	  		
  		
  		//檢查有無全權控制
  	  		
  		if(Config.isCanNotInterruptSync){
  	  		backButton.setVisibility(View.GONE);
  	  		disconnectButton.setVisibility(View.GONE);
  	  	}

    }

	   /**
	    * Builds one row cell: black, centered text at titleTextSize, with no background, unlike
	    * the header labels.
	    */
	   private TextView getTextView(String name)
	    {
			TextView tv = new TextView(context);
	    	tv.setText(name);
	    	tv.setTextSize(titleTextSize);
	    	tv.setTextColor(Color.BLACK);
	    	tv.setGravity(Gravity.CENTER);
	    	return tv;
	    }
    
    /**
     * Centers the title bar, content and bottom frame vertically in parentHeight, then stacks the
     * title text above and the scroll view and bottom frame below. The close strip stays pinned to
     * the screen bottom. With parentHeight 800, a title bar of 80, content 240 and a bottom of 30,
     * the top is 225, the scroll view starts at 305 and the bottom frame at 545.
     */
    private void putLayoutCenter(int contentH){
    	titleBarParams.topMargin  =  (parentHeight - (titleBarParams.height + contentH + bottomBoxParams.height))/2;;
    	titleTextParams.topMargin = titleBarParams.topMargin - titleTextParams.height ;
    	scrollViewParams.topMargin = titleBarParams.topMargin  + titleBarParams.height ;
    	bottomBoxParams.topMargin = titleBarParams.topMargin  + titleBarParams.height +contentH;
    	closeButtonLayoutParams.topMargin =  Config.ScreenHeight - closeButtonLayoutParams.height -5 ;
    	// The params were changed in place, so these calls are what make the new margins take
    	// effect on screen.
    	titleTextView.requestLayout();
    	hintTextView.requestLayout();
    	contentLayout.invalidate();
    	scrollView.invalidate();
    	this.invalidate();
    }
    
    /**
     * Linear search that returns the first room whose RoomID parses to the given value, or null if
     * none does. It needs a non-null list, and a RoomID that is absent or not numeric makes
     * Integer.parseInt throw NumberFormatException.
     */
    public HashMap<String,String> checkRoom(int RoomID)
    {
    	for(HashMap<String, String> room : list)
    		if(Integer.parseInt(room.get("RoomID")) == RoomID)
    			return room;
    	return null;
    }
}
