/*
 * Vertical RadioButtonPicker whose items come from a ListItemAdapter, with the same selection
 * logic.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;

public class ListPicker extends RadioButtonPicker {

    public ListPicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ListPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        createAdapter();
    }

    public ListPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        createAdapter();
    }

    @Override
    protected void createAdapter() {
        adapter = new ListItemAdapter(getContext());
    }
}
