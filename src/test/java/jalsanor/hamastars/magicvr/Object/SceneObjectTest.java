/*
 * Tests scene objects inside a running VR scene. Each test builds an object, advances the scene
 * with frame(seconds), and checks the scene graph or global state that VrFixture.SceneTest sets
 * up. The covered objects are a sound, particle effects, lights with shadows and a colour fade, a
 * line, walls, an off-screen camera screen, and a spawner. Objects act through GlobalData
 * singletons such as supportedNode, normalViewNode, physicalNode, objectList and
 * latestCreatedObject. The tests therefore check those singletons rather than return values.
 */
package jalsanor.hamastars.magicvr.Object;

import static jalsanor.hamastars.magicvr.VrFixture.at;
import static jalsanor.hamastars.magicvr.VrFixture.await;
import static jalsanor.hamastars.magicvr.VrFixture.box;
import static jalsanor.hamastars.magicvr.VrFixture.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.jme3.effect.ParticleEmitter;
import com.jme3.light.PointLight;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.VertexBuffer;
import com.jme3.scene.shape.Box;
import com.jme3.texture.Texture;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.FloatBuffer;
import java.time.Duration;
import java.util.HashMap;

import jalsanor.hamastars.magicvr.ModelCreation.EnvironmentCreation;
import jalsanor.hamastars.magicvr.ModelCreation.Model;
import jalsanor.hamastars.magicvr.Object.Combination.Camera.CameraViewNode;
import jalsanor.hamastars.magicvr.Object.Effect.ExplosionNode;
import jalsanor.hamastars.magicvr.Object.Effect.FallingLeavesNode;
import jalsanor.hamastars.magicvr.Object.Resource.SoundResource;
import jalsanor.hamastars.magicvr.Object.Trigger.ObjectCreator;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Light.LightChangeColor;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.Utility;
import jalsanor.hamastars.magicvr.VrFixture;
import jalsanor.hamastars.magicvr.XmlParser.Object.MaterialObject;

/** Sounds, effects, lights, lines, walls, the camera screen and the spawner in a running scene. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneObjectTest extends VrFixture.SceneTest {

    /**
     * Builds a MaterialObject from alternating name and value arguments. An odd count makes
     * attributes[i + 1] run past the array and throw.
     */
    private static MaterialObject material(String... attributes) {
        MaterialObject material = new MaterialObject();
        for (int i = 0; i < attributes.length; i += 2) {
            material.setAttribute(attributes[i], attributes[i + 1]);
        }
        return material;
    }

    @Test
    public void soundObjectPlaysPausesAndEnds() {
        // The sound resource is given a backslash path relative to the project. The media info is
        // registered under the separator-joined absolute path, so playback only works if
        // SoundResource resolves it that way.
        String path = GlobalData.projectPath + File.separator + "Sound" + File.separator + "a.mp3";
        // In Robolectric's MediaInfo, the arguments are a 1000 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        SoundResource sound = new SoundResource();
        sound.setIdentifier("snd1");
        sound.setFilePath("Sound\\a.mp3");
        ShadowMediaPlayer player = shadowOf(sound.getMediaPlayer());

        // The volume argument is a percentage: 150 is expected to reach full volume 1, and 40
        // below gives 0.4.
        sound.play(false, 150);
        assertTrue(sound.getMediaPlayer().isPlaying());
        assertEquals(1f, player.getLeftVolume(), 0f);
        sound.pause();
        assertFalse(sound.getMediaPlayer().isPlaying());
        sound.play(false, 40);
        assertTrue(sound.getMediaPlayer().isPlaying());
        assertEquals(0.4f, player.getLeftVolume(), 0.001f);
        // Two seconds of main-looper time outlast the one-second clip, so the player is expected
        // to reach STOPPED by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
    }

    @Test
    public void effectsPlayAndStop() {
        // The explosion is built with 5 children, the quantity checked below.
        ExplosionNode explosion = new ExplosionNode(5);
        explosion.play();
        frame(0.05f);
        assertSame(GlobalData.supportedNode, explosion.getParent());
        assertEquals(5, explosion.getQuantity());
        assertTrue(((ParticleEmitter) explosion.getChild("Flame")).getNumVisibleParticles() > 0);
        // Stopping detaches the explosion and clears its particles, but the Flame child is still
        // found afterwards.
        explosion.stop();
        assertNull(explosion.getParent());
        assertEquals(0, ((ParticleEmitter) explosion.getChild("Flame")).getNumVisibleParticles());

        // The leaves need a longer 3-second frame before any particle is visible.
        FallingLeavesNode leaves = new FallingLeavesNode(1);
        leaves.play();
        frame(3f);
        assertTrue(((ParticleEmitter) leaves.getChild("FallingLeaves")).getNumVisibleParticles() > 0);
        // Unlike the explosion, stopping the leaves also removes every child, so the quantity
        // drops to 0.
        leaves.stop();
        assertNull(leaves.getParent());
        assertEquals(0, leaves.getQuantity());
    }

    @Test
    public void lightsShadowsAndColourChange() {
        LightNode sun = new LightNode("sun");
        // A directional light adds both a light on normalViewNode and a shadow filter to the post
        // processor.
        sun.directionalLight(ColorRGBA.White, 0.5f, new Vector3f(0, 10, 0), Vector3f.ZERO);
        assertEquals(1, GlobalData.normalViewNode.getLocalLightList().size());
        assertTrue(GlobalData.filterPostProcessor.getFilterIterator().hasNext());

        // Fades the sun's colour towards red over a duration of 1 through the light's repeated
        // updates.
        LightChangeColor fade = new LightChangeColor();
        fade.setLightNode(sun);
        fade.setColor(ColorRGBA.Red);
        fade.setDuration(1);
        sun.addRepeatedlyUpdateObject(fade);
        frame(0.5f);
        // The colour read back is scaled by the 0.5 intensity. White becomes (0.5,0.5,0.5,0.5) and
        // red becomes (0.5,0,0,0.5), so halfway through the fade it is (0.5,0.25,0.25,0.5).
        assertEquals(new ColorRGBA(0.5f, 0.25f, 0.25f, 0.5f), sun.getColor());

        // Disabling undoes both parts of the directional light: the light and the shadow filter.
        sun.setEnabled(false);
        assertEquals(0, GlobalData.normalViewNode.getLocalLightList().size());
        assertFalse(GlobalData.filterPostProcessor.getFilterIterator().hasNext());

        LightNode lamp = new LightNode("lamp");
        lamp.pointLight(ColorRGBA.Yellow, 1, 5, new Vector3f(1, 2, 3));
        GlobalData.normalViewNode.attachChild(lamp);
        // The point light starts at (1,2,3). After moving the node and one frame, the light's
        // position is expected to follow the node to (4,5,6).
        lamp.setLocation(4, 5, 6);
        frame(0.1f);
        assertEquals(new Vector3f(4, 5, 6), ((PointLight) GlobalData.normalViewNode.getLocalLightList().get(0)).getPosition());
        // remove() takes the light off the view node and also drops the lamp from the update list.
        lamp.remove();
        assertEquals(0, GlobalData.normalViewNode.getLocalLightList().size());
        assertFalse(Utility.requireUpdateObjectList.contains(lamp));
    }

    @Test
    public void lineWallAndCameraScreen() {
        // Both ends are location objects with no second argument. The line is then updated on the
        // next frame.
        LineNode line = new LineNode(200, ColorRGBA.Blue);
        line.setFromLocationObject(at(0, 0, 0), null);
        line.setToLocationObject(at(4, 0, 0), null);
        frame(0.1f);
        // The line sits at the midpoint of its ends and is stretched along z by their distance.
        // Ends (0,0,0) and (4,0,0) give translation (2,0,0) and scale (1,1,4).
        assertEquals(new Vector3f(2, 0, 0), line.getLocalTranslation());
        assertEquals(new Vector3f(1, 1, 4), line.getScale());

        Geometry wallGeometry = new Geometry("wall", new Box(1, 1, 0.1f));
        Material wallMaterial = new Material(GlobalData.assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        wallMaterial.setTexture("ColorMap", GlobalData.assetManager.loadTexture("VR/Focus/01.png"));
        wallGeometry.setMaterial(wallMaterial);
        Node wallBody = new Node();
        wallBody.attachChild(wallGeometry);
        // The wall keeps the given body as a child named "model" and sets its texture to repeat
        // rather than clamp.
        WallNode wall = new WallNode(wallBody, new HashMap<String, Object>());
        assertSame(wallBody, wall.getModel().getChild("model"));
        assertEquals(Texture.WrapMode.Repeat, wallMaterial.getTextureParam("ColorMap").getTextureValue().getWrap(Texture.WrapAxis.S));

        // The camera body "ball" is placed at (1,2,3) for the camera screen to find by its
        // identifier.
        box("ball", 1, 2, 3);
        EnvironmentCreation.isResourcesLoaded = true;
        new CameraViewNode(material("CameraBodyID", "ball"));
        frame(0.1f);
        // After a frame, the off-screen preview camera sits at the body's location.
        assertEquals(new Vector3f(1, 2, 3), GlobalData.renderManager.getPreView("OffscreenView").getCamera().getLocation());
    }

    /** Texture coordinates follow the wall's scale, so its texture repeats instead of stretching. */
    @Test
    public void aScaledWallTilesItsTexture() {
        Geometry wallGeometry = new Geometry("wall", new Box(1, 1, 0.1f));
        Node wallBody = new Node();
        wallBody.attachChild(wallGeometry);
        WallNode wall = new WallNode(wallBody, new HashMap<String, Object>());
        // The texture-coordinate buffer is taken before scaling and read after it. The test
        // therefore expects the coordinates to be rewritten in this same buffer.
        FloatBuffer uv = wallGeometry.getMesh().getFloatBuffer(VertexBuffer.Type.TexCoord);
        // In the unscaled jME box, index 0 (u of the first vertex) and index 5 (v of the third
        // vertex) are both 1. Scaling by (4,3) makes them 4 and 3.
        wall.setScale(4, 3, 1);
        assertEquals(4f, uv.get(0), 1e-5f);
        assertEquals(3f, uv.get(5), 1e-5f);
        // Rescaling to 2 gives 2, not 8, so coordinates are recomputed from the unscaled values
        // rather than multiplied again.
        wall.setScale(2, 2, 1);
        assertEquals(2f, uv.get(0), 1e-5f);
    }

    /** The spawned model is the sample's box, of one mesh. */
    @Test
    public void spawnerCreatesWalkingObjectsThatDie() throws Exception {
        VrFixture.copySample("project", folder.getRoot());
        // One box per round, repeating every 0.1 s. Each box lives exactly 1 s at half scale,
        // moves at speed 2 without gravity, and explodes when it dies.
        ObjectCreator creator = new ObjectCreator(material("CreateObjectType", "Model", "CreateObjectFilePath", "Models\\box.obj",
                "Quantity", "1", "RepeatedRandom", "N", "RepeatedTime", "0.1", "Life", "Y", "MinLifeTime", "1", "MaxLifeTime", "1",
                "MinScale", "0.5", "MaxScale", "0.5", "DisappearEffect", "Explosion", "IsGravitational", "N", "Speed", "2",
                "TriggerIsEnabled", "Y"));
        creator.setScenesID("scene1");
        GlobalData.physicalNode.attachChild(creator);
        // Waits longer than the 0.1-second repeat time before the first frame, so a round is due.
        Thread.sleep(150);
        frame(0.1f);
        // Taking the creator off the update list stops further rounds, leaving one object to
        // follow.
        Utility.removeModelFromRequireUpdateObjectList(creator);
        // Runs empty frames until the spawned object exists and has been given its life.
        await(() -> {
            frame(0);
            return GlobalData.latestCreatedObject != null && GlobalData.latestCreatedObject.getLife() > 0;
        });

        ModelNode created = GlobalData.latestCreatedObject;
        assertSame(GlobalData.physicalNode, created.getParent());
        assertTrue(GlobalData.objectList.contains(created));
        assertEquals(new Vector3f(0.5f, 0.5f, 0.5f), created.getScale());
        float z = created.getLocalTranslation().z;
        // At speed 2, half a second moves the object 1 along z.
        frame(0.5f);
        assertEquals(z + 1, created.getLocalTranslation().z, 0.001f);
        // With 0.5 s already passed, another 0.6 s exceeds the 1-second life, so the object is
        // removed and its explosion is added to supportedNode.
        frame(0.6f);
        assertNull(created.getParent());
        assertFalse(GlobalData.objectList.contains(created));
        assertTrue(GlobalData.supportedNode.getChild(0) instanceof ExplosionNode);
    }

    @Test
    public void objectMadeBeforeAStoryboardChangeStaysOut() throws Exception {
        VrFixture.copySample("project", folder.getRoot());
        // The model is created through a main-looper handler, and the scene is shown again before
        // any frame lets that creation finish.
        Model.createModel("scene1", "Model", "Models\\box.obj", "late", Vector3f.ZERO, new Handler(Looper.getMainLooper()));
        VrFixture.showScene("scene1");
        frame(0);
        // The object that arrives after the storyboard change is neither attached nor listed.
        assertNull(GlobalData.latestCreatedObject.getParent());
        assertTrue(GlobalData.objectList.isEmpty());
    }
}
