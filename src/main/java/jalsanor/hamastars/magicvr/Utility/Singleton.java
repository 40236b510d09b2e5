package jalsanor.hamastars.magicvr.Utility;

import jalsanor.hamastars.magicvr.Event.Trigger.Group.TriggerCollidedWithObj;
import jalsanor.hamastars.magicvr.Event.Trigger.Object.TriggerAnObjCollidedWith;
import jalsanor.hamastars.magicvr.Event.Trigger.Object.TriggerCollidedWith;
import jalsanor.hamastars.magicvr.Event.Trigger.Object.TriggerCollidedWithType;
import jalsanor.hamastars.magicvr.Event.Trigger.Object.TriggerIntoSight;
import jalsanor.hamastars.magicvr.Event.Trigger.World.TriggerTimeElapsed;
import jalsanor.hamastars.magicvr.Event.Trigger.World.TriggerTimeRepeated;

/**
 * Holds the checkers of the repeating triggers.
 */
public class Singleton {

    public TriggerTimeElapsed triggerTimeElapsed;
    public TriggerTimeRepeated triggerTimeRepeated;
    public TriggerCollidedWith triggerCollidedWith;
    public TriggerAnObjCollidedWith triggerAnObjCollidedWith;
    public TriggerIntoSight triggerIntoSight;
    public TriggerCollidedWithType triggerCollidedWithType;
    public TriggerCollidedWithObj triggerCollidedWithObj;

    public static Singleton Instance() {
        throw new UnsupportedOperationException("not written yet");
    }
}
