/*
 * Turns a book's index XML into in-memory data as a SAX handler: a list of procedure slices (one
 * per ProcedureSlice element), project-level settings, thumbnail and watermark image maps, exam
 * info and PDF attributes. startElement turns each element's attributes into a map, opens the
 * collection that later children fill, and keeps it in a field. characters fills text only while a
 * text-position or data flag is set, and endElement attaches each finished collection to its
 * parent (the current whiteboard object, slice, group or introduction object) and clears the
 * field. The handler also writes shared static settings into GlobalSetting and Config, and the
 * Project element must come first because the version it stores in Config.indexXmlVersion is
 * parsed again to pick every animation branch. Callers read the results through the getters once
 * parsing ends, and release() drops the slice list and project map.
 */
package jalsanor.hamastars.ebook.Loader;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import jalsanor.hamastars.ebook.MotherBoard.ExamProcedureSlice.ExamProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.FrameProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.InteractiveProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.MouseDragDropProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.SwitchProcedureSlice;
import jalsanor.hamastars.ebook.WhiteBoardObject.Animation.Animation;
import jalsanor.hamastars.ebook.WhiteBoardObject.Animation.AnimationGroup;
import jalsanor.hamastars.ebook.WhiteBoardObject.Animation.AnimationList;
import jalsanor.hamastars.ebook.WhiteBoardObject.Animation.AnimationPath;
import jalsanor.hamastars.ebook.WhiteBoardObject.Animation.AnimationPaths;
import jalsanor.hamastars.ebook.WhiteBoardObject.Animation.AnimationSet;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * The current-element pointers below are shared between startElement and endElement, so the
 * handler assumes elements arrive in document nesting order from one parse and keeps state between
 * calls.
 */
public class IndexXmlPaser extends DefaultHandler {
	/**
	 * Log tag used by every log call in this class.
	 */
	final String DEV="IndexXmlPaser";
	/**
	 * The most recently started slice; pages, whiteboard lists, file links, animation groups and
	 * text positions attach to it until the next ProcedureSlice element replaces it, since its end
	 * tag does not reset it.
	 */
	private GeneralProcedureSlice procedureSlice = null;
	/**
	 * Every slice created, in the order its ProcedureSlice element appeared; each slice's index
	 * comes from count.
	 */
	private List<GeneralProcedureSlice> ProcedureSliceList;
	/**
	 * Image element Identifier mapped to its Value; a repeated Identifier replaces the earlier
	 * entry.
	 */
	private HashMap<String, String> thumbnail;
	/**
	 * WatermarkImage element Identifier mapped to its Value, kept the same way as thumbnails.
	 */
	private HashMap<String, String> watermarkImageHashMap;

	/**
	 * Every attribute of the Project element, keyed by attribute name.
	 */
	private HashMap<String, Object> projectDictionary;

	//examinesRecord
	public HashMap<String,Object>AffectGroupDictionary;
	/**
	 * The AffectGroup currently open; AffectedDataList and AffectData results are stored on it.
	 */
	private HashMap<String, Object> AffectGroup;
	private ArrayList<HashMap<String,Object>> bookInfoList;
	/**
	 * Filelink entries seen after CorrectFileLinks opened and while no FileLinks list is open;
	 * handed to the slice when CorrectFileLinks ends.
	 */
	private ArrayList<HashMap<String, Object>> CorrectFileLinksList;
	/**
	 * Filelink entries of the open FileLinks element; null outside it, which sends Filelink
	 * entries to the correct list instead.
	 */
	private ArrayList<HashMap<String, Object>> FileLinksList;
	/**
	 * Groups of the current AffectGroupList; the same list object sits inside
	 * AffectGroupDictionary, so groups added later show up there too.
	 */
	private ArrayList<HashMap<String, Object>> AffectGroupList;
	/**
	 * Text chunks read from Data elements of the current AffectData; null outside AffectData, so
	 * characters() then collects nothing.
	 */
	private ArrayList<String> AffectDataList;
	/**
	 * One inner list per AffectData while an AffectedDataList is open; null otherwise, which makes
	 * AffectData results go onto the group directly.
	 */
	private ArrayList<ArrayList<String>> AffectedDataList;
	/**
	 * Attributes of the ExamInfo element, set only when its formatter type is the exam info
	 * formatter.
	 */
	private HashMap<String, Object> examInfoDictionary;
	/**
	 * Attributes of the PDF element; a later PDF element replaces it.
	 */
	private HashMap<String, Object> pdfFileDictionary;

	// GroupObjectDictionary
	private HashMap<String, Object> GroupObjectDictionary;
	/**
	 * The Group being read; it carries zeroed counters and its GroupObject list and joins
	 * interactionObjectGroupList when it ends.
	 */
	private HashMap<String, Object> groupDictionary;
	/**
	 * The whiteboard object still open for children (points, image lists, animation sets, events,
	 * rects, coordinates); it is added to the whiteboard array when its WhiteboardObject element
	 * ends.
	 */
	private HashMap<String, Object> whiteBoardObjectDictionary;
	/**
	 * The open interaction object (jump, connector, touch or limited-range rectangle); moved into
	 * the interaction array when its WhiteboardObject ends.
	 */
	private HashMap<String, Object> interactionObjectDictionary;
	/**
	 * Attributes of the current TextPositionList, handed to the slice together with the positions.
	 */
	private HashMap<String, Object> textPositionDictionaryArrayAttribute;
	/**
	 * The TextPosition being read, holding only its left and top attributes plus the captured
	 * content.
	 */
	private HashMap<String, Object> textPositionDictionary;
	/**
	 * Text positions of the current slice that received content; null when search is off or after
	 * the slice ends.
	 */
	private List<HashMap<String, Object>> textPositionDictionaryArray;
	/**
	 * Image entries of the open ImageList: attribute maps or plain file names, depending on
	 * Config.isPictureScrollDetailEnable.
	 */
	private List<Object> XFileNameList;

	// plain text layer
	private boolean inTextPosition = false;

	// plain text Data
	private boolean inDataPosition = false;
	/**
	 * Points of the open Points element, flattened into an int array on the whiteboard object when
	 * it ends.
	 */
	private List<PointF> points;
	/**
	 * TriggerID values of the open EventList; only the first one is stored on an object.
	 */
	private List<Object> eventList;
	/**
	 * interactionObjectGroupList use to note the object does have to hit
	 * all/hit rate of some/hit all in order
	 */
	private ArrayList<Object> interactionObjectGroupList;
	//
	private List<Object> AnimationSetArray;
	/**
	 * AnimationSet, AnimationList, Animation, AnimationPaths and AnimationPath hold the typed
	 * animation tree used for index version 1.6 and later; each points at the latest element of
	 * its kind so children attach to it.
	 */
	private AnimationSet animationSet;
	private AnimationList animationList;
	private Animation animation;
	private AnimationPaths animationPaths;
	private AnimationPath animationPath;

	/**
	 * List entries of the current AnimationList for versions 1.3 and lower, filled only when
	 * picture-object animation is on.
	 */
	private List<HashMap<String, Object>> AnimationListArray;
	/**
	 * The AnimationList map being built in the map-based animation format (versions below 1.6).
	 */
	private HashMap<String, Object> AnimationListDictionary;
	/**
	 * Finished AnimationList maps of the current AnimationSet, used for versions 1.4 and 1.5.
	 */
	private List<HashMap<String, Object>> AnimationListDictionaryArray;
	/**
	 * Animation attribute maps of the current AnimationList for versions above 1.3 and below 1.6.
	 */
	private List<HashMap<String, Object>> AnimationArray;
	/**
	 * AnimationAudio maps of the current AnimationList; stored on the list only when non-empty.
	 */
	private List<HashMap<String, Object>> AnimationAudioArray;
	/**
	 * The AnimationSet map being built for versions above 1.3 and below 1.6.
	 */
	private HashMap<String, Object> AnimationSetDictionary;

	/**
	 * Rects of the open RectList; attached to the open whiteboard object when the list ends.
	 */
	private List<Object> rectList;

	/**
	 * PlayItem maps of the open PlayItemsList, already linked into the whiteboard object.
	 */
	private List<HashMap<String, Object>> SequencePlayFileList;
	/**
	 * SequenseAnimationPicture maps, collected only when that object type is enabled in Config.
	 */
	private List<HashMap<String, Object>> SequenseAnimationPictureList;
	/**
	 * Child pictures of the current mutable animation area object, already linked into the area's
	 * map.
	 */
	private List<HashMap<String, Object>> MutableAnimationPictureObjectArray;
	
	//CSIM
	private String CSIM;
	/**
	 * CSIM, ReadingDueDay and DaysToEvaluate are copied as raw strings from Project and are null
	 * when absent.
	 */
	private String readingDueDay;
	private String daysToEvaluate;
	// attribute
	private String Watermark = null;
	/**
	 * Watermark defaults apply unless the Project element supplies the attribute.
	 */
	private String WatermarkType = "Default";
	private String WatermarkHorizontalAlignment = "Right";
	private String WatermarkVerticalAlignment = "Top";
	private String CenterWatermark = null;
	/**
	 * Page size from DefaultMotherboard; stays 0 when that element is absent.
	 */
	private int motherBoardWidth;
	private int motherBoardHeight;
	/**
	 * Stays 0 unless Project has a ViewMode that parses as an integer.
	 */
	private int viewMode =0;
	/**
	 * Orientation, flip mode and layout direction from Project, null when absent.
	 */
	public String bookOrientation = null;
	public String flipMode = null;
	public String LayoutDirection = null;
	private String canCheckExpire;
	private String Identifier;
	private String pageTurnMode;
	private String osVersion;
	private String eBookDoorLock;
	private String Version;
	/**
	 * Defaults to 1.3; becomes 1.4 from the attribute or from a Project Version of 1.4.
	 */
	private String OperationRecordVersion="1.3";
	/**
	 * Only the file name part of PageTurnFileName, empty when absent.
	 */
	public String pageTurnFileName="";
	private String endTrail;
	/**
	 * Defaults to 3; a parsed 0 is raised to 1.
	 */
	private int ErrorCount =3;
	/**
	 * Index given to the next slice created, starting at 0.
	 */
	private int count;
	private String BackgroundMusicFileName;
	private Float BackgroundMusicVolume;
	private boolean AutoPlayAtStar=false;
	private boolean autoplaybgmusic=false; 
	private String editorVersion="";
	
	/**
	 * For each nesting level of introduction containers, the child list of the container open at
	 * that level; rebuilt for each WhiteboardObject.
	 */
	private HashMap<Integer, List<HashMap<String, Object>>> InnerIntroductionObjectDictionaryArrayHash;
	private List<HashMap<String, Object>> introductionObjectDictionaryArray;
	private List<HashMap<String, Object>> whiteBoardObjectDictionaryArray;
	private List<HashMap<String, Object>> interactionObjectDictionaryArray;
	/**
	 * Nesting depth of introduction containers; -1 means children go to the top-level introduction
	 * list.
	 */
	private int introductionObjectLevel;
	/**
	 * One flag per open IntroductionObject, true for containers, so the end tag knows whether to
	 * lower the level.
	 */
	private ArrayList<Boolean> introductionContainerFlags = new ArrayList<Boolean>();
	private String FormatterType;
	/**
	 * Introduction objects remembered so a following ImageList or CoordinateList can attach to
	 * them.
	 */
	private HashMap<String, Object> introductionPictureScrollObject;
	private HashMap<String, Object> introductionRotationImageObject;
	/**
	 * Non-null while a SubPanoramaObjectList is open; it maps each face name to that face's
	 * objects, and picture, video, additional-file and rotation-image objects then go to the face
	 * instead of the whiteboard array.
	 */
	private HashMap<String, Object> subPanoramaObjectList = null;
	/**
	 * Face element currently open, used as the key when that face ends.
	 */
	private String currentLoadedPanoramaObjectFace = "";
	/**
	 * Objects of the open face; the last one receives an ImageList that ends inside it.
	 */
	private List<Object> subPanoramaObjectListOfFace = null;
	/**
	 * Attributes of the AnimationGroup element for versions 1.6 and later.
	 */
	private HashMap<String,Object> AnimationGroupDic;
	private HashMap<String, Object> introductionHyperLinkObject;
	private HashMap<String, Object> introductionMapObject;
	private HashMap<String, Object> introductionAdditionalFileObject;
	/**
	 * Coordinates of the open CoordinateList, collected only when map objects are enabled.
	 */
	private List<HashMap<String, Object>> CoordinateList;
	/**
	 * Context passed to every slice constructor.
	 */
	private Context activity;
	/**
	 * GroupObject maps of the open Group.
	 */
	private List<Object> groupList;

	/**
	 * Creates empty result collections; the per-element fields stay null until their elements
	 * appear.
	 */
	public IndexXmlPaser(Context activity) {
		Log.d(DEV, "IndexXmlPaser");
		this.activity=activity;
		this.ProcedureSliceList = new ArrayList<GeneralProcedureSlice>();
		this.thumbnail = new HashMap<String, String>();
		this.watermarkImageHashMap = new HashMap<String, String>();
		this.count=0;
	}

	/**
	 * startDocument and endDocument only log; all setup happens in the constructor and per
	 * element.
	 */
	public void startDocument() throws SAXException {
		Log.d(DEV, "startDocument");
	}

	public void endDocument() throws SAXException {
		Log.d(DEV, "endDocument");
	}

	/**
	 * SAX may split one text run into several calls. Inside a TextPosition only the first
	 * character of each call is kept and a later call overwrites it, and inside Data each call
	 * adds its own entry, so one Data element can give several strings.
	 */
	public void characters(char[] ch, int start, int length){
		String tmp;
		if(inTextPosition){
			tmp = new String(ch, start, 1);
			textPositionDictionary.put("content", tmp);
		}else if (inDataPosition) {
			if (this.AffectDataList != null) {
				AffectDataList.add(new String(ch, start, length));
			}
		}
	}

	int i=0;
	int time=1;
	/**
	 * Dispatches on the element's qualified name; each branch builds a map from the attributes or
	 * opens a collection that endElement closes.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Project carries book-wide settings and sets Config.indexXmlVersion, which every later
		// animation branch parses.
		if (qName.compareTo("Project") == 0) {
			this.projectDictionary = this.attributeToHashMap(attributes);
			// An absent or empty EndTrail becomes "0".
			if(attributes.getValue("EndTrail")!=null&&attributes.getValue("EndTrail").length()>0)
				this.endTrail = attributes.getValue("EndTrail");
			else
				this.endTrail = "0";
			
			// Each watermark field is replaced only when the attribute exists, so the defaults
			// above stay otherwise.
			if(attributes.getValue("Watermark") != null){
				this.Watermark = attributes.getValue("Watermark");
			}
			if(attributes.getValue("WatermarkType") != null){
				this.WatermarkType = attributes.getValue("WatermarkType");
			}
			if(attributes.getValue("WatermarkHorizontalAlignment") != null){
				this.WatermarkHorizontalAlignment = attributes.getValue("WatermarkHorizontalAlignment");
			}
			if(attributes.getValue("WatermarkVerticalAlignment") != null){
				this.WatermarkVerticalAlignment = attributes.getValue("WatermarkVerticalAlignment");
			}		
			if(attributes.getValue("CenterWatermark") != null){
				this.CenterWatermark = attributes.getValue("CenterWatermark");
			}
			
			// These values are copied as-is and become null when the attribute is missing.
			canCheckExpire = attributes.getValue("CanCheckExpire");
			CSIM=attributes.getValue("CSIM");
			readingDueDay=attributes.getValue("ReadingDueDay");
			daysToEvaluate=attributes.getValue("DaysToEvaluate");
			Identifier = attributes.getValue("Identifier");			
			pageTurnMode = attributes.getValue("PageTurnMode");
			osVersion = attributes.getValue("OSVersion");
			// Stored through the setter, so a null attribute clears any earlier value.
			this.seteBookDoorLock(attributes.getValue("eBookDoorLock"));			
			if (attributes.getValue("Orientation") != null)
				bookOrientation = attributes.getValue("Orientation").toString();
			if (attributes.getValue("FlipMode") != null)
				flipMode = attributes.getValue("FlipMode").toString();
			// The default error and correct messages go into static GlobalSetting fields, and an
			// empty string replaces any earlier value when the attribute is absent.
			if (attributes.getValue("DefaultErrorMessageStr") != null)
				GlobalSetting.DefaultErrorMessageStr = attributes.getValue(
						"DefaultErrorMessageStr").toString();
			else
				GlobalSetting.DefaultErrorMessageStr = "";
			if (attributes.getValue("DefaultCorrectMessageStr") != null)
				GlobalSetting.DefaultCorrectMessageStr = attributes.getValue(
						"DefaultCorrectMessageStr").toString();
			else
				GlobalSetting.DefaultCorrectMessageStr = "";

			// LayoutDirection is reset to null when absent, unlike the orientation and flip mode
			// fields.
			if (attributes.getValue("LayoutDirection") != null)
				LayoutDirection = attributes.getValue("LayoutDirection")
						.toString();
			else
				LayoutDirection = null;

			Version = attributes.getValue("Version");
			// An empty ErrorCount keeps the default of 3; "0" becomes 1 and "5" stays 5.
			if(attributes.getValue("ErrorCount")!=null&&!attributes.getValue("ErrorCount").equals("")){
				ErrorCount = Integer.parseInt(attributes.getValue("ErrorCount"));
				if (ErrorCount==0)
					ErrorCount=1;
			}
			
			if(attributes.getValue("autoplaybgmusic")!=null){
				// Only the exact string "1" turns automatic background music on; any other present
				// value turns it off.
				autoplaybgmusic = attributes.getValue("autoplaybgmusic").equals("1") ? true :false ;
			}
			
			// Keeps the text after the last separator, so "sound/turn.mp3" becomes "turn.mp3" when
			// the separator is "/".
			if(attributes.getValue("PageTurnFileName")!=null){
				pageTurnFileName = attributes.getValue("PageTurnFileName");
				if (pageTurnFileName.contains(File.separator) )
				{
					pageTurnFileName = pageTurnFileName.substring((pageTurnFileName.lastIndexOf(File.separator)+1));
				}	
			}
				
			// A ViewMode that does not parse is ignored and viewMode keeps its previous value.
			if (attributes.getValue("ViewMode")!=null)
			{
				try
				{
					viewMode = Integer.parseInt(attributes.getValue("ViewMode"));
				}
				catch(Exception e)
				{
					
				}
			}
			// Operation record version 1.4, given directly or implied by Version 1.4, sets
			// Config.examinesRecord; other values leave that flag unchanged.
			if(attributes.getValue("OperationRecordVersion")!=null){
				OperationRecordVersion = attributes.getValue("OperationRecordVersion");
				if (OperationRecordVersion.equals("1.4"))
				{
					Config.examinesRecord=true;
				}
			}
			else
			{
				if(Version.equals("1.4"))
				{
					OperationRecordVersion="1.4";
					Config.examinesRecord=true;
				}
			}

			// Later branches call Float.parseFloat on this value, so "1.5" selects the 1.5
			// animation format and "1.6" the typed one.
			Config.indexXmlVersion=Version;
			Log.i(DEV, "Index Version=" + Version);
			
			this.BackgroundMusicFileName = attributes.getValue("BackgroundMusicFileName");
			// The volume attribute is parsed as a float with no presence check, so it must be a
			// valid number.
			this.BackgroundMusicVolume = Float.parseFloat(attributes.getValue("BackgroundMusicVolume"));
			// AutoPlayAtStar is true only for "1" and keeps false when absent.
			if(attributes.getValue("AutoPlayAtStar")!=null)
				this.AutoPlayAtStar = attributes.getValue("AutoPlayAtStar").toString().equals("1");

		} else if (qName.compareTo("Image") == 0) {
			// Thumbnail and watermark images are both keyed by their Identifier attribute.
			thumbnail.put(attributes.getValue("Identifier"),
					attributes.getValue("Value"));
		}else if (qName.equals("WatermarkImage")) {
			watermarkImageHashMap.put(attributes.getValue("Identifier"),
					attributes.getValue("Value"));
		} else if (qName.equals("AffectGroupList")) {
			// Opens a new list and places it in AffectGroupDictionary before any AffectGroup is
			// read.
			this.AffectGroupDictionary = this.attributeToHashMap(attributes);
			AffectGroupList = new ArrayList<HashMap<String, Object>>();
			AffectGroupDictionary.put("AffectGroupList", AffectGroupList);
			
		} else if (qName.equals("AffectGroup")) {
			// Each group is appended right away, and its nested data is added to the same map
			// object later.
			AffectGroup = this.attributeToHashMap(attributes);
			AffectGroupList.add(AffectGroup);
		} else if (qName.equals("AffectData")) {
			// A fresh list per AffectData; Data elements inside it add their text through
			// characters().
			AffectDataList = new ArrayList<String>();
		}else if (qName.equals("Data")) {
			// Turns on text capture; endElement of Data turns it off.
			inDataPosition = true;
		} else if (qName.equals("AffectedDataList")) {
			// Put on the current group at start, so each AffectData that ends inside it becomes
			// one entry.
			AffectedDataList = new ArrayList<ArrayList<String>>();
			AffectGroup.put("AffectedDataList", AffectedDataList);
		} else if (qName.compareTo("ProjectMetadata") == 0) {
			// Book metadata goes into static GlobalSetting fields, which later parses overwrite.
			GlobalSetting.newBookAuthor = attributes.getValue("Author");
			GlobalSetting.newBookName = attributes.getValue("Name");
			GlobalSetting.newBookPurpose = attributes.getValue("Purpose");
			GlobalSetting.newBookIntroduction = attributes
					.getValue("Introduction");
			this.editorVersion=attributes.getValue("EditorVersion");
			Log.d(DEV, "newBookName="+GlobalSetting.newBookName);
			Log.d(DEV, "newBookAuthor="+GlobalSetting.newBookAuthor);
			Log.d(DEV, "newBookPurpose="+GlobalSetting.newBookPurpose);
			Log.d(DEV, "newBookIntroduction="+GlobalSetting.newBookIntroduction);

		} else if (qName.compareTo("DefaultMotherboard") == 0) {
			// Width and height must be integers; the attribute names include the dotted form used
			// in the XML.
			motherBoardWidth = Integer.parseInt(attributes
					.getValue("InitialTargetSize.Width"));
			motherBoardHeight = Integer.parseInt(attributes
					.getValue("InitialTargetSize.Height"));
		} else if (qName.compareTo("ProcedureSlice") == 0) {
			// Each of the six known formatter types (general, frame, interactive, drag-and-drop,
			// switch, exam) creates the matching slice subclass with the current count as its
			// index.
			Log.i(DEV, "add procedureSlice "+this.count);

			String tmpProcedureSliceFormatterType = attributes.getValue("FormatterType");

			if (tmpProcedureSliceFormatterType.equals("Hamastar.Project.GeneralProcedureSliceFormatter")) {
				this.procedureSlice = new GeneralProcedureSlice(this.activity,this.count);
			} else if (tmpProcedureSliceFormatterType.equals("Hamastar.Project.FrameProcedureSliceFormatter")) {
				this.procedureSlice = new FrameProcedureSlice(this.activity,this.count);
			} else if (tmpProcedureSliceFormatterType
					.equals("Hamastar.Project.InteractiveProcedureSliceFormatter")) {
				this.procedureSlice = new InteractiveProcedureSlice(this.activity,this.count);
			} else if (tmpProcedureSliceFormatterType
					.equals("Hamastar.Project.MouseDragDropProcedureSliceFormatter")) {
				this.procedureSlice = new MouseDragDropProcedureSlice(this.activity,this.count);
			} else if (tmpProcedureSliceFormatterType
					.equals("Hamastar.Project.SwitchProcedureSliceFormatter")) {
				this.procedureSlice = new SwitchProcedureSlice(this.activity,this.count);
			} else if (tmpProcedureSliceFormatterType
					.equals("Hamastar.Project.ExamProcedureSliceFormatter")) {
				this.procedureSlice = new ExamProcedureSlice(this.activity,this.count);
			}
			// The slice keeps all of its attributes; the first slice gets index 0, the second 1,
			// and so on.
			this.procedureSlice.setProcedureSliceDictionary(this
					.attributeToHashMap(attributes));
			this.ProcedureSliceList.add(this.procedureSlice);
			this.count++;
		}
		
		else if (qName.compareTo("BookInfoList") == 0) 
		{
			// BookInfoList is not handled

		} 
		else if (qName.compareTo("ExamInfo") == 0) {
			// Stored only when the formatter type matches the exam info formatter exactly.
			if (attributes.getValue("FormatterType").equals(
					"Hamastar.Project.ExamInfoFormatter")) {
				this.examInfoDictionary = new HashMap<String, Object>();
				this.examInfoDictionary = this.attributeToHashMap(attributes);
			}

		} else if (qName.compareTo("InteractionObjectGroupList") == 0) {
			// The list is handed to the slice now, and groups are appended when each Group ends,
			// so the slice sees them without another call.
			if (procedureSlice != null) {
				interactionObjectGroupList = new ArrayList<Object>();
				procedureSlice
						.setInteractionObjectGroupList(this.interactionObjectGroupList);

			}
		} else if (qName.compareTo("Group") == 0) {
			// Each group starts with zero correct and in-order-correct counts and an empty object
			// list.
			groupList = new ArrayList<Object>();
			this.groupDictionary = this.attributeToHashMap(attributes);
			groupDictionary.put("correctCount", 0);
			groupDictionary.put("orderCorrectCount", 0);
			groupDictionary.put("groupList", groupList);
		} else if (qName.compareTo("GroupObject") == 0) {
			// Adds to the list of the Group opened most recently.
			GroupObjectDictionary = this.attributeToHashMap(attributes);
			groupList.add(GroupObjectDictionary);
		} else if (qName.compareTo("Motherboard") == 0) {
			// Motherboard and section attributes are set on the current slice only when one
			// exists.
			if (procedureSlice != null)
				procedureSlice
						.setMotherboardDictionary(this
								.attributeToHashMap(attributes));
		} else if (qName.compareTo("MotherboardSectionObject") == 0) {
			if (procedureSlice != null)
				procedureSlice.setSectionDictionary(this
						.attributeToHashMap(attributes));

		} else if (qName.compareTo("WhiteboardObjectList") == 0) {
			// Fresh arrays per list, so objects of one page never mix with another's; both go to
			// the slice when the list ends.
			if (procedureSlice != null) {
				whiteBoardObjectDictionaryArray = new ArrayList<HashMap<String, Object>>();
				interactionObjectDictionaryArray = new ArrayList<HashMap<String, Object>>();
			}

		} else if (qName.compareTo("WhiteboardObject") == 0) {
			// Resets introduction nesting and the remembered map object so state from the previous
			// whiteboard object does not leak into this one.
			introductionObjectLevel = -1;
			introductionMapObject = null;
			InnerIntroductionObjectDictionaryArrayHash = new HashMap<Integer, List<HashMap<String, Object>>>();

			this.FormatterType = attributes.getValue("FormatterType");

			// The five interaction formatter types (jump, connector, interactive touch, limited
			// range, touch) go into interactionObjectDictionary and move to the interaction array
			// when the object ends.
			if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.JumpRectangleObjectFormatter")) {
				interactionObjectDictionary = this
						.attributeToHashMap(attributes);
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.ConnectorObjectFormatter")) {
				interactionObjectDictionary = this
						.attributeToHashMap(attributes);
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.InteractiveTouchRectangleObjectFormatter")) {
				interactionObjectDictionary = this
						.attributeToHashMap(attributes);
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.LimitedRangeObjectFormatter")) {
				interactionObjectDictionary = this
						.attributeToHashMap(attributes);
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.TouchRectangleObjectFormatter")) {
				interactionObjectDictionary = this
						.attributeToHashMap(attributes);
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.EllipseObjectFormatter")) {
				// Ellipses and rectangles go into the array at once and are not held open for
				// children.
				whiteBoardObjectDictionaryArray.add(this
						.attributeToHashMap(attributes));
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.RectangleObjectFormatter")) {
				whiteBoardObjectDictionaryArray.add(this
						.attributeToHashMap(attributes));
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.PictureObjectFormatter")) {
				// Outside a panorama, pictures are held open for versions 1.4 and 1.5, since
				// parseFloat("1.5") equals 1.5F, so points and animations can attach; other
				// versions add them straight to the array.
				if (subPanoramaObjectList == null) {
					if (Float.parseFloat(Config.indexXmlVersion) == 1.5F)
						this.whiteBoardObjectDictionary = this
								.attributeToHashMap(attributes);
					else if (Float.parseFloat(Config.indexXmlVersion) == 1.4F)
						this.whiteBoardObjectDictionary = this
								.attributeToHashMap(attributes);
					else
						this.whiteBoardObjectDictionaryArray.add(this
								.attributeToHashMap(attributes));
				} else {
					// Inside a panorama the picture goes to the current face list, and a later
					// ImageList attaches to it there.
					subPanoramaObjectListOfFace.add(this
							.attributeToHashMap(attributes));
				}
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.TextObjectFormatter")) {

				this.whiteBoardObjectDictionaryArray.add(this
						.attributeToHashMap(attributes));

			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.VideoObjectFormatter")) {
				// Videos are added at once unless a panorama is open, where they join the current
				// face.
				if (subPanoramaObjectList == null) {
					this.whiteBoardObjectDictionaryArray.add(this
							.attributeToHashMap(attributes));
				} else {
					subPanoramaObjectListOfFace.add(this
							.attributeToHashMap(attributes));
				}
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.FlashObjectFormatter")) {
				this.whiteBoardObjectDictionaryArray.add(this
						.attributeToHashMap(attributes));

			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.AdditionalFileObjectFormatter")) {
				// Additional-file objects are held open outside a panorama and go to the face list
				// inside one.
				if (subPanoramaObjectList == null) {
					this.whiteBoardObjectDictionary = this
							.attributeToHashMap(attributes);
				} else {
					subPanoramaObjectListOfFace.add(this
							.attributeToHashMap(attributes));
				}

			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.SequencePlayObjectFormatter")) {
				// Sequence-play, line, arrow-line and brush objects are held open so play items
				// and points can be attached before the object ends.
				this.whiteBoardObjectDictionary = this
						.attributeToHashMap(attributes);
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.LineObjectFormatter")) {
				this.whiteBoardObjectDictionary = this
						.attributeToHashMap(attributes);
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.ArrowLineObjectFormatter")) {
				this.whiteBoardObjectDictionary = this
						.attributeToHashMap(attributes);
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.BrushObjectFormatter")) {
				this.whiteBoardObjectDictionary = this
						.attributeToHashMap(attributes);
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.RotationImageObjectFormatter")) {
				// When the feature flag is off, nothing is stored and the object and its
				// attributes are dropped.
				if (Config.isRotationImageEnable) {
					if (subPanoramaObjectList == null) {
						this.whiteBoardObjectDictionary = this
								.attributeToHashMap(attributes);
					} else {
						subPanoramaObjectListOfFace.add(this
								.attributeToHashMap(attributes));
					}
				}
			}

			else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.SlideshowObjectFormatter")) {
				// Slideshow, panorama, masking, animation-picture, map and sequence-animation
				// objects are kept only when their Config flag is on.
				if (Config.isSlideshowObjectEnable) {
					this.whiteBoardObjectDictionary = this
							.attributeToHashMap(attributes);
				}
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.PanoramaObjectFormatter")) {
				if (Config.isPanoramaObjectEnable) {
					this.whiteBoardObjectDictionary = this
							.attributeToHashMap(attributes);
				}
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.MaskingRectangleObjectFormatter")) {
				if (Config.isMaskingEnable) {
					whiteBoardObjectDictionaryArray
							.add(this.attributeToHashMap(attributes));
				}
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.AnimationPictureObjectFormatter")) {
				if (Config.isAnimationPictureEnable) {
					// With picture-object animation on, the object is held open for its animation
					// set; otherwise it is added directly.
					if (Config.isPictureObjectAnimation) {
						this.whiteBoardObjectDictionary = this
								.attributeToHashMap(attributes);
					} else
						whiteBoardObjectDictionaryArray
								.add(this.attributeToHashMap(attributes));
				}
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.IntroductionObjectFormatter")) {
				// The introduction object gets an empty top-level child list, which
				// IntroductionObject elements fill.
				this.whiteBoardObjectDictionary = this
						.attributeToHashMap(attributes);
				introductionObjectDictionaryArray = new ArrayList<HashMap<String, Object>>();
				this.whiteBoardObjectDictionary.put(
						"introductionObjectDictionaryArray",
						introductionObjectDictionaryArray);
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.PictureScrollObjectFormatter")) {
				this.whiteBoardObjectDictionary = this
						.attributeToHashMap(attributes);
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.HtmlScriptObjectFormatter")) {
				this.whiteBoardObjectDictionary = this
						.attributeToHashMap(attributes);
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.MapObjectFormatter")) {
				if (Config.mapObjectEnable) {
					this.whiteBoardObjectDictionary = this
							.attributeToHashMap(attributes);
				}
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.AnimationGroupPlayerObjectFormatter")) {

				// Animation group players are added at once and are not held open.
				this.whiteBoardObjectDictionaryArray.add(this
						.attributeToHashMap(attributes));

			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.SequenseAnimationPictureObjectFormatter")) {
				if (Config.SequenseAnimationPictureObjectEnable) {
					this.whiteBoardObjectDictionary = this
							.attributeToHashMap(attributes);
				}
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.MutableAnimationAreaObjectFormatter")) {

				// The area is added to the array now and also held open, so its pictures can be
				// linked; when a MutableAnimationPictureObject ends, the open object is cleared
				// and the area is not added a second time.
				this.whiteBoardObjectDictionary = this
						.attributeToHashMap(attributes);
				this.whiteBoardObjectDictionaryArray
						.add(this.whiteBoardObjectDictionary);
				MutableAnimationPictureObjectArray = new ArrayList<HashMap<String, Object>>();
				this.whiteBoardObjectDictionary.put(
						"MutableAnimationPictureObjectArray",
						MutableAnimationPictureObjectArray);

			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.ErasingPictureObjectFormatter")) {
				this.whiteBoardObjectDictionaryArray.add(this
						.attributeToHashMap(attributes));
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.CarouselObjectFormatter")) {
				this.whiteBoardObjectDictionary = this
						.attributeToHashMap(attributes);
			}else if (this.FormatterType
					.equals("Hamastar.AddIns.Whiteboard.HyperLinkObjectFormatter")){ 
				this.whiteBoardObjectDictionaryArray
				.add(this.attributeToHashMap(attributes));
			}else {
				// Any other formatter type is added directly as a plain attribute map.
				this.whiteBoardObjectDictionaryArray.add(this
						.attributeToHashMap(attributes));
			}

		} else if (qName.equals("IntroductionObject")) {
			// Each introduction object is filed either in the top-level list (level -1) or in the
			// child list of the container open at the current level.
			HashMap<String, Object> tmp = this.attributeToHashMap(attributes);
			this.FormatterType = attributes.getValue("FormatterType");
			// Pushes whether this element is a container so its end tag can lower the level.
			introductionContainerFlags.add(this.FormatterType
					.equals("Hamastar.AddIns.Introduction.IntroductionIntroductionObjectFormatter"));
			// Containers open a new level. For example, top container A sets level 0 and list 0;
			// inner container B joins list 0, moves to level 1 and opens list 1; leaf C then joins
			// list 1.
			if (this.FormatterType
					.equals("Hamastar.AddIns.Introduction.IntroductionIntroductionObjectFormatter")) {
				if (introductionObjectLevel == -1) {
					this.introductionObjectLevel++;
					ArrayList<HashMap<String, Object>> tmpArray = new ArrayList<HashMap<String, Object>>();
					this.InnerIntroductionObjectDictionaryArrayHash.put(
							introductionObjectLevel, tmpArray);
					tmp = this.attributeToHashMap(attributes);
					tmp.put("introductionObjectDictionaryArray", tmpArray);
					this.introductionObjectDictionaryArray.add(tmp);
				} else {
					tmp = this.attributeToHashMap(attributes);
					this.InnerIntroductionObjectDictionaryArrayHash.get(
							introductionObjectLevel).add(tmp);
					introductionObjectLevel++;
					ArrayList<HashMap<String, Object>> tmpArray = new ArrayList<HashMap<String, Object>>();
					this.InnerIntroductionObjectDictionaryArrayHash.put(
							introductionObjectLevel, tmpArray);
					tmp.put("introductionObjectDictionaryArray", tmpArray);
				}

			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Introduction.IntroductionPictureScrollObjectFormatter")) {
				// Remembered so the next ImageList end attaches its file names to this object
				// before the whiteboard object.
				if (introductionObjectLevel == -1) {
					introductionPictureScrollObject = tmp;
					this.introductionObjectDictionaryArray.add(tmp);
				} else {
					introductionPictureScrollObject = tmp;
					this.InnerIntroductionObjectDictionaryArrayHash.get(
							introductionObjectLevel).add(
							introductionPictureScrollObject);
				}
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Introduction.IntroductionRotationImageObjectFormatter")) {
				// Remembered for the next ImageList, the same way as picture scroll objects.
				if (introductionObjectLevel == -1) {
					introductionRotationImageObject = tmp;
					this.introductionObjectDictionaryArray.add(tmp);
				} else {
					introductionRotationImageObject = tmp;
					this.InnerIntroductionObjectDictionaryArrayHash.get(
							introductionObjectLevel).add(
							introductionRotationImageObject);
				}
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Introduction.IntroductionHyperLinkObjectFormatter")) {
				if (introductionObjectLevel == -1) {
					introductionHyperLinkObject = tmp;
					this.introductionObjectDictionaryArray.add(tmp);
				} else {
					introductionHyperLinkObject = tmp;
					this.InnerIntroductionObjectDictionaryArrayHash.get(
							introductionObjectLevel).add(
							introductionHyperLinkObject);
				}
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Introduction.IntroductionMapObjectFormatter")) {
				// Remembered so a following CoordinateList attaches to this map object.
				if (introductionObjectLevel == -1) {
					introductionMapObject = tmp;
					this.introductionObjectDictionaryArray.add(tmp);
				} else {
					introductionMapObject = tmp;
					this.InnerIntroductionObjectDictionaryArrayHash.get(
							introductionObjectLevel).add(introductionMapObject);
				}
			} else if (this.FormatterType
					.equals("Hamastar.AddIns.Introduction.IntroductionAdditionalFileObjectFormatter")) {
				if (introductionObjectLevel == -1) {
					introductionAdditionalFileObject = tmp;
					this.introductionObjectDictionaryArray.add(tmp);
				} else {
					introductionAdditionalFileObject = tmp;
					this.InnerIntroductionObjectDictionaryArrayHash.get(
							introductionObjectLevel).add(
							introductionAdditionalFileObject);
				}
			} else {

				// Other introduction types are filed by level and not remembered.
				if (introductionObjectLevel == -1) {
					this.introductionObjectDictionaryArray.add(tmp);
				} else {
					this.InnerIntroductionObjectDictionaryArrayHash.get(
							introductionObjectLevel).add(tmp);
				}
			}
		} else if (qName.equals("PlayItemsList")) {
			// The play list is put on the open whiteboard object at start; PlayItem elements then
			// fill it.
			SequencePlayFileList = new ArrayList<HashMap<String, Object>>();
			whiteBoardObjectDictionary.put("SequencePlayFileList",
					SequencePlayFileList);
		} else if (qName.equals("PlayItem")) {
			SequencePlayFileList.add(this.attributeToHashMap(attributes));

		} else if (qName.equals("SequenseAnimationPictureList")) {
			// Both the list and its entries are skipped when the sequence animation picture type
			// is disabled.
			if (Config.SequenseAnimationPictureObjectEnable) {
				SequenseAnimationPictureList = new ArrayList<HashMap<String, Object>>();
				whiteBoardObjectDictionary.put("SequenseAnimationPictureList",
						SequenseAnimationPictureList);
			}
		} else if (qName.equals("SequenseAnimationPicture")) {
			if (Config.SequenseAnimationPictureObjectEnable)
				SequenseAnimationPictureList.add(this
						.attributeToHashMap(attributes));

		} else if (qName.equals("MutableAnimationPictureObject")) {
			// Each child picture replaces the open object until its own end tag clears it, so its
			// children attach to the child.
			this.whiteBoardObjectDictionary = this
					.attributeToHashMap(attributes);
			MutableAnimationPictureObjectArray
					.add(this.whiteBoardObjectDictionary);

		}
		else if (qName.equals("AnimationGroup")) {
			
			// From version 1.6 the slice gets a typed AnimationGroup whose version comes from the
			// Version attribute; a missing or bad value is caught and logged. Older versions only
			// start a fresh set array.
			if(Float.parseFloat(Config.indexXmlVersion)>=1.6F){
				AnimationGroupDic = this.attributeToHashMap(attributes);
				if(procedureSlice!=null)
				try {
					procedureSlice.animationGroup = new AnimationGroup();
					procedureSlice.animationGroup.version = Float
							.parseFloat(AnimationGroupDic.get("Version")
									.toString());
					procedureSlice.animationGroup.attributes = AnimationGroupDic;
					procedureSlice.animationGroup.animationSetArray = new ArrayList<AnimationSet>();
				} catch (Exception e) {
					Log.e(DEV,"parse AnimationGroup error "+e.toString());
				} 
					
			}else{
				AnimationSetArray = new ArrayList<Object>();
			}
			
		} else if (qName.compareTo("AnimationSet") == 0) {

			// Three formats: 1.6 and above build typed sets, above 1.3 builds maps with
			// PlaySequence and RepeatCount forced to "0", and 1.3 or below starts a new set array.
			// For example, "1.4" takes the second branch.
			if(Float.parseFloat(Config.indexXmlVersion)>=1.6F){
				animationSet = new AnimationSet();
				animationSet.setAttribute(this.attributeToHashMap(attributes));
				animationSet.animationListArray = new ArrayList<AnimationList>();
				procedureSlice.animationGroup.animationSetArray.add(animationSet);
			}else if (Float.parseFloat(Config.indexXmlVersion)>1.3F) {
				AnimationSetDictionary = this.attributeToHashMap(attributes);
				AnimationSetDictionary.put("PlaySequence", "0");
				AnimationSetDictionary.put("RepeatCount", "0");
				AnimationListDictionaryArray = new ArrayList<HashMap<String, Object>>();
			}else
				AnimationSetArray = new ArrayList<Object>();

		} else if (qName.compareTo("AnimationList") == 0) {
			// Typed lists are linked into the current set at start; map-based lists are linked
			// when they end.
			if(Float.parseFloat(Config.indexXmlVersion)>=1.6F){
				animationList = new AnimationList();
				animationList.attributes = this.attributeToHashMap(attributes);
				animationList.animationArray = new ArrayList<Animation>();
				animationSet.animationListArray.add(animationList);
			}else	
			if (Float.parseFloat(Config.indexXmlVersion)>1.3F) {
				AnimationListDictionary = this.attributeToHashMap(attributes);
				AnimationArray = new ArrayList<HashMap<String, Object>>();
				AnimationAudioArray = new ArrayList<HashMap<String, Object>>();
			} else {
				if (Config.isPictureObjectAnimation) {
					AnimationListDictionary = this.attributeToHashMap(attributes);
					AnimationListArray = new ArrayList<HashMap<String, Object>>();
				}

			}
		} else if (qName.compareTo("Animation") == 0) {
			// Typed animations join the current list; errors are caught and logged.
			if(Float.parseFloat(Config.indexXmlVersion)>=1.6F){
				try {
					animation = new Animation();
					animation.attributes = this.attributeToHashMap(attributes);
					animationList.animationArray.add(animation);
				}  catch (Exception e) {
					Log.e(DEV,"parse Animation error "+e.toString());
				} 
				
			}else
			if (Float.parseFloat(Config.indexXmlVersion)>1.3F) {
				AnimationArray.add(this.attributeToHashMap(attributes));
			} else if (Config.isPictureObjectAnimation) {
				AnimationListArray.add(this.attributeToHashMap(attributes));
			}
		} else if (qName.equals("AnimationPaths")) {
			// Paths attach to the typed Animation created most recently.
			animationPaths=new AnimationPaths();
			animation.animationPaths=animationPaths;
		} else if (qName.equals("AnimationPath")) {
			// Each path joins the current paths and receives its ControlPoint elements.
			animationPath=new AnimationPath(this.attributeToHashMap(attributes));
			animationPaths.add(animationPath);
		} else if (qName.equals("ControlPoint")) {
			animationPath.addControlPoint(this.attributeToHashMap(attributes));
		} else if (qName.equals("AnimationAudio")) {
			// Audio entries join the map-based list opened most recently.
			AnimationAudioArray.add(this.attributeToHashMap(attributes));

		} else if (qName.compareTo("Points") == 0) {
			points = new ArrayList<PointF>();
		} else if (qName.compareTo("Point") == 0) {
			// A point whose X or Y is missing or not a number is skipped silently.
			try {
				PointF p = new PointF(Float.parseFloat(attributes
						.getValue("X")), Float.parseFloat(attributes
						.getValue("Y")));
				points.add(p);
			} catch (Exception ex) {
			}
		} else if (qName.compareTo("ImageList") == 0) {
			XFileNameList = new ArrayList<Object>();
		} else if (qName.compareTo("Images") == 0) {
			// With picture scroll detail on, the whole attribute map is kept; otherwise only a
			// file name, taken from XFileName or else ImagePath.
			if (Config.isPictureScrollDetailEnable)
				XFileNameList.add(this.attributeToHashMap(attributes));
			else {
				String tminetype = attributes.getValue("XFileName");
				if (tminetype == null)
					tminetype = attributes.getValue("ImagePath");

				// The base name before the last dot; with the rule below, "page1.JPG" can become
				// "page1.dat" while "page1.png" stays as it is.
				String name = tminetype.substring(0, tminetype.lastIndexOf("."));
				
				//當非單書狀態或啟用擴充檔,且副檔名為jpg時,改名為.dat;否則保留原檔名
				if (tminetype.substring(tminetype.lastIndexOf(".") + 1, tminetype.length()).toLowerCase().equals("jpg") && (!Config.resourceIsSingleBook || Config.apkExpansionFilesEnable)) tminetype = name + ".dat";				

				XFileNameList.add(tminetype);
			}
		} else if (qName.compareTo("RectList") == 0) {
			this.rectList = new ArrayList<Object>();
		} else if (qName.compareTo("Rects") == 0) {
			// Rects are kept only while a RectList is open.
			if (this.rectList != null)
				this.rectList.add(this.attributeToHashMap(attributes));
		} else if (qName.compareTo("SubPanoramaObjectList") == 0) {
			// While this map exists, later picture-like objects go to face lists.
			subPanoramaObjectList = new HashMap<String, Object>();
		} else if (qName.compareTo("Top") == 0) {
			// Each face starts a new list, which is filed under the face name when it ends;
			// outside a panorama these elements do nothing.
			if (subPanoramaObjectList != null) {
				currentLoadedPanoramaObjectFace = "Top";
				subPanoramaObjectListOfFace = new ArrayList<Object>();
			}
		} else if (qName.compareTo("Bottom") == 0) {
			if (subPanoramaObjectList != null) {
				currentLoadedPanoramaObjectFace = "Bottom";
				subPanoramaObjectListOfFace = new ArrayList<Object>();
			}
		} else if (qName.compareTo("Left") == 0) {
			if (subPanoramaObjectList != null) {
				currentLoadedPanoramaObjectFace = "Left";
				subPanoramaObjectListOfFace = new ArrayList<Object>();
			}
		} else if (qName.compareTo("Right") == 0) {
			if (subPanoramaObjectList != null) {
				currentLoadedPanoramaObjectFace = "Right";
				subPanoramaObjectListOfFace = new ArrayList<Object>();
			}
		} else if (qName.compareTo("Front") == 0) {
			if (subPanoramaObjectList != null) {
				currentLoadedPanoramaObjectFace = "Front";
				subPanoramaObjectListOfFace = new ArrayList<Object>();
			}
		} else if (qName.compareTo("Back") == 0) {
			if (subPanoramaObjectList != null) {
				currentLoadedPanoramaObjectFace = "Back";
				subPanoramaObjectListOfFace = new ArrayList<Object>();
			}
		} else if (qName.compareTo("EventList") == 0) {
			this.eventList = new ArrayList<Object>();
		} else if (qName.compareTo("Event") == 0) {
			// Stores only the TriggerID value of each event.
			String eventType = attributes.getValue("TriggerID");
			if (this.eventList != null)
				this.eventList.add(eventType);
		} else if (qName.compareTo("TextPositionList")==0) {
			// Text positions are read only when the search button is enabled.
			if (Config.isSearchEngineBtnEnabled) {
				textPositionDictionaryArray= new ArrayList<HashMap<String, Object>>();
				textPositionDictionaryArrayAttribute = this.attributeToHashMap(attributes);
			} 
		}else if (qName.compareTo("TextPosition")==0) {
			if (Config.isSearchEngineBtnEnabled) {
				// Keeps only left and top; characters() adds the content while the flag is set.
				textPositionDictionary = PDFTextattributeToHashTable(attributes);
				inTextPosition= true;
			}
		}else if (qName.compareTo("FileLinks") == 0) {			
			FileLinksList = new ArrayList<HashMap<String, Object>>();			   	
		} else if (qName.compareTo("Hamastar.Project.Filelink") == 0) {
			// A Filelink goes to FileLinks while that list is open, otherwise to CorrectFileLinks
			// if that list exists, otherwise it is dropped.
			if (FileLinksList != null)
				FileLinksList.add(this.attributeToHashMap(attributes));
			else if (CorrectFileLinksList != null)
				CorrectFileLinksList.add(this.attributeToHashMap(attributes));
		} else if (qName.compareTo("CorrectFileLinks") == 0) {
			CorrectFileLinksList = new ArrayList<HashMap<String, Object>>();
		}
		
		  else if(qName.equals("CoordinateList")){
			  // Coordinates are kept only when map objects are enabled.
			  if(Config.mapObjectEnable){
				  CoordinateList = new ArrayList<HashMap<String, Object>>();
			  }
		  }else if(qName.equals("Coordinate")){
			  if(Config.mapObjectEnable){
				  CoordinateList.add(this.attributeToHashMap(attributes));
			  }
		  }else if (qName.equals("PDF")) {			
				   pdfFileDictionary = this.attributeToHashMap(attributes);					   	
		} 
	}

	/**
	 * Closes what startElement opened: attaches each finished collection to its owner and clears
	 * the field so the next element starts clean.
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// A text position is kept only if characters() stored some content for it.
		if(qName.equals("TextPosition")){
			if(Config.isSearchEngineBtnEnabled){
				inTextPosition = false;
				if (textPositionDictionary.containsKey("content")){
					textPositionDictionaryArray.add(textPositionDictionary);
				}
			}					
		}else if (qName.equals("AffectData")) {
			// Inside an AffectedDataList the data becomes one entry of it; otherwise it goes on
			// the group under AffectDataList. Clearing the field afterwards stops further text
			// capture.
			if(this.AffectedDataList!=null)
				AffectedDataList.add(AffectDataList);
			else
				AffectGroup.put("AffectDataList", AffectDataList);
			AffectDataList = null;
		}else if (qName.equals("Data")) {
			inDataPosition = false;
		} else if (qName.equals("AffectedDataList")) {
			AffectedDataList = null;
		} else if (qName.compareTo("WhiteboardObjectList") == 0) {
			// The page's whiteboard array is always handed over; the interaction array only when
			// it has entries.
			if (whiteBoardObjectDictionaryArray != null) {
				Log.i(DEV, "procedureSlice add WhiteboardObjectList");
				procedureSlice
						.setWhiteboardObjectDictionaryArray(this.whiteBoardObjectDictionaryArray);
			}
			if(interactionObjectDictionaryArray!=null&&!interactionObjectDictionaryArray.isEmpty()){
				procedureSlice.setInteractionObjectDictionaryArray(this.interactionObjectDictionaryArray);
			}
		} else if (qName.compareTo("Points") == 0) {
			// Casting truncates toward zero, so points (1.7, 2.2) and (3, 4) become [1, 2, 3, 4];
			// points stay uncleared when there is no open object.
			if (this.points != null) {
				if (this.whiteBoardObjectDictionary != null) {
					// flattened as x0, y0, x1, y1, ...
					int[] is = new int[this.points.size() * 2];
					for (int i = 0; i < this.points.size(); i++) {
						is[i * 2] = (int) this.points.get(i).x;
						is[i * 2 + 1] = (int) this.points.get(i).y;
					}
					Log.d(DEV, "ADD points Paser:"+this.whiteBoardObjectDictionary.get("FormatterType").toString()+
							" id:"+this.whiteBoardObjectDictionary.get("Identifier").toString());
					this.whiteBoardObjectDictionary.put("Points", is);
					this.points = null;
				}
			}
		} else if (qName.compareTo("AnimationList") == 0) {
			// Version 1.6 lists were linked at start. For 1.5 and 1.4, animations and any audio
			// are stored on the list map, which joins the set's list array.
			if(Float.parseFloat(Config.indexXmlVersion)>=1.6F){
				
			}else
			if (Float.parseFloat(Config.indexXmlVersion)==1.5F) {
				AnimationListDictionary.put("AnimationArray", AnimationArray);
				AnimationArray = null;
				if(AnimationAudioArray.size()>0)
					AnimationListDictionary.put("AnimationAudioArray",
						AnimationAudioArray);					
				AnimationAudioArray = null;
				this.AnimationListDictionaryArray.add(this.AnimationListDictionary);
				this.AnimationListDictionary = null;
			} else if (Float.parseFloat(Config.indexXmlVersion)==1.4F) {
				AnimationListDictionary.put("AnimationArray", AnimationArray);
				AnimationArray = null;
				if(AnimationAudioArray.size()>0)
					AnimationListDictionary.put("AnimationAudioArray",
							AnimationAudioArray);
				AnimationAudioArray = null;
				this.AnimationListDictionaryArray.add(this.AnimationListDictionary);
				this.AnimationListDictionary = null;
			} else {
				// For versions 1.3 and lower, each list map with its entries joins the set array.
				if (Config.isPictureObjectAnimation) {
					AnimationListDictionary.put("AnimationList", AnimationListArray);
					AnimationListArray = null;
					this.AnimationSetArray.add(this.AnimationListDictionary);
					AnimationListDictionary = null;
				}
			}
			
		} else if (qName.equals("AnimationSet")) {
			
			// For 1.5 and 1.4 the set map with its list array joins the set array; for 1.3 and
			// lower the set array goes straight onto the open whiteboard object.
			if(Float.parseFloat(Config.indexXmlVersion)>=1.6F){
				
			}else
			if (Float.parseFloat(Config.indexXmlVersion)==1.5F) {
				AnimationSetDictionary.put("AnimationListArray",
						AnimationListDictionaryArray);
				AnimationListDictionaryArray = null;
				this.AnimationSetArray.add(this.AnimationSetDictionary);
				AnimationSetDictionary = null;
			} else if (Float.parseFloat(Config.indexXmlVersion)==1.4F) {
				AnimationSetDictionary.put("AnimationListArray",
						AnimationListDictionaryArray);
				AnimationListDictionaryArray = null;
				this.AnimationSetArray.add(this.AnimationSetDictionary);
				AnimationSetDictionary = null;
			} else {
				whiteBoardObjectDictionary.put("AnimationSet",
						this.AnimationSetArray);
				this.AnimationSetArray = null;
			}

		} else if (qName.equals("AnimationGroup")) {
			// Before 1.6, the collected sets go onto the open whiteboard object when the group
			// ends; a null-pointer error here is caught and logged.
			try {
				
				if (Float.parseFloat(Config.indexXmlVersion) >= 1.6F) {
				} else {
					if (whiteBoardObjectDictionary != null) {
						whiteBoardObjectDictionary.put("AnimationSet",
								this.AnimationSetArray);
						this.AnimationSetArray = null;
					}
				}
			} catch (NullPointerException e) {
				Log.e(DEV, "AnimationGroup "+e.toString());
			}
		} else if (qName.equals("CoordinateList")) {
			// A coordinate list attaches to an introduction map object first;
			// introductionMapObject is cleared when the next WhiteboardObject starts.
			if (introductionMapObject != null && CoordinateList!=null) {
				introductionMapObject
					.put("CoordinateList", CoordinateList);
				CoordinateList = null; 
			}else{
				// Without an introduction map object, the coordinates go to the open whiteboard
				// object.
				if (whiteBoardObjectDictionary != null && CoordinateList!=null) {
					whiteBoardObjectDictionary.put("CoordinateList",
							CoordinateList);
					CoordinateList = null; 
				}
			}						
		} else if (qName.compareTo("SubPanoramaObjectList") == 0) {
			// Attaches all faces to the open panorama object, then clears the map so later objects
			// go to the whiteboard array again.
			if (whiteBoardObjectDictionary != null)
				whiteBoardObjectDictionary.put("SubPanoramaObjectList",
						this.subPanoramaObjectList);
			subPanoramaObjectList = null;
		} else if (qName.compareTo("Front") == 0||qName.compareTo("Back") == 0
				||qName.compareTo("Left") == 0||qName.compareTo("Right") == 0
				||qName.compareTo("Top") == 0||qName.compareTo("Bottom") == 0) {
			// Files the face's objects under its name, such as "Top", and resets the current face.
			subPanoramaObjectList.put(currentLoadedPanoramaObjectFace,
					subPanoramaObjectListOfFace);
			subPanoramaObjectListOfFace = null;
			currentLoadedPanoramaObjectFace = "";
		} else if (qName.compareTo("ImageList") == 0) {
			// The image list goes to the first owner found: an introduction picture scroll, then
			// an introduction rotation image, then the open whiteboard object.
			if (this.introductionPictureScrollObject != null
					&& XFileNameList != null) {
				introductionPictureScrollObject.put("XFileNameList",
						XFileNameList);
				XFileNameList = null;
				introductionPictureScrollObject = null;
			} else if (this.introductionRotationImageObject != null
					&& XFileNameList != null) {
				introductionRotationImageObject.put("XFileNameList",
						XFileNameList);
				XFileNameList = null;
				introductionRotationImageObject = null;
			} else {
				if (XFileNameList != null) {
					if (this.whiteBoardObjectDictionary != null) {
						if (subPanoramaObjectList == null) {
							this.whiteBoardObjectDictionary.put("XFileNameList",
									XFileNameList);
						} else {
							// Inside a panorama the list goes to the object added last to the
							// current face, such as the picture just read.
							if (subPanoramaObjectListOfFace != null) {
								((HashMap<String, Object>) subPanoramaObjectListOfFace.get(
										subPanoramaObjectListOfFace.size() - 1))
										.put("XFileNameList", XFileNameList);
							}
						}
						XFileNameList = null;
					}
				}
			}

		} else if (qName.compareTo("RectList") == 0) {
			// The rect list is not cleared here; the next RectList replaces it.
			if (rectList != null && this.whiteBoardObjectDictionary != null)
				this.whiteBoardObjectDictionary.put("RectList", rectList);
		} else if (qName.compareTo("EventList") == 0) {
			// Only the first TriggerID is kept, and an open whiteboard object takes it before an
			// open interaction object.
			if (eventList != null && !eventList.isEmpty() && this.whiteBoardObjectDictionary != null) {
				this.whiteBoardObjectDictionary.put("TriggerID",
						this.eventList.get(0));
			} else if (this.interactionObjectDictionary != null && eventList != null && !eventList.isEmpty()) {
				this.interactionObjectDictionary.put("TriggerID",
						this.eventList.get(0));
			}
		}
		else if (qName.compareTo("FileLinks") == 0) {
			// Clearing the list lets later Filelink elements fall through to CorrectFileLinks.
			if(this.FileLinksList!=null)
				procedureSlice.setFileLinksList(this.FileLinksList);
			FileLinksList = null;
			
		} else if (qName.compareTo("CorrectFileLinks") == 0) {
			if(this.CorrectFileLinksList!=null)
				procedureSlice.setCorrectFileLinksList(this.CorrectFileLinksList);
			CorrectFileLinksList = null;
		}else if (qName.equals("MutableAnimationPictureObject")) {
			// Clears the child picture so the area's WhiteboardObject end does not add it to the
			// array.
			this.whiteBoardObjectDictionary = null;
		} else if (qName.compareTo("WhiteboardObject") == 0) {
			// A held-open object is added unless a panorama is still open; the interaction object
			// is added when the interaction array exists.
			if (whiteBoardObjectDictionary != null) {
				if (this.subPanoramaObjectList == null) {
					this.whiteBoardObjectDictionaryArray
							.add(whiteBoardObjectDictionary);
					whiteBoardObjectDictionary = null;
				}
			}
			if (interactionObjectDictionaryArray != null
					&& interactionObjectDictionary != null) {
				interactionObjectDictionaryArray
						.add(interactionObjectDictionary);
				interactionObjectDictionary = null;
			}
		} else if (qName.compareTo("ProcedureSlice") == 0) {
			// Text positions are given to the slice only when at least one was kept; then they are
			// cleared, so a page without a TextPositionList of its own gets none.
			if (textPositionDictionaryArray!= null) {
				// An empty list is discarded without touching the slice.
				if (!textPositionDictionaryArray.isEmpty()) {
					procedureSlice
							.setTextPositionDictionaryArray(textPositionDictionaryArray);		
					procedureSlice.setTextPositionDictionaryArrayAttribute(textPositionDictionaryArrayAttribute);	
				}
				textPositionDictionaryArray = null;
				textPositionDictionaryArrayAttribute = null;
			}				
			
		} else if (qName.compareTo("Group") == 0) {
			
			// The finished group joins the slice's group list, which the slice already holds.
			if (interactionObjectGroupList != null) {
					interactionObjectGroupList.add(groupDictionary);
					groupDictionary = null;
				
			}
		}else if (qName.equals("IntroductionObject")) {
			// Pops this element's flag; only containers lower the level, and never below -1.
			if (introductionContainerFlags.remove(introductionContainerFlags.size() - 1) && introductionObjectLevel > -1)
				introductionObjectLevel--;
		}else if (qName.equals("IntroductionObjectList")) {
			// Closing the introduction list resets the nesting level so the next list starts at
			// top level again; the level is also lowered when an introduction container ends.
			introductionObjectLevel = -1;
		}
	}

	/*
	 * chang the value of attibutes to HashMap
	 */
	private HashMap<String, Object> attributeToHashMap(Attributes attribute) {
		// Copies every attribute under its qualified name with its string value; an element with
		// no attributes gives an empty map.
		short i = 0;

		HashMap<String, Object> tmp = new HashMap<String, Object>();
		while (i < attribute.getLength()) {
			tmp.put(attribute.getQName(i), attribute.getValue(i));
			i++;
		}
		return tmp;
	}

	private HashMap<String, Object> PDFTextattributeToHashTable(
			Attributes attribute) {
		// Keeps only the left and top attributes, so left, top and width give a map of two
		// entries.
		short i = 0;

		HashMap<String, Object> tmp = new HashMap<String, Object>();
		while (i < attribute.getLength()) {
			if(attribute.getQName(i).equals("left")||attribute.getQName(i).equals("top"))
				tmp.put(attribute.getQName(i), attribute.getValue(i));
			i++;
		}
		return tmp;
	}

	/**
	 * Returns the live list, which release() clears and sets to null.
	 */
	public List<GeneralProcedureSlice> getProcedureSliceList() {
		return this.ProcedureSliceList;
	}

	public HashMap<String, Object> getProjectHashMap() {
		return this.projectDictionary;
	}
	
	public HashMap<String, String>  getWatermarkImageHashMap() {
		return this.watermarkImageHashMap;
	}
	public HashMap<String, String> getThumbnailList() {
		return this.thumbnail;
	}

	/**
	 * Returns "0" when EndTrail was absent or empty, and null before Project is read.
	 */
	public String getEndTrail() {
		return this.endTrail;
	}

	public String getWatermark() {
		return this.Watermark;
	}

	public String getWatermarkType() {
		return this.WatermarkType;
	}

	public String getWatermarkHorizontalAlignment() {
		return this.WatermarkHorizontalAlignment;
	}

	public String getWatermarkVerticalAlignment() {
		return this.WatermarkVerticalAlignment;
	}
	
	public String getCenterWatermark() {
		return this.CenterWatermark;
	}

	public String getBackgroundMusicFileName() {
		return this.BackgroundMusicFileName;
	}
	/**
	 * Null until Project is read.
	 */
	public Float getBackgroundMusicVolume() {
		return this.BackgroundMusicVolume;
	}
	
	public String getOSVersion(){
		return this.osVersion;
	}

	public HashMap<String, Object> getExamInfoDictionary() {
		return this.examInfoDictionary;
	}
	
	public HashMap<String, Object> getPdfDictionary() {
		return this.pdfFileDictionary;
	}
	
	public String getPageTurnMode() {
		return this.pageTurnMode;
	}
	

	/**
	 * Motherboard size is 0 when no DefaultMotherboard element was read.
	 */
	public int getMotherBoardWidth() {
		return this.motherBoardWidth;
	}

	public int getMotherBoardHeight() {
		return this.motherBoardHeight;
	}

	public String getCanCheckExpire() {
		return this.canCheckExpire;
	}
	public String getCSIM(){
		return this.CSIM;
	}
	public String getReadingDueDay(){
		return this.readingDueDay;
	}
	public String getDaysToEvaluate(){
		return this.daysToEvaluate;
	}
	public void setIdentifier(String Identifier) {
		this.Identifier = Identifier;
	}

	public String getIdentifier() {
		return this.Identifier;
	}
	public boolean getAutoPlayAtStar(){
		return AutoPlayAtStar;
	}
	/**
	 * True once any TextPosition was read with search enabled, since slice ends do not reset this
	 * field.
	 */
	public boolean hasTextPositionDictionary() {
		return this.textPositionDictionary == null ? false : true;
	}	
	
	public void setVersion(String version) {
		this.Version = version;
	}
	public String getVersion() {
		return this.Version;
	}
	public String getEditorVersion() {	
		return this.editorVersion;
	}
	
	/**
	 * Returns 1.3 unless the attribute or a Version of 1.4 changed it.
	 */
	public String getOperationRecordVersion() {
		return this.OperationRecordVersion;
	}
	public void seteBookDoorLock(String eBookDoorLock) {
		this.eBookDoorLock = eBookDoorLock;
	}

	public String geteBookDoorLock() {
		return this.eBookDoorLock;
	}

	public void setErrorCount(int errorCount) {
		this.ErrorCount = errorCount;
	}

	/**
	 * At least 1 when read from the XML, 3 by default, or whatever the setter stored.
	 */
	public int getErrorCount() {
		return this.ErrorCount;
	}

	public void setAutoplaybgmusic(boolean autoplaybgmusic) {
		this.autoplaybgmusic = autoplaybgmusic;
	}
	
	public boolean isAutoplaybgmusic(){
		return autoplaybgmusic;
	}
	/**
	 * 0 unless a numeric ViewMode was read.
	 */
	public int getViewMode(){
		return viewMode;
	}
	/**
	 * Clears only the slice list and project map; getters for those then return null, while other
	 * fields keep their values.
	 */
	public void release() {
		if (ProcedureSliceList!=null){
			ProcedureSliceList.clear();
			ProcedureSliceList= null;
		}				
		if (projectDictionary!=null){
			projectDictionary.clear();
			projectDictionary = null;
		}	
	}
}
