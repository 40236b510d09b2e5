// Stand-in for the library's web service, which can't be had: its SOAP service (Service.asmx) and its web portal pages,
// served on loopback by a small HTTP server that does the work on its own data (library.xml beside this class on the
// test class path). Operations and pages are registered by name (Portal registers the launcher's, Downloads the files
// it gives out), so more can be added.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class LibraryServer {

    /** A SOAP method: takes the request's parameters by name and returns the result text. */
    public interface Operation {
        String call(Map<String, String> parameters) throws Exception;
    }

    private static final String SESSION_COOKIE = "ASP.NET_SessionId";

    private final HttpServer http;
    private final Map<String, Operation> operations = new ConcurrentHashMap<>();
    private final Map<String, HttpHandler> pages = new ConcurrentHashMap<>();
    private final Map<String, HttpHandler> folders = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** The library's data. Operations and pages run one at a time, so they may read and change it freely. */
    public final Document data;

    /** Starts a server on a free loopback port. */
    public static LibraryServer start() throws Exception {
        LibraryServer server = new LibraryServer();
        Portal.register(server);
        EPubNotes.register(server);
        BookUploads.register(server);
        Downloads.register(server);
        Records.register(server);
        TeachingCloud.register(server);
        server.http.start();
        return server;
    }

    private LibraryServer() throws Exception {
        try (InputStream in = LibraryServer.class.getResourceAsStream("library.xml")) {
            data = parse(in);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "library-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::dispatch);
    }

    /** The base URL, ending with "/": the value of the app's clibrary.server setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Answers the SOAP method METHOD of Service.asmx. */
    public void operation(String method, Operation operation) {
        operations.put(method, operation);
    }

    /** Serves PATH (from the root, in any letter case, as the app's URLs mix them). */
    public void page(String path, HttpHandler handler) {
        pages.put(path.toLowerCase(Locale.ROOT), handler);
    }

    /**
     * Serves every path under FOLDER (from the root, ending with "/", in any letter case) without holding the data:
     * for files that take long to send, so other requests go on meanwhile. The handler locks the data to read it.
     */
    public void folder(String folder, HttpHandler handler) {
        folders.put(folder.toLowerCase(Locale.ROOT), handler);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            for (Map.Entry<String, HttpHandler> folder : folders.entrySet()) {
                if (path.startsWith(folder.getKey())) {
                    folder.getValue().handle(exchange);
                    return;
                }
            }
            synchronized (data) {
                if (path.equals("/service.asmx")) {
                    soap(exchange);
                } else if (pages.containsKey(path)) {
                    pages.get(path).handle(exchange);
                } else {
                    send(exchange, 404, "text/plain", "Not found: " + path);
                }
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", e.toString());
        } finally {
            exchange.close();
        }
    }

    /** A SOAP 1.1 call: the method is the body's element, its child elements the parameters. */
    private void soap(HttpExchange exchange) throws Exception {
        Element body = children(parse(exchange.getRequestBody()).getDocumentElement()).get(0);
        Element request = children(body).get(0);
        String method = request.getLocalName();
        Map<String, String> parameters = new LinkedHashMap<>();
        for (Element parameter : children(request)) {
            parameters.put(parameter.getLocalName(), parameter.getTextContent());
        }
        int status = 200;
        String reply;
        try {
            Operation operation = operations.get(method);
            if (operation == null) {
                throw new IllegalArgumentException("No method " + method);
            }
            reply = "<" + method + "Response xmlns=\"" + request.getNamespaceURI() + "\"><" + method + "Result>"
                    + escape(operation.call(parameters)) + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            reply = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(e.toString())
                    + "</faultstring></soap:Fault>";
        }
        send(exchange, status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + reply
                + "</soap:Body></soap:Envelope>");
    }

    /** The account LOGINID if PASSWORD, encoded as the app encodes it (URL-safe Base64 of UTF-8), is its password. */
    public Element signIn(String loginId, String encodedPassword) {
        try {
            String password = new String(Base64.getUrlDecoder().decode(encodedPassword), StandardCharsets.UTF_8);
            for (Element account : elements("Account")) {
                if (account.getAttribute("LoginID").equals(loginId) && account.getAttribute("Password").equals(password)) {
                    return account;
                }
            }
        } catch (IllegalArgumentException notBase64) {
            // no account then
        }
        return null;
    }

    /** Starts a portal session for the account: the cookie to set. */
    public String newSession(String loginId) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, loginId);
        return SESSION_COOKIE + "=" + id + "; Path=/";
    }

    /** The account signed in on this request's session, or null. */
    public String sessionAccount(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        for (String cookie : cookies == null ? new String[0] : cookies.split(";\\s*")) {
            if (cookie.startsWith(SESSION_COOKIE + "=")) {
                return sessions.get(cookie.substring(SESSION_COOKIE.length() + 1));
            }
        }
        return null;
    }

    /** The data's elements named TAG, in document order. */
    public List<Element> elements(String tag) {
        List<Element> list = new ArrayList<>();
        org.w3c.dom.NodeList nodes = data.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    /** The data's element TAG whose attribute NAME is VALUE, or null. */
    public Element find(String tag, String name, String value) {
        for (Element element : elements(tag)) {
            if (element.getAttribute(name).equals(value)) {
                return element;
            }
        }
        return null;
    }

    /** The query parameters of a request, decoded. */
    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            query.put(decode(equals < 0 ? pair : pair.substring(0, equals)), equals < 0 ? "" : decode(pair.substring(equals + 1)));
        }
        return query;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    public static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type.contains("charset") ? type : type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Escapes text for XML and HTML. */
    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(in);
    }

    /** The element as XML text. */
    public static String xml(Element element) throws IOException {
        StringWriter xml = new StringWriter();
        try {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(element), new StreamResult(xml));
        } catch (TransformerException e) {
            throw new IOException(e);
        }
        return xml.toString();
    }

    public static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                list.add((Element) node);
            }
        }
        return list;
    }
}
