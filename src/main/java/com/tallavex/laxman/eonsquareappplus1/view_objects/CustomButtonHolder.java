/*
 * A RecyclerView row holder that tracks one AppCompatButton. At first it tracks the button found
 * in the row layout. bindCustom then swaps in the button taken from the adapter's list. Its click,
 * touch, long-click and Observer callbacks only log whichever button it is tracking at that
 * moment.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavex.laxman.eonsquareappplus1.R;

import java.util.Observable;
import java.util.Observer;

public class CustomButtonHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener, Observer {

    private AppCompatButton customBtn;
    private String TAG = getClass().getSimpleName();

    public CustomButtonHolder(Context context, View itemView) {
        // Create the grid item
        super(itemView);
        // This button from the inflated row is replaced by bindCustom; the replacement is only
        // stored in the field and is not placed into itemView.
        customBtn = itemView.findViewById(R.id.customBtn);
    }

    public void bindCustom(AppCompatButton custom) {
        this.customBtn = custom;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG,"onTouch --> "+customBtn);
        // Returning false leaves the touch event unconsumed, so the view's normal touch and click
        // handling still runs.
        return false;
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG,"onClick --> "+customBtn);
    }

    @Override
    public boolean onLongClick(View v) {
        Log.d(TAG,"onLongClick --> "+customBtn);
        // Returning false reports the long click as unhandled to the view system.
        return false;
    }

    @Override
    public void update(Observable o, Object arg) {
        Log.d(TAG,"update --> "+customBtn);
    }
}
