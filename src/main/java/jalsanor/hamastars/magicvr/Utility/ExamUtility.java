package jalsanor.hamastars.magicvr.Utility;

import com.jme3.scene.Node;

/**
 * Helpers for the exam objects.
 */
public class ExamUtility {

    public static void showImageFeedback(Node feedbackNode, float width, float height, int duration) {
        throw new UnsupportedOperationException("not written yet");
    }
}
