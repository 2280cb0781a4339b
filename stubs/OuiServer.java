// Stand-in for the MAC-vendor lookup service that OUILookup asks: answers GET /XX-XX-XX with the
// vendor's name from the IEEE registry in Debian's ieee-data, and 404 for a prefix it doesn't list.
// Run: java stubs/OuiServer.java PORT, then point the app at it with -Doui.lookup.url=http://127.0.0.1:PORT/
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class OuiServer {
    public static void main(String[] args) throws IOException {
        Map<String, String> vendors = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("/usr/share/ieee-data/oui.txt"), StandardCharsets.UTF_8)) {
            int hex = line.indexOf("(hex)");
            if (hex > 0) {
                vendors.put(line.substring(0, hex).trim(), line.substring(hex + 5).trim());
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            String vendor = vendors.get(exchange.getRequestURI().getPath().substring(1).toUpperCase());
            byte[] body = (vendor == null ? "Not Found" : vendor).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(vendor == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("OUI lookup stand-in on http://127.0.0.1:" + args[0] + "/ with " + vendors.size() + " prefixes");
    }
}
