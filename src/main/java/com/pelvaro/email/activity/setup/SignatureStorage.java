/*
 * Declares two interfaces with identical methods through which a signature is read for an account
 * and written together with its inline image uris and a saveAndClose flag.
 */
package com.pelvaro.email.activity.setup;

import java.util.ArrayList;

public class SignatureStorage {
	interface SignatureStore {
		String getSignature(long accountId);
		void setSignature(long accountId, String signature, ArrayList<String> inlineUris, boolean saveAndClose);
	}

	interface SignatureCallback {
		String getSignature(long accountId);
		void setSignature(long accountId, String signature, ArrayList<String> inlineUris, boolean saveAndClose);
	}

}
