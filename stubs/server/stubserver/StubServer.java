// Stand-in for the site's plugin API and the YQL weather API, which can't be had here: the HTTP
// side. One JDK HttpServer on 127.0.0.1 answers the site's wp-content/plugins/sapp/adapter.php,
// resizeimage.php and commentfb.php, its placeholder images (/images/<name>.png, solid colours
// drawn with java.awt), its pages (/pages/<name>.html, the post pages /?p=<id>), and YQL's
// /v1/public/yql. The app reaches it as http://localhost (settingdomain.xml's Domain) and as
// http://query.yahooapis.com (stubs/hosts, given as -Djdk.net.hosts.file), so on port 80. The
// answers come from Store. Links it hands out start with its base url: the system property
// stubserver.baseUrl when set, else http://<the request's Host header>.
package stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class StubServer {
    private static final String SAPP = "/wp-content/plugins/sapp/";
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store = new Store();

    private StubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port), its store freshly seeded. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Reloads the seed, dropping everything requests have changed. */
    public void reset() { store.reset(); }

    public int port() { return http.getAddress().getPort(); }

    /** Device tokens stored by adddevicetoken: maps with deviceid, devicetoken, type, date. */
    public List<Map<String, String>> deviceTokens() { return store.copy("tokens", 0); }

    /** Views of a post (seeded count plus updateviewpost calls). */
    public int views(int postId) { return store.post(postId).views; }

    /** Comments of a post, oldest first: maps with id, post, author, email, date, content. */
    public List<Map<String, String>> comments(int postId) { return store.copy("comments", postId); }

    /** Users: maps with username, password, email, website. */
    public List<Map<String, String>> users() { return store.copy("users", 0); }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("[stubserver] listening on http://127.0.0.1:" + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        try {
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if (ex.getRequestMethod().equals("POST")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                form(body).forEach((k, v) -> q.merge(k, v, (url, posted) -> url.isEmpty() ? posted : url));
            }
            String base = System.getProperty("stubserver.baseUrl", "http://"
                    + (ex.getRequestHeaders().getFirst("Host") != null ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port()));
            Matcher m;
            if (path.equals(SAPP + "adapter.php")) {
                json(ex, 200, store.api(q, base));
            } else if (path.equals("/v1/public/yql")) {
                // Only q and format are read, so a callback parameter is ignored and the answer is
                // plain JSON, unlike YQL, which wrapped it in that function for JSONP.
                json(ex, 200, store.yql(q));
            } else if (path.equals(SAPP + "resizeimage.php")) {
                resize(ex, q);
            } else if (path.equals(SAPP + "commentfb.php")) {
                Matcher p = Pattern.compile("[?&]p=(\\d+)").matcher(Store.need(q, "urlpost"));
                if (!p.find()) throw new Store.Bad("urlpost is not a post url of this site: " + q.get("urlpost"));
                Store.Post post = store.post(Integer.parseInt(p.group(1)));
                StringBuilder b = new StringBuilder("<p>Comments on <a href=\"" + esc(base + "/?p=" + post.id) + "\">" + post.title + "</a>"
                        + " (app id " + esc(q.getOrDefault("appid", "")) + ")</p><ul>");
                for (Store.Comment c : store.commentsOf(post.id))
                    b.append("<li><b>").append(esc(c.author)).append("</b> ").append(esc(c.date)).append("<br>").append(esc(c.content)).append("</li>");
                html(ex, 200, "Comments", b.append("</ul>").toString());
            } else if ((m = Pattern.compile("/images/([\\w-]+)\\.png").matcher(path)).matches()) {
                send(ex, 200, "image/png", encode(placeholder(m.group(1)), "png"));
            } else if ((m = Pattern.compile("/pages/([\\w-]+)\\.html").matcher(path)).matches() && store.page(m.group(1)) != null) {
                Store.Page page = store.page(m.group(1));
                html(ex, 200, page.title, page.body.replace("{base}", base));
            } else if (path.equals("/") && q.containsKey("p")) {
                Store.Post p = store.post(Store.num(q, "p", null));
                html(ex, 200, p.title, "<p>" + esc(p.date) + " - " + esc(p.author) + "</p>" + p.content.replace("{base}", base));
            } else if (path.equals("/")) {
                StringBuilder b = new StringBuilder("<ul>");
                for (Store.Post p : store.allPosts()) b.append("<li><a href=\"/?p=").append(p.id).append("\">").append(p.title).append("</a></li>");
                html(ex, 200, "Posts", b.append("</ul>").toString());
            } else {
                throw new Store.Bad(404, "nothing at " + path);
            }
        } catch (Store.Bad e) {
            if (path.equals("/v1/public/yql")) json(ex, e.status, Store.obj("error", Store.obj("lang", "en-US", "description", e.getMessage())));
            else json(ex, e.status, Store.obj("error", e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, Store.obj("error", e.toString()));
        } finally {
            ex.close();
        }
    }

    /** resizeimage.php?url=&w=&h=: the image at url (one of ours straight from the store) scaled to w x h. */
    private void resize(HttpExchange ex, Map<String, String> q) throws IOException {
        String url = Store.need(q, "url").trim();
        int w = Store.num(q, "w", null), h = Store.num(q, "h", null);
        if (url.isEmpty()) throw new Store.Bad("url is empty");
        if (w < 1 || h < 1 || w > 4096 || h > 4096) throw new Store.Bad("w and h must be 1..4096, got " + w + "x" + h);
        URI u;
        try {
            u = URI.create(url);
        } catch (IllegalArgumentException e) {
            throw new Store.Bad("not a url: " + url);
        }
        String host = u.getHost(), self = ex.getRequestHeaders().getFirst("Host");
        Matcher m = Pattern.compile("/images/([\\w-]+)\\.png").matcher(u.getPath() == null ? "" : u.getPath());
        BufferedImage src;
        if (m.matches() && (host == null || host.equals("localhost") || host.equals("127.0.0.1")
                || (self != null && self.replaceAll(":\\d+$", "").equalsIgnoreCase(host)))) {
            src = placeholder(m.group(1));
        } else {
            try {
                URLConnection c = u.toURL().openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                try (InputStream in = c.getInputStream()) {
                    src = ImageIO.read(in);
                }
            } catch (IOException | IllegalArgumentException e) {
                throw new Store.Bad("cannot fetch " + url + ": " + e);
            }
            if (src == null) throw new Store.Bad("not an image: " + url);
        }
        boolean png = url.toLowerCase(Locale.ROOT).endsWith(".png");
        BufferedImage out = new BufferedImage(w, h, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        send(ex, 200, png ? "image/png" : "image/jpeg", encode(out, png ? "png" : "jpg"));
    }

    /** A seeded image: a plain rectangle of its colour and size. */
    private BufferedImage placeholder(String name) {
        Store.Image i = store.image(name);
        if (i == null) throw new Store.Bad(404, "no image named " + name);
        BufferedImage img = new BufferedImage(i.w, i.h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(i.color));
        g.fillRect(0, 0, i.w, i.h);
        g.dispose();
        return img;
    }

    private static byte[] encode(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** Parses a query string or form body; the first of repeated keys wins. */
    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.putIfAbsent(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void json(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", store.gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, int status, String title, String body) throws IOException {
        send(ex, status, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
