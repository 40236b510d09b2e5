package jalsanor.hamastars.magicvr.ModelCreation;

import android.os.Handler;

import com.jme3.asset.TextureKey;
import com.jme3.asset.plugins.AndroidLocator;
import com.jme3.asset.plugins.FileLocator;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Box;
import com.jme3.scene.shape.Line;
import com.jme3.scene.shape.Quad;
import com.jme3.scene.shape.Sphere;
import com.jme3.texture.Texture;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.LogUtility;
import jalsanor.hamastars.magicvr.XmlParser.Object.CurrentScenesObject;

/**
 * Builds models, pictures and primitives in world units. Each comes as a node holding one
 * geometry. A lit one (isLighting) takes the scene's lights; a transparent one blends its alpha.
 */
public class Model {
    private static final String TAG = "Model";

    /**
     * A picture of width x height centred on the origin, depth in front of it, facing +Z: an app
     * asset, or an image file when isFile (absolute, or under the project folder).
     */
    public static Node createPicture(String path, float width, float height, float depth, boolean isFile, boolean isLighting) {
        Geometry geometry = new Geometry("geo", new Quad(width, height));
        // A Quad starts at its corner, so shifting by half its size centres it: 2 x 1 spans -1..1
        // across and -0.5..0.5 up.
        geometry.setLocalTranslation(-width / 2, -height / 2, depth);
        // Pictures always blend, so the transparent parts of the image show what lies behind.
        return createNode(geometry, ColorRGBA.White, loadTexture(path, isFile), isLighting, true);
    }

    /** A box of size x by y by z around center. */
    public static Node createBox(Vector3f center, float x, float y, float z, ColorRGBA color, boolean isLighting, boolean isTransparent) {
        // Box takes half-extents: x = 2 spans 1 on each side of center.
        Geometry geometry = new Geometry("geo", new Box(x / 2, y / 2, z / 2));
        geometry.setLocalTranslation(center);
        return createNode(geometry, color, null, isLighting, isTransparent);
    }

    public static Node createSphere(Vector3f center, int samples, float radius, ColorRGBA color, boolean isLighting, boolean isTransparent) {
        // samples serves as both the ring and the radial count; more samples make a rounder
        // sphere.
        Geometry geometry = new Geometry("geo", new Sphere(samples, samples, radius));
        geometry.setLocalTranslation(center);
        return createNode(geometry, color, null, isLighting, isTransparent);
    }

    /** A line of width pixels, unlit. */
    public static Node createLine(Vector3f from, Vector3f to, ColorRGBA color, int width, boolean isTransparent) {
        // The width is set after createNode, which makes the material; "geo" is the name of the
        // geometry made here.
        Node node = createNode(new Geometry("geo", new Line(from, to)), color, null, false, isTransparent);
        ((Geometry) node.getChild("geo")).getMaterial().getAdditionalRenderState().setLineWidth(width);
        return node;
    }

    /**
     * Loads the model file filePath of the project (backslashes allowed) as a scene object of
     * objectType at location, and keeps it in GlobalData.createdModelNodeList under identifier for
     * the handler, which is then told. The object joins the scene on the jME thread, unless the
     * storyboard shown when it was made has gone by then.
     */
    public static void createModel(String scenesID, String objectType, String filePath, String identifier, Vector3f location,
                                   Handler handler) {
        // Model paths are looked up under the project folder.
        GlobalData.assetManager.registerLocator(GlobalData.projectPath, FileLocator.class);
        final ModelNode modelNode = new ModelNode(loadModel(filePath));
        modelNode.setIdentifier(identifier);
        modelNode.setScenesID(scenesID);
        modelNode.setObjectType(objectType);
        modelNode.setFilePath(filePath);
        modelNode.setLocalTranslation(location);
        // The map is made on the first model.
        if (GlobalData.createdModelNodeList == null) {
            GlobalData.createdModelNodeList = new HashMap<String, ModelNode>();
        }
        // A model with an identifier already in the map replaces the earlier one.
        GlobalData.createdModelNodeList.put(identifier, modelNode);
        GlobalData.latestCreatedObject = modelNode;
        // Kept to compare by reference in the queued task: a model made for a storyboard that has
        // since changed never joins the scene, though it stays in createdModelNodeList.
        final CurrentScenesObject storyboard = GlobalData.currentScenes;
        // The scene graph and the object lists change only on the jME thread.
        GlobalData.jmonkeyApp.enqueue(new Runnable() {
            @Override
            public void run() {
                if (GlobalData.currentScenes != storyboard) {
                    return;
                }
                GlobalData.physicalNode.attachChild(modelNode);
                GlobalData.objectList.add(modelNode);
                GlobalData.nonPhysicalObjectList.add(modelNode);
            }
        });
        // Sent once the task is queued, so the object may not be in the scene yet.
        handler.sendEmptyMessage(0);
    }

    /**
     * The model file filePath (backslashes allowed) from the asset manager's locators, in a node
     * of its own: a model of one mesh loads as a lone geometry.
     */
    public static Node loadModel(String filePath) {
        Node model = new Node();
        // Backslashes become slashes because asset paths use "/".
        model.attachChild(GlobalData.assetManager.loadModel(filePath.replace("\\", "/")));
        return model;
    }

    /**
     * An app asset, or an image file (absolute, or under the project folder), read at once. Null
     * when the file cannot be read.
     */
    public static Texture loadTexture(String path, boolean isFile) {
        if (!isFile) {
            // A locator with root "" finds app assets by their full path.
            GlobalData.assetManager.registerLocator("", AndroidLocator.class);
            return GlobalData.assetManager.loadTexture(new TextureKey(path, true));
        }
        File file = new File(path);
        if (!file.isAbsolute()) {
            // A relative path is read under the project folder.
            file = new File(GlobalData.projectPath, path);
        }
        try (InputStream in = new FileInputStream(file)) {
            // The key carries the file path, and is set on the texture after loading, which comes
            // from the stream.
            TextureKey key = new TextureKey(file.getPath(), true);
            Texture texture = GlobalData.assetManager.loadAssetFromStream(key, in);
            texture.setKey(key);
            return texture;
        } catch (IOException ex) {
            LogUtility.errorLog(TAG, "loadTexture", "IOException: " + ex.toString());
            // Callers then pass a null texture on to the material.
            return null;
        }
    }

    private static Node createNode(Geometry geometry, ColorRGBA color, Texture texture, boolean isLighting, boolean isTransparent) {
        Material material;
        if (isLighting) {
            material = new Material(GlobalData.assetManager, "Common/MatDefs/Light/Lighting.j3md");
            // UseMaterialColors makes Diffuse and Ambient take the colour; without it they are
            // left out.
            material.setBoolean("UseMaterialColors", true);
            material.setColor("Diffuse", color);
            material.setColor("Ambient", color);
            // texture is null for boxes, spheres and lines.
            material.setTexture("DiffuseMap", texture);
        } else {
            material = new Material(GlobalData.assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
            material.setColor("Color", color);
            material.setTexture("ColorMap", texture);
        }
        if (isTransparent) {
            material.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
            // The transparent bucket draws after the opaque ones, sorted back to front, so
            // blending shows what lies behind.
            geometry.setQueueBucket(RenderQueue.Bucket.Transparent);
        }
        geometry.setMaterial(material);
        Node node = new Node();
        node.attachChild(geometry);
        return node;
    }
}
