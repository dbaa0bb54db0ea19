/*
 * A password prompt for one named file, shown as a dialog fragment, that hands its result to a
 * PasswordListener. showPasswordDialog dismisses any dialog already under the "ZipDialog" tag and
 * passes the filename and an error flag as arguments. onMAMCreateView builds the view and wires
 * the buttons, and bindLabels fills the labels from those arguments. The OK button reports the
 * typed text. The cancel button and onCancel report null. setListener has to run before a button
 * can be pressed, because the click handlers call the listener without a null check.
 */
package com.pelvaro.media.zip;

import com.pelvaro.mail.droid.cigna.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.microsoft.intune.mam.client.app.MAMDialogFragment;

public class ZipPasswordDialog extends MAMDialogFragment {

    /**
     * Set only through setListener. The button handlers call it directly, while onCancel tolerates
     * null.
     */
    PasswordListener listener;
    private EditText passwordField;

    public interface PasswordListener {
        void onPasswordEntered(@Nullable String password);
    }

    /**
     * Only one dialog lives under the "ZipDialog" tag, because an old one is dismissed before the
     * new one is shown. Dismissing with state loss allowed avoids an exception when the activity's
     * state is already saved. showError makes bindLabels replace the summary with the
     * incorrect-password text.
     */
    public static ZipPasswordDialog showPasswordDialog(Activity activity, String filename, boolean showError) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        ZipPasswordDialog zipDialog = (ZipPasswordDialog) fragmentManager.findFragmentByTag("ZipDialog");

        if (zipDialog != null) {
            zipDialog.dismissAllowingStateLoss();
        }

        Bundle args = new Bundle();
        args.putString("filename", filename);
        args.putBoolean("show_error", showError);

        zipDialog = new ZipPasswordDialog();
        zipDialog.setArguments(args);
        zipDialog.show(fragmentManager, "ZipDialog");
        return zipDialog;
    }

    @SuppressLint("NewApi")
    public static void dismissPasswordDialog(Activity activity) {

        // A null or destroyed activity has no usable fragment manager, so nothing is dismissed.
        if (activity == null) return;

        // isDestroyed exists only from API 17, so on older versions this check is skipped and the
        // lookup runs anyway.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())
            return;

        FragmentManager fragmentManager = activity.getFragmentManager();
        ZipPasswordDialog zipDialog = (ZipPasswordDialog) fragmentManager.findFragmentByTag("ZipDialog");
        // isAdded skips a dialog that was found by tag but is no longer attached.
        if(zipDialog != null && zipDialog.isAdded())
            zipDialog.dismissAllowingStateLoss();
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wv_zip_password, container, false);
        passwordField = (EditText) citrix.android.view.View.findViewById(v, R.id.file_password);
        View cancelButton = citrix.android.view.View.findViewById(v, R.id.cancel);
        final View okButton = citrix.android.view.View.findViewById(v, R.id.ok);

        // OK starts disabled, and the watcher enables it only while the field is non-empty, so OK
        // never submits an empty password.
        okButton.setEnabled(false);

        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                okButton.setEnabled(!TextUtils.isEmpty(passwordField.getText()));
            }
        };

        passwordField.addTextChangedListener(watcher);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports null, the same value onCancel sends, so a listener tells
                // "cancelled" from "entered" by null alone.
                listener.onPasswordEntered(null);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPasswordEntered(passwordField.getText().toString());
            }
        });

        // getDialog is null when the fragment is not shown as a dialog, and then the window
        // styling is skipped.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Dims the activity behind the dialog to 30 percent.
            params.dimAmount = .3f;
            getDialog().getWindow().setAttributes(params);
        }

        bindLabels(v);

        return v;
    }

    private void bindLabels(View v) {
        // These arguments exist only when the dialog was created through showPasswordDialog.
        String filename = getArguments().getString("filename");
        boolean showError = getArguments().getBoolean("show_error");

        TextView label = (TextView) citrix.android.view.View.findViewById(v, R.id.enter_password_label);
        TextView summary = (TextView) citrix.android.view.View.findViewById(v, R.id.enter_password_summary);

        if (label != null && !TextUtils.isEmpty(filename)) {
            label.setText(filename);
        }

        // Without showError the summary keeps the text from the layout.
        if(summary != null && showError) {
            summary.setText(getString(R.string.wv_incorrectPassword));
        }
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        // super.onCancel runs only when a listener is set. With no listener the cancel is neither
        // reported nor forwarded.
        if (null != listener) {
            listener.onPasswordEntered(null);
            super.onCancel(dialog);
        }
    }
}
