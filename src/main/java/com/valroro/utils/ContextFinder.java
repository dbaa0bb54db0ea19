/*
 * Unwraps ContextWrapper layers one base context at a time until it reaches an instance of the
 * requested type, and returns it, or null when the chain ends without a match.
 */
package com.valroro.utils;

import android.content.Context;
import android.content.ContextWrapper;

public class ContextFinder {
	
	@SuppressWarnings("unchecked")
	public static <TYPE extends Context> TYPE find(Context context, final Class<TYPE> type) {
		while (context instanceof ContextWrapper && !type.isInstance(context)) {
			context = citrix.android.content.ContextWrapper.getBaseContext((ContextWrapper)context);
		}
		if (type.isInstance(context)) {
			return (TYPE)context;
		}
		return null;
	}

}
