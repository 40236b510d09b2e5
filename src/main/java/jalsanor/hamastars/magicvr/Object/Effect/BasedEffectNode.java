package jalsanor.hamastars.magicvr.Object.Effect;

import com.jme3.scene.Node;

/**
 * Base of the particle effects.
 */
public abstract class BasedEffectNode extends Node {

    /**
     * Starts at 1, the unscaled size.
     */
    protected float scale = 1;

    public abstract void play();

    public abstract void stop();
}
