// Stand-in for the Play services ads banner size (com.google.android.gms.ads.AdSize).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    /** Full width, 50 dp high (the phone height of a smart banner). */
    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    int getHeightPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
