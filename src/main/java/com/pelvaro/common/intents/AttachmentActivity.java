/*
 * Routes this screen's activity launches through IntentRouter, and keeps the attachment options
 * and proxy listener taken from the launching intent. Each startActivity, startActivityFromChild,
 * startActivityFromFragment and startActivityForResult override wraps the matching superclass call
 * in a callback. IntentRouter runs that callback at once when the intent resolves to at most one
 * target. Otherwise it shows an AttachmentActivityView and gives it the callback as its fallback.
 * initFromIntent fills the intent, uri, option list, test flag and static listener on creation and
 * on each new intent. The options menu is built from that option list, and openAttachment forwards
 * the attachment's details to the proxy listener.
 */
package com.pelvaro.common.intents;

import com.pelvaro.mail.droid.cigna.R;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.pelvaro.common.migration.MigrationCounter;
import com.pelvaro.media.AttachmentOption;
import com.pelvaro.media.proxy.ProxyConfig;
import com.pelvaro.media.proxy.ProxyConfig.ProxyCallback;
import com.microsoft.intune.mam.client.support.v7.app.MAMAppCompatActivity;

import java.util.ArrayList;

public class AttachmentActivity extends MAMAppCompatActivity
{
    protected     Intent                         intent;
    protected     Uri                            uri;
    private       ArrayList<AttachmentOption>    attachmentOptions;
    /**
     * Read from the test-mode extra in initFromIntent, defaulting to false; when true,
     * openAttachment never forwards to the listener.
     */
    protected     Boolean                        testMode  = false;

    /**
     * Static, so the value is shared by every instance and any instance's initFromIntent
     * overwrites it for all.
     */
    public static ProxyCallback           attachment = null;

    @Override
    public void onMAMCreate(Bundle savedInstanceState)
    {
        // initFromIntent runs before the base class creation, so a theme it sets is already in
        // place when the superclass builds the activity.
        initFromIntent();
        super.onMAMCreate(savedInstanceState);
    }

    @Override
    public void onMAMNewIntent(Intent intent)
    {
        super.onMAMNewIntent(intent);
        // The new intent is stored first so that getIntent() inside initFromIntent returns it
        // rather than the intent the activity was created with.
        setIntent(intent);
        initFromIntent();
        // Invalidating makes the system call onMAMPrepareOptionsMenu again, so the menu reflects
        // the options of the new intent.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void startActivity(Intent intent)
    {
        // The callback's setIntent is what actually starts the activity, and it calls the
        // superclass method directly; calling this.startActivity there would loop back into
        // IntentRouter.
        final AttachmentActivityView.Callback callback = new AttachmentActivityView.Callback()
        {
            @Override
            public void setIntent(Intent intent)
            {
                AttachmentActivity.super.startActivity(intent);
            }
        };
        IntentRouter.launch(this, intent, callback);
    }

    @Override
    public void startActivity(Intent intent, final Bundle options)
    {
        // The options bundle is captured as final so that a deferred launch from the chooser view
        // still passes the same options.
        final AttachmentActivityView.Callback callback = new AttachmentActivityView.Callback()
        {
            @Override
            @TargetApi(16)
            public void setIntent(Intent intent)
            {
                AttachmentActivity.super.startActivity(intent, options);
            }
        };
        IntentRouter.launch(this, intent, callback, options);
    }

    @Override
    @SuppressLint("NewApi")
    public void startActivityFromChild(Activity activity, Intent intent, int requestCode)
    {
        // Kept in a final local so the anonymous callback can hand the same child to the
        // superclass; requestCode reaches the superclass only through this callback.
        final Activity childActivity = activity;
        final AttachmentActivityView.Callback callback = new AttachmentActivityView.Callback()
        {
            @Override
            public void setIntent(Intent intent)
            {
                AttachmentActivity.super.startActivityFromChild(childActivity, intent, requestCode);
            }
        };
        IntentRouter.launchFromChild(this, activity, intent, requestCode, callback);
    }

    @Override
    public void startActivityFromChild(Activity activity, Intent intent, int requestCode, final Bundle options)
    {
        final Activity childActivity = activity;
        final AttachmentActivityView.Callback callback = new AttachmentActivityView.Callback()
        {
            @Override
            @TargetApi(16)
            public void setIntent(Intent intent)
            {
                AttachmentActivity.super.startActivityFromChild(childActivity, intent, requestCode, options);
            }
        };
        IntentRouter.launchFromChild(this, activity, intent, requestCode, options, callback);
    }

    @Override
    @SuppressLint("NewApi")
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode)
    {
        // Same pattern for fragments: the fragment and requestCode are passed on only when the
        // callback runs.
        final Fragment childFragment = fragment;
        final AttachmentActivityView.Callback callback = new AttachmentActivityView.Callback()
        {
            @Override
            public void setIntent(Intent intent)
            {
                AttachmentActivity.super.startActivityFromFragment(childFragment, intent, requestCode);
            }
        };
        IntentRouter.launchFromFragment(this, fragment, intent, requestCode, callback);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, final Bundle options)
    {
        final Fragment childFragment = fragment;
        final AttachmentActivityView.Callback callback = new AttachmentActivityView.Callback()
        {
            @Override
            @TargetApi(16)
            public void setIntent(Intent intent)
            {
                AttachmentActivity.super.startActivityFromFragment(childFragment, intent, requestCode, options);
            }
        };
        IntentRouter.launchFromFragment(this, fragment, intent, requestCode, options, callback);
    }

    @Override
    public void startActivityForResult(Intent intent, final int requestCode)
    {
        // requestCode is used only inside the callback, so a result arrives only once the
        // superclass call is made, directly or through the chooser's fallback.
        final AttachmentActivityView.Callback callback = new AttachmentActivityView.Callback()
        {
            @Override
            public void setIntent(Intent intent)
            {
                AttachmentActivity.super.startActivityForResult(intent, requestCode);
            }
        };
        IntentRouter.launchForResult(this, intent, requestCode, callback);
    }

    @Override
    protected void ctx_onStart()
    {
        super.ctx_onStart();

        // Raises a shared counter while this activity is started; ctx_onStop lowers it, so the two
        // calls must stay paired.
        MigrationCounter.getInstance().increment();
    }

    @Override
    protected void ctx_onStop()
    {
        super.ctx_onStop();

        MigrationCounter.getInstance().decrement();
    }

    protected void initFromIntent()
    {
        intent = getIntent();
        // Reset first, so an intent without attachment options keeps no options or listener from
        // an earlier intent; because attachment is static, this clears it for other instances too.
        attachment = null;
        attachmentOptions = null;

        testMode = citrix.android.content.Intent.getBooleanExtra(intent, "com.pelvaro.common.intent.extra.TEST_MODE", false);

        if (intent != null)
        {
            uri = citrix.android.content.Intent.getData(intent);

            // Options and listener are taken only when the options extra is present; otherwise
            // attachmentOptions stays null and that null is what the menu code receives.
            if (citrix.android.content.Intent.hasExtra(intent, "com.pelvaro.common.intent.extra.ATTACHMENT_OPTIONS"))
            {
                uri = citrix.android.content.Intent.getData(intent);

                attachmentOptions = citrix.android.content.Intent.getParcelableArrayListExtra(intent, "com.pelvaro.common.intent.extra.ATTACHMENT_OPTIONS");

                ProxyConfig config = ProxyConfig.getInstance(this);
                attachment = config.getListener();
                // The attachment theme is applied only when ProxyConfig has a listener.
                if (attachment != null)
                {
                    citrix.android.app.Activity.setTheme(this, R.style.attachment_activity_theme);
                }
            }
        }
    }

    @Override
    public boolean onMAMPrepareOptionsMenu(Menu menu)
    {
        AttachmentOption.populateAttachmentOptions(menu, attachmentOptions);
        return super.onMAMPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int id = item.getItemId();

        if (id == android.R.id.home)
        {
            // The Up button behaves like Back.
            onBackPressed();
            return true;
        }

        if (attachmentOptions != null)
        {
            // Every option whose id equals the item id gets onClick; the method returns true
            // whether or not any matched, so every selection is treated as handled.
            for (AttachmentOption attachmentOption : attachmentOptions)
            {
                if (attachmentOption.getOptionId() == id)
                    attachmentOption.onClick(this);
            }
        }
        return true;
    }

    protected void setupActionBar(ActionBar actionBar)
    {
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            String title = citrix.android.content.Intent.getStringExtra(intent, Intent.EXTRA_TITLE);
            // A missing EXTRA_TITLE gives an empty title.
            actionBar.setTitle(title == null ? "" : title);
        }
    }

    protected boolean openAttachment()
    {
        Context context = citrix.android.app.Activity.getApplicationContext(this);
        ProxyConfig config = ProxyConfig.getInstance(context);
        // The listener is read afresh from ProxyConfig through the application context, not from
        // the static attachment field.
        ProxyCallback callback = config.getListener();

        // True only when not in test mode and a listener exists; for example, testMode true with a
        // listener gives false and forwards nothing.
        boolean showMessage = !testMode && (callback != null);

        if (showMessage)
        {
            String title  = citrix.android.content.Intent.getStringExtra(intent, Intent.EXTRA_TITLE);
            // refid falls back to -1 when the intent carries no attachment id extra.
            long   refid  = citrix.android.content.Intent.getLongExtra(intent, "com.pelvaro.common.intent.extra.ATTACHMENT_ID", -1);
            String type   = citrix.android.content.Intent.getType(intent);
            callback.onRequestEvent(this, refid, title, uri.toString(), type);
        }
        return showMessage;
    }
}
