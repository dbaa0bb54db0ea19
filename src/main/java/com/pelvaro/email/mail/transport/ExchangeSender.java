/*
 * Exchange Sender whose factory ignores its arguments and builds an instance with no state. open,
 * sendMessage and close do nothing, and getSettingActivityClass returns null, so no settings
 * activity is offered.
 */
package com.pelvaro.email.mail.transport;

import android.app.Activity;
import android.content.Context;

import com.pelvaro.email.mail.Sender;
import com.pelvaro.emailcommon.mail.MessagingException;
import com.pelvaro.emailcommon.provider.Account;

public class ExchangeSender extends Sender {
    public static Sender newInstance(Account account, Context context) throws MessagingException {
        // The argument order is swapped to match the private constructor.
        return new ExchangeSender(context, account);
    }

    private ExchangeSender(Context context, Account account) {
        //empty method
    }

    @Override
    public Class<? extends Activity> getSettingActivityClass() {
        // Callers must handle null here.
        return null;
    }

    @Override
    public void open() {
        //empty method
    }

    @Override
    public void sendMessage(long messageId) {
        //empty method
    }

    @Override
    public void close() {
        //empty method
    }

}
