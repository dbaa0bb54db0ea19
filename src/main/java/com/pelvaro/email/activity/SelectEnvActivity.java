/*
 * Lets the user choose between the xm and Intune environments, optionally after a legal compliance
 * dialog, and reports the choice to the caller through the activity result. Creation either defers
 * building the buttons until the dialog callback runs or builds them at once. The xm button either
 * records that SH is already managed or starts enrollment, then finishes in both cases. The Intune
 * button waits for IntuneMAMEnrollmentActivity's result. Each resume finishes with RESULT_OK once
 * the device is managed or enrolled, and back press returns result 1.
 */
package com.pelvaro.email.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.pelvaro.LogHelper;
import com.pelvaro.common.EnrollmentUtils;
import com.pelvaro.compliance.PrivacyPolicyHelper;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.Email;
import com.pelvaro.email.NavigationIntents;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.policy.MAMEnrollmentManager;

public class SelectEnvActivity extends InterceptingActivity implements View.OnClickListener{

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // When the policy dialog has to be shown, the layout is not set until the dialog's
        // callback runs. The callback type returns a value, so the lambda returns null.
        if(PrivacyPolicyHelper.shouldShowPrivacyPolicy(this)) {
            SelectEnvActivity activity = this;
            PrivacyPolicyHelper.showLegalComplianceDialog(this, getSupportFragmentManager(), ()->{
                activity.showEnvButtons();
                return null;
            });
        } else {
            showEnvButtons();
        }}

    /**
     * Must run before any click can arrive. It is called either straight from creation or from the
     * compliance dialog callback, and it routes both buttons to onClick.
     */
    private void showEnvButtons() {
        setContentView(R.layout.select_env);
        ImageButton xmBtn = (ImageButton) ViewUtils.findRequiredView(this, R.id.xmbtn);
        ImageButton intuneBtn = (ImageButton) ViewUtils.findRequiredView(this, R.id.intunebtn);
        xmBtn.setOnClickListener(this);
        intuneBtn.setOnClickListener(this);
    }


    @Override
    public void onMAMResume() {
        super.onMAMResume();

        // This is checked on every resume, not only at creation, so returning from an enrollment
        // flow closes the selector with RESULT_OK.
        if (EnrollmentUtils.isManagedOrEnrolled(Email.getAppContext())) {
            LogHelper.debug("SelectEnvActivity", "we  are  enrolled");
                setResult(RESULT_OK);
                finish();
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view id fall through and do nothing.
        switch(v.getId()) {
            case R.id.xmbtn:
                handleXmSelected();
                break;
            case R.id.intunebtn:
                // start enroll activity
                android.content.Intent newIntent = Intent.createObject(this, IntuneMAMEnrollmentActivity.class);
                // Request code 110 is matched again in onMAMActivityResult, so the two values must
                // stay equal.
                Activity.startActivityForResult(this, newIntent, 110);
                break;
        }
    }

    /**
     * This callback is used to handle the result of the enrollment process.
     *
     * @param requestCode the code of the initial request
     * @param resultCode
     *            the code that indicates if the enrollment was done
     *            successfully
     * @param data
     *            the context data of the callback
     */
    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        //handle intune here
        if (resultCode == RESULT_OK && requestCode == 110) {
            LogHelper.debug("SelectEnvActivity", "Intune  enrollment  succeeded");
            setResult(RESULT_OK);
            finish();
        } else {
            // Every other outcome ends here, including RESULT_OK with another request code. The
            // activity stays open so the user can choose again.
            LogHelper.debug("SelectEnvActivity", "failure, retry  selection");
            if (resultCode == 6) {
                // Internet connection was unavailable.
                AlertDialog.Builder alertDialogInet = new AlertDialog.Builder(SelectEnvActivity.this);
                alertDialogInet.setTitle(R.string.dialog_header_error);
                alertDialogInet.setMessage(R.string.internet_connection_unavailable).setCancelable(false).setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.cancel());

                alertDialogInet.create().show();
            } else if (data != null) {
                int errorCode = Intent.getIntExtra(data, "code", -1);

                if (errorCode != -1) {
                    // COMPANY_PORTAL_REQUIRED gets no dialog. Any other code is appended to the
                    // error text; for example, code 5 shows the dialog_message_error string
                    // followed by 5.
                    if (errorCode != MAMEnrollmentManager.Result.COMPANY_PORTAL_REQUIRED.getCode()) {
                        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();
                        alertDialog.setTitle(R.string.dialog_title_error);
                        alertDialog.setMessage(Activity.getResources(this).getString(R.string.dialog_message_error) + errorCode);
                        alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, Activity.getString(this, android.R.string.ok), (dialog, which) -> { dialog.dismiss();});

                        // Display the alert dialog
                        alertDialog.show();
                    }
                }
            }
            // The code is read again so the log also covers the cases that showed no dialog, and
            // it logs -1 when there is no data.
            LogHelper.debug("SelectEnvActivity", "Intune  enrollment  failed code:" + (data != null ? Intent.getIntExtra(data, "code", -1) : -1));
        }
    }

    @Override
    public void ctx_onBackPressed() {
        //set result to let calling activity know not to start us up again.
        setResult(1);
        super.ctx_onBackPressed();
    }

    /**
     * Stores in AccountPreferences whether an xm enrollment was launched, which is false when SH
     * is already managed, and always finishes. The caller therefore sees RESULT_OK with the flag
     * false, or result 1 with the flag true.
     */
    private void handleXmSelected(){
        //check whether SH is enrolled on device, before pushing ahead with selection
        boolean startEnroll = true;
        if(EnrollmentUtils.isAppManaged(Email.getAppContext())) {
            LogHelper.debug("SelectEnvActivity", "SH enrolled");
            setResult(RESULT_OK);
            startEnroll=false;
        }else{
            // start enrollment
            Activity.startActivity(this, NavigationIntents.intentFor(0));
            setResult(1);//reset
        }

        // remember whether enrollment was started
        AccountPreferences.getInstance(Activity.getApplicationContext(this)).setStartEnroll(startEnroll);
        finish();
    }
}
