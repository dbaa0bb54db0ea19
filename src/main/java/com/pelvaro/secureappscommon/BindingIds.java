/*
 * Numeric ids for bindable properties: 0 covers all properties, 1 the rating view model.
 */
package com.pelvaro.secureappscommon;

public class BindingIds {
    public final static int ALL = 0;

    public final static int RATING_VIEW_MODEL = 1;

}
