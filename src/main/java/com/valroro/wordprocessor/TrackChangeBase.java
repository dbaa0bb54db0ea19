package com.valroro.wordprocessor;

import com.valroro.collect.DateTime;
import com.valroro.collect.TextString;

/**
 * All fields are public; references start null and colorIndex starts 0.
 */
public class TrackChangeBase {
	public int colorIndex;
	public TextString author;
	public TextString changeText;
	public DateTime timestamp;
}
