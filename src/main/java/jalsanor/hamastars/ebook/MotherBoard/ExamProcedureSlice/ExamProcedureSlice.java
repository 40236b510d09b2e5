package jalsanor.hamastars.ebook.MotherBoard.ExamProcedureSlice;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import jalsanor.hamastars.ebook.Interface.InteractionObject;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;

/**
 * Page of the index type Hamastar.Project.ExamProcedureSliceFormatter; its connector handles the
 * dragging between touch rectangles. Taps on its rectangles are checked as on a general page. The
 * connector shares the page's settings, answer groups and recorded answers, and is given the
 * MotherBoard and objects when the page is built.
 */
public class ExamProcedureSlice extends GeneralProcedureSlice {

	public InteractiveConnector interactiveConnector;

	public ExamProcedureSlice(Context context, int sliceIndex) {
		super(context, sliceIndex);
		interactiveConnector = new InteractiveConnector(context, sliceIndex);
		// This is the same map object, not a copy, so answers recorded by the page or by the
		// connector are seen by both. The superclass field is already set when this line runs.
		interactiveConnector.recordDictionary = recordDictionary;
	}

	@Override
	public void setProcedureSliceDictionary(HashMap<String, Object> procedureSliceDictionary) {
		super.setProcedureSliceDictionary(procedureSliceDictionary);
		// The connector reads its own settings, modes and identifier from the same dictionary.
		interactiveConnector.setProcedureSliceDictionary(procedureSliceDictionary);
	}

	@Override
	public void setInteractionObjectGroupList(ArrayList<Object> interactionObjectGroupList) {
		super.setInteractionObjectGroupList(interactionObjectGroupList);
		interactiveConnector.setInteractionObjectGroupList(interactionObjectGroupList);
	}

	/** The connector sets up the connectors' ends and the objects; then their touch handling is turned on. */
	@Override
	public void setInteractionObjectInteraction() {
		// Copied here because initial() creates the MotherBoard and the object list just before it
		// calls this method; before that they are null.
		interactiveConnector.sliceIndex = sliceIndex;
		interactiveConnector.motherboard = motherboard;
		interactiveConnector.interactionObjectList = interactionObjectList;
		// A rebuilt page counts the connector's right answers from zero.
		interactiveConnector.correctCount = 0;
		interactiveConnector.setInteractionObjectInteraction();
		for (InteractionObject object : objects()) {
			object.enableInteraction();
		}
	}

	/** A connection made on another screen ("VERIFY:from;to") is checked by the connector. */
	@Override
	public void startSync(String targetIdentifier, String syncMessage) {
		// The page's own SyncAbleObjects get the message first, then the connector.
		super.startSync(targetIdentifier, syncMessage);
		interactiveConnector.startSync(targetIdentifier, syncMessage);
	}

}
