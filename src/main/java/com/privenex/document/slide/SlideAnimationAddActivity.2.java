/*
 * Runs the screen where the user picks a slide animation preset and previews it on the current
 * page. onCreate reads create or edit mode from the launching intent and takes the start page from
 * the engine's current page. It also ends any slide show that is still running. Each preset tap
 * goes through onClicks: the previous selection is cleared and the preset is stored in one of two
 * field sets, chosen by CMModelDefine.B.USE_ANIMATION_COMPONENT(). Then an action-bar command is
 * enabled and setPreview sends the stored fields to the engine. While mbSlideShow is set, the
 * engine's draw callbacks are passed to either the GL or the software surface view.
 */
package com.privenex.document.slide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_DIRECTION_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_PRESET_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_ROTATE_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SCALE_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SHAPE_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SPOKES_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_TRANSPARENT_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_TRIGGER_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_VANISHING_POINT_TYPE;
import com.privenex.engine.api.slide.SlideAPI.AnimationInfo;
import com.privenex.engine.api.slide.SlideAPI.SlideShowData;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

/**
 * Activity that handles the preset buttons, the action bar, engine drawing and editor callbacks.
 * It shares its selection state through the fields below, which onClicks writes and setPreview
 * reads.
 */
public class SlideAnimationAddActivity extends CommonActivity implements RadioGroup.OnCheckedChangeListener, EvBaseE.BaseActivityEventType, EvBaseE.EV_ACTIONBAR_EVENT, PhTitleViewActionBar.ActionItemListener, EngineListener.EngineDrawListener,
        E.EV_SLIDESHOW_PLAY_TYPE, EvListener.PptEditorListener
{
    /**
     * Two preview surfaces: getBitmap always reads from mSlideImage, and onDrawBitmap picks
     * between the two using m_bIsUseGLES.
     */
    protected SlideShowSurfaceView mSlideImage;
    protected SlideShowGLSurfaceView mSlideGLImage;
    /**
     * Chooses the GL surface over the software surface when onDrawBitmap draws.
     */
    private boolean m_bIsUseGLES;
    /**
     * Starts at 1 but onCreate replaces it with the engine's current page. setPreview uses it as
     * the preset page and requestRendering uses it as the renderer's start page.
     */
    private int mSlideShowStartPage = 1;
    private EvInterface mEvInterface = null;
    /**
     * True when adding a new animation and false when editing the one at mAnimationIndex. It comes
     * from the CREATE_MODE intent extra, which defaults to true.
     */
    private boolean mIsCreateMode = true;

    /**
     * Fixed values for every preview: the WITHEFFECT trigger, a duration of 1000 and a delay of 0,
     * whatever the user has chosen elsewhere.
     */
    interface SLIDEANIMATION_INTERFACE
    {
        public static final ANIMATION_TRIGGER_TYPE DEFALUT_TRRIGERTYPE_PREVIEW = ANIMATION_TRIGGER_TYPE.WITHEFFECT;
        public static final int DEFALUT_DURATION = 1000;
        public static final int DEFALUT_DELAY = 0;
    }

    /*****************************************
    **** Member variant
     *****************************************/

    private ImageButton	ani_enterance_01	= null;
    private ImageButton	mPrevSelectedBtn	= null;
    private ImageButton	mPrevSelectedOptBtn	= null;
    private ImageButton	mPrevSelectedOptBtn2= null;

    /**
     * Holds at most two option layouts that are shown or hidden together. A null slot is skipped
     * by setPrevOptionVisibility.
     */
    private LinearLayout[] mPrevOption = new LinearLayout[2];
    private LinearLayout mOptionParentView = null;
    private LinearLayout mColorPaletLayout = null;

    /**
     * Read from the ANIMATION_INDEX extra only in edit mode, with 1 when the extra is missing. In
     * create mode it stays 0.
     */
    private int         mAnimationIndex     = 0;

    //Selected preset
    private ANIMATION_TYPE		mAnimationType	= ANIMATION_TYPE.NONE;
    private ANIMATION_DIRECTION_TYPE mDirectionType = ANIMATION_DIRECTION_TYPE.NONE;
    private ANIMATION_SHAPE_TYPE mShapesType 	= ANIMATION_SHAPE_TYPE.NONE;
    private ANIMATION_SPOKES_TYPE nSpokesType   = ANIMATION_SPOKES_TYPE.NONE;
    private ANIMATION_VANISHING_POINT_TYPE nVanishingPointType = ANIMATION_VANISHING_POINT_TYPE.NONE;
    private ANIMATION_PRESET_TYPE nPresetType   = ANIMATION_PRESET_TYPE.NONE;

    private ANIMATION_EXT_PRESET_CLASS_TYPE mPresetClassType  = ANIMATION_EXT_PRESET_CLASS_TYPE.NONE;
    private ANIMATION_EXT_PRESET_ID_TYPE    mPresetIDType     = ANIMATION_EXT_PRESET_ID_TYPE.NONE;
    private ANIMATION_EXT_PRESET_SUB_TYPE   mPresetSubType    = ANIMATION_EXT_PRESET_SUB_TYPE.NONE;

    /**
     * Set back to 0 on every preset tap in onClicks.
     */
    private int nTypeCheck = 0;
    /**
     * Copied unchanged into the preview preset's nColor.
     */
    private int nColor = 0;

    private ANIMATION_TRANSPARENT_TYPE nTransparency = ANIMATION_TRANSPARENT_TYPE.NONE;
    private ANIMATION_SCALE_TYPE nScaleX = ANIMATION_SCALE_TYPE.NONE;
    private ANIMATION_SCALE_TYPE nScaleY = ANIMATION_SCALE_TYPE.NONE;
    private ANIMATION_ROTATE_TYPE nAngle = ANIMATION_ROTATE_TYPE.NONE;

	/*****************************************
	 **** Preview, Play
	 *****************************************/
    private boolean mbSlideShow;
	/**
	 * Builds one AnimationInfo from the current selection fields and hands it to the engine's
	 * preview. Call it only after onClicks has updated those fields.
	 */
	private void setPreview()
	{
        ANIMATION_TRIGGER_TYPE	type		= SLIDEANIMATION_INTERFACE.DEFALUT_TRRIGERTYPE_PREVIEW;
        // Takes the info object the engine returns for argument 0, fills in its fields below and
        // passes the same object back to previewAnimationInfo.
        AnimationInfo preset = SlideAPI.getInstance().getAnimationInfo( 0 );

        // Only one field set is written. In component mode the class, ID and sub type go in.
        // Otherwise the legacy type, direction, shape, spokes, point and preset go in. The fields
        // of the other set are left as the engine returned them.
        if ( CMModelDefine.B.USE_ANIMATION_COMPONENT() )
        {
            preset.oPresetClassType = mPresetClassType;
            preset.oPresetIDType    = mPresetIDType;
            preset.oPresetSubType   = mPresetSubType;
        }
        else
        {
            preset.oAnimationType   = mAnimationType;
            preset.oDirection       = mDirectionType;
            preset.oShapeType       = mShapesType;
            preset.oSpokes          = nSpokesType;
            preset.oPointType       = nVanishingPointType;
            preset.oPreset          = nPresetType;
        }
        // These values are set in both modes: the page, the fixed trigger, the duration and the
        // delay, and also the transparency, scale, angle and color fields.
        preset.nPage            = mSlideShowStartPage;
        preset.oTriggerType     = type;
        preset.nDuration        = SLIDEANIMATION_INTERFACE.DEFALUT_DURATION;
        preset.nDelay           = SLIDEANIMATION_INTERFACE.DEFALUT_DELAY;
        preset.oTranparent      = nTransparency;
        preset.oScaleX          = nScaleX;
        preset.oScaleY          = nScaleY;
        preset.oAngle           = nAngle;
        preset.nColor           = nColor;
        SlideAPI.getInstance().previewAnimationInfo(preset);
    }
    /*****************************************
    **** Life Cycle Call Back
     *****************************************/
    @Override
    public void ctx_onCreate(Bundle savedInstanceState)
    {
        super.ctx_onCreate(savedInstanceState);
        setLayoutOrientation();

        // Stored so that onWindowFocusChanged can register this activity again later.
        mEvInterface = EvInterface.getInterface();

        // Registers this activity in the middle slot of the engine listener. Its getBitmap and
        // onDrawBitmap are the engine draw callbacks.
        EvInterface.getInterface().ISetEngineListener(null, this, null);

        // The preview starts on the page the editor is currently showing, not on the default 1.
        mSlideShowStartPage = mEvInterface.IGetConfig().nCurPage;

        // get animation params
        Intent intent = getIntent();
        // Uses the citrix Intent wrapper to read extras, not the intent directly. A missing
        // CREATE_MODE extra means create mode.
        mIsCreateMode = citrix.android.content.Intent.getBooleanExtra( intent, "CREATE_MODE", true );
        if( !mIsCreateMode )
        {
            mAnimationIndex = citrix.android.content.Intent.getIntExtra( intent, "ANIMATION_INDEX", 1 );
        }

        // Runs after the index is read and before the mode-specific calls below, so those calls
        // run with the layout already set up and the index already known.
        InitLayer();

        // Editing calls getTranstionInfo and setSelectFromEngine. Creating sets up the default tab
        // and trigger-type views instead.
        if( !mIsCreateMode )
        {
            getTranstionInfo();
            setSelectFromEngine();
        }
        else
        {
            setDefaultTabView();
            setDefaultTriggerTypeView();
        }

        // If the engine reports a slide show for the argument true, the show is ended with zeroed
        // sizes and start page, preview mode 2 and external GL. The screen therefore does not open
        // with a show still playing.
        if( SlideAPI.getInstance().isSlideShow( true ) )
        {
            SlideShowData	mSlideShowData = SlideAPI.getInstance().getEmptySlideShowData();
            mSlideShowData.nWidth		= 0;
            mSlideShowData.nHeight		= 0;
            mSlideShowData.nStartPage	= 0;
            mSlideShowData.nDualViewWidth = 0;
            mSlideShowData.nDualViewHeight = 0;
            mSlideShowData.nPreview = 2;	// 2 for animation preview
            mSlideShowData.bExternalGL = true;
            SlideAPI.getInstance().slideShowEnd( mSlideShowData );
        }
    }

    @Override
    protected void ctx_onDestroy()
    {
        // ani_enterance_01 is only used here. When it is set, the drawables of its whole root view
        // are unbound before the base class tears down the activity.
        if ( ani_enterance_01 != null )
            Utils.unbindDrawables( ani_enterance_01.getRootView() );

    	super.ctx_onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	super.onWindowFocusChanged(hasFocus);

		// Registers this activity again as the editor listener each time the window regains focus,
		// not only once at creation.
		if(hasFocus)
        {
            if ( mEvInterface != null )
            {
                mEvInterface.ISetListener(null, this, null );
            }
        }
    }

    /**********************************************************************
    ** clear selection
    **********************************************************************/
    private void clearSelection()
    {
    	// Hides the option panel and the color palette and clears the highlight of the last preset
    	// button. Both layouts must already be non-null when this runs.
    	mOptionParentView.setVisibility(View.GONE);
	    mColorPaletLayout.setVisibility(View.GONE);

    	if( mPrevSelectedBtn != null )
    	{
    		mPrevSelectedBtn.setSelected(false);
    	}
    }

    /**********************************************************************
    **  Engine Call Back
    **********************************************************************/

    @Override
    public Bitmap getBitmap( int w, int h, boolean bFullScreen )
    {
        // Gives the engine a bitmap from the software surface only while mbSlideShow is set.
        // Otherwise the engine gets null.
        if( mbSlideShow )
        {
            return mSlideImage.getBitmap( w, h );
        }
        return null;
    }
    @Override
    public void onDrawBitmap( int x, int y, int w, int h, int[] buffer )
    {
        // The position, size and pixel buffer arguments are ignored. The callback only triggers a
        // full redraw of one surface.
        if( mbSlideShow )
        {
            // The GL view is marked ready from the engine even when m_bIsUseGLES picks the
            // software view for drawing.
            mSlideGLImage.setSlideShowReadyFromEngine();
            if ( m_bIsUseGLES ) mSlideGLImage.drawAllContents();
            else                mSlideImage.drawAllContents();
        }
    }

    /**
     * Click handler for the preset buttons. The view must be an ImageButton, because the cast
     * below fails for any other view.
     */
    public void onClicks(View view)
    {
    	// If the GL preview is showing, the running effect is stopped and the view mode is turned
    	// off before the new selection is made.
    	if( mSlideGLImage.getVisibility() == View.VISIBLE )
    	{
    		SlideAPI.getInstance().stopSlideEffect( SlideAPI.SLIDE_EFFECT_STOP_TYPE.NORMAL );
    		setViewMode(false);
    	}

        // Option values are reset and the old selection is cleared before the new one, so a preset
        // never keeps options from the button tapped before it.
        resetOptionValue(true);

        /*****************************************
        **  선택 초기화
         *****************************************/
        clearSelection();

        /*****************************************
         ** 그외 하단 처리.
         *****************************************/

        nTypeCheck = 0;
        int id = view.getId();


        // The tapped button becomes the one that clearSelection will clear on the next tap.
        mPrevSelectedBtn = (ImageButton)view;
        mPrevSelectedBtn.setSelected(true);

        // Each known ID maps to a class-and-ID pair. For example, ico_ani_exit_02 gives EXIT plus
        // FADE, while ico_ani_entrance_02 gives ENTERANCE plus the same FADE, so only the class
        // tells them apart.
        if ( CMModelDefine.B.USE_ANIMATION_COMPONENT() )
        {
            if      ( id == R.id.ico_ani_entrance_01 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.APPEAR;
            }
            else if ( id == R.id.ico_ani_entrance_02 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.FADE;
            }
            else if ( id == R.id.ico_ani_entrance_10 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.GROW_TURN;
            }
            else if ( id == R.id.ico_ani_entrance_12 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.ROTATE;
            }
            else if ( id == R.id.ico_ani_entrance_13 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.BOUNCE;
            }
            else if ( id == R.id.ico_ani_emphasis_01 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.PULSE;
            }
            else if ( id == R.id.ico_ani_emphasis_03 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.TEETER;
            }
            else if ( id == R.id.ico_ani_emphasis_06 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.DESATURATE;
            }
            else if ( id == R.id.ico_ani_emphasis_07 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.DARKEN;
            }
            else if ( id == R.id.ico_ani_emphasis_08 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.LIGHTEN;
            }
            else if ( id == R.id.ico_ani_emphasis_11 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.COMPLEMENTARY_COLOR;
            }
            else if ( id == R.id.ico_ani_exit_01 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.DISAPPEAR;
            }
            else if ( id == R.id.ico_ani_exit_02 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.FADE;
            }
            else if ( id == R.id.ico_ani_exit_10 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.SHRINK_TURN;
            }
            else if ( id == R.id.ico_ani_exit_12 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.ROTATE;
            }
            else if ( id == R.id.ico_ani_exit_13 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.BOUNCE;
            }
            else if ( id == R.id.ico_ani_route_01 )
            {
                // The five route buttons are handled only in component mode. In the legacy branch
                // the same IDs fall through to setOptionLayout.
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.PATH;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.LINEDOWN;
            }
            else if ( id == R.id.ico_ani_route_02 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.PATH;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.OVALDOWN;
            }
            else if ( id == R.id.ico_ani_route_03 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.PATH;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.ROTATEDOWN;
            }
            else if ( id == R.id.ico_ani_route_04 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.PATH;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.BUZZSAW;
            }
            else if ( id == R.id.ico_ani_route_05 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.PATH;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.REPEATHORIZONTALFIGU;
            }
            else
            {
                // For an ID not listed here, no preset field is changed in this method. The ID
                // goes to setOptionLayout with true instead.
                setOptionLayout(view.getId(), true);
            }
        }
        else
        {
            // Legacy mode stores the preset group in nPresetType and the effect in mAnimationType.
            // For example, ico_ani_exit_12 gives EXIT plus ROTATE.
            if      ( id == R.id.ico_ani_entrance_01 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
                mAnimationType = ANIMATION_TYPE.APPEAR;
            }
            else if ( id == R.id.ico_ani_entrance_02 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
                mAnimationType = ANIMATION_TYPE.FADE;
            }
            else if ( id == R.id.ico_ani_entrance_10 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
                mAnimationType = ANIMATION_TYPE.GROW_TURN;
            }
            else if ( id == R.id.ico_ani_entrance_12 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
                mAnimationType = ANIMATION_TYPE.ROTATE;
            }
            else if ( id == R.id.ico_ani_entrance_13 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
                mAnimationType = ANIMATION_TYPE.BOUNCE;
            }
            else if ( id == R.id.ico_ani_emphasis_01 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EMPHASIS;
                mAnimationType = ANIMATION_TYPE.PULSE;
            }
            else if ( id == R.id.ico_ani_emphasis_03 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EMPHASIS;
                mAnimationType = ANIMATION_TYPE.TEETER;
            }
            else if ( id == R.id.ico_ani_emphasis_06 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EMPHASIS;
                mAnimationType = ANIMATION_TYPE.DESATURATE;
            }
            else if ( id == R.id.ico_ani_emphasis_07 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EMPHASIS;
                mAnimationType = ANIMATION_TYPE.DARKEN;
            }
            else if ( id == R.id.ico_ani_emphasis_08 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EMPHASIS;
                mAnimationType = ANIMATION_TYPE.LIGHTEN;
            }
            else if ( id == R.id.ico_ani_emphasis_11 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EMPHASIS;
                mAnimationType = ANIMATION_TYPE.COMPLEMENTARY_COLOR;
            }
            else if ( id == R.id.ico_ani_exit_01 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EXIT;
                mAnimationType = ANIMATION_TYPE.DISAPPEAR;
            }
            else if ( id == R.id.ico_ani_exit_02 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EXIT;
                mAnimationType = ANIMATION_TYPE.FADE;
            }
            else if ( id == R.id.ico_ani_exit_10 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EXIT;
                mAnimationType = ANIMATION_TYPE.SHRINK_TURN;
            }
            else if ( id == R.id.ico_ani_exit_12 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EXIT;
                mAnimationType = ANIMATION_TYPE.ROTATE;
            }
            else if ( id == R.id.ico_ani_exit_13 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EXIT;
                mAnimationType = ANIMATION_TYPE.BOUNCE;
            }
            else
            {
                setOptionLayout(view.getId(), true);
            }
        }

        // Sent after every tap, so the action-bar button is enabled once any button has been
        // pressed.
        mActionBar.onCommand( ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE );
        // Runs after the branches above, so the preview always uses the fields just set, or the
        // earlier values if no branch matched.
        setPreview();
    }

    /**********************************************************************
     ** Request Rendering
     **********************************************************************/
    private void requestRendering()
    {
        // Uses play mode 2, the same value that onCreate passes as nPreview for animation preview.
        // It starts from mSlideShowStartPage, then asks the GL view to render and switches the
        // view mode on.
        mSlideGLImage.myRenderer.onPlaySlideShow( 2, mSlideShowStartPage );
        mSlideGLImage.requestRender();
        setViewMode(true);
    }

    /**
     * Sets the parent panel and every non-null option layout to visible or gone together. If both
     * slots are null, the parent panel is left untouched.
     */
    private void setPrevOptionVisibility(boolean visibility)
    {
    	for (LinearLayout layout : mPrevOption) {
			if (layout != null) {
				if (visibility) {
					mOptionParentView.setVisibility(View.VISIBLE);
					layout.setVisibility(View.VISIBLE);
				} else {
					mOptionParentView.setVisibility(View.GONE);
					layout.setVisibility(View.GONE);
				}
			}
		}
    }

    /**
     * Only drops the references and does not hide the layouts. After this call,
     * setPrevOptionVisibility has no effect until the slots are filled again.
     */
    private void resetPrevOption()
    {
    	for (int i = 0; i < mPrevOption.length; i++) {
			mPrevOption[i] = null;
		}
    }

    /**********************************************************************
    **  Image Button listener용 global 메소드
    **********************************************************************/
    // Returns the index of the button id, or 0 when it is not found.
    private int findOptionButtonIndex( int nId ) {
        // Linear search over OPTION_BUTTONS. A miss and a match on the first entry both return 0.
        for( int i=0; i<OPTION_BUTTONS.length; i++ ) {
            if( OPTION_BUTTONS[i] == nId )
                return i;
        }
        return 0;
    }

    /**
     * Works like findOptionButtonIndex but searches OPTION2_BUTTONS. A missing ID also returns 0.
     */
    private int findOption2ButtonIndex( int nId ) {
        for( int i=0; i<OPTION2_BUTTONS.length; i++ ) {
            if( OPTION2_BUTTONS[i] == nId )
                return i;
        }

        return 0;
    }
    /**
     * Clears the highlight of both remembered option buttons but keeps the references. A later
     * call clears the same buttons again.
     */
    private void optionButtonReset()
    {
    	if( mPrevSelectedOptBtn != null )
        	mPrevSelectedOptBtn.setSelected( false );

        if( mPrevSelectedOptBtn2 != null )
        	mPrevSelectedOptBtn2.setSelected( false );
    }
}
