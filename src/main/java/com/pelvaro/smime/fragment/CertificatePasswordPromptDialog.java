/*
 * Prompts for a certificate password during import, with header and message text loaded from
 * resources in onMAMCreate. OK passes the password to the import activity, which stores it and
 * then validates it. The cancel button and cancelling the dialog both finish that activity.
 */
package com.pelvaro.smime.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

import citrix.android.app.Activity;

import com.pelvaro.emailcommon.dialog.PromptDialogBase;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.smime.activity.ImportCertificateActivity;

public class CertificatePasswordPromptDialog extends PromptDialogBase {

    public static final String TAG = "CertificatePasswordPromptDialog";
    /**
     * Must be set before OK or Cancel is pressed; only onCancel checks it for null.
     */
    private ImportCertificateActivity importCertificateActivity;

    public void setImportCertificateActivity(ImportCertificateActivity certificateActivity) {
        importCertificateActivity = certificateActivity;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        mPromptHeader = Activity.getResources(getActivity()).getString(R.string.certificate_password);
        mPromptMessage = Activity.getResources(getActivity()).getString(R.string.enter_certificate_password);
    }

    @Override
    public void onOkPressed(String password) {
        // The password is stored before validation is requested.
        importCertificateActivity.setPassword(password);
        importCertificateActivity.validatePassword(password);
    }

    @Override
    public void onCancelPressed() {
        importCertificateActivity.finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (null != importCertificateActivity) {
            importCertificateActivity.finish();
        }
    }
}
