package com.pelvaro.calendar.providers;

import android.net.Uri;

import java.util.Locale;

public class UriQueryParams {

    /**
     * Get the boolean value of <var>name</var> query parameter. If no values are
     * found, <var>defaultValue</var> will be returned instead.<br>
     * <b>Note:</b> a value whose lower-case form is <i>{@code false}</i> or
     * <i>{@code 0}</i> yields false; any other value yields true.
     * 
     * @param uri
     *            uri source, whose query parameters will be searched
     * @param name
     *            name of a boolean query parameter, which value need to be get.
     * @param defaultValue
     *            the default value for a query parameter, if it doesn't exist.
     * @return the value of a query parameter <var>name</var> in <var>uri</var>,
     *         or <var>defaultValue</var> if <var>uri</var> doesn't contain
     *         value of <var>name</var> parameter.
     */
    public static boolean getBooleanParam(Uri uri, String name, boolean defaultValue) {
        // A present value other than false or 0 counts as true. For example, "x=0" gives false,
        // "x=yes" gives true, and "x=" (an empty value) gives true.
        String queryParamValue = getParam(uri, name);
        if (queryParamValue != null) {
            if ("false".equals(queryParamValue.toLowerCase(Locale.getDefault()))
                    || "0".equals(queryParamValue.toLowerCase(Locale.getDefault()))) {
                defaultValue = false;
            } else {
                defaultValue = true;
            }
        }
        return defaultValue;
    }

    /**
     * The getParam method will try to retrieve a particular value as defined in
     * the URI query component
     * 
     * @param uri The URI that might hold a Query string
     * @param name The name of the value to retrieve
     */
    public static String getParam(Uri uri, String name) {
        // Scans the raw encoded query and returns the value of the first match of name that starts
        // the query or follows '&', and is directly followed by '='. For query "a=1&b=x%20y" and
        // name "b", the result is "x y".
        String sName;
        String query;

        query = uri.getEncodedQuery();
        if (query == null) {
            return null;
        }

        int len = query.length();
        int nlen = name.length();
        int idx = 0;
        int idx2;
        do {
            idx2 = query.indexOf(name, idx);
            if (idx2 == -1) {
                return null;
            }
            idx = idx2 + nlen;
            // A name at the very end of the query has no value, so null is returned.
            if (len == idx) {
                return null;
            }
        } while (!(query.charAt(idx) == '=' && (idx2 == 0 || query.charAt(idx2 - 1) == '&')));

        idx++; // Value really starts after the =
        // The value runs up to the next '&', or to the end of the query.
        idx2 = query.indexOf('&', idx);
        if (idx2 == -1) {
            sName = query.substring(idx);
        } else {
            sName = query.substring(idx, idx2);
        }

        return Uri.decode(sName);
    }
}
