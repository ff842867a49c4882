package com.banking.bankinglibrary.utils;

import android.os.Handler;
import android.os.Looper;

import com.banking.bankinglibrary.R;

import n6.BaseActivity;

/**
 * The inactivity timer. The resumed screen registers itself; each touch or key restarts the
 * timer, and when it runs out the screen's onTimeout is called. The time of the last activity is
 * kept while no screen is shown, so a return after too long reads as expired.
 */
public class SessionManager {
    public static final int TIMEOUT_INACTIVITY = 1;

    private static final SessionManager INSTANCE = new SessionManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = this::onTimerFinished;
    private BaseActivity activity;
    private long lastActivity;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setLastActivity(long time) {
        lastActivity = time;
    }

    public long getTimeoutMillis() {
        return Utils.getAppContext().getResources().getInteger(R.integer.session_timeout_seconds) * 1000L;
    }

    /**
     * True when the last recorded activity is older than the timeout.
     */
    public boolean isExpired(long now) {
        return lastActivity != 0 && now - lastActivity >= getTimeoutMillis();
    }

    public void startTimer() {
        if (activity != null) {
            handler.postDelayed(timeout, getTimeoutMillis());
        }
    }

    public void stopTimer() {
        handler.removeCallbacks(timeout);
    }

    public void cancelTimer() {
        stopTimer();
    }

    /** The card app took over the screen: the inactivity timer restarts from now. */
    public void onCardHubOpened() {
        updateSessionTime();
    }

    /** Counts the session as used now and restarts the inactivity timer. */
    public void updateSessionTime() {
        setLastActivity(System.currentTimeMillis());
        stopTimer();
        startTimer();
    }

    private void onTimerFinished() {
        if (activity != null) {
            activity.onTimeout(TIMEOUT_INACTIVITY);
        }
    }
}
