// Stand-in for the two servers the app talks to, which cannot be had: the book-sharing backend
// (business/net/API/*.java, see BookShare) and the sign-in service (SecurityService and
// ServerAuthenticator, see Accounts). One HTTP server on 127.0.0.1 keeps everything in memory.
// This file holds the start, the routing (paths match without regard to case), request parsing
// and the reply envelope ItemResponse {item, response {successful, message, errorType}}.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StandInServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Absolute address of this server, e.g. http://127.0.0.1:8014, for the image URLs it hands out. */
    static String baseUrl;

    private static HttpServer server;
    private static final Map<String, Route> routes = new HashMap<>();

    interface Route {
        Object handle(Req req) throws Exception;
    }

    /** Runs the server until the process is stopped. Port: system property standin.port (8014). */
    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    public static HttpServer start() throws IOException, InterruptedException {
        return start(Integer.getInteger("standin.port", 8014));
    }

    /**
     * Starts the server in this process, once: later calls return the running server. Its threads
     * are daemons, so it never keeps a test or the app's JVM alive. Robolectric loads this class
     * anew in each of its sandboxes (test classes of another configuration, such as another
     * graphics mode, get their own copy): a server that another copy started in this JVM is kept
     * serving, and null is returned.
     */
    public static synchronized HttpServer start(int port) throws IOException, InterruptedException {
        if (server != null)
            return server;
        if (String.valueOf(port).equals(System.getProperty("standin.running")))
            return null;
        baseUrl = "http://127.0.0.1:" + port;
        // The JDK closes connections idle for 30 s, and any above 200 idle ones, while the app's
        // OkHttp clients pool them for 5 minutes and do not retry: keep them open longer and keep
        // more of them (read when the first server is made).
        if (System.getProperty("sun.net.httpserver.idleInterval") == null)
            System.setProperty("sun.net.httpserver.idleInterval", "600");
        if (System.getProperty("sun.net.httpserver.maxIdleConnections") == null)
            System.setProperty("sun.net.httpserver.maxIdleConnections", "10000");
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpServer.createContext("/", StandInServer::serve);
        Accounts accounts = new Accounts();
        new BookShare(accounts);
        // The dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(httpServer::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        server = httpServer;
        System.setProperty("standin.running", String.valueOf(port));
        log("listening on " + baseUrl);
        return server;
    }

    static void route(String method, String path, Route route) {
        routes.put(method + " " + path.toLowerCase(), route);
    }

    static void log(String message) {
        System.out.println("[standin] " + message);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        int status = 500;
        try {
            Req req = new Req(exchange);
            String path = req.path.toLowerCase();
            Route route = routes.get(exchange.getRequestMethod() + " " + path);
            if (route == null) // a prefix route such as "GET /covers/" serves every path below it
                route = routes.get(exchange.getRequestMethod() + " " + path.substring(0, path.lastIndexOf('/') + 1));
            // A test can have one request fail: the first whose path and query hold standin.failOnce
            // (without regard to case) gets a 500.
            String failOnce = System.getProperty("standin.failOnce");
            if (failOnce != null && (path + "?" + exchange.getRequestURI().getRawQuery()).toLowerCase().contains(failOnce.toLowerCase())
                    && System.clearProperty("standin.failOnce") != null)
                route = r -> new Answer(500, "failed once, as the test asked");
            Object result = route == null ? new Answer(404, "no such call") : route.handle(req);
            if (result instanceof Image) {
                status = 200;
                send(exchange, status, ((Image) result).type, ((Image) result).bytes);
            } else if (result instanceof Answer) {
                status = ((Answer) result).status;
                send(exchange, status, "application/json; charset=utf-8", GSON.toJson(((Answer) result).body).getBytes(StandardCharsets.UTF_8));
            } else {
                status = 200;
                send(exchange, status, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, status, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        log(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + status);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** One request: query, form and multipart text fields all land in params (names without case). */
    static class Req {
        final HttpExchange exchange;
        final String path;
        final Map<String, List<String>> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, Image> files = new HashMap<>();
        String body = "";

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            path = exchange.getRequestURI().getPath();
            addFields(exchange.getRequestURI().getRawQuery());
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            String type = header("Content-Type") == null ? "" : header("Content-Type");
            if (type.toLowerCase().startsWith("multipart/"))
                addParts(bytes, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
            else
                body = new String(bytes, StandardCharsets.UTF_8);
            if (type.toLowerCase().startsWith("application/x-www-form-urlencoded"))
                addFields(body);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String param(String name) {
            List<String> values = params.get(name);
            return values == null ? null : values.get(0);
        }

        List<String> params(String name) {
            return params.getOrDefault(name, new ArrayList<>());
        }

        /** Null when the parameter is absent or empty. */
        Long longParam(String name) {
            String value = param(name);
            return value == null || value.trim().isEmpty() ? null : Long.valueOf(value.trim());
        }

        int intParam(String name, int absent) {
            Long value = longParam(name);
            return value == null ? absent : value.intValue();
        }

        <T> T json(Class<T> type) {
            return GSON.fromJson(body, type);
        }

        private void add(String name, String value) {
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }

        private void addFields(String text) {
            if (text == null || text.isEmpty())
                return;
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    add(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }

        /** multipart/form-data: parts with a filename go to files, the others to params. */
        private void addParts(byte[] bytes, String boundary) {
            String all = new String(bytes, StandardCharsets.ISO_8859_1); // one char per byte
            for (String part : all.split(Pattern.quote("--" + boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find() || name.start() > split)
                    continue;
                String head = part.substring(0, split);
                byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
                if (head.contains("filename="))
                    files.put(name.group(1), new Image(type.find() ? type.group(1).trim() : "image/jpeg", content));
                else
                    add(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    /** The app's ItemResponse<T>: item plus the ServiceResponse status. */
    static class Envelope {
        Object item;
        Response response = new Response();
    }

    static class Response {
        boolean successful;
        String message;
        String errorType;
    }

    static Envelope ok(Object item) {
        return ok(item, null);
    }

    static Envelope ok(Object item, String message) {
        Envelope envelope = new Envelope();
        envelope.item = item;
        envelope.response.successful = true;
        envelope.response.message = message;
        return envelope;
    }

    /** errorType: a constant name of the app's ServiceResponse.ErrorType. */
    static Envelope fail(String errorType, String message) {
        Envelope envelope = new Envelope();
        envelope.response.errorType = errorType;
        envelope.response.message = message;
        return envelope;
    }

    static Envelope notSignedIn() {
        return fail("SYSTEM", "لطفا دوباره وارد حساب کاربری خود شوید");
    }

    /** A reply with its own HTTP status (the Volley calls read status codes). */
    static class Answer {
        final int status;
        final Object body;

        Answer(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    static class Image {
        final String type;
        final byte[] bytes;

        Image(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** The app's ListInformation<T>: one page, pageIndex 1-based as asked, pageCount 0 when empty. */
    static class Page {
        List<?> items;
        int pageIndex;
        int pageCount;
    }

    static Page page(List<?> all, int pageIndex, int pageSize) {
        Page page = new Page();
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        page.items = from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + pageSize));
        page.pageIndex = pageIndex;
        page.pageCount = (all.size() + pageSize - 1) / pageSize;
        return page;
    }

    /** 3x5 dot shapes of the digits 0-9, so pictures need no font. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111"};

    /** A picture of the digits drawn in blocks of scale pixels, centred on the background. */
    static BufferedImage picture(int width, int height, Color background, String digits, Color ink, int scale) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(background);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(ink);
        int x = (width - (digits.length() * 4 - 1) * scale) / 2, y = (height - 5 * scale) / 2;
        for (char digit : digits.toCharArray()) {
            String shape = DIGITS[digit - '0'];
            for (int i = 0; i < shape.length(); i++)
                if (shape.charAt(i) == '1')
                    graphics.fillRect(x + i % 3 * scale, y + i / 3 * scale, scale, scale);
            x += 4 * scale;
        }
        graphics.dispose();
        return image;
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Persian and Arabic-Indic digits, as a Persian keyboard types them, become ASCII digits. */
    static String latinDigits(String text) {
        if (text == null)
            return null;
        StringBuilder builder = new StringBuilder(text.trim());
        for (int i = 0; i < builder.length(); i++) {
            char c = builder.charAt(i);
            if (c >= '\u06F0' && c <= '\u06F9')
                builder.setCharAt(i, (char) ('0' + c - '\u06F0'));
            else if (c >= '\u0660' && c <= '\u0669')
                builder.setCharAt(i, (char) ('0' + c - '\u0660'));
        }
        return builder.toString();
    }
}
