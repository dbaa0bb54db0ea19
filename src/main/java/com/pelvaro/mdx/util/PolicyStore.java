package com.pelvaro.mdx.util;

import com.pelvaro.mdx.lib.PolicyParser;

import java.util.HashMap;

/*
    These are just stubs to provide a policy store which is local to MAM-SDK
 */

public class PolicyStore
{
    /**
     * Local policy store with no-op methods. setValue stores nothing and isPolicyEnabled always
     * returns false.
     */
    private static HashMap<String, String> values = new HashMap<String, String>();

    /**
     * Returns its argument unchanged, including null.
     */
    public static String passThrough(String str)
    {
        return str;
    }

    public static void setValue(String key, String value)
    {
    }

    public static boolean isPolicyEnabled(PolicyParser parser)
    {
        return false;
    }

    public static void removeValue(String key)
    {
    }
}
