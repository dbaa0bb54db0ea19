/*
 * Implements Dictionaries with no storage. Each operation reports its method name through logStub
 * under the MDX-Dictionaries tag. Reads return null, and every save, edit, delete and notification
 * start or stop returns false.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;
import android.os.Messenger;

import com.pelvaro.mdx.common.MDXDictionary;

final class DictionariesStub extends Dictionaries {
	@Override
	public MDXDictionary readDictionary(Context context, String dictName) {
		logStub("MDX-Dictionaries", "readDictionary");
		// Returns null for every dictionary name, so callers must check the result before using
		// it.
		return null;
	}

	@Override
	public boolean saveDictionary(Context context, MDXDictionary dict) {
		logStub("MDX-Dictionaries", "saveDictionary");
		return false;
	}

	@Override
	public boolean editDictionary(Context context, MDXDictionary dict) {
		logStub("MDX-Dictionaries", "editDictionary");
		return false;
	}

	@Override
	public boolean deleteDictionary(Context context, String dictName) {
		logStub("MDX-Dictionaries", "deleteDictionary");
		return false;
	}

	@Override
	public boolean startNotifyDictionary(Context context,
	                                     String name,
	                                     Messenger messenger) {
		// The messenger is not kept, so it never receives a change notification.
		logStub("MDX-Dictionaries", "startNotifyDictionary");
		return false;
	}

	@Override
	public boolean stopNotifyDictionary(Context context, String name) {
		logStub("MDX-Dictionaries", "stopNotifyDictionary");
		return false;
	}
}
