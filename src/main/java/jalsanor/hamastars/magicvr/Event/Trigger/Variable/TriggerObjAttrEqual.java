/*
 * Decides whether one attribute of a scene object meets a comparison and, for the trigger form,
 * runs the event's conditions and actions when it does. checkCondition calls isHeld with no event
 * object, and only a true result goes on to ConditionEventBased.checkCondition and then
 * ActionEventBased.act. isHeld resolves the first object entry and picks one of its variables by a
 * 1-based attribute index. It then compares that variable with either a global variable found by
 * ID in GlobalData.variableObjList or a constant from the trigger's number, string, boolean or
 * object lists. The statement condition code picks the operator, and a type or code that no branch
 * handles leaves the result false.
 */
package jalsanor.hamastars.magicvr.Event.Trigger.Variable;

import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.Event.Action.ActionEventBased;
import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Event.Condition.ConditionEventBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.LogUtility;
import jalsanor.hamastars.magicvr.Variable.VariableObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.BooleanObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.NumberObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ObjectObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.StringObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Trigger that compares an attribute of an object with a variable or a constant
 */

public class TriggerObjAttrEqual {

    /**
     * Log tag passed to LogUtility when a comparison throws.
     */
    private static final String TAG = "Variable.TriggerObjAttrEqual";

    /**
     * Passes null as the event object, so object operands that refer to the event's own object
     * cannot resolve to anything through this path. The event's conditions are checked only after
     * the attribute comparison holds, and its actions run only if both pass.
     */
    public static void checkCondition(EventsObject eventObject, TriggerObject triggerObject) {
        if (isHeld(triggerObject, null)) {
            if (ConditionEventBased.checkCondition(eventObject, null)) {
                ActionEventBased.act(eventObject, null);
            }
        }
    }

    /**
     * The comparison of the trigger (or of Condition.Variable.ObjAttrEqual, which shares it);
     * eventObject is what an "eventObject" operand names.
     */
    public static boolean isHeld(ConditionObject triggerObject, ModelNode eventObject) {
        // The first object entry names the object whose attribute is read. The cast and get(0) sit
        // outside the try below, so a missing or mistyped entry throws to the caller instead of
        // being logged.
        Node object = ObjectAttr.getObject((ObjectObject) triggerObject.getObjectList().get(0), eventObject);
        if (object != null) {
            // Only a ModelNode carries a variable list, so any other node falls through to the
            // final return false.
            if (object instanceof ModelNode) {
                ModelNode modelNode = (ModelNode) object;
                boolean condition = false;
                // The attribute index is 1-based. With a list of 3 variables, indexes 1 to 3 are
                // accepted and index 3 reads get(2). Index 0, a negative index or 4 skips the
                // comparison and returns false.
                int attIndex = triggerObject.getAttrIndex();
                if (attIndex >= 1 && modelNode.getVariableList() != null && modelNode.getVariableList().size() >= attIndex) {
                    VariableObject attrObj = (VariableObject) modelNode.getVariableList().get(attIndex - 1);
                    // Any parse, cast, index or null failure below is caught and logged. Because
                    // condition is assigned only after a whole comparison has evaluated, a failure
                    // leaves it false, and false is returned.
                    try {
                        VariableObject variableObject;
                        // Compare against a variable if one is given, otherwise against a constant
                        if (triggerObject.getVariableID() != null && !triggerObject.getVariableID().equals("")) {
                            // Look up the variable by its ID
                            String name = triggerObject.getVariableID();
                            // Stays null when no global variable has this ID, which leaves
                            // condition false.
                            variableObject = null;
                            // If not empty
                            if (GlobalData.variableObjList != null && GlobalData.variableObjList.size() > 0) {
                                // Linear search that stops at the first match, so if two variables
                                // share an ID the earlier one in the list is used.
                                for (int i = 0; i < GlobalData.variableObjList.size(); i++) {
                                    if (GlobalData.variableObjList.get(i).getVariableID().equals(name)) {
                                        variableObject = GlobalData.variableObjList.get(i);
                                        break;
                                    }
                                }
                            }
                            // Determine the result of the statement using variables
                            if (variableObject != null) {
                                // Maps the code strings "0" to "5" onto operators. Any other
                                // string leaves -1, so no case below matches and the result is
                                // false.
                                int stmtResult = -1;
                                switch (triggerObject.getStatementCondition()) {
                                    case "0":
                                        stmtResult = 0;
                                        break;
                                    case "1":
                                        stmtResult = 1;
                                        break;
                                    case "2":
                                        stmtResult = 2;
                                        break;
                                    case "3":
                                        stmtResult = 3;
                                        break;
                                    case "4":
                                        stmtResult = 4;
                                        break;
                                    case "5":
                                        stmtResult = 5;
                                        break;
                                }

                                // Codes mean 0 less than, 1 equal, 2 greater than, 3 less or
                                // equal, 4 greater or equal, 5 not equal. Only equal and not equal
                                // handle String and Boolean, and ordering needs both sides to be
                                // Float.
                                switch (stmtResult) {
                                    // Less than
                                    case 0:
                                        // Both sides must be typed Float. Mixed types skip the
                                        // comparison and leave false rather than raising an error.
                                        if (attrObj.getType().equals("Float") && variableObject.getType().equals("Float")) {
                                            condition = Float.parseFloat(attrObj.getValue()) < Float.parseFloat(variableObject.getValue());
                                        }
                                        break;
                                    // Equivalent
                                    case 1:
                                        if (attrObj.getType().equals("Float") && variableObject.getType().equals("Float")) {
                                            // Floats are equal within 0.0001. For example, 2.0 and
                                            // 2.00005 differ by about 0.00005 and count as equal,
                                            // while 2.0 and 2.001 do not.
                                            condition = Math.abs(Float.parseFloat(attrObj.getValue()) - Float.parseFloat(variableObject.getValue())) < 0.0001;
                                        } else if (attrObj.getType().equals("String") && variableObject.getType().equals("String")) {
                                            condition = attrObj.getValue().equals(variableObject.getValue());
                                        } else if (attrObj.getType().equals("Boolean") && variableObject.getType().equals("Boolean")) {
                                            // Boolean values are stored as the strings "T" and
                                            // "F". Two matching "T" values or two matching "F"
                                            // values are equal, and any other string on either
                                            // side makes the result false.
                                            if (variableObject.getValue().equals("T") && attrObj.getValue().equals("T")) {
                                                condition = true;
                                            } else condition = variableObject.getValue().equals("F") && attrObj.getValue().equals("F");
                                        }
                                        break;
                                    // Greater than
                                    case 2:
                                        if (attrObj.getType().equals("Float") && variableObject.getType().equals("Float")) {
                                            condition = Float.parseFloat(attrObj.getValue()) > Float.parseFloat(variableObject.getValue());
                                        }
                                        break;
                                    // Less than or equal to
                                    case 3:
                                        if (attrObj.getType().equals("Float") && variableObject.getType().equals("Float")) {
                                            condition = Float.parseFloat(attrObj.getValue()) <= Float.parseFloat(variableObject.getValue());
                                        }
                                        break;
                                    // Greater than or equal to
                                    case 4:
                                        if (attrObj.getType().equals("Float") && variableObject.getType().equals("Float")) {
                                            condition = Float.parseFloat(attrObj.getValue()) >= Float.parseFloat(variableObject.getValue());
                                        }
                                        break;
                                    // Not equal to
                                    case 5:
                                        if (attrObj.getType().equals("Float") && variableObject.getType().equals("Float")) {
                                            // Not equal needs a difference above 0.0001, so a
                                            // difference of exactly 0.0001 is neither equal nor
                                            // not equal.
                                            condition = Math.abs(Float.parseFloat(attrObj.getValue()) - Float.parseFloat(variableObject.getValue())) > 0.0001;
                                        } else if (attrObj.getType().equals("String") && variableObject.getType().equals("String")) {
                                            condition = !attrObj.getValue().equals(variableObject.getValue());
                                        } else if (attrObj.getType().equals("Boolean") && variableObject.getType().equals("Boolean")) {
                                            // True unless both sides are "T" or both are "F", so a
                                            // value that is neither "T" nor "F" counts as not
                                            // equal. Differing types still fall through and stay
                                            // false.
                                            condition = !(variableObject.getValue().equals("T") && attrObj.getValue().equals("T"))
                                                    && !(variableObject.getValue().equals("F") && attrObj.getValue().equals("F"));
                                        }
                                        break;
                                }
                            }
                        } else {
                            // Determine the statement result value
                            int stmtResult = -1;
                            // No variable ID is given, so the comparison is made against a
                            // constant. The same code strings "0" to "5" select the operator, and
                            // an unknown code gives false.
                            switch (triggerObject.getStatementCondition()) {
                                case "0":
                                    stmtResult = 0;
                                    break;
                                case "1":
                                    stmtResult = 1;
                                    break;
                                case "2":
                                    stmtResult = 2;
                                    break;
                                case "3":
                                    stmtResult = 3;
                                    break;
                                case "4":
                                    stmtResult = 4;
                                    break;
                                case "5":
                                    stmtResult = 5;
                                    break;
                            }
                            switch (stmtResult) {
                                // less than
                                case 0:
                                    // The constant is the first entry of the number list. Only the
                                    // attribute's type is checked here, so an empty or missing
                                    // number list throws and is caught, which yields false.
                                    if (attrObj.getType().equals("Float")) {
                                        condition = Float.parseFloat(attrObj.getValue()) < ((NumberObject) triggerObject.getNumberList().get(0)).getNumberValue();
                                    }
                                    break;
                                // equivalent
                                case 1:
                                    if (attrObj.getType().equals("Float")) {
                                        condition = Math.abs(Float.parseFloat(attrObj.getValue()) - ((NumberObject) triggerObject.getNumberList().get(0)).getNumberValue()) < 0.0001;
                                    } else if (attrObj.getType().equals("String")) {
                                        // Without a string list, the raw value text of the trigger
                                        // is the string to compare against.
                                        if (triggerObject.getStringList() == null) {
                                            condition = attrObj.getValue().equals(triggerObject.getValue());
                                        } else {
                                            condition = attrObj.getValue().equals(((StringObject) triggerObject.getStringList().get(0)).getStringValue());
                                        }
                                    } else if (attrObj.getType().equals("Boolean")) {
                                        if (triggerObject.getBooleanList() == null) {
                                            // The trigger's raw value must be exactly "true" or
                                            // "false", which are matched against the attribute's
                                            // "T" or "F". For example, "true" against "T" is
                                            // equal, and "True" matches nothing, giving false.
                                            if (triggerObject.getValue().equals("true") && attrObj.getValue().equals("T")) {
                                                condition = true;
                                            } else condition = triggerObject.getValue().equals("false") && attrObj.getValue().equals("F");
                                        } else {
                                            // With a boolean list, its first entry's value is
                                            // matched against "T" for true or "F" for false. An
                                            // attribute holding any other string stays false.
                                            if (((BooleanObject) triggerObject.getBooleanList().get(0)).getBooleanValue() && attrObj.getValue().equals("T")) {
                                                condition = true;
                                            } else if (!((BooleanObject) triggerObject.getBooleanList().get(0)).getBooleanValue() && attrObj.getValue().equals("F")) {
                                                condition = true;
                                            }
                                        }
                                    } else if (attrObj.getType().equals("Object")) {
                                       // An Object attribute is compared with the second object
                                       // entry, index 1, resolved with the same event object as
                                       // the first. The node held by the attribute is compared
                                       // with it using equals.
                                       Node compareObj = ObjectAttr.getObject((ObjectObject) triggerObject.getObjectList().get(1), eventObject);
                                       condition = attrObj.getNode().equals(compareObj);
                                    }
                                    break;
                                // greater than
                                case 2:
                                    if (attrObj.getType().equals("Float")) {
                                        condition = Float.parseFloat(attrObj.getValue()) > ((NumberObject) triggerObject.getNumberList().get(0)).getNumberValue();
                                    }
                                    break;
                                // less than or equal to
                                case 3:
                                    if (attrObj.getType().equals("Float")) {
                                        condition = Float.parseFloat(attrObj.getValue()) <= ((NumberObject) triggerObject.getNumberList().get(0)).getNumberValue();
                                    }
                                    break;
                                // greater than or equal to
                                case 4:
                                    if (attrObj.getType().equals("Float")) {
                                        condition = Float.parseFloat(attrObj.getValue()) >= ((NumberObject) triggerObject.getNumberList().get(0)).getNumberValue();
                                    }
                                    break;
                                // not equal to
                                case 5:
                                    if (attrObj.getType().equals("Float")) {
                                        // Same 0.0001 tolerance as in the variable branch. For
                                        // example, 3.0 against a constant of 3.5 gives a
                                        // difference of 0.5, so the result is true.
                                        condition = Math.abs(Float.parseFloat(attrObj.getValue()) - ((NumberObject) triggerObject.getNumberList().get(0)).getNumberValue()) > 0.0001;
                                    } else if (attrObj.getType().equals("String")) {
                                        if (triggerObject.getStringList() == null) {
                                            // Raw value text is used when there is no string list,
                                            // as in the equal case.
                                            condition = !attrObj.getValue().equals(triggerObject.getValue());
                                        } else {
                                            condition = !attrObj.getValue().equals(((StringObject) triggerObject.getStringList().get(0)).getStringValue());
                                        }
                                    } else if (attrObj.getType().equals("Boolean")) {
                                        if (triggerObject.getBooleanList() == null) {
                                            // Negates the equal test, so any raw value other than
                                            // "true" or "false", or an attribute other than "T" or
                                            // "F", counts as not equal.
                                            condition = !(triggerObject.getValue().equals("true") && attrObj.getValue().equals("T")
                                                    || triggerObject.getValue().equals("false") && attrObj.getValue().equals("F"));
                                        } else {
                                            // A match between the boolean entry and "T" or "F"
                                            // gives false, and every other combination, including
                                            // an attribute that is neither, gives true.
                                            if (((BooleanObject) triggerObject.getBooleanList().get(0)).getBooleanValue() && attrObj.getValue().equals("T")) {
                                                condition = false;
                                            } else if (!((BooleanObject) triggerObject.getBooleanList().get(0)).getBooleanValue() && attrObj.getValue().equals("F")) {
                                                condition = false;
                                            } else {
                                                condition = true;
                                            }
                                        }
                                    } else if (attrObj.getType().equals("Object")) {
                                        // Resolves the second object entry in the same way as the
                                        // equal case and negates the equals result.
                                        Node compareObj = ObjectAttr.getObject((ObjectObject) triggerObject.getObjectList().get(1), eventObject);
                                        condition = !attrObj.getNode().equals(compareObj);
                                    }
                                    break;
                            }
                        }
                    } catch (Exception ex) {
                        // Logs under the method name "checkCondition" even though the comparison
                        // runs in isHeld.
                        LogUtility.errorLog(TAG, "checkCondition", "Exception: " + ex.toString());
                    }

                    // Reached only when the object is a ModelNode and the index is valid, whatever
                    // the comparison decided.
                    return condition;
                }
            }
        }
        // Returned when the object does not resolve, is not a ModelNode, or the attribute index is
        // out of range.
        return false;
    }
}
