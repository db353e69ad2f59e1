package com.tallavex.laxman.eonsquareappplus1.view_objects;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Zone list adapter; each row shows ZoneDisplayListItem.toString(), the zone name.
 */
public class ZoneAdaptor extends ArrayAdapter<ZoneDisplayListItem> {

    public ZoneAdaptor(Context context, int resource, List<ZoneDisplayListItem> objects) {
        super(context, resource, objects);
    }
}
