/*
 * Periodically reinitializes LaunchDarklyService. A Timer fires first after one minute, then every
 * feature refresh time plus one minute. Each tick posts message 1 to a Handler on the constructing
 * thread's Looper, which calls LaunchDarklyService.init(context, false) on that thread. stop
 * cancels all future ticks.
 */
package com.pelvaro.exchange;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvaro.LogHelper;
import com.pelvaro.feature.LaunchDarklyService;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.RejectedExecutionException;

public class LaunchDarklyRefreshTimer implements Handler.Callback {
    private static final String logTag = "x";
    /**
     * Example: with a refresh time of R milliseconds, the period is R plus 60000 milliseconds.
     */
    private static final long refreshIntervalMillis = LaunchDarklyService.LAUNCH_DARKLY_FEATURE_REFRESH_TIME  + (60 * 1000);
    private Context context;
    private Handler handler;
    private Timer timer;
    private final TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };

    public LaunchDarklyRefreshTimer(Context context) {
        this.context = context;
        handler = new Handler(this);
        timer = new Timer();
        // The one-minute initial delay means no refresh happens right at construction.
        timer.scheduleAtFixedRate(refreshTask, 60 * 1000, refreshIntervalMillis);
    }


    public void stop() {
        timer.cancel();
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 1) {
            try {
                LogHelper.debug(logTag, "Refreshing via. LaunchDarklyFeatureHandler");
                LaunchDarklyService.init(context, false);
            } catch (RejectedExecutionException e) {

            }
        }

        return true;
    }
}
