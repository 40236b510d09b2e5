/*
 * Tests how closely two objects' world rotations agree, as a percentage, against a configured
 * number using an operator code. Both objects are resolved from the condition's object list and
 * their rotations turned into per-axis angles. The smaller of two averaged angle-difference ratios
 * is then converted into a similarity from 0 to 100.
 */
package jalsanor.hamastars.magicvr.Event.Condition.Object;

import com.jme3.math.Quaternion;
import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.MathUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.NumberObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ObjectObject;

public class ConditionEqualRotation {

    public static boolean checkCondition(ConditionObject check, ModelNode viveModel) {
        boolean result = false;
        // Reads the first two object entries and, below, the first number entry, so the condition
        // needs at least that many of each.
        Node o1 = ObjectAttr.getObject((ObjectObject) check.getObjectList().get(0), viveModel);
        Node o2 = ObjectAttr.getObject((ObjectObject) check.getObjectList().get(1), viveModel);
        // An unresolved object makes the condition fail whatever the operator code is.
        if (o1 == null || o2 == null) return false;
        float numberPercent = ((NumberObject) check.getNumberList().get(0)).getNumberValue();
        Quaternion rotation1;
        Quaternion rotation2;

        // For a ModelNode the rotation of its inner model is used rather than that of the wrapper
        // node itself.
        if (o1 instanceof ModelNode)
            rotation1 = ((ModelNode) o1).getModel().getWorldRotation();
        else
            rotation1 = o1.getWorldRotation();
        if (o2 instanceof ModelNode)
            rotation2 = ((ModelNode) o2).getModel().getWorldRotation();
        else
            rotation2 = o2.getWorldRotation();

        float[] degree1 = MathUtility.getAxisRotation(rotation1);
        float[] degree2 = MathUtility.getAxisRotation(rotation2);
        // the negated quaternion describes the same rotation, so compare against both forms
        float[] degree3 = MathUtility.getAxisRotation(new Quaternion(-rotation2.getX(), -rotation2.getY(), -rotation2.getZ(), -rotation2.getW()));
        // Example: angles {10,0,0} and {350,0,0} give a front difference of 20, a ratio of
        // (20/180)/3 ≈ 0.037, and so pct ≈ 96.3.
        float pct = (1 - Math.min(getAngleDifferenceRatio(degree1, degree2), getAngleDifferenceRatio(degree1, degree3))) * 100;

        // pct is the left operand and the configured number the right one; an unrecognised code
        // leaves the result false.
        switch (check.getStatementCondition()) {
            case "0": //小於
                if (pct < numberPercent)
                    result = true;
                break;
            case "1": //等於
                if (pct == numberPercent)
                    result = true;
                break;
            case "2": //大於
                if (pct > numberPercent)
                    result = true;
                break;
            case "3": //小於等於
                if (pct <= numberPercent)
                    result = true;
                break;
            case "4": //大於等於
                if (pct >= numberPercent)
                    result = true;
                break;
            case "5": //不等於
                if (pct != numberPercent)
                    result = true;
                break;
            default:
                break;
        }

        return result;
    }

    private static float getAngleDifferenceRatio(float[] degree1, float[] degree2) {

        // Adding 720 before % keeps the remainder non-negative while the difference stays above
        // -720, since Java's % takes the sign of its left operand.
        float front = ((degree1[0] - degree2[0] + 720) % 360);
        float down = ((degree1[1] - degree2[1] + 720) % 360);
        float left = ((degree1[2] - degree2[2] + 720) % 360);

        // Folds each difference to the shorter way round, giving 0 to 180 degrees; for instance
        // 340 becomes 20.
        front = Math.min(front, (360 - front));
        down = Math.min(down, (360 - down));
        left = Math.min(left, (360 - left));

        // Averaging the three axes, each scaled by 180, gives 0 for identical angles and 1 when
        // every axis is 180 degrees apart.
        return (front / 180 + down / 180 + left / 180) / 3;
    }
}
