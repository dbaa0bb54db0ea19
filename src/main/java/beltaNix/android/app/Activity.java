package beltaNix.android.app;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import citrix.InterceptMethod;

import citrix.android.view.ContextThemeWrapper;

import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.mdx.hooks.IntentHooks;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.util.JniStubHelper;

import org.aspectj.runtime.internal.AroundClosure;

public class Activity extends ContextThemeWrapper {
	
	/**
	 * Result codes with the same values as android.app.Activity's RESULT_* constants: 0 for
	 * cancelled, -1 for success, and 1 as the first code free for application use.
	 */
	public static final int RESULT_CANCELED     = 0;
	public static final int RESULT_OK           = -1;
	public static final int RESULT_FIRST_USER   = 1;

	/**
	 * Default key handling modes, numbered 0 to 4 in the same way as android.app.Activity's
	 * DEFAULT_KEYS_* constants.
	 */
	public static final int DEFAULT_KEYS_DISABLE = 0;
	public static final int DEFAULT_KEYS_DIALER = 1;
	public static final int DEFAULT_KEYS_SHORTCUT = 2;
	public static final int DEFAULT_KEYS_SEARCH_LOCAL = 3;
	public static final int DEFAULT_KEYS_SEARCH_GLOBAL = 4;

	protected static final int[] FOCUSED_STATE_SET = null;
	
	/**
	 * Unlike the startActivity entry points, this one does not consult flowCounter, so every call
	 * enters the advice. The first three query arguments are passed twice, once as originals and
	 * once as uri, projection and selection, and the advice reads the second copies; the last two
	 * reach the body only as originals.
	 */
	@InterceptMethod
	public static final Cursor managedQuery(Object obj, Uri arg0, String[] arg1, String arg2, String[] arg3, String arg4) {
		return (Cursor) managedQueryAdvice1(obj, arg0, arg1, arg2, arg3, arg4,
				com.pelvaro.APIContainment.aspects.IntentAspect.getAspect(), obj, arg0, arg1, arg2, null);
	}

	/**
	 * Only objectArgs carries values because all five parameters are references; every primitive
	 * array stays empty. The receiver obj is not packed, so the array order is exactly uri,
	 * projection, selection, selectionArgs, sortOrder.
	 */
	private static final Cursor managedQueryBody0(Object obj, Uri a0, String[] a1, String a2, String[] a3, String a4) {
		Object[] objectArgs = new Object[5];
		boolean[] booleanArgs = new boolean[0];
		byte[] byteArgs = new byte[0];
		char[] charArgs = new char[0];
		short[] shortArgs = new short[0];
		int[] intArgs = new int[0];
		long[] longArgs = new long[0];
		float[] floatArgs = new float[0];
		double[] doubleArgs = new double[0];
		objectArgs[0] = a0;
		objectArgs[1] = a1;
		objectArgs[2] = a2;
		objectArgs[3] = a3;
		objectArgs[4] = a4;
		return (Cursor) JniStubHelper.i(objectArgs, booleanArgs, byteArgs, charArgs, shortArgs, intArgs, longArgs,
				floatArgs, doubleArgs);
	}

	/**
	 * Asks the intent handler whether the query may run; a blocked query yields null.
	 */
	private static final Object managedQueryAdvice1(Object obj, Uri arg0, String[] arg1, String arg2, String[] arg3,
			String arg4, IntentAspect aspect, Object obj2, Uri uri, String[] projection, String selection,
			AroundClosure acj) {
		// This outer increment brackets the whole advice, including the body call, so the counter
		// stays raised while the query runs.
		IntentAspect.flowCounter.inc();
		try {
			IntentHooks handler = null;
			IntentAspect.flowCounter.inc();
			try {
				handler = IntentAspect.getHandler();
			} finally {
				IntentAspect.flowCounter.dec();
			}
			// With no handler, or with hooks disabled, the handler is skipped and the query runs
			// unchanged.
			if (handler != null && !HookSettings.disabled) {
				Object res = null;
				IntentAspect.flowCounter.inc();
				try {
					// The handler is fetched again rather than reusing the local; it sees only the
					// uri and the selection, not the projection, selection arguments or sort
					// order.
					res = IntentAspect.getHandler().queryUri(uri, selection);
				} finally {
					IntentAspect.flowCounter.dec();
				}
				// A null result means the handler made no decision and the query runs. For
				// example, a HookResult with handled false returns a null cursor to the caller
				// without running the body, while handled true falls through to the body.
				if (res != null) {
					PluginHook.HookResult hookResult = (PluginHook.HookResult) res;
					if (!hookResult.handled) {
						return null;
					}
				}
			}
			return managedQueryBody0(obj2, uri, projection, selection, arg3, arg4);
		} finally {
			IntentAspect.flowCounter.dec();
		}
	}

	
    @InterceptMethod
    public static void startActivity(Object obj, Intent arg0) {
        // The intent is kept twice so the advice receives both the original argument and a
        // separate copy that it treats as the intent to launch.
        Intent intent = arg0;
        // Calls made while the advice is already running go straight to the original method.
        if (!com.pelvaro.APIContainment.aspects.IntentAspect.flowCounter.isValid()) {
            com.pelvaro.APIContainment.aspects.IntentAspect aspect = com.pelvaro.APIContainment.aspects.IntentAspect.getAspect();

            // The Object that the advice returns is always null and is discarded here.
            startActivityAdvice3(obj, arg0, aspect, obj, intent, null);
            return;
        }
        // Reached while the counter says an advice is already in progress, so the handler is not
        // asked again.
        startActivityBody2(obj, arg0);
    }

    /**
     * Only the intent is packed; the receiver obj is not passed to JniStubHelper.k.
     */
    private static final void startActivityBody2(Object obj, Intent arg0) {
        Object[] objectArgs = new Object[1];
        boolean[] booleanArgs = new boolean[0];
        byte[] byteArgs = new byte[0];
        char[] charArgs = new char[0];
        short[] shortArgs = new short[0];
        int[] intArgs = new int[0];
        long[] longArgs = new long[0];
        float[] floatArgs = new float[0];
        double[] doubleArgs = new double[0];
        objectArgs[0] = arg0;
        JniStubHelper.k(objectArgs, booleanArgs, byteArgs, charArgs, shortArgs, intArgs, longArgs, floatArgs,
                doubleArgs);
    }
    
    /**
     * Asks the intent handler whether the launch may proceed; a blocked launch starts
     * only the handler's replacement intent, if it supplies one.
     */
    private static final Object startActivityAdvice3(Object obj, Intent arg0, IntentAspect aspect, Object obj2, Intent arg1, AroundClosure acj) {
        // ret is never reassigned, so every exit of this advice returns null.
        Object ret = null;

        // This is the intent launched when the handler does not block it; a replacement intent is
        // started in its place only on the blocked path.
        Intent result = arg1;
        
        IntentAspect.flowCounter.inc();
        try {
            IntentHooks handler = null;
            IntentAspect.flowCounter.inc();
            try {
            	handler = IntentAspect.getHandler();
            } finally {
            	IntentAspect.flowCounter.dec();
            }
            // Brackets the handler decision and the launch that follows it, so both run with the
            // counter raised by two.
            IntentAspect.flowCounter.inc();
            try {
                if (handler != null && !HookSettings.disabled) {
                    Object res = null;
                    IntentAspect.flowCounter.inc();
                    try {
                    	// The handler receives the intent and the receiver, not the activity that
                    	// the hook result will start.
                    	res = IntentAspect.getHandler().startActivity(result, obj2);
                    } finally {
                    	IntentAspect.flowCounter.dec();
                    }
                    if (res != null) {
                        PluginHook.HookResult hookResult = (PluginHook.HookResult)res;
                        IntentAspect.flowCounter.inc();
                        try {
                            // handled false means the original intent must not start. If the
                            // handler supplies a value, it is cast to Intent, which throws
                            // ClassCastException for any other type, passed through handleIntent,
                            // and then started.
                            if (!hookResult.handled) {
                        		IntentAspect.flowCounter.inc();
                        		try {
                        			if (hookResult.value != null) {
                                        IntentAspect.flowCounter.inc();
                        				try {
                        					IntentAspect.handleIntent((Intent)hookResult.value);
                        				} finally {
                        					IntentAspect.flowCounter.dec();
                        				}
                                        IntentAspect.flowCounter.inc();
                        				try {
                        					startActivityBody2(obj2, (Intent)hookResult.value);
                        				} finally {
                        					IntentAspect.flowCounter.dec();
                        				}
                        			}
                        			// Leaving here still runs the finally blocks that close the
                        			// four open increments, in order: the one just above, the one
                        			// for the handled check, the launch bracket and the outermost.
                        			// The counter therefore ends where it began.
                        			return ret;
                        		} finally {
                        			IntentAspect.flowCounter.dec();
                        		}
                            }
                        } finally {
                        	IntentAspect.flowCounter.dec();
                        }
                    }
                }
            	// Reached when there is no handler, hooks are disabled, the handler returned null,
            	// or the result was marked handled; the original intent then goes through
            	// handleIntent before it is started.
            	IntentAspect.flowCounter.inc();
                try {
                	IntentAspect.handleIntent(result);
                } finally {
                	IntentAspect.flowCounter.dec();
                }
                startActivityBody2(obj2, result);
            } finally {
            	IntentAspect.flowCounter.dec();

            }
        } finally {
            IntentAspect.flowCounter.dec();
        }

        return ret;
    }
    
    @InterceptMethod
    public static void startActivity(Object obj, Intent arg0, Bundle arg1) {
        // The intent is kept twice so the advice receives both the original argument and a
        // separate copy that it treats as the intent to launch.
        Intent intent = arg0;
        // Calls made while the advice is already running go straight to the original method.
        if (!com.pelvaro.APIContainment.aspects.IntentAspect.flowCounter.isValid()) {
            com.pelvaro.APIContainment.aspects.IntentAspect aspect = com.pelvaro.APIContainment.aspects.IntentAspect.getAspect();

            // The Bundle is passed once, as an original argument, and the advice forwards it
            // unchanged to whichever intent it starts.
            startActivityAdvice5(obj, arg0, arg1, aspect, obj, intent, null);
            return;
        }
        // Reached while the counter says an advice is already in progress, so the handler is not
        // asked again.
        startActivityBody4(obj, arg0, arg1);
    }

    /**
     * The intent and the options Bundle fill objectArgs in that order; the receiver obj is not
     * packed.
     */
    private static final void startActivityBody4(Object obj, Intent arg0, Bundle arg1) {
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
        JniStubHelper.k(objectArgs, booleanArgs, byteArgs, charArgs, shortArgs, intArgs, longArgs, floatArgs,
                doubleArgs);
    }
    
    /**
     * Asks the intent handler whether the launch may proceed; a blocked launch starts
     * only the handler's replacement intent, if it supplies one.
     */
    private static final Object startActivityAdvice5(Object obj, Intent arg0, Bundle arg1, IntentAspect aspect, Object obj2, Intent arg3, AroundClosure acj) {
        // Follows the same flow and counter bracketing as startActivityAdvice3. The only
        // difference is that the options Bundle arg1 goes with both the original intent and a
        // replacement intent.
        Object ret = null;

        Intent result = arg3;
        
        IntentAspect.flowCounter.inc();
        try {
            IntentHooks handler = null;
            IntentAspect.flowCounter.inc();
            try {
            	handler = IntentAspect.getHandler();
            } finally {
            	IntentAspect.flowCounter.dec();
            }
            IntentAspect.flowCounter.inc();
            try {
                if (handler != null && !HookSettings.disabled) {
                    Object res = null;
                    IntentAspect.flowCounter.inc();
                    try {
                    	res = IntentAspect.getHandler().startActivity(result, obj2);
                    } finally {
                    	IntentAspect.flowCounter.dec();
                    }
                    if (res != null) {
                        PluginHook.HookResult hookResult = (PluginHook.HookResult)res;
                        IntentAspect.flowCounter.inc();
                        try {
                            if (!hookResult.handled) {
                        		IntentAspect.flowCounter.inc();
                        		try {
                        			if (hookResult.value != null) {
                                        IntentAspect.flowCounter.inc();
                        				try {
                        					IntentAspect.handleIntent((Intent)hookResult.value);
                        				} finally {
                        					IntentAspect.flowCounter.dec();
                        				}
                                        IntentAspect.flowCounter.inc();
                        				try {
                        					// A replacement intent keeps the caller's options
                        					// Bundle rather than any options the handler might
                        					// prefer.
                        					startActivityBody4(obj2, (Intent)hookResult.value,arg1);
                        				} finally {
                        					IntentAspect.flowCounter.dec();
                        				}
                        			}
                        			return ret;
                        		} finally {
                        			IntentAspect.flowCounter.dec();
                        		}
                            }
                        } finally {
                        	IntentAspect.flowCounter.dec();
                        }
                    }
                }
            	IntentAspect.flowCounter.inc();
                try {
                	IntentAspect.handleIntent(result);
                } finally {
                	IntentAspect.flowCounter.dec();
                }
                startActivityBody4(obj2, result,arg1);
            } finally {
            	IntentAspect.flowCounter.dec();

            }
        } finally {
            IntentAspect.flowCounter.dec();
        }

        return ret;
    }
    
    /**
     * This entry point and the other start* variants below do not consult IntentAspect; the intent
     * array goes to JniStubHelper.k without a handler decision.
     */
    @InterceptMethod
    public static void startActivities(Object obj, Intent[] arg0) {
        Object[] objectArgs = new Object[1];
        boolean[] booleanArgs = new boolean[0];
        byte[] byteArgs = new byte[0];
        char[] charArgs = new char[0];
        short[] shortArgs = new short[0];
        int[] intArgs = new int[0];
        long[] longArgs = new long[0];
        float[] floatArgs = new float[0];
        double[] doubleArgs = new double[0];
        objectArgs[0] = arg0;
        JniStubHelper.k(objectArgs, booleanArgs, byteArgs, charArgs, shortArgs, intArgs, longArgs, floatArgs,
                doubleArgs);
    }

    
    /**
     * objectArgs holds the intent array followed by the options Bundle.
     */
    @InterceptMethod
    public static void startActivities(Object obj, Intent[] arg0, Bundle arg1) {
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
        JniStubHelper.k(objectArgs, booleanArgs, byteArgs, charArgs, shortArgs, intArgs, longArgs, floatArgs,
                doubleArgs);
    }

    /**
     * The request code travels in intArgs[0], apart from the intent in objectArgs[0], so each
     * value sits in the array that matches its type.
     */
    @InterceptMethod
    public static void startActivityForResult(Object obj, Intent arg0, int arg1) {
        Object[] objectArgs = new Object[1];
        boolean[] booleanArgs = new boolean[0];
        byte[] byteArgs = new byte[0];
        char[] charArgs = new char[0];
        short[] shortArgs = new short[0];
        int[] intArgs = new int[1];
        long[] longArgs = new long[0];
        float[] floatArgs = new float[0];
        double[] doubleArgs = new double[0];
        objectArgs[0] = arg0;
        intArgs[0] = arg1;
        JniStubHelper.k(objectArgs, booleanArgs, byteArgs, charArgs, shortArgs, intArgs, longArgs, floatArgs,
                doubleArgs);
    }

    
    /**
     * The options Bundle lands in objectArgs[1] even though it is assigned after the request code,
     * because the object and int arrays are indexed separately.
     */
    @InterceptMethod
    public static void startActivityForResult(Object obj, Intent arg0, int arg1, Bundle arg2) {
        Object[] objectArgs = new Object[2];
        boolean[] booleanArgs = new boolean[0];
        byte[] byteArgs = new byte[0];
        char[] charArgs = new char[0];
        short[] shortArgs = new short[0];
        int[] intArgs = new int[1];
        long[] longArgs = new long[0];
        float[] floatArgs = new float[0];
        double[] doubleArgs = new double[0];
        objectArgs[0] = arg0;
        intArgs[0] = arg1;
        objectArgs[1] = arg2;
        JniStubHelper.k(objectArgs, booleanArgs, byteArgs, charArgs, shortArgs, intArgs, longArgs, floatArgs,
                doubleArgs);
    }

    
    /**
     * The child activity and the intent fill objectArgs[0] and objectArgs[1]; the request code
     * goes in intArgs[0].
     */
    @InterceptMethod
    public static void startActivityFromChild(Object obj, android.app.Activity arg0, Intent arg1, int arg2) {
        Object[] objectArgs = new Object[2];
        boolean[] booleanArgs = new boolean[0];
        byte[] byteArgs = new byte[0];
        char[] charArgs = new char[0];
        short[] shortArgs = new short[0];
        int[] intArgs = new int[1];
        long[] longArgs = new long[0];
        float[] floatArgs = new float[0];
        double[] doubleArgs = new double[0];
        objectArgs[0] = arg0;
        objectArgs[1] = arg1;
        intArgs[0] = arg2;
        JniStubHelper.k(objectArgs, booleanArgs, byteArgs, charArgs, shortArgs, intArgs, longArgs, floatArgs,
                doubleArgs);
    }

    
    /**
     * Same layout as the overload above, with the options Bundle appended as objectArgs[2].
     */
    @InterceptMethod
    public static void startActivityFromChild(Object obj, android.app.Activity arg0, Intent arg1, int arg2, Bundle arg3) {
        Object[] objectArgs = new Object[3];
        boolean[] booleanArgs = new boolean[0];
        byte[] byteArgs = new byte[0];
        char[] charArgs = new char[0];
        short[] shortArgs = new short[0];
        int[] intArgs = new int[1];
        long[] longArgs = new long[0];
        float[] floatArgs = new float[0];
        double[] doubleArgs = new double[0];
        objectArgs[0] = arg0;
        objectArgs[1] = arg1;
        intArgs[0] = arg2;
        objectArgs[2] = arg3;
        JniStubHelper.k(objectArgs, booleanArgs, byteArgs, charArgs, shortArgs, intArgs, longArgs, floatArgs,
                doubleArgs);
    }

    
    /**
     * The fragment and the intent fill objectArgs[0] and objectArgs[1]; the request code goes in
     * intArgs[0].
     */
    @InterceptMethod
    public static void startActivityFromFragment(Object obj, Fragment arg0, Intent arg1, int arg2) {
        Object[] objectArgs = new Object[2];
        boolean[] booleanArgs = new boolean[0];
        byte[] byteArgs = new byte[0];
        char[] charArgs = new char[0];
        short[] shortArgs = new short[0];
        int[] intArgs = new int[1];
        long[] longArgs = new long[0];
        float[] floatArgs = new float[0];
        double[] doubleArgs = new double[0];
        objectArgs[0] = arg0;
        objectArgs[1] = arg1;
        intArgs[0] = arg2;
        JniStubHelper.k(objectArgs, booleanArgs, byteArgs, charArgs, shortArgs, intArgs, longArgs, floatArgs,
                doubleArgs);
    }
    /**
     * Same layout as the overload above, with the options Bundle appended as objectArgs[2].
     */
    @InterceptMethod
    public static void startActivityFromFragment(Object obj, Fragment arg0, Intent arg1, int arg2, Bundle arg3) {
        Object[] objectArgs = new Object[3];
        boolean[] booleanArgs = new boolean[0];
        byte[] byteArgs = new byte[0];
        char[] charArgs = new char[0];
        short[] shortArgs = new short[0];
        int[] intArgs = new int[1];
        long[] longArgs = new long[0];
        float[] floatArgs = new float[0];
        double[] doubleArgs = new double[0];
        objectArgs[0] = arg0;
        objectArgs[1] = arg1;
        intArgs[0] = arg2;
        objectArgs[2] = arg3;
        JniStubHelper.k(objectArgs, booleanArgs, byteArgs, charArgs, shortArgs, intArgs, longArgs, floatArgs,
                doubleArgs);
    }

    
    /**
     * Returns the boolean that JniStubHelper.a yields for the packed intent and request code.
     */
    @InterceptMethod
    public static boolean startActivityIfNeeded(Object obj, Intent arg0, int arg1) {
        Object[] objectArgs = new Object[1];
        boolean[] booleanArgs = new boolean[0];
        byte[] byteArgs = new byte[0];
        char[] charArgs = new char[0];
        short[] shortArgs = new short[0];
        int[] intArgs = new int[1];
        long[] longArgs = new long[0];
        float[] floatArgs = new float[0];
        double[] doubleArgs = new double[0];
        objectArgs[0] = arg0;
        intArgs[0] = arg1;
        return JniStubHelper.a(objectArgs, booleanArgs, byteArgs, charArgs, shortArgs, intArgs, longArgs,
                floatArgs, doubleArgs);
    }
    /**
     * objectArgs holds the intent and then the Bundle, and intArgs holds the request code.
     */
    @InterceptMethod
    public static boolean startActivityIfNeeded(Object obj, Intent arg0, int arg1, Bundle arg2) {
        Object[] objectArgs = new Object[2];
        boolean[] booleanArgs = new boolean[0];
        byte[] byteArgs = new byte[0];
        char[] charArgs = new char[0];
        short[] shortArgs = new short[0];
        int[] intArgs = new int[1];
        long[] longArgs = new long[0];
        float[] floatArgs = new float[0];
        double[] doubleArgs = new double[0];
        objectArgs[0] = arg0;
        intArgs[0] = arg1;
        objectArgs[1] = arg2;
        return JniStubHelper.a(objectArgs, booleanArgs, byteArgs, charArgs, shortArgs, intArgs, longArgs,
                floatArgs, doubleArgs);
    }
    
    /**
     * All nine arrays are empty, so JniStubHelper.d receives no arguments.
     */
    @InterceptMethod
    public static android.app.Activity createObject() {
        return (android.app.Activity) JniStubHelper.d(new Object[0], new boolean[0], new byte[0], new char[0],
                new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * The receiver obj is not forwarded; all nine arrays are empty.
     */
    @InterceptMethod
    public static final android.app.Application getApplication(Object obj) {
        return (android.app.Application) JniStubHelper.i(new Object[0], new boolean[0], new byte[0], new char[0],
                new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

}
