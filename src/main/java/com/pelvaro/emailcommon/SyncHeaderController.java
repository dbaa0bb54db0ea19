/*
 * Connects a header view's refresh button, settings button and last-sync text to the shared
 * SyncController and registers itself as that controller's listener. The controller then drives
 * the header through the listener callbacks. These callbacks decide whether the refresh button can
 * be clicked, start and clear its rotation animation, and swap the status text with a slide
 * animation. startSync and stopSync pass the hosting screen's lifecycle on to the controller.
 */
package com.pelvaro.emailcommon;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.TextSwitcher;

import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.Email;
import com.pelvaro.email.NavigationIntents;
import com.pelvaro.email.navigation.SyncController;
import com.pelvaro.mail.droid.cigna.R;

public class SyncHeaderController implements SyncController.SyncListener
{

    private final SyncController syncManager;
    private ImageButton refreshButton;
    private TextSwitcher lastSyncTime;

    public SyncHeaderController(Context context, long accountId, View view)
    {
        // Sync Handling
        ImageButton imageButtonSettings = (ImageButton) citrix.android.view.View.findViewById(view, R.id.settings_image_button);
        refreshButton = (ImageButton) citrix.android.view.View.findViewById(view, R.id.refresh_image_button);
        lastSyncTime = (TextSwitcher) citrix.android.view.View.findViewById(view, R.id.last_sync_time);

        lastSyncTime.setInAnimation(context, android.R.anim.slide_in_left);
        lastSyncTime.setOutAnimation(context, android.R.anim.slide_out_right);

        // The singleton is fetched with the application context rather than the passed context,
        // and setListener is called before refreshMailbox.
        syncManager = SyncController.getInstance(Email.getAppContext());
        syncManager.setListener(this);
        syncManager.refreshMailbox(accountId);

        SyncHeaderController self = this;
        // A tap starts a sync and reports an analytics event tagged with the company id looked up
        // for this account.
        refreshButton.setOnClickListener(view1 -> {
            UserActionTracker.trackViewClick(view1);

            self.syncManager.startSync();
            AnalyticsReporter.sendEvent("Gestures", "SyncButtonClick",
                    AnalyticsReporter.getCompanyIdForAnalytics(String.valueOf(accountId)), -1, context);
        });

        imageButtonSettings.setOnClickListener(view12 -> {
            UserActionTracker.trackViewClick(view12);

            // The settings intent is chosen by the clicked view's id.
            Intent launchSettings = NavigationIntents.intentFor(view12.getId());
            citrix.android.content.Context.startActivity(context, launchSettings);
        });

    }

    public void startSync()
    {
        syncManager.registerListener();
    }

    public void stopSync()
    {
        syncManager.onDestroy();
    }

    /**
     * The parameter only sets whether the button can be clicked; the rotation itself is handled by
     * startSpinner and resetSpinner.
     */
    @Override
    public void setSpinning(boolean clickable)
    {
        refreshButton.setClickable(clickable);
    }

    @Override
    public void resetSpinner()
    {
        refreshButton.clearAnimation();
    }

    @Override
    public void startSpinner(RotateAnimation spinnerAnimation)
    {
        refreshButton.startAnimation(spinnerAnimation);
    }

    @Override
    public void showStatusText(String status)
    {
        lastSyncTime.setText(status);
    }
}
