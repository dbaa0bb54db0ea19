/*
 * Shows a single message, chosen by an id extra, in an activity that hosts a MessageViewFragment
 * and answers its callbacks. createIntent builds the launch intent with the same extra key that
 * onMAMCreate reads, and onMAMCreate throws when that id is -1. The fragment reports user actions
 * back here. Dismiss, delete, remove, refresh and close all go back, while reply and forward start
 * composing from the stored id. Moving between messages is not supported, so the next, previous,
 * position and count callbacks do nothing or return fixed values.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import citrix.android.content.Intent;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.Email;
import com.pelvaro.email.activity.MessageViewFragment.MessageViewCallbacks;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.navigation.TabletWindowHelper;
import com.pelvaro.emailcommon.BuildFlags;
import com.pelvaro.emailcommon.provider.EmailContent.Message2;
import com.pelvaro.mail.droid.cigna.R;

public class MessageViewActivity extends NavigationActivity
        implements FragmentCallbacks, MessageViewCallbacks
{
   /**
    * Id read from the launch intent; -1 means the extra was absent, which onMAMCreate rejects.
    * Forward and reply use this stored value, not an id supplied by the fragment.
    */
   private long           messageId    = -1;

   /**
    * Assigned in onMAMCreate only when the id is valid; onMAMActivityResult and hasMessageFragment
    * check it for null before using it.
    */
   MessageViewFragment messageFragment;


    @Override
    public void onMAMCreate( Bundle savedInstanceState )
    {
        TabletWindowHelper.setupTabletWindow( this );
        super.onMAMCreate( savedInstanceState );
        // Window features have to be requested before setContentView, so this call comes before
        // the layout is set.
        requestWindowFeature( Window.FEATURE_ACTION_BAR );
        applyTheme();
        setContentView( R.layout.message_view_activity );
        messageId = Intent.getLongExtra( this.getIntent(), "com.pelvaro.email.activity.AttachmentActivity.KEY_EXTRA_MESSAGE_ID", -1 );
        if ( messageId != -1 )
        {
            // After a configuration change the fragment manager restores the fragment it
            // committed, so an existing one is reused instead of adding a second copy.
            Fragment fragment = getFragmentManager().findFragmentById( R.id.fragment_placeholder );
            if ( fragment == null )
            {
                messageFragment = MessageViewFragment.newInstance( messageId, true );
            }
            else
            {
                if ( fragment instanceof MessageViewFragment )
                {
                    messageFragment = ( MessageViewFragment ) fragment;
                }
                else
                {
                    // The placeholder may hold only a MessageViewFragment; anything else stops
                    // creation instead of showing unrelated content.
                    throw new IllegalStateException( "Incorrect fragment installed in the activity" );
                }
            }
            // Called for both a new and a restored fragment so that a recreated activity instance
            // receives the callbacks.
            messageFragment.setCallbacks( ( MessageViewCallbacks ) this );
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace( R.id.fragment_placeholder, messageFragment );
            transaction.commit();
            // Comes after the window feature request and setContentView, which set up the action
            // bar that this method configures.
            setupActionBar();
        }
        else
        {
            //Tried to open message view activity with incorrect message id
            throw new IllegalStateException( "Incorrect Message Id" );
        }
    }

    @Override
    public void onFragmentAttached( Fragment fragment )
    {
        // Logs only in internal builds and only when the accounts check flag is on;
        // onFragmentDetached uses the same guard.
        if ( BuildFlags.IS_INTERNAL && Email.sendAccountsCheck )
        {
            LogHelper.debug( "Email", this + " onInstallFragment  fragment=" + fragment );
        }
    }

    @Override
    public void onFragmentDetached( Fragment fragment )
    {
        if ( BuildFlags.IS_INTERNAL && Email.sendAccountsCheck )
        {
            LogHelper.debug( "Email", this + " onUninstallFragment  fragment=" + fragment );
        }
    }

    /**
     * Repeats the tablet window setup done before super.onMAMCreate, this time after the action
     * bar feature has been requested.
     */
    private void applyTheme(){
        TabletWindowHelper.setupTabletWindow( ( Activity ) this );
    }

    @Override
    public void onMeetingLoaded( Message2 message, long accountId, boolean hasStartedIrmActivity )
    {
        ActivityInitializer.handleMeetingLoaded( this, message, accountId, hasStartedIrmActivity );
    }

    @Override
    public void onMessageDismissed()
    {
        // This screen shows only one message, so any event that takes the message away closes the
        // screen by going back.
        onBackPressed();
    }

    @Override
    public void onMessageDeleted()
    {
        onBackPressed();
    }

    @Override
    public void onForwardRequested( boolean fetchDocumentWhenComposing )
    {
        MessageCompose.forwardMessage( this, messageId, fetchDocumentWhenComposing );
    }

    public void onCheckMailRequested()
    {
        //Do nothing.
    }

    @Override
    public void onReplyRequested()
    {
        MessageCompose.reply( this, messageId, false );
    }

    @Override
    public void onReplyAllRequested()
    {
        MessageCompose.reply( this, messageId, true );
    }

    @Override
    public void onNextMessage()
    {
        // Noop
    }

    /**
     * There is no message list behind this screen, so the position here and the count in
     * getMessageCount are both 0.
     */
    @Override
    public int getMessagePosition()
    {
        return 0;
    }

    @Override
    public boolean isMenuReplaced()
    {
        return false;
    }

    @Override
    public void onTitleSet( String title )
    {
        // Noop
    }

    @Override
    public boolean isConversationLocked()
    {
        return true;
    }

    @Override
    public boolean isMessageLoaded()
    {
        return false;
    }

    @Override
    public void onViewRefreshed()
    {
        // A view refresh closes this screen instead of reloading the message in place.
        onBackPressed();
    }

    @Override
    public void onLoaded()
    {
        // Noop: the message stays open once it has loaded.
    }

    @Override
    public void onRefresh()
    {
        // Noop

    }

    @Override
    public int getMessageCount()
    {
        return 0;
    }

    @Override
    public boolean isRefreshNeeded()
    {
        return false;
    }

    @Override
    public boolean isMessageEditable()
    {
        return false;
    }

    @Override
    public boolean onLinkClicked( long messageId, String url )
    {
        // Link clicks, and attachment opens below, go to the shared ActivityInitializer helpers,
        // and their boolean result is passed back unchanged.
        return ActivityInitializer.handleLink( this, url, messageId );
    }

    @Override
    public boolean canShowUndoSendSnackBar(){
        return true;
    }

    @Override
    public void onClosed()
    {
        onBackPressed();
    }

    @Override
    public boolean onOpenAttachment( long messageId, String attachmentId )
    {
        return ActivityInitializer.openAttachment( this, attachmentId, messageId );
    }

    @Override
    public void onRespondedToMeeting()
    {
        // Noop
    }

    @Override
    public void onMessageRemoved()
    {
        onBackPressed();
    }

    @Override
    public void onMessageMarkedUnread()
    {
        // Noop
    }

    @Override
    public void onPreviousMessage()
    {
        // Noop
    }

    @Override
    public boolean isConversationMode()
    {
        return false;
    }

    @Override
    public boolean isMenuHidden()
    {
        return false;
    }

    public static android.content.Intent createIntent( Context context, long messageId )
    {
        // -1 is the value onMAMCreate treats as missing, so it is refused here before any activity
        // is started.
        if ( messageId == -1 )
        {
            throw new IllegalArgumentException( "Incorrect AccountId or MessageId" );
        }
        // The key must match the one onMAMCreate reads; if one changes without the other, every
        // launch throws there.
        android.content.Intent i = Intent.createObject( context, MessageViewActivity.class );
        Intent.putExtra( i, "com.pelvaro.email.activity.AttachmentActivity.KEY_EXTRA_MESSAGE_ID", messageId );
        return i;
    }

    private void setupActionBar()
    {
        ActionBar actionBar = this.getSupportActionBar();
        // Hides the home icon and shows a custom layout instead; its done button ends the
        // activity.
        actionBar.setDisplayShowHomeEnabled( false );
        actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM );
        actionBar.setCustomView( R.layout.message_view_custom_actionbar );

        View actionBarView = actionBar.getCustomView();
        // The click is recorded with UserActionTracker before finish, so the tap is tracked even
        // though the activity closes.
        ViewUtils.findRequiredViewIn( actionBarView, R.id.done_button ).setOnClickListener( view ->
        {
            UserActionTracker.trackViewClick( view );
            finish();
        });
    }

    @Override
    public void onMAMActivityResult( int requestCode, int resultCode, android.content.Intent data )
    {
        // Activity results are forwarded to the message fragment; without a fragment there is
        // nothing to deliver them to.
        if ( messageFragment!=null ){
            messageFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public int getSnackBarViewId()
    {
        // While the fragment's toolbar is visible, snackbars go into the fragment layout and are
        // anchored to the bottom toolbar below. Otherwise they use the window content root with no
        // anchor.
        return hasMessageFragment()?R.id.message_view_fragment_layout:android.R.id.content;
    }

    @Nullable
    @Override
    public View getSnackBarAnchorView()
    {
        return hasMessageFragment()?findViewById( R.id.bottom_toolbar_view ):null;
    }

    private boolean hasMessageFragment(){
        return messageFragment != null && messageFragment.isToolbarVisible();
    }

}
