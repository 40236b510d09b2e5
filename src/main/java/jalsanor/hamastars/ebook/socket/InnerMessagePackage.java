/*
 * Encodes and decodes framed socket messages: each frame is a 4-byte length, a 4-byte type and a
 * payload, and the length counts the 8 header bytes. Outgoing packages come from the typed
 * constructors and are serialised by toByte. Incoming bytes go through the byte[] constructor,
 * which maps the type to a MessageDataType and fills only the field that type uses. Some types
 * nest a second length/type header inside the payload, held in a SyncMessage, and isComplexFormat
 * makes toByte write that nested layout. One note-sync message also sets the shared
 * GlobalSetting.isDualSyncEnabled flag.
 */
package jalsanor.hamastars.ebook.socket;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.apache.http.util.ByteArrayBuffer;

import jalsanor.hamastars.ebook.utility.DataTypeOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.MessageDataType;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSyncMessage;

public class InnerMessagePackage {
	/**
	 * Tag passed to Log.e for every decoding failure in this class, including failures inside
	 * SyncMessage.
	 */
	final String DEV = "InnerMessagePackage";
	
	/**
	 * Total frame size including the 8-byte header, so a frame with a 3-byte payload has 11 here.
	 */
	public int instructionLength;
	public int instructionType;
	public String dataContain = "";
	public byte[] dataContainByte;
	/**
	 * Set only by the parsing constructor; getInfo branches on it, so a package built for sending
	 * prints just its length and type.
	 */
	public MessageDataType messageDataType;
	
	/**
	 * Chooses which layout toByte writes; only the two constructors that take a contentType set it
	 * to true.
	 */
	public boolean isComplexFormat = false;
	public SyncMessage syncMessagePackage = null;
	public String bookName = null;
	public String SetUID = null;
	public int errorCode = -1;
	public int serialNum = -1;
	public byte[] BookSyncMessage;
	public byte[] ApplicationSyncMessage;
	public String UID;
	public String BookPageIndex; 
	public SyncMessage BrowserSyncMessage = null;
	public String BrowserURLString = "";
	public String BrowserScrollString = "";
	public String AnimationsString;
	public String ScalAndScrollMotherBoardString;
	public String PageNoteString;
	public String BookNoteString;
	public String BookVersionString;
	public byte[] ScreenshotImageByte;
	
	public String NoteSyncMessage;
	public String NoteSyncSerialNumber;
	public String NoteSyncDrawingBoard;
	public String NoteSyncDrawingData;
	public String NoteSyncDrawingDataIdentifier;
	public String NoteSyncDrawingBoardOpacity;
	public byte[] videoByte;
	public byte[] audioByte;
	public byte[] desktopImageByte;
	public SplitInfo splitInfo;
	public String FreeSwitchAccount;
	
	/**
	 * Inner frame with the same shape as the outer one: contentLength counts its own 8 header
	 * bytes plus the content, and contentType is the second int. When parsed, the content is kept
	 * both as raw bytes and as a UTF-8 string.
	 */
	public class SyncMessage {
		public int contentLength;
		public int contentType;
		public String optionMsg;
		public byte[] byteMsg;

		public SyncMessage(){
			this.optionMsg = "";
			this.byteMsg = null;
		}
		
		/**
		 * Reads the header ints at offsets 0 and 4, then copies at most contentLength - 8 content
		 * bytes, clamped by payloadLength to the bytes actually present. If subByte gives null,
		 * optionMsg stays "" and byteMsg stays null.
		 */
		public SyncMessage(byte[] data){
			this.optionMsg = "";
			this.byteMsg = null;
			this.contentLength = DataTypeOperation.byteArrayToInt(data, 0);
			this.contentType = DataTypeOperation.byteArrayToInt(data, 4);
			byteMsg = DataTypeOperation.subByte(data, 8, payloadLength(contentLength, data));	
			if(byteMsg != null){
				try {
					this.optionMsg = new String(byteMsg, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.e(DEV, e.toString());
				}
			}
		} 

	}
	
	/**
	 * Three ints read from offsets 0, 4 and 8 of a UdpSplitInfo payload.
	 */
	public class SplitInfo {
		public int serialNum;
		public int totalSplitNum;
		public int splitNum;
	}
	
	/**
	 * Leaves isComplexFormat false, so toByte writes the simple layout even though
	 * syncMessagePackage exists.
	 */
	public InnerMessagePackage(){
		syncMessagePackage = new SyncMessage();
	}
	
	public InnerMessagePackage(int instructionType, String dataContain){
		this.instructionType = instructionType;
		this.dataContain = dataContain;			
		// The 8 adds the length and type header ints. getBytes uses the platform default charset,
		// the same encoding toByte later writes, so the length matches the bytes sent.
		this.instructionLength = dataContain.getBytes().length + 8;
	}
	
	public InnerMessagePackage(int instructionType, byte[] dataContainByte){
		this.instructionType = instructionType;
		this.dataContainByte = dataContainByte;
			
		// A null payload still yields a valid 8-byte header-only frame, and toByte then appends
		// nothing after the header.
		if(dataContainByte != null){
			this.instructionLength = dataContainByte.length + 8;
		}else{
			this.instructionLength = 8;
		}
	}
	
	/**
	 * Parsing path for received frames. The payload is taken from offset 8 with the length capped
	 * by payloadLength, so a truncated buffer gives a shorter payload and a declared length under
	 * 8 gives an empty one. Neither dataContain nor dataContainByte is filled here, so toByte on a
	 * parsed package writes only the header.
	 */
	public InnerMessagePackage(byte[] data){
		instructionLength = DataTypeOperation.byteArrayToInt(data, 0);
		instructionType = DataTypeOperation.byteArrayToInt(data, 4);
		messageDataType = MessageDataType.fromInteger(instructionType);
		byte[] msgDataByte = DataTypeOperation.subByte(data, 8, payloadLength(instructionLength, data));
		// Exactly one branch runs, and every field it does not set keeps its default (null, "" or
		// -1).
		if(messageDataType == MessageDataType.messageDataTypeScreenSyncMessage){

			syncMessagePackage = new SyncMessage(msgDataByte);

		}else if(messageDataType == MessageDataType.messageDataTypeBookName){

			try {
				bookName = new String(msgDataByte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(DEV, e.toString());
			}
			
		}else if(messageDataType == MessageDataType.messageDataTypeSetUID){

			try {
				SetUID = new String(msgDataByte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(DEV, e.toString());
			}
			
		}else if(messageDataType == MessageDataType.messageDataTypeErrorCode){
			
			// Reads the first int of the payload; serialNum below does the same for its type.
			errorCode = DataTypeOperation.byteArrayToInt(msgDataByte, 0);
		
		}else if(messageDataType == MessageDataType.messageDataTypeInstructionSerialNumber){
			
			serialNum = DataTypeOperation.byteArrayToInt(msgDataByte, 0);
			
		}else if(messageDataType == MessageDataType.messageDataTypeBookSyncMessage){

			// Stores the raw payload; no UTF-8 decoding happens for this type or the application
			// sync type.
			BookSyncMessage = msgDataByte;	
			
		}else if(messageDataType == MessageDataType.messageDataTypeApplicationSyncMessage){

			ApplicationSyncMessage = msgDataByte;	
			
		}else if(messageDataType == MessageDataType.messageDataTypeUID){

			try {
				UID = new String(msgDataByte, "UTF-8");
			} catch (Exception e) {
				Log.e(DEV, e.toString());
			}
			
		}else if(messageDataType == MessageDataType.messageDataTypeBookPageIndex){

			try {
				BookPageIndex = new String(msgDataByte, "UTF-8");
			} catch (Exception e) {
				Log.e(DEV, e.toString());
			}
			
		}else if(messageDataType == MessageDataType.messageDataTypeBrowserSyncMessage){

			BrowserSyncMessage = new SyncMessage(msgDataByte);
			
		}else if(messageDataType == MessageDataType.messageDataTypePlayedAnimations){

			try {
				AnimationsString = new String(msgDataByte, "UTF-8");
			} catch (Exception e) {
				Log.e(DEV, e.toString());
			}
			
		}else if(messageDataType == MessageDataType.messageDataTypeScalAndScrollMotherBoard){
			
			try {
				ScalAndScrollMotherBoardString = new String(msgDataByte, "UTF-8");
			} catch (Exception e) {
				Log.e(DEV, e.toString());
			}
			
		}else if(messageDataType == MessageDataType.messageDataTypePageNote){
			
			try {
				PageNoteString = new String(msgDataByte, "UTF-8");
			} catch (Exception e) {
				Log.e(DEV, e.toString());
			}
			
		}else if(messageDataType == MessageDataType.messageDataTypeBookNote){
			
			try {
				BookNoteString = new String(msgDataByte, "UTF-8");
			} catch (Exception e) {
				Log.e(DEV, e.toString());
			}
			
		}else if(messageDataType == MessageDataType.messageDataTypeBrowserURL){
			
			try {
				BrowserURLString = new String(msgDataByte, "UTF-8");
			} catch (Exception e) {
				Log.e(DEV, e.toString());
			}
			
		}else if(messageDataType == MessageDataType.messageDataTypeBrowserScroll){
			
			try {
				BrowserScrollString = new String(msgDataByte, "UTF-8");
			} catch (Exception e) {
				Log.e(DEV, e.toString());
			}
			
		}else if(messageDataType == MessageDataType.messageDataTypeBookVersion){
			
			try {
				BookVersionString = new String(msgDataByte, "UTF-8");
			} catch (Exception e) {
				Log.e(DEV, e.toString());
			}
			
		}else if(messageDataType == MessageDataType.messageDataTypeScreenshotImage){
			
			try {
				ScreenshotImageByte = msgDataByte;
			} catch (Exception e) {
				Log.e(DEV, e.toString());
			}
			
		}else if(messageDataType == MessageDataType.messageDataTypeNoteSyncMessage){
			
			try {
				NoteSyncMessage = new String(msgDataByte, "UTF-8");
				
				// Besides decoding the whole payload as text, reads the int at payload offset 4,
				// the contentType position in the nested layout. If it maps to the start-sync-note
				// value, dual sync is switched on for the whole app; any failure is logged and
				// NoteSyncMessage keeps its already decoded value.
				int screenMessageID = DataTypeOperation.byteArrayToInt(msgDataByte, 4);
				if(ScreenSyncMessage.fromInteger(screenMessageID).equals(ScreenSyncMessage.noteSyncMessageStartSyncNote)){
					GlobalSetting.isDualSyncEnabled = true;
				}
			} catch (Exception e) {
				Log.e(DEV, e.toString());
			}
			
		}else if(messageDataType == MessageDataType.messageDataTypeNoteSyncSerialNumber){
			
			try {
				NoteSyncSerialNumber = new String(msgDataByte, "UTF-8");
			} catch (Exception e) {
				Log.e(DEV, e.toString());
			}
			
		}else if(messageDataType == MessageDataType.messageDataTypeNoteSyncDrawingBoard){
			
			try {
				NoteSyncDrawingBoard = new String(msgDataByte, "UTF-8");
			} catch (Exception e) {
				Log.e(DEV, e.toString());
			}
			
		}else if(messageDataType == MessageDataType.messageDataTypeNoteSyncDrawingData){
			
			try {
				NoteSyncDrawingData = new String(msgDataByte, "UTF-8");
			} catch (Exception e) {
				Log.e(DEV, e.toString());
			}
			
		}else if(messageDataType == MessageDataType.messageDataTypeNoteSyncDrawingDataIdentifier){
		
			try {
				NoteSyncDrawingDataIdentifier = new String(msgDataByte, "UTF-8");
			} catch (Exception e) {
				Log.e(DEV, e.toString());
			}
			
		}else if(messageDataType == MessageDataType.messageDataTypeNoteSyncDrawingBoardOpacity){
			
			try {
				NoteSyncDrawingBoardOpacity = new String(msgDataByte, "UTF-8");
			} catch (Exception e) {
				Log.e(DEV, e.toString());
			}
			
		}else if(messageDataType == MessageDataType.messageDataTypeMediaStreamMessage){
			
			// Media stream, connection and screen sync messages all decode into the same
			// syncMessagePackage field.
			syncMessagePackage = new SyncMessage(msgDataByte);
	
		}else if(messageDataType == MessageDataType.messageDataTypeHolePunching){
			
			// Do nothing
		
		}else if(messageDataType == MessageDataType.messageDataTypeVideo){
			
			videoByte = msgDataByte;
			
		}else if(messageDataType == MessageDataType.messageDataTypeAudio){
		
			audioByte = msgDataByte;
			
		}else if(messageDataType == MessageDataType.messageDataTypeDestopCaptureImage){
			
			desktopImageByte = msgDataByte;
			
		}else if(messageDataType == MessageDataType.messageDataTypeFreeSwitchAccount){
			
			try {
				// Unlike the other string branches, a decoding failure here is ignored without
				// logging and FreeSwitchAccount stays null.
				FreeSwitchAccount = new String(msgDataByte, "UTF-8");
			} catch (UnsupportedEncodingException e) {}
			
		}else if(messageDataType == MessageDataType.messageDataTypeConnectionMessage){
			
			syncMessagePackage = new SyncMessage(msgDataByte);
				
		}else if(messageDataType == MessageDataType.messageDataTypeUdpSplitInfo){

			// Each part number is read as its own int, for example payload ints 7, 3, 1 give
			// serialNum 7, totalSplitNum 3, splitNum 1.
			splitInfo = new SplitInfo();
			splitInfo.serialNum = DataTypeOperation.byteArrayToInt(msgDataByte, 0);
			splitInfo.totalSplitNum = DataTypeOperation.byteArrayToInt(msgDataByte, 4);
			splitInfo.splitNum = DataTypeOperation.byteArrayToInt(msgDataByte, 8);
			
		}
	}
	
	/**
	 * Builds a nested-layout package. With optionMsg "abc" (3 bytes), contentLength is 3 + 8 = 11
	 * and instructionLength is 8 + 11 = 19, matching the 19 bytes toByte produces: four 4-byte
	 * ints plus 3 content bytes. A null or empty message gives 8 and 16.
	 */
	public InnerMessagePackage(int instructionType, int contentType, String optionMsg){
		
		syncMessagePackage = new SyncMessage();
		
		if(optionMsg != null && !optionMsg.equals("")){
			syncMessagePackage.contentLength = optionMsg.getBytes().length + 8;	
		}else{
			syncMessagePackage.contentLength = 8;	
		}
		this.instructionLength = 8 + syncMessagePackage.contentLength;
		this.instructionType = instructionType;
		syncMessagePackage.contentType = contentType;
		// Stored as given, null included; toByte skips the text content when it is null or empty.
		syncMessagePackage.optionMsg = optionMsg;
		
		isComplexFormat = true;
		
	}
	
	/**
	 * Same sizing as the string variant but with raw bytes. optionMsg stays "" from the
	 * SyncMessage constructor, so toByte falls through to byteMsg.
	 */
	public InnerMessagePackage(int instructionType, int contentType, byte[] byteMsg){
		
		syncMessagePackage = new SyncMessage();
		
		if(byteMsg != null){
			syncMessagePackage.contentLength = byteMsg.length + 8;
		}else{
			syncMessagePackage.contentLength = 8;
		}
		this.instructionLength = 8 + syncMessagePackage.contentLength;
		this.instructionType = instructionType;
		syncMessagePackage.contentType = contentType;
		syncMessagePackage.byteMsg = byteMsg;
		isComplexFormat = true;
		
	}
	
	/**
	 * Writes the header ints through IntToByte, then the payload. In both layouts a non-empty
	 * string wins over the byte array, so only one of them is ever written. The length fields are
	 * written as stored and are not recomputed from the payload.
	 */
	public byte[] toByte(){
		if(isComplexFormat){
			byte[] instructionLengthByte = IntToByte(instructionLength);
			byte[] instructionTypeByte = IntToByte(instructionType);
			byte[] contentLengthByte = IntToByte(syncMessagePackage.contentLength);
			byte[] contentTypeByte = IntToByte(syncMessagePackage.contentType);
			
			// 1024 is only the starting capacity; ByteArrayBuffer grows as larger payloads are
			// appended.
			ByteArrayBuffer dataPack = new ByteArrayBuffer(1024);
			dataPack.append(instructionLengthByte, 0, instructionLengthByte.length);
			dataPack.append(instructionTypeByte, 0, instructionTypeByte.length);
			dataPack.append(contentLengthByte, 0, contentLengthByte.length);
			dataPack.append(contentTypeByte, 0, contentTypeByte.length);
		
			// The text is encoded with the platform default charset, the same one the constructor
			// used to compute contentLength.
			if(syncMessagePackage.optionMsg != null && !syncMessagePackage.optionMsg.equals("")){
				byte[] dataContainByte = syncMessagePackage.optionMsg.getBytes();
				dataPack.append(dataContainByte, 0, dataContainByte.length);			
			}else if(syncMessagePackage.byteMsg != null){
				dataPack.append(syncMessagePackage.byteMsg, 0, syncMessagePackage.byteMsg.length);
			}
			
			return dataPack.toByteArray();
		}else{
			byte[] instructionLengthByte = IntToByte(instructionLength);
			byte[] instructionTypeByte = IntToByte(instructionType);
			
			ByteArrayBuffer dataPack = new ByteArrayBuffer(1024);
			dataPack.append(instructionLengthByte, 0, instructionLengthByte.length);
			dataPack.append(instructionTypeByte, 0, instructionTypeByte.length);
			
			// Packages from the byte[] constructor keep dataContain at "", so this test sends them
			// to the raw byte branch.
			if(dataContain != null && !dataContain.equals("")){
				byte[] dataContainByte = dataContain.getBytes();
				dataPack.append(dataContainByte, 0, dataContainByte.length);			
			}else if(dataContainByte != null){
				dataPack.append(dataContainByte, 0, dataContainByte.length);
	    	}
			
			return dataPack.toByteArray();
		}
	}
	
	// Payload length after the 8-byte header, limited to the bytes actually present
	private static int payloadLength(int declaredLength, byte[] data){
		// Working in long keeps the subtraction from wrapping when declaredLength is near
		// Integer.MIN_VALUE. Example: declared 20 with a 16-byte buffer gives min(12, 8) = 8.
		// Declared 4 gives -4, clamped to 0, and a buffer shorter than 8 bytes also gives 0.
		long length = (long) declaredLength - 8;
		long available = data.length - 8L;
		return (int) Math.max(0, Math.min(length, available));
	}
	
	// Big-endian encoding of a 32-bit value
	public byte[] IntToByte(int value){
		byte[] b=new byte[4];
		// Masking and the unsigned shift move each byte to the low position before the cast, so
		// 0x01020304 becomes {1, 2, 3, 4} and 19 becomes {0, 0, 0, 19}.
		b[0] = (byte) ((value & 0xff000000)>>>24);
		b[1] = (byte) ((value & 0x00ff0000)>>>16);
		b[2] = (byte) ((value & 0x0000ff00)>>>8);
		b[3] = (byte) ((value & 0x000000ff));
		return b;
	}

	/**
	 * Builds a one-line text dump for logging. The branch matches messageDataType, so it is
	 * meaningful only after the parsing constructor; the fields each branch reads are the ones
	 * that constructor filled for the same type.
	 */
	public String getInfo(){
		
		StringBuffer info = new StringBuffer();
		info.append("Length:" + instructionLength);
		info.append(" Type:" + instructionType);
		info.append(" ");
		
		if(messageDataType == MessageDataType.messageDataTypeScreenSyncMessage){
			info.append("messageDataTypeScreenSyncMessage");
			info.append(" ");
			info.append(" syncMessagePackage=>" + syncMessagePackage.contentType);
			info.append(" ");
			info.append(" String->" + syncMessagePackage.optionMsg);
			info.append(" ");
			info.append(" Byte->" + syncMessagePackage.byteMsg);
			info.append(" ");
			// Reads the first int of the nested content, so it relies on the parsed byteMsg
			// holding at least four bytes.
			info.append(" Int->" + DataTypeOperation.byteArrayToInt(syncMessagePackage.byteMsg, 0));
		}else if(messageDataType == MessageDataType.messageDataTypeBookName){
			info.append("messageDataTypeBookName");
			info.append(" ");
			info.append("bookName=" + bookName);
		}else if(messageDataType == MessageDataType.messageDataTypeSetUID){
			info.append("messageDataTypeSetUID");
			info.append(" ");
			info.append("SetUID=" + SetUID);
		}else if(messageDataType == MessageDataType.messageDataTypeErrorCode){
			info.append("messageDataTypeErrorCode");
			info.append(" ");
			info.append("errorCode=" + errorCode);
		}else if(messageDataType == MessageDataType.messageDataTypeInstructionSerialNumber){
			info.append("messageDataTypeInstructionSerialNumber");
			info.append(" ");
			info.append("serialNum=" + serialNum);
		}else if(messageDataType == MessageDataType.messageDataTypeBookSyncMessage){
			info.append("messageDataTypeBookSyncMessage");
			info.append(" ");
			// new String here uses the default charset, not UTF-8 as the string fields do.
			info.append("BookSyncMessage=" + new String(BookSyncMessage));
		}else if(messageDataType == MessageDataType.messageDataTypeApplicationSyncMessage){
			info.append("messageDataTypeApplicationSyncMessage");
			info.append(" ");
			// The label reads BookSyncMessage but the value printed is ApplicationSyncMessage.
			info.append("BookSyncMessage=" + new String(ApplicationSyncMessage));
		}else if(messageDataType == MessageDataType.messageDataTypeMediaStreamMessage){
			info.append("messageDataTypeMediaStreamMessage");
			info.append(" ");
			info.append(" syncMessagePackage=>" + syncMessagePackage.contentType);
			info.append(" ");
			info.append(" String->" + syncMessagePackage.optionMsg);
			info.append(" ");
			info.append(" Byte->" + syncMessagePackage.byteMsg);
		}else if(messageDataType == MessageDataType.messageDataTypeHolePunching){
			// Do nothing
		}
		else if(messageDataType == MessageDataType.messageDataTypeVideo){
			info.append("messageDataTypeVideo");
			info.append(" ");
			// Prints only the size; video and audio payloads are binary and are not rendered.
			info.append("videoByte Length = " + videoByte.length);
		}else if(messageDataType == MessageDataType.messageDataTypeAudio){
			info.append("messageDataTypeAudio");
			info.append(" ");
			info.append("audioByte Length = " + audioByte.length);
		}else if(messageDataType == MessageDataType.messageDataTypeUID){
			info.append("messageDataTypeUID");
			info.append(" ");
			info.append("UID=" + UID);
		}else if(messageDataType == MessageDataType.messageDataTypeBookPageIndex){
			info.append("messageDataTypeBookPageIndex");
			info.append(" ");
			info.append("BookPageIndex=" + BookPageIndex);
		}else if(messageDataType == MessageDataType.messageDataTypeBrowserSyncMessage){
			info.append("messageDataTypeBrowserSyncMessage");
			info.append(" ");
			info.append(" syncMessagePackage=>" + BrowserSyncMessage.contentType);
			info.append(" ");
			info.append(" String->" + BrowserSyncMessage.optionMsg);
			info.append(" ");
			info.append(" Byte->" + BrowserSyncMessage.byteMsg);
			info.append(" ");
			info.append(" Int->" + DataTypeOperation.byteArrayToInt(BrowserSyncMessage.byteMsg, 0));
		}else if(messageDataType == MessageDataType.messageDataTypePlayedAnimations){
			info.append("messageDataTypePlayedAnimations");
			info.append(" ");
			info.append("AnimationsString=" + AnimationsString);
		}else if(messageDataType == MessageDataType.messageDataTypeBookVersion){
			info.append("messageDataTypeBookVersion");
			info.append(" ");
			info.append("BookVersionString=" + BookVersionString);
		}else if(messageDataType == MessageDataType.messageDataTypeScreenshotImage){
			// Only the type name is printed; the image bytes are left out.
			info.append("messageDataTypeScreenshotImage");
			info.append(" ");
			
		}else if(messageDataType == MessageDataType.messageDataTypeNoteSyncMessage){
			info.append("messageDataTypeNoteSyncMessage");
			info.append(" ");
			info.append("NoteSyncMessage = " + NoteSyncMessage);
		
		}else if(messageDataType == MessageDataType.messageDataTypeNoteSyncSerialNumber){
			info.append("messageDataTypeNoteSyncSerialNumber");
			info.append(" ");
			info.append("NoteSyncSerialNumber = " + NoteSyncSerialNumber);
		
		}else if(messageDataType == MessageDataType.messageDataTypeNoteSyncDrawingBoard){
			info.append("messageDataTypeNoteSyncDrawingBoard");
			info.append(" ");
			info.append("NoteSyncDrawingBoard = " + NoteSyncDrawingBoard);
		
		}else if(messageDataType == MessageDataType.messageDataTypeNoteSyncDrawingData){
			info.append("messageDataTypeNoteSyncDrawingData");
			info.append(" ");
			info.append("NoteSyncDrawingData = " + NoteSyncDrawingData);
		
		}else if(messageDataType == MessageDataType.messageDataTypeNoteSyncDrawingDataIdentifier){
			info.append("messageDataTypeNoteSyncDrawingDataIdentifier");
			info.append(" ");
			info.append("NoteSyncDrawingDataIdentifier = " + NoteSyncDrawingDataIdentifier);
		
		}else if(messageDataType == MessageDataType.messageDataTypeNoteSyncDrawingBoardOpacity){
			info.append("messageDataTypeNoteSyncDrawingBoardOpacity");
			info.append(" ");
			info.append("NoteSyncDrawingBoardOpacity = " + NoteSyncDrawingBoardOpacity);
			
		}else if(messageDataType == MessageDataType.messageDataTypeConnectionMessage){
			info.append("messageDataTypeConnectionMessage");
			info.append(" ");
			info.append(" syncMessagePackage=>" + syncMessagePackage.contentType);
			info.append(" ");
			info.append(" String->" + syncMessagePackage.optionMsg);
			info.append(" ");
			info.append(" Byte->" + syncMessagePackage.byteMsg);
			info.append(" ");
			// Connection messages print the same nested fields as screen sync messages, including
			// the first content int.
			info.append(" Int->" + DataTypeOperation.byteArrayToInt(syncMessagePackage.byteMsg, 0));
		}else if(messageDataType == MessageDataType.messageDataTypeUdpSplitInfo){
			info.append("messageDataTypeUdpSplitInfo");
			info.append(" ");
			info.append(" splitInfo=>");
			// Relies on splitInfo having been filled by the UdpSplitInfo branch of the parsing
			// constructor.
			info.append(" serialNum=" + splitInfo.serialNum);
			info.append(" totalSplitNum=" + splitInfo.totalSplitNum);
			info.append(" splitNum=" + splitInfo.splitNum);
			
				
		}
		
		// Types with no branch here, hole punching among them, produce just the length and type
		// prefix.
		return info.toString();
	}
}
