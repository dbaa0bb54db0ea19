/*
 * Reads the editor's text aloud one layout line at a time through the platform text-to-speech
 * engine. onTTS requests audio focus and creates an engine. onInit then picks a locale, installs a
 * completion listener and, after a short delay, calls sayText. sayText speaks the line at
 * m_ttsStartingPosition, highlights it and moves the position past it. Each finished utterance
 * re-enters sayText on the main thread, unless m_bPressBtn marks the stop as coming from a button;
 * forward, rewind and movePrevLine move the position before calling sayText. doneTTS shuts the
 * engine down, resets the editor and releases audio focus 500 ms later.
 */
package com.privenex.document.text.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.privenex.common.toast.ToastManager;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.HeadsetBroadcastReceiver;
import com.privenex.util.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class TTSManager implements TextToSpeech.OnInitListener, TEConstant.Flag, TEConstant.StringReference
{
	private Context mContext;
	private TextToSpeech mTTSEngine;
	
	final private int BGM_RESUME = 1;
	private TextEditorInterface m_EditorContainer;
	/**
	 * Offset saved by onPause when nothing is selected; onResume restarts from it.
	 */
	private int m_stopTTSPosition = 0x00000000;
	/**
	 * Set by onPause only while an engine exists; onResume restarts playback only when it is set.
	 */
	private boolean m_bStopDuringTTS = false;
	private boolean m_bIsSelected = false;
	/**
	 * Text offset where the next sayText call begins; sayText moves it to the end of the line it
	 * speaks.
	 */
	private int m_ttsStartingPosition = 0x00000000;
	private int m_ttsSelectionPosition = 0x00000000;
	private int m_ttsSelectionPosition2 = 0x00000000;
	/**
	 * Set by sayText when its scan reaches the end of the text, so the next completion calls
	 * doneTTS instead of speaking again.
	 */
	private boolean m_finish = false;
	/**
	 * True after pause, forward, rewind or a percentage message stopped the engine, so the
	 * completion that follows is used up without moving to the next line.
	 */
	private boolean m_bPressBtn = false;
	/**
	 * Mode 2 makes onTTS start at the selection start even with an empty selection; doneTTS resets
	 * it to 0.
	 */
	private int m_TTSMode = 0x00000000;
	private boolean m_bIsPlay = false;
	private HeadsetBroadcastReceiver mHeadsetBroadcastReceiver = null;
	/**
	 * True only during sayText calls made from movePrevLine; reaching the text end then ends
	 * playback instead of setting m_finish.
	 */
	private boolean m_isPrev = false;
	private AudioManager mAudioManager;
	/**
	 * Losing focus, whether briefly or for good, ends playback entirely; other focus changes are
	 * ignored.
	 */
	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener =  new AudioManager.OnAudioFocusChangeListener()
	{
		@Override
		public void onAudioFocusChange(int focusChange)
		{
			switch(focusChange)
			{
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS:
				doneTTS();
				break;
			}				
		}
	};

	/**
	 * Layout lines of the scan start and of the current scan offset in sayText.
	 */
	private int lineS;
	private int lineE;

	private long mPrevStartTime = 0;
	/**
	 * Minimum spacing in milliseconds used when chaining one spoken line to the next.
	 */
	private final long MINIMUM_TIME_FOR_A_LINE = 500;
	private int MSG_DELAY_PLAY_TTS = 5;
	/**
	 * Every message it receives ends in sayText, so queued or delayed next-line requests are all
	 * served here on the main thread.
	 */
	private Handler mPrevHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			sayText();
		}
	};
	private Handler mBGMResumeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == BGM_RESUME) {
				resumeBGM();
			}
		}
	};
	
	/**
	 * Given to the headset receiver; any message it gets toggles play and pause through the editor
	 * container.
	 */
	private final Handler mStopHandler = new Handler() {
		public void handleMessage(Message msg) {
			m_EditorContainer.onPlayPauseTTSButton();
		}
	};
	
	/**
	 * Runs after each utterance and is also called by sayText for blank lines. A pending button
	 * press only clears the flag, so a stop caused by a button never advances the reading.
	 */
	private void onUtteranceCompleted(final String utteranceId)
	{
		if(isPressBtn() == false)
		{
			if(m_finish == false)
			{
				// mPrevStartTime holds the previous completion time plus 500, so this fires when
				// completions are under 1000 ms apart: a completion at t=0 stores 500, one at
				// t=800 gives 300 and waits 500 ms, one at t=1200 gives 700 and goes on at once.
				if ((System.currentTimeMillis() - mPrevStartTime) < MINIMUM_TIME_FOR_A_LINE) {
					mPrevHandler.sendEmptyMessageDelayed(MSG_DELAY_PLAY_TTS, MINIMUM_TIME_FOR_A_LINE);
				} else {
					mPrevHandler.sendEmptyMessage(MSG_DELAY_PLAY_TTS);
				}
			}
			else
			{
				doneTTS();
			}
		}
		else
		{
			setPressBtn(false);
		}
		mPrevStartTime = System.currentTimeMillis() + MINIMUM_TIME_FOR_A_LINE;
	}
	
	@Deprecated
	private boolean isPressBtn() 
	{
		return m_bPressBtn;
	}

	@Deprecated
	private void setPressBtn(boolean m_bPressBtn) 
	{
		this.m_bPressBtn = m_bPressBtn;
	}

	// Implements TextToSpeech.OnInitListener.
	public void onInit(int status)
	{
		if( status == TextToSpeech.SUCCESS )
		{
			// doneTTS may already have released the engine before initialization finished.
			if( mTTSEngine == null )
				return;
			
			switch( mTTSEngine.setLanguage( getAvailableLocale() ) )
			{
			case TextToSpeech.LANG_MISSING_DATA:
			case TextToSpeech.LANG_NOT_SUPPORTED:
				ToastManager.INSTANCE.onMessageCenter( mContext, R.string.te_tts_not_found_tts_engine);
				doneTTS();
				break;
			default:
				mTTSEngine.setOnUtteranceProgressListener( new UtteranceProgressListener()
				{
					@Override
					public void onStart(String utteranceId) {}
					
					@Override
					public void onDone(final String utteranceId)
					{
						mPrevHandler.post(new Runnable() {
							@Override
							public void run() {
								onUtteranceCompleted(utteranceId);
							}
						});
					}
					
					@Override
					public void onError(String utteranceId) {}
				});

				m_EditorContainer.getEditCtrl().postDelayed(new Runnable() {
					@Override
					public void run() {
						TTSManager.this.setIsPlay(true);
						sayText();
					}
				}, 300);
				break;
			}
		}
		else
		{
			onInitFail();
		}
	}
	
	/**
	 * Resets the editor as doneTTS does, but without onTTSDone or the mode reset, and shuts the
	 * engine down on a later main-thread pass.
	 */
	private void onInitFail()
	{
		ToastManager.INSTANCE.onMessage( mContext, R.string.toastpopup_fail_texttospeech );
		
		m_EditorContainer.setShowMode( 1 );
		m_EditorContainer.getEditCtrl().setFocusable( true );
		m_EditorContainer.getEditCtrl().setTTSSelection(0, 0);
		m_EditorContainer.getEditCtrl().invalidate();

		setIsPlay(false);
		m_EditorContainer.ttsButtonImageChange( false );
		mBGMResumeHandler.sendEmptyMessageDelayed( BGM_RESUME, 500 );

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if( mTTSEngine != null )
				{
					mTTSEngine.stop();
					mTTSEngine.shutdown();
					mTTSEngine = null;
					m_finish = false;
				}
			}
		});
	}
	
	public boolean isPlay() 
	{
		return m_bIsPlay;
	}

	public void setIsPlay(boolean m_bIsPlay) 
	{	
		this.m_bIsPlay = m_bIsPlay;
	}
	
	/**
	 * Registers the headset receiver at once; the owner must call unregisterReceiver to undo it.
	 */
	public TTSManager( Activity activity, TextEditorInterface editorContainer )
	{
		mContext = activity;
		m_EditorContainer = editorContainer;
		// Gets the AudioManager through a wrapper's static getSystemService instead of the Context
		// method.
		mAudioManager = (AudioManager)citrix.android.content.Context.getSystemService(mContext, Context.AUDIO_SERVICE);
		registerReceiver();
	}

	/**
	 * Prefers the device default. Otherwise it takes the first locale in the fixed list that the
	 * engine supports, and falls back to US English. On Lollipop and above, support means being in
	 * getAvailableLanguages, which needs an exact Locale match; older releases ask
	 * isLanguageAvailable for each locale. Returns null when there is no engine.
	 */
	@SuppressLint("NewApi")
	private Locale getAvailableLocale()
	{
		if( mTTSEngine == null )
			return null; 
		
		if( isLanguageAvailable( Locale.getDefault() ) )
			return Locale.getDefault();
		
		Locale[] LocaleArray = new Locale[]{
				Locale.US,
				Locale.KOREA,
				Locale.UK,
				Locale.GERMAN,
				Locale.FRANCE,
				Locale.ITALY,
				new Locale("spa", "ESP"),
				Locale.SIMPLIFIED_CHINESE,
				Locale.TRADITIONAL_CHINESE,
				Locale.TAIWAN,
				Locale.JAPAN,
		};
		
		if( Utils.isAboveLOLLIPOP() )
		{
			Set<Locale> localeList = mTTSEngine.getAvailableLanguages();
			// An engine that reports no languages gets US English without checking the list.
			if( localeList.isEmpty() )
				return Locale.US;
			
			for( Locale locale : LocaleArray )
			{
				if( localeList.contains( locale ) )
					return locale;
			}
		}
		else
		{
			for( Locale locale : LocaleArray )
			{
				if( isLanguageAvailable( locale ) )
					return locale;
			}
		}
			
		return Locale.US;
	}
	
	/**
	 * Any of the three availability levels counts as supported; missing data and not supported
	 * give false.
	 */
	private boolean isLanguageAvailable( Locale locale )
	{
		switch( mTTSEngine.isLanguageAvailable( locale ) )
		{
		case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
		case TextToSpeech.LANG_COUNTRY_AVAILABLE:
		case TextToSpeech.LANG_AVAILABLE:
			return true;
		}
		
		return false;
	}
	
	/**
	 * Stops playback and records where to resume: the user's selection range if there is one,
	 * otherwise the start of the line being read.
	 */
	public void onPause()
	{
		if( mTTSEngine != null )
		{
			// Read before doneTTS, which resets the TTS selection to 0,0.
			int lineStart = m_EditorContainer.getEditCtrl().getTTSSelectStart();
			doneTTS();
			m_bStopDuringTTS = true;
			int tmpLength = m_EditorContainer.getEditCtrl().getSelectionEnd() - m_EditorContainer.getEditCtrl().getSelectionStart();
			
			if(tmpLength > 0)
			{
				m_bIsSelected = true;
				m_ttsSelectionPosition = m_EditorContainer.getEditCtrl().getSelectionStart();
				m_ttsSelectionPosition2 = m_EditorContainer.getEditCtrl().getSelectionEnd();
			}
			else
			{
				m_bIsSelected = false;
				m_stopTTSPosition = lineStart;
				m_ttsStartingPosition = lineStart;
			}
		}
	}

	/**
	 * Restores the selection or cursor, then recreates the engine on a later main-thread pass.
	 * Both cases restart from m_stopTTSPosition, which onPause updates only when there is no
	 * selection.
	 */
	public void onResume()
	{
		if( m_bStopDuringTTS )
		{
			m_bStopDuringTTS = false;
			if( m_bIsSelected )
			{
				m_EditorContainer.getEditCtrl().setSelection( m_ttsSelectionPosition, m_ttsSelectionPosition2 );
			}
			else
			{
				m_EditorContainer.getEditCtrl().setSelection( m_stopTTSPosition );
			}
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					onTTS( m_stopTTSPosition );
				}
			});
		}
	}

	private void stop()
	{
		if( mTTSEngine != null )
		{
			mTTSEngine.stop();
		}
	}

	public void play()
	{
		int start;
		int end;
		int i;

		String text = m_EditorContainer.getEditCtrl().getText().toString();
		start = m_EditorContainer.getEditCtrl().getTTSSelectEnd() - 1;
		end = m_EditorContainer.getEditCtrl().getTTSSelectEnd() - 1;

		int lineS = m_EditorContainer.getEditCtrl().getLayout().getLineForOffset(start);
		int lineE = m_EditorContainer.getEditCtrl().getLayout().getLineForOffset(end);

		// Single-line text is spoken whole.
		if( lineE == 0 && m_EditorContainer.getEditCtrl().getLineCount() == 1 )
		{
			textReadAndPlay( text );
			return;
		}

		// Moves start back while it stays on lineE and start is above 0; the added 1
		// below undoes the step that crossed onto the previous line.
		for( i = lineS ; i == lineE && start > 0 ; i = m_EditorContainer.getEditCtrl().getLayout().getLineForOffset(start) )
		{
			start--;
		}

		// If start reached 0 while still on lineE, no step crossed a line, so it is kept.
		start = i == lineE ? start : start + 1;
		textReadAndPlay( text.substring( start, end + 1 ));
	}
	
	public void setTTSStartPos(int position)
	{
		m_ttsStartingPosition = position;
	}

	/**
	 * The flag makes the completion caused by stop() get used up instead of moving on.
	 */
	public void pause()
	{
		setPressBtn(true);

		stop();
	}

	/**
	 * Skips to the line after the current highlight. A pending delayed message is removed so
	 * sayText is not run twice.
	 */
	public void forward()
	{
		if( mTTSEngine == null )
			return;

		if( mTTSEngine.isSpeaking() )
		{
			setPressBtn(true);
			stop();
		}

		mPrevHandler.removeMessages(MSG_DELAY_PLAY_TTS);

		m_ttsStartingPosition = m_EditorContainer.getEditCtrl().getTTSSelectEnd();

		sayText();	
	}

	/**
	 * Goes back one non-blank line through movePrevLine, after the same stop and cleanup as
	 * forward.
	 */
	public void rewind()
	{
		if( mTTSEngine == null )
			return;

		if( mTTSEngine.isSpeaking() )
		{
			setPressBtn(true);
			stop();
		}

		mPrevHandler.removeMessages(MSG_DELAY_PLAY_TTS);
		movePrevLine();
	}

	/**
	 * Restarts reading from the top of the text.
	 */
	private void negativeCase()
	{
		m_ttsStartingPosition = 0;
		sayText();
	}

	/**
	 * Finds the line before the one whose highlight starts at getTTSSelectStart, skipping lines
	 * that trim to empty, and speaks from that line's first offset. It scans backward one offset
	 * at a time; running below offset 0 restarts from the top.
	 */
	private void movePrevLine()
	{
		int start 	= m_EditorContainer.getEditCtrl().getTTSSelectStart();
		int end		= start - 1;
		int curLine = m_EditorContainer.getEditCtrl().getLayout().getLineForOffset(end + 1);
		int offset 	= 0;
		int i  = 0;
		int prevLine = 0;

		for( i = end ; i >= 0 ; i-- )
		{
			prevLine = m_EditorContainer.getEditCtrl().getLayout().getLineForOffset(i);
			if( curLine - 1 == prevLine )
			{
				int ii = 0;
				// Walks ii back to the first offset of prevLine; going below 0 means prevLine is
				// the first line.
				for( ii = i ; prevLine == m_EditorContainer.getEditCtrl().getLayout().getLineForOffset(ii) ; )
				{
					if( --ii < 0 )
					{
						m_isPrev = true;
						negativeCase();
						m_isPrev = false;
						return;
					}
				}

				ii = ii + 1;
				int[] pos 	= null;
				String trim = null;
				// ii is now prevLine's first offset, so pos covers prevLine with its outer
				// whitespace removed.
				pos = trim( ii, i + 1 );
				trim = m_EditorContainer.getEditCtrl().getText().toString().substring( pos[0], pos[1] ).trim();
				// Blank previous line: look one line further back.
				if( ( trim.equals("\r\n") || trim.equals("\n\r") || trim.equals("\r") || trim.equals("\n") || trim.equals("") )
						&& curLine > 0 )
				{
					curLine -= 1;
					continue;
				}

				if( i < 0 )
				{
					negativeCase();
					return;
				}

				// Finds the first offset of the chosen line again; sayText then reads from there
				// with m_isPrev set.
				curLine = m_EditorContainer.getEditCtrl().getLayout().getLineForOffset(i);
				for( offset = i ; curLine == m_EditorContainer.getEditCtrl().getLayout().getLineForOffset(offset) ; )
				{
					if( --offset < 0 )
					{
						negativeCase();
						return;
					}
				}

				m_ttsStartingPosition = offset + 1;
				m_isPrev = true;
				sayText();
				m_isPrev = false;
				return;
			}
		}

		negativeCase();
	}

	/**
	 * Ends playback: notifies the container, clears the highlight and makes the editor focusable
	 * again. The engine is shut down and m_finish cleared only if an engine exists, so repeated
	 * calls only repeat the editor reset, mode reset and message. Audio focus is released 500 ms
	 * later.
	 */
	public void doneTTS()
	{
		m_EditorContainer.onTTSDone();

		m_EditorContainer.getEditCtrl().setFocusable( true );
		m_EditorContainer.getEditCtrl().setTTSSelection(0, 0);
		m_EditorContainer.getEditCtrl().invalidate();
		
		setIsPlay(false);
		m_EditorContainer.ttsButtonImageChange( false );
		
		if( mTTSEngine != null )
		{
			mTTSEngine.stop();
			mTTSEngine.shutdown();
			mTTSEngine = null;
			m_finish = false;
		}
	
		mBGMResumeHandler.sendEmptyMessageDelayed( BGM_RESUME, 500 );
		setTTSMode(0);
		ToastManager.INSTANCE.onMessage( mContext, R.string.te_tts_read_done );
	}
	
	/**
	 * Returns at once when Utils.isUsingTalkBackService reports true. With a selection, or in mode
	 * 2, reading starts at the selection start, scrolling up if its top is above the visible area;
	 * otherwise setTTSStartSelection chooses the start. Speech itself begins later from onInit.
	 */
	public void onTTS()
	{
		if( Utils.isUsingTalkBackService(mContext) )
			return;
		
		m_EditorContainer.setShowMode( 4 );
		pauseBGM();
		mTTSEngine = new TextToSpeech( mContext, this );

		if( m_EditorContainer.getEditCtrl().getSelectionEnd() - m_EditorContainer.getEditCtrl().getSelectionStart() > 0
				|| getTTSMode() == 2 )
		{
			m_EditorContainer.getEditCtrl().setTTSSelection( m_EditorContainer.getEditCtrl().getSelectionStart(), m_EditorContainer.getEditCtrl().getSelectionStart() );
			m_ttsStartingPosition = m_EditorContainer.getEditCtrl().getSelectionStart();
			
			Rect curCursor = m_EditorContainer.getEditCtrl().getSelectboundRect( true );
			Rect visibleRect = new Rect();
			m_EditorContainer.getEditCtrl().getDrawingRect( visibleRect );
			if( visibleRect.top > curCursor.top )
				m_EditorContainer.getEditCtrl().scrollTo( 0, curCursor.top );
		}
		else
		{
			m_EditorContainer.getEditCtrl().setTTSStartSelection();
			m_ttsStartingPosition = m_EditorContainer.getEditCtrl().getTTSSelectStart();
		}
	}
	
	/**
	 * Restarts at a given offset, with an empty highlight placed there.
	 */
	private void onTTS( int position )
	{
		m_EditorContainer.setShowMode( 4 );
		pauseBGM();
		mTTSEngine = new TextToSpeech( mContext, this );
		m_EditorContainer.getEditCtrl().setTTSSelection( position, position );
	}

	/**
	 * Requests lasting focus on the music stream; mAudioFocusListener ends playback if focus is
	 * later lost.
	 */
	private void pauseBGM()
	{
		mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}
	
	private void resumeBGM()
	{
		mAudioManager.abandonAudioFocus(mAudioFocusListener);
	}
	
	/**
	 * Speaks one layout line starting at m_ttsStartingPosition. It scans forward to the first
	 * offset on a later line or to the text end, skips lines that trim to empty, highlights the
	 * trimmed span and speaks it, replacing any queued speech. m_ttsStartingPosition is left at
	 * the scan end so the next call continues from there.
	 */
	protected void sayText()
	{
		String text = null;
		int[] pos 	= null;
		int nStartPos = 0;
		int i = 0;
		String trim = null;
		String originalTrim = null;

		if( mTTSEngine == null )
			return;

		text = m_EditorContainer.getEditCtrl().getText().toString();
		int textLength = text.length();

		// Nothing is left to read from the start position.
		if( textLength <= m_ttsStartingPosition )
		{
			setPressBtn(false);
			doneTTS();
			return;
		}

		lineS = m_EditorContainer.getEditCtrl().getLayout().getLineForOffset(m_ttsStartingPosition);
		lineE = m_EditorContainer.getEditCtrl().getLayout().getLineForOffset(m_ttsStartingPosition);

		nStartPos = m_ttsStartingPosition;
		i = m_ttsStartingPosition;

		while( true )
		{
			// Advance i until it reaches the next line or the end of the text.
			for( ; ; i++ )
			{
				// Once m_finish is set outside a rewind, lineE stops updating and the check below
				// breaks at once.
				if( m_finish == false || m_isPrev == true )
				{
					lineE = m_EditorContainer.getEditCtrl().getLayout().getLineForOffset(i);

					if( i 	>= text.length() )
					{
						if( m_isPrev == true )
						{
							doneTTS();
							return;
						}
						m_finish = true;
						break;
					}

					if( m_finish && m_isPrev )
					{
						m_finish = false;
					}
				}

				if( lineS != lineE || m_finish )
					break;
			}

			// When m_finish is already set on entry, the loop breaks with i equal to nStartPos, so
			// playback ends here.
			if( nStartPos >= i )
			{
				doneTTS();
				return;
			}

			if( text.length() < i )
			{
				setPressBtn(false);
				doneTTS();
				return;
			}

			originalTrim = text.substring( nStartPos, i );
			trim = originalTrim.trim();

			if( !trim.equals("") )
				break;

			// Blank line: skip it and continue with the following line.
			lineS = m_EditorContainer.getEditCtrl().getLayout().getLineForOffset(i + 1);
			lineE = m_EditorContainer.getEditCtrl().getLayout().getLineForOffset(i + 1);
			m_ttsStartingPosition = i;
			nStartPos = m_ttsStartingPosition;
			i = i + 1;
		}

		// Narrows the range to the text without its outer whitespace for the highlight; null means
		// an index error already ended playback.
		pos = trim(nStartPos, i);
		if( pos == null )
			return;
		
		m_ttsStartingPosition = i;

		HashMap<String, String> myHashAlarm = new HashMap<String, String>();
		myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "textEditorTTS");

		if( mTTSEngine != null )
		{
			if( originalTrim.equals("\r\n") || originalTrim.equals("\n\r") || originalTrim.equals("\n") || originalTrim.equals("\r") || trim.equals("") )
			{
				onUtteranceCompleted("textEditorTTS");
			}
			else
			{
				int result = -1;

				m_EditorContainer.getEditCtrl().setTTSSelection( pos[0], pos[1] );
				result = mTTSEngine.speak( trim, TextToSpeech.QUEUE_FLUSH, myHashAlarm );
				// A rejected speak call ends playback.
				if( result == TextToSpeech.ERROR )
					doneTTS();

				if( m_EditorContainer.isTTSToolbarEnable() == false )
					m_EditorContainer.setTTSToolbarEnable(true);

				m_EditorContainer.getTTSToolbar().invalidate();

				m_EditorContainer.getEditCtrl().invalidate();
			}
		}
	}

	/**
	 * Returns {first, last+1} of the characters in text[pos1, pos2) that are not space, newline,
	 * CR or tab; with none found, the given bounds stay. For "  hi \n" with 0 and 6, the first
	 * loop stops at 2 and the second at 3, giving {2, 4}, "hi". The first loop reads up to index
	 * pos2, so all-whitespace text ending at the text length throws; the catch ends playback and
	 * returns null.
	 */
	private int[] trim(int pos1, int pos2)
	{
		String text = m_EditorContainer.getEditCtrl().getText().toString();

		int[] selPos = new int[]{pos1, pos2};

		int i = 0;
		try
		{
			for( i = pos1 ; i < pos2 + 1 ; i++ )
			{
				if( text.charAt(i) != ' ' && text.charAt(i) != '\n' && text.charAt(i) != '\r' && text.charAt(i) != '\t' )
				{
				    selPos[0] = i;
					break;
				}
			}

			for( i = pos2 ; i >= pos1 && i != 0 ; )
			{
				i--;
				if( text.charAt(i) != ' ' && text.charAt(i) != '\n' && text.charAt(i) != '\r' && text.charAt(i) != '\t' )
				{
					selPos[1] = i + 1;
					break;
				}
			}
		}
		catch (StringIndexOutOfBoundsException e) {
			doneTTS();
			selPos = null;
		}

		return selPos;
	}

	public void setTTSMode( int mode )
	{
		m_TTSMode = mode;
	}

	public int getTTSMode()
	{
		return m_TTSMode;
	}


	/**
	 * When not in play state it speaks a percentage message from calcPosition instead of the text,
	 * and marks a button press so that completion does not move on. In play state the completion
	 * goes on from the TTS selection end.
	 */
	public boolean textReadAndPlay( String text )
	{
		m_EditorContainer.getEditCtrl().hideSoftKeyboard();

		HashMap<String, String> myHashAlarm = new HashMap<String, String>();
		myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "textEditorTTS");

		m_EditorContainer.getEditCtrl().invalidate();

		if( mTTSEngine != null )
		{
			if( isPlay() == false )
			{
				int percent = m_EditorContainer.getEditCtrl().calcPosition();
				text = String.format(citrix.android.content.Context.getResources(mContext).getString(R.string.te_tts_percentage2), percent);
				setPressBtn(true);
			}
			else
			{
				setPressBtn(false);
			}

			text = text.trim();
			mTTSEngine.speak( text, TextToSpeech.QUEUE_FLUSH, myHashAlarm );
			m_ttsStartingPosition = m_EditorContainer.getEditCtrl().getTTSSelectEnd();
		}
		return true;
	}

	/**
	 * Listens for headset plug changes; the receiver's messages go to mStopHandler. It registers
	 * once per instance.
	 */
	private void registerReceiver() 
	{
		if( mHeadsetBroadcastReceiver != null )
			return;
		
		mHeadsetBroadcastReceiver = new HeadsetBroadcastReceiver();
		mHeadsetBroadcastReceiver.setHandler(mStopHandler);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction( Intent.ACTION_HEADSET_PLUG );
		citrix.android.content.Context.registerReceiver( mContext, mHeadsetBroadcastReceiver, filter );
	}

	public void unregisterReceiver() 
	{
		if( mHeadsetBroadcastReceiver != null  )
		{
			citrix.android.content.Context.unregisterReceiver( mContext, mHeadsetBroadcastReceiver );
		}
	}
}
