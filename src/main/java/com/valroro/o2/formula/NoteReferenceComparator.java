/*
 * Orders note references by their start position, ascending, and returns 0 when two starts are
 * equal. Both arguments are cast to NoteReference, so other types throw ClassCastException.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.NullComparator;

class NoteReferenceComparator extends NullComparator {

	@Override
	public int compare(RefCounted o1, RefCounted o2) {
		int cmp = 0;

		NoteReference r1 = (NoteReference) o1;
		NoteReference r2 = (NoteReference) o2;

		int pos1 = r1.getStart();
		int pos2 = r2.getStart();

		if (pos1 < pos2) cmp = -1;
		else
		if (pos1 > pos2) cmp = 1;

		return cmp;
	}

}
