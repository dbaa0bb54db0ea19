package com.pelvaro.mdx.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.plugins.PluginManager;
import com.valroro.clipboard.TextClipboardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The clipboard policies under the app's own start (CtxProxyApp installs the manifest's clipboard
 * plug-in): the document screens' clipboard (TextClipboardManager) takes the service through the
 * clipboard hook, and copies and pastes follow CutAndCopy and Paste.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardPolicyTest {

    @Test
    public void copyAndPasteFollowTheAgentsPolicies() {
        Application app = RuntimeEnvironment.getApplication();
        // Acts for the agent app: its policy update, as the agent's bundle hands it in.
        agentSends(app, "Blocked", "Blocked");
        // The same device clipboard as another app sees it (no hook).
        ClipboardManager device = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        device.setPrimaryClip(ClipData.newPlainText("other", "quarterly figures from a mail app"));

        // The app's clipboard, as its document screens take it.
        ClipboardManager appClipboard = (ClipboardManager) citrix.android.content.Context.getSystemService(app, Context.CLIPBOARD_SERVICE);
        TextClipboardManager screens = new TextClipboardManager(app);
        assertNotEquals("quarterly figures from a mail app", String.valueOf(screens.getClipboardText(app)));

        // A copy inside the app stays in the app: pasted inside, not seen by other apps.
        citrix.android.content.ClipboardManager.setPrimaryClip(appClipboard, ClipData.newPlainText("copy", "Lakeside budget 2027"));
        assertEquals("Lakeside budget 2027", String.valueOf(screens.getClipboardText(app)));
        assertNotEquals("Lakeside budget 2027", String.valueOf(device.getPrimaryClip().getItemAt(0).getText()));

        agentSends(app, "Unrestricted", "Unrestricted");
        citrix.android.content.ClipboardManager.setPrimaryClip(appClipboard, ClipData.newPlainText("copy", "Harbour lease terms"));
        assertEquals("Harbour lease terms", String.valueOf(device.getPrimaryClip().getItemAt(0).getText()));
        device.setPrimaryClip(ClipData.newPlainText("other", "minutes of the board"));
        assertEquals("minutes of the board", String.valueOf(screens.getClipboardText(app)));
    }

    @Test
    public void emptyAppClipboardHasNothingToPaste() {
        Application app = RuntimeEnvironment.getApplication();
        agentSends(app, "Blocked", "Blocked");
        // Nothing copied inside the app yet, as after a fresh start.
        HookSettings.clipboardText = null;
        HookSettings.clipboardData = null;
        ClipboardManager appClipboard = (ClipboardManager) citrix.android.content.Context.getSystemService(app, Context.CLIPBOARD_SERVICE);

        assertFalse(citrix.android.content.ClipboardManager.hasPrimaryClip(appClipboard));
        assertFalse(citrix.android.content.ClipboardManager.hasText(appClipboard));

        citrix.android.content.ClipboardManager.setPrimaryClip(appClipboard, ClipData.newPlainText("copy", "Dockside rota"));
        assertTrue(citrix.android.content.ClipboardManager.hasPrimaryClip(appClipboard));
    }

    private static void agentSends(Context app, String cutAndCopy, String paste) {
        Bundle update = new Bundle();
        update.putString("Policies", "<Policies><CutAndCopy>" + cutAndCopy + "</CutAndCopy><Paste>" + paste + "</Paste></Policies>");
        PluginManager.updateFromBundle(app, update, "agent");
    }
}
