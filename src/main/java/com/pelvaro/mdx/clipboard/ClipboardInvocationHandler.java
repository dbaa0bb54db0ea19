/*
 * Handles calls made on a proxy built through ProxyFactory, intercepting ClipboardManager methods
 * by name and forwarding them to the shared ClipboardDispatcher. Methods it does not recognise are
 * logged and run through ProxyBuilderBridge as the superclass implementation, and all methods take
 * that route if the dispatcher is null. Reads that could come back null are replaced with empty
 * plain-text values, so callers always receive an object.
 */
package com.pelvaro.mdx.clipboard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.util.Log;

import com.pelvaro.mdx.dex.ProxyBuilderBridge;
import com.pelvaro.mdx.dex.ProxyFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ClipboardInvocationHandler extends ProxyFactory implements InvocationHandler {
	/**
	 * Taken once at construction; it is the same singleton that ClipboardDispatcher.getInstance
	 * returns everywhere else.
	 */
	ClipboardDispatcher dispatcher = ClipboardDispatcher.getInstance();

	public ClipboardInvocationHandler() {
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {

		// Matching is by method name only, so every overload of a name takes the same branch and
		// args[0] is read as its first parameter.
		if (dispatcher != null) {
			if (method.getName().equals("setPrimaryClip"))  {
				dispatcher.setPrimaryClip((ClipData) args[0]);
				return null;
			} else if (method.getName().equals("setText")) {
				dispatcher.setText((CharSequence) args[0]);
				return null;
			} else if (method.getName().equals("getText")) {
				return dispatcher.getText3();
			} else if (method.getName().equals("getPrimaryClip")) {
				ClipData d = dispatcher.getPrimaryClip();
				// A null result becomes an empty plain-text clip, so apps reading the clipboard
				// get an object.
				if (d == null) 
					return ClipData.newPlainText(null, "");
				
				return d;
			} else if (method.getName().equals("hasPrimaryClip")) {
				return dispatcher.hasPrimaryClip();
			} else if (method.getName().equals("hasText")) {
				return dispatcher.hasText();
			} else if (method.getName().equals("getPrimaryClipDescription")) {
				Object d = dispatcher.getPrimaryClipDescription();
				// A null description is replaced by a plain-text ClipDescription object.
				if (d == null)
					return new ClipDescription(null, new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN });
				
				return d;
			} else if (method.getName().equals(
					"addPrimaryClipChangedListener")) {
				dispatcher.addPrimaryClipChangedListener((ClipboardManager.OnPrimaryClipChangedListener) args[0]);
				return null;
			} else if (method.getName().equals(
					"removePrimaryClipChangedListener")) {
				dispatcher.removePrimaryClipChangedListener((ClipboardManager.OnPrimaryClipChangedListener) args[0]);
				return null;
			}
		}
		Log.d("Method: ", method.getName() + " args: "
				+ Arrays.toString(args) + " result: 1");
		// Unhandled methods run the proxied class's own implementation.
		return ProxyBuilderBridge.invokeSuperMethod(proxy, method, args);
	}

	@Override
	public InvocationHandler createHandler() {
		return this;
	}
}
