package com.privenex.document.word.fragment;

/**
 * The page colour tab for HWP documents (doc type 6); HWP pages take the same colour,
 * gradient and picture settings as the other documents.
 */
public class PageHwpBackgroundPageColor extends PageBackgroundPageColor {
}
