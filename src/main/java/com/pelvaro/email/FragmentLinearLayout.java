/*
 * A LinearLayout subclass with no added behavior; its three constructors pass their arguments
 * unchanged to the matching LinearLayout constructors.
 */
package com.pelvaro.email;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FragmentLinearLayout extends LinearLayout {

    public FragmentLinearLayout(Context context) {
        super(context);

    }

    public FragmentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public FragmentLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
}
