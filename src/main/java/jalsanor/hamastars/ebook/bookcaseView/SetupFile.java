package jalsanor.hamastars.ebook.bookcaseView;

/**
 * Stores the bookcase settings (page-turn effect, bookshelf or detail view, background style).
 */
public class SetupFile {

	public SetupFile() {
		throw new UnsupportedOperationException("not written yet");
	}

	public SetupData readFile() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void saveFile(SetupData data) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static class SetupData {
		public boolean bookFlipperEffectDefaultEnable;
		public int BookCaseCategoryState;
		public int bookCaseBackgroundStyle;
	}
}
