package jalsanor.hamastars.ebook.EPubReader.Loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import jalsanor.hamastars.ebook.EPubReader.EPubBookProperty;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;

/**
 * Reads the table of contents of the open book (NCX or navigation document).
 */
public class TableOfContentParser
{
	private static final String OPS_NAMESPACE = "http://www.idpf.org/2007/ops";
	
	/**
	 * The entries in reading order, from the navigation document when the book has one, else from
	 * the NCX. Each holds "Title", "Href" (absolute file path, with its #fragment if any) and
	 * "Level" (0 for the top entries).
	 */
	public static List<HashMap<String, Object>> getToc() throws Exception
	{
		EPubBookProperty property = EPubReader.ePubBookProperty;
		List<HashMap<String, Object>> toc = new ArrayList<HashMap<String, Object>>();
		
		if (property.navPath != null)
		{
			NodeList navs = EPubBookProperty.readXml(property.navPath).getElementsByTagNameNS("*", "nav");
			// With no nav marked epub:type="toc", the first nav in the document is used.
			Element nav = (Element) navs.item(0);
			for (int i = 0; i < navs.getLength(); i++)
			{
				// getAttributeNS returns an empty string, not null, when the attribute is absent,
				// so equals needs no null check.
				if (((Element) navs.item(i)).getAttributeNS(OPS_NAMESPACE, "type").equals("toc"))
				{
					nav = (Element) navs.item(i);
					break;
				}
			}
			// Only the first ol directly under the nav is read; its nested lists are reached by
			// recursion.
			addNavList(toc, children(nav, "ol").get(0), property.navPath, 0);
		}
		else
		{
			Element navMap = (Element) EPubBookProperty.readXml(property.ncxPath).getElementsByTagNameNS("*", "navMap").item(0);
			addNavPoints(toc, navMap, property.ncxPath, 0);
		}
		return toc;
	}
	
	private static void addNavPoints(List<HashMap<String, Object>> toc, Element parent, String ncxPath, int level)
	{
		for (Element navPoint : children(parent, "navPoint"))
		{
			Element label = children(children(navPoint, "navLabel").get(0), "text").get(0);
			toc.add(entry(label, children(navPoint, "content").get(0).getAttribute("src"), ncxPath, level));
			// Depth-first: a navPoint's children are added before its next sibling, which keeps
			// reading order.
			addNavPoints(toc, navPoint, ncxPath, level + 1);
		}
	}
	
	/** Each li of the list starts with an a (or, for a heading without a link, a span), then may hold a nested ol. */
	private static void addNavList(List<HashMap<String, Object>> toc, Element ol, String navPath, int level)
	{
		for (Element li : children(ol, "li"))
		{
			// The label is the li's first child element, whatever its name. A span has no href, so
			// getAttribute gives "" and the entry's Href stays empty.
			Element label = children(li, null).get(0);
			toc.add(entry(label, label.getAttribute("href"), navPath, level));
			for (Element subList : children(li, "ol"))
			{
				addNavList(toc, subList, navPath, level + 1);
			}
		}
	}
	
	private static HashMap<String, Object> entry(Element label, String href, String tocPath, int level)
	{
		HashMap<String, Object> entry = new HashMap<String, Object>();
		// Runs of whitespace, including line breaks in the markup, collapse to one space.
		entry.put("Title", label.getTextContent().replaceAll("\\s+", " ").trim());
		// An empty href stays empty instead of resolving to the toc file. The part from the first
		// '#' is appended to the resolved path, so "text/ch1.xhtml#s2" keeps "#s2".
		entry.put("Href", href.equals("") ? "" : EPubBookProperty.resolvePath(tocPath, href) + (href.contains("#") ? href.substring(href.indexOf('#')) : ""));
		entry.put("Level", level);
		return entry;
	}
	
	/** The child elements with the given local name, or all child elements when name is null. */
	private static List<Element> children(Element parent, String name)
	{
		List<Element> result = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			// Elements match on local name only, ignoring any prefix, as getElementsByTagNameNS
			// with "*" does above.
			if (node.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(node.getLocalName())))
			{
				result.add((Element) node);
			}
		}
		return result;
	}
}
