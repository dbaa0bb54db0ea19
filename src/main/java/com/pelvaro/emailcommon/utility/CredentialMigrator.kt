/*
 * Moves stored credentials from one encryption scheme to another. Each helper reads encrypted
 * blobs and their IV and salt from a Cursor, decrypts them with a CryptoFactory decryptor, then
 * re-encrypts the plaintext through storeEncryptedValue under a keystore alias built from an alias
 * name and the account uuid. The results go into ContentValues for the caller to write. Columns
 * are found by their position in the projection list the caller passes, so that list must match
 * the cursor's column order. A null or empty decrypted value is skipped, which leaves its columns
 * out of the values.
 */
package com.pelvaro.emailcommon.utility

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns
import com.pelvaro.LogHelper
import com.pelvaro.email.crypto.CryptoFactory
import java.util.ArrayList
import java.util.HashSet

object CredentialMigrator {
    /**
     * Returns a new set on each call, naming the four salt columns that appear in
     * getCredentialProjection.
     */
    @JvmStatic
    fun getSaltColumns(): Set<String> {
            return HashSet<String>().apply {
                add("passwordSalt")
                add("accessTokenSalt")
                add("refreshTokenSalt")
                add("graphAccessTokenSalt")
            }
    }

    /**
     * List order matters: callers pass it as contentProjectionForMigration and indexOf maps each
     * name to a cursor index, so "password" is read from column 2 and "passwordSalt" from column
     * 4.
     */
    @JvmStatic

    fun getCredentialProjection(): List<String> {
            return listOf(
                    BaseColumns._ID,
                    "flags",
                    "password",
                    "passwordIV",
                    "passwordSalt",
                    "accessTokenIV",
                    "accessTokenSalt",
                    "refreshTokenIV",
                    "refreshTokenSalt",
                    "accessTokenContent",
                    "refreshTokenContent",
                    "graphAccessTokenIV",
                    "graphAccessTokenSalt",
                    "graphAccessTokenContent").toCollection(ArrayList())
    }

    /**
     * The staTicket columns do not appear in getCredentialProjection, so the projection passed
     * here must contain them. The decrypted bytes are returned without a null or empty check.
     */
    @JvmStatic
    fun decryptStaTicket(context: Context, cursor: Cursor, contentProjectionForMigration: List<String>): ByteArray? {
        val staTicketIv = cursor.getBlob(contentProjectionForMigration.indexOf("staTicketIV"))
        val staTicketSalt = cursor.getBlob(contentProjectionForMigration.indexOf("staTicketSalt"))
        val staTicket = cursor.getBlob(contentProjectionForMigration.indexOf("staTicket"))
        val decrypter = CryptoFactory.newDecryptor(context, staTicketIv, staTicketSalt)
        return decrypter.decrypt(staTicket)
    }

    /**
     * Returns null when the token decrypts to null or to no bytes. Otherwise the values hold the
     * re-encrypted token under "accessToken", its key material under "iv" and the uuid under
     * "uuidAlias".
     */
    fun buildGtmAuthValues(context: Context?, cursor: Cursor, contentProjectionForMigration: List<String>, uuid: String?): ContentValues? {
        val gtmAuthInfo = mutableMapOf(
                Pair("salt", cursor.getBlob(contentProjectionForMigration.indexOf("salt"))),
                Pair("iv", cursor.getBlob(contentProjectionForMigration.indexOf("iv"))),
                Pair("accessToken", cursor.getBlob(contentProjectionForMigration.indexOf("accessToken"))))
        val decrypter = CryptoFactory.newDecryptor(context, gtmAuthInfo["iv"],
                gtmAuthInfo["salt"])
        val gtmAuthData = decrypter.decrypt(gtmAuthInfo["accessToken"])
        var values: ContentValues? = null
        if (gtmAuthData != null && gtmAuthData.isNotEmpty()) {
            values =  ContentValues()
            // Kotlin's String(ByteArray) decodes the plaintext as UTF-8 before it is encrypted
            // again under an alias derived from "GTMAuthTokenAlias" and the uuid.
            val valueEncrypter = CryptoFactory.EncryptedValue.encrypt(context, String(gtmAuthData), CommonUtils.buildMailPrefix("GTMAuthTokenAlias", uuid))
            values.put("accessToken", valueEncrypter.cipherText)
            values.put("iv", valueEncrypter.keyMaterial)
            values.put("uuidAlias", uuid)
        }
        return values
    }

    /**
     * Reads the snake_case access-token columns, so the projection passed must contain those names
     * and not the camelCase ones used by decryptAccessToken.
     */
    @JvmStatic
    fun decryptLegacyAccessToken(context: Context, cursor: Cursor, contentProjectionForMigration: List<String>): ByteArray? {
        val accessTokenSaltIndex = contentProjectionForMigration.indexOf("access_token_salt")
        val accessTokenSalt = cursor.getBlob(accessTokenSaltIndex)

        val accessTokenIvIndex = contentProjectionForMigration.indexOf("access_token_iv")
        val accessTokenIv = cursor.getBlob(accessTokenIvIndex)

        val accessTokenContentIndex = contentProjectionForMigration.indexOf("access_token_content")
        val accessTokenContent = cursor.getBlob(accessTokenContentIndex)
        val accessTokenDecrypter = CryptoFactory.newDecryptor(context, accessTokenIv, accessTokenSalt)
        return accessTokenDecrypter.decrypt(accessTokenContent)
    }

    /**
     * Fills the caller's values in place and, unlike buildPasswordValues, adds no uuidAlias. An
     * empty or failed decrypt leaves values untouched.
     */
    @JvmStatic

    fun migratePassword(context: Context, cursor: Cursor, contentProjectionForMigration: List<String>, uuid: String, values: ContentValues) {
        val savedPassword = cursor.getBlob(contentProjectionForMigration.indexOf("password"))
        val decrypter = CryptoFactory.newDecryptor(context, cursor.getBlob(contentProjectionForMigration.indexOf("passwordIV")),
                cursor.getBlob(contentProjectionForMigration.indexOf("passwordSalt")))
        val plainText = decrypter.decrypt(savedPassword)
        if (plainText != null && plainText.isNotEmpty()) {
            storeEncryptedValue(context, uuid, values,plainText,"HostAuthAlias",
                "password","passwordIV")
        }
    }

    /**
     * The parameter order is projection then cursor, the reverse of the other helpers. The
     * password is re-encrypted under the "SmimeCredentialsAlias" prefix, and null is returned when
     * nothing decrypts.
     */
    @JvmStatic
    fun buildPasswordValues(context: Context, contentProjectionForMigration: List<String>, cursor: Cursor, uuid: String): ContentValues? {
        val iv = cursor.getBlob(contentProjectionForMigration.indexOf("passwordIV"))
        val salt = cursor.getBlob(contentProjectionForMigration.indexOf("passwordSalt"))
        val cipherText = cursor.getBlob(contentProjectionForMigration.indexOf("password"))
        val decrypter = CryptoFactory.newDecryptor(context, iv, salt)
        val plainText = decrypter.decrypt(cipherText)
        var values: ContentValues? = null
        if (plainText != null && plainText.isNotEmpty()) {
            values = ContentValues()
            storeEncryptedValue(context = context,
                    uuid = uuid,
                    values = values,
                    plainText = plainText,
                    keystoreAlias = "SmimeCredentialsAlias",
                    cipherTextColumnName = "password",
                    IvColumnName = "passwordIV")
            // uuidAlias is written only when a password was re-encrypted, so a non-null result
            // always carries it.
            values.put("uuidAlias", uuid)
        }
        return values
    }

    /**
     * Has no null or empty check of its own; migrateOAuthTokens applies that check to the result.
     */
    fun decryptAccessToken(context: Context, cursor: Cursor, contentProjectionForMigration: List<String>): ByteArray? {
        val accessTokenIv = cursor.getBlob(contentProjectionForMigration.indexOf("accessTokenIV"))
        val accessTokenSalt = cursor.getBlob(contentProjectionForMigration.indexOf("accessTokenSalt"))

        val accessTokenContent = cursor.getBlob(contentProjectionForMigration.indexOf("accessTokenContent"))

        val decrypter = CryptoFactory.newDecryptor(context, accessTokenIv, accessTokenSalt)
        return decrypter.decrypt(accessTokenContent)
    }

    fun decryptRefreshToken(context: Context, cursor: Cursor, contentProjectionForMigration: List<String>): ByteArray? {
        val refreshTokenIv = cursor.getBlob(contentProjectionForMigration.indexOf("refreshTokenIV"))
        val refreshTokenSalt = cursor.getBlob(contentProjectionForMigration.indexOf("refreshTokenSalt"))

        val refreshTokenContent = cursor.getBlob(contentProjectionForMigration.indexOf("refreshTokenContent"))
        val decrypter = CryptoFactory.newDecryptor(context, refreshTokenIv, refreshTokenSalt)
        return decrypter.decrypt(refreshTokenContent)
    }

    /**
     * Shared by every migration path. The alias is buildMailPrefix(keystoreAlias, uuid), and the
     * key material is written into the column named by IvColumnName. An existing entry under
     * either column name is replaced.
     */
    fun storeEncryptedValue(context: Context, uuid: String, values: ContentValues, plainText: ByteArray,
                            keystoreAlias: String, cipherTextColumnName: String, IvColumnName: String) {
        val passwordEncrypter = CryptoFactory.EncryptedValue.encrypt(context, String(plainText),
                CommonUtils.buildMailPrefix(keystoreAlias, uuid))
        values.put(cipherTextColumnName, passwordEncrypter.cipherText)
        values.put(IvColumnName, passwordEncrypter.keyMaterial)
    }

    /**
     * Always returns values, even for empty plaintext, since no emptiness check is made here; all
     * three column names come from the caller.
     */
    @JvmStatic

    fun buildIntegrationAuthValues(context: Context, uuid: String, plainText: ByteArray,
                                   integrationAuthKeystoreAlias: String, tokenColumnName: String,
                                   ivColumnName: String, uuidAliasColumnName: String): ContentValues {
        val values = ContentValues()
        storeEncryptedValue(context, uuid, values, plainText, integrationAuthKeystoreAlias,
                tokenColumnName, ivColumnName)
        values.put(uuidAliasColumnName, uuid)
        return values
    }

    /**
     * The access and refresh tokens are handled separately, so one can be migrated while the other
     * is skipped. Both use the "HostAuthAlias" prefix.
     */
    @JvmStatic
    fun migrateOAuthTokens(context: Context, cursor: Cursor, contentProjectionForMigration: List<String>, uuid: String,
                           values: ContentValues) {

        val accessToken = decryptAccessToken(context, cursor, contentProjectionForMigration)
        if (accessToken != null && accessToken.isNotEmpty()) {
            storeEncryptedValue(context, uuid, values, accessToken, "HostAuthAlias",
                    "accessTokenContent", "accessTokenIV")
        }

        val refreshToken = decryptRefreshToken(context, cursor, contentProjectionForMigration)
        if (refreshToken != null && refreshToken.isNotEmpty()) {
            storeEncryptedValue(context, uuid, values, refreshToken, "HostAuthAlias",
                    "refreshTokenContent", "refreshTokenIV")
        }

    }

    @JvmStatic

    fun migrateGraphAccessToken(context: Context, cursor: Cursor, contentProjectionForMigration: List<String>, uuid: String,
                            values: ContentValues) {
            // Any failure while reading, decrypting or re-encrypting is logged and swallowed, so
            // the caller's migration carries on. values keeps only whatever was put before the
            // failure.
            try {

                val graphAccessTokenContent = cursor.getBlob(contentProjectionForMigration.indexOf("graphAccessTokenContent"))
                val graphAccessTokenIv = cursor.getBlob(contentProjectionForMigration.indexOf("graphAccessTokenIV"))
                val graphAccessTokenSalt = cursor.getBlob(contentProjectionForMigration.indexOf("graphAccessTokenSalt"))
                // A row lacking any of the three graph blobs is left as it is, and nothing is
                // added for it.
                if (graphAccessTokenContent != null && graphAccessTokenIv != null && graphAccessTokenSalt != null) {
                    val decrypter = CryptoFactory.newDecryptor(context, graphAccessTokenIv, graphAccessTokenSalt)
                    val graphToken = decrypter.decrypt(graphAccessTokenContent)
                    if (graphToken != null && graphToken.isNotEmpty()) {
                        storeEncryptedValue(context, uuid, values, graphToken, "HostAuthAlias",
                                "graphAccessTokenContent", "graphAccessTokenIV")
                    }
                }
            } catch (ex: Exception) {
                LogHelper.error("EmailProvider", "Error while graph token keystore migration!!")
            }
    }

}
