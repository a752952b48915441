package lorrator.android.wikiexplorer;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test code only: a billing service that owns the given SKUs. install(...) registers it for the
 * billing bind intent, so the app's BillingServiceConnection gets it (InAppBillingStub.asInterface
 * hands back a binder that implements IInAppBillingService). Call it before starting the activity.
 * A buy request for an owned SKU answers 7 (already owned), for any other 3 (billing unavailable).
 */
public final class PaidBilling extends Binder implements IInAppBillingService {

    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String BIND_PACKAGE = "com.android.vending";

    private final List<String> skus;

    private PaidBilling(List<String> skus) {
        this.skus = skus;
    }

    /** Registers a paid billing service owning the SKUs (feature keys, e.g. "no_ads"). */
    public static PaidBilling install(String... skus) {
        PaidBilling service = new PaidBilling(Arrays.asList(skus));
        Intent intent = new Intent(BIND_ACTION).setPackage(BIND_PACKAGE);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(BIND_PACKAGE, "com.android.vending.billing.InAppBillingService"), service);
        return service;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String sku : skus) {
            items.add(sku);
            data.add("{\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku
                    + "\",\"purchaseState\":0,\"purchaseToken\":\"token-" + sku + "\"}");
            signatures.add("signature-" + sku);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE", signatures);
        return answer;
    }

    @Override
    public Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", skus.contains(sku) ? 7 : 3);
        return answer;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
