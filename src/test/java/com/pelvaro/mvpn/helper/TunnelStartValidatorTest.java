/*
 * Checks that TunnelStartValidator refuses a tunnel start and tells the caller why through the
 * reply Messenger. Each test builds a fresh bundle-backed configuration, calls
 * validateTunnelStart, and then runs the main looper so that the posted reply reaches the handler.
 * The test compares the recorded message codes with a single expected ResponseStatusCode value.
 */
package com.pelvaro.mvpn.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.pelvaro.mvpn.api.ResponseStatusCode;
import com.pelvaro.sdk.appcore.model.TunnelConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A tunnel start that one of the validator's rules refuses reports that rule's status code to the caller. */
@RunWith(RobolectricTestRunner.class)
public class TunnelStartValidatorTest {

    /**
     * Each message delivered to replyTo adds its what code here, on the main looper, so the list
     * stays empty until that looper is idled.
     */
    private final List<Integer> replies = new ArrayList<>();
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), msg -> replies.add(msg.what)));

    /**
     * The configuration carries only the agAddress and aaacCookie keys, wrapped in
     * BundleTunnelConfiguration.
     */
    private static TunnelConfiguration config() {
        Bundle bundle = new Bundle();
        bundle.putString("agAddress", "https://localhost:9");
        bundle.putString("aaacCookie", "NSC_AAAC=session");
        return new BundleTunnelConfiguration(bundle);
    }

    @Test
    public void withoutNetworkTheStartIsRefusedWithNoNetworkConnection() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the connectivity shadow reports the device as offline,
        // which the first rule refuses.
        shadowOf(cm).setActiveNetworkInfo(null);

        assertFalse(TunnelStartValidator.validateTunnelStart(context, config(), replyTo, null));
        // The refusal reply is posted rather than handled inline, so the looper must run before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(ResponseStatusCode.NO_NETWORK_CONNECTION.getValue()), replies);
    }

    @Test
    public void withoutSdkAppPoliciesTheStartIsLeftToTheWrapper() {
        // The Robolectric default network is left in place here, so the offline rule passes and
        // the start is refused with FOUND_LEGACY_MODE instead.
        Context context = RuntimeEnvironment.getApplication();

        assertFalse(TunnelStartValidator.validateTunnelStart(context, config(), replyTo, null));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(ResponseStatusCode.FOUND_LEGACY_MODE.getValue()), replies);
    }
}
