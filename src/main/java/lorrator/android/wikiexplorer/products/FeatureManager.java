/*
 * Keeps feature unlock state in the "features" SharedPreferences file, with each feature's flag
 * stored under its key and its expiry stored as a long under the key plus "_ttl". getFeatures
 * reads both values for four fixed features, and setFeatureUnlocked writes them. queryPurchases
 * hands the same preferences to a background task that sets flags for owned Play purchases.
 * expireFeatures relocks unlocked features whose expiry returns true from i(). isFeatureUnlocked
 * returns true for every feature in the pro version without reading preferences.
 */
package lorrator.android.wikiexplorer.products;

import android.content.Context;
import android.content.SharedPreferences;

import lorrator.android.wikiexplorer.App;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.WikiLog;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public final class FeatureManager {

    public static b.a.a.b_2 getFeatureExpiry(Context context, String featureName) {
        b.a.a.b_2 darkTime = null;
        try {
            if (context != null && featureName != null) {
                WikiLog.info("Checking feature %s's ttl", featureName);
                SharedPreferences settings = context.getSharedPreferences("features", 0);
                // A missing key reads as 0, and only a positive stored value yields an expiry;
                // otherwise, and on any exception, null is returned.
                long ts = settings.getLong(featureName+"_ttl", 0);
                if (ts > 0) {
                    darkTime = new b.a.a.b_2(ts);
                }
            }
        }
        catch (Exception ex) {
            WikiLog.error("An exception occurred.\r\n" + ex);
            ex.printStackTrace();
        }
        return darkTime;
    }

    public static ArrayList<Feature2> getFeatures(Context context) {
        // context is used directly for string resources, so unlike the other methods a null
        // context throws here. Features are listed in a fixed order: no_ads, reading_lists, tts,
        // wikigrid.
        ArrayList<Feature2> features = new ArrayList<Feature2>();

        Feature2 ads = new Feature2();
        ads.setKey("no_ads");
        ads.setTitle(context.getString(R.string.removeAds));
        ads.setDescription(context.getString(R.string.removeAdsDescription));
        ads.setUnlocked(isFeatureUnlocked(context, "no_ads"));
        // Remove-ads is the only one of the four built with onSale false, so its card never shows
        // the sale badge.
        ads.setOnSale(false);
        ads.setExpiry(getFeatureExpiry(context, "no_ads"));

        Feature2 readingLists = new Feature2();
        readingLists.setKey("reading_lists");
        readingLists.setTitle(context.getString(R.string.readingLists));
        readingLists.setDescription(context.getString(R.string.readingListsFeatureDescription));
        readingLists.setUnlocked(isFeatureUnlocked(context, "reading_lists"));
        readingLists.setOnSale(true);
        readingLists.setExpiry(getFeatureExpiry(context, "reading_lists"));

        Feature2 tts = new Feature2();
        tts.setKey("tts");
        tts.setTitle(context.getString(R.string.ttsFeature));
        tts.setDescription(context.getString(R.string.ttsFeatureDescription));
        tts.setUnlocked(isFeatureUnlocked(context, "tts"));
        tts.setOnSale(true);
        tts.setExpiry(getFeatureExpiry(context, "tts"));

        Feature2 wikigrid = new Feature2();
        wikigrid.setKey("wikigrid");
        wikigrid.setTitle(context.getString(R.string.wikiGridFeature));
        wikigrid.setDescription(context.getString(R.string.wikiGridFeatureDescription));
        wikigrid.setUnlocked(isFeatureUnlocked(context, "wikigrid"));
        wikigrid.setOnSale(true);
        wikigrid.setExpiry(getFeatureExpiry(context, "wikigrid"));

        features.add(ads);
        features.add(readingLists);
        features.add(tts);
        features.add(wikigrid);

        return features;
    }

    public static void queryPurchases(Context context, IInAppBillingService service) {
        WikiLog.info("Querying google play for in app purchases");
        SharedPreferences preferences = context.getSharedPreferences("features", 0);
        // The task runs asynchronously, so this returns before any purchase flags are written, and
        // an immediate getFeatures may not see them.
        new InAppPurchaseTask(service, context, preferences).execute();
    }

    public static void setFeatureUnlocked(Context context, String featureName, boolean unlocked) {
        setFeatureUnlocked(context, featureName, unlocked, null);
    }

    public static void setFeatureUnlocked(Context context, String featureName, boolean unlocked, b.a.a.b_2 darkTime) {
        try {
            if (context != null && featureName != null) {
                WikiLog.info("Changing feature unlocked status for feature %s", featureName);
                SharedPreferences settings = context.getSharedPreferences("features", 0);
                // The flag and the expiry are committed in two separate edits; with darkTime null
                // the old "_ttl" value is left in place, not cleared.
                settings.edit().putBoolean(featureName, unlocked).commit();

                if (darkTime != null) {
                    settings.edit().putLong(featureName + "_ttl", darkTime.c()).commit();
                }
            }
        }
        catch (Exception ex) {
            WikiLog.error("An exception occurred.\r\n" + ex);
            ex.printStackTrace();
        }
    }

    public static void expireFeatures(Context context) {
        try {
            WikiLog.info("Expiring expired features");
            ArrayList<Feature2> features = FeatureManager.getFeatures(context);

            for(Feature2 feature : features) {
                // getFeatures fills the flag from isFeatureUnlocked, so in the pro version every
                // feature enters this branch; writing false then has no visible effect because
                // reads still return true.
                if (feature.getUnlocked()) {
                    b.a.a.b_2 t = feature.getExpiry();
                    if (t!=null) {
                        if (t.i()) {
                            WikiLog.info("Feature " + feature.getKey() + " has expired and is locked");
                            setFeatureUnlocked(context, feature.getKey(), false, null);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            WikiLog.error("An exception occurred.\r\n"+ex);
            ex.printStackTrace();
        }
    }

    public static boolean isFeatureUnlocked(Context context, String featureName) {
        boolean featureUnlocked = false;
        // The pro check comes first, so in that version preferences are never read and a null
        // context or name still gives true.
        if (App.isProVersion()) {
            featureUnlocked = true;
        }
        else if (context != null && featureName != null) {
            try {
                WikiLog.info("Checking if feature %s has been unlocked", featureName);
                SharedPreferences settings = context.getSharedPreferences("features", 0);
                // A feature never written to preferences defaults to locked.
                featureUnlocked = settings.getBoolean(featureName, false);
            }
            catch (Exception ex) {
                WikiLog.error("An exception occurred.\r\n" + ex);
                ex.printStackTrace();
            }
        }
        return featureUnlocked;
    }
}
