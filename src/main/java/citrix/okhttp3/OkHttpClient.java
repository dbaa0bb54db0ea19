package citrix.okhttp3;

import citrix.InterceptMethod;

/**
 * Static versions of okhttp3.OkHttpClient calls: each takes the target object first, casts it to okhttp3.OkHttpClient
 * and makes the call (a ClassCastException for any other type). Constructors are createObject.
 */
public class OkHttpClient {
    @InterceptMethod
    public static okhttp3.Call newCall(Object target, okhttp3.Request a0) {
        return ((okhttp3.OkHttpClient) target).newCall(a0);
    }
}
