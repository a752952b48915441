package lorrator.android.wikiexplorer;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class AdHelper {

    private static final String DEFAULT_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Returns null when isProVersion is true, when layout is null, or when creating the view
     * throws. The view replaces any earlier banner in the layout before its ad request is sent.
     */
    public static AdView addAdBanner(Context context, LinearLayout layout) {
        AdView adView = null;
        if (!App.isProVersion()) {
            if (layout != null) {
                WikiLog.info("Loading ads");
                try {
                    AdView newAdView = new AdView(context);
                    newAdView.setAdUnitId(
                            DEFAULT_BANNER_ID
                    );
                    newAdView.setAdSize(AdSize.SMART_BANNER);
                    layout.removeAllViews();
                    layout.addView(newAdView);
                    AdRequest adRequest = new AdRequest.Builder().build();

                    newAdView.loadAd(adRequest);
                    adView = newAdView;
                } catch (Exception e) {
                    WikiLog.error("Failed to add the ad view.\r\nReason: " + e
                    );
                    e.printStackTrace();
                }
            }

        }
        return adView;
    }
}
