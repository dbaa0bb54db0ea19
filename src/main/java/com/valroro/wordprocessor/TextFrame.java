package com.valroro.wordprocessor;

import com.valroro.o2.engine.TextFrameStory;

/**
 * A text frame on a page: the frame's story and the page it is laid out on.
 */
public class TextFrame {
    public final TextFrameStory story;
    public final PageSection page;

    public TextFrame(TextFrameStory story, PageSection page) {
        this.story = story;
        this.page = page;
    }
}
