/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver, on 127.0.0.1 only (R.string.app_host points at port 18360). It takes the
 * app's form POSTs and multipart uploads and answers {"code":..,"msg":..} from the in-memory Store.
 * Started by the tests and by the start command; `main` starts it and blocks.
 */
package com.pelnora.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer implements HttpHandler {

    public static final int PORT = 18360;
    private static BackendServer sInstance;

    private final HttpServer mServer;
    private volatile Store mStore = new Store();

    private BackendServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    /** Starts the server once per JVM; later calls return the running instance. */
    public static synchronized BackendServer start(int port) throws IOException {
        if (sInstance == null) {
            sInstance = new BackendServer(port);
        }
        return sInstance;
    }

    public void stop() {
        synchronized (BackendServer.class) {
            mServer.stop(0);
            sInstance = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Backend stand-in on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT) + "/");
        Thread.currentThread().join();
    }

    // ---- hooks for tests ----

    /** Clears every user, token, post and the rest. */
    public void reset() {
        mStore = new Store();
    }

    /** Calls an endpoint directly, e.g. call("addpost.json", "username", "138..", "catid", "1"); returns the JSON answer. */
    public String call(String api, String... keyValues) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            p.put(keyValues[i], keyValues[i + 1]);
        }
        return mStore.handle(api.toLowerCase(), p, null, null);
    }

    /** The code of the last SMS sent to this phone, or null. */
    public String lastSmsCode(String phone) {
        return mStore.lastSmsCode(phone);
    }

    /** admin: 1 city admin, 2 super admin. */
    public void setAdmin(String username, int admin, String managercityname) {
        mStore.setUser(username, "admin", admin, "managercityname", managercityname);
    }

    /** level >= 1 puts a news item in the top-news banner. */
    public void setLevel(String itemid, int level) {
        mStore.setPost(itemid, "level", level);
    }

    /** Marks an order (a sign-up itemid or an added-places order) as paid. */
    public boolean setPaid(String orderId) {
        return mStore.setPaid(orderId);
    }

    /** The WeChat prepay request recorded for an order id, or null. */
    public Map<String, Object> prepayOrder(String orderId) {
        return mStore.prepayOrder(orderId);
    }

    /** Every token issued so far answers code 1 (token invalid) from now on. */
    public void expireTokens() {
        mStore.expireTokens();
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> p = new HashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] data = path.endsWith("show.php") ? mStore.page(p.get("itemid")) : mStore.file(path);
                String type = path.endsWith("show.php") ? "text/html; charset=utf-8"
                        : path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
                send(ex, data == null ? 404 : 200, type, data == null ? new byte[0] : data);
                return;
            }
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String fileName = null;
            byte[] file = null;
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                byte[] delim = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""))
                        .getBytes(StandardCharsets.ISO_8859_1);
                int i = indexOf(body, delim, 0);
                while (i >= 0) {
                    int start = i + delim.length + 2;
                    int next = indexOf(body, delim, start);
                    int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                    if (next < 0 || headEnd < 0) {
                        break;
                    }
                    String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                    byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                    String fn = attr(head, "filename");
                    if (fn != null) {
                        fileName = fn;
                        file = content;
                    } else if (attr(head, "name") != null) {
                        p.put(attr(head, "name"), new String(content, StandardCharsets.UTF_8));
                    }
                    i = next;
                }
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), p);
            }
            String api = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
            send(ex, 200, "application/json; charset=utf-8",
                    mStore.handle(api, p, fileName, file).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The last occurrence of a key wins (a reused upload protocol repeats its query keys). */
    private static void parseQuery(String query, Map<String, String> p) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            int j = 0;
            while (j < what.length && data[i + j] == what[j]) {
                j++;
            }
            if (j == what.length) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
