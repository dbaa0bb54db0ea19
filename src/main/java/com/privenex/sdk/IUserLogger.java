package com.privenex.sdk;

/**
 * The integrating app's logger, registered in SdkInterface.mIUserLogger; the suite only checks
 * whether one is registered (B2BConfig).
 */
public interface IUserLogger {
}
