package jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.RepeatedlyUpdateBasedObject;
import jalsanor.hamastars.magicvr.Utility.GlobalData;

/**
 * Base of the helpers that take a step on a node every frame for a number of seconds (-1: until
 * they are removed), then remove themselves and end.
 */
public abstract class ModelTimedUpdate extends RepeatedlyUpdateBasedObject {

    protected final ModelNode modelNode;
    private final float duration;
    /** The clock starts when the helper is made. */
    private final long startTime = GlobalData.elapsedTime;

    protected ModelTimedUpdate(ModelNode modelNode, float duration) {
        this.modelNode = modelNode;
        this.duration = duration;
    }

    @Override
    public void act() {
        super.act();
        // If the helper was already removed this frame (by itself, another helper or removeAll)
        // but is still listed, skip the step.
        if (modelNode.getDeletedRepeatedlyUpdateList().contains(this)) {
            return;
        }
        // -1 means no end. For example, a helper made at 10000 ms with duration 2 ends on the
        // first frame after 12000 ms.
        if (duration != -1 && GlobalData.elapsedTime > startTime + duration * 1000) {
            modelNode.removeRepeatedlyUpdateObject(this);
            // end() runs once: on later frames of this frame's walk the removal check above
            // returns early, and then the list drops the helper.
            end();
        } else {
            // The frame's length in milliseconds, passed to step as seconds.
            step((GlobalData.elapsedTime - GlobalData.previousElapsedTime) / 1000f);
        }
    }

    /** One frame's step, seconds after the last one. */
    protected abstract void step(float seconds);

    /** Called once when the time is up. */
    protected void end() {
    }
}
