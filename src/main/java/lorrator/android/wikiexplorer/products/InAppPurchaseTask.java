/*
 * Fetches the owned in-app items from the Play billing service on a background thread. Each
 * returned product id is marked true in the given preferences, which is the same store
 * FeatureManager reads unlock flags from, so an owned item whose id equals a feature key unlocks
 * that feature.
 */
package lorrator.android.wikiexplorer.products;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import lorrator.android.wikiexplorer.WikiLog;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

final class InAppPurchaseTask extends AsyncTask {
    final IInAppBillingService service;
    final Context context;
    final SharedPreferences preferences;

    InAppPurchaseTask(IInAppBillingService service, Context context, SharedPreferences preferences) {
        super();
        this.service = service;
        this.context = context;
        this.preferences = preferences;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            // Billing API version 3, owned in-app items
            Bundle ownedItems = service.getPurchases(3, context.getPackageName(), "inapp", null);

            int response = ownedItems.getInt("RESPONSE_CODE");
            // 0 is the billing success code; any other code, or an exception such as a failed
            // remote call, leaves preferences unchanged.
            if (response == 0) {
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseData = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
                String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                if (purchaseData != null) {
                    String signature;
                    String sku;

                    // The loop is driven by the purchase data list, and the product id is taken
                    // from the item list at the same index.
                    for (int i = 0; i < purchaseData.size(); ++i) {
                        String purchase = purchaseData.get(i);
                        if(signatureList!=null) {
                            signature = signatureList.get(i);
                        }
                        if(purchaseDataList!=null) {
                            sku = purchaseDataList.get(i);
                            if (sku != null) {
                                // Purchases only ever set flags to true; nothing here locks a
                                // feature whose purchase is no longer listed.
                                preferences.edit().putBoolean(sku, true).commit();
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            WikiLog.error("An exception occurred when google play for purchases\r\nReason: "+ex);
            ex.printStackTrace();
        }
        return null;
    }
}
