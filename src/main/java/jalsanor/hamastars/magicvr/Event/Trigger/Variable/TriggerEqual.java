/*
 * Decides whether a variable-comparison trigger holds and, when it does, runs the event's
 * conditions and then its actions. checkCondition is the entry point for a trigger. It passes the
 * work to isHeld, which the Condition.Variable.Equal path also uses. isHeld finds the named
 * variable in the shared GlobalData.variableObjList and compares its value to an operand. The
 * operand is either a variable stored on a model node, picked by a 1-based attribute index, or a
 * literal carried by the trigger itself. The comparison is chosen by a statement-condition code
 * from "0" to "5". The result is true only when that comparison succeeds.
 */
package jalsanor.hamastars.magicvr.Event.Trigger.Variable;

import jalsanor.hamastars.magicvr.Event.Action.ActionEventBased;
import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Event.Condition.ConditionEventBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.LogUtility;
import jalsanor.hamastars.magicvr.Variable.VariableObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Has only static members and keeps no per-call state; each call reads the global variable list
 * afresh, so the outcome follows whatever values that list holds at call time.
 */
public class TriggerEqual {
    /**
     * Used as the log tag when isHeld catches an exception, so error lines from this class can be
     * found together.
     */
    private static final String TAG = "Variable.TriggerEqual";

    /**
     * Runs the whole trigger pipeline in a fixed order: the variable test first, then the event's
     * conditions, then its actions. The actions run only when both checks pass; otherwise nothing
     * happens and nothing is returned.
     */
    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject,
                                       String objectName){
        // Passes null as eventObject, so any operand that refers to the event object is resolved
        // by ObjectAttr.getObject with a null event object on this path.
        if(isHeld(triggerObject, objectName, null)){
            // The event's own condition list is checked only after the trigger holds, which keeps
            // condition evaluation off the path for unrelated variable changes.
            if (ConditionEventBased.checkCondition(eventsObject, null)) {
                ActionEventBased.act(eventsObject, null);
            }
        }
    }

    /**
     * The comparison of the trigger (or of Condition.Variable.Equal, which shares it) for the
     * variable named objectName; eventObject is what an "eventObject" operand names.
     */
    public static boolean isHeld(ConditionObject triggerObject, String objectName, ModelNode eventObject){
        // Stays true only if the trigger names objectName and a global variable with that ID
        // exists. Once false, isHeld returns false without entering the comparison block.
        boolean checkVariable = true;
        VariableObject variableObject = null;
        // objectName is dereferenced here, outside the try block, so it must not be null. The
        // trigger applies only to the variable whose ID exactly matches the name passed in.
        if(!objectName.equals(triggerObject.getVariableID())){
            checkVariable = false;
        }
        else{
            // Linear scan of the shared variable list. The first entry with a matching ID wins, so
            // if two variables share an ID, the later one is never compared.
            for(int index=0;index<GlobalData.variableObjList.size();index++){
                if(GlobalData.variableObjList.get(index).getVariableID().equals(triggerObject.getVariableID())){
                    variableObject = GlobalData.variableObjList.get(index);
                    break;
                }
            }
            // No global variable with this ID means there is nothing to compare, so the trigger is
            // treated as not held.
            if(variableObject == null){
                checkVariable = false;
            }
        }

        if(checkVariable){
            // Acts as a 0/1 result flag and starts at 0. Every branch assigns it as its last step,
            // so a path that sets nothing, or that throws before assigning, yields false.
            int scope = 0;
            try {
                // An attribute index of 1 or more selects a variable on a model node as the
                // right-hand operand. Zero or a negative index selects the literal values stored
                // in the trigger (the else branch below).
                int attr = triggerObject.getAttrIndex();
                if(attr>=1){
                    // Resolves the first object reference of the trigger, possibly relative to
                    // eventObject. Anything that is not a ModelNode leaves scope at 0.
                    Object modelObj = ObjectAttr.getObject(triggerObject.getObjectList().get(0), eventObject);
                    if(modelObj instanceof ModelNode){
                        ModelNode modelNode = ((ModelNode)modelObj);
                        // The index is 1-based. For example, attr 3 needs at least 3 variables on
                        // the node and reads the one at list position 2. A null or too-short list
                        // leaves scope at 0.
                        if(modelNode.getVariableList()!=null&&modelNode.getVariableList().size()>=attr){
                            VariableObject variableScope = modelNode.getVariableList().get(attr-1);
                            // Codes map as "0" <, "1" =, "2" >, "3" <=, "4" >=, "5" !=. An unknown
                            // code matches no case and gives false. A null code makes the String
                            // switch throw, which the catch turns into false.
                            switch(triggerObject.getStatementCondition()){
                                // The ordering comparisons ("0", "2", "3", "4") work only when
                                // both sides are of type Float. The stored text values are parsed
                                // with Float.parseFloat, and any other type pairing gives false.
                                case("3"):{
                                    // trigger condition: less or equal (<=)
                                    //  check and compare number scope
                                    if(variableObject.getType().equals("Float")&&variableScope.getType().equals("Float")){
                                        if(Float.parseFloat(variableObject.getValue())<=Float.parseFloat(variableScope.getValue())){
                                            // variable value less or equal (<=) number scope
                                            scope = 1;
                                        }
                                        else{
                                            scope = 0;
                                        }
                                    }
                                    else{
                                        scope = 0;
                                    }
                                    break;
                                }
                                case("4"):{
                                    // trigger condition: larger or equal (=>)
                                    //  check and compare number scope
                                    if(variableObject.getType().equals("Float")&&variableScope.getType().equals("Float")){
                                        if(Float.parseFloat(variableObject.getValue())>=Float.parseFloat(variableScope.getValue())){
                                            // variable value larger or equal (=>) number scope
                                            scope = 1;
                                        }
                                        else{
                                            scope = 0;
                                        }
                                    }
                                    else{
                                        scope = 0;
                                    }
                                    break;
                                }
                                case("0"):{

                                    // trigger condition: smaller (<)
                                    //  check and compare number scope
                                    if(variableObject.getType().equals("Float")&&variableScope.getType().equals("Float")){
                                        if(Float.parseFloat(variableObject.getValue())<Float.parseFloat(variableScope.getValue())){
                                            // variable value smaller (<) number scope
                                            scope = 1;
                                        }
                                        else{
                                            scope = 0;
                                        }
                                    }
                                    else{
                                        scope = 0;
                                    }
                                    break;
                                }
                                case("2"):{
                                    // trigger condition: larger (>)
                                    //  check and compare number scope
                                    if(variableObject.getType().equals("Float")&&variableScope.getType().equals("Float")){
                                        if(Float.parseFloat(variableObject.getValue())>Float.parseFloat(variableScope.getValue())){
                                            // variable value larger (>) number scope
                                            scope = 1;
                                        }
                                        else{
                                            scope = 0;
                                        }
                                    }
                                    else{
                                        scope = 0;
                                    }
                                    break;
                                }
                                // For not-equal, a type mismatch between the two variables also
                                // gives 0. So != holds only for two values of the same supported
                                // type that differ.
                                case("5"):{
                                    // trigger condition: not equal (!=)
                                    //  check and compare number scope
                                    if(variableObject.getType().equals("Float")&&variableScope.getType().equals("Float")){
                                        // Floats count as different when they are at least 0.0001
                                        // apart. For example, 2.0 against 2.0002 differs by
                                        // 0.0002, which gives 1; 2.0 against 2.00005 gives 0.
                                        if(Math.abs(Float.parseFloat(variableObject.getValue()) - Float.parseFloat(variableScope.getValue()))>=0.0001){
                                            // variable value not equal (!=) number scope
                                            scope = 1;
                                        }
                                        else{
                                            scope = 0;
                                        }
                                    }
                                    //  check and compare string scope
                                    else if(variableObject.getType().equals("String")&&variableScope.getType().equals("String")){
                                        // String values are compared exactly, with case and
                                        // whitespace significant.
                                        if(variableObject.getValue().equals(variableScope.getValue())){
                                            // variable value equal (=) string scope
                                            scope = 0;
                                        }
                                        else{
                                            scope = 1;
                                        }
                                    }
                                    //  check and compare boolean scope
                                    else if(variableObject.getType().equals("Boolean")&&variableScope.getType().equals("Boolean")){
                                        // Booleans are stored as the text "T" or "F". They count
                                        // as equal only when both sides hold the same one of
                                        // these, so any other text on either side counts as
                                        // unequal here.
                                        if(((variableScope.getValue().equals("T"))&&(variableObject.getValue().equals("T"))) ||
                                                ((variableScope.getValue().equals("F"))&&(variableObject.getValue().equals("F")))){
                                            // variable value equal (=) boolean scope
                                            scope = 0;
                                        }
                                        else{
                                            scope = 1;
                                        }
                                    }
                                    else{
                                        scope = 0;
                                    }
                                    break;
                                }
                                // Mirrors the "5" case with the result flipped for each type
                                // pairing, except that mismatched or unsupported types give 0 in
                                // both cases.
                                case("1"):{
                                    // trigger condition: equal (=)
                                    //  check and compare number scope
                                    if(variableObject.getType().equals("Float")&&variableScope.getType().equals("Float")){
                                        // Equality uses the same 0.0001 tolerance. For example,
                                        // 1.00005 against 1.0 differs by 0.00005 < 0.0001, so it
                                        // counts as equal.
                                        if(Math.abs(Float.parseFloat(variableObject.getValue()) - Float.parseFloat(variableScope.getValue()))<0.0001){
                                            // variable value equal (=) number scope
                                            scope = 1;
                                        }
                                        else{
                                            scope = 0;
                                        }
                                    }
                                    //  check and compare string scope
                                    else if(variableObject.getType().equals("String")&&variableScope.getType().equals("String")){
                                        if(variableObject.getValue().equals(variableScope.getValue())){
                                            // variable value equal (=) string scope
                                            scope = 1;
                                        }
                                        else{
                                            scope = 0;
                                        }
                                    }
                                    //  check and compare boolean scope
                                    else if(variableObject.getType().equals("Boolean")&&variableScope.getType().equals("Boolean")){
                                        if(((variableScope.getValue().equals("T"))&&(variableObject.getValue().equals("T"))) ||
                                                ((variableScope.getValue().equals("F"))&&(variableObject.getValue().equals("F")))){
                                            // variable value equal (=) boolean scope
                                            scope = 1;
                                        }
                                        else{
                                            scope = 0;
                                        }
                                    }
                                    else{
                                        scope = 0;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                else{
                    // Literal branch: the right-hand operand comes from the trigger's own number,
                    // string, boolean or object lists instead of a model node.
                    switch (triggerObject.getStatementCondition()) {
                        // Reads the first entry of the number list. An empty or null list throws,
                        // and the catch turns that into false.
                        case ("3"): {
                            // trigger condition: less or equal (<=)
                            if (variableObject.getType().equals("Float")) {
                                 // the variable class is Number
                                if (Float.parseFloat(variableObject.getValue()) <=
                                        triggerObject.getNumberList().get(0).getNumberValue()) {
                                    scope = 1;
                                } else {
                                    scope = 0;
                                }
                            } else {
                                scope = 0;
                            }
                            break;
                        }
                        case ("4"): {
                            // trigger condition: larger or equal (=>)
                            if (variableObject.getType().equals("Float")) {
                                // the variable class is Number
                                if (Float.parseFloat(variableObject.getValue()) >=
                                        triggerObject.getNumberList().get(0).getNumberValue()) {
                                    scope = 1;
                                } else {
                                    scope = 0;
                                }
                            } else {
                                scope = 0;
                            }
                            break;
                        }
                        case ("0"): {
                            //trigger condition: smaller (<)

                            if (variableObject.getType().equals("Float")) {
                                // the variable class is Number
                                if (Float.parseFloat(variableObject.getValue()) <
                                        triggerObject.getNumberList().get(0).getNumberValue()) {
                                    scope = 1;
                                } else {
                                    scope = 0;
                                }
                            } else {
                                scope= 0;
                            }
                            break;
                        }
                        case ("2"): {
                            //trigger condition: larger (>)

                            if (variableObject.getType().equals("Float")) {
                                // the variable class is Number
                                if (Float.parseFloat(variableObject.getValue()) >
                                        triggerObject.getNumberList().get(0).getNumberValue()) {
                                    scope = 1;
                                } else {
                                    scope = 0;
                                }
                            } else {
                                scope= 0;
                            }
                            break;
                        }
                        // Not-equal against a literal supports Float, String, Boolean and Node
                        // variables. Any other type gives 0.
                        case ("5"): {
                            //trigger condition: not equal (!=)

                            if (variableObject.getType().equals("Float")) {
                                // the variable class is Number
                                if (Math.abs(Float.parseFloat(variableObject.getValue()) - triggerObject.getNumberList().get(0).getNumberValue())>=0.0001) {
                                    scope = 1;
                                } else {
                                    scope = 0;
                                }
                            } else if (variableObject.getType().equals("String")) {
                                // the variable class is String
                                if (triggerObject.getStringList() == null) {
                                    if (variableObject.getValue().equals(triggerObject.getValue())){
                                        scope = 0;
                                    } else {
                                        scope = 1;
                                    }
                                } else {
                                    if (variableObject.getValue().equals(triggerObject.getStringList().get(0).getStringValue())) {
                                        scope = 0;
                                    } else {
                                        scope = 1;
                                    }
                                }
                            } else if (variableObject.getType().equals("Boolean")) {
                                // the variable class is Boolean
                                if (triggerObject.getBooleanList() == null) {
                                    if ((triggerObject.getValue().equals("true") && variableObject.getValue().equals("T")) || (triggerObject.getValue().equals("false") && variableObject.getValue().equals("F"))) {
                                        scope = 0;
                                    } else {
                                        scope = 1;
                                    }
                                } else {
                                    // With a boolean list, its first entry's boolean decides
                                    // whether "T" or "F" counts as equal.
                                    if (triggerObject.getBooleanList().get(0).getBooleanValue() && variableObject.getValue().equals("T")) {
                                        scope = 0;
                                    } else if ((!triggerObject.getBooleanList().get(0).getBooleanValue() && variableObject.getValue().equals("F"))) {
                                        scope = 0;
                                    } else {
                                        scope = 1;
                                    }
                                }
                            }else if (variableObject.getType().equals("Node")){
                                // check scope
                                Object obj = ObjectAttr.getObject(triggerObject.getObjectList().get(0), eventObject);
                                // A variable holding no node gives 0, so != is not held. The
                                // comparison uses the equals of the stored node against the
                                // resolved object.
                                if(variableObject.getNode()==null||variableObject.getNode().equals(obj)){
                                    scope = 0;
                                }
                                else{
                                    scope = 1;
                                }
                            } else {
                                scope = 0;
                            }
                            break;
                        }
                        case ("1"): {
                            //trigger condition: equal (=)

                            if (variableObject.getType().equals("Float")) {
                                // the variable class is Number
                                if (Math.abs(Float.parseFloat(variableObject.getValue()) - triggerObject.getNumberList().get(0).getNumberValue())<0.0001) {
                                    scope = 1;
                                } else {
                                    scope = 0;
                                }
                            } else if (variableObject.getType().equals("String")) {
                                // the variable class is String
                                if (triggerObject.getStringList() == null) {
                                    // Same string source rule as the "5" case, with the result
                                    // flipped: equal strings give 1.
                                    if (variableObject.getValue().equals(triggerObject.getValue())){
                                        scope = 1;
                                    } else {
                                        scope = 0;
                                    }
                                } else {
                                    if (variableObject.getValue().equals(triggerObject.getStringList().get(0).getStringValue())) {
                                        scope = 1;
                                    } else {
                                        scope = 0;
                                    }
                                }
                            } else if (variableObject.getType().equals("Boolean")) {
                                // the variable class is Boolean
                                if (triggerObject.getBooleanList() == null) {
                                    // Same boolean source rule as the "5" case: "true" matches
                                    // "T", "false" matches "F", and everything else gives 0.
                                    if ((triggerObject.getValue().equals("true") && variableObject.getValue().equals("T")) || (triggerObject.getValue().equals("false") && variableObject.getValue().equals("F"))) {
                                        scope = 1;
                                    } else {
                                        scope = 0;
                                    }
                                } else {
                                    if (triggerObject.getBooleanList().get(0).getBooleanValue() && variableObject.getValue().equals("T")) {
                                        scope = 1;
                                    } else if ((!triggerObject.getBooleanList().get(0).getBooleanValue() && variableObject.getValue().equals("F"))) {
                                        scope = 1;
                                    } else {

                                        scope = 0;
                                    }
                                }
                            } else if (variableObject.getType().equals("Node")){
                                // check scope
                                Object obj = ObjectAttr.getObject(triggerObject.getObjectList().get(0), eventObject);
                                // A variable holding no node also gives 0 here, so a null node
                                // satisfies neither = nor !=.
                                if(variableObject.getNode()!=null&&variableObject.getNode().equals(obj)){
                                    scope = 1;
                                }
                                else{
                                    scope = 0;
                                }
                            } else {
                                scope = 0;
                            }
                            break;
                        }
                    }

                }
            }
            catch (Exception eTriggerEqual){
                // Parse failures, missing list entries, null values or types, and a null condition
                // code all end up here. The error is logged and scope is still 0, so the method
                // returns false instead of propagating.
                LogUtility.errorLog(TAG,"checkCondition",
                        "Exception: " + eTriggerEqual.toString());

            }
            // True only when the chosen comparison set the flag to 1.
            return scope==1;
        }
        // Reached when the trigger names a different variable or no global variable has the named
        // ID.
        return false;
    }
}
