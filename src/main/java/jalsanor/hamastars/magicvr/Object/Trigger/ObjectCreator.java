/*
 * Spawns models around its own model at timed intervals while active and while its scene is the
 * current one, then configures each spawned model once it exists. The constructor reads every
 * setting from a MaterialObject and registers for per-frame updates. Each update starts a worker
 * thread that decides, under a lock on this instance, whether an interval has passed, and if so
 * requests quantity models. Every request carries a fresh UUID and a CreatedHandler, which later
 * takes the matching node out of GlobalData.createdModelNodeList and enqueues scaling, lifetime
 * and either physics or straight-line walking on the jME application thread.
 */
package jalsanor.hamastars.magicvr.Object.Trigger;

import android.os.Handler;
import android.os.Message;

import com.jme3.math.Vector3f;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import jalsanor.hamastars.magicvr.ModelCreation.Model;
import jalsanor.hamastars.magicvr.ModifiedCore.RigidBodyControl;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.WalkWithVector;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;
import jalsanor.hamastars.magicvr.Utility.Utility;
import jalsanor.hamastars.magicvr.XmlParser.Object.MaterialObject;

public class ObjectCreator extends ModelNode{
	private static final String TAG = "ObjectCreator";
	/**
	 * Type and file-path lists come from parallel semicolon-separated settings and are indexed
	 * together, so entry i of one pairs with entry i of the other.
	 */
	private String[] createObjectTypeList = null;
	private String[] createObjectFilePathList = null;
	private int quantity = 1;
	private String repeatedRandom = "N";
	private float repeatedTime = 3;
	private float minRepeatedTime = 2;
	private float maxRepeatedTime = 3;
	private String life = "Y";
	private float minLifeTime = 3;
	private float maxLifeTime = 4;
	private float minScale = 1;
	private float maxScale = 1;
	private String disappearEffect = "";
	private String isGravitational = "N";
	private float weight = 0;
	private float gravity = 0;
	private float thrust = 0;
	private float speed = 1;
	private long latestActTime = -1;
	private float createObjectInterval = 0;
	
	public ObjectCreator(MaterialObject materialObj){
		createObjectTypeList = materialObj.getCreateObjectType().split(";");
		createObjectFilePathList = materialObj.getCreateObjectFilePath().split(";");
		this.quantity = materialObj.getQuantity();
		this.repeatedRandom = materialObj.getRepeatedRandom();
		this.repeatedTime = materialObj.getRepeatedTime();
		this.minRepeatedTime = materialObj.getMinRepeatedTime();
		this.maxRepeatedTime = materialObj.getMaxRepeatedTime();
		// Each min/max pair is swapped when reversed, so the draws min + (max - min) * random
		// below stay inside the range.
		if(minRepeatedTime > maxRepeatedTime){
			float temp = maxRepeatedTime;
			maxRepeatedTime = minRepeatedTime;
			minRepeatedTime = temp;
		}
		this.life = materialObj.getLife();
		this.minLifeTime = materialObj.getMinLifeTime();
		this.maxLifeTime = materialObj.getMaxLifeTime();
		if(minLifeTime > maxLifeTime){
			float temp = maxLifeTime;
			maxLifeTime = minLifeTime;
			minLifeTime = temp;
		}
		this.minScale = materialObj.getMinScale();
		this.maxScale = materialObj.getMaxScale();
		if(minScale > maxScale){
			float temp = maxScale;
			maxScale = minScale;
			minScale = temp;
		}
		this.disappearEffect = materialObj.getDisappearEffect();
		this.isGravitational = materialObj.getIsGravitational();
		this.weight = materialObj.getTriggerWeight();
		this.gravity = materialObj.getTriggerGravity();
		this.thrust = materialObj.getThrust();
		this.speed = materialObj.getSpeed();
		
		// Starting the clock at construction delays the first spawn by one full interval rather
		// than firing on the first frame.
		this.latestActTime = new Date().getTime();
		
		// With "Y" the interval is drawn uniformly from [min, max); for example min 2, max 3 and a
		// draw of 0.4 give 2.4 seconds. Otherwise the fixed repeatedTime is used.
		if(repeatedRandom.equals("Y")){
			createObjectInterval = (float) (minRepeatedTime + (maxRepeatedTime - minRepeatedTime) * Math.random());
		}else{
			createObjectInterval = repeatedTime;
		}
		
		if(materialObj.getTriggerIsEnabled().equals("Y")){
			this.isActive = true;
		}else{
			this.isActive = false;
		}
		
		// An empty type setting leaves the creator off the update list, so it gets no per-frame
		// updates from this registration.
		if(!materialObj.getCreateObjectType().equals("")){
			Utility.addModelIntoRequireUpdateObjectList(this);
		}
	}

	@Override
	public void update(float tpf){
		// A worker thread is started on every active frame; the scene check and the timing check
		// decide whether that thread does anything.
		super.update(tpf, false);
		if(this.isActive){
			new Thread(new Runnable() {
				@Override
				public void run() {
					long nowTime = new Date().getTime();
					boolean isActTrigger = false;
					if(GlobalData.currentScenes.scenesObj.getIdentifier().equals(scenesID)){
						// Several worker threads can run at once, so latestActTime is read and
						// reset under the lock; only one thread per elapsed interval sees the
						// condition true and claims the spawn.
						synchronized(ObjectCreator.this){
							// The interval is in seconds and the clock in milliseconds, so 2.4
							// seconds needs nowTime - latestActTime >= 2400.
							if((nowTime - latestActTime) >= createObjectInterval * 1000){
								isActTrigger = true;
								latestActTime = nowTime;
								if(repeatedRandom.equals("Y")){
									createObjectInterval = (float) (minRepeatedTime + (maxRepeatedTime - minRepeatedTime) * Math.random());
								}else{
									createObjectInterval = repeatedTime;
								}
							}
						}
						
						if(isActTrigger){
							for(int i = 0; i < quantity; i++){
								// Each offset lies in [-0.5, 0.5) in the creator model's local
								// space and is turned into a world position by localToWorld, so
								// spawns scatter in a unit cube around the model and follow its
								// rotation and scale.
								float offsetX = 0 + 1 * (float) (-0.5 + Math.random());
								float offsetY = 0 + 1 * (float) (-0.5 + Math.random());
								float offsetZ = 0 + 1 * (float) (-0.5 + Math.random());
								Vector3f worldTranslation = new Vector3f();
								modelNode.getModel().localToWorld(new Vector3f(offsetX, offsetY, offsetZ), worldTranslation);
								
								// Picks an index uniformly over the type list; with three types a
								// draw of 0.7 gives floor(2.1) = 2.
								int createObjectType = (int) Math.floor(Math.random() * (double)(createObjectTypeList.length));
								final int finalCreateObjectType = createObjectType;
								
								final String createObjectType2 = createObjectTypeList[finalCreateObjectType];
								final String createObjectFilePath = createObjectFilePathList[finalCreateObjectType];
								
								// The shared map is created once and not cleared here; each
								// handler removes its own entry when it claims it.
								if(GlobalData.createdModelNodeList == null){
									GlobalData.createdModelNodeList = new HashMap<String, ModelNode>();
								}
								
								// The random identifier is both the model's id and the key the
								// handler later looks up, tying each request to its own result.
								String id = UUID.randomUUID().toString();
								
								CreatedHandler createdHandler = new CreatedHandler();
								createdHandler.modelID = id;
								Model.createModel(scenesID, createObjectType2, createObjectFilePath, id, worldTranslation, createdHandler);
							}
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * Runs on the main looper and, as an inner class, reads the creator's settings and its
	 * modelNode when configuring a spawned model.
	 */
	public class CreatedHandler extends Handler{
		private String modelID = "";
		
		public CreatedHandler(){
			super(android.os.Looper.getMainLooper());
		}
		
		@Override
		public void handleMessage(Message msg) {
			ModelNode createdModelNode = null;
			// Finds this handler's own id among the keys, takes that node and removes the entry;
			// if no key matches, nothing is configured.
			Iterator<String> iterator = GlobalData.createdModelNodeList.keySet().iterator();
			while (iterator.hasNext()) {
				String identifier = iterator.next();
				if (identifier.equals(modelID)) {
					createdModelNode = GlobalData.createdModelNodeList.get(identifier);
					GlobalData.createdModelNodeList.remove(identifier);
					break;
				}
			}
			
			if(createdModelNode != null){
				final ModelNode finalCreatedModelNode = createdModelNode;
				// Scene-graph and physics changes are pushed onto the jME application thread
				// instead of being made on the Android main thread.
				GlobalData.jmonkeyApp.enqueue(new Runnable() {
					@Override
					public void run() {
						// The scene is checked again because the scene may have changed between
						// creation and this queued task; a model made for a storyboard gone by then
						// never joined the scene.
						if(GlobalData.currentScenes.scenesObj.getIdentifier().equals(scenesID) && finalCreatedModelNode.getParent() != null){
							// Scale is drawn uniformly in [minScale, maxScale); with both at 1 the
							// model gets scale 1.
							float scale = (float) (minScale + (maxScale - minScale) * Math.random());
							finalCreatedModelNode.setScale(scale);
							finalCreatedModelNode.setDisappearEffect(disappearEffect);
							if(life.equals("Y")){
								finalCreatedModelNode.setLife((float)(minLifeTime + (maxLifeTime - minLifeTime) * Math.random()));
								Utility.addModelIntoRequireUpdateObjectList(finalCreatedModelNode);
							}else{
								// A life of -1 marks a model with no lifetime; the walking check
								// below treats -1 as still alive.
								finalCreatedModelNode.setLife(-1);
							}
							// Any physics the model came with is turned off and removed first, so
							// only the gravity branch below gives it a body.
							finalCreatedModelNode.setIsPhysicalEnabled(false);
							ModelUtility.removeModelPhysics(finalCreatedModelNode);
							if(isGravitational.equals("Y")){
								finalCreatedModelNode.setIsPhysicalEnabled(true);
								RigidBodyControl ballPhy = new RigidBodyControl(weight);
								finalCreatedModelNode.addControl(ballPhy);
								GlobalData.physicsSpace.add(ballPhy);
								// Gravity is set per body along negative Y with the configured
								// strength.
								ballPhy.setGravity(new Vector3f(0, -gravity, 0));
								// Launch velocity points along the creator's world forward axis
								// with magnitude thrust minus weight, floored at zero; thrust 5
								// and weight 2 give speed 3, while thrust 1 and weight 2 give 0
								// and the model just falls.
								ballPhy.setLinearVelocity(modelNode.getModel().getWorldRotation().mult(Vector3f.UNIT_Z).mult(Math.max(0, thrust - weight)));
								GlobalData.physicsRigidBodylMap.put(finalCreatedModelNode, ballPhy);
								// The physical model is moved under normalNode and out of the
								// destructible, non-physical and invisible lists into
								// physicalObjectList; the contains check keeps that list free of
								// duplicates.
								finalCreatedModelNode.removeFromParent();
								GlobalData.normalNode.attachChild(finalCreatedModelNode);
								if(GlobalData.destructibleList.contains(finalCreatedModelNode)){
									GlobalData.destructibleList.remove(finalCreatedModelNode);
								}
								if(GlobalData.nonPhysicalObjectList.contains(finalCreatedModelNode)){
									GlobalData.nonPhysicalObjectList.remove(finalCreatedModelNode);
								}
								if(GlobalData.invisibleObjectList.contains(finalCreatedModelNode)){
									GlobalData.invisibleObjectList.remove(finalCreatedModelNode);
								}
								if(!GlobalData.physicalObjectList.contains(finalCreatedModelNode)){
									GlobalData.physicalObjectList.add(finalCreatedModelNode);
								}
							}else{
								// Non-physical models walk with no end along the creator's forward
								// direction, but only when speed is positive and life is either
								// positive or the -1 no-lifetime marker.
								if(speed > 0 && (finalCreatedModelNode.getLife() > 0 || finalCreatedModelNode.getLife() == -1)){
									WalkWithVector walk = new WalkWithVector();
									walk.setDuration(-1);
									walk.setModelNode(finalCreatedModelNode);
									walk.setMovingDirection(modelNode.getModel().getWorldRotation().mult(Vector3f.UNIT_Z));
									walk.setSpeed(speed);
									finalCreatedModelNode.addRepeatedlyUpdateObject(walk);
								}
							}
						}
					}
				});
			}
		}
	}
}
