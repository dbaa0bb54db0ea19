package com.privenex.engine.api.word;

import android.content.Context;

import com.privenex.office.evengine.EvInterface;

public abstract class TTSAPI {

    protected EvInterface mEvInterface = null;

    /**
     * Every instance shares the interface returned by EvInterface.getInterface.
     */
    TTSAPI() {
        mEvInterface = EvInterface.getInterface();
    }

    /**
     * Builds a new engine on every call; this is not a singleton.
     */
    public static TTSAPI getInstance( Context context ) {
        return new TTSImpl(context);
    }

    /*
     *   TTS 재생
     */
    public abstract void speechString(String strSpeech);

    /*
     *   TTS 정지
     */
    public abstract boolean stop(boolean finish);
    public abstract void pause();
    public abstract void resume();

    /*
     *   TTS 시작 모드 설정
     */
    public abstract void setStartMode(int nStartMode);

    /*
     *   TTS 다음 문장 재생
     */
    public abstract void nextLine();

    /*
     *   TTS 이전 문장 재생
     */
    public abstract void prevLine();

    /*
     *   TTS 종료
     */
    public abstract void finalizeSpeech();

    /*
     *   TTS Result Listener 설정
     */
    public abstract void setOnTTSListener(OnTTSResultListener listener);


    /*
     *   TTS start type
     */
    public interface TTS_START_MODE
    {
        /**
         * These values are compared directly by the implementation, so existing numbers must stay
         * the same.
         */
        int NONE = 0;				// 아무 지정 없이 정지
        int WHOLE = 1;				// 화면 최상단부터
        int FOCUS = 2;				// 커서 있는 위치부터
        int FOCUS_MARKING = 3;		// 커서 있는 위치부터(Word Marking)
    }

    /*
     *   TTS Result Listener
     */
    public interface OnTTSResultListener {
        //TTS STOP이벤트
        void onFinalized();
        void onStopped();
        void onInitFailed();
        void onNotSupported();

    }

}
