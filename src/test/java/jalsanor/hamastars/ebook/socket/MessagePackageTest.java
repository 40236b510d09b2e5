/*
 * Round-trips MessagePackage through its byte form and checks the code tables of the GlobalSetting
 * enums. The first test builds five inner packets, serialises them, parses the bytes back and
 * serialises the parsed copy again, expecting the same bytes. The second feeds hand-made frames
 * whose inner length is zero or runs past the frame. The third checks that every enum code maps
 * back to its constant and that no two constants share a code.
 */
package jalsanor.hamastars.ebook.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import jalsanor.hamastars.ebook.utility.GlobalSetting.ErrorCode;
import jalsanor.hamastars.ebook.utility.GlobalSetting.MessageDataType;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSyncMessage;

public class MessagePackageTest {

	@Test
	public void aBuiltPackageParsesBackAndAParsedOneIsSentBackByteForByte() {
		MessagePackage mp = new MessagePackage();
		// An eight-byte double in ByteBuffer's default big-endian order, read back with getDouble
		// below.
		mp.addMessageDataTypeConnectionMessage(ScreenSyncMessage.connectionMessageRequestVerification,
				ByteBuffer.allocate(8).putDouble(1.6).array());
		mp.addMessageDataTypeScreenSyncMessage(ScreenSyncMessage.screenSyncMessageJumpPage, "頁5");
		mp.addMessageDataType(MessageDataType.messageDataTypeBookPageIndex, "5");
		mp.addMessageDataTypeUID("u7");
		mp.addMessageDataTypeHolePunching();
		byte[] bytes = mp.ToBytes();
		// The first four bytes hold the whole frame's length, this header included.
		assertEquals("the total counts itself", bytes.length, ByteBuffer.wrap(bytes).getInt());

		MessagePackage parsed = new MessagePackage(bytes);
		// One inner package per add call, in the order they were added.
		assertEquals(5, parsed.list.size());
		InnerMessagePackage verification = parsed.list.get(0);
		assertSame(MessageDataType.messageDataTypeConnectionMessage, verification.messageDataType);
		assertSame(ScreenSyncMessage.connectionMessageRequestVerification,
				ScreenSyncMessage.fromInteger(verification.syncMessagePackage.contentType));
		assertEquals(1.6, ByteBuffer.wrap(verification.syncMessagePackage.byteMsg).getDouble(), 0);
		assertEquals("頁5", parsed.list.get(1).syncMessagePackage.optionMsg);
		assertEquals("5", parsed.getBookPageIndex());
		assertEquals("u7", parsed.getUID());
		assertSame(MessageDataType.messageDataTypeHolePunching, parsed.list.get(4).messageDataType);
		// Kinds that were never added give null.
		assertNull(parsed.getBookName());
		assertNull(parsed.getBrowserURL());
		// the keep-alive echo: parsed inner packages write back only their headers
		assertArrayEquals(bytes, parsed.ToBytes());
	}

	@Test
	public void parsingStopsAtAnInnerLengthThatIsTooShortOrRunsPastTheFrame() {
		// A 16-byte frame whose inner header claims length 0, too short to cover even the header,
		// so no inner package is kept.
		byte[] zeroLength = ByteBuffer.allocate(16).putInt(16).putInt(0).putInt(2).putInt(0).array();
		assertEquals(0, new MessagePackage(zeroLength).list.size());
		// Total length 14 but an inner length of 40, past the frame's end, so the inner package is
		// dropped.
		byte[] tooLong = ByteBuffer.allocate(14).putInt(14).putInt(40).putInt(2).put((byte) 'a').put((byte) 'b').array();
		assertEquals(0, new MessagePackage(tooLong).list.size());
	}

	@Test
	public void everyCodeIsDistinctAndMapsBackAndOnlyVideoAndAudioUseTheirDigits() {
		Set<String> codes = new HashSet<>();
		for (MessageDataType type : MessageDataType.values()) {
			String code = MessageDataType.fromMessage(type);
			assertSame(type, MessageDataType.fromInteger(Integer.parseInt(code)));
			// True for video and audio and false for every other type, so no other code contains
			// either digit string.
			assertEquals(type == MessageDataType.messageDataTypeVideo || type == MessageDataType.messageDataTypeAudio,
					code.contains("1002") || code.contains("1003"));
			codes.add(code);
		}
		assertEquals("1002", MessageDataType.fromMessage(MessageDataType.messageDataTypeVideo));
		assertEquals("1003", MessageDataType.fromMessage(MessageDataType.messageDataTypeAudio));
		// A set as large as the enum means each type has its own code.
		assertEquals(MessageDataType.values().length, codes.size());
		codes.clear();
		for (ScreenSyncMessage message : ScreenSyncMessage.values()) {
			assertSame(message, ScreenSyncMessage.fromInteger(Integer.parseInt(ScreenSyncMessage.fromMessage(message))));
			codes.add(ScreenSyncMessage.fromMessage(message));
		}
		assertEquals(ScreenSyncMessage.values().length, codes.size());
		// fromInteger gives null for 0 in both enums.
		assertNull(ScreenSyncMessage.fromInteger(0));
		assertNull(ErrorCode.fromInteger(0));
		assertFalse(ErrorCode.requestReconnectionFailed.code == ErrorCode.reconnectionRequestUIDNotFound.code);
	}
}
