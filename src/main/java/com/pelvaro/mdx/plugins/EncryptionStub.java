/*
 * Implements the Encryption plugin with no encryption: each override reports its method name
 * through logStub under the MDX-EncryptionPlugin tag. The initialization, shim, hook, library,
 * policy and bundle steps do nothing. Queries answer false, null or an empty string.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.pelvaro.mdx.lib.PolicyParser;

import java.io.FileDescriptor;

final class EncryptionStub extends Encryption {

	@Override
	public void initialize(Context applicationContext, Bundle state) {
		logStub("MDX-EncryptionPlugin", "initialize");
	}

	@Override
	public void waitForInitialization(Context applicationContext, String packageName, String packageCodePath, Object[] classTable) {
		logStub("MDX-EncryptionPlugin", "waitForInitialization");
	}

	@Override
	public void completeInitialization(Context context, Bundle state) {
		logStub("MDX-EncryptionPlugin", "completeInitialization");
	}

	@Override
	public void enableVFSShim(Context context) {
		logStub("MDX-EncryptionPlugin", "enableVFSShim");
	}

	@Override
	public void enableHooks(Context context) {
		logStub("MDX-EncryptionPlugin", "enableHooks");
	}

	@Override
	public boolean isFdEncrypted(FileDescriptor fd) {
		logStub("MDX-EncryptionPlugin", "isFdEncrypted");
		// File descriptors, plain or parcel, are always reported as not encrypted, and getFileName
		// below gives null for every descriptor.
		return false;
	}

	@Override
	public boolean isPFdEncrypted(ParcelFileDescriptor pfd) {
		logStub("MDX-EncryptionPlugin", "isPFdEncrypted");
		return false;
	}

	@Override
	public String getFileName(FileDescriptor fd) {
		logStub("MDX-EncryptionPlugin", "getFileName");
		return null;
	}

	@Override
	public void loadLibrary(Context context) {
		logStub("MDX-EncryptionPlugin", "loadLibrary");
	}

	@Override
	public boolean installHooks(Context context, PolicyParser policies, boolean monkeyrunner) {
		logStub("MDX-EncryptionPlugin", "installHooks");
		// Reports no hooks installed, whatever policies or monkeyrunner flag are passed in.
		return false;
	}

	@Override
	public boolean areRequiredEncryptionKeysInBundle(Context context, Bundle encryptionKeys) {
		logStub("MDX-EncryptionPlugin", "areRequiredEncryptionKeysInBundle");
		// Always reports the required keys as missing, even when the bundle holds keys.
		return false;
	}

	@Override
	public void updatePolicies(Context context, PolicyParser policies) {
		logStub("MDX-EncryptionPlugin", "updatePolicies");
	}

	@Override
	public void updateFromBundle(Context context, Bundle bundle) {
		logStub("MDX-EncryptionPlugin", "updateFromBundle");
	}

	@Override
	public String getHashValue(String password) {
		logStub("MDX-EncryptionPlugin", "getHashValue");
		// Gives the same empty string for every password rather than null.
		return "";
	}

	@Override
	public void setLogLevel(int level) {
		logStub("MDX-EncryptionPlugin", "setLogLevel");
	}
}
