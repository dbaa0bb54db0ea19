package com.pelvaro.mdx.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.MAM.Android.ManagedApp.RHelper;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.plugins.Activation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The activation plug-in named in the manifest opens the unlock-code screen; a wrong code is
 * refused there and the app stays locked.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationPluginTest {

    @Test
    public void aWrongUnlockCodeIsRefusedOnTheActivationScreen() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(Activation.getPlugin() instanceof ActivationPlugin);
        // The start's ActivationPolicyHandler asks an unlock only of packages other than the mail
        // app's; this stands for its result in such an app.
        ActivationStateManager.addErrorCode(Activation.ERROR_CODE_UNLOCK_REQUIRED);

        Intent intent = Activation.getPlugin().getActivationIntent(context);
        ActivateActivity screen = Robolectric.buildActivity(ActivateActivity.class, intent).setup().get();
        assertFalse(screen.isFinishing());

        screen.pinText.setText("12345678");
        ShadowLooper.idleMainLooper();

        TextView invalid = screen.findViewById(RHelper.get_resource("ctxmam_invalidAccessTextView"));
        assertEquals(View.VISIBLE, invalid.getVisibility());
        assertEquals(context.getString(RHelper.get_resource("CITRIX_MAM_INVALID_UNLOCK_CODE")),
                String.valueOf(invalid.getText()));
        assertFalse(screen.isFinishing());
        assertFalse(Activation.getPlugin().isUnlocked(context));
    }
}
