/*
 * Host option menu: item names, plus a click handler given the temp file path, an auto-save flag,
 * an icon and save-confirmation text.
 */
package com.privenex.sdk;

import android.app.Activity;

import java.util.ArrayList;

public interface IUserOptionMenu
{
    ArrayList<String> getOptionMenuList();

    void onClickOptionMenu(Activity activity, String strMenuName, String tempFilePath);

    boolean getAutoSaveFlag ();
    int  getIconResId       ();
    String getSaveConfirmMessage(String strSaveFileName);
}
