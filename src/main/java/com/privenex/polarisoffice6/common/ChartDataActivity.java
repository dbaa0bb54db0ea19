/*
 * Shows a chart's series names, item names and values as an editable grid of TextViews and hands
 * the edited data back to the caller. On create it reads the chart from ChartAPI, builds a
 * lettered header row and the cell rows, and then fills the cells. Each cell's view id encodes its
 * row and column, and every handler decodes it that way. Clicks and editor actions select a cell
 * and load its text into the one input field. That field's text watcher writes each change back to
 * the selected cell and widens the used item and series counts. The done button packs the names
 * and values into the result intent and finishes.
 */
package com.privenex.polarisoffice6.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import citrix.android.app.Activity;

import com.privenex.base.CMLog;
import com.privenex.define.CMModelDefine;
import com.privenex.engine.api.property.ChartAPI;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLActivity;
import com.privenex.util.Utils;

public class ChartDataActivity extends PLActivity {
	
	/**
	 * The one editor shared by all cells; it is reloaded from the selected cell on each selection
	 * change, and edits flow from it into mPrevSelected.
	 */
	EditText 				mTextInputField = null;
	/**
	 * Despite its name, this is the currently selected cell and the target of every write from the
	 * input field; initRowColumn sets it to the first series-name cell.
	 */
	TextView 				mPrevSelected 	= null;
	TextView 				mCellInfoTitle 	= null;
	TextView				mDataTitle		= null;
	ImageButton				mActivityDoneBtn= null;
	
	ScrollView2 			mScrollView 	= null;
	/**
	 * Used item rows and series columns. They stay -1 until initData sets them from the chart;
	 * after that inputBtnChartData only grows them.
	 */
	int 					mRowCnt 		= -1;
	int 					mColCnt 		= -1;
	
	/**
	 * A cell's id is nBaseID + row*100 + column, so id % 100 gives the column and (id - nBaseID) /
	 * 100 the row, which holds only while columns stay below 100. Row 1 holds series names, column
	 * 1 item names and column 0 row numbers; values start at row 2, column 2.
	 */
	final int 		nBaseID 				= 10000;
	final String 	mHeader 				= "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Letters used by makeHeader; index 0 is 'A'.
	 */
	char [] 		mHeaderArray 			= mHeader.toCharArray();
	
	boolean			mbPPTChart 		= true;
	ChartAPI.ChartInfo 	mBwpChart 		= null; //Bwp
	/**
	 * Set by any write into a cell; ResultOk returns data only when it is true.
	 */
	boolean			mbFix			= false;
	/**
	 * Set in ctx_finish so ClickName ignores clicks that arrive afterward.
	 */
	boolean			mbFinish 		= false;

	@Override
	public void ctx_finish() {
		super.ctx_finish();
		mBwpChart 			= null; //Bwp
		mScrollView 		= null;
		
		mbFinish = true;
	}
	
	@Override
	protected void ctx_onPause() {
		super.ctx_onPause();
		
		// Hides the keyboard only when a view holds focus, because the window token is taken from
		// that view.
		if(getWindow().getCurrentFocus() != null)
		{
			InputMethodManager imm = (InputMethodManager)Activity.getSystemService(this, Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	/**
	 * Trims trailing series columns, then trailing item rows, whose value cells are all empty;
	 * rows are checked only within the kept columns. Example: with 3 series by 4 items and the
	 * third column blank, mColCnt becomes 2, and if the fourth row is blank in those two columns,
	 * mRowCnt becomes 3.
	 */
	private void examineChartData()
	{
		boolean allEmpty = false;
		int x = mColCnt;
		int y = mRowCnt;
		
		TextView txtView;
		
		for (int i = mColCnt-1; i >= 0; i--)
		{
			for (int j = mRowCnt-1; j >= 0; j--)
			{
				txtView = (TextView) findViewById((j+2)*100+nBaseID+2+i);
				if (txtView.getText().toString().length() != 0)
				{
					allEmpty = false;
					break;
				} else
					allEmpty = true;
			}
			if (allEmpty)
				x--;
			else
				break;
		}

		for (int i = mRowCnt-1; i >= 0; i--)
		{
			for (int j = x-1; j >= 0; j--)
			{
				txtView = (TextView) findViewById((i+2)*100+nBaseID+2+j);
				if (txtView.getText().toString().length() != 0)
				{
					allEmpty = false;
					break;
				} else
					allEmpty = true;
			}
			if (allEmpty)
				y--;
			else
				break;
		}
		
		mColCnt = x;
		mRowCnt = y;
	}
	
	/**액티비티를 종료 한다. 엔진에 입력 한다.*/
	private void ResultOk()
	{
		Intent intent = citrix.android.content.Intent.createObject();
		TextView txtView;

		// Without a chart or any edit, no result is set and the activity only finishes.
		if (mBwpChart != null && mbFix) //Bwp
		{
			int nColCnt = mColCnt;
			int nRowCnt = mRowCnt;
			
			String [] tmp_str;
			
			//#	serial name
			tmp_str = new String[nColCnt];
			for (int i = 0; i < nColCnt; i++)
			{
				txtView = (TextView)findViewById(i+nBaseID+100+2);
				// A blank series name gets the default label plus its 1-based position, so the
				// third one becomes the resource string followed by " 3".
				if (txtView.getText().toString().length() == 0)
					tmp_str[i] = Activity.getResources(this).getString(R.string.string_chart_data_ver_column) 
							+ " " + Integer.toString(i + 1);
				else
					tmp_str[i] = txtView.getText().toString();
			}
			citrix.android.content.Intent.putExtra(intent, "Serial Name", tmp_str);

			//#	item name
			tmp_str = new String[nRowCnt];
			for (int i = 0; i < nRowCnt; i++)
			{
				txtView = (TextView)findViewById((i+2)*100+nBaseID+1);
				if (txtView.getText().toString().length() == 0)
					tmp_str[i] = Activity.getResources(this).getString(R.string.string_chart_data_ver_item) 
							+ " " + Integer.toString(i + 1);
				else
					tmp_str[i] = txtView.getText().toString();
			}
			citrix.android.content.Intent.putExtra(intent, "Item Name", tmp_str);
			
			//#	serial data
			tmp_str = new String[nRowCnt * nColCnt];
			int idx = 0;
			
			for (int i = 0; i < nColCnt; i++)
			{
				for (int j = 0; j < nRowCnt; j++)
				{
					txtView = (TextView)findViewById((j+2)*100+nBaseID+2+i);
					if (txtView.getText().toString().length() == 0)
						tmp_str[idx] = "0";
					else
						tmp_str[idx] = txtView.getText().toString();
					idx++;
				}
			}
			citrix.android.content.Intent.putExtra(intent, "Serial Data", tmp_str);
		
			setResult(RESULT_OK, intent);
		}
		finish();
	}
	
	/**
	 * Copies the input text into the selected cell, sets mbFix and grows the used counts to cover
	 * the cell. Example: id 10503 is row 5, column 3, so mRowCnt becomes at least 4 and mColCnt at
	 * least 2. Name cells in row 1 or column 1 yield 0 on that axis and leave it unchanged.
	 */
	final void inputBtnChartData()
	{
		if (mPrevSelected != null)
		{
			mPrevSelected.setText(mTextInputField.getText().toString());

			mPrevSelected.setGravity(Gravity.LEFT);
			mPrevSelected.setGravity(Gravity.CENTER);

			int nTxtId = mPrevSelected.getId() - nBaseID;
			int Enterx = 0;
			int Entery = 0;

			Entery = nTxtId / 100;
			Enterx = nTxtId % 100;

			if (mRowCnt < Entery-1)
				mRowCnt = Entery-1;
			if (mColCnt < Enterx-1)
				mColCnt = Enterx-1;
			mbFix = true;
		}
	}
	
	/**
	 * Converts dp to pixels for the current display and truncates; for example, 50 dp at density
	 * 2.0 gives 100.
	 */
	private int dipToInt(float f)
	{
	    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, Activity.getResources(this).getDisplayMetrics());
	}
	
	@SuppressLint("NewApi")
	@Override
	public void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		
		if(CMModelDefine.B.HIDE_INDICATOR_BAR())
			Utils.fullScreenActivity(this);
		
		setContentView(R.layout.chart_data);
				
		mScrollView			 = (ScrollView2) findViewById(R.id.scrollChartView);
		mDataTitle			 = (TextView) findViewById(R.id.data_sheet_title);
		mTextInputField 	 = (EditText) findViewById(R.id.editText1);
		mCellInfoTitle 		 = (TextView) findViewById(R.id.data_sheet_cellinfo);		
		mActivityDoneBtn	 = (ImageButton)findViewById(R.id.activie_done_button);
		mActivityDoneBtn.setEnabled(true);
		mActivityDoneBtn.setOnClickListener(ClickBtn);
		
		// Done, Next or Enter writes the text if it differs, moves the selection one row down and
		// refreshes the cell label. The key event is read only when the action is neither Done nor
		// Next.
		mTextInputField.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE ||
					actionId == EditorInfo.IME_ACTION_NEXT ||
					(event.getAction() == KeyEvent.ACTION_DOWN &&	event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					if (mPrevSelected != null)
					{
						if (mPrevSelected.getText().toString().compareTo(mTextInputField.getText().toString()) != 0)
							inputBtnChartData();
					}					
					moveNextCell();
					setTitleCellInfo();
					
					return true;
				}
				return false;
			}
		});
		
		Intent it = getIntent();
		// PPT_CHART only changes the action bar background.
		mbPPTChart = citrix.android.content.Intent.getBooleanExtra(it, "PPT_CHART", false);
		if (mbPPTChart)
		{			
			LinearLayout actionBarLayout = (LinearLayout)findViewById(R.id.data_sheet_actionbar);
			actionBarLayout.setBackground(Activity.getResources(this).getDrawable(R.drawable.title_bg_pptx));
		}

		TableLayout 	TableGrid 	= 	(TableLayout) 	findViewById(R.id.TableGrid);
		
		// The order matters. The chart must be loaded before counts are read, and the header row
		// must be added before the cell rows so it sits on top. initRowColumn must run before
		// initData, which looks cells up by id and reads the selection it sets.
		getEngineData();				   
		initHeader(TableGrid);		
		initRowColumn(TableGrid);
		initData();
		
		int inputType = mTextInputField.getInputType();
		mTextInputField.setInputType(inputType|InputType.TYPE_CLASS_TEXT);
		
		mCellInfoTitle.requestFocus();
		mTextInputField.addTextChangedListener(new AlertTextWatcher()); 
		mTextInputField.setOnClickListener(ClickName);
	}
	
	@Override
	protected void ctx_onDestroy() {
		// Once ctx_finish has cleared mScrollView, drawables are not unbound here.
		if(mScrollView != null)
			Utils.unbindDrawables(mScrollView.getRootView());
		
		super.ctx_onDestroy();
	}

	/**
	 * The grid shows at least 8 item rows and 8 series columns, and two extra rows and columns are
	 * added beyond the larger of this and the chart's count.
	 */
	private final int MIN_ROW_COL_COUNT = 8;
	private final int ROW_COL_BASIC_SPACE = 2;
	
	/**다음셀로 이동한다.*/
	void moveNextCell()
	{        	
    	// The cell below has id + 100; past the last row findViewById returns null and the
    	// selection stays where it is.
    	TextView nextSelect 		= (TextView)findViewById(mPrevSelected.getId()+100);
    	if( nextSelect == null){ return; }
 
    	if(nextSelect.getText().toString().length() == 0)
    	{
    		int mRow;
    		int mCol;
    		
    		int mPosition = nextSelect.getId();
    		mCol 		  = mPosition % 100;   
    		mRow          = ( mPosition / 100 ) % 100;  
    		
    		String mtxtHeader = makeHeader(mCol);
    		// An empty cell shows its position as a hint; id 10302 gives column 2 ("B") and row 3,
    		// so "(B3)".
    		mTextInputField.setHint("(" + mtxtHeader + mRow + ")");
    	}
    	
    	mPrevSelected.setSelected(false);
        // mPrevSelected is switched before setText so the watcher sees equal texts and does not
        // copy this cell's text into the previous one.
        mPrevSelected = nextSelect;
    	mPrevSelected.setSelected(true);      	
    	
    	mTextInputField.setText(mPrevSelected.getText());
    	mTextInputField.setSelection(0,mTextInputField.getText().length());
    	
    	if(mScrollView != null)
    	{
    		mScrollView.mSelectedView = mPrevSelected;
    		// Called only while mScrollView is set.
    		mScrollView.scrollToSelectedView();
    	}
	}
	/**HWP Chart 정보 얻어 오기.*/
	private void getEngineData() 
	{
		mBwpChart = ChartAPI.getInstance().getWordSlideChart();	//Bwp
	}
	
	/**HWP Chart SerialName의 행 카운트를 얻는다.*/
	private int getBWPChartNameCount()
	{
		//Bwp
		int nCnt = mBwpChart.strSerialName.length;
		return nCnt;
	}
	
	/**HWP Chart Item의 행 카운트를 얻는다.*/
	private int getBWPChartItemCount()
	{
		//Bwp
		return mBwpChart.nItemCnt;
	}
	
	/**HWP Chart Data의 열 카운트를 얻는다.*/
	private int getBWPChartSerialCount()
	{
		//Bwp
		return mBwpChart.nSerialCnt;
	}
	
	/**헤더 표시 초기화 초기화.*/
	private void initHeader(TableLayout TableGrid) {
		
		TableRow row = new TableRow(this);

		// The header has the same column count as initRowColumn: a blank 30 dp corner, then
		// letters from makeHeader(i), so column 1 reads A and the first series column reads B.
		int tempHeaderSize = getBWPChartNameCount();
		int mHeaderSize = MIN_ROW_COL_COUNT;
		
		if(MIN_ROW_COL_COUNT < tempHeaderSize)
		{
			mHeaderSize = getBWPChartNameCount();
		}

		mHeaderSize += ROW_COL_BASIC_SPACE;

		for (int i = 0; i < mHeaderSize; i++) 
		{
			TextView txt 	 = citrix.android.widget.TextView.createObject(this);
			 		 
			txt.setWidth(dipToInt(50)); //ColumnWidth

			if (i == 0)
			{
				txt.setWidth(dipToInt(30));
			} 
			else
			{
				String mtxtHeader = makeHeader(i);
				CMLog.e("TEST", "[initHeader] header : " + mtxtHeader);
				txt.setText(mtxtHeader );
			}
			
			txt.setGravity(Gravity.CENTER);
			
			LayoutParams mParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mParam.setMargins(0, 0, 0, 0);
			txt.setLayoutParams(mParam);
			txt.setBackgroundResource(R.drawable.sheet_base_column_bar_bg);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_PT, 7);
			txt.setTextColor(Activity.getResources(this).getColor(R.color.officeview_chart_data_row_column_first_text_color)) ;

			row.addView(txt);
		}
		
		TableLayout.LayoutParams mTD = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TableGrid.addView(row, mTD);					
	}
	
	/**행 열 표시 초기화 초기화.*/
	private void initRowColumn(TableLayout TableGrid)
	{
		int tempRowSize = getBWPChartItemCount();
		int tempColumnSize = getBWPChartNameCount();
		
		int nRowCount = MIN_ROW_COL_COUNT;
		int nColCount = MIN_ROW_COL_COUNT;
		
		if(MIN_ROW_COL_COUNT < tempRowSize)
		{
			nRowCount = tempRowSize;
		}
		
		if(MIN_ROW_COL_COUNT < tempColumnSize)
		{
			nColCount = tempColumnSize;
		}
		 
		nRowCount += ROW_COL_BASIC_SPACE;
		nColCount += ROW_COL_BASIC_SPACE; 
		
		for (int x = 0; x < nRowCount; x++) {

			TableRow row = new TableRow(this);
			row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			row.setBackgroundColor(Activity.getResources(this).getColor(R.color.officeview_chart_data_row_column_background_color));

			for (int y = 0; y < nColCount; y++)  
			{				
				TextView 	txt 	 = citrix.android.widget.TextView.createObject(this);
				// Grid row x gets row number x + 1, so the first row is row 1, the series-name
				// row.
				txt.setId(nBaseID + (x+1)*100+y);
				txt.setGravity(Gravity.CENTER);
				
				LayoutParams mParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				mParam.setMargins(0, 0, 1, 1); // left, top, right, bottom
				txt.setLayoutParams(mParam);
				
				// Column 0 shows row numbers and gets no click listener; all other cells use the
				// selector and ClickName.
				if( y == 0)
				{
					txt.setTextColor(Activity.getResources(this).getColor(R.color.officeview_chart_data_row_column_first_text_color));
					txt.setBackgroundColor(Activity.getResources(this).getColor(R.color.officeview_chart_data_row_column_first_background_color));
					txt.setText(Integer.toString(x + 1));
					txt.setWidth(dipToInt(23.33f));					
				}
				else
				{
					txt.setTextColor(Activity.getResources(this).getColor(R.color.officeview_chart_data_text_color));
					txt.setBackgroundResource(R.drawable.chart_textview_selector);
					txt.setOnClickListener(ClickName);
					txt.setWidth(dipToInt(73.33f));
					
					txt.setFocusable(true);
					txt.setClickable(true);
				}
				
				txt.setTextSize(TypedValue.COMPLEX_UNIT_PT, 7);
				txt.setSingleLine(true);
				txt.setHeight(dipToInt(24));
			
				row.addView(txt);
			}
			
			TableLayout.LayoutParams mTD = new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		 
			TableGrid.addView(row, mTD);	
		} 
		
		// The cell at row 1, column 1, where the two name axes meet, is disabled. Selection starts
		// on the first series-name cell.
		TextView mFirstTxt = (TextView) findViewById(nBaseID+100+1);
		mFirstTxt.setEnabled(false);
		
		mPrevSelected = (TextView) findViewById(nBaseID+100+2);
		mPrevSelected.setSelected(true);
	}
	
	/**Chart 데이터를 초기화 한다.*/
	private void initData() 
	{
		int nSerialNameCnt = getBWPChartNameCount();
		
		for (int i = 0; i < nSerialNameCnt; i++)
		{
			TextView txt = (TextView) findViewById(nBaseID + 100 + 2 + i);	
			if(txt == null){ continue; }
			
			// Null names show as empty cells.
			if (mBwpChart.strSerialName[i] != null) //Bwp
			{
				txt.setText(mBwpChart.strSerialName[i]);				
			}
			else 
			{	
				txt.setText("");				
			}
		}
		
		mRowCnt = getBWPChartItemCount();
		
        for (int i = 0; i < mRowCnt ; i++)
        {
			TextView txt = (TextView) findViewById(nBaseID + (i+2)*100 + 1);
			if(txt == null){ continue; }
			
			if (mBwpChart.strItemName[i] != null) //Bwp
			{
				txt.setText(mBwpChart.strItemName[i]);				
			}
			else 
			{
				txt.setText("");				
			}          
		}	        
        
        mColCnt = getBWPChartSerialCount();
        int idx = 0;
        		
        // serialData is read series by series, so idx = i * mRowCnt + j. idx advances even when a
        // cell is not found, which keeps later values aligned.
        for (int i = 0; i < mColCnt; i++) {
            for (int j = 0; j < mRowCnt; j++) {
			
    			TextView txt = (TextView) findViewById(nBaseID + (j+2)*100 + 2 + i);
    			if(txt != null)
    				txt.setText(mBwpChart.serialData[idx]); //Bwp
				idx++;         
			}		
		}	        
        CMLog.e("TEST", "nSerialNameCnt : " + nSerialNameCnt + ", mRowCnt : " + mRowCnt +", mColCnt : " + mColCnt);
    	// Loads the selected cell's text with all of it selected, so typing replaces it.
    	mTextInputField.setText(mPrevSelected.getText());
    	mTextInputField.setSelection(0,mTextInputField.getText().length());
	}
	
	/**버튼 클릭 처리.*/
	View.OnClickListener ClickName = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if (mbFinish)
				return;
			
			// A click on the input field itself only resets its text color.
			if (v.getId() == mTextInputField.getId())
			{
				mTextInputField.setTextColor(Color.BLACK);
				return;
			}
			
			v.setSelected(true);
			// Pending text is written to the old cell before mPrevSelected moves, because
			// inputBtnChartData writes into mPrevSelected.
			if(mPrevSelected != null)
			{
				if( v.getId() != mPrevSelected.getId())
				{
					if( mPrevSelected != null)
					{	
						mPrevSelected.setSelected(false);
						if (mPrevSelected.getText().toString().compareTo(mTextInputField.getText().toString()) != 0)
							inputBtnChartData();
					}
				}
			}
			int type = 0;

			TextView mTxtPositon = (TextView)v;
			if( mTxtPositon.getText().toString().length() == 0)
			{
				int mRow;
				int mCol;
				
				int mTenPosition = v.getId();
				mCol 		  = mTenPosition % 100;   
				mRow          = ( mTenPosition / 100 ) % 100;  
				
				String mtxtHeader = makeHeader(mCol);
				
				mTextInputField.setHint("(" + mtxtHeader + mRow + ")");
			}
			
			// Reassigned before setText for the same reason as in moveNextCell.
			mPrevSelected = mTxtPositon;
    		mTextInputField.setText(mPrevSelected.getText());			
    		mTextInputField.setSelection(0,mTextInputField.getText().length());			
    		setTitleCellInfo();	 
    		
    		// Only the scroll target is recorded here; unlike moveNextCell, no scroll is
    		// requested.
    		if(mScrollView != null)
    			mScrollView.mSelectedView = mPrevSelected;

			mTextInputField.getInputType();							
			// Name cells (first data row, first column) take text, data cells take signed decimals
			if( ((v.getId() - nBaseID) / 100 == 1) || ( v.getId() % 100  == 1 ))
				type = InputType.TYPE_CLASS_TEXT;
			else
				type = InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL;
			
			mTextInputField.setInputType(type);
			
			// Opens the keyboard with the input type just chosen for this cell.
			EvUtil.showIme(mTextInputField);
			mTextInputField.requestFocus();
		}
	};

	View.OnClickListener ClickBtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			
			if(id == R.id.activie_done_button)
			{
				ResultOk();
			}
		}
	};
	
	/**키 입력 처리 */
	@Override
	public boolean ctx_onKeyDown(int keyCode, KeyEvent event) 
	{
		return super.ctx_onKeyDown(keyCode, event);
	}
	
	/**config 변경 처리. */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Reloads the title from resources when the configuration changes.
		mDataTitle.setText(R.string.dm_data_sheet);
		super.onConfigurationChanged(newConfig);
	}

	/**셀의 정보를 현재 선택된 셀을 표시 한다.*/
	final void setTitleCellInfo()
	{
		int mRow;
		int mCol;
		
		int mDrawPosition = mPrevSelected.getId();
		mDrawPosition    -= nBaseID;
		
		mCol 		  = mDrawPosition % 100;   
		mRow          = ( mDrawPosition / 100 );      
		String mtxtHeader = " (" + makeHeader(mCol);
		mtxtHeader += Integer.toString(mRow) + ")";   	
		
		mCellInfoTitle.setText(mtxtHeader);
	}
	
	/**나열순 26개 알파벳 이름을 얻는다. 문서의 처음에 행과 열에 표시된다. 예를 들어 A열, AA열등*/
	private String makeHeader(int cnt)
	{
		String strRet = "";
		
		if (cnt < 27)
		{
			strRet = strRet + mHeaderArray[cnt-1];
		}
		else 
		{
			cnt   -= 1;
			int q  = cnt / 26;
			int rr = cnt % 26;
			
			// For cnt of 677 or more, q reaches 26 and the leading letters come from a recursive
			// call.
			if (q / 26 > 0)
				strRet = strRet + makeHeader(q);
			else
				strRet = strRet + mHeaderArray[q-1];
			strRet = strRet + mHeaderArray[rr];
		}		
		return strRet;
	}
	
	/**입력 문자 변경 체크.*/
	private class AlertTextWatcher implements TextWatcher
	{	
		public AlertTextWatcher()
		{ 
			super();
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{	
			if(mPrevSelected != null)
			{
				if (mPrevSelected.getText().toString().compareTo(mTextInputField.getText().toString()) != 0)
					inputBtnChartData();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {			
		}	
		
		@Override
		public void afterTextChanged(Editable s) {			
		}
	}
}
