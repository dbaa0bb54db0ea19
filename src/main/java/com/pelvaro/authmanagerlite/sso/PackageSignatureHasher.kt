/*
 * Produces one integer fingerprint for each signing certificate of a package.
 * getPackageSignatureHashes looks the package up with the flag that suits the API level.
 * computeSignatureHashes decodes each signature as an X.509 certificate and folds its encoded
 * bytes into an Int. getSignatures reads signingInfo or the older signatures field, using the same
 * API check. Failures are logged and give an empty or shorter list instead of an exception.
 */
package com.pelvaro.authmanagerlite.sso

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.annotation.VisibleForTesting
import com.pelvaro.authmanagerlite.AmlKoinComponent
import com.pelvaro.authmanagerlite.contracts.Logger2
import com.pelvaro.authmanagerlite.events.BuildUtils
import org.koin.core.inject
import java.io.ByteArrayInputStream
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

class PackageSignatureHasher : AmlKoinComponent {
    private val tag: String = "AppCertHashGenerator"
    private val logger: Logger2 by inject()
    private val buildUtils: BuildUtils by inject()

    fun getPackageSignatureHashes(context: Context, packageName: String?): List<Int> {
        val packageManager: PackageManager = citrix.android.content.Context.getPackageManager(context)
        val packageInfo = if (buildUtils.isPieOrAbove()) {
            citrix.android.content.pm.PackageManager.getPackageInfo(packageManager, packageName, PackageManager.GET_SIGNING_CERTIFICATES)
        } else {
            citrix.android.content.pm.PackageManager.getPackageInfo(packageManager, packageName, PackageManager.GET_SIGNATURES)
        }

        // The name passed on is the one taken from the returned PackageInfo, and it is used only
        // in log messages.
        return computeSignatureHashes(packageInfo.packageName, packageInfo)
    }

    //Compute the signature hash by looking at each certificate in the package signature list.
    fun computeSignatureHashes(packageName: String?, packageInfo: PackageInfo): List<Int> {
        val packageSignatureHashes = mutableListOf<Int>()
        try {
            val packageSigs = getSignatures(packageInfo)
            // orEmpty treats null signatures the same as an empty array, so both cases log "no
            // signatures" and return an empty list.
            if (!packageSigs.orEmpty().isEmpty()) {
                val certFactory = CertificateFactory.getInstance("X509")
                logger.debug(tag, "Found ${packageSigs.orEmpty().size} signature(s).")

                packageSigs?.forEach {
                    val sig = it.toByteArray()
                    val inputStream = ByteArrayInputStream(sig)
                    try {
                        val x509Cert = certFactory.generateCertificate(inputStream) as X509Certificate
                        // Each byte is signed (-128..127), so bytes above 0x7F count as negative;
                        // for example, bytes [0x30, 0x82] give 0*48 + 1*(-126) = -126. The Int sum
                        // can overflow and wrap without any error.
                        val hashCode = x509Cert.encoded.mapIndexed { i: Int, b: Byte -> (i * b) }.sum()
                        packageSignatureHashes.add(hashCode)
                    } catch (certException: CertificateException) {
                        logger.error(tag, "Exception thrown in getSignatures $certException")
                    }
                }
            } else {
                logger.error(tag, "Got no signatures for $packageName")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            logger.error(tag, "Received NameNotFoundException for package: $packageName  $e")
        } catch (e: Exception) {
            logger.error(tag, "Exception thrown in getSignatures $e")
        }
        return packageSignatureHashes
    }

    /**
     * Returns null when the chosen field is absent, and computeSignatureHashes treats that null as
     * no signatures.
     */
    @VisibleForTesting
    fun getSignatures(packageInfo: PackageInfo) =
        if (buildUtils.isPieOrAbove()) packageInfo.signingInfo?.apkContentsSigners else packageInfo.signatures
}
