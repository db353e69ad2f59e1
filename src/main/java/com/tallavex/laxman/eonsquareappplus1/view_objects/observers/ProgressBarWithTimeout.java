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
 * All state is static, so every instance shares one timer, one flag and one timeout result.
 */
public class ProgressBarWithTimeout extends ProgressBar implements Observer {
    private static ProgressBarWithTimeout progressBar;
    static Context context;
    static int receivedFlag;
    private static Timer mTimer = new Timer();
    static int timeoutState = 0;
    private String TAG = getClass().getSimpleName();

    /**
     * Only this constructor stores the shared context.
     */
    public ProgressBarWithTimeout(Context context) {
        super(context);
        ProgressBarWithTimeout.context = context;
    }

    public ProgressBarWithTimeout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBarWithTimeout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Every call adds another task repeating every 7000 ms on the shared timer. The returned value
     * is whatever earlier runs left, and it stays 4 once set.
     */
    public int show(Context context1) {

        MyTask mTask = new MyTask();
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
            // A run while nothing has been received sets timeoutState to 4. Nothing here resets
            // it.
            if (receivedFlag == 0) {
                timeoutState = 4;
            }
        }
    }
}
