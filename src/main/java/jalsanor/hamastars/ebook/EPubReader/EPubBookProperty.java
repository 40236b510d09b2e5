package jalsanor.hamastars.ebook.EPubReader;

import java.util.HashMap;
import java.util.List;

/**
 * Properties of the open EPub book: its folder, the OPF content, the page lists and the table of
 * contents.
 */
public class EPubBookProperty
{
	public List<HashMap<String, Object>> tocResult;
	
	public EPubBookProperty()
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void setBookFolderPath(String bookFolderPath)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void opfParse()
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void setPageUrlList()
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public List<String> getPageUrlList()
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public List<String> getAllPageUrlList()
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
