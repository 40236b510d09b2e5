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
import com.jme3.scene.SceneGraphVisitor;
import com.jme3.scene.Spatial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.magicvr.Event.Trigger.TriggerEventBased;
import jalsanor.hamastars.magicvr.ModifiedCore.RigidBodyControl;
import jalsanor.hamastars.magicvr.Object.Effect.ExplosionNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.RepeatedlyUpdateBasedObject;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.RepeatedlyUpdateList;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;
import jalsanor.hamastars.magicvr.Utility.Utility;
import jalsanor.hamastars.magicvr.Variable.VariableObject;

/**
 * A scene object: this node holds a group node, which holds the model node (getModel()). The
 * location is this node's; the rotation and the scale are the model node's. A wrapped model is
 * the model node's child named "model".
 */
public class ModelNode extends Node {

    /**
     * Set to this in the constructor.
     */
    protected ModelNode modelNode;
    protected Node modelGroup;
    protected boolean isActive = true;
    protected boolean isRemoved = false;
    protected String identifier = "";
    protected String scenesID = "";
    public ColorRGBA objectColor;

    private Node model;
    private String objectType = "";
    private String filePath = "";
    /** The group the object belongs to; "" for none. */
    private String groupID = "";
    private String disappearEffect = "";
    /** Seconds left to live; -1 lives for ever. */
    private float life = -1;
    private boolean isPhysicalEnabled = false;
    private List<VariableObject> variableList = new ArrayList<>();
    private RepeatedlyUpdateList repeatedlyUpdateList = new RepeatedlyUpdateList();
    private HashMap<Geometry, Material> materialHashMap = new HashMap<>();
    private AnimControl animControl = null;
    private AnimChannel animChannel = null;
    private SixDofJoint sixDofJoint = null;

    public ModelNode() {
        super();
        modelNode = this;
        // this > modelGroup > model: the location stays apart from the model's rotation and scale.
        modelGroup = new Node("modelGroup");
        model = new Node("modelNode");
        modelGroup.attachChild(model);
        attachChild(modelGroup);
    }

    public ModelNode(Node model) {
        this(model, false);
    }

    /**
     * Wraps a model. Unless it is plain, its materials are kept as the originals that colour and
     * texture changes go back to.
     */
    public ModelNode(Node model, boolean isPlain) {
        this();
        // Named "model" so getChild("model") finds it.
        model.setName("model");
        this.model.attachChild(model);
        if (!isPlain) {
            // filePath is still "" here, since it can only be set after construction.
            ModelUtility.getMaterialArrayOfSpatial(filePath, model, materialHashMap, true, null);
        }
    }

    public Node getModel() {
        return model;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setScenesID(String scenesID) {
        this.scenesID = scenesID;
    }

    /** Whether a component (camera screen, counter, spawner...) does its work. */
    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void update(float tpf) {
        update(tpf, true);
    }

    /**
     * One frame: the helpers act, and when isLifeCounted the life runs down; at its end the object
     * is removed.
     */
    public void update(float tpf, boolean isLifeCounted) {
        repeatedlyUpdateList.act();
        // Only exactly -1 is endless; 0 or another negative life removes the object on its next
        // counted frame.
        if (isLifeCounted && life != -1) {
            life -= tpf;
            if (life <= 0) {
                remove();
            }
        }
    }

    public void onTouched() {
        TriggerEventBased.checkTriggerWithNodeAndHandset("Event.Trigger.Object.Touched", this);
    }

    /**
     * Takes the object out of the scene, the object lists, the physics and the frame loop, plays
     * its disappear effect (an explosion), and fires the remove triggers.
     */
    public void remove() {
        // Set first, so code called from here can see the object is going.
        isRemoved = true;
        // Taken before detaching, so the explosion appears where the object was in the world.
        Vector3f location = getWorldTranslation().clone();
        removeFromParent();
        Utility.removeModelFromRequireUpdateObjectList(this);
        ModelUtility.removeModelPhysics(this);
        GlobalData.objectList.remove(this);
        GlobalData.destructibleList.remove(this);
        GlobalData.nonPhysicalObjectList.remove(this);
        GlobalData.invisibleObjectList.remove(this);
        GlobalData.physicalObjectList.remove(this);
        // Any non-empty effect name gives the explosion.
        if (!disappearEffect.equals("")) {
            ExplosionNode explosionNode = new ExplosionNode();
            explosionNode.setLocalTranslation(location);
            explosionNode.play();
        }
        // The triggers fire after the object has left the scene and the lists.
        TriggerEventBased.checkTriggerWithNode("Event.Trigger.Object.Remove", this);
        TriggerEventBased.checkTriggerWithNode("Event.Trigger.Object.AnObjectRemoved", this);
    }

    public void setLocation(float x, float y, float z) {
        setLocalTranslation(x, y, z);
        // The body follows in world coordinates, as the local position is relative to the parent.
        RigidBodyControl rigidBodyControl = GlobalData.physicsRigidBodylMap.get(this);
        if (rigidBodyControl != null) {
            rigidBodyControl.setPhysicsLocation(getWorldTranslation());
        }
    }

    public void setLocation(Vector3f location) {
        setLocation(location.x, location.y, location.z);
    }

    public void setScale(float x, float y, float z) {
        // On the model node, so the location node and its physics body keep their scale.
        model.setLocalScale(x, y, z);
    }

    public void setScale(float scale) {
        setScale(scale, scale, scale);
    }

    public Vector3f getScale() {
        return model.getLocalScale();
    }

    public void setRotation(Quaternion rotation) {
        model.setLocalRotation(rotation);
    }

    public Quaternion getRotation() {
        return model.getLocalRotation();
    }

    /** The object's attributes; events number them from 1. */
    public List<VariableObject> getVariableList() {
        return variableList;
    }

    public void setDisappearEffect(String disappearEffect) {
        this.disappearEffect = disappearEffect;
    }

    public void setLife(float life) {
        this.life = life;
    }

    public float getLife() {
        return life;
    }

    public void setIsPhysicalEnabled(boolean isPhysicalEnabled) {
        this.isPhysicalEnabled = isPhysicalEnabled;
    }

    public boolean getIsPhysicalEnabled() {
        return isPhysicalEnabled;
    }

    /** The helper acts every frame from now on; the object joins the frame loop for it. */
    public void addRepeatedlyUpdateObject(RepeatedlyUpdateBasedObject repeatedlyUpdateObject) {
        repeatedlyUpdateList.add(repeatedlyUpdateObject);
        // The object joins the frame loop, or its helpers would never act.
        Utility.addModelIntoRequireUpdateObjectList(this);
    }

    public void removeRepeatedlyUpdateObject(RepeatedlyUpdateBasedObject repeatedlyUpdateObject) {
        repeatedlyUpdateList.remove(repeatedlyUpdateObject);
    }

    /** Takes off, at the end of the frame, every helper of exactly this class. */
    public void removeRepeatedlyUpdateObjects(Class<? extends RepeatedlyUpdateBasedObject> type) {
        repeatedlyUpdateList.removeAll(type);
    }

    public List<RepeatedlyUpdateBasedObject> getDeletedRepeatedlyUpdateList() {
        return repeatedlyUpdateList.getDeletedList();
    }

    /** The first animation control in the model, or null. */
    public AnimControl getAnimControl() {
        // Found once and kept; while the model has none, each call searches again.
        if (animControl == null) {
            model.depthFirstTraversal(new SceneGraphVisitor() {
                @Override
                public void visit(Spatial spatial) {
                    // The first control in depth-first order wins; later ones are skipped.
                    if (animControl == null) {
                        animControl = spatial.getControl(AnimControl.class);
                    }
                }
            });
        }
        return animControl;
    }

    public AnimChannel getAnimChannel() {
        if (animChannel == null && getAnimControl() != null) {
            // One channel is made and reused.
            animChannel = animControl.createChannel();
        }
        return animChannel;
    }

    public SixDofJoint getSixDofJoint() {
        return sixDofJoint;
    }

    public void setSixDofJoint(SixDofJoint sixDofJoint) {
        this.sixDofJoint = sixDofJoint;
    }

    /** The materials the model had when it was wrapped, per geometry. */
    public HashMap<Geometry, Material> getMaterialHashMap() {
        return materialHashMap;
    }

    /** Sets the colour of every material of the model that has a "Color". */
    public void setObjectColor(final ColorRGBA color) {
        // Kept even when no material takes the colour.
        objectColor = color;
        model.depthFirstTraversal(new SceneGraphVisitor() {
            @Override
            public void visit(Spatial spatial) {
                // Only materials with a "Color" parameter change; lit materials, which use
                // Diffuse, keep theirs.
                if (spatial instanceof Geometry && ((Geometry) spatial).getMaterial().getParam("Color") != null) {
                    ((Geometry) spatial).getMaterial().setColor("Color", color);
                }
            }
        });
    }
}
