/*
 * Shows a full-screen screen that sends the user to another app's store page and then starts
 * uninstalling this app. Subclasses supply the product name, the target package and whether an
 * export must run first. The download button chooses between a network error dialog, the export
 * path and launchUninstall. The grace time read from the launching intent in onMAMCreate decides
 * the text shown, whether the close button appears and whether back is allowed. An activity result
 * for request code 1000 with an accepted result code also ends in launchUninstall.
 */
package com.pelvaro.common.migration;

import com.pelvaro.mail.droid.cigna.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.TouchDelegate;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import citrix.android.app.Activity;

import com.pelvaro.LogHelper;
import com.pelvaro.common.utils.DrawableUtils;
import com.microsoft.intune.mam.client.app.MAMActivity;

public abstract class MigrationBaseActivity extends MAMActivity {
    private static final String TAG = "b";
    /**
     * Remaining grace time computed in onMAMCreate; zero means the grace period is over, which
     * hides the close button and makes ctx_onBackPressed ignore back.
     */
    private long graceTime = 0;
    /**
     * Created along with the activity, so delayed posts run on the looper of the thread that
     * constructed it.
     */
    private Handler handler = new Handler();

    protected abstract boolean isExportRequired();

    protected abstract void startExport();

    protected abstract String getProductName();

    protected abstract String getTargetPackage();

    /**
     * Hook checked only when isExportRequired is true; returning true makes the download button
     * call onExportSkipped instead of showing the export dialog.
     */
    protected boolean shouldSkipExport() {
        return false;
    }

    protected void onExportSkipped() {
    }

    /**
     * Opens the store page of getTargetPackage, then the uninstall screen for this app's own
     * package. When DrawableUtils.canStartUninstallImmediately is true, both start back to back;
     * otherwise the uninstall starts 1000 ms later, after the store page has been started. If the
     * store cannot be reached, a toast is shown and the failure is logged.
     */
    protected final void launchUninstall() {
        final Intent intent = citrix.android.content.Intent.createObject(android.content.Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getTargetPackage()));
        // NEW_TASK is added so the store opens in its own task; the uninstall intent gets this
        // flag only in the delayed branch.
        citrix.android.content.Intent.addFlags(intent, android.content.Intent.FLAG_ACTIVITY_NEW_TASK);

        final Intent uninstallIntent = citrix.android.content.Intent.createObject(android.content.Intent.ACTION_UNINSTALL_PACKAGE,
                Uri.parse("package:" + Activity.getPackageName(this)));
        final Toast toast = Toast.makeText(this, R.string.migration_google_play_not_enabled, Toast.LENGTH_SHORT);
        if (DrawableUtils.canStartUninstallImmediately()) {
            try {
                Activity.startActivity(this, intent);
                //launch uninstall activity right away
                Activity.startActivity(this, uninstallIntent);
            } catch (android.content.ActivityNotFoundException anf) {
                // Reached when no activity handles the store intent; the uninstall intent is then
                // never started, because it comes after the store start.
                toast.show();
                LogHelper.info(TAG, "PlayStore could not be accessed. Check if it is installed and enabled");
            }
        } else {
            try {
                Activity.startActivity(this, intent);
                //launch uninstall activity after a delay
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        citrix.android.content.Intent.addFlags(uninstallIntent, android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                        Activity.startActivity(MigrationBaseActivity.this, uninstallIntent);
                    }
                }, 1000);
            } catch (android.content.ActivityNotFoundException anf) {
                toast.show();
                LogHelper.info(TAG, "PlayStore could not be accessed. Check if it is installed and enabled");
            }
        }
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with RESULT_OK or result code 2 leads to the uninstall; every
        // other result is ignored once the MAM super call has run.
        if ((requestCode == 1000) && (resultCode == RESULT_OK || resultCode == 2)) {
            launchUninstall();
        }
    }

    @Override
    public void ctx_onBackPressed() {
        // back is only allowed while the grace period is NOT over
        if (graceTime > 0) {
            super.ctx_onBackPressed();
        }
        // else we disable pressing the back button
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Must run before setContentView below, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Missing extras read as 0.
        int hours = citrix.android.content.Intent.getIntExtra(getIntent(), "gracePeriod", 0);
        long migrationTime = citrix.android.content.Intent.getLongExtra(getIntent(), "migrationTime", 0);
        // The hours-based grace time is tried first; only if it is 0 is the minute-based one used,
        // and isPeriodHours then selects the minutes text. If both are 0, graceTime stays 0 and
        // the end-of-grace text is shown.
        graceTime = DrawableUtils.getGraceTime(hours, migrationTime, true);
        boolean isPeriodHours = true;
        if (graceTime == 0) {
            graceTime = DrawableUtils.getGraceTime(hours, migrationTime, false);
            isPeriodHours = false;
        }


        setContentView(R.layout.migration_base_activity_layout);


        final View closeButton = findViewById(R.id.migration_activity_close_button);
        TextView downloadButton = (TextView) findViewById(R.id.migration_activity_download_button);
        TextView subtitle = (TextView) findViewById(R.id.migration_activity_subtitle);
        TextView title = (TextView) findViewById(R.id.migration_activity_title);

        subtitle.setText(Activity.getString(this, R.string.migration_activity_subtitle, getProductName()));
        TextView graceTextView = (TextView) findViewById(R.id.migration_activity_grace_period_text);
        TextView storeFooter = (TextView) findViewById(R.id.migration_activity_bottom_bar);
        storeFooter.setText(Activity.getString(this, R.string.migration_activity_footer, getProductName()));

        //apply fonts, set typefaces
        Typeface roboto_medium = Typeface.createFromAsset(Activity.getAssets(this), "fonts/Roboto-Medium.ttf");
        title.setTypeface(roboto_medium);
        downloadButton.setTypeface(roboto_medium);

        // A positive grace time shows the remaining amount and a working close button; otherwise
        // the close button is removed, and back is also ignored.
        if (graceTime > 0) {
            if (isPeriodHours) {
                graceTextView.setText(Activity.getString(this, R.string.migration_activity_grace_period_text_hours, String.format("%d", graceTime)));
            } else {
                graceTextView.setText(Activity.getString(this, R.string.migration_activity_grace_period_text_minutes, String.format("%d", graceTime)));
            }
            closeButton.setVisibility(View.VISIBLE);
            // The close button's click listener is attached only here, inside expandCloseHitArea,
            // so it exists only while grace time remains.
            expandCloseHitArea(closeButton);
        } else {
            graceTextView.setText(Activity.getString(this, R.string.migration_activity_grace_period_end_text));
            closeButton.setVisibility(View.GONE);
        }
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View threeDotsBtn) {
                // Offline case: a single neutral OK button with a null listener, which only
                // dismisses the dialog.
                if (!com.pelvaro.emailcommon.utility.CommonUtils.isNetworkConnected(MigrationBaseActivity.this)) {
                    showDialog(R.string.migration_connection_error_title,
                            Activity.getString(MigrationBaseActivity.this,
                                    R.string.migration_connection_error_message),
                            DialogInterface.BUTTON_NEUTRAL,
                            Activity.getString(MigrationBaseActivity.this,
                                    android.R.string.ok),
                            null
                    );
                } else if (isExportRequired()) {
                    if (shouldSkipExport()) {
                        onExportSkipped();
                    } else {
                        showDialog(R.string.migration_export_settings_title,
                                Activity.getString(MigrationBaseActivity.this,
                                        R.string.migration_export_settings_message,
                                        getProductName()),
                                DialogInterface.BUTTON_POSITIVE,
                                Activity.getString(MigrationBaseActivity.this,
                                        R.string.migration_start_export),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // startExport runs only after the user confirms with the
                                        // positive button.
                                        startExport();
                                    }
                                }
                        );
                    }
                } else {
                    // No export is needed, so the tap goes straight to the store and the
                    // uninstall.
                    launchUninstall();
                }
            }
        });
    }

    /**
     * Builds an alert with one button; buttonType picks the positive, neutral or negative slot,
     * and listener may be null.
     */
    protected void showDialog(int title, String message,
                              int buttonType,
                              String buttonText, DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        final AlertDialog migrationAlert = builder.create();
        // Taps outside the dialog do not dismiss it.
        migrationAlert.setCanceledOnTouchOutside(false);
        migrationAlert.setButton(buttonType,
                buttonText, listener);
        migrationAlert.show();
    }

    /**
     * Enlarges the close button's touch area and wires a click on it to finish().
     */
    private void expandCloseHitArea(final View closeButton) {
        final View parentLayout = findViewById(R.id.migration_parent_layout);
        // Posted so it runs after layout; before layout, getHitRect would return empty bounds.
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                Rect hitArea = new Rect();
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                closeButton.getHitRect(hitArea);
                // Each side is widened by a dimension resource in pixels; the compound assignment
                // on int fields drops the fraction, so right 100 with a 24.5 dimension becomes
                // 124.
                hitArea.right += Activity.getResources(MigrationBaseActivity.this).getDimension
                        (R.dimen.migration_guide_close_right);
                hitArea.bottom += Activity.getResources(MigrationBaseActivity.this).getDimension
                        (R.dimen.migration_guide_close_bottom);
                hitArea.left -= Activity.getResources(MigrationBaseActivity.this).getDimension
                        (R.dimen.migration_guide_close_left);
                hitArea.top -= Activity.getResources(MigrationBaseActivity.this).getDimension
                        (R.dimen.migration_guide_close_top);
                // A view holds a single touch delegate, so setting this one replaces any earlier
                // delegate on the button's parent.
                TouchDelegate touchDelegate = new TouchDelegate(hitArea, closeButton);
                // Set the enlarged touch area on the parent of the button
                if (View.class.isInstance(closeButton.getParent())) {
                    ((View) closeButton.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }
}
