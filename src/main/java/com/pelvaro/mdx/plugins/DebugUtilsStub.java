/*
 * Implements DebugUtils with no effect and no logging: the setters do nothing, overridePolicies
 * reports that no override took place, and getPolicies hands its input back unchanged.
 */
package com.pelvaro.mdx.plugins;

import android.content.Intent;

import com.pelvaro.mdx.lib.PolicyParser;

final class DebugUtilsStub extends DebugUtils {
	@Override
	public void setPolicyValue(String id, String value) {}

	@Override
	public boolean overridePolicies(PolicyParser oldPolicies) {
		return false;
	}

	@Override
	public void setPoliciesXML(String file) {}

	@Override
	public void nextResult() {}

	@Override
	public String getPolicies(String policies) {
		return policies;
	}

	@Override
	public void removeOptions(Intent intent) {}
}
