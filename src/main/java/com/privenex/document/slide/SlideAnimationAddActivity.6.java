/*
 * Sets up the screen for adding or editing an animation effect on a slide element, and syncs its
 * controls with the animation values stored in the engine. InitLayer builds an action bar whose
 * type depends on mIsCreateMode and binds the entrance, emphasis, exit and route icon groups, the
 * option layouts, the color palette, the trigger radio group and the two preview surfaces. The
 * popover click listener writes the chosen option into the direction, shape, spokes or
 * vanishing-point fields, or into the preset ID and sub-type fields when the animation component
 * flag is on. getTranstionInfo copies the engine's AnimationInfo for mAnimationIndex into these
 * fields, and setSelectFromEngine then shows the matching tab, effect, color and trigger.
 * InitLayer must run before setSelectFromEngine or setTabView, because those dereference the views
 * it looks up; getTranstionInfo must run before setSelectFromEngine for an existing animation to
 * be reflected.
 */
package com.privenex.document.slide;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;

/**
 * The radio group's checked-change callback is registered in InitLayer, and the color palette
 * receives this activity through setCommonInterface.
 */
public class SlideAnimationAddActivity extends CommonActivity implements RadioGroup.OnCheckedChangeListener,
        EvBaseE.BaseActivityEventType, EvBaseE.EV_ACTIONBAR_EVENT, PhTitleViewActionBar.ActionItemListener,
        EngineListener.EngineDrawListener, E.EV_SLIDESHOW_PLAY_TYPE, EvListener.PptEditorListener {

    /**
     * Created at the end of InitLayer with mPopoverListener. The listener clears the selection of
     * the popup's mLinearlayout children and dismisses it, so it must not be null when an option
     * item is clicked.
     */
    private TranSitionPopupMenu mMenubar;
    // 애니메이션을 Create하는지, Edit하는지 판단.
    private boolean mIsCreateMode = true;
    protected LinearLayout mRootView = null;
    // Entrance 타입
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

    // Emphasis 타입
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
    // Exit 타입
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

    // Route 타입
    private ImageButton ani_route_01 = null;
    private ImageButton ani_route_02 = null;
    private ImageButton ani_route_03 = null;
    private ImageButton ani_route_04 = null;
    private ImageButton ani_route_05 = null;

    /**
     * Sized from OPTION_BUTTONS and OPTION2_BUTTONS and filled index by index in InitLayer from
     * those view ids, so every entry is null until InitLayer has run.
     */
    private ImageButton[] mOptionButton = new ImageButton[OPTION_BUTTONS.length];
    private ImageButton[] mOptionButton2 = new ImageButton[OPTION2_BUTTONS.length];

    private LinearLayout mEntrance_layout = null;
    private LinearLayout mEmphasis_layout = null;
    private LinearLayout mExit_layout = null;
    private LinearLayout mRoute_layout = null;

    private Button mTabEntrance = null;
    private Button mTabEmphasis = null;
    private Button mTabExit = null;
    private Button mTabRoute = null;

    private LinearLayout mOptionParentView = null;
    private TextView mOption1Tv = null;
    private TextView mOption2Tv = null;

    private LinearLayout mOption_8_fly_layout = null;
    private LinearLayout mOption_2_fly_layout = null;
    private LinearLayout mOption_4_fly_layout = null;
    private LinearLayout mOption_split_layout = null;
    private LinearLayout mOption_shape_layout = null;
    private LinearLayout mOption_wheel_layout = null;
    private LinearLayout mOption_randombar_layout = null;
    private LinearLayout mOption_zoom_layout = null;
    private LinearLayout mOption_rotate_layout = null;
    private LinearLayout mOption_scale_layout = null;
    private LinearLayout mOption_opacity_layout = null;

    // Colorpaletview
    private LinearLayout mColorPaletLayout = null;

    private SlideAnimationAddColorPalette mColorPalet = null;
    // 라디오 그룹 택.
    private RadioGroup mGroup = null;
    private RadioButton mSelect = null;
    private RadioButton mNext_effect = null;
    private RadioButton mBefre_effect = null;

    /**
     * These four start at NONE. They are overwritten either by a popover click on the
     * non-component path or by getTranstionInfo.
     */
    private SlideAPI.ANIMATION_DIRECTION_TYPE mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.NONE;
    private SlideAPI.ANIMATION_SHAPE_TYPE mShapesType = SlideAPI.ANIMATION_SHAPE_TYPE.NONE;
    private SlideAPI.ANIMATION_SPOKES_TYPE nSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.NONE;
    private SlideAPI.ANIMATION_VANISHING_POINT_TYPE nVanishingPointType = SlideAPI.ANIMATION_VANISHING_POINT_TYPE.NONE;

    /**
     * Used instead of the four fields above when CMModelDefine.B.USE_ANIMATION_COMPONENT() is
     * true; both are filled by the popover listener and by getTranstionInfo.
     */
    private SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.NONE;
    private SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.NONE;

    /**
     * Chooses and shows the action bar, defines the popover listener, looks up every view by id,
     * wires the radio group, palette and preview listeners, and creates the popup menu last
     * because it needs mPopoverListener to exist already.
     */
    protected void InitLayer() {
        // ActionBar
        // Edit mode 일때.
        if (mIsCreateMode == false) {
            mActionBar = new PhEditActionBar(this, this, ActionBarDefine.ActionBarType.SLIDE_ANIMATION_EDIT, GUIStyleInfo.StyleType.eSlide);
        } else {
            mActionBar = new PhEditActionBar(this, this, ActionBarDefine.ActionBarType.SLIDE_ANIMATION_ADD, GUIStyleInfo.StyleType.eSlide);
        }
        mActionBar.show();
        // The action bar buttons start disabled as soon as the bar is shown.
        mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);

        // TypeCheck를 전체 해주어야 한다.
        mPopoverListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 초기화.
                for (int i = 0; i < mMenubar.mLinearlayout.getChildCount(); i++) {
                    /* item별 setSelected() */
                    mMenubar.mLinearlayout.getChildAt(i).setSelected(false);
                }

                // The same nTypeCheck value maps to different fields on each path. On the
                // component path, cases 1, 3 and 4 all write the preset sub-type.
                if (CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
                    switch (nTypeCheck) {
                        case 1:
                            // The clicked view's id is used directly as an enum ordinal. For
                            // example, an id of 3 selects values()[3], so every menu item id must
                            // be a valid ordinal or the lookup throws
                            // ArrayIndexOutOfBoundsException.
                            mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.values()[v.getId()];
                            break;
                        case 2:
                            // Case 2 mixes two enums. An id equal to the IN or OUT ordinal sets
                            // the sub-type to that value, and any other id is read as an ordinal
                            // of the preset ID enum instead.
                            if (v.getId() == SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.IN.ordinal() || v.getId() == SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.OUT.ordinal()) {
                                mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.values()[v.getId()];
                            } else
                                mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.values()[v.getId()];
                            break;
                        case 3:
                            mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.values()[v.getId()];
                            break;
                        case 4:
                            mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.values()[v.getId()];
                            break;
                    }
                } else {
                    switch (nTypeCheck) {
                        case 1:
                            // On the legacy path each type check feeds its own enum: 1 sets the
                            // direction, 3 the spokes, 4 the vanishing point, and 2 splits between
                            // direction and shape.
                            mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.values()[v.getId()];
                            break;
                        case 2:
                            // Same split as the component path: the IN or OUT ordinal changes the
                            // direction, and any other id is taken as a shape ordinal, so a shape
                            // whose ordinal equals IN or OUT could not be picked here.
                            if (v.getId() == SlideAPI.ANIMATION_DIRECTION_TYPE.IN.ordinal() || v.getId() == SlideAPI.ANIMATION_DIRECTION_TYPE.OUT.ordinal()) {
                                mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.values()[v.getId()];
                            } else
                                mShapesType = SlideAPI.ANIMATION_SHAPE_TYPE.values()[v.getId()];
                            break;
                        case 3:
                            nSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.values()[v.getId()];
                            break;
                        case 4:
                            nVanishingPointType = SlideAPI.ANIMATION_VANISHING_POINT_TYPE.values()[v.getId()];
                            break;
                    }
                }
                v.setSelected(true);
                // Resetting to 0 means a later click that comes without a new type check changes
                // none of the fields, because neither switch has a case 0.
                SlideAnimationAddActivity.this.nTypeCheck = 0;
                mMenubar.dismiss();
            }
        };

        mRootView = (LinearLayout) findViewById(R.id.root_view);
        ani_enterance_01 = (ImageButton) findViewById(R.id.ico_ani_entrance_01);
        ani_enterance_02 = (ImageButton) findViewById(R.id.ico_ani_entrance_02);
        ani_enterance_03 = (ImageButton) findViewById(R.id.ico_ani_entrance_03);
        ani_enterance_04 = (ImageButton) findViewById(R.id.ico_ani_entrance_04);
        ani_enterance_05 = (ImageButton) findViewById(R.id.ico_ani_entrance_05);
        ani_enterance_06 = (ImageButton) findViewById(R.id.ico_ani_entrance_06);
        ani_enterance_07 = (ImageButton) findViewById(R.id.ico_ani_entrance_07);
        ani_enterance_08 = (ImageButton) findViewById(R.id.ico_ani_entrance_08);
        ani_enterance_09 = (ImageButton) findViewById(R.id.ico_ani_entrance_09);
        ani_enterance_10 = (ImageButton) findViewById(R.id.ico_ani_entrance_10);
        ani_enterance_11 = (ImageButton) findViewById(R.id.ico_ani_entrance_11);
        ani_enterance_12 = (ImageButton) findViewById(R.id.ico_ani_entrance_12);
        ani_enterance_13 = (ImageButton) findViewById(R.id.ico_ani_entrance_13);

        // Emphasis Setting
        ani_emphasis_01 = (ImageButton) findViewById(R.id.ico_ani_emphasis_01);
        ani_emphasis_02 = (ImageButton) findViewById(R.id.ico_ani_emphasis_02);
        ani_emphasis_03 = (ImageButton) findViewById(R.id.ico_ani_emphasis_03);
        ani_emphasis_04 = (ImageButton) findViewById(R.id.ico_ani_emphasis_04);
        ani_emphasis_05 = (ImageButton) findViewById(R.id.ico_ani_emphasis_05);
        ani_emphasis_06 = (ImageButton) findViewById(R.id.ico_ani_emphasis_06);
        ani_emphasis_07 = (ImageButton) findViewById(R.id.ico_ani_emphasis_07);
        ani_emphasis_08 = (ImageButton) findViewById(R.id.ico_ani_emphasis_08);
        ani_emphasis_09 = (ImageButton) findViewById(R.id.ico_ani_emphasis_09);
        ani_emphasis_10 = (ImageButton) findViewById(R.id.ico_ani_emphasis_10);
        ani_emphasis_11 = (ImageButton) findViewById(R.id.ico_ani_emphasis_11);
        ani_emphasis_12 = (ImageButton) findViewById(R.id.ico_ani_emphasis_12);
        ani_emphasis_13 = (ImageButton) findViewById(R.id.ico_ani_emphasis_13);

        // Exit Setting
        ani_exit_01 = (ImageButton) findViewById(R.id.ico_ani_exit_01);
        ani_exit_02 = (ImageButton) findViewById(R.id.ico_ani_exit_02);
        ani_exit_03 = (ImageButton) findViewById(R.id.ico_ani_exit_03);
        ani_exit_04 = (ImageButton) findViewById(R.id.ico_ani_exit_04);
        ani_exit_05 = (ImageButton) findViewById(R.id.ico_ani_exit_05);
        ani_exit_06 = (ImageButton) findViewById(R.id.ico_ani_exit_06);
        ani_exit_07 = (ImageButton) findViewById(R.id.ico_ani_exit_07);
        ani_exit_08 = (ImageButton) findViewById(R.id.ico_ani_exit_08);
        ani_exit_09 = (ImageButton) findViewById(R.id.ico_ani_exit_09);
        ani_exit_10 = (ImageButton) findViewById(R.id.ico_ani_exit_10);
        ani_exit_11 = (ImageButton) findViewById(R.id.ico_ani_exit_11);
        ani_exit_12 = (ImageButton) findViewById(R.id.ico_ani_exit_12);
        ani_exit_13 = (ImageButton) findViewById(R.id.ico_ani_exit_13);

        ani_route_01 = (ImageButton) findViewById(R.id.ico_ani_route_01);
        ani_route_02 = (ImageButton) findViewById(R.id.ico_ani_route_02);
        ani_route_03 = (ImageButton) findViewById(R.id.ico_ani_route_03);
        ani_route_04 = (ImageButton) findViewById(R.id.ico_ani_route_04);
        ani_route_05 = (ImageButton) findViewById(R.id.ico_ani_route_05);

        mEntrance_layout = (LinearLayout) findViewById(R.id.slide_animation_appeal_layout);
        mEmphasis_layout = (LinearLayout) findViewById(R.id.slide_animation_emphasis_layout);
        mExit_layout = (LinearLayout) findViewById(R.id.slide_animation_exit_layout);
        mRoute_layout = (LinearLayout) findViewById(R.id.slide_animation_route_layout);

        mTabEntrance = (Button) findViewById(R.id.slide_animation_appeal);
        mTabEmphasis = (Button) findViewById(R.id.slide_animation_emphasis);
        mTabExit = (Button) findViewById(R.id.slide_animation_exit);
        mTabRoute = (Button) findViewById(R.id.slide_animation_route);

        mColorPaletLayout = (LinearLayout) findViewById(R.id.ico_ani_option_colorpicker_layout);
        mColorPalet = (SlideAnimationAddColorPalette) findViewById(R.id.slide_animation_color_palette);
        // The palette gets this activity as its common interface right after lookup, before its
        // change handler is installed below.
        mColorPalet.setCommonInterface(this);

        mOptionParentView = (LinearLayout) findViewById(R.id.ico_ani_option_direction_layout);
        mOption_8_fly_layout = (LinearLayout) findViewById(R.id.ico_ani_option_8_fly_layout);
        mOption_2_fly_layout = (LinearLayout) findViewById(R.id.ico_ani_option_2_fly_layout);
        mOption_4_fly_layout = (LinearLayout) findViewById(R.id.ico_ani_option_4_fly_layout);
        mOption_split_layout = (LinearLayout) findViewById(R.id.ico_ani_option_split_layout);
        mOption_shape_layout = (LinearLayout) findViewById(R.id.ico_ani_option_shape_layout);
        mOption_wheel_layout = (LinearLayout) findViewById(R.id.ico_ani_option_wheel_layout);
        mOption_randombar_layout = (LinearLayout) findViewById(R.id.ico_ani_option_randombar_layout);
        mOption_zoom_layout = (LinearLayout) findViewById(R.id.ico_ani_option_zoom_layout);
        mOption_rotate_layout = (LinearLayout) findViewById(R.id.ico_ani_option_rotate_layout);
        mOption_scale_layout = (LinearLayout) findViewById(R.id.ico_ani_option_scale_layout);
        mOption_opacity_layout = (LinearLayout) findViewById(R.id.ico_ani_option_opacity_layout);
        mOption1Tv = (TextView) findViewById(R.id.ico_slide_animation_option_direction_txt);
        mOption2Tv = (TextView) findViewById(R.id.ico_slide_animation_option_diagram_txt);

        mSelect = (RadioButton) findViewById(R.id.slide_ani_effec1);
        mNext_effect = (RadioButton) findViewById(R.id.slide_ani_effec2);
        mBefre_effect = (RadioButton) findViewById(R.id.slide_ani_effec3);
        mGroup = (RadioGroup) findViewById(R.id.slide_ani_group);

        // Registered only after all three radio buttons and the group are found, so the callback
        // can safely refer to them.
        mGroup.setOnCheckedChangeListener(this);

        // The loops depend on the arrays having exactly the lengths of their id tables, which
        // their initializers guarantee.
        for (int i = 0; i < OPTION_BUTTONS.length; ++i) {
            mOptionButton[i] = (ImageButton) findViewById(OPTION_BUTTONS[i]);
        }
        for (int i = 0; i < OPTION2_BUTTONS.length; ++i) {
            mOptionButton2[i] = (ImageButton) findViewById(OPTION2_BUTTONS[i]);
        }

        // When the palette reports a change, the new color is stored in nColor and any running
        // effect is stopped with END_WAITING. The palette is then disabled before setPreview
        // restarts the preview, so further color picks are blocked while the new effect is being
        // prepared.
        mColorPalet.setOnChangeColorHandler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                nColor = mColorPalet.getColor();
                SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.END_WAITING);

                mColorPalet.setEnabled(false);

                setPreview();

                return true;
            }

        });

        // default 값 설정
        mColorPalet.setColor(0xffffffff);
        // The popup is built with mPopoverListener, so every option item click goes through the
        // selection logic defined above.
        mMenubar = new TranSitionPopupMenu(this, 0, mPopoverListener);
        mSlideGLImage = (SlideShowGLSurfaceView) findViewById(R.id.slide_preview_gl_image);
        mSlideImage = (SlideShowSurfaceView) findViewById(R.id.slide_preview_image);
        // The plain preview surface is stacked above other surfaces as a media overlay but starts
        // invisible, which leaves the GL surface as the visible preview at first.
        mSlideImage.setZOrderMediaOverlay(true);
        mSlideImage.setVisibility(View.INVISIBLE);
        mSlideGLImage.setSlideShowSurfaceViewListener(mSlideShowGLSurfaceViewListener);
        mSlideImage.setSlideShowSurfaceViewListener(mSlideShowSurfaceViewListener);
        // Renderer callbacks are attached separately from the GL surface view's own listener, so
        // both the view and its renderer report to this activity.
        mSlideGLImage.myRenderer.setSlideShowGLRendererListener(mSlideShowGLRendererListener);
    }

    /**
     * Copies every stored property of the animation at mAnimationIndex into the activity's fields,
     * overwriting any values set by earlier popover clicks. nColor is cast to int, which keeps
     * only the low 32 bits of the engine value.
     */
    private void getTranstionInfo() {
        SlideAPI.AnimationInfo animationInfo = SlideAPI.getInstance().getAnimationInfo(mAnimationIndex);

        mPresetClassType = animationInfo.oPresetClassType;
        mPresetIDType = animationInfo.oPresetIDType;
        mPresetSubType = animationInfo.oPresetSubType;
        mAnimationType = animationInfo.oAnimationType;
        mDirectionType = animationInfo.oDirection;
        mShapesType = animationInfo.oShapeType;
        nSpokesType = animationInfo.oSpokes;
        nVanishingPointType = animationInfo.oPointType;
        nPresetType = animationInfo.oPreset;
        nTriggerType = animationInfo.oTriggerType;
        nColor = (int) animationInfo.nColor;
        nTransparency = animationInfo.oTranparent;
        nScaleX = animationInfo.oScaleX;
        nScaleY = animationInfo.oScaleY;
        nDuration = animationInfo.nDuration;
        nDelay = animationInfo.nDelay;
        nAngle = animationInfo.oAngle;
    }

    /**
     * Refreshes the whole UI from the current fields: tab first, then the effect, color picker and
     * trigger views. It is meant to follow getTranstionInfo, since it reads the values that method
     * fills.
     */
    private void setSelectFromEngine() {
        setTabView();
        setEffectView();
        setColorPickerView();
        setTriggerTypeView();
    }

    /**
     * Only marks the entrance tab and shows its layout. It does not hide the other layouts or
     * deselect the other tabs.
     */
    private void setDefaultTabView() {
        mTabEntrance.setSelected(true);
        mEntrance_layout.setVisibility(View.VISIBLE);
    }

    /**
     * All four layouts are hidden first, so exactly one is left visible after the branch. Tabs are
     * only ever set selected here and never cleared.
     */
    private void setTabView() {
        mEntrance_layout.setVisibility(View.GONE);
        mEmphasis_layout.setVisibility(View.GONE);
        mExit_layout.setVisibility(View.GONE);
        mRoute_layout.setVisibility(View.GONE);
        // On the component path, EMPHASIS, EXIT and PATH each map to their own tab. Any other
        // class type, including NONE, falls back to the entrance tab.
        if (CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
            if (mPresetClassType == SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS) {
                mTabEmphasis.setSelected(true);
                mEmphasis_layout.setVisibility(View.VISIBLE);
            } else if (mPresetClassType == SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT) {
                mTabExit.setSelected(true);
                mExit_layout.setVisibility(View.VISIBLE);
            } else if (mPresetClassType == SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.PATH) {
                mTabRoute.setSelected(true);
                mRoute_layout.setVisibility(View.VISIBLE);
            } else {
                mTabEntrance.setSelected(true);
                mEntrance_layout.setVisibility(View.VISIBLE);
            }
        } else {
            // The legacy preset type has no route branch, so on this path the route tab is never
            // chosen. Any value other than EMPHASIS or EXIT shows the entrance tab.
            if (nPresetType == SlideAPI.ANIMATION_PRESET_TYPE.EMPHASIS) {
                mTabEmphasis.setSelected(true);
                mEmphasis_layout.setVisibility(View.VISIBLE);
            } else if (nPresetType == SlideAPI.ANIMATION_PRESET_TYPE.EXIT) {
                mTabExit.setSelected(true);
                mExit_layout.setVisibility(View.VISIBLE);
            } else {
                mTabEntrance.setSelected(true);
                mEntrance_layout.setVisibility(View.VISIBLE);
            }
        }
    }
}
