/*
 * Stand-in for the analytics report server, which can't be had here: a small collector on
 * localhost that checks the envelope of each report the app posts and prints one line for it.
 * It cannot read the sealed JSON, as the RSA private key is the maker's and none is made here.
 *
 * Run: java stubs/ReportCollector.java [port]   (8765 by default, as in the app's manifest)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Instant;
import java.util.Base64;

public class ReportCollector {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/report", ReportCollector::collect);
        server.start();
        System.out.println("Collecting reports at http://localhost:" + port + "/report");
    }

    private static void collect(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String key = exchange.getRequestHeaders().getFirst("X-Report-Key");
        String checksum = exchange.getRequestHeaders().getFirst("X-Report-Checksum");
        int keyBytes = 0;
        try {
            keyBytes = key == null ? 0 : Base64.getDecoder().decode(key).length;
        } catch (IllegalArgumentException e) {
            keyBytes = 0;
        }
        // The Blowfish key is sealed in whole 128-byte RSA blocks, the body in whole 8-byte blocks.
        boolean valid = "POST".equals(exchange.getRequestMethod())
                && keyBytes > 0 && keyBytes % 128 == 0
                && body.length > 0 && body.length % 8 == 0
                && checksum != null && checksum.matches("[0-9a-f]{32}");
        if (valid) {
            System.out.println(Instant.now() + " report: key " + keyBytes + " bytes, body "
                    + body.length + " bytes, md5 " + checksum);
        } else {
            System.out.println(Instant.now() + " refused a malformed report");
        }
        exchange.sendResponseHeaders(valid ? 200 : 400, -1);
        exchange.close();
    }
}
