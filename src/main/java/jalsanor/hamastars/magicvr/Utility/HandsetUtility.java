/*
 * Reads world-space pose and contact bounds from HandsetNode hand models, and maps a hand selector
 * string to an index into GlobalData.handsetModelNode. Results come from the model's world
 * transform, and rotation and location are returned as clones. Contact bounds depend on
 * GlobalData.handsetWoreObject, and isEmpty checks both the held and worn object slots.
 */
package jalsanor.hamastars.magicvr.Utility;

import com.jme3.bounding.BoundingVolume;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.Object.Player.HandsetNode;

// 手部物件工具
public class HandsetUtility {

    // 獲取手掌面向
    public static Vector3f getHandsetDirection (HandsetNode handModel) {
        // 查找模型
        return getHandsetRotation(handModel).mult(new Vector3f(0, 0, 1));
    }

    // 獲取手掌旋轉
    public static Quaternion getHandsetRotation (HandsetNode handModel) {
        // 查找模型
        Quaternion modelRotation = handModel.getModel().getWorldRotation().clone();

        return modelRotation;
    }

    // 獲取手掌位置
    public static Vector3f getHandsetLocation (HandsetNode handModel) {
        // Location is taken from the HandsetNode itself, while rotation comes from its child
        // model.
        return handModel.getWorldTranslation().clone();
    }

    // 獲取手掌碰觸邊框
    public static List<BoundingVolume> getHandsetContactBound (HandsetNode handModel) {

        // 返回值
        List<BoundingVolume> retlist = new ArrayList<BoundingVolume>();

        // 查找模型
        if (GlobalData.handsetWoreObject != null) { // 手持物件
            // While an object is worn, the whole node's world bound serves as the contact area.
            retlist.add(handModel.getWorldBound());
        } else { // 手未持物件
            // The collision area node is attached to the model only long enough to read its world
            // bound, so the bound follows the model's current transform. It must be read before
            // removeFromParent detaches it.
            handModel.getModel().attachChild(handModel.getCollisionAreaNode());
            BoundingVolume bound = handModel.getCollisionAreaNode().getWorldBound();
            handModel.getCollisionAreaNode().removeFromParent();

            retlist.add(bound);
        }

        return retlist;
    }

    // 是否未使用物件
    public static boolean isEmpty () {
        // True only when neither a taken object nor a worn object is set.
        return (GlobalData.handsetTakedObject == null && GlobalData.handsetWoreObject == null);
    }

    // 獲取執行動作的手掌
    public static int getTargetHandsetIndex (String handset, HandsetNode handModel) {

        // 確認目標的手掌
        int targetHandsetIndex = -1;
        // Result indices: 0 is left, 1 is right and 2 is any. -1 means an unknown selector, or
        // "event" with a null model or a model that matches neither hand.
        switch (handset) {
            case "event": // 觸發的手掌
                if (handModel != null) {
                    // The right hand is checked first. The event hand is found by comparing the
                    // given model with the two global hand nodes.
                    if (handModel.equals(GlobalData.handsetModelNode[1])) { // 右手
                        targetHandsetIndex = 1;
                    } else if (handModel.equals(GlobalData.handsetModelNode[0])) { // 左手
                        targetHandsetIndex = 0;
                    }

                }
                break;
            case "right": // 右手
                targetHandsetIndex = 1;
                break;
            case "left": // 左手
                targetHandsetIndex = 0;
                break;
            case "any": // 任意手掌
                targetHandsetIndex = 2;
                break;
        }

        return targetHandsetIndex;
    }

}
