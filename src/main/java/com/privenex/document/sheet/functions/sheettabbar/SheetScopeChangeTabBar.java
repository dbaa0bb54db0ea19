/*
 * Sheet tab bar that switches the displayed sheet: it builds its tabs as soon as it is
 * constructed, adds no add-sheet button, and on a tab click asks the editing engine to move to
 * that sheet's page.
 */
package com.privenex.document.sheet.functions.sheettabbar;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.privenex.engine.api.edit.EditAPI;

/**
 * Sheet Scope 변경을 위한 sheet tab bar
 *
 */
public class SheetScopeChangeTabBar extends BaseSheetTabBar{
	
	private boolean mIsPivotTableInDoc;
	
	public SheetScopeChangeTabBar(Activity activity, SurfaceView surfaceView, boolean isPivot ) {
		super( activity, surfaceView );
		// Set before constructSheetbar, so the posted rebuild sees the pivot flag.
		mIsPivotTableInDoc = isPivot;
		constructSheetbar();
	}
	
	@Override
	protected boolean isPivotTableInDoc() {
		return mIsPivotTableInDoc;
	}
	
	@Override
	protected boolean isViewMode(){
		return false;
	}
	@Override
	protected void addSheetButton(boolean animationMode, int animationDist){
	}

	@Override
	protected void setSheetButtonListener(LinearLayout button) {
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is the zero-based index set in addSheet, and page numbers are one-based,
				// so tab 0 moves to page 1.
				int index = (Integer)v.getTag();
				EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE, index + 1);
			}
		});
	}
}
