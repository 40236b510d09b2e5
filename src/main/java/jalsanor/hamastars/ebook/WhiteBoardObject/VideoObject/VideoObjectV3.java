/*
 * Embeds one video in a page as a RelativeLayout that the user can drag and pinch-scale. The
 * layout holds a VideoView sized by hand and, optionally, a bottom control strip with time labels,
 * a 0–100 seek bar and a full-screen button. With the new controller style it also holds a
 * centered play/pause image and a close button. Placement is kept as fractions of the parent size
 * (scaleX, scaleY, scaleW, scaleH), which parseXml fills and reScaling turns into pixel margins,
 * so parent resizes, gestures and autoFitToBound all update those fractions first. Playback runs
 * through startVideo and stopVideo, which also stop or resume the app's music and, when screen
 * sync is on, send START, PAUSE, JUMP or mode strings that startSync replays on the receiving
 * side. The expected call order is construct, setParent, setAttributeDictionary, one parseXml
 * overload, then reScaling whenever the parent changes, and release at the end.
 */
package jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.InitialLayoutView;
import jalsanor.hamastars.ebook.Interface.LayerAbleChangedObject;
import jalsanor.hamastars.ebook.Interface.ReleaseAbleObject;
import jalsanor.hamastars.ebook.Interface.ScaleAbleObject;
import jalsanor.hamastars.ebook.Interface.SyncAbleObject;
import jalsanor.hamastars.ebook.Interface.UserCreateObject;
import jalsanor.hamastars.ebook.Interface.WhiteboardObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSectionDrawView;
import jalsanor.hamastars.ebook.utility.BitmapOperation;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.view.VideoEditConfirmLayout;

/**
 * The view is its own GestureDetector listener and MediaPlayer prepared listener, so taps, long
 * presses and player readiness all come back into this class. It also serves the whiteboard
 * interfaces for layering, deleting, scaling, releasing and sync.
 */
public class VideoObjectV3 extends RelativeLayout implements
        LayerAbleChangedObject, UserCreateObject,
        GestureDetector.OnGestureListener, VideoObjectInterface,
        ScaleAbleObject, ReleaseAbleObject, SyncAbleObject,
        MediaPlayer.OnPreparedListener, WhiteboardObject {

    /**
     * Tag passed as the source name to every DebugMessage log call in this class.
     */
    final String DEV = "VideoObjectV3";

    /**
     * Supplied by setVideoObjectListV2; in the shown code, only the close-button listener calls
     * remove on it.
     */
    public List<VideoObjectV2> VideoObjectListV2;
    /**
     * Pixel size of the area the scale fractions refer to. It stays 0 until setParent or reScaling
     * runs, so a parseXml call made before setParent yields a zero-sized box, for example 0 * 0.5
     * = 0 width.
     */
    public int parentWidth = 0;
    public int parentHeight = 0;
    public float Volume = 1;
    private float scale;
    /**
     * Density factor from CheckDeviceLayout, set in the constructor; it multiplies fullScreenSize,
     * scrollBarHeight and the VideoScrollBar text widths and gaps.
     */
    private float scaledRatio = 1;
    /**
     * Frame at time 0 taken with MediaMetadataRetriever; it is shown as a background until
     * playback starts and setVideoFirstFrame(false) clears it.
     */
    Bitmap firstFrameBg = null;
    private int fullScreenSize = 35;
    int gap = 3;
    int PaintWidth = 3;
    /**
     * Position and size as fractions of parentWidth and parentHeight. The 0.5 defaults are
     * replaced by parseXml. For example, scaleX 0.25 on a 1024-pixel parent gives a leftMargin of
     * 256.
     */
    private double scaleX = 0.5;
    private double scaleY = 0.5;
    private double scaleW = 0.5;
    private double scaleH = 0.5;
    /**
     * Offsets in source units, added to the X and Y locations before dividing by
     * InitialTargetSize. They must be set through setOutXY before the no-argument parseXml reads
     * them.
     */
    double outX = 0, outY = 0;
    /**
     * Height of the control strip, recomputed in the constructor from scaledRatio and the device
     * size.
     */
    public int scrollBarHeight = 35;
    private boolean AutoPlay = false;
    /**
     * True by default. Only the old controller style reads it from the SliderBar attribute.
     * Together with Config.useVideoController it decides whether a VideoScrollBar is built and
     * whether space is reserved for it.
     */
    private boolean isSliderBar = true;
    /**
     * When set, video completion hides the whole object and leaves full screen instead of
     * rewinding.
     */
    private boolean isFadeout = false;
    /**
     * Pixel sizes for the top image and the center button. The constructor raises them for
     * high-density tablets, and the no-argument parseXml resets topImageSize to 160.
     */
    int topImageSize = 160, centerBtnSize = 128;
    /**
     * Only the six-argument parseXml reads closeButtonEnable; only the no-argument parseXml reads
     * showCloseBtn.
     */
    public boolean closeButtonEnable = true;
    public boolean showCloseBtn = false;
    /**
     * System.nanoTime of the last interaction. HideBarThread hides the controls once 500 ms have
     * passed since this value while playing, so every tap or seek refreshes it.
     */
    public long finalTouchTime = 0;
    /**
     * Mirrors whether the controls are shown; mHandler updates it and HideBarThread reads it.
     */
    boolean isBarShowing = true;
    /**
     * Intended playback state. startVideo sets it before starting, so onPrepared can still start
     * the player once it finishes preparing. The full-screen transitions recompute it from the
     * player to carry play or pause across the move.
     */
    boolean isPlaying = false;
    public int page;
    public String identifier;
    public String videopath;
    private String XFileName;
    ProgressDialog pd;

    private RelativeLayout.LayoutParams topImageParams;
    private RelativeLayout.LayoutParams videoCloseBtnParams;
    private RelativeLayout.LayoutParams centerButtonParams;
    private RelativeLayout.LayoutParams layoutParams;
    private RelativeLayout.LayoutParams originParams;
    /**
     * Parent that fullScreenLevelOne read before detaching this view; origin re-adds the view to
     * it.
     */
    private ViewGroup originParent;
    /**
     * Must be set before parseXml, hitTest, onTouchEvent, getLayerIndex and getAttribute, which
     * all read it without a null check. getAttribute writes the current pixel bounds back into it.
     */
    public HashMap<String, Object> attributeDictionary;
    public ImageSection imageSection;
    public ScaleVideoView videoView;
    public VideoScrollBar scrollBar;
    RelativeLayout backgroundLayout;
    ImageButton btnPause, btnFullScreen;
    public ImageView centerButton;
    public ImageView videoCloseBtn;
    /**
     * Pixel bounds used by hitTest. Only the no-argument parseXml creates it; updateThisRectParams
     * then updates the same instance in place.
     */
    Rect thisRect;
    /**
     * When this equals Main.controller.fullScreenView, the object already lives in the full-screen
     * container. The full-screen toggles then resize it in place instead of moving it between
     * parents.
     */
    public View initialParentView = null;
    /**
     * Receives an empty message with what 0 after every close-button click, whatever the
     * full-screen mode.
     */
    public Handler finishCloseHandler;
    public Uri uri;
    GestureDetector GestureDetector;
    /**
     * Last size passed to reScaling.
     */
    int prewidth;
    int preheight;
    /**
     * Either origin or fullScreenLevelOne; videoDoubleClick switches between the two, and
     * initialVideoView and origin reset it to origin.
     */
    private GlobalSetting.VideoFullScreenMode videoFullScreenMode;
    /**
     * Set by the completion listener; the next startVideo reloads the video URI before starting
     * and then clears this flag.
     */
    boolean videoCompletionTAG = false;
    /**
     * Runs when playback reaches the end. It either removes the object from full screen (fade-out)
     * or rewinds to 0 and shows the start icon, and it resumes the app's music in both cases.
     */
    public MediaPlayer.OnCompletionListener videoCompletion = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer arg0) {

            DebugMessage.informationLog(DEV, "videoCompletion",
                    "videoCompletion 影片播完 isFadeout=" + isFadeout);
            videoCompletionTAG = true;
            isPlaying = false;

            // Fade-out: the full-screen container is dropped, the page container is shown again,
            // and the object and its parts are hidden rather than rewound.
            if (isFadeout) {
                Main.controller.videoFullscreenMode = false;
                Main.controller.motherBoardContainer.setVisibility(View.VISIBLE);
                Main.controller.fullScreenView.setVisibility(View.GONE);
                Main.controller.fullScreenView.removeView(videoObjectV3);
                videoObjectV3.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                if (scrollBar != null) {
                    scrollBar.setVisibility(View.GONE);
                }
                if (backgroundLayout != null) {
                    backgroundLayout.setVisibility(View.GONE);
                }

            } else {
                // The start image is scaled in two separate steps. Both tests can pass, giving 1.5
                // and then 2, so a 64-pixel image becomes 96 and then 192.
                if (Config.newVideoController) {
                    Bitmap bitmaptemp = LoadAssetsImage.loadBitmap("videostart.png");

                    if (Config.platForm == GlobalSetting.PlatForm.Tablet) {
                        if (Config.device_screenLayoutDpiType >= 240) {
                            // H
                            bitmaptemp = BitmapOperation.createScaledBitmap(
                                    bitmaptemp,
                                    (int) (bitmaptemp.getWidth() * 1.5),
                                    (int) (bitmaptemp.getHeight() * 1.5), true);
                        }
                        if (Config.device_screenLayoutDpi >= 320) {
                            // XH
                            bitmaptemp = BitmapOperation.createScaledBitmap(
                                    bitmaptemp, bitmaptemp.getWidth() * 2,
                                    bitmaptemp.getHeight() * 2, true);
                        }
                    }

                    centerButton.setBackgroundDrawable(new BitmapDrawable(
                            bitmaptemp));
                    mHandler.sendEmptyMessage(msg_Visible);
                }
                // Resets the idle timer so the controls shown by msg_Visible are not hidden again
                // straight away.
                finalTouchTime = System.nanoTime();
                // Rewinds through the scroll bar when one exists, otherwise directly on the video
                // view.
                if (scrollBar != null) {
                    scrollBar.playAtTime(0);
                } else if (videoView != null) {
                    videoView.seekTo(0);
                }
            }
            Main.controller.resumeAllMusic();
        }
    };

    /**
     * Toggles playback from the center image. Under the new controller, the first click starts the
     * single HideBarThread. The image then shows the action the next click will take: stop while
     * playing, start while paused.
     */
    public OnClickListener centerButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts the hide thread only when none is running; release sets the field back to
            // null, so a later click can start a new one.
            if (Config.newVideoController && hideBarThread == null) {
                hideBarThread = new HideBarThread();
                hideBarThread.start();
            }
            finalTouchTime = System.nanoTime();
            if (videoView != null && videoView.isPlaying()) {
                stopVideo();
                centerButton.setBackgroundDrawable(new BitmapDrawable(
                        LoadAssetsImage.loadBitmap("videostart.png")));
            } else {
                startVideo();
                centerButton.setBackgroundDrawable(new BitmapDrawable(
                        LoadAssetsImage.loadBitmap("videostop.png")));
            }
        }
    };

    /**
     * Closes the object only while it is in origin mode; in full screen, only the owner's handler
     * is notified.
     */
    public OnClickListener videoCloseBtnListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The steps hide everything, stop and release the player, then resume the music that
            // startVideo stopped.
            if (videoView != null
                    && videoFullScreenMode == GlobalSetting.VideoFullScreenMode.origin) {
                if (backgroundLayout != null) {
                    backgroundLayout.setVisibility(View.GONE);
                }
                if (VideoObjectListV2 != null) {
                    VideoObjectListV2.remove(this);
                }
                videoView.setVisibility(View.GONE);
                videoObjectV3.setVisibility(View.GONE);
                videoObjectV3.stopVideo();
                videoObjectV3.release();
                Main.controller.resumeAllMusic();
            }
            // Sends the message even when the close steps above were skipped.
            if (finishCloseHandler != null) {
                finishCloseHandler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Returns whether playback was started because the AutoPlay attribute is set. Under the new
     * controller it also hides the controls at once, so the video plays without overlay.
     */
    @Override
    public boolean AutoPlay() {
        DebugMessage.functionLog(DEV, "AutoPlay");
        if (Config.newVideoController) {
            if (AutoPlay) {
                Main.controller.keepAllMusicAndStop();
                startVideo();
                mHandler.sendEmptyMessage(msg_InVisible);

                return true;
            } else {
                DebugMessage.informationLog(DEV, "AutoPlay", "Not AutoPlay");
                return false;
            }
        } else {
            if (AutoPlay) {

                Main.controller.keepAllMusicAndStop();
                startVideo();
                return true;
            }

            return false;

        }

    }

    /**
     * A playVT of 1 starts playback and any other value pauses a running player. Under the new
     * controller, a start request while isPlaying is already true only hides the controls.
     */
    public void playVideo(int playVT) {
        DebugMessage.functionLog(DEV, "playVideo");

        if (Config.newVideoController) {
            if (playVT == 1) {

                DebugMessage.informationLog(DEV, "playVideo", "isPlaying = "
                        + isPlaying);
                if (!isPlaying) {
                    Main.controller.keepAllMusicAndStop();
                    startVideo();
                }
                mHandler.sendEmptyMessage(msg_InVisible);

            } else {
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        stopVideo();
                    }
                }
            }
        } else {
            if (playVT == 1) {
                Main.controller.keepAllMusicAndStop();
                startVideo();

            } else {
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        stopVideo();
                    }
                }
            }

        }

    }

    /**
     * Starts the player only if a start was requested before preparation finished, clearing the
     * first-frame background so the video surface is not covered.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        DebugMessage.functionLog(DEV, "onPrepared");
        if (isPlaying) {
            setVideoFirstFrame(false);
            videoView.start();
        }
    }

    /**
     * Must be called before the no-argument parseXml, which adds these offsets to the X and Y
     * locations.
     */
    public void setOutXY(double outx, double outy) {
        outX = outx;
        outY = outy;
    }

    /**
     * Replays a sync command from another screen. For example, "JUMP:15000" takes the text after
     * the last colon, 15000, and seeks to 15000 ms through scrollBar. The mode commands pause
     * first, so after a received FULLSCREEN_MODE the full-screen code finds the player paused and
     * keeps it paused.
     */
    @Override
    public void startSync(String ButtonReaction) {
        DebugMessage.informationLog(DEV, "startSync", "params=" + ButtonReaction);

        // JUMP is matched anywhere in the string and tested first, while the other commands need
        // an exact match.
        if (ButtonReaction.indexOf("JUMP") != -1) {
            int ms = Integer.parseInt(ButtonReaction.substring(ButtonReaction.lastIndexOf(":") + 1, ButtonReaction.length()));
            scrollBar.playAtTime(ms);
        } else if (ButtonReaction.equals("START")) {
            playVideo(1);

        } else if (ButtonReaction.equals("PAUSE")) {
            stopVideo();
        } else if (ButtonReaction.equals("FULLSCREEN_MODE")) {
            // Pausing here leaves isPlaying unchanged; fullScreenLevelOne then reads the paused
            // player and sets isPlaying to false.
            pauseVideo();
            Main.controller.videoFullscreenMode = true;
            if (Config.newVideoController) {
                btnFullScreen.setBackgroundDrawable(new BitmapDrawable(
                        LoadAssetsImage.loadBitmap("videorestoresize.png")));
            }
            fullScreenLevelOne();
        } else if (ButtonReaction.equals("NORMAL_MODE")) {
            pauseVideo();
            Main.controller.videoFullscreenMode = false;
            if (Config.newVideoController) {
                btnFullScreen.setBackgroundDrawable(new BitmapDrawable(
                        LoadAssetsImage.loadBitmap("videofullscreen.png")));
            }
            origin();
        }


    }

    @Override
    public void setAttributeDictionary(HashMap<String, Object> dict) {
        this.attributeDictionary = dict;

    }

    public void setVideoObjectListV2(List<VideoObjectV2> vlist) {
        this.VideoObjectListV2 = vlist;
    }

    /**
     * Gesture modes for onTouchEvent: ZOOM starts when a second finger goes down, DRAG starts on a
     * long press in edit mode, and NONE resets both.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Snapshot of scaleW and scaleH taken when the pinch starts. scale multiplies from this
     * snapshot, so each move event applies the total pinch factor once instead of compounding it.
     */
    private double currentScaleW;
    private double currentScaleH;

    public void setPage(int page) {
        DebugMessage.informationLog(DEV, "setPage", "setPage page=" + page);
        this.page = page;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Builds only the bare container. The video view, buttons and scroll bar are created later by
     * parseXml, initialVideoView or startVideo.
     */
    public VideoObjectV3(Context context) {
        super(context);
        this.activity = context;
        this.setBackgroundColor(Color.BLACK);

        // Self-reference used by the anonymous listeners, where this would mean the listener.
        videoObjectV3 = this;


        // This single LayoutParams instance is kept for the object's whole life; parseXml,
        // reScaling, drag and autoFitToBound all change its fields in place.
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);
        scaledRatio = CheckDeviceLayout.scaledRatioByDpi();

        centerPoint = new PointF();
        GestureDetector = new GestureDetector(this);

        // Both density tests can pass. The second one overwrites the first, so an XH tablet ends
        // with 320 and 256.
        if (Config.platForm == GlobalSetting.PlatForm.Tablet) {
            if (Config.device_screenLayoutDpiType >= 240) {
                // H
                topImageSize = 240;
                centerBtnSize = 192;
            }
            if (Config.device_screenLayoutDpi >= 320) {
                // XH
                topImageSize = 320;
                centerBtnSize = 256;
            }
        }

        // Control sizes grow with density and device size. For example, a scaledRatio of 1.5 and a
        // device size of 10 give 1.5 * 35 * 10 / 10 = 52 pixels.
        fullScreenSize = (int) (scaledRatio * 35 * CheckDeviceLayout
                .getDeviceSize(activity) / 10.0);

        // Uses the same formula as fullScreenSize, so the two values are always equal;
        // VideoScrollBar.setSize uses one and reScale uses the other.
        scrollBarHeight = (int) (scaledRatio * 35
                * CheckDeviceLayout.getDeviceSize(activity) / 10.0);

    }

    /**
     * Builds the object from attributeDictionary. It turns the bounds into fractions, resolves the
     * media path, reads the flags, sizes the buttons and then creates the video view. For example,
     * Location.X 100 with outX 0 and InitialTargetSize.Width 1000 gives scaleX 0.1. A missing
     * location gives 0, and a missing size gives 1, which fills the parent. Identifier and
     * VideoFileName must be present, because toString is called on them directly.
     */
    public void parseXml() {

        if (attributeDictionary.containsKey("BoundaryPoint.Bounds.Location.X")) {
            scaleX = (Double.parseDouble(attributeDictionary.get(
                    "BoundaryPoint.Bounds.Location.X").toString()) + outX)
                    / Double.parseDouble(attributeDictionary.get(
                    "InitialTargetSize.Width").toString());
        } else {
            scaleX = 0;
        }
        if (attributeDictionary.containsKey("BoundaryPoint.Bounds.Location.Y")) {
            scaleY = (Double.parseDouble(attributeDictionary.get(
                    "BoundaryPoint.Bounds.Location.Y").toString()) + outY)
                    / Double.parseDouble(attributeDictionary.get(
                    "InitialTargetSize.Height").toString());
        } else {
            scaleY = 0;
        }
        if (attributeDictionary.containsKey("BoundaryPoint.Bounds.Size.Width")) {
            scaleW = Double.parseDouble(attributeDictionary.get(
                    "BoundaryPoint.Bounds.Size.Width").toString())
                    / Double.parseDouble(attributeDictionary.get(
                    "InitialTargetSize.Width").toString());
        } else {
            scaleW = 1;
        }
        if (attributeDictionary
                .containsKey("BoundaryPoint.Bounds.Size.Height")) {
            scaleH = Double.parseDouble(attributeDictionary.get(
                    "BoundaryPoint.Bounds.Size.Height").toString())
                    / Double.parseDouble(attributeDictionary.get(
                    "InitialTargetSize.Height").toString());
        } else {
            scaleH = 1;
        }

        // getIdentifier returns this value, and it is the second field of every sync message.
        identifier = attributeDictionary.get("Identifier").toString();
        XFileName = attributeDictionary.get("VideoFileName").toString();
        if (attributeDictionary.containsKey("Rotate")) {
            // The Rotate attribute is applied as degrees to the whole view, controls included.
            setRotation(Float.parseFloat(attributeDictionary.get("Rotate")
                    .toString()));
        }

        // Main.loader resolves the file name into the path used by the retriever, setVideoURI and
        // deleteSourceFile.
        videopath = Main.loader.LoadMedia(XFileName);
        DebugMessage.informationLog(DEV, "parseXml", "parseXml videopath="
                + videopath);

        // Shows the first frame as the background of the whole object. A retriever failure is only
        // logged and leaves the black background.
        if (Config.osVersion >= 10) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            DebugMessage.informationLog(DEV, "parseXml", "vp=" + videopath);
            try {
                retriever.setDataSource(videopath);
                firstFrameBg = retriever.getFrameAtTime(0);
                retriever.release();
                setBackgroundDrawable(new BitmapDrawable(firstFrameBg));
            } catch (Exception ex) {
                DebugMessage.errorLog(DEV, "parseXml",
                        "MediaMetadataRetriever error "
                                + ex.toString());
            }
        }

        // Only the exact string "1" enables autoplay.
        if (attributeDictionary.containsKey("AutoPlay")) {
            AutoPlay = attributeDictionary.get("AutoPlay").toString()
                    .equals("1") ? true : false;

        }

        // Under the new controller the SliderBar attribute is ignored and isSliderBar keeps its
        // default of true.
        if (!Config.newVideoController) {
            if (attributeDictionary.containsKey("SliderBar")) {
                isSliderBar = attributeDictionary.get("SliderBar").toString()
                        .equals("true") ? true : false;
            }
        }

        // Fade-out accepts either "true" or "1".
        if (attributeDictionary.containsKey("Fadeout")) {
            isFadeout = attributeDictionary.get("Fadeout").toString()
                    .equals("true")
                    || attributeDictionary.get("Fadeout").toString()
                    .equals("1") ? true : false;
        }

        // Fractions to pixels. For example, scaleW 0.5 on an 800-pixel parent gives a width of
        // 400.
        layoutParams.leftMargin = (int) (parentWidth * scaleX);
        layoutParams.topMargin = (int) (parentHeight * scaleY);
        layoutParams.width = (int) (parentWidth * scaleW);
        layoutParams.height = (int) (parentHeight * scaleH);
        layoutParams.rightMargin = Integer.MIN_VALUE + 1;
        layoutParams.bottomMargin = Integer.MIN_VALUE + 1;

        // Starting hit-test bounds in parent pixels; reScaling and ACTION_UP refresh them through
        // updateThisRectParams.
        thisRect = new Rect(layoutParams.leftMargin, layoutParams.topMargin,
                layoutParams.leftMargin + layoutParams.width,
                layoutParams.topMargin + layoutParams.height);

        DebugMessage.informationLog(DEV, "parseXml", layoutParams.leftMargin
                + ", " + layoutParams.topMargin + ",  w=" + layoutParams.width
                + ", h=" + layoutParams.height);

        // Resets any density-based size from the constructor to 160 before fitting.
        topImageSize = 160;

        topImageParams = new RelativeLayout.LayoutParams(topImageSize,
                topImageSize);

        // Shrinks the square to 80% of the smaller fitting side and centers it. For example, a
        // 300x150 box gives 0.8 * 150 = 120 < 160, so the factor is min(1.5, 0.75) = 0.75: a
        // 120-pixel square at top 75 - 60 = 15 and left 150 - 60 = 90.
        if (layoutParams.width * 0.8 < topImageSize
                || layoutParams.height * 0.8 < topImageSize) {
            topImageParams.width = (int) (topImageSize * Math
                    .min((layoutParams.width * 0.8 / topImageSize),
                            (layoutParams.height * 0.8 / topImageSize)));
            topImageParams.height = (int) (topImageSize * Math
                    .min((layoutParams.width * 0.8 / topImageSize),
                            (layoutParams.height * 0.8 / topImageSize)));
            topImageParams.topMargin = layoutParams.height
                    / 2
                    - (int) (topImageSize * Math.min(
                    (layoutParams.width * 0.8 / topImageSize),
                    (layoutParams.height * 0.8 / topImageSize))) / 2;
            topImageParams.leftMargin = layoutParams.width
                    / 2
                    - (int) (topImageSize * Math.min(
                    (layoutParams.width * 0.8 / topImageSize),
                    (layoutParams.height * 0.8 / topImageSize))) / 2;
        } else {
            // The image fits, so it keeps 160 pixels and is centered by margins: a 400x300 box
            // gives left 120 and top 70.
            topImageParams.topMargin = layoutParams.height / 2
                    - topImageSize / 2;
            topImageParams.leftMargin = layoutParams.width / 2
                    - topImageSize / 2;
        }

        // These controls exist only under the new controller; the old one uses the scroll bar and
        // taps only.
        if (Config.newVideoController) {
            if (showCloseBtn) {
                int closeBtnSize = 32;
                Bitmap bitmaptemp = LoadAssetsImage.loadBitmap("videoclose.png");
                if (Config.platForm == GlobalSetting.PlatForm.Tablet) {
                    if (Config.device_screenLayoutDpiType >= 240) {
                        // H
                        bitmaptemp = BitmapOperation.createScaledBitmap(
                                bitmaptemp,
                                (int) (bitmaptemp.getWidth() * 1.5),
                                (int) (bitmaptemp.getHeight() * 1.5), true);
                        closeBtnSize = 48;
                    }
                    if (Config.device_screenLayoutDpi >= 320) {
                        // XH
                        bitmaptemp = BitmapOperation.createScaledBitmap(
                                bitmaptemp, bitmaptemp.getWidth() * 2,
                                bitmaptemp.getHeight() * 2, true);
                        closeBtnSize = 64;
                    }
                }

                videoCloseBtn = new ImageView(activity);
                videoCloseBtn.setBackgroundDrawable(new BitmapDrawable(
                        bitmaptemp));
                videoCloseBtn.setOnClickListener(videoCloseBtnListener);
                videoCloseBtnParams = new RelativeLayout.LayoutParams(
                        closeBtnSize, closeBtnSize);
                // The close button sits in the top-right corner, its left edge one button width in
                // from the right edge of the box.
                videoCloseBtnParams.topMargin = 0;
                videoCloseBtnParams.leftMargin = layoutParams.width
                        - closeBtnSize;
                videoCloseBtn.setLayoutParams(videoCloseBtnParams);
                this.addView(videoCloseBtn);
            }

            // Here the tests are else-if, so XH gets only the 2x scale, unlike the completion
            // listener, which can apply 1.5 and 2 together.
            Bitmap bitmaptemp = LoadAssetsImage.loadBitmap("videostart.png");
            if (Config.platForm == GlobalSetting.PlatForm.Tablet) {
                if (Config.device_screenLayoutDpi >= 320) {
                    // XH
                    bitmaptemp = BitmapOperation.createScaledBitmap(bitmaptemp,
                            bitmaptemp.getWidth() * 2,
                            bitmaptemp.getHeight() * 2, true);
                } else if (Config.device_screenLayoutDpiType >= 240) {
                    // H
                    bitmaptemp = BitmapOperation.createScaledBitmap(bitmaptemp,
                            (int) (bitmaptemp.getWidth() * 1.5),
                            (int) (bitmaptemp.getHeight() * 1.5), true);
                }
            }
            centerButton = new ImageView(activity);
            centerButton
                    .setBackgroundDrawable(new BitmapDrawable(bitmaptemp));

            centerButton.setOnClickListener(centerButtonListener);
            centerButtonParams = new RelativeLayout.LayoutParams(centerBtnSize,
                    centerBtnSize);

            // Example: a 200x120 box with centerBtnSize 128 gives 0.8 * 120 = 96 < 128, so the
            // factor is min(1.25, 0.75) = 0.75 and the button is 96x96.
            if (layoutParams.width * 0.8 < centerBtnSize
                    || layoutParams.height * 0.8 < centerBtnSize) {
                // shrink the button to fit inside 80% of the video area
                centerButtonParams.width = (int) (centerBtnSize * Math
                        .min((layoutParams.width * 0.8 / centerBtnSize),
                                (layoutParams.height * 0.8 / centerBtnSize)));
                centerButtonParams.height = (int) (centerBtnSize * Math
                        .min((layoutParams.width * 0.8 / centerBtnSize),
                                (layoutParams.height * 0.8 / centerBtnSize)));

            }
            // The center rule keeps the button centered at any size, so reScaling only needs to
            // change its width and height.
            centerButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            centerButton.setLayoutParams(centerButtonParams);
            this.addView(centerButton);
        }

        // The video view is added after the buttons and would cover them, hence the bringToFront
        // that follows.
        initialVideoView();
        if (centerButton != null) {
            centerButton.bringToFront();
        }
        // Baseline margins for dragging; onTouchEvent adds finger movement to these values.
        iniLeftMargin = layoutParams.leftMargin;
        iniTopMargin = layoutParams.topMargin;
    }

    /**
     * Applies an absolute pixel rectangle to the box, the player and the scroll bar. Only scaleW
     * and scaleH are recomputed from it, and they need a nonzero parent size. scaleX and scaleY
     * keep their earlier values, so the next reScaling places the view from them.
     */
    public void setSize(Rect rect) {
        layoutParams.width = rect.width();
        layoutParams.height = rect.height();
        layoutParams.leftMargin = rect.left;
        layoutParams.topMargin = rect.top;
        if (videoView != null) {
            videoView.setSize(rect.width(), rect.height());

        }
        if (scrollBar != null) {
            scrollBar.setSize(rect.width());
        }
        iniLeftMargin = rect.left;
        iniTopMargin = rect.top;

        scaleW = (double) rect.width() / parentWidth;
        scaleH = (double) rect.height() / parentHeight;

        this.requestLayout();
    }

    /**
     * Removes the file at videopath if it exists. A failed delete is silent apart from the missing
     * success log.
     */
    public void deleteSourceFile() {
        DebugMessage.informationLog(DEV, "deleteSourceFile",
                "deleteSourceFile filePath=" + videopath);
        File deleteFile = new File(videopath);
        if (deleteFile.exists()) {
            if (deleteFile.delete()) {
                DebugMessage
                        .informationLog(DEV, "deleteSourceFile", "delete success");
            }
        }
    }

    /**
     * Variant used with a caller-supplied background layout. When Config.useSAXPaser is set, the
     * fractions and path come from the arguments; otherwise the earlier values stay. It creates
     * neither the video view nor thisRect, so startVideo builds the player lazily. The center
     * button here starts invisible and shows the stop image.
     */
    public void parseXml(double x, double y, double w, double h, String path,
                         RelativeLayout backgroundv) {
        backgroundLayout = backgroundv;
        if (Config.useSAXPaser) {
            scaleX = x;
            scaleY = y;
            scaleW = w;
            scaleH = h;
            videopath = path;

        }
        layoutParams.leftMargin = (int) (parentWidth * scaleX);
        layoutParams.topMargin = (int) (parentHeight * scaleY);
        layoutParams.width = (int) (parentWidth * scaleW);
        layoutParams.height = (int) (parentHeight * scaleH);
        layoutParams.rightMargin = Integer.MIN_VALUE + 1;
        layoutParams.bottomMargin = Integer.MIN_VALUE + 1;

        // Same Fadeout rule as in the no-argument parseXml, read from attributeDictionary, which
        // must already be set.
        if (attributeDictionary.containsKey("Fadeout")) {
            isFadeout = attributeDictionary.get("Fadeout").toString()
                    .equals("true")
                    || attributeDictionary.get("Fadeout").toString()
                    .equals("1") ? true : false;
        }

        if (Config.newVideoController) {
            if (closeButtonEnable) {
                int closeBtnSize = 32;
                videoCloseBtn = new ImageView(activity);
                Bitmap bitmaptemp = LoadAssetsImage.loadBitmap("videoclose.png");
                if (Config.platForm == GlobalSetting.PlatForm.Tablet) {
                    if (Config.device_screenLayoutDpiType >= 240) {
                        // H
                        bitmaptemp = BitmapOperation.createScaledBitmap(
                                bitmaptemp,
                                (int) (bitmaptemp.getWidth() * 1.5),
                                (int) (bitmaptemp.getHeight() * 1.5), true);
                        closeBtnSize = 48;
                    }
                    if (Config.device_screenLayoutDpi >= 320) {
                        // XH
                        bitmaptemp = BitmapOperation.createScaledBitmap(
                                bitmaptemp, bitmaptemp.getWidth() * 2,
                                bitmaptemp.getHeight() * 2, true);
                        closeBtnSize = 64;
                    }
                }

                videoCloseBtn.setBackgroundDrawable(new BitmapDrawable(
                        bitmaptemp));

                videoCloseBtn.setOnClickListener(videoCloseBtnListener);
                videoCloseBtnParams = new RelativeLayout.LayoutParams(
                        closeBtnSize, closeBtnSize);
                videoCloseBtnParams.topMargin = 0;
                videoCloseBtnParams.leftMargin = layoutParams.width
                        - closeBtnSize;
                videoCloseBtn.setLayoutParams(videoCloseBtnParams);
                this.addView(videoCloseBtn);
            }

            // Base center-button size in pixels, replaced by density-scaled values on tablets.
            int CenterButtonWidth = 126;
            int CenterButtonHeight = 128;
            centerButton = new ImageView(activity);


            Bitmap bitmaptemp = LoadAssetsImage.loadBitmap("videostop.png");
            if (Config.platForm == GlobalSetting.PlatForm.Tablet) {
                // Both density tests can pass; the XH sizes of 252x256 then replace the H sizes.
                if (Config.device_screenLayoutDpiType >= 240) {
                    // H
                    bitmaptemp = BitmapOperation.createScaledBitmap(bitmaptemp,
                            (int) (bitmaptemp.getWidth() * 1.5), (int) (bitmaptemp.getHeight() * 1.5), true
                    );
                    CenterButtonWidth = 189;
                    CenterButtonHeight = 192;
                }
                if (Config.device_screenLayoutDpi >= 320) {
                    // XH
                    bitmaptemp = BitmapOperation.createScaledBitmap(bitmaptemp,
                            bitmaptemp.getWidth() * 2, bitmaptemp.getHeight() * 2, true
                    );
                    CenterButtonWidth = 252;
                    CenterButtonHeight = 256;
                }
            }
            centerButton
                    .setBackgroundDrawable(new BitmapDrawable(bitmaptemp));

            centerButton.setOnClickListener(centerButtonListener);
            centerButtonParams = new RelativeLayout.LayoutParams(
                    CenterButtonWidth, CenterButtonHeight);

            centerButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            centerButton.setLayoutParams(centerButtonParams);
            // Kept hidden until mHandler receives msg_Visible.
            centerButton.setVisibility(View.INVISIBLE);
            this.addView(centerButton);
        }

        DebugMessage.informationLog(DEV, "parseXml(X)",
                "left,top,w,h=" + layoutParams.leftMargin + ", "
                        + layoutParams.topMargin + ", " + layoutParams.width
                        + ", " + layoutParams.height);

        iniLeftMargin = layoutParams.leftMargin;
        iniTopMargin = layoutParams.topMargin;
    }

    /**
     * Must run before parseXml, because both overloads multiply the fractions by these sizes.
     */
    public void setParent(int ParentWidth, int ParentHeight) {
        parentWidth = ParentWidth;
        parentHeight = ParentHeight;
    }

    /**
     * Creates the player view, adds the optional scroll bar and fixes their sizes. Under the old
     * controller, the strip's height is taken off the bottom: a 400x300 box with a 52-pixel bar
     * gives a 400x248 video. The new controller overlays the bar, so the video keeps the full box.
     */
    private void initialVideoView() {
        videoView = new ScaleVideoView(activity);
        videoView.setOnPreparedListener(this);
        // Shows the object again, and its scroll bar when enabled, since an earlier fade-out
        // completion may have hidden them.
        if (isFadeout) {
            videoObjectV3.setVisibility(VISIBLE);
            videoView.setVisibility(VISIBLE);
            if (isSliderBar) {

                if (scrollBar != null) {
                    scrollBar.setVisibility(VISIBLE);
                }
            }

        }
        videoView.setOnCompletionListener(videoCompletion);

        int videoViewWidth, videoViewHeight;
        if (Config.useVideoController && isSliderBar) {

            if (Config.newVideoController) {
                videoViewWidth = layoutParams.width;
                videoViewHeight = layoutParams.height;
            } else {
                videoViewWidth = layoutParams.width;
                videoViewHeight = layoutParams.height - scrollBarHeight;
            }
            this.addView(videoView);
            // The scroll bar is built once and reused; its constructor reads the duration from
            // videoView, which already exists at this point.
            if (scrollBar == null) {
                scrollBar = new VideoScrollBar(activity,
                        layoutParams.width);
            }
            // Skips adding the scroll bar when it is still attached from an earlier call.
            if (scrollBar.getParent() == null) {
                this.addView(scrollBar);
            }
        } else {
            videoViewWidth = layoutParams.width;
            videoViewHeight = layoutParams.height;
            this.addView(videoView);
        }

        // ScaleVideoView measures itself from these values and ignores the layout's measure specs,
        // so both calls must agree.
        videoView.setSize(videoViewWidth, videoViewHeight);
        videoView.setLayoutParams(new RelativeLayout.LayoutParams(
                videoViewWidth, videoViewHeight));
        videoFullScreenMode = GlobalSetting.VideoFullScreenMode.origin;
        // The URI must be set before playback, and the first-frame background shows until it does.
        setVideoURI();
        setVideoFirstFrame(true);

        // Keeps the close button above the player, which was just added and would otherwise cover
        // it.
        if (videoCloseBtn != null) {
            videoCloseBtn.bringToFront();
        }
    }

    /**
     * Chooses the video source. Single-book resources without expansion files come through
     * FileOperation.readFileFromAssets. When Config.isLeadconnCipher is set, the URI string comes
     * from Config.lcde.get_uri. Otherwise a plain file path is used. If no file exists, no URI is
     * set and only a log line is written.
     */
    private void setVideoURI() {

        if (Config.resourceIsSingleBook && !Config.apkExpansionFilesEnable) {
            DebugMessage.informationLog(DEV, "setVideoURI", "videopath = "
                    + videopath);
            File videofile = FileOperation.readFileFromAssets(videopath);

            if (videofile.exists()) {
                videoView.setVideoURI(Uri.fromFile(videofile));
                DebugMessage.informationLog(DEV, "setVideoURI", "fp.exists");
            }

        } else {
            DebugMessage.informationLog(DEV, "setVideoURI", "videopath="
                    + videopath);

            File videofile = new File(videopath);
            if (Config.isLeadconnCipher) {
                DebugMessage.informationLog(DEV, "setVideoURI", "lcde path ="
                        + Config.lcde.get_uri(videopath));
                videoView.setVideoURI(Uri.parse(Config.lcde
                        .get_uri(videopath)));
            } else {
                if (videofile.exists()) {
                    videoView.setVideoURI(Uri.fromFile(videofile));
                    DebugMessage.informationLog(DEV, "setVideoURI", "fp.exists");

                } else {
                    DebugMessage.informationLog(DEV, "setVideoURI",
                            "fp.not.exists");
                }
            }

        }
    }

    /**
     * True loads frame 0 as the video view's background; false removes that background so it does
     * not cover the picture. Every start path calls it with false right before start.
     */
    private void setVideoFirstFrame(boolean setBackground) {
        if (setBackground) {

            if (Config.osVersion >= 10) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                DebugMessage.informationLog(DEV, "setVideoFirstFrame",
                        "vp=" + videopath);
                try {
                    retriever.setDataSource(videopath);
                    firstFrameBg = retriever.getFrameAtTime(0);
                    retriever.release();
                    videoView.setBackground(new BitmapDrawable(null,
                            firstFrameBg));
                } catch (Exception ex) {
                    DebugMessage.errorLog(DEV, "setVideoFirstFrame",
                            "MediaMetadataRetriever error "
                                    + ex.toString());
                }
            }

        } else {
            videoView.setBackgroundDrawable(null);
        }
    }

    /**
     * Copies the current margins and size into thisRect so hitTest matches what is shown.
     */
    private void updateThisRectParams() {
        thisRect.left = layoutParams.leftMargin;
        thisRect.top = layoutParams.topMargin;
        thisRect.right = layoutParams.leftMargin + layoutParams.width;
        thisRect.bottom = layoutParams.topMargin + layoutParams.height;
    }

    /**
     * Recomputes every pixel size from the stored fractions and the new parent size. For example,
     * scaleX 0.1 and scaleW 0.5 on a 2048-pixel-wide parent give leftMargin 204 and width 1024. It
     * is also the common end point for scale, autoFitToBound and drag release.
     */
    @Override
    public void reScaling(int width, int height) {

        prewidth = width;
        preheight = height;
        layoutParams.leftMargin = (int) (scaleX * width);
        layoutParams.topMargin = (int) (scaleY * height);
        layoutParams.width = (int) (scaleW * width);
        layoutParams.height = (int) (scaleH * height);
        parentWidth = width;
        parentHeight = height;

        DebugMessage.informationLog(DEV, "reScaling", "reScaling  "
                + layoutParams.leftMargin + ", " + layoutParams.topMargin
                + ",  w=" + layoutParams.width + ", h="
                + layoutParams.height);

        updateThisRectParams();

        // In edit mode with the selection overlay visible, the screenshot rectangle follows the
        // object's new bounds.
        if (GlobalSetting.isEditBook) {
            if (Main.controller.imageSection.imageSectionDrawView != null) {
                if (Main.controller.imageSection.imageSectionDrawView
                        .getVisibility() == View.VISIBLE) {
                    Main.controller.imageSection.screenshotRect = new Rect(
                            thisRect);
                    Main.controller.imageSection
                            .drawScreenshotSection(thisRect);
                }
            }
        }

        // Uses the same 80% fit rule as parseXml, but returns to full centerBtnSize when the box
        // is large enough again.
        if (centerButtonParams != null) {
            if (layoutParams.width * 0.8 < centerBtnSize
                    || layoutParams.height * 0.8 < centerBtnSize) {
                centerButtonParams.width = (int) (centerBtnSize * Math
                        .min((layoutParams.width * 0.8 / centerBtnSize),
                                (layoutParams.height * 0.8 / centerBtnSize)));
                centerButtonParams.height = (int) (centerBtnSize * Math
                        .min((layoutParams.width * 0.8 / centerBtnSize),
                                (layoutParams.height * 0.8 / centerBtnSize)));
            } else {
                centerButtonParams.width = centerBtnSize;
                centerButtonParams.height = centerBtnSize;

            }
            if (videoCloseBtnParams != null) {
                // This uses a fixed 32-pixel offset, while parseXml used the density-scaled close
                // button size.
                videoCloseBtnParams.leftMargin = layoutParams.width - 32;
            }
        }

        if (videoView != null) {

            // When the slider is enabled, scrollBar must exist here, because reScale is called
            // without a null check.
            if (Config.useVideoController && isSliderBar) {

                if (Config.newVideoController) {
                    videoView.setSize(layoutParams.width,
                            layoutParams.height);
                } else {
                    videoView.setSize(layoutParams.width,
                            layoutParams.height - scrollBarHeight);
                }
                scrollBar.reScale(layoutParams.width, scrollBarHeight);

            } else {
                videoView.setSize(layoutParams.width, layoutParams.height);

            }
        }

        // The fields of the existing params were changed in place, so a layout pass is needed to
        // apply them.
        this.requestLayout();

    }

    /**
     * Single-tap handler. Under the new controller, a tap with no player creates it, starts it and
     * hides the controls. Otherwise it shows the controls, after opening the edit rectangle when
     * in edit mode and paused. The old controller just toggles play and pause.
     */
    public void videoClick() {
        DebugMessage.functionLog(DEV, "videoClick");
        if (Config.newVideoController) {
            finalTouchTime = System.nanoTime();
            if (videoView == null) {
                startVideo();
                mHandler.sendEmptyMessage(msg_InVisible);
            } else {
                if (GlobalSetting.isEditBook) {
                    if (videoView == null || !videoView.isPlaying()) {
                        Rect ScreenshotRect = new Rect();
                        ScreenshotRect.left = layoutParams.leftMargin;
                        ScreenshotRect.right = layoutParams.leftMargin
                                + layoutParams.width;
                        ScreenshotRect.top = layoutParams.topMargin;
                        ScreenshotRect.bottom = layoutParams.topMargin
                                + layoutParams.height;
                        buildEditRect(ScreenshotRect);
                    }
                }
                mHandler.sendEmptyMessage(msg_Visible);
            }
        } else {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    stopVideo();


                } else {
                    startVideo();

                }
            } else {
                startVideo();
            }
        }
    }

    /**
     * Shows the red selection rectangle and eight drag handles on imageSection, then the confirm
     * bar, for editing this video's bounds. The overlay, handles and confirm layout are created
     * once and reused. The handle listener is pointed at this object only when the handles are
     * first created.
     */
    public void buildEditRect(Rect ScreenshotRect) {

        Main.controller.buttonController.buttonImageControl(null);
        Main.controller.buttonController.setBookStateByToolBarButtonState(null);
        if (imageSection.imageSectionDrawView == null) {
            imageSection.imageSectionDrawView = new ImageSectionDrawView(
                    activity);
            imageSection.addView(imageSection.imageSectionDrawView,
                    new LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        imageSection.imageSectionDrawView
                .setVisibility(View.VISIBLE);
        if (imageSection.layoutForRectAdjustmentPoint == null) {
            imageSection.layoutForRectAdjustmentPoint = new RelativeLayout(
                    activity);
            imageSection.addView(imageSection.layoutForRectAdjustmentPoint,
                    new LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
            imageSection.rectAdjustmentPoints = new ImageView[8];
            imageSection.indexOfRectAdjustmentPoints = new HashMap<ImageView, Integer>();
            for (int i = 0; i < imageSection.rectAdjustmentPoints.length; i++) {
                imageSection.rectAdjustmentPoints[i] = new ImageView(
                        activity);
                imageSection.rectAdjustmentPoints[i]
                        .setImageDrawable(new BitmapDrawable(null,
                                LoadAssetsImage.loadBitmap("adjustmentPoint.png")));
                imageSection.rectAdjustmentPoints[i]
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                imageSection.rectAdjustmentPoints[i]
                        .setOnTouchListener(Main.controller.rectAdjustmentPointEventFunction);
                imageSection.layoutForRectAdjustmentPoint
                        .addView(imageSection.rectAdjustmentPoints[i]);
                imageSection.indexOfRectAdjustmentPoints.put(
                        imageSection.rectAdjustmentPoints[i], i);
            }
            Main.controller.rectAdjustmentPointEventFunction
                    .setVideoObject(this);
        }
        imageSection.layoutForRectAdjustmentPoint
                .setVisibility(View.VISIBLE);

        // The stroke becomes widthScaled * 3, truncated to an int: 1.5 gives 4, XHDPI 2 gives 6,
        // and 480 or above 4 gives 12.
        float widthScaled = 1.5f;

        if (Config.device_screenLayoutDpiType >= 480) {
            widthScaled = 4;
        } else if (Config.device_screenLayoutDpiType >= 320) { // XHDPI
            widthScaled = 2;
        }

        imageSection.imageSectionDrawView.rect = new Rect(
                ScreenshotRect);
        imageSection.imageSectionDrawView
                .setStrokeWidth((int) (widthScaled * 3));
        imageSection.imageSectionDrawView.setColor(Color.RED);

        imageSection.imageSectionDrawView.bringToFront();
        imageSection.layoutForRectAdjustmentPoint.bringToFront();
        imageSection
                .drawScreenshotSection(imageSection.imageSectionDrawView.rect);

        // A copy, so later changes to the draw view's rect do not alter the stored screenshot
        // area.
        imageSection.screenshotRect =

                new Rect(
                        imageSection.imageSectionDrawView.rect);

        // The confirm bar is added to Main.mainLayout once, then repointed to whichever video
        // opened the editor.
        if (Main.controller.videoEditConfirmLayout == null) {
            Main.controller.videoEditConfirmLayout = new VideoEditConfirmLayout(
                    activity);
            Main.mainLayout.addView(Main.controller.videoEditConfirmLayout);
        }
        Main.controller.videoEditConfirmLayout.setVideoObject(this);
        Main.controller.videoEditConfirmLayout.setVisibility(View.VISIBLE);

        InitialLayoutView.getSelf().replaceVideoEditConfirmLayout();
    }

    /**
     * Outside edit mode, switches between the in-page size and full screen and swaps the
     * full-screen button icon. The full-screen button also calls this method.
     */
    public void videoDoubleClick() {
        if (!GlobalSetting.isEditBook) {
            if (videoFullScreenMode == GlobalSetting.VideoFullScreenMode.origin) {
                Main.controller.videoFullscreenMode = true;
                if (Config.newVideoController) {
                    btnFullScreen
                            .setBackgroundDrawable(new BitmapDrawable(
                                    LoadAssetsImage.loadBitmap("videorestoresize.png")));
                }
                fullScreenLevelOne();
            } else if (videoFullScreenMode == GlobalSetting.VideoFullScreenMode.fullScreenLevelOne) {
                Main.controller.videoFullscreenMode = false;
                if (Config.newVideoController) {
                    btnFullScreen.setBackgroundDrawable(new BitmapDrawable(
                            LoadAssetsImage.loadBitmap("videofullscreen.png")));
                }
                origin();
            }
        }
    }

    /**
     * Returns from full screen to the in-page box while keeping the playback position. Under the
     * new controller it always reads the position. With the old controller and a paused video,
     * neither branch runs, so currentTime stays 0 and isPlaying keeps its earlier value. The
     * object is then re-parented or resized in place, the player is resized, and playback resumes
     * or stays paused at the saved time.
     */
    public void origin() {
        DebugMessage.functionLog(DEV, "origin");
        int currentTime = 0;
        boolean checkLevelIsOne = false;
        if (Config.newVideoController) {
            checkLevelIsOne = true;
        }
        if (videoCloseBtn != null) {
            videoCloseBtn.setVisibility(View.VISIBLE);
        }

        if (backgroundLayout != null) {
            backgroundLayout.setVisibility(View.VISIBLE);
        }

        // A sender or observable screen broadcasts the mode change as
        // "page,identifier,NORMAL_MODE".
        if (Config.screenSynchronousEnable) {
            if (GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender
                    || GlobalSetting.screenSynObserveState == GlobalSetting.ScreenSynObserveState.screenSyncStateObservable) {
                Main.controller.sendBookSyncMessage(page + "," + identifier
                        + ",NORMAL_MODE");
            }
        }

        // Pauses before moving the view, so the saved position matches the frame where playback
        // stops.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            currentTime = videoView.getCurrentPosition();

            isPlaying = true;
        } else if (checkLevelIsOne) {
            if (videoView != null) {
                currentTime = videoView.getCurrentPosition();
            }
            isPlaying = false;
        }

        // Resized in place when it already lives in the full-screen container; this path needs
        // videoCloseBtn and its params to exist.
        if (initialParentView != null
                && initialParentView == Main.controller.fullScreenView) {
            setLayoutParams(layoutParams);
            videoCloseBtnParams.leftMargin = layoutParams.width - 32;
            videoCloseBtn.requestLayout();
        } else {
            Main.controller.motherBoardContainer
                    .setVisibility(View.VISIBLE);
            Main.controller.fullScreenView
                    .setVisibility(View.GONE);
            Main.controller.fullScreenView.removeView(this);
            // originParent is set only in fullScreenLevelOne. The view is re-added to it only
            // when it has been detached for full screen.
            if (originParent != null && getParent() == null) {
                originParent.addView(this, layoutParams);
            }
        }

        // Sizes the player for the in-page box with the same rules as reScaling: under the old
        // controller the strip height is subtracted.
        if (Config.useVideoController && isSliderBar) {
            if (Config.newVideoController) {
                if (videoView != null) {
                    videoView.setSize(layoutParams.width,
                            layoutParams.height);
                }
            } else {
                if (videoView != null) {
                    videoView.setSize(layoutParams.width,
                            layoutParams.height - scrollBarHeight);
                }
            }
            scrollBar.reScale(layoutParams.width, scrollBarHeight);
        } else {
            if (videoView != null) {
                videoView.setSize(layoutParams.width, layoutParams.height);
            }
        }
        this.invalidate();
        videoFullScreenMode = GlobalSetting.VideoFullScreenMode.origin;

        // Seeks before start or pause so the player resumes from the saved position.
        if (isPlaying) {
            if (videoView != null) {
                videoView.seekTo(currentTime);
                setVideoFirstFrame(false);
                videoView.start();
            }
        } else {
            if (videoView != null) {
                videoView.seekTo(currentTime);
            }

            pauseVideo();
        }

    }

    /**
     * Enlarges the video to the largest box with the same aspect ratio that fits the screen,
     * centered. Example: a 1280x800 tablet with a 48-pixel system bar leaves 1280x752; a 400x300
     * box gives ratio min(3.2, 2.507) = 2.507, so 1002x752 at left (1280 - 1002) / 2 = 139 and top
     * 0. Playback state and position are kept across the move.
     */
    public void fullScreenLevelOne() {
        DebugMessage.functionLog(DEV, "fullScreenLevelOne");

        int currentTime = 0;
        boolean checkLevelIsOne = false;

        if (Config.newVideoController) {
            checkLevelIsOne = true;
            // When the view is about to move, the close button is hidden for the full-screen stay;
            // origin shows it again.
            if (initialParentView == null
                    || initialParentView != Main.controller.fullScreenView) {
                if (videoCloseBtn != null) {
                    videoCloseBtn.setVisibility(View.INVISIBLE);
                }
            }
        }

        if (Config.screenSynchronousEnable) {
            if (GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender
                    || GlobalSetting.screenSynObserveState == GlobalSetting.ScreenSynObserveState.screenSyncStateObservable) {
                Main.controller
                        .sendBookSyncMessage(page + ","
                                + identifier + ",FULLSCREEN_MODE");
            }
        }
        // The caller's background layout is hidden behind the full-screen view; origin shows it
        // again.
        if (initialParentView == null
                || initialParentView != Main.controller.fullScreenView) {
            if (backgroundLayout != null) {
                backgroundLayout.setVisibility(View.GONE);
            }
        }
        // The position is read after pausing so playback can resume from the same frame once the
        // view is re-parented.
        if (videoView != null && videoView.isPlaying()) {
            DebugMessage.informationLog(DEV, "fullScreenLevelOne",
                    "prevideoView is play");
            videoView.pause();
            currentTime = videoView.getCurrentPosition();

            isPlaying = true;
        } else {
            DebugMessage.informationLog(DEV, "fullScreenLevelOne",
                    "prevideoView is pause");
            if (videoView != null) {
                currentTime = videoView.getCurrentPosition();
            }

            isPlaying = false;
        }

        if (initialParentView != null
                && initialParentView == Main.controller.fullScreenView) {
            Main.controller.fullScreenView.setVisibility(View.VISIBLE);
            DebugMessage.informationLog(
                    DEV,
                    "fullScreenLevelOne",
                    "initialParentView!=null && initialParentView==Main.controller.fullScreenView");
        } else {
            Main.controller.motherBoardContainer
                    .setVisibility(View.GONE);
            Main.controller.fullScreenView
                    .setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Remembered so origin can re-add the view; the view must have a parent here, because the
        // value is cast and used without a check.
        originParent = (ViewGroup) this.getParent();
        if (initialParentView == null
                || initialParentView != Main.controller.fullScreenView) {
            originParent.removeView(this);
        }
        int sWidth = Config.ScreenWidth;
        int sHeight = 0;
        if (Config.platForm == GlobalSetting.PlatForm.Tablet) {
            sHeight = Config.ScreenHeight - Config.systemBarHeight;
        } else {
            sHeight = Config.ScreenHeight;
        }
        // Both ratios are computed, and min keeps the whole video on screen with its aspect ratio
        // unchanged.
        float ratio = Math.min(1.0f * sWidth / layoutParams.width,
                1.0f * sHeight / layoutParams.height);
        int desScreenW = (int) (ratio * layoutParams.width);
        int desScreenH = (int) (ratio * layoutParams.height);
        params.width = desScreenW;
        params.height = desScreenH;
        params.topMargin = (sHeight - desScreenH) / 2;
        params.leftMargin = (sWidth - desScreenW) / 2;

        if (Config.newVideoController) {
            centerButton.requestLayout();
        }

        // The in-place path changes the shared layoutParams (zero margins, centered) before
        // switching to the full-screen params.
        if (initialParentView != null
                && initialParentView == Main.controller.fullScreenView) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoCloseBtnParams.leftMargin = params.width - 32;
            videoCloseBtn.requestLayout();
            setLayoutParams(params);
        } else {
            Main.controller.fullScreenView.addView(this, params);
        }

        // In full screen the player gets the whole box under both controller styles; no strip
        // height is subtracted.
        if (Config.useVideoController && isSliderBar) {
            if (videoView != null) {
                videoView.setSize(params.width, params.height);
                scrollBar.reScale(params.width, scrollBarHeight);
            }
        } else {
            if (videoView != null) {
                videoView.setSize(params.width, params.height);
            }

        }
        this.invalidate();
        videoFullScreenMode = GlobalSetting.VideoFullScreenMode.fullScreenLevelOne;

        if (videoView != null) {
            videoView.seekTo(currentTime);
        }

        // Resumes only if the video was playing before the move; a paused video is paused again
        // explicitly under the new controller.
        if (isPlaying) {
            DebugMessage.informationLog(DEV, "fullScreenLevelOne",
                    "fullScreenLevelOne isPlaying");
            if (videoView != null) {
                setVideoFirstFrame(false);
                videoView.start();
            }

        } else {
            if (checkLevelIsOne) {
                DebugMessage.informationLog(DEV, "fullScreenLevelOne",
                        "fullScreenLevelOne isPausing");
                if (videoView != null) {
                    videoView.pause();
                }
            }
        }
    }

    /**
     * Starts playback and builds the player lazily when needed, for example after the six-argument
     * parseXml or removeVideoView. isPlaying is set before start, so onPrepared also starts a
     * player that is not prepared yet. It broadcasts START, hides the page-turn effect, begins
     * seek-bar polling and stops the app's music.
     */
    @Override
    public void startVideo() {

        if (videoView == null) {
            DebugMessage.informationLog(DEV, "startVideo", "videoView is null");
            initialVideoView();
        }
        try {

            if (Config.screenSynchronousEnable) {
                if (GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender
                        || GlobalSetting.screenSynObserveState == GlobalSetting.ScreenSynObserveState.screenSyncStateObservable) {
                    Main.controller.sendBookSyncMessage(page + ","
                            + identifier + ",START");
                }
            }
            if (Config.showPageTurnEffect) {
                Main.controller.pageTurnEffrect.setVisibility(View.GONE);
            }
            DebugMessage.informationLog(DEV, "startVideo", "video starVideo");
            isPlaying = true;
            if (videoView != null) {
                // After a completion, the URI is set again before starting, so playback begins
                // from a freshly loaded source.
                if (videoCompletionTAG) {
                    setVideoFirstFrame(false);
                    setVideoURI();
                    videoView.start();
                } else {
                    setVideoFirstFrame(false);
                    videoView.start();
                }

                videoCompletionTAG = false;
            }

            // The scroll bar must exist whenever the controller and slider are enabled, since
            // upDateSeekBar is called on it directly.
            if (Config.useVideoController && isSliderBar) {
                scrollBar.upDateSeekBar();
            }

            Main.controller.keepAllMusicAndStop();
        } catch (WindowManager.BadTokenException e1) {
            DebugMessage.errorLog(DEV, "startVideo", "BadTokenException = "
                    + e1.toString());
        }
    }

    /**
     * Pauses the player only: isPlaying, music and sync state stay as they are, which the mode
     * switches rely on when they read the player state afterwards.
     */
    public void pauseVideo() {
        DebugMessage.functionLog(DEV, "pauseVideo");

        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * User-level stop: it pauses, clears isPlaying, broadcasts PAUSE when syncing and gives audio
     * back to the app's music.
     */
    @Override
    public void stopVideo() {

        DebugMessage.functionLog(DEV, "stopVideo");

        if (videoView != null) {
            videoView.pause();
        }
        isPlaying = false;
        // This class's own sendBookSyncMessage does nothing; the broadcast happens through
        // Main.controller below.
        sendBookSyncMessage("PAUSE");
        if (Config.screenSynchronousEnable) {
            if (GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender
                    || GlobalSetting.screenSynObserveState == GlobalSetting.ScreenSynObserveState.screenSyncStateObservable) {
                Main.controller
                        .sendBookSyncMessage(page + ","
                                + identifier + ",PAUSE");
            }
        }

        Main.controller.resumeAllMusic();
    }

    @Override
    public void sendBookSyncMessage(String message) {
    }

    /**
     * Stops and detaches the player. startVideo later rebuilds it through initialVideoView because
     * videoView is null.
     */
    public void removeVideoView() {

        if (videoView != null) {
            videoView.stopPlayback();
            removeView(videoView);
            videoView = null;
        }
    }

    /**
     * Control strip laid out left to right in one row: current time, seek bar, total time,
     * full-screen button. Margins are computed from TimeTextWidth, the outer gap and the strip
     * height. It polls the outer videoView through SeekBarHandler to move the bar, and the seek
     * listener writes user drags back to the player.
     */
    public class VideoScrollBar extends RelativeLayout {
        int TimeTextWidth = 80;
        int textSize;
        RelativeLayout.LayoutParams nowPlayTimeParam;
        RelativeLayout.LayoutParams allTimeParam;
        RelativeLayout.LayoutParams btnFullScreenParams;
        RelativeLayout.LayoutParams seekBarParam;
        private RelativeLayout.LayoutParams ScrollBarParam = null;
        RelativeLayout.LayoutParams StopParam, PauseParam;
        int pausebtnSize = 0;
        int seekBarWidth = 400;
        public TextView nowPlayTime, allTime;
        public SeekBar seekBar;
        private SeekBarHandler seekBarHandler;
        int ButtonWidth, ButtonHeight, unitWidth;
        /**
         * The full-screen button behaves like a double tap on the video.
         */
        public OnClickListener btnFullScreenListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoDoubleClick();
            }
        };

        /**
         * Rebuilds all child params for a strip of the given width. Example: width 400, gap 3,
         * TimeTextWidth 67 and height 52 give a seek bar of 400 - (9 + 134 + 52) = 205 at left 70,
         * total time at 278, and the button at 348, ending exactly at 400.
         */
        public void setSize(int Width) {
            ScrollBarParam = new RelativeLayout.LayoutParams(Width,
                    scrollBarHeight);
            ScrollBarParam
                    .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.setLayoutParams(ScrollBarParam);

            nowPlayTimeParam = new RelativeLayout.LayoutParams(
                    TimeTextWidth, scrollBarHeight);
            nowPlayTime.setLayoutParams(nowPlayTimeParam);

            seekBarWidth = Width - (gap * 3 + TimeTextWidth * 2 + scrollBarHeight);
            seekBarParam = new RelativeLayout.LayoutParams(
                    seekBarWidth,
                    scrollBarHeight);
            seekBarParam.leftMargin = TimeTextWidth + gap;
            seekBar.setLayoutParams(seekBarParam);

            allTimeParam = new RelativeLayout.LayoutParams(TimeTextWidth,
                    scrollBarHeight);
            allTimeParam.leftMargin = TimeTextWidth + gap + seekBarWidth
                    + gap;
            allTime.setLayoutParams(allTimeParam);

            btnFullScreenParams = new RelativeLayout.LayoutParams(
                    scrollBarHeight, scrollBarHeight);
            btnFullScreenParams.leftMargin = TimeTextWidth + gap + seekBarWidth
                    + gap + TimeTextWidth + gap;
            btnFullScreen.setLayoutParams(btnFullScreenParams);
            this.requestLayout();
        }

        /**
         * Stops polling. Under the new controller it also detaches the children, so the strip
         * cannot be reused after this.
         */
        public void release() {
            seekBarHandler.removeCallbacks(SeekBarUpdater);
            seekBarHandler.removeMessages(0);
            if (Config.newVideoController) {
                this.removeAllViews();
            }
        }

        /**
         * Resizes by changing the existing params that setSize created, so setSize must have run
         * first. The seek-bar width subtracts fullScreenSize, which the constructor made equal to
         * scrollBarHeight.
         */
        public void reScale(int Width, int Height) {
            SetSize(ScrollBarParam, Width, Height);

            this.seekBarWidth = Width
                    - (gap * 3 + TimeTextWidth * 2 + fullScreenSize);
            SetSize(seekBarParam, seekBarWidth, Height);
            SetMargin(seekBarParam, TimeTextWidth + gap, 0);
            SetMargin(allTimeParam, TimeTextWidth + gap + seekBarWidth
                    + gap, 0);
            SetMargin(btnFullScreenParams, TimeTextWidth + gap + seekBarWidth
                    + gap + TimeTextWidth + gap, 0);
            this.invalidate();
        }

        private void SetSize(RelativeLayout.LayoutParams param, int Width,
                             int Height) {
            param.width = Width;
            param.height = Height;
        }

        private void SetMargin(RelativeLayout.LayoutParams param,
                               int Left, int top) {
            param.leftMargin = Left;
            param.topMargin = top;
        }

        /**
         * Drag handling for the seek bar. Touch-down pauses a playing video and remembers that it
         * was playing; release seeks to the chosen percentage and resumes only if it was playing
         * before.
         */
        SeekBar.OnSeekBarChangeListener seekBarChangeEvent = new SeekBar.OnSeekBarChangeListener() {
            private boolean currentPlaying;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The percentage becomes milliseconds with integer steps of one hundredth of the
                // duration. For example, progress 40 with a 125,000 ms duration gives 40 * 1250 =
                // 50,000 ms.
                int msec = seekBar.getProgress()
                        * (videoView.getDuration() / 100);
                DebugMessage.informationLog(DEV,
                        "seekBarChangeEvent.onStopTrackingTouch", "curMsec="
                                + msec);
                videoView.seekTo(msec);
                if (currentPlaying) {
                    DebugMessage
                            .informationLog(
                                    DEV,
                                    "seekBarChangeEvent.onStopTrackingTouch",
                                    "seekBarChangeEvent currentPlaying");
                    setVideoFirstFrame(false);
                    videoView.start();

                } else {
                    DebugMessage
                            .informationLog(DEV,
                                    "seekBarChangeEvent.onStopTrackingTouch",
                                    "seekBarChangeEvent pause");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Saved per drag so onStopTrackingTouch knows whether to restart the player.
                currentPlaying = videoView.isPlaying();
                if (currentPlaying) {
                    videoView.pause();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags under the new controller refresh the idle timer and send sync
                // messages. For example, progress 25 of a 200,000 ms video sends
                // "page,identifier,JUMP:50000", which startSync on the other side turns into a
                // seek.
                if (Config.newVideoController) {
                    if (fromUser) {
                        finalTouchTime = System.nanoTime();

                        DebugMessage.functionLog(DEV,
                                "seekBarChangeEvent.onProgressChanged");

                        if (Config.screenSynchronousEnable) {
                            if (GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender
                                    || GlobalSetting.screenSynObserveState == GlobalSetting.ScreenSynObserveState.screenSyncStateObservable) {
                                long ms = (long) ((progress / 100.0f) * videoView
                                        .getDuration());
                                Main.controller
                                        .sendBookSyncMessage(page
                                                + ","
                                                + identifier
                                                + ",JUMP:" + ms);
                            }
                        }
                    }
                }

            }
        };

        /**
         * Posts one polling message and refreshes both time labels from the player; release
         * removes any pending copy from seekBarHandler.
         */
        private Runnable SeekBarUpdater = new Runnable() {
            @Override
            public void run() {
                seekBarHandler.sendEmptyMessage(0);
                if (Config.newVideoController) {
                    if (videoView != null) {
                        nowPlayTime.setText(ShowTime(videoView
                                .getCurrentPosition()));
                        allTime.setText(ShowTime(videoView.getDuration()));
                    }
                }
            }
        };

        /**
         * Formats milliseconds as minutes and seconds. For example, 125,400 ms gives 125 s, so 2
         * min and 5 s, "02:05". Minutes are taken modulo 60, so 3,725,000 ms (62 min 5 s) also
         * prints "02:05".
         */
        public String ShowTime(int msec) {
            int endTimeSec = msec / 1000;
            int endTimeMin = endTimeSec / 60;
            int endTimeSecLittle = endTimeSec % 60;
            return String.format("%02d:%02d",
                    endTimeMin % 60,
                    endTimeSecLittle);
        }

        /**
         * Polling loop on the handler's thread. start sets the flag and sends message 0. Each
         * message updates the bar and labels and schedules the next one 300 ms later until
         * progress equals 100. stop clears the flag, so the next message that arrives ends the
         * loop.
         */
        class SeekBarHandler extends Handler {
            private boolean updateing = false;
            int preProgress = -1;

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

                    // Percentage of the played part plus one. For example, position 30,000 of
                    // 120,000 ms gives 25 + 1 = 26.
                    int pro = videoView.getCurrentPosition() * 100
                            / videoView.getDuration() + 1;
                    // Skips redrawing when the percentage has not changed since the last tick.
                    if (pro != preProgress) {
                        DebugMessage.informationLog(DEV, "SeekBarHandler.handleMessage", "seekBar setProgress " + pro);
                        seekBar.setProgress(pro);

                        nowPlayTime
                                .setText(ShowTime(videoView
                                        .getCurrentPosition()));
                        allTime.setText(ShowTime(videoView
                                .getDuration()));
                        preProgress = pro;
                    }

                    // Rescheduling stops only when the computed value is exactly 100.
                    if (pro != 100) {
                        sendEmptyMessageDelayed(0, 300);
                    }
                }
            }
        }

        /**
         * Builds the strip's children and lays them out with setSize. It reads the outer
         * videoView's duration for the total-time label, so the player must exist first. It also
         * overwrites the outer gap field, which the strip's layout code then uses.
         */
        public VideoScrollBar(Context context, int ScrollBarWidth) {
            super(context);

            this.setBackgroundColor(Color.BLACK);

            if (Config.platForm == GlobalSetting.PlatForm.Phone) {
                textSize = 16;
                TimeTextWidth = (int) (scaledRatio * 40);
                // gap belongs to the outer object, so this value replaces the default of 3 for
                // every later layout.
                gap = (int) (scaledRatio * 1);
            } else {
                textSize = 20;
                TimeTextWidth = (int) (scaledRatio * 45);
                gap = (int) (scaledRatio * 2);
            }

            // Alpha 150 of 255 makes the black strip partly transparent over the video.
            getBackground().setAlpha(150);

            nowPlayTime = new TextView(context);
            nowPlayTime.setTextColor(Color.WHITE);
            nowPlayTime.setTextSize(textSize);
            nowPlayTime.setGravity(Gravity.CENTER);
            nowPlayTime.setText("00:00");
            this.addView(nowPlayTime);

            seekBar = new SeekBar(context);
            Bitmap bitmaptemp = LoadAssetsImage.loadBitmap("videoscrollplaybtn.png");
            if (Config.platForm == GlobalSetting.PlatForm.Tablet) {

                // The seek thumb is scaled 4x on XH tablets and 2x on H tablets; only one of the
                // two scales applies.
                if (Config.device_screenLayoutDpi >= 320) {
                    // XH
                    bitmaptemp = BitmapOperation.createScaledBitmap(bitmaptemp,
                            bitmaptemp.getWidth() * 4,
                            bitmaptemp.getHeight() * 4, true);
                } else if (Config.device_screenLayoutDpiType >= 240) {
                    // H
                    bitmaptemp = BitmapOperation.createScaledBitmap(bitmaptemp,
                            bitmaptemp.getWidth() * 2,
                            bitmaptemp.getHeight() * 2, true);
                }
            }
            seekBar.setThumb(new BitmapDrawable(bitmaptemp));
            this.addView(seekBar);

            allTime = new TextView(context);
            allTime.setTextSize(textSize);
            allTime.setTextColor(Color.WHITE);
            allTime.setGravity(Gravity.CENTER);
            allTime.setText(ShowTime(videoView.getDuration()));
            allTimeParam = new RelativeLayout.LayoutParams(TimeTextWidth,
                    scrollBarHeight);
            allTimeParam.leftMargin = TimeTextWidth + gap + seekBarWidth + gap;
            this.addView(allTime);

            // btnFullScreen is an outer field, so startSync and videoDoubleClick can change its
            // icon; it exists only once a scroll bar has been built.
            btnFullScreen = new ImageButton(context);
            btnFullScreen.setBackgroundDrawable(new BitmapDrawable(
                    LoadAssetsImage.loadBitmap("videofullscreen.png")));
            btnFullScreen.setOnClickListener(btnFullScreenListener);
            this.addView(btnFullScreen);

            // The bar works in whole percent, which the seek listener and SeekBarHandler both
            // assume.
            seekBar.setMax(100);
            seekBar.setOnSeekBarChangeListener(seekBarChangeEvent);
            seekBarHandler = new SeekBarHandler();

            setSize(ScrollBarWidth);

        }

        /**
         * Starts polling; any exception from the handler is logged instead of thrown.
         */
        public void upDateSeekBar() {
            try {
                seekBarHandler.start();
            } catch (Exception ex) {
                DebugMessage.errorLog(DEV, "upDateSeekBar", "Exception = "
                        + ex.toString());
            }

        }

        public void stopSeekBar() {
            seekBarHandler.stop();
        }

        /**
         * Seeks the outer player; any exception, including a missing player, is caught and
         * ignored.
         */
        public void playAtTime(int ms) {
            try {
                videoView.seekTo(ms);
            } catch (Exception ex) {

            }
        }

    }


    /**
     * VideoView that takes its measured size only from setSize, so the picture fills exactly the
     * computed box. Before setSize runs, it measures 0x0.
     */
    public class ScaleVideoView extends VideoView {

        private int Width;
        private int Height;

        public ScaleVideoView(Context context) {
            super(context);
        }

        public void setSize(int w, int h) {
            Width = w;
            Height = h;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            // The measure specs are ignored on purpose; parent constraints have no effect on the
            // size.
            setMeasuredDimension(Width, Height);

        }

    }

    @Override
    public boolean deleteAsk() {
        return true;
    }

    @Override
    public boolean isPowerCam() {
        return false;
    }

    /**
     * Gesture state shared by onTouchEvent and scale: start is the raw down point, oldmid the
     * local pinch midpoint at pinch start, and midPoint the current raw midpoint.
     */
    private int mode;
    PointF start = new PointF();
    PointF mid = new PointF();
    PointF oldmid = new PointF();
    PointF midPoint = new PointF();
    /**
     * Offset between raw screen coordinates and the parent's coordinates, computed at ACTION_DOWN
     * so raw finger positions can be turned into margins.
     */
    private double modifypositionX = 0;
    private double modifypositionY = 0;
    float oldDist = 1f;
    PointF oldDistPoint = new PointF();
    private boolean shouldDelete;
    /**
     * Points to this object; the constructor sets it.
     */
    VideoObjectV3 videoObjectV3;
    private Context activity;


    /**
     * Sets the box so the pinch midpoint stays under the fingers. leftMargin = midPoint.x -
     * oldmid.x * newScale - modifypositionX; for example, 500 - 100 * 1.5 - 50 = 300. The size is
     * the pinch-start fraction times newScale. The margins are converted back into fractions and
     * reScaling applies everything.
     */
    public void scale(double newScale, PointF midPoint) {

        layoutParams.leftMargin = (int) (midPoint.x - oldmid.x * newScale
                - modifypositionX);
        layoutParams.topMargin = (int) (midPoint.y - oldmid.y * newScale
                - modifypositionY);

        scaleW = currentScaleW * newScale;
        scaleH = currentScaleH * newScale;
        scaleX = (double) layoutParams.leftMargin / parentWidth;
        scaleY = (double) layoutParams.topMargin / parentHeight;
        reScaling(parentWidth, parentHeight);
    }

    /**
     * Straight-line distance between the first two pointers, in pixels.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Vector from the second pointer to the first.
     */
    private PointF spacingPoint(MotionEvent event) {
        PointF point = new PointF();
        point.x = event.getX(0) - event.getX(1);
        point.y = event.getY(0) - event.getY(1);
        return point;
    }

    /**
     * Midpoint of the first two pointers in this view's local coordinates.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Screen-space midpoint: the raw position of the first pointer plus half the local vector to
     * the second pointer.
     */
    private void OuttermidPoint(PointF midPoint, MotionEvent event) {
        PointF relativeCenterPoint = new PointF();
        relativeCenterPoint.x = (event.getX(1) - event.getX(0)) / 2;
        relativeCenterPoint.y = (event.getY(1) - event.getY(0)) / 2;
        midPoint.set(event.getRawX() + relativeCenterPoint.x, event.getRawY()
                + relativeCenterPoint.y);
    }


    /**
     * Writes the current pixel bounds and parent size back, so the fractions parseXml derives from
     * them reproduce this placement. The values are stored as Integers, which parseXml reads
     * through toString.
     */
    @Override
    public HashMap<String, Object> getAttribute() {
        attributeDictionary.put("BoundaryPoint.Bounds.Location.X",
                layoutParams.leftMargin);
        attributeDictionary.put("BoundaryPoint.Bounds.Location.Y",
                layoutParams.topMargin);
        attributeDictionary.put("BoundaryPoint.Bounds.Size.Width",
                layoutParams.width);
        attributeDictionary.put("BoundaryPoint.Bounds.Size.Height",
                layoutParams.height);
        attributeDictionary.put("InitialTargetSize.Width", parentWidth);
        attributeDictionary.put("InitialTargetSize.Height", parentHeight);

        return attributeDictionary;
    }

    @Override
    public boolean shouldDelete() {
        return shouldDelete;
    }

    @Override
    public void setShouldDelete(boolean shouldDelete) {
        this.shouldDelete = shouldDelete;
    }

    /**
     * Restores full opacity after hitTest dimmed the background to 178.
     */
    @Override
    public void cancleDelete() {
        shouldDelete = false;

        if (this.getBackground() != null) {
            this.getBackground().setAlpha(255);
        }

    }

    /**
     * Returning true keeps the GestureDetector receiving the rest of the gesture, which it needs
     * to report taps and long presses.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    /**
     * Pixel margins at the start of a drag, refreshed on ACTION_UP and by parseXml and setSize.
     */
    private int iniLeftMargin, iniTopMargin;

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Stops and frees the player, the thread and the strip, then removes every child view.
     */
    @Override
    public void erase() {
        release();
        this.removeAllViews();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return true;
    }

    /**
     * In edit mode only, a long press switches to DRAG and dims the object to half opacity with a
     * zero-length animation. fillAfter keeps the effect until clearAnimation on ACTION_UP.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        if (!GlobalSetting.isEditBook) {
            return;
        }
        mode = DRAG;

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.5f);
        alphaAnimation.setDuration(0);
        alphaAnimation.setFillAfter(true);

        this.startAnimation(alphaAnimation);

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    /**
     * Reads the LayerIndex attribute through toString, and returns 0 when it is missing.
     */
    @Override
    public int getLayerIndex() {
        if (attributeDictionary.containsKey("LayerIndex")) {
            return Integer.parseInt(attributeDictionary.get("LayerIndex")
                    .toString());
        } else {
            return 0;
        }
    }

    @Override
    public String getXFileName() {
        return XFileName;
    }

    @Override
    public void setXFileName(String fileName) {
        XFileName = fileName;
    }

    /**
     * Stores an Integer; getLayerIndex reads it back through toString.
     */
    @Override
    public void setLayerIndex(int layerIndex) {
        attributeDictionary.put("LayerIndex", layerIndex);

    }

    /**
     * Background loop that auto-hides the controls. Every 500 ms it checks whether they are shown,
     * playback is running and at least 500 ms have passed since finalTouchTime. The hide request
     * is posted to mHandler, so the view changes happen on the handler's thread, not on this one.
     */
    class HideBarThread extends Thread {
        public boolean threadSuspend;

        @Override
        public void run() {
            // The loop never exits by itself. interrupt() from release() ends it, whether it
            // arrives during wait() or during sleep.
            while (true) {
                synchronized (this) {
                    // While suspended, the thread blocks in wait until resumeThread notifies it or
                    // an interrupt ends it.
                    while (threadSuspend) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
                try {
                    Thread.sleep(500);
                    DebugMessage.informationLog(DEV, "HideBarThread", "dif=" + ((System.nanoTime() - finalTouchTime) / 1000000) + "  isBarShowing=" + isBarShowing);
                    // Nanoseconds divided by 1,000,000 give milliseconds. For example, a last
                    // touch 700,000,000 ns ago reads as 700 ms, which meets the 500 ms limit.
                    if (isBarShowing && (System.nanoTime() - finalTouchTime) / 1000000 >= 500 && isPlaying) {
                        mHandler.sendEmptyMessage(msg_InVisible);
                    }
                } catch (InterruptedException ex) {
                    return;
                } catch (Exception ex) {
                    DebugMessage.errorLog(DEV, "HideBarThread", "Exception e=" + ex.toString());
                }
            }
        }

        /**
         * Sets the flag without notifying; the loop checks it only at the top of its next pass.
         */
        public void suspendThread() {
            threadSuspend = true;
        }

        /**
         * Clears the flag and wakes a thread that is waiting on this object's monitor.
         */
        public void resumeThread() {
            synchronized (this) {
                threadSuspend = false;
                notify();
            }
        }
    }

    /**
     * Message codes for mHandler: 1 shows the controls and 0 hides them.
     */
    public final int msg_Visible = 1;
    public final int msg_InVisible = 0;
    // shows or hides the scroll bar and the center button
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hides the strip and the center button and disables the button. Its image is still
            // updated to match the player state, so it is right when shown again.
            if (msg.what == msg_InVisible) {
                DebugMessage.informationLog(DEV, "mHandler", "msg_InVisible");
                isBarShowing = false;
                if (scrollBar != null) {
                    scrollBar.setVisibility(View.INVISIBLE);
                }
                if (centerButton != null) {
                    centerButton.setVisibility(View.INVISIBLE);
                    centerButton.setEnabled(false);
                    if (videoView != null && videoView.isPlaying()) {
                        centerButton.setBackgroundDrawable(new BitmapDrawable(
                                LoadAssetsImage.loadBitmap("videostop.png")));
                    } else {
                        centerButton.setBackgroundDrawable(new BitmapDrawable(
                                LoadAssetsImage.loadBitmap("videostart.png")));
                    }
                }
            } else if (msg.what == msg_Visible) {
                DebugMessage.informationLog(DEV, "mHandler", "msg_Visible");
                isBarShowing = true;
                if (scrollBar != null) {
                    scrollBar.setVisibility(View.VISIBLE);
                }
                if (centerButton != null) {
                    centerButton.setVisibility(View.VISIBLE);
                    centerButton.setEnabled(true);
                    centerButton.bringToFront();
                    if (videoView != null && videoView.isPlaying()) {
                        centerButton.setBackgroundDrawable(new BitmapDrawable(
                                LoadAssetsImage.loadBitmap("videostop.png")));
                    } else {
                        centerButton.setBackgroundDrawable(new BitmapDrawable(
                                LoadAssetsImage.loadBitmap("videostart.png")));
                    }
                }
            }
        }
    };
    /**
     * Started by the first center-button click under the new controller; release interrupts it and
     * sets it to null.
     */
    HideBarThread hideBarThread;	// 對於影片互動介面 常需要自動隱藏

    /**
     * A single tap goes to videoClick, which plays, pauses or shows the controls depending on the
     * controller style.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        videoClick();
        return true;
    }

    /**
     * Marks the object for deletion when the eraser rectangle overlaps thisRect, and dims it to
     * alpha 178. When not in edit mode, objects whose isAddedFromEditMode value is "1" are skipped
     * entirely.
     */
    @Override
    public void hitTest(Rect rect) {
        if (attributeDictionary.containsKey("isAddedFromEditMode")) {
            // 此影片是編輯模式時期新增出來的
            if (!GlobalSetting.isEditBook) {
                if (attributeDictionary.get("isAddedFromEditMode").equals("1")) {
                    // 不需要被擦爵或透過移動選取
                    return;
                }
            }
        }
        // The result replaces any earlier mark, so a later sweep that misses the object clears it.
        this.shouldDelete = Rect.intersects(rect, thisRect);
        if (this.shouldDelete) {
            if (this.getBackground() != null) {
                this.getBackground().setAlpha(178);
            }
        } else {
            this.clearAnimation();
        }

    }

    PointF centerPoint;

    /**
     * Handles drag and pinch directly, then passes every event to the GestureDetector so taps and
     * long presses are also recognised; the detector's result is returned. Page scrolling is
     * turned off at each down event and turned back on at ACTION_UP.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventAction;
        eventAction = event.getAction();
        DebugMessage
                .informationLog(DEV, "onTouchEvent", "VideoObjectV3 onTouchEvent catch the event on onTouchEvent " + eventAction);
        switch (eventAction & MotionEvent.ACTION_MASK) {
            // Stores the raw start point and the screen-to-parent offset. For example, rawX 600,
            // local x 50 and iniLeftMargin 300 give modifypositionX 250.
            case MotionEvent.ACTION_DOWN:
                DebugMessage.informationLog(DEV, "onTouchEvent", "onTouchEvent ACTION_DOWN");
                Main.ScrollView.setScrollEnable(false);
                start.set(event.getRawX(), event.getRawY());
                modifypositionX = event.getRawX() - event.getX() - iniLeftMargin;
                modifypositionY = event.getRawY() - event.getY() - iniTopMargin;
                break;
            // Zoom starts only when the fingers are more than 10 pixels apart; the current
            // fractions and the local midpoint are stored as the pinch baseline.
            case MotionEvent.ACTION_POINTER_DOWN:
                DebugMessage.informationLog(DEV, "onTouchEvent", "onTouchEvent ACTION_POINTER_DOWN");
                Main.ScrollView.setScrollEnable(false);
                oldDist = spacing(event);
                oldDistPoint = spacingPoint(event);
                if (oldDist > 10f) {
                    mode = ZOOM;
                    currentScaleW = scaleW;
                    currentScaleH = scaleH;
                    DebugMessage.informationLog(DEV, "onTouchEvent", "curr=" + currentScaleW +
                            ", " + currentScaleH);
                    midPoint(oldmid, event);
                    OuttermidPoint(new PointF(), event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                DebugMessage.informationLog(DEV, "onTouchEvent", "onTouchEvent ACTION_MOVE");
                // Applies the same edit-mode guard as hitTest: such objects cannot be moved
                // outside edit mode.
                if (attributeDictionary.containsKey("isAddedFromEditMode")) {
                    // 此影片是編輯模式時期新增出來的
                    if (!GlobalSetting.isEditBook) {
                        if (attributeDictionary.get("isAddedFromEditMode")
                                .equals("1")) {
                            // 不需擦爵或透過移動選取
                            return true;
                        }
                    }
                }

                // 缩放手势动作
                if (mode == ZOOM) {
                    // The zoom factor is the current finger distance over the starting distance.
                    // For example, 300 / 200 gives 1.5, so the width becomes 1.5 times the
                    // pinch-start fraction.
                    DebugMessage.informationLog(DEV, "onTouchEvent", "onTouchEvent ACTION_MOVE  ZOOM");
                    float newDist = spacing(event);
                    scale = newDist / oldDist;
                    DebugMessage
                            .informationLog(DEV, "onTouchEvent", "scale=" + scale);
                    oldDistPoint = spacingPoint(event);
                    OuttermidPoint(midPoint, event);
                    centerPoint.x = (float) ((float) (midPoint.x - oldmid.x * scale - modifypositionX) + currentScaleW * scale
                            * parentWidth / 2);
                    centerPoint.y = (float) ((float) (midPoint.y - oldmid.y * scale - modifypositionY) + currentScaleH * scale
                            * parentHeight / 2);

                    scale(scale, midPoint);
                }
                // 拖动手势动作
                else if (mode == DRAG) {
                    // The margin is the drag baseline plus the finger's raw movement. For example,
                    // a baseline of 300 with a 40-pixel move right gives leftMargin 340.
                    layoutParams.leftMargin = (int) (event.getRawX() - start.x + iniLeftMargin);
                    layoutParams.topMargin = (int) (event.getRawY() - start.y + iniTopMargin);
                    this.requestLayout();
                }
                break;
            // Pulls the box back inside the parent and makes the result the new drag baseline and
            // hit-test rectangle.
            case MotionEvent.ACTION_UP:
                DebugMessage.informationLog(DEV, "onTouchEvent", "onTouchEvent ACTION_UP");
                Main.ScrollView.setScrollEnable(true);
                autoFitToBound();
                iniLeftMargin = layoutParams.leftMargin;
                iniTopMargin = layoutParams.topMargin;
                updateThisRectParams();
                this.clearAnimation();
                mode = NONE;
                break;
            // Lifting one finger ends the zoom; the remaining finger does not drag until another
            // long press sets DRAG.
            case MotionEvent.ACTION_POINTER_UP:
                DebugMessage.informationLog(DEV, "onTouchEvent", "onTouchEvent ACTION_POINTER_UP");
                mode = NONE;
                break;
        }
        // imageSection must be set before touches arrive, since it is redrawn after every event.
        imageSection.invalidate();
        return GestureDetector.onTouchEvent(event);
    }

    /**
     * Keeps the box inside the parent. A box that is too big is shrunk uniformly, then the margins
     * are clamped. Example: parent 1000x800 and box 1200x600 at left -100 give factor min(0.833,
     * 1.333) = 0.833, so 1000x500, then left clamps to 0. The results are stored as fractions and
     * applied through reScaling.
     */
    private void autoFitToBound() {
        int left, top, w, h;
        left = layoutParams.leftMargin;
        top = layoutParams.topMargin;
        w = layoutParams.width;
        h = layoutParams.height;

        DebugMessage.informationLog(DEV, "autoFitToBound", "pre " +
                left + "," + top + "," + w + "," + h + "   ratio=" + (double) layoutParams.width / layoutParams.height);

        // A box already fully inside returns early, and its fractions stay as they are.
        if (left >= 0 && left + w <= parentWidth && top >= 0 && top + h <= parentHeight) {
            return;
        }
        if (w > parentWidth || h > parentHeight) {
            double scle = Math.min((double) parentWidth / w, (double) parentHeight / h);
            w = (int) (w * scle);
            h = (int) (h * scle);
            layoutParams.width = w;
            layoutParams.height = h;

            scaleW = (double) layoutParams.width / parentWidth;
            scaleH = (double) layoutParams.height / parentHeight;

        }
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        if (left + w > parentWidth) {
            left = parentWidth - w;
        }
        if (top + h > parentHeight) {
            top = parentHeight - h;
        }
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        DebugMessage.informationLog(DEV, "autoFitToBound", "aft " +
                left + "," + top + "," + w + "," + h + "   ratio=" + (double) layoutParams.width / layoutParams.height);


        scaleX = (double) layoutParams.leftMargin / parentWidth;
        scaleY = (double) layoutParams.topMargin / parentHeight;

        reScaling(parentWidth, parentHeight);
    }

    /**
     * Tears the object down. It ends the hide thread, stops and removes the player, hides any
     * children left, releases the scroll bar and resets the center image. After this, startVideo
     * rebuilds the player and a new scroll bar through initialVideoView.
     */
    @Override
    public void release() {

        DebugMessage.functionLog(DEV, "release");
        if (hideBarThread != null) {
            hideBarThread.suspendThread();
            // The interrupt ends the thread's loop whether it is in wait or in sleep.
            hideBarThread.interrupt();
            hideBarThread = null;
            mHandler.removeCallbacks(null);

        }

        if (videoView != null) {
            videoView.stopPlayback();
            this.removeView(videoView);
            videoView = null;
            // Hides the buttons and any other children left, so nothing stays clickable without a
            // player.
            for (int i = 0; i < this.getChildCount(); i++) {
                this.getChildAt(i).setVisibility(View.GONE);
            }
        }
        if (Config.useVideoController) {
            if (isSliderBar) {
                if (scrollBar != null) {
                    scrollBar.release();
                    this.removeView(scrollBar);
                    scrollBar = null;
                }
            }
            if (videoCloseBtn != null) {
                videoCloseBtn = null;
            }
            if (centerButton != null) {
                centerButton.setBackgroundDrawable(new BitmapDrawable(
                        LoadAssetsImage.loadBitmap("videostart.png")));
                centerButton.setVisibility(View.GONE);
            }
            if (backgroundLayout != null) {
                backgroundLayout.setVisibility(View.GONE);
            }
        }


    }

}
