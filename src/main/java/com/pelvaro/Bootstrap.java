/*
 * Provides a static start entry point that takes an Android Context and has an empty body.
 */
package com.pelvaro;

import android.content.Context;

public class Bootstrap {
    public static void start(Context context){
    }
}
