/*
 * Shows and dismisses one progress dialog per activity, found through the fragment tag
 * "ProgressFragment", with an optional title carried in the fragment arguments. showProgress
 * dismisses any existing dialog before showing a new one. dismissProgress skips null activities
 * and, on API 17 and later, destroyed ones. The view setup fills in the title and styles the
 * dialog window, and cancellation is forwarded to a CancelListener.
 */
package com.pelvaro.common;

import com.pelvaro.mail.droid.cigna.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.microsoft.intune.mam.client.app.MAMDialogFragment;

public class ProgressFragment extends MAMDialogFragment {
    protected TextView titleView;

    public interface CancelListener {
        void onProgressCancelled();
    }

    public static ProgressFragment showProgress(Activity activity, String title) {
        FragmentManager fragMgr = activity.getFragmentManager();
        // Remove any current progress
        ProgressFragment f = (ProgressFragment)fragMgr.findFragmentByTag("ProgressFragment");
        if (f != null) {
            // dismissAllowingStateLoss does not fail if the activity has already saved its state,
            // so this can run at any point in the activity's lifecycle.
            f.dismissAllowingStateLoss();
        }

        // Create and show the progress
        f = new ProgressFragment();
        Bundle args = new Bundle(1);
        args.putString("title", title);
        f.setArguments(args);
        f.show(fragMgr, "ProgressFragment");
        return f;
    }

    /**
     * The lint warning is suppressed because isDestroyed is only called behind the SDK check
     * below.
     */
    @SuppressLint("NewApi")
    public static void dismissProgress(Activity activity) {
        if (activity == null) {
            return;
        }

        // Remove any current progress
        boolean bActivityNotDestroyed = true;

        // Activity.isDestroyed exists only from JELLY_BEAN_MR1. On older versions the activity is
        // assumed to be alive.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bActivityNotDestroyed = !activity.isDestroyed();
        }

        if(bActivityNotDestroyed) {
            FragmentManager fragMgr = activity.getFragmentManager();
            ProgressFragment f =
                    (ProgressFragment)fragMgr.findFragmentByTag("ProgressFragment");

                // isAdded skips a fragment that was found by tag but is no longer attached.
                if (f != null && f.isAdded()) {
                    f.dismissAllowingStateLoss();
                }

        }
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup
                                    container, Bundle savedInstanceState) {
        // Inflated with no parent, since the dialog supplies the container.
        View v = inflater.inflate(R.layout.wv_activity_indicator, null);
        titleView = (TextView) citrix.android.view.View.findViewById(v, R.id.title);
        if (getArguments() != null && getArguments().containsKey("title")) {
            titleView.setText(getArguments().getString("title"));
        }
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            // The window background is made transparent so that only the inflated indicator layout
            // is drawn.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams wlmp = getDialog().getWindow().getAttributes();
            // Dims the content behind the dialog by 30 percent, and a tap outside does not dismiss
            // it.
            wlmp.dimAmount = 0.3f;
            getDialog().getWindow().setAttributes(wlmp);
        }
        return v;
    }

    private CancelListener cancelListener;

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    @Override public void onCancel(DialogInterface dialog) {
        // super.onCancel runs only when a listener has been set, inside the same check.
        if (cancelListener != null) {
            cancelListener.onProgressCancelled();
            super.onCancel(dialog);
        }
    }
}
