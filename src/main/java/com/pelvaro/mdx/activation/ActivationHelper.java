/*
 * Stores and validates a demo unlock code with a 30-day validity window. applyPin hashes a code
 * with SHA-256 and compares it with a fixed digest; on a match storeLicense records the code and
 * an expiry in memory, in private shared preferences and in an encrypted file under the public
 * Documents directory. checkLicense tries those copies in turn (memory, file, then preferences),
 * and caches and rewrites the file from the first one that passes. Storage permission checks and
 * requests go through the support library's ContextCompat and ActivityCompat, loaded by reflection
 * through the SDK class loader.
 */
package com.pelvaro.mdx.activation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.pelvaro.mdx.dex.DemoCipher;
import com.pelvaro.mdx.dex.MdxClassLoaders;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.plugins.Activation;
import com.pelvaro.mdx.plugins.Logging;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class ActivationHelper {

    /**
     * periodMillis is computed from this once at class load, so later changes to periodDays do not
     * affect it; 30 days is 2,592,000,000 ms.
     */
    static int periodDays = 30;
    static final long periodMillis = TimeUnit.DAYS.toMillis(periodDays);

    /**
     * Created lazily and shared; verifyPin is synchronized because a MessageDigest holds state
     * between reset and digest.
     */
    static MessageDigest digest;

    static byte[] expectedHash = { 14, 120, 117, -33, 29, -128, 75, -4, 121,
            -73, -47, 70, -29, -52, -110, -99, 49, 100, -47, 91, -111, 38, 119,
            60, -44, 100, 57, 72, 83, -68, 2, -103 };

    /**
     * Last license known to be valid or just stored; checkLicense tries it first to avoid reading
     * storage.
     */
    static LicenseRecord cachedLicense;

    /**
     * Returns true only when the SHA-256 of the code's bytes in the default charset equals
     * expectedHash; a null code or an unavailable algorithm gives false.
     */
    private static synchronized boolean verifyPin(String pin) {
        if (digest == null) {
            try {
                digest = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
                Logging.getPlugin().Critical("MDX-Activate", "Failed to get SHA-256 Digest");
            }
        }

        if (digest != null && pin != null) {
            digest.reset();
            byte[] receivedHash = digest.digest(pin.getBytes());
            return receivedHash != null && Arrays.equals(expectedHash, receivedHash);
        }

        return false;
    }

    public static boolean isNotMailApp() {
        return !HookSettings.packageName.startsWith("com.pelvaro.mail");
    }

    /**
     * Reads the copy written by storeLicense; returns null when no "pin" key exists, and a missing
     * expiry defaults to 0, which isLicenseValid rejects as expired.
     */
    private static LicenseRecord loadLicense(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ctxmam_activated", Context.MODE_PRIVATE);
        LicenseRecord record = null;
        if (prefs.contains("pin")) {
            record = new LicenseRecord();
            record.pin = prefs.getString("pin", null);
            record.expiresAt = prefs.getLong("expires", 0);
        }
        return record;
    }

    /**
     * True only when storage is mounted read-write or read-only and the read-permission check
     * returns PERMISSION_GRANTED.
     */
    private static boolean isExternalStorageReadable(Context context) {
        boolean readable = false;

        String state = Environment.getExternalStorageState();
        int checkResult = 0;
        try {
            // The support library is resolved at run time through the SDK's class loader
            checkResult = (Integer) MdxClassLoaders.getMdxClassLoader().loadClass("android.support.v4.content.ContextCompat")
                    .getDeclaredMethod("checkSelfPermission", Context.class, String.class)
                    .invoke(null, context, Manifest.permission.READ_EXTERNAL_STORAGE);
        } catch (Exception ex) {
            Logging.getPlugin().Warning("MDX-Activate", "Unable to read permission check from ContextCompat: "
                    + ex.getLocalizedMessage());
        }

        if (Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            readable = checkResult == PackageManager.PERMISSION_GRANTED;
        }
        return readable;
    }


    /**
     * The result is assigned from verifyPin before storeLicense runs, so the return value reflects
     * the code check and a NullPointerException while storing is swallowed.
     */
    public static boolean applyPin(Context context, String pinStr) {
        boolean result = false;
        try {
            if (result = verifyPin(pinStr)) {
                storeLicense(context, pinStr);
            }
        } catch (NullPointerException e) {
        }
        return result;
    }

    /**
     * Encrypts the serialized record with DemoCipher into the public license file; it writes only
     * when storage is mounted read-write, and every failure is logged rather than thrown.
     */
    private static void saveLicense(LicenseRecord license) {
        FileOutputStream fos = null;

        try {
            com.pelvaro.mdx.managers.ActivationStateManager.addErrorCode(Activation.ERROR_CODE_UNLOCK_REQUIRED);

            if (isExternalStorageMounted()) {
                File file = getLicenseFile();
                File dir = file.getParentFile();

                // A failed mkdirs is only logged; the exists check below then skips the write.
                if (!dir.exists() && !dir.mkdirs()) {
                    Logging.getPlugin().Warning("MDX-Activate","Failed to create directory structure = " + dir.getAbsolutePath());
                }

                if (dir.exists())
                {
                    byte data[] = license.serialize();
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    fos = new FileOutputStream(file);
                    DemoCipher cipher = new DemoCipher("com.pelvaro.demomode", "DEMO_LICENSE_KEY_PLACEHOLDER".getBytes());
                    cipher.transform(bais, fos, 0);
                    fos.flush();
                    bais.close();
                }
            } else {
                Logging.getPlugin().Warning("MDX-Activate","Failed to save WorxDemo license due to RO external storage");
            }
        } catch (Exception e) {
            Logging.getPlugin().Error("MDX-Activate", "Failed to write to shared file.", e);
        } finally {
            // Closed in finally so the file handle is released even when encryption or writing
            // throws.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static boolean isExternalStorageMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }

        return false;
    }

    public static void storeLicense(Context context, String pin) {
        // Memory is always updated, even with a null context; preferences and the file are written
        // only when a context is given, and apply() commits the preferences asynchronously.
        long expires = System.currentTimeMillis() + periodMillis;

        cachedLicense = new LicenseRecord();
        cachedLicense.pin = pin;
        cachedLicense.expiresAt = expires;
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ctxmam_activated", Context.MODE_PRIVATE).edit();
            editor.putString("pin", pin);
            editor.putLong("expires", expires);
            editor.apply();

            saveLicense(cachedLicense);
        }
    }

    /**
     * Valid means the code hashes to expectedHash and the expiry lies between now and now plus
     * periodMillis. An expiry more than 30 days ahead is rejected as well; e.g. a record stored on
     * day 0 expires on day 30 and fails from day 31.
     */
    public static boolean isLicenseValid(LicenseRecord license) {
        if (license != null) {
            if (!verifyPin(license.pin)) {
                Logging.getPlugin().Warning("MDX-Activate","WorxDemo pin invalid");
            } else if (license.expiresAt < System.currentTimeMillis()
                    || license.expiresAt > System.currentTimeMillis() + periodMillis) {
                Logging.getPlugin().Warning("MDX-Activate","WorxDemo period has expired");
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Each failing source falls through to the next; a license accepted from the file or from
     * preferences is cached and written back to the file, so the file is recreated from
     * preferences when it is missing or unreadable. Preferences are skipped when context is null.
     */
    public static boolean checkLicense(Context context) {
        boolean valid = false;

        if (cachedLicense != null) {
            valid = isLicenseValid(cachedLicense);
        }

        if (!valid) {
            LicenseRecord license = readLicense(context);
            valid = isLicenseValid(license);

            if (!valid && context != null) {
                license = loadLicense(context);
                valid = isLicenseValid(license);
            }

            if (valid) {
                cachedLicense = license;
                saveLicense(cachedLicense);
            }
        }
        return valid;
    }

    /**
     * Makes one read of at most 128 bytes, decrypts them with the same cipher name and key used by
     * saveLicense, and parses the result. Returns null when storage is unreadable, the file is
     * missing or empty, or any step throws.
     */
    private static LicenseRecord readLicense(Context context) {
        LicenseRecord record = null;
        if (isExternalStorageReadable(context))
        {
            File file = getLicenseFile();
            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file);) {
                    byte[] buffer = new byte[128];
                    int bufferLength = -1;
                    if ((bufferLength = fis.read(buffer, 0, buffer.length)) > 0) {

                        DemoCipher cipher = new DemoCipher("com.pelvaro.demomode", "DEMO_LICENSE_KEY_PLACEHOLDER".getBytes());
                        cipher.init(2, 0);

                        byte[] encrypted = new byte[128];
                        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                            cipher.update(buffer, bufferLength, encrypted, 0, baos);
                            cipher.doFinal(baos);
                            record = LicenseRecord.deserialize(baos.toByteArray());
                        }
                    }
                } catch (Exception e) {
                    Logging.getPlugin().Error("MDX-Activate", "Failed to read from shared file = " + e);
                }
            }
        } else {
            Logging.getPlugin().Warning("MDX-Activate","Failed to check WorxDemo license as external storage cannot be read");
        }

        return record;
    }

    /**
     * If write access is not granted, asks for both read and write access with request code 8,
     * which ActivateActivity.onActivityResult accepts; reflection failures are logged.
     */
    public static void requestStoragePermission(Activity activity)
    {
        int checkResult = 0;
        try {
            checkResult = (Integer) MdxClassLoaders.getMdxClassLoader().loadClass("android.support.v4.content.ContextCompat")
                    .getDeclaredMethod("checkSelfPermission", Context.class, String.class)
                    .invoke(null, activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } catch (Exception ex) {
            Logging.getPlugin().Warning("MDX-Activate", "Unable to read permission check from ContextCompat: "
                    + ex.getLocalizedMessage());
        }

        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            try {
                MdxClassLoaders.getMdxClassLoader().loadClass("android.support.v4.app.ActivityCompat")
                        .getDeclaredMethod("requestPermissions", Activity.class, String[].class, int.class)
                        .invoke(null, activity, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 8);
            } catch (Exception ex) {
                Logging.getPlugin().Error("MDX-Activate",
                        ex.getLocalizedMessage(), ex);
            }
        }

    }

    /**
     * A fixed file under public external storage, shared by readLicense and saveLicense, so it
     * outlives the app's private preferences.
     */
    public static File getLicenseFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Citrix");
        return new File(dir, "demo.lic");
    }

    public static class LicenseRecord {
        String pin;
        long expiresAt;

        /**
         * Format is the code, a newline, the expiry as decimal text and a newline; an expiry of
         * 1000 is written as the four characters "1000". A null pin throws NullPointerException.
         */
        public byte[] serialize() throws IOException {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(pin.getBytes());
            baos.write("\n".getBytes());
            baos.write(String.valueOf(expiresAt).getBytes());
            baos.write("\n".getBytes());
            return baos.toByteArray();
        }

        /**
         * Reads the two lines back; a missing second line makes Long.valueOf throw
         * NumberFormatException, which readLicense catches.
         */
        public static LicenseRecord deserialize(byte[] bytes) throws IOException {
            LicenseRecord record = new LicenseRecord();
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            InputStreamReader isr = new InputStreamReader(bais);

            try (BufferedReader br = new BufferedReader(isr);) {
                record.pin = br.readLine();
                record.expiresAt = Long.valueOf(br.readLine());
            }

            return record;
        }
    }
}
