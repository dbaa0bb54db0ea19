/*
 * Holds the header fields of an external object reference, plus an owned ObjectHeaderBlock and a
 * payload array. The constructor leaves a fresh header block in place, and onDealloc releases it
 * and drops the payload.
 */
package com.valroro.o2.formula;

class ExternalObjectRef extends CriteriaState {
	public char typeCode;
	public boolean compressed;
	public char reserved;
	public short count;
	public byte version;
	public byte instance;
	public ObjectHeaderBlock headerBlock;
	public byte[] payload;

	public ExternalObjectRef() {
		this.typeCode = 0;
		this.compressed = false;
		this.reserved = 0;
		this.count = 0;
		this.version = 0;
		this.instance = 0;
		this.headerBlock = null;
		this.payload = null;

		this.typeCode = 0;
		this.compressed = false;
		this.reserved = 0;
		this.count = 0;
		this.version = 0;
		this.instance = 0;
		// After the constructor, headerBlock is always a new ObjectHeaderBlock and payload is
		// null.
		this.headerBlock = new ObjectHeaderBlock();
		this.payload = null;
	}

	public void onDealloc() {
		// The null check and reset let onDealloc run again without releasing the block a second
		// time.
		if (this.headerBlock != null) {
			this.headerBlock.release();
			this.headerBlock = null;
		}
		this.payload = null;
	}
}
