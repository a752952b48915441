/*
 * Applies the font size chosen in the text size dialog by mapping the clicked item index to a
 * size.
 */
package lorrator.android.wikiexplorer.activities;

import android.content.DialogInterface;

import java.util.LinkedHashMap;

/**
* The Class TextSizeClickListener.
* This class handles the font size dialog being clicked.
*/
class TextSizeClickListener implements DialogInterface.OnClickListener {
    final ReadArticleActivity activity;
    final LinkedHashMap indexMap;

    TextSizeClickListener(ReadArticleActivity activity, LinkedHashMap indexMap) {
        this.activity = activity;
        this.indexMap = indexMap;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 16 is the fallback when the index has no entry. Keys must be Integer: with the map {0 to
        // 12, 1 to 14}, clicking item 1 sets size 14.
        int fontSize = 16;
        if (indexMap.containsKey(which)) {
            fontSize = (Integer) indexMap.get(which);
        }
        activity.setFontSize(fontSize);
    }
}
