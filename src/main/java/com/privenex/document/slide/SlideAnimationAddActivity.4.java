/*
 * Restores which animation-option buttons show as selected, based on the animation values already
 * stored in this activity's fields. setOptionValue finds the visible option group by comparing
 * mPrevOption[0] by reference against each option layout. It then picks the button that matches
 * the stored value and marks it selected. A feature check decides which values to read: the
 * extension preset fields, or the older direction, shape, spokes and vanishing-point fields; the
 * rotate, scale and opacity groups read the same fields in both modes. The chosen button is kept
 * in mPrevSelectedOptBtn, and for groups with a second row of choices also in
 * mPrevSelectedOptBtn2.
 */
package com.privenex.document.slide;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_DIRECTION_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_ROTATE_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SCALE_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SHAPE_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SPOKES_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_TRANSPARENT_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_VANISHING_POINT_TYPE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;

/**
 * Activity that holds the animation parameters for a slide object together with the UI that edits
 * them: eleven option layouts, two rows of option buttons, and the SlideAPI enum values those
 * buttons stand for. It declares radio-group, action-bar, engine-draw and editor listener roles.
 * setOptionValue is the link that turns the stored enum values back into button selection, so the
 * fields below must be filled in before it runs.
 */
public class SlideAnimationAddActivity extends CommonActivity implements RadioGroup.OnCheckedChangeListener, EvBaseE.BaseActivityEventType,
        EvBaseE.EV_ACTIONBAR_EVENT, PhTitleViewActionBar.ActionItemListener, EngineListener.EngineDrawListener, E.EV_SLIDESHOW_PLAY_TYPE, EvListener.PptEditorListener
{
    /**
     * First-row button that setOptionValue last marked selected. It stays null until a stored
     * value matches a button, and a call where nothing matches leaves it holding whatever it held
     * before.
     */
    private ImageButton mPrevSelectedOptBtn = null;
    /**
     * Same role as mPrevSelectedOptBtn, but for the second row held in mOptionButton2. In
     * setOptionValue only the shape, rotate and scale groups assign it, because only those groups
     * have a second row of choices.
     */
    private ImageButton mPrevSelectedOptBtn2 = null;
    
    /**
     * One slot per entry of OPTION_BUTTONS, all null at construction. setOptionValue indexes this
     * array with the result of findOptionButtonIndex and calls setSelected on that slot straight
     * away, so every button the groups can reach must be stored here before the method runs.
     */
    private ImageButton[] mOptionButton = new ImageButton[OPTION_BUTTONS.length];
    /**
     * Second row of option buttons, sized from OPTION2_BUTTONS and indexed through
     * findOption2ButtonIndex. It carries the shape kind, the rotation amount and the scale amount,
     * and has the same precondition as mOptionButton: the slots start null and must be filled
     * before use.
     */
    private ImageButton[] mOptionButton2 = new ImageButton[OPTION2_BUTTONS.length];

    /**
     * Two-slot record of option layouts. setOptionValue reads only slot 0 and compares it with ==
     * against the mOption_*_layout fields, so it must hold the very same view object as one of
     * those fields, not an equal or recreated one, for any button to be restored.
     */
    private LinearLayout mPrevOption[] = new LinearLayout[2];

    /**
     * Option group layouts, all null until assigned. setOptionValue tests mPrevOption[0] against
     * them with ==, so a null slot 0 would equal the first layout checked, mOption_8_fly_layout,
     * while that field is still null, and the 8-direction branch would run. Assigning the layouts
     * first avoids that match.
     */
    private LinearLayout mOption_4_fly_layout = null;
    private LinearLayout mOption_8_fly_layout = null;
    /**
     * Group with two buttons that setOptionValue maps to FLOAT_UP and FLOAT_DOWN, read from
     * mPresetSubType or mDirectionType depending on the mode.
     */
    private LinearLayout mOption_2_fly_layout = null;
    /**
     * Group with four buttons for HORIZONTAL_IN, HORIZONTAL_OUT, VERTICAL_IN and VERTICAL_OUT, in
     * that order.
     */
    private LinearLayout mOption_split_layout = null;
    /**
     * Group with two rows: IN or OUT in the first row, and CIRCLE, BOX, DIAMOND or PLUS in the
     * second row. The two rows are restored independently of each other.
     */
    private LinearLayout mOption_shape_layout = null;
    /**
     * Group whose five buttons map to spoke counts 1, 2, 3, 4 and 8, in that order.
     */
    private LinearLayout mOption_wheel_layout = null;
    private LinearLayout mOption_randombar_layout = null;
    /**
     * Group with two buttons for the OBJECT_CENTER and SLIDE_CENTER values.
     */
    private LinearLayout mOption_zoom_layout = null;
    /**
     * Group with two rows derived from the single value nAngle: the turning direction in the first
     * row and the amount in the second.
     */
    private LinearLayout mOption_rotate_layout = null;
    /**
     * Group with two rows derived from the nScaleX and nScaleY pair: which axes are scaled in the
     * first row, and by how much in the second.
     */
    private LinearLayout mOption_scale_layout = null;
    /**
     * Group with four buttons for the QUARTER, HALF, THREE_QUARTER and FULL values of
     * nTransparency.
     */
    private LinearLayout mOption_opacity_layout = null;

    // animation에 사용되는 정보
    private SlideAPI.ANIMATION_DIRECTION_TYPE mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.NONE;
    /**
     * Shape kind used when the extension path is off. CIRCLE, BOX, DIAMOND and PLUS select
     * second-row buttons shape_03 to shape_06; NONE selects none of them.
     */
    private SlideAPI.ANIMATION_SHAPE_TYPE mShapesType = SlideAPI.ANIMATION_SHAPE_TYPE.NONE;
    /**
     * Spoke count used by the wheel group when the extension path is off; SPOKES_1 to SPOKES_4 and
     * SPOKES_8 map to the five wheel buttons.
     */
    private SlideAPI.ANIMATION_SPOKES_TYPE nSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.NONE;
    /**
     * Zoom reference point used when the extension path is off; OBJECT_CENTER selects zoom_01 and
     * SLIDE_CENTER selects zoom_02.
     */
    private SlideAPI.ANIMATION_VANISHING_POINT_TYPE nVanishingPointType = SlideAPI.ANIMATION_VANISHING_POINT_TYPE.NONE;
    //animation extension
    private SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.NONE;
    /**
     * When USE_ANIMATION_COMPONENT() is true, this sub-type is what the 8-fly, 2-fly, 4-fly,
     * split, shape, wheel, random-bar and zoom groups are matched against, in place of
     * mDirectionType, nSpokesType and nVanishingPointType. In that mode mPresetIDType supplies the
     * shape kind in place of mShapesType.
     */
    private SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.NONE;
    
    /**
     * Opacity level, read by the opacity group in both modes. QUARTER, HALF, THREE_QUARTER and
     * FULL map to opacity buttons 01 to 04; NONE selects nothing.
     */
    private SlideAPI.ANIMATION_TRANSPARENT_TYPE nTransparency = SlideAPI.ANIMATION_TRANSPARENT_TYPE.NONE;
    /**
     * Horizontal and vertical scale are read as a pair. If one axis is NORMAL, only the other axis
     * is scaled. If both hold the same non-NORMAL value, both axes are scaled. Any other pair,
     * including both NORMAL or both NONE, selects no scale button.
     */
    private SlideAPI.ANIMATION_SCALE_TYPE nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NONE;
    private SlideAPI.ANIMATION_SCALE_TYPE nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NONE;
    /**
     * Rotation direction and amount held in one value. For example, COUNTERCLOCKWISE_180 selects
     * rotate_02 in the first row and rotate_04 in the second. Both modes read this field.
     */
    private SlideAPI.ANIMATION_ROTATE_TYPE nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.NONE;



    /**
     * Marks as selected the option buttons that correspond to the stored animation values, and
     * records them in mPrevSelectedOptBtn and mPrevSelectedOptBtn2. The method only ever calls
     * setSelected(true) and never clears an earlier selection, so a button selected before the
     * call stays selected unless other code resets it. Preconditions: mPrevOption[0], the layout
     * fields and both button arrays must already be filled in. If no group matches mPrevOption[0],
     * or the stored value is NONE or a value no branch lists, no button or field changes.
     */
    private void setOptionValue()
    {
        // Chooses which stored fields describe the animation. True reads mPresetSubType and
        // mPresetIDType for the direction-like groups; false reads mDirectionType, mShapesType,
        // nSpokesType and nVanishingPointType. The flag is checked once per call, so a single call
        // never mixes the two value sets.
        if( CMModelDefine.B.USE_ANIMATION_COMPONENT() ){
            // Groups are tested in a fixed order, and the first reference match wins. The order
            // matters only when two layout fields point to the same view or are both null, because
            // the earlier group in the chain would then take the call.
            if( mPrevOption[0] == mOption_8_fly_layout )
            {
                // Each of the eight buttons accepts two sub-types: a FROM_ value and a paired
                // value naming the opposite side. For example, FROM_BOTTOM or TO_TOP selects
                // 8_fly_01, and FROM_RIGHT or LEFT selects 8_fly_07.
                if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM || mPresetSubType== ANIMATION_EXT_PRESET_SUB_TYPE.TO_TOP ){
                    // findOptionButtonIndex turns the resource id into a position in
                    // mOptionButton. The button there is marked selected and stored as the current
                    // first-row choice, replacing the earlier reference without deselecting it.
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOMLEFT || mPresetSubType== ANIMATION_EXT_PRESET_SUB_TYPE.TO_TOPRIGHT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_LEFT || mPresetSubType== ANIMATION_EXT_PRESET_SUB_TYPE.RIGHT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_03);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOPLEFT || mPresetSubType== ANIMATION_EXT_PRESET_SUB_TYPE.TO_DOWNRIGHT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_04);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOP || mPresetSubType== ANIMATION_EXT_PRESET_SUB_TYPE.TO_BOTTOM ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_05);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOPRIGHT || mPresetSubType== ANIMATION_EXT_PRESET_SUB_TYPE.TO_BOTTOMLEFT ){
                    // FROM_TOPRIGHT and TO_BOTTOMLEFT share button 06, following the same
                    // opposite-side pairing as the branches before it.
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_06);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_RIGHT || mPresetSubType== ANIMATION_EXT_PRESET_SUB_TYPE.LEFT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_07);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOMRIGHT || mPresetSubType== ANIMATION_EXT_PRESET_SUB_TYPE.TO_TOPLEFT ){
                    // Last pair of the eight. A sub-type outside these sixteen values, such as
                    // FLOAT_UP or a split value, leaves the 8-direction group with no selection
                    // and mPrevSelectedOptBtn unchanged.
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_08);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
            }
            else if( mPrevOption[0] == mOption_2_fly_layout )
            {
                // Only FLOAT_UP and FLOAT_DOWN are recognised here. Direction values such as
                // FROM_TOP leave both float buttons unselected.
                if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_UP ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_2_fly_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_DOWN ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_2_fly_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
            }
            else if( mPrevOption[0] == mOption_4_fly_layout )
            {
                // Unlike the 8-direction group, only FROM_ values are matched here. A TO_ value
                // such as TO_TOP, or a diagonal such as FROM_TOPLEFT, selects nothing in this
                // four-button group.
                if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_4_fly_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_LEFT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_4_fly_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_RIGHT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_4_fly_03);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOP ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_4_fly_04);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
            }
            else if( mPrevOption[0] == mOption_split_layout )
            {
                // The four sub-types map in order to split buttons 01 to 04: HORIZONTAL_IN,
                // HORIZONTAL_OUT, VERTICAL_IN and VERTICAL_OUT.
                if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_IN ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_split_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_OUT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_split_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL_IN ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_split_03);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL_OUT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_split_04);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
            }
            else if( mPrevOption[0] == mOption_shape_layout )
            {
                // First row of the shape group: IN selects shape_01 and OUT selects shape_02.
                if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.IN ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_shape_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.OUT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_shape_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                // This is a separate if chain, not an else branch, so the shape kind is restored
                // even when the sub-type matched nothing above. For example, sub-type NONE with
                // preset ID BOX still selects shape_04 in the second row, while the first row
                // stays empty.
                if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE ){
                    // Second-row buttons are looked up with findOption2ButtonIndex into
                    // mOptionButton2, and the choice is kept in mPrevSelectedOptBtn2, apart from
                    // the first-row reference.
                    int id = findOption2ButtonIndex(R.id.ico_ani_option_shape_03);
                    mOptionButton2[id].setSelected(true);
                    mPrevSelectedOptBtn2 = mOptionButton2[id];
                }
                else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BOX ){
                    int id = findOption2ButtonIndex(R.id.ico_ani_option_shape_04);
                    mOptionButton2[id].setSelected(true);
                    mPrevSelectedOptBtn2 = mOptionButton2[id];
                }
                else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.DIAMOND ){
                    int id = findOption2ButtonIndex(R.id.ico_ani_option_shape_05);
                    mOptionButton2[id].setSelected(true);
                    mPrevSelectedOptBtn2 = mOptionButton2[id];
                }
                else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.PLUS ){
                    int id = findOption2ButtonIndex(R.id.ico_ani_option_shape_06);
                    mOptionButton2[id].setSelected(true);
                    mPrevSelectedOptBtn2 = mOptionButton2[id];
                }
            }
            else if( mPrevOption[0] == mOption_wheel_layout )
            {
                // Spoke counts map to the five wheel buttons in order. SPOKES_8 is on the fifth
                // button, wheel_05, because no 5, 6 or 7 spoke values are listed, so the button
                // number is not the spoke count.
                if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_1) { int id = findOptionButtonIndex(R.id.ico_ani_option_wheel_01); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_2) { int id = findOptionButtonIndex(R.id.ico_ani_option_wheel_02); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_3) { int id = findOptionButtonIndex(R.id.ico_ani_option_wheel_03); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_4) { int id = findOptionButtonIndex(R.id.ico_ani_option_wheel_04); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_8) { int id = findOptionButtonIndex(R.id.ico_ani_option_wheel_05); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
            }
            else if( mPrevOption[0] == mOption_randombar_layout )
            {
                // HORIZONTAL selects randombar_01 and VERTICAL selects randombar_02. These plain
                // values are separate from the split group's HORIZONTAL_IN/OUT and
                // VERTICAL_IN/OUT, so a split sub-type never selects a random-bar button.
                if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_randombar_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_randombar_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
            }
            else if( mPrevOption[0] == mOption_zoom_layout )
            {
                // In this mode the zoom reference point comes from mPresetSubType: OBJECT_CENTER
                // selects zoom_01 and SLIDE_CENTER selects zoom_02.
                if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.OBJECT_CENTER ) { int id = findOptionButtonIndex(R.id.ico_ani_option_zoom_01); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.SLIDE_CENTER ) { int id = findOptionButtonIndex(R.id.ico_ani_option_zoom_02); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
            }
            else if( mPrevOption[0] == mOption_rotate_layout )
            {
                // nAngle packs direction and amount into one value. The first row gets rotate_01
                // for any CLOCKWISE_ value or rotate_02 for any COUNTERCLOCKWISE_ value. The
                // second row gets 03, 04, 05 or 06 for the _90, _180, _360 or _720 values. For
                // example, CLOCKWISE_720 selects rotate_01 and rotate_06.
                if( nAngle == ANIMATION_ROTATE_TYPE.CLOCKWISE_90 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_03); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.CLOCKWISE_180 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_04); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.CLOCKWISE_360 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_05); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.CLOCKWISE_720 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_06); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_90 ) {
                    // The counterclockwise values reuse the same second-row amount buttons as the
                    // clockwise ones and change only the first-row button, to rotate_02.
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_03); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_180 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_04); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_360 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_05); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_720 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_06); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
            }
            else if( mPrevOption[0] == mOption_scale_layout )
            {
                // Twelve (X, Y) pairs are accepted. The first row is scale_01 when Y is NORMAL and
                // X is not, scale_02 when X is NORMAL and Y is not, and scale_03 when both axes
                // hold the same value. The second row takes the non-NORMAL amount: 04 SNIPPETY, 05
                // SMALL, 06 LARGE, 07 HUGE. For example, X NORMAL and Y LARGE gives scale_02 and
                // scale_06, while X SMALL and Y LARGE matches no branch.
                if (nScaleX == ANIMATION_SCALE_TYPE.SNIPPETY && nScaleY == ANIMATION_SCALE_TYPE.NORMAL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_04); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.SMALL && nScaleY == ANIMATION_SCALE_TYPE.NORMAL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_05); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.LARGE && nScaleY == ANIMATION_SCALE_TYPE.NORMAL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_06); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.HUGE && nScaleY == ANIMATION_SCALE_TYPE.NORMAL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_07); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.NORMAL && nScaleY == ANIMATION_SCALE_TYPE.SNIPPETY) {
                    // From here on X is NORMAL, so the first-row button switches to scale_02 and
                    // the second row follows nScaleY.
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_04); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.NORMAL && nScaleY == ANIMATION_SCALE_TYPE.SMALL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_05); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.NORMAL && nScaleY == ANIMATION_SCALE_TYPE.LARGE) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_06); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.NORMAL && nScaleY == ANIMATION_SCALE_TYPE.HUGE) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_07); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.SNIPPETY && nScaleY == ANIMATION_SCALE_TYPE.SNIPPETY) {
                    // The both-axes case needs equal values. Both NORMAL is not among these four
                    // pairs, so that state selects no scale button.
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_03); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_04); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.SMALL && nScaleY == ANIMATION_SCALE_TYPE.SMALL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_03); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_05); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.LARGE && nScaleY == ANIMATION_SCALE_TYPE.LARGE) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_03); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_06); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.HUGE && nScaleY == ANIMATION_SCALE_TYPE.HUGE) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_03); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_07); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
            }
            else if( mPrevOption[0] == mOption_opacity_layout )
            {
                // Opacity buttons 01 to 04 follow QUARTER, HALF, THREE_QUARTER and FULL.
                // nTransparency is read the same way in both modes.
                if( nTransparency == ANIMATION_TRANSPARENT_TYPE.QUARTER) { int id = findOptionButtonIndex(R.id.ico_ani_option_opacity_01); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nTransparency == ANIMATION_TRANSPARENT_TYPE.HALF) { int id = findOptionButtonIndex(R.id.ico_ani_option_opacity_02); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nTransparency == ANIMATION_TRANSPARENT_TYPE.THREE_QUARTER) { int id = findOptionButtonIndex(R.id.ico_ani_option_opacity_03); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nTransparency == ANIMATION_TRANSPARENT_TYPE.FULL) { int id = findOptionButtonIndex(R.id.ico_ani_option_opacity_04); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
            }
        }
        else{
            // Same group order and button mapping as the branch above, but the direction-like
            // groups read mDirectionType, mShapesType, nSpokesType and nVanishingPointType. The
            // extension values stored in mPresetSubType and mPresetIDType are ignored in this
            // branch.
            if( mPrevOption[0] == mOption_8_fly_layout )
            {
                // The ANIMATION_DIRECTION_TYPE pairs mirror the sub-type pairs above. For example,
                // FROM_TOPLEFT or TO_DOWNRIGHT selects 8_fly_04.
                if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_BOTTOM || mDirectionType== ANIMATION_DIRECTION_TYPE.TO_TOP ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_BOTTOMLEFT || mDirectionType== ANIMATION_DIRECTION_TYPE.TO_TOPRIGHT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_LEFT || mDirectionType== ANIMATION_DIRECTION_TYPE.RIGHT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_03);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_TOPLEFT || mDirectionType== ANIMATION_DIRECTION_TYPE.TO_DOWNRIGHT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_04);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_TOP || mDirectionType== ANIMATION_DIRECTION_TYPE.TO_BOTTOM ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_05);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_TOPRIGHT || mDirectionType== ANIMATION_DIRECTION_TYPE.TO_BOTTOMLEFT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_06);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_RIGHT || mDirectionType== ANIMATION_DIRECTION_TYPE.LEFT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_07);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_BOTTOMRIGHT || mDirectionType== ANIMATION_DIRECTION_TYPE.TO_TOPLEFT ){
                    // Final 8-direction pair. If mDirectionType is NONE, which is its initial
                    // value, this group keeps no selection.
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_08);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
            }
            else if( mPrevOption[0] == mOption_2_fly_layout )
            {
                // Float buttons follow FLOAT_UP and FLOAT_DOWN from mDirectionType; other
                // direction values select nothing.
                if( mDirectionType == ANIMATION_DIRECTION_TYPE.FLOAT_UP ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_2_fly_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FLOAT_DOWN ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_2_fly_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
            }
            else if( mPrevOption[0] == mOption_4_fly_layout )
            {
                // Only the four FROM_ directions select a button here, matching the extension
                // branch's four-direction rules.
                if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_BOTTOM ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_4_fly_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_LEFT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_4_fly_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_RIGHT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_4_fly_03);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_TOP ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_4_fly_04);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
            }
            else if( mPrevOption[0] == mOption_split_layout )
            {
                // Split buttons 01 to 04 follow HORIZONTAL_IN, HORIZONTAL_OUT, VERTICAL_IN and
                // VERTICAL_OUT of mDirectionType.
                if( mDirectionType == ANIMATION_DIRECTION_TYPE.HORIZONTAL_IN ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_split_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.HORIZONTAL_OUT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_split_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.VERTICAL_IN ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_split_03);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.VERTICAL_OUT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_split_04);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
            }
            else if( mPrevOption[0] == mOption_shape_layout )
            {
                // IN and OUT come from mDirectionType here, so the shape group's first row shares
                // its stored field with the fly and split groups.
                if( mDirectionType == ANIMATION_DIRECTION_TYPE.IN ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_shape_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.OUT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_shape_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                // The shape kind comes from mShapesType, a different enum from the extension's
                // mPresetIDType, but it maps to the same second-row buttons, shape_03 to shape_06.
                // As above, it is checked even when the first row matched nothing.
                if( mShapesType == ANIMATION_SHAPE_TYPE.CIRCLE ){
                    int id = findOption2ButtonIndex(R.id.ico_ani_option_shape_03);
                    mOptionButton2[id].setSelected(true);
                    mPrevSelectedOptBtn2 = mOptionButton2[id];
                }
                else if( mShapesType == ANIMATION_SHAPE_TYPE.BOX ){
                    int id = findOption2ButtonIndex(R.id.ico_ani_option_shape_04);
                    mOptionButton2[id].setSelected(true);
                    mPrevSelectedOptBtn2 = mOptionButton2[id];
                }
                else if( mShapesType == ANIMATION_SHAPE_TYPE.DIAMOND ){
                    int id = findOption2ButtonIndex(R.id.ico_ani_option_shape_05);
                    mOptionButton2[id].setSelected(true);
                    mPrevSelectedOptBtn2 = mOptionButton2[id];
                }
                else if( mShapesType == ANIMATION_SHAPE_TYPE.PLUS ){
                    int id = findOption2ButtonIndex(R.id.ico_ani_option_shape_06);
                    mOptionButton2[id].setSelected(true);
                    mPrevSelectedOptBtn2 = mOptionButton2[id];
                }
            }
            else if( mPrevOption[0] == mOption_wheel_layout )
            {
                // The wheel group reads nSpokesType in this mode, with the same order as before:
                // SPOKES_8 is the fifth button, wheel_05.
                if( nSpokesType == ANIMATION_SPOKES_TYPE.SPOKES_1) { int id = findOptionButtonIndex(R.id.ico_ani_option_wheel_01); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nSpokesType == ANIMATION_SPOKES_TYPE.SPOKES_2) { int id = findOptionButtonIndex(R.id.ico_ani_option_wheel_02); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nSpokesType == ANIMATION_SPOKES_TYPE.SPOKES_3) { int id = findOptionButtonIndex(R.id.ico_ani_option_wheel_03); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nSpokesType == ANIMATION_SPOKES_TYPE.SPOKES_4) { int id = findOptionButtonIndex(R.id.ico_ani_option_wheel_04); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nSpokesType == ANIMATION_SPOKES_TYPE.SPOKES_8) { int id = findOptionButtonIndex(R.id.ico_ani_option_wheel_05); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
            }
            else if( mPrevOption[0] == mOption_randombar_layout )
            {
                // Random-bar buttons follow HORIZONTAL and VERTICAL of mDirectionType.
                if( mDirectionType == ANIMATION_DIRECTION_TYPE.HORIZONTAL ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_randombar_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.VERTICAL ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_randombar_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
            }
            else if( mPrevOption[0] == mOption_zoom_layout )
            {
                // The zoom reference point comes from nVanishingPointType in this mode. The
                // matching enum names are the same as in the extension branch, but the field is
                // different.
                if( nVanishingPointType == ANIMATION_VANISHING_POINT_TYPE.OBJECT_CENTER ) { int id = findOptionButtonIndex(R.id.ico_ani_option_zoom_01); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nVanishingPointType == ANIMATION_VANISHING_POINT_TYPE.SLIDE_CENTER ) { int id = findOptionButtonIndex(R.id.ico_ani_option_zoom_02); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
            }
            else if( mPrevOption[0] == mOption_rotate_layout )
            {
                // Rotation is mapped exactly as in the extension branch, from the same nAngle
                // field: the direction sets the first row and the amount sets the second.
                if( nAngle == ANIMATION_ROTATE_TYPE.CLOCKWISE_90 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_03); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.CLOCKWISE_180 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_04); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.CLOCKWISE_360 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_05); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.CLOCKWISE_720 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_06); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_90 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_03); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_180 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_04); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_360 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_05); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_720 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_06); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
            }
            else if( mPrevOption[0] == mOption_scale_layout )
            {
                // Scale is mapped exactly as in the extension branch, from the same nScaleX and
                // nScaleY pair. Only these twelve pairs select buttons.
                if (nScaleX == ANIMATION_SCALE_TYPE.SNIPPETY && nScaleY == ANIMATION_SCALE_TYPE.NORMAL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_04); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.SMALL && nScaleY == ANIMATION_SCALE_TYPE.NORMAL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_05); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.LARGE && nScaleY == ANIMATION_SCALE_TYPE.NORMAL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_06); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.HUGE && nScaleY == ANIMATION_SCALE_TYPE.NORMAL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_07); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.NORMAL && nScaleY == ANIMATION_SCALE_TYPE.SNIPPETY) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_04); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.NORMAL && nScaleY == ANIMATION_SCALE_TYPE.SMALL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_05); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.NORMAL && nScaleY == ANIMATION_SCALE_TYPE.LARGE) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_06); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.NORMAL && nScaleY == ANIMATION_SCALE_TYPE.HUGE) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_07); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.SNIPPETY && nScaleY == ANIMATION_SCALE_TYPE.SNIPPETY) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_03); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_04); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.SMALL && nScaleY == ANIMATION_SCALE_TYPE.SMALL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_03); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_05); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.LARGE && nScaleY == ANIMATION_SCALE_TYPE.LARGE) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_03); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_06); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.HUGE && nScaleY == ANIMATION_SCALE_TYPE.HUGE) {
                    // Last scale pair. If no pair above matched, mPrevSelectedOptBtn and
                    // mPrevSelectedOptBtn2 keep whatever they held before the call.
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_03); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_07); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
            }
            else if( mPrevOption[0] == mOption_opacity_layout )
            {
                // Opacity is the last of the eleven groups checked. If mPrevOption[0] is none of
                // those layouts, the method returns without touching any button or field.
                if( nTransparency == ANIMATION_TRANSPARENT_TYPE.QUARTER) { int id = findOptionButtonIndex(R.id.ico_ani_option_opacity_01); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nTransparency == ANIMATION_TRANSPARENT_TYPE.HALF) { int id = findOptionButtonIndex(R.id.ico_ani_option_opacity_02); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nTransparency == ANIMATION_TRANSPARENT_TYPE.THREE_QUARTER) { int id = findOptionButtonIndex(R.id.ico_ani_option_opacity_03); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nTransparency == ANIMATION_TRANSPARENT_TYPE.FULL) { int id = findOptionButtonIndex(R.id.ico_ani_option_opacity_04); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
            }
        }
    }

}
