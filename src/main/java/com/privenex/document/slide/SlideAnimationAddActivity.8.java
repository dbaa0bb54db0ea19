/*
 * Part of a slide animation editor screen that keeps the selected effect button, the trigger type
 * shown by three radio buttons and a palette colour, and switches between a GL and a plain slide
 * surface view. The option checks read mPrevSelectedBtn, so a button must be selected before they
 * run. The trigger and colour fields are pushed into their views by the setter helpers, and
 * setViewMode flips visibility only when the mode really changes.
 */
package com.privenex.document.slide;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;

public class SlideAnimationAddActivity extends CommonActivity implements RadioGroup.OnCheckedChangeListener, EvBaseE.BaseActivityEventType, EvBaseE.EV_ACTIONBAR_EVENT, PhTitleViewActionBar.ActionItemListener, EngineListener.EngineDrawListener, E.EV_SLIDESHOW_PLAY_TYPE, EvListener.PptEditorListener {

    /**
     * Last effect button picked; both option checks call getId on it, so they need it set first.
     */
    private ImageButton mPrevSelectedBtn = null;
    private SlideAnimationAddColorPalette mColorPalet = null;
    private RadioButton mSelect = null;
    private RadioButton mNext_effect = null;
    private RadioButton mBefre_effect = null;
    /**
     * Starts as WITHEFFECT until setDefaultTriggerTypeView replaces it with CLICKEFFECT.
     */
    private  SlideAPI.ANIMATION_TRIGGER_TYPE nTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.WITHEFFECT;
    /**
     * Pushed into mColorPalet by setColorPickerView, so the palette must exist before that call.
     */
    private int nColor = 0;

    private void setColorPickerView() {
        mColorPalet.setColor( nColor );
    }

    // Effects listed here have no option view.
    private boolean hasOptionView() {
        // Any id outside the list, even an unrelated view, falls through and returns true.
        int viewId = mPrevSelectedBtn.getId();

        switch ( viewId ) {
        case R.id.ico_ani_entrance_01 :
        case R.id.ico_ani_entrance_02 :
        case R.id.ico_ani_entrance_10 :
        case R.id.ico_ani_entrance_12 :
        case R.id.ico_ani_entrance_13 :

        case R.id.ico_ani_emphasis_01 :
        case R.id.ico_ani_emphasis_03 :
        case R.id.ico_ani_emphasis_06 :
        case R.id.ico_ani_emphasis_07 :
        case R.id.ico_ani_emphasis_08 :
        case R.id.ico_ani_emphasis_11 :

        case R.id.ico_ani_exit_01 :
        case R.id.ico_ani_exit_02 :
        case R.id.ico_ani_exit_10 :
        case R.id.ico_ani_exit_12 :
        case R.id.ico_ani_exit_13 :

            return false;
        }
        return true;
    }
    private boolean hasSubOptionView() {
        // Only these four ids return true; every other id, including those with no option view,
        // returns false.
        int viewId = mPrevSelectedBtn.getId();

        switch ( viewId ) {
            case R.id.ico_ani_entrance_07 :
            case R.id.ico_ani_emphasis_04 :
            case R.id.ico_ani_emphasis_05 :
            case R.id.ico_ani_exit_07 :
                return true;
        }
        return false;
    }

    private void setDefaultTriggerTypeView()
    {
        nTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.CLICKEFFECT;
        mSelect.setChecked(true);

    }

    private void setTriggerTypeView()
    {
        // WITHEFFECT checks mNext_effect, AFTETEFFECT checks mBefre_effect, and any other value,
        // CLICKEFFECT included, checks mSelect.
        if( nTriggerType == SlideAPI.ANIMATION_TRIGGER_TYPE.WITHEFFECT )
            mNext_effect.setChecked(true);
        else if( nTriggerType == SlideAPI.ANIMATION_TRIGGER_TYPE.AFTETEFFECT )
            mBefre_effect.setChecked(true);
        else
            mSelect.setChecked(true);
    }

    /**************************************************************************
     * SurfaceView Setting.
     **************************************************************************/
    protected SlideShowSurfaceView mSlideImage;
    protected SlideShowGLSurfaceView mSlideGLImage;
    private boolean m_bIsUseGLES;
    protected void setViewMode(boolean bIsUseGLES)
    {
        // m_bIsUseGLES starts false, so a first call with false returns here and never calls
        // drawAllContents.
        if(m_bIsUseGLES == bIsUseGLES )
            return;

        m_bIsUseGLES = bIsUseGLES;
        if(m_bIsUseGLES == true)
        {
            // Only on the first switch to GL is the flag cleared and the calling thread paused for
            // 200 ms before the plain surface is hidden; an interrupt is printed and the switch
            // goes on.
            if(mSlideGLImage.isFistDraw() == true)
            {
                try {
                    mSlideGLImage.setFirstDraw(false);
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            mSlideImage.setVisibility(View.INVISIBLE);
        }
        else
        {
            mSlideImage.setVisibility(View.VISIBLE);
            // The plain surface was hidden during GL mode, so it is redrawn in full as it is shown
            // again.
            mSlideImage.drawAllContents();
        }
    }
}
