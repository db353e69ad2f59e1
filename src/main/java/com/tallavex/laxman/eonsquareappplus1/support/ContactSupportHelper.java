/*
 * Opens SupportActivity from any context; contactSupport logs the request and hands off to the
 * private launcher.
 */
package com.tallavex.laxman.eonsquareappplus1.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ContactSupportHelper {

    private String TAG = getClass().getSimpleName();

    public void contactSupport(Context context, Activity activity){
        Log.d(TAG, "contactSupport --> " );
        gotoSupportPage(context, activity);
    }

    private void gotoSupportPage(Context context, Activity activity){
        Intent intent = new Intent(context, SupportActivity.class);
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TOP clears activities
        // above an existing SupportActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
