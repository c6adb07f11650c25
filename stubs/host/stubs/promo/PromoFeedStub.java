/*
 * Stand-in for the promo feed's server, which can't be had: an HTTP server on this machine that
 * serves the list of promoted apps (apps.json) and their images (images/NAME) from the files in
 * stubs/promo/. It listens on the port of the setting promo.feed.url, which config.AppConfig reads.
 */
package stubs.promo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class PromoFeedStub {
    private static HttpServer server;

    /** Starts serving stubs/promo/ (the folder from the setting stubs.dir) on the feed's port. */
    public static void start() throws IOException {
        final File root = new File(System.getProperty("stubs.dir", "stubs"), "promo");
        URI feed = URI.create(System.getProperty("promo.feed.url", "http://localhost:18089/"));
        server = HttpServer.create(new InetSocketAddress("localhost", feed.getPort()), 0);
        server.createContext(feed.getPath(), exchange -> {
            String name = exchange.getRequestURI().getPath().substring(feed.getPath().length());
            File file = new File(root, name);
            boolean found = !name.contains("..") && file.isFile();
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json" : "image/png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
