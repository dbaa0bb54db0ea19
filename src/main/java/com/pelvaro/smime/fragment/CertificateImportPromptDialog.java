/*
 * Dialog shown during certificate import with a message and either one or two buttons. The caller
 * sets the owning activity and the mode, then calls show(manager, message), which stores the text
 * and always registers under TAG. In close mode only the relabelled cancel button shows. Otherwise
 * cancel and settings buttons both show. Cancel triggers the activity's back handling, settings
 * opens settings and finishes the activity, and cancelling the dialog finishes it too.
 */
package com.pelvaro.smime.fragment;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.email.activity.setup.Settings;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.smime.activity.ImportCertificateActivity;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

public class CertificateImportPromptDialog extends MAMDialogFragment implements View.OnClickListener {
    public static final String TAG = "CertificateImportPromptDialog";
    private String mMessage;
    private boolean mMode;// false -> cancel and settings, true -> just close
    /**
     * Must be set before any button is clicked; onClick uses it without a null check, unlike
     * onCancel.
     */
    private ImportCertificateActivity importCertificateActivity;

    public void setImportCertificateActivity(ImportCertificateActivity certificateActivity) {
        importCertificateActivity = certificateActivity;
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Titleless window, and touches outside do not dismiss it, so only the buttons or Back
        // close the dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(R.layout.certificate_import_complete_dialog, container, false);
        TextView message = (TextView) citrix.android.view.View.findViewById(view, R.id.import_msg);
        message.setText(mMessage);

        View cancel = citrix.android.view.View.findViewById(view, R.id.cancel);
        View settings = citrix.android.view.View.findViewById(view, R.id.settings);
        cancel.setOnClickListener(this);
        settings.setOnClickListener(this);
        // The cancel button is reused in both modes; only its label changes, between the close
        // string and the platform cancel string.
        if (mMode) {
            settings.setVisibility(View.GONE);
            TextView buttonText = (TextView) ViewUtils.findRequiredViewIn(cancel, R.id.cancel_text);
            buttonText.setText(R.string.certificate_import_prompt_close);
        } else {
            settings.setVisibility(View.VISIBLE);
            TextView buttonText = (TextView) ViewUtils.findRequiredViewIn(cancel, R.id.cancel_text);
            buttonText.setText(android.R.string.cancel);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        UserActionTracker.trackViewClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.cancel:
                importCertificateActivity.onBackPressed();
                break;
            case R.id.settings:
                // The dialog is dismissed first, settings are launched with the activity as
                // context, and then the import activity is finished.
                dismiss();
                Settings.launch(importCertificateActivity);
                importCertificateActivity.finish();
                break;
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, String message) {
        mMessage = message;
        super.show(manager, TAG);
    }

    public void setMode(boolean mode) {
        mMode = mode;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean getMode() {
        return mMode;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (null != importCertificateActivity) {
            importCertificateActivity.finish();
        }
    }

}
