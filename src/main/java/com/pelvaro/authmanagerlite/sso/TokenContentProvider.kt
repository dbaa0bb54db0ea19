/*
 * Serves authentication-token records from a local SQLite database to other apps through a content
 * provider that checks each caller first. The companion builds one authority and its URIs from the
 * package name and registers each path with a numeric code in a shared UriMatcher. Insert, query,
 * update and delete each run the caller check, then open the database lazily through getDatabase
 * and branch on that code. Token inserts also create or reuse a UserDomainData row and may add a
 * UserInfoData row, linking them through userAuthId, and encrypt the data column; queries decrypt
 * it on the way out. Deletes rely on the cascading foreign keys that TokenDbHelper declares and
 * enables. ctx_onCreate must run before any other entry point, because it starts Koin and fills
 * the lateinit dependency fields.
 */
package com.pelvaro.authmanagerlite.sso

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.os.Binder
import citrix.android.content.pm.PackageManager
import draleVel.android.content.ContentProvider
import draleVel.android.database.sqlite.SQLiteOpenHelper
import com.pelvaro.authmanagerlite.AmlKoinComponent
import com.pelvaro.authmanagerlite.IAMLClientDependency
import com.pelvaro.authmanagerlite.AmlKoinManager
import com.pelvaro.authmanagerlite.crypto.CryptoProvider
import com.pelvaro.authmanagerlite.contracts.Logger2
import com.pelvaro.authmanagerlite.events.PlaceholderBuilder
import org.koin.core.get
import org.koin.core.qualifier.named
import java.util.ArrayList
import citrix.android.content.ContentProvider as CitrixContentProvider
import citrix.android.content.Context as CitrixContext

/**
 * Implements AmlKoinComponent so the get<T>() calls below resolve dependencies from the Koin
 * container that ctx_onCreate starts.
 */
internal class TokenContentProvider : ContentProvider(), AmlKoinComponent {

    /**
     * State here is shared by every instance in the process. The lateinit URIs can only be read
     * after initUriMatcher has run; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        val logTag: String = "TokenContentProvider"
        lateinit var AUTHORITY: String
        lateinit var TOKENS_URI: Uri
        lateinit var OIDC_URI: Uri
        lateinit var URL_CHALLENGE_URI: Uri
        lateinit var LOGOUT_URI: Uri
        lateinit var AUTH_DOMAIN_CHANGED_URI: Uri
        lateinit var CLEAN_DATABASE_URI: Uri
        lateinit var SSO_TOKENS_URI: Uri
        lateinit var USER_INFO_URI: Uri
        lateinit var USER_AUTH_DOMAIN_URI: Uri
        lateinit var USER_AUTH_DOMAIN_UPDATE_DOMAIN_URI: Uri
        lateinit var USER_AUTH_DOMAIN_UPDATE_USER_ID_URI: Uri
        lateinit var USER_AUTH_DOMAIN_NO_USER_URI: Uri
        lateinit var USER_INFO_GET_ACTIVE_USER_URI: Uri
        lateinit var USER_INFO_GET_ACTIVE_STORE_URI: Uri
        lateinit var USER_INFO_UPDATE_ACTIVE_STORE_URI: Uri

        /**
         * Shared path-to-code table. Codes 1, 2, 4, 5 and 12 are handled by insert; codes 3, 13
         * and 14 only by delete; codes 7, 8 and 11 only by update; code 15 only by query.
         */
        private val uriMatcher: UriMatcher = UriMatcher(UriMatcher.NO_MATCH)
        /**
         * Volatile so a check from another thread sees the flag set by initUriMatcher. It keeps
         * the matcher from getting the same paths registered twice.
         */
        @Volatile
        var initialized: Boolean = false

        /**
         * Default or forced projections for ctx_query. Their order matters, because decryptCursor
         * reads the cursor by the position of each projection entry.
         */
        private val amlDefaultColumns = arrayOf<String>("data")
        private val oidcDefaultColumns = arrayOf<String>("data")
        private val challengeColumns = arrayOf<String>("challenge")
        private val userInfoColumns = arrayOf<String>(
            "userAuthId", "storeUrl", "displayName",
            "isActiveStore", "isActiveUser", "_id"
        )
        private val activeStoreColumns = arrayOf<String>("storeUrl")
        private val userDomainColumns = arrayOf<String>("_id", "userId", "authDomain")
        /**
         * Positional labels for the raw join in ctx_query. Entry i names the i-th selected column,
         * so this list and the SELECT list there must change together.
         */
        private val ssoTokenColumns = arrayOf<String>(
            "authDomain", "userId", "storeUrl",
            "displayName", "realm", "service", "challenge",
            "data", "clientId", "scope", "data"
        )

        /**
         * Entry point for callers outside the provider. It requires the Koin container to be
         * started already, because koin!! throws when it is not. It logs the process name and
         * registers the URIs for the context's package.
         */
        @Synchronized
        fun initUris(context: Context) {
            val logger = AmlKoinManager.INSTANCE.koin!!.get<Logger2>()
            logger.info(logTag, "!@ initUris for process : " + CurrentProcessName.getCurrentProcessName(CitrixContext.getApplicationContext(context)))
            initUriMatcher(CitrixContext.getPackageName(context))
        }

        @Synchronized
        fun initUriMatcher(packageName: String) {
            if (!initialized) {
                AUTHORITY = "%s.tokenprovider".format(packageName)
                TOKENS_URI = Uri.parse("content://%s/v1/token".format(AUTHORITY))
                uriMatcher.addURI(AUTHORITY, "v1/token", 1)
                OIDC_URI = Uri.parse("content://%s/v1/oidc".format(AUTHORITY))
                uriMatcher.addURI(AUTHORITY, "v1/oidc", 2)
                URL_CHALLENGE_URI = Uri.parse("content://%s/v1/urlChallenge".format(AUTHORITY))
                uriMatcher.addURI(AUTHORITY, "v1/urlChallenge", 12)
                LOGOUT_URI = Uri.parse("content://%s/v1/logout".format(AUTHORITY))
                uriMatcher.addURI(AUTHORITY, "v1/logout", 3)
                AUTH_DOMAIN_CHANGED_URI = Uri.parse("content://%s/v1/authDomainChanged".format(AUTHORITY))
                uriMatcher.addURI(AUTHORITY, "v1/authDomainChanged", 13)
                CLEAN_DATABASE_URI = Uri.parse("content://%s/v1/cleanDatabase".format(AUTHORITY))
                uriMatcher.addURI(AUTHORITY, "v1/cleanDatabase", 14)
                SSO_TOKENS_URI = Uri.parse("content://%s/v1/ssoTokens".format(AUTHORITY))
                uriMatcher.addURI(AUTHORITY, "v1/ssoTokens", 15)
                USER_INFO_URI = Uri.parse("content://%s/v1/userdetail".format(AUTHORITY))
                uriMatcher.addURI(AUTHORITY, "v1/userdetail", 4)
                USER_AUTH_DOMAIN_URI = Uri.parse("content://%s/v1/userauthdomain".format(AUTHORITY))
                uriMatcher.addURI(AUTHORITY, "v1/userauthdomain", 5)
                USER_AUTH_DOMAIN_UPDATE_DOMAIN_URI = Uri.parse("content://%s/v1/userauthdomain/updatedomain".format(AUTHORITY))
                uriMatcher.addURI(AUTHORITY, "v1/userauthdomain/updatedomain", 7)
                USER_AUTH_DOMAIN_UPDATE_USER_ID_URI = Uri.parse("content://%s/v1/userauthdomain/updateuserid".format(AUTHORITY))
                uriMatcher.addURI(AUTHORITY, "v1/userauthdomain/updateuserid", 8)
                USER_AUTH_DOMAIN_NO_USER_URI = Uri.parse("content://%s/v1/userauthdomain/nouserinfo".format(AUTHORITY))
                uriMatcher.addURI(AUTHORITY, "v1/userauthdomain/nouserinfo", 6)
                USER_INFO_GET_ACTIVE_USER_URI = Uri.parse("content://%s/v1/userdetail/activeUser".format(AUTHORITY))
                uriMatcher.addURI(AUTHORITY, "v1/userdetail/activeUser", 9)
                USER_INFO_GET_ACTIVE_STORE_URI = Uri.parse("content://%s/v1/userdetail/activeStore".format(AUTHORITY))
                uriMatcher.addURI(AUTHORITY, "v1/userdetail/activeStore", 10)
                USER_INFO_UPDATE_ACTIVE_STORE_URI = Uri.parse("content://%s/v1/userdetail/updateActiveStore".format(AUTHORITY))
                uriMatcher.addURI(AUTHORITY, "v1/userdetail/updateActiveStore", 11)
                // The flag is set only after every URI and matcher entry exists, so a later call
                // skips the whole block.
                initialized = true
            }
        }
    }


    /**
     * These lateinit fields are filled by initDependencies in ctx_onCreate. Any use before then
     * throws.
     */
    private lateinit var cryptoProvider: CryptoProvider
    private lateinit var logger: Logger2
    private lateinit var dbUtils: AppPackageResolver
    private lateinit var tokenDbHelper: TokenDbHelper
    /**
     * Volatile for the double-checked locking in getDatabase, so other threads see the opened
     * handle.
     */
    @Volatile
    private var database: SQLiteDatabase? = null
    private lateinit var trustedAppsProvider: CertHashUtils
    private lateinit var  tokenProviderUtils : PlaceholderBuilder


    /**
     * Double-checked locking: the first caller builds TokenDbHelper with version 2 and the file
     * name from getDatabaseName("aml.db"). Opening writableDatabase then runs onCreate or
     * onUpgrade as needed. Later calls return the cached handle without locking.
     */
    private fun getDatabase(): SQLiteDatabase {
        if (database == null) {
            synchronized(this) {
                if (database == null) {
                    val context = CitrixContentProvider.getContext(this)
                    val dbName = dbUtils.getDatabaseName("aml.db")
                    tokenDbHelper = TokenDbHelper(context, dbName, 2)
                    database = tokenDbHelper.writableDatabase
                }
            }
        }

        return database!!
    }

    // matches whose columns are stored unencrypted
    private fun isUnencryptedMatch(match: Int) =
        match == 4 || match == 5 || match == 6 || match == 10 || match == 12

    /**
     * Copies only the first row of the cursor into an in-memory cursor and decrypts data columns
     * on the way. An empty cursor is returned unchanged and unclosed. Example: projection ["data"]
     * on AmlData with one stored ciphertext gives a one-row cursor holding the plaintext. Cursor
     * column i is assumed to be projection entry i.
     */
    private fun decryptCursor(cursor: Cursor, projection: Array<String>?): Cursor {
        if (cursor.moveToFirst()) {
            val newCursor = MatrixCursor(projection)
            var newRow = arrayOf<String>()
            if (projection != null) {
                for ((i, column) in projection.withIndex()) {
                    var value = cursor.getString(i)
                    // Only columns named data are decrypted; plain columns such as userId or
                    // storeUrl are copied as they are.
                    if (isDataColumn(column) && value != null) {
                        value = cryptoProvider.decrypt(value)
                    }

                    // Null cells become empty strings, so the row length stays equal to the
                    // projection length that MatrixCursor expects.
                    newRow += (value ?: "")
                }
            } else {
                // With no projection, only the first column is read, decrypted and copied.
                val value = cursor.getString(0)
                newRow += cryptoProvider.decrypt(value)
            }

            newCursor.addRow(newRow)
            // The source cursor is closed here because the caller only receives the copy.
            cursor.close()
            return newCursor
        }

        return cursor
    }

    /**
     * Replaces the value under key in place with its ciphertext. The caller must pass non-null
     * values holding a String under key; otherwise the cast throws.
     */
    private fun encryptValue(key: String, values: ContentValues?) {
        val value = values?.get(key) as String
        values!!.put(key, cryptoProvider.encrypt(value))
    }

    /**
     * True only for the column name data, the column the insert path encrypts.
     */
    private fun isDataColumn(column: String): Boolean =
        when (column) {
            in listOf("data", "data") -> true
            else -> false
        }

    /**
     * Returns the _id of the UserDomainData row for the exact (authDomain, userId) pair, or -1
     * when no row matches. The argument order follows the placeholders, with authDomain first.
     * Example: a row 5 holding (A, u1) gives 5 for userId u1 and domain A.
     */
    private fun findUserDomainId(userId: String, authDomain: String): Int {
        val args = arrayOf(authDomain, userId)
        val builder = SQLiteQueryBuilder()
        builder.tables = "UserDomainData"
        val id = builder.query(
            getDatabase(), arrayOf("_id"),
            "authDomain =? AND userId =?", args, null, null, null
        ).use {
            if (it != null && it.moveToFirst()) it.getInt(0) else -1
        }

        return id
    }

    /**
     * Collects every UserDomainData _id for one userId across all auth domains, as strings for use
     * as bind arguments. Example: u1 registered under domains A and B as rows 3 and 7 gives ["3",
     * "7"].
     */
    private fun queryUserIds(userId: String): ArrayList<String> {
        val userIds = ArrayList<String>()
        val args = arrayOf(userId)
        val builder = SQLiteQueryBuilder()
        builder.tables = "UserDomainData"
        builder.query(
            getDatabase(), arrayOf("_id"),
            "userId =?", args, null, null, null
        ).use {
            while (it != null && it.moveToNext()) {
                userIds.add(it.getInt(0).toString())
            }
        }

        return userIds
    }

    /**
     * Sets isActiveStore to "0" on every UserInfoData row whose storeUrl differs from the given
     * one.
     */
    private fun markOtherStoresInactive(activeStore: String?) {
        val vals = ContentValues()
        vals.put("isActiveStore", "0")
        val args = arrayOf(activeStore)
        getDatabase().update("UserInfoData", vals, "storeUrl !=?", args)
    }

    /**
     * Sets isActiveStore to "1" on every UserInfoData row for the given store, whichever user it
     * belongs to.
     */
    private fun markActiveStore(activeStore: String?) {
        val vals = ContentValues()
        vals.put("isActiveStore", "1")
        val args = arrayOf(activeStore)
        getDatabase().update("UserInfoData", vals, "storeUrl =?", args)
    }

    /**
     * Marks as active the UserInfoData rows linked to any domain record of the user. The IN clause
     * gets one placeholder per id, so ids ["3", "7"] bind two arguments. UserInfoData.userAuthId
     * has TEXT affinity, so the string ids compare equal to the stored values. A user with no
     * domain record changes nothing.
     */
    private fun markActiveUser(user: String) {
        val userIds = queryUserIds(user)
        if (userIds.size > 0) {
            val vals = ContentValues()
            vals.put("isActiveUser", "1")
            val selection = "userAuthId IN ( ${tokenProviderUtils.buildPlaceholders(userIds.size)} )"
            getDatabase().update(
                "UserInfoData", vals,
                selection, userIds.toTypedArray()
            )
        }
    }

    /**
     * No MIME type is reported for any URI.
     */
    override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * Resolves collaborators from Koin. It must follow AmlKoinManager.init, which ctx_onCreate
     * calls first.
     */
    private fun initDependencies() {
        dbUtils = get<AppPackageResolver>()
        logger = get<Logger2>()
        cryptoProvider = get<CryptoProvider>()
        trustedAppsProvider = get<CertHashUtils>()
        tokenProviderUtils = get<PlaceholderBuilder>()
    }

    /**
     * Returns the inserted row's URI, or null when the caller fails the check or the code is not
     * an insertable one. For token inserts it first resolves or creates the user's domain record,
     * optionally records store info, strips helper keys, encrypts data and then writes the token
     * row.
     */
    override fun ctx_insert(uri: Uri, values: ContentValues?): Uri? {

        if (isCallerTrusted(uri)) {
            logger.info(logTag, "!@ caller  trusted to insert...")
            val database = getDatabase()
            val match = uriMatcher.match(uri)
            if (match != UriMatcher.NO_MATCH) {

                var tableName: String = ""
                var tableColumn: String? = null
                var createUserDomain = 0
                var createUserInfo = 0

                // Codes 1 (AmlData) and 2 (OidcData) get an encrypted data column plus domain and
                // store handling. Code 4 (UserInfoData) gets domain linking only. Codes 12 and 5
                // write the values as they are. Every other matched code returns null.
                if (uriMatcher.match(uri) == 1) {
                    tableName = "AmlData"
                    tableColumn = "data"
                    createUserDomain = 1
                    createUserInfo = 1
                } else if (uriMatcher.match(uri) == 2) {
                    tableName = "OidcData"
                    tableColumn = "data"
                    createUserDomain = 1
                    createUserInfo = 1
                } else if (uriMatcher.match(uri) == 12) {
                    tableName = "UrlChallengeData"
                } else if (uriMatcher.match(uri) == 4) {
                    tableName = "UserInfoData"
                    createUserDomain = 1
                } else if (uriMatcher.match(uri) == 5) {
                    tableName = "UserDomainData"
                }
                else {
                    return null
                }

                // if userId is nil, use placeholder for userid
                var userId = values?.getAsString("userId")
                // A null values map also ends up with the placeholder. This userId drives both the
                // domain lookup and markActiveUser below.
                if (userId.isNullOrEmpty())
                    userId = "dummyuserid"


                // A domain record is resolved only when the caller did not pass userAuthId itself
                // and did pass a non-empty authDomain; otherwise values go through untouched.
                if (createUserDomain == 1) {
                    if (values?.getAsString("userAuthId").isNullOrEmpty()) {

                        var authDomain = values?.getAsString("authDomain")

                        if (!authDomain.isNullOrEmpty()) {
                            // insert a record in user domain table
                            // first check, if the record already exists

                            val vals = ContentValues()
                            // A non-empty oldAuthDomain means a domain rename. The record found
                            // under the old domain is rewritten in place, keeping its _id so the
                            // linked token and store rows stay attached. Example: row 5 (A, u1)
                            // with oldAuthDomain A and authDomain B becomes (B, u1), and
                            // userAuthId is 5.
                            var existingAuthDomain : String? = values?.getAsString("oldAuthDomain")
                            authDomain = values?.getAsString("authDomain")
                            vals.put("authDomain", authDomain)
                            var userAuthId: Int
                            if (existingAuthDomain.isNullOrEmpty()) {
                                userAuthId = findUserDomainId(userId, authDomain!!)
                            }
                            else {
                                userAuthId = findUserDomainId(userId, existingAuthDomain!!)

                                if (userAuthId != -1) {
                                    // authentication domain changed, update the existing record
                                    val selection = "_id =?"
                                    database.update("UserDomainData", vals, selection, arrayOf(userAuthId.toString()))
                                }

                            }


                            // These keys name no column in AmlData, OidcData or UserInfoData, so
                            // they must be removed before the final insert into those tables.
                            values?.remove("authDomain")
                            values?.remove("userId")
                            values?.remove("oldAuthDomain")

                            // No record under the current or old domain, so a new one is created.
                            // insert returns the new rowid, or -1 if the write fails.
                            if (userAuthId == -1) {
                                vals.put("userId", userId)
                                userAuthId = database.insert("UserDomainData", null, vals).toInt()
                            }

                            // Links the row about to be written to its domain record through the
                            // foreign key column.
                            values?.put("userAuthId", userAuthId)
                        }
                    }
                }

                // Store info is recorded only for token inserts (codes 1 and 2) that carry a
                // storeUrl.
                if (createUserInfo == 1 && !values?.getAsString("storeUrl").isNullOrEmpty()) {
                    val vals = ContentValues()
                    val storeUrl = values?.getAsString("storeUrl")
                    val isActiveUser = values?.getAsString("isActiveUser")
                    val isActiveStore = values?.getAsString("isActiveStore")
                    val userAuthId = values?.getAsString("userAuthId")
                    vals.put("storeUrl", storeUrl)
                    vals.put("isActiveStore", isActiveStore)
                    vals.put("isActiveUser", isActiveUser)
                    vals.put("userAuthId", userAuthId)
                    // Only these four columns are written. A second insert for the same userAuthId
                    // and storeUrl replaces the earlier row under the table's ON CONFLICT REPLACE
                    // rule.
                    database.insert("UserInfoData", null, vals)

                    // remove the columns from values to avoid inserting them
                    // into tokens data tables
                    values?.remove("storeUrl")
                    // After these removals the token insert below never sees store columns.
                    values?.remove("isActiveUser")
                    values?.remove("isActiveStore")

                    // mark the user active
                    markActiveUser(userId)

                    // mark the store as active
                    markActiveStore(storeUrl)

                    // mark all other stores inactive
                    markOtherStoresInactive(storeUrl)

                }
                else {
                    // The store keys are still stripped so token and other inserts never carry
                    // columns their tables lack.
                    values?.remove("storeUrl")
                    values?.remove("isActiveUser")
                    values?.remove("isActiveStore")
                }


                // Only codes 1 and 2 set tableColumn, so only their data value is encrypted at
                // rest; values must then hold a String under data.
                if (!tableColumn.isNullOrEmpty()) {
                    encryptValue(tableColumn, values)
                }

                // For AmlData, a row with the same realm, userAuthId and service replaces the old
                // token; OidcData does the same for clientId, scope and userAuthId. The result is
                // a rowid, or -1 on failure.
                val newUri = database.insert(tableName, null, values)

                return ContentUris.withAppendedId(uri, newUri)
            } else {
                logger.error(logTag, "!@ unexpected uri " + uriMatcher.match(uri) + "...")
            }

        } else {
            logger.error(logTag, "!@ caller not trusted to insert...")
        }
        return null
    }

    /**
     * Passes the calling package and URI to CertHashUtils.isCallerTrusted. If getCallingPackage
     * throws SecurityException, the package name is resolved from the binder calling uid instead.
     */
    private fun isCallerTrusted(uri: Uri): Boolean {
        var pkgName: String? = null

        try {
            pkgName = getCallingPackage()
            logger.info(logTag, "!@ callingPackage isCallerTrusted " + pkgName)
            return trustedAppsProvider.isCallerTrusted(CitrixContentProvider.getContext(this), uri, pkgName)
        } catch (secEx: SecurityException) {
            logger.error(logTag, "!@@ SecurityException in callingPackage... " + secEx)
            return isCallerTrustedByUid(uri)
        }
    }

    /**
     * Same fallback as isCallerTrusted but with no check; getNameForUid may return null for an
     * unknown uid.
     */
    private fun resolveCallingPackage(): String? {
        var pkgName: String? = null
        try {
            pkgName = getCallingPackage()
        } catch (secEx: SecurityException) {
            val context = CitrixContentProvider.getContext(this)
            pkgName = PackageManager.getNameForUid(CitrixContext.getPackageManager(context), Binder.getCallingUid())
        }
        return pkgName
    }

    /**
     * Returns the CertHashUtils result for the package found by uid, or false when that lookup
     * throws SecurityException.
     */
    private fun isCallerTrustedByUid(uri: Uri): Boolean {
        var isTrusted = false
        try {
            val context = CitrixContentProvider.getContext(this)
            var pkgName = PackageManager.getNameForUid(CitrixContext.getPackageManager(context), Binder.getCallingUid())
            logger.info(logTag, "!@ callingPackage isCallerTrustedUsingUid " + pkgName)
            return trustedAppsProvider.isCallerTrusted(CitrixContentProvider.getContext(this), uri, pkgName)
        } catch (secEx: SecurityException) {
            logger.error(logTag, "!@ SecurityException in callingPackage... " + secEx)
        }

        return isTrusted
    }

    /**
     * Runs after a store logout removed domain records. It does nothing when the caller is this
     * app's own package; otherwise it waits 500 ms on the delete thread and passes the value it
     * received (the store URL from ctx_delete) to setLegacyAuthDomain. Exceptions are only logged,
     * so the delete count is still returned.
     */
    private fun notifyAppLoggedOut(userid: String?) {
        try {

            if (!trustedAppsProvider.isOwnPackage(CitrixContentProvider.getContext(this), resolveCallingPackage())) {
                Thread.sleep(500)
                get<IAMLClientDependency>(named("amlClientDependencyWrapper")).setLegacyAuthDomain(userid)
            }

        } catch (ex: Exception) {
            logger.error(logTag, "!@ exception while calling onAppLoggedOut... $ex")
        }

    }


    /**
     * Owns the schema; getDatabase creates it with version 2.
     */
    class TokenDbHelper(context: Context?, dbName: String?, version : Int)
        : SQLiteOpenHelper(context, dbName, null, version) {

        /**
         * Foreign keys are enabled on every connection open. The ON DELETE CASCADE rules below
         * depend on this: without it, deleting a UserDomainData row would leave its token and
         * store rows behind.
         */
        override fun onConfigure(db: SQLiteDatabase?) {
            super.onConfigure(db)
            db?.setForeignKeyConstraintsEnabled(true)
        }

        /**
         * AmlData, OidcData and UserInfoData each reference UserDomainData._id with cascade.
         * SQLite allows these tables to be created before the table they reference.
         * UserDomainData's UNIQUE(authDomain, userId) has no conflict clause, so a duplicate pair
         * is rejected; ctx_insert looks up the pair before inserting to avoid that.
         */
        override fun onCreate(db: SQLiteDatabase) {

            executeSql(db, " CREATE TABLE AmlData " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "realm TEXT, userAuthId TEXT, service TEXT, " +
                    "challenge TEXT, data TEXT, " +
                    "tokenType TEXT, extra1 TEXT, extra2 TEXT, " +
                    "extra3 TEXT, " +
                    "UNIQUE(realm,userAuthId,service) ON CONFLICT REPLACE, " +
                    "FOREIGN KEY (userAuthId) " +
                    " REFERENCES UserDomainData(_id) ON DELETE CASCADE );"
            )

            executeSql(db, " CREATE TABLE OidcData " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, clientId TEXT, scope TEXT, " +
                    "userAuthId TEXT, data " +
                    "TEXT, extra1 TEXT, extra2 TEXT, " +
                    "UNIQUE(clientId, scope,userAuthId) ON CONFLICT REPLACE, " +
                    "FOREIGN KEY(userAuthId) " +
                    " REFERENCES UserDomainData(_id) ON DELETE CASCADE );")


            // Challenges are keyed by serviceUrl only and link to no user, so logout and domain
            // changes clear this table as a whole.
            executeSql(db, " CREATE TABLE UrlChallengeData " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, serviceUrl TEXT, " +
                    "challenge TEXT, " +
                    "UNIQUE(serviceUrl) ON CONFLICT REPLACE);")

            executeSql(db, " CREATE TABLE UserInfoData" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "storeUrl TEXT, displayName TEXT, " +
                    "userAuthId TEXT, isActiveUser TEXT, " +
                    "isActiveStore TEXT, " +
                    "extra1 TEXT, extra2 TEXT, extra3 TEXT, " +
                    "UNIQUE(userAuthId, storeUrl) ON CONFLICT REPLACE, " +
                    "FOREIGN KEY (userAuthId) " +
                    " REFERENCES UserDomainData(_id) ON DELETE CASCADE ); ")

            executeSql(db, " CREATE TABLE UserDomainData" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, authDomain TEXT, " +
                    "userId " +
                    "TEXT, UNIQUE(authDomain, userId));")

        }

        /**
         * The only step creates UrlChallengeData for databases from version 1. Its DDL must stay
         * identical to the one in onCreate.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            if (oldVersion < newVersion) {
                if (oldVersion < 2) {

                    executeSql(db, " CREATE TABLE UrlChallengeData " +
                            "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, serviceUrl TEXT, " +
                            "challenge TEXT, " +
                            "UNIQUE(serviceUrl) ON CONFLICT REPLACE);")

                }

            }

        }

        private fun executeSql(db: SQLiteDatabase, sql: String) {
            db.execSQL(sql)
        }

    }

    /**
     * Returns a cursor for the matched table, or null when the caller fails the check or the code
     * has no query branch. The caller's selection and args go into the builder unchanged, except
     * for code 15.
     */
    override public fun ctx_query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        if (isCallerTrusted(uri)) {
            logger.info(logTag, "!@ caller trusted to query..")
            var database = getDatabase()
            val builder = SQLiteQueryBuilder()
            var isRawQuery = 0
            val match = uriMatcher.match(uri)
            if (match != UriMatcher.NO_MATCH) {

                var tableName: String? = null
                var projection = projection
                // Codes 1 and 4 use the caller's projection and fall back to a default only when
                // it is null. Codes 2, 12, 5, 6 and 10 always replace the projection with a fixed
                // one.
                when (match) {
                    1 -> {
                        tableName = "AmlData"
                        if (projection == null) {
                            projection = amlDefaultColumns
                        }
                    }
                    2 -> {
                        tableName = "OidcData"
                        projection = oidcDefaultColumns
                    }
                    12 -> {
                        tableName = "UrlChallengeData"
                        projection = challengeColumns
                    }
                    4 -> {
                        tableName = "UserInfoData"
                        if (projection == null) {
                            projection = userInfoColumns
                        }
                    }
                    6, 5 -> {
                        tableName = "UserDomainData"
                        projection = userDomainColumns
                    }
                    10 -> {
                        tableName = "UserInfoData"
                        projection = activeStoreColumns
                    }
                    // Code 15 ignores the caller's selection and binds selectionArgs to the single
                    // placeholder in the join, which must be the store URL.
                    15 -> {
                        projection = ssoTokenColumns
                        // Raw query
                        isRawQuery = 1
                    }
                    else -> return null
                }

                var samlCursor : Cursor
                if (isRawQuery == 0) {
                    //first set the table name
                    builder.tables = tableName
                    samlCursor =
                        builder.query(database, projection, selection, selectionArgs, null, null, sortOrder)
                }
                else {
                    // Raw query
                    val rawSql = " Select UserDomainData.authDomain, UserDomainData.userId, " +
                            "UserInfoData.storeUrl, " +
                            "UserInfoData.displayName, " +
                            "AmlData.realm, " +
                            "AmlData.service, " +
                            "AmlData.challenge, " +
                            "AmlData.data, " +
                            "OidcData.clientId, " +
                            "OidcData.scope, " +
                            "OidcData.data" +
                            " FROM UserDomainData" +
                            " INNER JOIN AmlData ON " +
                            "UserDomainData._id = " +
                            "AmlData.userAuthId" +
                            " INNER JOIN UserInfoData ON " +
                            "UserDomainData._id = " +
                            "UserInfoData.userAuthId" +
                            " LEFT JOIN OidcData ON " +
                            "UserDomainData._id = " +
                            "OidcData.userAuthId" +
                            " WHERE AmlData.tokenType = 0 AND " +
                            "UserInfoData.storeUrl = ?"

                    samlCursor = database.rawQuery(rawSql, selectionArgs)
                }

                // Codes 4, 5, 6, 10 and 12 return the raw cursor. All others pass through
                // decryptCursor, which keeps only the first row.
                if (!isUnencryptedMatch(match))
                    samlCursor = decryptCursor(samlCursor, projection)
                return samlCursor
            } else {
                logger.error(logTag, "!@ unexpected uri " + uriMatcher.match(uri) + "...")
            }
        } else {
            logger.error(logTag, "!@ caller not trusted to query...")
        }
        return null
    }

    /**
     * Only codes 7, 8 and 11 are updatable; any other code from a passing caller throws
     * UnsupportedOperationException. A caller that fails the check gets -1.
     */
    override fun ctx_update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        if (isCallerTrusted(uri)) {
            logger.info(logTag, "!@ caller trusted to update..")
            var database = getDatabase()

            val match = uriMatcher.match(uri)

            var tableName = ""
            when(match) {
                7,
                8 -> {
                    tableName = "UserDomainData"
                    // Code 7 drops userId so only authDomain can change. Code 8 applies all values
                    // as given.
                    if (match == 7) {
                        values?.remove("userId")
                    }
                }
                // selectionArgs[0] is taken as the store URL; every other store is marked inactive
                // before the caller's own update runs. Example: selection storeUrl =?, args [S]
                // and values isActiveStore 1 leave S active and all others at 0.
                11 -> {
                    tableName = "UserInfoData"
                    val storeUrl = selectionArgs?.get(0)
                    if (!storeUrl.isNullOrEmpty()) {
                        markOtherStoresInactive(storeUrl)
                    }
                }
                else -> {
                    throw UnsupportedOperationException()
                }

            }

            val updateCount = database.update(tableName, values, selection, selectionArgs)
            return updateCount
        }

        logger.error(logTag, "!@ caller not trusted to update...")

        return -1
    }

    /**
     * The order matters: Koin must be started before initDependencies resolves anything, and
     * dbUtils must exist before the package name is read for initUriMatcher.
     */
    override fun ctx_onCreate(): Boolean {
        val context = CitrixContentProvider.getContext(this)
        AmlKoinManager.INSTANCE.init(CitrixContext.getApplicationContext(context))
        initDependencies()
        val pkgName = dbUtils.getPackageName(CitrixContentProvider.getContext(this))
        initUriMatcher(pkgName!!)
        logger.info(logTag, "!@ provider oncreate for process : " + CurrentProcessName.getCurrentProcessName(CitrixContext.getApplicationContext(CitrixContentProvider.getContext(this)!!)))
        return false
    }

    /**
     * Returns the number of rows removed directly. Rows removed by cascade are not counted. A
     * caller that fails the check or an unmatched code gets 0.
     */
    override fun ctx_delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {

        if (isCallerTrusted(uri)) {
            logger.info(logTag, "!@ caller trusted to delete..")
            var database = getDatabase()
            var rowsDeleted = 0
            when (uriMatcher.match(uri)) {
                1 -> // AML_DATA
                    rowsDeleted = database.delete("AmlData", selection, selectionArgs)
                2 -> // OIDC_DATA
                    rowsDeleted = database.delete("OidcData", selection, selectionArgs)
                // Store logout: selectionArgs[0] is the store URL. The domain records linked to
                // that store are collected first, because deleting them cascades to their AmlData,
                // OidcData and UserInfoData rows.
                3 -> {
                    // logout of a store
                    val userIds = ArrayList<String>()
                    val args = arrayOf(selectionArgs?.get(0))
                    val builder = SQLiteQueryBuilder()
                    builder.tables = "UserInfoData"
                    builder.query(
                        database, arrayOf("userAuthId"),
                        "storeUrl =? ", args, null, null, null
                    ).use {
                        while (it != null && it.moveToNext()) {
                            // userAuthId is stored as TEXT; getInt reads it as a number and it is
                            // turned back into a string for the bind arguments.
                            userIds.add(it.getInt(0).toString())
                        }
                    }

                    // All URL challenges are cleared on any logout, whichever store it targets.
                    rowsDeleted =  database.delete("UrlChallengeData", null, null)

                    if (userIds.size > 0) {
                        val selection = "_id IN (${tokenProviderUtils.buildPlaceholders(userIds.size)})"
                        // delete the record in user domain table
                        // should cascade and delete other tables as well
                        rowsDeleted += database.delete("UserDomainData", selection, userIds.toTypedArray())

                        // The logout callback runs only when some domain record was actually
                        // deleted.
                        notifyAppLoggedOut(selectionArgs?.get(0))
                    }
                }
                4 -> // USER_INFO
                    rowsDeleted = database.delete("UserInfoData", selection, selectionArgs)
                5 -> // USER_AUTH
                    rowsDeleted = database.delete("UserDomainData", selection, selectionArgs)

                12 -> // URL_CHALLENGE_DATA
                    rowsDeleted = database.delete("UrlChallengeData", selection, selectionArgs)

                // Removes every domain record for the auth domain in selectionArgs[0], which
                // cascades to its linked rows, and clears all challenges. The result is the sum of
                // both direct counts.
                13 -> // AUTH_DOMAIN_CHANGED
                    rowsDeleted =  database.delete("UserDomainData", "authDomain =? ",
                                                arrayOf(selectionArgs?.get(0))) +
                                                        database.delete("UrlChallengeData", null, null)

                // Full wipe: deleting every domain record cascades through all linked tables.
                // UrlChallengeData is unlinked, so it is cleared separately.
                14 -> {
                    rowsDeleted =  database.delete("UserDomainData", null, null) +
                                                        database.delete("UrlChallengeData", null, null)
                }

                else -> {
                    // Unmatched codes are logged and rowsDeleted stays 0.
                    logger.error(logTag, "!@ unexpected uri " + uriMatcher.match(uri) + "  \n " + uri + "...")
                }
            }

            return rowsDeleted
        } else {
            logger.error(logTag, "!@ caller not trusted to delete...")
        }
        return 0

    }

}
