package jalsanor.hamastars.magicvr.Utility;

import com.jme3.scene.Node;

/**
 * Helpers for the exam objects.
 */
public class ExamUtility {

    /**
     * Shows a GUI picture of width x height pixels in the middle of the screen for duration
     * milliseconds. A null picture (the exam has no such feedback) shows nothing. Call it on the
     * jME thread.
     */
    public static void showImageFeedback(final Node feedbackNode, float width, float height, final int duration) {
        if (feedbackNode == null) {
            return;
        }
        // jME's GUI origin is the lower-left corner. Example: a 400x300 picture on a 1920x1080
        // screen goes to (760, 390).
        feedbackNode.setLocalTranslation((GlobalData.settings.getWidth() - width) / 2, (GlobalData.settings.getHeight() - height) / 2, 0);
        GlobalData.guiNode.attachChild(feedbackNode);

        // The wait runs on its own thread so the render loop is not held up. The removal is sent
        // back through enqueue because the scene graph may change only on the jME thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(duration);
                } catch (InterruptedException e) {
                    // When interrupted, the picture is still removed, just early.
                    LogUtility.errorLog("ExamUtility", "showImageFeedback", "InterruptedException: " + e.toString());
                }
                GlobalData.jmonkeyApp.enqueue(new Runnable() {
                    @Override
                    public void run() {
                        feedbackNode.removeFromParent();
                    }
                });
            }
        }).start();
    }
}
