/*
 * Wires the text editor's action bar, find/replace fields, TTS bar and main edit field to their
 * handlers, as one part of the editor activity. setEventListener attaches text watchers, editor
 * actions, touch, gesture and long-press tooltip listeners, and registers an SD card receiver.
 * registerOnClickListener and unregisterOnClickListener route button clicks to this activity's
 * onClick and detach them again. Edits in the main field reach EditCtrl.changedText, and after
 * each edit undoredoStateChange refreshes the undo and redo buttons. The fields shared between
 * watchers carry state from one callback to the next, so their order of calls matters.
 */
package com.privenex.document.text.main;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import citrix.android.app.Activity;
import com.privenex.base.CMLog;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.TextViewActivity;
import com.privenex.document.text.control.EditActionBar;
import com.privenex.document.text.control.EditCtrl;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.document.text.manager.TTSManager;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.util.TooltipUtil;
import java.util.Timer;
import java.util.TimerTask;

public class TextEditorActivity extends TextViewActivity
			implements View.OnClickListener
						, View.OnTouchListener
                        , EvBaseE.PopupDialogEventType
                        , SdCardListener
                        , TextEditorInterface
                        , TEConstant.Flag
                        , TEConstant.Path
                        , TEConstant.Size
                        , TEConstant.StringReference
                        , PolarisOfficeOpenInfoInterface.TextOpenInfoInterface
{
	/**
	 * Main edit field; every text change is reported to it through changedText, and its undo/redo
	 * state drives the undo and redo buttons.
	 */
	protected EditCtrl m_EditText;
	protected Handler m_Handler = null;

	/**
	 * Created in setGestureListener; until then these stay null and setViewchangeListener returns
	 * without attaching anything.
	 */
	protected GestureDetector.SimpleOnGestureListener mGestureListener = null;
	protected GestureDetector mDetector = null;
	protected View.OnTouchListener mTouchListener = null;

	/**
	 * Created and registered in setEventListener with this activity as its listener.
	 */
	protected SdCardEvent m_oSDReceiver = null;
	protected ImageButton m_ibScrollThumb;

	/**
	 * True while the replace-mode search field is non-empty; set in onTextChanged and read in
	 * afterTextChanged of the same field.
	 */
	private boolean m_bEdtReplaceFindText = false;
	/**
	 * True while the find-mode search field is non-empty; set and read the same way as the flag
	 * above.
	 */
	private boolean m_bEdtFindText = false;
	/**
	 * Set in beforeTextChanged when an edit is split into a removal and an insertion, so that the
	 * following onTextChanged reports only the insertion; cleared in finally.
	 */
	private boolean m_bBeforeChange = false;
	protected EditActionBar m_actionBar;
	protected TTSManager m_TTSmanager; 

	/**
	 * Needs m_actionBar, m_EditText, m_ibScrollThumb and the TTS bar buttons to exist already,
	 * since it dereferences them all without null checks.
	 */
	private void setEventListener()
	{
		m_actionBar.setEventListener();

		// Reports each edit to m_EditText. In the Android callback the third beforeTextChanged
		// argument is the count being replaced and the fourth the new length, although they are
		// named before and count here.
		m_EditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				undoredoStateChange();
			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
				// Skipped while the edit field reports a composing state, so onTextChanged then
				// sends the whole change in one call.
				if(m_EditText.getComposingFlag())
					return;
				
				if(m_EditText.getEnableInsert())
				{
					// Replacement not longer than the removed text (deletion or same-length
					// overwrite): report the old text as a pure removal now. For example,
					// replacing 3 characters at 5 with 1 gives changedText(old, 5, 3, 0) here and
					// changedText(new, 5, 0, 1) in onTextChanged.
					if(before >= count)
					{
						m_bBeforeChange = true;
						m_EditText.changedText(s, start, before, 0);
					}
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(m_bBeforeChange)
				{
					try
					{
						// The removed part was already reported in beforeTextChanged, so the
						// removed count is zeroed unless the field is composing.
						before = m_EditText.getComposingFlag() ? before : 0;
						m_EditText.changedText(s, start, before, count);						
					}
					catch(StringIndexOutOfBoundsException ioobex)
					{
						// Index errors from changedText are logged and swallowed so the edit
						// itself still goes through; finally clears the flag either way.
						CMLog.trace( new Throwable().getStackTrace() );
					}
					finally
					{
						m_bBeforeChange = false;
					}
				}
				else
				{
					try {
						m_EditText.changedText(s, start, before, count);
					} catch (StringIndexOutOfBoundsException e) {
						CMLog.trace( new Throwable().getStackTrace() );
					}
				}
			}
		});

		// Android calls onTextChanged before afterTextChanged, so the flag is fresh when the
		// buttons are toggled.
		m_actionBar.m_edtReplaceModeSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Replace, replace-all and next-find stay enabled only while the replace-mode
				// search text is non-empty.
				if(m_bEdtReplaceFindText)
				{
			 		m_actionBar.m_btnReplace.setEnabled(true);
			 		m_actionBar.m_btnReplaceAll.setEnabled(true);
			 		m_actionBar.m_btnReplaceNextFind.setEnabled(true);
				}
				else
				{
					m_actionBar.m_btnReplace.setEnabled(false);
					m_actionBar.m_btnReplaceAll.setEnabled(false);
					m_actionBar.m_btnReplaceNextFind.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				m_bEdtReplaceFindText = s.length() == 0 ? false : true;
			}
		});

		m_actionBar.m_edtFindModeSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Previous and next find are enabled and focusable only while the find-mode search
				// text is non-empty.
				if(m_bEdtFindText)
				{
					m_actionBar.m_btnFindPrevFind.setEnabled(true);
					m_actionBar.m_btnFindPrevFind.setFocusable(true);
					m_actionBar.m_btnFindNextFind.setEnabled(true);
					m_actionBar.m_btnFindNextFind.setFocusable(true);
				}
				else
				{
					m_actionBar.m_btnFindPrevFind.setEnabled(false);
					m_actionBar.m_btnFindPrevFind.setFocusable(false);
					m_actionBar.m_btnFindNextFind.setEnabled(false);
					m_actionBar.m_btnFindNextFind.setFocusable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				m_bEdtFindText = s.length() == 0 ? false : true;
			}
		});

		// One listener is shared by both search fields.
		TextView.OnEditorActionListener action = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if( actionId == EditorInfo.IME_ACTION_SEARCH )
				{
					// The keyboard's search key starts a search at once, with 0 passed to
					// FindProgress.
					FindProgress findProgress = new FindProgress(0);
					findProgress.start();
				}
				else if( actionId == EditorInfo.IME_ACTION_NEXT )
				{
					// The keyboard's next key moves focus to the replacement word field.
					m_actionBar.m_edtReplaceModeReplaceWord.requestFocus();
				}
				else
				{
					// Other actions return false so the keyboard's default handling runs.
					return false;
				}
				return true;
			}
		};

		m_actionBar.m_edtFindModeSearch.setOnEditorActionListener(action);

		m_actionBar.m_edtReplaceModeSearch.setOnEditorActionListener(action);

		m_ibScrollThumb.setOnTouchListener(this);

		// Must run before setViewchangeListener, which returns early while mTouchListener is still
		// null.
		setGestureListener();
		setViewchangeListener();

       	// The receiver gets the filter from getSdcardIntentFilter and reports SD card events back
       	// to this activity as SdCardListener.
       	m_oSDReceiver = new SdCardEvent();
       	m_oSDReceiver.setSdListener(this);
       	Activity.registerReceiver(this, m_oSDReceiver, getSdcardIntentFilter());
       	
       	// Replaces the mTouchListener just attached to m_llActionBar by setViewchangeListener; it
       	// still feeds the gesture detector first and stops if a gesture was handled.
       	m_actionBar.m_llActionBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if( mDetector.onTouchEvent(event) )
					return true;
				
				// When any undo or redo exists, the changed flag is held false for 2000 ms, then
				// set true again on the UI thread through m_Handler.
				if (m_EditText.hasAnyUndoRedo())
				{
					m_EditText.setChanged(false);
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run()
						{
							// Cancelling inside run ends this one-shot Timer's thread after its
							// single task.
							timer.cancel();
							m_Handler.post( new Runnable() 
							{
								public void run()
								{
									m_EditText.setChanged(true);
								}
							});
						};
	
					}, 2000 );
				}
				// Returning false lets the touch keep its normal handling.
				return false;
			}
		});
       	
       	// Shows a pressed background on ACTION_DOWN; on ACTION_UP restores the transparent
       	// background and toggles the TTS mode through changeTTSIcon. Returns true for every event,
       	// so the touch is consumed here.
       	m_actionBar.m_btnTTS.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:	// TTS Mode 변화 아이콘 pressed 이미지
                	m_actionBar.m_btnTTS.setBackgroundResource(R.drawable.bg_pressed);
                    break;
                
                case MotionEvent.ACTION_UP:		// TTS Mode 변화 아이콘 초기화 이미지
                    m_actionBar.m_btnTTS.setBackgroundColor(Activity.getResources(TextEditorActivity.this).getColor(R.color.officeview_transparent));   // 배경 초기화
                    changeTTSIcon();
                    break;
                }
                return true;
			}
		});  
       	
       	// Shows a tooltip for the pressed control, picking its text by view id. The anchor depends
       	// on the group: the main action bar, the find bar, the replace bar, the done button, or
       	// the TTS bar.
       	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				int id = v.getId();
				if (id == R.id.tvFormatIcon) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llActionBar, v, R.string.dm_file);
					return true;
				}
				if (id == R.id.btnUndo) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llActionBar, v, R.string.dm_undo);
					return true;
				}
				if (id == R.id.btnRedo) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llActionBar, v, R.string.dm_redo);
					return true;
				}
				if (id == R.id.btnFind) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llActionBar, v, R.string.cm_action_bar_find_replace);
					return true;
				}
				if (id == R.id.btnFull) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llActionBar, v, R.string.cm_action_bar_fullview);
					return true;
				}
				if (id == R.id.btnProperties) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llActionBar, v, R.string.te_preferences);
					return true;
				}
				if (id == R.id.btnMenu) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llActionBar, v, R.string.cm_action_bar_menu);
					return true;
				}
				if (id == R.id.btnFindOption) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llFind, v, R.string.find_match_button);
					return true;
				}
				if (id == R.id.btnReplaceOption) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llFind, v, R.string.dm_word_pagebackground_outline_applies_to_options);
					return true;
				}
				if (id == R.id.btnFindNextFind) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llFind, v, R.string.cm_action_bar_next_find);
					return true;
				}
				if (id == R.id.btnFindPrevFind) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llFind, v, R.string.cm_action_bar_prev_find);
					return true;
				}
				if (id == R.id.btnReplaceNextFind) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llReplace, v, R.string.cm_action_bar_next_find);
					return true;
				}
				if (id == R.id.btnReplace) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llReplace, v, R.string.dm_replace);
					return true;
				}
				if (id == R.id.btnReplaceAll) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llReplace, v, R.string.dm_replaceall);
					return true;
				}
				if (id == R.id.btnDone) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_btnDone, v, R.string.cm_btn_done);
					return true;
				}
				if (id == R.id.tts_prev) {
					TooltipUtil.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_previous);
					return true;
				}
				if (id == R.id.tts_play_pause) {
					// The play button's tooltip follows the current state: pause while playing,
					// start otherwise.
					if(m_TTSmanager.isPlay()){
						TooltipUtil.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_pause);
					}else{
						TooltipUtil.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_start);
					}
					return true;
				}
				if (id == R.id.tts_next) {
					TooltipUtil.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_next);
					return true;
				}
				// Unknown ids return false so the long press is not consumed.
				return false;
			}
		};
		
		m_actionBar.m_btnReplaceOption.setOnLongClickListener(longClickListener);		
		m_actionBar.m_btnFindOption.setOnLongClickListener(longClickListener);		
		m_actionBar.m_btnFormatIcon.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnUndo.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnRedo.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnFind.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnProperties.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnMenu.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnFindNextFind.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnFindPrevFind.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnReplaceNextFind.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnReplace.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnReplaceAll.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnDone.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnFull.setOnLongClickListener(longClickListener);
		m_ttsbarBtnPrev.setOnLongClickListener(longClickListener);
		m_ttsbarBtnPlay.setOnLongClickListener(longClickListener);
		m_ttsbarBtnNext.setOnLongClickListener(longClickListener);
	}

	/**
	 * The two completion buttons are null-checked because they may be absent. Keep this list
	 * matched with unregisterOnClickListener.
	 */
	private void registerOnClickListener()
	{
		if(m_actionBar.m_btnFindCompletion != null)
			m_actionBar.m_btnFindCompletion.setOnClickListener(this);
		m_actionBar.m_btnUndo.setOnClickListener(this);
		m_actionBar.m_btnRedo.setOnClickListener(this);
		m_actionBar.m_btnFind.setOnClickListener(this);
		m_actionBar.m_btnFull.setOnClickListener(this);
		m_actionBar.m_btnProperties.setOnClickListener(this);
		m_actionBar.m_btnMenu.setOnClickListener(this);
		m_actionBar.m_btnFindOption.setOnClickListener(this);
		m_actionBar.m_btnFindPrevFind.setOnClickListener(this);
		m_actionBar.m_btnFindNextFind.setOnClickListener(this);
		if(m_actionBar.m_btnReplaceCompletion != null)
			m_actionBar.m_btnReplaceCompletion.setOnClickListener(this);
		m_actionBar.m_btnReplaceOption.setOnClickListener(this);
		m_actionBar.m_btnReplaceNextFind.setOnClickListener(this);
		m_actionBar.m_btnReplace.setOnClickListener(this);
		m_actionBar.m_btnReplaceAll.setOnClickListener(this);

		m_actionBar.m_btnTTS.setOnClickListener(this);		
        m_actionBar.m_btnDone.setOnClickListener(this);
        m_ttsbarBtnNext.setOnClickListener(this);
        m_ttsbarBtnPlay.setOnClickListener(this);
        m_ttsbarBtnPrev.setOnClickListener(this);
        m_actionBar.m_btnFormatIcon.setOnClickListener(this);
	}

	/**
	 * Mirrors registerOnClickListener button for button, clearing each click listener.
	 */
	private void unregisterOnClickListener()
	{
		if(m_actionBar.m_btnFindCompletion != null)
			m_actionBar.m_btnFindCompletion.setOnClickListener(null);
		m_actionBar.m_btnUndo.setOnClickListener(null);
		m_actionBar.m_btnRedo.setOnClickListener(null);
		m_actionBar.m_btnFind.setOnClickListener(null);
		m_actionBar.m_btnFull.setOnClickListener(null);
		m_actionBar.m_btnProperties.setOnClickListener(null);
		m_actionBar.m_btnMenu.setOnClickListener(null);
		m_actionBar.m_btnFindOption.setOnClickListener(null);
		m_actionBar.m_btnFindPrevFind.setOnClickListener(null);
		m_actionBar.m_btnFindNextFind.setOnClickListener(null);
		if(m_actionBar.m_btnReplaceCompletion != null)
			m_actionBar.m_btnReplaceCompletion.setOnClickListener(null);
		m_actionBar.m_btnReplaceOption.setOnClickListener(null);
		m_actionBar.m_btnReplaceNextFind.setOnClickListener(null);
		m_actionBar.m_btnReplace.setOnClickListener(null);
		m_actionBar.m_btnReplaceAll.setOnClickListener(null);

		m_actionBar.m_btnTTS.setOnClickListener(null);		
        m_actionBar.m_btnDone.setOnClickListener(null);
        m_ttsbarBtnNext.setOnClickListener(null);
        m_ttsbarBtnPlay.setOnClickListener(null);
        m_ttsbarBtnPrev.setOnClickListener(null);
        m_actionBar.m_btnFormatIcon.setOnClickListener(null);
	}

	/**
	 * Toggles between mode 1 and mode 2. From 1 it shows the start-point icon, shows a mode-change
	 * toast and sets 2. From 2 it shows the TTS icon and sets 1. Any other mode leaves icon and
	 * mode unchanged.
	 */
	private void changeTTSIcon()	// TTS Mode 변화에 따른 아이콘 변화
	{
		switch (getTTSMode()) 
		{
			case 1:
	    		m_actionBar.m_btnTTS.setImageResource(R.drawable.title_ico_startpoint);									
	    		ToastManager.INSTANCE.onMessage(this, R.string.dm_msg_tts_modechange);
	    		setTTSMode(2);
	
				break;
			case 2:
				m_actionBar.m_btnTTS.setImageResource(R.drawable.title_ico_tts);
				setTTSMode(1);
				
				break;
			default:
				break;
		}
	}

	private void setGestureListener() {
		// Every touch goes to mDetector. Views whose toString contains "textview" always consume
		// the touch; other views are consumed only when the detector handles it.
		mTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.toString().toLowerCase().contains("textview")) {
					mDetector.onTouchEvent(event);
					return true;
				}
				return mDetector.onTouchEvent(event);
			}

		};

		// mGestureListener를 등록한다.
		mGestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {				

				// The fling goes on only when getViewMode() returns -99 and isOver5mb() is false.
				int viewMode = getViewMode();
				if (viewMode != -99)
					return false;
				
				if (isOver5mb())
					return false;
			
				// Both the horizontal speed and the horizontal distance must exceed 50. For
				// example, a fling from x 100 to x 180 at speed 300 passes, and one from 100 to
				// 140 does not. Every path returns false, so the fling is never reported as
				// handled.
				if (Math.abs(velocityX) > 50 && Math.abs(e2.getX() - e1.getX()) > 50)
	            {
					if (viewMode == 1 || viewMode == 2) {
						setViewMode(0);
						return false;
					}
						
					setViewMode(1);
					return false;
				}
				
				return false;
			}
		};
		// OnGestureListener로 받을 수 있도록 하는 부분
		mDetector = new GestureDetector(this, mGestureListener);
		// false 롱클릭 사용안함
		mDetector.setIsLongpressEnabled(false);
	}

	/**
	 * Gives the title, format icon and main action buttons the shared gesture touch listener.
	 */
	private void setViewchangeListener() {
		if (mTouchListener == null)
			return;
		else {
			m_actionBar.m_llActionBar.setOnTouchListener(mTouchListener);
			m_actionBar.m_btnFormatIcon.setOnTouchListener(mTouchListener);
			m_actionBar.m_tvTitle.setOnTouchListener(mTouchListener);
			m_actionBar.m_btnFind.setOnTouchListener(mTouchListener);
			m_actionBar.m_btnProperties.setOnTouchListener(mTouchListener);
			m_actionBar.m_btnMenu.setOnTouchListener(mTouchListener);
			m_actionBar.m_btnUndo.setOnTouchListener(mTouchListener);
			m_actionBar.m_btnRedo.setOnTouchListener(mTouchListener);
		}
	}

	/**
	 * Called after every edit of the main field; each button is enabled only while there is a step
	 * to undo or redo. invalidate asks both buttons to redraw in their new state.
	 */
	@Override
	public void undoredoStateChange() {

		if(m_EditText.hasMoreUndo())
			m_actionBar.m_btnUndo.setEnabled(true);
		else
			m_actionBar.m_btnUndo.setEnabled(false);

		if(m_EditText.hasMoreRedo())
			m_actionBar.m_btnRedo.setEnabled(true);
		else
			m_actionBar.m_btnRedo.setEnabled(false);

		m_actionBar.m_btnUndo.invalidate();
		m_actionBar.m_btnRedo.invalidate();
	}
	

}
