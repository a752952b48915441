/*
 * Callbacks for events raised by the page's JavaScript. WikiExplorerJSApi forwards each bridge
 * call to the matching method here, and only onPageReady returns a string to the script.
 */
package lorrator.android.wikiexplorer.jsapi;

public interface IWikiExplorerJSListener {
    public String onPageReady();
    public void onGotClosestSection(String sectionName);
    public void onGotWikiGridLinks(String linkedTitlesJson);
    public void onImageClicked(String imageUrl, String fileHref, String wikiLanguage);
    public void onLinkClicked(String link);
    public void onTtsParagraphSelected(String paragraphText, int paragraphIndex, int paragraphCount);
    public void onShowMap(String mapHtml);
    public void onShowTable(String tableHtml);
    public void lookupWord(String text);
}
