package jalsanor.hamastars.magicvr.RepeatedlyUpdate;

/**
 * Base of the helpers that act once per frame on a node or a player. A helper removes itself
 * from its node when its work is done.
 */
public class RepeatedlyUpdateBasedObject {

    /**
     * Called every frame while the helper is attached; subclasses do their step after calling it.
     * The base has no step of its own.
     */
    public void act() {
    }
}
