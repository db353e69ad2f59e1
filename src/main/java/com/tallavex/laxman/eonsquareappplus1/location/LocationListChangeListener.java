/*
 * Callback through which a list row asks its owner to remove an entry.
 */
package com.tallavex.laxman.eonsquareappplus1.location;

public interface LocationListChangeListener {
    void onLocationRemove(LocationDetailsObj obj);
}
