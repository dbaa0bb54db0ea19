/*
 * Static helpers that show or hide the soft keyboard. Show requests are deferred on one shared,
 * lazily created Handler: the activity form waits 300 ms and reads focus when it runs, and the
 * view form waits 50 ms and falls back to the activity's focused view. clearHandlerMessage cancels
 * every pending show. Hide requests act at once, using either the focused view's window token or a
 * token the caller gives.
 */
package com.privenex.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class PhImmUtil {

    /**
     * Created on first use and bound to that thread's Looper; every later show request posts to
     * that same thread.
     */
    private static Handler mDelayHandler;

    public static void showIme(final Activity activity) {

        Runnable showTask = new Runnable() {
            @Override
            public void run() {
                final View currentFocus = activity.getCurrentFocus();
                if (null == currentFocus) {
                    return;
                }

                // The service is looked up through a static getSystemService helper taking the
                // activity.
                InputMethodManager inputMethodManager = (InputMethodManager) citrix.android.app.Activity.getSystemService(activity, Context.INPUT_METHOD_SERVICE);

                inputMethodManager.showSoftInput(currentFocus, 0);
            }

        };

        getDelayHandler().postDelayed(showTask, getLongDelayTime());
    }

    public static void hideIme(final Activity activity) {

        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null || currentFocus.getWindowToken() == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) citrix.android.app.Activity.getSystemService(activity, Context.INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    public static void showIme(final View view) {

        final Context context = view.getContext();
        final InputMethodManager inputMethodManager = (InputMethodManager) citrix.android.content.Context.getSystemService(context, Context.INPUT_METHOD_SERVICE);

        Runnable showTask = new Runnable() {
            @Override
            public void run() {
                // showSoftInput returns true when the request for this view was accepted, and then
                // nothing more is done.
                if (inputMethodManager.showSoftInput(view, 0)) {
                    return;
                }

                // view에 표시하지 못하면 현재 포커스된 뷰로 다시 시도
                final Activity activity = findActivity(context);
                // findActivity gives null for contexts with no Activity in their wrapper chain,
                // such as the application context, and then no retry happens.
                final View currentFocus = activity != null ? activity.getCurrentFocus() : null;
                if (currentFocus != null) {
                    inputMethodManager.showSoftInput(currentFocus, 0);
                }
            }

        };

        getDelayHandler().postDelayed(showTask, getShortDelayTime());
    }

    public static void hideIme(final Activity activity, IBinder windowToken) {

        InputMethodManager inputMethodManager = (InputMethodManager) citrix.android.app.Activity.getSystemService(activity, Context.INPUT_METHOD_SERVICE);

        // Acts right away with no focus check; the caller chooses which window the token belongs
        // to.
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
    }

    public static void hideIme(final Fragment fragment, IBinder windowToken) {
        // The fragment must be attached so that getActivity() returns its activity.
        hideIme(fragment.getActivity(), windowToken);
    }

    public static void clearHandlerMessage() {
        // A null token removes every callback and message on the shared handler, which holds only
        // this class's show tasks.
        getDelayHandler().removeCallbacksAndMessages(null);
    }

    private static Activity findActivity(Context context) {
        // Unwraps nested ContextWrappers, so a themed wrapper around an activity still yields the
        // activity.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static Handler getDelayHandler() {
        if (mDelayHandler == null) {
            mDelayHandler = new Handler();
        }

        return mDelayHandler;
    }

    private static int getLongDelayTime() {
        return 300;
    }

    private static int getShortDelayTime() {
        // Evaluates to 50 ms.
        return 500 / 10;
    }
}
