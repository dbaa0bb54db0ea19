/*
 * CoordinatorLayout behavior that makes the attached view depend on any Snackbar layout, shifts it
 * up by the snackbar's visible height, and animates it back when the snackbar is removed.
 */
package com.pelvaro.mail.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;

//slides the view up while a snack bar is visible.
@Keep
public class SnackBarCustomBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * The no-argument constructor is for attaching the behavior in code; the (Context,
     * AttributeSet) constructor is used when the behavior is named in layout XML.
     */
    public SnackBarCustomBehavior() {
    }

    public SnackBarCustomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Returning true here is what makes the parent call onDependentViewChanged and
        // onDependentViewRemoved for the snackbar.
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Example: a 48px snackbar at rest with translation 0 gives -48, lifting the child by that
        // height. Once the snackbar slides out to a translation of 48 or more, the result clamps
        // at 0, so the child never moves below its resting place.
        float translationY = Math.min(0, ViewCompat.getTranslationY(dependency) - dependency.getHeight());
        ViewCompat.setTranslationY(child, translationY);
        // Returning true tells the parent that the child's position changed.
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        // Animates back to 0 instead of jumping there.
        ViewCompat.animate(child).translationY(0).start();
    }
}
