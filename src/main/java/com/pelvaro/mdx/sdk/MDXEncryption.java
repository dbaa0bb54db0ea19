package com.pelvaro.mdx.sdk;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Provides access to the encryption and crypto calls of the MDX provider.
 * These methods are thin wrappers that invoke the provider's methods through reflection.
 */
public class MDXEncryption {
    private static final String TAG = "MDXSDK-Encryption";

    /**
     * The name of a provider-side class, kept as a string so the SDK does not depend on that class
     * at compile time.
     */
    protected static final String CTX_MANAGED_APPLICATION_CLASS_NAME = "com.pelvaro.MAM.Android.ManagedApp.CtxManagedApplication";

    /**
     * Only initializes the provider. The crypto methods below instead call initializeCrypto(null)
     * themselves, which does not depend on this.
     */
    public static void initializeEncryption(final Context context) {
        MDXProvider.initialize(context);
    }

    /**
     * Initializes the MDX classes needed for the encryption classes.
     * This is the same as {@link #initializeEncryption(Context context)}.
     * @param context the context passed to MDX
     */
    public static void initializeCrypto(final Context context) {
        MDXProvider.initialize(context);
    }

    /**
     * Tests whether encryption is supported on the current platform
     * @return true if encryption is supported on the current platform else false.
     */
    public static boolean isEncryptionSupported() {
        // Unlike the crypto calls, this does not initialize first. If no initialize method has
        // run, the reflected method may still be null and the result is false.
        boolean result = false;
        Method mIsEncryptionSupported = MDXProvider.mIsEncryptionSupported;
        if (mIsEncryptionSupported != null) {
            try {
                result = (Boolean)mIsEncryptionSupported.invoke(null);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Invalid arguments", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Illegal access", e);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "Invalid target", e);
            }
        }
        return result;
    }

    /**
     *
     * @return true if the crypto functions are supported on the current platform
     */
    public static boolean isCryptoSupported() {
        // Passes null as the context, so crypto setup must work without one.
        MDXProvider.initializeCrypto(null);
        boolean result = false;
        Method mIsCryptoSupported = MDXProvider.mIsCryptoSupported;
        if (mIsCryptoSupported != null) {
            try {
                // A null return from the target makes the unboxing throw NullPointerException,
                // which none of these catch blocks handle.
                result = (Boolean)mIsCryptoSupported.invoke(null);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Invalid arguments", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Illegal access", e);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "Invalid target", e);
            }
        }
        return result;
    }
    /**
     *
     * @param dest the buffer to fill with random bytes
     * @return true on success else false
     */
    public static boolean fillWithRandom(byte[] dest) {
        MDXProvider.initializeCrypto(null);
        boolean result = false;
        Method mfillWithRandom = MDXProvider.mfillWithRandom;
        if (mfillWithRandom != null) {
            try {
                // The provider fills the caller's array in place. On any failure the buffer may be
                // unchanged or partly filled, and false is returned.
                result = (Boolean)mfillWithRandom.invoke(null, dest);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Invalid arguments", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Illegal access", e);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "Invalid target", e);
            }
        }
        return result;
    }

    /**
     * Performs a cryptographic hash
     * @param  alg        - the hash to perform
     * @param  dataToHash - the data to be hashed with the given function
     * @return            - the returned cryptographic hash bytes else null
     */
    public static byte[] performHash(int alg, byte[] dataToHash){
        byte[] result = null;
        MDXProvider.initializeCrypto(null);
        Method mperformHash = MDXProvider.mperformHash;
        if (mperformHash != null) {
            try {
                // The meaning of alg is defined by the provider, and no checks are made here. Null
                // means the method was missing or the call failed.
                result = (byte[])mperformHash.invoke(null, alg, dataToHash);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Invalid arguments", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Illegal access", e);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "Invalid target", e);
            }
        }
        return result;
    }

    /**
     * Performs a password based encryption.
     *
     * @param  dataToEncrypt        - the data to be encrypted with the given function
     * @param  salt                 - the salt to apply to the key generation
     * @param  iterationCount       - number of iterations of the key generation
     * @param  password             - the password to use to generate the key
     * @return            - the encrypted bytes else null
     */
    public static byte[] PBEncrypt(byte[] dataToEncrypt, byte[] salt, int iterationCount, char[] password) {
        byte[] result = null;
        MDXProvider.initializeCrypto(null);
        Method mPBEncrypt = MDXProvider.mPBEncrypt;
        if (mPBEncrypt != null) {
            try {
                // Salt, iteration count and password go to the provider as they are. The same
                // values must be given to PBDecrypt to get the data back.
                result = (byte[])mPBEncrypt.invoke(null, dataToEncrypt, salt, iterationCount, password);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Invalid arguments", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Illegal access", e);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "Invalid target", e);
            }
        }
        return result;
    }

    /**
     * Performs a password based decryption.
     *
     * @param  dataToDecrypt        - the data to be decrypted with the given function
     * @param  salt                 - the salt to apply to the key generation
     * @param  iterationCount       - number of iterations of the key generation
     * @param  password             - the password to use to generate the key
     * @return            - the decrypted bytes else null
     */
    public static byte[] PBDecrypt(byte[] dataToDecrypt, byte[] salt, int iterationCount, char[] password){
        byte[] result = null;
        MDXProvider.initializeCrypto(null);
        Method mPBDecrypt = MDXProvider.mPBDecrypt;
        if (mPBDecrypt != null) {
            try {
                result = (byte[])mPBDecrypt.invoke(null, dataToDecrypt, salt, iterationCount, password);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Invalid arguments", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Illegal access", e);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "Invalid target", e);
            }
        }
        return result;
    }

    /**
     * The error codes are single bits, so several can be set at once. For example, 0x4 | 0x20 =
     * 0x24 means no passcode and a rooted device. Zero means compliant.
     */
    public static final int EDP_COMPLIANCE_NO_ERROR = 0;
    /** Policy was not enabled. */
    public static final int EDP_COMPLIANCE_ERROR_POLICY_DISABLED = 0x01;
    /** OS version is below the required minimum. */
    public static final int EDP_COMPLIANCE_ERROR_MIN_OS_VERSION = 0x2;
    /** Device passcode not set */
    public static final int EDP_COMPLIANCE_ERROR_DEV_PASSCODE_NOT_SET = 0x4;
    /** The application is a debug app */
    public static final int EDP_COMPLIANCE_ERROR_DEBUG_APP = 0x8;
    /** The device file system has not been encrypted. */
    public static final int EDP_COMPLIANCE_ERROR_FS_NOT_ENCRYPTED = 0x10;
    /** The device is rooted */
    public static final int EDP_COMPLIANCE_ERROR_DEVICE_ROOTED = 0x20;
    /** The feature is disabled */
    public static final int EDP_COMPLIANCE_ERROR_FEATURE_DISABLED = 0x40;
    /** Policy configuration attributes invalid or missing */
    public static final int EDP_COMPLIANCE_ERROR_POLICY_CONFIGURATION = 0x80;

    /** Containment not supported; also returned when compliance cannot be checked **/
    public static final int EDP_COMPLIANCE_ERROR_CONTAINMENT_NOT_SUPPORTED = 0x8000;

    // Returns the provider's compliance flags
    public static int edpCheckCompliance(Context context) {
        MDXProvider.initialize(context);
        // This is the default when the provider method is missing, throws, or returns null, so
        // "cannot check" is reported as containment not supported.
        int retVal = EDP_COMPLIANCE_ERROR_CONTAINMENT_NOT_SUPPORTED;
        Method mEDPCC = MDXProvider.mEDPCheckCompliance;
        if (mEDPCC != null) {
            try {
                // Any exception, including a ClassCastException from a non-Integer return, is
                // caught by the broad catch below.
                Integer ret = (Integer)mEDPCC.invoke(null, context);
                if (null != ret) {
                    retVal = ret;
                }
            } catch (Exception e) {
                Log.e(TAG, "Trying to check SDP Compliance", e);
            }
        }
        return retVal;
    }

    public static boolean edpMigrateFile(Context context, File file) {
        MDXProvider.initialize(context);
        boolean retVal = false;
        Method mEDPMigrateFile = MDXProvider.mEDPMigrateFile;
        if (mEDPMigrateFile != null) {
            try {
                Object ret = mEDPMigrateFile.invoke(null, file);
                if (null != ret) {
                    // A return that is not a Boolean is treated as failure instead of raising an
                    // exception.
                    if (ret instanceof Boolean) {
                        retVal = (Boolean)ret;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Trying to migrate file", e);
            }
        }
        return retVal;
    }

    // Sets the migration status through the provider
    public static void edpSetMigrationStatus(Context context, int action, int migrationStatus) {
        MDXProvider.initialize(context);
        Method mEDPSetMigrationStatus = MDXProvider.mEDPSetMigrationStatus;
        if (mEDPSetMigrationStatus != null) {
            try {
                // Failures are only logged. The caller cannot tell whether the status was set.
                mEDPSetMigrationStatus.invoke(null, action, migrationStatus);
            } catch (Exception e) {
                Log.e(TAG, "Trying to start SDP migration", e);
            }
        }
    }

    /**
     * Apart from COMPLETED (0), the values are distinct powers of two, so they can be tested as
     * bit flags.
     */
    public static final int EDP_MIGRATION_STATUS_COMPLETED = 0; //migration is completed
    public static final int EDP_MIGRATION_STATUS_IN_PROGRESS = 1;
    public static final int EDP_MIGRATION_STATUS_ERROR = 2;
    public static final int EDP_MIGRATION_STATUS_PENDING = 4;
    public static final int EDP_MIGRATION_STATUS_NOT_ENOUGH_FREE_SPACE = 8;
    public static final int EDP_MIGRATION_STATUS_DELAYED = 16;
    public static final int EDP_MIGRATION_STATUS_DISABLED = 32;
    // Returns the migration status from the provider
    public static int edpGetMigrationStatus(Context context) {
        MDXProvider.initialize(context);
        // Defaults to ERROR when the method is missing, fails, or returns null, so "unknown" is
        // never read as COMPLETED.
        int retVal = EDP_MIGRATION_STATUS_ERROR;
        Method mEDPGetMigrationStatus = MDXProvider.mEDPGetMigrationStatus;
        if (mEDPGetMigrationStatus != null) {
            try {
                Integer ret = (Integer)mEDPGetMigrationStatus.invoke(null);
                if (null != ret) {
                    retVal = ret;
                }
            } catch (Exception e) {
                Log.e(TAG, "Trying to stop SDP migration", e);
            }
        }
        return retVal;
    }

    // Returns the list of files for migration from the provider
    public static List<File> edpGetMigrationFileList(Context context) {
        MDXProvider.initialize(context);
        List<File> retVal = null;
        Method mEDPGetMigrationFileList = MDXProvider.mEDPGetMigrationFileList;
        if (mEDPGetMigrationFileList != null) {
            try {
                // The cast is unchecked, so a list holding non-File elements only fails when it is
                // read. The result is null if the method is missing or the call fails.
                retVal = (List<File>)mEDPGetMigrationFileList.invoke(null, context);
            } catch (Exception e) {
                Log.e(TAG, "Failed to obtain EDP Migration File List", e);
            }
        }
        return retVal;
    }
}
