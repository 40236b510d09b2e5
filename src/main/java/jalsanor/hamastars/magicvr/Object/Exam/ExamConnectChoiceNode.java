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
 * Exam connect choice node
 *
 */
public class ExamConnectChoiceNode extends ModelNode {

    /**
     * Initialization
     *
     * @param parent      Meterial node
     * @param choice      Choice object
     * @param material    Meterial object
     * @param examconnect Exam object
     * @param width       Choice width
     * @param height      Choice height
     */
    public ExamConnectChoiceNode(Node parent, ChoiceXmlObject choice, MaterialObject material, ExamConnectObject examconnect, float width, float height) {
        super(parent);

        examConnectObject = examconnect;
        choiceXml = choice;
        // The sound path is stored relative to the project folder, and the folder is added back
        // when the sound is played.
        triggeredSoundFilePath = material.getTriggeredSound().replace(GlobalData.projectPath, "");

        maskCoverBox = Model.createBox(Vector3f.ZERO, width, height, (float) 0.006, new ColorRGBA(1f, 0f, 0f, 0.5f), false, true);
    }

    /**
     * Save choice of parent exam
     */
    private ExamConnectObject examConnectObject = null;

    /**
     * Save choice xml object
     */
    private ChoiceXmlObject choiceXml = null;

    /**
     * Save triggered sound path
     */
    private String triggeredSoundFilePath = "";

    /**
     * Save the choice is select, show a mask cover box
     */
    private Node maskCoverBox = null;

    /**
     * Save a choice is selected or not
     */
    private boolean isSelected = false;

    /**
     * Save choice if connecting for line
     */
    private boolean isConnecting = false;

    /**
     * Get Choice xml
     *
     * @return Choice xml
     */
    public ChoiceXmlObject getChoiceXmlObject() {
        return choiceXml;
    }

    /**
     * Save connected point
     */
    private Node connectedPoint = null;

    /**
     * Set connected point
     *
     * @param point Connect point
     */
    public void setConnectedPoint(Node point) {
        connectedPoint = point;
    }

    /**
     * Get connected point
     *
     * @return Connect point
     */
    public Node getConnectedPoint() {
        return connectedPoint;
    }

    /**
     * Save connecting line
     */
    private Node connectingLine = null;

    /**
     * Choice group
     */
    private short group = 0;

    /**
     * Set Choice group
     *
     * @param group Choice group
     */
    public void setGroup(short group) {
        this.group = group;
    }

    /**
     * Get Choice group
     *
     * @return Choice group
     */
    public short getGroup() {
        return group;
    }

    /**
     * Connected choice
     */
    private ExamConnectChoiceNode connectedChoice = null;

    /**
     * Set connected choice
     *
     * @param choice Connect choice
     */
    public void setConnectedChoice(ExamConnectChoiceNode choice) {
        // The old partner is cleared first so that both sides of a pair are dropped together. The
        // recursion stops because connectedChoice is already null.
        ExamConnectChoiceNode oldConnected = connectedChoice;
        connectedChoice = null;
        removeConnectedLine();
        if (oldConnected != null) {
            oldConnected.setConnectedChoice(null);
        }

        if (choice != null) {
            // If the new partner was linked to a third choice, that link is broken so each choice
            // has at most one partner.
            if (choice.getConnectedChoice() != null && !choice.getConnectedChoice().equals(this)) {
                choice.setConnectedChoice(null);
            }

            connectedChoice = choice;
        }
    }

    /**
     * Get connected choice
     *
     * @return Connect choice
     */
    public ExamConnectChoiceNode getConnectedChoice() {
        return connectedChoice;
    }

    /**
     * Set a choice if selected
     *
     * @param isSelected Choice is selected
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;

        try {
            // The mask is attached and the exam is told which choice is selected. A deselect
            // clears the selection on the exam.
            if (maskCoverBox != null) {
                if (isSelected) {
                    //The choice is selected, show a mask cover box
                    this.getModel().attachChild(maskCoverBox);

                    //Set the selected choice to exam object
                    examConnectObject.setSelectedChoice(this);
                } else {
                    //Choice is not selected, hide mask cover box
                    if (maskCoverBox.getParent() != null) {
                        maskCoverBox.removeFromParent();
                    }
                    examConnectObject.setSelectedChoice(null);
                }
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
    public boolean getIsSelect() {
        return this.isSelected;
    }

    /**
     * User clicked the object
     */
    @Override
    public void onTouched() {
        super.onTouched();

        //Play touched sound
        if (!triggeredSoundFilePath.equals("")) {
            try {
                if (new File(GlobalData.projectPath + File.separator + triggeredSoundFilePath).exists()) {
                    MediaPlayer mp = new MediaPlayer();
                    // 设置要播放的文件
                    mp.setDataSource(GlobalData.projectPath + File.separator + triggeredSoundFilePath);
                    mp.setVolume(2, 2);
                    mp.prepare();
                    mp.start();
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

        //Set this choice is selected if no other choice was selected before
        if (examConnectObject.getSelectedChoice() == null) {
            this.setIsSelected(true);

            //Hide all hint first
            examConnectObject.hideAllHint();
        } else {
            //A choice of another group selected before, connect both, create connect line and check the answer
            if (!examConnectObject.getSelectedChoice().equals(this)
                    && examConnectObject.getSelectedChoice().getGroup() != this.group) {
                // Both sides are linked. The line is drawn only by this node, using the world
                // positions of both connection points.
                this.setConnectedChoice(examConnectObject.getSelectedChoice());
                examConnectObject.getSelectedChoice().setConnectedChoice(this);
                createConnectedLine(this.connectedPoint.getWorldTranslation(), this.connectedChoice.getConnectedPoint().getWorldTranslation(), new ColorRGBA(0f, 0f, 1f, 1f));

                if (!examConnectObject.isCorrect(this)) {
                    //Select error, show error feedback picture
                    ExamUtility.showImageFeedback(
                            examConnectObject.getErrorFeedbackNode()
                            , examConnectObject.getErrorImageWidth()
                            , examConnectObject.getErrorImageHeight()
                            , 3000
                    );
                } else if (examConnectObject.isAllCorrect()) {
                    ExamUtility.showImageFeedback(
                            examConnectObject.getCorrectFeedbackNode()
                            , examConnectObject.getCorrectImageWidth()
                            , examConnectObject.getCorrectImageHeight()
                            , 3000
                    );
                    examConnectObject.remove();
                }
            }

            //Clear the selected choice
            examConnectObject.getSelectedChoice().setIsSelected(false);
        }
    }

    /**
     * Create a connected line
     *
     * @param fromVector Line start
     * @param toVector   Line end
     * @param lineColor  Line color
     */
    public void createConnectedLine(Vector3f fromVector, Vector3f toVector, ColorRGBA lineColor) {
        // Any earlier line from this node is removed first. The new line goes under the shared
        // support node, not under this node.
        removeConnectedLine();
        connectingLine = Model.createLine(fromVector, toVector, lineColor, 3, true);
        GlobalData.supportedNode.attachChild(connectingLine);
    }

    /**
     * Remove connected line
     */
    public void removeConnectedLine() {
        if (connectingLine != null) {
            if (connectingLine.getParent() != null) {
                // connectingLine keeps its reference after removal. A later call removes it again
                // only if it is still attached.
                connectingLine.removeFromParent();
            }
        }
    }

    /**
     * Save class name for exception
     */
    private static final String TAG = "ExamChoiceChoice";
}
