package lorrator.android.wikiexplorer.jsapi;

/**
 * Receives calls that WikiExplorerJSApi forwards from page JavaScript. onPageReady returns a
 * string that goes back to the calling script.
 */
public interface IWikiExplorerJSListener {
    public String onPageReady();
    public void onGotClosestSection(String sectionName);
    public void onGotWikiGridLinks(String linkedTitlesJson);
    public void onImageClicked(String url, String titles, String type);
    public void onLinkClicked(String link);
    public void onTtsParagraphSelected(String htmlContent, int paragraphIndex, int textLength);
    public void onShowMap(String jsonValue);
    public void onShowTable(String jsonValue);
    public void lookupWord(String text);
}
