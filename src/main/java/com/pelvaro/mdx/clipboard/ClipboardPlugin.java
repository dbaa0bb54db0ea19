/*
 * Installs clipboard interception as a plugin. installPlugin records ClipboardHook's class name
 * under a HookSettings property and caches system services, and resetClipboard empties both the
 * system clipboard and the provider-backed clipboard.
 */
package com.pelvaro.mdx.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.pelvaro.mdx.MDXPluginAnnotation;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.plugins.Clipboard;

@MDXPluginAnnotation(name = "Clipboard")
public class ClipboardPlugin extends Clipboard {
	@Override
	public void installPlugin(android.content.Context context) {
    HookSettings.getInstance().putProperty("_secure_invocationHandlerClipboard", ClipboardHook.class.getCanonicalName());
    ClipboardHook.cacheSystemServices(context);
	}
	
  @Override
  public void resetClipboard(Context context) {
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    // An empty plain-text clip overwrites the system clipboard; the provider copy is cleared
    // separately.
    clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
    ProviderClipboardStrategy.clearProviderClipboard();
  }
}
