/*
 * Pairs a label string with a number string; formatDialNumber uses the number as a format and the
 * label as the code inserted into it.
 */
package com.pelvaro.calendar.virtualconference.dialin;

import androidx.annotation.NonNull;

public class LabeledNumber implements Comparable {
    private String label;
    private String number;

    public LabeledNumber() {
    }

    public LabeledNumber(String label, String number) {
        this.label = label;
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Orders by label alone; the argument must be a LabeledNumber and both labels must be
        // non-null.
        return label.compareTo(((LabeledNumber) o).label);
    }

    public static LabeledNumber create(String label, String number) {
        return new LabeledNumber(label, number);
    }

}
