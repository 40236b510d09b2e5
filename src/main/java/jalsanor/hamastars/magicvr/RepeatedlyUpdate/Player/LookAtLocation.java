/*
 * Turns the player's horizontal facing, frame by frame, from where it pointed when the player was
 * attached toward a target point. setPlayerObject captures the starting direction,
 * setTargetLocation computes the goal direction from the player's position, and setDuration sets
 * the time span. Each act() call blends the two directions by elapsed time and applies the result
 * through PlayerObject.setDirection. When the span has passed, the object removes itself from the
 * player's update list. setPlayerObject must run before setTargetLocation, which reads the
 * player's location.
 */
package jalsanor.hamastars.magicvr.RepeatedlyUpdate.Player;

import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Player.PlayerObject;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.RepeatedlyUpdateBasedObject;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.PlayerUtility;

// 緩慢看向某地
public class LookAtLocation extends RepeatedlyUpdateBasedObject {

    private PlayerObject playerObject = null;
    /**
     * Time span in seconds; the special value -1 means turn fully at once and never remove itself.
     */
    public float duration = 0.0f;
    /**
     * Timing starts at construction, not when the target is set, so any delay before the first
     * act() counts toward the duration.
     */
    private long startTime = 0;

    private Vector3f targetDirection = null;
    private Vector3f originalDirection = null;

    public LookAtLocation () {
        this.startTime = GlobalData.elapsedTime;
    }

    public void act () {
        super.act();

        if (this.playerObject != null) {

            // The duration is multiplied by 1000 to match the units of GlobalData.elapsedTime.
            if (this.duration != -1.0f && GlobalData.elapsedTime > this.startTime + (this.duration * 1000.0f)) { // 時間到，刪除自己
                
                // Queues removal; the else-if below skips work for an object already queued for
                // deletion.
                playerObject.removeRepeatedlyUpdateObject(this);

            } else if (!this.playerObject.getDeletedRepeatedlyUpdateList().contains(this)) {

                long elapsedTime = GlobalData.elapsedTime - this.startTime; // 經過時間
                float dirDiffX = targetDirection.x - originalDirection.x; // 目標方向與原本方向的差距
                float dirDiffZ = targetDirection.z - originalDirection.z; // 目標方向與原本方向的差距
                
                // 修改面朝向
                float ratio = (this.duration == -1.0f) ? 1.0f : ((float) elapsedTime / (this.duration * 1000.0f)); // 插值比例
                // Blends the x and z components linearly and then normalizes, with y fixed at 0.
                // Example: original (1,0,0), target (0,0,1), duration 2 and 1000 elapsed gives
                // ratio 0.5, then (0.5,0,0.5), normalized to about (0.707,0,0.707).
                Vector3f finalDir = new Vector3f((originalDirection.x + (dirDiffX * ratio)), 0, (originalDirection.z + (dirDiffZ * ratio))).normalize();

                // 設置面向
                playerObject.setDirection(finalDir.x, finalDir.y, finalDir.z, true);

            }
        }
    }

    public void setPlayerObject (PlayerObject playerObject) {
        this.playerObject = playerObject;

        this.originalDirection = PlayerUtility.getPlayerViewDirection(playerObject);
        // The vertical part is dropped before normalizing, so only the horizontal heading is
        // interpolated.
        this.originalDirection.y = 0;
        this.originalDirection = this.originalDirection.normalize();

    }

    public void setTargetLocation (Vector3f targetLocation) {
        
        // The goal direction runs from the player's current location to the target, flattened to
        // the ground plane like the start direction.
        this.targetDirection = targetLocation.subtract(playerObject.getLocation());
        this.targetDirection.y = 0;
        this.targetDirection = this.targetDirection.normalize();

    }

    public void setDuration (float duration) {
        this.duration = duration;
    }
}
