// Stand-in for the news app's older content API (the /v1 paths of the app's older screens), answered from the news server's data files.
package newsserver;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import static localhttp.LocalHttp.parseInt;

/**
 * The /v1 paths (query parameters as named; every answer is one JSON object, null means 404):
 * GET /v1/relevant?uuid=ID -> what a story or video page shows below it, from the stories of data/lists and the videos
 *     of data/videos.jsonl: {"relevant":{"result":[the stories of the item's provider]},
 *     "related_videos":{"result":[the other videos sharing a tag or the provider]},
 *     "cap_terms":{"result":[{"id","term","type":"tag"} per tag of the item]}}, each list newest first, at most 10
 * GET /v1/stream?category=C&count=N -> {"stream":{"result":[the first N],"ids":[every id]}}: the stories of
 *     data/lists/C.jsonl, or for a category of cards (data/widgets/C.jsonl) one {"uuid","type":"widget","title"} a card
 * GET /v1/contents?uuids=ID,ID,... -> {"contents":{"result":[the stories of data/lists and videos of data/videos.jsonl
 *     with those ids, in the order asked, unknown ids left out]}}; a slideshow story's slides (slideshow.slides) are
 *     its "append_content", one {"url","tag":"original"} a slide (the slide's image.originalUrl, else image.url)
 * GET /v1/stream_related?category=C -> {"smart_top":{"result":[]},"sub_categories":{"result":[]},
 *     "widgets":{"stream":[the cards of data/widgets/C.jsonl]}}
 * POST /v1/tv/get_user_tag, body {"guid","region"[,"qid"]} -> a TV community user of data/tv-users.jsonl:
 *     {"tv_user_setting":{"result":[{"isSelf","isPublic"}]},"tv_user_tags":{"result":[{"tagList":[tag,...]}]}}
 *     (only the tag of "qid" when given; both results empty for an unknown user)
 * GET /v1/tv/user_following?guid=G&start=S&count=N -> {"tv_user_setting":{"result":[{"isSelf","isPublic"}]},
 *     "following_list":{"result":[{"channels":[{"uuid","title","url","summary","avatar"}],"start":S,"total":T}]}}; the channels
 *     are the providers the user follows (a user who keeps them private shows none)
 * GET /v1/tag/contents?tag=T&offset=O&count=N -> {"contents":{"result":[a page of N from O],"next_offset":O+N}}: the
 *     stories of data/lists and the videos whose "tags" hold T, newest first; no next_offset on the last page
 * Items in the older form: uuid, title, type (contentType in lower case), link, publisher, summary, main_image,
 * thumbnails, content (the body), published (seconds), comment_info, duration.
 * Nobody signs in to this server, so no user is the caller ("isSelf" false).
 */
final class V1Api {
    private static final int MAX_RELATED = 10;

    private final NewsServer server;

    V1Api(NewsServer server) {
        this.server = server;
    }

    String answer(String method, String path, Map<String, String> query, String body) throws IOException {
        if ("GET".equals(method)) {
            switch (path) {
                case "/v1/relevant": return relevant(query.get("uuid"));
                case "/v1/stream": return stream(query.get("category"), parseInt(query.get("count"), 20));
                case "/v1/stream_related": return streamRelated(query.get("category"));
                case "/v1/tag/contents":
                    return tagContents(query.get("tag"), parseInt(query.get("offset"), 0), parseInt(query.get("count"), 10));
                case "/v1/contents": return contents(query.get("uuids"));
                case "/v1/tv/user_following":
                    return userFollowing(query.get("guid"), parseInt(query.get("start"), 0), parseInt(query.get("count"), 10));
                default: return null;
            }
        }
        if ("POST".equals(method) && "/v1/tv/get_user_tag".equals(path)) {
            Map<String, Object> request = NewsServer.Json.object(NewsServer.Json.parse(body));
            return request == null ? null : userTags((String) request.get("guid"), (String) request.get("qid"));
        }
        return null;
    }

    private List<Map<String, Object>> items(List<String> lines) {
        return lines.stream().map(line -> NewsServer.Json.object(NewsServer.Json.parse(line))).collect(Collectors.toList());
    }

    private String relevant(String uuid) throws IOException {
        List<Map<String, Object>> stories = items(server.storyLines());
        List<Map<String, Object>> videos = items(server.videoLines());
        Map<String, Object> item = null;
        for (Map<String, Object> candidate : concat(stories, videos)) {
            if (candidate.get("id").equals(uuid)) {
                item = candidate;
            }
        }
        if (item == null) {
            return null;
        }
        Object providerId = providerId(item);
        List<Object> tags = tags(item);
        List<Map<String, Object>> relevant = new ArrayList<>();
        for (Map<String, Object> story : stories) {
            if (story != item && providerId != null && providerId.equals(providerId(story))) {
                relevant.add(story);
            }
        }
        List<Map<String, Object>> related = new ArrayList<>();
        for (Map<String, Object> video : videos) {
            if (video != item && ((providerId != null && providerId.equals(providerId(video)))
                    || !Collections.disjoint(tags, tags(video)))) {
                related.add(video);
            }
        }
        List<Object> capTerms = new ArrayList<>();
        for (Object tag : tags) {
            Map<String, Object> term = new LinkedHashMap<>();
            term.put("id", tag);
            term.put("term", tag);
            term.put("type", "tag");
            capTerms.add(term);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("relevant", result(newestFirst(relevant, MAX_RELATED)));
        answer.put("related_videos", result(newestFirst(related, MAX_RELATED)));
        answer.put("cap_terms", result(capTerms));
        return NewsServer.Json.write(answer);
    }

    private String stream(String category, int count) throws IOException {
        List<Object> contents = new ArrayList<>();
        List<Map<String, Object>> cards = cards(category);
        if (cards != null) {
            for (Map<String, Object> card : cards) {
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("uuid", card.get("id"));
                content.put("type", "widget");
                content.put("title", card.get("title"));
                contents.add(content);
            }
        } else {
            List<String> lines = server.dataLines("lists", category);
            if (lines == null) {
                return null;
            }
            for (Map<String, Object> story : items(lines)) {
                contents.add(oldForm(story));
            }
        }
        List<Object> ids = new ArrayList<>();
        for (Object content : contents) {
            ids.add(NewsServer.Json.object(content).get("uuid"));
        }
        Map<String, Object> stream = result(contents.subList(0, Math.min(contents.size(), Math.max(0, count))));
        stream.put("ids", ids);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("stream", stream);
        return NewsServer.Json.write(answer);
    }

    private String streamRelated(String category) throws IOException {
        List<Map<String, Object>> cards = cards(category);
        if (cards == null && server.dataLines("lists", category) == null) {
            return null;
        }
        Map<String, Object> widgets = new LinkedHashMap<>();
        widgets.put("stream", cards != null ? cards : new ArrayList<>());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("smart_top", result(new ArrayList<>()));
        answer.put("sub_categories", result(new ArrayList<>()));
        answer.put("widgets", widgets);
        return NewsServer.Json.write(answer);
    }

    /** One page of the stories and videos carrying the tag, newest first (FetchTagContentProcessor's stream). */
    private String tagContents(String tag, int offset, int count) throws IOException {
        List<Map<String, Object>> tagged = new ArrayList<>();
        for (Map<String, Object> item : concat(items(server.storyLines()), items(server.videoLines()))) {
            if (tag != null && tags(item).contains(tag)) {
                tagged.add(item);
            }
        }
        List<Object> all = newestFirst(tagged, tagged.size());
        int from = Math.max(0, Math.min(offset, all.size()));
        int to = Math.min(all.size(), from + Math.max(1, count));
        Map<String, Object> contents = result(all.subList(from, to));
        if (to < all.size()) {
            contents.put("next_offset", to);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("contents", contents);
        return NewsServer.Json.write(answer);
    }

    private String contents(String uuids) throws IOException {
        if (uuids == null) {
            return null;
        }
        Map<Object, Map<String, Object>> byId = new HashMap<>();
        for (Map<String, Object> item : concat(items(server.storyLines()), items(server.videoLines()))) {
            byId.putIfAbsent(item.get("id"), item);
        }
        List<Object> contents = new ArrayList<>();
        for (String uuid : uuids.split(",")) {
            Map<String, Object> item = byId.get(uuid.trim());
            if (item != null) {
                Map<String, Object> content = oldForm(item);
                List<Object> slides = new ArrayList<>();
                Map<String, Object> slideshow = NewsServer.Json.object(item.get("slideshow"));
                for (Object slide : list(slideshow != null ? slideshow.get("slides") : null)) {
                    Map<String, Object> image = NewsServer.Json.object(NewsServer.Json.object(slide).get("image"));
                    Map<String, Object> photo = new LinkedHashMap<>();
                    photo.put("url", image == null ? null : image.getOrDefault("originalUrl", image.get("url")));
                    photo.put("tag", "original");
                    slides.add(photo);
                }
                if (!slides.isEmpty()) {
                    content.put("append_content", slides);
                }
                contents.add(content);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("contents", result(contents));
        return NewsServer.Json.write(answer);
    }

    /** The cards of data/widgets/CATEGORY.jsonl; null when the category has none. */
    private List<Map<String, Object>> cards(String category) throws IOException {
        List<String> lines = server.dataLines("widgets", category);
        return lines == null ? null : items(lines);
    }

    private Map<String, Object> user(String guid) throws IOException {
        List<String> lines = server.dataLines(".", "tv-users");
        if (guid == null || lines == null) {
            return null;
        }
        for (Map<String, Object> user : items(lines)) {
            if (guid.equals(user.get("guid"))) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, Object> userSetting(Map<String, Object> user) {
        List<Object> settings = new ArrayList<>();
        if (user != null) {
            Map<String, Object> setting = new LinkedHashMap<>();
            setting.put("isSelf", false);
            setting.put("isPublic", Boolean.TRUE.equals(user.get("isPublic")));
            settings.add(setting);
        }
        return result(settings);
    }

    private String userTags(String guid, String qid) throws IOException {
        Map<String, Object> user = user(guid);
        List<Object> results = new ArrayList<>();
        if (user != null) {
            List<Object> tagList = new ArrayList<>();
            for (Object tag : list(user.get("tagList"))) {
                if (qid == null || qid.equals(NewsServer.Json.object(tag).get("questionId"))) {
                    tagList.add(tag);
                }
            }
            Map<String, Object> tags = new LinkedHashMap<>();
            tags.put("tagList", tagList);
            results.add(tags);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("tv_user_setting", userSetting(user));
        answer.put("tv_user_tags", result(results));
        return NewsServer.Json.write(answer);
    }

    private String userFollowing(String guid, int start, int count) throws IOException {
        Map<String, Object> user = user(guid);
        List<Object> results = new ArrayList<>();
        if (user != null) {
            // providers by id, with how many items each has
            Map<Object, Map<String, Object>> providers = new HashMap<>();
            Map<Object, Integer> itemCounts = new HashMap<>();
            for (Map<String, Object> item : concat(items(server.storyLines()), items(server.videoLines()))) {
                Map<String, Object> provider = NewsServer.Json.object(item.get("provider"));
                if (provider != null) {
                    providers.putIfAbsent(provider.get("id"), provider);
                    itemCounts.merge(provider.get("id"), 1, Integer::sum);
                }
            }
            List<Object> followed = Boolean.TRUE.equals(user.get("isPublic")) ? list(user.get("following")) : new ArrayList<>();
            List<Object> channels = new ArrayList<>();
            int from = Math.max(0, Math.min(start, followed.size()));
            for (Object id : followed.subList(from, Math.min(followed.size(), from + Math.max(1, count)))) {
                Map<String, Object> provider = providers.get(id);
                Map<String, Object> channel = new LinkedHashMap<>();
                channel.put("uuid", id);
                channel.put("title", provider != null ? provider.get("displayName") : id);
                channel.put("url", "https://video.example/channel/" + id);
                channel.put("summary", "Stories and videos: " + itemCounts.getOrDefault(id, 0));
                Map<String, Object> avatar = new LinkedHashMap<>();
                avatar.put("url", "https://img.example/channel-" + id + ".png");
                avatar.put("width", 200);
                avatar.put("height", 200);
                avatar.put("tag", "original");
                channel.put("avatar", Collections.singletonMap("resolutions", Collections.singletonList(avatar)));
                channels.add(channel);
            }
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("channels", channels);
            page.put("start", from);
            page.put("total", followed.size());
            results.add(page);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("tv_user_setting", userSetting(user));
        answer.put("following_list", result(results));
        return NewsServer.Json.write(answer);
    }

    /** The item in the older content form. */
    static Map<String, Object> oldForm(Map<String, Object> item) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("uuid", item.get("id"));
        content.put("title", item.get("title"));
        content.put("type", String.valueOf(item.getOrDefault("contentType", "story")).toLowerCase(Locale.ROOT));
        Map<String, Object> link = NewsServer.Json.object(item.containsKey("clickThroughUrl")
                ? item.get("clickThroughUrl") : item.get("canonicalUrl"));
        content.put("link", link != null ? link.get("url") : null);
        Map<String, Object> provider = NewsServer.Json.object(item.get("provider"));
        content.put("publisher", provider != null ? provider.get("displayName") : null);
        content.put("summary", item.getOrDefault("summary", item.get("description")));
        Map<String, Object> thumbnail = NewsServer.Json.object(item.get("thumbnail"));
        if (thumbnail != null) {
            Map<String, Object> mainImage = new LinkedHashMap<>();
            mainImage.put("url", thumbnail.get("originalUrl"));
            mainImage.put("width", thumbnail.get("originalWidth"));
            mainImage.put("height", thumbnail.get("originalHeight"));
            content.put("main_image", mainImage);
            content.put("thumbnails", thumbnail.getOrDefault("resolutions", new ArrayList<>()));
        }
        content.put("content", item.get("body"));
        content.put("published", published(item));
        Map<String, Object> canvass = NewsServer.Json.object(item.get("canvass"));
        if (canvass != null) {
            Map<String, Object> commentInfo = new LinkedHashMap<>();
            commentInfo.put("contextId", canvass.getOrDefault("contextId", item.get("id")));
            commentInfo.put("count", canvass.getOrDefault("count", 0));
            content.put("comment_info", commentInfo);
        }
        if (item.get("duration") instanceof Number) {
            content.put("duration", String.valueOf(((Number) item.get("duration")).intValue()));
        }
        return content;
    }

    private static long published(Map<String, Object> item) {
        try {
            return Instant.parse(String.valueOf(item.get("pubDate"))).getEpochSecond();
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    private static List<Object> newestFirst(List<Map<String, Object>> items, int max) {
        items.sort(Comparator.comparing((Map<String, Object> item) -> String.valueOf(item.get("pubDate"))).reversed());
        List<Object> contents = new ArrayList<>();
        for (Map<String, Object> item : items.subList(0, Math.min(max, items.size()))) {
            contents.add(oldForm(item));
        }
        return contents;
    }

    private static Map<String, Object> result(List<?> list) {
        Map<String, Object> wrapper = new LinkedHashMap<>();
        wrapper.put("result", list);
        return wrapper;
    }

    private static Object providerId(Map<String, Object> item) {
        Map<String, Object> provider = NewsServer.Json.object(item.get("provider"));
        return provider != null ? provider.get("id") : null;
    }

    private static List<Object> tags(Map<String, Object> item) {
        return list(item.get("tags"));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<>();
    }

    private static List<Map<String, Object>> concat(List<Map<String, Object>> a, List<Map<String, Object>> b) {
        List<Map<String, Object>> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }
}
