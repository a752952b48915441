/*
 * Receives the outcome of a Batch restore of unlocked features. A failure is only logged with its
 * reason. A success is handed, as a copy, to the owning MainActivity's redeemFeatures.
 */
package lorrator.android.wikiexplorer.activities;

import com.batch.android.BatchRestoreListener;
import com.batch.android.FailReason;
import com.batch.android.Feature;

import java.util.ArrayList;
import java.util.List;

import lorrator.android.wikiexplorer.WikiLog;

class BatchRestoreCallback implements BatchRestoreListener {

    private final MainActivity mainActivity;

    BatchRestoreCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onRestoreFailed(FailReason failReason) {
        WikiLog.error("Failed to restore Batch unlocks, reason: " + failReason);
    }

    @Override
    public void onRestoreSucceed(List<Feature> list) {
        // The incoming List is copied element by element into a fresh ArrayList. An empty restore
        // result still reaches redeemFeatures as an empty list.
        ArrayList<com.batch.android.Feature> features = new ArrayList<com.batch.android.Feature>();
        for (Feature f : list) {
            features.add(f);
        }
        mainActivity.redeemFeatures(features);
    }
}
