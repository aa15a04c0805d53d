// Stand-in for the app's video server and apps server, which can't be had here: a small local HTTP
// server on 127.0.0.1 over the files beside it. Run from the project root:
//   java stubs/server/StubServer.java [port]
// POST /getvideostatusfortest.php (form fields package and password) lists the clips under
// videos/<package>/ as {"data":{"posts":[{"file_name": URL}, ...]}}; GET /exit/<appId> answers
// exit/<appId>.json with its icon paths made into URLs; GET of any other path serves that file.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * HttpServer hands each request to the context with the longest matching path prefix, so "/" only
 * gets what the other two miss. Every URL the stub writes is built from the request's Host header,
 * so clips and icons point back at whatever address the client used, and ROOT is taken from the
 * working directory. A package name must be lowercase letters and an app id digits, and a served
 * file path is normalized and must stay under ROOT.
 */
public class StubServer {
    private static final Path ROOT = Path.of("stubs", "server").toAbsolutePath().normalize();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/getvideostatusfortest.php", StubServer::videos);
        server.createContext("/exit/", StubServer::exitList);
        server.createContext("/", StubServer::file);
        server.start();
        System.out.println("Stub server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    private static void videos(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) {
                form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
        }
        String name = form.get("package");
        if (!"POST".equals(exchange.getRequestMethod()) || name == null || form.get("password") == null
                || !name.matches("[a-z]+")) {
            send(exchange, 400, "text/plain", "package and password are required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path folder = ROOT.resolve("videos").resolve(name);
        String posts = "";
        if (Files.isDirectory(folder)) {
            try (Stream<Path> clips = Files.list(folder)) {
                posts = clips.map(clip -> clip.getFileName().toString()).filter(clip -> clip.endsWith(".mp4")).sorted()
                        .map(clip -> "{\"file_name\":\"" + base(exchange) + "/videos/" + name + "/" + clip + "\"}")
                        .collect(Collectors.joining(","));
            }
        }
        send(exchange, 200, "application/json", ("{\"data\":{\"posts\":[" + posts + "]}}").getBytes(StandardCharsets.UTF_8));
    }

    private static void exitList(HttpExchange exchange) throws IOException {
        String appId = exchange.getRequestURI().getPath().substring("/exit/".length());
        Path list = ROOT.resolve("exit").resolve(appId + ".json");
        if (!appId.matches("[0-9]+") || !Files.isRegularFile(list)) {
            send(exchange, 404, "text/plain", "no such app".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String json = Files.readString(list).replace("\"icons/", "\"" + base(exchange) + "/icons/");
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange exchange) throws IOException {
        Path file = ROOT.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(ROOT) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, Files.probeContentType(file), Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
