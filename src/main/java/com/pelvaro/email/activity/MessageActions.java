/*
 * Static helpers behind message actions: forward, reply, move, delete, marking read or flagged,
 * and moving a message out of the undo-send mailbox. Forward and reply open compose and then call
 * markMessageRead. Read and flag changes go through applyFieldsAsync, which runs a single
 * AttachmentController call on a background task. Move and delete first ask
 * ConfirmationUtils.checkMessagesAllowed and act inside its callback. moveToDrafts and
 * moveToOutbox act only on a message that loadUndoSendMessage finds in its account's undo-send
 * mailbox.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.common.ui.ActionSheet;
import com.pelvaro.common.ui.ChatBubblePopup;
import com.pelvaro.common.ui.DialogActionSheet;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.ConfirmationUtils;
import com.pelvaro.mail.droid.cigna.R;

import java.util.HashSet;
import java.util.Set;

public class MessageActions {

  /**
   * Gets the whole id set and the value to apply, so each setter issues one controller call
   * covering every message.
   */
  private interface MessageFieldSetter {
    void setFields(Set<Long> selectedSet, boolean value);
  }

  /**
   * The forward choice is a popup in two-pane layouts, where it is made non-cancelable, and a
   * dialog action sheet otherwise. The chosen menu item decides whether attachments are included,
   * and any other item does nothing.
   */
  public static void showForwardOptions(final Activity activity, final long messageId,
      final boolean markRead) {

    final String title
        = citrix.android.app.Activity.getResources(activity).getString(R.string.messageview_forward_options_header);
    ActionSheet.ActionSheetListener actionSheetButtonListener = new ActionSheet.ActionSheetListener() {

      @Override
      public void onActionSheetOptionClick(MenuItem item) {
        switch (item.getItemId()) {
          case R.id.forward_option_dont_include_attachments:
            forwardMessage(activity, messageId, false, markRead);
            break;
          case R.id.forward_option_include_attachments:
            forwardMessage(activity, messageId, true, markRead);
            break;
        }
      }

      @Override
      public void onDismiss() {
        // do nothing
      }

      @Override
      public void onPrepareActionSheetView(Menu menu) {
        //nothing
      }
    };
    if (ViewUtils.isTwoPane(activity)) {
      ActionSheet chatBubblePopup = new ChatBubblePopup(activity, title, R.menu.message_forward_options, null,
          actionSheetButtonListener);
      chatBubblePopup.setCancelable(false);
      chatBubblePopup.createView();

    } else {
      ActionSheet forwardOptions
          = new DialogActionSheet(activity, title, R.menu.message_forward_options, actionSheetButtonListener);
      forwardOptions.createView();
    }
  }

  public static void forwardMessage(final Activity activity, final long messageId, final boolean includeAttachments,
      final boolean markRead) {
    MessageCompose.forwardMessage(activity, messageId, includeAttachments);
    markMessageRead(activity, markRead, messageId);
  }

  public static void composeReply(Activity activity, long messageId, boolean markRead) {
    MessageCompose.forward(activity, messageId);
    markMessageRead(activity, markRead, messageId);
  }

  /**
   * The messages move into mailboxId only when checkMessagesAllowed passes. Otherwise a warning with the
   * number of selected messages is shown.
   */
  public static void moveMessages(Activity activity, long accountId, long mailboxId,
      final long[] selectedSet) {
    ConfirmationUtils.checkMessagesAllowed(activity, accountId, result -> {
      if (result) {
        ActivityInitializer.startMoveAction(activity, mailboxId, selectedSet, false);
      } else {
        ConfirmationUtils.showMoveWarning(activity, selectedSet.length);
      }
    }, selectedSet);
  }

  public static void replyMessage(Activity activity, long messageId, boolean replyAll, boolean markRead) {
    MessageCompose.reply(activity, messageId, replyAll);
    markMessageRead(activity, markRead, messageId);
  }

  /**
   * Calls setMessagesRead with true for this one message only when markRead is false. When
   * markRead is true, nothing is written here.
   */
  private static void markMessageRead(Context context, boolean markRead, long messageId) {
    if (!markRead) {
      final Set<Long> selectedSet = new HashSet<>(1);
      selectedSet.add(messageId);
      setMessagesRead(context, selectedSet, true);
    }
  }

  /**
   * The ids are copied into a Long[] inside the background task, so the set's contents are read
   * when the task runs, not when this method is called.
   */
  public static void setMessagesRead(final Context context, final Set<Long> selectedSet, final boolean isRead) {

    final AttachmentController controller = AttachmentController.getInstance(context);
    applyFieldsAsync(selectedSet, (messageSet, flagRead) -> {
      Long[] messageIds = new Long[messageSet.size()];
      messageSet.toArray(messageIds);
      controller.setRead(messageIds, flagRead);
    }, isRead);
  }

  public static void setMessagesFlagged(final Context context, final Set<Long> selectedSet, final boolean isFlagged) {

    final AttachmentController controller = AttachmentController.getInstance(context);
    // The lambda parameter named flagRead carries isFlagged here.
    applyFieldsAsync(selectedSet, (messageSet, flagRead) -> {
      Long[] messageIds = new Long[messageSet.size()];
      messageSet.toArray(messageIds);
      controller.setFlagged(messageIds, flagRead);
    }, isFlagged);
  }

  /**
   * The ids are converted to an array up front, so the callback and the warning use a fixed count.
   * For example, with 3 ids allowed, the toast uses quantity 3 and the caller's set is then
   * cleared. When the check fails or activity is null, the warning shows the count instead.
   */
  public static void deleteMessages(final Activity activity, final long accountId, final Set<Long> selectedSet) {

    final long[] deletedMessageIds = CommonUtils.toLongArray(selectedSet);

    ConfirmationUtils.checkMessagesAllowed(activity, accountId, result -> {
      if (result && (activity != null)) {
        AttachmentController.getInstance(activity).deleteMessages(deletedMessageIds, accountId);
        Toast
            .makeText(activity,
                citrix.android.app.Activity.getResources(activity)
                    .getQuantityString(R.plurals.message_deleted_toast, deletedMessageIds.length),
                Toast.LENGTH_SHORT)
            .show();
        selectedSet.clear();
      } else {
        ConfirmationUtils.showDeleteWarning(activity, deletedMessageIds.length);
      }
    }, deletedMessageIds);
  }

  private static void applyFieldsAsync(final Set<Long> selectedSet, final MessageFieldSetter setter,
      final boolean value) {
    // A null or empty set starts no task and makes no controller call.
    if ((selectedSet != null) && !selectedSet.isEmpty()) {
      BackgroundTask.execute(() -> setter.setFields(selectedSet, value));
    }
  }

  /**
   * Messages that are not in the undo-send mailbox are only logged. When the account has no drafts
   * mailbox (-1), the message is left where it is.
   */
  public static void moveToDrafts(final Context context, final long messageId) {
    LogHelper.debug("MessageListUtilities", "Moving message to draft folder " + messageId);

    final AttachmentController controller = AttachmentController.getInstance(context);
    final EmailContent.Message2 message = loadUndoSendMessage(context, messageId, controller);

    if (message == null) {
      LogHelper.error("MessageListUtilities", " Message doesn't belong to UNDO_SEND mailbox ");
    } else {
      // 3 is the drafts mailbox type
      final long draftMailboxId = controller.findMailboxId(message.accountKey, 3);
      if (draftMailboxId == -1L) {
        LogHelper.error("MessageListUtilities", " Draft mailbox not found for account : " + message.accountKey);
      } else {
        // Update message's mailboxKey
        final ContentValues values = new ContentValues();
        values.put("mailboxKey", draftMailboxId);
        Uri messageUri = ContentUris.withAppendedId(EmailContent.Message2.CONTENT_URI, messageId);
        ContentResolver.update(citrix.android.content.Context.getContentResolver(context), messageUri, values, null,
            null);
      }
    }
  }

  public static void moveToOutbox(final Context context, final long messageId) {
    LogHelper.debug("MessageListUtilities", "Moving message to outbox folder " + messageId);

    final AttachmentController attachmentController = AttachmentController.getInstance(context);
    final EmailContent.Message2 message = loadUndoSendMessage(context, messageId, attachmentController);

    /*
     * If the message is not found or the message isn't in the
     * UNDO SEND MAILBOX, do not put it outbox.
     */
    if (message == null) {
      LogHelper.error("MessageListUtilities", " Message doesn't belong to UNDO_SEND mailbox ");
      return;
    }

    attachmentController.saveToOutbox(message, true);
  }

  /**
   * Returns null for id -1, for a message that cannot be restored, when the account has no
   * undo-send mailbox, and when the message's mailboxKey is a different mailbox. Callers log one
   * message for all of these cases.
   */
  private static EmailContent.Message2 loadUndoSendMessage(final Context context, final long messageId,
      final AttachmentController attachmentController) {
    if (messageId == -1L) {
      LogHelper.error("MessageListUtilities", "Message not found ");
      return null;
    }

    final EmailContent.Message2 message = EmailContent.Message2.restore(context, messageId);
    if (message == null) {
      LogHelper.error("MessageListUtilities", "Message is null when restored from db ");
      return null;
    }

    final Mailbox undoSendMailbox = attachmentController.findUndoSendMailbox(context, message.accountKey);

    if ((undoSendMailbox != null) && (undoSendMailbox.getId() == message.mailboxKey)) {
      return message;
    } else {
      return null;
    }
  }

}
