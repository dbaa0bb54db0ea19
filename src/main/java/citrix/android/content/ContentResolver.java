/*
 * Routes content provider calls made on an untyped target to the real
 * android.content.ContentResolver. Each static method casts its first argument and forwards the
 * rest unchanged, then returns whatever the platform returns. No state is kept and no call order
 * is needed. A target of any other type fails the cast with ClassCastException before the provider
 * is reached. The checked FileNotFoundException from the open methods passes straight to the
 * caller, since nothing here catches it.
 */
package citrix.android.content;

import citrix.InterceptMethod;

/**
 * Static versions of android.content.ContentResolver calls: each takes the target object first, casts it to android.content.ContentResolver
 * and makes the call (a ClassCastException for any other type). Constructors are createObject.
 */
public class ContentResolver {
    /**
     * This Bundle form carries the selection inside query arguments. The overload below takes a
     * selection string and its arguments instead. Both return the platform's deleted-row count
     * unchanged.
     */
    @InterceptMethod
    public static int delete(Object target, android.net.Uri a0, android.os.Bundle a1) {
        return ((android.content.ContentResolver) target).delete(a0, a1);
    }

    @InterceptMethod
    public static int delete(Object target, android.net.Uri a0, java.lang.String a1, java.lang.String[] a2) {
        return ((android.content.ContentResolver) target).delete(a0, a1, a2);
    }

    @InterceptMethod
    public static android.net.Uri insert(Object target, android.net.Uri a0, android.content.ContentValues a1, android.os.Bundle a2) {
        return ((android.content.ContentResolver) target).insert(a0, a1, a2);
    }

    @InterceptMethod
    public static android.net.Uri insert(Object target, android.net.Uri a0, android.content.ContentValues a1) {
        return ((android.content.ContentResolver) target).insert(a0, a1);
    }

    /**
     * The mode string and the optional CancellationSignal go to the platform as given; nothing
     * here checks the mode.
     */
    @InterceptMethod
    public static android.os.ParcelFileDescriptor openFileDescriptor(Object target, android.net.Uri a0, java.lang.String a1, android.os.CancellationSignal a2) throws java.io.FileNotFoundException {
        return ((android.content.ContentResolver) target).openFileDescriptor(a0, a1, a2);
    }

    @InterceptMethod
    public static android.os.ParcelFileDescriptor openFileDescriptor(Object target, android.net.Uri a0, java.lang.String a1) throws java.io.FileNotFoundException {
        return ((android.content.ContentResolver) target).openFileDescriptor(a0, a1);
    }

    @InterceptMethod
    public static java.io.InputStream openInputStream(Object target, android.net.Uri a0) throws java.io.FileNotFoundException {
        return ((android.content.ContentResolver) target).openInputStream(a0);
    }

    /**
     * The one-argument openOutputStream below leaves the mode to the platform's default, while
     * this one passes the caller's mode string through.
     */
    @InterceptMethod
    public static java.io.OutputStream openOutputStream(Object target, android.net.Uri a0, java.lang.String a1) throws java.io.FileNotFoundException {
        return ((android.content.ContentResolver) target).openOutputStream(a0, a1);
    }

    @InterceptMethod
    public static java.io.OutputStream openOutputStream(Object target, android.net.Uri a0) throws java.io.FileNotFoundException {
        return ((android.content.ContentResolver) target).openOutputStream(a0);
    }

    /**
     * The three query overloads map one-to-one to the platform's forms. This one takes a Bundle of
     * query arguments. The other two take projection, selection, selection arguments and sort
     * order, with or without a CancellationSignal. Null arguments are passed on for the platform
     * to handle.
     */
    @InterceptMethod
    public static android.database.Cursor query(Object target, android.net.Uri a0, java.lang.String[] a1, android.os.Bundle a2, android.os.CancellationSignal a3) {
        return ((android.content.ContentResolver) target).query(a0, a1, a2, a3);
    }

    @InterceptMethod
    public static android.database.Cursor query(Object target, android.net.Uri a0, java.lang.String[] a1, java.lang.String a2, java.lang.String[] a3, java.lang.String a4, android.os.CancellationSignal a5) {
        return ((android.content.ContentResolver) target).query(a0, a1, a2, a3, a4, a5);
    }

    @InterceptMethod
    public static android.database.Cursor query(Object target, android.net.Uri a0, java.lang.String[] a1, java.lang.String a2, java.lang.String[] a3, java.lang.String a4) {
        return ((android.content.ContentResolver) target).query(a0, a1, a2, a3, a4);
    }

    /**
     * As with delete, the Bundle form and the selection-string form below both return the
     * platform's updated-row count as is.
     */
    @InterceptMethod
    public static int update(Object target, android.net.Uri a0, android.content.ContentValues a1, android.os.Bundle a2) {
        return ((android.content.ContentResolver) target).update(a0, a1, a2);
    }

    @InterceptMethod
    public static int update(Object target, android.net.Uri a0, android.content.ContentValues a1, java.lang.String a2, java.lang.String[] a3) {
        return ((android.content.ContentResolver) target).update(a0, a1, a2, a3);
    }
}
