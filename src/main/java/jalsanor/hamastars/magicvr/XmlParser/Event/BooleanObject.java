/*
 * Holds a boolean operand that is either a literal or read at call time from the shared variable
 * list by ID, as the whole variable or as one element of its boolean list. The type field picks
 * the source in getBooleanValue. For arrays, the first NumberObject in numberList gives the
 * element index, so numberList must be set first.
 */
package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.LogUtility;

public class BooleanObject {
	private String type = "value";
	private boolean value = true;
	private String ID = "";
	private List<NumberObject> numberList = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public boolean getValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
	
	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}
	
	public List<NumberObject> getNumberList() {
		return numberList;
	}

	public void setNumberList(List<NumberObject> numberList) {
		this.numberList = numberList;
	}
	
	public BooleanObject clone() {
		BooleanObject booleanObject = new BooleanObject();
		
		booleanObject.setID(ID);
		booleanObject.setValue(value);
		booleanObject.setType(type);
		
		// The copy gets its own list, but the list holds the same NumberObject instances, so a
		// change to an index object shows in both copies; a null list becomes an empty one.
		List<NumberObject> cloneNumberList = new ArrayList<>();
		if (numberList != null) {
			for (int i = 0; i < numberList.size(); i++) {
				cloneNumberList.add(numberList.get(i));
			}
		}
		booleanObject.setNumberList(cloneNumberList);
		
		return booleanObject;
	}
	
	/**
	 * Every path that finds no match or fails falls through to true, so an unknown type, a missing
	 * ID or a bad index all read as true.
	 */
	public boolean getBooleanValue() {
		switch (type) {
		case "array":
			for (int i = 0; i < GlobalData.variableObjList.size(); i++) {
				if (GlobalData.variableObjList.get(i).getVariableID().equals(getID())) {
					if (GlobalData.variableObjList.get(i).getBooleanList() != null) {
						try {
							// The float index is truncated by the cast, so 2.9 reads element 2. An
							// out-of-range index, a null numberList or a non-Boolean element is
							// logged, and later entries with the same ID are still tried.
							return (Boolean) GlobalData.variableObjList.get(i).getBooleanList().get((int)numberList.get(0).getNumberValue());
						} catch (Exception e) {
							LogUtility.errorLog("BooleanObject", "getBooleanValue", "Exception" + e.toString());
						}
					}
				}
			}
			break;
		case "variable":
			for (int i = 0; i < GlobalData.variableObjList.size(); i++) {
				if (GlobalData.variableObjList.get(i).getVariableID().equals(getID())) {
					try {
						// Variables keep booleans as "T" or "F", so any other text reads as false.
						return GlobalData.variableObjList.get(i).getValue().equals("T");
					} catch (Exception e) {
						LogUtility.errorLog("BooleanObject", "getBooleanValue", "Exception" + e.toString());
					}
				}
			}
			break;
		case "value":
			return getValue();
		default:
			break;
		}
		
		return true;
	}
}
