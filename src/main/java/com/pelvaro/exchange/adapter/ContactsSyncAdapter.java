package com.pelvaro.exchange.adapter;

/**
 * The Exchange contacts sync adapter's shared state: the lock that the server sync and the local
 * contact sync take, so their writes to the app's contacts store don't interleave.
 */
public class ContactsSyncAdapter {
    public static final Object LOCK = new Object();
}
