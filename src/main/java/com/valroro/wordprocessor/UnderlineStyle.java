/*
 * Line styles a BorderSpec can use, including solid, double, dashed and dotted.
 */
package com.valroro.wordprocessor;

enum UnderlineStyle {
    _pvus_none,
    _pvus_solid,
    _pvus_solid_outline,
    _pvus_solid_double,
    _pvus_solid_strikethrough,
    _pvus_dashed,
    _pvus_dotted,
    _pvus_solid_under
}
