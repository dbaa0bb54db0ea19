/*
 * Logger subclass that overrides the parent's logging hooks. Each hook builds a string with the
 * inherited c(message, exception) and passes it to LogHelper, together with the inherited field a,
 * at a fixed level.
 */
package com.pelvaro.mail.utils;

import com.pelvaro.LogHelper;

import org.apache.b.a.e_2;

public class AppLogger extends e_2 {
    public AppLogger(Class<?> clazz) {
        super(clazz);
    }

    @Override
    public void a(Object message) {
        // Only this debug path returns early when the inherited a() is false; the other levels
        // always print.
        if (!super.a()) {
            return;
        }

        // A null exception builds the string from the message alone.
        String messageWithTraceback = c(message, null);

        // Print the message.
        LogHelper.debug(a, messageWithTraceback);
    }

    @Override
    public void b(Object message) {
        String messageWithTraceback = c(message, null);
        // Print the message.
        LogHelper.error(a, messageWithTraceback);
    }

    @Override
    public void a(Object message, Throwable exception) {
        // With a throwable, a() logs at error, while the one-argument a() logs at debug.
        String messageWithTraceback = c(message, exception);
        // Print the message.
        LogHelper.error(a, messageWithTraceback);
    }

    @Override
    public void b(Object message, Throwable exception) {
        // With a throwable, b() logs at warn, while the one-argument b() logs at error.
        String messageWithTraceback = c(message, exception);
        // Print the message.
        LogHelper.warn(a, messageWithTraceback);
    }

    @Override
    public void c(Object message) {
        String messageWithTraceback = c(message, null);
        // Print the message.
        LogHelper.warn(a, messageWithTraceback);
    }
}
