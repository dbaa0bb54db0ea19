package com.pelvaro.mdx.managers;

import android.os.Handler;
import android.os.Looper;

/** The main-thread handler on which the process state observer runs. */
class ProcessStateHandler extends Handler {
    ProcessStateHandler() {
        super(Looper.getMainLooper());
    }
}
