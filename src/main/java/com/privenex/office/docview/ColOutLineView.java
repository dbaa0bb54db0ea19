/*
 * Draws column outline bars as horizontal lines and dots on a gray strip. On a touch outside view
 * mode, it asks the engine to toggle the group whose bar was touched. Each int[] holds the level
 * in [0] and x positions in [1] and [2].
 */
package com.privenex.office.docview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.office.evengine.EvInterface;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class ColOutLineView extends View{

	ArrayList<int[]> mColLineValue = new ArrayList<int[]>();
	ArrayList<int[]> mColDotValue = new ArrayList<int[]>();
	
	int btnSize = 0;
	
	public ColOutLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		btnSize = Utils.getOutlineBtnSize(getContext());
		this.setBackgroundColor(Color.GRAY);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		drawCol(canvas);		
	}
	
	/**
	 * Keeps the caller's lists without copying and does not invalidate, so new values appear only
	 * on the next draw.
	 */
	public void setValueCol(ArrayList<int[]> cValue, ArrayList<int[]> pValue){
		mColLineValue = cValue;
		mColDotValue = pValue;
	}
	
	public void drawCol(Canvas canvas){
		
		Paint mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(5);
		// Each draw fills the whole canvas light gray, covering the background set in the
		// constructor.
		canvas.drawColor(Color.LTGRAY);
		
		if(mColLineValue != null){
			for(int i=0; i<mColLineValue.size(); i++){
				// Entries with a zero start or end x are not drawn. Levels are 1-based: with
				// btnSize 20, level 2 gives y = 20 + 10 = 30.
				if(mColLineValue.get(i)[1] == 0 || mColLineValue.get(i)[2] == 0){
					continue;
				}			
				canvas.drawLine(mColLineValue.get(i)[1], (mColLineValue.get(i)[0]-1) * btnSize + btnSize/2,
						mColLineValue.get(i)[2], (mColLineValue.get(i)[0]-1) * btnSize + btnSize/2, mPaint);
			}
		}
		
		if(mColDotValue != null){
			for(int i=0; i<mColDotValue.size(); i++){
				// Dot rows use [0] directly, without the minus one applied to lines.
				canvas.drawPoint(mColDotValue.get(i)[1], mColDotValue.get(i)[0] * btnSize + btnSize/2, mPaint);
				
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();

		if ( isViewMode() == false && event.getAction() == MotionEvent.ACTION_DOWN && mColLineValue != null )
		{
			
			for ( int i=0; i<mColLineValue.size(); i++ )
			{
				// A hit must fall strictly inside the bar's x span and inside its level band of
				// btnSize height. The first match wins, and the engine receives its end x and
				// level.
				if ( x > mColLineValue.get(i)[1] && x < mColLineValue.get(i)[2] &&
					 y > (mColLineValue.get(i)[0]-1) * btnSize && y < (mColLineValue.get(i)[0]) * btnSize )
				{
					EvInterface.getInterface().ISheetHideShowOutlineGroup( 1, mColLineValue.get(i)[2], mColLineValue.get(i)[0], false, false );
					break;
				}
			}
		}
		
		// Every event is consumed, even without a hit.
		return true;
		
	}
	
	protected boolean isViewMode()
	{
		// Editor modes 0 and 13 count as view mode, where taps do nothing.
		int editMode = EvInterface.getInterface().IGetSheetEditorMode();
		
		switch ( editMode ) 
		{
			case 0:
			case 13:
				return true;
			default:
				break;
		}
		
		return false;
	}
	
}
