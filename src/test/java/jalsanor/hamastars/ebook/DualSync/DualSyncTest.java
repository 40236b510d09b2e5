package jalsanor.hamastars.ebook.DualSync;

import static jalsanor.hamastars.ebook.socket.SyncRoom.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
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
 * Drawing together: the reader (the sample book's first page, 1024 x 768, logged into the sync
 * server stand-in's room first, so its sender) and a second member of the room (speaking the
 * protocol by hand) repeat each other's strokes and erasing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1100dp-h900dp")
public class DualSyncTest {
	private SyncRoom room;
	private ImageSection page;

	@Before
	public void openTheBookInTheRoom() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<GeneralProcedureSlice> pages = SampleBook.open(activity);
		page = Notes.show(activity, pages.get(0));
		jalsanor.hamastars.ebook.Loader.Config.PackageName = activity.getPackageName();
		GlobalSetting.currentActivity = activity;
		GlobalSetting.Account = "s01";
		GlobalSetting.meetingRoomID = "1";
		room = new SyncRoom(30, "1;Math;2025/03/01 08:00;2025/03/01 09:00");
		room.start(new Intent(activity, ServiceManager.class));
		await("the login", () -> room.server.user("s01") != null && room.server.user("s01").room != null);
		GlobalSetting.screenSynState = GlobalSetting.ScreenSynState.screenSynStateSender;
		// what the service passes on for a drawing goes to the controller (EBookBroadcastReceiver's part)
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (ScreenSyncMessage.fromMessage(ScreenSyncMessage.noteSyncMessageDraw).equals(intent.getStringExtra("Message"))) {
					Main.controller.dualSyncController.addSingleActionByString(intent.getStringExtra("optionMsg"));
				}
			}
		}, new IntentFilter(activity.getPackageName() + "MAIN_RECEIVER"));
	}

	@After
	public void leave() {
		room.close();
		GlobalSetting.isDualSyncEnabled = false;
	}

	@Test
	public void aStrokeDrawnOnOneDeviceIsDrawnAndErasedOnTheOther() throws Exception {
		try (SyncRoom.Peer other = room.join("t01", "1")) {
			Main.controller.dualSyncController.sendOpenDualSync();
			assertEquals("SampleBook;0;0", other.next(MessageDataType.messageDataTypeNoteSyncDrawingBoard).text());

			// the reader's stroke reaches the other device in the 1024 x 768 frame
			Main.controller.currentTouchState = GlobalSetting.CurrentTouchState.draw;
			Main.controller.adjustTouchState();
			Notes.drag(page, 100, 100, 300, 200);
			String stroke = other.next(MessageDataType.messageDataTypeNoteSyncDrawingData).text();
			assertTrue(stroke, stroke.startsWith("<?xml version=\"1.0\"?><UserCreateObject SyncAction=\"draw\" "));
			assertTrue(stroke, stroke.contains("<Points><Point X=\"100.0\" Y=\"100.0\" /><Point X=\"300.0\" Y=\"200.0\" />"));

			// the other device's stroke, drawn where the reader's is, at half its size
			String theirs = stroke.replaceAll("Identifier=\"[^\"]*\"", "Identifier=\"theirs\"").replace("InitialTargetSize.Height=\"768\"",
					"InitialTargetSize.Height=\"1536\"").replace("InitialTargetSize.Width=\"1024\"", "InitialTargetSize.Width=\"2048\"");
			other.send(drawing(theirs));
			await("their stroke", () -> page.userCreateObjectList.size() == 2);
			BrushObject brush = (BrushObject) page.userCreateObjectList.get(1);
			assertEquals("theirs", brush.getIdentifier());
			assertArrayEquals(new int[] { 50, 50, 150, 100, 150, 100 }, (int[]) brush.getAttribute().get("Points"));
			assertEquals(page, brush.getParent());

			other.send(drawing("<?xml version=\"1.0\"?><UserCreateObject SyncAction=\"erase\" SyncContent=\"theirs\" ></UserCreateObject>"));
			await("their erase", () -> page.userCreateObjectList.size() == 1);
			assertEquals(null, brush.getParent());
		}
	}

	/** A drawing action as DualSyncController sends it. */
	private static byte[][] drawing(String xml) {
		return new byte[][] { SyncServer.complex(MessageDataType.messageDataTypeNoteSyncMessage, ScreenSyncMessage.noteSyncMessageDraw, new byte[0]),
				SyncServer.simple(MessageDataType.messageDataTypeNoteSyncDrawingBoard, "SampleBook;0;0"),
				SyncServer.simple(MessageDataType.messageDataTypeNoteSyncDrawingData, xml),
				SyncServer.simple(MessageDataType.messageDataTypeNoteSyncDrawingDataIdentifier, "123") };
	}
}
