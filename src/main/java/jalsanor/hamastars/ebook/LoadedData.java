/*
 * Carries a loaded book's settings and contents from one step to the next as plain public mutable
 * fields, with no methods or checks. Each field keeps Java's default until it is assigned: null
 * for every object reference, including the boxed BackgroundMusicVolume, 0 for the int counts,
 * indexes and sizes, and false for the flags.
 */
package jalsanor.hamastars.ebook;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.MessageDialog.AlertMessage;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.Record.RecordOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * Holder of the book data that Main parses from the index (or builds for an empty book) and then
 * copies into the Controller.
 */
public class LoadedData {

	public List<GeneralProcedureSlice> ProcedureSliceList;
	public HashMap<String, Object> AffectGroupDictionary;
	public HashMap<String, Object> QuestionBaseDictionary;
	public AlertMessage alertMessage;
	public AlertMessage errorMessageDialog;
	public RecordOperation recordOperation;
	public GlobalSetting.RecordState recordState;
	public GlobalSetting.ToolBarDisplayMode toolBarDisplayMode;
	public HashMap<String, String> thumbnail;
	public HashMap<String, View> thumbnailView;
	public HashMap<String, Integer> serialNumList;
	public List<Object> orderedQuestionList;
	public ArrayList<Object> pdfbookMarkList;
	public String BackgroundMusicFileName;
	/**
	 * Being a Float rather than a float, this may be null when no volume was set, so unboxing it
	 * without a check throws.
	 */
	public Float BackgroundMusicVolume;
	public String Identifier;
	public String LayoutDirection;
	public String pageTurnMode;
	public int motherBoardWidth;
	public int motherBoardHeight;
	public int currentSlice;
	public int InteractSlice;
	public int ErrorCount;
	public int totalOperationCount;
	public boolean autoDownloadNoteDone;
	public boolean AutoPlayAtStar;
	public boolean autoplaybgmusic;
	public boolean hasTextPositionDictionary;
	public boolean textlocationAlreadyReadDown;

}
