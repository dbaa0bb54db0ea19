/*
 * Implements the Analytics operations with no behavior: each override reports its own method name
 * through logStub under the MDX-AnalyticsPlugin tag. As a result, initializing, starting, setting
 * a client ID, saving screen or event hits, sending the cache and setting the level record and
 * send nothing.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;

import com.pelvaro.mdx.lib.PolicyParser;

final class AnalyticsStub extends Analytics {
	@Override
	public void initialize(Context context) {
		logStub("MDX-AnalyticsPlugin", "initialize");
	}

	@Override
	public void start(Context context) {
		logStub("MDX-AnalyticsPlugin", "start");
	}

	@Override
	public void setClientID(Context context, String clientID) {
		logStub("MDX-AnalyticsPlugin", "setClientID");
	}

	@Override
	public void saveScreenViewHit(Context context, Level level, String screenName) {
		logStub("MDX-AnalyticsPlugin", "saveScreenViewHit");
	}

	@Override
	public void saveEventHit(Context context,
							 Level level,
							 String category,
							 String action,
							 int value,
							 String label) {
		logStub("MDX-AnalyticsPlugin", "saveEventHit");
	}

	/**
	 * This overload also takes the parsed policies, but it logs the same method name as the one
	 * above, so a log line alone does not show which overload ran.
	 */
	@Override
	public void saveEventHit(Context context,
	                         Level level,
	                         String category,
	                         String action,
	                         int value,
	                         String label,
							 PolicyParser policies) {
		logStub("MDX-AnalyticsPlugin", "saveEventHit");
	}

	@Override
	public void sendCache(Context context) {
		logStub("MDX-AnalyticsPlugin", "sendCache");
	}

	@Override
	public void setLevel(Context context, Level level) {
		logStub("MDX-AnalyticsPlugin", "setLevel");
	}

	@Override
	public Level getLevel() {
		// Returns null rather than a Level constant, so a caller cannot read back a value from an
		// earlier setLevel.
		logStub("MDX-AnalyticsPlugin", "getLevel");
		return null;
	}
}
