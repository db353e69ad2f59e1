/*
 * Shows a caller-owned list of saved locations in a RecyclerView. Each cell is inflated from
 * location_list_item and filled by LocationViewObjectHolder, which gets both the location and the
 * listener. The list is kept by reference, so the caller must notify the adapter after changing
 * it.
 */
package com.tallavex.laxman.eonsquareappplus1.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavex.laxman.eonsquareappplus1.R;

import java.util.List;

/**
 * Binds each saved location to a grid cell; a confirmed long press is passed to the listener.
 */
public class LocationListAdaptor extends RecyclerView.Adapter<LocationViewObjectHolder> {

    private List<LocationDetailsObj> list;
    private Context context;
    private LocationListChangeListener listener;

    public LocationListAdaptor(Context context, List<LocationDetailsObj> list, LocationListChangeListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public LocationViewObjectHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent supplies the layout parameters; attachToRoot is false because RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.location_list_item, viewGroup, false);
        // The holder gets the adapter's context, not the parent's.
        return new LocationViewObjectHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewObjectHolder holder, int i) {
        // A recycled holder is rebound here, so it always shows the location at its current
        // position.
        holder.bindObject(list.get(i), listener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
