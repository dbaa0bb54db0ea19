/*
 * Holds four corner values as two CharValueRecord and two CharValueField objects, read and written
 * in a fixed order from first to fourth. accepts checks them against a CharRange and may rewrite
 * them through CharHolder copies. readCorners and the two isWithin overloads move the same four
 * values from a byte buffer, a reader or a writer.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.collect.IntHolder;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

	class FloatQuadBounds extends FormatRule
	{
		public CharValueRecord firstPoint;
		public CharValueRecord secondPoint;
		public CharValueField thirdPoint;
		public CharValueField fourthPoint;
		
		/**
		 * Constant 8, returned by estimateSize whatever the field contents.
		 */
		public static int getSize()
		{
			return 4 + 4;
		}
		
		/* (non-Javadoc)
		 * @see com.valroro.o2.formula.FormatRule#accepts(com.valroro.o2.formula.CharRange)
		 */
		@Override
		public boolean accepts(CharRange bounds)
		{
			// Pairing used here: first is left, second is right, third is top and fourth is
			// bottom. coversBoth and adjustBounds take them in top, left, bottom, right order.
			CharHolder left = new CharHolder(firstPoint.value);
			CharHolder right = new CharHolder(secondPoint.value);
			CharHolder top = new CharHolder(thirdPoint.value);
			CharHolder bottom = new CharHolder(fourthPoint.value);
			
			boolean outside = bounds.coversBoth(top.getValue(), left.getValue(), bottom.getValue(), right.getValue());
			
			// The values change only when coversBoth returns false and adjustBounds then returns
			// true. The method returns the negation of coversBoth.
			if(!outside)
			{
				if(bounds.adjustBounds(top, left, bottom, right))
				{
					firstPoint.value = left.getValue();
					thirdPoint.value = top.getValue();
					secondPoint.value = right.getValue();
					fourthPoint.value = bottom.getValue();
				}
			}
			
			return !outside;
		}
		
		/**
		 * Here first goes to top and second to bottom, while third goes to left and fourth to
		 * right. That is a different pairing from the one accepts uses. A null holder is skipped,
		 * and the result is always true.
		 */
		public boolean copyTo(CharHolder left, CharHolder top, CharHolder right, CharHolder bottom)
		{
			if(left != null)
			{
				left.setValue(thirdPoint.value);
			}
			
			if(top != null)
			{
				top.setValue(firstPoint.value);
			}
			
			if(right != null)
			{
				right.setValue(fourthPoint.value);
			}
			
			if(bottom != null)
			{
				bottom.setValue(secondPoint.value);
			}
			
			return true;
		}
		
		public boolean readCorners(byte[] srcBuffer, IntHolder pos)
		{
			// Each read advances pos. The short-circuit stops at the first failure, leaving the
			// later points unchanged and pos just after the failed read.
			return (firstPoint.readFrom(srcBuffer, pos) &&
					secondPoint.readFrom(srcBuffer, pos) &&
					thirdPoint.readFromBytes(srcBuffer, pos) &&
					fourthPoint.readFromBytes(srcBuffer, pos));
		}
		
		/* (non-Javadoc)
		 * @see com.valroro.o2.formula.FormatRule#estimateSize()
		 */
		@Override
		public int estimateSize()
		{
			return FloatQuadBounds.getSize();
		}

		/* (non-Javadoc)
		 * @see com.valroro.collect.RefCounted#dispose()
		 */
		@Override
		public void onDealloc()
		{
			if(firstPoint != null)
			{
				firstPoint.release();
				firstPoint = null;
			}
			
			if(secondPoint != null)
			{
				secondPoint.release();
				secondPoint = null;
			}
			
			if(thirdPoint != null)
			{
				thirdPoint.release();
				thirdPoint = null;
			}
			
			if(fourthPoint != null)
			{
				fourthPoint.release();
				fourthPoint = null;
			}
		}
		
		public FloatQuadBounds()
		{
			super();
			
			firstPoint = new CharValueRecord();
			secondPoint = new CharValueRecord();
			thirdPoint = new CharValueField();
			fourthPoint = new CharValueField();
		}
		
		public boolean isWithin(LittleEndianReader dataSource)
		{
			// Reads the points in declaration order and stops at the first failure. The writer
			// overload below uses the same order, so the two stay symmetric.
			return firstPoint.readValue(dataSource) && 
					secondPoint.readValue(dataSource) &&
					thirdPoint.readValue(dataSource) &&
					fourthPoint.readValue(dataSource);
		}
		
		public boolean isWithin(PaddingWriter dataSink)
		{
			return firstPoint.writeValue(dataSink) && 
					secondPoint.writeValue(dataSink) &&
					thirdPoint.writeValue(dataSink) &&
					fourthPoint.writeValue(dataSink);
		}
	}
