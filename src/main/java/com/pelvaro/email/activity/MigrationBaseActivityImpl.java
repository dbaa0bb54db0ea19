/*
 * Supplies the app-specific hooks for a migration screen built on MigrationBaseActivity. Exporting
 * preferences is needed when a default account exists, and the export starts
 * PreferenceExporterActivity for a result. The export is skipped when the browser package is
 * installed, and a dialog then offers to open that browser's migration screen. A
 * MigrationGuideTracker created in onMAMCreate is marked as showing between ctx_onStart and
 * ctx_onStop, and the account preference cache is cleared on destroy.
 */
package com.pelvaro.email.activity;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import citrix.android.app.Activity;
import citrix.android.content.Intent;
import citrix.android.content.pm.PackageManager;

import com.pelvaro.LogHelper;
import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.common.MigrationGuidePolicy;
import com.pelvaro.common.migration.MigrationBaseActivity;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.preference.PreferenceExporterActivity;
import com.pelvaro.email.navigation.MigrationGuideTracker;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.mail.droid.cigna.R;

public class MigrationBaseActivityImpl extends MigrationBaseActivity implements MigrationGuidePolicy
{
    private static final String logTag         = "MigrationBaseActivityImpl";
    private MigrationGuideTracker migrationGuide;

    @Override
    protected boolean isExportRequired()
    {
        // Export is required whenever the default account id is anything other than -1.
        return -1 != Account.getDefaultAccountId( this );
    }

    @Override
    public boolean showMigrationGuide()
    {
        return false;
    }

    @Override
    protected void startExport()
    {
        android.content.Intent exportIntent = Intent.createObject( this, PreferenceExporterActivity.class );
        // Request code 1000 identifies the exporter's result when it comes back to this activity.
        Activity.startActivityForResult( this, exportIntent, 1000 );
    }

    @Override
    protected String getTargetPackage()
    {
        return "com.pelvaro.mail.droid";
    }

    @Override
    protected String getProductName()
    {
        return Activity.getString( this, R.string.migration_app_name );
    }

    @Override
    protected boolean shouldSkipExport()
    {
        // The export is skipped exactly when the browser package is installed.
        return checkBrowserInstalled();
    }

    @Override
    protected void onExportSkipped()
    {
        showDialog( R.string.migration_sw_install_precheck_title,
                Activity.getString( this, R.string.migration_sw_install_precheck_message ), -1,
                Activity.getString( this, R.string.migration_sw_install_precheck_button ),
                ( d, w ) ->
                {
                    // The button starts the browser's launch activity with an extra asking it to
                    // open its migration screen. FLAG_ACTIVITY_NEW_TASK lets it start as its own
                    // task.
                    android.content.Intent launchBrowserIntent = PackageManager.getLaunchIntentForPackage( Activity.getPackageManager( MigrationBaseActivityImpl.this ), "com.pelvaro.browser" );
                    Intent.putExtra( launchBrowserIntent, "forceMigrationScreenLaunch", true );
                    Intent.addFlags( launchBrowserIntent, android.content.Intent.FLAG_ACTIVITY_NEW_TASK );
                    Activity.startActivity( MigrationBaseActivityImpl.this, launchBrowserIntent );
                } );
    }

    private boolean checkBrowserInstalled()
    {
        android.content.pm.PackageManager packageManager = Activity.getPackageManager( this );
        boolean installed;
        try
        {
            PackageInfo branIntuneMAMBrowserPackageInfo = PackageManager.getPackageInfo( packageManager, "com.pelvaro.browser", android.content.pm.PackageManager.GET_ACTIVITIES );
            // A missing package throws NameNotFoundException, which the catch below treats as not
            // installed.
            installed = ( branIntuneMAMBrowserPackageInfo != null );
        }
        catch ( android.content.pm.PackageManager.NameNotFoundException e )
        {
            installed = false;
        }
        return installed;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState)
    {
        // Unless configured as a tablet, force portrait mode
        if ( !CalendarUtils.getConfigBool( this, R.bool.tablet_config ) )
        {
            // The orientation is requested before super.onMAMCreate so that the activity is
            // created already in portrait.
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }
        super.onMAMCreate(savedInstanceState);
        // Created here because ctx_onStart, which runs later in the lifecycle, uses it without a
        // null check.
        migrationGuide = new MigrationGuideTracker(this);
    }

    @Override
    protected void ctx_onStart()
    {
        super.ctx_onStart();
        LogHelper.debug(logTag,"Showing Migration Guide");
        // The showing flag is set before onStart and cleared after onStop, so the tracker sees the
        // guide as visible for the whole started period.
        migrationGuide.setShowingGuide( true );
        migrationGuide.onStart();
    }

    @Override
    protected void ctx_onStop()
    {
        super.ctx_onStop();
        migrationGuide.onStop();
        migrationGuide.setShowingGuide( false );
    }

    @Override
    public void onMAMDestroy()
    {
        super.onMAMDestroy();
        // Drops cached account preferences once the migration screen is destroyed.
        AccountPreferences.getInstance( this ).clearCache();
    }
}
