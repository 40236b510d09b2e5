package jalsanor.hamastars.magicvr.Variable;

import java.util.List;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Object.VariableXMLObject;

/**
 * A variable of the running project.
 */
public class VariableObject {

    public VariableObject() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void cloneFromXMLObject(VariableXMLObject variableXMLObject) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getVariableID() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getName() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getType() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getValue() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setValue(String value) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ModelNode getNode() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setNode(ModelNode node) {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<ModelNode> getNodeList() {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<Float> getNumberList() {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<String> getStringList() {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<Boolean> getBooleanList() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean getIsGlobal() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean getIsStatisticEnabled() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setIsStatisticEnabled(boolean isStatisticEnabled) {
        throw new UnsupportedOperationException("not written yet");
    }
}
