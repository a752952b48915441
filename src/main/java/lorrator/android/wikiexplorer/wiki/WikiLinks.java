/*
 * Turns Wikipedia web addresses into ArticleUrl objects and finds an article's other-language
 * versions. getArticleLanguages downloads a langlinks query built by buildApiUrl and feeds each
 * returned link back through parseWikiUrl. It labels each link via getLanguageName, which looks
 * codes up in a map built lazily from two parallel string arrays and cached in a static field.
 */
package lorrator.android.wikiexplorer.wiki;

import android.net.Uri;

import lorrator.android.wikiexplorer.App;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.article.ArticleUrl;
import lorrator.android.wikiexplorer.article.Downloader;
import lorrator.android.wikiexplorer.article.WikiParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WikiLinks {

    private static LinkedHashMap<String, String> languages;

    public static ArticleUrl parseWikiUrl(Uri webUrl) {
        ArticleUrl wikiUrl=null;

        WikiLog.info("Parsing wikipedia web url:"+webUrl);

        try {
            // Example: host "en.m.wikipedia.org" splits into en, m, wikipedia and org, and the
            // first part is taken as the language code; a null host throws, which is caught and
            // yields null.
            String[] languageSegments = webUrl.getHost().split("\\.");


            if (languageSegments != null && languageSegments.length > 0) {
                //First segment should be language
                String language = languageSegments[0];
                String languageName = getLanguageName(language);

                if (languageName != null && !languageName.equals("Unknown")) {
                    List<String> pathSegments = webUrl.getPathSegments();
                    if (pathSegments != null && pathSegments.size() >= 2) {
                        // Example: path /wiki/Foo gives the segments wiki and Foo, so the article
                        // name is Foo; a path with no "wiki" segment, or nothing after it, returns
                        // null.
                        int wikiIndex = pathSegments.indexOf("wiki");

                        if (wikiIndex > -1) {
                            if (wikiIndex+1 < pathSegments.size()) {
                                String articleName = pathSegments.get(wikiIndex+1);
                                wikiUrl = new ArticleUrl(languageName, language, webUrl.toString());
                                wikiUrl.setArticleName(articleName);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            WikiLog.error("Failed to parse wikipedia web url\r\nReason:" + ex);
        }

        return wikiUrl;
    }

    public static String getLanguageName(String languageValue) {
        LinkedHashMap<String, String> languages = getLanguageMap();

        // Codes are lower-cased before lookup, so only lowercase keys in the map can match;
        // anything else gives "Unknown" rather than null.
        if (languages.containsKey(languageValue.toLowerCase()))
            return languages.get(languageValue.toLowerCase());
        else
            return "Unknown";
    }

    public static String buildApiUrl(String language, String articleTitle, boolean encodeTitle) {
        // Spaces become underscores in both modes, and encodeTitle only controls percent-encoding
        // of the rest. Example: language en and title New York give titles=New_York on
        // en.m.wikipedia.org.
        String articleTitleEncoded = articleTitle.replace(" ", "_");

        if (encodeTitle) {
            articleTitleEncoded = Uri.encode(articleTitleEncoded);
        }

        return String.format("https://%s.m.wikipedia.org/w/api.php?format=json&action=query&prop=langlinks&llurl=true&lllimit=max&titles=%s", language, articleTitleEncoded);

    }

    public static ArrayList<ArticleUrl> getArticleLanguages(String language, String title) {
        ArrayList<ArticleUrl> urls = new ArrayList<ArticleUrl>();

        try {
            String api = buildApiUrl(language, title, true);
            WikiLog.info("getArticleLanguages called.\r\nlanguage:" + language + "\r\ntitle:" + title );
            String result = Downloader.download(api);
            JSONObject wikiResult = new JSONObject(result);

            if (wikiResult.has("query")) {
                JSONObject query = (JSONObject) wikiResult.get("query");

                JSONObject pages = (JSONObject) query.get("pages");
                if (pages != null && pages.names() != null && pages.names().length() > 0) {
                    // Only the first page under pages is examined, since the query asks for a
                    // single title.
                    String pageId = pages.names().getString(0);

                    if (pages.has(pageId)) {
                        JSONObject page = (JSONObject) pages.get(pageId);

                        if (page.has("langlinks")) {
                            JSONArray languageLinks = (JSONArray) page.get("langlinks");

                            int len = languageLinks.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject langLink = (JSONObject) languageLinks.get(i);
                                if (langLink.has("lang") && langLink.has("url")) {
                                    // This name only filters the link; the name stored in the
                                    // result comes from this class's map, using the code parsed
                                    // from the link's own host.
                                    String languageName = WikiParser.getLanguageName(langLink.getString("lang"));
                                    if (languageName != null && !languageName.isEmpty()) {
                                        String langUrl = langLink.getString("url");
                                        ArticleUrl articleUrl = parseWikiUrl(Uri.parse(langUrl));
                                        // A link that does not parse is skipped, not the rest.
                                        if (articleUrl != null) {
                                            urls.add(new ArticleUrl(getLanguageName(articleUrl.getLanguage()), articleUrl.getLanguage(), langUrl));
                                        }
                                    }
                                }
                            }

                            WikiLog.info("So far so good");
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            // Any failure, from the download to a malformed entry, ends the scan and returns the
            // links gathered so far, possibly none.
            WikiLog.error("An exception occurred.\r\n" +ex);
            ex.printStackTrace();
        }
        return urls;
    }

    // Maps language codes to their display names, built once from the resources
    public static LinkedHashMap<String, String> getLanguageMap() {
        // Built on first call and reused. Values come from languageEntries and keys from
        // languageValues at the same index, so languageValues must be at least as long as
        // languageEntries. A repeated key keeps its first position but takes the later name.
        if (languages==null) {
            languages = new LinkedHashMap<String, String>();
            String[] languageArray = App.getAppContext().getResources().getStringArray(R.array.languageEntries);
            String[] languageValues = App.getAppContext().getResources().getStringArray(R.array.languageValues);

            for (int i = 0; i < languageArray.length; i++) {
                String key = languageValues[i];
                String value = languageArray[i];

                languages.put(key, value);
            }
        }

        return languages;
    }
}
