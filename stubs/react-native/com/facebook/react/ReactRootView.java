/* Stand-in for React Native (com.facebook.react): the served 0.20.1 predates the API the app calls (common.LifecycleState), and no JavaScript engine runs here. Packages and native modules are created and kept; nothing is rendered. */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;

/** The view React would draw into. Starting an app here creates its context and modules; nothing is drawn. */
public class ReactRootView extends FrameLayout {
    private ReactInstanceManager manager;

    public ReactRootView(Context context) { super(context); }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        this.manager = manager;
        ReactApplicationContext context = manager.createContextIfNeeded();
        if (getContext() instanceof Activity) context.setCurrentActivity((Activity) getContext());
    }

    public void unmountReactApplication() {
        manager = null;
        removeAllViews();
    }
}
