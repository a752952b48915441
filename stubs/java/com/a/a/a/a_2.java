// Stand-in for the Play in-app billing v3 service interface under its obfuscated written name
// (com.a.a.a.a_2); only the buy request is called through this name.
package com.a.a.a;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface a_2 extends IInterface {

    /**
     * Asks for a buy intent (getBuyIntent). The answer holds "RESPONSE_CODE" and, when that is 0,
     * a PendingIntent under "BUY_INTENT".
     */
    Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;
}
