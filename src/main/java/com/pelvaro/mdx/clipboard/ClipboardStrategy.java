/*
 * Common contract for a clipboard back end: ClipboardManager's methods plus reset and
 * isSystemBacked, which ClipboardDispatcher checks to decide whether to mirror clip text with
 * setText.
 */
package com.pelvaro.mdx.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;

public interface ClipboardStrategy {
	boolean isSystemBacked();
	void addPrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener);
	void removePrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener);
	ClipData getPrimaryClip();
	CharSequence getText();
	boolean hasText();
	boolean hasPrimaryClip();
	void reset();
	void setText(CharSequence text);
	void setPrimaryClip(ClipData clip);
}
