/*
 * Each tick computes the whole seconds since start and posts the next tick at startTime plus the
 * following full second. Because of that, late runs do not push later ticks back. stop removes the
 * pending tick, and start resets startTime, so calling it again restarts from 0:00.
 */
package com.FenmeTia.imx_app;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.util.Locale;

/**
 * Counts a call's duration from start() until stop(), reporting it each second as m:ss on the main thread.
 */
public abstract class TimerDurationTask {

    private final Handler handler;
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.uptimeMillis() - startTime) / 1000;
            // Example: 125 seconds gives 125 / 60 = 2 and 125 % 60 = 5, shown as "2:05".
            onDurationChanged(String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60));
            handler.postAtTime(this, startTime + (seconds + 1) * 1000);
        }
    };

    public TimerDurationTask(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        handler.post(tick);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    protected abstract void onDurationChanged(String duration);

}
