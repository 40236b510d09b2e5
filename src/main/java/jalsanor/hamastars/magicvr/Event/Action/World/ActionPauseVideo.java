/*
 * Pauses the single video that PlayVideo keeps in its shared field.
 */
package jalsanor.hamastars.magicvr.Event.Action.World;

import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.World.PauseVideo: the world's video (see PlayVideo) pauses.
 */
public class ActionPauseVideo {

    public static void act(ActionObject actionObject) {
        // The field is null until the first PlayVideo, so a pause before then does nothing.
        if (ActionPlayVideo.worldVideo != null) {
            ActionPlayVideo.worldVideo.pause();
        }
    }
}
