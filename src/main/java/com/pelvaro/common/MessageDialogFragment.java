/*
 * A retained dialog fragment for simple messages. The Builder or create() fills its private
 * fields, and onMAMCreateDialog turns them into a platform AlertDialog whose title and button
 * label are tinted with the app theme colour. Because the fragment is retained across
 * configuration changes, its fields and listeners stay in memory. onMAMDestroyView clears the
 * dismiss message so the retained dialog is not dismissed when its view is torn down. onDismiss
 * runs the base handling first, then the caller's listener.
 */
package com.pelvaro.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

/**
 * Used for general messages displayed to the user
 */
public class MessageDialogFragment extends MAMDialogFragment {

    /**
     * Builder to configure and display MessageDialogFragment
     */
    public static class Builder {

        MessageDialogFragment fragment;

        /**
         * Values are written straight into the new fragment, so the Builder only configures that
         * one instance until show is called.
         */
        public Builder(String title, String message) {
            fragment = new MessageDialogFragment();
            fragment.title = title;
            fragment.message = message;
        }

        /**
         * The id is resolved with getString when the dialog is built, so it must be a valid string
         * resource. Without a listener no button is added.
         */
        public Builder setButtonOne(int resId, DialogInterface.OnClickListener listener) {
            fragment.buttonOneTextId = resId;
            fragment.buttonOneListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            fragment.cancelable = cancelable;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            fragment.dismissListener = listener;
            return this;
        }

        /**
         * Uses the activity's platform fragment manager. The tag is how the fragment can be looked
         * up later.
         */
        public MessageDialogFragment show(Activity activity, String tag) {
            fragment.show(activity.getFragmentManager(), tag);
            return fragment;
        }
    }

    /** An untitled dialog showing the string resource's text; the caller shows it. */
    public static MessageDialogFragment create(Activity activity, int messageId) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.title = "";
        fragment.message = activity.getString(messageId);
        return fragment;
    }

    private String title;
    private String message;

    private int buttonOneTextId;
    private DialogInterface.OnClickListener buttonOneListener;

    private int buttonTwoTextId;
    private DialogInterface.OnClickListener buttonTwoListener;

    private boolean cancelable = true;
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Retaining the instance keeps the title, message and listener fields, none of which is
        // saved into the Bundle.
        setRetainInstance(true);
    }

    @Override
    public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Activity activity = getActivity();
        builder.setMessage(message);
        builder.setTitle(CommonUtils.spannableWithColor(title, ViewUtils.getColorCompat((Context) activity, R.color.app_theme_color)));
        // Set on both the builder and the fragment, because the fragment's own flag governs
        // cancelling for dialogs it manages.
        builder.setCancelable(cancelable);
        setCancelable(cancelable);
        // A button is added only when its listener is set, and it sits in the neutral position.
        if (null != buttonOneListener)
            builder.setNeutralButton(
                    CommonUtils.spannableWithColor(getString(buttonOneTextId), ViewUtils.getColorCompat((Context) activity, R.color.app_theme_color)),
                    buttonOneListener
            );
        if (null != buttonTwoListener)
            builder.setNeutralButton(
                    CommonUtils.spannableWithColor(getString(buttonTwoTextId), ViewUtils.getColorCompat((Context) activity, R.color.app_theme_color)),
                    buttonTwoListener
            );
        return builder.create();
    }

    @Override
    public void onMAMDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onMAMDestroyView();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The base dismissal runs first, then the caller's listener receives the same dialog.
        super.onDismiss(dialog);
        if (dismissListener != null)
            dismissListener.onDismiss(dialog);
    }
}
