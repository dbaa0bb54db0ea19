/*
 * Stand-in for the logger factory of the same unidentified outside library as e_2 (see there):
 * the app hands it the function that makes its loggers (Email: f_2.a(loggedClass -> new AppLogger(loggedClass))).
 * Written from that caller only.
 */
package org.apache.b.a;

import java.util.function.Function;

public class f_2 {

    private static volatile Function<Class<?>, ? extends e_2> factory = e_2::new;

    /** Sets the function that makes the library's loggers. */
    public static void a(Function<Class<?>, ? extends e_2> loggerFactory) {
        if (loggerFactory != null) {
            factory = loggerFactory;
        }
    }
}
