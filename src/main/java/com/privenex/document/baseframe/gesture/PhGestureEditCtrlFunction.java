/*
 * Callback telling gesture controllers to refresh their gesture configuration.
 */
package com.privenex.document.baseframe.gesture;

public interface PhGestureEditCtrlFunction {
    void onUpdateGestureConfigInfo();
}
