/*
 * Answers S/MIME policy questions for an account by reading its AccountPolicy from MessageLimits
 * on every call. When no policy exists, it falls back to defaults: signing and encryption not
 * required, SHA1, TRIPLE_DES and no soft certificates. The four attachment flags are fixed field
 * values with no setters. One shared instance is created lazily by getInstance without any
 * locking.
 */
package com.pelvaro.smime;

import android.content.Context;

import com.pelvaro.emailcommon.MessageLimits;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.smime.conscrypt.NativeCrypto;

public class SMimePolicies {
    private static SMimePolicies INSTANCE = null;
    /**
     * Starting values: saving allowed, no prompt before saving, export not allowed, and saved
     * copies deleted as soon as possible. No method in this class changes them.
     */
    private boolean allowToSaveEncryptedAttachments = true;
    private boolean askToSaveEncryptedAttachments = false;
    private boolean allowToExportEncryptedAttachments = false;
    private boolean deleteSavedEncryptedAttachmentsASAP = true;
    private SMimePolicies() {

    }

    public static SMimePolicies getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SMimePolicies();
        }
        return INSTANCE;
    }

    /**
     * Returns false when the account has no policy, otherwise the policy's flag as stored.
     */
    public boolean requireSignedSMIMEMessages(Context context, long accountID) {
        boolean requireSignedSMIMEMessages = false;
        AccountPolicy accountPolicy = MessageLimits.getPolicyForAccount(context, accountID);
        if (accountPolicy != null) {
            requireSignedSMIMEMessages = accountPolicy.mRequireSignedSMIMEMessages;
        }
        return requireSignedSMIMEMessages;
    }
    public NativeCrypto.SignedSMIMEAlgorithm getRequireSignedSMIMEAlgorithm(Context context, long accountID){
        // SHA1 applies only when there is no policy; otherwise the result of fromValue for the
        // stored value is returned as is.
        NativeCrypto.SignedSMIMEAlgorithm signedSMIMEAlgorithm = NativeCrypto.SignedSMIMEAlgorithm.SHA1;
        AccountPolicy accountPolicy = MessageLimits.getPolicyForAccount(context, accountID) ;
        if (accountPolicy != null) {
            signedSMIMEAlgorithm = NativeCrypto.SignedSMIMEAlgorithm.fromValue(accountPolicy.mRequireSignedSMIMEAlgorithm);
        }
        return signedSMIMEAlgorithm;
    }

    public boolean isRequireEncryptedSMIMEMessages(Context context, long accountID) {
        boolean isRequireEncryptedSMIMEMessages = false;
        AccountPolicy accountPolicy = MessageLimits.getPolicyForAccount(context, accountID);
        if (accountPolicy != null) {
            isRequireEncryptedSMIMEMessages = accountPolicy.mRequireEncryptedSMIMEMessages;
        }
        return isRequireEncryptedSMIMEMessages;
    }
    public NativeCrypto.EncryptionSMIMEAlgorithm getRequireEncryptionSMIMEAlgorithm(Context context, long accountID){
        // TRIPLE_DES applies only when there is no policy; otherwise the result of fromValue for
        // the stored value is returned.
        NativeCrypto.EncryptionSMIMEAlgorithm encryptionSMIMEAlgorithm =
                NativeCrypto.EncryptionSMIMEAlgorithm.TRIPLE_DES;
        AccountPolicy accountPolicy = MessageLimits.getPolicyForAccount(context, accountID) ;
        if (accountPolicy != null) {
            encryptionSMIMEAlgorithm = NativeCrypto.EncryptionSMIMEAlgorithm.fromValue(accountPolicy.mRequireEncryptionSMIMEAlgorithm);
        }
        return encryptionSMIMEAlgorithm;
    }
    /**
     * Soft certificates are disallowed unless a policy exists and allows them.
     */
    public boolean isAllowSMIMESoftCerts(Context context, long accountID) {
        boolean isAllowSMIMESoftCerts = false;
        AccountPolicy accountPolicy = MessageLimits.getPolicyForAccount(context, accountID);
        if (accountPolicy != null) {
            isAllowSMIMESoftCerts = accountPolicy.mAllowSMIMESoftCerts;
        }
        return isAllowSMIMESoftCerts;
    }


    public boolean isAllowToSaveEncryptedAttachments() {
        return allowToSaveEncryptedAttachments;
    }

    public boolean isAskToSaveEncryptedAttachments() {
        return askToSaveEncryptedAttachments;
    }

    public boolean isAllowToExportEncryptedAttachments() {
        return allowToExportEncryptedAttachments;
    }

    public boolean isDeleteSavedEncryptedAttachmentsASAP() {
        return deleteSavedEncryptedAttachmentsASAP;
    }
}
