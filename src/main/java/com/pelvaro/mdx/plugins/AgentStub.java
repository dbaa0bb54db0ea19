/*
 * Implements each Agent operation with no behavior. Every override reports its own method name
 * through logStub under the MDX-AgentManager tag, then returns false, null or nothing. Callers
 * therefore see no agent present, no registration, no valid session and no configuration. Every
 * lookup, such as name, enrollment user, version, policies or bundle, comes back null, so calling
 * code must handle null results.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvaro.mdx.policy.ActivityHost;

final class AgentStub extends Agent {
	@Override
	public void checkEncryptionPoliciesAndSetErrorCode(Context context) {
		logStub("MDX-AgentManager", "checkEncryptionPoliciesAndSetErrorCode");
	}

	@Override
	public boolean isAgentPresent() {
		logStub("MDX-AgentManager", "isAgentPresent");
		return false;
	}

	@Override
	public String getName() {
		logStub("MDX-AgentManager", "getName");
		return null;
	}

	@Override
	public String getEnrollmentUsername() {
		logStub("MDX-AgentManager", "getEnrollmentUsername");
		return null;
	}

	@Override
	public String getVersion() {
		logStub("MDX-AgentManager", "getVersion");
		return null;
	}

	@Override
	public byte[] getPolicies() {
		logStub("MDX-AgentManager", "getPolicies");
		// Callers get null rather than an empty array, so they must null-check before reading any
		// policy bytes.
		return null;
	}

	@Override
	public boolean register(Context context) {
		logStub("MDX-AgentManager", "register");
		return false;
	}

	@Override
	public boolean setAgent(Context context, boolean goAsync) {
		logStub("MDX-AgentManager", "setAgent");
		return false;
	}

	@Override
	public boolean isSessionValid(Context context) {
		logStub("MDX-AgentManager", "isSessionValid");
		return false;
	}

	@Override
	public boolean refreshOnline(ActivityHost ah) throws Exception {
		logStub("MDX-AgentManager", "refreshOnline");
		return false;
	}

	@Override
	public boolean onActivityResult(ActivityHost ah, int requestCode, int resultCode,
	                                Intent data) {
		logStub("MDX-AgentManager", "onActivityResult");
		return false;
	}

	@Override
	public Bundle getBundle() {
		logStub("MDX-AgentManager", "getBundle");
		return null;
	}

	@Override
	public boolean getIsConfigured(Context context) {
		logStub("MDX-AgentManager", "getIsConfigured");
		return false;
	}
}
