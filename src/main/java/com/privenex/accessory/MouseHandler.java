/*
 * Mouse counterpart of KeyboardHandler that consumes key events coming from a mouse, reads
 * modifier keys from a motion event's meta state, and manages pressed-state feedback for views.
 * Per-view right-button listeners are kept in a map created on first registration.
 * removeRecycleList drops the views in the recycle list from that map. A handler message clears a
 * view's pressed state, carrying the view as the message object.
 */
package com.privenex.accessory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class MouseHandler extends AccessoryHandler {

	/**
	 * Message code for clearing the pressed state; the view to clear travels in msg.obj.
	 */
	private final int MSG_MOUSE_RIGHT_UP_FAKE = 101;

	/**
	 * Created on the first call to setOnMouseRightButtonClickListener with a non-null view. Keys
	 * are views matched by equals and hashCode, and the map holds strong references to them.
	 */
	private HashMap<View, OnMouseRightButtonClickListener> m_oRightClick = null;
	private ArrayList<View> m_oRecycleList = new ArrayList<View>();
	
	/* ******************************************************************************************
	 * MouseHandler
	 ****************************************************************************************** */
	public MouseHandler(Activity oActivity) {
		super(oActivity);
	}
	
	/* ******************************************************************************************
	 * Handler
	 ****************************************************************************************** */
	private Handler m_oHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case MSG_MOUSE_RIGHT_UP_FAKE:
				View oView = (View)msg.obj;
				setPressedState(oView, false);
				break;
			}
		}
	};
	
	/* ******************************************************************************************
	 * dispatchKeyEvent
	 ****************************************************************************************** */
	public boolean dispatchKeyEvent(KeyEvent event) {

		// The source is compared as a whole value, so only events whose source is exactly
		// SOURCE_MOUSE are consumed. All others return false and keep normal handling.
		if( event.getSource() == InputDevice.SOURCE_MOUSE ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Each of the three checks tests a single bit of the meta state, so other modifiers held at
	 * the same time do not change the answer.
	 */
	public static boolean isCtrlPressed(MotionEvent event) {
		if( (event.getMetaState() & 0x00001000) != 0 )
			return true;
		return false;
	}
	
	public static boolean isAltPressed(MotionEvent event) {
		if( (event.getMetaState() & 2) != 0 )
			return true;
		return false;
	}
	
	public static boolean isShiftPressed(MotionEvent event) {
		if( (event.getMetaState() & 1) != 0 )
			return true;
		return false;
	}
	/**
	 * Runs only when the map exists; otherwise the recycle list is left as is.
	 */
	private void removeRecycleList(){
		if(m_oRightClick != null){
			for(View view : m_oRecycleList){
				m_oRightClick.remove(view);
			}
			m_oRecycleList.clear();
		}
	}
	
	
	/* ******************************************************************************************
	 * setPressedState
	 ****************************************************************************************** */
	private void setPressedState(View view, boolean state){
		// Pressing applies only to clickable or long-clickable views, or to other views whose
		// direct parent is an AbsListView. Releasing only touches views that are currently
		// pressed.
		if(view == null)
			return;
		if(state){
			if(view.isClickable() || view.isLongClickable())
				view.setPressed(true);
			else {
                if ((ViewGroup) view.getParent() instanceof AbsListView)
                    view.setPressed(true);
			}
		}else{
			if(view.isPressed())
				view.setPressed(false);
		}
	}
	
	/* ******************************************************************************************
	 * OnMouseWheelEventListener
	 ****************************************************************************************** */
	public interface OnMouseWheelEventListener {
		abstract boolean onMouseWheel(View v, float scroll);
	}
	
	
	/* ******************************************************************************************
	 * OnMouseRightButtonClickListener
	 ****************************************************************************************** */
	public interface OnMouseRightButtonClickListener {
		abstract boolean onMouseRightButtonClick(View v, float fX, float fY);
	}
	
	public void setOnMouseRightButtonClickListener(View v, OnMouseRightButtonClickListener l) {
		// A null view is ignored. A null listener unregisters the view, and a new listener
		// replaces any earlier one for the same view.
		if( v != null ) {
			
			if( m_oRightClick == null )
				m_oRightClick = new HashMap<View, OnMouseRightButtonClickListener>();
			
			if(l == null) {
				m_oRightClick.remove(v);
			}
			else {
				m_oRightClick.put(v, l);
			}
		}
	}
}
