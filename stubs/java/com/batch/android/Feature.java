// Stand-in for the Batch SDK's unlocked feature (com.batch.android.Feature): a reference (the app's
// feature key) and an optional time to live. The unlock stand-in never hands one out, so none is made.
package com.batch.android;

public final class Feature {

    private String reference;
    private long ttlSeconds;

    public String getReference() {
        return reference;
    }

    /** Seconds the unlock lasts; 0 when it never expires. */
    public long getTTL() {
        return ttlSeconds;
    }
}
