/*
 * Callback for the done or cancel outcome of a save popup.
 */
package com.privenex.sdk;

public interface ISavePopup {

    void onDone();

    void onCancel();


}
