/*
 * Creates random PKCE verifiers and derives their challenges. generateVerifier encodes 64 fresh
 * random bytes with base64Flags. computeChallenge hashes a verifier's UTF-8 bytes with SHA-256 and
 * encodes the digest with those same flags, so verifier and challenge share one encoding.
 */
package com.pelvaro.authmanagerlite.oidc;

import android.util.Base64;

import kotlin.jvm.internal.Intrinsics;
import kotlin._Assertions;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class PKCECodeVerifierUtil {
    private final int base64Flags = 11;
    private final String digestAlgorithm = "SHA-256";
    /**
     * These bounds apply to the number of random bytes, not to the length of the encoded string;
     * the default of 64 lies inside them.
     */
    private final int minLength = 32;
    private final int maxLength = 96;
    private final int defaultLength = 64;

    public final String computeChallenge(String verifier) {
        Intrinsics.checkNotNullParameter(verifier, "verifier");
        byte[] bytes = verifier.getBytes(kotlin.text.Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(this.digestAlgorithm);
            messageDigest.update(bytes, 0, bytes.length);
            String encodeToString = Base64.encodeToString(messageDigest.digest(), this.base64Flags);
            Intrinsics.checkNotNullExpressionValue(encodeToString, "Base64.encodeToString(di\u2026E_BASE64_ENCODE_SETTINGS)");
            return encodeToString;
        } catch (NoSuchAlgorithmException exception) {
            // The throw in front of sneakyThrow lets the method end without returning a value,
            // while the NoSuchAlgorithmException itself escapes unwrapped.
            throw sneakyThrow(exception);
        }
    }

    public final String generateVerifier() {
        // A new SecureRandom is created for each verifier.
        return randomString(new SecureRandom(), this.defaultLength);
    }

    public final String randomString(SecureRandom entropySource, int length) {
        Intrinsics.checkNotNullParameter(entropySource, "entropySource");
        boolean lengthInRange = true;
        // Example: a length of 31 or 97 is out of range, but it throws AssertionError only when
        // Kotlin assertions are enabled; otherwise the bytes are generated anyway.
        if (this.minLength > length || this.maxLength < length) {
            lengthInRange = false;
        }
        if (_Assertions.ENABLED) {
            if (!lengthInRange) {
                throw new AssertionError("Assertion failed");
            }
        }
        byte[] bytes = new byte[length];
        entropySource.nextBytes(bytes);
        String encodeToString = Base64.encodeToString(bytes, this.base64Flags);
        Intrinsics.checkNotNullExpressionValue(encodeToString, "Base64.encodeToString(co\u2026E_BASE64_ENCODE_SETTINGS)");
        return encodeToString;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
