package jalsanor.hamastars.magicvr.RepeatedlyUpdate;

/**
 * Base of the helpers that act once per frame on a node or a player.
 */
public class RepeatedlyUpdateBasedObject {

    public void act() {
        throw new UnsupportedOperationException("not written yet");
    }
}
