/*
 * Builds a dialog with a custom layout. Callers set texts, listeners and colours on the nested
 * Builder, then create() inflates ctx_alert_dialog and maps each stored value onto a view. A
 * title, message or button whose text is null or empty is hidden with GONE, so only the parts that
 * were set take up space. A button click is first recorded by UserActionTracker and then passed to
 * the caller's listener, together with the dialog and the matching DialogInterface button
 * constant. The click handler does not dismiss the dialog, so the listener has to do that itself.
 */
package com.pelvaro.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.mail.droid.cigna.R;

public class CtxAlertDialog extends Dialog {

    /**
     * Passes cancelable and the cancel listener straight to the base Dialog, which decides whether
     * the dialog can be cancelled and whom to tell.
     */
    public CtxAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private String title;
        private String message;
        private String positiveText;
        private String neutralText;
        /**
         * -1 means "keep the layout's colour", because create() only calls setTextColor when a
         * colour differs from -1. As a colour int, -1 is opaque white (0xFFFFFFFF), so white
         * cannot be applied through these setters.
         */
        private int neutralTextColor = -1;
        private String negativeText;
        private int positiveTextColor = -1;
        private int negativeTextColor = -1;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener neutralListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        /**
         * Resolved once in the constructor, so every *Res setter reads its string from the context
         * given there.
         */
        private Resources resources;
        private Context context;

        /**
         * Defaults to true and is handed to the dialog constructor in create().
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
            resources = citrix.android.content.Context.getResources(this.context);
        }

        public Builder setTitleRes(int resId) {
            return setTitle(resources.getString(resId));
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessageRes(int resId) {
            return setMessage(resources.getString(resId));
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButtonRes(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(resources.getString(resId), listener);
        }

        /**
         * The first parameter is the label text itself, not a resource id. Use
         * setPositiveButtonRes for a resource. A null or empty label hides the button.
         */
        public Builder setPositiveButton(String id, DialogInterface.OnClickListener listener) {
            this.positiveText = id;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveTextColor(int color) {
            this.positiveTextColor = color;
            return this;
        }

        public Builder setNegativeButtonRes(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(resources.getString(resId), listener);
        }

        public Builder setNegativeButton(String id, DialogInterface.OnClickListener listener) {
            this.negativeText = id;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Resolves the id and delegates to setNegativeButton, exactly as setNegativeButtonRes
         * does.
         */
        public Builder setNegativeButtonByResource(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(resources.getString(resId), listener);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog. Texts and colours are copied into the views at this
         * point, but the click lambdas read the Builder's listener fields when the click happens,
         * so each dialog keeps a reference to its Builder.
         */
        public CtxAlertDialog create() {
            final CtxAlertDialog dialog = new CtxAlertDialog(this.context, this.cancelable, this.cancelListener);
            // requestWindowFeature must run before setContentView, otherwise the platform throws.
            // Removing the title bar leaves the layout's header view to act as the title.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own background and shape show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.ctx_alert_dialog);

            // The layout must define all five ids as TextViews, because the results are used
            // without null checks.
            TextView headerView = dialog.findViewById(R.id.header);
            TextView messageView = dialog.findViewById(R.id.message);
            TextView positiveButton = dialog.findViewById(R.id.positiveButton);
            TextView neutralButton = dialog.findViewById(R.id.neutralButton);
            TextView negativeButton = dialog.findViewById(R.id.negativeButton);

            // For example, a title of "Delete?" with an empty message shows only the header and
            // whichever buttons have labels.
            if (TextUtils.isEmpty(this.title)) {
                headerView.setVisibility(View.GONE);
            } else {
                headerView.setVisibility(View.VISIBLE);
                headerView.setText(this.title);
            }

            if (TextUtils.isEmpty(this.message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(this.message);
            }

            if (TextUtils.isEmpty(this.positiveText)) {
                positiveButton.setVisibility(View.GONE);
            } else {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(this.positiveText);

                // With a null listener the button is still shown, but tapping it does nothing.
                if (this.positiveListener != null) {
                    positiveButton.setOnClickListener(v -> {
                        // The tracker records the tap before the caller's listener runs.
                        UserActionTracker.trackViewClick(v);
                        this.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    });
                }

                if (positiveTextColor != -1)
                    positiveButton.setTextColor(positiveTextColor);
            }

            if (TextUtils.isEmpty(this.negativeText)) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(this.negativeText);

                if (this.negativeListener != null) {
                    negativeButton.setOnClickListener(v -> {
                        UserActionTracker.trackViewClick(v);
                        this.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    });
                }

                if (negativeTextColor != -1)
                    negativeButton.setTextColor(negativeTextColor);
            }

            if (TextUtils.isEmpty(this.neutralText)) {
                neutralButton.setVisibility(View.GONE);
            } else {
                neutralButton.setVisibility(View.VISIBLE);
                neutralButton.setText(this.neutralText);

                if (this.neutralListener != null) {
                    neutralButton.setOnClickListener(v -> {
                        UserActionTracker.trackViewClick(v);
                        this.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                    });
                }

                if (neutralTextColor != -1)
                    neutralButton.setTextColor(neutralTextColor);
            }

            if (this.dismissListener != null)
                dialog.setOnDismissListener(this.dismissListener);

            return dialog;
        }
    }
}
