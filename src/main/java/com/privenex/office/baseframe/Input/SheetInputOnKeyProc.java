/*
 * Handles key-down and key-up for the spreadsheet editor, letting the shared InputOnKeyProc try
 * each key-down first. Remaining keys split on modifiers: Ctrl without Shift only handles Tab,
 * which asks the sheet tab bar to focus the current tab. Every other mix handles the up arrow and
 * Enter. The up arrow chooses between moving the cell cursor or caret and handing focus to the
 * main action bar, based on scroll position, view mode and the active range. Key-up resets
 * multi-selection mode and sends a lone Alt release to the action bar.
 */
package com.privenex.office.baseframe.Input;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;

import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.docview.gesture.EvEditGestureProcFunction;
import com.privenex.office.docview.input.InputOnKeyProc;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.sheet.SheetEditorFunction;
import com.privenex.office.sheet.functions.sheettabbar.SheetTabBarDefine;
import com.privenex.office.util.EvUtil;

public class SheetInputOnKeyProc extends InputOnKeyProc {

	private EvBaseViewerFragment mFragment;
	
	public SheetInputOnKeyProc(EvEditGestureProcFunction evEditGestureProc, EvBaseViewerFragment fragment, View view) {
		super(evEditGestureProc, fragment, view, fragment);
		
		mFragment = fragment;
	}
	
	/***************************************************************
	* 키 이벤트 구현(LISTENER)
	************************************************************ */
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only FIND and PAGE_MOVE block keys here; TTS mode does not. Blocked keys are reported
		// unhandled and skip the shared handler.
		switch(mFragment.getActionMode())
		{
		case FIND:
		case PAGE_MOVE:
			return false;
		default:
			break;
		}
		
		// 공통된 키처리
		ret = super.onKeyDown(keyCode, event);
		if(ret == true) {
			return ret;
		}
		
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int meta = event.getMetaState();
			
			if(event.isCtrlPressed() == true){
				meta = meta | KeyEvent.META_CTRL_ON;
			}
			
			if(event.isShiftPressed() == true ){
				meta = meta | KeyEvent.META_SHIFT_ON;
			}			
			
			// With Ctrl and not Shift, only Tab in docType 2 is handled. Every other key falls
			// through to the final return of false.
			if(event.isCtrlPressed() == true && event.isShiftPressed() == false){
				switch(keyCode){
				case KeyEvent.KEYCODE_TAB:
					if(mFragment.getDocInfo().getDocType() == 2){
						((SheetEditorFunction)mFragment).onSheetTabBarEvent(SheetTabBarDefine.SheetTabBarCmd.REQUEST_FOCUS_CURRENT_SHEET_TAB);
						return true;
					}
					break;
				default:
					break;
				}
			} else {

				// Every other modifier mix, including no modifier and Ctrl+Shift, reaches the
				// up-arrow and Enter handling.
				if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {

					boolean bLongPress =  event.getDeviceId() == KeyCharacterMap.BUILT_IN_KEYBOARD && event.isLongPress();
					if( bLongPress )
					{
						mFragment.getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true);
						return true;
					}
					
					// At the top of a docType 2 sheet with bCaret 0 and eObjectType 0, three
					// outcomes are tried in order: move the cell cursor, hand off focus in edit
					// mode, or hand off focus in view mode at scroll 0.
					if(mEvInterface.IGetScrollInfo_Editor().nCurPosY <= 0 &&
							mEvInterface.IGetCaretInfo_Editor().bCaret == 0 &&
							mEvInterface.IGetBWPGrapAttrInfo_Editor().eObjectType == 0 &&
							mFragment.getDocInfo().getDocType() == 2)
					{
						
						// isCellCursor is true in edit mode when either row of the active range is
						// non-zero. For example, nRow1 0 with nRow2 3 counts, while both rows at 0
						// does not.
						boolean isCellCursor = !mFragment.isViewMode() && 
								(mEvInterface.IGetCellInfo().tActiveRange.nRow1 != 0 || mEvInterface.IGetCellInfo().tActiveRange.nRow2 != 0);
						// cell 셀커서가 위치하는 경우에는 Actionbar로 focus를 옮기지 않고
						// 셀커서를 이동시킨다.
						if(isCellCursor){
							mEvInterface.ICaretMove(0, meta);
							return true;
						}
						// cell 셀 커서가 선택된 상태도 아니면서 up key가 눌리면 Actionbar로 focus를 옮긴다.
						if(!mFragment.isViewMode()) {
							mBaseView.requestLayout();
							mBaseView.clearFocus();
							mEvInterface.ICancel();

							mFragment.getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true);
							return true;
						}
						
						// readOnly 의 경우는 가장 상단으로 스크롤 되었을 경우 Actionbar 로 focus를 옮긴다.
						EV.SHEET_SCROLLINFO_EDITOR scroll = EvInterface.getInterface().EV().getSheetScrollInfo();
						// The scroll object from getSheetScrollInfo is passed to
						// IGetSheetScrollInfo_Editor before its nCurPosY is read.
						EvInterface.getInterface().IGetSheetScrollInfo_Editor(scroll);

						// In view mode focus moves only once the sheet is scrolled fully to the
						// top; otherwise the caret move below runs.
						if(scroll.nCurPosY == 0){
							mBaseView.requestLayout();
							mBaseView.clearFocus();
							mEvInterface.ICancel();

							mFragment.getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true);
							return true;
						}

					}
					
					// Also reached when the top-of-sheet test fails. Unlike the cell-cursor path
					// above, this path follows ICaretMove with updateCaretPos.
					mEvInterface.ICaretMove(0, meta);
					updateCaretPos(true, true);
					return true;
				}
				
				switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						// Enter goes straight to the screen view's gesture processor, and its
						// result is returned. The casts require a SheetEditorFunction fragment
						// whose screen view is an EvBaseView.
						return ((EvBaseView)((SheetEditorFunction) mFragment).getScreenView()).getGestureProc().onKeyDown(keyCode, event);
					case KeyEvent.KEYCODE_ALT_LEFT:
					case KeyEvent.KEYCODE_ALT_RIGHT:
					default:
						ret = false;
				}
			
			}
		}
		return ret;
	}
	
	@Override
	public boolean onKeyUp(final int keyCode, KeyEvent event) {
        
		// On any key-up with neither Shift nor Ctrl held, a multi-selection started by those keys
		// returns the action mode to NORMAL.
		if(mEvEditGestureProc.ismIsMultiSelectionModebyShiftOrCtrl() && !event.isShiftPressed() && !event.isCtrlPressed()){
			mFragment.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
		}
		
		if(event.getAction() == KeyEvent.ACTION_UP){
			switch (keyCode) {
			case KeyEvent.KEYCODE_ALT_LEFT:
			case KeyEvent.KEYCODE_ALT_RIGHT:
				// A lone Alt release hides the soft keyboard, clears view focus and focuses the
				// action bar. With Meta held, the event goes to the superclass.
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
