/*
 * Plays one video as a positioned whiteboard item. It lays out a ScaleVideoView, and depending on
 * Config flags also a close button, a center play/pause button and a VideoScrollBar, all as
 * fractions of a parent size, and it can move itself between its page parent and the controller's
 * full-screen view. Call setParent and setAttributeDictionary before either parseXml overload:
 * parseXml computes pixel layout, builds the controls and calls initialVideoView, which sets the
 * video source directly or first decrypts it on a worker thread whose handler then sets the source
 * and may auto-play. Play, pause, seek and mode changes go out as text commands through
 * sendBookSyncMessage, and startSync applies the same commands when they come in.
 * keepState/resumeState and release tear the VideoView down while remembering position or
 * resetting controls, and controller music is stopped when video starts and resumed when it stops
 * or ends.
 */
package jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.crypto.CipherInputStream;

import jalsanor.hamastars.ebook.EnAndDecryption.CipherInit;
import jalsanor.hamastars.ebook.EventFunction.VideoGestureEventFunction;
import jalsanor.hamastars.ebook.Interface.ReleaseAbleObject;
import jalsanor.hamastars.ebook.Interface.ScaleAbleObject;
import jalsanor.hamastars.ebook.Interface.SyncAbleObject;
import jalsanor.hamastars.ebook.Interface.WhiteboardObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.TinCan.TinCanUpLoader;
import jalsanor.hamastars.ebook.TinCan.VideoJsonObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.Introduction.IntroductionViewVer3;
import jalsanor.hamastars.ebook.utility.BitmapOperation;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Acts as its own MediaPlayer.OnPreparedListener and holds the whole video UI as children of this
 * RelativeLayout, so layout, playback and sync state all live on one object.
 */
public class VideoObjectV2 extends RelativeLayout implements VideoObjectInterface,
        ScaleAbleObject, ReleaseAbleObject, SyncAbleObject, MediaPlayer.OnPreparedListener,
        WhiteboardObject {

    final String DEV = "VideoObjectV2";
    public String identifier;
    ImageButton btnFullScreen;

    VideoObjectV2 videoObjectV2;

    public Uri uri;

    public Handler CloseHandler;
    public Handler finishCloseHandler;
    Handler handler;

    RelativeLayout backgroundLayout;

    public String videopath;

    /**
     * Kept as the raw attribute text; "1" removes the gesture listener, keeps the center button
     * off screen and advances the page on completion, while "0" (with the key present) forwards
     * start, pause and jump to imageSection.syncPowerCamVideo.
     */
    public String PowerCamMode = "0";
    /**
     * Pixel size the fractional bounds are multiplied by in parseXml; left at 0, every computed
     * margin and size becomes 0.
     */
    public int parentWidth = 0;
    public int parentHeight = 0;
    public float Volume = 1.0f;
    Bitmap firstFrameBg = null;
    private int fullScreenSize = 35;

    int gap = 3;
    int PaintWidth = 3;

    /**
     * Fractions of the parent size; each parseXml overload replaces these defaults, and reScaling
     * reuses them to relayout at a new parent size.
     */
    private double scaleX = 0.5;
    private double scaleY = 0.5;
    private double scaleW = 0.5;
    private double scaleH = 0.5;
    /**
     * Offsets added to the raw bounds location before it is divided by the initial target size;
     * setOutXY must run before parseXml() for them to count.
     */
    double outX = 0;
    double outY = 0;

    /**
     * Base height before the constructor multiplies it by the dpi ratio; the scroll bar's top is
     * always the layout height minus this value.
     */
    public int scrollBarHeight = 35;
    private boolean AutoPlay = false;

    public boolean isSliderBar = true;

    /**
     * Snapshot written by keepState and read by resumeState; hasVideoView records whether there
     * was a view to rebuild at all.
     */
    private boolean keepIsPlaying;
    private int keepPosition;
    private boolean hasVideoView;

    private boolean isFadeout = false;

    ImageButton btnPause;

    private RelativeLayout.LayoutParams centerButtonParams;
    private RelativeLayout.LayoutParams topImageParams;
    private RelativeLayout.LayoutParams videoCloseBtnParams;
    private GlobalSetting.VideoFullScreenMode videoFullScreenMode;
    int topImageSize = 160;
    int centerBtnSize = 110;

    public boolean closeButtonEnable = true;
    public boolean showCloseBtn = false;

    /**
     * System.nanoTime of the last user interaction, refreshed by taps, button clicks, seek drags
     * and completion; HideBarThread measures elapsed time against it.
     */
    public long finalTouchTime = 0;

    boolean isBarShowing = true;

    /**
     * originParent is captured by fullScreenLevelOne just before the view is detached, and origin
     * adds the view back to it with layoutParams.
     */
    public RelativeLayout.LayoutParams originParams;
    public ViewGroup originParent;
    protected HashMap<String, Object> attributeDictionary;
    public VideoScrollBar scrollBar = null;
    public boolean isPlaying = false;
    public View initialParentView = null;
    /**
     * Stays false while the decrypting thread runs; during that time startVideo shows a loading
     * toast and AutoPlay returns false. Only decodeFileHandler sets it back to true.
     */
    private boolean isDecodeFileSuccess = true;
    int preheight;
    int prewidth;
    /**
     * Density factor from CheckDeviceLayout, applied once in the constructor to the base control
     * sizes and in VideoScrollBar to the time label width.
     */
    private float scaledRatio = 1.0f;
    private Context activity;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs this view; decodeFile posts here so the VideoView and first-frame calls run
     * on that thread instead of on the worker, and then auto-play is tried.
     */
    private Handler decodeFileHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            setVideoURI();
            setVideoFirstFrame(true);
            if (videoCloseBtn != null)
                videoCloseBtn.bringToFront();
            isDecodeFileSuccess = true;
            AutoPlay();
        }
    };
    /**
     * Shared list of live video objects; the close button removes this object from it when closed
     * in normal mode.
     */
    public List<VideoObjectInterface> VideoObjectListV2;//use in fulldisplay video close
    public IntroductionViewVer3 introductionViewVer3;

    public void setAttributeDictionary(HashMap<String, Object> attributeDictionary) {
        this.attributeDictionary = attributeDictionary;
    }

    public void setVideoObjectListV2(List<VideoObjectInterface> videoObjectListV2) {
        VideoObjectListV2 = videoObjectListV2;
    }

    private int page;

    public void setPage(int page) {
        DebugMessage.informationLog(DEV, "setPage", "setPage page=" + page);
        this.page = page;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Runs the decryption off the calling thread because the whole file is read into memory and
     * written out before playback can begin. The paths are swapped only after the write succeeds,
     * so on an IOException videopath still names the encrypted source, no message is posted, and
     * isDecodeFileSuccess stays false.
     */
    private void decodeFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The temp file is removed by release, which points videopath back at the
                    // encrypted source.
                    File tempFile = File.createTempFile("video", null);
                    tempFile.deleteOnExit();
                    FileOutputStream fos;
                    fos = new FileOutputStream(tempFile);
                    // The cipher stream decrypts while FileOperation drains it into a single byte
                    // array, so memory use grows with the video's size.
                    CipherInputStream cis = new CipherInputStream(new FileInputStream(videopath), CipherInit.getDeCipher());
                    fos.write(FileOperation.getBytesFromInputStream(cis));
                    fos.close();
                    encryptedPath = videopath;
                    decodedTempFile = tempFile;
                    videopath = tempFile.getPath();
                    decodeFileHandler.sendEmptyMessage(0);
                } catch (IOException e) {
                    DebugMessage.errorLog(DEV, "decodeFile", "AES decode fail !!");
                }
            }
        }).start();
    }

    /**
     * Set only by decodeFile; deleteDecodedFile uses these two to delete the plaintext copy and
     * point videopath back at the encrypted file.
     */
    private File decodedTempFile;
    private String encryptedPath;

    /**
     * Does nothing when no decoded copy is recorded. After it runs, videopath is the encrypted
     * path again, so a later initialVideoView decrypts once more rather than using a deleted file.
     */
    private void deleteDecodedFile() {
        if (decodedTempFile != null) {
            decodedTempFile.delete();
            decodedTempFile = null;
            videopath = encryptedPath;
        }
    }

    /**
     * Background loop that wakes every 500 ms and, while the bar is showing, works out how many
     * milliseconds have passed since finalTouchTime. It can be parked with
     * suspendThread/resumeThread, and it ends when interrupted during the wait or the sleep.
     */
    class HideBarThread extends Thread {

        /**
         * While true, the loop waits on this thread's own monitor until resumeThread clears the
         * flag and calls notify.
         */
        public boolean threadSuspend;

        public void run() {
            DebugMessage.informationLog(DEV, "HideBarThread", "start HideBarThread");
            while (true) {
                synchronized (this) {
                    // Checked in a loop so that a wakeup with the flag still set goes back to
                    // waiting instead of running the body.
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
                    // release and keepState interrupt the thread while it sleeps. The catch below
                    // logs that and ends the thread.
                    Thread.sleep(500);
                    if (isBarShowing) {
                        // Nanoseconds are converted to milliseconds by dividing by 1,000,000; for
                        // example a 2,500,000,000 ns gap gives 2500 ms.
                        long currentTime = (System.nanoTime() - finalTouchTime) / 1000000;

                    }
                } catch (Exception e) {
                    DebugMessage.errorLog(DEV, "HideBarThread", "Exception e=" + e.toString());
                    if (e instanceof InterruptedException) return;
                }


            }
        }

        /**
         * Only sets the flag, so the loop parks at its next check after the current sleep; release
         * and keepState also interrupt the thread so it exits at once.
         */
        public void suspendThread() {
            threadSuspend = true;
        }

        /**
         * The flag change and notify happen under the monitor that the waiting loop holds, which
         * notify requires and which keeps the wakeup from being missed.
         */
        public void resumeThread() {
            synchronized (this) {
                threadSuspend = false;
                notify();
            }
        }


    }

    HideBarThread hideBarThread;

    /**
     * Turns the attribute dictionary into pixel layout and builds the controls, then creates the
     * video view. Required keys are Identifier and VideoFileName, plus
     * InitialTargetSize.Width/Height whenever a bounds key is present; a missing required key
     * fails with a NullPointerException from toString.
     */
    public void parseXml() {
        // Example: location X 100, outX 0 and target width 1000 give scaleX 0.1, and with
        // parentWidth 800 the left margin becomes 80. Without the key the location is 0, and
        // without a size key the size fraction is 1, so the video fills its parent.
        if (attributeDictionary.containsKey("BoundaryPoint.Bounds.Location.X"))
            scaleX = (Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.X").toString()) + outX) / Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString());
        else scaleX = 0;
        if (attributeDictionary.containsKey("BoundaryPoint.Bounds.Location.Y"))
            scaleY = (Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.Y").toString()) + outY) / Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString());
        else scaleY = 0;
        if (attributeDictionary.containsKey("BoundaryPoint.Bounds.Size.Width"))
            scaleW = Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Width").toString()) / Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString());
        else scaleW = 1;
        if (attributeDictionary.containsKey("BoundaryPoint.Bounds.Size.Height"))
            scaleH = Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Height").toString()) / Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString());
        else scaleH = 1;
        // In power-cam mode the gesture listener set in the constructor is removed, so taps and
        // double taps on the video do nothing.
        if (attributeDictionary.containsKey("PowerCamMode")) {
            PowerCamMode = attributeDictionary.get("PowerCamMode").toString();
            if (PowerCamMode.equals("1")) {
                this.setOnTouchListener(null);
            }
        }
        // The media loader resolves the stored file name to the path used by every later step,
        // including decryption and setVideoURI.
        identifier = attributeDictionary.get("Identifier").toString();
        videopath = Main.loader.LoadMedia(attributeDictionary.get("VideoFileName").toString());
        DebugMessage.informationLog(DEV, "parseXml", "parseXml videopath=" + videopath);
        // The first frame becomes this layout's background so a still shows before playback; on
        // any failure it is only logged and the black background from the constructor stays.
        if (Config.osVersion >= 10) {
            MediaMetadataRetriever rev = new MediaMetadataRetriever();
            DebugMessage.informationLog(DEV, "parseXml", "vp=" + videopath);
            try {
                rev.setDataSource(videopath);
                firstFrameBg = rev.getFrameAtTime(0);
                rev.release();
                this.setBackgroundDrawable(new BitmapDrawable(firstFrameBg));
            } catch (Exception ex) {
                DebugMessage.errorLog(DEV, "parseXml", "MediaMetadataRetriever error " + ex.toString());
            }
        }

        // AutoPlay is on only for "1", SliderBar only for "true", and Fadeout for either "true" or
        // "1"; any other value leaves the flag false.
        if (attributeDictionary.containsKey("AutoPlay"))
            AutoPlay = attributeDictionary.get("AutoPlay").toString().equals("1") ? true : false;
        if (attributeDictionary.containsKey("SliderBar"))
            isSliderBar = attributeDictionary.get("SliderBar").toString().equals("true") ? true : false;
        if (attributeDictionary.containsKey("Fadeout"))
            isFadeout = attributeDictionary.get("Fadeout").toString().equals("true") || attributeDictionary.get("Fadeout").toString().equals("1") ? true : false;
        // Whatever SliderBar held, the bar is switched on here, so in this overload
        // initialVideoView's control path depends only on Config.useVideoController.
        isSliderBar = true;
        // From here on layoutParams carries pixel values, and the button sizing below and
        // initialVideoView both read them.
        layoutParams.leftMargin = (int) (parentWidth * scaleX);
        layoutParams.topMargin = (int) (parentHeight * scaleY);
        layoutParams.width = (int) (parentWidth * scaleW);
        layoutParams.height = (int) (parentHeight * scaleH);
        DebugMessage.informationLog(DEV, "parseXml", layoutParams.leftMargin + ", " + layoutParams.topMargin + ",  w=" + layoutParams.width + ", h=" + layoutParams.height);

        // Resetting to 160 replaces the dpi-scaled size from the constructor, so the top image is
        // sized in raw pixels.
        topImageSize = (int) (160);
        topImageParams = new RelativeLayout.LayoutParams(topImageSize, topImageSize);
        // The image is shrunk to fit within 80% of the video box and then centered. Example: a
        // 150x100 box gives wp 0.75 and hp 0.5, so ratio 0.5 and an 80x80 image, with top margin
        // 100/2-40=10 and left margin 150/2-40=35.
        if (layoutParams.width * 0.8 < topImageSize || layoutParams.height * 0.8 < topImageSize) {
            double wp = layoutParams.width * 0.8 / topImageSize;
            double hp = layoutParams.height * 0.8 / topImageSize;
            double ratio = Math.min(wp, hp);
            int rWidth = (int) (topImageSize * ratio);
            int rHeight = (int) (topImageSize * ratio);
            topImageParams.width = rWidth;
            topImageParams.height = rHeight;

            int marginH = layoutParams.height / 2 - (int) (topImageSize * ratio) / 2;
            int marginW = layoutParams.width / 2 - (int) (topImageSize * ratio) / 2;
            topImageParams.topMargin = marginH;
            topImageParams.leftMargin = marginW;
        } else {
            topImageParams.topMargin = layoutParams.height / 2 - topImageSize / 2;
            topImageParams.leftMargin = layoutParams.width / 2 - topImageSize / 2;
        }

        // Overlay controls exist only with the new controller; in this overload the close button
        // is added only when showCloseBtn was set beforehand.
        if (Config.newVideoController) {
            if (showCloseBtn) {
                int videoCloseBtnSize = 32;
                videoCloseBtn = new ImageView(activity);
                Bitmap bitmap = LoadAssetsImage.loadBitmap("videoclose.png");
                // The two density checks are independent, so when both hold the bitmap is scaled
                // by 1.5 and then doubled (3x in total), and the button size ends at 64.
                if (Config.platForm == GlobalSetting.PlatForm.Tablet) {
                    if (Config.device_screenLayoutDpiType >= 240) {
                        bitmap = BitmapOperation.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 1.5), (int) (bitmap.getHeight() * 1.5), true);
                        videoCloseBtnSize = 48;
                    }
                    if (Config.device_screenLayoutDpi >= 320) {
                        bitmap = BitmapOperation.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, true);
                        videoCloseBtnSize = 64;
                    }
                }

                videoCloseBtn.setBackgroundDrawable(new BitmapDrawable(bitmap));
                videoCloseBtn.setOnClickListener(videoCloseBtnListener);

                videoCloseBtnParams = new RelativeLayout.LayoutParams(videoCloseBtnSize, videoCloseBtnSize);
                videoCloseBtnParams.topMargin = 0;
                // Placed flush with the top-right corner of the video box.
                videoCloseBtnParams.leftMargin = layoutParams.width - videoCloseBtnSize;
                videoCloseBtn.setLayoutParams(videoCloseBtnParams);
                addView(videoCloseBtn);
            }

            // Unlike the close button, these checks are if/else, so at most one scaling factor is
            // applied to the start icon.
            Bitmap bitmap = LoadAssetsImage.loadBitmap("videostart.png");
            if (Config.platForm == GlobalSetting.PlatForm.Tablet) {
                if (Config.device_screenLayoutDpi >= 320)
                    bitmap = BitmapOperation.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, true);
                else if (Config.device_screenLayoutDpiType >= 240)
                    bitmap = BitmapOperation.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 1.5), (int) (bitmap.getHeight() * 1.5), true);
            }
            centerButton = new ImageView(activity);
            centerButton.setBackgroundDrawable(new BitmapDrawable(bitmap));
            centerButton.setOnClickListener(centerButtonListener);
            centerButtonParams = new RelativeLayout.LayoutParams(centerBtnSize, centerBtnSize);
            // Uses the same 80% shrink rule as the top image; no margins are needed because
            // CENTER_IN_PARENT centers the button.
            if (layoutParams.width * 0.8 < centerBtnSize || layoutParams.height * 0.8 < centerBtnSize) {
                double wp = layoutParams.width * 0.8 / centerBtnSize;
                double hp = layoutParams.height * 0.8 / centerBtnSize;
                double ratio = Math.min(wp, hp);
                int rWidth = (int) (centerBtnSize * ratio);
                int rHeight = (int) (centerBtnSize * ratio);
                centerButtonParams.width = rWidth;
                centerButtonParams.height = rHeight;
            }
            centerButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            centerButton.setLayoutParams(centerButtonParams);
            // In power-cam mode the button is built but never added, so it remains non-null yet
            // never appears on screen.
            if (!PowerCamMode.equals("1"))
                addView(centerButton);
        }
        // Must come after layoutParams is filled in, because initialVideoView sizes the video view
        // and scroll bar from it.
        initialVideoView();
        if (centerButton != null)
            centerButton.bringToFront();
    }

    /**
     * Variant for callers that already have fractions and a path; it also keeps backgroundLayout,
     * which is hidden or shown with the video. attributeDictionary must already be set, since it
     * is read without a null check.
     */
    public void parseXml(double scaleX, double scaleY, double scaleW, double scaleH, String path, RelativeLayout backgroundLayout) {

        this.backgroundLayout = backgroundLayout;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.scaleW = scaleW;
        this.scaleH = scaleH;
        this.videopath = path;
        layoutParams.leftMargin = (int) (parentWidth * this.scaleX);
        layoutParams.topMargin = (int) (parentHeight * this.scaleY);
        layoutParams.width = (int) (parentWidth * this.scaleW);
        layoutParams.height = (int) (parentHeight * this.scaleH);

        // Only Fadeout and Identifier are read here; AutoPlay, PowerCamMode and the first-frame
        // background keep whatever values they already had.
        if (attributeDictionary.containsKey("Fadeout"))
            isFadeout = attributeDictionary.get("Fadeout").toString().equals("true") || attributeDictionary.get("Fadeout").toString().equals("1") ? true : false;
        if (attributeDictionary.containsKey("Identifier"))
            identifier = attributeDictionary.get("Identifier").toString();

        // Decrypts on the calling thread before the view exists, so playback can begin right after
        // this method returns. This copy is not recorded in decodedTempFile, so deleteDecodedFile
        // does not remove it, and after an IOException videopath still points at the encrypted
        // file.
        if (Config.cipherEnable && GlobalSetting.isCipherEnable) {
            try {
                File tempFile = File.createTempFile("vedio", null);
                tempFile.deleteOnExit();
                FileOutputStream fos;
                fos = new FileOutputStream(tempFile);
                CipherInputStream cis = new CipherInputStream(new FileInputStream(videopath), CipherInit.getDeCipher());
                fos.write(FileOperation.getBytesFromInputStream(cis));
                fos.close();
                videopath = tempFile.getPath();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Here the close button follows closeButtonEnable, which defaults to true, rather than
        // showCloseBtn.
        if (Config.newVideoController) {
            if (closeButtonEnable) {
                int videoCloseBtnSize = 32;
                videoCloseBtn = new ImageView(activity);
                Bitmap bitmap = LoadAssetsImage.loadBitmap("videoclose.png");
                if (Config.platForm == GlobalSetting.PlatForm.Tablet) {
                    if (Config.device_screenLayoutDpiType >= 240) {
                        bitmap = BitmapOperation.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 1.5), (int) (bitmap.getHeight() * 1.5), true);
                        videoCloseBtnSize = 48;
                    }
                    if (Config.device_screenLayoutDpi >= 320) {
                        bitmap = BitmapOperation.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, true);
                        videoCloseBtnSize = 64;
                    }
                }
                videoCloseBtn.setBackgroundDrawable(new BitmapDrawable(bitmap));
                videoCloseBtn.setOnClickListener(videoCloseBtnListener);

                videoCloseBtnParams = new RelativeLayout.LayoutParams(videoCloseBtnSize, videoCloseBtnSize);
                videoCloseBtnParams.topMargin = 0;
                videoCloseBtnParams.leftMargin = layoutParams.width - videoCloseBtnSize;
                videoCloseBtn.setLayoutParams(videoCloseBtnParams);
                addView(videoCloseBtn);

            }
            // Base pause-icon box of 126x128, becoming 189x192 at 1.5x (126*3/2, 128*3/2) or
            // 252x256 at 2x; when both density checks hold, the later 2x values win.
            int btnWidth = 126;
            int btnHeight = 128;

            centerButton = new ImageView(activity);
            Bitmap bitmap = LoadAssetsImage.loadBitmap("videostop.png");
            if (Config.platForm == GlobalSetting.PlatForm.Tablet) {
                if (Config.device_screenLayoutDpiType >= 240) {
                    bitmap = BitmapOperation.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 1.5), (int) (bitmap.getHeight() * 1.5), true);
                    btnWidth = 126 * 3 / 2;
                    btnHeight = 128 * 3 / 2;
                }
                if (Config.device_screenLayoutDpi >= 320) {
                    bitmap = BitmapOperation.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, true);
                    btnWidth = 126 * 2;
                    btnHeight = 128 * 2;

                }
            }
            centerButton.setBackgroundDrawable(new BitmapDrawable(bitmap));
            centerButton.setOnClickListener(centerButtonListener);
            centerButtonParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
            centerButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            centerButton.setLayoutParams(centerButtonParams);
            // The button starts hidden here; msg_Visible on mHandler is what shows it.
            centerButton.setVisibility(INVISIBLE);
            addView(centerButton);
        }
        initialVideoView();
        if (centerButton != null)
            centerButton.bringToFront();
        DebugMessage.informationLog(DEV, "parseXml(X)", "left,top,w,h=" + layoutParams.leftMargin + ", " + layoutParams.topMargin + ", " + layoutParams.width + ", " + layoutParams.height);
    }

    /**
     * Must be called before parseXml, which multiplies the fractions by these values; reScaling
     * takes its own size instead.
     */
    public void setParent(int parentWidth, int parentHeight) {
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

    public ImageSection imageSection;

    /**
     * Layout params start as WRAP_CONTENT and only get pixel sizes in parseXml. The base control
     * sizes are multiplied by the dpi ratio here, e.g. a ratio of 1.5 turns scrollBarHeight 35
     * into 52 and centerBtnSize 110 into 165.
     */
    public VideoObjectV2(Context activity) {
        super(activity);
        this.activity = activity;

        this.setOnTouchListener(new VideoGestureEventFunction(this.activity));
        this.setBackgroundColor(Color.BLACK);
        // Lets the anonymous listeners below refer to the enclosing view, since inside them this
        // is the listener.
        videoObjectV2 = this;
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        scaledRatio = CheckDeviceLayout.scaledRatioByDpi();
        fullScreenSize = (int) (fullScreenSize * scaledRatio);
        scrollBarHeight = (int) (scrollBarHeight * scaledRatio);
        topImageSize = (int) (topImageSize * scaledRatio);
        centerBtnSize = (int) (centerBtnSize * scaledRatio);

    }

    public RelativeLayout.LayoutParams layoutParams;
    /**
     * Set when playback ends; the next startVideo sets the URI again before starting and then
     * clears the flag.
     */
    boolean videoCompletionTAG = false;
    /**
     * With Fadeout the video leaves full-screen mode and hides itself, its scroll bar and its
     * background. Otherwise the start icon and controls come back and playback rewinds to 0. Both
     * paths resume controller music and signal finishCloseHandler.
     */
    public MediaPlayer.OnCompletionListener videoCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            DebugMessage.informationLog(DEV, "videoCompletion", "videoCompletion 影片播完");
            videoCompletionTAG = true;
            isPlaying = false;
            // The object is removed from the full-screen view and made GONE, but it is not
            // released, so initialVideoView can later make it visible again.
            if (isFadeout) {
                Main.controller.videoFullscreenMode = false;
                Main.controller.motherBoardContainer.setVisibility(VISIBLE);
                Main.controller.fullScreenView.setVisibility(GONE);
                Main.controller.fullScreenView.removeView(videoObjectV2);
                videoObjectV2.setVisibility(GONE);
                videoView.setVisibility(GONE);
                if (scrollBar != null) scrollBar.setVisibility(GONE);
                if (backgroundLayout != null) backgroundLayout.setVisibility(GONE);
            } else {
                // The start icon gets the same density scaling as in parseXml, so it matches the
                // size the button had before.
                if (Config.newVideoController) {
                    Bitmap bitmap = LoadAssetsImage.loadBitmap("videostart.png");
                    if (Config.platForm == GlobalSetting.PlatForm.Tablet) {
                        if (Config.device_screenLayoutDpiType >= 240) {
                            bitmap = BitmapOperation.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 1.5), (int) (bitmap.getHeight() * 1.5), true);
                        }
                        if (Config.device_screenLayoutDpi >= 320) {
                            bitmap = BitmapOperation.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, true);
                        }
                    }
                    centerButton.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    // Shows the bar and center button so the user can replay.
                    mHandler.sendEmptyMessage(msg_Visible);
                }
                finalTouchTime = System.nanoTime();
                if (scrollBar != null)
                    scrollBar.playAtTime(0);
                else if (videoView != null)
                    videoView.seekTo(0);
            }
            // Paired with keepAllMusicAndStop in startVideo, so background music comes back once
            // the video is over.
            Main.controller.resumeAllMusic();

            if (finishCloseHandler != null) {
                finishCloseHandler.sendEmptyMessage(0);
            }
            // Example: on slice 3 of 5 the check 4 < 5 holds and the next page opens; on slice 4,
            // 5 < 5 fails and the page stays.
            if (PowerCamMode.equals("1")) {
                if (Main.controller.CurrentSlice + 1 < Main.controller.SliceCount) {
                    Main.controller.nextPage();
                }
            }
        }
    };

    public ImageView centerButton = null;
    /**
     * Toggles playback and swaps the icon to match. A TinCan record is uploaded before the state
     * changes, so it captures the position at the moment of the click.
     */
    public View.OnClickListener centerButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Config.newVideoController) {
                // HideBarThread is started once per lifetime of the field; release and keepState
                // null it so a later click can start a new one.
                if (hideBarThread == null) {
                    hideBarThread = new HideBarThread();
                    hideBarThread.start();
                }
            }
            finalTouchTime = System.nanoTime();
            // isPlaying on the VideoView decides the direction, not the isPlaying field, so the
            // button follows the real player state.
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    upLoadTinCanRecode("Pause");
                    stopVideo();
                    centerButton.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("videostart.png")));
                } else {
                    upLoadTinCanRecode("Play");
                    startVideo();
                    centerButton.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("videostop.png")));
                }
            } else {
                // With no video view, startVideo rebuilds one through initialVideoView before
                // playing.
                upLoadTinCanRecode("Play");
                startVideo();
                centerButton.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("videostop.png")));
            }
        }
    };

    public ImageView videoCloseBtn;
    /**
     * Closes the video. Full teardown happens only when a view exists and the video is in normal
     * mode; the two handlers are signaled in every case.
     */
    public View.OnClickListener videoCloseBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoView != null) {
                // The object is taken off the shared list, hidden, paused and released, and then
                // controller music is resumed.
                if (videoFullScreenMode == GlobalSetting.VideoFullScreenMode.origin) {

                    if (backgroundLayout != null) backgroundLayout.setVisibility(GONE);
                    if (VideoObjectListV2 != null) VideoObjectListV2.remove(this);
                    videoView.setVisibility(GONE);
                    videoObjectV2.setVisibility(GONE);
                    videoObjectV2.stopVideo();
                    videoObjectV2.release();
                    Main.controller.resumeAllMusic();
                    if (VideoObjectListV2 != null) VideoObjectListV2.remove(videoObjectV2);
                }
            }
            // When finishCloseHandler is set, the full-screen view is hidden first, whichever mode
            // the video was in.
            if (finishCloseHandler != null) {
                Main.controller.fullScreenView.setVisibility(GONE);
                finishCloseHandler.sendEmptyMessage(0);
            }
            if (CloseHandler != null) {
                CloseHandler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Message codes for mHandler: 1 shows the controls and 0 hides them.
     */
    public final int msg_Visible = 1;
    public final int msg_InVisible = 0;
    /**
     * Bound to the constructing thread's looper, so code on other threads can post msg_Visible or
     * msg_InVisible to change the controls there.
     */
    public Handler mHandler = new Handler() {

        String functionName = "mHandler";

        @Override
        public void handleMessage(Message msg) {
            // Both cases pick the stop or start icon from the VideoView's live state, so the icon
            // is right when the button appears again; hiding also disables the button so a tap on
            // the hidden area does nothing.
            switch (msg.what) {
                case msg_InVisible:
                    DebugMessage.informationLog(DEV, functionName, "msg_InVisible");
                    {
                        isBarShowing = false;
                        if (scrollBar != null) {
                            scrollBar.setVisibility(INVISIBLE);
                        }
                        if (centerButton != null) {
                            centerButton.setVisibility(INVISIBLE);
                            centerButton.setEnabled(false);
                            if (videoView != null && videoView.isPlaying())
                                centerButton.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("videostop.png")));
                            else
                                centerButton.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("videostart.png")));
                        }
                    }
                    break;
                case msg_Visible:
                    DebugMessage.informationLog(DEV, functionName, "msg_Visible");
                    {
                        isBarShowing = true;
                        if (scrollBar != null) {
                            scrollBar.setVisibility(VISIBLE);
                            scrollBar.bringToFront();
                        }

                        if (centerButton != null) {
                            centerButton.setVisibility(VISIBLE);
                            centerButton.setEnabled(true);
                            centerButton.bringToFront();
                            if (videoView != null && videoView.isPlaying())
                                centerButton.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("videostop.png")));
                            else
                                centerButton.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("videostart.png")));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Relayouts for a new parent size using the stored fractions, and records that size in
     * prewidth/preheight. Example: with scaleW 0.5 and a 1024-wide parent the video is 512 wide.
     */
    @Override
    public void reScaling(int prmWidth, int prmHeight) {
        this.prewidth = prmWidth;
        this.preheight = prmHeight;
        // Only layoutParams is changed here; setLayoutParams is not called, so the new values show
        // up on the next layout pass.
        layoutParams.leftMargin = (int) (prmWidth * scaleX);
        layoutParams.topMargin = (int) (prmHeight * scaleY);
        layoutParams.width = (int) (prmWidth * scaleW);
        layoutParams.height = (int) (prmHeight * scaleH);
        DebugMessage.informationLog(DEV, "reScaling", "reScaling  " + layoutParams.leftMargin + ", " + layoutParams.topMargin + ",  w=" + layoutParams.width + ", h=" + layoutParams.height);
        // The center button is shrunk to 80% of the box when needed and restored to full size
        // otherwise, so shrinking and then enlarging again does not leave it small.
        if (Config.newVideoController) {
            if (centerButtonParams != null) {
                if (layoutParams.width * 0.8 < centerBtnSize || layoutParams.height * 0.8 < centerBtnSize) {
                    double wp = layoutParams.width * 0.8 / centerBtnSize;
                    double hp = layoutParams.height * 0.8 / centerBtnSize;
                    double ratio = Math.min(wp, hp);
                    int rWidth = (int) (centerBtnSize * ratio);
                    int rHeight = (int) (centerBtnSize * ratio);
                    centerButtonParams.width = rWidth;
                    centerButtonParams.height = rHeight;
                } else {
                    centerButtonParams.width = centerBtnSize;
                    centerButtonParams.height = centerBtnSize;
                }
                if (videoCloseBtnParams != null) {
                    // The close button is placed with a fixed 32 px offset, while the button
                    // itself can be 32, 48 or 64 px depending on density.
                    videoCloseBtnParams.leftMargin = layoutParams.width - 32;
                }
            }
        }
        // The old controller shortens the video by the bar height so the bar sits below it, and
        // the new controller keeps full height and lays the bar over the bottom. Example: height
        // 400 with a 35 px bar puts the bar's top at 365.
        if (videoView != null) {
            if (Config.useVideoController && isSliderBar) {
                if (Config.newVideoController)
                    videoView.setSize(layoutParams.width, layoutParams.height);
                else
                    videoView.setSize(layoutParams.width, layoutParams.height - scrollBarHeight);
                scrollBar.reScale(layoutParams.width, scrollBarHeight, 0, layoutParams.height - scrollBarHeight);
            } else {
                videoView.setSize(layoutParams.width, layoutParams.height);
            }
        }

    }

    /**
     * true loads frame 0 as the video view's background so a still shows while it is idle; false
     * clears it, and every start path calls this first so the still does not hide the moving
     * picture. videoView must not be null.
     */
    private void setVideoFirstFrame(boolean b) {
        if (b) {
            if (Config.osVersion >= 10) {
                MediaMetadataRetriever rev = new MediaMetadataRetriever();
                DebugMessage.informationLog(DEV, "setVideoFirstFrame", "vp=" + videopath);
                try {
                    rev.setDataSource(videopath);
                    firstFrameBg = rev.getFrameAtTime(0);
                    rev.release();
                    videoView.setBackgroundDrawable(new BitmapDrawable(firstFrameBg));
                } catch (Exception ex) {
                    DebugMessage.errorLog(DEV, "setVideoFirstFrame", "MediaMetadataRetriever error " + ex.toString());

                }
            }
        } else {
            // Clearing the drawable is cheap, so callers run this before each start, even when no
            // frame was ever set.
            videoView.setBackgroundDrawable(null);
        }
    }

    public ScaleVideoView videoView = null;


    /**
     * Picks the source for the current videopath. The source is set only when the file exists or
     * the cipher URI is available, and only while videoView is not null; otherwise the player is
     * left without a source and the method only logs.
     */
    private void setVideoURI() {
        // Single-book resources without expansion files are read through FileOperation from the
        // assets path.
        if (Config.resourceIsSingleBook && !Config.apkExpansionFilesEnable) {
            DebugMessage.informationLog(DEV, "setVideoURI", "videopath=" + videopath);
            File fp = FileOperation.readFileFromAssets(videopath);
            if (fp.exists()) {
                if (videoView != null) {
                    videoView.setVideoURI(Uri.fromFile(fp));
                    DebugMessage.informationLog(DEV, "setVideoURI", "fp.exists");
                }
            }
        } else {
            DebugMessage.informationLog(DEV, "setVideoURI", "videopath=" + videopath);
            File fp = null;
            // With this cipher the path is handed to Config.lcde, which supplies a URI string for
            // the player, so no decrypted copy is needed.
            if (Config.isLeadconnCipher) {
                DebugMessage.informationLog(DEV, "setVideoURI", "lcde path =" + Config.lcde.get_uri(videopath));
                if (videoView != null) {
                    videoView.setVideoURI(Uri.parse(Config.lcde.get_uri(videopath)));
                }
            } else {
                // The early return keeps the not-found log for the case where no source was set.
                fp = FileOperation.readFileFromAssets(videopath);
                if (fp.exists()) {
                    if (videoView != null) {
                        videoView.setVideoURI(Uri.fromFile(fp));
                        DebugMessage.informationLog(DEV, "setVideoURI", "fp.exists");
                        return;
                    }
                }
                DebugMessage.informationLog(DEV, "setVideoURI", "fp.not.exists");
            }
        }
    }

    /**
     * Builds a new ScaleVideoView and adds it as a child each time it is called. startVideo and
     * resumeState call it only after the previous view was removed and nulled, and parseXml calls
     * it once during setup.
     */
    private void initialVideoView() {


        videoView = new ScaleVideoView(activity);
        videoView.setOnPreparedListener(this);
        // Needed after a Fadeout completion hid this object, the view and the bar, so that a
        // rebuilt view shows again.
        if (isFadeout) {
            this.setVisibility(VISIBLE);
            videoView.setVisibility(VISIBLE);
            if (isSliderBar) {
                if (scrollBar != null)
                    scrollBar.setVisibility(VISIBLE);
            }
        }
        videoView.setOnCompletionListener(videoCompletion);
        // The scroll bar is created once and kept across rebuilds, and it is added only when it
        // has no parent. It is built after videoView is assigned because its constructor reads
        // videoView's duration.
        if (Config.useVideoController && isSliderBar) {
            if (Config.newVideoController)
                videoView.setSize(layoutParams.width, layoutParams.height);
            else
                videoView.setSize(layoutParams.width, layoutParams.height - scrollBarHeight);
            this.addView(videoView);
            // Reading isSliderBar here means parseXml must set it first; the scroll bar's top is
            // placed at the layout height minus scrollBarHeight.
            if (scrollBar == null)
                scrollBar = new VideoScrollBar(activity, layoutParams.width, scrollBarHeight, 0, layoutParams.height - scrollBarHeight);
            if (scrollBar.getParent() == null)
                this.addView(scrollBar);
        } else {
            videoView.setSize(layoutParams.width, layoutParams.height);
            this.addView(videoView);
        }
        // A newly built view always starts in normal mode, even if the object was full screen
        // before.
        videoFullScreenMode = GlobalSetting.VideoFullScreenMode.origin;

        // Only encrypted files under the SD card root are decrypted; until decodeFileHandler runs,
        // isDecodeFileSuccess is false and the source and first frame are not set.
        if (Config.cipherEnable && GlobalSetting.isCipherEnable && videopath.contains(Config.SDCardRoot.toString())) {
            isDecodeFileSuccess = false;
            decodeFile();
        } else {
            setVideoURI();
            setVideoFirstFrame(true);
            if (videoCloseBtn != null)
                videoCloseBtn.bringToFront();
        }

    }

    /**
     * With the new controller a tap only shows the controls when a view exists, and the center
     * button then does the toggling; with no view it starts playback and hides the controls. The
     * old controller toggles play and pause directly.
     */
    public void videoClick() {
        if (Config.newVideoController) {
            finalTouchTime = System.nanoTime();
            // The null case happens after keepState or release removed the view, and startVideo
            // rebuilds it.
            if (videoView == null) {
                startVideo();
                mHandler.sendEmptyMessage(msg_InVisible);
            } else {
                mHandler.sendEmptyMessage(msg_Visible);
            }
        } else {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    stopVideo();
                } else
                    startVideo();
            } else {

                startVideo();
            }
        }
    }

    /**
     * Switches between normal and full-screen modes and keeps the controller flag and the
     * full-screen icon in step. btnFullScreen is created only by the new-controller scroll bar, so
     * that icon change is guarded by the same flag.
     */
    public void videoDoubleClick() {
        if (PowerCamMode.equals("1"))
            return;
        if (!isSliderBar) return;

        if (videoFullScreenMode == GlobalSetting.VideoFullScreenMode.origin) {
            Main.controller.videoFullscreenMode = true;
            if (Config.newVideoController)
                btnFullScreen.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("videorestoresize.png")));
            fullScreenLevelOne();
        } else if (videoFullScreenMode == GlobalSetting.VideoFullScreenMode.fullScreenLevelOne) {
            Main.controller.videoFullscreenMode = false;
            if (Config.newVideoController)
                btnFullScreen.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("videofullscreen.png")));
            origin();
        }
    }


    /**
     * Leaves full-screen mode. It pauses and captures the position first, moves or relayouts the
     * view, then seeks and resumes or stays paused, and it also tells imageSection to resume the
     * other videos and broadcasts NORMAL_MODE.
     */
    public void origin() {
        DebugMessage.functionLog(DEV,"origin");
        if (videoCloseBtn != null) videoCloseBtn.setVisibility(VISIBLE);
        if (backgroundLayout != null) backgroundLayout.setVisibility(VISIBLE);
        if (imageSection != null) {
            imageSection.resumeOtherVideoObject(this);
        }
        sendBookSyncMessage("NORMAL_MODE");
        int currentPosition = 0;
        // Example: a video playing at 42,000 ms is paused here, and after the move it is sought
        // back to 42,000 ms and started again.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            currentPosition = videoView.getCurrentPosition();
            isPlaying = true;
        } else {
            if(Config.newVideoController){
                if (videoView != null)
                    currentPosition = videoView.getCurrentPosition();
                isPlaying = false;
            }
        }

        // An object created inside the full-screen view stays there and only gets its saved params
        // back; any other object is moved back to the originParent that fullScreenLevelOne
        // recorded, so this branch assumes full-screen mode was entered first.
        if (initialParentView != null && initialParentView == Main.controller.fullScreenView) {
            DebugMessage.informationLog(DEV, "origin", "initialParentView!=null && initialParentView==Main.controller.fullScreenView");
            setLayoutParams(layoutParams);
            // This path reads videoCloseBtnParams and videoCloseBtn without null checks, so it
            // needs the close button to have been built.
            videoCloseBtnParams.leftMargin = layoutParams.width - 32;
            videoCloseBtn.requestLayout();
            videoCloseBtn.bringToFront();
        } else {
            Main.controller.motherBoardContainer.setVisibility(VISIBLE);
            Main.controller.fullScreenView.setVisibility(GONE);
            Main.controller.fullScreenView.removeView(this);
            originParent.addView(this, layoutParams);
        }

        // When the video returns into an IntroductionViewVer3, that view's close button is raised
        // so the video does not cover it.
        if (originParent != null && originParent instanceof IntroductionViewVer3) {
            if (((IntroductionViewVer3) originParent).closeButton != null)
                ((IntroductionViewVer3) originParent).closeButton.bringToFront();
        }
        if (Config.useVideoController && isSliderBar) {
            if (Config.newVideoController) {
                if (videoView != null) videoView.setSize(layoutParams.width, layoutParams.height);
            } else {
                if (videoView != null)
                    videoView.setSize(layoutParams.width, layoutParams.height - scrollBarHeight);
            }
            scrollBar.reScale(layoutParams.width, scrollBarHeight, 0, layoutParams.height - scrollBarHeight);
        } else {
            if (videoView != null) videoView.setSize(layoutParams.width, layoutParams.height);
        }
        invalidate();
        videoFullScreenMode = GlobalSetting.VideoFullScreenMode.origin;
        // A paused video still seeks to the captured position, and pauseVideo then holds it there
        // without broadcasting PAUSE or touching music.
        if (isPlaying) {
            if (videoView != null) {
                videoView.seekTo(currentPosition);
                setVideoFirstFrame(false);
                videoView.start();
            }
        } else {
            if (videoView != null) {
                videoView.seekTo(currentPosition);
            }
            pauseVideo();
        }
    }

    /**
     * Enters full-screen mode, scaling the video to fit the screen while keeping its aspect ratio.
     * It tells imageSection to hold the other videos, broadcasts FULLSCREEN_MODE, and captures
     * play state and position before the move.
     */
    public void fullScreenLevelOne() {
        DebugMessage.functionLog(DEV, "fullScreenLevelOne");
        if (Config.newVideoController)
            if (initialParentView == null || initialParentView != Main.controller.fullScreenView) {
                if (videoCloseBtn != null) videoCloseBtn.setVisibility(INVISIBLE);
            }
        if (imageSection != null)
            imageSection.keepOtherVideoObject(this);
        sendBookSyncMessage("FULLSCREEN_MODE");
        // The background layout is hidden only for objects that are being moved into the
        // full-screen view, not for ones already living there.
        if (initialParentView == null || initialParentView != Main.controller.fullScreenView) {
            if (backgroundLayout != null) backgroundLayout.setVisibility(GONE);
        }
        // isPlaying is overwritten here from the live player, so origin later restores whichever
        // state full-screen playback ended in.
        int currentPosition = 0;
        if (videoView != null && videoView.isPlaying()) {
            DebugMessage.informationLog(DEV, "fullScreenLevelOne", "prevideoView is play");
            videoView.pause();
            currentPosition = videoView.getCurrentPosition();
            isPlaying = true;
        } else {
            DebugMessage.informationLog(DEV, "fullScreenLevelOne", "prevideoView is pause");
            if (videoView != null)
                currentPosition = videoView.getCurrentPosition();
            isPlaying = false;
        }

        // In both cases the full-screen view is made visible; only a moved object also brings it
        // to the front.
        if (initialParentView != null && initialParentView == Main.controller.fullScreenView) {
            Main.controller.fullScreenView.setVisibility(VISIBLE);
            DebugMessage.informationLog(DEV, "fullScreenLevelOne", "initialParentView!=null && initialParentView==Main.controller.fullScreenView");
        } else {
            Main.controller.fullScreenView.setVisibility(VISIBLE);
            Main.controller.fullScreenView.bringToFront();
        }

        RelativeLayout.LayoutParams fullScreenParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The current parent is recorded every time, and it is detached only when it is not the
        // full-screen view itself.
        originParent = (ViewGroup) this.getParent();
        if (initialParentView == null || initialParentView != Main.controller.fullScreenView)
            originParent.removeView(this);
        // Example: a 1280x720 phone screen and a 320x300 video give wRatio 4.0 and hRatio 2.4, so
        // ratio 2.4 and a 768x720 box, with margins 0 on top and (1280-768)/2=256 on the left.
        // Tablets subtract the system bar height from the usable height first.
        int fullWidth = Config.ScreenWidth;
        int fullHeight = Config.ScreenHeight;
        if (Config.platForm == GlobalSetting.PlatForm.Tablet)
            fullHeight -= Config.systemBarHeight;
        float wRatio = (float) fullWidth / layoutParams.width;
        float hRatio = (float) fullHeight / layoutParams.height;
        float ratio = Math.min(wRatio, hRatio);
        int rWidth = (int) (layoutParams.width * ratio);
        int rHeight = (int) (layoutParams.height * ratio);
        fullScreenParams.width = rWidth;
        fullScreenParams.height = rHeight;
        int marginH = (fullHeight - rHeight) / 2;
        int marginW = (fullWidth - rWidth) / 2;
        fullScreenParams.topMargin = marginH;
        fullScreenParams.leftMargin = marginW;
        if (Config.newVideoController) {
            centerButton.requestLayout();
        }
        // An object already in the full-screen view just swaps params in place. Its saved
        // layoutParams loses its left and right margins and gains CENTER_IN_PARENT, and origin
        // later applies those changed values.
        if (initialParentView != null && initialParentView == Main.controller.fullScreenView) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoCloseBtnParams.leftMargin = fullScreenParams.width - 32;
            videoCloseBtn.requestLayout();
            setLayoutParams(fullScreenParams);
        } else
            Main.controller.fullScreenView.addView(this, fullScreenParams);


        // The scroll bar is moved to the bottom of the enlarged box; both calls sit inside the
        // videoView null check.
        if (Config.useVideoController && isSliderBar) {
            if (videoView != null) {
                videoView.setSize(fullScreenParams.width, fullScreenParams.height);
                scrollBar.reScale(fullScreenParams.width, scrollBarHeight, 0, fullScreenParams.height - scrollBarHeight);
            }
        } else {
            if (videoView != null) videoView.setSize(fullScreenParams.width, fullScreenParams.height);
        }
        invalidate();

        videoFullScreenMode = GlobalSetting.VideoFullScreenMode.fullScreenLevelOne;
        // Seeking happens before any restart, so playback continues from the captured position
        // rather than from wherever the player went during relayout.
        if (videoView != null)
            videoView.seekTo(currentPosition);
        if (isPlaying) {
            DebugMessage.informationLog(DEV, "fullScreenLevelOne", "fullScreenLevelOne isPlaying");
            if (videoView != null) {
                setVideoFirstFrame(false);
                videoView.start();
            }
        } else {
            if (Config.newVideoController) {
                DebugMessage.informationLog(DEV, "fullScreenLevelOne", "fullScreenLevelOne isPausing");
                if (videoView != null) videoView.pause();
            }
        }
    }

    /**
     * Stops playback and drops the view without touching the scroll bar, the buttons or the
     * decoded file.
     */
    public void removeVideoView() {
        if (videoView != null) {
            videoView.stopPlayback();
            removeView(videoView);
            videoView = null;
        }

    }

    /**
     * Starts or resumes playback. It rebuilds a missing view, broadcasts START, hides the
     * page-turn effect, sets isPlaying, reloads the source after a completed run, starts the
     * seek-bar updater and stops controller music. Exceptions in these steps are only logged.
     */
    @Override
    public void startVideo() {
        if (isDecodeFileSuccess) {
            if (videoView == null) {
                DebugMessage.informationLog(DEV, "startVideo", "videoView is null");
                initialVideoView();
            }
            try {
                sendBookSyncMessage("START");
                // The PowerCam sync runs only when the attribute exists and equals "0"; a missing
                // key or "1" skips it.
                if (imageSection != null && attributeDictionary.containsKey("PowerCamMode") && PowerCamMode.equals("0")) {
                    imageSection.syncPowerCamVideo("START");
                }
                if (Config.showPageTurnEffect)
                    Main.controller.pageTurnEffrect.setVisibility(View.GONE);
                DebugMessage.informationLog(DEV, "startVideo", "video starVideo");
                isPlaying = true;
                if (videoView != null) {
                    // After completion the source is set again before start, so a replay begins
                    // from a freshly loaded file.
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

                // Each call sends a new first message to the seek-bar handler, which then keeps
                // rescheduling itself every 300 ms.
                if (Config.useVideoController && isSliderBar) {
                    scrollBar.upDateSeekBar();
                }
                Main.controller.keepAllMusicAndStop();
            } catch (Exception ex) {
                DebugMessage.informationLog(DEV, "startVideo", "startVideo Error " + ex.toString());
            }
            // The hide-bar thread is started here too, and finalTouchTime is stamped with it, so a
            // video started by AutoPlay gets the thread without any tap.
            if (Config.newVideoController)
                if (hideBarThread == null) {
                    hideBarThread = new HideBarThread();
                    hideBarThread.start();
                    finalTouchTime = System.nanoTime();
                }
        } else {
            // Shown while decryption is still running; the request is dropped rather than queued,
            // so the user must tap again once it finishes.
            Toast.makeText(activity, Utility.getString("fileLoading", "檔案加載中請稍後") + "...", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Only pauses the player; unlike stopVideo it leaves isPlaying, sync messages and music alone,
     * so origin can hold a paused frame quietly.
     */
    public void pauseVideo() {
        DebugMessage.functionLog(DEV,"pauseVideo");
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Pauses rather than calling stopPlayback, so the position is kept for the next start. It then
     * clears isPlaying, broadcasts PAUSE and resumes controller music.
     */
    @Override
    public void stopVideo() {
        DebugMessage.functionLog(DEV,"stopVideo");
        if (videoView != null) {
            videoView.pause();
        }
        isPlaying = false;
        sendBookSyncMessage("PAUSE");
        if (imageSection != null && attributeDictionary.containsKey("PowerCamMode") && PowerCamMode.equals("0")) {
            imageSection.syncPowerCamVideo("PAUSE");
        }
        Main.controller.resumeAllMusic();
    }


    /**
     * Tears the object down in order: it leaves full screen, ends the hide-bar thread, stops and
     * removes the video view, hides the remaining children, deletes any decrypted copy, then
     * releases the scroll bar and resets the buttons. It can be called again, since every step
     * checks for null first.
     */
    @Override
    public void release() {
        DebugMessage.functionLog(DEV,"release");
        Main.controller.fullScreenView.setVisibility(GONE);
        Main.controller.fullScreenView.removeView(this);
        Main.controller.videoFullscreenMode = false;
        // Suspending before the interrupt means the loop parks instead of running again if the
        // interrupt arrives between checks.
        if (hideBarThread != null) {
            hideBarThread.suspendThread();
            hideBarThread.interrupt();
            hideBarThread = null;
            mHandler.removeCallbacks(null);
        }
        // The other children are hidden only when a video view was still present; after keepState
        // they keep their visibility.
        if (videoView != null) {
            videoView.stopPlayback();
            removeView(videoView);
            videoView = null;
            for (int i = 0; i < this.getChildCount(); i++) {
                View v = getChildAt(i);
                v.setVisibility(GONE);
            }
        }
        // Runs after the view that played the decrypted copy has been stopped and removed, and it
        // puts videopath back on the encrypted file for any rebuild.
        deleteDecodedFile();
        if (Config.useVideoController) {
            if (isSliderBar) {
                if (scrollBar != null) {
                    scrollBar.release();
                    removeView(scrollBar);
                    scrollBar = null;
                }
            }
            if (videoCloseBtn != null) {
                videoCloseBtn = null;
            }
            // The center button gets the start icon back and is hidden, so a later rebuild does
            // not show a stale pause icon.
            if (centerButton != null) {
                centerButton.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("videostart.png")));
                centerButton.setVisibility(GONE);
            }
            if (backgroundLayout != null) backgroundLayout.setVisibility(GONE);
        }
    }


    /**
     * Returns true only when decryption is done and the AutoPlay attribute was "1", after starting
     * playback. decodeFileHandler calls it once decryption finishes, so auto-play waits for the
     * decrypted file.
     */
    @Override
    public boolean AutoPlay() {
        if (isDecodeFileSuccess) {
            DebugMessage.functionLog(DEV, "AutoPlay");
            if (Config.newVideoController) {
                if (AutoPlay) {
                    Main.controller.keepAllMusicAndStop();
                    startVideo();
                    mHandler.sendEmptyMessage(msg_InVisible);
                    return true;
                } else {
                    DebugMessage.functionLog(DEV, "Not AutoPlay");
                }
            } else {
                if (AutoPlay) {
                    Main.controller.keepAllMusicAndStop();
                    startVideo();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mode 1 plays and any other value pauses, but only if the video is actually playing. The new
     * controller skips the start when isPlaying is already set and always hides the controls after
     * mode 1, while the old controller calls startVideo every time.
     */
    public void playVideo(int mode) {
        DebugMessage.informationLog(DEV, "playVideo", "playVideo " + mode);
        if (Config.newVideoController) {
            if (mode == 1) {
                DebugMessage.informationLog(DEV, "playVideo", "isPlaying = " + isPlaying);
                if (!isPlaying) {
                    Main.controller.keepAllMusicAndStop();
                    startVideo();
                }
                mHandler.sendEmptyMessage(msg_InVisible);
            } else {
                if (videoView != null)
                    if (videoView.isPlaying()) {
                        stopVideo();
                    }
            }
        } else {
            if (mode == 1) {
                Main.controller.keepAllMusicAndStop();
                startVideo();
            } else {
                if (videoView != null)
                    if (videoView.isPlaying()) {
                        stopVideo();
                    }
            }
        }

    }

    /**
     * A VideoView whose measured size is exactly what setSize last stored, ignoring the measure
     * specs and the video's own aspect ratio. Both values start at 0, so the view measures 0x0
     * until setSize is called.
     */
    public class ScaleVideoView extends VideoView {
        private int Width;
        private int Height;

        public ScaleVideoView(Context context) {
            super(context);
        }

        /**
         * Only stores the size; the new values take effect when the next measure pass calls
         * onMeasure.
         */
        public void setSize(int width, int height) {
            Width = width;
            Height = height;
        }

        /**
         * Because the specs are ignored, the video stretches to the box set by the enclosing
         * object instead of letterboxing.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(Width, Height);
        }
    }


    /**
     * Playback bar drawn over or below the video, reading the outer object's sizes, videoView and
     * sync methods. With the new controller it lays out, left to right, the current time, a gap,
     * the seek bar, a gap, the total time, a gap and the full-screen button; the old controller
     * has only a seek bar filling the bar.
     */
    public class VideoScrollBar extends RelativeLayout {

        public TextView nowPlayTime;
        public TextView allTime;

        public SeekBar seekBar;
        int unitWidth;
        int ButtonWidth;
        int ButtonHeight;

        int pausebtnSize = 0;
        int seekBarWidth = 400;
        int TimeTextWidth = 80;
        int textSize;

        RelativeLayout.LayoutParams PauseParam;
        RelativeLayout.LayoutParams StopParam;
        RelativeLayout.LayoutParams nowPlayTimeParam;
        RelativeLayout.LayoutParams allTimeParam;
        RelativeLayout.LayoutParams btnFullScreenParams;
        RelativeLayout.LayoutParams seekBarParam;
        /**
         * The bar's own layout params, set on it in the constructor and then resized and moved in
         * place by reScale.
         */
        RelativeLayout.LayoutParams ScrollBarParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        private SeekBarHandler seekBarHandler;

        public VideoScrollBar(Context context, int width, int height,
                              int leftMargin, int topMargin) {
            super(context);
            // Black background; the new controller sets its alpha to 150 of 255 below, so the bar
            // is see-through over the video.
            this.setBackgroundColor(Color.BLACK);
            this.setLayoutParams(ScrollBarParam);
            if (Config.platForm == GlobalSetting.PlatForm.Phone) {
                textSize = 16;
            } else {

                textSize = 20;
            }
            // Time label width scales with dpi the same way as the outer control sizes.
            TimeTextWidth = (int) (TimeTextWidth * scaledRatio);
            if (Config.newVideoController) {


                ScrollBarParam.leftMargin = leftMargin;
                ScrollBarParam.topMargin = topMargin;
                // getBackground here is the color drawable from setBackgroundColor, so only the
                // bar's fill becomes partly transparent.
                this.getBackground().setAlpha(150);

                nowPlayTime = new TextView(context);
                nowPlayTime.setTextColor(Color.WHITE);
                nowPlayTime.setTextSize(textSize);
                nowPlayTime.setGravity(Gravity.CENTER);
                nowPlayTime.setText("00:00");
                nowPlayTimeParam = new RelativeLayout.LayoutParams(TimeTextWidth, scrollBarHeight);
                nowPlayTimeParam.leftMargin = 0;
                this.addView(nowPlayTime, nowPlayTimeParam);


                seekBar = new SeekBar(context);
                // Example: width 600, labels 80, gap 3 and full-screen button 35 give
                // 600-(9+160+35)=396; the total time then starts at 83+396+3=482, and the button
                // at 482+80+3=565, ending exactly at 600.
                seekBarWidth = (width - (gap * 3 + TimeTextWidth * 2 + fullScreenSize));
                seekBarParam = new RelativeLayout.LayoutParams(seekBarWidth, scrollBarHeight);
                seekBarParam.leftMargin = TimeTextWidth + gap;
                this.addView(seekBar, seekBarParam);


                allTime = new TextView(context);
                allTime.setTextSize(textSize);
                allTime.setTextColor(Color.WHITE);
                allTime.setGravity(Gravity.CENTER);
                // Read right at construction, before the player is prepared, when VideoView
                // reports -1; ShowTime turns -1 into "00:00", and the updater replaces it later.
                allTime.setText(ShowTime(videoView.getDuration()));
                allTimeParam = new RelativeLayout.LayoutParams(TimeTextWidth, scrollBarHeight);
                allTimeParam.leftMargin = (TimeTextWidth + gap) + seekBarWidth + gap;
                this.addView(allTime, allTimeParam);
                {
                    btnFullScreen = new ImageButton(context);
                    // The outer btnFullScreen is created only here, which is why the icon swaps in
                    // videoDoubleClick and startSync need the new controller.
                    btnFullScreen.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("videofullscreen.png")));
                    btnFullScreenParams = new RelativeLayout.LayoutParams(fullScreenSize, fullScreenSize);
                    btnFullScreenParams.leftMargin = (TimeTextWidth + gap) + seekBarWidth + gap + TimeTextWidth + gap;
                    btnFullScreen.setLayoutParams(btnFullScreenParams);
                    btnFullScreen.setOnClickListener(btnFullScreenListener);
                    this.addView(btnFullScreen);
                }

            } else {
                // Old controller: the bar is sized first, and the seek bar fills it via
                // MATCH_PARENT (-1, -1).
                reScale(width, height, leftMargin, topMargin);
                seekBar = new SeekBar(context);
                seekBarParam = new LayoutParams(-1, -1);
                this.addView(seekBar, seekBarParam);
            }
            // Progress runs from 0 to 1000, in thousandths of the duration; for example 45,000 ms
            // of 90,000 ms is 500.
            seekBar.setMax(1000);
            seekBar.setOnSeekBarChangeListener(seekBarChangeEvent);
            seekBarHandler = new SeekBarHandler();
        }

        /**
         * Removes the updater callbacks and pending messages so handleMessage stops rescheduling
         * itself; the new controller also drops all child views.
         */
        public void release() {
            seekBarHandler.removeCallbacks(SeekBarUpdater);
            seekBarHandler.removeMessages(0);
            if (Config.newVideoController) {
                this.removeAllViews();
            }
        }

        /**
         * With the new controller the seek bar width and the positions after it are recomputed for
         * the new width using the same formula as the constructor. The old controller only resizes
         * and moves the bar.
         */
        public void reScale(int width, int height, int leftMargin, int topMargin) {
            if (Config.newVideoController) {
                SetSize(ScrollBarParam, width, height);
                SetMargin(ScrollBarParam, leftMargin, topMargin);
                seekBarWidth = (width - (gap * 3 + TimeTextWidth * 2 + fullScreenSize));
                SetSize(seekBarParam, seekBarWidth, height);
                SetMargin(seekBarParam, TimeTextWidth + gap, 0);
                SetMargin(allTimeParam, (TimeTextWidth + gap) + seekBarWidth + gap, 0);
                SetMargin(btnFullScreenParams, (TimeTextWidth + gap) + seekBarWidth + gap + TimeTextWidth + gap, 0);

            } else {
                // Under the old controller the params of the full-width seek bar need no change,
                // because they fill the bar.
                unitWidth = width / 3;
                ButtonWidth = height;
                ButtonHeight = height;
                SetSize(ScrollBarParam, width, height);
                SetMargin(ScrollBarParam, leftMargin, topMargin);
            }
            this.invalidate();
        }

        private void SetSize(RelativeLayout.LayoutParams layParams, int w, int h) {
            layParams.width = w;
            layParams.height = h;
        }

        private void SetMargin(RelativeLayout.LayoutParams layParams, int left, int top) {
            layParams.leftMargin = left;
            layParams.topMargin = top;
        }

        /**
         * Turns milliseconds into mm:ss with minutes wrapping at 60. Example: 3,725,000 ms is 3725
         * s, giving sec 5 and min 62 % 60 = 2, so "02:05"; fractions of a second are dropped.
         */
        public String ShowTime(int playTime) {
            int min, sec;
            sec = (playTime / 1000) % 60;
            min = ((playTime / 1000) / 60) % 60;
            return String.format("%02d:%02d", min % 60, sec);
        }


        /**
         * Starts the updater loop; any exception is only logged.
         */
        public void upDateSeekBar() {
            try {
                seekBarHandler.start();
            } catch (Exception ex) {
                DebugMessage.errorLog(DEV, "SeekBarHandler.upDateSeekBar", "Exception = " + ex.toString());
            }
        }

        public void stopSeekBar() {
            seekBarHandler.stop();
        }

        /**
         * Seeks the current video view. Exceptions, such as the NullPointerException when the view
         * was released, are ignored.
         */
        public void playAtTime(int msec) {
            DebugMessage.informationLog(DEV, "SeekBarHandler.playAtTime", "video jump to msec=" + msec);
            try {
                videoView.seekTo(msec);
            } catch (Exception e) {
            }
        }


        /**
         * The full-screen button does exactly what a double tap does, including the power-cam and
         * slider checks.
         */
        public View.OnClickListener btnFullScreenListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                videoDoubleClick();
            }
        };

        /**
         * onStartTrackingTouch records whether the video was playing. When the drag ends, the
         * progress is turned back into milliseconds and sought, and if the video was playing the
         * first-frame still is cleared and three follow-up JUMP broadcasts are armed.
         */
        SeekBar.OnSeekBarChangeListener seekBarChangeEvent
                = new SeekBar.OnSeekBarChangeListener() {
            private boolean currentPlaying;
            String functionName = "seekBarChangeEvent";

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Example: progress 250 of a 120,000 ms video gives 0.25 * 120000 = 30,000 ms.
                int curMsec = (int) ((seekBar.getProgress() / 1000f) * videoView.getDuration());
                DebugMessage.informationLog(DEV, functionName, "curMsec=" + curMsec);
                videoView.seekTo(curMsec);

                // Seeking does not pause, so a playing video keeps going from the new point;
                // setTempSync makes the updater rebroadcast the settled position.
                if (currentPlaying) {
                    DebugMessage.informationLog(DEV, functionName, "seekBarChangeEvent currentPlaying");
                    setVideoFirstFrame(false);
                    seekBarHandler.setTempSync();
                } else {
                    DebugMessage.informationLog(DEV, functionName, "seekBarChangeEvent pause");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Read at the start of a drag because the player's state may change before the
                // drag ends.
                currentPlaying = videoView.isPlaying();

            }

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                // Only user drags count here. The updater's own setProgress calls report fromUser
                // false, so they neither reset the hide timer nor broadcast JUMP; during a drag
                // every change is broadcast.
                if (Config.newVideoController) {
                    if (fromUser) {
                        finalTouchTime = System.nanoTime();
                        DebugMessage.functionLog(DEV, "onProgressChanged");
                        long curMsec = (long) (((progress) / 1000f) * videoView.getDuration());
                        nowPlayTime.setText(ShowTime((int) curMsec));
                        sendBookSyncMessage("JUMP:" + curMsec);
                        if (imageSection != null && attributeDictionary.containsKey("PowerCamMode") && PowerCamMode.equals("0")) {
                            imageSection.syncPowerCamVideo("JUMP:" + curMsec);
                        }
                    }
                }
            }
        };

        /**
         * Refreshes both time labels and posts one update message; release removes it from the
         * handler together with pending messages.
         */
        private Runnable SeekBarUpdater = new Runnable() {
            public void run() {
                seekBarHandler.sendEmptyMessage(0);
                if (Config.newVideoController) {
                    if (videoView != null) {
                        nowPlayTime.setText(ShowTime(videoView.getCurrentPosition()));
                        allTime.setText(ShowTime(videoView.getDuration()));
                    }
                }
            }

        };


        /**
         * Progress poller that runs on the thread that created the bar. Each message re-reads the
         * player, updates the controls only when the progress changed, and reschedules itself
         * after 300 ms until progress reaches 1000; any exception ends the loop, since nothing is
         * rescheduled.
         */
        class SeekBarHandler extends Handler {
            private boolean updateing = false;
            private boolean tempSync = false;
            private int count = 0;
            int preProgress = -1;

            /**
             * Sets the running flag and sends an immediate message, so the first update does not
             * wait 300 ms.
             */
            public void start() {
                updateing = true;
                sendEmptyMessage(0);
            }

            public void stop() {
                updateing = false;
            }

            public void setTempSync() {
                this.tempSync = true;
            }

            @Override
            public void handleMessage(Message msg) {
                if (updateing && videoView != null) {
                    try {
                        // Example: 30,000 ms into a 120,000 ms video gives 30000 * 1000 / 120000 =
                        // 250.
                        int progress = (int) ((videoView.getCurrentPosition() * 1000f) / videoView.getDuration());
                        if (progress != preProgress) {
                            DebugMessage.informationLog(DEV, "SeekBarHandler.handleMessage", "seekBar setProgress " + progress);
                            seekBar.setProgress(progress);
                            nowPlayTime.setText(ShowTime(videoView.getCurrentPosition()));
                            allTime.setText(ShowTime(videoView.getDuration()));
                            preProgress = progress;

                            // After a drag, the next three changed ticks each broadcast a JUMP
                            // with the live position, and on the third the counter and the flag
                            // reset.
                            if (tempSync) {
                                count++;
                                if (count == 3) {
                                    count = 0;
                                    tempSync = false;
                                }
                                long curMsec = videoView.getCurrentPosition();
                                nowPlayTime.setText(ShowTime(videoView.getCurrentPosition()));
                                sendBookSyncMessage("JUMP:" + curMsec);
                            }
                        }
                        // after 300ms
                        if (progress != 1000)
                            sendEmptyMessageDelayed(0, 300);
                    } catch (Exception e) {
                    }
                }
            }
        }

    }

    /**
     * These offsets are added only by parseXml(), so setting them afterwards has no effect until
     * parseXml runs again.
     */
    public void setOutXY(double outx, double outy) {
        outX = outx;
        outY = outy;
    }


    /**
     * Broadcasts only when screen sync is enabled and this device is the sender or is observable.
     * Inside an IntroductionViewVer3 the text is "identifier:params"; otherwise the controller
     * gets "page,identifier,params", for example "4,v1,JUMP:1500".
     */
    @Override
    public void sendBookSyncMessage(String params) {
        if (Config.screenSynchronousEnable && (GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender || GlobalSetting.screenSynObserveState == GlobalSetting.ScreenSynObserveState.screenSyncStateObservable)) {
            if (introductionViewVer3 != null) {
                DebugMessage.informationLog(DEV, "sendBookSyncMessage", "introductionViewVer3 " + identifier + ":" + params);
                introductionViewVer3.sendBookSyncMessage(identifier + ":" + params);
            } else {
                DebugMessage.informationLog(DEV, "sendBookSyncMessage", "screenSynchronousEnable " + page + "," + identifier + "," + params);
                Main.controller.sendBookSyncMessage(page + "," + identifier + "," + params);
            }
        }
    }

    /**
     * When TinCan recording is on, the controller's uploader is created lazily and given the mode,
     * duration, position and current slice under a verb such as "VideosPlay". videoView must not
     * be null when this is called.
     */
    private void upLoadTinCanRecode(String mode) {
        if (Config.TinCanRecode) {
            if (Main.controller.tinCanUpLoader == null) {
                Main.controller.tinCanUpLoader = new TinCanUpLoader(activity);
            }

            int duration = videoView.getDuration();
            int progress = videoView.getCurrentPosition();
            VideoJsonObject videoJsonObject = new VideoJsonObject(mode, duration, progress, Main.controller.CurrentSlice);
            Main.controller.tinCanUpLoader.upLoadRecode("Videos" + mode, videoJsonObject);
        }
    }

    /**
     * Runs once a newly set source is ready; if playback was already requested, the first-frame
     * still is cleared and a Play record is sent at that point.
     */
    @Override
    public void onPrepared(MediaPlayer arg0) {
        DebugMessage.functionLog(DEV,"onPrepared");
        if (isPlaying) {
            setVideoFirstFrame(false);
            upLoadTinCanRecode("Play");
        }

    }

    /**
     * Applies a command received from another screen. Any text containing JUMP seeks, START plays
     * with an optional ":msec", PAUSE stops, FULLSCREEN_MODE always enters full screen, and
     * NORMAL_MODE leaves it only while the video is full screen.
     */
    @Override
    public void startSync(String params) {

        DebugMessage.informationLog(DEV, "startSync", "params=" + params);
        if (params.indexOf("JUMP") != -1) {
            // The number after the last colon is parsed as a double and truncated, so
            // "JUMP:1500.7" seeks to 1500 ms.
            int curMsec = (int) Double.parseDouble(params.substring(params.lastIndexOf(":") + 1, params.length()));

            scrollBar.playAtTime(curMsec);
        } else if (params.startsWith("START")) {
            playVideo(1);
            try {
                // Example: "START:8000" plays and then seeks to 8000 ms; an Integer.parseInt
                // failure is ignored the same way.
                params = params.split(":")[1];
                scrollBar.playAtTime(Integer.parseInt(params));
            } catch (Exception e) {

            }
        } else if (params.equals("PAUSE")) {
            stopVideo();
        } else if (params.equals("FULLSCREEN_MODE")) {
            Main.controller.videoFullscreenMode = true;
            if (Config.newVideoController)
                btnFullScreen.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("videorestoresize.png")));
            fullScreenLevelOne();
        } else if (params.equals("NORMAL_MODE") && videoFullScreenMode == GlobalSetting.VideoFullScreenMode.fullScreenLevelOne) {
            Main.controller.videoFullscreenMode = false;
            if (Config.newVideoController)
                btnFullScreen.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("videofullscreen.png")));
            origin();
        }
    }


    /**
     * True only for the exact text "1"; "0" or any other value means normal mode.
     */
    @Override
    public boolean isPowerCam() {
        if (PowerCamMode.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Defaults to 0 when the attribute is missing; a value that is not an integer throws
     * NumberFormatException.
     */
    @Override
    public int getLayerIndex() {
        int layerIndex = 0;
        if (attributeDictionary.containsKey("LayerIndex"))
            layerIndex = Integer.parseInt(attributeDictionary.get("LayerIndex").toString());
        return layerIndex;
    }

    /**
     * Saves whether the view was playing and where, then stops and drops the video view and ends
     * the hide-bar thread. Scroll bar, buttons and isPlaying are left alone, so resumeState can
     * rebuild just the view.
     */
    public void keepState() {
        if (videoView != null) {
            hasVideoView = true;
            if (videoView.isPlaying()) {
                videoView.pause();
                keepPosition = videoView.getCurrentPosition();
                keepIsPlaying = true;
            } else {
                keepPosition = videoView.getCurrentPosition();
                keepIsPlaying = false;
            }
            videoView.stopPlayback();
            removeView(videoView);
            videoView = null;
            if (hideBarThread != null) {
                hideBarThread.suspendThread();
                hideBarThread.interrupt();
                hideBarThread = null;
                mHandler.removeCallbacks(null);
            }
        } else {
            hasVideoView = false;
        }
    }

    /**
     * Rebuilds the video view only if keepState found one, then seeks to the saved position and
     * restarts it if it had been playing.
     */
    public void resumeState() {
        if (hasVideoView) {
            initialVideoView();

            // The first-frame still is cleared before start, as on every start path, so it does
            // not cover the resumed video.
            if (keepIsPlaying) {
                videoView.seekTo(keepPosition);
                setVideoFirstFrame(false);
                videoView.start();
            } else {
                videoView.seekTo(keepPosition);
            }
            // The new video view is added after the controls, so the bar and center button are
            // raised again to stay on top of it.
            if (scrollBar != null)
                scrollBar.bringToFront();
            if (centerButton != null)
                centerButton.bringToFront();
        }
    }

}
