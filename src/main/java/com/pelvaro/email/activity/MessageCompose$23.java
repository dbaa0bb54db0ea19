/*
 * Handles the account-switch action sheet for MessageCompose. It lists each composer account as a
 * menu item whose id is the account id. When the user picks one, it swaps the old signature for
 * the new one in the body and points the draft at the chosen account.
 */
package com.pelvaro.email.activity;

import android.text.Editable;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;

import com.pelvaro.common.ui.ActionSheet;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.InlineImageUtils;

class MessageCompose$23 implements ActionSheet.ActionSheetListener {
    final MessageCompose messageCompose;
    MessageCompose$23(MessageCompose compose) {
        this.messageCompose = compose;
    }

    @Override
    public void onPrepareActionSheetView(Menu menu) {
        for (Account account : messageCompose.accounts) {
            // The item id is the account id narrowed to int, and onActionSheetOptionClick passes
            // it back to findAccount.
            menu.add(0, (int)account.getId(), 0, account.getDisplayName());
        }
    }

    @Override
    public void onActionSheetOptionClick(MenuItem menuItem) {
        Account account = messageCompose.findAccount(menuItem.getItemId());
        Editable editable;
        Spanned newSignature;
        // The old signature must be built before applyAccount changes messageCompose.account, or
        // both signatures would come from the new account and nothing would be replaced.
        Spanned oldSignature = messageCompose.buildSignature(messageCompose.account);
        newSignature = messageCompose.buildSignature(account);
        messageCompose.applyAccount(account);
        editable = messageCompose.bodyEditor2.getText();
        // Only a saved draft has its drafts mailbox looked up, and that lookup runs off the UI
        // thread; an unsaved draft only gets the new account key.
        if(messageCompose.draftMessage != null) {
            messageCompose.draftMessage.accountKey = account.getId();
            if(messageCompose.draftMessage.isSaved())
                BackgroundTask.runInBackground(() -> updateDraftMailbox(account));
        }
        messageCompose.setAccountChanged(true);
        // The signature is replaced in the Editable itself, which is then written back to the
        // editor.
        InlineImageUtils.replaceSignature(editable, oldSignature, newSignature);
        messageCompose.bodyEditor2.setText(editable);
        messageCompose.removeSignatureAttachments();
    }

    private void updateDraftMailbox(Account account) {
        long mailboxId = Mailbox.findMailboxOfType(messageCompose, account.getId(), Mailbox.TYPE_DRAFTS);
        // A result of -1 means the account has no drafts mailbox, so the draft keeps its current
        // mailbox key.
        if(mailboxId != -1L)
            messageCompose.draftMessage.mailboxKey = mailboxId;
    }

    @Override
    public void onDismiss() {
    }
}
