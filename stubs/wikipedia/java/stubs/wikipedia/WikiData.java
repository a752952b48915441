/*
 * Stand-in for Wikipedia, for the tests and the start: the articles of the small Wikipedia that
 * WikipediaServer serves, read from the test resources under /wikipedia/ (index.txt and one text
 * file an article), with what the server computes from them: the article HTML, plain text, links,
 * images, search matches and snippets.
 *
 * Article text markup (a small part of wiki markup): a line "== Heading ==" (or ===) is a heading;
 * "[[Title]]" / "[[Title|label]]" a link (letters right after "]]" join the label);
 * "[[File:Name.png|caption]]" on its own line an image; '''bold''', ''italic''; "* " list lines;
 * "{| ... |}" a table ("|+" caption, "!" header cells split by "!!", "|-" new row, "|" cells split
 * by "||"); blank lines end paragraphs; "<!-- ... -->" lines are comments.
 */
package stubs.wikipedia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WikiData {
    /** Size of every original image; thumbnails keep the 4:3 shape. */
    static final int IMAGE_WIDTH = 640, IMAGE_HEIGHT = 480;

    static final class Article {
        final int pageId;
        final String lang, title, topic;
        final Double lat, lon;
        final List<String> redirects = new ArrayList<>();
        String markup, plainText, image;

        Article(int pageId, String lang, String title, String topic, Double lat, Double lon) {
            this.pageId = pageId;
            this.lang = lang;
            this.title = title;
            this.topic = topic;
            this.lat = lat;
            this.lon = lon;
        }

        boolean isMainPage() {
            return title.equals("Main Page") || redirects.contains("Main Page");
        }
    }

    final List<Article> articles = new ArrayList<>();

    static WikiData load() {
        WikiData data = new WikiData();
        try {
            // Page ids here are counted up from 1001 in index order across all languages, so
            // articles in different languages never share one; real Wikipedia numbers pages per
            // wiki.
            int pageId = 1000;
            for (String line : read("index.txt").split("\n")) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] f = (line + "|||||").split("\\|", -1);
                Double lat = null, lon = null;
                if (!f[3].isBlank()) {
                    String[] c = f[3].split(",");
                    lat = Double.valueOf(c[0].trim());
                    lon = Double.valueOf(c[1].trim());
                }
                Article a = new Article(++pageId, f[0].trim(), f[1].trim(), f[2].trim(), lat, lon);
                for (String r : f[4].split(",")) {
                    if (!r.isBlank()) {
                        a.redirects.add(r.trim());
                    }
                }
                a.markup = read(a.lang + "/" + a.title.replace(' ', '_') + ".txt");
                data.articles.add(a);
            }
            for (Article a : data.articles) {
                StringBuilder plain = new StringBuilder();
                data.render(a, new StringBuilder(), plain);
                a.plainText = plain.toString().trim().replaceAll("\\s+", " ");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return data;
    }

    private static String read(String name) throws IOException {
        try (InputStream in = WikiData.class.getResourceAsStream("/wikipedia/" + name)) {
            if (in == null) {
                throw new IOException("missing test resource /wikipedia/" + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\r", "");
        }
    }

    // ---------------------------------------------------------------- look-ups

    boolean hasLanguage(String lang) {
        return articles.stream().anyMatch(a -> a.lang.equals(lang));
    }

    /** "lake_constance" and "Lake Constance" give "Lake constance" and "Lake Constance": only the first letter is case-free. */
    static String normalizeTitle(String title) {
        String t = title.replace('_', ' ').trim().replaceAll(" +", " ");
        return t.isEmpty() ? t : t.substring(0, 1).toUpperCase(Locale.ROOT) + t.substring(1);
    }

    /** The article of that title or redirect in that language, or null. */
    Article find(String lang, String title) {
        String t = normalizeTitle(title);
        for (Article a : articles) {
            if (a.lang.equals(lang) && (a.title.equals(t) || a.redirects.contains(t))) {
                return a;
            }
        }
        return null;
    }

    List<Article> inLanguage(String lang) {
        List<Article> list = new ArrayList<>();
        for (Article a : articles) {
            if (a.lang.equals(lang)) {
                list.add(a);
            }
        }
        return list;
    }

    /** The same topic in the other languages. */
    List<Article> langLinks(Article article) {
        List<Article> list = new ArrayList<>();
        for (Article a : articles) {
            if (a != article && a.topic.equals(article.topic)) {
                list.add(a);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- URLs

    /** Title in a URL path as Wikipedia writes it: underscores, and %XX for the unsafe characters. */
    static String encodeTitle(String title) {
        StringBuilder sb = new StringBuilder();
        for (byte b : title.replace(' ', '_').getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xFF);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "_-.~:/;@$!*(),".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append('%').append(String.format("%02X", (int) c));
            }
        }
        return sb.toString();
    }

    /** Heading anchor in the older Wikipedia form: spaces become "_", other unsafe bytes ".XX". */
    static String anchor(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.trim().replace(' ', '_').getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xFF);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "_-.:".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append('.').append(String.format("%02X", (int) c));
            }
        }
        return sb.toString();
    }

    /** Path of an image on upload.wikimedia.org (commons), e.g. /wikipedia/commons/a/ab/Name.png. */
    static String imagePath(String name) {
        String file = name.replace(' ', '_');
        String md5 = md5(file);
        return "/wikipedia/commons/" + md5.charAt(0) + "/" + md5.substring(0, 2) + "/" + encodeTitle(file);
    }

    /** Thumbnail path of that width, e.g. /wikipedia/commons/thumb/a/ab/Name.png/220px-Name.png. */
    static String thumbPath(String name, int width) {
        String file = encodeTitle(name.replace(' ', '_'));
        return imagePath(name).replace("/commons/", "/commons/thumb/") + "/" + width + "px-" + file;
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** HTML text: markup characters escaped, and every non-ASCII character as &#N;, so pages are ASCII. */
    static String escape(String s) {
        // Real Wikipedia pages carry non-ASCII text as raw UTF-8; only this stub writes every such
        // character as a numeric character reference.
        StringBuilder sb = new StringBuilder();
        s.codePoints().forEach(c -> {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default:
                    if (c < 128) {
                        sb.append((char) c);
                    } else {
                        sb.append("&#").append(c).append(';');
                    }
            }
        });
        return sb.toString();
    }

    // ---------------------------------------------------------------- markup to HTML

    private static final Pattern HEADING = Pattern.compile("^(={2,4})\\s*(.+?)\\s*\\1\\s*$");
    /**
     * Everything after the first "|" becomes the caption here, so "[[File:X.png|thumb|Text]]" gets
     * the caption "thumb|Text"; MediaWiki reads thumb, right and sizes as options and takes the
     * last plain part as the caption. Only the File, Datei and Image prefixes name an image in
     * this stub.
     */
    private static final Pattern FILE = Pattern.compile("^\\[\\[(?:File|Datei|Image):([^|\\]]+)(?:\\|([^\\]]*))?\\]\\]\\s*$");
    private static final Pattern INLINE = Pattern.compile(
            "\\[\\[([^|\\]]+)(?:\\|([^\\]]+))?\\]\\]([\\p{L}]*)|'''(.+?)'''|''(.+?)''");

    /** Writes the article body HTML into html and its plain text into plain; sets the page image. */
    void render(Article a, StringBuilder html, StringBuilder plain) {
        List<String> paragraph = new ArrayList<>();
        List<String> list = new ArrayList<>();
        List<String> table = null;
        int section = 0;
        List<String> lines = new ArrayList<>(List.of(a.markup.split("\n")));
        lines.add(""); // ends the last paragraph or list
        for (String line : lines) {
            String trimmed = line.trim();
            if (table != null) {
                table.add(trimmed);
                if (trimmed.startsWith("|}")) {
                    table(a, table, html, plain);
                    table = null;
                }
                continue;
            }
            boolean block = trimmed.isEmpty() || trimmed.startsWith("==") || trimmed.startsWith("{|")
                    || trimmed.startsWith("* ") || FILE.matcher(trimmed).matches() || trimmed.startsWith("<!--");
            if (block && !paragraph.isEmpty()) {
                html.append("<p>").append(inline(a, String.join(" ", paragraph), plain)).append("</p>\n");
                plain.append('\n');
                paragraph.clear();
            }
            if (!trimmed.startsWith("* ") && !list.isEmpty()) {
                html.append("<ul>\n");
                for (String item : list) {
                    html.append("<li>").append(inline(a, item, plain)).append("</li>\n");
                    plain.append('\n');
                }
                html.append("</ul>\n");
                list.clear();
            }
            Matcher m;
            if (trimmed.isEmpty() || trimmed.startsWith("<!--")) {
                continue;
            } else if ((m = HEADING.matcher(trimmed)).matches()) {
                int level = m.group(1).length();
                String text = m.group(2);
                html.append("<h").append(level).append(" class=\"section_heading\" id=\"section_").append(++section)
                        .append("\"><span class=\"mw-headline\" id=\"").append(anchor(text)).append("\">")
                        .append(escape(text)).append("</span></h").append(level).append(">\n");
                plain.append(text).append('\n');
            } else if (trimmed.startsWith("{|")) {
                table = new ArrayList<>();
                table.add(trimmed);
            } else if (trimmed.startsWith("* ")) {
                list.add(trimmed.substring(2));
            } else if ((m = FILE.matcher(trimmed)).matches()) {
                String name = m.group(1).trim().replace(' ', '_');
                String caption = m.group(2) == null ? "" : m.group(2);
                if (a.image == null) {
                    a.image = name;
                }
                int w = 220, h = w * IMAGE_HEIGHT / IMAGE_WIDTH;
                html.append("<div class=\"thumb tright\"><div class=\"thumbinner\" style=\"width:").append(w + 2)
                        .append("px;\"><a href=\"/wiki/File:").append(encodeTitle(name)).append("\" class=\"image\">")
                        .append("<img alt=\"\" src=\"//upload.wikimedia.org").append(thumbPath(name, w))
                        .append("\" width=\"").append(w).append("\" height=\"").append(h)
                        .append("\" class=\"thumbimage\" data-file-width=\"").append(IMAGE_WIDTH)
                        .append("\" data-file-height=\"").append(IMAGE_HEIGHT).append("\"></a>")
                        .append("<div class=\"thumbcaption\">").append(inline(a, caption, plain))
                        .append("</div></div></div>\n");
                plain.append('\n');
            } else {
                paragraph.add(trimmed);
            }
        }
    }

    private void table(Article a, List<String> lines, StringBuilder html, StringBuilder plain) {
        String attrs = lines.get(0).substring(2).trim();
        html.append("<table").append(attrs.isEmpty() ? "" : " " + attrs).append(">\n");
        boolean rowOpen = false;
        for (String line : lines.subList(1, lines.size())) {
            if (line.startsWith("|+")) {
                html.append("<caption>").append(inline(a, line.substring(2).trim(), plain)).append("</caption>\n");
                plain.append('\n');
            } else if (line.startsWith("|-") || line.startsWith("|}")) {
                if (rowOpen) {
                    html.append("</tr>\n");
                    plain.append('\n');
                    rowOpen = false;
                }
            } else if (line.startsWith("!") || line.startsWith("|")) {
                String tag = line.startsWith("!") ? "th" : "td";
                if (!rowOpen) {
                    html.append("<tr>");
                    rowOpen = true;
                }
                for (String cell : line.substring(1).split(tag.equals("th") ? "!!" : "\\|\\|")) {
                    html.append('<').append(tag).append('>').append(inline(a, cell.trim(), plain))
                            .append("</").append(tag).append('>');
                    plain.append(' ');
                }
            }
        }
        html.append("</table>\n");
    }

    /** Inline markup of one paragraph to HTML; appends its plain text to plain. */
    private String inline(Article a, String text, StringBuilder plain) {
        StringBuilder sb = new StringBuilder();
        Matcher m = INLINE.matcher(text);
        int last = 0;
        while (m.find()) {
            sb.append(escape(text.substring(last, m.start())));
            plain.append(text, last, m.start());
            if (m.group(1) != null) {
                String target = m.group(1).trim();
                String label = (m.group(2) != null ? m.group(2) : target) + m.group(3);
                Article to = find(a.lang, target);
                String title = to != null ? to.title : normalizeTitle(target);
                // A link to an unknown article keeps its /wiki/ href and bare title here; real
                // Wikipedia points such red links at index.php with action=edit and redlink=1, and
                // adds "(page does not exist)" to the title.
                sb.append("<a href=\"/wiki/").append(encodeTitle(title)).append('"')
                        .append(to == null ? " class=\"new\"" : "").append(" title=\"").append(escape(title))
                        .append("\">").append(escape(label)).append("</a>");
                plain.append(label);
            } else if (m.group(4) != null) {
                sb.append("<b>").append(inline(a, m.group(4), plain)).append("</b>");
            } else {
                sb.append("<i>").append(inline(a, m.group(5), plain)).append("</i>");
            }
            last = m.end();
        }
        sb.append(escape(text.substring(last)));
        plain.append(text.substring(last));
        return sb.toString();
    }

    // ---------------------------------------------------------------- search

    /** Articles of that language whose title or text holds every word of the query, title matches first. */
    List<Article> search(String lang, String query) {
        List<String> terms = terms(query);
        List<Article> titleHits = new ArrayList<>(), textHits = new ArrayList<>();
        if (terms.isEmpty()) {
            return titleHits;
        }
        for (Article a : inLanguage(lang)) {
            String title = a.title.toLowerCase(Locale.ROOT);
            String all = title + " " + a.plainText.toLowerCase(Locale.ROOT);
            // Terms match as plain substrings of the lower-cased title and text, so "art" also
            // finds "party"; real Wikipedia search matches whole words with stemming and ranks
            // hits by relevance, not just title hits before text hits.
            if (terms.stream().allMatch(all::contains)) {
                (terms.stream().anyMatch(title::contains) ? titleHits : textHits).add(a);
            }
        }
        titleHits.addAll(textHits);
        return titleHits;
    }

    static List<String> terms(String query) {
        List<String> terms = new ArrayList<>();
        for (String t : query.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!t.isEmpty()) {
                terms.add(t);
            }
        }
        return terms;
    }

    /** About 160 characters of the text around the first match, matches in <span class="searchmatch">. */
    static String snippet(Article a, String query) {
        List<String> terms = terms(query);
        String text = a.plainText;
        String lower = text.toLowerCase(Locale.ROOT);
        int first = -1;
        for (String t : terms) {
            int i = lower.indexOf(t);
            if (i >= 0 && (first < 0 || i < first)) {
                first = i;
            }
        }
        int start = Math.max(0, first - 50);
        while (start > 0 && text.charAt(start - 1) != ' ') {
            start--;
        }
        int end = Math.min(text.length(), start + 160);
        while (end < text.length() && text.charAt(end) != ' ') {
            end++;
        }
        StringBuilder sb = new StringBuilder();
        int pos = start;
        while (pos < end) {
            int next = -1, len = 0;
            for (String t : terms) {
                int i = lower.indexOf(t, pos);
                if (i >= 0 && i + t.length() <= end && (next < 0 || i < next)) {
                    next = i;
                    len = t.length();
                }
            }
            if (next < 0) {
                sb.append(escape(text.substring(pos, end)));
                break;
            }
            sb.append(escape(text.substring(pos, next))).append("<span class=\"searchmatch\">")
                    .append(escape(text.substring(next, next + len))).append("</span>");
            pos = next + len;
        }
        return sb.toString().trim();
    }

    /** First sentence of the text (opensearch descriptions). */
    static String firstSentence(Article a) {
        int end = a.plainText.indexOf(". ");
        return end < 0 ? a.plainText : a.plainText.substring(0, end + 1);
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
