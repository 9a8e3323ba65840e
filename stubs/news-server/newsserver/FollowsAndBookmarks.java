// Stand-in for the news app's follow and bookmark API (the utility saved queries, the follow tab's stream), answered from the news server's data files with the user's follows and bookmarks kept in memory.
package newsserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static localhttp.LocalHttp.parseInt;

/**
 * The paths of /api/v1/gql/saved_query (query parameters as named; "errors" answers are
 * {"status":"ERROR","errors":[{"extensions":{"status":S}}]} with HTTP status S):
 * GET ?id=myfollow-crumb or id=bookmark-crumb -> {"status":"OK","data":{"crumb":C}}; the writes below need &crumb=C
 *     (403 errors otherwise)
 * POST ?id=create-followed-item&crumb=C, body {"itemId","type"[,"notificationFrequency"]} -> follows the item:
 *     {"status":"OK","data":{"itemId"}} (409 errors when it is followed already)
 * POST ?id=delete-followed-item&crumb=C&itemId=ID -> {"status":"OK","data":{"itemId"}} (404 errors when not followed)
 * GET ?id=following-confirmation&itemIds=["ID",...] -> the asked items that are followed:
 *     {"status":"OK","data":{"items":[{"id","type","notificationFrequency"}]}}
 * GET ?id=following-count&itemId=ID -> how many follow the item (the one user's follow or none):
 *     {"status":"OK","data":{"itemId","count"}}
 * GET ?id=my-following&offset=O&count=N[&types=T,T] -> the follows (of those types), newest first, a page of N from O:
 *     {"status":"OK","data":{"items":[{"id","type","displayName","imageUrl","alias","followingCount"}],"nextOffset"}};
 *     displayName is that of the provider with that id in data/lists or data/videos.jsonl (the id when none)
 * GET ?id=following-stream[&count=N] -> the stories and videos whose provider.id is followed, newest first:
 *     {"status":"OK","data":{"result":{"stream":[the first N],"loadMoreUuids":[the ids of the others]}}}
 * GET /api/v1/gql/saved_query/news?id=content-meta&uuids=["ID",...] -> those stories and videos, in the order asked:
 *     {"status":"OK","data":{"content":[...]}}
 * POST ?id=create-bookmark&crumb=C, body {"uuid","type"} -> saves a story or video of the data (404 errors for any
 *     other uuid): {"status":"OK","data":{"result":{"uuid"}}}
 * POST ?id=delete-bookmark&crumb=C, body {"uuid"} -> unsaves it: {"status":"OK","data":{"result":{"uuid"}}}
 * POST ?id=confirm-bookmarks&crumb=C, body {"uuids":[...]} -> {"status":"OK","data":{"result":[{"uuid","isSaved"}]}}
 * GET ?id=search-bookmarks&offset=O&count=N[&types=T,T] -> the saved items (of those types), newest first, a page of
 *     N from O: {"status":"OK","data":{"pagination":{"resultsTotal","offset","count"},"items":[{"uuid","type","title",
 *     "url","thumbnail","provider":{"displayName"}}]}}; id=compacted-search-bookmarks leaves "provider" out
 * Nobody signs in to this server: the follows and bookmarks are one local user's, kept until the server stops.
 */
final class FollowsAndBookmarks {
    private static final String PATH = "/api/v1/gql/saved_query";
    private static final int DEFAULT_COUNT = 10;
    private static final Set<String> WRITES = new HashSet<>(Arrays.asList("create-followed-item",
            "delete-followed-item", "create-bookmark", "delete-bookmark", "confirm-bookmarks"));

    /** An answer: its HTTP status and body. */
    record Reply(int status, String body) {
    }

    private final NewsServer server;
    private final String crumb = UUID.randomUUID().toString();
    /** The followed items by id, oldest first: {"id","type","notificationFrequency"}. */
    private final Map<String, Map<String, Object>> follows = new LinkedHashMap<>();
    /** The saved items' types by uuid, oldest first. */
    private final Map<String, String> bookmarks = new LinkedHashMap<>();

    FollowsAndBookmarks(NewsServer server) {
        this.server = server;
    }

    /** The answer to a request of the paths above; null for any other request. */
    Reply answer(String method, String path, Map<String, String> query, HttpExchange exchange) throws IOException {
        String id = query.getOrDefault("id", "");
        if ((PATH + "/news").equals(path) && "GET".equals(method) && id.equals("content-meta")) {
            return ok("content", contents(ids(query.get("uuids"))));
        }
        if (!PATH.equals(path)) {
            return null;
        }
        if (WRITES.contains(id) && !crumb.equals(query.get("crumb"))) {
            return error(403);
        }
        switch (method + " " + id) {
            case "GET myfollow-crumb":
            case "GET bookmark-crumb":
                return ok("crumb", crumb);
            case "POST create-followed-item":
                return follow(NewsServer.Json.object(body(exchange)));
            case "POST delete-followed-item":
                return unfollow(query.get("itemId"));
            case "GET following-confirmation":
                return ok("items", followed(ids(query.get("itemIds"))));
            case "GET following-count": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("itemId", query.get("itemId"));
                data.put("count", followerCount(query.get("itemId")));
                return ok(data);
            }
            case "GET my-following":
                return myFollowing(parseInt(query.get("offset"), 0), parseInt(query.get("count"), DEFAULT_COUNT),
                        query.get("types"));
            case "GET following-stream":
                return followingStream(parseInt(query.get("count"), DEFAULT_COUNT));
            case "POST create-bookmark":
                return save(NewsServer.Json.object(body(exchange)));
            case "POST delete-bookmark":
                return unsave(NewsServer.Json.object(body(exchange)));
            case "POST confirm-bookmarks":
                return confirmBookmarks(NewsServer.Json.object(body(exchange)));
            case "GET search-bookmarks":
            case "GET compacted-search-bookmarks":
                return searchBookmarks(parseInt(query.get("offset"), 0), parseInt(query.get("count"), DEFAULT_COUNT),
                        query.get("types"), id.equals("search-bookmarks"));
            default:
                return null;
        }
    }

    private Reply follow(Map<String, Object> body) {
        if (body == null || !(body.get("itemId") instanceof String) || !(body.get("type") instanceof String)) {
            return error(400);
        }
        String itemId = (String) body.get("itemId");
        synchronized (follows) {
            if (follows.containsKey(itemId)) {
                return error(409);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", itemId);
            item.put("type", body.get("type"));
            item.put("notificationFrequency", body.getOrDefault("notificationFrequency", "ALL"));
            follows.put(itemId, item);
        }
        return ok("itemId", itemId);
    }

    private Reply unfollow(String itemId) {
        synchronized (follows) {
            if (itemId == null || follows.remove(itemId) == null) {
                return error(404);
            }
        }
        return ok("itemId", itemId);
    }

    /** How many follow the item: 1 when the server's one user does, else 0. */
    int followerCount(String itemId) {
        synchronized (follows) {
            return follows.containsKey(itemId) ? 1 : 0;
        }
    }

    private List<Object> followed(List<String> itemIds) {
        List<Object> items = new ArrayList<>();
        synchronized (follows) {
            for (String itemId : itemIds) {
                if (follows.containsKey(itemId)) {
                    items.add(follows.get(itemId));
                }
            }
        }
        return items;
    }

    private Reply myFollowing(int offset, int count, String types) throws IOException {
        List<Map<String, Object>> matching = new ArrayList<>();
        synchronized (follows) {
            for (Map<String, Object> item : follows.values()) {
                if (hasType(types, (String) item.get("type"))) {
                    matching.add(0, item);
                }
            }
        }
        Map<String, Object> providers = new LinkedHashMap<>();
        for (Map<String, Object> content : contents()) {
            Map<String, Object> provider = NewsServer.Json.object(content.get("provider"));
            if (provider != null) {
                providers.putIfAbsent(String.valueOf(provider.get("id")), provider.get("displayName"));
            }
        }
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> follow : page(matching, offset, count)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", follow.get("id"));
            item.put("type", follow.get("type"));
            item.put("displayName", providers.getOrDefault((String) follow.get("id"), follow.get("id")));
            item.put("imageUrl", null);
            item.put("alias", null);
            item.put("followingCount", followerCount((String) follow.get("id")));
            items.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("items", items);
        data.put("nextOffset", Math.max(0, offset) + items.size());
        return ok(data);
    }

    private Reply followingStream(int count) throws IOException {
        Set<String> followed;
        synchronized (follows) {
            followed = new HashSet<>(follows.keySet());
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> content : contents()) {
            Map<String, Object> provider = NewsServer.Json.object(content.get("provider"));
            if (provider != null && followed.contains(String.valueOf(provider.get("id")))) {
                items.add(content);
            }
        }
        items.sort(Comparator.comparing((Map<String, Object> item) -> String.valueOf(item.get("pubDate"))).reversed());
        int first = Math.min(items.size(), Math.max(1, count));
        List<Object> loadMoreUuids = new ArrayList<>();
        for (Map<String, Object> item : items.subList(first, items.size())) {
            loadMoreUuids.add(item.get("id"));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("stream", new ArrayList<>(items.subList(0, first)));
        result.put("loadMoreUuids", loadMoreUuids);
        return ok("result", result);
    }

    private Reply save(Map<String, Object> body) throws IOException {
        if (body == null || !(body.get("uuid") instanceof String) || !(body.get("type") instanceof String)) {
            return error(400);
        }
        String uuid = (String) body.get("uuid");
        if (contents(Collections.singletonList(uuid)).isEmpty()) {
            return error(404);
        }
        synchronized (bookmarks) {
            bookmarks.remove(uuid);
            bookmarks.put(uuid, (String) body.get("type"));
        }
        return ok("result", Collections.singletonMap("uuid", uuid));
    }

    private Reply unsave(Map<String, Object> body) {
        if (body == null || !(body.get("uuid") instanceof String)) {
            return error(400);
        }
        synchronized (bookmarks) {
            bookmarks.remove(body.get("uuid"));
        }
        return ok("result", Collections.singletonMap("uuid", body.get("uuid")));
    }

    private Reply confirmBookmarks(Map<String, Object> body) {
        if (body == null || !(body.get("uuids") instanceof List)) {
            return error(400);
        }
        List<Object> states = new ArrayList<>();
        synchronized (bookmarks) {
            for (Object uuid : (List<?>) body.get("uuids")) {
                Map<String, Object> state = new LinkedHashMap<>();
                state.put("uuid", uuid);
                state.put("isSaved", bookmarks.containsKey(String.valueOf(uuid)));
                states.add(state);
            }
        }
        return ok("result", states);
    }

    private Reply searchBookmarks(int offset, int count, String types, boolean withProvider) throws IOException {
        List<String> uuids = new ArrayList<>();
        Map<String, String> saved;
        synchronized (bookmarks) {
            saved = new LinkedHashMap<>(bookmarks);
        }
        saved.forEach((uuid, type) -> {
            if (hasType(types, type)) {
                uuids.add(0, uuid);
            }
        });
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> content : contents(page(uuids, offset, count))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("uuid", content.get("id"));
            item.put("type", saved.get(String.valueOf(content.get("id"))));
            item.put("title", content.get("title"));
            Map<String, Object> link = NewsServer.Json.object(content.containsKey("clickThroughUrl")
                    ? content.get("clickThroughUrl") : content.get("canonicalUrl"));
            item.put("url", link != null ? link.get("url") : null);
            item.put("thumbnail", content.get("thumbnail"));
            if (withProvider) {
                Map<String, Object> provider = NewsServer.Json.object(content.get("provider"));
                item.put("provider", Collections.singletonMap("displayName", provider != null ? provider.get("displayName") : null));
            }
            items.add(item);
        }
        Map<String, Object> pagination = new LinkedHashMap<>();
        pagination.put("resultsTotal", uuids.size());
        pagination.put("offset", Math.max(0, offset));
        pagination.put("count", items.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pagination", pagination);
        data.put("items", items);
        return ok(data);
    }

    /** The stories of data/lists and the videos of data/videos.jsonl, each id once. */
    private List<Map<String, Object>> contents() throws IOException {
        List<String> lines = server.storyLines();
        lines.addAll(server.videoLines());
        Map<Object, Map<String, Object>> byId = new LinkedHashMap<>();
        for (String line : lines) {
            Map<String, Object> content = NewsServer.Json.object(NewsServer.Json.parse(line));
            byId.putIfAbsent(content.get("id"), content);
        }
        return new ArrayList<>(byId.values());
    }

    /** The stories and videos of these ids, in their order; unknown ids left out. */
    private List<Map<String, Object>> contents(List<String> ids) throws IOException {
        Map<String, Map<String, Object>> byId = new LinkedHashMap<>();
        for (Map<String, Object> content : contents()) {
            byId.put(String.valueOf(content.get("id")), content);
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (String id : ids) {
            if (byId.containsKey(id)) {
                found.add(byId.get(id));
            }
        }
        return found;
    }

    /** A list parameter written as a JSON array of strings, e.g. ["a","b"]; empty when missing. */
    private static List<String> ids(String param) {
        List<String> ids = new ArrayList<>();
        Object parsed = param == null || param.isEmpty() ? null : NewsServer.Json.parse(param);
        if (parsed instanceof List) {
            for (Object id : (List<?>) parsed) {
                ids.add(String.valueOf(id));
            }
        }
        return ids;
    }

    /** Whether a type is one of a comma-separated list; a missing or empty list holds every type. */
    private static boolean hasType(String types, String type) {
        return types == null || types.isEmpty() || Arrays.asList(types.split(",")).contains(type);
    }

    private static <T> List<T> page(List<T> items, int offset, int count) {
        int start = Math.max(0, Math.min(offset, items.size()));
        return new ArrayList<>(items.subList(start, Math.min(items.size(), start + Math.max(1, count))));
    }

    private static Object body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return NewsServer.Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static Reply ok(String key, Object value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, value);
        return ok(data);
    }

    private static Reply ok(Map<String, Object> data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "OK");
        answer.put("data", data);
        return new Reply(200, NewsServer.Json.write(answer));
    }

    private static Reply error(int status) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "ERROR");
        answer.put("errors", Collections.singletonList(
                Collections.singletonMap("extensions", Collections.singletonMap("status", status))));
        return new Reply(status, NewsServer.Json.write(answer));
    }
}
