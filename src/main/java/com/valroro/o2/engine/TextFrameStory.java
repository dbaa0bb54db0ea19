package com.valroro.o2.engine;

import com.valroro.o2.formula.PageLayout;

/**
 * The story of a text frame (a text box in the body): its paragraphs form their own container,
 * laid out inside the frame rather than in the page's columns.
 */
public class TextFrameStory extends PageLayout {
    public TextFrameStory() {
        super();
    }
}
