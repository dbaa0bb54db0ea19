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
        NONE(0), SIGNING(1), ENCRYPTION(2);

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
}
