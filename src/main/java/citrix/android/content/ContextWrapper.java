package citrix.android.content;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.mdx.hooks.IntentHooks;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Static replacements for calls on android.content.ContextWrapper. getSystemService, broadcasts and
 * activity starts are routed through the MDX hooks; everything else is passed straight to the wrapper.
 */
public class ContextWrapper extends Context {

    /**
     * Intercepted replacement for target.getSystemService(name). It never calls the real method
     * itself; it always defers to the advice, which chooses between the hook's value and a real
     * lookup. The receiver is cast only inside getSystemServiceOriginal, so a receiver that is not
     * a ContextWrapper fails there with ClassCastException, and a null one fails with
     * NullPointerException.
     */
    @InterceptMethod
    public static Object getSystemService(Object target, String name) {
        // No AroundClosure is built, because the advice reaches the real method through
        // getSystemServiceOriginal rather than through a closure; null fills that slot.
        AroundClosure closure = null;
        // Target and name go in twice, once as the plain arguments and once as the bound pair. The
        // advice reads the bound pair, and it fetches the handler statically rather than through
        // the aspect instance passed here.
        return getSystemServiceAdvice(target, name, ClipboardAspect.getAspect(), target, name, closure);
    }

    /**
     * The real lookup happens only here. It casts the receiver and calls
     * ContextWrapper.getSystemService, which delegates to the wrapped base context and can return
     * null for a name the platform does not know.
     */
    private static final Object getSystemServiceOriginal(Object target, String name) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getSystemService(name);
    }

    // The hook sees the real service first; when it reports the call as not handled, its value is returned instead.
    private static final Object getSystemServiceAdvice(Object target, String name, ClipboardAspect aspect, Object boundTarget, String boundName, AroundClosure closure) {

        // Stays null unless a handler is registered and hooks are enabled; a null result leads to
        // the fallback lookup at the end.
        PluginHook.HookResult ret = null;

        // The real service is fetched before any hook check, so this lookup runs even when no
        // handler is registered or hooks are disabled.
        Object result = getSystemServiceOriginal(boundTarget, boundName);

        // There are two gates: a registered ClipboardAspect handler, and HookSettings.disabled
        // being false. getHandler() is called again on the next step rather than held in a local.
        if (ClipboardAspect.getHandler() != null && HookSettings.disabled == false) {
            // The hook gets the receiver, the service name and the service object just fetched, so
            // it can inspect or wrap the real manager before handing back a HookResult.
            ret = ClipboardAspect.getHandler().getSystemService(boundTarget, boundName, result);
        }
        // Example: for name "clipboard", a hook that answers handled=false with value X makes the
        // caller receive X. An answer of handled=true, or no answer at all, leads on to the real
        // manager.
        if (ret != null && !ret.handled) {
            // The value is returned as is, so a hook that answers handled=false with a null value
            // makes the caller see null for the service.
            return ret.value;
        }

        // This fallback runs when no hook ran, the hook returned null, or the hook reported
        // handled. The service is looked up a second time instead of returning result, so on these
        // paths the base context's getSystemService runs twice per call.
        return getSystemServiceOriginal(boundTarget, boundName);
    }

    /**
     * Entry for sendBroadcast(Intent). Unlike the startActivity entries, it does not test
     * IntentAspect.flowCounter, so a broadcast sent while another intent advice is running still
     * passes through this advice.
     */
    @InterceptMethod
    public static void sendBroadcast(Object target, android.content.Intent intent) {
        AroundClosure closure = null;
        // The intent goes to the advice twice, as argument and as bound intent; the advice hooks
        // and sends the bound one.
        sendBroadcastAdvice(target, intent, IntentAspect.getAspect(), target, intent, closure);
    }

    /**
     * Entry for sendBroadcastAsUser(Intent, UserHandle). The user handle travels through the
     * advice untouched and matters only to the real send.
     */
    @InterceptMethod
    public static void sendBroadcastAsUser(Object target, android.content.Intent intent, android.os.UserHandle user) {
        AroundClosure closure = null;
        // The user sits among the leading parameters, before the aspect, and is not part of the
        // bound pair that follows it.
        sendBroadcastAsUserAdvice(target, intent, user, IntentAspect.getAspect(), target, intent, closure);
    }

    /**
     * This variant sends only here. The advice calls it at most once, and not at all when the hook
     * answers handled=false.
     */
    private static final void sendBroadcastAsUserOriginal(Object target, android.content.Intent intent, android.os.UserHandle user) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).sendBroadcastAsUser(intent, user);
    }

    // The intent hook may veto the broadcast; the flow counter marks code running inside the advice.
    private static final void sendBroadcastAsUserAdvice(Object target, android.content.Intent intent, android.os.UserHandle user, IntentAspect aspect, Object boundTarget, android.content.Intent boundIntent, AroundClosure closure) {
        // Raises the counter once for the whole advice body. Its dec in the last finally runs on
        // every exit, including the early veto return and exceptions from the hook or the send, so
        // the counter is back at its entry value after each call.
        IntentAspect.flowCounter.inc();
        try {
            // Null stands for no hook decision, which lets the broadcast go ahead.
            PluginHook.HookResult ret = null;

            IntentHooks handler;
            // Each single step below (handler read, flag read, hook call, field read) has its own
            // inc/dec pair nested inside the outer one, so the counter sits one above the body
            // level during a step. Starting from 0, it reads 1 in the body, 2 while broadcast()
            // runs, then 1 again.
            IntentAspect.flowCounter.inc();
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }

            // Without a registered IntentAspect handler, neither the flag nor the hook is touched
            // and ret stays null.
            if (handler != null) {
                boolean disabled;
                IntentAspect.flowCounter.inc();
                try {
                    // HookSettings.disabled is the same global switch the getSystemService path
                    // reads. When it is set, the handler is ignored even though it is registered.
                    disabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }

                if (!disabled) {
                    IntentHooks activeHandler;
                    IntentAspect.flowCounter.inc();
                    try {
                        // The handler is read a second time instead of reusing handler, so the
                        // object whose broadcast() runs is whatever getHandler() returns at this
                        // point.
                        activeHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    Object hookValue;
                    IntentAspect.flowCounter.inc();
                    try {
                        // Only the intent reaches the hook, not the receiver or the user handle.
                        // The Object it returns is cast to HookResult, so a non-null return of any
                        // other type throws ClassCastException out of the advice, after the
                        // finally blocks have lowered the counter.
                        hookValue = activeHandler.broadcast(boundIntent);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    ret = (PluginHook.HookResult) hookValue;
                }
            }

            // A hook that ran but returned null is treated the same as no hook at all.
            if (ret != null) {
                boolean handled;
                IntentAspect.flowCounter.inc();
                try {
                    handled = ret.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                // handled=false suppresses the broadcast: the method returns without sending, and
                // the caller sees a normal return with no sign that the broadcast was dropped.
                // handled=true lets it through unchanged.
                if (!handled) {
                    return;
                }
            }

            // The Intent object the hook saw is the one sent, so any changes the hook made to it
            // in place go out with it. The hook has no way here to substitute a different intent.
            sendBroadcastAsUserOriginal(boundTarget, boundIntent, user);
        } finally {
            IntentAspect.flowCounter.dec();
        }
    }

    /**
     * Real send for sendBroadcastAsUser with a receiver permission: only receivers holding
     * receiverPermission get the broadcast. It is reached from the four-argument
     * sendBroadcastAsUser entry further down.
     */
    private static final void sendBroadcastAsUserWithPermissionOriginal(Object target, android.content.Intent intent, android.os.UserHandle user, java.lang.String receiverPermission) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).sendBroadcastAsUser(intent, user, receiverPermission);
    }

    /**
     * Follows the same decision sequence as sendBroadcastAsUserAdvice. receiverPermission is
     * carried through to the real send and is never shown to the hook.
     */
    private static final void sendBroadcastAsUserWithPermissionAdvice(Object target, android.content.Intent intent, android.os.UserHandle user, java.lang.String receiverPermission, IntentAspect aspect, Object boundTarget, android.content.Intent boundIntent, AroundClosure closure) {
        IntentAspect.flowCounter.inc();
        try {
            PluginHook.HookResult ret = null;

            IntentHooks handler;
            IntentAspect.flowCounter.inc();
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }

            // The handler and flag checks use the same shared statics as every other intent
            // advice, so registering or clearing the IntentAspect handler affects all broadcast
            // variants at once.
            if (handler != null) {
                boolean disabled;
                IntentAspect.flowCounter.inc();
                try {
                    disabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }

                if (!disabled) {
                    IntentHooks activeHandler;
                    IntentAspect.flowCounter.inc();
                    try {
                        activeHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    Object hookValue;
                    IntentAspect.flowCounter.inc();
                    try {
                        // broadcast() is the single hook for every broadcast variant. Since it
                        // sees only the intent, it cannot tell a permission-restricted send from a
                        // plain one.
                        hookValue = activeHandler.broadcast(boundIntent);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    ret = (PluginHook.HookResult) hookValue;
                }
            }

            if (ret != null) {
                boolean handled;
                IntentAspect.flowCounter.inc();
                try {
                    handled = ret.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                // A suppressed send returns normally, so the caller cannot tell it apart from a
                // delivered broadcast.
                if (!handled) {
                    return;
                }
            }

            // Permission and user are passed exactly as the caller gave them, next to the bound
            // target and intent.
            sendBroadcastAsUserWithPermissionOriginal(boundTarget, boundIntent, user, receiverPermission);
        } finally {
            IntentAspect.flowCounter.dec();
        }
    }

    /**
     * Real one-argument sendBroadcast; only sendBroadcastAdvice calls it.
     */
    private static final void sendBroadcastOriginal(Object target, android.content.Intent intent) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).sendBroadcast(intent);
    }

    /**
     * Advice behind the sendBroadcast(Intent) entry. It applies the same veto rule as the other
     * broadcast advices and has no extra arguments to forward.
     */
    private static final void sendBroadcastAdvice(Object target, android.content.Intent intent, IntentAspect aspect, Object boundTarget, android.content.Intent boundIntent, AroundClosure closure) {
        IntentAspect.flowCounter.inc();
        try {
            PluginHook.HookResult ret = null;

            IntentHooks handler;
            IntentAspect.flowCounter.inc();
            try {
                // Even the getHandler() read is wrapped in inc/dec, so it runs with the counter
                // one level above the advice body.
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }

            if (handler != null) {
                boolean disabled;
                IntentAspect.flowCounter.inc();
                try {
                    disabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }

                if (!disabled) {
                    IntentHooks activeHandler;
                    IntentAspect.flowCounter.inc();
                    try {
                        activeHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    Object hookValue;
                    IntentAspect.flowCounter.inc();
                    try {
                        // While the hook runs, the counter is two levels above the caller's
                        // starting value, so code inside broadcast() that checks the counter sees
                        // it raised.
                        hookValue = activeHandler.broadcast(boundIntent);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    ret = (PluginHook.HookResult) hookValue;
                }
            }

            if (ret != null) {
                boolean handled;
                IntentAspect.flowCounter.inc();
                try {
                    handled = ret.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                // Veto path: nothing is sent, and the outer finally still brings the counter back
                // down.
                if (!handled) {
                    return;
                }
            }

            // Reached when the hook was skipped, returned null, or answered handled=true.
            sendBroadcastOriginal(boundTarget, boundIntent);
        } finally {
            IntentAspect.flowCounter.dec();
        }
    }

    /**
     * Real sendBroadcast(Intent, String), which limits delivery to receivers holding
     * receiverPermission. It is reached from the three-argument sendBroadcast entry near the end
     * of the class.
     */
    private static final void sendBroadcastWithPermissionOriginal(Object target, android.content.Intent intent, java.lang.String receiverPermission) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).sendBroadcast(intent, receiverPermission);
    }

    /**
     * Advice for the permission-restricted sendBroadcast. The decision flow is the same, and
     * receiverPermission is forwarded only to the real send.
     */
    private static final void sendBroadcastWithPermissionAdvice(Object target, android.content.Intent intent, java.lang.String receiverPermission, IntentAspect aspect, Object boundTarget, android.content.Intent boundIntent, AroundClosure closure) {
        IntentAspect.flowCounter.inc();
        try {
            PluginHook.HookResult ret = null;

            IntentHooks handler;
            IntentAspect.flowCounter.inc();
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }

            if (handler != null) {
                boolean disabled;
                IntentAspect.flowCounter.inc();
                try {
                    disabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }

                // When hooks are globally disabled, the broadcast goes out as if no handler were
                // registered.
                if (!disabled) {
                    IntentHooks activeHandler;
                    IntentAspect.flowCounter.inc();
                    try {
                        activeHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    Object hookValue;
                    IntentAspect.flowCounter.inc();
                    try {
                        hookValue = activeHandler.broadcast(boundIntent);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    // The cast accepts null, so a hook that returns null leaves ret null and the
                    // broadcast proceeds.
                    ret = (PluginHook.HookResult) hookValue;
                }
            }

            if (ret != null) {
                boolean handled;
                IntentAspect.flowCounter.inc();
                try {
                    handled = ret.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!handled) {
                    return;
                }
            }

            // Receivers still need receiverPermission; the hook's approval does not widen
            // delivery.
            sendBroadcastWithPermissionOriginal(boundTarget, boundIntent, receiverPermission);
        } finally {
            IntentAspect.flowCounter.dec();
        }
    }

    /**
     * Two-argument ordered form (intent plus receiverPermission). It maps to
     * sendOrderedBroadcastWithPermissionAdvice, not to sendOrderedBroadcastAdvice, which serves
     * the seven-argument overload further down.
     */
    @InterceptMethod
    public static void sendOrderedBroadcast(Object target, android.content.Intent intent, java.lang.String receiverPermission) {
        AroundClosure closure = null;
        sendOrderedBroadcastWithPermissionAdvice(target, intent, receiverPermission, IntentAspect.getAspect(), target, intent, closure);
    }

    /**
     * Entry for the eight-argument sendOrderedBroadcastAsUser; all result-handling arguments pass
     * through the advice untouched.
     */
    @InterceptMethod
    public static void sendOrderedBroadcastAsUser(Object target, android.content.Intent intent, android.os.UserHandle user, java.lang.String receiverPermission, android.content.BroadcastReceiver resultReceiver, android.os.Handler scheduler, int initialCode, java.lang.String initialData, android.os.Bundle initialExtras) {
        AroundClosure closure = null;
        sendOrderedBroadcastAsUserAdvice(target, intent, user, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras, IntentAspect.getAspect(), target, intent, closure);
    }

    /**
     * Real ordered send as a given user: resultReceiver, scheduler and the initial code, data and
     * extras reach the platform unchanged. When the advice suppresses the send this never runs, so
     * resultReceiver is never called back.
     */
    private static final void sendOrderedBroadcastAsUserOriginal(Object target, android.content.Intent intent, android.os.UserHandle user, java.lang.String receiverPermission, android.content.BroadcastReceiver resultReceiver, android.os.Handler scheduler, int initialCode, java.lang.String initialData, android.os.Bundle initialExtras) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).sendOrderedBroadcastAsUser(intent, user, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    /**
     * Advice for the ordered per-user send. The hook decides on the intent alone, and a veto also
     * means no final result reaches resultReceiver.
     */
    private static final void sendOrderedBroadcastAsUserAdvice(Object target, android.content.Intent intent, android.os.UserHandle user, java.lang.String receiverPermission, android.content.BroadcastReceiver resultReceiver, android.os.Handler scheduler, int initialCode, java.lang.String initialData, android.os.Bundle initialExtras, IntentAspect aspect, Object boundTarget, android.content.Intent boundIntent, AroundClosure closure) {
        IntentAspect.flowCounter.inc();
        try {
            PluginHook.HookResult ret = null;

            IntentHooks handler;
            IntentAspect.flowCounter.inc();
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }

            // A missing handler lets the ordered send through exactly as requested.
            if (handler != null) {
                boolean disabled;
                IntentAspect.flowCounter.inc();
                try {
                    disabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }

                if (!disabled) {
                    IntentHooks activeHandler;
                    IntentAspect.flowCounter.inc();
                    try {
                        activeHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    Object hookValue;
                    IntentAspect.flowCounter.inc();
                    try {
                        // The hook gets no hint that this is an ordered broadcast; the same
                        // broadcast() call serves plain, ordered and sticky sends alike.
                        hookValue = activeHandler.broadcast(boundIntent);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    ret = (PluginHook.HookResult) hookValue;
                }
            }

            if (ret != null) {
                boolean handled;
                IntentAspect.flowCounter.inc();
                try {
                    handled = ret.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                // Returning here discards the caller's initialCode, initialData and initialExtras
                // without any callback.
                if (!handled) {
                    return;
                }
            }

            // Every argument besides target and intent is forwarded exactly as received.
            sendOrderedBroadcastAsUserOriginal(boundTarget, boundIntent, user, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
        } finally {
            IntentAspect.flowCounter.dec();
        }
    }

    /**
     * Real seven-argument sendOrderedBroadcast; scheduler picks the thread that runs
     * resultReceiver, and null means the main thread.
     */
    private static final void sendOrderedBroadcastOriginal(Object target, android.content.Intent intent, java.lang.String receiverPermission, android.content.BroadcastReceiver resultReceiver, android.os.Handler scheduler, int initialCode, java.lang.String initialData, android.os.Bundle initialExtras) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).sendOrderedBroadcast(intent, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    /**
     * Advice for the seven-argument sendOrderedBroadcast entry. It applies the same veto rule and
     * forwards resultReceiver, scheduler and the initial values only on the send path.
     */
    private static final void sendOrderedBroadcastAdvice(Object target, android.content.Intent intent, java.lang.String receiverPermission, android.content.BroadcastReceiver resultReceiver, android.os.Handler scheduler, int initialCode, java.lang.String initialData, android.os.Bundle initialExtras, IntentAspect aspect, Object boundTarget, android.content.Intent boundIntent, AroundClosure closure) {
        IntentAspect.flowCounter.inc();
        try {
            PluginHook.HookResult ret = null;

            IntentHooks handler;
            IntentAspect.flowCounter.inc();
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }

            // The hook is consulted only when an IntentAspect handler is registered.
            if (handler != null) {
                boolean disabled;
                IntentAspect.flowCounter.inc();
                try {
                    disabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }

                if (!disabled) {
                    IntentHooks activeHandler;
                    IntentAspect.flowCounter.inc();
                    try {
                        activeHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    Object hookValue;
                    IntentAspect.flowCounter.inc();
                    try {
                        hookValue = activeHandler.broadcast(boundIntent);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    // A hook answer here applies to the whole ordered chain: either every receiver
                    // is in play or none is.
                    ret = (PluginHook.HookResult) hookValue;
                }
            }

            if (ret != null) {
                boolean handled;
                IntentAspect.flowCounter.inc();
                try {
                    handled = ret.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!handled) {
                    return;
                }
            }

            // The receiver permission and result arguments go through in the caller's order.
            sendOrderedBroadcastOriginal(boundTarget, boundIntent, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
        } finally {
            IntentAspect.flowCounter.dec();
        }
    }

    /**
     * Real two-argument sendOrderedBroadcast: receivers run one at a time in priority order, each
     * limited to holders of receiverPermission.
     */
    private static final void sendOrderedBroadcastWithPermissionOriginal(Object target, android.content.Intent intent, java.lang.String receiverPermission) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).sendOrderedBroadcast(intent, receiverPermission);
    }

    /**
     * Advice behind the two-argument sendOrderedBroadcast entry. Its name refers to the permission
     * argument, not to a different decision rule.
     */
    private static final void sendOrderedBroadcastWithPermissionAdvice(Object target, android.content.Intent intent, java.lang.String receiverPermission, IntentAspect aspect, Object boundTarget, android.content.Intent boundIntent, AroundClosure closure) {
        IntentAspect.flowCounter.inc();
        try {
            PluginHook.HookResult ret = null;

            IntentHooks handler;
            IntentAspect.flowCounter.inc();
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }

            // Same gate as the other advices: a registered handler, then the global disabled flag.
            if (handler != null) {
                boolean disabled;
                IntentAspect.flowCounter.inc();
                try {
                    disabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }

                if (!disabled) {
                    IntentHooks activeHandler;
                    IntentAspect.flowCounter.inc();
                    try {
                        activeHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    Object hookValue;
                    IntentAspect.flowCounter.inc();
                    try {
                        hookValue = activeHandler.broadcast(boundIntent);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    // The cast result decides below whether the ordered send happens at all.
                    ret = (PluginHook.HookResult) hookValue;
                }
            }

            if (ret != null) {
                boolean handled;
                IntentAspect.flowCounter.inc();
                try {
                    handled = ret.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!handled) {
                    return;
                }
            }

            // Sends only when the hook did not answer handled=false.
            sendOrderedBroadcastWithPermissionOriginal(boundTarget, boundIntent, receiverPermission);
        } finally {
            IntentAspect.flowCounter.dec();
        }
    }

    /**
     * Entry for sendStickyBroadcast(Intent), routed through the intent advice like the other
     * broadcasts.
     */
    @InterceptMethod
    public static void sendStickyBroadcast(Object target, android.content.Intent intent) {
        AroundClosure closure = null;
        sendStickyBroadcastAdvice(target, intent, IntentAspect.getAspect(), target, intent, closure);
    }

    /**
     * Entry for sendStickyBroadcastAsUser; the user is passed through to the real send only.
     */
    @InterceptMethod
    public static void sendStickyBroadcastAsUser(Object target, android.content.Intent intent, android.os.UserHandle user) {
        AroundClosure closure = null;
        sendStickyBroadcastAsUserAdvice(target, intent, user, IntentAspect.getAspect(), target, intent, closure);
    }

    /**
     * Real sticky send for a given user; only the advice calls it.
     */
    private static final void sendStickyBroadcastAsUserOriginal(Object target, android.content.Intent intent, android.os.UserHandle user) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).sendStickyBroadcastAsUser(intent, user);
    }

    /**
     * Advice for sticky per-user sends. A vetoed sticky broadcast is never stored by the platform,
     * so later registerReceiver calls with a matching filter do not get it back.
     */
    private static final void sendStickyBroadcastAsUserAdvice(Object target, android.content.Intent intent, android.os.UserHandle user, IntentAspect aspect, Object boundTarget, android.content.Intent boundIntent, AroundClosure closure) {
        IntentAspect.flowCounter.inc();
        try {
            PluginHook.HookResult ret = null;

            IntentHooks handler;
            IntentAspect.flowCounter.inc();
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }

            // No handler means the sticky broadcast is sent and stored as requested.
            if (handler != null) {
                boolean disabled;
                IntentAspect.flowCounter.inc();
                try {
                    disabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }

                if (!disabled) {
                    IntentHooks activeHandler;
                    IntentAspect.flowCounter.inc();
                    try {
                        activeHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    Object hookValue;
                    IntentAspect.flowCounter.inc();
                    try {
                        // The hook sees the intent only, not the user or the fact that the
                        // broadcast is sticky.
                        hookValue = activeHandler.broadcast(boundIntent);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    ret = (PluginHook.HookResult) hookValue;
                }
            }

            if (ret != null) {
                boolean handled;
                IntentAspect.flowCounter.inc();
                try {
                    handled = ret.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!handled) {
                    return;
                }
            }

            // Sticky delivery goes ahead only on the non-veto path.
            sendStickyBroadcastAsUserOriginal(boundTarget, boundIntent, user);
        } finally {
            IntentAspect.flowCounter.dec();
        }
    }

    /**
     * Real one-argument sticky send.
     */
    private static final void sendStickyBroadcastOriginal(Object target, android.content.Intent intent) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).sendStickyBroadcast(intent);
    }

    /**
     * Advice behind sendStickyBroadcast(Intent). The veto rule is the same, and a suppressed
     * sticky intent leaves any earlier sticky value for that action in place.
     */
    private static final void sendStickyBroadcastAdvice(Object target, android.content.Intent intent, IntentAspect aspect, Object boundTarget, android.content.Intent boundIntent, AroundClosure closure) {
        IntentAspect.flowCounter.inc();
        try {
            PluginHook.HookResult ret = null;

            IntentHooks handler;
            IntentAspect.flowCounter.inc();
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }

            // Handler presence is checked before the disabled flag, so the flag is read only when
            // a handler exists.
            if (handler != null) {
                boolean disabled;
                IntentAspect.flowCounter.inc();
                try {
                    disabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }

                if (!disabled) {
                    IntentHooks activeHandler;
                    IntentAspect.flowCounter.inc();
                    try {
                        activeHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    Object hookValue;
                    IntentAspect.flowCounter.inc();
                    try {
                        // The counter is two levels above the caller's value while broadcast()
                        // runs.
                        hookValue = activeHandler.broadcast(boundIntent);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    ret = (PluginHook.HookResult) hookValue;
                }
            }

            if (ret != null) {
                boolean handled;
                IntentAspect.flowCounter.inc();
                try {
                    handled = ret.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                // Veto: the sticky intent is neither delivered nor stored.
                if (!handled) {
                    return;
                }
            }

            // Stores and delivers the sticky intent.
            sendStickyBroadcastOriginal(boundTarget, boundIntent);
        } finally {
            IntentAspect.flowCounter.dec();
        }
    }

    /**
     * Entry for sendStickyOrderedBroadcast, forwarding the result arguments through the advice.
     */
    @InterceptMethod
    public static void sendStickyOrderedBroadcast(Object target, android.content.Intent intent, android.content.BroadcastReceiver resultReceiver, android.os.Handler scheduler, int initialCode, java.lang.String initialData, android.os.Bundle initialExtras) {
        AroundClosure closure = null;
        sendStickyOrderedBroadcastAdvice(target, intent, resultReceiver, scheduler, initialCode, initialData, initialExtras, IntentAspect.getAspect(), target, intent, closure);
    }

    /**
     * Entry for the per-user sticky ordered send.
     */
    @InterceptMethod
    public static void sendStickyOrderedBroadcastAsUser(Object target, android.content.Intent intent, android.os.UserHandle user, android.content.BroadcastReceiver resultReceiver, android.os.Handler scheduler, int initialCode, java.lang.String initialData, android.os.Bundle initialExtras) {
        AroundClosure closure = null;
        sendStickyOrderedBroadcastAsUserAdvice(target, intent, user, resultReceiver, scheduler, initialCode, initialData, initialExtras, IntentAspect.getAspect(), target, intent, closure);
    }

    /**
     * Real sticky ordered send for a user, with resultReceiver and initial values forwarded
     * unchanged.
     */
    private static final void sendStickyOrderedBroadcastAsUserOriginal(Object target, android.content.Intent intent, android.os.UserHandle user, android.content.BroadcastReceiver resultReceiver, android.os.Handler scheduler, int initialCode, java.lang.String initialData, android.os.Bundle initialExtras) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).sendStickyOrderedBroadcastAsUser(intent, user, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    /**
     * Advice for the sticky ordered per-user send; a veto drops the broadcast and the final result
     * callback together.
     */
    private static final void sendStickyOrderedBroadcastAsUserAdvice(Object target, android.content.Intent intent, android.os.UserHandle user, android.content.BroadcastReceiver resultReceiver, android.os.Handler scheduler, int initialCode, java.lang.String initialData, android.os.Bundle initialExtras, IntentAspect aspect, Object boundTarget, android.content.Intent boundIntent, AroundClosure closure) {
        IntentAspect.flowCounter.inc();
        try {
            PluginHook.HookResult ret = null;

            IntentHooks handler;
            IntentAspect.flowCounter.inc();
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }

            // The handler read and the flag read each get their own counter raise.
            if (handler != null) {
                boolean disabled;
                IntentAspect.flowCounter.inc();
                try {
                    disabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }

                if (!disabled) {
                    IntentHooks activeHandler;
                    IntentAspect.flowCounter.inc();
                    try {
                        activeHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    Object hookValue;
                    IntentAspect.flowCounter.inc();
                    try {
                        // The same broadcast() hook as every other variant; only the intent is
                        // passed.
                        hookValue = activeHandler.broadcast(boundIntent);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    ret = (PluginHook.HookResult) hookValue;
                }
            }

            if (ret != null) {
                boolean handled;
                IntentAspect.flowCounter.inc();
                try {
                    handled = ret.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                // A suppressed send leaves resultReceiver uncalled.
                if (!handled) {
                    return;
                }
            }

            // All result-related arguments are forwarded as received.
            sendStickyOrderedBroadcastAsUserOriginal(boundTarget, boundIntent, user, resultReceiver, scheduler, initialCode, initialData, initialExtras);
        } finally {
            IntentAspect.flowCounter.dec();
        }
    }

    /**
     * Real sticky ordered send without a user handle.
     */
    private static final void sendStickyOrderedBroadcastOriginal(Object target, android.content.Intent intent, android.content.BroadcastReceiver resultReceiver, android.os.Handler scheduler, int initialCode, java.lang.String initialData, android.os.Bundle initialExtras) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).sendStickyOrderedBroadcast(intent, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    /**
     * Advice behind sendStickyOrderedBroadcast, using the same veto rule and counter bracketing as
     * the other broadcast advices.
     */
    private static final void sendStickyOrderedBroadcastAdvice(Object target, android.content.Intent intent, android.content.BroadcastReceiver resultReceiver, android.os.Handler scheduler, int initialCode, java.lang.String initialData, android.os.Bundle initialExtras, IntentAspect aspect, Object boundTarget, android.content.Intent boundIntent, AroundClosure closure) {
        IntentAspect.flowCounter.inc();
        try {
            PluginHook.HookResult ret = null;

            IntentHooks handler;
            IntentAspect.flowCounter.inc();
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }

            // Without a handler, the sticky ordered send proceeds untouched.
            if (handler != null) {
                boolean disabled;
                IntentAspect.flowCounter.inc();
                try {
                    disabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }

                if (!disabled) {
                    IntentHooks activeHandler;
                    IntentAspect.flowCounter.inc();
                    try {
                        activeHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    Object hookValue;
                    IntentAspect.flowCounter.inc();
                    try {
                        // The hook's answer is cast to HookResult, so a non-HookResult return
                        // throws here.
                        hookValue = activeHandler.broadcast(boundIntent);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    ret = (PluginHook.HookResult) hookValue;
                }
            }

            if (ret != null) {
                boolean handled;
                IntentAspect.flowCounter.inc();
                try {
                    handled = ret.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                // Returning here skips both delivery and storage of the sticky intent.
                if (!handled) {
                    return;
                }
            }

            // Sent only after the hook allowed it or was skipped.
            sendStickyOrderedBroadcastOriginal(boundTarget, boundIntent, resultReceiver, scheduler, initialCode, initialData, initialExtras);
        } finally {
            IntentAspect.flowCounter.dec();
        }
    }

    // Calls made while the advice is already running skip it and start the activity directly.
    @InterceptMethod
    public static void startActivity(Object target, android.content.Intent intent) {
        // Same null closure as the other entries; the advice starts the activity through
        // startActivityOriginal.
        org.aspectj.runtime.internal.AroundClosure closure = null;
        // isValid() on IntentAspect.flowCounter is the re-entry test. When it holds, neither the
        // hook nor IntentAspect.handleIntent runs for this start.
        if (!IntentAspect.flowCounter.isValid()) {
            // Top-level start: the counter has not been raised by an advice, so the hook is
            // consulted and may redirect or block the start.
            startActivityAdvice(target, intent, IntentAspect.getAspect(),
                    target,
                    intent,
                    closure);
        } else {
            // Nested start, launched exactly as requested, with no hook decision and no
            // handleIntent pass.
            startActivityOriginal(target, intent);
        }
    }

    /**
     * Options overload of startActivity; the same re-entry test picks between the options advice
     * and the direct start.
     */
    @InterceptMethod
    public static void startActivity(Object target, android.content.Intent intent, android.os.Bundle options) {
        org.aspectj.runtime.internal.AroundClosure closure = null;
        // The options bundle rides in the leading arguments and is handed on to every start the
        // advice makes.
        if (!IntentAspect.flowCounter.isValid()) {
            startActivityWithOptionsAdvice(target, intent, options, IntentAspect.getAspect(),
                    target,
                    intent,
                    closure);
        } else {
            // Nested start with the caller's intent and options unchanged.
            startActivityWithOptionsOriginal(target, intent, options);
        }
    }

    /**
     * Real start with the options bundle. The advice passes the caller's options even when it
     * starts a replacement intent.
     */
    private static final void startActivityWithOptionsOriginal(Object target, android.content.Intent intent, android.os.Bundle options) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).startActivity(intent, options);
    }

    // When the hook reports the start as not handled, the intent it returned (if any) is started instead.
    private static final Object startActivityWithOptionsAdvice(Object target, android.content.Intent intent, android.os.Bundle options, IntentAspect aspect, Object boundTarget, android.content.Intent boundIntent, AroundClosure closure) {
        // Raises the counter for the whole advice, including the nested handleIntent calls and the
        // real start, so a startActivity that reaches an entry point from within them takes the
        // direct path.
        IntentAspect.flowCounter.inc();
        try {
            // Assigned on every branch below (hook result or null), so it is definitely set before
            // the test.
            PluginHook.HookResult hook_result;

            IntentHooks handler;
            IntentAspect.flowCounter.inc();
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }

            // A missing handler leaves hook_result null, and the intent is started normally after
            // handleIntent.
            if (handler != null) {
                boolean disabled;
                IntentAspect.flowCounter.inc();
                try {
                    disabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }

                if (!disabled) {
                    IntentHooks activeHandler;
                    IntentAspect.flowCounter.inc();
                    try {
                        activeHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    Object hookValue;
                    IntentAspect.flowCounter.inc();
                    try {
                        // Unlike broadcast(), the startActivity hook receives the receiver context
                        // as well as the intent.
                        hookValue = activeHandler.startActivity(boundIntent, boundTarget);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    // A non-null hook return of another type throws ClassCastException here.
                    hook_result = (PluginHook.HookResult) hookValue;
                } else {
                    hook_result = null;
                }
            } else {
                hook_result = null;
            }

            // A null hook answer, a skipped hook, or handled=true all lead to the normal start
            // further down.
            if (hook_result != null) {
                boolean handled;
                IntentAspect.flowCounter.inc();
                try {
                    handled = hook_result.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }

                // handled=false diverts the start: either a replacement intent is launched or
                // nothing is.
                if (!handled) {
                    Object value;
                    IntentAspect.flowCounter.inc();
                    try {
                        // value is read under the counter three times in this branch (test,
                        // handleIntent, launch), and each read takes the field afresh from
                        // hook_result.
                        value = hook_result.value;
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }

                    // Example: handled=false with value null launches nothing and returns;
                    // handled=false with an Intent B launches B instead of the caller's intent.
                    if (value != null) {
                        Object redirected;
                        IntentAspect.flowCounter.inc();
                        try {
                            redirected = hook_result.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // A non-null value that is not an Intent throws ClassCastException here,
                        // before anything is launched.
                        android.content.Intent redirectedIntent = (android.content.Intent) redirected;

                        IntentAspect.flowCounter.inc();
                        try {
                            // The replacement passes through IntentAspect.handleIntent before it
                            // is started, the same step the caller's own intent gets on the normal
                            // path.
                            IntentAspect.handleIntent(redirectedIntent);
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }

                        Object replacement;
                        IntentAspect.flowCounter.inc();
                        try {
                            replacement = hook_result.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // The caller's options bundle is reused for the replacement.
                        startActivityWithOptionsOriginal(boundTarget, (android.content.Intent) replacement, options);
                    }
                    // The entry point ignores this return value, and the early return still runs
                    // the outer finally.
                    return null;
                }
            }

            IntentAspect.flowCounter.inc();
            try {
                // On the normal path, handleIntent runs on the caller's intent before the real
                // start, while the counter is raised.
                IntentAspect.handleIntent(boundIntent);
            } finally {
                IntentAspect.flowCounter.dec();
            }

            // Starts the caller's intent and options, unchanged except for anything handleIntent
            // did to the Intent object.
            startActivityWithOptionsOriginal(boundTarget, boundIntent, options);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        // Always null; the Object return type only matches the advice shape.
        return null;
    }

    /**
     * Real one-argument startActivity. The advice calls it on both the normal and the replacement
     * path, and the entry calls it directly when the counter is raised.
     */
    private static final void startActivityOriginal(Object target, android.content.Intent intent) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).startActivity(intent);
    }

    /**
     * Same decision flow as startActivityWithOptionsAdvice but with no options bundle, so a
     * replacement intent is started without options too.
     */
    private static final Object startActivityAdvice(Object target, android.content.Intent intent, IntentAspect aspect, Object boundTarget, android.content.Intent boundIntent, AroundClosure closure) {
        IntentAspect.flowCounter.inc();
        try {
            PluginHook.HookResult hook_result;

            IntentHooks handler;
            IntentAspect.flowCounter.inc();
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }

            // No handler means no hook decision; the intent still passes through handleIntent
            // below.
            if (handler != null) {
                boolean disabled;
                IntentAspect.flowCounter.inc();
                try {
                    disabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }

                if (!disabled) {
                    IntentHooks activeHandler;
                    IntentAspect.flowCounter.inc();
                    try {
                        activeHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    Object hookValue;
                    IntentAspect.flowCounter.inc();
                    try {
                        // The hook gets both the intent and the receiver, and answers with a
                        // HookResult or null.
                        hookValue = activeHandler.startActivity(boundIntent, boundTarget);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    hook_result = (PluginHook.HookResult) hookValue;
                } else {
                    hook_result = null;
                }
            } else {
                hook_result = null;
            }

            // Only a non-null answer with handled=false changes what is started.
            if (hook_result != null) {
                boolean handled;
                IntentAspect.flowCounter.inc();
                try {
                    handled = hook_result.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }

                if (!handled) {
                    Object value;
                    IntentAspect.flowCounter.inc();
                    try {
                        value = hook_result.value;
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }

                    // A null value with handled=false blocks the start outright.
                    if (value != null) {
                        Object redirected;
                        IntentAspect.flowCounter.inc();
                        try {
                            redirected = hook_result.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // The value must be an Intent; any other type throws before anything
                        // starts.
                        android.content.Intent redirectedIntent = (android.content.Intent) redirected;

                        IntentAspect.flowCounter.inc();
                        try {
                            // The redirected intent gets the same handleIntent pass as the
                            // caller's intent would have.
                            IntentAspect.handleIntent(redirectedIntent);
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }

                        Object replacement;
                        IntentAspect.flowCounter.inc();
                        try {
                            replacement = hook_result.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // Starts the replacement in place of the caller's intent, on the same
                        // receiver.
                        startActivityOriginal(boundTarget, (android.content.Intent) replacement);
                    }
                    // Both the redirect and the block end here without starting the caller's
                    // intent.
                    return null;
                }
            }

            IntentAspect.flowCounter.inc();
            try {
                // Runs for a null hook answer, a skipped hook, or handled=true.
                IntentAspect.handleIntent(boundIntent);
            } finally {
                IntentAspect.flowCounter.dec();
            }

            // Starts the caller's intent on the bound receiver.
            startActivityOriginal(boundTarget, boundIntent);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        // The entry point discards this value.
        return null;
    }

    /**
     * Three-argument sendBroadcast entry; it goes through sendBroadcastWithPermissionAdvice, which
     * forwards receiverPermission to the real send.
     */
    @InterceptMethod
    public static void sendBroadcast(Object target, android.content.Intent intent, java.lang.String receiverPermission) {
        org.aspectj.runtime.internal.AroundClosure closure = null;
        sendBroadcastWithPermissionAdvice(target, intent, receiverPermission, IntentAspect.getAspect(), target, intent, closure);
    }

    /**
     * Four-argument sendBroadcastAsUser entry, backed by sendBroadcastAsUserWithPermissionAdvice.
     */
    @InterceptMethod
    public static void sendBroadcastAsUser(Object target, android.content.Intent intent, android.os.UserHandle user, java.lang.String receiverPermission) {
        org.aspectj.runtime.internal.AroundClosure closure = null;
        sendBroadcastAsUserWithPermissionAdvice(target, intent, user, receiverPermission, IntentAspect.getAspect(), target, intent, closure);
    }

    /**
     * Seven-argument sendOrderedBroadcast entry, backed by sendOrderedBroadcastAdvice.
     */
    @InterceptMethod
    public static void sendOrderedBroadcast(Object target, android.content.Intent intent, java.lang.String receiverPermission, android.content.BroadcastReceiver resultReceiver, android.os.Handler scheduler, int initialCode, java.lang.String initialData, android.os.Bundle initialExtras) {
        org.aspectj.runtime.internal.AroundClosure closure = null;
        sendOrderedBroadcastAdvice(target, intent, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras, IntentAspect.getAspect(), target, intent, closure);
    }

    /**
     * From here to the end, every method forwards directly to the cast receiver without consulting
     * any hook. bindService passes its Intent straight through, although it carries an Intent, and
     * returns false when the bind cannot be made.
     */
    @InterceptMethod
    public static boolean bindService(Object target, android.content.Intent service, android.content.ServiceConnection conn, int flags) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).bindService(service, conn, flags);
    }
    /**
     * The permission checks return the platform's PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1)
     * unchanged.
     */
    @InterceptMethod
    public static int checkCallingOrSelfPermission(Object target, java.lang.String permission) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).checkCallingOrSelfPermission(permission);
    }
    @InterceptMethod
    public static int checkCallingOrSelfUriPermission(Object target, android.net.Uri uri, int modeFlags) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).checkCallingOrSelfUriPermission(uri, modeFlags);
    }
    @InterceptMethod
    public static int checkCallingPermission(Object target, java.lang.String permission) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).checkCallingPermission(permission);
    }
    @InterceptMethod
    public static int checkCallingUriPermission(Object target, android.net.Uri uri, int modeFlags) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).checkCallingUriPermission(uri, modeFlags);
    }
    /**
     * Checks an explicit pid and uid rather than the caller's own identity.
     */
    @InterceptMethod
    public static int checkPermission(Object target, java.lang.String permission, int pid, int uid) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).checkPermission(permission, pid, uid);
    }
    @InterceptMethod
    public static int checkSelfPermission(Object target, java.lang.String permission) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).checkSelfPermission(permission);
    }
    @InterceptMethod
    public static int checkUriPermission(Object target, android.net.Uri uri, int pid, int uid, int modeFlags) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).checkUriPermission(uri, pid, uid, modeFlags);
    }
    @InterceptMethod
    public static int checkUriPermission(Object target, android.net.Uri uri, java.lang.String readPermission, java.lang.String writePermission, int pid, int uid, int modeFlags) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).checkUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags);
    }
    /**
     * IOException from the platform propagates to the caller unchanged.
     */
    @InterceptMethod
    public static void clearWallpaper(Object target) throws java.io.IOException { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).clearWallpaper();
    }
    @InterceptMethod
    public static android.content.Context createConfigurationContext(Object target, android.content.res.Configuration overrideConfiguration) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).createConfigurationContext(overrideConfiguration);
    }
    /**
     * NameNotFoundException from the platform propagates when the split is unknown.
     */
    @InterceptMethod
    public static android.content.Context createContextForSplit(Object target, java.lang.String splitName) throws android.content.pm.PackageManager.NameNotFoundException { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).createContextForSplit(splitName);
    }
    @InterceptMethod
    public static android.content.Context createDeviceProtectedStorageContext(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).createDeviceProtectedStorageContext();
    }
    @InterceptMethod
    public static android.content.Context createDisplayContext(Object target, android.view.Display display) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).createDisplayContext(display);
    }
    /**
     * Stands in for the constructor: there is no receiver to cast, and base is wrapped in a plain
     * android.content.ContextWrapper, not in this class.
     */
    @InterceptMethod
    public static android.content.ContextWrapper createObject(android.content.Context base) { // wrapperType=android.content.ContextWrapper
        return new android.content.ContextWrapper(base);
    }
    /**
     * Throws NameNotFoundException when the package is not installed.
     */
    @InterceptMethod
    public static android.content.Context createPackageContext(Object target, java.lang.String packageName, int flags) throws android.content.pm.PackageManager.NameNotFoundException { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).createPackageContext(packageName, flags);
    }
    @InterceptMethod
    public static java.lang.String[] databaseList(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).databaseList();
    }
    /**
     * Returns the platform's result: true only when a database was deleted.
     */
    @InterceptMethod
    public static boolean deleteDatabase(Object target, java.lang.String name) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).deleteDatabase(name);
    }
    @InterceptMethod
    public static boolean deleteFile(Object target, java.lang.String name) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).deleteFile(name);
    }
    @InterceptMethod
    public static boolean deleteSharedPreferences(Object target, java.lang.String name) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).deleteSharedPreferences(name);
    }
    /**
     * The enforce methods return normally when permission is held and otherwise throw
     * SecurityException carrying message.
     */
    @InterceptMethod
    public static void enforceCallingOrSelfPermission(Object target, java.lang.String permission, java.lang.String message) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).enforceCallingOrSelfPermission(permission, message);
    }
    @InterceptMethod
    public static void enforceCallingOrSelfUriPermission(Object target, android.net.Uri uri, int modeFlags, java.lang.String message) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).enforceCallingOrSelfUriPermission(uri, modeFlags, message);
    }
    @InterceptMethod
    public static void enforceCallingPermission(Object target, java.lang.String permission, java.lang.String message) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).enforceCallingPermission(permission, message);
    }
    @InterceptMethod
    public static void enforceCallingUriPermission(Object target, android.net.Uri uri, int modeFlags, java.lang.String message) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).enforceCallingUriPermission(uri, modeFlags, message);
    }
    @InterceptMethod
    public static void enforcePermission(Object target, java.lang.String permission, int pid, int uid, java.lang.String message) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).enforcePermission(permission, pid, uid, message);
    }
    @InterceptMethod
    public static void enforceUriPermission(Object target, android.net.Uri uri, int pid, int uid, int modeFlags, java.lang.String message) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).enforceUriPermission(uri, pid, uid, modeFlags, message);
    }
    @InterceptMethod
    public static void enforceUriPermission(Object target, android.net.Uri uri, java.lang.String readPermission, java.lang.String writePermission, int pid, int uid, int modeFlags, java.lang.String message) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).enforceUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags, message);
    }
    @InterceptMethod
    public static java.lang.String[] fileList(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).fileList();
    }
    /**
     * Returns the platform's application context, unwrapped.
     */
    @InterceptMethod
    public static android.content.Context getApplicationContext(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getApplicationContext();
    }
    @InterceptMethod
    public static android.content.pm.ApplicationInfo getApplicationInfo(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getApplicationInfo();
    }
    @InterceptMethod
    public static android.content.res.AssetManager getAssets(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getAssets();
    }
    /**
     * Returns the context this wrapper delegates to.
     */
    @InterceptMethod
    public static android.content.Context getBaseContext(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getBaseContext();
    }
    @InterceptMethod
    public static java.io.File getCacheDir(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getCacheDir();
    }
    @InterceptMethod
    public static java.lang.ClassLoader getClassLoader(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getClassLoader();
    }
    @InterceptMethod
    public static java.io.File getCodeCacheDir(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getCodeCacheDir();
    }
    @InterceptMethod
    public static android.content.ContentResolver getContentResolver(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getContentResolver();
    }
    @InterceptMethod
    public static java.io.File getDataDir(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getDataDir();
    }
    @InterceptMethod
    public static java.io.File getDatabasePath(Object target, java.lang.String name) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getDatabasePath(name);
    }
    @InterceptMethod
    public static java.io.File getDir(Object target, java.lang.String name, int mode) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getDir(name, mode);
    }
    /**
     * Can return null when external storage is unavailable.
     */
    @InterceptMethod
    public static java.io.File getExternalCacheDir(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getExternalCacheDir();
    }
    @InterceptMethod
    public static java.io.File[] getExternalCacheDirs(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getExternalCacheDirs();
    }
    @InterceptMethod
    public static java.io.File getExternalFilesDir(Object target, java.lang.String type) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getExternalFilesDir(type);
    }
    @InterceptMethod
    public static java.io.File[] getExternalFilesDirs(Object target, java.lang.String type) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getExternalFilesDirs(type);
    }
    @InterceptMethod
    public static java.io.File[] getExternalMediaDirs(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getExternalMediaDirs();
    }
    @InterceptMethod
    public static java.io.File getFileStreamPath(Object target, java.lang.String name) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getFileStreamPath(name);
    }
    @InterceptMethod
    public static java.io.File getFilesDir(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getFilesDir();
    }
    @InterceptMethod
    public static java.util.concurrent.Executor getMainExecutor(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getMainExecutor();
    }
    @InterceptMethod
    public static android.os.Looper getMainLooper(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getMainLooper();
    }
    @InterceptMethod
    public static java.io.File getNoBackupFilesDir(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getNoBackupFilesDir();
    }
    @InterceptMethod
    public static java.io.File getObbDir(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getObbDir();
    }
    @InterceptMethod
    public static java.io.File[] getObbDirs(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getObbDirs();
    }
    @InterceptMethod
    public static java.lang.String getPackageCodePath(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getPackageCodePath();
    }
    @InterceptMethod
    public static android.content.pm.PackageManager getPackageManager(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getPackageManager();
    }
    @InterceptMethod
    public static java.lang.String getPackageName(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getPackageName();
    }
    @InterceptMethod
    public static java.lang.String getPackageResourcePath(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getPackageResourcePath();
    }
    @InterceptMethod
    public static android.content.res.Resources getResources(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getResources();
    }
    /**
     * SharedPreferences are fetched straight from the platform; no hook sees the name or mode.
     */
    @InterceptMethod
    public static android.content.SharedPreferences getSharedPreferences(Object target, java.lang.String name, int mode) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getSharedPreferences(name, mode);
    }
    /**
     * Maps a service class to its name only. The ClipboardAspect hook applies solely to
     * getSystemService(String).
     */
    @InterceptMethod
    public static java.lang.String getSystemServiceName(Object target, java.lang.Class<?> serviceClass) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getSystemServiceName(serviceClass);
    }
    @InterceptMethod
    public static android.content.res.Resources.Theme getTheme(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getTheme();
    }
    @InterceptMethod
    public static android.graphics.drawable.Drawable getWallpaper(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getWallpaper();
    }
    @InterceptMethod
    public static int getWallpaperDesiredMinimumHeight(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getWallpaperDesiredMinimumHeight();
    }
    @InterceptMethod
    public static int getWallpaperDesiredMinimumWidth(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).getWallpaperDesiredMinimumWidth();
    }
    /**
     * Grants are made directly, with no intent hook involved.
     */
    @InterceptMethod
    public static void grantUriPermission(Object target, java.lang.String toPackage, android.net.Uri uri, int modeFlags) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).grantUriPermission(toPackage, uri, modeFlags);
    }
    @InterceptMethod
    public static boolean isDeviceProtectedStorage(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).isDeviceProtectedStorage();
    }
    @InterceptMethod
    public static boolean isRestricted(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).isRestricted();
    }
    @InterceptMethod
    public static boolean moveDatabaseFrom(Object target, android.content.Context sourceContext, java.lang.String name) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).moveDatabaseFrom(sourceContext, name);
    }
    @InterceptMethod
    public static boolean moveSharedPreferencesFrom(Object target, android.content.Context sourceContext, java.lang.String name) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).moveSharedPreferencesFrom(sourceContext, name);
    }
    /**
     * FileNotFoundException propagates when the named private file does not exist.
     */
    @InterceptMethod
    public static java.io.FileInputStream openFileInput(Object target, java.lang.String name) throws java.io.FileNotFoundException { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).openFileInput(name);
    }
    @InterceptMethod
    public static java.io.FileOutputStream openFileOutput(Object target, java.lang.String name, int mode) throws java.io.FileNotFoundException { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).openFileOutput(name, mode);
    }
    @InterceptMethod
    public static android.database.sqlite.SQLiteDatabase openOrCreateDatabase(Object target, java.lang.String name, int mode, android.database.sqlite.SQLiteDatabase.CursorFactory factory) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).openOrCreateDatabase(name, mode, factory);
    }
    @InterceptMethod
    public static android.database.sqlite.SQLiteDatabase openOrCreateDatabase(Object target, java.lang.String name, int mode, android.database.sqlite.SQLiteDatabase.CursorFactory factory, android.database.DatabaseErrorHandler errorHandler) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).openOrCreateDatabase(name, mode, factory, errorHandler);
    }
    @InterceptMethod
    public static android.graphics.drawable.Drawable peekWallpaper(Object target) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).peekWallpaper();
    }
    /**
     * Returns the first sticky intent matching filter, or null; registering is never hooked.
     */
    @InterceptMethod
    public static android.content.Intent registerReceiver(Object target, android.content.BroadcastReceiver receiver, android.content.IntentFilter filter) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).registerReceiver(receiver, filter);
    }
    @InterceptMethod
    public static android.content.Intent registerReceiver(Object target, android.content.BroadcastReceiver receiver, android.content.IntentFilter filter, int flags) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).registerReceiver(receiver, filter, flags);
    }
    @InterceptMethod
    public static android.content.Intent registerReceiver(Object target, android.content.BroadcastReceiver receiver, android.content.IntentFilter filter, java.lang.String broadcastPermission, android.os.Handler scheduler) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }
    @InterceptMethod
    public static android.content.Intent registerReceiver(Object target, android.content.BroadcastReceiver receiver, android.content.IntentFilter filter, java.lang.String broadcastPermission, android.os.Handler scheduler, int flags) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }
    /**
     * Removing sticky broadcasts is not hooked, unlike sending them.
     */
    @InterceptMethod
    public static void removeStickyBroadcast(Object target, android.content.Intent intent) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).removeStickyBroadcast(intent);
    }
    @InterceptMethod
    public static void removeStickyBroadcastAsUser(Object target, android.content.Intent intent, android.os.UserHandle user) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).removeStickyBroadcastAsUser(intent, user);
    }
    @InterceptMethod
    public static void revokeUriPermission(Object target, android.net.Uri uri, int modeFlags) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).revokeUriPermission(uri, modeFlags);
    }
    @InterceptMethod
    public static void revokeUriPermission(Object target, java.lang.String toPackage, android.net.Uri uri, int modeFlags) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).revokeUriPermission(toPackage, uri, modeFlags);
    }
    @InterceptMethod
    public static void setTheme(Object target, int resid) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).setTheme(resid);
    }
    @InterceptMethod
    public static void setWallpaper(Object target, android.graphics.Bitmap bitmap) throws java.io.IOException { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).setWallpaper(bitmap);
    }
    @InterceptMethod
    public static void setWallpaper(Object target, java.io.InputStream data) throws java.io.IOException { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).setWallpaper(data);
    }
    /**
     * Batch starts bypass the intent hook and IntentAspect.handleIntent, unlike the startActivity
     * entries.
     */
    @InterceptMethod
    public static void startActivities(Object target, android.content.Intent[] intents) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).startActivities(intents);
    }
    @InterceptMethod
    public static void startActivities(Object target, android.content.Intent[] intents, android.os.Bundle options) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).startActivities(intents, options);
    }
    /**
     * Foreground service starts go straight to the platform with the caller's intent.
     */
    @InterceptMethod
    public static android.content.ComponentName startForegroundService(Object target, android.content.Intent service) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).startForegroundService(service);
    }
    @InterceptMethod
    public static boolean startInstrumentation(Object target, android.content.ComponentName className, java.lang.String profileFile, android.os.Bundle arguments) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).startInstrumentation(className, profileFile, arguments);
    }
    /**
     * SendIntentException from the platform propagates; the IntentSender is not examined by any
     * hook.
     */
    @InterceptMethod
    public static void startIntentSender(Object target, android.content.IntentSender intent, android.content.Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws android.content.IntentSender.SendIntentException { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
    }
    @InterceptMethod
    public static void startIntentSender(Object target, android.content.IntentSender intent, android.content.Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, android.os.Bundle options) throws android.content.IntentSender.SendIntentException { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }
    /**
     * Returns the started service's component, or null when no such service exists; no hook sees
     * the intent.
     */
    @InterceptMethod
    public static android.content.ComponentName startService(Object target, android.content.Intent service) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).startService(service);
    }
    @InterceptMethod
    public static boolean stopService(Object target, android.content.Intent name) { // wrapperType=android.content.ContextWrapper
        return ((android.content.ContextWrapper) target).stopService(name);
    }
    /**
     * Unbinding is forwarded as is.
     */
    @InterceptMethod
    public static void unbindService(Object target, android.content.ServiceConnection conn) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).unbindService(conn);
    }
    /**
     * The platform throws IllegalArgumentException when receiver was never registered, and that
     * propagates unchanged.
     */
    @InterceptMethod
    public static void unregisterReceiver(Object target, android.content.BroadcastReceiver receiver) { // wrapperType=android.content.ContextWrapper
        ((android.content.ContextWrapper) target).unregisterReceiver(receiver);
    }
}
