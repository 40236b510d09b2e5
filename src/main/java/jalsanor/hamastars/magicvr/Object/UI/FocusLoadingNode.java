/*
 * Draws a gaze-loading ring at the screen centre on the GUI node that fills over two seconds while
 * the same node stays focused. doFocus is called with the node under focus: a new node restarts
 * the timer, the elapsed fraction picks one of seven frames, and a null focus hides the ring and
 * restores the focus mark, which show removes while the ring is up.
 */
package jalsanor.hamastars.magicvr.Object.UI;

import com.jme3.asset.TextureKey;
import com.jme3.asset.plugins.AndroidLocator;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Quad;
import com.jme3.texture.Texture;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.Utility.GlobalData;

public class FocusLoadingNode extends Node{

	/**
	 * Seconds of continuous focus needed for progress to reach 1.
	 */
	private final float LOADING_TIME = 2.0f;

	private Geometry progressBar = null;
	private Material progressBarMaterial = null;
	private float progress = 0.0f;
	private long startFocusTime = 0;
	private Node focusNode = null;
	private List<Texture> textureList = null;
	
	public FocusLoadingNode() {
		super();
		this.setName("focusLoadingNode");
		// Half the screen size puts the node's origin at the screen centre; the 55 by 55 quad is
		// shifted by half its size so it is centred there.
		this.setLocalTranslation(GlobalData.settings.getWidth() / 2, GlobalData.settings.getHeight() / 2, 0);
		
		progressBar = new Geometry("progressBar", new Quad(55, 55));
		progressBar.setLocalTranslation(-27.5f, -27.5f, 0);
		progressBarMaterial = new Material(GlobalData.assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
		progressBarMaterial.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
		progressBar.setMaterial(progressBarMaterial);
		this.attachChild(progressBar);
		
		GlobalData.assetManager.registerLocator("", AndroidLocator.class);
		textureList = new ArrayList<Texture>();
		textureList.add(GlobalData.assetManager.loadTexture(new TextureKey("VR/Focus/01.png", true)));
		textureList.add(GlobalData.assetManager.loadTexture(new TextureKey("VR/Focus/02.png", true)));
		textureList.add(GlobalData.assetManager.loadTexture(new TextureKey("VR/Focus/03.png", true)));
		textureList.add(GlobalData.assetManager.loadTexture(new TextureKey("VR/Focus/04.png", true)));
		textureList.add(GlobalData.assetManager.loadTexture(new TextureKey("VR/Focus/05.png", true)));
		textureList.add(GlobalData.assetManager.loadTexture(new TextureKey("VR/Focus/06.png", true)));
		textureList.add(GlobalData.assetManager.loadTexture(new TextureKey("VR/Focus/07.png", true)));
	}
	
	public void show(){
		if(this.getParent() == null){
			GlobalData.guiNode.attachChild(this);
		}
		if(GlobalData.focusMarkNode.getParent() != null){
			GlobalData.focusMarkNode.removeFromParent();
		}
	}
	
	public void hide(){
		this.removeFromParent();
		progress = 0;
		focusNode = null;
		if(GlobalData.focusMarkNode.getParent() == null){
			GlobalData.guiNode.attachChild(GlobalData.focusMarkNode);
		}
	}
	
	public void doFocus(Node focus){
		if(focus != null){
			// The timer restarts only when the focused node changes, so repeated calls with the
			// same node keep accumulating time.
			if(focusNode == null || !focusNode.equals(focus)){
				focusNode = focus;
				startFocusTime = GlobalData.elapsedTime;
			}
			// Elapsed time is treated as milliseconds: 1000 ms gives 1000 / 1000 / 2 = 0.5.
			float focusProgress = (float) ((float) (GlobalData.elapsedTime - startFocusTime) / 1000.0f / (float) LOADING_TIME);
			this.setProgress(focusProgress);
		}else{
			this.hide();
		}
	}
	
	public void setProgress(float progress){
		this.show();
		// Progress is capped at 1 so the frame index never passes the last texture.
		this.progress = Math.min(progress, 1.0f);
		// Maps progress 0..1 onto frames 0..6; 0.5 gives index 3 and 1.0 gives index 6.
		int imageIndex = (int) (this.progress * (textureList.size() - 1));
		progressBarMaterial.setTexture("ColorMap", textureList.get(imageIndex));
	}
	
	public float getProgress(){return this.progress;}
	public Node getFocusNode(){return this.focusNode;}
}
