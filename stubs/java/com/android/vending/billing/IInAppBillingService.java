// Stand-in for the Play in-app billing service interface (AIDL IInAppBillingService): the called method only.
package com.android.vending.billing;

import android.os.RemoteException;

public interface IInAppBillingService {

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
}
