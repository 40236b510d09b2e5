package jalsanor.hamastars.magicvr;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jme3.system.AppSettings;
import com.jme3.system.JmeContext;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.magicvr.ModelCreation.EnvironmentCreation;
import jalsanor.hamastars.magicvr.Network.Client.GameClient;
import jalsanor.hamastars.magicvr.Network.Client.SendMessage;
import jalsanor.hamastars.magicvr.Network.ConnectionView;
import jalsanor.hamastars.magicvr.Network.MultiPlayerRoom;
import jalsanor.hamastars.magicvr.Player.PlayerObject;
import jalsanor.hamastars.magicvr.Utility.AlertUtility;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.Utility;

/**
 * Plays a VR project: the folder of an unpacked .aca book, given as the extra "projectPath". It
 * reads the project and starts the jME application (VRApplication, headless here) for its first
 * player. A project of several players is played together: the device first connects to the game
 * server (ConnectionView and a Connect button), which gives it its player; the room
 * (MultiPlayerRoom) then shows who joins and the chat, and the game starts once every player of
 * the project is in. A touch of the screen touches the object under the gaze.
 */
public class VRActivity extends Activity {

    private FrameLayout layout;
    /**
     * Volatile because the UI thread sets it in join while the network side calls playerJoined and
     * playerLeft.
     */
    private volatile MultiPlayerRoom multiPlayerRoom;
    private VRApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first: AlertUtility and Utility.getString read it, including on the error path just
        // below.
        GlobalSetting.currentActivity = this;
        new CheckDeviceLayout(this);
        layout = new FrameLayout(this);
        setContentView(layout);
        // Null when the intent has no such extra.
        GlobalData.projectPath = getIntent().getStringExtra("projectPath");
        // Cleared so that a client left from an earlier run doesn't make this run wait for
        // players.
        GlobalData.client = null;
        try {
            // On failure the alert finishes the activity, and the return keeps the game from
            // starting.
            EnvironmentCreation.loadProject();
        } catch (Exception e) {
            AlertUtility.showErrorMessage(true, Utility.getString("error", "錯誤"), e.toString());
            return;
        }
        // More than one player means a networked game; otherwise this device plays the only
        // player, or none.
        if (GlobalData.playerList.size() > 1) {
            showConnection();
        } else {
            // With no players selfPlayer stays null, and the game still starts.
            GlobalData.selfPlayer = GlobalData.playerList.isEmpty() ? null : GlobalData.playerList.get(0);
            if (GlobalData.selfPlayer != null) {
                GlobalData.selfPlayer.setIsConnected(true);
                GlobalData.playerID = GlobalData.selfPlayer.getIdentifier();
            }
            startGame();
        }
    }

    /** The form of the game server's address, and the Connect button. */
    private void showConnection() {
        LinearLayout connectionLayout = new LinearLayout(this);
        connectionLayout.setOrientation(LinearLayout.VERTICAL);
        final ConnectionView connectionView = new ConnectionView(this);
        connectionLayout.addView(connectionView);
        Button connectButton = new Button(this);
        connectButton.setText(Utility.getString("connect", "連線"));
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read here on the UI thread; the worker below must not touch the
                // views.
                final String ip = connectionView.getIP();
                final String tcpPort = connectionView.getTCPPort();
                final String udpPort = connectionView.getUDPPort();
                // Connecting is network I/O, which Android does not allow on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each press makes a new client. Bad port text (NumberFormatException)
                            // and failed connections both end in an alert that keeps the activity
                            // open, so the user can try again.
                            GlobalData.client = new GameClient(VRActivity.this);
                            GlobalData.client.connect(ip, Integer.parseInt(tcpPort), Integer.parseInt(udpPort));
                        } catch (Exception e) {
                            AlertUtility.showErrorMessage(false, Utility.getString("error", "錯誤"), e.toString());
                        }
                    }
                }).start();
            }
        });
        connectionLayout.addView(connectButton);
        layout.addView(connectionLayout);
    }

    /** The game server gave this device the player: the room opens, and the server hears who joined. */
    public void join(final PlayerObject player) {
        // May be called off the UI thread: the globals are set at once, and the views are changed
        // on the UI thread.
        GlobalData.selfPlayer = player;
        GlobalData.playerID = player.getIdentifier();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layout.removeAllViews();
                multiPlayerRoom = new MultiPlayerRoom(VRActivity.this, player.getIsHost());
                layout.addView(multiPlayerRoom);
                SendMessage.sendTCPMessage(SendMessage.encode("Connection.PlayerJoin", player.getIdentifier()));
            }
        });
    }

    /** A player is in the room; once all of the project's are, the game starts. */
    public void playerJoined(PlayerObject player) {
        player.setIsConnected(true);
        multiPlayerRoom.refreshPlayer();
        // The game waits while any player of the project, this device's included, is not yet
        // connected.
        for (PlayerObject other : GlobalData.playerList) {
            if (!other.getIsConnected()) {
                return;
            }
        }
        // startGame ignores calls after the first, so repeated "all joined" calls start the game
        // once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startGame();
            }
        });
    }

    /** A player left the game: its avatar goes. */
    public void playerLeft(final PlayerObject player) {
        player.setIsConnected(false);
        multiPlayerRoom.removePlayer(player.getIdentifier());
        // Before the game starts there is no avatar to remove. The removal runs on the jME thread
        // because it changes the scene graph.
        if (app != null) {
            app.enqueue(new Runnable() {
                @Override
                public void run() {
                    player.remove();
                }
            });
        }
    }

    public MultiPlayerRoom getMultiPlayerRoom() {
        return multiPlayerRoom;
    }

    private void startGame() {
        // Guards against starting the application twice.
        if (app != null) {
            return;
        }
        app = new VRApplication();
        AppSettings settings = new AppSettings(true);
        settings.setResolution(Config.ScreenWidth, Config.ScreenHeight);
        settings.setFrameRate(60);
        app.setSettings(settings);
        app.setShowSettings(false);
        GlobalData.jmonkeyApp = app;
        // The headless context runs jME's update loop on its own thread without opening a display.
        app.start(JmeContext.Type.Headless);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acting only on the finger lift makes one tap one touch. touch runs on the jME thread
        // through enqueue.
        if (app != null && event.getAction() == MotionEvent.ACTION_UP) {
            app.enqueue(new Runnable() {
                @Override
                public void run() {
                    app.touch();
                }
            });
        }
        // Returning true for ACTION_DOWN is what makes Android deliver the rest of the gesture,
        // ACTION_UP included.
        return true;
    }

    @Override
    protected void onDestroy() {
        if (app != null) {
            // Stops the jME loop before the activity goes.
            app.stop();
        }
        super.onDestroy();
    }
}
