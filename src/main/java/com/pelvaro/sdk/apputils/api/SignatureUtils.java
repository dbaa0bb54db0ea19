/*
 * Checks Android package signing certificates by reducing each certificate to a custom int hash
 * and comparing it either with a caller-supplied hash or with a fixed list of accepted hashes.
 * Public entry points pick a retrieval path by SDK level: GET_SIGNATURES below API 28, signing
 * info from API 28 on. Both paths feed matchesSignatureHash, which computes hashes via
 * computeCertificateHashes and addCertificateHash. A requested hash of 0 is the sentinel for the
 * known-list check; any other value must match a computed hash exactly.
 */
package com.pelvaro.sdk.apputils.api;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.pelvaro.sdk.apputils.model.Resource;
import com.pelvaro.sdk.logging.api.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SignatureUtils {

    private static final Logger LOG = Logger.getLogger("SigUtils");

    // Well-known certificate hash codes accepted as trusted signatures
    private static int[] KNOWN_SIGNATURE_HASHES = {
        -165073,
        6409724,
        3149260,
        1187513,
        749826
    };

    /**
     * Private constructor: the class only offers static helpers.
     */
    private SignatureUtils() {
    }

    /**
     * Get the hash codes for the certificate(s) given by the signatures
     *
     * @param signatures list of signatures from the package manager
     * @return list of hashes for the certificates
     */
    private static List<Integer> computeCertificateHashes(Signature[] signatures) {
        // Hashes keep the order of the signatures array; a certificate that fails to parse adds
        // nothing, so the list can be shorter than the array.
        List<Integer> computedHashes = new ArrayList<>();
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X509");
            if (certFactory == null) {
                LOG.warning("Failed to get CertFactory for x509");
            } else {
                // A null signatures array throws here; the catch below absorbs it, and an empty
                // list comes back, which later yields false or -1.
                LOG.detail("Found " + signatures.length + " signature(s).");
                for (Signature signature : signatures) {
                    byte[] signatureBytes = signature.toByteArray();
                    InputStream certInputStream = new ByteArrayInputStream(signatureBytes);
                    addCertificateHash(certFactory, certInputStream, computedHashes);
                }
            }
        } catch (Exception exc) {
            LOG.warning("Exception thrown in getSignatures", exc);
        }

        return computedHashes;
    }

    /**
     * Compute a hash code of certificate integers
     *
     * @param certFactory
     * @param certInputStream
     * @param hashes
     */
    private static void addCertificateHash(CertificateFactory certFactory, InputStream certInputStream, List<Integer> hashes) {
        try {
            // Bytes that are not a valid X.509 certificate throw CertificateException, which is
            // caught below so the remaining signatures are still processed.
            X509Certificate certificate = (X509Certificate) certFactory.generateCertificate(certInputStream);
            byte[] certBytes = certificate.getEncoded();
            // Sum of the encoded certificate bytes, each weighted by its index
            int hashCode = 0;
            for (int i = 0; i < certBytes.length; i++) {
                // Bytes are signed in Java and the int sum wraps on overflow; for the bytes 0x30,
                // 0x82, 0x05 the total is 0*48 + 1*(-126) + 2*5 = -116.
                hashCode += certBytes[i] * i;
            }
            LOG.detail("Calculated certificate hashcode = " + hashCode);
            hashes.add(hashCode);
        } catch (CertificateException exc) {
            LOG.warning("Exception thrown in getSignatures", exc);
        }
    }

    @SuppressLint("PackageManagerGetSignatures")
    @TargetApi(Build.VERSION_CODES.O_MR1)
    private static boolean verifySignatureLegacy(Context context, String packageName, int signatureHash) {
        Signature[] signatures = getSignaturesLegacy(context, packageName);
        return matchesSignatureHash(signatures, packageName, signatureHash);
    }

    /**
     * Linear scan of the accepted hash list; returns true on the first equal entry.
     */
    private static boolean isKnownSignature(String packageName, int hash) {
        boolean retval = false;
        for (int knownHash : SignatureUtils.KNOWN_SIGNATURE_HASHES) {
            if (hash == knownHash) {
                LOG.debug1("Found known signature for " + packageName);
                retval = true;
                break;
            }
        }
        return retval;
    }

    private static boolean matchesSignatureHash(Signature[] signatures, String packageName, int signatureHash) {
        List<Integer> computedHashes = computeCertificateHashes(signatures);
        boolean retval = false;
        Iterator<Integer> hashIterator = computedHashes.iterator();
        while (hashIterator.hasNext()) {
            int computedHash = hashIterator.next();
            // In known-list mode only the first computed hash is examined, because this branch
            // breaks on the first pass whether it matches or not; with a nonzero target every hash
            // is compared until one is equal.
            if (signatureHash == 0) {
                // We are validating the caller's signature, check against well known ones
                retval = isKnownSignature(packageName, computedHash);
                break;
            } else if (computedHash == signatureHash) {
                // We are validating a known signature
                retval = true;
                break;
            }
        }

        if (retval) {
            LOG.debug1("Found known signature for " + packageName);
        }
        return retval;
    }

    @SuppressLint("PackageManagerGetSignatures")
    @TargetApi(Build.VERSION_CODES.O_MR1)
    private static Signature[] getSignaturesLegacy(Context context, String packageName) {
        // Null is returned when the package manager is absent, the package is not found, or it
        // reports no signatures; callers then get an empty hash list.
        Signature[] retval = null;
        PackageManager pm = citrix.android.content.Context.getPackageManager(context);
        if (pm != null) {
            try {
                final PackageInfo pi = citrix.android.content.pm.PackageManager.getPackageInfo(pm, packageName, PackageManager.GET_SIGNATURES);
                if (pi != null) {
                    if (pi.signatures == null || pi.signatures.length == 0) {
                        LOG.critical("There are no package signatures at all from PackageManager for " + packageName);
                    } else {
                        retval = pi.signatures;
                    }
                }
            } catch (final PackageManager.NameNotFoundException exc) {
                LOG.error("NameNotFoundException for package " + packageName, exc);
            }
        }
        return retval;
    }

    @TargetApi(Build.VERSION_CODES.P)
    private static boolean verifySignatureApi28(Context context, String packageName, int signatureHash) {
        Signature[] signatures = getSignaturesApi28(context, packageName);
        return matchesSignatureHash(signatures, packageName, signatureHash);
    }

    @SuppressLint("PackageManagerGetSignatures")
    @TargetApi(Build.VERSION_CODES.P)
    private static Signature[] getSignaturesApi28(Context context, String packageName) {
        Signature[] retval = null;
        PackageManager pm = citrix.android.content.Context.getPackageManager(context);
        if (pm != null) {
            try {
                final PackageInfo pi =
                    citrix.android.content.pm.PackageManager.getPackageInfo(pm, packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                if (pi != null) {
                    if (pi.signingInfo != null) {
                        retval = pi.signingInfo.getApkContentsSigners();
                    } else {
                        LOG.critical("There are no package signatures at all from PackageManager for " + packageName);
                    }
                }
            } catch (final PackageManager.NameNotFoundException exc) {
                LOG.error("NameNotFoundException for package " + packageName, exc);
            }
        }
        return retval;
    }

    @SuppressLint("PackageManagerGetSignatures")
    @TargetApi(Build.VERSION_CODES.O_MR1)
    private static boolean verifyCallingPackageLegacy(Context context, String packageName) {
        Signature[] signatures = getSignaturesLegacy(context, packageName);
        // Passing 0 switches matchesSignatureHash to the known-list comparison.
        return matchesSignatureHash(signatures, packageName, 0);
    }

    @TargetApi(Build.VERSION_CODES.P)
    private static boolean verifyCallingPackageApi28(Context context, String packageName) {
        Signature[] signatures = getSignaturesApi28(context, packageName);
        return matchesSignatureHash(signatures, packageName, 0);
    }

    /**
     * Get the signature hash for a given package
     *
     * @param context
     * @param packageName
     * @return signature hash, or -1 if we failed to get Signature[]
     */
    public static int getSignatureHashForPackage(final Context context, final String packageName) {
        Signature[] signatures = getSignaturesForPackage(context, packageName);
        List<Integer> hashes = computeCertificateHashes(signatures);
        // Only the first certificate's hash is reported; -1 means no certificate could be read or
        // hashed.
        return hashes.size() > 0 ? hashes.get(0) : -1;
    }

    /**
     * Parse and return the hash that must be verified for matching signature
     *
     * @param resource
     * @return hash from resource property, or -1 if it was missing or invalid
     */
    public static int getSignatureHashFromResource(Resource resource) {
        int retval = -1;
        String resourceHash = resource.properties.get("MamPublicKeyHash");
        // A missing or empty MamPublicKeyHash property gives -1, which AppUtils treats as a lookup
        // failure and rejects.
        if (resourceHash == null || resourceHash.length() == 0) {
            LOG.error("Resource " + resource.properties.get("MamBundleID") + " does not have property key = MamPublicKeyHash");
        } else {
            try {
                // The property must be a base-10 int such as "12345" or "-7"; a value of "0" would
                // be passed on as the known-list sentinel by verifySignatureMatches.
                retval = Integer.parseInt(resourceHash);
            } catch (NumberFormatException exc) {
                LOG.error("Resource " + resource.properties.get("MamBundleID") + " had invalid public key hash = " + resourceHash);
            }
        }
        return retval;
    }

    public static Signature[] getSignaturesForPackage(Context context, String packageName) {
        // Invalid input returns an empty array rather than null, so callers that iterate it see
        // zero signatures.
        if (context == null || packageName == null || packageName.length() == 0) {
            LOG.warning("Invalid parameters passed to getSignaturesForPackage " + packageName);
            return new Signature[0];
        }
        // Build.VERSION_CODES.P is API 28, the first level with signing info.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? getSignaturesLegacy(context, packageName) : getSignaturesApi28(context, packageName);
    }

    /**
     * Verify if the caller's package signature is one of the known signatures
     *
     * @param context
     * @param callingPackage
     * @return true if calling pkg's signature is a known one, false otherwise
     */
    public static boolean verifyCallingPackageSignature(Context context, String callingPackage) {
        // Empty or null input fails closed with false before any package lookup.
        if (context == null || callingPackage == null || callingPackage.length() == 0) {
            LOG.warning("Invalid parameters passed to verifyCallingPackageSignature " + callingPackage);
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? verifyCallingPackageLegacy(context, callingPackage) : verifyCallingPackageApi28(context, callingPackage);
    }

    /**
     * Verify the signature hash for given package name matches the given hash
     *
     * @param context
     * @param packageName
     * @param signatureHash
     * @return true if signatures match
     */
    public static boolean verifySignatureMatches(Context context, String packageName, int signatureHash) {
        // A package that cannot be found yields null signatures and therefore false; passing 0
        // here checks against the accepted list, as AppUtils does for the provider's package.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? verifySignatureLegacy(context, packageName, signatureHash) : verifySignatureApi28(context, packageName, signatureHash);
    }


}
