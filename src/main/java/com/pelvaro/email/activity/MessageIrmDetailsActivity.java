/*
 * Shows the rights-management restrictions of one stored email message and lets the user remove
 * that protection when the license and configuration allow it. The static start() launches the
 * screen only for a message that exists, and onMAMCreate loads the message and its license from
 * the intent, then binds and fills the views. The remove button starts RemoveProtectionTask, which
 * calls the Exchange helper off the UI thread and shows a progress dialog meanwhile. It then
 * toasts the outcome, tells the process-wide IrmChangeNotifier listeners on success, and closes
 * the screen either way.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.navigation.TabletWindowHelper;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.emailcommon.provider.EmailContent.Message2;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.exchange.sync.EasMessageHelper;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.analytics3.UserActionTracker;

import java.util.ArrayList;
import java.util.Formatter;

public class MessageIrmDetailsActivity extends NavigationActivity implements View.OnClickListener {

    private Message2 message;
    private RightsManagementLicense license;
    private TextView ownerView;
    private TextView expiryView;
    private TextView descriptionView;
    private TextView replyView;
    private TextView replyAllView;
    private TextView forwardView;
    private TextView editView;
    private TextView modifyRecipientsView;
    private TextView extractView;
    private TextView programmaticAccessView;
    private TextView printView;
    private Button removeProtectionButton;
    private View removeView;

    private String noOwnerText;
    private String noExpiryText;
    private String noDescriptionText;


    /**
     * Returns silently for an id of -1 or an id with no stored message, so launching never fails
     * here; a message whose license is missing still passes and is rejected later in
     * loadMessageAndLicense.
     */
    public static void start(Context context, long messageId) {
        if (messageId == -1) {
            return;
        }

        Message2 message = Message2.restoreMessageWithId(context, messageId);
        if (message == null) {
            return;
        }

        Intent intent = citrix.android.content.Intent.createObject(context, MessageIrmDetailsActivity.class);
        citrix.android.content.Intent.putExtra(intent, "MESSAGE_ID", messageId);
        citrix.android.content.Context.startActivity(context, intent);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        TabletWindowHelper.setupTabletWindow(this);
        super.onMAMCreate(savedInstanceState);
        ActivityInitializer.initialize(this);

        setContentView(R.layout.message_irm_details);

        // The order matters: populateDetails reads the license, the fallback strings and the bound
        // views, so these three loaders must run before it. Any exception from
        // loadMessageAndLicense aborts creation.
        loadMessageAndLicense();
        loadDefaultTexts();
        setupActionBar();
        bindViews();
        populateDetails();

        // The tablet window is set again now that the content view exists.
        TabletWindowHelper.setupTabletWindow((Activity) this);
    }

    /**
     * Reads MESSAGE_ID with -1 as the default, the same sentinel start() filters. A
     * rightsManagementKey of -1 means the message has no license. Each of the four failure paths
     * throws IllegalArgumentException, so the screen never runs with a null message or license.
     */
    private void loadMessageAndLicense() {
        long messageId = citrix.android.content.Intent.getLongExtra(getIntent(), "MESSAGE_ID", -1);
        if (messageId == -1) {
            throw new IllegalArgumentException("Invalid message");
        }

        message = Message2.restoreMessageWithId(this, messageId);
        if (message == null) {
            throw new IllegalArgumentException("Invalid message");
        }

        long licenseId = message.rightsManagementKey;
        if (licenseId == -1) {
            throw new IllegalArgumentException("Invalid IRM license");
        }

        license = RightsManagementLicense.restoreRightsManagementLicenseWithId(this, licenseId);
        if (license == null) {
            throw new IllegalArgumentException("Invalid IRM license");
        }
    }

    /**
     * These strings stand in when the license has an empty owner or description, or an expiry of
     * -1.
     */
    private void loadDefaultTexts() {
        noOwnerText = citrix.android.app.Activity.getResources(this).getString(R.string.irm_no_owner);
        noExpiryText = citrix.android.app.Activity.getResources(this).getString(R.string.irm_no_content_expiry);
        noDescriptionText = citrix.android.app.Activity.getResources(this).getString(R.string.irm_no_description);
    }

    /**
     * Each lookup goes through findRequiredView. Only the remove button gets a click listener; the
     * permission rows are display-only.
     */
    private void bindViews() {
        ownerView = (TextView) ViewUtils.findRequiredView(this, R.id.irm_owner);
        expiryView = (TextView) ViewUtils.findRequiredView(this, R.id.irm_expiry);
        descriptionView = (TextView) ViewUtils.findRequiredView(this, R.id.irm_description);
        replyView = (TextView) ViewUtils.findRequiredView(this, R.id.irm_reply);
        replyAllView = (TextView) ViewUtils.findRequiredView(this, R.id.irm_reply_all);
        forwardView = (TextView) ViewUtils.findRequiredView(this, R.id.irm_forward);
        editView = (TextView) ViewUtils.findRequiredView(this, R.id.irm_edit);
        modifyRecipientsView = (TextView) ViewUtils.findRequiredView(this, R.id.irm_modify_recipients);
        extractView = (TextView) ViewUtils.findRequiredView(this, R.id.irm_extract);
        programmaticAccessView = (TextView) ViewUtils.findRequiredView(this, R.id.irm_programmatic_access);
        printView = (TextView) ViewUtils.findRequiredView(this, R.id.irm_print);
        removeProtectionButton = (Button) ViewUtils.findRequiredView(this, R.id.irm_remove_protection);
        removeView = ViewUtils.findRequiredView(this, R.id.irm_remove_view);

        removeProtectionButton.setOnClickListener(this);
    }

    private void populateDetails() {
        ownerView.setText(TextUtils.isEmpty(license.getContentOwner())
                ? noOwnerText : license.getContentOwner());
        // An expiry of -1 means no expiry and shows the fallback text. Any other value is treated
        // as epoch milliseconds and formatted with the year.
        String expiryText = license.getContentExpiryDate() == -1
                ? noExpiryText : formatExpiry(license.getContentExpiryDate(), true);
        expiryView.setText(expiryText);
        descriptionView.setText(TextUtils.isEmpty(license.mTemplateDescription)
                ? noDescriptionText : license.mTemplateDescription);

        setPermissionIcon(replyView, license.isReplyAllowed());
        setPermissionIcon(replyAllView, license.isReplyAllAllowed());
        setPermissionIcon(forwardView, license.isForwardAllowed());
        setPermissionIcon(editView, license.isEditAllowed());
        setPermissionIcon(modifyRecipientsView, license.isModifyRecipientsAllowed());
        setPermissionIcon(extractView, license.isExtractAllowed());
        setPermissionIcon(programmaticAccessView, license.isProgrammaticAccessAllowed());
        setPermissionIcon(printView, license.isPrintAllowed());

        // Both conditions are required: a license that forbids export hides the removal section
        // even when the configuration flag is on, and the reverse.
        boolean showRemoveButton = license.isExportAllowed() && ExchangeConfig.isRemoveProtectionEnabled();
        removeView.setVisibility(showRemoveButton ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts a green check or a red cross in the start (left) slot and clears the other three
     * compound drawables, so a reused view keeps no stale icon.
     */
    private void setPermissionIcon(TextView view, boolean isAllowed) {
        view.setCompoundDrawablesWithIntrinsicBounds(ViewUtils.getDrawableCompat((Context) this,
                isAllowed ? R.drawable.ico_m_check_green_svg : R.drawable.ico_m_close_red_svg), null, null, null);
    }

    @Override
    public void onClick(View v) {
        UserActionTracker.trackViewClick(v);
        // Every click is tracked, but only the remove button starts work. The message field is set
        // in onMAMCreate, so it is non-null here.
        if (v.equals(removeProtectionButton)) {
            // The task casts its parameters back to Message2[], so the array type matters
            new RemoveProtectionTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Message2[]{message});
        }
    }

    /**
     * Passing the same start and end to formatDateRange yields a single moment, abbreviated, with
     * date and time. The only caller passes showYear as true, so the year is always shown.
     */
    private String formatExpiry(long date, boolean showYear) {
        StringBuilder full = new StringBuilder();
        Formatter formatter = new Formatter(full);
        DateUtils.formatDateRange(this, formatter, date, date,
                (showYear ? DateUtils.FORMAT_SHOW_YEAR : DateUtils.FORMAT_NO_YEAR) |
                DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        return full.toString();
    }

    private void setupActionBar() {
        View actionbar = ViewUtils.findRequiredView(this, R.id.actionbar);

        TextView actionbarText = (TextView) ViewUtils.findRequiredViewIn(actionbar, R.id.actionbar_text);
        // The title is set only when the action bar contains the text view; the back button just
        // behaves like the system back key.
        if (actionbarText != null) {
            actionbarText.setText(R.string.irm_details_title);
        }

        View backButton = citrix.android.view.View.findViewById(actionbar, R.id.back_button);
        backButton.setOnClickListener(v -> {
                    onBackPressed();
                });
    }

    /**
     * A raw, non-static inner AsyncTask, so it can call the outer activity's finish() and reuses
     * the activity passed in for dialogs and resources.
     */
    class RemoveProtectionTask extends AsyncTask {
        private Activity activity;
        public RemoveProtectionTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is made non-cancelable, so the user cannot dismiss it while the removal
            // is still running.
            ProgressDialogFragment.show(activity, citrix.android.app.Activity.getResources(activity)
                    .getString(R.string.irm_removing_irm_protection)).setCancelable(false);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // This cast succeeds only because onClick passes a real Message2[]. A plain Object[]
            // holding a Message2 would throw ClassCastException here.
            return removeProtection((Message2[])objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            onRemovalFinished((Boolean)result);
        }

        /**
         * Only the first message is used, and its id is handed to
         * EasMessageHelper.removeIrmProtection. That helper's Boolean becomes the task result
         * unchanged.
         */
        protected Boolean removeProtection(Message2... messages) {
            Message2 currentMessage = messages[0];
            return EasMessageHelper.removeIrmProtection(activity, currentMessage.getId());
        }

        /**
         * Runs on the UI thread through onPostExecute. The dialog is dismissed only while the
         * activity is not finishing; the toast and finish() happen whatever the result.
         */
        protected void onRemovalFinished(Boolean result) {
            super.onPostExecute(result);

            if (!activity.isFinishing()) {
                ProgressDialogFragment.dismiss(activity);
            }

            Toast.makeText(activity, result ?
                    R.string.irm_protection_removal_success : R.string.irm_protection_removal_failure,
                    Toast.LENGTH_LONG)
                    .show();

            // Listeners hear only of successful removals; a failure just shows the failure toast
            // before closing.
            if (result) {
                IrmChangeNotifier.INSTANCE.notifyListeners();
            }

            MessageIrmDetailsActivity.this.finish();
        }
    }

    /**
     * A single-instance enum, so the listener list lives for the whole process and is shared by
     * every screen. Registrants remove themselves with removeListener; duplicates are kept and
     * notified twice. A listener must not add or remove listeners from inside onProtectionRemoved,
     * since that changes the list during the loop.
     */
    public enum IrmChangeNotifier {
        INSTANCE;

        private ArrayList<IrmChangeListener> listeners = new ArrayList<IrmChangeListener>();

        public void addListener(IrmChangeListener listener) {
            listeners.add(listener);
        }

        public void removeListener(IrmChangeListener listener) {
            listeners.remove(listener);
        }

        public void notifyListeners() {
            for (IrmChangeListener listener : listeners) {
                listener.onProtectionRemoved();
            }
        }

    }

    /**
     * Called on the UI thread after protection was removed from a message successfully.
     */
    public interface IrmChangeListener {
        void onProtectionRemoved();
    }


}
