/*
 * Plays a one-shot explosion built from five particle emitters: flame, flash, spark, smoke trail
 * and debris. Each emitter's sizes, spawn sphere and start speed scale with scale times
 * UNIT_SCALE_RATIO, and the flame and flash particle counts also grow with it, up to a cap. On
 * first use play builds the emitters, then it fires every particle at once and hangs the node
 * under the shared supportedNode. stop kills the live particles and detaches the node but keeps
 * the emitters, so a later play reuses them.
 */
package jalsanor.hamastars.magicvr.Object.Effect;

import com.jme3.asset.plugins.AndroidLocator;
import com.jme3.effect.ParticleEmitter;
import com.jme3.effect.ParticleMesh;
import com.jme3.effect.shapes.EmitterSphereShape;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Utility.GlobalData;

public class ExplosionNode extends BasedEffectNode {
    // properties
    private static final float UNIT_SCALE_RATIO = 0.2f;
    private ParticleEmitter flameEffect = null;
    private ParticleEmitter flashEffect = null;
    private ParticleEmitter sparkEffect = null;
    private ParticleEmitter smokeTrail = null;
    private ParticleEmitter debrisEffect = null;

    public ExplosionNode() {

    }

    public ExplosionNode(float scale) {
        this.scale = scale;
    }

    /**
     * Creates and attaches all five emitters in order; play calls it while any of the fields is
     * still null.
     */
    private void initial() {
        initialFlameEffect();
        initialFlashEffect();
        initialSparkEffect();
        initialSmokeTrailEffect();
        initialDebrisEffect();
    }

    @Override
    public void play() {
        // The emitters are built here rather than in the constructor, so the scale in effect at
        // the first play fixes their sizes and counts.
        if (flameEffect == null || flashEffect == null || sparkEffect == null || smokeTrail == null || debrisEffect == null) {
            initial();
        }
        if (flameEffect != null) {
            // With particlesPerSec set to 0 the emitters never spawn on their own;
            // emitAllParticles releases the whole pool in one burst, which makes the effect a
            // single blast.
            flameEffect.emitAllParticles();
        }

        if (flashEffect != null) {
            flashEffect.emitAllParticles();
        }

        if (sparkEffect != null) {
            sparkEffect.emitAllParticles();
        }

        if (smokeTrail != null) {
            smokeTrail.emitAllParticles();
        }

        if (debrisEffect != null) {
            debrisEffect.emitAllParticles();
        }

        // Attaching only when the node has no parent lets play be called again on a running
        // explosion without attaching it twice.
        if (getParent() == null) {
            GlobalData.supportedNode.attachChild(this);
        }
    }

    @Override
    public void stop() {
        if (flameEffect != null) {
            flameEffect.killAllParticles();
        }

        if (flashEffect != null) {
            flashEffect.killAllParticles();
        }

        if (sparkEffect != null) {
            sparkEffect.killAllParticles();
        }

        if (smokeTrail != null) {
            smokeTrail.killAllParticles();
        }

        if (debrisEffect != null) {
            debrisEffect.killAllParticles();
        }

        // The emitters stay attached to this node, so only the node leaves the scene and play can
        // restart it without rebuilding.
        this.removeFromParent();
    }

    // Create special effect for flame appearance
    private void initialFlameEffect() {
        // Particle count is min(1, scale * 0.2 * 0.45) * 32, truncated. Scale 5 gives 0.45 * 32 =
        // 14.4, so 14 particles; a scale of about 11.1 or more reaches the cap of 32, and scale 0
        // gives an empty emitter.
        flameEffect = new ParticleEmitter("Flame", ParticleMesh.Type.Triangle, (int) (Math.min(1.0, (scale * UNIT_SCALE_RATIO * 0.45)) * 32));
        flameEffect.setSelectRandomImage(true);
        flameEffect.setStartColor(new ColorRGBA(1f, 0.4f, 0.05f, 1f));
        flameEffect.setEndColor(new ColorRGBA(0.4f, 0.22f, 0.12f, 0f));
        // With scale 5 the flame grows from 5 * 0.65 * 0.2 = 0.65 to 1.0 units wide and spawns
        // inside a sphere of radius 1.0.
        flameEffect.setStartSize(scale * 0.65f * UNIT_SCALE_RATIO);
        flameEffect.setEndSize(scale * 1f * UNIT_SCALE_RATIO);
        flameEffect.setShape(new EmitterSphereShape(Vector3f.ZERO, scale * 1f * UNIT_SCALE_RATIO));
        flameEffect.setParticlesPerSec(0);
        // jME subtracts gravity from velocity each frame, so a negative Y lifts the flames. The
        // spark, smoke and debris emitters use a positive Y and are pulled down.
        flameEffect.setGravity(0f, -5f, 0f);
        flameEffect.setLowLife(0.4f);
        flameEffect.setHighLife(0.5f);
        flameEffect.getParticleInfluencer().setInitialVelocity(new Vector3f(0, scale * 3.5f * UNIT_SCALE_RATIO, 0));
        // A variation of 1 replaces the upward direction with a random one of the same magnitude,
        // so flames scatter to all sides.
        flameEffect.getParticleInfluencer().setVelocityVariation(1);
        // Flame.png is read as a 2 by 2 grid of frames, and random image selection gives each
        // particle one of the four.
        flameEffect.setImagesX(2);
        flameEffect.setImagesY(2);

        Material flameEffectMat = new Material(GlobalData.assetManager, "Common/MatDefs/Misc/Particle.j3md");
        GlobalData.assetManager.registerLocator("", AndroidLocator.class);
        flameEffectMat.setTexture("Texture", GlobalData.assetManager.loadTexture("VR/Effects/Explosion/Flame.png"));
        flameEffect.setMaterial(flameEffectMat);
        attachChild(flameEffect);
    }

    // Create special effect for flash appearance
    private void initialFlashEffect() {
        // Same count rule as the flame with a cap of 24: scale 5 gives 0.45 * 24 = 10.8, so 10
        // particles.
        flashEffect = new ParticleEmitter("Flash", ParticleMesh.Type.Triangle, (int) (Math.min(1.0, (scale * UNIT_SCALE_RATIO * 0.45)) * 24));
        flashEffect.setSelectRandomImage(true);
        flashEffect.setStartColor(new ColorRGBA(1f, 0.8f, 0.36f, 1f));
        flashEffect.setEndColor(new ColorRGBA(1f, 0.8f, 0.36f, 0f));
        flashEffect.setStartSize(scale * 0.05f * UNIT_SCALE_RATIO);
        flashEffect.setEndSize(scale * 1.5f * UNIT_SCALE_RATIO);
        // The tiny spawn sphere, radius 0.025 at scale 5, keeps the flash centred while each
        // particle grows thirtyfold, from 0.05 to 1.5 in relative size.
        flashEffect.setShape(new EmitterSphereShape(Vector3f.ZERO, scale * 0.025f * UNIT_SCALE_RATIO));
        flashEffect.setParticlesPerSec(0);
        flashEffect.setGravity(0, 0, 0);
        flashEffect.setLowLife(0.2f);
        flashEffect.setHighLife(0.2f);
        // These emitter-level calls set the same particle influencer values that the flame sets
        // through getParticleInfluencer.
        flashEffect.setInitialVelocity(new Vector3f(0, scale * 2.5f * UNIT_SCALE_RATIO, 0));
        flashEffect.setVelocityVariation(1);
        flashEffect.setImagesX(2);
        flashEffect.setImagesY(2);

        Material flashEffectMat = new Material(GlobalData.assetManager, "Common/MatDefs/Misc/Particle.j3md");
        GlobalData.assetManager.registerLocator("", AndroidLocator.class);
        flashEffectMat.setTexture("Texture", GlobalData.assetManager.loadTexture("VR/Effects/Explosion/Flash.png"));
        flashEffect.setMaterial(flashEffectMat);
        attachChild(flashEffect);
    }

    // Create special effect for spark appearance
    private void initialSparkEffect() {
        // Spark, smoke trail and debris use fixed pool sizes that do not change with scale.
        sparkEffect = new ParticleEmitter("Spark", ParticleMesh.Type.Triangle, 30);
        sparkEffect.setStartColor(new ColorRGBA(1f, 0.8f, 0.36f, 1f));
        sparkEffect.setEndColor(new ColorRGBA(1f, 0.8f, 0.36f, 0f));
        sparkEffect.setStartSize(scale * 0.25f * UNIT_SCALE_RATIO);
        sparkEffect.setEndSize(scale * 0.25f * UNIT_SCALE_RATIO);
        // Facing velocity turns each spark along its direction of travel, so it reads as a streak.
        sparkEffect.setFacingVelocity(true);
        sparkEffect.setParticlesPerSec(0);
        sparkEffect.setGravity(0, 5f, 0);
        sparkEffect.setLowLife(0.8f);
        sparkEffect.setHighLife(1.3f);
        sparkEffect.getParticleInfluencer().setInitialVelocity(new Vector3f(0, scale * 8f * UNIT_SCALE_RATIO, 0));
        sparkEffect.getParticleInfluencer().setVelocityVariation(0.6f);
        sparkEffect.setImagesX(1);
        sparkEffect.setImagesY(1);

        Material sparkMat = new Material(GlobalData.assetManager, "Common/MatDefs/Misc/Particle.j3md");
        GlobalData.assetManager.registerLocator("", AndroidLocator.class);
        sparkMat.setTexture("Texture", GlobalData.assetManager.loadTexture("VR/Effects/Explosion/Spark.png"));
        sparkEffect.setMaterial(sparkMat);
        attachChild(sparkEffect);

    }

    // Create special effect for smoke trail appearance
    private void initialSmokeTrailEffect() {
        smokeTrail = new ParticleEmitter("SmokeTrail", ParticleMesh.Type.Triangle, 22);
        smokeTrail.setStartColor(new ColorRGBA(1f, 0.8f, 0.36f, 1f));
        smokeTrail.setEndColor(new ColorRGBA(1f, 0.8f, 0.36f, 0f));
        smokeTrail.setStartSize(scale * 0.1f * UNIT_SCALE_RATIO);
        smokeTrail.setEndSize(scale * 0.5f * UNIT_SCALE_RATIO);
        smokeTrail.setFacingVelocity(true);
        smokeTrail.setParticlesPerSec(0);
        smokeTrail.setGravity(0, 1, 0);
        smokeTrail.setLowLife(0.4f);
        smokeTrail.setHighLife(0.5f);
        smokeTrail.setInitialVelocity(new Vector3f(0, scale * 6f * UNIT_SCALE_RATIO, 0));
        smokeTrail.setVelocityVariation(1);
        smokeTrail.setImagesX(1);
        // SmokeTrail.png is read as one column of three frames; without random selection each
        // particle steps through the frames over its life.
        smokeTrail.setImagesY(3);

        Material smokeTrailMat = new Material(GlobalData.assetManager, "Common/MatDefs/Misc/Particle.j3md");
        GlobalData.assetManager.registerLocator("", AndroidLocator.class);
        smokeTrailMat.setTexture("Texture", GlobalData.assetManager.loadTexture("VR/Effects/Explosion/SmokeTrail.png"));
        smokeTrail.setMaterial(smokeTrailMat);
        attachChild(smokeTrail);

    }

    // Create special effect for debris appearance
    private void initialDebrisEffect() {
        debrisEffect = new ParticleEmitter("Debris", ParticleMesh.Type.Triangle, 15);
        debrisEffect.setSelectRandomImage(true);
        debrisEffect.setRandomAngle(true);
        debrisEffect.setRotateSpeed(25.132742f);
        debrisEffect.setStartColor(new ColorRGBA(1f, 0.59f, 0.28f, 1f));
        debrisEffect.setEndColor(new ColorRGBA(0.5f, 0.5f, 0.5f, 0f));
        debrisEffect.setStartSize(scale * 0.1f * UNIT_SCALE_RATIO);
        debrisEffect.setEndSize(scale * 0.1f * UNIT_SCALE_RATIO);
        debrisEffect.setParticlesPerSec(0);
        // Gravity 12 is the strongest downward pull of the five, so debris arcs back down after
        // rising at scale * 7.5 * 0.2.
        debrisEffect.setGravity(0, 12, 0);
        debrisEffect.setLowLife(0.7f);
        debrisEffect.setHighLife(1.0f);
        debrisEffect.setInitialVelocity(new Vector3f(0, scale * 7.5f * UNIT_SCALE_RATIO, 0));
        debrisEffect.setVelocityVariation(0.60f);
        debrisEffect.setImagesX(2);
        debrisEffect.setImagesY(2);

        Material debrisMat = new Material(GlobalData.assetManager, "Common/MatDefs/Misc/Particle.j3md");
        GlobalData.assetManager.registerLocator("", AndroidLocator.class);
        debrisMat.setTexture("Texture", GlobalData.assetManager.loadTexture("VR/Effects/Explosion/Debris.png"));
        debrisEffect.setMaterial(debrisMat);
        attachChild(debrisEffect);
    }
}
