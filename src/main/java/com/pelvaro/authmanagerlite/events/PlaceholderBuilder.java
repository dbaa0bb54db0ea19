/*
 * Builds a comma-separated run of question marks by appending in a loop.
 */
package com.pelvaro.authmanagerlite.events;

import org.jetbrains.annotations.NotNull;

public final class PlaceholderBuilder {
    /** Builds n comma-separated "?" placeholders, e.g. "?,?,?" for n = 3. */
    @NotNull
    public final String buildPlaceholders(int n) {
        String placeholders = "";
        int i = 0;
        while (i < n) {
            placeholders = (placeholders + "?");
            int next = i + 1;
            // The comma is skipped after the last mark, so n = 1 gives "?" and n of zero or less
            // gives an empty string.
            if (next != n) {
                placeholders = (placeholders + ",");
            }
            i = next;
        }
        return placeholders;
    }
}
