package jalsanor.hamastars.magicvr.Object.Exam;

import android.media.MediaPlayer;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import java.io.File;

import jalsanor.hamastars.magicvr.ModelCreation.Model;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.ExamUtility;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.LogUtility;
import jalsanor.hamastars.magicvr.XmlParser.Object.ChoiceXmlObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.MaterialObject;

/**
 * Exam choice choice node
 *
 */
public class ExamChoiceChoiceNode extends ModelNode {

    /**
     * Initialization
     *
     * @param parent   Metrial node
     * @param choice   Choice object
     * @param material Meterial object
     * @param exam     Exam object
     * @param width    Choice width
     * @param height   Choice height
     */
    public ExamChoiceChoiceNode(Node parent, ChoiceXmlObject choice, MaterialObject material, ExamChoiceObject exam, float width, float height) {
        super(parent);

        examChoiceObject = exam;
        choiceXml = choice;
        // The sound path is stored relative to the project folder, so any project path prefix is
        // stripped here and added back with a separator when the sound is played.
        triggeredSoundFilePath = material.getTriggeredSound().replace(GlobalData.projectPath, "");

        // The red mask is only 0.006 thick so it sits just in front of the choice picture. It is
        // built once here and reattached each time the choice is selected.
        maskCoverBox = Model.createBox(Vector3f.ZERO, width, height, (float) 0.006, new ColorRGBA(1f, 0f, 0f, 0.5f), false, true);
        maskCoverBox.setName("maskCoverBox");

        // Only answer choices get a yellow hint box. showHint and hideHint do nothing when it is
        // null.
        if (this.getIsAnswer()) {
            hintCoverBox = Model.createBox(Vector3f.ZERO, width, height, (float) 0.006, new ColorRGBA(1f, 1f, 0f, 0.5f), false, true);
            hintCoverBox.setName("hintCoverBox");
        }
    }

    /**
     * Save choice xml object
     */
    private ChoiceXmlObject choiceXml = null;

    /**
     * Save choice of parent exam
     */
    private ExamChoiceObject examChoiceObject = null;

    /**
     * Save triggered sound path
     */
    private String triggeredSoundFilePath = "";

    /**
     * Save a choice is selected or not
     */
    private boolean isSelected = false;

    /**
     * Save the choice is select, show a mask cover box
     */
    private Node maskCoverBox = null;

    /**
     * Save the choice is the correct answer, show a hint cover box
     */
    private Node hintCoverBox = null;

    /**
     * Get Choice xml object
     *
     * @return Choice xml object
     */
    public ChoiceXmlObject getChoiceXmlObject() {
        return choiceXml;
    }

    /**
     * User clicked the object
     */
    @Override
    public void onTouched() {
        // Hints are cleared before the selection flips, so a hint shown after too many errors
        // disappears on the next touch.
        super.onTouched();

        //Hide all hint first
        examChoiceObject.hideAllHint();

        //Set choice
        if (this.getIsSelected()) {
            // Flipping the selection runs the full correctness check in setIsSelected, so a
            // deselect can also finish the exam.
            this.setIsSelected(false);
        } else {
            this.setIsSelected(true);
        }

        //Play touched sound
        if (!triggeredSoundFilePath.equals("")) {
            try {
                // A missing sound file is skipped quietly. Other playback failures are logged and
                // do not stop the selection change above.
                if (new File(GlobalData.projectPath + File.separator + triggeredSoundFilePath).exists()) {
                    MediaPlayer mp = new MediaPlayer();
                    // 设置要播放的文件
                    mp.setDataSource(GlobalData.projectPath + File.separator + triggeredSoundFilePath);
                    mp.setVolume(2, 2);
                    mp.prepare();
                    mp.start();
                    // The player is released only when playback completes. A player that never
                    // completes is not released here.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                }
            } catch (Exception ex) {
                LogUtility.errorLog(TAG, "onTouched", "Exception: " + ex.toString());
            }
        }
    }

    /**
     * Set a choice if selected
     *
     * @param isSelected The choice is selected
     */
    public void setIsSelected(boolean isSelected) {
        // The flag is stored before the mask and the checks run, because isCorrect and
        // isAllCorrect read it back through getIsSelected.
        this.isSelected = isSelected;

        try {
            if (isSelected) {
                //The choice is selected, show a mask cover box
                if (maskCoverBox.getParent() != null) {
                    // The mask is detached first so it is never attached twice when the choice is
                    // selected again.
                    maskCoverBox.removeFromParent();
                }
                this.getModel().attachChild(maskCoverBox);

                //Select error, show error feedback picture
                if (!examChoiceObject.isCorrect(this)) {
                    ExamUtility.showImageFeedback(
                            examChoiceObject.getErrorFeedbackNode()
                            , examChoiceObject.getErrorImageWidth()
                            , examChoiceObject.getErrorImageHeight()
                            , 3000
                    );
                }
            } else {
                //Choice is not selected, hide mask cover box
                maskCoverBox.removeFromParent();
            }

            //All question are correct, show correct feedback picture and remove the exam
            if (examChoiceObject.isAllCorrect()) {
                ExamUtility.showImageFeedback(
                        examChoiceObject.getCorrectFeedbackNode()
                        , examChoiceObject.getCorrectImageWidth()
                        , examChoiceObject.getCorrectImageHeight()
                        , 3000
                );
                examChoiceObject.remove();
            }

        } catch (Exception ex) {
            LogUtility.errorLog(TAG, "setIsSelected", "Exception: " + ex.toString());
        }
    }

    /**
     * Get choice is selected
     *
     * @return Choice is selected
     */
    public boolean getIsSelected() {
        return this.isSelected;
    }

    /**
     * Get Choice is answer
     *
     * @return choice is answer
     */
    public boolean getIsAnswer() {
        // Only the exact string "Y" counts as an answer. Any other value, including lowercase, is
        // not an answer.
        return choiceXml.getIsAnswer().equals("Y");
    }

    /**
     * Show hint
     */
    public void showHint() {
        if (hintCoverBox != null) {
            // The hint box is detached first so repeated calls do not attach it twice.
            if (hintCoverBox.getParent() != null) {
                hintCoverBox.removeFromParent();
            }
            this.getModel().attachChild(hintCoverBox);
        }
    }

    /**
     * Hide Hint
     */
    public void hideHint() {
        if (hintCoverBox != null) {
            hintCoverBox.removeFromParent();
        }
    }

    /**
     * Save class name for exception
     */
    private static final String TAG = "ExamChoiceChoice";
}
