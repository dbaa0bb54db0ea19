/*
 * Builds and reads S/MIME entities, one operation per instance. read splits the incoming MIME text
 * into headers and body, and sign, encrypt, verify or decrypt then work on those fields or on the
 * given text. Signing and encryption leave the DER-encoded CMS structure in mCms, which write
 * wraps as base64 in a multipart/signed or application/pkcs7-mime entity. Verification and
 * decryption write the recovered content straight to the output. Each of the four operations sets
 * mStatus; verification also sets mCertErr, mSender and the certificates the message carries.
 */
package com.pelvaro.smime.core;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.smime.conscrypt.NativeCrypto;
import com.pelvaro.smime.conscrypt.OpenSSLEVPPrivateKey;
import com.pelvaro.smime.conscrypt.OpenSSLX509Certificate;
import com.pelvaro.smime.conscrypt.OpenSSLX509CertificateStack;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.Selector;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One S/MIME operation on a MIME entity in Cryptographic Message Syntax, done with BouncyCastle:
 * multipart/signed (detached signature) for signing, application/pkcs7-mime enveloped-data for
 * encryption; verification also reads opaque signed-data. The result's MIME text is the data.
 */
public class CMSData extends SMimeData {

    /**
     * Flags for write: SIGN gives the multipart/signed form, and any other value gives the
     * enveloped-data form.
     */
    protected static final int SIGN = 1;
    protected static final int ENCRYPT = 2;

    private static final String TAG = "CMSData";
    /**
     * One provider object is passed to every builder through setProvider, so the code needs no
     * provider registered under a name.
     */
    private static final Provider BC = new BouncyCastleProvider();
    /**
     * Takes the boundary parameter with or without quotes and ends it at a quote, semicolon or
     * line end: boundary="abc"; charset=x gives abc.
     */
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";\\r\\n]+)\"?", Pattern.CASE_INSENSITIVE);

    /**
     * Both start empty, so a text with no blank line leaves mBody as "" rather than null.
     */
    private String mHeaders = "";
    private String mBody = "";
    /**
     * The DER encoding made by sign or encrypt; it stays null when neither succeeded, and write
     * then emits nothing.
     */
    private byte[] mCms;
    private OpenSSLX509CertificateStack mCertStack;
    /**
     * The certificates found in the last signed-data parsed; each collectCertificates call clears
     * and refills this list.
     */
    private final List<OpenSSLX509Certificate> mCertificates = new ArrayList<>();
    private OpenSSLX509Certificate mSender;

    void setCertStack(OpenSSLX509CertificateStack certStack) {
        mCertStack = certStack;
    }

    /** Splits the MIME entity into its headers (unfolded, lower case) and its body. */
    @Override
    protected void read(String data) {
        setContext(1L);
        if (data == null) {
            return;
        }
        // Line ends become CRLF first, so both the blank-line search and the unfolding pattern
        // below only need to look for "\r\n".
        String text = canonical(data);
        int end = text.indexOf("\r\n\r\n");
        if (end < 0) {
            mHeaders = text;
            return;
        }
        mHeaders = text.substring(0, end).replaceAll("\r\n[ \t]+", " ");
        // Adding 4 skips the CR LF CR LF of the blank line that separates headers from body.
        mBody = text.substring(end + 4);
    }

    @Override
    protected void write(String input, int flags) {
        if (mCms == null) {
            return;
        }
        // MIME base64 with lines of 76 characters, each ended by CRLF.
        String base64 = Base64.getMimeEncoder(76, "\r\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(mCms);
        StringBuilder sb = new StringBuilder();
        if (flags == SIGN) {
            // A random UUID gives a boundary that is unlikely to occur inside the signed part.
            String boundary = "----=_smime_" + UUID.randomUUID();
            // The first part is built from the same canonical text that sign signed, so a verifier
            // can compute the same digest. micalg names SHA-256 because sign always builds a
            // SHA256 signer, and callers must pass the same text here as they passed to sign.
            sb.append("Content-Type: multipart/signed; protocol=\"application/pkcs7-signature\"; micalg=sha-256; boundary=\"")
                    .append(boundary).append("\"\r\n\r\n")
                    .append("--").append(boundary).append("\r\n")
                    .append(canonical(input)).append("\r\n")
                    .append("--").append(boundary).append("\r\n")
                    .append("Content-Type: application/pkcs7-signature; name=\"smime.p7s\"\r\n")
                    .append("Content-Transfer-Encoding: base64\r\n")
                    .append("Content-Disposition: attachment; filename=\"smime.p7s\"\r\n\r\n")
                    .append(base64).append("\r\n")
                    .append("--").append(boundary).append("--\r\n");
        } else {
            sb.append("Content-Type: application/pkcs7-mime; smime-type=enveloped-data; name=\"smime.p7m\"\r\n")
                    .append("Content-Transfer-Encoding: base64\r\n")
                    .append("Content-Disposition: attachment; filename=\"smime.p7m\"\r\n\r\n")
                    .append(base64).append("\r\n");
        }
        setContext(1L);
        writeOut(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected boolean sign(String data, OpenSSLX509Certificate userCert, OpenSSLEVPPrivateKey evpPrivateKey, long certStackCtx) {
        try {
            // The engine's chain goes into the signature, and the signer's own certificate is
            // added if the chain lacks it, so a verifier can find it by the signer ID.
            List<X509Certificate> certs = new ArrayList<>();
            if (mCertStack != null) {
                certs.addAll(mCertStack.getCertificates());
            }
            if (!certs.contains(userCert)) {
                certs.add(userCert);
            }
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            // keyAlgorithm completes the algorithm name, giving for example SHA256withRSA or
            // SHA256withECDSA.
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
                    .build(new JcaContentSignerBuilder("SHA256with" + keyAlgorithm(userCert)).setProvider(BC)
                            .build(evpPrivateKey.getPrivateKey()), userCert));
            generator.addCertificates(new JcaCertStore(certs));
            // false gives a detached signature that leaves the content out of the CMS structure,
            // which is why write carries the content as the first part.
            mCms = generator.generate(new CMSProcessableByteArray(canonical(data).getBytes(StandardCharsets.UTF_8)), false)
                    .getEncoded();
            mStatus = NativeCrypto.StatusCode.SUCCESS;
            return true;
        } catch (Exception e) {
            LogHelper.error(TAG, "Signing failed: " + e);
            mStatus = NativeCrypto.StatusCode.GENERAL_ERROR;
            return false;
        }
    }

    /**
     * Checks every signer of a multipart/signed or opaque signed-data entity; the signed content
     * becomes the data. A bad signature, a signer whose certificate is out of date or does not name
     * the sender's address is a verification error with the matching certificate error.
     */
    @Override
    protected void verify(String data, EmailAddress emailAddress) {
        try {
            CMSSignedData signed = readSigned();
            if (signed == null) {
                mStatus = NativeCrypto.StatusCode.FORMAT_ERROR;
                return;
            }
            collectCertificates(signed);
            mCertErr = ERR.CERT_PROPER;
            // A message with no signers is not valid. Each failing check below clears valid and
            // moves on, so mCertErr ends up holding the error of the last signer that failed.
            boolean valid = !signed.getSignerInfos().getSigners().isEmpty();
            for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
                X509Certificate cert = signerCertificate(signed, signer);
                // A signer whose certificate is not in the message, or whose signature does not
                // check, gets the unknown error.
                if (cert == null || !signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(cert))) {
                    valid = false;
                    mCertErr = ERR.CERT_UNKNOWN_ERR;
                    continue;
                }
                // Set before the date check, so a signer with a good signature is reported as
                // sender even when its certificate is out of date or names another address.
                mSender = OpenSSLX509Certificate.fromCertificate(cert);
                try {
                    cert.checkValidity();
                } catch (CertificateExpiredException | CertificateNotYetValidException e) {
                    valid = false;
                    mCertErr = ERR.CERT_EXPIRED_ERR;
                    continue;
                }
                // With no address given, the address check is skipped.
                if (emailAddress != null && emailAddress.getAddress() != null && !names(cert, emailAddress.getAddress())) {
                    valid = false;
                    mCertErr = ERR.CERT_ADDR_MISMATCH_ERR;
                }
            }
            // The signed content is written out even when a check fails, so callers must read the
            // status before they use it.
            Object content = signed.getSignedContent() == null ? null : signed.getSignedContent().getContent();
            if (content instanceof byte[]) {
                writeOut((byte[]) content);
            }
            if (!valid) {
                mStatus = NativeCrypto.StatusCode.VERIFICATION_ERROR;
            } else {
                // A valid signature over no data is still a format error when containsData reports
                // nothing written.
                mStatus = containsData() ? NativeCrypto.StatusCode.SUCCESS : NativeCrypto.StatusCode.FORMAT_ERROR;
            }
        } catch (Exception e) {
            // Any parsing or provider exception counts as a failed verification with an unknown
            // certificate error.
            LogHelper.error(TAG, "Verification failed: " + e);
            mCertErr = ERR.CERT_UNKNOWN_ERR;
            mStatus = NativeCrypto.StatusCode.VERIFICATION_ERROR;
        }
    }

    @Override
    protected boolean encrypt(String data, OpenSSLX509CertificateStack certOpenSsl) {
        try {
            CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
            for (OpenSSLX509Certificate cert : certOpenSsl.getCertificates()) {
                // Adds one key-transport recipient per certificate; each of them can open the
                // message with its own private key.
                generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(cert).setProvider(BC));
            }
            // The content is encrypted with triple DES in CBC mode.
            mCms = generator.generate(new CMSProcessableByteArray(canonical(data).getBytes(StandardCharsets.UTF_8)),
                    new JceCMSContentEncryptorBuilder(CMSAlgorithm.DES_EDE3_CBC).setProvider(BC).build()).getEncoded();
            mStatus = NativeCrypto.StatusCode.SUCCESS;
            return true;
        } catch (Exception e) {
            LogHelper.error(TAG, "Encryption failed: " + e);
            mStatus = NativeCrypto.StatusCode.GENERAL_ERROR;
            return false;
        }
    }

    /** Opens the enveloped-data for the user's certificate; the decrypted MIME entity becomes the data. */
    @Override
    protected void decrypt(OpenSSLX509Certificate userCert, OpenSSLEVPPrivateKey evpPrivateKey) {
        // Set first, so every early return and every caught exception leaves a general error; only
        // a missing recipient gives FORMAT_ERROR.
        mStatus = NativeCrypto.StatusCode.GENERAL_ERROR;
        if (userCert == null || evpPrivateKey == null) {
            return;
        }
        try {
            CMSEnvelopedData enveloped = new CMSEnvelopedData(bodyBytes());
            // Looks up the recipient info addressed to the user's certificate; null means the
            // message was not encrypted for it.
            RecipientInformation recipient = enveloped.getRecipientInfos().get(new JceKeyTransRecipientId(userCert));
            if (recipient == null) {
                mStatus = NativeCrypto.StatusCode.FORMAT_ERROR;
                return;
            }
            writeOut(recipient.getContent(new JceKeyTransEnvelopedRecipient(evpPrivateKey.getPrivateKey()).setProvider(BC)));
            mStatus = NativeCrypto.StatusCode.SUCCESS;
        } catch (Exception e) {
            LogHelper.error(TAG, "Decryption failed: " + e);
        }
    }

    @Override
    public List<OpenSSLX509Certificate> getCertificates() {
        return mCertificates;
    }

    @Override
    public OpenSSLX509Certificate getSenderCertificate(String data) {
        // Returns the sender that verify found, if there is one. Otherwise it parses data in a
        // separate instance, caches the first signer whose certificate the message carries, and
        // refills this instance's certificate list.
        if (mSender == null && data != null) {
            try {
                CMSData entity = new CMSData();
                entity.read(data);
                CMSSignedData signed = entity.readSigned();
                if (signed != null) {
                    collectCertificates(signed);
                    for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
                        X509Certificate cert = signerCertificate(signed, signer);
                        if (cert != null) {
                            mSender = OpenSSLX509Certificate.fromCertificate(cert);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                LogHelper.error(TAG, "No sender certificate: " + e);
            }
        }
        return mSender;
    }

    /** The signed-data of the entity read: a detached signature with its first part, or opaque signed-data. */
    private CMSSignedData readSigned() throws Exception {
        // The type comes back in lower case, so plain prefix tests are enough.
        String type = contentType();
        if (type.startsWith("multipart/signed")) {
            Matcher m = BOUNDARY.matcher(mHeaders);
            if (!m.find()) {
                return null;
            }
            String delimiter = "--" + m.group(1);
            // The leading CRLF lets a delimiter on the body's first line match the same
            // "\r\n--boundary\r\n" pattern as later delimiters.
            String body = "\r\n" + mBody;
            // first and second each point at the CRLF before a delimiter line; the second search
            // starts just after first, so it finds the next delimiter.
            int first = body.indexOf("\r\n" + delimiter + "\r\n");
            int second = first < 0 ? -1 : body.indexOf("\r\n" + delimiter + "\r\n", first + 1);
            if (second < 0) {
                return null;
            }
            // Content starts after CRLF, delimiter and CRLF. For delimiter "--b" and first 0 it
            // starts at 7, and it ends before the CRLF that belongs to the next delimiter.
            String content = body.substring(first + delimiter.length() + 4, second);
            // The closing delimiter ends the signature part; without one, the part runs to the end
            // of the body.
            int close = body.indexOf("\r\n" + delimiter + "--", second + 1);
            String signaturePart = body.substring(second + delimiter.length() + 4, close < 0 ? body.length() : close);
            int partBody = signaturePart.indexOf("\r\n\r\n");
            // Decodes the base64 after the part's own headers; with no blank line, the whole part
            // is decoded.
            byte[] signature = Base64.getMimeDecoder().decode(signaturePart.substring(partBody < 0 ? 0 : partBody + 4).trim());
            return new CMSSignedData(new CMSProcessableByteArray(content.getBytes(StandardCharsets.UTF_8)), signature);
        }
        if (type.startsWith("application/pkcs7-mime") || type.startsWith("application/x-pkcs7-mime")) {
            // Opaque signed-data carries its content inside the structure, so the base64 body is
            // all that is needed.
            return new CMSSignedData(bodyBytes());
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static X509Certificate signerCertificate(CMSSignedData signed, SignerInformation signer) throws Exception {
        // The signer ID also serves as a selector of certificate holders, and the double cast only
        // changes its generic type. The first matching certificate is used.
        Collection<X509CertificateHolder> matches = signed.getCertificates().getMatches((Selector<X509CertificateHolder>) (Selector<?>) signer.getSID());
        if (matches.isEmpty()) {
            return null;
        }
        return new JcaX509CertificateConverter().setProvider(BC).getCertificate(matches.iterator().next());
    }

    private void collectCertificates(CMSSignedData signed) throws Exception {
        mCertificates.clear();
        // A null selector returns every certificate in the store.
        for (X509CertificateHolder holder : signed.getCertificates().getMatches(null)) {
            mCertificates.add(OpenSSLX509Certificate.fromCertificate(new JcaX509CertificateConverter().setProvider(BC).getCertificate(holder)));
        }
    }

    /** Whether the certificate names the address: among its rfc822 alternative names or in its subject. */
    private static boolean names(X509Certificate cert, String address) {
        try {
            if (cert.getSubjectAlternativeNames() != null) {
                for (List<?> name : cert.getSubjectAlternativeNames()) {
                    // Each entry is a list of type and value; type 1 is an rfc822Name, an email
                    // address, compared ignoring case.
                    if (((Integer) name.get(0)) == 1 && address.equalsIgnoreCase((String) name.get(1))) {
                        return true;
                    }
                }
            }
        } catch (java.security.cert.CertificateParsingException e) {
            // Unreadable alternative names fall through to the subject check instead of failing
            // the verification.
            LogHelper.error(TAG, "Unreadable alternative names: " + e);
        }
        return address.equalsIgnoreCase(OpenSSLX509Certificate.fromCertificate(cert).getSubjectEmailAddress());
    }

    private String contentType() {
        // (?im) makes the header name case-insensitive and lets ^ match at each line. The value is
        // trimmed and lower-cased, and "" is returned when there is no Content-Type.
        Matcher m = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n]*)").matcher(mHeaders);
        return m.find() ? m.group(1).trim().toLowerCase(Locale.ROOT) : "";
    }

    private byte[] bodyBytes() {
        // The MIME decoder ignores line breaks and other characters outside the base64 alphabet.
        return Base64.getMimeDecoder().decode(mBody.trim());
    }

    private void writeOut(byte[] bytes) {
        try {
            // An I/O error is only logged; the calling operation still goes on to set its own
            // status.
            mOutput.write(bytes);
        } catch (IOException e) {
            LogHelper.error(TAG, "Failed to keep the result: " + e);
        }
    }

    private static String keyAlgorithm(X509Certificate cert) {
        String algorithm = cert.getPublicKey().getAlgorithm();
        // Java names elliptic-curve keys "EC", while the signature algorithm name needs "ECDSA".
        return "EC".equals(algorithm) ? "ECDSA" : algorithm;
    }

    /** MIME text with CRLF line ends, as signatures are computed over it. */
    private static String canonical(String text) {
        // A bare LF becomes CRLF, and an existing CRLF stays one because the \r is part of the
        // match: "a\nb\r\nc" gives "a\r\nb\r\nc".
        return text.replaceAll("\r?\n", "\r\n");
    }
}
