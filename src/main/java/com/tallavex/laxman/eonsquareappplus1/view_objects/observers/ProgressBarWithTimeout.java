package com.tallavex.laxman.eonsquareappplus1.view_objects.observers;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ProgressBar;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The timer state is static, so every instance shares one timer, one task, one flag and one
 * timeout result.
 */
public class ProgressBarWithTimeout extends ProgressBar implements Observer {
    private static ProgressBarWithTimeout progressBar;
    Context context;
    static volatile int receivedFlag;
    private static Timer mTimer = new Timer();
    private static MyTask mTask;
    static volatile int timeoutState = 0;
    private String TAG = getClass().getSimpleName();

    /**
     * Only this constructor stores the context.
     */
    public ProgressBarWithTimeout(Context context) {
        super(context);
        this.context = context;
    }

    public ProgressBarWithTimeout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBarWithTimeout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Every call replaces the task repeating every 7000 ms on the shared timer. The returned value
     * is what the latest run left: 4 if nothing had been received, else 0.
     */
    public int show(Context context1) {

        if (mTask != null) mTask.cancel();
        mTask = new MyTask();
        mTimer.schedule(mTask, 0L, 7000L);

        receivedFlag = 0;
        return timeoutState;
    }

    public void cancel() {
    }

    public void dismiss() {
    }

    @Override
    public void update(Observable o, final Object arg) {

        // Only Integer 0 is handled, and only by logging.
        if (arg instanceof Integer && (Integer) arg == 0) {
            Log.e(TAG, "ProgressBarWithTimeout : Update ProgressBar...");
        }
    }

    static class MyTask extends TimerTask {

        //TimerTask is run in separate thread
        @Override
        public void run() {
            // A run while nothing has been received sets timeoutState to 4, and a run after
            // something has been received sets it back to 0.
            if (receivedFlag == 0) {
                timeoutState = 4;
            } else {
                timeoutState = 0;
            }
        }
    }
}
