// Stand-in for the gift server (the maker's ad service, not rebuilt here): a plain HTTP server on
// this machine's loopback that serves the files of one directory, by default stubs/gifts with the
// gift list gifts.json and its icons. The app reads the list's URL from the system property
// "gift.server.url" (default http://127.0.0.1:8765/gifts.json).
//   java -cp target/classes giftserver.GiftServer [port [directory]]
package giftserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class GiftServer {

    /** Starts serving dir on the loopback port (0 picks a free one; see getAddress().getPort()). */
    public static HttpServer start(int port, File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        File root = dir.getCanonicalFile();
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean found = file.isFile() && file.getPath().startsWith(root.getPath() + File.separator);
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".json") ? "application/json" : "application/octet-stream");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dir = new File(args.length > 1 ? args[1] : "stubs/gifts");
        HttpServer server = start(port, dir);
        System.out.println("Gift server: http://127.0.0.1:" + server.getAddress().getPort() + "/gifts.json");
    }
}
