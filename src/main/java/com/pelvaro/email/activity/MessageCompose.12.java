/*
 * Handles recipient-driven S/MIME encryption state, recipient chip actions, attachment
 * persistence, certificate saving and permission results for the message compose screen. Recipient
 * add and remove callbacks feed addresses into the certificate validator held in attachmentHandler
 * through startCertificateLookup, which marks them pending, redraws the security views and starts
 * a background lookup. refreshSecurityViews then redraws the lock icon, the status text and the
 * chips of the focused field from the validator's state. Attachment rows are saved on an IO thread
 * and handed to attachmentLoader on the main thread. The encryptRequired flag and the validator
 * state are read together everywhere to decide whether S/MIME applies.
 */
package com.pelvaro.email.activity;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import citrix.android.app.Activity;
import citrix.android.content.Intent;
import com.pelvaro.common.MessageDialogFragment;
import com.pelvaro.common.ui.ActionSheet.ActionSheetListener;
import com.pelvaro.contacts.ContactUtils;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.email.widget.richedittext.RichEditText;
import com.pelvaro.email.widget.richedittext.RichTextToolbar;
import com.pelvaro.emailcommon.ChooserListFragment;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.ProtectiveMarking;
import com.pelvaro.emailcommon.utility.AttachmentTasks;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.events.Event;
import com.pelvaro.events.bus.EventDispatcher;
import com.pelvaro.events.bus.EventType;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.recipients.view.RecipientEditTextView;
import com.pelvaro.smime.SMimeCredentialsManager;
import com.pelvaro.smime.core.SMimeData;
import com.pelvaro.analytics3.UserActionTracker;
import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Activity that lets the user compose a message.
 */
@SuppressLint("ValidFragment")
public class MessageCompose extends NavigationActivity
        implements View.OnClickListener, RecipientEditTextView.RecipientCallback,
        QuickResponseDialog.QuickResponseCallback,
        ExternalRecipientTracker.ExternalRecipientTrackerCallback,
        ExternalRecipientDialogFragment.ExternalRecipientDialogCallback,
        RichEditText.EditorListener,
        RichTextToolbar.ToolbarListener,
        ChooserListFragment.OnItemSelectedListener {

    protected static final Pattern ADDRESS_PATTERN;
    /**
     * Static, so it is shared by every instance of this activity; onRequestPermissionsResult
     * clears it before looking at the results.
     */
    private static boolean permissionRequestInFlight;
    com.pelvaro.emailcommon.provider.EmailContent.Message2 draftMessage = new com.pelvaro.emailcommon.provider.EmailContent.Message2();
    private EditText subjectField;
    /**
     * Name of the protective marking last picked in the chooser; showPriorityLabel puts it on the
     * bcc button.
     */
    private String mLastText;
    final List<com.pelvaro.emailcommon.provider.EmailContent.Attachment> attachments = new ArrayList<>();
    private Context context;
    private com.pelvaro.emailcommon.provider.EmailContent.Message2 draft;
    /**
     * Starts with no restriction, so nothing is limited until a license is assigned.
     */
    private com.pelvaro.emailcommon.provider.RightsManagementLicense irmRestriction = com.pelvaro.emailcommon.provider.RightsManagementLicense.NO_RESTRICTION;
    Account account;
    /**
     * May stay null; isAccountSelectable treats null as "not selectable".
     */
    private com.pelvaro.emailcommon.provider.RightsManagementLicense restriction;
    private android.widget.MultiAutoCompleteTextView toField;
    private android.widget.MultiAutoCompleteTextView ccField;
    private android.widget.MultiAutoCompleteTextView bccField;
    private View recipientRow;
    private View bccRow;
    private Boolean mQuoteOriginal = true;
    private boolean sendEnabled;
    private boolean autoSaveEnabled;
    private boolean mPendingDiscard;
    private boolean attachmentsPending = false;
    private android.widget.ImageView attachmentPreview;
    private android.widget.TextView attachmentCountView;
    private android.widget.RelativeLayout attachmentBar;
    private android.widget.ImageView cameraImage;
    private ImageSelectorView imageSelector;
    private android.view.View attachmentHeader;
    private android.view.View attachmentToggle;
    /**
     * Certificate validator whose state drives every S/MIME decision in this class, despite the
     * field name.
     */
    private CertificateValidator attachmentHandler;
    /**
     * Receives every recipient add and remove, whether or not S/MIME is active.
     */
    private ExternalRecipientTracker mWebViewBridge;
    private WebView webView;
    boolean dirty;
    /**
     * Holds the disposable from the attachment save in finalizePendingAttachments, so the save can
     * be disposed together with the other subscriptions.
     */
    private CompositeDisposable subscription;
    /**
     * Links an inline image's source Uri to the span that shows it; the constructor leaves
     * drawable unset.
     */
    private static class InlineImage {
        ImageSpan span;
        Uri uri;
        Drawable drawable;

        public InlineImage(Uri uri, ImageSpan span) {
            this.uri = uri;
            this.span = span;
        }
    }

    private class StringPair {
        String name;
        String value;

        StringPair(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
    RichEditText bodyEditor2;
    protected boolean isDirty2;
    private TextView subjectView;
    private TextView recipientSummary;
    private boolean encryptionRequested;
    private boolean attachmentsLoadedDuringInit = true;
    private TextView bccButton;
    private View attachmentsHeaderRow;
    private View attachmentContainer;

    private ImageView expandIcon;
    private com.pelvaro.email.AttachmentController attachmentLoader;
    private TextView encryptionStatusView;

    /**
     * Attachment rows waiting to be saved and handed to attachmentLoader by
     * finalizePendingAttachments.
     */
    ArrayList<AttachmentEntry> attachmentRows = new ArrayList<>();
    private com.pelvaro.email.Holder<AccountListFragment> attachmentLoader2;

    private RichTextToolbar bodyEditor;

    private static class AttachmentInfo {
        private final com.pelvaro.emailcommon.provider.EmailContent.Attachment attachment;
        private final Uri uri;

        public AttachmentInfo(final com.pelvaro.emailcommon.provider.EmailContent.Attachment attachment, final Uri uri) {
            this.attachment = attachment;
            this.uri = uri;
        }
    }

    private interface AttachmentsLoadedListener {
        void onAttachmentLoaded(com.pelvaro.emailcommon.provider.EmailContent.Attachment[] attachments);
    }

    public interface AttachmentInfoListener {
        void onAttachmentInfoLoaded(AttachmentInfo info);
    }

    private interface ComposeCallback {
        void onReady();
        void onDraftLoaded(com.pelvaro.emailcommon.provider.EmailContent.Message2 message2);
    }

    boolean mPanelVisible;

    private boolean bodyPending2 = false;
    private boolean draftMinimized;
    private boolean deleteDraftRequested = false;
    /**
     * Gates all S/MIME behavior together with the validator state; when false, isSmimeActive is
     * false and recipients need no certificate.
     */
    private boolean encryptRequired = false;
    private boolean showMarkingLabel;
    /**
     * Stays -1 until finalizePendingAttachments completes and takes the id of the last pending
     * row.
     */
    private long currentAttachmentId = -1L;
    /**
     * Maps each source Uri to the attachment created from it.
     */
    protected Map<Uri, com.pelvaro.emailcommon.provider.EmailContent.Attachment> attachmentsByUri = new HashMap<>();

    /**
     * Builds a key from id and file name, for example id 42 and "a.pdf" give "42:a.pdf".
     */
    private String attachmentKey(final com.pelvaro.emailcommon.provider.EmailContent.Attachment attachment) {
        return attachment.getId() + ":" + attachment.mFileName;
    }

    /**
     * Splits the pending rows by saved state, saves the unsaved ones off the main thread, then
     * hands all of them to attachmentLoader and clears the rows that were pending. It also reports
     * a minimized draft as saved once.
     */
    public void finalizePendingAttachments() {
        if (!attachmentRows.isEmpty()) {
            final ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Attachment> saved = new ArrayList<>();
            final ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Attachment> unsaved = new ArrayList<>();

            // The list later given to attachmentLoader holds saved rows first and unsaved rows
            // after them, so rows [A saved, B unsaved, C saved] arrive as [A, C, B].
            for (final AttachmentEntry attachmentEntry : attachmentRows) {
                if (attachmentEntry.attachment.isSaved()) {
                    saved.add(attachmentEntry.attachment);
                } else {
                    unsaved.add(attachmentEntry.attachment);
                }
            }

            final MessageCompose compose = this;
            // Snapshot of the rows at call time, so rows added while the save runs are not removed
            // in onComplete.
            final ArrayList<AttachmentEntry> pendingRows = new ArrayList<>(attachmentRows);
            Completable.fromAction(() -> {
                for (final com.pelvaro.emailcommon.provider.EmailContent.Attachment attachment : unsaved) {
                    // An attachment with no client id, or an empty one, gets a fresh one before it
                    // is saved.
                    if (attachment.mClientId == null || attachment.mClientId.length() == 0) {
                        attachment.mClientId = CommonUtils.generateClientId();
                    }
                    // Runs on an IO scheduler because saving writes to storage; the result is
                    // observed on the main thread so the views can be touched.
                    attachment.save(compose);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {

                @Override
                public void onSubscribe(final Disposable disposable) {
                    // Registered so the save can be disposed together with the other
                    // subscriptions.
                    subscription.add(disposable);
                }

                @Override
                public void onComplete() {
                    saved.addAll(unsaved);

                    attachmentLoader.addAttachments(saved);
                    // The current attachment id is taken from the last saved row before the saved
                    // rows are removed, so the removal must stay after this read.
                    final AttachmentEntry lastAttachment = pendingRows.get(pendingRows.size() - 1);
                    currentAttachmentId = lastAttachment.attachment.getId();
                    attachmentRows.removeAll(pendingRows);
                }

                @Override
                public void onError(final Throwable throwable) {
                    // On failure only a log entry is written; the rows stay in attachmentRows and
                    // currentAttachmentId is not updated.
                    com.pelvaro.LogHelper.error(
                            "MessageCompose", "Error saving unsaved attachments and loading them");
                }
            });
        }

        // The flag is cleared after dispatching, so DRAFT_SAVED is sent once per minimize; if the
        // draft is not yet saved, the flag stays set for a later call.
        if (this.draftMinimized && isDraftSaved()) {
            EventDispatcher.getInstance().dispatch(EventType.DRAFT_SAVED, new Event(0));
            this.draftMinimized = false;
        }
    }

    /**
     * Returns the certificate status for one recipient. An empty address under active S/MIME marks
     * the whole state unresolved and fails; a known address returns its cached status; an unknown
     * one starts a lookup and reports IN_PROGRESS. Without S/MIME no certificate is needed.
     */
    @Override
    public CertificateValidator.ValidationStatus checkRecipientStatus(final String emailAddress) {
        CertificateValidator.ValidationStatus status;

        if (isSmimeActive() && TextUtils.isEmpty(emailAddress)) {
            attachmentHandler.setState(CertificateValidator.ValidationState.NOT_RESOLVED);
            refreshSecurityViews();

            return CertificateValidator.ValidationStatus.FAILED;
        }

        if (isSmimeActive()) {
            status = attachmentHandler.getRecipientStatus(emailAddress);
            if (status == null) {
                // Sized for the single address that is looked up.
                final ArrayList<String> parsedResult = new ArrayList<>(1);
                parsedResult.add(emailAddress);
                startCertificateLookup(parsedResult);
                status = CertificateValidator.ValidationStatus.IN_PROGRESS;
            }
        } else {
            status = CertificateValidator.ValidationStatus.NOT_REQUIRED;
        }

        return status;
    }

    /**
     * The validator entry is dropped only when the address no longer appears in To, Cc or Bcc. If
     * the same address is still in another field, only the status line is refreshed and the
     * certificate is kept.
     */
    @Override
    public void onRecipientRemoved(final String emailAddress) {
        if (isSmimeActive() && !containsRecipient(emailAddress)) {
            attachmentHandler.removeRecipient(emailAddress);
            refreshSecurityViews();
        } else {
            updateEncryptionStatus();
        }
        mWebViewBridge.onRecipientRemoved(emailAddress);
    }

    @Override
    public boolean isSmimeActive() {
        // Both conditions are needed: encryption must be required and the validator must not be
        // DISABLED.
        return encryptRequired
                && attachmentHandler.getState() != CertificateValidator.ValidationState.DISABLED;
    }

    @Override
    public boolean isAccountSelectable() {
        // True only when a restriction exists and forbids changing recipients; a null restriction
        // gives false.
        return restriction != null? !restriction.isModifyRecipientsAllowed() : false;
    }

    /**
     * Opens the chip action sheet for one recipient. Move and delete actions act only if the chip
     * could be removed from its field; move actions then append the address to the target field.
     */
    @Override
    public void showRecipientActions(final CharSequence emailAddress, final RecipientEditTextView field) {
        // Captured once when the sheet opens; the view-contact action is ignored for an empty
        // address.
        final boolean isContactAvailable = !TextUtils.isEmpty(emailAddress);

        ViewUtils.showPopup(this, R.menu.recepient_select_menu, null, field, new ActionSheetListener() {

            @Override
            public void onDismiss() {
                // Clears the chip selection whenever the sheet closes, whether or not an option
                // was chosen.
                field.clearSelectedChip();
            }

            @Override
            public void onPrepareActionSheetView(final Menu menu) {
                // Remove the To/Cc/Bcc item of the field the sheet was opened for.
                if (field == toField) {
                    menu.removeItem(R.id.moveto_to);
                } else if (field == ccField) {
                    menu.removeItem(R.id.moveto_cc);
                } else if (field == bccField) {
                    menu.removeItem(R.id.moveto_bcc);
                }
            }

            @Override
            public void onActionSheetOptionClick(final MenuItem item) {
                UserActionTracker.trackMenuItem(item);
                final int optionId = item.getItemId();

                // removeSelectedChip is evaluated only for move or delete options, so other items
                // never remove a chip; if removal fails, the address is not appended anywhere.
                if ((optionId == R.id.moveto_to || optionId == R.id.moveto_cc || optionId == R.id.moveto_bcc || optionId == R.id.delete_action)
                        && field.removeSelectedChip() == true) {

                    if (R.id.moveto_to == optionId) {
                        toField.append(emailAddress);
                    } else if (R.id.moveto_cc == optionId) {
                        ccField.append(emailAddress);
                        if (null != recipientSummary) {
                            // The summary is refreshed for moves into Cc or Bcc only; a move into
                            // To leaves it as it was.
                            recipientSummary.setText(styleSubjectField());
                        }

                    } else if (R.id.moveto_bcc == optionId) {
                        bccField.append(emailAddress);
                        if (null != recipientSummary) {
                            recipientSummary.setText(styleSubjectField());
                        }
                    }
                    //For delete remove action its just delete  action without setting recipient field

                } else if (optionId == R.id.view_contact_action && isContactAvailable == true) {
                    // Parsing may fail, and then no contact screen is opened.
                    final EmailAddress info = EmailAddress.parse(emailAddress.toString());
                    if (null != info) {
                        ContactUtils.showCertificateContact(
                                MessageCompose.this, info,
                                null, SMimeData.ERR.CERT_PROPER,
                                account.getId(), true);
                    }
                }

            }
        }, 3);

    }

    /**
     * A non-empty address under active S/MIME starts a certificate lookup for it; otherwise only
     * the status line is recomputed. The bridge is told about the new address in both cases.
     */
    @Override
    public void onAddressAdded(final String email) {
        if (isSmimeActive() && !TextUtils.isEmpty(email)) {
            final ArrayList<String> parsedResult = new ArrayList<>(1);
            parsedResult.add(email);
            startCertificateLookup(parsedResult);
        } else {
            updateEncryptionStatus();
        }

        mWebViewBridge.onRecipientAdded(email);
    }

    /**
     * The lock icon shows only while encryption is required and the To field has focus. ENABLED
     * shows a lock, NOT_RESOLVED an error unlock, and any other state a plain unlock.
     */
    private void updateLockIcon() {
        if (encryptRequired && toField.hasFocus()) {
            expandIcon.setVisibility(View.VISIBLE);
            final CertificateValidator.ValidationState enableState = attachmentHandler.getState();
            if (CertificateValidator.ValidationState.ENABLED == enableState) {
                expandIcon.setImageResource(R.drawable.ico_lock_selector);
            } else if (CertificateValidator.ValidationState.NOT_RESOLVED == enableState) {
                expandIcon.setImageResource(R.drawable.ico_unlock_error_selector);
            } else {
                expandIcon.setImageResource(R.drawable.ico_unlock_selector);
            }
        } else {
            expandIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The status line shows only when encryption is required and recipients exist. ENABLED and
     * VALIDATING change the text; NOT_RESOLVED keeps the "not encrypted" text but turns it red;
     * any other state uses the default text and the theme color.
     */
    private void updateEncryptionStatus() {
        boolean canShowStatus = false;
        final CertificateValidator.ValidationState state = attachmentHandler.getState();
        int stringId = R.string.smime_status_not_encypted;
        int colorId = R.color.app_theme_color;
        if (encryptRequired && hasRecipients()) {
            canShowStatus = true;
            switch (state) {
                case ENABLED:
                    stringId = R.string.smime_status_encrypted;
                    break;
                case VALIDATING:
                    stringId = R.string.smime_status_validating;
                    break;
                case NOT_RESOLVED:
                    colorId = R.color.red;
                    break;
                default:
                    break;
            }
        }

        if (canShowStatus) {
            encryptionStatusView.setText(stringId);
            encryptionStatusView.setTextColor(Activity.getResources(this).getColor(colorId));
            encryptionStatusView.setVisibility(View.VISIBLE);
        } else {
            encryptionStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the ordinal of the validator state, so the routing depends on the declaration
     * order of ValidationState; reordering its constants changes which handler runs. Other
     * ordinals do nothing.
     */
    private void onSmimeStatusChanged() {
        final int ordinal = attachmentHandler.getState().ordinal();
        switch (ordinal) {
            case 1:
                onSmimeStatusEnabled();
                break;
            case 0:
                onSmimeStatusDisabled();
                break;
            case 2:
                onSmimeStatusFailed();
                break;
            default:
                break;
        }
    }

    private void onSmimeStatusEnabled() {
        // The validator is enabled before recipients are collected, so the lookups that follow run
        // in the enabled state.
        attachmentHandler.enable();
        resolveRecipientCertificates();
    }

    private void onSmimeStatusDisabled() {
        attachmentHandler.reset();
        refreshSecurityViews();
    }

    private void onSmimeStatusFailed() {
        // Retries the lookup only for recipients whose status is FAILED.
        startCertificateLookup(attachmentHandler.getRecipientsWithStatus(CertificateValidator.ValidationStatus.FAILED));
    }

    /**
     * Collects every To, Cc and Bcc address, in that order, into one list for a single lookup; an
     * address that appears in several fields is listed once per field.
     */
    private void resolveRecipientCertificates() {
        final EmailAddress[] toAddresses = parseRecipients(toField);
        final EmailAddress[] ccAddresses = parseRecipients(ccField);
        final EmailAddress[] bccAddresses = parseRecipients(bccField);
        final ArrayList<String> result = new ArrayList<>(
                toAddresses.length + ccAddresses.length + bccAddresses.length);

        addAddresses(result, toAddresses);
        addAddresses(result, ccAddresses);
        addAddresses(result, bccAddresses);
        startCertificateLookup(result);
    }

    /**
     * Marks the addresses pending before the views are redrawn, so the chips and status show the
     * pending state while the background task runs.
     */
    private void startCertificateLookup(final ArrayList<String> addresses) {
        attachmentHandler.markPending(addresses);
        refreshSecurityViews();
        new CertificateLookupTask(addresses).start(new Void[0]);
    }

    private void addAddresses(final ArrayList<String> list, final EmailAddress[] addresses) {
        for (final EmailAddress address : addresses) {
            list.add(address.getAddress());
        }
    }

    /**
     * Lock icon and status text are redrawn first, then the chips of each recipient field.
     */
    private void refreshSecurityViews() {
        updateLockIcon();
        updateEncryptionStatus();

        refreshRecipientField(toField);
        refreshRecipientField(ccField);
        refreshRecipientField(bccField);
    }

    /**
     * Only a RecipientEditTextView that has focus while S/MIME is active has its chips redrawn;
     * other views are left unchanged.
     */
    private void refreshRecipientField(final View view) {
        if (view instanceof RecipientEditTextView) {
            final RecipientEditTextView field = (RecipientEditTextView) view;
            if (field.hasFocus() && isSmimeActive()) {
                field.refreshChips();
            }
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Stores the marking name at the chosen position and marks the draft as changed so it can
        // be saved.
        mLastText = ProtectiveMarking.getMarkingNameAt(position);
        setSaveEnabled(true);
    }

    /**
     * Shows the selected marking name on the bcc button when enabled.
     */
    private void showPriorityLabel() {
        if (showMarkingLabel) {
            final String markingName = this.mLastText;
            if (markingName != null) {
                bccButton.setText(markingName);
            }
        }
    }

    /**
     * Builds one content-provider batch for the draft: when deletion is requested, a delete of the
     * existing certificate rows (and removal of their files); when encryption is enabled, a save
     * for each recipient certificate. The batch runs only if it holds at least one operation.
     */
    private void saveRecipientCertificates() {
        if (draftMessage == null) {
            com.pelvaro.LogHelper.error("MessageCompose",
                    "Message is null while saving recipients certificate hence returning ");
        } else {
            final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // The delete is added before the certificate saves, so old rows go before new ones are
            // written within the same batch.
            if (deleteDraftRequested) {
                final Uri delete = ContentUris.withAppendedId(
                        com.pelvaro.emailcommon.provider.MessageCertificate.CERTIFICATE_BY_MESSAGE_URI,
                        draftMessage.getId());
                final ContentProviderOperation deleteOp = ContentProviderOperation.newDelete(delete).build();
                operations.add(deleteOp);
                com.pelvaro.emailcommon.provider.MessageCertificate.deleteFilesForMessage(this, draftMessage.mAccountKey, draftMessage.getId());
            }
            ArrayList<com.pelvaro.emailcommon.provider.MessageCertificate> recipientCertificates = null;
            // Certificate records are built only when encryption is required and the validator is
            // ENABLED; in any other state no certificate is saved.
            if (encryptRequired && attachmentHandler.getState() == CertificateValidator.ValidationState.ENABLED) {
                recipientCertificates = attachmentHandler.buildCertificateRecords(
                        draftMessage.getId(), draftMessage.mAccountKey);
                if (recipientCertificates != null) {
                    for (final com.pelvaro.emailcommon.provider.MessageCertificate certificate : recipientCertificates) {
                        certificate.addSaveOperation(operations);
                    }
                }
            }
            try {
                if (operations.size() > 0) {
                    final ContentResolver resolver = Activity.getContentResolver(this);
                    final ContentProviderResult[] results = resolver.applyBatch("com.pelvaro.email.provider",
                            operations);
                    // The results come back in the same order as the operations, so the record ids
                    // can be taken from them.
                    com.pelvaro.emailcommon.provider.MessageCertificate.applyBackReferences(results, recipientCertificates);
                }
            } catch (final RemoteException re) {
                // Ignored.
            } catch (final OperationApplicationException oae) {
                // Ignored.
            }
        }
    }

    /**
     * Shows the compose options menu anchored to the attachment preview.
     */
    private void showComposeOptionsMenu() {
        ViewUtils.showPopup(this, R.menu.message_compose_option, null, attachmentPreview, new ActionSheetListener() {
            @Override
            public void onPrepareActionSheetView(final Menu menu) {
                // The quick-text item is enabled only while quoting of the original message is on.
                final MenuItem item = menu.findItem(R.id.show_quick_text_list_dialog);
                if (item != null) {
                    item.setEnabled(mQuoteOriginal);
                }
            }

            @Override
            public void onActionSheetOptionClick(final MenuItem item) {
                handleMenuItem(item.getItemId());
            }

            @Override
            public void onDismiss() {

            }
        }, -1);
    }

    private void showPriorityMenu() {
        ViewUtils.showPopup(this, R.menu.priority_menu, null, cameraImage, new ActionSheetListener() {
            @Override
            public void onActionSheetOptionClick(final MenuItem item) {
                // Tracks the choice before the priority is changed, so every chosen item is
                // recorded.
                UserActionTracker.trackMenuItem(item);
                onPriorityChanged2(item.getItemId());
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onPrepareActionSheetView(final Menu menu) {
            }
        }, -1);
    }

    /**
     * Copies the attachments with the given ids in the background; the callback merges basic
     * copies into the compose list and refreshes the attachment views, save state and count only
     * when the merge reports a change.
     */
    private void loadAttachments(final long[] data) {
        final MessageCompose compose = this;
        final AttachmentTasks.AttachmentCopyTask copyTask = new AttachmentTasks.AttachmentCopyTask(this, list -> {
            final ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Attachment> attachmentData = new ArrayList<>();
            for (final com.pelvaro.emailcommon.provider.EmailContent.Attachment attachment : list) {
                // Basic-info copies are merged, so the task's own objects are not put into the
                // compose list.
                attachmentData.add(attachment.copyAttachmentBasicInfo());
            }
            if (compose.mergeAttachmentLists(compose.attachments, attachmentData, true)) {
                compose.updateAttachmentViews();
                compose.setSaveEnabled(true);
                compose.updateAttachmentCount();
            }
        }, data);
        copyTask.start(new Void[0]);
    }

    /**
     * Enables the to and subject fields; the bcc row and the recipient summary are always disabled.
     *
     * @param visible true to enable the to and subject fields
     */
    private void setPanelVisible(final boolean visible) {
        // Each view is checked for null because this can run before all views are bound.
        if (toField != null) {
            toField.setEnabled(visible);
        }
        if (bccRow != null) {
            bccRow.setEnabled(false);
        }
        if (recipientSummary != null) {
            recipientSummary.setEnabled(false);
        }
        if (subjectView != null) {
            subjectView.setEnabled(visible);
        }
    }

    private boolean containsRecipient(final String emailAddress) {
        return fieldHasAddress(toField, emailAddress)
                || fieldHasAddress(ccField, emailAddress)
                || fieldHasAddress(bccField, emailAddress);
    }

    private boolean fieldHasAddress(final MultiAutoCompleteTextView field, final String emailAddress) {
        for (final EmailAddress address : parseRecipients(field)) {
            if (emailAddress.equals(address.getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the account has S/MIME enabled and a credentials manager with an encryption
     * engine exists for it.
     */
    private boolean hasSmimeEncryption() {
        boolean result = false;
        if (account.isSmimeEnabled()) {
            final SMimeCredentialsManager manager = SMimeCredentialsManager.getInstance(this,
                    account.getId());
            if (manager != null && manager.getEncryptionEngine() != null) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
            final int[] grantResults) {
        // Cleared first, so a new permission request is allowed even when the results are empty.
        permissionRequestInFlight = false;
        if (grantResults == null || grantResults.length == 0) {
            return;
        }

        // Both the first and the second grant are checked; if either is denied, the denied branch
        // runs.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1) {
                // Request code 1 attaches the stream Uri carried by the launching intent, if there
                // is one.
                final android.net.Uri stream = (Uri) Intent.getParcelableExtra(getIntent(), "android.intent.extra.STREAM");

                if (stream != null) {
                    attachStreamUri(stream);
                }
            } else if (requestCode == 2) {
                // Request code 2 opens the attachment picker; code 3 hides the keyboard and loads
                // the image selector with access allowed.
                openAttachmentPicker();
            } else if (requestCode == 3) {
                hideKeyboard();
                imageSelector.loadImages(true, null);
            }
        } else {
            if (requestCode == 3) {
                hideKeyboard();
                // For code 3 the selector is still loaded, with access flagged as not allowed, so
                // it shows an empty state.
                imageSelector.loadImages(false, null);
            }
            // A toast is shown only for code 3 when the system would still show a rationale for
            // both storage permissions.
            if (requestCode == 3
                    && shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")
                    && shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                Toast.makeText(this, R.string.message_compose_attachment_failure, Toast.LENGTH_SHORT)
                        .show();
            } else if (!shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")
                    && !shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                final String title = Activity.getString(this,
                        R.string.permission_error_title);
                final String message = String.format(Activity.getString(this,
                        R.string.permission_error_description),
                        Activity.getString(this, R.string.permission_storage));

                new MessageDialogFragment.Builder(title, message)
                        .setCancelable(true)
                        .setButtonOne(R.string.permission_app_settings, (dialog, which) -> {
                            final android.content.Intent intent = Intent.createObject();
                            Intent.setAction(intent, "android.settings.APPLICATION_DETAILS_SETTINGS");
                            Intent.setData(intent, Uri.fromParts("package", Activity.getPackageName(
                                    MessageCompose.this), null));
                            Activity.startActivity(MessageCompose.this, intent);
                        })
                        .setOnDismissListener(dialog -> MessageCompose.this.finish())
                        .show(this, "PermDialog");
            }
        }

        // Reached on every path except the early return for empty results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows the error banner with the given text; tapping the banner hides it. The text turns red
     * only when asked, otherwise its color is left unchanged.
     */
    private void showErrorBanner2(final String error, final boolean loadTextColorErrorState) {

        final View errorBanner = findViewById(R.id.message_compose_error_banner_layout);
        errorBanner.setVisibility(View.VISIBLE);
        errorBanner.setOnClickListener(view -> {
            UserActionTracker.trackViewClick(view);
            errorBanner.setVisibility(View.GONE);
        });

        final TextView errorMessage = (TextView) citrix.android.view.View.findViewById(errorBanner, R.id.error_message);
        if (loadTextColorErrorState) {
            errorMessage.setTextColor(Activity.getColor(this, R.color.red));
        }
        errorMessage.setText(error);
    }

    private void updateSecurityBanners() {
        // The header and the toggle are always shown or hidden together, following whether an
        // account picker is needed.
        if (isAccountPickerNeeded()) {
            ViewUtils.setViewVisibility(attachmentHeader, View.VISIBLE);
            ViewUtils.setViewVisibility(attachmentToggle, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(attachmentHeader, View.GONE);
            ViewUtils.setViewVisibility(attachmentToggle, View.GONE);
        }
    }

    /**
     * Runs in the background under the activity's loader cancel group and deletes the media files
     * of unsaved attachments; it returns nothing and does nothing on completion.
     */
    private class DeleteUnsavedAttachmentsTask extends BackgroundTask<Void, Void, Long> {

        private ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Attachment> attachments;

        public DeleteUnsavedAttachmentsTask(final ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Attachment> attachments) {
            super(MessageCompose.this.loaderCancelGroup);
            this.attachments = attachments;
        }

        @Override
        protected Long doInBackground(final Void... params) {
            if (attachments != null) {
                for (final com.pelvaro.emailcommon.provider.EmailContent.Attachment attachment : attachments) {
                    // A file is deleted only when flag bit 0x10 is set, the Uri is a media-store
                    // Uri and the attachment was never saved; all three conditions must hold.
                    if ((attachment.mFlags & 0x10) != 0) {
                        if (MediaStoreProvider.isMediaStoreUri(attachment.mContentUri)) {
                            if (!attachment.isSaved()) {
                                MediaStoreProvider.resolveMediaFile(MessageCompose.this, attachment.mContentUri).delete();
                            }
                        }

                    }
                }
            }
            return null;
        }
    }

    /**
     * Counts the rows under AccountEntry.CONTENT_URI whose accountKey equals this account's id, in
     * the background. Sending is then allowed only when the count is above zero; a count of 0
     * disables it.
     */
    private class CheckAccountMessagesTask extends BackgroundTask<Void, Void, Boolean> {
        public CheckAccountMessagesTask(final BackgroundTask.Tracker tracker) {
            super(tracker);
        }

        @Override
        protected Boolean doInBackground(final Void... params) {
            final long msgCount = com.pelvaro.emailcommon.provider.EmailContent.count(MessageCompose.this,
                    com.pelvaro.emailcommon.provider.AccountEntry.CONTENT_URI,
                    "accountKey=?", new String[] {Long.toString(account.getId())});
            return msgCount > 0;
        }

        @Override
        protected void onPostExecute(final Boolean canSendMessages) {
            setSendAllowed(canSendMessages.booleanValue());
        }
    }
}
