/*
 * Parses and writes a slide container. The body holds the base part, then a fixed sequence of
 * optional and required records, then any number of round-trip atoms, then generic child records.
 * One TypedRecordHeader serves as a lookahead: an optional record is taken only if the pending
 * header has its type, after which the next header is read. Visiting, writing and releasing walk
 * the fields in the same order as reading, so a new field must be added to all four methods in
 * step.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.ObjectList;
import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideContainer2 extends SlideContainerBase {

	public SlideShowSlideInfoAtom slideInfo;
	public HeaderFooterRecord headersFooters;
	public SlideSyncInfoAtom syncInfo;
	public SlideNoopRecord cString;
	public ProgTagsList progTags;
	/**
	 * Holds RoundTripRecordLoader items in the order they were read; visiting and writing cast
	 * each item back to that type.
	 */
	public ObjectVector children;

	public SlideContainer2() {
		super((char)RecordType.RT_Slide.getValue());
		slideInfo = null;
		headersFooters = null;
		syncInfo = null;
		cString = null;
		progTags = null;
		children = BinaryIo.createCleared();
	}

	@Override
	public void acceptEmpty(ShapeGroup2 target) {
		// The base visits masterInfo first. themeInfo and colorInfo are created in the base
		// constructor, so they are visited without null checks, in the same position they are read
		// and written.
		super.acceptEmpty(target);

		if (slideInfo != null) {
			slideInfo.accept(target);
		}

		if (headersFooters != null) {
			headersFooters.accept(target);
		}

		if (syncInfo != null) {
			syncInfo.accept(target);
		}

		themeInfo.accept(target);
		colorInfo.accept(target);
		if (cString != null) {
			cString.accept(target);
		}

		if (progTags != null) {
			progTags.accept(target);
		}

		int count = BinaryIo.countOf((ObjectList)children);
		for (int j = 0; j < count; ++j) {
			((RoundTripRecordLoader)BinaryIo.itemAt(children, j)).accept(target);
		}
	}

	@Override
	public void onDealloc() {
		if (slideInfo != null) {
			slideInfo.release();
			slideInfo = null;
		}

		if (headersFooters != null) {
			headersFooters.release();
			headersFooters = null;
		}

		if (syncInfo != null) {
			syncInfo.release();
			syncInfo = null;
		}

		if (cString != null) {
			cString.release();
			cString = null;
		}

		if (progTags != null) {
			progTags.release();
			progTags = null;
		}

		BinaryIo.clearAll(children);
		if (children != null) {
			children.release();
			children = null;
		}
	}

	@Override
	public boolean readRecordBody(ByteArrayReader source, IdCounter ids) {
		// begin and head.length are passed to readChildRecords for the part of the body left after
		// the named fields.
		int begin = source.position();
		ParseContext context = (ParseContext)ids;

		boolean success = true;
		success = success && super.readRecordBody(source, context);

		TypedRecordHeader header = new TypedRecordHeader();
		success = success && header.readFrom(source);

		// Each optional record is accepted only when the pending header's type matches. The order
		// of these checks fixes the order in which the records must appear in the data.
		if (header.recordType == (char)RecordType.RT_SlideShowSlideInfoAtom.getValue()) {
			slideInfo = new SlideShowSlideInfoAtom();
			slideInfo.onRecord(header);
			success = success && slideInfo.readRecordBody(source, context);
			success = success && header.readFrom(source);
		}

		if (header.recordType == (char)RecordType.RT_HeadersFooters.getValue()) {
			headersFooters = new HeaderFooterRecord();
			headersFooters.onRecord(header);
			success = success && headersFooters.readRecordBody(source, context);
			success = success && header.readFrom(source);
		}

		if (header.recordType == (char)RecordType.RT_RoundTripSlideSyncInfo12.getValue()) {
			syncInfo = new SlideSyncInfoAtom();
			syncInfo.onRecord(header);
			success = success && syncInfo.readRecordBody(source, context);
			success = success && header.readFrom(source);
		}

		// themeInfo is required, so the pending header is handed to it with no type check.
		// colorInfo then reads its own header through matchesEntry, and a fresh lookahead header
		// is read for the checks that follow.
		themeInfo.onRecord(header);
		success = success && themeInfo.readRecordBody(source, context);
		success = success && colorInfo.matchesEntry(source, context);
		success = success && header.readFrom(source);

		// Only a string record with instance 3 is taken here; any other instance falls through to
		// the following checks.
		if (header.recordType == (char)RecordType.RT_CString.getValue() && header.instance == 3) {
			cString = new SlideNoopRecord();
			cString.onRecord(header);
			success = success && cString.readRecordBody(source, context);
			success = success && header.readFrom(source);
		}

		if (header.recordType == (char)RecordType.RT_ProgTags.getValue()) {
			progTags = new ProgTagsList();
			progTags.onRecord(header);
			success = success && progTags.readRecordBody(source, context);
			success = success && header.readFrom(source);
		}

		// Any mix of these seven round-trip types may repeat, and each one is stored in children
		// in the order read. Because the slide-sync type is also listed here, a second sync record
		// after syncInfo ends up in children.
		while (header.recordType == (char)RecordType.RT_RoundTripCompositeMasterId12Atom.getValue() ||
				header.recordType == (char)RecordType.RT_RoundTripTheme12Atom.getValue() ||
				header.recordType == (char)RecordType.RT_RoundTripColorMapping12Atom.getValue() ||
				header.recordType == (char)RecordType.RT_RoundTripAnimationHashAtom12Atom.getValue() ||
				header.recordType == (char)RecordType.RT_RoundTripAnimationAtom12Atom.getValue() ||
				header.recordType == (char)RecordType.RT_RoundTripContentMasterId12Atom.getValue() ||
				header.recordType == (char)RecordType.RT_RoundTripSlideSyncInfo12.getValue()) {
			RoundTripRecordLoader record = new RoundTripRecordLoader();
			BinaryIo.insertItem(children, record, false);
			record.onRecord(header);
			success = success && record.readRecordBody(source, (IdCounter)context);
			success = success && header.readFrom(source);
			// a failed read leaves the header unchanged, so stop here
			if (!success) {
				break;
			}
		}

		// Steps back over the lookahead header that ended the loop, so that readChildRecords
		// starts at that record.
		source.alignBack(TypedRecordHeader.headerSize());
		header.release();

		// Generic child records are read only if every earlier step succeeded.
		return success && readChildRecords(source, context, begin, head.length);
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter target, IdCounter ids) {
		boolean success = true;
		success = success && super.writeRecordBody(target, ids);
		if (slideInfo != null) {
			success = success && slideInfo.writeFullRecord(target, ids);
		}

		if (headersFooters != null) {
			success = success && headersFooters.writeFullRecord(target, ids);
		}

		if (syncInfo != null) {
			success = success && syncInfo.writeFullRecord(target, ids);
		}

		success = success && themeInfo.writeFullRecord(target, ids);
		success = success && colorInfo.writeFullRecord(target, ids);
		if (cString != null) {
			success = success && cString.writeFullRecord(target, ids);
		}

		if (progTags != null) {
			success = success && progTags.writeFullRecord(target, ids);
		}

		// Round-trip atoms are written after progTags and before the generic children, which
		// matches the read order.
		int count = BinaryIo.countOf((ObjectList)children);
		for (int j = 0; j < count; ++j) {
			success = success && ((RoundTripRecordLoader)BinaryIo.itemAt(children, j)).writeFullRecord(target, ids);
		}

		success = success && writeChildRecords(target, ids);
		return success;
	}
}
