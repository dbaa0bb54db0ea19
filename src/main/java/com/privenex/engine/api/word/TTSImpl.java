/*
 * Reads document text aloud through Android's TextToSpeech, one line at a time, with the lines
 * requested from the document engine. The constructor takes audio focus and starts the speech
 * engine. onInit then picks a locale, installs a progress listener and makes the first text
 * request according to the start mode. Text to say arrives through speechString, and when an
 * utterance carrying this class's id finishes, a Handler message requests the next line. mStatus
 * decides whether text is spoken, held or spoken again, and finalizeSpeech ends reading by
 * releasing focus and shutting the engine down.
 */
package com.privenex.engine.api.word;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.privenex.base.CMLog;
import com.privenex.office.evengine.E;
import com.privenex.util.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

class TTSImpl extends TTSAPI implements TextToSpeech.OnInitListener, E, E.EV_EDIT_CURSOR_MODE, E.EV_TTS_REQUEST_TYPE{

    private String LOG_CAT = "TTSAPI";
    private TextToSpeech mTTSEngine = null;
    /**
     * Set true only after a successful onInit; speechString does nothing until then.
     */
    private boolean mIsInitialized;
    /**
     * Once true it stays true, which makes speechString, the handler and finalizeSpeech do
     * nothing.
     */
    private boolean mIsFinalized;


    private static final int PLAY_HANDLER_MSG = 0;
    /**
     * onDone moves to the next line only for utterances tagged with this id.
     */
    private final String UTTERANCE_ID = "polarisOfficeTTS";
    private final int MINIMUM_TIME_FOR_A_LINE=500;
    /**
     * onDone sets this to the finish time plus 500 ms. Example: an onDone at 1000 stores 1500. A
     * next onDone at 1800 gives 300, which is under 500, so the next line waits 500 ms; at 2100 it
     * gives 600 and the next line goes at once.
     */
    private long mPrevStartTime = 0;

    /**
     * The latest text given to speechString, kept even while paused so that resume and
     * PLAY_AUTO_CUR can speak it again.
     */
    private  String mTextToSpeechString;
    private TTSAPI.OnTTSResultListener mTTSListener;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;
    private AudioManager mAudioManager;


    private int mStartMode= TTS_START_MODE.WHOLE;
    private int mStatus= TTS_STATUS.INIT;

    /**
     * PLAY_AUTO moves to the next line after each utterance, and PLAY_AUTO_CUR speaks the stored
     * text on the next handler tick. Any other status leaves the handler idle.
     */
    private interface TTS_STATUS
    {
        int INIT = 0;
        int STOP = 1;
        int PAUSE = 2;
        int PLAY_AUTO = 3;
        int PLAY_AUTO_CUR = 4;
    }


    TTSImpl( Context context ){
        // A transient or permanent focus loss calls stop(false), which resets the status and
        // reports onStopped to the listener; ducking and regained focus change nothing.
        mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        stop(false);
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        stop(false);
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        break;
                    default:
                        break;
                }

            }
        };
        mAudioManager = (AudioManager) citrix.android.content.Context.getSystemService(context, Context.AUDIO_SERVICE);
        // Focus is requested before the engine is created, and the engine reports back
        // asynchronously through onInit on this object.
        pauseBGM();
        mTTSEngine = new TextToSpeech(context, this);
        mTextToSpeechString = null;
        mIsInitialized = false;
        mIsFinalized = false;
    }

    /**
     * On success, a locale that is unsupported or missing data only reports onNotSupported,
     * without installing the progress listener or starting to read. Any other result installs the
     * listener and makes the first request. On failure the listener gets onInitFailed.
     */
    @Override
    public void onInit(int status) {
        if( status == TextToSpeech.SUCCESS) {
            mIsInitialized = true;

            switch (mTTSEngine.setLanguage(getAvailableLocale())) {
                case TextToSpeech.LANG_MISSING_DATA:
                case TextToSpeech.LANG_NOT_SUPPORTED:
                    mTTSListener.onNotSupported();
                    break;
                default:
                    mTTSEngine.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                        @Override
                        public void onStart(String utteranceId) {
                            CMLog.d(LOG_CAT, "[onStart] utteranceId : " + utteranceId);
                        }

                        @Override
                        public void onError(String utteranceId) {
                            CMLog.e(LOG_CAT,"[onError] utteranceId : " + utteranceId);
                        }

                        @Override
                        public void onDone(String utteranceId) {
                            CMLog.i(LOG_CAT,"[onDone] utteranceId : " + utteranceId);
                            if (utteranceId.equals(UTTERANCE_ID)) {
                                // Removing any pending message first keeps at most one advance
                                // queued.
                                messageHandler.removeMessages(PLAY_HANDLER_MSG);
                                if (System.currentTimeMillis() - mPrevStartTime < MINIMUM_TIME_FOR_A_LINE) {
                                    messageHandler.sendEmptyMessageDelayed(PLAY_HANDLER_MSG, MINIMUM_TIME_FOR_A_LINE);
                                } else {
                                    messageHandler.sendEmptyMessage(PLAY_HANDLER_MSG);
                                }
                                mPrevStartTime = System.currentTimeMillis() + MINIMUM_TIME_FOR_A_LINE;
                            }
                        }
                    });
                    getTextByStartMode();
                    break;
            }
        } else {
            mIsInitialized = false;
            mTTSListener.onInitFailed();
        }
    }

    /**
     * Tries the default locale first, then a fixed preference list. On Lollipop and above it
     * checks the engine's set of available languages, and an empty set returns US at once; below
     * Lollipop it asks the engine about each locale. It falls back to US when nothing matches.
     */
    @SuppressLint("NewApi")
    private Locale getAvailableLocale() {
        if(mTTSEngine == null)
            return null;

        Locale eSysLocale = Locale.getDefault();

        // 현재 LOCALE로 먼저 시도
        if( isLanguageAvailable(eSysLocale) )
            return eSysLocale;

        Locale[] locales = {
                Locale.US,
                Locale.KOREA,
                Locale.UK,
                Locale.GERMAN,
                Locale.FRANCE,
                Locale.ITALY,
                new Locale( "spa", "ESP" ),
                Locale.SIMPLIFIED_CHINESE,
                Locale.TRADITIONAL_CHINESE,
                Locale.TAIWAN,
                Locale.JAPAN
        };

        if( Utils.isAboveLOLLIPOP() ) {
            Set<Locale> eAvailableLocale = mTTSEngine.getAvailableLanguages();
            if( eAvailableLocale.isEmpty() )
                return Locale.US;

            for( Locale eLocale : locales ) {
                if( eAvailableLocale.contains(eLocale) )
                    return eLocale;
            }

        } else {
            for( Locale eLocale : locales ) {
                if( isLanguageAvailable(eLocale) )
                    return eLocale;
            }
        }

        return  Locale.US;
    }

    private boolean isLanguageAvailable( Locale eLocale ) {
        switch (mTTSEngine.isLanguageAvailable( eLocale )) {
            case TextToSpeech.LANG_AVAILABLE:
            case TextToSpeech.LANG_COUNTRY_AVAILABLE:
            case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                return true;
            case TextToSpeech.LANG_MISSING_DATA:
            case TextToSpeech.LANG_NOT_SUPPORTED:
                return false;
        }

        return false;
    }

    @Override
    public void setOnTTSListener(OnTTSResultListener listener) {
        mTTSListener = listener;
    }

    @Override
    public void setStartMode(int startMode) {
        mStartMode = startMode;
    }

    /**
     * In PAUSE the text is stored but not spoken. In PLAY_AUTO, speech already under way is cut
     * off and the status becomes PLAY_AUTO_CUR; the handler then calls back here, now in PLAY_AUTO
     * with nothing speaking, and the new text is spoken. With nothing speaking it is spoken at
     * once. In any other status the text is only stored.
     */
    @Override
    public void speechString( String speechString ) {
        if (!mIsInitialized || mIsFinalized)
            return;

        mTextToSpeechString = speechString;

        switch (mStatus) {
            case TTS_STATUS.PAUSE:
                return;
            case TTS_STATUS.PLAY_AUTO:
                if( mTTSEngine.isSpeaking() ) {
                    mTTSEngine.stop();
                    messageHandler.removeMessages(PLAY_HANDLER_MSG);
                    mStatus = TTS_STATUS.PLAY_AUTO_CUR;
                    messageHandler.sendEmptyMessage( PLAY_HANDLER_MSG );
                } else {
                    speak();
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    private void speak() {

        // Both branches tag the utterance with the same id so onDone can recognise it, and
        // QUEUE_FLUSH drops anything still queued.
        if( Utils.isAboveLOLLIPOP() )
            mTTSEngine.speak( mTextToSpeechString, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID);
        else {
            HashMap<String, String> eParams = new HashMap<String, String>();
            eParams.put( TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UTTERANCE_ID );
            mTTSEngine.speak(mTextToSpeechString, TextToSpeech.QUEUE_FLUSH, eParams);
        }
    }

    /**
     * The status becomes PLAY_AUTO before the request, so a following speechString call speaks the
     * text instead of only storing it.
     */
    private void getTextByStartMode() {
        mStatus = TTS_STATUS.PLAY_AUTO;
        switch (mStartMode) {
            case TTS_START_MODE.WHOLE:
                mEvInterface.IGetTextToSpeachString(0); // 멥 처음 위치에서 한줄 읽기
                break;
            case TTS_START_MODE.FOCUS:
            case TTS_START_MODE.FOCUS_MARKING:
                mEvInterface.IGetTextToSpeachString(256); // 커서 위치에서 한줄 읽기
                break;
            default:
                mEvInterface.IGetTextToSpeachString(65535); // 아무것도 하지 않는다.
                break;
        }
    }

    /**
     * Clears any pending auto advance, so a manual next or previous step is not followed by an
     * extra queued step. Next uses code 0 and previous uses 512.
     */
    private void getTextByDirection(boolean nextLine) {
        mStatus = TTS_STATUS.PLAY_AUTO;
        messageHandler.removeMessages(PLAY_HANDLER_MSG);
        mEvInterface.IGetTextToSpeachString(nextLine ? 0 : 512);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this object.
     */
    private Handler messageHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(mIsFinalized)
                return;

            switch (msg.what) {
                case PLAY_HANDLER_MSG:{
                    doPlayHandler();
                    break;
                }
            }
        }
    };

    /**
     * In PAUSE, INIT or any other status nothing happens, which is how pause and stop halt the
     * line-by-line advance.
     */
    private void doPlayHandler()
    {
        switch (mStatus) {
            case TTS_STATUS.PLAY_AUTO:
                getTextByDirection(true);
                break;
            case TTS_STATUS.PLAY_AUTO_CUR:
                mStatus = TTS_STATUS.PLAY_AUTO;
                speechString(mTextToSpeechString);
                break;
            default:
                break;
        }
    }

    @Override
    public void nextLine()
    {
        pauseBGM();
        getTextByDirection(true);
    }

    @Override
    public void prevLine()
    {
        pauseBGM();
        getTextByDirection(false);
    }

    /**
     * Does not stop the current utterance; when it ends, onDone still posts a message, but
     * doPlayHandler ignores it.
     */
    @Override
    public void pause()
    {
        mStatus = TTS_STATUS.PAUSE;
    }

    /**
     * Takes focus again and speaks the whole stored line again from its start.
     */
    @Override
    public void resume()
    {
        pauseBGM();
        mStatus = TTS_STATUS.PLAY_AUTO;
        if (mTextToSpeechString != null) {
            speechString(mTextToSpeechString);
        }
    }

    /**
     * When isSilentStop is true, onStopped is skipped. The result is whether the engine's stop
     * returned SUCCESS.
     */
    @Override
    public boolean stop(boolean isSilentStop) {
        mStatus = TTS_STATUS.INIT;

        if (!isSilentStop)
            mTTSListener.onStopped();

        return mTTSEngine.stop() == TextToSpeech.SUCCESS;
    }

    /**
     * Giving up focus lets other audio resume; only finalizeSpeech calls this.
     */
    private void resumeBGM()
    {
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
    }

    private void pauseBGM()
    {
        mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void finalizeSpeech() {
        if (mIsFinalized)
            return;

        // Set before anything else, so handler messages posted in the meantime are ignored.
        mIsFinalized = true;
        resumeBGM();
        // With start mode NONE, getTextByStartMode takes its default branch and sends the request
        // that its comment marks as doing nothing.
        mStartMode = TTS_START_MODE.NONE;
        mStatus = TTS_STATUS.PLAY_AUTO;
        getTextByStartMode();
        // The engine is always shut down. The listener is only notified if initialization
        // succeeded.
        if (mIsInitialized) {
            mTTSEngine.stop();
        }
        mTTSEngine.shutdown();
        if (mIsInitialized) {
            mTTSListener.onFinalized();
        }
    }

}
