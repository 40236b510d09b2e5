package jalsanor.hamastars.ebook.Loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.helpers.DefaultHandler;

public class MarqueeXMLParserTest {
    static void parse(InputStream in, DefaultHandler handler) throws Exception {
        SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
    }

    @Test
    public void messagesKeepTheirTextAndLinkInOrder() throws Exception {
        MarqueeXMLParser parser = new MarqueeXMLParser(null);
        parse(getClass().getResourceAsStream("/xml/marquee.xml"), parser);
        List<Object> list = parser.getMarqueeList();
        assertEquals(2, list.size());
        HashMap<?, ?> first = (HashMap<?, ?>) list.get(0);
        assertEquals("Library closed on Monday", first.get("Message"));
        assertEquals("http://127.0.0.1/news/1", first.get("Link"));
        assertEquals("New books this week", ((HashMap<?, ?>) list.get(1)).get("Message"));
    }

    @Test
    public void aDocumentWithoutTheRootGivesNoList() throws Exception {
        MarqueeXMLParser parser = new MarqueeXMLParser(null);
        parse(new ByteArrayInputStream("<Other/>".getBytes("UTF-8")), parser);
        assertNull(parser.getMarqueeList());
    }
}
