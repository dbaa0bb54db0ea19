/*
 * Maps chart kinds from the ChartTypeList enum to numeric main type, sub type, bar type and 3D
 * codes, and back again, and builds sample series data for a chosen kind. A fixed table of
 * CHART_TYPE_INFO rows is searched linearly, either by enum or by a code tuple. A second array
 * sets the order in which kinds are offered by UI index, so an index and a kind convert both ways
 * through it. ChartTypeData, created per call through getChartTypeData, fills three string arrays
 * with placeholder values, series names and item names read from the activity's string resources.
 */
package com.privenex.document;

import android.app.Activity;

import com.privenex.document.ChartTypeDefine.ChartTypeList;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;

/**
 * Every member is either a fixed table or a pure lookup over one, so results do not depend on
 * which instance is used.
 */
public class ChartTypeInformation implements

		E.EV_SHEET_CHART_TYPE,
		E.EV_SHEET_AREA_SUB_CHART_TYPE,
		E.EV_SHEET_BAR_SUB_CHART_TYPE,
		E.EV_SHEET_BUBBLE_SUB_CHART_TYPE,
		E.EV_SHEET_CHART_AXIS,
		E.EV_CHART_BAR_TYPE,
		E.EV_SHEET_CHART_LEGEND,
		E.EV_SHEERT_CHART_DIMENSIONS,
		E.EV_SHEET_COLUMN_SUB_CHART_TYPE,
		E.EV_SHEET_DOUGHNUT_SUB_CHART_TYPE,
		E.EV_SHEET_LINE_SUB_CHART_TYPE,
		E.EV_SHEET_PIE_SUB_CHART_TYPE,
		E.EV_SHEET_RADAR_SUB_CHART_TYPE,
		E.EV_SHEET_SCATTER_SUB_CHART_TYPE,
		E.EV_SHEET_STOCK_SUB_CHART_TYPE,

		E.EV_SHEET_SURFACE_SUB_CHART_TYPE,
		E.EV_SHEET_CHART_SERIES {
	
	/**
	 * One row of the lookup table: the numeric codes for a chart kind together with its enum
	 * value. Lookups return the row object itself and its fields are public, so a caller that
	 * changes a returned row changes the shared table.
	 */
	public final class CHART_TYPE_INFO {
		
		public int nMainType;
		public int nSubType;
		/**
		 * 1 for a 3D kind, 0 otherwise; the four-argument constructor leaves it 0.
		 */
		public int b3D;
		public int nBarType;
		public ChartTypeList mType;
		
		/**
		 * Flat variant that passes 0 for the 3D flag. The third argument is stored as nBarType and
		 * the enum argument as mType.
		 */
		public CHART_TYPE_INFO(int main, int sub, int type, ChartTypeList bar){
			this(main, sub, type, 0, bar);
		}
		
		public CHART_TYPE_INFO(int main, int sub, int type, int _is3D, ChartTypeList bar){
			this.nMainType = main;
			this.nSubType = sub;
			this.nBarType = type;
			this.b3D = _is3D;
			this.mType = bar;
		}
	}
	
	private static ChartTypeInformation mInstance;
	
	/**
	 * Creates the instance on the first call and returns the same one on later calls.
	 */
	public static ChartTypeInformation getInstance() {
		if(null == mInstance ) {
			mInstance = new ChartTypeInformation();
		}
		return mInstance;
	}
	
	/**
	 * Rows are grouped by main type. Each enum value appears once and each (main, sub) pair
	 * appears once, so both lookups below have at most one match. Five-argument rows end with the
	 * 3D flag before the enum: Verticalbar_3d is (0, 4, bar 0, 3D 1), while Column_3d uses bar
	 * type 3.
	 */
	private final CHART_TYPE_INFO CHART_INFO_LIST[] = {		
		
		// MainType SubType BarType 3D mType
		
		new CHART_TYPE_INFO(0, 1, 0, ChartTypeList.Verticalbar),
		new CHART_TYPE_INFO(0, 2, 1, ChartTypeList.Stacked_Verticalbar),
		new CHART_TYPE_INFO(0, 3, 2, ChartTypeList.Percent_Stacked_Verticalbar),
		new CHART_TYPE_INFO(0, 4, 0, 1, ChartTypeList.Verticalbar_3d),
		new CHART_TYPE_INFO(0, 5, 1, 1, ChartTypeList.Stacked_Verticalbar_3d),
		new CHART_TYPE_INFO(0, 6, 2, 1, ChartTypeList.Percent_Stacked_Verticalbar_3d),
		new CHART_TYPE_INFO(0, 7, 3, 1, ChartTypeList.Column_3d),

		
		new CHART_TYPE_INFO(1, 1, 0, ChartTypeList.Horizontalbar),
		new CHART_TYPE_INFO(1, 2, 1, ChartTypeList.Stacked_Horizontalbar),
		new CHART_TYPE_INFO(1, 3, 2, ChartTypeList.Percent_Stacked_Horizontalbar),
		new CHART_TYPE_INFO(1, 4, 0, 1, ChartTypeList.Horizontalbar_3d),
		new CHART_TYPE_INFO(1, 5, 1, 1, ChartTypeList.Stacked_Horizontalbar_3d),
		new CHART_TYPE_INFO(1, 6, 2, 1, ChartTypeList.Percent_Stacked_Horizontalbar_3d),

		
		new CHART_TYPE_INFO(5, 1, 3, ChartTypeList.Area),
		new CHART_TYPE_INFO(5, 2, 1, ChartTypeList.Stacked_Area),
		new CHART_TYPE_INFO(5, 4, 3, 1, ChartTypeList.Area_3d),
		new CHART_TYPE_INFO(5, 5, 1, 1, ChartTypeList.Stacked_Area_3d),

		
		new CHART_TYPE_INFO(2, 1, 3, ChartTypeList.Pie),
		new CHART_TYPE_INFO(2, 2, 3, 1, ChartTypeList.Pie_3d),		
		new CHART_TYPE_INFO(6, 1, 3, ChartTypeList.Doughnut),
		new CHART_TYPE_INFO(4, 1, 3, ChartTypeList.Scatter),
		
		new CHART_TYPE_INFO(12, 2, 3, ChartTypeList.Mhle_Stock),
		new CHART_TYPE_INFO(12, 3, 3, ChartTypeList.Vhle_Stock),
		new CHART_TYPE_INFO(12, 4, 3, ChartTypeList.VMhle_Stock),

		new CHART_TYPE_INFO(8, 1, 3, 1, ChartTypeList.Surface),
		new CHART_TYPE_INFO(8, 2, 3, 1, ChartTypeList.Wire_Surface),		
		new CHART_TYPE_INFO(8, 3, 3, ChartTypeList.Contour_Surface),
		new CHART_TYPE_INFO(8, 4, 3, ChartTypeList.Wire_Contour_Surface),

		new CHART_TYPE_INFO(7, 1, 3, ChartTypeList.Radar),
		new CHART_TYPE_INFO(7, 2, 3, ChartTypeList.Marker_Radar),
		new CHART_TYPE_INFO(7, 3, 3, ChartTypeList.Filled_Radar),

		new CHART_TYPE_INFO(3, 2, 1, ChartTypeList.Stacked_Line),
		new CHART_TYPE_INFO(3, 4, 0, ChartTypeList.Marker_Line),
		new CHART_TYPE_INFO(3, 5, 1, ChartTypeList.Stacked_Marker_Line),
		new CHART_TYPE_INFO(3, 7, 0, 1, ChartTypeList.Line_3d),
	};
	
	
	/**
	 * Position in this array is the UI index used by getWordSlideUiIndex and getUiChartIndex. It
	 * holds the same kinds as CHART_INFO_LIST but not in the same order (Marker_Line comes before
	 * Stacked_Line here), so a UI index must not be applied to CHART_INFO_LIST directly.
	 */
	private final ChartTypeList UI_WORD_SLIDE_CHART_INDEX[] = {		
		ChartTypeList.Verticalbar,
		ChartTypeList.Stacked_Verticalbar,
		ChartTypeList.Percent_Stacked_Verticalbar,
		
		ChartTypeList.Verticalbar_3d,	
		ChartTypeList.Stacked_Verticalbar_3d,
		ChartTypeList.Percent_Stacked_Verticalbar_3d,
				
		ChartTypeList.Column_3d,
				
		ChartTypeList.Horizontalbar,
		ChartTypeList.Stacked_Horizontalbar,
		ChartTypeList.Percent_Stacked_Horizontalbar,
		
		ChartTypeList.Horizontalbar_3d,
		ChartTypeList.Stacked_Horizontalbar_3d,
		ChartTypeList.Percent_Stacked_Horizontalbar_3d,
		
		ChartTypeList.Area,
		ChartTypeList.Stacked_Area,
		
		ChartTypeList.Area_3d,
		ChartTypeList.Stacked_Area_3d,
		
		ChartTypeList.Pie,
		ChartTypeList.Pie_3d,
		
		ChartTypeList.Doughnut,
		ChartTypeList.Scatter,
		
		ChartTypeList.Mhle_Stock,
		ChartTypeList.Vhle_Stock,
		ChartTypeList.VMhle_Stock,
		
		ChartTypeList.Surface,
		ChartTypeList.Wire_Surface,
		ChartTypeList.Contour_Surface,
		ChartTypeList.Wire_Contour_Surface,
		
		ChartTypeList.Radar,
		ChartTypeList.Marker_Radar,
		ChartTypeList.Filled_Radar,

		ChartTypeList.Marker_Line,
		ChartTypeList.Stacked_Line,
		ChartTypeList.Stacked_Marker_Line,		
		ChartTypeList.Line_3d,
		
	};
	
	
	
	
	/**
	 * Linear scan by enum identity. Returns the shared row, or null for kinds absent from the
	 * table, such as Line or Bubble.
	 */
	public CHART_TYPE_INFO getChartInfo(ChartTypeList mType) {
		for(CHART_TYPE_INFO info : CHART_INFO_LIST ) {
			if(info.mType == mType) return info; 			
		}
		return null;
	}
	/**
	 * The index goes through UI_WORD_SLIDE_CHART_INDEX to an enum and then to its row; for
	 * example, index 31 gives Marker_Line and the row (3, 4, bar 0, 3D 0). An index below 0 or
	 * past the last entry throws ArrayIndexOutOfBoundsException rather than returning null.
	 */
	public CHART_TYPE_INFO getWordSlideUiIndex(int index) {	
		return getChartInfo(UI_WORD_SLIDE_CHART_INDEX[index]);				
	}
	
	/**
	 * Inverse of getWordSlideUiIndex: returns the first position holding the kind, or -1 when the
	 * kind is not offered. For Line_3d that position is 34, the last slot.
	 */
	public int getUiChartIndex(ChartTypeList type) {
		for(int nIndex=0;nIndex<UI_WORD_SLIDE_CHART_INDEX.length; nIndex++) {
			if(UI_WORD_SLIDE_CHART_INDEX[nIndex] == type)
				return nIndex;
		}		
		return -1;		
	}
	
	/**
	 * Matches on main and sub type only and ignores bar type and the 3D flag. Because the pairs
	 * are unique, (0, 4) yields Verticalbar_3d, and (3, 1) yields null because no line row has sub
	 * type 1.
	 */
	public CHART_TYPE_INFO findChartTypeInfo(int _MainType, int _SubType) {
		for(CHART_TYPE_INFO info : CHART_INFO_LIST) {
			if(info.nMainType == _MainType && info.nSubType == _SubType) {
				return info;
			}
		}
		return null;
	}
	
	/**
	 * Stricter match on all four codes; a tuple whose bar type or 3D flag differs from the row
	 * returns null. For example, (0, 4, 0, 0) fails because Verticalbar_3d is stored with 3D set
	 * to 1.
	 */
	public CHART_TYPE_INFO findChartTypeInfo(int _MainType, int _SubType, int nbartype, int is3d) {
		for(CHART_TYPE_INFO info : CHART_INFO_LIST) {
			if(info.nMainType == _MainType && info.nSubType == _SubType && info.nBarType == nbartype && info.b3D == is3d) {
				return info;
			}			
		}
		return null;	        
	}
	
	/**
	 * Each call builds a new ChartTypeData whose arrays are already filled, because its
	 * constructor runs initChartData.
	 */
	public ChartTypeData getChartTypeData(Activity activity, ChartTypeList mType) {
		return new ChartTypeData(activity, mType);
	}
	
	/**
	 * Sample data for one chart kind. In every handled case the value array length equals series
	 * count times item count; for bar, line and surface kinds, 3 series by 4 items gives 12
	 * values.
	 */
	public class ChartTypeData {

		private Activity mBaseActivity;
		private ChartTypeList mType;
		/**
		 * Series and item counts for the bar, line and surface sample; their product must match
		 * the 12 values in szVerArray.
		 */
		private int VER_COLUMN_COUNT = 3;
		private int VER_ITEM_COUNT = 4;
		private int[] PIE_ITEM_STRING_ID = {
				R.string.string_chart_data_pie_item1,
				R.string.string_chart_data_pie_item2,
				R.string.string_chart_data_pie_item3,
				R.string.string_chart_data_pie_item4,
				};
		/**
		 * Series count for the area and radar sample; with five item names it accounts for the 10
		 * values in szAreaArray.
		 */
		private int AREA_COLUMN_COUNT = 2;
		private int[] BUBBLE_COLUMN_STRING_ID = {
				R.string.string_chart_data_scatter_column1,
				R.string.dm_size,
				};
		/**
		 * Stock series-name ids, one array per layout. Each array's length sets the series count:
		 * HLE gives 3, MHLE and VHLE give 4, and VMHLE gives 5, each over five items, matching
		 * value counts of 15, 20, 20 and 25.
		 */
		private int[] HLE_COLUMN_STRING_ID = {
				R.string.string_chart_data_vmhle_stock_column3,
				R.string.string_chart_data_vmhle_stock_column4,
				R.string.string_chart_data_vmhle_stock_column5,
		};
		private int[] MHLE_COLUMN_STRING_ID = {
				R.string.cm_btn_open,
				R.string.string_chart_data_vmhle_stock_column3,
				R.string.string_chart_data_vmhle_stock_column4,
				R.string.string_chart_data_vmhle_stock_column5,
		};
		private int[] VHLE_COLUMN_STRING_ID = {
				R.string.string_chart_data_vmhle_stock_column1,
				R.string.string_chart_data_vmhle_stock_column3,
				R.string.string_chart_data_vmhle_stock_column4,
				R.string.string_chart_data_vmhle_stock_column5,
		};
		private int[] VMHLE_COLUMN_STRING_ID = {
				R.string.string_chart_data_vmhle_stock_column1,
				R.string.cm_btn_open,
				R.string.string_chart_data_vmhle_stock_column3,
				R.string.string_chart_data_vmhle_stock_column4,
				R.string.string_chart_data_vmhle_stock_column5,
		};
		/**
		 * Outputs of initChartData: the values as strings, the series names and the item names.
		 * All three stay null for kinds that reach the default branch.
		 */
		public String[] szSerialNameArray;
		public String[] szSerialDataArray;
		public String[] szItemNameArray;

		public ChartTypeData(Activity activity, ChartTypeList type) {
			mBaseActivity = activity;
			mType = type;
			
			// Filling the arrays in the constructor lets callers read the public fields right
			// after construction.
			initChartData();
		}
		/**
		 * Picks a value array and naming scheme by mType and overwrites all three output arrays. A
		 * null mType throws NullPointerException at the switch.
		 */
		public void initChartData() {
			// The trailing counts give each array's length, which must equal series count times
			// item count for the branch that uses it.
			float[] szVerArray			= { 4.3f, 2.5f, 3.5f, 4.5f, 2.4f, 4.4f, 1.8f, 2.8f, 2.0f, 2.0f, 3.0f, 5.0f };		//12

			float[] szPieArray			= { 8.2f, 3.2f, 1.4f, 1.2f };														//4

			float[] szAreaArray			= { 32.0f, 32.0f, 28.0f, 12.0f, 15.0f, 12.0f, 12.0f, 12.0f, 21.0f, 28.0f };			//10

			float[] szScatterArray		= { 2.7f, 3.2f, 0.8f };																//3

			float[] szBubbleArray		= { 2.7f, 3.2f, 0.8f, 10.0f, 4.0f, 8.0f };											//6

			float[] szHLCArray			= { 55.0f, 57.0f, 57.0f, 58.0f, 58.0f, 11.0f, 12.0f, 13.0f, 11.0f, 35.0f, 32.0f, 35.0f, 34.0f, 35.0f, 43.0f, };		//15
			float[] szMHLCArray			= { 44.0f, 25.0f, 38.0f, 50.0f, 34.0f, 55.0f, 57.0f, 57.0f, 58.0f, 36.0f, 11.0f, 12.0f, 13.0f, 11.0f, 5.0f, 25.0f, 38.0f, 50.0f, 34.0f, 18.0f, };		//20
			float[] szVHLCArray			= { 70.0f, 120.0f, 150.0f, 135.0f, 148.0f, 55.0f, 57.0f, 57.0f, 58.0f, 58.0f, 11.0f, 12.0f, 13.0f, 11.0f, 35.0f, 32.0f, 35.0f, 34.0f, 35.0f, 43.0f, };		//20
			float[] szVMHLCArray		= { 70.0f, 120.0f, 150.0f, 135.0f, 148.0f, 44.0f, 25.0f, 38.0f, 50.0f, 34.0f, 55.0f, 57.0f, 57.0f, 58.0f, 58.0f, 11.0f, 12.0f, 13.0f, 11.0f, 25.0f, 25.0f, 38.0f, 50.0f, 35.0f, 43.0f, };		//25
			float[] szDataArray;
			switch (mType) {
			case Verticalbar:
			case Stacked_Verticalbar_3d:				
			case Stacked_Verticalbar: 			
			case Percent_Stacked_Verticalbar: 
			case Verticalbar_3d:
			case Percent_Stacked_Verticalbar_3d:
			case Column_3d:				
			case Horizontalbar:
			case Stacked_Horizontalbar:
			case Percent_Stacked_Horizontalbar:
			case Horizontalbar_3d:
			case Stacked_Horizontalbar_3d:
			case Percent_Stacked_Horizontalbar_3d: 
			case Line:
			case Stacked_Line: 
			case Percent_Line: 
			case Marker_Line: 
			case Stacked_Marker_Line: 
			case Percent_Marker_Line: 
			case Line_3d:
			case Surface:
			case Wire_Surface: 
			case Contour_Surface:
			case Wire_Contour_Surface:
				szDataArray = szVerArray;	
				// Values are converted with Float.toString, so 4.3f becomes "4.3" and 2.0f becomes
				// "2.0".
				szSerialDataArray = new String[szDataArray.length];
				for (int nIndex = 0; nIndex < szDataArray.length; nIndex ++) {
					szSerialDataArray[nIndex] = Float.toString(szDataArray[nIndex]);
				}
				
				szSerialNameArray = new String[VER_COLUMN_COUNT];
				for (int nIndex = 0; nIndex < szSerialNameArray.length; nIndex ++) {
					// Series names are the localized column label plus a 1-based number, so the
					// third name is the label followed by " 3". Resources are fetched through the
					// activity on each iteration.
					szSerialNameArray[nIndex] = citrix.android.app.Activity.getResources(mBaseActivity).getString(R.string.string_chart_data_ver_column) + " " + (nIndex + 1);
				}
				szItemNameArray = new String[VER_ITEM_COUNT];
				for (int nIndex = 0; nIndex < szItemNameArray.length; nIndex ++) {
					szItemNameArray[nIndex] = citrix.android.app.Activity.getResources(mBaseActivity).getString(R.string.string_chart_data_ver_item) + " " + (nIndex + 1);
				}
				break;
			// Pie and doughnut kinds use a single series: four values, one series name and four
			// item names from PIE_ITEM_STRING_ID.
			case Pie:
			case Pie_Of_Pie: 
			case Bar_Of_Pie:
			case Pie_3d:
			case Doughnut:
				szDataArray = szPieArray;
				szSerialDataArray = new String[szDataArray.length];
				for (int nIndex = 0; nIndex < szDataArray.length; nIndex ++) {
					szSerialDataArray[nIndex] = Float.toString(szDataArray[nIndex]);
				}
				szSerialNameArray = new String[1];
				for (int nIndex = 0; nIndex < szSerialNameArray.length; nIndex ++) {
					szSerialNameArray[nIndex] = citrix.android.app.Activity.getResources(mBaseActivity).getString(R.string.string_chart_data_pie_column1);
				}
				szItemNameArray = new String[PIE_ITEM_STRING_ID.length];
				for (int nIndex = 0; nIndex < szItemNameArray.length; nIndex ++) {
					szItemNameArray[nIndex] = citrix.android.app.Activity.getResources(mBaseActivity).getString(PIE_ITEM_STRING_ID[nIndex]);
				}						
				break;
			// 3D area, flat area and radar kinds share this branch by falling through the case
			// labels, giving 2 series by 5 items for the 10 values.
			case Area_3d:
			case Stacked_Area_3d:
			case Percent_Stacked_Area_3d: 
		        
			case Area:
			case Stacked_Area: 
			case Percent_Stacked_Area: 

			case Radar:
			case Marker_Radar:
			case Filled_Radar:
				szDataArray = szAreaArray;
				szSerialDataArray = new String[szDataArray.length];
				for (int nIndex = 0; nIndex < szDataArray.length; nIndex ++) {
					szSerialDataArray[nIndex] = Float.toString(szDataArray[nIndex]);
				}
				
				szSerialNameArray = new String[AREA_COLUMN_COUNT];
				for (int nIndex = 0; nIndex < szSerialNameArray.length; nIndex ++) {
					szSerialNameArray[nIndex] = citrix.android.app.Activity.getResources(mBaseActivity).getString(R.string.string_chart_data_ver_column) + " " + (nIndex + 1);
				}
				// Item names here are fixed literals rather than resources, so they are not
				// localized.
				szItemNameArray = new String[] { "2002-05-01", "2002-06-01", "2002-07-01", "2002-08-01", "2002-09-01" };
				break;
			// Scatter kinds use one series of 3 values, with the x labels given as literal
			// strings.
			case Straight_Line_Scatter:
			case Smooth_Line_Marker_Scatter: 
			case Smooth_Line_Scatter: 
			case Straight_Line_Marker_Scatter:
			case Scatter:
				szDataArray = szScatterArray;
				szSerialDataArray = new String[szDataArray.length];
				for (int nIndex = 0; nIndex < szDataArray.length; nIndex ++) {
					szSerialDataArray[nIndex] = Float.toString(szDataArray[nIndex]);
				}
				
				szSerialNameArray = new String[1];
				for (int nIndex = 0; nIndex < szSerialNameArray.length; nIndex ++) {
					szSerialNameArray[nIndex] = citrix.android.app.Activity.getResources(mBaseActivity).getString(R.string.string_chart_data_scatter_column1);
				}
				szItemNameArray = new String[] { "0.7", "1.8", "2.6" };
				break;
			// Bubble kinds take two series names from BUBBLE_COLUMN_STRING_ID over the same three
			// x labels, giving 6 values.
			case Bubble_3d:
			case Bubble:
				szDataArray = szBubbleArray;
				szSerialDataArray = new String[szDataArray.length];
				for (int nIndex = 0; nIndex < szDataArray.length; nIndex ++) {
					szSerialDataArray[nIndex] = Float.toString(szDataArray[nIndex]);
				}				

				szSerialNameArray = new String[BUBBLE_COLUMN_STRING_ID.length];
				for (int nIndex = 0; nIndex < szSerialNameArray.length; nIndex ++) {
					szSerialNameArray[nIndex] = citrix.android.app.Activity.getResources(mBaseActivity).getString(BUBBLE_COLUMN_STRING_ID[nIndex]);
				}
				szItemNameArray = new String[] { "0.7", "1.8", "2.6" };
				break;
			// The stock branches differ only in their value array and series-name ids. Later
			// layouts add names in front of the shared three, so VMhle has the most series.
			case Hle_Stock:
				szDataArray = szHLCArray;
				szSerialDataArray = new String[szDataArray.length];
				for (int nIndex = 0; nIndex < szDataArray.length; nIndex ++) {
					szSerialDataArray[nIndex] = Float.toString(szDataArray[nIndex]);
				}				

				szSerialNameArray = new String[HLE_COLUMN_STRING_ID.length];
				for (int nIndex = 0; nIndex < szSerialNameArray.length; nIndex ++) {
					szSerialNameArray[nIndex] = citrix.android.app.Activity.getResources(mBaseActivity).getString(HLE_COLUMN_STRING_ID[nIndex]);
				}
				szItemNameArray = new String[] { "2002-05-01", "2002-06-01", "2002-07-01", "2002-08-01", "2002-09-01" };
				break;
			case Mhle_Stock:
				szDataArray = szMHLCArray;
				szSerialDataArray = new String[szDataArray.length];
				for (int nIndex = 0; nIndex < szDataArray.length; nIndex ++) {
					szSerialDataArray[nIndex] = Float.toString(szDataArray[nIndex]);
				}				

				szSerialNameArray = new String[MHLE_COLUMN_STRING_ID.length];
				for (int nIndex = 0; nIndex < szSerialNameArray.length; nIndex ++) {
					szSerialNameArray[nIndex] = citrix.android.app.Activity.getResources(mBaseActivity).getString(MHLE_COLUMN_STRING_ID[nIndex]);
				}
				szItemNameArray = new String[] { "2002-05-01", "2002-06-01", "2002-07-01", "2002-08-01", "2002-09-01" };
				break;
			case Vhle_Stock: 
				szDataArray = szVHLCArray;
				szSerialDataArray = new String[szDataArray.length];
				for (int nIndex = 0; nIndex < szDataArray.length; nIndex ++) {
					szSerialDataArray[nIndex] = Float.toString(szDataArray[nIndex]);
				}				

				szSerialNameArray = new String[VHLE_COLUMN_STRING_ID.length];
				for (int nIndex = 0; nIndex < szSerialNameArray.length; nIndex ++) {
					szSerialNameArray[nIndex] = citrix.android.app.Activity.getResources(mBaseActivity).getString(VHLE_COLUMN_STRING_ID[nIndex]);
				}
				szItemNameArray = new String[] { "2002-05-01", "2002-06-01", "2002-07-01", "2002-08-01", "2002-09-01" };
				break;
			case VMhle_Stock:
				szDataArray = szVMHLCArray;
				szSerialDataArray = new String[szDataArray.length];
				for (int nIndex = 0; nIndex < szDataArray.length; nIndex ++) {
					szSerialDataArray[nIndex] = Float.toString(szDataArray[nIndex]);
				}				

				szSerialNameArray = new String[VMHLE_COLUMN_STRING_ID.length];
				for (int nIndex = 0; nIndex < szSerialNameArray.length; nIndex ++) {
					szSerialNameArray[nIndex] = citrix.android.app.Activity.getResources(mBaseActivity).getString(VMHLE_COLUMN_STRING_ID[nIndex]);
				}
				szItemNameArray = new String[] { "2002-05-01", "2002-06-01", "2002-07-01", "2002-08-01", "2002-09-01" };
				break;
			// Unlisted kinds leave the output arrays as they were, which is null after
			// construction.
			default:
				break;
			}
		}
	}
}
