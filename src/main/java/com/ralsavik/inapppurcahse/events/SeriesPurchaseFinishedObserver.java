/*
 * Holds a single Observable made on first access; raiseNotification flags a change and broadcasts
 * dataObject, since notifyObservers does nothing otherwise.
 */
package com.ralsavik.inapppurcahse.events;

import java.util.Observable;

public class SeriesPurchaseFinishedObserver extends Observable {

    private static SeriesPurchaseFinishedObserver self = null;

    private SeriesPurchaseFinishedObserver() {
    }

    public static SeriesPurchaseFinishedObserver getSharedInstance() {
        if (self == null) {
            self = new SeriesPurchaseFinishedObserver();
        }
        return self;
    }

    public void raiseNotification(Object dataObject) {
        setChanged();
        notifyObservers(dataObject);
    }
}
