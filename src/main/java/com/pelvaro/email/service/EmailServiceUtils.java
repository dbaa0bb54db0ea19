package com.pelvaro.email.service;

import android.content.Context;

import com.pelvaro.emailcommon.account.IEmailService;
import com.pelvaro.emailcommon.account.IEmailServiceCallback;
import com.pelvaro.emailcommon.account.MailboxHelper;

/**
 * Hands out the proxy through which the mail stores call the Exchange sync service.
 */
public class EmailServiceUtils {

    public static IEmailService getExchangeService(Context context, IEmailServiceCallback callback) {
        return new MailboxHelper(context, MailboxHelper.getBindIntent(context), callback);
    }
}
