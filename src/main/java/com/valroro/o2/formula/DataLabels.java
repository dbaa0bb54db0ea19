/*
 * Builds the data-labels part of a chart from its XML element. Per-label children are gathered in
 * a list, while each shared setting, such as the show flags, separator, position and number
 * format, is kept in its own field. parse walks the children once and dispatches on the qualified
 * name, and unknown children go to the inherited addChild. onDealloc empties and releases the
 * list, then releases every other field that was filled.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class DataLabels extends ChartElement
	{

		public DataLabels(XmlElement el)
		{
			super(el);
			deleted = null;
			// labels is the one field created here rather than left null, so parse can append to
			// it without a null check.
			labels = BinaryIo.createCleared();
			position = null;
			extensions = null;
			leaderLines = null;
			numberFormat = null;
			separator = null;
			showBubbleSize = null;
			showCategoryName = null;
			showLeaderLines = null;
			showLegendKey = null;
			showPercent = null;
			showSeriesName = null;
			showValue = null;
			shapeProperties = null;
			textProperties = null;
		}

		@Override
		public void onDealloc()
		{ 
			// Fields are released only when present, and each is nulled afterwards so no reference
			// is kept.
			if (null != deleted)
			{ deleted.release(); deleted = null; }

			// The list is handled in two steps: clearAll drops the entries held in the list, then
			// the list's own reference is released.
			BinaryIo.clearAll(labels); if (null != labels) { labels.release(); labels = null; }

			if (null != position)
			{ position.release(); position = null; }

			if (null != extensions)
			{ extensions.release(); extensions = null; }

			if (null != leaderLines)
			{ leaderLines.release(); leaderLines = null; }

			if (null != numberFormat)
			{ numberFormat.release(); numberFormat = null; }

			if (null != separator)
			{ separator.release(); separator = null; }

			if (null != showBubbleSize)
			{ showBubbleSize.release(); showBubbleSize = null; }

			if (null != showCategoryName)
			{ showCategoryName.release(); showCategoryName = null; }

			if (null != showLeaderLines)
			{ showLeaderLines.release(); showLeaderLines = null; }

			if (null != showLegendKey)
			{ showLegendKey.release(); showLegendKey = null; }

			if (null != showPercent)
			{ showPercent.release(); showPercent = null; }

			if (null != showSeriesName)
			{ showSeriesName.release(); showSeriesName = null; }

			if (null != showValue)
			{ showValue.release(); showValue = null; }

			if (null != shapeProperties)
			{ shapeProperties.release(); shapeProperties = null; }

			if (null != textProperties)
			{ textProperties.release(); textProperties = null; }

		}

		/**
		 * Each child is visited once in document order, and the holder goes unchanged to each
		 * nested parse.
		 */
		public static DataLabels parse(XmlElement el0, RefHolder holder)
		{
			DataLabels ret = new DataLabels(el0);
			ObjectVector c = el0.getChildren();
			// With no children, cnt is 0 and the result keeps null fields and an empty labels
			// list.
			int cnt = (int)BinaryIo.countOf((ObjectList) c);
			for (int i = 0; i < cnt; ++i)
			{
					XmlElement el = (XmlElement) BinaryIo.itemAt(c, i);
					// Each c:dLbl adds a new DataLabel to labels, so the list keeps document
					// order; for example, three c:dLbl children give a list of three. For every
					// other name, a repeat replaces the earlier field value.
					if (((QualifiedName) el).equalsName("c:delete"))
					{  ret.deleted = DeleteElement.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:dLbl"))
					{  DataLabel tt = DataLabel.parse(el, holder); BinaryIo.insertItem(ret.labels, tt, false);  }
					else if (((QualifiedName) el).equalsName("c:dLblPos"))
					{  ret.position = DataLabelPosition.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:extLst"))
					{  ret.extensions = ExtensionList3.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:leaderLines"))
					{  ret.leaderLines = SimpleElement2.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:numFmt"))
					{  ret.numberFormat = NumFormat.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:separator"))
					{  ret.separator = ParsedElement2.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:showBubbleSize"))
					{  ret.showBubbleSize = BooleanFlag.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:showCatName"))
					{  ret.showCategoryName = BooleanFlag.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:showLeaderLines"))
					{  ret.showLeaderLines = BooleanFlag.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:showLegendKey"))
					{  ret.showLegendKey = BooleanFlag.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:showPercent"))
					{  ret.showPercent = BooleanFlag.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:showSerName"))
					{  ret.showSeriesName = BooleanFlag.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:showVal"))
					{  ret.showValue = BooleanFlag.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:spPr"))
					{  ret.shapeProperties = ShapeProperties.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:txPr"))
					{  ret.textProperties = TextBody7.parse(el, holder);  }
					else
					{ ret.addChild(el, holder); }
			}
			return ret;
		}

		public DeleteElement deleted = null;
		/**
		 * Created in the constructor, so it is non-null until onDealloc runs.
		 */
		public ObjectVector labels = null;
		public DataLabelPosition position = null;
		public ExtensionList3 extensions = null;
		public SimpleElement2 leaderLines = null;
		public NumFormat numberFormat = null;
		public ParsedElement2 separator = null;
		/**
		 * The seven show flags share the BooleanFlag type. Only the child name decides which field
		 * is filled.
		 */
		public BooleanFlag showBubbleSize = null;
		public BooleanFlag showCategoryName = null;
		public BooleanFlag showLeaderLines = null;
		public BooleanFlag showLegendKey = null;
		public BooleanFlag showPercent = null;
		public BooleanFlag showSeriesName = null;
		public BooleanFlag showValue = null;
		public ShapeProperties shapeProperties = null;
		public TextBody7 textProperties = null;
	
}
