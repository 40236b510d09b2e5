/*
 * Wraps a handset model so it can be held, followed and hit-tested. The constructor moves the
 * loaded model group under an intermediate node and adds a tilted child node for things that
 * follow the model. It also builds a separate collision sphere whose offset depends on the handset
 * type. Callers reach these nodes through the getters and record whether something is held with a
 * plain flag.
 */
package jalsanor.hamastars.magicvr.Object.Player;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.ModelCreation.Model;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.MathUtility;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;

/**
 * 手枪 model 對應
 */
public class HandsetNode extends ModelNode {
    private Node takenNodeNode=null;
    private Node followNode=null;
    private Node collisionAreaNode=null;

    private boolean hasTakeObject=false;

    /**
     * Builds none of the nodes, so every node getter returns null on an instance made this way.
     */
    public HandsetNode(){

    }
    public HandsetNode(Node nodeModel,String nodeType,boolean isPlain){
        super(nodeModel,isPlain);
        //設定影子
        ModelUtility.setShadowMode(nodeModel, RenderQueue.ShadowMode.CastAndReceive);
        //---------location
        takenNodeNode=new Node("takenNodeNode");
        // Detaching modelGroup and reattaching it under takenNodeNode puts one extra transform
        // level between this node and the model.
        modelGroup.removeFromParent();
        takenNodeNode.attachChild(modelGroup);
        attachChild(takenNodeNode);
        //------------------------------跟隨node
        followNode=new Node("followNode");
        getModel().attachChild(followNode);
        followNode.setLocalRotation(MathUtility.angleToQuaternion(35,1,0,0));               // 調整rotation
        //------------------------------設定碰撞area
        collisionAreaNode=Model.createSphere(Vector3f.ZERO,10,0.02f, new ColorRGBA(1,0,0,0.5f),false,true);
        collisionAreaNode.setName("collisionAreaNode");
        // A null nodeType throws NullPointerException here.
        if(nodeType.equals("")) collisionAreaNode.setLocalTranslation(0, 0,0.035f);         //只place手枪
        else{                                                                               //laser
            collisionAreaNode.setLocalTranslation(0, 0,0);                                  //使用相對點(0,0)為laser起點
        }
    }

    public Node getTakenNode(){
        return takenNodeNode;
    }
    public Node getFollowNode(){
        return followNode;
    }
    public Node getCollisionAreaNode(){
        return collisionAreaNode;
    }

    public boolean getHasTakeObject() {
        return hasTakeObject;
    }
    public void setHasTakeObject(boolean hasTakeObject) {
        this.hasTakeObject = hasTakeObject;
    }
}
