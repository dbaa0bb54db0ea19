/*
 * Drives a chart edit panel with a grid of 35 chart-type buttons, a row/column swap button and a
 * hidden-cell data checkbox, where the grid exists twice: once in a portrait layout and once in a
 * landscape one. Inflation runs initUI to look up views and attach listeners, then applies the
 * style backgrounds. cmdUI, also reached through updateUI, reads the current chart back from
 * ChartAPI and marks the matching button in both layouts. A tap maps the button to an index, looks
 * up the engine type in ChartTypeInformation and passes it to setChartType, which reports whether
 * the engine kept that type. The mbSheet flag, fixed in the constructor, chooses between the sheet
 * path and the word/slide path throughout.
 */
package com.privenex.polarisoffice6.panel;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.base.CMLog;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.ChartTypeInformation;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.ChartAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class EditPanelChartChart extends EditPanelContentBase implements LocaleChangeListener, IEditPanelTap,
E.EV_CHART_BAR_TYPE, E.EV_SHEERT_CHART_DIMENSIONS,
E.EV_SHEET_AREA_SUB_CHART_TYPE, E.EV_SHEET_BAR_SUB_CHART_TYPE, E.EV_SHEET_CHART_AXIS,
E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_TYPE, E.EV_SHEET_COLUMN_SUB_CHART_TYPE,
E.EV_SHEET_DOUGHNUT_SUB_CHART_TYPE, E.EV_SHEET_LINE_SUB_CHART_TYPE, E.EV_SHEET_PIE_SUB_CHART_TYPE,
E.EV_SHEET_RADAR_SUB_CHART_TYPE, E.EV_SHEET_SCATTER_SUB_CHART_TYPE,
E.EV_SHEET_STOCK_SUB_CHART_TYPE, E.EV_SHEET_SURFACE_SUB_CHART_TYPE
{
	/**
	 * Set once in the constructor from the document type, and never changed afterwards; it decides
	 * which ChartAPI queries run and which controls stay visible.
	 */
	private boolean mbSheet = false;
    /**
     * The first 35 ids are the portrait grid and the last 35 are the landscape grid, so entry i
     * and entry i + 35 are the same chart type. The selection code reaches the twin through
     * BUTTON_ID.length / 2, so both halves must keep the same length and the same order.
     */
    final int[] BUTTON_ID = { R.id.ico_insert_chart_01, R.id.ico_insert_chart_02, R.id.ico_insert_chart_03,
            R.id.ico_insert_chart_04, R.id.ico_insert_chart_05, R.id.ico_insert_chart_06, R.id.ico_insert_chart_07,
            R.id.ico_insert_chart_08, R.id.ico_insert_chart_09, R.id.ico_insert_chart_10, R.id.ico_insert_chart_11,
            R.id.ico_insert_chart_12, R.id.ico_insert_chart_13, R.id.ico_insert_chart_14, R.id.ico_insert_chart_15,
            R.id.ico_insert_chart_16, R.id.ico_insert_chart_17, R.id.ico_insert_chart_18, R.id.ico_insert_chart_19,
            R.id.ico_insert_chart_20, R.id.ico_insert_chart_21, R.id.ico_insert_chart_22, R.id.ico_insert_chart_23,
            R.id.ico_insert_chart_24, R.id.ico_insert_chart_25, R.id.ico_insert_chart_26, R.id.ico_insert_chart_27,
            R.id.ico_insert_chart_28, R.id.ico_insert_chart_29, R.id.ico_insert_chart_30, R.id.ico_insert_chart_31,
            R.id.ico_insert_chart_32, R.id.ico_insert_chart_33, R.id.ico_insert_chart_34, R.id.ico_insert_chart_35,
            //land
            R.id.ico_insert_chart_01_land, R.id.ico_insert_chart_02_land, R.id.ico_insert_chart_03_land,
            R.id.ico_insert_chart_04_land, R.id.ico_insert_chart_05_land, R.id.ico_insert_chart_06_land, R.id.ico_insert_chart_07_land,
            R.id.ico_insert_chart_08_land, R.id.ico_insert_chart_09_land, R.id.ico_insert_chart_10_land, R.id.ico_insert_chart_11_land,
            R.id.ico_insert_chart_12_land, R.id.ico_insert_chart_13_land, R.id.ico_insert_chart_14_land, R.id.ico_insert_chart_15_land,
            R.id.ico_insert_chart_16_land, R.id.ico_insert_chart_17_land, R.id.ico_insert_chart_18_land, R.id.ico_insert_chart_19_land,
            R.id.ico_insert_chart_20_land, R.id.ico_insert_chart_21_land, R.id.ico_insert_chart_22_land, R.id.ico_insert_chart_23_land,
            R.id.ico_insert_chart_24_land, R.id.ico_insert_chart_25_land, R.id.ico_insert_chart_26_land, R.id.ico_insert_chart_27_land,
            R.id.ico_insert_chart_28_land, R.id.ico_insert_chart_29_land, R.id.ico_insert_chart_30_land, R.id.ico_insert_chart_31_land,
            R.id.ico_insert_chart_32_land, R.id.ico_insert_chart_33_land, R.id.ico_insert_chart_34_land, R.id.ico_insert_chart_35_land};
    
    /**
     * Index into the portrait half, from 0 to 34. It outlives a tap so that a type the engine
     * rejects can be rolled back to the earlier choice.
     */
    private int selectedBtnNum = 0;
    private TextView mTitleType = null;
    private TextView mTitleData = null;
    private Button mChangeColrow = null;
    private TextView mShowData = null;
    private CheckBox mCheckShowData = null;
    
    /**
     * Only one of these two containers is visible at a time, as chosen by orientation in
     * initLayout.
     */
    private LinearLayout mLChartTypePortrait = null;
    private LinearLayout mLChartTypeLandscape = null;
    
    /**
     * Registered on all 70 buttons, so a portrait id and its landscape twin must end up at the
     * same index.
     */
    private View.OnClickListener btnClickListenr = new View.OnClickListener()
    {
        public void onClick(View v) {
            // Kept so the selection can be restored if setChartType returns false.
            int nPreSelectedBtnNum = selectedBtnNum;
            // An id not listed here leaves selectedBtnNum unchanged, so the previously chosen type
            // is simply applied again.
            switch ( v.getId() )
            {
            case R.id.ico_insert_chart_01:
            case R.id.ico_insert_chart_01_land:
                selectedBtnNum = 0;
                break;
            case R.id.ico_insert_chart_02:
            case R.id.ico_insert_chart_02_land:
                selectedBtnNum = 1;
                break;
            case R.id.ico_insert_chart_03:
            case R.id.ico_insert_chart_03_land:
                selectedBtnNum = 2;
                break;
            case R.id.ico_insert_chart_04:
            case R.id.ico_insert_chart_04_land:
                selectedBtnNum = 3;
                break;
            case R.id.ico_insert_chart_05:
            case R.id.ico_insert_chart_05_land:
                selectedBtnNum = 4;
                break;
            case R.id.ico_insert_chart_06:
            case R.id.ico_insert_chart_06_land:
                selectedBtnNum = 5;
                break;
            case R.id.ico_insert_chart_07:
            case R.id.ico_insert_chart_07_land:
                selectedBtnNum = 6;
                break;
            case R.id.ico_insert_chart_08:
            case R.id.ico_insert_chart_08_land:
                selectedBtnNum = 7;
                break;
            case R.id.ico_insert_chart_09:
            case R.id.ico_insert_chart_09_land:
                selectedBtnNum = 8;
                break;
            case R.id.ico_insert_chart_10:
            case R.id.ico_insert_chart_10_land:
                selectedBtnNum = 9;
                break;
            case R.id.ico_insert_chart_11:
            case R.id.ico_insert_chart_11_land:
                selectedBtnNum = 10;
                break;
            case R.id.ico_insert_chart_12:
            case R.id.ico_insert_chart_12_land:
                selectedBtnNum = 11;
                break;
            case R.id.ico_insert_chart_13:
            case R.id.ico_insert_chart_13_land:
                selectedBtnNum = 12;
                break;
            case R.id.ico_insert_chart_14:
            case R.id.ico_insert_chart_14_land:
                selectedBtnNum = 13;
                break;
            case R.id.ico_insert_chart_15:
            case R.id.ico_insert_chart_15_land:
                selectedBtnNum = 14;
                break;
            case R.id.ico_insert_chart_16:
            case R.id.ico_insert_chart_16_land:
                selectedBtnNum = 15;
                break;
            case R.id.ico_insert_chart_17:
            case R.id.ico_insert_chart_17_land:
                selectedBtnNum = 16;
                break;
            case R.id.ico_insert_chart_18:
            case R.id.ico_insert_chart_18_land:
                selectedBtnNum = 17;
                break;
            case R.id.ico_insert_chart_19:
            case R.id.ico_insert_chart_19_land:
                selectedBtnNum = 18;
                break;
            case R.id.ico_insert_chart_20:
            case R.id.ico_insert_chart_20_land:
                selectedBtnNum = 19;
                break;
            case R.id.ico_insert_chart_21:
            case R.id.ico_insert_chart_21_land:
                selectedBtnNum = 20;
                break;
            case R.id.ico_insert_chart_22:
            case R.id.ico_insert_chart_22_land:
                selectedBtnNum = 21;
                break;
            case R.id.ico_insert_chart_23:
            case R.id.ico_insert_chart_23_land:
                selectedBtnNum = 22;
                break;
            case R.id.ico_insert_chart_24:
            case R.id.ico_insert_chart_24_land:
                selectedBtnNum = 23;
                break;
            case R.id.ico_insert_chart_25:
            case R.id.ico_insert_chart_25_land:
                selectedBtnNum = 24;
                break;
            case R.id.ico_insert_chart_26:
            case R.id.ico_insert_chart_26_land:
                selectedBtnNum = 25;
                break;
            case R.id.ico_insert_chart_27:
            case R.id.ico_insert_chart_27_land:
                selectedBtnNum = 26;
                break;
            case R.id.ico_insert_chart_28:
            case R.id.ico_insert_chart_28_land:
                selectedBtnNum = 27;
                break;
            case R.id.ico_insert_chart_29:
            case R.id.ico_insert_chart_29_land:
                selectedBtnNum = 28;
                break;
            case R.id.ico_insert_chart_30:
            case R.id.ico_insert_chart_30_land:
                selectedBtnNum = 29;
                break;
            case R.id.ico_insert_chart_31:
            case R.id.ico_insert_chart_31_land:
                selectedBtnNum = 30;
                break;
            case R.id.ico_insert_chart_32:
            case R.id.ico_insert_chart_32_land:
                selectedBtnNum = 31;
                break;
            case R.id.ico_insert_chart_33:
            case R.id.ico_insert_chart_33_land:
                selectedBtnNum = 32;
                break;
            case R.id.ico_insert_chart_34:
            case R.id.ico_insert_chart_34_land:
                selectedBtnNum = 33;
                break;
            case R.id.ico_insert_chart_35:
            case R.id.ico_insert_chart_35_land:
                selectedBtnNum = 34;
                break;
            }
            // The lookup always uses the word/slide UI index table, in sheet mode as well.
            ChartTypeInformation.CHART_TYPE_INFO info = ChartTypeInformation.getInstance().getWordSlideUiIndex(selectedBtnNum);
            boolean bChartType = setChartType(info.nMainType, info.nSubType, info.nBarType, info.b3D);
            // If setChartType returns false, the index falls back to the earlier one. For example,
            // with index 3 selected, a rejected tap on index 7 restores 3, so the highlight stays
            // on the old button.
            selectedBtnNum = bChartType ? selectedBtnNum : nPreSelectedBtnNum;
            
            // Clears every button in both grids, so that exactly one pair is highlighted
            // afterwards.
            for (int i = 0; i < BUTTON_ID.length; i++ )
            {
                ImageButton button = (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, BUTTON_ID[i]);
                button.setSelected( false );
            }
            // The portrait id and its landscape twin are both selected, because selectedBtnNum never exceeds 34.
            if ( (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, BUTTON_ID[selectedBtnNum]) != null )
                ((ImageButton)citrix.android.view.View.findViewById( inflatedLayout, BUTTON_ID[selectedBtnNum] )).setSelected( true );
            // Adding half the array length jumps to the landscape twin. With 70 ids, index 4
            // (ico_insert_chart_05) pairs with entry 39 (ico_insert_chart_05_land).
            if ( (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, BUTTON_ID[selectedBtnNum + BUTTON_ID.length / 2]) != null )
                ((ImageButton)citrix.android.view.View.findViewById( inflatedLayout, BUTTON_ID[selectedBtnNum + BUTTON_ID.length / 2] )).setSelected( true );
        }
    };
    
    /**
     * Only the row/column button has a case here. The hidden-cell checkbox is also registered with
     * this listener, but its id matches no case, so its clicks are handled through mCheckListner
     * instead.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            switch ( v.getId() )
            {
            // Asks the engine to swap rows and columns with no arguments. The panel controls are
            // not refreshed here.
            case R.id.chartChangeRowCol:
                ChartAPI.getInstance().setChangeChartRowCol();
                break;
            }
        }
    };
    
    private CompoundButton.OnCheckedChangeListener mCheckListner = new CompoundButton.OnCheckedChangeListener()
    {
		@Override
		public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
		{
			// Passes the inverse of the checkbox state. This mirrors cmdUI, which sets the box to
			// the inverse of bPlotVisOnly.
			ChartAPI.getInstance().setChartTitleInfo( !isChecked );
		}
     };
    
	/**
	 * 생성자.
	 * 
	 * @param fragment
	 * @param styleType
	 */
	public EditPanelChartChart(DocumentFragment fragment, int styleType)
	{
		super(fragment, styleType);

		// A document type of 2 puts the panel into sheet mode. Any other type uses the word/slide
		// path.
		if(2 == fragment.getDocInfo().getDocType())
			mbSheet = true;
	}

	@Override
	protected void onDoInflate()
	{
		// initUI must run before the subtitle registration and applyStyleType, because both of
		// those read view fields that initUI assigns.
		super.onDoInflate();

		initUI();
		mEditScrollView.addSubTitle(mTitleType);
		mEditScrollView.addSubTitle(mTitleData);
		applyStyleType();
	}
	
	@Override
	protected void onPostInflate() {
		super.onPostInflate();
	}
	
	/**
	 * Decodes the divider image and tiles it as the background of the first separator line. In
	 * word/slide mode the separator is hidden again right after this in initUI.
	 */
	private void createSeparateView() {
		final int res = R.drawable.img_divider;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);
		BitmapDrawable bd = null;
		bd = new BitmapDrawable(getResources(), bitmap);
		// Repeating in both directions lets a small divider bitmap fill a line of any size without
		// stretching.
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		citrix.android.view.View.findViewById(inflatedLayout, R.id.separate_line_01).setBackground(bd);
	}
	
    /**
     * Returns the portrait-grid index of the current word/slide chart, or -1 if the engine reports
     * -1 for either the chart type or the bar type, or if no matching type info is found.
     */
    public int getWordSlideChartType()
    {
        final ChartAPI chartAPI = ChartAPI.getInstance();

        int chartType = -1;
        ChartAPI.ChartInfo aChart = chartAPI.getWordSlideChart();
        // Both values are needed to find an entry, so an unset type or bar type skips the lookup
        // and the result stays -1.
        if (aChart.nChartType != -1 && aChart.nBarType != -1)
        {
            ChartTypeInformation.CHART_TYPE_INFO info = ChartTypeInformation.getInstance().findChartTypeInfo(aChart.nChartType, aChart.nBarType);
            ChartTypeInformation.CHART_TYPE_INFO action = null;
            if (info != null)
            {
                action = info;
                chartType = ChartTypeInformation.getInstance().getUiChartIndex(action.mType);
            }

        }
        return chartType;
    }

    /**
     * Only cmdUI calls this, and only in sheet mode, so the argument passed here is false.
     */
    public int getSheetChartType()
    {
        return ChartAPI.getInstance().getSheetChartType(!mbSheet);
    }
	
	@Override
	public void initUI()
	{
		((EditPanelBodyScrollView)citrix.android.view.View.findViewById(inflatedLayout, R.id.panel_edit_scroll_view)).setFlingMoveDisable();
		
		mLChartTypePortrait = (LinearLayout)citrix.android.view.View.findViewById(inflatedLayout, R.id.chart_type_portait);
		mLChartTypeLandscape = (LinearLayout)citrix.android.view.View.findViewById(inflatedLayout, R.id.chart_type_landscape);
		
		// Sets a default state first, then lets the orientation check below decide which grid is
		// shown.
		mLChartTypeLandscape.setVisibility(View.GONE);
		mLChartTypePortrait.setVisibility(View.VISIBLE);
		
		// Tablets always use the portrait grid, whatever their orientation.
		if( (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) || Utils.isTablet(mActivity))
		{
			mLChartTypeLandscape.setVisibility(View.GONE);
			mLChartTypePortrait.setVisibility(View.VISIBLE);
		}
		else
		{
			mLChartTypeLandscape.setVisibility(View.VISIBLE);
			mLChartTypePortrait.setVisibility(View.GONE);
		}
		
		// Both grids get the same listener, so a tap works in whichever layout is visible.
		for (int i = 0; i < BUTTON_ID.length; i++)
        {
            ((ImageButton)citrix.android.view.View.findViewById(inflatedLayout, BUTTON_ID[i])).setOnClickListener(btnClickListenr);
        }
		mTitleType = (TextView)citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_chart_type);
		mTitleData = (TextView)citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_chart_data);
		mShowData = (TextView)citrix.android.view.View.findViewById(inflatedLayout, R.id.chartShowDataHideCell);
		mChangeColrow = (Button)citrix.android.view.View.findViewById(inflatedLayout, R.id.chartChangeRowCol);
		mChangeColrow.setOnClickListener(mClickListener);
		mCheckShowData = (CheckBox)citrix.android.view.View.findViewById(inflatedLayout, R.id.checkShowDataHideCell);
		mCheckShowData.setOnCheckedChangeListener(mCheckListner);
		mCheckShowData.setOnClickListener(mClickListener);

		// Must run before the word/slide branch below, which hides the same separator.
		createSeparateView();
		
		// Word/slide documents hide the hidden-cell controls and show a separate margin view in
		// their place.
		if(!mbSheet)
		{
			mShowData.setVisibility(View.GONE);
			mCheckShowData.setVisibility(View.GONE);
			
			citrix.android.view.View.findViewById(inflatedLayout, R.id.checkShowDataHideCellForm).setVisibility(View.GONE);
			citrix.android.view.View.findViewById(inflatedLayout, R.id.separate_line_01).setVisibility(View.GONE);
			citrix.android.view.View.findViewById(inflatedLayout, R.id.linearDocPptMargin).setVisibility(View.VISIBLE);
			
		}
	}

	/**
	 * Left empty; the controls are filled from the engine in cmdUI instead.
	 */
	@Override
	public void setData() { }

	@Override
	public void cmdUI()
	{
	    // Until post-inflation has happened, the view fields may still be null, so the refresh is
	    // skipped.
	    if(!alreadyPostInflated)
            return;

		int iPos = -1;
		
        // Reapplies the grid visibility for the current orientation before any selection is
        // marked.
        initLayout(getResources().getConfiguration().orientation);
		if(mbSheet)
            iPos = getSheetChartType();
        else
            iPos = getWordSlideChartType();
		
		// Every button is enabled again first, so that disabling everything for chart type 10
		// below does not carry over to later charts.
		for( int i = 0; i < BUTTON_ID.length; i++ )
		{
			((ImageButton)citrix.android.view.View.findViewById( inflatedLayout, BUTTON_ID[i] )).setEnabled(true);
			((ImageButton)citrix.android.view.View.findViewById( inflatedLayout, BUTTON_ID[i] )).setSelected(false);
		}
	
		// A result of -1 means the current chart has no matching button, so the grid is left with
		// nothing selected.
		if(iPos != -1)
		{
			((ImageButton)citrix.android.view.View.findViewById( inflatedLayout, BUTTON_ID[iPos])).setSelected( true );
			((ImageButton)citrix.android.view.View.findViewById( inflatedLayout, BUTTON_ID[iPos + BUTTON_ID.length / 2])).setSelected( true );
		}
		
		if( !mbSheet )
		{
		    ChartAPI.ChartInfo aChart = ChartAPI.getInstance().getWordSlideChart();
		    
		    CMLog.d("HYOHYUN", "aChart.bExistHideCell = " + aChart.bExistHideCell);
			
			// The hidden-cell controls are usable only when the chart reports hidden cells.
			// Otherwise they are disabled and unchecked.
			if(aChart.bExistHideCell)
			{
				mShowData.setEnabled(true);
				mCheckShowData.setEnabled(true);
				// The checkbox shows the inverse of bPlotVisOnly, the same inversion that
				// mCheckListner applies when writing the value back.
				mCheckShowData.setChecked(!aChart.bPlotVisOnly);
			}
			else
			{
				mShowData.setEnabled(false);
				mCheckShowData.setEnabled(false);
				mCheckShowData.setChecked(false);
			}
			
			// Starts from enabled, then each rule below can only disable it. It stays disabled if
			// hidden cells exist and the chart type is 8, or if engine flag 4 reads 0.
			mChangeColrow.setEnabled(true);
			if(aChart.bExistHideCell)
			{
				if(aChart.nChartType == 8)
					mChangeColrow.setEnabled(false);
			}
			
            if(EvInterface.getInterface().IBrGetFlag(4) == 0)
                mChangeColrow.setEnabled(false);
            // For chart type 10, all 70 type buttons are disabled, so no other type can be picked
            // from this panel.
            if(aChart.nChartType == 10)
            {
                for(int i=0;i<BUTTON_ID.length;i++)
                    citrix.android.view.View.findViewById(inflatedLayout, BUTTON_ID[i]).setEnabled(false);
            }
		}
		else
		{					
			// In sheet mode only the checkbox state is refreshed, again as the inverse of
			// bPlotVisOnly.
			ChartAPI.SheetChartInfo Achart = ChartAPI.getInstance().getSheetChartInfo(!mbSheet);
			mCheckShowData.setChecked(!Achart.bPlotVisOnly);
		}
	}

	/**
	 * The argument is ignored; every update performs a full cmdUI refresh.
	 */
	@Override
	public void updateUI(int arg1)
	{
		cmdUI();
	}
	
	/**
	 * Applies the type through ChartAPI and returns whether the engine kept it. A false result
	 * makes the tap listener restore the previous selection.
	 */
	public boolean setChartType(int nType,int subType,int barType,int is3D)
	{
		// In word/slide mode the row/column button is re-evaluated with the same rules cmdUI uses.
		// Here, though, the hidden-cell test asks ChartAPI.isExistHideCell directly instead of
		// reading the chart info.
		if(mbSheet == false)
		{
			CMLog.d("EvBaseEditorActivity", "OnEP_Chart_Type = " + nType);
			mChangeColrow.setEnabled(true);

			if(ChartAPI.getInstance().isExistHideCell())
			{
				if(nType == 8)
					mChangeColrow.setEnabled(false);
			}
            if(EvInterface.getInterface().IBrGetFlag(4) == 0)
                mChangeColrow.setEnabled(false);
			ChartAPI.getInstance().setChartType( nType, subType );
		}
		else
			ChartAPI.getInstance().setChartType( nType, subType );
		

		// Types 12 and 8 are checked after the call. If the engine's main type differs from the
		// one requested, the change did not take effect.
		if (nType == 12)
		{
			if (ChartAPI.getInstance().getChartInfo(!mbSheet).nMainType != nType)
			{
				// Subtypes 2, 3 and 4 each show their own message. Any other subtype is still
				// rejected, but without a message.
				switch( subType )
				{
					case 2:
					    ToastManager.INSTANCE.onMessage(mActivity, R.string.string_toast_error_mhle_stock_chart);
						break;
					case 3:
					    ToastManager.INSTANCE.onMessage(mActivity, R.string.string_toast_error_vhle_stock_chart);
						break;
					case 4:
					    ToastManager.INSTANCE.onMessage(mActivity, R.string.string_toast_error_vmhle_stock_chart);
						break;
				}
				return false;
			}
		}		
		else if (nType == 8)
		{
			// Type 8 uses the same after-the-call check, with a single message for every subtype.
			if(nType != ChartAPI.getInstance().getChartInfo(!mbSheet).nMainType)
			{
				ToastManager.INSTANCE.onMessage(mActivity, R.string.toastpopup_chart_surface);
				return false;
			}
		}
		
		// Every other type counts as accepted without checking what the engine reports.
		return true;
	}
	 /**
	  * Only the grid visibility is updated on rotation. The selection is not recomputed, because
	  * both grids already share the same highlighted pair.
	  */
	 @Override
	    protected void onConfigurationChanged(Configuration newConfig)
	    {
	        super.onConfigurationChanged(newConfig);
	        
	        CMLog.d("HYOHYUN", "Panel Chart Chart onConfigurationChanged");
	        initLayout(newConfig.orientation);

	    }
	 /**
	  * Changes visibility only when it differs from the target, so repeated calls with the same
	  * orientation leave the views untouched.
	  */
	 private void initLayout(int nOrientation){
	        if( (nOrientation == Configuration.ORIENTATION_PORTRAIT) || Utils.isTablet(mActivity))
	        {
	            if(mLChartTypePortrait.getVisibility() != View.VISIBLE)
	            {
	                mLChartTypePortrait.setVisibility(View.VISIBLE);
	            }
	            if(mLChartTypeLandscape.getVisibility() != View.GONE)
	            {
	                mLChartTypeLandscape.setVisibility(View.GONE);
	            }
	        }
	        else
	        {
	            if(mLChartTypePortrait.getVisibility() != View.GONE)
	            {
	                mLChartTypePortrait.setVisibility(View.GONE);
	            }
	            if(mLChartTypeLandscape.getVisibility() != View.VISIBLE)
	            {
	                mLChartTypeLandscape.setVisibility(View.VISIBLE);
	            }
	        }
	 }
	 
	@Override
	public void onLocaleChanged()
	{
        // Before post-inflation the title and button fields are not ready, so the relabelling is
        // skipped.
        if(!alreadyPostInflated)
            return;

	    super.onLocaleChanged();
	    
	    mTitleType.setText(R.string.fm_property_item_type);
	    mTitleData.setText(R.string.dm_chart_data);
	    mChangeColrow.setText(R.string.dm_chart_change_rowcol);
	    mShowData.setText(R.string.dm_chart_show_hiddencell_data);	

	}

    /**
     * Every type button gets the panel-item background and the row/column button gets the button
     * background. The checkbox is styled only in sheet mode, since the word/slide path hides it.
     */
    protected void applyStyleType()
    {
        int bgRes = GUIStyleInfo.getPanelItemBGRes( mStyleType );
        for (int i = 0; i < BUTTON_ID.length; i++)
            citrix.android.view.View.findViewById(inflatedLayout, BUTTON_ID[i]).setBackgroundResource(bgRes);
        
        bgRes = GUIStyleInfo.getButtonBGRes( mStyleType );
        
        mChangeColrow.setBackgroundResource( bgRes );
        if( mbSheet )
        {
            bgRes = GUIStyleInfo.getCheckBoxRes( mStyleType );
            mCheckShowData.setBackgroundResource( bgRes );
        }
    }
}
