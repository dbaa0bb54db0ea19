package com.pelvaro.authmanagerlite;

import com.pelvaro.mvpn.R;

/** The resource ids of the sign-in screens, by kind. */
public final class Resources2 {
    private Resources2() {
    }

    public static final class LayoutRes {
        public static final int activity_webview = R.layout.activity_webview;
    }

    public static final class IdRes {
        public static final int webview = R.id.webview;
    }
}
