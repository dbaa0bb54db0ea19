/*
 * Declares the two callbacks, showProgress and hideProgress, that an implementer provides.
 */
package com.privenex.polarisoffice6.panel;

public interface EditPanelInflateListener {
    public void showProgress();
    public void hideProgress();
}
