package jalsanor.hamastars.magicvr.Object.Exam;

import com.jme3.bounding.BoundingBox;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jalsanor.hamastars.magicvr.Event.Trigger.TriggerEventBased;
import jalsanor.hamastars.magicvr.ModelCreation.Model;
import jalsanor.hamastars.magicvr.XmlParser.Object.MaterialObject;

/**
 * A connect-the-pairs exam, made of ExamConnectChoiceNode choices. The choices come in pairs, in
 * the order of the material: choice 0 goes with choice 1, 2 with 3, and so on. The panel is the
 * one of the multiple-choice exam (title, topic, choices in two columns, feedback pictures); the
 * first of each pair stays in the left column, the second ones are shuffled in the right column.
 */
public class ExamConnectObject extends ExamChoiceObject {

    /**
     * Kept for its error count for a hint.
     */
    private MaterialObject materialObject = null;

    /** The choices in the order of the material; null where a picture choice could not be made. */
    private List<ExamConnectChoiceNode> choiceList = new ArrayList<>();

    /** The yellow hint box of each choice of choiceList. */
    private List<Node> hintList = new ArrayList<>();

    private ExamConnectChoiceNode selectedChoice = null;

    private int errorCount = 0;

    public ExamConnectObject(MaterialObject examobject) {
        super(examobject);
        materialObject = examobject;
        // Without choices the exam stays the plain multiple-choice panel, with empty lists.
        if (examobject.getChoiceList() == null) {
            return;
        }

        // Each cell of the panel becomes a connect choice holding the same picture, with its
        // connect point on the edge that faces the other column.
        List<Vector3f> rightPositionList = new ArrayList<>();
        for (int index = 0; index < examobject.getChoiceList().size(); index++) {
            // Cells are named by their index. A missing one leaves null in both lists so the
            // indexes still match the material and pairs stay at i and i ^ 1.
            ExamChoiceChoiceNode cell = (ExamChoiceChoiceNode) getModel().getChild("examChoiceChoiceNode" + index);
            if (cell == null) {
                choiceList.add(null);
                hintList.add(null);
                continue;
            }
            Node picture = (Node) cell.getModel().getChild("model");
            BoundingBox bound = (BoundingBox) picture.getWorldBound();
            // World bound, so the size is in world units: twice the extent.
            float width = bound.getXExtent() * 2;
            float height = bound.getYExtent() * 2;
            ExamConnectChoiceNode choice = new ExamConnectChoiceNode(picture, cell.getChoiceXmlObject(), examobject, this, width, height);
            // Group 0 is the left column, 1 the right.
            choice.setGroup((short) (index % 2));
            Node connectedPoint = new Node("connectedPoint");
            // The connect point sits on the inner edge: a left choice's right edge (+width/2), a
            // right choice's left edge.
            connectedPoint.setLocalTranslation(index % 2 == 0 ? width / 2 : -width / 2, 0f, 0f);
            choice.getModel().attachChild(connectedPoint);
            choice.setConnectedPoint(connectedPoint);
            choice.setLocalTranslation(cell.getLocalTranslation());
            if (index % 2 == 1) {
                // Only the right column's places are shuffled.
                rightPositionList.add(cell.getLocalTranslation());
            }
            // The choice takes the cell's place.
            cell.removeFromParent();
            getModel().attachChild(choice);
            choiceList.add(choice);
            // A thin half-transparent yellow box the size of the choice, centred on it.
            Node hint = Model.createBox(Vector3f.ZERO, width, height, 0.006f, new ColorRGBA(1f, 1f, 0f, 0.5f), false, true);
            hint.setName("hintCoverBox");
            hintList.add(hint);
        }

        Collections.shuffle(rightPositionList);
        // place moves on only for a made choice, matching the places collected above one for one.
        for (int index = 1, place = 0; index < choiceList.size(); index += 2) {
            if (choiceList.get(index) != null) {
                choiceList.get(index).setLocalTranslation(rightPositionList.get(place++));
            }
        }
    }

    public ExamConnectChoiceNode getSelectedChoice() {
        return selectedChoice;
    }

    public void setSelectedChoice(ExamConnectChoiceNode choice) {
        selectedChoice = choice;
    }

    /** The other choice of the pair, or null. */
    private ExamConnectChoiceNode getPartner(ExamConnectChoiceNode choiceNode) {
        // XOR 1 flips the last bit: 4 gives 5, 5 gives 4. The last choice of an odd count gets
        // index size, so null.
        int partnerIndex = choiceList.indexOf(choiceNode) ^ 1;
        return partnerIndex < choiceList.size() ? choiceList.get(partnerIndex) : null;
    }

    private boolean isPaired(ExamConnectChoiceNode choiceNode) {
        // Paired only when the link goes to its partner.
        return getPartner(choiceNode) != null && choiceNode.getConnectedChoice() == getPartner(choiceNode);
    }

    private void showHint(ExamConnectChoiceNode choiceNode) {
        Node hint = hintList.get(choiceList.indexOf(choiceNode));
        // Detached first, so showing a hint again just moves it under the same choice.
        hint.removeFromParent();
        choiceNode.getModel().attachChild(hint);
    }

    /**
     * Checks the link just made from choiceNode. A wrong one counts as an error; once the errors
     * reach the material's count for a hint (-1 or less: no hints) the count starts again and the
     * first pair not yet linked is shown in yellow.
     */
    public boolean isCorrect(ExamConnectChoiceNode choiceNode) {
        boolean returnValue = isPaired(choiceNode);

        if (!returnValue) {
            errorCount++;
            // With a count of 3, every third wrong link shows a hint and the counter goes back to
            // 0; with 0, every wrong link shows one.
            if (materialObject.getExamErrorCountForHint() > -1 && errorCount >= materialObject.getExamErrorCountForHint()) {
                errorCount = 0;
                for (ExamConnectChoiceNode choice : choiceList) {
                    // The first unlinked pair in the order of the material; both halves turn
                    // yellow.
                    if (choice != null && getPartner(choice) != null && !isPaired(choice)) {
                        showHint(choice);
                        showHint(getPartner(choice));
                        break;
                    }
                }
            }

            // Fires on every wrong link, hint or not.
            TriggerEventBased.checkTriggerWithNode("Event.Trigger.Exam.Error", this);
        }

        return returnValue;
    }

    /** True, and the Exam.Correct trigger fires, once every pair is linked. */
    @Override
    public boolean isAllCorrect() {
        for (ExamConnectChoiceNode choiceNode : choiceList) {
            // A missing choice means the exam can never be all correct.
            if (choiceNode == null || !isPaired(choiceNode)) {
                return false;
            }
        }
        // Fires on every call that finds all linked, not just the first.
        TriggerEventBased.checkTriggerWithNode("Event.Trigger.Exam.Correct", this);
        return true;
    }

    @Override
    public void hideAllHint() {
        for (Node hint : hintList) {
            if (hint != null) {
                hint.removeFromParent();
            }
        }
    }

    /** Removes the exam with the lines drawn between its choices. */
    @Override
    public void remove() {
        for (ExamConnectChoiceNode choiceNode : choiceList) {
            if (choiceNode != null) {
                // The lines go before the panel does.
                choiceNode.removeConnectedLine();
            }
        }
        super.remove();
    }
}
