/*
 * Maps account ids to colors read from an integer array resource, using one lazily created
 * instance per process. getColor wraps the id by the array length, so ids past the palette size
 * reuse earlier colors.
 */
package com.pelvaro.email;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;

import com.pelvaro.mail.droid.cigna.R;

/**
 * Returns a stable color for an account id.
 */
public class AccountColors {
    private static AccountColors instance;

    private final TypedArray colorArray;
    private final int[] colors;
    private final Paint[] paints;

    private AccountColors(Context context) {
        context = citrix.android.content.Context.getApplicationContext(context);

        final Resources resources = citrix.android.content.Context.getResources(context);
        colorArray = resources.obtainTypedArray(R.array.combined_view_account_colors);
        colors = resources.getIntArray(R.array.combined_view_account_colors);

        // One paint per account color.
        paints = new Paint[colors.length];
        for (int i = 0; i < colors.length; i++) {
            final Paint paint = new Paint();
            paint.setColor(colors[i]);
            paints[i] = paint;
        }
    }

    /**
     * Synchronized so only one instance is ever built; the context passed on later calls is
     * ignored.
     */
    public synchronized static AccountColors getInstance(Context context) {
        if (instance == null) {
            instance = new AccountColors(context);
        }
        return instance;
    }

    /**
     * Get the color index for the specified account.
     */
    int getColorIndex(long accountId) {
        // One is subtracted before the modulo and the sign dropped after it. With 8 colors, id 1
        // gives 0, id 9 gives 0, and id 0 gives abs(-1) = 1.
        return Math.abs((int) ((accountId - 1) % colors.length));
    }

    public int getColor(long accountId) {
        return colors[getColorIndex(accountId)];
    }

}
