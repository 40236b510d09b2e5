/*
 * Mirrors note drawing between two screens through the message server. The sender opens a session
 * with sendOpenDualSync, which sets the shared GlobalSetting.isDualSyncEnabled flag. Both send
 * methods check that flag first, so nothing is sent until the session has been opened. Each send
 * method turns one action into a UserCreateObject XML string, with geometry scaled to a fixed
 * reference page size, and sends it with the current board id in a draw message.
 * addSingleActionByString is the receiving path: it stores the incoming XML in a file, parses it
 * back into a key map, scales it to the local container and passes it to DualSyncAction.
 */
package jalsanor.hamastars.ebook.DualSync;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Loader.SingleUserCreateObjectXmlParser;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.socket.MessagePackage;
import jalsanor.hamastars.ebook.socket.MessagePackageController;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.MessageDataType;
import jalsanor.hamastars.ebook.utility.GlobalSetting.PlayMode;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSynState;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSyncMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting.SyncAction;

/**
 * Keeps no state of its own besides the Context; session flags are read from GlobalSetting and
 * page data from Main.controller.
 */
public class DualSyncController {

	// Field Block
	private String TAG = "DualSyncController";
	/**
	 * Passed on to every message send, to the XML parser and to the DualSyncAction calls.
	 */
	private Context context = null;

	// public Constructor Block
	public DualSyncController(Context context) {
		this.context = context;
	}

	// public Method Block
	public void sendOpenDualSync() {
		// Only a device in the sender role can open a session; in any other role the call does
		// nothing and the enabled flag is left as it was.
		if (GlobalSetting.screenSynState == ScreenSynState.screenSynStateSender) {

			// The start message goes out as its own package, ahead of the board message.
			MessagePackage pkg = new MessagePackage();
			pkg.addMessageDataTypeNoteSyncMessage(ScreenSyncMessage.noteSyncMessageStartSyncNote, "");
			MessagePackageController.sendMessageToServer(context, pkg);

			MessagePackage pkg2 = new MessagePackage();

			pkg2.addMessageDataTypeNoteSyncMessage(ScreenSyncMessage.noteSyncMessageShowDrawingBoard, "");
			// The board id joins three parts with semicolons: the last path segment of the target
			// directory, the current slice and a trailing 0. For example, a directory ending in
			// /book1 on slice 3 gives "book1;3;0". Both send methods build the same id.
			pkg2.addMessageDataType(MessageDataType.messageDataTypeNoteSyncDrawingBoard,
					Config.getTargetDirectoryPath().substring(Config.getTargetDirectoryPath().lastIndexOf(File.separator) + 1)
							+ ";" + Main.controller.CurrentSlice + ";" + "0");

			MessagePackageController.sendMessageToServer(context, pkg2);

			// Set only after both packages have been handed off; the two send methods do nothing
			// until it is true.
			GlobalSetting.isDualSyncEnabled = true;
		}
	}

	/**
	 * Map keys become attribute names. Geometry values are divided by per-axis ratios so the XML
	 * carries coordinates at the reference page size: 525 by 740 in the two double-page modes,
	 * 1024 by 768 otherwise. A null map yields an empty UserCreateObject with no SyncAction.
	 */
	public void sendCurrentActionWithDictionary(SyncAction action, HashMap<String, Object> map) {
		if (GlobalSetting.isDualSyncEnabled) {
			String str = "";

			try {
				StringBuffer sb = new StringBuffer();

				sb.append("<?xml version=\"1.0\"?>");
				sb.append("<UserCreateObject ");
				if (map != null) {
					sb.append("SyncAction=\"" + action.toString() + "\" ");

					Set<String> set = map.keySet();

					// Scale factors between the local page size and the reference page size
					float ratioX = 0;
					float ratioY = 0;
					// The ratios get a pass of their own because HashMap order is not fixed, so a
					// bound key could otherwise be scaled before its ratio is known. Example: in
					// double-page mode a local width of 1050 gives ratioX 2.
					for (String str2 : set) {
						Object obj = map.get(str2);
						if (str2.equalsIgnoreCase("InitialTargetSize.Width")) {
							if (Main.controller.playMode == PlayMode.doublePage
									|| Main.controller.playMode == PlayMode.doublePageExam) {
								ratioX = Float.parseFloat(obj.toString()) / 525;
							} else {
								ratioX = Float.parseFloat(obj.toString()) / 1024;
							}
						} else if (str2.equalsIgnoreCase("InitialTargetSize.Height")) {
							if (Main.controller.playMode == PlayMode.doublePage
									|| Main.controller.playMode == PlayMode.doublePageExam) {
								ratioY = Float.parseFloat(obj.toString()) / 740;
							} else {
								ratioY = Float.parseFloat(obj.toString()) / 768;
							}
						}
					}

					for (String str2 : set) {
						// These keys are not written as attributes. The two coordinate lists
						// become child elements below, and State and Save are dropped.
						if (str2.equals("Points") || str2.equals("StickyDraw.IntegerPathList") || str2.equals("State")
								|| str2.equals("Save")) {
							continue;
						}
						Object obj = map.get(str2);
						// The message always states the reference size, not the local one, so its
						// bounds and points match that size.
						if (str2.equalsIgnoreCase("InitialTargetSize.Width")) {
							if (Main.controller.playMode == PlayMode.doublePage
									|| Main.controller.playMode == PlayMode.doublePageExam) {
								obj = 525;
							} else {
								obj = 1024;
							}
						} else if (str2.equalsIgnoreCase("InitialTargetSize.Height")) {
							if (Main.controller.playMode == PlayMode.doublePage
									|| Main.controller.playMode == PlayMode.doublePageExam) {
								obj = 740;
							} else {
								obj = 768;
							}
						} else if (str2.equalsIgnoreCase("BoundaryPoint.Bounds.Location.X")
								|| str2.equalsIgnoreCase("BoundaryPoint.Bounds.Size.Width")) {
							// Local values are divided down and truncated to int; with ratioX 2, a
							// local X of 301 becomes 150.
							obj = (int) (Float.parseFloat(obj.toString()) / ratioX);
						} else if (str2.equalsIgnoreCase("BoundaryPoint.Bounds.Location.Y")
								|| str2.equalsIgnoreCase("BoundaryPoint.Bounds.Size.Height")) {
							obj = (int) (Float.parseFloat(obj.toString()) / ratioY);
						}
						sb.append(str2 + "=\"" + obj.toString() + "\" ");
					}

					sb.append(">");

					for (String str2 : set) {
						Object obj = map.get(str2);
						if (str2.equals("Points")) {
							sb.append("<Points>");
							int[] pointPair = (int[]) obj;
							float x, y;
							// The array holds interleaved x,y pairs, and an odd trailing value is
							// skipped by the length / 2 bound. Unlike the bounds, point
							// coordinates stay floats, so with ratio 2 the point (301, 40) is
							// written as X="150.5" Y="20.0".
							for (int i = 0; i < pointPair.length / 2; i++) {
								x = pointPair[i * 2] / ratioX;
								y = pointPair[i * 2 + 1] / ratioY;
								sb.append("<Point X=\"" + String.valueOf(x) + "\"");
								sb.append(" Y=\"" + String.valueOf(y) + "\" />");
							}
							sb.append("</Points>");
						} else if (str2.equals("StickyDraw.IntegerPathList")) {
							@SuppressWarnings("unchecked")
							List<int[]> list = (List<int[]>) obj;
							sb.append("<StickyDraw.IntegerPathList>");
							float x, y;
							// Each int[] in the list is one path and gets its own IntegerPath
							// element; its pairs are scaled the same way as Points.
							for (int i = 0; i < list.size(); i++) {
								sb.append("<IntegerPath>");
								int[] pointPair = (int[]) list.get(i);
								for (int j = 0; j < pointPair.length / 2; j++) {
									x = pointPair[j * 2] / ratioX;
									y = pointPair[j * 2 + 1] / ratioY;
									sb.append("<Point X=\"" + String.valueOf(x) + "\"");
									sb.append(" Y=\"" + String.valueOf(y) + "\" />");
								}
								sb.append("</IntegerPath>");
							}

							sb.append("</StickyDraw.IntegerPathList>");
						}
					}
				} else {
					sb.append(">");
				}

				sb.append("</UserCreateObject>");

				str = sb.toString();
			} catch (Exception e) {
				// A failure leaves str empty, but the draw package below is still sent, with empty
				// drawing data.
				DebugMessage.errorLog(TAG, "sendCurrentAction", "Exception: " + e.toString());
				str = "";
			}

			MessagePackage pkg = new MessagePackage();
			pkg.addMessageDataTypeNoteSyncMessage(ScreenSyncMessage.noteSyncMessageDraw, "");
			pkg.addMessageDataType(MessageDataType.messageDataTypeNoteSyncDrawingBoard,
					Config.getTargetDirectoryPath()
							.substring(Config.getTargetDirectoryPath().lastIndexOf(File.separator) + 1)
							+ ";" + Main.controller.CurrentSlice + ";" + "0");
			pkg.addMessageDataType(MessageDataType.messageDataTypeNoteSyncDrawingData, str);
			// Both send methods use the same fixed identifier value.
			pkg.addMessageDataType(MessageDataType.messageDataTypeNoteSyncDrawingDataIdentifier, "123");
			MessagePackageController.sendMessageToServer(context, pkg);
		}

	}

	/**
	 * Sends an action whose payload is a single string placed in the SyncContent attribute; a null
	 * content yields an empty element with no attributes. The receiving side reads SyncContent for
	 * erase actions.
	 */
	public void sendCurrentActionWithString(SyncAction action, String content) {
		if (GlobalSetting.isDualSyncEnabled) {
			String str = "";
			try {
				StringBuffer sb = new StringBuffer();

				sb.append("<?xml version=\"1.0\"?>");
				sb.append("<UserCreateObject ");
				if (content != null) {

					sb.append("SyncAction=\"" + action.toString() + "\" ");
					sb.append("SyncContent=\"" + content + "\" ");

					sb.append(">");
				} else {
					sb.append(">");
				}

				sb.append("</UserCreateObject>");

				str = sb.toString();
			} catch (Exception e) {
				DebugMessage.errorLog(TAG, "sendCurrentActionWithString", "Exception: " + e.toString());
				str = "";
			}

			// Wrapped the same way as in the dictionary version: draw message, board id, XML data
			// and the fixed identifier.
			MessagePackage pkg = new MessagePackage();
			pkg.addMessageDataTypeNoteSyncMessage(ScreenSyncMessage.noteSyncMessageDraw, "");
			pkg.addMessageDataType(MessageDataType.messageDataTypeNoteSyncDrawingBoard,
					Config.getTargetDirectoryPath()
							.substring(Config.getTargetDirectoryPath().lastIndexOf(File.separator) + 1)
							+ ";" + Main.controller.CurrentSlice + ";" + "0");
			pkg.addMessageDataType(MessageDataType.messageDataTypeNoteSyncDrawingData, str);
			pkg.addMessageDataType(MessageDataType.messageDataTypeNoteSyncDrawingDataIdentifier, "123");
			MessagePackageController.sendMessageToServer(context, pkg);
		}
	}

	/**
	 * Receives one action's XML, rebuilds its key map and replays it locally. The string goes
	 * through a file because the parser below reads from a File. The old file is deleted first so
	 * each call writes a fresh one.
	 */
	public void addSingleActionByString(String str) {
		String actionString = "";

		File f = new File(Config.getTargetDirectoryPath() + "/screenSyncSingleNote.xml");
		f.delete();

		// Write errors are only logged; parsing still runs on whatever file is present.
		byte[] buffer = str.getBytes();
		try {
			FileOutputStream stream = new FileOutputStream(f.getAbsolutePath());
			stream.write(buffer);
			stream.close();

		} catch (FileNotFoundException e) {
			DebugMessage.errorLog(TAG, "addSingleActionByString", "FileNotFoundException: " + e.toString());
		} catch (IOException e) {
			DebugMessage.errorLog(TAG, "addSingleActionByString", "IOException: " + e.toString());
		}
		HashMap<String, Object> map = null;
		try {
			SingleUserCreateObjectXmlParser handler = null;
			SAXParserFactory spf = SAXParserFactory.newInstance(); // 实例化SAXParserFactory对象
			SAXParser sp = spf.newSAXParser();
			// 实例化SAXParser
			handler = new SingleUserCreateObjectXmlParser(context);
			// 生成一个XmlHandler对象
			sp.parse(f, handler);
			// 解析数据
			map = handler.getObjectDictionary();

			DebugMessage.informationLog(TAG, "addSingleActionByString", map.toString());

			// Geometry is rescaled only when all six size and bound keys are present; otherwise
			// the values are passed on as received.
			if (map != null && map.containsKey("SyncAction")) {
				// Rescale the received geometry to the local container height
				if (map.containsKey("InitialTargetSize.Width") && map.containsKey("InitialTargetSize.Height")
						&& map.containsKey("BoundaryPoint.Bounds.Location.X")
						&& map.containsKey("BoundaryPoint.Bounds.Location.Y")
						&& map.containsKey("BoundaryPoint.Bounds.Size.Width")
						&& map.containsKey("BoundaryPoint.Bounds.Size.Height")) {
					int initialTargetSizeWidth = Integer
							.parseInt(map.get("InitialTargetSize.Width").toString());
					int initialTargetSizeHeight = Integer
							.parseInt(map.get("InitialTargetSize.Height").toString());

					double boundaryPointBoundsLocationX = Double
							.parseDouble(map.get("BoundaryPoint.Bounds.Location.X").toString());
					double boundaryPointBoundsLocationY = Double
							.parseDouble(map.get("BoundaryPoint.Bounds.Location.Y").toString());

					double boundaryPointBoundsSizeWidth = Double
							.parseDouble(map.get("BoundaryPoint.Bounds.Size.Width").toString());
					double boundaryPointBoundsSizeHeight = Double
							.parseDouble(map.get("BoundaryPoint.Bounds.Size.Height").toString());

					// A single ratio, taken from height alone, scales both axes, which keeps the
					// aspect ratio of the reference page. Example: a container 1480 high and an
					// initial height of 740 give ratio 2, so width 525 becomes 1050 and a bound X
					// of 100 becomes 200.0.
					float ratio = Main.controller.motherBoardContainer.getContainHeight()
							/ (float) initialTargetSizeHeight;

					// Each key is removed and put back with its scaled value: the sizes become
					// rounded Integers and the bounds become Doubles.
					map.remove("InitialTargetSize.Width");
					map.put("InitialTargetSize.Width", Math.round(initialTargetSizeWidth * ratio));
					map.remove("InitialTargetSize.Height");
					map.put("InitialTargetSize.Height", Math.round(initialTargetSizeHeight * ratio));

					map.remove("BoundaryPoint.Bounds.Location.X");
					map.put("BoundaryPoint.Bounds.Location.X", boundaryPointBoundsLocationX * ratio);
					map.remove("BoundaryPoint.Bounds.Location.Y");
					map.put("BoundaryPoint.Bounds.Location.Y", boundaryPointBoundsLocationY * ratio);

					map.remove("BoundaryPoint.Bounds.Size.Width");
					map.put("BoundaryPoint.Bounds.Size.Width", boundaryPointBoundsSizeWidth * ratio);
					map.remove("BoundaryPoint.Bounds.Size.Height");
					map.put("BoundaryPoint.Bounds.Size.Height", boundaryPointBoundsSizeHeight * ratio);

					if (map.containsKey("Points")) {
						// Points are scaled in place in the array held by the map. The compound
						// assignment truncates, so 75 times 1.5 stores 112.
						int[] points = (int[]) map.get("Points");
						for (int i = 0; i < points.length; i++) {
							points[i] *= ratio;
						}
					}

					if (map.containsKey("StickyDraw.IntegerPathList")) {
						@SuppressWarnings("unchecked")
						ArrayList<int[]> sticky = (ArrayList<int[]>) map
								.get("StickyDraw.IntegerPathList");

						// Sticky paths are copied into new arrays instead, and the new list
						// replaces the old one under the same key.
						ArrayList<int[]> tempSticky = new ArrayList<int[]>();

						for (int[] temp : sticky) {
							int[] e = new int[temp.length];
							for (int j = 0; j < temp.length; j++) {
								e[j] = (int) (temp[j] * ratio);
							}
							tempSticky.add(e);
						}

						map.remove("StickyDraw.IntegerPathList");
						map.put("StickyDraw.IntegerPathList", tempSticky);
					}
				}

				// SyncAction is removed so the map handed to DualSyncAction holds only drawing
				// attributes.
				actionString = map.get("SyncAction").toString();
				map.remove("SyncAction");
			}
		} catch (ParserConfigurationException e) {
			DebugMessage.errorLog(TAG, "addSingleActionByString",
					"ParserConfigurationException: " + e.toString());
		} catch (SAXException e) {
			DebugMessage.errorLog(TAG, "addSingleActionByString", "SAXException: " + e.toString());
		} catch (IOException e) {
			DebugMessage.errorLog(TAG, "addSingleActionByString", "IOException: " + e.toString());
		} catch (NumberFormatException e) {
			DebugMessage.errorLog(TAG, "addSingleActionByString", "NumberFormatException: " + e.toString());
		} catch (Exception e) {
			DebugMessage.errorLog(TAG, "addSingleActionByString", "Exception: " + e.toString());
		}
		// If parsing fails or SyncAction is missing, actionString stays empty and no action runs.
		// Unknown action names are also ignored.
		if (actionString.equals(SyncAction.draw.toString())) {
			DualSyncAction.draw(context, map);
		} else if (actionString.equals(SyncAction.erase.toString())) {
			DualSyncAction.erase(context, map.get("SyncContent").toString());
		} else if (actionString.equals(SyncAction.stickyDraw.toString())) {
			DualSyncAction.stickyDraw(context, map);
		}
	}

}
