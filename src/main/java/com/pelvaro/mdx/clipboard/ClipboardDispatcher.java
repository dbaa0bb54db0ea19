/*
 * Routes every clipboard read and write through the strategy lists that ClipboardHook returns.
 * Reads walk the paste targets, writes go to the copy source targets, and the cut-and-copy targets
 * are reset after each write. ClipboardInvocationHandler forwards intercepted ClipboardManager
 * calls to the single instance from getInstance. A read resets each target it finds empty, and
 * getPrimaryClip also resets non-empty targets after the one it returns, so reading clears
 * leftover content as a side effect. Listener registration bypasses the strategies and goes
 * straight to the Android clipboard.
 */
package com.pelvaro.mdx.clipboard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.util.Log;

import com.pelvaro.mdx.intercept.ManagedAppLog;

@SuppressWarnings("deprecation")
public class ClipboardDispatcher {
	/**
	 * Created lazily in getInstance; the private constructor keeps this the only instance.
	 */
	private static ClipboardDispatcher instance = null;

	private ClipboardDispatcher() {
	}

	public static ClipboardDispatcher getInstance() {
		if (instance == null) {
			instance = new ClipboardDispatcher();
		}
		return instance;
	}

	public ClipData getPrimaryClip() {
		Log.d("ctxClipboardStrategy", "getPrimaryClip");
		ClipData ret = null;
		// Returns the clip of the first paste target whose getText is non-empty, resetting empty
		// targets and any non-empty target after it. For targets A (empty), B ("x") and C ("y"), A
		// and C are reset and B's clip is returned; the result is null if no target has text.
		for (ClipboardStrategy s : ClipboardHook.getPasteTargets()) {
			if (s != null) {
				CharSequence char_text = s.getText();
				
				if (char_text == null || char_text.length() <= 0) {
					s.reset();
					continue;
				}
				
				if (ret == null) 
					ret = s.getPrimaryClip();
				else 
					s.reset();
			}
		}
		return ret;
	}

	public ClipDescription getPrimaryClipDescription() {
		Log.d("ctxClipboardStrategy", "getPrimaryClipDescription");
		ClipDescription desc = null;

		for (ClipboardStrategy s : ClipboardHook.getPasteTargets()) {
			if (s == null) continue;

			// Unlike getPrimaryClip, this takes the first target with a non-null clip whatever its
			// text; earlier targets with no clip are reset, later ones are left untouched.
			if (s.getPrimaryClip() != null) {
				desc = s.getPrimaryClip().getDescription();
				break;
			} else {
				s.reset();
			}
		}
		return desc;
	}

	public CharSequence getText3() {
		Log.d("ctxClipboardStrategy", "getText");

		CharSequence cs;
		for (ClipboardStrategy s : ClipboardHook.getPasteTargets()) {
			if (s == null) continue;
			
			cs = null;
			// From Honeycomb on, the text comes from the first item of the target's clip rather
			// than from getText.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				ClipData cd = s.getPrimaryClip();
				if (cd != null && cd.getItemCount() > 0) {
					cs = cd.getItemAt(0).getText();
				}
			} else {
				cs = s.getText();
			}
			
			if (cs != null && cs.length() > 0) return cs;

			s.reset();
		}
		// Empty string rather than null when no target yields text.
		return "";
	}
	
	public boolean hasPrimaryClip() {
		Log.d("ctxClipboardStrategy", "hasPrimaryClip");

		boolean hasClip = false;
		for (ClipboardStrategy s : ClipboardHook.getPasteTargets()) {
			if (s != null) {
				// True if any paste target reports a clip; all targets are queried, with no reset
				// and no early exit.
				hasClip |= s.hasPrimaryClip();
			}
		}

		return hasClip;
	}

	public boolean hasText() {
		Log.d("ctxClipboardStrategy", "hasText");

		boolean hasText = false;
		for (ClipboardStrategy s : ClipboardHook.getPasteTargets()) {
			if (s != null) {
				hasText |= s.hasText();
			}
		}

		return hasText;
	}

	// reset the local cut and copy targets and log the event if any were present.
	void notifyClipboardChanged() {
		// Set as soon as a non-null target exists, whether or not that target held content.
		boolean changed = false;
		for (ClipboardStrategy s : ClipboardHook.getCutAndCopyTargets()) {
			if (s != null) {
				changed = true;
				s.reset();
			}
		}
		
		if (changed) ManagedAppLog.logInfo("CutAndCopy");
	}
	
  public void setTextCompat(CharSequence text) {
    Log.d("ctxClipboardStrategy", "setTextSamsung");
    ClipboardDispatcher dispatcher = ClipboardDispatcher.getInstance();
    // Before Honeycomb ClipData is unavailable, so plain text goes through setText instead.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
      dispatcher.setPrimaryClip(ClipData.newPlainText(null, text));
    } else {
      dispatcher.setText(text);
    }
    // setPrimaryClip resets the cut-and-copy targets without logging, so on the Honeycomb path
    // this call records the CutAndCopy event; on the setText path notifyClipboardChanged has
    // already run once.
    notifyClipboardChanged();
  }

	public void setPrimaryClip(ClipData clip) {
		Log.d("ctxClipboardStrategy", "setPrimaryClip");

		// set the clip on all local copy source targets.
		for (ClipboardStrategy s : ClipboardHook.getCopySourceTargets()) {
			if (s != null) {
				s.setPrimaryClip(clip);
				// Strategies not backed by the system clipboard keep text apart from the clip, so
				// the first item's text is mirrored into them; a null clip stores empty text.
				if (!s.isSystemBacked()) {
					if (clip != null)
						s.setText((clip.getItemAt(0)).getText());
					else
						s.setText("");
				}
			}
		}

		// reset the cut and copy targets.
		for (ClipboardStrategy s : ClipboardHook.getCutAndCopyTargets()) {
			if (s != null) {
				s.reset();
			}
		}
	}

	public void addPrimaryClipChangedListener(
			ClipboardManager.OnPrimaryClipChangedListener listener) {
		// Listeners go to the Android clipboard, not to the strategies.
		ClipboardHook.getAndroidClipboard().addPrimaryClipChangedListener(listener);
	}

	public void setText(CharSequence text) {
		Log.d("ctxClipboardStrategy", "setText");
		
		// set the text on all local copy source targets.
		for (ClipboardStrategy s : ClipboardHook.getCopySourceTargets()) {
			if (s != null) {
				s.setText(text);
                // Copy targets also get the text as a plain-text clip, so readers that use
                // getPrimaryClip see it too.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    s.setPrimaryClip(ClipData.newPlainText(null, text));
                }
			}
		}

		// Unlike setPrimaryClip, this path logs the CutAndCopy event when any cut-and-copy target
		// exists.
		notifyClipboardChanged();
	}

	public void removePrimaryClipChangedListener(
			ClipboardManager.OnPrimaryClipChangedListener listener) {
		ClipboardHook.getAndroidClipboard().removePrimaryClipChangedListener(listener);
	}

}
