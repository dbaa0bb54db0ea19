/*
 * Tracks the Ctrl, Alt and Shift keys from the activity's key events and turns a lone Alt press
 * into either a click or a long-press callback. dispatchKeyEvent passes each event through
 * controlCommandKey, which updates the modifier flags and drives the Alt state. A delayed handler
 * message decides the long press, and the Alt release decides the click. The modifier flags and
 * the last key pressed are static, so all instances share them and read them through the static
 * accessors.
 */
package com.privenex.accessory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class KeyboardHandler extends AccessoryHandler {

	public boolean m_bShortcut				= false;
	/**
	 * Key code of the most recent key-down event that reached dispatchKeyEvent, shared by all
	 * instances.
	 */
	public static int m_nLastDownKey;
	private static boolean m_bCtrlPressed	= false;
	private static boolean m_bAltPressed	= false;
	private static boolean m_bShiftPressed	= false;
	
	/**
	 * Distinct bit values that combine with OR, so CTRL_KEY | SHIFT_KEY is 5.
	 */
	public final static int CTRL_KEY		= 1;
	public final static int ALT_KEY			= 2;
	public final static int SHIFT_KEY		= 4;

	private final int MSG_ALT_LONG_PRESSED	= 100;
	/**
	 * True from an Alt press made with no Ctrl or Shift held, until another key, the long-press
	 * firing or the Alt release ends it. Alt produces a click or long press only while this is
	 * true.
	 */
	private boolean m_bAltPressedOnly		= false;
	/**
	 * Set when the long-press message is scheduled for the current Alt press, so auto-repeat down
	 * events do not schedule it again. Cleared on Alt release.
	 */
	private boolean m_bAltLongPressed		= false;
	
	private ArrayList<Integer> m_arrGroupId	= new ArrayList<Integer>();
	private boolean m_bIncludeActionBar		= true;

	private OnAltLongPressListener m_oAltLongPressListener		= null;
	private OnAltClickListener m_oAltClickListener				= null;

	/* ******************************************************************************************
	 * KeyboardHandler
	 ****************************************************************************************** */
	public KeyboardHandler(Activity oActivity) {
		super(oActivity);
	}

	/* ******************************************************************************************
	 * Handler for Alt key long press
	 ****************************************************************************************** */
	private Handler m_oHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case MSG_ALT_LONG_PRESSED:
				if(m_bAltPressedOnly && m_oAltLongPressListener != null) {
					m_bAltPressedOnly = false;
					m_oAltLongPressListener.onAltLongPress();
				}
				break;
			}
		}
	};
	
	/* ******************************************************************************************
	 * dispatchKeyEvent
	 ****************************************************************************************** */
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		int action = event.getAction();
		int keycode = event.getKeyCode();
		
		// controlCommandKey ends with false on every path, so events fall through and this method
		// returns false, leaving the event to normal handling.
		if(controlCommandKey(event) == true)
			return true;
		
		if(action == KeyEvent.ACTION_DOWN) {
			m_nLastDownKey = keycode;
		}
		return false;
	}
	

	
	
	/* ******************************************************************************************
	 * controlCommandKey : Ctrl, Alt, Shift
	 ****************************************************************************************** */
	private boolean controlCommandKey(KeyEvent event) {
		
		int action = event.getAction();
		int keycode = event.getKeyCode();

		if(keycode == KeyEvent.KEYCODE_ALT_LEFT || keycode == KeyEvent.KEYCODE_ALT_RIGHT) {
			
			if(action == KeyEvent.ACTION_DOWN) {
				// Only the first down event of a fresh press with no Ctrl or Shift held arms the
				// lone-Alt state, because auto-repeat events have a non-zero repeat count.
				if( !m_bCtrlPressed && !m_bShiftPressed && event.getRepeatCount() == 0 )
					m_bAltPressedOnly = true;
				m_bAltPressed = true;
				postAltLongPress();
			}
			else if(action == KeyEvent.ACTION_UP) {
				// Still armed on release means nothing else came between press and release and no
				// long press fired. For example, Alt down and up after 200 ms gives a click and
				// removes the pending message. Held for 600 ms with a long-press listener set, the
				// message fires at 500 ms and the release sends nothing.
				if(m_bAltPressedOnly == true) {
					m_bAltPressedOnly = false;
					if( m_oAltClickListener != null ) {
						m_oAltClickListener.onAltClick();
					}
				}
				m_bAltPressed = false;
				cancelAltLongPress();
				m_bAltLongPressed = false;
			}
		}
		else {
			// Any other key, down or up, cancels the pending long press and disarms the lone-Alt
			// state, so an Alt chord never produces an Alt click.
			cancelAltLongPress();
			if(m_bAltPressedOnly)
				m_bAltPressedOnly = false;
		}

		// Each of the Ctrl and Shift flags follows the last down or up event of its key, with the
		// left and right variants sharing one flag.
		if( keycode == KeyEvent.KEYCODE_CTRL_LEFT || keycode == KeyEvent.KEYCODE_CTRL_RIGHT ) {
			if(action == KeyEvent.ACTION_DOWN)
				m_bCtrlPressed = true;
			else if(action == KeyEvent.ACTION_UP)
				m_bCtrlPressed = false;
		}
		else if( keycode == KeyEvent.KEYCODE_SHIFT_LEFT || keycode == KeyEvent.KEYCODE_SHIFT_RIGHT ) {
			if(action == KeyEvent.ACTION_DOWN)
				m_bShiftPressed = true;
			else if(action == KeyEvent.ACTION_UP)
				m_bShiftPressed = false;
		}
		else if(keycode != KeyEvent.KEYCODE_ALT_LEFT && keycode != KeyEvent.KEYCODE_ALT_RIGHT) {
			
			if( action == KeyEvent.ACTION_DOWN || action == KeyEvent.ACTION_UP ) {
				boolean isAltPressed = m_bAltPressed;
				boolean isCtrlPressed = m_bCtrlPressed;
				boolean isShiftPressed = m_bShiftPressed;
			}
		}

		return false;
	}
	

	/* ******************************************************************************************
	 * KeycodeToChar
	 ****************************************************************************************** */
	public static char KeycodeToChar( int keyCode ) {
		// Maps letter and digit key codes to ASCII. Codes 29 to 54 give 'A' to 'Z' (29 gives 65
		// and 54 gives 90), and codes 7 to 16 give '0' to '9' (7 gives 48). Any other code gives
		// the zero char.
		if(keyCode  >= 29 && keyCode<= 54)
			return (char)(65+keyCode-29);
		if(keyCode  >= 7 && keyCode<= 16)
			return (char)(48+keyCode-7);
		return (char)0;
	}
	
	/* ******************************************************************************************
	 * moveFocusFirstMenu
	 ****************************************************************************************** */
	private void moveFocusFirstMenu(){
		// Searches rightward from the action bar's left edge with no current view, which returns
		// the leftmost focusable view there; that view then takes focus.
		View oCurrentView = findNearFocusableViewInActionBar(View.FOCUS_RIGHT, null);
		if( oCurrentView != null ) {
			oCurrentView.requestFocus();
			oCurrentView = null;
		}
	}

	public static boolean isCtrlPressed() {
		return m_bCtrlPressed;
	}
	
	public static boolean isAltPressed() {
		return m_bAltPressed;
	}
	
	public static boolean isShiftPressed() {
		return m_bShiftPressed;
	}
	
	/* ******************************************************************************************
	 * cancelAltLongPress
	 ****************************************************************************************** */
	private void cancelAltLongPress() {
		// Removes any pending long-press check and does nothing when none is queued.
		if(m_oHandler.hasMessages(MSG_ALT_LONG_PRESSED))
			m_oHandler.removeMessages(MSG_ALT_LONG_PRESSED);
	}
	
	/* ******************************************************************************************
	 * postAltLongPress
	 ****************************************************************************************** */
	private void postAltLongPress() {
		// Guards against double scheduling twice, once by the per-press flag and once by the
		// handler's queue.
		if(m_bAltLongPressed == false) {
			m_bAltLongPressed = true;
			if(m_oHandler.hasMessages(MSG_ALT_LONG_PRESSED))
				return;
			m_oHandler.sendEmptyMessageDelayed(MSG_ALT_LONG_PRESSED, 500);
		}
	}

	/* ******************************************************************************************
	 * Register group id
	 ****************************************************************************************** */
	public void setGroupId(int[] grId) {
		// Replaces the whole list with the given ids in order, keeping any duplicates in grId.
		m_arrGroupId.clear();
		for(int id : grId) {
			m_arrGroupId.add(id);
		}
	}
	
	/**
	 * Moves an existing id to the end instead of adding it twice, so [3, 5] with addGroupId(3)
	 * becomes [5, 3].
	 */
	public void addGroupId(int id) {
		if(m_arrGroupId.contains(id)) {
			// The Object cast selects remove by value; without it, remove(int) would treat id as
			// an index.
			m_arrGroupId.remove((Object)id);
		}
		m_arrGroupId.add(id);
	}

	public void removeGroupId(int id) {
		if(m_arrGroupId.contains(id)) {
			m_arrGroupId.remove((Object)id);
		}
	}
	
	
	/* ******************************************************************************************
	 * OnAltLongpressListener
	 ****************************************************************************************** */
	public interface OnAltLongPressListener {
		abstract public void onAltLongPress();
	}
	
	/**
	 * Passing null disables the long-press callback. The lone-Alt state then survives a long hold,
	 * and the release sends a click.
	 */
	public void setOnAltLongPressListener(OnAltLongPressListener l) {
		m_oAltLongPressListener = l;
	}
	
	public interface OnAltClickListener {
		abstract public void onAltClick();
	}
	
	public void setOnAltClickListener(OnAltClickListener l) {
		m_oAltClickListener = l;
	}
	
	
	/* ******************************************************************************************
	 * OnCtrlTabFocusListener
	 ****************************************************************************************** */
	public interface OnCtrlTabFocusListener {
		abstract public void onCtrlTabFocus(int keycode, View oFocusedView);
	}
	
	
	/* ******************************************************************************************
	 * OnShiftClickListener
	 ****************************************************************************************** */
	public interface OnShiftClickListener {
		abstract public void onShiftClick(boolean bPressed);
	}
	
	
}
