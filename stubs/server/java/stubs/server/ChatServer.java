// Stands in for the app's chat server, which can't be had here: a small working replacement on OkHttp's
// MockWebServer. REST under /api/@fadfedx/ (api/FadFedApiService.kt), the websocket at /@fadfedx
// (api/FadFedWebSocketService.kt, frames ["event", {...}]), uploaded files served under /media/, a
// STUN responder for the ICE server lists, the old chat's GIF search (Tenor's v1 search) under
// /tenor/ and the VIP support mail's log upload (PUT /api/@vendor/datareq/media). The app finds it
// through the system property "fadfed.server" (inject/FadFedComponent.kt).
// Test scope only: it is never part of the app.
//
// On its own:  mvn -B -q test-compile exec:java@chat-server [-Dstubs.server.port=PORT]   (prints its URL;
// add -Dstubs.server.verbose=true to log what it does). A PORT argument works too when main is run directly.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;

public final class ChatServer implements Closeable {

    private static final String API = "/api/@fadfedx";
    private static final boolean VERBOSE = Boolean.getBoolean("stubs.server.verbose");

    private final MockWebServer web = new MockWebServer();
    private final Stun stun;
    private final Hub hub;
    private final String url;

    private ChatServer(int port) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        stun = new Stun(loopback);
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        web.start(loopback, port);
        url = "http://127.0.0.1:" + web.getPort();
        hub = new Hub(url, "stun:127.0.0.1:" + stun.port(), "stub-" + web.getPort());
    }

    /** Starts a server on the port (0: any free one) of 127.0.0.1. */
    public static ChatServer start(int port) throws IOException {
        return new ChatServer(port);
    }

    /** The address to give the app as the "fadfed.server" system property, e.g. http://127.0.0.1:40123. */
    public String url() {
        return url;
    }

    /** The STUN entry the ICE server lists name. */
    public String stunUrl() {
        return "stun:127.0.0.1:" + stun.port();
    }

    /** Support tickets received so far. */
    public int ticketCount() {
        return hub.ticketCount();
    }

    /** The report classes of the reports received so far, in order. */
    public List<String> reportedClasses() {
        return hub.reportedClasses();
    }

    /** Purchases sent for validation so far (each answered "not valid"). */
    /** The URLs the uploaded files named name are served at. */
    public List<String> mediaUrls(String name) {
        return hub.urlsOf(name);
    }

    public int purchaseCount() {
        return hub.purchaseCount();
    }

    @Override
    public void close() throws IOException {
        stun.close();
        web.shutdown();
    }

    public static void main(String[] args) throws Exception {
        ChatServer server = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubs.server.port", "0")));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                server.close();
            } catch (IOException ignored) {
                // exiting anyway
            }
        }));
        System.out.println(server.url());
        System.err.println("chat server stand-in at " + server.url() + " (websocket " + server.url()
            + "/@fadfedx, " + server.stunUrl() + "); run the app with -Dfadfed.server=" + server.url());
        new CountDownLatch(1).await();
    }

    static void log(String line) {
        if (VERBOSE) System.err.println("[chat server] " + line);
    }

    // ------------------------------------------------------------------------------------------------

    private MockResponse handle(RecordedRequest request) {
        forgetRecordedRequests();
        HttpUrl requestUrl = request.getRequestUrl();
        String method = request.getMethod() == null ? "" : request.getMethod();
        if (requestUrl == null) return error(400, "no request URL");
        String path = "/" + String.join("/", requestUrl.pathSegments());
        while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        log(method + " " + path);
        try {
            if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                return path.equals("/@fadfedx") ? upgrade(request, requestUrl) : error(404, "no websocket at " + path);
            }
            if ((method.equals("GET") || method.equals("HEAD")) && path.startsWith("/media/")) {
                return media(path, method.equals("HEAD"));
            }
            if (method.equals("GET") && path.equals("/tenor/v1/search")) {
                if (requestUrl.queryParameter("key") == null) return error(401, "an API key is needed");
                return ok(hub.searchGifs(requestUrl.queryParameter("q"), intParameter(requestUrl, "pos", 0),
                    intParameter(requestUrl, "limit", 20)));
            }
            if (method.equals("GET") && path.equals("/api/purchases")) {
                // The old generation's premium check (com.elvavan.PurchaseApi): one entry with no product
                // and no expiry, which the old home takes as not premium.
                return json(200, Json.value(List.of(Json.obj("recurring", false))));
            }
            if (method.equals("PUT") && path.startsWith(API + "/datareq/slot/")) {
                String slot = path.substring((API + "/datareq/slot/").length());
                return ok(Json.obj("publicUrl", hub.fillSlot(slot, requestUrl.queryParameter("sig"), request.getBody().readByteArray())));
            }
            if (method.equals("POST") && path.equals("/api/datareq/media")) {
                // The old generation's upload (com.elvavan.FileUploadService): Basic session
                // credentials and the user's id in a "uid" header.
                String uid = request.getHeader("uid");
                String authorization = request.getHeader("Authorization");
                if (uid == null || uid.isEmpty() || authorization == null || !authorization.startsWith("Basic ")) {
                    return error(401, "no session credentials");
                }
                return upload(request, requestUrl, new Hub.Creds(null, null, uid, null, null), false);
            }
            if (method.equals("PUT") && path.equals("/api/@vendor/datareq/media")) {
                // The VIP support mail's log (PremiumSettingsFragment.uploadLog), with Basic session credentials.
                String authorization = request.getHeader("Authorization");
                if (authorization == null || !authorization.startsWith("Basic ")) return error(401, "no session credentials");
                return upload(request, requestUrl, new Hub.Creds(null, null, null, null, null), false);
            }
            if (!path.startsWith(API + "/")) return error(404, "nothing at " + path);
            Hub.Creds creds = creds(requestUrl);
            if (!creds.tokenValid() || !creds.authorizationValid(request.getHeader("Authorization"))) {
                return error(403, "bad session token");
            }
            String route = method + " " + path.substring(API.length());
            switch (route) {
                case "POST /login": return ok(hub.logIn(creds, body(request)));
                case "PUT /auth": return ok(hub.signUp(creds, body(request)));
                case "PUT /user": return ok(hub.updateUser(creds, body(request)));
                case "DELETE /user": return ok(hub.deleteUser(creds));
                case "POST /support": return ok(hub.ticket(creds, body(request)));
                case "POST /purchases": return ok(hub.validatePurchase(creds, body(request)));
                case "PUT /datareq/media": return upload(request, requestUrl, creds, false);
                case "PUT /datareq/userdata": return upload(request, requestUrl, creds, true);
                default: return error(404, "nothing at " + method + " " + path);
            }
        } catch (Hub.HttpError e) {
            return error(e.code, e.getMessage());
        } catch (IOException | RuntimeException e) {
            log("failed: " + method + " " + path + ": " + e);
            return error(500, String.valueOf(e));
        }
    }

    /** The websocket handshake: the user is found (or made) from the query parameters RequestInterceptor adds. */
    private MockResponse upgrade(RecordedRequest request, HttpUrl requestUrl) {
        Hub.Creds creds = creds(requestUrl);
        if (!creds.tokenValid()) return error(403, "bad session token");
        Hub.User user = hub.identify(creds, true);
        MockResponse response = new MockResponse().withWebSocketUpgrade(hub.connection(user, creds.sessionId));
        String protocol = request.getHeader("Sec-WebSocket-Protocol");
        if (protocol != null) response.setHeader("Sec-WebSocket-Protocol", protocol.split(",")[0].trim());
        return response;
    }

    /** A multipart upload whose part "data" holds the file. */
    private MockResponse upload(RecordedRequest request, HttpUrl requestUrl, Hub.Creds creds, boolean profilePicture)
        throws IOException {
        MediaType type = MediaType.parse(String.valueOf(request.getHeader("Content-Type")));
        String boundary = type == null ? null : type.parameter("boundary");
        if (boundary == null) return error(400, "expected a multipart body");
        try (MultipartReader reader = new MultipartReader(request.getBody(), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                try (MultipartReader.Part p = part) {
                    Headers headers = p.headers();
                    String disposition = String.valueOf(headers.get("Content-Disposition"));
                    if (!"data".equals(dispositionParameter(disposition, "name"))) continue;
                    String name = dispositionParameter(disposition, "filename");
                    String contentType = headers.get("Content-Type");
                    byte[] bytes = p.body().readByteArray();
                    String publicUrl = hub.upload(creds, name == null ? "file" : name,
                        contentType == null ? "application/octet-stream" : contentType, bytes,
                        requestUrl.queryParameter("to"), requestUrl.queryParameter("confidence"), profilePicture);
                    return ok(Json.obj("publicUrl", publicUrl));
                }
            }
        }
        return error(400, "no part named data");
    }

    /** A stored file; for HEAD only its headers (a downloader asks its length first). */
    private MockResponse media(String path, boolean head) {
        List<String> parts = List.of(path.split("/"));
        Hub.StoredFile file = parts.size() >= 3 ? hub.file(parts.get(2)) : null;
        if (file == null) return error(404, "no such file");
        if (head) {
            return new MockResponse().setHeader("Content-Type", file.contentType)
                .setHeader("Content-Length", file.bytes.length);
        }
        return new MockResponse().setHeader("Content-Type", file.contentType).setBody(new Buffer().write(file.bytes));
    }

    private static Hub.Creds creds(HttpUrl url) {
        return new Hub.Creds(url.queryParameter("session-id"), url.queryParameter("devid"), url.queryParameter("udid"),
            url.queryParameter("token"), url.queryParameter("auth"));
    }

    private static JsonObject body(RecordedRequest request) {
        JsonObject o = Json.object(request.getBody().readUtf8());
        if (o == null) throw new Hub.HttpError(400, "expected a JSON object");
        return o;
    }

    private static int intParameter(HttpUrl url, String name, int orElse) {
        try {
            return Integer.parseInt(String.valueOf(url.queryParameter(name)));
        } catch (NumberFormatException e) {
            return orElse;
        }
    }

    private static String dispositionParameter(String disposition, String key) {
        for (String piece : disposition.split(";")) {
            String[] kv = piece.trim().split("=", 2);
            if (kv.length == 2 && kv[0].trim().equalsIgnoreCase(key)) {
                String v = kv[1].trim();
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static MockResponse ok(JsonObject body) {
        return json(200, body);
    }

    private static MockResponse error(int code, String message) {
        return json(code, Json.obj("success", false, "message", message));
    }

    private static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(body.toString());
    }

    /** MockWebServer keeps every request it served for takeRequest(); this server has no use for them. */
    private void forgetRecordedRequests() {
        try {
            while (web.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
                // dropped
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
