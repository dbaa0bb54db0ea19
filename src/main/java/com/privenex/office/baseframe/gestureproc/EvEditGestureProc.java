/*
 * Turns touch gestures and keyboard text input into document-engine calls while a document is
 * being edited, building on the view-only gesture handling of its superclass. Each touch callback
 * first branches on the surface view's current action mode, then on the selected object's type
 * from mEvObjectProc, and then drives the caret, object handles, pen strokes, the popup menu,
 * hyperlinks or video playback. The text side receives onTextChanged from the input connection and
 * turns it into IInsertString and ICharInsert calls, keeping the composing text, the composing
 * flags and the last caret position between calls. mGestureEvent is shared by both sides: gesture
 * handlers set it, and onTextChanged only commits an empty string while it is not NONE. The
 * constructor must finish before any callback arrives, and onFinalize releases the caret task.
 */
package com.privenex.office.baseframe.gestureproc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import citrix.android.app.Activity;

import com.privenex.base.CMLog;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.PhDocEditFunction;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.document.slide.PPTMainFragment;
import com.privenex.engine.api.APIDef;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhBaseDefine.ActionSubMode;
import com.privenex.office.PhBaseDefine.PhActionMode;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.docview.gesture.CaretTask;
import com.privenex.office.docview.gesture.CommonGesture;
import com.privenex.office.docview.gesture.EvEditGestureProcFunction;
import com.privenex.office.docview.gesture.EvViewGestureProc;
import com.privenex.office.docview.input.InputOnKeyProc;
import com.privenex.office.docview.object.PhObjectDefine;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.common.SpellCheckPopupWindow;
import com.privenex.polarisoffice6.panel.EditPanelMain;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.PhImmUtil;
import com.privenex.util.Utils;

/**
 * Editing gesture processor. The surface view calls its touch, draw and text-input callbacks, and
 * most of the work is forwarded to mEvObjectProc, mCaretTask and the engine singleton from
 * EvInterface.getInterface().
 */
public class EvEditGestureProc extends EvViewGestureProc implements APIDef.VIDEO_STATUS, EvEditGestureProcFunction {
	private final String		LOG_CAT				= "EvEditGestureProc";
	/**
	 * Serves two purposes: it is the length of each pen sample buffer, and it is the largest chunk
	 * that insertString passes to the engine in one call.
	 */
	private final int			BUFFER_SIZE			= 256;
	/**
	 * Last caret position reported through onUpdateSelection. deleteString compares it with the
	 * end of the replaced range to work out how many single caret moves it needs before deleting.
	 */
	int mSavedCaretPos = 0;

	/**
	 * Composing flag from the previous onTextChanged call. When it is set, a replacement commits
	 * the composed text and does not delete characters first.
	 */
	protected boolean			mbPrevComposing		= false;
	/**
	 * Second copy of the previous composing flag. finishComposingText also clears it, and a
	 * non-composing insert with no replaced characters then commits an empty string when this copy
	 * is still true.
	 */
	protected boolean			mbPrevComposingOrg	= false;

	protected CaretTask 		mCaretTask			= null;

	protected InputOnKeyProc	mInputOnKeyProc;
	/**
	 * Text that is currently being composed. Its length is the base from which onTextChanged works
	 * out the composition offset, and sendEmptyCommit only talks to the engine when this text is
	 * non-empty.
	 */
	protected String			mPrevText = null;
	public Handler				m_oHandler 			= null;

	/**
	 * Pen sample buffers, one array per attribute. Index i in each array describes the same
	 * sample, and only the first nCount entries given to onSetPenPosition are meaningful.
	 */
	private int[]				mPenDragX = new int[BUFFER_SIZE];
	private int[]				mPenDragY = new int[BUFFER_SIZE];
	private int[]				mPenDragTime = new int[BUFFER_SIZE];
	private int[]				mPenPressure = new int[BUFFER_SIZE];
	private SpellCheckPopupWindow mSpellPopupMenu	= null;

	private boolean		m_SetFormCheck	= false;

	protected HyperLinkAPI.HyperLinkInfo mHyperlinkInfo = null;
	private boolean mIsMultiSelectionModebyShiftOrCtrl = false; 
	protected DocumentFragment mDocumentFragment;

	/**
	 * The order of construction matters. The caret task needs the object processor from the
	 * superclass as its cursor listener, and mInputOnKeyProc must exist before it is registered on
	 * the fragment's surface view on the last line.
	 */
	public EvEditGestureProc(DocumentFragment documentFragment, PhSurfaceView surfaceView) {
		super(surfaceView);
		mDocumentFragment = documentFragment;
		// Long-press detection is switched on so that onLongPress can start multi-selection, the
		// table menu or word selection.
		mAdvGestureDetector.setIsLongpressEnabled(true);

		CMLog.d(LOG_CAT, "EvEditGestureProc(EvGestureCallback listener, View view)");

		mCaretTask = new CaretTask(documentFragment);
		mCaretTask.setCursorListener(mEvObjectProc);

		mSpellPopupMenu = new SpellCheckPopupWindow(documentFragment.getActivity(), mSurfaceView.getDocInfo(), mSurfaceView, mSurfaceView.getGestureCallback());
		
		// Subclasses can override initInputOnKeyProc. The fragment passed in must be an
		// EvBaseViewerFragment, or the cast inside it fails.
		initInputOnKeyProc(documentFragment, surfaceView);
		((EvBaseView) mDocumentFragment.getSurfaceView()).setInputOnKeyProc(mInputOnKeyProc);
	}

	@Override
	public void onFinalize() {
		// The caret task is released and set to null before the superclass finalizes, so no draw
		// or touch callback that uses mCaretTask may run after this point.
		mCaretTask.onFinalize();
		mCaretTask = null;
		if (mSpellPopupMenu != null) {
			mSpellPopupMenu.spellMenuFinalize();
		}
		super.onFinalize();
	}

	protected void initInputOnKeyProc(DocumentFragment documentFragment, SurfaceView surfaceView) {
		// The same fragment is passed twice, once in each of two parameter roles of
		// InputOnKeyProc, together with this processor as the text-input target.
		mInputOnKeyProc = new InputOnKeyProc(this, (EvBaseViewerFragment) documentFragment, surfaceView, (EvBaseViewerFragment) documentFragment);
	}

	public void ResetObjectPoints() {
		// Clearing the object info drops the current selection handles. The next engine callback
		// rebuilds them.
		mEvObjectProc.setObjectInfo(null);
	}

	@Override
	public int GetObjCtrlType() {
		return mEvObjectProc.getObjectType();
	}

	@Override
	public int GetObjCtrlEditInfo() {
		return mEvObjectProc.getObjectEditInfo();
	}

	@Override
	public PhObjectDefine.OBJECT_RECT_INFO GetRectInfo() {
		return mEvObjectProc.getRectInfo();
	}

	@Override
	public PhObjectDefine.OBJECT_MULTI_INFO GetMultiInfo() {
		return mEvObjectProc.getMultiInfo();
	}

	@Override
	public Point GetObjCtrlSize() {
		return mEvObjectProc.getObjectSize();
	}

	public Rect getVideoPlayBtnRc() {

		return mEvObjectProc.getVideoPlayBtnRc();
	}

	/**
	 * Always returns true, so the tap counts as handled even when nothing plays. Message 67 is
	 * sent first to read a status. If no play-button rectangle exists, the method returns at once.
	 * Otherwise it continues only when the point is inside the button, that status is 0, and
	 * message 68 with the point also returns 0; it then sends message 69. Short-circuiting means
	 * message 68 is sent only after the first two checks pass.
	 */
	public boolean onPlayVideo(int xPos, int yPos) {
		Rect playBtnRc = getVideoPlayBtnRc();
		int nStatus = mSurfaceView.getGestureCallback().onActivityMsgProc(
				67, 0, 0, 0, 0, null);

		CMLog.e(LOG_CAT, "onPlayVideo Status " + nStatus);
		if (playBtnRc == null) {
			return true;
		}

		// start playback only when the play button itself is hit
		if (playBtnRc.contains(xPos, yPos) && nStatus == 0
				&& mSurfaceView.getGestureCallback().onActivityMsgProc(
						68, xPos, yPos, 0, 0, null) == 0) {
			mSurfaceView.getGestureCallback().onActivityMsgProc(
					69, 0, 0, 0, 0, 0);
		}
		return true;
	}
	/**
	 * A pure hit test against the same play-button rectangle. It sends no messages, so
	 * onSingleTapConfirmed can choose between playback and the popup menu.
	 */
	private boolean isPlayVideo(int xPos, int yPos) {
		Rect rcPlayBtn = getVideoPlayBtnRc();
		if(rcPlayBtn != null)
		{
			if (rcPlayBtn.contains(xPos, yPos)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * These graphic-attribute queries all read the object processor's current attribute info,
	 * which describes the object that is selected at the time of the call.
	 */
	public boolean isSupport3D() {
		return mEvObjectProc.getGrapAttInfo().isSupport3D();
	}

	public boolean isSupport3DBevel() {
		return mEvObjectProc.getGrapAttInfo().isSupport3DBevel();
	}

	public boolean is3D() {
		return mEvObjectProc.getGrapAttInfo().is3D();
	}

	public boolean is3DBevel() {
		return mEvObjectProc.getGrapAttInfo().is3DBevel();
	}

	public boolean isDML() {
		return mEvObjectProc.getGrapAttInfo().isDML();
	}

	public boolean is2007DocxVML() {
		return mEvObjectProc.getGrapAttInfo().is2007DocxVML();
	}

	public boolean isODTFrame() {
		return mEvObjectProc.getGrapAttInfo().isODTFrame();
	}

	@Override
	public void OnSheetFormulaRangeRect(int FormulaRangeCount, int[] lFormulaRangeRect, int[] lFormulaPtnRangeRect) {
		if (mEvObjectProc != null) {
			mEvObjectProc.setSheetRangeCount(FormulaRangeCount);
			mEvObjectProc.setSheetRangeRect(lFormulaRangeRect);
			mEvObjectProc.setSheetCursorRangeRect(lFormulaPtnRangeRect);
		}
	}
	@Override
	public void setFormulaErrInfoRect(int FormulaErrInfoType, int[] lFormulaErrInfoRect) {
		if (mEvObjectProc != null) {
			mEvObjectProc.setSheetFormulaErrInfoType(FormulaErrInfoType);
			mEvObjectProc.setSheetFormulaErrInfoRect(lFormulaErrInfoRect);
		}
	}
	@Override
	public void OnSheetDataRangeInputRect(int rangeCnt, int[] lDataRangeRect, int[] lCursorRect) {
		if(mEvObjectProc != null)
		{
			mEvObjectProc.setSheetRangeCount(rangeCnt);
			mEvObjectProc.setSheetRangeRect(lDataRangeRect);
			mEvObjectProc.setSheetCursorRangeRect(lCursorRect);
		}
	}

	@Override
	public void onDraw(Canvas canvas, PhSurfaceView evBaseView) {
		if(mDocumentFragment.isFinishing())
			return;	
			
		if(mSurfaceView.getActionMode() == PhActionMode.NORMAL) {
			// caretOnOff runs on every NORMAL-mode frame, even in view mode. The caret itself is
			// drawn only while editing and when both the office UI and this view have focus.
			mCaretTask.caretOnOff();

			if ( !mDocumentFragment.isViewMode() ) {
				boolean isOfficeFocused = ((EvBaseViewerFragment)mDocumentFragment).getIsOfficeFocused();
				if(isOfficeFocused && evBaseView.isFocused())
					mCaretTask.DrawCaret(canvas, evBaseView);
			}
		}
			
		if ( !mDocumentFragment.isViewMode() ) {
			switch(mSurfaceView.getActionMode()) {
				case NORMAL:
				case SHEET_CHART_DATA_RANGE:
		    	case INSERT_DRAG_TEXTBOX:
		    	case TTS:
				case FIND:
				case EDIT_LASSO:
		    	case PEN_LASSO:
		    	case MULTI_SELECT:
		    	case CROP:
		        case PAGE_MOVE:
					// The overlay is chosen in priority order: skipped in FIND mode for doc type
					// 2; animation-order badges for doc type 3 outside multi-select; then video,
					// smart guides while an object is being dragged, or the normal handles.
					if(mSurfaceView.getActionMode() == PhActionMode.FIND && mSurfaceView.getDocInfo().getDocType() == 2) {
						// no object drawing in find mode
					} else if(mEvObjectProc != null) {
						if(mSurfaceView.getDocInfo().getDocType() == 3
								&& mSurfaceView.getActionMode() != PhActionMode.MULTI_SELECT) {
							
							if(isAnimationObject() && mEvObjectProc.isAnimationApplied() ) {
								mEvObjectProc.drawAnimationOrderView(canvas);
							}
						}
						
						// draw video thumbnail
						if(mSurfaceView.getDocInfo().getDocType() == 3
								&& mEvObjectProc.getObjectType() == 16 ) {

							mEvObjectProc.drawVideo(canvas);
						} else if(mEvObjectProc.getObjectType() == 3 && mSurfaceView.getActionMode() == PhActionMode.FIND && mSurfaceView.getActionSubMode() == ActionSubMode.FIND_NOT_START) {
							// no object drawing before the search starts
						} else if( isObjectMoving() ) {
							mEvObjectProc.drawSmartGuides(canvas);
						} else {
							// In the two lasso modes with object type 6, handles are drawn only
							// for doc type 2, and only while the sheet's free-draw view is not
							// showing. For other doc types nothing is drawn in that case.
							if( (mSurfaceView.getActionMode() == PhActionMode.PEN_LASSO || mSurfaceView.getActionMode() == PhActionMode.EDIT_LASSO) && mEvObjectProc.getObjectType() == 6 ) {
								if(mSurfaceView.getDocInfo().getDocType() == 2) {
									SheetEditorFragment sheetFragment = (SheetEditorFragment)mDocumentFragment;
									// show freeshape view
									if(sheetFragment != null && !sheetFragment.isShowingFreeDraw())
										mEvObjectProc.drawObjectProc(canvas, evBaseView);
								}
							} else {
								mEvObjectProc.drawObjectProc(canvas, evBaseView);
							}
						}	
					}
					break;

				default:
					break;
			}

			super.onDraw(canvas, evBaseView);
		} else {
			super.onDraw(canvas, evBaseView);
		}
	}

	@Override
	public boolean onTouchDown(MotionEvent e) {
		// In POINTER_DRAW mode every touch goes to the pointer view, and the superclass never sees
		// the press.
		switch(mSurfaceView.getActionMode())
		{
		case POINTER_DRAW:
			onPointerEvent(e);
			return true;
		default:
			// Marks the caret as switched on by hand before any early return. This also happens
			// for double taps and in TTS mode.
			mCaretTask.setManualOnOff(true);
			// A second press of a double tap is dropped here, so the superclass does not start a
			// new gesture over the one already being handled.
			if(mGestureEvent == CommonGesture.GestureEvent.DOUBLE_TAP) {
				return true;
			}
			if (mSurfaceView.getActionMode() == PhActionMode.TTS) {
				return false;
			}
			
			// Cancels a popup that is still waiting to show and resets the recovery timer before
			// the superclass records the press, so a new touch never reveals a menu that belongs
			// to an earlier tap.
			getPopupMenuWindow().cancelShowFromWaitRunnable();
			mDocumentFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_RECOVERY_RESET_TIMER, 0, 0, 0, 0);
			super.onTouchDown(e);
			return true;
		}
	}
	

	@Override
	public boolean onTouchDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// The superclass runs first on every drag, even in TTS mode, and its result is what this
		// method returns when no later branch consumes the event.
		boolean needTouchDragEvent = super.onTouchDrag(e1, e2, distanceX, distanceY);

		if (mSurfaceView.getActionMode() == PhActionMode.TTS) {
			return false;
		} else if(mSurfaceView.getActionMode() == PhActionMode.POINTER_DRAW) {
			onPointerEvent(e2);
			return true;
		}

		// stop the video so that the page can be dragged
		if(mSurfaceView.getDocInfo().getDocType() == 3
				&& ((EvBaseEditorFragment)mDocumentFragment).getVideoManager() != null){
			switch (((EvBaseEditorFragment)mDocumentFragment).getVideoManager().getVideoStatus()) {
				case 2 :
				case 3 :
					((PPTMainFragment)mDocumentFragment).onStopVideoWithOutRemoveCtrl();
					return true;
			}
		}


		// Only DRAG, LATE_DRAG and DOUBLE_TAP go past this point. LATE_DRAG passes this test but
		// matches nothing below, so it just returns the superclass result.
		if (mGestureEvent != CommonGesture.GestureEvent.LATE_DRAG && mGestureEvent != CommonGesture.GestureEvent.DRAG && mGestureEvent != CommonGesture.GestureEvent.DOUBLE_TAP) {
			return needTouchDragEvent;
		}

		if (mGestureEvent == CommonGesture.GestureEvent.DRAG || mGestureEvent == CommonGesture.GestureEvent.DOUBLE_TAP) {
			int xPos = (int) e2.getX();
			int yPos = (int) e2.getY();
			if( (mEvObjectProc.isCaretDisplay() && mEvObjectProc.getObjectInfo().mSelectedImage == 1)) {
				// no pen input for this selection
			} else {
				if( mSurfaceView.getActionMode() == PhActionMode.PEN_DRAW || mSurfaceView.getActionMode() == PhActionMode.PEN_HIGHLIGHT || mSurfaceView.getActionMode() == PhActionMode.PEN_RULER) {
					// For doc type 2 each drag event becomes one HID action of kind 1 at the
					// current point. Other doc types send whole batches of samples through
					// ISetPenPosition.
					if(mSurfaceView.getDocInfo().getDocType() == 2) {
						onHIDAction(1, xPos, yPos, 0, (int)e2.getEventTime(), Utils.getPressure(e2, -1));
						CMLog.d("PEN_TRACE", "IHIDACTION MOVE x =  " + xPos + " y=" + yPos);
					} else {
						int nHistoryCnt = e2.getHistorySize();
						// When the batched history has 1 to 99 samples, all of them are copied;
						// with 0 or with 100 or more, only the current point is sent as a single
						// sample. For example, a history size of 5 sends indices 0 to 4. The limit
						// keeps every batch well under the 256-entry buffers.
						if(nHistoryCnt <= 0 || nHistoryCnt >= 100) {
							if(nHistoryCnt == 0) {
								mPenDragX[0] =  (int) e2.getX();
								mPenDragY[0] =  (int) e2.getY();
								mPenDragTime[0] = (int)e2.getEventTime();
								mPenPressure[0] = Utils.getPressure(e2, -1);

								onSetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, 1);
								CMLog.d("PEN_TRACE", "ISetPenPosition = 1");
							} else {
								mPenDragX[0] =  (int) e2.getX();
								mPenDragY[0] =  (int) e2.getY();
								mPenDragTime[0] = (int)e2.getEventTime();
								mPenPressure[0] = Utils.getPressure(e2, -1);

								onSetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, 1);
								CMLog.d("PEN_TRACE", "ISetPenPosition default ");
							}
						} else {
							// Historical samples are read by index, so pressure is requested with
							// i. Elsewhere in this class -1 is passed for the current sample.
							for(int i=0; i<nHistoryCnt; i++) {
								mPenDragX[i] =  (int) e2.getHistoricalX(i);
								mPenDragY[i] =  (int) e2.getHistoricalY(i);
								mPenDragTime[i] = (int)e2.getHistoricalEventTime(i);
								mPenPressure[i] = Utils.getPressure(e2, i);
							}

							onSetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, nHistoryCnt);
							CMLog.d("PEN_TRACE", "ISetPenPosition = " + nHistoryCnt);
						}
					}
				}
			}
		}

		return needTouchDragEvent;
	}

	@Override
	public boolean onMultiTouchDown(MotionEvent e) {
		// Sets the engine's pen draw mode to 3 while a second finger is down. onMultiTouchUp sets
		// it to 1.
		EvInterface.getInterface().ISetInfraPenDrawMode(3);
		float x = e.getX();
		float y = e.getY();
		
		return super.onMultiTouchDown(e);
	}

	@Override
	public boolean onMultiTouchUp(MotionEvent e) {
		EvInterface.getInterface().ISetInfraPenDrawMode(1);
		return super.onMultiTouchUp(e);
	}

	@Override
	public boolean onTouchUp(MotionEvent e) {	
		if (mSurfaceView.getActionMode() == PhActionMode.TTS) {
			return false;
		} else if(mSurfaceView.getActionMode() == PhActionMode.POINTER_DRAW) {
			onPointerEvent(e);
			return true;
		}

		int xPos = (int) e.getX();
		int yPos = (int) e.getY();
		// Lasso modes end their stroke here. A HID action of kind 2 is sent, and the gesture state
		// is reset to NONE, which lets onTextChanged process input again. The superclass touch-up
		// is not called on this path.
		if(mSurfaceView.getActionMode() == PhActionMode.EDIT_LASSO || mSurfaceView.getActionMode() == PhActionMode.PEN_LASSO ) {
			mIsFastMove = false;
			onHIDAction(2, xPos, yPos, 0, (int) e.getEventTime(), Utils.getPressure(e, -1));
			mGestureEvent = CommonGesture.GestureEvent.NONE;

			if(mSurfaceView.getActionMode() == PhActionMode.EDIT_LASSO) {
				// Asks for the popup to appear on release unless the object type is 1. In doc type
				// 2, the popup is shown only if no filter is being processed and the sheet is not
				// in chart data-range mode, and any filter or formula-error popups are dismissed
				// first.
				if(mSurfaceView.getActionMode() != PhActionMode.CROP && mEvObjectProc.getObjectType() != 1) {
					getPopupMenuWindow().setTouchUpShowFlag(true);
				}

				mEvObjectProc.checkObjectPoint(xPos, yPos, false);
				if(mSurfaceView.getDocInfo().getDocType() == 2) {
					SheetEditorFragment sheetFragment = (SheetEditorFragment)mDocumentFragment;
					if( getPopupMenuWindow().isTouchUpShowFlag() && !sheetFragment.getFilterProcessing() && sheetFragment.getActionMode() != PhActionMode.SHEET_CHART_DATA_RANGE) {
						((SheetEditorFragment)mDocumentFragment).dismissFilterPopup();

						if(sheetFragment.getFormulaErrPopup() != null)
							sheetFragment.getFormulaErrPopup().dismiss();

						getPopupMenuWindow().show();
						getPopupMenuWindow().setTouchUpShowFlag(true);
					}
				} else {
					// Object type 16 turns off the touch-up popup request, so the menu stays
					// hidden for that object.
					if(mEvObjectProc.getObjectType() == 16)
					{
						getPopupMenuWindow().setTouchUpShowFlag(false);
					} else if( getPopupMenuWindow().isTouchUpShowFlag()) {
						getPopupMenuWindow().show();
						getPopupMenuWindow().setTouchUpShowFlag(true);
					}
				}
			} else {
				mEvObjectProc.checkObjectPoint(xPos, yPos, false);
			}

		} else {
			// Outside the lasso modes, a non-empty marked text is sent to the SDK copy-paste
			// callback when clipboard callbacks are configured, and then the superclass handles
			// the release.
			if (EditAPI.getInstance().getMarkingText() != null && !EditAPI.getInstance().getMarkingText().equals("")) {
				if (B2BConfig.USE_ClipboardCallBack()) {
					InterfaceManager.getInstance().getSdkInterface().mICopyPaste.afterSelection(EditAPI.getInstance().getMarkingText());
				}
			}
			return super.onTouchUp(e);
		}

		return true;
	}

	@Override
	public void updateCaretPos(boolean isKeyboardShown, boolean bUpdateCaretPos) {
		// Both arguments are ignored, and the input processor always receives true and true.
		mInputOnKeyProc.updateCaretPos(true, true);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		CMLog.d(LOG_CAT , "onDoubleTap");
		// In view mode a double tap is consumed without any action unless the doc type is 1 or 3.
		if ( mDocumentFragment.isViewMode() ) {
			int docType = mSurfaceView.getDocInfo().getDocType();
			if( docType != 1 && docType != 3 )
				return true;
		}

		switch (mSurfaceView.getActionMode()) {
		case NORMAL:
		case INSERT_FREEFORM_SHAPES:

			// Object type 8 while editing sends message 14 and consumes the tap. The MULTI_SELECT
			// test can never fail inside these two cases.
			if(mSurfaceView.getActionMode() != PhActionMode.MULTI_SELECT && mEvObjectProc.getObjectType() == 8 && ! mDocumentFragment.isViewMode()) {
				mDocumentFragment.onActivityMsgProc(14 , 0, 0, 0, 0, null);
				return true;
			}

			// HID action 3 goes to the engine and the gesture is marked DOUBLE_TAP. Returning
			// false lets onDoubleTapConfirmed finish the work, and onTouchDown ignores presses
			// while this state holds.
			onHIDAction(3, (int) e.getX(), (int) e.getY(), 0, (int) e.getEventTime(), Utils.getPressure(e, -1));
			mGestureEvent = CommonGesture.GestureEvent.DOUBLE_TAP;
			return false;
		case TTS:
			return false;
		default:
			// In every other mode except TTS, a double tap hides the keyboard and stops the caret
			// timer.
			onShowIme(false);
			mCaretTask.TimerOff();
			return true;
		}
	}

	@Override
	public boolean onDoubleTapConfirmed(MotionEvent e) {
		// All pen modes, TTS and EDIT_PANNING consume the confirmation without any action.
		if ( mSurfaceView.getActionMode() != PhActionMode.PEN_DRAW
		&& mSurfaceView.getActionMode() != PhActionMode.PEN_HIGHLIGHT
		&& mSurfaceView.getActionMode() != PhActionMode.PEN_RULER
		&& mSurfaceView.getActionMode() != PhActionMode.PEN_LASSO
		&& mSurfaceView.getActionMode() != PhActionMode.PEN_EREASE
		&& mSurfaceView.getActionMode() != PhActionMode.TTS
		&& mSurfaceView.getActionMode() != PhActionMode.EDIT_PANNING)	{


			int docType = mSurfaceView.getDocInfo().getDocType();

			// For doc types 1, 6 and 3, any open memo is hidden and message 54 is sent before the
			// popup logic runs.
			if(docType == 1 || docType == 6 || docType == 3){
				if(EvInterface.getInterface() != null)
				{
					// hide the memo and keep the page from changing on double tap
					MemoAPI.getInstance().hideMemo();
					mDocumentFragment.onActivityMsgProc(54, 0, 0, 0, 0, 0);
				}
			}

			// Outside FIND and PAGE_MOVE, the tap point is stored as a zero-size rectangle so that
			// popups can anchor to it. Object type 3 then shows the popup directly. The listed
			// text-like types instead refresh the caret and keyboard, and show the popup only when
			// the engine reports bCaret equal to 1.
			if((!mDocumentFragment.isViewMode() && mSurfaceView.getActionMode() != PhActionMode.FIND && mSurfaceView.getActionMode() != PhActionMode.PAGE_MOVE)
					|| (mSurfaceView.getActionMode() != PhActionMode.FIND && mSurfaceView.getActionMode() != PhActionMode.PAGE_MOVE)) {
				Rect rc = new Rect((int)e.getX(), (int)e.getY(), (int)e.getX(), (int)e.getY());
				((EvBaseViewerFragment)mDocumentFragment).setMotionEventRect(rc);
				if(mEvObjectProc.getObjectType() == 3) {
					getPopupMenuWindow().show();
				} else if( mEvObjectProc.getObjectType() == 0
						|| mEvObjectProc.getObjectType() == 6
						|| mEvObjectProc.getObjectType() == 4
						|| mEvObjectProc.getObjectType() == 7
						|| mEvObjectProc.getObjectType() == 196
						|| mEvObjectProc.getObjectType() == 27
						|| mEvObjectProc.getObjectType() == 2
						) {
					EV.CARET_INFO info = EvInterface.getInterface().IGetCaretInfo_Editor();
					onShowIme(mCaretTask.caretOnOff());
					if(info.bCaret == 1)
						getPopupMenuWindow().show();
				}
			} else {
				// In FIND or PAGE_MOVE, the popup is shown for object type 3, or for doc type 2
				// when exactly one cell is selected.
				if(mEvObjectProc.getObjectType() == 3) {
					getPopupMenuWindow().show();
				} else if(mSurfaceView.getDocInfo().getDocType() == 2) {
					if(((SheetEditorFragment)mDocumentFragment).IsSingleCell()) {
						getPopupMenuWindow().show();
					}
				}
			}

			return true;
		} else {
			return true;
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		// Without an activity or an engine interface the tap is consumed and nothing happens,
		// which guards the hyperlink and IME calls further down.
		if ( mDocumentActivity == null )
			return true;

		if(EvInterface.getInterface() == null)
			return true;

		// cases are ordinals of the current action mode
		switch(mSurfaceView.getActionMode().ordinal()) {	
		case 2:
		case 17:
		case 24:
			return true;
		case 1:
		case 28:
			if(mEvObjectProc.getObjectType() == 3) {
				getPopupMenuWindow().show();
			} else if(mSurfaceView.getDocInfo().getDocType() == 2) {
				if(((SheetEditorFragment)mDocumentFragment).IsSingleCell()) {
					getPopupMenuWindow().show();
				}
			}
			return true;
		default:
			break;
		}

		int docType = mSurfaceView.getDocInfo().getDocType();
		if( docType == 1 || docType == 3 || docType == 6) {
			mDocumentFragment.onActivityMsgProc(54, 0, 0, 0, 0, 0);
		}

		// View mode handles taps on video and hyperlinks only. For doc types other than 1 and 3
		// the method returns false and does no caret work.
		if ( mDocumentFragment.isViewMode() ) {
			if (docType == 3 && mEvObjectProc.getObjectType() == 16){
				return onPlayVideo((int)e.getX(), (int)e.getY());
			} else {

				HyperLinkAPI.HyperLinkInfo onhlinfo = HyperLinkAPI.getInstance().getHyperLinkInfo();

				boolean onClick = false;
				// With one-click hyperlinks configured, a tap runs a link in doc type 1 when the
				// object type is 0, and in doc type 3 always. Without that setting, only doc type
				// 3 runs links on a single tap.
				if(B2BConfig.USE_OneClickRunHyperlink())
					onClick = (docType == 1 && mEvObjectProc.getObjectType() == 0) || docType == 3;
				else
					onClick = docType == 3;

				if(onClick){
					if ( onhlinfo != null && onhlinfo.bHLinkUsed == true) {
						String str = onhlinfo.szHyperLink;
						if ( str != null ) {
							if (CMModelDefine.B.BLOCK_RUN_HYPERLINK())
								return true;
							if(B2BConfig.USE_DisableHyperLinkMenu())
								return true;

							String lowerStr = str.toLowerCase();
							if (lowerStr.startsWith("http") || lowerStr.startsWith("mailto:") || lowerStr.startsWith("sms:") || lowerStr.startsWith("smsto:") || lowerStr.startsWith("tel:") || lowerStr.startsWith("telto:")) {
								HyperLinkAPI.getInstance().runHyperlink(mDocumentActivity, str);
							} else if(onhlinfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.BOOKMARK) {
								EvInterface.getInterface().IBookmarkEditor( 1, str );
							} else if(isSlideLink(onhlinfo.oWSLinkType)) {
								HyperLinkAPI.getInstance().runHyperLinkInSlide(onhlinfo.oWSLinkType, onhlinfo.nPageNum);
							} else if(B2BConfig.USE_CustomScheme()){
								if(lowerStr.contains("://")){
									// custom scheme
									HyperLinkAPI.getInstance().runHyperlink(mDocumentActivity, str);
								}
							}

							return true;
						}
					}
				}

				if (docType != 1 && docType != 3) {
					return false;
				}
			}
		}

		// From here on the object processor, the caret task and the engine are all used, so a
		// missing one ends the tap as handled.
		if(mEvObjectProc == null || mCaretTask == null || EvInterface.getInterface() == null)
			return true;

		// For doc type 3 with object type 16, a hit on the play button plays the video and
		// returns. Any other point shows the popup, but with a video manager present only while
		// its status is 0.
		if (docType == 3 && mEvObjectProc.getObjectType() == 16) {
			if(isPlayVideo((int)e.getX(), (int)e.getY())) {
				return onPlayVideo((int)e.getX(), (int)e.getY());
			}
			 else {
				if(((PPTMainFragment)mDocumentFragment).getVideoManager() != null) {
					if(((PPTMainFragment)mDocumentFragment).getVideoManager().getVideoStatus() == 0) {
						getPopupMenuWindow().show();
					}
				} else {
					getPopupMenuWindow().show();
				}				
			}
		}


		// bShow asks for the popup menu and bCaret tells whether the caret is now on. Together
		// they decide the keyboard, the popup and the one-click zoom below.
		boolean bShow = false;
		boolean bCaret = false;

		switch(mEvObjectProc.getObjectType()) {
		case 2:
			// Object type 2 asks for the popup only when the tap lands inside the marked cell
			// area.
			if(mEvObjectProc.isCellObjMarkArea((int)e.getX(), (int)e.getY())) {
				bShow = true;
			}
			break;
		case 3:
			// Object type 3 turns on bCaret only while the action bar's edit state is one of the
			// two listed flag values and the engine reports bCaret equal to 2.
			if(((EvBaseViewerFragment)mDocumentFragment).getMainActionBar() != null
					&& (((EvBaseViewerFragment)mDocumentFragment).getMainActionBar().getOnEdit() == 67108864
					|| ((EvBaseViewerFragment)mDocumentFragment).getMainActionBar().getOnEdit() == 134217728)) {
				bCaret = EvInterface.getInterface().IGetCaretInfo_Editor().bCaret == 2;
			}
			break;
		case 8:
			if(!mDocumentFragment.isViewMode() && mSurfaceView.getActionMode() != PhActionMode.MULTI_SELECT) {
				mDocumentFragment.onActivityMsgProc(13, 0, 0, 0, 0, null);
			}
			break;
		case 17:
			break;
		case 0:
		case 4: {
			// For object types 0 and 4 the caret counts as on only when the engine reports a
			// positive caret height. A visible panel of type 18 ends the tap at once, leaving the
			// keyboard and popup as they are.
			EV.CARET_INFO info = EvInterface.getInterface().IGetCaretInfo_Editor();
			bCaret = mCaretTask.caretOnOff() && info.nHeight > 0;
			if ( info.bCaret == 1 && info.nHeight > 0) {
				if(((EvBaseViewerFragment)mDocumentFragment).getMainActionBar() != null) {
					EditPanelMain panel = ((PhDocEditFunction)mDocumentFragment.getDocFunction()).getPanelMain();
					if(panel != null && panel.isShown() && panel.getPanelType() == 18)
						return true;

				}
				bShow = true;
			}
			Rect rc = new Rect((int)e.getX(), (int)e.getY(), (int)e.getX(), (int)e.getY());
			((EvBaseViewerFragment)mDocumentFragment).setMotionEventRect(rc);
			break;
		}
		default:
			bCaret = mCaretTask.caretOnOff();
			break;
		}

		// The keyboard follows the caret, shown when it turns on and hidden when it turns off.
		// This happens before the popup so that the popup comes up with the keyboard already in
		// its new state.
		onShowImeOnSingleTapConfirmed(bCaret);

		if(bShow && mSurfaceView.getActionMode() != PhActionMode.MULTI_SELECT) {
			CMLog.v("showFromWaitRunnable", "isShowing");
			// The popup is not shown a second time if touch-up already requested it.
			if(!getPopupMenuWindow().isTouchUpShowFlag()) {
				getPopupMenuWindow().show();
			}
		}

		if(((EvBaseViewerFragment)mDocumentFragment).getMainActionBar() != null) {
			if (bCaret) {
				// keep the keyboard state when the caret popup appears
				((EvBaseViewerFragment)mDocumentFragment).getScreenView().setChangekeyboradtoPanel(true);
			}

			// Any open edit panel is hidden after the tap unless object type 18 is selected.
			if(mEvObjectProc.getObjectType() != 18) {
				mDocumentFragment.onActivityEvent(PhBaseDefine.ActivityMsg.eOnHideEditPanel, 0, 0, 0, 0, 0);
			}
		}

		// With one-click zoom on, a caret tap in doc type 1 below zoom ratio 14500 zooms to 14500
		// around the tap point. For example, at 10000 the view jumps to 14500, and at 14500 or
		// above nothing changes.
		if ( B2BConfig.USE_1ClickZoom() && docType == 1
				&& bCaret && mConfigInfo.nZoomRatio < 14500 ) {
			EvInterface.getInterface().ISetZoom(0, 14500, 0, 0, 0, 0,
					0, 0, 1, (int) e.getX(), (int) e.getY());
		}

		return true;
	}

	protected void onShowImeOnSingleTapConfirmed(boolean bCaretOn) {
		
		if(mDocumentFragment.isViewMode())
			return;
		if(!((EvBaseViewerFragment)mDocumentFragment).isKeyboardShown() && bCaretOn) {
			onShowIme(true);
		}
		else if(((EvBaseViewerFragment)mDocumentFragment).isKeyboardShown() && !bCaretOn) {
			onShowIme(false);
		}
		
	}
	@Override
	public void onLongPress(MotionEvent e) {
		CMLog.d(LOG_CAT , "onLongPress");
		if(mSurfaceView.getActionMode() == PhActionMode.TTS)
			return;
		// TalkBack counts as active only when accessibility and touch exploration are both
		// enabled. While it is active, long presses never start multi-selection or the table menu.
		AccessibilityManager accessibilityManager = (AccessibilityManager)Activity.getSystemService(mDocumentActivity, Context.ACCESSIBILITY_SERVICE);
		boolean bIsEnabled =  accessibilityManager.isEnabled();
		boolean bIsTouchExplorationGranted = accessibilityManager.isTouchExplorationEnabled();
		boolean isTalkBackEnabled = bIsEnabled && bIsTouchExplorationGranted;

		// Compact view mode means an action bar exists and the mode is EDIT_PANNING or
		// PEN_PANNING. In that case a long press only ends the stroke.
		boolean bIsCompactViewMode = ((EvBaseViewerFragment)mDocumentFragment).getMainActionBar() != null
				&& (mSurfaceView.getActionMode() == PhActionMode.EDIT_PANNING || mSurfaceView.getActionMode() == PhActionMode.PEN_PANNING) ? true : false;

		// When the press lands on an object handle, outside CROP and PEN_PANNING, a long press
		// switches multi-selection: it leaves MULTI_SELECT and clears the frame set, or, when
		// editing, with no image selected and pen draw mode 0, enters it. Animation-path objects
		// are left unchanged.
		if( isTalkBackEnabled == false && mEvObjectProc.LongPressObjCtrl((int) e.getX(), (int) e.getY())
				&& mSurfaceView.getActionMode() != PhActionMode.CROP && mSurfaceView.getActionMode() != PhActionMode.PEN_PANNING ) {

			if(mSurfaceView.getActionMode() == PhActionMode.MULTI_SELECT) {
				ShapeAPI.getInstance().setMultiSelection(false);
				EvInterface.getInterface().IClearFrameSet();
				mSurfaceView.setActionMode(PhActionMode.NORMAL);


			} else {

				if(isAnimationPathObject()) {
					return;
				}

				if( !mDocumentFragment.isViewMode()
						&& mEvObjectProc.getObjectInfo().mSelectedImage == 0
						&& EvInterface.getInterface().IGetInfraPenDrawMode() == 0) {
						ShapeAPI.getInstance().setMultiSelection(true);
						mSurfaceView.setActionMode(PhActionMode.MULTI_SELECT);

				}
			}
			mGestureEvent = CommonGesture.GestureEvent.LONG_PRESS;
		} else if(isTalkBackEnabled == false && ! mDocumentFragment.isViewMode() && mEvObjectProc.getObjectType() == 2) {
			getPopupMenuWindow().dismissAll();
			mGestureEvent = CommonGesture.GestureEvent.LONG_PRESS;

			// The table menu is anchored at the midpoint of the selected range. For example, a
			// start of (10,20) and an end of (30,60) give (20,40).
			Point startRangePoint = mEvObjectProc.getObjectInfo().startRangePoint;
			Point endRangePoint = mEvObjectProc.getObjectInfo().endRangePoint;
			int centerXPos = (int)(startRangePoint.x+endRangePoint.x)/2;
			int centerYPos = (int)(startRangePoint.y+endRangePoint.y)/2;
			boolean isPanel = true;

			((EvBaseEditorFragment)mDocumentFragment).showTouchTableMenu(mDocumentFragment.getSurfaceView(), centerXPos, centerYPos, isPanel);
		} else if(bIsCompactViewMode) {
			onHIDAction(2, (int) e.getX(), (int) e.getY(), 0, (int) e.getEventTime(), Utils.getPressure(e, -1));
			mGestureEvent = CommonGesture.GestureEvent.NONE;
		} else {
			// In doc type 2, a long press without TalkBack does nothing here.
			if(mSurfaceView.getDocInfo().getDocType() == 2) {
				if(!isTalkBackEnabled) {
					return;
				}
			}
			// Otherwise the long press is replayed as HID action 2 and then action 3, the same
			// kind of action onDoubleTap sends, and it is marked DOUBLE_TAP, so onTouchDown drops
			// the following presses of this gesture.
			onHIDAction(2, (int) e.getX(), (int) e.getY(), 0, (int) e.getEventTime(), Utils.getPressure(e, -1));
			onHIDAction(3, (int) e.getX(), (int) e.getY(), 0, (int) e.getEventTime(), Utils.getPressure(e, -1));
			mGestureEvent = CommonGesture.GestureEvent.DOUBLE_TAP;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// TTS, pen, pointer, lasso and freeform-shape modes consume flings so that the page does
		// not scroll while drawing.
		switch (mSurfaceView.getActionMode()) {
			case TTS:
				return true;
			case PEN_DRAW:
			case PEN_EREASE:
			case POINTER_DRAW:
			case PEN_LASSO:
			case EDIT_LASSO:
			case INSERT_FREEFORM_SHAPES:
				return true;
			default:
				// Unless the move was fast, the object processor handles the fling first. If it
				// consumes it, the page does not scroll and any video keeps playing.
				if(!mIsFastMove) {
					boolean isFling = mEvObjectProc.FlingObjCtrl();
					if(isFling)	return true;
				}

				// In doc type 3 a scrolling fling stops the video before the superclass scrolls
				// the page.
				if(mSurfaceView.getDocInfo().getDocType() == 3)  {
					((PPTMainFragment)mDocumentFragment).onStopVideo();
				}
				return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	public void insertString(String text, int compType, int compPos) {

		int len = text.length();
		EvInterface iInterface = EvInterface.getInterface();
		if ( len == 0 ) {
			CMLog.e(LOG_CAT, "insertString commit or delete");
			iInterface.IInsertString(text, compType, compPos);
			return;
		} else {
			String t;
			int off_set = 0;
			// Longer text is sent in chunks of BUFFER_SIZE characters, each at compPos plus its
			// offset. For example, 600 characters are sent as [0,256) at compPos, [256,512) at
			// compPos+256, and [512,600) at compPos+512.
			while ( len > 0 ) {
				if ( len > BUFFER_SIZE ) {
					t = text.substring(off_set, off_set + BUFFER_SIZE);
					CMLog.e(LOG_CAT, "insertString1 comptype=" + compType + " comppos=" + (compPos+off_set) + " len=" + BUFFER_SIZE + "text="+t);
					iInterface.IInsertString(t, compType, compPos + off_set);
				} else {
					t = text.substring(off_set, off_set + len);
					// For the last chunk, the logged length is counted in code points, so a
					// surrogate pair counts as one. The loop still ends because that value is
					// never larger than the remainder and BUFFER_SIZE is subtracted next. The
					// split itself is by char index, so a chunk boundary at exactly 256 can fall
					// between the two halves of a pair.
					if(len > 1) {
						len = t.codePointCount(0, len);
					}
	
					CMLog.e(LOG_CAT, "insertString2 comptype=" + compType + " comppos=" + (compPos+off_set) + " len=" + len + "text="+t);
					iInterface.IInsertString(t, compType, compPos + off_set);
				}
	
				len -= BUFFER_SIZE;
				off_set += BUFFER_SIZE;
			}
		}

		// After insertion the cached caret info is cleared, so the next engine callback supplies a
		// fresh caret position.
		if( mEvObjectProc.isCaretDisplay() )
			mEvObjectProc.setCaretInfo(null);
		
		mDocumentFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_RECOVERY_RESET_TIMER, 0, 0, 0, 0);
	}

	@Override
	public void sendEmptyCommit(boolean bInsert) {
		CMLog.v(LOG_CAT, "sendEmptyCommit");
		if (mPrevText != null && mPrevText.length() > 0) {
			if (bInsert)
				setPrevText("");

			EvInterface.getInterface().IInsertString("", 1, 0);
		}
		setPrevComposing(false);
	}

	@Override
	public void setPrevText(CharSequence sequence) {
		// The sequence must be non-null. Callers in this class pass empty strings to clear it.
		CMLog.v(LOG_CAT, "setPrevText : " + sequence);
		mPrevText = sequence.toString();
	}

	public int getPrevTextLen() {
		if ( mPrevText != null )
			return mPrevText.length();
		else
			return 0;
	}

	@Override
	public boolean isPrevComposing() {
		return mbPrevComposing;
	}
	
	public boolean isPrevComposingOrg() {
		return mbPrevComposingOrg;
	}

	public void setPrevComposing(boolean composing) {
		CMLog.v(LOG_CAT, "setPrevComposing : " + composing);
		mbPrevComposing = composing;
	}
	
	public void setPrevComposingOrg(boolean composing) {
		CMLog.v(LOG_CAT, "setPrevComposingOrg : " + composing);
		mbPrevComposingOrg = composing;
	}
	
	@Override
	public void setSavedCaretPos(int caretPos) {
		CMLog.v(LOG_CAT, "setSavedCaretPos : " + caretPos);
		mSavedCaretPos = caretPos;
	}

	public int getSavedCaretPos() {
		return mSavedCaretPos;
	}
	
	@Override
	public void onUpdateSelection(int caretPos) {
		CMLog.v(LOG_CAT, "onUpdateSelection : " + caretPos);
		if (caretPos != getSavedCaretPos()) {
			setSavedCaretPos(caretPos);
		}
	}

	public void deleteString( int start, int before ) {

		CMLog.i(LOG_CAT, "=============================================");

		if ( before > 0 ) {
			int right = (start + before) - getSavedCaretPos();
			CMLog.v(LOG_CAT, "deleteString oldsel : " + getSavedCaretPos() + " right : " + right + " before : " + before);

			if ( right > 0 ) {
				while(right > 0) {
					EvInterface.getInterface().ICaretMove(3, 0);
					right--;
				}
			}

			String markText = EditAPI.getInstance().getMarkingText();
			if(markText != null && markText.length() > 0) {
				EvInterface.getInterface().ICharInsert(2, 8, 1, 0);
			}
			else {
				// a surrogate pair before the caret is deleted as one character
				String beForeText = EvInterface.getInterface().IGetCaretBeforeString(1);
				// If the character before the caret is a surrogate pair and two chars were
				// replaced, only one engine character is deleted. This stops a single pair,
				// reported as two chars by the editor, from removing two characters.
				if(beForeText != null 
						&& before == 2
						&& Character.charCount(beForeText.codePointAt(0)) == 2) {
					before = 1;
				}
				
				EvInterface.getInterface().ICharInsert(2, 8, before, 0);
			}
			
		}
	}
	

	@Override
	public void onTextChanged(boolean composing, CharSequence sequence, int start, int before, int count) {
		// While a gesture is in progress, typed input only commits the pending composition and is
		// otherwise dropped. This keeps text out of a selection that is being changed.
		if(mGestureEvent != CommonGesture.GestureEvent.NONE){
			sendEmptyCommit(true);
			return;
		}
		int end = start + count;
		String redirectText = sequence.subSequence(start, end).toString();

		if (redirectText.length() > 0)
			redirectText = Utils.getFilterString(redirectText, before, count);

		int len = redirectText.length();

		// handles backspace just after space
		if (len == 0 && before == 0) {
			sendEmptyCommit(true);
			return;
		}

		CMLog.i(LOG_CAT, "=============================================");

		if ( !composing ) {
			if ( before == 0 ) {
				CMLog.e(LOG_CAT, "commmit onTextChanged compPos=0 Len=" + redirectText.length() + " :" + EvUtil.stringToHexa(redirectText));
				// A plain commit with nothing replaced inserts the text. When the previous state
				// was composing, it commits an empty string instead, because the engine already
				// holds that text from the composition.
				if(isPrevComposingOrg()) {					
					insertString("", 1, 0);
				} else {
					insertString( redirectText , 1, 0);
				}
			} else {
				// A commit that replaces text is bracketed by message 11 with arguments 0 and then
				// 1. Inside the bracket, a previous composition is updated and then committed, and
				// otherwise the old characters are deleted and the new text inserted.
				mDocumentFragment.onActivityMsgProc(11, 0, 0, 0, 0, null);
				if(isPrevComposing()) {
					CMLog.e(LOG_CAT, "comp onTextChanged compPos=0 Len=" + redirectText.length() + " :" + EvUtil.stringToHexa(redirectText)); 
					insertString( redirectText , 0, 0);
					CMLog.e(LOG_CAT, "commmit onTextChanged compPos=0 Len=0 :" + EvUtil.stringToHexa(redirectText));					
					insertString( "" , 1, 0);
				} else {
					deleteString(start, before);
					insertString( redirectText , 1, 0);
				}
				mDocumentFragment.onActivityMsgProc(11, 1, 0, 0, 0, null);
			}

			mInputOnKeyProc.updateCaretPos(true, false);
			setPrevText("");
		} else {
			// The composition offset counts back from the end of the current composing text. For
			// example, a composing text of length 2 with before 1 gives compPos 1. When no
			// composition existed before, the replaced characters are deleted first and compPos
			// becomes 0.
			int prevPos = getPrevTextLen();
			int compPos = prevPos - before;
			int compLen = count - before;

			CMLog.d(LOG_CAT, "onTextChanged0-0  prevPos : " + prevPos + " compPos : " + compPos);
			CMLog.d(LOG_CAT, "onTextChanged0-1  mbPrevComposing : " + isPrevComposing() + " endPos : " + len);

			if ( before > 0 && !isPrevComposing() ) {
				deleteString(start, before);

				compPos = 0;
				CMLog.i(LOG_CAT, "onTextChanged3 compPos=0 compLen=" + compLen + " :" + redirectText);
			}

			CMLog.e(LOG_CAT, "comp onTextChanged0-3 compPos=" + compPos + " Len=" + redirectText.length() + " :" + EvUtil.stringToHexa(redirectText));

			insertString(redirectText, 0, compPos);
			mInputOnKeyProc.updateCaretPos(false, false);

			// The stored composing text becomes the new slice. When count is 0, the last before
			// characters are removed instead. For example, "abc" with before 1 leaves "ab", and
			// before 3 or more leaves an empty string.
			if ( count > 0 ) {
				setPrevText(sequence.subSequence(start, end).toString());
			} else {
				if ( mPrevText != null ) {
					int l = mPrevText.length();
					if( l > 0 && l > before ) {
						setPrevText(mPrevText.subSequence(0, l - before).toString());
					} else {
						setPrevText("");
					}
				}
			}
		}
		// Both composing flags are kept up to date for every configuration except the MobileIron
		// SDK one, where they keep their earlier values.
		if (B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.MOBILEIRON_SDK) 
		{
			setPrevComposing(composing);	
			setPrevComposingOrg(composing);
		}
	}

	@Override
	public boolean finishComposingText() {
		sendEmptyCommit(true);
		setPrevComposingOrg(false);
		return true;
	}

	@Override
	public boolean onShowIme(boolean show) {
		// Showing the keyboard is refused in view mode, but hiding always runs. After showing,
		// message 9 tells the fragment that the keyboard was requested.
		if(show) {
			if(!mDocumentFragment.isViewMode())
			{				
				PhImmUtil.showIme( mDocumentFragment.getSurfaceView() );

				mDocumentFragment.onActivityMsgProc(9, 0, 0, 0, 0, null);
			}
		}
		else PhImmUtil.hideIme(mDocumentActivity, mDocumentFragment.getSurfaceView().getWindowToken());

		return true;
	}
	
	public int getRotateAngle() {
		
		return mEvObjectProc.getRotateAngle();
	}

	private void onPointerEvent(MotionEvent e) {
		// During a pinch-scale gesture the pointer view is hidden. Otherwise it is made visible
		// when needed and receives the event.
		if(mGestureEvent != CommonGesture.GestureEvent.CHANGE_SCALE) {
			if(mPointerView.getVisibility() != View.VISIBLE)
				mPointerView.setVisibility(View.VISIBLE);
			mPointerView.onTouch(e);
		} else {
			mPointerView.setVisibility(View.GONE);
		}
	}

	public void onSetPenPosition(int[] posX, int[] posY, int[] penTime, int[] penPressure, int nCount) {
		// Only the first nCount entries of each array are meaningful, and all four arrays must
		// hold at least nCount entries.
		EvInterface.getInterface().ISetPenPosition(posX, posY, penTime, penPressure, nCount);
	}

	@Override
	public boolean ismIsMultiSelectionModebyShiftOrCtrl() {
		return mIsMultiSelectionModebyShiftOrCtrl;
	}


	@Override
	public void setmIsMultiSelectionModebyShiftOrCtrl(boolean mIsMultiSelectionModebyShiftOrCtrl) {
		this.mIsMultiSelectionModebyShiftOrCtrl = mIsMultiSelectionModebyShiftOrCtrl;
	}

	private boolean isAnimationObject() {
		// The three switches act as one set test. Types 14, 22, 96, 3 to 10, 16 to 18 and 25 to 27
		// return true, and every other type returns false.
		boolean nRet = false;
		int objType = mEvObjectProc.getObjectType();
		switch(objType) {
			case 14:
			case 22:
			case 96:
				nRet = true;
		}

		if(!nRet) {
			switch (objType) {
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
					nRet = true;
					break;
			}
		}

		if(!nRet) {
			switch (objType) {
				case 16:
				case 17:
				case 18:
				case 25:
				case 26:
				case 27:
					nRet = true;
					break;
			}
		}

		return nRet;
	}

	private boolean isAnimationPathObject() {
		// True only for doc type 3 with object type 128 or 144. onLongPress leaves such objects
		// out of multi-selection.
		boolean nRet = false;
		int objType = mEvObjectProc.getObjectType();

		if(mSurfaceView.getDocInfo().getDocType() == 3
				&& (objType == 128 || objType == 144)
				) {
			nRet = true;
		}
		return nRet;
	}

	private boolean	isObjectMoving() {
		// Edit info 1 means an object is being dragged, which makes onDraw show smart guides in
		// place of handles.
		return (mEvObjectProc != null && mEvObjectProc.getObjectEditingInfo() == 1);
	}

	@Override
	public void setFormCheck(boolean checkFlag) {
		m_SetFormCheck = checkFlag;
	}

	@Override
	public boolean getFormCheck() {
		return m_SetFormCheck;
	}

	@Override
	public boolean isViewMode() {
		return mDocumentFragment.isViewMode();
	}
	
	private boolean isSlideLink(HyperLinkAPI.WS_LINKTYPE wsLinkType) {
		// Covers the five page-navigation link types that runHyperLinkInSlide handles together
		// with the target page number.
		return wsLinkType == HyperLinkAPI.WS_LINKTYPE.FIRST_PAGE ||
			   wsLinkType == HyperLinkAPI.WS_LINKTYPE.LAST_PAGE ||
			   wsLinkType == HyperLinkAPI.WS_LINKTYPE.NEXT_PAGE ||
			   wsLinkType == HyperLinkAPI.WS_LINKTYPE.PREV_PAGE ||
			   wsLinkType == HyperLinkAPI.WS_LINKTYPE.SLIDE_GOTO_PAGE;
	}	
	
}
