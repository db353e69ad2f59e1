/*
 * Displays one area in the grid and offers deletion by long press. bindObject fills the four text
 * views and keeps the entry and listener. A long press shows a toast and a confirmation dialog,
 * whose Yes button hands the entry to the listener, and the listener performs the removal.
 * bindObject must have run before a long press, since both the toast and the dialog read the
 * stored entry.
 */
package com.tallavex.laxman.eonsquareappplus1.location;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavex.laxman.eonsquareappplus1.R;

public class LocationViewObjectHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

    /**
     * Used to show the toast and build the dialog.
     */
    private Context context;
    private TextView nameView;
    private TextView latitudeView;
    private TextView longitudeView;
    private TextView radiusView;
    private LocationDetailsObj detailsObj;
    private LocationListChangeListener changeListener;

    public LocationViewObjectHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        nameView = itemView.findViewById(R.id.textViewName);
        latitudeView = itemView.findViewById(R.id.textViewLatitude);
        longitudeView = itemView.findViewById(R.id.textViewLongitude);
        radiusView = itemView.findViewById(R.id.textViewRadius);

        // Registered once per view, while the bound entry changes with each bindObject call.
        itemView.setOnLongClickListener(this);
    }

    /**
     * Runs on every binding, so a reused row replaces its stored entry and listener; the
     * empty-string concatenation turns numbers into text.
     */
    public void bindObject(LocationDetailsObj data, LocationListChangeListener changeListener) {
        nameView.setText("" + data.getName());
        latitudeView.setText("" + data.getLatitude());
        longitudeView.setText("" + data.getLongitude());
        radiusView.setText("" + data.getRadius());
        detailsObj = data;
        this.changeListener = changeListener;
    }

    @Override
    public boolean onLongClick(View view) {
        Toast.makeText(context, "Long Clicked - " + detailsObj, Toast.LENGTH_SHORT).show();
        confirmAndProceedForDelete();
        // Returning true consumes the long press so no normal click follows.
        return true;
    }

    private void confirmAndProceedForDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Are you sure?");
        builder.setMessage("Do you want to delete " + detailsObj.getName() + " location?");

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The holder removes nothing itself; the listener updates the list and the grid.
                changeListener.onLocationRemove(detailsObj);
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //do nothing;
            }
        });

        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();
    }
}
