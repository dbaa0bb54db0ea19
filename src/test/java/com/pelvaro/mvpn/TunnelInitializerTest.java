package com.pelvaro.mvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TunnelInitializerTest {

    /** With no managed policies (no gateway) the tunnel start ends as FAILED and callers may go on. */
    @Test
    public void startWithoutGatewayFails() {
        final int[] failed = {0};
        TunnelInitializer.TunnelListener listener = new TunnelInitializer.TunnelListener() {
            @Override public void onTunnelEstablished() { }
            @Override public void onTunnelFailed() { failed[0]++; }
            @Override public void onSessionExpired() { }
        };
        TunnelInitializer initializer = new TunnelInitializer(RuntimeEnvironment.getApplication(), listener);

        initializer.startTunnel();
        ShadowLooper.idleMainLooper();

        assertEquals(TunnelInitializer.TunnelState.FAILED, initializer.getState());
        assertEquals(1, failed[0]);
        assertTrue(initializer.canProceed());
    }
}
