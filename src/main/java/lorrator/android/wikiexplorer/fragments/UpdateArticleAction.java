/*
 * Refreshes one saved article for UpdateArticlesTask, which runs it over every article through
 * ParallelFor. Each call downloads the article and renders it into the master HTML template. It
 * then saves the result to ArticleCache, sets the entry's update date in the database and advances
 * the task's progress dialog by one.
 */
package lorrator.android.wikiexplorer.fragments;

import lorrator.android.wikiexplorer.ArticleCache;
import lorrator.android.wikiexplorer.ItemAction;
import lorrator.android.wikiexplorer.UiUtils;
import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.article.Article;
import lorrator.android.wikiexplorer.article.WikiParser;
import lorrator.android.wikiexplorer.localdb.models.ArticleModel;

import java.util.Date;

class UpdateArticleAction implements ItemAction<ArticleModel> {
    final UpdateArticlesTask task;

    UpdateArticleAction(UpdateArticlesTask task) {
        this.task = task;
    }

    @Override
    public void perform(ArticleModel article) {
        try {
            final String articleUrl = WikiParser.buildWikiUrl(article.getLanguage()
                    , article.getTitle(), true);
            WikiLog.info("Updating article: " + articleUrl);
            final Article update = WikiParser.getArticle(articleUrl);

            final String masterHtml = UiUtils.getArticleMasterHtml(task.owner.mainActivity);
            // The stored content is replaced by the fully rendered page, so cached copies hold
            // finished HTML, not the raw download.
            update.setContent(update.render(masterHtml));

            ArticleCache.saveArticle(task.owner.mainActivity, update);
            // The update date is set only after the cache save succeeds, so an article whose
            // download or save failed keeps its old date.
            article.setEntryUpdated(new Date());
            task.owner.database.updateArticle(article);
            // Progress advances only for successful articles. A failure skips this line and leaves
            // the bar short of its maximum.
            task.dialog.incrementProgressBy(1);
        }
        catch (Exception e) {
            WikiLog.error("Failed to update article: " + e);
            e.printStackTrace();
        }
    }
}
