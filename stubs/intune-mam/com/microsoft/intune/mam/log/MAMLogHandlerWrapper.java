/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.log;

import java.util.logging.Handler;
import java.util.logging.Logger;

/** Adds handlers to the SDK's logger ("com.microsoft.intune.mam"). */
public class MAMLogHandlerWrapper {
    private final Logger logger = Logger.getLogger("com.microsoft.intune.mam");

    /** includePII is kept for the SDK's signature; this logger writes no personal data of its own. */
    public void addHandler(Handler handler, boolean includePII) { logger.addHandler(handler); }
}
