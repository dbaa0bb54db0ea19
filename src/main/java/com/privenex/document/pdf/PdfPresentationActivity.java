/*
 * Runs a full-screen slide show over a range of PDF pages through the shared engine interface,
 * with pointer, pen and eraser tools drawn over the slides. ctx_onCreate reads the page range,
 * pointer colour, marker options and ink visibility from the launching intent, writes the range
 * into the engine's slide show setting, and enters select mode. One mode field, changed only
 * through onChangeMode, decides which buttons and option panels are visible, which pen mode the
 * engine uses and what the gesture processor does; a 3 s countdown drops select mode back to slide
 * mode. Engine callbacks repaint the surface, move the seek bar, enable the eraser buttons and, on
 * one notification, show the end screen. Closing goes through showSaveDialog, which may apply the
 * drawn annotations, and then Onfinish returns the tool settings to the caller.
 */
package com.privenex.document.pdf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.privenex.base.CommonActivity;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.common.widget.marker.MarkerColorImageView;
import com.privenex.common.widget.marker.MarkerModeImageView;
import com.privenex.common.widget.marker.PenDrawOptionsView;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.office.docview.view.PointerDrawView;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.TooltipUtil;
import com.privenex.util.Utils;

/**
 * @brief PDF Slide Show 관리
 */
public class PdfPresentationActivity extends CommonActivity
        implements EngineListener.EngineDrawListener, EngineListener.EngineViewListener,
                   E.EV_PEN_MODE, EvListener.PdfViewerListener {

    /**
     * Root layout; besides being looked up here it serves only as the parent view that every
     * tooltip in mTootipListener is attached to.
     */
    private RelativeLayout mPdfPresentationMain = null;
    /**
     * Hidden while the end screen is up; the engine paints into the bitmaps this view hands out
     * through getBitmap.
     */
    private PdfPresentationSurfaceView mSlideImage = null;     // slide view
    /**
     * Public so other classes can reach it; onChangeMode pushes every new mode into it, so it must
     * exist before the first onChangeMode call.
     */
    public PdfPresentationGestureProc mGestureProc    = null;     // gesture 처리

    /**
     * Both eraser buttons are enabled only while the current page has at least one annotation, as
     * checked in marker mode and in setEnableEraser.
     */
    private ImageView   mEraserMode, mEraserAllMode;                               // eraser mode
    private ImageView   mClose;
    /**
     * Its icon follows the current tool: a pointer colour in the pointer modes, the pen colour in
     * the pen and eraser modes. Pressing it enters select mode.
     */
    private MarkerModeImageView mShowMode   = null;                             // slide mode 선택 버튼
    private ImageView   mNextPage, mPrevPage;                                   // page up/down 버튼

    /**
     * mSlideMode is looked up only in onInitModeOption; the other three are looked up again there
     * after ctx_onCreate has already found them.
     */
    private ImageView   mSlideMode, mMarkerMode, mInkOnOffMode, mPointerMode;                             // slide mode 버튼

    private SeekBar     mPreviewSeekBar;

    /**
     * The five-colour pointer palette. mPointerColor has to equal one of these colours exactly for
     * onGetPointerColor to return a button.
     */
    private MarkerColorImageView    mPointerColor01, mPointerColor02, mPointerColor03, mPointerColor04, mPointerColor05;      // pointer color 버튼
    /**
     * Shown together with the finish text on the end screen; horizontal swipes on it go back to
     * the slides or start closing.
     */
    private SurfaceView mLastSlideImage     = null;

    private LinearLayout    mPointerOption;                                     // pointer draw option 정보 레이어
    private LinearLayout    mModeOption;                                        // mode show/hide 버튼 정보 레이어
    private PenDrawOptionsView mMarkerOption;                                   // pen draw option 정보 레이어

    private ImageView   mSettings;                                       // 옵션 정보 표시 버튼
    private ImageView   mInkOnOffPoint;

    private PointerDrawView     mPointerDraw;                                   // pointer draw view

    /**
     * Read once in ctx_onCreate and updated in onConfigurationChanged; setChangescreenbtn and
     * setOptionPosition lay out buttons and panels from it.
     */
    private boolean m_OrientationPortrait = false;      // 화면 전환 방향, true : portrait , false : landscape

    private TextView mFinishTextView    = null;                                 // slide show finish text view

    /**
     * Start and end are document page numbers and both are included; mTotalPage is the number of
     * pages in the show, used by the seek bar maths.
     */
    private int mPdfStartPage;
    private int mPdfEndPage;
    private int mTotalPage;
    /**
     * Stays NONE_MODE only until the first onChangeMode in ctx_onCreate, so that call is never
     * skipped by onChangeMode's same-mode check.
     */
    private int mPdfShowMode    = PdfShowMode.NONE_MODE;                        // PDF Slide Show Mode

    private int mPointerColor;                                                  // pointer color
    /**
     * Snapshot of the pen settings taken in onInitMarkerOption. The marker button copies it back
     * into the mPen fields before switching to marker mode.
     */
    private int mLastPenMode= 0;
    private int mLastPenSize= 0;
    private int mLastPenColor= 0;
    private int mLastPenTransparency= 0xff;

    /**
     * Pen settings last sent to the engine by setPenDrawMode. mPenColor is also returned to the
     * caller as MARKER_COLOR.
     */
    private int mPenMode;
    private int mPenSize;
    private int mPenColor;
    private int mPenTransparency;
    /**
     * Whether annotations are shown. While it is false, onChangeMode keeps the marker button
     * disabled.
     */
    private boolean mInkOnOFF;                                                  // ink on/off 정보

    /**
     * Set by OnPDFHyperLink and only cleared through setIsHyperLink(false); the link text stays
     * until the next link callback.
     */
    private boolean isHyperLink = false;
    private String mHyperLinkString = null;

    /**
     *  PdfPresentationActivity가 생성될때
     */
    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.ctx_onCreate(savedInstanceState);

        setContentView( R.layout.pdf_presentation );

        Utils.fullScreenActivity(this);

        mPdfPresentationMain    = (RelativeLayout) findViewById( R.id.pdf_presentation_main );
        
        // 1. init view
        mSlideImage = (PdfPresentationSurfaceView) findViewById( R.id.slide_show_image );       // image view

        mPointerDraw  = (PointerDrawView) findViewById( R.id.slide_show_pointer_draw );             // pointer draw view
        
        mSettings     = (ImageView) findViewById( R.id.slide_show_settings );       // settings mode 버튼
        mEraserMode   = (ImageView) findViewById( R.id.slide_show_eraser );         // eraser mode 버튼
        mEraserAllMode  = (ImageView) findViewById( R.id.slide_show_eraserall );    // eraser all mode 버튼
        mShowMode   = (MarkerModeImageView) findViewById( R.id.slide_show_mode );         // show mode 버튼
        mPointerMode  = (ImageView) findViewById( R.id.slide_show_mode_pointer );   // pointer mode 버튼
        mInkOnOffMode  = (ImageView) findViewById( R.id.slide_show_mode_ink );      // ink on/off mode 버튼
        mMarkerMode  = (ImageView) findViewById( R.id.slide_show_mode_marker );     // pen mode 버튼
        
        mPrevPage    = (ImageView) findViewById( R.id.slide_show_page_prev );       // prve page 버튼
        mNextPage    = (ImageView) findViewById( R.id.slide_show_page_next );       // next page 버튼
        mPreviewSeekBar    = (SeekBar) findViewById( R.id.slide_show_preview_seekbar );
        
        mLastSlideImage = (SurfaceView) findViewById( R.id.last_slide_show_image ); // 마지막 페이지 draw view
        mFinishTextView = (TextView) findViewById( R.id.slide_show_finished );      // finished msg 표시 text view
        
        // The end-screen view gets its own touch handler, because swipes there do not go through
        // the gesture processor.
        mLastSlideImage.setOnTouchListener(onLastSlideTouchListener);
        
        mPointerOption  = (LinearLayout) findViewById( R.id.slide_show_pointer_option );    // pointer layout
        mModeOption     = (LinearLayout) findViewById( R.id.slide_show_mode_option );       // mode show/hide 버튼 layout
        mMarkerOption    = (PenDrawOptionsView) findViewById( R.id.slide_show_marker_option );   // pen layout
        mClose     = (ImageView) findViewById( R.id.slide_show_close );     // close
        
        // 2. add event listener to buttons
        mPrevPage.setOnClickListener( mPageMoveListener );
        mNextPage.setOnClickListener( mPageMoveListener );
        // A touch listener is used rather than a change listener, so that the page jump happens
        // only once the finger is lifted.
        mPreviewSeekBar.setOnTouchListener(mSeekbarListener);
        
        mSettings.setOnClickListener( mModeListener );
        mEraserMode.setOnClickListener( mModeListener );
        mEraserAllMode.setOnClickListener( mModeListener );
        mShowMode.setOnClickListener( mModeListener );
        mPointerMode.setOnClickListener( mModeListener );
        mInkOnOffMode.setOnClickListener( mModeListener );
        mMarkerMode.setOnClickListener( mModeListener );
        mClose.setOnClickListener( mModeListener );
        
        // 3. add event listener to tool tip
        mShowMode.setOnLongClickListener( mTootipListener );
        mSettings.setOnLongClickListener( mTootipListener );
        mEraserMode.setOnLongClickListener( mTootipListener );
        mEraserAllMode.setOnLongClickListener( mTootipListener );

        // Must be created before onChangeMode is first called further down, because onChangeMode
        // passes every mode to it.
        mGestureProc    = new PdfPresentationGestureProc( this, mSlideImage, mPointerDraw );   // gesture listener
        
        mInkOnOffPoint = (ImageView) findViewById( R.id.slide_show_mode_ink_onoff );
        
        // Registers this activity for the engine's draw, view and PDF viewer callbacks, which
        // drive onDrawBitmap, onCoreNotify and OnPDFHyperLink.
        EvInterface.getInterface().ISetEngineListener(null, this, this);
        EvInterface.getInterface().ISetListener(null, null, this);
        EvInterface.getInterface().ISetPageMode(32);
        
        // In landscape the window is also flagged full screen. The orientation chosen here decides
        // the button layout applied by setChangescreenbtn.
        if( Activity.getResources(this).getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
            m_OrientationPortrait = true;                                       // portrait mode
        else
        {
            m_OrientationPortrait = false;                                      // landscape mode
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );  // full screen
        }
        setChangescreenbtn();
        
        // These must run before the first onChangeMode: onInitModeOption assigns mSlideMode, which
        // select mode dereferences, and onInitPointerOption fills the palette that the pointer
        // colour is matched against.
        onInitMarkerOption();
        onInitModeOption();
        onInitPointerOption();
        
        Intent ret = getIntent();
        
        // The start page defaults to 1. An end page of 0 means no end page was given and is
        // replaced further down by the document's page count.
        mPdfStartPage = citrix.android.content.Intent.getIntExtra(ret, "START_PAGE_NUM", 1);
        mPdfEndPage = citrix.android.content.Intent.getIntExtra(ret, "LAST_PAGE_NUM", 0);
        
        // The pointer colour passed in replaces the first palette colour that onInitPointerOption
        // selected, and its palette button is selected instead. A colour outside the palette
        // falls back to the first palette colour.
        mPointerColor = citrix.android.content.Intent.getIntExtra(ret, "POINTER_COLOR",
                Activity.getResources(this).getColor(R.color.slideshow_pointer_color01));
        // Matching compares whole int colours, alpha included, so a colour that differs from a
        // palette entry only in alpha also falls back.
        if (onGetPointerColor() == null) {
            mPointerColor = Activity.getResources(this).getColor(R.color.slideshow_pointer_color01);
        }
        mPointerColor01.setSelected(false);
        onGetPointerColor().setSelected(true);
        mPointerDraw.setColor(mPointerColor);
        
        // Annotation visibility defaults to shown. It is pushed to the engine and to the indicator
        // icon before any mode is set.
        mInkOnOFF = citrix.android.content.Intent.getBooleanExtra(ret, "SHOW_ANNOTATION", true);
        
        EvInterface.getInterface().IAnnotationShow(mInkOnOFF);
        
        if(mInkOnOFF){
            mInkOnOffPoint.setImageResource(R.drawable.ico_showpen_on);
        }else{
            mInkOnOffPoint.setImageResource(R.drawable.ico_showpen_off);
        }
        
        // The engine's setting object is filled in and then written back by ISetSlideShowSetting,
        // so the page range takes effect only after that call.
        EV.SLIDE_SHOW_SETTING setting = EvInterface.getInterface().EV().getSlideShowSetting();
        setting.nStartPage = mPdfStartPage;
        
        // mTotalPage is the number of pages in the show, not in the document. For example, start 3
        // and end 7 give 7 - 3 + 1 = 5 pages. With no end page, the show runs from the start page
        // to the last page of the document.
        if (mPdfEndPage != 0) {
            setting.nEndpage = mPdfEndPage;
            mTotalPage = (mPdfEndPage - mPdfStartPage) + 1;
        }else{
            mPdfEndPage = EvInterface.getInterface().IGetConfig().nTotalPages;
            mTotalPage = (mPdfEndPage - mPdfStartPage) + 1;
            setting.nEndpage = mPdfEndPage;
        }
        
        EvInterface.getInterface().ISetSlideShowSetting(setting);
        
        // Select mode comes first, which starts the 3 s timer, and then the engine is moved to the
        // start page.
        onChangeMode(PdfShowMode.SELECT_MODE);
        EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE, mPdfStartPage);
        
        mInkOnOffMode.setEnabled(true);
        
        // drawing support
        if(B2BConfig.USE_Annotation() == false){
            mMarkerMode.setVisibility(View.GONE);
        }
        
        // user watermark support
        if (InterfaceManager.getInstance().useUserWaterMark()) {
            // The watermark view may be missing from the layout, hence the null check.
            View waterMark = findViewById(R.id.userWaterMarkImageView);
            if(waterMark != null){
                waterMark.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Sends the pointer, marker and ink settings back to the caller as the result before closing.
     * MARKER_THICKNESS carries the raw thickness from the option view.
     */
    public void Onfinish() {
        // The launching intent is reused as the result, so its other extras go back unchanged.
        // Note that ink visibility is read from SHOW_ANNOTATION but written back as PEN_SHOW.
        Intent finish = getIntent();
        citrix.android.content.Intent.putExtra(finish, "POINTER_COLOR", mPointerColor);
        citrix.android.content.Intent.putExtra(finish, "MARKER_COLOR", mPenColor);
        citrix.android.content.Intent.putExtra(finish, "MARKER_THICKNESS", mMarkerOption.getThickness());
        citrix.android.content.Intent.putExtra(finish, "MARKER_TYPE", mMarkerOption.getType());
        citrix.android.content.Intent.putExtra(finish, "PEN_SHOW", mInkOnOFF);
        setResult(android.app.Activity.RESULT_OK, finish);
        finish();
    }
    
    @Override
    protected void ctx_onResume() {
        super.ctx_onResume();
        // Layout params are re-applied on every resume, in case the orientation changed while the
        // activity was in the background.
        setChangescreenbtn();
    }
    
    @Override
    public void ctx_onBackPressed() {
        // In select mode, back returns to the tool whose button is selected. Eraser is tested
        // first because it also marks the marker button. If nothing is selected, as after
        // ctx_onCreate, back does nothing.
        if(mPdfShowMode == PdfShowMode.SELECT_MODE){
            if (mEraserMode.isSelected()) onChangeMode(PdfShowMode.ERASER_MODE);
            else if (mSlideMode.isSelected()) onChangeMode(PdfShowMode.SLIDE_MODE);
            else if (mPointerMode.isSelected()) onChangeMode(PdfShowMode.POINTER_MODE);
            else if (mMarkerMode.isSelected()) onChangeMode(PdfShowMode.MARKER_MODE);
            return;
        }else if(mPdfShowMode == PdfShowMode.POINTER_OPTION_MODE){
            ///< 포인터 옵션 창이 띄워져 있는 경우
            onChangeMode(PdfShowMode.POINTER_MODE);
            return;
        }else if(mPdfShowMode == PdfShowMode.MARKER_OPTION_MODE){
            ///< 마커 옵션 창이 띄워져 있는 경우
            onChangeMode(PdfShowMode.MARKER_MODE);
            return;
        } // end if ~ else if ~...
        
        // In any other mode, back starts the close flow.
        showSaveDialog();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged( newConfig );

        // Only the orientation flag is updated here; then the three option panels and the settings
        // and eraser buttons are laid out again for it.
        m_OrientationPortrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) ? true : false;

        // set slide buttons
        setOptionPosition(mModeOption);
        setOptionPosition(mPointerOption);
        setOptionPosition(mMarkerOption);
        setChangescreenbtn();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        
        // A touch-down outside an open pointer or marker option panel closes the panel by
        // returning to its base mode. The event is consumed, so that tap never reaches the slide.
        // The pointer panel is checked first.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            
            Rect r = new Rect();
            View optView = null;
            
            if(mPointerOption != null && mPointerOption.getVisibility() == View.VISIBLE){
                
                optView = mPointerOption;
                
            }else if(mModeOption != null && mMarkerOption.getVisibility() == View.VISIBLE) {

                optView = mMarkerOption;
            }
            
            if(optView != null){
                optView.getGlobalVisibleRect(r);

                if(r.contains( (int)event.getX(), (int)event.getY() ) == false) {
                  if (mPdfShowMode == PdfShowMode.POINTER_OPTION_MODE) {
                      ///< 포인터 옵션 창이 띄워져 있는 경우
                      onChangeMode(PdfShowMode.POINTER_MODE);
                  }else if (mPdfShowMode == PdfShowMode.MARKER_OPTION_MODE) {
                      ///< 마커 옵션 창이 띄워져 있는 경우
                      onChangeMode(PdfShowMode.MARKER_MODE);
                  } /*end if ~ else if ~..*/
                  // The touch is consumed whenever it lands outside the visible panel, even if the
                  // mode is not an option mode.
                  return true;
                } // end if ~ 
            }
        }
        // end if...
        
        return super.dispatchTouchEvent(event );
    }
    
    @Override
    protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
        super.ctx_onActivityResult(requestCode, resultCode, data);
        if(resultCode == android.app.Activity.RESULT_OK){
            switch (requestCode) {
                // Only request code 21 with RESULT_OK is handled; other results and cancellations
                // are ignored.
                case 21:        // color picker
                    OnResultColorPickerActivity(data);
                    break;
                default:
                    break;
            }
        }
        
    }

    @Override
    public boolean ctx_onKeyDown( int keyCode, KeyEvent event )
    {
        switch(keyCode)
        {
        // On the end screen, left goes back to the slides in select mode and right starts the
        // close flow. Elsewhere they step the show back or forward.
        case KeyEvent.KEYCODE_DPAD_LEFT:
            if (mPdfShowMode == PdfShowMode.SHOW_END_MODE) {
                setLastSlideVisibility(false);
            } else {
                EvInterface.getInterface().ISlideShowPlay(PdfPresentationActivity.SLIDESHOW_MOVE.PREV);
            }
            break;

        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (mPdfShowMode == PdfShowMode.SHOW_END_MODE) {
                showSaveDialog();
            } else {
                EvInterface.getInterface().ISlideShowPlay(PdfPresentationActivity.SLIDESHOW_MOVE.NEXT);
            }
            break;

        case KeyEvent.KEYCODE_SPACE:
        case KeyEvent.KEYCODE_ENTER:
        // These keys always ask the engine for the next slide, including on the end screen, where
        // the arrow keys behave differently.
        case KeyEvent.KEYCODE_PAGE_DOWN:
            EvInterface.getInterface().ISlideShowPlay(PdfPresentationActivity.SLIDESHOW_MOVE.NEXT);
            break;

        case KeyEvent.KEYCODE_PAGE_UP:
            EvInterface.getInterface().ISlideShowPlay(PdfPresentationActivity.SLIDESHOW_MOVE.PREV);
            break;

        case KeyEvent.KEYCODE_ESCAPE:
            showSaveDialog();
            break;

        case KeyEvent.KEYCODE_MOVE_HOME:
            EvInterface.getInterface().IMovePage(0,0);
            break;

        case KeyEvent.KEYCODE_MOVE_END:
            EvInterface.getInterface().IMovePage(5,0);
            break;

        default:
            break;
        }
        
        // Every key, handled or not, is still passed to the superclass, so handling here does not
        // consume it.
        return super.ctx_onKeyDown( keyCode, event );
    }
    
    /**
     * Both extras default to 0. The colour always goes to the marker panel's custom slot. Only
     * type 8 also sends it to the engine as a fill colour; any other type sets the pen
     * transparency to 100 instead.
     */
    public void OnResultColorPickerActivity(Intent data){
        
        int nType = citrix.android.content.Intent.getIntExtra(data, "color_type", 0);
        int nColor = citrix.android.content.Intent.getIntExtra(data, "color_value", 0);
        
        mMarkerOption.setOtherColor(nColor);
        
        if(nType == 8){
            EvInterface.getInterface().ISetFillColor(nColor);
        }else{
            EvInterface.getInterface().ISetPenTransparency(100);
        }
    }
    
    /**
     * Annotations are looked for on each show page, inclusive. For example, with pages 3 to 7 and
     * ink only on page 5, the loop checks 3, 4 and 5, then stops.
     */
    public void showSaveDialog() {
        
        boolean existAnnot = false;
        for (int i = mPdfStartPage; i <= mPdfEndPage; i++) {
            existAnnot = (EvInterface.getInterface().IGetPDFAnnotCountForSlide(i) > 0) ? true : false;
            
            if (existAnnot)
                break;
        }
        
        // With no annotations it finishes at once. If the document cannot be saved, it only
        // informs and then finishes. Otherwise Done applies the annotations before finishing, and
        // Cancel finishes without applying them.
        if(existAnnot == false){
            Onfinish();
        }else if (EvInterface.getInterface().IIsPDFSaveAble() == false) {
            new PhAlertDialog.Builder(this, PhAlertDialog.getAlertDialogTheme())
                    .setMessage(R.string.pdf_cannot_save_ink)
                    .setTitle(R.string.pdf_restrict_editing)
                    .setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Onfinish();
                        }
                    }).show();
        } else {

            AlertDialog dialog = new PhAlertDialog.Builder(this, PhAlertDialog.getAlertDialogTheme())
                    .setMessage(R.string.dm_slide_show_draw_conform)
                    .setTitle(R.string.dm_slide_show_marker_annotation)
                    .setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EvInterface.getInterface().IPDFApplySlideAnnot();
                            Onfinish();
                        }
                    })
                    .setNeutralButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Onfinish();
                        }
                    })
                    .show();
            
            // Outside touches cannot dismiss the dialog, so a button must be chosen.
            dialog.setCanceledOnTouchOutside(false);
            
            // Each of the three buttons is limited to one line and ends in an ellipsis, so long
            // labels do not wrap.
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if(null != positiveButton){
                positiveButton.setSingleLine();
                positiveButton.setEllipsize(TextUtils.TruncateAt.END);
            }
            
            Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            if(null != neutralButton){
                neutralButton.setSingleLine();
                neutralButton.setEllipsize(TextUtils.TruncateAt.END);
            }
            
            Button negativeButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if(null != negativeButton){
                negativeButton.setSingleLine();
                negativeButton.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }
    
    /**
     * Marker type and thickness come from the intent, defaulting to 0 and 10. The size kept here
     * is thickness times 72 over 10, so the default 10 gives 72. Entering marker mode later
     * replaces all mPen values with raw values from the option view through getPenModeOptions.
     */
    private void onInitMarkerOption()
    {
        mMarkerOption      = (PenDrawOptionsView) findViewById( R.id.slide_show_marker_option );
        mMarkerOption.setStyleType(GUIStyleInfo.StyleType.ePDF);
        
        Intent ret = getIntent();
        Bundle bundle = citrix.android.content.Intent.getExtras(ret);
        
        int type = bundle.getInt("MARKER_TYPE", 0);
        int value = bundle.getInt("MARKER_THICKNESS", 10);
        
        mMarkerOption.initOptions(type, value);
        setOptionPosition(mMarkerOption);
        
        mPenMode = getMarkerMode();
        mPenSize = mMarkerOption.getThickness() * 72 / 10;
        mPenColor = mMarkerOption.getColor();
        mPenTransparency = mMarkerOption.getTransparency();
        
        // These copies are what the marker button restores before each switch to marker mode.
        mLastPenMode = mPenMode;
        mLastPenSize = mPenSize;
        mLastPenColor = mPenColor;
        mLastPenTransparency = mPenTransparency;
        
        setOptionPosition(mMarkerOption);
    }
    
    // marker option의 type을 viewer mode 값으로 변환한다.
    private int getMarkerMode() {
        int viewer_mode = 0;
        
        switch (mMarkerOption.getType()) {
        
        case 0:
            viewer_mode = 2;
            break;
            
        case 1:
            viewer_mode = 5;
            break;
            
        case 2:
            viewer_mode = 1;
            break;
            
        case 3:
            viewer_mode = 8;
            break;
            
        default:
            break;
        }
        return viewer_mode;
    }
    
    private void onInitModeOption()
    {
        // The mode panel and its buttons are looked up again. Only mSlideMode gets its click
        // listener here; the others got theirs in ctx_onCreate.
        mModeOption     = (LinearLayout) findViewById( R.id.slide_show_mode_option );
        mSlideMode      = (ImageView) findViewById( R.id.slide_show_mode_slide );
        mPointerMode    = (ImageView) findViewById( R.id.slide_show_mode_pointer );
        mMarkerMode     = (ImageView) findViewById( R.id.slide_show_mode_marker );
        mInkOnOffMode   = (ImageView) findViewById( R.id.slide_show_mode_ink );
        
        mSlideMode.setOnClickListener( mModeListener );
        setOptionPosition(mModeOption);
        
        mSlideMode.setOnLongClickListener( mTootipListener );
        mMarkerMode.setOnLongClickListener( mTootipListener );
        mPointerMode.setOnLongClickListener( mTootipListener );
        mInkOnOffMode.setOnLongClickListener( mTootipListener );
        
    }
    
    /**
     * Each palette button takes its colour from a resource. The pointer colour is reset to the
     * first colour and that button is selected; ctx_onCreate may then replace both with the
     * intent's colour.
     */
    private void onInitPointerOption()
    {
        mPointerOption  = (LinearLayout) findViewById( R.id.slide_show_pointer_option );
        mPointerColor01 = (MarkerColorImageView) findViewById( R.id.slide_show_pointer_color01 );
        mPointerColor02 = (MarkerColorImageView) findViewById( R.id.slide_show_pointer_color02 );
        mPointerColor03 = (MarkerColorImageView) findViewById( R.id.slide_show_pointer_color03 );
        mPointerColor04 = (MarkerColorImageView) findViewById( R.id.slide_show_pointer_color04 );
        mPointerColor05 = (MarkerColorImageView) findViewById( R.id.slide_show_pointer_color05 );
    
        mPointerColor01.initResource(Activity.getResources(this).getColor(R.color.slideshow_pointer_color01));
        mPointerColor02.initResource(Activity.getResources(this).getColor(R.color.slideshow_pointer_color02));
        mPointerColor03.initResource(Activity.getResources(this).getColor(R.color.slideshow_pointer_color03));
        mPointerColor04.initResource(Activity.getResources(this).getColor(R.color.slideshow_pointer_color04));
        mPointerColor05.initResource(Activity.getResources(this).getColor(R.color.slideshow_pointer_color05));
        
        mPointerColor01.setOnClickListener( mMarkerColorListener );
        mPointerColor02.setOnClickListener( mMarkerColorListener );
        mPointerColor03.setOnClickListener( mMarkerColorListener );
        mPointerColor04.setOnClickListener( mMarkerColorListener );
        mPointerColor05.setOnClickListener( mMarkerColorListener );
   
        mPointerColor = Activity.getResources(this).getColor(R.color.slideshow_pointer_color01);
        onGetPointerColor().setSelected(true);
        setOptionPosition(mPointerOption);
    }

    
    /**
     * The first and last pages set the ends directly. This also means getProgressFromPage is never
     * reached for a one-page show, where start and end are the same page.
     */
    public void updateSeekBarPos() {
        int currentPage = EvInterface.getInterface().IGetConfig().nCurPage;
        if(currentPage == mPdfStartPage){
            mPreviewSeekBar.setProgress( 0 );
        }else if(currentPage == mPdfEndPage){
            mPreviewSeekBar.setProgress( 100 );
        }else {
            mPreviewSeekBar.setProgress( getProgressFromPage(currentPage) );
        }
        
    }
    
    /**
     * The expression reduces to 100 × (page − start) / (total − 1), truncated. For start 3, end 7
     * and 5 pages, page 5 gives 25 × 2 = 50.
     */
    public int getProgressFromPage(int page) {
        return (int)( (100f/(mTotalPage - 1)) * (mTotalPage - (mPdfEndPage - page) - 1) );
    }
    
    /**
     * The inverse: floor(progress × total) + 1, clamped to 1..total, then shifted by the start
     * page. For start 3 and 5 pages, 50 gives 2 + 1 = 3, which is page 5, and 100 gives 6, clamped
     * to 5, which is page 7.
     */
    public int getPageFromCurrentProgress() {
        float progress = (float)mPreviewSeekBar.getProgress()/100f;
        
        int page = (int) (progress * mTotalPage) + 1;
        
        if(page < 1) page = 1;
        else if (page > mTotalPage) page = mTotalPage;
        
        page += (mPdfStartPage - 1);
        
        return page;
    }
    
    /**
     * Flips the flag, tells the engine and swaps the indicator icon. mModeListener then switches
     * to slide mode.
     */
    private void onInkOnOffShow()
    {
        mInkOnOFF = !mInkOnOFF;
        EvInterface.getInterface().IAnnotationShow(mInkOnOFF);
        if(mInkOnOFF){
            mInkOnOffPoint.setImageResource(R.drawable.ico_showpen_on);
        }else{
            mInkOnOffPoint.setImageResource(R.drawable.ico_showpen_off);
        }
    }

    /**
     * Each array holds seven visibility values, used by onChangeMode in this order: mode and close
     * buttons, settings, both erasers, prev and next, mode panel, pointer panel, marker panel.
     */
    interface PdfShowStatus{
        
        public final int[] SLIDE_STATUS = { 
                View.VISIBLE,  View.GONE, View.GONE,  View.GONE, View.GONE, View.GONE, View.GONE
        };
        
        public final int[] POINTER_STATUS = { 
                View.VISIBLE,  View.VISIBLE, View.GONE,  View.VISIBLE, View.GONE, View.GONE, View.GONE
        };
        
        public final int[] POINTER_OPTION_STATUS = { 
                View.VISIBLE,  View.VISIBLE, View.GONE,View.VISIBLE, View.GONE, View.VISIBLE, View.GONE
        };
        
        public final int[] MARKER_STATUS = { 
                View.VISIBLE,  View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE
        };
        
        public final int[] MARKER_OPTION_STATUS = { 
                View.VISIBLE,  View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE
        };
        
        public final int[] ERASER_STATUS = { 
                View.VISIBLE,  View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE
        };
        
        public final int[] SELECT_STATUS = { 
                View.VISIBLE,  View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE
        };
        
        /**
         * Everything is hidden on the end screen, but onChangeMode then makes the close button
         * visible again.
         */
        public final int[] SHOW_END_STATUS = { 
                View.INVISIBLE,  View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE , View.INVISIBLE, View.INVISIBLE
        };
    }
    
    /**
     * onChangeMode also tests 8 and 1 directly for the end and slide modes, so changing these
     * values means changing those tests too.
     */
    interface PdfShowMode {
        public final int NONE_MODE = 0;         // none mode
        public final int SLIDE_MODE = 1;        // slide show
        public final int POINTER_MODE = 2;      // pointer show mode
        public final int POINTER_OPTION_MODE = 3;   // pointer option show mode
        public final int MARKER_MODE = 4;       // pen show mode
        public final int MARKER_OPTION_MODE = 5;    // pen option show mode
        public final int ERASER_MODE = 6;       // eraser mode
        public final int SELECT_MODE = 7;       // select mode
        public final int SHOW_END_MODE = 8;     // final slide show mode
    }

    /**
     * Direction codes passed both to ISlideShowPlay and to SlideAPI.playSlideShow.
     */
    public interface SLIDESHOW_MOVE {
		public final int PREV	= 1;
		public final int NEXT	= 2;
	}
    
    /**
     * Slide Show Mode를 설정한다.
     * 
     * @param index PdfShowMode
     */
    public void onChangeMode(int index) {

        // A call with the current mode returns before anything changes, including the timer.
        if( mPdfShowMode == index )
            return;

        mSettings.setSelected(false);
        mEraserMode.setSelected(false);
        // These resets run for every new mode. The marker button is usable only while ink is
        // shown.
        mMarkerMode.setEnabled(mInkOnOFF == true);
        mInkOnOffMode.setEnabled(true);

        // The mode button's icon is updated before the switch, from the new mode value.
        onChangeShowMode(index);

        // 1. default ui status for slide show
        int[] mode_status = PdfPresentationActivity.PdfShowStatus.SLIDE_STATUS;

        // 2. change mode status
        switch ( index )
        {
        case PdfPresentationActivity.PdfShowMode.SLIDE_MODE:
            mode_status = PdfPresentationActivity.PdfShowStatus.SLIDE_STATUS;
            break;

        case PdfPresentationActivity.PdfShowMode.POINTER_MODE:
            mode_status = PdfPresentationActivity.PdfShowStatus.POINTER_STATUS;
            // Pointer mode gives the pointer view the current colour, puts the engine in pen mode
            // 0 (the same as select mode), and sends focus from settings down to the first palette
            // button.
            mSettings.setContentDescription( Activity.getString(this, R.string.slide_show_tooltip_pen_setting));
            mPointerDraw.setColor(mPointerColor);
            EvInterface.getInterface().ISetPenMode(0, true);
            if(mSettings.getNextFocusDownId() != R.id.slide_show_pointer_color01){
                mSettings.setNextFocusDownId(R.id.slide_show_pointer_color01);
            }
            break;

        case PdfPresentationActivity.PdfShowMode.POINTER_OPTION_MODE:
            mode_status = PdfPresentationActivity.PdfShowStatus.POINTER_OPTION_STATUS;
            mSettings.setSelected(true);
            break;

        case PdfPresentationActivity.PdfShowMode.MARKER_MODE:
        {
            // The mode is stored here as well as at the common save step below.
            mPdfShowMode = index;
            
            mode_status = PdfPresentationActivity.PdfShowStatus.MARKER_STATUS;
            // The pen settings are re-read from the option view and sent to the engine. The eraser
            // buttons are enabled only if the current page has annotations.
            getPenModeOptions();
            setPenDrawMode(mPenMode, mPenSize, mPenColor, mPenTransparency);
            int page = EvInterface.getInterface().IGetConfig().nCurPage;
            boolean result = ( EvInterface.getInterface().IGetPDFAnnotCountForSlide(page) == 0 ) == false;
            mEraserMode.setEnabled(result);
            mEraserAllMode.setEnabled(result);

            if(mSettings.getNextFocusDownId() != R.id.pendraw_pencle_type){
                mSettings.setNextFocusDownId(R.id.pendraw_pencle_type);
            }
            break;
        }
        case PdfPresentationActivity.PdfShowMode.MARKER_OPTION_MODE:
            mode_status = PdfPresentationActivity.PdfShowStatus.MARKER_OPTION_STATUS;
            mSettings.setSelected(true);
            break;

        case PdfPresentationActivity.PdfShowMode.ERASER_MODE:
            mode_status = PdfPresentationActivity.PdfShowStatus.ERASER_STATUS;
            mEraserMode.setSelected(true);
            EvInterface.getInterface().ISetPenMode(10, true);
            break;

        case PdfPresentationActivity.PdfShowMode.SELECT_MODE:
        {
            // Entering select mode starts the 3 s countdown, whose finish switches to slide mode.
            mSleepTimer.start();
            mode_status = PdfPresentationActivity.PdfShowStatus.SELECT_STATUS;
            mSlideMode.setSelected(false);
            mPointerMode.setSelected(false);
            mMarkerMode.setSelected(false);

            // The previous mode is still in mPdfShowMode here, which is what marks the right
            // button. Eraser marks the marker button and keeps the eraser button selected.
            if      (mPdfShowMode == PdfShowMode.SLIDE_MODE)    mSlideMode.setSelected(true);
            else if (mPdfShowMode == PdfShowMode.POINTER_MODE)  mPointerMode.setSelected(true);
            else if (mPdfShowMode == PdfShowMode.MARKER_MODE)   mMarkerMode.setSelected(true);
            else if (mPdfShowMode == PdfShowMode.ERASER_MODE) { mMarkerMode.setSelected(true); mEraserMode.setSelected(true); }
            EvInterface.getInterface().ISetPenMode(0, true);
            break;
        }
        case PdfPresentationActivity.PdfShowMode.SHOW_END_MODE:
            mode_status = PdfPresentationActivity.PdfShowStatus.SHOW_END_STATUS;
            // The countdown is stopped so the end screen is not replaced by slide mode.
            mSleepTimer.cancel();
            break;
        
        default:
            break;
        }

        // 3. save current mode status
        mPdfShowMode = index;
        mGestureProc.setPdfShowMode( mPdfShowMode );

        // 4. change ui for mode
        mShowMode.setVisibility( mode_status[0] );
        mClose.setVisibility( mode_status[0] );

        mSettings.setVisibility( mode_status[1] );
        mEraserAllMode.setVisibility( mode_status[2] );
        mEraserMode.setVisibility( mode_status[2] );
        mPrevPage.setVisibility( mode_status[3] );
        mNextPage.setVisibility( mode_status[3] );

        mModeOption.setVisibility( mode_status[4] );
        mPointerOption.setVisibility( mode_status[5] );
        mMarkerOption.setVisibility( mode_status[6] );
        
        // 8 and 1 are the end and slide modes. The end screen shows only close, slide mode hides
        // both close and the seek bar, and every other mode shows the seek bar.
        if (mPdfShowMode == 8) {
            // end slide mode
            mClose.setVisibility(View.VISIBLE);
            mPreviewSeekBar.setVisibility(View.INVISIBLE);
        } else if (mPdfShowMode == 1){
            mPreviewSeekBar.setVisibility(View.INVISIBLE);
            mClose.setVisibility(View.GONE);
        } else {
            mPreviewSeekBar.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Only pointer, pen and eraser modes change the icon; select, end and none leave it as it was.
     * In the pointer modes, showModeButtonUpdate overrides the icon set just before it.
     */
    private void onChangeShowMode(int index) {
        switch (index) {
        case PdfShowMode.SLIDE_MODE:
            mShowMode.setImageResource(R.drawable.show_mode_btn_slide_selector);
            break;

        case PdfShowMode.POINTER_MODE:
        case PdfShowMode.POINTER_OPTION_MODE:
            mShowMode.setImageResource(R.drawable.show_ico_pointer_red_n);
            showModeButtonUpdate();
            break;

        case PdfShowMode.MARKER_MODE:
        case PdfShowMode.MARKER_OPTION_MODE:
        case PdfShowMode.ERASER_MODE:
        	mShowMode.setColor(mMarkerOption.getColor());       ///< 해당 레이어의 penColor 가져오기
            mShowMode.setImageResource(R.drawable.slideshow_pen_selector);
            break;
        
        }
    }

    private void showModeButtonUpdate(){
        // The icon is picked by exact colour match with palette buttons 2 to 5. Any other colour,
        // the first palette colour included, gets the red icon.
        if(mPointerColor == mPointerColor02.getColor()){
            mShowMode.setImageResource(R.drawable.slideshow_pointer_yellow_selector);
        }else if(mPointerColor == mPointerColor03.getColor()){
            mShowMode.setImageResource(R.drawable.slideshow_pointer_green_selector);
        }else if(mPointerColor == mPointerColor04.getColor()){
            mShowMode.setImageResource(R.drawable.slideshow_pointer_blue_selector);
        }else if(mPointerColor == mPointerColor05.getColor()){
            mShowMode.setImageResource(R.drawable.slideshow_pointer_violet_selector);
        }else{
            mShowMode.setImageResource(R.drawable.slideshow_pointer_red_selector);
        }

    }
    
    private void setChangescreenbtn() {

        // Portrait puts settings, eraser and erase-all in a row to the right of the mode button,
        // at 44×40 dp. Landscape stacks them in a column below it, at 56×40 dp.
        if(m_OrientationPortrait == true) {            
            int iBtnSize = Utils.dipToPixel( this, 44.0f );
            int iPointBtnSize = Utils.dipToPixel( this, 40.0f );
            int iBtnTopMargin = Utils.dipToPixel( this, 2.67f );
            int iBtnLeftMargin = Utils.dipToPixel( this, 4.0f );
            
            RelativeLayout.LayoutParams btnParams01 = new RelativeLayout.LayoutParams(iBtnSize, iPointBtnSize);
            RelativeLayout.LayoutParams btnParams02 = new RelativeLayout.LayoutParams(iBtnSize, iPointBtnSize);
            RelativeLayout.LayoutParams btnParams03 = new RelativeLayout.LayoutParams(iBtnSize, iPointBtnSize);
            
            btnParams01.addRule( RelativeLayout.RIGHT_OF, R.id.slide_show_mode );
            // For ALIGN_PARENT rules RelativeLayout treats any non-zero subject as true, so the id
            // here just switches the rule on.
            btnParams01.addRule( RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_mode );
            btnParams01.topMargin = iBtnTopMargin;
            btnParams01.leftMargin = iBtnLeftMargin;

            btnParams02.addRule( RelativeLayout.RIGHT_OF, R.id.slide_show_settings );
            btnParams02.addRule( RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_settings );
            btnParams02.topMargin = iBtnTopMargin;
            btnParams02.leftMargin = iBtnLeftMargin;

            btnParams03.addRule( RelativeLayout.RIGHT_OF, R.id.slide_show_eraser );
            btnParams03.addRule( RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_eraser );
            btnParams03.topMargin = iBtnTopMargin;
            btnParams03.leftMargin = iBtnLeftMargin;

            mSettings.setLayoutParams( btnParams01 );
            mEraserMode.setLayoutParams( btnParams02 );
            mEraserAllMode.setLayoutParams( btnParams03 );
        }
        else {
            int iBtnSize = Utils.dipToPixel( this, 56.0f );
            int iPointBtnSize = Utils.dipToPixel( this, 40.0f );
            int iBtnTopMargin = Utils.dipToPixel( this, 3.33f );
            int iBtnLeftMargin = Utils.dipToPixel( this, 3.0f );
            
            RelativeLayout.LayoutParams btnParams01 = new RelativeLayout.LayoutParams(iBtnSize, iPointBtnSize);
            RelativeLayout.LayoutParams btnParams02 = new RelativeLayout.LayoutParams(iBtnSize, iPointBtnSize);
            RelativeLayout.LayoutParams btnParams03 = new RelativeLayout.LayoutParams(iBtnSize, iPointBtnSize);
            
            btnParams01.addRule( RelativeLayout.BELOW, R.id.slide_show_mode );
            btnParams01.addRule( RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_mode );
            btnParams01.topMargin = iBtnTopMargin;
            btnParams01.leftMargin = iBtnLeftMargin;
            
            btnParams02.addRule( RelativeLayout.BELOW, R.id.slide_show_settings );
            btnParams02.addRule( RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_settings );
            btnParams02.topMargin = iBtnTopMargin;
            btnParams02.leftMargin = iBtnLeftMargin;

            btnParams03.addRule( RelativeLayout.BELOW, R.id.slide_show_eraser );
            btnParams03.addRule( RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_eraser );
            btnParams03.topMargin = iBtnTopMargin;
            btnParams03.leftMargin = iBtnLeftMargin;

            mSettings.setLayoutParams( btnParams01 );
            mEraserMode.setLayoutParams( btnParams02 );
            mEraserAllMode.setLayoutParams( btnParams03 );
        }

        mSettings.requestLayout();
        mEraserMode.requestLayout();
        mEraserAllMode.requestLayout();
    }

    /**
     * Panels are matched by identity with the fields, so any other object is ignored. The mode
     * panel keeps its layout position. New params replace any rules the layout file gave the
     * panel.
     */
    private void setOptionPosition(Object obj) {
        if( obj instanceof LinearLayout && mModeOption == (LinearLayout)obj ) {
            // mode option 레이어는 layout 위치를 그대로 사용한다.
        }        
        else if( obj instanceof LinearLayout && mPointerOption == (LinearLayout)obj ) {
          
            // In landscape the panel sits 61 dp from the left, beside the button column. In
            // portrait it sits 44 dp down, under the button row.
            if( m_OrientationPortrait == false ) {
                RelativeLayout.LayoutParams pointerParam = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT );
                pointerParam.topMargin = Utils.dipToPixel( this, 35.33f );
                pointerParam.leftMargin = Utils.dipToPixel( this, 61.0f ); 
                mPointerOption.setLayoutParams( pointerParam );             
            }
            else {
            
                RelativeLayout.LayoutParams pointerParam = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT );
                pointerParam.topMargin = Utils.dipToPixel( this, 44.0f );
                pointerParam.leftMargin = Utils.dipToPixel( this, 0.0f );
                mPointerOption.setLayoutParams( pointerParam );            
            }
        } else if (obj instanceof PenDrawOptionsView && mMarkerOption == (PenDrawOptionsView)obj) {
            // Same placement as the pointer panel, except the landscape top margin is 0.
            if (!m_OrientationPortrait) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = Utils.dipToPixel(this, 0.0f);
                params.leftMargin = Utils.dipToPixel(this, 61.0f);
                mMarkerOption.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = Utils.dipToPixel(this, 44.0f);
                params.leftMargin = Utils.dipToPixel(this, 0.0f);
                mMarkerOption.setLayoutParams(params);
            }
        }
    }
    
    /**
     * Returns the first palette button whose colour equals mPointerColor, or null if none does.
     * Only ctx_onCreate checks for null; the other callers use the result directly.
     */
    private MarkerColorImageView onGetPointerColor(){
        if (mPointerColor == mPointerColor01.getColor()) {
            return mPointerColor01;
        } else if(mPointerColor == mPointerColor02.getColor()){
            return mPointerColor02;
        } else if(mPointerColor == mPointerColor03.getColor()){
            return mPointerColor03;
        } else if(mPointerColor == mPointerColor04.getColor()){
            return mPointerColor04;
        } else if(mPointerColor == mPointerColor05.getColor()){
            return mPointerColor05;
        }
        return null;
    }
    
    /**
     * FreeDraw 그리기 Option 을 설정하기 위한 변수를 초기화 한다.
     */
    private void getPenModeOptions(){

        // mPenMode gets the raw option type here, not the mapped value that onInitMarkerOption
        // stored. setPenDrawMode switches on this raw type.
        mPenMode = mMarkerOption.getType();
        mPenColor = mMarkerOption.getColor();
        mPenTransparency = mMarkerOption.getTransparency();
        mPenSize = mMarkerOption.getThickness();
        
        // The option view's transparency is replaced by 100, halved to 50 when type 1 maps to 5 in
        // getPenDrawMode.
        mPenTransparency = 100;
        if (getPenDrawMode() == 5) {
            mPenTransparency = mPenTransparency / 2;
        }
    }
    
    /**
     * Same mapping as getMarkerMode except type 2, which falls to the default 0 like any other
     * unlisted type.
     */
    private int getPenDrawMode() {
        int viewer_mode = 0;
        
        switch (mMarkerOption.getType()) {
        
            case 0:
                viewer_mode = 2;
                break;
                
            case 1:
                viewer_mode = 5;
                break;
        
            case 3:
                viewer_mode = 8;
                break;
            
            default:
                break;
        }
        return viewer_mode;
    }
    
    /**
     * 설정된 pen 종류, 굵기, 색상, 투명도를 엔진에 적용한다.
     */
    private void setPenDrawMode(int eviewMode, int size, int color, int transparency) {

        // Raw type 0 or 1 selects engine pen mode 1, type 3 selects 16, and anything else, type 2
        // included, selects 0.
        switch(eviewMode) {
        
        case 0:
        case 1:
            EvInterface.getInterface().ISetPenMode(1, true);
            break;
        case 3:
            EvInterface.getInterface().ISetPenMode(16, true);
            break;
            
        default:
            EvInterface.getInterface().ISetPenMode(0, true);
            break;
        
        }
        
        // The size is scaled by 12/50 with integer division and kept at least 1. For example
        // thickness 10 gives 120 / 50 = 2, and thickness 4 gives 0, raised to 1.
        size = (size * 12) / 50;
        if( size == 0 ) size = 1;
        
        EvInterface.getInterface().ISetPenSize(size);
        EvInterface.getInterface().ISetPenColor(color);
        EvInterface.getInterface().ISetPenTransparency(transparency);
    }

    // 현재 페이지의 annotation 유무에 따라 지우개 버튼을 활성화한다.
    public void setEnableEraser() {
        // Runs after each draw, in pen or eraser mode only. If the eraser is active and the page
        // has no annotations left, it drops back to pen mode.
        if (mPdfShowMode == PdfShowMode.MARKER_MODE || mPdfShowMode == PdfShowMode.ERASER_MODE) {
            int currentPage = EvInterface.getInterface().IGetConfig().nCurPage;
            
            boolean result = EvInterface.getInterface().IGetPDFAnnotCountForSlide(currentPage) > 0;
            mEraserMode.setEnabled(result);
            mEraserAllMode.setEnabled(result);
            
            if (mPdfShowMode == PdfShowMode.ERASER_MODE && (!result))
                onChangeMode(PdfShowMode.MARKER_MODE);
        }
    }

    @Override
    public void onCoreNotify(int notifyType) {
        // 마지막 슬라이드 이후 종료 화면 표시
        if (notifyType == 14) {
            setLastSlideVisibility(true);
        }
    }
    
    /**
     * Showing the end screen switches to end mode. Hiding it always returns to select mode, which
     * restarts the timer, not to the mode used before the end screen.
     */
    private void setLastSlideVisibility(boolean isVisibale) {
        if (isVisibale) {
            mSlideImage.setVisibility(View.GONE);
            mFinishTextView.setVisibility(View.VISIBLE);
            mLastSlideImage.setVisibility(View.VISIBLE);
            onChangeMode(PdfShowMode.SHOW_END_MODE);
        } else {
            mFinishTextView.setVisibility(View.GONE);
            mLastSlideImage.setVisibility(View.GONE);
            mSlideImage.setVisibility(View.VISIBLE);
            onChangeMode(PdfShowMode.SELECT_MODE);
        }
    }

    @Override
    public void onDrawBitmap(int drawType, int width, int height, int drawMode, int[] pixels) {
        // Draw type 44 only asks the engine to redraw. Any other type repaints the surface and
        // then syncs the seek bar and eraser buttons; the pixels argument is not used.
        if (drawType == 44) {
            EvInterface.getInterface().IReDraw();
            return;
        }
        mSlideImage.drawAllContents();
        updateSeekBarPos();
        setEnableEraser();
    }

    @Override
    public Bitmap getBitmap(int width, int height, boolean forceCreate) {
        // Size requests go to the surface view; forceCreate is not passed on.
        return mSlideImage.getBitmap(width, height);
    }

    @Override
    public void OnPDFHyperLink(String hyperLink, int left, int top, int right, int bottom) {
        // The link and its flag are kept for getIsHyperLink and getHyperLink; the rectangle is
        // dropped.
        isHyperLink = true;
        mHyperLinkString = hyperLink;
    }

    public void setIsHyperLink(boolean isHyperLink) {
        this.isHyperLink = isHyperLink;
    }

    public boolean getIsHyperLink() {
        return isHyperLink;
    }

    public String getHyperLink() {
        return mHyperLinkString;
    }

    /**
     * The callbacks from here on have empty bodies, and the thumbnail request returns null.
     */
    @Override
    public Bitmap GetThumbnailBitmap(int page, int width, int height) {
        return null;
    }

    @Override
    public void OnChangeScreenEnd() {}

    @Override
    public void OnDrawThumbnailBitmap(int page) {}

    @Override
    public void OnPDFCantThumbnail() {}

    @Override
    public void OnPDFCreateAnnotation(long annotHandle, int annotType, int left, int top, int right, int bottom,
            String author, String contents, String createdDate, String modifiedDate, int fillColor, int strokeColor,
            int lineWidth, int pageNum, float opacity, int iconType, int style, float startX, float startY,
            float endX, float endY) {}

    @Override
    public void OnPDFIdleStatus() {}

    @Override
    public void OnPDFMoveAnnotation(long annotHandle, float left, float top, float right, float bottom) {}

    @Override
    public void OnPDFRemoveAnnotation(boolean success) {}

    @Override
    public void OnPDFRemoveAnnotations(boolean success, int[] annotIds) {}

    @Override
    public void OnPDFUndoRedoResult(int result, int[] pages) {}

    @Override
    public void OnReceiveAnnot() {}

    @Override
    public void OnReceiveNextAnnot(int left, int top, int right, int bottom, String contents, float startX,
            float startY, float endX, float endY, long annotHandle, int pageNum, int annotType) {}

    @Override
    public void OnReceivePrevAnnot(int left, int top, int right, int bottom, String contents, float startX,
            float startY, float endX, float endY, long annotHandle, int pageNum, int annotType) {}

    @Override
    public void OnSelectAnnots(int left, int top, int right, int bottom, boolean isMultiple, float opacity,
            boolean hasFill, int fillColor, boolean hasStroke, int strokeColor, boolean hasWidth, float lineWidth) {}

    @Override
    public void OnSetCurrAnnot(int annotType, int left, int top, int right, int bottom, float startX, float startY,
            float endX, float endY, String contents, long annotHandle, int color, float lineWidth, int pageNum) {}

    @Override
    public void OnSetNextAnnot(int left, int top, int right, int bottom, float startX, float startY, float endX,
            float endY, String contents, long annotHandle, int color, float lineWidth, int pageNum) {}

    @Override
    public void OnSetPrevAnnot(int left, int top, int right, int bottom, float startX, float startY, float endX,
            float endY, String contents, long annotHandle, int color, float lineWidth, int pageNum) {}

    @Override
    public void OnSingleTap(int x, int y) {}

    @Override
    @Deprecated
    public void onCloseDoc() {}

    @Override
    @Deprecated
    public void onEditCopyCut(int type, int start, int end, String text, String html, int flag) {}

    @Override
    @Deprecated
    public void onLoadComplete(int result) {}

    @Override
    public void onLoadFail(int errorCode) {}

    @Override
    public void onObjectPoints(EV.EDITOR_OBJECT_POINTARRAY pointArray) {}

    @Override
    public void onPageMove(int curPage, int totalPage, int errorCode) {}

    @Override
    public void onSaveDoc(int result) {}

    @Override
    public void onSearchMode(int mode, int pageNum, int total, int result) {}

    @Override
    public void onTerminate() {}

    @Override
    public void onTotalLoadComplete() {}
 
    /*
     * select mode 타이머. select mode 진입 시 start, select mode에서 page 이동/seekbar 조작 시 restart
     * 3초가 지나면 slide mode로 전환
     */
    private CountDownTimer mSleepTimer = new CountDownTimer(3000, 1000) {

        // Ticks are ignored; only the finish matters.
        @Override
        public void onTick(long millisUntilFinished) {
            
        }

        @Override
        public void onFinish() {
            // When the countdown finishes, it switches from whatever mode is current to slide
            // mode; the callers stop it before it can fire outside select mode.
            mSleepTimer.cancel();
            onChangeMode(PdfShowMode.SLIDE_MODE);
        }
    };

    
    ///< event handler
    /**
     * 하단 View 에 대한 Long Click Listener
     */
    private View.OnLongClickListener mTootipListener = new View.OnLongClickListener(){
        @Override
        public boolean onLongClick(View v) {
            // Settings shows a tooltip only in pointer or pen mode. The mode-panel buttons also
            // stop the select-mode countdown. Returning true consumes the long click, so the click
            // listener does not also fire.
            if (v == mSettings) {
                switch (mPdfShowMode) {
                
                case PdfShowMode.POINTER_MODE:
                    TooltipUtil.slideshowToolTip(PdfPresentationActivity.this, mPdfPresentationMain, mSettings, R.string.slide_show_tooltip_pen_setting, Boolean.valueOf(m_OrientationPortrait));
                    break;
                
                case PdfShowMode.MARKER_MODE:
                    TooltipUtil.slideshowToolTip(PdfPresentationActivity.this, mPdfPresentationMain, mSettings, R.string.slide_show_tooltip_pen_setting, Boolean.valueOf(m_OrientationPortrait));
                    break;
                }
            } else if (v == mShowMode) {
                if (v != null) {
                    TooltipUtil.slideshowToolTip(PdfPresentationActivity.this, mPdfPresentationMain, mShowMode, R.string.slide_show_tooltip_change_mode, Boolean.valueOf(m_OrientationPortrait));
                }
            } else if (v == mEraserMode) {
                TooltipUtil.slideshowToolTip(PdfPresentationActivity.this, mPdfPresentationMain, mEraserMode, R.string.cm_action_bar_pendraw_erase, Boolean.valueOf(m_OrientationPortrait));
            } else if (v == mEraserAllMode) {
                TooltipUtil.slideshowToolTip(PdfPresentationActivity.this, mPdfPresentationMain, mEraserAllMode, R.string.cm_action_bar_pendraw_eraseall, Boolean.valueOf(m_OrientationPortrait));
            } else if (v == mSlideMode) {
            	mSleepTimer.cancel();
                TooltipUtil.slideshowToolTip(PdfPresentationActivity.this, mPdfPresentationMain, mSlideMode, R.string.string_free_drawing_scroll_mode, Boolean.valueOf(m_OrientationPortrait));
            } else if (v == mMarkerMode) {
            	mSleepTimer.cancel();
                TooltipUtil.slideshowToolTip(PdfPresentationActivity.this, mPdfPresentationMain, mMarkerMode, R.string.freedraw_mode_pen, Boolean.valueOf(m_OrientationPortrait));
            } else if (v == mPointerMode) {
            	mSleepTimer.cancel();
                TooltipUtil.slideshowToolTip(PdfPresentationActivity.this, mPdfPresentationMain, mPointerMode, R.string.string_free_drawing_pointer, Boolean.valueOf(m_OrientationPortrait));
            } else if (v == mInkOnOffMode) {
            	mSleepTimer.cancel();
                TooltipUtil.slideshowToolTip(PdfPresentationActivity.this, mPdfPresentationMain, mInkOnOffMode, R.string.slide_show_tooltip_ink_onoff, Boolean.valueOf(m_OrientationPortrait));
            }
            return true;
        };
    };

    // 포인터 컬러 버튼이 눌러졌을때 포인터 모드 변경 및 컬러 변경
    private View.OnClickListener mMarkerColorListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            
            // The old selection must be looked up before mPointerColor changes, because the lookup
            // matches by colour and would otherwise find the new button.
            MarkerColorImageView selected = onGetPointerColor();
            
            mPointerColor = ((MarkerColorImageView)v).getColor();
            
            showModeButtonUpdate();
            // Switching to pointer mode closes the option panel and hands the new colour to the
            // pointer view.
            onChangeMode(PdfShowMode.POINTER_MODE);
            selected.setSelected(false);
            v.setSelected(true);
         };

    };
    
    private View.OnClickListener mPageMoveListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            
            // The countdown restarts only in select mode; in other modes it stays stopped. Each
            // press moves the show by one slide.
            mSleepTimer.cancel();
            if (mPdfShowMode == PdfShowMode.SELECT_MODE) {
                mSleepTimer.start();
            }
            if(v == mNextPage){
                SlideAPI.getInstance().playSlideShow(SLIDESHOW_MOVE.NEXT, 1, -1, false);
            }else if(v == mPrevPage){
                SlideAPI.getInstance().playSlideShow(SLIDESHOW_MOVE.PREV, 1, -1, false);
            }
        }
    };
    
    private View.OnTouchListener mSeekbarListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Every touch event on the bar restarts the countdown in select mode, so dragging
            // keeps the controls up.
            mSleepTimer.cancel();
            if (mPdfShowMode == PdfShowMode.SELECT_MODE) {
                mSleepTimer.start();
            }
            // This listener runs before the SeekBar handles the same event, so on lift the
            // progress still holds the last move. Returning false lets the bar handle the drag
            // itself.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE,
                        getPageFromCurrentProgress());
            }
            
            return false;
        }
    };
    
    /**
     * Free Draw 동작을 처리하는 Drawing Tab Bar 에 대한 Click Listener
     */
    private View.OnClickListener mModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            
            // Every button stops the countdown first; only a change into select mode starts it
            // again.
            mSleepTimer.cancel();
            
            if( v == mShowMode )
            {
                onChangeMode(PdfShowMode.SELECT_MODE);
            }
            else if( v == mSettings )
            {
                // Settings opens the option panel for pointer or pen, goes from eraser back to pen
                // and from slide to select, and does nothing in other modes. The panels are laid
                // out again in every case.
                if( mPdfShowMode == PdfShowMode.SLIDE_MODE )
                    onChangeMode( PdfShowMode.SELECT_MODE );
                else if( mPdfShowMode == PdfShowMode.POINTER_MODE )
                    onChangeMode( PdfShowMode.POINTER_OPTION_MODE );
                else if( mPdfShowMode == PdfShowMode.MARKER_MODE )
                    onChangeMode( PdfShowMode.MARKER_OPTION_MODE );
                else if( mPdfShowMode == PdfShowMode.ERASER_MODE )
                    onChangeMode( PdfShowMode.MARKER_MODE );
                
                setOptionPosition( mModeOption );
                setOptionPosition( mPointerOption );
                setOptionPosition( mMarkerOption);
            }
            else if(v == mEraserMode) {
                if (mEraserMode.isSelected())
                    onChangeMode(PdfShowMode.MARKER_MODE);
                else
                    onChangeMode(PdfShowMode.ERASER_MODE);
            }
            else if( v == mSlideMode ) {                
                onChangeMode(PdfShowMode.SLIDE_MODE);
            }
            else if( v == mPointerMode ) {
                // The current colour's button is marked again before entering pointer mode; this
                // relies on the colour matching a palette entry.
                onGetPointerColor().setSelected(true);
                onChangeMode(PdfShowMode.POINTER_MODE);
            }
            else if( v == mMarkerMode ) {
                // The saved pen settings are restored first, though entering pen mode re-reads
                // them from the option view.
                mPenMode = mLastPenMode;
                mPenSize = mLastPenSize;
                mPenColor = mLastPenColor;
                mPenTransparency  = mLastPenTransparency;

                onChangeMode(PdfShowMode.MARKER_MODE);
            }
            else if( v == mInkOnOffMode ) {
                // Toggling ink visibility always ends in slide mode.
                onInkOnOffShow();
                onChangeMode(PdfShowMode.SLIDE_MODE);
            } else if (v == mEraserAllMode) {
                // Clears the current page's annotations and disables both erasers at once, without
                // waiting for the next draw callback.
                int slideNum = EvInterface.getInterface().IGetConfig().nCurPage;
                EvInterface.getInterface().IRemoveAllPDFAnnotationForSlide(slideNum);
                mEraserMode.setEnabled(false);
                mEraserAllMode.setEnabled(false);
            } else if (v == mClose) {
                showSaveDialog();
            }            
        }
    };
    
    private View.OnTouchListener onLastSlideTouchListener = new View.OnTouchListener() {

        // x holds the touch-down position between events. On lift, a move of more than 40 px right
        // returns to the slides and more than 40 px left starts closing; for example, down at 100
        // and up at 160 gives 60, which goes back. Smaller moves do nothing.
        float x;
        float direction;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    direction = event.getX() - x;
                    
                    if(direction > 40.0f){
                        setLastSlideVisibility(false);
                    } else if(direction < -40.0f){
                        showSaveDialog();
                    }
                    
                    break;
            }
            
            // The touch is consumed so that the rest of the gesture, including the up event,
            // reaches this listener.
            return true;
        }

    };
    
}
