/*
 * Resolves a float operand from a source chosen by type: a literal value, a nested
 * ExpressionObject, a shared variable parsed as a number, or one element of a variable's number
 * list. Array lookups evaluate the first entry of numberList as their index, so an index can
 * itself be a variable or an expression. Sources are read again on each getNumberValue call, so
 * results follow later changes to the variables.
 */
package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.LogUtility;

public class NumberObject {
	private String type = "value";
	private float value = 0;
	private String ID = "";
	/**
	 * The default is an empty expression, which evaluates to 0 because it has no operands.
	 */
	private ExpressionObject expressionObject = new ExpressionObject();
	private List<NumberObject> numberList = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
	
	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}
	
	public ExpressionObject getExpression() {
		return expressionObject;
	}

	public void setExpression(ExpressionObject expression) {
		this.expressionObject = expression;
	}
	
	public List<NumberObject> getNumberList() {
		return numberList;
	}

	public void setNumberList(List<NumberObject> numberList) {
		this.numberList = numberList;
	}
	
	public NumberObject clone() {
		NumberObject numberObject = new NumberObject();
		
		numberObject.setID(ID);
		numberObject.setValue(value);
		numberObject.setType(type);
		// The copy shares this ExpressionObject instance rather than getting its own, and its new
		// numberList holds the same NumberObject instances.
		numberObject.setExpression(expressionObject);
		
		List<NumberObject> cloneNumberList = new ArrayList<>();
		if (numberList != null) {
			for (int i = 0; i < numberList.size(); i++) {
				cloneNumberList.add(numberList.get(i));
			}
		}
		numberObject.setNumberList(cloneNumberList);
		
		return numberObject;
	}
	
	public float getNumberValue() {
		switch (type) {
		case "expression":
			return expressionObject.getNumberValue();
		case "array":
			for (int i = 0; i < GlobalData.variableObjList.size(); i++) {
				if (GlobalData.variableObjList.get(i).getVariableID().equals(getID())) {
					if (GlobalData.variableObjList.get(i).getNumberList() != null) {
						try {
							// The index is truncated, so 1.8 reads element 1. Failures are logged
							// and the search continues, and the result ends at 0 if no entry
							// succeeds.
							return (Float) GlobalData.variableObjList.get(i).getNumberList().get((int)numberList.get(0).getNumberValue());
						} catch (Exception e) {
							LogUtility.errorLog("NumberObject", "getNumberValue", "Exception" + e.toString());
						}
					}
				}
			}
			break;
		case "variable":
			for (int i = 0; i < GlobalData.variableObjList.size(); i++) {
				if (GlobalData.variableObjList.get(i).getVariableID().equals(getID())) {
					try {
						// The text must parse as a float, such as "3.5". A NumberFormatException
						// is logged and the search moves on, so the result can fall back to 0.
						return Float.parseFloat(GlobalData.variableObjList.get(i).getValue());
					} catch (NumberFormatException e) {
						LogUtility.errorLog("NumberObject", "getNumberValue", "NumberFormatException: " + e.toString());
					}
				}
			}
			break;
		case "value":
			return getValue();
		default:
			break;
		}
		
		return 0;
	}
}
