package lorrator.android.wikiexplorer.jsapi;

import android.webkit.JavascriptInterface;

// Object to wrap Javascript and Java function calls in context of a web page and the mobile app
public class WikiExplorerJSApi {

    /**
     * The name page scripts use to reach this bridge, so it must match the name they call.
     */
    public static final String INTERFACE_NAME = "WikiExplorerJSApi";
    private final IWikiExplorerJSListener _jsListener;

    public WikiExplorerJSApi(IWikiExplorerJSListener jsListener) {
        this._jsListener = jsListener;
    }

    @JavascriptInterface
    public String PageReady() {
        // The returned string goes back to the script synchronously as the result of its PageReady
        // call.
        return this._jsListener.onPageReady();
    }

    @JavascriptInterface
    public void OnGotClosestSection(String sectionName) { this._jsListener.onGotClosestSection(sectionName); }

    @JavascriptInterface
    public void OnGotWikiGridLinks(String linkedTitlesJson) {
        this._jsListener.onGotWikiGridLinks(linkedTitlesJson);
    }

    @JavascriptInterface
    public void OnTtsParagraphSelected(String htmlContent, int paragraphIndex, int textLength) {
        this._jsListener.onTtsParagraphSelected(htmlContent, paragraphIndex, textLength);
    }

    @JavascriptInterface
    public void ImageClicked(String url, String titles, String type) {
        this._jsListener.onImageClicked(url, titles, type);
    }

    @JavascriptInterface
    public void LookupWord(String text) {
        this._jsListener.lookupWord(text);
    }

    @JavascriptInterface
    public void LinkClicked(String link) {
        this._jsListener.onLinkClicked(link);
    }

    @JavascriptInterface
    public void ShowMap(String jsonValue) { this._jsListener.onShowMap(jsonValue); }

    @JavascriptInterface
    public void ShowTable(String tableTitle) { this._jsListener.onShowTable(tableTitle); }

}
