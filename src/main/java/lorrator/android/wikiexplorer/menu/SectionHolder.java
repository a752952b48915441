package lorrator.android.wikiexplorer.menu;

import android.widget.TextView;

/**
 * Cached title view of one section row, stored as its tag.
 */
class SectionHolder {
    TextView title;
}
