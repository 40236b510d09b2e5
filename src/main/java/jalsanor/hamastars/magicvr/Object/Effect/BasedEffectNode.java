package jalsanor.hamastars.magicvr.Object.Effect;

import com.jme3.scene.Node;

/**
 * Base of the particle effects.
 */
public abstract class BasedEffectNode extends Node {

    protected float scale;

    public abstract void play();

    public abstract void stop();
}
