/*
 * Adds and removes child views and reads the child list of a ViewGroup passed in as the first
 * argument. Extending the View class lets callers reach the View statics through this class name
 * as well. Each call goes straight to the platform, so its layout and index rules apply unchanged.
 */
package citrix.android.view;

import citrix.InterceptMethod;

/**
 * Static versions of android.view.ViewGroup calls: each takes the target object first, casts it to android.view.ViewGroup
 * and makes the call (a ClassCastException for any other type). Constructors are createObject.
 */
public class ViewGroup extends citrix.android.view.View {
    /**
     * Appends child a0 using layout params a1.
     */
    @InterceptMethod
    public static void addView(Object target, android.view.View a0, android.view.ViewGroup.LayoutParams a1) {
        ((android.view.ViewGroup) target).addView(a0, a1);
    }

    /**
     * Inserts the child at index a1. An index of -1 appends it at the end.
     */
    @InterceptMethod
    public static void addView(Object target, android.view.View a0, int a1, android.view.ViewGroup.LayoutParams a2) {
        ((android.view.ViewGroup) target).addView(a0, a1, a2);
    }

    /**
     * a1 and a2 are the width and height used to build default layout params.
     */
    @InterceptMethod
    public static void addView(Object target, android.view.View a0, int a1, int a2) {
        ((android.view.ViewGroup) target).addView(a0, a1, a2);
    }

    /**
     * Inserts the child at index a1 with default layout params.
     */
    @InterceptMethod
    public static void addView(Object target, android.view.View a0, int a1) {
        ((android.view.ViewGroup) target).addView(a0, a1);
    }

    /**
     * Appends the child with default layout params.
     */
    @InterceptMethod
    public static void addView(Object target, android.view.View a0) {
        ((android.view.ViewGroup) target).addView(a0);
    }

    /**
     * An index outside the range 0 to getChildCount() minus 1 returns null rather than throwing.
     */
    @InterceptMethod
    public static android.view.View getChildAt(Object target, int a0) {
        return ((android.view.ViewGroup) target).getChildAt(a0);
    }

    @InterceptMethod
    public static int getChildCount(Object target) {
        return ((android.view.ViewGroup) target).getChildCount();
    }

    /**
     * Returns -1 when a0 is not a direct child of the group.
     */
    @InterceptMethod
    public static int indexOfChild(Object target, android.view.View a0) {
        return ((android.view.ViewGroup) target).indexOfChild(a0);
    }

    @InterceptMethod
    public static void removeAllViews(Object target) {
        ((android.view.ViewGroup) target).removeAllViews();
    }

    @InterceptMethod
    public static void removeView(Object target, android.view.View a0) {
        ((android.view.ViewGroup) target).removeView(a0);
    }

    /**
     * a0 true stops ancestors from intercepting touch events during the current gesture.
     */
    @InterceptMethod
    public static void requestDisallowInterceptTouchEvent(Object target, boolean a0) {
        ((android.view.ViewGroup) target).requestDisallowInterceptTouchEvent(a0);
    }

    /**
     * a0 false lets children draw outside their own bounds.
     */
    @InterceptMethod
    public static void setClipChildren(Object target, boolean a0) {
        ((android.view.ViewGroup) target).setClipChildren(a0);
    }
}
