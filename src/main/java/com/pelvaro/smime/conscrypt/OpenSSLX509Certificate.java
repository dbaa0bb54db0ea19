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
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An X.509 certificate of a signed or encrypted message, read with the platform's certificate
 * factory, with the names the S/MIME screens show.
 */
public class OpenSSLX509Certificate extends X509Certificate {
    private static final Pattern EMAIL_IN_NAME = Pattern.compile("(?:^|,)\\s*(?:EMAILADDRESS|E|1\\.2\\.840\\.113549\\.1\\.9\\.1)=([^,]+)",
            Pattern.CASE_INSENSITIVE);
    private static final int RFC822_NAME = 1;

    private final X509Certificate certificate;

    private OpenSSLX509Certificate(X509Certificate certificate) {
        this.certificate = certificate;
    }

    /** The certificate in the DER stream. */
    public static OpenSSLX509Certificate fromX509DerInputStream(InputStream is) throws OpenSSLX509CertificateFactory.ParsingException {
        try {
            return new OpenSSLX509Certificate((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(is));
        } catch (CertificateException | ClassCastException e) {
            throw new OpenSSLX509CertificateFactory.ParsingException(e);
        }
    }

    /** The subject's mail address: the first one among its alternative names, else the one in its name; or null. */
    public String getSubjectEmailAddress() {
        try {
            Collection<List<?>> names = certificate.getSubjectAlternativeNames();
            if (names != null) {
                for (List<?> name : names) {
                    if (((Integer) name.get(0)) == RFC822_NAME) {
                        return (String) name.get(1);
                    }
                }
            }
        } catch (CertificateParsingException e) {
            // fall back on the subject's name
        }
        Matcher m = EMAIL_IN_NAME.matcher(certificate.getSubjectX500Principal().getName());
        return m.find() ? m.group(1).trim() : null;
    }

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
}
