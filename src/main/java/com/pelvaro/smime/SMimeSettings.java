package com.pelvaro.smime;

/**
 * Feature switches that all currently return true, so every S/MIME option is shown and enabled.
 */
public class SMimeSettings {

    /**
     *
     * @return true if an encryption certificate is available
     */
    public static boolean isEncryptionCertAvailable() {
        return true;
    }

    /**
     *
     * @return true if encryption options should be available on UI
     */
    public static boolean shouldSendEncryptedEmails() {
        return true;
    }

    /**
     *
     * @return true if encryption options should be enabled by default
     */
    public static boolean shouldSendEncryptedEmailsByDefault() {
        return true;
    }

    /**
     *
     * @return true if smime operation needs to be performed
     */
    public static boolean shouldPerformSMimeOperation() {
        // Always true while shouldSendSignedEmails and shouldSendEncryptedEmails return true.
        return shouldSendSignedEmails() || shouldSendEncryptedEmails();
    }

    /**
     *
     * @return true if S/MIME signature options should be available on UI
     */
    public static boolean shouldSendSignedEmails() { return true; }
}
