/*
 * A mutable set of conditional-format settings: enabled, visible and flagged switches, an axis
 * mode, two percentage bounds, two CfvoValue rules and five style slots. Each rule and style slot
 * has a getter, a setter and a clear method that only nulls the field, and onDealloc calls every
 * one of those clear methods.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class FormatSettings extends RefCounted {
	protected boolean m_Enabled = true;
	/**
	 * The percentage bounds default to 10 and 90; this class only sets them, so they are read only
	 * through the protected fields.
	 */
	protected int m_LowPercent = 10;
	protected int m_HighPercent = 90;
	protected boolean m_Flagged = false;
	/**
	 * The axis mode starts at its automatic setting.
	 */
	protected SpreadsheetStyles.DataBarAxisPosition m_Mode = SpreadsheetStyles.DataBarAxisPosition._dbap_auto;
	protected boolean m_Visible = true;
	/**
	 * Rules and styles start null; the setters store the given object as is without retaining it,
	 * and the clear methods drop the reference without releasing it.
	 */
	protected CfvoValue m_LowValue = null;
	protected CfvoValue m_HighValue = null;

	protected CellStyle m_ColorStyle = null;
	protected CellStyle m_BorderStyle = null;
	protected CellStyle m_FontStyle = null;
	
	protected CellStyle m_IconStyle = null;
	protected CellStyle m_StandOut = null;

	public FormatSettings() {
		
	}

	public boolean isEnabled() {
		return m_Enabled;
	}
	
	public void setEnabled(boolean enabled) {
		m_Enabled = enabled;
	}
	
	public void setLowPercent(int lowPercent) {
		m_LowPercent = lowPercent;
	}

	public void setHighPercent(int highPercent) {
		m_HighPercent = highPercent;
	}

	public boolean isFlagged() {
		return m_Flagged;
	}

	public void setFlagged(boolean flagged) {
		m_Flagged = flagged;
	}

	public SpreadsheetStyles.DataBarAxisPosition getMode() {
		return m_Mode;
	}
	
	public void setMode(SpreadsheetStyles.DataBarAxisPosition mode) {
		m_Mode = mode;
	}

	public boolean isVisible() {
		return m_Visible;
	}
	
	public void setVisible(boolean visible) {
		m_Visible = visible;	
	}

	public CfvoValue getFirstRule() {
		return m_LowValue;
	}
	
	public void clearFirstRule() {
		m_LowValue = null;
	}

	public void setFirstRule(CfvoValue value) {
		m_LowValue = value;
	}

	public CfvoValue getSecondRule() {
		return m_HighValue;
	}
	
	public void clearSecondRule() {
		m_HighValue = null;
	}

	public void setSecondRule(CfvoValue value) {
		m_HighValue = value;
	}

	public CellStyle getFillStyle() {
		return m_ColorStyle;	
	}
	
	public void clearFillStyle() {
		m_ColorStyle = null;
	}
	
	public void setFillStyle(CellStyle style) {
		m_ColorStyle = style;
	}

	public CellStyle getBorderStyle() {
		return m_BorderStyle;	
	}
	
	public void clearBorderStyle() {
		m_BorderStyle = null;
	}
	
	public void setBorderStyle(CellStyle style) {
		m_BorderStyle = style;	
	}

	public CellStyle getFontStyle() {
		return m_FontStyle;
	}
	
	public void clearFontStyle() {
		m_FontStyle = null;
	}
	
	public void setFontStyle(CellStyle style) {
		m_FontStyle = style;
	}

	public CellStyle getIconStyle() {
		return m_IconStyle;
	}
	
	public void clearIconStyle() {
		m_IconStyle = null;
	}

	public void setIconStyle(CellStyle style) {
		m_IconStyle = style;
	}

	public CellStyle getExtraStyle() {
		return m_StandOut;
	}
	
	public void clearExtraStyle() {
		m_StandOut = null;
	}
	
	public void setExtraStyle(CellStyle style) {
		m_StandOut = style;
	}

	@Override
	public void onDealloc() {
		// Nulls all seven rule and style slots; nothing is released here.
		clearFirstRule();
		clearSecondRule();
		
		clearFillStyle();
		clearBorderStyle();
		clearFontStyle();
		clearIconStyle();
		clearExtraStyle();
	}
}
