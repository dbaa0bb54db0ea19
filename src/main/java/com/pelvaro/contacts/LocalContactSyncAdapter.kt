/*
 * Runs a two-way contacts sync between the SecureMail contacts provider and the device contacts
 * provider, for one account. onPerformSync passes the shouldSync gates, then runs
 * syncSecureMailToLocal and then syncLocalToSecureMail, each holding ContactsSyncAdapter.LOCK.
 * Each direction walks an entity iterator and queues ContentProviderOperations into two lists, one
 * per provider, and applies them in batches. One list is applied only after the other has emptied,
 * so sync flags are reset only after the data writes succeed. The add*Entry helpers filter local
 * data rows into free type slots before they are written to SecureMail.
 */
package com.pelvaro.contacts

import android.accounts.Account
import android.accounts.OperationCanceledException
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Entity
import android.content.OperationApplicationException
import android.content.SyncResult
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Event
import android.provider.ContactsContract.CommonDataKinds.Im
import android.provider.ContactsContract.CommonDataKinds.Nickname
import android.provider.ContactsContract.CommonDataKinds.Note
import android.provider.ContactsContract.CommonDataKinds.Organization
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.Photo
import android.provider.ContactsContract.CommonDataKinds.Relation
import android.provider.ContactsContract.CommonDataKinds.SipAddress
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal
import android.provider.ContactsContract.CommonDataKinds.Website
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import android.provider.ContactsContract.RawContactsEntity
import android.test.mock.MockContentResolver

import androidx.annotation.VisibleForTesting

import com.pelvaro.LogHelper
import com.pelvaro.analytics2.AnalyticsReporter
import com.pelvaro.common.FeatureFlags
import com.pelvaro.contacts.model.EntityDelta
import com.pelvaro.contacts.providers.ContactsContract as SecureMailContactsContract
import com.pelvaro.email.AccountPreferences
import com.pelvaro.email.EmailPolicyManager
import com.pelvaro.emailcommon.provider.Mailbox
import com.pelvaro.exchange.ContactsSyncAdapterService
import com.pelvaro.exchange.adapter.ContactsSyncAdapter

/**
 * This Contact Sync Adapter implementation is responsible for syncing contacts
 * from SecureMail to device contacts database and also from contacts in the
 * device back to SecureMail's database.
 */
open class LocalContactSyncAdapter : AbstractThreadedSyncAdapter {
    /**
     * Used for every real query, update and batch against both providers. The mock resolvers
     * passed to the sync methods replace it only for the calls that take them.
     */
    private val mContentResolver: ContentResolver

    /**
     * Parallel syncs are off unless the caller asks for them. The resolver parameter lets a caller
     * supply its own resolver. Without one, it is obtained through the
     * citrix.android.content.Context wrapper.
     */
    constructor(context: Context, autoInitialize: Boolean, allowParallelSyncs: Boolean = false, mContentResolver: ContentResolver = citrix.android.content.Context.getContentResolver(context)) : super(context, autoInitialize, allowParallelSyncs) {
        this.mContentResolver = mContentResolver
    }

    /**
     * SecureMail changes are pushed to the device before device changes are read back. The refresh
     * time is stored only after both directions have returned.
     */
    override fun onPerformSync(account: Account?, extras: Bundle?, authority: String?, provider: ContentProviderClient?, syncResult: SyncResult?) {
        // shouldSync may also set a retry delay on syncResult, so it must see the same SyncResult
        // the framework passed in.
        if (shouldSync(syncResult)) {
            if (account != null) {
                // Passing null for the mock Uri and both resolvers selects the real providers and
                // queues the flag resets. Those resets are skipped in test runs.
                syncSecureMailToLocal(account, null, null, null)
                syncLocalToSecureMail(account, null, null, null)
                // Stored in milliseconds. It is written even when a batch inside either direction
                // failed and was only logged.
                AccountPreferences.getInstance(context).setContactLocalSyncRefreshTime(System.currentTimeMillis())
            } else {
                LogHelper.info(logTag, "Skipping onPerformSync(): account is null")
            }
        }
    }

    /**
     * The base class interrupts the sync thread. This override only adds a log line.
     */
    override fun onSyncCanceled() {
        super.onSyncCanceled()
        LogHelper.debug(logTag, "onPerformed Sync interrupted")
    }

    /**
     * Checks run in a fixed order and the first failing one decides. An in-progress sync, a
     * custom-fields policy, a vault prompt or disabled feature flag, and missing permission or
     * sync consent each return false. Only the first case asks the framework for a retry delay.
     */
    open fun shouldSync(syncResult: SyncResult?): Boolean {
        val accountPreference = AccountPreferences.getInstance(context)
        if (accountPreference.isLocalContactSyncInProgress()) {
            LogHelper.info(logTag, "LocalContactSync already in progress, delaying LocalContactSyncAdapter by 30 seconds")
            if (syncResult != null) {
                // SyncResult.delayUntil is in seconds since the epoch, hence the division. For
                // example, 1,700,000 ms gives 1,700 s, plus 30 gives 1,730.
                syncResult.delayUntil = System.currentTimeMillis() / 1000 + 30
            }
            return false
        }

        // With custom contact fields configured, neither direction runs.
        if (EmailPolicyManager.isCustomContactFields(context)) {
            LogHelper.info(logTag, "Disabled 2 way sync for contact custom fields restrictions")
            return false
        }

        // One log message covers both causes: a pending vault setup, or the 2-way sync feature
        // flag being off.
        if (EmailPolicyManager.promptVaultSetup(context) || !FeatureFlags.isExportContact2WaySyncFeature()) {
            LogHelper.info(logTag, "Skipping LocalContactSync. onPerformSync() as the user's vault is locked and no encryption keys are available ")
            return false
        }

        // Both permission and the sync-allowed check must pass.
        return if (LocalContactSyncUtility.hasContactsPermissions(context) && LocalContactSyncUtility.isSyncAllowed(context)) {
            true
        } else {
            LogHelper.info(logTag, "Skipping onPerformSync(): As sufficient Permission isn't available")
            false
        }
    }

    /**
     * Sync the contacts changes in SecureMail to local device database. The
     * actual onPerformSync passes null for the mock uri and the resolvers,
     * which are only used for testing purposes.
     */
    open fun syncSecureMailToLocal(account: Account, mockUri: Uri?, testContentResolver: MockContentResolver?, targetContentResolver: MockContentResolver?) {
        // The same lock guards syncLocalToSecureMail, so the two directions never interleave
        // within this process.
        synchronized(ContactsSyncAdapter.LOCK) {
            LogHelper.info(logTag, "Sync modified contacts data from SecureMail to local contacts ")
            var smCursor: Cursor? = null
            // Operations applied to the device contacts database
            val androidOps = ArrayList<ContentProviderOperation>()
            // Operations applied to the SecureMail contacts database
            val smOps = ArrayList<ContentProviderOperation>()
            try {
                // The third argument selects only SecureMail raw contacts whose
                // local_contacts_sync_required flag is 1.
                val selectionArgs = arrayOf(account.name, account.type, "1")
                // A non-null mock Uri switches every read and write in this pass to the test
                // resolvers.
                if (mockUri == null) {
                    smCursor = citrix.android.content.ContentResolver.query(mContentResolver, SecureMailContactsContract.RawContactsEntity.CONTENT_URI, null,
                            "account_name=? AND account_type=? AND local_contacts_sync_required=?", selectionArgs, null)
                } else {
                    // The mock query uses no selection, so every row the mock returns is treated
                    // as needing sync.
                    smCursor = testContentResolver?.query(mockUri, rawContactProjection, null, null, null)
                }

                if (smCursor != null) {
                    // Groups the cursor rows by raw contact, so each next() yields one raw contact
                    // with all its data rows.
                    val smEntityIter = SecureMailContactsContract.RawContacts.newEntityIterator(smCursor)
                    if (smEntityIter != null) {
                        var count = 0
                        while (smEntityIter.hasNext()) {
                            val rawContactEntity = smEntityIter.next()
                            syncEntityToRawContact(rawContactEntity, androidOps, smOps, mockUri, targetContentResolver)
                            // Because count is compared with <= before it is incremented, a batch
                            // closes after the 22nd entity, or at the last one. Count goes 0→21
                            // over the first 21 entities, and the 22nd sees 21 > 20 and flushes.
                            if (count <= MAX_BATCH_APPLY && smEntityIter.hasNext()) {
                                count++
                            } else {
                                // Writes the queued device-side operations: raw contact inserts,
                                // data deletes and data inserts. On success the list is cleared,
                                // which is what the following isEmpty check relies on.
                                applyToSecureMail(androidOps, targetContentResolver)
                                if (mockUri == null && androidOps.isEmpty()) {
                                    // The SecureMail flag resets are applied only when no mock Uri
                                    // is given and the device batch went through.
                                    // syncEntityToRawContact only queues them in that case. A
                                    // failing batch is logged and kept, like in the helpers.
                                    applyToLocalContacts(smOps)
                                }
                                // Batch counting restarts, but ops left over from a failed batch
                                // stay in the lists. They are resent with the next batch.
                                count = 0
                            }
                        }
                    }
                }
            } finally {
                // Closing the cursor also ends the entity iterator built on it.
                smCursor?.close()
            }
        }
    }

    /**
     * Apply cached operations ({@param opsQueue}) to the mock provider when a
     * test resolver is given, otherwise to the device contacts provider, and
     * then clears the cache to have a fresh status
     * @param opsQueue Cache used to store the operations that will be applied
     * @param targetContentResolver Contact resolver used to access the mock
     * database during testing, this is null during actual sync
     */
    private fun applyToSecureMail(opsQueue: ArrayList<ContentProviderOperation>, targetContentResolver: MockContentResolver?) {
        // An empty queue causes no provider call at all.
        if (opsQueue.size > 0) {
            try {
                var result: Array<ContentProviderResult>? = null
                // When a mock resolver is present, the batch goes to the mock authority first.
                if (targetContentResolver != null)
                    result = targetContentResolver.applyBatch(MOCK_AUTHORITY, opsQueue)
                // The device provider is used when no mock resolver is given or the mock returned
                // no result. When the mock returns a result, the device provider is not touched.
                if (result == null)
                    mContentResolver.applyBatch(CONTACTS_AUTHORITY, opsQueue)
                // Clearing happens only after applyBatch returns. On either exception the queue
                // keeps its operations, and callers read that non-empty queue as failure.
                opsQueue.clear()
            } catch (e: RemoteException) {
                e.printStackTrace()
            } catch (e: OperationApplicationException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Apply cached operations ({@param opsQueue}) to the SecureMail contacts
     * provider and then clears the cache to have a fresh status.
     * @param opsQueue Cache used to store the operations that will be applied
     */
    private fun applyToLocalContacts(opsQueue: ArrayList<ContentProviderOperation>) {
        // Callers test isEmpty() after this call to decide whether the paired batch may run.
        if (opsQueue.size > 0) {
            try {
                // DEVICE_AUTHORITY is the SecureMail contacts provider authority defined in the
                // companion.
                mContentResolver.applyBatch(DEVICE_AUTHORITY, opsQueue)
                opsQueue.clear()
            } catch (e: RemoteException) {
                e.printStackTrace()
            } catch (e: OperationApplicationException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sync the contacts changes from local device database to SecureMail
     * database
     */
    open fun syncLocalToSecureMail(account: Account, mockUri: Uri?, testContentResolver: MockContentResolver?, targetContentResolver: MockContentResolver?) {
        // Shares the lock with syncSecureMailToLocal, so flags reset by one direction cannot race
        // with reads of the other.
        synchronized(ContactsSyncAdapter.LOCK) {
            LogHelper.info(logTag, "Performing sync from Local contacts to SecureMail database")
            var deviceCursor: Cursor? = null
            try {
                // The "1" matches the dirty column, so only raw contacts the device provider
                // marked as changed are read.
                val selectionArgs = arrayOf(account.name, account.type, "1")
                if (mockUri == null) {
                    // RawContactsEntity is the device provider's joined view: one row per data
                    // row, carrying its raw contact's columns.
                    deviceCursor = citrix.android.content.ContentResolver.query(mContentResolver, RawContactsEntity.CONTENT_URI, null,
                            "account_name =? AND account_type=? AND dirty =?", selectionArgs, null)
                } else {
                    deviceCursor = testContentResolver?.query(mockUri, entityProjection, null, null, null)
                }

                val smOps = ArrayList<ContentProviderOperation>()
                val androidOps = ArrayList<ContentProviderOperation>()

                if (deviceCursor != null) {
                    val deviceEntityIter = RawContacts.newEntityIterator(deviceCursor)
                    if (deviceEntityIter != null) {
                        var count = 0
                        while (deviceEntityIter.hasNext()) {
                            val rawEntity = deviceEntityIter.next()
                            // Data rows are filtered and retyped by copySupportedEntity before any
                            // SecureMail operation is built from them.
                            syncRawContact(copySupportedEntity(rawEntity), smOps, androidOps, mockUri)
                            // Uses < unlike the other direction, so a batch closes after the 21st
                            // entity or at the last one.
                            if (count < MAX_BATCH_APPLY && deviceEntityIter.hasNext()) {
                                count++
                            } else {
                                count = 0
                                // Writes the SecureMail changes first.
                                applyToLocalContacts(smOps)
                                // Dirty flags on the device are cleared only when the SecureMail
                                // batch succeeded or was empty. A failure leaves the contacts
                                // dirty so a later sync picks them up again.
                                if (smOps.isEmpty())
                                    applyToSecureMail(androidOps, targetContentResolver)
                            }
                        }

                    }
                }
            } finally {
                deviceCursor?.close()
            }
        }

        // Runs after the lock is released and only for real syncs. It follows every pass that gets
        // past the lock, even one whose batches failed.
        if (mockUri == null) {
            try {
                ContactsSyncAdapterService.syncContacts(context, true)
            } catch (e: OperationCanceledException) {
                e.printStackTrace()
            }

        }

    }

    /**
     * This method will be used to handle the changes that are done by the user
     * to the local AOSP contact and configured in SecureMail policy
     */
    fun syncRawContact(entity: Entity, smOps: ArrayList<ContentProviderOperation>, androidOps: ArrayList<ContentProviderOperation>, mockUri: Uri?) {
        // SYNC1 is stamped by handleLocalContactCreated. A set value marks a contact already sent
        // to SecureMail even before the server assigns a SOURCE_ID.
        val sync1 = entity.entityValues.getAsString(RawContacts.SYNC1)
        val sourceId = entity.entityValues.getAsString(RawContacts.SOURCE_ID)
        val rawContactId = entity.entityValues.getAsLong(RawContacts._ID)
        val deleted = entity.entityValues.getAsInteger(RawContacts.DELETED)
        // Both ids missing means SecureMail has never seen this raw contact. For example,
        // sync1=null, sourceid=null goes to creation regardless of the deleted flag; the create
        // handler checks that flag itself.
        if (sync1 == null && sourceId == null) {
            handleLocalContactCreated(entity, smOps, rawContactId, null)
        } else if (deleted == null || deleted != 1) {
            handleLocalContactModified(entity, smOps, null, null)
        } else {
            handleLocalContactDeleted(entity, smOps, null, null, null)
        }

        // Queued for every entity in a real sync, whatever the handler above did. The sync-adapter
        // Uri keeps the provider from marking this update dirty again.
        if (mockUri == null) {
            // Clear Raw contacts dirty flag
            androidOps.add(ContentProviderOperation.newUpdate(rawContactsUri)
                    .withSelection(RawContacts._ID + "=" + rawContactId, null).withValue(RawContacts.DIRTY, 0).build())
        }
    }

    /**
     * This will check sourceID field of {@param entity} and based on its null
     * state it will be handled accordingly. If {@param entity} exists in the
     * device database then its data rows are cleared before being re-inserted
     * with new values, otherwise an insert operation is queued as well. After
     * that, the local_contacts_sync_required flag of the entity in the
     * SecureMail contact database is cleared.
     */
    fun syncEntityToRawContact(entity: Entity, ops: ArrayList<ContentProviderOperation>,
                               smOps: ArrayList<ContentProviderOperation>, mockUri: Uri?, targetContentResolver: MockContentResolver?) {
        // Account name and type come from the SecureMail entity, not from the Account passed to
        // the sync method.
        val sourceId = entity.entityValues.getAsString(RawContacts.SOURCE_ID)
        val accountName = entity.entityValues.getAsString(RawContacts.ACCOUNT_NAME)
        val accountType = entity.entityValues.getAsString(RawContacts.ACCOUNT_TYPE)
        // Without a server id there is no key to match a device raw contact. The SecureMail flag
        // stays set, so the entity is retried on the next sync.
        if (sourceId == null) {
            LogHelper.debug(logTag, "Skipping local sync for this entity as sourceId isn't available yet")
            return
        }

        var newContact = true
        var contactId: Long = 0
        var contactCursor: Cursor? = null
        try {
            // Matches the device raw contact by account and SOURCE_ID. Only the first match is
            // used.
            val projection = arrayOf(RawContacts._ID, RawContacts.SOURCE_ID)
            val contactSelection = RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.SOURCE_ID + "=? "
            val selectionArgs = arrayOf(accountName, accountType, sourceId)
            // In test runs the mock query has no selection, so its first row counts as the match.
            if (mockUri == null) {
                contactCursor = citrix.android.content.ContentResolver.query(mContentResolver, rawContactsUri, projection, contactSelection, selectionArgs, null)
            } else {
                contactCursor = targetContentResolver?.query(mockUri, projection, null, null, null)
            }

            // An empty or null cursor leaves newContact true, and an insert is queued.
            if (contactCursor != null && contactCursor.moveToFirst()) {
                contactId = contactCursor.getLong(0)
                newContact = false
            }

        } finally {
            contactCursor?.close()
        }

        // Aggregation is disabled so the provider does not merge the new raw contact into existing
        // contacts automatically.
        if (newContact) {
            ops.add(ContentProviderOperation.newInsert(rawContactsUri)
                    .withValue(RawContacts.ACCOUNT_NAME, accountName)
                    .withValue(RawContacts.ACCOUNT_TYPE, accountType)
                    .withValue(RawContacts.SOURCE_ID, sourceId)
                    .withValue(RawContacts.RAW_CONTACT_IS_READ_ONLY, "0")
                    .withValue(RawContacts.STARRED, "0")
                    .withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED).build())

            // Back reference to the index of the insert operation above
            val rawContactId = (ops.size - 1).toLong()
            LocalContactSyncUtility.buildEntityOperations(context, entity, ops, rawContactId, true)

        } else {
            // Existing data rows are removed first, so the rebuilt rows replace rather than
            // duplicate them. false means contactId is a real row id, not a back-reference index.
            LocalContactSyncUtility.deleteDataForRawContact(ops, contactId)
            LocalContactSyncUtility.buildEntityOperations(context, entity, ops, contactId, false)

        }

        // The flag reset goes into smOps, which the caller applies only after ops succeeded.
        if (mockUri == null) {
            val uri = appendSyncAdapterParam(SecureMailContactsContract.RawContacts.CONTENT_URI)
            // The selection uses the SecureMail raw contact _ID from the entity, not the device id
            // found above.
            smOps.add(ContentProviderOperation.newUpdate(uri)
                    .withSelection(RawContacts._ID + "=" + entity.entityValues.getAsString(RawContacts._ID), null)
                    .withValue("local_contacts_sync_required", "0").build())
        }
    }

    /**
     * This method will be used to check the policy configuration and only copy
     * the data rows whose mimetype is allowed and synced.
     */
    fun copySupportedEntity(entity: Entity): Entity {
        // The result keeps the source entity's raw-contact values and starts with no data rows.
        // Rows are added only as they pass the checks below.
        val entityValues = entity.entityValues
        val finalEntity = Entity(entityValues)
        val subValuesCursor = entity.subValues

        // Row order matters. The type-slotting helpers count the rows already added to
        // finalEntity, so earlier rows claim type slots first.
        for (subValue in subValuesCursor) {
            val entryValues = subValue.values
            val mimeType = entryValues.getAsString(Data.MIMETYPE)
            // Only this row is skipped; the remaining rows of the contact are still processed.
            if (mimeType == null) {
                LogHelper.error(logTag, "mimetype is null, skip syncing data for this contact.")
                continue
            }
            // Allowed mimetypes not listed in the when below are dropped silently.
            if (isMimetypeSynced(mimeType)) {
                when (mimeType) {
                    // Phone, Email, StructuredPostal and Im rows may be dropped or retyped. Only
                    // the first Website row is kept.
                    Phone.CONTENT_ITEM_TYPE -> addPhoneEntry(entryValues, finalEntity)
                    Organization.CONTENT_ITEM_TYPE -> finalEntity.addSubValue(Data.CONTENT_URI, entryValues)
                    Website.CONTENT_ITEM_TYPE -> addWebsiteIfAbsent(entryValues, finalEntity)
                    StructuredName.CONTENT_ITEM_TYPE -> finalEntity.addSubValue(Data.CONTENT_URI, entryValues)
                    Nickname.CONTENT_ITEM_TYPE -> finalEntity.addSubValue(Data.CONTENT_URI, entryValues)
                    StructuredPostal.CONTENT_ITEM_TYPE -> addPostalAddressEntry(entryValues, finalEntity)
                    Event.CONTENT_ITEM_TYPE -> finalEntity.addSubValue(Data.CONTENT_URI, entryValues)
                    Email.CONTENT_ITEM_TYPE -> addEmailEntry(entryValues, finalEntity)
                    Relation.CONTENT_ITEM_TYPE -> finalEntity.addSubValue(Data.CONTENT_URI, entryValues)
                    Im.CONTENT_ITEM_TYPE -> addImEntry(entryValues, finalEntity)
                    Note.CONTENT_ITEM_TYPE -> finalEntity.addSubValue(Data.CONTENT_URI, entryValues)
                    Photo.CONTENT_ITEM_TYPE -> finalEntity.addSubValue(Data.CONTENT_URI, entryValues)
                    SipAddress.CONTENT_ITEM_TYPE -> finalEntity.addSubValue(Data.CONTENT_URI, entryValues)
                }
            }
        }
        return finalEntity
    }

    /**
     * This method will be used to check whether data of this mimetype is synced
     * to SecureMail database or not as per the configuration.
     */
    @VisibleForTesting
    open fun isMimetypeSynced(mimetype: String): Boolean {
        // Policy list of exportable mimetypes. Null means no list is configured.
        val whitelistedFields = EmailPolicyManager.getExportableContactFields(context)
        // Every mimetype passes when the policy allows all fields or gives no list. Otherwise only
        // listed mimetypes pass.
        return if (!EmailPolicyManager.isAllContactFields(context) && whitelistedFields != null) {
            whitelistedFields.contains(mimetype)
        } else true// If All contact fields are white listed sync all else just the predefined white listed fields are to be synced
    }

    open fun handleLocalContactDeleted(entity: Entity, ops: ArrayList<ContentProviderOperation>,
                                       localDataUri: Uri?, localContactUri: Uri?, targetContentResolver: MockContentResolver?) {
        LogHelper.debug(logTag, "Contact deleted in local contacts database")
        // The device SOURCE_ID is the key for the SecureMail raw contact.
        val serverId = entity.entityValues.getAsString(RawContacts.SOURCE_ID)
        val contactProjection = arrayOf(Data.CONTACT_ID)
        var smCursor: Cursor? = null
        var contactId: Long? = null
        // A contact never sent to the server has nothing to delete in SecureMail, so no operation
        // is queued.
        if (serverId == null) {
            return
        }
        try {
            val selectionArgs = arrayOf(serverId)
            // Step one maps the server id to the SecureMail aggregate contact_id. Step two fetches
            // that contact's lookup key.
            if (localDataUri == null)
                smCursor = citrix.android.content.ContentResolver.query(mContentResolver, SecureMailContactsContract.RawContacts.CONTENT_URI, contactProjection, "sourceid=?", selectionArgs, null)
            else
                smCursor = targetContentResolver?.query(localDataUri, contactProjection, null, null, null)
            if (smCursor != null && smCursor.moveToFirst()) {
                contactId = smCursor.getLong(0)
            }
        } finally {
            smCursor?.close()
        }

        // The second query reuses smCursor. The first cursor was already closed in the finally
        // above.
        if (contactId != null) {
            val projection = arrayOf("lookup")
            try {
                if (localContactUri == null)
                    // The lookup key and contact id together form a lookup Uri, so the delete
                    // targets that one aggregate contact.
                    smCursor = citrix.android.content.ContentResolver.query(mContentResolver, SecureMailContactsContract.Contacts.CONTENT_URI, projection, "_id=? ", arrayOf(contactId.toString()), null)
                else
                    smCursor = targetContentResolver?.query(localContactUri, projection, null, null, null)
                if (smCursor != null) {
                    if (smCursor.moveToFirst()) {
                        // Only queued here. It takes effect when the caller applies smOps.
                        ops.add(ContentProviderOperation
                                .newDelete(SecureMailContactsContract.Contacts.getLookupUri(contactId, smCursor.getString(0)))
                                .build())
                        AnalyticsReporter.sendEvent("100x Export contacts 2way sync", "100x Contacts deleted in local", null, -1, context)
                    }
                    // Returns whenever the second cursor exists, even if it had no row, so the log
                    // below is skipped in that case.
                    return
                }
            } finally {
                smCursor?.close()
            }
        }
        // Reached when no SecureMail row matched the server id, or when the lookup query returned
        // no cursor.
        LogHelper.debug(logTag, "Contact deleted in local doesn't exist in SM anymore")
    }

    open fun handleLocalContactModified(entity: Entity, ops: ArrayList<ContentProviderOperation>,
                                        localDataUri: Uri?, targetContentResolver: MockContentResolver?) {
        // Contacts with sync1 set but no SOURCE_ID land here and are skipped until the server
        // assigns one. Their dirty flag is still cleared by syncRawContact.
        val serverId = entity.entityValues.getAsString(RawContacts.SOURCE_ID)
        if (serverId == null) {
            LogHelper.debug(logTag, "Skipping Sync for modified contact in local since serverId isn't available yet")
            return
        }

        LogHelper.debug(logTag, "Contact modified in local contacts database")
        var smCursor: Cursor? = null
        var smEntity: Entity? = null
        try {
            val selectionArgs = arrayOf(serverId)
            // Only the first raw contact with this sourceid is used.
            if (localDataUri == null)
                smCursor = citrix.android.content.ContentResolver.query(mContentResolver, SecureMailContactsContract.RawContactsEntity.CONTENT_URI, null, "sourceid=? ", selectionArgs, null)
            else
                smCursor = targetContentResolver?.query(localDataUri, rawContactProjection, null, null, null)
            if (smCursor != null) {
                val entityIterator = SecureMailContactsContract.RawContacts.newEntityIterator(smCursor)
                // An empty result is logged and leaves smEntity null, which ends the method below
                // without queuing anything.
                if (entityIterator.hasNext()) {
                    smEntity = entityIterator.next()
                } else {
                    LogHelper.error(logTag, "Edit contact sync error, contact not found in SecureMail contacts")
                }

            } else {
                return
            }
        } finally {
            smCursor?.close()
        }

        // Nothing is queued when the SecureMail contact is missing.
        if (smEntity == null) {
            return
        }

        // Take over the SecureMail entity values; the data rows come from the
        // local entity
        entity.entityValues.clear()
        // After this, both entities carry the same raw-contact ids, so the delta relates the local
        // rows to the SecureMail raw contact.
        entity.entityValues.putAll(smEntity.entityValues)

        // With its data rows emptied, the SecureMail side contributes no rows to the delta. The
        // data rows that follow come from the local entity only.
        smEntity.subValues.clear()

        // The delta is built from the SecureMail entity and the local entity. Its operations are
        // queued through the two build calls below.
        val entityDelta = EntityDelta.from(smEntity, entity)
        // Order in ops is assert, then delete, then diff. The assert comes first so it is checked
        // before the other operations in the batch.
        entityDelta.buildAssert(ops)

        // Delete the synced data rows of the SecureMail contact before the
        // new ones are inserted by the diff
        val syncedMimeTypes = syncedMimetypes

        // Only rows of exportable mimetypes are deleted; rows of other kinds stay in SecureMail.
        // For example, with a list of phone and email, a stored note survives. With no list, every
        // data row of the raw contact is deleted.
        val selection = if (syncedMimeTypes != null)
            Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + " IN " + LocalContactSyncUtility.buildSetInClause(syncedMimeTypes)
        else
            Data.RAW_CONTACT_ID + "=?"
        // Requires the SecureMail entity to carry its _ID.
        val selectionArgs = arrayOf(smEntity.entityValues.getAsLong(RawContacts._ID)!!.toString())
        ops.add(ContentProviderOperation.newDelete(SecureMailContactsContract.Data.CONTENT_URI)
                .withSelection(selection, selectionArgs)
                .build())
        // Appended after the delete, so the local rows are written once the old synced rows are
        // gone.
        entityDelta.buildDiff(ops)
        AnalyticsReporter.sendEvent("100x Export contacts 2way sync", "100x Contacts modified in local", null, -1, context)

    }

    /**
     * This method will be used to handle the newly created contacts in local
     * device database
     */
    open fun handleLocalContactCreated(entity: Entity, ops: ArrayList<ContentProviderOperation>,
                                       localContactId: Long, mockUri: Uri?) {
        // A missing deleted value matches neither branch, and nothing is done.
        val deleted = entity.entityValues.getAsInteger(RawContacts.DELETED)
        if (deleted != null && deleted == 0) {
            LogHelper.debug(logTag, "New contact is created in local and being synced with SM")
            // The "new_" prefix plus current milliseconds sets SYNC1. From then on, syncRawContact
            // no longer classifies the contact as created.
            val sync1 = "new_" + System.currentTimeMillis()
            val cv = ContentValues()
            cv.put(RawContacts.SYNC1, sync1)

            // The stamp is written to the device provider at once, not batched, so it persists
            // even if the SecureMail batch later fails.
            if (mockUri == null) {
                citrix.android.content.ContentResolver.update(mContentResolver, rawContactsUri,
                        cv, "_id =?", arrayOf(localContactId.toString()))
            }
            // Copied onto the entity too, so the SecureMail row carries the same marker.
            entity.entityValues.put(RawContacts.SYNC1, sync1)
            // New contacts always go to the contacts mailbox of the default account. Without one,
            // the row is built without a mailboxKey.
            val accountId = com.pelvaro.emailcommon.provider.Account.getDefaultAccountId(context)
            val mailbox = Mailbox.getMailboxOfType(context, accountId, Mailbox.TYPE_CONTACTS)
            if (mailbox != null) {
                entity.entityValues.put("mailboxKey", mailbox.id)
            } else {
                LogHelper.error(logTag, "contact mailbox not found")
            }
            // With no prior state, the diff treats the whole entity as new.
            val delta = EntityDelta.from(null, entity)
            delta.buildDiff(ops)
            AnalyticsReporter.sendEvent("100x Export contacts 2way sync", "100x Contacts created in local", null, -1, context)
        } else if (deleted != null && deleted == 1) {
            citrix.android.content.ContentResolver.delete(mContentResolver, rawContactsUri, RawContacts._ID + "=? ",
                    arrayOf(localContactId.toString()))
            LogHelper.debug(logTag, "Contact create but delete in local contacts database before onPerformSync triggered")
        }
    }

    /**
     * The mimetypes which are allowed to be exported as per policy, or null
     * when no restriction is configured.
     */
    open val syncedMimetypes: HashSet<String>?
        get() {
            // Returns the policy set unchanged. Null means no restriction, which makes
            // handleLocalContactModified delete all data rows.
            val exportableDataTypes = EmailPolicyManager.getExportableContactFields(context)
            return exportableDataTypes
        }

    /**
     * This method is used to add phone data to the desired location based
     * upon the provided type
     */
    fun addPhoneEntry(entryValue: ContentValues, finalEntity: Entity) {
        // Counts, per phone type, the phone rows already in finalEntity. The counts are used to
        // pick a free type for the new row.
        var homeCount = 0
        var workCount = 0
        var mobileCount = 0
        var faxHomeCount = 0
        var faxWorkCount = 0
        // Total phone rows seen, including types without their own counter.
        var count = 0
        var pagerCount = 0
        var carCount = 0
        var companyMainCount = 0
        var radioCount = 0
        var assistantCount = 0
        var mmsCount = 0

        val subValuesCursor = finalEntity.subValues
        // The loop stops early with a return once 13 phone rows are seen, so a 14th phone is
        // dropped.
        for (values in subValuesCursor) {
            val entryValues = values.values
            val mimeType = entryValues.getAsString(Data.MIMETYPE)
            // A missing type is read as 0 and falls into the else branch.
            if (mimeType == Phone.CONTENT_ITEM_TYPE) {
                when (entryValues.getAsInteger(Phone.TYPE) ?: 0) {
                    Phone.TYPE_HOME -> {
                        homeCount++
                        count++
                    }
                    Phone.TYPE_MOBILE -> {
                        mobileCount++
                        count++
                    }
                    Phone.TYPE_WORK -> {
                        workCount++
                        count++
                    }
                    Phone.TYPE_FAX_WORK -> {
                        faxWorkCount++
                        count++
                    }
                    Phone.TYPE_FAX_HOME -> {
                        faxHomeCount++
                        count++
                    }
                    Phone.TYPE_PAGER -> {
                        pagerCount++
                        count++
                    }
                    Phone.TYPE_CAR -> {
                        carCount++
                        count++
                    }
                    Phone.TYPE_COMPANY_MAIN -> {
                        companyMainCount++
                        count++
                    }
                    Phone.TYPE_RADIO -> {
                        radioCount++
                        count++
                    }
                    Phone.TYPE_ASSISTANT -> {
                        assistantCount++
                        count++
                    }
                    Phone.TYPE_MMS -> {
                        mmsCount++
                        count++
                    }
                    else -> {
                        count++
                    }
                }
                // Checked after each phone row, so the method returns at exactly 13 and the new
                // row is never added.
                if (count == 13)
                    return
            }
        }
        // Find next available choice
        var next = 0
        // Picks the first type with no row yet, in the order shown. If every listed type is used,
        // next stays 0.
        if (homeCount == 0) {
            next = Phone.TYPE_HOME
        } else if (workCount == 0) {
            next = Phone.TYPE_WORK
        } else if (mobileCount == 0) {
            next = Phone.TYPE_MOBILE
        } else if (faxHomeCount == 0) {
            next = Phone.TYPE_FAX_HOME
        } else if (faxWorkCount == 0) {
            next = Phone.TYPE_FAX_WORK
        } else if (pagerCount == 0) {
            next = Phone.TYPE_PAGER
        } else if (carCount == 0) {
            next = Phone.TYPE_CAR
        } else if (companyMainCount == 0) {
            next = Phone.TYPE_COMPANY_MAIN
        } else if (mmsCount == 0) {
            next = Phone.TYPE_MMS
        } else if (radioCount == 0) {
            next = Phone.TYPE_RADIO
        } else if (assistantCount == 0) {
            next = Phone.TYPE_ASSISTANT
        }

        // Adds the row first, then adjusts its type through entryValue itself when its slot is
        // taken.
        val type = entryValue.getAsInteger(Phone.TYPE) ?: 0
        finalEntity.addSubValue(Data.CONTENT_URI, entryValue)
        when (type) {
            // HOME and WORK allow a second row of the same type; a third is retyped. Other listed
            // types allow one. Example: existing HOME and MOBILE, new MOBILE → mobileCount 1, next
            // is WORK, so the row becomes WORK.
            Phone.TYPE_HOME -> if (homeCount == 2)
                entryValue.put(Phone.TYPE, next)
            Phone.TYPE_MOBILE -> if (mobileCount != 0)
                entryValue.put(Phone.TYPE, next)
            Phone.TYPE_WORK -> if (workCount == 2)
                entryValue.put(Phone.TYPE, next)
            Phone.TYPE_FAX_WORK -> if (faxWorkCount != 0)
                entryValue.put(Phone.TYPE, next)
            Phone.TYPE_FAX_HOME -> if (faxHomeCount != 0)
                entryValue.put(Phone.TYPE, next)
            Phone.TYPE_PAGER -> if (pagerCount != 0)
                entryValue.put(Phone.TYPE, next)
            Phone.TYPE_CAR -> if (carCount != 0)
                entryValue.put(Phone.TYPE, next)
            Phone.TYPE_COMPANY_MAIN -> if (companyMainCount != 0)
                entryValue.put(Phone.TYPE, next)
            Phone.TYPE_ASSISTANT -> if (assistantCount != 0)
                entryValue.put(Phone.TYPE, next)
            Phone.TYPE_MMS -> if (mmsCount != 0)
                entryValue.put(Phone.TYPE, next)
            Phone.TYPE_RADIO -> if (radioCount != 0)
                entryValue.put(Phone.TYPE, next)
            else -> entryValue.put(Phone.TYPE, next)
        }
    }

    /**
     * This method is used to add email data to the desired location based
     * upon the provided type
     */
    fun addEmailEntry(entryValue: ContentValues, finalEntity: Entity) {
        // Same slotting as addPhoneEntry, but with a limit of three email rows. Each listed type
        // allows only one row.
        var homeCount = 0
        var mobileCount = 0
        var workCount = 0
        var otherCount = 0
        var count = 0
        // Default target type, replaced below when home, mobile or work is still free.
        var last = Email.TYPE_OTHER

        val subValuesCursor = finalEntity.subValues
        for (values in subValuesCursor) {
            val entryValues = values.values
            val mimeType = entryValues.getAsString(Data.MIMETYPE)
            if (mimeType == Email.CONTENT_ITEM_TYPE) {
                when (entryValues.getAsInteger(Email.TYPE) ?: 0) {
                    Email.TYPE_HOME -> {
                        homeCount++
                        count++
                    }
                    Email.TYPE_WORK -> {
                        workCount++
                        count++
                    }
                    Email.TYPE_OTHER -> {
                        otherCount++
                        count++
                    }
                    Email.TYPE_MOBILE -> {
                        mobileCount++
                        count++
                    }
                    else -> count++
                }
                // Three email rows already present means the new row is dropped.
                if (count == 3)
                    return
            }
        }
        // Find next available choice
        if (homeCount == 0) {
            // Priority is HOME, then MOBILE, then WORK. OTHER is never chosen here. Example:
            // existing HOME and WORK, new WORK → workCount 1, last becomes MOBILE.
            last = Email.TYPE_HOME
        } else if (mobileCount == 0) {
            last = Email.TYPE_MOBILE
        } else if (workCount == 0) {
            last = Email.TYPE_WORK
        }

        // Adds the row, then retypes it if its type already has a row.
        val type = entryValue.getAsInteger(Email.TYPE) ?: 0
        finalEntity.addSubValue(Data.CONTENT_URI, entryValue)
        when (type) {
            Email.TYPE_HOME -> if (homeCount != 0)
                entryValue.put(Email.TYPE, last)
            Email.TYPE_WORK -> if (workCount != 0)
                entryValue.put(Email.TYPE, last)
            Email.TYPE_OTHER -> if (otherCount != 0)
                entryValue.put(Email.TYPE, last)
            Email.TYPE_MOBILE -> if (mobileCount != 0)
                entryValue.put(Email.TYPE, last)
            else -> entryValue.put(Email.TYPE, last)
        }
    }

    /**
     * This method is used to add Postal Address data to the desired location based
     * upon the provided type
     */
    fun addPostalAddressEntry(entryValue: ContentValues, finalEntity: Entity) {
        // Limit of three postal rows, one per listed type. Rows of unlisted types still count
        // toward the limit.
        var homeCount = 0
        var workCount = 0
        var otherCount = 0
        var count = 0

        val subValuesCursor = finalEntity.subValues
        for (values in subValuesCursor) {
            val entryValues = values.values
            val mimeType = entryValues.getAsString(Data.MIMETYPE)
            if (mimeType == StructuredPostal.CONTENT_ITEM_TYPE) {
                when (entryValues.getAsInteger(StructuredPostal.TYPE) ?: 0) {
                    StructuredPostal.TYPE_HOME -> {
                        homeCount++
                        count++
                    }
                    StructuredPostal.TYPE_WORK -> {
                        workCount++
                        count++
                    }
                    StructuredPostal.TYPE_OTHER -> {
                        otherCount++
                        count++
                    }
                    else -> count++
                }
                // Once three rows are counted, the new address is dropped.
                if (count == 3)
                    return
            }
        }
        // Find next available choice
        var last = 0
        // With at most two rows here, at least one of HOME, WORK and OTHER is free, so one of
        // these branches always sets last. Example: two HOME rows → WORK.
        if (homeCount == 0) {
            last = StructuredPostal.TYPE_HOME
        } else if (workCount == 0) {
            last = StructuredPostal.TYPE_WORK
        } else if (otherCount == 0) {
            last = StructuredPostal.TYPE_OTHER
        }

        // Unlisted types and taken types are both moved to the chosen slot.
        val type = entryValue.getAsInteger(StructuredPostal.TYPE) ?: 0
        finalEntity.addSubValue(Data.CONTENT_URI, entryValue)
        when (type) {
            StructuredPostal.TYPE_HOME -> if (homeCount != 0)
                entryValue.put(StructuredPostal.TYPE, last)
            StructuredPostal.TYPE_WORK -> if (workCount != 0)
                entryValue.put(StructuredPostal.TYPE, last)
            StructuredPostal.TYPE_OTHER -> if (otherCount != 0)
                entryValue.put(StructuredPostal.TYPE, last)
            else -> entryValue.put(StructuredPostal.TYPE, last)
        }
    }

    /**
     * This method is used to add IM data to the desired location based
     * upon the provided type
     */
    fun addImEntry(entryValue: ContentValues, finalEntity: Entity) {
        // Counters for IM types; 4 to 7 are matched as literal numbers. A missing type is read as
        // 0.
        var customCount = 0
        var home = 0
        var work = 0
        var other = 0
        var type4Count = 0
        var type5Count = 0
        var type6Count = 0
        var type7Count = 0
        var count = 0

        val subValuesCursor = finalEntity.subValues
        for (values in subValuesCursor) {
            val entryValues = values.values
            val mimeType = entryValues.getAsString(Data.MIMETYPE)
            if (mimeType == Im.CONTENT_ITEM_TYPE) {
                // Types outside this list do not raise count, so they do not count toward the
                // limit of three.
                when (entryValues.getAsInteger(Im.TYPE) ?: 0) {
                    Im.TYPE_CUSTOM -> {
                        customCount++
                        count++
                    }
                    Im.TYPE_HOME -> {
                        home++
                        count++
                    }
                    Im.TYPE_WORK -> {
                        work++
                        count++
                    }
                    Im.TYPE_OTHER -> {
                        other++
                        count++
                    }
                    4 -> {
                        type4Count++
                        count++
                    }
                    5 -> {
                        type5Count++
                        count++
                    }
                    6 -> {
                        type6Count++
                        count++
                    }
                    7 -> {
                        type7Count++
                        count++
                    }
                }
                // Three counted IM rows mean the new row is dropped.
                if (count == 3)
                    return
            }
        }
        // Find next available choice
        var last = 0
        // The first type without a row wins, in the order shown. last stays 0 if all eight are
        // taken.
        if (customCount == 0) {
            last = Im.TYPE_CUSTOM
        } else if (home == 0) {
            last = Im.TYPE_HOME
        } else if (work == 0) {
            last = Im.TYPE_WORK
        } else if (other == 0) {
            last = Im.TYPE_OTHER
        } else if (type4Count == 0) {
            last = 4
        } else if (type5Count == 0) {
            last = 5
        } else if (type6Count == 0) {
            last = 6
        } else if (type7Count == 0) {
            last = 7
        }

        // Adds the row, then retypes it if its type is already used. Any type not in the list is
        // always retyped.
        val type = entryValue.getAsInteger(Im.TYPE) ?: 0
        finalEntity.addSubValue(Data.CONTENT_URI, entryValue)

        when (type) {
            Im.TYPE_CUSTOM -> if (customCount != 0)
                entryValue.put(Im.TYPE, last)
            Im.TYPE_HOME -> if (home != 0)
                entryValue.put(Im.TYPE, last)
            Im.TYPE_WORK -> if (work != 0)
                entryValue.put(Im.TYPE, last)
            Im.TYPE_OTHER -> if (other != 0)
                entryValue.put(Im.TYPE, last)
            4 -> if (type4Count != 0)
                entryValue.put(Im.TYPE, last)
            5 -> if (type5Count != 0)
                entryValue.put(Im.TYPE, last)
            6 -> if (type6Count != 0)
                entryValue.put(Im.TYPE, last)
            7 -> if (type7Count != 0)
                entryValue.put(Im.TYPE, last)
            else -> entryValue.put(Im.TYPE, last)
        }
    }

    /**
     * This method is used to add Website data only if the entity doesn't
     * have a website row yet
     */
    fun addWebsiteIfAbsent(entryValue: ContentValues, finalEntity: Entity) {
        // Keeps only the first Website row the source entity supplies.
        val subValuesCursor = finalEntity.subValues
        for (values in subValuesCursor) {
            val entryValues = values.values
            val mimeType = entryValues.getAsString(Data.MIMETYPE)
            if (mimeType == Website.CONTENT_ITEM_TYPE) {
                return
            }
        }
        finalEntity.addSubValue(Data.CONTENT_URI, entryValue)
    }

    companion object {

        /**
         * Log tag used by every message in this class.
         */
        private val logTag = "LocalContactSyncImpl"
        /**
         * Authority used for batches sent to the test resolver.
         */
        private val MOCK_AUTHORITY = "com.android.exchange.mock.provider"
        /**
         * Authority of the device contacts provider, used by applyToSecureMail.
         */
        private val CONTACTS_AUTHORITY = "com.android.contacts"
        /**
         * Authority of the SecureMail contacts provider, used by applyToLocalContacts.
         */
        private val DEVICE_AUTHORITY = "com.pelvaro.contacts"
        /**
         * Batch size limit. The two sync loops compare against it differently, giving batches of
         * 22 and 21 entities.
         */
        private val MAX_BATCH_APPLY = 20
        /**
         * Built once with the sync-adapter flag. Every device raw-contact write in this class goes
         * through it.
         */
        private val rawContactsUri = appendSyncAdapterParam(ContactsContract.RawContacts.CONTENT_URI)

        /**
         * Columns requested from mock resolvers when reading SecureMail-shaped entities. Real
         * queries pass a null projection instead.
         */
        private val rawContactProjection = arrayOf("_id", "contact_id", "data_id", "account_name", "account_type", "sourceid", "sync1", "local_contacts_sync_required",
                "mimetype", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "data11",
                "data12", "data13", "data14", "data15",
                "data_version", "is_primary", "res_package", "data_sync1", "data_sync2", "data_sync3", "data_sync4")

        /**
         * Columns requested from mock resolvers when reading device raw-contact entities. It
         * includes the deleted and dirty columns that syncRawContact reads.
         */
        private val entityProjection = arrayOf("_id", "contact_id", "data_id", "account_name", "account_type", "sourceid",
                "deleted", "dirty",
                "data1", "data2", "data3",
                "data4", "data5", "data6",
                "data7", "data8", "data9",
                "data10", "data11", "data12",
                "data13", "data14", "data15",
                "mimetype", "data_version", "is_primary",
                "res_package", "data_sync1", "data_sync2", "data_sync3",
                "data_sync4")

        /**
         * Marks the given content-provider Uri as being called by a sync adapter
         */
        fun appendSyncAdapterParam(uri: Uri): Uri {
            // On the device contacts provider, this flag keeps writes from setting the dirty flag.
            // It also makes deletes remove rows instead of marking them deleted.
            return uri.buildUpon()
                    .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                    .build()
        }

    }
}
