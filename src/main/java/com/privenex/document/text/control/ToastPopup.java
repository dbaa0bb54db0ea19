/*
 * Wraps a PopupWindow anchored to a parent view. Content is set as a view or as an inflated layout
 * resource, then showToastPopup sizes, measures and places it at absolute coordinates. With align
 * 0 the shown position is reported to the listener, with align 2 the width set by
 * setMorePopupWidth is used, and other align values configure the window without showing it.
 * Dismissal goes through a Handler message rather than directly.
 */
package com.privenex.document.text.control;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import citrix.android.content.Context;

import com.privenex.document.text.manager.TEConstant;
import com.privenex.util.Utils;

public class ToastPopup implements TEConstant.Flag
{
	private int m_viewmode = 0;
	private final View m_Parent;
	private View m_ContentView;
	private final PopupWindow m_PopupWnd;
	private int m_morepopupWidth;
	/**
	 * Created on the constructing thread's looper, so dismiss() calls from any thread close the
	 * window on that thread; any exception during dismissal is swallowed.
	 */
	private Handler m_handler = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{
			try
			{
				if (m_PopupWnd != null && m_PopupWnd.isShowing())
					m_PopupWnd.dismiss();  
			}
			catch(Exception e) {} 
		}
	};
	
	public ToastPopup(View parent)
	{
		m_Parent = parent;
		m_PopupWnd = new PopupWindow( m_Parent.getContext() );
		// Consumes only the outside-touch action by closing the popup; every other event returns
		// false and reaches the content normally.
		m_PopupWnd.setTouchInterceptor( new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch ( event.getAction() )
				{
					case 4: // touch outside the popup
						m_PopupWnd.dismiss();
						return true;
					default:
						return false;
				}
			}
		});
	}
	
	public void setContentView(View contentView)
	{
		m_ContentView = contentView;
		m_PopupWnd.setContentView( contentView );
	}

	public void setContentView(int contentView_res)
	{
		View contentView = ((LayoutInflater) Context.getSystemService( m_Parent.getContext(), "layout_inflater")).inflate( contentView_res, null  );
		setContentView( contentView );
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener)
	{
		this.m_PopupWnd.setOnDismissListener( listener );
	}

	public void setMorePopupWidth(int width){
		this.m_morepopupWidth = width;
	}
	
	public void setFocusable(boolean bool) {
		this.m_PopupWnd.setFocusable(bool);
	}
	
	public void showToastPopup( int align, int x, int y)
	{
		// Does nothing until content has been set through one of the setContentView methods.
		if( m_ContentView == null || m_PopupWnd == null )
			return;

		m_PopupWnd.setBackgroundDrawable( null ); //REMOVE BACKGROUND DRAWABLE
		
		if(align == 2)
		{
			m_PopupWnd.setWidth( m_morepopupWidth );
		}
		else
		{
			m_PopupWnd.setWidth( ViewGroup.LayoutParams.WRAP_CONTENT );
		}
		m_PopupWnd.setHeight( ViewGroup.LayoutParams.WRAP_CONTENT );
		m_PopupWnd.setTouchable( true );
		// Forces the window non-focusable on every show, overriding any earlier setFocusable(true)
		// call.
		m_PopupWnd.setFocusable( false );	
		m_PopupWnd.setOutsideTouchable( true );
		
		if(align == 2)
		{
			m_ContentView.setLayoutParams( new ViewGroup.LayoutParams( m_morepopupWidth, ViewGroup.LayoutParams.WRAP_CONTENT ) );
			m_ContentView.measure( m_morepopupWidth, ViewGroup.LayoutParams.WRAP_CONTENT );
		}
		else
		{
			m_ContentView.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
			m_ContentView.measure( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		}
		Rect rcParent = new Rect();
		m_Parent.getGlobalVisibleRect(rcParent);
		// Keeps the popup from opening above the parent's visible area; for example, with the
		// parent's top at 100 px, y = 50 and a 2x density, y becomes 100 + 20 = 120.
		if( y < rcParent.top )
		{
			y = rcParent.top + Utils.dipToPixel(m_Parent.getContext(), 10);
		}
		
		switch (align) 
		{
		// Requires setListener to have been called first, because mListener is used without a null
		// check; a BadTokenException, for example when the parent window is not attached, ends the
		// call silently without notifying the listener.
		case 0:
			try
			{
				m_PopupWnd.showAtLocation( m_Parent, 0, x, y );
				mListener.onToastPopupShowFinished(x , y);
			} catch (WindowManager.BadTokenException e) {
				return;
			}
		    break;
		case 2:
			try
			{
				m_PopupWnd.showAtLocation( m_Parent, 0, x, y );
			} catch (WindowManager.BadTokenException e) {
				return;
			}
			break;
		default:
			break;
		}
	}

	public void setHeight(int height)
	{
		this.m_PopupWnd.setHeight( height );
	}

	public void setWidth(int width)
	{
		this.m_PopupWnd.setWidth( width );
	}

	public PopupWindow getPopup()
	{
		return m_PopupWnd;
	}

	public void dismiss()
	{
		// Only queues the dismissal, so isShowing() can still return true right after this call.
		m_handler.sendEmptyMessage(0);
	}
	
	public boolean isShowing()
	{
		return m_PopupWnd.isShowing();
	}
	
	public void setViewMode(int viewmode)
	{
		// Only stored and returned here; nothing in this class reads the view mode.
		m_viewmode = viewmode;
	}
	
	public int getViewMode()
	{
		return m_viewmode;
	}
	
	interface ToastPopupListener
	{
		void onToastPopupShowFinished(int x, int y);
	}
	
	private ToastPopupListener mListener;
	
	public void setListener(ToastPopupListener listener)
	{
		this.mListener = listener;
		
	}
}
