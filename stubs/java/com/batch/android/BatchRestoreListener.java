// Stand-in for the Batch SDK's restore listener (com.batch.android.BatchRestoreListener).
package com.batch.android;

import java.util.List;

public interface BatchRestoreListener {

    void onRestoreSucceed(List<Feature> features);

    void onRestoreFailed(FailReason reason);
}
