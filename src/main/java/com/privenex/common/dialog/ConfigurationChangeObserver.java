package com.privenex.common.dialog;

import android.content.res.Configuration;

/**
 * A view that follows configuration changes (orientation, locale) of the document screen,
 * through the screen's ConfigurationChangeNotifier.
 */
public interface ConfigurationChangeObserver {
	void onConfigurationChanged(Configuration newConfig);
}
