/*
 * Exposes bold, italic and underline as items 0, 1 and 2 of a radio-button picker, with
 * singleChoice turned off in the constructor; each getter and setter pair uses the same index.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;

public class FontStylePicker extends RadioButtonPicker {
    public boolean isItalic() {
        return this.isItemSelected(1);
    }

    public boolean isUnderline() {
        return this.isItemSelected(2);
    }

    public boolean isBold() {
        return this.isItemSelected(0);
    }

    public void setBold(boolean b) {
        this.setSelection(0, b);
    }

    public void setItalic(boolean b) {
        this.setSelection(1, b);
    }

    public void setUnderline(boolean b) {
        this.setSelection(2, b);
    }

    public FontStylePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.singleChoice = false;
    }
}
