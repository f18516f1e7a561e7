/*
 * Stand-in for the school's server, which can't be had here. It runs on the JDK's
 * com.sun.net.httpserver on a loopback port; the app reaches it unchanged, host names and all,
 * once useAsProxy() points the JVM's http.proxyHost / http.proxyPort at it. It answers in the
 * envelope the app reads ({state, msg, result}) from data it keeps: the apps each device
 * uploads, the rules file in its folder (delay, status and pat_status per package) and the APK
 * files in its apk folder, named <app_name>-<version>.apk, which it also serves.
 */
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the app's form POSTs by path, or serves a stored APK file. handle decodes the body and
 * routes it to one of three handlers. Uploads to add_student_app fill two in-memory maps, token to
 * device and device to apps, which white_list later reads, so a token gets a non-empty list only
 * after its device has uploaded. Update checks read only the apk folder and the client's name and
 * version.
 */
public class SchoolServer {
    private final File folder;
    private final HttpServer server;
    /** token -> dev_id of the device that uploaded with it */
    private final Map<String, String> deviceByToken = new ConcurrentHashMap<>();
    /** dev_id -> (app_bag -> app_name) */
    private final Map<String, Map<String, String>> appsByDevice = new ConcurrentHashMap<>();

    public SchoolServer(File folder) throws IOException {
        this.folder = folder;
        // Port 0 lets the system choose a free loopback port, so the actual port must be read back
        // from the server address, as useAsProxy does.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * These are JVM-wide system properties, so every plain-http connection in the process that
     * uses the default proxy selection goes to this server, not only the app's.
     */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        // Dropping the leading slash maps /apk/Lab-1.10.apk to apk/Lab-1.10.apk under the folder,
        // the same place updateVersion lists and links to.
        if (path.startsWith("/apk/")) {
            File apk = new File(folder, path.substring(1));
            if (!apk.isFile()) {
                send(exchange, 404, new byte[0]);
                return;
            }
            reply = Files.readAllBytes(apk.toPath());
        } else {
            // Each pair is split at its first =, so values may contain =. A piece without =, such
            // as the single empty piece of an empty body, is dropped, and a repeated key keeps its
            // last value.
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                }
            }
            JsonObject answer;
            if (path.equals("/api/Appslab/add_student_app")) {
                answer = addStudentApp(form);
            } else if (path.equals("/api/Appslab/white_list")) {
                answer = whiteList(form);
            } else if (path.equals("/api/all/get_update_version")) {
                // The Host header the app sent becomes the host of the download link, so the link
                // names the host the app asked for and reaches this server through the proxy
                // again.
                answer = updateVersion(form, exchange.getRequestHeaders().getFirst("Host"));
            } else {
                send(exchange, 404, new byte[0]);
                return;
            }
            reply = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, reply);
    }

    /**
     * An entry with type "2" removes its package, and any other type adds or renames it. The
     * LinkedHashMap keeps first-upload order, which is the order white_list returns, and re-adding
     * a present package keeps its place. The form must carry token, dev_id and data, because the
     * concurrent maps reject null keys and values.
     */
    private JsonObject addStudentApp(Map<String, String> form) {
        String devId = form.get("dev_id");
        deviceByToken.put(form.get("token"), devId);
        Map<String, String> apps = appsByDevice.computeIfAbsent(devId, id -> new LinkedHashMap<>());
        JsonObject upload = new Gson().fromJson(form.get("data"), JsonObject.class);
        for (JsonElement element : upload.getAsJsonArray("data")) {
            JsonObject app = element.getAsJsonObject();
            String appBag = app.get("app_bag").getAsString();
            if ("2".equals(app.get("type").getAsString())) {
                apps.remove(appBag);
            } else {
                apps.put(appBag, app.get("app_name").getAsString());
            }
        }
        return envelope(0, "ok", new JsonObject());
    }

    /**
     * The rules file is read on every call, so edits apply from the next request on. A token that
     * no device uploaded with gives an empty array. A package's rule is status,pat_status and
     * defaults to 1,1 when unlisted; for example, pkg.a=0,1 yields status 0 and pat_status 1. The
     * delay key must be present, because a missing one leaves getProperty null and trim throws.
     */
    private JsonObject whiteList(Map<String, String> form) throws IOException {
        Properties rules = new Properties();
        try (Reader reader = new FileReader(new File(folder, "rules.properties"), StandardCharsets.UTF_8)) {
            rules.load(reader);
        }
        JsonArray result = new JsonArray();
        String devId = deviceByToken.get(form.get("token"));
        Map<String, String> apps = devId == null ? Map.of() : appsByDevice.getOrDefault(devId, Map.of());
        for (Map.Entry<String, String> app : apps.entrySet()) {
            String[] rule = rules.getProperty(app.getKey(), "1,1").split(",");
            JsonObject item = new JsonObject();
            item.addProperty("app_name", app.getValue());
            item.addProperty("app_bag", app.getKey());
            item.addProperty("dev_id", devId);
            item.addProperty("status", Integer.parseInt(rule[0].trim()));
            item.addProperty("pat_status", Integer.parseInt(rule[1].trim()));
            result.add(item);
        }
        JsonObject answer = envelope(0, "ok", result);
        answer.addProperty("delay", Integer.parseInt(rules.getProperty("delay").trim()));
        return answer;
    }

    /**
     * The search starts from the client's own version, so only a strictly newer file wins. For
     * example, app Lab at 1.2 with Lab-1.9.apk and Lab-1.10.apk picks 1.10. A missing apk folder,
     * where listFiles gives null, counts as empty, and finding nothing newer gives state 1.
     */
    private JsonObject updateVersion(Map<String, String> form, String host) {
        String prefix = form.get("app_name") + "-";
        String newest = form.get("version");
        String newestFile = null;
        File[] apks = new File(folder, "apk").listFiles();
        for (File apk : apks == null ? new File[0] : apks) {
            String name = apk.getName();
            if (name.startsWith(prefix) && name.endsWith(".apk")) {
                String version = name.substring(prefix.length(), name.length() - ".apk".length());
                if (compareVersions(version, newest) > 0) {
                    newest = version;
                    newestFile = name;
                }
            }
        }
        JsonObject result = new JsonObject();
        if (newestFile == null) {
            return envelope(1, "no newer version", result);
        }
        result.addProperty("url", "http://" + host + "/apk/" + newestFile);
        return envelope(0, "ok", result);
    }

    /**
     * Segments are compared as integers from the left, with missing ones taken as 0, so 1.2 equals
     * 1.2.0 and 1.10 ranks above 1.9. A segment that is not an integer throws
     * NumberFormatException.
     */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int difference = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0,
                    i < y.length ? Integer.parseInt(y[i]) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static JsonObject envelope(int state, String msg, JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("state", state);
        answer.addProperty("msg", msg);
        answer.add("result", result);
        return answer;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        // A length of -1 tells HttpServer there is no body. Otherwise the exact length is
        // declared, and closing the stream completes the exchange.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
