/*
 * Groups a FontEntityAtom with up to four optional embed data blobs, which are matched by header
 * instances 0 to 3. readRecord reads the atom and then takes blobs only while each next header is
 * a blob with the instance expected at that point. It then steps the reader back over the header
 * that ended the run. writeRecord writes the atom and the blobs that are present in the same
 * order, and getSize sums their depths.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class FontEntityContainer extends RefCounted {
	public FontEntityAtom entityAtom;
	public FontEmbedDataBlob dataBlobFirst;
	public FontEmbedDataBlob dataBlobSecond;
	public FontEmbedDataBlob dataBlobThird;
	public FontEmbedDataBlob dataBlobFourth;

	public FontEntityContainer() {
		this.entityAtom = null;
		this.dataBlobFirst = null;
		this.dataBlobSecond = null;
		this.dataBlobThird = null;
		this.dataBlobFourth = null;

		this.entityAtom = new FontEntityAtom();
		this.dataBlobFirst = null;
		this.dataBlobSecond = null;
		this.dataBlobThird = null;
		this.dataBlobFourth = null;
	}

	/**
	 * Depends on entityAtom, which the constructor sets and only onDealloc clears; unset blobs
	 * count as zero.
	 */
	public int getSize() {
		int _tmp = 0;

		FontEntityAtom node = this.entityAtom;
		_tmp+= node.getDepth();

		_tmp+= (this.dataBlobFirst != null) ? this.dataBlobFirst.getDepth() : 0;
		_tmp+= (this.dataBlobSecond != null) ? this.dataBlobSecond.getDepth() : 0;
		_tmp+= (this.dataBlobThird != null) ? this.dataBlobThird.getDepth() : 0;
		_tmp+= (this.dataBlobFourth != null) ? this.dataBlobFourth.getDepth() : 0;

		return _tmp;
	}

	public boolean readRecord(ByteArrayReader reader, ParseContext xctx) {
		boolean ok = true;
		// The atom's result starts the chain, and every later step runs only while ok is still
		// true.
		ok = this.entityAtom.matchesEntry(reader, xctx);
		TypedRecordHeader hr = new TypedRecordHeader();
		ok= ok && hr.readFrom(reader);
		// Each check sees the header left by the step before it, so instances must appear in
		// ascending order. With headers 2 then 0, the third slot is filled, and the instance-0
		// blob ends the run and is left for the caller.
		if (hr.recordType == (char) TextEnums.RecordType.RT_FontEmbedDataBlob.getValue()) {
			if (hr.instance == 0) {
				this.dataBlobFirst = new FontEmbedDataBlob();
				this.dataBlobFirst.onRecord(hr);
				ok = ok && this.dataBlobFirst.readRecordBody(reader, xctx);
				ok= ok && hr.readFrom(reader);
			}
		}
		if (hr.recordType == (char) TextEnums.RecordType.RT_FontEmbedDataBlob.getValue()) {
			if (hr.instance == 1) {
				this.dataBlobSecond = new FontEmbedDataBlob();
				this.dataBlobSecond.onRecord(hr);
				ok = ok && this.dataBlobSecond.readRecordBody(reader, xctx);
				ok= ok && hr.readFrom(reader);
			}
		}
		if (hr.recordType == (char) TextEnums.RecordType.RT_FontEmbedDataBlob.getValue()) {
			if (hr.instance == 2) {
				this.dataBlobThird = new FontEmbedDataBlob();
				this.dataBlobThird.onRecord(hr);
				ok = ok && this.dataBlobThird.readRecordBody(reader, xctx);
				ok= ok && hr.readFrom(reader);
			}
		}
		if (hr.recordType == (char) TextEnums.RecordType.RT_FontEmbedDataBlob.getValue()) {
			if (hr.instance == 3) {
				this.dataBlobFourth = new FontEmbedDataBlob();
				this.dataBlobFourth.onRecord(hr);
				ok = ok && this.dataBlobFourth.readRecordBody(reader, xctx);
				ok= ok && hr.readFrom(reader);
			}
		}
		// the last header read belongs to the next record
		reader.alignBack(TypedRecordHeader.headerSize());
		// The header object is only needed within this call and is released here.
		hr.release();

		return ok;
	}

	public boolean writeRecord(DataBlockWriter writer, ParseContext xctx) {
		boolean flag = true;
		boolean ok = true;
		// The write order matches the read order: the atom first, then blobs 0 to 3. Missing blobs
		// are skipped, and after a failure the short-circuit skips every remaining write.
		flag = ok && this.entityAtom.writeFullRecord(writer, xctx);
		if (flag) ok = true; else ok = false;

		FontEmbedDataBlob node = this.dataBlobFirst;
		if (node != null) {
			flag = ok && node.writeFullRecord(writer, xctx);
			if (flag) ok = true; else ok = false;
		}
		node = this.dataBlobSecond;
		if (node != null) {
			flag = ok && node.writeFullRecord(writer, xctx);
			if (flag) ok = true; else ok = false;
		}
		node = this.dataBlobThird;
		if (node != null) {
			flag = ok && node.writeFullRecord(writer, xctx);
			if (flag) ok = true; else ok = false;
		}
		node = this.dataBlobFourth;
		if (node != null) {
			flag = ok && node.writeFullRecord(writer, xctx);
			if (flag) ok = true; else ok = false;
		}
		return ok;
	}

	@Override
	public void onDealloc() {
		// Each part is released and nulled, so a repeated call releases nothing twice.
		if (this.entityAtom != null) {
			this.entityAtom.release();
			this.entityAtom = null;
		}
		if (this.dataBlobFirst != null) {
			this.dataBlobFirst.release();
			this.dataBlobFirst = null;
		}
		if (this.dataBlobSecond != null) {
			this.dataBlobSecond.release();
			this.dataBlobSecond = null;
		}
		if (this.dataBlobThird != null) {
			this.dataBlobThird.release();
			this.dataBlobThird = null;
		}
		if (this.dataBlobFourth != null) {
			this.dataBlobFourth.release();
			this.dataBlobFourth = null;
		}
	}
}
