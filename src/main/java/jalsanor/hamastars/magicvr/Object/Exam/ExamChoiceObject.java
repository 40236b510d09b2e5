/*
 * Builds a multiple-choice exam panel in the scene from a MaterialObject: a title image, a
 * question image spanning the choice area, and a two-column grid of choices (text rendered to
 * images, or picture files scaled to fit), each wrapped in an ExamChoiceChoiceNode that calls back
 * here. It also loads correct and error feedback GUI pictures sized to fit 300 by 300. When a
 * choice is selected, its node asks isCorrect, which counts wrong picks and, once the configured
 * threshold is reached, clears every selection and shows hints on the answers. After each toggle
 * the node asks isAllCorrect, which fires the exam-correct trigger when every choice's selection
 * matches its answer flag.
 */
package jalsanor.hamastars.magicvr.Object.Exam;

import com.jme3.scene.Node;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.magicvr.Event.Trigger.TriggerEventBased;
import jalsanor.hamastars.magicvr.ModelCreation.GUICreation;
import jalsanor.hamastars.magicvr.ModelCreation.Model;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.ImageUtility;
import jalsanor.hamastars.magicvr.Utility.LogUtility;
import jalsanor.hamastars.magicvr.XmlParser.Object.ChoiceXmlObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.MaterialObject;

/**
 * Exam choice node
 *
 */
public class ExamChoiceObject extends ModelNode {

    /**
     * Initialization
     *
     * @param examobject Exam object
     */
    public ExamChoiceObject(MaterialObject examobject) {
        // Kept for isCorrect, which reads the error count that triggers hints from it.
        materialObject = examobject;

        // Panel width is 1.0, so this padding is a fraction of it, used around and between grid
        // cells.
        float paddingSpacing = 0.05f;     //Padding spacing

        // Only the URL decoding failure is caught; if it happens, layout stops part-way but the
        // feedback pictures below are still loaded.
        try {
            //Create top bar
            float allHeight = 0.0f; //Save all contents height
            // Declared here so the bar can be moved once the full panel height is known.
            Node topBarNode = null;
            float topBarWidth = 1.0f;
            float topBarHeight = 0.0f;
            // The title text is rendered to a temporary image file whose path is under the
            // "filePath" key.
            HashMap hashMapTopic = ImageUtility.createTextImage(
                    URLDecoder.decode(examobject.getName(), "UTF-8"),
                    32, topBarWidth, -1, 1, -1, -1, "#38b9ea", "");
            if (hashMapTopic != null) {
                String imageFilePath = hashMapTopic.get("filePath").toString();
                float[] topicImageDimension = ImageUtility.getImageDimension(new File(imageFilePath));
                // Height follows the image aspect ratio at width 1.0, e.g. an 800 by 200 image
                // gives 0.25.
                topBarHeight = topicImageDimension[1] / topicImageDimension[0];
                // The temporary image file is deleted after the picture is created from it.
                topBarNode = Model.createPicture(imageFilePath, topBarWidth, topBarHeight, 0f, true, false);
                topBarNode.setName("topBarNode");
                getModel().attachChild(topBarNode);
                allHeight += topBarHeight;
                (new File(imageFilePath)).delete();
            }

            //Create choices
            if (examobject.getChoiceList() != null) {
                float choiceWidth = 0.0f;
                float choiceHeight = 0.0f;
                int cols = 2;
                // With 2 columns and 0.05 padding: (1 - 0.15) / 2 = 0.425.
                choiceWidth = (1.0f - paddingSpacing * (cols + 1)) / cols;      //1 is the total length or width

                //Find the height of choice, picture choices need at least 0.3
                float choiceMinHeight = 0.0f;
                // Any picture choice, marked "N", gives every cell a height of at least 0.3.
                for (ChoiceXmlObject choiceXmlObject : examobject.getChoiceList()) {
                    if (choiceXmlObject.getIsText().equals("N")) {
                        choiceMinHeight = 0.3f;
                        break;
                    }
                }
                float maxHeight = choiceMinHeight;
                // Text choices are measured at font 24 within the cell width and an open height;
                // pixels times 0.0025 gives scene units, e.g. 120 px becomes 0.3. The tallest text
                // sets the height of every cell.
                for (ChoiceXmlObject choiceXmlObject : examobject.getChoiceList()) {
                    if (choiceXmlObject.getIsText().equals("Y")) {
                        float[] choiceDimensions = ImageUtility.getTextImageSize(URLDecoder.decode(choiceXmlObject.getContext(), "UTF-8"), 24, choiceWidth, 9999);
                        if ((choiceDimensions[1] * 0.0025f) > maxHeight) {
                            maxHeight = (choiceDimensions[1] * 0.0025f);
                        }
                    }
                }
                // Stays 0 if there are no picture choices and no text choice is measured.
                choiceHeight = maxHeight;

                //Calculate all choices heights
                int rows = (int) Math.ceil(examobject.getChoiceList().size() / (double) cols);
                // Rows are the choice count divided by 2, rounded up, e.g. 5 choices give 3 rows;
                // at height 0.3 this adds 0.05 + 0.35 * 3 = 1.1.
                allHeight += paddingSpacing + ((choiceHeight + paddingSpacing) * rows);

                //Create topic
                float topicWidth = 1.0f;
                float topicHeight = 1.0f;
                // The question text is measured at font 28 across the full width.
                float[] topicDimensions = ImageUtility.getTextImageSize(URLDecoder.decode(examobject.getExamTopic(), "UTF-8"), 28, topicWidth, 9999);
                topicHeight = topicDimensions[1] * 0.0025f;
                allHeight += topicHeight;

                Node topicNode = null;
                // The question image is made tall enough to cover its own text plus the whole
                // choice grid and its padding.
                HashMap imgTagHashMap = ImageUtility.createTextImage(URLDecoder.decode(examobject.getExamTopic(), "UTF-8"), 28, topicWidth, topicHeight + (rows * (choiceHeight + paddingSpacing)) + paddingSpacing, -1, -1, -16777216, "#FFD9D9D9", "");
                if (imgTagHashMap != null) {
                    topicNode = Model.createPicture(imgTagHashMap.get("filePath").toString(), topicWidth, topicHeight + (rows * (choiceHeight + paddingSpacing)) + paddingSpacing, 0f, true, false);
                    topicNode.setName("topicNode");
                    getModel().attachChild(topicNode);
                }

                //Create choices
                choiceList = new ArrayList<>();
                // Only choices that produced a node are added to the list, while rows above were
                // counted from the full list.
                for (int index = 0; index < examobject.getChoiceList().size(); index++) {
                    Node choiceNode = null;
                    ChoiceXmlObject choiceObject = (ChoiceXmlObject) examobject.getChoiceList().get(index);
                    // Equals index / 2, e.g. index 3 gives row 1 and column 1.
                    int row = (int) Math.ceil((index + 1) / (double) cols) - 1;
                    int col = index % cols;

                    if (choiceObject.getIsText().equals("Y")) {
                        // Text choices are rendered at the shared cell size, so all text cells
                        // match.
                        HashMap hashMap = ImageUtility.createTextImage(URLDecoder.decode(choiceObject.getContext(), "UTF-8"), 24, choiceWidth, choiceHeight, -1, -1, -1, "#1591c1", "");
                        if (hashMap != null) {
                            String filePath = hashMap.get("filePath").toString();
                            choiceNode = Model.createPicture(filePath, choiceWidth, choiceHeight, 0.002f, true, false);
                            choiceNode.setName("textChoice" + index);
                            // The wrapper's mask and hint boxes are sized to the cell.
                            choiceNode = new ExamChoiceChoiceNode(choiceNode, choiceObject, examobject, this, choiceWidth, choiceHeight);
                            (new File(filePath)).delete();
                        }
                    } else {
                        // The content is a path relative to the project; backslashes become the
                        // platform separator before URL decoding.
                        File imageFile = new File(GlobalData.projectPath + File.separator + URLDecoder.decode(choiceObject.getContext().replace("\\", File.separator), "UTF-8"));
                        if (imageFile.exists()) {
                            float[] imgDimesion = ImageUtility.getImageDimension(imageFile);
                            if (imgDimesion != null) {
                                // Scales the image to fit the cell, keeping its aspect, e.g. a 400
                                // by 200 image in a 0.425 by 0.3 cell gives ratio 0.0010625 and
                                // size 0.425 by 0.2125.
                                float ratio = Math.min((choiceWidth / imgDimesion[0]), (choiceHeight / imgDimesion[1]));
                                choiceNode = Model.createPicture(imageFile.getAbsolutePath(), imgDimesion[0] * ratio, imgDimesion[1] * ratio, 0.002f, true, false);
                                choiceNode.setName("picChoice" + index);
                                choiceNode = new ExamChoiceChoiceNode(choiceNode, choiceObject, examobject, this, imgDimesion[0] * ratio, imgDimesion[1] * ratio);
                            }
                        }
                    }

                    if (choiceNode != null) {
                        // X starts at the left edge -0.5 plus padding, then column offset, then
                        // half a cell to center: column 0 gives -0.2375, column 1 gives 0.2375. Y
                        // counts rows up from the bottom and subtracts half the panel height so
                        // the panel is centered on the origin.
                        choiceNode.setLocalTranslation((-0.5f + paddingSpacing) + (col * (choiceWidth + paddingSpacing)) + choiceWidth / 2, ((rows - row) * (choiceHeight + paddingSpacing)) - allHeight / 2 - choiceHeight / 2, 0f);
                        choiceNode.setName("examChoiceChoiceNode" + index);
                        getModel().attachChild(choiceNode);
                        // The cast holds because both branches wrap the node before it becomes
                        // non-null.
                        choiceList.add((ExamChoiceChoiceNode) choiceNode);
                    }
                }

                // Reached only when a choice list exists; otherwise the bar keeps the position it
                // was created at.
                if (topBarNode != null) {
                    //Repostion the top bar node
                    topBarNode.setLocalTranslation(0f, (allHeight - topBarHeight) / 2f, 0f);
                }

                // Placed directly under the top bar, since the panel top is at half of allHeight.
                if (topicNode != null) {
                    //Repostion the topic node
                    topicNode.setLocalTranslation(0f, (allHeight - (topicHeight + (rows * (choiceHeight + paddingSpacing)) + paddingSpacing)) / 2f - topBarHeight, 0f);
                }
            }
        } catch (UnsupportedEncodingException ex) {
            // The panel stays partly built after this error.
            LogUtility.errorLog(TAG, "ExamChoiceObject", "UnsupportedEncodingException: " + ex.toString());
        }

        //Load correct feedback picture
        if (!examobject.getExamCorrectFeedback().equals("")) {
            // The feedback path is taken relative to the project folder.
            File correctPicFile = new File(GlobalData.projectPath + File.separator + examobject.getExamCorrectFeedback());
            if (correctPicFile.exists()) {
                float[] imgDimesion = ImageUtility.getImageDimension(correctPicFile);
                // Fits the image inside 300 by 300 keeping aspect, e.g. 600 by 400 gives ratio 0.5
                // and 300 by 200.
                float ratio = Math.min((MAX_FEEDBACK_IMAGE_SIZE / imgDimesion[0]), (MAX_FEEDBACK_IMAGE_SIZE / imgDimesion[1]));
                correctImageWidth = imgDimesion[0] * ratio;
                correctImageHeight = imgDimesion[1] * ratio;

                // Shown by the choice nodes through ExamUtility.showImageFeedback when the exam is
                // solved.
                correctFeedbackNode = GUICreation.createPicture(correctPicFile.getAbsolutePath(),
                        correctImageWidth
                        , correctImageHeight
                        , false);
            }
        }

        //Load error feedback picture
        if (!examobject.getExamErrorFeedback().equals("")) {
            // Sized the same way as the correct picture and shown by the choice nodes on a wrong
            // pick.
            File errorPicFile = new File(GlobalData.projectPath + File.separator + examobject.getExamErrorFeedback());
            if (errorPicFile.exists()) {
                float[] imgDimesion = ImageUtility.getImageDimension(errorPicFile);
                float ratio = Math.min((MAX_FEEDBACK_IMAGE_SIZE / imgDimesion[0]), (MAX_FEEDBACK_IMAGE_SIZE / imgDimesion[1]));
                errorImageWidth = imgDimesion[0] * ratio;
                errorImageHeight = imgDimesion[1] * ratio;

                errorFeedbackNode = GUICreation.createPicture(errorPicFile.getAbsolutePath(),
                        errorImageWidth
                        , errorImageHeight
                        , false);
            }
        }
    }

    /**
     * Save material object
     */
    private MaterialObject materialObject = null;

    /**
     * Save correct feedback node
     */
    private Node correctFeedbackNode = null;

    /**
     * Get correct feedback node
     *
     * @return Correct feedback node
     */
    public Node getCorrectFeedbackNode() {
        // Null when no correct feedback file is set or found.
        return correctFeedbackNode;
    }

    /**
     * Save error feedback node
     */
    private Node errorFeedbackNode = null;

    /**
     * Get error feedback node
     *
     * @return Error feedback node
     */
    public Node getErrorFeedbackNode() {
        // Null when no error feedback file is set or found.
        return errorFeedbackNode;
    }

    /**
     * Save correct feedback image width
     */
    private float correctImageWidth = MAX_FEEDBACK_IMAGE_SIZE;

    /**
     * Get correct feedback node Width
     *
     * @return Correct feedback node width
     */
    public float getCorrectImageWidth() {
        // Stays 300 when no correct feedback image was loaded.
        return correctImageWidth;
    }

    /**
     * Save correct feedback image Height
     */
    private float correctImageHeight = MAX_FEEDBACK_IMAGE_SIZE;

    /**
     * Get Correct image  Height
     *
     * @return Correct image Height
     */
    public float getCorrectImageHeight() {
        return correctImageHeight;
    }

    /**
     * Save error feedback image Width
     */
    private float errorImageWidth = MAX_FEEDBACK_IMAGE_SIZE;

    /**
     * Get Error image Width
     *
     * @return Error image Width
     */
    public float getErrorImageWidth() {
        // Stays 300 when no error feedback image was loaded.
        return errorImageWidth;
    }

    /**
     * Save error feedback image Height
     */
    private float errorImageHeight = MAX_FEEDBACK_IMAGE_SIZE;

    /**
     * Get Error image Height
     *
     * @return Error image Height
     */
    public float getErrorImageHeight() {
        return errorImageHeight;
    }

    /**
     * Save class max feedback image size
     */
    private final static float MAX_FEEDBACK_IMAGE_SIZE = 300f;

    /**
     * Save choice list
     */
    private List<ExamChoiceChoiceNode> choiceList = null;

    /**
     * Save error count
     */
    private int errorCount = 0;

    /**
     * Check the selected choice is correct or not
     *
     * @param choiceNode Selected choice node
     * @return Choice is correct or not
     */
    public boolean isCorrect(ExamChoiceChoiceNode choiceNode) {
        // A choice is right when its selection matches its answer flag.
        boolean returnValue = true;

        // Wrong when a non-answer is selected.
        if (choiceNode.getIsSelected() && choiceNode.getIsAnswer() == false) {
            returnValue = false;
        }

        // Wrong when an answer is left unselected.
        if (choiceNode.getIsSelected() == false && choiceNode.getIsAnswer()) {
            returnValue = false;
        }

        //Choice is error, add error count and check the error choice count need show hint or not
        if (!returnValue) {
            // Counts every wrong check; it resets only when hints are shown.
            errorCount++;
            // A threshold below 0 disables hints. With threshold 3, the third wrong check resets
            // the count, deselects all choices and shows hint boxes on the answers.
            if (materialObject.getExamErrorCountForHint() > -1 && errorCount >= materialObject.getExamErrorCountForHint()) {
                errorCount = 0;
                for (ExamChoiceChoiceNode choice : choiceList) {
                    choice.setIsSelected(false);
                    if (choice.getIsAnswer()) {
                        choice.showHint();
                    }
                }
            }

            // The error trigger fires on every wrong check, whether or not hints were shown.
            TriggerEventBased.checkTriggerWithNode("Event.Trigger.Exam.Error", this);
        }

        return returnValue;
    }

    /**
     * Check all question correct
     *
     * @return All question is correct or not
     */
    public boolean isAllCorrect() {
        boolean returnValue = true;

        // Stops at the first mismatch; an empty list leaves the result true.
        for (ExamChoiceChoiceNode choiceNode : choiceList) {
            if ((choiceNode.getIsSelected() && choiceNode.getIsAnswer() == false)
                    || (choiceNode.getIsSelected() == false && choiceNode.getIsAnswer())) {
                returnValue = false;
                break;
            }
        }

        //All question are correct
        if (returnValue) {
            // Fires on each call that finds every choice matching, not just the first.
            TriggerEventBased.checkTriggerWithNode("Event.Trigger.Exam.Correct", this);
        }

        return returnValue;
    }

    /**
     * Hide all hint
     */
    public void hideAllHint() {
        // Removes each choice's hint box; non-answer choices have none, so they do nothing.
        for (ExamChoiceChoiceNode choiceNode : choiceList) {
            choiceNode.hideHint();
        }
    }

    /**
     * Tag for error logs from this class.
     */
    private static final String TAG = "ExamChoiceObject";
}
