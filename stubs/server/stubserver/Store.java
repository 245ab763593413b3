// Stand-in for the site's plugin API and the YQL weather API, which can't be had here: the data
// side. An in-memory store (posts, categories, menu, users, comments, device tokens, view counts,
// settings, cities and their weather) seeded from stubs/server/seed.json, and every JSON answer
// computed from the request's parameters and that store. Every entry point is synchronized.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Store {
    /** Bad input: answered with this status and the message, never with a fixed body. */
    static final class Bad extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Bad(int status, String message) { super(message); this.status = status; }
        Bad(String message) { this(400, message); }
    }

    static final class Menu { String ID, object_id, title, object, url; List<Menu> childs; }
    static final class Cat { int id, parent; String name; }
    static final class Post { int id, views, likes, shares; String title, content, date, author, thumb; List<Integer> cats; boolean featured; }
    static final class User { String username, password, email, website; }
    static final class Comment { int id, post; String author, email, date, content; }
    static final class Image { String name, color; int w, h; }
    static final class Page { String title, body; }
    static final class Day { int code, high, low; }
    static final class City { String name, region, country, countrycode; int woeid, code, temp, humidity, windDirection, windSpeed; double lat, lon; List<Day> forecast; }
    static final class Token { String deviceid, devicetoken, type, date; }
    static final class Seed {
        Map<String, String> config; String senderId, admobId;
        List<Menu> menu; List<Cat> categories; List<Post> posts; List<User> users; List<Comment> comments;
        List<Image> images; Map<String, Page> pages; List<City> cities; List<Token> tokens = new ArrayList<>();
    }

    static final int PAGE = 10;
    static final String[] CONDITIONS = ("tornado|tropical storm|hurricane|severe thunderstorms|thunderstorms|"
            + "mixed rain and snow|mixed rain and sleet|mixed snow and sleet|freezing drizzle|drizzle|freezing rain|"
            + "showers|showers|snow flurries|light snow showers|blowing snow|snow|hail|sleet|dust|foggy|haze|smoky|"
            + "blustery|windy|cold|cloudy|mostly cloudy (night)|mostly cloudy (day)|partly cloudy (night)|"
            + "partly cloudy (day)|clear (night)|sunny|fair (night)|fair (day)|mixed rain and hail|hot|"
            + "isolated thunderstorms|scattered thunderstorms|scattered thunderstorms|scattered showers|heavy snow|"
            + "scattered snow showers|heavy snow|partly cloudy|thundershowers|snow showers|isolated thundershowers").split("\\|");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern QUERY = Pattern.compile("(?is)select\\s+\\*\\s+from\\s+([\\w.]+)\\s+where\\s+(.*)");
    private static final Pattern COND = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|([^\\s\"]+))");

    final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private Seed seed;

    Store() { reset(); }

    /** Reads the seed again: system property stubserver.seed, stubs/server/seed.json, or the classpath. */
    synchronized void reset() {
        String text;
        try {
            Path file = Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
            if (Files.exists(file)) {
                text = Files.readString(file);
            } else {
                try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
                    if (in == null) throw new IOException("seed.json not found (looked at " + file.toAbsolutePath() + ")");
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        seed = gson.fromJson(text, Seed.class);
        if (seed.tokens == null) seed.tokens = new ArrayList<>();
        for (Post p : seed.posts) if (p.cats == null) p.cats = new ArrayList<>();
    }

    // ---- the site's API: adapter.php?myactionapi=<action> ----------------------------------

    synchronized JsonElement api(Map<String, String> q, String base) {
        String action = q.getOrDefault("myactionapi", "");
        switch (action) {
            case "getconfig": return gson.toJsonTree(seed.config);
            case "getgoogleappkey": return obj("results", seed.senderId);
            case "getidadmod": return obj("results", obj("idadmodandroid", seed.admobId));
            case "getallmenu": {
                JsonArray a = new JsonArray();
                for (Menu m : seed.menu) a.add(menu(m, 0, base));
                return obj("results", a);
            }
            case "getallarticle": return posts(newest(seed.posts), q, base);
            case "getpostfeature":
                return posts(newest(seed.posts.stream().filter(p -> p.featured).collect(Collectors.toList())), q, base);
            case "getpostmostviewbyday": {
                List<Post> l = newest(seed.posts);
                l.sort(Comparator.comparingInt((Post p) -> -p.views));
                return posts(l, q, base);
            }
            case "getarticlebyidcate": {
                int cat = num(q, "idcate", null);
                List<Post> l = newest(inCategory(cat));
                String type = q.getOrDefault("typeget", "");
                if (type.equals("get_post_oldest")) return posts(l.isEmpty() ? l : l.subList(l.size() - 1, l.size()), Map.of(), base);
                if (!type.isEmpty()) throw new Bad("typeget must be empty or get_post_oldest, got '" + type + "'");
                return posts(l, q, base);
            }
            case "searchpost": {
                String t = need(q, "title").trim().toLowerCase(Locale.ROOT);
                List<Post> l = newest(seed.posts.stream().filter(p -> !t.isEmpty()
                        && p.title.toLowerCase(Locale.ROOT).contains(t)).collect(Collectors.toList()));
                JsonObject o = posts(l, q, base);
                o.addProperty("count", l.size());
                return o;
            }
            case "getarticlebyid": return posts(List.of(post(num(q, "idarticle", null))), Map.of(), base);
            case "updateviewpost": {
                Post p = post(num(q, "idpost", null));
                p.views++;
                return obj("results", "View counted", "views", p.views);
            }
            case "getallcommentbyidpost": {
                JsonArray a = new JsonArray();
                for (Comment c : commentsOf(post(num(q, "idpost", null)).id)) a.add(comment(c));
                return obj("results", a);
            }
            case "addcomment": {
                Comment c = new Comment();
                c.post = post(num(q, "idpost", null)).id;
                c.author = need(q, "authorname");
                c.email = need(q, "authoremail");
                c.content = need(q, "content");
                if (c.content.isBlank()) throw new Bad("the comment is empty");
                c.id = seed.comments.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                c.date = LocalDateTime.now().format(STAMP);
                seed.comments.add(c);
                return obj("results", comment(c));
            }
            case "loginuser": {
                String name = need(q, "user_login"), pass = need(q, "user_pass");
                User u = user(name);
                if (u == null || !u.password.equals(pass)) return obj("error", "Wrong user name or password for '" + name + "'.");
                return obj("profile", obj("username", u.username, "email", u.email, "website", u.website));
            }
            case "adduser": {
                User u = new User();
                u.username = need(q, "user_login").trim();
                u.password = need(q, "user_pass");
                u.email = need(q, "user_email").trim();
                u.website = q.getOrDefault("user_url", "");
                if (u.username.isEmpty() || u.password.isEmpty()) return obj("error", "User name and password are required.");
                if (!u.email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return obj("error", "'" + u.email + "' is not an email address.");
                if (user(u.username) != null) return obj("error", "Sorry, the user name '" + u.username + "' is already taken.");
                if (seed.users.stream().anyMatch(x -> x.email.equalsIgnoreCase(u.email)))
                    return obj("error", "Sorry, the email " + u.email + " is already registered.");
                seed.users.add(u);
                return obj("results", "Registration complete: welcome, " + u.username + "!");
            }
            case "adddevicetoken": {
                Token t = new Token();
                t.devicetoken = need(q, "devicetoken");
                if (t.devicetoken.isBlank()) throw new Bad("devicetoken is empty");
                t.deviceid = q.getOrDefault("deviceid", "");
                t.type = q.getOrDefault("type", "android");
                t.date = LocalDateTime.now().format(STAMP);
                seed.tokens.removeIf(x -> x.devicetoken.equals(t.devicetoken) || (!t.deviceid.isEmpty() && x.deviceid.equals(t.deviceid)));
                seed.tokens.add(t);
                System.out.println("[stubserver] device token stored: type=" + t.type + " deviceid=" + t.deviceid + " token=" + t.devicetoken);
                return obj("results", "Device token saved", "count", seed.tokens.size());
            }
            case "": throw new Bad("no action: myactionapi is empty (in the url and in the form body)");
            default: throw new Bad("unknown action '" + action + "'");
        }
    }

    private JsonObject menu(Menu m, int level, String base) {
        JsonObject o = obj("ID", m.ID, "object_id", m.object_id, "title", m.title, "object", m.object,
                "url", m.url == null ? base + "/?cat=" + m.object_id : m.url.replace("{base}", base), "level", "" + level);
        JsonArray childs = new JsonArray();
        if (m.childs != null) for (Menu c : m.childs) childs.add(menu(c, level + 1, base));
        o.add("childs", childs);
        return o;
    }

    /** Ten a page from the offset parameter. */
    private JsonObject posts(List<Post> all, Map<String, String> q, String base) {
        int offset = num(q, "offset", 0);
        if (offset < 0) throw new Bad("offset must not be negative, got " + offset);
        JsonArray a = new JsonArray();
        for (Post p : all.subList(Math.min(offset, all.size()), Math.min(offset + PAGE, all.size()))) a.add(post(p, base));
        return obj("results", a);
    }

    JsonObject post(Post p, String base) {
        return obj("Id", "" + p.id, "Title", p.title, "Content", p.content.replace("{base}", base), "Date", p.date,
                "Author", p.author, "Url", base + "/?p=" + p.id, "CountCommentFB", "" + commentsOf(p.id).size(),
                "CountLikeFB", "" + p.likes, "CountShareFB", "" + p.shares,
                "UrlImageThumb", p.thumb == null ? "" : base + "/images/" + p.thumb + ".png");
    }

    private JsonObject comment(Comment c) {
        return obj("Id", "" + c.id, "AuthorName", c.author, "AuthorEmail", c.email, "Date", c.date, "Content", c.content);
    }

    private static List<Post> newest(List<Post> l) {
        List<Post> r = new ArrayList<>(l);
        r.sort(Comparator.comparing((Post p) -> p.date).thenComparingInt(p -> p.id).reversed());
        return r;
    }

    /** -10, -20 and -30 (home, featured, most viewed) mean all posts; a category includes its subcategories. */
    private List<Post> inCategory(int id) {
        if (id == -10 || id == -20 || id == -30) return seed.posts;
        if (seed.categories.stream().noneMatch(c -> c.id == id)) throw new Bad("unknown category " + id);
        Set<Integer> ids = new HashSet<>(Set.of(id));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (Cat c : seed.categories) if (ids.contains(c.parent) && ids.add(c.id)) grew = true;
        }
        return seed.posts.stream().filter(p -> p.cats.stream().anyMatch(ids::contains)).collect(Collectors.toList());
    }

    // ---- YQL: /v1/public/yql?q=...&format=json ---------------------------------------------

    synchronized JsonObject yql(Map<String, String> q) {
        // A request without format=json gets a 400 error here, unlike YQL, which answered such a
        // request in XML, its default format.
        if (!"json".equals(q.get("format"))) throw new Bad("format must be json, got '" + q.get("format") + "'");
        Matcher m = QUERY.matcher(need(q, "q").trim());
        if (!m.matches()) throw new Bad("Query syntax error: '" + q.get("q").trim() + "'");
        Map<String, String> where = new LinkedHashMap<>();
        for (Matcher c = COND.matcher(m.group(2)); c.find(); ) where.put(c.group(1).toLowerCase(Locale.ROOT), c.group(2) != null ? c.group(2) : c.group(3));
        String table = m.group(1).toLowerCase(Locale.ROOT);
        switch (table) {
            case "geo.placefinder": {
                String[] ll = whereNeed(where, "text").split(",");
                double lon, lat;
                try {
                    lon = Double.parseDouble(ll[0].trim());
                    lat = Double.parseDouble(ll[1].trim());
                } catch (RuntimeException e) {
                    throw new Bad("text must be \"longitude,latitude\", got \"" + where.get("text") + "\"");
                }
                // Any coordinates resolve to the seeded city nearest to them, however far away it
                // is, whereas YQL's geocoder reported the place actually at those coordinates.
                City c = seed.cities.stream().min(Comparator.comparingDouble(x -> distance(x, lat, lon))).orElse(null);
                if (c == null) return envelope(0, null);
                return envelope(1, obj("Result", obj("quality", "99", "latitude", "" + lat, "longitude", "" + lon, "city", c.name,
                        "state", c.region, "country", c.country, "countrycode", c.countrycode, "woeid", "" + c.woeid, "woetype", "7")));
            }
            case "geo.places": {
                String t = whereNeed(where, "text").trim().toLowerCase(Locale.ROOT);
                JsonArray a = new JsonArray();
                for (City c : seed.cities)
                    if (!t.isEmpty() && c.name.toLowerCase(Locale.ROOT).contains(t))
                        a.add(obj("lang", "en-US", "woeid", "" + c.woeid, "placeTypeName", obj("code", "7", "content", "Town"),
                                "name", c.name, "country", obj("code", c.countrycode, "type", "Country", "content", c.country),
                                "centroid", obj("latitude", "" + c.lat, "longitude", "" + c.lon)));
                return envelope(a.size(), a.size() == 0 ? null : obj("place", a.size() == 1 ? a.get(0) : a));
            }
            case "weather.forecast": {
                int woeid;
                try {
                    woeid = Integer.parseInt(whereNeed(where, "woeid"));
                } catch (NumberFormatException e) {
                    throw new Bad("woeid must be a number, got '" + where.get("woeid") + "'");
                }
                String u = where.getOrDefault("u", "f").toLowerCase(Locale.ROOT);
                if (!u.equals("c") && !u.equals("f")) throw new Bad("u must be \"c\" or \"f\", got \"" + u + "\"");
                City c = seed.cities.stream().filter(x -> x.woeid == woeid).findFirst().orElse(null);
                return c == null ? envelope(0, null) : envelope(1, obj("channel", channel(c, u.equals("f"))));
            }
            default: throw new Bad("No definition found for Table " + m.group(1));
        }
    }

    private JsonObject channel(City c, boolean f) {
        String deg = f ? "F" : "C";
        ZonedDateTime now = ZonedDateTime.now();
        String text = condition(c.code), temp = "" + t(c.temp, f);
        StringBuilder d = new StringBuilder("<b>Current Conditions:</b><br/>" + text + ", " + temp + " " + deg + "<br/><br/><b>Forecast:</b><br/>");
        JsonArray days = new JsonArray();
        for (int i = 0; i < c.forecast.size(); i++) {
            Day x = c.forecast.get(i);
            LocalDate date = now.toLocalDate().plusDays(i);
            String day = date.format(DateTimeFormatter.ofPattern("EEE", Locale.US));
            days.add(obj("code", "" + x.code, "date", date.format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.US)), "day", day,
                    "high", "" + t(x.high, f), "low", "" + t(x.low, f), "text", condition(x.code)));
            d.append(day).append(" - ").append(condition(x.code)).append(". High: ").append(t(x.high, f)).append(" Low: ").append(t(x.low, f)).append("<br/>");
        }
        String pub = now.format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy hh:mm a z", Locale.US));
        // Atmosphere pressure, rising and visibility are fixed values here, and the wind chill is
        // just the current temperature, unlike YQL, which reported observed values for each.
        return obj("units", obj("distance", f ? "mi" : "km", "pressure", f ? "in" : "mb", "speed", f ? "mph" : "km/h", "temperature", deg),
                "title", "Weather - " + c.name + ", " + c.country, "lastBuildDate", pub,
                "location", obj("city", c.name, "country", c.country, "region", c.region),
                "wind", obj("chill", temp, "direction", "" + c.windDirection, "speed", "" + (f ? Math.round(c.windSpeed / 1.609) : c.windSpeed)),
                "atmosphere", obj("humidity", "" + c.humidity, "pressure", "1012", "rising", "0", "visibility", "10"),
                "item", obj("title", "Conditions for " + c.name + ", " + c.country + " at " + pub, "lat", "" + c.lat, "long", "" + c.lon,
                        "pubDate", pub, "condition", obj("code", "" + c.code, "date", pub, "temp", temp, "text", text),
                        "description", d.toString(), "forecast", days));
    }

    private static int t(int celsius, boolean f) { return f ? Math.round(celsius * 9f / 5 + 32) : celsius; }
    /** The condition text of a code, as "Partly Cloudy". */
    private static String condition(int code) {
        String s = code >= 0 && code < CONDITIONS.length ? CONDITIONS[code].replaceAll(" \\((day|night)\\)", "") : "not available";
        return Pattern.compile("\\b[a-z]").matcher(s).replaceAll(r -> r.group().toUpperCase(Locale.ROOT));
    }

    private static double distance(City c, double lat, double lon) {
        double x = Math.toRadians(lon - c.lon) * Math.cos(Math.toRadians((lat + c.lat) / 2)), y = Math.toRadians(lat - c.lat);
        return x * x + y * y;
    }

    private JsonObject envelope(int count, JsonElement results) {
        return obj("query", obj("count", count, "created", Instant.now().toString().replaceAll("\\.\\d+Z$", "Z"), "lang", "en-US",
                "results", results == null ? JsonNull.INSTANCE : results));
    }

    private static String whereNeed(Map<String, String> where, String key) {
        String v = where.get(key);
        if (v == null) throw new Bad("the query has no " + key + "= condition");
        return v;
    }

    // ---- lookups, shared by the HTML pages and the accessors -------------------------------

    synchronized Post post(int id) {
        return seed.posts.stream().filter(p -> p.id == id).findFirst().orElseThrow(() -> new Bad("no post with id " + id));
    }
    synchronized List<Post> allPosts() { return newest(seed.posts); }
    synchronized List<Comment> commentsOf(int post) {
        return seed.comments.stream().filter(c -> c.post == post).sorted(Comparator.comparing((Comment c) -> c.date).thenComparingInt(c -> c.id))
                .collect(Collectors.toList());
    }
    synchronized Image image(String name) { return seed.images.stream().filter(i -> i.name.equals(name)).findFirst().orElse(null); }
    synchronized Page page(String name) { return seed.pages.get(name); }
    private User user(String name) { return seed.users.stream().filter(u -> u.username.equalsIgnoreCase(name)).findFirst().orElse(null); }

    /** A copy of some store list as plain string maps, for the tests. */
    synchronized List<Map<String, String>> copy(String what, int post) {
        Object src = what.equals("tokens") ? seed.tokens : what.equals("users") ? seed.users : commentsOf(post);
        return gson.fromJson(gson.toJson(src), new TypeToken<List<Map<String, String>>>() { }.getType());
    }

    // ---- parameters and JSON helpers ---------------------------------------------------------

    static String need(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null) throw new Bad("missing parameter " + name);
        return v;
    }

    static int num(Map<String, String> q, String name, Integer dflt) {
        String v = q.get(name);
        if ((v == null || v.isEmpty()) && dflt != null) return dflt;
        if (v == null) throw new Bad("missing parameter " + name);
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Bad("parameter " + name + " must be a number, got '" + v + "'");
        }
    }

    /** Builds an object from key, value pairs (values: String, Number or JsonElement). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], (String) v);
        }
        return o;
    }
}
