// Stand-in for the app's backend servers (the hosts ScanConfig builds, reached through ApiFactory, UploadApi,
// ResultsApi and AccountApi).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A small JDK HttpServer on 127.0.0.1 with a free port; the start command (AppStarter)
 * and the tests start it and point the app at it through the base-URL setting ({@link #BASE_URL_PROPERTY}).
 *
 * It answers as the app's RemoteServiceFactory reads: {"code":200,"msg":"","data":...}, any other code is a failure.
 * When the request lacks the "Not: 1" header (response encryption on) and a key was given, data is the JSON text
 * AES/CBC/PKCS5-encrypted with the given key/IV and Base64-encoded, the form CryptoUtils.decrypt reads.
 * Everything is computed from the request and what the server holds in memory:
 * - config (GET /app/config/index|tools|mine|tutorials): the JSON it was given ({@link #setConfig}), else the
 *   app's bundled defaults (src/main/assets/data/def_home|tool|mine|tutorial.json); none: code 404.
 * - uploads (POST /app/upload/url, then PUT to the returned url): bytes kept in memory, served at /files/KEY.
 * - tasks (POST /app/feature/watermark, /app/task/queryRecord): the watermark job is not rebuilt; its result is
 *   the uploaded image itself. A task runs until it is first queried, then is done; an unknown id is failed.
 * - scans (POST /scan/run, the scan-lib's ScanApi): see {@link #scan}.
 * - upgrade (GET /upgrade/check, the upgrade SDK's UpdateChecker): when the setting standin.upgradeApk names a file,
 *   a version one above the asking one, served at /files/ with the file's MD5; else none.
 * - feature auth, invite bind, VIP order reports, feature results, user info/logout: per the request's uid / ticket.
 * Billing and VIP are not rebuilt: every user is unpaid, so feature auth fails, and no order waits for a report;
 * only test code may call {@link #setPaid} or {@link #addOrder}.
 */
public final class ApiStandInServer {

    /** System property the app's ScanConfig reads for its base URL. */
    public static final String BASE_URL_PROPERTY = "scan.api.baseUrl";

    private static final Map<String, String> BUNDLED = Map.of(
            "index", "def_home.json", "tools", "def_tool.json", "mine", "def_mine.json", "tutorials", "def_tutorial.json");

    private final HttpServer server;
    private final String aesKey;
    private final String aesIv;
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, String> configs = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> fileTypes = new ConcurrentHashMap<>();
    private final Map<String, Long> expectedSizes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> tasks = new ConcurrentHashMap<>();
    private final Map<String, String> invites = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JsonObject>> orders = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JsonObject>> results = new ConcurrentHashMap<>();
    private final Map<String, Boolean> loggedOut = new ConcurrentHashMap<>();
    private final List<String> log = new ArrayList<>();
    private volatile boolean paid;

    private ApiStandInServer(String aesKey, String aesIv) throws IOException {
        this.aesKey = aesKey;
        this.aesIv = aesIv;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1 with a free port; aesKey/aesIv null: answers unencrypted. */
    public static ApiStandInServer start(String aesKey, String aesIv) throws IOException {
        return new ApiStandInServer(aesKey, aesIv);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The config JSON served for name (index, tools, mine, tutorials); null: back to the bundled default. */
    public void setConfig(String name, String json) {
        if (json == null) configs.remove(name); else configs.put(name, json);
    }

    /** Test code only: the VIP state of every user (billing is not rebuilt). */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Test code only: an order paid elsewhere (billing is not rebuilt) that waits for the user's report. */
    public void addOrder(String uid, String orderNo, int amount, String vipType) {
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", orderNo);
        o.addProperty("amount", amount);
        o.addProperty("vipType", vipType);
        orders.computeIfAbsent(uid, k -> new ConcurrentHashMap<>()).put(orderNo, o);
    }

    /** The APK offered as the next version, kept like an upload. */
    private void setUpgradeApk(byte[] apk) {
        files.put("upgrade.apk", apk);
        fileTypes.put("upgrade.apk", "application/vnd.android.package-archive");
    }

    /** Requests seen so far, as "METHOD path -> code". */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> query = query(ex.getRequestURI());
        int status = 200;
        try {
            if (path.startsWith("/upload/") && "PUT".equals(method)) {
                status = putFile(ex, path.substring("/upload/".length()), body);
            } else if (path.startsWith("/files/") && "GET".equals(method)) {
                status = getFile(ex, path.substring("/files/".length()));
            } else {
                JsonObject answer = answer(method, path, body.length == 0 ? new JsonObject() : parse(body),
                        query, ex.getRequestHeaders().getFirst("Scan-Ticket"));
                status = answer.get("code").getAsInt();
                // the upgrade server is the SDK's own and answers plainly
                if (!"1".equals(ex.getRequestHeaders().getFirst("Not")) && aesKey != null && !path.startsWith("/upgrade/")
                        && answer.has("data") && !answer.get("data").isJsonNull()) {
                    answer.addProperty("data", encrypt(answer.get("data").toString()));
                }
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            status = 500;
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        synchronized (this) {
            log.add(method + " " + path + " -> " + status);
        }
        System.out.println("[stand-in] " + method + " " + path + " -> " + status);
    }

    private JsonObject answer(String method, String path, JsonObject req, Map<String, String> query, String ticket) {
        String uid = query.getOrDefault("uid", "");
        if ("GET".equals(method) && path.startsWith("/app/config/")) {
            String name = path.substring("/app/config/".length());
            String json = configs.get(name);
            if (json == null && BUNDLED.containsKey(name)) {
                File f = new File("src/main/assets/data/" + BUNDLED.get(name));
                try {
                    json = f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
                } catch (IOException e) {
                    json = null;
                }
            }
            return json == null ? fail(404, "no config " + name) : ok(JsonParser.parseString(json));
        }
        if ("GET /upgrade/check".equals(method + " " + path)) return upgrade(query);
        switch (method + " " + path) {
            case "POST /app/upload/url": {
                String name = str(req, "fileName");
                if (name.isEmpty()) return fail(400, "fileName missing");
                String key = ids.incrementAndGet() + "-" + name;
                expectedSizes.put(key, req.has("fileSize") ? req.get("fileSize").getAsLong() : -1L);
                fileTypes.put(key, str(req, "mimeType"));
                JsonObject data = new JsonObject();
                data.addProperty("file", baseUrl() + "/files/" + key);
                data.addProperty("url", baseUrl() + "/upload/" + key);
                return ok(data);
            }
            case "POST /app/feature/watermark": {
                byte[] image = files.get(fileKey(str(req, "image")));
                if (image == null || files.get(fileKey(str(req, "mask"))) == null) return fail(404, "file not uploaded");
                String resultKey = ids.incrementAndGet() + "-result" + extension(str(req, "image"));
                files.put(resultKey, image);
                fileTypes.put(resultKey, fileTypes.getOrDefault(fileKey(str(req, "image")), "image/*"));
                String taskId = "t" + ids.incrementAndGet();
                JsonObject task = new JsonObject();
                task.addProperty("taskId", taskId);
                task.addProperty("status", 1);
                task.addProperty("result", baseUrl() + "/files/" + resultKey);
                tasks.put(taskId, task);
                JsonObject data = new JsonObject();
                data.addProperty("taskId", taskId);
                return ok(data);
            }
            // A task found here reports the status it held before this query and is then set to 2,
            // so a new watermark or scan task reads 1 with no result on its first query and 2 with
            // the result URL from then on; an id never issued reads 3.
            case "POST /app/task/queryRecord": {
                JsonArray list = new JsonArray();
                JsonArray asked = req.has("taskIds") ? req.getAsJsonArray("taskIds") : new JsonArray();
                for (JsonElement id : asked) {
                    JsonObject task = tasks.get(id.getAsString());
                    JsonObject item = new JsonObject();
                    item.addProperty("taskId", id.getAsString());
                    if (task == null) {
                        item.addProperty("status", 3);
                    } else {
                        item.addProperty("status", task.get("status").getAsInt());
                        if (task.get("status").getAsInt() == 2) item.add("result", task.get("result"));
                        task.addProperty("status", 2);
                    }
                    list.add(item);
                }
                JsonObject data = new JsonObject();
                data.add("tasks", list);
                return ok(data);
            }
            case "POST /scan/run":
                return scan(req);
            case "POST /app/feature/auth": {
                if (str(req, "featureCode").isEmpty()) return fail(400, "featureCode missing");
                if (!paid) return fail(4003, "VIP required for " + str(req, "featureCode"));
                JsonObject data = new JsonObject();
                data.addProperty("featureCode", str(req, "featureCode"));
                return ok(data);
            }
            case "POST /app/invite/bind": {
                String code = str(req, "inviteCode");
                if (code.isEmpty()) return fail(400, "inviteCode missing");
                if (code.equals(uid)) return fail(4001, "own invite code");
                // putIfAbsent makes the first bind for a uid final; every later code for that uid
                // fails with 4002. Requests without a uid all share the "" key.
                if (invites.putIfAbsent(uid, code) != null) return fail(4002, "already bound");
                return ok(new JsonObject());
            }
            case "GET /app/vip/needReport": {
                JsonObject data = new JsonObject();
                JsonArray list = new JsonArray();
                orders.getOrDefault(uid, Map.of()).values().forEach(list::add);
                data.add("orderList", list);
                return ok(data);
            }
            case "POST /app/vip/finishReport": {
                Map<String, JsonObject> mine = orders.get(uid);
                return mine != null && mine.remove(str(req, "orderNo")) != null
                        ? ok(new JsonObject()) : fail(404, "no such order");
            }
            case "POST /app/feature/result/add": {
                if (str(req, "featureType").isEmpty()) return fail(400, "featureType missing");
                String id = "r" + ids.incrementAndGet();
                JsonObject item = req.deepCopy();
                item.addProperty("id", id);
                results.computeIfAbsent(uid, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>())).put(id, item);
                JsonObject data = new JsonObject();
                data.addProperty("id", id);
                return ok(data);
            }
            case "POST /app/feature/result/list": {
                String type = str(req, "featureType");
                int page = Math.max(1, req.has("page") ? req.get("page").getAsInt() : 1);
                int size = Math.max(1, req.has("pageSize") ? req.get("pageSize").getAsInt() : 20);
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject r : results.getOrDefault(uid, Map.of()).values()) {
                    if (type.isEmpty() || type.equals(str(r, "featureType"))) all.add(r);
                }
                JsonArray list = new JsonArray();
                // Page and size are at least 1, and the slice is clipped to the match count: page
                // 2, size 20 over 25 matches returns indices 20 to 24 with total 25.
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
                JsonObject data = new JsonObject();
                data.add("list", list);
                data.addProperty("total", all.size());
                return ok(data);
            }
            case "POST /app/feature/result/delete": {
                Map<String, JsonObject> mine = results.get(uid);
                return mine != null && mine.remove(str(req, "id")) != null
                        ? ok(new JsonObject()) : fail(404, "no such result");
            }
            case "GET /app/user/info": {
                if (ticket == null || ticket.isEmpty() || loggedOut.containsKey(ticket)) return fail(401, "not signed in");
                // The ticket names its user: leading digits are the passid (as the sign-in stand-in issues it).
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\d{1,9}").matcher(ticket);
                // A ticket without leading digits still maps to one fixed passid: its hash with
                // the sign bit cleared, so it is never negative.
                int passid = m.find() ? Integer.parseInt(m.group()) : ticket.hashCode() & 0x7fffffff;
                String userUid = "u" + passid;
                JsonObject data = new JsonObject();
                data.addProperty("uid", userUid);
                data.addProperty("passid", passid);
                data.addProperty("userNo", userUid);
                data.addProperty("nickname", "user" + passid);
                data.addProperty("vipStatus", paid ? 1 : 0);
                data.addProperty("isNew", false);
                data.addProperty("isNewDevice", false);
                data.addProperty("isAdult", true);
                return ok(data);
            }
            case "GET /app/user/logout":
                if (ticket == null || ticket.isEmpty()) return fail(401, "not signed in");
                loggedOut.put(ticket, true);
                return ok(new JsonObject());
            default:
                return fail(404, "no such api: " + method + " " + path);
        }
    }

    // The scan server: the recognition engines are not rebuilt. Counting and math marks come from the dark blobs
    // of the uploaded image (a red blob is a wrong answer); text is one line over the whole image naming the
    // file; file scans and conversions are server tasks whose result is the uploaded file; handwriting erasure answers
    // the image itself as base64; the rest answer the file's URL.
    private JsonObject scan(JsonObject req) {
        String type = str(req, "scanType");
        String url = str(req, "fileUrl");
        JsonObject params = req.has("params") ? req.getAsJsonObject("params") : new JsonObject();
        byte[] bytes = url.isEmpty() ? null : files.get(fileKey(url));
        if (type.isEmpty()) return fail(400, "scanType missing");
        if (!url.isEmpty() && bytes == null) return fail(404, "file not uploaded");
        JsonObject data = new JsonObject();
        // These file-like types become tasks, polled through /app/task/queryRecord, whose result
        // is the uploaded file's own URL.
        if (bytes != null && (type.equals("FILE") || type.equals("WRONG_QUESTION") || type.equals("PDF")
                || type.startsWith("DOC_"))) {
            String taskId = "t" + ids.incrementAndGet();
            JsonObject task = new JsonObject();
            task.addProperty("taskId", taskId);
            task.addProperty("status", 1);
            task.addProperty("result", url);
            tasks.put(taskId, task);
            data.addProperty("result", taskId);
            return ok(data);
        }
        if (bytes == null) {
            data.addProperty("result", str(params, "text"));
            return ok(data);
        }
        java.awt.image.BufferedImage image;
        try {
            image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
        } catch (IOException e) {
            image = null;
        }
        JsonArray items = new JsonArray();
        if (type.startsWith("COUNT") || type.equals("HOMEWORK_MATH")) {
            if (image == null) return fail(415, "not an image");
            for (int[] b : blobs(image)) {
                JsonObject box = new JsonObject();
                box.addProperty("x", b[0]);
                box.addProperty("y", b[1]);
                box.addProperty("width", b[2] - b[0] + 1);
                box.addProperty("height", b[3] - b[1] + 1);
                if (type.startsWith("COUNT")) {
                    items.add(box);
                } else {
                    JsonObject item = new JsonObject();
                    item.addProperty("item", b[4] == 1 ? "NO" : "YES");
                    item.add("itemCoord", box);
                    items.add(item);
                }
            }
        } else if (type.equals("WORD") || type.equals("QUESTION_SEARCH") || type.equals("TRANS")) {
            if (image == null) return fail(415, "not an image");
            JsonObject line = new JsonObject();
            line.addProperty("name", fileKey(url).replaceFirst("^\\d+-", ""));
            JsonObject pos = new JsonObject();
            pos.addProperty("left", 0);
            pos.addProperty("top", 0);
            pos.addProperty("width", image.getWidth());
            pos.addProperty("height", image.getHeight());
            line.add("position", pos);
            items.add(line);
        } else if (type.startsWith("RECOG_")) {
            JsonObject item = new JsonObject();
            item.addProperty("name", fileKey(url).replaceFirst("^\\d+-", ""));
            item.addProperty("score", 100);
            items.add(item);
        } else if (type.startsWith("HOMEWORK_EN")) {
            JsonObject correct = new JsonObject();
            correct.addProperty("comment", "grade " + str(params, "grade"));
            correct.addProperty("score", 0);
            JsonObject cat = new JsonObject();
            for (String part : new String[] {"content", "words", "structure", "sentences"}) {
                JsonObject score = new JsonObject();
                score.addProperty("score", 0);
                cat.add(part, score);
            }
            correct.add("scoreCat", cat);
            correct.add("sentenceComments", new JsonArray());
            JsonObject composition = new JsonObject();
            composition.addProperty("content", "");
            composition.add("correctData", correct);
            data.add("compositionContext", composition);
        } else if (type.equals("HANDWRITE")) {
            data.addProperty("result", "data:" + fileTypes.getOrDefault(fileKey(url), "image/png") + ";base64,"
                    + Base64.getEncoder().encodeToString(bytes));
        } else {
            data.addProperty("result", url);
        }
        if (items.size() > 0) data.add("itemList", items);
        return ok(data);
    }

    private JsonObject upgrade(Map<String, String> query) {
        String placed = System.getProperty("standin.upgradeApk", "");
        if (!files.containsKey("upgrade.apk") && new File(placed).isFile()) {
            try {
                setUpgradeApk(Files.readAllBytes(new File(placed).toPath()));
            } catch (IOException e) {
                return fail(500, "cannot read " + placed);
            }
        }
        byte[] apk = files.get("upgrade.apk");
        if (apk == null) return ok(null);
        // A missing version asks as 0 and is offered 1; a version that is not a number throws, and
        // handle() answers 500.
        int version = Integer.parseInt(query.getOrDefault("version", "0")) + 1;
        String md5;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(apk)) hex.append(String.format("%02x", b));
            md5 = hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        JsonObject data = new JsonObject();
        data.addProperty("packname", query.getOrDefault("packname", ""));
        data.addProperty("version", String.valueOf(version));
        data.addProperty("user_version", query.getOrDefault("user_version", "") + "." + version);
        data.addProperty("updatelog", "version " + version);
        data.addProperty("downurl", baseUrl() + "/files/upgrade.apk");
        data.addProperty("filesize", String.valueOf(apk.length));
        data.addProperty("md5", md5);
        data.addProperty("new_channel", query.getOrDefault("channel", ""));
        data.addProperty("can_ignore", 1);
        return ok(data);
    }

    // Connected regions (4-neighbour) of dark or red pixels: {left, top, right, bottom, red?1:0} each.
    private static List<int[]> blobs(java.awt.image.BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        boolean[] seen = new boolean[w * h];
        List<int[]> out = new ArrayList<>();
        java.util.ArrayDeque<Integer> queue = new java.util.ArrayDeque<>();
        for (int start = 0; start < w * h; start++) {
            if (seen[start] || !ink(image.getRGB(start % w, start / w))) continue;
            int[] b = {w, h, -1, -1, red(image.getRGB(start % w, start / w)) ? 1 : 0};
            seen[start] = true;
            queue.add(start);
            while (!queue.isEmpty()) {
                int p = queue.poll(), x = p % w, y = p / w;
                b[0] = Math.min(b[0], x); b[1] = Math.min(b[1], y); b[2] = Math.max(b[2], x); b[3] = Math.max(b[3], y);
                int[][] next = {{x - 1, y}, {x + 1, y}, {x, y - 1}, {x, y + 1}};
                for (int[] n : next) {
                    if (n[0] < 0 || n[1] < 0 || n[0] >= w || n[1] >= h) continue;
                    int q = n[1] * w + n[0];
                    if (!seen[q] && ink(image.getRGB(n[0], n[1]))) {
                        seen[q] = true;
                        queue.add(q);
                    }
                }
            }
            out.add(b);
        }
        return out;
    }

    private static boolean ink(int rgb) {
        int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
        // Ink means a channel mean below 128, or red: (230, 90, 90) has mean 136 and is not dark,
        // but it counts through red().
        return (r + g + b) / 3 < 128 || red(rgb);
    }

    private static boolean red(int rgb) {
        int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
        return r > 160 && g < 100 && b < 100;
    }

    private int putFile(HttpExchange ex, String key, byte[] body) throws IOException {
        Long expected = expectedSizes.get(key);
        // A key never issued by /app/upload/url gets 404. A declared fileSize must match the body
        // length exactly, or the answer is 400 and nothing is stored; -1, used when no fileSize
        // was sent, accepts any length.
        int status = expected == null ? 404 : (expected >= 0 && expected != body.length ? 400 : 200);
        if (status == 200) {
            files.put(key, body);
        }
        send(ex, status, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        return status;
    }

    private int getFile(HttpExchange ex, String key) throws IOException {
        byte[] bytes = files.get(key);
        if (bytes == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return 404;
        }
        String type = fileTypes.getOrDefault(key, "");
        send(ex, 200, type.isEmpty() || type.contains("*") ? "application/octet-stream" : type, bytes);
        return 200;
    }

    private String fileKey(String url) {
        int at = url.indexOf("/files/");
        return at < 0 ? url : url.substring(at + "/files/".length());
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name, so a path such as a/b.c/img gives
        // "".
        return dot < name.lastIndexOf('/') || dot < 0 ? "" : name.substring(dot);
    }

    private String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(aesIv.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "");
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private JsonObject parse(byte[] body) {
        JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> out = new LinkedHashMap<>();
        String raw = uri.getRawQuery();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // HttpServer takes -1 as no body, so empty answers, such as the 404 from getFile, send no
        // content.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
