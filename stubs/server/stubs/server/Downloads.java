// Part of the stand-in for the library's web service (see LibraryServer): what the app downloads, made from the data.
// A book's file at /books/<File> (whole, or the part a Range header asks for, sent at the pace of a slow line): an
// archive zipped from the test resource folder the Book names as its Source, else the Book's text (a document); a Book
// with both has its text put in the archive's index, before its AffectGroupList (a group exam's ExamInfo). A note
// file at /course/<Course>/<File>. The SOAP methods that count a book's downloads and give a book's details.
package stubs.server;

import static stubs.server.LibraryServer.escape;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Element;

public final class Downloads {

    /** How fast files go out, in bytes per second: a slow line lets a download be paused halfway. */
    public static volatile int bytesPerSecond = 64 * 1024;

    private Downloads() {
    }

    static void register(LibraryServer server) {
        server.folder("/books/", exchange -> book(server, exchange));
        server.folder("/course/", exchange -> note(server, exchange));
        server.operation("BookDownloadCount", parameters -> count(server, parameters));
        server.operation("GetBookMetaData", parameters -> details(server, parameters.get("FileName")));
    }

    /** /books/FILE: the book's file, from the byte a Range header ("bytes=FROM-[TO]") names. */
    private static void book(LibraryServer server, HttpExchange exchange) throws IOException {
        String file = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        byte[] bytes;
        synchronized (server.data) {
            Element book = server.find("Book", "File", file);
            if (book == null) {
                LibraryServer.send(exchange, 404, "text/plain", "No book " + file);
                return;
            }
            bytes = book.hasAttribute("Source") ? zip(book.getAttribute("Source"), book.getTextContent().trim())
                    : book.getTextContent().getBytes(StandardCharsets.UTF_8);
        }
        int from = 0;
        int to = bytes.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Integer.parseInt(ends[0]);
            to = ends[1].isEmpty() ? to : Math.min(to, Integer.parseInt(ends[1]));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
        OutputStream out = exchange.getResponseBody();
        try {
            for (int at = from, piece; at <= to; at += piece) {
                piece = Math.min(Math.max(1, bytesPerSecond / 50), to + 1 - at);
                out.write(bytes, at, piece);
                out.flush();
                Thread.sleep(20);
            }
            out.close();
        } catch (IOException | InterruptedException gone) {
            // the app stopped reading (a paused or cancelled download)
        }
    }

    /** The test resource folder SOURCE zipped as zip tools do it (a folder's entry before its files), the same bytes each time. */
    public static byte[] zip(String source) throws IOException {
        return zip(source, "");
    }

    /**
     * As zip(SOURCE), the question base named QuestionBase.dat as a book archive holds it, and INDEX (when not empty) put
     * in index.xml before its AffectGroupList.
     */
    private static byte[] zip(String source, String index) throws IOException {
        try {
            Path folder = Paths.get(Downloads.class.getResource("/" + source).toURI());
            List<Path> files;
            try (Stream<Path> walk = Files.walk(folder)) {
                files = walk.skip(1).sorted().collect(Collectors.toList());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (Path file : files) {
                    boolean isFolder = Files.isDirectory(file);
                    String name = folder.relativize(file).toString().replace('\\', '/');
                    ZipEntry entry = new ZipEntry(name.replace("QuestionBase.xml", "QuestionBase.dat") + (isFolder ? "/" : ""));
                    entry.setTime(Files.getLastModifiedTime(file).toMillis());
                    zip.putNextEntry(entry);
                    if (name.equals("index.xml") && !index.isEmpty()) {
                        zip.write(Files.readString(file).replace("<AffectGroupList>", index + "<AffectGroupList>").getBytes(StandardCharsets.UTF_8));
                    } else if (!isFolder) {
                        Files.copy(file, zip);
                    }
                }
            }
            return bytes.toByteArray();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** /course/COURSE/FILE: the note file kept for the course. */
    private static void note(LibraryServer server, HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        synchronized (server.data) {
            for (Element note : server.elements("Note")) {
                if (note.getAttribute("Course").equals(path[2]) && note.getAttribute("File").equals(path[path.length - 1])) {
                    LibraryServer.send(exchange, 200, "text/xml", LibraryServer.xml(LibraryServer.children(note).get(0)));
                    return;
                }
            }
        }
        LibraryServer.send(exchange, 404, "text/plain", "No note " + exchange.getRequestURI().getPath());
    }

    /** BookDownloadCount(UID, PWD, Token, FileName): one more download of the book by a known account; the new count. */
    private static String count(LibraryServer server, Map<String, String> parameters) {
        Element account = server.find("Account", "LoginID", parameters.get("UID"));
        if (account == null || !account.getAttribute("Password").equals(parameters.get("PWD"))) {
            throw new IllegalArgumentException("Wrong account or password");
        }
        Element book = server.find("Book", "File", parameters.get("FileName"));
        if (book == null) {
            throw new IllegalArgumentException("No book " + parameters.get("FileName"));
        }
        String count = Integer.toString(book.getAttribute("Downloads").isEmpty() ? 1 : Integer.parseInt(book.getAttribute("Downloads")) + 1);
        book.setAttribute("Downloads", count);
        return count;
    }

    /** GetBookMetaData(UID, PWD, Token, Device, FileName): the book's details as attributes, each followed by a space. */
    private static String details(LibraryServer server, String fileName) {
        Element book = server.find("Book", "File", fileName);
        if (book == null) {
            throw new IllegalArgumentException("No book " + fileName);
        }
        return "<Book BookID=\"" + book.getAttribute("ID") + "\" BookName=\"" + escape(book.getAttribute("Title")) + "\" Author=\""
                + escape(book.getAttribute("Author")) + "\" Outline=\"" + escape(book.getAttribute("Subject")) + "\" Intro=\""
                + escape(book.getAttribute("Intro")) + "\" Cover=\"\" />";
    }
}
