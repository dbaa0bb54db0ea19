/*
 * IOException subtype that adds no members or constructors of its own.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import java.io.IOException;

public class TunnelException extends IOException {}
