/*
 * Waits for a location fix with a deadline. start registers timeoutListener with LocationHelper
 * and schedules one TimeoutTask. A fix that arrives first sends message 9010, or 9011 when
 * longitude or latitude is still empty. If the deadline passes with no fix, the task sends 9012.
 * Both paths lock the timer object and share timedOut, and the task stops locating and cancels the
 * Timer when it fires.
 */
package com.chinaums.pppay.data;

import android.content.Context;
import android.os.Handler;

import com.chinaums.pppay.manager.LocationHelper;
import com.chinaums.pppay.manager.LocationListener;
import com.chinaums.pppay.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public final class PayTimeoutTimer {

    Handler handler;
    Timer timer;
    private long timeoutMillis;

    /**
     * Set true by the location callback; TimeoutTask sends its message only while it is still
     * false.
     */
    boolean timedOut;

    private LocationListener timeoutListener = new LocationListener(new LocationHelper.LocationCallback() {
        @Override
        public void onLocationUpdated() {
            // Holds the timer's lock, as TimeoutTask does, so the flag is read and set by one
            // thread at a time.
            synchronized (PayTimeoutTimer.this) {
                timedOut = true;
                if (handler != null) {
                    if (StringUtils.isEmpty(LocationHelper.getLongitude()) ||
                            (StringUtils.isEmpty(LocationHelper.getLatitude()))) {
                        handler.sendEmptyMessage(9011);
                    } else {
                        handler.sendEmptyMessage(9010);
                    }
                }
            }
        }
    });

    private PayTimeoutTimer(Context context) {
        this.timedOut = false;
    }

    private PayTimeoutTimer(Context context, long timeoutMillis) {
        this(context);
        this.timeoutMillis = timeoutMillis;
    }

    public PayTimeoutTimer(Context context, Handler handler, long timeoutMillis) {
        this(context, timeoutMillis);
        this.handler = handler;
    }

    /**
     * Resets timedOut on each call but schedules a task only when no Timer is pending, so calling
     * start again before the deadline keeps the first deadline.
     */
    public synchronized void start() {
        LocationHelper.getInstance().setLocationListener(timeoutListener);
        timedOut = false;
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimeoutTask(this), timeoutMillis);
        }
    }

    static final class TimeoutTask extends TimerTask {
        final PayTimeoutTimer owner;

        TimeoutTask(PayTimeoutTimer owner) {
            super();
            this.owner = owner;
        }

        @Override
        public void run() {
            synchronized (owner) {
                if (!owner.timedOut && owner.handler != null) {
                    owner.handler.sendEmptyMessage(9012);
                    owner.timedOut = false;
                }
                // Clearing the field lets a later start schedule a fresh task.
                if (owner.timer != null) {
                    LocationHelper.getInstance().stopLocating();
                    owner.timer.cancel();
                    owner.timer = null;
                }
            }
        }
    }
}
