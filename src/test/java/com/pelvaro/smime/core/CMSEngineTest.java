/*
 * Tests the S/MIME engines built by EngineCreator with a throwaway PKCS#12 credential made by
 * pkcs12. A credentialed engine signs, encrypts and decrypts, while an engine made without a
 * credential verifies signatures against a sender address. NativeCrypto.check_for_smime classifies
 * the produced messages by SmimeType ordinal. The tests cover success, a sender address mismatch,
 * altered content, an address present only in the subject name, and a wrong import password.
 */
package com.pelvaro.smime.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.smime.conscrypt.NativeCrypto;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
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
import java.util.Date;

/** A PKCS#12 credential imported through EngineCreator signs, verifies, encrypts and decrypts S/MIME entities. */
@RunWith(RobolectricTestRunner.class)
public class CMSEngineTest {
    /**
     * Lines end in CRLF, and the verified and decrypted output must equal this string exactly,
     * byte for byte.
     */
    private static final String ENTITY = "Content-Type: text/plain; charset=utf-8\r\n\r\nHello from the S/MIME test\r\n";

    private static byte[] pkcs12(String email, String password) throws Exception {
        // By default the address also goes into the subject alternative name.
        return pkcs12(email, password, true);
    }

    /** Without the alternative name the address is only in the subject's name (E=). */
    private static byte[] pkcs12(String email, String password, boolean altName) throws Exception {
        // A fresh 2048-bit RSA key per call keeps each credential independent of the others.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Test User, C=US, E=" + email);
        long now = System.currentTimeMillis();
        // The certificate is self-signed, since issuer and subject are the same name. It is valid
        // from one minute ago (60000 ms) to one day ahead (86400000 ms), and its serial is the
        // current time in milliseconds.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 60000),
                new Date(now + 86400000L), name, pair.getPublic());
        if (altName) {
            // The address goes in as a non-critical rfc822Name, alongside the E= part of the name.
            builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.rfc822Name, email)));
        }
        // The critical key usage allows both signing and key encipherment, so one credential
        // serves every test here.
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading with nulls creates an empty store before the entry is added.
        store.load(null, null);
        // The key is stored under alias "user" with a one-certificate chain and protected by the
        // same password as the file.
        store.setKeyEntry("user", pair.getPrivate(), password.toCharArray(), new Certificate[] {cert});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, password.toCharArray());
        return out.toByteArray();
    }

    @Test
    public void importedCredentialSignsAndTheSignatureVerifies() throws Exception {
        // The engine is made from the PKCS#12 bytes and their password, and its certificate's
        // subject address is read back.
        Engine engine = EngineCreator.createEngine(new ByteArrayInputStream(pkcs12("alice@example.com", "secret")), "secret");
        assertNotNull(engine);
        assertEquals("alice@example.com", engine.getCert().getSubjectEmailAddress());

        SMimeData signed = engine.sign(ENTITY);
        assertTrue(signed.isOperationSuccess());
        String message = signed.getDataUTF8();
        assertEquals(NativeCrypto.SmimeType.SIGNED.ordinal(), NativeCrypto.check_for_smime(message));

        // A fresh engine without a credential verifies the message and returns the original entity
        // when the sender address matches.
        SMimeData verified = EngineCreator.createEngine().verify(message, new EmailAddress("alice@example.com"));
        assertTrue(verified.isOperationSuccess());
        assertEquals(ENTITY, verified.getDataUTF8());

        // The same valid signature fails for a different sender address and reports
        // CERT_ADDR_MISMATCH_ERR.
        SMimeData otherSender = EngineCreator.createEngine().verify(message, new EmailAddress("mallory@example.com"));
        assertFalse(otherSender.isOperationSuccess());
        assertEquals(SMimeData.ERR.CERT_ADDR_MISMATCH_ERR, otherSender.getCertErr());

        // Changing the content after signing reports CERT_UNKNOWN_ERR.
        SMimeData tampered = EngineCreator.createEngine().verify(message.replace("Hello", "Jello"), new EmailAddress("alice@example.com"));
        assertEquals(SMimeData.ERR.CERT_UNKNOWN_ERR, tampered.getCertErr());
    }

    @Test
    public void encryptedEntityDecryptsWithTheCredential() throws Exception {
        Engine engine = EngineCreator.createEngine(new ByteArrayInputStream(pkcs12("bob@example.com", "pw")), "pw");
        // Encryption uses the engine's own certificate, so the same engine can decrypt the result.
        String message = engine.encrypt(ENTITY).getDataUTF8();
        assertEquals(NativeCrypto.SmimeType.ENCRYPTED.ordinal(), NativeCrypto.check_for_smime(message));
        // The plaintext word must not appear anywhere in the enveloped message.
        assertFalse(message.contains("Hello"));

        SMimeData decrypted = engine.decrypt(message);
        assertTrue(decrypted.isOperationSuccess());
        assertEquals(ENTITY, decrypted.getDataUTF8());
    }

    @Test
    public void aCredentialWithItsAddressOnlyInItsNameImportsForThatAddress() throws Exception {
        // With altName false the address is only in E=, and the import check still accepts it for
        // that address.
        Engine engine = EngineCreator.createEngine(new ByteArrayInputStream(pkcs12("dave@example.com", "pw", false)), "pw");
        assertEquals(NativeCrypto.CertVerifyResultForImport.SUCCESS, SmimeUtils.verifyCertForImport("dave@example.com", engine));
    }

    @Test
    public void wrongPasswordGivesNoEngine() throws Exception {
        // A wrong password yields null rather than an exception.
        assertNull(EngineCreator.createEngine(new ByteArrayInputStream(pkcs12("carol@example.com", "right")), "wrong"));
    }
}
