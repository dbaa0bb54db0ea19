/*
 * Parses a doughnut chart group. Labels, extensions, series and c:varyColors go into fields
 * inherited from ChartGroup, while hole size and first slice angle go into fields declared here.
 * Each c:ser child is appended to entries in document order, and unmatched children go to
 * addChild. onDealloc releases only holeSize and firstSliceAngle, the two fields declared here.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

 class DoughnutChart extends ChartGroup
	{

		public DoughnutChart(XmlElement el)
		{
			super(el);
			holeSize = null;
			firstSliceAngle = null;
		}

		@Override
		public void onDealloc()
		{ 
			if (null != holeSize)
			{ holeSize.release(); holeSize = null; }

			if (null != firstSliceAngle)
			{ firstSliceAngle.release(); firstSliceAngle = null; }

		}

		public static DoughnutChart parse(XmlElement el0, RefHolder holder)
		{
			DoughnutChart ret = new DoughnutChart(el0);
			ObjectVector c = el0.getChildren();
			int cnt = (int)BinaryIo.countOf((ObjectList) c);
			for (int i = 0; i < cnt; ++i)
			{
					XmlElement el = (XmlElement) BinaryIo.itemAt(c, i);
					// The c:dLbls result is stored in the inherited field shapeProperties, and
					// c:varyColors in dataTable. Code that reads these must use those field names.
					if (((QualifiedName) el).equalsName("c:dLbls"))
					{  ret.shapeProperties = DataLabels.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:extLst"))
					{  ret.extensionList = ExtensionList3.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:holeSize"))
					{  ret.holeSize = SizeValue.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:firstSliceAng"))
					{  ret.firstSliceAngle = CountValue.parse(el, holder);  }
					else if (((QualifiedName) el).equalsName("c:ser"))
					{  ChartData tt = ChartData.parse(el, holder); BinaryIo.insertItem(ret.entries, tt, false);  }
					else if (((QualifiedName) el).equalsName("c:varyColors"))
					{  ret.dataTable = BooleanFlag.parse(el, holder);  }
					else
					{ ret.addChild(el, holder); }
			}
			return ret;
		}

		public SizeValue holeSize = null;
		public CountValue firstSliceAngle = null;
	
}
