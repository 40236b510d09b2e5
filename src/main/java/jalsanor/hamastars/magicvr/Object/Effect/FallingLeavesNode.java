/*
 * Drifts leaf particles slowly down from a sphere around the node, as a steady trickle rather than
 * a burst. On first use play builds the emitter; it then enables and attaches it and hangs the
 * node under the shared supportedNode. stop kills the leaves, disables and detaches the emitter,
 * then removes the node, keeping the emitter for the next play.
 */
package jalsanor.hamastars.magicvr.Object.Effect;

import com.jme3.asset.plugins.AndroidLocator;
import com.jme3.effect.ParticleEmitter;
import com.jme3.effect.ParticleMesh;
import com.jme3.effect.shapes.EmitterSphereShape;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Utility.GlobalData;

public class FallingLeavesNode extends BasedEffectNode {
    // properties
    private static final float UNIT_SCALE_RATIO = 0.05f;
    private ParticleEmitter leavesEffect = null;

    public FallingLeavesNode() {
        // Without an argument, scale is UNIT_SCALE_RATIO, so leaves are 0.05 * 0.05 = 0.0025 units
        // across.
        scale = UNIT_SCALE_RATIO;
        initial();
    }

    public FallingLeavesNode(float scale) {
        this.scale = scale;
        initial();
    }

    @Override
    public void play() {
        if (leavesEffect == null) {
            initialLeavesEffect();
        }

        leavesEffect.setEnabled(true);
        attachChild(leavesEffect);

        if (getParent() == null) {
            GlobalData.supportedNode.attachChild(this);
        }
    }

    @Override
    public void stop() {
        if (leavesEffect != null) {
            leavesEffect.killAllParticles();
            leavesEffect.setEnabled(false);
            leavesEffect.removeFromParent();
        }

        this.removeFromParent();
    }

    private void initialLeavesEffect() {
        leavesEffect = new ParticleEmitter("FallingLeaves", ParticleMesh.Type.Triangle, 10);
        leavesEffect.setSelectRandomImage(true);
        leavesEffect.setRandomAngle(true);
        leavesEffect.setRotateSpeed(3);
        leavesEffect.setStartColor(new ColorRGBA(0.09f, 0.4f, 0.08f, 1.0f));
        leavesEffect.setEndColor(new ColorRGBA(0.09f, 0.4f, 0.08f, 1.0f));
        leavesEffect.setStartSize(scale * 0.05f);
        leavesEffect.setEndSize(scale * 0.05f);
        // The spawn radius never drops below 0.2 and grows past that only when scale exceeds 1;
        // scale 3 gives 0.6.
        leavesEffect.setShape(new EmitterSphereShape(new Vector3f(0f, -0.2f, 0f), Math.max(0.2f, (scale * 0.2f))));
        // At 0.7 leaves per second with a 6 second life, about 4.2 are alive at once, well under
        // the pool of 10.
        leavesEffect.setParticlesPerSec(0.7f);
        leavesEffect.getParticleInfluencer().setInitialVelocity(new Vector3f(0f, -0.3f, 0f));
        leavesEffect.getParticleInfluencer().setVelocityVariation(0.5f);
        leavesEffect.setLowLife(6.0f);
        leavesEffect.setHighLife(6.0f);
        leavesEffect.setImagesX(3);
        leavesEffect.setImagesY(3);

        Material leavesMat = new Material(GlobalData.assetManager, "Common/MatDefs/Misc/Particle.j3md");
        GlobalData.assetManager.registerLocator("", AndroidLocator.class);
        leavesMat.setTexture("Texture", GlobalData.assetManager.loadTexture("VR/Effects/Plant/Leaves.png"));
        // Alpha blending lets the scene show through the transparent parts of the leaf texture.
        leavesMat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
        leavesEffect.setMaterial(leavesMat);
    }

    private void initial() {
    }
}
