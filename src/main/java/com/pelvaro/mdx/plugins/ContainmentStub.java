/*
 * Implements Containment with no checks. Every call except onUserChanged reports itself through
 * logStub, the fake-app flag is never stored, and isRooted always answers false.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;

final class ContainmentStub extends Containment {
	@Override
	public void initialize(Context context) {
		logStub("MDX-Containment", "initialize");
	}

	@Override
	public boolean getCheckForFakeApps() {
		logStub("MDX-Containment", "getCheckForFakeApps");
		return false;
	}

	@Override
	public void setCheckForFakeApps(boolean turnOn) {
		logStub("MDX-Containment", "setCheckForFakeApps");
	}

	@Override
	public boolean isRooted(Context context) {
		logStub("MDX-Containment", "isRooted");
		return false;
	}

	@Override
	public void showDialog(Context context, String string) {
		logStub("MDX-Containment", "showDialog");
	}

	@Override
	public void onUserChanged(Context context) {}
}
