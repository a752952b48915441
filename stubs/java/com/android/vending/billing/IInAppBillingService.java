// Stand-in for the Play in-app billing v3 service interface (com.android.vending.billing.IInAppBillingService).
// It extends the obfuscated twin com.a.a.a.a_2, so one service object serves both names.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

public interface IInAppBillingService extends com.a.a.a.a_2 {

    /**
     * The owned items of a type. The answer holds "RESPONSE_CODE" and, when that is 0, the string
     * lists "INAPP_PURCHASE_ITEM_LIST" (SKUs), "INAPP_PURCHASE_DATA_LIST" (purchase JSON with
     * "productId") and "INAPP_DATA_SIGNATURE_LIST" (the app reads
     * the signatures as "INAPP_DATA_SIGNATURE").
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;
}
