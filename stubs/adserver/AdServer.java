// Stand-in for the ad server (config JSON, VAST tags, media, icons, font, end card and QA pages,
// tracker endpoints): serves the files under www/ beside this file on 127.0.0.1 and prints each
// request. Run: java stubs/adserver/AdServer.java [port]   (port 8089 unless given)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.UUID;

public class AdServer {

    /** A 1x1 transparent GIF, the answer to every tracker request. */
    private static final byte[] PIXEL = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8089);
        Path root = Paths.get(System.getProperty("root", "stubs/adserver/www")).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange, root));
        server.start();
        System.out.println("Ad server stand-in on http://127.0.0.1:" + port + "/ serving " + root);
    }

    private static void handle(HttpExchange exchange, Path root) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " Cookie: "
                + exchange.getRequestHeaders().getFirst("Cookie"));
        byte[] body;
        if (path.startsWith("/log/")) {
            exchange.getResponseHeaders().add("Content-Type", "image/gif");
            body = PIXEL;
        } else {
            Path file = root.resolve(path.substring(1)).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file);
            exchange.getResponseHeaders().add("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
                    .format(Files.getLastModifiedTime(file).toInstant().atOffset(ZoneOffset.UTC)));
            if (path.startsWith("/fns.vast/")) {
                exchange.getResponseHeaders().add("Content-Type", "application/xml");
                exchange.getResponseHeaders().add("Set-Cookie", "uid=" + UUID.randomUUID() + "; Path=/");
            }
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
