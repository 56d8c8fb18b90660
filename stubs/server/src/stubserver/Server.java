package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend, which is not here (see README). One small HTTP server on 127.0.0.1:
 * POST /app/api/service takes a form with cmd (the HttpInterface method), uid and the call's parameters and
 * answers the app's JSON envelope (result "0" for success, resultNote); it also stands in for the SMS gateway
 * (/sms/send, keeping what it sent, so the calls that need a texted code check it), serves the images it names
 * and the files uploaded to it, and the web pages that the app links to. Its store starts from seed.json and
 * lives in memory.
 */
public class Server {

    /** One backend call: the request's parameters in, the answer out. */
    public interface Api {
        JsonObject call(Params params);
    }

    final Store store;
    private final HttpServer http;
    private final Map<String, Api> apis = new HashMap<>();
    /** What the SMS gateway stand-in sent: phone number to the texts, oldest first. */
    private final Map<String, List<String>> smsSent = new HashMap<>();
    /** Files uploaded to it, by the path that serves them. */
    private final Map<String, byte[]> files = new HashMap<>();
    final String base;
    /** Also serves the news pages. */
    private final ContentApi content;
    /** Also keeps the uploaded images. */
    private final ShoppingApi shopping;

    public Server(int port) throws IOException {
        base = "http://127.0.0.1:" + port + "/";
        store = new Store(base);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        new InfoApi(this).register(apis);
        new SignInApi(this).register(apis);
        new AccountApi(this).register(apis);
        new OrderApi(this).register(apis);
        content = new ContentApi(this);
        content.register(apis);
        new CatalogApi(this).register(apis);
        shopping = new ShoppingApi(this);
        shopping.register(apis);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new Server(port).start();
        System.out.println("backend stand-in listening on http://127.0.0.1:" + port + "/");
    }

    public Server start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The store, for a test to read what the app left in the backend. */
    public Store store() {
        return store;
    }

    /** Keeps a text as sent to the phone. */
    public synchronized void sendSms(String phone, String text) {
        smsSent.computeIfAbsent(phone, k -> new ArrayList<>()).add(text);
    }

    /** The last text sent to the phone, or null. */
    public synchronized String lastSms(String phone) {
        List<String> texts = smsSent.get(phone);
        return texts == null || texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    /** Whether the code is the one in the last text sent to the phone. */
    synchronized boolean codeSent(String phone, String code) {
        return ("#code#=" + code).equals(lastSms(phone));
    }

    /** Keeps an uploaded file and answers the URL that serves it. */
    public synchronized String saveFile(byte[] content, String extension) {
        String path = "/upload/" + (files.size() + 1) + "." + extension;
        files.put(path, content);
        return base + path.substring(1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String news;
            Params params = new Params(parseQuery(exchange.getRequestURI().getRawQuery()));
            if ("POST".equals(exchange.getRequestMethod())
                    && String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                params.values.putAll(parseQuery(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (path.equals("/app/api/service")) {
                Api api = apis.get(params.get("cmd"));
                JsonObject answer;
                if (api == null) {
                    answer = fail("unknown cmd " + params.get("cmd"));
                } else {
                    synchronized (store) {
                        answer = api.call(params);
                    }
                }
                send(exchange, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/app/api/addimgs")) {
                JsonObject answer = shopping.upload(readAll(exchange.getRequestBody()),
                        exchange.getRequestHeaders().getFirst("Content-Type"));
                send(exchange, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/sms/send")) {
                // The SMS gateway (Juhe's envelope): keeps the text, "#code#=<code>", for the phone.
                sendSms(params.get("mobile"), params.get("tpl_value"));
                JsonObject answer = new JsonObject();
                answer.addProperty("error_code", 0);
                answer.addProperty("reason", "操作成功");
                send(exchange, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/upload/") && files.containsKey(path)) {
                send(exchange, 200, "image/" + path.substring(path.lastIndexOf('.') + 1), files.get(path));
            } else if (path.equals("/app/api/newsmsg/displayContent3") && (news = newsPage(params.get("id"))) != null) {
                send(exchange, 200, "text/html;charset=utf-8", news.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", Images.placeholder(path));
            } else if (page(path, params.get("id")) != null) {
                // The pages the app links to (agreements, news), from the "pages" entry of the seed.
                JsonObject page = page(path, params.get("id"));
                String html = "<html><head><meta charset=\"utf-8\"><title>" + page.get("title").getAsString()
                        + "</title></head><body><h3>" + page.get("title").getAsString() + "</h3>"
                        + page.get("content").getAsString() + "</body></html>";
                send(exchange, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The news item's page (ContentApi), or null when no news has the id; each page served counts a view. */
    private String newsPage(String id) {
        synchronized (store) {
            return content.newsPage(id);
        }
    }

    /** The page of the seed's "pages" at this path with this id, or null. */
    private JsonObject page(String path, String id) {
        synchronized (store) {
            for (JsonElement e : store.list("pages")) {
                JsonObject page = e.getAsJsonObject();
                if (path.equals("/" + page.get("path").getAsString()) && id.equals(page.get("id").getAsString())) {
                    return page;
                }
            }
        }
        return null;
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "0");
        o.addProperty("resultNote", "成功");
        return o;
    }

    static JsonObject fail(String note) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "1");
        o.addProperty("resultNote", note);
        return o;
    }

    /** Page (1-based) of the list into dataList, with totalPage. */
    static JsonObject paged(JsonObject answer, JsonArray all, int page, int size) {
        JsonArray cut = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * size; i < all.size() && i < Math.max(page, 1) * size; i++) {
            cut.add(all.get(i));
        }
        answer.add("dataList", cut);
        answer.addProperty("totalPage", (all.size() + size - 1) / size);
        return answer;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return values;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                values.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }

    /** A call's parameters; an absent one reads as "". */
    public static class Params {
        final Map<String, String> values;

        Params(Map<String, String> values) {
            this.values = values;
        }

        public String get(String name) {
            String value = values.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The logged-in user's id, "" when logged out. */
        public String uid() {
            return get("uid");
        }
    }

    /** Reads a JSON resource of the stand-in from the class path. */
    static JsonElement readJson(String name) {
        InputStream in = Server.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("missing " + name);
        }
        return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    static final Gson gson = new Gson();
}
