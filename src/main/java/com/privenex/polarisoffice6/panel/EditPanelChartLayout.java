/*
 * Drives the chart layout edit panel. It reads the selected chart's titles, legend, data-label
 * positions, axis label slope, axis line, Y log scale, major tick and guideline flags from
 * ChartAPI, shows them in checkboxes, title buttons and image pickers, and writes user changes
 * back through the same API. onDoInflate binds and styles the views through initUI, onPostInflate
 * attaches Message handlers to the image pickers, and cmdUI refreshes everything, taking the sheet
 * or the word/slide path according to mbSheet. During a refresh the boxes are changed with
 * setChecked, which fires mCheckListner but not the click listener, so only user taps push values
 * to the chart.
 */
package com.privenex.polarisoffice6.panel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.privenex.base.CMLog;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.ChartAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.kit.PanelButtonImage;
import com.privenex.util.Utils;

/**
 * One instance per document fragment. It keeps its widget references and the last computed
 * data-label state between refreshes, so cmdUI can run repeatedly on the same views.
 */
public class EditPanelChartLayout extends EditPanelContentBase implements LocaleChangeListener, E.EV_SHEET_CHART_AXIS, E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_CHART_TYPE, IEditPanelTap {

    /**
     * Axis indices, 0 for X and 1 for Y; they are the same values mHandler05 passes to
     * setLabelSlope.
     */
    public static final int DATALABEL_XAXIS_SLOPE = 0;
    public static final int DATALABEL_YAXIS_SLOPE = 1;
    /**
     * Type codes returned by whatIsDataLabelType. Codes 1 to 5 name the matching
     * m_strPositions_typeN list, and 6 means the enabled-position count fits none of those lists.
     * The value 0, returned when the count fits but the names differ, has no constant.
     */
    public static final int DATALABEL_TYPE1 = 1;
    public static final int DATALABEL_TYPE2 = 2;
    public static final int DATALABEL_TYPE3 = 3;
    public static final int DATALABEL_TYPE4 = 4;
    public static final int DATALABEL_TYPE5 = 5;
    public static final int DATALABEL_TYPE6 = 6;

    /**
     * True only when the document type is 2. It picks cmdUIForSheet or cmdUIForPPT, and it is
     * negated when passed to getSheetChartInfo.
     */
    private boolean         mbSheet     = false;
    /**
     * Each title checkbox pairs with the button after it. mCheckListner enables the button only
     * while the box is checked, and tapping the button opens the text dialog for that title.
     */
    private CheckBox        mCkLabelTitle   = null;
    private Button          mBtLabelTitle   = null;
    private CheckBox        mCkLabelX   = null;
    private Button          mBtLabelX   = null;
    private CheckBox        mCkLabelY   = null;
    private Button          mBtLabelY   = null;


    /**
     * Five-image legend picker. Its selection index matches the engine legend value except that 2
     * and 3 are swapped in both directions.
     */
    private PanelButtonImage mBtLegend   = null;

    /**
     * Rebuilt with a different image set on each refresh by cmdUIForDataLabel; it starts with the
     * circle set loaded in initUI.
     */
    private PanelButtonImage mBtDataLabel = null;
    /**
     * Shown instead of the image picker only for data-label type 4, whose only choices are None
     * and Show.
     */
    private CheckBox mCkDataLable = null;

    /**
     * Slope pickers for the axis label text; they are disabled and cleared while the axis label
     * checkbox is off.
     */
    private PanelButtonImage mBtXLabelSlope = null;
    private PanelButtonImage mBtYLabelSlope = null;

    private CheckBox        mCkAxisLabel   = null;
    private CheckBox        mCkAxisLine   = null;
    private CheckBox        mCkAxisYLog   = null;
    private CheckBox        mCkMajorTick   = null;
    private CheckBox        mCkGuidesX   = null;
    private CheckBox        mCkGuidesY   = null;

    /**
     * State of the single title dialog. mPopupID holds the id of the button that opened it, and it
     * is read when OK is tapped to route the text through updateUI.
     */
    private EditText    mEditText = null;
    private int         mPopupID = -1;
    private AlertDialog mEditDialog  = null;
    /**
     * Index to select in the data-label picker; it is -1 when the engine position is not one of
     * the positions the current type lists.
     */
    int selectedItemIndex = 0;
    /**
     * Scratch list of enabled position names, built and then cleared within cmdUIForDataLabel.
     */
    String[]            mStrDataLabel = null;


    /**
     * Entry i is the name for bit i of ChartDataLabelInfo.nFlag. Enabled names are collected in
     * this order, so the typed lists below must keep the same order.
     */
    String[] m_strPositions = new String[] {"None","Center","Inside End" ,"Inside Base","Outside End","Best Fit","Left",
            "Right","Above","Below","Show"};

    /**
     * Engine label position code for the m_strPositions entry at the same index. For example,
     * index 4 "Outside End" has code 1 and index 5 "Best Fit" has code 9.
     */
    int[] m_nPosValues = new int[]{0,3,2,4,1,9,7,8,5,6,10};

    /**
     * Ordered name lists that whatIsDataLabelType compares element by element with the enabled
     * names. Each keeps the m_strPositions order, so type3 holds indices 0, 1, 2, 4 and 5.
     */
    String[] m_strPositions_type1 = new String[] {"None","Center","Inside End" ,"Inside Base","Outside End"};
    String[] m_strPositions_type2 = new String[] {"None","Center","Inside End" ,"Inside Base"};
    String[] m_strPositions_type3 = new String[] {"None","Center","Inside End" ,"Outside End","Best Fit"};
    String[] m_strPositions_type4 = new String[] {"None","Show"};
    String[] m_strPositions_type5 = new String[] {"None","Center","Left" ,"Right","Above","Below"};

    /**
     * mHandler01 sets the legend, mHandler02 the data-label position and mHandler05 the axis label
     * slopes; each reads a one-based choice from msg.arg1.
     */
    Handler mHandler01,mHandler02,mHandler03,mHandler04,mHandler05;

    /**
     * Colour resource given as the hint colour to any title button left disabled.
     */
    private final int HINT_TEXT_COLOR = R.color.cm_edit_text_hint;
    /**
     * Type code from the most recent cmdUIForDataLabel, or 0 before the first refresh. mHandler02
     * and the data-label checkbox send it with every label change.
     */
    private int mDataLabelTypeNumber = 0;

    public EditPanelChartLayout(DocumentFragment container, EditPanelCommand command) {
        super(container, command, R.layout.panel_edit_chart_layout);
        // doc type 2 is a sheet document
        if( 2 == container.getDocInfo().getDocType() )
            mbSheet = true;
    }

    @Override
    protected void onDoInflate() {
        super.onDoInflate();

        // Three anchors name the label, axis and guideline sections; the last two id slots and
        // string slots are passed as 0.
        super.setAncherText(R.id.anchor_chart_layout_label, R.id.anchor_chart_layout_axis, R.id.anchor_chart_layout_guidelines, 0, 0);
        super.setAncherTextRes(R.string.dm_label, R.string.dm_axis, R.string.dm_chart_guideslines, 0, 0);

        // initUI must run before applyStyleType and the padding calls, because both use the widget
        // fields it assigns.
        initUI();
        // The same three anchor views are registered as subtitles of the scroll view.
        mEditScrollView.addSubTitle( citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_chart_layout_label) );
        mEditScrollView.addSubTitle( citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_chart_layout_axis) );
        mEditScrollView.addSubTitle( citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_chart_layout_guidelines) );

        applyStyleType();

        // Padding is set after applyStyleType because setBackgroundResource replaces a view's
        // padding with the new background's padding, which would undo these values.
        int left_padding = Utils.dipToPixel( mActivity, 11 );
        int right_padding = Utils.dipToPixel( mActivity, 18 );

        mBtLabelTitle.setPadding( left_padding, 0, right_padding, 0 );
        mBtLabelX.setPadding( left_padding, 0, right_padding, 0 );
        mBtLabelY.setPadding( left_padding, 0, right_padding, 0 );
    }

    @Override
    protected void onPostInflate() {
        super.onPostInflate();
        // Handlers are created here, after initUI has bound the image pickers they are attached to
        // below.
        mHandler01 = new Handler() {
            @Override
            public void handleMessage( Message msg ) {
                // arg1 is one-based, so arg1 1 becomes legend 0. For arg1 3 the index 2 is swapped
                // to 3 before it is sent.
                int ret = msg.arg1;
                // The legend index swaps 2 and 3 before it goes to the engine, matching the read in
                // cmdUIForSheet/cmdUIForPPT, which swap engine values 2 and 3 when they choose the image.
                int nLegend = ret-1;
                if( nLegend == 2 )
                    nLegend = 3;
                else if( nLegend == 3 )
                    nLegend = 2;
                ChartAPI.getInstance().setLayoutLegend(nLegend);
            }
        };

        mHandler02 = new Handler() {
            @Override
            public void handleMessage( Message msg ) {
                // arg1 minus one is the picked item's zero-based index. It is sent unchanged, not
                // converted to an m_nPosValues code, together with mDataLabelTypeNumber.
                int ret = msg.arg1;
                ChartAPI.getInstance().setLayoutLabel(mDataLabelTypeNumber,ret-1);
            }
        };

        mHandler03 = new Handler() {
            @Override
            public void handleMessage( Message msg ) {
                int ret = msg.arg1;

            }
        };

        mHandler04 = new Handler() {
            @Override
            public void handleMessage( Message msg ) {
                int ret = msg.arg1;

            }
        };

        mHandler05 = new Handler() {
            @Override
            public void handleMessage( Message msg ) {
                int ret = msg.arg1;

                // msg.what carries the view id the picker was registered with below. That id picks
                // axis 0 or 1, and any other id is ignored.
                if( msg.what == R.id.btnchartxlabelslope || msg.what == R.id.btnchartylabelslope) {
                    int axistype = -1;
                    if( msg.what == R.id.btnchartxlabelslope)
                        axistype = 0;
                    else if( msg.what == R.id.btnchartylabelslope)
                        axistype = 1;

                    // arg1 minus one is the zero-based slope choice, matching the 0 to 4
                    // selections that getAxisLableAlignment makes from nAlignment.
                    ChartAPI.getInstance().setLabelSlope(axistype,ret-1);
                }

            }
        };

        // The legend and data-label pickers register with codes 0 and 1. The slope pickers share
        // mHandler05 and register with their own view ids so it can tell them apart.
        mBtLegend.addHandler(mHandler01, 0);
        mBtDataLabel.addHandler(mHandler02, 1);
        mBtXLabelSlope.addHandler(mHandler05, R.id.btnchartxlabelslope);
        mBtYLabelSlope.addHandler(mHandler05, R.id.btnchartylabelslope);
    }

    // Shows the edit dialog for a chart title or axis title
    private void showDialog7( final int ViewId, int id, String str )
    {
        // Only one title dialog can be open at a time. A second tap while it shows is ignored,
        // which also keeps mPopupID from being overwritten.
        if( mEditDialog != null && mEditDialog.isShowing() )
            return;

        // Reuses the common dialog layout with its message text hidden, leaving only the edit
        // field.
        final View oView =  LayoutInflater.from(mActivity).inflate( R.layout.po_common_dialog, null );
        citrix.android.view.View.findViewById(oView, R.id.fm_dialog_text).setVisibility(View.GONE);
        mEditText= (EditText) citrix.android.view.View.findViewById(oView, R.id.fm_dialog_edit);
        // 차트이름 제한(31 문자)
        mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(31),Utils.getEmojiFilter() });
        // The watcher toggles the OK button and reads mEditDialog, so it must not fire before the
        // dialog is shown and assigned below.
        mEditText.addTextChangedListener(editNameWatcher);
        AlertDialog.Builder builder = new PhAlertDialog.Builder(mActivity, PhAlertDialog.getAlertDialogTheme());
        // Saved for the OK callback, which passes it to updateUI to decide which title the text
        // belongs to.
        mPopupID = ViewId;

        builder.setTitle(id);
        builder.setView( oView );

        if (CMModelDefine.B.USE_CUSTOM_DIALOG()){
            builder.setTitle(id);
        }

        builder.setPositiveButton( oView.getResources().getString(R.string.cm_btn_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        EvUtil.hideIme( mActivity, oView.getWindowToken() );
                        // Hides the keyboard, then applies the text to the button and the chart
                        // through updateUI. Cancel only hides the keyboard and changes nothing.
                        updateUI( mPopupID, mEditText.getText().toString() );
                    }
                });

        builder.setNegativeButton(oView.getResources().getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                EvUtil.hideIme( mActivity, oView.getWindowToken() );
            }
        });

        // show() builds and displays the dialog. AlertDialog.getButton, used by the watcher,
        // returns real buttons only once the dialog has been created this way.
        mEditDialog = builder.show();
        // While the dialog is up, the keyboard is forced visible and both the dialog and the
        // activity pan instead of resizing. The dismiss listener below switches the activity back.
        mEditDialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mEditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                delaySetInputMode();
            }
        });


        // Setting the text after show fires the watcher with the dialog ready, so an empty
        // starting title leaves OK disabled from the start.
        mEditText.setText( str );
        // Selecting the whole text lets the first keystroke replace the old title.
        mEditText.setSelection( 0, mEditText.length() );
    }


    /**
     * Posts the reset to the calling thread's looper instead of running it inline, so it runs
     * after the current dismiss handling finishes. The activity then returns to resizing with the
     * keyboard hidden.
     */
    public void delaySetInputMode(){
        Handler nHandler = new Handler();
        nHandler.post(new Runnable() {
            @Override
            public void run() {
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        });
    }

    /**
     * Keeps OK disabled while the field is empty, and shows a toast once the text reaches 31
     * characters, the cap set by the length filter. For example, typing the 31st character shows
     * the toast, while 30 characters do not.
     */
    TextWatcher editNameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count ) {

            String input_name = mEditText.getText().toString();

            if( input_name != null && input_name.length() == 0 ) {

                mEditDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled( false );

            } else if( input_name.length() > 0 ) {

                mEditDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled( true );
            }

            if( input_name.length() >= 31 ) {
                ToastManager.INSTANCE.onMessageCenter( getContext(), R.string.chart_name_limit );
            }
        }

        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
        }


        @Override
        public void afterTextChanged( Editable s ) {

        }
    };



    /**
     * Binds every widget field and wires its listeners; onDoInflate calls it before anything else
     * touches these fields.
     */
    @Override
    public void initUI() {
        mCkLabelTitle = (CheckBox) citrix.android.view.View.findViewById(inflatedLayout, R.id.checkLabelTitle);
        mBtLabelTitle = (Button ) citrix.android.view.View.findViewById(inflatedLayout, R.id.slide_text_label);
        mCkLabelX = (CheckBox) citrix.android.view.View.findViewById(inflatedLayout, R.id.check_layout_x_axis_title);
        mBtLabelX = (Button) citrix.android.view.View.findViewById(inflatedLayout,R.id.slide_text_label_x);
        mCkLabelY = (CheckBox) citrix.android.view.View.findViewById(inflatedLayout,R.id.check_layout_y_axis_title);
        mBtLabelY = (Button) citrix.android.view.View.findViewById(inflatedLayout,R.id.slide_text_label_y);


        mBtLegend = (PanelButtonImage) citrix.android.view.View.findViewById(inflatedLayout, R.id.btnchartlegend);
        mBtLegend.setStyleType( mStyleType );
        // Five legend images with a title; mHandler01 is attached later in onPostInflate.
        mBtLegend.initImageTitle(5, true, R.array.chartlegends, R.string.dm_chart_legend, true );

        // The axis data-label row is always hidden; data labels are shown through the picker or
        // the checkbox set up next.
        citrix.android.view.View.findViewById(inflatedLayout, R.id.layerAxisDataLabel).setVisibility(View.GONE);
        // mBtDataLabel starts with the five circle images, and cmdUIForDataLabel replaces them for
        // each chart on every refresh.
        mBtDataLabel = (PanelButtonImage) citrix.android.view.View.findViewById(inflatedLayout,R.id.btnchartaxis);
        mBtDataLabel.setStyleType(mStyleType);
        mBtDataLabel.initImageTitle(5, true, R.array.axis_circle_datalabel, R.string.dm_chart_data_label, true);

        // This checkbox has only a click listener, so a programmatic setChecked in
        // setDataLabelForLayout never writes to the chart.
        mCkDataLable = (CheckBox) citrix.android.view.View.findViewById(inflatedLayout, R.id.checkChartDataLabel);
        mCkDataLable.setOnClickListener(clickListener);


        mBtXLabelSlope  = (PanelButtonImage) citrix.android.view.View.findViewById(inflatedLayout,R.id.btnchartxlabelslope);
        mBtXLabelSlope.setStyleType(mStyleType);
        mBtXLabelSlope.initImageTitle(5, true, R.array.xlabelslope, R.string.dm_chart_xlabel_slope);

        mBtYLabelSlope  = (PanelButtonImage) citrix.android.view.View.findViewById(inflatedLayout,R.id.btnchartylabelslope);
        mBtYLabelSlope.setStyleType(mStyleType);
        mBtYLabelSlope.initImageTitle(5, true, R.array.ylabelslope, R.string.dm_chart_ylabel_slope);

        mCkAxisLabel = (CheckBox) citrix.android.view.View.findViewById(inflatedLayout, R.id.checkAxisLabel);
        mCkAxisLine= (CheckBox) citrix.android.view.View.findViewById(inflatedLayout, R.id.checkAxisLine);
        mCkAxisYLog = (CheckBox) citrix.android.view.View.findViewById(inflatedLayout, R.id.checkAxisYLog);
        mCkMajorTick= (CheckBox) citrix.android.view.View.findViewById(inflatedLayout, R.id.checkAxisMajorTick);
        mCkGuidesX = (CheckBox) citrix.android.view.View.findViewById(inflatedLayout, R.id.checkGuideslinesX);
        mCkGuidesY = (CheckBox) citrix.android.view.View.findViewById(inflatedLayout, R.id.checkGuideslinesY);

        // These checkboxes get both listeners. The checked-change listener also runs on
        // programmatic setChecked during a refresh and only enables title buttons or logs. The
        // click listener runs on user taps alone and is the one that writes to ChartAPI.
        mCkLabelTitle.setOnCheckedChangeListener( mCheckListner );
        mCkLabelX.setOnCheckedChangeListener(mCheckListner);
        mCkLabelY.setOnCheckedChangeListener(mCheckListner);

        mCkAxisLabel.setOnCheckedChangeListener(mCheckListner);
        mCkAxisLine.setOnCheckedChangeListener(mCheckListner);
        mCkAxisYLog.setOnCheckedChangeListener(mCheckListner);
        mCkMajorTick.setOnCheckedChangeListener(mCheckListner);
        mCkGuidesX.setOnCheckedChangeListener(mCheckListner);
        mCkGuidesY.setOnCheckedChangeListener(mCheckListner);


        mBtLabelTitle.setOnClickListener(clickListener);
        mBtLabelX.setOnClickListener(clickListener);
        mBtLabelY.setOnClickListener(clickListener);
        mCkLabelTitle.setOnClickListener(clickListener);
        mCkLabelX.setOnClickListener(clickListener);
        mCkLabelY.setOnClickListener(clickListener);

        mCkAxisLabel.setOnClickListener(clickListener);
        mCkAxisLine.setOnClickListener(clickListener);
        mCkAxisYLog.setOnClickListener(clickListener);
        mCkMajorTick.setOnClickListener(clickListener);
        mCkGuidesX.setOnClickListener(clickListener);
        mCkGuidesY.setOnClickListener(clickListener);
    }


    /**
     * Only the three title boxes change anything here, by enabling or disabling their buttons. The
     * axis and guideline branches only log, and the major tick box matches no branch.
     */
    private CompoundButton.OnCheckedChangeListener mCheckListner = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            if(id == R.id.checkLabelTitle){
                mBtLabelTitle.setEnabled(isChecked);
            }else if(id == R.id.check_layout_x_axis_title){
                mBtLabelX.setEnabled(isChecked);
            }else if(id == R.id.check_layout_y_axis_title){
                mBtLabelY.setEnabled(isChecked);
            }else if(id == R.id.checkAxisLabel){
                CMLog.d("HYOHYUN", "checkAxisLabel : " + isChecked);
            }else if(id == R.id.checkAxisLine){
                CMLog.d("HYOHYUN", "checkAxisLine : " + isChecked);
            }else if(id == R.id.checkAxisYLog){
                CMLog.d("HYOHYUN", "checkAxisYLog : " + isChecked);
            }else if(id == R.id.checkGuideslinesX){
                CMLog.d("HYOHYUN", "checkGuideslinesX : " + isChecked);
            }else if(id == R.id.checkGuideslinesY){
                CMLog.d("HYOHYUN", "checkGuideslinesY : " + isChecked);
            }
        }
    };



    /**
     * Refresh path for sheet documents. It reads the axis flags and the sheet chart info, then
     * fills the titles, legend, section visibility, data labels and axis boxes in that order.
     */
    public void cmdUIForSheet() {
        ChartAPI.ChartAxesInfo layoutAxisInfo = ChartAPI.getInstance().getChartAxesInfo();

        ChartAPI.SheetChartInfo sheetInfo = ChartAPI.getInstance().getSheetChartInfo( !mbSheet );
            // The title box is checked when szTitle is non-empty, and the button then shows that
            // text.
            if( !TextUtils.isEmpty(sheetInfo.szTitle) ) {

                mCkLabelTitle.setChecked(true);
                if (sheetInfo.szTitle != null) {
                    if (sheetInfo.szTitle.compareTo("") == 0)
                        mBtLabelTitle.setText(R.string.dm_chart_layout_title);
                    else {
                        mBtLabelTitle.setText(sheetInfo.szTitle);
                    }
                } else {
                    mBtLabelTitle.setText(R.string.dm_chart_layout_title);
                }
            mBtLabelTitle.setEnabled(true);

        } else {
            // Here szTitle is null or empty, so the button is cleared, disabled and given the hint
            // colour.
            mCkLabelTitle.setChecked(false);
            if (sheetInfo.szTitle != null) {
                if (sheetInfo.szTitle.compareTo("") == 0)
                    mBtLabelTitle.setText("");
                else {
                    mBtLabelTitle.setText(sheetInfo.szTitle);
                }
            } else {
                mBtLabelTitle.setText("");
            }
            mBtLabelTitle.setEnabled(false);
            mBtLabelTitle.setHintTextColor(getResources().getColor(HINT_TEXT_COLOR));
        }

        // X Title
        if((layoutAxisInfo.bAxesInfo[0] & 4) != 0){
            // Bit 4 of bAxesInfo[0] checks the X title box. With the bit set but no text, the
            // button shows the placeholder axis title string; without the bit, the button shows
            // szXAxis or nothing and is disabled.
            mCkLabelX.setChecked(true);
            if(sheetInfo.szXAxis != null){
                if(sheetInfo.szXAxis.compareTo("") == 0)
                    mBtLabelX.setText(R.string.dm_chart_layout_axis_title);
                else
                    mBtLabelX.setText(sheetInfo.szXAxis);
            }else{
                mBtLabelX.setText(R.string.dm_chart_layout_axis_title);
            }
            mBtLabelX.setEnabled(true);
        }else{
            mCkLabelX.setChecked(false);
            if(sheetInfo.szXAxis != null){
                if(sheetInfo.szXAxis.compareTo("") == 0)
                    mBtLabelX.setText("");
                else
                    mBtLabelX.setText(sheetInfo.szXAxis);
            }else{
                mBtLabelX.setText("");
            }
            mBtLabelX.setEnabled(false);
            mBtLabelX.setHintTextColor(getResources().getColor(HINT_TEXT_COLOR));
        }

        // Y Title
        if((layoutAxisInfo.bAxesInfo[1] & 4) != 0){
            // Follows the same rules as the X title, using bit 4 of bAxesInfo[1] and szYAxis.
            mCkLabelY.setChecked(true);
            if(sheetInfo.szYAxis != null){
                if(sheetInfo.szYAxis.compareTo("") == 0)
                    mBtLabelY.setText(R.string.dm_chart_layout_axis_title);
                else
                    mBtLabelY.setText(sheetInfo.szYAxis);
            }else{
                mBtLabelY.setText(R.string.dm_chart_layout_axis_title);
            }
            mBtLabelY.setEnabled(true);
        }else{
            mCkLabelY.setChecked(false);
            if(sheetInfo.szYAxis != null){
                if(sheetInfo.szYAxis.compareTo("") == 0)
                    mBtLabelY.setText("");
                else
                    mBtLabelY.setText(sheetInfo.szYAxis);
            }else{
                mBtLabelY.setText("");
            }
            mBtLabelY.setEnabled(false);
            mBtLabelY.setHintTextColor(getResources().getColor(HINT_TEXT_COLOR));
        }

        // Legend
        switch (sheetInfo.nLegend) {
            // Engine legend values 2 and 3 select pictures 3 and 2, mirroring the swap in
            // mHandler01. A value outside 0 to 4 leaves the previous selection in place.
            case 0:
                mBtLegend.setSelection(0);
                break;
            case 1:
                mBtLegend.setSelection(1);
                break;
            case 2:
                mBtLegend.setSelection(3);
                break;
            case 3:
                mBtLegend.setSelection(2);
                break;
            case 4:
                mBtLegend.setSelection(4);
                break;
        }
        // Chart types 2, 6 and 7 hide the axis title rows; setCommonMenuChartType then decides the
        // axis section separately.
        if(sheetInfo.nMainType == 2
                || sheetInfo.nMainType == 6
                || sheetInfo.nMainType == 7){
            cmdUIForTitleRes(View.GONE);
        }else{
            cmdUIForTitleRes(View.VISIBLE);
        }
        setCommonMenuChartType(sheetInfo.nMainType);

        //데이터 라벨

        cmdUIForDataLabel(sheetInfo.nMainType);
        // cmdUIForAxis runs last in this refresh, so the axis label box is current when cmdUI
        // reads it right after.
        cmdUIForAxis();
    }


    /**
     * Refresh path for word and slide documents. Unlike the sheet path, each title box here
     * follows only whether its text is non-empty, not the engine's axis bits.
     */
    public void cmdUIForPPT() {
        ChartAPI.ChartInfo chartInfo = ChartAPI.getInstance().getWordSlideChart();

        // 범례
        switch( chartInfo.nLegend )
        {
            case 0:
                mBtLegend.setSelection(0);
                break;

            case 1:
                mBtLegend.setSelection(1);
                break;

            case 2:
                mBtLegend.setSelection(3);
                break;

            case 3:
                mBtLegend.setSelection(2);
                break;

            case 4:
                mBtLegend.setSelection(4);
                break;

        }

        if( chartInfo.nChartType == 2
                || chartInfo.nChartType == 6
                || chartInfo.nChartType == 7 ) {
            cmdUIForTitleRes( View.GONE );
        } else {
            cmdUIForTitleRes( View.VISIBLE );


            // Axis titles are read only for types other than 2, 6 and 7. For those three types the
            // rows are hidden and keep whatever they showed before.
            if( chartInfo.szXAxis != null && chartInfo.szXAxis.length() != 0 ) {
                mCkLabelX.setChecked( true );
                mBtLabelX.setText( chartInfo.szXAxis );
                mBtLabelX.setEnabled( true );
            } else {
                mCkLabelX.setChecked( false );
                mBtLabelX.setText( "" );
                mBtLabelX.setEnabled( false );
                mBtLabelX.setHintTextColor(getResources().getColor(HINT_TEXT_COLOR));
            }

            if( chartInfo.szYAxis != null && chartInfo.szYAxis.length() != 0 ) {
                mCkLabelY.setChecked( true );
                mBtLabelY.setText( chartInfo.szYAxis );
                mBtLabelY.setEnabled( true );
            } else {
                mCkLabelY.setChecked( false );
                mBtLabelY.setText( "" );
                mBtLabelY.setEnabled( false );
                mBtLabelY.setHintTextColor(getResources().getColor(HINT_TEXT_COLOR));
            }
        }

        // The chart title is handled for every chart type, after the axis rows.
        if( chartInfo.szTitle != null && chartInfo.szTitle.length() != 0) {
            mCkLabelTitle.setChecked( true );
            mBtLabelTitle.setText(chartInfo.szTitle);
            mBtLabelTitle.setEnabled( true );
        } else {
            mCkLabelTitle.setChecked( false );
            mBtLabelTitle.setText( "" );
            mBtLabelTitle.setEnabled( false );
            mBtLabelTitle.setHintTextColor(getResources().getColor(HINT_TEXT_COLOR));
        }

        setCommonMenuChartType( chartInfo.nChartType );

        cmdUIForDataLabel(chartInfo.nChartType);

        cmdUIForAxis();
    }

    /**
     * True only for chart type 1; on a sheet, missing chart info gives false. cmdUIForAxis uses
     * the result to lock the Y log box.
     */
    private boolean isChartTypeBar () {
        int ChartType = 0;

        if( mbSheet ) {
            ChartAPI.SheetChartInfo chartType = ChartAPI.getInstance().getSheetChartInfo( !mbSheet );
            if(chartType == null)
                return false;

            ChartType = chartType.nMainType;
        }else {
            ChartAPI.ChartInfo chartInfo = ChartAPI.getInstance().getWordSlideChart();
            ChartType = chartInfo.nChartType;
        }

        if(ChartType == 1)
            return true;
        else
            return false;
    }

    /**
     * Types 2 and 6 hide the whole axis section. Type 7 shows it but then hides the X slope
     * picker, the X guideline row and two separators. Because cmdUIForAxisRes(VISIBLE) runs first,
     * anything hidden for a type 7 chart reappears when another type is shown.
     */
    private void setCommonMenuChartType( int chartType ) {

        if( chartType != 2 && chartType != 6 ) {
            cmdUIForAxisRes( View.VISIBLE );
            if( chartType == 7 ) {
                citrix.android.view.View.findViewById(inflatedLayout, R.id.btnchartxlabelslope).setVisibility(View.GONE);
                citrix.android.view.View.findViewById(inflatedLayout, R.id.chartGuideslinesXForm).setVisibility(View.GONE);
                citrix.android.view.View.findViewById(inflatedLayout, R.id.separate_line_08).setVisibility(View.GONE);
                citrix.android.view.View.findViewById(inflatedLayout, R.id.separate_line_09).setVisibility(View.GONE);
            } else {
                citrix.android.view.View.findViewById(inflatedLayout, R.id.separate_line_08).setVisibility(View.VISIBLE);
            }
        } else {
            cmdUIForAxisRes( View.GONE );
        }
    }

    /**
     * Applies one visibility value to every view of the X and Y title rows, their labels and
     * separators included.
     */
    public void cmdUIForTitleRes(int i) {
        // 차트 폼에 따라 Visible 값이 변동
        mCkLabelX.setVisibility(i);
        mBtLabelX.setVisibility(i);
        mCkLabelY.setVisibility(i);
        mBtLabelY.setVisibility(i);

        citrix.android.view.View.findViewById(inflatedLayout,R.id.chart_layout_x_axis_form ).setVisibility(i);
        citrix.android.view.View.findViewById(inflatedLayout,R.id.chart_layout_y_axis_form ).setVisibility(i);
        citrix.android.view.View.findViewById(inflatedLayout,R.id.separate_line_02).setVisibility(i);
        citrix.android.view.View.findViewById(inflatedLayout,R.id.separate_line_03).setVisibility(i);

        citrix.android.view.View.findViewById(inflatedLayout,R.id.chart_layout_x_axis_title).setVisibility(i);
        citrix.android.view.View.findViewById(inflatedLayout,R.id.chart_layout_y_axis_title).setVisibility(i);

    }

    /**
     * Applies one visibility value to the axis and guideline section, including its anchor, the
     * separators and both slope pickers.
     */
    public void cmdUIForAxisRes(int i) {
        citrix.android.view.View.findViewById(inflatedLayout,R.id.separate_line_04).setVisibility(i);
        citrix.android.view.View.findViewById(inflatedLayout,R.id.separate_line_05).setVisibility(i);
        citrix.android.view.View.findViewById(inflatedLayout,R.id.separate_line_06).setVisibility(i);
        citrix.android.view.View.findViewById(inflatedLayout,R.id.separate_line_07).setVisibility(i);
        citrix.android.view.View.findViewById(inflatedLayout,R.id.separate_line_08).setVisibility(i);
        citrix.android.view.View.findViewById(inflatedLayout,R.id.separate_line_09).setVisibility(i);

        citrix.android.view.View.findViewById(inflatedLayout,R.id.chartAxisLabelForm ).setVisibility(i);
        citrix.android.view.View.findViewById(inflatedLayout,R.id.chartAxisLineForm ).setVisibility(i);
        citrix.android.view.View.findViewById(inflatedLayout,R.id.chartAxisYLogForm ).setVisibility(i);
        citrix.android.view.View.findViewById(inflatedLayout,R.id.chartGuideslinesXForm ).setVisibility(i);
        citrix.android.view.View.findViewById(inflatedLayout,R.id.chartGuideslinesYForm ).setVisibility(i);
        citrix.android.view.View.findViewById(inflatedLayout,R.id.anchor_chart_layout_guidelines).setVisibility(i);

        citrix.android.view.View.findViewById(inflatedLayout,R.id.btnchartxlabelslope ).setVisibility(i);
        citrix.android.view.View.findViewById(inflatedLayout,R.id.btnchartylabelslope ).setVisibility(i);

        citrix.android.view.View.findViewById(inflatedLayout,R.id.chartAxisMainLineForm ).setVisibility(i);


    }




    /**
     * Rebuilds the data-label picker for the current chart. It collects the enabled position names
     * from nFlag, classifies them with whatIsDataLabelType, loads the matching image set and
     * selection, then hands both to setDataLabelForLayout. chartType only chooses between image
     * variants within a type.
     */
    public void cmdUIForDataLabel( int chartType ) {

        ChartAPI.ChartDataLabelInfo dataLabelInfo = ChartAPI.getInstance().getChartDataLabelInfo();

        // strLen sizes the array to the number of set bits, so the fill loop below, which tests
        // the same 11 bits, fills every slot.
        int datalabellen = strLen(dataLabelInfo);
        mStrDataLabel = new String[datalabellen];
        // Names are added in bit order. For example, nFlag 0x1F (bits 0 to 4) gives None, Center,
        // Inside End, Inside Base, Outside End, which is the type 1 list.
        for(int i = 0, j= 0 ;i < 11; i++)
        {
            if((dataLabelInfo.nFlag & 1 << i) != 0)
            {
                mStrDataLabel[j] = m_strPositions[i];
                j++;
            }
        }



        // Finds the entry whose engine code equals nLabelPos and stores where its name sits in the
        // enabled list. For example, nLabelPos 2 is "Inside End", which is index 2 in the type 1
        // list. If the name is absent, selectedItemIndex keeps its previous value.
        for(int i = 0; i < 11; i++) {

            if(dataLabelInfo.nLabelPos == m_nPosValues[i]) {
                for(int j = 0 ;j < mStrDataLabel.length; j++ )
                {
                    if(mStrDataLabel[j].compareTo(m_strPositions[i]) ==0){
                        selectedItemIndex = j;
                        break;
                    }
                }
            }

        }

        // Once the type is known, the name list is dropped; only the type number is kept for later
        // writes.
        mDataLabelTypeNumber = whatIsDataLabelType(mStrDataLabel);
        mStrDataLabel = null;

        switch(mDataLabelTypeNumber) {

            // For types 1 to 5, the explicit nLabelPos switch below sets selectedItemIndex again
            // and overrides the name search. In type 1, code 4 (Inside Base) is name index 3 but
            // is selected as image 2.
            case DATALABEL_TYPE1:

                CMLog.d("HYOHYUN", "DATALABEL_TYPE1"+chartType);


                // removeAllViews clears the old images before initImageTitle loads the new set,
                // and mHandler02 is registered again after each rebuild.
                mBtDataLabel.removeAllViews();


                // Chart type 1 gets the horizontal-bar images; every other chart type with this
                // label type gets the vertical-bar set.
                if(chartType == 1) {            // bar 그래프 horizontal bar

                    mBtDataLabel.initImageTitle( 5, true, R.array.axis_horizontalbar_datalabel, R.string.dm_chart_data_label );

                } else {
                    mBtDataLabel.initImageTitle( 5, true, R.array.axis_verticalbar_datalabel, R.string.dm_chart_data_label );
                }

                // Codes missing from this list, such as 9, select -1.
                switch(dataLabelInfo.nLabelPos) {
                    case 0 :
                        selectedItemIndex = 0; break;
                    case 1 :
                        selectedItemIndex = 1; break;
                    case 2 :
                        selectedItemIndex = 3; break;
                    case 3 :
                        selectedItemIndex = 4; break;
                    case 4 :
                        selectedItemIndex = 2; break;
                    default : selectedItemIndex = -1; break;
                }

                mBtDataLabel.addHandler(mHandler02, 1);



                break;

            case DATALABEL_TYPE2:

                CMLog.d("HYOHYUN", "DATALABEL_TYPE2"+chartType);

                mBtDataLabel.removeAllViews();


                if(chartType == 1) {            // bar 그래프 horizontal bar

                    mBtDataLabel.initImageTitle( 4, true, R.array.axis_cluster_horizontalbar_datalabel, R.string.dm_chart_data_label );

                } else {
                    mBtDataLabel.initImageTitle( 4, true, R.array.axis_cluster_verticalbar_datalabel, R.string.dm_chart_data_label );
                }


                mBtDataLabel.addHandler(mHandler02, 1);

                // Type 2 has four images. Code 1 (Outside End) is not among them, so it falls to
                // -1.
                switch(dataLabelInfo.nLabelPos) {
                    case 0 :
                        selectedItemIndex = 0; break;
                    case 2 :
                        selectedItemIndex = 2; break;
                    case 3 :
                        selectedItemIndex = 3; break;
                    case 4 :
                        selectedItemIndex = 1; break;
                    default : selectedItemIndex = -1; break;
                }
                break;

            case DATALABEL_TYPE3:
                CMLog.d("HYOHYUN", "DATALABEL_TYPE3"+chartType);
                mBtDataLabel.removeAllViews();


                        // Type 3 uses the circle images whatever the chart type; Best Fit, code 9,
                        // is image 4.
                        mBtDataLabel.initImageTitle(5, true, R.array.axis_circle_datalabel, R.string.dm_chart_data_label );

                mBtDataLabel.addHandler(mHandler02, 1);

                switch(dataLabelInfo.nLabelPos) {

                    case 0 :
                        selectedItemIndex = 0; break;
                    case 1 :
                        selectedItemIndex = 3; break;
                    case 2 :
                        selectedItemIndex = 2; break;
                    case 3 :
                        selectedItemIndex = 1; break;
                    case 9 :
                        selectedItemIndex = 4; break;
                    default : selectedItemIndex = -1; break;
                }
                break;

            case DATALABEL_TYPE4:

                CMLog.d("HYOHYUN", "DATALABEL_TYPE4"+chartType);
                mBtDataLabel.removeAllViews();
                // Type 4 has two images, None and Show. Code 10 selects Show at index 1, which
                // setDataLabelForLayout turns into a checked box.
                mBtDataLabel.initImageTitle( 2, true, R.array.sheet_axis_2Btn_datalabel, R.string.dm_chart_data_label );
                mBtDataLabel.addHandler(mHandler02, 1);

                switch(dataLabelInfo.nLabelPos) {

                    case 10 :
                        selectedItemIndex = 1; break;
                    case 0 :
                        selectedItemIndex = 0; break;
                    default : selectedItemIndex = -1; break;
                }
                break;

            case DATALABEL_TYPE5:

                CMLog.d("HYOHYUN", "DATALABEL_TYPE5"+chartType);
                mBtDataLabel.removeAllViews();

                // Chart type 4 gets the scatter images and other types get the line images. The
                // six codes follow the type 5 list order: None, Center, Left, Right, Above, Below.
                if( chartType == 4 ) {
                    mBtDataLabel.initImageTitle( 6, true, R.array.axis_scatter_datalabel, R.string.dm_chart_data_label );
                } else {
                    mBtDataLabel.initImageTitle( 6, true, R.array.axis_line_datalabel, R.string.dm_chart_data_label );
                }

                mBtDataLabel.addHandler(mHandler02, 1);

                switch(dataLabelInfo.nLabelPos) {

                    case 0 :
                        selectedItemIndex = 0; break;
                    case 3 :
                        selectedItemIndex = 1; break;
                    case 7 :
                        selectedItemIndex = 2; break;
                    case 8 :
                        selectedItemIndex = 3; break;
                    case 5 :
                        selectedItemIndex = 4; break;
                    case 6 :
                        selectedItemIndex = 5; break;
                    default : selectedItemIndex = -1; break;
                }
                break;

            case DATALABEL_TYPE6:
                CMLog.d("HYOHYUN", "DATALABEL_TYPE6"+chartType);
                // Type 6 only clears the picker and registers no handler; setDataLabelForLayout
                // then keeps every data-label control hidden.
                mBtDataLabel.removeAllViews();
                break;

            // Type 0, a list whose length fits a known type but whose names do not match, leaves
            // the picker as it was; all data-label controls then end up hidden.
            default:
                break;
        }
        // selectedItemIndex is passed even for types 0 and 6, where it may still hold a value from
        // an earlier refresh; those types ignore it.
        setDataLabelForLayout( mDataLabelTypeNumber, selectedItemIndex );


    }

    /**
     * Sets the axis boxes from ChartAPI flags. The axis label box follows bit 2 and the axis line
     * box bit 1 of either axis, major tick follows 0x40 of either axis, and each guideline box
     * follows bit 8 of its own axis. setChecked here reaches only mCheckListner, which just logs
     * for these boxes, so nothing is written back.
     */
    public void cmdUIForAxis(){
        ChartAPI.ChartAxesInfo layoutAxisInfo = ChartAPI.getInstance().getChartAxesInfo();

        // 축 라벨
        if(((layoutAxisInfo.bAxesInfo[0] & 2) != 0) ||
                ((layoutAxisInfo.bAxesInfo[1] & 2) != 0))
            mCkAxisLabel.setChecked(true);
        else
            mCkAxisLabel.setChecked(false);

        //축 선

        if(((layoutAxisInfo.bAxesInfo[0] & 1) != 0) ||
                ((layoutAxisInfo.bAxesInfo[1] & 1) != 0))
            mCkAxisLine.setChecked(true);
        else
            mCkAxisLine.setChecked(false);

        // On a type 1 chart, the Y log box and its label are disabled and the box is unchecked.
        // Otherwise the box is checked only when bits 1 and 2 of bScaleInfo[1] are both set; for
        // example, 3 checks it and 1 does not.
        if(isChartTypeBar())
        {
            mCkAxisYLog.setChecked(false);
            mCkAxisYLog.setEnabled(false);
            citrix.android.view.View.findViewById(inflatedLayout, R.id.chartAxisYLog).setEnabled(false);
        }
        else {
            mCkAxisYLog.setEnabled(true);
            citrix.android.view.View.findViewById(inflatedLayout, R.id.chartAxisYLog).setEnabled(true);
            if ((((layoutAxisInfo.bScaleInfo[1] & 1) != 0) && ((layoutAxisInfo.bScaleInfo[1] & 2) != 0)))
                mCkAxisYLog.setChecked(true);
            else
                mCkAxisYLog.setChecked(false);
        }
        if( (layoutAxisInfo.bAxesInfo[0] & 0x40) != 0 ||
                (layoutAxisInfo.bAxesInfo[1] & 0x40) != 0 )
            mCkMajorTick.setChecked(true);
        else
            mCkMajorTick.setChecked(false);

        if((layoutAxisInfo.bAxesInfo[0] & 8) != 0)
            mCkGuidesX.setChecked(true);
        else
            mCkGuidesX.setChecked(false);

        if((layoutAxisInfo.bAxesInfo[1] & 8) != 0)
            mCkGuidesY.setChecked(true);
        else
            mCkGuidesY.setChecked(false);
    }


    /**
     * Returns until the panel is post-inflated, because the handlers and the rebuilt picker depend
     * on onPostInflate.
     */
    @Override
    public void cmdUI() {

        if( !alreadyPostInflated )
            return;

        if(mbSheet)
            cmdUIForSheet();
        else
            cmdUIForPPT();

        // Runs after the refresh so it sees the axis label box that cmdUIForAxis has just set.
        getAxisLableAlignment(mCkAxisLabel.isChecked());

    }

    /**
     * With axis labels off, both slope pickers are disabled and cleared. With them on, each picker
     * selects the nAlignment value for its axis when that value is 0 to 4; any other value leaves
     * the old selection.
     */
    private void getAxisLableAlignment( boolean bEnable ) {
        if( !bEnable ) {
            mBtXLabelSlope.setAllEnable(false);
            mBtYLabelSlope.setAllEnable(false);
            mBtXLabelSlope.clearSelection();
            mBtYLabelSlope.clearSelection();
        } else {
            mBtXLabelSlope.setAllEnable(true);
            mBtYLabelSlope.setAllEnable(true);
            ChartAPI.ChartAxesInfo layoutAxisInfo = ChartAPI.getInstance().getChartAxesInfo();
            switch( layoutAxisInfo.nAlignment[0] ) {
                case 0:
                    mBtXLabelSlope.setSelection(0);
                    break;
                case 1:
                    mBtXLabelSlope.setSelection(1);
                    break;
                case 2:
                    mBtXLabelSlope.setSelection(2);
                    break;
                case 3:
                    mBtXLabelSlope.setSelection(3);
                    break;
                case 4:
                    mBtXLabelSlope.setSelection(4);
                    break;
            }
            switch( layoutAxisInfo.nAlignment[1] ) {
                case 0:
                    mBtYLabelSlope.setSelection(0);
                    break;
                case 1:
                    mBtYLabelSlope.setSelection(1);
                    break;
                case 2:
                    mBtYLabelSlope.setSelection(2);
                    break;
                case 3:
                    mBtYLabelSlope.setSelection(3);
                    break;
                case 4:
                    mBtYLabelSlope.setSelection(4);
                    break;
            }
        }
    }

    // Finds which of the position lists matches the enabled data label positions
    public int whatIsDataLabelType( String[] strDataLabel ) {
        // Types 1 and 3 both have five names, so both lists are tried and type 1 is checked first.
        // A five-name list matching neither returns 0.
        if( strDataLabel.length == m_strPositions_type1.length || strDataLabel.length == m_strPositions_type3.length ) {
            int nMatch = 0;
            for( int i = 0; i < m_strPositions_type1.length; i++ ) {
                if( m_strPositions_type1[i].compareTo(strDataLabel[i]) == 0 )
                    nMatch++;
            }
            if( nMatch == m_strPositions_type1.length )
                return DATALABEL_TYPE1;

            nMatch = 0;
            for( int i = 0; i < m_strPositions_type3.length; i++ ) {
                if( m_strPositions_type3[i].compareTo(strDataLabel[i]) == 0 )
                    nMatch++;
            }
            if( nMatch == m_strPositions_type3.length )
                return DATALABEL_TYPE3;
            return 0;
        } else if( strDataLabel.length == m_strPositions_type2.length ) {
            int nMatch = 0;
            for( int i = 0; i < m_strPositions_type2.length; i++ ) {
                if( m_strPositions_type2[i].compareTo(strDataLabel[i]) == 0 )
                    nMatch++;
            }
            if( nMatch == m_strPositions_type2.length )
                return DATALABEL_TYPE2;
            // Each length branch returns 0 when the names differ, so an unmatched list of a known
            // length never becomes type 6.
            return 0;
        } else if( strDataLabel.length == m_strPositions_type4.length ) {
            int nMatch = 0;
            for( int i = 0; i < m_strPositions_type4.length; i++ ) {
                if( m_strPositions_type4[i].compareTo(strDataLabel[i]) == 0 )
                    nMatch++;
            }
            if( nMatch == m_strPositions_type4.length )
                return DATALABEL_TYPE4;
            return 0;
        } else if( strDataLabel.length == m_strPositions_type5.length ) {
            int nMatch = 0;
            for( int i = 0; i < m_strPositions_type5.length; i++ ) {
                if( m_strPositions_type5[i].compareTo(strDataLabel[i]) == 0 )
                    nMatch++;
            }
            if( nMatch == m_strPositions_type5.length )
                return DATALABEL_TYPE5;
            return 0;
        }
        // Reached only for counts other than 5, 4, 2 and 6. For example, nFlag 0 gives an empty
        // list and type 6.
        return DATALABEL_TYPE6;
    }

    /**
     * Counts the set bits among the lowest 11 of nFlag. Shift binds tighter than &, so each test
     * is nFlag & (1 << i). For example, 0x403 has bits 0, 1 and 10 set and gives 3; bits above 10
     * are not counted.
     */
    public int strLen( ChartAPI.ChartDataLabelInfo dataLabelInfo ) {
        int nCount = 0;
        for( int i = 0; i < 11; i++ ) {
            if( (dataLabelInfo.nFlag & 1 << i) != 0 )
                nCount++;
        }
        return nCount;
    }

    /**
     * Called from the title dialog's OK button. Empty text unchecks the box and disables the
     * button; the text is then shown on the button and sent to the chart with bShow true.
     */
    public void updateUI( int id, String str ) {
        if( id == R.id.slide_text_label ) {
            if( str.length() == 0 ) {
                mCkLabelTitle.setChecked(false);
                mBtLabelTitle.setEnabled(false);
            }
            mBtLabelTitle.setText(str);
        } else if( id == R.id.slide_text_label_x ) {
            if( str.length() == 0 ) {
                mCkLabelX.setChecked(false);
                mBtLabelX.setEnabled(false);
            }
            mBtLabelX.setText(str);
        } else if( id == R.id.slide_text_label_y ) {
            if( str.length() == 0 ) {
                mCkLabelY.setChecked(false);
                mBtLabelY.setEnabled(false);
            }
            mBtLabelY.setText(str);
        }
        setLayoutLabel(id, true, str);
    }

    /**
     * Accepts the id of either a title button or its checkbox. For a title id the chart title is
     * set to str, so an empty str clears it. An axis title is shown or hidden by bShow, and its
     * text is sent only when the title is shown and non-empty.
     */
    public void setLayoutLabel( int id, boolean bShow, String str ) {
        if( id == R.id.slide_text_label || id == R.id.checkLabelTitle ) {
            ChartAPI.getInstance().setChartTitle(str);
        } else if( id == R.id.slide_text_label_x || id == R.id.check_layout_x_axis_title ) {
            ChartAPI.getInstance().showChartAxis(0, bShow);
            if( bShow && str != null && str.length() != 0 )
                ChartAPI.getInstance().setChartAxisTitle(ChartAPI.ChartModifyType.MODIFY_CHART_XTITLE, str);
        } else if( id == R.id.slide_text_label_y || id == R.id.check_layout_y_axis_title ) {
            ChartAPI.getInstance().showChartAxis(1, bShow);
            if( bShow && str != null && str.length() != 0 )
                ChartAPI.getInstance().setChartAxisTitle(ChartAPI.ChartModifyType.MODIFY_CHART_YTITLE, str);
        }

        // Only checkbox ids reach these branches; after a tap they refresh the button text,
        // clearing it when str is empty.
        if( id == R.id.checkLabelTitle ) {
            if( str.length() == 0 )
                mBtLabelTitle.setText("");
            else
                mBtLabelTitle.setText(str);
        } else if( id == R.id.check_layout_x_axis_title ) {
            if( str.length() == 0 )
                mBtLabelX.setText("");
            else
                mBtLabelX.setText(R.string.dm_chart_layout_axis_title);
        } else if( id == R.id.check_layout_y_axis_title ) {
            if( str.length() == 0 )
                mBtLabelY.setText("");
            else
                mBtLabelY.setText(R.string.dm_chart_layout_axis_title);
        }
    }

    /**
     * Writes the setting before getAxisLableAlignment reads nAlignment back, so the slope pickers
     * reflect the chart after the change.
     */
    public void setLayoutAxisLabel( boolean bShow ) {
        ChartAPI.getInstance().setLayoutAxisLabel(bShow);
        getAxisLableAlignment(bShow);
    }

    /**
     * Starts by hiding the picker, the checkbox row and separate_line_04 and unchecking the box,
     * so types 0 and 6 end with every data-label control hidden.
     */
    private void setDataLabelForLayout( int nType, int nSelected ) {
        mBtDataLabel.setVisibility(View.GONE);
        citrix.android.view.View.findViewById(inflatedLayout, R.id.layerchartDataLabel).setVisibility(View.GONE);
        citrix.android.view.View.findViewById(inflatedLayout, R.id.separate_line_04).setVisibility(View.GONE);
        mCkDataLable.setChecked(false);

        switch( nType ) {
            case DATALABEL_TYPE1:
            case DATALABEL_TYPE2:
            case DATALABEL_TYPE3:
            case DATALABEL_TYPE5:
                mBtDataLabel.setVisibility(View.VISIBLE);
                // Types with an image set show the picker at selectedItemIndex, which may be -1
                // when the engine position is not in the set.
                mBtDataLabel.setSelection(selectedItemIndex);
                break;
            case DATALABEL_TYPE4:
                // Type 4 shows the checkbox row instead. The separator is added only for a radar
                // sheet chart, and the box is checked when nSelected is 1, the Show choice.
                citrix.android.view.View.findViewById(inflatedLayout, R.id.layerchartDataLabel).setVisibility(View.VISIBLE);
                if( ChartAPI.getInstance().getSheetChartInfo(!mbSheet).nMainType
                        == ChartAPI.SHEET_CHART_TYPE.SHEET_CHART_TYPE_RADAR.ordinal() ) {
                    citrix.android.view.View.findViewById(inflatedLayout, R.id.separate_line_04).setVisibility(View.VISIBLE);
                }
                citrix.android.view.View.findViewById(inflatedLayout, R.id.chartDataLabel).setEnabled(true);
                mCkDataLable.setEnabled(true);
                if( nSelected == 1 )
                    mCkDataLable.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing before post-inflation, since the views and pickers it relabels may not be bound
     * yet.
     */
    @Override
    public void onLocaleChanged() {
        if( !alreadyPostInflated )
            return;

        super.onLocaleChanged();

        TextView tvTitle = (TextView) citrix.android.view.View.findViewById(inflatedLayout, R.id.chartLabelTitle);
        if( tvTitle != null )
            tvTitle.setText(R.string.fm_property_item_title);

        TextView tvTitle2 = (TextView) citrix.android.view.View.findViewById(inflatedLayout, R.id.chartLabelTitle);
        if( tvTitle2 != null )
            tvTitle2.setText(R.string.fm_property_item_title);

        if( mBtLabelTitle != null )
            mBtLabelTitle.setHint(R.string.dm_empty);
        if( mBtLabelX != null )
            mBtLabelX.setHint(R.string.dm_empty);
        if( mBtLabelY != null )
            mBtLabelY.setHint(R.string.dm_empty);

        TextView tvXAxisTitle = (TextView) citrix.android.view.View.findViewById(inflatedLayout, R.id.chart_layout_x_axis_title);
        if( tvXAxisTitle != null )
            tvXAxisTitle.setText(R.string.dm_chart_x_axis);

        TextView tvYAxisTitle = (TextView) citrix.android.view.View.findViewById(inflatedLayout, R.id.chart_layout_y_axis_title);
        if( tvYAxisTitle != null )
            tvYAxisTitle.setText(R.string.dm_chart_y_axis);

        Button btLabelX = (Button) citrix.android.view.View.findViewById(inflatedLayout, R.id.slide_text_label_x);
        if( btLabelX != null )
            btLabelX.setText(R.string.fm_property_item_title);

        Button btLabelY = (Button) citrix.android.view.View.findViewById(inflatedLayout, R.id.slide_text_label_y);
        if( btLabelY != null )
            btLabelY.setText(R.string.fm_property_item_title);

        Button btLabel = (Button) citrix.android.view.View.findViewById(inflatedLayout, R.id.slide_text_label);
        if( btLabel != null )
            btLabel.setText(R.string.fm_property_item_title);

        TextView tvDataLabel = (TextView) citrix.android.view.View.findViewById(inflatedLayout, R.id.chartDataLabel);
        if( tvDataLabel != null )
            tvDataLabel.setText(R.string.dm_chart_data_label);

        TextView tvAxisDataLabel = (TextView) citrix.android.view.View.findViewById(inflatedLayout, R.id.chartAxisDataLabel);
        if( tvAxisDataLabel != null )
            tvAxisDataLabel.setText(R.string.string_panel_chart_axis_label);

        TextView tvAxisLabel = (TextView) citrix.android.view.View.findViewById(inflatedLayout, R.id.chartAxisLabel);
        if( tvAxisLabel != null )
            tvAxisLabel.setText(R.string.string_panel_chart_axis_label);

        if( mBtXLabelSlope != null )
            mBtXLabelSlope.onLocaleChanged();
        if( mBtYLabelSlope != null )
            mBtYLabelSlope.onLocaleChanged();

        TextView tvAxisLine = (TextView) citrix.android.view.View.findViewById(inflatedLayout, R.id.chartAxisLine);
        if( tvAxisLine != null )
            tvAxisLine.setText(R.string.string_panel_chart_axis_line);

        TextView tvAxisYLog = (TextView) citrix.android.view.View.findViewById(inflatedLayout, R.id.chartAxisYLog);
        if( tvAxisYLog != null )
            tvAxisYLog.setText(R.string.dm_chart_y_log_gline);

        TextView tvMajorTick = (TextView) citrix.android.view.View.findViewById(inflatedLayout, R.id.chartAxisMajorTick);
        if( tvMajorTick != null )
            tvMajorTick.setText(R.string.dm_chart_main_tick);

        TextView tvGuidesX = (TextView) citrix.android.view.View.findViewById(inflatedLayout, R.id.chartGuideslinesX);
        if( tvGuidesX != null )
            tvGuidesX.setText(R.string.dm_chart_xgline);

        TextView tvGuidesY = (TextView) citrix.android.view.View.findViewById(inflatedLayout, R.id.chartGuideslinesY);
        if( tvGuidesY != null )
            tvGuidesY.setText(R.string.dm_chart_ygline);

        TextView tvGuidesY2 = (TextView) citrix.android.view.View.findViewById(inflatedLayout, R.id.chartGuideslinesY);
        if( tvGuidesY2 != null )
            tvGuidesY2.setText(R.string.dm_chart_ygline);

        // The data-label picker is relabelled only outside sheets, while the legend picker always
        // is.
        if( !mbSheet )
            mBtDataLabel.onLocaleChanged();
        mBtLegend.onLocaleChanged();

        // Restores the title button texts from the chart after the relabel above.
        cmdUI();
    }

    /**
     * Applies the checkbox drawable and button background chosen for mStyleType. It uses the
     * fields set by initUI, so it must run after initUI.
     */
    private void applyStyleType() {
        int checkBoxRes = GUIStyleInfo.getCheckBoxRes( mStyleType );
        mCkLabelTitle.setButtonDrawable(checkBoxRes);
        mCkLabelX.setButtonDrawable(checkBoxRes);
        mCkLabelY.setButtonDrawable(checkBoxRes);
        mCkDataLable.setButtonDrawable(checkBoxRes);
        mCkAxisLabel.setButtonDrawable(checkBoxRes);
        mCkAxisLine.setButtonDrawable(checkBoxRes);
        mCkAxisYLog.setButtonDrawable(checkBoxRes);
        mCkMajorTick.setButtonDrawable(checkBoxRes);
        mCkGuidesX.setButtonDrawable(checkBoxRes);
        mCkGuidesY.setButtonDrawable(checkBoxRes);

        int btnMoreBGRes = GUIStyleInfo.getBtnMoreBGRes( mStyleType );
        mBtLabelTitle.setBackgroundResource(btnMoreBGRes);
        mBtLabelX.setBackgroundResource(btnMoreBGRes);
        mBtLabelY.setBackgroundResource(btnMoreBGRes);
    }

    /**
     * Left empty: this panel writes each change to ChartAPI as it happens.
     */
    @Override
    public void setData() {
    }

    @Override
    public void updateUI( int id ) {
    }


    /**
     * Handles user taps only. Title buttons open the dialog with the current button text. Title
     * boxes push their button text, or an empty string when unchecked, and the other boxes send
     * their new checked state to ChartAPI.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick( View v ) {
            int id = v.getId();

            if( id == R.id.slide_text_label ) {
                // The dialog title string depends on which button was tapped, and that button's
                // view id becomes mPopupID.
                showDialog7 (v.getId(), R.string.fm_property_item_title, mBtLabelTitle.getText().toString());
            } else if( id == R.id.slide_text_label_x ) {
                showDialog7 (v.getId(), R.string.dm_chart_x_axis, mBtLabelX.getText().toString());
            } else if( id == R.id.slide_text_label_y ) {
                showDialog7 (v.getId(), R.string.dm_chart_y_axis, mBtLabelY.getText().toString());
            } else if(id == R.id.checkLabelTitle){
                if(((CheckBox)v).isChecked()){
                    setLayoutLabel(v.getId(), true, mBtLabelTitle.getText().toString());
                } else{
                    setLayoutLabel(v.getId(), false, "");
                }
            }else if(id == R.id.check_layout_x_axis_title){
                if(((CheckBox)v).isChecked()){
                    setLayoutLabel(v.getId(), true, mBtLabelX.getText().toString());
                }else{
                    setLayoutLabel(v.getId(), false, "");
                }
            }else if(id == R.id.check_layout_y_axis_title){
                if(((CheckBox)v).isChecked()){
                    setLayoutLabel(v.getId(), true, mBtLabelY.getText().toString());
                }else{
                    setLayoutLabel(v.getId(), false, "");
                }
            }
            // 축 라벨 visible
            else if(id == R.id.checkAxisLabel){
                // Goes through setLayoutAxisLabel so the slope pickers are enabled or cleared
                // along with the setting.
                CheckBox ck = (CheckBox) v;
                CMLog.d("HYOHYUN", "Checked checkAxisLabel= " +  ck.isChecked());
                if(ck.isChecked()){
                    setLayoutAxisLabel(true);
                }else{
                    setLayoutAxisLabel(false);
                }
            }else if(id == R.id.checkAxisLine){
                CheckBox ck = (CheckBox) v;
                CMLog.d("HYOHYUN", "Checked checkAxisLine = " +  ck.isChecked());

                if(ck.isChecked()){
                    ChartAPI.getInstance().setLayoutAxisLine(true);
                }else{
                    ChartAPI.getInstance().setLayoutAxisLine(false);
                }
            }else if(id == R.id.checkAxisYLog){
                CheckBox ck = (CheckBox) v;
                CMLog.d("HYOHYUN", "checkAxisYLog = " +  ck.isChecked());
                if(ck.isChecked()){
                    ChartAPI.getInstance().setLayoutYAxisLog(true);
                }else{
                    ChartAPI.getInstance().setLayoutYAxisLog(false);
                }
            }
            //X,Y Guidlines
            else if(id == R.id.checkGuideslinesX){
                CMLog.d("HYOHYUN", "Checked checkGuideslinesX");
                if(((CheckBox)v).isChecked()){
                    // Guideline index 0 is the X axis and 1 the Y axis, matching the bit 8 reads
                    // in cmdUIForAxis.
                    ChartAPI.getInstance().setLayoutAxisGuideLine(0, true);
                }else{
                    ChartAPI.getInstance().setLayoutAxisGuideLine(0, false);
                }
            }else if(id == R.id.checkGuideslinesY){
                CMLog.d("HYOHYUN", "Checked checkGuideslinesY");
                if(((CheckBox)v).isChecked()){
                    ChartAPI.getInstance().setLayoutAxisGuideLine(1, true);
                }else{
                    ChartAPI.getInstance().setLayoutAxisGuideLine(1, false );
                }
            }else if(id == R.id.checkAxisMajorTick){
                if(((CheckBox)v).isChecked()){
                    ChartAPI.getInstance().setLayoutAxisMajorTick( true );
                }else{
                    ChartAPI.getInstance().setLayoutAxisMajorTick( false );
                }
            }
            else if(id == R.id.checkChartDataLabel){
                // Sends item 1 or 0 with the current type. Under type 4 these are the Show and
                // None entries, the same indices the picker would send through mHandler02.
                if(((CheckBox)v).isChecked()){
                    ChartAPI.getInstance().setLayoutLabel(mDataLabelTypeNumber, 1);
                }else{
                    ChartAPI.getInstance().setLayoutLabel(mDataLabelTypeNumber, 0);
                }
            }
            else {
                CMLog.d("PPTCHARTLAYOUT", "onDrawerRighted View not Exist");
            }

        }
    };

}
