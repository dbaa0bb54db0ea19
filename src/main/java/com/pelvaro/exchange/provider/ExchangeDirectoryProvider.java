package com.pelvaro.exchange.provider;

import android.net.Uri;

/** The Exchange directory: the global address list's entries, by GAL row id under GAL_CONTENT_URI. */
public class ExchangeDirectoryProvider {
    public static final String EXCHANGE_GAL_AUTHORITY = "com.pelvaro.exchange.directory.provider";
    public static final Uri GAL_CONTENT_URI = Uri.parse("content://" + EXCHANGE_GAL_AUTHORITY + "/gal");
}
