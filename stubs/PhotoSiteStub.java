package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

/**
 * A stand-in for the photo site the feeds come from (api.flickr.com and its image hosts), which
 * these machines can't reach. It is an HTTP proxy on 127.0.0.1 for the app's JVM
 * (http.proxyHost=127.0.0.1, http.proxyPort=PORT): each GET for http://HOST/PATH?QUERY is answered
 * with the file FOLDER/HOST/PATH?QUERY ("?QUERY" only when the URL has one), or 404 when there is
 * none. It serves only the files it is given.
 *
 * Run: java stubs/PhotoSiteStub.java FOLDER PORT   (e.g. stubs/example 8089; port 0 picks one)
 * From a test: HttpServer server = PhotoSiteStub.start(folder, port); ... server.stop(0);
 */
public class PhotoSiteStub {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("PhotoSiteStub serving " + args[0] + " on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts serving folder on 127.0.0.1:port (0 picks a free port; see getAddress()). */
    public static HttpServer start(File folder, int port) throws IOException {
        File root = folder.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                serve(root, exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void serve(File root, HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("GET")) {
            exchange.sendResponseHeaders(405, -1);
            return;
        }
        // As a proxy the request line carries the absolute URL; a plain path takes the Host header.
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        }
        String name = host + uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
        File file = new File(root, name).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", contentType(uri.getRawPath()));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (p.endsWith(".png")) {
            return "image/png";
        }
        return "application/rss+xml";
    }
}
