/*
 * Wraps one conditional-format rule for a rule-management list by copying the display fields of a
 * SheetRuleItem into public fields. Right after copying, it derives a title string resource from
 * the rule type, subtype and flags. For icon-set rules (type 12) it also derives a five-slot array
 * of drawable ids from the icon-set code. A checked flag, cleared by the constructor and flipped
 * by changeCheck, holds the list row's selection state.
 */
package com.privenex.document.sheet.SheetCFRuleList;

import com.privenex.polarisoffice6.R;

/**
 * 조건부서식 > 규칙 관리 리스트 아이템
 */
public class SheetRuleManageDragNDropListItem {

    /**
     * Starts false for every new item, and only changeCheck flips it.
     */
    public boolean m_bChecked;
    public int nRuleType;
    public int nRuleSubType;

    /**
     * The constructor never assigns this, so it stays null unless other code sets it; the title
     * shown comes from nRuleTitleResId.
     */
    public String strTitle;
    /**
     * Stays 0 when setRuleTitleResId finds no matching case, for example an unlisted rule type, an
     * unmatched type-3 subtype or an unmatched type-16 time period.
     */
    public int nRuleTitleResId;

	public int nIconSetType;

	public int nGradientStartColor;
	public int nGradientMiddleColor;
	public int nGradientEndColor;
	public int nGradientDirection;
	public int nBorderColor;
	public int nFillColor;
	public int nTextColor;

	/**
	 * Null for any rule type other than 12, because setIconSetRedIds runs only for that type;
	 * after it runs the array always has five entries.
	 */
	public int[] nIconSetRedIds;

    public boolean isGradientDatabar;
    public boolean isBottomTop10;
    public boolean isPercentTop10;
    public boolean isAboveAVG;
    public boolean isEquleAVG;

    public int nStdDev;
    public String strFomula1;
    public String strFomula2;
    public String strTimePeriod;
    public String strRange;

    /**
     * Copies field by field from the source item, so later changes to the source's primitive
     * fields do not reach this item; the strings are shared references.
     */
    public SheetRuleManageDragNDropListItem(SheetRuleItem sheetRuleItem) {
        nRuleType = sheetRuleItem.nRuleType;
        nRuleSubType = sheetRuleItem.nRuleSubType;

        // Must be assigned before setIconSetRedIds runs, since that method switches on
        // nIconSetType; if called earlier it would see 0 and fall to the all -1 default.
        nIconSetType = sheetRuleItem.nIconSetType;
        // icon set rule
        if(nRuleType == 12) {
            setIconSetRedIds();
        }

        nGradientStartColor = sheetRuleItem.nGradientStartColor;
        nGradientMiddleColor = sheetRuleItem.nGradientMiddleColor;
        nGradientEndColor = sheetRuleItem.nGradientEndColor;

        nGradientDirection = sheetRuleItem.nGradientDirection;
        nBorderColor = sheetRuleItem.nBorderColor;
        nFillColor = sheetRuleItem.nFillColor;
        nTextColor = sheetRuleItem.nTextColor;

        isGradientDatabar = sheetRuleItem.isGradientDatabar;
        isBottomTop10 = sheetRuleItem.isBottomTop10;
        isPercentTop10  = sheetRuleItem.isPercentTop10;
        isAboveAVG = sheetRuleItem.isAboveAVG;
        isEquleAVG = sheetRuleItem.isEquleAVG;

        nStdDev = sheetRuleItem.nStdDev;
        strFomula1 = sheetRuleItem.strFomula1;
        strFomula2 = sheetRuleItem.strFomula2;
        strTimePeriod = sheetRuleItem.strTimePeriod;
        // The source field here is m_strRange, unlike the other fields, whose names match on both
        // sides.
        strRange = sheetRuleItem.m_strRange;
        m_bChecked = false;

        // Runs last because the title depends on nRuleType, nRuleSubType, nStdDev, the average and
        // top-10 flags and strTimePeriod, which must already be copied.
        setRuleTitleResId();
    }

    /**
     * Picks one string resource id per rule type; types with a single fixed title map directly,
     * while types 1, 3, 16 and 17 branch further on other fields.
     */
    void setRuleTitleResId(){

    	switch (nRuleType){
    	
    	case 12:
    		nRuleTitleResId = R.string.dm_conditional_format_icon;
    		break;

    	case 1:
    		// A zero nStdDev selects the plain average titles; any other value selects the
    		// standard-deviation titles.
    		if(nStdDev == 0){
        		
    			if(isAboveAVG){
    				
    				// Both isEquleAVG branches assign the same resource, so in practice only
    				// isAboveAVG decides between the above-average and below-average title.
    				if(isEquleAVG){
        				nRuleTitleResId = R.string.dm_conditional_format_excess_average;
    				}else
    					nRuleTitleResId = R.string.dm_conditional_format_excess_average;
    				
    			}
    			else{
    				if(isEquleAVG)
    					nRuleTitleResId = R.string.dm_conditional_format_under_average;
    				else
    					nRuleTitleResId = R.string.dm_conditional_format_under_average;
    			}
    			
    		}else{
    			// With a nonzero nStdDev, isEquleAVG is ignored and isAboveAVG alone picks the
    			// above or below title.
    			if(isAboveAVG){
    				nRuleTitleResId = R.string.sheet_conditional_rule_std_dev_above;
    			}else
    				nRuleTitleResId = R.string.sheet_conditional_rule_std_dev_below;
    		}
    		
    		break;

    	case 3:
	    	 // Only the eight subtype codes listed set a title; any other subtype leaves
	    	 // nRuleTitleResId at 0.
	    	 switch (nRuleSubType)
			 {
	    	 case 261	: nRuleTitleResId = R.string.sheet_conditional_rule_equal;	break;
	    	 case 258	: nRuleTitleResId = R.string.sheet_conditional_rule_between;	break;
	    	 case 262	: nRuleTitleResId = R.string.sheet_conditional_rule_greater;	break;
	    	 case 263	: nRuleTitleResId = R.string.sheet_conditional_rule_greater_equal;	break;
	    	 case 264	: nRuleTitleResId = R.string.dm_conditional_format_less_than;	break;
	    	 case 265	: nRuleTitleResId = R.string.sheet_conditional_rule_less_equal;	break;
	    	 case 266	: nRuleTitleResId = R.string.sheet_conditional_rule_not_between;	break;
	    	 case 268	: nRuleTitleResId = R.string.sheet_conditional_rule_not_equal;	break;
	    	 }
    		break;

    	case 11:
    		nRuleTitleResId = R.string.sheet_conditional_rule_expressions;
    		break;

    	case 4:
    		nRuleTitleResId = R.string.sheet_conditional_rule_colorscale;
    		break;

    	case 5:
    		nRuleTitleResId = R.string.sheet_conditional_rule_blanks;
    		break;

    	case 13:
    		nRuleTitleResId = R.string.sheet_conditional_rule_not_blanks;
    		break;

    	case 6:
    		nRuleTitleResId = R.string.sheet_conditional_rule_contains_error;
    		break;

    	case 14:
    		nRuleTitleResId = R.string.sheet_conditional_rule_not_contains_error;
    		break;

    	case 7:
    		nRuleTitleResId = R.string.sheet_conditional_rule_contains_text;
    		break;

    	case 15:
    		nRuleTitleResId = R.string.sheet_conditional_rule_not_contains_text;
    		break;

    	case 2:
    		nRuleTitleResId = R.string.sheet_conditional_rule_begins_with;
    		break;

    	case 10:
    		nRuleTitleResId = R.string.sheet_conditional_rule_ends_with;
    		break;

    	case 16:
    		// strTimePeriod must be non-null for type 16, because contentEquals is called on it.
    		// The match is exact and case-sensitive, so "Today" matches nothing and the title
    		// stays 0.
    		if(strTimePeriod.contentEquals("yesterday")){
    			nRuleTitleResId = R.string.sheet_conditional_rule_yesterday;
    			
    		}else if(strTimePeriod.contentEquals("today")){
    			nRuleTitleResId = R.string.sheet_conditional_rule_today;
    			
    		}else if(strTimePeriod.contentEquals("tomorrow")){
    			nRuleTitleResId = R.string.sheet_conditional_rule_tomorrow;
    			
    		}else if(strTimePeriod.contentEquals("last7Days")){
    			nRuleTitleResId = R.string.sheet_conditional_rule_last7days;
    			
    		}else if(strTimePeriod.contentEquals("lastWeek")){
    			nRuleTitleResId = R.string.sheet_conditional_rule_lastweek;
    			
    		}else if(strTimePeriod.contentEquals("thisWeek")){
    			nRuleTitleResId = R.string.sheet_conditional_rule_thisweek;
    			
    		}else if(strTimePeriod.contentEquals("nextWeek")){
    			nRuleTitleResId = R.string.sheet_conditional_rule_nextweek;
    			
    		}else if(strTimePeriod.contentEquals("lastMonth")){
    			nRuleTitleResId = R.string.sheet_conditional_rule_lastmounth;
    			
    		}else if(strTimePeriod.contentEquals("thisMonth")){
    			nRuleTitleResId = R.string.sheet_conditional_rule_thismounth;
    			
    		}else if(strTimePeriod.contentEquals("nextMonth")){
    			nRuleTitleResId = R.string.sheet_conditional_rule_nextmounth;
    		}
    			
    		break;

    	case 8:
    		nRuleTitleResId = R.string.sheet_conditional_format_data_bar;
    		break;

    	case 17:
    		// Two flags give four titles; for example isBottomTop10 true with isPercentTop10 false
    		// yields the plain bottom title, and both false yields the plain top title.
    		if(isBottomTop10){
    			if(isPercentTop10)
    				nRuleTitleResId = R.string.sheet_conditional_rule_bottom_percent;
    			else
    				nRuleTitleResId = R.string.sheet_conditional_rule_bottom;
    		}else{
    			if(isPercentTop10)
    				nRuleTitleResId = R.string.sheet_conditional_rule_top_percent;
    			else
    				nRuleTitleResId = R.string.sheet_conditional_rule_top;
    		}
    		
    		break;

    	case 18:
    		nRuleTitleResId = R.string.sheet_conditional_rule_unique;
    		break;

    	case 9:
    		nRuleTitleResId = R.string.dm_conditional_format_duplicate_value;
    		break;

    	}
   
    }
    
    // Icon resources per level; -1 marks an unused slot
    void setIconSetRedIds(){
    
		// Sets with three icons fill slots 0 to 2 and pad with two -1 entries, four-icon sets pad
		// one slot, and five-icon sets fill all slots; for example 521 gives four arrow ids and
		// then -1. An unlisted code yields five -1 entries, so the array is never null after this
		// call.
		switch (nIconSetType)
		{
			case 513:
				nIconSetRedIds = new int[]{R.drawable.sheet_ico_arrow_color_01,R.drawable.sheet_ico_arrow_color_03,R.drawable.sheet_ico_arrow_color_05,-1,-1};
				break;
			case 514:
				nIconSetRedIds = new int[]{R.drawable.sheet_ico_arrow_gray_01,R.drawable.sheet_ico_arrow_gray_03,R.drawable.sheet_ico_arrow_gray_05,-1,-1};
				break;
			case 515:
				nIconSetRedIds = new int[]{R.drawable.sheet_ico_flag_01,R.drawable.sheet_ico_flag_02,R.drawable.sheet_ico_flag_03,-1,-1};
				break;
			case 516:
				nIconSetRedIds = new int[]{R.drawable.sheet_ico_sign_01,R.drawable.sheet_ico_sign_02,R.drawable.sheet_ico_sign_03,-1,-1};
				break;
			case 517:
				nIconSetRedIds = new int[]{R.drawable.sheet_ico_symbol_01,R.drawable.sheet_ico_symbol_02,R.drawable.sheet_ico_symbol_03,-1,-1};
				break;
			case 518:
				nIconSetRedIds = new int[]{R.drawable.sheet_ico_symbol_04,R.drawable.sheet_ico_symbol_05,R.drawable.sheet_ico_symbol_06,-1,-1};
				break;
			case 519:
				nIconSetRedIds = new int[]{R.drawable.sheet_ico_traffic_01,R.drawable.sheet_ico_traffic_02,R.drawable.sheet_ico_traffic_03,-1,-1};
				break;
			case 520:
				nIconSetRedIds = new int[]{R.drawable.sheet_ico_traffic_06,R.drawable.sheet_ico_traffic_06,R.drawable.sheet_ico_traffic_07,-1,-1};
				break;
			case 521:
				nIconSetRedIds = new int[]{R.drawable.sheet_ico_arrow_color_01,R.drawable.sheet_ico_arrow_color_02,R.drawable.sheet_ico_arrow_color_04,R.drawable.sheet_ico_arrow_color_05,-1};
				break;
			case 522:
				nIconSetRedIds = new int[]{R.drawable.sheet_ico_arrow_gray_01,R.drawable.sheet_ico_arrow_gray_02,R.drawable.sheet_ico_arrow_gray_04,R.drawable.sheet_ico_arrow_gray_05,-1};
				break;
			case 523:
				nIconSetRedIds = new int[]{R.drawable.sheet_ico_rate_02,R.drawable.sheet_ico_rate_03,R.drawable.sheet_ico_rate_04,R.drawable.sheet_ico_rate_05,-1};
				break;
			case 524:
				nIconSetRedIds = new int[]{R.drawable.sheet_ico_circle_01,R.drawable.sheet_ico_circle_02,R.drawable.sheet_ico_circle_03,R.drawable.sheet_ico_circle_04,-1};
				break;
			case 525:
				nIconSetRedIds = new int[]{R.drawable.sheet_ico_traffic_04,R.drawable.sheet_ico_traffic_01,R.drawable.sheet_ico_traffic_02,R.drawable.sheet_ico_traffic_03,-1};
				break;
			case 526:
				nIconSetRedIds = new int[]{R.drawable.sheet_ico_arrow_color_01,R.drawable.sheet_ico_arrow_color_02,R.drawable.sheet_ico_arrow_color_03,R.drawable.sheet_ico_arrow_color_04,R.drawable.sheet_ico_arrow_color_05};
				break;
			case 527:
				nIconSetRedIds = new int[]{R.drawable.sheet_ico_arrow_gray_01,R.drawable.sheet_ico_arrow_gray_02,R.drawable.sheet_ico_arrow_gray_03,R.drawable.sheet_ico_arrow_gray_04,R.drawable.sheet_ico_arrow_gray_05};
				break;
			case 528:
				nIconSetRedIds = new int[]{R.drawable.sheet_ico_quarter_01,R.drawable.sheet_ico_quarter_02,R.drawable.sheet_ico_quarter_03,R.drawable.sheet_ico_quarter_04,R.drawable.sheet_ico_quarter_05};
				break;
			case 529:
				nIconSetRedIds = new int[]{R.drawable.sheet_ico_rate_01,R.drawable.sheet_ico_rate_02,R.drawable.sheet_ico_rate_03,R.drawable.sheet_ico_rate_04,R.drawable.sheet_ico_rate_05};
				break;
			case 530:
				nIconSetRedIds = new int[]{R.drawable.sheet_ico_triangle_01,R.drawable.sheet_ico_triangle_02,R.drawable.sheet_ico_triangle_03,-1,-1};
				break;
			case 531:
				nIconSetRedIds = new int[]{R.drawable.sheet_ico_star_01,R.drawable.sheet_ico_star_02,R.drawable.sheet_ico_star_03,-1,-1};
				break;
			case 532:
				nIconSetRedIds = new int[]{R.drawable.sheet_ico_box_01,R.drawable.sheet_ico_box_02,R.drawable.sheet_ico_box_03,R.drawable.sheet_ico_box_04,R.drawable.sheet_ico_box_05};
				break;
			default:
				nIconSetRedIds = new int[]{-1,-1,-1,-1,-1};
				break;
		}
    
    }
    
    /**
     * Toggles rather than sets, so two calls return the item to its previous state.
     */
    public void changeCheck() {
        m_bChecked = !m_bChecked;
    }
    
    /**
     * Reports the state last set by the constructor or by changeCheck.
     */
    public boolean getCheck() {
        return m_bChecked;
    }
}
