/*
 * Shares a single lazily created Observable; raiseNotification calls setChanged before
 * notifyObservers, without which registered observers would never receive dataObject.
 */
package com.ralsavik.inapppurcahse.events;

import java.util.Observable;

public class CollateralPurchaseFinishedObserver extends Observable {

    private static CollateralPurchaseFinishedObserver self = null;

    private CollateralPurchaseFinishedObserver() {
    }

    public static CollateralPurchaseFinishedObserver getSharedInstance() {
        if (self == null) {
            self = new CollateralPurchaseFinishedObserver();
        }
        return self;
    }

    public void raiseNotification(Object dataObject) {
        setChanged();
        notifyObservers(dataObject);
    }
}
