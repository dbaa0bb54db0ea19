/*
 * Concrete DebugUtils plugin whose methods each forward their argument to CursorPool,
 * IntentSanitizer or PolicyStore.
 */
package com.pelvaro.mdx.plugins;

import android.content.Intent;

import com.pelvaro.mdx.MDXPluginAnnotation;
import com.pelvaro.mdx.lib.PolicyParser;
import com.pelvaro.mdx.util.CursorPool;
import com.pelvaro.mdx.util.IntentSanitizer;
import com.pelvaro.mdx.util.PolicyStore;

@MDXPluginAnnotation(name = "DebugUtils")
public class DebugUtilsPlugin extends DebugUtils {
	@Override
	public void nextResult() {
		CursorPool.closeFinishedCursor();
	}

	@Override
	public void removeOptions(Intent intent) {
		IntentSanitizer.stripMdxExtras(intent);
	}
	
	@Override
	public boolean overridePolicies(PolicyParser log) {
		return PolicyStore.isPolicyEnabled(log);
	}
	
	@Override
	public void setPoliciesXML(String xml) {
		// Passes the argument to PolicyStore.removeValue, and nothing is stored as XML here.
		PolicyStore.removeValue(xml);
	}
	
	@Override
	public String getPolicies(String xml) {
		// The input goes to PolicyStore.passThrough and is then returned as is, so the result is
		// the same reference that was passed in.
		PolicyStore.passThrough(xml);
		return xml;
	}

	@Override
	public void setPolicyValue(String key, String value) {
		PolicyStore.setValue(key, value);
	}
}
