package citrix.android.widget;

import citrix.InterceptMethod;

/**
 * Static versions of android.widget.AbsoluteLayout calls: each takes the target object first, casts it to android.widget.AbsoluteLayout
 * and makes the call (a ClassCastException for any other type). Constructors are createObject.
 */
public class AbsoluteLayout extends citrix.android.view.ViewGroup {
    @InterceptMethod
    public static android.widget.AbsoluteLayout createObject(android.content.Context a0, android.util.AttributeSet a1, int a2, int a3) {
        return new android.widget.AbsoluteLayout(a0, a1, a2, a3);
    }

    @InterceptMethod
    public static android.widget.AbsoluteLayout createObject(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        return new android.widget.AbsoluteLayout(a0, a1, a2);
    }

    @InterceptMethod
    public static android.widget.AbsoluteLayout createObject(android.content.Context a0, android.util.AttributeSet a1) {
        return new android.widget.AbsoluteLayout(a0, a1);
    }

    @InterceptMethod
    public static android.widget.AbsoluteLayout createObject(android.content.Context a0) {
        return new android.widget.AbsoluteLayout(a0);
    }
}
