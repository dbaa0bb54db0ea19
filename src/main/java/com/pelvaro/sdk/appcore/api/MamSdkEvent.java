package com.pelvaro.sdk.appcore.api;

/** Events the MAM SDK hands to the app (sign-in state changes such as "AppLoggedOut"). */
public final class MamSdkEvent {
    private MamSdkEvent() {
    }

    public interface EventCallback {
        void onEvent(String event);
    }
}
