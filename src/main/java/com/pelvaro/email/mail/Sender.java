package com.pelvaro.email.mail;

import android.app.Activity;

import com.pelvaro.emailcommon.mail.MessagingException;

/**
 * Sends an account's outgoing mail; each transport gives its own.
 */
public abstract class Sender {

    public abstract Class<? extends Activity> getSettingActivityClass();

    public abstract void open() throws MessagingException;

    public abstract void sendMessage(long messageId) throws MessagingException;

    public abstract void close();
}
