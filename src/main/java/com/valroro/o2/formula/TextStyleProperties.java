/*
 * Reference-counted text style values: a level, space before and after, and optional bullet info
 * and tab stops. Setters record in flags which values were set (bit 1 level, bit 2 space after,
 * bit 4 space before), and readers such as the paragraph bullet queries test those bits. copyTo
 * and duplicate make deep copies of the owned parts, and dealloc releases them.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.ScaledItem;

class TextStyleProperties extends RefCounted {
// instance data
	public char flags;
	public int level;
	public double spaceBefore;
	public double spaceAfter;
	public TabStopList2 bulletInfo;
	public ExpressionKey tabStops;

// public methods
	public TextStyleProperties(){
		super();
		flags = 0;
		level = 0;
		spaceBefore = 0.0;
		spaceAfter = 0.0;
		bulletInfo = null;
		tabStops = null;
		flags = 0;
		// Level starts at 1, but flags stay 0, so no field counts as set.
		level = 1;
		spaceBefore = 0.0;
		spaceAfter = 0.0;
		bulletInfo = null;
		tabStops = null;
	}// TextStyleProperties

	public TextStyleProperties newInstance(){
		return null;
	}// newInstance

	public CharacterProperties2 resolveFont(CharacterProperties2 props){
		return null;
	}// resolveFont

	public void setSpaceBefore(double space){
		flags |= 4;
		spaceBefore = space;
	}// setSpaceBefore

	public void copyTo(TextStyleProperties tgt){
		tgt.flags = flags;
		tgt.level = level;
		tgt.spaceBefore = spaceBefore;
		tgt.spaceAfter = spaceAfter;
		if (bulletInfo != null){
			// Bullet info is copied through getNested and its operand is cleared, so the copy has
			// no parent; tab stops are copied too, not shared.
			tgt.bulletInfo = (TabStopList2)(bulletInfo.getNested());
			tgt.bulletInfo.setOperand(null);
		}// if
		if (tabStops != null){
			tgt.tabStops = tabStops.copy();
		}// if
	}// copyTo

	public void setTabStops(ExpressionKey dataRef){
		final ExpressionKey current = tabStops;
		if (dataRef != current){
			{
				final ExpressionKey old = tabStops;
				if (old != null){
					old.release();
					tabStops = null;
				}// if
			}
			// The same-reference guard keeps the current tab stops from being released before they
			// are retained again.
			tabStops = (dataRef == null) ? null : (ExpressionKey)dataRef.retain();
		}// if
	}// setTabStops

	public FormatEnums.ParagraphListType getBulletType(){
		return FormatEnums.ParagraphListType._pls_none;
	}// getBulletType

	public void setSpaceAfter(double space){
		flags |= 2;
		spaceAfter = space;
	}// setSpaceAfter

	public void setLevel(int v){
		flags |= 1;
		level = v;
	}// setLevel

	public boolean isEqualTo(TextStyleProperties props){
		// Flags are not compared; only the values and the presence of bullet info and tab stops,
		// which must match before their contents are compared with sameAs and matchesKey.
		boolean result = ((level == props.level) && (spaceBefore == props.spaceBefore) && (spaceAfter == props.spaceAfter) && ((bulletInfo != null) == (props.bulletInfo != null)));
		if (result){
			if (bulletInfo != null){
				result = bulletInfo.sameAs(props.bulletInfo);
			}// if
		}// if
		result = result && ((tabStops != null) == (props.tabStops != null));
		if (result){
			if (tabStops != null){
				result = tabStops.matchesKey(props.tabStops);
			}// if
		}// if
		return result;
	}// isEqualTo

	public boolean isCompatibleWith(TextStyleProperties props){
		return true;
	}// isCompatibleWith

	public TextString getFontName(){
		return null;
	}// getFontName

	public FormatEnums.AlignmentType getAlignment(){
		return FormatEnums.AlignmentType._na_left;
	}// getAlignment

	public boolean isBulletEnabled(){
		return false;
	}// isBulletEnabled

	public int getBulletFlags(){
		return 0;
	}// getBulletFlags

	public DocFormatTypes.NumberingSuffix getTabStyle(){
		return DocFormatTypes.NumberingSuffix._ns_tab;
	}// getTabStyle

	public TextStyleProperties duplicate(){
		// Creates the target through newInstance, then fills it with copyTo.
		final TextStyleProperties result = newInstance();
		copyTo(result);
		return result;
	}// duplicate

	public char getFlags(){
		return flags;
	}// getFlags

	@Override
	public void onDealloc(){
		final TabStopList2 info = bulletInfo;
		if (info != null){
			info.release();
			bulletInfo = null;
		}// if
		{
			final ExpressionKey stops = tabStops;
			if (stops != null){
				stops.release();
				tabStops = null;
			}// if
		}
	}// dispose

	public int getLevel(){
		return level;
	}// getLevel

	public double getSpaceBefore(){
		return spaceBefore;
	}// getSpaceBefore

	public TabStopList2 getBulletInfo(){
		return bulletInfo;
	}// getBulletInfo

	public TabStopList2 getOrCreateBulletInfo(){
		if (bulletInfo == null){
			// Created with a null parent on first request and kept from then on.
			bulletInfo = new TabStopList2((RefCounted)null);
		}// if
		return bulletInfo;
	}// getOrCreateBulletInfo

	public double getSpaceAfter(){
		return spaceAfter;
	}// getSpaceAfter

	public boolean hasTabStops(){
		return tabStops != null;
	}// hasTabStops

	public ScaledItem getTabStopsData(){
		// Dereferences tabStops, so callers need hasTabStops to be true first.
		return tabStops.getFormula();
	}// getTabStopsData

	public ExpressionKey getTabStops(){
		return tabStops;
	}// getTabStops
}// class TextStyleProperties
