package jalsanor.hamastars.magicvr.XmlParser.Object;

import java.util.List;

/**
 * One object (material) of a storyboard.
 */
public class MaterialObject {

	public String getName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getCameraBodyID() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getExamTopic() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ChoiceXmlObject> getChoiceList() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getExamCorrectFeedback() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getExamErrorFeedback() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getExamErrorCountForHint() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getTriggeredSound() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getCreateObjectType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getCreateObjectFilePath() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getQuantity() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getRepeatedRandom() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getRepeatedTime() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getMinRepeatedTime() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getMaxRepeatedTime() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getLife() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getMinLifeTime() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getMaxLifeTime() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getMinScale() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getMaxScale() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getDisappearEffect() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getIsGravitational() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getTriggerWeight() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getTriggerGravity() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getThrust() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getSpeed() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getTriggerIsEnabled() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getIsCountdown() {
		throw new UnsupportedOperationException("not written yet");
	}

	public ResourceObject getResourceObject() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getTimerScreenLocation() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getBackgroundColor() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getCounterVariableID() {
		throw new UnsupportedOperationException("not written yet");
	}
}
