package com.pelvaro.mdx.policy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import com.pelvaro.mdx.managers.ActivityResultListener;

/**
 * Abstraction over the activity that runs MDX policy screens, so policy steps can drive it without
 * depending on a concrete Activity class.
 */
public interface ActivityHost {
    void startAsyncTask(AsyncTask<?, ?, ?> task, int domain);
    void setResult(Object result);
    /**
     * Named separately from Activity.finish so an implementing activity can route policy-driven
     * finishes through its own logic.
     */
    void finish2();
    Object getSavedState();
    void setIntent(Intent intent);
    void onResume2();
    void onPause2();
    void onStop2();
    void onBackPressed();
    Activity getActivity();
    Handler getHandler();
    DialogInterface.OnClickListener createClickListener(Intent intent);
    /**
     * The listener set here is returned unchanged by getManager and receives activity results for
     * this host.
     */
    void setManager(ActivityResultListener listener);
    ActivityResultListener getManager();

    /**
     * Receives the results of a permission request.
     */
    interface PermissionResultListener
    {
        void onPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Sets whether or not that the activity should be blocked from executing.
     * @param bBlocked Whether we should block this activity.
     */
    void setBlocked(boolean bBlocked);

    /**
     * Requests a permission; the result is delivered to the listener.
     */
    boolean requestPermission(int requestCode, String permission, PermissionResultListener listener);

    /** Controls of the host's prompt (the opt-in prompt's "don't ask again" box, if it has one). */
    class Controls {
        public android.widget.CheckBox dontAskAgain;
    }

    /** The host's prompt controls; none unless the host has them. */
    default Controls getControls() {
        return new Controls();
    }

    /** Told that the managed state changed; nothing to do unless the host shows that state. */
    default void notifyStateChanged() {
    }

    /** Closes the alert the host shows. */
    default void dismiss() {
        if (getManager() != null) {
            getManager().dismiss();
        }
    }
}
