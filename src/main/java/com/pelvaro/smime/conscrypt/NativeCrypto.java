package com.pelvaro.smime.conscrypt;

import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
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

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** RequireSignedSMIMEAlgorithm of an Exchange policy (SHA1, MD5), and SHA-256 for signing. */
    public enum SignedSMIMEAlgorithm {
        SHA1(0), MD5(1), SHA256(2);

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

    // PKCS#7 (RFC 2315) S/MIME for PKCS7Data, done with BouncyCastle. Certificates, keys, certificate
    // stacks and PKCS#7 structures are passed by handle, as their getContext() gives it.

    private static final Map<Long, Object> HANDLES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Provider BC = new BouncyCastleProvider();
    private static final int PKCS7_DETACHED = 0x40;
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";\r\n]+)\"?", Pattern.CASE_INSENSITIVE);

    /** A PKCS#7 structure: its DER ContentInfo, the content of a detached signature, and the digest of a signature. */
    private static final class PKCS7 {
        final byte[] der;
        final byte[] detachedContent;
        final String micalg;

        PKCS7(byte[] der, byte[] detachedContent, String micalg) {
            this.der = der;
            this.detachedContent = detachedContent;
            this.micalg = micalg;
        }

        boolean isSigned() {
            return CMSObjectIdentifiers.signedData.equals(ContentInfo.getInstance(der).getContentType());
        }
    }

    /** A new handle for the object. */
    static long register(Object object) {
        long handle = NEXT_HANDLE.getAndIncrement();
        HANDLES.put(handle, object);
        return handle;
    }

    private static <T> T get(long handle, Class<T> type) {
        Object object = HANDLES.get(handle);
        return type.isInstance(object) ? type.cast(object) : null;
    }

    /** The PKCS#7 structure of an S/MIME entity (multipart/signed or application/pkcs7-mime); 0 when it holds none. */
    public static long SMIME_read_PKCS7(String data) {
        PKCS7 p7 = parse(data);
        return p7 == null ? 0L : register(p7);
    }

    /**
     * Writes the S/MIME entity of the structure: a detached signature as multipart/signed with the
     * data as its first part, else application/pkcs7-mime.
     */
    public static void SMIME_write_PKCS7(long p7Handle, String data, int flags, OutputStream out) {
        PKCS7 p7 = get(p7Handle, PKCS7.class);
        if (p7 == null || out == null) {
            return;
        }
        String base64 = Base64.getMimeEncoder(76, "\r\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(p7.der);
        StringBuilder sb = new StringBuilder();
        if (p7.isSigned() && (flags & PKCS7_DETACHED) != 0) {
            String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
            sb.append("MIME-Version: 1.0\r\n")
                    .append("Content-Type: multipart/signed; protocol=\"application/x-pkcs7-signature\"; micalg=\"")
                    .append(p7.micalg).append("\"; boundary=\"").append(boundary).append("\"\r\n\r\n")
                    .append("This is an S/MIME signed message\r\n\r\n")
                    .append("--").append(boundary).append("\r\n")
                    .append(content(data, flags)).append("\r\n")
                    .append("--").append(boundary).append("\r\n")
                    .append("Content-Type: application/x-pkcs7-signature; name=\"smime.p7s\"\r\n")
                    .append("Content-Transfer-Encoding: base64\r\n")
                    .append("Content-Disposition: attachment; filename=\"smime.p7s\"\r\n\r\n")
                    .append(base64).append("\r\n\r\n")
                    .append("--").append(boundary).append("--\r\n\r\n");
        } else {
            sb.append("MIME-Version: 1.0\r\n")
                    .append("Content-Disposition: attachment; filename=\"smime.p7m\"\r\n")
                    .append("Content-Type: application/x-pkcs7-mime; smime-type=")
                    .append(p7.isSigned() ? "signed-data" : "enveloped-data").append("; name=\"smime.p7m\"\r\n")
                    .append("Content-Transfer-Encoding: base64\r\n\r\n")
                    .append(base64).append("\r\n\r\n");
        }
        try {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            com.pelvaro.LogHelper.error("NativeCrypto", "Failed to write the S/MIME entity: " + e);
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * Signs the data with the certificate's key (SHA-1, MD5 or SHA-256, as the algorithm value says), carrying
     * the certificates of the stack; the content stays outside the signature when the flags say
     * detached. 0 when it can't be signed.
     */
    public static long PKCS7_sign_ex(long certHandle, long keyHandle, long certStackHandle, String data, int flags, int algorithm) {
        OpenSSLX509Certificate cert = get(certHandle, OpenSSLX509Certificate.class);
        OpenSSLEVPPrivateKey key = get(keyHandle, OpenSSLEVPPrivateKey.class);
        OpenSSLX509CertificateStack stack = get(certStackHandle, OpenSSLX509CertificateStack.class);
        if (cert == null || key == null || data == null) {
            return 0L;
        }
        try {
            List<X509Certificate> certs = new ArrayList<>();
            if (stack != null) {
                certs.addAll(stack.getCertificates());
            }
            if (!certs.contains(cert)) {
                certs.add(cert);
            }
            boolean md5 = SignedSMIMEAlgorithm.fromValue(algorithm) == SignedSMIMEAlgorithm.MD5;
            boolean sha256 = SignedSMIMEAlgorithm.fromValue(algorithm) == SignedSMIMEAlgorithm.SHA256;
            String keyAlgorithm = cert.getPublicKey().getAlgorithm();
            String signatureAlgorithm = (md5 ? "MD5with" : sha256 ? "SHA256with" : "SHA1with") + ("EC".equals(keyAlgorithm) ? "ECDSA" : keyAlgorithm);
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
                    .build(new JcaContentSignerBuilder(signatureAlgorithm).setProvider(BC).build(key.getPrivateKey()), cert));
            generator.addCertificates(new JcaCertStore(certs));
            byte[] content = content(data, flags).getBytes(StandardCharsets.UTF_8);
            boolean detached = (flags & PKCS7_DETACHED) != 0;
            byte[] der = generator.generate(new CMSProcessableByteArray(content), !detached).getEncoded();
            return register(new PKCS7(der, detached ? content : null, md5 ? "md5" : sha256 ? "sha-256" : "sha1"));
        } catch (Exception e) {
            com.pelvaro.LogHelper.error("NativeCrypto", "PKCS#7 signing failed: " + e);
            return 0L;
        }
    }

    /**
     * Checks the signature of a signed S/MIME entity against the certificates it carries and writes
     * the signed content; false when it is not signed or a signature does not match.
     */
    @SuppressWarnings("unchecked")
    public static boolean PKCS7_verify(String data, OutputStream out) {
        PKCS7 p7 = parse(data);
        if (p7 == null || !p7.isSigned()) {
            return false;
        }
        try {
            CMSSignedData signed = p7.detachedContent != null
                    ? new CMSSignedData(new CMSProcessableByteArray(p7.detachedContent), p7.der) : new CMSSignedData(p7.der);
            Collection<SignerInformation> signers = signed.getSignerInfos().getSigners();
            if (signers.isEmpty()) {
                return false;
            }
            for (SignerInformation signer : signers) {
                Collection<X509CertificateHolder> matches = signed.getCertificates()
                        .getMatches((Selector<X509CertificateHolder>) (Selector<?>) signer.getSID());
                if (matches.isEmpty()) {
                    return false;
                }
                X509Certificate cert = new JcaX509CertificateConverter().setProvider(BC).getCertificate(matches.iterator().next());
                if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(cert))) {
                    return false;
                }
            }
            Object content = signed.getSignedContent() == null ? null : signed.getSignedContent().getContent();
            if (content instanceof byte[] && out != null) {
                out.write((byte[]) content);
            }
            return true;
        } catch (Exception e) {
            com.pelvaro.LogHelper.error("NativeCrypto", "PKCS#7 verification failed: " + e);
            return false;
        }
    }

    /** Envelopes the data (Triple DES) for each certificate of the stack; 0 when it can't be done. */
    public static long PKCS7_encrypt(String data, int flags, long certStackHandle) {
        OpenSSLX509CertificateStack stack = get(certStackHandle, OpenSSLX509CertificateStack.class);
        if (stack == null || stack.getCertificates().isEmpty() || data == null) {
            return 0L;
        }
        try {
            CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
            for (OpenSSLX509Certificate cert : stack.getCertificates()) {
                generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(cert).setProvider(BC));
            }
            byte[] der = generator.generate(new CMSProcessableByteArray(content(data, flags).getBytes(StandardCharsets.UTF_8)),
                    new JceCMSContentEncryptorBuilder(CMSAlgorithm.DES_EDE3_CBC).setProvider(BC).build()).getEncoded();
            return register(new PKCS7(der, null, null));
        } catch (Exception e) {
            com.pelvaro.LogHelper.error("NativeCrypto", "PKCS#7 encryption failed: " + e);
            return 0L;
        }
    }

    /** Opens an enveloped structure with the certificate's key and writes its content; false when that fails. */
    public static boolean PKCS7_decrypt(long p7Handle, long certHandle, long keyHandle, OutputStream out) {
        PKCS7 p7 = get(p7Handle, PKCS7.class);
        OpenSSLX509Certificate cert = get(certHandle, OpenSSLX509Certificate.class);
        OpenSSLEVPPrivateKey key = get(keyHandle, OpenSSLEVPPrivateKey.class);
        if (p7 == null || p7.isSigned() || cert == null || key == null || out == null) {
            return false;
        }
        try {
            RecipientInformation recipient = new CMSEnvelopedData(p7.der).getRecipientInfos().get(new JceKeyTransRecipientId(cert));
            if (recipient == null) {
                return false;
            }
            out.write(recipient.getContent(new JceKeyTransEnvelopedRecipient(key.getPrivateKey()).setProvider(BC)));
            return true;
        } catch (Exception e) {
            com.pelvaro.LogHelper.error("NativeCrypto", "PKCS#7 decryption failed: " + e);
            return false;
        }
    }

    public static void PKCS7_free(long p7Handle) {
        if (get(p7Handle, PKCS7.class) != null) {
            HANDLES.remove(p7Handle);
        }
    }

    /** The data as signed or enveloped: MIME text with CRLF line ends, as it travels. */
    private static String content(String data, int flags) {
        return data.replaceAll("\r?\n", "\r\n");
    }

    /** The PKCS#7 structure of an S/MIME entity: a multipart/signed with its first part, or pkcs7-mime; else null. */
    private static PKCS7 parse(String data) {
        if (data == null) {
            return null;
        }
        try {
            int end = data.indexOf("\r\n\r\n");
            int sep = 4;
            if (end < 0 || (data.indexOf("\n\n") >= 0 && data.indexOf("\n\n") < end)) {
                end = data.indexOf("\n\n");
                sep = 2;
            }
            if (end < 0) {
                return null;
            }
            String headers = data.substring(0, end).replaceAll("\r?\n[ \t]+", " ");
            String body = data.substring(end + sep);
            Matcher type = Pattern.compile("(?im)^content-type:\\s*([^\r\n]*)").matcher(headers);
            if (!type.find()) {
                return null;
            }
            String contentType = type.group(1).trim().toLowerCase(java.util.Locale.ROOT);
            if (contentType.startsWith("multipart/signed")) {
                Matcher m = BOUNDARY.matcher(type.group(1));
                if (!m.find()) {
                    return null;
                }
                String delimiter = "--" + m.group(1);
                String text = "\r\n" + body.replaceAll("\r?\n", "\r\n");
                int first = text.indexOf("\r\n" + delimiter + "\r\n");
                int second = first < 0 ? -1 : text.indexOf("\r\n" + delimiter + "\r\n", first + 1);
                if (second < 0) {
                    return null;
                }
                byte[] content = text.substring(first + delimiter.length() + 4, second).getBytes(StandardCharsets.UTF_8);
                int close = text.indexOf("\r\n" + delimiter + "--", second + 1);
                String part = text.substring(second + delimiter.length() + 4, close < 0 ? text.length() : close);
                int partBody = part.indexOf("\r\n\r\n");
                byte[] der = Base64.getMimeDecoder().decode(part.substring(partBody < 0 ? 0 : partBody + 4).trim());
                return new PKCS7(der, content, null);
            }
            if (contentType.startsWith("application/pkcs7-mime") || contentType.startsWith("application/x-pkcs7-mime")) {
                byte[] der = Base64.getMimeDecoder().decode(body.trim());
                ContentInfo.getInstance(der);
                return new PKCS7(der, null, null);
            }
        } catch (RuntimeException e) {
            com.pelvaro.LogHelper.error("NativeCrypto", "Unreadable S/MIME entity: " + e);
        }
        return null;
    }
}
