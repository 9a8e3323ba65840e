// Stand-in for the video metadata server (stream and recommendation lookups), served on this machine from the data files beside it.
package videoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static localhttp.LocalHttp.parseInt;
import static localhttp.LocalHttp.parseQuery;
import static localhttp.LocalHttp.send;

/**
 * GET /v1/video/streams/ID[,ID...]?...  -> {"items":[...]}: data/videos/ID.json for each id that has a file
 *     (unknown ids are left out), with "{base}" replaced by this server's address.
 * GET /v1/video/recommendations?uuid=ID or listId=LIST [&count=N] -> {"items":[{"id":...}...]}: the ids of
 *     data/recommendations/ID.json (a JSON array of id strings), at most count of them.
 * The app is pointed here with the system property video.api.base.url set to getBaseUrl().
 */
public final class VideoServer {
    private static final String JSON = "application/json";
    private static final String STREAMS = "/v1/video/streams/";
    private static final String RECOMMENDATIONS = "/v1/video/recommendations";

    private final HttpServer server;
    private final Path dataDir;

    private VideoServer(HttpServer server, Path dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts on the given port (0 picks a free one), serving stubs/video-server/data under the working directory. */
    public static VideoServer start(int port) throws IOException {
        return start(port, Paths.get("stubs", "video-server", "data"));
    }

    public static VideoServer start(int port, Path dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        VideoServer videoServer = new VideoServer(http, dataDir);
        http.createContext("/", videoServer::handle);
        http.start();
        return videoServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://localhost:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = null;
            if ("GET".equals(exchange.getRequestMethod())) {
                if (path.startsWith(STREAMS)) {
                    body = streams(exchange, path.substring(STREAMS.length()));
                } else if (path.equals(RECOMMENDATIONS)) {
                    body = recommendations(parseQuery(exchange.getRequestURI().getRawQuery()));
                }
            }
            send(exchange, body == null ? 404 : 200, JSON, body == null ? "{\"items\":[]}" : body);
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, JSON, "{\"items\":[]}");
        }
    }

    private String streams(HttpExchange exchange, String ids) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "localhost:" + getPort());
        List<String> items = new ArrayList<>();
        for (String id : ids.split(",")) {
            Path file = videoFile("videos", id);
            if (file != null) {
                items.add(Files.readString(file, StandardCharsets.UTF_8).trim().replace("{base}", base));
            }
        }
        return "{\"items\":[" + String.join(",", items) + "]}";
    }

    private String recommendations(Map<String, String> query) throws IOException {
        String key = query.containsKey("uuid") ? query.get("uuid") : query.getOrDefault("listId", "");
        Path file = videoFile("recommendations", key);
        if (file == null) {
            return null;
        }
        String array = Files.readString(file, StandardCharsets.UTF_8).trim();
        String inner = array.substring(array.indexOf('[') + 1, array.lastIndexOf(']')).trim();
        int count = parseInt(query.get("count"), Integer.MAX_VALUE);
        List<String> items = new ArrayList<>();
        for (String id : inner.isEmpty() ? new String[0] : inner.split(",")) {
            if (items.size() < count) {
                items.add("{\"id\":" + id.trim() + "}");
            }
        }
        return "{\"items\":[" + String.join(",", items) + "]}";
    }

    /** The data file of an id; ids are plain words, so a request can't reach files outside the data folder. */
    private Path videoFile(String folder, String id) {
        if (!id.matches("[A-Za-z0-9_-]+")) {
            return null;
        }
        Path file = dataDir.resolve(folder).resolve(id + ".json");
        return Files.isRegularFile(file) ? file : null;
    }

    /** Usage: VideoServer [port] [dataDir]; prints the base url and serves until the process ends. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        VideoServer videoServer = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println(videoServer.getBaseUrl());
    }
}
