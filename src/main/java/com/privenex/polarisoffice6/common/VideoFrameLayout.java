/*
 * Plays a video embedded in the document inside a black holder frame placed over the video's
 * on-page rectangle. The player is either a VideoView or, when B2BConfig.isWrappedByMI() is true,
 * a SurfaceView driven by a separately created MediaPlayer through static helper calls.
 * onPlayVideo gets the path and rectangle from the engine through setSelectedVideoInfo, checks
 * that the file exists, sizes the holder, installs listeners and starts loading; the prepared
 * listener scales the picture with resizeVideo and starts playback. Taps toggle pause through
 * onPauseVideo, while completion, errors, drags and outside touches tear down through
 * removeVideoCtrl, which restores the document-modified flag saved before playback. Async
 * callbacks coordinate through mbVideoCtrlAttached, m_nVideoStatus (0 idle, 1 loading, 2 playing,
 * 3 paused) and the mAttachCount generation counter.
 */
package com.privenex.polarisoffice6.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.privenex.base.CMLog;
import com.privenex.base.CustomViewOfficeFragment;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.common.toast.ToastManager;
import com.privenex.engine.api.APIDef;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.Utils;

import java.io.IOException;

/**
 * 비디오 레이아웃
 */
public class VideoFrameLayout extends FrameLayout implements SurfaceHolder.Callback, CustomViewOfficeFragment, APIDef.VIDEO_STATUS
{
    private final String LOG_CAT = "VideoFrameLayout";
    private Activity mActivity = null;
    /**
     * Set only through setFragment; removeVideoCtrl (when the saved modified flag is true) and
     * playFullScreen call into it, so it must be assigned before those paths run.
     */
    private EvBaseViewerFragment mFragment = null;

    /**
     * Child 0 of this layout and parent of the player view and play button. It stays 1x1 px until
     * onPlayVideo gives it the size of mRcVideo and offsets it with margins.
     */
    private FrameLayout mVideoViewHolder = null;

    /**
     * Exactly one backend is built per instance: mVideoView when not wrapped, or mMediaPlayer plus
     * mSurfaceView when wrapped; the fields of the other backend stay null.
     */
    private VideoView mVideoView;
    private MediaPlayer mMediaPlayer;
    private SurfaceView mSurfaceView;

    /**
     * Shown while paused and hidden while playing or loading; it has no click handler, and taps on
     * the video view do the toggling.
     */
    private ImageView playbtn = null;
    /**
     * True from a successful onPlayVideo until a removal clears it. Every deferred runnable and
     * player callback checks it, so late prepares, posted setVideoPath calls or resize posts do
     * nothing once playback is torn down.
     */
    private boolean mbVideoCtrlAttached;
    /**
     * Engine-reported video rectangle in this layout's pixel coordinates, used both as holder
     * margins and for hit-testing taps; replaced on every setSelectedVideoInfo call.
     */
    public  Rect    mRcVideo = null;
    private String  mStrVideoPath = null;
    /**
     * Non-null only while the full-screen confirmation dialog exists; both of its buttons reset it
     * to null.
     */
    public AlertDialog mFullScreenDialog = null;
    /**
     * The document's modified state captured before playback. Playback forces the engine's
     * modified flag to false, and removeVideoCtrl writes this value back.
     */
    public boolean m_bBackupDocModifiedFlag = false;
    private int m_nVideoW;
    private int m_nVideoH;
    /**
     * 0 after removal, 1 while loading (set by setSelectedVideoInfo), 2 after start, 3 after
     * pause; onStopVideo acts only on 2 or 3.
     */
    private int m_nVideoStatus = 0;
    /**
     * Running byte total accepted by updateVideoInsertSize; nothing in this class decreases it.
     */
    private long m_lInsertVideoTotalSize = 0;
    public   ProgressDialog mVideoProgress = null;
    /**
     * When true, completion reloads the same path instead of removing the player.
     */
    private boolean mRepeat = false;
    /**
     * Generation counter incremented by each successful onPlayVideo; removeVideoCtrl captures it
     * so a deferred hide from an older session cannot hide a newer one.
     */
    private int mAttachCount = 0;

    /**
     * Location of the last ACTION_DOWN. (-100,-100) means no pending press, because the 20-pixel
     * box that onTouchEvent builds around an on-screen point does not contain it.
     */
    Point prevPoint = new Point(-100,-100);

    //=============================================
    // 1. 초기화 및 기본 설정
    //=============================================
    public VideoFrameLayout(Context context) {
        // The context is cast to Activity, so these constructors require an Activity context or a
        // ClassCastException is thrown.
        super(context);
        mVideoViewHolder = new FrameLayout(context);
        mActivity = (Activity) context;
        // The backend is chosen once here, but later methods re-read B2BConfig.isWrappedByMI() and
        // assume it still returns the same answer.
        if(B2BConfig.isWrappedByMI()) {
            mMediaPlayer = citrix.android.media.MediaPlayer.createObject();
            mSurfaceView = new SurfaceView(context);
        } else{
            mVideoView = new VideoView(context);
        }
        init();
    }

    public VideoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same setup as the single-argument constructor, with the XML attributes passed to the
        // holder and the player view as well.
        mVideoViewHolder = new FrameLayout(context, attrs);
        mActivity = (Activity) context;
        if(B2BConfig.isWrappedByMI()) {
            mMediaPlayer = citrix.android.media.MediaPlayer.createObject();
            mSurfaceView = new SurfaceView(context, attrs);
        } else {
            mVideoView = new VideoView(context, attrs);
        }
        init();
    }

    public VideoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same setup as the other constructors, also forwarding the default style attribute.
        mVideoViewHolder = new FrameLayout(context, attrs, defStyleAttr);
        mActivity = (Activity) context;
        if(B2BConfig.isWrappedByMI()) {
            mMediaPlayer = citrix.android.media.MediaPlayer.createObject();
            mSurfaceView = new SurfaceView(context, attrs, defStyleAttr);
        }else {
            mVideoView = new VideoView(context, attrs, defStyleAttr);
        }
        init();
    }

    /**
     * Builds the view tree: the holder goes at index 0 of this layout, the player view at index 0
     * of the holder, and the play button is added last so it draws above the video.
     */
    public void init() {
        if(mVideoViewHolder != null) {
            // 1x1 px keeps the holder effectively invisible until onPlayVideo assigns the real
            // rectangle.
            mVideoViewHolder.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
//			Holder의 배경색을 Black으로 설정함. (VideoView에 마진을 주어 일부분만 들어가는 경우, 래터박스처럼 보여줌 )
            mVideoViewHolder.setBackgroundColor(Color.BLACK);
            addView(mVideoViewHolder, 0);
            if(B2BConfig.isWrappedByMI()) {
                mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                // A media-overlay surface sits above ordinary surface views but still behind the
                // window, so the video shows over the document's rendering surface.
                mSurfaceView.setZOrderMediaOverlay(true);
                mVideoViewHolder.addView(mSurfaceView, 0);
                // Registers this layout's surface callbacks, which hand the display holder to the
                // MediaPlayer when the surface is created or changed and clear it when it is
                // destroyed.
                mSurfaceView.getHolder().addCallback(this);
            } else {
                if (mVideoView != null) {
                    mVideoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                    mVideoView.setZOrderMediaOverlay(true);
                    mVideoViewHolder.addView(mVideoView, 0);
                }
            }
            // The play button is a 27dp centred image that is added hidden.
            playbtn = new ImageView(mActivity);
            playbtn.setBackgroundResource(R.drawable.btn_play_n);
            playbtn.setVisibility(View.GONE);
            playbtn.setLayoutParams(new FrameLayout.LayoutParams(Utils.dipToPixel(getContext(), 27.0f), Utils.dipToPixel(getContext(), 27.0f), Gravity.CENTER));
            mVideoViewHolder.addView(playbtn);
        }
    }

    /**
     * End-of-life cleanup: in wrapped mode it stops and releases the player and its surface. Every
     * reference is then nulled so deferred callbacks that null-check bail out. Nothing here
     * rebuilds the views, so the instance is not meant to play again afterwards.
     */
    public void onDestroy() {
        if (B2BConfig.isWrappedByMI()) {
            citrix.android.media.MediaPlayer.stop(mMediaPlayer);
            citrix.android.media.MediaPlayer.release(mMediaPlayer);
            mSurfaceView.getHolder().removeCallback(this);
            mSurfaceView.getHolder().getSurface().release();
            mVideoViewHolder.removeView(mSurfaceView);
            mMediaPlayer = null;
            mSurfaceView = null;
        }
        mVideoViewHolder = null;
        mVideoView = null;
        mFullScreenDialog = null;
        mVideoProgress = null;
    }

    //=============================================
    // 2. 비디오 플레이
    //=============================================
    public boolean onPlayVideo(int x, int y) {
        CMLog.e(LOG_CAT, "onPlayVideo");

        boolean _return = true;

        // setSelectedVideoInfo stops any current playback, sets status 1 and shows the loading
        // dialog before it validates anything, so every failure path must dismiss that dialog.
        // This branch does it for the engine failures, and checkExistVideoFile does it for a
        // missing file.
        _return = setSelectedVideoInfo();
        if(_return) {

            _return = checkExistVideoFile();

            if(_return) {
                // Snapshot taken before playback forces the engine's modified flag to false.
                m_bBackupDocModifiedFlag = EditAPI.getInstance().isModifiedDocument();
                // Example: mRcVideo (100,200,500,425) gives a 400x225 holder with left margin 100
                // and top margin 200.
                FrameLayout.LayoutParams params= ((FrameLayout.LayoutParams)mVideoViewHolder.getLayoutParams());
                params.width = mRcVideo.width();
                params.height = mRcVideo.height();
                params.leftMargin = mRcVideo.left;
                params.topMargin = mRcVideo.top;

			    CMLog.e(LOG_CAT, "Holder W " + params.width + " Holder H " + params.height);
                CMLog.e(LOG_CAT, "Holder X " + mVideoViewHolder.getX() + " Holder Y " + mVideoViewHolder.getY());
                mVideoViewHolder.setLayoutParams(params);
                if(B2BConfig.isWrappedByMI()) {
                    mSurfaceView.setVisibility(View.VISIBLE);
                } else {
                    mVideoView.setVisibility(View.VISIBLE);
                }
                mVideoViewHolder.setVisibility(View.VISIBLE);
                this.setVisibility(View.VISIBLE);
                playbtn.setVisibility(View.GONE);
                // The attached flag must be set before setVideoViewListener, which refuses to
                // install listeners while detached.
                mbVideoCtrlAttached = true;
                // A new generation, so removals posted for an earlier session are ignored.
                mAttachCount++;
                setVideoViewListener();

                // Wrapped path: startPlaying resets the player, sets the data source inside the
                // runnable, then prepares it. Playback itself is started only by the prepared
                // listener registered above.
                if(B2BConfig.isWrappedByMI()) {
                    citrix.android.media.MediaPlayer.reset(mMediaPlayer);
                    startPlaying(new Runnable() {
                        @Override
                        public void run() {
                            if (mbVideoCtrlAttached) {
                                try {
                                    citrix.android.media.MediaPlayer.setDataSource(mMediaPlayer,mStrVideoPath);
                                } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else{
                    // Deferred to the view's message queue. The attached check drops the call if a
                    // removal ran before it executed.
                    mVideoView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mbVideoCtrlAttached) {
                                mVideoView.setVideoPath(mStrVideoPath);
                            }
                        }
                    });
                }
            }
        } else {
            // Engine lookup failed: the loading dialog shown by setSelectedVideoInfo is closed and
            // a toast is shown. Memory-open documents get an unsupported-playback message instead
            // of a file-not-found one.
            if (mVideoProgress != null && mVideoProgress.isShowing()) {
                mVideoProgress.dismiss();
            }

            if(InterfaceManager.getInstance().isMemoryOpen()) {
                ToastManager.INSTANCE.onMessage(mActivity, citrix.android.app.Activity.getString(mActivity, R.string.string_not_support_playing_video));
            } else {
                ToastManager.INSTANCE.onMessage(mActivity, R.string.string_video_cannot_find_file);
            }
        }

        return _return;
    }

    /**
     * Besides returning the result, it dismisses the loading dialog and shows its own toast on
     * failure, so onPlayVideo adds nothing on that path.
     */
    public boolean checkExistVideoFile(){
        PLFile file = new PLFile(mStrVideoPath);
        if(true == file.exists()){
            return true;
        }else{
            if (mVideoProgress != null && mVideoProgress.isShowing()) {
                mVideoProgress.dismiss();
            }

            if(InterfaceManager.getInstance().isMemoryOpen()) {
                ToastManager.INSTANCE.onMessage(mActivity, citrix.android.app.Activity.getString(mActivity, R.string.string_not_support_playing_video));
            } else {
                ToastManager.INSTANCE.onMessage(mActivity, citrix.android.app.Activity.getString(mActivity, R.string.string_video_cannot_find_file));
            }

            return false;
        }
    }

    //=============================================
    // 3. 비디오뷰 리스너
    //=============================================
    public boolean setVideoViewListener() {

        if (B2BConfig.isWrappedByMI() ? (mSurfaceView == null || mMediaPlayer == null) : mVideoView == null) {
            return false;
        }

        if( !mbVideoCtrlAttached ) {
            return false;
        }
        if(!B2BConfig.isWrappedByMI()) {
            mVideoView.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(android.media.MediaPlayer mp) {
                    CMLog.e(LOG_CAT, "onPrepared");

                    // A prepare that arrives after removal is ignored.
                    if (mbVideoCtrlAttached != true) {
                        return;
                    }

                    m_nVideoW = citrix.android.media.MediaPlayer.getVideoWidth(mp);
                    m_nVideoH = citrix.android.media.MediaPlayer.getVideoHeight(mp);

                    // A zero dimension, as reported when the media has no video track, returns
                    // before resizing or starting, so nothing plays.
                    if ((m_nVideoW == 0) || (m_nVideoH == 0)) {
                        return;
                    }

                    resizeVideo();
                    showVideoProgress(false);
                    mVideoView.start();

                    if (mActivity != null && EvInterface.getInterface() != null) {

                        // Status 1 means this is the first prepare of the session, so the modified
                        // flag is captured again just before it is forced to false.
                        if (m_nVideoStatus == 1) {
                            m_bBackupDocModifiedFlag = EditAPI.getInstance().isModifiedDocument();
                        }

                        // Playback must not mark the document as modified; removeVideoCtrl
                        // restores the saved value.
                        EvInterface.getInterface().ISetForceDocumentModified(false);
                        setVideoStatus(2);
                        return;
                    }
                }
            });

            mVideoView.setOnFocusChangeListener(new OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                }
            });

            // All touch events are consumed so they do not reach the document below; only
            // ACTION_UP toggles pause or resume.
            mVideoView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mVideoView.getVisibility() != View.VISIBLE) {
                        return true;
                    }

                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return true;
                    }
                    onPauseVideo();
                    return true;
                }
            });


            // Any drag event tears playback down. Returning false declines the drag, so this view
            // receives no further events for it.
            mVideoView.setOnDragListener(new View.OnDragListener() {

                @Override
                public boolean onDrag(View v, DragEvent event) {
                    removeVideoCtrl();
                    return false;
                }
            });

            mVideoView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

            // With repeat on, the same path is set again on a later message loop turn; otherwise
            // the player is removed.
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(android.media.MediaPlayer mp) {
                    if (mRepeat) {
                        mVideoView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mbVideoCtrlAttached) {
                                    mVideoView.setVideoPath(mStrVideoPath);
                                }
                            }
                        });
                    } else {
                        removeVideoCtrl();
                    }
                }
            });

            // Returning true marks the error as handled, so MediaPlayer does not also invoke the
            // completion listener. The player is removed before the alert is shown.
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                    CMLog.e(LOG_CAT, "onError");

                    if (mbVideoCtrlAttached != true) {
                        return true;
                    }

                    removeVideoCtrl();
                    AlertDialog.Builder alert = new PhAlertDialog.Builder(mActivity, PhAlertDialog.getAlertDialogTheme());
                    alert.setTitle(citrix.android.app.Activity.getString(mActivity, R.string.dialog_video_title));
                    alert.setIcon(android.R.drawable.ic_dialog_alert);
                    alert.setMessage(citrix.android.app.Activity.getString(mActivity, R.string.string_video_play_error));
                    alert.setNegativeButton(citrix.android.app.Activity.getString(mActivity, R.string.cm_btn_ok), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            dialog.dismiss();
                        }
                    });
                    alert.show();

                    return true;
                }
            });
        } else {
            // Wrapped-mode equivalents of the handlers above. Here the loading dialog is dismissed
            // before the attached check.
            citrix.android.media.MediaPlayer.setOnPreparedListener(mMediaPlayer, new android.media.MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(android.media.MediaPlayer mp) {
                    CMLog.e(LOG_CAT, "onPrepared");

                    showVideoProgress(false);

                    if (mbVideoCtrlAttached != true) {
                        return;
                    }

                    m_nVideoW = citrix.android.media.MediaPlayer.getVideoWidth(mp);
                    m_nVideoH = citrix.android.media.MediaPlayer.getVideoHeight(mp);

                    if ((m_nVideoW == 0) || (m_nVideoH == 0)) {
                        return;
                    }

                    resizeVideo();
                    // Read before setVideoStatus(2) overwrites the loading state, so the
                    // first-prepare test still sees status 1.
                    boolean bFirstPrepare = (m_nVideoStatus == 1);
                    setVideoStatus(2);
                    citrix.android.media.MediaPlayer.start(mMediaPlayer);

                    if (mActivity != null && EvInterface.getInterface() != null) {

                        if (bFirstPrepare) {
                            m_bBackupDocModifiedFlag = EditAPI.getInstance().isModifiedDocument();
                        }

                        EvInterface.getInterface().ISetForceDocumentModified(false);
                        return;
                    }
                }
            });

            mSurfaceView.setOnFocusChangeListener(new OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                }
            });

            mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mSurfaceView.getVisibility() != View.VISIBLE) {
                        return true;
                    }

                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return true;
                    }
                    onPauseVideo();
                    return true;
                }
            });


            mSurfaceView.setOnDragListener(new View.OnDragListener() {

                @Override
                public boolean onDrag(View v, DragEvent event) {
                    removeVideoCtrl();
                    return false;
                }
            });

            mSurfaceView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

            // Repeat resets the player and runs the whole load sequence again through
            // startPlaying.
            citrix.android.media.MediaPlayer.setOnCompletionListener(mMediaPlayer, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(android.media.MediaPlayer mp) {
                    if (mRepeat) {
                        citrix.android.media.MediaPlayer.reset(mMediaPlayer);
                        startPlaying(new Runnable() {
                            @Override
                            public void run() {
                                if (mbVideoCtrlAttached) {
                                    try {
                                        citrix.android.media.MediaPlayer.setDataSource(mMediaPlayer, mStrVideoPath);
                                    } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } else {
                        removeVideoCtrl();
                    }
                }
            });

            // Same handling as the VideoView error listener; returning true suppresses the
            // completion callback.
            citrix.android.media.MediaPlayer.setOnErrorListener(mMediaPlayer, new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                    CMLog.e(LOG_CAT, "onError");

                    if (mbVideoCtrlAttached != true) {
                        return true;
                    }

                    removeVideoCtrl();
                    AlertDialog.Builder alert = new PhAlertDialog.Builder(mActivity, PhAlertDialog.getAlertDialogTheme());
                    alert.setTitle(citrix.android.app.Activity.getString(mActivity, R.string.dialog_video_title));
                    alert.setIcon(android.R.drawable.ic_dialog_alert);
                    alert.setMessage(citrix.android.app.Activity.getString(mActivity, R.string.string_video_play_error));
                    alert.setNegativeButton(citrix.android.app.Activity.getString(mActivity, R.string.cm_btn_ok), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            dialog.dismiss();
                        }
                    });
                    alert.show();

                    return true;
                }
            });
        }

        return true;
    }

    //=============================================
    // 4. 기타 이벤트 처리
    //=============================================
    public void setVideoStatus(int status) {
        m_nVideoStatus = status;
    }

    public int getVideoStatus() {
        return m_nVideoStatus;
    }

    //=============================================
    // 5. 유틸
    //=============================================
    public boolean setSelectedVideoInfo() {

        CMLog.d(LOG_CAT, "setSelectedVideoInfo");

        if(mbVideoCtrlAttached) {
            // A VideoView that reports it cannot pause is treated as active as well, so a session
            // that is still loading is also torn down.
            if((B2BConfig.isWrappedByMI() && mMediaPlayer != null && citrix.android.media.MediaPlayer.isPlaying(mMediaPlayer))||
                    (mVideoView != null && (mVideoView.isPlaying() || (mVideoView.canPause() != true)))) {
                removeVideoCtrl();
            }
        }
        setVideoStatus(1);
        showVideoProgress(true);
        if(EvInterface.getInterface() == null) {
            return false;
        }

        // file path setting
        boolean useMemory = B2BConfig.USE_VideoPlayInMemoryOpen();
        // The B2BConfig flag is passed to the engine, which returns the path to play from.
        mStrVideoPath = EvInterface.getInterface().IGetVideoPath(useMemory);
        if(mStrVideoPath == null || mStrVideoPath.length() == 0) {
            return false;
        } else {
            CMLog.e(LOG_CAT,"EngineGetVideoPath" + mStrVideoPath);
        }
        // A fresh Rect is filled by the engine on each call, so mRcVideo always reflects the
        // current selection.
        mRcVideo = new Rect();
        EvInterface.getInterface().IGetVideoRect(mRcVideo);
        if (mRcVideo.isEmpty()) {
            return false;
        }
        if (mRcVideo.height()==0 || mRcVideo.width()==0) {
            return false;
        }

        CMLog.e(LOG_CAT, "mRcVideo L " + mRcVideo.left + "T " + mRcVideo.top + "R " + mRcVideo.right + "B " + mRcVideo.bottom);

        return true;
    }

    /**
     * Stops the media at once through checkRemoveVideo, then hides the views and restores the
     * modified flag in a Handler post on the calling thread's looper.
     */
    public void removeVideoCtrl() {
        checkRemoveVideo();
        // Generation captured now. Example: a removal posted at count 3, followed by onPlayVideo
        // raising it to 4, finds a mismatch and leaves the new session visible.
        final int attachCount = mAttachCount;
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if((B2BConfig.isWrappedByMI() ? mSurfaceView == null : mVideoView == null) || mVideoViewHolder == null) {
                    return;
                }

                if (mbVideoCtrlAttached == true && attachCount == mAttachCount) {
                    if(B2BConfig.isWrappedByMI()) {
                        mSurfaceView.setVisibility(View.GONE);
                    } else {
                        mVideoView.setVisibility(View.GONE);
                    }
                    mVideoViewHolder.setVisibility(View.GONE);
                    mbVideoCtrlAttached = false;
                    setVideoStatus(0);

                    // Gives back the modified state saved before playback; when it was true, the
                    // fragment is also told to reset its recovery timer.
                    if(mActivity != null && EvInterface.getInterface() != null){
                        EvInterface.getInterface().ISetForceDocumentModified(m_bBackupDocModifiedFlag);
                        if(m_bBackupDocModifiedFlag)
                            mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_RECOVERY_RESET_TIMER, 0, 0, 0, 0);
                    }
                }
            }
        });

    }

    /**
     * Same deferred hide as removeVideoCtrl, but without the generation check and without
     * restoring the document-modified flag.
     */
    public void removeVideoWithoutCtrl() {
        checkRemoveVideo();
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mbVideoCtrlAttached == true) {
                    if(B2BConfig.isWrappedByMI()) {
                        mSurfaceView.setVisibility(View.GONE);
                    } else {
                        mVideoView.setVisibility(View.GONE);
                    }
                    mVideoViewHolder.setVisibility(View.GONE);
                    mbVideoCtrlAttached = false;
                    setVideoStatus(0);
                }
            }
        });

    }

    /**
     * Immediate part of every removal: it closes the loading dialog, stops the media if it is
     * playing, and detaches the click, completion and prepared listeners so no late callback
     * restarts playback. The error, touch and drag handlers stay installed.
     */
    private void checkRemoveVideo() {
        CMLog.e(LOG_CAT, "checkRemoveVideo");
        if (mVideoProgress != null && mVideoProgress.isShowing()) {
            mVideoProgress.dismiss();
        }
        if (mbVideoCtrlAttached == true && mVideoViewHolder != null && !B2BConfig.isWrappedByMI()
                ? mVideoView == null
                : (mMediaPlayer == null || mSurfaceView == null)) {
            mbVideoCtrlAttached = false;
            setVideoStatus(0);
        }

        if(B2BConfig.isWrappedByMI()) {
            if (citrix.android.media.MediaPlayer.isPlaying(mMediaPlayer)) {
                citrix.android.media.MediaPlayer.stop(mMediaPlayer);
            }
        } else if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }

        if(B2BConfig.isWrappedByMI()) {
            mSurfaceView.setOnClickListener(null);
            citrix.android.media.MediaPlayer.setOnCompletionListener(mMediaPlayer,null);
            citrix.android.media.MediaPlayer.setOnPreparedListener(mMediaPlayer,null);
        } else {
            mVideoView.setOnClickListener(null);
            mVideoView.setOnCompletionListener(null);
            mVideoView.setOnPreparedListener(null);
        }
    }

    /**
     * Toggles pause and play while the player view is visible, keeping the status and the play
     * button in step.
     */
    public void onPauseVideo() {
        if(B2BConfig.isWrappedByMI()) {
            if (mSurfaceView.getVisibility() != View.VISIBLE) {
                return;
            }

            if (citrix.android.media.MediaPlayer.isPlaying(mMediaPlayer)) {
                citrix.android.media.MediaPlayer.pause(mMediaPlayer);
                setVideoStatus(3);
                playbtn.setVisibility(View.VISIBLE);
            } else {
                citrix.android.media.MediaPlayer.start(mMediaPlayer);
                setVideoStatus(2);
                playbtn.setVisibility(View.GONE);
            }
        } else {
            if (mVideoView.getVisibility() != View.VISIBLE) {
                return;
            }

            if (mVideoView.isPlaying()) {
                if (mVideoView.canPause()) {
                    mVideoView.pause();
                    setVideoStatus(3);
                    playbtn.setVisibility(View.VISIBLE);
                }
            } else {
                // Not playing and unable to pause is treated as a dead player, so the view is
                // removed instead of resumed.
                if (mVideoView.canPause() != true) {
                    removeVideoCtrl();
                } else {
                    mVideoView.start();
                    setVideoStatus(2);
                    playbtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Removes playback only while playing or paused. A session still loading (status 1) is left
     * alone; cancelling the loading dialog handles that case.
     */
    public void onStopVideo() {
        CMLog.e(LOG_CAT, "onStopVideo");
        if (B2BConfig.isWrappedByMI() ? mMediaPlayer == null : mVideoView == null) {
            return;
        }

        if (mbVideoCtrlAttached == false) {
            return;
        }

        switch(m_nVideoStatus){
            case 2: case 3:
                removeVideoCtrl();
                break;
            default :
                break;
        }

    }

    /**
     * Same gating as onStopVideo, but teardown goes through removeVideoWithoutCtrl, so the
     * document-modified flag is not restored.
     */
    public void onStopVideoWithOutRemoveCtrl() {
        CMLog.e(LOG_CAT, "onStopVideo");
        if (B2BConfig.isWrappedByMI() ? mMediaPlayer == null : mVideoView == null) {
            return;
        }

        if (mbVideoCtrlAttached == false) {
            return;
        }

        switch(m_nVideoStatus){
            case 2: case 3:
                removeVideoWithoutCtrl();
                break;
            default :
                break;
        }

    }

    /**
     * Fits the video inside mRcVideo while keeping its aspect ratio, using cross-multiplication to
     * compare ratios. Example: a 400x300 rectangle and 1920x1080 video give 576000 > 432000, so
     * the width is 400 and the height 1080*400/1920 = 225. The centred view then leaves black
     * holder bars. Callers guarantee m_nVideoW and m_nVideoH are non-zero.
     */
    public void resizeVideo() {
        int wSize = 0;
        int hSize = 0;
        int LayoutW = mRcVideo.width();
        int LayoutH = mRcVideo.height();

        if( (m_nVideoW * LayoutH ) > (m_nVideoH * LayoutW ) ) {
            wSize = LayoutW;
            hSize = (m_nVideoH * wSize) / m_nVideoW;
        } else {
            hSize = LayoutH;
            wSize = (m_nVideoW * hSize) / m_nVideoH;
        }

        ViewGroup.LayoutParams lp;
        if(B2BConfig.isWrappedByMI()) {
            lp = mSurfaceView.getLayoutParams();
        } else {
            lp = mVideoView.getLayoutParams();
        }
        lp.width = wSize;
        lp.height = hSize;
        // The layout params are changed now but applied on a later loop turn, and only if still
        // attached.
        final ViewGroup.LayoutParams surfaceLayout = lp;

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mbVideoCtrlAttached == true) {
                    if(B2BConfig.isWrappedByMI()) {
                        mSurfaceView.setLayoutParams(surfaceLayout);
                    } else {
                        mVideoView.setLayoutParams(surfaceLayout);
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVideoViewHolder == null || (B2BConfig.isWrappedByMI() ? mSurfaceView == null : mVideoView == null) || mbVideoCtrlAttached != true) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        Rect rect = new Rect();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                prevPoint.set(x,y);
                return false;
            case MotionEvent.ACTION_UP:
                // 위치 변화가 거의 없을 때만 비디오 컨트롤을 제어함
                rect.set(x-10, y-10, x+10, y+10);
                if(rect.contains(prevPoint.x, prevPoint.y)) {
                    if (mRcVideo.contains(x, y)) {
                        onPauseVideo();
                        return true;
                    }
                }
                onStopVideo();
                prevPoint.set(-100,-100);
                return true;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                onStopVideo();
                prevPoint.set(-100,-100);
                return true;
        }

        return false;
    }

    public String getVideoRealPath() {
        if (mStrVideoPath == null) {
            return null;
        }

        return mStrVideoPath;
    }

    /**
     * Returns the part of the path after index, so passing the position of the last separator
     * yields the file name; for example "/a/b.mp4" with index 2 gives "b.mp4".
     */
    public String getVideoFileName(int index) {
        if (mStrVideoPath == null) {
            return null;
        }

        return mStrVideoPath.substring(index + 1);
    }

    /**
     * The dialog is created lazily once and reused. Cancelling it removes a session that is still
     * loading, or otherwise calls onStopVideo.
     */
    public void showVideoProgress(boolean show) {

        if (mVideoProgress == null) {
            DlgFactory dlgFactory = DlgFactory.getInstance();
            mVideoProgress = dlgFactory.createSimpleProgressDlg(mActivity, 0, R.string.dm_progress_loading);
            mVideoProgress.setIndeterminate(true);
            mVideoProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (m_nVideoStatus == 1 && mbVideoCtrlAttached) {
                        removeVideoCtrl();
                    } else {
                        onStopVideo();
                    }
                    dialog.dismiss();
                }
            });
        }

        if(mVideoProgress != null){
            if (show) {

                if (mVideoProgress.isShowing() != true) {
                    mVideoProgress.show();
                }

            } else {
                mVideoProgress.dismiss();
            }

        }

    }

    /**
     * Returns false only when the engine interface is missing; otherwise it shows the confirmation
     * dialog. The size check and zoom values read here do not affect the outcome.
     */
    public boolean startFullScreen() {

        checkDefaultVideoSize();

        if( EvInterface.getInterface() == null )
            return false;

        EV.CONFIG_INFO configInfo  = EvInterface.getInterface().IGetConfig();
        int nZoomRatio = configInfo.nZoomRatio;
        int nMinZoom = configInfo.nMinZoom;

        showFullScreenVideoDialog();

        return true;
    }

    /**
     * True only when both sides exceed 170 px; a 171x200 rectangle passes and a 170x300 one fails.
     * mRcVideo must already be set.
     */
    public boolean checkDefaultVideoSize() {

        final int MIN_WIDTH = 170;
        final int MIN_HEIGHT = 170;

        int cx = Math.abs(mRcVideo.right - mRcVideo.left);
        int cy = Math.abs(mRcVideo.bottom - mRcVideo.top);


        if (cx <= MIN_WIDTH || cy <= MIN_HEIGHT) {
            return false;
        }
        return true;
    }

    /**
     * Reuses an existing dialog, otherwise builds one whose OK button starts playFullScreen.
     * Either button clears mFullScreenDialog, so the next call builds a fresh dialog; touching
     * outside does not dismiss it.
     */
    public void showFullScreenVideoDialog() {

        if (mFullScreenDialog == null) {

            AlertDialog.Builder alert = new PhAlertDialog.Builder(mActivity, PhAlertDialog.getAlertDialogTheme());
            alert.setTitle(citrix.android.app.Activity.getString(mActivity, R.string.dialog_video_title));
            alert.setMessage(citrix.android.app.Activity.getString(mActivity, R.string.dialog_video_message));
            DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        playFullScreen();
                        dialog.dismiss();
                        mFullScreenDialog = null;
                    } else {
                        dialog.dismiss();
                        mFullScreenDialog = null;
                    }
                }
            };
            alert.setPositiveButton(citrix.android.app.Activity.getString(mActivity, R.string.cm_btn_ok), btnListener);
            alert.setNegativeButton(citrix.android.app.Activity.getString(mActivity, R.string.cm_btn_cancel), btnListener);
            mFullScreenDialog = alert.show();
            mFullScreenDialog.setCanceledOnTouchOutside(false);
        }
        if (mFullScreenDialog.isShowing() == false) {
            mFullScreenDialog.show();
        }
    }

    /**
     * Opens the video in an external app through a chooser started from the fragment with request
     * code 40. A missing intent or any exception while starting shows a not-supported toast.
     */
    public void playFullScreen() {

        CMLog.e(LOG_CAT, "playFullScreen Path " + mStrVideoPath);

        Intent intent = Utils.getUnknownIntent(mActivity, mStrVideoPath, null);
        if (intent != null) {
            try {
                Intent intentChooser = citrix.android.content.Intent.createChooser(intent, citrix.android.app.Activity.getString(mActivity, R.string.dm_send_file));
                mFragment.startActivityForResult(intentChooser, 40);
                return;
            } catch (Exception e){
                ToastManager.INSTANCE.onMessage(mActivity, citrix.android.app.Activity.getString(mActivity, R.string.po_msg_not_support_app));
                return;
            }
        }

        ToastManager.INSTANCE.onMessage(mActivity, citrix.android.app.Activity.getString(mActivity, R.string.po_msg_not_support_app));
    }

    /**
     * Adds the file's size to the running total only if the sum stays strictly below 50 MB
     * (52,428,800 bytes). Example: 40 MB already counted plus a 12 MB file gives false, and the
     * total is unchanged. A missing file also returns false.
     */
    public boolean updateVideoInsertSize(String filePath ) {

        PLFile file = new PLFile(filePath);
        if(file.exists() == false) {
            return false;
        }

        long lFileSize = file.length();

        if((m_lInsertVideoTotalSize+lFileSize) < (1024 * 1024 * 50)) {
            m_lInsertVideoTotalSize += lFileSize;
        } else
            return false;

        return true;
    }

    /**
     * Returns true when the file is 50 MB or larger, or when updateVideoInsertSize rejects it. A
     * false result means the size has just been added to the running total.
     */
    public boolean supportLinkedVideo(long fileSize, String filePath) {
        if(fileSize < (1024 * 1024 * 50)) {
            return !updateVideoInsertSize(filePath);
        } else
            return true;
    }

    public void setRepeatition(boolean repeat) {
        mRepeat = repeat;
    }

    @Override
    public void setFragment(Fragment fragment) {
        mFragment = (EvBaseViewerFragment) fragment;
    }

    /**
     * Wrapped mode only. The order matters: reset, set the data source inside work, set the stream
     * type, then prepare, because the stream type must be set before prepare. Exceptions are
     * printed and swallowed, so a failed load simply never reaches the prepared listener.
     */
    private void startPlaying(Runnable work) {
        try {
            citrix.android.media.MediaPlayer.reset(mMediaPlayer);
            work.run();
            citrix.android.media.MediaPlayer.setAudioStreamType(mMediaPlayer, AudioManager.STREAM_MUSIC);
            citrix.android.media.MediaPlayer.prepare(mMediaPlayer);
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder){
        if(mMediaPlayer != null) {
            citrix.android.media.MediaPlayer.setDisplay(mMediaPlayer, holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if(mMediaPlayer != null) {
            citrix.android.media.MediaPlayer.setDisplay(mMediaPlayer, holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the display so the player no longer draws into a destroyed surface.
        if(mMediaPlayer != null) {
            citrix.android.media.MediaPlayer.setDisplay(mMediaPlayer, null);
        }
    }

    /**
     * Scales bytes into the largest unit among KB, MB and GB that keeps the value at least 1, and
     * rounds half up; the unit is not returned. Example: 1,572,864 bytes is 1.5 MB, which rounds
     * to 2, while 500 bytes stays 500. Negative sizes return 0.
     */
    public int getSize(long fileSize) {
        float sizeFactor = 1024.0f;

        if (fileSize < 0) {
            return 0;

        }
        float result =  fileSize;
        if (result >=  sizeFactor*sizeFactor*sizeFactor) {
            result = result / (sizeFactor * sizeFactor * sizeFactor);

        } else if (result >= sizeFactor * sizeFactor) {
            result = result / (sizeFactor * sizeFactor);

        } else if (result >= sizeFactor) {
            result = result / sizeFactor;
        }
        return (int)(result+0.5);
    }
}
