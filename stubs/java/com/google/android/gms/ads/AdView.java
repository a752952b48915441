// Stand-in for the Play services ads banner view (com.google.android.gms.ads.AdView).
// It loads nothing: it is a plain grey box with the word "Ad" where the banner goes.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdUnitId(String adUnitId) {
        // One box stands for every ad unit.
    }

    public void setAdSize(AdSize adSize) {
        setMinimumHeight(adSize.getHeightPixels(getContext()));
    }

    public void loadAd(AdRequest request) {
        // Nothing to load: the box is the banner.
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
