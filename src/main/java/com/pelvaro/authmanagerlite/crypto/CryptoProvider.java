package com.pelvaro.authmanagerlite.crypto;

import android.util.Base64;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.keystore.AesGcmCrypto;
import com.pelvaro.authmanagerlite.keystore.KeyStoreWrapper;
import com.pelvaro.authmanagerlite.events.BuildUtils;
import com.pelvaro.authmanagerlite.contracts.Logger2;

import e.f.b.j;
import e.f.b.o;
import e.f.b.q;
import e.h_2;
import e.i.e_2;
import e.i_2;
import e.k.d_2;

import java.nio.charset.Charset;
import java.security.Key;

import javax.crypto.SecretKey;

/**
 * Encrypts and decrypts strings with an AES-GCM key held under the alias "amlauth"; when
 * encryption is unsupported both methods return their input unchanged.
 */
public final class CryptoProvider implements AmlKoinComponent {

    static final e_2[] delegates = {(e_2) q.a(new o(q.b(CryptoProvider.class), "aemGcmCrypto",
            "getAemGcmCrypto()Lcom/pelvaro/authmanagerlite/crypto/impl/AesGcmCrypto;")),
            (e_2) q.a(new o(q.b(CryptoProvider.class), "keyStoreWrapper",
            "getKeyStoreWrapper()Lcom/pelvaro/authmanagerlite/crypto/impl/AndroidKeyStoreWrapper;")),
            (e_2) q.a(new o(q.b(CryptoProvider.class), "buildUtils",
            "getBuildUtils()Lcom/pelvaro/authmanagerlite/events/BuildUtils;")),
            (e_2) q.a(new o(q.b(CryptoProvider.class), "logger",
            "getLogger()Lcom/pelvaro/authmanagerlite/contracts/Logger2;"))};

    /**
     * Each collaborator is resolved lazily from the Koin scope on first access, not at
     * construction.
     */
    private final h_2 aesGcmCrypto = i_2.a(new AesGcmCryptoFactory(getKoin().b(), null, null));
    private final h_2 keyStoreWrapper = i_2.a(new KeyStoreWrapperFactory(getKoin().b(), null, null));
    private final String keyAlias = "amlauth";
    private final h_2 buildUtils = i_2.a(new BuildUtilsFactory(getKoin().b(), null, null));
    private final h_2 logger = i_2.a(new LoggerFactory(getKoin().b(), null, null));
    private final String tag = "CryptoProvider";
    
    private SecretKey secretKey;

    @Override
    public org.b.b.a_2 getKoin() {
        return AmlKoinComponent.DefaultImpls.getKoin(this);
    }

    private AesGcmCrypto getAesGcmCrypto() {
        h_2 lazy = this.aesGcmCrypto;
        e_2 property = delegates[0];
        return (AesGcmCrypto) lazy.a();
    }

    private KeyStoreWrapper getKeyStoreWrapper() {
        h_2 lazy = this.keyStoreWrapper;
        e_2 property = delegates[1];
        return (KeyStoreWrapper) lazy.a();
    }

    private BuildUtils getBuildUtils() {
        h_2 lazy = this.buildUtils;
        e_2 property = delegates[2];
        return (BuildUtils) lazy.a();
    }

    private Logger2 getLogger() {
        h_2 lazy = this.logger;
        e_2 property = delegates[3];
        return (Logger2) lazy.a();
    }

    public CryptoProvider() {
        if (getBuildUtils().isEncryptionSupported()) {
            // The key is fetched once here, so it is null for the whole life of an instance
            // created while encryption was unsupported.
            this.secretKey = getKeyStoreWrapper().getSecretKey(this.keyAlias);
        }
    }

    public final String encrypt(String plainText) {
        j.c(plainText, "plainText");
        if (getBuildUtils().isEncryptionSupported()) {
            AesGcmCrypto aesGcmCrypto = getAesGcmCrypto();
            SecretKey secretKey = this.secretKey;
            if (secretKey == null) {
                j.b("key");
            }
            Key key = secretKey;
            Charset charset = d_2.a;
            // The text is encoded to bytes with d_2.a, and decrypt decodes with the same charset,
            // so the two must stay paired.
            byte[] bytes = plainText.getBytes(charset);
            j.a((Object) bytes, "(this as java.lang.String).getBytes(charset)");
            // Flag 0 is Base64.DEFAULT, which may insert line breaks; decrypt reads with the same
            // flag, so the output round-trips.
            plainText = Base64.encodeToString(aesGcmCrypto.encrypt(key, bytes), 0);
            j.a((Object) plainText, "Base64.encodeToString(ae\u2026.UTF_8)), Base64.DEFAULT)");
            return plainText;
        }
        // Without encryption support the text is passed through unchanged.
        getLogger().error(this.tag, "!@ not encrypting data...");
        return plainText;
    }

    public final String decrypt(String cipher) {
        j.c(cipher, "cipher");
        if (getBuildUtils().isEncryptionSupported()) {
            AesGcmCrypto aesGcmCrypto = getAesGcmCrypto();
            SecretKey secretKey = this.secretKey;
            if (secretKey == null) {
                j.b("key");
            }
            Key key = secretKey;
            // Expects the Base64 form produced by encrypt; the decoded bytes must follow the
            // IV-length, IV, ciphertext layout.
            byte[] decoded = Base64.decode(cipher, 0);
            j.a((Object) decoded, "Base64.decode(cipher, Base64.DEFAULT)");
            Charset charset = d_2.a;
            byte[] decrypted = aesGcmCrypto.decrypt(key, decoded);
            return new String(decrypted, charset);
        }
        getLogger().error(this.tag, "!@ not decrypting data...");
        // Returns the cipher text as is, so callers get back whatever was stored while encryption
        // was off.
        return cipher;
    }
}
