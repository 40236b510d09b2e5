// Part of the stand-in for the library's web service (see LibraryServer): what the launcher calls. The login and
// news-ticker SOAP methods, the single sign-on, and the portal pages of the launcher's menu, made from the data.
package stubs.server;

import static stubs.server.LibraryServer.escape;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

final class Portal {

    /** A portal page's HTML for the signed-in account and the request's query. */
    private interface Page {
        String body(String account, Map<String, String> query);
    }

    private Portal() {
    }

    static void register(LibraryServer server) {
        server.operation("MobileLoginByString", parameters -> login(server, parameters.get("doc")));
        server.operation("GetMarquee", parameters -> marquee(server));
        server.page("/singlesignon.aspx", exchange -> singleSignOn(server, exchange));
        portal(server, "/phoneweb/news.aspx", "News", (account, query) -> news(server, query.get("id")));
        portal(server, "/phoneweb/newbook.aspx", "New books", (account, query) -> {
            List<Element> books = newestFirst(server.elements("Book"), "Added");
            return books(books.subList(0, Math.min(10, books.size())), "add");
        });
        portal(server, "/phoneweb/bookbox.aspx", "Subjects", (account, query) -> subjects(server, query.get("subject")));
        portal(server, "/phoneweb/search.aspx", "Search", (account, query) -> search(server, query.get("q")));
        portal(server, "/phoneweb/favorites.aspx", "Favourites", (account, query) -> favourites(server, account, query));
        portal(server, "/phoneweb/assignread.aspx", "Assigned reading", (account, query) -> books(booksOf(server, "Assigned", account), "add"));
    }

    /** MobileLoginByString: doc is <UserData><LoginID/><PassWord/></UserData>; "1" for an account's pair, else "0". */
    private static String login(LibraryServer server, String doc) throws Exception {
        Element userData = LibraryServer.parse(new ByteArrayInputStream(doc.getBytes(StandardCharsets.UTF_8)))
                .getDocumentElement();
        String loginId = userData.getElementsByTagName("LoginID").item(0).getTextContent();
        String password = userData.getElementsByTagName("PassWord").item(0).getTextContent();
        return server.signIn(loginId, password) == null ? "0" : "1";
    }

    /** GetMarquee: the news titles, newest first, each linking to its news page. */
    private static String marquee(LibraryServer server) {
        StringBuilder xml = new StringBuilder("<HamaeBook>");
        for (Element news : newestFirst(server.elements("News"), "Date")) {
            xml.append("<MarqueeMessage Message=\"").append(escape(news.getAttribute("Title"))).append("\" Link=\"")
                    .append(server.url()).append("phoneweb/news.aspx?id=").append(news.getAttribute("ID")).append("\"/>");
        }
        return xml.append("</HamaeBook>").toString();
    }

    /** singlesignon.aspx?UserID=..&sPWD=..&Lang=..&ToURL=..: a good pair starts a session and goes on to ToURL. */
    private static void singleSignOn(LibraryServer server, HttpExchange exchange) throws IOException {
        Map<String, String> query = LibraryServer.query(exchange);
        String account = query.getOrDefault("UserID", "");
        if (server.signIn(account, query.getOrDefault("sPWD", "")) == null) {
            LibraryServer.send(exchange, 403, "text/html", html("Sign-on failed", "<p>Wrong account or password.</p>"));
            return;
        }
        exchange.getResponseHeaders().add("Set-Cookie", server.newSession(account));
        exchange.getResponseHeaders().set("Location", query.getOrDefault("ToURL", "/"));
        exchange.sendResponseHeaders(302, -1);
    }

    /** A page shown only on a signed-on session. */
    private static void portal(LibraryServer server, String path, String title, Page page) {
        server.page(path, exchange -> {
            String account = server.sessionAccount(exchange);
            if (account == null) {
                LibraryServer.send(exchange, 403, "text/html", html(title, "<p>Please sign in from the app.</p>"));
            } else {
                LibraryServer.send(exchange, 200, "text/html", html(title, page.body(account, LibraryServer.query(exchange))));
            }
        });
    }

    private static String news(LibraryServer server, String id) {
        StringBuilder html = new StringBuilder();
        for (Element news : newestFirst(server.elements("News"), "Date")) {
            if (id == null || id.equals(news.getAttribute("ID"))) {
                html.append("<h2><a href=\"news.aspx?id=").append(news.getAttribute("ID")).append("\">")
                        .append(escape(news.getAttribute("Title"))).append("</a></h2><p>").append(news.getAttribute("Date"))
                        .append(": ").append(escape(news.getTextContent())).append("</p>");
            }
        }
        return html.toString();
    }

    /** Without a subject, the subjects with their book counts; with one, its books. */
    private static String subjects(LibraryServer server, String subject) {
        if (subject != null) {
            return books(matching(server, book -> book.getAttribute("Subject").equals(subject)), "add");
        }
        Map<String, Integer> counts = new TreeMap<>();
        for (Element book : server.elements("Book")) {
            counts.merge(book.getAttribute("Subject"), 1, Integer::sum);
        }
        StringBuilder html = new StringBuilder("<ul>");
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            html.append("<li><a href=\"bookbox.aspx?subject=").append(URLEncoder.encode(count.getKey(), StandardCharsets.UTF_8))
                    .append("\">").append(escape(count.getKey())).append("</a> (").append(count.getValue()).append(")</li>");
        }
        return html.append("</ul>").toString();
    }

    /** The search form and, for a query, the books whose title or author holds it. */
    private static String search(LibraryServer server, String q) {
        String html = "<form action=\"search.aspx\"><input name=\"q\" value=\"" + escape(q == null ? "" : q)
                + "\"><input type=\"submit\" value=\"Search\"></form>";
        if (q == null || q.isEmpty()) {
            return html;
        }
        String word = q.toLowerCase(Locale.ROOT);
        return html + books(matching(server, book -> (book.getAttribute("Title") + "\n" + book.getAttribute("Author"))
                .toLowerCase(Locale.ROOT).contains(word)), "add");
    }

    /** The account's favourites, after adding (?add=BookID) or removing (?remove=BookID) one. */
    private static String favourites(LibraryServer server, String account, Map<String, String> query) {
        String add = query.get("add");
        if (add != null && server.find("Book", "ID", add) != null && favourite(server, account, add) == null) {
            Element favourite = server.data.createElement("Favorite");
            favourite.setAttribute("LoginID", account);
            favourite.setAttribute("BookID", add);
            server.data.getDocumentElement().appendChild(favourite);
        }
        Element removed = favourite(server, account, query.getOrDefault("remove", ""));
        if (removed != null) {
            removed.getParentNode().removeChild(removed);
        }
        return books(booksOf(server, "Favorite", account), "remove");
    }

    /** The books that the account's elements TAG name by BookID. */
    private static List<Element> booksOf(LibraryServer server, String tag, String account) {
        List<Element> books = new ArrayList<>();
        for (Element element : server.elements(tag)) {
            if (element.getAttribute("LoginID").equals(account)) {
                books.add(server.find("Book", "ID", element.getAttribute("BookID")));
            }
        }
        return books;
    }

    private static Element favourite(LibraryServer server, String account, String bookId) {
        for (Element favourite : server.elements("Favorite")) {
            if (favourite.getAttribute("LoginID").equals(account) && favourite.getAttribute("BookID").equals(bookId)) {
                return favourite;
            }
        }
        return null;
    }

    private static List<Element> matching(LibraryServer server, java.util.function.Predicate<Element> test) {
        List<Element> books = new ArrayList<>(server.elements("Book"));
        books.removeIf(test.negate());
        return books;
    }

    private static List<Element> newestFirst(List<Element> elements, String dateAttribute) {
        elements.sort(Comparator.comparing((Element element) -> element.getAttribute(dateAttribute)).reversed());
        return elements;
    }

    /** A list of books, each linking to its archive under /books/ and to adding it to (or removing it from) the favourites. */
    private static String books(List<Element> books, String favouriteAction) {
        if (books.isEmpty()) {
            return "<p>No books.</p>";
        }
        StringBuilder html = new StringBuilder("<ul>");
        for (Element book : books) {
            html.append("<li><a href=\"/books/").append(escape(book.getAttribute("File"))).append("\">")
                    .append(escape(book.getAttribute("Title"))).append("</a> by ").append(escape(book.getAttribute("Author")))
                    .append(" <a href=\"/PhoneWeb/Favorites.aspx?").append(favouriteAction).append('=')
                    .append(book.getAttribute("ID")).append("\">")
                    .append(favouriteAction.equals("add") ? "Add to favourites" : "Remove from favourites").append("</a></li>");
        }
        return html.append("</ul>").toString();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
    }
}
