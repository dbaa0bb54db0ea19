/*
 * Handles hardware-keyboard input for the slide editor on top of the shared InputOnKeyProc, which
 * gets the first chance at each key-down; only keys it leaves unconsumed reach the slide-specific
 * rules. Those rules sort keys by modifier state: Shift alone, no modifier, and then the up arrow
 * and Enter under the remaining modifier mixes. Page moves go to the EditAPI singleton, flicks and
 * caret moves go to mEvInterface, and focus leaves the document through the fragment's main action
 * bar. On key-up, releasing Alt without Meta moves focus to the action bar, and releasing both
 * Shift and Ctrl ends multi-selection mode.
 */
package com.privenex.office.baseframe.Input;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;

import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.slide.PPTMainFunction;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.EvBaseEditorFunction;
import com.privenex.office.docview.gesture.EvEditGestureProcFunction;
import com.privenex.office.docview.input.InputOnKeyProc;
import com.privenex.office.util.EvUtil;

public class PPTInputOnKeyProc extends InputOnKeyProc {

	private EvBaseViewerFragment mFragment;
	
	public PPTInputOnKeyProc(EvEditGestureProcFunction evEditGestureProc, EvBaseViewerFragment fragment, View view) {
		super(evEditGestureProc, fragment, view, fragment);
		mFragment = fragment;
	}
	
	/***************************************************************
	* 키 이벤트 구현(LISTENER)
	************************************************************ */
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		boolean ret = false;
		// In TTS, FIND or PAGE_MOVE mode every key, back included, is reported unhandled without
		// the shared handler ever seeing it.
		switch(mFragment.getActionMode())
		{
		case TTS:
		case FIND:
		case PAGE_MOVE:
			return false;
		default:
			break;
		}
		
		// 공통된 키처리 
		ret = super.onKeyDown(keyCode, event);
		if (ret) {
			return ret;
		}
		
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// meta starts from the event's own state and gets the Ctrl and Shift bits ORed in.
			// Only the ICaretMove call on the up-arrow path below uses it.
			int meta = event.getMetaState();
			
			if(event.isCtrlPressed() == true){
				meta = meta | KeyEvent.META_CTRL_ON;
			}
			
			if(event.isShiftPressed() == true ){
				meta = meta | KeyEvent.META_SHIFT_ON;
			}
			
			// Shift alone: Shift+F5 is forwarded to the activity callback with message code 48 and
			// consumed. Any other Shift key is reported unhandled, so Shift plus an arrow never
			// reaches the caret code below.
			if(!event.isAltPressed() && event.isShiftPressed() && !event.isCtrlPressed())
			{
				switch( keyCode )
				{
				case KeyEvent.KEYCODE_F5:
					mCallbackListener.onActivityMsgProc( 48, 0, 0, 0, 0, event  );
					ret = true;
					break;
				default:
					ret = false;
				}
				return ret;
			}
			
			// With no modifier held, each case either returns or breaks out to the callback call
			// after the switch, so this branch always returns.
			if (!event.isAltPressed() && !event.isShiftPressed() && !event.isCtrlPressed()) {
				switch( keyCode )
				{
				case KeyEvent.KEYCODE_DPAD_DOWN:
					{
						EvBaseViewerFragment fragment = mFragment;
						// In page mode, Down moves to the next slide, or calls getSlideshowFocus
						// when getLastThumbnail is true. In continuous mode it calls IFlick with a
						// vertical offset of 30 instead of changing the page.
						if( fragment instanceof PPTMainFunction )
						{
							if(((PPTMainFunction)fragment).getContinuMode() == false){
								if(((PPTMainFunction)mFragment).getLastThumbnail()){
									((PPTMainFunction)mFragment).getSlideshowFocus();
								}else{
									EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.NEXT, 0);
								}
							}
							else{
								mEvInterface.IFlick(0, 30);
							}
							return true;
						}
					}
					// falls through to the up key handling
				case KeyEvent.KEYCODE_DPAD_UP:
					{
						// A long press counts only when it comes from the built-in keyboard. Such
						// a press, or a fragment that is not a PPTMainFunction (including one
						// arriving from Down), skips paging and ends at the callback.
						boolean bLongPress = event.getDeviceId() == KeyCharacterMap.BUILT_IN_KEYBOARD && event.isLongPress();
						if( !bLongPress )
						{
							EvBaseViewerFragment fragment = mFragment;
							if( fragment instanceof PPTMainFunction )
							{
								if( ((PPTMainFunction)fragment).getContinuMode() == false )
								{
									EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.PREV, 0);
								}
								else
								{
									mEvInterface.IFlick(0, -30);
								}
								return true;
							}
						}
					}
					break;
					
				case KeyEvent.KEYCODE_PAGE_UP:
					EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.PREV, 0);
					return true;
				case KeyEvent.KEYCODE_PAGE_DOWN:
					EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.NEXT, 0);
					return true;
				case KeyEvent.KEYCODE_F5:
					break;
				default:
					return false;
				}
				// F5 and arrow keys not consumed above
				mCallbackListener.onActivityMsgProc( 48, 0, 0, 0, 0, event  );
				return true;
			}
			
			// Reached only with Ctrl or Alt held, since the Shift-only and no-modifier branches
			// above always return.
			if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				
				boolean bLongPress =  event.getDeviceId() == KeyCharacterMap.BUILT_IN_KEYBOARD && event.isLongPress();
				if( bLongPress )
				{
					mFragment.getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true);
					return true;
				}
				
				// 문서 start 위치일 때 
				if(mEvInterface.IGetScrollInfo_Editor().nCurPosY <= 0 &&
						mEvInterface.IGetCaretInfo_Editor().bCaret == 0 &&
						mEvInterface.IGetBWPGrapAttrInfo_Editor().eObjectType == 0 &&
						mEvInterface.IGetConfig().nCurPage == 1
						)
		        {
					// At the document start (scroll Y at or below 0, bCaret 0, eObjectType 0, page
					// 1), the view re-requests layout, clears focus and calls ICancel before the
					// action bar takes focus.
					mBaseView.requestLayout();
					mBaseView.clearFocus();							
					mEvInterface.ICancel();
					mFragment.getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true);						
					return true;
				}
				
				// For docType 3 with bCaret 0 and eObjectType 0, Up is reported unhandled instead
				// of moving the caret.
				if (	mFragment.getDocInfo().getDocType() == 3 && 
						mEvInterface.IGetCaretInfo_Editor().bCaret == 0 &&
						mEvInterface.IGetBWPGrapAttrInfo_Editor().eObjectType == 0) {
					return false;
				}
				
				// With the caret at column 0 of paragraph 0 on page 1, docType 1 or 3, bCaret 1
				// and nFrameType other than 5, focus moves to the action bar without ICancel or
				// requestLayout.
				if((mEvInterface.IGetCaretPos().nColPos == 0 && mEvInterface.IGetCaretPos().nParaPos == 0)
						&& (mFragment.getDocInfo().getDocType() == 1 || mFragment.getDocInfo().getDocType() == 3)
						&& (mEvInterface.IGetConfig().nCurPage == 1 && mEvInterface.IGetCaretInfo_Editor().bCaret == 1)
						&& (mEvInterface.IGetCaretInfo_Editor().nFrameType != 5)
						){
					mBaseView.clearFocus();	
					mFragment.getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true);	
					return true;
				}
				
				// Any other Up press moves the caret through ICaretMove with the collected meta
				// bits, then calls updateCaretPos.
				mEvInterface.ICaretMove(0, meta);
				updateCaretPos(true, true);
				return true;
			}
			
			if (keyCode == KeyEvent.KEYCODE_ENTER)
			{
				// In CROP mode Enter ends cropping. The cast throws ClassCastException if the
				// fragment is not an EvBaseEditorFunction.
				if (mFragment.getActionMode() == PhBaseDefine.PhActionMode.CROP) {
					((EvBaseEditorFunction)mFragment).setEndCropMode();
				} else {
					// line feed
					mEvInterface.ICharInsert(0, 10, 0, 0);
					updateCaretPos(true, true);
				}
				return true;
			}
			
			// The Alt cases share the default, so every remaining key, Alt included, is reported
			// unhandled.
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_ALT_LEFT:
			case KeyEvent.KEYCODE_ALT_RIGHT:
			default:
				ret = false;
			}
		}
		
		return ret;
	}
	
	@Override
	public boolean onKeyUp(final int keyCode, KeyEvent event) {
        
		// Runs on every key-up, whichever key was released: once neither Shift nor Ctrl is held, a
		// multi-selection started by those keys returns the action mode to NORMAL.
		if(mEvEditGestureProc.ismIsMultiSelectionModebyShiftOrCtrl() && !event.isShiftPressed() && !event.isCtrlPressed()){
			mFragment.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
		}

		if(event.getAction() == KeyEvent.ACTION_UP){
			switch (keyCode) {
			case KeyEvent.KEYCODE_ALT_LEFT:
			case KeyEvent.KEYCODE_ALT_RIGHT:
				// Releasing Alt with Meta not held hides the soft keyboard, clears view focus and
				// focuses the action bar. With Meta held, the event falls through to the
				// superclass.
				if(!event.isMetaPressed()){
					mBaseView.clearFocus();		
					EvUtil.hideIme(mFragment.getApplicationContext(), mBaseView.getWindowToken());
					mFragment.getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true);
					return true;
				}
				break;
				
			default:
				break;
			}
		}
	    
		
		return super.onKeyUp(keyCode, event);
    }
}
