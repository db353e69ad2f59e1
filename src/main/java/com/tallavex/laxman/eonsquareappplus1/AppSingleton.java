package com.tallavex.laxman.eonsquareappplus1;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tallavex.laxman.eonsquareappplus1.receivers.MyApplication;

/**
 * Holds the one Volley request queue of the app. The queue is made with the application context
 * of the first caller; later callers may pass null (AutomationServerManager does) and get the same
 * queue.
 */
public class AppSingleton {
    private static String TAG = AppSingleton.class.getSimpleName();
    private static AppSingleton mAppSingletonInstance;
    private RequestQueue mRequestQueue;

    private AppSingleton(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized AppSingleton getInstance(Context context) {
        if (mAppSingletonInstance == null) {
            if (context == null) {
                Log.d(TAG, "getInstance -> no context given, using the application");
                context = MyApplication.getInstance();
            }
            mAppSingletonInstance = new AppSingleton(context);
        }
        return mAppSingletonInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        mRequestQueue.add(req);
    }
}
