/*
 * Serializable wrapper for a fragment tag, so the tag stack fits in saved state.
 */
package lorrator.android.wikiexplorer.activities;

import java.io.Serializable;

class FragmentTag implements Serializable{

    private String tag;

    FragmentTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
