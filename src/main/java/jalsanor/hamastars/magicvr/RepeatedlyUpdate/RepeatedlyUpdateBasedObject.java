package jalsanor.hamastars.magicvr.RepeatedlyUpdate;

import java.util.List;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.EventUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Base of the helpers that act once per frame on a node or a player. A helper removes itself
 * from its node when its work is done.
 */
public class RepeatedlyUpdateBasedObject {

    private EventsObject waitingEvents = null;
    private ModelNode waitingEventObject = null;
    private List<ActionObject> waitingActionList = null;

    /**
     * Called every frame while the helper is attached; subclasses do their step after calling it.
     * The base has no step of its own.
     */
    public void act() {
    }

    /**
     * A timed action that waits for its end hands over the actions still pending behind it; they
     * run on once this helper has been removed from its node or player.
     */
    public void setWaitingActions(EventsObject events, ModelNode eventObject, List<ActionObject> actionList) {
        // Set this before the helper is added. The actions run only on removal, so a helper that
        // is never removed never resumes them.
        waitingEvents = events;
        waitingEventObject = eventObject;
        waitingActionList = actionList;
    }

    /**
     * Called by the node or player when it drops this helper: resumes the waiting actions, once.
     */
    public void finished() {
        // The field is nulled before continuing, so a second or re-entrant finished() does
        // nothing.
        if (waitingActionList != null) {
            List<ActionObject> actionList = waitingActionList;
            waitingActionList = null;
            EventUtility.continueActions(waitingEvents, waitingEventObject, actionList);
        }
    }
}
