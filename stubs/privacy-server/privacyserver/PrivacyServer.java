// Stand-in for the privacy services: the sign-in host's device sessions and legal links, and the consent service's consent records, served on this machine from the data files beside it.
package privacyserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static localhttp.LocalHttp.parseQuery;
import static localhttp.LocalHttp.send;

/**
 * The app's privacy.api.url setting points at {@link #getBaseUrl()}.
 * POST /oauth2/device_session  {"verifier":..,"appsrc":..,"locale":..,...}
 *                              -> {"deviceSessionId":ID,"dashboardUri":..,"doNotSellUri":..,"mailConsentsUri":..}: a new
 *                                 session holding the caller's identifiers; each page URI carries dsid=ID. A body without
 *                                 verifier or appsrc answers 400.
 * GET  /privacy/dashboard|dnsmpi|mail-consents?dsid=ID
 *                              -> the session's page (HTML naming the app); an unknown session answers 404
 * GET  /api/v1/legal/links?locale=TAG
 *                              -> {"links":[{"key","label","url"}..]}: the links of the locale, else of its language,
 *                                 else English; each url is the page on this server with the locale
 * GET  /v1/consentRecord?locale=TAG (the consent service)
 *                              -> {"consentRecord":{"isGDPRJurisdiction","jurisdictionType"},"privacyLinks":{"links":[..]}}:
 *                                 the jurisdiction of the locale's region (EU: GDPR, US: US, else none) and the privacy
 *                                 links of the locale as for the legal links, each with requiresDeviceSession
 * GET /v1/trap?[guid=GUID&]PARAM=..  (the consent service)
 *                              -> {"trapUrl":URL} when traps.json holds a trap for the account's GUID ("device" without a
 *                                 guid): its page on this server with the request's other parameters; else {}
 * GET  TRAP_PAGE?..            -> the trap page (HTML naming the trap, with a link to the request's doneUrl)
 * Anything else answers 404 with {"status":"ERROR"}.
 */
public final class PrivacyServer {
    private static final Map<String, String> PAGES = Map.of(
            "dashboardUri", "/privacy/dashboard", "doNotSellUri", "/privacy/dnsmpi", "mailConsentsUri", "/privacy/mail-consents");

    private final HttpServer server;
    private final JsonObject legalLinks;
    private final JsonObject privacyLinks;
    /** The trap page path of each account GUID ("device": the device's), from traps.json. */
    private final JsonObject traps;
    private static final java.util.Set<String> EU = java.util.Set.of("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR",
            "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE");
    /** The device sessions made so far: id to the identifiers the caller sent. */
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    private PrivacyServer(HttpServer server, Path dataDir) throws IOException {
        this.server = server;
        this.legalLinks = read(dataDir.resolve("legal-links.json"));
        this.privacyLinks = read(dataDir.resolve("privacy-links.json"));
        Path traps = dataDir.resolve("traps.json");
        this.traps = Files.exists(traps) ? read(traps) : new JsonObject();
    }

    private static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts on the given port (0 picks a free one), with stubs/privacy-server/data under the working directory. */
    public static PrivacyServer start(int port) throws IOException {
        return start(port, Paths.get("stubs", "privacy-server", "data"));
    }

    public static PrivacyServer start(int port, Path dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        PrivacyServer privacyServer = new PrivacyServer(http, dataDir);
        http.createContext("/", privacyServer::handle);
        http.start();
        return privacyServer;
    }

    /** The value for the app's privacy.api.url setting, e.g. http://localhost:18082. */
    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.equals("/oauth2/device_session") && method.equals("POST")) {
                deviceSession(exchange);
            } else if (path.equals("/api/v1/legal/links") && method.equals("GET")) {
                JsonObject answer = new JsonObject();
                answer.add("links", links(legalLinks, query.getOrDefault("locale", "")));
                send(exchange, 200, "application/json", gson.toJson(answer));
            } else if (path.equals("/v1/consentRecord") && method.equals("GET")) {
                send(exchange, 200, "application/json", consentRecord(query.getOrDefault("locale", "")));
            } else if (path.equals("/v1/trap") && method.equals("GET")) {
                send(exchange, 200, "application/json", trap(query));
            } else if (isTrapPage(path) && method.equals("GET")) {
                send(exchange, 200, "text/html", "<html><body><h1>" + path.substring(path.lastIndexOf('/') + 1)
                        + "</h1><a href=\"" + query.getOrDefault("doneUrl", "").replace("&", "&amp;").replace("\"", "&quot;")
                        + "\">Done</a></body></html>");
            } else if (PAGES.containsValue(path) && method.equals("GET") && sessions.containsKey(query.getOrDefault("dsid", ""))) {
                JsonObject session = sessions.get(query.get("dsid"));
                send(exchange, 200, "text/html", "<html><body><h1>" + path.substring(path.lastIndexOf('/') + 1)
                        + "</h1><p>" + session.get("appsrc").getAsString() + "</p></body></html>");
            } else {
                send(exchange, 404, "application/json", "{\"status\":\"ERROR\"}");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json", "{\"status\":\"ERROR\"}");
        }
    }

    private void deviceSession(HttpExchange exchange) throws IOException {
        JsonObject identifiers;
        try (InputStream in = exchange.getRequestBody()) {
            identifiers = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if (!identifiers.has("verifier") || !identifiers.has("appsrc")) {
            send(exchange, 400, "application/json", "{\"status\":\"ERROR\",\"message\":\"verifier and appsrc are required\"}");
            return;
        }
        String id = UUID.randomUUID().toString();
        sessions.put(id, identifiers);
        JsonObject answer = new JsonObject();
        answer.addProperty("deviceSessionId", id);
        PAGES.forEach((key, page) -> answer.addProperty(key, getBaseUrl() + page + "?dsid=" + id));
        send(exchange, 200, "application/json", gson.toJson(answer));
    }

    private String trap(Map<String, String> query) {
        JsonElement page = traps.get(query.getOrDefault("guid", "device"));
        JsonObject answer = new JsonObject();
        if (page != null) {
            StringBuilder url = new StringBuilder(getBaseUrl()).append(page.getAsString());
            char separator = '?';
            for (Map.Entry<String, String> param : new TreeMap<>(query).entrySet()) {
                if (!param.getKey().equals("guid")) {
                    url.append(separator).append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
                            .append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
                    separator = '&';
                }
            }
            answer.addProperty("trapUrl", url.toString());
        }
        return gson.toJson(answer);
    }

    private boolean isTrapPage(String path) {
        for (Map.Entry<String, JsonElement> trap : traps.entrySet()) {
            if (trap.getValue().getAsString().equals(path)) {
                return true;
            }
        }
        return false;
    }

    private String consentRecord(String locale) {
        String[] parts = locale.split("-");
        String region = parts[parts.length - 1];
        JsonObject record = new JsonObject();
        record.addProperty("isGDPRJurisdiction", String.valueOf(EU.contains(region)));
        if (EU.contains(region)) {
            record.addProperty("jurisdictionType", "GDPR");
        } else if (region.equals("US")) {
            record.addProperty("jurisdictionType", "US");
        }
        JsonObject links = new JsonObject();
        links.add("links", links(privacyLinks, locale));
        JsonObject answer = new JsonObject();
        answer.add("consentRecord", record);
        answer.add("privacyLinks", links);
        return gson.toJson(answer);
    }

    /** The links of the locale in the table, else of its language, else English, each url a page on this server. */
    private JsonArray links(JsonObject table, String locale) {
        JsonElement found = table.get(locale);
        if (found == null) {
            found = table.get(locale.split("-")[0]);
        }
        if (found == null) {
            found = table.get("en");
        }
        JsonArray links = new JsonArray();
        for (JsonElement element : found.getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            JsonObject link = new JsonObject();
            link.addProperty("key", item.get("key").getAsString());
            link.addProperty("label", item.get("label").getAsString());
            link.addProperty("url", getBaseUrl() + item.get("path").getAsString() + "?locale="
                    + URLEncoder.encode(locale, StandardCharsets.UTF_8));
            if (item.has("requiresDeviceSession")) {
                link.addProperty("requiresDeviceSession", item.get("requiresDeviceSession").getAsBoolean());
            }
            links.add(link);
        }
        return links;
    }
}
