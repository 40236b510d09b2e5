/*
 * Keeps one shared set of the repeating-trigger checkers, made lazily by Instance() and dropped by
 * reset(); both are synchronized, so threads calling them agree on the current holder. Each
 * checker is a public field built along with the holder, so after a reset every checker starts
 * over with no state from before.
 */
package jalsanor.hamastars.magicvr.Utility;

import jalsanor.hamastars.magicvr.Event.Trigger.Group.TriggerCollidedWithObj;
import jalsanor.hamastars.magicvr.Event.Trigger.Object.TriggerAnObjCollidedWith;
import jalsanor.hamastars.magicvr.Event.Trigger.Object.TriggerCollidedWith;
import jalsanor.hamastars.magicvr.Event.Trigger.Object.TriggerCollidedWithType;
import jalsanor.hamastars.magicvr.Event.Trigger.Object.TriggerIntoSight;
import jalsanor.hamastars.magicvr.Event.Trigger.World.TriggerTimeElapsed;
import jalsanor.hamastars.magicvr.Event.Trigger.World.TriggerTimeRepeated;

/**
 * Holds the checkers of the repeating triggers, one of each, made on first use.
 */
public class Singleton {

    private static Singleton instance = null;

    public TriggerTimeElapsed triggerTimeElapsed = new TriggerTimeElapsed();
    public TriggerTimeRepeated triggerTimeRepeated = new TriggerTimeRepeated();
    public TriggerCollidedWith triggerCollidedWith = new TriggerCollidedWith();
    public TriggerAnObjCollidedWith triggerAnObjCollidedWith = new TriggerAnObjCollidedWith();
    public TriggerIntoSight triggerIntoSight = new TriggerIntoSight();
    public TriggerCollidedWithType triggerCollidedWithType = new TriggerCollidedWithType();
    public TriggerCollidedWithObj triggerCollidedWithObj = new TriggerCollidedWithObj();

    private Singleton() {
    }

    /** Drops the checkers and what they hold: the next Instance() makes new ones. */
    public static synchronized void reset() {
        // Callers that still hold the old holder or its checkers keep using them; only later
        // Instance() calls get the new ones.
        instance = null;
    }

    public static synchronized Singleton Instance() {
        if (instance == null) {
            instance = new Singleton();
        }
        return instance;
    }
}
