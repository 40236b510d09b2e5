/*
 * Evaluates a two-operand arithmetic or random expression whose operands are NumberObjects, which
 * can be literals, variables or nested expressions. setNumberList stores a clone of each operand,
 * so clone gets independent operand objects through it.
 */
package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.ArrayList;
import java.util.List;

public class ExpressionObject {
	private String type = "";
	private List<NumberObject> numberList = new ArrayList<>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public List<NumberObject> getNumberList() {
		return numberList;
	}

	public void setNumberList(List<NumberObject> numberList) {
		this.numberList.clear();
		
		for (NumberObject number : numberList) {
			this.numberList.add(number.clone());
		}
	}
	
	public ExpressionObject clone() {
		ExpressionObject expressionObject = new ExpressionObject();
		
		expressionObject.setType(type);
		expressionObject.setNumberList(numberList);
		
		return expressionObject;
	}
	
	/**
	 * Only the first two operands are used. With fewer than two operands, or an unknown type, the
	 * result is 0.
	 */
	public float getNumberValue() {
		if (numberList.size() >= 2) {
			switch (type) {
			case "addition":
				return numberList.get(0).getNumberValue() + numberList.get(1).getNumberValue();
			case "minus":
				return numberList.get(0).getNumberValue() - numberList.get(1).getNumberValue();
			case "multiply":
				return numberList.get(0).getNumberValue() * numberList.get(1).getNumberValue();
			case "division":
				// Division by zero yields 0 rather than infinity or NaN.
				if (numberList.get(1).getNumberValue() == 0) {
					return 0;
				}
				else {
					return numberList.get(0).getNumberValue() / numberList.get(1).getNumberValue();
				}
			case "random":
				int bigIndex;
				int smallIndex;
				// The operands are ordered so the result is low + random*(high-low). For example,
				// operands 5 and 2 give a value in [2, 5), since Math.random stays below 1.
				if (numberList.get(0).getNumberValue() > numberList.get(1).getNumberValue()) {
					bigIndex = 0;
					smallIndex = 1;
				}
				else {
					bigIndex = 1;
					smallIndex = 0;
				}
				return (float)Math.random() * (numberList.get(bigIndex).getNumberValue() - numberList.get(smallIndex).getNumberValue())
						+ numberList.get(smallIndex).getNumberValue();
			default:
				break;
			}
		}
		
		return 0;
	}
}
