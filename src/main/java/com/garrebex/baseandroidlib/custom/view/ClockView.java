/*
 * A TextView that shows the time elapsed since a start instant as HH:MM:SS, refreshed once per
 * second while attached to a window. The start defaults to the moment the view was constructed and
 * can be moved with setTimeStart. A Timer thread fires every second and posts setClock through a
 * Handler on the main looper, since view text must change on the UI thread.
 */
package com.garrebex.baseandroidlib.custom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class ClockView extends TextView {
    long time = System.currentTimeMillis();
    private Handler handler = new Handler(Looper.getMainLooper());
    private Timer timer;

    public ClockView(Context context) {
        super(context);
        init();
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new Timer is made on each attach because a cancelled Timer cannot schedule again; the
        // first tick comes after one second.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setClock();
                    }
                });
            }
        }, 1000, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.cancel();
    }

    private void setClock() {
        setText(formatTime(System.currentTimeMillis() - time));
    }

    private String formatTime(long elapsedTime) {
        long secondsInMillis = 1000;

        // Convert milliseconds to seconds, minutes, and hours
        long seconds = (elapsedTime / secondsInMillis);

        // Example: 3,725,000 ms gives 3725 s, which splits into 1 hour with 125 s left, then 2
        // minutes and 5 seconds, shown as "01:02:05"; hours past 99 print with more digits.
        long hours = seconds / 3600;
        seconds = seconds % 3600;

        long minutes = seconds / 60;
        seconds = seconds % 60;

        // Create formatted string
        StringBuilder formattedTime = new StringBuilder();
        formattedTime.append(hours < 10 ? ("0" + hours) : hours).append(":");
        formattedTime.append(minutes < 10 ? ("0" + minutes) : minutes).append(":");
        formattedTime.append(seconds < 10 ? ("0" + seconds) : seconds);

        return formattedTime.toString();
    }

    public void setTimeStart(long time) {
        this.time = time;
        // Refreshes at once, so the new start shows without waiting for the next tick.
        setClock();
    }
}
