/*
 * Shows the model the user is gazing at in its own panel and lets them scale it, rotate it or
 * leave by looking at 3D buttons. show() takes the normal view off the root node, places the panel
 * at the camera facing its view direction, and moves the focused model under watchedNode; hide()
 * reverses both moves. checkCameraCollision takes the frame time tpf: it casts a ray from the
 * camera, finds the gazed button, swaps its "off" image for the "on" twin at the same spot, and
 * applies that button's action scaled by tpf. Camera, root node, normal view, focus node and
 * loading bar all come from GlobalData.
 */
package jalsanor.hamastars.magicvr.Object.ModelView;

import com.jme3.collision.CollisionResults;
import com.jme3.light.AmbientLight;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Quaternion;
import com.jme3.math.Ray;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.shape.Box;

import java.util.List;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.MathUtility;

public class ModelViewNode extends Node{

  /* 模型展示面板 */

  // View
  private Node containerNode = null;  // 用于控制整体显示
  
  private List<ControlButtonNode> buttonList = null;  // 三维按钮列表
  /**
   * Only this subtree is tested by the gaze ray. At most one node of each on/off pair is attached
   * to it at a time, and both share one position.
   */
  private Node buttonContainer = null;
  private ControlButtonNode enlargeOnNode = null;
  private ControlButtonNode enlargeOffNode = null;
  private ControlButtonNode shrinkOnNode = null;
  private ControlButtonNode shrinkOffNode = null;
  private ControlButtonNode leaveOnNode = null;
  private ControlButtonNode leaveOffNode = null;
  private ControlButtonNode rotateXOnNode = null;
  private ControlButtonNode rotateXOffNode = null;
  private ControlButtonNode rotateYOnNode = null;
  private ControlButtonNode rotateYOffNode = null;
  private ControlButtonNode rotateZOnNode = null;
  private ControlButtonNode rotateZOffNode = null;
  
  /**
   * Scale builds up here across frames. Rotation is applied here for one step only and then folded
   * into watchedNode.
   */
  private Node watchedNodeContainer = null; // 包含观察模型的容器，用于整体的旋转和缩放
  private Node watchedNode = null;  // 观察模型，用于本地的旋转
  
  /**
   * A change of gazed button is detected against this, and the change triggers resetButton.
   */
  private ControlButtonNode previousButton = null; // 之前看到的按钮
  
  
  public ModelViewNode(String name){
    super(name);
    
    // Bg
    Box b = new Box(500, 500, 500);
    // The half-extents of 500 enclose the camera. Front-face culling hides the outer faces, so the
    // inner faces form a backdrop around the viewer.
    Geometry bgBox = new Geometry("bgBox", b);
    Material bgMaterial = new Material(GlobalData.assetManager, 
            "Common/MatDefs/Misc/Unshaded.j3md");
    bgMaterial.setColor("Color", ColorRGBA.White.mult(1.1f));
    bgMaterial.getAdditionalRenderState().setFaceCullMode(RenderState.FaceCullMode.Front);
    bgBox.setMaterial(bgMaterial);
    this.attachChild(bgBox);
    
    // View    
    containerNode = new Node("containerNode");
    this.attachChild(containerNode);
    
    buttonContainer = new Node();
    containerNode.attachChild(buttonContainer);
    
    // Button
    Vector3f pos = null;
    // Buttons sit in one row 1 unit ahead and 0.6 below the panel centre, at x = -0.8, -0.35, 0,
    // 0.35, 0.8 and 1.5. Only the "off" variants start attached.
    float y = -0.6f;
    float z = -1.0f;
    float space = 0.35f;
    pos = new Vector3f(-0.8f, y, z);
    shrinkOffNode = new ControlButtonNode("VR/Operating/shrinkOff.png", "shrinkOff", pos);
    buttonContainer.attachChild(shrinkOffNode);
    shrinkOnNode = new ControlButtonNode("VR/Operating/shrinkOn.png", "shrinkOn", pos);
    
    pos = new Vector3f(-space, y, z);
    enlargeOffNode = new ControlButtonNode("VR/Operating/enlargeOff.png", "enlargeOff", pos);
    buttonContainer.attachChild(enlargeOffNode);
    enlargeOnNode = new ControlButtonNode("VR/Operating/enlargeOn.png", "enlargeOn", pos);
    
    pos = new Vector3f(0f, y, z);
    rotateXOffNode = new ControlButtonNode("VR/Operating/rotateXOff.png", "rotateXOff", pos);
    buttonContainer.attachChild(rotateXOffNode);
    rotateXOnNode = new ControlButtonNode("VR/Operating/rotateXOn.png", "rotateXOn", pos);
    
    pos = new Vector3f(space, y, z);
    rotateYOffNode = new ControlButtonNode("VR/Operating/rotateYOff.png", "rotateYOff", pos);
    buttonContainer.attachChild(rotateYOffNode);
    rotateYOnNode = new ControlButtonNode("VR/Operating/rotateYOn.png", "rotateYOn", pos);
    
    pos = new Vector3f(0.8f, y, z);
    rotateZOffNode = new ControlButtonNode("VR/Operating/rotateZOff.png", "rotateZOff", pos);
    buttonContainer.attachChild(rotateZOffNode);
    rotateZOnNode = new ControlButtonNode("VR/Operating/rotateZOn.png", "rotateZOn", pos);
    
    pos = new Vector3f(1.5f, y, z);
    leaveOffNode = new ControlButtonNode("VR/Operating/leaveOff.png", "leaveOff", pos);
    buttonContainer.attachChild(leaveOffNode);
    leaveOnNode = new ControlButtonNode("VR/Operating/leaveOn.png", "leaveOn", pos);
    
    // Watched
    watchedNodeContainer = new Node();
    // show() scales this node by 100, so a 1-unit model placed 100 units away looks as large as a
    // 1-unit object 1 unit away.
    watchedNodeContainer.setLocalTranslation(0.0f, 0.0f, -100f);
    containerNode.attachChild(watchedNodeContainer);
    watchedNode = new Node();
    watchedNodeContainer.attachChild(watchedNode);
    
    // Light
    AmbientLight l = new AmbientLight();
    l.setColor(ColorRGBA.White);
    // The light is added to watchedNode, so it reaches only the model under that node.
    watchedNode.addLight(l);
  }
  
  /**
   * 显示面板
   */
  public void show(){
    // Taking the normal view off the root node keeps its scene from showing alongside the panel.
    GlobalData.normalViewNode.removeFromParent();
    GlobalData.rootNode.attachChild(this);
    // lookAt turns local +Z toward a point behind the camera. Local -Z therefore runs along the
    // view direction, which puts the buttons (z = -1) and the model (z = -100) in front of the
    // user.
    containerNode.setLocalTranslation(GlobalData.cam.getLocation());
    containerNode.lookAt(GlobalData.cam.getLocation().subtract(GlobalData.cam.getDirection()), Vector3f.UNIT_Y);
    // Rotations and scale are put back to identity and 100, so each showing starts fresh after
    // earlier rotate or scale actions.
    watchedNode.setLocalRotation(new Quaternion(0.0f, 0.0f, 0.0f, 1.0f));
    watchedNodeContainer.setLocalRotation(new Quaternion(0.0f, 0.0f, 0.0f, 1.0f));
    watchedNodeContainer.setLocalScale(100);
    
    // 将用户注视的模型移到新的位置
    if(GlobalData.currentFocusNode != null && 
            GlobalData.currentFocusNode instanceof ModelNode){
      ((ModelNode)GlobalData.currentFocusNode).getModel().removeFromParent();
      // If the focus node is not a ModelNode, the panel opens with an empty watchedNode.
      watchedNode.attachChild(((ModelNode)GlobalData.currentFocusNode).getModel());
    }
  }
  
  /**
   * 隐藏面板
   */
  public void hide(){
    this.removeFromParent();
    
    // 将用户注视的模型移到原来的位置
    if(GlobalData.currentFocusNode != null && 
            GlobalData.currentFocusNode instanceof ModelNode){
      // 模型要先恢复到原来的位置，然后才能回到正常场景中
      ((ModelNode)GlobalData.currentFocusNode).getModel().removeFromParent();
      // The model is put back under currentFocusNode as it is at hide time. If the focus changed
      // since show(), the model lands under the new focus node.
      GlobalData.currentFocusNode.attachChild(((ModelNode)GlobalData.currentFocusNode).getModel());
    }
    
    // Restores the scene that show() took off the root node.
    GlobalData.rootNode.attachChild(GlobalData.normalViewNode);
  }
  
  /**
   * 检测摄像机方向和按钮的碰撞。在检测到碰撞的情况下，
   * 使用注视加载条控制动作。
   * @param tpf 帧间隔时间
   */
  public void checkCameraCollision(float tpf){
    // The ray runs along the centre of the camera's view, so whatever the user looks straight at
    // is what gets hit.
    Ray ray = new Ray(GlobalData.cam.getLocation(), GlobalData.cam.getDirection());
    CollisionResults results = new CollisionResults();
    buttonContainer.collideWith(ray, results);
    
    // 如果检测到目标，根据当前被注视的按钮来选择动作
    if(results.size() > 0){
      Spatial hitObject = results.getClosestCollision().getGeometry();
      
      // The hit is usually a child geometry of a button, so the walk climbs parents until it finds
      // a ControlButtonNode. It relies on the panel hanging below rootNode, which stops the walk
      // there.
      while(!(hitObject instanceof ControlButtonNode) && 
              !hitObject.equals(GlobalData.rootNode)){
        hitObject = hitObject.getParent();
      }
      
      if(hitObject instanceof ControlButtonNode){
        // 注视的按钮变化时，重置所有按钮状态
        if(previousButton == null || !previousButton.equals(hitObject)){
          previousButton = (ControlButtonNode)hitObject;
          resetButton();
        }
      }
      else{
        GlobalData.focusLoadingNode.hide();
        
        // 没有注视按钮，重置按钮
        resetButton();
        return;
      }
      
      // An "on" node is hit only after it replaced its "off" twin, so both must be matched. The
      // swap happens whenever the "on" node is not attached.
      if(hitObject.equals(shrinkOffNode) || hitObject.equals(shrinkOnNode)){
        // The swap happens only once per gaze. Later frames see the "on" node already attached and
        // only apply the action.
        if(shrinkOnNode.getParent() == null){
          shrinkOffNode.removeFromParent();
          buttonContainer.attachChild(shrinkOnNode);
        }
        
        // Only the leave button uses the loading bar, so each continuous action hides it.
        GlobalData.focusLoadingNode.hide();
        
        // The factor is 1 - 0.83·tpf per frame. At tpf = 1/60 that is about 0.986, or roughly
        // 0.43× after a second of gazing. It stays positive only while tpf < about 1.2 s.
        float shrinkSpeed = 0.83f;
        watchedNodeContainer.setLocalScale(watchedNodeContainer.getLocalScale().
                mult(1 - tpf * shrinkSpeed));
      }
      else if(hitObject.equals(enlargeOffNode) || hitObject.equals(enlargeOnNode)){
        // 进行动作
        if(enlargeOnNode.getParent() == null){
          enlargeOffNode.removeFromParent();
          buttonContainer.attachChild(enlargeOnNode);
        }
        
        GlobalData.focusLoadingNode.hide();
        
        // The factor is 1 + 0.83·tpf. At 60 fps one second gives about 2.28×, so a second of
        // enlarging does not undo a second of shrinking.
        float enlargeSpeed = 0.83f;
        watchedNodeContainer.setLocalScale(watchedNodeContainer.getLocalScale().
                mult(1 + tpf * enlargeSpeed));
      }
      else if(hitObject.equals(leaveOffNode) || hitObject.equals(leaveOnNode)){
        if(leaveOnNode.getParent() == null){
          leaveOffNode.removeFromParent();
          buttonContainer.attachChild(leaveOnNode);
        }

        // Leaving needs the loading bar to report progress of at least 1.0. Until then, each gazed
        // frame passes leaveOnNode to doFocus.
        if(GlobalData.focusLoadingNode.getProgress() >= 1.0f){
          // 完成加载条的动作，这时不用重置
          GlobalData.focusLoadingNode.hide();
          // hide() detaches this panel and returns the model to its focus node.
          hide();
        }
        else{
          GlobalData.focusLoadingNode.doFocus(leaveOnNode);
        }
      }
      else if(hitObject.equals(rotateXOffNode) || hitObject.equals(rotateXOnNode)){
        if(rotateXOnNode.getParent() == null){
          rotateXOffNode.removeFromParent();
          buttonContainer.attachChild(rotateXOnNode);
        }
        GlobalData.focusLoadingNode.hide();
        // The angle passed is 166·tpf, about 2.77 per frame at tpf = 1/60.
        float y = 166f;
        watchedNodeContainer.setLocalRotation(watchedNodeContainer.getLocalRotation().mult(
                MathUtility.angleToQuaternion(1f * y * tpf, 1f, 0f, 0f)));
        // The container rotation is identity on entry, so after the multiply it holds just this
        // step. Putting the step on the left of the model's rotation turns the model about the
        // panel's fixed X axis, not its own tilted X axis. Resetting the container afterwards
        // stops the step from being applied twice.
        watchedNode.setLocalRotation(watchedNodeContainer.getLocalRotation().mult(watchedNode.getLocalRotation()));
        watchedNodeContainer.setLocalRotation(new Quaternion(0.0f, 0.0f, 0.0f, 1.0f));
      }
      else if(hitObject.equals(rotateYOffNode) || hitObject.equals(rotateYOnNode)){
        if(rotateYOnNode.getParent() == null){
          rotateYOffNode.removeFromParent();
          buttonContainer.attachChild(rotateYOnNode);
        }
        GlobalData.focusLoadingNode.hide();
        float y = 166f;
        // Same step-and-fold as the X branch, about the panel's Y axis.
        watchedNodeContainer.setLocalRotation(watchedNodeContainer.getLocalRotation().mult(
                MathUtility.angleToQuaternion(1f * y * tpf, 0f, 1f, 0f)));
        watchedNode.setLocalRotation(watchedNodeContainer.getLocalRotation().mult(watchedNode.getLocalRotation()));
        watchedNodeContainer.setLocalRotation(new Quaternion(0.0f, 0.0f, 0.0f, 1.0f));
      }
      else if(hitObject.equals(rotateZOffNode) || hitObject.equals(rotateZOnNode)){
        if(rotateZOnNode.getParent() == null){
          rotateZOffNode.removeFromParent();
          buttonContainer.attachChild(rotateZOnNode);
        }
        GlobalData.focusLoadingNode.hide();
        float y = 166f;
        // Same step-and-fold as the X branch, about the panel's Z axis.
        watchedNodeContainer.setLocalRotation(watchedNodeContainer.getLocalRotation().mult(
                MathUtility.angleToQuaternion(1f * y * tpf, 0f, 0f, 1f)));
        watchedNode.setLocalRotation(watchedNodeContainer.getLocalRotation().mult(watchedNode.getLocalRotation()));
        watchedNodeContainer.setLocalRotation(new Quaternion(0.0f, 0.0f, 0.0f, 1.0f));
      }
    }
    else{
      GlobalData.focusLoadingNode.hide();
      resetButton();
    }
  }
  
  /**
   * Puts every pair back to its "off" state. Each change is guarded by a parent check, so calling
   * it every frame changes nothing once the buttons are already off.
   */
  private void resetButton(){

    if(enlargeOffNode.getParent() == null){
      buttonContainer.attachChild(enlargeOffNode);
    }
    if(shrinkOffNode.getParent() == null){
      buttonContainer.attachChild(shrinkOffNode);
    }
    if(leaveOffNode.getParent() == null){
      buttonContainer.attachChild(leaveOffNode);
    }
    if(rotateXOffNode.getParent() == null){
      buttonContainer.attachChild(rotateXOffNode);
    }
    if(rotateYOffNode.getParent() == null){
      buttonContainer.attachChild(rotateYOffNode);
    }
    if(rotateZOffNode.getParent() == null){
      buttonContainer.attachChild(rotateZOffNode);
    }

    if(enlargeOnNode.getParent() != null){
      enlargeOnNode.removeFromParent();
    }
    if(shrinkOnNode.getParent() != null){
      shrinkOnNode.removeFromParent();
    }
    if(leaveOnNode.getParent() != null){
      leaveOnNode.removeFromParent();
    }
    if(rotateXOnNode.getParent() != null){
      rotateXOnNode.removeFromParent();
    }
    if(rotateYOnNode.getParent() != null){
      rotateYOnNode.removeFromParent();
    }
    if(rotateZOnNode.getParent() != null){
      rotateZOnNode.removeFromParent();
    }
  }
}
