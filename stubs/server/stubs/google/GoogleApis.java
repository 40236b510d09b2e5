/*
 * Stand-in for Google's services (www.googleapis.com), which can't be had: the Drive v3 calls the app makes and the
 * YouTube video upload, on loopback. Each account (the sign-in stand-in's token names it) has a local folder: its Drive
 * is the folder drive/ in it (a Drive folder is a folder, a file a file, and an id the path under drive/; "root" is
 * drive/ itself), its uploaded videos go to youtube/. Served: listing a folder's children (files?q='ID' in parents),
 * making a folder, uploading a file or a video (a resumable upload: the metadata, then the bytes) and downloading a
 * file (alt=media).
 */
package stubs.google;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;

public final class GoogleApis implements Closeable {

    public static final String FOLDER = "application/vnd.google-apps.folder";

    /** The accounts' folders. */
    public final File root;
    private final HttpServer http;
    /** Uploads begun: the file each one writes. */
    private final Map<String, File> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger lastUpload = new AtomicInteger();

    /** Starts on a free loopback port, the accounts' folders in a new temporary folder. */
    public GoogleApis() throws IOException {
        root = Files.createTempDirectory("google").toFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        http.start();
    }

    /** The root URL, ending with "/": the value of the app's google.apis setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The account's Drive folder. */
    public File drive(String account) {
        return new File(root, account + "/drive");
    }

    /** Stops, and the accounts' folders go. */
    @Override
    public void close() throws IOException {
        http.stop(0);
        try (Stream<Path> files = Files.walk(root.toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            send(exchange, 401, new byte[0]);
            return;
        }
        String account = authorization.substring("Bearer ".length());
        File drive = drive(account);
        drive.mkdirs();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery() == null ? "" : URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
        String method = exchange.getRequestMethod();
        if (method.equals("GET") && path.equals("/drive/v3/files")) {
            // Only the 'ID' in parents term is read; Drive also applies the query's other terms
            // and pages long lists, while here every child comes back at once.
            Matcher parent = Pattern.compile("'([^']*)' in parents").matcher(query);
            JsonArray files = new JsonArray();
            File folder = parent.find() ? file(drive, parent.group(1)) : drive;
            String[] names = folder.list();
            Arrays.sort(names);
            for (String name : names) {
                files.add(describe(drive, new File(folder, name)));
            }
            JsonObject list = new JsonObject();
            list.add("files", files);
            json(exchange, list);
        } else if (method.equals("GET") && path.startsWith("/drive/v3/files/")) {
            File file = file(drive, path.substring("/drive/v3/files/".length()));
            if (query.contains("alt=media")) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                json(exchange, describe(drive, file));
            }
        } else if (method.equals("POST") && path.equals("/drive/v3/files")) {
            // Always makes a folder, whatever mimeType the metadata names; Drive makes a folder
            // only for the folder type.
            File folder = place(drive, metadata(exchange));
            folder.mkdirs();
            json(exchange, describe(drive, folder));
        } else if (method.equals("POST") && query.contains("uploadType=resumable")) {
            JsonObject metadata = metadata(exchange);
            File target;
            if (path.equals("/upload/drive/v3/files")) {
                target = place(drive, metadata);
            } else if (path.equals("/upload/youtube/v3/videos")) {
                target = new File(root, account + "/youtube/" + metadata.getAsJsonObject("snippet").get("title").getAsString());
            } else {
                send(exchange, 404, new byte[0]);
                return;
            }
            target.getParentFile().mkdirs();
            // A second upload of a name replaces the first; Drive keeps both, as files with the
            // same name and different ids.
            target.delete();
            String upload = String.valueOf(lastUpload.incrementAndGet());
            uploads.put(upload, target);
            exchange.getResponseHeaders().set("Location", url() + "upload/session/" + upload);
            send(exchange, 200, new byte[0]);
        } else if (method.equals("PUT") && path.startsWith("/upload/session/")) {
            upload(exchange, drive, uploads.get(path.substring("/upload/session/".length())));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /** Bytes of an upload, appended; the last part ("bytes FROM-TO/TOTAL" reaching TOTAL) ends it. */
    private void upload(HttpExchange exchange, File drive, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target, true)) {
            body(exchange).transferTo(out);
        }
        Matcher range = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+|\\*)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Range")));
        if (range.find() && !range.group(3).equals(String.valueOf(Long.parseLong(range.group(2)) + 1))) {
            exchange.getResponseHeaders().set("Range", "bytes=0-" + range.group(2));
            send(exchange, 308, new byte[0]);
        } else if (target.toPath().startsWith(drive.toPath())) {
            json(exchange, describe(drive, target));
        } else {
            JsonObject video = new JsonObject();
            video.addProperty("kind", "youtube#video");
            video.addProperty("id", target.getName());
            json(exchange, video);
        }
    }

    /** Where the metadata's name goes: in its first parent, else in the root. */
    private static File place(File drive, JsonObject metadata) {
        String parent = metadata.has("parents") ? metadata.getAsJsonArray("parents").get(0).getAsString() : "root";
        return new File(file(drive, parent), metadata.get("name").getAsString());
    }

    private static File file(File drive, String id) {
        return id.equals("root") ? drive : new File(drive, id);
    }

    private static JsonObject describe(File drive, File file) {
        JsonObject json = new JsonObject();
        json.addProperty("kind", "drive#file");
        json.addProperty("id", drive.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/'));
        json.addProperty("name", file.getName());
        String type = URLConnection.guessContentTypeFromName(file.getName());
        json.addProperty("mimeType", file.isDirectory() ? FOLDER : type == null ? "application/octet-stream" : type);
        return json;
    }

    private static JsonObject metadata(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(new String(body(exchange).readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The request's body (the Google client sends it gzipped). */
    private static InputStream body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        return "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")) ? new GZIPInputStream(in) : in;
    }

    private static void json(HttpExchange exchange, JsonObject json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }
}
