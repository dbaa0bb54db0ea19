/*
 * Encrypts and decrypts byte arrays with AES in GCM mode under a caller-supplied key, framing each
 * ciphertext with the random IV used to make it. One Cipher and one SecureRandom are created at
 * construction and shared by both methods. Both methods are synchronized so that their init and
 * doFinal calls on that one Cipher cannot interleave across threads. Failures are logged and
 * rethrown through sneakyThrow as AuthWrappedException, without a throws clause.
 */
package com.pelvaro.authmanagerlite.keystore;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.reflect.KProperty;
import kotlin.LazyKt;

import java.nio.ByteBuffer;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.exceptions.AuthWrappedException;

public final class AesGcmCrypto implements AmlKoinComponent {

    static final KProperty[] $$delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AesGcmCrypto.class), "logger",
            "getLogger()Lcom/pelvaro/authmanagerlite/contracts/Logger2;"))};
    public static final Companion Companion = new Companion(null);

    /**
     * The logger is touched only in the catch blocks, so the Koin root scope is asked for it only
     * when an error is first logged.
     */
    private final Lazy logger = LazyKt.lazy(new LoggerFactory(getKoin().getRootScope(), null, null));
    private final Cipher cipher;
    private final SecureRandom secureRandom;
    private final String tag = "AesGcmCrypto";

    @Override
    public org.koin.core.Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }

    private Logger2 getLogger() {
        Lazy lazy = this.logger;
        KProperty property = $$delegatedProperties[0];
        return (Logger2) lazy.getValue();
    }

    public AesGcmCrypto() {
        Cipher cipher;
        try {
            // Any failure to get this transformation is rethrown unchanged, so construction fails
            // instead of leaving cipher unset.
            cipher = Cipher.getInstance("AES/GCM/NoPadding");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
        this.cipher = cipher;
        this.secureRandom = new SecureRandom();
    }

    public synchronized byte[] encrypt(Key secretKey, byte[] rawData) {
        Intrinsics.checkNotNullParameter(secretKey, "secretKey");
        Intrinsics.checkNotNullParameter(rawData, "rawData");
        try {
            // Output layout: IV length (int), IV, ciphertext with tag.
            byte[] iv = new byte[12];
            this.secureRandom.nextBytes(iv);
            // Mode 1 is Cipher.ENCRYPT_MODE, and 128 is the tag length in bits, so doFinal returns
            // the ciphertext with a 16-byte tag appended.
            this.cipher.init(1, secretKey, new GCMParameterSpec(128, iv));
            byte[] encrypted = this.cipher.doFinal(rawData);
            Intrinsics.checkNotNullExpressionValue(encrypted, "cipher.doFinal(rawData)");
            // Example: 5 bytes of input give 21 bytes from doFinal, so the buffer holds 4 + 12 +
            // 21 = 37 bytes. The buffer is exactly filled, so array() returns the whole result
            // with no slack.
            ByteBuffer byteBuffer = ByteBuffer.allocate(iv.length + 4 + encrypted.length);
            byteBuffer.putInt(iv.length);
            byteBuffer.put(iv);
            byteBuffer.put(encrypted);
            byte[] result = byteBuffer.array();
            Intrinsics.checkNotNullExpressionValue(result, "byteBuffer.array()");
            return result;
        } catch (Exception e) {
            getLogger().error(this.tag, "!@ cannot encrypt " + e);
            throw sneakyThrow(new AuthWrappedException("Cannot encrypt ", e));
        }
    }

    public synchronized byte[] decrypt(Key secretKey, byte[] encryptedData) {
        Intrinsics.checkNotNullParameter(secretKey, "secretKey");
        Intrinsics.checkNotNullParameter(encryptedData, "encryptedData");
        try {
            ByteBuffer byteBuffer = ByteBuffer.wrap(encryptedData);
            Intrinsics.checkNotNullExpressionValue(byteBuffer, "byteBuffer");
            // The leading int sets the IV size, which is 12 for anything encrypt wrote. Input that
            // is shorter than its header or has a bad length throws from the buffer or the array
            // allocation and lands in the catch block.
            byte[] iv = new byte[byteBuffer.getInt()];
            byteBuffer.get(iv);
            // Everything after the IV is ciphertext with its tag.
            byte[] encrypted = new byte[byteBuffer.remaining()];
            byteBuffer.get(encrypted);
            // Mode 2 is Cipher.DECRYPT_MODE. doFinal checks the 128-bit tag and throws if the key,
            // IV or data do not match, so altered data never comes back as bytes.
            this.cipher.init(2, secretKey, new GCMParameterSpec(128, iv));
            byte[] decrypted = this.cipher.doFinal(encrypted);
            Intrinsics.checkNotNullExpressionValue(decrypted, "cipher.doFinal(encrypted)");
            return decrypted;
        } catch (Exception e) {
            getLogger().error(this.tag, "!@ cannot decrypt " + e);
            throw sneakyThrow(new AuthWrappedException("Cannot decrypt ", e));
        }
    }

    // Rethrows any throwable without declaring it, as the Kotlin original does.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the given throwable propagate as-is. The method never returns,
        // and callers write throw sneakyThrow(...) only so the compiler accepts the statement.
        throw (T) thrown;
    }

    /**
     * Holds no members; the marker constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
