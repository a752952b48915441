/*
 * Bundles one article load's outcome for ArticleLoadTask: the requesting activity, a LoadStatus,
 * and the article, which failed loads leave null.
 */
package lorrator.android.wikiexplorer.activities;

import lorrator.android.wikiexplorer.article.Article;

class ArticleLoadResult {
    final ReadArticleActivity activity;
    LoadStatus status;
    Article article;

    public ArticleLoadResult(ReadArticleActivity activity, LoadStatus status, Article article) {
        this.activity = activity;
        this.status = status;
        this.article = article;
    }
}
