/*
 * Marks as selected the button that matches the current animation effect in a picker of four
 * button groups: entrance, emphasis, exit and motion path. setEffectView reads the state fields,
 * picks one button and calls setSelected on it. When an option view exists, it also passes that
 * button's view id to setOptionLayout. The effect is read in one of two encodings: an extended
 * class plus preset id when CMModelDefine.B.USE_ANIMATION_COMPONENT() is true, or a preset type
 * plus animation type otherwise. Unless the chosen encoding's fields and the button fields are
 * filled before setEffectView runs, no button is matched.
 */
package com.privenex.document.slide;

import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE.BaseActivityEventType;
import com.privenex.base.baseframe.EvBaseE.EV_ACTIONBAR_EVENT;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar.ActionItemListener;
import com.privenex.engine.EngineListener.EngineDrawListener;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_PRESET_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_TYPE;
import com.privenex.office.evengine.E.EV_SLIDESHOW_PLAY_TYPE;
import com.privenex.office.evengine.EvListener.PptEditorListener;

/**
 * Implements the radio-group check, action-bar item, engine draw and editor listener interfaces
 * beside the event and slideshow-play interfaces, so the activity itself can be handed over
 * wherever any of those types is expected.
 */
public class SlideAnimationAddActivity extends CommonActivity
      implements RadioGroup.OnCheckedChangeListener,
              BaseActivityEventType,
              EV_ACTIONBAR_EVENT,
              ActionItemListener,
              EngineDrawListener,
              EV_SLIDESHOW_PLAY_TYPE,
              PptEditorListener
      {
          /**
           * Entrance buttons 01 to 13, in the order setEffectView maps entrance effects onto them,
           * with slot 07 standing for the whole shape group. Each stays null until a view is
           * assigned; a null one makes its branch store null, which then ends setEffectView early.
           */
          private ImageButton ani_enterance_01 = null;
          private ImageButton ani_enterance_02 = null;
          private ImageButton ani_enterance_03 = null;
          private ImageButton ani_enterance_04 = null;
          private ImageButton ani_enterance_05 = null;
          private ImageButton ani_enterance_06 = null;
          private ImageButton ani_enterance_07 = null;
          private ImageButton ani_enterance_08 = null;
          private ImageButton ani_enterance_09 = null;
          private ImageButton ani_enterance_10 = null;
          private ImageButton ani_enterance_11 = null;
          private ImageButton ani_enterance_12 = null;
          private ImageButton ani_enterance_13 = null;
          
          /**
           * Emphasis buttons 01 to 19, one per emphasis effect with no shared slots: each of the
           * 19 ids checked in setEffectView lands on its own button.
           */
          private ImageButton ani_emphasis_01 = null;
          private ImageButton ani_emphasis_02 = null;
          private ImageButton ani_emphasis_03 = null;
          private ImageButton ani_emphasis_04 = null;
          private ImageButton ani_emphasis_05 = null;
          private ImageButton ani_emphasis_06 = null;
          private ImageButton ani_emphasis_07 = null;
          private ImageButton ani_emphasis_08 = null;
          private ImageButton ani_emphasis_09 = null;
          private ImageButton ani_emphasis_10 = null;
          private ImageButton ani_emphasis_11 = null;
          private ImageButton ani_emphasis_12 = null;
          private ImageButton ani_emphasis_13 = null;
          private ImageButton ani_emphasis_14 = null;
          private ImageButton ani_emphasis_15 = null;
          private ImageButton ani_emphasis_16 = null;
          private ImageButton ani_emphasis_17 = null;
          private ImageButton ani_emphasis_18 = null;
          private ImageButton ani_emphasis_19 = null;
          
          /**
           * Exit buttons 01 to 13, laid out like the entrance row, with the same slot numbers for
           * FADE, BREAKS, WIPE, shapes, WHEEL, RANDOM_BARS, ZOOM, ROTATE and BOUNCE. DISAPPEAR,
           * FLY_OUT, FLOAT_OUT and SHRINK_TURN take the slots the entrance row gives to APPEAR,
           * FLY_IN, FLOAT_IN and GROW_TURN.
           */
          private ImageButton ani_exit_01 = null;
          private ImageButton ani_exit_02 = null;
          private ImageButton ani_exit_03 = null;
          private ImageButton ani_exit_04 = null;
          private ImageButton ani_exit_05 = null;
          private ImageButton ani_exit_06 = null;
          private ImageButton ani_exit_07 = null;
          private ImageButton ani_exit_08 = null;
          private ImageButton ani_exit_09 = null;
          private ImageButton ani_exit_10 = null;
          private ImageButton ani_exit_11 = null;
          private ImageButton ani_exit_12 = null;
          private ImageButton ani_exit_13 = null;
          
          /**
           * Motion-path buttons 01 to 05, matched to LINEDOWN, OVALDOWN, ROTATEDOWN, BUZZSAW and
           * REPEATHORIZONTALFIGU in that order, in both encodings.
           */
          private ImageButton ani_route_01 = null;
          private ImageButton ani_route_02 = null;
          private ImageButton ani_route_03 = null;
          private ImageButton ani_route_04 = null;
          private ImageButton ani_route_05 = null;
          
          
          // 이전 선택한 버튼 정보 저장..
          private ImageButton mPrevSelectedBtn = null;
          /**
           * Effect in the older encoding, read by setEffectView only when
           * USE_ANIMATION_COMPONENT() is false. It picks a button only together with nPresetType:
           * FADE gives ani_enterance_02 under ENTERANCE but ani_exit_02 under EXIT. Its starting
           * value NONE matches no branch.
           */
          private ANIMATION_TYPE  mAnimationType = ANIMATION_TYPE.NONE;
          /**
           * Category in the older encoding; it decides which button group setEffectView searches.
           * Left at NONE, no group is searched and no button is chosen.
           */
          private ANIMATION_PRESET_TYPE nPresetType = ANIMATION_PRESET_TYPE.NONE;

          /**
           * Category in the extended encoding, read only when USE_ANIMATION_COMPONENT() is true.
           * It plays the role nPresetType plays otherwise.
           */
          private ANIMATION_EXT_PRESET_CLASS_TYPE mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.NONE;
          /**
           * Effect id in the extended encoding. Unlike ANIMATION_TYPE, it names each shape
           * separately (CIRCLE, BOX, DIAMOND, PLUS), yet all four share one button per group. A
           * shared id can land on different buttons: ROTATE resolves to ani_enterance_12,
           * ani_emphasis_04 or ani_exit_12 depending on mPresetClassType.
           */
          private ANIMATION_EXT_PRESET_ID_TYPE mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.NONE;

        ////////////////////////////////////////////////////////////////////////////////
        // Init View
        ////////////////////////////////////////////////////////////////////////////////

          
          // 애니메이션 팝업 <선택>
          private void setEffectView()
          {
              // The flag decides which pair of state fields is read, and the other pair is ignored
              // entirely. A caller must therefore fill the pair that matches the flag, or no
              // highlight appears.
              if ( CMModelDefine.B.USE_ANIMATION_COMPONENT())
              {
            	   // Enterance
                   if ( mPresetClassType == ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE )
                   {
                       // Extended ids map onto the same 13 slots as the older entrance branch.
                       // CIRCLE, BOX, DIAMOND and PLUS all go to ani_enterance_07, the slot the
                       // older branch gives to SHAPES, so a DIAMOND entrance highlights the same
                       // button as a CIRCLE one. An id that matches nothing here leaves
                       // mPrevSelectedBtn as it was.
                       if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.APPEAR )
                           mPrevSelectedBtn = ani_enterance_01;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.FADE )
                           mPrevSelectedBtn = ani_enterance_02;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN )
                           mPrevSelectedBtn = ani_enterance_03;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.FLOAT_IN )
                           mPrevSelectedBtn = ani_enterance_04;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BREAKS )
                           mPrevSelectedBtn = ani_enterance_05;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.WIPE )
                           mPrevSelectedBtn = ani_enterance_06;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE )
                           mPrevSelectedBtn = ani_enterance_07;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BOX )
                           mPrevSelectedBtn = ani_enterance_07;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.DIAMOND )
                           mPrevSelectedBtn = ani_enterance_07;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.PLUS )
                           mPrevSelectedBtn = ani_enterance_07;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.WHEEL )
                           mPrevSelectedBtn = ani_enterance_08;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.RANDOM_BARS )
                           mPrevSelectedBtn = ani_enterance_09;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.GROW_TURN )
                           mPrevSelectedBtn = ani_enterance_10;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.ZOOM )
                           mPrevSelectedBtn = ani_enterance_11;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.ROTATE )
                           mPrevSelectedBtn = ani_enterance_12;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BOUNCE )
                           mPrevSelectedBtn = ani_enterance_13;
                   }
                   // Emphasis
                   else if ( mPresetClassType == ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS )
                   {
                       // Emphasis ids map one to one onto buttons 01 to 19. Here ROTATE means
                       // ani_emphasis_04, not the slot 12 it takes in the entrance and exit
                       // branches.
                       if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.PULSE )
                           mPrevSelectedBtn = ani_emphasis_01;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.COLOR_PULSE )
                           mPrevSelectedBtn = ani_emphasis_02;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.TEETER )
                           mPrevSelectedBtn = ani_emphasis_03;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.ROTATE )
                           mPrevSelectedBtn = ani_emphasis_04;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.GROW_SHRINK )
                           mPrevSelectedBtn = ani_emphasis_05;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.DESATURATE )
                           mPrevSelectedBtn = ani_emphasis_06;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.DARKEN )
                           mPrevSelectedBtn = ani_emphasis_07;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.LIGHTEN )
                           mPrevSelectedBtn = ani_emphasis_08;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.TRANSPARENCY )
                           mPrevSelectedBtn = ani_emphasis_09;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.OBJECT_COLOR )
                           mPrevSelectedBtn = ani_emphasis_10;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.COMPLEMENTARY_COLOR )
                           mPrevSelectedBtn = ani_emphasis_11;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.LINE_COLOR )
                           mPrevSelectedBtn = ani_emphasis_12;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.FILL_COLOR )
                           mPrevSelectedBtn = ani_emphasis_13;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BRUSH_COLOR )
                           mPrevSelectedBtn = ani_emphasis_14;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.FONT_COLOR )
                           mPrevSelectedBtn = ani_emphasis_15;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.UNDERLINE )
                           mPrevSelectedBtn = ani_emphasis_16;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BOLD_FLASH )
                           mPrevSelectedBtn = ani_emphasis_17;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BOLD_REVEAL )
                           mPrevSelectedBtn = ani_emphasis_18;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.WAVES )
                           mPrevSelectedBtn = ani_emphasis_19;
                   }
                   // Exit
                   else if ( mPresetClassType == ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT )
                   {
                       // Same layout as the extended entrance branch. CIRCLE, BOX, DIAMOND and
                       // PLUS again collapse onto one button, ani_exit_07, and SHRINK_TURN takes
                       // slot 10 where entrance uses GROW_TURN.
                       if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.DISAPPEAR )
                           mPrevSelectedBtn = ani_exit_01;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.FADE )
                           mPrevSelectedBtn = ani_exit_02;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.FLY_OUT )
                           mPrevSelectedBtn = ani_exit_03;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.FLOAT_OUT )
                           mPrevSelectedBtn = ani_exit_04;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BREAKS )
                           mPrevSelectedBtn = ani_exit_05;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.WIPE )
                           mPrevSelectedBtn = ani_exit_06;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE )
                           mPrevSelectedBtn = ani_exit_07;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BOX )
                           mPrevSelectedBtn = ani_exit_07;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.DIAMOND )
                           mPrevSelectedBtn = ani_exit_07;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.PLUS )
                           mPrevSelectedBtn = ani_exit_07;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.WHEEL )
                           mPrevSelectedBtn = ani_exit_08;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.RANDOM_BARS )
                           mPrevSelectedBtn = ani_exit_09;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.SHRINK_TURN )
                           mPrevSelectedBtn = ani_exit_10;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.ZOOM )
                           mPrevSelectedBtn = ani_exit_11;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.ROTATE )
                           mPrevSelectedBtn = ani_exit_12;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BOUNCE )
                           mPrevSelectedBtn = ani_exit_13;
                   }
                   // Path
                   else if ( mPresetClassType == ANIMATION_EXT_PRESET_CLASS_TYPE.PATH )
                   {
                       // Only five path ids are recognised; any other id under PATH assigns
                       // nothing and leaves the field unchanged.
                       if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.LINEDOWN )
                           mPrevSelectedBtn = ani_route_01;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.OVALDOWN )
                           mPrevSelectedBtn = ani_route_02;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.ROTATEDOWN )
                           mPrevSelectedBtn = ani_route_03;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BUZZSAW )
                           mPrevSelectedBtn = ani_route_04;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.REPEATHORIZONTALFIGU )
                           mPrevSelectedBtn = ani_route_05;
                   }
              }
            else
            {
                 // Branch used when the extended component flag is false. It searches the same
                 // four groups, keyed by nPresetType and mAnimationType instead of
                 // mPresetClassType and mPresetIDType.
                 if(nPresetType==ANIMATION_PRESET_TYPE.ENTERANCE)
                 {
                     // Older entrance mapping, where one SHAPES value stands for the whole shape
                     // group in slot 07. For example, SHAPES under ENTERANCE resolves to
                     // ani_enterance_07, the same button the extended branch uses for CIRCLE, BOX,
                     // DIAMOND and PLUS.
                     if( mAnimationType == ANIMATION_TYPE.APPEAR )
                         mPrevSelectedBtn = ani_enterance_01;
                     else if( mAnimationType == ANIMATION_TYPE.FADE )
                         mPrevSelectedBtn = ani_enterance_02;
                     else if( mAnimationType == ANIMATION_TYPE.FLY_IN )
                         mPrevSelectedBtn = ani_enterance_03;
                     else if( mAnimationType == ANIMATION_TYPE.FLOAT_IN )
                         mPrevSelectedBtn = ani_enterance_04;
                     else if( mAnimationType == ANIMATION_TYPE.BREAKS )
                         mPrevSelectedBtn = ani_enterance_05;
                     else if( mAnimationType == ANIMATION_TYPE.WIPE )
                         mPrevSelectedBtn = ani_enterance_06;
                     else if( mAnimationType == ANIMATION_TYPE.SHAPES )
                         mPrevSelectedBtn = ani_enterance_07;
                     else if( mAnimationType == ANIMATION_TYPE.WHEEL )
                         mPrevSelectedBtn = ani_enterance_08;
                     else if( mAnimationType == ANIMATION_TYPE.RANDOM_BARS )
                         mPrevSelectedBtn = ani_enterance_09;
                     else if( mAnimationType == ANIMATION_TYPE.GROW_TURN )
                         mPrevSelectedBtn = ani_enterance_10;
                     else if( mAnimationType == ANIMATION_TYPE.ZOOM )
                         mPrevSelectedBtn = ani_enterance_11;
                     else if( mAnimationType == ANIMATION_TYPE.ROTATE )
                         mPrevSelectedBtn = ani_enterance_12;
                     else if( mAnimationType == ANIMATION_TYPE.BOUNCE )
                         mPrevSelectedBtn = ani_enterance_13;
                 }
                 else if(nPresetType==ANIMATION_PRESET_TYPE.EMPHASIS)
                 {
                     // Nineteen emphasis types, one per button, in the same order as the extended
                     // emphasis branch, so both encodings highlight the same button for the same
                     // effect.
                     if( mAnimationType == ANIMATION_TYPE.PULSE )
                         mPrevSelectedBtn = ani_emphasis_01;
                     else if( mAnimationType == ANIMATION_TYPE.COLOR_PULSE )
                         mPrevSelectedBtn = ani_emphasis_02;
                     else if( mAnimationType == ANIMATION_TYPE.TEETER )
                         mPrevSelectedBtn = ani_emphasis_03;
                     else if( mAnimationType == ANIMATION_TYPE.ROTATE )
                         mPrevSelectedBtn = ani_emphasis_04;
                     else if( mAnimationType == ANIMATION_TYPE.GROW_SHRINK )
                         mPrevSelectedBtn = ani_emphasis_05;
                     else if( mAnimationType == ANIMATION_TYPE.DESATURATE )
                         mPrevSelectedBtn = ani_emphasis_06;
                     else if( mAnimationType == ANIMATION_TYPE.DARKEN )
                         mPrevSelectedBtn = ani_emphasis_07;
                     else if( mAnimationType == ANIMATION_TYPE.LIGHTEN )
                         mPrevSelectedBtn = ani_emphasis_08;
                     else if( mAnimationType == ANIMATION_TYPE.TRANSPARENCY )
                         mPrevSelectedBtn = ani_emphasis_09;
                     else if( mAnimationType == ANIMATION_TYPE.OBJECT_COLOR )
                         mPrevSelectedBtn = ani_emphasis_10;
                     else if( mAnimationType == ANIMATION_TYPE.COMPLEMENTARY_COLOR )
                         mPrevSelectedBtn = ani_emphasis_11;
                     else if( mAnimationType == ANIMATION_TYPE.LINE_COLOR )
                         mPrevSelectedBtn = ani_emphasis_12;
                     else if( mAnimationType == ANIMATION_TYPE.FILL_COLOR )
                         mPrevSelectedBtn = ani_emphasis_13;
                     else if( mAnimationType == ANIMATION_TYPE.BRUSH_COLOR )
                         mPrevSelectedBtn = ani_emphasis_14;
                     else if( mAnimationType == ANIMATION_TYPE.FONT_COLOR )
                         mPrevSelectedBtn = ani_emphasis_15;
                     else if( mAnimationType == ANIMATION_TYPE.UNDERLINE )
                         mPrevSelectedBtn = ani_emphasis_16;
                     else if( mAnimationType == ANIMATION_TYPE.BOLD_FLASH )
                         mPrevSelectedBtn = ani_emphasis_17;
                     else if( mAnimationType == ANIMATION_TYPE.BOLD_REVEAL )
                         mPrevSelectedBtn = ani_emphasis_18;
                     else if( mAnimationType == ANIMATION_TYPE.WAVES )
                         mPrevSelectedBtn = ani_emphasis_19;
                 }
                 else if(nPresetType==ANIMATION_PRESET_TYPE.EXIT)
                 {
                     // Older exit mapping. It mirrors the entrance mapping, with SHAPES again in
                     // slot 07 and SHRINK_TURN in slot 10.
                     if( mAnimationType == ANIMATION_TYPE.DISAPPEAR )
                         mPrevSelectedBtn = ani_exit_01;
                     else if( mAnimationType == ANIMATION_TYPE.FADE )
                         mPrevSelectedBtn = ani_exit_02;
                     else if( mAnimationType == ANIMATION_TYPE.FLY_OUT )
                         mPrevSelectedBtn = ani_exit_03;
                     else if( mAnimationType == ANIMATION_TYPE.FLOAT_OUT )
                         mPrevSelectedBtn = ani_exit_04;
                     else if( mAnimationType == ANIMATION_TYPE.BREAKS )
                         mPrevSelectedBtn = ani_exit_05;
                     else if( mAnimationType == ANIMATION_TYPE.WIPE )
                         mPrevSelectedBtn = ani_exit_06;
                     else if( mAnimationType == ANIMATION_TYPE.SHAPES )
                         mPrevSelectedBtn = ani_exit_07;
                     else if( mAnimationType == ANIMATION_TYPE.WHEEL )
                         mPrevSelectedBtn = ani_exit_08;
                     else if( mAnimationType == ANIMATION_TYPE.RANDOM_BARS )
                         mPrevSelectedBtn = ani_exit_09;
                     else if( mAnimationType == ANIMATION_TYPE.SHRINK_TURN )
                         mPrevSelectedBtn = ani_exit_10;
                     else if( mAnimationType == ANIMATION_TYPE.ZOOM )
                         mPrevSelectedBtn = ani_exit_11;
                     else if( mAnimationType == ANIMATION_TYPE.ROTATE )
                         mPrevSelectedBtn = ani_exit_12;
                     else if( mAnimationType == ANIMATION_TYPE.BOUNCE )
                         mPrevSelectedBtn = ani_exit_13;
                 }
                 else if(nPresetType==ANIMATION_PRESET_TYPE.PATH)
                 {
                     // Older path mapping, with the same five effects in the same order as the
                     // extended path branch.
                     if( mAnimationType == ANIMATION_TYPE.LINEDOWN )
                         mPrevSelectedBtn = ani_route_01;
                     else if( mAnimationType == ANIMATION_TYPE.OVALDOWN )
                         mPrevSelectedBtn = ani_route_02;
                     else if( mAnimationType == ANIMATION_TYPE.ROTATEDOWN )
                         mPrevSelectedBtn = ani_route_03;
                     else if( mAnimationType == ANIMATION_TYPE.BUZZSAW )
                         mPrevSelectedBtn = ani_route_04;
                     else if( mAnimationType == ANIMATION_TYPE.REPEATHORIZONTALFIGU )
                         mPrevSelectedBtn = ani_route_05;
                 }
             }



                // No branch clears the field first, so it is null here only when it was null
                // before the call and nothing matched, or when the matched button field was itself
                // null. For example, on first use with both encodings at NONE, nothing matches and
                // the method returns here.
                if ( mPrevSelectedBtn == null )
                {
                    // Returning here skips both the highlight and the option layout, so no option
                    // panel is refreshed on this path.
                    return;
                }

                // setSelected on an Android View sets its selected state, which state-list
                // drawables use to draw the button as chosen. This call only turns the state on
                // for one button; it does not clear it on any other.
                mPrevSelectedBtn.setSelected( true );
		    // The option layout is refreshed only when hasOptionView() reports true; otherwise the
		    // method ends after the highlight.
		    if ( hasOptionView() ) {
			    // The button's view id is what identifies the effect to setOptionLayout. So the
			    // mappings above, not the enum values themselves, decide which options are shown.
			    int nAni = mPrevSelectedBtn.getId();
			    setOptionLayout(nAni, false);
		    }
	    }
      }
