package lorrator.android.wikiexplorer.article;

import java.io.Serializable;

/**
 * A Wikipedia page address: language name and code, the URL and the page title (the raw path
 * segment, which may contain '_'). The title stays null until set.
 */
public class ArticleUrl implements Serializable {
    private final String languageName;
    private final String languageCode;
    private final String url;
    private String title;

    public ArticleUrl(String languageName, String languageCode, String url) {
        this.languageName = languageName;
        this.languageCode = languageCode;
        this.url = url;
    }

    /**
     * Returns the very String passed to the constructor (callers compare it by reference).
     */
    public String getLanguageName() {
        return languageName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * The language code, like getLanguageCode.
     */
    public String getLanguage() {
        return languageCode;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The same setter as setTitle.
     */
    public void setArticleName(String articleName) {
        this.title = articleName;
    }
}
