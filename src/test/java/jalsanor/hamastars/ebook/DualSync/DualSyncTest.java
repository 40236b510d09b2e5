package jalsanor.hamastars.ebook.DualSync;

import static jalsanor.hamastars.ebook.socket.SyncRoom.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.BrushObject;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.WhiteBoardObject.Notes;
import jalsanor.hamastars.ebook.socket.ServiceManager;
import jalsanor.hamastars.ebook.socket.SyncRoom;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.MessageDataType;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSyncMessage;
import stubs.sync.SyncServer;

/**
 * Drawing together: the reader (the sample book open in Main on a landscape tablet, logged into the
 * sync server stand-in's room first, so its sender) and a second member of the room (speaking the
 * protocol by hand) repeat each other's strokes and erasing, once the reader opens the sync-note
 * board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class DualSyncTest {
	private SyncRoom room;
	private ActivityController<Main> main;
	private ImageSection page;
	/** The reader sets it for this screen: the other tests find it as it was. */
	private final GlobalSetting.PlatForm platForm = jalsanor.hamastars.ebook.Loader.Config.platForm;

	@Before
	public void openTheBookInTheRoom() throws Exception {
		room = new SyncRoom(30, "1;Math;2025/03/01 08:00;2025/03/01 09:00");
		GlobalSetting.Account = "s01";
		// Must match the room ID the second member joins with below ("1").
		GlobalSetting.initialMeetingRoomID = "1";
		SampleBook.install();
		main = SampleBook.start(null);
		room.start(new Intent(main.get(), ServiceManager.class));
		// Waits for the login to finish; being first in the room makes the reader the sender.
		await("the sender's state", () -> GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender);
		// Strokes from both devices collect in this page's userCreateObjectList.
		page = (ImageSection) Main.controller.currentProcedureSlice().motherboard.section;
	}

	@After
	public void leave() {
		room.close();
		main.destroy();
		// Statics are shared by every test in the JVM, so each one changed is put back.
		GlobalSetting.Account = "";
		GlobalSetting.isDualSyncEnabled = false;
		jalsanor.hamastars.ebook.Loader.Config.platForm = platForm;
	}

	@Test
	public void aStrokeDrawnOnOneDeviceIsDrawnAndErasedOnTheOther() throws Exception {
		try (SyncRoom.Peer other = room.join("t01", "1")) {
			// as the sync-note board's button does (the product's toolbar has none)
			Main.controller.dualSyncController.sendOpenDualSync();
			// The board message names the book, the current slice and 0, separated by ';'.
			assertEquals("SampleBook;" + Main.controller.CurrentSlice + ";0", other.next(MessageDataType.messageDataTypeNoteSyncDrawingBoard).text());

			// the reader's stroke reaches the other device in the 1024 x 768 frame
			Main.controller.currentTouchState = GlobalSetting.CurrentTouchState.draw;
			// Applies the draw state so that the drag below makes a stroke.
			Main.controller.adjustTouchState();
			Notes.drag(page, 100, 100, 300, 200);
			String stroke = other.next(MessageDataType.messageDataTypeNoteSyncDrawingData).text();
			BrushObject mine = (BrushObject) page.userCreateObjectList.get(0);
			assertTrue(stroke, stroke.startsWith("<?xml version=\"1.0\"?><UserCreateObject SyncAction=\"draw\" "));
			// At mdpi 1dp is 1px, so the w1024dp landscape screen sends a 1024-pixel frame width.
			assertTrue(stroke, stroke.contains("Identifier=\"" + mine.getIdentifier() + "\"") && stroke.contains("InitialTargetSize.Width=\"1024\""));

			// the other device's stroke, drawn where the reader's is, at half its size (the pixels truncated)
			int[] half = ((int[]) mine.getAttribute().get("Points")).clone();
			for (int i = 0; i < half.length; i++) {
				half[i] /= 2;
			}
			// Only the identifier and the frame size change; the points stay the reader's, so the
			// receiver must do the scaling.
			String theirs = stroke.replaceAll("Identifier=\"[^\"]*\"", "Identifier=\"theirs\"").replace("InitialTargetSize.Height=\"768\"",
					"InitialTargetSize.Height=\"1536\"").replace("InitialTargetSize.Width=\"1024\"", "InitialTargetSize.Width=\"2048\"");
			other.send(drawing(theirs));
			// Waits for the second object instead of checking at once.
			await("their stroke", () -> page.userCreateObjectList.size() == 2);
			BrushObject brush = (BrushObject) page.userCreateObjectList.get(1);
			assertEquals("theirs", brush.getIdentifier());
			assertArrayEquals(half, (int[]) brush.getAttribute().get("Points"));
			assertEquals(page, brush.getParent());

			// An erase names its stroke by identifier in SyncContent.
			other.send(drawing("<?xml version=\"1.0\"?><UserCreateObject SyncAction=\"erase\" SyncContent=\"theirs\" ></UserCreateObject>"));
			await("their erase", () -> page.userCreateObjectList.size() == 1);
			// The erased stroke is detached from the page, not just dropped from the list.
			assertEquals(null, brush.getParent());
		}
	}

	/** A drawing action as DualSyncController sends it. */
	private static byte[][] drawing(String xml) {
		// The four parts, in this order: the draw notice, the board, the XML and its identifier.
		return new byte[][] { SyncServer.complex(MessageDataType.messageDataTypeNoteSyncMessage, ScreenSyncMessage.noteSyncMessageDraw, new byte[0]),
				SyncServer.simple(MessageDataType.messageDataTypeNoteSyncDrawingBoard, "SampleBook;0;0"),
				SyncServer.simple(MessageDataType.messageDataTypeNoteSyncDrawingData, xml),
				SyncServer.simple(MessageDataType.messageDataTypeNoteSyncDrawingDataIdentifier, "123") };
	}
}
