/*
 * Connects mail-store operations to the Exchange remote service: the static newInstance factory is
 * the method MailStore.getInstance looks up by reflection, and getRemoteService returns the
 * Exchange service that the base-class calls use.
 */
package com.pelvaro.email.mail.store;

import android.content.Context;

import com.pelvaro.email.service.EmailServiceUtils;
import com.pelvaro.emailcommon.account.IEmailService;
import com.pelvaro.emailcommon.mail.MessagingException;
import com.pelvaro.emailcommon.provider.Account;

public class ExchangeStore extends MailStore {
    /**
     * Must stay public static with the (Account, Context) signature, or the reflective lookup in
     * MailStore.getInstance fails.
     */
    public static MailStore newInstance(Account _account, Context _context) throws MessagingException {
		return new ExchangeStore(_account, _context);
	}

	public ExchangeStore(Account _account, Context _context) throws MessagingException {
		super(_account, _context);
    }

    @Override
	protected IEmailService getRemoteService() {
		// Queried again on every call rather than stored.
		return EmailServiceUtils.getExchangeService(context, null);
	}
}
