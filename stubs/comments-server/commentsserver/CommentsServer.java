// Stand-in for the comments (Canvass) server: message streams, counts, posting and votes, served on this machine from the data files beside it.
package commentsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import static localhttp.LocalHttp.parseInt;
import static localhttp.LocalHttp.parseQuery;
import static localhttp.LocalHttp.send;

/**
 * Every request names its stream with the query parameters namespace and contextId.
 * GET  /messages/count                 -> {"count":N}, the stream's top-level messages and replies
 * GET  /messages[?parentId=ID][&sortBy=popular|newest][&cursor=I][&tag=T...]
 *                                      -> {"messages":[...],"nextCursor":"i"|null}, a page of top-level messages
 *                                         (or of one message's replies), most up-voted first or newest first;
 *                                         with tags, only messages carrying every one of them ("tags":[..])
 * GET  /tags/trending                  -> {"tags":[...]}, the stream's tags, most used first (at most 10)
 * POST /messages   {"parentId":..,"details":{"userText":..}}     -> the new message
 * POST /messages/ID/vote   {"vote":"up"|"down"|"clear"}          -> the message with its new counts
 * POST /messages/ID/abuse  {"reason":..}                          -> {"status":"OK"}; the report is kept on the message
 *
 * The same comments through the conversation API of the landaZo SDK (its landazo.env.url points here; a post id is a
 * contextId, in any namespace):
 * GET  /config/get/SPOT/POST           -> the spot's config: config.json of the data folder (its sign-in networks under
 *                                         init.connectNetworks, its switches under mobileSdk), else
 *                                         {"mobileSdk":{"enabled":true}}: the SDK is on, its other defaults stand
 * GET  /config/ab_test                -> {"abData":[]}: the user is in no A/B test group
 * POST /user/data                      -> the local user, a guest
 * POST /conversation/read  (x-post-id, x-spot-id) {"offset","count","sortBy","parentId"}
 *                                      -> {"conversation":{"conversationId":"SPOT_POST","comments":[..with replies..],"messagesCount",
 *                                         "hasNext","offset","users":{..}},"user":{..}}
 * POST /conversation/comment (x-post-id) {"parentId","content":[{"type":"text","text":..}]} -> the new comment
 * GET  /profile/user/ID                -> {"profile":{"id","name","postsCount","likesCount","registered"}}: ID's comments
 * GET  /profile/user/ID/activity?offset=I&count=N -> {"posts":[{"id","conversationId","content","writtenAt"}],"cursor":{..}}:
 *                                         a page of ID's comments, newest first
 * User profiles (the local user, who posts here, is "me"; follows start empty and live in memory):
 * GET  /users/me                        -> {"authorId":"me"}
 * GET  /users/ID/meta                   -> {"userActivity":{"isFollowing","totalCommentCount","upVoteReceived","followerCount","followeeCount"}}
 * POST|DELETE /users/ID/follow          -> {"status":"OK"}: the local user follows / stops following ID
 * GET  /users/ID/followers|followees    -> {"users":[{"author":{..},"isFollowing":..}]}
 * GET  /users/ID/activity               -> {"messages":[..]}: ID's messages, newest first
 * GET  /users/ID/following/activity     -> {"messages":[..]}: the messages of those ID follows, newest first
 * Anything else answers 404 with {"status":"ERROR"}.
 */
public final class CommentsServer {
    private static final int PAGE_SIZE = 10;
    private static final String JSON = "application/json";

    private final HttpServer server;
    private final List<JsonObject> messages = new ArrayList<>();
    /** The spot's config (config.json of the data folder), null when the folder has none. */
    private final JsonObject config;
    private final AtomicLong ids = new AtomicLong();
    private final Gson gson = new Gson();
    /** Who follows whom: a follower's id to the ids they follow (starts empty). */
    private final Map<String, Set<String>> follows = new HashMap<>();
    private static final String LOCAL_USER = "me";

    private CommentsServer(HttpServer server, Path dataDir) throws IOException {
        this.server = server;
        Path seed = dataDir.resolve("messages.jsonl");
        if (Files.isRegularFile(seed)) {
            for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
                if (!line.isBlank()) {
                    messages.add(JsonParser.parseString(line).getAsJsonObject());
                }
            }
        }
        Path configFile = dataDir.resolve("config.json");
        config = Files.isRegularFile(configFile)
                ? JsonParser.parseString(Files.readString(configFile, StandardCharsets.UTF_8)).getAsJsonObject() : null;
    }

    /** Starts on the given port (0 picks a free one), seeded from stubs/comments-server/data under the working directory. */
    public static CommentsServer start(int port) throws IOException {
        return start(port, Paths.get("stubs", "comments-server", "data"));
    }

    public static CommentsServer start(int port, Path dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        CommentsServer commentsServer = new CommentsServer(http, dataDir);
        http.createContext("/", commentsServer::handle);
        http.start();
        return commentsServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's canvass.base.url setting, e.g. http://localhost:18081. */
    public String getBaseUrl() {
        return "http://localhost:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            String method = exchange.getRequestMethod();
            String body = null;
            synchronized (messages) {
                if (path.length == 2 && path[0].equals("messages") && path[1].equals("count") && method.equals("GET")) {
                    body = "{\"count\":" + stream(query, null, true).size() + "}";
                } else if (path.length == 1 && path[0].equals("messages") && method.equals("GET")) {
                    body = page(query, allValues(exchange.getRequestURI().getRawQuery(), "tag"));
                } else if (path.length == 2 && path[0].equals("tags") && path[1].equals("trending") && method.equals("GET")) {
                    body = trendingTags(query);
                } else if (path.length == 1 && path[0].equals("messages") && method.equals("POST")) {
                    body = post(query, readBody(exchange));
                } else if (path.length == 3 && path[0].equals("messages") && path[2].equals("vote") && method.equals("POST")) {
                    body = vote(path[1], readBody(exchange));
                } else if (path.length == 3 && path[0].equals("messages") && path[2].equals("abuse") && method.equals("POST")) {
                    body = abuse(path[1], readBody(exchange));
                } else if (path.length >= 2 && path[0].equals("users")) {
                    body = users(path, method);
                }
            }
            if (body == null) {
                body = landaZo(exchange, path, method);
            }
            if (body == null) {
                send(exchange, 404, JSON, "{\"status\":\"ERROR\"}");
            } else {
                send(exchange, 200, JSON, body);
            }
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, JSON, "{\"status\":\"ERROR\"}");
        }
    }

    /** The stream's messages: all of them, or those whose parent is parentId (null: top-level ones). */
    private List<JsonObject> stream(Map<String, String> query, String parentId, boolean all) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject message : messages) {
            if (!Objects.equals(string(message, "namespace"), query.get("namespace"))
                    || !Objects.equals(string(message, "contextId"), query.get("contextId"))) {
                continue;
            }
            if (all || Objects.equals(parentOf(message), parentId)) {
                result.add(message);
            }
        }
        return result;
    }

    private String page(Map<String, String> query, List<String> tags) {
        String parentId = query.get("parentId");
        List<JsonObject> list = stream(query, parentId == null || parentId.isEmpty() ? null : parentId, false);
        list.removeIf(m -> !tagsOf(m).containsAll(tags));
        Comparator<JsonObject> newest = Comparator.comparingLong(m -> -createdAt(m));
        if ("popular".equals(query.getOrDefault("sortBy", "popular"))) {
            list.sort(Comparator.<JsonObject>comparingInt(m -> -stat(m, "upVoteCount")).thenComparing(newest));
        } else {
            list.sort(newest);
        }
        int start = Math.max(0, Math.min(parseInt(query.get("cursor"), 0), list.size()));
        int end = Math.min(list.size(), start + PAGE_SIZE);
        JsonArray array = new JsonArray();
        list.subList(start, end).forEach(array::add);
        JsonObject page = new JsonObject();
        page.add("messages", array);
        page.addProperty("nextCursor", end < list.size() ? String.valueOf(end) : null);
        return gson.toJson(page);
    }

    /** The user profile API: the local user is "me", the author of the messages posted here. */
    private String users(String[] path, String method) {
        String id = path[1];
        if (path.length == 2 && id.equals("me") && method.equals("GET")) {
            return "{\"authorId\":\"" + LOCAL_USER + "\"}";
        }
        String what = path.length == 3 ? path[2] : path.length == 4 ? path[2] + "/" + path[3] : "";
        switch (what + " " + method) {
            case "meta GET": {
                JsonObject meta = new JsonObject();
                int comments = 0;
                int upVotes = 0;
                for (JsonObject message : messages) {
                    if (id.equals(authorIdOf(message))) {
                        comments++;
                        upVotes += stat(message, "upVoteCount");
                    }
                }
                meta.addProperty("isFollowing", followeesOf(LOCAL_USER).contains(id));
                meta.addProperty("totalCommentCount", comments);
                meta.addProperty("upVoteReceived", upVotes);
                meta.addProperty("followerCount", followersOf(id).size());
                meta.addProperty("followeeCount", followeesOf(id).size());
                JsonObject answer = new JsonObject();
                answer.add("userActivity", meta);
                return gson.toJson(answer);
            }
            case "follow POST":
                follows.computeIfAbsent(LOCAL_USER, k -> new LinkedHashSet<>()).add(id);
                return "{\"status\":\"OK\"}";
            case "follow DELETE":
                followeesOf(LOCAL_USER).remove(id);
                return "{\"status\":\"OK\"}";
            case "followers GET":
                return followUsers(followersOf(id));
            case "followees GET":
                return followUsers(followeesOf(id));
            case "activity GET":
                return activity(java.util.Collections.singleton(id));
            case "following/activity GET":
                return activity(followeesOf(id));
            default:
                return null;
        }
    }

    private Set<String> followeesOf(String userId) {
        return follows.getOrDefault(userId, new LinkedHashSet<>());
    }

    private Set<String> followersOf(String userId) {
        Set<String> followers = new LinkedHashSet<>();
        follows.forEach((follower, followees) -> {
            if (followees.contains(userId)) {
                followers.add(follower);
            }
        });
        return followers;
    }

    /** {"users":[{"author":{..},"isFollowing":..}]}: isFollowing says whether the local user follows them. */
    private String followUsers(Set<String> userIds) {
        JsonArray users = new JsonArray();
        for (String userId : userIds) {
            JsonObject user = new JsonObject();
            user.add("author", authorOf(userId));
            user.addProperty("isFollowing", followeesOf(LOCAL_USER).contains(userId));
            users.add(user);
        }
        JsonObject answer = new JsonObject();
        answer.add("users", users);
        return gson.toJson(answer);
    }

    /** {"messages":[..]}: the messages (any stream) of the given authors, newest first. */
    private String activity(Set<String> authorIds) {
        JsonArray array = new JsonArray();
        messagesOf(authorIds).forEach(array::add);
        JsonObject answer = new JsonObject();
        answer.add("messages", array);
        return gson.toJson(answer);
    }

    private static String authorIdOf(JsonObject message) {
        JsonObject meta = message.has("meta") && message.get("meta").isJsonObject() ? message.getAsJsonObject("meta") : null;
        JsonObject author = meta != null && meta.has("author") && meta.get("author").isJsonObject() ? meta.getAsJsonObject("author") : null;
        return author == null ? null : string(author, "id");
    }

    /** The author as their latest message names them, or just the id. */
    private JsonObject authorOf(String userId) {
        JsonObject found = null;
        long latest = Long.MIN_VALUE;
        for (JsonObject message : messages) {
            if (userId.equals(authorIdOf(message)) && createdAt(message) >= latest) {
                latest = createdAt(message);
                found = message.getAsJsonObject("meta").getAsJsonObject("author");
            }
        }
        if (found == null) {
            found = new JsonObject();
            found.addProperty("id", userId);
        }
        return found;
    }

    /** The landaZo SDK's conversation API over the same messages. */
    private String landaZo(HttpExchange exchange, String[] path, String method) throws IOException {
        String postId = exchange.getRequestHeaders().getFirst("x-post-id");
        synchronized (messages) {
            if (path.length == 2 && path[0].equals("config") && path[1].equals("ab_test") && method.equals("GET")) {
                return "{\"abData\":[]}";
            } else if (path.length >= 2 && path[0].equals("config") && path[1].equals("get") && method.equals("GET")) {
                return config == null ? "{\"mobileSdk\":{\"enabled\":true}}" : gson.toJson(config);
            } else if (path.length == 2 && path[0].equals("user") && path[1].equals("data") && method.equals("POST")) {
                return gson.toJson(localUser());
            } else if (path.length == 2 && path[0].equals("conversation") && path[1].equals("read") && method.equals("POST") && postId != null) {
                String spotId = exchange.getRequestHeaders().getFirst("x-spot-id");
                return readConversation(spotId == null ? postId : spotId + "_" + postId, postId, readBody(exchange));
            } else if (path.length == 2 && path[0].equals("conversation") && path[1].equals("comment") && method.equals("POST") && postId != null) {
                return createComment(postId, readBody(exchange));
            } else if (path.length == 3 && path[0].equals("profile") && path[1].equals("user") && method.equals("GET")) {
                return profile(path[2]);
            } else if (path.length == 4 && path[0].equals("profile") && path[1].equals("user") && path[3].equals("activity") && method.equals("GET")) {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                return profilePosts(path[2], parseInt(query.get("offset"), 0), parseInt(query.get("count"), PAGE_SIZE));
            }
        }
        return null;
    }

    /** A commenter's profile: their name as their latest message gives it, their comments and the up-votes these got. */
    private String profile(String userId) {
        List<JsonObject> posts = messagesOf(java.util.Collections.singleton(userId));
        JsonObject profile = new JsonObject();
        profile.addProperty("id", userId);
        String name = string(authorOf(userId), "nickname");
        profile.addProperty("name", name == null ? userId : name);
        profile.addProperty("postsCount", posts.size());
        profile.addProperty("likesCount", posts.stream().mapToInt(m -> stat(m, "upVoteCount")).sum());
        profile.addProperty("registered", !LOCAL_USER.equals(userId));
        JsonObject answer = new JsonObject();
        answer.add("profile", profile);
        return gson.toJson(answer);
    }

    private String profilePosts(String userId, int offset, int count) {
        List<JsonObject> all = messagesOf(java.util.Collections.singleton(userId));
        int start = Math.max(0, Math.min(offset, all.size()));
        int end = Math.min(all.size(), start + Math.max(count, 1));
        JsonArray posts = new JsonArray();
        for (JsonObject message : all.subList(start, end)) {
            JsonObject post = new JsonObject();
            post.addProperty("id", string(message, "messageId"));
            post.addProperty("conversationId", string(message, "contextId"));
            JsonObject text = new JsonObject();
            text.addProperty("type", "text");
            JsonObject details = message.has("details") ? message.getAsJsonObject("details") : new JsonObject();
            text.addProperty("text", string(details, "userText"));
            JsonArray content = new JsonArray();
            content.add(text);
            post.add("content", content);
            post.addProperty("writtenAt", createdAt(message) / 1000);
            posts.add(post);
        }
        JsonObject cursor = new JsonObject();
        cursor.addProperty("offset", end);
        cursor.addProperty("count", end - start);
        cursor.addProperty("hasNext", end < all.size());
        JsonObject answer = new JsonObject();
        answer.add("posts", posts);
        answer.add("cursor", cursor);
        return gson.toJson(answer);
    }

    /** The messages (any stream) of the given authors, newest first. */
    private List<JsonObject> messagesOf(Set<String> authorIds) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : messages) {
            if (authorIds.contains(authorIdOf(message))) {
                list.add(message);
            }
        }
        list.sort(Comparator.comparingLong(m -> -createdAt(m)));
        return list;
    }

    private static JsonObject localUser() {
        JsonObject user = new JsonObject();
        user.addProperty("id", "me");
        user.addProperty("user_name", "you");
        user.addProperty("display_name", "You");
        user.addProperty("registered", false);
        return user;
    }

    private List<JsonObject> postMessages(String postId, String parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : messages) {
            if (postId.equals(string(message, "contextId")) && Objects.equals(parentOf(message), parentId)) {
                list.add(message);
            }
        }
        return list;
    }

    /** conversationId: the SDK's name of the post's conversation (its spot id, "_", the post id). */
    private String readConversation(String conversationId, String postId, JsonObject request) {
        String parentId = request.has("parentId") && !request.get("parentId").isJsonNull() ? request.get("parentId").getAsString() : null;
        int offset = request.has("offset") ? request.get("offset").getAsInt() : 0;
        int count = request.has("count") && request.get("count").getAsInt() > 0 ? request.get("count").getAsInt() : PAGE_SIZE;
        List<JsonObject> list = postMessages(postId, parentId);
        Comparator<JsonObject> newest = Comparator.comparingLong(m -> -createdAt(m));
        String sortBy = request.has("sortBy") && !request.get("sortBy").isJsonNull() ? request.get("sortBy").getAsString().toLowerCase() : "best";
        list.sort(sortBy.contains("newest") ? newest
                : Comparator.<JsonObject>comparingInt(m -> -stat(m, "upVoteCount")).thenComparing(newest));
        int start = Math.max(0, Math.min(offset, list.size()));
        int end = Math.min(list.size(), start + count);
        JsonArray comments = new JsonArray();
        JsonObject users = new JsonObject();
        for (JsonObject message : list.subList(start, end)) {
            comments.add(toComment(postId, message, users, 0, null));
        }
        JsonObject conversation = new JsonObject();
        conversation.addProperty("conversationId", conversationId);
        conversation.add("comments", comments);
        conversation.addProperty("messagesCount", messagesIn(postId));
        conversation.addProperty("hasNext", end < list.size());
        conversation.addProperty("offset", end);
        users.add("me", localUser());
        conversation.add("users", users);
        JsonObject response = new JsonObject();
        response.add("conversation", conversation);
        response.add("user", localUser());
        return gson.toJson(response);
    }

    private int messagesIn(String postId) {
        int n = 0;
        for (JsonObject message : messages) {
            if (postId.equals(string(message, "contextId"))) n++;
        }
        return n;
    }

    /** A message in the SDK's comment shape, with its replies (one level deeper each). */
    private JsonObject toComment(String postId, JsonObject message, JsonObject users, int depth, String rootId) {
        String id = string(message, "messageId");
        JsonObject comment = new JsonObject();
        comment.addProperty("id", id);
        comment.addProperty("parentId", parentOf(message));
        comment.addProperty("rootComment", rootId == null ? id : rootId);
        JsonObject meta = message.has("meta") ? message.getAsJsonObject("meta") : new JsonObject();
        JsonObject author = meta.has("author") ? meta.getAsJsonObject("author") : new JsonObject();
        String userId = string(author, "id") == null ? "anonymous" : string(author, "id");
        comment.addProperty("userId", userId);
        JsonObject user = new JsonObject();
        user.addProperty("id", userId);
        user.addProperty("user_name", string(author, "nickname"));
        user.addProperty("display_name", string(author, "nickname"));
        user.addProperty("registered", true);
        users.add(userId, user);
        comment.addProperty("writtenAt", createdAt(message) / 1000);
        comment.addProperty("depth", depth);
        JsonObject rank = new JsonObject();
        rank.addProperty("ranksUp", stat(message, "upVoteCount"));
        rank.addProperty("ranksDown", stat(message, "downVoteCount"));
        rank.addProperty("rankedByCurrentUser", "UP".equals(string(message, "vote")) ? 1 : "DOWN".equals(string(message, "vote")) ? -1 : 0);
        comment.add("rank", rank);
        JsonArray replies = new JsonArray();
        for (JsonObject reply : postMessages(postId, id)) {
            replies.add(toComment(postId, reply, users, depth + 1, rootId == null ? id : rootId));
        }
        comment.add("replies", replies);
        comment.addProperty("repliesCount", replies.size());
        comment.addProperty("totalRepliesCount", replies.size());
        comment.addProperty("hasNext", false);
        comment.addProperty("offset", replies.size());
        comment.addProperty("status", "published");
        JsonArray content = new JsonArray();
        JsonObject text = new JsonObject();
        text.addProperty("type", "text");
        JsonObject details = message.has("details") ? message.getAsJsonObject("details") : new JsonObject();
        text.addProperty("text", string(details, "userText"));
        content.add(text);
        comment.add("content", content);
        comment.addProperty("published", true);
        return comment;
    }

    private String createComment(String postId, JsonObject request) {
        StringBuilder text = new StringBuilder();
        if (request.has("content") && request.get("content").isJsonArray()) {
            request.getAsJsonArray("content").forEach(c -> {
                JsonObject item = c.getAsJsonObject();
                if (item.has("text") && !item.get("text").isJsonNull()) text.append(item.get("text").getAsString());
            });
        }
        JsonObject post = new JsonObject();
        post.add("parentId", request.get("parentId"));
        JsonObject details = new JsonObject();
        details.addProperty("userText", text.toString());
        post.add("details", details);
        Map<String, String> query = new HashMap<>();
        query.put("contextId", postId);
        query.put("namespace", messages.stream().filter(m -> postId.equals(string(m, "contextId")))
                .map(m -> string(m, "namespace")).findFirst().orElse(null));
        String created = post(query, post);
        if (created == null) {
            return null;
        }
        JsonObject message = JsonParser.parseString(created).getAsJsonObject();
        return gson.toJson(toComment(postId, message, new JsonObject(), parentOf(message) == null ? 0 : 1, null));
    }

    private String trendingTags(Map<String, String> query) {
        Map<String, Integer> counts = new HashMap<>();
        for (JsonObject message : stream(query, null, true)) {
            for (String tag : tagsOf(message)) {
                counts.merge(tag, 1, Integer::sum);
            }
        }
        JsonArray tags = new JsonArray();
        counts.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
                .limit(10)
                .forEach(e -> tags.add(e.getKey()));
        JsonObject result = new JsonObject();
        result.add("tags", tags);
        return gson.toJson(result);
    }

    private static List<String> tagsOf(JsonObject message) {
        List<String> tags = new ArrayList<>();
        if (message.has("tags") && message.get("tags").isJsonArray()) {
            message.getAsJsonArray("tags").forEach(t -> tags.add(t.getAsString()));
        }
        return tags;
    }

    private static List<String> allValues(String rawQuery, String name) {
        List<String> values = new ArrayList<>();
        if (rawQuery == null) {
            return values;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                values.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private String post(Map<String, String> query, JsonObject request) {
        JsonObject details = request.has("details") && request.get("details").isJsonObject()
                ? request.getAsJsonObject("details") : new JsonObject();
        String text = details.has("userText") && !details.get("userText").isJsonNull() ? details.get("userText").getAsString() : "";
        if (text.isBlank() && !details.has("imageMessageDetails") && !details.has("linkMessageDetails")) {
            return null;
        }
        String parentId = request.has("parentId") && !request.get("parentId").isJsonNull() ? request.get("parentId").getAsString() : null;
        JsonObject message = new JsonObject();
        message.addProperty("messageId", "local-" + ids.incrementAndGet());
        message.addProperty("namespace", query.get("namespace"));
        message.addProperty("contextId", query.get("contextId"));
        message.add("details", details);
        JsonObject meta = new JsonObject();
        JsonObject author = new JsonObject();
        author.addProperty("id", "me");
        author.addProperty("nickname", "You");
        meta.add("author", author);
        meta.addProperty("createdAt", System.currentTimeMillis());
        if (parentId != null) {
            meta.addProperty("parentId", parentId);
            JsonObject parent = find(parentId);
            if (parent != null) {
                stats(parent).addProperty("replyCount", stat(parent, "replyCount") + 1);
            }
        }
        message.add("meta", meta);
        message.add("reactionStats", new JsonObject());
        stats(message).addProperty("upVoteCount", 0);
        stats(message).addProperty("downVoteCount", 0);
        stats(message).addProperty("replyCount", 0);
        messages.add(message);
        return gson.toJson(message);
    }

    /** One vote per message (the single local user): a new vote takes the place of the old one. */
    private String vote(String messageId, JsonObject request) {
        JsonObject message = find(URLDecoder.decode(messageId, StandardCharsets.UTF_8));
        if (message == null) {
            return null;
        }
        String old = message.has("vote") ? message.get("vote").getAsString() : "NONE";
        String vote = request.has("vote") ? request.get("vote").getAsString() : "clear";
        String next = vote.equals("up") ? "UP" : vote.equals("down") ? "DOWN" : "NONE";
        JsonObject stats = stats(message);
        if (old.equals("UP")) stats.addProperty("upVoteCount", stat(message, "upVoteCount") - 1);
        if (old.equals("DOWN")) stats.addProperty("downVoteCount", stat(message, "downVoteCount") - 1);
        if (next.equals("UP")) stats.addProperty("upVoteCount", stat(message, "upVoteCount") + 1);
        if (next.equals("DOWN")) stats.addProperty("downVoteCount", stat(message, "downVoteCount") + 1);
        message.addProperty("vote", next);
        return gson.toJson(message);
    }

    private String abuse(String messageId, JsonObject request) {
        JsonObject message = find(URLDecoder.decode(messageId, StandardCharsets.UTF_8));
        if (message == null) {
            return null;
        }
        if (!message.has("abuseReports")) {
            message.add("abuseReports", new JsonArray());
        }
        message.getAsJsonArray("abuseReports").add(request.has("reason") ? request.get("reason").getAsString() : "");
        return "{\"status\":\"OK\"}";
    }

    private JsonObject find(String messageId) {
        for (JsonObject message : messages) {
            if (messageId.equals(string(message, "messageId"))) {
                return message;
            }
        }
        return null;
    }

    private static JsonObject stats(JsonObject message) {
        if (!message.has("reactionStats") || !message.get("reactionStats").isJsonObject()) {
            message.add("reactionStats", new JsonObject());
        }
        return message.getAsJsonObject("reactionStats");
    }

    private static int stat(JsonObject message, String name) {
        JsonObject stats = stats(message);
        return stats.has(name) ? stats.get(name).getAsInt() : 0;
    }

    private static String parentOf(JsonObject message) {
        if (!message.has("meta") || !message.get("meta").isJsonObject()) {
            return null;
        }
        JsonObject meta = message.getAsJsonObject("meta");
        return meta.has("parentId") && !meta.get("parentId").isJsonNull() ? meta.get("parentId").getAsString() : null;
    }

    private static long createdAt(JsonObject message) {
        if (!message.has("meta") || !message.get("meta").isJsonObject()) {
            return 0;
        }
        JsonObject meta = message.getAsJsonObject("meta");
        return meta.has("createdAt") ? meta.get("createdAt").getAsLong() : 0;
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    /** Usage: CommentsServer [port] [dataDir]; prints the base url and serves until the process ends. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        CommentsServer commentsServer = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println(commentsServer.getBaseUrl());
    }
}
