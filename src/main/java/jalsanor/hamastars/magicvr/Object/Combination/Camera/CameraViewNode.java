/*
 * Renders the scene from a second camera into a 512 by 512 texture and shows that texture on a
 * flat quad attached to this model. The constructor builds the offscreen camera, the pre-view, the
 * frame buffer and the quad, then registers the node for per-frame updates. Later, update finds
 * the target object once, by the identifier taken from the material data. After that, while the
 * target is visible, update moves the camera to the target's world position and heading each
 * frame.
 */
package jalsanor.hamastars.magicvr.Object.Combination.Camera;

import com.jme3.material.Material;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Box;
import com.jme3.texture.FrameBuffer;
import com.jme3.texture.Image;
import com.jme3.texture.Texture;
import com.jme3.texture.Texture2D;

import jalsanor.hamastars.magicvr.ModelCreation.EnvironmentCreation;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;
import jalsanor.hamastars.magicvr.Utility.Utility;
import jalsanor.hamastars.magicvr.XmlParser.Object.MaterialObject;

public class CameraViewNode extends ModelNode {
    private final static String TAG = "CameraViewNode";

    // properties
    private String targetNodeID = null;
    private ModelNode targetNode = null;
    private boolean isObjectBound = false;

    private Camera camera = null;
    /**
     * Width and height in pixels used for the camera, the frame buffer and the texture alike; the
     * aspect ratio of 1 passed to setFrustumPerspective matches only while both values are equal.
     */
    private final int[] CAMERA_SIZE = new int[]{512, 512};
    private ViewPort viewPort = null;

    public CameraViewNode(MaterialObject materialObject) {
        // An empty body ID leaves targetNodeID null, so the lookup in update matches nothing and
        // the camera stays where the constructor put it.
        if (!materialObject.getCameraBodyID().equals("")) {
            targetNodeID = materialObject.getCameraBodyID();
        }

        camera = new Camera(CAMERA_SIZE[0], CAMERA_SIZE[1]);
        // create a new offscreen viewport
        viewPort = GlobalData.renderManager.createPreView("OffscreenView", camera);
        viewPort.setClearFlags(true, true, true);

        FrameBuffer offBuffer = new FrameBuffer(CAMERA_SIZE[0], CAMERA_SIZE[1], 1);
        camera.setFrustumPerspective(45f, 1f, 0.01f, 1000f);
        camera.setLocation(new Vector3f(0f, 0f, 0f));
        camera.lookAt(new Vector3f(0f, 0f, 0f), Vector3f.UNIT_Y);

        //setup framebuffer's texture
        Texture2D offTex = new Texture2D(CAMERA_SIZE[0], CAMERA_SIZE[1], Image.Format.RGBA8);
        offTex.setMinFilter(Texture.MinFilter.Trilinear);
        offTex.setMagFilter(Texture.MagFilter.Bilinear);

        //setup framebuffer to use texture
        offBuffer.setDepthBuffer(Image.Format.Depth);
        offBuffer.setColorTexture(offTex);

        //set viewport to render to offscreen framebuffer
        viewPort.setOutputFrameBuffer(offBuffer);

        //attach the scene to the viewport to be rendered
        viewPort.attachScene(GlobalData.rootNode);

        // Zero depth makes the box a flat 1 by 1 quad facing Z.
        // The quad is culled for the offscreen camera so it never samples its own render target.
        Geometry geo = new Geometry("geo", new Box(0.5f, 0.5f, 0f)) {
            @Override
            public boolean checkCulling(Camera cam) {
                return cam != camera && super.checkCulling(cam);
            }
        };
        Node node = new Node();
        node.setName("view");
        node.attachChild(geo);

        Material mat = new Material(GlobalData.assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        mat.setTexture("ColorMap", offTex);
        node.setMaterial(mat);
        getModel().attachChild(node);
        Utility.addModelIntoRequireUpdateObjectList(this);
    }

    @Override
    public void update(float tpf) {
        super.update(tpf, false);

        if (isActive && EnvironmentCreation.isResourcesLoaded) {
            if (!isObjectBound) {
                // This is set before searching, so the lookup runs only once: a target added to
                // objectList after this first active frame is never bound.
                isObjectBound = true;
                for (int i = 0; i < GlobalData.objectList.size(); i++) {
                    if (GlobalData.objectList.get(i).getIdentifier().equals(targetNodeID)) {
                        targetNode = GlobalData.objectList.get(i);
                        break;
                    }
                }
            }

            if (targetNode != null && ModelUtility.isModelVisible(targetNode)) {
                camera.setLocation(targetNode.getWorldTranslation());
                // Points the camera along the target model's local Z axis turned into world space,
                // keeping world Y as up.
                camera.lookAtDirection(targetNode.getModel().getWorldRotation().mult(Vector3f.UNIT_Z), Vector3f.UNIT_Y);
            }
        }
    }
}
