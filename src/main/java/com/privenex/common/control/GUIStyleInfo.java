/*
 * Maps a document style (common, sheet, slide or PDF) to the drawable and color resource IDs used
 * to theme widgets. Callers first get a StyleType, either directly from the enum or by converting
 * an integer document type or extension type. They then either ask a get* method for a resource ID
 * or let an apply* method set the resource on a View or CheckBox. For eCOMMON the get* methods
 * return the common resource, while several apply* methods leave the view untouched and return
 * false. The class keeps no state, so its static methods can be called in any order.
 */
package com.privenex.common.control;

import android.view.View;
import android.widget.CheckBox;

import com.privenex.polarisoffice6.R;

public class GUIStyleInfo {

	
	
	/**
	 * Each constant carries an integer document type code that getInt() returns and
	 * convertDocTypeToStyleType() maps back; the codes do not follow ordinal order, for example
	 * eSheet has code 2 but ordinal 1.
	 */
	static public enum StyleType {
		
		eCOMMON(4),
		
		eSheet(2),
		
		eSlide(3),
		
		ePDF(5);
		
		/**
		 * The initial value 4 is always overwritten by the constructor, so every constant ends up
		 * holding exactly the number given in its declaration.
		 */
		private int docType = 4;
		
		private StyleType(int _startIndex)
		{
			docType = _startIndex;
			
		}
		
		/**
		 * Use this code, not ordinal(), when calling the int overloads below, which switch on 2, 3
		 * and 5.
		 */
		public int getInt()
		{
			return docType;
		}
	}
	
	
	/**
	 * Starts from the common selector and replaces it only for sheet, slide or PDF, so eCOMMON
	 * gets the common drawable; as with every switch on StyleType here, a null type throws
	 * NullPointerException.
	 */
	static public int getCheckBoxRes(StyleType _type)
	{
		int nResID = R.drawable.cm_checkbox_selector_common;
		
		switch(_type)
		{
		case eSheet:
			nResID = R.drawable.checkbox_selector_sheet;
			break;
		case eSlide:
			nResID = R.drawable.checkbox_selector_slide;
			break;
		case ePDF:
			nResID = R.drawable.checkbox_selector_pdf;
			break;
		case eCOMMON:
			break;
		default:
			break;
		}
		
		return nResID;
	}

	/**
	 * Only sheet, slide and PDF change the button drawable; eCOMMON reaches the default branch,
	 * returns false and leaves the CheckBox's existing drawable, even though getCheckBoxRes does
	 * have a common resource for it.
	 */
	static public boolean applyCheckBox(CheckBox _oCheckBox, StyleType _type)
	{
		switch(_type)
		{
		case eSheet:
			_oCheckBox.setButtonDrawable(R.drawable.checkbox_selector_sheet);
			break;
		case eSlide:
			_oCheckBox.setButtonDrawable(R.drawable.checkbox_selector_slide);
			break;
		case ePDF:
			_oCheckBox.setButtonDrawable(R.drawable.checkbox_selector_pdf);
			break;
		default:
			return false;
		}
		return true;
	}
	
	// document type codes match StyleType.getInt(): 2 sheet, 3 slide, 5 PDF
	static public boolean applyCheckBox(CheckBox _oCheckBox, int _docType)
	{
		// Any code other than 2, 3 or 5, including 4 (eCOMMON's code), returns false without
		// touching the CheckBox.
		switch(_docType)
		{
		case 2:
			_oCheckBox.setButtonDrawable(R.drawable.checkbox_selector_sheet);
			break;
		case 3:
			_oCheckBox.setButtonDrawable(R.drawable.checkbox_selector_slide);
			break;
		case 5:
			_oCheckBox.setButtonDrawable(R.drawable.checkbox_selector_pdf);
			break;
		default:
			return false;
		}
		return true;
	}
	
	/**
	 * Puts the selector in the left compound drawable slot instead of the button drawable; passing
	 * 0 for the top, right and bottom slots removes any drawable the CheckBox had there.
	 */
	static public boolean applyLeftCheckBox(CheckBox _oCheckBox, int _docType)
	{
		switch(_docType)
		{
		case 2:
			_oCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selector_sheet, 0, 0, 0);
			break;
		case 3:
			_oCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selector_slide, 0, 0, 0);
			break;
		case 5:
			_oCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selector_pdf, 0, 0, 0);
			break;
		default:
			return false;
		}
		return true;
	}
	/**
	 * Right-slot counterpart of applyLeftCheckBox, keyed by StyleType; the left, top and bottom
	 * slots are cleared, and eCOMMON returns false with no change.
	 */
	static public boolean applyRightCheckBox(CheckBox _oCheckBox, StyleType _type)
	{
		switch(_type)
		{
		case eSheet:
			_oCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_selector_sheet, 0);
			break;
		case eSlide:
			_oCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_selector_slide, 0);
			break;
		case ePDF:
			_oCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_selector_pdf, 0);
			break;
		default:
			return false;
		}
		return true;
	}
	
	/**
	 * Same as the StyleType overload but keyed by document type code, so for example 3 puts the
	 * slide selector on the right and 4 returns false.
	 */
	static public boolean applyRightCheckBox(CheckBox _oCheckBox, int _docType)
	{
		switch(_docType)
		{
		case 2:
			_oCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_selector_sheet, 0);
			break;
		case 3:
			_oCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_selector_slide, 0);
			break;
		case 5:
			_oCheckBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_selector_pdf, 0);
			break;
		default:
			return false;
		}
		return true;
	}


	/**
	 * No common title background exists here, so eCOMMON returns false and the view keeps its
	 * current background.
	 */
	static public boolean applyActionBarBackground(View _oView, StyleType _type)
	{
		switch(_type)
		{
		case eSheet:
			_oView.setBackgroundResource(R.drawable.title_bg_xlsx);
			break;
		case eSlide:
			_oView.setBackgroundResource(R.drawable.title_bg_pptx);
			break;
		case ePDF:
			_oView.setBackgroundResource(R.drawable.title_bg_pdf);
			break;
		default:
			return false;
		}
		return true;
	}
	
	/**
	 * Inverse of StyleType.getInt() for the three specific styles, so 3 gives eSlide; every other
	 * value, whether 4 or an unknown code such as 0 or -1, stays at eCOMMON.
	 */
	static public StyleType convertDocTypeToStyleType( int _docType)
	{
		StyleType nType = StyleType.eCOMMON;
    	switch(_docType)
    	{
    	case 2:
    		nType = StyleType.eSheet;
    		break;
    	case 3:
    		nType = StyleType.eSlide;
    		break;
    	case 5:
    		nType = StyleType.ePDF;
    		break;
    	default:
    		break;
    	}
    	
    	return nType;
	}

	/**
	 * Uses a different numbering from convertDocTypeToStyleType, so the same integer can map
	 * differently: 3 gives eSheet here but eSlide there, and 5 gives eSlide here but ePDF there.
	 * Unlisted values give eCOMMON.
	 */
	static public StyleType convertDocExtensionTypeToStyleType( int _extensionType)
	{
		StyleType nType = StyleType.eCOMMON;
    	
    	switch(_extensionType)
    	{
    	case 3:
    	case 4:
    	case 9:
    	case 10:
    		nType = StyleType.eSheet;
    		break;
    	case 5:
    	case 6:
    		nType = StyleType.eSlide;
    		break;
    	case 15:
    		nType = StyleType.ePDF;
    		break;
    	default:
    		break;
    	}
    	
    	return nType;
	}
	
	
	/**
	 * As with the right and center variants, eCOMMON returns false and leaves the background
	 * alone; use getMultiLeftButtonBackground when a common fallback is wanted.
	 */
	static public boolean applyMultiLeftButtonBackground(View _oView, StyleType _type)
	{
		switch(_type)
		{
		case eSheet:
			_oView.setBackgroundResource(R.drawable.btn_multi_left_selector_sheet);
			break;
		case eSlide:
			_oView.setBackgroundResource(R.drawable.btn_multi_left_selector_slide);
			break;
		case ePDF:
			_oView.setBackgroundResource(R.drawable.btn_multi_left_selector_pdf);
			break;
		default:
			return false;
		}
		return true;
	}
	
	/**
	 * Right-hand piece of the same multi-button group; eCOMMON returns false with no change.
	 */
	static public boolean applyMultiRightButtonBackground(View _oView, StyleType _type)
	{
		switch(_type)
		{
		case eSheet:
			_oView.setBackgroundResource(R.drawable.btn_multi_right_selector_sheet);
			break;
		case eSlide:
			_oView.setBackgroundResource(R.drawable.btn_multi_right_selector_slide);
			break;
		case ePDF:
			_oView.setBackgroundResource(R.drawable.btn_multi_right_selector_pdf);
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Center piece of the group; eCOMMON returns false, unlike the middle variant further down,
	 * which has a common drawable.
	 */
	static public boolean applyMultiCenterButtonBackground(View _oView, StyleType _type)
	{
		switch(_type)
		{
		case eSheet:
			_oView.setBackgroundResource(R.drawable.btn_multi_center_selector_sheet);
			break;
		case eSlide:
			_oView.setBackgroundResource(R.drawable.btn_multi_center_selector_slide);
			break;
		case ePDF:
			_oView.setBackgroundResource(R.drawable.btn_multi_center_selector_pdf);
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Unlike the left, right and center variants, eCOMMON has its own drawable here, so this
	 * returns true for every non-null type and the default branch cannot be reached.
	 */
	static public boolean applyMultiTopButtonBackground(View _oView, StyleType _type)
	{
		switch(_type)
		{
		case eSheet:
			_oView.setBackgroundResource(R.drawable.btn_multi_top_selector_sheet);
			break;
		case eSlide:
			_oView.setBackgroundResource(R.drawable.btn_multi_top_selector_slide);
			break;
		case ePDF:
			_oView.setBackgroundResource(R.drawable.btn_multi_top_selector_pdf);
			break;
		case eCOMMON:
			_oView.setBackgroundResource(R.drawable.btn_multi_top_selector_common);
			break;
		default:
			return false;
		}
		return true;
	}
	
	/**
	 * Like the top variant, this covers all four styles and returns true for any non-null type.
	 */
	static public boolean applyMultiBottomButtonBackground(View _oView, StyleType _type)
	{
		switch(_type)
		{
		case eSheet:
			_oView.setBackgroundResource(R.drawable.btn_multi_bottom_selector_sheet);
			break;
		case eSlide:
			_oView.setBackgroundResource(R.drawable.btn_multi_bottom_selector_slide);
			break;
		case ePDF:
			_oView.setBackgroundResource(R.drawable.btn_multi_bottom_selector_pdf);
			break;
		case eCOMMON:
			_oView.setBackgroundResource(R.drawable.btn_multi_bottom_selector_common);
			break;
		default:
			return false;
		}
		return true;
	}
	
	/**
	 * Covers all four styles, eCOMMON included, so it returns false only in the unreachable
	 * default branch.
	 */
	static public boolean applyMultiMiddleButtonBackground(View _oView, StyleType _type)
	{
		switch(_type)
		{
		case eSheet:
			_oView.setBackgroundResource(R.drawable.btn_multi_middle_selector_sheet);
			break;
		case eSlide:
			_oView.setBackgroundResource(R.drawable.btn_multi_middle_selector_slide);
			break;
		case ePDF:
			_oView.setBackgroundResource(R.drawable.btn_multi_middle_selector_pdf);
			break;
		case eCOMMON:
			_oView.setBackgroundResource(R.drawable.btn_multi_middle_selector_common);
			break;
		default:
			return false;
		}
		return true;
	}
	
	
	/**
	 * Same fallback pattern as getCheckBoxRes: the common radio selector unless the type is sheet,
	 * slide or PDF.
	 */
	static public int getRadioRes(StyleType _type)
	{
		int nResID = R.drawable.radio_selector_common;
		
		switch(_type)
		{
		case eSheet:
			nResID = R.drawable.radio_selector_sheet;
			break;
		case eSlide:
			nResID = R.drawable.radio_selector_slide;
			break;
		case ePDF:
			nResID = R.drawable.radio_selector_pdf;
			break;
		case eCOMMON:
			break;
		default:
			break;
		}
		
		return nResID;
	}

	/**
	 * Returns a default button background ID; eCOMMON and the default branch both keep the common
	 * selector.
	 */
	static public int getButtonBGRes(StyleType _type)
	{
		int nResID = R.drawable.btn_default_selector_common;
		
		switch(_type)
		{
		case eSheet:
			nResID = R.drawable.btn_default_selector_sheet;
			break;
		case eSlide:
			nResID = R.drawable.btn_default_selector_slide;
			break;
		case ePDF:
			nResID = R.drawable.btn_default_selector_pdf;
			break;
		case eCOMMON:
			break;
		default:
			break;
		}
		
		return nResID;
	}

	/**
	 * Resource for panel list item backgrounds, with the common selector as the fallback.
	 */
	static public int getPanelItemBGRes(StyleType _type)
	{
		int nResID = R.drawable.panel_item_bg_selector_common;
		
		switch(_type)
		{
		case eSheet:
			nResID = R.drawable.panel_item_bg_selector_sheet;
			break;
		case eSlide:
			nResID = R.drawable.panel_item_bg_selector_slide;
			break;
		case ePDF:
			nResID = R.drawable.panel_item_bg_selector_pdf;
			break;
		case eCOMMON:
			break;
		default:
			break;
		}
		
		return nResID;
	}

	/**
	 * Left wheel button background; pair it with getWheelRightBGRes using the same type so both
	 * buttons share one style.
	 */
	static public int getWheelLeftBGRes(StyleType _type)
	{
		int nResID = R.drawable.wheel_btn_left_selector_common;
		
		switch(_type)
		{
		case eSheet:
			nResID = R.drawable.wheel_btn_left_selector_sheet;
			break;
		case eSlide:
			nResID = R.drawable.wheel_btn_left_selector_slide;
			break;
		case ePDF:
			nResID = R.drawable.wheel_btn_left_selector_pdf;
			break;
		case eCOMMON:
			break;
		default:
			break;
		}
		
		return nResID;
	}
	
	static public int getWheelRightBGRes(StyleType _type)
	{
		int nResID = R.drawable.wheel_btn_right_selector_common;
		
		switch(_type)
		{
		case eSheet:
			nResID = R.drawable.wheel_btn_right_selector_sheet;
			break;
		case eSlide:
			nResID = R.drawable.wheel_btn_right_selector_slide;
			break;
		case ePDF:
			nResID = R.drawable.wheel_btn_right_selector_pdf;
			break;
		case eCOMMON:
			break;
		default:
			break;
		}
		
		return nResID;
	}
	
	static public int getBtnMoreBGRes(StyleType _type)
	{
		int nResID = R.drawable.btn_more_selector_common;
		
		switch(_type)
		{
		case eSheet:
			nResID = R.drawable.btn_more_selector_sheet;
			break;
		case eSlide:
			nResID = R.drawable.btn_more_selector_slide;
			break;
		case ePDF:
			nResID = R.drawable.btn_more_selector_pdf;
			break;
		case eCOMMON:
			break;
		default:
			break;
		}
		
		return nResID;
	}
	
	
	static public int getTextfieldBGRes(StyleType _type)
	{
		int nResID = R.drawable.textfield_selector_common;
		
		switch(_type)
		{
		case eSheet:
			nResID = R.drawable.textfield_selector_sheet;
			break;
		case eSlide:
			nResID = R.drawable.textfield_selector_slide;
			break;
		case ePDF:
			nResID = R.drawable.textfield_selector_pdf;
			break;
		case eCOMMON:
			break;
		default:
			break;
		}
		
		return nResID;
	}
	
	/**
	 * Returns the same per-style drawable that applyMultiLeftButtonBackground sets, but gives the
	 * common selector for eCOMMON instead of reporting false, so a caller can always set a
	 * background.
	 */
	static public int getMultiLeftButtonBackground( StyleType _type )
	{
		int nResID = R.drawable.btn_multi_left_selector_common;
		
		switch(_type)
		{
		case eSheet:
			nResID = R.drawable.btn_multi_left_selector_sheet;
			break;
		case eSlide:
			nResID = R.drawable.btn_multi_left_selector_slide;
			break;
		case ePDF:
			nResID = R.drawable.btn_multi_left_selector_pdf;
			break;
		case eCOMMON:
			break;
		default:
			break;
		}
		
		return nResID;
	}
	
	/**
	 * Center counterpart returning an ID; eCOMMON yields the common selector rather than nothing.
	 */
	static public int getMultiCenterButtonBackground( StyleType _type )
	{
		int nResID = R.drawable.btn_multi_center_selector_common;
		
		switch(_type)
		{
		case eSheet:
			nResID = R.drawable.btn_multi_center_selector_sheet;
			break;
		case eSlide:
			nResID = R.drawable.btn_multi_center_selector_slide;
			break;
		case ePDF:
			nResID = R.drawable.btn_multi_center_selector_pdf;
			break;
		case eCOMMON:
			break;
		default:
			break;
		}
		
		return nResID;
	}
	
	/**
	 * Right counterpart returning an ID; eCOMMON yields the common selector.
	 */
	static public int getMultiRightButtonBackground( StyleType _type )
	{
		int nResID = R.drawable.btn_multi_right_selector_common;
		
		switch(_type)
		{
		case eSheet:
			nResID = R.drawable.btn_multi_right_selector_sheet;
			break;
		case eSlide:
			nResID = R.drawable.btn_multi_right_selector_slide;
			break;
		case ePDF:
			nResID = R.drawable.btn_multi_right_selector_pdf;
			break;
		case eCOMMON:
			break;
		default:
			break;
		}
		
		return nResID;
	}
	
	/**
	 * Returns six IDs in pen size order, index 0 for size 1 through index 5 for size 6. Each call
	 * builds a new array, so a caller may change what it gets without affecting later calls;
	 * eCOMMON yields the same common IDs as the initial array.
	 */
	static public int[] getPensizeBtn( StyleType _type )
	{
		int nResID[] = {
				R.drawable.pendrawing_size_1_selector_common,
				R.drawable.pendrawing_size_2_selector_common,
				R.drawable.pendrawing_size_3_selector_common,
				R.drawable.pendrawing_size_4_selector_common,
				R.drawable.pendrawing_size_5_selector_common,
				R.drawable.pendrawing_size_6_selector_common
		};
		
		switch(_type)
		{
		case eSheet:
			nResID = new int[] {
					R.drawable.pendrawing_size_1_selector_sheet,
					R.drawable.pendrawing_size_2_selector_sheet,
					R.drawable.pendrawing_size_3_selector_sheet,
					R.drawable.pendrawing_size_4_selector_sheet,
					R.drawable.pendrawing_size_5_selector_sheet,
					R.drawable.pendrawing_size_6_selector_sheet
			};
			break;
		case eSlide:
			nResID = new int[] {
					R.drawable.pendrawing_size_1_selector_slide,
					R.drawable.pendrawing_size_2_selector_slide,
					R.drawable.pendrawing_size_3_selector_slide,
					R.drawable.pendrawing_size_4_selector_slide,
					R.drawable.pendrawing_size_5_selector_slide,
					R.drawable.pendrawing_size_6_selector_slide
			};
			break;
		case ePDF:
			nResID = new int[] {
					R.drawable.pendrawing_size_1_selector_pdf,
					R.drawable.pendrawing_size_2_selector_pdf,
					R.drawable.pendrawing_size_3_selector_pdf,
					R.drawable.pendrawing_size_4_selector_pdf,
					R.drawable.pendrawing_size_5_selector_pdf,
					R.drawable.pendrawing_size_6_selector_pdf
			};
			break;
		case eCOMMON:
			nResID = new int[] {
					R.drawable.pendrawing_size_1_selector_common,
					R.drawable.pendrawing_size_2_selector_common,
					R.drawable.pendrawing_size_3_selector_common,
					R.drawable.pendrawing_size_4_selector_common,
					R.drawable.pendrawing_size_5_selector_common,
					R.drawable.pendrawing_size_6_selector_common
			};
			break;
		default:
			break;
		}
		
		return nResID;
	}
	
	/**
	 * Progress drawable for the pen thickness seek bar; calling this and getPensizeSeekbarThumb
	 * with the same StyleType gives a track and thumb of the same style.
	 */
	static public int getPensizeSeekbar( StyleType _type )
	{
		int nResID = R.drawable.marker_thickness_progress_selector_common;
		
		switch(_type)
		{
		case eSheet:
			nResID = R.drawable.marker_thickness_progress_selector_sheet;
			break;
		case eSlide:
			nResID = R.drawable.marker_thickness_progress_selector_slide;
			break;
		case ePDF:
			nResID = R.drawable.marker_thickness_progress_selector_pdf;
			break;
		case eCOMMON:
			break;
		default:
			break;
		}
		
		return nResID;
	}
	
	/**
	 * Thumb drawable for the same seek bar, with the common thumb as the fallback.
	 */
	static public int getPensizeSeekbarThumb( StyleType _type )
	{
		int nResID = R.drawable.marker_thickness_thumb_selector_common;
		
		switch(_type)
		{
		case eSheet:
			nResID = R.drawable.marker_thickness_thumb_selector_sheet;
			break;
		case eSlide:
			nResID = R.drawable.marker_thickness_thumb_selector_slide;
			break;
		case ePDF:
			nResID = R.drawable.marker_thickness_thumb_selector_pdf;
			break;
		case eCOMMON:
			break;
		default:
			break;
		}
		
		return nResID;
	}
	
	
	/**
	 * Returns an R.color ID rather than a drawable, so it must be resolved as a color resource and
	 * not passed to setBackgroundResource.
	 */
	static public int getSpinTextColorRes(StyleType _type)
	{
		int nColorID = R.color.spin_tcolor_n_common;
		
		switch(_type)
		{
		case eSheet:
			nColorID = R.color.spin_tcolor_n_sheet;
			break;
		case eSlide:
			nColorID = R.color.spin_tcolor_n_slide;
			break;
		case ePDF:
			nColorID = R.color.spin_tcolor_n_pdf;
			break;
		case eCOMMON:
			break;
		default:
			break;
		}
		
		return nColorID;
	}
	/**
	 * Also an R.color ID, for panel tab text; for eCOMMON it returns the common color resource.
	 */
	static public int getTabTextColorRes(StyleType _type)
	{
		int nResID = R.color.panel_tab_tcolor_selector_common;
		
		switch(_type)
		{
		case eSheet:
			nResID = R.color.panel_tab_tcolor_selector_sheet;
			break;
		case eSlide:
			nResID = R.color.panel_tab_tcolor_selector_slide;
			break;
		case ePDF:
			nResID = R.color.panel_tab_tcolor_selector_pdf;
			break;
		case eCOMMON:
			break;
		default:
			break;
		}
		
		return nResID;
	}
	
	/**
	 * Background selector for popover items, with the common selector as the fallback.
	 */
	static public int getPopoverItemBGSelector(StyleType _type)
	{
		int nResID = R.drawable.popover_bg_selector_common;
		
		switch(_type)
		{
		case eSheet:
			nResID = R.drawable.popover_bg_selector_sheet;
			break;
		case eSlide:
			nResID = R.drawable.popover_bg_selector_slide;
			break;
		case ePDF:
			nResID = R.drawable.popover_bg_selector_pdf;
			break;
		case eCOMMON:
			break;
		default:
			break;
		}
		
		return nResID;
	}
	
	/**
	 * Default focus selector; sheet, slide and PDF each get their own, and anything else keeps the
	 * common one.
	 */
	static public int getDefaultFocusSelector(StyleType _type)
	{
		int nResID = R.drawable.focus_default_selector_common;
		
		switch(_type)
		{
		case eSheet:
			nResID = R.drawable.focus_default_selector_sheet;
			break;
		case eSlide:
			nResID = R.drawable.focus_default_selector_slide;
			break;
		case ePDF:
			nResID = R.drawable.focus_default_selector_pdf;
			break;
		case eCOMMON:
			break;
		default:
			break;
		}
		
		return nResID;
	}
	
}
