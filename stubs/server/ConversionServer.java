/*
 * Stand-in for the conversion server, which can't be had here: a small HTTP server that saves
 * each upload (POST /convert?name=FILE&format=TYPE, the file as the body), runs Debian's calibre
 * `ebook-convert IN OUT.TYPE` on it and sends back the converted file, or status 500 with
 * calibre's message when calibre cannot make that format.
 * Start: java stubs/server/ConversionServer.java [port]   (default port 8765, loopback only)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public class ConversionServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/convert", ConversionServer::convert);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }

    private static void convert(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        String name = new File(query.get("name")).getName();
        String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        Path dir = Files.createTempDirectory("convert");
        Path in = dir.resolve(name);
        Path out = Files.createDirectory(dir.resolve("out")).resolve(base + "." + query.get("format"));
        Files.copy(exchange.getRequestBody(), in);
        ProcessBuilder calibre = new ProcessBuilder("ebook-convert", in.toString(), out.toString())
                .redirectErrorStream(true);
        calibre.environment().put("QTWEBENGINE_CHROMIUM_FLAGS", "--no-sandbox");
        calibre.environment().put("QT_QPA_PLATFORM", "offscreen");
        byte[] body;
        int status = 200;
        try {
            Process process = calibre.start();
            body = process.getInputStream().readAllBytes();
            if (process.waitFor() == 0 && Files.exists(out)) {
                body = Files.readAllBytes(out);
            } else {
                status = 500;
            }
        } catch (IOException | InterruptedException e) {
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            status = 500;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream response = exchange.getResponseBody()) {
            response.write(body);
        }
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
