/*
 * Builds views and calls view methods through static entry points. The four createObject overloads
 * mirror the platform View constructors, and the rest take the view as their first argument.
 * ViewGroup and the widget classes extend this class, so these statics can also be called through
 * their names.
 */
package citrix.android.view;

import citrix.InterceptMethod;

/**
 * Static versions of android.view.View calls: each takes the target object first, casts it to android.view.View
 * and makes the call (a ClassCastException for any other type). Constructors are createObject.
 */
public class View {
    /**
     * Context, attributes, default style attribute a2 and default style resource a3.
     */
    @InterceptMethod
    public static android.view.View createObject(android.content.Context a0, android.util.AttributeSet a1, int a2, int a3) {
        return new android.view.View(a0, a1, a2, a3);
    }

    @InterceptMethod
    public static android.view.View createObject(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        return new android.view.View(a0, a1, a2);
    }

    @InterceptMethod
    public static android.view.View createObject(android.content.Context a0, android.util.AttributeSet a1) {
        return new android.view.View(a0, a1);
    }

    @InterceptMethod
    public static android.view.View createObject(android.content.Context a0) {
        return new android.view.View(a0);
    }

    /**
     * T is inferred from the call site, so a mismatched target type fails at the caller's
     * assignment, not here. A missing id returns null.
     */
    @InterceptMethod
    public static <T extends android.view.View> T findViewById(Object target, int a0) {
        return ((android.view.View) target).findViewById(a0);
    }

    /**
     * Returns null unless the drawing cache has been enabled and built.
     */
    @InterceptMethod
    public static android.graphics.Bitmap getDrawingCache(Object target) {
        return ((android.view.View) target).getDrawingCache();
    }

    /**
     * a0 chooses whether the cached bitmap is scaled.
     */
    @InterceptMethod
    public static android.graphics.Bitmap getDrawingCache(Object target, boolean a0) {
        return ((android.view.View) target).getDrawingCache(a0);
    }

    @InterceptMethod
    public static boolean hasFocus(Object target) {
        return ((android.view.View) target).hasFocus();
    }

    /**
     * a0 to a3 are the left, top, right and bottom edges relative to the parent.
     */
    @InterceptMethod
    public static void layout(Object target, int a0, int a1, int a2, int a3) {
        ((android.view.View) target).layout(a0, a1, a2, a3);
    }
}
