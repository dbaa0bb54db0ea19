/*
 * Runs the message compose screen: it loads a saved draft or a source message on background tasks
 * and fills the recipient fields, subject, rich-text body, quoted text and attachment list from
 * them. loadDraft loads the draft first, then its attachments, and only then calls populateFields.
 * If the draft names a source message, loadMessageWithRestriction also loads that message. It
 * decides the encryption and IRM state, merges the source's attachments into the draft's, and
 * builds the quoted text. The shared fields draftMessage, attachments, irmRestriction and
 * irmProtected link these steps. The attachment loaders all register with one AsyncTaskTracker.
 */
package com.pelvaro.email.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import citrix.android.app.Activity;
import citrix.android.content.Intent;
import com.pelvaro.LogHelper;
import com.pelvaro.common.intents.IntentRouter;
import com.pelvaro.contacts.widget.RecipientEditTextView;
import com.pelvaro.email.ItemAdapter;
import com.pelvaro.email.RichTextToggle;
import com.pelvaro.email.javascript.JavascriptHelper;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.email.widget.richedittext.RichEditText;
import com.pelvaro.email.widget.richedittext.RichTextToolbar;
import com.pelvaro.email.widget.richedittext.html.HtmlSpannedParser;
import com.pelvaro.emailcommon.MeetingResponse;
import com.pelvaro.emailcommon.StatusNotifier;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent.Attachment;
import com.pelvaro.emailcommon.provider.EmailContent.Message;
import com.pelvaro.emailcommon.provider.EmailContent.MessageBody;
import com.pelvaro.emailcommon.provider.ProtectiveMarking;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.BackgroundTask.AsyncTaskTracker;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.InlineImageUtils;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.exchange.messages.MessageFactory;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.smime.core.SmimeUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Registers itself as the callback for recipient chips, the chooser list, external-recipient
 * warnings, body focus, the rich-text toolbar and status notices.
 */
@SuppressLint("ValidFragment")
public class MessageCompose extends NavigationActivity implements View.OnClickListener, RecipientEditTextView.Callback,
    ChooserListFragment.OnItemSelectedListener, ExternalRecipientTracker.Callback, ExternalRecipientDialog.Callback,
    RichEditText.OnFocusListener, RichTextToolbar.Listener, StatusNotifier.Listener {
  
  // Format to be used for the display of attachment count.
  private static String attachmentCountFormat;
  
  private static int lastDraftFlags;
  
  // Matches the parts of a quoted HTML body that are stripped before it is shown in the editor
  protected static final Pattern ADDRESS_PATTERN = Pattern.compile("<address[^>]*>.*?</address>",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  
  /** A flag indicating a logged error previously occurred */
  private static boolean loadFailed;
  
  /**
   * IRM restriction reported by the most recent source-message load; null when that message has
   * none.
   */
  private RightsManagementLicense restriction;
  
  private MultiAutoCompleteTextView toField;
  
  private MultiAutoCompleteTextView ccField;
  
  private MultiAutoCompleteTextView bccField;
  
  private View accountView;
  
  private View attachmentContainer;
  
  private TextView recipientSummary;
  
  private View attachmentLabelRow;
  
  private EditText subjectField;
  
  private View attachmentsHeaderRow;
  
  private JavascriptHelper javascriptHelper;
  
  private RichTextToggle richTextToggle;
  
  private View replyFooter;
  
  private RichTextToolbar richTextToolbar;
  
  private RelativeLayout attachmentBar;
  
  private TextView attachmentCountView;
  
  private ImageSelectorView imageSelector;
  
  private ItemAdapter<ListItem> itemAdapter;
  
  private boolean encryptionRequested;
  
  private ViewGroup mainLayout;
  
  private View attachmentToggle;
  
  private View attachmentHeader;
  
  private ImageView attachmentIcon;
  
  // The webview for the body of the reply
  private WebView bodyWebView;
  
  private ImageView selectorIcon;
  
  private View attachmentsSelector;
  
  /**
   * Marking read from a loaded draft while protectiveMarkingEnabled is set;
   * ProtectiveMarking.applyToSubject applies it to the draft's subject.
   */
  private String protectiveMarking;
  
  /**
   * Told whether the account is selectable once the source message has loaded.
   */
  private ExternalRecipientTracker mWebViewBridge;
  
  /**
   * Created fresh in onTakePhoto for the camera to write into, and kept because the capture runs
   * in another activity under request code 2.
   */
  private Uri cameraOutputUri;
  
  /**
   * When false, any protective marking on a loaded draft is ignored.
   */
  private boolean protectiveMarkingEnabled;
  
  // Parents of the recipient fields' suggestion popups
  private ViewGroup toContainer;
  
  private ViewGroup ccContainer;
  
  private ViewGroup bccContainer;
  
  // The edittext body of the reply
  RichEditText bodyEditor;
  
  boolean changed;
  
  protected boolean isDirty;
  
  boolean isLoaded;
  
  /**
   * Dereferenced without null checks in the source-load and camera paths, so it must be set before
   * those run.
   */
  Account account;
  
  private Context context;
  
  // The message this compose quotes or replies to
  private Message sourceMessage;
  
  private boolean bodyPending = false;
  
  // The message being composed
  Message draftMessage = new Message();
  
  /**
   * Attachments currently on the draft; both the inline image getter and replaceInlineImageUris
   * search this list.
   */
  final List<Attachment> attachments = new ArrayList<Attachment>();
  
  /**
   * Every attachment of the source message; replaced with a new list on each source load so repeat
   * loads do not accumulate.
   */
  private List<Attachment> pendingAttachments = new ArrayList<Attachment>();
  
  // Attachments of the source message that carry a content id
  private List<Attachment> inlineAttachments = new ArrayList<Attachment>();
  
  /**
   * Account id reported by the source load; while it is 0, addAddressesExcluding keeps a lone
   * address even when it is the excluded one.
   */
  private int accountKeyValue = 0;
  
  /**
   * Cleared when a restriction forbids changing recipients.
   */
  private boolean isReply = false;
  
  private boolean replyFromDeletedMessage = false;
  
  /**
   * Both load paths either turn a null restriction into NO_RESTRICTION or keep the previous value,
   * so this is not set to null here.
   */
  private RightsManagementLicense irmRestriction = RightsManagementLicense.NO_RESTRICTION;
  
  /**
   * Every BackgroundTask created in this class is constructed with this tracker.
   */
  private final AsyncTaskTracker loaderCancelGroup = new AsyncTaskTracker();
  
  /**
   * Taken from the loaded draft and again from the source message; populateFields applies IRM only
   * when this is true and bit 2 of the draft flags is set.
   */
  private boolean irmProtected = false;
  
  /**
   * Built by populateFields when quoting; stays null until then.
   */
  private HtmlSpannedParser.ImageGetter imageGetter = null;
  
  /**
   * Defaults to 1 and is replaced by the importance of a quoted draft.
   */
  private int importance = 1;
  
  // Is this email type allowed to send Attachments forward?
  private boolean allowForwardedAttachments = true;
  
  // Flag to indicate that the email needs to be encrypted.
  private boolean encryptRequired = false;
  
  // True when an outbox message is being edited
  private boolean editingOutboxMessage = false;
  
  // Map of content URI to attachments
  protected Map<Uri, Attachment> attachmentsByUri = new HashMap<Uri, Attachment>();
  
  // Image Attachments
  private static class InlineImage {
    
    public InlineImage(Uri uri, ImageSpan span) {
      this.uri = uri;
      this.span = span;
    }
    
    Uri uri;
    
    ImageSpan span;
    
    Drawable drawable;
  }
  
  /**
   * Holds a name and its value together.
   */
  private class StringPair {
    
    StringPair(String aName, String aValue) {
      name = aName;
      value = aValue;
    }
    
    String name;
    
    String value;
  }
  
  /**
   * Pairs an attachment with the URI it came from, for AttachmentInfoListener.
   */
  private static class AttachmentInfo {
    
    private final Attachment attachment;
    
    private final Uri uri;
    
    public AttachmentInfo(Attachment attachment, Uri uri) {
      this.attachment = attachment;
      this.uri = uri;
    }
  }
  
  public interface AttachmentInfoListener {
    
    void onAttachmentInfoLoaded(AttachmentInfo info);
  }
  
  /**
   * Background task to delete any of our attachments that were not actually attached to a sent
   * message and are therefore no longer needed.
   */
  private class DeleteUnsavedAttachmentsTask extends BackgroundTask<Void, Void, Long> {
    
    /**
     * The list given at construction; null makes the task do nothing.
     */
    private ArrayList<Attachment> attachments;
    
    public DeleteUnsavedAttachmentsTask(ArrayList<Attachment> attachments) {
      super(loaderCancelGroup);
      this.attachments = attachments;
    }
    
    @Override
    protected Long doInBackground(Void... params) {
      if (attachments != null) {
        for (Attachment att : attachments) {
          // Only delete files kept by our own provider that were never saved
          if ((att.mFlags & 0x10) != 0
              && MediaStoreProvider.isProviderUri(att.mContentUri) && !att.isSaved()) {
            // The result of delete is ignored, so a file that cannot be removed is silently left.
            MediaStoreProvider.getFile(MessageCompose.this, att.mContentUri).delete();
          }
        }
      }
      // The result type is Long, but the task returns null in every case.
      return null;
    }
  }
  
  /**
   * Called from onPostExecute, always with a non-null array.
   */
  private interface AttachmentsLoadedListener {
    
    void onAttachmentLoaded(Attachment[] attachments);
  }
  
  private interface ComposeCallback {
    
    void onReady();
    
    void onDraftLoaded(Message draftMsg);
  }
  
  /**
   * onDraftLoaded receives the restriction as it was loaded, possibly null; each caller handles
   * failure in onCancel.
   */
  private interface DraftLoadCallback {
    
    void onDraftLoaded(Message result, MessageBody body, RightsManagementLicense aRestriction, int accountId);
    
    void onCancel();
  }
  
  /**
   * Only RecipientEditTextView instances get the callback and a popup anchored to the container's
   * id; any other MultiAutoCompleteTextView is left as it is.
   */
  private void setupRecipientField(MultiAutoCompleteTextView view, ViewGroup popupParent) {
    if (view instanceof RecipientEditTextView) {
      RecipientEditTextView recipientView = (RecipientEditTextView) view;
      recipientView.setCallback(this);
      recipientView.setPopupParams(popupParent.getId());
    }
  }
  
  /**
   * Must run after the fields and their containers are assigned: a null field is skipped by the
   * instanceof test, but a null container would throw.
   */
  private void setupRecipientFields() {
    setupRecipientField(toField, toContainer);
    setupRecipientField(ccField, ccContainer);
    setupRecipientField(bccField, bccContainer);
  }
  
  /**
   * Loads a message for editing and populates the compose view with it.
   */
  private void loadDraft(long messageId, SaveMessageTask saveTask, final boolean populate) {
    // The id is set before the asynchronous load so draftMessage already refers to the right
    // message while it runs.
    draftMessage.setId(messageId);
    new LoadMessageTask(messageId, saveTask, new DraftLoadCallback() {
      
      @Override
      public void onDraftLoaded(Message result, MessageBody body, RightsManagementLicense aRestriction, int accountId) {
        // When IRM is unsupported the restriction is dropped, so irmRestriction below becomes
        // NO_RESTRICTION.
        if (!ExchangeConfig.isIrmSupported() && aRestriction != null) {
          aRestriction = null;
        }
        if (protectiveMarkingEnabled) {
          protectiveMarking = result.protectiveMarking;
          if (protectiveMarking != null) {
            // applyToSubject is given an empty string rather than a null subject.
            if (result.getSubject() == null) {
              result.setSubject("");
            }
            result.setSubject(ProtectiveMarking.applyToSubject(protectiveMarking, result.getSubject()));
            updateProtectiveMarking();
          }
        }
        // Outbox editing needs both the EDIT_OUTBOX intent action and a message that is actually
        // in the outbox.
        editingOutboxMessage = "com.pelvaro.email.intent.action.EDIT_OUTBOX".equals(Intent.getAction(getIntent()))
            && result.isInOutbox();
        // The body parts are copied onto the Message because populateFields reads them from it,
        // not from the MessageBody.
        result.htmlContent = body.getHtmlContent();
        result.textContent = body.getTextContent();
        result.htmlReply = body.getHtmlReply();
        result.textReply = body.getTextReply();
        result.introText = body.getIntroText();
        result.sourceKey = body.getSourceKey();
        irmProtected = result.isIrmProtected();
        draftMessage = result;
        irmRestriction = aRestriction == null ? RightsManagementLicense.NO_RESTRICTION : aRestriction;
        updateIrmIndicator();
        // Flag 0x200 selects the meeting-response action and flag 0x400 the event variant; if both
        // bits are set, 0x200 wins.
        if ((result.flags & 0x200) != 0) {
          setComposeAction("com.pelvaro.email.intent.action.MEETING_RESPONSE");
        } else if ((result.flags & 0x400) != 0) {
          setComposeAction("com.pelvaro.email.intent.action.EVENT_MEETING_RESPONSE");
        }
        // populateFields runs only after the attachments are added, so the image getter and
        // replaceInlineImageUris can find inline images by content id.
        loadAttachments(result.getId(), account, attachments -> applyAttachments(result, populate, attachments));
        // A sourceKey of -1 means there is no source message. Otherwise the source is loaded with
        // quoteToReply false, so it sets the quote and restrictions but does not copy its
        // attachments or add a signature.
        if (result.sourceKey != -1L) {
          loadMessageWithRestriction(result.sourceKey, false);
        }
      }
      
      // quoteToReply carries loadDraft's populate flag.
      private void applyAttachments(Message result, boolean quoteToReply, Attachment[] attachments) {
        for (Attachment att : attachments) {
          addAttachment(att);
        }
        populateFields(result, quoteToReply);
      }
      
      @Override
      public void onCancel() {
        // A failed draft load shows a toast and closes the screen.
        CommonUtils.showToast(MessageCompose.this, R.string.error_loading_message_body);
        finish();
      }
    }).execute((Void[]) null);
  }
  
  /**
   * Removes everything matching {@link #ADDRESS_PATTERN} from the given HTML.
   */
  protected String stripMatches(String html) {
    // The match is lazy, case-insensitive and spans newlines. For example, "<p>Hi</p><ADDRESS
    // x>a\nb</ADDRESS>" becomes "<p>Hi</p>". html must not be null, because Pattern.matcher throws
    // on null.
    return ADDRESS_PATTERN.matcher(html).replaceAll("");
  }
  
  /**
   * Fills the compose view from the given message. Subject, recipients and body are only set when
   * aQuoteToReply is true; the quoted text and restrictions are always applied.
   */
  void populateFields(Message aMessage, boolean aQuoteToReply) {
    // With aQuoteToReply false, subject, recipients and body are left as they are.
    if (aQuoteToReply) {
      importance = aMessage.importance;
      setImportance(importance);
      subjectField.setText(aMessage.getSubject());
      addAddresses(toField, EmailAddress.fromHeader(aMessage.to));
      
      // Cc and Bcc are only appended when they parse to at least one address.
      EmailAddress ccAddresses[] = EmailAddress.fromHeader(aMessage.cc);
      if (ccAddresses.length > 0) {
        addAddresses(ccField, ccAddresses);
      }
      
      EmailAddress bccAddresses[] = EmailAddress.fromHeader(aMessage.bcc);
      if (bccAddresses.length > 0) {
        addAddresses(bccField, bccAddresses);
      }
      
      // Resolves inline images of the body by content id or content uri
      imageGetter = imgPath -> {
        for (Attachment att : attachments) {
          if (imgPath.equals(att.mContentId)) {
            
            // Check for in-line attachments provided via contentbytes
            if (att.mContentBytes != null) {
              Bitmap bitmap = BitmapFactory.decodeByteArray(att.mContentBytes, 0, att.mContentBytes.length);
              // Use the decoded bitmap if it already has the body width or there is no content URI
              if (bitmap != null && (bitmap.getWidth() == getBodyWidth() || TextUtils.isEmpty(att.mContentUri))) {
                return new BitmapDrawable(Activity.getResources(this), bitmap);
              }
            }
            // Check for in-lines attachments provided via contenturi
            if (!TextUtils.isEmpty(att.mContentUri)) {
              return InlineImageUtils.getInlineDrawable(context, getBodyWidth(),
                  Uri.parse(att.mContentUri));
            }
            // An attachment whose content id matches but has no usable bytes or URI moves on to
            // the next attachment, skipping the URI comparison below.
            continue;
          }
          if (imgPath.equals(att.mContentUri)) {
            return InlineImageUtils.getInlineDrawable(context, getBodyWidth(), Uri.parse(att.mContentUri));
          }
        }
        return null;
      };
      
      if (aMessage.htmlContent != null) {
        // HTML content is preferred to plain text, and address blocks are removed before it is
        // parsed into spans.
        richTextToolbar.setContent(HtmlSpannedParser.fromHtml(stripMatches(aMessage.htmlContent), imageGetter, context,
            false));
      } else {
        bodyEditor.setText(aMessage.textContent);
      }
      
      focusFirstEmptyField();
    }
    
    setSaveEnabled(false);
    String html = aMessage.htmlReply;
    
    // Inherited attachments: replace inline CID references with attachment URIs
    html = replaceInlineImageUris(html, (ArrayList<Attachment>) attachments);
    setBodyHtml(aMessage.textReply, html);
    // The web view shows the quoted reply only while flag 0x20000 is clear;
    // loadMessageWithRestriction sets that bit when it suppresses a restricted source body.
    updateWebViewVisibility((draftMessage.flags & 0x20000) == 0, false);
    applyIrmIfNeeded(this.irmProtected && (this.draftMessage.flags & 2) != 0);
    
    // The summary view may be absent, so it is only filled when present.
    if( recipientSummary != null ) {
      recipientSummary.setText(styleSubjectField());
    }
  }
  
  /**
   * Applies the IRM restriction that was set for this message if it exists
   */
  private void applyRestrictions(RightsManagementLicense aRestriction) {
    // A null restriction leaves the screen unchanged.
    if (aRestriction != null) {
      if (!aRestriction.isModifyRecipientsAllowed()) {
        setPanelVisible(false);
        isReply = false;
        updateReplyIcon(false);
      }
      
      updateWebViewVisibility(aRestriction.isEditAllowed(), false);
      updateRestrictionButton(aRestriction);
      applyReplyPermissions(aRestriction);
    }
  }
  
  /**
   * Loads a single message and populates the compose view with the results.
   */
  private void loadMessageWithRestriction(long messageId, final boolean quoteToReply) {
    // Passes no save task, unlike loadDraft.
    new LoadMessageTask(messageId, null, new DraftLoadCallback() {
      
      @Override
      public void onDraftLoaded(Message result, MessageBody body, RightsManagementLicense aRestriction, int accountId) {
        // A restricted source cannot be shown without IRM support, so the draft's reply text and
        // source link are cleared, bit 0x20000 is set and the fields are filled again without the
        // quote.
        if (aRestriction != null && !ExchangeConfig.isIrmSupported()) {
          if( draftMessage != null ) {
            // The source message is restricted, so its body is suppressed
            draftMessage.htmlReply = null;
            draftMessage.textReply = null;
            draftMessage.sourceKey = -1L;
            draftMessage.flags |= 0x20000;
            populateFields(draftMessage, quoteToReply);
          }
        } else {
          result.htmlContent = body.getHtmlContent();
          result.textContent = body.getTextContent();
          // Reply fields are cleared because the source is shown through setQuotedText, not as a
          // reply body.
          result.htmlReply = null;
          result.textReply = null;
          result.introText = null;
          
          irmProtected = result.isIrmProtected();
          
          sourceMessage = result;
          accountKeyValue = accountId;
          
          // Encryption is required when the account has S/MIME encryption, except when forwarding
          // a signed source message.
          encryptRequired = (hasSmimeEncryption() && !(isForwardAction() && sourceMessage.isSigned()));
          if (encryptRequired) {
            // Decide how to display the header icon and status text to user
            boolean sourceEncrypted = (null != sourceMessage)
                && (SmimeUtils.isEncryptionCertAvailable(context, account.getId()))
                && (sourceMessage.isEncrypted());
            // The status is shown as enabled when the account always encrypts or the source was
            // encrypted and an encryption certificate is available.
            if (account.shouldEncrypt() || sourceEncrypted) {
              onSmimeStatusEnabled();
            } else {
              onSmimeStatusDisabled();
            }
          } else if (sourceMessage != null && sourceMessage.isEncrypted()) {
            showErrorMessage(Activity.getString(MessageCompose.this, R.string.error_text_encryption), true);
          }
          updateLockIcon();
          updateEncryptionStatus();
          
          restriction = aRestriction;
          
          // Keep the existing IRM restriction when the message has none
          irmRestriction = (restriction == null) ? irmRestriction
              : restriction;
          updateIrmIndicator();
          
          applyRestrictions(restriction);
          
          mWebViewBridge.updateButtons(isAccountSelectable());
          
          pendingAttachments = new ArrayList<Attachment>();
          inlineAttachments = new ArrayList<Attachment>();
          loadAttachments(result.getId(), account, attachments -> applyLoadedAttachments(quoteToReply, attachments));
        }
      }
      
      private void applyLoadedAttachments(boolean quoteToReply, Attachment[] attachments) {
        // When account flag 0x80 is set, every source attachment gets flag 0x100.
        boolean allowedList = (account.getFlags() & 0x80) != 0;
        // Keep all attachments in a temporary list and the inline ones in a second one
        for (Attachment att : attachments) {
          if (allowedList) {
            att.mFlags |= 0x100;
          }
          pendingAttachments.add(att);
          if (att.mContentId != null) {
            inlineAttachments.add(att);
          }
        }
        
        if (quoteToReply) {
          // A forward with forwarding allowed merges every source attachment; otherwise only those
          // with a content id are added. Each path marks the message changed only when its helper
          // returns true.
          if (isForwardAction() && allowForwardedAttachments) {
            if (mergeAttachmentLists(MessageCompose.this.attachments, pendingAttachments, true)) {
              populateAttachmentViews();
              setMessageChanged(MessageCompose.this, true);
            }
          } else {
            if (addInlineAttachments(MessageCompose.this.attachments, pendingAttachments)) {
              setMessageChanged(MessageCompose.this, true);
            }
          }
        }
        
        buildQuoteHeader(sourceMessage);
        // Inline references in the quoted HTML are resolved against the source's attachments, not
        // the draft's.
        String body = replaceInlineImageUris(sourceMessage.htmlContent, (ArrayList<Attachment>) pendingAttachments);
        richTextToggle.setQuotedText(sourceMessage.textContent, body);
        
        // The source is processed and the signature appended only when quoting.
        if (quoteToReply) {
          processSourceMessage(sourceMessage, account, false);
          appendSignature(null, account);
        }
      }
      
      @Override
      public void onCancel() {
        // The screen is closed only for a quoting load with no earlier logged failure; otherwise
        // the failure is silent and compose stays open.
        if (quoteToReply && !loadFailed) {
          CommonUtils.showToast(MessageCompose.this, R.string.error_loading_message_body);
          finish();
        }
      }
    }).execute((Void[]) null);
  }
  
  /**
   * Loads the attachments of the given message.
   * When task completes, the listener is called to process the attachments.
   */
  private void loadAttachments(final long messageId, final Account account,
      final AttachmentsLoadedListener listener) {
    // Queries the stored attachments off the UI thread; onPostExecute turns null into an empty
    // array so listeners can always iterate.
    BackgroundTask<Void, Void, Attachment[]> attachmentLoader = new BackgroundTask<Void, Void, Attachment[]>(
        loaderCancelGroup) {
      @Override
      protected Attachment[] doInBackground(Void... params) {
        return Attachment.restoreAttachmentsWithMessageId(MessageCompose.this, messageId);
      }
      
      @Override
      protected void onPostExecute(Attachment[] attachments) {
        if (attachments == null) {
          attachments = new Attachment[0];
        }
        listener.onAttachmentLoaded(attachments);
      }
    };
    attachmentLoader.execute((Void[]) null);
  }
  
  /**
   * Builds a calendar invite from the stored message and the chosen response, and returns that
   * invite's draft attachments.
   */
  private void loadAttachmentsForResponse(final long messageId, final Account account,
      final MeetingResponse.Type response, final AttachmentsLoadedListener listener) {
    BackgroundTask<Void, Void, Attachment[]> attachmentLoader = new BackgroundTask<Void, Void, Attachment[]>(
        loaderCancelGroup) {
      @Override
      protected Attachment[] doInBackground(Void... params) {
        Message newMsg = buildCalendarInvite(
            Message.restoreMessageWithId(Activity.getApplicationContext(MessageCompose.this), messageId), response);
        return getDraftAttachments(newMsg);
      }
      
      @Override
      protected void onPostExecute(Attachment[] attachments) {
        if (attachments == null) {
          attachments = new Attachment[0];
        }
        listener.onAttachmentLoaded(attachments);
      }
    };
    attachmentLoader.execute((Void[]) null);
  }
  
  private void loadAttachmentsFromAccount(final long messageId, final long accountId, final int messageType,
      final AttachmentsLoadedListener listener) {
    BackgroundTask<Void, Void, Attachment[]> attachmentLoader = new BackgroundTask<Void, Void, Attachment[]>(
        loaderCancelGroup) {
      @Override
      protected Attachment[] doInBackground(Void... params) {
        // A RemoteException is logged, and getDraftAttachments is then called with a null message.
        Message newMsg;
        try {
          newMsg = MessageFactory.createMessage(
              Activity.getApplicationContext(MessageCompose.this), messageId, messageType, null,
              Account.restoreAccountWithId(
                  Activity.getApplicationContext(MessageCompose.this), accountId),
              true);
        } catch (RemoteException e1) {
          LogHelper.error("MessageCompose", LogHelper.formatStackTrace(e1));
          newMsg = null;
        }
        return getDraftAttachments(newMsg);
      }
      
      @Override
      protected void onPostExecute(Attachment[] attachments) {
        if (attachments == null) {
          attachments = new Attachment[0];
        }
        listener.onAttachmentLoaded(attachments);
      }
    };
    attachmentLoader.execute((Void[]) null);
  }
  
  @Override
  public void onFocusChange(View view, boolean focused) {
    // Account views are re-initialised on any focus change of the body while the selector icon
    // exists.
    if (view.getId() == R.id.body_text && selectorIcon != null) {
      initAccountViews();
    }
    if (focused && view.getId() == R.id.body_text) {
      // A selection at 0,0 is treated as not yet placed, so the cursor jumps past the account
      // signature.
      if (this.bodyEditor.getSelectionStart() == 0 && this.bodyEditor.getSelectionEnd() == 0) {
        // place the cursor after the signature
        this.placeCursorAfterText(buildSignature(account));
      }
      // Focusing the body hides the attachment picker.
      imageSelector.setAttachmentVisibility(View.GONE);
    }
  }
  
  @Override
  public void onTakePhoto() {
    // A new camera URI is made for each capture, and the same request code 2 goes to both the
    // router and startActivityForResult.
    cameraOutputUri = MediaStoreProvider.newCameraUri(account.getId());
    IntentRouter.launch(this, InlineImageUtils.getCaptureIntent(this, cameraOutputUri), 2,
        intent -> Activity.startActivityForResult(this, intent, 2));
  }
  
  private void addAddresses(MultiAutoCompleteTextView view, EmailAddress[] addresses) {
    if (addresses == null) {
      return;
    }
    for (EmailAddress address : addresses) {
      appendAddress(view, address.toString());
    }
  }
  
  private void addAddressStrings(MultiAutoCompleteTextView view, String[] addressStrings) {
    if (addressStrings == null) {
      return;
    }
    for (String address : addressStrings) {
      // Each raw string is normalized before being appended.
      appendAddress(view, EmailAddress.normalize(address, false));
    }
  }
  
  /**
   * Adds the given addresses to a field, leaving out one specific address unless it is the only one.
   */
  private void addAddressesExcluding(MultiAutoCompleteTextView view, String addresses, String removeThisAddress) {
    if (TextUtils.isEmpty(addresses)) {
      return;
    }
    EmailAddress[] existingAddresses = EmailAddress.fromHeader(addresses);
    
    // For example, with "a@x, b@y" and removeThisAddress "a@x", only b@y is added. A lone "a@x" is
    // kept while accountKeyValue is 0 and dropped otherwise. removeThisAddress must be non-null
    // once the loop runs.
    if ((existingAddresses.length == 1) && (accountKeyValue == 0)) {
      appendAddress(view, existingAddresses[0].toString());
      return;
    }
    for (EmailAddress address : existingAddresses) {
      if (!removeThisAddress.equalsIgnoreCase(address.getAddress())) {
        appendAddress(view, address.toString());
      }
    }
  }
  
  private void appendAddress(MultiAutoCompleteTextView view, String addressToAdd) {
    if (!TextUtils.isEmpty(addressToAdd)) {
      // Each address ends with ", ", so two appends give "a@x, b@y, ".
      view.append(addressToAdd + ", ");
    }
  }
  
  /**
   * Parses the field text and re-serializes it as a header, so free-typed text comes back in
   * header form.
   */
  static String getRecipientText(TextView view) {
    return EmailAddress.toHeader(EmailAddress.parse(view.getText().toString().trim()));
  }
  
  static EmailAddress[] parseRecipients(TextView view) {
    return EmailAddress.parse(view.getText().toString().trim());
  }
}
