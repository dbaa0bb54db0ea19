/*
 * Backs the clipboard with the Android ClipboardManager, delegating each call to it. It is the
 * only strategy here whose isSystemBacked is true, so ClipboardDispatcher does not mirror clip
 * text into it. One instance is created lazily under a class-wide lock and keeps the
 * ClipboardManager from the first context passed in.
 */
package com.pelvaro.mdx.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

public class SystemClipboardStrategy implements ClipboardStrategy {

	ClipboardManager clipboardManager;
	static ClipboardStrategy instance = null;

	private SystemClipboardStrategy(Context context) {
		clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public synchronized static ClipboardStrategy getInstance(Context context) {
		if (instance == null)
			instance = new SystemClipboardStrategy(context);

		return instance;
	}

	@Override
	public void addPrimaryClipChangedListener(
			ClipboardManager.OnPrimaryClipChangedListener listener) {
		clipboardManager.addPrimaryClipChangedListener(listener);
	}

	@Override
	public boolean isSystemBacked() {
		return true;
	}

	@Override
	public ClipData getPrimaryClip() {
		return clipboardManager.getPrimaryClip();
	}

	@Override
	public boolean hasPrimaryClip() {
		return clipboardManager.hasPrimaryClip();
	}

	@Override
	public CharSequence getText() {
		return clipboardManager.getText();
	}

	@Override
	public void reset() {
		try {
			// Clearing writes an empty plain-text clip; exceptions from the system clipboard are
			// logged, not propagated.
			clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
		} catch (Exception e) {
			Log.d("AndroidNewClipboard", "crash in android");
		}
	}

	@Override
	public void setText(CharSequence text) {
		clipboardManager.setText(text);
	}

	@Override
	public void setPrimaryClip(ClipData clip) {
		// A null clip is replaced by an empty plain-text clip before it reaches ClipboardManager.
		if (clip != null)
			clipboardManager.setPrimaryClip(clip);
		else
			clipboardManager.setPrimaryClip(ClipData
					.newPlainText(null, ""));
	}

	@Override
	public boolean hasText() {
		return clipboardManager.hasText();
	}

	@Override
	public void removePrimaryClipChangedListener(
			ClipboardManager.OnPrimaryClipChangedListener listener) {
		clipboardManager.removePrimaryClipChangedListener(listener);
	}

}
