package com.pelvaro.smime.conscrypt;

/** Reads X.509 certificates for the S/MIME code; a certificate that can't be read is a ParsingException. */
public class OpenSSLX509CertificateFactory {

    public static class ParsingException extends Exception {
        public ParsingException(String message) {
            super(message);
        }

        public ParsingException(Exception cause) {
            super(cause);
        }
    }
}
