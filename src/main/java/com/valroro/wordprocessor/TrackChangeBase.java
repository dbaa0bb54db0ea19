package com.valroro.wordprocessor;

import com.valroro.collect.DateTime;
import com.valroro.collect.TextString;

/**
 * All fields are public; references start null and length starts 0.
 */
public class TrackChangeBase {
	public int length;
	public TextString startMarker;
	public TextString endMarker;
	public DateTime style;
}
