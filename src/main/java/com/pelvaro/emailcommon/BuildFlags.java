package com.pelvaro.emailcommon;

/**
 * Flags for build-dependent application behavior.
 */
public class BuildFlags
{
    /**
     * Assigned in the static block below.
     */
    public static final boolean IS_BETA;
    //Debug Constant
    public static final boolean IS_DEBUG = false;
    public static final boolean IS_INTERNAL;

    static
    {
        IS_BETA = false;
        IS_INTERNAL = false;
    }
}
