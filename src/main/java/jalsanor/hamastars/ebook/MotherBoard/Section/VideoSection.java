/*
 * Shows one video inside a book page, using one of two players chosen by
 * Config.newVideoController. With the flag set, the section wraps a VideoObjectV2 and forwards
 * calls to it. Otherwise it builds its own ScaleVideoView, plus a VideoScrollBar when both
 * video-controller flags are on. parseXml must run first: it resolves the media path and installs
 * the shared layoutParams, which reScaling and the full-screen methods then resize in place.
 * Double clicks move the section between its page parent and Main.controller.fullScreenView, and
 * the original parent and geometry are kept in between. Most public methods check the controller
 * flag again, so the value seen at construction also decides which objects later calls touch.
 */
package jalsanor.hamastars.ebook.MotherBoard.Section;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.EventFunction.VideoGestureEventFunction;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject.VideoObjectV2;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.PlatForm;
import jalsanor.hamastars.ebook.utility.GlobalSetting.VideoFullScreenMode;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class VideoSection extends Section {
	
	String DEV = "VideoSection";
	private Context activity;
    public ScaleVideoView videoView;
    /**
     * Set only by intital2; holds the new player that the reScaling, autoPlayMedia, stopMedia and
     * release methods delegate to.
     */
    VideoObjectV2 additionalVideoObject;
    /**
     * Stays null unless both Config.useVideoController and Config.useVideoSectionVideoController
     * are true, which is why callers check it before use.
     */
    private VideoScrollBar scrollBar;
    /**
     * The same instance is set on this view, returned by getVideoPosition, and mutated by
     * reScaling and the full-screen methods, so each change is visible to every holder.
     */
    public RelativeLayout.LayoutParams layoutParams;
	/**
	 * Saved by fullScreenLevelOne before the section is detached; origin() re-adds the section
	 * here.
	 */
	private ViewGroup originParent;
    /**
     * A copy of the page geometry made by fullScreenLevelOne. origin() restores from it and
     * fullScreenLevelTwo scales from it, so both need level one to have run first.
     */
    private RelativeLayout.LayoutParams originParams;
	public String videopath;
    public String identifier;
    public Uri uri;
    public float Volume = 1.0f;
	/**
	 * Drives videoDoubleClick: origin leads to level one, and either full-screen level leads back
	 * to origin.
	 */
	private GlobalSetting.VideoFullScreenMode videoFullScreenMode;
    /**
     * Pixel height taken from the bottom of the section for the controller bar; the video gets the
     * remaining height.
     */
    public int scrollBarHeight = 35;
    public VideoSection(Context c) {
        super(c);
        this.activity = c;
        intital();
    }
    public VideoSection(Context c,HashMap<String, Object>sectionDictionary){
        super(c);
        this.sectionDictionary = sectionDictionary;
        this.activity = c;
        if (Config.newVideoController) {
            //新播放器
            intital2();
        } else {
            //舊播放器
            intital();
        }

    }
    public void intital2() {
        parseXml();
        additionalVideoObject = new VideoObjectV2(activity);
        additionalVideoObject.setAttributeDictionary(sectionDictionary);
        // parseXml has just left the params at MATCH_PARENT, so the child receives those values
        // here until reScaling passes real pixel sizes.
        additionalVideoObject.setParent(layoutParams.width, layoutParams.height);
        additionalVideoObject.parseXml();
        addView(additionalVideoObject);
        if (Config.showPageTurnEffect){
            // The page-turn effect view is hidden as soon as the new player is built.
            Main.controller.pageTurnEffrect.setVisibility(View.GONE);
        }
    }

    //最初播放器
    public void intital() {

        parseXml();
        setBackgroundColor(Color.BLACK);
        videoView = new ScaleVideoView(activity);
        if(Config.useVideoController && Config.useVideoSectionVideoController){
            // With the bar enabled, the video gets the section height minus scrollBarHeight, and
            // the bar fills that strip at the bottom.
            videoView.setSize(layoutParams.width, layoutParams.height-scrollBarHeight);
        }else{
            videoView.setSize(layoutParams.width, layoutParams.height);
        }
        addView(videoView);
        // Touches anywhere on the section go to VideoGestureEventFunction, which is outside the
        // video view itself.
        setOnTouchListener(new VideoGestureEventFunction(activity));
        if(Config.useVideoController && Config.useVideoSectionVideoController){
            scrollBar = new VideoScrollBar(activity, layoutParams.width, scrollBarHeight, 0, layoutParams.height-scrollBarHeight);
            addView(scrollBar);
        }

        this.videoFullScreenMode = VideoFullScreenMode.origin;
        File mediaFile = new File(videopath);

        // A URI is set only if the resolved file exists; startMedia is still called either way.
        if (mediaFile.exists()) {
            Uri uri = Uri.fromFile(mediaFile);
            videoView.setVideoURI(uri);
        }

        startMedia();

    }
    @Override
    public String getIdentifier() {
        return identifier;
    }
    @Override
    public List<RelativeLayout.LayoutParams> getVideoPosition(){
        // Always a one-element list that holds the live layoutParams object, not a copy.
        List<RelativeLayout.LayoutParams> parameterList = new ArrayList<RelativeLayout.LayoutParams>();
        parameterList.add(layoutParams);
        return parameterList;
    }

    public void parseXml() {
        // Size starts at MATCH_PARENT; reScaling later writes pixel sizes into this same object.
        layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        // The video file name comes from the section dictionary when the SAX parser is in use, and
        // from the shared book decoder otherwise; LoadMedia turns it into the path that intital
        // opens as a File.
        if (Config.useSAXPaser) {
            videopath = Main.loader.LoadMedia(sectionDictionary.get("VideoFileName").toString());
        } else {
            videopath = Main.loader.LoadMedia(Main.bookXmlDecoder.getSectionVideoFileName());
        }
    }
    @Override
    public void enableDraw(){

    }
    public class ScaleVideoView extends VideoView {

        /**
         * Stay 0 until setSize is called, so the view measures as 0×0 before then.
         */
        private int Width, Height;

        public ScaleVideoView(Context context) {
            super(context);
        }

        public void setSize(int Width, int Height) {
            this.Width = Width;
            this.Height = Height;
            this.invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(Width, Height);
        }
    }
    @Override
    public void reScaling(int width, int height) {

        // Margins are reset because the section fills the given box from its top-left corner. For
        // example, height 400 with the bar enabled gives a 365 px video and a bar at top 365.
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.width = width;
        layoutParams.height = height;
        if (Config.newVideoController) {
            additionalVideoObject.reScaling(width, height);
        } else {
            if (Config.useVideoController && Config.useVideoSectionVideoController) {
                videoView.setSize(layoutParams.width, layoutParams.height - scrollBarHeight);
                scrollBar.reScale(layoutParams.width, scrollBarHeight, 0, layoutParams.height - scrollBarHeight);
            } else {
                videoView.setSize(layoutParams.width, layoutParams.height);
            }
        }
    }
    public class VideoScrollBar extends RelativeLayout {
        ImageView btnPlay, btnPause, btnStop;
        /**
         * Created at field initialisation, before the constructor runs, because reScale writes
         * into it and the constructor applies it with setLayoutParams.
         */
        RelativeLayout.LayoutParams ScrollBarParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams PlayParam;
        RelativeLayout.LayoutParams PauseParam;
        RelativeLayout.LayoutParams StopParam;
        RelativeLayout.LayoutParams seekBarParam;
        int unitWidth, ButtonWidth, ButtonHeight;
        public SeekBar seekBar;
        private SeekBarHandler seekBarHandler;

        /**
         * ButtonSize is used both as the bar height and as the square button size, and left and
         * top place the bar inside the section.
         */
        public VideoScrollBar(Context context, int ScrollWidth, int ButtonSize, int left, int top) {
            super(context);
            setBackgroundColor(Color.BLACK);
            setLayoutParams(ScrollBarParam);
            btnPlay = new ImageView(context);
            btnPause = new ImageView(context);
            btnStop = new ImageView(context);
            PlayParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            PauseParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            StopParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            btnPlay.setImageBitmap(LoadAssetsImage.loadBitmap("btnplayv2.png"));
            btnPause.setImageBitmap(LoadAssetsImage.loadBitmap("btnplayv2.png"));
            btnStop.setImageBitmap(LoadAssetsImage.loadBitmap("btnstopv2.png"));
            btnPlay.setOnClickListener(Main.controller.clickFunction.VideoBarPlay);
            btnPause.setOnClickListener(Main.controller.clickFunction.VideoBarPause);
            btnStop.setOnClickListener(Main.controller.clickFunction.VideoBarStop);
            // Runs before any child is added, so each button's params already hold its size and
            // margins when addView attaches it.
            reScale(ScrollWidth, ButtonSize, left, top);
            seekBar = new SeekBar(context);
            seekBarParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // The seek bar is added first so that it draws underneath the three buttons.
            addView(seekBar, seekBarParam);
            // the buttons lie over the seek bar, each in its cell
            addView(btnPlay, PlayParam);
            addView(btnPause, PauseParam);
            addView(btnStop, StopParam);
            // With a range of 0 to 100, the progress is a percentage of the duration.
            seekBar.setMax(100);
            seekBar.setOnSeekBarChangeListener(seekBarChangeEvent);
            seekBarHandler = new SeekBarHandler();
        }

        public void release() {
            // Clears both the delayed runnable and any queued message so the 300 ms update loop
            // cannot fire after the bar is removed.
            seekBarHandler.removeCallbacks(SeekBarUpdater);
            seekBarHandler.removeMessages(0);
        }

        public void reScale(int Width, int ButtonSize, int left, int top) {
            // Splits the width into three equal cells and centres one button in each. For example,
            // Width 600 and ButtonSize 35 give unitWidth 200, with left margins 82, 282 and 482.
            unitWidth = Width / 3;
            ButtonWidth = ButtonHeight = ButtonSize;
            SetSize(ScrollBarParam, Width, ButtonSize);
            SetSize(PlayParam, ButtonWidth, ButtonHeight);
            SetSize(PauseParam, ButtonWidth, ButtonHeight);
            SetSize(StopParam, ButtonWidth, ButtonHeight);
            SetMargin(ScrollBarParam, left, top);
            SetMargin(PlayParam, (unitWidth - ButtonWidth) / 2, 0);
            SetMargin(PauseParam, unitWidth + (unitWidth - ButtonWidth) / 2, 0);
            SetMargin(StopParam, unitWidth * 2 + (unitWidth - ButtonWidth) / 2, 0);
            invalidate();
        }

        private void SetSize(RelativeLayout.LayoutParams lp, int width, int height) {
            lp.width = width;
            lp.height = height;
        }

        private void SetMargin(RelativeLayout.LayoutParams lp, int left, int top) {
            lp.leftMargin = left;
            lp.topMargin = top;
        }

        SeekBar.OnSeekBarChangeListener seekBarChangeEvent = new SeekBar.OnSeekBarChangeListener() {

            // Records whether the video was playing when the drag began, so the stop handler
            // resumes only in that case.
            private boolean currentPlaying;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing during the drag keeps the video still while the thumb is being moved.
                currentPlaying = videoView.isPlaying();
                if (currentPlaying)
                    videoView.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int currentPosition = seekBar.getProgress();
                int durtion = videoView.getDuration();
                // Maps the percentage back to milliseconds with integer math. For example,
                // progress 50 with a 200000 ms duration gives 50 × 2000 = 100000.
                int position = currentPosition * (durtion / 100);
                videoView.seekTo(position);
                if (currentPlaying) {
                    videoView.start();
                }
            }
        };

        public void upDateSeekBar() {
            // Starts the self-repeating update: each message refreshes the bar and schedules the
            // next one about 300 ms later.
            seekBarHandler.start();
        }

        public void stopSeekBar() {
            // Only clears the flag; the next message that arrives ends the loop without scheduling
            // another.
            seekBarHandler.stop();
        }

        /**
         * Built with the no-argument Handler constructor, so it runs on the looper of the thread
         * that creates the bar.
         */
        class SeekBarHandler extends android.os.Handler {
            private boolean updateing = false;

            public void start() {
                updateing = true;
                sendEmptyMessage(0);
            }

            public void stop() {
                updateing = false;
            }

            @Override
            public void handleMessage(Message msg) {
                if (updateing && videoView != null) {
                    // The product is taken in int before the division. For example, position 30000
                    // of 120000 ms gives 25, and the bar is set to 26.
                    float complet = videoView.getCurrentPosition() * 100 / videoView.getDuration();
                    seekBar.setProgress((int) (complet + 1));
                    // Posts SeekBarUpdater, which sends message 0 again and so closes the loop
                    // while updateing stays true.
                    postDelayed(SeekBarUpdater, 300);
                }
            }

        }

        private Runnable SeekBarUpdater = new Runnable() {
            public void run() {
                seekBarHandler.sendEmptyMessage(0);
            }
        };
    }
	public void origin() {
        // The playback state and position are saved before the view is moved and restored once it
        // is re-attached, so playback continues from the same point.
        boolean alreadyPlay = false;
        int position = 0;
        if (videoView.isPlaying()) {
            alreadyPlay = true;
            videoView.pause();
            position = videoView.getCurrentPosition();
        }
		// The page container is shown again and the full-screen host is hidden before the section
		// is moved back.
		Main.controller.motherBoardContainer.setVisibility(View.VISIBLE);
		Main.controller.fullScreenView.setVisibility(View.GONE);
		
		Main.controller.fullScreenView.removeView(this);
		
		// The values are copied field by field into the shared layoutParams instead of swapping
		// objects, so holders of layoutParams see the restored geometry.
		layoutParams.width = originParams.width;
		layoutParams.height = originParams.height;
        layoutParams.leftMargin = originParams.leftMargin;
        layoutParams.topMargin = originParams.topMargin;
		// Needs originParent from an earlier fullScreenLevelOne; it is null if the section never
		// went full screen.
		originParent.addView(this, layoutParams);
		if (Config.useVideoController && Config.useVideoSectionVideoController) {
			videoView.setSize(layoutParams.width,
					layoutParams.height - scrollBarHeight);
			scrollBar.reScale(layoutParams.width, scrollBarHeight, 0,
					layoutParams.height - scrollBarHeight);
		} else {
			videoView.setSize(layoutParams.width, layoutParams.height);
		}
		
		this.invalidate();
		videoFullScreenMode = VideoFullScreenMode.origin;

        if (alreadyPlay) {
            videoView.seekTo(position);
            videoView.start();
        }
	}
	public void fullScreenLevelOne() {
        boolean alreadyPlay = false;
        int position = 0;
        if (videoView.isPlaying()) {
            alreadyPlay = true;
            videoView.pause();
            position = videoView.getCurrentPosition();
        }
        Log.d(DEV, "fullScreenLevelOne");
		Main.controller.motherBoardContainer.setVisibility(View.GONE);
		Main.controller.fullScreenView.setVisibility(View.VISIBLE);
		
		// A fresh object is used so that the values saved here are not changed when layoutParams
		// is resized below.
		originParams = new RelativeLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		originParams.width = layoutParams.width;
		originParams.height = layoutParams.height;
		originParams.leftMargin = layoutParams.leftMargin;
		originParams.topMargin = layoutParams.topMargin;
		originParent = (ViewGroup)getParent();
		originParent.removeView(this);
		
		int width = 0;
		int height = 0;
		
		// On tablets the system bar height is taken off the usable height.
		if(Config.platForm == PlatForm.Tablet){
			width  = Config.ScreenWidth;
			height = Config.ScreenHeight - Config.systemBarHeight;
		}else{
			width = Config.ScreenWidth;
			height = Config.ScreenHeight;
		}
		
		float widthRatio = (float)width / originParams.width;
		float heightRatio = (float)height / originParams.height;
		// Taking the smaller ratio fits the whole video on screen. For example, 400×300 on a
		// 1280×752 area gives ratios 3.2 and about 2.51, so the result is about 1002×752, centred
		// with a left margin near 139.
		float shrink = Math.min(widthRatio, heightRatio);
		
		int shrinkWidth = (int)( originParams.width  * shrink);
		int shrinkHeight= (int)( originParams.height * shrink);
		
		layoutParams.width = shrinkWidth;
		layoutParams.height= shrinkHeight;
		layoutParams.topMargin = (height - shrinkHeight) / 2;
		layoutParams.leftMargin= (width - shrinkWidth) / 2;
		
		Main.controller.fullScreenView.addView(this, layoutParams);
		if (Config.useVideoController && Config.useVideoSectionVideoController){
			videoView.setSize(layoutParams.width,
					layoutParams.height - scrollBarHeight);
			scrollBar.reScale(layoutParams.width, scrollBarHeight, 0,
					layoutParams.height - scrollBarHeight);
		} else {
			videoView.setSize(layoutParams.width, layoutParams.height);
		}
		this.invalidate();
		
		// If scaling to fit already fills the screen height to within 2 px, the mode is recorded
		// as level two; a later double click still restores the view through origin().
		int delta = height - shrinkHeight;
		// In that example the height already matches, so the mode is recorded as level two.
		if(Math.abs(delta) <= 2){
			videoFullScreenMode = VideoFullScreenMode.fullScreenLevelTwo;
		}else{
			videoFullScreenMode = VideoFullScreenMode.fullScreenLevelOne;
		}

        if (alreadyPlay) {
            videoView.seekTo(position);
            videoView.start();
        }
	}
	public void fullScreenLevelTwo() {
        boolean alreadyPlay = false;
        int position = 0;
        if (videoView.isPlaying()) {
            alreadyPlay = true;
            videoView.pause();
            position = videoView.getCurrentPosition();
        }
		int width = 0;
		int height = 0;
		
		if(Config.platForm == PlatForm.Tablet){
			width  = Config.ScreenWidth;
			height = Config.ScreenHeight - Config.systemBarHeight;
		}else{
			width = Config.ScreenWidth;
			height = Config.ScreenHeight;
		}
		
		// Scales from the saved page geometry, not from the current level-one size, so
		// fullScreenLevelOne must have run first.
		float widthRatio = (float)width / originParams.width;
		float heightRatio = (float)height/ originParams.height;
		// Taking the larger ratio fills the screen and crops the overflow equally on both sides.
		// For example, 400×300 on 1280×752 gives 1280×960 with a top margin of -104.
		float shrink = Math.max(widthRatio, heightRatio); 
		
		int shrinkWidth = (int)(originParams.width  * shrink);
		int shrinkHeight= (int)(originParams.height * shrink);
		layoutParams.width = shrinkWidth;
        layoutParams.height = shrinkHeight;
        layoutParams.topMargin = (height - shrinkHeight) / 2;
        layoutParams.leftMargin = (width - shrinkWidth) / 2;
        
        // The section is already a child of fullScreenView after level one, so only its params are
        // reapplied and it is not re-added.
        this.setLayoutParams(layoutParams);
		
		if (Config.useVideoController && Config.useVideoSectionVideoController){
			videoView.setSize(layoutParams.width,
					layoutParams.height - scrollBarHeight);
			scrollBar.reScale(layoutParams.width, scrollBarHeight, 0,
					layoutParams.height - scrollBarHeight);
		} else {
			videoView.setSize(layoutParams.width, layoutParams.height);
		}
		
		this.invalidate();
		videoFullScreenMode = VideoFullScreenMode.fullScreenLevelTwo;

        if (alreadyPlay) {
            videoView.seekTo(position);
            videoView.start();
        }
	}
	@Override
	public void autoPlayMedia() {
        if (Config.newVideoController) {
            if (additionalVideoObject != null) {
                additionalVideoObject.startVideo();
            }
        } else {
            if (videoView != null) {
                // The old player always restarts from the beginning; the new player decides its
                // own start point in startVideo.
                videoView.seekTo(0);
                startMedia();
            }
        }
	}
    /**
     * Double clicking from origin goes to level one; from either full-screen level it returns to origin.
     */
    public void videoDoubleClick(){
        if (videoFullScreenMode == VideoFullScreenMode.origin) {
            // Full screen:
            Main.controller.videoFullscreenMode = true;
            fullScreenLevelOne();
        } else if (videoFullScreenMode == VideoFullScreenMode.fullScreenLevelOne
                || videoFullScreenMode == VideoFullScreenMode.fullScreenLevelTwo) {
            Main.controller.videoFullscreenMode = false;
            origin();
        }
    }
    public void videoClick(){
        // Acts as a toggle. When videoView is null the start branch is taken.
        if (videoView != null && videoView.isPlaying()) {
            stopMedia();
        } else {
            startMedia();
        }
    }
    public void startMedia() {
        Log.d("VideoSection","start");
        try {
            if(Config.showPageTurnEffect) {
                Main.controller.pageTurnEffrect.setVisibility(View.GONE);
            }
            videoView.start();
            // The seek bar update loop starts with playback, but only when the bar exists.
            if (Config.useVideoController && Config.useVideoSectionVideoController)
                if (scrollBar != null)
                    scrollBar.upDateSeekBar();
        } catch (WindowManager.BadTokenException e) {

        }
    }
    public void pauseVideo(){
        if (Config.newVideoController) {
            if(additionalVideoObject != null){
                additionalVideoObject.pauseVideo();
            }
        } else {
            videoView.pause();
        }
    }
	@Override
	public void stopMedia() {
        Log.d("video", "video stopVideo");
        if (Config.newVideoController) {
            // The new player is only paused, not released, so playback can resume later from the
            // same position.
            if (additionalVideoObject.videoView != null) {
                additionalVideoObject.videoView.pause();
            }
            if (Config.useVideoController && Config.useVideoSectionVideoController) {
                if (additionalVideoObject.scrollBar != null)
                    additionalVideoObject.scrollBar.stopSeekBar();
            }
        } else {
            if (videoView != null) {
                videoView.pause();
            }
            if (Config.useVideoController && Config.useVideoSectionVideoController) {
                if (scrollBar != null)
                    scrollBar.stopSeekBar();
            }
        }
	}
	@Override
	public void release() {
        Log.d("video", "video release");
        if (Config.newVideoController) {
            additionalVideoObject.release();
        } else {
            if (videoView != null) {
                // stopPlayback, removeView and then nulling the reference mean that later
                // null-checked calls such as autoPlayMedia do nothing.
                videoView.stopPlayback();
                removeView(videoView);
                videoView = null;
            }
            if (Config.useVideoController && Config.useVideoSectionVideoController) {
                if (scrollBar != null) {
                    // The handler's pending updates are cleared before the bar is dropped so that
                    // no update runs after removal.
                    scrollBar.release();
                    removeView(scrollBar);
                    scrollBar = null;
                }
            }
        }
	}
    @Override
    public void releaseMedia() {
        // Only the new player is released here; the old player's views are released through
        // release() instead.
        if (Config.newVideoController) {
            if (additionalVideoObject != null) {
                additionalVideoObject.release();
            }
        }
    }
}
