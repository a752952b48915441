/*
 * Expands a wiki grid node with up to ten linked articles. onPreExecute shows a progress dialog
 * and wires an offscreen web view to this task, and doInBackground downloads the node's article.
 * onPostExecute loads the article's HTML into the web view, and the first onPageFinished posts
 * LoadLinksRunnable. onGotWikiGridLinks then turns the link JSON into child nodes, marks the node
 * expanded and calls cleanup. Cancelling the dialog cancels the task, after which the page and
 * link callbacks do nothing.
 */
package lorrator.android.wikiexplorer.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;

import lorrator.android.wikiexplorer.ArticleActions;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.article.Article;
import lorrator.android.wikiexplorer.jsapi.IWikiExplorerJSListener;
import lorrator.android.wikiexplorer.jsapi.WikiExplorerJSApi;
import lorrator.android.wikiexplorer.webview.WebViewListener;
import lorrator.android.wikiexplorer.webview.WikiExplorerWebView;
import lorrator.android.wikiexplorer.wikigrid.WikiGridViewNode;

import org.json.JSONException;
import org.json.JSONObject;

class WikiGridNodeLoadTask extends AsyncTask implements IWikiExplorerJSListener, WebViewListener {


    /**
     * Supplies the dialog's themed context and the context for the download.
     */
    ActionBarActivity context;
    /**
     * node is the grid node being expanded; its language and title pick the article, and it
     * receives the children.
     */
    ProgressDialog progressDialog;WikiGridViewNode node = null;
    /**
     * Set in onPostExecute; link results are ignored until then.
     */
    Article article;
    WikiExplorerWebView webView;
    /**
     * Makes only the first page finish schedule the link script.
     */
    boolean pageLoaded;
    final WikiGridActivity activity;
    /**
     * The web view blocks network loads and automatic image loading, so it renders the given HTML
     * without fetching from the network.
     */
    WikiGridNodeLoadTask(WikiGridActivity activity,ActionBarActivity context,WikiGridViewNode node){
        this.activity = activity;
        this.context = context;
        this.node = node;
        webView = new WikiExplorerWebView(context);
        webView.getSettings().setBlockNetworkLoads(true);
        webView.getSettings().setLoadsImagesAutomatically(false);
    }

    /**
     * Dismisses the dialog, redraws the grid now and again after 250 ms, then destroys the web
     * view and drops it, so no web view call may follow.
     */
    private void cleanup(){

        if(progressDialog!=null){
            progressDialog.dismiss();
        }

        activity.gridView.postInvalidate();
        activity.gridView.postInvalidateDelayed(250);
        webView.destroy();
        webView = null;
    }
    /**
     * Does nothing until the dialog exists; otherwise posts the change to the UI thread, so any
     * thread may call it.
     */
    private void showMessage(String message){
        if(progressDialog!=null){
            activity.runOnUiThread(new UpdateMessageRunnable(this,message));

        }
    }

    /**
     * The JSON is an object keyed "0", "1" and so on, and keys from 0 up to min(length, 10) minus
     * one are read; for example, 25 entries give ten children and 3 entries give three. Each child
     * uses the article's language code and the entry's title. A JSON error keeps the children
     * added so far but skips setIsExpanded; cleanup runs either way.
     */
    @Override
    public void onGotWikiGridLinks(String json) {
        if(!isCancelled()){
            if(article != null){
                showMessage(activity.getString(R.string.gettingReady));
                try{
                    JSONObject root = new JSONObject(json);
                    for(int i = 0; i< Math.min(root.length(),10); i++){
                        JSONObject item = root.getJSONObject(Integer.toString(i));
                        String title = item.getString("title");
                        WikiGridViewNode child = node.createChild(article.getPage().getLanguageCode(),title);
                        node.addChild(child);
                    }
                    node.setIsExpanded(true);
                }catch(JSONException e){
                    e.printStackTrace();

                }finally{
                    cleanup();
                }


            }
        }
    }

    /**
     * Any failure is logged and yields null. onPostExecute then loads nothing and cleans up.
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        Article loaded = null;
        try{
            loaded = ArticleActions.getOrDownloadArticle(context,node.getLanguageCode(),node.getTitle());
        }catch(Exception ex){
            WikiLog.error("loadNodeTask failed to download the article");
            ex.printStackTrace();
        }
        return loaded;
    }

    /**
     * Of its listener callbacks this task uses only onGotWikiGridLinks and onPageFinished; the
     * others do nothing, and onPageReady returns null.
     */
    @Override
    public void lookupWord(String word) {

    }

    @Override
    public void onGotClosestSection(String section) {

    }

    @Override
    public void onImageClicked(String src, String alt, String link) {

    }

    @Override
    public void onLinkClicked(String link) {

    }

    @Override
    public String onPageReady() {
        return null;
    }

    /**
     * On the UI thread, stores the article, updates the message, starts loading its HTML (whose
     * finish continues the sequence) and tags the node with the article.
     */
    @Override
    protected void onPostExecute(Object result) {
        if(result!=null && result instanceof Article){

            article = (Article)result;

            showMessage(activity.getString(R.string.scanningArticle));

            webView.loadDataWithBaseURL("file:///android_asset/", article.getContent(), "text/html", "UTF-8", null);
            node.setTag(article);
        } else {
            // Nothing to scan: close the dialog and the offscreen web view now.
            cleanup();
        }

        super.onPostExecute(result);
    }

    /**
     * The dialog ignores outside touches, so only back cancels it; the web view gets this task
     * both as JS listener and as page listener.
     */
    @Override
    protected void onPreExecute() {


        progressDialog = new ProgressDialog(context.getSupportActionBar().getThemedContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new NodeLoadCancelListener(this));
        progressDialog.setMessage(String.format(activity.getString(R.string.downloadingX), node.getTitle()));
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        webView.setupWebView(new WikiExplorerJSApi(this),this);

        super.onPreExecute();
    }

    @Override
    public void onProgress(WebView webView, int i) {

    }

    @Override
    public void onPageFinished(WebView webView, String url) {

        // Only the first finish of an uncancelled task schedules the link script, 250 ms later.
        if(!isCancelled() && !pageLoaded){
            pageLoaded = true;
            // Posted on the grid: the offscreen web view is never attached, so it runs no posts.
            activity.gridView.postDelayed(new LoadLinksRunnable(this),250);
        }
    }

    @Override
    public void onShowMap(String mapObject) {

    }

    @Override
    public void onShowTable(String tableObject) {

    }



    @Override
    public void onTtsParagraphSelected(String text, int paragraphIndex, int lengthOfSelectedText) {

    }


}
