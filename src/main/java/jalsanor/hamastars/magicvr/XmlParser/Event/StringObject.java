/*
 * Resolves a string operand as a literal, as the raw value of a shared variable found by ID, or as
 * one element of that variable's string list, indexed by the first NumberObject in numberList.
 * clone copies the fields into a new object whose own list holds the same NumberObject instances.
 */
package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.LogUtility;

public class StringObject {
	private String type = "value";
	private String value = "";
	private String ID = "";
	private List<NumberObject> numberList = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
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
	
	public StringObject clone() {
		StringObject stringObject = new StringObject();
		
		stringObject.setID(ID);
		stringObject.setValue(value);
		stringObject.setType(type);
		
		List<NumberObject> cloneNumberList = new ArrayList<>();
		if (numberList != null) {
			for (int i = 0; i < numberList.size(); i++) {
				cloneNumberList.add(numberList.get(i));
			}
		}
		stringObject.setNumberList(cloneNumberList);
		
		return stringObject;
	}
	
	/**
	 * A lookup that finds nothing, and an unknown type, both return the empty string.
	 */
	public String getStringValue() {
		switch (type) {
		case "array":
			for (int i = 0; i < GlobalData.variableObjList.size(); i++) {
				if (GlobalData.variableObjList.get(i).getVariableID().equals(getID())) {
					if (GlobalData.variableObjList.get(i).getStringList() != null) {
						try {
							// The float index is truncated, so 0.6 reads element 0. A bad index or
							// a non-String element is logged, and later entries with the same ID
							// are still tried.
							return (String) GlobalData.variableObjList.get(i).getStringList().get((int)numberList.get(0).getNumberValue());
						} catch (Exception e) {
							LogUtility.errorLog("StringObject", "getStringValue", "Exception" + e.toString());
						}
					}
				}
			}
			break;
		case "variable":
			for (int i = 0; i < GlobalData.variableObjList.size(); i++) {
				if (GlobalData.variableObjList.get(i).getVariableID().equals(getID())) {
					// Returns the value of the first variable with a matching ID as it is, with no
					// conversion.
					return GlobalData.variableObjList.get(i).getValue();
				}
			}
			break;
		case "value":
			return getValue();
		default:
			break;
		}
		
		return "";
	}
}
