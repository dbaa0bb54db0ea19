/*
 * Adds three boolean flags to ShapeGeometry and otherwise relies on the parent for everything.
 * Reading, validation and size add nothing to the parent's record, so the flags are not part of
 * the serialized data. copyFrom and copyTo do not carry the flags either; only
 * copyPropertiesMirrored copies them to the target.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class FlaggedShape extends ShapeGeometry
{
	public boolean flagOne = false;
	public boolean flagTwo = false;
	public boolean flagThree = false;

	public FlaggedShape(RefCounted parent) {
		super(parent);
		flagOne = false;
		flagTwo = false;
		flagThree = false;
	}

	
	@Override
	public ShapeNode3 createInstance() {
		// The new instance shares this shape's parent and starts with all three flags false.
		return new FlaggedShape(this.parent);
	}

	/**
	 * Скопировать параметры из источника, Обычно вызывает родителя
	 * @param shape
	 * @param copyFlags
	 */
	@Override
	public void copyFrom(Shape shape, int copyFlags) {
	   super.copyFrom(shape, copyFlags);
	   if( shape instanceof FlaggedShape ) 
	   {
	   }
	}


	@Override
	public void copyTo(ShapeNode3 target) {
		// The cast requires the target to be a FlaggedShape, otherwise a ClassCastException is
		// thrown before the parent copy runs.
		super.copyTo((FlaggedShape) target);
	}

	@Override
	public boolean read(LittleEndianReader reader, DocumentState doc) {
		return super.read(reader, doc);
	}

	@Override
	public boolean validate(PaddingWriter writer, DocumentState doc) {
		return super.validate(writer, doc);
	}

	@Override
	public int getSerializedSize() {
		int recordSize = super.getSerializedSize();
		return recordSize;
	}

	@Override
	public void copyPropertiesMirrored(ShapeNode3 target) {
		FlaggedShape that = (FlaggedShape) target;
		super.copyPropertiesMirrored(that);
		that.flagOne = this.flagOne;
		that.flagTwo = this.flagTwo;
		that.flagThree = this.flagThree;
	}

	@Override
	public void onDealloc() {
		
	}
}
