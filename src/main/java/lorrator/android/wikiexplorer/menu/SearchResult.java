package lorrator.android.wikiexplorer.menu;

/**
 * One full-text search hit: the article title, its snippet (HTML) and the article URL.
 */
public class SearchResult {
    private final String title;
    private final String snippet;
    private final String url;

    public SearchResult(String title, String snippet, String url) {
        this.title = title;
        this.snippet = snippet;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getUrl() {
        return url;
    }
}
