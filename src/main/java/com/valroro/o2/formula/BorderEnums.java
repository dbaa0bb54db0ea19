/*
 * Maps numeric codes to five enums of border, alignment, merge, text-flow and width kinds. Each
 * enum keeps its code in a final field and returns it through getValue. fromValue converts a code
 * back with a linear scan over values() that keeps the first constant whose code matches, and
 * otherwise falls back to the enum's first constant. The codes are not contiguous, so gaps such as
 * 2 or 4 in BorderType decode to the fallback rather than failing.
 */
package com.valroro.o2.formula;

public class BorderEnums
{
	//%%Enumerations:
	
	/// <summary>
	/// Different types of border styles.
	/// </summary>
	public enum BorderType
	{
		_brc_type_none(0),
		_brc_type_single(1),
		_brc_type_double(3),
		_brc_type_this_single(5),
		_brc_type_dotted(6),
		_brc_type_dashed(7),
		_brc_type_dotDash(8),
		_brc_type_dotDotDash(9),
		_brc_type_triple(10),
		_brc_type_thinThickSmallGap(11),
		_brc_type_thickThinSmallGap(12),
		_brc_type_thinThickThinSmallGap(13),
		_brc_type_thinThickMediumGap(14),
		_brc_type_thickThinMediumGap(15),
		_brc_type_thinThickThinMediumGap(16),
		_brc_type_thinThickLargeGap(17),
		_brc_type_thickThinLargeGap(18),
		_brc_type_thinThickThinLargeGap(19),
		_brc_type_wave(20),
		_brc_type_doubleWave(21),
		_brc_type_dashSmallGap(22),
		_brc_type_dashDotStroked(23),
		_brc_type_threeDEmboss(24),
		_brc_type_threeDEngrave(25),
		_brc_type_outset(26),
		_brc_type_inset(27);
		
		//%%Variables:
		
		private final int value;
		
		//%%Construction:
		
		private BorderType(int value)
		{
			// Codes come only from the constant list above; if two constants shared a code,
			// fromValue would only ever return the first of them, because the scan stops at the
			// first match.
			this.value = value;
		}
		
		//%%Properties:
		
		public int getValue()
		{
			return value;
		}
		
		public static BorderType fromValue(int pInteger)
		{
			// Default when nothing matches: fromValue(2) and fromValue(4) fall through the gaps in
			// the list and return _brc_type_none, as does any negative or out-of-range code.
			BorderType type = BorderType._brc_type_none;
			for (BorderType value : BorderType.values())
			{
				if (value.getValue()==pInteger)
				{
					type = value;
					break;
				}
			}
			return type;
		}
	}
	
	public enum VerticalAlign
	{
		vaTop(0),
		vaCenter(1),
		vaBottom(2);
		
		//%%Variables:
		
		private final int value;
		
		//%%Construction:
		
		private VerticalAlign(int value)
		{
			this.value = value;
		}
		
		//%%Properties:
		
		public int getValue()
		{
			return value;
		}

		public static VerticalAlign fromValue(int pInteger)
		{
			// fromValue(5) matches none of 0..2 and returns vaTop.
			VerticalAlign align = VerticalAlign.vaTop;
			for (VerticalAlign value : VerticalAlign.values())
			{
				if (value.getValue()==pInteger)
				{
					align = value;
					break;
				}
			}
			return align;
		}
	}

	public enum MergeMode
	{
		fvmClear(0),
		fvmMerge(1),
		fvmRestart(3);
		
		//%%Variables:
		
		private final int value;
		
		//%%Construction:
		
		private MergeMode(int value)
		{
			this.value = value;
		}
		
		//%%Properties:
		
		public int getValue()
		{
			return value;
		}

		public static MergeMode fromValue(int pInteger)
		{
			// Code 2 is absent, so fromValue(2) returns fvmClear, as does any other unlisted code.
			MergeMode mode = MergeMode.fvmClear;
			for (MergeMode value : MergeMode.values())
			{
				if (value.getValue()==pInteger)
				{
					mode = value;
					break;
				}
			}
			return mode;
		}
	}
	
	public enum TextDirection
	{
		grpfTFlrtb(0),
		grpfTFtbrl(1),
		grpfTFbtlr(3),
		grpfTFlrtbv(4),
		grpfTFtbrlv(5);
		
		//%%Variables:
		
		private final int value;
		
		//%%Construction:
		
		private TextDirection(int value)
		{
			this.value = value;
		}
		
		//%%Properties:
		
		public int getValue()
		{
			return value;
		}
		
		public static TextDirection fromValue(int pInteger)
		{
			// Code 2 and anything above 5 have no constant and decode to grpfTFlrtb.
			TextDirection direction = TextDirection.grpfTFlrtb;
			for (TextDirection value : TextDirection.values())
			{
				if (value.getValue()==pInteger)
				{
					direction = value;
					break;
				}
			}
			return direction;
		}
	}
	
	public enum WidthType
	{
		ftsNil(0),
		ftsAuto(1),
		ftsPercent(2),
		ftsDxa(3),
		/**
		 * ftsDxaSys jumps to 19, so codes 4 through 18 decode to ftsNil.
		 */
		ftsDxaSys(19);
		
		//%%Variables:
		
		private final int value;
		
		//%%Construction:
		
		private WidthType(int value)
		{
			this.value = value;
		}
		
		//%%Properties:
		
		public int getValue()
		{
			return value;
		}
		
		public static WidthType fromValue(int pInteger)
		{
			WidthType type = WidthType.ftsNil;
			for (WidthType value : WidthType.values())
			{
				if (value.getValue()==pInteger)
				{
					type = value;
					break;
				}
			}
			return type;
		}
	}
}
