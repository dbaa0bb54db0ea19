/*
 * Routes a set of Android activity callbacks through a plugin layer built on AspectJ join points.
 * Each callback has an advice method and a proceed helper. The advice reads a CtxPluginAnnotation
 * for the intercepted signature, loads the named plugin and looks up a handler with this activity
 * as the PluginHost. In a BEFORE phase it asks that handler whether to run the real callback, run
 * it by reflection with other arguments, or skip it. If no annotation or no handler turns up, the
 * real callback runs directly. The proceed helper calls the matching ctx_ method and reports any
 * exception to the PluginAspect singleton before rethrowing it.
 */
package draleVel.android.app;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.HookLog;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHandler;
import com.pelvaro.mdx.hooks.PluginHost;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Tags the class with a plugin class name and makes it a PluginHost. The advice methods rely on
 * this when they cast the join point's this object to PluginHost for handler lookup; a this object
 * of any other type would fail that cast with ClassCastException.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class AliasActivity extends android.app.AliasActivity implements PluginHost
{
  
    /**
     * Runs the real fragment-attach callback by calling ctx_onAttachFragment on the given
     * activity. An exception from it is first reported to the PluginAspect singleton and then
     * rethrown unchanged, so the calling advice stops at that point and no AFTER phase runs.
     */
    private static final void proceedOnAttachFragment(AliasActivity object, android.app.Fragment fragment, JoinPoint joinPoint) {
        try {
        	((AliasActivity)object).ctx_onAttachFragment(fragment);
        } catch (Exception e) {
        	PluginAspect.aspectOf().reportException(e);
        	throw e;
        }
    }

    /**
     * Around advice for the fragment-attach callback, returning the Result's returnValue as an
     * Object. The paths that run the real void callback set it to null, while a plugin that skips
     * the call, or that handles the AFTER phase, decides it.
     */
    private static final Object onAttachFragmentAdvice(AliasActivity object, android.app.Fragment fragment, JoinPoint joinPoint, PluginAspect aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
    	Signature sig = thisJoinPoint.getSignature();
    	// The reflective Method is fetched up front because it is passed to both handler phases
    	// and is also the target of the replacement-argument call.
    	Method targetMthd = aspectOf.getMethod2(sig);

    	// tgt is the activity as seen by the join point; it, not the object parameter, is the
    	// receiver for the handler calls and the reflective call, while the proceed helper uses
    	// object.
    	Object tgt = thisJoinPoint.getThis();
        PluginHandler ih = null;
        CtxPluginAnnotation ctxAnn = null;

        try {
            ctxAnn = aspectOf.getAnnotation2(sig);
            
            // A null annotation short-circuits before any plugin work: the real callback runs and
            // null is returned without a Result ever being built.
            if (ctxAnn == null) {
                // Not an annotated plugin method.
            /*
             * Run original code.
             */
                proceedOnAttachFragment(object, fragment, joinPoint);
                return null;
            }

            String plgName = ctxAnn.plugin();
            // Loading happens on every intercepted call, before lookupHandler asks this host for a
            // handler under the same plugin name.
            aspectOf.loadPlugin(plgName, tgt, ctxAnn);
            // The lookup result is cast to PluginInvocationHandler, so a handler of another
            // PluginHandler type throws ClassCastException here; the catch below only handles
            // IncompatibleClassChangeError.
            ih = (PluginInvocationHandler)PluginAspect.lookupHandler((PluginHost)tgt, plgName);
            // With no handler the real callback still runs after a critical log line, so the
            // activity keeps its plain behaviour.
            if (ih == null) {
            	HookLog.logCritical("MDX-JavaHooks", "Missing handler for " + tgt.getClass().getCanonicalName());
            	/*
            	 * Run original code.
            	 */
            	proceedOnAttachFragment(object, fragment, joinPoint);
            	return null;
            }
        } catch (IncompatibleClassChangeError ice) {
            // Reading the plugin annotation can fail on some devices; log and rethrow.
            String errstr = "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                + sig;
            HookLog.logCritical("MDX-JavaHooks", errstr);
            // The new error carries a fixed message and is not given the caught error as its
            // cause; only the log line above records the signature.
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        /*
         * Call methods in plugin
         *
         * BEFORE, target, targetMthd, args, null
         */
        PluginHandler.Result ret;
        boolean replace = false;
        
        // BEFORE gets the join point's own arguments and no prior result. Its Result settles three
        // things: proceed (run the callback), replacementArgs (run it by reflection with these
        // instead) and invokeAfter (call the handler again afterwards).
        ret = (PluginHandler.Result) ih.invoke(PluginInvocationHandler.Phase.BEFORE, tgt, targetMthd, thisJoinPoint.getArgs(), null);
        
        // A null Result means the real callback runs with its own arguments, and because replace
        // stays false the AFTER phase is skipped.
        if (ret == null) {
            /*
             * Plugin not loaded, or otherwise failed to return a result
             *
             * Run original code.
             */
            ret = new PluginHandler.Result();

            proceedOnAttachFragment(object, fragment, joinPoint);
            ret.returnValue = null;
        } else {
            // replace copies invokeAfter before the proceed check, so a plugin can skip the
            // callback and still get the AFTER call.
            replace = ret.invokeAfter;
            // With proceed false nothing runs and returnValue keeps whatever the plugin set in
            // BEFORE. Example: proceed=false with invokeAfter=true gives no fragment attach, then
            // an AFTER call with the untouched Result.
            if (ret.proceed) {
                Object[] newArgs = ret.replacementArgs;

                if (newArgs != null) {
                    /*
                     * Call the method with the replacement arguments.
                     */
                    try {
                        // The reflective call goes to tgt with the plugin's arguments. Any
                        // Exception, including an InvocationTargetException wrapping one thrown by
                        // the callback, is logged and stored in ret.error instead of propagating,
                        // and returnValue keeps its earlier value.
                        ret.returnValue = targetMthd.invoke(tgt, newArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        ret.error = e;
                    }
                } else {
                    /*
                     * Run original code.
                     */
                    proceedOnAttachFragment(object, fragment, joinPoint);
                    ret.returnValue = null;
                }
            }
        }

        /*
         * Call methods in plugin
         *
         * AFTER, target, targetMthd, thisJoinPoint.getArgs(), ret
         */
        if (replace) {
            // AFTER receives the join point's own arguments, not the replacement ones, plus the
            // Result from BEFORE, and its own Result replaces ret. If the handler returns null
            // here, the return line throws NullPointerException.
            ret = (PluginHandler.Result) ih.invoke(PluginInvocationHandler.Phase.AFTER, tgt, targetMthd, thisJoinPoint.getArgs(), ret);
        }
        
        return ret.returnValue;
    }
    /**
     * Same report-then-rethrow pattern as the fragment-attach helper, for the window-attach
     * callback, which takes no arguments.
     */
    private static final void proceedOnAttachedToWindow(AliasActivity object, JoinPoint joinPoint) {
        try {
        	((AliasActivity)object).ctx_onAttachedToWindow();
        } catch (Exception e) {
        	PluginAspect.aspectOf().reportException(e);
        	throw e;
        }
    }
	/**
	 * Window-attach advice with the same decision flow as the fragment-attach advice. With no
	 * plugin Result, or with proceed set and no replacement arguments, it returns null.
	 */
	private static final Object onAttachedToWindowAdvice(AliasActivity object, JoinPoint joinPoint, PluginAspect aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
		Signature sig = thisJoinPoint.getSignature();
		Method targetMthd = aspectOf.getMethod2(sig);

		Object tgt = thisJoinPoint.getThis();
		PluginHandler ih = null;
		CtxPluginAnnotation ctxAnn = null;

		try {
			// The IncompatibleClassChangeError catch covers this read, the plugin() call, loading
			// and lookup, but not the BEFORE and AFTER handler calls further down.
			ctxAnn = aspectOf.getAnnotation2(sig);

			if (ctxAnn == null) {
			// Not an annotated plugin method.
				/*
				 * Run original code.
				 */
				proceedOnAttachedToWindow(object, joinPoint);
				return null;
			}

			String plgName = ctxAnn.plugin();
			aspectOf.loadPlugin(plgName, tgt, ctxAnn);
			ih = (PluginInvocationHandler) PluginAspect.lookupHandler((PluginHost) tgt, plgName);
			if (ih == null) {
				HookLog.logCritical("MDX-JavaHooks", "Missing handler for "
						+ tgt.getClass().getCanonicalName());
				/*
				 * Run original code.
				 */
				proceedOnAttachedToWindow(object, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ice) {
			// Reading the plugin annotation can fail on some devices; log and rethrow.
			String errstr = "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig;
			HookLog.logCritical("MDX-JavaHooks", errstr);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		/*
		 * Call methods in plugin
		 *
		 * BEFORE, target, targetMthd, args, null
		 */
		PluginHandler.Result ret;
		boolean replace = false;
		// For this no-argument callback getArgs() yields an empty array. A non-null
		// replacementArgs, even new Object[0], still takes the reflective path rather than the
		// proceed helper.
		ret = (PluginHandler.Result) ih.invoke(PluginInvocationHandler.Phase.BEFORE, tgt, targetMthd, thisJoinPoint.getArgs(), null);
		
		if (ret == null) {
			/*
			 * Plugin not loaded, or otherwise failed to return a result
			 *
			 * Run original code.
			 */
			ret = new PluginHandler.Result();

			proceedOnAttachedToWindow(object, joinPoint);
			ret.returnValue = null;
		} else {
			replace = ret.invokeAfter;
			if (ret.proceed) {
				Object[] newArgs = ret.replacementArgs;

				if (newArgs != null) {
					/*
					 * Call the method with the replacement arguments.
					 */
					try {
						ret.returnValue = targetMthd.invoke(tgt, newArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						ret.error = e;
					}
				} else {
					/*
					 * Run original code.
					 */
					proceedOnAttachedToWindow(object, joinPoint);
					ret.returnValue = null;
				}
			}
		}

		/*
		 * Call methods in plugin
		 *
		 * AFTER, target, targetMthd, thisJoinPoint.getArgs(), ret
		 */
		if (replace) {
			ret = (PluginHandler.Result) ih.invoke(PluginInvocationHandler.Phase.AFTER, tgt, targetMthd, thisJoinPoint.getArgs(), ret);
		}

		return ret.returnValue;
	}
    /**
     * Runs ctx_onBackPressed; the report-then-rethrow means a failing back-press callback still
     * surfaces to whoever invoked the advice.
     */
    private static final void proceedOnBackPressed(AliasActivity object, JoinPoint joinPoint) {
        try {
        	((AliasActivity)object).ctx_onBackPressed();
        } catch (Exception e) {
        	PluginAspect.aspectOf().reportException(e);
        	throw e;
        }
    }
	/**
	 * Back-press advice. Because the real call is skipped when BEFORE returns proceed=false, a
	 * plugin can suppress the back-press callback for this activity altogether.
	 */
	private static final Object onBackPressedAdvice(AliasActivity object, JoinPoint joinPoint, PluginAspect aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
		Signature sig = thisJoinPoint.getSignature();
		Method targetMthd = aspectOf.getMethod2(sig);

		Object tgt = thisJoinPoint.getThis();
		PluginHandler ih = null;
		CtxPluginAnnotation ctxAnn = null;

		try {
			ctxAnn = aspectOf.getAnnotation2(sig);

			if (ctxAnn == null) {
			// Not an annotated plugin method.
				/*
				 * Run original code.
				 */
				proceedOnBackPressed(object, joinPoint);
				return null;
			}

			String plgName = ctxAnn.plugin();
			aspectOf.loadPlugin(plgName, tgt, ctxAnn);
			// lookupHandler is called statically on PluginAspect, while loadPlugin goes through
			// the aspect instance passed in as aspectOf.
			ih = (PluginInvocationHandler) PluginAspect.lookupHandler((PluginHost) tgt, plgName);
			if (ih == null) {
				HookLog.logCritical("MDX-JavaHooks", "Missing handler for "
						+ tgt.getClass().getCanonicalName());
				/*
				 * Run original code.
				 */
				proceedOnBackPressed(object, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ice) {
			// Reading the plugin annotation can fail on some devices; log and rethrow.
			String errstr = "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig;
			HookLog.logCritical("MDX-JavaHooks", errstr);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		/*
		 * Call methods in plugin
		 *
		 * BEFORE, target, targetMthd, args, null
		 */
		PluginHandler.Result ret;
		boolean replace = false;
		ret = (PluginHandler.Result) ih.invoke(PluginInvocationHandler.Phase.BEFORE, tgt, targetMthd, thisJoinPoint.getArgs(), null);
		
		if (ret == null) {
			/*
			 * Plugin not loaded, or otherwise failed to return a result
			 *
			 * Run original code.
			 */
			ret = new PluginHandler.Result();

			proceedOnBackPressed(object, joinPoint);
			// The callback is void, so the fallback path sets returnValue to null on the fresh
			// Result.
			ret.returnValue = null;
		} else {
			replace = ret.invokeAfter;
			if (ret.proceed) {
				Object[] newArgs = ret.replacementArgs;

				if (newArgs != null) {
					/*
					 * Call the method with the replacement arguments.
					 */
					try {
						ret.returnValue = targetMthd.invoke(tgt, newArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						ret.error = e;
					}
				} else {
					/*
					 * Run original code.
					 */
					proceedOnBackPressed(object, joinPoint);
					ret.returnValue = null;
				}
			}
		}

		/*
		 * Call methods in plugin
		 *
		 * AFTER, target, targetMthd, thisJoinPoint.getArgs(), ret
		 */
		if (replace) {
			ret = (PluginHandler.Result) ih.invoke(PluginInvocationHandler.Phase.AFTER, tgt, targetMthd, thisJoinPoint.getArgs(), ret);
		}

		return ret.returnValue;
	}
    /**
     * Runs ctx_onContentChanged with the same exception reporting as the other helpers.
     */
    private static final void proceedOnContentChanged(AliasActivity object, JoinPoint joinPoint) {
        try {
        	((AliasActivity)object).ctx_onContentChanged();
        } catch (Exception e) {
        	PluginAspect.aspectOf().reportException(e);
        	throw e;
        }
    }
	/**
	 * Content-change advice. Its steps run in a fixed order: annotation read, plugin load, handler
	 * lookup, BEFORE, optional callback, optional AFTER.
	 */
	private static final Object onContentChangedAdvice(AliasActivity object, JoinPoint joinPoint, PluginAspect aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
		Signature sig = thisJoinPoint.getSignature();
		Method targetMthd = aspectOf.getMethod2(sig);

		Object tgt = thisJoinPoint.getThis();
		PluginHandler ih = null;
		CtxPluginAnnotation ctxAnn = null;

		try {
			ctxAnn = aspectOf.getAnnotation2(sig);

			if (ctxAnn == null) {
			// Not an annotated plugin method.
				/*
				 * Run original code.
				 */
				proceedOnContentChanged(object, joinPoint);
				return null;
			}

			String plgName = ctxAnn.plugin();
			aspectOf.loadPlugin(plgName, tgt, ctxAnn);
			ih = (PluginInvocationHandler) PluginAspect.lookupHandler((PluginHost) tgt, plgName);
			if (ih == null) {
				HookLog.logCritical("MDX-JavaHooks", "Missing handler for "
						+ tgt.getClass().getCanonicalName());
				/*
				 * Run original code.
				 */
				proceedOnContentChanged(object, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ice) {
			// Reading the plugin annotation can fail on some devices; log and rethrow.
			String errstr = "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig;
			HookLog.logCritical("MDX-JavaHooks", errstr);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		/*
		 * Call methods in plugin
		 *
		 * BEFORE, target, targetMthd, args, null
		 */
		PluginHandler.Result ret;
		boolean replace = false;
		ret = (PluginHandler.Result) ih.invoke(PluginInvocationHandler.Phase.BEFORE, tgt, targetMthd, thisJoinPoint.getArgs(), null);
		
		if (ret == null) {
			/*
			 * Plugin not loaded, or otherwise failed to return a result
			 *
			 * Run original code.
			 */
			ret = new PluginHandler.Result();

			proceedOnContentChanged(object, joinPoint);
			ret.returnValue = null;
		} else {
			replace = ret.invokeAfter;
			if (ret.proceed) {
				Object[] newArgs = ret.replacementArgs;

				if (newArgs != null) {
					/*
					 * Call the method with the replacement arguments.
					 */
					try {
						// If replacementArgs does not match the method's parameters in count or
						// type, Method.invoke throws IllegalArgumentException, which lands in
						// ret.error like any other failure.
						ret.returnValue = targetMthd.invoke(tgt, newArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						ret.error = e;
					}
				} else {
					/*
					 * Run original code.
					 */
					proceedOnContentChanged(object, joinPoint);
					ret.returnValue = null;
				}
			}
		}

		/*
		 * Call methods in plugin
		 *
		 * AFTER, target, targetMthd, thisJoinPoint.getArgs(), ret
		 */
		if (replace) {
			ret = (PluginHandler.Result) ih.invoke(PluginInvocationHandler.Phase.AFTER, tgt, targetMthd, thisJoinPoint.getArgs(), ret);
		}

		return ret.returnValue;
	}
    /**
     * Runs ctx_onCreateOptionsMenu and passes its boolean back; the advice boxes it with
     * Conversions.booleanObject because advice results travel as Object.
     */
    private static final boolean proceedOnCreateOptionsMenu(AliasActivity object, Menu menu, JoinPoint joinPoint) {
        try {
            return ((AliasActivity)object).ctx_onCreateOptionsMenu(menu);
        } catch (Exception e) {
        	PluginAspect.aspectOf().reportException(e);
        	throw e;
        }
    }
    /**
     * Options-menu advice. Unlike the void callbacks, every path that runs the real method stores
     * its boxed boolean. Example: a real call returning true yields Boolean.TRUE, which an AFTER
     * phase can still overwrite.
     */
    private static final Object onCreateOptionsMenuAdvice(AliasActivity object, Menu menu, JoinPoint joinPoint, PluginAspect aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
    	Signature sig = thisJoinPoint.getSignature();
    	Method targetMthd = aspectOf.getMethod2(sig);

    	Object tgt = thisJoinPoint.getThis();
        PluginHandler ih = null;
        CtxPluginAnnotation ctxAnn = null;

        try {
            ctxAnn = aspectOf.getAnnotation2(sig);

            // Both early exits return the boxed boolean directly and never build a Result.
            if (ctxAnn == null) {
            	// Not an annotated plugin method.
            	/*
            	 * Run original code.
            	 */
                return Conversions.booleanObject(proceedOnCreateOptionsMenu(object, menu, joinPoint));
            }

            String plgName = ctxAnn.plugin();
            aspectOf.loadPlugin(plgName, tgt, ctxAnn);
            ih = (PluginInvocationHandler)PluginAspect.lookupHandler((PluginHost)tgt, plgName);
            if (ih == null) {
            	HookLog.logCritical("MDX-JavaHooks", "Missing handler for " + tgt.getClass().getCanonicalName());
            	/*
            	 * Run original code.
            	 */
            	return Conversions.booleanObject(proceedOnCreateOptionsMenu(object, menu, joinPoint));
            }
        } catch (IncompatibleClassChangeError ice) {
        	// Reading the plugin annotation can fail on some devices; log and rethrow.
        	String errstr = "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig;
            HookLog.logCritical("MDX-JavaHooks", errstr);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        /*
         * Call methods in plugin
         *
         * BEFORE, target, targetMthd, args, null
         */
        PluginHandler.Result ret;
        boolean replace = false;

        ret = (PluginHandler.Result) ih.invoke(PluginInvocationHandler.Phase.BEFORE, tgt, targetMthd, thisJoinPoint.getArgs(), null);
        
        if (ret == null) {
        	/*
        	 * Plugin not loaded, or otherwise failed to return a result
        	 *
        	 * Run original code.
        	 */
            ret = new PluginHandler.Result();

            // Even on the no-Result path the real boolean is kept, so the caller gets the real
            // method's answer rather than null.
            ret.returnValue = Conversions.booleanObject(proceedOnCreateOptionsMenu(object, menu, joinPoint));
        } else {
            replace = ret.invokeAfter;
            if (ret.proceed) {
                Object[] newArgs = ret.replacementArgs;

                if (newArgs != null) {
                	/*
                	 * Call the method with the replacement arguments.
                	 */
                    try {
                        // On the reflective path returnValue comes straight from Method.invoke,
                        // already boxed as a Boolean. If the call fails, returnValue keeps
                        // whatever BEFORE left in it.
                        ret.returnValue = targetMthd.invoke(tgt, newArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        ret.error = e;
                    }
                } else {
                	/*
                	 * Run original code.
                	 */
                    ret.returnValue = Conversions.booleanObject(proceedOnCreateOptionsMenu(object, menu, joinPoint));
                }
            }
        }

        /*
         * Call methods in plugin.
         *
         * AFTER, target, targetMthd, thisJoinPoint.getArgs(), ret
         */
        if (replace) {
            ret = (PluginHandler.Result) ih.invoke(PluginInvocationHandler.Phase.AFTER, tgt, targetMthd, thisJoinPoint.getArgs(), ret);
        }
        
        return ret.returnValue;
    }
    /**
     * Forwards the int and Menu arguments unchanged to ctx_onCreatePanelMenu and returns its
     * boolean.
     */
    private static final boolean proceedOnCreatePanelMenu(AliasActivity object, int i, Menu menu, JoinPoint joinPoint) {
        try {
            return ((AliasActivity)object).ctx_onCreatePanelMenu(i, menu);
        } catch (Exception e) {
        	PluginAspect.aspectOf().reportException(e);
        	throw e;
        }
    }
    /**
     * Panel-menu advice with the same boxed-boolean handling as the options-menu advice, carrying
     * the int argument through to every real call.
     */
    private static final Object onCreatePanelMenuAdvice(AliasActivity object, int i, Menu menu, JoinPoint joinPoint, PluginAspect aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
    	Signature sig = thisJoinPoint.getSignature();
    	Method targetMthd = aspectOf.getMethod2(sig);

    	Object tgt = thisJoinPoint.getThis();
        PluginHandler ih = null;
        CtxPluginAnnotation ctxAnn = null;

        try {
            ctxAnn = aspectOf.getAnnotation2(sig);

            if (ctxAnn == null) {
            	// Not an annotated plugin method.
            	/*
            	 * Run original code.
            	 */
                return Conversions.booleanObject(proceedOnCreatePanelMenu(object, i, menu, joinPoint));
            }

            String plgName = ctxAnn.plugin();
            aspectOf.loadPlugin(plgName, tgt, ctxAnn);
            ih = (PluginInvocationHandler)PluginAspect.lookupHandler((PluginHost)tgt, plgName);
            if (ih == null) {
            	HookLog.logCritical("MDX-JavaHooks", "Missing handler for " + tgt.getClass().getCanonicalName());
            	/*
            	 * Run original code.
            	 */
            	return Conversions.booleanObject(proceedOnCreatePanelMenu(object, i, menu, joinPoint));
            }
        } catch (IncompatibleClassChangeError ice) {
        	// Reading the plugin annotation can fail on some devices; log and rethrow.
        	String errstr = "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig;
            HookLog.logCritical("MDX-JavaHooks", errstr);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        /*
         * Call methods in plugin
         *
         * BEFORE, target, targetMthd, args, null
         */
        PluginHandler.Result ret;
        boolean replace = false;

        // getArgs() here holds the boxed int and the Menu in declaration order, which is also the
        // order replacementArgs must follow for the reflective call.
        ret = (PluginHandler.Result) ih.invoke(PluginInvocationHandler.Phase.BEFORE, tgt, targetMthd, thisJoinPoint.getArgs(), null);
        
        if (ret == null) {
        	/*
        	 * Plugin not loaded, or otherwise failed to return a result
        	 *
        	 * Run original code.
        	 */
            ret = new PluginHandler.Result();

            ret.returnValue = Conversions.booleanObject(proceedOnCreatePanelMenu(object, i, menu, joinPoint));
        } else {
            replace = ret.invokeAfter;
            if (ret.proceed) {
                Object[] newArgs = ret.replacementArgs;

                if (newArgs != null) {
                	/*
                	 * Call the method with the replacement arguments.
                	 */
                    try {
                        ret.returnValue = targetMthd.invoke(tgt, newArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        ret.error = e;
                    }
                } else {
                	/*
                	 * Run original code.
                	 */
                    ret.returnValue = Conversions.booleanObject(proceedOnCreatePanelMenu(object, i, menu, joinPoint));
                }
            }
        }

        /*
         * Call methods in plugin.
         *
         * AFTER, target, targetMthd, thisJoinPoint.getArgs(), ret
         */
        if (replace) {
            ret = (PluginHandler.Result) ih.invoke(PluginInvocationHandler.Phase.AFTER, tgt, targetMthd, thisJoinPoint.getArgs(), ret);
        }
        
        return ret.returnValue;
    }
    /**
     * Returns the View from ctx_onCreatePanelView, possibly null, with no boxing needed.
     */
    private static final View proceedOnCreatePanelView(AliasActivity object, int i, JoinPoint joinPoint) {
        try {
            return ((AliasActivity)object).ctx_onCreatePanelView(i);
        } catch (Exception e) {
        	PluginAspect.aspectOf().reportException(e);
        	throw e;
        }
    }
    /**
     * Panel-view advice: returnValue holds the View itself. A plugin that sets returnValue and
     * proceed=false in BEFORE gets its own View returned in place of the real one.
     */
    private static final Object onCreatePanelViewAdvice(AliasActivity object, int i, JoinPoint joinPoint, PluginAspect aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
    	Signature sig = thisJoinPoint.getSignature();
    	Method targetMthd = aspectOf.getMethod2(sig);

    	Object tgt = thisJoinPoint.getThis();
        PluginHandler ih = null;
        CtxPluginAnnotation ctxAnn = null;

        try {
            ctxAnn = aspectOf.getAnnotation2(sig);
            if (ctxAnn == null) {
            	// Not an annotated plugin method.
            	/*
            	 * Run original code.
            	 */
                return proceedOnCreatePanelView(object, i, joinPoint);
            }

            String plgName = ctxAnn.plugin();
            aspectOf.loadPlugin(plgName, tgt, ctxAnn);
            ih = (PluginInvocationHandler)PluginAspect.lookupHandler((PluginHost)tgt, plgName);
            if (ih == null) {
            	HookLog.logCritical("MDX-JavaHooks", "Missing handler for " + tgt.getClass().getCanonicalName());
            	/*
            	 * Run original code.
            	 */
            	return proceedOnCreatePanelView(object, i, joinPoint);
            }
        } catch (IncompatibleClassChangeError ice) {
        	// Reading the plugin annotation can fail on some devices; log and rethrow.
        	String errstr = "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig;
            HookLog.logCritical("MDX-JavaHooks", errstr);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        /*
         * Call methods in plugin
         *
         * BEFORE, target, targetMthd, args, null
         */
        PluginHandler.Result ret;
        boolean replace = false;

        ret = (PluginHandler.Result) ih.invoke(PluginInvocationHandler.Phase.BEFORE, tgt, targetMthd, thisJoinPoint.getArgs(), null);
        
        if (ret == null) {
        	/*
        	 * Plugin not loaded, or otherwise failed to return a result
        	 *
        	 * Run original code.
        	 */
            ret = new PluginHandler.Result();
            
            // This fallback stores the real View rather than null, unlike the void advices.
            ret.returnValue = proceedOnCreatePanelView(object, i, joinPoint);
        } else {
            replace = ret.invokeAfter;
            if (ret.proceed) {
                Object[] newArgs = ret.replacementArgs;

                if (newArgs != null) {
                	/*
                	 * Call the method with the replacement arguments.
                	 */
                    try {
                        // For a View-returning method the reflective result already is the View
                        // object, so no conversion follows.
                        ret.returnValue = targetMthd.invoke(tgt, newArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        ret.error = e;
                    }
                } else {
                	/*
                	 * Run original code.
                	 */
                    ret.returnValue = proceedOnCreatePanelView(object, i, joinPoint);
                }
            }
        }

        /*
         * Call methods in plugin.
         *
         * AFTER, target, targetMthd, thisJoinPoint.getArgs(), ret
         */
        if (replace) {
            ret = (PluginHandler.Result) ih.invoke(PluginInvocationHandler.Phase.AFTER, tgt, targetMthd, thisJoinPoint.getArgs(), ret);
        }
        
        return ret.returnValue;
    }
    /**
     * Runs ctx_onCreate with the saved-state Bundle, which the platform passes as null on a fresh
     * start.
     */
    private static final void proceedOnCreate(AliasActivity object, Bundle bundle, JoinPoint joinPoint) {
        try {
        	((AliasActivity)object).ctx_onCreate(bundle);
        } catch (Exception e) {
        	PluginAspect.aspectOf().reportException(e);
        	throw e;
        }
    }
	/**
	 * Creation advice following the same flow as the others. If BEFORE returns proceed=false,
	 * ctx_onCreate never runs for this activity and returnValue keeps the plugin's value.
	 */
	private static final Object onCreateAdvice(AliasActivity object, Bundle bundle, JoinPoint joinPoint, PluginAspect aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
		Signature sig = thisJoinPoint.getSignature();
		Method targetMthd = aspectOf.getMethod2(sig);

		Object tgt = thisJoinPoint.getThis();
		PluginHandler ih = null;
		CtxPluginAnnotation ctxAnn = null;

		try {
			ctxAnn = aspectOf.getAnnotation2(sig);

			if (ctxAnn == null) {
				// Not an annotated plugin method.
				/*
				 * Run original code.
				 */
				proceedOnCreate(object, bundle, joinPoint);
				return null;
			}

			String plgName = ctxAnn.plugin();
			aspectOf.loadPlugin(plgName, tgt, ctxAnn);
			ih = (PluginInvocationHandler) PluginAspect.lookupHandler((PluginHost) tgt, plgName);
			if (ih == null) {
				HookLog.logCritical("MDX-JavaHooks", "Missing handler for " + tgt.getClass().getCanonicalName());
				/*
				 * Run original code.
				 */
				proceedOnCreate(object, bundle, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ice) {
			// Reading the plugin annotation can fail on some devices; log and rethrow.
			String errstr = "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig;
			HookLog.logCritical("MDX-JavaHooks", errstr);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		/*
		 * Call methods in plugin
		 *
		 * BEFORE, target, targetMthd, args, null
		 */
		PluginHandler.Result ret;
		boolean replace = false;
		ret = (PluginHandler.Result) ih.invoke(PluginInvocationHandler.Phase.BEFORE, tgt, targetMthd, thisJoinPoint.getArgs(), null);
		
		if (ret == null) {
			/*
			 * Plugin not loaded, or otherwise failed to return a result
			 *
			 * Run original code.
			 */
			ret = new PluginHandler.Result();

			proceedOnCreate(object, bundle, joinPoint);
			ret.returnValue = null;
		} else {
			replace = ret.invokeAfter;
			if (ret.proceed) {
				Object[] newArgs = ret.replacementArgs;

				if (newArgs != null) {
					/*
					 * Call the method with the replacement arguments.
					 */
					try {
						// Replacement arguments let a plugin hand a different Bundle to the
						// reflective call, while the join point's own Bundle still goes to AFTER.
						ret.returnValue = targetMthd.invoke(tgt, newArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						ret.error = e;
					}
				} else {
					/*
					 * Run original code.
					 */
					proceedOnCreate(object, bundle, joinPoint);
					ret.returnValue = null;
				}
			}
		}

		/*
		 * Call methods in plugin
		 *
		 * AFTER, target, targetMthd, thisJoinPoint.getArgs(), ret
		 */
		if (replace) {
			ret = (PluginHandler.Result) ih.invoke(PluginInvocationHandler.Phase.AFTER, tgt, targetMthd, thisJoinPoint.getArgs(), ret);
		}

		return ret.returnValue;
	}
    /**
     * Runs the two-argument ctx_onCreate with both the Bundle and the PersistableBundle, reporting
     * and rethrowing failures like the other helpers.
     */
    private static final void proceedOnCreateWithState(AliasActivity object, Bundle bundle, PersistableBundle persistableBundle, JoinPoint joinPoint) {
        try {
        	((AliasActivity)object).ctx_onCreate(bundle, persistableBundle);
        } catch (Exception e) {
        	PluginAspect.aspectOf().reportException(e);
        	throw e;
        }
    }
    
}
