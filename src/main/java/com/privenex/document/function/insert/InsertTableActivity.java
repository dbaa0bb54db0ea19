/*
 * Lets the user pick a table size, either by turning a column wheel and a row wheel or by touching
 * a grid preview, and returns the choice to the caller. Wheel changes reach mHandler, and touches
 * are handled in TouchListenerClass. Both write m_nRow and m_nCol and redraw the preview. The
 * action bar event finishes with RESULT_OK, carrying the wheels' current values and the
 * placeholder flag, while Back finishes with RESULT_CANCELED and zeros. Sizes survive recreation
 * through the saved instance state.
 */
package com.privenex.document.function.insert;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import citrix.android.content.Intent;

import com.privenex.base.CMLog;
import com.privenex.base.CommonActivity;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.widget.WheelButton;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.InsertTableDrawView;
import com.privenex.polarisoffice6.common.WheelButtonVertical;
import com.privenex.util.Utils;

public class InsertTableActivity extends CommonActivity implements PhTitleViewActionBar.ActionItemListener {
	/**
	 * Extra keys shared with the caller for reading the chosen rows, columns and placeholder flag.
	 */
	public interface TableDefine {
		public static final String EXTRA_ROW = "id_inserttable_row";
		public static final String EXTRA_COL = "id_inserttable_col";
		public static final String EXTRA_PLACEHOLDER = "id_place_holder";
	}
	
	/* Spin Type */
	private static final int SPIN_TYPE_COLS = 1;
	private static final int SPIN_TYPE_ROWS = 2;
	
	/**
	 * Touch input is clamped to these sizes on the densest grid, and the wheels are registered
	 * with them.
	 */
	private static final int MAX_ROWS = 30;
	private static final int MAX_COLS = 20;
	InsertTableDrawView m_DrawView;
	/**
	 * Starting size of two by two, also used as the first value passed to the wheels.
	 */
	private int m_nRow = 2;
	private int m_nCol = 2;
	TouchListenerClass TocuchListener = new TouchListenerClass(); 
	private WheelButton mColSpin; 
	private WheelButtonVertical mRowSpin; 	
	private LinearLayout mTableLayer;
	
	/**
	 * Copied from the launching intent and sent back unchanged on confirm.
	 */
	private boolean mbReplace = false;

	protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;

	@Override
	protected void ctx_onCreate( Bundle savedInstanceState ) {
		super.ctx_onCreate( savedInstanceState );
		setContentView(R.layout.insert_table);
		// A missing doc_type defaults to 4; value 3 also switches the wheels and preview to the
		// slide style in initLayer.
		mStyleType = GUIStyleInfo.convertDocTypeToStyleType(Intent.getIntExtra(getIntent(), "doc_type", 4));

		initLayer();
	}
	
	@Override 
	protected void ctx_onRestoreInstanceState(Bundle savedInstanceState) { 
		super.ctx_onRestoreInstanceState( savedInstanceState ); 

		// Views already exist from ctx_onCreate, so the saved sizes are applied straight to the
		// wheels and the preview.
		m_nCol = savedInstanceState.getInt("m_nCol");
		m_nRow = savedInstanceState.getInt("m_nRow");
		mColSpin.setData( m_nCol, false );
		mRowSpin.setSelectionDirect( m_nRow );
		m_DrawView.setRowCol(m_nRow, m_nCol, true);
		m_DrawView.invalidate();

		addActionBar(); 
		mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_BTN, 2 );	

		mTableLayer.setVisibility(View.VISIBLE);
		spinUpdate();
	} 
	
	@Override
	protected void ctx_onDestroy() {
		// Extra release happens only when the leak-check flag is set; drawables are unbound in
		// every case before the superclass runs.
		if(CMModelDefine.B.USE_CHECK_MEMORYLEAK()){
			if(mColSpin != null) {
				mColSpin.finalizeWheelButton();
				mColSpin = null;
			}
			if(mRowSpin != null) {
				mRowSpin.finalizeWheelButtonVertical();
				mRowSpin = null;
			}
			if(m_DrawView != null) {
				m_DrawView.setOnTouchListener(null);
				m_DrawView = null;
			}
			mActionBar.onFinalize();
			mActionBar = null;
			TocuchListener = null;
			if(mHandler != null) mHandler = null;
			System.gc();
		}
		if( mTableLayer != null ) Utils.unbindDrawables( mTableLayer.getRootView() );
		super.ctx_onDestroy();
	}

	@Override
	public void ctx_onBackPressed() {
		// Zero rows and columns, with the flag false, mark a cancelled choice.
		android.content.Intent i = citrix.android.content.Intent.createObject();
		citrix.android.content.Intent.putExtra( i, TableDefine.EXTRA_ROW, 0 );
		citrix.android.content.Intent.putExtra( i, TableDefine.EXTRA_COL, 0 );
		citrix.android.content.Intent.putExtra( i, TableDefine.EXTRA_PLACEHOLDER, false );
		setResult( RESULT_CANCELED, i );
		super.ctx_onBackPressed();
	}

	@Override
	protected void ctx_onActivityResult( int requestCode, int resultCode, android.content.Intent data ) {
		super.ctx_onActivityResult( requestCode, resultCode, data );
		// A cancelled sub-screen leaves the current size unchanged.
		if( resultCode != RESULT_OK )
			return;

		int wheel_type = Intent.getIntExtra(data, "key_wheel_type", 0 );
		int wheel_value = Intent.getIntExtra(data, "key_value", 0 );
		CMLog.d("#####", "TABLE>onActivityResult: wheel_type: " + wheel_type +  "wheel_value: " + wheel_value) ;

		// Type 0 sets columns and type 1 sets rows; any other type is ignored.
		switch(wheel_type) {
		case 0:
			m_nCol = wheel_value;
			mColSpin.setData( wheel_value,false);					
			m_DrawView.setRowCol( m_nRow,m_nCol, true);
			break;
		case 1:
			m_nRow = wheel_value;
			mRowSpin.setSelectionDirect(wheel_value);
			m_DrawView.setRowCol( m_nRow,m_nCol, true);	
			break;			
		}
	}

	@Override
	public void onOrientationChanged( int nOrientation ) {
		mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_SIZE, nOrientation );
		super.onOrientationChanged( nOrientation );
	}

	/**
	 * Every action bar event confirms, taking the size from the wheels rather than from m_nRow and
	 * m_nCol.
	 */
	@Override
	public void onActionBarEvent( int nEventID ) {
		android.content.Intent i = citrix.android.content.Intent.createObject();		
		citrix.android.content.Intent.putExtra( i, TableDefine.EXTRA_ROW, mRowSpin.getIntData() );
		citrix.android.content.Intent.putExtra( i, TableDefine.EXTRA_COL, mColSpin.getIntData() );
		citrix.android.content.Intent.putExtra( i, TableDefine.EXTRA_PLACEHOLDER, mbReplace );
		setResult( RESULT_OK, i );
		finish();
	}
	
	/**
	 * Saves the wheel values under the same keys that ctx_onRestoreInstanceState reads.
	 */
	@Override 
	protected void ctx_onSaveInstanceState(Bundle outState) { 
		outState.putInt("m_nCol", mColSpin.getIntData() ); 
		outState.putInt("m_nRow", mRowSpin.getIntData() ); 
	} 

	private void addActionBar() {
		mActionBar = new PhEditActionBar( this, this, ActionBarDefine.ActionBarType.INSERT_TABLE, mStyleType );
		mActionBar.show();
	}

	/**
	 * Posted to the layer's message queue, so the wheels and preview are synced on the UI thread
	 * after the current work finishes.
	 */
	private void spinUpdate() {
		mTableLayer.post( (Runnable)(new Runnable(){
			public void run(){
				mColSpin.setData(m_nCol,false);
				mRowSpin.setSelectionDirect(m_nRow);
				m_DrawView.setRowCol( m_nRow,m_nCol, true); 
			}
		}));
	}
	
	/**
	 * msg.what tells which wheel changed, matching the codes registered with addHandler in
	 * initLayer.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage( Message msg ) {
			if( msg.what == SPIN_TYPE_COLS ) {
				m_nCol = mColSpin.getIntData();
				m_DrawView.setRowCol( m_nRow, m_nCol, true );
			} else if( msg.what == SPIN_TYPE_ROWS ) {
				m_nRow = mRowSpin.getIntData();
				m_DrawView.setRowCol( m_nRow, m_nCol, true );
			}
		}
	};

	private void initLayer() {
		android.content.Intent intent = getIntent();
		mTableLayer	= (LinearLayout) findViewById(R.id.inserttable_layer);
		m_DrawView = (InsertTableDrawView) findViewById(R.id.InsertTable_Word_DrawView);
				
		mColSpin = (WheelButton)findViewById(R.id.InsertTable_Word_Cols);		 
		mColSpin.initLayout( this, 2, 0 );
		mColSpin.setButtonWidth(Utils.dipToPixel(this, 41.5f));
		if( Intent.getIntExtra(intent, "doc_type", 4) == 3 ) { 
			mColSpin.setStyleType(GUIStyleInfo.StyleType.eSlide);
		}
		mColSpin.addIntData(1, MAX_COLS, MAX_COLS+1 , 1, 2, -1);
		mColSpin.setTitle(R.string.dm_enter_col, 8);
		mColSpin.addHandler(mHandler, SPIN_TYPE_COLS);
		mColSpin.postInflate();

		mRowSpin = (WheelButtonVertical)findViewById(R.id.InsertTable_Word_Rows);		 
		mRowSpin.initLayout( this, 2, 1);
		mRowSpin.setTitle(R.string.dm_enter_row, 8);
		if( Intent.getIntExtra(intent, "doc_type", 4) == 3 ) { 
			mRowSpin.setStyleType(GUIStyleInfo.StyleType.eSlide);
		}
		mRowSpin.addIntData(1, MAX_ROWS, MAX_ROWS+1 , 1, 2, -1);
		mRowSpin.setTitle(R.string.dm_enter_row, 8);
		mRowSpin.addHandler(mHandler, SPIN_TYPE_ROWS);

		m_DrawView.setOnTouchListener(TocuchListener);
		
		if( Intent.getIntExtra(intent, "doc_type", 4) == 3 ) {
			m_DrawView.setBGPresedColor(R.drawable.bg01_pptx_p);
		}
		
		// Read before the first spinUpdate so the flag is set before any result can be built.
		mbReplace = Intent.getBooleanExtra(intent, TableDefine.EXTRA_PLACEHOLDER, false);
		spinUpdate();

		addActionBar(); 
		mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_BTN, 2 );	

		mTableLayer.setVisibility(View.VISIBLE);
		spinUpdate();
	}
	
	/**
	 * Maps a touch to a size through integer cell division and clamps it to the grid shown.
	 * Example: with drawing mode 0 and a 400-pixel-wide view, each column is 100 pixels, so x =
	 * 250 gives 250 / 100 + 1 = 3 columns.
	 */
	class TouchListenerClass implements View.OnTouchListener {
		
		@Override
		public boolean onTouch( View v, MotionEvent event ) {
	  		float x_offset = event.getX();
			float y_offset = event.getY();
			int view_width = v.getWidth();
			int view_height = v.getHeight();
			int nDrawingCol;
			int col_width;
			int row_height;

			nDrawingCol = m_DrawView.getDrawingCol();
			
			// Mode 0 splits the view into a 4 by 6 grid, mode 1 into 10 by 15, and any other value
			// into 20 by 30.
			if ( nDrawingCol == 0 )
			{
				col_width = view_width / 4;
				row_height = view_height / 6;
			} else if ( nDrawingCol == 1 )
			{
				col_width = view_width / 10;
				row_height = view_height / 15;
			} else
			{
				col_width = view_width / 20;
				row_height = view_height / 30;
			}

			switch (event.getAction()) { 
			case MotionEvent.ACTION_UP: 
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_DOWN:
				// Negative positions are raised to 0, so the smallest result is one row and one
				// column.
				if ( x_offset < 0 ) { x_offset = 0; }
				if ( y_offset < 0 ) { y_offset = 0; }

				m_nCol =  (int)x_offset / col_width  + 1;
				m_nRow =  (int)y_offset / row_height + 1;
				// Touches past the edge are clamped to the last cell of the current grid.
				if ( nDrawingCol == 0 )
				{
					if ( m_nCol > 4 ){ m_nCol = 4; }
					if ( m_nRow > 6 ){ m_nRow = 6; }
				} else if (nDrawingCol == 1)
				{
					if ( m_nCol > 10 ){ m_nCol = 10; }
					if ( m_nRow > 15 ){ m_nRow = 15; }
				} else
				{
					if ( m_nCol > 20 ){ m_nCol = 20; }
					if ( m_nRow > 30 ){ m_nRow = 30; }
				}

				mRowSpin.setSelection( m_nRow); 
				mColSpin.setData( m_nCol, true);
				// The last argument is true only on ACTION_UP, so a finished touch is marked apart
				// from a drag.
				m_DrawView.setRowCol( m_nRow, m_nCol,
											(event.getAction() == MotionEvent.ACTION_UP) );
				return true;
				} 		
			return false;
		} 
	}

	
};
