/*
 * Full-screen multiplayer lobby split into two columns. The left column holds a scrolling chat log
 * with a text box and send button; the right column has one PlayerView row for each entry in
 * playerList, and an exit button sits in the bottom-right corner. Rows are built once in the
 * constructor in playerList order, and refreshPlayer matches rows to players by index, so the two
 * lists must stay the same length and order. refreshPlayer and addMessage post their work with
 * runOnUiThread, so they can be called from any thread. Sending a chat shows it locally and then
 * sends it over TCP. Exiting sends a leave message, finishes the activity and disconnects TCP a
 * second later.
 */
package jalsanor.hamastars.magicvr.Network;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.view.CustomEditText;
import jalsanor.hamastars.magicvr.Network.Client.PackageType.ChatRoom.SendChatInRoom;
import jalsanor.hamastars.magicvr.Network.Client.PackageType.Connection.PlayerLeave;
import jalsanor.hamastars.magicvr.Network.Client.SendMessage;
import jalsanor.hamastars.magicvr.Player.PlayerObject;
import jalsanor.hamastars.magicvr.Utility.GlobalData;

import static jalsanor.hamastars.magicvr.Utility.GlobalData.*;
import static jalsanor.hamastars.magicvr.Utility.Utility.getString;

//多人狀態下，聊天視窗與右側玩家圖示的配置
public class MultiPlayerRoom extends RelativeLayout{
    /**
     * Horizontal root that holds the chat column and the player column side by side.
     */
    private LinearLayout baseLayout=null;

    //left side
    private LinearLayout chatLayout=null;
    //chat content
    private ScrollView chatContentScroll=null;
    /**
     * Vertical list inside the scroll view; addMessage appends one ChatMessageView per message.
     */
    private LinearLayout chatContent=null;
    //edittext to keying words
    private LinearLayout chatKeyingLayout=null;
    private CustomEditText chatEditText=null;
    private Button sendChatButton=null;
    //right side
    private LinearLayout playerListLayout=null;
    /**
     * One row per playerList entry, in the same index order; stays null when playerList was null
     * at construction.
     */
    private List<PlayerView> playerViewList=null;
    //exit button
    private Button exitButton=null;

    /**
     * Spacing, input height and button width in unscaled units; the constructor converts them to
     * pixels once.
     */
    private int gap=5;
    private int textHeight=40;
    private int buttonWidth = 70;

    public MultiPlayerRoom(Context context, boolean isHost) {
        super(context);

        gap=(int)(gap*CheckDeviceLayout.scaledRatioByDpi());
        textHeight=(int)(textHeight*CheckDeviceLayout.scaledRatioByDpi());
        buttonWidth=(int)(buttonWidth*CheckDeviceLayout.scaledRatioByDpi());

        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.DKGRAY);

        baseLayout = new LinearLayout(context);
        baseLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        baseLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(baseLayout);
        //left
        chatLayout = new LinearLayout(context);
        chatLayout.setOrientation(LinearLayout.VERTICAL);
        // The chat column is half the screen wide and full height minus top and bottom gaps. With
        // ScreenHeight 1080 and gap 10 it is 1060 px tall.
        LinearLayout.LayoutParams chatLayoutParams = new LinearLayout.LayoutParams(Config.ScreenWidth/2, Config.ScreenHeight-gap*2);
        chatLayoutParams.leftMargin=gap;
        chatLayoutParams.topMargin=gap;
        baseLayout.addView(chatLayout,chatLayoutParams);
        chatContentScroll=new ScrollView(context);
        chatContentScroll.setBackgroundColor(Color.WHITE);
        // The log height leaves room for three gaps and the input row. With 1080, gap 10 and
        // textHeight 80 it is 970 px.
        chatContentScroll.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,Config.ScreenHeight-gap*3-textHeight));
        chatLayout.addView(chatContentScroll);
        chatContent = new LinearLayout(context);
        chatContent.setOrientation(LinearLayout.VERTICAL);
        // FrameLayout parameters, because the parent is a ScrollView, which lays out its single
        // child as a FrameLayout.
        chatContent.setLayoutParams(new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        chatContentScroll.addView(chatContent);
        //chat keying
        chatKeyingLayout=new LinearLayout(context);
        chatKeyingLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams chatKeyingLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        chatKeyingLayoutParams.topMargin=gap;
        chatLayout.addView(chatKeyingLayout,chatKeyingLayoutParams);
        chatEditText = new CustomEditText(context);
        // The text box width is half the screen minus the gap and the button width, so box, margin
        // and button fill the column exactly.
        chatEditText.setLayoutParams(new LinearLayout.LayoutParams(Config.ScreenWidth/2-gap-buttonWidth,textHeight));
        chatKeyingLayout.addView(chatEditText);
        sendChatButton = new Button(context);
        sendChatButton.setText(getString("send","送出"));
        sendChatButton.setTextSize(16);
        LinearLayout.LayoutParams sendChatButtonParams = new LinearLayout.LayoutParams(buttonWidth,textHeight);
        sendChatButtonParams.leftMargin=gap;
        chatKeyingLayout.addView(sendChatButton,sendChatButtonParams);
        //right
        playerListLayout = new LinearLayout(context);
        // The player column takes the other half minus two gaps: the chat column's left margin and
        // this column's own.
        LinearLayout.LayoutParams playerListLayoutParams = new LinearLayout.LayoutParams(Config.ScreenWidth/2-gap*2, RelativeLayout.LayoutParams.MATCH_PARENT);
        playerListLayoutParams.leftMargin=gap;
        playerListLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.addView(playerListLayout,playerListLayoutParams);
        if(playerList!=null){
            playerViewList = new ArrayList<PlayerView>();
            for(int i=0;i<playerList.size();i++){
                PlayerView playerView = new PlayerView(context);
                // Player colors are floats from 0 to 1, scaled to 0–255 ints for each channel. For
                // example, r = 0.5 becomes 127.
                playerView.setIconColor(Color.argb((int)(playerList.get(i).getColor().a*255),(int)(playerList.get(i).getColor().r*255),(int)(playerList.get(i).getColor().g*255),(int)(playerList.get(i).getColor().b*255)));
                playerView.setPlayerName(playerList.get(i).getName());
                // Every row starts as not connected with the default gray text, so refreshPlayer
                // later announces each player who has joined.
                playerView.isConnected=false;
                playerListLayout.addView(playerView);
                playerViewList.add(playerView);
            }
        }
        //buttons
        exitButton = new Button(context);
        exitButton.setText(getString("exit","離開"));
        exitButton.setTextSize(16);
        // RelativeLayout parameters pin the button to the bottom-right of this view, over the base
        // layout.
        LayoutParams exitButtonParams=new LayoutParams(buttonWidth,textHeight);
        exitButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        exitButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        exitButtonParams.rightMargin=gap;
        exitButtonParams.bottomMargin=gap;
        addView(exitButton,exitButtonParams);
        //初始化按鈕事件
        {
            //傳送聊天內容
            sendChatButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input is ignored; otherwise the box is cleared before the message is
                    // shown and sent.
                    String sendText = chatEditText.getText().toString();
                    if(!sendText.equals("")) {
                        chatEditText.setText("");
                        // The own message is added locally under the local playerID as a normal
                        // chat line, not a system line.
                        MultiPlayerRoom.this.addMessage(playerID, sendText,false);
                        //send message
                        SendMessage.sendTCPMessage(new SendChatInRoom(playerID, sendText).toEncodedString());
                    }
                }
            });
            //離開房間
            exitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The leave message is sent before the activity is finished.
                    SendMessage.sendTCPMessage(new PlayerLeave().toEncodedString());
                    GlobalSetting.currentActivity.finish();
                    // The disconnect runs on a separate thread after a one-second sleep, so the UI
                    // thread is not blocked. An interrupt only cuts the wait short.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                Thread.sleep(1000);
                            }
                            catch (InterruptedException e){}
                            // Disconnects only when a TCP client exists.
                            if(client.tcpClient!=null)
                                client.tcpClient.disconnect();
                        }
                    }).start();
                }
            });
        }
    }
    //重新整理玩家圖示
    public void refreshPlayer(){
        GlobalSetting.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Index i is used on both playerList and playerViewList, so the row list must be
                // at least as long as the player list.
                for(int i=0;i<playerList.size();i++){
                    // Acts only on a change from not connected to connected, so each row posts its
                    // "joined" message once and later refreshes leave it alone.
                    if(!playerViewList.get(i).isConnected && playerList.get(i).getIsConnected()) {
                        MultiPlayerRoom.this.addMessage(playerList.get(i).getIdentifier(), getString("hasJoined","已加入"),true);
                        playerViewList.get(i).isConnected=true;
                        // The local player's name is shown in green and everyone else's in white.
                        if(playerList.get(i).equals(GlobalData.selfPlayer))
                            playerViewList.get(i).setTextColor(Color.GREEN);
                        else
                            playerViewList.get(i).setTextColor(Color.WHITE);
                        // The placeholder name set at construction is replaced with the player's
                        // account.
                        playerViewList.get(i).setPlayerName(playerList.get(i).getAccount());
                        if(playerList.get(i).getIsHost())
                            playerViewList.get(i).setHost(true);
                    }
                }
            }
        });

    }
    //顯示訊息
    public void addMessage(final String playerID, final String message, final boolean isSystemMessage){
        GlobalSetting.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message is shown under the first player whose identifier matches playerID.
                // If none matches, nothing is added.
                for(int i=0;i<playerList.size();i++){
                    if(playerList.get(i).getIdentifier().equals(playerID)) {
                        ChatMessageView chatMessage = new ChatMessageView(GlobalSetting.currentActivity,playerList.get(i));
                        // System lines show "account " and chat lines show "account: ". When
                        // playerID is empty, the system line shows no name.
                        if(isSystemMessage){
                            if(playerID.equals(""))
                                chatMessage.playerName.setText("");
                            else
                                chatMessage.playerName.setText(playerList.get(i).getAccount()+" ");
                        }else
                            chatMessage.playerName.setText(playerList.get(i).getAccount()+": ");
                        // measure(0,0) measures with unspecified size to get the name's natural
                        // width. The message then gets the rest of the column; for example, a 960
                        // px column with a 120 px name leaves 840 px, and longer text wraps.
                        chatMessage.playerName.measure(0,0);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(chatLayout.getLayoutParams().width - chatMessage.playerName.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
                        chatMessage.messageText.setLayoutParams(layoutParams);
                        chatMessage.messageText.setText(message);
                        chatContent.addView(chatMessage);
                        break;
                    }
                }
            }
        });
    }
    //移除玩家
    public void removePlayer(String playerID){

    }
    //玩家圖示件，包含圖片與名稱
    private class PlayerView extends RelativeLayout{
        /**
         * The frame is a black square one pen size larger on each side than the colored icon
         * inside it, which forms a border.
         */
        private RelativeLayout playerIconFrame=null;
        private RelativeLayout playerIcon=null;
        private RelativeLayout hostIcon=null;
        private TextView playerNameText=null;

        private String playerName ="";
        /**
         * Written by MultiPlayerRoom.refreshPlayer to record that the join has already been
         * announced.
         */
        private boolean isConnected=false;
        private PlayerObject playerObject=null;

        /**
         * Base sizes are multiplied in the constructor by the integer factor from
         * getPenSizeByDeviceDpi.
         */
        private int iconSize = 20;
        private int nameHeight=30;

        public PlayerView(Context context){
            super(context);

            // With a factor of 2, iconSize becomes 40 and nameHeight 60.
            iconSize=iconSize*CheckDeviceLayout.getPenSizeByDeviceDpi();
            nameHeight=nameHeight*CheckDeviceLayout.getPenSizeByDeviceDpi();

            playerIconFrame = new RelativeLayout(context);
            playerIconFrame.setBackgroundColor(Color.BLACK);
            LayoutParams playerIconFrameParams = new LayoutParams(iconSize+CheckDeviceLayout.getPenSizeByDeviceDpi()*2,iconSize+CheckDeviceLayout.getPenSizeByDeviceDpi()*2);
            // Centres the frame vertically in the name row: (nameHeight - iconSize - 2·pen) / 2.
            // With 60, 40 and pen 2 this gives 8.
            playerIconFrameParams.topMargin=(nameHeight-iconSize-CheckDeviceLayout.getPenSizeByDeviceDpi()*2)/2;
            playerIconFrameParams.leftMargin=gap*2;
            addView(playerIconFrame,playerIconFrameParams);

            playerIcon = new RelativeLayout(context);
            LayoutParams playerIconParams = new LayoutParams(iconSize,iconSize);
            playerIconParams.topMargin=CheckDeviceLayout.getPenSizeByDeviceDpi();
            playerIconParams.leftMargin=CheckDeviceLayout.getPenSizeByDeviceDpi();
            playerIconFrame.addView(playerIcon,playerIconParams);

            hostIcon = new RelativeLayout(context);
            // The host badge sits inside the icon, inset by one pen size and smaller by two. It
            // stays hidden until setHost(true).
            hostIcon.setBackground(new BitmapDrawable(null,LoadAssetsImage.loadBitmap("VR","Image"+File.separator+"MultiPlayer"+File.separator+"HostIcon.png")));
            LayoutParams hostIconParams = new LayoutParams(iconSize-CheckDeviceLayout.getPenSizeByDeviceDpi()*2,iconSize-CheckDeviceLayout.getPenSizeByDeviceDpi()*2);
            hostIconParams.topMargin=CheckDeviceLayout.getPenSizeByDeviceDpi();
            hostIconParams.leftMargin=CheckDeviceLayout.getPenSizeByDeviceDpi();
            playerIcon.addView(hostIcon,hostIconParams);
            hostIcon.setVisibility(GONE);

            playerNameText = new TextView(context);
            playerNameText.setTextColor(Color.GRAY);
            playerNameText.setTextSize(18);
            playerNameText.setGravity(Gravity.CENTER_VERTICAL);
            LayoutParams playerNameTextParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, nameHeight);
            // The name starts after the frame's left margin, the icon width and two more gaps.
            playerNameTextParams.leftMargin=playerIconFrameParams.leftMargin+iconSize+gap*2;
            addView(playerNameText,playerNameTextParams);
        }
        //設定icon色彩
        public void setIconColor(int color){
            playerIcon.setBackgroundColor(color);
        }
        //設定玩家名稱
        public void setPlayerName(String name){
            // Keeps the name in playerName as well as showing it in the text view.
            playerName =name;
            playerNameText.setText(name);
        }
        //設定文字顏色
        public void setTextColor(int color){
            playerNameText.setTextColor(color);
        }
        //是否為主機
        public void setHost(boolean isHost){
            if(isHost)
                hostIcon.setVisibility(VISIBLE);
            else
                hostIcon.setVisibility(GONE);
        }
    }
    //聊天訊息的顯示元件
    private class ChatMessageView extends RelativeLayout{
        private LinearLayout baseLayout=null;
        private TextView playerName=null;
        private TextView messageText=null;

        /**
         * Shows a name label in the player's color and a black message label side by side. The
         * caller, addMessage, fills in both texts and sets the message width.
         */
        public ChatMessageView(Context context, PlayerObject playerObject){
            super(context);

            baseLayout=new LinearLayout(context);
            baseLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(baseLayout);
            playerName = new TextView(context);
            playerName.setTextSize(18);
            playerName.setTextColor(Color.argb((int)(playerObject.getColor().a*255),(int)(playerObject.getColor().r*255),(int)(playerObject.getColor().g*255),(int)(playerObject.getColor().b*255)));
            baseLayout.addView(playerName);
            messageText = new TextView(context);
            messageText.setTextSize(18);
            messageText.setTextColor(Color.BLACK);
            baseLayout.addView(messageText);
        }
    }
}
