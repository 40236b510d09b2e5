/*
 * Turns a model through an added rotation over a duration by interpolating an angle and an axis
 * separately. setModelNode takes the starting angle and axis from the node's rotation, and
 * setRotateQuaternion takes the target ones. Each act builds a quaternion from the interpolated
 * pair and premultiplies it by the inverse world rotation of the child named "model". It then
 * multiplies the node's current rotation by the result. The updater unregisters itself once the
 * duration has passed.
 */
package jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.RepeatedlyUpdateBasedObject;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.MathUtility;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;

public class ModelRotation extends RepeatedlyUpdateBasedObject {
    
    private ModelNode modelNode = null;
    
    /** 変化後の向きです */
    private float rotateDegree = 0;
    /**
     * The axis that goes with rotateDegree; act stays idle until setRotateQuaternion fills it.
     */
    private Vector3f rotateVector = null;

    /** 向きが変化するまでにかかる秒数です */
    public float duration = 0;
    
    /** 現在の向きです。(変化の途中の場合は変化の割合で補間された向きです) */
    private float currentDegree = 0;
    private Vector3f currentVector = null;
    
    /** 向きの変化を開始した時間です */
    private long startTime = 0;
    
    /** 元の向きです */
    private float originalDegree = 0;
    private Vector3f originalVector = null;
    
    private float previousAdditionalDegree = 0;
    private Vector3f previousAdditionalVector = null;
    
    /**
     * reset records startTime, so the clock starts at construction unless setStartTime moves it
     * later.
     */
    public ModelRotation() {
        
        // 初期化処理を行います
        reset();
    }
    
    public void reset() {
        
        // カウント開始時間を記録します
        startTime = GlobalData.elapsedTime;
        
        modelNode = null;
        rotateDegree = 0;
        rotateVector = null;
        duration = 0;
        currentDegree = 0;
        currentVector = null;
        originalDegree = 0;
        originalVector = null;
        previousAdditionalDegree = 0;
        previousAdditionalVector = null;
    }
    
    @Override
    public void act() {
        
        super.act();
        
        if (modelNode != null) {
            
            // 設定された時間が過ぎた場合は、この更新処理自体を登録解除します
            if(GlobalData.elapsedTime > startTime + (duration * 1000)) {
                
                // Removal happens on the first tick later than startTime + duration * 1000 ms; at
                // exactly that time the fraction is 1 and the full target angle and axis are used.
                modelNode.removeRepeatedlyUpdateObject(this);
                
            } else {
                
                // まだ設定された時間が過ぎていない場合は、処理を実行します
                
                // この更新処理が既に登録解除されている場合は、以後の処理は行いません
                if(modelNode.getDeletedRepeatedlyUpdateList().contains(this)) return;
                
                // 経過時間を計測します
                long elapsedTime = GlobalData.elapsedTime - startTime;
                
                // 変化にかかる時間が指定されていて、変化前後の向きが設定されている場合は処理を行います
                if(duration != 0 && rotateVector != null && originalVector != null) {

                    // 向きの変更
                    // 元の角度との差を計算
                    float diffDegree = rotateDegree - originalDegree;

                    // 変更後の度を計算
                    currentDegree = originalDegree + (diffDegree * ( ((float)elapsedTime / 1000) / (float)duration));

                    // 向きに変化した量のベクトルを計算
                    Vector3f diffVector = rotateVector.add(originalVector.mult(-1));
                    // With angles 0 and 90 over 2 s, the fraction 500 ms in is 0.25 and
                    // currentDegree is 22.5; the axis is the same weighted blend of the two axes,
                    // then normalised.
                    Vector3f additionalVector = diffVector.mult( ((float)elapsedTime / 1000) / (float)duration);

                    // 現在の経過時間の達成度で変化量のベクトルを割り出してベクトル値を調整し、もとのベクトルに加算
                    currentVector = originalVector.add(additionalVector).normalize();

                    // 既存の回転に加算された回転のクォータニオンを算出
                    Quaternion quaternion = MathUtility.angleToQuaternion(currentDegree, currentVector.x, currentVector.y, currentVector.z);

                    // 現在のモデルの回転の初期値を計算
                    Quaternion weirdStartQuaternion = modelNode.getModel().getChild("model").getWorldRotation().inverse();

                    // 変換後の最終的なクォータニオンです
                    Quaternion quaternion2 = weirdStartQuaternion.mult(quaternion);

                    // The product is applied to the node's rotation as it is now, not to the
                    // rotation read in setModelNode, so each tick's quaternion builds on the
                    // results of the earlier ticks.
                    modelNode.setRotation(modelNode.getRotation().mult(quaternion2));

                    // 剛体のインスタンスを再生成します
                    if(modelNode.getIsPhysicalEnabled() && GlobalData.physicsRigidBodylMap.containsKey(modelNode)) {

                        // The collision body is recreated after the rotation change, but only for
                        // physical models that already have an entry in the rigid body map.
                        ModelUtility.resetModelCollisionBody(modelNode);
                    }
                }
            }
        }
    }
    
    /**
     * 対象のModelNodeをセットします。
     * @param modelNode 対象のModelNode
     */
    public void setModelNode(ModelNode modelNode) {

        this.modelNode = modelNode;
        
        // 変化前の向き設定
        originalDegree = MathUtility.angleOfQuaternion(modelNode.getRotation());
        // modelNode must be non-null; the starting angle and axis are read once here, so later
        // changes to the node's rotation do not move the starting point.
        originalVector = MathUtility.vectorOfQuaternion(modelNode.getRotation());
        
        previousAdditionalDegree = 0;
        previousAdditionalVector = Vector3f.ZERO;
        
    }
    
    /**
     * 現在の回転に加算する回転を表すクォータニオンをセットします。
     * @param quaternion クォータニオン
     */
    public void setRotateQuaternion(Quaternion quaternion){
        
        // 回転の変化を表す度
        rotateDegree = MathUtility.angleOfQuaternion(quaternion);
        
        // 回転の変化を表す軸
        rotateVector= MathUtility.vectorOfQuaternion(quaternion);
    }
    
    /**
     * どのくらいの期間で向きが変化するかセットします。
     * @param duration 遷移時間[秒]
     */
    public void setDuration(float duration) {
        this.duration = duration;
    }
    
    /**
     * 向きの変化を開始した時間を任意の値にセットします。
     * @param startTime GlobalData.elapsedTimeの値
     */
    public void setStartTime(long startTime) {
        // Overrides the start recorded by reset; both the interpolation fraction and the end of
        // the window are measured from this value.
        this.startTime = startTime;
    }
    
    
}
