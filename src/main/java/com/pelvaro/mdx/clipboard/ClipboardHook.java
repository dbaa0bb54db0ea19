/*
 * Enforces the "CutAndCopy" and "Paste" policy values on an app's clipboard calls and on the
 * cut/copy/paste menus of its text views. Calls arrive through invoke, which casts the operation
 * to ClipboardOperation and sends it to a helper: reads and writes go to the ClipboardDispatcher
 * singleton, getSystemService requests for the clipboard are answered with cached proxies, and
 * text views get TextActionModeCallback wrappers that prune menu items and route menu clicks
 * through handleTextMenuItem. All state is static: the three strategies in clipboards are filled
 * lazily by initClipboards on the first invoke made from a Looper thread, and systemServices must
 * be filled by cacheSystemServices before getSystemService2 can build a proxy. The three
 * target-list getters read the policy on every call, so a policy change applies from the next
 * call.
 */
package com.pelvaro.mdx.clipboard;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvaro.mdx.dex.ProxyBuilderBridge;
import com.pelvaro.mdx.dex.ProxyFactory;
import com.pelvaro.mdx.hooks.ClipboardHooks;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook.HookResult;
import com.pelvaro.mdx.intercept.ManagedAppLog;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Logging;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Clipboard interceptions.
 */
public class ClipboardHook extends ClipboardHooks {

    private static final Logging logger = Logging.getPlugin();
    /**
     * Proxies built by getSystemService2, keyed by the service name exactly as the app passed it,
     * so names that differ only in case get separate entries even though the key check is
     * case-insensitive.
     */
    private static Map<String, Object> proxyServices  = new HashMap<>();
    /**
     * Platform service objects stored by cacheSystemServices; getSystemService2 takes the class to
     * proxy from the entry for the requested name.
     */
    private static Map<String, Object> systemServices = new HashMap<>();
    /**
     * Holds the three clipboard strategies under "CtxLocalClipboard", "AndroidNewClipboard" and
     * "receiver"; stays empty until initClipboards succeeds, so the getters below add null entries
     * if they run before that.
     */
    private static Map<String, ClipboardStrategy> clipboards = new HashMap<>();

    /**
     * Figures out which Clipboard targets should be used for a Cut and Copy operation
     * @return A list of valid targets
     */
    public static List<ClipboardStrategy> getCutAndCopyTargets() {
        // An empty list is returned for an "Unrestricted" policy, so callers get no restriction
        // targets in that case.
        List<ClipboardStrategy> targets = new ArrayList<>();

        // A null policy matches none of the named values and falls to the last branch, where it is
        // logged as invalid and handled as "Blocked".
        String restriction = PolicyManager.getPolicyValue("CutAndCopy");
        if ("Unrestricted".equalsIgnoreCase(restriction)) {
            // There are no target restrictions
        } else if ("SecurityGroup".equalsIgnoreCase(restriction)) {
            // Under "SecurityGroup" only the platform clipboard is listed.
            targets.add(getAndroidClipboard());
        } else {
            if (!"Blocked".equalsIgnoreCase(restriction)) {
                Logging.getPlugin().Critical("MDX-Clipboard", "Invalid " +
                        "CutAndCopy" +
                        " Policy treated as BLOCKED = " + restriction);
            }

            // default to RESTRICTED
            targets.add(clipboards.get("receiver"));

            // Under "Blocked", or any unknown value, both the receiver strategy and the platform
            // clipboard are listed, the receiver first.
            targets.add(getAndroidClipboard());

        }
        return targets;
    }

    /**
     * Builds the list of clipboards a copy may be read back from; the wider the policy, the more
     * sources, e.g. "Unrestricted" gives local, receiver and platform, in that order.
     */
    public static List<ClipboardStrategy> getCopySourceTargets() {
        List<ClipboardStrategy> sources = new ArrayList<>();

        String restriction = PolicyManager.getPolicyValue("CutAndCopy");
        if ("Unrestricted".equalsIgnoreCase(restriction)) {
            // There are no target restrictions
            sources.add(clipboards.get("CtxLocalClipboard"));
            sources.add(clipboards.get("receiver"));
            sources.add(getAndroidClipboard());
        } else if ("SecurityGroup".equalsIgnoreCase(restriction)) {
            sources.add(clipboards.get("CtxLocalClipboard"));
            sources.add(clipboards.get("receiver"));
        } else {
            // Unknown values are logged as critical but get the same single local source as
            // "Blocked".
            if (!"Blocked".equalsIgnoreCase(restriction)) {
                Logging.getPlugin().Critical("MDX-Clipboard","Invalid " +
                        "CutAndCopy" +
                        " Policy treated as BLOCKED = " + restriction);
            }

            // only the app's internal clipboard
           sources.add(clipboards.get("CtxLocalClipboard"));

            // Only the restricted branch writes to the managed-app log, with the policy name as
            // the message.
            ManagedAppLog.logInfo("CutAndCopy");
        }
        return sources;
    }


    /**
     * Builds the list of clipboards a paste may read from, using the "Paste" policy; note the
     * order for "Unrestricted" is platform, receiver, local, the reverse of getCopySourceTargets.
     */
    public static List<ClipboardStrategy> getPasteTargets() {
        List<ClipboardStrategy> targets = new ArrayList<>();

        String restriction = PolicyManager.getPolicyValue("Paste");
        if ("Unrestricted".equalsIgnoreCase(restriction)) {
            // There are no target restrictions
            targets.add(getAndroidClipboard());
            targets.add(clipboards.get("receiver"));
            targets.add(clipboards.get("CtxLocalClipboard"));
        } else if ("SecurityGroup".equalsIgnoreCase(restriction)) {
            // allow paste only from the receiver clipboard and the app's internal clipboard
            targets.add(clipboards.get("receiver"));
            // "SecurityGroup" leaves out the platform clipboard, so text copied in other apps is
            // not offered for paste.
            targets.add(clipboards.get("CtxLocalClipboard"));
        } else {
            if (!"Blocked".equalsIgnoreCase(restriction)) {
                Logging.getPlugin().Critical("MDX-Clipboard", "Invalid " +
                        "Paste" +
                        " Policy treated as BLOCKED = " + restriction);
            }

            //allow paste only from app's internal clipboard
            targets.add(clipboards.get("CtxLocalClipboard"));
            // As in the copy case, null or unknown values fall here and paste is limited to the
            // app's local clipboard.
            ManagedAppLog.logInfo("Paste");
        }
        return targets;
    }

    public static ClipboardStrategy getAndroidClipboard() {
        // Returns null until initClipboards has filled the map.
        return clipboards.get("AndroidNewClipboard");
    }


    static boolean isProxy(Object target) {
        // A null target throws NullPointerException here; every caller passes the intercepted
        // object.
        Class <?> c = target.getClass();
        return ProxyBuilderBridge.isProxyClass(c);
    }

    /**
     * Intercept for returning a valid ClipData object
     */
    private HookResult getPrimaryClip2(Object target) {
        // Each read intercept follows the same pattern: for one of this hook's own proxies the
        // result is only flagged handled with no value, otherwise the dispatcher's answer is
        // placed in value.
        HookResult result = new HookResult();
        ClipboardDispatcher dispatcher = ClipboardDispatcher.getInstance();
        if (ClipboardHook.isProxy(target)) {
            result.handled = true;
        } else {
            // The dispatcher chooses the backing clipboard; this method only relays its result.
            result.value = dispatcher.getPrimaryClip();
        }

        return result;
    }

    /**
     * Intercept for returning a valid ClipDescription object
     */
    private HookResult getPrimaryClipDescription2(Object target) {
        HookResult result = new HookResult();
        ClipboardDispatcher dispatcher = ClipboardDispatcher.getInstance();
        if (ClipboardHook.isProxy(target)) {
            result.handled = true;
        } else {
            // Same proxy check as getPrimaryClip2; only the dispatcher call differs.
            result.value = dispatcher.getPrimaryClipDescription();
        }

        return result;
    }

    /**
     * Intercept for returning the text from a ClipData object
     */
    private HookResult getText2(Object target) {
        HookResult result = new HookResult();
        ClipboardDispatcher dispatcher = ClipboardDispatcher.getInstance();
        if (ClipboardHook.isProxy(target)) {
            result.handled = true;
        } else {
            // getText3 is the dispatcher's text read; its result becomes the value returned to the
            // app.
            result.value = dispatcher.getText3();
        }

        return result;
    }

    /**
     * Intercept for checking if a ClipData object is present
     */
    private HookResult hasPrimaryClip2(Object target) {
        HookResult result = new HookResult();
        ClipboardDispatcher dispatcher = ClipboardDispatcher.getInstance();
        if (ClipboardHook.isProxy(target)) {
            result.handled = true;
        } else {
            // The boolean is boxed into value.
            result.value = dispatcher.hasPrimaryClip();
        }

        return result;
    }

    /**
     * Intercept for checking if the given clipboard object has text available
     */
    private HookResult hasText2(Object target) {
        HookResult result = new HookResult();
        ClipboardDispatcher dispatcher = ClipboardDispatcher.getInstance();
        if (ClipboardHook.isProxy(target)) {
            result.handled = true;
        } else {
            // Same pattern; the proxy branch leaves value null and sets only handled.
            result.value = dispatcher.hasText();
        }

        return result;
    }

    /**
     * Is responsible for dispatching a call to ClipboardManager.setPrimaryClip
     */
    private HookResult setPrimaryClip(Object target, ClipData data) {
        // Write intercepts return a result with no value, since the intercepted calls return
        // nothing.
        HookResult result = new HookResult();
        ClipboardDispatcher dispatcher = ClipboardDispatcher.getInstance();
        if (ClipboardHook.isProxy(target)) {
            result.handled = true;
        } else {
            // The clip is handed to the dispatcher and handled stays false.
            dispatcher.setPrimaryClip(data);
        }

        return result;
    }

    /**
     * Is responsible for dispatching a call to ClipboardManager.setText
     */
    private HookResult setPrimaryText(
            Object target, CharSequence value) {
        HookResult result = new HookResult();
        ClipboardDispatcher dispatcher = ClipboardDispatcher.getInstance();
        // Both branches log at info level, so every setText call leaves a log line.
        if (ClipboardHook.isProxy(target)) {
            Logging.getPlugin().Info("MDX-Clipboard", "IsProxy = proceeding");
            result.handled = true;
        } else {
            Logging.getPlugin().Info("MDX-Clipboard", "IsProxy is false = proceeding");
            // The CharSequence comes from invoke's value argument, cast without a null check.
            dispatcher.setText(value);
        }

        return result;
    }

    /**
     * Is responsible for creating and overriding the Menu callbacks on the View that is passed.
     * The insertion callback is only set on API 23 and above.
     */
    private void hookTextView2(Object target) {

        // The insertion callback is installed only on API 23 (M) and above; the selection callback
        // below is installed on every level.
        boolean supportsNewAPI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (supportsNewAPI) {
            try {
                // getMethod finds public methods only, including inherited ones; a view class
                // without the ctx_ setter ends in the NoSuchMethodException warning and keeps its
                // default behaviour.
                Method setInsertCallback = target.getClass().getMethod("ctx_setCustomInsertionActionModeCallback", ActionMode.Callback.class);
                // false makes the wrapper read the app's insertion callback from
                // ctxCustomInsertionActionModeCallback; a target that is not a TextView throws
                // ClassCastException, which none of the catches take.
                setInsertCallback.invoke(target, new TextActionModeCallback((TextView) target, false));
            } catch (NoSuchMethodException noSuchMethodException) {
                logger.Warning("MDX-Clipboard", "Failed to find ctx_setCustomInsertionActionModeCallback on " + target.getClass().getCanonicalName(), noSuchMethodException);
            } catch (IllegalAccessException illegalAccessException) {
                logger.Warning("MDX-Clipboard", "Failed to invoke ctx_setCustomInsertionActionModeCallback on " + target.getClass().getCanonicalName(), illegalAccessException);
            } catch (InvocationTargetException invocationTargetException) {
                logger.Warning("MDX-Clipboard", "Failed to invoke sctx_etCustomInsertionActionModeCallback on " + target.getClass().getCanonicalName(), invocationTargetException);
            }
        }

        try {
            // true makes the wrapper read the app's callback from the selection field; it is built
            // before the method lookup, so the cast fails first for a non-TextView target.
            ActionMode.Callback callbackWrapper = new TextActionModeCallback((TextView) target, true);
            Method setInsertCallback = target.getClass().getMethod("ctx_setCustomSelectionActionModeCallback", ActionMode.Callback.class);
            // Errors from reflection are logged as warnings and not rethrown, so hooking a view
            // never fails the caller.
            setInsertCallback.invoke(target, callbackWrapper);
        } catch (NoSuchMethodException noSuchMethodException) {
            logger.Warning("MDX-Clipboard", "Failed to find ctx_setCustomSelectionActionModeCallback on " + target.getClass().getCanonicalName(), noSuchMethodException);
        } catch (IllegalAccessException illegalAccessException) {
            logger.Warning("MDX-Clipboard", "Failed to invoke ctx_setCustomSelectionActionModeCallback on " + target.getClass().getCanonicalName(), illegalAccessException);
        } catch (InvocationTargetException invocationTargetException) {
            logger.Warning("MDX-Clipboard", "Failed to invoke ctx_setCustomSelectionActionModeCallback on " + target.getClass().getCanonicalName(), invocationTargetException);
        }
    }

    /**
     * Returns the value of the public field with the given name
     */
    private static HookResult getField2(Object target, String fieldName) {
        // On any failure value stays null, which getAppCallback reads as "no app callback".
        HookResult result = new HookResult();
        try {
            // getField sees only public fields, inherited ones included; a missing field lands in
            // the catch and is logged as critical.
            Field f = target.getClass().getField(fieldName);
            f.setAccessible(true);
            result.value = f.get(target);
        } catch (Exception ex) {
            Logging.getPlugin().Critical("MDX-Clipboard", "Failed to get " + fieldName, ex);
        }
        return result;
    }


    @Override
    public Object invoke(Enum<?> operationType, Object target, Method key, Object[] args, Object value) {
        ClipboardOperation operation = (ClipboardOperation) operationType;
        // When the clipboards cannot be set up yet (no Looper on this thread) null is returned
        // instead of a HookResult, for every operation type.
        if (!initClipboards()) {
            return null;
        }
        switch (operation) {

            /*
             * The following get and set methods are Clipboard operations
             * coming from the app.  Calls made on our own proxies are
             * passed through.
             */

            case CLIPBOARD_GET_PRIMARY_CLIP:
                return getPrimaryClip2(target);

            case CLIPBOARD_GET_PRIMARY_CLIP_DESCRIPTION:
                return getPrimaryClipDescription2(target);

            case CLIPBOARD_GET_TEXT:
                return getText2(target);

            case CLIPBOARD_HAS_PRIMARY_CLIP:
                return hasPrimaryClip2(target);

            case CLIPBOARD_HAS_TEXT:
                return hasText2(target);

            case CLIPBOARD_SET_PRIMARY_CLIP:
                return setPrimaryClip(target, (ClipData) value);

            case CLIPBOARD_SET_TEXT:
                return setPrimaryText(target, (CharSequence) value);

            /*
             * The following methods represent either the ability of the
             * app to hook its Menu or the OS sending handled operations.
             */

            case CLIPBOARD_GET_SYSTEM_SERVICE:
                // args[0] is the requested service name and args[1] the service the platform
                // returned, which getSystemService2 uses only for the null check and the log
                // message.
                return getSystemService2(target, (String) args[0], args[1]);

            case CLIPBOARD_HOOK_TEXTVIEW:
                hookTextView2(target);
                // Hooking a view has no result, so this case and the default both end with null.
                break;

            case CLIPBOARD_HOOK_GET_CUSTOM_SELECTION_CALLBACK:
                return ClipboardHook.getField2(target, "ctxCustomSelectionActionModeCallback");

            case CLIPBOARD_HOOK_GET_CUSTOM_INSERTION_CALLBACK:
                return ClipboardHook.getField2(target, "ctxCustomInsertionActionModeCallback");

            case CLIPBOARD_HOOK_SET_CUSTOM_SELECTION_CALLBACK:
                // The app's own callback is stored in the ctx field instead of being installed, so
                // TextActionModeCallback can forward to it later.
                return ClipboardHook.setCallbackField(target, "ctxCustomSelectionActionModeCallback", (ActionMode.Callback) args[0]);

            case CLIPBOARD_HOOK_SET_CUSTOM_INSERTION_CALLBACK:
                return ClipboardHook.setCallbackField(target, "ctxCustomInsertionActionModeCallback", (ActionMode.Callback) args[0]);

            case CLIPBOARD_HOOK_ONTEXTCONTEXTMENUITEM:
                // The menu item id arrives boxed; a null args[0] would throw NullPointerException
                // when unboxed.
                int id = ((Integer) args[0]).intValue();
                return onTextContextMenuItem(target, id);

            default:
                logger.Error("MDX-Clipboard",
                        "Unknown Clipboard Invocation type = " + operationType);

                break;
        }
        return null;
    }

    /**
     * Returns true once the map is filled; the emptiness check runs without locking, so the setup
     * is meant for a single calling thread.
     */
    static boolean initClipboards() {

        // Set up only once: a non-empty map is taken as fully set up.
        if (clipboards.isEmpty()) {
            // need to bail if the current thread has no Looper
            if (Looper.myLooper() == null) {
                // Leaving the map empty means a later call from a thread that has a Looper retries
                // the setup.
                return false;
            }

            clipboards.put("CtxLocalClipboard", new LocalClipboardStrategy());
            // Both the platform and receiver strategies take HookSettings.appContext, so it must
            // be set before the first invoke.
            clipboards.put("AndroidNewClipboard", SystemClipboardStrategy.getInstance((Context) HookSettings.appContext));
            clipboards.put("receiver", new ProviderClipboardStrategy((Context) HookSettings.appContext));
        }
        return true;
    }

    /**
     * We will be interceding in a number of get system service calls.  This function removes the
     * need to keep asking for them.
     * @param context
     */
    @SuppressLint("WrongConstant")
    public static void cacheSystemServices(Context context) {
        // Only non-null services are cached; a name the device does not provide simply has no
        // entry, and getSystemService2 then fails with a "Failed to find Class" log.
        Object o = context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (o != null) {
            systemServices.put(Context.CLIPBOARD_SERVICE, o);
        }
        o = context.getSystemService("clipboardEx");
        if (o != null) {
            systemServices.put("clipboardEx", o);
        }
        // "semclipboard" is cached here, but getSystemService2 intercepts only "clipboard" and
        // "clipboardEx".
        o = context.getSystemService("semclipboard");
        if (o != null) {
            systemServices.put("semclipboard", o);
        }
    }


    /**
     * This function creates a Proxy version of whatever is requested if it is a Clipboard.
     */
    private HookResult getSystemService2(Object target, String key, Object value) {
        // Decides in order: ignore other services, skip when Intune manages the app, return empty
        // when the platform gave no service, reuse a cached proxy, or build a new one.
        HookResult result = new HookResult();
        // Only intercept for Clipboard and Clipboard extensions
        if (!key.equalsIgnoreCase(Context.CLIPBOARD_SERVICE) &&
            !key.equalsIgnoreCase("clipboardEx")) {
            
            // Any other service name is only flagged handled, with no proxy value.
            result.handled = true; // ignoring request
            return result;
        }

        // Only proxy clipboard for unmanaged sessions
        if (Agent.isManagedByIntune()) {
            result.handled = true;
            return result;
        }

        if (value == null) {
            // A null platform service returns a result with handled false and no value.
            return result;
        }

        // If the proxy is available just return it
        Object proxy = proxyServices.get(key);
        // A stored null proxy is treated as missing, so a failed build is tried again on the next
        // request.
        if (proxy != null) {
            result.value = proxy;
            return result;
        }
        // The plain clipboard service gets the ClipboardInvocationHandler factory; "clipboardEx"
        // gets ServiceProxy.
        boolean useNewProxy = key.equalsIgnoreCase(Context.CLIPBOARD_SERVICE);

        ProxyFactory factory;
        if (useNewProxy) {
            factory = new ClipboardInvocationHandler();
        } else {
            factory = new ServiceProxy();
        }

        // Get the Class that we will be attempting to proxy for
        Class<?> clazz = null;
        String fullname = null;
        try {
            Object service = systemServices.get(key);
            if (service != null) {
                // The class comes from the cached service, not from value, so cacheSystemServices
                // must have run for this key.
                fullname = service.getClass().getCanonicalName();
                clazz = Class.forName(fullname);
            }
        } catch (ClassNotFoundException ex) {
            // handled below as a missing class
        }

        if (clazz == null) {
            // fullname is null here when nothing was cached, so the log reads "Failed to find
            // Class null".
            Logging.getPlugin().Critical("MDX-Clipboard", "Failed to find Class " + fullname);
            result.handled = true;
            return result;
        }

        Constructor<?> constructors[] = clazz.getDeclaredConstructors();
        if (constructors.length == 0) {
            Logging.getPlugin().Critical("MDX-Clipboard", "No constructors found for " + clazz.getCanonicalName());
            result.handled = true;
            return result;
        }

        // Only the first declared constructor is used; its parameter types are what the factory
        // receives to build the proxy.
        Constructor<?> constructor = constructors[0];
        constructor.setAccessible(true);
        Class<?> partypes[] = constructor.getParameterTypes();
        proxy = factory.getProxy(partypes, (Context) HookSettings.appContext, clazz);
        // The proxy is stored even when it is null, which the cache lookup above treats as a miss.
        proxyServices.put(key, proxy);

        if (proxy != null) {
            Logging.getPlugin().Debug("MDX-Clipboard", "Created Proxy Service for " + key);
            result.value = proxy;
        } else {
            // No proxy could be built: the app keeps the platform's service, whose calls through
            // the clipboard wrappers still reach this hook.
            Logging.getPlugin().Critical("MDX-Clipboard", "getSystemService proxy object is null for service " + value);
            result.handled = true;
        }

        return result;
    }

    /**
     * Handle the ontextcontext menu item
     */
    private HookResult onTextContextMenuItem(Object target, int id) {
        // Returns an empty HookResult when the policy code consumed the click and null otherwise,
        // including for targets that are not TextViews.
        if (target instanceof TextView) {
            if (handleTextMenuItem((TextView) target, id,
                    PolicyManager.getPolicyValue("CutAndCopy"),
                    PolicyManager.getPolicyValue("Paste"))) {
                return new HookResult();
            }
        } else {
            logger.Critical("MDX-Clipboard", "Object is not of type TextView = "
                    + target.getClass().getCanonicalName());
        }
        return null;
    }

    /**
     * Handles menu events coming down from the callbacks above as well as direct context menu
     * interceptions
     * @param textView
     * @param id
     * @param cutncopy
     * @param paste
     * @return true if the item was handled here
     */
    public static boolean handleTextMenuItem(TextView textView, int id,
                                             String cutncopy, String paste) {
        logger.Debug("MDX-Clipboard", "Text.onItemClicked, id="  + Integer.toHexString(id));
        if (id == android.R.id.cut) {
            // Any cut policy other than exactly "Unrestricted" is done here instead of by the
            // view: e.g. text "hello world" with selection 6..11 puts "world" on the dispatcher
            // and leaves "hello ".
            if (!"Unrestricted".equals(cutncopy)) {
                int start = textView.getSelectionStart();
                int limit = textView.getSelectionEnd();
                CharSequence text = textView.getText();
                // A view with no text still reports the cut as handled, so the default cut never
                // runs.
                if (text == null) {
                    return true;
                }
                int textLimit = text.length();

                try {
                    // A selection of -1 or with start after end is expected to throw
                    // IndexOutOfBoundsException from subSequence before the text is changed; the
                    // catch leaves the view as it was and the item still counts as handled.
                    CharSequence clipboardText = text.subSequence(start, limit);
                    StringBuilder newText = new StringBuilder();
                    if (start > 0) {
                        newText.append(text.subSequence(0, start));
                    }
                    if (limit < textLimit) {
                        newText.append(text.subSequence(limit, textLimit));
                    }
                    // The rebuilt text is a plain String, so any spans on the original text are
                    // lost.
                    textView.setText(newText. toString());
                    ClipData data = ClipData.newPlainText("cut", clipboardText);
                    ClipboardDispatcher.getInstance().setPrimaryClip(data);
                } catch (IndexOutOfBoundsException ex) {
                    // We couldn't add it to our clipboard
                }
                return true;
            }
            return false;
        } else if (id == android.R.id.copy) {
            // Copy is done here for every policy except exactly "SecurityGroup", which returns
            // false and leaves the copy to the view's own handling.
            if (!"SecurityGroup".equals(cutncopy)) {
                int start = textView.getSelectionStart();
                int limit = textView.getSelectionEnd();
                try {
                    ClipData data =
                            ClipData.newPlainText("copy", textView.getText().subSequence(start, limit));
                    ClipboardDispatcher.getInstance().setPrimaryClip(data);
                } catch (IndexOutOfBoundsException ex) {
                    // We couldn't add it to our clipboard
                }
                return true;
            }
            return false;
        } else if (id == android.R.id.paste) {
            // The clip is fetched before the policy checks, so the dispatcher is read even when
            // paste ends up blocked or passed on.
            ClipData data = ClipboardDispatcher.getInstance().getPrimaryClip();
            if ("Blocked".equals(paste)) {
                // "Blocked" consumes the paste and changes nothing.
                return true;
            }
            if (!"SecurityGroup".equals(paste)) {
                // Every value except "Blocked" and "SecurityGroup" returns false, so the view's
                // default paste runs.
                return false;
            }
            // The paste replaces the selection by hand: e.g. "abXYcd" with selection 2..4 and clip
            // "123" becomes "ab123cd" with the cursor at 5.
            StringBuilder text = new StringBuilder();
            int start = textView.getSelectionStart();
            int limit = textView.getSelectionEnd();
            CharSequence sequence = textView.getText();
            if (sequence == null) return true;
            int textLimit = sequence.length();
            try {
                if (start > 0) {
                    text.append(sequence.subSequence(0, start));
                }
                if (data != null) {
                    // Only the first item's text is used; a clip with no items throws
                    // IndexOutOfBoundsException, which the catch below takes, leaving the view as
                    // it was.
                    ClipData.Item item = data.getItemAt(0);
                    if (item != null) {
                        CharSequence clipboardText = item.getText();
                        // When the item has no text the selection is still removed and the cursor
                        // stays at start.
                        if (clipboardText != null) {
                            start += clipboardText.length();
                            text.append(clipboardText);
                        }
                    }
                }
                if (limit < textLimit) {
                    text.append(sequence.subSequence(limit, textLimit));
                }
                textView.setText(text.toString());
                if (textView instanceof EditText) {
                    EditText editable = (EditText) textView;
                    // Only EditText views get the cursor moved; a plain TextView keeps whatever
                    // selection setText leaves.
                    editable.setSelection(start);
                }
            } catch (IndexOutOfBoundsException ex) {
                // We couldn't paste from our clipboard
            }
            return true;
        }
        return false;
    }

    private static HookResult setCallbackField(Object target, String fieldname, ActionMode.Callback callback) {
        HookResult result = new HookResult();

        try {
            // Like getField2, only public fields are reachable; a failure is logged without the
            // exception and the empty result is still returned.
            Field f = target.getClass().getField(fieldname);
            f.setAccessible(true);
            f.set(target, callback);
        } catch (Exception ex) {
            Logging.getPlugin().Critical("MDX-Clipboard",
                    "Failed to set " + fieldname + " on " + target.getClass().getCanonicalName());
        }
        return result;
    }

    /**
     * Callback and Objects used for Hooking Text Menu processes.
     *
     */
    private static class TextActionModeCallback implements ActionMode.Callback {
        /**
         * The view whose menus this wrapper serves; getAppCallback reads the app's own callback
         * from it.
         */
        public TextView textView;
        /**
         * Name of the public field on the view that holds the app's own callback, chosen by the
         * constructor flag.
         */
        private String callbackField;
        /**
         * Both policy values are snapshots taken in onCreateActionMode and stay null until it
         * runs, so clicks and pruning use the values from when the menu was created.
         */
        String cutAndCopyPolicy;
        String pastePolicy;
        /**
         * Static and shared by every wrapper; stays 0 until loadInternalIds reads the internal
         * value.
         */
        private static int shareItemId;
        /**
         * Fallback used for the internal clipboard menu item whenever the internal id field cannot
         * be read.
         */
        private static int clipboardItemId = 16908834;

        /**
         * Construct a Callback for the supplied TextView
         * @param textView
         * @param selectContext true for the selection callback, false for the insertion callback
         */
        public TextActionModeCallback(TextView textView, boolean selectContext) {
            super();
            this.textView = textView;
            if (selectContext) {
                this.callbackField = "ctxCustomSelectionActionModeCallback";
            } else {
                this.callbackField = "ctxCustomInsertionActionModeCallback";
            }
        }

        private static int readInternalId(Class<?> clazz, String fieldname, int defaultValue) {
            // Returns defaultValue when the field is missing or not accessible, so the caller
            // keeps its previous id.
            int id = defaultValue;
            try {
                Field f = clazz.getField(fieldname);
                f.setAccessible(true);
                // null is passed because the field is static; the log below only tells whether the
                // read value differs from the default.
                id = f.getInt(null);
                if (id == defaultValue) {
                    Logging.getPlugin().Info("MDX-Clipboard", "Did not override android.R$id." + fieldname + ", id=" + id );
                } else {
                    Logging.getPlugin().Info("MDX-Clipboard", fieldname + " id set to " + id);
                }
            } catch (NoSuchFieldException ex1) {
                Logging.getPlugin().Debug("MDX-Clipboard", "Did not find internal field android.R$id." + fieldname);
            } catch (IllegalAccessException ex2) {
                Logging.getPlugin().Info("MDX-Clipboard", "Could not access internal field android.R$id." + fieldname);
            }
            return id;
        }

        private static void loadInternalIds() {
            try {
                // Reads the ids again on every onCreateActionMode; a missing class leaves both
                // static ids at their current values.
                Class<?> clazz = Class.forName("com.android.internal.R$id");
                shareItemId = readInternalId(clazz, "share", shareItemId);
                clipboardItemId = readInternalId(clazz, "clipboard", clipboardItemId);
            } catch (ClassNotFoundException ex1) {
                Logging.getPlugin().Info("MDX-Clipboard", "Did not find internal Class android.R$id");
            }
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            logger.Debug("MDX-Clipboard", "Text.onActionItemClicked");

            int id = item.getItemId();
            // Policy handling comes first; the app's callback sees only clicks the policy code did
            // not take.
            boolean handled = ClipboardHook.handleTextMenuItem(this.textView, id, this.cutAndCopyPolicy, this.pastePolicy);
            if (handled) {
                logger.Debug("MDX-Clipboard", "Text action handled by MDX");
                // Finishing the mode closes the menu after a click the policy code handled.
                mode.finish();
            } else {
                ActionMode.Callback callback = this.getAppCallback();
                if (callback != null) {
                    logger.Debug("MDX-Clipboard", "Invoking app's ActionMode.Callback onActionItemClicked");

                    // With no app callback, handled stays false and the platform's default
                    // handling of the item runs.
                    handled = callback.onActionItemClicked(mode, item);
                    logger.Debug("MDX-Clipboard", "app ActionMode.Callback returned handled=" + handled);
                }
            }
            return handled;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            loadInternalIds();
            // Policies are read once here and kept for the life of this action mode.
            this.cutAndCopyPolicy = PolicyManager.getPolicyValue("CutAndCopy");
            this.pastePolicy = PolicyManager.getPolicyValue("Paste");
            logger.Debug("MDX-Clipboard", "Text.onCreateActionMode, cutncopy=" + cutAndCopyPolicy + ", paste=" + pastePolicy);
            boolean proceed = true;
            ActionMode.Callback callback = this.getAppCallback();
            if (callback != null) {
                // The app's callback runs first, so items it adds are also subject to the pruning
                // below.
                proceed = callback.onCreateActionMode(mode, menu);
                logger.Debug("MDX-Clipboard", "App ActionMode.Callback.onCreateActionMode returned " + proceed);
            }
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                int id = item.getItemId();
                // Only sorts items for the log: ids outside this set are logged as warnings but
                // never removed by this code.
                boolean known =
                        id == android.R.id.cut ||
                                id == android.R.id.copy ||
                                id == android.R.id.paste ||
                                id == android.R.id.shareText ||
                                id == shareItemId ||
                                id == clipboardItemId ||
                                id == 0 /* Dictionary */ ||
                                id == android.R.id.autofill;
                if (known) {
                    logger.Debug("MDX-Clipboard", "item[" + i + "] : title=" + item.getTitle() + ", id=" + id);
                } else {
                    logger.Warning("MDX-Clipboard", "item[" + i + "] : title=" + item.getTitle() + ", id=" + id + " UNKNOWN");
                }
            }
            if (proceed) {
                // Pruning is skipped when the app's callback declined the mode; a menu that was
                // already empty but had nothing removed still proceeds.
                if (this.removePolicyItems(menu)) {
                    if (menu.size() == 0) {
                        logger.Debug("MDX-Clipboard", "Menu is now empty, onCreateActionMode returning false");
                        // Returning false keeps an action mode with no items from being shown.
                        proceed = false;
                    }
                }
            }

            return proceed;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            ActionMode.Callback callback = this.getAppCallback();
            if (callback != null) {
                logger.Debug("MDX-Clipboard", "Invoking app's ActionMode.Callback.onDestroyAction");
                // The destroy call is forwarded unchanged to the app's callback, if one is stored.
                callback.onDestroyActionMode(mode);
            }
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            logger.Debug("MDX-Clipboard", "Text.onPrepareActionMode");

            boolean changed = false;
            ActionMode.Callback callback = this.getAppCallback();
            if (callback != null) {
                logger.Debug("MDX-Clipboard", "Invoking app ActionMode.Callback.onPrepareActionMode");

                // Try to detect any changes in the Menu
                String before = TextActionModeCallback.menuSignature(menu);
                changed = callback.onPrepareActionMode(mode, menu);
                String after = TextActionModeCallback.menuSignature(menu);
                if (!before.equals(after)) {
                    logger.Warning("MDX-Clipboard", "App modified Menu, but returned false: " + before + " VS "+ after);
                    // Forcing true makes the platform refresh the menu even when the app edited it
                    // but returned false.
                    changed = true;
                }
            }
            // Pruning runs again here because the app's prepare step may have brought blocked
            // items back.
            changed |= this.removePolicyItems(menu);
            return changed;
        }

        /**
         * Encodes the item count and each id in order, e.g. two items with ids 5 and 7 give
         * "2-5-7-".
         */
        private static String menuSignature(Menu menu) {
            StringBuilder sb = new StringBuilder();
            sb.append(menu.size());
            sb.append('-');
            for (int i = 0; i < menu.size(); i++) {
                sb.append(menu.getItem(i).getItemId());
                sb.append('-');
            }
            return sb.toString();
        }

        /**
         * Returns the original Callback that may have been associated with this Callback prior to
         * it being overridden by MDX.
         */
        private ActionMode.Callback getAppCallback() {
            // getField2 never returns null, so only a missing field or an empty field value yields
            // null here.
            HookResult appResult = ClipboardHook.getField2(this.textView, this.callbackField);
            if (appResult != null && appResult.value != null) {
                return (ActionMode.Callback) appResult.value;
            }
            return null;
        }

        /**
         * Removes the supplied menuId from the Menu
         * @param menu
         * @param menuId
         * @param name
         * @return true if an item was removed
         */
        private static boolean removeMenuItem(Menu menu, int menuId, String name) {
            // Id 0 is skipped unless the name is "dictionary", so a 0 share or clipboard id never
            // removes unrelated items.
            if (menuId != 0 || "dictionary".equalsIgnoreCase(name)) {
                // Returns false when the menu has no such item, so a repeated call is harmless and
                // reports no change.
                if (menu.findItem(menuId) != null) {
                    logger.Warning("MDX-Clipboard", "Removing Menu item = " + name + " (" + menuId + ")" );
                    menu.removeItem(menuId);
                    return true;
                }
            }
            return false;
        }

        /**
         * Removes the menu items that are governed by policies.
         * @param menu
         * @return true if the menu was changed
         */
        private boolean removePolicyItems(Menu menu) {
            boolean changed = false;

            // The snapshot policies are compared case-insensitively, so "blocked" removes cut and
            // copy as well.
            if ("Blocked".equalsIgnoreCase(this.cutAndCopyPolicy)) {
                changed |= ClipboardHook.TextActionModeCallback.removeMenuItem(menu, android.R.id.cut,"cut");
                changed |= ClipboardHook.TextActionModeCallback.removeMenuItem(menu, android.R.id.copy, "copy");
            }

            if ("Blocked".equalsIgnoreCase(this.pastePolicy)) {
                changed |= ClipboardHook.TextActionModeCallback.removeMenuItem(menu, android.R.id.paste, "paste");
            }

            // The clipboard, autofill and dictionary items are kept only when both policies are
            // "Unrestricted"; e.g. cut "Unrestricted" with paste "SecurityGroup" still removes all
            // three.
            if ("Unrestricted".equalsIgnoreCase(this.cutAndCopyPolicy)) {
                if ("Unrestricted".equalsIgnoreCase(this.pastePolicy)) {
                    // we only allow clipboard when both cut and paste are Unrestricted
                    return changed;
                }
            }
            // Uses the static clipboard id, whether read by loadInternalIds or left at its
            // fallback.
            changed |= ClipboardHook.TextActionModeCallback.removeMenuItem(menu, this.clipboardItemId, "clipboard");
            changed |= ClipboardHook.TextActionModeCallback.removeMenuItem(menu, android.R.id.autofill, "autofill");
            // Id 0 is the dictionary item, which removeMenuItem accepts only because of this name.
            changed |= ClipboardHook.TextActionModeCallback.removeMenuItem(menu, 0, "dictionary");
            return changed;
        }
    } // End Clipboard ActionMode Callback
}
