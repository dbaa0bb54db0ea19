/*
 * View-mode gesture handler. onDraw decides, from the action mode and document type, whether to
 * draw the selected object or a video before the base class draws the scrollbar.
 * onDoubleTapConfirmed returns true on every path. In the pen-like modes, TTS and EDIT_PANNING it
 * does nothing else; otherwise it shows the inline popup menu when the object type is 3.
 */
package com.privenex.office.docview.gesture;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.privenex.engine.api.APIDef;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.docview.view.PhSurfaceView;

public class EvViewGestureProc extends EvBaseGestureProc implements APIDef.VIDEO_STATUS {

	public EvViewGestureProc(PhSurfaceView surface) {
		super(surface);
	}
	
	@Override
	public void onDraw(Canvas canvas, PhSurfaceView surfaceview) {
		// Document types 1, 2, 3 and 6 allow object drawing; the value is computed once per frame.
		boolean bObjectVisiblity = (mSurfaceView.getDocInfo().getDocType() == 2 || 
				mSurfaceView.getDocInfo().getDocType() == 1 || mSurfaceView.getDocInfo().getDocType() == 3 
				|| mSurfaceView.getDocInfo().getDocType() == 6 ) ? true : false;
		switch( mSurfaceView.getActionMode() ) {			
			// No object is drawn, and the base onDraw then also returns early because PEN_PANNING
			// is a pen mode.
			case PEN_PANNING:
				break;
			case PEN_LASSO:
			case FIND:
				// Because && binds tighter than ||, drawing is skipped in FIND on document type 2.
				// In lasso mode it is skipped only when the object type is 6 and one of the
				// type-11, type-12 or visible-document-type checks holds.
				if ( !( ( mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.FIND && mSurfaceView.getDocInfo().getDocType() == 2 ) ||
					 ( ( mEvObjectProc != null && mEvObjectProc.getObjectType() == 11 ) || 
						mEvObjectProc.getObjectType() == 12 || 
						bObjectVisiblity
					) && mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_LASSO && mEvObjectProc.getObjectType() == 6 ) ) {
					mEvObjectProc.drawObjectProc(canvas, surfaceview);	
				}
				break;
			case NORMAL:
			case SHEET_RESIZE_TABLE:
			case PAGE_MOVE:
			case SHEET_CHART_DATA_RANGE:
			{
				// On document type 3 an object of type 16 is drawn as video and the normal object
				// drawing is skipped. Any other object resets the video info with 0 on every
				// frame.
				if (mEvObjectProc != null && mSurfaceView.getDocInfo().getDocType() == 3)
				{
					if(mEvObjectProc.getObjectType() == 16){
						mEvObjectProc.drawVideo(canvas); 
						break;
					}else{
						mEvObjectProc.initVideoInfo(0);
					}
					
				}
				if (bObjectVisiblity) {
					mEvObjectProc.drawObjectProc(canvas, surfaceview);
				}

				break;
			}
			// Other action modes return without calling the base onDraw, so no scrollbar is drawn.
			default:
				return;
		}
		super.onDraw(canvas, surfaceview);

	}
	
	@Override
	public boolean onDoubleTapConfirmed(final MotionEvent e) {
		// These modes take the double tap without showing any menu.
		if ( mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_DRAW || 
			 mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_HIGHLIGHT ||
			 mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_RULER || 
			 mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_LASSO ||
			 mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_EREASE ||
			 mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.TTS ||
			 mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.EDIT_PANNING ) {
			return true;
		} else if(  ( mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.FIND || 
				mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PAGE_MOVE ) ) {
			if( mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.FIND || 
					mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PAGE_MOVE ) {
				// In FIND and PAGE_MOVE, a type-3 object shows the popup; the double tap is
				// consumed either way.
				if (mEvObjectProc.getObjectType() == 3) {
					getPopupMenuWindow().show();
				}
			}
			return true;
		}
		
		// In every remaining mode a type-3 object also shows the popup menu.
		if(mEvObjectProc.getObjectType() == 3)
		{
			getPopupMenuWindow().show();
			return true;
		}
		
		return true;
	}
}
