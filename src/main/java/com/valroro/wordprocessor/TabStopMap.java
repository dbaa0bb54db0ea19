/*
 * Holds TabStop objects keyed by TimedCell, with a paragraph and a revision number. copyFrom and
 * copy build new TabStop values through TabStop.copyFrom, while the keys and the paragraph are
 * shared between maps. The position queries scan every entry and return null for an empty map.
 */
package com.valroro.wordprocessor;

import com.valroro.o2.formula.Table;
import com.valroro.o2.formula.TextCursor;
import com.valroro.o2.formula.TimedCell;

import java.util.HashMap;
import java.util.Map;

public class TabStopMap {
	/* package */ HashMap<TimedCell, TabStop> tabStops;
	Table paragraph = null;
	int revision = 0;

	public TabStopMap() {
		tabStops = new HashMap<TimedCell, TabStop> ();
	}

	/* package */ void clear() {
		paragraph = null;
		revision = 0;
		tabStops.clear();
	}

	/* package */ void applyToAll(final int modFlags) {
		// Passes the same flags to setOffset on every stored stop.
		for (Map.Entry<TimedCell, TabStop> entry : tabStops.entrySet()) {
			entry.getValue().setOffset(modFlags);
		}
	}

	/* package */ void copyFrom(final TabStopMap other) {
		// Clearing first drops entries the other map lacks.
		clear();
		paragraph = other.paragraph;
		revision = other.revision;
		for (Map.Entry<TimedCell, TabStop> entry : other.tabStops.entrySet()) {
			TabStop tabStop = new TabStop();
			tabStop.copyFrom(entry.getValue());
			tabStops.put(entry.getKey(), tabStop);
		}
	}

	/* package */ TabStopMap copy() {
		TabStopMap ret = new TabStopMap();
		ret.copyFrom(this);
		return ret;
	}

	/* package */ TextCursor getMaxPosition() {
		TextCursor ret = null;
		for (Map.Entry<TimedCell, TabStop> entry : tabStops.entrySet()) {
			TextCursor posNew = entry.getValue().getStartRange();
			// Replaces the pick when its distanceTo the candidate start range is negative; the
			// test is strict, so on ties the first stop met in HashMap order stays.
			if (ret == null || ret.distanceTo(posNew) < 0) {
				ret = posNew;
			}
		}
		return ret;
	}

	/* package */ TextCursor getMinPosition() {
		TextCursor ret = null;
		for (Map.Entry<TimedCell, TabStop> entry : tabStops.entrySet()) {
			TextCursor posNew = entry.getValue().getEndRange();
			// Mirror of the maximum search over end ranges, replacing the pick when distanceTo is
			// positive.
			if (ret == null || ret.distanceTo(posNew) > 0) {
				ret = posNew;
			}
		}
		return ret;
	}

}
