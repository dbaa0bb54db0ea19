/*
 * Forwards each Logger2 level to the matching Log call, passing the tag and message through
 * unchanged: debug goes to Log.d, info to Log.i and error to Log.e.
 */
package com.pelvaro.authmanagerlite.logging;

import citrix.android.util.Log;

import com.pelvaro.authmanagerlite.contracts.Logger2;

import org.jetbrains.annotations.NotNull;

/*
Implementation of Logger2 delegating to the Log class
*/
public final class AndroidLogger implements Logger2 {
    @Override
    public void debug(@NotNull String tag, @NotNull String msg){
        Log.d(tag, msg);
    }

    @Override
    public void info(@NotNull String tag, @NotNull String msg){
        Log.i(tag, msg);
    }

    @Override
    public void error(@NotNull String tag, @NotNull String msg){
        Log.e(tag, msg);
    }
}
