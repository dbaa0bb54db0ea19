package com.pelvaro.common;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Replaces a single "space" with a comma when a space is typed.
 */
public class RecipientInputFilter implements InputFilter {

    /* (non-Javadoc)
     * @see android.text.InputFilter#filter(java.lang.CharSequence, int, int, android.text.Spanned, int, int)
     */
    @Override
    public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart,
            int dend) {

        // This only take care of a single character at a time
        if (end - start == 1 && src.charAt(start) == ' ') {
            // Examine the string backwards and find the last period or comma
            boolean foundPeriod = false;
            // Scans backwards from the insertion point. A comma ends the scan with no change. An
            // '@' turns the space into a comma only when a '.' appeared between the '@' and the
            // cursor.
            while (dstart > 0)
            {
                char c = dest.charAt(--dstart);
                if (c == ',')
                {
                    // If we find a comma before a period/@ then we leave the space untouched
                    return null;
                }
                else if (c == '.' ) {
                    // A period is only recorded here. What matters is whether an '@' is found
                    // further back.
                    foundPeriod = true;
                }
                else if (c == '@') {
                    // Only treat the space as a separator if we found a period after the @
                    if (foundPeriod == false) {
                        return null;
                    }

                    // Replace the space with a comma.
                    // Match the style of the input
                    if (src instanceof Spanned) {
                        // For spanned input, a comma is prepended to the original space span so
                        // the result is ", " and the styling is kept.
                        SpannableStringBuilder ssb = new SpannableStringBuilder(",");
                        ssb.append(src);
                        return ssb;
                    } else {
                        // If no '@' or ',' is found before the start, the loop ends and the space
                        // is kept.
                        return ", ";
                    }
                }
            }
        }

        // This doesn't apply - leave as is.
        return null;
    }

}
