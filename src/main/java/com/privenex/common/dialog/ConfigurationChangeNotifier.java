/*
 * Calls every registered observer, in registration order, with each change it is given.
 */
package com.privenex.common.dialog;

import android.content.res.Configuration;

import java.util.ArrayList;

/**
 * Hands the document screen's configuration changes on to the registered observers.
 */
public class ConfigurationChangeNotifier {

	private final ArrayList<ConfigurationChangeObserver> mObservers = new ArrayList<ConfigurationChangeObserver>();

	public void registerObserver(ConfigurationChangeObserver observer) {
		// Null is ignored and duplicates are dropped, so each observer hears a change once.
		if (observer != null && !mObservers.contains(observer))
			mObservers.add(observer);
	}

	public void removeObserver(ConfigurationChangeObserver observer) {
		mObservers.remove(observer);
	}

	public void notifyObserver(Configuration newConfig) {
		// Loops over a copy, so an observer may register or remove during notification; such
		// changes take effect on the next call.
		for (ConfigurationChangeObserver observer : new ArrayList<ConfigurationChangeObserver>(mObservers))
			observer.onConfigurationChanged(newConfig);
	}
}
