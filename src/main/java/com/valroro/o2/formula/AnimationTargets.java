/*
 * Holds three reference-counted text values and an XML element. On deallocation each non-null text
 * is released and its field set to null, so calling onDealloc again releases nothing a second
 * time.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

	class AnimationTargets extends RefCounted
	{
		public TextString first;
		public TextString second;
		public TextString third;
		public XmlElement attributes;
		
		@Override
		public void onDealloc()
		{
			if(first != null)
			{
				first.release();
				first = null;
			}
			
			if(second != null)
			{
				second.release();
				second = null;
			}
			
			if(third != null)
			{
				third.release();
				third = null;
			}
		}
		
		public AnimationTargets()
		{
			first = null;
			second = null;
			third = null;
			attributes = null;
		}
	}
