/*
 * Reads a shape guide's six text attributes and evaluates four of them as formula operands for the
 * owning geometry. readAttributes stores gdRefX and gdRefY as guide names, and minX, maxX, minY
 * and maxY in inherited text fields. The measure overrides evaluate those fields through
 * FormulaFunctions. getFillRef and getLineRef resolve the two guide names against the owner's
 * adjustValues, caching the retained match.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class ShapeGuide2 extends ShapeGeometryNode
{
	/**
	 * findGuideX compares this with each adjustValues entry's nameRef; onDealloc releases it.
	 */
	public TextString guideRefX;
	public TextString guideRefY;
	
	public ShapeGuide2(ShapeGeometry2 geo0)
	{
		super(geo0);
		guideRefX = null;
		guideRefY = null;
	}
	
	@Override
	public void readAttributes(XmlElement node0) {
		// Each attribute is optional, and an absent one leaves its field null, which the eval
		// methods treat as 0. bindChild runs only after all six are read.
		AttributeValue child0 = node0.findAttributeByName("gdRefX");
		if(child0 != null) {
			this.guideRefX = child0.getValue(false);
		}
		AttributeValue child1 = node0.findAttributeByName("minX");
		if(child1 != null) {
			this.nameText = child1.getValue(false);
		}
		AttributeValue child2 = node0.findAttributeByName("maxX");
		if(child2 != null) {
			this.altText = child2.getValue(false);
		}
		AttributeValue child3 = node0.findAttributeByName("gdRefY");
		if(child3 != null) {
			this.guideRefY = child3.getValue(false);
		}
		AttributeValue child4 = node0.findAttributeByName("minY");
		if(child4 != null) {
			this.titleText = child4.getValue(false);
		}
		AttributeValue child5 = node0.findAttributeByName("maxY");
		if(child5 != null) {
			this.descText = child5.getValue(false);
		}
		bindChild(node0);
	}
	
	@Override
	public double measureOffsetX(ObjectList stack0, DoubleList ctx) {
		double num0 = evalMinX(stack0, ctx);
		return num0;
	}
	
	public double evalMinX(ObjectList stack0, DoubleList ctx) {
		// A missing minX evaluates to 0.0, which lies in range and stays 0. For example, 0.5
		// becomes 50000 and -100 becomes -10000000, while 150 is returned unchanged.
		double num0 = (this.nameText != null) ? FormulaFunctions.evaluateOperand(this.nameText, this.owner, stack0, ctx) : 0.0;
		// values within [-100, 100] are scaled up by 100000
		if(100.0 >= num0 && -100.0 <= num0) {
			num0 *= 100000.0;
		}
		return num0;
	}
	
	@Override
	public double measureOffsetY(ObjectList stack0, DoubleList ctx) {
		double num0 = evalMaxX(stack0, ctx);
		return num0;
	}
	
	public double evalMaxX(ObjectList stack0, DoubleList ctx) {
		double num0 = (this.altText != null) ? FormulaFunctions.evaluateOperand(this.altText, this.owner, stack0, ctx) : 0.0;
		// Same rule as evalMinX. Both bounds are inclusive, so exactly 100 becomes 10000000 while
		// 100.01 is left as is.
		if(100.0 >= num0 && -100.0 <= num0) {
			num0 *= 100000.0;
		}
		return num0;
	}
	
	@Override
	public double measureStart(ObjectList stack0, DoubleList ctx) {
		double num0 = evalMinY(stack0, ctx);
		return num0;
	}
	
	public double evalMinY(ObjectList stack0, DoubleList ctx) {
		double num0 = (this.titleText != null) ? FormulaFunctions.evaluateOperand(this.titleText, this.owner, stack0, ctx) : 0.0;
		if(100.0 >= num0 && -100.0 <= num0) {
			num0 *= 100000.0;
		}
		return num0;
	}
	
	@Override
	public SeriesBinding getFillRef() {
		SeriesBinding child0 = findGuideX();
		return child0;
	}
	
	public SeriesBinding findGuideX() {
		// The search runs only when a guide name exists, nothing is cached yet, and the owner has
		// adjustValues. The first entry whose nameRef equals guideRefX is retained and cached in
		// fillRef, so later calls return it without searching. If none matches, fillRef stays null
		// and the next call searches again.
		if(this.guideRefX != null && this.fillRef == null && this.owner.adjustValues != null) {
			int count0 = BinaryIo.countOf((ObjectList) this.owner.adjustValues);
			for(int index0 = 0; index0 < count0; index0 += 1) {
				SeriesBinding child0 = (SeriesBinding) BinaryIo.itemAt2(this.owner.adjustValues, index0);
				if(BinaryIo.isEqual(this.guideRefX, child0.nameRef)) {
					this.fillRef = (SeriesBinding) (child0 == null ? null : child0.retain());
					break;
				}
			}
		}
		return this.fillRef;
	}
	
	@Override
	public double measureEnd(ObjectList stack0, DoubleList ctx) {
		double num0 = evalMaxY(stack0, ctx);
		return num0;
	}
	
	public double evalMaxY(ObjectList stack0, DoubleList ctx) {
		double num0 = (this.descText != null) ? FormulaFunctions.evaluateOperand(this.descText, this.owner, stack0, ctx) : 0.0;
		if(100.0 >= num0 && -100.0 <= num0) {
			num0 *= 100000.0;
		}
		return num0;
	}
	
	@Override
	public SeriesBinding getLineRef() {
		SeriesBinding child0 = findGuideY();
		return child0;
	}
	
	public SeriesBinding findGuideY() {
		// Mirror of findGuideX for guideRefY, caching the retained match in lineRef instead.
		if(this.guideRefY != null && this.lineRef == null && this.owner.adjustValues != null) {
			int count0 = BinaryIo.countOf((ObjectList) this.owner.adjustValues);
			for(int index0 = 0; index0 < count0; index0 += 1) {
				SeriesBinding child0 = (SeriesBinding) BinaryIo.itemAt2(this.owner.adjustValues, index0);
				if(BinaryIo.isEqual(this.guideRefY, child0.nameRef)) {
					this.lineRef = (SeriesBinding) (child0 == null ? null : child0.retain());
					break;
				}
			}
		}
		return this.lineRef;
	}
	
	@Override
	public void onDealloc() {
		if(this.guideRefX != null) {
			this.guideRefX.release();
			this.guideRefX = null;
		}
		if(this.guideRefY != null) {
			this.guideRefY.release();
			this.guideRefY = null;
		}
	}
}
