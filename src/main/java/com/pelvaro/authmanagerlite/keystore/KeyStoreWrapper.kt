/*
 * Returns a symmetric secret key for an alias, reusing the stored entry when the key store already
 * has one and generating a new key otherwise. The KeyStore, KeyGenerator, Context, BuildUtils and
 * logger come from Koin through lazy inject delegates. Construction loads the key store, and
 * getOrCreateSecretKey then either reads the entry or builds a generation spec for the device API
 * level and passes it to the shared injected KeyGenerator.
 */
package com.pelvaro.authmanagerlite.keystore

import android.content.Context
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.pelvaro.authmanagerlite.AmlKoinComponent
import com.pelvaro.authmanagerlite.events.BuildUtils
import com.pelvaro.authmanagerlite.contracts.Logger2
import org.koin.core.inject
import java.math.BigInteger
import java.security.KeyStore
import java.security.spec.AlgorithmParameterSpec
import java.util.Calendar
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.security.auth.x500.X500Principal

class KeyStoreWrapper : AmlKoinComponent {
    private val tag = "AndroidKeyStoreWrapper"
    private val context by inject<Context>()
    private val buildUtils by inject<BuildUtils>()
    private val keyStore by inject<KeyStore>()
    private val keyGenerator by inject<KeyGenerator>()
    private val logger by inject<Logger2>()

    /**
     * load(null) has to run before containsAlias or getEntry, because a java.security.KeyStore
     * that was never loaded throws KeyStoreException. Reading keyStore here also resolves its lazy
     * injection during construction.
     */
    init {
        keyStore.load(null)
    }

    fun getOrCreateSecretKey(alias: String): SecretKey {
        val key: SecretKey
        val keyPurpose: Int
        val algorithmParamaterSpec: AlgorithmParameterSpec
        val encryptionPadding: String

        if (!keyStore.containsAlias(alias)) {
            logger.info(tag, "!@ creating keystore entry for alias...")
            if (buildUtils.isMarshmallowOrAbove()) {
                keyPurpose = KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                val keyMode = KeyProperties.BLOCK_MODE_GCM
                encryptionPadding = KeyProperties.ENCRYPTION_PADDING_NONE

                // The key can encrypt and decrypt in GCM mode with no padding. Randomized
                // encryption is switched off, so the key accepts an IV chosen by the caller.
                algorithmParamaterSpec = KeyGenParameterSpec.Builder(alias, keyPurpose)
                        .setBlockModes(keyMode)
                        .setRandomizedEncryptionRequired(false)
                        .setEncryptionPaddings(encryptionPadding)
                        .build()

            } else {
                // Before Marshmallow the spec is a KeyPairGeneratorSpec whose certificate runs
                // from now until 30 years from now, with serial number 1 and a subject built from
                // the alias.
                val startDate = Calendar.getInstance()
                val endDate = Calendar.getInstance()
                endDate.add(Calendar.YEAR, 30)
                val builder = KeyPairGeneratorSpec.Builder(context)
                        .setAlias(alias)
                        .setSerialNumber(BigInteger.ONE)
                        .setSubject(X500Principal("CN=" + alias + " CA Certificate"))
                algorithmParamaterSpec = builder.setStartDate(startDate.time)
                        .setEndDate(endDate.time)
                        .build()
            }

            // The single injected generator is re-initialised with this call's spec each time a
            // key is created.
            keyGenerator.init(algorithmParamaterSpec)
            key = keyGenerator.generateKey()
        } else {
            logger.info(tag, "!@ keystore alias exists...")
            // Reads the entry with no protection parameter. If the alias holds an entry that is
            // not a SecretKeyEntry, the cast throws ClassCastException.
            key = this.keyStore.getEntry(alias, null).let { keyEntry ->
                (keyEntry as KeyStore.SecretKeyEntry).secretKey
            }
        }

        return key
    }
}
