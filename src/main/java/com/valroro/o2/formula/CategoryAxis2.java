/*
 * Turns a category-axis XML element into an object with one typed field per known child, and each
 * field is built by that child type's own parse. parse walks the children once in document order
 * and matches each qualified name against a fixed set of names. Any child that matches none of
 * them goes to the inherited addChild with the same holder. onDealloc releases whatever parse
 * stored. A field stays null when its child is absent, so readers must check for null before use.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.ObjectVector;

 class CategoryAxis2 extends ChartElement
	{

		/**
		 * Every field starts null here, repeating the field initialisers, so a new axis has no
		 * parts until parse fills them.
		 */
		public CategoryAxis2(XmlElement el)
		{
			super(el);
			auto = null;
			axisId = null;
			axisPosition = null;
			baseTimeUnit = null;
			crossAxis = null;
			crosses = null;
			crossesAt = null;
			deleted = null;
			extensions = null;
			labelOffset = null;
			majorGridlines = null;
			majorTickMark = null;
			majorTimeUnit = null;
			majorUnit = null;
			minorGridlines = null;
			minorTickMark = null;
			minorTimeUnit = null;
			minorUnit = null;
			numberFormat = null;
			scaling = null;
			shapeProperties = null;
			tickLabelPosition = null;
			title = null;
			textProperties = null;
		}

		/**
		 * Releases each field that parse filled and sets it to null, so a repeated call finds only
		 * nulls and releases nothing more.
		 */
		@Override
		public void onDealloc()
		{ 
			// Each release is guarded because any child may be missing from the XML, which leaves
			// its field null.
			if (null != auto)
			{ auto.release(); auto = null; }

			if (null != axisId)
			{ axisId.release(); axisId = null; }

			if (null != axisPosition)
			{ axisPosition.release(); axisPosition = null; }

			if (null != baseTimeUnit)
			{ baseTimeUnit.release(); baseTimeUnit = null; }

			if (null != crossAxis)
			{ crossAxis.release(); crossAxis = null; }

			if (null != crosses)
			{ crosses.release(); crosses = null; }

			if (null != crossesAt)
			{ crossesAt.release(); crossesAt = null; }

			if (null != deleted)
			{ deleted.release(); deleted = null; }

			if (null != extensions)
			{ extensions.release(); extensions = null; }

			if (null != labelOffset)
			{ labelOffset.release(); labelOffset = null; }

			if (null != majorGridlines)
			{ majorGridlines.release(); majorGridlines = null; }

			if (null != majorTickMark)
			{ majorTickMark.release(); majorTickMark = null; }

			if (null != majorTimeUnit)
			{ majorTimeUnit.release(); majorTimeUnit = null; }

			if (null != majorUnit)
			{ majorUnit.release(); majorUnit = null; }

			if (null != minorGridlines)
			{ minorGridlines.release(); minorGridlines = null; }

			if (null != minorTickMark)
			{ minorTickMark.release(); minorTickMark = null; }

			if (null != minorTimeUnit)
			{ minorTimeUnit.release(); minorTimeUnit = null; }

			if (null != minorUnit)
			{ minorUnit.release(); minorUnit = null; }

			if (null != numberFormat)
			{ numberFormat.release(); numberFormat = null; }

			if (null != scaling)
			{ scaling.release(); scaling = null; }

			if (null != shapeProperties)
			{ shapeProperties.release(); shapeProperties = null; }

			if (null != tickLabelPosition)
			{ tickLabelPosition.release(); tickLabelPosition = null; }

			if (null != title)
			{ title.release(); title = null; }

			if (null != textProperties)
			{ textProperties.release(); textProperties = null; }

		}

		/**
		 * holder is passed unchanged to every child parse and to addChild, so all parts of the
		 * axis share one holder.
		 */
		public static CategoryAxis2 parse(XmlElement el0, RefHolder holder)
		{
			CategoryAxis2 ret = new CategoryAxis2(el0);
			ObjectVector c = el0.getChildren();
			// countOf's result is narrowed to int. With no children the loop is skipped and an
			// axis with every field null is returned.
			int cnt = (int)BinaryIo.countOf((ObjectList) c);
			for (int i = 0; i < cnt; ++i)
			{
					// Each child is read by position and cast to XmlElement, then viewed as a
					// QualifiedName for the name tests below.
					XmlElement el = (XmlElement) BinaryIo.itemAt(c, i);
					// Each branch stores into one field, so when a child name repeats, every
					// occurrence is parsed and the last one decides the field's value.
					if (((QualifiedName) el).equalsName("c:auto"))
					{  ret.auto = BooleanValueOne.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:axId"))
					{  ret.axisId = IntValue.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:axPos"))
					{  ret.axisPosition = LegendPosition.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:baseTimeUnit"))
					{  ret.baseTimeUnit = TimeUnit2.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:crossAx"))
					{  ret.crossAxis = IntegerValue.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:crosses"))
					{  ret.crosses = CrossesExtremum.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:crossesAt"))
					{  ret.crossesAt = CrossesAt.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:delete"))
					{  ret.deleted = DeleteElement.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:extLst"))
					{  ret.extensions = ExtensionList3.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:lblOffset"))
					{  ret.labelOffset = LevelValue.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:majorGridlines"))
					{  ret.majorGridlines = ShapeHolder3.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:majorTickMark"))
					{  ret.majorTickMark = MajorTickMark.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:majorTimeUnit"))
					{  ret.majorTimeUnit = TimeUnit2.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:majorUnit"))
					{  ret.majorUnit = PlainElementV.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:minorGridlines"))
					{  ret.minorGridlines = ShapeWrapper2.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:minorTickMark"))
					{  ret.minorTickMark = MinorTickMark.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:minorTimeUnit"))
					{  ret.minorTimeUnit = TimeUnit2.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:minorUnit"))
					{  ret.minorUnit = PlainElementE.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:numFmt"))
					{  ret.numberFormat = NumFormat.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:scaling"))
					{  ret.scaling = Scaling.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:spPr"))
					{  ret.shapeProperties = ShapeProperties.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:tickLblPos"))
					{  ret.tickLabelPosition = LabelPositionElement.read(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:title"))
					{  ret.title = ChartTitle.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:txPr"))
					{  ret.textProperties = TextBody7.parse(el, holder);  }
					else
					{ ret.addChild(el, holder); }
			}
			// The instance is returned even when no child matched, with every typed field still
			// null.
			return ret;
		}

		/**
		 * Each field below is null unless parse met the matching child.
		 */
		public BooleanValueOne auto = null;
		public IntValue axisId = null;
		public LegendPosition axisPosition = null;
		/**
		 * baseTimeUnit, majorTimeUnit and minorTimeUnit all use TimeUnit2. Only the child name
		 * decides which of them is filled.
		 */
		public TimeUnit2 baseTimeUnit = null;
		public IntegerValue crossAxis = null;
		public CrossesExtremum crosses = null;
		public CrossesAt crossesAt = null;
		public DeleteElement deleted = null;
		public ExtensionList3 extensions = null;
		public LevelValue labelOffset = null;
		public ShapeHolder3 majorGridlines = null;
		public MajorTickMark majorTickMark = null;
		public TimeUnit2 majorTimeUnit = null;
		/**
		 * majorUnit and minorUnit are read through different types, PlainElementV and
		 * PlainElementE, so code that reads both must handle each type on its own.
		 */
		public PlainElementV majorUnit = null;
		public ShapeWrapper2 minorGridlines = null;
		public MinorTickMark minorTickMark = null;
		public TimeUnit2 minorTimeUnit = null;
		public PlainElementE minorUnit = null;
		public NumFormat numberFormat = null;
		public Scaling scaling = null;
		public ShapeProperties shapeProperties = null;
		public LabelPositionElement tickLabelPosition = null;
		public ChartTitle title = null;
		public TextBody7 textProperties = null;
	
}
