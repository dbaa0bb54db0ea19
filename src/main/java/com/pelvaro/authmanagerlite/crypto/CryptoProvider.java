/*
 * Turns strings into Base64 text of AES-GCM ciphertext and back, using a secret key fetched from
 * or created in a key store under one alias. The crypto engine, key store wrapper, build checks
 * and logger come from the Koin root scope through Lazy fields that resolve on first access. The
 * constructor fetches the key only when BuildUtils reports encryption support. Encrypt and decrypt
 * check the same flag on every call and otherwise log an error and hand back their input
 * unchanged.
 */
package com.pelvaro.authmanagerlite.crypto;

import android.util.Base64;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.keystore.AesGcmCrypto;
import com.pelvaro.authmanagerlite.keystore.KeyStoreWrapper;
import com.pelvaro.authmanagerlite.events.BuildUtils;
import com.pelvaro.authmanagerlite.contracts.Logger2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.reflect.KProperty;
import kotlin.LazyKt;
import kotlin.text.Charsets;

import java.nio.charset.Charset;
import java.security.Key;

import javax.crypto.SecretKey;

public final class CryptoProvider implements AmlKoinComponent {

    /**
     * Property metadata for the four lazily resolved fields, in the order aesGcmCrypto,
     * keyStoreWrapper, buildUtils, logger; each getter picks its slot by that index.
     */
    static final KProperty[] delegates = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CryptoProvider.class), "aemGcmCrypto",
            "getAemGcmCrypto()Lcom/pelvaro/authmanagerlite/crypto/impl/AesGcmCrypto;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CryptoProvider.class), "keyStoreWrapper",
            "getKeyStoreWrapper()Lcom/pelvaro/authmanagerlite/crypto/impl/AndroidKeyStoreWrapper;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CryptoProvider.class), "buildUtils",
            "getBuildUtils()Lcom/pelvaro/authmanagerlite/events/BuildUtils;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CryptoProvider.class), "logger",
            "getLogger()Lcom/pelvaro/authmanagerlite/contracts/Logger2;"))};

    /**
     * Each Lazy runs its factory on the first getValue and then returns the same instance. The
     * Koin root scope is captured here, during construction, so Koin must already be running when
     * a CryptoProvider is built.
     */
    private final Lazy aesGcmCrypto = LazyKt.lazy(new AesGcmCryptoFactory(getKoin().getRootScope(), null, null));
    private final Lazy keyStoreWrapper = LazyKt.lazy(new KeyStoreWrapperFactory(getKoin().getRootScope(), null, null));
    /**
     * Names the single key store entry that both encrypt and decrypt use, so changing it points
     * both at a different key.
     */
    private final String keyAlias = "amlauth";
    private final Lazy buildUtils = LazyKt.lazy(new BuildUtilsFactory(getKoin().getRootScope(), null, null));
    private final Lazy logger = LazyKt.lazy(new LoggerFactory(getKoin().getRootScope(), null, null));
    private final String tag = "CryptoProvider";
    
    /**
     * Set only in the constructor, and only when encryption is supported; otherwise it stays null.
     */
    private SecretKey secretKey;

    @Override
    public org.koin.core.Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }

    private AesGcmCrypto getAesGcmCrypto() {
        Lazy lazy = this.aesGcmCrypto;
        KProperty property = delegates[0];
        return (AesGcmCrypto) lazy.getValue();
    }

    private KeyStoreWrapper getKeyStoreWrapper() {
        Lazy lazy = this.keyStoreWrapper;
        KProperty property = delegates[1];
        return (KeyStoreWrapper) lazy.getValue();
    }

    private BuildUtils getBuildUtils() {
        Lazy lazy = this.buildUtils;
        KProperty property = delegates[2];
        return (BuildUtils) lazy.getValue();
    }

    private Logger2 getLogger() {
        Lazy lazy = this.logger;
        KProperty property = delegates[3];
        return (Logger2) lazy.getValue();
    }

    public CryptoProvider() {
        // Fetching the key once here lets every encrypt and decrypt call reuse it without a key
        // store lookup.
        if (getBuildUtils().isEncryptionSupported()) {
            this.secretKey = getKeyStoreWrapper().getOrCreateSecretKey(this.keyAlias);
        }
    }

    public final String encrypt(String plainText) {
        Intrinsics.checkNotNullParameter(plainText, "plainText");
        if (getBuildUtils().isEncryptionSupported()) {
            AesGcmCrypto aesGcmCrypto = getAesGcmCrypto();
            SecretKey secretKey = this.secretKey;
            // Reached with a null key only if the constructor skipped key setup; it throws here
            // rather than passing null to the cipher.
            if (secretKey == null) {
                Intrinsics.throwUninitializedPropertyAccessException("key");
            }
            Key key = secretKey;
            Charset charset = Charsets.UTF_8;
            // The text is encoded to bytes with Charsets.UTF_8, and decrypt decodes with the same charset,
            // so the two must stay paired.
            byte[] bytes = plainText.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
            // Base64.DEFAULT may insert line breaks; decrypt reads with the same
            // flag, so the output round-trips.
            plainText = Base64.encodeToString(aesGcmCrypto.encrypt(key, bytes), Base64.DEFAULT);
            // Example: a 5-byte UTF-8 string becomes 37 bytes from AesGcmCrypto (4 for the length,
            // 12 for the IV, 5 of ciphertext and a 16-byte tag), which is 52 Base64 characters
            // before any line breaks.
            Intrinsics.checkNotNullExpressionValue(plainText, "Base64.encodeToString(ae\u2026.UTF_8)), Base64.DEFAULT)");
            return plainText;
        }
        // Without encryption support the text is passed through unchanged.
        getLogger().error(this.tag, "!@ not encrypting data...");
        // On such builds both encrypt and decrypt return their input, so the two calls stay
        // inverse either way.
        return plainText;
    }

    public final String decrypt(String cipher) {
        Intrinsics.checkNotNullParameter(cipher, "cipher");
        if (getBuildUtils().isEncryptionSupported()) {
            AesGcmCrypto aesGcmCrypto = getAesGcmCrypto();
            SecretKey secretKey = this.secretKey;
            if (secretKey == null) {
                Intrinsics.throwUninitializedPropertyAccessException("key");
            }
            Key key = secretKey;
            // Reverses encrypt by decoding Base64 with the same flag and then letting AesGcmCrypto
            // split off the length-prefixed IV. Text that is not valid Base64 makes Base64.decode
            // throw IllegalArgumentException. Tampered data or the wrong key makes decrypt throw
            // rather than return bytes.
            byte[] decoded = Base64.decode(cipher, Base64.DEFAULT);
            Intrinsics.checkNotNullExpressionValue(decoded, "Base64.decode(cipher, Base64.DEFAULT)");
            Charset charset = Charsets.UTF_8;
            byte[] decrypted = aesGcmCrypto.decrypt(key, decoded);
            return new String(decrypted, charset);
        }
        getLogger().error(this.tag, "!@ not decrypting data...");
        return cipher;
    }
}
