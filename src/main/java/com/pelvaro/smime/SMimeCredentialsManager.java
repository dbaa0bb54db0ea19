/*
 * Keeps, for each account, the S/MIME credentials and the crypto engines used for signing,
 * encryption, decryption and verification. getInstance caches one manager per account id, and
 * building a manager calls prepareEngines. prepareEngines reads the credential content provider
 * through getCurrentCredential, which returns the in-use row for a type, and getAllCredentials,
 * which returns every row for a type. It then creates an Engine for each credential it finds.
 * updateCredentialInUse rewrites the in-use flags in the provider and then runs prepareEngines
 * again, so the fields hold whatever the latest rebuild found. Only the instance map is locked;
 * the getters read the shared fields without locking.
 */
package com.pelvaro.smime;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.provider.EmailContent.SMimeCredential;
import com.pelvaro.smime.conscrypt.NativeCrypto;
import com.pelvaro.smime.core.Engine;
import com.pelvaro.smime.core.EngineCreator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public class SMimeCredentialsManager {
    private static final String TAG = "SMimeCredentialsManager";
    /**
     * A WeakHashMap may drop an entry once its Long key is no longer strongly reachable, so a
     * later call can build and prepare a new manager for the same account.
     */
    private static final WeakHashMap<Long, SMimeCredentialsManager> sInstances =
            new WeakHashMap<Long, SMimeCredentialsManager>();
    private SMimeCredential mSigningCredentials = null;
    private SMimeCredential mEncryptionCredentials = null;
    /**
     * Filled in step with mDecryptionEngines, so index i of each list refers to the same
     * credential: signing rows come first, then encryption rows.
     */
    private List <SMimeCredential> mDecryptionCredentials = new ArrayList<SMimeCredential>();
    private Engine mSigningEngine = null;
    private Engine mEncryptionEngine = null;
    private List <Engine> mDecryptionEngines = new ArrayList<Engine>();
    /**
     * prepareEngines clears this list and then adds one engine, so it holds exactly one entry
     * after each rebuild.
     */
    private List <Engine> mVerificationEngines = new ArrayList<Engine>();
    /**
     * The placeholders take the account id and then the operation type value, both passed as
     * strings.
     */
    private static final String SELECTION_CREDENTIALS_IN_USE_FOR_TYPE =
            "accountid = ? AND certType = ? AND isCertInUse = 1";

    private static final String SELECTION_ALL_CREDENTIALS_FOR_TYPE =
            "accountid = ? AND certType = ?";


    /**
     * Only the first call for an account creates the manager and prepares its engines. Later calls
     * return the cached instance without refreshing it, so call prepareEngines or
     * updateCredentialInUse after the credentials change.
     */
    public static SMimeCredentialsManager getInstance(Context context, long accountId) {
        synchronized (sInstances) {
            SMimeCredentialsManager instance = sInstances.get(accountId);
            if (instance == null) {
                instance = new SMimeCredentialsManager(context, accountId);
                sInstances.put(accountId, instance);
            }
            return instance;
        }
    }

    private SMimeCredentialsManager(Context context, long accountId) {
        prepareEngines(context, accountId);
    }

    /**
     * Skips prepareEngines, so the single fields stay null and the lists stay empty until
     * prepareEngines is called; the list getters would throw before then.
     */
    protected SMimeCredentialsManager() {}

    /**
     * Each call rebuilds the decryption and verification lists from the current credentials. The
     * single getters return the newest entry.
     */
    public void prepareEngines(Context context, long accountId) {
        // The lists are cleared first so that repeated calls do not pile up entries from earlier
        // rebuilds.
        mVerificationEngines.clear();
        mDecryptionCredentials.clear();
        mDecryptionEngines.clear();
        //Signing credentials
        mSigningCredentials =
                getCurrentCredential(context, NativeCrypto.OperationType.SIGNING,
                        accountId);
        // When no in-use credential exists, the signing or encryption engine is cleared.
        if (mSigningCredentials != null) {
            mSigningEngine = mSigningCredentials.createEngine(context);
        } else {
            mSigningEngine = null;
            LogHelper.error(TAG, "Failed to obtain signing certificate");
        }
        //Encryption Credentials
        mEncryptionCredentials =
                getCurrentCredential(context, NativeCrypto.OperationType.ENCRYPTION,
                        accountId); 
        if (mEncryptionCredentials != null) {
            mEncryptionEngine = mEncryptionCredentials.createEngine(context);
        } else {
            mEncryptionEngine = null;
            LogHelper.error(TAG, "Failed to obtain encryption certificate");
        }
        //Add a new instance verification engine
        mVerificationEngines.add(EngineCreator.createEngine());

        // Signing rows are added before encryption rows. With 2 signing rows and 1 encryption row
        // the list size is 3, and index 2, the encryption credential, is what the single getters
        // return.
        List <SMimeCredential> decryptionSigningCredentials = getAllCredentials(context, NativeCrypto.OperationType.SIGNING, accountId);
        for (SMimeCredential scred : decryptionSigningCredentials) {
            if (scred != null) {
                mDecryptionCredentials.add(scred);
                mDecryptionEngines.add(scred.createEngine(context));
            } 
        }

        List <SMimeCredential> decryptionEncryptionCredentials = getAllCredentials(context, NativeCrypto.OperationType.ENCRYPTION, accountId);
        for (SMimeCredential ecred : decryptionEncryptionCredentials) {
            if (ecred != null) {
                mDecryptionCredentials.add(ecred);
                mDecryptionEngines.add(ecred.createEngine(context));
            } 
        }
    }

    public SMimeCredential getSigningCredentials() {
        return mSigningCredentials;
    }

    public SMimeCredential getEncryptionCredentials() {
        return mEncryptionCredentials;
    }

    /**
     * ArrayList.get(-1) throws IndexOutOfBoundsException when the list is empty. Check
     * hasDecryptionEngine first, since both lists grow together.
     */
    public SMimeCredential getDecryptionCredentials() {
        return mDecryptionCredentials.get(mDecryptionCredentials.size() - 1);
    }

    public Engine getSigningEngine() {
        return mSigningEngine;
    }

    public Engine getEncryptionEngine() {
        return mEncryptionEngine;
    }

    /**
     * After prepareEngines this is the one engine that the rebuild created.
     */
    public Engine getVerificationEngine() {
        return mVerificationEngines.get(mVerificationEngines.size() - 1);
    }

    public Engine getDecryptionEngine() {
        return mDecryptionEngines.get(mDecryptionEngines.size() - 1);
    }

    /**
     * True when the list has at least one entry and its first entry is not null.
     */
    public boolean hasDecryptionEngine() {
        return !mDecryptionEngines.isEmpty() && mDecryptionEngines.get(0) != null;
    }

    public boolean hasVerificationEngine() {
        return !mVerificationEngines.isEmpty() && mVerificationEngines.get(0) != null;
    }

    /**
     * Returns the in-use credential of the given type for the account. Returns null when the
     * cursor is null or no row matches.
     */
    public SMimeCredential getCurrentCredential(final Context context, final NativeCrypto.OperationType operationType, long accountId) { 
        SMimeCredential credentials = null;
        final android.content.ContentResolver res = citrix.android.content.Context.getContentResolver(context);
        final Cursor cursor = ContentResolver.query(res, SMimeCredential.CONTENT_URI,
                SMimeCredential.PROJECTION, SELECTION_CREDENTIALS_IN_USE_FOR_TYPE,
                new String[]{
                    Long.toString(accountId),
                    Integer.toString(operationType.getValue())},
                null);
        try {
            // moveToFirst returns false on an empty result, which leaves credentials null.
            if (cursor != null && cursor.moveToFirst()) {
                /* stop at the first credential marked in use, otherwise keep the last one read */
                do {
                    credentials = new SMimeCredential();
                    credentials.restore(cursor);
                } while (!credentials.inUse && cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return credentials;
    }

    /**
     * Returns a new list with one restored credential per matching row, in the provider's default
     * order. When the cursor is null or has no rows, the list is empty, never null.
     */
    public List <SMimeCredential> getAllCredentials(final Context context, final NativeCrypto.OperationType operationType, long accountId) {
        List <SMimeCredential> credentials = new ArrayList <SMimeCredential> ();
        final android.content.ContentResolver res = citrix.android.content.Context.getContentResolver(context);
        final Cursor cursor = ContentResolver.query(res, SMimeCredential.CONTENT_URI,
                SMimeCredential.PROJECTION, SELECTION_ALL_CREDENTIALS_FOR_TYPE,
                new String[]{
                    Long.toString(accountId),
                    Integer.toString(operationType.getValue())}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SMimeCredential credential = new SMimeCredential();
                    credential.restore(cursor);
                    credentials.add(credential);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return credentials;
    }

    /**
     * Walks all credentials of the type and sets the in-use flag only on credentialsId. For rows A
     * (in use), B and C (the target), A is cleared, B is skipped and C is set. If the target is
     * reached while already in use, the loop stops there and later rows are not visited.
     */
    public void updateCredentialInUse(Context context, final NativeCrypto.OperationType operationType, long accountId, long credentialsId) {   
        List <SMimeCredential> credentialsList = getAllCredentials(context, operationType, accountId);
        Iterator<SMimeCredential> iter = credentialsList.iterator();
        while (iter.hasNext()) {
            SMimeCredential credential = iter.next();
            // A row that is not in use is written only when it is the target; every other such row
            // is left unchanged.
            if (!credential.inUse) {
                /* change DB information only if new in use certificate found */
                if (credential.getId() == credentialsId) {
                    credential.inUse = true;
                    ContentValues contentValues = credential.toContentValues();
                    credential.update(context, contentValues);
                }
                continue;
            }
            if (credential.getId() == credentialsId) {
                /* in use certificate is already selected in DB - nothing should be done, 
                   go out from the cycle */
                break;
            }
            /* change DB information for current in use certificate */
            credential.inUse = false;
            // Clears the flag on a previously in-use row that is not the target and writes that
            // row back to the provider.
            ContentValues contentValues = credential.toContentValues();
            credential.update(context, contentValues);
        }
        
        // Runs even when nothing changed. The engine lists are rebuilt on each call.
        prepareEngines(context, accountId);
    }
}
