/*
 * Represents one data point of a chart series, holding its index, explosion, marker, shape
 * properties and similar settings. parse has no child loop of its own: it calls the inherited
 * parse(holder), and this class maps child names to fields by overriding addChild. onDealloc
 * releases each of the eight fields that is set.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

 class DataPoint2 extends ChartElement
	{

		public DataPoint2(XmlElement el)
		{
			super(el);
			bubble3D = null;
			explosion = null;
			extensions = null;
			index = null;
			invertIfNegative = null;
			marker = null;
			pictureOptions = null;
			shapeProperties = null;
		}

		@Override
		public void onDealloc()
		{ 
			if (null != bubble3D)
			{ bubble3D.release(); bubble3D = null; }

			if (null != explosion)
			{ explosion.release(); explosion = null; }

			if (null != extensions)
			{ extensions.release(); extensions = null; }

			if (null != index)
			{ index.release(); index = null; }

			if (null != invertIfNegative)
			{ invertIfNegative.release(); invertIfNegative = null; }

			if (null != marker)
			{ marker.release(); marker = null; }

			if (null != pictureOptions)
			{ pictureOptions.release(); pictureOptions = null; }

			if (null != shapeProperties)
			{ shapeProperties.release(); shapeProperties = null; }

		}

		/**
		 * This method only creates the instance and starts the inherited parse. The name-to-field
		 * mapping is in the addChild override below.
		 */
		public static DataPoint2 parse(XmlElement el0, RefHolder holder)
		{
			DataPoint2 ret = new DataPoint2(el0);
			ret.parse(holder);
			return ret;
		}

		/**
		 * Returns true for each of the eight recognised names. Any other name is passed to the
		 * base addChild, and that result is returned instead. A repeated name replaces the earlier
		 * field value.
		 */
		@Override
public boolean addChild(XmlElement el, RefHolder holder)
		{
			boolean ret = true;
			if (((QualifiedName) el).equalsName("c:bubble3D"))
			{
				bubble3D = Bubble3D.parse(el, holder);
			}
			else if (((QualifiedName) el).equalsName("c:explosion"))
			{
				explosion = IndexValue.parse(el, holder);
			}
			else if (((QualifiedName) el).equalsName("c:extLst"))
			{
				extensions = ExtensionList3.parse(el, holder);
			}
			else if (((QualifiedName) el).equalsName("c:idx"))
			{
				index = WidthValue.parse(el, holder);
			}
			else if (((QualifiedName) el).equalsName("c:invertIfNegative"))
			{
				invertIfNegative = EnabledValue.parse(el, holder);
			}
			else if (((QualifiedName) el).equalsName("c:marker"))
			{
				marker = Marker2.parse(el, holder);
			}
			else if (((QualifiedName) el).equalsName("c:pictureOptions"))
			{
				pictureOptions = GenericElement.parse(el, holder);
			}
			else if (((QualifiedName) el).equalsName("c:spPr"))
			{
				shapeProperties = ShapeProperties.parse(el, holder);
			}
			else
			{ ret = super.addChild(el, holder); }
			return ret;
		}

		public Bubble3D bubble3D = null;
		public IndexValue explosion = null;
		public ExtensionList3 extensions = null;
		/**
		 * Filled from the c:idx child through the WidthValue type.
		 */
		public WidthValue index = null;
		public EnabledValue invertIfNegative = null;
		public Marker2 marker = null;
		public GenericElement pictureOptions = null;
		public ShapeProperties shapeProperties = null;
	
}
