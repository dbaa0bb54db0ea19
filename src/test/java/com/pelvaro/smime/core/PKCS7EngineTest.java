/*
 * Round-trips S/MIME messages through PKCS7Engine with a fresh self-signed PKCS#12 credential per
 * call to engine. Signed output is checked for type, for verification by a credential-less engine,
 * for its SHA-256 digest and micalg header, and for being readable by an EngineCreator engine.
 * Enveloped output must decrypt with the recipient's own engine and with no other.
 */
package com.pelvaro.smime.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.smime.conscrypt.NativeCrypto;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

/** PKCS#7 signed and enveloped S/MIME entities made by the PKCS7 engine read back through it. */
@RunWith(RobolectricTestRunner.class)
public class PKCS7EngineTest {
    private static final String ENTITY = "Content-Type: text/plain; charset=utf-8\r\n\r\nMeeting moved to 3pm\r\n";

    /**
     * Each call makes a new RSA key and a self-signed certificate without extensions, valid from
     * one minute ago to one day ahead. The address appears only in E=, and everything is packed
     * into PKCS#12 under password "pw".
     */
    private static PKCS7Engine engine(String email) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Test User, E=" + email);
        long now = System.currentTimeMillis();
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.valueOf(now), new Date(now - 60000), new Date(now + 86400000L), name, pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("user", pair.getPrivate(), "pw".toCharArray(), new Certificate[] {cert});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, "pw".toCharArray());
        return PKCS7Engine.create(new ByteArrayInputStream(out.toByteArray()), "pw");
    }

    @Test
    public void signedMessageVerifiesAndATamperedOneDoesNot() throws Exception {
        PKCS7Engine engine = engine("alice@example.com");
        assertNotNull(engine);
        String message = engine.sign(ENTITY).getDataUTF8();
        assertEquals(NativeCrypto.SmimeType.SIGNED.ordinal(), NativeCrypto.check_for_smime(message));

        // PKCS7Engine.create() with no arguments gives an engine with no credential, which only
        // verifies here.
        SMimeData verified = PKCS7Engine.create().verify(message, new EmailAddress("alice@example.com"));
        assertTrue(verified.isOperationSuccess());
        assertEquals(ENTITY, verified.getDataUTF8());

        // Replacing "3pm" with "4pm" alters the signed content, so verification fails.
        SMimeData tampered = PKCS7Engine.create().verify(message.replace("3pm", "4pm"), new EmailAddress("alice@example.com"));
        assertFalse(tampered.isOperationSuccess());
        // The untouched message's certificate result is CERT_PROPER.
        assertEquals(SMimeData.ERR.CERT_PROPER, verified.getCertErr());
    }

    @Test
    public void signedMessageIsSignedWithSha256AndSaysSo() throws Exception {
        String message = engine("carol@example.com").sign(ENTITY).getDataUTF8();
        // The multipart header must declare the SHA-256 MIC algorithm.
        assertTrue(message.contains("micalg=\"sha-256\""));

        // The Base64 signature starts after the smime.p7s filename header and its blank line and
        // ends at the next blank line. The MIME decoder accepts the line breaks inside it.
        String part = "filename=\"smime.p7s\"\r\n\r\n";
        String p7s = message.substring(message.indexOf(part) + part.length());
        CMSSignedData signed = new CMSSignedData(Base64.getMimeDecoder().decode(p7s.substring(0, p7s.indexOf("\r\n\r\n"))));
        for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
            // Every signer must use the SHA-256 digest OID, and the next line requires exactly one
            // signer.
            assertEquals(NISTObjectIdentifiers.id_sha256.getId(), signer.getDigestAlgOID());
        }
        assertEquals(1, signed.getSignerInfos().size());
        // A message signed by PKCS7Engine must also verify with an engine from EngineCreator.
        assertTrue(EngineCreator.createEngine().verify(message, new EmailAddress("carol@example.com")).isOperationSuccess());
    }

    @Test
    public void envelopedMessageDecryptsOnlyWithItsRecipientsKey() throws Exception {
        PKCS7Engine engine = engine("bob@example.com");
        String message = engine.encrypt(ENTITY).getDataUTF8();
        // Encryption targets the engine's own certificate, and the output must be classified as
        // ENCRYPTED.
        assertEquals(NativeCrypto.SmimeType.ENCRYPTED.ordinal(), NativeCrypto.check_for_smime(message));
        assertFalse(message.contains("3pm"));

        SMimeData decrypted = engine.decrypt(message);
        assertTrue(decrypted.isOperationSuccess());
        assertEquals(ENTITY, decrypted.getDataUTF8());

        // A newly generated credential for another address is not a recipient, so decryption
        // reports failure.
        assertFalse(engine("eve@example.com").decrypt(message).isOperationSuccess());
    }
}
