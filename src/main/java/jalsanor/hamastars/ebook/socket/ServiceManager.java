/*
 * Runs a background Android service that keeps one TCP connection to the sync server at
 * Config.screenSyncHostIP and Config.screenSyncHostPort, and sends and receives length-prefixed
 * message frames on it. onStart builds the connect Runnable in initial() and starts it on a
 * thread. That thread sends the version check, then a reconnection request or a login sequence,
 * and then becomes the reader loop. Each frame it reads passes through executeMessageV2 into
 * socketHandler on the main thread, which turns it into broadcasts to the app's MAIN_RECEIVER.
 * Outgoing requests arrive the other way, as broadcasts to serviceReceiver. UDP threads carry
 * media streams and split desktop-capture images, and two connection-check mechanisms restart the
 * socket when the server goes quiet, sharing static flags and GlobalSetting fields with the rest
 * of the app.
 */
package jalsanor.hamastars.ebook.socket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.ByteArrayBuffer;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.synchronism.AudioReceiver;
import jalsanor.hamastars.ebook.synchronism.SyncWebviewActivity;
import jalsanor.hamastars.ebook.synchronism.lobby.LobbyActivity;
import jalsanor.hamastars.ebook.utility.DataTypeOperation;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.FileLog;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Started service only, since onBind returns null; one instance holds the socket, the worker
 * threads and the receiver registration, while isConnected, isRunning, connectionCheckTimer and
 * isReconnect are static and read from outside.
 */
public class ServiceManager extends Service {
	
	
	public ServiceManager() {
	}

	static final String DEV = "ServiceManager";
	/**
	 * Set true only after the login or reconnection packets have been queued, and set false on
	 * every connect failure and in onDestroy; the waiter thread in syncRoomListHandler polls it.
	 */
	public static boolean isConnected = false;															//socket是否有連接
	/**
	 * Set true at the end of a successful onStart and false in onDestroy, so other components can
	 * tell whether the service is up.
	 */
	public static boolean isRunning = false;																//手機母板端服務是否執行
	/**
	 * Self-reference assigned in onStart and handed to WebEbookServiceManager when the HTML5
	 * reader path is first used.
	 */
	private ServiceManager serviceManager = null;
	final boolean UDPLogEnable = true;																			//是否要輸出UDP Debug信息
	final boolean splitUDPEnable = true;																//開啟UDP分段發送接收演算法
	/**
	 * Partial wake lock that keeps the CPU awake while the socket runs; it is replaced on every
	 * onStart and released in onDestroy.
	 */
	private PowerManager.WakeLock wakeLock;																				//保持喚醒
	
	private Socket socket;
	private OutputStream dout;
	private InputStream inputStream;
	/**
	 * Replaced by a new Thread over the same tcpSocketService Runnable on every reconnect, so each
	 * field value is one connection attempt.
	 */
	private Thread tcpSocketServiceThread;																//創立tcpSocketService的Thread
	/**
	 * Built by initial(); it stays null until onStart has called initial(), and a Thread started
	 * with a null Runnable does nothing.
	 */
	private Runnable tcpSocketService;																		//socket主服務
	/**
	 * Keyed by the local UDP port; recreated in onStart, filled by the StartUDPThread message and
	 * cleared by StopUDPThread and onDestroy.
	 */
	private HashMap<Integer, UDPThread> UDPThreadPool;											//多執行緒
	private HashMap<String, AudioReceiver> audioReceiverPool;								//聲音接收服務佇列
	UDPThread udpMessageThread;
	/**
	 * Per-sender audio threads keyed by sender UID; the map is only created when
	 * Config.videoStreamEnable and Config.multiThreadAudioStream are both on.
	 */
	Hashtable<String, AudioReceiverThread> audioThreadDic;
	AudioReceiverThread audioReceiverThread;
	public boolean udpThreadTag, audioReceiverThreadTag;
	/**
	 * When true, the next connection attempt sends a reconnection request carrying the current UID
	 * instead of logging in; the restart paths set it and the connect thread clears it once it has
	 * sent the request.
	 */
	boolean reConnect;
    private long UDPpackageCount = 0;
	/**
	 * Queue of outgoing TCP frames shared by the sender threads of sendMessagePackageByte; created
	 * lazily on first send and used as its own lock.
	 */
	private List<byte[]> byteArray;
	final int baseRadix = 10;
	final int receiveKBPerTimes = 512;
	final int screenShotSynTimer = 3;
	/**
	 * Minutes a server-issued UID stays reusable: 15 * 60 * 1000 gives a validity window of 900000
	 * ms added to the time the UID arrives.
	 */
	final int reconnectTime = 15;																						//socket重連時間
	/**
	 * Connect timeout in ms (15000) passed to Socket.connect; when it expires the connect throws
	 * SocketTimeoutException.
	 */
	final int socketTimeout = 1000 * 15;																				//socket連線超時時間

	private WebEbookServiceManager webEbookServiceManager = null;

	AudioReceiver audioReceiver=null;							//語音接收器
	private final int checkDelayTime = 1000 * 5;				//連接確認延遲
	private final int checkCounts = 10 * 12;					//連接確認次數(N分鐘無動作時重新連線)
	/**
	 * System.nanoTime() of the last connection-check message from the server; 0 means there is
	 * nothing to check, which connctionCheckHandler treats as "skip".
	 */
	public long preConnectionTime = 0;											//上次連線時間
	boolean onDestroyTAG = false;		
	private boolean receiverRegistered = false;								//serviceReceiver是否已註冊
	/**
	 * Largest UDP datagram the send paths emit (8192 bytes); bigger frames are cut into chunks of
	 * this size.
	 */
	private final int UDPPacketSize = 1024 * 8;
	/**
	 * Count of TCP frames received since the last tick of connectionCheckTimerTask; the task
	 * resets it to 0 on each tick, and a tick that finds 0 triggers a reconnect.
	 */
	private long connectionCheckCount = 0;
	/**
	 * Marks a socket close as deliberate (connection check or restart), so the SocketException it
	 * causes takes the "server not responding" retry path instead of the network-error path.
	 */
	boolean disconnectByConnection;
	public boolean audioMethodV2 = true;//播放語音使用的方式
	/**
	 * Shared audio queue for the single-thread V2 playback path: the UDP thread adds chunks and
	 * calls notify, and the AudioReceiverThread waits on it and consumes them in order.
	 */
	List<byte[]> audioByteList; //聲音片段
	Hashtable<String, List<byte[]>> audioByteListDic;
	/**
	 * Static so that onDestroy and the connect thread can cancel it; the server's
	 * connection-check-timeout message recreates it when Config.connectionCheckTimerV2 is on.
	 */
	public static Timer connectionCheckTimer;  //connectionCheckTimerV2使用
	/**
	 * True once a reconnection has started; on a connect timeout it decides between showing the
	 * retry dialog (true) and restarting silently (false).
	 */
	public static boolean isReconnect = false;
	
	/**
	 * Reassembly slots for the desktop-capture image that is being received, one per split piece,
	 * indexed by the piece number.
	 */
	private byte[][] splitByteArray = null;
	/**
	 * Serial number of the image whose pieces are filling splitByteArray; -1 until the first piece
	 * arrives.
	 */
	private int preMessageSerialNum = -1;
	
	public Thread punchingThread;
	/**
	 * Loop flag for punchingThread; stopPunchingThread clears it and interrupts the sleep so the
	 * loop ends.
	 */
	public boolean punchingThreadEnable = false;
	
	//依房間列表設定同步伺服器並啟動服務，或更新大廳的房間列表
	public static Handler syncRoomListHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			// msg.obj must be a HashMap holding "context" (a Context, cast to Activity in the
			// lobby branch) and "roomList" (a list of HashMaps); any other shape throws inside the
			// try and is only logged.
			if(msg.obj == null) return;
			try{
				HashMap<?, ?> data = (HashMap<?, ?>)msg.obj;
				final Context context = (Context)data.get("context");
				ArrayList<?> roomList = (ArrayList<?>)data.get("roomList");
				// In room-ID mode the handler looks for the room whose RoomID matches
				// GlobalSetting.meetingRoomID and uses its server address; it never updates the
				// lobby.
				if(Config.isNeedRoomIDEnterSync){
					boolean roomFound = false;
					for(Object item : roomList){
						HashMap<?, ?> room = (HashMap<?, ?>)item;
						// Rooms without a RoomID, or with a different one, are skipped; the ID is
						// compared by its toString form.
						if(!room.containsKey("RoomID") || !GlobalSetting.meetingRoomID.equals(room.get("RoomID").toString())){
							continue;
						}
						if(room.containsKey("RoomName")) GlobalSetting.meetingRoomName = room.get("RoomName").toString();
						if(room.containsKey("BeginTime")) GlobalSetting.meetingRoomBeginTime = room.get("BeginTime").toString();
						if(room.containsKey("EndTime")) room.get("EndTime").toString();
						String syncServerIP = room.containsKey("SyncServer_IP") ? room.get("SyncServer_IP").toString() : "";
						String syncServerPort = room.containsKey("SyncServer_port") ? room.get("SyncServer_port").toString() : "";
						// The service starts only when both the IP and the port are present; a
						// non-numeric port throws in parseInt after the IP is already written to
						// Config, and the inner catch only logs it.
						if(!syncServerIP.equals("") && !syncServerPort.equals("")){
							try{
								Config.screenSyncHostIP = syncServerIP;
								Config.screenSyncHostPort = Integer.parseInt(syncServerPort);
								// Starting the service runs onStart, which connects to the Config
								// host and port assigned just above, so the assignments must come
								// first.
								Intent intent = new Intent(context, ServiceManager.class);
								intent.putExtra("isGetRoomListFromSyncServerEnabled", Config.isGetRoomListFromSyncServerEnabled);
								context.startService(intent);
								GlobalSetting.isInWaitFlag = true;
								Utility.showWaitingMessage(context, 1, Utility.getString("synchronizing", "同步中"), false);
								//等待連線完成，最多約10秒
								new Thread(new Runnable(){
									@Override
									public void run() {
										int waitCount = 0;
										while(!isConnected && GlobalSetting.isInWaitFlag){
											try {Thread.sleep(100);} catch(InterruptedException e){}
											if(++waitCount > 100) break;
										}
										Utility.showWaitingMessage(context, 0, "", false);
									}
								}).start();
							}catch(Exception e){
								DebugMessage.errorLog(DEV, "syncRoomListHandler", "Exception: " + e.toString());
							}
						}
						// A room counts as found as soon as its RoomID matches, even when it has
						// no server address, so the alert below appears only when no room matches.
						roomFound = true;
						break;
					}
					// Alert shown on the handler's thread through the supplied context, telling
					// the user there is no sync information.
					if(!roomFound){
						AlertDialog.Builder alert = new AlertDialog.Builder(context);
						alert.setMessage(Utility.getString("noSyncInfoAlert", "無同步資訊，請確認網路連線或先進行簽到"));
						alert.setNeutralButton(Utility.getString("okMsg", "確定"), null);
						alert.show();
					}
					return;
				}
				// Outside room-ID mode the list only refreshes the lobby: setRoomList runs on the
				// handler's thread and the view update is posted to the UI thread of the context
				// Activity.
				if(GlobalSetting.currentActivity instanceof LobbyActivity){
					LobbyActivity.lobbyController.lobbyView.setRoomList((ArrayList<HashMap<String, String>>) roomList);
					((Activity)context).runOnUiThread(new Runnable(){
						@Override
						public void run() {
							LobbyActivity.lobbyController.lobbyView.updateContentView();
						}
					});
				}
			}catch(Exception e){
				DebugMessage.errorLog(DEV, "syncRoomListHandler", "Exception: " + e.toString());
			}
		}
	};

	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
    public void onStart(Intent intent, int startId) { 
		serviceManager = this;
		try{
			Log.d(DEV, "Service Start" + " startId:" + startId);
			// registerReceiver is guarded by the flag so that repeated start requests do not
			// register the same receiver twice; onDestroy clears the flag when it unregisters.
			if(!receiverRegistered){
				registerReceiver(serviceReceiver, new IntentFilter(Config.PackageName+"SERVICE_RECEIVER"));
				receiverRegistered = true;
			}
			
			this.reConnect = false;
			// Fresh pools on each start drop the references to any previous maps; any threads that
			// were in them keep running until they are closed elsewhere.
			UDPThreadPool = new HashMap <Integer, UDPThread> ();
			audioReceiverPool = new HashMap <String, AudioReceiver> ();
			
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE); 
			// The old lock is released before a new one is acquired, so repeated starts never hold
			// more than one wake lock.
			if(this.wakeLock != null) this.wakeLock.release();
			this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ServiceManager.class.getName()); 
			this.wakeLock.acquire();
			UDPpackageCount = 0;
			
			
			// Must run before the thread is created below, because it assigns tcpSocketService,
			// which that thread runs.
			initial();
			
			// Audio queues exist only when video streaming is enabled; the per-UID maps exist only
			// in multi-thread audio mode, which the MultiAudioReceiver and audio UDP branches rely
			// on.
			if(Config.videoStreamEnable){
				////播音用
				audioByteList = Collections.synchronizedList(new ArrayList<byte[]>());
				if(Config.multiThreadAudioStream){
					audioByteListDic = new Hashtable<String, List<byte[]>>();
					audioThreadDic = new Hashtable<String, AudioReceiverThread>();
				}
			}
			onDestroyTAG = false;
			// The connect thread hides this waiting message after the login packets have been
			// queued or when a connect error occurs.
			Utility.showWaitingMessage(GlobalSetting.currentActivity, 1, Utility.getString("connectionIn", "連線中，請稍候..."), true);
			tcpSocketServiceThread = new Thread(tcpSocketService);
			tcpSocketServiceThread.start();
			isRunning = true;
			super.onStart(intent, startId);
		}catch (Exception e){
			Log.e(DEV, "onStart " + e.toString());
		}
    }
	@Override
    public void onDestroy() {
		Log.d(DEV, "Service onDestroy");
		onDestroyTAG = true;
		UDPpackageCount = 0;
		//彈掉所有排隊執行中的工作
		socketHandler.removeCallbacks(tcpSocketService);
		// Interrupt alone does not end a blocking socket read; closing the socket below is what
		// makes the reader loop exit.
		if(tcpSocketServiceThread != null)tcpSocketServiceThread.interrupt();
		
		if (connectionCheckTimer!=null) {
			Log.d("connectionCheckTimer", "onDestroy connectionCheckTimer cancel");
			connectionCheckTimer.cancel();
			connectionCheckTimer = null;
		}
		try {
			// socket is null when no connection was ever made; the resulting exception is caught
			// and printed.
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(wakeLock != null){
			wakeLock.release(); 
			wakeLock = null;
		}
		preConnectionTime = 0;
		if(receiverRegistered){
			unregisterReceiver(serviceReceiver);
			receiverRegistered = false;
		}
		stopPunchingThread();
        if (UDPThreadPool != null){
    		// Closing each DatagramSocket makes any blocked receive fail and ends that thread's
    		// loop, which checks isClosed.
    		for (Integer port : UDPThreadPool.keySet()){
    			try{
    				UDPThreadPool.get(port).UDPSocket.close();
    				UDPThreadPool.get(port).UDPSocket.disconnect();
    				UDPThreadPool.get(port).interrupt();
    			} catch (Exception e){
    				Log.e(DEV, e.toString());
    			}
    		}
    		UDPThreadPool.clear();
    		UDPThreadPool = null;
        }
		if(Config.videoStreamEnable && Config.multiThreadAudioStream){
			if(audioByteListDic != null) audioByteListDic.clear();
			if(audioThreadDic != null) audioThreadDic.clear();
		}
		// Clearing UID forces a full login on the next connect; the room ID is kept in
		// meetingRoomIDtemp so serverLostUIDandReUpdate can fall back to it.
		GlobalSetting.UID = null;
		if(GlobalSetting.meetingRoomID != null) GlobalSetting.meetingRoomIDtemp = GlobalSetting.meetingRoomID;
		isRunning = false;
		isConnected = false;
		super.onDestroy();
    }
	
	/**
	 * Asks the main receiver to show the reconnect-waiting dialog and sets isReconnect, which
	 * later turns a connect timeout into a retry dialog instead of a silent restart.
	 */
	private void showReconnectWaitingDialog()
	{
		Log.d("ServiceManager","showReconnectWaitingDialog");
		isReconnect=true;
		Intent intent = new Intent(Config.PackageName+"MAIN_RECEIVER");
		Bundle bundle = new Bundle();
		bundle.putBoolean("ReconnectWaitingDialog", true);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}
	
	private void hideReconnectWaitingDialog()
	{
		Intent intent = new Intent(Config.PackageName+"MAIN_RECEIVER");
		Bundle bundle = new Bundle();
		bundle.putBoolean("ReconnectWaitingDialog", false);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}
	
	/**
	 * Hides the waiting dialog first so the retry dialog is not shown over it; the message text
	 * goes in the "RetryDialog" extra.
	 */
	private void showRetryDialog(String message)
	{

		hideReconnectWaitingDialog();
		
		Intent intent = new Intent(Config.PackageName+"MAIN_RECEIVER");
		Bundle bundle = new Bundle();
		bundle.putString("RetryDialog", message);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}
	
	
	/**
	 * Created on the service's main thread, so restartThreadToReconnect runs there even when the
	 * connect thread sends the message after a connect timeout.
	 */
	private Handler reconnectHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			Log.d(DEV, " 【Reconnection Start】");
			FileLog.appendLog("觸發 reconnectHandler 強制中斷socket後重啟");
			restartThreadToReconnect();
		}
	};
	
	//檢查socket連線狀態的計數時間
	private Handler connectionCheckTimerTaskHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			// connectionCheckTimerTask runs on the Timer's background thread; sending this message
			// moves the restart onto the main thread.
			Log.e("connectionCheckTimer", " 【Reconnection Start】");
			FileLog.appendLog("觸發 connectionCheckTimerTaskHandler 強制中斷socket後重啟");
			restartThreadToReconnect();
		}
	};
	
	/**
	 * Connection check used when Config.connectionCheckTimerV2 is off: every server connection
	 * check posts a delayed message here, and when it fires the handler measures how long ago the
	 * last check arrived.
	 */
	Handler connctionCheckHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long preTime = System.nanoTime(); 
			// Nanoseconds divided by 1e6 gives milliseconds; with ConnectionCheckTimeOut 30 the
			// limit is 30000 ms, so a last check 31 s old (31000 ms) starts a reconnect, while a
			// newer check that reset preConnectionTime keeps the elapsed time small.
			double totalTime = (float) ((preTime - preConnectionTime) / 1000000F);
			if (preConnectionTime == 0){
				// 沒有連線可以檢查
			} else if (totalTime > 1000 * GlobalSetting.ConnectionCheckTimeOut) {
				// 超過連線檢查時間無動作 //重新連線
				if (!onDestroyTAG) {
					Log.i(DEV, "Connection Check Timeout 重連");
					
					showReconnectWaitingDialog();
					
					disconnectByConnection = true;
					try {
						// Closing the socket makes the old thread's blocked read throw
						// SocketException; disconnectByConnection, set above, routes that to the
						// retry path.
						socket.close();
					} catch (Exception e) {
						Log.e(DEV, "connctionCheckHandler " + e.toString());
					}
					if (tcpSocketServiceThread != null) {
						tcpSocketServiceThread.interrupt();
						tcpSocketServiceThread = null;
						socketHandler.removeCallbacks(tcpSocketService);
					}
					// reConnect makes the new connection send a reconnection request with the
					// current UID instead of a fresh login.
					reConnect = true;
					GlobalSetting.clickSynBtn = false;
					tcpSocketServiceThread = new Thread(tcpSocketService);
					tcpSocketServiceThread.start();

					// Reset to 0 so that delayed check messages still queued from earlier checks
					// do nothing until a new check arrives.
					preConnectionTime = 0;
				}
			}
		}
	};
	
	private void initial() {
		// Each run is one connection attempt: it connects, sends the version and login packets,
		// then stays in the read loop until the socket closes; the catch clauses report failures
		// or schedule a retry.
		tcpSocketService = new Runnable(){
			public void run(){
				isConnected = false;
				Log.d(DEV, "connect to server");
				FileLog.appendLog("start connect to server...");
				// The socket field is shared across runs, so a leftover socket from the previous
				// run is closed before a new one is made; this also ends an older thread's read
				// loop.
				if(socket != null) {
					try {
						Log.d(DEV, "before socket connect, found socket is not null, so close socket");
						FileLog.appendLog("before socket connect, found socket is not null, so close socket");
						socket.close();
						Log.d(DEV, "socket.close()");
					} catch (IOException e) {
						Log.d(DEV, "before socket connect, socket close IOException  "+e.toString());
						FileLog.appendLog("before socket connect, close socket IOException  "+e.toString());
					}
				}
				socket = null;
				try {
					FileLog.appendLog("connect to ip="+Config.screenSyncHostIP + "  port="+Config.screenSyncHostPort);
					// With no host configured, the service tears itself down from this background
					// thread and the run ends.
					if(Config.screenSyncHostIP == null){
						onDestroy();
						return;
					}
					try {Thread.sleep(500);} catch(InterruptedException i){}
					socket = new Socket();
					// Throws UnknownHostException for an unresolvable host, SocketTimeoutException
					// after socketTimeout (15 s) and another IOException for a refused connection;
					// each has its own catch clause below.
					socket.connect(new InetSocketAddress(Config.screenSyncHostIP, Config.screenSyncHostPort), socketTimeout);
					
					if(socket!=null)
					{
						FileLog.appendLog("socket connect success IP="+Config.screenSyncHostIP+" Port="+Config.screenSyncHostPort);
						dout = socket.getOutputStream();
						inputStream = socket.getInputStream();
						
						Log.d(DEV, "scrrenSyncVersion=" + Config.screenSyncVersion);
						// The version goes out as 8 big-endian bytes of its IEEE 754 bit pattern
						// (see DoubleToArray); versions from 1.6 up use connection-message types,
						// older ones use screen-sync types, and that choice repeats for every
						// request below.
						byte[] d = DoubleToArray(Config.screenSyncVersion);
						MessagePackage mp= new MessagePackage();
							
						if(Config.screenSyncVersion >= 1.6)
						{
							mp.addMessageDataTypeConnectionMessage(GlobalSetting.ScreenSyncMessage.connectionMessageRequestVerification,d);
						}
						else{
							mp.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestVerification,d);
						}
						
						/*發送版本資訊*/
						sendMessagePackage(mp);
						
						Log.d(DEV,"GlobalSetting.UID=" + GlobalSetting.UID);
						
						// UID仍有效時以UID重連，否則改走重連或登入流程
						boolean isUIDReconnect = false;
						// A stored UID is reused only inside its validity window; once expired it
						// is cleared and the flow falls through to the reConnect or login branch
						// below.
						if(GlobalSetting.UID != null && !GlobalSetting.UID.equals("")){
							try{
								long currentTime = System.currentTimeMillis();
								// With a UID received at T, UIDValidTime is T + 900000 ms; a
								// reconnect at T + 600000 resumes with the UID, while one at T +
								// 1000000 clears it and logs in again.
								if(GlobalSetting.UIDValidTime <= currentTime){
									Log.d(DEV,"UID時間已過期了 "+ GlobalSetting.UIDValidTime + "  currentTime="+currentTime);
									GlobalSetting.UID = null;
								}else{
									Log.i(DEV,"【screenSyncMessageRequestReconnection】");
									FileLog.appendLog("存在UID= "+ GlobalSetting.UID + " RequestReconnection");
									reConnect = false;
									isReconnect = true;
									GlobalSetting.clickSynBtn = false;
									isUIDReconnect = true;
									Log.d(DEV,"發送UID=" + GlobalSetting.UID);
									MessagePackage mp3 = new MessagePackage();
									if(Config.screenSyncVersion >= 1.6){
										mp3.addMessageDataTypeConnectionMessage(GlobalSetting.ScreenSyncMessage.connectionMessageRequestReconnection, GlobalSetting.UID);
									}else{
										mp3.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestReconnection, GlobalSetting.UID);
									}
									sendMessagePackage(mp3);
								}
							}catch(Exception e){
								// Posting Socket_Failed makes socketHandler broadcast the failure
								// and call onDestroy on the main thread.
								sendSocketMessage("Socket_Failed","",null);
							}
						}
						if(!isUIDReconnect){
							// Restart paths set reConnect, so after a deliberate disconnect a
							// reconnection request is sent even when no valid UID is stored.
							if(reConnect){
								try {
									Log.i(DEV,"【screenSyncMessageRequestReconnection】");
									reConnect = false;
									isReconnect = true;
									GlobalSetting.clickSynBtn = false;
									Log.d(DEV,"發送UID=" + GlobalSetting.UID);
									FileLog.appendLog("屬於 reConnect UID= "+ GlobalSetting.UID + " RequestReconnection");
									MessagePackage mp3= new MessagePackage();
									if(Config.screenSyncVersion >= 1.6){
										mp3.addMessageDataTypeConnectionMessage(GlobalSetting.ScreenSyncMessage.connectionMessageRequestReconnection, GlobalSetting.UID);
									}else{
										mp3.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestReconnection, GlobalSetting.UID);
									}
									sendMessagePackage(mp3);
								} catch (Exception e) {
									sendSocketMessage("Socket_Failed","",null);
								} 
							}
							else {
								MessagePackage mp3;
								String info="";
								// Auto-sync login: update user info, enter the room, request room
								// info, then ask for the current book, browser URL, browser scroll
								// and desktop capture, after which the flag is cleared so it
								// happens once.
								if(GlobalSetting.isAutoSync){
									Log.d(DEV, "Login by isAutoSync");
									// The user-info XML is built by string concatenation, and the
									// Device element is chosen from Config.platForm.
									info = "<?xml version=\"1.0\" encoding=\"utf-8\"?><UserInfo><Account>" + GlobalSetting.Account + "</Account>";
									if(Config.platForm == GlobalSetting.PlatForm.Phone) info += "<Device>AndroidPhone</Device></UserInfo>";
									else info += "<Device>AndroidPad</Device></UserInfo>";
									mp3= new MessagePackage();
									if(Config.screenSyncVersion >= 1.6){
										mp3.addMessageDataTypeConnectionMessage(GlobalSetting.ScreenSyncMessage.connectionMessageUpdateInfo, info);
									}else{
										mp3.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageUpdateInfo, info);
									}
									sendMessagePackage(mp3);
									
									String meetingRoomID = GlobalSetting.meetingRoomID;
									mp3= new MessagePackage();
									if(Config.screenSyncVersion >= 1.6){
										mp3.addMessageDataTypeConnectionMessage(GlobalSetting.ScreenSyncMessage.connectionMessageRequestEnterRoom, meetingRoomID);
									}else{
										mp3.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestEnterRoom, meetingRoomID);
									}
									sendMessagePackage(mp3);

									mp3= new MessagePackage();
									if(Config.screenSyncVersion >= 1.6){
										mp3.addMessageDataTypeConnectionMessage(GlobalSetting.ScreenSyncMessage.connectionMessageGetRoomInfoWithAccount, GlobalSetting.Account);
									}else{
										mp3.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageGetRoomInfoWithAccount, GlobalSetting.Account);
									}
									sendMessagePackage(mp3);
									
									mp3= new MessagePackage();
									// The last four requests use screen-sync, browser-sync and
									// media-stream types whatever the server version is.
									mp3.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestBookName, "");
									sendMessagePackage(mp3);
									
									mp3= new MessagePackage();
									mp3.addMessageDataTypeBrowserSyncMessage(GlobalSetting.ScreenSyncMessage.browserSyncMessageRequestURL, "");
									sendMessagePackage(mp3);
									
									mp3= new MessagePackage();
									mp3.addMessageDataTypeBrowserSyncMessage(GlobalSetting.ScreenSyncMessage.browserSyncMessageRequestBrowserScroll, "");
									sendMessagePackage(mp3);

									mp3= new MessagePackage();
									mp3.addMessageDataTypeMediaStreamMessage(GlobalSetting.ScreenSyncMessage.streamSyncMessageRequestDestopCapture,null); 
									sendMessagePackage(mp3);
									
									GlobalSetting.isAutoSync = false; 
								}
								else if(GlobalSetting.initialMeetingRoomID != null && !GlobalSetting.initialMeetingRoomID.equals("")){	
									// Login for a preset room: the info XML also carries UserName,
									// and only the room-entry request follows.
									Log.d(DEV, "Login by initialMeetingRoomID "+GlobalSetting.initialMeetingRoomID);
									info = "<?xml version=\"1.0\" encoding=\"utf-8\"?><UserInfo><Account>" + GlobalSetting.Account + "</Account><UserName>" + GlobalSetting.AccountName + "</UserName>";
									if(Config.platForm == GlobalSetting.PlatForm.Phone) info += "<Device>AndroidPhone</Device></UserInfo>";
									else info += "<Device>AndroidPad</Device></UserInfo>";
									mp3= new MessagePackage();
									if(Config.screenSyncVersion >= 1.6){
										mp3.addMessageDataTypeConnectionMessage(GlobalSetting.ScreenSyncMessage.connectionMessageUpdateInfo, info);
									}else{
										mp3.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageUpdateInfo, info);
									}
									sendMessagePackage(mp3);
									
									String meetingRoomID = GlobalSetting.initialMeetingRoomID;
									mp3= new MessagePackage();
									if(Config.screenSyncVersion >= 1.6){
										mp3.addMessageDataTypeConnectionMessage(GlobalSetting.ScreenSyncMessage.connectionMessageRequestEnterRoom, meetingRoomID);
									}else{
										mp3.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestEnterRoom, meetingRoomID);
									}
									sendMessagePackage(mp3);
									
									GlobalSetting.isAutoSync = false;
								}
								else{
									// Normal login: send user info, then either ask for the
									// account's room list or enter the chosen room.
									Log.d(DEV, "Login by normal");
									info = "<?xml version=\"1.0\" encoding=\"utf-8\"?><UserInfo><Account>" + GlobalSetting.Account + "</Account>";
									if(Config.platForm == GlobalSetting.PlatForm.Phone) info += "<Device>AndroidPhone</Device></UserInfo>";
									else info += "<Device>AndroidPad</Device></UserInfo>";
									mp3= new MessagePackage();
									if(Config.screenSyncVersion >= 1.6){
										mp3.addMessageDataTypeConnectionMessage(GlobalSetting.ScreenSyncMessage.connectionMessageUpdateInfo, info);
									}else{
										mp3.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageUpdateInfo, info);
									}
									sendMessagePackage(mp3);
									
									if(Config.isGetRoomListFromSyncServerEnabled){
										mp3= new MessagePackage();
										if(Config.screenSyncVersion >= 1.6){
											mp3.addMessageDataTypeConnectionMessage(GlobalSetting.ScreenSyncMessage.connectionMessageGetRoomInfoWithAccount, GlobalSetting.Account);
										}else{
											mp3.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageGetRoomInfoWithAccount, GlobalSetting.Account);
										}
										sendMessagePackage(mp3);
									}
									else{
										if(GlobalSetting.meetingRoomID != null){
											mp3= new MessagePackage();
											if(Config.screenSyncVersion >= 1.6){
												mp3.addMessageDataTypeConnectionMessage(GlobalSetting.ScreenSyncMessage.connectionMessageRequestEnterRoom, GlobalSetting.meetingRoomID);
											}else{
												mp3.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestEnterRoom, GlobalSetting.meetingRoomID);
											}
											sendMessagePackage(mp3);
										}
										else{
											// With no room chosen, an error dialog is posted to
											// the current activity's UI thread; the connection is
											// still marked connected below.
											GlobalSetting.currentActivity.runOnUiThread(new Runnable(){
												@Override
												public void run() {
													AlertDialog.Builder error = new AlertDialog.Builder(GlobalSetting.currentActivity);
													error.setTitle(Utility.getString("error", "錯誤"));
													error.setMessage("未選擇會議");
													error.setNegativeButton(Utility.getString("okMsg", "確定"), null);
													error.show();
												}
											});
										}
									}
								}
							}
						}
						// Reached once the packets are queued, before any server reply is read;
						// from here the run becomes the reader loop.
						GlobalSetting.reconnectTimes = 0;
						isConnected = true;
						Utility.showWaitingMessage(GlobalSetting.currentActivity, 0, "", true);
						hideReconnectWaitingDialog();
						GlobalSetting.isInWaitFlag = false;
						FileLog.appendLog("socket start receive Package");
						// ReceiveMsg3 returns when the stream ends and closes the input stream,
						// which closes the socket, so this loop ends; read errors propagate to the
						// catch clauses instead.
						while(socket != null && !socket.isClosed()){
							
							ReceiveMsg3();
						}
						FileLog.appendLog("socket receive Package end because socket is null or Closed");
					}
					else
					{
						FileLog.appendLog("socket connect failed because socket is null");
						Log.d(DEV, "socket is null");
						sendSocketMessage("SocketTimeoutException", "", null);
						Utility.showWaitingMessage(GlobalSetting.currentActivity, 0, "", true);
						isConnected = false;
						GlobalSetting.isInWaitFlag = false;
					}
				} catch (UnknownHostException e) {
					isConnected = false;
					GlobalSetting.isInWaitFlag = false;
					Log.e(DEV, "UnknownHostException " + e.toString());
					FileLog.appendLog("socket connect failed because UnknownHostException "+e.toString());
					sendSocketMessage("SocketTimeoutException", "", null);
					Utility.showWaitingMessage(GlobalSetting.currentActivity, 0, "", true);
				}catch (SocketException e) {
					// Raised when the socket is closed under a blocked read (a deliberate
					// disconnect or a new run) or when the network drops.
					isConnected = false;
					
					FileLog.appendLog("SocketException "+e.toString());
					
					Log.e(DEV, "SocketException " + e.toString());
					
					// A deliberate close counts as an unanswered server: the failure is broadcast,
					// the service is destroyed through Socket_Failed, and a retry dialog is shown.
					if(disconnectByConnection){
						disconnectByConnection = false;
						
						sendSocketMessage("Socket_Failed","",null);
						
						GlobalSetting.reconnectTimes++;
						
						showRetryDialog("同步伺服器無回應\n"+e.getMessage());
						GlobalSetting.isInWaitFlag = false;
					}else{
						// Otherwise the UI is told the sync state is now 0, sent as four zero
						// bytes from IntToByte.
						Intent intent = new Intent(Config.PackageName+"MAIN_RECEIVER");
						Bundle bundle = new Bundle();
						if(Config.screenSyncVersion >= 1.6){
							bundle.putString("Message", GlobalSetting.ScreenSyncMessage.fromMessage(GlobalSetting.ScreenSyncMessage.connectionMessageSetSyncState));
						}else{
							bundle.putString("Message", GlobalSetting.ScreenSyncMessage.fromMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageSetSyncState));
						}
						bundle.putByteArray("ByteArray", IntToByte(0));
						intent.putExtras(bundle);
						sendBroadcast(intent);

						Log.d(DEV, "onDestroyTAG="+onDestroyTAG);
						// While the service is alive, the network-error path sets reConnect, stops
						// the V2 timer, posts Socket_Failed and shows the retry dialog with the
						// exception text.
						if(!onDestroyTAG){
							try {
								Thread.sleep(500);
								reConnect = true;
							} catch (Exception e1) {
								Log.e(DEV, "net disconnect, and retry socket connect again " + e1.toString());
							}
							
							GlobalSetting.reconnectTimes++;
							DebugMessage.informationLog(DEV, "initial","SocketException，reconnectTimes = " + GlobalSetting.reconnectTimes);
							if (connectionCheckTimer!=null) {
								Log.d("connectionCheckTimer", "onDestroy connectionCheckTimer cancel");
								connectionCheckTimer.cancel();
								connectionCheckTimer = null;
							}
							
							sendSocketMessage("Socket_Failed","",null);
							showRetryDialog(Utility.getString("networkError", "載具無連網路:請檢查當前是否已連上網路")+"\n"+e.getMessage());
							GlobalSetting.isInWaitFlag = false;
						}else{
							// During teardown the flags are only reset and the failure reported,
							// with no dialog.
							onDestroyTAG = false;
							preConnectionTime = 0;
							sendSocketMessage("Socket_Failed","",null);
							GlobalSetting.isInWaitFlag = false;
						}
					}
				}catch(SocketTimeoutException e) {
					// No read timeout is set on this socket, so this comes from the 15 s connect
					// timeout.
					isConnected = false;
					Log.e(DEV, "zzz SocketTimeoutException " + e.toString());
					
					FileLog.appendLog("SocketTimeoutException e=" + e.toString());
					
					if (connectionCheckTimer!=null) {
						Log.d("connectionCheckTimer", "onDestroy connectionCheckTimer cancel");
						connectionCheckTimer.cancel();
						connectionCheckTimer = null;
						FileLog.appendLog("stop ServiceManager.connectionCheckTimer");
					}
					GlobalSetting.reconnectTimes++;
					DebugMessage.informationLog(DEV, "initial","SocketTimeoutException，reconnectTimes = " + GlobalSetting.reconnectTimes);
					// A reconnect attempt gives up with a retry dialog; a first attempt keeps the
					// waiting flag set and restarts through reconnectHandler, which then marks the
					// next attempt as a reconnect.
					if(isReconnect){
						showRetryDialog(Utility.getString("connectTimeout", "連線逾時，請重新連線")+"\n"+e.getMessage());
						sendSocketMessage("Socket_Failed", "", null);
						GlobalSetting.isInWaitFlag = false;
					}
					else {
						GlobalSetting.isInWaitFlag = true;
						//重啟服務
						reconnectHandler.sendEmptyMessage(0);
					}
				} catch (IOException e) {
					// Any other I/O failure, such as a refused connection, is reported as
					// SocketTimeoutException, which destroys the service.
					FileLog.appendLog("Socket IOException e="+e.toString());

					isConnected = false;
					GlobalSetting.isInWaitFlag = false;
					Log.e(DEV, "aaa IOException " + e.toString());
					Log.d(DEV, "onDestroyTAG="+onDestroyTAG);
					onDestroyTAG = false;
					preConnectionTime = 0;
					sendSocketMessage("SocketTimeoutException", "", null);
					Utility.showWaitingMessage(GlobalSetting.currentActivity, 0, "", true);
				}
			}
		};
	}
	
	//Send多筆資料
	private void SendMultiMsg(Socket socket,ArrayList<PackageData> packageData)
	{
		// Builds one TCP frame: a 4-byte big-endian total length that counts itself, followed by
		// each PackageData's bytes. A 16-byte stream message plus a UID part of 3 + 8 bytes gives
		// 4 + 16 + 11 = 31. The declared lengths must match what getByte returns, or the reader
		// will split frames in the wrong place.
		ByteArrayBuffer messageByte = new ByteArrayBuffer(1024);
		byte[] messageByteLength = null;
		int totalPackageSize = 4;
		String contentType="";
		for(int i=0;i<packageData.size();i++)
		{
			PackageData data = packageData.get(i);
			totalPackageSize += data.length;
			messageByte.append(data.getByte(),0,data.getByte().length);
			// contentType only collects type numbers and text for the log line below.
			contentType += data.type+";";
			if(data.contain != null){
				if(data.contain instanceof PackageData)
				{
					contentType += ((PackageData)data.contain).type+";";
				}
				else if(data.contain instanceof String){
					contentType += "  "+(String)data.contain;
				}
			}
		}
		messageByteLength = IntToByte(totalPackageSize);
		byte[] object  = combineTwoByte(messageByteLength,messageByte.toByteArray());
		
		try {
			// Writes straight to the output stream on the caller's thread rather than through the
			// send queue; an IOException is only logged.
			dout.write(object);
			Log.i(DEV, "send TCP StreamMessage "+"totalLength="+totalPackageSize+", " + contentType);
		} catch (IOException e) {
			Log.e(DEV, "SendMsg3 " + e.toString());
		}
	}

	/**
	 * Serialises the package with ToBytes and hands the bytes to the queued sender.
	 */
	private void sendMessagePackage(MessagePackage mp){
		byte[] bytes = mp.ToBytes();
		sendMessagePackageByte(bytes);
	}
	
	/**
	 * Sends without blocking the caller: the bytes join the shared queue and a new thread writes
	 * out everything queued.
	 */
	private void sendMessagePackageByte(final byte[] bytes){

		// Before a connection exists dout is null and the bytes are dropped without notice.
		if (dout != null && bytes != null) {
			if (byteArray == null) {
				byteArray = new ArrayList<byte[]>();
			}
			synchronized (byteArray) {
				byteArray.add(bytes);
			}

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Each sender thread drains the whole queue from the front while holding
						// its lock, so frames go out in the order they were queued; threads that
						// arrive later may find the queue empty. After an IOException the unsent
						// frames stay queued for the next drain.
						synchronized (byteArray) {
							while (byteArray.size() > 0) {
								dout.write(byteArray.get(0));
								Log.i(DEV,"send TCP message, length = " + byteArray.get(0).length);
								byteArray.remove(0);
							}
						}
					} catch (IOException e) {
						DebugMessage.errorLog(DEV,"sendMessagePackageByte","IOException: " + e.toString());
					} catch (Exception e) {
						DebugMessage.errorLog(DEV,"sendMessagePackageByte","Exception: " + e.toString());
					}
				}
			}).start();
		}
	}

	private void sendUDPMessagePackage(MessagePackage mp){
		byte[] bytes = mp.ToBytes();
		sendUDPMessagePackageByte(bytes);
	}
	/**
	 * Cuts the bytes into datagrams of at most UDPPacketSize and sends them to the server host and
	 * port through the UDP thread bound to that port. A 20000-byte package goes out as 8192, 8192
	 * and 3616 bytes: after the third send beginPoint is 20000, which is not less than the length,
	 * so the method returns.
	 */
	private void sendUDPMessagePackageByte(byte[] bytes){
		int beginPoint = 0;
		int length = UDPPacketSize;
		byte[] b;
		while((b = subByte(bytes, beginPoint, length)) != null){
			try {
				DatagramPacket packet = new DatagramPacket(b, b.length, InetAddress.getByName(Config.screenSyncHostIP),Config.screenSyncHostPort);
				
				// With no UDP thread for the port these checks only log; the send that follows
				// throws NullPointerException, which is caught and drops the rest of the package.
				if(UDPThreadPool.get(Config.screenSyncHostPort) == null){
					Log.e(DEV, "UDPThreadPool.get(port) is null");
				}
				if(UDPThreadPool.get(Config.screenSyncHostPort).UDPSocket == null){
					Log.e(DEV, "UDPThreadPool.get(port).UDPSocket is null");
				}
				UDPThreadPool.get(Config.screenSyncHostPort).UDPSocket.send(packet);
				
				beginPoint += length;
				if(beginPoint < bytes.length){
					if((beginPoint+UDPPacketSize)<=bytes.length) length = UDPPacketSize;
					else{
						length = bytes.length-beginPoint;
					}
				}
				else{
					return;
				}
			} catch(NullPointerException e){
				Log.d(DEV, "sendUDPMessagePackageByte e="+ e.toString());
				return;
			} catch (IOException iox) {
				Log.d(DEV, "IOException sendUDPMessagePackageByte e="+iox.toString());
				return;
			}
		}
		Log.d(DEV, "b == null");
	}
	
	//傳送封包
	private void SendUDPMsg(int port,ArrayList<PackageData> packageData)
	{
		if(packageData == null){
			return;
		}
		try{
			ByteArrayBuffer messageByte = new ByteArrayBuffer(1024);
			byte[] messageByteLength = null;
			int totalPackageSize =4;
			StringBuffer typeStr = new StringBuffer();
			
			for(int i=0;i<packageData.size();i++)
			{
				PackageData data = packageData.get(i);
				
				totalPackageSize += data.length;
				
				if(UDPLogEnable) typeStr.append(data.type+";");
				
				messageByte.append(data.getByte(),0,data.getByte().length);
			}
			
			messageByteLength = IntToByte(totalPackageSize);

			byte[] object  = combineTwoByte(messageByteLength,messageByte.toByteArray());
			
			int beginPoint = 0;
			int length = UDPPacketSize;
			byte[] b;
			while((b = subByte(object, beginPoint, length)) != null){
				DatagramPacket packet = new DatagramPacket(b, b.length, InetAddress.getByName(Config.screenSyncHostIP),port);
				try{
					// A missing thread or socket is only logged here; the send then throws
					// NullPointerException, which is caught and ends sending this frame.
					if(UDPThreadPool.get(port) == null){
						Log.e(DEV, "UDPThreadPool.get(port) is null");
					}
					if(UDPThreadPool.get(port).UDPSocket == null){
						Log.e(DEV, "UDPThreadPool.get(port).UDPSocket is null");
					}

					UDPThreadPool.get(port).UDPSocket.send(packet);
					
					// Only every 50th datagram is logged, and its label is chosen by matching type
					// codes in the collected type string.
					if(UDPpackageCount%50==0){
						if(UDPLogEnable && typeStr.toString().contains("1002")){
							Log.i(DEV, "send Vidoe UDP message, " + UDPpackageCount +", length = " + b.length);
						}
						else if(UDPLogEnable && typeStr.toString().contains("1003")){
							Log.i(DEV, "send Audio UDP message, " + UDPpackageCount +", length = " + b.length);
						}
					}
					UDPpackageCount++;
					beginPoint += length;
					if(beginPoint < object.length){
						if((beginPoint+UDPPacketSize)<=object.length) length = UDPPacketSize;
						else{
							length = object.length-beginPoint;
						}
					}
					else{
						return;
					}
				} catch(NullPointerException e){
					Log.d(DEV, "SendUDPMsg e=" + e.toString());
					return;
				} 
				b=null;
			}
			Log.d(DEV, "b == null");
		}catch(IOException iox){
			Log.e(DEV, "SendUDPMsg  " + iox.toString());
		}
	}
	
	/**
	 * Restarts the connection from the main thread: stops the V2 timer (the next timeout message
	 * from the server recreates it), shows the waiting dialog, flags the disconnect as deliberate,
	 * and starts a new connect thread with reConnect set. The new run closes the old socket, which
	 * ends the old read loop.
	 */
	private void restartThreadToReconnect(){
		if (connectionCheckTimer != null) {
			connectionCheckTimer.cancel();
			connectionCheckTimer.purge();
			connectionCheckTimer = null;
		}
		showReconnectWaitingDialog();
		disconnectByConnection = true;
		if (tcpSocketServiceThread != null) {
			tcpSocketServiceThread.interrupt();
			tcpSocketServiceThread = null;
			socketHandler.removeCallbacks(tcpSocketService);
		}
		reConnect = true;
		GlobalSetting.clickSynBtn = false;
		tcpSocketServiceThread = new Thread(tcpSocketService);
		tcpSocketServiceThread.start();
		connectionCheckCount = 0;
	}
	
	private void executeMessageV2(String syncString,MessagePackage mp){
		// Every received frame counts as activity for connectionCheckTimerTask, errors included.
		connectionCheckCount ++;
		boolean tName = false;
		// An error-code part aborts the whole frame; failed reconnection or an unknown UID also
		// triggers a fresh login through serverLostUIDandReUpdate before the error is reported.
		for(int x = 0; x < mp.list.size(); x++){
			InnerMessagePackage innerMp = mp.list.get(x);
			
			if(innerMp.messageDataType == GlobalSetting.MessageDataType.messageDataTypeErrorCode)
			{
				int errorCode = innerMp.errorCode;
				Log.e(DEV,"errorCode="+errorCode);
				
				if(GlobalSetting.ErrorCode.requestReconnectionFailed == GlobalSetting.ErrorCode.fromInteger(innerMp.errorCode) 
						|| GlobalSetting.ErrorCode.reconnectionRequestUIDNotFound == GlobalSetting.ErrorCode.fromInteger(innerMp.errorCode)){
					serverLostUIDandReUpdate();
				}
				sendSocketMessage("Error_Message", String.valueOf(errorCode), null);
				
				return;
			}
		}
		
		boolean completeOpen = false;
		
		// Native reader path: the frame's book name is compared with the open book to decide
		// whether the frame applies, needs a book switch, or arrives while the bookcase is shown.
		if(!Config.isOpenBookByHtml5){
			String currectBookName = Config.getCurrentBookName();
			String packageBookName = null;
			boolean checkBookName = false,checkBookNameInBookcase = false;
			
			for(int x = 0; x < mp.list.size(); x++){
				InnerMessagePackage innerMp = mp.list.get(x);
				if(innerMp.messageDataType != GlobalSetting.MessageDataType.messageDataTypeBookName){
					continue;
				}
				
				packageBookName = innerMp.bookName;
				
				// Case one: a different book is open in the reader or sync webview. Case two: it
				// is the same book. Otherwise the frame counts as arriving in the bookcase, except
				// that in Main the loop goes on to the next book-name part.
				if(currectBookName != null && !currectBookName.equals("") && !packageBookName.equals(currectBookName) && (GlobalSetting.currentActivity instanceof Main || GlobalSetting.currentActivity instanceof SyncWebviewActivity)){
					
					checkBookName = true;
					break;
				}
				else if(currectBookName!= null && packageBookName.equals(currectBookName) && (GlobalSetting.currentActivity instanceof Main || GlobalSetting.currentActivity instanceof SyncWebviewActivity)){
					
					//相同
					completeOpen = true;
					break;
				}
				else  //還在書櫃中
				{
					if(GlobalSetting.currentActivity instanceof Main){
						continue;
					}
					checkBookNameInBookcase = true;
					break;
				}
			}
			
			// Another book is open: sync messages outside the listed request types, and any
			// drawing data, each broadcast an open-book request for the frame's book. tName marks
			// the frame as handled, so it is not forwarded as a whole.
			if(checkBookName){
				Log.d(DEV,"目前在別本書中 currentBookName="+currectBookName+"   封包書名="+packageBookName);
				
				for(int i=0;i<mp.list.size();i++)
				{
					InnerMessagePackage innerMp = mp.list.get(i);
					if(innerMp.messageDataType == GlobalSetting.MessageDataType.messageDataTypeScreenSyncMessage){
						if(innerMp.syncMessagePackage == null) continue;
						
						GlobalSetting.ScreenSyncMessage sm = GlobalSetting.ScreenSyncMessage.fromInteger(innerMp.syncMessagePackage.contentType);
						
						Log.d(DEV, "contentType "+innerMp.syncMessagePackage.contentType);
						
						if(!(sm == GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestPageIndex
								|| sm == GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestBookNote
								|| sm == GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestScaleMothBoard
								|| sm == GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestScrollMotherBoard
								|| sm == GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestScaleAndScrollMotherBoard
								|| sm == GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestPlayedAnimations
								|| sm == GlobalSetting.ScreenSyncMessage.screenSyncMessageRetuenBookcase
								|| sm == GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestScreenshot
								|| sm == GlobalSetting.ScreenSyncMessage.browserSyncMessageRequestURL
								|| sm == GlobalSetting.ScreenSyncMessage.browserSyncMessageRequestBrowserScroll)){
	
							Intent intent = new Intent(Config.PackageName+"MAIN_RECEIVER");
							Bundle bundle = new Bundle();
							bundle.putString("Message", GlobalSetting.ScreenSyncMessage.fromMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageOpenBook));
							bundle.putString("optionMsg", packageBookName);
							bundle.putString("BookVersion", mp.getBookVersion());
							intent.putExtras(bundle);
							sendBroadcast(intent);
						}
						
						tName = true;
					}else if(innerMp.messageDataType == GlobalSetting.MessageDataType.messageDataTypeNoteSyncDrawingData){
						if(innerMp.NoteSyncDrawingData == null){
							continue;
						}
						
						Intent intent = new Intent(Config.PackageName+"MAIN_RECEIVER");
						Bundle bundle = new Bundle();
						bundle.putString("Message", GlobalSetting.ScreenSyncMessage.fromMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageOpenBook));
						bundle.putString("optionMsg", packageBookName);
						bundle.putString("BookVersion", mp.getBookVersion());
						intent.putExtras(bundle);
						sendBroadcast(intent);
						
						tName = true;
					}
				}
				
			}
			else if(completeOpen){//相同書名
				
			}
			else if(checkBookNameInBookcase){  //在書櫃且書名不同
				DebugMessage.informationLog(DEV, "executeMessageV2","在書櫃中,    封包書名="+packageBookName);
				// In the bookcase with a different book: unless the frame already has a
				// return-to-bookcase message, an open-book part is appended and the whole frame is
				// forwarded to socketHandler.
				boolean containOpenBookPackage = false;
				for(int i=0;i<mp.list.size();i++){
					InnerMessagePackage innerMp = mp.list.get(i);
					if(innerMp.messageDataType.equals(GlobalSetting.MessageDataType.messageDataTypeScreenSyncMessage) && innerMp.syncMessagePackage != null && 
							GlobalSetting.ScreenSyncMessage.fromInteger(innerMp.syncMessagePackage.contentType)== GlobalSetting.ScreenSyncMessage.screenSyncMessageRetuenBookcase){
						containOpenBookPackage = true;
						break;
					}
				}
				
				if(!containOpenBookPackage){
					
					InnerMessagePackage m = new InnerMessagePackage();
					mp.list.add(m);
					m.messageDataType = GlobalSetting.MessageDataType.messageDataTypeScreenSyncMessage;
					// contentType is the open-book code, parsed from its string form.
					m.syncMessagePackage.contentType = Integer.parseInt(GlobalSetting.ScreenSyncMessage.fromMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageOpenBook));
					m.syncMessagePackage.optionMsg = packageBookName;
					
					Message myMsg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("type", "Operation_MessagePlusV2");
					myMsg.obj = mp;
					myMsg.setData(bundle);
					socketHandler.sendMessage(myMsg);
				}
				tName = true;
			}
		}
		else{
			// HTML5 reader path: the frame and its Base64 text go to WebEbookServiceManager, whose
			// return value decides whether the frame still needs forwarding.
			if(webEbookServiceManager == null){
				webEbookServiceManager = new WebEbookServiceManager(serviceManager);
			}
			
			webEbookServiceManager.setMessagePackage(mp);
			webEbookServiceManager.setSyncStringToHtml5(syncString);
			tName = webEbookServiceManager.receivePackage();
		}
		
		// For frames not yet handled: SetUID and BookSyncMessage parts are acted on here, and if
		// any part is of the five forwarded types the whole frame is sent to socketHandler once.
		if(tName == false){	
		
			boolean tSend = false;
			for(int x = 0; x < mp.list.size(); x++){
				InnerMessagePackage innerMp = mp.list.get(x);
				
				if(innerMp.messageDataType != GlobalSetting.MessageDataType.messageDataTypeScreenSyncMessage
						&& innerMp.messageDataType != GlobalSetting.MessageDataType.messageDataTypeConnectionMessage
						&& innerMp.messageDataType != GlobalSetting.MessageDataType.messageDataTypeMediaStreamMessage
						&& innerMp.messageDataType != GlobalSetting.MessageDataType.messageDataTypeBrowserSyncMessage
						&& innerMp.messageDataType != GlobalSetting.MessageDataType.messageDataTypeNoteSyncDrawingData){
					
					if(innerMp.messageDataType == GlobalSetting.MessageDataType.messageDataTypeSetUID){
						GlobalSetting.UID = innerMp.SetUID;
						GlobalSetting.UIDStartTime = System.currentTimeMillis();
						// The UID stays reusable for reconnectTime minutes; with UIDStartTime
						// 1000000 ms, UIDValidTime becomes 1000000 + 900000 = 1900000 ms.
						GlobalSetting.UIDValidTime = GlobalSetting.UIDStartTime + reconnectTime * 60 * 1000;
						Log.d(DEV,"Receive TCP Message Set UID="+GlobalSetting.UID);
					}
					else if(innerMp.messageDataType == GlobalSetting.MessageDataType.messageDataTypeBookSyncMessage)
					{
						
						Intent intent = new Intent(Config.PackageName+"MAIN_RECEIVER");
						Bundle bundle = new Bundle();
						bundle.putString("BookSyncMessage", new String(innerMp.BookSyncMessage));
						if(mp.getBookPageIndex() != null) bundle.putString("BookPageIndex",mp.getBookPageIndex());
						intent.putExtras(bundle);
						sendBroadcast(intent);
					}
				}
				else
				{
					tSend = true;
				}
			}
			if(tSend)
			{
				Message myMsg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("type", "Operation_MessagePlusV2");
				myMsg.obj = mp;
				myMsg.setData(bundle);
				socketHandler.sendMessage(myMsg);
			}
		}
	}
	
	
	/**
	 * Logs in again after the server has lost this client: clears UID, sends user info, re-enters
	 * the current room (or the one saved by onDestroy) and asks for the book name and sync info;
	 * with no room known, only the user info is sent.
	 */
	private void serverLostUIDandReUpdate(){
		Log.e(DEV, "【serverLostUIDandReUpdate】");
		GlobalSetting.isRestore = false;
		GlobalSetting.UID = null;
		
		String info = "<?xml version=\"1.0\" encoding=\"utf-8\"?><UserInfo><Account>" + GlobalSetting.Account + "</Account>";
		if(Config.platForm == GlobalSetting.PlatForm.Phone) info += "<Device>AndroidPhone</Device></UserInfo>";
		else info += "<Device>AndroidPad</Device></UserInfo>";
		
		MessagePackage mp= new MessagePackage();
		if(Config.screenSyncVersion >= 1.6){
			mp.addMessageDataTypeConnectionMessage(GlobalSetting.ScreenSyncMessage.connectionMessageUpdateInfo, info);
		}else{
			mp.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageUpdateInfo, info);
		}
		sendMessagePackage(mp);
		
		String meetingRoomID = GlobalSetting.meetingRoomID;
		
		if(meetingRoomID == null){
			meetingRoomID = GlobalSetting.meetingRoomIDtemp;
		}
		if(meetingRoomID != null){
			mp= new MessagePackage();
			if(Config.screenSyncVersion >= 1.6){
				mp.addMessageDataTypeConnectionMessage(GlobalSetting.ScreenSyncMessage.connectionMessageRequestEnterRoom, meetingRoomID);
			}else{
				mp.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestEnterRoom, meetingRoomID);
			}
			sendMessagePackage(mp);
			
			mp= new MessagePackage();
			mp.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestBookName, "");
			sendMessagePackage(mp);
			
			mp= new MessagePackage();
			// The sync-info request is added through the screen-sync method even though it uses a
			// connection-message constant.
			mp.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.connectionMessageRequestSyncInfo, "");
			sendMessagePackage(mp);
			mp= null;
		}
	}
	
	/**
	 * Main-thread dispatcher for the connect thread, the receivers and executeMessageV2, selected
	 * by the bundle's "type" string; a message with no "type" makes the first comparison throw.
	 */
	private Handler socketHandler = new Handler(){
		
		@Override 
		public void handleMessage(Message msg) {
			// The three failure types each broadcast a failure message to the UI and then destroy
			// the service on the main thread.
			if(msg.getData().getString("type").equals("SocketTimeoutException")){
				Log.e(DEV, "handleMessage msg = SocketTimeoutException");
				Intent intent = new Intent(Config.PackageName+"MAIN_RECEIVER");
				Bundle bundle = new Bundle();
				bundle.putString("Message", GlobalSetting.ScreenSyncMessage.fromMessage(GlobalSetting.ScreenSyncMessage.socketTimeoutException));
				intent.putExtras(bundle);
				sendBroadcast(intent);
				
				onDestroy();
			}
			else if(msg.getData().getString("type").equals("Socket_Reconnection")){
				Log.e(DEV, "handleMessage msg = Socket_Reconnection");
				Intent intent = new Intent(Config.PackageName+"MAIN_RECEIVER");
				Bundle bundle = new Bundle();
				bundle.putString("Message", GlobalSetting.ScreenSyncMessage.fromMessage(GlobalSetting.ScreenSyncMessage.screenSyncSocketFailed));
				intent.putExtras(bundle);
				sendBroadcast(intent);

				onDestroy();
			}
			else if(msg.getData().getString("type").equals("Socket_Failed")){
				Log.e(DEV, "handleMessage msg = Socket_Failed");
				Intent intent = new Intent(Config.PackageName+"MAIN_RECEIVER");
				Bundle bundle = new Bundle();
				bundle.putString("Message", GlobalSetting.ScreenSyncMessage.fromMessage(GlobalSetting.ScreenSyncMessage.screenSyncSocketFailed));
				intent.putExtras(bundle);
				sendBroadcast(intent);
				onDestroy();
			}
			else if(msg.getData().getString("type").equals("StartLobby")){
				Intent intent = new Intent(Config.PackageName+"MAIN_RECEIVER");
				Bundle bundle = new Bundle();
				bundle.putString("Message", GlobalSetting.serviceMessageLobbyStart);
				intent.putExtras(bundle);

				sendBroadcast(intent);
			}
			else if(msg.getData().getString("type").equals("StartConsole")){
				Intent intent = new Intent(Config.PackageName+"MAIN_RECEIVER");
				Bundle bundle = new Bundle();
				bundle.putString("Message", GlobalSetting.serviceMessageLobbyStartConsoleView);
				intent.putExtras(bundle);

				sendBroadcast(intent);
			}
			else if(msg.getData().getString("type").equals("StartUDPThread")){
				// Only one UDP receive thread runs at a time; it binds to
				// Config.screenSyncHostPort and is stored in the pool under that port, which the
				// UDP send paths then look up.
				if(udpThreadTag){
					Log.d(DEV,"UDP Thread already on");
					return;
				}
				udpThreadTag = true;
				UDPThread udpMessageThread = new UDPThread();
				udpMessageThread.port = Config.screenSyncHostPort;
				udpMessageThread.start();
				UDPThreadPool.put(Config.screenSyncHostPort, udpMessageThread); 
			}
			else if(msg.getData().getString("type").equals("StopUDPThread")){
				// Closing each socket unblocks its receive so the thread can end; clearing the
				// pool makes later UDP sends to these ports fail and drop their packets.
				udpThreadTag = false;
				for(Integer port : UDPThreadPool.keySet()){
					UDPThread th = UDPThreadPool.get(port);
					if(th != null){
						if(th.UDPSocket != null) th.UDPSocket.close();
						th.interrupt();
						th.couldUse = false;
					}
				}
				UDPThreadPool.clear();
			}
			else if(msg.getData().getString("type").equals("Operation_MessagePlusV2")){
				// Pulls the frame-wide fields (book, page, browser, UID and so on) once, then
				// handles each sync, connection, media or browser part; connection-check, timeout
				// and info-lost parts are handled here, and the rest become broadcasts.
				MessagePackage mp = (MessagePackage)msg.obj;
				String bookPageIndex  = mp.getBookPageIndex();
				String animations = mp.getPlayedAnimations();
				String browserURL = mp.getBrowserURL();
				String browserScroll = mp.getBrowserScroll();
				String scrollMotherBoard = mp.getScalAndScrollMotherBoard();
				String bookVersion = mp.getBookVersion();
				String uid = mp.getUID();
				String bookName = mp.getBookName();
				String freeSwitchAccount = mp.getFreeSwitchAccountString();
				byte[] screenshotImageByte = mp.getScreenshotImageByte();
				
				for(int i=0;i<mp.list.size();i++)
				{
					InnerMessagePackage innerMp = mp.list.get(i);
					if(innerMp.messageDataType == GlobalSetting.MessageDataType.messageDataTypeScreenSyncMessage
							|| innerMp.messageDataType == GlobalSetting.MessageDataType.messageDataTypeConnectionMessage
							|| innerMp.messageDataType == GlobalSetting.MessageDataType.messageDataTypeMediaStreamMessage
							|| innerMp.messageDataType == GlobalSetting.MessageDataType.messageDataTypeBrowserSyncMessage){
						
						String contentMsg;
						GlobalSetting.ScreenSyncMessage sm;
						if(innerMp.messageDataType == GlobalSetting.MessageDataType.messageDataTypeBrowserSyncMessage){
							contentMsg = innerMp.BrowserSyncMessage.optionMsg;
							sm = GlobalSetting.ScreenSyncMessage.fromInteger(innerMp.BrowserSyncMessage.contentType);
						}else{
							contentMsg = innerMp.syncMessagePackage.optionMsg;
							sm = GlobalSetting.ScreenSyncMessage.fromInteger(innerMp.syncMessagePackage.contentType);
						}
						
						if(sm == GlobalSetting.ScreenSyncMessage.screenSyncMessageConnectionCheck
								|| sm == GlobalSetting.ScreenSyncMessage.connectionMessageConnectionCheck){
							// A connection check records the time, schedules the V1 check for
							// ConnectionCheckTimeOut seconds later, and sends the same frame back
							// to the server as the reply.
							preConnectionTime = System.nanoTime();
							if(!Config.connectionCheckTimerV2){
								Message myMsg = connctionCheckHandler.obtainMessage(0);
								connctionCheckHandler.sendMessageDelayed(myMsg,GlobalSetting.ConnectionCheckTimeOut * 1000);
							}
							
							if(Config.detectingTouchTimeOut){
								// Resets the touch-timeout countdown to 60 * 30 = 1800.
								GlobalSetting.meetingHubTouchTimeoutCountdown = 60*30;
								Log.d(DEV, "ResetTouchTimeoutTimer");
							}
							sendMessagePackage(mp);

							if(GlobalSetting.currentActivity instanceof Main){
								// While this device is sending or observable in Main, each check
								// re-sends the current page note until the confirm count reaches
								// 4, so at most 4 times from 0.
								if((GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender || GlobalSetting.screenSynObserveState == GlobalSetting.ScreenSynObserveState.screenSyncStateObservable) 
									&& GlobalSetting.bookStateRepeatlyConfirmCount < 4){
									int tempCount = GlobalSetting.bookStateRepeatlyConfirmCount;
									Main.controller.imageSection.sendSinglePageNote();
									GlobalSetting.bookStateRepeatlyConfirmCount = ++tempCount;
								}
							}
						}else if(sm == GlobalSetting.ScreenSyncMessage.screenSyncMessageConnectionCheckTimeOut
								|| sm == GlobalSetting.ScreenSyncMessage.connectionMessageConnectionCheckTimeOut){
							// The server's timeout in seconds, read from the first 4 bytes of
							// byteMsg; with the V2 timer a new daemon Timer ticks every timeout *
							// 1000 ms, for example 30000 ms for 30, and a value of 0 leaves the
							// new timer unscheduled.
							int cTimeOutValue = DataTypeOperation.byteArrayToInt(innerMp.syncMessagePackage.byteMsg,0);
							Log.i(DEV, "screenSyncMessageConnectionCheckTimeOut Str Value="+cTimeOutValue);
							GlobalSetting.ConnectionCheckTimeOut = cTimeOutValue;
							Log.i(DEV, "screenSyncMessageConnectionCheckTimeOut Value="+GlobalSetting.ConnectionCheckTimeOut);
							if (Config.connectionCheckTimerV2) {
								Log.d("connectionCheckTimer", "period="+GlobalSetting.ConnectionCheckTimeOut);
								connectionCheckCount = 0;
								Log.d("connectionCheckTimer", "start connectionCheckTimer");
								if (connectionCheckTimer!=null) {
									connectionCheckTimer.cancel();
									connectionCheckTimer.purge();
									connectionCheckTimer = null;
								}
								connectionCheckTimer = new Timer(true);
								if (GlobalSetting.ConnectionCheckTimeOut != 0)
								connectionCheckTimer.schedule(new connectionCheckTimerTask(), GlobalSetting.ConnectionCheckTimeOut * 1000,GlobalSetting.ConnectionCheckTimeOut * 1000);
							}
						}else if(sm == GlobalSetting.ScreenSyncMessage.screenSyncMessageInfoLost
								|| sm == GlobalSetting.ScreenSyncMessage.connectionMessageInfoLost){
							// The server has lost this client's info, so the client logs in again
							// and re-enters its room.
							serverLostUIDandReUpdate();	
						}else if(innerMp.messageDataType == GlobalSetting.MessageDataType.messageDataTypeBrowserSyncMessage){
							// Browser parts are broadcast with their own content type and option
							// text, plus the frame-wide page, book, URL, scroll and version when
							// present.
							contentMsg = innerMp.BrowserSyncMessage.optionMsg;
							Intent intent = new Intent(Config.PackageName+"MAIN_RECEIVER");
							Bundle bundle = new Bundle();
							bundle.putString("Message", String.valueOf(innerMp.BrowserSyncMessage.contentType));
							bundle.putString("optionMsg", innerMp.BrowserSyncMessage.optionMsg);
							bundle.putString("UID", uid);
							if(bookPageIndex != null) bundle.putString("BookPageIndex",bookPageIndex);
							if(bookName != null) bundle.putString("BookName", bookName);
							if(browserURL != null) bundle.putString("BrowserURLString", browserURL);
							if(browserScroll != null) bundle.putString("BrowserScrollString", browserScroll);
							if(bookVersion != null) bundle.putString("BookVersion", bookVersion);
							if(innerMp.BrowserSyncMessage.byteMsg != null){
								bundle.putByteArray("ByteArray", innerMp.BrowserSyncMessage.byteMsg);
								bundle.putInt("IntData", DataTypeOperation.byteArrayToInt(innerMp.BrowserSyncMessage.byteMsg,0));
							}
							intent.putExtras(bundle);
							sendBroadcast(intent);
						}
						else{
							Intent intent = new Intent(Config.PackageName+"MAIN_RECEIVER");
							Bundle bundle = new Bundle();
							bundle.putString("Message", String.valueOf(innerMp.syncMessagePackage.contentType));
							bundle.putString("optionMsg", innerMp.syncMessagePackage.optionMsg);
							bundle.putString("UID", uid);
							if(bookName != null) bundle.putString("BookName", bookName);
							if(bookPageIndex != null) bundle.putString("BookPageIndex",bookPageIndex);
							if(animations != null) bundle.putString("AnimationsString", animations);
							if(browserURL != null) 	bundle.putString("BrowserURLString", browserURL);
							if(browserScroll != null) bundle.putString("BrowserScrollString", browserScroll);
							if(scrollMotherBoard != null) bundle.putString("ScalAndScrollMotherBoardString", scrollMotherBoard);
							if(bookVersion != null) bundle.putString("BookVersion", bookVersion);
							if(freeSwitchAccount != null) bundle.putString("freeSwitchAccountString", freeSwitchAccount);
							// The screenshot bytes are kept in GlobalSetting.ScreenshotImageByte
							// and only a flag goes into the bundle; the receiver reads them from
							// there.
							if(screenshotImageByte != null){ 
								bundle.putBoolean("ContainScreenshotImageString", true);
								GlobalSetting.ScreenshotImageByte = screenshotImageByte;
							}
							// The raw bytes are passed on together with an int decoded from their
							// start.
							if(innerMp.syncMessagePackage.byteMsg != null){
								bundle.putByteArray("ByteArray", innerMp.syncMessagePackage.byteMsg);
								bundle.putInt("IntData", DataTypeOperation.byteArrayToInt(innerMp.syncMessagePackage.byteMsg,0));
							}
							intent.putExtras(bundle);
							sendBroadcast(intent);
						}
					}
					else if(innerMp.messageDataType == GlobalSetting.MessageDataType.messageDataTypeNoteSyncDrawingData)
					{
						Intent intent = new Intent(Config.PackageName+"MAIN_RECEIVER");
						Bundle bundle = new Bundle();

						// Drawing data is broadcast as a note-draw message carrying the drawing
						// text.
						bundle.putString("Message", String.valueOf(GlobalSetting.ScreenSyncMessage.fromMessage(GlobalSetting.ScreenSyncMessage.noteSyncMessageDraw)));
						bundle.putString("optionMsg", innerMp.NoteSyncDrawingData);
						intent.putExtras(bundle);
						sendBroadcast(intent);
					}
				}
			}
			else if(msg.getData().getString("type").equals("Error_Message")){
				String myMsg = msg.getData().getString("msg");
				Log.d(DEV, "Error_Message myMsg="+myMsg);
				Intent intent = new Intent(Config.PackageName+"MAIN_RECEIVER");
				Bundle bundle = new Bundle();
				bundle.putString("ErrorMessage", myMsg);
				intent.putExtras(bundle);
				sendBroadcast(intent);
				// Clears the wait flag so that the room-list waiter and the waiting dialogs stop
				// waiting after a server error.
				GlobalSetting.isInWaitFlag = false;
			}
		}
	};

	/**
	 * Timer task for the V2 check. A tick that finds frames since the last tick only resets the
	 * count; a tick that finds none asks for a restart, so one full quiet period is needed. With a
	 * 30 s period, a server that is silent from t=31 s restarts at the t=60 s tick.
	 */
	public class connectionCheckTimerTask extends TimerTask {

		@Override
		public void run() {
			Log.d("connectionCheckTimer", "connectionCheckCount="+connectionCheckCount);
			if(connectionCheckCount > 0){
				connectionCheckCount =0;
			}else{
				connectionCheckTimerTaskHandler.sendEmptyMessage(0);
			}
		}
	}


	/**
	 * Returns the first array followed by the second. A null first array returns the second array
	 * itself, not a copy, and the second array must not be null.
	 */
	public byte[] combineTwoByte(byte[] currentByte,byte[] syncBytes) {
		byte[] reByte = null;
		if(currentByte==null){
			reByte = syncBytes;
		}else{
			reByte = new byte[currentByte.length+syncBytes.length];
			for (int i = 0; i < reByte.length; i++) {
				if (i < currentByte.length) {
					reByte[i] = currentByte[i];
				} else {
					reByte[i] = syncBytes[i - currentByte.length];
				}
			}
		}
		return reByte;
	}
	
	/**
	 * Copies up to length bytes starting at beginIndex, cut off at the end of the array; a 10-byte
	 * array with beginIndex 8 and length 5 gives 2 bytes. It returns null when length is 0 or less
	 * or beginIndex is at or past the end, which callers use to stop their chunk loops.
	 */
	private byte[] subByte(byte[] b,int beginIndex,int length){
		byte[] ro = null;
		if(length > 0 && b.length > beginIndex){
			if((beginIndex + length) >= b.length){
				length = (b.length - beginIndex);
			}
			try{
				ro = new byte[length];
				for(int i = beginIndex;i < (beginIndex + length);i++){
					ro[(i-beginIndex)] = b[i];
				}
			} catch(Exception e){

			}
		}
		
		return ro;
	}
	
	/**
	 * Big-endian bytes of the double's IEEE 754 bit pattern, for example 1.0 gives 3F F0 00 00 00
	 * 00 00 00.
	 */
	public byte[] DoubleToArray(double value) 
	{ 
		long data = Double.doubleToLongBits(value); 
		byte[] result = new byte[8]; 
		result[0] = (byte) ((data >> 56) & 0xFF); 
		result[1] = (byte) ((data >> 48) & 0xFF); 
		result[2] = (byte) ((data >> 40) & 0xFF); 
		result[3] = (byte) ((data >> 32) & 0xFF); 
		result[4] = (byte) ((data >> 24) & 0xFF); 
		result[5] = (byte) ((data >> 16) & 0xFF); 
		result[6] = (byte) ((data >> 8) & 0xFF); 
		result[7] = (byte) ((data >> 0) & 0xFF); 
		return result; 
	} 

	
	/**
	 * Reads 4 big-endian bytes starting at index last; 00 00 01 04 gives 260. It needs last + 4
	 * bytes to be present, and a first byte of 0x80 or more gives a negative result.
	 */
	public static int byteArrayToInt(byte[] b,int last) 
	{ 
		int value=0; 
		for(int i=0;i <4; i++) { 
			int shift=(4-1-i)*8; 
			value+=(b[i+last]&0x000000FF)<<shift; 
		} 
		return value; 
	}
	
	////////////////////////Receive///////////////////
	private void ReceiveMsg3() throws IOException{
		DebugMessage.functionLog(DEV, "ReceiveMsg3");
		int length;
		byte[] bufferBytes = new byte[524288];
		ByteArrayBuffer byteBuffer = new ByteArrayBuffer(1024);
		
		long syncLength = 0;
		byte[] mBuffer = null;
		byte[] syncBytes = null;
		
		// read blocks until data arrives and returns -1 at end of stream, which ends the loop.
		while((length=inputStream.read(bufferBytes, 0, bufferBytes.length))>0)
		{
			byteBuffer.append(bufferBytes, 0, length);
			mBuffer  = combineTwoByte(mBuffer,byteBuffer.toByteArray());
			byteBuffer.clear();
			
			while (mBuffer != null && mBuffer.length >= 4) {
				syncLength = byteArrayToInt(mBuffer, 0);
				
				if (mBuffer.length >= syncLength) {
					
					syncBytes = subByte(mBuffer, 4, (int) syncLength);
					// The Base64 text is only used by the HTML5 path in executeMessageV2.
					String syncString = Base64.encodeToString(syncBytes, Base64.DEFAULT);
					
					// The MessagePackage is built from the whole frame, including the length
					// header.
					this.executeMessageV2(syncString,new MessagePackage(subByte(mBuffer, 0, (int) syncLength)));
					// The bytes after the frame are kept for the next round; subByte returns null
					// when nothing is left, which ends the inner loop.
					mBuffer = subByte(mBuffer, (int) syncLength, (int) (mBuffer.length - syncLength));
					if (mBuffer==null) {
						mBuffer = null;
					}
				} else {
					break;
				}
			}
		}
		inputStream.close();		//讀到串流結尾：伺服器已關閉連線，關閉socket結束接收
	}

	/**
	 * Main-thread entry for outgoing requests from the app. Intents that fail verifyIntent are
	 * ignored. The first matching extra selects one branch, and a "Message" extra is then handled
	 * in addition, unless the prebuilt-bytes branch or an audio start returned early.
	 */
	private BroadcastReceiver serviceReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(!GlobalSetting.verifyIntent(context, intent))return;

		 	if(intent.getExtras() != null)
		 	{
		 		// 封包一起傳
		 		if(intent.getByteArrayExtra("MessagePackgaeByte") != null){
		 			byte[] bytes = intent.getByteArrayExtra("MessagePackgaeByte");
		 			sendMessagePackageByte(bytes);
		 			return;
		 		}

			 	if(intent.getExtras().containsKey("BookSyncMessage"))
		 		{

		 			String syncMessage = intent.getExtras().getString("BookSyncMessage");
		 			byte[] syncBytes = syncMessage.getBytes();
		 			ByteArrayBuffer byteBuffer1 = new ByteArrayBuffer(1024);
		 			// Book sync frame: total length, inner length, type, then the text bytes. A
		 			// 10-byte text gives a total of 22 and an inner length of 18. It is written
		 			// directly on this thread only when connected.
		 			int totalSyncMessageLength = syncBytes.length+12;      //Multi comBook index4+type4+length4
		 			int syncMessageLength = syncBytes.length+8;
		 			
		 			byteBuffer1.append(IntToByte(totalSyncMessageLength), 0, 4);
		 			byteBuffer1.append(IntToByte(syncMessageLength), 0, 4);
		 			byteBuffer1.append(IntToByte(Integer.parseInt(GlobalSetting.MessageDataType.fromMessage(GlobalSetting.MessageDataType.messageDataTypeBookSyncMessage))), 0, 4);
		 			byteBuffer1.append(syncBytes, 0, syncBytes.length);
		 			
		 			try
					{
						if(dout != null && byteBuffer1.toByteArray() != null){
			 				dout.write(byteBuffer1.toByteArray());
			 			}
						Log.i(DEV, "send TCP "+"BookSyncMessage "+"totalLength="+totalSyncMessageLength+", " + syncMessage);
					} catch (IOException e)
					{
						Log.e(DEV, "Send BookSyncMessage Error: "+e.toString());
					}
		 		}
		 		else if(intent.getExtras().containsKey("StreamMessage")){
		 			try {
		 				DebugMessage.informationLog(DEV,"serviceReceiver","StreamMessage = " + intent.getExtras().getString("StreamMessage"));
		 				
		 				ArrayList<PackageData> packageData  = new ArrayList<PackageData>();

		 				PackageData p;
		 				p = new PackageData();
		 				packageData.add(p);
		 				p.length = 16;
		 				p.type = Integer.valueOf(GlobalSetting.MessageDataType.fromMessage(GlobalSetting.MessageDataType.messageDataTypeMediaStreamMessage));
		 				

		 				p.contain= new PackageData();
		 				((PackageData)p.contain).length = 8;
		 				((PackageData)p.contain).type = Integer.valueOf(intent.getExtras().getString("StreamMessage"));

		 				if(intent.getExtras().containsKey("SenderUID"))
				 		{
		 					String senderUID = intent.getExtras().getString("SenderUID");
		 					Log.i(DEV,"senderUID = " + senderUID+"  length=" + senderUID.getBytes().length);
		 					((PackageData)p.contain).contain = intent.getExtras().getString("SenderUID");
				 			p.length += intent.getExtras().getString("SenderUID").getBytes().length;
				 			((PackageData)p.contain).length += intent.getExtras().getString("SenderUID").getBytes().length;
				 		}else if(intent.getExtras().containsKey("ByteOptionMsg"))
				 		{
				 			byte[] byteOptionMsg = intent.getExtras().getByteArray("ByteOptionMsg");
				 			Log.d(DEV, "byteOptionMsg = " + new String(byteOptionMsg));
				 			((PackageData)p.contain).contain = byteOptionMsg;
				 			p.length += byteOptionMsg.length;
				 			((PackageData)p.contain).length += byteOptionMsg.length;
				 		}
		 				
		 				// An optional trailing UID part, UID bytes + 8 long; GlobalSetting.UID
		 				// must be set or the catch below only logs the failure.
		 				if(intent.getExtras().containsKey("MessageDataTypeUID"))
		 				{
		 					p = new PackageData();
		 					p.length = (GlobalSetting.UID.getBytes().length+8);
		 					p.type = Integer.valueOf(GlobalSetting.MessageDataType.fromMessage(GlobalSetting.MessageDataType.messageDataTypeUID));
		 					p.contain = GlobalSetting.UID;
		 					packageData.add(p);
		 				}

		 				SendMultiMsg(socket,packageData);
		 			} catch (Exception e) {
		 				Log.e(DEV, "serviceReceiver StreamMessage Error " + e.toString());
		 			}
		 		}
		 		else if(intent.getExtras().containsKey("StartUDPThread"))
		 		{
		 			// The UDP thread is started through socketHandler, so its creation and pool
		 			// update happen on the main thread.
		 			int port = Config.screenSyncHostPort;
						sendSocketMessage("StartUDPThread",String.valueOf(port),null);
		 		}
		 		else if(intent.getExtras().containsKey("VideoStream")){
		 			// Video goes over UDP to the server port as a video part followed by this
		 			// client's UID part; a missing UID throws and is only logged.
		 			try{
			 			byte[] videoByte = intent.getExtras().getByteArray("VideoStream");
		 				ArrayList<PackageData> p  = new ArrayList<PackageData>();
				 		PackageData p1 = new PackageData();
				 		p1.length = videoByte.length+8;
				 		p1.type = Integer.valueOf(GlobalSetting.MessageDataType.fromMessage(GlobalSetting.MessageDataType.messageDataTypeVideo));
				 		p1.contain = videoByte;
				 		p.add(p1);
				 		
				 		PackageData p2 = new PackageData();
				 		p2.length = (GlobalSetting.UID.getBytes().length+8);
				 		p2.type = Integer.valueOf(GlobalSetting.MessageDataType.fromMessage(GlobalSetting.MessageDataType.messageDataTypeUID));
				 		p2.contain = GlobalSetting.UID;
				 		p.add(p2);
				 		SendUDPMsg(Config.screenSyncHostPort,p);
			 		} catch(Exception e){
			 			Log.e(DEV, "serviceReceiver VideoStream Error " + e.toString());
			 		}
		 		}
		 		else if(intent.getExtras().containsKey("AudioStream")){
			 		try{
			 			byte[] audioByte = intent.getExtras().getByteArray("AudioStream");
		 				ArrayList<PackageData> p  = new ArrayList<PackageData>();
				 		PackageData p1 = new PackageData();
				 		p1.length = audioByte.length+8;
				 		p1.type = Integer.valueOf(GlobalSetting.MessageDataType.fromMessage(GlobalSetting.MessageDataType.messageDataTypeAudio));
				 		p1.contain = audioByte;
				 		p.add(p1);
				 		
				 		PackageData p2 = new PackageData();
				 		p2.length = (GlobalSetting.UID.getBytes().length+8);
				 		p2.type = Integer.valueOf(GlobalSetting.MessageDataType.fromMessage(GlobalSetting.MessageDataType.messageDataTypeUID));
				 		p2.contain = GlobalSetting.UID;
				 		p.add(p2);
				 		// Audio goes to the port in the "port" extra, which Bundle.getInt reads as
				 		// 0 when the extra is absent.
				 		SendUDPMsg(intent.getExtras().getInt("port"),p);
			 		} catch(Exception e){
			 			Log.e(DEV, "serviceReceiver AudioStream Error " +e.toString());
			 		}
		 		}
		 		else if(intent.getExtras().containsKey("StartHolePunching"))
		 		{
					startPunchingThread();
				}
		 		else if(intent.getExtras().containsKey("StopHolePunching"))
		 		{
					 stopPunchingThread();
				}
		 		else if(intent.getExtras().containsKey("AudioReceiver"))
		 		{
		 			String str = intent.getExtras().getString("AudioReceiver");
		 			// Start in V2 mode runs one AudioReceiverThread that plays from the shared
		 			// queue, and the return on a duplicate start also skips the Message handling
		 			// below. The older mode starts a single AudioReceiver only when
		 			// Config.singleAudio is on.
		 			if(str.equals("Start")){
		 				if(audioMethodV2){
		 					if(audioReceiverThreadTag){
		 						Log.d(DEV,"audioReceiver Thread already on");
		 						return;
		 					}
		 					audioReceiverThreadTag = true;
		 					audioReceiverThread = new AudioReceiverThread();
		 					int port = Config.screenSyncHostPort;
		 					audioReceiverThread.port = port;
		 					audioReceiverThread.start();
		 				}else{
		 					if(Config.singleAudio){
		 						if(audioReceiver == null){
		 							audioReceiver = new AudioReceiver();
		 						}
		 						if(!audioReceiver.isReceiving){
		 							Log.d(DEV, "audioReceiver Start");
		 							audioReceiver.startReceive();
		 						}
		 					}
		 				}	
		 			}
		 			else if(str.equals("End")){
		 				// Ending V2 interrupts the thread; its wait on the shared queue then
		 				// throws and the thread breaks out, stops the receiver and clears it.
		 				if(audioMethodV2){
		 					audioReceiverThreadTag = false;
		 					if(audioReceiverThread != null){
		 						audioReceiverThread.interrupt();
		 						audioReceiverThread.couldUse = false;
		 						audioReceiverThread = null;
		 					}
		 				}else{
		 					if(audioReceiver != null){
		 						audioReceiver.stopReceive();
		 						audioReceiver = null;
		 					}
		 					// The older multi-user mode stops every per-user receiver and drops
		 					// the pool until the next onStart.
		 					if(!Config.singleAudio && audioReceiverPool != null){
		 						AudioReceiver tmpAr;
		 						for(String userID : audioReceiverPool.keySet()){
		 							tmpAr = audioReceiverPool.get(userID);
		 							tmpAr.stopReceive();
		 						}
		 						audioReceiverPool.clear();
		 						audioReceiverPool = null;
		 					}
		 				}
		 			}
	 			}
		 		else if(intent.getExtras().containsKey("MultiAudioReceiver"))
		 		{
		 			String str = intent.getExtras().getString("MultiAudioReceiver");
		 			String uid = intent.getExtras().getString("UID");
		 			// Opens or closes the audio thread for one UID; this needs audioThreadDic,
		 			// which only exists in multi-thread audio mode, and a repeated Open or Close
		 			// is only logged.
		 			if(str.equals("Open")){
		 				if(!audioThreadDic.containsKey(uid)){
		 					AudioReceiverThread audioReceiverThread = new AudioReceiverThread();
		 					audioReceiverThread.UID = uid;
		 					audioReceiverThread.start();
		 					audioThreadDic.put(uid, audioReceiverThread);
		 				}else{
		 					Log.d("0521", "Open:audioThreadDic already contain "+uid);
		 				}
		 			}
		 			else if(str.equals("Close")){
		 				if(audioThreadDic.containsKey(uid)){
		 					AudioReceiverThread ar = audioThreadDic.get(uid);
		 					ar.couldUse = false;
		 					ar.interrupt();
		 					audioThreadDic.remove(uid);
		 				}else{
		 					Log.d("0521", "Close: audioThreadDic dosen't contain "+uid);
		 				}
		 			}
		 			Log.d("0521", "=========== audioThreadDic ===========");
		 			int i = 1;
		 			for(String k : audioThreadDic.keySet()){
		 				Log.d("0521", "audioThreadDic "+i+" => "+k);
		 				i++;
		 			}
		 			Log.d("0521", "=================================");
		 		}
		 		
		 		if(intent.getExtras().containsKey("Message")) 
		 		{
		 			// With a BookVersion extra the message becomes a two-part TCP frame: the sync
		 			// part, whose outer type MessageDataType may override, then a book-version
		 			// part of version bytes + 8.
		 			if(intent.getExtras().containsKey("BookVersion"))
		 			{
			 			String bookVersion = intent.getExtras().getString("BookVersion");
			 			
		 				try {
		 					ArrayList<PackageData> p  = new ArrayList<PackageData>();
		 					PackageData p1 = new PackageData();
		 					p.add(p1);
		 					p1.length = 16;
		 					p1.type = Integer.valueOf(GlobalSetting.MessageDataType.fromMessage(GlobalSetting.MessageDataType.messageDataTypeScreenSyncMessage));
		 					if(intent.getExtras().containsKey("MessageDataType")) p1.type = intent.getExtras().getInt("MessageDataType");
		 					p1.contain = new PackageData();
		 					((PackageData)p1.contain).length = 8;
		 					((PackageData)p1.contain).type = Integer.valueOf(intent.getExtras().getString("Message"));
		 					if(intent.getExtras().containsKey("ByteOptionMsg")){
		 						byte[] byteOptionMsg = intent.getExtras().getByteArray("ByteOptionMsg");
		 						((PackageData)p1.contain).contain = byteOptionMsg;
		 						p1.length += byteOptionMsg.length;
		 						((PackageData)p1.contain).length += byteOptionMsg.length;
		 					}
		 					if(intent.getExtras().containsKey("OptionMsg")) {
		 						String optionMsg = intent.getExtras().getString("OptionMsg");
		 						((PackageData)p1.contain).contain = optionMsg;
		 						p1.length += optionMsg.getBytes().length;
		 						((PackageData)p1.contain).length += optionMsg.getBytes().length;
		 					}
		 					
		 					PackageData p2 = new PackageData();
		 					p.add(p2);
		 					p2.length = (bookVersion.getBytes().length+8);
		 					p2.type = Integer.valueOf(GlobalSetting.MessageDataType.fromMessage(GlobalSetting.MessageDataType.messageDataTypeBookVersion));
		 					p2.contain = bookVersion;
		 					
		 					SendMultiMsg(socket,p);
		 				} catch (Exception e) {
		 					Log.e(DEV, "serviceReceiver StreamMessage Error " + e.toString());
		 				}
		 			}
		 			else if(intent.getExtras().containsKey("ExtraType"))
		 			{
		 				// With ExtraType the second part has the given type and starts at length
		 				// 8. Extras are applied in the order screenshot (from GlobalSetting),
		 				// ExtraMsgByte (as Base64 text) and ExtraString; each sets the payload and
		 				// adds its byte count.
		 				int extraType = intent.getExtras().getInt("ExtraType");
		 				
		 				ArrayList<PackageData> p  = new ArrayList<PackageData>();
	 					PackageData p1 = new PackageData();
	 					p.add(p1);
	 					p1.length = 16;
	 					p1.type = Integer.valueOf(GlobalSetting.MessageDataType.fromMessage(GlobalSetting.MessageDataType.messageDataTypeScreenSyncMessage));
	 					if(intent.getExtras().containsKey("MessageDataType")) p1.type = intent.getExtras().getInt("MessageDataType");
	 					p1.contain = new PackageData();
	 					((PackageData)p1.contain).length = 8;
	 					((PackageData)p1.contain).type = Integer.valueOf(intent.getExtras().getString("Message"));
	 					if(intent.getExtras().containsKey("ByteOptionMsg")){
	 						byte[] byteOptionMsg = intent.getExtras().getByteArray("ByteOptionMsg");
	 						((PackageData)p1.contain).contain = byteOptionMsg;
	 						p1.length += byteOptionMsg.length;
	 						((PackageData)p1.contain).length += byteOptionMsg.length;
	 					}
	 					if(intent.getExtras().containsKey("OptionMsg")) {
	 						String optionMsg = intent.getExtras().getString("OptionMsg");
	 						((PackageData)p1.contain).contain = optionMsg;
	 						p1.length += optionMsg.getBytes().length;
	 						((PackageData)p1.contain).length += optionMsg.getBytes().length;
	 					}
	 					
	 					PackageData p2 = new PackageData();
	 					p.add(p2);
	 					p2.length = 8;
	 					p2.type = extraType;
	 					if(intent.getExtras().containsKey("HasExtraString")){
	 						if(intent.getExtras().getBoolean("HasExtraString")){
	 							p2.length += GlobalSetting.ScreenshotImageByte.length;
	 							p2.contain = GlobalSetting.ScreenshotImageByte;
	 						}
	 					}
	 					
	 					//ExtraMsgByte
	 					if(intent.getExtras().containsKey("ExtraMsgByte")){
	 						byte[] byteExtraMsg = intent.getExtras().getByteArray("ExtraMsgByte");
	 						String ExtraMsg = android.util.Base64.encodeToString(byteExtraMsg, Base64.DEFAULT);
	 						p2.length += ExtraMsg.getBytes().length;
	 						p2.contain = ExtraMsg;
	 					}
	 					
	 					if(intent.getExtras().containsKey("ExtraString")){
	 						String ExtraString = intent.getExtras().getString("ExtraString");
	 						if(ExtraString != null && !ExtraString.equals("")){
	 							p2.length += ExtraString.getBytes().length;
			 					p2.contain = ExtraString;
	 						}
	 					}
	 					
	 					SendMultiMsg(socket,p);
		 			}
		 			else
		 			{
		 				// Otherwise a MessagePackage is built with byte or string options; with
		 				// neither present it is sent with no parts added.
		 				String msg = intent.getExtras().getString("Message");
			 			String optionMsg = intent.getExtras().getString("OptionMsg");
					 	MessagePackage mp = new MessagePackage();

				 		if(intent.getExtras().containsKey("ByteOptionMsg"))
				 		{
				 			byte[] byteOptionMsg = intent.getExtras().getByteArray("ByteOptionMsg");
				 			
				 			mp.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.fromInteger(Integer.parseInt(msg)), byteOptionMsg);
				 		}
				 		else
				 		{
				 			if(optionMsg != null) mp.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.fromInteger(Integer.valueOf(msg)), optionMsg);
				 		}
				 		sendMessagePackage(mp);
		 			}
		 			
		 			
		 		}

		 		
		 		
		 	}else{
		 		Log.d(DEV, "intent.getExtras() is null");
		 	}

		}
	};//BroadcastReceiver
	
	
	/**
	 * Plays audio for one sender. In multi-thread mode it uses its own receiver and list, polled
	 * every 200 ms. Otherwise it drives the shared audioReceiver from the shared audioByteList.
	 */
	class AudioReceiverThread extends Thread{
		
		AudioReceiver receiver;  //聲音接收器
		public int port = Config.screenSyncHostPort;
		public boolean couldUse = true;
		public String UID;
		List<byte[]> audioBytelist = Collections.synchronizedList(new ArrayList<byte[]>());
		
		@Override
		public void run() {
			Log.d(DEV, "AudioReceiverThread start UID="+UID);
			if(Config.multiThreadAudioStream){
				if(receiver == null){
					receiver = new AudioReceiver();
				}
				if(!receiver.isReceiving){
					Log.d(DEV, "audioReceiver Start");
					receiver.startReceive();
				}
			}
			else{
				if(audioReceiver == null){
					audioReceiver = new AudioReceiver();
				}
				if(!audioReceiver.isReceiving){
					Log.d(DEV, "audioReceiver Start");
					audioReceiver.startReceive();
				}
			}
			
			
			// The list is drained while holding its lock, then the thread sleeps 200 ms; clearing
			// couldUse ends the loop after the next wake-up and stops the receiver.
			if(Config.multiThreadAudioStream){
				while(couldUse){
					synchronized (audioBytelist) {
						while(!audioBytelist.isEmpty()){
							Log.d(DEV, "Thread consume Audio "+UID+" "+audioBytelist.get(0).length);
							receiver.getByteFromRemote(audioBytelist.get(0));
							audioBytelist.remove(0);
						}
					}
					
					try {
						Thread.sleep(200);
					} catch (Exception e) {}
				}
				
				if(receiver != null){
					receiver.stopReceive();
					receiver = null;
				}
			}
			else{
				while(couldUse){
					synchronized (audioByteList) {
						// Blocks until the UDP thread adds a chunk and calls notify; an interrupt
						// throws out of wait, and the empty check below then ends the loop.
						while (audioByteList.isEmpty()) {
							try{
								audioByteList.wait();
							}catch(Exception e){
								Log.e(DEV, e.toString());
								break;
							}
						}
						if(audioByteList.isEmpty()) break;
						audioReceiver.getByteFromRemote(audioByteList.get(0));
						audioByteList.remove(0);
					}
				}
				
				if(audioReceiver != null){
					audioReceiver.stopReceive();
					audioReceiver = null;
				}
			}
			Log.d(DEV, "AudioReceiverThread Finish UID = "+UID);
		}
	}// end AudioReceiverThread
	
	
	/**
	 * Binds a DatagramSocket on port and rebuilds frames from datagrams using the same length
	 * prefix as the TCP stream, handing each complete frame to executeUDPMessage.
	 */
	class UDPThread extends Thread
	{
		public DatagramSocket UDPSocket;
		public int port = Config.screenSyncHostPort;
		public boolean couldUse = true;
		
		private int preMessageSerialNum = -1;
		
		byte[][] splitByteArray = null;
		
		@Override
		public void run()
		{	
			// The receive buffer holds 32 * 1024 + 1000 = 33768 bytes, more than the 8192-byte
			// chunks the senders emit.
			int  bufferSize = 1024 * 32 + 1000;

			Log.i(DEV, "initial UDP Thread,"+"  Each Package Size = "+UDPPacketSize);
			
			try {
				// If binding fails the socket stays null and the loop below never runs.
				UDPSocket = new DatagramSocket(port);
			} catch (Exception e1) {
				Log.e(DEV, e1.toString());
			}
			
			
			byte[] bufferBytes = new byte[bufferSize];
			DatagramPacket packet;
			byte[] messageByte = null;
			while (UDPSocket!= null && !UDPSocket.isClosed()) {
				packet = new DatagramPacket(bufferBytes, bufferBytes.length);
				if(!couldUse){
					break;
				}
				try {
					// Receive errors, such as those caused by close, are ignored; the loop
					// condition then sees the closed socket and ends.
					UDPSocket.receive(packet);
				} catch (Exception e) {
				}
				
				// Datagrams are joined until a frame is complete; a 20000-byte frame sent as 8192,
				// 8192 and 3616 bytes is complete after the third datagram.
				messageByte = combineTwoByte(messageByte,Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getOffset() + packet.getLength()));
				while(messageByte != null && messageByte.length >= 4){
					int syncLength = byteArrayToInt(messageByte, 0);
					
					// A length of 0 or less, including one whose top byte is 0x80 or more, cannot
					// be a frame, so the buffer is discarded.
					if(syncLength <= 0)
					{
						messageByte = null;
						break;
					}
					else if (messageByte.length >= syncLength) {
						if(messageByte.length == syncLength){
							executeUDPMessage(messageByte);
						} else {
							executeUDPMessage(subByte(messageByte, 0, syncLength));
						}
						//處理一筆後捨棄其餘資料
						messageByte = null;
					} else {
						break;
					}
				}// end while
				
		 	}
		}// end run
		
		public void executeSplitUDPMessage(byte[] bytes)
	 	{
			if(bytes == null) return;
			
			MessagePackage mp = new MessagePackage(bytes);

			int messageSerialNum = -1, totalSplitNum = -1, splitSerialNum = -1; 
			for(int i=0;i<mp.list.size();i++)
			{
				InnerMessagePackage innerMp = mp.list.get(i);
				if(innerMp.messageDataType == GlobalSetting.MessageDataType.messageDataTypeUdpSplitInfo)
				{
					messageSerialNum = innerMp.splitInfo.serialNum;
					totalSplitNum = innerMp.splitInfo.totalSplitNum;
					splitSerialNum = innerMp.splitInfo.splitNum;
				}
			}
			
			if(!isValidSplitInfo(totalSplitNum, splitSerialNum)) return;
			
			if(preMessageSerialNum == -1){
				preMessageSerialNum = messageSerialNum;
				splitByteArray = new byte[totalSplitNum][];
			}
			
			if(messageSerialNum > preMessageSerialNum)
			{
				preMessageSerialNum = messageSerialNum;
				if(splitByteArray != null)
				{
					boolean complete = false;
					if (splitByteArray != null) {
						complete = true;
						for (byte[] fmbyte : splitByteArray) {
							if (fmbyte == null) {
								complete = false;
								break;
							}
						}
					}
					if (complete) {
						byte[] combieBA = new byte[0];
						for (int i = 0; i < splitByteArray.length; i++) {
							combieBA = combineTwoByte(combieBA, splitByteArray[i]);
						}
					}
				}
				splitByteArray = new byte[totalSplitNum][];
			}
		}
		
		/**
		 * Desktop-capture parts go to the reassembly method; anything else is parsed as a UDP
		 * media package and routed by type.
		 */
		public void executeUDPMessage(byte[] bytes)
		{
			if(bytes == null) return;
			
			MessagePackage mp = new MessagePackage(bytes);
			
			//桌面控制
			 for(int i=0;i<mp.list.size();i++)
			 {
			 	InnerMessagePackage innerMp = mp.list.get(i);
			 	if(innerMp.messageDataType == GlobalSetting.MessageDataType.messageDataTypeDestopCaptureImage)
			 	{
			 		destopCaptureCombineControl(mp);
			 		return;
			 	}
			 }
			
			UDPMessagePackage udp = new UDPMessagePackage(bytes,true);
			if(udp.type == Integer.valueOf(GlobalSetting.MessageDataType.fromMessage(GlobalSetting.MessageDataType.messageDataTypeVideo))){
				// Video is broadcast only when its sender UID (contain2) matches the stream being
				// watched.
				if(GlobalSetting.currentStreamUID != null && GlobalSetting.currentStreamUID.equals(new String(udp.contain2))){
					Log.d(DEV, "executeUDPMessage messageDataTypeVideo " + bytes.length);
					Intent intent = new Intent(Config.PackageName+"MAIN_RECEIVER");
					Bundle bundle = new Bundle();
					bundle.putString("VideoStream", String.valueOf(udp.type));
					bundle.putByteArray("ByteArray", udp.contain);
					intent.putExtras(bundle);
					sendBroadcast(intent);
				}
			}
			else if(udp.type == Integer.valueOf(GlobalSetting.MessageDataType.fromMessage(GlobalSetting.MessageDataType.messageDataTypeAudio))){
				if(Config.multiThreadAudioStream){
					String userID = new String(udp.contain2);
					Log.d(DEV, "socket receive Audio from "+userID+" "+bytes.length);
					// Multi-thread mode ignores this client's own audio and gives each other
					// sender a thread; the first chunk is added before start so it is played
					// first.
					if(!userID.equals(GlobalSetting.UID)){
						if(!audioThreadDic.containsKey(userID)){
							AudioReceiverThread audioReceiverThread = new AudioReceiverThread();
							audioReceiverThread.UID = userID;
							audioReceiverThread.audioBytelist.add(udp.contain);
							audioReceiverThread.start();
							audioThreadDic.put(userID, audioReceiverThread);
							Log.d("0521", "=========== executeUDPMessage  audioThreadDic ===========");
				 			int i = 1;
				 			for(String k : audioThreadDic.keySet()){
				 				Log.d("0521", "audioThreadDic "+i+" => "+k);
				 				i++;
				 			}
				 			Log.d("0521", "=================================");
						}else{
							audioThreadDic.get(userID).audioBytelist.add(udp.contain);
						}
					}
				}
				else if(audioMethodV2){
					if(GlobalSetting.currentStreamUID != null && GlobalSetting.currentStreamUID.equals(new String(udp.contain2))){
						// V2 mode queues the current stream's audio and wakes the waiting
						// AudioReceiverThread.
						synchronized (audioByteList) {
							audioByteList.add(udp.contain);
							audioByteList.notify();
						}	
					}
				}
				else if(Config.singleAudio){ 
					if(GlobalSetting.currentStreamUID != null)
					{
						if(GlobalSetting.currentStreamUID.equals(new String(udp.contain2))){
							Log.d(DEV, "executeUDPMessage messageDataTypeAudio " + bytes.length);
							if(audioReceiver != null) audioReceiver.getByteFromRemote(udp.contain);
						}
					}
				}
				else{ //!singleAudio  multipleAudio
					// Multi-user mode without threads creates and starts a receiver per sender on
					// its first chunk; a null UID or pool throws and is only logged.
					try{
						String userID = new String(udp.contain2);
						if(!GlobalSetting.UID.equals(userID))
						{
							if(!audioReceiverPool.containsKey(userID)){ //not include userID so create anew receiver
								AudioReceiver newAR = new AudioReceiver();
								newAR.startReceive();
								newAR.userID = userID;
								audioReceiverPool.put(userID, newAR);
								newAR.getByteFromRemote(udp.contain);
							}else{  //already include userID
								AudioReceiver theAR = audioReceiverPool.get(userID);
								theAR.getByteFromRemote(udp.contain);
							}
						}
					} catch(Exception e){
						Log.e(DEV, e.toString());
					}
				}
			}
		}
	}//end UDPThread
	
	
	/**
	 * Rebuilds a desktop image from split pieces. Each piece carries the image serial, the total
	 * piece count and its index. When a higher serial arrives, the previous image is joined and
	 * broadcast if every slot is filled, and then fresh slots are made. With a total of 3, pieces
	 * 0 to 2 of serial 5 are shown only once the first piece of serial 6 arrives.
	 */
	private void destopCaptureCombineControl(MessagePackage mp)
	{
		int messageSerialNum = -1, totalSplitNum = -1, splitSerialNum = -1; 
		byte[] desktopImageByte = null;
		for(int i=0;i<mp.list.size();i++)
		{
			InnerMessagePackage innerMp = mp.list.get(i);
			if(innerMp.messageDataType == GlobalSetting.MessageDataType.messageDataTypeUdpSplitInfo)
			{
				messageSerialNum = innerMp.splitInfo.serialNum;
				totalSplitNum = innerMp.splitInfo.totalSplitNum;
				splitSerialNum = innerMp.splitInfo.splitNum;
			}
			else if(innerMp.messageDataType == GlobalSetting.MessageDataType.messageDataTypeDestopCaptureImage)
			{
				desktopImageByte = innerMp.desktopImageByte;
			}
		}

		Log.d("ServiceManager[UDP]", "destopCaptureCombineControl 接收到 messageSerialNum:"+messageSerialNum+" totalSplitNum:"+totalSplitNum+" splitSerialNum:"+splitSerialNum);
		
		// Pieces whose total is 0 or less or whose index is out of range are dropped before any
		// state changes.
		if(!isValidSplitInfo(totalSplitNum, splitSerialNum)) return;
		
		if(preMessageSerialNum == -1){
			preMessageSerialNum = messageSerialNum;
			splitByteArray = new byte[totalSplitNum][];
		}
		
		if(messageSerialNum > preMessageSerialNum)
		{
			preMessageSerialNum = messageSerialNum;
			// An image with any empty slot is skipped and never broadcast.
			if(splitByteArray != null && !Arrays.asList(splitByteArray).contains(null))
			{
				byte[] combieBA = new byte[0];
				
				for(int i=0;i<splitByteArray.length;i++) {
					combieBA = combineTwoByte(combieBA, splitByteArray[i]);
				}
				
				// The joined image is stored globally and only a "Show" flag is broadcast.
				GlobalSetting.desktopSyncImageByte = combieBA;
				
				Intent intent = new Intent(Config.PackageName+"MAIN_RECEIVER");
				Bundle bundle = new Bundle();
				bundle.putString("SetDesktopSync","Show");
				intent.putExtras(bundle);
				sendBroadcast(intent);
			}
			splitByteArray = new byte[totalSplitNum][];
		}
		
		if(desktopImageByte != null){
			// Stores the piece only when its index fits the current slot array, which may have
			// been made for a different total.
			if( splitSerialNum != -1 && splitSerialNum < splitByteArray.length){
				splitByteArray[splitSerialNum] = desktopImageByte;
			}
		}
	}
	
	private static boolean isValidSplitInfo(int totalSplitNum, int splitSerialNum){
		// True only for a positive total and an index from 0 to total - 1; a total of 3 with index
		// 3 gives false.
		return totalSplitNum > 0 && splitSerialNum >= 0 && splitSerialNum < totalSplitNum;
	}

	/**
	 * Starts at most one thread, which every 10 s sends a hole-punching package plus this client's
	 * UID over UDP to the server; errors, including the interrupt from stopPunchingThread, are
	 * caught and the flag is checked again.
	 */
	public void startPunchingThread(){
		if(punchingThread == null){
			punchingThreadEnable = true;
			punchingThread = new Thread(new Runnable(){
				public void run(){
					while(punchingThreadEnable){
						try {
							Log.d(DEV, "send HolePunching");
							MessagePackage mp = new MessagePackage();
							mp.addMessageDataTypeHolePunching();
							mp.addMessageDataTypeUID(GlobalSetting.UID);
							
							sendUDPMessagePackage(mp);
							
							Thread.sleep(10000);
						} catch (Exception e) {}
					}
					if(!punchingThreadEnable){
						Thread.interrupted();
					}
				}
			});
			punchingThread.start();
		}
	}
	public void stopPunchingThread(){
		punchingThreadEnable = false;
		if(punchingThread != null){
			punchingThread.interrupt();
			punchingThread = null;
		}
	}
	
	/**
	 * Wraps a type, a text and optional bytes in a Message for socketHandler, so that callers on
	 * any thread get their handling on the main thread.
	 */
	private void sendSocketMessage(String type,String message,byte[] bArray)
	{
		Message myMsg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("msg", message);
		if(bArray != null){
			bundle.putByteArray("ByteArray", bArray);
		}
		myMsg.setData(bundle);
		socketHandler.sendMessage(myMsg);
	}
	
	/**
	 * Big-endian 4-byte encoding, the inverse of byteArrayToInt: 260 gives 00 00 01 04.
	 */
	public byte[] IntToByte(int value){
		byte[] commByte = new byte[4];//4字节
		commByte[0] = (byte)((value & 0xFF000000) >>> 24);///0xff後，如果前面有0,則會消失
		commByte[1] = (byte)((value & 0x00FF0000) >>> 16);
		commByte[2] = (byte)((value & 0x0000FF00) >>>  8);
		commByte[3] = (byte)((value & 0x000000FF) >>>  0);
		return commByte;
	}
}
