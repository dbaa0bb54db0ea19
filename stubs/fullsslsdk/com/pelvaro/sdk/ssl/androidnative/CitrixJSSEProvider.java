package com.pelvaro.sdk.ssl.androidnative;

import java.security.Provider;

/**
 * Stand-in for the security provider of the native FIPS SSL library (libfullsslsdk), which is not
 * available here: a provider named "CitrixJSSE" that offers no services, so lookups fall through
 * to the platform's providers.
 */
public class CitrixJSSEProvider extends Provider {
    public CitrixJSSEProvider() {
        super("CitrixJSSE", "1.0", "FIPS SSL provider (native library not present)");
    }
}
