/*
 * Holds the outcome of checking a certificate for import: the account id, the verification status
 * and key-usage details from NativeCrypto, and a certificate uid. All four values are set once in
 * the constructor and are only read back through getters, since the class has no setters.
 */
package com.pelvaro.smime;

import com.pelvaro.smime.conscrypt.NativeCrypto;

public class CertVerifyResult {
    private long mAccountId;
    /**
     * Returned by getCertVerifyResultForImport, so the field name and the getter name differ for
     * the same value.
     */
    private NativeCrypto.CertVerifyResultForImport mCertVerifyStatus;
    private NativeCrypto.CertKeyUsageDetails mCertKeyUsageDetails;
    private String mCertUid;

    public CertVerifyResult(long accountId,
                            NativeCrypto.CertVerifyResultForImport certVerifyResultForImport,
                            NativeCrypto.CertKeyUsageDetails certKeyUsageDetails, String certUid) {
        mAccountId = accountId;
        mCertVerifyStatus = certVerifyResultForImport;
        mCertKeyUsageDetails = certKeyUsageDetails;
        mCertUid = certUid;
    }

    public long getAccountId() {
        return mAccountId;
    }

    public NativeCrypto.CertVerifyResultForImport getCertVerifyResultForImport() {
        return mCertVerifyStatus;
    }

    public NativeCrypto.CertKeyUsageDetails getCertKeyUsageDetails() {
        return mCertKeyUsageDetails;
    }

    public String getCertUid() {
        return mCertUid;
    }
}
