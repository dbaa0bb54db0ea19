/*
 * Contract for save handlers. The two onStartSave overloads start a save from either a command
 * function code or an activity message. onResultSave receives the outcome together with a
 * ShareView, and onGetPageThumbnail and onFinalize cover thumbnail capture and teardown.
 */
package com.privenex.document.function.save;

import com.privenex.document.function.ShareView;
import com.privenex.office.PhBaseDefine;

public interface PhSaveFuntionable
{
    /*************************************************************************************************
     * Local Function
     *************************************************************************************************/
    public void onStartSave( PhBaseDefine.CmdFunction eCode, Object...param );
    /**
     * PhSaveEdit overrides this overload and may replace the message before passing it on.
     */
    public void onStartSave( PhBaseDefine.ActivityMsg eMsg, Object... param );

    /*************************************************************************************************
     * Event Listener
     *************************************************************************************************/
    public void onResultSave( ShareView shareView, Object... param );

    /*************************************************************************************************
     * Utility Method
     *************************************************************************************************/
    public void onGetPageThumbnail();
    public void onFinalize();
}
