package jalsanor.hamastars.ebook.EPubReader;

import android.net.Uri;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import jalsanor.hamastars.ebook.utility.DebugMessage;

/**
 * Properties of the open EPub book: its folder, the OPF content, the page lists and the table of
 * contents.
 */
public class EPubBookProperty
{
	private static final String TAG = "EPubBookProperty";
	
	public List<HashMap<String, Object>> tocResult;
	/** Absolute paths of the NCX file and of the navigation document; null when the book has none. */
	public String ncxPath, navPath;
	/** The OPF says rendition:layout pre-paginated: every page has its own fixed size. */
	public boolean isFixedLayout;
	
	private String bookFolderPath;
	private String opfFilePath;
	private List<String> spineHrefs = new ArrayList<String>();
	private List<String> documentHrefs = new ArrayList<String>();
	private List<String> pageUrlList = new ArrayList<String>();
	private List<String> allPageUrlList = new ArrayList<String>();
	
	/** The book folder; kept with a trailing "/", since EPubUtility joins file names to it. */
	public void setBookFolderPath(String bookFolderPath)
	{
		// For example, "/sd/book" becomes "/sd/book/".
		this.bookFolderPath = bookFolderPath.endsWith("/") ? bookFolderPath : bookFolderPath + "/";
	}
	
	public String getBookFolderPath()
	{
		return bookFolderPath;
	}
	
	/** Reads the OPF named by META-INF/container.xml: manifest, spine, NCX, nav and layout. */
	public void opfParse()
	{
		opfFilePath = EPubUtility.getOpfFilePath(bookFolderPath);
		
		try
		{
			Document document = readXml(opfFilePath);
			HashMap<String, String> hrefById = new HashMap<String, String>();
			// "*" matches the element in any namespace, whether the OPF uses a prefix or not. This
			// needs the namespace-aware parse in readXml.
			NodeList items = document.getElementsByTagNameNS("*", "item");
			
			for (int i = 0; i < items.getLength(); i++)
			{
				Element item = (Element) items.item(i);
				String href = item.getAttribute("href");
				String mediaType = item.getAttribute("media-type");
				// id to href, for looking up the spine's idrefs below.
				hrefById.put(item.getAttribute("id"), href);
				
				// Manifest order; these become allPageUrlList.
				if (mediaType.equals("application/xhtml+xml") || mediaType.equals("text/html"))
				{
					documentHrefs.add(href);
				}
				if (mediaType.equals("application/x-dtbncx+xml"))
				{
					ncxPath = resolvePath(opfFilePath, href);
				}
				// Spaces around the list match "nav" only as a whole token. For example,
				// "cover-image nav" matches, "navigation" does not.
				if ((" " + item.getAttribute("properties") + " ").contains(" nav "))
				{
					navPath = resolvePath(opfFilePath, href);
				}
			}
			
			NodeList itemrefs = document.getElementsByTagNameNS("*", "itemref");
			for (int i = 0; i < itemrefs.getLength(); i++)
			{
				// Spine order is reading order, and becomes pageUrlList.
				spineHrefs.add(hrefById.get(((Element) itemrefs.item(i)).getAttribute("idref")));
			}
			
			NodeList metas = document.getElementsByTagNameNS("*", "meta");
			for (int i = 0; i < metas.getLength(); i++)
			{
				Element meta = (Element) metas.item(i);
				if (meta.getAttribute("property").equals("rendition:layout"))
				{
					// If several such metas exist, the last one decides.
					isFixedLayout = meta.getTextContent().trim().equals("pre-paginated");
				}
			}
		}
		catch (Exception e)
		{
			// A failed parse keeps what was read before the failure; the lists may be empty.
			DebugMessage.errorLog(TAG, "opfParse", "Exception: " + e.toString());
		}
	}
	
	/** One absolute, decoded file path per spine item, and one per XHTML document of the manifest. */
	public void setPageUrlList()
	{
		// Needs opfParse first, for opfFilePath and the hrefs.
		for (String href : spineHrefs)
		{
			pageUrlList.add(resolvePath(opfFilePath, href));
		}
		for (String href : documentHrefs)
		{
			allPageUrlList.add(resolvePath(opfFilePath, href));
		}
	}
	
	public List<String> getPageUrlList()
	{
		return pageUrlList;
	}
	
	public List<String> getAllPageUrlList()
	{
		return allPageUrlList;
	}
	
	/** The absolute, decoded path of href (without its #fragment), taken relative to the file at basePath. */
	public static String resolvePath(String basePath, String href)
	{
		// For example, base "/sd/b/OEBPS/content.opf" and "../Text/c1.xhtml#p3" give
		// "/sd/b/Text/c1.xhtml". Percent escapes are decoded, and normalize drops the "..".
		String path = href.contains("#") ? href.substring(0, href.indexOf('#')) : href;
		return URI.create(Uri.fromFile(new File(new File(basePath).getParent(), Uri.decode(path))).toString()).normalize().getPath();
	}
	
	/** Parses an XML file of the book, namespace-aware, without fetching its DTD. */
	public static Document readXml(String path) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try
		{
			// Not every parser knows this feature. If it is refused, parsing goes on with the
			// default.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException e)
		{
		}
		return factory.newDocumentBuilder().parse(new File(path));
	}
}
