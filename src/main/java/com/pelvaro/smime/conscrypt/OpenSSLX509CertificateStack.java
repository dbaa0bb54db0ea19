package com.pelvaro.smime.conscrypt;

import java.util.ArrayList;
import java.util.List;

/** The certificates an engine sends along when signing, and the recipients it encrypts for. */
public class OpenSSLX509CertificateStack {
    private final List<OpenSSLX509Certificate> certificates = new ArrayList<>();

    public void add(OpenSSLX509Certificate certificate) {
        certificates.add(certificate);
    }

    public List<OpenSSLX509Certificate> getCertificates() {
        return certificates;
    }

    private long context;

    /** The handle by which NativeCrypto's PKCS#7 calls take this certificate stack. */
    public synchronized long getContext() {
        if (context == 0L) {
            context = NativeCrypto.register(this);
        }
        return context;
    }
}
