/* Stand-in for React Native (com.facebook.react): the served 0.20.1 predates the API the app calls (common.LifecycleState), and no JavaScript engine runs here. Packages and native modules are created and kept; nothing is rendered. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** The app context plus the activity that currently hosts React. */
public class ReactContext extends ContextWrapper {
    private Activity currentActivity;

    public ReactContext(Context base) { super(base); }

    public Activity getCurrentActivity() { return currentActivity; }

    public void setCurrentActivity(Activity activity) { currentActivity = activity; }
}
