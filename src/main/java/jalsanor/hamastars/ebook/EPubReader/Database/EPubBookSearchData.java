package jalsanor.hamastars.ebook.EPubReader.Database;

/**
 * One hit of a full-text search in the book.
 */
public class EPubBookSearchData
{
	/** Index of the page in EPubBookProperty.getPageUrlList(), and its file path. */
	public final int pageIndex;
	public final String filePath;
	/** The words around the hit. */
	public final String text;
	/** 0 for the first hit in the page, 1 for the second, and so on. */
	public final int matchNumber;
	
	/**
	 * Built by EPubDatabaseOperation.getWordMatches; text holds up to 20 characters on each side
	 * of the hit.
	 */
	public EPubBookSearchData(int pageIndex, String filePath, String text, int matchNumber)
	{
		this.pageIndex = pageIndex;
		this.filePath = filePath;
		this.text = text;
		this.matchNumber = matchNumber;
	}
}
