/*
 * Keeps the clipboard in process-wide HookSettings fields rather than the system clipboard: text
 * in clipboardText and the clip as a marshalled Parcel in clipboardData. setPrimaryClip writes the
 * bytes and getPrimaryClip rebuilds a ClipData from them, so each read returns a freshly
 * unmarshalled object. Text and clip are stored independently; reset clears both, and hasText also
 * reports true when a clip with content exists. The listener methods do nothing, so this back end
 * sends no change notifications.
 */
package com.pelvaro.mdx.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.plugins.Logging;

public class LocalClipboardStrategy implements ClipboardStrategy {

	@Override
	public boolean isSystemBacked() {
		return false;
	}

	@Override
	public void addPrimaryClipChangedListener(
			ClipboardManager.OnPrimaryClipChangedListener listener) {

	}

	@Override
	public void removePrimaryClipChangedListener(
			ClipboardManager.OnPrimaryClipChangedListener listener) {

	}

	@Override
	public void setText(CharSequence text) {
		String sText=null;
		if (text != null)
			sText = text.toString();
		else
			sText = "";
		Logging.getPlugin().Debug("CtxLocalClipboard","setText Text Len:" + sText.length());
		HookSettings.clipboardText = sText;
	}

	@Override
	public ClipData getPrimaryClip() {
		Logging.getPlugin().Debug("CtxLocalClipboard","getPrimaryClip called");

		ClipData clip=null;
		byte[] clipData = HookSettings.clipboardData;

		if (clipData != null) {
			Parcel p = Parcel.obtain();
			p.unmarshall(clipData, 0, clipData.length);
			// Rewinds after unmarshall so readValue starts at the value that setPrimaryClip wrote.
			p.setDataPosition(0);
			Object o = p.readValue(Parcelable.class.getClassLoader());
			clip = (ClipData) o;
			p.recycle();
		}

		Logging.getPlugin().Debug("CtxLocalClipboard","getPrimaryClip returns clip:" + (clip == null ? "empty" : "non-empty"));
		if (clip == null)
			clip = ClipData.newPlainText(null, "");

		return clip;
	}

	@Override
	public boolean hasPrimaryClip() {
		// getPrimaryClip never returns null, so the clip counts only if its first item holds
		// text, a URI or an intent.
		ClipData clip = getPrimaryClip();
		ClipData.Item item = (clip != null && clip.getItemCount() > 0) ? clip.getItemAt(0) : null;
		boolean ret = (item != null && ((item.getText() != null && item.getText().length() > 0)
				|| item.getUri() != null || item.getIntent() != null));
		Logging.getPlugin().Debug("CtxLocalClipboard","hasPrimaryClip:" + ret);
		return ret;
	}

	@Override
	public CharSequence getText() {
		Logging.getPlugin().Debug("CtxLocalClipboard","getText called");
		return HookSettings.clipboardText;
	}

	@Override
	public void reset() {
		Logging.getPlugin().Debug("CtxLocalClipboard","reset called");
		setText("");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// Clearing the clip writes an empty plain-text clip, not null, because setPrimaryClip
			// substitutes one.
			setPrimaryClip(null);
		}
	}

	@Override
	public void setPrimaryClip(ClipData clip) {

		Logging.getPlugin().Debug("CtxLocalClipboard","setPrimaryClip Clip content size:" + (clip == null ? 0 : clip.getItemCount()));

		ClipData clipData;
		// A null clip is stored as an empty plain-text clip, so clipboardData is non-null after
		// any call here.
		if (clip == null) clipData = ClipData.newPlainText("", "");
		else clipData = clip;

		Parcel p = Parcel.obtain();
		// writeValue records the type along with the value, so getPrimaryClip's readValue can
		// rebuild the ClipData.
		p.writeValue(clipData);
		HookSettings.clipboardData=p.marshall();
		p.recycle();
	}

	@Override
	public boolean hasText() {
		CharSequence seq = getText();

		boolean ret=(seq != null && seq.length() > 0);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// From Honeycomb on, a stored clip also counts as text.
			ret = ret || hasPrimaryClip();
		}
		Logging.getPlugin().Debug("CtxLocalClipboard", "hasText:" + ret);
		return ret;
	}
}
