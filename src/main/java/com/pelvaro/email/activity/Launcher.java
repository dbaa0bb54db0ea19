/*
 * Decides on every resume which screen comes next, then steps aside. A wrapped app that is neither
 * managed nor enrolled goes to Intune enrollment if the "intuneauth" flag written by
 * IntuneMAMEnrollmentActivity is set or the app is MDM-only; otherwise it goes to navigation when
 * accounts exist, or to SelectEnvActivity when none do. Any other app goes straight to navigation.
 * Child results return through onMAMActivityResult, which routes again and sets mResultHandled so
 * the resume that follows does not route a second time.
 */
package com.pelvaro.email.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import citrix.android.app.Activity;
import citrix.android.content.Context;
import citrix.android.content.Intent;

import com.pelvaro.LogHelper;
import com.pelvaro.common.EnrollmentUtils;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.NavigationIntents;
import com.pelvaro.email.navigation.TabletWindowHelper;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.ShareFileProvider;
import com.pelvaro.mdx.sdk.MDXProvider;
import com.pelvaro.worx.sdk.MDXApplication;

/**
 * Application entry point.
 * 
 * Guides the user to the appropriate screen.
 */
public class Launcher extends InterceptingActivity
{
    /**
     * Set by onMAMActivityResult and cleared by the next onMAMResume, which then skips routing
     * once.
     */
    private boolean mResultHandled = false;

    @Override
	public void onMAMCreate(Bundle savedInstanceState)
    {
        super.onMAMCreate(savedInstanceState);
        LogHelper.debug("Email", String.valueOf(false));
        // Deletes stored vCard files each time the launcher is created.
        ShareFileProvider.deleteVCardFiles(this);
    }

    @Override
	public void onMAMResume()
    {
        super.onMAMResume();
        // Sits before the early return, so the vault prompt runs on every resume.
        EmailPolicyManager.promptVaultSetup(this);
        if (mResultHandled)
        {
            mResultHandled = false;
            return;
        }
        // Also used as the request code for child activities. onMAMActivityResult passes it back
        // to NavigationIntents.intentFor, so navigation gets the same value on either path.
        final int defaultValue = TabletWindowHelper.getDefaultValue();
		// Mode 0 is MODE_PRIVATE; the file and key are the ones IntuneMAMEnrollmentActivity
		// writes.
		SharedPreferences preferences = Context.getSharedPreferences(Activity.getApplicationContext(this), "intune",
				0);
		boolean isAuthenticatedFromIntune = preferences.getBoolean("intuneauth", false);
		boolean mdmOnly = MDXApplication.isXMMDMOnly(Email.getAppContext());
		LogHelper.debug("Launcher","mdmonly:"+mdmOnly+"managed:"+EnrollmentUtils.isAppManaged(Email.getAppContext()));
        AccountPreferences prefs  = AccountPreferences.getInstance(Activity.getApplicationContext(this));
		if (MDXProvider.isThisAppWrapped(this)&&!EnrollmentUtils.isManagedOrEnrolled(Email.getAppContext()))
        {
            //Being this as the intune branch as it enrolls the user to intune before adding an account
            if(isAuthenticatedFromIntune || mdmOnly)
            {
                LogHelper.debug("Launcher", "logged in but not enrolled");
				// First launch is cleared on the enrollment and enrolled paths but not when
				// environment selection opens.
				prefs.setFirstLaunch(false);
				Activity.startActivityForResult(this, Intent.createObject(this, IntuneMAMEnrollmentActivity.class),
						defaultValue);
            }
            else {
                if(Account.getAccountsCount(Activity.getApplicationContext(this))!=0)
                {
                    Activity.startActivity(this, NavigationIntents.intentFor(defaultValue));
                    finish();
                }
                else {
                	LogHelper.debug("Launcher", "Launch the selection dialog");
                    Activity.startActivityForResult(this, Intent.createObject(this, SelectEnvActivity.class),
                        defaultValue);
                }
            }
        }
        else
        {
        	LogHelper.debug("Launcher", "we  are  enrolled");
			prefs.setFirstLaunch(false);
            Activity.startActivity(this, NavigationIntents.intentFor(defaultValue));
			finish();
        }
    }

    @Override
	public void onMAMActivityResult(int requestCode, int resultCode, android.content.Intent data)
    {
        // Result 1 closes the launcher, and any other code, including enrollment
        // failure 0 or no connection 6, reopens environment selection.
        mResultHandled = true;
        if(resultCode == android.app.Activity.RESULT_OK)
        {
        	LogHelper.debug("Launcher", "move to welcome screen");
            // RESULT_OK is -1 and opens navigation with the request code, which is the value
            // onMAMResume passed in.
            Activity.startActivity(this, NavigationIntents.intentFor(requestCode));
		    finish();
        }else if (resultCode==1){
		   this.finish();
		}else{
            LogHelper.debug("Launcher", "launch selectenv:"+resultCode);

            Activity.startActivityForResult(this, Intent.createObject(this, SelectEnvActivity.class), requestCode);
        }
    }
	
	@Override
    public boolean showMigrationGuide() {
		return false;
    }
}
