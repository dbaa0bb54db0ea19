/*
 * Holds shared PorterDuff transfer-mode objects, each created once when the class loads, for
 * drawing code to reuse.
 */
package com.valroro.utils;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Final, with only static fields; callers use the constants directly.
 */
public final class XferModes {
	public static final PorterDuffXfermode srcIn =
		new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	public static final PorterDuffXfermode dstOut =
        new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
	public static final PorterDuffXfermode screen =
        new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
	public static final PorterDuffXfermode multiply =
        new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
    public static final PorterDuffXfermode overlay =
        new PorterDuffXfermode(PorterDuff.Mode.OVERLAY);
}
