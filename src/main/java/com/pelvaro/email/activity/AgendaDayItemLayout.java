/*
 * Stacks a day header above an agenda item in a vertical LinearLayout that fills the parent's
 * width and wraps its height, keeping both views so the adapter's holder can reach each.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

class AgendaDayItemLayout extends LinearLayout {

    private View dayView;
    private View itemView;

    public AgendaDayItemLayout(Context context, View day, View itemView) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.dayView = day;
        this.itemView = itemView;
        addView(day);
        addView(itemView);
    }

    View getItemView() {
        return itemView;
    }

    View getDayView() {
        return dayView;
    }
}
