package com.privenex.document.slide;

/**
 * The slide transition screen of the Sec build (opened by SecSlideEditFragment): the same screen
 * as SlideTransitionActivity.
 */
public class SecSlideTransitionActivity extends SlideTransitionActivity {
}
