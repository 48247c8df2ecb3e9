// Stands in for Google Drive's server (the service can't be had here): a small HTTP server on the
// JDK's com.sun.net.httpserver, bound to 127.0.0.1 on a free port, that the real Drive v3 client
// (google-api-services-drive) talks to once the app's "pref_drive_url" setting points at url().
// It keeps files in memory and answers what the app calls: files list (spaces, fields), create
// with resumable media upload, get with alt=media, delete.
package driveserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DriveServer {
    /** One stored file: its metadata and its content. */
    public static final class StoredFile {
        public final String id;
        public final String name;
        public final String mimeType;
        public final List<String> parents;
        public byte[] content = new byte[0];

        StoredFile(String id, JsonObject metadata) {
            this.id = id;
            this.name = metadata.has("name") ? metadata.get("name").getAsString() : id;
            this.mimeType = metadata.has("mimeType") ? metadata.get("mimeType").getAsString() : "application/octet-stream";
            this.parents = new ArrayList<>();
            if (metadata.has("parents")) {
                metadata.get("parents").getAsJsonArray().forEach(p -> parents.add(p.getAsString()));
            }
        }
    }

    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, JsonObject> pendingUploads = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final Gson gson = new Gson();
    private HttpServer server;

    public synchronized DriveServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The root URL for the Drive client (Drive.Builder.setRootUrl). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            // media downloads come on /download/drive/v3/files/{id}?alt=media
            String path = exchange.getRequestURI().getPath().replaceFirst("^/download/", "/");
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new java.util.zip.GZIPInputStream(in);
            }
            byte[] body = readAll(in);
            synchronized (this) {
                if (path.equals("/drive/v3/files") && method.equals("GET")) {
                    json(exchange, 200, list(query.get("spaces")));
                } else if (path.equals("/upload/drive/v3/files") && method.equals("POST")) {
                    create(exchange, body);
                } else if (path.equals("/upload/drive/v3/files") && method.equals("PUT")) {
                    // The whole content must come in this one PUT, whereas Drive also takes it in
                    // chunks answered with 308.
                    JsonObject metadata = pendingUploads.remove(query.get("upload_id"));
                    json(exchange, 200, metadata(store(metadata, body)));
                } else if (path.startsWith("/drive/v3/files/")) {
                    StoredFile file = files.get(path.substring("/drive/v3/files/".length()));
                    if (file == null) {
                        json(exchange, 404, error(404, "File not found"));
                    } else if (method.equals("DELETE")) {
                        files.remove(file.id);
                        exchange.sendResponseHeaders(204, -1);
                    } else {
                        // Any method other than DELETE on a known id returns the content,
                        // including GET without alt=media, for which Drive would return the
                        // metadata.
                        exchange.getResponseHeaders().set("Content-Type", file.mimeType);
                        send(exchange, 200, file.content);
                    }
                } else {
                    json(exchange, 404, error(404, "Not found: " + method + " " + path));
                }
            }
        } catch (RuntimeException e) {
            json(exchange, 400, error(400, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> list(String spaces) {
        List<Object> result = new ArrayList<>();
        for (StoredFile file : files.values()) {
            // A file is listed when one of the requested spaces is among its parents, so a file
            // created with parents [appDataFolder] shows under spaces=appDataFolder; Drive itself
            // puts a file with no parents in the drive space, but here such a file matches no
            // space.
            if (spaces == null || Arrays.asList(spaces.split(",")).stream().anyMatch(file.parents::contains)) {
                result.add(metadata(file));
            }
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("kind", "drive#fileList");
        // The fields parameter and paging are not applied: every match comes back in one page,
        // always with the same metadata set.
        list.put("files", result);
        return list;
    }

    /** uploadType=resumable: metadata now, content by PUT. */
    private void create(HttpExchange exchange, byte[] body) throws IOException {
        // Every POST is taken as the start of a resumable upload whatever uploadType says, so a
        // multipart body, which Drive accepts, fails to parse as JSON and gets a 400.
        String uploadId = "u" + ids.incrementAndGet();
        pendingUploads.put(uploadId, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
        exchange.getResponseHeaders().set("Location", url() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
        send(exchange, 200, new byte[0]);
    }

    private StoredFile store(JsonObject metadata, byte[] content) {
        StoredFile file = new StoredFile("f" + ids.incrementAndGet(), metadata);
        file.content = content;
        files.put(file.id, file);
        return file;
    }

    private static Map<String, Object> metadata(StoredFile file) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("kind", "drive#file");
        m.put("id", file.id);
        m.put("name", file.name);
        m.put("mimeType", file.mimeType);
        m.put("parents", file.parents);
        m.put("size", String.valueOf(file.content.length));
        return m;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        return java.util.Collections.singletonMap("error", error);
    }

    private void json(HttpExchange exchange, int status, Object value) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, status, gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] data) throws IOException {
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(java.net.URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
