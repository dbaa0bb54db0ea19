/*
 * Turns touch, scale, key and soft-keyboard input on the document surface into calls on the
 * editing engine (EvInterface) and the object handler (mEvObjectProc). Taps, double taps and long
 * presses pick a popup menu, hyperlink, memo or video action from the selected object's type and
 * the fragment's action mode. Pinch gestures move mGestureEvent from DRAG to CHANGE_SCALE, or in
 * pen modes through CHANGE_SCALE_DOWN to a scale or pan, and end at CHANGE_SCALE_END. IME edits
 * reach onTextChanged, which keeps mPrevText, the composing flags and mSavedCaretPos in step with
 * insertString, deleteString and updateCaretPos.
 */
package com.privenex.document.viewer;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import citrix.android.content.Context;

import com.privenex.base.CMLog;
import com.privenex.common.event.BTKeyEventListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.slide.PPTMainFragment;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.docview.gesture.CommonGesture;
import com.privenex.office.docview.input.EvInputConnection;
import com.privenex.office.docview.input.InputIMEProc;
import com.privenex.office.docview.object.PhObjectDefine;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.util.Utils;

public class RtfViewGesture extends EvEditGestureProc implements BTKeyEventListener.onBTKeyListener
{
	final private String 		LOG_CAT =  "EvEditGestureProc";

	/**
	 * mSavedCaretPos holds the selection end last sent to the input method; deleteString uses it
	 * to work out how far to move the caret before deleting.
	 */
	int index = 0;
	int mSavedCaretPos = 0;
	/**
	 * mbPrevComposing is cleared by every sendEmptyCommit. mbPrevComposingOrg is cleared only by
	 * finishComposingText and onTextChanged, so it still shows a composition that was committed
	 * some other way.
	 */
	protected boolean mbPrevComposing = false;
	protected boolean mbPrevComposingOrg = false;
	/**
	 * Mirrors the current composition text; its length gives the composition position in
	 * onTextChanged.
	 */
	protected String mPrevText = null;
	public Handler m_oHandler = null;

	/**
	 * Start time and finger span of a pinch in a pen mode, read in onScale to choose between
	 * zooming and panning.
	 */
	private long mScaleDownTime = 0;
	private float mScaleDownSpanX = 0;

	/**
	 * Set by onSingleTapConfirmed and read by doHyperLink, so doHyperLink works only after a tap
	 * has filled it.
	 */
	HyperLinkAPI.HyperLinkInfo mHyperLinkInfo = null;
	private View.OnKeyListener mBTkeyListener = null;
	/**
	 * Longest run of characters handed to IInsertString in one call.
	 */
	private final int BUFFER_SIZE = 256;

	private EvBaseViewerFragment mFragment;
	private Activity mActivity;
	private int mOffset;
	
	/**
	 * Enables long press, then attaches the fragment's Bluetooth key listener to the surface view
	 * so hardware keys come back through onBTKey.
	 */
	public RtfViewGesture(DocumentFragment fragment, PhSurfaceView surfaceview) {
		super(fragment, surfaceview);
		mAdvGestureDetector.setIsLongpressEnabled(true);
		CMLog.d(LOG_CAT, "EvEditGestureProc(EvGestureCallback listener, View view)");
		mFragment = (EvBaseViewerFragment)fragment;
		mActivity = mFragment.getActivity();
		mAdvGestureDetector.setIsLongpressEnabled(true);
		mBTkeyListener = mFragment.getBTKeyEventListener().getBTKeyOnKeyListener(this);
		mDocumentFragment.getSurfaceView().setOnKeyListener(mBTkeyListener);
		// Scales 40 pixels at 240 dpi to the device density; for example 480 dpi gives round(480 *
		// 40 / 240) = 80.
		mOffset = Math.round(Utils.getDensityDpi(mActivity) * 40 / 240.0f);
		
	}
	

	@Override
	public void onFinalize()
	{
		super.onFinalize();
	}

	@Override
	public void ResetObjectPoints()
	{
		mEvObjectProc.setObjectInfo(null);
	}

	@Override
	public int GetObjCtrlType()
	{
		return mEvObjectProc.getObjectType();
	}

	@Override
	public PhObjectDefine.OBJECT_RECT_INFO GetRectInfo()
	{
		return mEvObjectProc.getRectInfo();
	}

	@Override
	public PhObjectDefine.OBJECT_MULTI_INFO GetMultiInfo()
	{
		return mEvObjectProc.getMultiInfo();
	}

	@Override
	public Point GetObjCtrlSize()
	{
		return mEvObjectProc.getObjectSize();
	}

	@Override
	public Rect getVideoPlayBtnRc()
	{
		return mEvObjectProc.getVideoPlayBtnRc();
	}

	/**
	 * Returns true on every path. Playback starts only when the tap falls inside the play button
	 * and the video status is 0; if the fragment fails to play, the status is set back to 0. The
	 * fragment is cast to PPTMainFragment.
	 */
	@Override
	public boolean onPlayVideo(int nX, int nY)
	{
		Rect rc = getVideoPlayBtnRc();
		int nVideoStatus = 0;
		if(((PPTMainFragment)mFragment).getVideoManager() != null)
		{	
			nVideoStatus = ((PPTMainFragment)mFragment).getVideoManager().getVideoStatus();
		}
		CMLog.e(LOG_CAT, "onPlayVideo Status " + nVideoStatus);
		if(rc == null)
		{
			return true;
		}
		if(rc.contains( nX, nY ) && nVideoStatus == 0)
		{
			if(!((PPTMainFragment)mFragment).onPlayVideo(nX, nY))
			{
				((PPTMainFragment)mFragment).getVideoManager().setVideoStatus(0);
			}
		}
		return true;
	}

	@Override
	public boolean isSupport3D() {
		return mEvObjectProc.getGrapAttInfo().isSupport3D();
	}
	@Override
	public boolean isSupport3DBevel() {
		return  mEvObjectProc.getGrapAttInfo().isSupport3DBevel();
	}

	@Override
	public boolean is3D() {
		return  mEvObjectProc.getGrapAttInfo().is3D();
	}

	@Override
	public boolean isDML() {
		return  mEvObjectProc.getGrapAttInfo().isDML();
	}

	@Override
	public boolean is2007DocxVML() {
		return mEvObjectProc.getGrapAttInfo().is2007DocxVML();
	}

	/**
	 * Hands the range count, the range rectangles and the cursor rectangle from the engine to the
	 * object handler, which keeps them for drawing.
	 */
	@Override
	public void OnSheetFormulaRangeRect(int nRectCnt, int[] nRect, int[] nCursorRect)
	{
		mEvObjectProc.setSheetRangeCount( nRectCnt );
		mEvObjectProc.setSheetRangeRect( nRect );
		mEvObjectProc.setSheetCursorRangeRect( nCursorRect );
	}
    /************************************************************************
    * onDraw
    *
    * Purpose:  <pre>
    *	ObjectProc.draw() 호출
    *  객체 선택 여부에 따라 객체 Well, 리사이즈 Well draw  
    * </pre>			
    ************************************************************************/
	@Override
	public void onDraw(Canvas canvas, PhSurfaceView surfaceview)
	{
		// NORMAL, FIND and PEN_LASSO draw the object handles. The pen and pointer cases draw
		// nothing here, nor does any mode not listed, since there is no default case. super.onDraw
		// runs in every mode.
		switch ( mFragment.getActionMode() )
		{
			case NORMAL:
			case FIND:
			case PEN_LASSO:
				if( mEvObjectProc != null )
					mEvObjectProc.drawObjectProc( canvas, surfaceview );
			
			case PEN_DRAW:
			case PEN_HIGHLIGHT:
			case PEN_RULER:
			case PEN_EREASE:
			case POINTER_DRAW:
			{
				break;
			}
		}

		super.onDraw(canvas, surfaceview);
	}
	
	@Override
	public boolean onTouchDown(MotionEvent e)
	{
		super.onTouchDown(e);
		return true;
	}

	@Override
	public boolean onTouchDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		super.onTouchDrag(e1, e2, distanceX, distanceY);
		return true;
	}

	@Override
	public boolean onTouchUp(MotionEvent e)
	{
		super.onTouchUp(e);
		return true;
	}
	
	protected void doHyperLink()
	{
		String strHyperLink = mHyperLinkInfo.szHyperLink;
		if(strHyperLink.startsWith("HTTP") || strHyperLink.startsWith("Http"))
		{
			strHyperLink = strHyperLink.replaceFirst("H(TTP|ttp)" , "http");
		}
		HyperLinkAPI.getInstance().runHyperlink(mActivity, strHyperLink);
	}
	

	@Override
	public boolean onDoubleTap(MotionEvent event)
	{
		// Outside NORMAL and INSERT_FREEFORM_SHAPES, a double tap only hides the keyboard and is
		// consumed.
		if( (mFragment.getActionMode() != PhBaseDefine.PhActionMode.NORMAL) && (mFragment.getActionMode() != PhBaseDefine.PhActionMode.INSERT_FREEFORM_SHAPES) )
		{
			onShowIme(false);
			return true;
		}
		
		if( mEvObjectProc.getObjectType() ==  8 )
		{
			mDocumentFragment.onActivityMsgProc( 14, 0, 0, 0, 0, null);
			return true;
		}
		
		// For types 16 and 14 the popup is shown, and the tap still goes on to the engine below.
		if( mEvObjectProc.getObjectType() == 16 || mEvObjectProc.getObjectType() == 14 )
		{
			getPopupMenuWindow().show();
		}
		
		// The engine gets HID action 3 at the tap point before the type 3 check, so a type 3
		// object gets both the engine action and the popup.
		onHIDAction(3, (int)event.getX(), (int)event.getY(), 0, (int)event.getEventTime(), Utils.getPressure(event,-1));
		mGestureEvent = CommonGesture.GestureEvent.DOUBLE_TAP;
		
		if( mEvObjectProc.getObjectType() == 3 )
		{
			getPopupMenuWindow().show();
		}
		
		return false;
	}

	@Override
	public boolean onDoubleTapConfirmed(MotionEvent e) {
		// The double tap is ignored in the five drawing pen modes. Otherwise its point is stored
		// as a zero-size rectangle on the fragment.
		if( mFragment.getActionMode() == PhBaseDefine.PhActionMode.PEN_DRAW ||
				mFragment.getActionMode() == PhBaseDefine.PhActionMode.PEN_HIGHLIGHT ||
				mFragment.getActionMode() == PhBaseDefine.PhActionMode.PEN_RULER || 
				mFragment.getActionMode() == PhBaseDefine.PhActionMode.PEN_LASSO || 
				mFragment.getActionMode() == PhBaseDefine.PhActionMode.PEN_EREASE)
			return true;
		
		if(mEvObjectProc.getObjectType() == 3)
		{
			getPopupMenuWindow().show();
			return true;
		}

		Rect r = new Rect((int)e.getX(), (int)e.getY(), (int)e.getX(), (int)e.getY());
		mFragment.setMotionEventRect(r);
		return true;
	}
	
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		CMLog.d(LOG_CAT, "onSingleTapConfirmed");
		if(mActivity == null)
			return true;
		
		if(EvInterface.getInterface() == null)
			return true;

		if( mFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND && mEvObjectProc.getObjectType() == 3 )
		{
			getPopupMenuWindow().show();
			return true;
		}
			
		
		int nType = mFragment.getDocInfo().getDocType();
		boolean bMemoSwitch = false;
		
		// When a memo is editable the keyboard is hidden and bMemoSwitch is set; otherwise message
		// 15 is sent.
		if(EvInterface.getInterface() != null)
		{
			if(MemoAPI.getInstance().isMemoEditable())
			{
				onShowIme(false);
				bMemoSwitch = true;
			}
			else
			{
				mDocumentFragment.onActivityMsgProc(15, 0,0,0,0, 0);
				bMemoSwitch = false;
			}
		}
		
		if( mFragment.getActionMode() == PhBaseDefine.PhActionMode.INSERT_FREEFORM_SHAPES )
		{
			return true;
		}
		
		if(mEvObjectProc != null && EvInterface.getInterface() != null)
		{
			getPopupMenuWindow().setTouchUpShowFlag(false);
			
			// Decides whether the popup may appear on touch up: for type 0, only when a caret is
			// visible with positive height; for type 2, only when the tap is inside the cell's
			// mark area.
			switch(mEvObjectProc.getObjectType())
			{
				case 0:
					EV.CARET_INFO stCaret = EvInterface.getInterface().IGetCaretInfo_Editor();
					if( stCaret.bCaret == 1 && stCaret.nHeight > 0)
						getPopupMenuWindow().setTouchUpShowFlag(true);
					break;
				case 2:
					if( mEvObjectProc.isCellObjMarkArea((int) e.getX(), (int) e.getY()))
					{
						getPopupMenuWindow().setTouchUpShowFlag(true);
					}
					break;
				default:
					break;
			}
				
			boolean bIsLink = false;
			// Hyperlinks are looked up only in NORMAL mode.
			if(mFragment.getActionMode() == PhBaseDefine.PhActionMode.NORMAL && mActivity != null && EvInterface.getInterface() != null)
			{
				mHyperLinkInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
				if(mHyperLinkInfo != null && mHyperLinkInfo.bHLinkUsed)
					bIsLink = true;
			}
			
			// A memo together with a link keeps the popup flag on and marks the popup as
			// memo-and-hyperlink. A memo alone sends message 15 for document types 1, 6 and 2 and
			// turns the flag off. A link alone opens at once and turns the flag off.
			if(bMemoSwitch && bIsLink)
			{
				getPopupMenuWindow().setTouchUpShowFlag(true);
				getPopupMenuWindow().setIsMemoAndHyper(true);
			}
			else if(bMemoSwitch)
			{
				switch(nType)
				{
				case 1:
				case 6:
					mDocumentFragment.onActivityMsgProc(15, 0,0,0,0, 0);
					break;
				case 2:
					mDocumentFragment.onActivityMsgProc(15, 0,0,0,0, 0);
					break;
				}
				getPopupMenuWindow().setTouchUpShowFlag(false);
			}
			else if(bIsLink)
			{
				doHyperLink();
				getPopupMenuWindow().setTouchUpShowFlag(false);
			}
			
			if( getPopupMenuWindow().isTouchUpShowFlag() && mFragment.getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT )
			{
				if(!getPopupMenuWindow().isTouchUpShowFlag())
					getPopupMenuWindow().show();
			}
			
			mFragment.onActivityEvent( PhBaseDefine.ActivityMsg.eOnHideEditPanel, 0, 0, 0, 0, 0 );
		}
		return true;
	}

	/**
	 * Sends HID action 2 and then runs the double-tap path, which sends HID action 3 as well, so
	 * one long press gives the engine two actions.
	 */
	@Override
	public void onLongPress(MotionEvent e)
	{		
		CMLog.d(LOG_CAT, "onLongPress");
		onHIDAction(2, (int)e.getX(), (int)e.getY(), 0, (int)e.getEventTime(), Utils.getPressure(e,-1));
		onDoubleTap(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// Pen draw, erase and pointer modes consume the fling without scrolling. In other modes
		// the object handler gets the fling first, unless the move is fast. Document type 3 stops
		// its video before the normal fling scroll.
		switch ( mFragment.getActionMode() )
		{
			case PEN_DRAW:
			case PEN_EREASE:
			case POINTER_DRAW:
			{
				return true;
			}

			default:
			{
				if( !mIsFastMove && mEvObjectProc.FlingObjCtrl() )
					return true;
				
				int nType = mFragment.getDocInfo().getDocType();
				if(nType == 3)
				{
					((PPTMainFragment)mFragment).onStopVideo();
				}
				return super.onFling(e1, e2, velocityX, velocityY);
			}
		}
	}
	
	/**
	 * An empty string is sent as one call. Longer text goes in pieces with the position moved by
	 * the piece offset; for example 600 characters at position p go as 256 at p, 256 at p+256 and
	 * 88 at p+512.
	 */
	@Override
	public void insertString(String text, int nCompType, int nCompPos)
	{
		int nTextLen = text.length();
		int nMaxLen = BUFFER_SIZE;
		int nProcLen = 0;
		
		if(nTextLen == 0)
		{
			CMLog.e(LOG_CAT,"insertString commit or delete");
			EvInterface.getInterface().IInsertString(text, nCompType, nCompPos);
		}
		else
		{
			// the engine takes the text in chunks of at most BUFFER_SIZE characters
			while(nTextLen > 0)
			{
				if(nTextLen > nMaxLen)
				{
					String str = text.substring(nProcLen, nProcLen + 256);
					CMLog.e(LOG_CAT,"insertString1 comptype=" + nCompType + " comppos="+nCompPos+nProcLen+" len="+nMaxLen+"text="+str);
					EvInterface.getInterface().IInsertString(str, nCompType, nCompPos + nProcLen);
					nProcLen += 256;
					nTextLen -= 256;
				}
				else
				{
					String str = text.substring(nProcLen, nProcLen + nTextLen);
					CMLog.e(LOG_CAT,"insertString2 comptype=" + nCompType + " comppos="+nCompPos+nProcLen+" len="+nTextLen+"text="+str);
					EvInterface.getInterface().IInsertString(str, nCompType, nCompPos + nProcLen);
					nProcLen += nTextLen;
					nTextLen -= nTextLen;
				}
			}
		}
	}
	
	/**
	 * The empty commit (type 1, position 0) is sent only when there is earlier text. The composing
	 * flag is cleared in every case.
	 */
	@Override
	public void sendEmptyCommit(boolean bClearPrevText)
	{
		CMLog.v(LOG_CAT,"sendEmptyCommit");
		if(mPrevText != null && mPrevText.length() > 0) {
			if(bClearPrevText)
				setPrevText("");
			EvInterface.getInterface().IInsertString("", 1, 0);
		}
		setPrevComposing(false);
	}

	@Override
	public void setPrevText(CharSequence text)
	{
		CMLog.v(LOG_CAT,"setPrevText : " + text);
		mPrevText = text.toString();
	}

	@Override
	public int getPrevTextLen()
	{
		return mPrevText != null ? mPrevText.length() : 0;
	}

	@Override
	public boolean isPrevComposing()
	{
		return mbPrevComposing;
	}

	@Override
	public boolean isPrevComposingOrg()
	{
		return mbPrevComposingOrg;
	}

	@Override
	public void setPrevComposing(boolean composing)
	{
		CMLog.v(LOG_CAT,"setPrevComposing : " + composing);
		mbPrevComposing = composing;
	}

	@Override
	public void setPrevComposingOrg(boolean composing)
	{
		CMLog.v(LOG_CAT,"setPrevComposingOrg : " + composing);
		mbPrevComposingOrg = composing;
	}

	@Override
	public void setSavedCaretPos(int pos)
	{
		CMLog.v(LOG_CAT,"setSavedCaretPos : " + pos);
		mSavedCaretPos = pos;
	}

	@Override
	public int getSavedCaretPos()
	{
		return mSavedCaretPos;
	}

	@Override
	public void onUpdateSelection(int mOldselectionEnd)
	{
		CMLog.v(LOG_CAT,"onUpdateSelection : " + mOldselectionEnd);
		if(mOldselectionEnd != getSavedCaretPos()) {
			setSavedCaretPos(mOldselectionEnd);
		}
	}

	/**
	 * Does nothing unless delPos is positive. The caret first moves right by mPrevTextLen + delPos
	 * - saved caret steps (for example 5 + 2 - 4 = 3), then one ICharInsert call deletes delPos
	 * characters. onTextChanged passes the change start as the first argument.
	 */
	@Override
	public void deleteString(int mPrevTextLen, int delPos)
	{
		CMLog.i(LOG_CAT,"=============================================");
		if(delPos > 0){
		int nSection = mPrevTextLen + delPos - getSavedCaretPos();
		CMLog.v(LOG_CAT,"deleteString oldsel : " + getSavedCaretPos() + " right : " + nSection + " before : " + delPos);
		if(nSection > 0)
			while(nSection-- > 0)
				EvInterface.getInterface().ICaretMove(3, 0);

		EvInterface.getInterface().ICharInsert(2, 8, delPos, 0);
		}
	}

	@Override
	public void onTextChanged(boolean bComposing, CharSequence s, int start, int before, int count) {
		// While a gesture is in progress, IME changes are committed empty and the new text is
		// dropped.
		if( mGestureEvent != CommonGesture.GestureEvent.NONE)
		{
			sendEmptyCommit(true);
			return;
		}
		
		String text = s.subSequence(start, start + count).toString();
		int nTextLen = text.length();
		
		if(nTextLen  == 0 && before == 0)
		{
			sendEmptyCommit(true);
			return;
		}
		
		CMLog.i(LOG_CAT,"=============================================");
		if(!bComposing)
		{
			// Plain insertion: if the earlier text was still showing as a composition, an empty
			// commit makes it final; otherwise the text is inserted as committed.
			if(before == 0)
			{
				CMLog.e(LOG_CAT,"commmit onTextChanged compPos=" + 0 + " Len="+text.length() + " :" + EvUtil.stringToHexa(text));
				if(isPrevComposingOrg())
					insertString("", 1, 0);
				else
					insertString(text, 1, 0);
			}
			else
			{
				// Replacement is bracketed by message 11 with 0 and then 1. A live composition is
				// overwritten and then committed empty. Otherwise the replaced characters are
				// deleted and the new text is inserted as committed.
				mDocumentFragment.onActivityMsgProc(11, 0, 0, 0, 0, null);
				
				if(isPrevComposing())
				{
					CMLog.e(LOG_CAT,"comp onTextChanged compPos=" + 0 + " Len="+text.length() + " :" + EvUtil.stringToHexa(text));
					insertString(text, 0, 0);
					CMLog.e(LOG_CAT,"commmit onTextChanged compPos=" + 0 + " Len=" + 0 + " :" + EvUtil.stringToHexa(text));
					insertString("", 1, 0);
				}
				else
				{
					deleteString(start, before);
					insertString(text, 1, 0);
				}
				mDocumentFragment.onActivityMsgProc(11, 1, 0, 0, 0, null);
			}
			
			updateCaretPos(true, false);
			
			setPrevText("");
		}
		else
		{
			// Composition offset and growth, for example earlier text "ab" replaced by "abc":
			// before 2, count 3, compPos 2 - 2 = 0, compLen 1, so "abc" is inserted as a
			// composition at 0.
			int nPrevPosPrev = getPrevTextLen();
			int compPos = nPrevPosPrev - before;
			int compLen = count - before;
			
			CMLog.d(LOG_CAT,"onTextChanged0-0  prevPos : " + nPrevPosPrev + " compPos : " + compPos);
			CMLog.d(LOG_CAT,"onTextChanged0-1  mbPrevComposing : " + isPrevComposing() + " endPos : " + nTextLen);
			
			// When the composition stays the same length or shrinks and no composition was live,
			// the old characters are deleted and the new text starts at 0.
			if(compLen == 0)
			{
				if(!isPrevComposing())
				{
					deleteString(start, before);
					compPos = 0;
				}
				CMLog.i(LOG_CAT,"onTextChanged1 compPos=" + compPos +" compLen="+compLen + " :"+EvUtil.stringToHexa(text));
			}
			else if(compLen > 0)
			{
				CMLog.i(LOG_CAT,"onTextChanged2 compPos=" + compPos +" compLen="+compLen + " :"+EvUtil.stringToHexa(text));
			}
			else if(compLen < 0)
			{
				if(!isPrevComposing())
				{
					deleteString(start, before);
					compPos = 0;
				}
				CMLog.i(LOG_CAT,"onTextChanged3 compPos=" + compPos +" compLen="+compLen + " :"+EvUtil.stringToHexa(text));
			}
			
			
			CMLog.e(LOG_CAT,"comp onTextChanged0-3 compPos=" + compPos + " Len="+text.length() + " :" + EvUtil.stringToHexa(text));
			insertString(text, 0, compPos);
			
			updateCaretPos(false, false);
			
			// Keeps mPrevText equal to the composition. When count is 0 it drops the last before
			// characters, so "abc" with before 1 becomes "ab"; if nothing would remain it is
			// cleared.
			if(count > 0)
				setPrevText(s.subSequence(start, start +count).toString());
			else if(mPrevText != null)
			{
				nTextLen = mPrevText.length();
				if( nTextLen > 0 && nTextLen > before )
					setPrevText(mPrevText.subSequence(0, nTextLen - before).toString());
				else
					setPrevText("");
			}


		}
		
		setPrevComposing(bComposing);
		setPrevComposingOrg(bComposing);
	}
	
	@Override
	public void updateCaretPos(boolean bSoftCommit, boolean bHardCommit)
	{				
		// Does nothing unless the surface view exists and the input method is active on it. It
		// also stops while a batch edit is open, so the IME is not sent a half-finished selection.
		if(mFragment.getSurfaceView() == null)
			return;
		
		final InputIMEProc inputIMEProc	= ((EvBaseView)mFragment.getSurfaceView()).getIMEProc();
		InputMethodManager imm = EvUtil.getInputMethodManager(Context.getApplicationContext(mFragment.getSurfaceView().getContext()));
		if(imm != null && imm.isActive(mFragment.getSurfaceView()))
		{
			int batchEditNesting = inputIMEProc.getBatchEditNesting();
			CMLog.i(LOG_CAT,"=============================================");
			CMLog.e(LOG_CAT,"updateCaretPos bSoftCommit="+bSoftCommit+" bHardCommit=" + bHardCommit + " batchEdit="+batchEditNesting);

			if (batchEditNesting != 0) {
				return;
			}

			// A full commit resets the composition background, unless a gesture is in progress,
			// and restarts input if a composition was live.
			if(bSoftCommit && bHardCommit)
			{							
				if( mGestureEvent == CommonGesture.GestureEvent.NONE )
				{
					EvInterface.getInterface().ISetCompBackColor(0, 0, 0, 0, -1L, -1L, 0, 1, -1);
				}
				
				if (isPrevComposing())
				{
					CMLog.v(LOG_CAT, "updateCaretPos restartInput");
					imm.updateSelection(mFragment.getSurfaceView(), 0,0,-1,-1);
					imm.restartInput(mFragment.getSurfaceView());
				}
			}
			// A hard commit empties the IME buffer and the earlier text before the selection is
			// read below.
			if (bHardCommit)
			{
				inputIMEProc.clearEditable();
				sendEmptyCommit(true);
			}
			Editable editable = inputIMEProc.getEditableText();
			int selStart = Selection.getSelectionStart(editable);
			int selEnd = Selection.getSelectionEnd(editable);
			int candStart = -1;
			int candEnd = -1;
			// The composing span is reported only for a soft update on a non-empty buffer;
			// otherwise -1 tells the IME there is none.
			if (editable.length() > 0 && !bSoftCommit)
			{
				candStart = EvInputConnection.getComposingSpanStart(editable);
				candEnd = EvInputConnection.getComposingSpanEnd(editable);
			}

			setSavedCaretPos(selEnd);
			CMLog.v(LOG_CAT, "updateCaretPos selStart="+selStart+" sedEnd="+selEnd+" candStart="+candStart+" candEnd="+candEnd);
			imm.updateSelection(mFragment.getSurfaceView(), selStart, selEnd, candStart, candEnd);
		}
	}
	
	/**
	 * Also clears mbPrevComposingOrg, so the next non-composing change inserts its text instead of
	 * only committing.
	 */
	@Override
	public boolean finishComposingText()
	{
		sendEmptyCommit(true);
		setPrevComposingOrg(false);
		return true;
	}
	
	@Override
	public boolean onShowIme(boolean bShow)
	{
		if(bShow)
		{
			if(!mFragment.isViewMode()) {
				EvUtil.showIme(mFragment.getSurfaceView());
				mDocumentFragment.onActivityMsgProc(9, 0, 0, 0, 0, null);
			}
		}
		else
			EvUtil.hideIme(mFragment.getSurfaceView().getContext(), mFragment.getSurfaceView().getWindowToken());
		
		return true;
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Ctrl without Shift: Up focuses the action bar, and A, C or F go to message 48 with the
		// event. F1 also goes to message 48, and either Alt key focuses the action bar. Every
		// other key goes to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if(event.isCtrlPressed() && !event.isShiftPressed()){
				switch (keyCode){
				case KeyEvent.KEYCODE_DPAD_UP:
					mFragment.getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true);
					return true;
				case KeyEvent.KEYCODE_A:
				case KeyEvent.KEYCODE_C:
				case KeyEvent.KEYCODE_F:
					mDocumentFragment.onActivityMsgProc(48, 0, 0, 0, 0, event);
					return true;
				}
			}
			if( keyCode == KeyEvent.KEYCODE_F1 ) {
				mDocumentFragment.onActivityMsgProc(48, 0, 0, 0, 0, event);
				return true;
			}

			switch (keyCode)
			{
			case KeyEvent.KEYCODE_ALT_LEFT:
			case KeyEvent.KEYCODE_ALT_RIGHT:
				mFragment.getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true);
				return true;
			}
		}

		return super.onKeyDown( keyCode, event );
	}

	@Override
	public int getRotateAngle()
	{
		return mEvObjectProc.getRotateAngle();
	}

	@Override
	public void onHIDAction(int nType, int x, int y, int z, int nTime, int nPressure)
	{
		EvInterface.getInterface().IHIDAction(nType, x, y, z, nTime, nPressure);
	}
	
	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		CMLog.d(LOG_CAT, "onScale");
		// A span of 10 or less is ignored. Otherwise the new zoom is the starting zoom times the
		// span ratio, kept within the configured limits; for example zoom 100 with spans 200 then
		// 300 gives 150. The engine is told only when the zoom changes.
		if(!mbScaleTouchEnable)
			return false;
		
		if( mGestureEvent == CommonGesture.GestureEvent.CHANGE_SCALE)
		{			
			// 손가락 거리
			float fScale = detector.getCurrentSpan();
			if ( fScale <= 10f )
				return true;

			// 손가락 포커스
			PointF ptFocus = new PointF( detector.getFocusX(), detector.getFocusY() );
			
			int nScale = (int)(mScaleTouchBeginScale * ( fScale / mScaleTouchBeginSpace ));
			nScale = minMax(nScale, mConfigInfo.nMinZoom, mConfigInfo.nMaxZoom);
			if( mConfigInfo.nZoomRatio != nScale )
				EvInterface.getInterface().ISetZoom(0, nScale, 0, 0, 0, 0, 1, 0, 1, (int)ptFocus.x, (int)ptFocus.y);
			
			CMLog.d(LOG_CAT, "onScale nScale = "+nScale);
			mScaleTouchPreSpace = fScale;      
			mGyroTiltCurrentValue = 0;
			return true;
		}
		else if( mGestureEvent == CommonGesture.GestureEvent.CHANGE_SCALE_DOWN)
		{
			// After 200 ms the starting span is divided by the current one. A ratio between
			// 0.99789 and 1.0464 means panning, anything else means zooming; for example 300/290 ≈
			// 1.034 pans and 300/250 = 1.2 zooms.
			if( detector.getEventTime() - mScaleDownTime > 200 )
			{
				
				double dScale = mScaleDownSpanX / detector.getCurrentSpan();
				if (dScale < 1.0464 && dScale > 0.99789)
				{
					mGestureEvent = CommonGesture.GestureEvent.PEN_PANNING; 
				}
				else
				{
					mGestureEvent = CommonGesture.GestureEvent.CHANGE_SCALE; 
				}
			}
			return true;
		}
		else if( mGestureEvent == CommonGesture.GestureEvent.PEN_PANNING)
		{
			// While panning, each scale event sends HID action 1 at the focus point.
			PointF ptFocus = new PointF( detector.getFocusX(), detector.getFocusY() );
			onHIDAction( 1, (int)ptFocus.x, (int)ptFocus.y, 0, (int)detector.getEventTime(), 0);
			return true;
		}

		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		CMLog.d(LOG_CAT, "onScaleBegin");
		if(mFragment.getActionMode() == PhBaseDefine.PhActionMode.TTS)
			return false;
		
		if( !mbScaleTouchEnable )
			return false;
		
		// A pinch that starts from DOWN is treated as DRAG so that it can record the starting
		// span, focus and zoom, and then move to CHANGE_SCALE.
		if( mGestureEvent == CommonGesture.GestureEvent.DOWN )
		{
			mGestureEvent = CommonGesture.GestureEvent.DRAG;
		}


		if( mGestureEvent == CommonGesture.GestureEvent.DRAG )
		{
			mScaleTouchPreCenter.set(detector.getFocusX(), detector.getFocusY());
			mScaleTouchBeginSpace = detector.getCurrentSpan();
			mScaleTouchPreSpace = mScaleTouchBeginSpace;
			mScaleTouchBeginScale = mConfigInfo.nZoomRatio;

			mGestureEvent = CommonGesture.GestureEvent.CHANGE_SCALE;
			
			// In the five drawing pen modes the pinch first waits in CHANGE_SCALE_DOWN, and the
			// pen draw mode is set to 3. Document type 2 also gets HID action 0 at the focus with
			// pressure 255.
			if( mFragment.getActionMode() == PhBaseDefine.PhActionMode.PEN_DRAW ||
					mFragment.getActionMode() == PhBaseDefine.PhActionMode.PEN_HIGHLIGHT ||
					mFragment.getActionMode() == PhBaseDefine.PhActionMode.PEN_RULER || 
					mFragment.getActionMode() == PhBaseDefine.PhActionMode.PEN_LASSO || 
					mFragment.getActionMode() == PhBaseDefine.PhActionMode.PEN_EREASE)
			{
				mGestureEvent = CommonGesture.GestureEvent.CHANGE_SCALE_DOWN;
				mScaleDownTime = detector.getEventTime();
				mScaleDownSpanX = detector.getCurrentSpan();
				
				int nType = mFragment.getDocInfo().getDocType();
				if( nType == 2 )
				{
					EvInterface.getInterface().ISetInfraPenDrawMode( 3 );
					onHIDAction( 0, (int)detector.getFocusX(), (int)detector.getFocusY(), 0, (int)mScaleDownTime, 255);
				}
				else
				{
					EvInterface.getInterface().ISetInfraPenDrawMode( 3 );
				}
			}
			
			
			return true;
		}
		
		// The pinch is refused in TTS mode, when scaling is off, or from any gesture state other
		// than DOWN or DRAG.
		return false;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
		// Resets the spans to 1.0 and the starting zoom to the current one, so the next pinch does
		// not use old values.
		mScaleTouchBeginSpace = 1.0f;
		mScaleTouchPreSpace = 1.0f;
		mScaleTouchBeginScale = mConfigInfo.nZoomRatio;
		mGyroTiltCurrentValue = 0;
		mScaleDownSpanX = 0;
		
		// Pen draw mode 1 is restored only for PEN_DRAW, PEN_LASSO and PEN_EREASE.
		if( mFragment.getActionMode() == PhBaseDefine.PhActionMode.PEN_DRAW ||
				mFragment.getActionMode() == PhBaseDefine.PhActionMode.PEN_LASSO ||
				mFragment.getActionMode() == PhBaseDefine.PhActionMode.PEN_EREASE)
		{
			EvInterface.getInterface().ISetInfraPenDrawMode( 1 );
		}
		
		// A zoom that was in progress is sent to the engine once more at its final ratio with
		// phase argument 2. Every path ends in CHANGE_SCALE_END.
		if (mGestureEvent == CommonGesture.GestureEvent.CHANGE_SCALE)
		{
			mGestureEvent = CommonGesture.GestureEvent.DRAG;
			EvInterface.getInterface().ISetZoom(0, mConfigInfo.nZoomRatio, 0, 0, 0, 0, 2, 0, 0, 0, 0);
			mGestureEvent = CommonGesture.GestureEvent.CHANGE_SCALE_END;
		}
		
		mGestureEvent = CommonGesture.GestureEvent.CHANGE_SCALE_END; 
		
		return;
	}

	/**
	 * Returns false for every key, so Bluetooth key events are never consumed here.
	 */
	@Override
	public boolean onBTKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
