// Part of the stand-in for the library's web service (see LibraryServer): the notes that the EPUB reader and the paged
// reader keep on the net. Their list for an account and a book, their upload, and each note file to download, made from
// the stand-in's own note store (epubnotes.xml beside this class on the test class path, kept in memory with what is
// uploaded).
package stubs.server;

import static stubs.server.LibraryServer.escape;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class EPubNotes {

    private EPubNotes() {
    }

    static void register(LibraryServer server) throws Exception {
        Document store;
        try (InputStream in = EPubNotes.class.getResourceAsStream("epubnotes.xml")) {
            store = LibraryServer.parse(in);
        }
        for (Element note : LibraryServer.children(store.getDocumentElement())) {
            serve(server, note);
        }
        server.page("/EPubNoteList.aspx", exchange -> list(server, store, exchange));
        server.page("/EPubNoteUpload.aspx", exchange -> upload(server, store, exchange));
    }

    /** Serves the note's file at /EPubNotes/FILE. */
    private static void serve(LibraryServer server, Element note) throws Exception {
        String file = LibraryServer.xml(LibraryServer.children(note).get(0));
        server.page("/EPubNotes/" + note.getAttribute("File"), exchange -> LibraryServer.send(exchange, 200, "text/xml", file));
    }

    /** EPubNoteList.aspx?UserID=..&sPWD=..&BookID=..: the account's notes of the book (by its net id), newest first. */
    private static void list(LibraryServer server, Document store, HttpExchange exchange) throws IOException {
        Map<String, String> query = LibraryServer.query(exchange);
        Element account = server.signIn(query.getOrDefault("UserID", ""), query.getOrDefault("sPWD", ""));
        if (account == null) {
            LibraryServer.send(exchange, 403, "text/plain", "Wrong account or password.");
            return;
        }
        List<Element> notes = LibraryServer.children(store.getDocumentElement());
        notes.removeIf(note -> !note.getAttribute("LoginID").equals(account.getAttribute("LoginID"))
                || !note.getAttribute("BookID").equals(query.get("BookID")));
        notes.sort(Comparator.comparing((Element note) -> note.getAttribute("Date")).reversed());
        StringBuilder xml = new StringBuilder("<NoteList>");
        for (Element note : notes) {
            xml.append("<Note title=\"").append(escape(note.getAttribute("File").replaceFirst("\\.xml$", "")))
                    .append("\" path=\"").append(escape(server.url() + "EPubNotes/" + note.getAttribute("File")))
                    .append("\" date=\"").append(escape(note.getAttribute("Date")))
                    .append("\" author=\"").append(escape(account.getAttribute("Name")))
                    .append("\" device=\"").append(escape(note.getAttribute("Device"))).append("\"/>");
        }
        LibraryServer.send(exchange, 200, "text/xml", xml.append("</NoteList>").toString());
    }

    /**
     * A multipart form with UserID, sPWD, BookID, Device and the note file NoteFile: the file is kept as the
     * account's newest note of the book, named BOOKID_ACCOUNT_N.xml as the app's downloader expects. "1" when kept.
     */
    private static void upload(LibraryServer server, Document store, HttpExchange exchange) throws IOException {
        Map<String, byte[]> form = multipart(exchange);
        String account = text(form, "UserID");
        if (server.signIn(account, text(form, "sPWD")) == null || !form.containsKey("NoteFile")) {
            LibraryServer.send(exchange, 403, "text/plain", "0");
            return;
        }
        try {
            Element note = store.createElement("StoredNote");
            note.setAttribute("BookID", text(form, "BookID"));
            note.setAttribute("LoginID", account);
            note.setAttribute("Device", text(form, "Device"));
            note.setAttribute("Date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            note.setAttribute("File", text(form, "BookID") + "_" + account + "_"
                    + (store.getDocumentElement().getElementsByTagName("StoredNote").getLength() + 1) + ".xml");
            note.appendChild(store.importNode(LibraryServer.parse(new ByteArrayInputStream(form.get("NoteFile")))
                    .getDocumentElement(), true));
            store.getDocumentElement().appendChild(note);
            serve(server, note);
        } catch (Exception notXml) {
            LibraryServer.send(exchange, 400, "text/plain", "0");
            return;
        }
        LibraryServer.send(exchange, 200, "text/plain", "1");
    }

    static String text(Map<String, byte[]> form, String name) {
        return new String(form.getOrDefault(name, new byte[0]), StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headersEnd >= 0 && name.find() && name.start() < headersEnd) {
                parts.put(name.group(1), part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }
}
