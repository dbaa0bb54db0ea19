package com.privenex.document.slide;

/**
 * The slide show of the Sec build (opened by SecSlideEditFragment and the launcher): the same
 * show as SlideShowActivity.
 */
public class SecSlideShowActivity extends SlideShowActivity {
}
