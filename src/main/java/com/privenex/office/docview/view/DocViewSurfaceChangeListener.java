/*
 * Callback that receives a document view surface's new x, y, width and height.
 */
package com.privenex.office.docview.view;

public interface DocViewSurfaceChangeListener {
    public void onDocViewSurfaceChanged(int a_nX, int a_nY, int a_nW, int a_nH);
}
