package jalsanor.hamastars.magicvr.XmlParser.Object;

/**
 * One choice of an exam. IsAnswer and IsText are "Y" or "N"; the context is URL-encoded text,
 * or for a picture the project-relative path of the image.
 */
public class ChoiceXmlObject {
	/**
	 * All three start as "", which is neither "Y" nor "N", until set.
	 */
	private String isAnswer = "";
	private String isText = "";
	private String context = "";

	public String getIsAnswer() {
		return isAnswer;
	}

	public void setIsAnswer(String isAnswer) {
		this.isAnswer = isAnswer;
	}

	public String getIsText() {
		return isText;
	}

	public void setIsText(String isText) {
		this.isText = isText;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
