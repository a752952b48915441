/*
 * Caches a search result row's title and snippet views as its tag.
 */
package lorrator.android.wikiexplorer.menu;

import android.widget.TextView;

class SearchResultHolder {
    TextView snippet;
    TextView title;
}
