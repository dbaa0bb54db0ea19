/*
 * Holds four corner values as two DefaultCharValueRecord and two DefaultCharField objects. accepts
 * checks them against a CharRange and may rewrite them through CharHolder copies. The two isWithin
 * overloads read or write all four in a fixed order, first to fourth, through a little-endian
 * reader or a padding writer.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

	class IntQuadBounds extends FormatRule
	{
		public DefaultCharValueRecord firstPoint;
		public DefaultCharValueRecord secondPoint;
		public DefaultCharField thirdPoint;
		public DefaultCharField fourthPoint;
		
		/**
		 * Constant 8, which estimateSize returns for every instance.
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
			// first is left, second is right, third is top and fourth is bottom. coversBoth and
			// adjustBounds receive them as top, left, bottom, right.
			CharHolder left = new CharHolder(firstPoint.value);
			CharHolder right = new CharHolder(secondPoint.value);
			CharHolder top = new CharHolder(thirdPoint.value);
			CharHolder bottom = new CharHolder(fourthPoint.value);
			
			boolean outside = bounds.coversBoth(top.getValue(), left.getValue(), bottom.getValue(), right.getValue());
			
			// The values are written back only when coversBoth returns false and adjustBounds
			// returns true. The result is the negation of coversBoth.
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

		/* (non-Javadoc)
		 * @see com.valroro.o2.formula.FormatRule#estimateSize()
		 */
		@Override
		public int estimateSize()
		{
			return IntQuadBounds.getSize();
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
		
		public IntQuadBounds()
		{
			super();
			
			firstPoint = new DefaultCharValueRecord();
			secondPoint = new DefaultCharValueRecord();
			thirdPoint = new DefaultCharField();
			fourthPoint = new DefaultCharField();
		}
		
		public boolean isWithin(LittleEndianReader dataSource)
		{
			// Reads in declaration order and stops at the first failure, leaving the remaining
			// points unchanged. The writer overload keeps the same order.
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
