/*
 * Names the article load modes: normal, random, main page or unknown.
 */
package lorrator.android.wikiexplorer.activities;

enum ArticleLoadMode {
    UNKNOWN,
    NORMAL,
    RANDOM,
    MAINPAGE
}
