/*
 * Shows one message full-screen, opened from a triage card tap with the id in the "messageID"
 * extra. The message is shown in a MessageViewFragment added under this class's name as tag, so
 * restore, activity results and snackbar placement can find it again. Callbacks built here turn
 * close, delete, dismiss and refresh into a back press, and turn reply and forward into compose
 * screens. A custom header with a shrink button replaces the action bar title, and every exit path
 * plays the zoom-in transition.
 */
package com.pelvaro.email.triage;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.ActionBar;

import citrix.android.content.Intent;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.activity.MessageCompose;
import com.pelvaro.email.activity.MessageViewFragment;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.email.activity.ActivationPolicyHandler;
import com.pelvaro.email.activity.ActivityInitializer;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.mail.droid.cigna.R;

public class MessageView extends NavigationActivity {

    /**
     * Null when the extra is missing or no tagged fragment is found on recreation;
     * hasVisibleFragment checks for that.
     */
    MessageViewFragment fragment;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        ActivationPolicyHandler.enforce(this);
        setContentView(R.layout.message_view);
        setupActionBar();

        // The -1 default means no id was passed; the placeholder then stays empty.
        long messageId = Intent.getLongExtra(getIntent(), "messageID", -1);
        if (-1 != messageId) {
            // On recreation the fragment manager restores the fragment, and the field and the
            // callbacks are set again on the restored instance.
            if (savedInstanceState == null) {
                // Initialize fragments based on loaded email
                fragment = MessageViewFragment.newInstance(messageId, false);
                MessageViewFragment.MessageViewCallbacks cb = createFragmentListener(messageId, this);
                fragment.setCallbacks(cb);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // The class name as tag is what the recreation branch and onMAMActivityResult look
                // up.
                fragmentTransaction.add(R.id.message_view_fragment_placeholder, fragment, MessageView.class.getName());
                fragmentTransaction.commit();
            } else {
                fragment = (MessageViewFragment) getFragmentManager().findFragmentByTag(MessageView.class.getName());
                if (fragment != null) {
                    fragment.setCallbacks(createFragmentListener(messageId, this));
                }
            }
        }
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        // Each time the activity resumes, the header fades in.
        Animation animate = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        // The custom view was set in setupActionBar during create, so it exists by the first
        // resume.
        getSupportActionBar().getCustomView().startAnimation(animate);
    }

    /**
     * This is a read-only viewer. Navigation callbacks do nothing, and dismiss, delete,
     * close and refresh all finish through onBackPressed, which plays the zoom-in exit.
     */
    private MessageViewFragment.MessageViewCallbacks createFragmentListener(final long messageId, final Activity activity) {
        MessageViewFragment.MessageViewCallbacks callbacks = new MessageViewFragment.MessageViewCallbacks() {

            @Override
            public void onTitleSet(String subject) {

            }

            @Override
            public void onViewRefreshed() {
                onBackPressed();
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public void onNextMessage() {

            }

            // A position and a count of 0 go with the no-op next and previous callbacks, since
            // this viewer holds a single message.
            @Override
            public int getMessagePosition() {
                return 0;
            }

            @Override
            public boolean isMessageEditable() {
                return false;
            }

            @Override
            public boolean isMessageLoaded() {
                return false;
            }

            @Override
            public boolean isConversationLocked() {
                return true;
            }

            @Override
            public boolean isRefreshNeeded() {
                return false;
            }

            @Override
            public boolean isMenuReplaced() {
                return false;
            }

            @Override
            public void onPreviousMessage() {

            }

            @Override
            public int getMessageCount() {
                return 0;
            }

            @Override
            public boolean onLinkClicked(long accountId, String uri) {
                return ActivityInitializer.handleLink(activity, uri, accountId);
            }

            @Override
            public void onClosed() {
                onBackPressed();
            }

            @Override
            public void onMessageDeleted() {
                onBackPressed();
            }

            @Override
            public void onMessageDismissed() {
                onBackPressed();
            }

            @Override
            public void onReplyAllRequested() {
                // Reply, reply-all and forward all use the id this viewer was opened with.
                MessageCompose.reply(activity, messageId, true);

            }

            @Override
            public void onReplyRequested() {
                MessageCompose.reply(activity, messageId, false);

            }

            @Override
            public void onLoaded() {
                // The viewer stays open once the message reports that it has loaded.
            }

            @Override
            public void onForwardRequested(boolean resendEnabled) {
                MessageCompose.forwardMessage(activity, messageId, resendEnabled);

            }

            @Override
            public void onMeetingLoaded(EmailContent.Message2 meeting, long originalMessageId, boolean showMessage) {
                ActivityInitializer.handleMeetingLoaded(activity, meeting, originalMessageId, showMessage);
            }

            @Override
            public boolean onOpenAttachment(long messageId, String attachmentId) {
                // Here the message id comes from the fragment's call, which hides the captured id
                // of the same name.
                return ActivityInitializer.openAttachment(activity, attachmentId, messageId);
            }

            @Override
            public void onRespondedToMeeting() {
            }

            @Override
            public void onMessageRemoved() {
                onBackPressed();
            }

            @Override
            public void onMessageMarkedUnread() {
            }

            @Override
            public boolean isConversationMode() {
                return false;
            }

            @Override
            public boolean isMenuHidden() {
                return false;
            }
        };
        return callbacks;
    }

    private void setupActionBar() {
        // The header is centred at its natural size, and home and title are turned off so only the
        // header shows.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        LayoutInflater inflator = LayoutInflater.from(this);
        View customView = inflator.inflate(R.layout.triage_view_header, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(customView, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        Activity activity = this;
        View shrinkButton = ViewUtils.findRequiredViewIn(customView, R.id.triage_shrink);
        shrinkButton.setOnClickListener((v) -> {
            UserActionTracker.trackViewClick(v);
            // Shrink leaves the same way as back, with the zoom-in exit.
            activity.finish();
            overridePendingTransition(R.anim.triage_zoom_in, android.R.anim.fade_out);
        });
    }

    @Override
    public void ctx_onBackPressed() {
        super.ctx_onBackPressed();
        // Set right after the back press has finished the activity, so the exit plays the zoom-in.
        overridePendingTransition(R.anim.triage_zoom_in, android.R.anim.fade_out);
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        // Results go to the tagged fragment even if the field was never set.
        Fragment frag = getFragmentManager().findFragmentByTag(MessageView.class.getName());
        if (frag != null) {
            frag.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getSnackBarViewId() {
        // While the fragment's toolbar is visible, the snackbar sits in the fragment layout above
        // the bottom toolbar; otherwise it uses the content root with no anchor.
        return hasVisibleFragment() ? R.id.message_view_fragment_layout : android.R.id.content;
    }

    @Override
    public View getSnackBarAnchorView() {
        return hasVisibleFragment() ? findViewById(R.id.bottom_toolbar_view) : null;
    }

    @Override
    public boolean canShowUndoSendSnackBar() {
        return true;
    }

    private boolean hasVisibleFragment() {
        return fragment != null && fragment.isToolbarVisible();
    }
}
