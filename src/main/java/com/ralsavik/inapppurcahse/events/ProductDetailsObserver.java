/*
 * Lazily creates one shared Observable; raiseNotification marks it changed, then hands dataObject
 * to every registered observer.
 */
package com.ralsavik.inapppurcahse.events;

import java.util.Observable;

public class ProductDetailsObserver extends Observable {

    private static ProductDetailsObserver self = null;

    private ProductDetailsObserver() {
    }

    public static ProductDetailsObserver getSharedInstance() {
        if (self == null) {
            self = new ProductDetailsObserver();
        }
        return self;
    }

    public void raiseNotification(Object dataObject) {
        setChanged();
        notifyObservers(dataObject);
    }
}
