/*
 * Holds a fixed table of font metrics keyed by ScalarValue and answers measure queries from it.
 * The constructor fills the entries vector through loadDefaults; findMetrics scans it for a key
 * that compares equal by sameAs; and measure copies the matched entry's xOffset and yOffset into
 * the caller's holders or, with no match, derives both from the key's scale. The table owns the
 * vector and releases it in onDealloc.
 */
package com.valroro.o2.xml;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;

/**
 * Font metric lookup table.
 */
public class FontMetricsTable extends FontMetricsSource {
	/**
	 * The AnchoredScalar entries searched by findMetrics, each pairing a key with its xOffset and
	 * yOffset.
	 */
	public ObjectVector entries = null;

	public FontMetricsTable() {
		this.entries = BinaryIo.createCleared();
		loadDefaults();
	}

	/**
	 * Linear scan in vector order that stops at the first key equal by sameAs, so with duplicate
	 * keys the earliest one wins; returns null when nothing matches.
	 */
	public AnchoredScalar findMetrics(ScalarValue keyValue) {
		AnchoredScalar outValue = null;
		int count = BinaryIo.countOf((ObjectList) entries);
		for (int i = 0; i < count; i++) {
			AnchoredScalar testItem = (AnchoredScalar) BinaryIo.itemAt2(entries, i);
			if (testItem.value.sameAs(keyValue)) {
				outValue = testItem;
				break;
			}
		}
		return outValue;
	}

	/**
	 * The two numbers after each key are the xOffset and yOffset that measure reports for it. A
	 * lookup succeeds only on an exact key match, so any other size of a listed family falls back
	 * to the formula.
	 */
	public void loadDefaults() {
		AnchoredScalar anchoredScalar1 = new AnchoredScalar(new ScalarValue(new TextString("Arial"), 12, false), 7, 16);
		BinaryIo.insertItem(this.entries, anchoredScalar1, false);
		AnchoredScalar anchoredScalar2 = new AnchoredScalar(new ScalarValue(new TextString("Arial"), 11, false), 6, 14);
		BinaryIo.insertItem(this.entries, anchoredScalar2, false);
		AnchoredScalar anchoredScalar3 = new AnchoredScalar(new ScalarValue(new TextString("Arial"), 10, false), 6, 13);
		BinaryIo.insertItem(this.entries, anchoredScalar3, false);

		AnchoredScalar calibriEntry1 = new AnchoredScalar(new ScalarValue(new TextString("Calibri"), 12, false), 6, 16);
		BinaryIo.insertItem(this.entries, calibriEntry1, false);
		AnchoredScalar calibriEntry2 = new AnchoredScalar(new ScalarValue(new TextString("Calibri"), 11, false), 6, 15);
		BinaryIo.insertItem(this.entries, calibriEntry2, false);
		AnchoredScalar calibriEntry3 = new AnchoredScalar(new ScalarValue(new TextString("Calibri"), 10, false), 5, 14);
		BinaryIo.insertItem(this.entries, calibriEntry3, false);
		AnchoredScalar calibriEntry4 = new AnchoredScalar(new ScalarValue(new TextString("Calibri"), 9, false), 5, 12);
		BinaryIo.insertItem(this.entries, calibriEntry4, false);

		AnchoredScalar cambria = new AnchoredScalar(new ScalarValue(new TextString("Cambria"), 11, false), 6, 14);
		BinaryIo.insertItem(this.entries, cambria, false);

		AnchoredScalar franklinEntry = new AnchoredScalar(new ScalarValue(new TextString("Franklin Gothic Medium"), 9, false), 6, 11);
		BinaryIo.insertItem(this.entries, franklinEntry, false);

		AnchoredScalar helveticaEntry = new AnchoredScalar(new ScalarValue(new TextString("Helvetica"), 10, false), 6, 12);
		BinaryIo.insertItem(this.entries, helveticaEntry, false);

		AnchoredScalar bookmanEntry = new AnchoredScalar(new ScalarValue(new TextString("Bookman Old Style"), 10, false), 7, 12);
		BinaryIo.insertItem(this.entries, bookmanEntry, false);

		AnchoredScalar metrics1 = new AnchoredScalar(new ScalarValue(new TextString("Segoe UI Light"), 10, false), 7, 13);
		BinaryIo.insertItem(this.entries, metrics1, false);

		AnchoredScalar metrics2 = new AnchoredScalar(new ScalarValue(new TextString("Century Gothic"), 12, false), 7, 16);
		BinaryIo.insertItem(this.entries, metrics2, false);

		AnchoredScalar metrics3 = new AnchoredScalar(new ScalarValue(new TextString("Rockwell"), 10, false), 6, 12);
		BinaryIo.insertItem(this.entries, metrics3, false);

		AnchoredScalar metrics4 = new AnchoredScalar(new ScalarValue(new TextString("Segoe Print"), 11, false), 8, 15);
		BinaryIo.insertItem(this.entries, metrics4, false);
	}

	/**
	 * Returns true only on a table hit. On a miss both values come from the key's scale, so a key
	 * with scale 14 gets xOffset 7 and yOffset 3 + 14 = 17. Either holder may be null, and then it
	 * is skipped.
	 */
	@Override
	public boolean measure(ScalarValue keyValue,
							  DoubleHolder xOffset, DoubleHolder yOffset) {
		boolean returnVal = false;
		AnchoredScalar match = findMetrics(keyValue);
		if (match == null) {
			if (xOffset != null) {
				xOffset.setValue(0.5 * keyValue.scale);
			}
			if (yOffset != null) {
				yOffset.setValue(3 + 1.0 * keyValue.scale);
			}
		} else {
			if (xOffset != null) {
				xOffset.setValue(match.xOffset);
			}
			if (yOffset != null) {
				yOffset.setValue(match.yOffset);
			}
			returnVal = true;
		}
		return returnVal;
	}

	/**
	 * Clears the entries before releasing the vector, and nulls the field so the table cannot
	 * reach a released vector.
	 */
	@Override
	public void onDealloc() {
		BinaryIo.clearAll(this.entries);
		if (this.entries != null) {
			this.entries.release();
			this.entries = null;
		}
	}
}
