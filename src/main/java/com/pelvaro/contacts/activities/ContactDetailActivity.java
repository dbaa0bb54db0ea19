/*
 * Shows one contact's details and routes the user's actions on them. onMAMCreate reads the launch
 * extras and builds a ContactDetailLayoutController wired to detailListener. The contact is not
 * requested until the loader, detail list and edit fragments have all attached; onAttachFragment
 * then asks the loader fragment to load the intent's data URI. Loaded contacts come back through
 * loaderListener, are posted to the handler and are pushed into the controller. When the activity
 * is stacked over another layer, finish returns a result saying whether back was pressed, and
 * results for request code 3 decide whether this activity closes as well.
 */
package com.pelvaro.contacts.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import citrix.android.app.Activity;
import citrix.android.content.pm.PackageManager;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.contacts.ContactData;
import com.pelvaro.contacts.ContactSaveService;
import com.pelvaro.contacts.ContactUtils;
import com.pelvaro.contacts.ContactsBaseActivity;
import com.pelvaro.contacts.detail.ContactDetailLayoutController;
import com.pelvaro.contacts.detail.ContactEditFragment;
import com.pelvaro.contacts.detail.ContactLoaderFragment;
import com.pelvaro.contacts.detail.DetailListFragment;
import com.pelvaro.contacts.interaction.ContactInteraction;
import com.pelvaro.contacts.model.AccountWithDataSet;
import com.pelvaro.contacts.util.ContactsUtils;
import com.pelvaro.email.Email;
import com.pelvaro.email.activity.ActivityInitializer;
import com.pelvaro.email.activity.MessageCompose;
import com.pelvaro.email.navigation.TabletWindowHelper;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.Logger2;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.smime.core.SMimeData;
import com.pelvaro.smime.fragment.CertificateDetailsFragment;
import com.pelvaro.smime.fragment.CertificateItemDetailsFragment;
import com.pelvaro.vip.VipContacts;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailActivity extends ContactsBaseActivity implements ContactSaveService.ResultHandler, com.pelvaro.emailcommon.details.DetailListFragment.ChildClickListener {
    /**
     * Static, so it is shared by all instances. It is scaled by the display density only on the
     * first creation in a process; for example, at density 2.0 the value 7 becomes 14.
     */
    private static int layoutPadding = 7;
    /**
     * Stays 0 until the first onMAMCreate reads the metrics, which makes the padding scaling run
     * once.
     */
    private static float displayDensity;
    private ContactLoaderFragment loaderFragment;
    private ContactDetailLayoutController detailController;
    private ContactData.Contact loadedContact; // set once the loader has delivered a contact
    /**
     * These three flags gate the contact load: it starts only when all of them are true, whatever
     * order the fragments attach in.
     */
    private boolean detailFragmentAttached;
    private boolean editFragmentAttached;
    private boolean awaitingLoaderAttach;
    private boolean finishOnUpSelected;
    private String contactName;  // name of contact passed in
    private String contactEmail; // email of contact passed in, if any
    private boolean dummyGalResultDataFlow = false;
    private boolean layerPresentBelow = false;
    /**
     * Set by ctx_onBackPressed and sent back by ctx_finish so the layer below can tell a back exit
     * from other exits.
     */
    private boolean backPressedOnExit = false;
    private boolean vCardDataFlow = false;
    private long accountId;
    private long mailboxId;
    /**
     * Used to run applyContact after the current loader callback has returned, not inside it.
     */
    private Handler handler = new Handler();
    private Uri certificateUri = null;
    /**
     * Defaults to CERT_PROPER, and shouldShowCertificate treats that value as "no mismatch".
     */
    private SMimeData.ERR certificateError = SMimeData.ERR.CERT_PROPER;
    private boolean showEdit;
    private final ContactLoaderFragment.ContactLoaderListener loaderListener = new ContactLoaderFragment.ContactLoaderListener() {
        @Override
        public void onContactLoaded(ContactData.Contact contact) {
            if (contact == null) return;
            if (isFinishing()) return;
            // The post defers the update. applyContact checks isFinishing again because the
            // activity may start finishing before the posted task runs.
            handler.post(() -> applyContact(contact));
        }

        @Override
        public void onContactNotFound() {
            finish();
        }

        private void applyContact(ContactData.Contact contact) {
            if (isFinishing()) {
                return;
            }
            loadedContact = contact;

            // Rebuilds the options menu so it reflects the contact that has just loaded.
            invalidateOptionsMenu();
            detailController.setContact(loadedContact);
        }

        // Opens the editor through an explicit component in the app's own package and asks it to
        // finish once the save completes. In the vCard flow, this activity's data URI is also
        // passed as vCardContactUri.
        @Override
        public void onEditRequested(Uri contactLookupUri) {
            if (isFinishing()) {
                return;
            }
            // Edit contact
            Intent intent = citrix.android.content.Intent.createObject(Intent.ACTION_EDIT, contactLookupUri);
            String packageName = Email.packageName;
            ComponentName componentName = new ComponentName(packageName, "com.pelvaro.contacts.activities.ContactEditorActivity");
            citrix.android.content.Intent.setComponent(intent, componentName);
            citrix.android.content.Intent.putExtra(intent, "finishActivityOnSaveCompleted", true);
            if (vCardDataFlow) {
                citrix.android.content.Intent.putExtra(intent, "vCardContactUri", citrix.android.content.Intent.getData(getIntent()));
            }
            Activity.startActivity(ContactDetailActivity.this, intent);
        }

        @Override
        public void onInteractionRequested(Uri lookupUri) {
            if (isFinishing()) {
                return;
            }

            ContactInteraction.start(ContactDetailActivity.this, lookupUri, true);
        }
    };

    /**
     * The data URI set here is the one onAttachFragment later hands to the loader fragment.
     */
    public static Intent createViewIntent(Context context, Uri intentdata) {
        Intent intent = citrix.android.content.Intent.createObject(context, ContactDetailActivity.class);
        citrix.android.content.Intent.setData(intent, intentdata);
        citrix.android.content.Intent.setAction(intent, Intent.ACTION_VIEW);
        return intent;
    }

    /**
     * Retargets a caller's intent at this activity with an account id, hides editing through
     * SHOW_EDIT=false and turns on the vCard flow, which onEditRequested and
     * createContactWithAccount depend on.
     */
    public static void putAccountExtras(Context context, Intent intent, long accountId) {
        citrix.android.content.Intent.setComponent(intent, new ComponentName(context, ContactDetailActivity.class));
        citrix.android.content.Intent.putExtra(intent, "ACCOUNT_ID", accountId);
        citrix.android.content.Intent.putExtra(intent, "com.pelvaro.contacts.activities.ContactDetailActivity.SHOW_EDIT", false);
        citrix.android.content.Intent.putExtra(intent, "vCardDataFlow", true);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        TabletWindowHelper.setupTabletWindow(this);
        // Evaluated before super.onMAMCreate. When it is true, the method returns right after
        // super and does none of its own setup.
        boolean childActivityCreated = isOrientationChangeRequired();
        super.onMAMCreate(savedInstanceState);

        // With this flag on, the activity closes at once on large screens and shows nothing.
        if (FeatureFlags.isFoldableDeviceCrashFix() && ContactsUtils.isLargeScreen(this)) {
            this.finish();
            return;
        }
        if (childActivityCreated) {
            return;
        }

        ActivityInitializer.initialize(this);

        // Scales layoutPadding once; a density of exactly 1 leaves the value at 7.
        if (displayDensity == 0) {
            displayDensity = Activity.getResources(this).getDisplayMetrics().density;
            if (displayDensity != 1) {
                layoutPadding = (int) (layoutPadding * displayDensity);
            }
        }

        Intent intent = getIntent();
        dummyGalResultDataFlow = intent != null && citrix.android.content.Intent.getBooleanExtra(intent, "dummyGalRsultDataFlow", false);
        layerPresentBelow = intent != null && citrix.android.content.Intent.getBooleanExtra(intent, "LayerPresentBelow", false);
        vCardDataFlow = intent != null && citrix.android.content.Intent.getBooleanExtra(intent, "vCardDataFlow", false);
        // Unlike the three lines above, these reads do not check the intent for null first.
        finishOnUpSelected = citrix.android.content.Intent.getBooleanExtra(getIntent(), "finishActivityOnUpSelected", false);
        contactName = citrix.android.content.Intent.getStringExtra(getIntent(), "name");
        contactEmail = citrix.android.content.Intent.getStringExtra(getIntent(), "email");
        // Defaults to 0 when the extra is absent. onCreatePersonalCopy treats 0, -1 and one fixed
        // id as "no usable account".
        accountId = citrix.android.content.Intent.getLongExtra(getIntent(), "ACCOUNT_ID", 0);
        // -1 means no mailbox was given. When it is set, onCreatePersonalCopy uses it ahead of any
        // account lookup.
        mailboxId = citrix.android.content.Intent.getLongExtra(getIntent(), "mailboxId", -1);
        certificateUri = (Uri) citrix.android.content.Intent.getParcelableExtra(getIntent(), "com.pelvaro.contacts.activities.ContactDetailActivity.CERTIFICATE_URI");
        // When the extra is absent, its default is CERT_PROPER's own code, so the field keeps
        // CERT_PROPER.
        certificateError = SMimeData.ERR.toErr(citrix.android.content.Intent.getIntExtra(getIntent(), "com.pelvaro.contacts.activities.ContactDetailActivity.CERTIFICATE_ERR", SMimeData.ERR.CERT_PROPER.getValue()));
        // Defaults to true, so the edit action stays visible unless a caller such as
        // putAccountExtras turns it off.
        showEdit = citrix.android.content.Intent.getBooleanExtra(getIntent(), "com.pelvaro.contacts.activities.ContactDetailActivity.SHOW_EDIT", true);

        // Inflate views
        View view = LayoutInflater.from(this).inflate(R.layout.contact_detail_activity, null);
        // Top and bottom padding is added only when another layer sits below this one.
        if (layerPresentBelow) {
            view.setPadding(0, layoutPadding, 0, layoutPadding);
        }
        setContentView(view);
        configureWindow();

        boolean isVip = citrix.android.content.Intent.getBooleanExtra(getIntent(), "isVip", false);
        // The controller receives the saved state to restore, the container view and
        // detailListener, so list actions arrive back in this activity.
        detailController = new ContactDetailLayoutController(ContactDetailActivity.this, savedInstanceState, getFragmentManager(),
                                                                       citrix.android.view.View.findViewById(view, R.id.contact_detail_container), detailListener,
                                                                       layerPresentBelow, accountId, citrix.android.content.Intent.getBooleanExtra(getIntent(), "addVip", false), isVip);

        if (citrix.android.content.Intent.getData(getIntent()) != null) {
            LogHelper.info("ContactDetailActivity", citrix.android.content.Intent.getData(getIntent()).toString());
        }
    }

    @Override
    protected void ctx_onStart() {
        super.ctx_onStart();
    }

    /**
     * Request code 1 comes from launchContactPicker: the picked contact opens in the editor and
     * this activity closes. Code 3 comes from detailListener's create-or-show path; in layered
     * mode this activity closes too, unless the child reported that it was left with back. Code 2
     * (compose) has no branch.
     */
    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onMAMActivityResult(requestCode, resultCode, resultIntent);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri contactUri = citrix.android.content.Intent.getData(resultIntent);
                loaderListener.onEditRequested(contactUri);
                finish();
            } else if (requestCode == 3) {
                if (layerPresentBelow && !(citrix.android.content.Intent.getBooleanExtra(resultIntent, "backPressedOnExit", false))) {
                    finish();
                }
            }
        }
    }

    @Override
    public void ctx_onBackPressed() {
        // Recorded before super runs so that the result built in ctx_finish carries it.
        backPressedOnExit = true;
        super.ctx_onBackPressed();
    }

    /**
     * Only in the multiple-pane configuration is the window sized like a dialog, to the event info
     * frame's dimensions, and made to close on an outside touch. The popup background is applied
     * only when layered.
     */
    private void configureWindow() {
        Window win = getWindow();
        if (CalendarUtils.getConfigBool(this, R.bool.multiple_pane_config)) {
            int dialogHeight = (int) Activity.getResources(this).getDimension(R.dimen.event_info_frame_height);
            int dialogWidth = (int) Activity.getResources(this).getDimension(R.dimen.event_info_frame_width);
            win.setLayout(dialogWidth, dialogHeight);
            win.setTitle(null);

            if (layerPresentBelow) {
                win.setBackgroundDrawable(Activity.getResources(this).getDrawable(R.drawable.popup_dialog_background));
            }

            setFinishOnTouchOutside(true);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Each attach of a loader fragment marks a load as pending again, so a loader that
        // attaches anew reloads the contact.
        if (fragment instanceof ContactLoaderFragment) {
            loaderFragment = (ContactLoaderFragment) fragment;
            loaderFragment.setListener(loaderListener);
            awaitingLoaderAttach = true;
        } else if (fragment instanceof DetailListFragment) {
            detailFragmentAttached = true;
        } else if (fragment instanceof ContactEditFragment) {
            editFragmentAttached = true;
        }

        if (awaitingLoaderAttach && detailFragmentAttached && editFragmentAttached) {
            if (loaderFragment != null) {
                // Cleared before loading so that later attaches of list or edit fragments do not
                // trigger a second load.
                awaitingLoaderAttach = false;
                // Only the dummy GAL flow passes the name and email from the extras to the loader;
                // other flows pass nulls.
                if (dummyGalResultDataFlow) {
                    loaderFragment.loadContact(citrix.android.content.Intent.getData(getIntent()), contactName, contactEmail);
                } else {
                    loaderFragment.loadContact(citrix.android.content.Intent.getData(getIntent()), null, null);
                }
            }
        }
    }

    @Override
    public boolean ctx_onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the loader fragment first, then to the controller's KeyHandler, and reach the
        // default handling only when neither consumes them.
        if (loaderFragment != null && loaderFragment.handleKeyDown(keyCode)) {
            return true;
        }
        KeyHandler keyHandler;
        if (detailController != null && (keyHandler = detailController.getKeyHandler()) != null && keyHandler.handleKeyDown(keyCode)) {
            return true;
        }
        return super.ctx_onKeyDown(keyCode, event);
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        super.onMAMSaveInstanceState(outState);
        if (detailController != null) {
            detailController.onSaveInstanceState(outState);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        UserActionTracker.trackMenuItem(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                if (finishOnUpSelected) {
                    finish();
                } else {
                    // This calls the superclass directly and skips this class's ctx_onBackPressed,
                    // so backPressedOnExit stays false for an Up press.
                    super.ctx_onBackPressed();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Creates the intent that can start this activity.
     *
     * @param context the context used to build the intent
     * @return the intent that can start this activity
     */
    public static Intent createIntent(Context context) {
        return citrix.android.content.Intent.createObject(context, ContactDetailActivity.class);
    }

    /**
     * Called by ContactSaveService with the save result. In the add-VIP flow, the result goes to
     * VipContacts and is returned as this activity's result. Otherwise, when both name and email
     * were passed in, their certificate contact is shown. The activity finishes in every case.
     */
    @Override
    public void handleResult(Intent intent) {
        if (citrix.android.content.Intent.getBooleanExtra(getIntent(), "addVip", false)) {
            // For use when picking a new contact to add to the VIP list
            VipContacts.handleSaveIntent(this, intent);
            setResult(RESULT_OK, intent);
        } else if (contactEmail != null && contactName != null) {
            ContactUtils.showCertificateContact(this, new EmailAddress(contactEmail, contactName), null, SMimeData.ERR.CERT_PROPER, accountId, true);
        }
        finish();
    }

    /**
     * Does nothing outside the vCard flow. Inside it, the editor opens in insert mode with the
     * chosen account and the vCard data URI, and this activity closes.
     */
    public void createContactWithAccount(android.accounts.Account account) {
        if (vCardDataFlow) {
            Intent intent = citrix.android.content.Intent.createObject(Intent.ACTION_INSERT);
            String packageName = Email.packageName;
            ComponentName componentName = new ComponentName(packageName, "com.pelvaro.contacts.activities.ContactEditorActivity");
            citrix.android.content.Intent.setComponent(intent, componentName);
            citrix.android.content.Intent.putExtra(intent, "finishActivityOnSaveCompleted", true);
            citrix.android.content.Intent.putExtra(intent, "vCardContactUri", citrix.android.content.Intent.getData(getIntent()));
            citrix.android.content.Intent.putExtra(intent, "com.pelvaro.contacts.extra.ACCOUNT", account);
            Activity.startActivity(this, intent);
            finish();
        }
    }

    public void launchContactPicker() {
        Intent intent = ContactSelectionActivity.createIntent(this);
        citrix.android.content.Intent.setAction(intent, Intent.ACTION_PICK);
        citrix.android.content.Intent.setType(intent, "vnd.android.cursor.dir/contact_directories");
        // Request code 1 is matched in onMAMActivityResult, which opens the picked contact in the
        // editor.
        Activity.startActivityForResult(this, intent, 1);
    }

    public void openContactEditor(Uri lookupUri) {
        if (lookupUri != null) {
            loaderListener.onEditRequested(lookupUri);
        }
    }

    public boolean isContentReady() {
        // Reports ready when no loader fragment has attached yet; otherwise it defers to the
        // loader.
        return loaderFragment == null || loaderFragment.isReady();
    }

    public boolean isEditHidden() {
        return !showEdit;
    }

    @Override
    public void ctx_finish() {
        // In layered mode, every finish sets RESULT_OK with backPressedOnExit so the layer below
        // can read it.
        if (layerPresentBelow) {
            Intent returnCode = citrix.android.content.Intent.createObject();
            citrix.android.content.Intent.putExtra(returnCode, "backPressedOnExit", backPressedOnExit);
            setResult(RESULT_OK, returnCode);
        }
        super.ctx_finish();
    }

    @Override
    public void onChildClickListener(String lkProfile, String certDetailDeeplinkParams) {
        CertificateItemDetailsFragment certificateItemDetailsFragment = CertificateItemDetailsFragment.newInstance(lkProfile, certDetailDeeplinkParams);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces the detail container and adds the change to the back stack, so back returns to
        // the contact details.
        transaction.replace(R.id.contact_detail_container, certificateItemDetailsFragment).addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean canShowUndoSendSnackBar() {
        return true;
    }

    /**
     * Receives the detail list's user actions and turns them into activity starts, service starts
     * or fragment swaps.
     */
    public final DetailListFragment.DetailListener detailListener = new DetailListFragment.DetailListener() {
        @Override
        public void onItemClicked(Intent intent) {
            if (intent == null) return;

            try {
                final boolean isWebPage = citrix.android.content.Intent.getBooleanExtra(intent, "com.pelvaro.contacts.activities.ContactDetailActivity.EXTRA_IS_WEBPAGE", false);
                // Web links are opened only when some installed activity resolves the intent;
                // otherwise a message is shown and nothing starts.
                if (isWebPage) {
                    // Do not open the web page in Email. Pass it off to a better suited app.
                    List<ResolveInfo> resolved = PackageManager.queryIntentActivities(Activity.getPackageManager(ContactDetailActivity.this), intent, 0);
                    if (resolved.isEmpty()) {
                        Logger2.showMessage(ContactDetailActivity.this, Activity.getString(ContactDetailActivity.this, R.string.link_missing_app));
                    } else {
                        Activity.startActivity(ContactDetailActivity.this, intent);
                    }
                    return;
                }

                final boolean isCreateNewIntent = citrix.android.content.Intent.getAction(intent).equalsIgnoreCase("com.pelvaro.contacts.action.SHOW_OR_CREATE_CONTACT");
                // Create-or-show intents on large screens start for result 3, so that
                // onMAMActivityResult can close this layer as well.
                if (isCreateNewIntent && ContactsUtils.isLargeScreen(ContactDetailActivity.this)) {
                    Activity.startActivityForResult(ContactDetailActivity.this, intent, 3);
                } else {
                    Activity.startActivity(ContactDetailActivity.this, intent);
                }
            } catch (ActivityNotFoundException ex) {
                LogHelper.error("ContactDetailActivity", "No activity found for intent: " + intent);
            }
        }

        // Picks the mailbox id for the copy in order: the passed mailboxId; otherwise a mailbox of
        // type 66 for accountId; otherwise one for the default account. For example, with
        // mailboxId -1 and accountId 5, the type-66 mailbox of account 5 is looked up. The toast
        // appears even when no service is started.
        @Override
        public void onCreatePersonalCopy(ArrayList<ContentValues> values, AccountWithDataSet account) {
            Toast.makeText(ContactDetailActivity.this, R.string.toast_making_personal_copy, Toast.LENGTH_LONG).show();
            Intent serviceIntent = null;
            if (mailboxId != -1) {
                serviceIntent = ContactSaveService.createSaveIntent(ContactDetailActivity.this, values, account, mailboxId, ContactDetailActivity.class, Intent.ACTION_VIEW);
            } else if ((accountId != 0) && (accountId != -1) && (accountId != 1152921504606846976L)) {
                Mailbox mailbox = Mailbox.getMailboxOfType(Activity.getApplicationContext(ContactDetailActivity.this), accountId, 66);
                if (mailbox != null) {
                    serviceIntent = ContactSaveService.createSaveIntent(ContactDetailActivity.this, values, account, mailbox.getId(), ContactDetailActivity.class, Intent.ACTION_VIEW);
                } else {
                    LogHelper.error("ContactDetailActivity", "Mailbox is null for accountId " + accountId);
                }
            } else {
                // get default account id
                long defaultAccountId = Account.getDefaultAccountId(Activity.getApplicationContext(ContactDetailActivity.this));
                Mailbox mailbox = Mailbox.getMailboxOfType(Activity.getApplicationContext(ContactDetailActivity.this), defaultAccountId, 66);

                // Prepare the service intent to create the new local contact for personal copy
                if (mailbox != null) {
                    serviceIntent = ContactSaveService.createSaveIntent(ContactDetailActivity.this, values, account, mailbox.getId(), ContactDetailActivity.class, Intent.ACTION_VIEW);
                } else {
                    LogHelper.error("ContactDetailActivity", "Mailbox is null for accountId " + defaultAccountId);
                }
            }
            // serviceIntent remains null if no mailbox was found. The service is then not
            // started.
            if (serviceIntent != null) {
                Activity.startService(ContactDetailActivity.this, serviceIntent);
            }
        }

        @Override
        public void onShowCertificate() {
            // Shows the public certificate from the launch extras in place of the details, with a
            // back stack entry so back returns.
            CertificateDetailsFragment certificateDetailsFragment = CertificateDetailsFragment.newInstanceForPublicCert(certificateUri);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.contact_detail_container, certificateDetailsFragment).addToBackStack(null);
            transaction.commit();
        }

        @Override
        public SMimeData.ERR getCertificateError() {
            return certificateError;
        }

        @Override
        public boolean shouldShowCertificate() {
            // Shown only with S/MIME enabled, and then either when a certificate URI exists or
            // when the error is an address mismatch, even without a URI.
            return ExchangeConfig.isSmimeEnabled() && (certificateUri != null || certificateError == SMimeData.ERR.CERT_ADDR_MISMATCH_ERR);
        }

        @Override
        public boolean hasCertificate() {
            return certificateUri != null;
        }

        @Override
        public void onImportContact(ArrayList<ContentValues> addContentValues, AccountWithDataSet account) {
            // Imports use -1 as the mailbox id and "contact_imported" as the action, not the fixed
            // mailbox and ACTION_VIEW used for personal copies.
            Intent importIntent = ContactSaveService.createSaveIntent(ContactDetailActivity.this, addContentValues, account, -1, ContactDetailActivity.class, "contact_imported");
            Activity.startService(ContactDetailActivity.this, importIntent);

        }

        @Override
        public void onSendContact(Uri  mTextSmsUri) {
            ArrayList<Uri> arrayList = new ArrayList<>();
            arrayList.add(mTextSmsUri);
            // fetchVCardUris hands its list to composeWithAttachments, which opens compose with
            // those URIs as attachments.
            ContactUtils.fetchVCardUris(ContactDetailActivity.this, arrayList,
                    this::composeWithAttachments);
        }

        private void composeWithAttachments(ArrayList<Uri> list) {
            Intent intent = citrix.android.content.Intent.createObject(ContactDetailActivity.this, MessageCompose.class);
            citrix.android.content.Intent.setAction(intent, Intent.ACTION_SEND_MULTIPLE);
            citrix.android.content.Intent.putParcelableArrayListExtra(intent, Intent.EXTRA_STREAM, list);
            // onMAMActivityResult has no branch for request code 2, so the compose result is
            // ignored.
            Activity.startActivityForResult(ContactDetailActivity.this, intent, 2);
        }

        @Override
        public void onEditContact(Uri lookupUri) {
            openContactEditor(lookupUri);
        }

        @Override
        public void onLocalContactAction(Uri localContactUri) {
            List<Uri> listLocalContactUri = new ArrayList<>();
            listLocalContactUri.add(localContactUri);
            ContactInteraction.startForContacts(ContactDetailActivity.this, listLocalContactUri, true);
        }

        @Override
        public void onAccountContactAction(Uri lookupUri, long accountId) {
            ContactUtils.openContactForAccount(lookupUri, accountId, ContactDetailActivity.this);
        }

    };

    /**
     * Lets the layout controller take key presses; returning true marks the key as consumed.
     */
    public interface KeyHandler {
        boolean handleKeyDown(int keyCode);
    }

}
