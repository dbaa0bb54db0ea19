/*
 * Builds one entry of a drag-and-drop list of slide animations. The constructor copies an engine
 * SlideAPI.AnimationInfo into fields, then derives a label string id from the frame type and an
 * icon drawable id from the animation's class and preset. A model flag from CMModelDefine picks
 * which enum pair is read and mapped: the component pair (ANIMATION_EXT_PRESET_CLASS_TYPE /
 * ANIMATION_EXT_PRESET_ID_TYPE) or the legacy pair (ANIMATION_PRESET_TYPE / ANIMATION_TYPE). The
 * constructor fills only one of the two pairs. The derived ids, order and frame id are read
 * through getters, while the check and current-frame flags hold list state that setinfo leaves
 * alone.
 */
package com.privenex.document.slide;

import com.privenex.define.CMModelDefine;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.polarisoffice6.R;

/**
 * Holds values only and never calls into the engine; the icon and label are returned as Android
 * resource ids that callers resolve themselves.
 */
public class SlideAnimationDragNDropListItem {

	private boolean	mIs = false;
	/**
	 * Drawable resource id chosen by setresource. It stays 0 when a class branch is entered but no
	 * case in its switch matches, for example a PATH preset other than the five route ids.
	 */
	private int mResId = 0;
	/**
	 * String resource id chosen by setstring. Every case and the default assign an R.string id, so
	 * after construction it no longer holds its initial 0.
	 */
	private int mString = 0;

	/**
	 * Legacy animation kind and preset. These are filled only when USE_ANIMATION_COMPONENT() is
	 * false; otherwise they keep NONE and setresource does not read them.
	 */
	private SlideAPI.ANIMATION_TYPE nAnimationType = SlideAPI.ANIMATION_TYPE.NONE;
	private SlideAPI.ANIMATION_PRESET_TYPE nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.NONE;

    /**
     * Component-model class and preset id. These are filled only when the flag is true; otherwise
     * they keep NONE, so setresource must test the flag the same way the constructor did to read
     * the pair that was filled.
     */
    private SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.NONE;
    private SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.NONE;

	/**
	 * Copied straight from the info. nOrder is returned by both getOrder and getNoder.
	 */
	private int nOrder = 0;
	/**
	 * Selects the label in setstring; it is read only there.
	 */
	private int nFrameType = 0;
	private int nFrameID = 0;

	/**
	 * List state that is not taken from AnimationInfo. setinfo does not touch these two flags, so
	 * they survive a refresh of the animation data.
	 */
	private boolean mIsChecked = false;
	private boolean mIsCurrentFrameItem = false;

	/**
	 * info must be non-null, since its fields are read directly. The fields are assigned before
	 * setstring and setresource run because those methods read nFrameType and the preset fields;
	 * calling them first would map the NONE and 0 defaults instead. Example: with the flag false,
	 * oPreset EXIT and nFrameType 58, the label is the right-arrow string and the icon comes from
	 * the exit switch keyed by the animation type's ordinal.
	 */
	public SlideAnimationDragNDropListItem(boolean is, SlideAPI.AnimationInfo info) {

        // Only one enum pair is copied, chosen by the model flag; the other pair keeps its NONE
        // default.
        if(CMModelDefine.B.USE_ANIMATION_COMPONENT()){
            mPresetClassType = info.oPresetClassType;
            mPresetIDType = info.oPresetIDType;
        }else {
            nAnimationType = info.oAnimationType;
            nPresetType = info.oPreset;
        }

		nOrder = info.nOrder;
		nFrameType = info.nFrameType;
		nFrameID = info.nFrameID;
		mIs = is;

		// The two calls write different fields and neither reads the other's result, so their
		// relative order does not matter.
		setstring();
		setresource();

	}

	/**
	 * Picks the icon in two stages: the class or preset type selects one of four switches, then
	 * the preset or animation id picks the drawable within it. A class outside EMPHASIS,
	 * ENTERANCE, EXIT and PATH gets the unknown icon. Inside a chosen switch an unlisted id
	 * assigns nothing, so mResId keeps its previous value, which is 0 during construction.
	 */
	private void setresource() {

        // Reads the same flag as the constructor, so the branch taken matches the enum pair that
        // was filled.
        if(CMModelDefine.B.USE_ANIMATION_COMPONENT()){
            // Emphasis ids map one-to-one onto the thirteen emphasis drawables, and the seven ids
            // listed last share the unknown icon.
            if(mPresetClassType == SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS) {

                // Switching on an enum value throws NullPointerException if mPresetIDType is null,
                // so the info passed in must carry a non-null preset id.
                switch (mPresetIDType) {
                    case PULSE:
                        mResId = R.drawable.ico_ani_emphasis_01;
                        break;
                    case COLOR_PULSE:
                        mResId = R.drawable.ico_ani_emphasis_02;
                        break;
                    case TEETER:
                        mResId = R.drawable.ico_ani_emphasis_03;
                        break;
                    case ROTATE:
                        mResId = R.drawable.ico_ani_emphasis_04;
                        break;
                    case GROW_SHRINK:
                        mResId = R.drawable.ico_ani_emphasis_05;
                        break;
                    case DESATURATE:
                        mResId = R.drawable.ico_ani_emphasis_06;
                        break;
                    case DARKEN:
                        mResId = R.drawable.ico_ani_emphasis_07;
                        break;
                    case LIGHTEN:
                        mResId = R.drawable.ico_ani_emphasis_08;
                        break;
                    case TRANSPARENCY:
                        mResId = R.drawable.ico_ani_emphasis_09;
                        break;
                    case OBJECT_COLOR:
                        mResId = R.drawable.ico_ani_emphasis_10;
                        break;
                    case COMPLEMENTARY_COLOR:
                        mResId = R.drawable.ico_ani_emphasis_11;
                        break;
                    case LINE_COLOR:
                        mResId = R.drawable.ico_ani_emphasis_12;
                        break;
                    case FILL_COLOR:
                        mResId = R.drawable.ico_ani_emphasis_13;
                        break;
                    case BRUSH_COLOR:
                    case FONT_COLOR:
                    case UNDERLINE:
                    case BOLD_FLASH:
                    case BOLD_REVEAL:
                    case WAVES:
                    case NOT_SUPPORT:
                        mResId = R.drawable.ico_ani_unknown;
                        break;
                }

            }else if(mPresetClassType == SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE){

                // cases are ANIMATION_EXT_PRESET_ID_TYPE ordinals
                switch (mPresetIDType.ordinal()) {
                    // Matching by ordinal ties these cases to the declaration order of
                    // ANIMATION_EXT_PRESET_ID_TYPE: inserting or moving a constant shifts every
                    // number. Ordinals 1 to 6 give entrance 01 to 06. Ordinals 42 to 45 share
                    // entrance 07, so ordinals 7 to 12 land one drawable higher; for example, 7
                    // gives entrance 08. Ordinal 41 gives the unknown icon, and an unlisted
                    // ordinal such as 0 leaves mResId unchanged.
                    case 11:
                        mResId = R.drawable.ico_ani_entrance_12;
                        break;
                    case 41:
                        mResId = R.drawable.ico_ani_unknown;
                        break;
                    case 1:
                        mResId = R.drawable.ico_ani_entrance_01;
                        break;
                    case 2:
                        mResId = R.drawable.ico_ani_entrance_02;
                        break;
                    case 3:
                        mResId = R.drawable.ico_ani_entrance_03;
                        break;
                    case 4:
                        mResId = R.drawable.ico_ani_entrance_04;
                        break;
                    case 5:
                        mResId = R.drawable.ico_ani_entrance_05;
                        break;
                    case 6:
                        mResId = R.drawable.ico_ani_entrance_06;
                        break;
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                        mResId = R.drawable.ico_ani_entrance_07;
                        break;
                    case 7:
                        mResId = R.drawable.ico_ani_entrance_08;
                        break;
                    case 8:
                        mResId = R.drawable.ico_ani_entrance_09;
                        break;
                    case 9:
                        mResId = R.drawable.ico_ani_entrance_10;
                        break;
                    case 10:
                        mResId = R.drawable.ico_ani_entrance_11;
                        break;
                    case 12:
                        mResId = R.drawable.ico_ani_entrance_13;
                        break;
                }

            }else if(mPresetClassType == SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT){

                // cases are ANIMATION_EXT_PRESET_ID_TYPE ordinals
                switch (mPresetIDType.ordinal()) {
                    // The same ordinal-based scheme for exits. Ordinals 2, 5 and 6 match their
                    // drawable numbers, and 42 to 45 share exit 07. Exit 01, 03, 04 and 10 come
                    // from ordinals 32 to 35, so ordinals 1, 3, 4 and 9 have no case here and
                    // leave mResId unchanged.
                    case 11:
                        mResId = R.drawable.ico_ani_exit_12;
                        break;
                    case 41:
                        mResId = R.drawable.ico_ani_unknown;
                        break;
                    case 2:
                        mResId = R.drawable.ico_ani_exit_02;
                        break;
                    case 5:
                        mResId = R.drawable.ico_ani_exit_05;
                        break;
                    case 6:
                        mResId = R.drawable.ico_ani_exit_06;
                        break;
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                        mResId = R.drawable.ico_ani_exit_07;
                        break;
                    case 7:
                        mResId = R.drawable.ico_ani_exit_08;
                        break;
                    case 8:
                        mResId = R.drawable.ico_ani_exit_09;
                        break;
                    case 10:
                        mResId = R.drawable.ico_ani_exit_11;
                        break;
                    case 12:
                        mResId = R.drawable.ico_ani_exit_13;
                        break;
                    case 32:
                        mResId = R.drawable.ico_ani_exit_01;
                        break;
                    case 33:
                        mResId = R.drawable.ico_ani_exit_03;
                        break;
                    case 34:
                        mResId = R.drawable.ico_ani_exit_04;
                        break;
                    case 35:
                        mResId = R.drawable.ico_ani_exit_10;
                        break;
                }

            }else if(mPresetClassType == SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.PATH){
                // Only these five route ids have drawables; any other path id leaves mResId
                // unchanged, which is 0 after construction.
                switch (mPresetIDType) {
                    case LINEDOWN:
                        mResId = R.drawable.ico_ani_route_01;
                        break;
                    case OVALDOWN:
                        mResId = R.drawable.ico_ani_route_02;
                        break;
                    case ROTATEDOWN:
                        mResId = R.drawable.ico_ani_route_03;
                        break;
                    case BUZZSAW:
                        mResId = R.drawable.ico_ani_route_04;
                        break;
                    case REPEATHORIZONTALFIGU:
                        mResId = R.drawable.ico_ani_route_05;
                        break;
                }
            }else if(mPresetIDType == SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.NONE){
                // This branch and the final else assign the same icon, so a class outside the four
                // handled above gets the unknown drawable whatever its id.
                mResId = R.drawable.ico_ani_unknown;

            }else{
                mResId = R.drawable.ico_ani_unknown;
            }

        }else{
            // The legacy branch mirrors the component one on ANIMATION_PRESET_TYPE and
            // ANIMATION_TYPE. This emphasis switch matches by constant name, so the same names map
            // to the same thirteen drawables as above.
            if(nPresetType == SlideAPI.ANIMATION_PRESET_TYPE.EMPHASIS) {

                // As in the component branch, a null nAnimationType throws NullPointerException at
                // the enum switch and at each ordinal() call below.
                switch (nAnimationType) {
                    case PULSE:
                        mResId = R.drawable.ico_ani_emphasis_01;
                        break;
                    case COLOR_PULSE:
                        mResId = R.drawable.ico_ani_emphasis_02;
                        break;
                    case TEETER:
                        mResId = R.drawable.ico_ani_emphasis_03;
                        break;
                    case ROTATE:
                        mResId = R.drawable.ico_ani_emphasis_04;
                        break;
                    case GROW_SHRINK:
                        mResId = R.drawable.ico_ani_emphasis_05;
                        break;
                    case DESATURATE:
                        mResId = R.drawable.ico_ani_emphasis_06;
                        break;
                    case DARKEN:
                        mResId = R.drawable.ico_ani_emphasis_07;
                        break;
                    case LIGHTEN:
                        mResId = R.drawable.ico_ani_emphasis_08;
                        break;
                    case TRANSPARENCY:
                        mResId = R.drawable.ico_ani_emphasis_09;
                        break;
                    case OBJECT_COLOR:
                        mResId = R.drawable.ico_ani_emphasis_10;
                        break;
                    case COMPLEMENTARY_COLOR:
                        mResId = R.drawable.ico_ani_emphasis_11;
                        break;
                    case LINE_COLOR:
                        mResId = R.drawable.ico_ani_emphasis_12;
                        break;
                    case FILL_COLOR:
                        mResId = R.drawable.ico_ani_emphasis_13;
                        break;
                    case BRUSH_COLOR:
                    case FONT_COLOR:
                    case UNDERLINE:
                    case BOLD_FLASH:
                    case BOLD_REVEAL:
                    case WAVES:
                    case NOT_SUPPORT:
                        mResId = R.drawable.ico_ani_unknown;
                        break;
                }

            } else if(nPresetType == SlideAPI.ANIMATION_PRESET_TYPE.ENTERANCE ){

                // cases are ANIMATION_TYPE ordinals
                switch (nAnimationType.ordinal()) {
                    // These are ANIMATION_TYPE ordinals, not component ones, and the two
                    // numberings are not interchangeable. Here ordinals 1 to 13 map straight to
                    // entrance 01 to 13 and 42 gives the unknown icon. For example,
                    // ico_ani_entrance_12 comes from 12 here but from 11 in the component switch.
                    case 12:
                        mResId = R.drawable.ico_ani_entrance_12;
                        break;
                    case 42:
                        mResId = R.drawable.ico_ani_unknown;
                        break;
                    case 1:
                        mResId = R.drawable.ico_ani_entrance_01;
                        break;
                    case 2:
                        mResId = R.drawable.ico_ani_entrance_02;
                        break;
                    case 3:
                        mResId = R.drawable.ico_ani_entrance_03;
                        break;
                    case 4:
                        mResId = R.drawable.ico_ani_entrance_04;
                        break;
                    case 5:
                        mResId = R.drawable.ico_ani_entrance_05;
                        break;
                    case 6:
                        mResId = R.drawable.ico_ani_entrance_06;
                        break;
                    case 7:
                        mResId = R.drawable.ico_ani_entrance_07;
                        break;
                    case 8:
                        mResId = R.drawable.ico_ani_entrance_08;
                        break;
                    case 9:
                        mResId = R.drawable.ico_ani_entrance_09;
                        break;
                    case 10:
                        mResId = R.drawable.ico_ani_entrance_10;
                        break;
                    case 11:
                        mResId = R.drawable.ico_ani_entrance_11;
                        break;
                    case 13:
                        mResId = R.drawable.ico_ani_entrance_13;
                        break;
                }

            }else if(nPresetType == SlideAPI.ANIMATION_PRESET_TYPE.EXIT){

                // cases are ANIMATION_TYPE ordinals
                switch (nAnimationType.ordinal()) {
                    // Ordinals 2, 5 to 9, 11, 12 and 13 match their exit drawable numbers, and 42
                    // gives the unknown icon. Exit 01, 03, 04 and 10 come from ordinals 33 to 36,
                    // so 1, 3, 4 and 10 have no case and leave mResId unchanged. Every one of
                    // these numbers differs from the component exit switch, which uses 32 to 35
                    // for the same four drawables.
                    case 12:
                        mResId = R.drawable.ico_ani_exit_12;
                        break;
                    case 42:
                        mResId = R.drawable.ico_ani_unknown;
                        break;
                    case 2:
                        mResId = R.drawable.ico_ani_exit_02;
                        break;
                    case 5:
                        mResId = R.drawable.ico_ani_exit_05;
                        break;
                    case 6:
                        mResId = R.drawable.ico_ani_exit_06;
                        break;
                    case 7:
                        mResId = R.drawable.ico_ani_exit_07;
                        break;
                    case 8:
                        mResId = R.drawable.ico_ani_exit_08;
                        break;
                    case 9:
                        mResId = R.drawable.ico_ani_exit_09;
                        break;
                    case 11:
                        mResId = R.drawable.ico_ani_exit_11;
                        break;
                    case 13:
                        mResId = R.drawable.ico_ani_exit_13;
                        break;
                    case 33:
                        mResId = R.drawable.ico_ani_exit_01;
                        break;
                    case 34:
                        mResId = R.drawable.ico_ani_exit_03;
                        break;
                    case 35:
                        mResId = R.drawable.ico_ani_exit_04;
                        break;
                    case 36:
                        mResId = R.drawable.ico_ani_exit_10;
                        break;
                }

            }else if(nPresetType == SlideAPI.ANIMATION_PRESET_TYPE.PATH){
                // Same five route names as the component path switch; other animation types leave
                // mResId unchanged.
                switch (nAnimationType) {
                    case LINEDOWN:
                        mResId = R.drawable.ico_ani_route_01;
                        break;
                    case OVALDOWN:
                        mResId = R.drawable.ico_ani_route_02;
                        break;
                    case ROTATEDOWN:
                        mResId = R.drawable.ico_ani_route_03;
                        break;
                    case BUZZSAW:
                        mResId = R.drawable.ico_ani_route_04;
                        break;
                    case REPEATHORIZONTALFIGU:
                        mResId = R.drawable.ico_ani_route_05;
                        break;
                }
            }else if(nAnimationType == SlideAPI.ANIMATION_TYPE.NOT_SUPPORT){
                // Like the component fallbacks, both remaining branches assign the unknown icon,
                // so the NOT_SUPPORT test does not change the outcome.
                mResId = R.drawable.ico_ani_unknown;
            }else{
                mResId = R.drawable.ico_ani_unknown;
            }
        }
	}

	/**
	 * Maps nFrameType to a label string id. Any value without a case, including 0, negatives and
	 * values above 181, takes the default shape label; placing default first does not affect which
	 * case matches. Examples: 58 gives the right-arrow label and 200 gives dm_shape. The method is
	 * public, so it can be called again after setinfo to refresh the label from a new frame type.
	 */
	public void setstring(){

		// Some values share one label (15 and 16, 24 and 25, 36 and 85, 97 and 163), so the label
		// alone cannot recover the frame type.
		switch (nFrameType) {
			default:
				mString = R.string.dm_shape;
				break;
			case 1:
				mString = R.string.dm_line;
				break;
			case 2:
				mString = R.string.dm_arrow;
				break;
			case 3:
				mString = R.string.slide_ani_frame_elbow_connector;
				break;
			case 4:
				mString = R.string.slide_ani_frame_curved_connector;
				break;
			case 5:
				mString = R.string.slide_ani_frame_freeform;
				break;
			case 6:
				mString = R.string.dm_shape_rectangle;
				break;
			case 7:
				mString = R.string.slide_ani_frame_rounded_rectangle;
				break;
			case 8:
				mString = R.string.slide_ani_frame_snip_single_coner_rectangle;
				break;
			case 9:
				mString = R.string.slide_ani_frame_snip_same_side_coner_rectangle;
				break;
			case 10:
				mString = R.string.slide_ani_frame_snip_diagonal_coner_rectangle;
				break;
			case 11:
				mString = R.string.slide_ani_frame_snip_and_round_single_coner_rectangle;
				break;
			case 12:
				mString = R.string.slide_ani_frame_round_single_coner_rectangle;
				break;
			case 13:
				mString = R.string.slide_ani_frame_round_same_side_coner_rectangle;
				break;
			case 14:
				mString = R.string.slide_ani_frame_round_diagonal_coner_rectangle;
				break;
			case 15:
				mString = R.string.slide_ani_frame_text_box;
				break;
			case 16:
				mString = R.string.slide_ani_frame_text_box;
				break;
			case 17:
				mString = R.string.dm_PDFOval;
				break;
			case 18:
				mString = R.string.slide_ani_frame_isosceles_triangle;
				break;
			case 19:
				mString = R.string.slide_ani_frame_right_triangle;
				break;
			case 20:
				mString = R.string.slide_ani_frame_parallelogram;
				break;
			case 21:
				mString = R.string.slide_ani_frame_trapezoid;
				break;
			case 22:
				mString = R.string.slide_ani_frame_diamond;
				break;
			case 23:
				mString = R.string.slide_ani_frame_regular_pentagon;
				break;
			case 24:
				mString = R.string.slide_ani_frame_heptagon;
				break;
			case 25:
				mString = R.string.slide_ani_frame_heptagon;
				break;
			case 26:
				mString = R.string.slide_ani_frame_octagon;
				break;
			case 27:
				mString = R.string.slide_ani_frame_decagon;
				break;
			case 28:
				mString = R.string.slide_ani_frame_dodecagon;
				break;
			case 29:
				mString = R.string.slide_ani_frame_pie;
				break;
			case 30:
				mString = R.string.slide_ani_frame_chord;
				break;
			case 31:
				mString = R.string.slide_ani_frame_teardrop;
				break;
			case 32:
				mString = R.string.slide_ani_frame_frame;
				break;
			case 33:
				mString = R.string.slide_ani_frame_half_frame;
				break;
			case 34:
				mString = R.string.slide_ani_frame_l_shape;
				break;
			case 35:
				mString = R.string.slide_ani_frame_diagonal_stripe;
				break;
			case 36:
				mString = R.string.slide_ani_frame_plus;
				break;
			case 37:
				mString = R.string.slide_ani_frame_plaque;
				break;
			case 38:
				mString = R.string.slide_ani_frame_can;
				break;
			case 39:
				mString = R.string.slide_ani_frame_cube;
				break;
			case 40:
				mString = R.string.slide_ani_frame_bevel;
				break;
			case 41:
				mString = R.string.slide_ani_frame_donut;
				break;
			case 42:
				mString = R.string.slide_ani_frame_no_symbol;
				break;
			case 43:
				mString = R.string.slide_ani_frame_block_arc;
				break;
			case 44:
				mString = R.string.slide_ani_frame_folded_corner;
				break;
			case 45:
				mString = R.string.slide_ani_frame_smiley_face;
				break;
			case 46:
				mString = R.string.slide_ani_frame_heart;
				break;
			case 47:
				mString = R.string.slide_ani_frame_lightning_bolt;
				break;
			case 48:
				mString = R.string.slide_ani_frame_sun;
				break;
			case 49:
				mString = R.string.slide_ani_frame_moon;
				break;
			case 50:
				// Several cases, here and below, reuse general app strings such as
				// po_title_clouds, dm_sort, dm_merge and dm_chart instead of slide_ani_frame
				// strings. Renaming or rewording those shared strings changes these labels too.
				mString = R.string.po_title_clouds;
				break;
			case 51:
				mString = R.string.slide_ani_frame_arc;
				break;
			case 52:
				mString = R.string.slide_ani_frame_double_bracket;
				break;
			case 53:
				mString = R.string.slide_ani_frame_double_brace;
				break;
			case 54:
				mString = R.string.slide_ani_frame_left_bracket;
				break;
			case 55:
				mString = R.string.slide_ani_frame_right_bracket;
				break;
			case 56:
				mString = R.string.slide_ani_frame_left_brace;
				break;
			case 57:
				mString = R.string.slide_ani_frame_right_brace;
				break;
			case 58:
				mString = R.string.slide_ani_frame_right_arrow;
				break;
			case 59:
				mString = R.string.slide_ani_frame_left_arrow;
				break;
			case 60:
				mString = R.string.slide_ani_frame_up_arrow;
				break;
			case 61:
				mString = R.string.slide_ani_frame_down_arrow;
				break;
			case 62:
				mString = R.string.slide_ani_frame_left_right_arrow;
				break;
			case 63:
				mString = R.string.slide_ani_frame_up_down_arrow;
				break;
			case 64:
				mString = R.string.slide_ani_frame_quad_arrow;
				break;
			case 65:
				mString = R.string.slide_ani_frame_left_right_up_arrow;
				break;
			case 66:
				mString = R.string.slide_ani_frame_bent_arrow;
				break;
			case 67:
				mString = R.string.slide_ani_frame_u_turn_arrow;
				break;
			case 68:
				mString = R.string.slide_ani_frame_left_up_arrow;
				break;
			case 69:
				mString = R.string.slide_ani_frame_bent_up_arrow;
				break;
			case 70:
				mString = R.string.slide_ani_frame_curved_right_arrow;
				break;
			case 71:
				mString = R.string.slide_ani_frame_curved_left_arrow;
				break;
			case 72:
				mString = R.string.slide_ani_frame_curved_up_arrow;
				break;
			case 73:
				mString = R.string.slide_ani_frame_curved_down_arrow;
				break;
			case 74:
				mString = R.string.slide_ani_frame_striped_right_arrow;
				break;
			case 75:
				mString = R.string.slide_ani_frame_notched_right_arrow;
				break;
			case 76:
				mString = R.string.slide_ani_frame_pentagon;
				break;
			case 77:
				mString = R.string.slide_ani_frame_chevron_up;
				break;
			case 78:
				mString = R.string.slide_ani_frame_right_arrow_callout;
				break;
			case 79:
				mString = R.string.slide_ani_frame_down_arrow_callout;
				break;
			case 80:
				mString = R.string.slide_ani_frame_left_arrow_callout;
				break;
			case 81:
				mString = R.string.slide_ani_frame_up_arrow_callout;
				break;
			case 82:
				mString = R.string.slide_ani_frame_left_right_arrow_callout;
				break;
			case 83:
				mString = R.string.slide_ani_frame_quad_arrow_callout;
				break;
			case 84:
				mString = R.string.slide_ani_frame_circular_arrow_callout;
				break;
			case 85:
				mString = R.string.slide_ani_frame_plus;
				break;
			case 86:
				mString = R.string.slide_ani_frame_equation_minus;
				break;
			case 87:
				mString = R.string.slide_ani_frame_equation_multiply;
				break;
			case 88:
				mString = R.string.slide_ani_frame_equation_division;
				break;
			case 89:
				mString = R.string.dm_conditional_format_equal;
				break;
			case 90:
				mString = R.string.slide_ani_frame_equation_not_equal;
				break;
			case 91:
				mString = R.string.slide_ani_frame_process;
				break;
			case 92:
				mString = R.string.slide_ani_frame_alternate_process;
				break;
			case 93:
				mString = R.string.slide_ani_frame_decision;
				break;
			case 94:
				mString = R.string.dm_chart_data;
				break;
			case 95:
				mString = R.string.slide_ani_frame_predefined_process;
				break;
			case 96:
				mString = R.string.slide_ani_frame_internal_storage;
				break;
			case 97:
				mString = R.string.slide_ani_frame_document;
				break;
			case 98:
				mString = R.string.slide_ani_frame_multi_document;
				break;
			case 99:
				mString = R.string.slide_ani_frame_terminator;
				break;
			case 100:
				mString = R.string.slide_ani_frame_preparation;
				break;
			case 101:
				mString = R.string.slide_ani_frame_manual_input;
				break;
			case 102:
				mString = R.string.slide_ani_frame_manual_operation;
				break;
			case 103:
				mString = R.string.slide_ani_frame_connector;
				break;
			case 104:
				mString = R.string.slide_ani_frame_off_page_connector;
				break;
			case 105:
				mString = R.string.slide_ani_frame_card;
				break;
			case 106:
				mString = R.string.slide_ani_frame_punched_tape;
				break;
			case 107:
				mString = R.string.slide_ani_frame_summing_junction;
				break;
			case 108:
				mString = R.string.slide_ani_frame_or;
				break;
			case 109:
				mString = R.string.slide_ani_frame_collate;
				break;
			case 110:
				mString = R.string.dm_sort;
				break;
			case 111:
				mString = R.string.cm_btn_extract;
				break;
			case 112:
				mString = R.string.dm_merge;
				break;
			case 113:
				mString = R.string.slide_ani_frame_stored_data;
				break;
			case 114:
				mString = R.string.slide_ani_frame_delay;
				break;
			case 115:
				mString = R.string.slide_ani_frame_sequential_access_storagey;
				break;
			case 116:
				mString = R.string.slide_ani_frame_magnetic_disk;
				break;
			case 117:
				mString = R.string.slide_ani_frame_direct_access_storage;
				break;
			case 118:
				mString = R.string.slide_ani_frame_display;
				break;
			case 119:
				mString = R.string.slide_ani_frame_explosion_1;
				break;
			case 120:
				mString = R.string.slide_ani_frame_explosion_2;
				break;
			case 121:
				mString = R.string.slide_ani_frame_4_point_star;
				break;
			case 122:
				mString = R.string.slide_ani_frame_5_point_star;
				break;
			case 123:
				mString = R.string.slide_ani_frame_6_point_star;
				break;
			case 124:
				mString = R.string.slide_ani_frame_7_point_star;
				break;
			case 125:
				mString = R.string.slide_ani_frame_8_point_star;
				break;
			case 126:
				mString = R.string.slide_ani_frame_10_point_star;
				break;
			case 127:
				mString = R.string.slide_ani_frame_12_point_star;
				break;
			case 128:
				mString = R.string.slide_ani_frame_16_point_star;
				break;
			case 129:
				mString = R.string.slide_ani_frame_24_point_star;
				break;
			case 130:
				mString = R.string.slide_ani_frame_32_point_star;
				break;
			case 131:
				mString = R.string.slide_ani_frame_up_ribbon;
				break;
			case 132:
				mString = R.string.slide_ani_frame_down_ribbon;
				break;
			case 133:
				mString = R.string.slide_ani_frame_curved_up_ribbon;
				break;
			case 134:
				mString = R.string.slide_ani_frame_curved_down_ribbon;
				break;
			case 135:
				mString = R.string.slide_ani_frame_vertical_scroll;
				break;
			case 136:
				mString = R.string.slide_ani_frame_horizontal_scroll;
				break;
			case 137:
				mString = R.string.slide_ani_frame_waves;
				break;
			case 138:
				mString = R.string.slide_ani_frame_double_waves;
				break;
			case 139:
				mString = R.string.slide_ani_frame_rectangular_callout;
				break;
			case 140:
				mString = R.string.slide_ani_frame_rounded_rectangular_callout;
				break;
			case 141:
				mString = R.string.slide_ani_frame_oval_callout;
				break;
			case 142:
				mString = R.string.slide_ani_frame_cloud_callout;
				break;
			case 143:
				mString = R.string.slide_ani_frame_line_callout_1;
				break;
			case 144:
				mString = R.string.slide_ani_frame_line_callout_2;
				break;
			case 145:
				mString = R.string.slide_ani_frame_line_callout_3;
				break;
			case 146:
				mString = R.string.slide_ani_frame_line_callout_1_accent_bar;
				break;
			case 147:
				mString = R.string.slide_ani_frame_line_callout_2_accent_bar;
				break;
			case 148:
				mString = R.string.slide_ani_frame_line_callout_3_accent_bar;
				break;
			case 149:
				mString = R.string.slide_ani_frame_line_callout_1_no_border;
				break;
			case 150:
				mString = R.string.slide_ani_frame_line_callout_2_no_border;
				break;
			case 151:
				mString = R.string.slide_ani_frame_line_callout_3_no_border;
				break;
			case 152:
				mString = R.string.slide_ani_frame_line_callout_1_border_and_accent_bar;
				break;
			case 153:
				mString = R.string.slide_ani_frame_line_callout_2_border_and_accent_bar;
				break;
			case 154:
				mString = R.string.slide_ani_frame_line_callout_3_border_and_accent_bar;
				break;
			case 155:
				mString = R.string.slide_ani_frame_back_or_previous;
				break;
			case 156:
				mString = R.string.slide_ani_frame_forward_or_next;
				break;
			case 157:
				mString = R.string.slide_ani_frame_beginning;
				break;
			case 158:
				mString = R.string.slide_ani_frame_end;
				break;
			case 159:
				// These values borrow strings defined for other screens, such as file-manager and
				// common-menu strings, so they follow any change made there.
				mString = R.string.fm_root_folder_name;
				break;
			case 160:
				mString = R.string.cm_information;
				break;
			case 161:
				mString = R.string.slide_ani_frame_return;
				break;
			case 162:
				mString = R.string.slide_ani_frame_movie;
				break;
			case 163:
				mString = R.string.slide_ani_frame_document;
				break;
			case 164:
				mString = R.string.slide_ani_frame_sound;
				break;
			case 165:
				mString = R.string.po_menu_item_help;
				break;
			case 166:
				mString = R.string.dm_custom;
				break;
			case 167:
				mString = R.string.dm_table;
				break;
			case 168:
				mString = R.string.slide_ani_frame_picture;
				break;
			case 169:
				mString = R.string.slide_ani_frame_diagram;
				break;
			case 170:
				mString = R.string.dm_chart;
				break;
			case 171:
				mString = R.string.dm_video;
				break;
			case 172:
				mString = R.string.slide_ani_frame_audio;
				break;
			case 173:
				mString = R.string.dm_group;
				break;
			case 174:
				mString = R.string.slide_ani_frame_object;
				break;
			case 175:
				mString = R.string.fm_property_item_title;
				break;
			case 176:
				mString = R.string.dm_font_text_style_6;
				break;
			case 177:
				// Values 177 to 181 use placeholder-specific labels; 181 is the highest value with
				// a case, and anything beyond it falls to the default.
				mString = R.string.slide_ani_frame_placeholder_object;
				break;
			case 178:
				mString = R.string.slide_ani_frame_placeholder_text;
				break;
			case 179:
				mString = R.string.slide_ani_frame_placeholder_picture;
				break;
			case 180:
				mString = R.string.slide_ani_frame_placeholder_vertical_title;
				break;
			case 181:
				mString = R.string.slide_ani_frame_placeholder_vertical_text;
				break;
		}
	}

	/**
	 * Copies the same fields as the constructor under the same flag rule, but calls neither
	 * setstring nor setresource. mString keeps its earlier value until setstring is called, and
	 * mResId stays as computed at construction because setresource is private. The check and
	 * current-frame flags are not touched.
	 */
	public void setinfo(SlideAPI.AnimationInfo info){
        // As in the constructor, only the pair matching the flag is overwritten; the other pair
        // keeps whatever it held.
        if(CMModelDefine.B.USE_ANIMATION_COMPONENT()){
            mPresetClassType = info.oPresetClassType;
            mPresetIDType = info.oPresetIDType;
        }else {
            nAnimationType = info.oAnimationType;
            nPresetType = info.oPreset;
        }
		nOrder = info.nOrder;
		nFrameType = info.nFrameType;
		nFrameID = info.nFrameID;
	}

	/**
	 * Drawable id for the list icon; may be 0 when setresource matched no case (see mResId).
	 */
	public int getResId() {
		return mResId;
	}

	/**
	 * Returns the label id chosen by setstring, which the default case always assigns.
	 */
	public int getStingId() {

		return mString;
	}

	/**
	 * Returns nOrder, the same value as getOrder.
	 */
	public int getNoder(){

		return nOrder;
	}

	/**
	 * Returns the frame id copied from the info at construction or by the last setinfo.
	 */
	public int getFrameId(){
		return nFrameID;
	}


	/**
	 * Toggles rather than sets, so two calls restore the original state. The flag starts false and
	 * is reset neither by setinfo nor by any other method here.
	 */
	public void changeCheck(){
		mIsChecked = !mIsChecked;
	}

	/**
	 * Reports the current toggle state; false until changeCheck has been called an odd number of
	 * times.
	 */
	public boolean getCheck(){
		return mIsChecked;
	}

	/**
	 * One-way: sets the flag true, and nothing in this class clears it, so an item stays marked
	 * once set.
	 */
	public void setCurrentFrameItem(){
		mIsCurrentFrameItem = true;
	}

	/**
	 * Returns true only after setCurrentFrameItem has been called on this instance.
	 */
	public boolean getCurrentFrameItem(){
		return mIsCurrentFrameItem;
	}

	/**
	 * Returns the nOrder copied from the info; getNoder returns the same field.
	 */
	public int getOrder() {

		return nOrder;
	}

}
