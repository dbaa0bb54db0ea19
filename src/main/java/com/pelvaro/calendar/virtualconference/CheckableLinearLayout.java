/*
 * Makes a whole list row act as a Checkable item by passing check queries and changes to a
 * CheckedTextView child that is looked up once inflation finishes. Before that lookup, or if no
 * child has the id, the row reads as unchecked and ignores changes.
 */
package com.pelvaro.calendar.virtualconference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

/**
 * A linear layout whose checked state is that of its {@link CheckedTextView}
 * child with the id {@code android.R.id.text1}.
 * 
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    CheckedTextView checkedText;

    public CheckableLinearLayout(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the lookup can't happen in the constructor. If
        // the view with this id is not a CheckedTextView, the cast throws ClassCastException.
        checkedText = (CheckedTextView) findViewById(android.R.id.text1);
    }

    @Override
    public boolean isChecked() {
        // A null child means inflation hasn't finished or the child is missing, so the row reports
        // false.
        return checkedText != null ? checkedText.isChecked() : false;
    }

    @Override
    public void setChecked(boolean checked) {
        if (checkedText != null) {
            checkedText.setChecked(checked);
        }
    }

    @Override
    public void toggle() {
        if (checkedText != null) {
            checkedText.toggle();
        }
    }
}
