package com.pelvaro.smime.conscrypt;

/**
 * The S/MIME engine's shared kinds and codes: which operation a certificate serves, how an
 * operation or a certificate import ended, and the algorithms an account's policy may require
 * (numbered as the Exchange policy sends them).
 */
public final class NativeCrypto {

    private NativeCrypto() {
    }

    /** The operation a credential serves; the value is the credential's certType column. */
    public enum OperationType {
        NONE(0), SIGNING(1), ENCRYPTION(2), SIGN_AND_ENCRYPT(3), DECRYPTION(4);

        private final int value;

        OperationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How a signing, verification, encryption or decryption ended. */
    public enum StatusCode {
        UNKNOWN, SUCCESS, GENERAL_ERROR, FORMAT_ERROR, VERIFICATION_ERROR
    }

    /** How a certificate import was checked against its password and the account's address. */
    public enum CertVerifyResultForImport {
        SUCCESS, PASSWORD_MISMATCH, EMAIL_MISMATCH, ERROR
    }

    /** The operations a certificate's key usage allows. */
    public enum CertKeyUsageDetails {
        NONE, SIGNING, ENCRYPTION, SIGNING_ENCRYPTION
    }

    /** RequireSignedSMIMEAlgorithm of an Exchange policy. */
    public enum SignedSMIMEAlgorithm {
        SHA1(0), MD5(1);

        private final int value;

        SignedSMIMEAlgorithm(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The algorithm of a policy value; SHA1 for a value the policy does not define. */
        public static SignedSMIMEAlgorithm fromValue(int value) {
            for (SignedSMIMEAlgorithm a : values()) {
                if (a.value == value) {
                    return a;
                }
            }
            return SHA1;
        }
    }

    /** RequireEncryptionSMIMEAlgorithm of an Exchange policy. */
    public enum EncryptionSMIMEAlgorithm {
        TRIPLE_DES(0), DES(1), RC2_128(2), RC2_64(3), RC2_40(4);

        private final int value;

        EncryptionSMIMEAlgorithm(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The algorithm of a policy value; TRIPLE_DES for a value the policy does not define. */
        public static EncryptionSMIMEAlgorithm fromValue(int value) {
            for (EncryptionSMIMEAlgorithm a : values()) {
                if (a.value == value) {
                    return a;
                }
            }
            return TRIPLE_DES;
        }
    }

    /** What a MIME entity is, as check_for_smime numbers it. */
    public enum SmimeType {
        NONE, SIGNED, ENCRYPTED
    }

    /**
     * The S/MIME kind of a MIME entity (headers and body), read from its top-level Content-Type:
     * multipart/signed and signed-data are SIGNED, enveloped-data (or pkcs7-mime without
     * smime-type) is ENCRYPTED; the value is the kind's ordinal.
     */
    public static int check_for_smime(String mimeData) {
        if (mimeData == null) {
            return SmimeType.NONE.ordinal();
        }
        int headerEnd = mimeData.indexOf("\r\n\r\n");
        if (headerEnd < 0) headerEnd = mimeData.indexOf("\n\n");
        String headers = (headerEnd < 0 ? mimeData : mimeData.substring(0, headerEnd))
                .replaceAll("\r?\n[ \t]+", " ").toLowerCase(java.util.Locale.ROOT);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?m)^content-type:\\s*([^\r\n]*)").matcher(headers);
        if (!m.find()) {
            return SmimeType.NONE.ordinal();
        }
        String type = m.group(1);
        if (type.startsWith("multipart/signed")) {
            return SmimeType.SIGNED.ordinal();
        }
        if (type.startsWith("application/pkcs7-mime") || type.startsWith("application/x-pkcs7-mime")) {
            return type.contains("signed-data") ? SmimeType.SIGNED.ordinal() : SmimeType.ENCRYPTED.ordinal();
        }
        return SmimeType.NONE.ordinal();
    }
}
