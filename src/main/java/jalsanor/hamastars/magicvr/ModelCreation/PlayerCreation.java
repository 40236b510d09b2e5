/*
 * Builds the 3D scene objects for the players in the shared playerList. createAllPlayers first
 * drops entries that are no longer connected, then calls createPlayer for each one that remains.
 * Each createPlayer call queues a task on the jME application thread. The task attaches a
 * PlayerNode once, places the player at the camera of the current scene's first storyboard, and
 * builds handset models when the right-hand slot is empty. isPlayerCreated turns true when the
 * number of finished tasks reaches the list size, or at once when there is no application. The
 * local player gets a right handset from the scene's model file, with a bundled fallback; other
 * players get two lit gray controllers attached to their own model.
 */
package jalsanor.hamastars.magicvr.ModelCreation;

import com.jme3.asset.TextureKey;
import com.jme3.asset.plugins.AndroidLocator;
import com.jme3.asset.plugins.FileLocator;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.io.File;

import jalsanor.hamastars.magicvr.Object.Player.HandsetNode;
import jalsanor.hamastars.magicvr.Object.Player.PlayerNode;
import jalsanor.hamastars.magicvr.Player.PlayerObject;
import jalsanor.hamastars.magicvr.Utility.FileUtility;
import jalsanor.hamastars.magicvr.XmlParser.Object.CameraObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.StoryboardObject;

import static jalsanor.hamastars.magicvr.Utility.GlobalData.*;

//人物物件建立
//建立所有玩家的物件
public class PlayerCreation {
    /**
     * Reset to false by createAllPlayers and set to true only by createPlayer, once the finished
     * count matches playerList.size() or when jmonkeyApp is null.
     */
    public static boolean isPlayerCreated=false;
    /**
     * Counts the queued createPlayer tasks that have finished since the last createAllPlayers
     * call.
     */
    private static int loadedPlayerNumber =0;

    public static void createAllPlayers(){
        //建立所有連線玩家物件
        isPlayerCreated=false;
        loadedPlayerNumber =0;
        //檢查所有遊戲角色，找出那些沒還連線的，將其移除
        for(int i=0;i<playerList.size();i++){
            if(!playerList.get(i).getIsConnected()){
                // remove() is called on the player object before its list entry is dropped.
                playerList.get(i).remove();
                playerList.remove(i);
                i--;
            }
        }
        // Runs after pruning, so the size that createPlayer compares against is the pruned size.
        for(final PlayerObject player: playerList){
            createPlayer(player);
        }
    }
    public static void createPlayer(final PlayerObject playerObject){
        if(jmonkeyApp!=null) {
            // Scene graph changes are handed to the application's update thread through enqueue
            // instead of running on the caller's thread.
            jmonkeyApp.enqueue(new Runnable() {
                @Override
                public void run() {
                    // The model node is built only once per player; later calls reuse it and only
                    // move it and fill in missing handsets.
                    if (playerObject.getPlayerNode() == null) {
                        PlayerNode model = new PlayerNode(playerObject);
                        playerObjectNode.attachChild(model);
                        playerObject.setPlayerNode(model);
                    }
                    // The camera is looked up by the current scene identifier and the identifier
                    // of storyboard 0, so the scene must have at least one storyboard.
                    CameraObject camera = playerObject.getCamera(currentScenes.scenesObj.getIdentifier(), ((StoryboardObject) currentScenes.scenesObj.getStoryboardObjList().get(0)).getIdentifier());
                    playerObject.setLocation(camera.getLocationX(), camera.getLocationY(), camera.getLocationZ());
                    // Handsets are built only when the array is missing or the right-hand slot
                    // (index 1) is still empty.
                    if (playerObject.getHandsetNode() == null || playerObject.getHandsetNode()[1] == null) {
                        // The local player gets the single right-hand model; any other player gets
                        // a left and right pair.
                        if (playerObject.equals(selfPlayer))
                            createSelfHandsetObject(playerObject);
                        else
                            createOtherHandsetObject(playerObject);
                    }
                    // Each finished task adds one. The flag flips only when the count equals the
                    // list size at that moment, so it stays false until the last queued player is
                    // done.
                    loadedPlayerNumber++;
                    if (loadedPlayerNumber == playerList.size())
                        isPlayerCreated = true;
                }
            });
        }
        else
        {
            // With no application nothing is queued, so creation is reported as done immediately.
            isPlayerCreated = true;
        }
    }
    //建立玩家手柄物件
    public static void createSelfHandsetObject(PlayerObject playerObject){
        // An empty path means the scene defines no custom right handset, so the default model
        // below is used.
        String handestFilePath=currentScenes.scenesObj.getRightHandsetFilePath();
        String handestFile="";
        Spatial createdHandset=null;
        if(!handestFilePath.equals(""))
        {
            // Any exception during loading leaves createdHandset null, which falls through to the
            // default model.
            try {
                // Backslashes become forward slashes before the path is split into a directory and
                // a file name.
                handestFile = currentScenes.scenesObj.getRightHandsetFilePath().replace("\\", "/");
                // Registers the model's folder under projectPath as a file locator, so loadModel
                // can resolve the bare file name.
                assetManager.registerLocator(projectPath + File.separator + FileUtility.getFilePath(handestFile), FileLocator.class);
                createdHandset = assetManager.loadModel(FileUtility.getFileName(handestFile));
            }
            catch(Exception ex){
            }
        }
        //無法載入自訂手柄時使用預設模型
        if(createdHandset==null){
            // An asset locator with an empty root loads the bundled model and texture from the
            // app's assets.
            assetManager.registerLocator("", AndroidLocator.class);
            createdHandset = assetManager.loadModel("VR/Models/DaydreamController/DaydreamController.j3o");
            // Unshaded material, so the default controller shows its texture whatever the
            // lighting. TextureKey's false turns off vertical flipping.
            Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
            mat.setTexture("ColorMap", assetManager.loadTexture(new TextureKey("VR/Models/DaydreamController/DaydreamController.png", false)));
            createdHandset.setMaterial(mat);
            // An empty path tells HandsetNode that the default model is in use rather than a scene
            // file.
            handestFile = "";
        }
        // Always written to selfPlayer's right-hand slot (index 1).
        selfPlayer.getHandsetNode()[1] = new HandsetNode((Node) createdHandset,handestFile,true);
        if(selfPlayer.getHandsetNode()[1]!=null){
            // The node goes into the scene only when hasController is set, but the shared
            // handsetModelNode reference below is set either way.
            if(hasController)
                playerObjectNode.attachChild(playerObject.getHandsetNode()[1]);
            // handsetModelNode[1] is the same node object, renamed so it can be found by name in
            // the scene.
            handsetModelNode[1]=playerObject.getHandsetNode()[1];
            handsetModelNode[1].setName("rightHandsetModel");
        }
    }
    /**
     * Loads both controller models with one Lighting material: dark gray diffuse, white specular,
     * shininess 64. They need scene lights to look shaded.
     */
    public static void createOtherHandsetObject(PlayerObject playerObject){
        assetManager.registerLocator("", AndroidLocator.class);
        Spatial createdLeftHandset = assetManager.loadModel("VR/Models/ViveController/LeftViveController/LeftViveController.j3o");
        Spatial createdRightHandset = assetManager.loadModel("VR/Models/ViveController/RightViveController/RightViveController.j3o");
        Material mat = new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md");
        mat.setBoolean("UseMaterialColors",true);
        mat.setColor("Diffuse",ColorRGBA.DarkGray);
        mat.setColor("Specular",ColorRGBA.White);
        mat.setFloat("Shininess", 64f);
        createdLeftHandset.setMaterial(mat);
        createdRightHandset.setMaterial(mat);

        // Index 0 holds the left controller and index 1 the right; the empty path marks bundled
        // models.
        playerObject.getHandsetNode()[0] = new HandsetNode((Node) createdLeftHandset,"",true);
        playerObject.getHandsetNode()[1] = new HandsetNode((Node) createdRightHandset,"",true);

        // The offsets mirror each other on x (+0.22 left, -0.22 right) and are relative to the
        // player model they are attached to.
        playerObject.getHandsetNode()[0].setLocation(0.22f,0.3f,0.34f);
        playerObject.getHandsetNode()[1].setLocation(-0.22f,0.3f,0.34f);
        if(playerObject.getHandsetNode()[0]!=null){
            // The controllers are attached under the player's model so they follow it. This relies
            // on createPlayer having set the PlayerNode first.
            playerObject.getPlayerNode().getModel().attachChild(playerObject.getHandsetNode()[0]);
        }
        if(playerObject.getHandsetNode()[1]!=null){
            playerObject.getPlayerNode().getModel().attachChild(playerObject.getHandsetNode()[1]);
        }
    }
}
