/*
 * A view group whose layout pass does nothing, so children keep whatever positions are set on them
 * directly.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.view.ViewGroup;

class EmptyLayoutGroup extends ViewGroup {
    public EmptyLayoutGroup(Context context) {
        super(context);
    }

    protected boolean layoutRequested = false;

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
    }
}
