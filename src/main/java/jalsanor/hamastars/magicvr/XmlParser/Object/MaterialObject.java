package jalsanor.hamastars.magicvr.XmlParser.Object;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;

import java.util.HashMap;
import java.util.List;

/**
 * One object (material) of a storyboard. It keeps the attributes of its Material element under
 * their XML names, which are the getter names without "get"; a missing attribute reads as "", a
 * missing or bad number as 0, and a missing or bad count as -1. Name, ExamTopic and the text of
 * choices are URL-encoded. Flags are "Y" or "N".
 */
public class MaterialObject {
	/**
	 * Keeps every attribute under its XML name, including ones no getter reads; a repeated name
	 * keeps the last value.
	 */
	private HashMap<String, String> attributeMap = new HashMap<>();
	/**
	 * null until the first Choice is added, so a material without choices returns null, not an
	 * empty list.
	 */
	private List<ChoiceXmlObject> choiceList = null;
	/**
	 * null unless a Resource was set.
	 */
	private ResourceObject resourceObject = null;

	public void setAttribute(String name, String value) {
		attributeMap.put(name, value);
	}

	/**
	 * A missing attribute reads as "", never null, so callers can compare it without a null check.
	 */
	private String getString(String name) {
		String value = attributeMap.get(name);
		return value == null ? "" : value;
	}

	/**
	 * Empty or malformed text gives 0: "" and "abc" both read as 0, and "1.5" reads as 1.5.
	 */
	private float getFloat(String name) {
		try {
			return Float.parseFloat(getString(name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * -1 marks a missing or bad count; "2.0" is bad too, because parseInt takes no decimal point.
	 */
	private int getInt(String name) {
		try {
			return Integer.parseInt(getString(name));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public String getIdentifier() {
		return getString("Identifier");
	}

	/** The kind of object, e.g. Model, Exam.Choice, UI.Timer, Resource.Sound. */
	public String getType() {
		return getString("Type");
	}

	/** The object's file (a model, a sound), relative to the project folder. */
	public String getFilePath() {
		return getString("FilePath");
	}

	public String getGroupID() {
		return getString("GroupID");
	}

	public float getLocationX() {
		return getFloat("LocationX");
	}

	public float getLocationY() {
		return getFloat("LocationY");
	}

	public float getLocationZ() {
		return getFloat("LocationZ");
	}

	/** Rotations about the axes, in degrees. */
	public float getRotationX() {
		return getFloat("RotationX");
	}

	public float getRotationY() {
		return getFloat("RotationY");
	}

	public float getRotationZ() {
		return getFloat("RotationZ");
	}

	/** Scales read as 1 when missing. */
	public float getScaleX() {
		return getScale("ScaleX");
	}

	public float getScaleY() {
		return getScale("ScaleY");
	}

	public float getScaleZ() {
		return getScale("ScaleZ");
	}

	/**
	 * Only a missing attribute gives 1; a present but empty or bad value gives 0, like the other
	 * numbers.
	 */
	private float getScale(String name) {
		return attributeMap.containsKey(name) ? getFloat(name) : 1;
	}

	public String getName() {
		return getString("Name");
	}

	public String getCameraBodyID() {
		return getString("CameraBodyID");
	}

	public String getExamTopic() {
		return getString("ExamTopic");
	}

	public List<ChoiceXmlObject> getChoiceList() {
		return choiceList;
	}

	public void setChoiceList(List<ChoiceXmlObject> choiceList) {
		this.choiceList = choiceList;
	}

	public String getExamCorrectFeedback() {
		return getString("ExamCorrectFeedback");
	}

	public String getExamErrorFeedback() {
		return getString("ExamErrorFeedback");
	}

	public int getExamErrorCountForHint() {
		return getInt("ExamErrorCountForHint");
	}

	public String getTriggeredSound() {
		return getString("TriggeredSound");
	}

	public String getCreateObjectType() {
		return getString("CreateObjectType");
	}

	public String getCreateObjectFilePath() {
		return getString("CreateObjectFilePath");
	}

	public int getQuantity() {
		return getInt("Quantity");
	}

	public String getRepeatedRandom() {
		return getString("RepeatedRandom");
	}

	public float getRepeatedTime() {
		return getFloat("RepeatedTime");
	}

	public float getMinRepeatedTime() {
		return getFloat("MinRepeatedTime");
	}

	public float getMaxRepeatedTime() {
		return getFloat("MaxRepeatedTime");
	}

	public String getLife() {
		return getString("Life");
	}

	public float getMinLifeTime() {
		return getFloat("MinLifeTime");
	}

	public float getMaxLifeTime() {
		return getFloat("MaxLifeTime");
	}

	public float getMinScale() {
		return getFloat("MinScale");
	}

	public float getMaxScale() {
		return getFloat("MaxScale");
	}

	public String getDisappearEffect() {
		return getString("DisappearEffect");
	}

	public String getIsGravitational() {
		return getString("IsGravitational");
	}

	public float getTriggerWeight() {
		return getFloat("TriggerWeight");
	}

	public float getTriggerGravity() {
		return getFloat("TriggerGravity");
	}

	public float getThrust() {
		return getFloat("Thrust");
	}

	public float getSpeed() {
		return getFloat("Speed");
	}

	public String getTriggerIsEnabled() {
		return getString("TriggerIsEnabled");
	}

	public String getIsCountdown() {
		return getString("IsCountdown");
	}

	public ResourceObject getResourceObject() {
		return resourceObject;
	}

	public void setResourceObject(ResourceObject resourceObject) {
		this.resourceObject = resourceObject;
	}

	public String getTimerScreenLocation() {
		return getString("TimerScreenLocation");
	}

	public String getBackgroundColor() {
		return getString("BackgroundColor");
	}

	public String getCounterVariableID() {
		return getString("CounterVariableID");
	}

	/** A light's colour, "r,g,b,a" from 0 to 1. */
	public ColorRGBA getColor() {
		// Has no default: a missing Color, or fewer than four parts, throws
		// ArrayIndexOutOfBoundsException, and a part that is not a number throws
		// NumberFormatException. "1,0,0,1" gives opaque red.
		String[] color = getString("Color").split(",");
		return new ColorRGBA(Float.parseFloat(color[0]), Float.parseFloat(color[1]), Float.parseFloat(color[2]),
				Float.parseFloat(color[3]));
	}

	/** What a light's colour is multiplied by. */
	public float getStrength() {
		return getFloat("Strength");
	}

	/** Where a directional or spot light shines. */
	public Vector3f getDirection() {
		// Each missing component reads as 0, so with no direction attributes this is the zero
		// vector.
		return new Vector3f(getFloat("DirectionX"), getFloat("DirectionY"), getFloat("DirectionZ"));
	}

	public float getRange() {
		return getFloat("Range");
	}

	/** A spot light's inner and outer cones, in degrees. */
	public float getInnerAngle() {
		return getFloat("InnerAngle");
	}

	public float getOuterAngle() {
		return getFloat("OuterAngle");
	}

	public float getRadius() {
		return getFloat("Radius");
	}
}
