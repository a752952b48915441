/*
 * Loads an article off the UI thread and shows it in a ReadArticleActivity. onPreExecute clears
 * the activity's article and, for title-based loads, resets the drawer and title, picks the load
 * mode and shows a progress dialog. doInBackground runs loadArticle, which reuses a preloaded
 * article or fetches one through ArticleActions and wraps the outcome in an ArticleLoadResult.
 * onPostExecute passes that result to showResult, which fills the section drawer, title, web view
 * and history, or shows an offline or error dialog. Cancelling the dialog reaches this task
 * through its self field.
 */
package lorrator.android.wikiexplorer.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import lorrator.android.wikiexplorer.ArticleActions;
import lorrator.android.wikiexplorer.ArticleCache;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.UiUtils;
import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.article.Article;
import lorrator.android.wikiexplorer.article.Headline;
import lorrator.android.wikiexplorer.exceptions.OfflineException;
import lorrator.android.wikiexplorer.localdb.models.ArticleModel;
import lorrator.android.wikiexplorer.menu.SectionItem;
import lorrator.android.wikiexplorer.menu.SectionListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ArticleLoadTask extends AsyncTask {

    /**
     * Read by CancelLoadListener so that a cancel can show a toast and finish the activity.
     */
    final ReadArticleActivity activity;
    private final String language;
    private final String title;
    /**
     * Set only by the preloaded-article constructor; when non-null, loadArticle skips the download
     * and onPreExecute skips its title, mode and dialog work.
     */
    private Article article;
    private ProgressDialog progressDialog;

    /**
     * Lets CancelLoadListener check and cancel this task.
     */
    ArticleLoadTask self = this;
    /**
     * Title-based load: the mode stays UNKNOWN until onPreExecute derives RANDOM, MAINPAGE or
     * NORMAL from the title.
     */
    public ArticleLoadTask(ReadArticleActivity activity,String language, String title){

        this.activity = activity;
        activity.loadMode = ArticleLoadMode.UNKNOWN;
        setupProgressDialog();
        this.language = language;
        this.title = title;

    }
    /**
     * Language and title come from the article, so it must be non-null; the mode is NORMAL at
     * once.
     */
    public ArticleLoadTask(ReadArticleActivity activity, Article article){
        this.activity = activity;
        activity.loadMode = ArticleLoadMode.NORMAL;

        setupProgressDialog();
        this.article = article;
        this.language = article.getPage().getLanguageCode();

        this.title = article.getTitle();
    }
    /**
     * The dialog takes its theme from the activity's support action bar context and ignores
     * outside touches; a cancel, such as the back key, runs CancelLoadListener.
     */
    private void setupProgressDialog(){

        progressDialog = new ProgressDialog(activity.self.getSupportActionBar().getThemedContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new CancelLoadListener(this));

    }
    /**
     * Runs on the background thread and never returns null. OfflineException maps to OFFLINE,
     * IOException to NETWORK_ERROR, and any other exception to MINOR_ERROR.
     */
    protected ArticleLoadResult loadArticle (String... args){
        try {
            Article loadedArticle = null;
            if (article != null) {
                loadedArticle = article;
            } else {
                loadedArticle = ArticleActions.getOrDownloadArticle(activity.self, language, title);
            }
            return new ArticleLoadResult(activity, LoadStatus.OK, loadedArticle);
        } catch (OfflineException offline) {
            WikiLog.info("The device is offline, could not load the article");
            return new ArticleLoadResult(activity, LoadStatus.OFFLINE, null);
        } catch (IOException ioex) {
            WikiLog.error("An exception occurred while downloading the article.\r\nReason:" + ioex);
            return new ArticleLoadResult(activity, LoadStatus.NETWORK_ERROR, null);
        } catch (Exception ex) {
            WikiLog.error("An unhandled exception occurred while downloading the article.\r\nReason:" + ex);
            return new ArticleLoadResult(activity, LoadStatus.MINOR_ERROR, null);
        } finally {
            // Dismissal runs on every outcome, including preloaded loads whose dialog was never
            // shown.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Of the statuses loadArticle returns, only OK reaches the display branch. OFFLINE shows the
     * must-be-online dialog, and a null result, MINOR_ERROR or NETWORK_ERROR shows the failure
     * dialog with the activity's callback. Nothing happens once the activity is finishing.
     */
    protected void showResult (ArticleLoadResult result) {
        if (!activity.isFinishing()) {
            if(result != null &&
                    !result.status.equals(LoadStatus.MINOR_ERROR) && !result.status.equals(LoadStatus.NETWORK_ERROR) && !result.status.equals(LoadStatus.OFFLINE)) {
                Article toShow = result.article;
                List<Headline> headlines = toShow.getHeadlines();
                if (headlines != null && !headlines.isEmpty()) {

                    // The section list holds a heading with the article title, coded root_heading,
                    // then one item per headline with its text and id; for example, three
                    // headlines give four items, with the heading at index 0.
                    List<SectionItem> list = new ArrayList<SectionItem>();
                    SectionItem heading = new SectionItem(true, toShow.getTitle());
                    heading.setCode("root_heading");
                    list.add(heading);
                    for (Headline h : headlines) {
                        list.add(new SectionItem(h.getText(), h.getId()));
                    }
                    if (headlines != null && !activity.isFinishing()) {

                        activity.setRightDrawerAdapter(new SectionListAdapter(activity.self, list));
                        // Selecting index 0 goes through a posted selector that sets
                        // suppressItemClick, so the heading is highlighted without calling
                        // onRightDrawerItemSelected.
                        activity.selectDrawerItem(DrawerSide.RIGHT, 0);
                    }
                }
                String title = toShow.getTitle();
                if(title != null && !title.isEmpty()){
                    if (!activity.isFinishing()) {
                        activity.self.getSupportActionBar().setTitle(title);
                    }
                }
                // The asset folder is the base URL, so relative references in the HTML resolve to
                // bundled assets.
                activity.webView.loadDataWithBaseURL("file:///android_asset/", toShow.getContent(), "text/html", "UTF-8", null);
                // The activity's article is set after the page load starts, and the options menu
                // is rebuilt to reflect it.
                activity.article = toShow;
                activity.self.supportInvalidateOptionsMenu();
                // The article is added to the history only when the reader has its library database.
                if (activity.libraryDb != null) {

                    // History entry keyed by the article's language code and title.
                    ArticleModel historyEntry = new ArticleModel(activity.article.getPage().getLanguageCode(), activity.article.getTitle(), -1);
                    activity.libraryDb.createHistoryEntry(historyEntry);
                }
            }else  if (result != null && result.status.equals(LoadStatus.OFFLINE)) {
                UiUtils.showTitleDialog(activity.self, R.string.deviceMustBeOnline);

            } else {
                UiUtils.showErrorDialog(activity.self, R.string.articleFailedToLoad, true, activity.getErrorDialogCallback());
            }
        }
    }

    protected Object doInBackground(Object[] args) {
        return loadArticle();
    }

    protected void onPostExecute(Object result) {
        showResult((ArticleLoadResult)result);
    }

    /**
     * Clears the activity's article for every load. Only title-based loads reset the drawer and
     * title, set the load mode and show the dialog.
     */
    protected void onPreExecute() {

        activity.article = null;
        if (article == null && language != null && title != null) {
            WikiLog.info("Loading an article asynchronously language:%s title:%s", language,title);
            activity.setRightDrawerAdapter(null);
            activity.self.getSupportActionBar().setSubtitle(null);

            // A local copy holds the display title, while this.title keeps the raw one for the
            // cache lookup below.
            String title = this.title;
            // Titles are compared in lower case, so Special:Random and Main_Page also match; each
            // is shown as its localized label.
            if (title.toLowerCase().equals("special:random")) {
                activity.loadMode = ArticleLoadMode.RANDOM;
                title = activity.self.getString(R.string.randomArticle);

            } else if (title.toLowerCase().equals("main_page")) {
                activity.loadMode = ArticleLoadMode.MAINPAGE;
                title = activity.getString(R.string.mainPage);
            } else {
                activity.loadMode = ArticleLoadMode.NORMAL;
            }
            // Underscores become spaces for display; for example, Grand_Canyon shows as Grand
            // Canyon.
            title = title.replace("_"," ");
            activity.self.getSupportActionBar().setTitle(title);
            String message = "";
            // The cache decides whether the dialog says downloading or loading; the message embeds
            // the display title.
            boolean isCached = ArticleCache.isArticleCached(activity.self, language, this.title);
            if (!isCached) {
                message = String.format(activity.getString(R.string.downloadingX), title);

            } else {
                message = String.format(activity.getString(R.string.loadingX), title);
            }
            progressDialog.setMessage(message);
            progressDialog.show();
        }
        super.onPreExecute();
    }
}
