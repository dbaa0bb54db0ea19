/*
 * Produces random tokens and SHA-256 hashes of strings, both encoded as URL-safe Base64 without
 * padding or line breaks.
 */
package com.pelvaro.email.crypto

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom

class SecureTokenGenerator {

    /**
     * Counted in random bytes, not characters: 64 bytes encode to 86 Base64 characters.
     */
    private val defaultTokenLength = 64
    private val base64Flags: Int = Base64.NO_PADDING or Base64.URL_SAFE or Base64.NO_WRAP

    private val hashAlgorithm = "SHA-256"
    private val minEntropyLength = 32
    private val maxEntropyLength = 96

    /**
     * Generates a random token, encoded as URL-safe Base64
     */
    fun generateToken(): String {
        val entropySource = SecureRandom()
        return generateRandomString(entropySource, defaultTokenLength)
    }

    fun generateRandomString(entropySource: SecureRandom, length: Int): String {
        // The byte count must lie in 32..96 inclusive; a count of 31 or 97 throws a plain
        // Exception.
        if (minEntropyLength <= length && maxEntropyLength >= length) {
            var byteArray = ByteArray(length)
            entropySource.nextBytes(byteArray)
            return Base64.encodeToString(byteArray, base64Flags)
        }
        throw Exception("ENTROPY is not under defined range!!")

    }

    /**
     * Hashes an arbitrary string with SHA-256, encoded as URL-safe Base64
     */
    fun hash(verifier: String): String {
        // toByteArray uses UTF-8, and the 32-byte digest encodes to 43 characters.
        val rawVerifier: ByteArray = verifier.toByteArray()

        val digester = MessageDigest.getInstance(hashAlgorithm)
        digester.update(rawVerifier, 0, rawVerifier.size)
        val hashed: ByteArray = digester.digest()

        return Base64.encodeToString(hashed, base64Flags)
    }
}
