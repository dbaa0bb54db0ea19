/*
 * Static S/MIME helpers for Android. They classify MIME text through a native check, test whether
 * an engine's certificate matches an email address, and report its key usages. They also decide
 * whether a message should go through S/MIME processing and whether an account has any encryption
 * credentials. The certificate helpers work on the certificate held by an Engine. Address matching
 * compares lower-cased rfc822 subject alternative names, plus the certificate's subject email
 * address ignoring case.
 */
package com.pelvaro.smime.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.smime.SMimeCredentialsManager;
import com.pelvaro.smime.conscrypt.NativeCrypto;
import com.pelvaro.smime.conscrypt.OpenSSLX509Certificate;

import java.security.cert.CertificateParsingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Utility methods for S/MIME operations
 *
 */

public class SmimeUtils {

    private static String TAG = SmimeUtils.class.getSimpleName();

    public static NativeCrypto.SmimeType checkForSmime(String mimeData) {
        // The native result is used as an ordinal, so it must lie within SmimeType's constants or
        // the array lookup throws.
        int smimeType = NativeCrypto.check_for_smime(mimeData);
        return NativeCrypto.SmimeType.values()[smimeType];
    }

    public static NativeCrypto.CertVerifyResultForImport verifyCertForImport(final String emailAddress, Engine engine) {
        // A null engine is reported as a password mismatch before any certificate is read.
        if (engine == null) return NativeCrypto.CertVerifyResultForImport.PASSWORD_MISMATCH;
        NativeCrypto.CertVerifyResultForImport retVal;
        OpenSSLX509Certificate cert = engine.getCert();
        List<String> subjectAltEmailAdds = getSubjectAlternativeNames(cert);
        String commonName = cert.getSubjectEmailAddress();
        // Accepts the address if its default-locale lower-case form is among the lower-cased
        // alternative names, or if it equals the subject email ignoring case. An address written
        // with capitals therefore matches either source, while an empty subject email can only
        // match through the alternative names.
        if(!subjectAltEmailAdds.contains(emailAddress.toLowerCase(Locale.getDefault())) && !(!TextUtils.isEmpty(commonName) && emailAddress.equalsIgnoreCase(commonName))) {
            retVal = NativeCrypto.CertVerifyResultForImport.EMAIL_MISMATCH;
        } else {
            retVal = NativeCrypto.CertVerifyResultForImport.SUCCESS;
        }
        return retVal;
    }

    public static List<String> getSubjectAlternativeNames(OpenSSLX509Certificate certificate) {
        List<String> emailAddresses = new ArrayList<>();
        try {
            Collection<List<?>> peerAltNames = certificate.getSubjectAlternativeNames();
            // A certificate without alternative names is treated as having none, so only the
            // subject email can then match.
            if (peerAltNames == null) {
                return Collections.emptyList();
            } else {
                for (List<?> pairs : peerAltNames) {
                    // type 1 is an rfc822Name (e-mail address)
                    if (((Integer)pairs.get(0)).intValue() == 1) {
                        try {
                            emailAddresses.add(((String)pairs.get(1)).toLowerCase(Locale.getDefault()));
                        } catch (Exception e) {
                            LogHelper.error(TAG, LogHelper.formatStackTrace(e));
                        }
                    } else {
                        System.out.println("SubjectAltName of invalid type found: " + certificate);
                    }
                }
                return emailAddresses;
            }
        } catch (CertificateParsingException e) {
            LogHelper.error(TAG, LogHelper.formatStackTrace(e));
            // The parse exception comes from reading the names before the loop, so this returns
            // the still empty list.
            return emailAddresses;
        }
    }

    @NonNull
    public static NativeCrypto.CertKeyUsageDetails getCertKeyUsageDetails(Engine engine) {
        OpenSSLX509Certificate cert = engine.getCert();
        NativeCrypto.CertKeyUsageDetails retVal = NativeCrypto.CertKeyUsageDetails.NONE;
        // Both flags give SIGNING_ENCRYPTION, one flag gives that single usage, and neither gives
        // NONE.
        if (cert.isKeyUsageSigning() && cert.isKeyUsageEncryption()) {
            retVal = NativeCrypto.CertKeyUsageDetails.SIGNING_ENCRYPTION;
        } else if (cert.isKeyUsageSigning()) {
            retVal = NativeCrypto.CertKeyUsageDetails.SIGNING;
        } else if (cert.isKeyUsageEncryption()){
            retVal = NativeCrypto.CertKeyUsageDetails.ENCRYPTION;
        }
        return retVal;
    }


    public static boolean canPerformSmimeOperations(Account account, EmailContent.Message2 message) {

        if (account == null || message == null) {
            return false;
        }

        boolean smimeAllowed;

        // Needed when the account signs every message or this message asks for S/MIME, and then
        // only once the body has been downloaded.
        if(account.shouldSign() || message.isSmimeRequested()) {
            smimeAllowed = message.isBodyDownloaded();
            } else {
            //Flag is disabled, so no smime operation required
            smimeAllowed =false;
        }

        return smimeAllowed;
    }

    public static boolean isEncryptionCertAvailable(Context context, long accountId) {
        SMimeCredentialsManager smimeCredentialsManager = SMimeCredentialsManager.getInstance(context, accountId);

        List<EmailContent.SMimeCredential> smimeCredentials = smimeCredentialsManager.getAllCredentials(context, NativeCrypto.OperationType.ENCRYPTION, accountId);

        // True when at least one encryption credential exists; a null list counts as none.
        return (smimeCredentials != null && smimeCredentials.size() > 0) ? true : false;
    }
}
