package com.privenex.document.word.functions;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.privenex.office.PhBaseDefine.PhActionMode;

/**
 * Read aloud for the word and HWP screens: the platform's text-to-speech speaks the strings the
 * engine hands over (onTextToSpeechString); the read-aloud bar shows while it runs.
 */
public class WordTTSManager {

	public interface OnTTSListener {
		public void onEndTextToSpeech();
		public void onHideTTSToolbar();
		public void onActionBarFocus();
		public PhActionMode onGetMode();
	}

	private final Context mContext;
	private final View mTTSBar;
	private final OnTTSListener mListener;
	private TextToSpeech mTextToSpeech;
	private boolean mReady;
	private String mPendingText;

	public WordTTSManager(Context context, View ttsBar, OnTTSListener listener) {
		mContext = context;
		mTTSBar = ttsBar;
		mListener = listener;
	}

	/** Starts the speech engine; the bar's buttons show when showBtn (else only the bar). */
	public void initTextToSpeech(boolean showBtn) {
		if (mTextToSpeech == null) {
			mTextToSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					mReady = status == TextToSpeech.SUCCESS;
					if (mReady && mPendingText != null) {
						speakTextToSpeech(mPendingText);
						mPendingText = null;
					}
				}
			});
		}
		if (mTTSBar != null) {
			mTTSBar.setVisibility(View.VISIBLE);
			if (showBtn)
				mListener.onActionBarFocus();
		}
	}

	public void speakTextToSpeech(String text) {
		if (text == null || mListener.onGetMode() != PhActionMode.TTS)
			return;
		if (!mReady) {
			mPendingText = text;
			return;
		}
		mTextToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
	}

	/** Stops speaking and tells the screen that reading ended. */
	public void endTextToSpeech() {
		mPendingText = null;
		if (mTextToSpeech != null)
			mTextToSpeech.stop();
		mListener.onEndTextToSpeech();
	}

	/** Leaves read aloud: speech ends, the engine is released and the bar goes. */
	public void exitTTS() {
		endTextToSpeech();
		if (mTextToSpeech != null) {
			mTextToSpeech.shutdown();
			mTextToSpeech = null;
			mReady = false;
		}
		if (mTTSBar != null)
			mTTSBar.setVisibility(View.GONE);
		mListener.onHideTTSToolbar();
	}
}
