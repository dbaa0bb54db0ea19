/*
 * Picks the content-provider authority that secure storage uses, and encrypts blobs on write and
 * decrypts them on read. The first getAuthority call stores the context and inspects the app's own
 * manifest once; the first provider matching the package-local or the shared authority decides. An
 * exported shared provider switches getAuthority to the shared name and records whether the
 * signature matched. Because these results are static, later calls with other contexts reuse that
 * first inspection. Both blob methods get the same 256-bit AES key alias from CryptoAPI, so
 * writeBlobToStorage output can be read back by readBlobFromStorage.
 */
package com.pelvaro.sdk.securestorage.storage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvaro.sdk.apputils.api.SignatureUtils;
import com.pelvaro.sdk.crypto.api.CryptoAPI;
import com.pelvaro.sdk.crypto.api.CryptoData;
import com.pelvaro.sdk.logging.api.Logger;

public class SecureStorageHelper
{
    /**
     * Both blob methods ask CryptoAPI for this implementation type.
     */
    private static final CryptoAPI.CryptoType cryptoType = CryptoAPI.CryptoType.JAVA_CRYPTO;

    ///////////////////////////////////////////////////////////////////
    ////  PRIVATE MEMBERS
    ///////////////////////////////////////////////////////////////////
    private static Logger logger = Logger.getLogger("SecureStorage");
    /**
     * appContext doubles as the initialized marker: once it is set, initialize does nothing, even
     * when given a different context.
     */
    private static Context appContext;
    /**
     * Only checkProviders sets these. If the package lookup fails they stay false, which keeps
     * getAuthority on the package-local name.
     */
    private static boolean sharedProviderFound;
    private static boolean signatureMatches;
    private static boolean sharedProviderTrusted;


    /**
     * For package a.b with no exported shared provider, this returns a.b.SecureStorageProvider;
     * once a shared provider is found, every caller gets the shared authority.
     */
    public static String getAuthority(Context context)
    {
        initialize(context);
        if (sharedProviderFound)
            return "com.pelvaro.sdk.shared.SecureStorageProvider";

        return citrix.android.content.Context.getPackageName(context) + ".SecureStorageProvider";
    }

    /**
     * The context argument is not used, which is why checkProviders can pass null.
     */
    public static String getSharedAuthority(Context context)
    {
        return "com.pelvaro.sdk.shared.SecureStorageProvider";
    }

    /**
     * The method is synchronized so that concurrent first calls inspect the package only once.
     * appContext is set before the lookup, so a failed lookup is not retried later.
     */
    private static synchronized void initialize(Context context)
    {
        if (appContext == null)
        {
            appContext = context;

            String packageName = citrix.android.content.Context.getPackageName(context);
            if (packageName != null)
            {
                android.content.Context applicationContext = citrix.android.content.Context.getApplicationContext(context);
                PackageManager manager = citrix.android.content.Context.getPackageManager(applicationContext);
                if (manager != null)
                {
                    try
                    {
                        inspectPackage(packageName, manager);
                    }
                    catch (PackageManager.NameNotFoundException ex)
                    {
                        logger.critical("Failed to initialize for " + citrix.android.content.Context.getPackageName(context), ex);
                    }
                }
                else
                {
                    logger.critical("Context did not return a PackageManager, is this a UnitTest?");
                }
            }
        }
    }

    private static void inspectPackage(String packageName, PackageManager manager) throws PackageManager.NameNotFoundException
    {
        // The signature result is computed before the providers are read so that checkProviders
        // can copy it into sharedProviderTrusted.
        signatureMatches = SignatureUtils.verifySignatureMatches(appContext, packageName, 0 /*flags*/);

        PackageInfo packageInfo = citrix.android.content.pm.PackageManager.getPackageInfo(manager, packageName, PackageManager.GET_PROVIDERS);
        if ((packageInfo != null) && (packageInfo.providers != null))
            checkProviders(packageName, packageInfo);
        else
            logger.critical("This app does not have any providers?");
    }

    private static void checkProviders(String packageName, PackageInfo packageInfo)
    {
        String privateAuthority = packageName + ".SecureStorageProvider";
        final ProviderInfo[] providers = packageInfo.providers;
        // The loop returns at the first provider that matches either authority, so if both are
        // declared, the one listed first decides. A matching shared provider that is not exported
        // is only logged and leaves the flags false.
        for (ProviderInfo info : providers)
        {
            if (privateAuthority.equals(info.authority))
            {
                logger.info(packageName + " has local SecureStorage");
                return;
            }

            String authority = info.authority;
            final String sharedAuthority = getSharedAuthority(null);
            if (sharedAuthority.equals(authority))
            {
                if (info.exported)
                {
                    logger.info(packageName + " is providing shared SecureStorage" + " (is"
                            + (signatureMatches ? " " : " not ") + " a Citrix product)");
                    sharedProviderFound = true;
                    sharedProviderTrusted = signatureMatches;
                }
                else
                {
                    // for devs: define android:exported="true" in the provider
                    logger.critical(packageName + " has shared SecureStorage authority, but is not exported!");
                }
                return;
            }
        }
    }

    /**
     * This reports the signature result recorded with the shared provider, not merely whether one
     * was found. It is false before initialization and for package-local storage.
     */
    public static boolean isSharedProvider()
    {
        return sharedProviderTrusted;
    }

    @Nullable
    public static byte[] readBlobFromStorage(@NonNull Context context, @NonNull SecureStorageDatabase storage, @NonNull String aName, boolean encrypted)
    {
        logger.entering("readBlobFromStorage", aName);
        byte[] data = null;

        // A null CryptoData is logged and gives null. A decryption exception also gives null but
        // returns early, without the exit log.
        CryptoData cryptoData = storage.loadCryptoData(aName, encrypted);

        if (cryptoData != null)
        {
            CryptoAPI crypto = CryptoAPI.getInstance(context, cryptoType);
            try
            {
                // The key is fetched with the same alias and size that writeBlobToStorage uses,
                // which is what lets stored data be decrypted.
                data = crypto.decryptAES(crypto.obtainAESKey("__SecureStorageAESKey", 256), cryptoData);
            }
            catch (Exception e)
            {
                logger.critical("Exception thrown decrypting '" + aName + "'", e);
                return null;
            }
        }
        else
        {
            logger.warning("Failed to read cryptodata for '" + aName + "'");
        }

        logger.exiting("readBlobFromStorage", (data == null ? "null" : ("{" + data.length + " bytes}")));
        return data;
    }


    public static boolean writeBlobToStorage(@NonNull Context context, @NonNull SecureStorageDatabase storage, @NonNull String aName, @NonNull byte[] aData, boolean encryptInMemory)
    {
        logger.entering("writeBlobToStorage", aName, "{" + aData.length + " bytes}");
        boolean success = false;
        CryptoData cryptoData;
        CryptoAPI crypto = CryptoAPI.getInstance(context, cryptoType);

        try
        {
            // An exception from encryption or from the database write is caught, and the method
            // then returns false. The flag is passed through unchanged to writeCryptoData.
            cryptoData = crypto.encryptAES(crypto.obtainAESKey("__SecureStorageAESKey", 256), aData);

            success = storage.writeCryptoData(context, aName, cryptoData, encryptInMemory);
        }
        catch (Exception e)
        {
            logger.critical("Exception thrown encrypting '" + aName + "'", e);
        }

        logger.exiting("writeBlobToStorage", aName, success);
        return success;
    }

}
