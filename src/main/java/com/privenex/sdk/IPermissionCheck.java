/*
 * Host-supplied permission requests for one or several permissions, with separate granted and
 * cancelled runnables, plus a grant check.
 */
package com.privenex.sdk;

public interface IPermissionCheck
{
    void requestPermissionForSDK(String permission, Runnable permissionCallback, Runnable cancelCallback);
    void requestPermissionForSDK(String[] permissions, Runnable permissionCallback, Runnable cancelCallback);
    boolean isPermissionGranted(String permission);
}
