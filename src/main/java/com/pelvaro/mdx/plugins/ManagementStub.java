/*
 * No-op implementation of Management: each overridden method only calls logStub with the
 * "MDX-Management" tag and a label for the method, then returns a fixed value without reading its
 * arguments. Boolean methods return false except activityLifecycle, which returns true.
 * Object-returning methods return null except onExternalAppCall, which returns Boolean.TRUE, and
 * getVpnDnsServer returns 0. No method changes any field, so the calls can come in any order.
 */
package com.pelvaro.mdx.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.pelvaro.MAM.Android.ManagedApp.CtxActivityState;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.lib.PolicyParser;

import java.lang.reflect.Method;

final class ManagementStub extends Management {
	private PolicyParser policyParser = new PolicyParser("");

	@Override
	public boolean createWorxHomeLogonNotification(Context context) {
		logStub("MDX-Management", "createWorxHomeLogonNotification");
		return false;
	}

	@Override
	public boolean createUserEntropyNotification(Context context) {
		logStub("MDX-Management", "createUserEntropyNotification");
		return false;
	}

	@Override
	public void setHalfKey(byte[] halfKey) {
		logStub("MDX-Management", "setHalfKey");
	}

	@Override
	public byte[] getHalfKey() {
		logStub("MDX-Management", "getHalfKey");
		return null;
	}

	@Override
	public void lockApp(Context context) {
		// The two lockApp overloads differ only in the log label, "background" here and
		// "foreground" for the Intent overload, and neither locks anything.
		logStub("MDX-Management", "lockApp background");
	}

	@Override
	public void lockApp(Context context, Intent intent) {
		logStub("MDX-Management", "lockApp foreground");
	}

	@Override
	public void setNetworkAccess(boolean s) {
		logStub("MDX-Management", "setNetworkAccess");
	}

	@Override
	public AsyncTask<?, ?, ?> getSessionCheckAsyncTask(Activity activity,
			Handler handler) {
		logStub("MDX-Management", "getSessionCheckAsyncTask");
		return null;
	}

	@Override
	public void setNextActivePoll() {
		logStub("MDX-Management", "setNextActivePoll");
	}

	@Override
	public boolean activityLifecycle(Activity activity, Object[] action,
			CtxActivityState start, PluginInvocationHandler.InvocationPhase end, Method java_method) {
		logStub("MDX-Management", "activityLifecycle");
		// Returns true whatever activity, action array, state, phase or method is passed.
		return true;
	}

	@Override
	public int getVpnDnsServer(Context context) {
		logStub("MDX-Management", "getVpnDnsServer");
		return 0;
	}

	@Override
	public String getStaTicket(Context context) {
		logStub("MDX-Management", "getStaTicket");
		return null;
	}

	@Override
	public Object onExternalAppCall(Context context) {
		logStub("MDX-Management", "onExternalAppCall");
		return Boolean.TRUE;
	}

	@Override
	public Bundle getShareFileConnectorBackground(Context context) {
		// The log label leaves out the "Background" suffix of the method name, so log searches
		// must use "getShareFileConnector".
		logStub("MDX-Management", "getShareFileConnector");
		return null;
	}

	@Override
	public void initialize(Context context) {
		logStub("MDX-Management", "initialize");
	}

	@Override
	public boolean startOnlineActivity(Activity activity) {
		logStub("MDX-Management", "startOnlineActivity");
		return false;
	}
}
