// Stand-in for the news app's content API (tab list and stream widgets), served on this machine from the data files beside it.
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * GET /api/v1/gql/saved_query?namespace=news&version=v1&id=tab-list  -> data/tab-list.json, with "{base}"
 *     replaced by this server's own address, so the widget urls in it point back here.
 * GET /api/v1/gql/saved_query?namespace=news&version=v1&id=stream&list=NAME[&count=N][&after=CURSOR]
 *     -> one page of data/lists/NAME.jsonl (one content object a line):
 *        {"status":"OK","data":{"stream":[...],"pagination":{"hasNextPage":b,"endCursor":"i"}}}
 * Anything else answers 404 with {"status":"ERROR"}.
 */
public final class NewsServer {
    private static final String PATH = "/api/v1/gql/saved_query";
    private static final int DEFAULT_COUNT = 10;

    private final HttpServer server;
    private final Path dataDir;
    private final AtomicLong requestIds = new AtomicLong();

    private NewsServer(HttpServer server, Path dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts on the given port (0 picks a free one), serving stubs/news-server/data under the working directory. */
    public static NewsServer start(int port) throws IOException {
        return start(port, Paths.get("stubs", "news-server", "data"));
    }

    public static NewsServer start(int port, Path dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        NewsServer newsServer = new NewsServer(http, dataDir);
        http.createContext("/", newsServer::handle);
        http.start();
        return newsServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's host setting: this server's origin, e.g. http://localhost:18080. */
    public String getBaseUrl() {
        return "http://localhost:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = null;
            if (PATH.equals(exchange.getRequestURI().getPath()) && "GET".equals(exchange.getRequestMethod())) {
                String id = query.getOrDefault("id", "");
                if (id.equals("tab-list")) {
                    body = tabList(exchange);
                } else if (id.equals("stream")) {
                    body = streamPage(query);
                }
            }
            if (body == null) {
                send(exchange, 404, "{\"status\":\"ERROR\"}");
            } else {
                send(exchange, 200, body);
            }
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, "{\"status\":\"ERROR\"}");
        }
    }

    private String tabList(HttpExchange exchange) throws IOException {
        Path file = dataDir.resolve("tab-list.json");
        if (!Files.isRegularFile(file)) {
            return null;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "localhost:" + getPort());
        return Files.readString(file, StandardCharsets.UTF_8).replace("{base}", base);
    }

    private String streamPage(Map<String, String> query) throws IOException {
        String list = query.getOrDefault("list", "");
        // list names are plain words, so a request can't reach files outside data/lists
        if (!list.matches("[A-Za-z0-9_-]+")) {
            return null;
        }
        Path file = dataDir.resolve("lists").resolve(list + ".jsonl");
        if (!Files.isRegularFile(file)) {
            return null;
        }
        List<String> items = Files.readAllLines(file, StandardCharsets.UTF_8).stream()
                .map(String::trim).filter(line -> !line.isEmpty()).collect(Collectors.toList());
        int start = parseInt(query.get("after"), 0);
        int count = parseInt(query.get("count"), DEFAULT_COUNT);
        start = Math.max(0, Math.min(start, items.size()));
        int end = Math.min(items.size(), start + Math.max(1, count));
        boolean hasNextPage = end < items.size();
        return "{\"status\":\"OK\",\"data\":{\"stream\":[" + String.join(",", items.subList(start, end))
                + "],\"pagination\":{\"hasNextPage\":" + hasNextPage
                + (hasNextPage ? ",\"endCursor\":\"" + end + "\"" : "") + "}}}";
    }

    private void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("y-rid", "local-" + requestIds.incrementAndGet());
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.putIfAbsent(key, value);
        }
        return map;
    }

    /** Usage: NewsServer [port] [dataDir]; prints the base url and serves until the process ends. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        NewsServer newsServer = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println(newsServer.getBaseUrl());
    }
}
