package com.pelvaro.emailcommon.utility

import android.content.Context
import com.pelvaro.email.Email
import com.pelvaro.email.EmailPolicyManager
import com.pelvaro.mvpn.api.MicroVPNSDK
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

class TunnelSocketFactories {
    /**
     * Store one instance of SSLSocketFactory for every TLS protocol.
     */
    private object TunnelInstanceMapFactory : () -> HashMap<String, SSLSocketFactory?> {
        override fun invoke() = HashMap<String, SSLSocketFactory?>()
    }

    companion object {
        private val instanceMapLazy: Lazy<HashMap<String, SSLSocketFactory?>> = lazy(TunnelInstanceMapFactory)
        private val instanceMap: HashMap<String, SSLSocketFactory?>
            get() = instanceMapLazy.value

        /**
         * Create a cache key for the SSLSocketFactory based on the protocol
         * of the tunnel socket factory.
         */
        private fun cacheKey(protocol: String): String {
            return "key_$protocol"
        }

        @JvmStatic
        fun getSocketFactory(): SSLSocketFactory? {
            // if there appear to be a lot of calls here should break to get the factory (synchronized)
            synchronized(this) {
                // Reading policy, the lookup and the insert all run under one lock, so each
                // protocol builds at most one factory at a time.
                var sf: SSLSocketFactory?
                val protocol = EmailPolicyManager.getTlsVersion()
                val ctx: Context = Email.getAppContext()
                val tunnelAvailable = com.pelvaro.mvpn.MvpnTunnelState.isTunnelAvailable(ctx)
                val key = cacheKey(protocol) + if (tunnelAvailable) "_tunnel" else "_default"
                sf = instanceMap[key]
                if (sf == null) {
                    try {
                        val sslcontext = SSLContext.getInstance(protocol)
                        // A null trust manager array makes SSLContext.init fall back to the
                        // platform default trust managers.
                        var trustManagers: Array<TrustManager>? = null
                        if (tunnelAvailable) {
                            // Use the micro VPN tunnel's trust managers; otherwise the defaults apply.
                            trustManagers = MicroVPNSDK.getTunnelTrustManagers(ctx)
                        }
                        citrix.javax.net.ssl.SSLContext.init(sslcontext, null, trustManagers, SecureRandom())
                        sf = sslcontext.socketFactory
                        val m = instanceMap
                        // Only a successfully initialized factory is stored; on failure null is
                        // returned and the next call retries.
                        m[key] = sf
                    } catch (ex: NoSuchAlgorithmException) {
                        sf = null
                    } catch (ex: KeyManagementException) {
                        sf = null
                    }
                }
                return sf
            }
        }
    }
}
