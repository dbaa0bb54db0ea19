/*
 * Encrypts bytes with a 128-bit AES key obtained by alias from CryptoAPI's Java crypto backend;
 * the key is fetched once, at construction.
 */
package com.pelvaro.email.crypto

import android.content.Context
import com.pelvaro.sdk.crypto.api.CryptoAPI
import com.pelvaro.sdk.crypto.api.CryptoData
import com.pelvaro.sdk.crypto.api.CryptoKey
import com.pelvaro.sdk.crypto.exception.CryptoException
import com.pelvaro.sdk.logging.api.Log

class AesEncryptor(context: Context, private val alias: String) : CryptoBase(context), CryptoFactory.Encryptor {
    private val context = context
    private val cryptoApi = CryptoAPI.getInstance(context, CryptoAPI.CryptoType.JAVA_CRYPTO)
    private val key: CryptoKey = cryptoApi.obtainAESKey(alias, 128)

    override fun encrypt(plainText: ByteArray?): ByteArray? {
        try {
            val cipherData: CryptoData? = cryptoApi.encryptAES(key, plainText)
            // The IV from this encryption is kept in keyMaterial, and decrypting the result needs
            // it, for example as the iv of an AesDecryptor built with the same alias. On
            // CryptoException the error is logged and null is returned.
            keyMaterial = cipherData?.iv
            return cipherData?.bytes
        } catch (ce: CryptoException) {
            Log.e(TAG, ce.message)
        }
        return null
    }

    companion object {
        private const val TAG = "MamEncrypt"
    }
}
