/*
 * Wraps messaging, location, camera and generic feature interception as HalOperation calls into
 * PluginHook.invoke. Text sends carry the payload in the result slot; the others use the arguments
 * array.
 */
package com.pelvaro.mdx.hooks;

public abstract class HalHooks extends PluginHook {

    public static enum HalOperation {
        HAL_SEND_TEXT_MESSAGE,
        HAL_SEND_MULTIPART_TEXT_MESSAGE,
        HAL_SEND_MULTIMEDIA_MESSAGE,
        HAL_LOCATION_LISTENER,
        HAL_GENERIC_FEATURE,
        HAL_CAMERA
    }

    public HookResult sendMultipartText(Object arg1, Object arg2) {
        return (HookResult) invoke(HalOperation.HAL_SEND_MULTIPART_TEXT_MESSAGE, arg1, null, null, arg2);
    }

    public HookResult sendText(Object arg1, Object arg2) {
        return (HookResult) invoke(HalOperation.HAL_SEND_TEXT_MESSAGE, arg1, null, null, arg2);
    }

    public HookResult sendMultimedia(Object arg1, Object arg2, Object arg3, Object arg4) {
        // No target object is given, and all four values travel as arguments in the order
        // received.
        return (HookResult) invoke(HalOperation.HAL_SEND_MULTIMEDIA_MESSAGE, null, new Object[] {arg1, arg2, arg3, arg4});
    }

    /**
     * Unlike its siblings, this one returns the result uncast.
     */
    public Object getLocationListener(Object result) {
        return invoke(HalOperation.HAL_LOCATION_LISTENER, result, null);
    }

    /**
     * Shares HAL_CAMERA with queryCamera; the two differ only in whether the arguments array holds
     * four values or is null.
     */
    public HookResult openCamera(Object result, Object arg1, Object arg2, Object arg3, Object arg4) {
        return (HookResult) invoke(HalOperation.HAL_CAMERA, result, new Object[] {arg1, arg2, arg3, arg4});
    }

    public HookResult queryCamera(Object result) {
        return (HookResult) invoke(HalOperation.HAL_CAMERA, result, null);
    }

    public HookResult genericFeature(Object that, Object[] args) {
        return (HookResult) invoke(HalOperation.HAL_GENERIC_FEATURE, that, args);
    }
}
