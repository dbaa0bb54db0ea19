/*
 * Draws a sheet's row outline gutter and handles taps on it. setValueRow supplies two lists of int
 * arrays. Line entries hold a 1-based column, a top y and a bottom y, and are drawn as vertical
 * bars; dot entries hold a 0-based column and a y, and are drawn as points. Column n spans
 * n*btnSize to (n+1)*btnSize. A tap inside a line's column and vertical span asks the engine to
 * hide or show that row group, but only outside view mode.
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

public class RowOutLineView extends View{
	ArrayList<int[]> mRowLineValue;
	ArrayList<int[]> mRowDotValue;
	
	int btnSize ;
	

	public RowOutLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRowLineValue = new ArrayList<int[]>();
		mRowDotValue = new ArrayList<int[]>();
		// Column width used both for drawing and for hit tests.
		btnSize = Utils.getOutlineBtnSize(getContext());
		setBackgroundColor(Color.GRAY);
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		drawRow(canvas);
	}
	
	public void setValueRow(ArrayList<int[]> lineList, ArrayList<int[]> dotList){
		// Keeps references to the caller's lists; no redraw is requested here.
		mRowLineValue = lineList;
		mRowDotValue = dotList;
	}
	
	public void drawRow(Canvas canvas){
		Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(5);
        
        // Fills the whole view with light gray on every draw, covering the gray background set in
        // the constructor.
        canvas.drawColor(Color.LTGRAY);
        if(mRowLineValue != null){
	        for(int i = 0; i < mRowLineValue.size(); i++){
	        	// Skips lines whose top or bottom is 0. X is the column centre: with btnSize 30,
	        	// the entry {2, 10, 90} draws at x 45 from y 10 to y 90.
	        	if(mRowLineValue.get(i)[1] != 0 && mRowLineValue.get(i)[2] != 0)
	        		canvas.drawLine((mRowLineValue.get(i)[0]-1) * btnSize + btnSize/2, mRowLineValue.get(i)[1], (mRowLineValue.get(i)[0]-1) * btnSize + btnSize/2, mRowLineValue.get(i)[2], paint);
	        }
        }
        if(mRowDotValue != null){
	        for(int i = 0; i < mRowDotValue.size(); i++){
	        	// Dots use the first element as a 0-based column, so {1, 50} with btnSize 30 lands
	        	// at x 45, the same centre as a line entry with column 2.
	        	canvas.drawPoint((mRowDotValue.get(i)[0]) * btnSize + btnSize/2, mRowDotValue.get(i)[1], paint);
	        }
        }
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		if(! isViewMode()){
			// Only ACTION_DOWN is tested, and the bounds are strict, so a touch exactly on an edge
			// misses.
			if(event.getAction() == MotionEvent.ACTION_DOWN && mRowLineValue != null){
				for(int i = 0; i < mRowLineValue.size(); i++){
					if(y > mRowLineValue.get(i)[1] && y < mRowLineValue.get(i)[2]){
						if(x > (mRowLineValue.get(i)[0]-1) * btnSize && x < (mRowLineValue.get(i)[0]) * btnSize){
							// 1: row outline group
							EvInterface.getInterface().ISheetHideShowOutlineGroup(1, mRowLineValue.get(i)[2], mRowLineValue.get(i)[0], true, false);
							// The first matching line handles the tap and ends the search.
							return true;
						}
					}
				}
			}		
		}
		// Every touch is reported as consumed, whether it matched or not.
		return true;
	}
	
	protected boolean isViewMode()
    {
    	int emode = EvInterface.getInterface().IGetSheetEditorMode();
    	// Sheet editor modes 0 and 13 count as view mode; any other mode allows outline taps.
    	if(emode != 0 && emode != 13)
    	{
    		return false;
    	}
    	return true;
    }  
}
