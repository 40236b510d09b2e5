package jalsanor.hamastars.magicvr.Object.ModelView;

import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.ModelCreation.Model;

/**
 * A picture button of the model viewer panel, hit by the gaze ray.
 */
public class ControlButtonNode extends Node {

  /** Button width and height in world units; the buttons stand 0.35 apart. */
  private static final float BUTTON_SIZE = 0.3f;

  /**
   * The app asset imagePath as a button named name at position. The panel's +Z axis points away
   * from the viewer, so the picture is turned round to face them.
   */
  public ControlButtonNode(String imagePath, String name, Vector3f position) {
    super(name);
    Node picture = Model.createPicture(imagePath, BUTTON_SIZE, BUTTON_SIZE, 0, false, false);
    // Half a turn (PI radians, 180 degrees) about Y. Without it the picture's front would face
    // along the panel's +Z, away from the viewer.
    picture.setLocalRotation(new Quaternion().fromAngleAxis(FastMath.PI, Vector3f.UNIT_Y));
    attachChild(picture);
    setLocalTranslation(position);
  }
}
