/*
 * Intercepts setKeyManagers on an SSL certificate socket factory so that a handler from
 * SecureBrowseAspect can swap the key managers before they reach the native call. It also wraps
 * factory creation that takes a timeout. setKeyManagers delegates to guardedSetKeyManagers, which
 * logs, chooses the key-manager array and then calls nativeSetKeyManagers. createObject goes
 * straight to JniStubHelper.invokeObject.
 */
package beltaNix.android.net;

import citrix.InterceptMethod;

import citrix.javax.net.ssl.SSLSocketFactory;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.util.JniStubHelper;

import javax.net.ssl.KeyManager;

import org.aspectj.runtime.internal.AroundClosure;

public class SSLCertificateSocketFactory extends SSLSocketFactory 
{
	/*
	 *******************************************************************
	 * setKeyManagers()
	 *
	 *******************************************************************
	 */
	@InterceptMethod
	public static void setKeyManagers(Object obj, KeyManager[] arg)
	{
		guardedSetKeyManagers(obj, arg, SecureBrowseAspect.aspectOf(), obj, arg, null);
	}

	private static final void nativeSetKeyManagers(Object obj, KeyManager[] arg)
	{
		Object[] objectArgs = new Object[1];
		boolean[] booleanArgs = new boolean[0];
		byte[] byteArgs = new byte[0];
		char[] charArgs = new char[0];
		short[] shortArgs = new short[0];
		int[] intArgs = new int[0];
		long[] longArgs = new long[0];
		float[] floatArgs = new float[0];
		double[] doubleArgs = new double[0];
		// Only the key-manager array fills the single Object slot; the target object is not
		// forwarded.
		objectArgs[0] = arg;
		JniStubHelper.invokeVoid(objectArgs, booleanArgs, byteArgs, charArgs, shortArgs, intArgs, longArgs, floatArgs, doubleArgs);
	}

	private static final Object guardedSetKeyManagers(Object obj, KeyManager[] arg, SecureBrowseAspect secureBrowseAspect, Object object, KeyManager[] keyManagerArray, AroundClosure ac) 
	{
		LoggingAspect.logDetail("MDX-SecureBrowseAspect", "Setting setKeyManager()");
		KeyManager[] result;

		// The caller's array is kept when no handler exists, when hooks are disabled, or when
		// onSetKeyManagers returns null. The assignment inside the condition runs only after the
		// first two checks pass, so a non-null replacement is used as is.
		if (SecureBrowseAspect.getInvocationHandler() == null || HookSettings.disabled
			|| (result = (KeyManager[])SecureBrowseAspect.getInvocationHandler().onSetKeyManagers(object, keyManagerArray)) == null) {
			result = keyManagerArray;
		}

		// The native call happens on every path, and the method always returns null.
		nativeSetKeyManagers(object, result);
		return null;
	}
	
	@InterceptMethod
	public static android.net.SSLCertificateSocketFactory createObject(int timeoutMs)
	{
		Object[] objectArgs = new Object[0];
		boolean[] booleanArgs = new boolean[0];
		byte[] byteArgs = new byte[0];
		char[] charArgs = new char[0];
		short[] shortArgs = new short[0];
		int[] intArgs = new int[1];
		long[] longArgs = new long[0];
		float[] floatArgs = new float[0];
		double[] doubleArgs = new double[0];
		// The timeout travels in the int array, the only non-empty slot array here.
		intArgs[0] = timeoutMs;
		return (android.net.SSLCertificateSocketFactory) JniStubHelper.invokeObject(objectArgs, booleanArgs, byteArgs, charArgs, shortArgs, intArgs, longArgs, floatArgs, doubleArgs);
	}
}
