package com.pelvaro.emailcommon.utility

import com.pelvaro.email.Email
import com.pelvaro.email.EmailPolicyManager
import com.pelvaro.email.security.PinningTrustManager
import com.pelvaro.email.security.SystemTrustManager
import com.pelvaro.exchange.loopback.HostPort
import com.pelvaro.mdx.sdk.MDXProvider
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

class PinnedSocketFactories {
    /**
     * Store a separate instance of SSLSocketFactory for every hostPort combination.
     * In this case we're checking the pins against a specific host,port, so each
     * instance of SSLSocketFactory will only be used for a single host,port.
     */
    private object PinnedInstanceMapFactory : () -> HashMap<String, SSLSocketFactory?> {
        override fun invoke() = HashMap<String, SSLSocketFactory?>()
    }

    companion object {
        /**
         * The map is created on first use; lazy's default mode synchronizes that first creation.
         */
        private val instanceMapLazy: Lazy<HashMap<String, SSLSocketFactory?>> = lazy(PinnedInstanceMapFactory)
        private val instanceMap: HashMap<String, SSLSocketFactory?>
            get() = instanceMapLazy.value

        /**
         * Create a cache key for the SSLSocketFactory based on the parameters
         * of the pinned socket factory. Cache the SSLSocketFactory against
         * combination of parameters.
         */
        private fun cacheKey(hp: HostPort, certPinningRequired: Boolean, protocol: String): String {
            // The key holds host:port, the pinning flag and the TLS version, so a policy change to
            // either of the last two yields a new factory and never reuses one built under the old
            // settings.
            return "${hp}_${certPinningRequired}_${protocol}"
    }

        private fun createSocketFactory(keyManager: KeyManager, hostport: HostPort, certPinningRequired: Boolean): SSLSocketFactory? {
            var sf: SSLSocketFactory? = null
            try {

                val sslcontext = SSLContext.getInstance(EmailPolicyManager.getTlsVersion())
                // With pinning, the trust manager is bound to this single host and port, which is
                // why each factory serves only the host it was built for.
                val trustManager = if (certPinningRequired) PinningTrustManager(hostport)
                              else SystemTrustManager()
                val trustManagers: Array<TrustManager> = arrayOf(trustManager)

                // The key manager passes through the MVPN helper before init; a null SecureRandom
                // leaves the platform default in use.
                citrix.javax.net.ssl.SSLContext.init(sslcontext, com.pelvaro.mvpn.ClientCertKeyManagers.getClientKeyManagers(keyManager), trustManagers, null)
                sf = sslcontext.socketFactory

            } catch (ex: NoSuchAlgorithmException) {
                // passed on to the caller
                throw ex
            } catch (ex: KeyManagementException) {
                // passed on to the caller
                throw ex
            } catch (e: KeyStoreException) {
                // passed on to the caller
                throw e
            }
            return sf
        }

        @JvmStatic
        @Throws(NoSuchAlgorithmException::class, KeyManagementException::class, KeyStoreException::class)
        fun getOrCreateSocketFactory(keyManager: KeyManager, hostPort: HostPort): SSLSocketFactory? {
            // Policy and pinning state are read on every call so that the cache key reflects
            // current settings.
            val protocol = EmailPolicyManager.getTlsVersion()
            val certPinningRequired = MDXProvider.isCertPinningRequired(Email.getAppContext())
            val key = cacheKey(hostPort, certPinningRequired, protocol)
            // if there appear to be a lot of calls here should break to get the factory (synchronized)
            synchronized(this) {
              var sf = instanceMap[key]
                if (sf == null) {
                    sf = createSocketFactory(keyManager, hostPort,certPinningRequired)
                    // A failed creation is not cached, so the next call tries again.
                    sf?.let { instanceMap[key] = it }
                }
                return sf
            }
        }
    }
}
