/*
 * A clickable rectangle that, when tapped, asks the controller's affect table whether every
 * selection on its image section's page is correct. It then shows either the correct or the error
 * picture through that section, and clears the page's selection state. Both picture paths come
 * from optional XML attributes read in parseXml. imageSection must be assigned before any click,
 * since the listener uses it without a null check.
 */
package jalsanor.hamastars.ebook.WhiteBoardObject.affect;

import android.content.Context;
import android.view.View;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.WhiteBoardObject.RectangleObject;

public class AffectFinishObject extends RectangleObject {
	public String PathFileName;
	public String CorrectPathFileName;
	public String ErrorPathFileName;
	Context context;
	public ImageSection imageSection;
	final String DEV="AffectFinishObject";
	@Override
	public void parseXml() {
		super.parseXml();
		if (attributeDictionary.containsKey("CorrectPathFileName")){
			CorrectPathFileName=attributeDictionary.get("CorrectPathFileName").toString();
		}
		if (attributeDictionary.containsKey("ErrorPathFileName")){
			ErrorPathFileName=attributeDictionary.get("ErrorPathFileName").toString();
		}
	}

	public AffectFinishObject(Context context) {
		super(context);
		this.context = context;
		
		
		setOnClickListener(listener);
	}

	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			boolean checkCorrect = Main.controller.affectTable.checkAllCorrect2(String.valueOf(imageSection.page));
			if (checkCorrect){
				PathFileName=CorrectPathFileName;
			}else{
				PathFileName=ErrorPathFileName;
			}
			
			imageSection.callFileLinkPicture(PathFileName,"");
			
			imageSection.clearAffectedObjectState();
			// Emptying the clicked list after the section resets its objects means the next
			// attempt starts with no recorded choices.
			Main.controller.affectTable.alreadyClickAffectList.clear();
		}
	};

	
}
