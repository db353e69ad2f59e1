/*
 * Feeds a RecyclerView from a list of AppCompatButton objects. Each row is inflated from
 * list_item_custom_button and wrapped in a CustomButtonHolder. The holder is then given the button
 * at the row's position.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavex.laxman.eonsquareappplus1.R;

import java.util.ArrayList;

public class CustomButtonAdapter extends RecyclerView.Adapter<CustomButtonHolder> {
    private ArrayList<AppCompatButton> arrayList;
    private Context context;

    public CustomButtonAdapter(Context context, ArrayList<AppCompatButton> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }


    @Override
    public CustomButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView itself,
        // which adds each holder's view on its own.
        View view = inflater.inflate(R.layout.list_item_custom_button, parent, false);
        // The holder receives the adapter's stored context, while the inflater uses the parent's
        // context.
        return new CustomButtonHolder(context, view);
    }

    @Override
    public void onBindViewHolder(CustomButtonHolder holder, int position) {
        // The position indexes the list directly, and the list is the caller's own object, so
        // adding or removing buttons changes what later binds and counts see.
        AppCompatButton custom = arrayList.get(position);
        holder.bindCustom(custom);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
