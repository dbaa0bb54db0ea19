/*
 * Shows and edits a chart's formatting: plot and frame borders, font face and size ratio,
 * data-label decimal places, original-data display, negative-number style, and arrangement.
 * onDoInflate binds the widgets through initUI, and onPostInflate then builds the two Handlers and
 * registers them on the font and spinner widgets, so it must run after initUI. cmdUI reads the
 * current chart state from ChartAPI into the controls and does nothing until post-inflate has
 * happened. User input goes back to ChartAPI through the click listeners, the font Handler and the
 * spinner Handler.
 */
package com.privenex.polarisoffice6.panel;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.privenex.base.CMLog;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.widget.WheelButton;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.ChartAPI;
import com.privenex.engine.api.text.TextAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.kit.PanelButtonImage;
import com.privenex.polarisoffice6.panel.kit.PanelKitArrange;
import com.privenex.polarisoffice6.panel.kit.PanelList;
import com.privenex.porting.B2BConfig;

import java.util.ArrayList;
import java.util.Collections;

/**
 * EditPanel 차트 서식 클래스
 */
public class EditPanelChartFormat extends EditPanelContentBase
	implements LocaleChangeListener, E.EV_CHART_EFFECT, IEditPanelTap
{
	/**
	 * Number of entries in ChartFontDataInfo.fNames scanned for the first non-empty font name in
	 * setFontSize and cmdUIForFont.
	 */
	final static int BORA_CHART_FONT_ELEMENTS_SIZE = 6;
	/**
	 * Message what codes on mHandler: the font list sends CHAR_FONT_FACE and the size button sends
	 * CHAR_FONT_SIZE.
	 */
	static final int CHAR_FONT_FACE		= 0;
	static final int CHAR_FONT_SIZE		= 1;

	//border 적용 range
	public static final int CHART_BORDER_PLOT = 0;	// Plot Area
	/**
	 * Passed as the first argument of setChartFormatBorder, with the matching checkbox state as
	 * the second.
	 */
	public static final int CHART_BORDER_FRAME = 1;	// Chart Area  
	
	/**
	 * Created in onPostInflate and handles both font messages.
	 */
	Handler mHandler;
	/**
	 * Pushes the spinner's decimal places to the chart; also triggered directly by
	 * updateByWheelButton.
	 */
	private Handler mNumberSpinHandler;
	/**
	 * True when the document type is 2; cmdUI passes its negation to getChartInfo, and
	 * onLocaleChanged retitles the spinner only when it is set.
	 */
	private boolean mbSheet				= false;
	private CheckBox mOutlineFrameChart = null;
	private CheckBox mOutlinePlotChart  = null; 
	private CheckBox mShowOriData = null;
	private WheelButton mNumberSpin = null;
	private Button mNumberNegativeType01 = null;
	private Button mNumberNegativeType02 = null;
	
	private PanelButtonImage mFontSize	= null;
	private PanelList mFontFaceList		= null;
	private int selectedListIndex = 0;	
	
	/**
	 * Font names indexed by list position; the face message's arg1 is 1-based, so arg1 - 1 indexes
	 * here. Refilled from the system font names or the chart API, depending on B2BConfig.
	 */
	private String[] m_FaceList	= null;
	
	private String mFontFace	= null;
	/**
	 * Ratio sent with every face change, so changing the face keeps the current size; set from
	 * chart data in cmdUIForFont and from the size picker in setFontSize.
	 */
	private float mFontRatio;
	
	/**
	 * Fallback names searched by cmdUIFontFace when a face is not in mFontData.
	 */
	private String[] mFontSet = {"Times New Roman", "Arial", "Tahoma", "Courier New", "Verdana", "Gulim", "Dotum", "Batang", "굴림", "돋움", "바탕" };
	/**
	 * Five size steps; size selection n (1-based) maps to mFontRatioSet[n - 1], e.g. 4 gives
	 * 1.25f, and cmdUIForFont maps a ratio back to a 0-based index.
	 */
	private float[] mFontRatioSet = { 0.5f, 0.75f, 1.0f, 1.25f, 1.5f };
	/**
	 * Copy of m_FaceList as of the last makeFontData call, searched case-insensitively by
	 * cmdUIFontFace.
	 */
	private ArrayList<String> mFontData	= null;
	private PanelKitArrange			mArrange	= null;

	public EditPanelChartFormat( DocumentFragment fragment, EditPanelCommand cmd ) {
		super( fragment, cmd, R.layout.panel_edit_chart_format );
		int docType = fragment.getDocInfo().getDocType();
		
		if( 2 == docType )
			mbSheet = true;
	}

	@Override
	protected void onDoInflate()
	{
		super.onDoInflate();		
		super.setAncherText( R.id.anchor_chart_format_outline, R.id.anchor_chart_format_fontface, R.id.anchor_chart_format_numbers, R.id.anchor_arrange, 0 );
		super.setAncherTextRes( R.string.dm_border, R.string.dm_font, R.string.dm_number, R.string.dm_arrange, 0 );
		
		// Binds the widget fields that onPostInflate later registers Handlers on.
		initUI();
		
		// 부제목 추가
		mEditScrollView.addSubTitle( citrix.android.view.View.findViewById( inflatedLayout, R.id.anchor_chart_format_outline ) );
		mEditScrollView.addSubTitle( citrix.android.view.View.findViewById( inflatedLayout, R.id.anchor_chart_format_fontface ) );
		mEditScrollView.addSubTitle( citrix.android.view.View.findViewById( inflatedLayout, R.id.anchor_chart_format_numbers ) );
		mEditScrollView.addSubTitle( citrix.android.view.View.findViewById( inflatedLayout, R.id.anchor_arrange ) );		
		
	}
	
	@Override
	protected void onPostInflate()
	{
		super.onPostInflate();		
		
		mHandler	= new Handler()
		{
			@Override
			public void handleMessage( Message msg )
			{
				switch( msg.what )
				{
				case CHAR_FONT_FACE:					
					// Example: arg1 = 1 selects m_FaceList[0] and applies it with the unchanged
					// mFontRatio.
					ChartAPI.getInstance().setChartFontInfo( m_FaceList[msg.arg1 - 1], mFontRatio );
					// With system fonts the list also shows the chosen name as its current face.
					if(B2BConfig.USE_SystemFontList())
						mFontFaceList.updateCurrentFontFace(m_FaceList[msg.arg1 - 1]);								
					break;
	
				case CHAR_FONT_SIZE:				
					setFontSize( msg.arg1 );					
					break;
				}
			}
		};
		
		mNumberSpinHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A disabled spinner sends nothing, so decimals are applied only while number
				// formatting is editable; applying them clears the original-data box to match.
				if(mNumberSpin.isEnabled()) {
					ChartAPI.getInstance().setChartDecimalInfo(1, mNumberSpin.getIntData());
					mShowOriData.setChecked(false);
				}
			}
		};
		
		// Registration happens here because the Handlers do not exist during initUI.
		mFontSize.addHandler( mHandler, CHAR_FONT_SIZE);
		mFontFaceList.addHandler( mHandler, CHAR_FONT_FACE);
		mNumberSpin.addHandler(mNumberSpinHandler, 0);
		mNumberSpin.postInflate();
		this.mArrange.postInflate();
	}

	@Override
	public void initUI()
	{
		mOutlineFrameChart	= (CheckBox)citrix.android.view.View.findViewById( inflatedLayout, R.id.checkframeborderChart );
		mOutlinePlotChart	= (CheckBox)citrix.android.view.View.findViewById( inflatedLayout, R.id.checkPlotBorderChart );
		
		mOutlineFrameChart.setOnClickListener( clickListener );
		mOutlinePlotChart.setOnClickListener( clickListener );

		
		// Default ratio until cmdUIForFont reads the chart's own value.
		mFontRatio	= 1.0f;
		mFontSize	= (PanelButtonImage)citrix.android.view.View.findViewById( inflatedLayout, R.id.chartfontsize );
		mFontSize.setStyleType( mStyleType );
		// Five size items, one per entry of mFontRatioSet.
		mFontSize.initImageTitle( 5, true , R.array.chart_font_size_list, R.string.dm_size );
		
		mFontFaceList	= (PanelList)citrix.android.view.View.findViewById( inflatedLayout, R.id.chartfontface);
		mFontFaceList.setStyleType( mStyleType );
		mFontFaceList.initializeFontFace();
		// Must follow initializeFontFace, because the system-font path reads names from
		// mFontFaceList.
		makeFontData();
		mShowOriData = (CheckBox)citrix.android.view.View.findViewById( inflatedLayout, R.id.checkOriData );
		mShowOriData.setOnClickListener(clickListener);
		
		mNumberSpin = (WheelButton) citrix.android.view.View.findViewById(inflatedLayout, R.id.chartNumberSpin);
		mNumberSpin.setStyleType( mStyleType );
		
		mNumberNegativeType01 = (Button) citrix.android.view.View.findViewById(inflatedLayout, R.id.number_negative_01);
		mNumberNegativeType02 = (Button) citrix.android.view.View.findViewById(inflatedLayout, R.id.number_negative_02);
		mNumberNegativeType01.setOnClickListener(mNumberNegativeOnClickListener);
		mNumberNegativeType02.setOnClickListener(mNumberNegativeOnClickListener);
		// Placed after every checkbox and negative-type button lookup, since applyTone styles all
		// of them.
		applyTone();
		
		// 정렬
		mArrange = (PanelKitArrange)citrix.android.view.View.findViewById( inflatedLayout, R.id.formatArrange);
		mArrange.setStyleType( mStyleType );
		mArrange.initLayer( mFragment, mCmd, 11 );
		
		if(B2BConfig.USE_SystemFontList())
			mEditScrollView.setFlingMoveDisable();	
	}

	private void makeFontData()
	{		
		// The list is reused and cleared first, so repeated calls do not pile up duplicate names.
		if( mFontData == null )
			mFontData	= new ArrayList<String>();
		else
			mFontData.clear();
		
		if(B2BConfig.USE_SystemFontList())
		{
			m_FaceList		= this.mFontFaceList.getSystemFontNames();
		}
		else
		{
			m_FaceList		= ChartAPI.getInstance().getChartFontNameList();
		}	
		Collections.addAll( mFontData, m_FaceList );
	}

	private View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			int id = v.getId();
			// Each checkbox id maps to its own chart call; the border boxes differ only in the
			// range constant.
			if(id == R.id.checkframeborderChart){
				ChartAPI.getInstance().setChartFormatBorder( CHART_BORDER_FRAME, ((CheckBox)v).isChecked() );
			}else if(id == R.id.checkOriData) {
				EditPanelChartFormat.this.showChartOriginalData(((CheckBox)v).isChecked());
			}else if(id == R.id.checkPlotBorderChart) {
				ChartAPI.getInstance().setChartFormatBorder( CHART_BORDER_PLOT, ((CheckBox)v).isChecked() );
			}
		}
	};

	private void cmdUIFontFace( String _name )
	{
		// Loop length comes from m_FaceList while entries are read from mFontData; makeFontData
		// fills the two together.
		for( int i = 0; i < m_FaceList.length; ++i )
		{
			if( mFontData.get( i ).equalsIgnoreCase( _name ) )
			{
				mFontFaceList.setSelection( i );
				return;
			}
		}

		// No listed match: with system fonts the raw name is shown, otherwise the fixed fallback
		// set is searched.
		if(B2BConfig.USE_SystemFontList())
		{
			mFontFaceList.updateCurrentFontFace(_name);
		}
		else
		{
			for( int i = 0; i < this.mFontSet.length; ++i )
			{
				if( mFontSet[i].equalsIgnoreCase( _name ) )
				{
					// Fallback indices above 7 shift down by 3, e.g. index 8 gives selection 5 and
					// index 10 gives 7; indices 0 to 7 are used as they are.
					if( i > 7 )
					{
						mFontFaceList.setSelection( i - 3 );
					}
					else
						mFontFaceList.setSelection( i );
					{
						return;
					}
				}
			}
		}
		
	}

	private void setFontSize(int nSizeType)
	{
		// Only 1 to mFontRatioSet.length is accepted, matching the 1-based size messages; anything
		// else is ignored.
		if(nSizeType < 1 || nSizeType > mFontRatioSet.length)
		{			
			return;
		}
		
		ChartAPI.ChartFontDataInfo ChartFont = ChartAPI.getInstance().getChartFontData();
		
		if(B2BConfig.USE_SystemFontList())
		{
			m_FaceList		= this.mFontFaceList.getSystemFontNames();
		}
		else
		{
			m_FaceList		= ChartAPI.getInstance().getChartFontNameList();
		}
				
		for(int i = 0; i < BORA_CHART_FONT_ELEMENTS_SIZE; i++)
		{
			// If all six names are empty, the loop ends with the last one, so an empty face is
			// sent.
			mFontFace = ChartFont.fNames[i];		
			if( !mFontFace.equals("") )
				break;
		}		
		// Example: nSizeType 3 gives mFontRatioSet[2] = 1.0f, applied together with the chart's
		// current face.
		mFontRatio	= mFontRatioSet[nSizeType - 1];
		
		ChartAPI.getInstance().setChartFontInfo( mFontFace, mFontRatio );
	}
	
	public void cmdUIForFont()
	{
		// Syncs the face list and size picker from the chart's font data, then refreshes the
		// number controls.
		ChartAPI.ChartFontDataInfo ChartFont = ChartAPI.getInstance().getChartFontData();
		
		String[] fontList = TextAPI.getInstance().getUseFontNames();
		
		mFontRatio = ChartFont.fRatio;
		for(int i = 0; i < BORA_CHART_FONT_ELEMENTS_SIZE; i++)
		{
			mFontFace = ChartFont.fNames[i];
			if( !mFontFace.equals("") )
				break;
		}		
		for( int i = 0; i < fontList.length; i++ )
		{
			// Exact, case-sensitive match; with no match selectedListIndex keeps its previous
			// value before cmdUIFontFace refines the selection.
			int nResult = fontList[i].compareTo( mFontFace );
			if( nResult == 0 )
			{
				selectedListIndex = i;
				break;
			}
		}
		mFontFaceList.setSelection(selectedListIndex);
		cmdUIFontFace( mFontFace );
		
		// Ratio to size index: at or above 1.5f gives 4, at or below 0.5f gives 0, and otherwise
		// the highest step not above the ratio. For example, 1.1f gives index 2 (1.0f) and 0.6f
		// gives 0.
		selectedListIndex = 2;
		if( mFontRatio >= mFontRatioSet[4] )
		{
			selectedListIndex = 4;
		}
		else if( mFontRatio <= mFontRatioSet[0] )
		{
			selectedListIndex = 0;
		}
		else
		{
			for( int i = (mFontRatioSet.length-1); i >= 0; i-- )
			{
				if( mFontRatio >= mFontRatioSet[i])
				{
					selectedListIndex = i;
					break;
				}
			}
		}
		mFontSize.setSelection( selectedListIndex );
		
		// cmdUI also calls chartNumbers right after this, so the number controls are rebuilt twice
		// per cmdUI.
		chartNumbers();
	}
	
    @Override
	public void cmdUI() {
		// Widgets and Handlers exist only after post-inflate, so earlier calls are ignored.
		if( !this.alreadyPostInflated )
			return;
		
		EV.CHART_DATA chartdata = ChartAPI.getInstance().getChartInfo(mbSheet == false);
		// Any positive border flag counts as checked.
		boolean bPlot = chartdata.bPlotBorder > 0? true: false;
		boolean bFrame = chartdata.bFrameBorder > 0? true: false;
		mOutlineFrameChart.setChecked(bFrame);
		mOutlinePlotChart.setChecked(bPlot);
		cmdUIForFont();
		chartNumbers();
		if( mArrange != null )
			mArrange.cmdUI();
	}

    @Override
	public void setData(){
	}

    @Override
	public void updateUI(int type) {
	}
    
    /**
     * Rebuilds the decimal spinner from the chart's nDecPlaces and sets three states. With
     * nLabelPos 0 everything is disabled and unchecked. With number formatting on, the controls
     * are enabled and original data is unchecked. With it off, original data is checked and the
     * controls are disabled.
     */
    public void chartNumbers() {
		ChartAPI.ChartDataLabelInfo dataLabelInfo = ChartAPI.getInstance().getChartDataLabelInfo();
		CMLog.d("PANELDEV", "bEnableNumFmt = " + dataLabelInfo.bEnableNumFmt);
		CMLog.d("PANELDEV", "nLabelPos = " + dataLabelInfo.nLabelPos);
    	mNumberSpin.initLayout(this.getContext(), 4, 7);
		mNumberSpin.addIntData(0, 15, 16, 1, dataLabelInfo.nDecPlaces, R.string.dm_decimal_places);
		// Registered again after initLayout, the same way as in onPostInflate.
		mNumberSpin.addHandler(mNumberSpinHandler, 0);
		if (dataLabelInfo.bEnableNumFmt > 0) {
			mShowOriData.setChecked(false);
			if (dataLabelInfo.nLabelPos == 0) {
				mShowOriData.setEnabled(false);
				setChartNumbersUseEnable(false);
				mShowOriData.setChecked(false);
				citrix.android.view.View.findViewById(inflatedLayout, R.id.chartOriData).setEnabled(false);
			} else {
				mShowOriData.setEnabled(true);
				setChartNumbersUseEnable(true);
				citrix.android.view.View.findViewById(inflatedLayout, R.id.chartOriData).setEnabled(true);
			}
		} else {
			mShowOriData.setChecked(true);
			setChartNumbersUseEnable(false);
			if (dataLabelInfo.nLabelPos == 0) {
				mShowOriData.setEnabled(false);
				setChartNumbersUseEnable(false);
				mShowOriData.setChecked(false);
				citrix.android.view.View.findViewById(inflatedLayout, R.id.chartOriData).setEnabled(false);
			} else {
				mShowOriData.setEnabled(true);
				citrix.android.view.View.findViewById(inflatedLayout, R.id.chartOriData).setEnabled(true);
			}
		}
		// Only types 1 and 2 select a button; any other value leaves the previous selection.
		if (dataLabelInfo.nNegativeType == 1) {
			mNumberNegativeType01.setSelected(true);
			mNumberNegativeType02.setSelected(false);
		} else if (dataLabelInfo.nNegativeType == 2){
			mNumberNegativeType01.setSelected(false);
			mNumberNegativeType02.setSelected(true);
		}
    }

    private void setChartNumbersUseEnable(boolean enable) {
    	mNumberSpin.setEnabled( enable );
		mNumberNegativeType01.setEnabled( enable );
		mNumberNegativeType02.setEnabled( enable );
    	// Set on every call, whether enabling or disabling.
    	mNumberSpin.setNeedCallHandler( true );
    }

	/**
	 * Checked sends type 0 and unchecked sends 1, together with the selected negative style and
	 * the spinner's decimals; the number controls stay editable only when original data is not
	 * shown.
	 */
	private void showChartOriginalData(boolean checked) {
		int nShowOriDataType = 0;
		int nNegativeType = 2;

		if (checked) {
			nShowOriDataType = 0;
		} else {
			nShowOriDataType = 1;
		}

		if (mNumberNegativeType01.isSelected()) {
			nNegativeType = 1;
		} else {
			nNegativeType = 2;
		}
		ChartAPI.getInstance().showChartOriginalData(nShowOriDataType, nNegativeType, mNumberSpin.getIntData());
		setChartNumbersUseEnable(nShowOriDataType != 0);
	}

    @Override
	public void onLocaleChanged() {
		// Labels are refreshed only after inflation; each lookup that returns null is skipped.
		if( !this.alreadyPostInflated )
			return;
		
		super.onLocaleChanged();
		if(mbSheet){
			mNumberSpin.setTitle(R.string.dm_decimal_places, 0);
		}
		
		TextView tv = (TextView)citrix.android.view.View.findViewById( inflatedLayout ,R.id.chartOriData );
		if( tv != null ){
			tv.setText(R.string.string_panel_chart_initial_value);
		}

		mFontSize.onLocaleChanged();
		mFontFaceList.onLocaleChanged();

		tv = (TextView)citrix.android.view.View.findViewById( inflatedLayout ,R.id.chartframeborderChart );
		if( tv != null ){
			tv.setText(R.string.dm_chart_border);
		}
		tv = (TextView)citrix.android.view.View.findViewById( inflatedLayout ,R.id.chartPlotBorderChart );
		if( tv != null ){
			tv.setText(R.string.dm_plot_border);
		}		

		tv = (TextView)citrix.android.view.View.findViewById( inflatedLayout ,R.id.chartNegNumText );
		if( tv != null ){
			tv.setText(R.string.dm_number_negative_numbers);
		}
		
		tv = (TextView)citrix.android.view.View.findViewById( inflatedLayout ,R.id.chartfontname );
		if( tv != null ){
			tv.setText(R.string.dm_font);
		}
		if( mArrange != null )
			mArrange.onLocaleChanged();

	}

    /**
     * Stores the value with false as the second argument, then sends an empty message; the spinner
     * Handler ignores its content and reads the spinner directly. The controls are then enabled
     * unless data labels are off (nLabelPos 0).
     */
    public void updateByWheelButton(int nType, int nValue) {
		CMLog.d("PANELDEV", "updateByWheelButton");
    	mNumberSpin.setData(nValue, false);
		
    	Message message = mNumberSpinHandler.obtainMessage();
		mNumberSpinHandler.sendMessage(message);
		ChartAPI.ChartDataLabelInfo dataLabelInfo = ChartAPI.getInstance().getChartDataLabelInfo();
		if (dataLabelInfo.nLabelPos == 0)
    		setChartNumbersUseEnable(false);
    	else
    		setChartNumbersUseEnable(true);
    }

	private View.OnClickListener mNumberNegativeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean bSelected = v.isSelected();
			// Clicking the already-selected style does nothing, so the chart receives only real
			// changes.
			if(bSelected)
				return;

			int nNegativeType = -1;
			if(v.getId() == R.id.number_negative_01) {
				mNumberNegativeType01.setSelected(true);
				mNumberNegativeType02.setSelected(false);
				nNegativeType = 1;
			} else if(v.getId() == R.id.number_negative_02) {
				mNumberNegativeType01.setSelected(false);
				mNumberNegativeType02.setSelected(true);
				nNegativeType = 2;
			}
			
			// An id other than the two buttons leaves -1 and sends nothing.
			if( nNegativeType != -1 )
				ChartAPI.getInstance().setChartNegativeInfo(nNegativeType);
		}
	};

	private void applyTone(){
		int nDocType = mFragment.getDocInfo().getDocType();
		// Checkboxes are styled by document type, and the negative-style pair gets the left and
		// right multi-button backgrounds for the style type.
		GUIStyleInfo.applyCheckBox(mOutlineFrameChart, nDocType);
		GUIStyleInfo.applyCheckBox(mOutlinePlotChart, nDocType);
		GUIStyleInfo.applyCheckBox(mShowOriData, nDocType);
		int backgroundResId = GUIStyleInfo.getMultiLeftButtonBackground( mStyleType );
		mNumberNegativeType01.setBackgroundResource(backgroundResId);
		backgroundResId = GUIStyleInfo.getMultiRightButtonBackground( mStyleType );
		mNumberNegativeType02.setBackgroundResource(backgroundResId);
	}
}
