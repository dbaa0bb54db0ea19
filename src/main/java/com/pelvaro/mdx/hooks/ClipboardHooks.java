/*
 * Gives typed entry points for clipboard and text-selection interception. Each one tags its values
 * with a ClipboardOperation and forwards them to the abstract PluginHook.invoke of a concrete
 * subclass. Two calling layouts are used. The three-argument invoke puts extra values in the
 * arguments array, while the five-argument form leaves method and arguments null and carries the
 * payload in the result slot. Every method casts the returned object to HookResult, so for these
 * operations an implementation must return a HookResult or null, or the cast throws
 * ClassCastException.
 */
package com.pelvaro.mdx.hooks;

public abstract class ClipboardHooks extends PluginHook {

	/**
	 * Operation tags passed as the op argument; the enum is public so implementations can match on
	 * the same constants.
	 */
	public static enum ClipboardOperation {
		CLIPBOARD_GET_PRIMARY_CLIP,
		CLIPBOARD_GET_PRIMARY_CLIP_DESCRIPTION,
		CLIPBOARD_GET_TEXT,
		CLIPBOARD_HAS_PRIMARY_CLIP,
		CLIPBOARD_HAS_TEXT,
		CLIPBOARD_SET_PRIMARY_CLIP,
		CLIPBOARD_SET_TEXT,
		CLIPBOARD_GET_SYSTEM_SERVICE,
		CLIPBOARD_HOOK_TEXTVIEW,
	    CLIPBOARD_HOOK_ONTEXTCONTEXTMENUITEM,
	    CLIPBOARD_HOOK_GET_CUSTOM_SELECTION_CALLBACK,
	    CLIPBOARD_HOOK_GET_CUSTOM_INSERTION_CALLBACK,
	    CLIPBOARD_HOOK_SET_CUSTOM_SELECTION_CALLBACK,
	    CLIPBOARD_HOOK_SET_CUSTOM_INSERTION_CALLBACK
	}

	/**
	 * The new text travels in the result slot, not in the arguments array, with obj as the target.
	 */
	public HookResult setText(Object obj, CharSequence text) {
		return (HookResult) invoke(
				ClipboardOperation.CLIPBOARD_SET_TEXT, obj,
				null, null, text);
	}

    public HookResult getCustomSelectionCallback(Object selectionCallback) {
        return (HookResult) invoke(
                ClipboardOperation.CLIPBOARD_HOOK_GET_CUSTOM_SELECTION_CALLBACK,
                selectionCallback, null);
    }

    public HookResult getPrimaryClip(Object obj) {
        return (HookResult) invoke(
                ClipboardOperation.CLIPBOARD_GET_PRIMARY_CLIP, obj, null);
    }

    public HookResult getPrimaryClipDescription(Object obj) {
        return (HookResult) invoke(
                ClipboardOperation.CLIPBOARD_GET_PRIMARY_CLIP_DESCRIPTION, obj,
                null);
    }

    public HookResult getText(Object obj) {
        return (HookResult) invoke(
                ClipboardOperation.CLIPBOARD_GET_TEXT, obj,
                null);
    }

    public HookResult hasPrimaryClip(Object obj) {
        return (HookResult) invoke(
                ClipboardOperation.CLIPBOARD_HAS_PRIMARY_CLIP, obj,
                null);
    }

    public HookResult hasText(Object obj) {
        return (HookResult) invoke(
                ClipboardOperation.CLIPBOARD_HAS_TEXT, obj,
                null);
    }

    public HookResult hookTextView(Object obj) {
        return (HookResult) invoke(
                ClipboardOperation.CLIPBOARD_HOOK_TEXTVIEW,
                obj, null);
    }

    /**
     * Here the service name and obj form the arguments array and the result slot stays null,
     * unlike setText and setPrimaryClip.
     */
    public HookResult getSystemService(Object that, String name, Object obj) {
        return (HookResult) invoke(
                ClipboardOperation.CLIPBOARD_GET_SYSTEM_SERVICE,
                that, null, new Object[] { name, obj }, null);
    }

    /**
     * The callback becomes the single element of the arguments array, with the text view as the
     * target.
     */
    public HookResult setCustomSelectionCallback(Object textView,
            Object selectionCallback) {
        return (HookResult) invoke(
                ClipboardOperation.CLIPBOARD_HOOK_SET_CUSTOM_SELECTION_CALLBACK,
                textView, new Object[] { selectionCallback });
    }

    public HookResult setPrimaryClip(Object textView, Object clip) {
        return (HookResult) invoke(
                ClipboardOperation.CLIPBOARD_SET_PRIMARY_CLIP,
                textView, null, null, clip);
    }

    public HookResult getCustomInsertionCallback(Object insertionCallback) {
        return (HookResult) invoke(
                ClipboardOperation.CLIPBOARD_HOOK_GET_CUSTOM_INSERTION_CALLBACK,
                insertionCallback, null);
    }

    public HookResult setCustomInsertionCallback(Object textView,
            Object insertionCallback) {
        return (HookResult) invoke(
                ClipboardOperation.CLIPBOARD_HOOK_SET_CUSTOM_INSERTION_CALLBACK,
                textView, new Object[] { insertionCallback });
    }

    /**
     * The int id is autoboxed to Integer inside the arguments array.
     */
    public HookResult onContextMenuItem(Object contextMenuItem, int id) {
        return (HookResult) invoke(
                ClipboardOperation.CLIPBOARD_HOOK_ONTEXTCONTEXTMENUITEM,
                contextMenuItem, new Object[] { id });
    }
}
