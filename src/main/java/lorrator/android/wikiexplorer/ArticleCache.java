package lorrator.android.wikiexplorer;

import android.content.Context;

import lorrator.android.wikiexplorer.article.Article;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Helper class for caching articles.
 */

public final class ArticleCache {

    /**
     * A single lock shared by all methods, so cache operations within this process run one at a
     * time.
     */
    private static Object lock = new Object();

    /**
     * Caches an article to the apps files directory.
     *
     * @param context The current application context
     * @param article The article that should be cached
     */
    public static final void saveArticle(Context context, Article article) {

        // Synchronize the cache task so multiple instances wont
        // try to access the same cache at the same time
        synchronized (lock) {
            WikiLog.info("Caching the article");
            FileOutputStream fos = null;
            try {
                // File name is "<title>_<language>.dat", e.g. "Berlin_en.dat", with a "/" in the
                // title written as "%2F", so the file stays in the folder. All four methods must
                // build the name the same way.
                File cacheTarget = new File(context.getFilesDir(), String.format("%s_%s.dat", article.getTitle().replace("/", "%2F"), article.getPage().getLanguageCode()));
                WikiLog.info("Cache target: " + cacheTarget.getName());

                if (cacheTarget.exists()) {
                    WikiLog.info("The file is already cached, deleting the old copy");
                    cacheTarget.delete();
                }

                // openFileOutput resolves the name inside getFilesDir(), the same directory as
                // cacheTarget, so both refer to one file.
                fos = context.openFileOutput(cacheTarget.getName(), Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                // Article and everything it references must be Serializable. Otherwise writeObject
                // throws and the failure is only logged.
                oos.writeObject(article);
                // Closing the object stream also closes the underlying file stream.
                oos.close();
            } catch (Exception e) {
                WikiLog.error("Failed to cache the article.\r\nReason: " + e);
                e.printStackTrace();
            } finally {
                // Closing again after a successful close does nothing.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ignored) { }
            }
        }
    }

    /**
     * Deletes an object from cache.
     *
     * @param context  The current application context
     * @param language The language the article was in
     * @param title   The title of the article
     */
    public static void deleteArticle(Context context, String language, String title) {

        // Synchronize the cache task so multiple instances wont
        // try to access the same cache at the same time
        synchronized (lock) {
            try {
                WikiLog.info("Deleting the article from cache.");
                File cacheTarget = new File(context.getFilesDir(), String.format("%s_%s.dat", title.replace("/", "%2F"), language));
                WikiLog.info("Deletion target: " + cacheTarget.getName());

                // A missing file is not an error; nothing happens.
                if (cacheTarget.exists()) {
                    cacheTarget.delete();
                }
            } catch (Exception e) {
                WikiLog.error("Failed to delete the article from cache.\r\nReason: " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns if the specified article is in the cache.
     *
     * @param context  The current application context
     * @param language The language of the article
     * @param title   The title of the article
     * @return boolean - Indicates if the article is in the cache
     */
    public static final boolean isArticleCached(Context context, String language, String title) {
        // Synchronize the cache task so multiple instances wont
        // try to access the same cache at the same time
        boolean isCached = false;
        synchronized (lock) {
            try {
                WikiLog.info("Checking if the article is in the cache.");
                File cacheTarget = new File(context.getFilesDir(), String.format("%s_%s.dat", title.replace("/", "%2F"), language));
                // Only existence is checked. A file that later fails to deserialize still counts
                // as cached.
                isCached = cacheTarget.exists();
            } catch (Exception e) {
                WikiLog.error("Failed to check if the article is in the cache.\r\nReason: " + e);
                e.printStackTrace();
            }
        }
        return isCached;
    }

    /**
     * Attempts to return an article from cache.
     *
     * @param context  The current application context
     * @param language The language of the article
     * @param title    The title of the article
     * @return Article - The requested article, or null if it couldn't be loaded
     */
    public static final Article loadArticle(Context context, String language, String title) {
        // Synchronize the cache task so multiple instances wont
        // try to access the same cache at the same time
        Article article = null;
        synchronized (lock) {
            FileInputStream fis = null;
            try {
                WikiLog.info("Getting the article from cache.");
                File cacheTarget = new File(context.getFilesDir(), String.format("%s_%s.dat", title.replace("/", "%2F"), language));
                WikiLog.info("Cache target: " + cacheTarget.getName());
                // A missing file throws FileNotFoundException, which ends in the catch block and
                // returns null.
                fis = context.openFileInput(cacheTarget.getName());
                ObjectInputStream ois = new ObjectInputStream(fis);
                // Changes to the Article class may make older cache files unreadable; loading them
                // then returns null.
                article = (Article) ois.readObject();
                ois.close();
                fis.close();
            } catch (Exception e) {
                WikiLog.error("Failed to get the article from cache.\r\nReason: " + e);
                e.printStackTrace();
                article = null;
            } finally {
                // Closing again after a successful close does nothing.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ignored) { }
            }
        }
        return article;
    }
}
