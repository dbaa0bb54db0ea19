/*
 * Attaches RecipientInputFilter to an EditText and feeds text one character at a time through
 * type, appending to the Editable so the filter sees each keystroke as typing would produce it.
 * The tests check when a typed space becomes ", " and when it stays a plain space. setUp builds a
 * fresh field for each test, but within one test the text from successive type calls accumulates.
 */
package com.pelvaro.common;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Typing recipients in compose: a space after a whole address separates it from the next one. */
@RunWith(RobolectricTestRunner.class)
public class RecipientInputFilterTest {
    private EditText to;

    @Before
    public void setUp() {
        to = new EditText(RuntimeEnvironment.getApplication());
        to.setFilters(new InputFilter[] { new RecipientInputFilter() });
    }

    /**
     * Returns the whole field, including anything typed by earlier calls in the same test.
     */
    private String type(String text) {
        for (char c : text.toCharArray()) {
            to.getText().append(String.valueOf(c));
        }
        return to.getText().toString();
    }

    @Test
    public void spaceAfterAWholeAddressBecomesASeparator() {
        // The space after the complete address is replaced by ", " and "bob" continues after it.
        assertEquals("ann@mail.example, bob", type("ann@mail.example bob"));
    }

    @Test
    public void spaceInsideANameOrAnUnfinishedAddressStays() {
        assertEquals("Ann Lee", type("Ann Lee"));
        to.setText("");
        assertEquals("ann@mail ", type("ann@mail "));
    }

    @Test
    public void spaceAfterASeparatedAddressStays() {
        assertEquals("ann@mail.example, ", type("ann@mail.example "));
        // Continues the same field: a space typed after the separator is kept, giving two spaces.
        assertEquals("ann@mail.example,  ", type(" "));
    }
}
