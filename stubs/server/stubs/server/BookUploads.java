// Part of the stand-in for the library's web service (see LibraryServer): the books the editor publishes. An upload
// (GoEzBookUpload.aspx) is kept in the stand-in's data as an UploadedBook of the account, with its name, author and
// the page count read from the index of the zipped book.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class BookUploads {

    private BookUploads() {
    }

    static void register(LibraryServer server) {
        server.page("/GoEzBookUpload.aspx", exchange -> upload(server, exchange));
    }

    /** A multipart form with UserID, sPWD, BookName, Author and the zipped book BookFile; "1" when kept. */
    private static void upload(LibraryServer server, HttpExchange exchange) throws IOException {
        Map<String, byte[]> form = EPubNotes.multipart(exchange);
        String account = EPubNotes.text(form, "UserID");
        if (server.signIn(account, EPubNotes.text(form, "sPWD")) == null || !form.containsKey("BookFile")) {
            LibraryServer.send(exchange, 403, "text/plain", "0");
            return;
        }
        Document index = null;
        Path archive = Files.createTempFile("upload", ".zip");
        Files.write(archive, form.get("BookFile"));
        try (ZipFile zip = new ZipFile(archive.toFile())) {
            ZipEntry entry = zip.getEntry("index.dat");
            index = entry == null ? null : LibraryServer.parse(zip.getInputStream(entry));
        } catch (Exception notABook) {
            index = null;
        } finally {
            Files.delete(archive);
        }
        if (index == null) {
            LibraryServer.send(exchange, 400, "text/plain", "0");
            return;
        }
        Element book = server.data.createElement("UploadedBook");
        book.setAttribute("LoginID", account);
        book.setAttribute("Name", EPubNotes.text(form, "BookName"));
        book.setAttribute("Author", EPubNotes.text(form, "Author"));
        book.setAttribute("Pages", String.valueOf(index.getElementsByTagName("ProcedureSlice").getLength()));
        server.data.getDocumentElement().appendChild(book);
        LibraryServer.send(exchange, 200, "text/plain", "1");
    }
}
