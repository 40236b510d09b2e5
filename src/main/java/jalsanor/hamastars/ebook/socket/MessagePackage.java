package jalsanor.hamastars.ebook.socket;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.ebook.utility.DataTypeOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting.MessageDataType;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSyncMessage;

/**
 * One whole sync message: a 4-byte total length (counting itself) followed by its
 * InnerMessagePackages. Built by the senders with the add methods, or parsed from the bytes
 * received over TCP or UDP.
 */
public class MessagePackage {

	public List<InnerMessagePackage> list = new ArrayList<InnerMessagePackage>();

	// The bytes a received package was parsed from, and how many inner packages they held. A parsed
	// InnerMessagePackage writes back only its header, so the keep-alive echo sends these bytes.
	private byte[] wholePackage;
	private int parsedCount;

	/**
	 * An empty package to fill with the add methods.
	 */
	public MessagePackage() {
	}

	/**
	 * Parses a whole package, including its 4-byte total length header. It stops at an inner length
	 * under 8 bytes or one that runs past the data.
	 */
	public MessagePackage(byte[] wholePackage) {
		this.wholePackage = wholePackage;
		// Skips the 4-byte total length. Its value is not checked; the inner lengths decide the
		// parse.
		int offset = 4;
		while (offset + 8 <= wholePackage.length) {
			int length = DataTypeOperation.byteArrayToInt(wholePackage, offset);
			// A length under 8 would not move past its own header. What is parsed so far is kept
			// and trailing bytes are ignored. For example, 36 bytes holding inners of 12 and 20
			// give two packages.
			if (length < 8 || length > wholePackage.length - offset) {
				break;
			}
			list.add(new InnerMessagePackage(DataTypeOperation.subByte(wholePackage, offset, length)));
			offset += length;
		}
		parsedCount = list.size();
	}

	public byte[] ToBytes() {
		// A received package with no inner package added goes back byte for byte. Once one is
		// added, it is rebuilt from each inner package's toByte.
		if (wholePackage != null && list.size() == parsedCount) {
			return wholePackage;
		}
		List<byte[]> inners = new ArrayList<byte[]>();
		int total = 4;
		for (InnerMessagePackage inner : list) {
			byte[] bytes = inner.toByte();
			inners.add(bytes);
			total += bytes.length;
		}
		// The total counts its own 4 bytes. For example, inners of 12 and 20 bytes give 36,
		// written big-endian.
		ByteBuffer buffer = ByteBuffer.allocate(total).putInt(total);
		for (byte[] bytes : inners) {
			buffer.put(bytes);
		}
		return buffer.array();
	}

	public void addMessageDataTypeScreenSyncMessage(ScreenSyncMessage message, String optionMsg) {
		list.add(new InnerMessagePackage(code(MessageDataType.messageDataTypeScreenSyncMessage), code(message), optionMsg));
	}

	public void addMessageDataTypeScreenSyncMessage(ScreenSyncMessage message, byte[] byteMsg) {
		list.add(new InnerMessagePackage(code(MessageDataType.messageDataTypeScreenSyncMessage), code(message), byteMsg));
	}

	public void addMessageDataTypeConnectionMessage(ScreenSyncMessage message, String optionMsg) {
		list.add(new InnerMessagePackage(code(MessageDataType.messageDataTypeConnectionMessage), code(message), optionMsg));
	}

	public void addMessageDataTypeConnectionMessage(ScreenSyncMessage message, byte[] byteMsg) {
		list.add(new InnerMessagePackage(code(MessageDataType.messageDataTypeConnectionMessage), code(message), byteMsg));
	}

	public void addMessageDataTypeBrowserSyncMessage(ScreenSyncMessage message, String optionMsg) {
		list.add(new InnerMessagePackage(code(MessageDataType.messageDataTypeBrowserSyncMessage), code(message), optionMsg));
	}

	/**
	 * Only one two-argument form exists, since a caller passes a literal null.
	 */
	public void addMessageDataTypeMediaStreamMessage(ScreenSyncMessage message, byte[] byteMsg) {
		list.add(new InnerMessagePackage(code(MessageDataType.messageDataTypeMediaStreamMessage), code(message), byteMsg));
	}

	/**
	 * Complex like the screen-sync form: the receiver reads the message code at offset 4 of the payload.
	 */
	public void addMessageDataTypeNoteSyncMessage(ScreenSyncMessage message, String optionMsg) {
		list.add(new InnerMessagePackage(code(MessageDataType.messageDataTypeNoteSyncMessage), code(message), optionMsg));
	}

	public void addMessageDataType(MessageDataType type, String dataContain) {
		list.add(new InnerMessagePackage(code(type), dataContain));
	}

	public void addMessageDataTypeUID(String uid) {
		addMessageDataType(MessageDataType.messageDataTypeUID, uid);
	}

	public void addMessageDataTypeHolePunching() {
		// The cast picks the byte[] constructor; a bare null would match the String one too.
		list.add(new InnerMessagePackage(code(MessageDataType.messageDataTypeHolePunching), (byte[]) null));
	}

	public String getBookPageIndex() {
		InnerMessagePackage inner = find(MessageDataType.messageDataTypeBookPageIndex);
		return inner == null ? null : inner.BookPageIndex;
	}

	public String getPlayedAnimations() {
		InnerMessagePackage inner = find(MessageDataType.messageDataTypePlayedAnimations);
		return inner == null ? null : inner.AnimationsString;
	}

	public String getBrowserURL() {
		InnerMessagePackage inner = find(MessageDataType.messageDataTypeBrowserURL);
		return inner == null ? null : inner.BrowserURLString;
	}

	public String getBrowserScroll() {
		InnerMessagePackage inner = find(MessageDataType.messageDataTypeBrowserScroll);
		return inner == null ? null : inner.BrowserScrollString;
	}

	public String getScalAndScrollMotherBoard() {
		InnerMessagePackage inner = find(MessageDataType.messageDataTypeScalAndScrollMotherBoard);
		return inner == null ? null : inner.ScalAndScrollMotherBoardString;
	}

	public String getBookVersion() {
		InnerMessagePackage inner = find(MessageDataType.messageDataTypeBookVersion);
		return inner == null ? null : inner.BookVersionString;
	}

	public String getUID() {
		InnerMessagePackage inner = find(MessageDataType.messageDataTypeUID);
		return inner == null ? null : inner.UID;
	}

	public String getBookName() {
		InnerMessagePackage inner = find(MessageDataType.messageDataTypeBookName);
		return inner == null ? null : inner.bookName;
	}

	public String getFreeSwitchAccountString() {
		InnerMessagePackage inner = find(MessageDataType.messageDataTypeFreeSwitchAccount);
		return inner == null ? null : inner.FreeSwitchAccount;
	}

	public byte[] getScreenshotImageByte() {
		InnerMessagePackage inner = find(MessageDataType.messageDataTypeScreenshotImage);
		return inner == null ? null : inner.ScreenshotImageByte;
	}

	// The first received inner package of the type, or null
	private InnerMessagePackage find(MessageDataType type) {
		for (InnerMessagePackage inner : list) {
			if (inner.messageDataType == type) {
				return inner;
			}
		}
		return null;
	}

	private static int code(MessageDataType type) {
		// The enum's text must parse as an int, or this throws.
		return Integer.parseInt(MessageDataType.fromMessage(type));
	}

	private static int code(ScreenSyncMessage message) {
		return Integer.parseInt(ScreenSyncMessage.fromMessage(message));
	}
}
