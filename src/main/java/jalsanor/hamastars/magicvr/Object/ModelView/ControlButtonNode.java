package jalsanor.hamastars.magicvr.Object.ModelView;

import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

/**
 * A picture button of the model viewer panel.
 */
public class ControlButtonNode extends Node {

  public ControlButtonNode(String imagePath, String name, Vector3f position) {
    super();
    throw new UnsupportedOperationException("not written yet");
  }
}
