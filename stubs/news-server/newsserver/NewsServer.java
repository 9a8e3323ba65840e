// Stand-in for the news app's content API (tab list, stream widgets, videos, search, ratings), served on this machine from the data files beside it.
package newsserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import localhttp.LocalHttp;

import static localhttp.LocalHttp.parseInt;
import static localhttp.LocalHttp.parseQuery;

/**
 * GET /api/v1/gql/saved_query?namespace=news&version=v1&id=tab-list  -> data/tab-list.json, with "{base}"
 *     replaced by this server's own address, so the widget urls in it point back here.
 * GET /api/v1/gql/saved_query?namespace=news&version=v1&id=stream&list=NAME[&count=N][&after=CURSOR]
 *     -> one page of data/lists/NAME.jsonl (one content object a line):
 *        {"status":"OK","data":{"stream":[...],"pagination":{"hasNextPage":b,"endCursor":"i"}}}
 * GET /api/v1/gql/saved_query?id=deeplink-app&uuid=UUID (or &url=URL), any namespace
 *     -> the content object of any list whose "id" is UUID (or whose clickThroughUrl.url is URL), with its "body":
 *        {"status":"OK","data":{"article":{...}}}; else the video of data/videos.jsonl whose "id" is UUID (or whose
 *        canonicalUrl.url is URL), as an article of contentType VIDEO (its canonicalUrl as clickThroughUrl, its
 *        description as summary, where the video has none of its own)
 * GET ...?id=video-meta&uuids=ID,ID,...  -> the videos of data/videos.jsonl with those ids, in the order asked,
 *     unknown ids left out: {"status":"OK","data":{"videos":[...]}}
 * GET ...?id=video-by-alias&alias=ALIAS -> the video whose canonicalUrl.url ends in /ALIAS.html:
 *     {"status":"OK","data":{"videos":[video]}} (404 when none)
 * GET ...?id=p13n-videos&start=S&count=N -> the video feed, newest pubDate first, a page of N from S:
 *     {"status":"OK","data":{"videos":[...]}}
 * GET ...?id=search-news (stories of all data/lists, each id once) or id=search-video (data/videos.jsonl)
 *     &query=TEXT&sort=relevance|date&offset=O&count=N -> the items whose title, summary/description, body,
 *     tags and provider name hold every word of TEXT (case-insensitive), by relevance (title hits first) or
 *     newest first, a page of N from O: {"status":"OK","data":{"items":[...],"total":T}}
 * POST ...?namespace=utility&id=rating-post, body {"targetId","targetType","ratingType","targetOwnerId",
 *     "customField1"} -> stores the rating in memory (the same target rated again keeps its ratingId):
 *     {"status":"OK","data":{"ratingId":"rating-N"}}
 * POST ...?namespace=utility&id=rating-query, body [{"targetId","targetType"},...] -> one state per target the
 *     server knows (a video of data/videos.jsonl or a rated target): {"status":"OK","data":{"ratings":[{"appId":106,
 *     "targetId","targetType","ratingId","ratingType","count","targetOwnerId","authorId","createTs","updateTs",
 *     "customField1"}]}}; ratingId null and ratingType -1 when unrated; count = the video's own thumbsUpCount
 *     plus the LIKE (ratingType 1) ratings posted here. Videos served above carry that same count.
 * DELETE ...?namespace=utility&id=rating-delete&ratingId=ID -> removes the rating:
 *     {"status":"OK","data":{"ratingId":ID}} (404 when unknown)
 * GET ...?id=search-provider&providerId=ID&offset=O&count=N -> the stories of all data/lists and the videos whose
 *     provider.id is ID, newest first, a page of N from O:
 *     {"status":"OK","data":{"provider":{"uuid","displayName","followCount"},"stream":[...]}} (404 when none)
 * GET /api/v1/gql/saved_query/video?id=channel-content&uuid=ID&start=S&count=N -> the same for the videos whose
 *     provider.id is ID, with the provider under "channel"
 * GET /api/v1/gql/stream_view?uuid=UUID[&count=N] -> the stories related to the story UUID: the other stories of
 *     the lists that hold it and the stories of its provider (each once, lists in name order, at most N, 10 unless
 *     given), as stream items without their body:
 *     {"status":"OK","data":{"relatedStream":{"stream":[{"id","type":"ymedia:type=story","content":{...}}]}}}
 *     (404 when no list holds UUID)
 * GET /livechat/rooms/ID.json -> the live chat room of the video ID of data/videos.jsonl, for the live chat stand-in
 *     (stubs/livechat, its database url http://localhost:PORT/livechat): {"id","endTime","moderationType"}, where
 *     endTime is the video's liveVideo.eventStop in epoch milliseconds (0 while it has not stopped) and
 *     moderationType its "chatRoom": {"moderationType": "NONE"|"PRE"|"POST"} (NONE when absent); only a video with
 *     "liveVideo" has a room (404 otherwise)
 * Nobody signs in here: every rating belongs to one local user. Ratings live until the server stops.
 * The older screens' /v1 paths: see V1Api.
 * The signed-in user's follows and bookmarks (crumbs, follow and bookmark writes, the follow list and following
 * stream, the saved list): see FollowsAndBookmarks.
 * Anything else answers 404 with {"status":"ERROR"}.
 */
public final class NewsServer {
    private static final String PATH = "/api/v1/gql/saved_query";
    private static final String STREAM_VIEW_PATH = "/api/v1/gql/stream_view";
    private static final String CHAT_ROOMS_PATH = "/livechat/rooms/";
    private static final int DEFAULT_COUNT = 10;
    private static final int LIKE = 1;
    private static final int APP_ID_LIKE = 106;
    /** Nobody signs in to this server: every rating belongs to this one local user. */
    private static final String LOCAL_USER = "local-user";

    private final HttpServer server;
    private final Path dataDir;
    private final AtomicLong requestIds = new AtomicLong();
    private final AtomicLong ratingIds = new AtomicLong();
    /** Ratings posted since start, by ratingId; kept in memory only. */
    private final Map<String, Map<String, Object>> ratings = new LinkedHashMap<>();
    /** Each video's thumbsUpCount as data/videos.jsonl gives it, by rating targetKey. */
    private final Map<String, Integer> baseLikes = new HashMap<>();
    /** The older screens' /v1 paths (see V1Api). */
    private final V1Api v1;
    /** The user's follows and bookmarks (see FollowsAndBookmarks). */
    private final FollowsAndBookmarks followsAndBookmarks = new FollowsAndBookmarks(this);

    private NewsServer(HttpServer server, Path dataDir) {
        this.server = server;
        this.dataDir = dataDir;
        this.v1 = new V1Api(this);
    }

    /** Starts on the given port (0 picks a free one), serving stubs/news-server/data under the working directory. */
    public static NewsServer start(int port) throws IOException {
        return start(port, Paths.get("stubs", "news-server", "data"));
    }

    public static NewsServer start(int port, Path dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        NewsServer newsServer = new NewsServer(http, dataDir);
        newsServer.loadBaseLikes();
        http.createContext("/", newsServer::handle);
        http.start();
        return newsServer;
    }

    private void loadBaseLikes() throws IOException {
        for (String line : videoLines()) {
            Map<String, Object> video = Json.object(Json.parse(line));
            Map<String, Object> rating = Json.object(video.get("rating"));
            if (rating != null && rating.get("targetKey") != null) {
                Object likes = rating.get("thumbsUpCount");
                baseLikes.put(String.valueOf(rating.get("targetKey")),
                        likes instanceof Number ? ((Number) likes).intValue() : 0);
            }
        }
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
            String method = exchange.getRequestMethod();
            String id = query.getOrDefault("id", "");
            FollowsAndBookmarks.Reply reply = followsAndBookmarks.answer(method, exchange.getRequestURI().getPath(), query, exchange);
            if (reply != null) {
                send(exchange, reply.status(), reply.body());
                return;
            }
            if (exchange.getRequestURI().getPath().startsWith("/v1/")) {
                body = v1.answer(method, exchange.getRequestURI().getPath(), query,
                        "POST".equals(method) ? readBody(exchange) : null);
            } else if ((PATH + "/video").equals(exchange.getRequestURI().getPath())) {
                if ("GET".equals(method) && id.equals("channel-content")) {
                    body = providerStream("channel", query.get("uuid"), videoLines(), parseInt(query.get("start"), 0), query);
                }
            } else if (exchange.getRequestURI().getPath().startsWith(CHAT_ROOMS_PATH)) {
                if ("GET".equals(method)) {
                    body = chatRoom(exchange.getRequestURI().getPath().substring(CHAT_ROOMS_PATH.length()));
                }
            } else if (STREAM_VIEW_PATH.equals(exchange.getRequestURI().getPath())) {
                if ("GET".equals(method)) {
                    body = relatedStream(query);
                }
            } else if (PATH.equals(exchange.getRequestURI().getPath())) {
                if ("GET".equals(method)) {
                    if (id.equals("tab-list")) {
                        body = tabList(exchange);
                    } else if (id.equals("stream")) {
                        body = streamPage(query);
                    } else if (id.equals("deeplink-app")) {
                        body = article(query);
                    } else if (id.equals("video-meta")) {
                        body = videoMeta(query);
                    } else if (id.equals("video-by-alias")) {
                        body = videoByAlias(query);
                    } else if (id.equals("p13n-videos")) {
                        body = p13nVideos(query);
                    } else if (id.equals("search-news")) {
                        body = search(query, storyLines(), false);
                    } else if (id.equals("search-video")) {
                        body = search(query, videoLines(), true);
                    } else if (id.equals("search-provider")) {
                        List<String> lines = storyLines();
                        lines.addAll(videoLines());
                        body = providerStream("provider", query.get("providerId"), lines, parseInt(query.get("offset"), 0), query);
                    }
                } else if ("POST".equals(method)) {
                    if (id.equals("rating-post")) {
                        body = ratingPost(Json.parse(readBody(exchange)));
                    } else if (id.equals("rating-query")) {
                        body = ratingQuery(Json.parse(readBody(exchange)));
                    }
                } else if ("DELETE".equals(method) && id.equals("rating-delete")) {
                    body = ratingDelete(query);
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
        List<String> items = dataLines("lists", query.getOrDefault("list", ""));
        if (items == null) {
            return null;
        }
        int start = parseInt(query.get("after"), 0);
        int count = parseInt(query.get("count"), DEFAULT_COUNT);
        start = Math.max(0, Math.min(start, items.size()));
        int end = Math.min(items.size(), start + Math.max(1, count));
        boolean hasNextPage = end < items.size();
        return "{\"status\":\"OK\",\"data\":{\"stream\":[" + String.join(",", items.subList(start, end))
                + "],\"pagination\":{\"hasNextPage\":" + hasNextPage
                + (hasNextPage ? ",\"endCursor\":\"" + end + "\"" : "") + "}}}";
    }

    private String article(Map<String, String> query) throws IOException {
        String uuid = query.get("uuid");
        String url = query.get("url");
        if (uuid == null && url == null) {
            return null;
        }
        for (String line : storyLines()) {
            if (isAsked(Json.object(Json.parse(line)), uuid, url, "clickThroughUrl")) {
                return "{\"status\":\"OK\",\"data\":{\"article\":" + line + "}}";
            }
        }
        for (String line : videoLines()) {
            Map<String, Object> video = servedVideo(line);
            if (isAsked(video, uuid, url, "canonicalUrl")) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("article", videoArticle(video));
                return ok(data);
            }
        }
        return null;
    }

    /**
     * The stories related to the story uuid: the other stories of the lists that hold it, then the other stories of
     * its provider, each once, at most count; null when no list holds the story.
     */
    private String relatedStream(Map<String, String> query) throws IOException {
        String uuid = query.get("uuid");
        Path lists = dataDir.resolve("lists");
        if (uuid == null || !Files.isDirectory(lists)) {
            return null;
        }
        Object providerId = null;
        Set<Object> sameList = new HashSet<>();
        try (java.util.stream.Stream<Path> files = Files.list(lists)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".jsonl")).collect(Collectors.toList())) {
                List<Map<String, Object>> items = new ArrayList<>();
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    if (!line.isBlank()) {
                        items.add(Json.object(Json.parse(line)));
                    }
                }
                for (Map<String, Object> item : items) {
                    if (uuid.equals(item.get("id"))) {
                        Map<String, Object> provider = Json.object(item.get("provider"));
                        providerId = provider == null ? null : provider.get("id");
                        items.forEach(other -> sameList.add(other.get("id")));
                    }
                }
            }
        }
        if (sameList.isEmpty()) {
            return null;
        }
        List<Object> stream = new ArrayList<>();
        List<Map<String, Object>> ofProvider = new ArrayList<>();
        for (String line : storyLines()) {
            Map<String, Object> story = Json.object(Json.parse(line));
            Map<String, Object> provider = Json.object(story.get("provider"));
            if (uuid.equals(story.get("id"))) {
                continue;
            }
            // the stream's content objects carry no article text
            story.remove("body");
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", story.get("id"));
            item.put("type", "ymedia:type=story");
            item.put("content", story);
            if (sameList.contains(story.get("id"))) {
                stream.add(item);
            } else if (providerId != null && provider != null && providerId.equals(provider.get("id"))) {
                ofProvider.add(item);
            }
        }
        stream.addAll(ofProvider);
        int count = Math.max(1, parseInt(query.get("count"), DEFAULT_COUNT));
        Map<String, Object> related = new LinkedHashMap<>();
        related.put("stream", new ArrayList<>(stream.subList(0, Math.min(count, stream.size()))));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("relatedStream", related);
        return ok(data);
    }

    /** The live chat room of the live video whose id is file without ".json"; null when there is none. */
    private String chatRoom(String file) throws IOException {
        String id = file.endsWith(".json") ? file.substring(0, file.length() - ".json".length()) : null;
        for (String line : videoLines()) {
            Map<String, Object> video = Json.object(Json.parse(line));
            Map<String, Object> live = Json.object(video.get("liveVideo"));
            if (id == null || live == null || !id.equals(video.get("id"))) {
                continue;
            }
            Object stop = live.get("eventStop");
            Map<String, Object> chat = Json.object(video.get("chatRoom"));
            Object moderation = chat == null ? null : chat.get("moderationType");
            Map<String, Object> room = new LinkedHashMap<>();
            room.put("id", id);
            room.put("endTime", stop instanceof String && !((String) stop).isEmpty() ? Instant.parse((String) stop).toEpochMilli() : 0L);
            room.put("moderationType", moderation == null ? "NONE" : moderation);
            return Json.write(room);
        }
        return null;
    }

    /** Whether the item's id is uuid or its urlKey.url is url. */
    private static boolean isAsked(Map<String, Object> item, String uuid, String url, String urlKey) {
        Map<String, Object> link = Json.object(item.get(urlKey));
        return (uuid != null && uuid.equals(item.get("id")))
                || (url != null && link != null && url.equals(link.get("url")));
    }

    /**
     * A video as the article screen reads it: of contentType VIDEO, its canonical url as its link, its description as
     * its summary, where the video has none of its own.
     */
    private static Map<String, Object> videoArticle(Map<String, Object> video) {
        Map<String, Object> article = new LinkedHashMap<>(video);
        article.putIfAbsent("contentType", "VIDEO");
        article.putIfAbsent("clickThroughUrl", video.get("canonicalUrl"));
        article.putIfAbsent("summary", video.get("description"));
        return article;
    }

    /** The video objects of data/videos.jsonl, one a line, in file order. */
    List<String> videoLines() throws IOException {
        List<String> lines = dataLines(".", "videos");
        return lines == null ? new ArrayList<>() : lines;
    }

    /**
     * The non-blank lines of data/FOLDER/NAME.jsonl; null when there is no such file. Names are plain words, so a
     * request can't reach files outside the data folder.
     */
    List<String> dataLines(String folder, String name) throws IOException {
        if (name == null || !name.matches("[A-Za-z0-9_-]+")) {
            return null;
        }
        Path file = dataDir.resolve(folder).resolve(name + ".jsonl");
        if (!Files.isRegularFile(file)) {
            return null;
        }
        return Files.readAllLines(file, StandardCharsets.UTF_8).stream()
                .map(String::trim).filter(line -> !line.isEmpty()).collect(Collectors.toList());
    }

    /** The content objects of every list in data/lists, lists in name order, each id once. */
    List<String> storyLines() throws IOException {
        Path lists = dataDir.resolve("lists");
        List<String> result = new ArrayList<>();
        if (!Files.isDirectory(lists)) {
            return result;
        }
        Set<Object> seen = new HashSet<>();
        try (java.util.stream.Stream<Path> files = Files.list(lists)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".jsonl")).sorted().collect(Collectors.toList())) {
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    line = line.trim();
                    if (!line.isEmpty() && seen.add(Json.object(Json.parse(line)).get("id"))) {
                        result.add(line);
                    }
                }
            }
        }
        return result;
    }

    /** A video object as served: its rating's thumbsUpCount counts the likes posted to this server too. */
    private Map<String, Object> servedVideo(String line) {
        Map<String, Object> video = Json.object(Json.parse(line));
        Map<String, Object> rating = Json.object(video.get("rating"));
        if (rating != null) {
            String target = String.valueOf(rating.getOrDefault("targetKey", video.get("id")));
            rating.put("thumbsUpCount", likeCount(target));
        }
        return video;
    }

    private static String videosAnswer(List<Map<String, Object>> videos) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("videos", videos);
        return ok(data);
    }

    private String videoMeta(Map<String, String> query) throws IOException {
        String uuids = query.get("uuids");
        if (uuids == null) {
            return null;
        }
        Map<String, Map<String, Object>> byId = new HashMap<>();
        for (String line : videoLines()) {
            Map<String, Object> video = servedVideo(line);
            byId.put(String.valueOf(video.get("id")), video);
        }
        // in the order asked for; unknown uuids are left out
        List<Map<String, Object>> videos = new ArrayList<>();
        for (String uuid : uuids.split(",")) {
            Map<String, Object> video = byId.get(uuid.trim());
            if (video != null && !videos.contains(video)) {
                videos.add(video);
            }
        }
        return videosAnswer(videos);
    }

    private String videoByAlias(Map<String, String> query) throws IOException {
        String alias = query.get("alias");
        if (alias == null || alias.isEmpty()) {
            return null;
        }
        for (String line : videoLines()) {
            Map<String, Object> video = servedVideo(line);
            // a video's alias is the last path segment of its canonical url, without ".html"
            String url = String.valueOf(Json.object(video.get("canonicalUrl")).get("url"));
            String segment = url.substring(url.lastIndexOf('/') + 1).replace(".html", "");
            if (segment.equals(alias)) {
                return videosAnswer(Collections.singletonList(video));
            }
        }
        return null;
    }

    /** The video feed: newest first, a page of count videos from start. */
    private String p13nVideos(Map<String, String> query) throws IOException {
        List<Map<String, Object>> videos = new ArrayList<>();
        for (String line : videoLines()) {
            videos.add(servedVideo(line));
        }
        videos.sort(Comparator.comparing((Map<String, Object> v) -> String.valueOf(v.get("pubDate"))).reversed());
        int start = Math.max(0, Math.min(parseInt(query.get("start"), 0), videos.size()));
        int end = Math.min(videos.size(), start + Math.max(1, parseInt(query.get("count"), DEFAULT_COUNT)));
        return videosAnswer(new ArrayList<>(videos.subList(start, end)));
    }

    /** The items whose provider.id is providerId, newest first, a page of count from offset, under the provider's info. */
    private String providerStream(String infoKey, String providerId, List<String> lines, int offset,
            Map<String, String> query) {
        Map<String, Object> provider = null;
        List<Map<String, Object>> items = new ArrayList<>();
        for (String line : lines) {
            Map<String, Object> item = Json.object(Json.parse(line));
            Map<String, Object> itemProvider = Json.object(item.get("provider"));
            if (providerId != null && itemProvider != null && providerId.equals(itemProvider.get("id"))) {
                provider = itemProvider;
                items.add(item);
            }
        }
        if (provider == null) {
            return null;
        }
        items.sort(Comparator.comparing((Map<String, Object> item) -> String.valueOf(item.get("pubDate"))).reversed());
        int start = Math.max(0, Math.min(offset, items.size()));
        int end = Math.min(items.size(), start + Math.max(1, parseInt(query.get("count"), DEFAULT_COUNT)));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uuid", providerId);
        info.put("displayName", provider.get("displayName"));
        info.put("followCount", followsAndBookmarks.followerCount(providerId));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(infoKey, info);
        data.put("stream", new ArrayList<>(items.subList(start, end)));
        return ok(data);
    }

    /**
     * Items whose text holds every word of the query (case-insensitive): sort "date" newest first, otherwise by
     * relevance (a word in the title counts three, elsewhere one), then a page of count items from offset.
     */
    private String search(Map<String, String> query, List<String> lines, boolean videos) {
        String[] words = query.getOrDefault("query", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        boolean byDate = "date".equals(query.get("sort"));
        List<Object[]> hits = new ArrayList<>();
        if (!words[0].isEmpty()) {
            for (String line : lines) {
                Map<String, Object> item = videos ? servedVideo(line) : Json.object(Json.parse(line));
                String title = String.valueOf(item.getOrDefault("title", "")).toLowerCase(Locale.ROOT);
                String text = searchText(item).toLowerCase(Locale.ROOT);
                int score = 0;
                for (String word : words) {
                    if (!text.contains(word)) {
                        score = -1;
                        break;
                    }
                    score += title.contains(word) ? 3 : 1;
                }
                if (score > 0) {
                    hits.add(new Object[] {item, score, String.valueOf(item.getOrDefault("pubDate", ""))});
                }
            }
        }
        if (byDate) {
            hits.sort(Comparator.comparing((Object[] hit) -> (String) hit[2]).reversed());
        } else {
            hits.sort(Comparator.comparing((Object[] hit) -> (Integer) hit[1]).reversed());
        }
        int start = Math.max(0, Math.min(parseInt(query.get("offset"), 0), hits.size()));
        int end = Math.min(hits.size(), start + Math.max(1, parseInt(query.get("count"), DEFAULT_COUNT)));
        List<Object> items = new ArrayList<>();
        for (Object[] hit : hits.subList(start, end)) {
            items.add(hit[0]);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("items", items);
        data.put("total", hits.size());
        return ok(data);
    }

    private static String searchText(Map<String, Object> item) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[] {"title", "summary", "description", "body"}) {
            Object value = item.get(key);
            if (value instanceof String) {
                text.append(((String) value).replaceAll("<[^>]*>", " ")).append('\n');
            }
        }
        if (item.get("tags") instanceof List) {
            for (Object tag : (List<?>) item.get("tags")) {
                text.append(tag).append('\n');
            }
        }
        Map<String, Object> provider = Json.object(item.get("provider"));
        if (provider != null && provider.get("displayName") != null) {
            text.append(provider.get("displayName"));
        }
        return text.toString();
    }

    /** Likes of a target: the video's own thumbsUpCount in data/videos.jsonl plus the LIKE ratings posted here. */
    private int likeCount(String targetId) {
        int count = baseLikes.getOrDefault(targetId, 0);
        synchronized (ratings) {
            for (Map<String, Object> rating : ratings.values()) {
                if (targetId.equals(rating.get("targetId")) && Integer.valueOf(LIKE).equals(rating.get("ratingType"))) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The user's rating of a target replaces any earlier one of the same target (it keeps its ratingId). */
    private String ratingPost(Object request) {
        Map<String, Object> body = Json.object(request);
        if (body == null || !(body.get("targetId") instanceof String) || ((String) body.get("targetId")).isEmpty()
                || !(body.get("targetType") instanceof Number) || !(body.get("ratingType") instanceof Number)) {
            return null;
        }
        String targetId = (String) body.get("targetId");
        int targetType = ((Number) body.get("targetType")).intValue();
        String now = Instant.now().toString();
        Map<String, Object> rating;
        synchronized (ratings) {
            rating = findRating(targetId, targetType);
            if (rating == null) {
                rating = new LinkedHashMap<>();
                rating.put("ratingId", "rating-" + ratingIds.incrementAndGet());
                rating.put("appId", APP_ID_LIKE);
                rating.put("targetId", targetId);
                rating.put("targetType", targetType);
                rating.put("authorId", LOCAL_USER);
                rating.put("createTs", now);
                ratings.put((String) rating.get("ratingId"), rating);
            }
            rating.put("ratingType", ((Number) body.get("ratingType")).intValue());
            rating.put("targetOwnerId", body.get("targetOwnerId"));
            rating.put("customField1", body.get("customField1"));
            rating.put("updateTs", now);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ratingId", rating.get("ratingId"));
        return ok(data);
    }

    private Map<String, Object> findRating(String targetId, int targetType) {
        for (Map<String, Object> rating : ratings.values()) {
            if (targetId.equals(rating.get("targetId"))
                    && Integer.valueOf(targetType).equals(rating.get("targetType"))) {
                return rating;
            }
        }
        return null;
    }

    /**
     * One state per asked target this server knows (a video of data/videos.jsonl or a rated target): its like
     * count and the user's rating (ratingId null and ratingType -1 when the user has none).
     */
    private String ratingQuery(Object request) {
        if (!(request instanceof List)) {
            return null;
        }
        List<Object> states = new ArrayList<>();
        synchronized (ratings) {
            for (Object item : (List<?>) request) {
                Map<String, Object> target = Json.object(item);
                if (target == null || !(target.get("targetId") instanceof String)) {
                    continue;
                }
                String targetId = (String) target.get("targetId");
                int targetType = target.get("targetType") instanceof Number
                        ? ((Number) target.get("targetType")).intValue() : -1;
                Map<String, Object> rating = findRating(targetId, targetType);
                if (rating == null && !baseLikes.containsKey(targetId)) {
                    continue;
                }
                Map<String, Object> state = new LinkedHashMap<>();
                state.put("appId", APP_ID_LIKE);
                state.put("targetId", targetId);
                state.put("targetType", targetType);
                state.put("ratingId", rating == null ? null : rating.get("ratingId"));
                state.put("ratingType", rating == null ? -1 : rating.get("ratingType"));
                state.put("count", likeCount(targetId));
                for (String key : new String[] {"targetOwnerId", "authorId", "createTs", "updateTs", "customField1"}) {
                    state.put(key, rating == null ? null : rating.get(key));
                }
                states.add(state);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ratings", states);
        return ok(data);
    }

    private String ratingDelete(Map<String, String> query) {
        String ratingId = query.get("ratingId");
        synchronized (ratings) {
            if (ratingId == null || ratings.remove(ratingId) == null) {
                return null;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ratingId", ratingId);
        return ok(data);
    }

    private static String ok(Map<String, Object> data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "OK");
        answer.put("data", data);
        return Json.write(answer);
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (java.io.InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void send(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("y-rid", "local-" + requestIds.incrementAndGet());
        LocalHttp.send(exchange, status, "application/json", body);
    }

    /** Usage: NewsServer [port] [dataDir]; prints the base url and serves until the process ends. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        NewsServer newsServer = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println(newsServer.getBaseUrl());
    }

    /** The data files' and requests' JSON as plain maps, lists, strings, numbers (Long or Double) and literals, through Gson. */
    static final class Json {
        private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .serializeNulls().disableHtmlEscaping().create();

        private Json() {
        }

        static Object parse(String text) {
            try {
                return GSON.getAdapter(Object.class).fromJson(text);
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> object(Object value) {
            return value instanceof Map ? (Map<String, Object>) value : null;
        }

        static String write(Object value) {
            return GSON.toJson(value);
        }
    }
}
