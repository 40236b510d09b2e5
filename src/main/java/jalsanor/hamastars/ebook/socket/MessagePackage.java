package jalsanor.hamastars.ebook.socket;

import java.util.List;

import jalsanor.hamastars.ebook.utility.GlobalSetting.MessageDataType;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSyncMessage;

/**
 * One whole sync message: a 4-byte total length followed by its InnerMessagePackages. Built by the
 * senders with the add methods, or parsed from the bytes received over TCP or UDP.
 */
public class MessagePackage {

	public List<InnerMessagePackage> list;

	/**
	 * An empty package to fill with the add methods.
	 */
	public MessagePackage() {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Parses a whole package, including its 4-byte total length header.
	 */
	public MessagePackage(byte[] wholePackage) {
		throw new UnsupportedOperationException("not written yet");
	}

	public byte[] ToBytes() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addMessageDataTypeScreenSyncMessage(ScreenSyncMessage message, String optionMsg) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addMessageDataTypeScreenSyncMessage(ScreenSyncMessage message, byte[] byteMsg) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addMessageDataTypeConnectionMessage(ScreenSyncMessage message, String optionMsg) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addMessageDataTypeConnectionMessage(ScreenSyncMessage message, byte[] byteMsg) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addMessageDataTypeBrowserSyncMessage(ScreenSyncMessage message, String optionMsg) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Only one two-argument form exists, since a caller passes a literal null.
	 */
	public void addMessageDataTypeMediaStreamMessage(ScreenSyncMessage message, byte[] byteMsg) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addMessageDataTypeNoteSyncMessage(ScreenSyncMessage message, String optionMsg) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addMessageDataType(MessageDataType type, String dataContain) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addMessageDataTypeUID(String uid) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addMessageDataTypeHolePunching() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getBookPageIndex() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getPlayedAnimations() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getBrowserURL() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getBrowserScroll() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getScalAndScrollMotherBoard() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getBookVersion() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getUID() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getBookName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getFreeSwitchAccountString() {
		throw new UnsupportedOperationException("not written yet");
	}

	public byte[] getScreenshotImageByte() {
		throw new UnsupportedOperationException("not written yet");
	}
}
