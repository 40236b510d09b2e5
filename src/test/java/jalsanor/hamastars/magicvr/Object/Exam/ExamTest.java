/*
 * Builds exam objects from a MaterialObject and answers them by calling onTouched on their choice
 * nodes. exam() writes the two feedback images and registers error and correct events; an event's
 * isActive turning "N" shows that its exam trigger ran. The hint threshold is set to one error.
 * place puts the exam both in the physical node and in GlobalData.objectList, so the tests can
 * check that a solved exam leaves both.
 */
package jalsanor.hamastars.magicvr.Object.Exam;

import static jalsanor.hamastars.magicvr.VrFixture.event;
import static jalsanor.hamastars.magicvr.VrFixture.image;
import static jalsanor.hamastars.magicvr.VrFixture.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.VrFixture;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.ChoiceXmlObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.MaterialObject;

/**
 * Exams in the scene, touched as the gaze does: the masks, lines, hints, feedback pictures and
 * exam triggers. The feedback pictures fit 300 px: the correct one is 300 x 300, the error one
 * 300 x 150, centred on the 640 x 480 screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExamTest extends VrFixture.SceneTest {

    private EventsObject errorEvent;
    private EventsObject correctEvent;

    private MaterialObject exam(ChoiceXmlObject... choices) throws Exception {
        image("Exam/right.png", 60, 60);
        // Half as tall as wide, so fitting it to 300 px gives the 150 px error height.
        image("Exam/wrong.png", 60, 30);
        MaterialObject material = new MaterialObject();
        // Attribute values are percent-encoded: "%20" is a space and "%3F" is "?".
        material.setAttribute("Name", "Quiz%201");
        material.setAttribute("ExamTopic", "Pick%3F");
        material.setAttribute("ExamCorrectFeedback", "Exam/right.png");
        material.setAttribute("ExamErrorFeedback", "Exam/wrong.png");
        material.setAttribute("ExamErrorCountForHint", "1");
        material.setChoiceList(list(choices));
        errorEvent = event("Event.Trigger.Exam.Error");
        correctEvent = event("Event.Trigger.Exam.Correct");
        return material;
    }

    private static ChoiceXmlObject choice(String text, String isAnswer) {
        ChoiceXmlObject choice = new ChoiceXmlObject();
        choice.setIsText("Y");
        choice.setContext(text);
        choice.setIsAnswer(isAnswer);
        return choice;
    }

    private static <T extends ModelNode> T place(T exam) {
        exam.setIdentifier("exam1");
        GlobalData.physicalNode.attachChild(exam);
        GlobalData.objectList.add(exam);
        return exam;
    }

    private static void assertFeedbackShown(Node feedback, float height) {
        assertSame(GlobalData.guiNode, feedback.getParent());
        // The picture is centred vertically: (480 - 150) / 2 = 165 for the error picture and (480
        // - 300) / 2 = 90 for the correct one.
        assertEquals((480 - height) / 2, feedback.getLocalTranslation().y, 0.01f);
    }

    @Test
    public void multipleChoiceExam() throws Exception {
        ExamChoiceObject exam = place(new ExamChoiceObject(exam(choice("2", "Y"), choice("3", "N"))));
        // Choice nodes are named by their index in choice order.
        ExamChoiceChoiceNode right = (ExamChoiceChoiceNode) exam.getModel().getChild("examChoiceChoiceNode0");
        ExamChoiceChoiceNode wrong = (ExamChoiceChoiceNode) exam.getModel().getChild("examChoiceChoiceNode1");

        wrong.onTouched();
        assertEquals("N", errorEvent.getIsActive());
        assertFeedbackShown(exam.getErrorFeedbackNode(), 150);
        // One error is enough for a hint: the choices are cleared and the answer shows yellow.
        assertFalse(wrong.getIsSelected());
        assertNull(wrong.getModel().getChild("maskCoverBox"));
        assertNotNull(right.getModel().getChild("hintCoverBox"));

        // Touching the answer masks it, clears the hint, fires the correct event, and takes the
        // exam out of the scene and out of objectList.
        right.onTouched();
        assertNotNull(right.getModel().getChild("maskCoverBox"));
        assertNull(right.getModel().getChild("hintCoverBox"));
        assertEquals("N", correctEvent.getIsActive());
        assertFeedbackShown(exam.getCorrectFeedbackNode(), 300);
        assertNull(exam.getParent());
        assertFalse(GlobalData.objectList.contains(exam));
    }

    @Test
    public void connectThePairsExam() throws Exception {
        // a pairs with one and b with two, as the hint and the correct run show.
        ChoiceXmlObject a = choice("a", "N"), one = choice("1", "N"), b = choice("b", "N"), two = choice("2", "N");
        ExamConnectObject exam = place(new ExamConnectObject(exam(a, one, b, two)));

        touch(exam, a);
        touch(exam, two);
        // The wrong link a–two still leaves one line in supportedNode.
        assertEquals(1, GlobalData.supportedNode.getQuantity());
        assertEquals("N", errorEvent.getIsActive());
        assertFeedbackShown(exam.getErrorFeedbackNode(), 150);
        // The hint shows the first pair not yet linked.
        assertNotNull(hint(exam, a));
        assertNotNull(hint(exam, one));
        assertNull(hint(exam, b));

        // Touching a hinted choice clears its hint. Once both pairs are linked, the exam is solved
        // and every line is removed.
        touch(exam, one);
        assertNull(hint(exam, one));
        touch(exam, a);
        touch(exam, b);
        touch(exam, two);
        assertEquals("N", correctEvent.getIsActive());
        assertFeedbackShown(exam.getCorrectFeedbackNode(), 300);
        assertNull(exam.getParent());
        assertEquals(0, GlobalData.supportedNode.getQuantity());
    }

    private static ExamConnectChoiceNode find(ExamConnectObject exam, ChoiceXmlObject choice) {
        for (Spatial child : exam.getModel().getChildren()) {
            // The match is by identity with the given ChoiceXmlObject; if no node holds it, the
            // test fails with an AssertionError.
            if (child instanceof ExamConnectChoiceNode && ((ExamConnectChoiceNode) child).getChoiceXmlObject() == choice) {
                return (ExamConnectChoiceNode) child;
            }
        }
        throw new AssertionError("no choice " + choice.getContext());
    }

    private static Spatial hint(ExamConnectObject exam, ChoiceXmlObject choice) {
        return find(exam, choice).getModel().getChild("hintCoverBox");
    }

    private static void touch(ExamConnectObject exam, ChoiceXmlObject choice) {
        find(exam, choice).onTouched();
    }
}
