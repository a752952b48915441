/*
 * Caches the single text view of a language row as its tag.
 */
package lorrator.android.wikiexplorer.menu;

import android.widget.TextView;

class LanguageHolder {
    TextView title;
}
