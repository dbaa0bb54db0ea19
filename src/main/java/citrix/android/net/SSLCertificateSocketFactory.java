/*
 * Routes key manager installation and factory construction for the platform
 * SSLCertificateSocketFactory through static methods. setKeyManagers lets the secure-browse
 * handler swap the key managers, then doSetKeyManagers casts the target and applies them;
 * createObject builds a platform factory with the given handshake timeout.
 */
package citrix.android.net;

import citrix.InterceptMethod;
import citrix.javax.net.ssl.SSLSocketFactory;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.mdx.hooks.HookSettings;

import javax.net.ssl.KeyManager;

public class SSLCertificateSocketFactory extends SSLSocketFactory {
    
    @InterceptMethod
    public static void setKeyManagers(Object target, KeyManager[] km) {

        // Fails early if the aspect is not bound
        SecureBrowseAspect.aspectOf();
        LoggingAspect.logDetail("MDX-SecureBrowseAspect","Setting setKeyManager()");
        
        // Falls back to the caller's key managers when no handler replaces them
        KeyManager [] replacedKeyManager = null;
		// Both a missing handler and HookSettings.disabled being true skip the handler entirely,
		// so km is passed through untouched.
		if (null != SecureBrowseAspect.getInvocationHandler() && !HookSettings.disabled) {
			replacedKeyManager = (KeyManager[]) SecureBrowseAspect.getInvocationHandler()
					.onSetKeyManagers(target, km);
			if (null == replacedKeyManager) {
				replacedKeyManager = km;
			}
		} else {
			replacedKeyManager = km;
		}
        doSetKeyManagers(target, replacedKeyManager);
    }
    
    /**
     * The target must be a platform android.net.SSLCertificateSocketFactory; any other object
     * fails the cast with ClassCastException before any key managers are set.
     */
    private static final void doSetKeyManagers(Object target, KeyManager[] km) {
        ((android.net.SSLCertificateSocketFactory)target).setKeyManagers(km);
    }

	@InterceptMethod
	public static android.net.SSLCertificateSocketFactory createObject(
			int handshakeTimeoutMillis) {
		return new android.net.SSLCertificateSocketFactory(handshakeTimeoutMillis);
	}
    
   
}
