/*
 * Checks how NoteSnippet.makeSnippet turns an HTML note body into list text: markup and HTML
 * comments are dropped, whitespace is flattened, and the length is capped.
 */
package com.pelvaro.note.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The note list shows each note's body as a one-line plain-text snippet of at most 200 characters. */
@RunWith(RobolectricTestRunner.class)
public class NoteSnippetTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void snippetIsPlainFlatTextWithoutComments() {
        // In the expected result the comment and tags are gone, the two paragraphs are joined by
        // two spaces and the tab becomes one space.
        String html = "<!-- saved by the editor --><p><b>Shopping</b></p><p>milk\tbread</p>";

        assertEquals("Shopping  milk bread", NoteSnippet.makeSnippet(context, html));
    }

    @Test
    public void longBodyIsCutTo200Characters() {
        StringBuilder body = new StringBuilder();
        // Fifty repeats of "word " make 250 characters, which exceeds the 200-character cap.
        for (int i = 0; i < 50; i++) {
            body.append("word ");
        }
        String snippet = NoteSnippet.makeSnippet(context, "<p>" + body + "</p>");

        // Only the upper bound and the start are asserted, so the exact cut position may change
        // without breaking the test.
        assertTrue(snippet.length() <= 200);
        assertTrue(snippet.startsWith("word word"));
    }
}
