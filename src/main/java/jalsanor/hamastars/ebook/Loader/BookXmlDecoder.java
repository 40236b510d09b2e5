package jalsanor.hamastars.ebook.Loader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * DOM reader of the book index, the counterpart of IndexXmlPaser used when Config.useSAXPaser is
 * off. The motherboard and section values are those of the first ProcedureSlice, which that path
 * uses for every page.
 */
public class BookXmlDecoder {

	private Element project;
	private Element motherboard;
	private NodeList sections;

	public BookXmlDecoder(Document index) {
		// Only the first Project and the first ProcedureSlice are read; the index must hold a
		// ProcedureSlice with a Motherboard.
		project = (Element) index.getElementsByTagName("Project").item(0);
		Element slice = (Element) index.getElementsByTagName("ProcedureSlice").item(0);
		motherboard = (Element) slice.getElementsByTagName("Motherboard").item(0);
		sections = slice.getElementsByTagName("MotherboardSectionObject");
	}

	/** Project@EndTrail in .NET ticks; "0" (never expires) when missing or empty, as IndexXmlPaser gives it. */
	public String getEndTrail() {
		String endTrail = project.getAttribute("EndTrail");
		// A missing attribute also reads as "", so both cases give "0".
		return endTrail.length() > 0 ? endTrail : "0";
	}

	public int getMothorBoardX() {
		// parseInt throws NumberFormatException on a missing ("") or decimal value.
		return Integer.parseInt(motherboard.getAttribute("Bounds.Location.X"));
	}

	public int getMothorBoardY() {
		return Integer.parseInt(motherboard.getAttribute("Bounds.Location.Y"));
	}

	public int getMothorBoardWidth() {
		return Integer.parseInt(motherboard.getAttribute("Bounds.Size.Width"));
	}

	public int getMothorBoardHeight() {
		return Integer.parseInt(motherboard.getAttribute("Bounds.Size.Height"));
	}

	public int getSectionCount() {
		return sections.getLength();
	}

	public String getSectionVideoFileName() {
		// Needs getSectionCount() > 0; otherwise item(0) is null and the cast element throws.
		return ((Element) sections.item(0)).getAttribute("VideoFileName");
	}

}
