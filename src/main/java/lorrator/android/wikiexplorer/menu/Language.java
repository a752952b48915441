/*
 * Wraps one wiki language code; getName looks up the display name from WikiParser on each call.
 */
package lorrator.android.wikiexplorer.menu;

import lorrator.android.wikiexplorer.article.WikiParser;

public class Language {
    private String code;

    public Language() {
    }

    public String getCode() {
        return this.code;
    }

    public Language(String code) {
        this.code = code;
    }

    public String getName() {
        return WikiParser.getLanguageName(this.code);
    }
}
