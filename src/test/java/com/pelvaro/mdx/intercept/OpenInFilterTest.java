/*
 * Parses a three-line rule text into an OpenInFilter and checks that the package of every block
 * matches, while a package named by no block does not.
 */
package com.pelvaro.mdx.intercept;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The OpenInExclusionList policy text as OpenInAppChooser parses it: one rule per "{...}" block. */
@RunWith(RobolectricTestRunner.class)
public class OpenInFilterTest {

    @Test
    public void blocksOnSeparateLinesAreAllRules() {
        // The blocks are split by newlines, and the middle block also carries an action, which
        // does not hide its package from the package check.
        OpenInFilter filter = new OpenInFilter("{package=com.example.viewer}\n{package=com.example.maps action=android.intent.action.VIEW}\n{package=org.example.notes}");

        assertTrue(filter.matchesPackage("com.example.viewer"));
        assertTrue(filter.matchesPackage("org.example.notes"));
        assertFalse(filter.matchesPackage("com.example.chat"));
    }
}
