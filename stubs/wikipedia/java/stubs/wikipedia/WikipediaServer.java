/*
 * Stand-in for Wikipedia, for the tests and the start: this machine can't reach Wikipedia, so the
 * tests and StartApp run this small HTTP server on 127.0.0.1 and make it the JVM's HTTP proxy
 * (http.proxyHost/http.proxyPort; the app asks http:// URLs with its setting use_ssl=false). The
 * proxy requests carry the absolute URL, so it answers by host and path:
 *   <lang>.m.wikipedia.org and <lang>.wikipedia.org
 *     /wiki/<Title>         the mobile article page (title h1 "section_0", "mw-headline" headings,
 *                           thumbnail images, tables, /wiki/ links, the "mw-mf-language-section"
 *                           list of the same article in other languages); 404 for unknown titles
 *     /wiki/Special:Random  302 to a random article of that language (not the main page)
 *     /w/api.php            action=opensearch; action=query with list=search, titles=... or
 *                           generator=geosearch, and prop=langlinks|coordinates|pageimages; JSON
 *   upload.wikimedia.org    any path: a PNG of one solid colour (thumbnails "NNNpx-" that wide)
 * Every answer is computed from the articles in WikiData (test resources under /wikipedia/).
 * Titles come percent-encoded or with "_" (as the app builds its download URLs): a raw space would
 * end the request target before the server sees the rest.
 * Pages and JSON are pure ASCII (HTML character references, JSON backslash-u escapes), whatever the
 * reader's default charset.
 */
package stubs.wikipedia;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public final class WikipediaServer {
    private static final Map<String, String> AUTONYMS = Map.of(
            "en", "English", "de", "Deutsch", "fr", "Fran\u00e7ais");

    private final WikiData data = WikiData.load();
    private final Random random = new Random();
    private HttpServer server;

    /** Starts on 127.0.0.1 on a free port; does nothing when already started. */
    public synchronized WikipediaServer start() {
        if (server != null) {
            return this;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "wikipedia-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized int getPort() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return server.getAddress().getPort();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String target = ex.getRequestURI().toString();
            String host = null;
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int start = target.indexOf("//") + 2;
                int end = indexOfAny(target, start, "/?");
                host = target.substring(start, end);
                target = end < target.length() && target.charAt(end) == '/' ? target.substring(end) : "/" + target.substring(end);
            }
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
            }
            host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            int q = target.indexOf('?');
            String path = decode(q < 0 ? target : target.substring(0, q), false);
            Map<String, String> params = params(q < 0 ? "" : target.substring(q + 1));

            if (host.equals("upload.wikimedia.org")) {
                image(ex, path);
            } else if (host.endsWith(".wikipedia.org") && data.hasLanguage(host.substring(0, host.indexOf('.')))) {
                String lang = host.substring(0, host.indexOf('.'));
                if (path.startsWith("/wiki/")) {
                    page(ex, host, lang, path.substring("/wiki/".length()));
                } else if (path.equals("/w/api.php")) {
                    // The answer is always plain JSON whatever the format parameter says; the real
                    // api.php honours format and, without format=json, gives an HTML-wrapped view.
                    JsonElement answer = "opensearch".equals(params.get("action")) ? opensearch(lang, params) : api(lang, params);
                    send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", json(answer));
                } else if (path.equals("/") || path.equals("/wiki")) {
                    redirect(ex, host, "Main Page");
                } else {
                    send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain; charset=utf-8", ascii("Not found: " + path));
                }
            } else {
                send(ex, HttpURLConnection.HTTP_BAD_GATEWAY, "text/plain; charset=utf-8",
                        ascii("The Wikipedia stand-in serves only *.wikipedia.org and upload.wikimedia.org, not " + host));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain; charset=utf-8", ascii("Stand-in error: " + e));
        }
    }

    private static int indexOfAny(String s, int from, String chars) {
        for (int i = from; i < s.length(); i++) {
            if (chars.indexOf(s.charAt(i)) >= 0) {
                return i;
            }
        }
        return s.length();
    }

    /**
     * Percent-decodes as UTF-8. Characters above 127 are bytes the server read one per character
     * (a client that sends raw UTF-8), so they are taken back as bytes.
     */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else if (c < 256) {
                out.write(c);
            } else {
                out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq), true),
                        eq < 0 ? "" : decode(pair.substring(eq + 1), true));
            }
        }
        return params;
    }

    // ---------------------------------------------------------------- pages

    private void page(HttpExchange ex, String host, String lang, String title) throws IOException {
        if (WikiData.normalizeTitle(title).equalsIgnoreCase("Special:Random")) {
            List<WikiData.Article> candidates = new ArrayList<>();
            for (WikiData.Article a : data.inLanguage(lang)) {
                if (!a.isMainPage()) {
                    candidates.add(a);
                }
            }
            redirect(ex, host, candidates.get(random.nextInt(candidates.size())).title);
            return;
        }
        if (title.isEmpty()) {
            redirect(ex, host, "Main Page");
            return;
        }
        WikiData.Article a = data.find(lang, title);
        if (a == null) {
            String t = WikiData.escape(WikiData.normalizeTitle(title));
            send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/html; charset=UTF-8", ascii("<!DOCTYPE html>\n<html><head><title>" + t
                    + "</title></head><body><p>Wikipedia does not have an article with this exact name: " + t
                    + "</p></body></html>\n"));
            return;
        }
        send(ex, HttpURLConnection.HTTP_OK, "text/html; charset=UTF-8", ascii(pageHtml(a, host.contains(".m.wikipedia.org"))));
    }

    private void redirect(HttpExchange ex, String host, String title) throws IOException {
        WikiData.Article target = data.find(host.substring(0, host.indexOf('.')), title);
        String location = "http://" + host + "/wiki/" + WikiData.encodeTitle(target != null ? target.title : title);
        ex.getResponseHeaders().set("Location", location);
        send(ex, HttpURLConnection.HTTP_MOVED_TEMP, "text/html; charset=UTF-8", ascii("<a href=\"" + location + "\">" + location + "</a>\n"));
    }

    /** The mobile page in the shape the app's parser reads. */
    private String pageHtml(WikiData.Article a, boolean mobile) {
        String t = WikiData.escape(a.title);
        StringBuilder body = new StringBuilder();
        data.render(a, body, new StringBuilder());
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>\n<html lang=\"").append(a.lang).append("\" dir=\"ltr\" class=\"client-nojs\">\n<head>\n")
                .append("<meta charset=\"UTF-8\">\n<title>").append(t).append(" - Wikipedia</title>\n")
                .append("<meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=yes, width=device-width\">\n")
                .append("<script>document.documentElement.className = 'client-js';</script>\n</head>\n")
                .append("<body class=\"mediawiki ltr mw-mf skin-minerva page-").append(WikiData.encodeTitle(a.title))
                .append("\">\n<div id=\"mw-mf-viewport\"><div id=\"mw-mf-page-center\">\n")
                .append("<div id=\"content_wrapper\" class=\"content\">\n")
                .append("<h1 id=\"section_0\">").append(t).append("</h1>\n")
                .append("<div id=\"content\" class=\"content\">\n<div id=\"mw-content-text\" lang=\"").append(a.lang)
                .append("\" dir=\"ltr\" class=\"mw-content-ltr\">\n")
                .append(body);
        if (a.lat != null) {
            sb.append("<p class=\"coordinates\"><span class=\"geo\">").append(a.lat).append("; ").append(a.lon)
                    .append("</span></p>\n");
        }
        sb.append("</div>\n</div>\n");
        List<WikiData.Article> others = data.langLinks(a);
        if (!others.isEmpty()) {
            sb.append("<div id=\"mw-mf-language-section\">\n<h2 id=\"section_language\" class=\"section_heading\">")
                    .append(a.lang.equals("de") ? "In anderen Sprachen lesen" : "Read in another language")
                    .append("</h2>\n<ul id=\"mw-mf-language-selector\">\n");
            for (WikiData.Article o : others) {
                sb.append("<li><a href=\"//").append(o.lang).append(mobile ? ".m" : "").append(".wikipedia.org/wiki/")
                        .append(WikiData.encodeTitle(o.title)).append("\" lang=\"").append(o.lang).append("\" hreflang=\"")
                        .append(o.lang).append("\" title=\"").append(WikiData.escape(o.title)).append("\">")
                        .append(WikiData.escape(AUTONYMS.getOrDefault(o.lang, o.lang))).append("</a></li>\n");
            }
            sb.append("</ul>\n</div>\n");
        }
        sb.append("</div>\n<div id=\"footer\"><p>Text of the Wikipedia stand-in for the tests.</p></div>\n")
                .append("</div></div>\n</body>\n</html>\n");
        return sb.toString();
    }

    // ---------------------------------------------------------------- api.php

    private JsonObject api(String lang, Map<String, String> p) {
        String action = p.getOrDefault("action", "");
        if (!action.equals("query")) {
            return error("unknown_action", "Unrecognized value for parameter \"action\": " + action + ".");
        }
        JsonObject result = new JsonObject();
        result.addProperty("batchcomplete", "");
        JsonObject query = new JsonObject();
        Map<String, String> props = new LinkedHashMap<>();
        for (String prop : p.getOrDefault("prop", "").split("\\|")) {
            props.put(prop, prop);
        }
        if (("|" + p.getOrDefault("list", "") + "|").contains("|search|")) {
            search(lang, p, query);
        }
        List<WikiData.Article> pages = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        if ("geosearch".equals(p.get("generator"))) {
            geosearch(lang, p, pages);
        } else if (p.containsKey("titles")) {
            JsonArray normalized = new JsonArray();
            for (String title : p.get("titles").split("\\|")) {
                String norm = WikiData.normalizeTitle(title);
                if (!norm.equals(title)) {
                    JsonObject n = new JsonObject();
                    n.addProperty("from", title);
                    n.addProperty("to", norm);
                    normalized.add(n);
                }
                WikiData.Article a = data.find(lang, norm);
                if (a == null) {
                    missing.add(norm);
                } else if (!pages.contains(a)) {
                    pages.add(a);
                }
            }
            if (normalized.size() > 0) {
                query.add("normalized", normalized);
            }
        }
        if (!pages.isEmpty() || !missing.isEmpty()) {
            JsonObject json = new JsonObject();
            for (int i = 0; i < missing.size(); i++) {
                JsonObject page = new JsonObject();
                page.addProperty("ns", 0);
                page.addProperty("title", missing.get(i));
                page.addProperty("missing", "");
                json.add(String.valueOf(-1 - i), page);
            }
            for (int i = 0; i < pages.size(); i++) {
                json.add(String.valueOf(pages.get(i).pageId), pageJson(pages.get(i), p, props, i));
            }
            query.add("pages", json);
        }
        if (query.size() == 0) {
            return result;
        }
        result.add("query", query);
        return result;
    }

    private JsonObject pageJson(WikiData.Article a, Map<String, String> p, Map<String, String> props, int index) {
        JsonObject page = new JsonObject();
        page.addProperty("pageid", a.pageId);
        page.addProperty("ns", 0);
        page.addProperty("title", a.title);
        if ("geosearch".equals(p.get("generator"))) {
            page.addProperty("index", index + 1);
        }
        if (props.containsKey("coordinates") && a.lat != null) {
            JsonObject c = new JsonObject();
            c.addProperty("lat", a.lat);
            c.addProperty("lon", a.lon);
            c.addProperty("primary", "");
            c.addProperty("globe", "earth");
            JsonArray coordinates = new JsonArray();
            coordinates.add(c);
            page.add("coordinates", coordinates);
        }
        if (props.containsKey("pageimages") && a.image != null) {
            int width = Math.min(WikiData.IMAGE_WIDTH, intParam(p, "pithumbsize", 50));
            JsonObject thumb = new JsonObject();
            thumb.addProperty("source", "http://upload.wikimedia.org" + WikiData.thumbPath(a.image, width));
            thumb.addProperty("width", width);
            thumb.addProperty("height", width * WikiData.IMAGE_HEIGHT / WikiData.IMAGE_WIDTH);
            page.add("thumbnail", thumb);
            page.addProperty("pageimage", a.image);
        }
        if (props.containsKey("langlinks")) {
            JsonArray links = new JsonArray();
            for (WikiData.Article o : data.langLinks(a)) {
                JsonObject link = new JsonObject();
                link.addProperty("lang", o.lang);
                // The value "false" turns URLs off in this stub; in MediaWiki a boolean parameter
                // counts as true whenever it is present, whatever its value.
                if (p.containsKey("llurl") && !"false".equals(p.get("llurl"))) {
                    link.addProperty("url", "https://" + o.lang + ".wikipedia.org/wiki/" + WikiData.encodeTitle(o.title));
                }
                link.addProperty("*", o.title);
                links.add(link);
            }
            if (links.size() > 0) {
                page.add("langlinks", links);
            }
        }
        return page;
    }

    /** list=search: srsearch, srlimit, sroffset; each hit with its snippet. */
    private void search(String lang, Map<String, String> p, JsonObject query) {
        String q = p.getOrDefault("srsearch", "");
        List<WikiData.Article> hits = data.search(lang, q);
        int offset = intParam(p, "sroffset", 0), limit = intParam(p, "srlimit", 10);
        JsonObject searchinfo = new JsonObject();
        searchinfo.addProperty("totalhits", hits.size());
        query.add("searchinfo", searchinfo);
        JsonArray search = new JsonArray();
        for (WikiData.Article a : hits.subList(Math.min(offset, hits.size()), Math.min(offset + limit, hits.size()))) {
            // Each hit carries only ns, title and snippet here; the real API also gives size, word
            // count and timestamp by default.
            JsonObject item = new JsonObject();
            item.addProperty("ns", 0);
            item.addProperty("title", a.title);
            item.addProperty("snippet", WikiData.snippet(a, q));
            search.add(item);
        }
        query.add("search", search);
    }

    /** generator=geosearch: ggscoord "lat|lon", ggsradius (metres), ggslimit; nearest first. */
    private void geosearch(String lang, Map<String, String> p, List<WikiData.Article> pages) {
        String[] coord = p.getOrDefault("ggscoord", "0|0").split("\\|");
        double lat = Double.parseDouble(coord[0].trim()), lon = Double.parseDouble(coord[1].trim());
        double radius = Double.parseDouble(p.getOrDefault("ggsradius", "500"));
        List<WikiData.Article> found = new ArrayList<>();
        for (WikiData.Article a : data.inLanguage(lang)) {
            if (a.lat != null && WikiData.metres(lat, lon, a.lat, a.lon) <= radius) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparingDouble(a -> WikiData.metres(lat, lon, a.lat, a.lon)));
        pages.addAll(found.subList(0, Math.min(found.size(), intParam(p, "ggslimit", 10))));
    }

    private static JsonObject error(String code, String info) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("info", info);
        JsonObject result = new JsonObject();
        result.add("error", error);
        return result;
    }

    private static int intParam(Map<String, String> p, String name, int fallback) {
        String v = p.get(name);
        // "max" gives 5000 for every parameter here, and any larger number passes unchanged; the
        // real API gives 500 for normal users (5000 only with higher limits) and caps larger
        // values with a warning.
        if (v == null || v.equals("max")) {
            return v == null ? fallback : 5000;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** opensearch: [query, titles, first sentences, URLs], titles starting with the query. */
    private JsonArray opensearch(String lang, Map<String, String> p) {
        String q = p.getOrDefault("search", "");
        String prefix = WikiData.normalizeTitle(q).toLowerCase(Locale.ROOT);
        List<WikiData.Article> hits = new ArrayList<>();
        for (WikiData.Article a : data.inLanguage(lang)) {
            if (!prefix.isEmpty() && a.title.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                hits.add(a);
            }
        }
        // Hits are sorted alphabetically here and redirect titles never match; real opensearch
        // ranks prefix matches by its own scoring and also matches redirects.
        hits.sort(Comparator.comparing(a -> a.title));
        JsonArray titles = new JsonArray(), descriptions = new JsonArray(), urls = new JsonArray();
        for (WikiData.Article a : hits.subList(0, Math.min(hits.size(), intParam(p, "limit", 10)))) {
            titles.add(a.title);
            descriptions.add(WikiData.firstSentence(a));
            urls.add("https://" + lang + ".wikipedia.org/wiki/" + WikiData.encodeTitle(a.title));
        }
        JsonArray result = new JsonArray();
        result.add(q);
        result.add(titles);
        result.add(descriptions);
        result.add(urls);
        return result;
    }

    /** JSON text with every non-ASCII character as a backslash-u escape. */
    private static byte[] json(JsonElement answer) {
        String text = new GsonBuilder().disableHtmlEscaping().create().toJson(answer);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c < 128) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return ascii(sb.toString());
    }

    // ---------------------------------------------------------------- images

    /** A PNG of one colour (from the file name); "NNNpx-Name" gives that width, 4:3. */
    private static void image(HttpExchange ex, String path) throws IOException {
        // Any file name gets a picture here, while the real upload host answers 404 for files that
        // don't exist.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int width = WikiData.IMAGE_WIDTH;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(\\d+)px-(.+)$").matcher(name);
        if (m.matches()) {
            // Widths are clamped to 1..2048, so a thumbnail wider than the 640-pixel original is
            // still drawn; the real host answers with an error for a raster thumbnail bigger than
            // its original.
            width = Math.max(1, Math.min(2048, Integer.parseInt(m.group(1))));
            name = m.group(2);
        }
        byte[] md5 = WikiData.md5(name).getBytes(StandardCharsets.US_ASCII);
        int rgb = (Integer.parseInt(new String(md5, 0, 6, StandardCharsets.US_ASCII), 16) & 0x7F7F7F) + 0x303030;
        send(ex, HttpURLConnection.HTTP_OK, "image/png", png(width, Math.max(1, width * WikiData.IMAGE_HEIGHT / WikiData.IMAGE_WIDTH), rgb));
    }

    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9))) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(content);
        out.write(ByteBuffer.allocate(4).putInt(content.length).array());
        out.write(t);
        out.write(content);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- responses

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
