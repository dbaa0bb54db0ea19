/*
 * Handles hardware keys for the word editor view on top of InputOnKeyProc. Key-downs are dropped
 * in TTS, FIND and PAGE_MOVE modes, and are otherwise offered to the base class first. Keys the
 * base class leaves unconsumed reach branches that insert character 0x000a, jump pages, move the
 * caret or hand focus to the main action bar. Key-ups end a Shift/Ctrl multi-selection once
 * neither key is held, and a bare Alt release moves focus to the action bar before the base class
 * runs.
 */
package com.privenex.office.baseframe.Input;

import android.view.KeyEvent;
import android.view.View;

import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.EvBaseEditorFunction;
import com.privenex.office.docview.gesture.EvEditGestureProcFunction;
import com.privenex.office.docview.input.InputOnKeyProc;
import com.privenex.office.util.EvUtil;

public class WordInputOnKeyProc extends InputOnKeyProc {

	private EvBaseViewerFragment mFragment;

	public WordInputOnKeyProc(EvEditGestureProcFunction evEditGestureProc, EvBaseViewerFragment activity, View baseView) {
		super(evEditGestureProc, activity, baseView, activity);
		mFragment = activity;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(mFragment.getActionMode()) {
			case TTS:
			case FIND:
			case PAGE_MOVE:
				return false;
		}

		if(super.onKeyDown(keyCode, event)) {
			return true;
		}

		if(event.getAction() != KeyEvent.ACTION_DOWN)
			return false;

		// Ctrl adds 0x1000 and Shift adds 0x0001 to the platform meta state; this combined value
		// is what the engine receives with inserts and caret moves.
		int meta = event.getMetaState();
		if(event.isCtrlPressed())
			meta|= 0x1000;
		if(event.isShiftPressed())
			meta|= 0x0001;

		// Ctrl without Shift: only MOVE_END acts, jumping to the last page, and the method then
		// still returns false.
		if(event.isCtrlPressed() && event.isShiftPressed() == false) {
			if(event.getKeyCode() == KeyEvent.KEYCODE_MOVE_END) {
				EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.LAST, 0);
			}
		}else if(event.isAltPressed() == false && event.isShiftPressed() && (event.isCtrlPressed() == false)) {
			if(keyCode == KeyEvent.KEYCODE_ENTER) {
				mEvInterface.ICharInsert(0, 0x000a, 0, meta);
				updateCaretPos(true, true);
				return true;
			}
		} else {

			// Any other modifier mix lands here: unlisted keys return false, while UP, and
			// HOME/END that moved no page, go on to the focus and caret logic below.
			switch(event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
				break;
			case KeyEvent.KEYCODE_ALT_LEFT:
				return false;
			case KeyEvent.KEYCODE_ALT_RIGHT:
				return false;
			case KeyEvent.KEYCODE_ENTER:
				if(mFragment.getActionMode() == PhBaseDefine.PhActionMode.CROP) {
					((EvBaseEditorFunction)mFragment).setEndCropMode();
				} else {
					mEvInterface.ICharInsert(0, 0x000a, 0, 0);
					updateCaretPos(true, true);
				}
				return true;
			case KeyEvent.KEYCODE_MOVE_HOME:
				// HOME jumps to the first page only in view mode of doc type 1; otherwise it falls
				// into END, whose identical test also fails, and so breaks to the caret logic.
				if(mFragment.getDocInfo().getDocType() == 1 && mFragment.isViewMode()) {
					EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.FIRST, 0);
					updateCaretPos(true, true);
					return true;
				}
				// falls through
			case KeyEvent.KEYCODE_MOVE_END:
				if(mFragment.getDocInfo().getDocType() == 1 && mFragment.isViewMode()) {
					EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.LAST, 0);
					updateCaretPos(true, true);
					return true;
				}
				break;
			default:
				return false;
			}

			// A long press from device id 0 focuses the action bar instead of moving the caret.
			boolean isTiltMode = event.getDeviceId() == 0;
			isTiltMode &= event.isLongPress();

			if(isTiltMode) {
				mFragment.getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true);
				return true;
			}

			// At the top of the first page, hand the focus over to the action bar.
			if( mEvInterface.IGetScrollInfo_Editor().nCurPosY <= 0 &&
				mEvInterface.IGetCaretInfo_Editor().bCaret == 0 &&
				mEvInterface.IGetBWPGrapAttrInfo_Editor().eObjectType == 0 &&
				mEvInterface.IGetConfig().nCurPage == 1) {

				mBaseView.requestLayout();
				mBaseView.clearFocus();
				mEvInterface.ICancel();
				mFragment.getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true);
				return true;
			}

			// At paragraph 0, column 0 on page 1 of doc type 1 or 3, with bCaret 1 and a frame
			// type other than 5, focus leaves the view for the action bar.
			if(mEvInterface.IGetCaretPos().nColPos == 0 && mEvInterface.IGetCaretPos().nParaPos == 0) {
				if( (mFragment.getDocInfo().getDocType() == 1 ||
					 mFragment.getDocInfo().getDocType() == 3) &&
					 mEvInterface.IGetConfig().nCurPage == 1 && 
					 mEvInterface.IGetCaretInfo_Editor().bCaret == 1 &&
					(mEvInterface.IGetCaretInfo_Editor().nFrameType != 5)) {
					mBaseView.clearFocus();
					mFragment.getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true);
					return true;
				}
			}

			mEvInterface.ICaretMove(0, meta);
			updateCaretPos(true, true);
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// An active Shift/Ctrl multi-selection ends, returning to NORMAL mode, once a key-up
		// arrives with neither key still held.
		if(mEvEditGestureProc.ismIsMultiSelectionModebyShiftOrCtrl()){

			if(!event.isShiftPressed()){
				if(!event.isCtrlPressed()){
					mFragment.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
				}
			}
		}
		if(event.getAction() == KeyEvent.ACTION_UP) {

			switch(keyCode) {
			case KeyEvent.KEYCODE_ALT_LEFT:
			case KeyEvent.KEYCODE_ALT_RIGHT:
				// Alt released without Meta clears view focus and hides the soft keyboard before
				// focusing the action bar, consuming the key.
				if(event.isMetaPressed() == false) {
					mBaseView.clearFocus();
					EvUtil.hideIme(mFragment.getApplicationContext(), mBaseView.getWindowToken());
					mFragment.getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true);
					return true;
				}
				break;
			}
		}

		return super.onKeyUp(keyCode, event);
	}

}
