/*
 * Connects MainActivity to the in-app billing service. On connect it wraps the binder in the
 * billing stub interface, stores it in the activity's billingHelper field and queries purchases
 * through FeatureManager. On disconnect it sets that field back to null.
 */
package lorrator.android.wikiexplorer.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.billing.inapp.service.InAppBillingStub;

import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.products.FeatureManager;

class BillingServiceConnection implements ServiceConnection {

    final private MainActivity mainActivity;
    final private Context context;

    BillingServiceConnection(MainActivity mainActivity, Context context) {
        this.mainActivity = mainActivity;
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        WikiLog.info("Billing service connected");
        mainActivity.billingHelper = InAppBillingStub.asInterface(iBinder);
        // Must follow the assignment above so the purchase query runs against the interface that
        // was just bound.
        FeatureManager.queryPurchases(context, mainActivity.billingHelper);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        WikiLog.info("Billing service disconnected");
        mainActivity.billingHelper = null;
    }
}
