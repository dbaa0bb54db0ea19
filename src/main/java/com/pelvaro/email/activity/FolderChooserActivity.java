/*
 * Lets the user pick a destination folder for moving a message, and returns the choice to the
 * Activity that started it. Callers build the launch Intent with createIntent, startFolderChooser
 * or startMessageMove. onMAMCreate reads the extras and adds a MailboxListFragment once. The
 * fragment registers itself through onFragmentAttached and later reports the chosen folder through
 * onMessageUpdated, which sets the result and finishes. MESSAGE_ID and SWIPE_ACTION from the
 * launch Intent are copied into every result, so the caller can tell which message and swipe the
 * answer belongs to.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.navigation.TabletWindowHelper;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.mail.droid.cigna.R;

public class FolderChooserActivity extends NavigationActivity implements View.OnClickListener, FragmentCallbacks, MessageListListener {

    private static final String TAG = "FolderChooserActivity";
    private MailboxListFragment folderFragment;
    /**
     * Source folder id from the MAILBOX_ID extra; onMessageUpdated rejects a destination equal to
     * it.
     */
    private long mailboxId;
    /**
     * Custom action bar, shown only while the fragment reports edit mode (see onSelectionChanged).
     */
    private View actionBarView;
    
    /**
     * Carries no MESSAGE_ID or SWIPE_ACTION extras, so results for these launches echo the Bundle
     * defaults: 0 for the id and null for the action.
     */
    public static Intent createIntent(Context context, long accountId, long destFolderId, boolean isMessageMove, String actionBarMoveTitle) {
        Intent intent = citrix.android.content.Intent.createObject(context, FolderChooserActivity.class);
        citrix.android.content.Intent.putExtra(intent, "ACCOUNT_ID", accountId);
        citrix.android.content.Intent.putExtra(intent, "MAILBOX_ID", destFolderId);
        citrix.android.content.Intent.putExtra(intent, "IS_MESSAGE_MOVE", isMessageMove);
        citrix.android.content.Intent.putExtra(intent, "ACTIONBAR_MOVE_TITLE", actionBarMoveTitle);
        return intent;
   }

    public static void startFolderChooser(Activity activity, long accountId, long destFolderId, int requestCode, boolean isMessageMove, String actionBarMoveTitle) {
        citrix.android.app.Activity.startActivityForResult(activity, createIntent(activity, accountId, destFolderId, isMessageMove, actionBarMoveTitle), requestCode);
        // Unlike startMessageMove, this path plays a slide-up enter transition with a fade-out of
        // the caller.
        activity.overridePendingTransition(R.anim.activity_slide_bottom_up, android.R.anim.fade_out);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        TabletWindowHelper.enablePassThrough(this);
        // A non-empty SWIPE_ACTION extra puts the screen in swipe mode: pass-through is enabled
        // before super.onMAMCreate, the back arrow is shown and the cancel button hidden.
        // Otherwise the back arrow is hidden instead.
        boolean isSwipeAction = false;
        if ((citrix.android.content.Intent.getExtras(getIntent()) != null)
                && !TextUtils.isEmpty(citrix.android.content.Intent.getExtras(getIntent()).getString("SWIPE_ACTION"))) {
            isSwipeAction = true;
        }
        if (isSwipeAction) {
            enablePassThroughMode();
        }
        super.onMAMCreate(savedInstanceState);
        ActivityInitializer.initialize(this);
        setContentView(R.layout.folder_move);
        TabletWindowHelper.setupTabletWindow(this);
        View backView = ViewUtils.findRequiredView(this, R.id.folder_image_back);
        View cancelView = ViewUtils.findRequiredView(this, R.id.cancel);
        actionBarView = findViewById(R.id.custom_action_bar_view);
        backView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        findViewById(R.id.search_input).setOnClickListener(this);
        if (isSwipeAction) {
            cancelView.setVisibility(View.GONE);
        } else {
            backView.setVisibility(View.GONE);
        }

        // These reads expect the extras written by createIntent or startMessageMove; a missing key
        // yields 0, false or null.
        long accountId = citrix.android.content.Intent.getExtras(getIntent()).getLong("ACCOUNT_ID");
        mailboxId = citrix.android.content.Intent.getExtras(getIntent()).getLong("MAILBOX_ID");
        boolean isMessageMove = citrix.android.content.Intent.getExtras(getIntent()).getBoolean("IS_MESSAGE_MOVE");
        String moveText = citrix.android.content.Intent.getExtras(getIntent()).getString("ACTIONBAR_MOVE_TITLE");

        if (!TextUtils.isEmpty(moveText)) {
            TextView textView = (TextView) findViewById(R.id.folder_title);
            textView.setText(moveText);
        }

        // On recreation the FragmentManager restores the existing fragment, so adding another here
        // would stack a duplicate list.
        if (savedInstanceState == null) {
            int[] mailboxesOfInterest = new int[]{4, 3};
            // One server type from ExchangeConfig gets the extra value 6 inserted between 4 and 3;
            // every other account gets {4, 3}.
            if (ExchangeConfig.EasServerType.LOTUS_NOTES_TRAVELER == Account.getEasServerType(this, accountId)) {
                mailboxesOfInterest = new int[]{4, 6, 3};
            }
            Fragment fragment = MailboxListFragment
                    .newInstance(accountId, false, isMessageMove ? null : new long[] { mailboxId }, mailboxesOfInterest, true, true, true, 1);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_placeholder, fragment);
            transaction.commit();
        }
    }

    @Override
    public void onClick(final View view) {
        UserActionTracker.trackViewClick(view);
        switch (view.getId()) {
            case R.id.cancel :
            // Cancel and back both finish with RESULT_CANCELED, but still echo MESSAGE_ID and
            // SWIPE_ACTION so the caller can restore the swiped item.
            case R.id.folder_image_back : {
                final Intent intent = citrix.android.content.Intent.createObject();
                citrix.android.content.Intent.putExtra(intent, "MESSAGE_ID",
                        citrix.android.content.Intent.getExtras(getIntent()).getLong("MESSAGE_ID"));
                citrix.android.content.Intent.putExtra(intent, "SWIPE_ACTION",
                        citrix.android.content.Intent.getExtras(getIntent()).getString("SWIPE_ACTION"));
                setResult(RESULT_CANCELED, intent);
                this.finish();
                break;
            }
            case R.id.search_input : {
                // Relies on folderFragment having been set by onFragmentAttached; it is null after
                // onFragmentDetached.
                folderFragment.startSearch();
                break;
            }
        }
    }

    /**
     * Use this launcher when the caller needs MESSAGE_ID and SWIPE_ACTION returned with the
     * result; no transition override is applied.
     */
    public static void startMessageMove(final Activity activity, final long accountId, final long destFolderId,
                                        final int requestCode, final boolean isMessageMove, final long messageId, final String swipeAction, final String actionBarMoveTitle) {
        final Intent intent = citrix.android.content.Intent.createObject(activity, FolderChooserActivity.class);
        citrix.android.content.Intent.putExtra(intent, "ACCOUNT_ID", accountId);
        citrix.android.content.Intent.putExtra(intent, "MAILBOX_ID", destFolderId);
        citrix.android.content.Intent.putExtra(intent, "IS_MESSAGE_MOVE", isMessageMove);
        citrix.android.content.Intent.putExtra(intent, "MESSAGE_ID", messageId);
        citrix.android.content.Intent.putExtra(intent, "SWIPE_ACTION", swipeAction);
        citrix.android.content.Intent.putExtra(intent, "ACTIONBAR_MOVE_TITLE", actionBarMoveTitle);
        citrix.android.app.Activity.startActivityForResult(activity, intent, requestCode);
    }

    @Override
    public void onFragmentAttached(final Fragment fragment) {
        if (fragment instanceof MailboxListFragment) {
            folderFragment = (MailboxListFragment) fragment;
            // Registering this Activity as listener is how onMessageUpdated and onSelectionChanged
            // receive events from the list.
            folderFragment.setListener(this);
        }
    }

    @Override
    public void onFragmentDetached(final Fragment fragment) {
        // Cleared for any detached fragment, not only the MailboxListFragment.
        folderFragment = null;
    }

    @Override
    public void ctx_onBackPressed() {
        super.ctx_onBackPressed();
    }

    @Override
    public void onMessageUpdated(final long messageId, final long destFolderId, final FolderSelection destFolder) {
        // A destination equal to the source folder, a null folder, or folder type -1 only logs. No
        // setResult is called, so the Activity finishes with the default RESULT_CANCELED.
        if (destFolderId == mailboxId || null == destFolder || destFolder.getType() == -1) {
            LogHelper.error(TAG, "Couldn't move the messgae to folder id " + destFolderId);
        } else {
            final Intent intent = citrix.android.content.Intent.createObject();
            citrix.android.content.Intent.putExtra(intent, "DESTINATION_FOLDER_ID", destFolderId);
            Bundle args = new Bundle();
            // The FolderSelection object itself travels as a Serializable under the name key, in
            // addition to the numeric id.
            args.putSerializable("DESTINATION_FOLDER_NAME", destFolder);
            citrix.android.content.Intent.putExtras(intent, args);
            citrix.android.content.Intent.putExtra(intent, "MESSAGE_ID",
                    citrix.android.content.Intent.getExtras(getIntent()).getLong("MESSAGE_ID"));
            citrix.android.content.Intent.putExtra(intent, "SWIPE_ACTION",
                    citrix.android.content.Intent.getExtras(getIntent()).getString("SWIPE_ACTION"));
            setResult(RESULT_OK, intent);
        }
        // Runs on both branches, so any update from the fragment closes the chooser.
        this.finish();
    }

    @Override
    public void onSelectionChanged(boolean isEditMode) {
        actionBarView.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMailboxChanged(long mailboxId) {
    }

}
