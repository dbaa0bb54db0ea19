/*
 * Bound service whose IEmailService binder accepts every call and does nothing. Void methods
 * return at once, and queries return null, false or 0, so a client sees a live binder with no sync
 * behavior behind it. ExchangeController.getServiceIntent points clients here instead of
 * ExchangeService when Email.isExchangeServiceDisabled reports the Exchange service as disabled.
 */
package com.pelvaro.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.pelvaro.emailcommon.account.IEmailService;
import com.pelvaro.emailcommon.account.IEmailServiceCallback;
import com.pelvaro.emailcommon.account.SearchParams;
import com.pelvaro.emailcommon.account.RecipientInfoSource;
import com.pelvaro.emailcommon.account.RecipientsAvailabilityRequest;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.microsoft.intune.mam.client.app.MAMService;

public class ExchangeBinderService extends MAMService {

  /**
   * A single stateless stub serves every binding, so calls from any client get the same empty
   * results.
   */
  private final IEmailService.Stub mBinder = new IEmailService.Stub() {
    @Override
    public void loadMailbox(long mailboxId) {
    }

    @Override
    public void sendMail(long accountId) {
    }

    @Override
    public void setLogLevel(int level) {
    }

    @Override
    public void deleteAccount(long accountId) {
    }

    @Override
    public void refreshAccount(long accountId) {
    }

    @Override
    public void startSync(long mailboxId) {
    }

    @Override
    public void stopSync(long mailboxId) {
    }

    @Override
    public void setSyncEnabled(long mailboxId, boolean enable) {
    }

    @Override
    public void cancelSync(long mailboxId) {
    }

    @Override
    public void cancelAll() {
    }

    @Override
    public void moveMessage(long messageId, long newMailboxId) {
    }

    @Override
    public void setPushEnabled(long accountId, boolean enable) {
    }

    // The fetch methods return null bundles, so callers must cope with a missing result rather
    // than an empty one.
    @Override
    public Bundle fetchStatus(HostAuth hostauth) {
      return null;
    }

    @Override
    public Bundle fetchSettings(HostAuth hostauth) {
      return null;
    }

    @Override
    public Bundle fetchSettingsFor(HostAuth hostauth, String remoteUrl) {
      return null;
    }

    @Override
    public boolean checkMailbox(long accountId, String mailbox) { return false; }

    // Null here means no RecipientInfoSource, whatever the attachment id or requestor.
    @Override
    public RecipientInfoSource fetchAttachment(long attachmentId, RecipientsAvailabilityRequest requestor) {
      return null;
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void registerCallback(IEmailServiceCallback cb) {
    }

    // The count and check queries report zero or false no matter the account, mailbox or query
    // given.
    @Override
    public int getUnreadCount() {
      return 0;
    }

    @Override
    public boolean validateAccount(long accountId, String cbid) {
      return false;
    }

    @Override
    public boolean testCredentials(long accountId, String password, String cbid) {
      return false;
    }

    @Override
    public int countMessages(long mailboxId, SearchParams query, long cbid) {
      return 0;
    }
  };

  /**
   * Each bind, whatever the intent, receives the same binder instance.
   */
  @Override
  public IBinder onMAMBind(Intent intent) {
    return mBinder;
  }

}
