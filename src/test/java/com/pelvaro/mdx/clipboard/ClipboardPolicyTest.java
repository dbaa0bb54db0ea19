package com.pelvaro.mdx.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.managers.PolicyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The clipboard policy as the clipboard wrapper enforces it through ClipboardAspect and ClipboardHook. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClipboardPolicyTest {

    @Test
    public void blockedPasteKeepsOtherAppsClipboardOutAndCopiesStayInTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        HookSettings.appContext = context;
        // As on a device, where the app's class loader (which CtxProxyApp hands to the hooks) is a PathClassLoader.
        HookSettings.classLoader = new dalvik.system.PathClassLoader("", context.getClassLoader());
        PolicyManager.setPolicy("CutAndCopy", "Blocked");
        PolicyManager.setPolicy("Paste", "Blocked");
        new ClipboardPlugin().installPlugin(context);

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Another app put this on the device clipboard.
        clipboard.setPrimaryClip(ClipData.newPlainText("outside", "from another app"));

        ClipData pasted = citrix.android.content.ClipboardManager.getPrimaryClip(clipboard);
        assertNotEquals("from another app",
                pasted == null ? null : String.valueOf(pasted.getItemAt(0).getText()));

        // Copied inside the app: pasted back inside the app.
        citrix.android.content.ClipboardManager.setPrimaryClip(clipboard, ClipData.newPlainText("inside", "managed text"));
        ClipData back = citrix.android.content.ClipboardManager.getPrimaryClip(clipboard);
        assertEquals("managed text", String.valueOf(back.getItemAt(0).getText()));
    }
}
