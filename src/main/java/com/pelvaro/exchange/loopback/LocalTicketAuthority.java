/*
 * Issues single-use tickets. generateTicket stores the Base64 of "messageId:hash" in a shared set
 * and returns the hash; validateTicket accepts a stored token once and then removes it. Both
 * methods lock on the class.
 */
package com.pelvaro.exchange.loopback;

import android.util.Base64;

import com.pelvaro.LogHelper;
import com.pelvaro.email.Email;
import com.pelvaro.email.crypto.CryptoFactory;
import com.pelvaro.media.proxy.UrlRewriter;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;

public class LocalTicketAuthority {

    private static HashSet<String> tickets = new HashSet<String>(10);

    public static synchronized String generateTicket(final String inMessageId) {

        String serial = new String(CryptoFactory.generateRandomKey(Email.getAppContext()));
        String serialHash = UrlRewriter.sha256Hex(serial);

        String messageId = inMessageId;

        try {
            String serialStr = messageId+":"+serialHash;
            // The stored token has the Basic-credential form, with the message id as user and the
            // returned hash as password. If ISO-8859-1 encoding fails, nothing is stored but the
            // hash is still returned.
            byte[] token  = serialStr.getBytes("ISO-8859-1");
            String base64EncodedTokenStr = Base64.encodeToString(token, Base64.NO_WRAP);
            tickets.add(base64EncodedTokenStr);
        } catch (UnsupportedEncodingException e) {
            LogHelper.error("LocalTicketAuthority","UnsupportedEncodingException occurred :  "+e.getMessage());
        }

        return serialHash;
    }

    public static synchronized boolean validateTicket(String token) {

        if (tickets.contains(token)) {
            tickets.remove(token);
            return true;
        }

        return false;
    }
}
