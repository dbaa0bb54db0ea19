/*
 * Clears nothing: resetClipboard only reports the call through logStub under the MDX-Clipboard
 * tag.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;

final class ClipboardStub extends Clipboard {
	@Override
	public void resetClipboard(Context context) {
		logStub("MDX-Clipboard", "resetClipboard");
	}
}
