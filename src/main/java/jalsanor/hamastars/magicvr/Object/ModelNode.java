package jalsanor.hamastars.magicvr.Object;

import com.jme3.animation.AnimChannel;
import com.jme3.animation.AnimControl;
import com.jme3.bullet.joints.SixDofJoint;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;

import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.magicvr.RepeatedlyUpdate.RepeatedlyUpdateBasedObject;
import jalsanor.hamastars.magicvr.Variable.VariableObject;

/**
 * A scene object: this node holds a group node, which holds the model node (getModel()).
 */
public class ModelNode extends Node {

    protected ModelNode modelNode;
    protected Node modelGroup;
    protected boolean isActive;
    protected boolean isRemoved;
    protected String identifier;
    protected String scenesID;
    public ColorRGBA objectColor;

    public ModelNode() {
        super();
        throw new UnsupportedOperationException("not written yet");
    }

    public ModelNode(Node model) {
        super();
        throw new UnsupportedOperationException("not written yet");
    }

    public ModelNode(Node model, boolean isPlain) {
        super();
        throw new UnsupportedOperationException("not written yet");
    }

    public Node getModel() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getIdentifier() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setIdentifier(String identifier) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getObjectType() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getFilePath() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setFilePath(String filePath) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void update(float tpf) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void update(float tpf, boolean flag) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void onTouched() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void remove() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setLocation(float x, float y, float z) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setLocation(Vector3f location) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setScale(float x, float y, float z) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setScale(float scale) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Vector3f getScale() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setRotation(Quaternion rotation) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Quaternion getRotation() {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<VariableObject> getVariableList() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setDisappearEffect(String disappearEffect) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setLife(float life) {
        throw new UnsupportedOperationException("not written yet");
    }

    public float getLife() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setIsPhysicalEnabled(boolean isPhysicalEnabled) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean getIsPhysicalEnabled() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addRepeatedlyUpdateObject(RepeatedlyUpdateBasedObject repeatedlyUpdateObject) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void removeRepeatedlyUpdateObject(RepeatedlyUpdateBasedObject repeatedlyUpdateObject) {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<RepeatedlyUpdateBasedObject> getDeletedRepeatedlyUpdateList() {
        throw new UnsupportedOperationException("not written yet");
    }

    public AnimControl getAnimControl() {
        throw new UnsupportedOperationException("not written yet");
    }

    public AnimChannel getAnimChannel() {
        throw new UnsupportedOperationException("not written yet");
    }

    public SixDofJoint getSixDofJoint() {
        throw new UnsupportedOperationException("not written yet");
    }

    public HashMap<Geometry, Material> getMaterialHashMap() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setObjectColor(ColorRGBA color) {
        throw new UnsupportedOperationException("not written yet");
    }
}
