package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RadioButtonPicker for bullet, numbering and indent options. Sets {@link #singleChoice} to {@code false} so
 * several buttons can be selected at once.
 */
public class BulletStylePicker extends RadioButtonPicker {
    public BulletStylePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Allows several buttons at once, so bullets, numbers and indents are read as independent
        // flags.
        singleChoice = false;
    }

    /**
     * @return {@code true} if the 'numbers' button (index 1) is selected
     */
    public boolean createButtons() {
        // Despite the name, this only reports whether index 1 ('numbers') is selected; it creates
        // nothing.
        return isItemSelected(1);
    }

    /**
     * @return {@code true} if the 'indent left' button is selected
     */
    public boolean isIndentLeft() {
        return isItemSelected(2);
    }

    /**
     * @return {@code true} if the 'indent right' button is selected
     */
    public boolean isIndentRight() {
        return isItemSelected(3);
    }

    /**
     * @return {@code true} if the 'bullets' button is selected
     */
    public boolean isBullets() {
        // Indices used by these methods: 0 bullets, 1 numbers, 2 indent left, 3 indent right.
        return isItemSelected(0);
    }

    /**
     * Helper method to make it more readable to programatically set this RadioButtonPicker.
     * @param isBullets set {@code true} for 'bullets'
     */
    public void setBullets(boolean isBullets) {
        // Each setter pairs with the getter using the same index; changing the button order breaks
        // both.
        setSelection(0, isBullets);
    }

    /**
     * Helper method to make it more readable to programatically set this RadioButtonPicker.
     * @param isLeft set {@code true} to indent left
     */
    public void setIndentLeft(boolean isLeft) {
        setSelection(2, isLeft);
    }

    /**
     * Helper method to make it more readable to programatically set this RadioButtonPicker.
     * @param isRight set {@code true} to indent right
     */
    public void setIndentRight(boolean isRight) {
        setSelection(3, isRight);
    }

    /**
     * Helper method to make it more readable to programatically set this RadioButtonPicker.
     * @param isNumbers set {@code true} for 'numbers'
     */
    public void setNumbers(boolean isNumbers) {
        setSelection(1, isNumbers);
    }
}
