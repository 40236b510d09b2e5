/*
 * Builds and drives the scene nodes for one player. The constructor creates a head and a body. For
 * the local player (GlobalData.selfPlayer), the head and an extra head-tracking node go under the
 * shared playerObjectNode, while a remote player's head sits at a fixed offset under its own
 * model. Each update sends a player-state message over UDP. For the local player it also copies
 * the camera pose onto the head, places and turns the right-hand handset from the controller, and
 * casts a ray from a held gun to move an aim marker.
 */
package jalsanor.hamastars.magicvr.Object.Player;

import com.jme3.collision.CollisionResult;
import com.jme3.collision.CollisionResults;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Quaternion;
import com.jme3.math.Ray;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.ModelCreation.Model;
import jalsanor.hamastars.magicvr.ModifiedCore.CustomBetterCharacterControl;
import jalsanor.hamastars.magicvr.Network.Client.PackageType.GameState.Player.PlayerState;
import jalsanor.hamastars.magicvr.Network.Client.SendMessage;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Player.PlayerObject;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.MathUtility;
import jalsanor.hamastars.magicvr.Utility.Utility;

/**
 * player model 對應
 */
public class PlayerNode extends ModelNode {
    private PlayerObject playerObject=null;

    private HeadNode headNode=null;
    private Node headPlayerNode=null;
    private BodyNode bodyNode=null;

    private CustomBetterCharacterControl characterControl=null;

    public PlayerNode(PlayerObject playerObject){
        super();
        this.playerObject=playerObject;

        setName("playerNode");

        //------------------------------設定head
        headNode=new HeadNode(playerObject);
        headNode.setName("headNode");
        // The local player's head follows the camera in world space, so it is not parented to the
        // model and gets no fixed offset.
        if(GlobalData.selfPlayer.equals(playerObject)) GlobalData.playerObjectNode.attachChild(headNode);
        else{
            headNode.setLocalTranslation(0,0.53174126f,0);
            getModel().attachChild(headNode);
        }

        // headPlayerNode exists only for the local player, and update() relies on its null check
        // to skip the tracking step for everyone else.
        if(GlobalData.selfPlayer.equals(playerObject)) {
            headPlayerNode=new Node("headPlayerNode");
            GlobalData.playerObjectNode.attachChild(headPlayerNode);
        }

        bodyNode=new BodyNode(playerObject);
        bodyNode.setName("bodyNode");
        getModel().attachChild(bodyNode);

        // Registered last, after headNode and bodyNode exist, because update() dereferences
        // headNode.
        Utility.addModelIntoRequireUpdateObjectList(this);
    }


    @Override
    public void setLocation(float x, float y, float z) {
        super.setLocation(x, y, z);
        GlobalData.selfPlayer.equals(playerObject);
    }

    public HeadNode getHeadNode(){
        return headNode;
    }
    public Node getHeadPlayerNode(){
        return headPlayerNode;
    }

    public CustomBetterCharacterControl getCharacterControl(){
        return characterControl;
    }

    @Override
    public void update(float tpf) {
        // Runs for every PlayerNode that is updated, local or remote, before the local-player
        // check.
        SendMessage.sendUDPMessage(new PlayerState().toEncodedString());
        //------------------------------------------------------headset

        if(playerObject.equals(GlobalData.selfPlayer)){
            headNode.setLocalTranslation(GlobalData.cam.getLocation());
            headNode.lookAt(GlobalData.cam.getLocation().add(GlobalData.cam.getDirection()),Vector3f.UNIT_Y);

            if(GlobalData.hasController){
                //設定====================enable&位置
                if(playerObject.getHandsetNode()[1].getParent()==null) GlobalData.playerObjectNode.attachChild(playerObject.getHandsetNode()[1]);

                // Zeroing y and normalizing keeps hand placement in the horizontal plane, so
                // looking up or down does not raise or lower the handset.
                Vector3f camDir = GlobalData.cam.getDirection();
                camDir.y = 0;
                Vector3f dirNorm = camDir.normalize();

                // Right vector (horizontal plane)
                Vector3f worldRight = new Vector3f(-dirNorm.z, 0, dirNorm.x).normalize();
                final float distance=0.45f;
                final float posHandRight=0.12f;
                final float posHandDown=0.17f;
                final Vector3f handsetPos = GlobalData.cam.getLocation().add(dirNorm.mult(distance)).add(worldRight.mult(posHandRight));
                handsetPos.y -= posHandDown;
                playerObject.getHandsetNode()[1].setLocalTranslation(handsetPos);

                 Quaternion qu=new Quaternion(GlobalData.controller.orientation.x, GlobalData.controller.orientation.y, GlobalData.controller.orientation.z, GlobalData.controller.orientation.w);
                float[] yawPitchRollDeg=new float[3];
                Orientation quternion=GlobalData.controller.orientation;
                quternion.toYawPitchRollDegrees(yawPitchRollDeg);

                // The three steps are applied in this order, and quaternion products do not
                // commute: first the inverse of the handset's current world rotation, then the
                // controller orientation qu, then a 180-degree turn about Y.
                playerObject.getHandsetNode()[1].setRotation(playerObject.getHandsetNode()[1].getWorldRotation().inverse());
                playerObject.getHandsetNode()[1].setRotation(playerObject.getHandsetNode()[1].getRotation().mult(qu));
                playerObject.getHandsetNode()[1].setRotation(playerObject.getHandsetNode()[1].getRotation().mult(MathUtility.angleToQuaternion(180,0,1,0)));

                //==================================測試，calculate郖射落點
                if(GlobalData.handsetWoreObject!=null && (GlobalData.handsetWoreObject.getObjectType().startsWith("Component.WearOn.Weapon.Gun") || GlobalData.handsetWoreObject.getObjectType().startsWith("Component.WearOn.Weapon.LaserGun"))){
                    // The aim ray starts at a per-model offset in the gun model's local space,
                    // converted to world space. It points along the model's local +Z axis,
                    // expressed in world space.
                    Vector3f handsetModelDir= GlobalData.handsetWoreObject.getModel().getChild("model").getWorldRotation().mult(new Vector3f(0,0,1));
                    Vector3f worldPos=new Vector3f();
                    //手槍w位置
                    Vector3f gunPos=GlobalData.handsetWoreObject.getObjectType().startsWith("Component.WearOn.Weapon.GunA")?new Vector3f(0,0.07f,0.115f):GlobalData.handsetWoreObject.getObjectType().startsWith("Component.WearOn.Weapon.GunB")?new Vector3f(0,0.07f,0.52f):GlobalData.handsetWoreObject.getObjectType().startsWith("Component.WearOn.Weapon.GunC")?new Vector3f(0,0.03f,0.4f):GlobalData.handsetWoreObject.getObjectType().startsWith("Component.WearOn.Weapon.LaserGun")?new Vector3f(0,0.03f,0.14f):Vector3f.ZERO;
                    GlobalData.handsetWoreObject.getModel().getChild("model").localToWorld(gunPos,worldPos);

                    Ray raycastRay=new Ray(worldPos,handsetModelDir);
                    CollisionResults results=new CollisionResults();

                    // Only the closest hit against physicalNode places the marker. The marker
                    // sphere is created once, reattached to supportedNode whenever it is detached,
                    // and removed when the ray hits nothing.
                    GlobalData.physicalNode.collideWith(raycastRay,results);
                    if(results.size()>0){
                        CollisionResult result=results.getClosestCollision();
                        if(GlobalData.gunAimNode==null) GlobalData.gunAimNode=Model.createSphere(Vector3f.ZERO,20,0.035f, ColorRGBA.Red,false,true);
                        if(GlobalData.gunAimNode.getParent()==null) GlobalData.supportedNode.attachChild(GlobalData.gunAimNode);
                        GlobalData.gunAimNode.setLocalTranslation(result.getContactPoint());
                    } else{
                        if(GlobalData.gunAimNode!=null) GlobalData.gunAimNode.removeFromParent();
                    }
                }
            }
        }

        if(headPlayerNode!=null){
            // Takes the head's world x and z but the player's own y, so this node tracks the head
            // horizontally while staying at the player's height.
            Vector3f loc=new Vector3f(headNode.getWorldTranslation().x,playerObject.getLocation().y,headNode.getWorldTranslation().z);
            headPlayerNode.setLocalTranslation(loc);

            // The camera's forward vector is flattened before lookAt, so this node only turns
            // about Y and never pitches or rolls with the head.
            final Vector3f camDir = GlobalData.cam.getRotation().mult(Vector3f.UNIT_Z);
            camDir.y=0;
            headPlayerNode.lookAt(loc.add(camDir.normalize()),Vector3f.UNIT_Y);
        }
    }
}
