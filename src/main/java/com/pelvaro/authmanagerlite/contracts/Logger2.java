/*
 * Three log levels, debug, info and error, each take a tag and a message; AndroidLogger forwards
 * them to Log.
 */
package com.pelvaro.authmanagerlite.contracts;

import org.jetbrains.annotations.NotNull;

/*
Interface used for decoupling Log
*/
public interface Logger2 {
    void debug(@NotNull String tag, @NotNull String msg);

    void info(@NotNull String tag, @NotNull String msg);

    void error(@NotNull String tag, @NotNull String msg);
}
