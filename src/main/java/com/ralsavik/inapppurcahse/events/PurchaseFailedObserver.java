/*
 * Keeps one shared Observable, created when first requested; raiseNotification must set the
 * changed flag before notifying.
 */
package com.ralsavik.inapppurcahse.events;

import java.util.Observable;

public class PurchaseFailedObserver extends Observable {

    private static PurchaseFailedObserver self = null;

    private PurchaseFailedObserver() {
    }

    public static PurchaseFailedObserver getSharedInstance() {
        if (self == null) {
            self = new PurchaseFailedObserver();
        }
        return self;
    }

    public void raiseNotification(Object dataObject) {
        setChanged();
        notifyObservers(dataObject);
    }
}
