/*
 * Keeps a model at a constant distance from body A of its SixDofJoint. setModelNode records that
 * distance, the model's parent (or the root node) and the model's local position at that moment.
 * On each act the stored position is converted to world space, the model is moved to the point
 * that far from body A along the direction toward it, and that point is converted back to local
 * coordinates.
 */
package jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object;

import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.RepeatedlyUpdateBasedObject;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.MathUtility;

/**
 * 対象のModelNodeに設定されているSixDofJointとの距離を一定に保つために使用されるクラスです。
 */
public class FixedJointDistance extends RepeatedlyUpdateBasedObject {
    
    // 各種パラメーター
    private ModelNode modelNode = null; 

    /** 接続された物体から離す距離です。これは接続された時に最初に計算された距離です。 */
    private float fixedDistance = 0f;
    
    /** model's parent node */
    private Node parentNode = null;
    
    /** fixed local location of model */
    private Vector3f fixedLocalLocation = null;
    
    public FixedJointDistance() {
        
    }
    
    @Override
    public void act() {
        
        super.act();

        if(modelNode != null && modelNode.getSixDofJoint() != null) {

            // Example: body A at (1,0,0), stored world position (3,4,0), fixedDistance 5; the
            // direction (2,4,0) normalises to about (0.447,0.894,0), so the model moves to about
            // (3.236,4.472,0).
            Vector3f jointLocation = modelNode.getSixDofJoint().getBodyA().getPhysicsLocation();
            Vector3f worldLocation = new Vector3f();
            parentNode.localToWorld(fixedLocalLocation, worldLocation);

            // 接続された衝突物体とモデルとの距離
            Vector3f distanceVector = worldLocation.subtract(jointLocation);
            Vector3f directionNormalizeVector = distanceVector.normalize();
            Vector3f outsideVector = directionNormalizeVector.mult(fixedDistance);

            // 衝突物体の位置に、固定距離分の方向ベクトルを加えて新しい位置を計算します
            Vector3f newWorldVector = jointLocation.add(outsideVector);

            // convert world location to local location
            Vector3f newLocalVector = new Vector3f();
            parentNode.worldToLocal(newWorldVector, newLocalVector);
            
            // モデルの位置を置き換えます
            modelNode.setLocalTranslation(newLocalVector);
            
        }
    }
    
    /**
     * 距離を固定するModelNodeを設定します
     * @param modelNode ModelNode
     */
    public void setModelNode(ModelNode modelNode) {
        
        this.modelNode = modelNode;
        
        if(modelNode != null && modelNode.getSixDofJoint() != null) {
            // The distance is measured only if the joint exists at this moment; otherwise
            // fixedDistance stays 0, and act later places the model on body A.
            fixedDistance = (float)MathUtility.getDistance(modelNode.getSixDofJoint().getBodyA().getPhysicsLocation(), modelNode.getModel().getWorldTranslation());
        }
        
        // モデルを移動させるために、モデルの親を取得します
        parentNode = modelNode.getParent();

        // モデルの親がない場合は、ルートノードを基準に位置を変換します
        if(parentNode == null) {
            // modelNode must be non-null, since getParent is called on it without a check; the
            // root node serves as the frame for the conversions in act when the model has no
            // parent.
            parentNode = GlobalData.rootNode;
        }

        // 現在のモデルのローカル位置を記録しておきます
        fixedLocalLocation = modelNode.getLocalTranslation().clone();
    }
}
