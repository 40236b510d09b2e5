package jalsanor.hamastars.magicvr.Variable;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Object.VariableXMLObject;

/**
 * A variable of the running project. Its value is kept as text: a Float as Float.toString gives
 * it, a Boolean as "T" or "F", a String as is; an Object or Node variable holds a node instead.
 * An array variable has the type FloatArray, StringArray, BooleanArray or NodeArray, and its
 * elements are in the matching list (the other lists are null).
 */
public class VariableObject {
    private String variableID = "";
    private String name = "";
    private String type = "";
    private String value = "";
    private boolean isGlobal = false;
    /**
     * Starts false and cloneFromXMLObject leaves it; only setIsStatisticEnabled changes it.
     */
    private boolean isStatisticEnabled = false;
    private ModelNode node = null;
    /**
     * Only the list matching an array type is created; the other three stay null.
     */
    private List<ModelNode> nodeList = null;
    private List<Float> numberList = null;
    private List<String> stringList = null;
    private List<Boolean> booleanList = null;

    /**
     * Takes the attributes of a Variable element. A Boolean value "true" (or "T") becomes "T",
     * anything else "F". An array's value lists its elements separated by commas; the elements
     * of a NodeArray are added when the objects exist.
     */
    public void cloneFromXMLObject(VariableXMLObject variableXMLObject) {
        variableID = variableXMLObject.getVariableID();
        name = variableXMLObject.getName();
        type = variableXMLObject.getType();
        value = variableXMLObject.getValue();
        // Only an exact "Y" makes the variable global; "y" or "true" do not.
        isGlobal = variableXMLObject.getIsGlobal().equals("Y");

        // The empty case is needed because "".split(",") gives one empty element, which parseFloat
        // would reject. split also drops trailing empties, so "1,2," gives two elements.
        String[] elements = value.isEmpty() ? new String[0] : value.split(",");
        switch (type) {
            case "Boolean":
                // Case-sensitive: "True" becomes "F".
                value = value.equals("true") || value.equals("T") ? "T" : "F";
                break;
            case "FloatArray":
                numberList = new ArrayList<>();
                for (String element : elements) {
                    // Trimmed, so "1, 2.5" gives [1.0, 2.5]. An empty element, as in "1,,2",
                    // throws NumberFormatException.
                    numberList.add(Float.parseFloat(element.trim()));
                }
                break;
            case "StringArray":
                stringList = new ArrayList<>();
                for (String element : elements) {
                    // Not trimmed: "a, b" gives "a" and " b".
                    stringList.add(element);
                }
                break;
            case "BooleanArray":
                booleanList = new ArrayList<>();
                for (String element : elements) {
                    // True for "true" in any case or for "T"; "t", "Y" and anything else give
                    // false.
                    booleanList.add(Boolean.parseBoolean(element.trim()) || element.trim().equals("T"));
                }
                break;
            case "NodeArray":
                // Starts empty; cloneFromXMLObject adds no nodes.
                nodeList = new ArrayList<>();
                break;
        }
    }

    public String getVariableID() {
        return variableID;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * No conversion: a Boolean must be passed as "T" or "F" to match what cloneFromXMLObject
     * stores.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public ModelNode getNode() {
        return node;
    }

    public void setNode(ModelNode node) {
        this.node = node;
    }

    /**
     * Returns the variable's own list, not a copy; null unless the type is the matching array
     * type.
     */
    public List<ModelNode> getNodeList() {
        return nodeList;
    }

    public List<Float> getNumberList() {
        return numberList;
    }

    public List<String> getStringList() {
        return stringList;
    }

    public List<Boolean> getBooleanList() {
        return booleanList;
    }

    public boolean getIsGlobal() {
        return isGlobal;
    }

    public boolean getIsStatisticEnabled() {
        return isStatisticEnabled;
    }

    public void setIsStatisticEnabled(boolean isStatisticEnabled) {
        this.isStatisticEnabled = isStatisticEnabled;
    }
}
