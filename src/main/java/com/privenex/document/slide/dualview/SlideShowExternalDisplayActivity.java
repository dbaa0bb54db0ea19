/*
 * Runs a slide show on the device screen while a second surface, obtained from
 * ExternalDisplayManager, shows the same show on an external display. The engine renders through
 * listener callbacks: getBitmap and onDrawBitmap serve the device surface, and
 * OnPptSlideShowGetBitmap and OnPptSlideShowDrawBitmap serve the external one. Presenter tools
 * (slide, pointer, marker, eraser and a select chooser) are switched by onChangeMode, which shows
 * and hides controls from the SlideShowStatus tables and passes the mode to the gesture processor.
 * The show starts when the device surface is created, or, for a PPS file that this activity opens
 * and closes itself, when the engine reports loading complete. Pointer and pen options arrive as
 * intent extras and go back through the result intent built in onFinish.
 */
package com.privenex.document.slide.dualview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.common.widget.marker.MarkerColorImageView;
import com.privenex.common.widget.marker.MarkerModeImageView;
import com.privenex.common.widget.marker.PenDrawOptionsView;
import com.privenex.component.colorpicker.ColorPickerActivity;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.document.slide.SlideShowSurfaceView;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.office.docview.view.PointerDrawView;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;
import com.privenex.util.FileUtils;
import com.privenex.util.TooltipUtil;
import com.privenex.util.Utils;

/**
 * Registered with the engine as draw, view-extension and PPT editor listener in ctx_onCreate and
 * again in ctx_onResume, so the engine's draw and load callbacks below arrive here; most editor
 * callbacks have empty bodies.
 */
public class SlideShowExternalDisplayActivity extends CommonActivity implements EvBaseE.BaseActivityEventType, EngineListener.EngineDrawListener,
                                                                                EngineListener.EngineViewExtListener,
                                                                                E.EV_MOVE_TYPE, E.EV_PEN_MODE, E.EV_SLIDESHOW_PLAY_TYPE, EvListener.PptEditorListener {

    /**
     * Visibility tables, one per mode, read by column in onChangeMode: column 0 drives the
     * show-mode button, 1 the settings button, 2 both eraser buttons, 4 the mode chooser, 5 the
     * pointer color panel and 6 the marker option panel. For example POINTER_OPTION_STATUS keeps
     * columns 1 and 5 visible, so settings and the color panel show while the eraser buttons
     * (column 2 GONE) stay hidden.
     */
    public static class SlideShowStatus {
        public static final int[] SLIDE_STATUS =				{View.VISIBLE, View.GONE,    View.GONE,    View.GONE,    View.GONE,		View.GONE,		View.GONE};
        public static final int[] POINTER_STATUS =			{View.VISIBLE, View.VISIBLE, View.GONE,    View.VISIBLE, View.GONE,		View.GONE,		View.GONE};
        public static final int[] POINTER_OPTION_STATUS = 	{View.VISIBLE, View.VISIBLE, View.GONE,    View.VISIBLE, View.GONE,		View.VISIBLE,	View.GONE};
        public static final int[] MARKER_STATUS = 			{View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE,		View.GONE,		View.GONE};
        public static final int[] MARKER_OPTION_STATUS = 	{View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE,		View.GONE,		View.VISIBLE};
        public static final int[] ERASER_STATUS = 			{View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE,		View.GONE,		View.GONE};
        public static final int[] SELECT_STATUS = 			{View.GONE,    View.GONE,    View.GONE,    View.GONE,    View.VISIBLE,	View.GONE,		View.GONE};
    }

    /**
     * Mode codes held in mSlideShowMode. NONE_MODE equals the field's initial 0, so the first
     * onChangeMode call in ctx_onCreate is not skipped by its same-mode check. The tables above
     * are picked by a switch on these codes, not indexed by them.
     */
    public class SlideShowMode {
        public static final int NONE_MODE = 0;
        public static final int SLIDE_MODE = 1;
        public static final int POINTER_MODE = 2;
        public static final int POINTER_OPTION_MODE = 3;
        public static final int MARKER_MODE = 4;
        public static final int MARKER_OPTION_MODE = 5;
        public static final int ERASER_MODE = 6;
        public static final int SELECT_MODE = 7;
    }

    /**
     * What codes handled by mHandler: the delayed note message is posted at the end of
     * ctx_onCreate, the update message from getBitmap, and the start message from
     * onTotalLoadComplete for PPS files.
     */
    public static final int MSG_START_SLIDE_SHOW = 1;
    public static final int MSG_UPDATE_SLIDE_NOTE = 2;
    public static final int MSG_CLOSE_SLIDE_SHOW_PRESENTATION = 3;
    public static final int MSG_CREATE_SLIDE_NOTE_VISIBLE_DELAY = 4;

    /** PPT pption */
    protected int mPageMoveCount = 0;

    protected EvInterface mEvInterface = null;

    private SlideShowExternalDisplayGestureProc mGestureProc = null;

    RelativeLayout mSlideShowMain = null;

    /**
     * External-display surface taken from mExternalDisplayManager; the presentation-created
     * callback may replace it, and its connected flag decides whether OnPptSlideShowDrawBitmap
     * draws.
     */
    protected SlideShowExternalSurfaceView mSlideExternalImage = null;
    /**
     * Device-side surface; for non-PPS documents its creation starts the show, and its size is
     * handed to the engine through IChangeScreen.
     */
    SlideShowSurfaceView mSlideImage = null;

    /**
     * Owns the presentation on the second display: created, given the created-callback and shown
     * in ctx_onCreate, paused and resumed with the activity, and dismissed in ctx_onDestroy.
     */
    ExternalDisplayManager mExternalDisplayManager;

    private PointerDrawView mPointerDraw = null;
    private ImageView mPrevPage = null;
    private ImageView mNextPage = null;

    private LinearLayout mModeOption = null;
    ImageView mSlideMode = null;
    ImageView mPointerMode = null;
    ImageView mMarkerMode = null;

    private FrameLayout mInkOnOffModeView =	null;
    ImageView mInkOnOffMode = null;
    private ImageView mInkOnOffPoint = null;


    private LinearLayout mPointerOption = null;
    private MarkerColorImageView mPointerColor01 = null;
    private MarkerColorImageView mPointerColor02 = null;
    private MarkerColorImageView	mPointerColor03	= null;
    private MarkerColorImageView	mPointerColor04	= null;
    private MarkerColorImageView	mPointerColor05	= null;

    private PenDrawOptionsView mMarkerOption = null;

    private MarkerModeImageView	mShowMode = null;
    private ImageView mSettings = null;
    private ImageView	mEraserAllMode = null;
    private ImageView	mEraserMode = null;

    private ImageView mControllerPrev = null;
    private ImageView mControllerNext = null;
    private ImageView mNoteMode = null;
    protected LinearLayout mNote = null;
    private EditText mNoteEditText = null;

    private AlertDialog mConformMsgPopup = null;

    /**
     * Pointer color as an int color. The selected swatch is found by matching this value against
     * each swatch's color in onGetPointerColor.
     */
    private int mPointerColor = 0;
    /**
     * Current SlideShowMode code; starts at NONE_MODE, is written only by onChangeMode, and is
     * forwarded from there to mGestureProc.
     */
    private int mSlideShowMode = 0;

    /**
     * Page whose note is in mNoteEditText; getBitmap compares it with the engine's current page to
     * decide when to reload the note.
     */
    protected int mPageNum = 0;
    /**
     * First page handed to slideShowStart, from the START_PAGE_NUM extra (0 when absent).
     */
    private int mSlideShowStartPage = 0;
    private String mNoteString = null;

    private String mFilePath = null;
    /**
     * True when the key_pps_file extra is set. In that case this activity initialises the engine,
     * opens mFilePath itself, starts the show on load completion and closes the file in
     * ctx_onDestroy.
     */
    private boolean mbPPSFile = false;

    /**
     * Set just before slideShowStart; until then getBitmap returns null and onDrawBitmap does not
     * draw the device surface.
     */
    private boolean mbSlideShow = false;			// draw wait
    /**
     * Read only in ctx_onResume: while true, resuming does not reconnect the external surface.
     */
    protected boolean mbPauseTVOut = false;				// draw stop
    /**
     * Mirrors the engine's pen-frame visibility from IsPenDrawFrameShow. It is refreshed by
     * onReadPenOnOffOption and used to pick the ink icon and enable the marker button.
     */
    private boolean mbInkOn	= true;					// ink on/off

    /**
     * From the INTCMD extra (-1 when absent), passed unchanged to the color picker activity.
     */
    private int mInternalCmdType = 0;

    private final int			ACTIVITY_TYPE_SLIDE_SHOW_EXTERNAL = 1;

    /**
     * Created with the activity, so its messages run on the Android main thread. getBitmap and
     * onTotalLoadComplete post here instead of touching views or starting the show themselves.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // PPS path: the show is sized to the default display's full size, unlike
                // onSurfaceCreated, which uses the device surface size. The dual-view size is the
                // external surface's current width and height, which are 0 before that view is
                // laid out.
                case MSG_START_SLIDE_SHOW:
                    mbSlideShow = true;
                    Point point = new Point();
                    ((WindowManager) citrix.android.app.Activity.getSystemService(SlideShowExternalDisplayActivity.this, Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);

                    SlideAPI.SlideShowData ssData = SlideAPI.getInstance().getEmptySlideShowData();
                    ssData.nWidth = point.x;
                    ssData.nHeight = point.y;
                    ssData.nStartPage = mSlideShowStartPage;
                    ssData.nDualViewWidth = mSlideExternalImage.getWidth();
                    ssData.nDualViewHeight = mSlideExternalImage.getHeight();
                    ssData.nPreview = 0;
                    ssData.bExternalGL = false;
                    SlideAPI.getInstance().slideShowStart(ssData);
                    break;
                // Reloads the note for the engine's current page.
                case MSG_UPDATE_SLIDE_NOTE:
                    getSlideNoteString();
                    break;
                // Calls IDeletePenDataForSlideShow before onFinish, the same pair the No answer of
                // dialog 37 uses.
                case MSG_CLOSE_SLIDE_SHOW_PRESENTATION:
                    mEvInterface.IDeletePenDataForSlideShow();
                    onFinish();
                    break;
                // Opens the note panel 300 ms after creation and fills it with the current page's
                // note.
                case MSG_CREATE_SLIDE_NOTE_VISIBLE_DELAY:
                    mNote.setVisibility(View.VISIBLE);
                    getSlideNoteString();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Setup order matters. The external display is shown first, and without a surface the activity
     * finishes before any device view is bound. The option panels and mGestureProc must exist
     * before onChangeMode(SLIDE_MODE), which uses them.
     */
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);
        setContentView(R.layout.slide_show_external_display);

        // Registers this activity with the engine singleton for draw, view-extension and PPT
        // editor callbacks.
        mEvInterface = EvInterface.getInterface();
        EvInterface.getInterface().ISetEngineListener(null, this, null);
        EvInterface.getInterface().ISetListener(null, this, null);

        mExternalDisplayManager = new ExternalDisplayManager(this, 1);
        // Runs when the presentation on the second display is ready. It returns early if the
        // device views are not bound yet. Otherwise it adopts the manager's surface, reconnects
        // and redraws it, resizes the engine screen to the device surface and redraws that too.
        // With no surface it ends the show the same way MSG_CLOSE_SLIDE_SHOW_PRESENTATION does.
        mExternalDisplayManager.setOnPresentationCreatedListener(new ExternalDisplayWorkerForPresentation.OnPresentationCreatedListener()
        {
            @Override
            public void onPresentationCreated()
            {
                if(mSlideImage == null)
                    return;
                if(mExternalDisplayManager.getSurfaceView() != null){
                    mSlideExternalImage = mExternalDisplayManager.getSurfaceView();
                    mSlideExternalImage.setEvInterface(mEvInterface);
                    mSlideExternalImage.setConnected(true);
                    mSlideExternalImage.drawAllContents();
                    mEvInterface.IChangeScreen(1, mSlideImage.getWidth(), mSlideImage.getHeight(), 0);
                    mSlideImage.drawAllContents();
                }else{
                    mEvInterface.IDeletePenDataForSlideShow();
                    onFinish();
                }
            }
        });
        mExternalDisplayManager.show();
        // The surface is read right after show(). If it is null, the activity ends before the
        // layout's views are looked up, so every later view field stays null.
        mSlideExternalImage = mExternalDisplayManager.getSurfaceView();
        if(mSlideExternalImage == null){
            finish();
            return;
        }

        // Device-side views from the slide_show_external_display layout.
        mSlideShowMain = (RelativeLayout) findViewById(R.id.slide_show_slide);
        mSlideImage = (SlideShowSurfaceView) findViewById(R.id.slide_show_image);
        mPointerDraw = (PointerDrawView) findViewById(R.id.slide_show_pointer_draw);

        mPrevPage = (ImageView) findViewById(R.id.slide_show_page_prev);
        mNextPage = (ImageView) findViewById(R.id.slide_show_page_next);

        mModeOption = (LinearLayout) findViewById(R.id.slide_show_mode_option);
        mSlideMode = (ImageView) findViewById(R.id.slide_show_mode_slide);
        mPointerMode = (ImageView) findViewById(R.id.slide_show_mode_pointer);
        mMarkerMode = (ImageView) findViewById(R.id.slide_show_mode_marker);

        mInkOnOffModeView = (FrameLayout) findViewById(R.id.broadcast_mode_ink_view);
        mInkOnOffMode = (ImageView) findViewById(R.id.slide_show_mode_ink);
        mInkOnOffPoint = (ImageView) findViewById(R.id.slide_show_mode_ink_onoff);

        // Long presses on the four mode buttons show a tooltip anchored to the pressed button
        // inside mSlideShowMain, and consume the press by returning true.
        mSlideMode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TooltipUtil.slideshowToolTip(SlideShowExternalDisplayActivity.this, mSlideShowMain, mSlideMode, R.string.string_free_drawing_scroll_mode, true);
                return true;
            }
        });
        mMarkerMode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TooltipUtil.slideshowToolTip(SlideShowExternalDisplayActivity.this, mSlideShowMain, mMarkerMode, R.string.freedraw_mode_pen, true);
                return true;
            }
        });
        mPointerMode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TooltipUtil.slideshowToolTip(SlideShowExternalDisplayActivity.this, mSlideShowMain, mPointerMode, R.string.string_free_drawing_pointer, true);
                return true;
            }
        });
        mInkOnOffMode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TooltipUtil.slideshowToolTip(SlideShowExternalDisplayActivity.this, mSlideShowMain, mInkOnOffMode, R.string.slide_show_tooltip_ink_onoff, true);
                return true;
            }
        });


        mControllerPrev = (ImageView) findViewById(R.id.slide_show_controller_previous);
        mControllerNext = (ImageView) findViewById(R.id.slide_show_controller_next);
        mNoteMode = (ImageView) findViewById(R.id.slide_show_note_close);

        mSettings = (ImageView) findViewById(R.id.slide_show_settings);
        mShowMode = (MarkerModeImageView) findViewById(R.id.slide_show_mode);
        mEraserAllMode = (ImageView)findViewById(R.id.slide_show_eraserall);
        mEraserMode = (ImageView)findViewById(R.id.slide_show_eraser);
        // The show-mode, settings and eraser buttons share slideTootipListener, which picks the
        // tooltip text by the view pressed.
        mShowMode.setOnLongClickListener(slideTootipListener);
        mSettings.setOnLongClickListener(slideTootipListener);
        mEraserMode.setOnLongClickListener(slideTootipListener);
        mEraserAllMode.setOnLongClickListener(slideTootipListener);

        /** Slide Note */
        mNote = (LinearLayout) findViewById(R.id.slide_show_note);
        mNoteEditText = (EditText) findViewById(R.id.slide_show_note_edittext);

        /** Initialize */
        mGestureProc = new SlideShowExternalDisplayGestureProc(this, mSlideShowGestureProcListener, mSlideImage, mPointerDraw,
        		mSlideExternalImage);

        // Engine drawing for the device surface starts from this listener's onSurfaceCreated. The
        // gesture processor built just above receives both surfaces and the pointer layer.
        mSlideImage.setSlideShowSurfaceViewListener(mSlideShowSurfaceViewListener);

        Intent intent =  getIntent();
        // Extras bundle; WIDTH and HEIGHT are read from it below for the external surface size.
        Bundle arg = citrix.android.content.Intent.getExtras(getIntent());
        mSlideShowStartPage = citrix.android.content.Intent.getIntExtra(getIntent(), "START_PAGE_NUM", 0);

        // These three must run before onChangeMode, which sets the visibility of mPointerOption
        // and mMarkerOption; both exist only after these init calls.
        onInitPointerOption();
        onInitMarkerOption();
        restoreSlideShowPenOption();

        // Leaves NONE_MODE: only the show-mode button stays visible, and both option panels and
        // the pointer layer are hidden.
        onChangeMode(SlideShowMode.SLIDE_MODE);

        /** setSurfaceView */
        {
            // Sizes the external surface from the WIDTH and HEIGHT extras (0 when missing) and
            // connects it to the engine interface.
            SlideShowExternalSurfaceView slideExternalImage = mSlideExternalImage;
            ViewGroup.LayoutParams params = slideExternalImage.getLayoutParams();
            params.width = arg.getInt("WIDTH", 0);
            params.height = arg.getInt("HEIGHT", 0);
            slideExternalImage.setLayoutParams(params);

            mSlideExternalImage.setEvInterface(mEvInterface);
            mSlideExternalImage.setConnected(true);
        }

        mInternalCmdType = citrix.android.content.Intent.getIntExtra(getIntent(), "INTCMD", -1);

        // Full size of the default display; it is used only by IInitialize and IOpen in the PPS
        // branch below.
        Point point = new Point();
        ((WindowManager) citrix.android.app.Activity.getSystemService(this, Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);

        mbPPSFile = citrix.android.content.Intent.getBooleanExtra(intent, "key_pps_file", false);
        // PPS playback hides the marker button and resizes the pointer button to the marker's size
        // with a different background, so the chooser offers slide and pointer modes only.
        if(mbPPSFile) {
            ViewGroup.LayoutParams pointerParams = mPointerMode.getLayoutParams();
            ViewGroup.LayoutParams markerParams = mMarkerMode.getLayoutParams();
            pointerParams.width =  markerParams.width;
            pointerParams.height =  markerParams.height;
            mPointerMode.setLayoutParams(pointerParams);
            mPointerMode.setBackgroundResource(R.drawable.slideshow_mode_select_right_selector);
            mMarkerMode.setVisibility(View.GONE);

            // Locale type of the current resources, passed to IOpen.
            int nOption = Utils.getCurrentLocaleType(citrix.android.app.Activity.getResources(this));
            mFilePath	= citrix.android.content.Intent.getStringExtra(intent, "key_pps_file_path");

            /** 내부적으로 임시 폴더 만들어서 파일 생성 후 다시 삭제됨 **/
            String	szTempPath = null;
            // Temp directory fallback: the model's custom path if one is configured, else the
            // default temp directory name, else the full temp path, else the storage root. The
            // first non-null result of FileUtils.makeDirectory wins. The bookmark directory below
            // follows the same chain.
            String		szBookMarkDirName = null;

            if (CMModelDefine.CUSTOM_TEMP_PATH.length() > 0) {
                szTempPath = FileUtils.makeDirectory( CMModelDefine.CUSTOM_TEMP_PATH, true, this );
            }
            if (szTempPath == null) {
                szTempPath = FileUtils.makeDirectory( CMDefine.OfficeDefaultPath.TEMP_DIR_NAME, false, this );
                if( szTempPath == null ) {
                    szTempPath = FileUtils.makeDirectory( CMDefine.OfficeDefaultPath.TEMP_PATH , true, this );
                    if( szTempPath == null ) {
                        szTempPath = CMDefine.OfficeDefaultPath.SDROOT_PATH;
                    }
                }
            }
            // Passed through addPathDelemeter before it reaches IOpen; the bookmark path gets the
            // same step.
            szTempPath = FileUtils.addPathDelemeter(szTempPath);

            if (CMModelDefine.CUSTOM_BOOKMARK_PATH.length() > 0) {
                szBookMarkDirName = FileUtils.makeDirectory( CMModelDefine.CUSTOM_BOOKMARK_PATH , true, this );
            }
            if (szBookMarkDirName == null) {
                szBookMarkDirName = FileUtils.makeDirectory( CMDefine.OfficeDefaultPath.BOOKMARK_DIR_NAME , false, this );
                if( szBookMarkDirName == null ) {
                    szBookMarkDirName = FileUtils.makeDirectory( CMDefine.OfficeDefaultPath.BOOKMARK_PATH , true, this );
                    if( szBookMarkDirName == null ) {
                        szBookMarkDirName = CMDefine.OfficeDefaultPath.SDROOT_PATH;
                    }
                }
            }
            szBookMarkDirName = FileUtils.addPathDelemeter(szBookMarkDirName);

            // A native interface handle of 0 means none exists yet, so one is created and
            // registered before IInitialize. ctx_onResume registers the same handle again.
            if(mEvInterface.getNativeInterfaceHandle() == 0) {
                mEvInterface.setNativeInterfaceHandle(mEvInterface.IInitInterfaceHandleAddress());
                mEvInterface.SetInterfaceHandleAddress(mEvInterface.getNativeInterfaceHandle());
            }

            // Initialises the engine with the display size, then opens the PPS file. The show
            // itself waits for onTotalLoadComplete.
            mEvInterface.IInitialize(point.x, point.y, 200);
            mEvInterface.IOpen(mFilePath, point.x, point.y, 32 , nOption,
                    1 , szTempPath,  szBookMarkDirName);

        }
        // Pen-frame visibility comes from the PEN_SHOW extra (false when absent).
        // onReadPenOnOffOption then reads it back, so mbInkOn and the ink icon match the engine.
        mEvInterface.ISetInfraPenShow(citrix.android.content.Intent.getBooleanExtra(intent, "PEN_SHOW", citrix.android.content.Intent.getBooleanExtra(intent, "PEN_SHOW", false)));
        onReadPenOnOffOption();

        // Posted last, so the note panel opens 300 ms after the rest of setup.
        mHandler.sendEmptyMessageDelayed(MSG_CREATE_SLIDE_NOTE_VISIBLE_DELAY, 300);
    }

    /**
     * Tooltip for the shared buttons. The settings tooltip appears only in POINTER_MODE or
     * MARKER_MODE, both with the pen-setting text. In other modes a long press on settings shows
     * nothing, but the press is still consumed.
     */
    private View.OnLongClickListener slideTootipListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v == mSettings) {
                switch (mSlideShowMode) {
                    case SlideShowMode.POINTER_MODE:
                        TooltipUtil.slideshowToolTip(SlideShowExternalDisplayActivity.this, mSlideShowMain, mSettings, R.string.slide_show_tooltip_pen_setting, true);
                        break;
                    case SlideShowMode.MARKER_MODE:
                        TooltipUtil.slideshowToolTip(SlideShowExternalDisplayActivity.this, mSlideShowMain, mSettings, R.string.slide_show_tooltip_pen_setting, true);
                        break;
                }
            } else if (v == mShowMode) {
                if (v != null) {
                    TooltipUtil.slideshowToolTip(SlideShowExternalDisplayActivity.this, mSlideShowMain, mShowMode, R.string.slide_show_tooltip_change_mode, true);
                }
            } else if (v == mEraserMode) {
                TooltipUtil.slideshowToolTip(SlideShowExternalDisplayActivity.this, mSlideShowMain, mEraserMode, R.string.cm_action_bar_pendraw_erase, true);
            } else if (v == mEraserAllMode) {
                TooltipUtil.slideshowToolTip(SlideShowExternalDisplayActivity.this, mSlideShowMain, mEraserAllMode, R.string.cm_action_bar_pendraw_eraseall, true);
            }
            return true;
        }
    };

    /**
     * Pointer Option 초기화
     */
    private void onInitPointerOption() {
        // Binds the five pointer swatches, gives each its color resource, then selects the swatch
        // matching POINTER_COLOR (default: the first swatch's color). initResource runs before
        // onGetPointerColor, which matches mPointerColor against each swatch's getColor().
        mPointerOption = (LinearLayout) findViewById(R.id.slide_show_pointer_option);

        mPointerColor01 = (MarkerColorImageView) findViewById(R.id.slide_show_pointer_color01);
        mPointerColor02 = (MarkerColorImageView) findViewById(R.id.slide_show_pointer_color02);
        mPointerColor03 = (MarkerColorImageView) findViewById(R.id.slide_show_pointer_color03);
        mPointerColor04 = (MarkerColorImageView) findViewById(R.id.slide_show_pointer_color04);
        mPointerColor05 = (MarkerColorImageView) findViewById(R.id.slide_show_pointer_color05);

        mPointerColor01.initResource(citrix.android.app.Activity.getResources(this).getColor(R.color.slideshow_pointer_color01));
        mPointerColor02.initResource(citrix.android.app.Activity.getResources(this).getColor(R.color.slideshow_pointer_color02));
        mPointerColor03.initResource(citrix.android.app.Activity.getResources(this).getColor(R.color.slideshow_pointer_color03));
        mPointerColor04.initResource(citrix.android.app.Activity.getResources(this).getColor(R.color.slideshow_pointer_color04));
        mPointerColor05.initResource(citrix.android.app.Activity.getResources(this).getColor(R.color.slideshow_pointer_color05));

        // set initial pointer color
        Bundle arg = citrix.android.content.Intent.getExtras(getIntent());
        mPointerColor = arg.getInt("POINTER_COLOR", citrix.android.app.Activity.getResources(this).getColor(R.color.slideshow_pointer_color01));
        onGetPointerColor().setSelected(true);
    }

    /**
     * Marker Option 초기화
     */
    private void onInitMarkerOption() {
        // Marker panel in slide style, seeded from MARKER_TYPE (0), MARKER_THICKNESS (10) and
        // MARKER_COLOR (marker_color01). onFinish writes the same keys back.
        mMarkerOption = (PenDrawOptionsView) findViewById(R.id.slide_show_marker_option);
        mMarkerOption.setStyleType(GUIStyleInfo.StyleType.eSlide);

        Bundle arg = citrix.android.content.Intent.getExtras(getIntent());
        int markerType = arg.getInt("MARKER_TYPE", 0);
        int markerThickness = arg.getInt("MARKER_THICKNESS", 10);
        int markerColor = arg.getInt("MARKER_COLOR", citrix.android.app.Activity.getResources(this).getColor(R.color.marker_color01));
        // set initial marker options
        mMarkerOption.initOptions(markerType, markerThickness, markerColor);

        // Wrap-content size (-2 is ViewGroup.LayoutParams.WRAP_CONTENT), placed 44 dp below the
        // top of its RelativeLayout parent.
        RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(-2, -2);
        params.topMargin = Utils.dipToPixel(this, 44);
        mMarkerOption.setLayoutParams(params);
    }

    /**
     * Restores per-type thicknesses into the marker panel, with defaults 5, 31 and 5. The slot
     * numbers 0, 1 and 3 match the type cases in onChangeMarker. onFinish writes the same keys
     * from getPencleThickness, getHighlighterThickness and getRulerThickness.
     */
    private void restoreSlideShowPenOption() {
        Bundle arg = citrix.android.content.Intent.getExtras(getIntent());
        mMarkerOption.inputsavedOptions(0,	 arg.getInt("PEN_THICKNESS",		5 ));
        mMarkerOption.inputsavedOptions(1,	 arg.getInt("HIGHLIGHT_THICKNESS",	 	31));
        mMarkerOption.inputsavedOptions(3,	 arg.getInt("RULER_THICKNESS",			5 ));
    }

    /**
     * 현재 선택된 포인터 컬러
     * @return	View
     */
    private MarkerColorImageView onGetPointerColor() {
        // Checks the swatches in order and returns the first whose color equals mPointerColor, or
        // null. If two swatches held one color, the first would always be returned.
        if (mPointerColor == mPointerColor01.getColor())
            return mPointerColor01;
        else if (mPointerColor == mPointerColor02.getColor())
            return mPointerColor02;
        else if (mPointerColor == mPointerColor03.getColor())
            return mPointerColor03;
        else if (mPointerColor == mPointerColor04.getColor())
            return mPointerColor04;
        else if (mPointerColor == mPointerColor05.getColor())
            return mPointerColor05;
        return null;
    }

    /**
     * 모드 별 현재 색의 변경
     * @param	mode
     */
    private void onChangeShowMode(int mode){
        // Sets the show-mode button icon for the mode entered. Pointer modes pick a colored
        // pointer icon by comparing mPointerColor with swatches 2 to 5; anything else, including
        // swatch 1, falls to the red icon. Marker, marker option and eraser modes tint the pen
        // icon with the marker color. SELECT_MODE changes nothing, so the icon of the mode being
        // left stays.
        switch (mode) {
            case SlideShowMode.SLIDE_MODE:	// select & slide
                mShowMode.setMarker(false);
                mShowMode.setImageResource(R.drawable.show_ico_general_n);
                break;

            case SlideShowMode.POINTER_MODE:
            case SlideShowMode.POINTER_OPTION_MODE:
                mShowMode.setMarker(false);
                if (mPointerColor == mPointerColor02.getColor())
                    mShowMode.setImageResource(R.drawable.show_ico_pointer_yellow_n);
                else if (mPointerColor == mPointerColor03.getColor())
                    mShowMode.setImageResource(R.drawable.show_ico_pointer_green_n);
                else if (mPointerColor == mPointerColor04.getColor())
                    mShowMode.setImageResource(R.drawable.show_ico_pointer_blue_n);
                else if (mPointerColor == mPointerColor05.getColor())
                    mShowMode.setImageResource(R.drawable.show_ico_pointer_violet_n);
                else
                    mShowMode.setImageResource(R.drawable.show_ico_pointer_red_n);
                break;

            case SlideShowMode.MARKER_MODE:
            case SlideShowMode.MARKER_OPTION_MODE:
            case SlideShowMode.ERASER_MODE:
                mShowMode.setColor(mMarkerOption.getColor());
                mShowMode.setImageResource(R.drawable.slideshow_pen_selector);
                break;

            default :
                break;
        }
    }

	/**
	 * Marker Change Pen info
	 */
	private void onChangeMarker() {
		// 포인트 -> 트윈포인트 변경
		int nPenThickness = (mMarkerOption.getThickness() * 72) / 10;
        // Pushes the marker panel's state to the engine in this order: infra-pen draw mode, pen
        // mode by type, then size, color and transparency.
        mEvInterface.ISetInfraPenDrawMode(1);

        boolean ENABLE_ONSCREEN_TOUCH = true;
		// A type other than 0, 1 or 3 sends no ISetPenMode, so the engine keeps its previous pen
		// mode.
		switch(mMarkerOption.getType()) {
			case 0 :	mEvInterface.ISetPenMode(2, ENABLE_ONSCREEN_TOUCH);		break;		// pen
			case 1 :	mEvInterface.ISetPenMode(5, ENABLE_ONSCREEN_TOUCH);		break;		// marker
			case 3 :	mEvInterface.ISetPenMode(8, ENABLE_ONSCREEN_TOUCH);		break;		// ruler
		}
		// The size sent is panel thickness × 72 / 10 in integer math: thickness 10 gives 72, 5
		// gives 36, and 3 gives 21 (216 / 10 truncated).
		mEvInterface.ISetPenSize(nPenThickness);
		mEvInterface.ISetPenColor(mMarkerOption.getColor());
		mEvInterface.ISetPenTransparency(mMarkerOption.getTransparency());
	}

    /**
     * 동작모드 ( Selector , Pointer , Pen drawing )
     * @param	changeMode
     */
    private void onChangeMode(int changeMode) {

        // Re-entering the current mode does nothing, so repeated taps on a mode button neither
        // reset its panels nor re-push pen settings.
        if (mSlideShowMode == changeMode)
            return;

        // Clear both highlights first. Only option and eraser modes, and select mode entered from
        // eraser, set them again below.
        mSettings.setSelected(false);
        mEraserMode.setSelected(false);
        onChangeShowMode(changeMode);

        // SLIDE_STATUS is the fallback, so a code with no case below shows only the show-mode
        // button.
        int[] status = SlideShowStatus.SLIDE_STATUS;
        switch (changeMode) {
            case SlideShowMode.SLIDE_MODE:
                status = SlideShowStatus.SLIDE_STATUS;
                break;
            case SlideShowMode.POINTER_MODE:
                status = SlideShowStatus.POINTER_STATUS;

                // The pointer color goes to both the device pointer layer and the external surface
                // each time pointer mode is entered, including on return from the color panel.
                mPointerDraw.setColor(mPointerColor);
                mSlideExternalImage.setColor(mPointerColor);
                break;
            case SlideShowMode.POINTER_OPTION_MODE:
                status = SlideShowStatus.POINTER_OPTION_STATUS;
                mSettings.setSelected(true);
                break;
            case SlideShowMode.MARKER_MODE:
                status = SlideShowStatus.MARKER_STATUS;
                onChangeMarker();

                // pen 모드 진입 시 InfraPen 이 off 상태이면 on 으로 변경
                if( !mEvInterface.IsPenDrawFrameShow() ) {
                    mEvInterface.ISetInfraPenShow( true );
                }
                break;
            case SlideShowMode.MARKER_OPTION_MODE:
                status = SlideShowStatus.MARKER_OPTION_STATUS;
                mSettings.setSelected(true);
                break;
            case SlideShowMode.ERASER_MODE:
                status = SlideShowStatus.ERASER_STATUS;
                mEraserMode.setSelected(true);
                boolean ENABLE_ONSCREEN_TOUCH = true;
                mEvInterface.ISetPenMode(10, ENABLE_ONSCREEN_TOUCH);
                break;
            case SlideShowMode.SELECT_MODE:
                status = SlideShowStatus.SELECT_STATUS;
                // Before the chooser opens, the button of the mode being left is highlighted, and
                // ctx_onBackPressed reads these highlights to return to it. Leaving ERASER_MODE
                // highlights both the marker and the eraser button. Back checks the eraser first,
                // so eraser mode is restored rather than marker mode.
                mSlideMode.setSelected(false);
                mPointerMode.setSelected(false);
                mMarkerMode.setSelected(false);
                if (mSlideShowMode == SlideShowMode.SLIDE_MODE)
                    mSlideMode.setSelected(true);
                else if (mSlideShowMode == SlideShowMode.POINTER_MODE)
                    mPointerMode.setSelected(true);
                else if (mSlideShowMode == SlideShowMode.MARKER_MODE || mSlideShowMode == SlideShowMode.ERASER_MODE)
                    mMarkerMode.setSelected(true);
                if (mSlideShowMode == SlideShowMode.ERASER_MODE)
                    mEraserMode.setSelected(true);
                break;
        }
        // The new mode is stored and passed to mGestureProc before the visibility tables are
        // applied.
        mSlideShowMode = changeMode;
        mGestureProc.setSlideShowMode(mSlideShowMode);

        // Column 2 drives both eraser buttons together.
        mShowMode.setVisibility(status[0]);
        mSettings.setVisibility(status[1]);
        mEraserAllMode.setVisibility(status[2]);
        mEraserMode.setVisibility(status[2]);
        mModeOption.setVisibility(status[4]);
        mPointerOption.setVisibility(status[5]);
        mMarkerOption.setVisibility(status[6]);

        // Pointer modes turn on the device pointer layer and the external surface's pointer mode.
        // Every mode other than SELECT_MODE turns both off.
        if (mSlideShowMode == SlideShowMode.POINTER_MODE || mSlideShowMode == SlideShowMode.POINTER_OPTION_MODE) {
            mPointerDraw.setVisibility(View.VISIBLE);
            mSlideExternalImage.setPointerMode(true);
        } else if(mSlideShowMode == SlideShowMode.SELECT_MODE) {
            // 선택 모드에서는 포인터 표시 상태를 유지
        } else {
            mPointerDraw.setVisibility(View.GONE);
            mSlideExternalImage.setPointerMode(false);
        }
    }

    /**
     * Mode Click Listener
     */
    public void onClickMode(View view) {
        // Click handler for the mode buttons and the ink toggle. Settings opens the option panel
        // of the current pointer or marker mode; from ERASER_MODE it goes to MARKER_MODE instead,
        // and in other modes it does nothing. The ink toggle flips pen-frame visibility through
        // setPenShowOption.
        if (view == mShowMode) {
            onChangeMode(SlideShowMode.SELECT_MODE);
        }else if (view == mSettings) {
            if (mSlideShowMode == SlideShowMode.POINTER_MODE) {
                onChangeMode(SlideShowMode.POINTER_OPTION_MODE);
            } else if (mSlideShowMode == SlideShowMode.MARKER_MODE) {
                onChangeMode(SlideShowMode.MARKER_OPTION_MODE);
            } else if (mSlideShowMode == SlideShowMode.ERASER_MODE) {
                onChangeMode(SlideShowMode.MARKER_MODE);
            }
        } else if (view == mEraserMode) {
            onChangeMode(SlideShowMode.ERASER_MODE);
        }else if (view == mSlideMode) {
            onChangeMode(SlideShowMode.SLIDE_MODE);
        } else if (view == mPointerMode) {
            onChangeMode(SlideShowMode.POINTER_MODE);
        } else if (view == mMarkerMode) {
            onChangeMode(SlideShowMode.MARKER_MODE);
        }else if (view == mInkOnOffMode) {
            setPenShowOption(!mbInkOn);
        }
    }



    public void onClickEraserAll(View view) {
		// Calls IInfraPenAllErase(false) whatever the current mode is.
		mEvInterface.IInfraPenAllErase(false);
    }

    /**
     * Page Click Listener
     */
    public void onClickPage(View view) {
        // select & slide
        if (view == mPrevPage)
            SlideAPI.getInstance().playSlideShow(1, 1, -1, false);
        else if (view == mNextPage)
            SlideAPI.getInstance().playSlideShow(2, 1, -1, false);

        // pointer
        if (mSlideShowMode == SlideShowMode.POINTER_MODE) {
            // Only in POINTER_MODE: after the page call, the pointer trail is cleared on the
            // device layer and on the external surface.
            mPointerDraw.onClear();
            mSlideExternalImage.onClear();
        }
    }

    /**
     * Pointer Color Click Listener
     * @param	view
     */
    public void onClickColor(View view) {
        // The old swatch is looked up before mPointerColor changes, because onGetPointerColor
        // matches by the current color. The swatches sit in the pointer panel, which is visible
        // only in POINTER_OPTION_MODE. So onChangeMode(POINTER_MODE) here is a real switch: it
        // closes the panel and pushes the new color to both pointer views.
        View oldColor = onGetPointerColor();
        mPointerColor = ((MarkerColorImageView)view).getColor();
        onChangeMode(SlideShowMode.POINTER_MODE);

        oldColor.setSelected(false);
        view.setSelected(true);
    }

    /**
     * Marker Color Pick 버튼 Click Listener
     * @param	view
     */
    public void onClickColorPicker(View view) {
        // Opens ColorPickerActivity with the marker's current color, the INTCMD value and the
        // slide style. Request code 21 is matched in ctx_onActivityResult.
        Intent intent = citrix.android.content.Intent.createObject(this, ColorPickerActivity.class);
        citrix.android.content.Intent.putExtra(intent, "color_value", mMarkerOption.getColor());
        citrix.android.content.Intent.putExtra(intent, "INTCMD", mInternalCmdType);
        citrix.android.content.Intent.putExtra(intent, "style_type", GUIStyleInfo.StyleType.eSlide.getInt());
        citrix.android.app.Activity.startActivityForResult(this, intent, 21);
    }

    /**
     * Controller Click Listener
     * @param	view
     */
    public void onClickController(View view) {
        // Controller buttons make the same playSlideShow calls as the page buttons but do not
        // clear pointer trails.
        if (view == mControllerPrev)
            SlideAPI.getInstance().playSlideShow(1, 1, -1, false);
        else if (view == mControllerNext)
            SlideAPI.getInstance().playSlideShow(2, 1, -1, false);
    }

    /**
     * Note Click Listener
     * @param	view
     */
    @SuppressLint("NewApi")
    public void onClickNote(View view) {
        // Toggles the note panel and swaps the controller button's background between the open and
        // close selectors. The note is reloaded only when the panel opens. View.setBackground
        // needs API 16, which is what the lint suppression covers.
        if (mNote.getVisibility() == View.VISIBLE) {
            mNote.setVisibility(View.GONE);
            mNoteMode.setBackground(citrix.android.app.Activity.getResources(this).getDrawable(R.drawable.slideshow_controller_open_selector));
        } else {
            mNote.setVisibility(View.VISIBLE);
            mNoteMode.setBackground(citrix.android.app.Activity.getResources(this).getDrawable(R.drawable.slideshow_controller_close_selector));
            getSlideNoteString();
        }
    }

    /**
     * Slide Note를 가져온다.
     * Note 기능은 편집기와 동일하게 Slide Note를 넘기지 않는 이상 변하지 않으므로
     * 매번 Drawing 마다 업데이트 하지 않아도 된다. 현재 페이지만 확인하면 된다.
     */
    protected void getSlideNoteString() {
        // The note page is the engine's current page plus mPageMoveCount, which this class never
        // changes from 0. For example, current page 3 loads note 3 and stores 3 in mPageNum, so
        // getBitmap reloads the note only once the engine reports a different page.
        mPageNum = mEvInterface.IGetConfig().nCurPage+mPageMoveCount;
        mNoteString = SlideAPI.getInstance().getSlideNoteString(mPageNum);
        mNoteEditText.setText(mNoteString);
    }

    /**
     * Activty Result
     */
    @Override
	protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
		super.ctx_onActivityResult(requestCode, resultCode, data);

		// Only a successful result for request 21, the color picker, is used. A missing
		// color_value falls back to marker_color01, and the color is set as the marker panel's
		// other color.
		if (resultCode == RESULT_OK && requestCode == 21) {
			// 앱에서는 반드시 int type의 argb값을 사용해야 함.
			int color = citrix.android.content.Intent.getIntExtra(data, "color_value", citrix.android.app.Activity.getResources(this).getColor(R.color.marker_color01));
			mMarkerOption.setOtherColor(color);
    	}
    }

    /**
     * 터치 시 화면 클릭중인지 판별
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Closes an open option panel when the user taps outside it. On ACTION_DOWN, if the
        // pointer or marker panel is visible (pointer checked first), a touch outside the panel's
        // getGlobalVisibleRect switches back to the base mode and is consumed, so the view under
        // the finger never receives it. Touches inside the panel, and all later events, pass
        // through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            View view = null;
            if (mPointerOption.getVisibility() == View.VISIBLE)
                view = mPointerOption;
            else if (mMarkerOption.getVisibility() == View.VISIBLE)
                view = mMarkerOption;

            if (view != null) {
                view.getGlobalVisibleRect(rect);
                if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
                    if (mSlideShowMode == SlideShowMode.POINTER_OPTION_MODE)
                        onChangeMode(SlideShowMode.POINTER_MODE);
                    else if (mSlideShowMode == SlideShowMode.MARKER_OPTION_MODE)
                        onChangeMode(SlideShowMode.MARKER_MODE);
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * onPause
     */
    @Override
    protected void ctx_onPause() {
        // Removes the manager's listener and pauses it. The external surface is marked
        // disconnected, so OnPptSlideShowDrawBitmap stops drawing to it until resume.
        super.ctx_onPause();
        if(mExternalDisplayManager != null ){
            mExternalDisplayManager.unRegisterListener();
            mExternalDisplayManager.onPause();
        }
        if(mSlideExternalImage != null)
        	mSlideExternalImage.setConnected(false);
    }

    /**
     * onResume
     */
    @Override
    protected void ctx_onResume() {
        // Reverses ctx_onPause in mirror order, restores the PPS engine handle, registers this
        // activity as engine listener again, and reconnects the external surface unless
        // mbPauseTVOut is set.
        super.ctx_onResume();
        if(mExternalDisplayManager != null ){
            mExternalDisplayManager.onResume();
            mExternalDisplayManager.registerListener();
        }
    	if(mbPPSFile)
    		mEvInterface.SetInterfaceHandleAddress(mEvInterface.getNativeInterfaceHandle());

    	mEvInterface.ISetListener(null, this, null);
        if(mSlideExternalImage != null && !mbPauseTVOut)
        	mSlideExternalImage.setConnected(true);
    }

    @Override
    protected void ctx_onDestroy() {
        // Teardown: detaches the device surface touch listener, then closes and finalizes the
        // engine only when this activity opened a PPS file, matching the IInitialize and IOpen in
        // ctx_onCreate. The external presentation is dismissed last.
        if(mSlideImage != null)
            mSlideImage.setOnTouchListener(null);

        if(mbPPSFile) {
            mEvInterface.DeleteOpenedFileList(mFilePath);
            mEvInterface.IClose();
            mEvInterface.IFinalize();
        }

        mExternalDisplayManager.dismiss();

    	super.ctx_onDestroy();
    }

    /**
     * Back Button 종료 처리
     */
    @Override
	public void ctx_onBackPressed() {
        // Back steps out one layer at a time. It closes the note panel first, then leaves the
        // select chooser for the highlighted mode (eraser checked before slide, pointer and
        // marker), then returns option panels to their base mode. Only from a base mode does it
        // end the show: directly when IIsPenDataForSlideShow returns 0, otherwise through dialog
        // 37.
        if (mNote.getVisibility() == View.VISIBLE) {
            onClickNote(mNoteMode);
        } else if (mSlideShowMode == SlideShowMode.SELECT_MODE) {
            if (mEraserMode.isSelected()) {
                onChangeMode(SlideShowMode.ERASER_MODE);
            } else if (mSlideMode.isSelected()) {
                onChangeMode(SlideShowMode.SLIDE_MODE);
            } else if (mPointerMode.isSelected()) {
                onChangeMode(SlideShowMode.POINTER_MODE);
            } else if (mMarkerMode.isSelected()) {
                onChangeMode(SlideShowMode.MARKER_MODE);
            }
        } else if (mSlideShowMode == SlideShowMode.POINTER_OPTION_MODE) {
            onChangeMode(SlideShowMode.POINTER_MODE);
        } else if (mSlideShowMode == SlideShowMode.MARKER_OPTION_MODE) {
            onChangeMode(SlideShowMode.MARKER_MODE);
        } else {
        	if(mEvInterface.IIsPenDataForSlideShow() == 0)
                onFinish();
        	else
                showDialog(37);
        }
    }

    /**
     * onFinish
     * - activity finish
     */
    public void onFinish() {
        // Resets the engine pen mode and infra-pen draw mode with 0. It then writes the current
        // pointer and marker options into the launching intent under the keys ctx_onCreate reads,
        // and returns that intent as RESULT_OK data.
        mEvInterface.ISetPenMode(0, false);
        mEvInterface.ISetInfraPenDrawMode(0);

        Intent intent = getIntent();
        citrix.android.content.Intent.putExtra(intent, "POINTER_COLOR",	mPointerColor);
        citrix.android.content.Intent.putExtra(intent, "MARKER_TYPE", 		mMarkerOption.getType());
        citrix.android.content.Intent.putExtra(intent, "MARKER_THICKNESS",	mMarkerOption.getThickness());
        citrix.android.content.Intent.putExtra(intent, "MARKER_COLOR", 		mMarkerOption.getColor());
        // pen option
        citrix.android.content.Intent.putExtra(intent, "PEN_THICKNESS", 		mMarkerOption.getPencleThickness());
        citrix.android.content.Intent.putExtra(intent, "HIGHLIGHT_THICKNESS", 	mMarkerOption.getHighlighterThickness());
        citrix.android.content.Intent.putExtra(intent, "RULER_THICKNESS", 			mMarkerOption.getRulerThickness());

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * onCreateDialog
     */
    @Override
    protected Dialog onCreateDialog(final int dialogId, Bundle args) {
        // Dialog 37 is the confirm that back shows when pen data exists. Yes finishes with the pen
        // data left in the engine; No calls IDeletePenDataForSlideShow first. A touch outside the
        // dialog does not cancel it.
        switch(dialogId)
		{
		case 37:	// 질문 알람 팝업
			mConformMsgPopup = new PhAlertDialog.Builder(this, PhAlertDialog.getAlertDialogTheme())
                .setMessage(citrix.android.app.Activity.getString(this, R.string.dm_slide_show_draw_conform))
                .setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() { // yes
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	onFinish();
                    }
                }).setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() { // no
                    public void onClick(DialogInterface dialog, int whichButton) {
        				mEvInterface.IDeletePenDataForSlideShow();
                    	onFinish();
                    }
                }).show();
            mConformMsgPopup.setCanceledOnTouchOutside(false);
			return mConformMsgPopup;

		default:
			return super.onCreateDialog(dialogId, args);
		}
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Removing dialog 37 from the activity's managed dialogs makes each showDialog(37) run
        // onCreateDialog again and build a new dialog.
        if(id == 37) {
        	removeDialog(id);
        }
    }

    /**
     * Device surface callbacks. For non-PPS documents, surface creation sets mbSlideShow, sizes
     * the engine screen to the surface, and starts the show with the surface size, the start page
     * and the external surface size. PPS documents start from onTotalLoadComplete instead. Each
     * size change is forwarded with IChangeScreen.
     */
    private SlideShowSurfaceView.SlideShowSurfaceViewListener mSlideShowSurfaceViewListener = new SlideShowSurfaceView.SlideShowSurfaceViewListener() {
        @Override
        public void onSurfaceCreated(int width, int height) {
        	if(!mbPPSFile) {
                mbSlideShow = true;
	            mEvInterface.IChangeScreen(1, width, height, 0); 
        		SlideAPI.SlideShowData ssData = SlideAPI.getInstance().getEmptySlideShowData();
        		ssData.nWidth = width;
        		ssData.nHeight = height;
        		ssData.nStartPage = mSlideShowStartPage;
        		ssData.nDualViewWidth = mSlideExternalImage.getWidth();
        		ssData.nDualViewHeight = mSlideExternalImage.getHeight();
        		ssData.nPreview = 0;
        		ssData.bExternalGL = false;
        		SlideAPI.getInstance().slideShowStart(ssData);
        	}
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
        	mEvInterface.IChangeScreen(1, width, height, 0);
        }

        @Override
        public void onWindowFocusChanged() {

        }
    };

    /**
     * Slide Show GestureProc Listener
     */
    private SlideShowExternalDisplayGestureProc.SlideShowGestureProcListener mSlideShowGestureProcListener = new SlideShowExternalDisplayGestureProc.SlideShowGestureProcListener() {
        // The double-tap callback takes no action here.
        @Override
        public void onDoubleTapConfirmed() {

        }
    };

    /************************************************************************/
    /* OfficeEventListener Members                                          */
    /************************************************************************/
    @Override
    public Bitmap getBitmap(int width, int height, boolean isThumb) {
        // Engine request for the device bitmap. It posts a note refresh when the note panel is
        // open and the engine's page differs from mPageNum, and it returns null until the show has
        // started.
        if (mNote.getVisibility() == View.VISIBLE && mPageNum != mEvInterface.IGetConfig().nCurPage)
            mHandler.sendEmptyMessage(MSG_UPDATE_SLIDE_NOTE);
        if (mbSlideShow)
            return mSlideImage.getBitmap(width, height);
        return null;
    }

	@Override
	public Bitmap OnPptSlideShowGetBitmap(int width, int height) {
		// External-display bitmap requested by the engine at the size it passes.
		return mSlideExternalImage.getBitmap(width, height);		
	}

	@Override
	public void OnPptSlideShowDrawBitmap() {
		// Draws on the external display only while it is connected; ctx_onPause disconnects it and
		// ctx_onResume reconnects it.
		if(mSlideExternalImage.getConnected())
			mSlideExternalImage.drawAllContents();
	}

    @Override
    public void onDrawBitmap(int srcW, int srcH, int model, int event, int[] data) {
        // Device redraw, skipped until mbSlideShow is set.
        if (mbSlideShow)
            mSlideImage.drawAllContents();
    }

    /**
     * Total Load Complete
     * 토탈 로딩이 완료가 되면 슬라이드 시작한다. ( pps 문서 일때 처리 )
     */
	@Override
    public void onTotalLoadComplete() {
    	// For PPS files, load completion starts the show through MSG_START_SLIDE_SHOW on mHandler.
    	if(mbPPSFile)
    		mHandler.sendEmptyMessage(MSG_START_SLIDE_SHOW);
    }
    /************************************************************************/
    /* OfficeEventListener Members end                                      */
    /************************************************************************/

    /************************** PPTX Listener ******************************/
	@Deprecated
    public void onEditCopyCut(int startX, int startY, String ObjText, String CellText, int success) {
	}

	@Override
	public void OnPptOnDrawSlidenote(int dstPageNum) {
	}

	@Override
	public void OnPptSlideShowEffectEnd(int targetLeft) {
	}
	
	@Override
	public void OnPptSlideAnimationPreview() {
		
	}

	@Override
	public void OnPptSlideexInsert() {
		
	}

	@Override
	public void OnPptInsertchart(int type) {
		
	}

	@Override
	public void OnPPTMasterFuncEvent(int nMasterCount, boolean isChart) {
		
	}

	@Override
	public void OnPptSlideMoveNext() {
		
	}

	@Override
	public void OnPptSlideMovePrev() {
		
	}

	@Override
	public Bitmap OnPptGetMasterLayoutBitmap(boolean bForce, int nWidth,
			int nHeight, int left, int top, int layoutNum, boolean bForce2,
			String strTitle) {
		return null;
	}

	@Override
	public Bitmap OnPptGetSlidesBitmap(int nWidth, int nHeight, int width,
			int height, boolean bForce, String strTitle) {
		return null;
	}

	@Override
	public Bitmap OnPptGetSlidenoteBitmap(int ax,int ay) {
		return null;
	}

	@Override
	public void OnPptDrawMasterLayoutBitmap(int sx, int sy) {
		
	}

	@Override
	public void OnPptDrawSlidesBitmap(int sx, int sy) {
		
	}

	@Override
	public void OnPPTSlideHideCheck(boolean hidden) {
		
	}

	@Override
	public void OnPptSlideDelete() {
		
	}

	@Override
	public int[] GetPageList() {
		// This activity reports no page list: an empty array here and a count of 0 below.
		return new int[0];
	}

	@Override
	public int GetPageListCount() {
		return 0;
	}

	@Override
	public void OnPptSlidenoteStart() {
		
	}

	/** Pen on/off */
	private void onInkOnOffShow() {
		// The ink icon follows mbInkOn, and the marker button is disabled while ink is off, so pen
		// drawing cannot be picked from the chooser in that state.
		if(mbInkOn)
			mInkOnOffPoint.setImageResource(R.drawable.slideshow_mode_btn_inkon_selector);
		else
			mInkOnOffPoint.setImageResource(R.drawable.slideshow_mode_btn_inkoff_selector);

		mMarkerMode.setEnabled(mbInkOn);
	}

	private void onReadPenOnOffOption() {
		// Reads the state from the engine instead of keeping the requested value, so mbInkOn
		// matches what the engine holds.
		mbInkOn	= mEvInterface.IsPenDrawFrameShow();
		onInkOnOffShow();
	}

	protected void setPenShowOption(boolean isPenOnOption) {
		// Calls the engine only when the visibility actually changes, then reads it back into
		// mbInkOn and the icon.
		if(EvInterface.getInterface().IsPenDrawFrameShow() != isPenOnOption)
			mEvInterface.ISetInfraPenShow(isPenOnOption);
		onReadPenOnOffOption();
	}

	@Override
    @Deprecated
	public void onCoreNotify(int messageId) { }

	@Override
    @Deprecated
	public void onLoadComplete(int error) {

	}

	@Override
    @Deprecated
	public void onLoadFail(int error) {

	}

	@Override
    @Deprecated
	public void onPageMove(int page, int pos, int zoom) {

	}

	@Override
    @Deprecated
	public void onSaveDoc(int result) {

	}

	@Override
    @Deprecated
	public void onSearchMode(int result, int result1, int result2, int result3) {

	}

	@Override
    @Deprecated
	public void onTerminate() {
	}

    @Override
    @Deprecated
    public void onObjectPoints(EV.EDITOR_OBJECT_POINTARRAY infoArray) {
    }

	@Override
	public void OnSpuitColor(int Color, long dwOption) {
		
	}

	@Override
	public void OnSpellCheck(String szMsg, int x, int y, int nPoint,int dwMode,int nLen,int yPage,int pPage,int dwLen) {
		
	}

	@Override @Deprecated
	public void onCloseDoc() {
		
	}

	@Override @Deprecated
	public void onEditCopyCut(int startX, int startY, int nType,
			String ObjText, String CellText, int success) {
		
	}
	@Override @Deprecated
	public void onDrawGetPageThumbnail(int page) {
		
	}
	/************************** PPTX Listener ******************************/


    /**
     * Handler getter
     */
    public Handler getHandler() {
        // Exposes mHandler so code outside the activity can post the MSG_ codes above.
        return mHandler;
    }
}
