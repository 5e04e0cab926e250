// Stand-in for the app's update server, on loopback.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's update server, on a loopback port. It serves the version info of the
 * newest release (an XML of version, url, f and website) for any asked version, and the release
 * files kept in a folder under /files/.
 */
public final class UpdateServer implements AutoCloseable {
    public final List<String> requests = new ArrayList<>();
    private final HttpServer server;
    private final File folder;
    private final String latestVersion;
    private final String apkName;

    public UpdateServer(File folder, String latestVersion, String apkName) throws IOException {
        this.folder = folder;
        this.latestVersion = latestVersion;
        this.apkName = apkName;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to hand to the app (system property update.server_url). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (requests) {
            requests.add(exchange.getRequestURI().toString());
        }
        byte[] body;
        int status = 200;
        if (path.startsWith("/update/")) {
            body = ("<update><version>" + latestVersion + "</version><url>" + url() + "files/" + apkName
                    + "</url><f>0</f><website>" + url() + "release</website></update>").getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
            if (path.startsWith("/files/") && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = new byte[0];
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
