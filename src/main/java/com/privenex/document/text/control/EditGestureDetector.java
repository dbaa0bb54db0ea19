/*
 * Turns Android gesture callbacks into actions on an EditCtrl: a touch-down stops a running fling,
 * taps place the cursor or show a popup, long press and double tap select a word, flings scroll
 * the content, and scrolls drag the selection handles. Every decision reads live state from the
 * EditCtrl, such as show mode, view mode and selection bounds. The only state kept here is the
 * flag from onDown, which makes the next confirmed single tap do nothing. onScroll also scrolls
 * one line when a dragged handle nears the top or bottom of the visible area.
 */
package com.privenex.document.text.control;

import android.graphics.Rect;
import android.text.Layout;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.privenex.document.text.manager.TEConstant;
import com.privenex.porting.B2BConfig;

public class EditGestureDetector extends GestureDetector.SimpleOnGestureListener implements
		TEConstant.Flag,TEConstant.Size
{
	EditCtrl m_Edit = null;
	/**
	 * Set by onDown when the touch stopped a running fling; onSingleTapConfirmed clears it and
	 * ignores that tap, so halting a fling does not also move the cursor.
	 */
	private boolean m_bAfterFling = false;
	

	public EditGestureDetector(EditCtrl edit)
	{
		this.m_Edit = edit;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		// Reset on every down, so only the gesture that interrupted a fling is affected.
		m_bAfterFling = false;
		if( m_Edit.isFlingFinished() == false )
		{
			m_Edit.stopFling();
			m_bAfterFling = true;
		}
		
		if ( B2BConfig.USE_UserInteraction_Notification() == true )
			B2BConfig.notifyUserInteraction();
		
		return false;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e){
		
		m_Edit.setFlingFlag(false);
		m_Edit.setComposingFlag(false);
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		m_Edit.dismissPopup();
		
		// The fling is skipped when the selection changed during the gesture; velocity is negated
		// first, so an upward fling of -1200 px/s reaches flickProcess as 1200.
		if(!m_Edit.isSelectionChanged()) 
		{
			m_Edit.flickProcess((int) -velocityY);
		}
		
		return true;
	}
	

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		// Clears the flag and returns it, which yields false.
		if(m_bAfterFling )
		{
			m_bAfterFling = false;
			return m_bAfterFling;
		}
		// In show modes 2 and 3 a tap can only raise the popup over a selection handle; it never
		// moves the cursor.
		if (m_Edit.getEditorContainer().getShowMode() == 2 
				|| m_Edit.getEditorContainer().getShowMode() == 3)
			{
			if(m_Edit.getSelectEnd()- m_Edit.getSelectBegin() > 0)
			{
				if (m_Edit.isFitTouchSelectionStart((int)e.getX(), (int)e.getY())
						|| m_Edit.isFitTouchSelectionEnd((int)e.getX(), (int)e.getY()))
				{
					m_Edit.setToastPopupState(0);
					m_Edit.showToastPopup(e.getX(), e.getY());
				}
			}
			
			return false;
		}
		else
		{
			// select highlight
			if (m_Edit.getSelectEnd() - m_Edit.getSelectBegin() > 0)
			{
				if (m_Edit.isFitTouchSelectionStart((int) e.getX(), (int) e.getY())
						|| m_Edit.isFitTouchSelectionEnd((int) e.getX(), (int) e.getY()))
				{
					m_Edit.setToastPopupState(0);

					m_Edit.showToastPopup(e.getX(), e.getY());
				}
				else
				{
					// A tap away from both handles collapses the selection to a cursor at the
					// touched offset.
					m_Edit.setSelection(m_Edit.getTouchOffset((int) e.getX(), (int) e.getY()));
				}
			}
			else
			{
				// With no selection, view modes 1 and 2 ignore the tap entirely.
				if(m_Edit.getEditorContainer().getViewMode() == 1 ||
						m_Edit.getEditorContainer().getViewMode() == 2)
					return false;
				// Can't fit touch Selection
				if (!m_Edit.isFitTouchSelectionEnd((int) e.getX(), (int) e.getY()))
				{
					m_Edit.setSelection(m_Edit.getTouchOffset((int) e.getX(), (int) e.getY()));
				}

				// With the keyboard up, a first tap shows the cursor and a tap while it is shown
				// opens the cursor popup; without the keyboard, the tap only asks for the
				// keyboard.
				if (m_Edit.isShowSoftKey())
				{
					if (m_Edit.isShowCursor())
					{

						m_Edit.setToastPopupState(1);

						m_Edit.showToastPopup(e.getX(), e.getY());

						if (!m_Edit.isTexteditorInstance())
						{
							m_Edit.clearFocus();
						}
					}
					else
					{
						m_Edit.setShowCursor(true);
						m_Edit.invalidate();
					}
				}
				else
				{
					// show SoftKeyboard
					m_Edit.showSoftKeyboard(0);
				}
			}
		}
		
		return false;
	}

    @Override
    public void onLongPress(MotionEvent e)
	{
		// Long press is ignored in show modes 2, 3 and 4.
		if (m_Edit.getEditorContainer().getShowMode() == 2
				|| m_Edit.getEditorContainer().getShowMode() == 3 
				|| m_Edit.getEditorContainer().getShowMode() == 4)
		{
			return;
		}
		m_Edit.setIsLongTapEvent(true);
		m_Edit.setSelectWord((int) e.getX(), (int) e.getY());

		// Popup state 1 means an empty selection and 0 a non-empty one; the delayed popup is shown
		// only when a word was actually selected.
		if (m_Edit.getSelectEnd() == m_Edit.getSelectBegin()) // Text not selected
			m_Edit.setToastPopupState(1);
		else
			// Text selected
			m_Edit.setToastPopupState(0);

		if (m_Edit.getSelectEnd() - m_Edit.getSelectBegin() != 0)
			m_Edit.showDelayToastPopup();
	}

    @Override
	public boolean onDoubleTap(MotionEvent e)
	{
		// In mode 4 the double tap is consumed with no effect; in modes 2 and 3 it only updates
		// the popup state of an existing selection.
		if (m_Edit.getEditorContainer().getShowMode() == 4)
		{
			return true;
		}
		
    	if (m_Edit.getEditorContainer().getShowMode() != 2 
			&& m_Edit.getEditorContainer().getShowMode() != 3)
		{
			
			m_Edit.setSelectWord((int) e.getX(), (int) e.getY());

			if (m_Edit.getSelectEnd() == m_Edit.getSelectBegin())
				m_Edit.setToastPopupState(1);
			else
				m_Edit.setToastPopupState(0);

			return true;
		}
		else
		{
			if (m_Edit.getSelectEnd() != m_Edit.getSelectBegin())
				m_Edit.setToastPopupState(0);
			return true;
		}
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e)
	{
		// The popup appears when the second tap is released, matching the long-press behaviour.
		if (e.getAction() == MotionEvent.ACTION_UP)
		{
			if (m_Edit.getSelectEnd() - m_Edit.getSelectBegin() != 0)
				m_Edit.showDelayToastPopup();
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		if ( B2BConfig.USE_UserInteraction_Notification() == true )
			B2BConfig.notifyUserInteraction();
		
		// The scrolling flag is set before the layout check, so it is set even when no layout
		// exists yet.
		m_Edit.setIsScrolling(true);
		
		Layout layout = m_Edit.getLayout();
		int range = 0;
		if(layout == null)
			return false;
		
		if(m_Edit.getSelectEnd()- m_Edit.getSelectBegin()	> 0) // HighLight
		{
			if(m_Edit.getShowMode() == 2
					||	m_Edit.getShowMode() == 3 )
			{
				return false;
			}
			else
			{
				int oldStart = m_Edit.getSelectBegin();
				int oldEnd = m_Edit.getSelectEnd();

				if(m_Edit.isSelStartDown())
				{
					// The probe point is shifted by 27 plus half a line height, for example 300
					// becomes 253 or 347 with a 40 px line: above the finger when the start is on
					// the first line, below otherwise.
					if(layout.getLineForOffset(m_Edit.getSelectBegin()) == 0)
						range = m_Edit.getTouchOffset(	(int) e2.getX(), (int) e2.getY() - 27 - (m_Edit.getLineHeight() / 2));
					else
						range = m_Edit.getTouchOffset(	(int) e2.getX(), (int) e2.getY() + 27 + (m_Edit.getLineHeight() / 2));

					// The start is kept before the end: with oldEnd 50 and a touch offset of 55,
					// range becomes 49 and selDownChange is called.
					if (range >= oldEnd)
					{
						range = oldEnd - 1;
						m_Edit.selDownChange();
					}				    		
		    		m_Edit.setSelection(range,oldEnd);
				}
				else if(m_Edit.isSelEndDown())
				{
					Rect rect = new Rect();
					m_Edit.getDrawingRect(rect);
					// Read as (not last line and not second-to-last) or single line or unscrolled;
					// only an end on the last two lines of scrolled, multi-line text probes below
					// the finger.
					if(layout.getLineForOffset(m_Edit.getSelectionEnd()) != m_Edit.getLineCount() -1 && layout.getLineForOffset(m_Edit.getSelectionEnd()) != m_Edit.getLineCount()-2 
							|| m_Edit.getLineCount() == 1 || rect.top == 0)
					{
						range = m_Edit.getTouchOffset(	(int) e2.getX(), (int) e2.getY() - 27 - (m_Edit.getLineHeight() / 2));
					}
					else
						range = m_Edit.getTouchOffset(	(int) e2.getX(), (int) e2.getY() + 27 + (m_Edit.getLineHeight() / 2));

					// The end is kept after the start: with oldStart 10 and offset 8, range
					// becomes 11.
					if (range <= oldStart)
					{
						range = oldStart + 1;
						m_Edit.selDownChange();
					}
					m_Edit.setSelection(oldStart, range);
				}
			}
		}
		else  // cursor Selection
		{
			{
				int oldSel = m_Edit.getSelectBegin();
				// With only a cursor, dragging its handle moves the cursor and the selection stays
				// collapsed.
				if(m_Edit.isSelEndDown()) 
				{
					Rect rect = new Rect();
					m_Edit.getDrawingRect(rect);
					if(layout.getLineForOffset(oldSel) != m_Edit.getLineCount() -1 && layout.getLineForOffset(oldSel) != m_Edit.getLineCount()-2 
							|| m_Edit.getLineCount() == 1 || rect.top == 0)
					{
						range = m_Edit.getTouchOffset(	(int) e2.getX(), (int) e2.getY() - 27 - (m_Edit.getLineHeight() / 2));
					}
					else
						range = m_Edit.getTouchOffset(	(int) e2.getX(), (int) e2.getY() + 27 + (m_Edit.getLineHeight() / 2));
					m_Edit.setSelection(range);
				} 
			}
		}
		
		//scroll when selection drop out of drawing area 	
		Rect bound = new Rect();
		Rect rect = new Rect();
		m_Edit.getGlobalVisibleRect(bound);
		// When a handle is dragged within 90 px of the visible bottom, the view scrolls one line
		// down while that stays within the scroll height and the end is not on the last line; near
		// the top it scrolls up while the drawing rect top stays at or above zero.
		if( (m_Edit.getSelectEnd()- m_Edit.getSelectBegin()!= 0))
		{
			// for scrolling under screen
			if (m_Edit.isSelEndDown() || m_Edit.isSelStartDown())
			{
				if (e2.getRawY() > bound.bottom - 90
						&& layout.getLineForOffset(m_Edit.getSelectEnd()) != m_Edit.getLineCount() -1)
				{	
					m_Edit.getDrawingRect(rect);
					if (rect.bottom + m_Edit.getLineHeight() <= m_Edit.getScrollHeight())
					{
						m_Edit.scrollBy(0, m_Edit.getLineHeight());
					}
				}	
				else if(e2.getRawY() < bound.top + 90)
				{
					m_Edit.getDrawingRect(rect);
					if (	rect.top - m_Edit.getLineHeight() >= 0)
					{
						m_Edit.scrollBy(0, -m_Edit.getLineHeight());
					}
				}
			}
		}
		return false;
	}
	
}
