/*
 * Each frame moves the node toward locationList[index] by at most speed times the frame's seconds,
 * in world space and then converted back to parent space. It snaps onto a target it can reach and
 * advances index. Past the last target it removes itself, and ModelTimedUpdate's deleted-list
 * check then stops further steps beyond the list's end.
 */
package jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object;

import com.jme3.math.Vector3f;

import java.util.List;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;

/**
 * Walks a node through world locations in turn at a speed, facing where it goes; when it has
 * arrived it stops its animation if it played one.
 */
public class ModelWalking extends ModelTimedUpdate {

    private final List<Vector3f> locationList;
    private final float speed;
    private final boolean isAnimated;
    private int index = 0;

    public ModelWalking(ModelNode modelNode, List<Vector3f> locationList, float speed, boolean isAnimated) {
        super(modelNode, -1);
        this.locationList = locationList;
        this.speed = speed;
        this.isAnimated = isAnimated;
    }

    @Override
    protected void step(float seconds) {
        Vector3f location = modelNode.getWorldTranslation();
        Vector3f target = locationList.get(index);
        Vector3f way = target.subtract(location);
        // Example: speed 2 and a 0.5 s frame give a 1-unit reach, so a target 0.8 away is snapped
        // to, while one 3 away is approached by 1.
        if (way.length() <= speed * seconds) {
            location = target;
            index++;
        } else {
            location = location.add(way.normalize().multLocal(speed * seconds));
            // The look-at point keeps the model's own height, so the model turns only about the
            // vertical axis.
            modelNode.getModel().lookAt(new Vector3f(target.x, modelNode.getModel().getWorldTranslation().y, target.z), Vector3f.UNIT_Y);
        }
        modelNode.setLocation(ModelUtility.worldToParent(modelNode, location));
        if (index == locationList.size()) {
            modelNode.removeRepeatedlyUpdateObject(this);
            if (isAnimated) {
                modelNode.getAnimChannel().reset(true);
            }
        }
    }
}
