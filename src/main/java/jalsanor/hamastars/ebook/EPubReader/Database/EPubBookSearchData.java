package jalsanor.hamastars.ebook.EPubReader.Database;

/**
 * One hit of a full-text search in the book.
 */
public class EPubBookSearchData
{
}
