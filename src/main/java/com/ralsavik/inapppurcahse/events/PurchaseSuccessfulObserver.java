/*
 * Exposes one lazily built Observable; raiseNotification sets the changed flag, then passes
 * dataObject to the observers registered on it.
 */
package com.ralsavik.inapppurcahse.events;

import java.util.Observable;

public class PurchaseSuccessfulObserver extends Observable {

    private static PurchaseSuccessfulObserver self = null;

    private PurchaseSuccessfulObserver() {
    }

    public static PurchaseSuccessfulObserver getSharedInstance() {
        if (self == null) {
            self = new PurchaseSuccessfulObserver();
        }
        return self;
    }

    public void raiseNotification(Object dataObject) {
        setChanged();
        notifyObservers(dataObject);
    }
}
