/*
 * Stops the single video that PlayVideo keeps in its shared field, and does nothing before the
 * first PlayVideo.
 */
package jalsanor.hamastars.magicvr.Event.Action.World;

import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.World.StopVideo: the world's video (see PlayVideo) stops.
 */
public class ActionStopVideo {

    public static void act(ActionObject actionObject) {
        if (ActionPlayVideo.worldVideo != null) {
            // The video stays in the field, so a later PlayVideo of the same file reuses it
            // instead of making a new one.
            ActionPlayVideo.worldVideo.stop();
        }
    }
}
