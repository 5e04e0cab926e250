// Stand-in for the Google Drive v3 service, on loopback.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the Google Drive v3 REST service, on a loopback port: it keeps files in memory and
 * serves what the app calls — files.list (paged, by space), files.create and files.update with a
 * resumable media upload, and files.get with alt=media. Requests need a bearer token.
 */
public final class DriveServer implements AutoCloseable {
    /** One stored file. */
    public static final class StoredFile {
        public final String id;
        public String name;
        public List<String> parents = new ArrayList<>();
        public byte[] content = new byte[0];

        StoredFile(String id) {
            this.id = id;
        }
    }

    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, StoredFile> uploads = new HashMap<>();
    private final HttpServer server;
    private final Gson gson = new Gson();
    private int nextId = 1;
    /** While set, every request fails with HTTP 500. */
    public volatile boolean failing;

    public DriveServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The root URL to hand to the Drive client. */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The content of the stored file of that name, or null. */
    public synchronized byte[] content(String name) {
        for (StoredFile file : files.values()) {
            if (file.name.equals(name)) {
                return file.content;
            }
        }
        return null;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any non-empty bearer token passes, where the Drive service accepts only a valid
            // OAuth access token and answers 401 otherwise.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
                send(exchange, 401, "{}");
                return;
            }
            if (failing) {
                send(exchange, 500, "{}");
                return;
            }
            String method = exchange.getRequestMethod();
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null) {
                method = override;
            }
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            byte[] body = read(in);
            if (path.equals("/drive/v3/files") && method.equals("GET")) {
                list(exchange, query);
            } else if ((path.startsWith("/drive/v3/files/") || path.startsWith("/download/drive/v3/files/")) && method.equals("GET") && "media".equals(query.get("alt"))) {
                StoredFile file = files.get(path.substring(path.lastIndexOf('/') + 1));
                // Any stored id is served with a JSON content type whatever the file holds, where
                // Drive sends the file's own MIME type.
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file.content);
            } else if (path.startsWith("/upload/drive/v3/files") && query.containsKey("upload_id")) {
                StoredFile file = uploads.remove(query.get("upload_id"));
                // The whole content is taken from this one request body and the session then ends,
                // where Drive also takes an upload in chunks with Content-Range, answering 308
                // until the last one.
                file.content = body;
                files.put(file.id, file);
                send(exchange, 200, gson.toJson(describe(file)));
            } else if (path.startsWith("/upload/drive/v3/files") && "resumable".equals(query.get("uploadType"))) {
                startUpload(exchange, path, method, body);
            } else {
                send(exchange, 404, "{}");
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "{}");
        }
    }

    private void list(HttpExchange exchange, Map<String, String> query) throws IOException {
        List<StoredFile> inSpace = new ArrayList<>();
        for (StoredFile file : files.values()) {
            // A file is in a space only when its parents list holds that space's name, so one
            // created without parents is in none, where Drive puts it in the user's root folder,
            // inside the drive space.
            if (file.parents.contains(query.getOrDefault("spaces", "drive"))) {
                inSpace.add(file);
            }
        }
        // The page token is the plain start index: pageSize 2 over 5 files gives tokens "2" then
        // "4" and no token after the third page, where Drive's tokens are opaque strings.
        int from = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        int size = Integer.parseInt(query.getOrDefault("pageSize", "100"));
        JsonObject result = new JsonObject();
        List<Map<String, String>> page = new ArrayList<>();
        for (int i = from; i < Math.min(from + size, inSpace.size()); i++) {
            page.add(describe(inSpace.get(i)));
        }
        result.add("files", gson.toJsonTree(page));
        if (from + size < inSpace.size()) {
            result.addProperty("nextPageToken", String.valueOf(from + size));
        }
        send(exchange, 200, result.toString());
    }

    private void startUpload(HttpExchange exchange, String path, String method, byte[] body) throws IOException {
        JsonObject metadata = body.length == 0 ? new JsonObject() : gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        StoredFile file;
        if (method.equals("POST")) {
            // Ids come from one counter shared with upload ids, so a create takes e.g. "3" for the
            // file and "u4" for its session.
            file = new StoredFile(String.valueOf(nextId++));
            file.name = metadata.has("name") ? metadata.get("name").getAsString() : "";
            if (metadata.has("parents")) {
                metadata.getAsJsonArray("parents").forEach(parent -> file.parents.add(parent.getAsString()));
            }
        } else {
            // Any method other than POST counts as an update of the id after the path prefix,
            // where Drive's files.update takes PATCH.
            file = files.get(path.substring("/upload/drive/v3/files/".length()));
            if (file == null) {
                send(exchange, 404, "{}");
                return;
            }
        }
        String uploadId = "u" + nextId++;
        uploads.put(uploadId, file);
        exchange.getResponseHeaders().add("Location", rootUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
        send(exchange, 200, "");
    }

    /**
     * Only id and name are returned and any fields parameter is ignored, where Drive returns the
     * fields asked for.
     */
    private static Map<String, String> describe(StoredFile file) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("id", file.id);
        map.put("name", file.name);
        return map;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
