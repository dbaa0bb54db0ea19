/*
 * Adds editing behaviour to the slide viewer's gesture handling. Flings reach the base class only
 * when the fragment allows them. In edit mode, single taps on placeholder icons start a gallery,
 * camera, movie, video, table or chart insert. A touch-up ends a drag-to-insert text box.
 * setActionModeDeprecated and onTouchUp share a flag, so that leaving the text box insert mode in
 * the middle of a drag still lets the next touch-up finish the insert, and key input goes to a PPT
 * key handler built in initInputOnKeyProc.
 */
package com.privenex.document.slide;

import android.view.MotionEvent;
import android.view.SurfaceView;

import com.privenex.base.CMLog;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.PhBaseDefine.ActivityMsg;
import com.privenex.office.PhBaseDefine.PhActionMode;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.baseframe.Input.PPTInputOnKeyProc;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;

public class SlideEditGesture extends SlideViewGesture
{
    /**
     * Set when the action mode is changed away from INSERT_DRAG_TEXTBOX mid-drag, so onTouchUp
     * still finishes the text box insert. onTouchUp resets it once the insert is finished.
     */
    private boolean mTextBoxInsertEventChangedOnTouchDrage = false;
	/**
	 * Turns on long-press detection, so the shared gesture detector also reports long presses to
	 * this editing gesture handler.
	 */
	public SlideEditGesture(DocumentFragment documentFragment, PhSurfaceView surfaceView)
    {
		super(documentFragment, surfaceView);
    	mAdvGestureDetector.setIsLongpressEnabled(true);
    	CMLog.d("EvPptGestureProc", "EvPptGestureProc");
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// Asks the fragment with message 45. Only a reply of 1 passes the fling to the base class;
		// any other reply consumes it by returning true with no base handling.
		if(mDocumentFragment.onActivityMsgProc(45, 0, 0, 0, 0, null) == 1)
		{
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		// Placeholder handling runs only in edit mode. In view mode, and for any object type other
		// than 17 or 18, the tap goes straight to the base handler.
		if( !mDocumentFragment.isViewMode() )
		{
			int placeHolder_Table_Image;
			switch( mEvObjectProc.getObjectType() )
			{
				// 그림 placeholder: gallery 아이콘만 처리
				case 17 :
					// The icon under the tap is looked up at the touch point truncated to whole
					// pixels. For this object type only icon 1 acts; any other value falls through
					// to the base tap handling.
					placeHolder_Table_Image = (int) mEvObjectProc.getPlaceHolderIcon((int)e.getX(), (int)e.getY());
					if( placeHolder_Table_Image == 1 )
					{
						if( CMModelDefine.B.USE_Gallery() == true )
						{
							mDocumentFragment.onActivityEvent(ActivityMsg.ON_INSERT_BLANK_GALLERY, 0, 0, 0, 0, true);
						}
						else
						{
							ToastManager.INSTANCE.onMessage(mDocumentFragment, R.string.toastpopup_cannot_picture_import);
							// This is the only path that returns without calling the base handler,
							// so a blocked gallery insert here does not also count as an ordinary
							// tap. The matching branch under object type 18 still reaches the base
							// handler.
							return true;
						}
					}
					break;
				// 콘텐츠 placeholder: 누른 아이콘에 따라 삽입
				case 18 :
					placeHolder_Table_Image = (int) mEvObjectProc.getPlaceHolderIcon((int)e.getX(), (int)e.getY());
					// Icons 1 to 6 map to the gallery, camera, movie, video, table and chart
					// inserts. Any other value does nothing here, and every path in this switch
					// still reaches the base handler.
					switch( placeHolder_Table_Image )
					{
						case 1 :
							if( CMModelDefine.B.USE_Gallery() == true )
							{
								mDocumentFragment.onActivityEvent(ActivityMsg.ON_INSERT_BLANK_GALLERY, 0, 0, 0, 0, true);
							}
							else
							{
								ToastManager.INSTANCE.onMessage(mDocumentFragment, R.string.toastpopup_cannot_picture_import);
							}
							break;
						case 2 :
							if( CMModelDefine.B.USE_Camera() == true )
							{
								mDocumentFragment.onActivityEvent(ActivityMsg.ON_INSERT_BLANK_CAMERA, 0, 0, 0, 0, true);
							}
							else
							{
								ToastManager.INSTANCE.onMessage(mDocumentFragment, R.string.toastpopup_cannot_camera);
							}
							break;
						case 3 :
				            // The movie insert needs both the gallery feature and the media
				            // gallery setting; if either is off, a toast is shown instead.
				            if (CMModelDefine.B.USE_Gallery() && B2BConfig.USE_MediaGallery())
							{
								mDocumentFragment.onActivityEvent(ActivityMsg.ON_INSERT_BLANK_MOVIE, 0, 0, 0, 0, true);
							}
							else
                            {
                                ToastManager.INSTANCE.onMessage(mDocumentFragment, R.string.toastpopup_cannot_video_import);
                            }
		    				break;
						case 4 :
							if( CMModelDefine.B.USE_Media() == true )
							{
								mDocumentFragment.onActivityEvent(ActivityMsg.ON_INSERT_BLANK_VIDEO, 0, 0, 0, 0, true);
							}
							else
            				{
                                ToastManager.INSTANCE.onMessage(mDocumentFragment, R.string.toastpopup_cannot_camera);
            				}
    	                    break;
						case 5 :
							// Table and chart inserts have no feature check and are always sent
							// when their icon is tapped.
							mDocumentFragment.onActivityEvent(ActivityMsg.ON_INSERT_BLANK_TABLE, 0, 0, 0, 0, true);
							break;
						case 6 :
							mDocumentFragment.onActivityEvent(ActivityMsg.ON_INSERT_BLANK_CHART, 0, 0, 0, 0, true);
							break;
					}
					break;
			}
		}
		return super.onSingleTapConfirmed(e);
	}

    @Override
    public boolean onTouchUp(MotionEvent event)
    {
        // The base class handles the touch-up first. Its result is kept unless the text box insert
        // below runs, in which case true is returned.
        boolean bRet = super.onTouchUp(event);

        if( mDocumentFragment.getActionMode() == PhActionMode.INSERT_DRAG_TEXTBOX || mTextBoxInsertEventChangedOnTouchDrage )
        {
            // TextBox 삽입 종료 처리
            ( (EvBaseEditorFragment) mDocumentFragment ).onActivityMsgProc(55, 0, 0, 0, 0, null);
            // After message 55 closes the insert, the soft keyboard is shown only when the engine
            // reports a visible caret, that is bCaret equal to 1.
            boolean bCursorShow = EvInterface.getInterface().IGetCaretInfo_Editor().bCaret == 1 ? true : false;
            if( bCursorShow == true )
            {
                onShowIme(true);
            }
            bRet = true;
            mTextBoxInsertEventChangedOnTouchDrage = false;
        }

        return bRet;
    }

    @Deprecated
    @Override
    public void setActionModeDeprecated(PhActionMode actionMode)
    {
        // The mode is checked before the base class changes it, because reading it after the call
        // would see the new mode and the flag would never be set.
        if( mDocumentFragment.getActionMode() == PhActionMode.INSERT_DRAG_TEXTBOX )
        {
            mTextBoxInsertEventChangedOnTouchDrage = true;
        }
        super.setActionModeDeprecated(actionMode);
    }

    @Override
    protected void initInputOnKeyProc(DocumentFragment documentFragment, SurfaceView surfaceView)
    {
        // The fragment is cast to EvBaseViewerFragment, so any other DocumentFragment subclass
        // passed here throws ClassCastException.
        mInputOnKeyProc = new PPTInputOnKeyProc(this, (EvBaseViewerFragment)documentFragment, surfaceView);
    }
}
