// Stand-in for the Batch SDK's redeemed offer (com.batch.android.Offer): the features it unlocks.
// The unlock stand-in never hands one out, so none is made.
package com.batch.android;

import java.util.List;

public final class Offer {

    private List<Feature> features;

    public List<Feature> getFeatures() {
        return features;
    }
}
