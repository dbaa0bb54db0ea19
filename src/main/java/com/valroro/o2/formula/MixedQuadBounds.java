/*
 * Holds four bound values: two char values in CharValueRecord and two flag values in
 * ByteFlagRecord. accepts checks them against a CharRange and may rewrite them through CharHolder
 * copies. The isWithin overloads read or write them in a fixed order, first to fourth.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

	class MixedQuadBounds extends FormatRule
	{
		public CharValueRecord firstPoint;
		public CharValueRecord secondPoint;
		public ByteFlagRecord thirdPoint;
		public ByteFlagRecord fourthPoint;
		
		/* (non-Javadoc)
		 * @see com.valroro.o2.formula.FormatRule#estimateSize()
		 */
		@Override
		public int estimateSize()
		{
			// Sums the four parts, 2 + 2 + 1 + 1 = 6, independent of the stored values.
			return 2 + 2 + 1 + 1;
		}

		/* (non-Javadoc)
		 * @see com.valroro.o2.formula.FormatRule#accepts(com.valroro.o2.formula.CharRange)
		 */
		@Override
		public boolean accepts(CharRange bounds)
		{
			// first and second supply left and right. The flags of third and fourth supply top and
			// bottom, widened into char holders.
			CharHolder left = new CharHolder(firstPoint.value);
			CharHolder right = new CharHolder(secondPoint.value);
			CharHolder top = new CharHolder(thirdPoint.flags);
			CharHolder bottom = new CharHolder(fourthPoint.flags);
			
			boolean outside = bounds.coversBoth(top.getValue(), left.getValue(), bottom.getValue(), right.getValue());
			
			// The values are written back only when coversBoth returns false and adjustBounds
			// returns true. The top and bottom results are stored back into the flags fields.
			if(!outside)
			{
				if(bounds.adjustBounds(top, left, bottom, right))
				{
					firstPoint.value = left.getValue();
					thirdPoint.flags = top.getValue();
					secondPoint.value = right.getValue();
					fourthPoint.flags = bottom.getValue();
				}
			}
			
			return !outside;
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
		
		public MixedQuadBounds()
		{
			super();
			
			firstPoint = new CharValueRecord();
			secondPoint = new CharValueRecord();
			thirdPoint = new ByteFlagRecord();
			fourthPoint = new ByteFlagRecord();
		}
		
		public boolean isWithin(LittleEndianReader dataSource)
		{
			// Reads in declaration order and stops at the first failure. The writer overload keeps
			// the same order.
			return firstPoint.readValue(dataSource) && 
					secondPoint.readValue(dataSource) &&
					thirdPoint.read(dataSource) &&
					fourthPoint.read(dataSource);
		}
		
		public boolean isWithin(PaddingWriter dataSink)
		{
			return firstPoint.writeValue(dataSink) && 
					secondPoint.writeValue(dataSink) &&
					thirdPoint.write(dataSink) &&
					fourthPoint.write(dataSink);
		}
	}
