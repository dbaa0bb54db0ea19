/*
 * Base record type whose default hooks make a plain body read or write succeed without touching
 * the stream, while header reads and writes, full writes and child-record reads all report
 * failure. Subclasses override the hooks they need, and matchesEntry chains a header read and a
 * body read.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class NoOpVisitor extends RefCounted {
	/** Headers of the diff container this visitor reads, when a caller has read them first. */
	public DiffRecord diff = null;

	public NoOpVisitor() {
	}

	public void setHeader(final DiffRecord diff) {
		this.diff = diff;
	}

	public int getDepth() {
		return 0;
	}

	public boolean readRecordBody(final ByteArrayReader reader, final IdCounter counter) {
		return true;
	}

	/**
	 * Returns false, so a subclass that relies on child parsing must override this or its reads
	 * fail.
	 */
	public boolean readChildRecords(final ByteArrayReader reader, final IdCounter counter, final int offset,
									  final int len) {
		return false;
	}

	public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter counter) {
		return true;
	}

	public ShapeRecord5 getCurrentRecord() {
		return null;
	}

	/**
	 * With the defaults readRecordHeader returns false, so this is false and readRecordBody is not
	 * evaluated.
	 */
	public boolean matchesEntry(final ByteArrayReader reader, final IdCounter counter) {
		return readRecordHeader(reader, counter) && readRecordBody(reader, counter);
	}

	/**
	 * Without an override, writing a whole record reports failure, which turns the caller's ok
	 * chain false.
	 */
	public boolean writeFullRecord(final DataBlockWriter writer, final IdCounter counter) {
		return false;
	}

	public boolean readRecordHeader(final ByteArrayReader reader, final IdCounter counter) {
		return false;
	}

	public boolean writeRecordHeader(final DataBlockWriter writer, final IdCounter counter) {
		return false;
	}

	public int getLevel() {
		return 0;
	}

	public boolean writeChildRecords(final DataBlockWriter writer, final IdCounter counter) {
		return false;
	}

	@Override
	public void onDealloc() {
	}

	public void onRecord(final ShapeRecord5 record) {
	}

	public void onMarker(final byte instance, final char version, final char recordType) {
	}
}
