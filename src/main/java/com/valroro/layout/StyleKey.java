/*
 * Names the character properties that a StyleSpan2 and a ToggleRun refer to.
 */
package com.valroro.layout;

public enum StyleKey {
	_font_name_index,
	_font_size,
	_bold,
	_italic,
	_underline,
	_underline_color,
	_script_style,
	_strikethrough,
	_small_caps,
	_text_color,
	_text_highlight,
	_gradient,
	_shadow,
	_run_delegate
}
