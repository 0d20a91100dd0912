/*
 * Serves liveBroadcasts and liveStreams calls from in-memory JSON on loopback. Each new stream
 * points at the owned RtmpIngest, so a transition to live depends on media really arriving there.
 */
package stubs.youtube;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stands in for the YouTube Data API v3 (liveBroadcasts and liveStreams calls the app makes:
 * insert, list, update, delete, bind, transition) and, through the owned RtmpIngest, for YouTube's
 * RTMP ingest. Plain HTTP on 127.0.0.1, state in memory, Google-shaped JSON errors. Only the
 * Bearer token it was given is accepted (else 401). A transition to live answers 403
 * errorStreamInactive until the ingest has media for the bound stream's key.
 */
public class YouTubeStandIn {
    private final String token;
    private final RtmpIngest ingest;
    private HttpServer server;
    private int rtmpPort;
    private int nextId = 1;
    private final Map<String, JsonObject> broadcasts = new LinkedHashMap<>();
    private final Map<String, JsonObject> streams = new LinkedHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private int failCode = 0;
    private String failReason = null;
    private String failPath = null;

    public YouTubeStandIn(String token, File outDir) {
        this.token = token;
        this.ingest = new RtmpIngest(outDir);
    }

    /** Starts the ingest and the HTTP server; returns the root URL "http://127.0.0.1:PORT/". */
    public String start() throws IOException {
        rtmpPort = ingest.start();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/youtube/v3/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void close() {
        if (server != null) server.stop(0);
        ingest.close();
    }

    /** The next API call whose path ends with pathEnd answers this error code and reason, once. */
    public synchronized void failNext(String pathEnd, int code, String reason) {
        failPath = pathEnd;
        failCode = code;
        failReason = reason;
    }

    public synchronized JsonObject broadcast(String id) {
        JsonObject b = broadcasts.get(id);
        return b == null ? null : b.deepCopy();
    }

    public synchronized List<String> broadcastIds() {
        return new ArrayList<>(broadcasts.keySet());
    }

    public synchronized JsonObject stream(String id) {
        JsonObject s = streams.get(id);
        return s == null ? null : s.deepCopy();
    }

    /** Puts a broadcast in place as if made elsewhere; returns its id. */
    public synchronized String addBroadcast(String title, String lifeCycleStatus) {
        JsonObject b = new JsonObject();
        b.add("snippet", new JsonObject());
        b.getAsJsonObject("snippet").addProperty("title", title);
        b.add("status", new JsonObject());
        b.getAsJsonObject("status").addProperty("privacyStatus", "public");
        b.getAsJsonObject("status").addProperty("lifeCycleStatus", lifeCycleStatus);
        return putBroadcast(b);
    }

    /** "METHOD path?query" of each request, in order. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public RtmpIngest ingest() {
        return ingest;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().substring("/youtube/v3/".length());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        requests.add(method + " " + ex.getRequestURI());
        try {
            // Any other header gets a 401. Scopes and expiry, which Google checks on its tokens,
            // play no part.
            if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                error(ex, 401, "global", "authError", "Invalid Credentials");
            } else if (failCode != 0 && path.endsWith(failPath)) {
                int code = failCode;
                failCode = 0;
                error(ex, code, "youtube.liveBroadcast", failReason, "Injected error");
            } else if (path.equals("liveBroadcasts") && method.equals("POST")) {
                JsonObject b = body(ex);
                b.getAsJsonObject("status").addProperty("lifeCycleStatus", "created");
                // The whole stored resource comes back whatever the part parameter asks for,
                // unlike the real API, which returns only the requested parts.
                send(ex, 200, broadcasts.get(putBroadcast(b)));
            } else if (path.equals("liveBroadcasts") && method.equals("GET")) {
                list(ex, broadcasts, q);
            } else if (path.equals("liveBroadcasts") && method.equals("PUT")) {
                JsonObject in = body(ex);
                JsonObject b = find(ex, broadcasts, in.get("id").getAsString());
                if (b == null) return;
                // Snippet keys are merged into the stored snippet and only privacyStatus is taken
                // from status. The real update replaces each part it is sent and clears properties
                // left out.
                for (String k : in.getAsJsonObject("snippet").keySet()) {
                    b.getAsJsonObject("snippet").add(k, in.getAsJsonObject("snippet").get(k));
                }
                b.getAsJsonObject("status").add("privacyStatus", in.getAsJsonObject("status").get("privacyStatus"));
                send(ex, 200, b);
            } else if (path.equals("liveBroadcasts") && method.equals("DELETE")) {
                if (find(ex, broadcasts, q.get("id")) == null) return;
                broadcasts.remove(q.get("id"));
                ex.sendResponseHeaders(204, -1);
            } else if (path.equals("liveBroadcasts/bind")) {
                JsonObject b = find(ex, broadcasts, q.get("id"));
                if (b == null || find(ex, streams, q.get("streamId")) == null) return;
                b.getAsJsonObject("contentDetails").addProperty("boundStreamId", q.get("streamId"));
                b.getAsJsonObject("status").addProperty("lifeCycleStatus", "ready");
                send(ex, 200, b);
            } else if (path.equals("liveBroadcasts/transition")) {
                transition(ex, q.get("id"), q.get("broadcastStatus"));
            } else if (path.equals("liveStreams") && method.equals("POST")) {
                JsonObject s = body(ex);
                String id = "stream" + nextId++;
                s.addProperty("id", id);
                JsonObject info = new JsonObject();
                info.addProperty("ingestionAddress", "rtmp://127.0.0.1:" + rtmpPort + "/live2");
                info.addProperty("streamName", "key-" + id);
                s.getAsJsonObject("cdn").add("ingestionInfo", info);
                streams.put(id, s);
                send(ex, 200, s);
            } else if (path.equals("liveStreams") && method.equals("GET")) {
                list(ex, streams, q);
            } else {
                error(ex, 404, "global", "notFound", "Not Found");
            }
        } catch (RuntimeException e) {
            error(ex, 400, "global", "badRequest", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private String putBroadcast(JsonObject b) {
        String id = "video" + nextId++;
        b.addProperty("id", id);
        b.addProperty("kind", "youtube#liveBroadcast");
        if (!b.has("contentDetails")) b.add("contentDetails", new JsonObject());
        broadcasts.put(id, b);
        return id;
    }

    private void transition(HttpExchange ex, String id, String to) throws IOException {
        JsonObject b = find(ex, broadcasts, id);
        if (b == null) return;
        JsonObject status = b.getAsJsonObject("status");
        String now = status.get("lifeCycleStatus").getAsString();
        // The status jumps straight to the requested one. The real API passes through liveStarting
        // before live and also accepts testing, which gets invalidTransition here.
        if ("live".equals(to) && now.equals("ready")) {
            JsonObject s = streams.get(b.getAsJsonObject("contentDetails").has("boundStreamId")
                    ? b.getAsJsonObject("contentDetails").get("boundStreamId").getAsString() : "");
            String key = s == null ? null : s.getAsJsonObject("cdn").getAsJsonObject("ingestionInfo").get("streamName").getAsString();
            if (key == null || !ingest.hasMedia(key)) {
                error(ex, 403, "youtube.liveBroadcast", "errorStreamInactive", "Stream is inactive");
                return;
            }
        } else if (!("complete".equals(to) && (now.equals("live") || now.equals("liveStarting")))) {
            error(ex, 403, "youtube.liveBroadcast", "invalidTransition", "Invalid transition " + now + " -> " + to);
            return;
        }
        status.addProperty("lifeCycleStatus", to);
        send(ex, 200, b);
    }

    private void list(HttpExchange ex, Map<String, JsonObject> all, Map<String, String> q) throws IOException {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : all.values()) {
            // Only a single id is matched, and mine, broadcastStatus and part are ignored. The
            // real id parameter takes a comma-separated list.
            if (q.get("id") == null || q.get("id").equals(o.get("id").getAsString())) hits.add(o);
        }
        // Page tokens are plain item offsets, and the reply has no pageInfo or kind, which real
        // list responses carry.
        int from = q.containsKey("pageToken") ? Integer.parseInt(q.get("pageToken")) : 0;
        int max = q.containsKey("maxResults") ? Integer.parseInt(q.get("maxResults")) : 5;
        JsonObject r = new JsonObject();
        JsonArray items = new JsonArray();
        for (int i = from; i < hits.size() && i < from + max; i++) items.add(hits.get(i));
        r.add("items", items);
        if (from + max < hits.size()) r.addProperty("nextPageToken", "" + (from + max));
        send(ex, 200, r);
    }

    private JsonObject find(HttpExchange ex, Map<String, JsonObject> all, String id) throws IOException {
        JsonObject o = id == null ? null : all.get(id);
        if (o == null) error(ex, 404, "youtube.liveBroadcast", "notFound", "Not found: " + id);
        return o;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        // The Google client gzips request bodies.
        if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                String[] kv = p.split("=", 2);
                q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return q;
    }

    private static void error(HttpExchange ex, int code, String domain, String reason, String message) throws IOException {
        JsonObject info = new JsonObject();
        info.addProperty("domain", domain);
        info.addProperty("reason", reason);
        info.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(info);
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        err.add("errors", errors);
        JsonObject r = new JsonObject();
        r.add("error", err);
        send(ex, code, r);
    }

    private static void send(HttpExchange ex, int code, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] a) throws Exception {
        YouTubeStandIn s = new YouTubeStandIn(a.length > 0 ? a[0] : "test-token", new File(a.length > 1 ? a[1] : "target/ingest"));
        System.out.println(s.start());
        Thread.currentThread().join();
    }
}
