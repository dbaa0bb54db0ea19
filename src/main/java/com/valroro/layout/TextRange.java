package com.valroro.layout;

/**
 * Represents a range of indexes by its start position and length
 */
public class TextRange {
	/**
	 * The start position of the range.
	 * 
	 */
	public int 		start;
	
	/**
	 * The length of the range
	 */
	public int 		length;
	
	public TextRange(int start, int length) {
		this.start = start;
		this.length = length;
	}
	
	/**
	 * Same as the constructor; the length is not checked for being negative.
	 */
	public static TextRange of( int start, int length ) {
		TextRange result = new TextRange( start, length );
		return result;
	}
}
