/*
 * Parses and re-emits the body of a main-master record. readRecordBody reads child headers one by
 * one and sorts each child by record type and instance into a typed field, a typed list, or the
 * inherited themeInfo/colorInfo objects; any other child is kept raw in items. writeRecordBody
 * writes the children back in a fixed order, and acceptEmpty visits them in that same order.
 * Optional children stay null until read and are skipped when null. onDealloc releases everything
 * this class owns.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class MasterContainer extends SlideContainerBase {
	public MasterContainer() {
		super((char) TextEnums.RecordType.RT_MainMaster.getValue());
	}

	/**
	 * ColorSchemeRecord2 entries, appended in file order, but only for RT_ColorSchemeAtom headers
	 * with instance 0x06.
	 */
	public ObjectVector textStyles;
	/**
	 * Holds only TextMasterStyleAtom entries, because only that branch of readRecordBody inserts
	 * here, so the casts in findShapeByType, acceptEmpty and writeRecordBody hold.
	 */
	public ObjectVector shapes;
	public RoundTripOArtTextStylesAtom oArtTextStyles;
	public SlideShowSlideInfoAtom slideShowInfo;
	public HeaderFooterRecord headersFooters;
	public SlideNoopRecord customName;
	public ProgTagsList progTags;
	/**
	 * RoundTripAtomFactory entries for the round-trip record types listed in readRecordBody, in
	 * file order.
	 */
	public ObjectVector roundTripIds;
	public DefaultRecord3 extraText;

	{
		// The lists start empty rather than null, so the counting loops in acceptEmpty and
		// writeRecordBody need no null checks; the single records stay null until a matching child
		// is read.
		textStyles = BinaryIo.createCleared();
		shapes = BinaryIo.createCleared();
		oArtTextStyles = null;
		slideShowInfo = null;
		headersFooters = null;
		customName = null;
		progTags = null;
		roundTripIds = BinaryIo.createCleared();
		extraText = null;
	}

	/**
	 * Returns the first entry whose header instance maps to the type, or null when none matches.
	 */
	public TextMasterStyleAtom findShapeByType(final TextEnums.TextType type) {
		// A linear scan in insertion order, so if two entries share an instance that maps to the
		// same TextType, the one read first is returned.
		final int cnt = BinaryIo.countOf((ObjectList) shapes);
		for (int i = 0; i < cnt; i++) {
			final TextMasterStyleAtom cur = (TextMasterStyleAtom) BinaryIo.itemAt2(shapes, i);
			if (TextEnums.TextType.fromValue(cur.head.instance) == type) {
				return cur;
			}
		}
		return null;
	}

	@Override
	public void acceptEmpty(final ShapeGroup2 visitor) {
		// Child order follows writeRecordBody so both passes visit records in the same sequence.
		super.acceptEmpty(visitor);
		final int numTs = BinaryIo.countOf((ObjectList) textStyles);
		for (int i = 0; i < numTs; i++) {
			final ColorSchemeRecord2 t = (ColorSchemeRecord2) BinaryIo.itemAt2(textStyles, i);
			t.accept(visitor);
		}
		final int numSh = BinaryIo.countOf((ObjectList) shapes);
		for (int i = 0; i < numSh; i++) {
			final TextMasterStyleAtom s = (TextMasterStyleAtom) BinaryIo.itemAt2(shapes, i);
			s.accept(visitor);
		}
		if (this.oArtTextStyles != null) {
			this.oArtTextStyles.accept(visitor);
		}
		if (this.slideShowInfo != null) {
			this.slideShowInfo.accept(visitor);
		}
		if (this.headersFooters != null) {
			this.headersFooters.accept(visitor);
		}
		// themeInfo and colorInfo come from the base class and are visited without a null check,
		// so they must exist before any visit; writeRecordBody writes them the same way.
		themeInfo.accept(visitor);
		colorInfo.accept(visitor);
		if (this.customName != null) {
			this.customName.accept(visitor);
		}
		if (this.progTags != null) {
			this.progTags.accept(visitor);
		}
		final int numRTCt = BinaryIo.countOf((ObjectList) roundTripIds);
		for (int i = 0; i < numRTCt; i++) {
			final RoundTripAtomFactory c = (RoundTripAtomFactory) BinaryIo.itemAt2(roundTripIds, i);
			c.accept(visitor);
		}
		if (this.extraText != null) {
			this.extraText.accept(visitor);
		}
	}

	@Override
	public boolean readRecordBody(final ByteArrayReader reader, final IdCounter counter) {
		// The start is taken before the base body is read, so the base's bytes count toward
		// head.length; with head.length 100 and 8 base bytes, the loop parses children until 100
		// bytes past this point have been consumed.
		final int posMax = reader.position();
		final ParseContext ctx = (ParseContext) counter;
		boolean ok = super.readRecordBody(reader, ctx);
		// One header object is reused for every child and released once after the loop.
		final TypedRecordHeader rec = new TypedRecordHeader();
		while (ok && reader.position() - posMax < this.head.length) {
			final RepeatNode bChild;
			// Once ok is false the header is not read, and the loop ends before the next pass.
			if (ok && rec.readFrom(reader)) {
				ok = true;
			} else {
				ok = false;
			}
			// RT_ColorSchemeAtom goes to textStyles only for instance 0x06; instance 0x01 is handled
			// later as colorInfo.
			if (rec.recordType == (char) TextEnums.RecordType.RT_ColorSchemeAtom.getValue()
					&& rec.instance == (char) 0x06) {
				// Each child is given the header through onRecord before its body is read; when ok
				// is already false the body read is skipped, but the child is still appended.
				final ColorSchemeRecord2 bt = new ColorSchemeRecord2();
				bChild = bt;
				bt.onRecord(rec);
				if (ok && bt.readRecordBody(reader, ctx)) {
					ok = true;
				} else {
					ok = false;
				}
				BinaryIo.insertItem(this.textStyles, bChild, false);
			} else if (rec.recordType == (char) TextEnums.RecordType.RT_TextMasterStyleAtom.getValue()) {
				final TextMasterStyleAtom shape = new TextMasterStyleAtom();
				bChild = shape;
				shape.onRecord(rec);
				if (ok && shape.readRecordBody(reader, ctx)) {
					ok = true;
				} else {
					ok = false;
				}
				BinaryIo.insertItem(this.shapes, bChild, false);
			} else if (rec.recordType == (char) TextEnums.RecordType.RT_RoundTripOArtTextStyles12Atom.getValue()) {
				this.oArtTextStyles = new RoundTripOArtTextStylesAtom();
				this.oArtTextStyles.onRecord(rec);
				if (ok && this.oArtTextStyles.readRecordBody(reader, ctx)) {
					ok = true;
				} else {
					ok = false;
				}
			} else if (rec.recordType == (char) TextEnums.RecordType.RT_SlideShowSlideInfoAtom.getValue()) {
				this.slideShowInfo = new SlideShowSlideInfoAtom();
				this.slideShowInfo.onRecord(rec);
				if (ok && this.slideShowInfo.readRecordBody(reader, ctx)) {
					ok = true;
				} else {
					ok = false;
				}
			} else if (rec.recordType == (char) TextEnums.RecordType.RT_HeadersFooters.getValue()) {
				this.headersFooters = new HeaderFooterRecord();
				this.headersFooters.onRecord(rec);
				if (ok && this.headersFooters.readRecordBody(reader, ctx)) {
					ok = true;
				} else {
					ok = false;
				}
			} else if (rec.recordType == (char) TextEnums.RecordType.RT_Drawing.getValue()) {
				// themeInfo is not created here but filled in place from the RT_Drawing child.
				themeInfo.onRecord(rec);
				if (ok && themeInfo.readRecordBody(reader, ctx)) {
					ok = true;
				} else {
					ok = false;
				}
			} else if (rec.recordType == (char) TextEnums.RecordType.RT_ColorSchemeAtom.getValue()
					&& rec.instance == (char) 0x01) {
				colorInfo.onRecord(rec);
				if (ok && colorInfo.readRecordBody(reader, ctx)) {
					ok = true;
				} else {
					ok = false;
				}
			} else if (rec.recordType == (char) TextEnums.RecordType.RT_CString.getValue() && rec.instance == (char) 0x03) {
				this.customName = new SlideNoopRecord();
				this.customName.onRecord(rec);
				if (ok && this.customName.readRecordBody(reader, ctx)) {
					ok = true;
				} else {
					ok = false;
				}
			} else if (rec.recordType == (char) TextEnums.RecordType.RT_ProgTags.getValue()) {
				this.progTags = new ProgTagsList();
				this.progTags.onRecord(rec);
				if (ok && this.progTags.readRecordBody(reader, ctx)) {
					ok = true;
				} else {
					ok = false;
				}
			} else if (rec.recordType == (char) TextEnums.RecordType.RT_RoundTripOriginalMainMasterId12Atom.getValue()
					|| rec.recordType == (char) TextEnums.RecordType.RT_RoundTripTheme12Atom.getValue()
					|| rec.recordType == (char) TextEnums.RecordType.RT_RoundTripColorMapping12Atom.getValue()
					|| rec.recordType == (char) TextEnums.RecordType.RT_RoundTripContentMasterInfo12Atom.getValue()
					|| rec.recordType == (char) TextEnums.RecordType.RT_RoundTripOArtTextStyles12Atom.getValue()
					|| rec.recordType == (char) TextEnums.RecordType.RT_RoundTripAnimationHashAtom12Atom.getValue()
					|| rec.recordType == (char) TextEnums.RecordType.RT_RoundTripAnimationAtom12Atom.getValue()
					|| rec.recordType == (char) TextEnums.RecordType.RT_RoundTripCompositeMasterId12Atom.getValue()) {
				final RoundTripAtomFactory bri = new RoundTripAtomFactory();
				bChild = bri;
				bri.onRecord(rec);
				if (ok && bri.readRecordBody(reader, ctx)) {
					ok = true;
				} else {
					ok = false;
				}
				BinaryIo.insertItem(this.roundTripIds, bChild, false);
			} else if (rec.recordType == (char) TextEnums.RecordType.RT_CString.getValue() && rec.instance == (char) 0x02) {
				this.extraText = new DefaultRecord3();
				this.extraText.onRecord(rec);
				if (ok && this.extraText.readRecordBody(reader, ctx)) {
					ok = true;
				} else {
					ok = false;
				}
			} else {
				// Any header not matched above, including RT_ColorSchemeAtom with an instance
				// other than 0x01 or 0x06, is kept as a ByteStringRecord carrying its own version,
				// instance and type, and items is created on first use.
				final ByteStringRecord bsr = new ByteStringRecord(rec.version, rec.instance, rec.recordType);
				bChild = bsr;
				bsr.onRecord(rec);
				if (ok && bsr.readRecordBody(reader, ctx)) {
					ok = true;
				} else {
					ok = false;
				}
				if (this.items == null) {
					this.items = new ObjectVector();
				}
				BinaryIo.insertItem(this.items, bChild, false);
			}
		}
		rec.release();
		// readChildRecords gets the same start position and declared length, and runs only when
		// every child so far was read successfully.
		if (ok && readChildRecords(reader, ctx, posMax, this.head.length)) {
			ok = true;
		} else {
			ok = false;
		}
		return ok;
	}

	@Override
	public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter counter) {
		// The write order is fixed whatever order the children were read in; a body that had its
		// TextMasterStyleAtom children before its 0x06 colour schemes is written with the colour
		// schemes first.
		boolean ok = super.writeRecordBody(writer, counter);
		final int numTs = BinaryIo.countOf((ObjectList) textStyles);
		for (int i = 0; i < numTs; i++) {
			final ColorSchemeRecord2 t = (ColorSchemeRecord2) BinaryIo.itemAt2(textStyles, i);
			// Once any write fails, ok stays false and the later writeFullRecord calls are skipped
			// by the short-circuit, though the loops still run to their end.
			if (ok && t.writeFullRecord(writer, counter)) {
				ok = true;
			} else {
				ok = false;
			}
		}
		final int numSh = BinaryIo.countOf((ObjectList) shapes);
		for (int i = 0; i < numSh; i++) {
			final TextMasterStyleAtom s = (TextMasterStyleAtom) BinaryIo.itemAt2(shapes, i);
			if (ok && s.writeFullRecord(writer, counter)) {
				ok = true;
			} else {
				ok = false;
			}
		}
		if (this.oArtTextStyles != null) {
			if (ok && this.oArtTextStyles.writeFullRecord(writer, counter)) {
				ok = true;
			} else {
				ok = false;
			}
		}
		if (this.slideShowInfo != null) {
			if (ok && this.slideShowInfo.writeFullRecord(writer, counter)) {
				ok = true;
			} else {
				ok = false;
			}
		}
		if (this.headersFooters != null) {
			if (ok && this.headersFooters.writeFullRecord(writer, counter)) {
				ok = true;
			} else {
				ok = false;
			}
		}
		if (ok && themeInfo.writeFullRecord(writer, counter)) {
			ok = true;
		} else {
			ok = false;
		}
		if (ok && colorInfo.writeFullRecord(writer, counter)) {
			ok = true;
		} else {
			ok = false;
		}
		if (this.customName != null) {
			if (ok && this.customName.writeFullRecord(writer, counter)) {
				ok = true;
			} else {
				ok = false;
			}
		}
		if (this.progTags != null) {
			if (ok && this.progTags.writeFullRecord(writer, counter)) {
				ok = true;
			} else {
				ok = false;
			}
		}
		final int numRTCt = BinaryIo.countOf((ObjectList) roundTripIds);
		for (int i = 0; i < numRTCt; i++) {
			final RoundTripAtomFactory c = (RoundTripAtomFactory) BinaryIo.itemAt2(roundTripIds, i);
			if (ok && c.writeFullRecord(writer, counter)) {
				ok = true;
			} else {
				ok = false;
			}
		}
		if (this.extraText != null) {
			if (ok && this.extraText.writeFullRecord(writer, counter)) {
				ok = true;
			} else {
				ok = false;
			}
		}
		// writeChildRecords runs only when every child write above succeeded.
		return ok && writeChildRecords(writer, counter);
	}

	@Override
	public void onDealloc() {
		// Each list is emptied with clearAll before it is released and nulled; themeInfo and
		// colorInfo are not released here.
		BinaryIo.clearAll(this.textStyles);
		if (this.textStyles != null) {
			this.textStyles.release();
			this.textStyles = null;
		}
		BinaryIo.clearAll(this.shapes);
		if (this.shapes != null) {
			this.shapes.release();
			this.shapes = null;
		}
		if (this.oArtTextStyles != null) {
			this.oArtTextStyles.release();
			this.oArtTextStyles = null;
		}
		if (this.slideShowInfo != null) {
			this.slideShowInfo.release();
			this.slideShowInfo = null;
		}
		if (this.headersFooters != null) {
			this.headersFooters.release();
			this.headersFooters = null;
		}
		if (this.customName != null) {
			this.customName.release();
			this.customName = null;
		}
		if (this.progTags != null) {
			this.progTags.release();
			this.progTags = null;
		}
		BinaryIo.clearAll(this.roundTripIds);
		if (this.roundTripIds != null) {
			this.roundTripIds.release();
			this.roundTripIds = null;
		}
		if (this.extraText != null) {
			this.extraText.release();
			this.extraText = null;
		}
	}
}
