/*
 * Singleton Observable through which DatabaseManager's onUpgrade broadcasts to registered
 * observers.
 */
package com.ralsavik.database_manager;

import java.util.Observable;

public class UpgradeDetectedObserver extends Observable {
	private static UpgradeDetectedObserver instance;

	public static UpgradeDetectedObserver getSharedInstance() {
		if (instance == null) {
			instance = new UpgradeDetectedObserver();
		}
		return instance;
	}

	public void raiseNotification(Object data) {
		// notifyObservers does nothing unless the changed flag is set, and it clears the flag
		// after notifying.
		setChanged();
		notifyObservers(data);
	}

}
