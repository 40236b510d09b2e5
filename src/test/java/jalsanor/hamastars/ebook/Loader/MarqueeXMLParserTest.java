/*
 * Runs a small XML string through MarqueeXMLParser with the JDK's default SAX parser. When the
 * document lacks the marquee root, getMarqueeList is null rather than an empty list. The parse
 * helper is shared with the question bank test.
 */
package jalsanor.hamastars.ebook.Loader;

import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.helpers.DefaultHandler;

public class MarqueeXMLParserTest {
    static void parse(InputStream in, DefaultHandler handler) throws Exception {
        SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
    }

    @Test
    public void aDocumentWithoutTheRootGivesNoList() throws Exception {
        MarqueeXMLParser parser = new MarqueeXMLParser(null);
        parse(new ByteArrayInputStream("<Other/>".getBytes("UTF-8")), parser);
        assertNull(parser.getMarqueeList());
    }
}
