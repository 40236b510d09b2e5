package jalsanor.hamastars.magicvr.Event.Action.Logic;

import java.util.List;

import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Logic.Break: leaves the innermost loop. The queue loses what is left of the loop's
 * body, the loop action queued behind it and its EndLoop marker; outside a loop nothing happens.
 */
public class ActionBreak {

    public static void act(ActionObject actionObject, List<ActionObject> actionObjectList) {
        for (int i = 0; i < actionObjectList.size(); i++) {
            // The first EndLoop from the head is the innermost loop's, because a loop queues its
            // body and itself in front of its marker.
            if (actionObjectList.get(i).getType().equals("EndLoop")) {
                // [A, Loop, EndLoop, C] becomes [C].
                actionObjectList.subList(0, i + 1).clear();
                return;
            }
        }
    }
}
