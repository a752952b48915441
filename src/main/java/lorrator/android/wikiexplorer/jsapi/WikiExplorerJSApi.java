/*
 * Bridges a WebView page's JavaScript to the app. Once this object is registered on a WebView,
 * each @JavascriptInterface method can be called from the page, and it passes its arguments
 * unchanged to the matching IWikiExplorerJSListener method. Only PageReady sends a value back: it
 * returns the listener's string to the calling script.
 */
package lorrator.android.wikiexplorer.jsapi;

import android.webkit.JavascriptInterface;

// Object to wrap Javascript and Java function calls in context of a web page and the mobile app
public class WikiExplorerJSApi {

    /**
     * Name for the JavaScript-side object. If the object is registered under it, scripts call
     * methods such as WikiExplorerJSApi.LinkClicked(link).
     */
    public static final String INTERFACE_NAME = "WikiExplorerJSApi";
    private final IWikiExplorerJSListener _jsListener;

    public WikiExplorerJSApi(IWikiExplorerJSListener jsListener) {
        this._jsListener = jsListener;
    }

    /**
     * WebView runs these methods on its own background thread, not the UI thread, so the listener
     * code also runs off the UI thread.
     */
    @JavascriptInterface
    public String PageReady() {
        return this._jsListener.onPageReady();
    }

    @JavascriptInterface
    public void OnGotClosestSection(String sectionName) { this._jsListener.onGotClosestSection(sectionName); }

    @JavascriptInterface
    public void OnGotWikiGridLinks(String linkedTitlesJson) {
        this._jsListener.onGotWikiGridLinks(linkedTitlesJson);
    }

    @JavascriptInterface
    public void OnTtsParagraphSelected(String paragraphText, int paragraphIndex, int paragraphCount) {
        this._jsListener.onTtsParagraphSelected(paragraphText, paragraphIndex, paragraphCount);
    }

    @JavascriptInterface
    public void ImageClicked(String imageUrl, String fileHref, String wikiLanguage) {
        this._jsListener.onImageClicked(imageUrl, fileHref, wikiLanguage);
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
    public void ShowMap(String mapHtml) { this._jsListener.onShowMap(mapHtml); }

    @JavascriptInterface
    public void ShowTable(String tableHtml) { this._jsListener.onShowTable(tableHtml); }

}
