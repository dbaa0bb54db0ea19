/*
 * Gives ProxyConfig the bytes from CryptoFactory.generateRandomKey as its ticket, and the email
 * file-provider authority as the ticket string.
 */
package com.pelvaro.email;

import com.pelvaro.email.crypto.CryptoFactory;
import com.pelvaro.media.proxy.ProxyConfig;

class EmailFileProviderInfo implements ProxyConfig.TicketProvider {
    @Override
    public byte[] getTicketBytes() {
        return CryptoFactory.generateRandomKey(Email.getAppContext());
    }

    @Override
    public String getTicketString() {
        return "com.pelvaro.mail.emailfileprovider";
    }
}
