/*
 * Stands in for static calls to android.media.MediaScannerConnection. Each scanFile variant logs a
 * line and may ask the handler from HalAspect.getHandler() about "Gallery". It forwards its
 * arguments through JniStubHelper.invokeVoid unless that handler returns a verdict whose handled
 * flag is false. createObject forwards constructor arguments through JniStubHelper.invokeObject
 * with no check. Arguments travel as one Object array plus one array per primitive kind, and
 * unused kinds are sent empty.
 */
package beltaNix.android.media;

import android.content.Context;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.HalAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.mdx.hooks.HalHooks;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.util.JniStubHelper;

import org.aspectj.runtime.internal.AroundClosure;

public class MediaScannerConnection 
{
    /*
     *******************************************************************
     * scanFile()
     *
     *******************************************************************
     */
    @InterceptMethod
    public static void scanFile(Context arg0, String[] arg1, String[] arg2, android.media.MediaScannerConnection.OnScanCompletedListener arg3)  
    {
        // The aspect and a null AroundClosure are passed along, but the guarded method reads
        // neither.
        guardedScanFileWithListener(arg0, arg1, arg2, arg3, HalAspect.getAspect(), null);
    }

    /**
     * Packs the four arguments into the Object slots in declaration order: context, first String
     * array, second String array, then listener. Every primitive array is empty because the
     * signature has no primitive parameters.
     */
    private static final void nativeScanFileWithListener(Context arg0, String[] arg1, String[] arg2, android.media.MediaScannerConnection.OnScanCompletedListener arg3)
    {
        Object[] objectArgs = new Object[4];
        boolean[] booleanArgs = new boolean[0];
        byte[] byteArgs = new byte[0];
        char[] charArgs = new char[0];
        short[] shortArgs = new short[0];
        int[] intArgs = new int[0];
        long[] longArgs = new long[0];
        float[] floatArgs = new float[0];
        double[] doubleArgs = new double[0];
        objectArgs[0] = arg0;
        objectArgs[1] = arg1;
        objectArgs[2] = arg2;
        objectArgs[3] = arg3;
        JniStubHelper.invokeVoid(objectArgs, booleanArgs, byteArgs, charArgs, shortArgs, intArgs, longArgs, floatArgs, doubleArgs);
    }

    private static final void guardedScanFileWithListener(Context arg0, String[] arg1, String[] arg2, android.media.MediaScannerConnection.OnScanCompletedListener arg3, HalAspect halAspect, AroundClosure ac)  
    {
        LoggingAspect.logDebug("MDX-HALAspect", "gallery");
        PluginHook.HookResult result = null;

        HalHooks invocationHandler = HalAspect.getHandler();
        // The handler is queried only when one is registered and HookSettings.disabled is false.
        // Otherwise result stays null, which the check below treats as leave to proceed.
        if (invocationHandler != null && !(HookSettings.disabled)) {
            result = HalAspect.getHandler().sendMultipartText("Gallery", null);
        }

        // A null result and a result with handled set both let the scan through. Only a non-null
        // result with handled false skips the native call, so in that case the listener is never
        // passed on.
        if (result == null || result.handled) {
            nativeScanFileWithListener(arg0, arg1, arg2, arg3);
        }
        return;
    }
    
    /*
     *******************************************************************
     * scanFile()
     *
     *******************************************************************
     */
    @InterceptMethod
    public static void scanFile(Object arg0, String arg1, String arg2)  
    {
        guardedScanFile(arg0, arg1, arg2, HalAspect.getAspect(), null);
    }

    private static final void nativeScanFile(Object arg0, String arg1, String arg2)
    {
        Object[] objectArgs = new Object[2];
        boolean[] booleanArgs = new boolean[0];
        byte[] byteArgs = new byte[0];
        char[] charArgs = new char[0];
        short[] shortArgs = new short[0];
        int[] intArgs = new int[0];
        long[] longArgs = new long[0];
        float[] floatArgs = new float[0];
        double[] doubleArgs = new double[0];
        // Only the two String arguments are forwarded, in slots 0 and 1; arg0 is accepted but not
        // placed in the array.
        objectArgs[0] = arg1;
        objectArgs[1] = arg2;
        JniStubHelper.invokeVoid(objectArgs, booleanArgs, byteArgs, charArgs, shortArgs, intArgs, longArgs, floatArgs, doubleArgs);
    }

    private static final void guardedScanFile(Object arg0, String arg1, String arg2, HalAspect halAspect, AroundClosure ac)  
    {
        LoggingAspect.logDebug("MDX-HALAspect", "gallery");
        PluginHook.HookResult result = null;

        HalHooks invocationHandler = HalAspect.getHandler();
        if (invocationHandler != null && !(HookSettings.disabled)) {
            result = HalAspect.getHandler().sendMultipartText("Gallery", null);
        }

        if (result == null || result.handled) {
            nativeScanFile(arg0, arg1, arg2);
        }
        return;
    }

	/**
	 * Builds the platform connection object by handing the context and client to
	 * JniStubHelper.invokeObject and casting what it returns. Unlike scanFile, it consults no
	 * handler and writes no log line.
	 */
	@InterceptMethod
	public static android.media.MediaScannerConnection createObject(Context arg0, android.media.MediaScannerConnection.MediaScannerConnectionClient arg1)
	{
		Object[] objectArgs = new Object[2];
		boolean[] booleanArgs = new boolean[0];
		byte[] byteArgs = new byte[0];
		char[] charArgs = new char[0];
		short[] shortArgs = new short[0];
		int[] intArgs = new int[0];
		long[] longArgs = new long[0];
		float[] floatArgs = new float[0];
		double[] doubleArgs = new double[0];
		objectArgs[0] = arg0;
		objectArgs[1] = arg1;
		return (android.media.MediaScannerConnection) JniStubHelper.invokeObject(objectArgs, booleanArgs, byteArgs, charArgs, shortArgs, intArgs, longArgs, floatArgs, doubleArgs);
	}
}
