/*
 * Opens an article from an ArticleDialogListener's data. An already loaded article goes to
 * ReadArticleActivity as the "RAW_ARTICLE" extra; otherwise ArticleActions.displayArticle is given
 * the language and title.
 */
package lorrator.android.wikiexplorer;

import android.content.Intent;

import lorrator.android.wikiexplorer.activities.ReadArticleActivity;

class ArticleOpener implements Runnable {
    
    final ArticleDialogListener dialogData;
    
    ArticleOpener(ArticleDialogListener dialogData) {
        this.dialogData = dialogData;
    }
    
    @Override
    public void run() {
        if (dialogData.article != null) {
            Intent intent = new Intent(dialogData.activity, ReadArticleActivity.class);
            intent.putExtra("RAW_ARTICLE", dialogData.article);
            dialogData.activity.startActivity(intent);

        } else {
            ArticleActions.displayArticle(dialogData.activity, dialogData.language, dialogData.title
            );
        }
    }

}
