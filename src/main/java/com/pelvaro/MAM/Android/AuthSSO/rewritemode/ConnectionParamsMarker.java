package com.pelvaro.MAM.Android.AuthSSO.rewritemode;

/** 
 * Marker interface.
 */
public interface ConnectionParamsMarker {}
