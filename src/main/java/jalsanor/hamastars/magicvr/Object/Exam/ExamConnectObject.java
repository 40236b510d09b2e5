package jalsanor.hamastars.magicvr.Object.Exam;

import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.Object.ModelNode;

/**
 * A connect-the-pairs exam, made of ExamConnectChoiceNode choices.
 */
public class ExamConnectObject extends ModelNode {

    public ExamConnectChoiceNode getSelectedChoice() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setSelectedChoice(ExamConnectChoiceNode choice) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void hideAllHint() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isCorrect(ExamConnectChoiceNode choiceNode) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isAllCorrect() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Node getErrorFeedbackNode() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Node getCorrectFeedbackNode() {
        throw new UnsupportedOperationException("not written yet");
    }

    public float getCorrectImageWidth() {
        throw new UnsupportedOperationException("not written yet");
    }

    public float getCorrectImageHeight() {
        throw new UnsupportedOperationException("not written yet");
    }
}
