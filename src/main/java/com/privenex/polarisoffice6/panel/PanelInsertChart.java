/*
 * Edit panel that shows a grid of chart thumbnails and inserts the chart the user taps. Inflation
 * keeps one of two grids visible (landscape or portrait on phones, always the first grid on
 * tablets) and passes it to settingLayout. settingLayout binds a ChartGridAdapter over the
 * chart_grid_list images, a click handler and Tab-key navigation. A click turns the grid position
 * into a main/sub chart type. It then fills either a sheet chart structure (doc type 2) or a
 * word/slide chart structure, inserts or replaces through InsertAPI and hides the panel.
 * onConfigurationChanged repeats the grid choice.
 */
package com.privenex.polarisoffice6.panel;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import citrix.android.view.View;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.ChartTypeInformation;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.PhDocEditFunction;
import com.privenex.engine.api.insert.InsertAPI;
import com.privenex.engine.api.property.ChartAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class PanelInsertChart extends EditPanelContentBase implements E.EV_CHART_BAR_TYPE, E.EV_SHEERT_CHART_DIMENSIONS, E.EV_SHEET_AREA_SUB_CHART_TYPE, E.EV_SHEET_BAR_SUB_CHART_TYPE, E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_TYPE,
										   E.EV_SHEET_COLUMN_SUB_CHART_TYPE, E.EV_SHEET_DOUGHNUT_SUB_CHART_TYPE, E.EV_SHEET_LINE_SUB_CHART_TYPE, E.EV_SHEET_PIE_SUB_CHART_TYPE, E.EV_SHEET_RADAR_SUB_CHART_TYPE,
										   E.EV_SHEET_SCATTER_SUB_CHART_TYPE, E.EV_SHEET_STOCK_SUB_CHART_TYPE, E.EV_SHEET_SURFACE_SUB_CHART_TYPE {
	
	public interface ChartDefine {
		public static final String EXTRA_CHART_TYPE = "id_chart_type";
		public static final String EXTRA_CHART_DIMENTION = "id_chart_dimention";
		public static final String EXTRA_CHART_BAR_TYPE = "id_chart_bar_type";
		public static final String EXTRA_CHART_STYLE_ID = "id_chart_style";
		public static final String EXTRA_PLACEHOLDER = "id_place_holder";
		public static final String EXTRA_PPT_CHART = "id_ppt_chart";
	}
	
	private DocumentFragment mFragment = null;
	
	/**
	 * Legend copied into sheet charts; the word/slide path always writes the literal 3.
	 */
	private int m_nLegend = 3;
	private boolean m_bExternData = false;										// Extern Data 사용 안함.
	/**
	 * Used as nChartStyle on the sheet path and as nStyleID on the other path.
	 */
	private int m_nChartStyle = 2;												// 기본 차트 스타일.
	private RelativeLayout mMainListView = null;
	/**
	 * The grid that settingLayout last made visible; the Tab key listener reads and moves its
	 * selection.
	 */
	private GridView mTempGridview = null;
	
	/**
	 * Fixed at construction. Tablets ignore orientation when picking a grid, and their adapter
	 * gives the top margin to the first 3 cells.
	 */
	private boolean mIsTablet = false;
	
	public PanelInsertChart(DocumentFragment doc, EditPanelCommand cmd) {
		super(doc, cmd, R.layout.chart_grid_list);
		mFragment = doc;
		mActivity = mFragment.getActivity();
		mIsTablet = Utils.isTablet(mActivity);
	}

	@Override
	protected void onDoInflate() {
		super.onDoInflate();
		mMainListView = (RelativeLayout) View.findViewById(inflatedLayout, R.id.grid_chart_main_list);
		GridView mChartTempGrid = (GridView)View.findViewById(inflatedLayout, R.id.grid_chart_list);
		GridView mChartTempGridLand = (GridView)View.findViewById(inflatedLayout, R.id.grid_chart_list_land);

		// Only doc type 3 narrows the landscape grid (68dp columns, 15dp gaps). This runs before
		// either grid is chosen, and settingLayout never undoes it.
		if(mFragment.getDocInfo().getDocType() == 3)
		{
			mChartTempGridLand.setColumnWidth(Utils.dipToPixel(getContext(), 68));
			mChartTempGridLand.setHorizontalSpacing(Utils.dipToPixel(getContext(), 15));
		}
		
		if(mIsTablet) {
			settingLayout(mChartTempGrid, mChartTempGridLand);
			
		} else {
			// Only an orientation of exactly LANDSCAPE picks the landscape grid here, while
			// onDrawLayout picks it for anything other than PORTRAIT.
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				settingLayout(mChartTempGridLand, mChartTempGrid);
				
			} else {
				// Portrait.
				settingLayout(mChartTempGrid, mChartTempGridLand);
			}
		}
	}

	@Override
	protected void onPostInflate() {
		super.onPostInflate();
	}
	
	/**
	 * Hides the second grid, shows the first and rebinds it. Each call creates a new adapter and
	 * listeners, and the set calls replace earlier ones, so repeated calls on rotation do not
	 * stack handlers.
	 */
	public void settingLayout(GridView tempGrid, GridView temp2Gridview) {
		
		temp2Gridview.setVisibility(android.view.View.GONE);
		tempGrid.setVisibility(android.view.View.VISIBLE);
		
		mTempGridview = tempGrid;
		TypedArray chartListImage = getResources().obtainTypedArray(R.array.chart_grid_list);
		
		ChartGridAdapter chartAdapter = new ChartGridAdapter(getContext(), ChartGridAdapter.TYPE_CHART_TYPE, chartListImage);
		tempGrid.setAdapter(chartAdapter);
		tempGrid.setOnItemClickListener(new GridView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> a, android.view.View v, int position, long id)
			{			
				// The grid position indexes ChartTypeInformation's word/slide UI table, so the
				// chart_grid_list image order must match that table.
				ChartTypeInformation.CHART_TYPE_INFO info = ChartTypeInformation.getInstance().getWordSlideUiIndex(position);
				
				int nDocType = mFragment.getDocInfo().getDocType();
				
				if(nDocType == 2) {
					ChartAPI.SheetChartInfo chartInfo;
					// Starts from the engine's current sheet chart info and overwrites type,
					// legend, extern-data flag and style before inserting.
					chartInfo = ChartAPI.getInstance().getSheetChartInfo(false);
					chartInfo.nMainType = info.nMainType;
					chartInfo.nSubType  = info.nSubType;
					chartInfo.nLegend   = m_nLegend;
					chartInfo.bExternData = m_bExternData;
					chartInfo.nChartStyle = m_nChartStyle;		// 현재 적용 차트 스타일.
					
					InsertAPI.getInstance().insertSheetChart(chartInfo);
					
					// After inserting, the engine's chart type is read back. For main type 12 a
					// mismatch shows a toast chosen by sub type 2, 3 or 4; other sub types show
					// nothing, and a match shows nothing.
					if(info.nMainType == 12) {
						EV.CHART_DATA cData = ChartAPI.getInstance().getChartInfo(false);
						if(info.nMainType == cData.nMainType) {
						}	
						else {
							switch(info.nSubType) {
							case 2:
								ToastManager.INSTANCE.onMessage(mActivity, R.string.string_toast_error_mhle_stock_chart);
								break;
							case 3:
								ToastManager.INSTANCE.onMessage(mActivity, R.string.string_toast_error_vhle_stock_chart);
								break;
							case 4:
								ToastManager.INSTANCE.onMessage(mActivity, R.string.string_toast_error_vmhle_stock_chart);
								break;
							
							default:
								break;
							}
						}
					}
					else if(info.nMainType == 8) {
						// Same read-back check for main type 8, with one fixed toast on mismatch.
						EV.CHART_DATA cData = ChartAPI.getInstance().getChartInfo(false);
						if(info.nMainType == cData.nMainType) {
						}	
						else {
							ToastManager.INSTANCE.onMessage(mActivity, R.string.toastpopup_chart_surface);
						}
					}
				}
				else {
					// The type of the currently selected object decides between insert and
					// replace. Type 18 replaces with placeholder 0. Type 8 or any other type
					// inserts with placeholder -1.
					boolean mIsReplace = false;
					int placeholder = -1;
					int impType = ((EvBaseViewerFragment)mFragment).getScreenView().GetObjectInfo().mObjectType;
					if(impType == 8)
					{
						mIsReplace = false;
					}
					else if(impType == 18) {
						placeholder = 0;
						mIsReplace = true;
					}
					
					// Main/sub type is looked up again to get mType, which selects the sample
					// series data, item names and series names copied into the new chart.
					ChartTypeInformation.CHART_TYPE_INFO cType = ChartTypeInformation.getInstance().findChartTypeInfo(info.nMainType,info.nSubType);
					ChartTypeInformation.ChartTypeData cdata = ChartTypeInformation.getInstance().getChartTypeData(mActivity, cType.mType);
					ChartAPI.ChartInfo chartInfo = ChartAPI.getInstance().getWordSlideChart();
					chartInfo.nChartType = info.nMainType;
					chartInfo.nDimension = info.b3D;
					chartInfo.nBarType = info.nSubType;
					chartInfo.nStyleID = m_nChartStyle;
					chartInfo.isReplace = mIsReplace;
					chartInfo.nLegend = 3;
					chartInfo.serialData = cdata.szSerialDataArray;
					chartInfo.strItemName = cdata.szItemNameArray;
					chartInfo.strSerialName = cdata.szSerialNameArray;
					
					if(mIsReplace) {
						InsertAPI.getInstance().replaceChart(placeholder, chartInfo);
						
					} else {
						InsertAPI.getInstance().insertChart(placeholder, chartInfo);
					}
			
				}
				// Both paths end by hiding the panel, even after a read-back toast.
				PhDocEditFunction mDocFunc = (PhDocEditFunction)mFragment.getDocFunction();
				mDocFunc.getPanelMain().hidePanel();
			}
		});
		
		
		// Tab / Shift+Tab moves the selection within the grid
		mTempGridview.setFocusable(true);
		// On key-down only, Tab moves the selection one cell forward and Shift+Tab one cell back,
		// stopping at both ends. With 10 cells, Tab on 9 stays at 9 and Shift+Tab on 0 stays at 0.
		// With no selection (-1), Tab goes to cell 0. Other keys and key-up are not consumed.
		mTempGridview.setOnKeyListener(new android.view.View.OnKeyListener() {
			
			@Override
			public boolean onKey(android.view.View v, int keyCode, KeyEvent event) {
				boolean bHandle = false;
				boolean shiftPressed = (event.getMetaState()&KeyEvent.META_SHIFT_ON)!=0;
				switch( event.getAction() )
				{
					case KeyEvent.ACTION_DOWN:
						if( keyCode == KeyEvent.KEYCODE_TAB)
						{
							int selectedIndex = mTempGridview.getSelectedItemPosition();
							int count = mTempGridview.getCount();
							if( shiftPressed)
							{
								if( selectedIndex == 0 )	selectedIndex =0;
								else	selectedIndex--;
								bHandle = true;
							}else{
								int next = selectedIndex +1 ;
								if( next==count)	{
									selectedIndex =selectedIndex;
								}
								else	selectedIndex++;
								bHandle = true;
							}
							mTempGridview.setSelection(selectedIndex);
						}
						break;
				}
				
				return bHandle;
			}
		});
	}
		
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		onDrawLayout();
	}
	
	/**
	 * Does nothing before inflation (mMainListView is still null) or while the main list is not
	 * visible; otherwise repeats the grid choice made in onDoInflate.
	 */
	public void onDrawLayout() {
		
		if(mMainListView == null)
			return;
		
		if(mMainListView.getVisibility() == android.view.View.VISIBLE) {

			GridView mChartTempGrid = (GridView)View.findViewById(inflatedLayout, R.id.grid_chart_list);
			GridView mChartTempGridLand = (GridView)View.findViewById(inflatedLayout, R.id.grid_chart_list_land);
		
			if(mIsTablet) {
				settingLayout(mChartTempGrid, mChartTempGridLand);
				
			} else {
				if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
					settingLayout(mChartTempGridLand, mChartTempGrid);
					
				} else {
					// Portrait.
					settingLayout(mChartTempGrid, mChartTempGridLand);
				}
			}
		}
	}
	
	 /**
	  * Serves one thumbnail per entry of the typed array, with the position as item id.
	  */
	 class ChartGridAdapter extends BaseAdapter {

		public static final int TYPE_NONE = 0;
		public static final int TYPE_CHART_TYPE = 1;
		public static final int TYPE_CHART_STYLE = 2;
		
		private Context mContext = null;
		private LayoutInflater mInflater;
		private int mAdapterType = TYPE_NONE;
		private TypedArray mImage;
		
		public ChartGridAdapter(Context context, int type, TypedArray image)
		{
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mAdapterType = type;
			mImage = image;
		}
		
		@Override
		public int getCount() {
			return mImage.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns the drawable resource id at the position, or 0 when the entry has none.
			return mImage.getResourceId(position, 0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
			
			ChartGridHolder holder;
			// Cells are recycled through a ChartGridHolder tag, so the style background is set
			// only when a cell is first inflated.
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.chart_grid_item, null);
				holder = new ChartGridHolder();
				holder.mFrame = (FrameLayout)View.findViewById(convertView, R.id.chart_frame);
				
				holder.mChartImage = (ImageView)View.findViewById(convertView, R.id.chart_image);
				int nResId = GUIStyleInfo.getPanelItemBGRes(mStyleType);
				holder.mChartImage.setBackgroundResource(nResId);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ChartGridHolder)convertView.getTag();
			}
			
			// Every branch writes both margins because a recycled cell keeps the margins of its
			// last position. The cast needs the frame's parent in chart_grid_item to be a
			// LinearLayout.
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)holder.mFrame.getLayoutParams();
			
			if(mIsTablet){
				
				// Tablets and portrait phones give the first 3 cells a 26dp top margin, and
				// landscape phones the first 5. The last cell gets a 22dp bottom margin. Example
				// with 12 cells on a portrait phone: cells 0 to 2 get top 26dp, cell 11 gets
				// bottom 22dp, cells 3 to 10 get none. A last cell that is also in the first row
				// gets only the top margin.
				if(position < 3)
				{
					param.topMargin = Utils.dipToPixel(mContext, 26);
					param.bottomMargin = 0;
				}
				else if(position == getCount() -1){
					int bottom = Utils.dipToPixel(mContext, 22);
					param.topMargin = 0;
					param.bottomMargin = bottom;
				}
				else {
					param.topMargin = 0;
					param.bottomMargin = 0;
				}
				
			} else {
				if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
					if(position < 5) {
						param.topMargin = Utils.dipToPixel(mContext, 26);
						param.bottomMargin = 0;
					}
					else if(position == getCount() -1){
						int bottom = Utils.dipToPixel(mContext, 22);
						param.topMargin = 0;
						param.bottomMargin = bottom;
					}
					else {
						param.topMargin = 0;
						param.bottomMargin = 0;
					}
					
				} else {
					if(position < 3) {
						param.topMargin = Utils.dipToPixel(mContext, 26);
						param.bottomMargin = 0;
					}
					else if(position == getCount() -1){
						int bottom = Utils.dipToPixel(mContext, 22);
						param.topMargin = 0;
						param.bottomMargin = bottom;
					}
					else {
						param.topMargin = 0;
						param.bottomMargin = 0;
					}
				}
			}
			
			holder.mFrame.setLayoutParams(param);
			holder.mChartImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The image is set on every bind, since a recycled cell still shows its previous
			// chart.
			holder.mChartImage.setImageResource(mImage.getResourceId(position, 0));
			
			return convertView;
		}
	}
	
	/**
	 * Child views of one grid cell, kept in the cell's tag to avoid repeated lookups.
	 */
	public class ChartGridHolder
	{
		FrameLayout mFrame;
		ImageView mChartImage;
	}
}
