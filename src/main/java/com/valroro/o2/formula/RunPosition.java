package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Where one found token lies in a text: the document and paragraph (run) that hold it, the offset
 * from the run's start and the token's length. ShapeUtil makes these, RunPositionComparator orders
 * them by run start plus offset, and a group's findAnchor turns one into an anchor.
 */
public class RunPosition extends RefCounted
{
	public TextDocument document = null;
	public Paragraph run = null;
	public int offset = 0;
	public int length = 0;

	public RunPosition(TextDocument document, Paragraph run, int offset, int length)
	{
		this.document = document;
		this.run = run;
		this.offset = offset;
		this.length = length;
	}
}
