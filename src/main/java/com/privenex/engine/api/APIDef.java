package com.privenex.engine.api;

/**
 * Groups of constants of the engine API; a class takes a group's names by implementing it.
 */
public interface APIDef {
	/** States of a video on a slide. */
	interface VIDEO_STATUS {
	}

	/** Smooth scrolling of PDF pages. */
	interface PDF_SMOOTH_DEBUG {
	}

	/** Kinds of document extension seen by the editors. */
	interface UI_EDITOR_EXTENSION_TYPE {
	}
}
