/*
 * Keeps the four inset edges of a shape as formula text taken from the "l", "t", "r" and "b"
 * attributes of an XML element. Each getter evaluates its text against the owning shape through
 * FormulaFunctions.evaluateOperand, using the caller's data and number lists.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

	class InsetBounds extends RefCounted
	{
		/**
		 * The owning shape, passed to every evaluation. It is only referenced here, and onDealloc
		 * does not release it.
		 */
		public ShapeGeometry2 source;
		public boolean loaded;
		public TextString left;
		public TextString top;
		public TextString right;
		public TextString bottom;
		
		public double getLeft(ObjectList data, DoubleList numbers)
		{
			// An edge whose attribute was absent evaluates to 0.0 without calling the evaluator.
			return left != null? FormulaFunctions.evaluateOperand(left, source, data, numbers) : 0.0;
		}

		public double getTop(ObjectList data, DoubleList numbers)
		{
			return top != null? FormulaFunctions.evaluateOperand(top, source, data, numbers) : 0.0;
		}

		public double getRight(ObjectList data, DoubleList numbers)
		{
			return right != null? FormulaFunctions.evaluateOperand(right, source, data, numbers) : 0.0;
		}

		public double getBottom(ObjectList data, DoubleList numbers)
		{
			return bottom != null? FormulaFunctions.evaluateOperand(bottom, source, data, numbers) : 0.0;
		}

		public InsetBounds(ShapeGeometry2 owner)
		{
			super();
			source = owner;
			loaded = false;
			left = null;
			top = null;
			right = null;
			bottom = null;
		}
		
		public boolean isLoaded()
		{
			return loaded;
		}
		
		/**
		 * A missing attribute leaves that edge as it was, null after construction. loaded becomes
		 * true even when none of the four attributes exist.
		 */
		public void loadInsets(XmlElement element)
		{
			AttributeValue attr = null;
			
			if((attr = element.findAttributeByName("l")) != null)
			{
				left = attr.getValue(false);
			}
			
			if((attr = element.findAttributeByName("t")) != null)
			{
				top = attr.getValue(false);
			}
			
			if((attr = element.findAttributeByName("r")) != null)
			{
				right = attr.getValue(false);
			}
			
			if((attr = element.findAttributeByName("b")) != null)
			{
				bottom = attr.getValue(false);
			}
			
			loaded = true;
		}

		@Override
		public void onDealloc()
		{
			if(left != null)
			{
				left.release();
				left = null;
			}
			
			if(top != null)
			{
				top.release();
				top = null;
			}
			
			if(right != null)
			{
				right.release();
				right = null;
			}
			
			if(bottom != null)
			{
				bottom.release();
				bottom = null;
			}
		}
	}
