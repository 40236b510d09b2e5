/*
 * Tiles a wall's texture to match the wall's size. The constructor finds the texture used by the
 * frame model and sets it to repeat. Each setScale then stretches the mesh texture coordinates by
 * the new X and Y scale. The stretch changes the meshes in place, so the last factor is kept and
 * the next call undoes it first.
 */
package jalsanor.hamastars.magicvr.Object;

import com.jme3.material.MatParam;
import com.jme3.material.Material;
import com.jme3.math.Vector2f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.texture.Texture;
import com.jme3.texture.Texture2D;

import java.util.HashMap;

import jalsanor.hamastars.magicvr.Utility.ModelUtility;

public class WallNode extends ModelNode {
    // properties
    private final float TEXTURE_REPEATED_NUM_FOR_SCALE = 1.0f;
    private String texturePath = "";
    // texture coordinate factor applied by the last setScale; null while none has been applied
    private Vector2f appliedTextureScale;

    public WallNode(Node frameBodyNode, HashMap<String, Object> physicsProperty) {
        super(frameBodyNode);
        HashMap<Geometry, Material> materialMap = new HashMap<>();
        ModelUtility.getMaterialArrayOfSpatial(modelNode.getFilePath(), frameBodyNode, materialMap, true, null);

        // Any exception during the search is discarded, leaving texturePath as last assigned.
        try {
            // HashMap order decides which geometry is checked first, and the search stops at the
            // first DiffuseMap or ColorMap found. Repeat wrapping makes coordinates above 1 tile
            // instead of stretching the edge texels.
            for (Geometry child : materialMap.keySet()) {
                if (texturePath.equals("")) {
                    for (MatParam param : materialMap.get(child).getParams()) {
                        if (param.getName().equals("DiffuseMap") || param.getName().equals("ColorMap")) {
                            texturePath = param.getValueAsString();
                            // Keeps only the text between the first and the last double quote of
                            // the parameter's string form.
                            texturePath = texturePath.substring(texturePath.indexOf("\"") + 1,
                                    texturePath.lastIndexOf("\""));
                            ((Texture2D) param.getValue()).setWrap(Texture.WrapMode.Repeat);
                            break;
                        }
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void setScale(float x, float y, float z) {
        super.setScale(x, y, z);

        setScaleTextureCoordinates(getModel().getChild("model"));
        // This is recorded after the rescale because setScaleTextureCoordinates reads it as the
        // factor to undo.
        appliedTextureScale = new Vector2f(getScale().x * TEXTURE_REPEATED_NUM_FOR_SCALE,
                getScale().y * TEXTURE_REPEATED_NUM_FOR_SCALE);
    }

    private void setScaleTextureCoordinates(Spatial modelNode) {
        if (modelNode instanceof Node) {
            Node node = (Node) modelNode;
            for (int i = 0; i < node.getChildren().size(); i++) {
                setScaleTextureCoordinates(node.getChild(i));
            }

        } else if (modelNode instanceof Geometry) {
            Geometry geometry = (Geometry) modelNode;
            // First undoes the previously applied factor, then applies the current one.
            // A zero scale gives an infinite factor.
            Vector2f previous = appliedTextureScale != null ? appliedTextureScale : new Vector2f(1f, 1f);
            geometry.getMesh().scaleTextureCoordinates(new Vector2f(1f / previous.x, 1f / previous.y));
            geometry.getMesh().scaleTextureCoordinates(new Vector2f((getScale().x * TEXTURE_REPEATED_NUM_FOR_SCALE), (getScale().y * TEXTURE_REPEATED_NUM_FOR_SCALE)));
        }
    }
}
