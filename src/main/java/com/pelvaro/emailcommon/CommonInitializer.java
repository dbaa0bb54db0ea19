package com.pelvaro.emailcommon;

import android.content.Context;

import com.pelvaro.email.Email;
import com.pelvaro.emailcommon.utility.CommonUtils;

/**
 * Prepares the common mail layer when the application starts: binds its main-thread handler and
 * sets StrictMode from the application's debug switch.
 */
public class CommonInitializer {

    public static void init(Context context) {
        CommonUtils.getMainHandler();
        CommonUtils.setStrictMode(Email.debugEnabled);
    }
}
