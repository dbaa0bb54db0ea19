/*
 * Displays a single message file given by the intent's data Uri. onMAMCreate first checks that the
 * VIEW action is allowed and that a Uri is present, finishing otherwise. It then hands the Uri and
 * the ACCOUNT_ID extra (default -1) to the MessageFileViewFragment declared in the layout. Finally
 * it starts LoadTitleTask to look up the file's display name for the title. The task is registered
 * with taskRunner, and onMAMDestroy cancels it.
 */
package com.pelvaro.email.activity;

import android.app.FragmentManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.SettingsUri;
import com.pelvaro.mail.droid.cigna.R;

public class MessageFileView extends NavigationActivity implements MessageViewFragmentBase.Callback {
    /**
     * Shared with every LoadTitleTask through its constructor, so one cancelAll stops pending
     * title loads.
     */
    private final BackgroundTask.AsyncTaskTracker taskRunner = new BackgroundTask.AsyncTaskTracker();
    MessageFileViewFragment fragment;
    private ActionBar actionBar;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        // Only continue when the view action is allowed.
        if (!SettingsUri.isAllowedAction(this, new String[]{"android.intent.action.VIEW"})) {
            finish();
            return;
        }

        ActivityInitializer.setupWindow(this);

        Uri messageUri = Intent.getData(getIntent());
        // Without a Uri the fragment could not work: setMessageUri rejects null and
        // onMAMActivityCreated requires a Uri.
        if (messageUri == null) {
            LogHelper.warn("Email", "Insufficient intent parameter.  Closing...");
            finish();
            return;
        }

        setContentView(R.layout.message_file_view);

        actionBar = getSupportActionBar();
        // Only the bits in the mask 8 change; the other display options keep their current values.
        actionBar.setDisplayOptions(8, 8);

        actionBar.setBackgroundDrawable(Activity.getDrawable(this, R.drawable.action_bar_background));

        FragmentManager fragmentMgr = getFragmentManager();
        // The fragment is declared in the layout, so this lookup must follow setContentView.
        fragment = (MessageFileViewFragment) fragmentMgr.findFragmentById(R.id.message_file_view_fragment);
        fragment.setCallback((MessageViewFragmentBase.Callback) this);
        fragment.setAccountId(Intent.getLongExtra(getIntent(), "ACCOUNT_ID", -1L));
        // setMessageUri may run only once per fragment; a second call throws
        // IllegalStateException.
        fragment.setMessageUri(messageUri);

        new LoadTitleTask(messageUri).execute(new Void[0]);
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();

        taskRunner.cancelAll();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        UserActionTracker.trackMenuItem(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home behaves exactly like Back.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setFileTitle(String title) {
        // The file name is inserted into the eml_view_title format before it becomes the custom
        // title.
        title = Activity.getString(this, R.string.eml_view_title, title);
        setCustomTitle(title);
    }

    @Override
    public boolean onOpenAttachment(long messageId, String attachmentId) {
        // The message id is ignored and -1 is passed along with the attachment id.
        return ActivityInitializer.openAttachment(this, attachmentId, -1L);
    }

    @Override
    public void onClosed() {
        finish();
    }

    @Override
    public void onTitleSet(String subject) {
    }

    private class LoadTitleTask extends BackgroundTask<Void, Void, String> {
        private final Uri uri;

        public LoadTitleTask(Uri uri) {
            super(taskRunner);
            this.uri = uri;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread; a null name leaves the title unchanged in onPostExecute.
            return CommonUtils.getAttachmentDisplayName(MessageFileView.this, uri);
        }

        @Override
        protected void onPostExecute(String name) {
            if (name == null)
                return;
            setFileTitle(name);
        }
    }
}
