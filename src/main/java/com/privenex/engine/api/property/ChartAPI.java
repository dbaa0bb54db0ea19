/*
 * Defines the chart property interface the engine exposes: one shared instance, reached through
 * getInstance, with abstract getters and setters for titles, legend, axes, data labels, borders,
 * fonts, styles and sheet chart ranges. Every caller works on that single instance, which is a
 * ChartImpl. The nested enums name fixed choices, and the nested classes are plain public-field
 * records that the getters return and callers edit. Because those record classes are inner
 * (non-static) classes, creating one needs an enclosing ChartAPI instance.
 */
package com.privenex.engine.api.property;

import com.privenex.engine.api.sheet.CellRange;
import com.privenex.office.evengine.EV;

public abstract class ChartAPI extends ObjectAPI implements CellRange.SheetCellRange
{
	/**
	 * Holds the one instance that getInstance hands out; being volatile, a thread that reads it as
	 * non-null also sees the fully built object.
	 */
	private static volatile ChartAPI mInstance = null;

	/**
	 * Package-private, so only classes in this package can subclass ChartAPI, and outside code has
	 * to go through getInstance.
	 */
	ChartAPI(){}

	/**
	 * Creates a ChartImpl on the first call and returns that same object on every later call.
	 */
	public static ChartAPI getInstance()
	{
		// Fast path without locking once the single instance exists; the field is volatile, and
		// the locked re-check below keeps two threads from building separate instances.
		if(mInstance != null)
		{
			return mInstance;
		}
		else
		{
			synchronized(ChartAPI.class)
			{
				// Checked again under the lock because another thread may have created the
				// instance between the unlocked check and taking the lock; without this a second
				// ChartImpl would replace the first.
				if(mInstance == null)
					mInstance = new ChartImpl();
			}
		}
		return mInstance;
	}

	public enum ChartBorderType
	{
		CHART_BORDER_PLOT,
		CHART_BORDER_FRAME	
	};

	public enum CHART_LEGEND
	{
		CHART_LEGEND_NONE,
		CHART_LEGEND_ON_LEFT,
		CHART_LEGEND_ON_TOP,
		CHART_LEGEND_ON_RIGHT,
		CHART_LEGEND_ON_BOTTOM
	};
	
	/**
	 * Its fields start at 0 and false and hold nothing until an implementation fills them.
	 */
	public class ChartStyleInfo
	{
		public int nCharteffect;    
		public int nChartStyle;     
		public boolean bChartSupportBevel;
	}
	
	/**
	 * fNames always starts as a six-slot array of null strings, and fRatio starts at 0.
	 */
	public class ChartFontDataInfo
	{
		public String[] fNames = new String[6]; 
		public float fRatio;        
	}

	public enum ChartModifyType 
	{
		MODIFY_CHART_TITLE,
		MODIFY_CHART_XTITLE,
		MODIFY_CHART_YTITLE,
		MODIFY_CHART_LEGEND
	};

	public enum ChartSlopeType
	{
		DATALABEL_XAXIS_SLOPE,
		DATALABEL_YAXIS_SLOPE
	};
	
	public enum ChartDataLabelType
	{
		DATALABEL_TYPE1,              
		DATALABEL_TYPE2,                
		DATALABEL_TYPE3,                
		DATALABEL_TYPE4,                
		DATALABEL_TYPE5,                
		DATALABEL_TYPE6            
	};
	
	public class ChartTitleInfo
	{
		public String szTitle;
		public String szXTitle;
		public String szYTitle; 
		public int nModifyMask;      
	}
	
	/**
	 * Every array field is allocated with five slots at construction, so code indexing them must
	 * stay within 0 to 4; the arrays are never resized here.
	 */
	public class ChartAxesInfo
	{
		public char bHasMinusValue;
		public char[] bExistAxes = new char[5];
		public int[] bAxesInfo = new int[5];
		public int[] nAlignment = new int[5];
		public char[] bScaleInfo = new char[5];
		public double[] dLogBase = new double[5];
		public int[] nUnitIndex = new int[5];        
		public int nChart;
	};
	
	/**
	 * All fields default to 0; the label setters in ChartFormatDelagate read this record, change
	 * some fields and send the whole record back, so each field here reaches the engine even when
	 * unchanged.
	 */
	public class ChartDataLabelInfo
	{
		public int bEnableNumFmt;


		public int nLabelPos;
		public int nType;
		public int nNegativeType;
		public int nShowOption;
		public int nSeperatePos; 
		public int nDecPlaces;
		public int nFlag;
	};

	
	/**
	 * The abstract operations from here on are implemented by the concrete subclass that
	 * getInstance returns.
	 */
	public abstract EV.CHART_DATA getChartInfo(boolean bInitFlag);

	public abstract ChartInfo getWordSlideChart();

	public abstract int getSheetChartType(boolean bValidRange);

	public abstract int getChartStyleInfo();

	public abstract void setChartTitleInfo(boolean bEdit);

	public abstract void setLayoutLegend(int nDir);

	public abstract void setLabelSlope(int nValue, int nDir);

	public abstract void setLayoutYAxisLog(boolean bValue);

	public abstract void setLayoutLabel(int nTypeIndex, int nLocation);

	public abstract void setLayoutAxisGuideLine(int nTypeIndex, boolean bDir);

	public abstract void setLayoutAxisMajorTick(boolean bDir);

	public abstract void setLayoutAxisLabel(boolean bDir);

	public abstract void setLayoutAxisLine(boolean bDir);

	public abstract void setChartEffect(int EffectNumber);

	public abstract void setChartStyle(int StyleNumber);

	public abstract ChartStyleListInfo getChartStyleListInfo();

	public abstract int getChartStyleNumber();

	public abstract int getChartStyleCount(int type, int nModeType, int nResult);

	public abstract void startSheetChartDataRange(boolean bSingleSeries);

	public abstract void endSheetChartDataRange();

	public abstract void setChangeChartRowCol();

	public abstract void showChartAxis(int showAxis, boolean bflag);

	public abstract void showChartOriginalData(int bEnableNumFmt, int nNegativeType, int nDecPlaces);

	public abstract void setChartNegativeInfo(int nNegativeType);

	public abstract void setChartDecimalInfo(int bEnableNumFmt, int nDecPlaces);

	public abstract boolean getChartBorder(int  nBorderType);

	public abstract void setChartFormatBorder(int  nBorderType, boolean status);

	public abstract ChartFontDataInfo getChartFontData();

	public abstract void setChartFontInfo(String sFontName, float fFontSize);

	public abstract void setChartType(int ID, int grouping);

	public abstract String[] getChartFontNameList();

	public abstract void setChartAxisTitle(ChartModifyType modifyType , String value);

	public abstract SheetChartInfo getSheetChartInfo(boolean validRange);

	public abstract void setChartTitle(String title);

	public abstract int getChartEffectType();

	public abstract ChartAxesInfo getChartAxesInfo();

	public abstract ChartDataLabelInfo getChartDataLabelInfo();

	public abstract ChartTitleInfo getChartTitleInfo();
	
	public abstract boolean isExistHideCell();
	
	/**
	 * The count and the list are separate fields, so this class does not tie nChartStyleCnt to the
	 * list length; nChartStyleList starts null.
	 */
	public class ChartStyleListInfo
	{
		public int nChartStyleCnt;
		public int[] nChartStyleList;
	} 

	/**
	 * serialData, strSerialName and strItemName start null, so readers must check them before use;
	 * the other fields start at 0, false or null.
	 */
	public class ChartInfo
	{
		public boolean isReplace;
		public int nBarType;
		public int nChartType;
		public boolean bExistHideCell;
		public String szTitle;                       
		public String szXAxis;                       
		public String szYAxis;                       
		public boolean bTitleOverlay;                    
		public int nDimension;
		public boolean bSeriesInRows;

		public int nSeriesIn;
		public boolean bPlotVisOnly;                 
		public int nLegend;                    	
		public boolean bPlaceHolder;                     
		public int nItemCnt;            
		public int nSerialCnt;           
		public String[] serialData = null;                     
		public String[] strSerialName = null;
		public String[] strItemName = null;    
		public int nStyleID;
	};

	public class ChartTypeInfo
	{
		public int nMainType;
		public int nSubType;
	};
	
	public enum SHEET_CHART_TYPE
	{
		SHEET_CHART_TYPE_COLUMN, 
		SHEET_CHART_TYPE_BAR, 
		SHEET_CHART_TYPE_PIE, 
		SHEET_CHART_TYPE_LINE, 
		SHEET_CHART_TYPE_SCATTER, 
		SHEET_CHART_TYPE_AREA, 
		SHEET_CHART_TYPE_DOUGHNUT, 
		SHEET_CHART_TYPE_RADAR, 
		SHEET_CHART_TYPE_SURFACE, 
		SHEET_CHART_TYPE_UNKNOWN
	};
	
	/**
	 * Each sub-type enum ends with its own SHEET_CHART_TYPE_UNKNOWN; the constants share a name
	 * but belong to different enums and are never equal to one another.
	 */
	public enum SHEET_COLUMN_SUB_CHART_TYPE
	{
		SHEET_CHART_CLUSTERD_COLUMN,
		SHEET_CHART_STACKED_COLUMN,
		SHEET_CHART_PERCENT_COLUMN,
		SHEET_CHART_3D_CLUSTERD_COLUMN,
		SHEET_CHART_3D_STACKED_COLUMN,
		SHEET_CHART_3D_PERCENT_COLUMN,
		SHEET_CHART_3D_COLUMN,
		SHEET_CHART_TYPE_UNKNOWN
	};
	
	public enum SHEET_LINE_SUB_CHART_TYPE
	{
		SHEET_CHART_LINE_WITH_MARKERS,
		SHEET_CHART_STACKED_LINE,
		SHEET_CHART_STACKED_LINE_WITH_MARKERS,
		SHEET_CHART_3D_LINE,
		SHEET_CHART_TYPE_UNKNOWN
	};
	
	public enum SHEET_PIE_SUB_CHART_TYPE
	{
		SHEET_CHART_PIE,
		SHEET_CHART_3D_PIE,
		SHEET_CHART_TYPE_UNKNOWN
	};
	
	public enum SHEET_BAR_SUB_CHART_TYPE
	{
		SHEET_CHART_CLUSTERD_BAR,
		SHEET_CHART_STACKED_BAR,
		SHEET_CHART_PERCENT_BAR,
		SHEET_CHART_3D_CLUSTERD_BAR,
		SHEET_CHART_3D_STACKED_BAR,
		SHEET_CHART_3D_PERCENT_BAR,
		SHEET_CHART_TYPE_UNKNOWN
	};
	
	public enum SHEET_AREA_SUB_CHART_TYPE
	{
		SHEET_CHART_AREA,
		SHEET_CHART_STACKED_AREA,
		SHEET_CHART_PERCENT_AREA,
		SHEET_CHART_3D_AREA,
		SHEET_CHART_3D_STACKED_AREA,
		SHEET_CHART_TYPE_UNKNOWN
	};

	public enum SHEET_RADAR_SUB_CHART_TYPE
	{
		SHEET_CHART_RADAR,
		SHEET_CHART_MARKER_RADAR,
		SHEET_CHART_FILLED_RADAR,
		SHEET_CHART_TYPE_UNKNOWN
	};
	
	public enum SHEET_SURFACE_SUB_CHART_TYPE
	{
		SHEET_CHART_3D_SURFACE,
		SHEET_CHART_3D_WIRE_SURFACE,
		SHEET_CHART_CONTOUR,
		SHEET_CHART_WIRE_CONTOUR,
		SHEET_CHART_TYPE_UNKNOWN
	};
	
	/**
	 * Unlike ChartInfo, its strings start as empty strings and tRange as a new CellRange, so
	 * readers get non-null values even before an implementation fills them.
	 */
	public class SheetChartInfo
	{
		public int nResult;
		public int nChartStyle;
		public CellRange tRange = new CellRange();
		public String szRange = "";
		public String szTitle = ""; 
		public String szXAxis = ""; 
		public String szYAxis = "";
		public int    nMainType; 
		public int    nSubType; 
		public int    nLegend; 
		public int    nSeriesIn; 
		public boolean bPlotVisOnly;
		public boolean bExternData;

	}

}
