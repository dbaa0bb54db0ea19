/*
 * Decrypts bytes with a 128-bit AES key obtained by alias from CryptoAPI's Java crypto backend,
 * using the IV fixed at construction. The key is fetched once, when the object is built. decrypt
 * wraps the cipher text and the IV in CryptoData, and if CryptoException is thrown it logs the
 * error and returns null.
 */
package com.pelvaro.email.crypto

import android.content.Context
import com.pelvaro.sdk.crypto.api.CryptoAPI
import com.pelvaro.sdk.crypto.api.CryptoData
import com.pelvaro.sdk.crypto.api.CryptoKey
import com.pelvaro.sdk.crypto.exception.CryptoException
import com.pelvaro.sdk.logging.api.Log

class AesDecryptor(context: Context, private val iv: ByteArray, private val alias: String?) : CryptoBase(context, iv),
    CryptoFactory.Decryptor {

    private val context = context
    private val cryptoApi = CryptoAPI.getInstance(context, CryptoAPI.CryptoType.JAVA_CRYPTO)
    private val key: CryptoKey = cryptoApi.obtainAESKey(alias, 128)

    override fun decrypt(cipherText: ByteArray): ByteArray? {

        try {
            val input = CryptoData()
            input.bytes = cipherText
            input.iv = iv
            return cryptoApi.decryptAES(key, input)
        } catch (ce: CryptoException) {
            Log.e(TAG, ce.message)
        }
        return null
    }

    companion object {
        private const val TAG = "MamDecrypt"
    }
}
