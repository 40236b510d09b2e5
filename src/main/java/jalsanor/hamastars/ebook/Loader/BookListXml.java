/*
 * Keeps one category's book list in memory and mirrors it to an XML file. DecodeAllBook fills the
 * list from the file, and the query methods read it. AppendBook, RefreshBookData and
 * RemoveBookByFilePath change the list and then rewrite the whole file through save. The code
 * keeps each book's Position equal to its list index.
 */
package jalsanor.hamastars.ebook.Loader;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import jalsanor.hamastars.ebook.BookCache;
import jalsanor.hamastars.ebook.utility.DebugMessage;

/**
 * The book list of one category, kept in its booklist.dat:
 * <BookList BookNum="n" Categories="name"><Book FilePath="..." BookName="..." .../></BookList>.
 * A book's Position is its index in the list; every change is written back at once.
 */
public class BookListXml {
	private static final String DEV = "BookListXml";

	private File file;
	/**
	 * Empty until DecodeAllBook reads a root Categories attribute, so a list saved before that
	 * writes an empty Categories.
	 */
	private String categories = "";
	private ArrayList<BookCache.BookXmlData> books = new ArrayList<BookCache.BookXmlData>();

	/**
	 * Reads nothing; call DecodeAllBook first, because every change rewrites the file from the
	 * in-memory list alone.
	 */
	public BookListXml(String booklistPath) {
		file = new File(booklistPath);
	}

	/** Reads the list from the file; a missing or broken file gives an empty list. */
	public void DecodeAllBook() {
		books.clear();
		// On a null document the method returns with the list empty and categories left as they
		// were.
		Document document = file.exists() ? new Loader(null).LoadXML(file) : null;
		if (document == null) {
			return;
		}
		categories = document.getDocumentElement().getAttribute("Categories");
		NodeList nodes = document.getElementsByTagName("Book");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			BookCache.BookXmlData book = new BookCache.BookXmlData();
			book.BookID = element.getAttribute("BookID");
			book.FilePath = element.getAttribute("FilePath");
			book.BookName = element.getAttribute("BookName");
			book.Author = element.getAttribute("Author");
			book.Outline = element.getAttribute("Outline");
			book.Introduction = element.getAttribute("Introduction");
			book.ImageIconPath = element.getAttribute("ImageIconPath");
			book.Date = element.getAttribute("Date");
			book.Cover = element.getAttribute("Cover");
			// Only the text true, in any letter case, gives true; a missing attribute reads as an
			// empty string and gives false.
			book.IsBookMark = Boolean.parseBoolean(element.getAttribute("IsBookMark"));
			book.ParentBookCase = element.getAttribute("ParentBookCase");
			book.expiredDate = element.getAttribute("expiredDate");
			book.Position = i;
			books.add(book);
		}
	}

	public BookCache.BookXmlData getBookByPos(int position) {
		return books.get(position);
	}

	/** The number of books in the list. */
	public int size() {
		return books.size();
	}

	public boolean isInBookCase(String filePath) {
		for (BookCache.BookXmlData book : books) {
			if (book.FilePath.equals(filePath)) {
				return true;
			}
		}
		return false;
	}

	/** Puts the book in the place its Position gives. */
	public void RefreshBookData(BookCache.BookXmlData book) {
		// Position must lie between 0 and size minus 1; otherwise set throws and nothing is saved.
		books.set(book.Position, book);
		save();
	}

	public void AppendBook(BookCache.BookXmlData book) {
		// The new book takes the next free index, for example 3 when the list holds three books.
		book.Position = books.size();
		books.add(book);
		save();
	}

	public void RemoveBookByFilePath(String filePath) {
		// Walking backwards means a removal does not shift the entries still to be checked, and
		// every entry with the path is removed.
		for (int i = books.size() - 1; i >= 0; i--) {
			if (books.get(i).FilePath.equals(filePath)) {
				books.remove(i);
			}
		}
		// Renumbers after removal: dropping position 1 of four books leaves positions 0, 1 and 2.
		for (int i = 0; i < books.size(); i++) {
			books.get(i).Position = i;
		}
		save();
	}

	public String getCategories() {
		return categories;
	}

	/** Writes the list as UTF-8 XML indented by 4, as DownLoader and Unzipper write it back. */
	private void save() {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = document.createElement("BookList");
			root.setAttribute("BookNum", Integer.toString(books.size()));
			root.setAttribute("Categories", categories);
			document.appendChild(root);
			for (BookCache.BookXmlData book : books) {
				Element element = document.createElement("Book");
				element.setAttribute("BookID", book.BookID);
				element.setAttribute("FilePath", book.FilePath);
				element.setAttribute("BookName", book.BookName);
				element.setAttribute("Author", book.Author);
				element.setAttribute("Outline", book.Outline);
				element.setAttribute("Introduction", book.Introduction);
				element.setAttribute("ImageIconPath", book.ImageIconPath);
				element.setAttribute("Date", book.Date);
				element.setAttribute("Cover", book.Cover);
				element.setAttribute("IsBookMark", Boolean.toString(book.IsBookMark));
				element.setAttribute("ParentBookCase", book.ParentBookCase);
				element.setAttribute("expiredDate", book.expiredDate);
				root.appendChild(element);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// INDENT only turns indenting on; this Apache output property sets its width to four
			// spaces.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			transformer.transform(new DOMSource(document), new StreamResult(file));
		} catch (Exception e) {
			// Failures are only logged, so callers cannot tell that the save did not happen.
			DebugMessage.errorLog(DEV, "save", file + " " + e);
		}
	}
}
