package jalsanor.hamastars.magicvr.Event.Action.World;

import jalsanor.hamastars.magicvr.Object.Resource.VideoResource;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.World.PlayVideo: the world's video, around the viewer, plays the video file of the
 * first string (under the project folder), from its start, or on after a pause. One plays at a
 * time: another file stops the one before.
 */
public class ActionPlayVideo {

    static VideoResource worldVideo = null;

    public static void act(ActionObject actionObject) {
        String filePath = actionObject.getStringList().get(0).getStringValue();
        if (worldVideo == null || !worldVideo.getFilePath().equals(filePath)) {
            if (worldVideo != null) {
                worldVideo.stop();
                worldVideo.release();
            }
            worldVideo = new VideoResource();
            worldVideo.setFilePath(filePath);
        }
        worldVideo.play();
    }
}
