// Stand-in for the Batch SDK's redeemed offer (com.batch.android.Offer): the features it unlocks.
// The unlock stand-in never hands one out.
package com.batch.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Offer {

    private final List<Feature> features;

    public Offer(List<Feature> features) {
        this.features = Collections.unmodifiableList(new ArrayList<>(features));
    }

    public List<Feature> getFeatures() {
        return features;
    }
}
