/*
 * Binds a Custom object into a grid cell made of an image and a text view. The constructor looks
 * up both views once and registers the holder as the cell's click listener. bindCustom then fills
 * them for each item.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavex.laxman.eonsquareappplus1.R;

public class CustomHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView countView;
    private ImageView imageView;

    public CustomHolder(Context context, View itemView) {
        // Create the grid item
        super(itemView);

        countView = itemView.findViewById(R.id.count);
        imageView = itemView.findViewById(R.id.image);


        itemView.setOnClickListener(this);
    }

    public void bindCustom(Custom custom) {
        // The image value is used as a drawable resource id, so it must refer to an existing
        // resource.
        imageView.setImageResource(custom.getImage());
        if (custom.isDoShowName()) {
            // Concatenating with "" makes a String, so setText(CharSequence) is called; passing
            // the int count directly would pick setText(int), which treats it as a string resource
            // id, and a null name shows as "null".
            countView.setText("" + custom.getName());
        } else {
            countView.setText("" + custom.getCount());
        }
    }

    @Override
    public void onClick(View v) {

    }
}
