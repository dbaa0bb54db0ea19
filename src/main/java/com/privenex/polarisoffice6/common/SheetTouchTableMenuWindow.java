/*
 * Sheet-specific touch menu for table editing around the active cell range. Excute maps a button
 * ID to a TableAPI column or row deletion or insertion, then resets the table guides and closes
 * the window. updateUI switches the four edge buttons and the center button between insert images
 * (mIsPlusMode true) and delete images, and sets the screen's guide mode to match.
 * setVisibleButtons compares the engine's active range with the table range and the table style
 * bits to decide which edge buttons are visible. showAtLocation runs setVisibleButtons before each
 * show.
 */
package com.privenex.polarisoffice6.common;

import android.view.View;

import com.privenex.engine.api.property.SheetCellAPI;
import com.privenex.engine.api.property.TableAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.polarisoffice6.R;

public class SheetTouchTableMenuWindow extends TouchTableMenuWindow
{
	public SheetTouchTableMenuWindow(EvBaseViewerFragment screenView)
	{
		super(screenView);
	}

	@Override
	protected void Excute(int nID)
	{
		switch(nID)
		{
		// IDs 1 and 2 share one column deletion and 3 and 4 share one row deletion; any unlisted
		// ID makes no edit but still resets guides and dismisses below.
		case 1:
		case 2:
			TableAPI.getInstance().deleteColumn();
			break;
			
		case 3:
		case 4:
			TableAPI.getInstance().deleteRow();
			break;
		// Each insert ID passes its own argument code to insertRowColumn unchanged; the engine
		// interprets the code.
		case 21:
			TableAPI.getInstance().insertRowColumn( 1 );
			break;
		case 22:
			TableAPI.getInstance().insertRowColumn( 3 );
			break;
		case 23:
			TableAPI.getInstance().insertRowColumn( 0 );
			break;
		case 24:
			TableAPI.getInstance().insertRowColumn( 2 );
			break;
		}
		
		// Runs after every ID, matched or not, so the guides are always cleared before the window
		// closes.
		mScreenView.setTableGuides( 0 );
		dismiss();
	}

	@Override
	protected void updateUI()
	{
		if( mIsPlusMode ) // 영역선택 하기전 버튼 모습
		{
			mScreenView.setTableGuides( 0 );
			mLeft.setImageResource( R.drawable.touch_table_insertcolumn_left );
			mTop.setImageResource( R.drawable.touch_table_insertcolumn_top );
			// Right and bottom are made visible here, but setVisibleButtons below can hide them
			// again, so its result is final in this mode.
			mRight.setVisibility(View.VISIBLE);
			mRight.setImageResource(R.drawable.touch_table_insertcolumn_right);
			mBottom.setVisibility(View.VISIBLE);
			mBottom.setImageResource(R.drawable.touch_table_insertcolumn_bottom);
			mCenter.setImageResource(R.drawable.touch_table_center_minus);
			setVisibleButtons();
		}
		else
		{
			// Delete mode hides right and bottom and does not call setVisibleButtons, so left and
			// top keep whatever visibility they last had.
			mScreenView.setTableGuides( 1 );
			mLeft.setImageResource( R.drawable.touch_table_deletecell_row );
			mTop.setImageResource( R.drawable.touch_table_deletecell_column );
			mRight.setVisibility(View.INVISIBLE);
			mRight.setImageResource(R.drawable.touch_table_deletecell_row);
			mBottom.setVisibility(View.INVISIBLE);
			mBottom.setImageResource(R.drawable.touch_table_deletecell_column);
			mCenter.setImageResource(R.drawable.touch_table_center_plus);
		}
		
		update();
		updateHideRunnable();
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y)
	{
		// Recomputed from the current engine state on every show, so the buttons match the
		// selection at the moment the window opens.
		setVisibleButtons();
		super.showAtLocation(parent, gravity, x, y);
	}
	
	private void setVisibleButtons()
	{
		SheetCellAPI.SheetCellInfo sheetCellInfo	 = SheetCellAPI.getInstance().getSheetCellInfo();
		TableAPI.TableInfo tableInfo			 = TableAPI.getInstance().getTableInfo();
		
		// Flags start true and are cleared by the checks below, so each one ends true only when
		// its condition holds.
		boolean isRepeatFirstRow = true;
		boolean isRepeatFirstColumn = true;
		boolean isAtFirstRow = true;
		boolean isAtLastRow = true;
		boolean isAtNearLastRow = true;
		boolean isAtLastColumn = true;
		
		if( ( tableInfo.nTableStyleAtt & 1 ) == 0 ) // 첫행 반복 해제
			isRepeatFirstRow = false;
		
		if( ( tableInfo.nTableStyleAtt & 2 ) == 0 ) // 첫열 반복 해제
			isRepeatFirstColumn = false;
		
		if( sheetCellInfo.tActiveRange.nRow1 != tableInfo.tableRange.nRow1 ) // 맨 윗줄 아님
			isAtFirstRow = false;
		
		if( sheetCellInfo.tActiveRange.nRow2 != tableInfo.tableRange.nRow2 ) // 마지막행 아님 [BOTTOM]
			isAtLastRow = false;
		
		// Example: table rows end at 9; an active range ending at row 8 sets isAtNearLastRow true
		// and isAtLastRow false.
		if( sheetCellInfo.tActiveRange.nRow2 != tableInfo.tableRange.nRow2 - 1 ) // 마지막행의 -1 아님 [BOTTOM]
			isAtNearLastRow = false;
		
		if( sheetCellInfo.tActiveRange.nCol2 != tableInfo.tableRange.nCol2 ) // 마지막열 아님 [RIGHT]
			isAtLastColumn = false;
		
		// Branch order matters: a repeated first row at the first row wins over the column-repeat
		// and last-row cases. In every branch left is visible and right follows only
		// isAtLastColumn.
		if( isRepeatFirstRow && isAtFirstRow ) // 첫행 반복
		{
			mLeft.setVisibility(View.VISIBLE);
			mTop.setVisibility(View.INVISIBLE);
			if ( isAtLastColumn ) mRight.setVisibility(View.VISIBLE);
			else mRight.setVisibility(View.INVISIBLE);
			mBottom.setVisibility(View.INVISIBLE);
		}
		else if( isRepeatFirstColumn )
		{
			mLeft.setVisibility(View.VISIBLE);
			mTop.setVisibility(View.VISIBLE);
			if( isAtLastColumn ) mRight.setVisibility(View.VISIBLE);
			else mRight.setVisibility(View.INVISIBLE);
			if( isAtNearLastRow ) mBottom.setVisibility(View.VISIBLE);
			else mBottom.setVisibility(View.INVISIBLE);
		}
		else if( isAtLastRow )
		{
			// Reached only when the first column is not repeated and the first-row case does not
			// apply; bottom is visible here at the last row.
			mLeft.setVisibility(View.VISIBLE);
			mTop.setVisibility(View.VISIBLE);
			if( isAtLastColumn ) mRight.setVisibility(View.VISIBLE);
			else mRight.setVisibility(View.INVISIBLE);
			mBottom.setVisibility(View.VISIBLE);
		}
		else
		{
			mLeft.setVisibility(View.VISIBLE);
			mTop.setVisibility(View.VISIBLE);
			if( isAtLastColumn ) mRight.setVisibility(View.VISIBLE);
			else mRight.setVisibility(View.INVISIBLE);
			mBottom.setVisibility(View.INVISIBLE);
		}
	}
}
