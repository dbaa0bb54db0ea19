/*
 * Part of the compose activity: it collects external recipients from the To, Cc and Bcc chip
 * fields, merges them per key, then sorts and dedupes each list for the recipient editor.
 * handleComposeIntent routes the launching intent by action into share or view, reply or forward,
 * draft or outbox edit, or a plain new message. When draft sync is on, two event-bus observers are
 * stored in subscription; they close compose when the draft's mailbox is removed and refresh
 * attachments on sync events. Resume schedules auto-save and pause cancels it and saves at once.
 * Destroy saves the draft, revokes camera URI permission and cancels tasks on loaderCancelGroup.
 */
package com.pelvaro.email.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import citrix.android.app.Activity;
import citrix.android.content.Intent;
import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.ContactsAutoCompleteAdapter;
import com.pelvaro.email.ControllerCallback;
import com.pelvaro.email.RecipientDropdownAdapter;
import com.pelvaro.email.RichTextToggle;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.email.widget.richedittext.RichEditText;
import com.pelvaro.email.widget.richedittext.RichTextToolbar;
import com.pelvaro.emailcommon.ChooserListFragment;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.EmailContent.Attachment;
import com.pelvaro.emailcommon.provider.EmailContent.Message2;
import com.pelvaro.emailcommon.provider.EmailContent.MessageBody;
import com.pelvaro.emailcommon.provider.QuickResponse;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.events.EventListener;
import com.pelvaro.events.bus.EventDispatcher;
import com.pelvaro.events.bus.EventType;
import com.pelvaro.events.model.DraftAttachmentSyncEvent;
import com.pelvaro.events.model.MailboxRemovedEvent;
import com.pelvaro.recipient.chips.AutoCompleteSource;
import com.pelvaro.recipient.chips.RecipientChipsTextView;
import com.pelvaro.smime.core.SmimeUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The message compose screen: new messages, replies, forwards and draft or outbox edits.
 */
@SuppressLint("ValidFragment") public class MessageCompose extends NavigationActivity implements
      View.OnClickListener, RecipientChipsTextView.Listener, QuickResponseDialog.QuickResponseListener,
      ExternalRecipientTracker.Callback, ExternalRecipientDialog.Callback,
      RichEditText.Callback, RichTextToolbar.ToolbarListener, ChooserListFragment.OnItemSelectedListener {
   protected static final Pattern ADDRESS_PATTERN;
   /**
    * When set, no error is shown if the source message of a reply or forward fails to load.
    */
   private static boolean sSuppressLoadError;
   Account account;
   RichEditText bodyEditor2;
   boolean dirty;
   boolean isLoaded;
   protected boolean isDirty2;
   private RightsManagementLicense irmRestriction;
   private AccountPolicy mPolicy;
   /**
    * Account id for this screen; -1 means unset, and restore falls back to -1 when the key is
    * absent.
    */
   private long accountId = -1L;
   private boolean draftFlagsChanged = false;
   private ViewGroup quotedContainer;
   private ImageView attachIcon;
   private ImageView mAttachmentIcon;
   /**
    * Set only when a MAILBOX_REMOVED event matches the draft, just before exitCompose(true) runs.
    */
   private boolean exitRequested = false;
   private Message2 draft;
   Message2 draftMessage = new Message2();
   /**
    * Final so it can serve as the monitor that the attachment-sync observer locks while clearing
    * or removing entries and repopulating views.
    */
   final List<Attachment> attachments = new ArrayList<>();
   /**
    * Replaced with a new list on each forward load in applyIntentExtras, so attachments from an
    * earlier load are not carried over.
    */
   private List<Attachment> pendingAttachments = new ArrayList<>();
   private boolean bodyPending2 = false;
   /**
    * Never left null: restore substitutes NO_RESTRICTION when the saved parcelable is missing.
    */
   private RightsManagementLicense irmRestriction2 = RightsManagementLicense.NO_RESTRICTION;
   private boolean irmEnabled;
   private boolean isDirty = true;
   private View bodyProgressView;
   private MultiAutoCompleteTextView toField;
   private MultiAutoCompleteTextView ccField;
   private MultiAutoCompleteTextView bccField;
   private TextView mRecipientSummaryTextView;
   private TextView subjectView;
   private RichTextToggle attachmentManager;
   private View attachmentContainer;
   private RichTextToolbar bodyEditor;
   private boolean autoSaveEnabled;
   private boolean sendEnabled;
   private RelativeLayout attachmentBar;
   private TextView mAttachmentCountTextView;
   private TextView bccButton;
   /**
    * Boxed flag that setSendAllowed compares and writes; it starts at true, so unboxing it cannot
    * throw.
    */
   private Boolean mQuoteOriginal = true;
   private View attachmentsHeaderRow;
   /**
    * Tracker shared by CheckAccountMessagesTask and DeleteUnsavedAttachmentsTask; onMAMDestroy
    * cancels every task in it.
    */
   private final BackgroundTask.AsyncTaskTracker loaderCancelGroup = new BackgroundTask.AsyncTaskTracker();
   private ScrollView scrollView;
   private ViewGroup attachmentContainer2;
   private WebView bodyWebView;
   private WebView mBodyWebView2;
   private boolean bodyForced = false;
   private boolean autoSave = true;
   private Context ctx;
   /**
    * Set for EDIT_OUTBOX launches and saved and restored under the unlockOutboxItem key.
    */
   private boolean draftNeedsSave = false;
   private boolean mSendOnExit;
   private boolean allowForwardedAttachments = true;
   /**
    * Created with the no-argument constructor, so it posts to the looper of the thread that builds
    * the activity; the removal callbacks use it to defer field edits.
    */
   private Handler handler = new Handler();
   private Runnable autoSaveRunnable;
   private boolean encryptRequired = false;
   private boolean mInitiallyTextOnly;
   private AttachmentController attachmentLoader;
   private ControllerCallback<AttachmentsDownloaderAdapter> attachmentLoader2;
   /**
    * Revoked for read and write in onMAMDestroy when non-null, and restored from saved state.
    */
   private Uri cameraOutputUri;
   private ImageView lockIcon;
   /**
    * -1 marks no current attachment at construction, but restore reads it with Bundle.getLong's
    * default of 0 when the key is missing.
    */
   private long currentAttachmentId = -1L;
   protected Map<Uri, Attachment> attachmentsByUri = new HashMap<>();
   private View mSpinnerView;
   /**
    * The three adapters pair with toField, ccField and bccField in that order, both when closing
    * and when releasing.
    */
   private AutoCompleteSource accountSyncAdapterA;
   private AutoCompleteSource accountSyncAdapterB;
   private AutoCompleteSource accountSyncAdapterC;
   private View attachmentsHeader;
   private View attachmentHeader;
   private View footerView;
   private io.reactivex.disposables.CompositeDisposable subscription;
   private String action;

   /**
    * Result keys come from getAllExternalRecipients on each field; a key seen in several fields
    * gets one combined list, sorted and deduped. Each call builds a fresh map, so callers get a
    * snapshot.
    */
   Map<String, List<EmailAddress>> collectRecipients() {
      // LinkedHashMap keeps the order keys were first added, so keys found in To come before keys
      // first seen in Cc or Bcc.
      Map<String, List<EmailAddress>> collectedRecipients = new LinkedHashMap<>();
      mergeRecipients(((RecipientChipsTextView) toField).getAllExternalRecipients(),
            collectedRecipients);
      mergeRecipients(((RecipientChipsTextView) ccField).getAllExternalRecipients(),
            collectedRecipients);
      mergeRecipients(((RecipientChipsTextView) bccField).getAllExternalRecipients(),
            collectedRecipients);
      // Collapses an address repeated across fields under the same key, for example the same
      // contact in both To and Cc.
      sortAndDedupeRecipients(collectedRecipients);
      return collectedRecipients;
   }

   /**
    * Sorts each list of recipients by address and removes adjacent duplicates.
    */
   public static void sortAndDedupeRecipients(
         Map<String, List<EmailAddress>> curMap) {
      // Lists are sorted and trimmed in place, so every value must be non-null and mutable.
      for (String k : curMap.keySet()) {
         List<EmailAddress> curList = curMap.get(k);
         // Addresses compare case-insensitively and null addresses sort last. Collections.sort is
         // stable, so equal addresses keep their input order.
         Collections.sort(curList, (o1, o2) -> {
            if (o1.getAddress() != null && o2.getAddress() != null) {
               return o1.getAddress().toLowerCase().compareToIgnoreCase(o2.getAddress().toLowerCase());
            } else if (o1.getAddress() == null && o2.getAddress() == null) {
               return 0;
            } else if (o1.getAddress() == null) {
               return 1;
            } else {
               return -1;
            }
         });
         // Only adjacent entries are compared, which works because the sort has grouped equal
         // addresses. Example: [B@x, null-address, b@x, a@x] sorts to [a@x, B@x, b@x,
         // null-address] and b@x is removed, keeping the first-seen spelling. Two null addresses
         // also count as duplicates.
         ListIterator<EmailAddress> iterator = curList.listIterator();
         EmailAddress prevAddress = null;
         while (iterator.hasNext()) {
            EmailAddress curAddress = iterator.next();
            if (prevAddress != null && curAddress != null &&
                  ((prevAddress.getAddress() == null && curAddress.getAddress() == null) ||
                        (curAddress.getAddress() != null && prevAddress.getAddress() != null && curAddress.getAddress().toLowerCase()
                              .equals(prevAddress.getAddress().toLowerCase())))) {
               iterator.remove();
            }
            // Updated even after a removal; the removed entry equals the previous one, so later
            // comparisons are unaffected.
            prevAddress = curAddress;
         }
      }
   }

   /**
    * Merges the given map of recipient lists into the target map.
    *
    * @param incomingRecepients The incoming map to be merged.
    * @param collectedRecipients The resultant map to merge incoming recepients into.
    */
   public static void mergeRecipients(
         Map<String, List<EmailAddress>> incomingRecepients,
         Map<String, List<EmailAddress>> collectedRecipients) {

      // Duplicates are kept here; collectRecipients dedupes afterwards. Each incoming value must
      // be non-null, since addAll on null throws NullPointerException.
      for (String k : incomingRecepients.keySet()) {
         List<EmailAddress> list = collectedRecipients.get(k);
         // A new target list is created for an unseen key, so the incoming list object is copied
         // from rather than stored, and later sorting does not change the source map.
         if (list == null) {
            list = new ArrayList<>();
            collectedRecipients.put(k, list);
         }
         list.addAll(incomingRecepients.get(k));
      }
   }

   /**
    * The removal is posted, so the three fields change after this callback returns, on the
    * handler's looper. The summary text is rebuilt after all three fields are updated.
    */
   @Override public void onRemoveSelected(final Set<String> selections) {
      handler.post(() -> {
         ((RecipientChipsTextView) toField)
               .removeExternalRecipients(selections);
         ((RecipientChipsTextView) ccField)
               .removeExternalRecipients(selections);
         ((RecipientChipsTextView) bccField)
               .removeExternalRecipients(selections);
         mRecipientSummaryTextView.setText(styleSubjectField());
      });
   }

   /**
    * Same deferral as onRemoveSelected, clearing every external recipient from all three fields
    * before refreshing the summary.
    */
   @Override public void onRemoveAll() {
      handler.post(() -> {
         ((RecipientChipsTextView) toField).removeAllExternalRecipients();
         ((RecipientChipsTextView) ccField).removeAllExternalRecipients();
         ((RecipientChipsTextView) bccField).removeAllExternalRecipients();
         mRecipientSummaryTextView.setText(styleSubjectField());
      });
   }

   /**
    * Only toggles mSpinnerView: VISIBLE for true, GONE for false, which also frees its layout
    * space.
    */
   @Override public void setSendEnabled(boolean val) {
      mSpinnerView.setVisibility(val ? View.VISIBLE : View.GONE);
   }

   /**
    * Seeds the presenter with a freshly collected, sorted and deduped recipient map.
    */
   @Override public SelectionPresenterImpl createRecipientEditor(SelectionContract.SelectionView view) {
      return new SelectionPresenterImpl(view, collectRecipients());
   }

   private void registerDraftDeleteListener() {
      if (FeatureFlags.isDraftSyncSupport()) {
         io.reactivex.observers.DisposableObserver subscribe = EventDispatcher.getInstance().subscribe(EventType.MAILBOX_REMOVED, new EventListener() {
            @Override public void accept(Object t) {
               onEvent((MailboxRemovedEvent) t);
            }

            public void onEvent(MailboxRemovedEvent mailBoxRemovedEvent) {
               // A draft without a server id or with mailbox key -1 never matches, so unsynced
               // drafts are not closed by this event.
               if (draftMessage.mServerId != null && draftMessage.mMailboxKey != -1L && draftMessage.mServerId
                     .equals(mailBoxRemovedEvent.getServerId()) && draftMessage.mMailboxKey == mailBoxRemovedEvent
                     .getMailboxId().longValue()) {
                  exitRequested = true;
                  exitCompose(true);
                  LogHelper.debug("MessageCompose", "Exiting compose as the draft message deleted from server.");
               }
            }
         });

         // Requires subscription to be assigned before this runs; a null subscription would throw
         // here.
         subscription.a(subscribe);
      }
   }

   private void registerAttachmentSyncListener() {
      if (FeatureFlags.isDraftSyncSupport()) {
         io.reactivex.observers.DisposableObserver subscribe = EventDispatcher.getInstance().subscribe(EventType.DRAFT_ATTACHMENT_SYNC, new EventListener() {
            @Override public void accept(Object t) {
               onEvent((DraftAttachmentSyncEvent) t);
            }

            public void onEvent(DraftAttachmentSyncEvent attachmentSyncEvent) {
               // Events for other mailboxes or messages are ignored. One event may both clear or
               // remove and add, and the blocks run in that order.
               if (attachmentSyncEvent.getMailboxId() == draftMessage.mMailboxKey &&
                     attachmentSyncEvent.getMessageId() == draftMessage.getId()) {
                  if (attachmentSyncEvent.isAllRemoved()) {
                     synchronized (attachments) {
                        attachments.clear();
                        populateAttachmentViews();
                     }
                  }

                  if (attachmentSyncEvent.getRemovedAttachment() != null) {
                     synchronized (attachments) {
                        // Removes the first element equal to the event's attachment and does
                        // nothing if none matches; views are repopulated either way.
                        attachments.remove(attachmentSyncEvent.getRemovedAttachment());
                        populateAttachmentViews();
                     }
                  }
                  if (attachmentSyncEvent.getAddedAttachments() != null) {
                     buildRecipientSpan(attachmentSyncEvent.getAddedAttachments());
                  }
                  LogHelper.debug("MessageCompose", "Refreshing attachment UI as draft attachment sync response received from server.");
               }
            }
         });

         subscription.a(subscribe);
      }
   }

   private void handleComposeIntent(android.content.Intent intent) {
      // The action branches below read the action field, while the extras come from getIntent()
      // rather than the intent parameter.
      handleIntent2(intent);
      // Share, view, send-to and meeting-response launches take their content from the intent,
      // then enable both save and send.
      if (android.content.Intent.ACTION_VIEW.equals(action) ||
            android.content.Intent.ACTION_SENDTO.equals(action) || android.content.Intent.ACTION_SEND.equals(action) ||
            android.content.Intent.ACTION_SEND_MULTIPLE.equals(action) ||
            "com.pelvaro.email.intent.action.MEETING_RESPONSE".equals(action) ||
            "com.pelvaro.email.intent.action.EVENT_MEETING_RESPONSE".equals(action) ||
            "com.pelvaro.email.intent.action.SENDTO".equals(action)) {
         handleIntent(intent);
         setSaveEnabled(true);
         setSendEnabled2(true);
      } else if ("com.pelvaro.email.intent.action.REPLY".equals(action) ||
            "com.pelvaro.email.intent.action.REPLY_ALL".equals(action) ||
            "com.pelvaro.email.intent.action.FORWARD".equals(action) || "com.pelvaro.email.intent.action.DELETE_EVENT".equals(action)) {
         // -1 means no stored source message; the code then falls back to the event extras in
         // applyIntentExtras.
         long messageId = Intent.getLongExtra(getIntent(), "message_id", -1L);
         if ("com.pelvaro.email.intent.action.FORWARD".equals(action)) {
            // Read only for forwards and defaults to true, so source attachments are allowed
            // unless the intent turns them off.
            allowForwardedAttachments = Intent.getBooleanExtra(getIntent(), "allow_forwarded_attachments", true);
         }
         if (messageId != -1L) {
            loadMessageWithRestriction(messageId,
                  true);
         } else {
            applyIntentExtras(intent);
         }
         // For a running-late reply the intent's EXTRA_TEXT is appended together with the
         // signature.
         boolean runningLate = Intent.getBooleanExtra(getIntent(), "running_late", false);
         if (runningLate) {
            appendSignature(Intent.getStringExtra(getIntent(), "android.intent.extra.TEXT"), account);
         }
         // Attachment ids are honoured only for reply and reply-all, and only when the array is
         // non-null and non-empty.
         if (Intent.hasExtra(getIntent(), "mail_attachments") && ("com.pelvaro.email.intent.action.REPLY".equals(action) || "com.pelvaro.email.intent.action.REPLY_ALL".equals(action))) {
            long[] attachmentIds = Intent.getLongArrayExtra(getIntent(), "mail_attachments");
            if (attachmentIds != null && attachmentIds.length > 0) {
               loadAttachments(attachmentIds);
            }
         }
      } else if ("com.pelvaro.email.intent.action.EDIT_DRAFT".equals(action) || "com.pelvaro.email.intent.action.EDIT_OUTBOX".equals(action)) {
         long messageId = Intent.getLongExtra(getIntent(), "message_id", -1L);
         if ("com.pelvaro.email.intent.action.EDIT_OUTBOX".equals(action)) {
            draftNeedsSave = true;
         }
         // No null callback is passed here.
         loadDraft(messageId, null, true);
      } else {
         // Any other action reaches this branch, including a null action; it gets the signature
         // and send enabled but not save.
         if ("com.pelvaro.email.intent.action.ATTACH_TO_NEW_MESSAGE".equals(action)) {
            long[] attachmentIds = Intent.getLongArrayExtra(getIntent(), "mail_attachments");
            loadAttachments(attachmentIds);
         }
         appendSignature(null, account);
         setSendEnabled2(true);
      }
   }

   /**
    * Loads the original message named by the intent's event extras and fills the compose
    * fields from it.
    */
   private void applyIntentExtras(android.content.Intent i) {
      // When reached from handleComposeIntent, handleIntent2 has already run once for the same
      // intent.
      handleIntent2(i);
      bodyForced = true;
      final String instanceId = Intent.getStringExtra(getIntent(), "event_instance_id");
      final String messageServerId = Intent.getStringExtra(getIntent(), "sync_id");
      // Event and calendar ids default to -1 when absent; the id and server-id strings are null
      // when absent.
      final long messageEventId = Intent.getLongExtra(getIntent(), "event_id", -1L);
      final long messageCalendarId = Intent.getLongExtra(getIntent(), "calendar_id", -1L);
      new ForwardMessageTask(messageEventId, messageServerId,
            messageCalendarId, instanceId, new ComposeCallback() {
         @Override public void onDraftLoaded(
               Message2 messageToSave) {
            draft = messageToSave;
            // Parsed as S/MIME enabled and (forward with a loaded draft ? not signed-only : true).
            // Example: forwarding a signed-only message gives false, a reply gives true.
            encryptRequired = hasSmimeEncryption()
                  && (isForwardAction() && draft != null
                  ? !draft.isSignedOnly() : true);
            if (encryptRequired) {
               boolean autoDetected = false;
               if (draft != null) {
                  // Encryption is detected automatically only when this account has an encryption
                  // certificate and the source message is encrypted.
                  autoDetected = SmimeUtils.isEncryptionCertAvailable(ctx, account.getId()) && draft.isEncrypted();
               }
               if (account.shouldEncrypt() || autoDetected) {
                  onSmimeStatusEnabled();
               } else {
                  onSmimeStatusDisabled();
               }
            } else if (draft != null && draft.isEncrypted()) {
               showErrorBanner2(Activity.getString(MessageCompose.this,
                     com.pelvaro.mail.droid.cigna.R.string.error_text_encryption), true);
            }
            updateLockIcon();
            updateEncryptionStatus();
            pendingAttachments = new ArrayList<>();
            // A null draft has no attachments to add.
            if (draft != null && draft.mAttachments != null) {
               pendingAttachments.addAll(draft.mAttachments);
               if (isForwardAction()) {
                  // Views are refreshed and the draft marked changed only when the merge reports a
                  // change.
                  if (mergeAttachmentLists(attachments,
                        pendingAttachments, true)) {
                     populateAttachmentViews();
                     setDraftChanged(true);
                  }
               }
            }
            buildQuoteHeader(draft);
            // This path dereferences draft.mHtml, so it depends on a non-null draft whenever a
            // reply is restricted.
            if (isReplyRestricted() || isReplyAllRestricted()) {
               final String inlineAttachment = replaceInlineImageUris(
                     draft.mHtml, (ArrayList) pendingAttachments);
               attachmentManager.setQuotedText(draft.mText, inlineAttachment);
            }

            processSourceMessage(draft, account, false);
            appendSignature(null, account);
            // INVISIBLE hides the attach icon but keeps its layout space.
            if (account.isAS16OrAboveAccount()) {
               attachIcon.setVisibility(View.INVISIBLE);
            }
         }

         // Used here as the load-failure path: the error toast can be silenced by
         // sSuppressLoadError, but the activity finishes in both cases.
         @Override public void onReady() {
            if (!sSuppressLoadError) {
               CommonUtils.showToast(MessageCompose.this,
                     com.pelvaro.mail.droid.cigna.R.string.error_loading_message_body);
            }
            finish();
         }
      }).execute((Void[]) null);
   }

   @Override protected void ctx_onRestoreInstanceState(Bundle inState) {

      // Views are prepared before super restores state, so the restored view state has views to
      // land on.
      prepareViews();
      super.ctx_onRestoreInstanceState(inState);

      if (inState.getBoolean("com.pelvaro.email.activity.MessageCompose.ccShown")) {
         showRecipientsPanel(ccField.getId());
      }

      // One saved flag drives both the progress view and the second web view, keeping their
      // visibility in step.
      bodyProgressView.setVisibility(inState.getBoolean("com.pelvaro.email.activity.MessageCompose.quotedTextShown") ? View.VISIBLE : View.GONE);
      mBodyWebView2.setVisibility(inState.getBoolean("com.pelvaro.email.activity.MessageCompose.quotedTextShown") ? View.VISIBLE : View.GONE);

      updateQuotedTextState();

      irmRestriction2 = (RightsManagementLicense) inState.getParcelable("com.pelvaro.email.activity.MessageCompose.irmTemplate");
      if (irmRestriction2 == null) {
         irmRestriction2 = RightsManagementLicense.NO_RESTRICTION;
      }
      mPolicy = (AccountPolicy) inState.getParcelable("com.pelvaro.email.activity.MessageCompose.policy");
      irmEnabled = inState.getBoolean("com.pelvaro.email.activity.MessageCompose.irmEnabled");
      updateIrmIndicator();
      autoSaveEnabled = inState
            .getBoolean("com.pelvaro.email.activity.MessageCompose.draftsNeedsSaving");
      // The old value is kept so updateSendEnabled runs only on a change. Example: false before
      // and true saved calls it; true and true does not.
      boolean sendEnabled2 = sendEnabled;
      sendEnabled = inState.getBoolean("com.pelvaro.email.activity.MessageCompose.sendEnabled");
      if (sendEnabled2 != sendEnabled) {
         updateSendEnabled();
      }
      cameraOutputUri = (Uri) inState.getParcelable("com.pelvaro.email.activity.MessageCompose.mediaStoreImageUri");
      if (bodyWebView != null && inState.getBoolean("com.pelvaro.email.activity.MessageCompose.isWebViewFocused", false)) {
         // Set before requestFocus so the focus change from the restore does not trigger the
         // toolbar's next check.
         bodyEditor.suppressNextCheck();
         bodyWebView.requestFocus();
      }
      draftNeedsSave = inState.getBoolean("com.pelvaro.email.activity.MessageCompose.unlockOutboxItem");
      currentAttachmentId = inState.getLong("com.pelvaro.email.activity.MessageCompose.mCurrentDownloadedAttachment");
      accountId = inState.getLong("com.pelvaro.email.activity.MessageCompose.mAccountId", -1L);
   }

   @Override public void setIntent(android.content.Intent i) {
      super.setIntent(i);
      // Keeps the reply action in step with whatever intent replaces the current one.
      changeReplyAction(Intent.getAction(i));
   }

   /**
    * Writes the flag and refreshes the signature icon only when the value changes.
    */
   private void setSendAllowed(boolean enabled) {
      if (mQuoteOriginal.booleanValue() != enabled) {
         mQuoteOriginal = enabled;
         updateSignatureIcon();
      }
   }

   @Override public void onMAMResume() {
      super.onMAMResume();
      bodyEditor2.setCallback(this);
      // Reset on every resume.
      isDirty = true;
      if (account != null) {
         // Skipped when no account is loaded, since the task reads account.getId().
         new CheckAccountMessagesTask(loaderCancelGroup).execute(new Void[] {null});
      }
      bodyEditor.attachEditText(bodyEditor2);
      // Outbox edits never schedule auto-save; pause uses the same condition.
      if (autoSave && !"com.pelvaro.email.intent.action.EDIT_OUTBOX".equals(Intent.getAction(getIntent()))) {
         scheduleAutoSave();
      }
   }

   @Override public void onMAMPause() {
      super.onMAMPause();
      bodyEditor2.clearCallback();
      if (autoSave && !"com.pelvaro.email.intent.action.EDIT_OUTBOX".equals(Intent.getAction(getIntent()))) {
         // Cancel any pending auto-save
         handler.removeCallbacks(autoSaveRunnable);
         autoSaveIfNeeded();
      }
   }

   @Override protected void ctx_onStop() {
      super.ctx_onStop();
      // Drafts sync starts only when the draft flags are unchanged, autoSaveEnabled is false, and
      // the draft is saved in a mailbox.
      if (!draftFlagsChanged && !autoSaveEnabled && draftMessage.isSaved()
            && draftMessage.mMailboxKey != -1L) {
         attachmentLoader.startDraftsSync();
         LogHelper.info("MessageCompose", "DraftsSyncJobService started from onStop()");
      }
   }

   @Override public void onMAMDestroy() {
      super.onMAMDestroy();
      // The draft is saved before listeners are removed and tasks cancelled.
      saveDraftIfNeeded();
      // Release the read/write permission granted on the camera output URI.
      if (cameraOutputUri != null) {
         Activity.revokeUriPermission(this, cameraOutputUri, (android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION | android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
      }
      attachmentLoader.removeListener(attachmentLoader2);
      // Cancels every outstanding task in the tracker, including attachment cleanup.
      loaderCancelGroup.cancelAll();
      // Only adapters that are RecipientDropdownAdapter instances are closed; instanceof is
      // already false for null.
      if (accountSyncAdapterA != null && accountSyncAdapterA instanceof RecipientDropdownAdapter) {
         ((RecipientDropdownAdapter) accountSyncAdapterA).close();
      }
      if (accountSyncAdapterB != null && accountSyncAdapterB instanceof RecipientDropdownAdapter) {
         ((RecipientDropdownAdapter) accountSyncAdapterB).close();
      }
      if (accountSyncAdapterC != null && accountSyncAdapterC instanceof RecipientDropdownAdapter) {
         ((RecipientDropdownAdapter) accountSyncAdapterC).close();
      }
      if (subscription != null && !subscription.b()) {
         subscription.a();
      }
      // Runs last, after the adapters are closed and the subscription handled.
      releaseControllers();
   }

   private void releaseControllers() {
      // Whenever a field is a RecipientChipsTextView, its paired adapter must be a
      // ContactsAutoCompleteAdapter, or the cast throws ClassCastException.
      if (toField instanceof RecipientChipsTextView) {
         ((ContactsAutoCompleteAdapter) accountSyncAdapterA).release();
      }
      if (ccField instanceof RecipientChipsTextView) {
         ((ContactsAutoCompleteAdapter) accountSyncAdapterB).release();
      }
      if (bccField instanceof RecipientChipsTextView) {
         ((ContactsAutoCompleteAdapter) accountSyncAdapterC).release();
      }
   }

   public interface AttachmentInfoListener {
      void onAttachmentInfoLoaded(AttachmentInfo info);
   }

   /**
    * Callback for draft loads; on success it receives the message, its body, the rights license
    * and a quoted-text mode.
    */
   private interface DraftLoadCallback {
      void onCancel();

      void onDraftLoaded(Message2 message,
            MessageBody messageBody, RightsManagementLicense policy,
            int quotedTextMode);
   }

   /**
    * In applyIntentExtras, onDraftLoaded may receive null, as its null checks show, and onReady
    * handles the failure path.
    */
   private interface ComposeCallback {
      void onReady();

      void onDraftLoaded(Message2 messageToSave);
   }

   /**
    * The constructor sets only uri and span; drawable starts null.
    */
   private static class InlineImage {
      Uri uri;
      Drawable drawable;
      ImageSpan span;

      public InlineImage(Uri uri, ImageSpan span) {
         this.uri = uri;
         this.span = span;
      }
   }

   private class StringPair {
      String name;
      String value;

      StringPair(String name2, String value2) {
         name = name2;
         value = value2;
      }
   }

   private interface AttachmentsLoadedListener {
      void onAttachmentLoaded(Attachment[] result);
   }

   /**
    * Checks whether the current account has any entries in the provider table and updates the
    * compose state with the result.
    */
   private class CheckAccountMessagesTask
         extends BackgroundTask<Void, Void, Boolean> {
      public CheckAccountMessagesTask(BackgroundTask.AsyncTaskTracker taskGroup) {
         super(taskGroup);
      }

      /**
       * Needs a non-null account; onMAMResume checks this before starting the task.
       */
      @Override protected Boolean doInBackground(Void... params) {
         return EmailContent.count(MessageCompose.this,
               QuickResponse.CONTENT_URI,
               "accountKey=?",
               new String[] {Long.toString(account.getId())}) > 0;
      }

      /**
       * A count above zero yields true, which setSendAllowed stores and which refreshes the
       * signature icon when it changes.
       */
      @Override protected void onPostExecute(Boolean result) {
         setSendAllowed(result.booleanValue());
      }
   }

   /**
    * Deletes the media-store files of temporary attachments that were never saved.
    */
   private class DeleteUnsavedAttachmentsTask
         extends BackgroundTask<Void, Void, Long> {
      private ArrayList<Attachment> mAttachments;

      public DeleteUnsavedAttachmentsTask(ArrayList<Attachment> attachments) {
         super(loaderCancelGroup);
         // Shares loaderCancelGroup, so onMAMDestroy can cancel pending cleanup.
         mAttachments = attachments;
      }

      @Override protected Long doInBackground(Void... params) {
         // A null list deletes nothing; the task returns null in every case.
         if (mAttachments != null) {
            for (Attachment attachment : mAttachments) {
               // 0x10 marks a temporary attachment
               if ((attachment.mFlags & 0x10) != 0) {
                  // Only files behind media-store URIs are resolved and deleted; other temporary
                  // attachments are left alone.
                  if (MediaStoreProvider.isMediaStoreUri(attachment.mContentUri)) {
                     // Delete temporary file.
                     if (!attachment.isSaved()) {
                        File cache = MediaStoreProvider
                              .resolveMediaFile(MessageCompose.this, attachment.mContentUri);
                        // The result of delete is ignored, so a file that cannot be removed is
                        // skipped without error.
                        cache.delete();
                     }
                  }
               }
            }
         }
         return null;
      }
   }
}
