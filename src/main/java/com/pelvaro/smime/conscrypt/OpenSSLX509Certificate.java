/*
 * Wraps a platform X509Certificate, forwarding every X509Certificate method to it, and adds the
 * readings the S/MIME screens and credential rows use: subject and issuer name fields,
 * colon-separated hex of the serial, signature and fingerprints, key-usage checks and readable
 * extension text. Instances come from fromCertificate, which reuses an existing wrapper, or from
 * parsing a DER stream. Name fields are read by re-parsing the principal's DER with BouncyCastle.
 * getContext registers the wrapper once with NativeCrypto, so PKCS#7 calls can take it by a
 * numeric handle.
 */
package com.pelvaro.smime.conscrypt;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.MessageDigest;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * An X.509 certificate of a signed or encrypted message, read with the platform's certificate
 * factory, with the names the S/MIME screens show.
 */
public class OpenSSLX509Certificate extends X509Certificate {
    /**
     * GeneralName tag of an rfc822Name, the first element of each entry getSubjectAlternativeNames
     * returns; mail addresses are matched by it.
     */
    private static final int RFC822_NAME = 1;

    /**
     * The platform certificate every override forwards to; this class only reads it and never
     * replaces it.
     */
    private final X509Certificate certificate;

    private OpenSSLX509Certificate(X509Certificate certificate) {
        this.certificate = certificate;
    }

    /** The certificate as the S/MIME engine hands it on. */
    public static OpenSSLX509Certificate fromCertificate(X509Certificate certificate) {
        // An existing wrapper is returned as is, so wrappers never nest and the instance keeps any
        // handle getContext already gave it.
        return certificate instanceof OpenSSLX509Certificate ? (OpenSSLX509Certificate) certificate
                : new OpenSSLX509Certificate(certificate);
    }

    /** The certificate in the DER stream. */
    public static OpenSSLX509Certificate fromX509DerInputStream(InputStream is) throws OpenSSLX509CertificateFactory.ParsingException {
        try {
            // A ClassCastException from a non-X.509 result and any CertificateException are both
            // rethrown as ParsingException, so callers handle one type.
            return new OpenSSLX509Certificate((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(is));
        } catch (CertificateException | ClassCastException e) {
            throw new OpenSSLX509CertificateFactory.ParsingException(e);
        }
    }

    /** The subject's mail address: the first one among its alternative names, else the one in its name; or null. */
    public String getSubjectEmailAddress() {
        // A malformed alternative-names extension throws CertificateParsingException, which is
        // swallowed so the lookup still falls back on the emailAddress attribute of the subject's
        // name.
        try {
            Collection<List<?>> names = certificate.getSubjectAlternativeNames();
            if (names != null) {
                for (List<?> name : names) {
                    // Each entry is a [tag, value] list; for tag 1 the value is the address as a
                    // String, and the first such entry wins even if others follow.
                    if (((Integer) name.get(0)) == RFC822_NAME) {
                        return (String) name.get(1);
                    }
                }
            }
        } catch (CertificateParsingException e) {
            // fall back on the subject's name
        }
        String email = nameValue(certificate.getSubjectX500Principal(), BCStyle.EmailAddress);
        return email != null ? email.trim() : null;
    }

    /** The certificate's unique id, as credential rows store it: its SHA-1 fingerprint without a leading zero byte. */
    public String getUid() {
        // The fingerprint is hex of all 20 digest bytes, so a digest starting with byte 0x00 gives
        // 00:ab:cd:… and the uid becomes ab:cd:…; a null fingerprint stays null.
        String sha1 = getFingerPrintSHA1();
        return sha1 != null && sha1.startsWith("00:") ? sha1.substring(3) : sha1;
    }

    public String getSubjectCommonName() {
        return nameValue(certificate.getSubjectX500Principal(), BCStyle.CN);
    }

    public String getSubjectCountryName() {
        return nameValue(certificate.getSubjectX500Principal(), BCStyle.C);
    }

    public String getIssuerCommonName() {
        return nameValue(certificate.getIssuerX500Principal(), BCStyle.CN);
    }

    public String getIssuerCountryName() {
        return nameValue(certificate.getIssuerX500Principal(), BCStyle.C);
    }

    public String getIssuerEmailAddress() {
        return nameValue(certificate.getIssuerX500Principal(), BCStyle.EmailAddress);
    }

    private static String nameValue(X500Principal principal, ASN1ObjectIdentifier type) {
        // The principal's DER is re-parsed into an X500Name so attributes can be looked up by OID;
        // only the first attribute of the first matching RDN is returned, and null when the name
        // has no such RDN.
        RDN[] rdns = X500Name.getInstance(principal.getEncoded()).getRDNs(type);
        return rdns.length == 0 ? null : IETFUtils.valueToString(rdns[0].getFirst().getValue());
    }

    public String printSerialNumber() {
        // BigInteger.toByteArray adds a 0x00 sign byte when the top bit is set, which the
        // one-argument toHex drops: serial 0x80 is bytes 00 80 and prints as 80.
        return toHex(certificate.getSerialNumber().toByteArray());
    }

    /** The issuer's signature over the certificate, in hex. */
    public String getSignatureKey() {
        // Start 0 keeps every byte, since signature bytes are raw data and a leading zero is part
        // of the value.
        return toHex(certificate.getSignature(), 0);
    }

    public boolean hasRSAPublicKey() {
        return certificate.getPublicKey() instanceof RSAPublicKey;
    }

    public OpenSSLRSAPublicKey getRSAPublicKey() {
        return hasRSAPublicKey() ? new OpenSSLRSAPublicKey((RSAPublicKey) certificate.getPublicKey()) : null;
    }

    public String getFingerPrintSHA1() {
        return fingerPrint("SHA-1");
    }

    public String getFingerPrintMD5() {
        return fingerPrint("MD5");
    }

    private String fingerPrint(String algorithm) {
        try {
            // The digest runs over the whole DER encoding; a missing algorithm or an encoding
            // failure yields null rather than an exception, and no byte is dropped.
            return toHex(MessageDigest.getInstance(algorithm).digest(certificate.getEncoded()), 0);
        } catch (NoSuchAlgorithmException | CertificateEncodingException e) {
            return null;
        }
    }

    /** Signing is allowed by the digitalSignature or nonRepudiation bit, or by a certificate without key usage. */
    public boolean isKeyUsageSigning() {
        boolean[] usage = certificate.getKeyUsage();
        // Bits follow getKeyUsage order, 0 digitalSignature and 1 nonRepudiation; null means the
        // certificate has no key-usage extension, which counts as allowing the operation.
        return usage == null || usage[0] || usage[1];
    }

    /** Encryption is allowed by the keyEncipherment or dataEncipherment bit, or by a certificate without key usage. */
    public boolean isKeyUsageEncryption() {
        boolean[] usage = certificate.getKeyUsage();
        // Bits 2 keyEncipherment and 3 dataEncipherment; a null array again allows the operation.
        return usage == null || usage[2] || usage[3];
    }

    private static final String[] KEY_USAGE_NAMES = {"Digital Signature", "Non Repudiation", "Key Encipherment",
            "Data Encipherment", "Key Agreement", "Certificate Sign", "CRL Sign", "Encipher Only", "Decipher Only"};
    /**
     * Labels indexed by GeneralName tag 0 to 8, the first element of each subject alternative name
     * entry.
     */
    private static final String[] GENERAL_NAME_TYPES = {"othername", "email", "DNS", "X400Name", "DirName",
            "EdiPartyName", "URI", "IP Address", "Registered ID"};

    /** The OID of an extension by its OpenSSL NID: 83 key usage, 85 subject alternative name, 126 extended key usage. */
    private static String extensionOid(int nid) {
        switch (nid) {
            case 83: return "2.5.29.15";
            case 85: return "2.5.29.17";
            case 126: return "2.5.29.37";
            default: return null;
        }
    }

    public boolean isExtensionCritical(int nid) {
        Set<String> critical = certificate.getCriticalExtensionOIDs();
        // A certificate with no critical extensions gives a null set and so false.
        return critical != null && critical.contains(extensionOid(nid));
    }

    /** The extension's value as readable text, or null when the certificate lacks it. */
    public String printExtension(int nid) {
        String oid = extensionOid(nid);
        // Both an unknown NID and an absent extension give null, so an empty string means the
        // extension was present but listed nothing.
        if (oid == null || certificate.getExtensionValue(oid) == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            switch (nid) {
                case 83:
                    boolean[] usage = certificate.getKeyUsage();
                    // The loop stops at whichever is shorter, the bit array or the nine names;
                    // bits 0 and 2 set, for example, give "Digital Signature, Key Encipherment".
                    for (int i = 0; usage != null && i < usage.length && i < KEY_USAGE_NAMES.length; i++) {
                        if (usage[i]) append(sb, KEY_USAGE_NAMES[i]);
                    }
                    break;
                case 126:
                    for (String purpose : certificate.getExtendedKeyUsage()) {
                        // Each OID string becomes a KeyPurposeId so it can be compared with the
                        // four well-known purposes; other purposes print as their dotted OID.
                        KeyPurposeId id = KeyPurposeId.getInstance(new ASN1ObjectIdentifier(purpose));
                        append(sb, purposeName(id, purpose));
                    }
                    break;
                case 85:
                    for (List<?> name : certificate.getSubjectAlternativeNames()) {
                        // The tag picks the label, so an rfc822Name entry prints as email:
                        // followed by the address.
                        int type = (Integer) name.get(0);
                        append(sb, GENERAL_NAME_TYPES[type] + ":" + name.get(1));
                    }
                    break;
            }
        } catch (CertificateParsingException e) {
            // A parse failure in either extension getter yields null for the whole extension, not
            // partial text.
            return null;
        }
        return sb.toString();
    }

    private static String purposeName(KeyPurposeId id, String oid) {
        if (KeyPurposeId.id_kp_emailProtection.equals(id)) return "E-mail Protection";
        if (KeyPurposeId.id_kp_clientAuth.equals(id)) return "TLS Web Client Authentication";
        if (KeyPurposeId.id_kp_serverAuth.equals(id)) return "TLS Web Server Authentication";
        if (KeyPurposeId.id_kp_codeSigning.equals(id)) return "Code Signing";
        return oid;
    }

    private static void append(StringBuilder sb, String item) {
        // The separator is added only once the builder already holds text, so items join as "a, b"
        // with none leading.
        if (sb.length() > 0) sb.append(", ");
        sb.append(item);
    }

    /** Bytes as hex pairs separated by colons; a leading sign byte of a positive number is dropped. */
    static String toHex(byte[] bytes) {
        // Only a leading zero in an array longer than one byte is dropped, so the value zero, a
        // single 00 byte, still prints as 00.
        return toHex(bytes, bytes.length > 1 && bytes[0] == 0 ? 1 : 0);
    }

    /** Bytes from start on as hex pairs separated by colons. */
    private static String toHex(byte[] bytes, int start) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < bytes.length; i++) {
            // Each byte is masked to 0–255 so negative bytes print as two hex digits, for example
            // -1 as ff.
            if (sb.length() > 0) sb.append(':');
            sb.append(String.format("%02x", bytes[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * Every X509Certificate method from here on forwards unchanged to the wrapped certificate, so
     * validity checks, encodings and key lookups give the original's results.
     */
    @Override public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException { certificate.checkValidity(); }
    @Override public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException { certificate.checkValidity(date); }
    @Override public int getVersion() { return certificate.getVersion(); }
    @Override public BigInteger getSerialNumber() { return certificate.getSerialNumber(); }
    @Override public Principal getIssuerDN() { return certificate.getIssuerDN(); }
    @Override public Principal getSubjectDN() { return certificate.getSubjectDN(); }
    @Override public Date getNotBefore() { return certificate.getNotBefore(); }
    @Override public Date getNotAfter() { return certificate.getNotAfter(); }
    @Override public byte[] getTBSCertificate() throws CertificateEncodingException { return certificate.getTBSCertificate(); }
    @Override public byte[] getSignature() { return certificate.getSignature(); }
    @Override public String getSigAlgName() { return certificate.getSigAlgName(); }
    @Override public String getSigAlgOID() { return certificate.getSigAlgOID(); }
    @Override public byte[] getSigAlgParams() { return certificate.getSigAlgParams(); }
    @Override public boolean[] getIssuerUniqueID() { return certificate.getIssuerUniqueID(); }
    @Override public boolean[] getSubjectUniqueID() { return certificate.getSubjectUniqueID(); }
    @Override public boolean[] getKeyUsage() { return certificate.getKeyUsage(); }
    @Override public int getBasicConstraints() { return certificate.getBasicConstraints(); }
    @Override public byte[] getEncoded() throws CertificateEncodingException { return certificate.getEncoded(); }
    @Override public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
            NoSuchProviderException, SignatureException { certificate.verify(key); }
    @Override public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchProviderException, SignatureException { certificate.verify(key, sigProvider); }
    @Override public String toString() { return certificate.toString(); }
    @Override public PublicKey getPublicKey() { return certificate.getPublicKey(); }
    @Override public boolean hasUnsupportedCriticalExtension() { return certificate.hasUnsupportedCriticalExtension(); }
    @Override public Set<String> getCriticalExtensionOIDs() { return certificate.getCriticalExtensionOIDs(); }
    @Override public Set<String> getNonCriticalExtensionOIDs() { return certificate.getNonCriticalExtensionOIDs(); }
    @Override public byte[] getExtensionValue(String oid) { return certificate.getExtensionValue(oid); }

    /**
     * Zero means not yet registered; NativeCrypto hands out handles from 1 up, so a real handle is
     * never 0.
     */
    private long context;

    /** The handle by which NativeCrypto's PKCS#7 calls take this certificate. */
    public synchronized long getContext() {
        // Synchronized so concurrent first calls register the certificate once and every caller
        // gets the same handle.
        if (context == 0L) {
            context = NativeCrypto.register(this);
        }
        return context;
    }
}
