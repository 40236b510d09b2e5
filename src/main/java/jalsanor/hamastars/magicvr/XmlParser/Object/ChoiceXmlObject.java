package jalsanor.hamastars.magicvr.XmlParser.Object;

/**
 * One choice of an exam.
 */
public class ChoiceXmlObject {

	public String getIsAnswer() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getIsText() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getContext() {
		throw new UnsupportedOperationException("not written yet");
	}
}
