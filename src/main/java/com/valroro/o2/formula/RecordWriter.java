/*
 * For each shape object holding a picture, stores the output's current size on the shape as its
 * offset, then writes a record built from the image; a failed write throws.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Writes the image of every picture shape to the output and records its offset on the shape.
 */
class RecordWriter extends SelectionFilter
{
	public PaddingWriter output = null;

	public int writeCount = 0;

	public RecordWriter(PaddingWriter output)
	{
		this.output = output;
		writeCount = 0;
	}

	@Override
	public void onLevel(OutlinedShape shape, int level)
	{
		if (shape instanceof ShapeObject)
		{
			ShapeObject shapeObject = (ShapeObject) shape;
			ShapeNode3 child = shapeObject.getShape();
			if (child instanceof PictureShape)
			{
				PictureShape picture = (PictureShape) child;
				IntHolder holder = new IntHolder();
				// Taken before the write, so it marks where the record starts.
				holder.count = output.size();
				shapeObject.attachHolder(holder);
				// Incremented before use, so the first picture is written with number 1.
				writeCount++;
				CompositeRecord2 rec = DocumentUtils.createPictureShapeFromRecord(picture.image, writeCount, writeCount);
				if (!rec.write((DataBlockWriter) output))
				{
					throw new RuntimeException("Write Error");
				}
				if (rec != null)
				{
					rec.release();
				}
			}
		}
	}

}
