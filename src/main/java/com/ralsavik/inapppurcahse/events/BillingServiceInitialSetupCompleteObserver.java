/*
 * Keeps one process-wide Observable, created on the first getSharedInstance call;
 * raiseNotification sets the changed flag first, because java.util.Observable ignores
 * notifyObservers while that flag is clear.
 */
package com.ralsavik.inapppurcahse.events;

import java.util.Observable;

public class BillingServiceInitialSetupCompleteObserver extends Observable {

    private static BillingServiceInitialSetupCompleteObserver self = null;

    private BillingServiceInitialSetupCompleteObserver() {
    }

    public static BillingServiceInitialSetupCompleteObserver getSharedInstance() {
        if (self == null) {
            self = new BillingServiceInitialSetupCompleteObserver();
        }
        return self;
    }

    public void raiseNotification(Object dataObject) {
        setChanged();
        notifyObservers(dataObject);
    }
}
