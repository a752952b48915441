// Stand-in for the Play in-app billing v3 AIDL stub (IInAppBillingService.Stub.asInterface).
// It answers unpaid: no purchases, and every buy request is refused as "billing unavailable".
// Only a binder that itself implements IInAppBillingService (which test code may register for the
// billing intent) is handed back as it is.
package com.billing.inapp.service;

import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public final class InAppBillingStub {

    static final int RESULT_OK = 0;
    static final int RESULT_BILLING_UNAVAILABLE = 3;

    private InAppBillingStub() {
    }

    public static IInAppBillingService asInterface(IBinder binder) {
        if (binder instanceof IInAppBillingService) {
            return (IInAppBillingService) binder;
        }
        return new Unpaid(binder);
    }

    /** The service as it answers here: nothing owned, nothing can be bought. */
    private static final class Unpaid implements IInAppBillingService {

        private final IBinder binder;

        Unpaid(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
            // The app reads the signatures under this shorter key.
            answer.putStringArrayList("INAPP_DATA_SIGNATURE", new ArrayList<>());
            return answer;
        }

        @Override
        public Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return answer;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }
    }
}
