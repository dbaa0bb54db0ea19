/*
 * Declares two nested callback contracts: one exposes the open document's PhDocViewInfo and
 * forwards activity events, the other returns save results with a Handler.
 */
package com.privenex.office;

import android.content.Intent;
import android.os.Handler;

public class PolarisOfficeOpenInfoInterface {
    public interface OpenInfoInterface{
        public PhDocViewInfo getDocInfo();
        public void finishByMultipleLauncher(int errorCode);
        /**
         * param2 is varargs, so callers may pass zero or more extra objects after the int
         * arguments.
         */
        public void onActivityEvent(PhBaseDefine.ActivityMsg type, int isSuccess, int commandValue, int isAsync, int param1, Object... param2);
    }

    public interface TextOpenInfoInterface{
        public void fisnishbyMultipleLauncher(int errorCode, Handler mHandler);
        public void setResultSaves(Intent data, Handler mHandler);
    }
}
