/*
 * Builds and drives a singleton loading screen on the GUI node, with one bar per other connected
 * player plus an overall bar with a caption. Every public method but the constructor is static and
 * works by enqueuing a task on the jME application thread, which lazily creates the instance
 * through initial. show and hide also set the game state at once on the calling thread, and hide
 * discards the instance so the next show rebuilds it from the current player list. Progress values
 * are percentages, scaled onto bars that are one unit wide.
 */
package jalsanor.hamastars.magicvr.Object.UI;

import android.graphics.Color;

import com.jme3.math.ColorRGBA;
import com.jme3.scene.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.magicvr.ModelCreation.GUICreation;
import jalsanor.hamastars.magicvr.Player.PlayerObject;
import jalsanor.hamastars.magicvr.Utility.ConstantValue;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.ImageUtility;

public class PlayerLoading extends Node{
	
	private static final float PROGRESSBAR_HEIGHT = 5;
	private static final float PROGRESSBAR_WIDTH = 237;
	private static final float PLAYER_PROGRESSBAR_WIDTH = 237;
	private static final float PLAYER_PROGRESSBAR_HEIGHT = 30;
	private final float PLAYER_TEXT_HEIGHT = 30;
	private static final float PROGRESS_TEXT_HEIGHT = 40;
	private static final float PROGRESS_BG_WIDTH = 272;
	private static final float PROGRESS_BG_HEIGHT = 62;
	private final float PLAYER_TEXT_GAP = 5;
	
	/**
	 * Holds each player's bar during construction, but is reassigned last to the overall bar,
	 * which setProgress scales.
	 */
	private static Node progressbar;
	/**
	 * Keyed by player identifier; only connected players other than the local one get an entry.
	 */
	private static HashMap<String, Node> playerProgressBar;
	/**
	 * Ends up as the caption container above the overall bar, after first holding each player's
	 * name during construction.
	 */
	private static Node textNode;
	private static PlayerLoading playerLoading;
	private static List<PlayerObject> connectedPlayer;
	private static HashMap<String, Object> progressTextImageAttr;
	
	public PlayerLoading() {
		super();
		playerProgressBar = new HashMap<String, Node>();
		connectedPlayer = new ArrayList<PlayerObject>();
		
		for(PlayerObject tempPlayers : GlobalData.playerList){
			if(tempPlayers.getIsConnected() && tempPlayers != GlobalData.selfPlayer){
				connectedPlayer.add(tempPlayers);
			}
		}

		for(int i = 0; i < connectedPlayer.size(); i++){
			PlayerObject player = connectedPlayer.get(i);
			// Rows are stacked around the screen's vertical centre with the first player highest;
			// with height 720 and two players the base is (720 - 60 - 5) / 2 = 327.5, so player 0
			// sits at 362.5 and player 1 at 327.5.
			float startY = (GlobalData.settings.getHeight() - connectedPlayer.size() * PLAYER_TEXT_HEIGHT - (connectedPlayer.size() - 1) * PLAYER_TEXT_GAP) / 2 + (connectedPlayer.size() - 1 - i) * (PLAYER_TEXT_HEIGHT + PLAYER_TEXT_GAP);
			float[] startPosition = new float[] {(GlobalData.settings.getWidth() - PLAYER_PROGRESSBAR_WIDTH) / 2, startY};
			Node blackRect = GUICreation.createRect(ColorRGBA.Black, PLAYER_PROGRESSBAR_WIDTH, PLAYER_PROGRESSBAR_HEIGHT);
			blackRect.setLocalTranslation(startPosition[0], startPosition[1], 0);
			this.attachChild(blackRect);
			// The white rectangle is 4 units smaller and shifted by 2, leaving a 2-unit black
			// border.
			Node whiteRect = GUICreation.createRect(ColorRGBA.White, PLAYER_PROGRESSBAR_WIDTH - 4, PLAYER_PROGRESSBAR_HEIGHT - 4);
			whiteRect.setLocalTranslation(startPosition[0] + 2, startPosition[1] + 2, 0);
			this.attachChild(whiteRect);
			
			progressbar = GUICreation.createRect(new ColorRGBA(1.0f, 0.5f, 0.0f, 1.0f), 1, PLAYER_PROGRESSBAR_HEIGHT - 4);
			// Starting at zero X scale hides the bar until the first progress update.
			progressbar.setLocalScale(0, 1, 1);
			progressbar.setLocalTranslation(startPosition[0] + (PLAYER_PROGRESSBAR_WIDTH - (PLAYER_PROGRESSBAR_WIDTH - 4)) / 2, startPosition[1] + (PLAYER_PROGRESSBAR_HEIGHT - (PLAYER_PROGRESSBAR_HEIGHT - 4)) / 2, 0);
			playerProgressBar.put(player.getIdentifier(), progressbar);
			this.attachChild(progressbar);
			
			textNode = new Node();
			textNode.setLocalTranslation(startPosition[0], startPosition[1], 0);
			this.attachChild(textNode);
			HashMap<String, Object> playerNameInfoMap = ImageUtility.createTextImage(player.getAccount(), 40, Color.BLACK, null, null);
			if(playerNameInfoMap != null){
				float textWidth = Float.parseFloat(playerNameInfoMap.get("width").toString());
				float textHeight = Float.parseFloat(playerNameInfoMap.get("height").toString());
				String textPath = playerNameInfoMap.get("filePath").toString();
				// The name image is scaled uniformly to fit within the bar's width and the text
				// height, then centred horizontally.
				float scale = Math.min(PLAYER_PROGRESSBAR_WIDTH / textWidth, PLAYER_TEXT_HEIGHT / textHeight);
				textWidth = textWidth * scale;
				textHeight = textHeight * scale;
				Node textPicture = GUICreation.createPicture(textPath, textWidth, textHeight, false);
				textPicture.setLocalTranslation((PLAYER_PROGRESSBAR_WIDTH - textWidth) / 2, 0, 0);
				textNode.attachChild(textPicture);
			}
		}

		Node progressbg = GUICreation.createPicture("VR/Image/GUI/LoadingBar/BG.png", PROGRESS_BG_WIDTH, PROGRESS_BG_HEIGHT, true);
		// The background is centred and then lowered by a fifth of the screen height.
		progressbg.setLocalTranslation((GlobalData.settings.getWidth() - PROGRESS_BG_WIDTH) / 2, (GlobalData.settings.getHeight() - PROGRESS_BG_HEIGHT) / 2 - GlobalData.settings.getHeight() / 5, 0);
		this.attachChild(progressbg);
		
		progressbar = GUICreation.createPicture("VR/Image/GUI/LoadingBar/Progress.png", 1, 5, true);
		progressbar.setLocalScale(0, 1, 1);
		progressbar.setLocalTranslation((GlobalData.settings.getWidth() - PROGRESSBAR_WIDTH) / 2, (GlobalData.settings.getHeight() - PROGRESSBAR_HEIGHT) / 2 - GlobalData.settings.getHeight() / 5 - 12.5f, 0);
		this.attachChild(progressbar);
		
		textNode = new Node();
		textNode.setLocalTranslation((GlobalData.settings.getWidth() - PROGRESS_BG_WIDTH) / 2, (GlobalData.settings.getHeight() - PROGRESS_BG_HEIGHT) / 2 - GlobalData.settings.getHeight() / 5 + (PROGRESS_BG_HEIGHT - PROGRESS_TEXT_HEIGHT), 0);
		this.attachChild(textNode);
	}
	
	/**
	 * Creates the instance on first use; it is only called inside enqueued tasks, so creation
	 * happens on the jME thread.
	 */
	private static void initial(){
		if(playerLoading == null){
			playerLoading = new PlayerLoading();
		}
	}
	
	public static void show(){
		GlobalData.currentGameState = ConstantValue.GameState.LOADING;
		if(GlobalData.jmonkeyApp != null){
			GlobalData.jmonkeyApp.enqueue(new Runnable() {
				@Override
				public void run() {
					initial();
					// Detaching first lets a repeated show re-attach the same instance to guiNode.
					if(playerLoading.getParent() != null){
						playerLoading.removeFromParent();
					}
					if(GlobalData.guiNode != null){
						GlobalData.guiNode.attachChild(playerLoading);
					}
				}
			});
		}
	}
	
	/**
	 * The screen is dropped once hidden, so the next game's is built for its own players.
	 */
	public static void hide(){
		GlobalData.currentGameState = ConstantValue.GameState.IN_GAME;
		if(GlobalData.jmonkeyApp != null){
			GlobalData.jmonkeyApp.enqueue(new Runnable() {
				@Override
				public void run() {
					initial();
					if(playerLoading.getParent() != null){
						playerLoading.removeFromParent();
					}
					playerLoading = null;
				}
			});
		}
	}
	
	public static void setProgress(final float progress){
		if(GlobalData.jmonkeyApp != null){
			GlobalData.jmonkeyApp.enqueue(new Runnable() {
				@Override
				public void run() {
					initial();
					// The bar image is 1 unit wide, so a progress of 50 gives an X scale of 50 *
					// 237 / 100 = 118.5 units.
					progressbar.setLocalScale(progress * PROGRESSBAR_WIDTH / 100, 1, 1);
				}
			});
		}
	}
	
	public static void setProgressText(final String progressText){
		if(GlobalData.jmonkeyApp != null){
			GlobalData.jmonkeyApp.enqueue(new Runnable() {
				@Override
				public void run() {
					initial();
					// The old caption is always removed, so a null or empty text leaves the
					// caption blank.
					textNode.detachAllChildren();
					if(progressText != null && !progressText.equals("")){
						progressTextImageAttr = ImageUtility.createTextImage(progressText, 70, Color.BLACK, "#f1eee7", null);
						if(progressTextImageAttr != null){
							float textWidth = Float.parseFloat(progressTextImageAttr.get("width").toString());
							float textHeight = Float.parseFloat(progressTextImageAttr.get("height").toString());
							String textPath = progressTextImageAttr.get("filePath").toString();
							// Fits the text inside 272 by 40 and then shrinks it to 85%; a 400 by
							// 100 image gives min(0.68, 0.4) * 0.85 = 0.34, so 136 by 34, centred
							// with an offset of 68.
							float scale = Math.min(PROGRESS_BG_WIDTH / textWidth, PROGRESS_TEXT_HEIGHT / textHeight);
							scale = scale * 0.85f;
							textWidth = textWidth * scale;
							textHeight = textHeight * scale;
							Node textPicture = GUICreation.createPicture(textPath, textWidth, textHeight, false);
							textPicture.setLocalTranslation((PROGRESS_BG_WIDTH - textWidth) / 2, 0, 0);
							textNode.attachChild(textPicture);
						}
					}
				}
			});
		}
	}
	
	public static void setPlayerProgress(final String playerID, final float progress){
		if(GlobalData.jmonkeyApp != null){
			GlobalData.jmonkeyApp.enqueue(new Runnable() {
				@Override
				public void run() {
					initial();
					// playerID must be one registered when the instance was built; as with the
					// overall bar, progress is a percentage, 100 giving a width of 237.
					playerProgressBar.get(playerID).setLocalScale(progress * PLAYER_PROGRESSBAR_WIDTH / 100, 1, 1);
				}
			});
		}
	}
}
