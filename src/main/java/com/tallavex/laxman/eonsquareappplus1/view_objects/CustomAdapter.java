package com.tallavex.laxman.eonsquareappplus1.view_objects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavex.laxman.eonsquareappplus1.R;

import java.util.ArrayList;

/**
 * Adapter over a list of Custom grid cells. The list is kept by reference, so the caller must
 * notify the adapter after changing it.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomHolder> {
    private ArrayList<Custom> arrayList;
    private Context context;

    public CustomAdapter(Context context, ArrayList<Custom> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_custom, parent, false);
        return new CustomHolder(context, view);
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, int position) {
        holder.bindCustom(arrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
